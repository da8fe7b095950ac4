package com.dralano.parser;

/**
 * An element representing general SQL statement.
 */
public class StatementElement extends ScriptElement {

  /**
   * Opened for any statement that does not start with a recognized keyword or comment.
   */
  public StatementElement() {
    super(Type.STATEMENT);
  }
}
