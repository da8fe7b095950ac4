/*
 * Mirrors one filesystem directory as a node in the browser tree, with children kept sorted by
 * name: subdirectories become DirectoryNode and other entries become QueryNode. refresh() rescans
 * the directory against the current children, removing vanished entries, adding new ones and
 * recursing into subdirectories. The refreshTime field lets it skip a directory older than its
 * last scan, and resetTime() clears that field here and in every DirectoryNode ancestor. The popup
 * menu, drag-and-drop and pasteFiles() change the disk first, then call refresh() and update the
 * tree panel so the view follows. write() saves the path and the children's blocks, while read()
 * loads back only the path.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.ReplaceFileDlg;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class DirectoryNode extends BrowserTreeNode
{
  protected File file;
  /**
   * Last modification time seen by refresh(); zero never causes a skip, so the next refresh always
   * rescans.
   */
  private long refreshTime = 0;
  
  @Override
  public File getFile()
  {
    return file;
  }
  
  @Override
  public void setFile(File file)
  {
    this.file = file;
  }
  
  @Override
  protected Icon getIcon()
  {
    return null;
  }
  
  /**
   * The id serves as both node id and file path; addDirectory() later replaces the file with the
   * full path while the id stays the short name.
   */
  DirectoryNode(String id)
  {
    super(id);
    file = new File(id);
  }

  /**
   * Labels the child with the last name component and inserts it in sorted position; its own
   * children load only when its refresh() runs.
   */
  DirectoryNode addDirectory(String directoryName)
  {
    File file = new File(directoryName);
    DirectoryNode node = new DirectoryNode(file.getName());
    node.setFile(file);
    insertChild(node);
    return node;
  }
  
  public String getFileName()
  {
    return file.getAbsolutePath();
  }
  
  /**
   * Inserts before the first child whose name sorts after this one, ignoring case; e.g. with
   * children "alpha" and "Gamma", "beta" compares below "alpha"'s greater test and lands at index
   * 1, before "Gamma".
   */
  private void insertChild(BrowserTreeNode node)
  {
    String name = node.getFile().getName();
    int size = getChildCount();
    
    for(int i = 0; i < size; i++)
    {
      BrowserTreeNode n = (BrowserTreeNode)getChildAt(i);
      File f2 = n.getFile();
      String name2 = f2.getName();
      int cmp = name2.compareToIgnoreCase(name);
      
      // Strictly greater, so a name equal ignoring case goes after the existing entries.
      if (cmp > 0)
      {
        insert(node, i);
        return;
      }
    }
    
    add(node);
  }
  
  @Override
  public void refresh()
  {
    if (file == null)
    {
      System.err.println("refresh():  file is null?");
      return;
    }
    
    // A vanished directory only empties this node; the parent's own refresh drops the node itself.
    if (!file.exists())
    {
      removeAllChildren();
      return;
    }
    
    long modTime = file.lastModified();
    
    // An equal time still rescans. A skip also skips recursion into subdirectories.
    if (modTime < refreshTime)
      return;
    
    // list() gives null when the path is not a readable directory; the children are then left as
    // they are.
    String[] filenames = file.list();
    
    if (filenames != null)
    {
      // Names currently on disk, for constant-time checks while pruning.
      Set<String> mapFiles = new HashSet<String>();
      
      for(int i = 0; i < filenames.length; i++)
        mapFiles.add(filenames[i]);

      // Names of children that are kept; these are not added a second time below.
      Set<String> alreadyDone = new HashSet<String>();
      int size = getChildCount();
      
      for(int i = 0; i < size; i++)
      {
        BrowserTreeNode node = (BrowserTreeNode)getChildAt(i);
        String nodeFileName = node.getFile().getName();
        
        if (!mapFiles.contains(nodeFileName))
        {
          // Stepping i and size back keeps the loop on the child that shifted into slot i.
          remove(i);
          size--;
          i--;
        }
        else
          alreadyDone.add(nodeFileName);
      }
      
      // Add any files that exist but aren't there already.
      for (int i = 0; i < filenames.length; i++)
      {
        File f = new File(file, filenames[i]);
        
        if (!alreadyDone.contains(filenames[i]))
        {
          // Dot-prefixed names are skipped only when new, so they never gain a node here.
          if (filenames[i].startsWith("."))
            continue;
          
          if (f.isDirectory())
          {
            DirectoryNode dn = addDirectory(f.getAbsolutePath()); 
            // Loads the new subdirectory's whole subtree at once.
            dn.refresh();
          }
          else
          {
            // Any entry that is not a directory becomes a query node.
            QueryNode qn = new QueryNode(filenames[i]);
            qn.setFile(f);
            insertChild(qn);
          }
        }
        else
        // Refresh subdirectories, recursively.
        {
          if (f.isDirectory())
          {
            // Lookup is by exact name; a same-named child that is not a DirectoryNode is left
            // alone.
            BrowserTreeNode otherNode = lookupFileOrDirectory(f.getName());
            
            if (otherNode instanceof DirectoryNode)
            {
              DirectoryNode dir = (DirectoryNode)otherNode;
              dir.refresh();
            }
          }
        }
      }
    }
    
    // Recorded even when list() returned null.
    refreshTime = modTime;
  }

  /**
   * Linear, case-sensitive search of direct children by last name component; returns the first
   * match or null.
   */
  public BrowserTreeNode lookupFileOrDirectory(String filename)
  {
    int size = getChildCount();
    
    for(int i = 0; i < size; i++)
    {
      BrowserTreeNode node = (BrowserTreeNode)getChildAt(i);
      File otherFile = node.getFile();
      String otherFilename = otherFile.getName();
      if (otherFilename.equals(filename))
        return node;
    }
    
    return null;
  }
  
  /**
   * Case-insensitive comparison that expects both arguments to be Strings, or the casts throw.
   */
  public int doCompare(Object a, Object b)
  {
    return ((String)a).toLowerCase().compareTo(((String)b).toLowerCase());
  }

  /**
   * Builds a fresh menu on each call; each action reads this node's file when it runs, and changes
   * to disk are followed by refresh() and a tree panel update.
   */
  public JPopupMenu constructPopup()
  {
    JPopupMenu popupmenu = new JPopupMenu();
    // Named reference for the inner actions, where this means the action itself.
    final DirectoryNode thisNode = this;

    AbstractAction copyPath = new AbstractAction("Copy path")
    {
      public void actionPerformed(ActionEvent e)
      {
        String path = getFile().getAbsolutePath();
        Utilities.putStringOnClipboard(path);
      }
    };

    popupmenu.add(copyPath);
    
    // Both the presence and the label of the open-in-explorer item come from the client's OS
    // object.
    if (getClient().getOS().supportsOpenInFileExplorer())
    {
      AbstractAction openMenu = new AbstractAction(getClient().getOS().getOpenInExplorerMenu())
      {
        public void actionPerformed(ActionEvent e)
        {
          getClient().getOS().openInExplorer(file);          
        }
      };
      
      popupmenu.add(openMenu);
    }

    AbstractAction subdirs = new AbstractAction("New subdirectory...")
    {
      public void actionPerformed(ActionEvent e)
      {
        OneLinerDlg2 dlg = new OneLinerDlg2(getClient());
        dlg.setMessage("Enter the new directory name:");
        dlg.setVisible(true);
        
        if (dlg.isOk())
        {
          File file = thisNode.getFile();
          // The typed name is resolved under this directory; refresh() then picks up whatever
          // exists afterward.
          File childFile = new File(file, dlg.getInput());
          childFile.mkdir();
          thisNode.refresh();
          getClient().getTreePanel().update();
        }
      }
    };

    popupmenu.add(subdirs);
    
    AbstractAction newQuery = new AbstractAction("New query...")
    {
      public void actionPerformed(ActionEvent e)
      {
        // Opens a query pane given this directory as its file.
        getClient().newQueryPane(file);
      }
    };

    popupmenu.add(newQuery);

    AbstractAction refreshMe = new AbstractAction("Refresh")
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh();
        getClient().getTreePanel().update();
      }
    };
    popupmenu.add(refreshMe);

    AbstractAction saveQuery = new AbstractAction("Save query here...")
    {
      public void actionPerformed(ActionEvent e)
      {
        EntrancePane p = getClient().getSelected();
        
        if (p instanceof QueryPane)
        {
          QueryPane query = (QueryPane)p;
          String queryTitle = query.getFile().getName();
          
          if (queryTitle == null)
            queryTitle = "";
          
          query.setFile(thisNode.getFile());
          query.saveQuery();
          thisNode.refresh();
          getClient().getTreePanel().update();
        }
      }
    };

    AbstractAction rename = new AbstractAction("Rename...")
    {
      public void actionPerformed(ActionEvent e)
      {
        getClient().newQueryPane(file);
      }
    };

    AbstractAction delete = new AbstractAction("Delete...")
    {
      public void actionPerformed(ActionEvent e)
      {
        AreYouSureDlg dlg = new AreYouSureDlg(getClient(), true);
        dlg.setMessage("Permanently delete \"" + getFile().getName() + "\"?");
        dlg.setVisible(true);
        
        if (dlg.isYes())
        {
          // The client and parent are fetched before the parent rescans, because after that rescan
          // this node is detached and getClient() could no longer walk up through it.
          Utilities.deleteFileOrDirectory(getFile());
          JavaClient client = getClient();
          BrowserTreeNode parentNode = (BrowserTreeNode)DirectoryNode.this.getParent();
          parentNode.refresh();
          client.getTreePanel().update();
        }
      }
    };

    popupmenu.add(delete);
    
    return popupmenu;
}

  @Override
  protected void doPopup(MouseEvent e)
  {
    // The root gets no menu; getClient() also needs a parent to walk up to.
    BrowserTreeNode parent = (BrowserTreeNode)getParent();
    
    if (parent == null)
      return;

    JPopupMenu popupmenu = constructPopup();
    popupmenu.show(e.getComponent(), e.getX(), e.getY());
  }

  @Override
  protected void write(FileWriter out)
  {
    try
    {
      // Writes an indented directory block holding the absolute path, then each child's own block
      // in child order.
      out.write("  <directory>\n");
      out.write("    <path value=\"" + file.getAbsolutePath() + "\"/>\n");

      int end = getChildCount();
      int i = 0;
      
      while (i < end)
      {
        BrowserTreeNode node = (BrowserTreeNode)getChildAt(i++);
        node.write(out);
      }
      
      out.write("  </directory>\n");
    }
    catch (Exception e)
    {
      // Errors go to a dialog, and the output may be left partly written.
      Utilities.showExceptionMessage(e, getClient());
    }
  }

  /**
   * Reads lines up to a closing directory tag or end of input; each path line replaces the file,
   * so the last one wins, and none leaves the empty path. Child nodes are not created here.
   */
  void read(BufferedReader in)
  {
    try
    {
      String line;
      file = new File("");
      
      while(true)
      {
        line = in.readLine();
        
        if (line == null)
          return;

        if (line.indexOf("</directory>") != -1)
        {
          return;
        }
        
        if (line.indexOf("<path") != -1)
          file = new File(Utilities.pullOut("value", line));
      }
    }
    catch (Exception e)
    {
      Utilities.showExceptionMessage(e, getClient());
    }
  }
  
  /**
   * Walks up through parents to whichever node supplies the client; this node must be attached to
   * a tree.
   */
  protected JavaClient getClient()
  {
    BrowserTreeNode parent = (BrowserTreeNode)getParent();
    JavaClient client = parent.getClient();
    return client;
  }
  
  // Directories allow children; files don't.
  @Override
  public boolean getAllowsChildren()
  {
    return true;
  }

  /**
   * Non-leaf even with no children, so Swing treats an empty directory as a branch.
   */
  @Override
  public boolean isLeaf()
  {
    return false;
  }

  /**
   * Accepts only transfers carrying a list of files.
   */
  @Override
  public boolean canDrop(DropTargetDropEvent e)
  {
    return e.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
  }

  @Override
  public boolean canDrop(DropTargetDragEvent e)
  {
    return e.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
  }


  /**
   * Files have been dropped onto this directory.  
   * 
   * @param e The drop.
   * @param action MOVE or COPY.
   */
  @Override
  public void drop(DropTargetDropEvent e, int action)
  {
    if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
    {
      Transferable contents = e.getTransferable();

      if (contents == null)
      {
        System.err.println("drop():  null");
        return;
      }
      
      // The path to the first child, or to this node when it has none, is captured before pasting
      // because refreshing may replace nodes along it.
      BrowserTreeNode lineageItem = this;
      
      if (getChildCount() > 0)
        lineageItem = (BrowserTreeNode)getChildAt(0);
      
      TreePath path = Utilities.nodeToPath(lineageItem);
      pasteFiles(contents, action);
      JavaClient client = getClient();
      
      // A copy only adds files here, so rescanning this node suffices; a move also removes sources
      // elsewhere, so all files in the tree are refreshed.
      if (action == DnDConstants.ACTION_COPY)
        refresh();
      else 
        client.getTreePanel().refreshFiles();

      // Refresh those files in the path to our selection.
      // because they might have moved.
      Object[] path2 = new Object[path.getPathCount()];
      
      for(int i = 0; i < path.getPathCount(); i++)
        path2[i] = path.getPathComponent(i);

      // From index 2 on, each saved node is swapped for the child of the previous level with the
      // same absolute path, so selection targets live nodes; levels 0 and 1 are reused as they
      // are. E.g. root, A, A/b, A/b/c is rebuilt by finding A/b under A, then A/b/c under that new
      // A/b.
      for(int i = 2; i < path.getPathCount(); i++)
      {
        BrowserTreeNode aboutToBeParent = (BrowserTreeNode)path2[i - 1];
        BrowserTreeNode childNode = (BrowserTreeNode)path2[i];
        boolean found = false;
        
        for(int j = 0; j < aboutToBeParent.getChildCount(); j++)
        {
          BrowserTreeNode node = (BrowserTreeNode)aboutToBeParent.getChildAt(j);
          String s1 = node.getFileName();
          String s2 = childNode.getFileName();
          
          if (node.getFileName().equals(childNode.getFileName()))
          {
            path2[i] = (BrowserTreeNode)node;
            found = true;
            break;
          }
        }
        
        // An unmatched level keeps the old node and is only logged.
        if (!found)
          System.err.println("missing path file for  \"" + childNode.getFileName() + "\" ?!");
      }
      
      
      try
      {
        JTree tree = client.getTreePanel().getTree();
        // Selecting the rebuilt path expands its ancestors, then it is scrolled into view.
        tree.setExpandsSelectedPaths(true);
        TreePath p = new TreePath(path2);
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
        tree.updateUI();
      }
      catch (Exception ex)
      {
        Utilities.showExceptionMessage(ex, getClient());
      }
    }
    else
    {
      System.err.println("drop() - but where are the files?");
    }
  }

  /**
   * Copies each dropped file or directory into this directory, and for a move deletes the source
   * after a successful copy. A directory that would land inside itself shows a message and ends
   * the whole paste, leaving earlier items done.
   */
  public void pasteFiles(Transferable contents, int action)
  {
    if (contents == null)
      return;
    
    try
    {
      boolean replaceAll = false;
      // Clears refresh times up the chain so the refresh after pasting rescans even if
      // modification times did not move forward.
      resetTime();

      @SuppressWarnings("unchecked")
      List<File> flavor = (List)contents.getTransferData(DataFlavor.javaFileListFlavor);

      if (flavor == null)
        return;

      for(int i = 0; i < flavor.size(); i++)
      {
        File sourceClass = flavor.get(i);
        File destClass = new File(getFile(), sourceClass.getName());
        JavaClient client = getClient();
        
        if (sourceClass.isDirectory() && Utilities.isGrandChild(destClass, sourceClass))
        {
          MessageDlg2 dlg = new MessageDlg2(getClient());
          dlg.setMessage("Directory \"" + sourceClass + "\" cannot be copied into itself.");
          dlg.setVisible(true);
          return;
        }
        
        // An item whose target is itself is skipped both here and in the branch below.
        if (destClass.exists() && !replaceAll && !destClass.equals(sourceClass))
        {
          ReplaceFileDlg dlg = new ReplaceFileDlg(getClient(), true);
          dlg.setMessage("File \"" + sourceClass.getName() + "\"" + " exists.  " + "\nDo you want to replace it?");
          dlg.setVisible(true);

          // Yes replaces this file; All also sets replaceAll so later conflicts skip the dialog
          // and take the branch below.
          if (dlg.isYes() || dlg.isAll())
          {
            // A target that holds the source itself is not removed.
            if (!Utilities.isGrandChild(sourceClass, destClass))
              Utilities.deleteFileOrDirectory(destClass);

            if (Utilities.copyFileOrDirectory(destClass, sourceClass, client))
            {
              // The source is deleted only when the copy reports success, so a failed move keeps
              // the original.
              if (action == DnDConstants.ACTION_MOVE)
                Utilities.deleteFileOrDirectory(sourceClass);
            }
            
            replaceAll = replaceAll || dlg.isAll();
          }
          else if (dlg.isStop())
            return;
        }
        else 
        {
          if (!destClass.equals(sourceClass))
          {
            // Reached for new names or, after All, for existing ones, which are deleted before
            // copying.
            if (destClass.exists())
              Utilities.deleteFileOrDirectory(destClass);

            if (Utilities.copyFileOrDirectory(destClass, sourceClass, client))
            {
              if (action == DnDConstants.ACTION_MOVE)
                Utilities.deleteFileOrDirectory(sourceClass);
            }
          }
        }
      }
    }
    catch (UnsupportedFlavorException ee)
    {
    }
    catch (Exception ee)
    {
      // Other failures show a dialog and stop the remaining items.
      Utilities.showExceptionMessage(ee, getClient());
    }
  }
  
  /**
   * Clears this node's time and each DirectoryNode ancestor's, stopping at the first parent that
   * is not one.
   */
  public void resetTime()
  {
    refreshTime = 0;
    BrowserTreeNode parent = (BrowserTreeNode)getParent();
    
    if (parent instanceof DirectoryNode)
    {
      DirectoryNode pd = (DirectoryNode)parent;
      pd.resetTime();
    }
  }
}
