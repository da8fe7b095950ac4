/*
 * Outcome of validating an element: an error message, empty when the element is valid, and the
 * packed position the error refers to.
 */
package com.dralano.parser;

public class ScriptValidationResult {
  private String errorMessage = "";
  private int position;

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean hasError() {
    return this.errorMessage.length() != 0;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getLine() {
    return Position.line(position);
  }
}
