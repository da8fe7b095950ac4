/*
 * Represents one database of a host in the browser tree and keeps its children, one TableNode per
 * table, in step with the server. refresh reads MySQL table status to skip work when no table
 * changed, then lists the tables anew. Table rename, drop and copy run SQL through connections
 * taken from the owning HostNode and closed after use. Copying tables, by clipboard paste or by
 * drag and drop, goes through pasteEntranceTables, which calls pasteTable for each table. Both
 * paste paths run the work off the event thread and close a busy dialog when done.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.BusyCopyingDlg;
import com.dralano.entrance.dialogs.BusyDroppingDlg;
import com.dralano.entrance.dialogs.OverWriteDlg;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/** 
 * When you create a DatabaseNode it doesn't electronically exists.  It will
 * match up with a database on the server and the in memory tree will get
 * updated to reflect the server.
 */
public class DatabaseNode extends BrowserTreeNode {

   /**
    * Owning host; it supplies connections, the client window and the host's currently selected
    * database.
    */
   private HostNode hostNode;
   private boolean connected = false;
   private String database;

   /**
    * Newest table update time seen by the last full refresh. The epoch start means none has been
    * seen yet, so the next refresh reloads; resetTime puts it back to that value.
    */
   Timestamp lastModified = new Timestamp(0L);

   private final Icon databaseIcon = new ImageIcon(getClass().getResource("/images/database.png"));
   private final Icon inUseIcon    = new ImageIcon(getClass().getResource("/images/database-inuse.png"));

   /**
    * Copy dialog and completion flag shared between the threads started by pasteToTreePanel.
    * finished is read and written only inside synchronized methods that wait and notify on this
    * node.
    */
   BusyCopyingDlg dlg;
   boolean finished;
   
   /**
    * Progress dialog for drops, set and read through synchronized accessors because both the
    * worker thread and the event thread use it. It is null during a clipboard paste, so no
    * per-table messages are shown then.
    */
   private BusyDroppingDlg busyDlg;
   
   public DatabaseNode(HostNode hostNode, String database) {
      super(database);
   
      this.database = database;
      this.hostNode = hostNode;
   }
   
   public void setConnected(boolean connected) {
      this.connected = connected;
   }
   public boolean isConnected() { return connected; }
   
   public String toString() { return database; }

   /** 
    * Refresh the node with the server.  If the timestamp is the same
    * as the last time done, the refresh will be avoided.  In other
    * words when nothing has changed in any of the tables, refreshing
    * is avoided.
    */
   public void refresh() {
      // Takes a connection to this database from the host, lets refresh(Connection) use it, then
      // closes it; the overload never closes the connection it is given.
      Connection connection = getConnection();
      refresh(connection);
      Utilities.closeConnection(connection);
   }

   /** 
    * Refresh the node with the server.  If the timestamp is the same
    * as the last time done, the refresh will be avoided.  In other
    * words when nothing has changed in any of the tables, refreshing
    * is avoided.
    */
   public void refresh(Connection connection) {
      ResultSet resultSet = null;
      Statement statement = null;
      // A null connection leaves the children unchanged.
      if (connection == null) return;
   
      try {
         statement = connection.createStatement();
         Timestamp maxTime = new Timestamp(0L);

         // Check for the top modified table to avoid full refresh if we have
         // already done one!
         try {
            // Column 13 of MySQL's SHOW TABLE STATUS is Update_time. The loop keeps the latest
            // non-null value and skips tables that report none.
            resultSet = statement.executeQuery("SHOW TABLE STATUS FROM `" + database + "`" );
            resultSet.beforeFirst();
            while (resultSet.next()) {
               Timestamp time = resultSet.getTimestamp(13);
               if (time == null) continue;
               if (time.after(maxTime)) {
                  maxTime = time;
               }
            }
            Utilities.closeThem(null, null, resultSet);
         
            // Skips the reload only when the newest update is strictly earlier than lastModified.
            // With lastModified at 10:00, a newest update of 09:00 returns here, while 10:00 or
            // later lists the tables again.
            if (maxTime.before(lastModified)) {
               return;
            }
         }
         catch (Exception ex) {
            System.err.println("DatabaseNode.refresh():  SHOW TABLE STATUS failed.");
            return;
         }
      
         try {
            // Selects this database on the connection so that the unqualified SHOW TABLES below
            // lists its tables.
            statement.executeUpdate("use `" + database + "`;");
         }
         catch (Exception ex) {
            Utilities.showMessage("DatabaseNode Refresh",
                     "\"USE " + database + "\" failed.", getClient());
            return;
         }
         resultSet = statement.executeQuery("show tables;");
         // Children are rebuilt from scratch, so tables dropped on the server disappear from the
         // tree.
         removeAllChildren();
         while (resultSet.next()) {
            add(new TableNode(this, resultSet.getString(1)));
         }
         // Recorded only after the whole list was read, so a failure midway keeps the old time and
         // the next refresh reloads.
         lastModified = maxTime;
      }
      catch (Exception ex) {
         // On any failure while listing, the node shows no tables rather than a partial list.
         removeAllChildren();
      }
      finally {
         Utilities.closeThem(null, statement, resultSet);
      }
   }

   protected JavaClient getClient() { return hostNode.getClient(); }

   /**
    * Shows the in-use icon only when the host is connected and this is the host's selected
    * database.
    */
   protected Icon getIcon() {
      if (hostNode.getDatabaseName().equals(database) &&
               hostNode.isConnected())
         return inUseIcon;
      else
         return databaseIcon;
   }

   public String getDatabaseName() { return database; }

   /**
    * Offers Connect or Disconnect according to the connected flag, plus an item that makes this
    * database the host's default. Each action then updates the status bar and repaints the tree.
    */
   protected void doPopup(MouseEvent evt) {
      DatabaseNode myself = this;
      JPopupMenu popup = new JPopupMenu();
      AbstractAction action;
      if (connected)
         action = new AbstractAction("Disconnect") {
            public void actionPerformed(ActionEvent evt) {
               refresh(null);
               setConnected(false);
               if (hostNode.getDatabaseName().equals(getDatabaseName()))
                  hostNode.setConnected(false);
               getClient().updateLeftStatus();
               getClient().treePanel.getTree().updateUI();
            }
         }
         ;
      else
         action = new AbstractAction("Connect") {
            public void actionPerformed(ActionEvent evt) {
               connectThisNode();
            }
         }
         ;
      popup.add(action);
      popup.add(new AbstractAction("Use \"" + myself.toString() + "\" by default") {
         public void actionPerformed(ActionEvent evt) {
            hostNode.setDatabase(getDatabaseName());
            getClient().updateLeftStatus();
            getClient().treePanel.getTree().updateUI();
         }
      }
            );
      popup.show(evt.getComponent(), evt.getX(), evt.getY());
   }

   /** Call hostNode.youMustBeConnected().  If we are not connected then a dialog will be shown so
    * that the user can get connected.  This host will be set as the database name and an attempt to
    * connect will be made.
    */
   public Connection youMustBeConnected() {
      getHostNode().setDatabase(getDatabaseName());
      return getHostNode().youMustBeConnected();
   }

   public void connectThisNode() {
      // The host's database is switched before its connection is taken, so refresh lists this
      // database's tables.
      hostNode.setDatabase(database);
      refresh(hostNode.getConnection());
      getClient().updateLeftStatus();
      getClient().treePanel.getTree().updateUI();
   }

   /**
    * Returns true when the ALTER ran. Errors are shown to the user and give false.
    */
   public boolean renameTable(String oldName, String newName) {
      Connection connection = null;
      Statement statement = null;
      try {
         connection = getConnection();
         if (connection == null) return false;

         statement = connection.createStatement();
         statement.executeUpdate("alter table " + oldName + " rename to " + newName + ";");
         return true;
      }
      catch (Exception e) {
         Utilities.showExceptionMessage(e, getClient());
         return false;
      }
      finally {
         Utilities.closeThem(connection, statement, null);
      }
   }

   public boolean deleteTable(String tableName) {
      Connection connection = null;
      Statement statement = null;
      try {
         connection = getConnection();
         if (connection == null) return false;
      
         TableNode tableNode;
      
         statement = connection.createStatement();
      
         // The tree node is removed only after the DROP succeeds, and an open tab for the table is
         // closed first. A failed drop goes to the catch and returns false with the tree
         // untouched.
         statement.executeUpdate("drop table " + tableName + ";");
         if ((tableNode = lookupTableName(tableName)) != null) {
            if (tableNode.isOpen())
               tableNode.getTablePane().closeTab();
            remove(tableNode);
         }
         return true;
      }
      catch (Exception e) {
         return false;
      }
      finally {
         Utilities.closeThem(connection, statement);
      }
   }

   public boolean deleteDatabase() {
      HostNode hostNode = getHostNode();
      Connection connection = null;
      Statement statement = null;
      try {
         // The connection is opened through the host using this database's own name.
         connection = hostNode.getConnection(getDatabaseName());
         if (connection == null) return false;
      
         statement = connection.createStatement();
         statement.executeUpdate("drop database `" + getDatabaseName() + "`;");
         return true;
      }
      catch (SQLException e) {
         Utilities.showMessage("SQL Exception", "deleteDatabase()" + e.getMessage(), getClient());
         return false;
      }
      finally {
         Utilities.closeThem(connection, statement);
      }
   }

   /**
    * Reads this node's element from a saved file, line by line, until end of input or the closing
    * database tag. A name line sets the database name from its value attribute. A table line hands
    * the reader to a new TableNode with no parent, which consumes that table's lines without
    * adding a child here.
    */
   void read(java.io.BufferedReader reader) {
      try {
         String buf;
      
         while (true) {
            buf = reader.readLine();
            if (buf == null) return;
            if (buf.indexOf("</database>") != -1) return;
            if (buf.indexOf("<name") != -1) {
               database = Utilities.pullOut("value", buf);
            }
            else if (buf.indexOf("<table") != -1) {
               new TableNode(null, "").read(reader);
            }
         }
      }
      catch (Exception e) {
         Utilities.showExceptionMessage(e, getClient());
      }
   }

   /**
    * Writes only the name element; no tables are saved with the database.
    */
   protected void write(java.io.FileWriter writer) {
      try {
         writer.write("    <database>\n");
         writer.write("      <name value=\"" + database + "\">\n");
      
         writer.write("    </database>\n");
      }
      catch (Exception e) {
         Utilities.showExceptionMessage(e, getClient());
      }
   }

   public HostNode getHostNode() { return hostNode; }

   public Connection getConnection() {
      return getHostNode().getConnection(getDatabaseName());
   }

   /**
    * Matches table names ignoring case and returns the first TableNode found. Children that are
    * not tables are skipped, and a null name gives null.
    */
   public TableNode lookupTableName(String tableName) {
      if (tableName == null) return null;
   
      int cc = getChildCount();
      for (int i = 0; i < cc; i++) {
         TreeNode treeNode = getChildAt(i);
         if (treeNode instanceof TableNode)
            if (tableName.equalsIgnoreCase(((TableNode) treeNode).getTableName()))
               return (TableNode) treeNode;
      }
      return null;
   }

   /**
    * Copies rows between servers: it runs sql on the source connection and sends one INSERT per
    * row into tableName on this database. Each value is sent as a quoted string literal, and the
    * server converts the types. If any step fails, the error is shown and the method returns
    * false; rows already inserted stay in place.
    */
   public boolean loadMySQLData(String tableName, DatabaseNode sourceNode, String sql) {
      Connection destinationConnection = null;
      Connection sourceConnection = null;
      Statement destinationStatement = null;
      Statement sourceStatement = null;
      ResultSet sourceRs = null;
      // Start optimistic!
      boolean success = true;
   
      try {
         sourceConnection = sourceNode.getHostNode().getConnection(sourceNode.getDatabaseName());
         sourceStatement = sourceConnection.createStatement();
      
         destinationConnection = getHostNode().getConnection(getDatabaseName());
         destinationStatement = destinationConnection.createStatement();
      
         int columnCount;
         int counter = 1;
      
         sourceRs = sourceStatement.executeQuery(sql);
         columnCount = sourceRs.getMetaData().getColumnCount();
      
         while (sourceRs.next()) {
            StringBuffer buff = new StringBuffer("insert into " + tableName + " values(");
            boolean firstTime = true;
            for (int col = 1; col <= columnCount; col++) {
               if (!firstTime) buff.append(",");
               firstTime = false;
               String value = sourceRs.getString(col);
               // SQL NULL stays NULL instead of becoming an empty string.
               if (value == null) {
                  buff.append("NULL");
                  continue;
               }
               buff.append("'");
               // Escape the value so it stays inside its quotes
               buff.append(value.replace("\\", "\\\\").replace("'", "''"));
               buff.append("'");
            }
            buff.append(");");
            destinationStatement.executeUpdate(buff.toString());
         }
      }
      catch (Exception e) {
         Utilities.showExceptionMessage(e, getClient());
         return false;
      }
      finally {
         // Each side's connection, statement and result set are closed separately, even when the
         // copy failed.
         Utilities.closeThem(sourceConnection, sourceStatement, sourceRs);
         Utilities.closeThem(destinationConnection, destinationStatement);
      }
      return success;
   }

   /**
    * True only when the system clipboard holds data in the tables flavor. getTransferData throws
    * otherwise, and that gives false.
    */
   public boolean checkForClipboardTables() {
      Clipboard clipBoard = getClient().getToolkit().getSystemClipboard();
      Transferable tr = clipBoard.getContents(this);
      if (tr == null) return false;
      try {
         tr.getTransferData(EntranceTransfer.entranceTablesFlavor);
         return true;
      }
      catch (Exception e) {
         return false;
      }
   }

   /**
    * Runs on the waiter thread from pasteToTreePanel. It blocks until setPasteFinished(true)
    * notifies, then, on the event thread, refreshes the client and closes the copy dialog. The
    * null check covers dlg not being assigned yet or already closed, since dlg is set only after
    * both threads start.
    */
   synchronized void doWhenFinished() {
      while (!finished) {
         try {
            wait();
         }
         catch (Exception ex) {
            Utilities.showExceptionMessage(ex, getClient());
         }
      }
      // When we are done we just refresh the view!
      SwingUtilities.invokeLater(
         new Runnable() {
            public void run() {
               getClient().refreshAction();
               if (dlg == null) return;
               dlg.setVisible(false);
               dlg.dispose();
               dlg = null;
            }
         });
   }

   /**
    * Sets the flag and wakes every thread waiting in doWhenFinished.
    */
   synchronized void setPasteFinished(boolean b) {
      finished = b;
      notifyAll();
   }

   /**
    * Clipboard paste. It resets the handshake and starts two threads: one pastes the clipboard
    * tables as copies (mode 1) and then signals finished, the other waits for that signal. The
    * calling thread then shows the copy dialog.
    */
   void pasteToTreePanel() {
      setPasteFinished(false);
      setBusyDlg(null);
   
      Runnable execute = new Runnable() {
         public void run() {
            java.awt.datatransfer.Clipboard clipBoard = getClient().getToolkit().getSystemClipboard();
            Transferable tr = clipBoard.getContents(this);
            DatabaseNode.this.pasteEntranceTables(tr, 1);
            DatabaseNode.this.setPasteFinished(true);
         }
      }
      ;
   
      Runnable waiter = new Runnable() {
         public void run() {
            doWhenFinished();
         }
      }
      ;
   
      new Thread(execute).start();
      new Thread(waiter).start();
      dlg = new BusyCopyingDlg(getClient(), true);
      dlg.setVisible(true);
   }

   /**
    * Each list entry holds host, database, table name and kind, in that order. TABLE entries are
    * copied from that source database through pasteTable, while DATABASE entries are only checked
    * to exist. A missing source database ends the whole loop, and later entries are not processed.
    */
   private void pasteEntranceTables(Transferable transferable, int dropMode) {
      if (transferable == null) return;
   
      try {
         @SuppressWarnings("unchecked")
         ArrayList<String[]> list = (ArrayList<String[]>) transferable.getTransferData(EntranceTransfer.entranceTablesFlavor);
         if (list != null) {
            for (int i = 0; i < list.size(); i++) {
               String[] a = list.get(i);
               // Table
               if (a[3].startsWith("TABLE")) {
               
                  DatabaseNode databaseNode = getClient().getTreePanel().lookupHostAndDatabase(a[0], a[1]);
                  if (databaseNode == null) {
                     System.err.println("DatabaseNode.pasteEntranceTables():  No database?");
                     return;
                  }
                  BusyDroppingDlg busy = getBusyDlg();
                  if (busy != null)
                     busy.setMessage("Copying \"" + a[2] + "\"");
               
                  pasteTable(databaseNode, a[2], dropMode);
               }
               // Database
               else if (a[3].startsWith("DATABASE")) {
               
                  if ((getClient().getTreePanel().lookupHostAndDatabase(a[0], a[1])) == null) {
                     System.err.println("DatabaseNode.pasteEntranceTables():  No database?");
                     return;
                  }
               }
            }
         }
      }
      catch (UnsupportedFlavorException e) {
      }
      catch (Exception e) {
         Utilities.showExceptionMessage(e, getClient());
      }
   }

   String getShowResults(String sql) {
      return Utilities.getShowResults(getConnection(), sql);
   }

   /**
    * Copies tableName from sourceNode into this database; dropMode 2 also drops the source table
    * afterwards, which makes it a move. Returns false when the source is this same database, when
    * the user presses stop in the overwrite dialog, or on failure. A No from that dialog returns
    * true with nothing copied.
    */
   public boolean pasteTable(DatabaseNode sourceNode, String tableName, int dropMode) {
      // For this to work first we copy the schema, then move the data, then
      // remove the source table to avoid the possibility of duping the tables.
      boolean success = true;
      Connection destinationConnection = null;
      Statement destinationStatement = null;
      // Can't paste in same DB without that we know of.  Perhaps someday
      if (isTheSameDB(sourceNode)) return false;
   
      try {
         String result = sourceNode.getShowResults("show create table " + tableName + ";");

         String sql;
         
         int count = 2;
         boolean needToRename = false;
         String newName = tableName;
         // When the name is taken and the user agrees to overwrite, the copy first goes to a free
         // name. For orders, with orders and orders_2 present, newName becomes orders_3. After the
         // data is copied, the old table is dropped and the copy is renamed back.
         if (lookupTableName(newName) != null) {
            OverWriteDlg dlg = new OverWriteDlg(getClient());
            dlg.setMessage("Table \"" + newName + "\" exists.  Overwrite it?");
            dlg.setVisible(true);
            // User hit stop.
            if (dlg.isStop()) return false;
            // User hit no
            if (dlg.isNo()) return true;
            needToRename = true;
            while (lookupTableName(newName) != null)
               newName = tableName + "_" + count++;
         }

         // Keeps the CREATE TABLE text after the first place the table name appears and the one
         // character after it, the closing backtick, so the column list can be reused under
         // newName. For ...`orders` (id int) this leaves " (id int)".
         String temp = result.substring(result.indexOf(tableName) + tableName.length() + 1);
         String pasteStatement = "create table `" + newName + "` " + temp;
         destinationConnection = getHostNode().getConnection(getDatabaseName());
         destinationStatement = destinationConnection.createStatement();
         destinationStatement.executeUpdate(pasteStatement);

         sql = "select * from " + tableName + ";";
      
         // Got the schema, now to the data
         if (isTheSameDB(sourceNode)) {
            sql = "insert into " + newName +
                     "\n select * from " + tableName + ";";
            destinationStatement.executeUpdate(sql);
            if (dropMode == 2)
               sourceNode.deleteTable(tableName);
         }
         // Same server, different database
         else if (getHostNode().isTheSameHost(sourceNode.getHostNode())) {
            sql = "insert into " + newName +
                     "\n select * from `" + sourceNode.getDatabaseName() + "`.`" + tableName + "`;";
            destinationStatement.executeUpdate(sql);
            if (dropMode == 2) {
               sourceNode.deleteTable(tableName);
            }
         }
         else {
            // Different servers: rows pass through this client by way of loadMySQLData, using the
            // plain select built above on the source connection.
            success = loadMySQLData(newName, sourceNode, sql);
            if (success && dropMode == 2)
               sourceNode.deleteTable(tableName);
         }
      
         // Replace the existing table with the copy
         if (success && needToRename) {
            // renameTable runs only if deleteTable succeeded, through the short-circuit &&.
            success = deleteTable(tableName) && renameTable(newName, tableName);
         }
      
         // The tree is refreshed after every completed copy, including each table of a multi-table
         // paste.
         getClient().getTreePanel().refreshTree();
         getClient().getTreePanel().update();
      }
      catch (Exception ex) {
         Utilities.showMessage("Entrance Error",
                  "DatabaseNode.pasteTable():  Copy failed (Move or copy interupted).",
                  getClient());
         System.err.println("DatabaseNode.pasteTable():  Copy failed.  " + ex);
         return false;
      }
      finally {
         Utilities.closeThem(destinationConnection, destinationStatement);
      }
   
      return success;
   }

   /**
    * Uses the host's own same-host test plus an exact, case-sensitive match of the database names.
    */
   public boolean isTheSameDB(DatabaseNode sourceNode) {
      return getHostNode().isTheSameHost(sourceNode.getHostNode()) &&
               getDatabaseName().equals(sourceNode.getDatabaseName());
   }

   private synchronized void setBusyDlg(BusyDroppingDlg dlg) { this.busyDlg = dlg; }

   private synchronized BusyDroppingDlg getBusyDlg() {return busyDlg; }

   /**
    * Drag-and-drop paste. It runs pasteEntranceTables on a SwingWorker2 with copyOrMove as the
    * drop mode, 1 for copy and 2 for move, and the worker's finished step hides the busy dialog.
    */
   public void drop(final DropTargetDropEvent evt, final int copyOrMove) {
      if (!evt.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor)) {
         System.err.println("drop() - entranceTablesFlavor is not available?");
         return;
      }
      final Transferable transferable = evt.getTransferable();
      if (transferable == null) {
         System.err.println("pasteFiles():  transferable is null?");
         return;
      }
   
      SwingWorker2 worker = new SwingWorker2() {
         @Override
         public Integer construct() {
            pasteEntranceTables(transferable, copyOrMove);
            return 0;
         }
      
         @Override
         public void finished() {
            try {
               getBusyDlg().setVisible(false);
               getBusyDlg().dispose();
            }
            catch (Exception ex) {
               Utilities.showExceptionMessage(ex, getClient());
            }
         }
      };
      // The dialog is stored before the worker starts, so pasteEntranceTables can post per-table
      // messages to it.
      setBusyDlg(new BusyDroppingDlg(getClient(), worker));

      worker.start();
   
      getBusyDlg().setMessage((copyOrMove == 1) ? "Copying tables..." : "Moving tables...");
      getBusyDlg().setVisible(true);
   }

   /**
    * Both drag-over and drop accept only the tables flavor.
    */
   @Override
   public boolean canDrop(DropTargetDropEvent evt) {
      return evt.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor);
   }

   @Override
   public boolean canDrop(DropTargetDragEvent evt) {
      return evt.isDataFlavorSupported(EntranceTransfer.entranceTablesFlavor);
   }

   @Override
   public void resetTime() {
      lastModified = new Timestamp(0L);
   }

}
