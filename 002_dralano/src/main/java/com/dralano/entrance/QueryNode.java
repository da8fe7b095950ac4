/*
 * A browser tree node for one SQL file, with a popup menu to open, run, copy the path of, rename,
 * duplicate, delete or link the file. When several tree rows are selected, the menu switches to
 * plural actions that act on each selected QueryNode and skip other node types. File actions
 * change the disk first, then update any open tab found through client.lookupFile, and then the
 * tree. The file must be set before the node is shown, and the parent must be a DirectoryNode for
 * getClient.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.YesNoStopDlg;
import com.dralano.entrance.tools.OpenChartURLPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.sf.cotta.TPath;

class QueryNode extends BrowserTreeNode
{
    /**
     * Set after construction through setFile; toString and every file action read it.
     */
    private File file;

    private QueryPane thisPane = null;

    public void setFile(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    /**
     * Absolute path of file; doPopup parses it as the source of the link path.
     */
    public String getFileName()
    {
        return file.getAbsolutePath();
    }

    protected Icon getIcon()
    {
        return null;
    }

    QueryNode(String name)
    {
        super(  name );
    }

    /**
     * Builds the popup from the tree selection at the moment of the click. The actions capture
     * paths and plural, so a selection change after the menu opens does not change what they act
     * on.
     */
    protected void doPopup(MouseEvent e)
    {
        BrowserTreeNode parent = (BrowserTreeNode) getParent();
        final QueryNode thisNode = this;

        if ( parent == null )
        {
            System.err.println("QueryNode.doPopup():  parent node is null?");
            return;
        }

        JPopupMenu p = new JPopupMenu();

        final TreePath[] paths   = getClient().getTreePanel().getTree().getSelectionPaths();
        // paths is null when nothing is selected, so one selected row or none gives the
        // single-file menu.
        final boolean    plural  = paths != null && paths.length > 1;

        p.add(new AbstractAction(plural ? "Open SQL files" :  "Open file " + "\"" + this.toString() + "\"")
        {
            public void actionPerformed(ActionEvent e)
            {
                if (paths != null && paths.length > 1)
                {
                    openTreePaths(paths);
                }
                else
                {
                    // Opens a pane for this node's file. In the plural branch only the selected
                    // nodes are opened, so this node is opened there only if it is selected.
                    thisPane = getClient().newQueryPane(thisNode.file);
                }
            }
        });

        p.add(new AbstractAction(plural ? "Run these" : "Run")
        {
            public void actionPerformed(ActionEvent e)
            {
                if (paths != null && paths.length > 1)
                {
                    // Panes are opened for all selected files first; runTreePaths then calls
                    // newQueryPane for each again and executes it.
                    openTreePaths(paths);
                    runTreePaths(paths);
                }
                else
                {
                    thisPane = getClient().newQueryPane(thisNode.file);
                    getClient().runAction();
                }
            }
        });

        // Copy path, rename and duplicate act only on this node's own file, so multi-selection
        // leaves them out.
        if ( ! plural )
        {
            p.addSeparator();

            p.add(new AbstractAction("Copy path")
            {
                public void actionPerformed(ActionEvent e)
                {
                    Utilities.putStringOnClipboard(getFile().getAbsolutePath());
                }
            });

            p.add(new AbstractAction("Rename...")
            {
                public void actionPerformed(ActionEvent e)
                {
                    renameFile();
                }
            });

            p.add(new AbstractAction("Duplicate...")
            {
                public void actionPerformed(ActionEvent e)
                {
                    duplicateFile();
                }
            });

            p.addSeparator();
        }

        String s;

        if ( plural )
        {
            // The label uses the names of the first two selected nodes. Two files
            // give "a.sql","b.sql"...; three or more give "a.sql","b.sql", ... .
            s = "\"" + paths[0].getLastPathComponent().toString() + "\","
                   + "\"" + paths[1].getLastPathComponent().toString()
                   + "\"";

            if ( paths.length > 2 )
            {
                s+=", ";
            }

            s+="... ";
        }
        else
        {
            s = "\"" + thisNode.getFile().getName() + "\"";
        }

        final String prompt = s;

        p.add(new AbstractAction("Delete " + prompt)
        {
            public void actionPerformed(ActionEvent e)
            {
                // This dialog confirms the whole batch, and each deleteFile then shows its own
                // YesNoStopDlg, so every file is confirmed twice.
                if ( Utilities.showYesNoDialog(plural ? "Delete Files" : "Delete File", "Do you want to delete\n" + prompt + " permanently?", getClient()).isYes() )
                {
                     if ( plural )
                     {
                         for (int i = 0; i < paths.length; i++)
                         {
                            // Selected rows of other node types are skipped.
                            if (paths[i].getLastPathComponent() instanceof QueryNode)
                            {
                                QueryNode queryNode = (QueryNode)paths[i].getLastPathComponent();
                                queryNode.deleteFile();
                            }
                         }
                     }
                     else
                     {
                         thisNode.deleteFile();
                     }
                }
            }
        });

        // The link path is relative to the nearest FileFolderNode above this file.
        if ( ! plural )
        {
            p.addSeparator();
            TreeNode folder = getParent();
            // The loop has no stop at the root, so a FileFolderNode must be an ancestor. The link
            // path is computed once, when the menu is built, not when the item is clicked.
            while ( ! (folder instanceof FileFolderNode) )
                folder = folder.getParent();
            final TPath linkPath = TPath.parse(getFileName()).pathFrom(TPath.parse(((FileFolderNode) folder).getFileName()));
            p.add(new AbstractAction("Open EntranceServlet link...")
            {
                public void actionPerformed(ActionEvent e)
                {
                    OpenChartURLPane.show(getClient(), linkPath);
                }
            });
        }

        p.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Opens a query pane for each selected QueryNode. Every selected row must be a
     * BrowserTreeNode, since it is cast before the type check.
     */
    private void openTreePaths(TreePath[] paths)
    {
        for (int i = 0; i < paths.length; i++)
        {
            BrowserTreeNode btn = (BrowserTreeNode)paths[i].getLastPathComponent();

            if (btn instanceof QueryNode)
            {
                QueryNode queryNode = (QueryNode)btn;
                getClient().newQueryPane(queryNode.file);
            }
        }    
    }

    /**
     * For each selected QueryNode, opens a pane, asks the client for a connection (prompting as
     * needed) and executes the pane on it. A null connection ends the whole loop and leaves later
     * files unrun. A null pane is skipped without stopping.
     */
    private void runTreePaths(TreePath[] paths)
    {
        for (int i = 0; i < paths.length; i++)
        {
            BrowserTreeNode btn = (BrowserTreeNode)paths[i].getLastPathComponent();

            if (btn instanceof QueryNode)
            {
                QueryNode queryNode = (QueryNode)btn;
                QueryPane queryPane = getClient().newQueryPane(queryNode.file);
                Connection connection = getClient().getConnectionWithPrompting();

                if ( connection == null )
                {
                    return;
                }

                if ( queryPane != null )
                {
                    queryPane.execute(connection);
                }
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the file on disk. On success it closes the file's tab if
     * one is open and removes this node from its parent.
     */
    public void deleteFile()
    {
        final YesNoStopDlg yesNoStopDlg = new YesNoStopDlg(getClient());
        yesNoStopDlg.setTitle("Delete File");
        yesNoStopDlg.setMessage("Delete " + "\"" + file.getName() + "\"" + " permanently? Are you sure?");
        yesNoStopDlg.setVisible(true);

        if ( yesNoStopDlg.isYes() )
        {
            // The tab and tree node are removed only when delete() succeeds.
            JavaClient client = getClient();
            if ( ! file.delete() )
            {
                Utilities.showMessage("Error", "Unable to delete file.", client);
                return;
            }
            // client was fetched before this node leaves its parent, since getClient goes through
            // getParent. lookupFile gives -1 when no tab holds the file.
            int index = client.lookupFile(file);

            if ( index != -1 )
            {
                client.getTabbedPane().remove(index);
            }

            ((BrowserTreeNode) getParent()).remove(this);
            client.treePanel.getTree().updateUI();
        }
    }

    /**
     * Renames the file within its folder to the name typed in the dialog, which starts filled with
     * the current name.
     */
    public void renameFile()
    {
        OneLinerDlg2 oneLinerDlg2 = new OneLinerDlg2(getClient());
        oneLinerDlg2.setTitle("Rename " + "\"" + file.getName() + "\"");
        oneLinerDlg2.setMessage("Enter new name:");
        oneLinerDlg2.setInput(file.getName());
        oneLinerDlg2.setVisible(true);

        if ( oneLinerDlg2.isOk() )
        {
            String input = oneLinerDlg2.getInput();
            JavaClient client = getClient();
            File newFile = new File(file.getParentFile(),input);

            // An existing target is refused before renameTo is tried, and a false result from
            // renameTo also shows the error. In both cases the tab and tree stay unchanged.
            if ( newFile.exists() || ! file.renameTo(newFile) )
            {
                Utilities.showMessage("Error", "Unable to rename file.", client);
                return;
            }
            else
            {
                int index = client.lookupFile(file);

                if ( index != -1 )
                {
                    // The open tab gets the new file and a title from
                    // Utilities.zapExtension(input); the cast requires that tab's component to be
                    // a QueryPane.
                    client.getTabbedPane().setTitleAt(index, Utilities.zapExtension(input));
                    QueryPane queryPane = (QueryPane)client.getTabbedPane().getComponentAt(index);
                    queryPane.setFile(newFile);
                }

                // The best way to properly update the JTree?  Apparently.
                ((DirectoryNode)getParent()).refresh();
                client.treePanel.getTree().updateUI();
            }
        }
    }

    public void duplicateFile()
    {
        OneLinerDlg2 oneLinerDlg2 = new OneLinerDlg2(getClient());
        oneLinerDlg2.setTitle("Duplicate " + "\"" + file.getName() + "\"");
        oneLinerDlg2.setMessage("Duplicate name:");
        
        String fromName = file.getName();
        // The suggested name inserts _dup before the first dot. For example, report.sql gives
        // report_dup.sql, a.b.sql gives a_dup.b.sql, and a name with no dot such as notes gives
        // notes_dup.
        int i = fromName.indexOf(".");
        String toName;

        if ( i != -1 )
        {
            toName = fromName.substring(0,i) + "_dup" + fromName.substring(i); 
        }
        else
        {
            toName = fromName + "_dup";
        }
        
        oneLinerDlg2.setInput(toName);
        oneLinerDlg2.setVisible(true);

        if ( oneLinerDlg2.isOk() )
        {
            String input = oneLinerDlg2.getInput();
            JavaClient client = getClient();
            File newFile = new File(file.getParentFile(),input);

            // An existing name is refused rather than overwritten; the name typed in the dialog,
            // not the suggestion, is what is used.
            if ( newFile.exists() )
            {
                Utilities.showMessage("Error", "Unable to duplicate file.  THe file exists.", client);
                return;
            }
            else
            {
                // copyFile receives the new file first and the source second; the parent refresh
                // then shows the copy in the tree.
                Utilities.copyFile(newFile, file,getClient());
                // The best way to properly update the JTree?  Apparently.
                ((DirectoryNode)getParent()).refresh();
                client.treePanel.getTree().updateUI();
            }
        }
    }
    
    /**
     * Shows the file name, not the name passed to the constructor, so file must be set before the
     * tree renders this node.
     */
    @Override
    public String toString()
    {
        return file.getName();
    }

    /**
     * Requires the parent to be a DirectoryNode; a node already removed from the tree has no
     * parent to ask.
     */
    protected JavaClient getClient()
    {
        return ((DirectoryNode)getParent()).getClient();
    }
}
