/*
 * Carries dragged browser-tree items for drag-and-drop. Tables and databases go under a custom
 * flavor as four-string rows, and query files and directories go under the standard file-list
 * flavor as File objects. Every add method also records its tree node in nodesList, in the order
 * the items were added. A flavor is offered and supported only while its list is non-empty, so a
 * transfer holding only files offers just the file list.
 */
package com.dralano.entrance;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

//---------------------------------------------------------------
//
// this class is designed to provide a custom type of drag
//   support in addition to the prefered javaFileListFlavor.
//
//---------------------------------------------------------------

public class EntranceTransfer implements Transferable, ClipboardOwner
{
  //---------------------------------------------------------------
  //
  // create a custom type just for tables
  //
  //---------------------------------------------------------------

  public static final DataFlavor entranceTablesFlavor = new DataFlavor(String[].class,"Entrance Tables");
  private static final boolean debug = false;
  //---------------------------------------------------------------
  //
  // any number of tables can be listed as a Drag source
  //
  //---------------------------------------------------------------
  private ArrayList<String[]> tableList = new ArrayList<String[]>(0);
  /**
   * Files and directories share this list, so a receiver cannot tell them apart by flavor.
   */
  private ArrayList<File> fileList = new ArrayList<File>(0);
  private ArrayList<BrowserTreeNode> nodesList = new ArrayList<BrowserTreeNode>(0);

  public EntranceTransfer()
  {
    super();
  }

  public void addTable(String catalog, String table, String remarks, TableNode tableNode)
  {
    // Row layout is catalog, name, remarks and kind ("TABLE" or "DATABASE"); database rows have
    // empty remarks.
    String[] s = new String[4];
    s[0] = catalog; s[1] = table; s[2] = remarks; s[3] = "TABLE";
    tableList.add(s);
    nodesList.add(tableNode);
  }

  public void addDatabase(String catalog, String databaseName, DatabaseNode databaseNode)
  {
    String[] s = new String[4];
    s[0] = catalog; s[1] = databaseName; s[2] = ""; s[3] = "DATABASE";
    tableList.add(s);
    nodesList.add(databaseNode);
  }

  public void addFile(File file, QueryNode queryNode)
  {
    fileList.add(file);
    nodesList.add(queryNode);
  }

  public void addDirectory(File file, DirectoryNode dirNode)
  {
    fileList.add(file);
    nodesList.add(dirNode);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // The tables flavor comes first: one table plus one file gives {entranceTablesFlavor,
    // javaFileListFlavor}, and an empty transfer gives an empty array.
    ArrayList tdf = new ArrayList(0);
    if (tableList.size() > 0)
      tdf.add(entranceTablesFlavor);
    if (fileList.size() > 0)
      tdf.add(DataFlavor.javaFileListFlavor);
    DataFlavor[] z = new DataFlavor[0];
    return (DataFlavor[])tdf.toArray(z);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    if (flavor.equals(entranceTablesFlavor))
      return (tableList.size() > 0);
    if (flavor.equals(DataFlavor.javaFileListFlavor))
      return (fileList.size() > 0);
    return false;
  }

  //---------------------------------------------------------------
  //
  // return the tables or files depending on the flavor
  //
  //---------------------------------------------------------------

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // Returns the live list rather than a copy, and it does not check for emptiness, so an empty
    // list can come back for a requested flavor.
    if (flavor.equals(entranceTablesFlavor))
      return tableList;
    if (flavor.equals(DataFlavor.javaFileListFlavor))
      return fileList;
    throw new UnsupportedFlavorException(flavor);
  }

  //---------------------------------------------------------------
  //
  // nothing to do when clipboard ownership is lost
  //
  //---------------------------------------------------------------

  public void lostOwnership(Clipboard clip, Transferable tr)
  {
  }

}//class EntranceTransfer
