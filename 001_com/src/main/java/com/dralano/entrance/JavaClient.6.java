package com.dralano.entrance;
import com.dralano.entrance.dialogs.DontShowThisAgainDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.ImportDlg2;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.os.OS;
import java.awt.Component;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

public class JavaClient extends JFrame implements Serializable, MenuListener, ChangeListener {

	private Persistence persistence=new Persistence(this);

	private ToolPanel toolPanel;
	TreePanel treePanel;
	private JTabbedPane tabbedPane;

	private WindowHistory history=new WindowHistory(this);

	private boolean dontShowWarning=false;
	private JMenuItem connectMenuitem;


	private OS os;

	public void afterAddingATable(String fullTableName) {
		getTreePanel().update();
		HostNode h = getTreePanel().getCurrentHost();
		if (h != null) {
			DatabaseNode d = h.getCurrentDatabaseNode();
			if (d != null) {
				// Refresh first so the newly added table can be found by the lookup below.
				d.refresh();
				getTreePanel().getTree().updateUI();
				TableNode tn = d.lookupTableName(fullTableName);
				if (tn != null) {
					openTablePane(tn);
					JTree tree = getTreePanel().getTree();

					// The selection path is built as root, host, database, table, so it assumes
					// tables sit three levels below the root.
					Object[] treeAction = new Object[4];
					treeAction[0] = tree.getModel().getRoot();
					treeAction[1] = h;
					treeAction[2] = d;
					treeAction[3] = tn;
					tree.setSelectionPath(new TreePath(treeAction));
					tree.updateUI();
				} else System.err.println("afterAddingATable():  TableNode not found after import?");
			}
		}
	}

	public int lookupTablePane(String databaseName, String fullTableName) {
		if (databaseName == null || fullTableName == null) return -1;
		// Now let's find the table
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			if (component instanceof TablePane) {
				String d = (((TablePane) component).getDatabaseName());
				if (d != null && databaseName.compareTo(d) == 0) {
					String tn = ((TablePane) component).getTableNode().getTableName();
					if (tn != null && fullTableName.compareTo(tn) == 0) { return tabs; }
				}
			}
		}
		return -1;
	}


	public void openTablePane(TableNode tableNode) {
		String databaseName = tableNode.getDatabaseName();
		String fullTableName = tableNode.getTableName();
		// Searches from the last tab back, so the highest matching index wins.
		int tablePaneIndex = lookupTablePane(databaseName, fullTableName);
		// Not found?
		if (tablePaneIndex == -1) {
			newTablePane(tableNode);
			// Looked up again because the tab's label comes from uniqueLabel; if construction
			// failed the index stays -1 and nothing is selected.
			tablePaneIndex = lookupTablePane(databaseName, fullTableName);
		}

		if (tablePaneIndex != -1) {
			tabbedPane.setSelectedIndex(tablePaneIndex);
		}
	}



	public TablePane openTablePath(String path) {
		// StringTokenizer treats each ':' as its own delimiter and drops empty tokens, so
		// "local:::shop:::orders" gives host "local", database "shop" and table "orders", and any
		// name that itself holds a ':' is split apart.
		StringTokenizer st = new StringTokenizer(path, ":::");
		if (!st.hasMoreElements()) return null;
		String display_name = st.nextToken();
		HostNode hn = treePanel.lookupHostDisplayText(display_name);
		if (hn == null) return null;

		if (!st.hasMoreElements()) return null;
		DatabaseNode dn = hn.lookupDatabaseName(st.nextToken());
		if (dn == null) return null;

		if (!st.hasMoreElements()) return null;
		TableNode tn = dn.lookupTableName(st.nextToken());
		if (tn == null) return null;

		// It may be in the foreground already
		if (tn.tablePane != null) {
			getClient().getTabbedPane().setSelectedComponent(tn.tablePane);
			return tn.tablePane;
		} else return newTablePane(tn);

	}

	public TablePane newTablePane(TableNode tableNode) {
		if (tableNode == null) return null;
		TablePane newpane = constructTableTab(tableNode);
		if (newpane != null) {
			tabbedPane.add(uniqueLabel(tableNode.getTableName()), newpane);
		}
		return newpane;
	}

	public void connectAction() {

		DatabaseNode d = treePanel.getSelectedDatabase();
		HostNode h;
		if (d != null) {
			h = d.getHostNode();
			// Selecting a database other than the host's current one marks the host disconnected,
			// so the connectAction(h) below takes the connect branch with the new database instead
			// of toggling to disconnect.
			if (!h.getDatabaseName().equals(d.getDatabaseName())) {
				h.setConnected(false);
				h.setDatabase(d.getDatabaseName());
			}

		} else h = treePanel.getSelectedHost();
		if (h == null) {
			addHostDlg();
			h = getTreePanel().getSelectedHost();
			if (h == null) return;
		}

		connectAction(h);
	}

	/*
	 * This is the action you get when you try to connect to a host.
	 *
	 * When you already have a host node, pass it in.
	 */
	public void connectAction(HostNode hn) {

		Connection connection = null;
		if (!hn.isConnected()) {
			connection = hn.getConnection();
			hn.setConnected(connection != null);
			// A null connection means no connection was made; the host stays marked disconnected.
			if (connection == null) {
				// user cancelled?
				return;
			}
			// At this point I don't know if there's a current database for this.
			// Make a folder for the current database
			if (hn.getDatabase() != null && hn.getDatabase().length() > 0
					&& !treePanel.inTree(hn, hn.getDatabase())) {
				hn.addDatabaseFolder(hn.getDatabase(), false);
			}
			// Only one host stays connected at a time.
			treePanel.disconnectAllBut(hn);
		} else {
			// This is the disconnect branch; connection stays null here.
			hn.setConnected(false);
       if (!hn.isRemember()) hn.clearPassword();
			DatabaseNode d = hn.getCurrentDatabaseNode();
			if (d != null)
				d.setConnected(false);
		}
		hn.refresh(connection);
		updateConnectToolbarbutton();
		updateLeftStatus();

		Utilities.closeConnection(connection);

	}

	private boolean matchAction() {
		EntrancePane epane = getSelected();
		if (epane instanceof TablePane) {
			TablePane tp = (TablePane) epane;
			tp.setMatch(toolPanel.getMatchBoxText());
			return tp.refreshTable();
		}
		// With no table pane selected there is nothing to filter, which counts as success.
		return true;
	}

	public String getMatchBoxText() {
		return toolPanel.getMatchBoxText();
	}

	private void updateConnectToolbarbutton() {
		TreePath[] tpa = treePanel.getTree().getSelectionPaths();
		// Acts only on a single selection below the root; a path count of 1 would be the root
		// itself.
		if ((tpa != null) && (tpa.length == 1) && tpa[0].getPathCount() > 1) {
			BrowserTreeNode node = (BrowserTreeNode) tpa[0].getLastPathComponent();
			if (node instanceof HostNode) {
				toolPanel.setIsConnected(((HostNode) node).isConnected());
				if (connectMenuitem != null) {
					connectMenuitem.setEnabled(true);
					if (((HostNode) node).isConnected())
						connectMenuitem.setText("Disconnect");
					else
						connectMenuitem.setText("Connect to \"" + ((HostNode) node).getDisplayText() + "\"");
				}
				return;
			} else if (node instanceof DatabaseNode) {
				toolPanel.setIsConnected(((DatabaseNode) node).isConnected());
				if (connectMenuitem != null) {
					connectMenuitem.setEnabled(true);
					if (((DatabaseNode) node).isConnected())
						connectMenuitem.setText("Disconnect");
					else
						connectMenuitem.setText("Connect using \"" + ((DatabaseNode) node).getDatabaseName() + "\"");
				}
				return;
			}
		}
		// Nothing connectable selected
		toolPanel.disableConnectButton();
		if (connectMenuitem != null)
			connectMenuitem.setEnabled(false);
	}


	public TablePane newTableNoDups(DatabaseNode dn, String tableName) {
		TablePane tp = null;
		int index = lookupTablePane(dn.getDatabaseName(), tableName);
		// Not found?
		if (index == -1) {
			// lookupTableName may give null; newTablePane then adds nothing, and this method
			// returns null.
			newTablePane(dn.lookupTableName(tableName));
			index = lookupTablePane(dn.getDatabaseName(), tableName);
		}

		if (index != -1) {
			tp = (TablePane) tabbedPane.getComponentAt(index);
			tabbedPane.setSelectedIndex(index);
		}
		return tp;
	}


	private void addFileFolderDlg() {
		File file = Utilities.chooseFolder(this, OS.getHomeDirectory(), "Select File Folder");
		try {
			if (file != null) {
				// The canonical path is stored, and properties are written at once so the folder
				// persists.
				treePanel.addFileFolder(file.getCanonicalPath());
				writeProperties();
			}

		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, this);
		}
	}

	public void addHostDlg() {
		treePanel.addHostDlg(this);
		refreshAction();
		updateLeftStatus();
	}

	public void pageSetupAction() {
		PrinterJob prnJob = PrinterJob.getPrinterJob(); // Create a printer
		// Job
		getPrinting().setFormat(prnJob.pageDialog(getPrinting().getFormat())); // Pass the page format
	}

	public void printAction() {
		QueryPane qp = getSelectedQueryPane();
		if (qp != null) {
			qp.printCurrentTab();
		}
	}

	public boolean isAScriptModified() {
		int numTabs = tabbedPane.getTabCount();
		for (int jj = 0; jj < numTabs; jj++) {
			Component c = tabbedPane.getComponent(jj);
			if (c instanceof QueryPane)
				if (((QueryPane) c).isModified())
					return true;
		}
		return false;
	}

	public boolean saveAll() {
		int numTabs = tabbedPane.getTabCount();
		for (int jj = 0; jj < numTabs; jj++) {
			Component c = tabbedPane.getComponent(jj);
			if (c instanceof QueryPane)
				if (((QueryPane) c).isModified()) {
					QueryPane qp = (QueryPane) c;
					// Stops at the first failed save; later modified scripts are left unsaved.
					if (!qp.save())
						return false;
					int tabIndex = Utilities.getIndexForComponent(getClient().getTabbedPane(), c);
					if (tabIndex != -1) {
						tabbedPane.setTitleAt(tabIndex, zapExtension(qp.getFile().getName()));
					}
					updateToolbar();
				}
		}
		return true;
	}

	public void exitAction() {
		// There are two warnings.  A) The remember warning and B) the save scripts warning

		boolean theyRemember = false;
		BrowserTreeNode root = (BrowserTreeNode) treePanel.getTree().getModel().getRoot();
		int len = root.getChildCount();
		int ii = 0;
		for (; ii < len; ++ii) {
			BrowserTreeNode hostNode = (BrowserTreeNode) root.getChildAt(ii);
			if (hostNode instanceof HostNode) {
				if (((HostNode) hostNode).isRemember()) {
					theyRemember = true;
					break;
				}
			}
		}
		// The warning shows only when some host remembers its password and neither this session's
		// choice nor the stored flag suppresses it.
		if (theyRemember && !dontShowWarning && !isDidShowWarning()) {
			DontShowThisAgainDlg dlg = new DontShowThisAgainDlg(this, true);
			dlg.setTitle("Entrance");
			dlg.setDontShowWarning(false);
			dlg.setVisible(true);
			if (dlg.isStop())
				return;
			if (dlg.isNo()) {
				// The first scan broke at the first remembering host, so every host before index
				// ii has remember off already; this loop only has to continue from ii.
				while (ii < len) {
					BrowserTreeNode hostNode = (BrowserTreeNode) root.getChildAt(ii);
					if (hostNode instanceof HostNode) {
						if (((HostNode) hostNode).isRemember()) {
							((HostNode) hostNode).setRemember(false);
							((HostNode) hostNode).clearPassword();
						}
					}
					++ii;
				}
			}

			dontShowWarning = dlg.isDontShow();
		}

		// Properties, persistence and history are written before saveSession, so they are saved
		// even when the user then cancels the exit.
		writeProperties();
		persistence.save();
		history.save();
		String tabsPath = getSysDir() + File.separator + "opentabs.txt";
		if (saveSession(tabsPath)) {

			setVisible(false);
			dispose();
			System.exit(0);
		}

	}

	/**
	 * Writes one tab-separated line per reopenable tab, such as "table\t<path>",
	 * "query\t<path>\t<fg delay>\t<refresh only>\t<bg delay>" or "htmlpane\t<url>". Table panes
	 * and unmodified query panes are closed as they are recorded. Returns false only when saving
	 * fails or the user cancels, which makes exitAction keep running.
	 */
	public boolean saveSession(String tabsPath) {

		// Save all the open TabbedPanes to a file.
		PrintWriter ps = null;
		File ff = new File(tabsPath);
		try {
			// If the file cannot be opened, ps stays null; tabs are still closed, but nothing is
			// recorded.
			ps = new PrintWriter(ff);
		} catch (Exception ex) {
			System.err.println("Entrance:  Cannot write to sytem directory?");
		}

		int numTabs = tabbedPane.getTabCount();
		for (int ii = 0; ii < numTabs; ii++) {
			Component c = tabbedPane.getComponent(ii);
			if (c instanceof QueryPane) {
				if (((QueryPane) c).isModified()) {
					EntranceDialog yesNo = Utilities.showYesNoDialog("", "You have unsaved scripts.  Do you want to save the changes you made?", this);
					if (yesNo.isYes()) {
						if (!saveAllAction()) {
							if (ps != null)
								ps.close();
							return false;
						}
						recordAllOpenTabs(ps);
						closeEverything();
						setVisible(false);
						dispose();

					} else if (yesNo.isNo()) {
						recordAllOpenTabs(ps);
						closeEverything();
						System.exit(0);

					} else {
						// Cancel leaves the remaining tabs open and aborts the exit.
						return false;
					}

				} else {
					QueryPane qp = (QueryPane) c;
					if (ps != null && qp.getFile() != null) {
						recordQueryPane(ps, (QueryPane) c);
					}
					qp.close();
					tabbedPane.remove(c);
					// The removed tab lets the next one shift down into index ii, so both the
					// count and the index step back; without this every other tab would be
					// skipped.
					--numTabs;
					--ii;
				}
				// during closing, you've added/removed a tab.
			} else if (c instanceof TablePane) {
				try {
					if (ps != null) {
						String tablePath = ((TablePane) c).getTableNode().getTablePath();
						ps.println("table\t" + tablePath);
					}
				} catch (Exception ex) {
					System.err.println("saveSession() " + ex);
				}
				// during closing, you've added/removed a tab.
				((TablePane) c).close();
				// Same index adjustment as for query panes: remove shifts the later tabs down by
				// one.
				tabbedPane.remove(c);
				--numTabs;
				--ii;
			} else if (c instanceof HTMLPane && !(c instanceof ExtendedHTMLPane) && !((EntrancePane) c).isTemporary()) {

				// We dont want to pick up/save results viewer html panes.

				URL url = ((HTMLPane) c).getURL();
				if (url != null && ps != null) {
					ps.println("htmlpane\t" + url.toString());
				}
			}

		}

		// Never wrote one?
		if (ps != null)
			ps.close();

		return true;

	}

	private void recordQueryPane(PrintWriter ps, QueryPane queryPane) {
		try {
			ps.println("query\t" + queryPane.getFile().getCanonicalPath() +
					"\t" + queryPane.getForegroundDelay()
					+ "\t" + queryPane.isRefreshOnly()
					+ "\t" + queryPane.getBackgroundDelay());
		} catch (Exception ex) {
			Utilities.showMessage("Error", ex.getMessage(), this);
		}
	}


	String getUntitled() {
		// Picks the first free number with no space, e.g. Untitled1 and Untitled2 open gives
		// Untitled3.
		int ii = 1;
		String boo = "Untitled";
		for (; tabbedPane.indexOfTab(boo + ii) >= 0; ii++) {
		}
		return boo + ii;
	}



	public void openImportDlgWithFile(String f) {
		ImportDlg2 dlg = new ImportDlg2(getClient(), true);
		dlg.setFileOrURL(f);
		dlg.setVisible(true);
	}


	public void newQueryAction() {
		newQueryPane((File) null);
	}

	public void recentQueryAction() {
	}

	public void newPHPAction() {
		newPHPPane((File) null);
	}

	/*
	 * Strips the extension after the last '.', if any.
	 */
	public static String zapExtension(String filename) {
		// last > 0 keeps dotfiles whole: "a.b.sql" becomes "a.b", ".profile" and "readme" are
		// unchanged.
		int last = filename.lastIndexOf('.');
		if (last > 0)
			return filename.substring(0, last);
		return filename;
	}

	public int lookupFile(File file) {
		// Now let's find the file in an already-open tab
		if (file == null)
			return -1;
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			// Every tab component must be an EntrancePane, or the cast throws.
			File f = ((EntrancePane) component).getFile();
			if (f != null && file.equals(f)) {
				return tabs;
			}
		}
		return -1;
	}

	public int lookupURL(URL url) {
		// Now let's find the URL in an already-open tab
		if (url == null)
			return -1;
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			URL u = ((EntrancePane) component).getURL();
			if (u != null && url.equals(u)) {
				return tabs;
			}
		}
		return -1;
	}



	public HTMLPane openHTMLPane(URL url) {
		HTMLPane htmlPane = null;
		int index = -1;

		index = lookupURL(url);
		if (index == -1) {
			if (url == null || url.getFile() == null)
				return null;
			String zapped = url.getFile().trim();
			try {
				htmlPane = new HTMLPane(getClient(), url);
				if (htmlPane != null) {
					tabbedPane.add(htmlPane);
					tabbedPane.setSelectedComponent(htmlPane);

					if (zapped.lastIndexOf(File.separator) > 0)
						zapped = zapped.substring(zapped.lastIndexOf(File.separator) + 1);
					tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), Utilities.zapExtension(zapped));
				}

			} catch (Exception ex) {
				Utilities.showMessage(ex.getClass().getName(), "Unable to create HTML pane.", this);
			}

		} else {
			tabbedPane.setSelectedIndex(index);
			htmlPane = (HTMLPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return htmlPane;
	}


	// Instead of adding a new tab to the tabbed pane, open the one already there
	public QueryPane openQueryPane(File file) {
		QueryPane scriptPane = null;
		int index = -1;
		index = lookupFile(file);
		if (index == -1) {
			scriptPane = newQueryPane(file);
		} else {

			tabbedPane.setSelectedIndex(index);
			scriptPane = (QueryPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return scriptPane;
	}


	public TextPane openTextPane(TextNode textNode) {
		return openTextPane(textNode.getFile());
	}

	public TextPane openTextPane(File file) {
		TextPane scriptPane = null;
		int index = -1;
		index = lookupFile(file);
		if (index == -1) {
			try {
				String zapped = file.getCanonicalPath();
				scriptPane = newTextPane(file);
				tabbedPane.add(scriptPane);
				tabbedPane.setSelectedComponent(scriptPane);
				if (zapped.lastIndexOf(File.separator) > 0)
					zapped = zapped.substring(zapped.lastIndexOf(File.separator) + 1);
				tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), Utilities.zapExtension(zapped));
			} catch (Exception ex) {
				scriptPane = null;
			}
		} else {
			tabbedPane.setSelectedIndex(index);
			scriptPane = (TextPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return scriptPane;
	}


	public TextPane newTextPane(File file) {
		setRightStatus("Ready    ");

		// 1.	If it's null, make up a file name "Untitled1" or whatever
		// 2.	if it's a tab, select that tab
		// 3.	if it's not a directory and not a tab, e.g. TextPane
		// 		3.5  read in the file
		//		4.  make up a name for the tab -- if the file's on disk, the file name
		//		5.  if tab name exists (and it won't because of 2.), make up a number
		//		to go on the end to make it unique

		int index = -1;
		index = lookupFile(file);
		if (index != -1) {
			tabbedPane.setSelectedIndex(index);
			return (TextPane) tabbedPane.getComponentAt(index);
		}

		String script = null;
		String filename = null;

		// A null file ends up here too: the exception leaves an empty script and an empty file
		// name, giving an untitled plain TextPane.
		try {
			script = Utilities.readEntireFile(file.getCanonicalPath());
		} catch (Exception ex) {
			script = "";
		}

		try {
			filename = file.getCanonicalPath();
		} catch (Exception ex) {
			filename = "";
		}
		TextPane sql_region = null;

		// Matches any name ending in "csv", with or without a dot before it.
		if (filename.endsWith("csv"))
			sql_region = new CSVPane(this, script);
		else
			sql_region = new TextPane(this, script);

		sql_region.setFile(file);
		sql_region.addChangeListener(this);

		String showName = file == null ? getUntitled() : (file.isDirectory() ? getUntitled() : uniqueLabel(zapExtension(file.getName())));

		tabbedPane.add(showName, sql_region);
		// indexOfTab returns the first tab with this title, so the name must be unique for the new
		// pane to be selected.
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(showName));

		return sql_region;
	}


	public QueryPane newQueryPane(File file) {
		setRightStatus("Ready    ");
		// 1.	If it's null, make up a file name "Untitled1" or whatever
		// 2.	if it's a tab, select that tab
		// 3.	if it's not a directory and not a tab, e.g. QueryPane
		// 		3.5  read in the file
		//		4.  make up a name for the tab -- if the file's on disk, the file name
		//		5.  if tab name exists (and it won't because of 2.), make up a number
		//		to go on the end to make it unique

		int index = lookupFile(file);
		if (index != -1) {
			tabbedPane.setSelectedIndex(index);
			return (QueryPane) tabbedPane.getComponentAt(index);
		}

		QueryPane queryPane = new QueryPane(this, file);
		queryPane.addChangeListener(this);
		String title = file == null ? getUntitled() : (file.isDirectory() ? getUntitled() : uniqueLabel(zapExtension(file.getName())));
		// Only a real, non-directory file is attached; directories and null give an untitled pane.
		if(file != null && !file.isDirectory())queryPane.setFile(file);
		tabbedPane.add(title, queryPane);
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
		queryPane.getSqlPane().requestFocusInWindow();

		return queryPane;
	}
	
	/**
	 * Create a new QueryPane from a single string of SQL
	 * @param sql SQL text
	 * @return QueryPane containing the sql.
	 */
	public QueryPane newQueryPane(String sql)
	{
		ArrayList<String> sqls = new ArrayList<String>();
		sqls.add(sql);
		return newQueryPane(sqls);
	}
	/**
	 * Create a new QueryPane from a list of sql strings
	 * @param sqls list of sql strings
	 * @return QueryPane containing sql statements.
	 */
	public QueryPane newQueryPane(ArrayList<String> sqls)
	{
		QueryPane queryPane = new QueryPane(getClient(),sqls);
		addEntrancePane(queryPane,getUntitled());
		queryPane.getEditor().setCaretPosition(0);
		queryPane.getEditor().requestFocusInWindow();
		return queryPane;
	}


	/**
	 * The title should be unique, since selection goes to the first tab carrying it.
	 */
	public void addEntrancePane(EntrancePane entrancePane,String title) {
		entrancePane.addChangeListener(this);
		tabbedPane.add(title, entrancePane);
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
	}

	public int indexOfTab(String title) {
		return tabbedPane.indexOfTab(title);
	}

	public String generateUniqueTabName(String title) {
		// Numbering starts at 2 with a space: "Query" taken gives "Query 2", then "Query 3".
		if (indexOfTab(title) != -1) {
			int ii = 2;
			while (indexOfTab(title + " " + ii) != -1)
				ii++;
			title += " " + ii;
		}
		return title;
	}

}
