/*
 * Represents one database as a node under a host in the browser tree, with table nodes as its
 * children, loaded from the server. Connections come from the owning host node for this database
 * name. Most methods open one, run SQL built with backtick-quoted identifiers, and close it. Table
 * copies arrive by clipboard paste or drag-and-drop. Both feed pasteEntranceTables, which finds
 * each source database and calls pasteTable; that recreates the table from SHOW CREATE TABLE
 * output and fills it by INSERT ... SELECT on the same host, or row by row through loadMySQLData.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.BusyCopyingDlg;
import com.dralano.entrance.dialogs.BusyDroppingDlg;
import com.dralano.entrance.dialogs.OverWriteDlg;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

	public class DatabaseNode extends BrowserTreeNode
	{
		/**
		 * Owner in the tree; it supplies connections, the client and the host's current database.
		 */
		private HostNode hostNode;
		
		/**
		 * Changed only through setConnected; the popup reads it to offer either Connect or
		 * Disconnect.
		 */
		private boolean connected = false;
		private String database;
		
		/**
		 * Update time seen at the last successful table reload; refresh skips reloading when the
		 * server's time is older. Epoch zero means not loaded yet.
		 */
		Timestamp lastModified = new Timestamp(0);
		
		/**
		 * Loaded from the classpath when the node is built; getIcon picks between this and the
		 * in-use icon.
		 */
		private final Icon databaseIcon = new javax.swing.ImageIcon(getClass().getResource("/images/database.png"));
		private final Icon inUseIcon    = new javax.swing.ImageIcon(getClass().getResource("/images/database-inuse.png"));
	
		/**
		 * Busy dialog for a clipboard paste; pasteToTreePanel creates it and doWhenFinished
		 * disposes it on the event thread.
		 */
		BusyCopyingDlg dlg;
		/**
		 * Read and written under this object's monitor through setPasteFinished and
		 * doWhenFinished.
		 */
		boolean finished;	// Set once a paste has completed.
		
		public DatabaseNode(HostNode hostNode, String database)
		{
			// The superclass gets the database name as its user object.
			super(database);
			this.database = database;
			this.hostNode = hostNode;
		}
		
		public void setConnected(boolean connected)
		{
			this.connected = connected;
		}
		
		public boolean isConnected()
		{
			return connected;
		}
		
		/**
		 * The tree shows the database name as the node label.
		 */
		public String toString()
		{
			return database;
		}
		
		public void refresh()
		{
			// When the host gives no connection, refresh(Connection) below does nothing.
			Connection conn = getConnection();
			
			refresh(conn);

			// The connection opened here is closed here; the overload that takes a connection
			// leaves closing to its caller.
			Utilities.closeConnection(conn);
		}
		
		/*
		 * The table list is only reloaded with "show tables;"
		 * if the first update time found by "SHOW TABLE STATUS"
		 * is not older than the time of the last reload.
		 */
		public void refresh(Connection conn)
		{
			Statement st = null;
			ResultSet rs = null;
			
			if (conn != null)
			{
				try
				{
					st = conn.createStatement();
					
					// Starts at epoch zero and stays there when no table reports an update time.
					Timestamp lastModified = new Timestamp(0);
					
					try
					{
						rs = st.executeQuery("SHOW TABLE STATUS FROM " + quoteIdentifier(database));
						// Stops at the first row with a non-null update time after epoch, so later
						// rows are not compared.
						for (rs.beforeFirst(); rs.next(); )
						{
							Timestamp timestamp = rs.getTimestamp(13);
							if (timestamp != null)
								if (timestamp.after(lastModified))
								{
									lastModified = timestamp;
									break;
								}
						}
						Utilities.closeThem(null, null, rs);
						
						// Example: the field holds 10:00 and the server reports 09:00, so the
						// method returns without reloading; 10:00 or later reloads. If no table
						// reported a time, the local value is epoch zero and the reload is skipped
						// unless resetTime has also set the field to zero.
						if (lastModified.before(this.lastModified))
						{
							Utilities.closeThem(null, st);
							return;
						}
					} catch (Exception e)
					{
						Utilities.showMessage("DatabaseNode Refresh", "SHOW TABLE STATUS failed.", 
								getClient());
						Utilities.closeThem(null, st, rs);
						return;
					}

					try
					{
						// Selects the database on this connection so the unqualified show tables
						// below lists this database.
						st.executeUpdate("use " + quoteIdentifier(database) + ";");
					}
					catch (Exception e)
					{
						Utilities.showMessage("DatabaseNode Refresh", "\"USE " + database + "\" failed.", 
								getClient());
						Utilities.closeThem(null, st, null);
						return;
					}
					
					rs = st.executeQuery("show tables;");
					
					// Children are replaced wholesale, so existing table node objects are
					// discarded and rebuilt.
					removeAllChildren();
					
					while (rs.next())
						add(new TableNode(this, rs.getString(1)));
					
					// Stored only after the list is rebuilt, so a failure keeps the old time and a
					// later refresh tries again.
					this.lastModified = lastModified;
				}
				catch (Exception e)
				{
					// Any failure while listing leaves the node with no children rather than a
					// partial list.
					removeAllChildren();
				}
				finally
				{
					Utilities.closeThem(null, st, rs);
				}
			}
		}
		
		protected JavaClient getClient()
		{
			return hostNode.getClient();
		}
		
		protected Icon getIcon()
		{
			// The in-use icon appears only when the host is connected and its current database is
			// this one.
			if (hostNode.getDatabaseName().equals(database) && hostNode.isConnected())
				return inUseIcon;
			else
				return databaseIcon;
		}
		
		public String getDatabaseName()
		{
			return database;
		}
		
		protected void doPopup(MouseEvent e)
		{
			final DatabaseNode this_instance = this;
			
			JPopupMenu popup = new JPopupMenu();
			
			AbstractAction connectItem;
			
			if (connected)
			{
				connectItem = new AbstractAction("Disconnect")
				{
					public void actionPerformed(ActionEvent e)
					{
						// Clears this node's flag and the host's connected flag, the latter only
						// when the host's current database is this one, then redraws the status
						// and tree.
						refresh(null);
						setConnected(false);
						if (hostNode.getDatabaseName().equals(getDatabaseName()))
							hostNode.setConnected(false);
						
						getClient().updateLeftStatus();
						getClient().treePanel.getTree().updateUI();
					}
				};
			}
			else
			{
				connectItem = new AbstractAction("Connect")
				{
					public void actionPerformed(ActionEvent e)
					{
						connectThisNode();
					}
				};
			}
			popup.add(connectItem);
			
			// Makes this database the host's current one without reloading its tables.
			popup.add(new AbstractAction("Use \"" + this_instance.toString() + "\" by default")
						{
							public void actionPerformed(ActionEvent e)
							{
								hostNode.setDatabase(database);
								getClient().updateLeftStatus();
								getClient().treePanel.getTree().updateUI();
							}
						});
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
		
		public Connection youMustBeConnected()
		{
			getHostNode().setDatabase(getDatabaseName());
			// The host's current database was switched just above, so the host's connection uses
			// this database.
			return getHostNode().youMustBeConnected();
		}
		
		public void connectThisNode()
		{
			//------------------------------------------
			// Change hostNode's current database so
			// the refresh() will be done on the right
			// database;
			//------------------------------------------
			hostNode.setDatabase(database);
			refresh(hostNode.getConnection());
			getClient().updateLeftStatus();
			getClient().treePanel.getTree().updateUI();
		}
		
		/**
		 * Renames within this database. Errors are shown to the user and give false, and the
		 * connection is closed either way.
		 */
		public boolean renameTable(String fromtable, String table)
		{
			Connection conn = null;
			Statement st = null;
			
			try
			{
				conn = getConnection();
				if (conn == null)
					return false;
				st = conn.createStatement();
				st.executeUpdate("alter table " + quoteIdentifier(fromtable) + " rename to " + quoteIdentifier(table) + ";");
			} catch (Exception e)
			{
				Utilities.showExceptionMessage(e, getClient());
				return false;
			}
			finally
			{
				Utilities.closeThem(conn, st, null);
			}
			return true;
		}
				
		/**
		 * Drops the table, then closes its tab if it is open and removes its node, so the tree
		 * matches the server. Errors give false with no message.
		 */
		public boolean deleteTable(String table)
		{
			Connection conn = null;
			Statement st = null;
			
			try
			{
				conn = getConnection();
				if (conn == null)
					return false;
				st = conn.createStatement();
				
				st.executeUpdate("drop table " + quoteIdentifier(table) + ";");
				
				TableNode tableNode;
				// Now we need also to get rid of this in the tree.
				if ((tableNode = lookupTableName(table)) != null)
				{
					if (tableNode.isOpen()) // if the open table has been deleted,
						tableNode.getTablePane().closeTab();
					
					remove(tableNode);	// 'this' is the database node
				}
				// Closing here and nulling the references means the close helper in finally gets
				// nulls on success.
				st.close();
				st = null;
				conn.close();
				conn = null;
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				Utilities.closeThem(conn, st);
			}
		}
		
		/**
		 * Drops the whole database over a connection requested for its name. Failures go to
		 * standard error and give false. This method does not remove the node from the tree.
		 */
		public boolean deleteDatabase()
		{
			HostNode hostNode = getHostNode();
			Connection conn = null;
			Statement st = null;
			try
			{
				conn = hostNode.getConnection(getDatabaseName());
				if (conn == null)
					return false;
				
				st = null;
				
				st = conn.createStatement();
				st.executeUpdate("drop database " + quoteIdentifier(getDatabaseName()) + ";");
				
				conn.close();
				conn = null;
				
				st.close();
				st = null;
			}
			catch (Exception e)
			{
				System.err.println("deleteDatabase()" + e);
				return false;
			}
			finally
			{
				Utilities.closeThem(conn, st);
			}
			return true;
		}
		
		/**
		 * Reads lines up to the closing database tag and takes the name from the name element's
		 * value attribute. Each table element is handed to the read of a throwaway TableNode with
		 * no parent; nothing is added as a child.
		 */
		void read(BufferedReader in)
		{
			String line;
			try
			{
				while ((line = in.readLine()) != null)
				{
					if (line.indexOf("</database>") != -1)
						return;
					else
					if (line.indexOf("<name") != -1)
						database = Utilities.pullOut("value", line);
					else
					if (line.indexOf("<table") != -1)
						new TableNode(null, "").read(in);
				}
			} catch (Exception e)
			{
				Utilities.showExceptionMessage(e, getClient());
			}		
		}
		
		/**
		 * Writes only the name element; table children are not written.
		 */
		protected void write(FileWriter out)
		{
			try
			{
				out.write("    <database>\n");
				out.write("      <name value=\"" + database + "\">\n");
				out.write("    </database>\n");
			} catch (Exception e)
			{
				Utilities.showExceptionMessage(e, getClient());
			}	
		}
		
		
		public HostNode getHostNode()
		{
			return this.hostNode;
		}
		
		/**
		 * Each call asks the host for a new connection for this database; the caller closes it.
		 */
		public Connection getConnection()
		{
			return getHostNode().getConnection(getDatabaseName());
		}
		
		/**
		 * Case-insensitive match on the table name, so "Orders" finds a node named "orders". Null
		 * gives null, and children that are not tables are skipped.
		 */
		public TableNode lookupTableName(String tableName)
		{
			if (tableName == null)
				return null;
			
			int len = getChildCount();
			for (int i = 0; i < len; i++)
			{
				TreeNode node = this.getChildAt(i);
				
				if (node instanceof TableNode)
				{
					if (tableName.equalsIgnoreCase(((TableNode)node).getTableName()))
						return ((TableNode)node);
				}
			}
			return null;
		}
		
		/*
		 *	Copies the rows selected by query from databaseNode
		 *	into newTable of this database, column by column
		 *	using the ResultSet's metadata.
		 */
		public boolean loadMySQLData(String newTable, DatabaseNode databaseNode, String query) 
		{
			// Source and destination each get a connection from their own host, so this works
			// across hosts.
			Connection sourceConn = null;
			Connection destConn = null;
			Statement sourceSt = null;
			PreparedStatement destSt = null;
			ResultSet rs = null;
			
			boolean success = true;
			
			try
			{
				sourceConn = databaseNode.getHostNode().getConnection(databaseNode.getDatabaseName());
				sourceSt = sourceConn.createStatement();
				
				destConn = getHostNode().getConnection(getDatabaseName());
				
				rs = sourceSt.executeQuery(query);

				int numCols = rs.getMetaData().getColumnCount();
				
				// Example: three columns give "insert into `t` values(?,?,?);".
				StringBuffer buf = new StringBuffer("insert into " + quoteIdentifier(newTable) + " values(");
				boolean first = true;
				
				for (int idx = 1; idx <= numCols; idx++)
				{
					if (!first) buf.append(",");
					first = false;
					
					buf.append("?");
				}
				buf.append(");");
				destSt = destConn.prepareStatement(buf.toString());
				
				while (rs.next())
				{
					// Every column is read and bound as a string, whatever its type.
					for (int idx = 1; idx <= numCols; idx++)
						destSt.setString(idx, rs.getString(idx));
					
					// One executeUpdate per source row.
					destSt.executeUpdate();
				}
			}
			catch (Exception e)
			{
				Utilities.showExceptionMessage(e, getClient());
				return false;
			}
			finally
			{
				Utilities.closeThem(sourceConn, sourceSt, rs);
				Utilities.closeThem(destConn, destSt);
			}
			return success;
		}
		
		public boolean checkForClipboardTables()
		{
			//------------------------------------------------------
			// Check whether the system clipboard holds tables that
			// can be pasted into this database.
			//------------------------------------------------------
			Transferable trans = getClient().getToolkit().getSystemClipboard().getContents(this);
			// No clipboard contents means nothing to paste.
			if (trans == null)
				return false;
			
			try
			{
				// Only matters whether the data can be obtained in this flavor; the data itself is
				// discarded.
				trans.getTransferData(EntranceTransfer.entranceTablesFlavor);
				return true;
			} catch(Exception e)
			{
				return false;
			}
		}
		
		/**
		 * Runs on its own thread and blocks on this object's monitor until setPasteFinished(true)
		 * notifies it. It then refreshes the client on the event thread and disposes the busy-copy
		 * dialog. Looping on the flag guards against wakeups that come before the flag is set.
		 */
		synchronized void doWhenFinished()
		{
			while (finished != true)
				try
				{
					wait();
				} catch(Exception e)
				{
					Utilities.showExceptionMessage(e, getClient());
				}

			// Swing work is posted to the event thread because this method runs on a background
			// thread.
			SwingUtilities.invokeLater(new Runnable()
										{
											public void run()
											{
												getClient().refreshAction();
												if (dlg != null)
												{
													dlg.setVisible(false);
													dlg.dispose();
													dlg = null;
												}
											}
										});
		}
		
		/**
		 * notifyAll wakes the waiting thread so it checks the flag again.
		 */
		synchronized void setPasteFinished(boolean finished)
		{
			this.finished = finished;
			notifyAll();
		}
		
		/**
		 * Resets the flag, starts a paste thread and a waiting thread, then shows the busy dialog.
		 * The copy runs off the event thread, so the dialog can be shown while it works. The
		 * waiting thread hides the dialog once the paste thread sets the flag.
		 */
		void pasteToTreePanel()
		{
			// Reset first, so a flag left true by an earlier paste does not end the wait at once.
			setPasteFinished(false);
			
			Runnable runner = new Runnable()
								{
									public void run()
									{
										Transferable trans = getClient().getToolkit().getSystemClipboard().getContents(this);
										
										// 1 = copy
										pasteEntranceTables(trans, 1);
										
										setPasteFinished(true);	// causes wait in doWhenFinished to stop.
									}
								};
			
			Runnable finish = new Runnable()
								{
									public void run()
									{
										doWhenFinished();
									}
								};

			new Thread(runner).start();
			new Thread(finish).start();
			
			// The field is assigned only after both threads have started; doWhenFinished checks it
			// for null.
			dlg = new BusyCopyingDlg(getClient(), true);
			dlg.setVisible(true);
		}

		/**
		 * Each entry is a String array. Its first two items name the source host and database for
		 * the tree lookup, the third the table and the fourth the kind. TABLE entries are copied
		 * one at a time into this database; DATABASE entries are only looked up. A missing
		 * database stops the remaining entries. The action value goes to pasteTable, where 2 also
		 * drops the source.
		 */
		private void pasteEntranceTables(Transferable trans, int action)
		{
			Object contents;
			
			if (trans == null)
				return;
			
			try
			{
				// "contents" is an ArrayList of String[]
				contents = trans.getTransferData(EntranceTransfer.entranceTablesFlavor);
				if (contents != null)
				{
					// Cycle through ArrayList:
					for (int size = 0; size < ((ArrayList)contents).size(); size++)
					{
						// Get the String[] from each ArrayList element:
						String entranceTables[] = (String[])((ArrayList)contents).get(size);
						if (entranceTables[3].startsWith("TABLE"))
						{
							DatabaseNode databaseNode = getClient().getTreePanel().lookupHostAndDatabase(entranceTables[0], entranceTables[1]);
							if (databaseNode != null)
							{
								// The dropping dialog is set only by drop; until one has been set,
								// no progress message is shown.
								if (getBusyDlg() != null)
									getBusyDlg().setMessage("Copying \"" + entranceTables[2] + "\"");
								pasteTable(databaseNode, entranceTables[2], action);
							}
							else
							{
								System.err.println("DatabaseNode.pasteEntranceTables():  No database?");
								return;
							}
						} // if TABLE
						else if (entranceTables[3].startsWith("DATABASE"))
						{
							DatabaseNode sourceDatabaseNode = getClient().getTreePanel().lookupHostAndDatabase(entranceTables[0], entranceTables[1]);
							if (sourceDatabaseNode == null)
							{
								System.err.println("DatabaseNode.pasteEntranceTables():  No database?");
								return;
							}
						}
					}
				}
			} catch(UnsupportedFlavorException ufe)
			{
				// Nothing usable on the clipboard.
			} catch(Exception e)
			{
				Utilities.showExceptionMessage(e, getClient());
			}				
		}
		
		/**
		 * Runs the query on a new connection for this database and returns its text result through
		 * Utilities.
		 */
		String getShowResults(String query)
		{
			return Utilities.getShowResults(getConnection(), query);
		}
		
		/*
		 * Copies the table sourceTableName from the given database node
		 * into this database.  An action of 2 (move) also drops the
		 * source table when both databases are on the same host.
		 */
		public boolean pasteTable(DatabaseNode destinationDatabaseNode, String sourceTableName, int action)
		{
			// The node passed in is the source of the copy and this node is the destination. The
			// result stays true unless the cross-host row copy or the overwrite swap fails.
			boolean actionSucceeded = true;
			
			Connection connection = null;
			Statement st = null;
			
			// Copying a table onto itself is refused with false.
			if (isTheSameDB(destinationDatabaseNode))
			{
				return false;
			}
			
			boolean overwrite = false;
			
			try
			{
				// Read from the source database; the statement's table name is cut off below.
				String createTableString = destinationDatabaseNode.getShowResults("show create table " + quoteIdentifier(sourceTableName) + ";");
				
				//-------------------------------------------------------------------------
				// Destination should be "this":
				//-------------------------------------------------------------------------
				String newTableName = sourceTableName;
				int idx = 2;
				// Stop gives false. No skips this table but reports success, so the caller goes on
				// to the next one. Any other answer copies under a free name and swaps the copy in
				// later.
				if (lookupTableName(newTableName) != null)
				{
					OverWriteDlg overWriteDlg = new OverWriteDlg(getClient());
					overWriteDlg.setMessage("Table \"" + newTableName + "\" exists.  Overwrite it?");
					overWriteDlg.setVisible(true);
					
					if (overWriteDlg.isStop())
					{
						return false;
						
					} else if (overWriteDlg.isNo())
					{
						return true;
					}
					else
					{
						overwrite = true;
						
						//----------------------------------------------------------
						// Copy into a free temporary name first; it replaces the
						// existing table once the copy has succeeded.
						//----------------------------------------------------------
						while (lookupTableName(newTableName) != null)
						{
							// Example: when "orders" exists, tries "orders_2", then "orders_3",
							// until lookupTableName finds no node.
							newTableName = sourceTableName + "_" + idx++;
						}
					}
				}

				connection = getHostNode().getConnection(getDatabaseName());
				
				st = connection.createStatement();
				
				// Keeps what follows the first occurrence of the source name plus one more
				// character. Example: in "CREATE TABLE `t1` (id int)", t1 is at index 14, so the
				// cut starts at 14+2+1=17 and leaves " (id int)" to follow the new quoted name.
				String ctsFormatted = createTableString.substring(createTableString.indexOf(sourceTableName) + sourceTableName.length() + 1);
		
				st.executeUpdate("create table " + quoteIdentifier(newTableName) + " " + ctsFormatted);
				
				String query = "select * from " + quoteIdentifier(sourceTableName) + ";";
				
				if (isTheSameDB(destinationDatabaseNode))
				{
					st.executeUpdate("insert into " + quoteIdentifier(newTableName) + "\n" +
										" select * from " + quoteIdentifier(sourceTableName) + ";");
					if (action == 2)
						destinationDatabaseNode.deleteTable(sourceTableName);
				}
				else
				{
					// If there's a connection with the same host, you can use the above syntax:
					if (getHostNode().isTheSameHost(destinationDatabaseNode.getHostNode()))
					{
						// The source database is named in the query because this statement runs on
						// the destination's connection.
						st.executeUpdate("insert into " + quoteIdentifier(newTableName) + "\n" +
											" select * from " + quoteIdentifier(destinationDatabaseNode.getDatabaseName()) + "." + quoteIdentifier(sourceTableName) + ";");
						if (action == 2)
							destinationDatabaseNode.deleteTable(sourceTableName);
					}
					else
					{
						// On a different host, rows are pulled over a source connection and
						// inserted one by one.
						actionSucceeded = loadMySQLData(newTableName, destinationDatabaseNode, query);
					}
				}
				
				//----------------------------------------------------------------------
				// Only replace the existing table once the copy has SUCCEEDED.
				//----------------------------------------------------------------------
				if (actionSucceeded && overwrite)
				{
					// Drops the old table in this database and renames the copy to its name; &&
					// skips the rename if the drop fails.
					actionSucceeded = deleteTable(sourceTableName)
							&& renameTable(newTableName, sourceTableName);
				}

				getClient().getTreePanel().refreshTree();
				getClient().getTreePanel().update();

			}
			catch (Exception e)
			{
				// Any exception, including one from the dialogs, gives false after a message and a
				// line on standard error.
				Utilities.showMessage("Entrance Error", "DatabaseNode.pasteTable():  Copy failed (Move or copy interupted).", 
									  getClient());
				System.err.println("DatabaseNode.pasteTable():  Copy failed.  " + e);
				return false;
			}
			finally
			{
				Utilities.closeThem(connection, st);
			}
			
			return actionSucceeded;
		}

		private static String quoteIdentifier(String name)
		{
			// Wraps the name in backticks and doubles any embedded backtick, so a`b becomes
			// `a``b`; used for the identifiers in the SQL built here.
			return "`" + name.replace("`", "``") + "`";
		}

		public boolean isTheSameDB(DatabaseNode destinationDatabaseNode)
		{
			// True when the host's own test says the host is the same and the database names are
			// equal, case-sensitively.
			return (getHostNode().isTheSameHost(destinationDatabaseNode.getHostNode())) && getDatabaseName().equals(destinationDatabaseNode.getDatabaseName());
		}
		//------------------------------------------
		// Stuff to support putting out busy dialog:
		//------------------------------------------
		private BusyDroppingDlg busyDlg;
		/**
		 * Synchronized because the worker thread reads the dialog while the event thread sets it.
		 */
		private synchronized void setBusyDlg(BusyDroppingDlg dlg)
		{
			busyDlg = dlg;
		}

		private synchronized BusyDroppingDlg getBusyDlg()
		{
			return busyDlg;
		}
		
		/**
		 * When the flavor is supported, runs pasteEntranceTables on a SwingWorker2 and shows the
		 * dropping dialog meanwhile; finished hides and disposes it. Action 1 is labelled copying
		 * and any other value moving.
		 */
		public void drop(DropTargetDropEvent event, final int action)
		{
			if (event.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor))
			{
				final Transferable trans = event.getTransferable();
				if (trans == null)
				{
					System.err.println("pasteFiles():  transferable is null?");
					return;
				}
				
				SwingWorker2 worker = new SwingWorker2()
				{
					public Integer construct()
					{
						DatabaseNode.this.pasteEntranceTables(trans, action);
						return 0;
					}
					
					public void finished()
					{
						try
						{
							DatabaseNode.this.getBusyDlg().setVisible(false);
							DatabaseNode.this.getBusyDlg().dispose();
						} catch (Exception e)
						{
							Utilities.showExceptionMessage(e, DatabaseNode.this.getClient());
						}
					}
				};
				
				// Stored before the worker starts, so pasteEntranceTables can post progress
				// messages to it.
				setBusyDlg(new BusyDroppingDlg(getClient(), worker));
				worker.start();
				getBusyDlg().setMessage(action == 1 ? "Copying tables..." : "Moving tables...");
				getBusyDlg().setVisible(true);
			}
			else
			{
				System.err.println("drop() - entranceTablesFlavor is not available?");
			}
		}
		
		/**
		 * Both overloads accept only the entrance tables flavor.
		 */
		public boolean canDrop(DropTargetDropEvent event)
		{
			return event.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor);
		}
		
		public boolean canDrop(DropTargetDragEvent event)
		{
			return event.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor);
		}
		
		/**
		 * Back to epoch zero, so the next refresh reloads, since no update time can be before
		 * zero.
		 */
		public void resetTime()
		{
			this.lastModified = new Timestamp(0);
		}
	}
