/*
 * Root of a parse, with statements added by the parser in the order they are closed. Their text is
 * read back from the TextBuffer the script was parsed from.
 */
package com.dralano.parser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Root element of a parsed script; holds its top-level statements.
 */
public class Script extends ScriptElement {
  private List<ScriptElement> children = new LinkedList<ScriptElement>();
  private TextBuffer buffer;

  public Script(TextBuffer buffer) {
    super(Type.SCRIPT);
    this.buffer = buffer;
  }

  void addStatement(ScriptElement statement) {
    addChild(statement);
  }

  /**
   * Read-only view; statements can only be added from within the parser package.
   */
  public List<ScriptElement> children() {
    return Collections.unmodifiableList(children);
  }

  private void addChild(ScriptElement statement) {
    children.add(statement);
  }

  /**
   * Passes the element's packed line/column start and end to the buffer.
   */
  public String text(ScriptElement e) {
    return buffer.textBetweenPos(e.start(), e.end());
  }

  public TextBuffer buffer() {
    return buffer;
  }
}
