/*
 * Statement made of a command such as PLOT or REPORT that must be followed by a SELECT. The
 * command part is created in the constructor, and the select part is set by the parser when the
 * SELECT keyword appears.
 */
package com.dralano.parser;

public class CommandSelect extends ScriptElement {

  private CommandElement command;
  private SelectElement select;

  public CommandSelect(Type t) {
    super(t);
    command = new CommandElement(t);
  }

  public CommandElement command() {
    return command;
  }

  public SelectElement select() {
    return select;
  }

  void setStartPos(int startPos) {
    super.setStartPos(startPos);
  }

  /**
   * Passes the statement end on to the select part, so closing the statement also closes its
   * query.
   */
  void setEndPos(int endPos) {
    super.setEndPos(endPos);
    if (select != null) {
      select.setEndPos(endPos);
    }
  }

  void setSelect(SelectElement select) {
    this.select = select;
  }

  /**
   * The error is placed at the command's end, where the missing SELECT was expected.
   */
  @Override
  public ScriptValidationResult validate() {
    ScriptValidationResult result = super.validate();
    if (select == null) {
      result.setErrorMessage(type() + " must be followed by SELECT");
      result.setPosition(command.end());
    }
    return result;
  }
}
