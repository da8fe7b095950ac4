/*
 * A tree node for one table of a database under a host. Right-clicking it builds a popup whose
 * actions work either on this node or on every selected table node: open, explain, generated SQL,
 * copy and paste, duplicate, rename and delete. The SQL actions get a connection from the
 * DatabaseNode or the client and backtick-quote identifiers through quoteIdentifier. They close
 * their resources with Utilities.closeThem and then ask the client to refresh. The open and
 * tablePane fields track the pane showing the table, and renameTable keeps an open pane's node and
 * tab title in step with the new name.
 */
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
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree node representing a database table.
 */
public class TableNode extends BrowserTreeNode
{
	Icon tableIcon = new ImageIcon(this.getClass().getResource("/images/table.png"));

	protected Icon getIcon()
	{
		return tableIcon;
	}

	String tableName = null;
	DatabaseNode databaseNode = null;
	
	/* Whether the table is open in a TablePane, and that pane. */
	boolean open;
	TablePane tablePane;

	/**
	 * The clipboard flavor's representation class is ArrayList, so the data it describes is a
	 * list.
	 */
	public static final DataFlavor tablesFlavor = new DataFlavor(ArrayList.class, "EntranceTablesToCopy");

	public TableNode(DatabaseNode dbNode, String name)
	{
	    super(name);
	    tableName = name;
	    databaseNode = dbNode;
	    open = false;
	    tablePane = null;
	}

	protected JavaClient getClient()
	{
		return databaseNode.getClient();
	}

	/**
	 * The menu is rebuilt on each right-click, so labels, enabled states and the selection
	 * snapshot in paths reflect the tree at that moment.
	 */
	protected void doPopup(MouseEvent event)
	{
		BrowserTreeNode parent = (BrowserTreeNode) this.getParent();
		final TableNode thisNode = this;

		if (parent == null)
		{
			System.err.println("TableNode.doPopup():  parent is null.");
			return;
		}

		JPopupMenu popup = new JPopupMenu();

		final JTree tree = getClient().getTreePanel().getTree();
		TreePath[] paths = tree.getSelectionPaths();
		// More than one selected path switches the labels to plural forms and hides the actions
		// that only make sense for a single table.
		boolean multiSelect = paths != null && paths.length > 1;

		/* Open table */
		popup.add(new AbstractAction(multiSelect
			? "Open tables" : "Open table \"" + thisNode.toString() + "\"")
		{
			public void actionPerformed(ActionEvent event)
			{
				// With several nodes selected, only those that are TableNodes get a pane; other
				// selected nodes are skipped.
				if (paths != null && paths.length > 1)
				{
					for (int i = 0; i < paths.length; ++i)
					{
						BrowserTreeNode node = (BrowserTreeNode) paths[i].getLastPathComponent();
						if (node instanceof TableNode)
							getClient().openTablePane((TableNode) node);
					}
				}
				else // not multiselect action
					getClient().openTablePane(thisNode);

				/* Select this table's node in the tree. */
				TreePath pathOfSelectedNode = new TreePath(new Object[] {
					getHostNode().getParent(), getHostNode(), getDatabaseNode(), thisNode });
				((EntranceTree) tree).setSelectionChangesAllowed(true);
				// The path runs from the host's parent through the host and database to this node.
				// Selection changes are enabled on the EntranceTree before the path is set.
				tree.setSelectionPath(pathOfSelectedNode);
			}
		});
		popup.addSeparator();

		if (!multiSelect)
		{
			popup.add(new AbstractAction("Explain")
			{
				public void actionPerformed(ActionEvent event)
				{
					explainTable();
				}
			});
			popup.add(new AbstractAction("SQL to CREATE TABLE")
			{
				public void actionPerformed(ActionEvent event)
				{
					showCreateTable();
				}
			});
			popup.add(new AbstractAction("SQL to SELECT *")
			{
				public void actionPerformed(ActionEvent event)
				{
					showSelectTable();
				}
			});
		}

		popup.addSeparator();

		popup.add(new AbstractAction(multiSelect ? "Copy tables to clipboard" : "Copy table to clipboard")
			{
			public void actionPerformed(ActionEvent event)
				{
					Clipboard clipboard = getClient().getToolkit().getSystemClipboard();
					// copyFromTreePanel returns null for a mixed selection of files and tables,
					// and the user is told instead. Otherwise the transferable is also passed as
					// its own clipboard owner.
					EntranceTransfer transferable = getClient().getTreePanel().copyFromTreePanel(paths);
					if (transferable == null)
						new MessageDlg2(getClient()).setMessage("Files and tables cannot be copied together.");
					else
						clipboard.setContents(transferable, transferable);
				}
			});

		// Paste is enabled only if the database node finds tables on the clipboard when the menu
		// is built. Clipboard changes made while the menu is showing are not picked up.
		boolean tablesToPaste = getDatabaseNode().checkForClipboardTables();
		popup.add(new AbstractAction("Paste tables from clipboard")
			{
			public void actionPerformed(ActionEvent event)
				{
				pasteTables();
				}
			}).setEnabled(tablesToPaste);

		if (!multiSelect)
		{
			popup.add(new AbstractAction("Duplicate...")
			{
				public void actionPerformed(ActionEvent event)
				{
					duplicateAction();
				}
			});
			popup.add(new AbstractAction("Rename...")
			{
				public void actionPerformed(ActionEvent event)
				{
					EntranceDialog dialog =
						Utilities.showInputDialog("Rename Table",
							"New table name:", getTableName(), getClient());

					if (dialog.isOk())
					{
						String newName = dialog.getInput();
						// The node's name is changed only when the SQL rename succeeded, so a
						// failed rename leaves the tree label as it was.
						if (renameTable(newName))
							thisNode.setTableName(newName);
					}
				}
			});
		}

		/* Delete the selected nodes, which here are table names. 
		 */
		String tableNameString = multiSelect ? "" : ("\"" + thisNode.getTableName() + "\"");
		if (multiSelect)
		{
			// For several selected nodes, the prompt shows the first two names and then an
			// ellipsis. For example, three nodes a, b and c give "a","b", ... with each name in
			// double quotes.
			tableNameString = "\"" + paths[0].getLastPathComponent()
				+ "\",\"" + paths[1].getLastPathComponent() + "\"";

			if (paths.length > 2)
				tableNameString += ", ";
			tableNameString += "... ";
		}
		final String deletePrompt = tableNameString;
		popup.add(new AbstractAction("Delete " + tableNameString)
		{
			public void actionPerformed(ActionEvent event)
			{
				EntranceDialog yesno =
					Utilities.showYesNoDialog(multiSelect ? "Delete Tables" : "Delete Table",
						"Do you want to delete\n" + deletePrompt + " permanently?", getClient());

				if (yesno.isYes())
				{
					if (multiSelect)
					{
						// Each selected table is deleted in its own database; other nodes are
						// skipped.
						for (int i = 0; i < paths.length; ++i)
							if (paths[i].getLastPathComponent() instanceof TableNode)
								((TableNode) paths[i].getLastPathComponent()).deleteTable();
					}
					else
						databaseNode.deleteTable(thisNode.getTableName());

					// The tree panel is updated only after a confirmed delete, but the selection
					// is cleared whether or not the user confirmed.
					getClient().getTreePanel().update();
				}
				((EntranceTree) tree).setSelectionChangesAllowed(true);
				tree.clearSelection();
			}
		});

		popup.show(event.getComponent(), event.getX(), event.getY());
	}

	public void duplicateAction()
	{
		EntranceDialog dialog =
			Utilities.showInputDialog("Duplicate Table",
				"Name for the duplicate:", getTableName() + "_dup", getClient());

		// A cancelled dialog does nothing; otherwise the text entered, which defaults to the table
		// name plus "_dup", becomes the copy's name.
		if (dialog.isOk())
			duplcateTable(dialog.getInput());
	}

	/**
     * Duplicates this table using the specified name.
	 */
	public boolean duplcateTable(String tableName_dup)
	{
	    JavaClient client = getClient();
	    Connection connection = null;
	    Statement statement = null;
	    boolean result = true;

	    if ((connection = client.getConnectionWithPrompting()) == null)
		return false;

	    // The CREATE text comes from the host's current database node, while the statements run on
	    // the client's prompted connection.
	    DatabaseNode database = getDatabaseNode().getHostNode().getCurrentDatabaseNode();

		try
		{
			statement = connection.createStatement();

			/* Check if this table already exists.  If so, get permission to delete it. */
			if (Utilities.tableExists(connection, tableName_dup))
			{
				OverWriteDlg dlg = new OverWriteDlg(getClient());
				dlg.setMessage("Table \"" + tableName_dup + "\" exists.  Overwrite it?");
				dlg.setVisible(true);
				// In the overwrite dialog, stop returns true and no returns false, both without
				// copying anything. Yes drops the existing table first, unless it is this same
				// table; in that case the method returns true without changes.
				if (dlg.isStop())
					return true;
				else
				if (dlg.isNo())
					return false;
				else
				if (dlg.isYes())
				{
					if (tableName_dup.equals(getTableName()))
					{
						Utilities.closeThem(connection, statement, null);
						return true;
					}
					statement.executeUpdate("drop table " + quoteIdentifier(tableName_dup) + ";");
				}
			}

			String command = "show create table " + quoteIdentifier(getTableName()) + ";";
			String createText = database.getShowResults(command);

			command = "create table " + quoteIdentifier(tableName_dup) + " ";
			// Remove the create and table phrase.
			createText = createText.substring(createText.indexOf(getTableName()) + getTableName().length() + 1);
			command += createText;

			statement.executeUpdate(command);

			command = "insert into " + quoteIdentifier(tableName_dup) + " select * from " + quoteIdentifier(getTableName());
			// Rows are copied with INSERT ... SELECT * after the structure is created. Both
			// statements go through the same statement object.
			statement.executeUpdate(command);
		}
		catch(Exception e)
		{
			    Utilities.showMessage("Error Duplicating Table", e.toString(), getClient());
			    result = false;
		}
		finally
		{
			Utilities.closeThem(connection, statement, null);
		}

		// The client is refreshed after either success or failure.
		getClient().refreshAction();
		return result;
	}


	public boolean renameTable(String tableName_new)
	{
		String absDatabaseName = getDatabaseName();
		String absTableName_old = getTableName();
		Connection connection = null;
		Statement statement = null;

		try
		{
			connection = getDatabaseNode().getConnection();
			if (connection == null)
				return false;

			statement = connection.createStatement();

			String sql = "alter table " + quoteIdentifier(absTableName_old) + " rename to " + quoteIdentifier(tableName_new) + ";";
			statement.executeUpdate(sql);

			// If the table is open in a tab, that pane's node gets the new name before
			// refreshTable runs, so the refresh reads the renamed table. The tab title is then
			// updated as well.
			int index = getClient().lookupTablePane(absDatabaseName, absTableName_old);
			if (index >= 0)
			{
				TablePane tablePane = (TablePane) getClient().getTabbedPane().getComponentAt(index);
				tablePane.getTableNode().tableName = tableName_new;
				tablePane.refreshTable();
				getClient().getTabbedPane().setTitleAt(index, tableName_new);
			}
			getClient().refreshAction();
			return true;
		}
		catch (Exception e)
		{
			// Any exception is shown to the user and reported as false. The finally block still
			// closes the connection and statement.
			Utilities.showExceptionMessage(e, getClient());
			return false;
		}
		finally
		{
			Utilities.closeThem(connection, statement);
		}
	}

	public void explainTable()
	{
		QueryPane queryPane = getClient().newQueryPane(
			"use " + quoteIdentifier(getDatabaseNode().getDatabaseName()) + ";\n"
			+ "explain " + quoteIdentifier(getTableName()) + ";");
		// The pane's generated text starts out marked as unmodified.
		queryPane.setModified(false);

		Connection connection = getDatabaseNode().getConnection();
		// Without a connection, the pane is opened with the query but nothing is run.
		if (connection != null)
			queryPane.execute(connection);
	}

	public void showCreateTable()
	{
		String sql = "show create table " + quoteIdentifier(getTableName()) + ";";

		// The CREATE statement comes back without a terminator, so one is appended before it opens
		// in a new query pane.
		String createText = getDatabaseNode().getShowResults(sql);

		getClient().newQueryPane(createText + ";");
	}

	public void showSelectTable()
	{
		ArrayList strings = new ArrayList();
		strings.add("use " + getDatabaseName() + ";\n"
			+ "select * from " + getTableName() + ";");

		// The database and table names go into this text as they are, without backtick quoting.
		getClient().newQueryPane(strings);
	}

	public void showSelectByColumns()
	{
		ArrayList<String> strings = new ArrayList();
		Connection connection = null;
		Statement statement = null;
		ResultSet results = null;
		try
		{
			connection = getDatabaseNode().getHostNode().getConnection(getDatabaseNode().getDatabaseName());

			if (connection != null)
			{
				statement = connection.createStatement();
				statement.executeUpdate("use " + quoteIdentifier(getDatabaseName()) + ";");

				// The query is run only to read the result's metadata for column names. No rows
				// are used.
				results = statement.executeQuery("select * from " + quoteIdentifier(getTableName()) + ";");

				ResultSetMetaData metaData = results.getMetaData();

				int columnCount = metaData.getColumnCount();
				StringBuffer buffer = new StringBuffer();

				buffer.append("use " + getDatabaseName() + ";\n"
					+ "select ");

				for (int column = 1; column <= columnCount; ++column)
				{
					if (column > 1)
						buffer.append(",");
					// Column names are quoted and separated by commas. A table with columns a and
					// b gives select `a`,`b` from the table.
					buffer.append(quoteIdentifier(metaData.getColumnName(column)));
				}

				buffer.append(" from " + getTableName() + ";");
				strings.add(buffer.toString());
			}
		}
		catch (Exception e)
		{
			Utilities.showExceptionMessage(e, getClient());
		}
		finally
		{
			Utilities.closeThem(connection, statement, results);
		}

		// The pane opens even when there is no connection or an error occurs; in that case it gets
		// an empty list.
		getClient().newQueryPane(strings);
	}

	private static String quoteIdentifier(String name)
	{
		// Wraps the name in backticks and doubles any backtick inside it, so a`b becomes `a``b`.
		return "`" + name.replace("`", "``") + "`";
	}

	private void pasteTables()
	{
	    getDatabaseNode().pasteToTreePanel();
	}

    public String getTableName()
    {
		return tableName;
    }

    public void setTableName(String newName)
    {
		tableName = newName;
    }

	public String getDatabaseName()
	{
		return databaseNode.getDatabaseName();
	}


	public DatabaseNode getDatabaseNode()
	{
		return databaseNode;
	}

	HostNode getHostNode()
	{
		return this.databaseNode.getHostNode();
	}

	protected void write(FileWriter writer)
	{
	}

	void read(BufferedReader reader)
	{
	}

	public Object getUserObject()
	{
		// Returns the node itself, so the tree's user object is this TableNode.
		return this;
	}

	public String toString()
	{
		return getTableName();
	}

	void setOpen(boolean bool)
	{
	    open = bool;
	}

	boolean isOpen()
	{
	    return open;
	}

	void setTablePane(TablePane pane)
	{
	    tablePane = pane;
	}

	TablePane getTablePane()
	{
	    return tablePane;
	}

	public void pasteEntranceTransfer(Transferable transferable)
	{
		return;
	}

	public void deleteTable()
	{
		// The table is dropped through its own DatabaseNode, which lets a multi-selection delete
		// tables from different databases.
		databaseNode.deleteTable(getTableName());
	}

	public void executeUpdate(String sql)
	{
		Connection connection = null;
		Statement statement = null;

		try
		{
			connection = getDatabaseNode().getConnection();
			if (connection == null)
				return;

			statement = connection.createStatement();
			statement.executeUpdate(sql);
		}
		catch (Exception e)
		{
			// Errors are only printed to standard error, and the caller gets no signal of failure.
			System.err.println(e);
		}
		finally
		{
			Utilities.closeThem(connection, statement);
		}
	}

	/**
	 * @return an unique identifier for this table.
	 */
	public String getTablePath()
	{
		// The three parts are joined with ":::", for example host:::db:::t1, giving one key per
		// host, database and table.
		return getHostNode().getDisplayText() + ":::" + getDatabaseNode().getDatabaseName() + ":::" + getTableName();
	}
} // class TableNode
