/*
 * Abstract base for tools started through go with a frame and an object; its helpers show errors
 * and exceptions in dialogs without a parent window.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import javax.swing.JFrame;

public abstract class EntranceTool {

  public abstract void go(JFrame repointTo, Object obj);
  
  protected static void reportError(String message) {
    Utilities.showMessage("", message, null);
  }
  
  protected static void reportException(Exception ex) {
    Utilities.showMessage(ex.getClass().getName(), ex.getMessage(), null);
  }
}
