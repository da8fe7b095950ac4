/*
 * Base class for tabs shown in the client's tabbed pane: it holds the owning client and a
 * foreground flag, and gives no-op or false defaults for editing, clipboard, saving and closing
 * that subclasses override. closeTab() takes the pane out of the client's tabbed pane and then
 * calls close() for subclass cleanup.
 */
package com.dralano.entrance;

import java.io.FileWriter;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public abstract class EntrancePane extends JTabbedPane
{
  protected JavaClient client;
  protected boolean foregroundTab;
  protected int top;
  protected int left;
  protected int bottom;
  protected int right;
  protected int x;
  protected int y;
  
  public EntrancePane(JavaClient client)
  {
    this.client = client;
  }
  
  public void moveToBackground()
  {
    setForegroundTab(false);
  }

  public void moveToForeground()
  {
    setForegroundTab(true);
  }

  public boolean isForegroundTab()
  {
    return foregroundTab;
  }

  protected synchronized void setForegroundTab(boolean val)
  {
    foregroundTab = val;
  }

  /**
   * Removal comes first, so close() runs with the pane already detached.
   */
  public void closeTab()
  {
    getClient().getTabbedPane().remove(this);
    close();
  }

  public void close()
  {
   
  }
  
  public boolean isModified()
  {
    return false;
  }

  public void write(FileWriter out)
  {
  }
  
  public boolean isCutable()
  {
    return false;
  }

  public boolean isCopyable()
  {
    return false;
  }

  public void cut()
  {
  }

  public void copy()
  {
  }
  
  public void paste()
  {
  }

  public void selectAll()
  {
  }

  public JTextComponent getCurrentText()
  {
    return null;
  }

  public JEditorPane getEditor()
  {
    return null;
  }

  protected JavaClient getClient()
  {
    return client;
  }
}
