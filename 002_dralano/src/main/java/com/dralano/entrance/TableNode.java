package com.dralano.entrance;

import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OverWriteDlg;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
A TableNode represents a table in the database browser tree panel.  Each
node is a child of a DatabaseNode.  When a node is opened it creates a
TablePane.

@see HostNode
@see DatabaseNode 
@see com.dralano.entrance.TablePane
@see com.dralano.entrance.EntranceTree
*/
public class TableNode extends BrowserTreeNode {
    DatabaseNode databaseNode;
    /**
    The icon.
    */
    Icon tableIcon = new ImageIcon(this.getClass().getResource("/images/table.png"));;

    String tableName = null;
    boolean open;

    //  This is non-null only when table is open.
    TablePane tablePane;

/**
This is the DataFlavor for passing references to a TableNode.
*/
public static final DataFlavor tablesFlavor =
	new DataFlavor(ArrayList.class, "EntranceTablesToCopy");

protected Icon getIcon() {
	return tableIcon;
}

/**
 * The tree label comes from super(tableName). A new node starts closed, with no TablePane.
 */
public TableNode(DatabaseNode databaseNode, String tableName) {
	super(tableName);
	this.tableName = tableName;
	this.databaseNode = databaseNode;
	this.open = false;
	tablePane = null;
}

/**
Return the client from the DatabaseNode.
*/
protected JavaClient getClient() {
	return databaseNode.getClient();
}

/**
Do a popup menu for a table.
@param e
the mouse event
*/
protected void doPopup(MouseEvent e) {
	// A popup needs a parent node. Without one it logs to stderr and shows no menu.
	BrowserTreeNode treeNode = (BrowserTreeNode)this.getParent();
	final TableNode thisNode = this;

	if (treeNode == null) {
		System.err.println("TableNode.doPopup():  parent is null.");
		return;
	}

	JPopupMenu popup = new JPopupMenu();
	JTree tree = getClient().getTreePanel().getTree();
	TreePath[] paths = tree.getSelectionPaths();
	// The menu is plural only when more than one path is selected. A null selection counts as a
	// single table.
	final boolean plural = 
		(paths != null && paths.length > 1 ? true : false);

	// This is a final copy so that the anonymous actions see the selection as it was when the menu
	// opened.
	final TreePath[] paths2 = paths;

	//  Supports opening several selected tables at once.
	Action action = new AbstractAction(plural ? "Open tables" : 
		"Open table \"" + thisNode.toString() + "\"") {
		/**
		Open the table(s).
		@param event
		the action event
		@see com.dralano.entrance.TablePane
		*/
		public void actionPerformed(ActionEvent event) {
			// With zero or one selected path, only this node opens, whatever path is selected.
			if (paths2 == null || paths2.length <= 1) {
				getClient().openTablePane(thisNode);
			}
			else {
				for (int i = 0; i < paths2.length; ++i) {
					BrowserTreeNode treeNode = 
						(BrowserTreeNode)paths2[i].getLastPathComponent();
					// A multiple selection may hold nodes that are not tables. Only TableNode
					// entries are opened.
					if (treeNode instanceof TableNode) {
						getClient().openTablePane((TableNode)treeNode);
					}
				}
			}

			//  When done, reset selection since it gets lost.
			Object[] pathComps = new Object[4];
			// The rebuilt path has four levels: the host's parent, the host, the database and this
			// table. It assumes the table sits at depth 3.
			pathComps[3] = thisNode;
			pathComps[2] = thisNode.getDatabaseNode();
			pathComps[1] = thisNode.getHostNode();
			pathComps[0] = thisNode.getHostNode().getParent();
			
			//  Re-enable selection changes on the tree.
			((EntranceTree)tree).setSelectionChangesAllowed(true);
			tree.setSelectionPath(new TreePath(pathComps));
		}
	};

	popup.add(action);
	popup.addSeparator();
	if (plural == false) {
		popup.add(new AbstractAction("Explain") {
			public void actionPerformed(ActionEvent event) {
				explainTable();
			}
		});
		popup.add(new AbstractAction("SQL to CREATE TABLE") {
			public void actionPerformed(ActionEvent event) {
				showCreateTable();
			}
		});
		popup.add(new AbstractAction("SQL to SELECT *") {
			public void actionPerformed(ActionEvent event) {
				showSelectTable();
			}
		});
	}
	popup.addSeparator();

	Action copyAction = new AbstractAction(plural ? "Copy tables to clipboard"
		: "Copy table to clipboard") {
		public void actionPerformed(ActionEvent event) {
			Clipboard clipboard = getClient().getToolkit().getSystemClipboard();
			EntranceTransfer entranceTransfer = getClient().getTreePanel().
				copyFromTreePanel(paths2);
			// A null transfer is reported as files and tables being mixed together.
			if (entranceTransfer == null) {
				//  Couldn't do it.
				new MessageDlg2(getClient()).
					setMessage("Files and tables cannot be copied together.");
			}
			else {
				//  The transferrable holds the things.
				clipboard.setContents(entranceTransfer, entranceTransfer);
			}
		}
	};

	Action pasteAction = new AbstractAction("Paste tables from clipboard") {
		public void actionPerformed(ActionEvent event) {
			pasteTables();
		}
	};
	pasteAction.setEnabled(getDatabaseNode().checkForClipboardTables());
	popup.add(copyAction);
	popup.add(pasteAction);

	if (plural == false) {
		popup.add(new AbstractAction("Duplicate...") {
			public void actionPerformed(ActionEvent event) {
				duplicateAction();
			}
		});
		popup.add(new AbstractAction("Rename...") {
			public void actionPerformed(ActionEvent event) {
				EntranceDialog dlg = 
					Utilities.showInputDialog("Rename Table", 
						"New table name:", getTableName(), getClient());
				if (dlg.isOk()) {
					String newName = dlg.getInput();
					// The tree label changes only when the SQL rename reported success.
					if (renameTable(newName)) {
						thisNode.setTableName(newName);
					}
				}
			}
		});
	}

	String prompt;
	if (plural) {
		// The prompt names only the first two selected nodes. For a, b, c it gives "a","b", ...
		// and for just a, b it gives "a","b"... .
		String names = "\"" +
			paths[0].getLastPathComponent().toString() +
			"\"," +
			"\"" + 
			paths[1].getLastPathComponent().toString() +
			"\"";
		if (paths.length > 2) {
			names += ", ";
		}
		prompt = names + "... ";
	}
	else {
		prompt = "\"" + thisNode.getTableName() + "\"";
	}
	popup.add(new AbstractAction("Delete " + prompt) {
		public void actionPerformed(ActionEvent event) {
			EntranceDialog dlg = Utilities.
				showYesNoDialog((plural ? "Delete Tables" : "Delete Table"),
				"Do you want to delete\n" + prompt + " permanently?", getClient());
			if (dlg.isYes()) {
				if (plural) {
					// Every selected table is deleted through its own DatabaseNode; other nodes
					// are skipped.
					for (int i = 0; i < paths.length; ++i) {
						if (!(paths[i].getLastPathComponent() instanceof TableNode))
							continue;
						TableNode node = 
							(TableNode)paths[i].getLastPathComponent();
						node.databaseNode.deleteTable(
							node.getTableName());
					}
				}
				else {
					thisNode.databaseNode.deleteTable(thisNode.getTableName());
				}

				// The tree is refreshed only when the user confirmed the delete.
				getClient().getTreePanel().update();
			}
			//  Re-enable selection changes on the tree.
			((EntranceTree)tree).setSelectionChangesAllowed(true);

			// Selection is cleared whether or not the delete was confirmed.
			tree.clearSelection();
		}
	});
	popup.show(e.getComponent(), e.getX(), e.getY());
}
/**
Duplicate button: get a new table name and duplicate the table.
*/
public void duplicateAction() {
	// The suggested name is the table name plus "_dup", for example "orders" becomes "orders_dup".
	EntranceDialog dlg = 
		Utilities.showInputDialog("Duplicate Table", 
			"Name for the duplicate:", 
			getTableName() + "_dup", getClient());
	if (dlg.isOk()) {
		String newTableName = dlg.getInput();
		duplcateTable(newTableName);
	}
}
/**
Duplicate a table by creating a new table and copying its contents.
@param newTableName
the name for the new table
@return boolean success
*/
public boolean duplcateTable(String newTableName) {
	JavaClient client = getClient();
	Connection conn = null;
	Statement stmt = null;
	boolean retStatus = false;
	conn = client.getConnectionWithPrompting();
	if (conn == null) {
		return false;	//  no connection available
	}
	// Name clashes are checked against the host's current database node, which may differ from
	// this node's database.
	DatabaseNode dbNode = getDatabaseNode().getHostNode().getCurrentDatabaseNode();
	try {
		stmt = conn.createStatement();
		if (dbNode.lookupTableName(newTableName) != null) {
			OverWriteDlg dlg1 = new OverWriteDlg(getClient());
			dlg1.setMessage(
				"Table \"" + newTableName + "\" exists.  Overwrite it?");
			dlg1.setVisible(true);
			// Stop returns true and No returns false, both without copying. Yes drops the existing
			// table before the copy.
			if (dlg1.isStop()) {
				return true;
			}
			if (dlg1.isNo()) {
				return false;
			}
			if (dlg1.isYes()) {
				// When the target is the original itself, it returns before the drop so the source
				// table survives.
				if (newTableName.equals(getTableName())) {
					Utilities.closeThem(conn, stmt, null);
					return true;		//  duplicating onto the original
				}
				stmt.executeUpdate("drop table `" + newTableName + "`;");
			}
		}
		// SHOW CREATE TABLE output is cut just past the first occurrence of the table name plus
		// one character, its closing backquote. For `orders` (...), the remainder " (...)" is
		// reattached as create table `orders_dup`  (...).
		String showTableNameFromCreateTableStatement = dbNode.
			getShowResults("show create table `" +
				getTableName() + "`;");
		stmt.executeUpdate("create table `" +
			newTableName + "` " +
			showTableNameFromCreateTableStatement.
				substring(showTableNameFromCreateTableStatement.indexOf(
					getTableName()) +
				getTableName().length() + 1));
		// Rows are copied only after the new table has been created.
		stmt.executeUpdate("insert into `" + newTableName + "` select * from `" +
			getTableName() + "`");
		retStatus = true;
	}
	catch (Exception e) {
		Utilities.showMessage("Error Duplicating Table", e.toString(), 
			getClient());
	}
	finally {
		Utilities.closeThem(conn, stmt, null);
	}
	// The refresh runs after success or a reported error, but not after the early returns above.
	getClient().refreshAction();
	return retStatus;
}
/**
Rename a table by SQL rename.  This does not validate that the name
does not already exist, so the caller should do that first.

@param newTableName
the new name
@return boolean
return true if the table was renamed successfully
@see com.dralano.entrance.TablePane
*/
public boolean renameTable(String newTableName) {
	String databaseName = getDatabaseName();
	// The old name is kept so that an open pane can still be found after the rename.
	String tableName = getTableName();
	Connection conn = null;
	Statement stmt = null;
	try {
		conn = getDatabaseNode().getConnection();
		if (conn == null) {
			return false;
		}
		stmt = conn.createStatement();

		//  Example:  alter table tox rename to toxy;
		String sql =
			"alter table " + tableName + " rename to " + 
			newTableName + ";";
		stmt.executeUpdate(sql);

		//  Also, if that table is open, change its name
		int n = getClient().lookupTablePane(databaseName, tableName);
		if (n >= 0) {
			TablePane pane = 
				(TablePane)getClient().getTabbedPane().getComponentAt(n);
			TableNode tableNode = pane.getTableNode();
			// This sets the name on the pane's own node, which need not be this instance.
			tableNode.tableName = newTableName;
			pane.refreshTable();
			getClient().getTabbedPane().setTitleAt(n, newTableName);
		}

		getClient().refreshAction();	//  refresh browser tree
		return true;
	}
	catch (Exception e) {
		Utilities.showExceptionMessage(e, getClient());
		return false;
	}
	finally {
		Utilities.closeThem(conn, stmt);
	}
}
/**
Create a query pane for an EXPLAIN query.
@see com.dralano.entrance.QueryPane
*/
public void explainTable() {
	QueryPane queryPane = getClient().newQueryPane(
		"use " + getDatabaseNode().getDatabaseName() + ";\n" +
		"explain " + getTableName() + ";");
	queryPane.setModified(false);

	//  Automatically execute it.
	Connection connection = getDatabaseNode().getConnection();
	// The query runs only if a connection is available. The pane stays open either way.
	if (connection != null) {
		queryPane.execute(connection);
	}
}
/**
Create a query pane for a synthesized CREATE TABLE.
@see com.dralano.entrance.QueryPane
*/
public void showCreateTable() {
	String results = getDatabaseNode().getShowResults("show create table " + 
		getTableName() + ";");
	// A semicolon is appended to the SHOW CREATE TABLE text.
	getClient().newQueryPane(results + ";");
}
/**
Create a query pane for a synthesized SELECT *.
@see com.dralano.entrance.QueryPane
*/
public void showSelectTable() {
	ArrayList arrayList = new ArrayList();
	arrayList.add("use " + getDatabaseName() + ";\n" +
		"select * from " + getTableName() + ";");

	getClient().newQueryPane(arrayList);
}
/**
Create a query pane for a SELECT that names each column.
@see com.dralano.entrance.QueryPane
@see com.dralano.entrance.TablePane
*/
public void showSelectByColumns() {
	ArrayList arrayList = new ArrayList();
	Connection conn = null;
	Statement stmt = null;
	ResultSet rset = null;
	try {
		conn = getDatabaseNode().getHostNode().getConnection(
			getDatabaseNode().getDatabaseName());
		// With no connection the list stays empty and is still passed to newQueryPane below.
		if (conn != null) {
			stmt = conn.createStatement();
			stmt.executeUpdate("use `" + getDatabaseName() + "`;");
			rset = stmt.executeQuery("select * from `" + getTableName() + "`;");
			ResultSetMetaData metaData = rset.getMetaData();
			int numColumns = metaData.getColumnCount();
			StringBuffer sb = new StringBuffer();
			sb.append("use " + getDatabaseName() + ";\n");
			sb.append("select ");
			// JDBC columns are numbered from 1. A comma goes before every column but the first, so
			// id and name give `id`,`name`.
			for (int i = 1; i <= numColumns; ++i) {
				if (i > 1) {
					sb.append(",");
				}
				sb.append("`" + metaData.getColumnName(i) + "`");
			}
			sb.append(" from " + getTableName() + ";");
			arrayList.add(sb.toString());
		}
	}
	catch (Exception e) {
		Utilities.showExceptionMessage(e, getClient());
	}
	finally {
		Utilities.closeThem(conn, stmt, rset);
	}

	// This runs after an error too, with whatever the list holds.
	getClient().newQueryPane(arrayList);
}
/**
Paste tables.
*/
private void pasteTables() {
	getDatabaseNode().pasteToTreePanel();
}
/**
@return tableName
*/
public String getTableName() {
	return tableName;
}
/**
@param tableName the name
*/
public void setTableName(String tableName) {
	this.tableName = tableName;
}
/**
@return databaseName
*/
public String getDatabaseName() {
	return databaseNode.getDatabaseName();
}
/**
@return databaseNode
*/
public DatabaseNode getDatabaseNode() {
	return databaseNode;
}
/**
@return hostNode
*/
HostNode getHostNode() {
	return databaseNode.getHostNode();
}
/**
Write out the node to be persisted.  Does nothing here.
@param out
the file to write to
*/
protected void write(FileWriter out) {
}
/**
@see com.dralano.entrance.BrowserTreePanel
*/
void read(BufferedReader in) {
}

/**
@return object
returns this
*/
public Object getUserObject() {
	// The node serves as its own user object.
	return this;
}
/**
@return string
returns the table name
*/
public String toString() {
	return getTableName();
}
/**
Set a flag to indicate table has been opened.
@param open
*/
void setOpen(boolean open) {
	this.open = open;
}
/**
@return true if it's open
*/
boolean isOpen() {
	return open;
}
/**
Set the table pane (which may be null).
*/
void setTablePane(TablePane tablePane) {
	this.tablePane = tablePane;
}
/**
Get the table pane (which may be null).
*/
TablePane getTablePane() {
	return tablePane;
}
/**
Paste a transferrable into the tree panel.  Does nothing here.
@param transferable
@see com.dralano.entrance.EntranceTransfer
@see com.dralano.entrance.BrowserTreePanel
@see com.dralano.entrance.EntranceTree
*/
public void pasteEntranceTransfer(Transferable transferable) {
}
public void deleteTable() {
	getDatabaseNode().deleteTable(getTableName());
}
/**
 * Errors only go to stderr. A null connection makes this a silent no-op.
 */
public void executeUpdate(String statementText) {
	Connection conn = null;
	Statement stmt = null;
	try {
		conn = getDatabaseNode().getConnection();
		if (conn == null) {
			return;	//  no connection available
		}
		stmt = conn.createStatement();
		stmt.executeUpdate(statementText);
	}
	catch (Exception e) {
		System.err.println(e);
	}
	finally {
		Utilities.closeThem(conn, stmt);
	}
}
/**
@return string
*/
public String getTablePath() {
	// The format is host:::database:::table, for example localhost:::shop:::orders.
	StringBuilder sb = new StringBuilder();
	sb.append(getHostNode().getDisplayText());
	sb.append(":::");
	sb.append(getDatabaseNode().getDatabaseName());
	sb.append(":::");
	sb.append(getTableName());
	return sb.toString();
}
}	//  end of class TableNode
