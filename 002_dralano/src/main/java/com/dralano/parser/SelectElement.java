/*
 * Element of type SELECT, either a whole select statement or the query part after a PLOT or REPORT
 * command.
 */
package com.dralano.parser;

public class SelectElement extends ScriptElement {

  public SelectElement() {
    super(Type.SELECT);
  }
}
