/*
 * Element of type DATA for the data part of an import statement.
 */
package com.dralano.parser;

public class DataElement extends ScriptElement {

  public DataElement() {
    super(Type.DATA);
  }
}
