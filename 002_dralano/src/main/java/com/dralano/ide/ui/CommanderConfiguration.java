/*
 * Empty class with no fields or methods; CommanderList stores an instance of it.
 */
package com.dralano.ide.ui;

public class CommanderConfiguration {

}
