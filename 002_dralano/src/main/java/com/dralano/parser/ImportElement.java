/*
 * Import statement made of a command part that loads data and a data part that follows it;
 * validate reports which of the two is absent.
 */
package com.dralano.parser;

public class ImportElement extends ScriptElement {

  private ScriptElement command;
  private DataElement data;

  public ImportElement() {
    super(Type.IMPORT);
  }

  public ScriptElement command() {
    return command;
  }

  public DataElement data() {
    return data;
  }

  public void setData(DataElement data) {
    this.data = data;
  }

  public void setCommand(ScriptElement command) {
    this.command = command;
  }

  /**
   * The command is checked first. A missing data part is reported at the command's end, where the
   * data should follow.
   */
  @Override
  public ScriptValidationResult validate() {
    ScriptValidationResult result = super.validate();
    if (command == null) {
      result.setErrorMessage("command for loading the data is not specified");
      result.setPosition(start());
    } else if (data == null) {
      result.setErrorMessage("data is missing");
      result.setPosition(command.end());
    }
    return result;
  }
}
