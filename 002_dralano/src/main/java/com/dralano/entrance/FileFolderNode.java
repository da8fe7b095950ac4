/*
 * A tree node for a folder on disk, shown under a display name and saved in a small tagged text
 * format. write emits a folder block with the absolute path and display name, and read consumes
 * lines up to the closing folder tag, taking the value attribute from the path and display lines.
 * The popup adds a removal entry to the menu built by constructPopup.
 */
package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

//---------------------------------------------------------------
//
// a folder
//
//---------------------------------------------------------------

class FileFolderNode extends DirectoryNode
{
  /**
   * The tree label, because toString returns it.
   */
  private String display = "Untitled";

  FileFolderNode(String newDisplay)
  {
    super(newDisplay);
  }//constructor

  //---------------------------------------------------------------
  //
  // show the folder popup with an entry to remove it from the tree
  //
  //---------------------------------------------------------------

  protected void doPopup(MouseEvent e)
  {
    final BrowserTreeNode parent = (BrowserTreeNode)this.getParent();
    final FileFolderNode thisNode = this;
    // Removal goes through the parent, so a node without one only prints a message and shows no
    // menu.
    if (parent == null)
    {
      System.err.println("FileFolderNode.doPopup():  got null?");
      return;
    }
    JPopupMenu popup = constructPopup();
    popup.addSeparator();
    popup.add(new AbstractAction("Remove from tree")
      {
        public void actionPerformed(ActionEvent ee)
        {
          JavaClient client = getClient();
          parent.remove(thisNode);
          client.treePanel.getTree().updateUI();
        }//actionPerformed
      });
    popup.show(e.getComponent(),e.getX(),e.getY());
  }


  protected void write(FileWriter out)
  {
    try
    {
      // Produces, for example, <folder>, <path value="/data/q"/>, <display value="Queries"/> and
      // </folder>, each on its own line.
      out.write("  <folder>\n");
      out.write("    <path value=\""+file.getAbsolutePath()+"\"/>\n");
      out.write("    <display value=\""+display+"\"/>\n");
      out.write("  </folder>\n");
    }//try
    catch (Exception e)
    {
        // Write errors are shown to the user rather than thrown, so the block may be only partly
        // written.
        Utilities.showExceptionMessage(e, getClient());
    }//catch
  }

  void read(BufferedReader in)
  {
    String temp = null;
    try
    {
      // Reset first, so a block without a path line leaves an empty path.
      file = new File("");
      while (true)
      {
        temp = in.readLine();
        if (temp == null)
          break;
        // Tags are matched as substrings, in any order; reading stops at </folder> or end of
        // stream, and a repeated tag's last line wins.
        if (temp.indexOf("</folder>") != -1)
          break;
        if (temp.indexOf("<display") != -1)
          display = Utilities.pullOut("value",temp);
        if (temp.indexOf("<path") != -1)
          file = new File(Utilities.pullOut("value",temp));
      }//while
    }//try
    catch (Exception e)
    {
        Utilities.showExceptionMessage(e, getClient());
    }//catch
  }//read

  String getDisplay()
  {
    return display;
  }

  void setDisplay(String newDisplay)
  {
    display = newDisplay;
  }

  //---------------------------------------------------------------
   //
   // just return the disply name
   //
   //---------------------------------------------------------------

  public String toString()
  {
    return display;
  }//toString

  //---------------------------------------------------------------
   // Utilities
   //---------------------------------------------------------------

   protected JavaClient getClient()
   {
     // Expects a non-null BrowserTreeNode parent; any other parent fails the cast.
     BrowserTreeNode parent = (BrowserTreeNode)this.getParent();
     return parent.getClient();
   }


}//class FileFolderNode
