package com.dralano.entrance;

import com.dralano.Search;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.SqlExplorerDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.menus.HelpMenu2;
import com.dralano.entrance.os.OS;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/**
 * Main application window. It builds the menus and, as their MenuListener, updates their state
 * whenever one opens.
 */
public class JavaClient extends JFrame implements
Serializable, MenuListener, ChangeListener
{
  private ToolPanel toolPanel;
  TreePanel treePanel;
  private JTabbedPane tabbedPane;
  private JToolBar statusBar;
  private WindowHistory history = new WindowHistory(this);
  private JTable tableDefaults = new JTable();
  private EditorManager editorManager;
  private boolean showWelcome = true;
  private int metaMask;

  private JMenuItem saveMenuitem;
  private JMenuItem saveAsMenuitem;
  private JMenuItem executeMenuitem;

  private JMenu recentFiles;

  private JMenuItem saveHTMLMenuitem;
  private JMenuItem rerunMenuitem;
  private JMenuItem printMenuitem;

  private JMenuItem undoMenuitem;
  private JMenuItem redoMenuitem;
  private JMenuItem findMenuitem;
  private JMenuItem findPreviousMenuitem;
  private JMenuItem findAgainMenuitem;
  private JMenuItem replaceMenuitem;
  private JMenuItem gotoMenuitem;
  private JMenuItem copyMenuitem;
  private JMenuItem cutMenuitem;
  private JMenuItem pasteMenuitem;
  private JMenuItem pasteBufferMenuitem;
  private JMenuItem copyDataMenuitem;
  private JMenuItem pasteDataMenuitem;

  private JMenuItem addRowNumbersMenuitem;
  private JMenuItem addPrimaryKeyMenuitem;
  private JMenuItem dropPrimaryKeyMenuitem;

  private JMenuItem medianMenuItem;
  private JMenuItem lineFitMenuItem;
  private JMenuItem quadraticFitMenuItem;
  private JMenuItem exponentialFitMenuItem;
  private JMenuItem interpolateMenuItem;
  private JMenuItem averageMenuItem;
  private JMenuItem differenceMenuItem;
  private JMenuItem transposeMenuItem;
  private JMenuItem consolidateMenuItem;
  private JMenuItem pivotMenuitem;

  private JMenuItem animateMenuitem;
  private JMenuItem explorerMenuitem;

  private JMenuItem toolbarMenuitem;
  private JMenuItem statusBarMenuitem;
  private JMenuItem welcomeMenuitem;

  private JMenuItem firstMenuitem;
  private JMenuItem leftMenuitem;
  private JMenuItem rightMenuitem;
  private JMenuItem lastMenuitem;

  private JMenuItem goForwardMenuitem;
  private JMenuItem goBackMenuitem;
  private JMenuItem closeThisMenuitem;
  private JMenuItem closeAllMenuitem;
  private JMenuItem closeAllButMenuitem;

  private JMenuItem switchToSQLMenuitem;
  private JMenuItem switchToResultsMenuitem;
  private HelpMenu2 helpMenu = new HelpMenu2(this);

  private OS os;
  private SqlExplorerDlg explorerDlg = null;

  private void constructWindowMenu(JMenuBar mainMenuBar, Font font)
  {
    JMenu windowMenu = new JMenu("Window");
    windowMenu.setFont(font);
    windowMenu.addMenuListener(this);
    windowMenu.getAccessibleContext().setAccessibleDescription(
      "The Window menu");

    Action action = new AbstractAction("First")
    {
      public void actionPerformed(ActionEvent ae){ firstTab();}};
    firstMenuitem = new JMenuItem(action);
    firstMenuitem.setFont(font);
    // metaMask must be set before this method runs. While it is still 0, these accelerators bind
    // to the bare or Shift-only key.
    firstMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,
      InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(firstMenuitem);

    action = new AbstractAction("Go left"){
      public void actionPerformed(ActionEvent ae){ leftTab();}};
    leftMenuitem = new JMenuItem(action);
    leftMenuitem.setFont(font);
    leftMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,metaMask));
    windowMenu.add(leftMenuitem);

    action = new AbstractAction("Go right"){
      public void actionPerformed(ActionEvent ae){ rightTab();}};
    rightMenuitem = new JMenuItem(action);
    rightMenuitem.setFont(font);
    rightMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,metaMask));
    windowMenu.add(rightMenuitem);

    action = new AbstractAction("Last"){
      public void actionPerformed(ActionEvent ae){ lastTab();}};
    lastMenuitem = new JMenuItem(action);
    lastMenuitem.setFont(font);
    lastMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,
      InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(lastMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Go back"){
      public void actionPerformed(ActionEvent ae){ goBack();}};
    goBackMenuitem = new JMenuItem(action);
    goBackMenuitem.setFont(font);
    goBackMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_J, metaMask));
    windowMenu.add(goBackMenuitem);

    action = new AbstractAction("Go forward"){
      public void actionPerformed(ActionEvent ae){ goForward();}};
    goForwardMenuitem = new JMenuItem(action);
    goForwardMenuitem.setFont(font);
    goForwardMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_K, metaMask));
    windowMenu.add(goForwardMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Close this tab"){
      public void actionPerformed(ActionEvent ae){
        closeThisWindowAction();}};
    closeThisMenuitem = new JMenuItem(action);
    closeThisMenuitem.setFont(font);
    closeThisMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_W, metaMask));
    windowMenu.add(closeThisMenuitem);

    action = new AbstractAction("Close all tabs"){
      public void actionPerformed(ActionEvent ae){
        closeAllWindowsAction();}};
    closeAllMenuitem = new JMenuItem(action);
    closeAllMenuitem.setFont(font);
    closeAllMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(closeAllMenuitem);

    action = new AbstractAction("Close all other tabs"){
      public void actionPerformed(ActionEvent ae){
        closeAllOtherWindowsAction();}};
    closeAllButMenuitem = new JMenuItem(action);
    closeAllButMenuitem.setFont(font);
    windowMenu.add(closeAllButMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Tab left"){
      public void actionPerformed(ActionEvent ae)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp==null){return;}
        int i = qp.getSelectedIndex();
        // Clamps at the first tab: at index 0 the selection is set to 0 again rather than going
        // negative.
        if (i>0){--i;}
        qp.setSelectedIndex(i);
      }};
    switchToSQLMenuitem = new JMenuItem(action);
    switchToSQLMenuitem.setFont(font);
    // Ctrl plus a bracket switches tabs inside the selected query pane, while metaMask plus a
    // bracket switches top-level tabs.
    switchToSQLMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_MASK));
    windowMenu.add(switchToSQLMenuitem);

    action = new AbstractAction("Tab right"){
      public void actionPerformed(ActionEvent ae)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp==null){return;}
        int i = qp.getSelectedIndex();
        // Moves only when a later tab exists. The component count is taken as the number of tabs
        // in the query pane.
        if (i<qp.getComponentCount()-1){qp.setSelectedIndex(++i);}
      }};
    switchToResultsMenuitem = new JMenuItem(action);
    switchToResultsMenuitem.setFont(font);
    switchToResultsMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK));
    windowMenu.add(switchToResultsMenuitem);

    mainMenuBar.add(windowMenu);
  }

  private void constructHelpMenu(JMenuBar mainMenuBar, Font font)
  {
    helpMenu.setFont(font);
    helpMenu.addMenuListener(this);
    helpMenu.getAccessibleContext().setAccessibleDescription(
      "The Help menu");

    File helpMenuFile = new File(getSysDir(), "helpmenu.menu");
    // The default help menu file is created on first run so that the load below has a file to
    // read.
    if (!helpMenuFile.exists())
    {
      OutOfTheBoxExperience.createHelpMenu(this);
    }
    helpMenu.load(helpMenuFile);

    mainMenuBar.add(helpMenu);
  }

  private void getRecentFiles()
  {
    JMenu jmenu = recentFiles;
    jmenu.removeAll();
    // The submenu is rebuilt from the history each time the File menu opens. A failure adding one
    // entry skips that file and the remaining entries are still added.
    for (final File f : history.getRecentFiles())
    {
      try
      {
        jmenu.add(new AbstractAction(f.getName())
        {
          public void actionPerformed(ActionEvent ae){ openQueryPane(f);}
        });
      }
      catch(Exception e){}
    }
  }

  /**
   * Paths are canonicalized, so an I/O failure resolving any one directory aborts the whole list.
   */
  private List<String> loadMountedDirectories() throws IOException
  {
    List<DirectoryNode> dirNodes = treePanel.getDirectories();
    List<String> list = new ArrayList<String>();
    for (DirectoryNode node : dirNodes)
    {
      File f = node.getFile();
      list.add(f.getCanonicalPath());
    }

    return list;
  }

  private Search loadSearch(){
    return (Search)load("com.dralano.ide.search.Search");}

  /**
   * Needs a public no-argument constructor on the named class. Checked reflection failures are
   * rethrown as RuntimeException with the original as cause and its message kept.
   */
  private Object load(String className)
  {
    Object result = null;
    try
    {
      return Class.forName(className).newInstance();
    }
    catch(RuntimeException e) // but not the RuntimeException below
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * The accelerator comes from the editor manager's key bindings, so menu shortcuts follow the
   * editor's configuration.
   */
  private JMenuItem createMenuItem(AbstractAction action)
  {
    JMenuItem jmi = new JMenuItem(action);
    jmi.setAccelerator(editorManager.getKeyStroke(action));
    return jmi;
  }

  /**
   * Only a QueryPane has an editor. Every other tab type, and no selection, gives null.
   */
  private JEditorPane getSelectedEditor()
  {
    EntrancePane tp = getSelected();
    if (tp instanceof QueryPane)
    {
      return ((QueryPane)tp).getEditor();
    }

    return null;
  }

  /**
   * Returns null when no tab is selected or the selected component is not an EntrancePane.
   */
  public EntrancePane getSelected()
  {
    Component c = tabbedPane.getSelectedComponent();
    if (c instanceof EntrancePane){
      return (EntrancePane)c;}
    return null;
  }

  /**
   * Returns null unless the selected tab is a QueryPane. The same rule holds for the table and
   * text variants below.
   */
  public QueryPane getSelectedQueryPane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof QueryPane)){return null;}
    return (QueryPane)tp;
  }

  public TablePane getSelectedTablePane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof TablePane)){return null;}
    return (TablePane)tp;
  }

  public TextPane getSelectedTextPane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof TextPane)){return null;}
    return (TextPane)tp;
  }

  public JTabbedPane getTabbedPane(){ return tabbedPane;}
  public TreePanel getTreePanel(){ return treePanel;}

  public JTable getTableDefaults(){ return tableDefaults;}

  public Font getEditorFont()
  {
    SharedSourceStyle shss = getEditorStyle();
    return shss.getFont();
  }

  public SharedSourceStyle getEditorStyle()
  {
    return editorManager.getStyle();
  }

  /**
   * Called each time any menu that registered this listener opens. Items are enabled, disabled and
   * relabelled from the selected tab at that moment, so they never need updating when tabs change.
   */
  public void menuSelected(MenuEvent me)
  {
    String selectedMenuName = ((JMenu)me.getSource()).getText();
    boolean b = false;
    EntrancePane tp = getSelected();
    Transferable t = null;

    // b tells whether the clipboard holds text
    if ("Edit".equals(selectedMenuName)||"Tools".equals(selectedMenuName))
    {
      t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      try
      {
        b = (t != null) && t.isDataFlavorSupported(DataFlavor.stringFlavor);
      }
      catch(Exception e){ b = false; }
    }

    if ("File".equals(selectedMenuName))
    {
      // Any open popup is hidden first so it does not stay on screen over the File menu.
      JPopupMenu jpm = getCurrentPopup();
      if (jpm!=null){jpm.setVisible(false);}

      getRecentFiles();
      b = (tp instanceof QueryPane);
      saveMenuitem.setEnabled(b);
      saveAsMenuitem.setEnabled(b);
      executeMenuitem.setEnabled(b);
      if (b)
      {
        printMenuitem.setText("Print \""+((QueryPane)tp).getCurrentTabName()+"\"...");
        printMenuitem.setEnabled(true);
      }
      else
      {
        printMenuitem.setText("Print \"\"...");
        printMenuitem.setEnabled(false);
      }

      // The && short-circuits, so the QueryPane cast runs only when tp is a QueryPane. Index 0 is
      // excluded, so the HTML export is offered only when a tab past the first is selected.
      b = b && (((QueryPane)tp).getSelectedIndex()>0);

      if (b)
      {
        saveHTMLMenuitem.setEnabled(b);
        saveHTMLMenuitem.setText("Save \""+((QueryPane)tp).getCurrentTabName()+"\" as HTML...");
      }
      else
      {
        saveHTMLMenuitem.setText("Save these results...");
        saveHTMLMenuitem.setEnabled(false);
      }
    }
    else if ("Edit".equals(selectedMenuName))
    {
      if (tp instanceof TablePane)
      {
        copyDataMenuitem.setEnabled(true);
      }
      else if (tp instanceof QueryPane)
      {
        copyDataMenuitem.setEnabled(false);
        JEditorPane ep = getSelectedEditor();
        if (editorManager.isIdeEdition())
        {
          if (ep==null)
          {
            undoMenuitem.setEnabled(false);
            redoMenuitem.setEnabled(false);
          }
          else
          {
            editorManager.updateActions(ep);
            boolean enabled = editorManager.getUndo().isEnabled();
            undoMenuitem.setEnabled(enabled);
            enabled = editorManager.getRedo().isEnabled();
            redoMenuitem.setEnabled(enabled);

            findMenuitem.setEnabled(true);
            findAgainMenuitem.setEnabled(true);
            findPreviousMenuitem.setEnabled(true);
            gotoMenuitem.setEnabled(true);
            replaceMenuitem.setEnabled(true);
          }
        }
      }
      else if (editorManager.isIdeEdition())
      {
        undoMenuitem.setEnabled(false);
        redoMenuitem.setEnabled(false);
        findMenuitem.setEnabled(false);
        findPreviousMenuitem.setEnabled(false);
        findAgainMenuitem.setEnabled(false);
        gotoMenuitem.setEnabled(false);
        replaceMenuitem.setEnabled(false);
      }

      cutMenuitem.setEnabled((tp!=null)&&tp.isCutable());
      copyMenuitem.setEnabled((tp!=null)&&tp.isCopyable());

      // Here b still holds the clipboard-text test from the top of this method, because the File
      // branch, the only other place that reassigns it, is not taken for Edit. Paste needs a
      // QueryPane with current text and string content on the clipboard.
      boolean canPaste = (tp!=null)&&(tp instanceof QueryPane)&&(((QueryPane)tp).getCurrentText()!=null)&&b;
      pasteMenuitem.setEnabled(canPaste);
      if (pasteBufferMenuitem!=null){ pasteBufferMenuitem.setEnabled(canPaste);}
      if (pasteDataMenuitem!=null){ pasteDataMenuitem.setEnabled(b);}

      if (copyDataMenuitem!=null){ copyDataMenuitem.setEnabled((tp!=null)&&(tp instanceof TablePane));}
      if (tp instanceof TablePane)
      {
        // With text in the match box, the copy acts on the matching rows instead of the whole
        // table.
        if (toolPanel.getMatchBoxText().length()>0)
        {
          copyDataMenuitem.setText("Copy matchbox matches");
        }
        else
        {
          copyDataMenuitem.setText("Copy this table");
        }
      }
    }
    else if ("Database".equals(selectedMenuName))
    {
      addRowNumbersMenuitem.setEnabled(tp instanceof TablePane);
      addPrimaryKeyMenuitem.setEnabled(tp instanceof TablePane);
      dropPrimaryKeyMenuitem.setEnabled(tp instanceof TablePane);
    }
    else if ("Tools".equals(selectedMenuName))
    {
      medianMenuItem.setEnabled(tp instanceof TablePane);
      quadraticFitMenuItem.setEnabled(tp instanceof TablePane);
      lineFitMenuItem.setEnabled(tp instanceof TablePane);
      exponentialFitMenuItem.setEnabled(tp instanceof TablePane);
      interpolateMenuItem.setEnabled(tp instanceof TablePane);
      averageMenuItem.setEnabled(tp instanceof TablePane);
      differenceMenuItem.setEnabled(tp instanceof TablePane);
      transposeMenuItem.setEnabled(tp instanceof TablePane);
      consolidateMenuItem.setEnabled(tp instanceof TablePane);
      pivotMenuitem.setEnabled(tp instanceof TablePane);
    }
    else if ("Charts".equals(selectedMenuName))
    {
    }
    else if ("X".equals(selectedMenuName))
    {
    }
    else if ("View".equals(selectedMenuName))
    {
      b = ((tp instanceof QueryPane)&&(((QueryPane)tp).getSelectedIndex()>0));
      String displayText;
      animateMenuitem.setEnabled(tp!=null);
      rerunMenuitem.setEnabled(tp instanceof QueryPane);

      // A dialog that was never created counts as hidden, so the item reads "Show".
      boolean isVisible = explorerDlg==null?false:explorerDlg.isVisible();
      displayText = isVisible?"Hide ":"Show ";
      explorerMenuitem.setText(displayText+"SQL Popup");

      displayText = toolPanel.isVisible()?"Hide ":"Show ";
      toolbarMenuitem.setText(displayText+"Toolbar");

      displayText = statusBar.isVisible()?"Hide ":"Show ";
      statusBarMenuitem.setText(displayText+"Status Bar");

      displayText = showWelcome?"Hide ":"Show ";
      welcomeMenuitem.setText(displayText+"Welcome Tab");
    }
    else if ("Window".equals(selectedMenuName))
    {
      // The two Ctrl-bracket tab items are left out because their actions already return when no
      // QueryPane is selected.
      for (JMenuItem jmi :
        new JMenuItem[]{firstMenuitem,leftMenuitem,rightMenuitem,lastMenuitem,goBackMenuitem,goForwardMenuitem,closeThisMenuitem,closeAllMenuitem,closeAllButMenuitem})
      {
        jmi.setEnabled(tp!=null);
      }
    }
    else if ("Help ".equals(selectedMenuName) && !helpMenu.isInitialized())
    {
      helpMenu.load(new File(getSysDir(), "helpmenu.menu"));
    }
  }

  public void menuDeselected(MenuEvent me)
  {
  }

  public void menuCanceled(MenuEvent me)
  {
  }

  /**
   * Falls back to adding a host when none is current. Always returns true.
   */
  boolean openConnectionDlg()
  {
    HostNode hn = treePanel.getCurrentHost();
    if (hn!=null)
    {
      hn.doConnectionDlg(this);
    }
    else{ addHostDlg();}
    return true;
  }

  public String uniqueLabel(String label)
  {
    if (tabbedPane.indexOfTab(label)<0){ return label;}
    int counter = 2;
    // Numbering starts at 2 and takes the first free suffix. If "Query" and "Query (2)" are both
    // tabs, the result is "Query (3)". A label not yet in use comes back unchanged.
    while ((tabbedPane.indexOfTab(label+" ("+counter+")"))>=0){ ++counter;}
    return label+" ("+counter+")";
  }

  public void newTableAction()
  {
    // Returns at once if no connection is obtained, for example when the user declines the prompt.
    Connection conn = getConnectionWithPrompting();
    if (conn==null){ return;}
    DatabaseNode dn = treePanel.getCurrentHost().getCurrentDatabaseNode();

    EntranceDialog ed =
      Utilities.showInputDialog("New Table",
        "Create a table in \""+dn.getDatabaseName()+"\" named:", "", this);
    // Cancelling the name dialog leaves the database untouched.
    if (!ed.isOk()){ return;}
    String tableName = ed.getInput();

    Statement st = null;
    try
    {
      st = conn.createStatement();
      st.executeUpdate("create table "+tableName+"(item varchar(50));");
      // The timestamp is reset before refresh so the tree picks up the new table before it is
      // opened.
      dn.resetTime();
      dn.refresh();
      afterAddingATable(tableName);
      Utilities.closeThem(conn, st);
      stateChanged(null);
    }
    catch(Exception e)
    {
      Utilities.showExceptionMessage(e, this);
    }
  }

  /**
   * Returns silently if the host or database is not in the tree. Refresh runs before the table
   * lookup so a table created just now can be found.
   */
  public void afterAddingATable(String hostName, String portName,
    String databaseName, String tableName)
  {
    HostNode hn = treePanel.findAMatchingHost(hostName, portName);
    if (hn==null){ return;}

    DatabaseNode dn = hn.lookupDatabaseName(databaseName);
    if (dn==null){ return;}
    dn.refresh();

    TableNode tn = dn.lookupTableName(tableName);
    if (tn!=null)
    {
      openTablePane(tn);
      JTree jt = getTreePanel().getTree();
      // The path is built as root, host, database, table, so the host must be a direct child of
      // the tree root for the selection to match.
      TreePath tp = new TreePath(new Object[]{jt.getModel().getRoot(), hn, dn, tn});
      jt.setSelectionPath(tp);
      jt.updateUI();
    }
  }

}
