/*
 * Command part of a PLOT or REPORT statement, the text before its SELECT.
 */
package com.dralano.parser;

public class CommandElement extends ScriptElement {

  public CommandElement(Type t) {
    super(t);
  }
}
