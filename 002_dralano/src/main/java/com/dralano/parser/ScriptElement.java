/*
 * Base parse element holding a type and a packed start and end position; subclasses add their
 * parts and override validate.
 */
package com.dralano.parser;

/**
 * Represents a (non-leaf) syntax element of the script.
 */
public class ScriptElement {
  /**
   * Shared sentinel kept at the bottom of the parser's stack.
   */
  public static final ScriptElement NULL = new ScriptElement(Type.NULL);

  private Type type;
  /**
   * -1 marks a position not yet set, and the parser checks for it.
   */
  protected int startPos = -1;
  protected int endPos = -1;

  public ScriptElement(Type t) {
    this.type = t;
  }

  public Type type() {
    return type;
  }

  public int start() {
    return startPos;
  }

  void setStartPos(int startPos) {
    this.startPos = startPos;
  }

  /**
   * The setters are package-private, so positions are assigned only from within the parser
   * package.
   */
  void setEndPos(int endPos) {
    this.endPos = endPos;
  }

  public int end() {
    return endPos;
  }

  /**
   * The base result has an empty message, which means no error.
   */
  public ScriptValidationResult validate() {
    return new ScriptValidationResult();
  }
}
