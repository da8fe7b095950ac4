/*
 * Shows one database table's rows in a Swing JTable backed by a ResultSetModel, with popup menus
 * on cells and headers for column edits, row deletion, sorting, SQL generation and charts. The
 * displayed query comes from getSQL, which joins the table name with two pieces of mutable state:
 * matchPattern, which becomes a LIKE-over-every-column restriction or is used verbatim when it
 * starts with "where", and sortString, an order-by clause. Sort actions only change sortString, so
 * refreshTable must follow to re-run the query and re-size the columns. Schema and row changes
 * each fetch a connection from the database node, run statements with backquoted identifiers,
 * close it and refresh. The constructor opens the pane's own connection and statement, which
 * close() releases together with the model.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.ChangeColumnTypeDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.HistogramHelper;
import com.dralano.entrance.dialogs.MakeALineDlg;
import com.dralano.entrance.dialogs.MakeAnXYChartDlg;
import com.dralano.entrance.dialogs.RenameColumnDlg;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/*
 * A pane on which a table appears.  
 * 
 */

public class TablePane extends EntrancePane
{
  private final boolean        debug          = false;
  /**
   * Source of the table name, database name and every connection the pane uses.
   */
  private TableNode            tableNode;
  
  /**
   * Opened once in the constructor for this pane's database and released in close().
   */
  private Connection           con;
  /**
   * Stays null when no connection could be opened or createStatement failed.
   */
  private Statement            stmt;

  /**
   * Handed to the ResultSetModel only when refreshTable first creates it.
   */
  private int                  rowsToFetch;
  private EntranceTable        jTable;
  private JScrollPane          jScrollPane;
  /**
   * Created in the constructor and passed to the ResultSetModel.
   */
  private Report               report         = null;
  /*
   * The sortString holds the "order by ..." part of the query,
   * without any where clause:
   */
  private String               sortString         = "";
  /**
   * Empty means no restriction; set through setMatch and applied at the next refreshTable.
   */
  private String               matchPattern       = "";
  /**
   * Stamped at the start of every refreshTable and read back by getTimestamp.
   */
  Timestamp                    updateTime;
  /**
   * Null until the first refreshTable; after that the same model is reused through its refresh
   * method.
   */
  ResultSetModel               tableModel         = null;

  /**
   * The constructor reads these through getConcurrency and getType when it creates stmt, so
   * setting them afterwards does not change that statement.
   */
  private int                  rsConcurrency      = ResultSet.CONCUR_UPDATABLE;
  private int                  rsType             = ResultSet.TYPE_SCROLL_INSENSITIVE;

  /**
   * The "where" test runs on the trimmed, lower-cased pattern, but the untrimmed pattern is
   * returned. For example "WHERE id > 3" becomes " WHERE id > 3", and "smith" becomes a LIKE
   * clause.
   */
  public String getWhereClauseForMatchBox()
  {
    // Check if the user entered his own WHERE clause in the match box:
    if(getMatchPattern().trim().toLowerCase().startsWith("where"))
      return " " + getMatchPattern();
    else
      return getWhereClauseForMatchBox(true);
  }

  /**
   * Builds one LIKE term per displayed column and joins them with "or". Pattern "ab" on columns a
   * and b gives "\n    where \n      `a` like '%ab%'  or \n      `b` like '%ab%' ". An empty
   * pattern gives "" whatever the flag is.
   */
  public String getWhereClauseForMatchBox(boolean includeWhere)
  {
    if(getMatchPattern().length() > 0)
    {
      StringBuffer wh = new StringBuffer("");
      if(includeWhere)
        wh.append("\n    where ");
      
      // Column names come from the JTable, so the terms cover the columns shown by the last
      // refresh.
      String[] columnNames = getColumnNames();
      // Escape backslashes and quotes so the pattern stays a string literal:
      String pattern = getMatchPattern().replace("\\", "\\\\").replace("'", "''");

      for(int i = 0 ; i < columnNames.length ; i++)
      {
        // Puts " or " between terms, never before the first one.
        if(i > 0)
          wh.append(" or ");
        wh.append("\n      `" 
            + columnNames[i]
            + "` like '%"
            + pattern
            + "%' ");
      }
      return wh.toString();
    }
    else
      return "";
  }

  public String getSQL()
  {
    // Use this one if "sortString" and "matchString" have been initialized
    // by constructors or by user actions:
    return getSQL("*");
  }

  /**
   * Has the same from, where and order-by parts as getSQL, so the model's row count and its rows
   * use the same restriction.
   */
  public String getCountSQL()
  {
    return getSQL("count(*)");
  }

  /**
   * Example: table t, empty pattern, sortString " order by `a` ASC " gives "select * from `t`\n
   * order by `a` ASC ". Passing "count(*)" instead of "*" changes only the select list.
   */
  public String getSQL(String attributesClause)
  {
    // Construct the basic query:
    StringBuffer query = new StringBuffer("select " + attributesClause + " from `" + getTableNode().getTableName() + "`");

    // Add the match string (the restriction), if it exists:
    String w = getWhereClauseForMatchBox();
    // The where text already starts with whitespace; the newline only lays out the query for
    // display in a query pane.
    if(w.length() > 0)
    {
      query.append("\n   ");
      query.append(w);
    }

    // Add the order-by sort string, if it exists:
    String s = getSortString();
    if(s.length() > 0)
    {
      query.append("\n    ");
      query.append(s);
    }

    return query.toString();
  }// getSQL(...)

  /**
   * Only stores the pattern; the table does not change until refreshTable runs.
   */
  public void setMatch(String matchWhat)
  {
    setMatchPattern(matchWhat);
  }

  /**
   * Order matters. The table node must be set before the report, the font and the connection are
   * derived from it. The table and its listeners are set up before refreshTable installs a model.
   * With no connection, refreshTable is skipped and tableModel stays null.
   */
  TablePane(TableNode tableNode, int rowsToFetch)
  {
    super(tableNode.getClient());

    setTableNode(tableNode);

    report = new Report(getClient());

    // The client's UI font is applied only off the Macintosh.
    if(!OS.isMacintosh())
      setFont(getClient().getOS().getUIFont());
    
    setTabPlacement(JTabbedPane.BOTTOM);
    this.rowsToFetch = rowsToFetch;

    jTable = new EntranceTable();
    jTable.setCellSelectionEnabled(true);
    jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Automatic resizing is off so the widths set in refreshTable stay as set and the scroll pane
    // scrolls sideways.
    jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Enable dragging:
    jTable.setDragEnabled(true);

    // Captured so the anonymous listeners and actions can pass this pane along; inside them "this"
    // would mean the listener.
    TablePane tableTab = this;
    jScrollPane = new JScrollPane(getJTable());
    add("Table", jScrollPane);
    
    MouseAdapter tablePaneMouseAdapter = new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        // A popup trigger or a control-press opens the column popup for the column under the
        // pointer, on press, for the cell area.
        if(e.isPopupTrigger() || e.isControlDown())
        {
          int columnUnderCursor = jTable.columnAtPoint(e.getPoint());
          constructColumnPopup(columnUnderCursor, tableTab).show(e.getComponent(), e.getX(), e.getY());
          // Keep the current selection while the popup is shown:
          jTable.setSelectionChangesAllowed(false);
        }
      }  // mousePressed()

      @Override
      public void mouseClicked(MouseEvent e)
      {
        // Any completed click lets the table change its selection again after a popup.
        jTable.setSelectionChangesAllowed(true);
      }

    };
    
    jTable.addMouseListener(tablePaneMouseAdapter);

    JTableHeader th = jTable.getTableHeader();
    th.setResizingAllowed(true);
    th.addMouseListener(new MouseAdapter() 
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        // The header popup opens on release. The meta test also catches a right-button release,
        // because AWT reports the right button with the meta modifier.
        if(e.isPopupTrigger() || e.isMetaDown() || e.isControlDown())
        {
          int columnUnderCursor = jTable.columnAtPoint(e.getPoint());
          getHeaderPopup(columnUnderCursor, tableTab).show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });

    // The connection is looked up by database name through the host node.
    con = getTableNode().getHostNode().getConnection(getTableNode().getDatabaseName());
    if(con == null)
    {
      stmt = null;
    }
    else
    {
      try
      {
        stmt = con.createStatement(getConcurrency(), getType());
      }
      catch(Exception e)
      {
        Utilities.showExceptionMessage(e, getClient());
      }
      
      refreshTable();
    }
  }  // constructor


  /**
   * Each call fetches a connection from the database node, reads the keys and closes that
   * connection, so repeated calls each pay for a connection.
   */
  public String[] getPrimaryKeys()
  {
    Connection con = getTableNode().getDatabaseNode().getConnection();
    String[] keys = Utilities.getPrimaryKeys(con, getTableName());
    Utilities.closeConnection(con);
    return keys;
  }

  /**
   * True when at least one primary-key column is reported.
   */
  public boolean hasPrimaryKey()
  {
    String[] keys = getPrimaryKeys();
    return (keys.length > 0);
  }

  /**
   * Opens and closes a connection through getAutoIncrementColumn.
   */
  public boolean hasAutoIncrementColumn()
  {
    return (getAutoIncrementColumn() != null);
  }
  
  /**
   * Returns null when the table has no auto-increment column, which hasAutoIncrementColumn relies
   * on.
   */
  public String getAutoIncrementColumn()
  {
    Connection con = getConnection();
    String column = Utilities.getAutoIncrementColumn(con, getTableName());
    Utilities.closeConnection(con);
    return column;
  }
  
  
  /**
   * The header popup has every item of the cell popup, plus one that writes a form with a field
   * per displayed column to a temporary HTML file and opens it in the browser.
   */
  JPopupMenu getHeaderPopup(int columnUnderCursor, TablePane tableTab)
  {
    JPopupMenu popup = constructColumnPopup(columnUnderCursor, tableTab);

    popup.addSeparator();

    popup.add(new AbstractAction("Generate HTML form...")
    {
      public void actionPerformed(ActionEvent e)
      {
        String[] columnNames = tableTab.getColumnNames();
        File htmlPageFile;

        try
        {
          // If the temporary file cannot be created, the error is shown and no page is written or
          // opened.
          htmlPageFile = File.createTempFile("Entrance", ".html");
        }
        catch(IOException ioe)
        {
          Utilities.showExceptionMessage(ioe, getClient());
          return;
        }

        HTML.makeFormWithFields(columnNames, "NO_ACTION_YET", htmlPageFile);

        try
        {
          getClient().getOS().openInBrowser(htmlPageFile.getAbsolutePath());
        }
        catch(Exception ex)
        {
          Utilities.showExceptionMessage(ex, getClient());
        }
      }
    });

    return popup;
  }
  
  
  
  /**
   * columnIndex is fixed when the popup is built, but each action looks up the column name only
   * when chosen, so the name reflects the table at that moment.
   */
  private JPopupMenu constructColumnPopup(final int columnIndex, final TablePane tableTab)
  {
    JPopupMenu popup = new JPopupMenu();

    // Adding and deleting columns are handed to the client together with this pane.
    AbstractAction addColumnAction = new AbstractAction("Add a column...")
    {
      public void actionPerformed(ActionEvent e)
      {
        getClient().addColumnAction(jTable.getColumnName(columnIndex), tableTab);
      }
    };
    popup.add(addColumnAction);
    
    popup.add(new AbstractAction("Rename column...")
    {
      public void actionPerformed(ActionEvent e)
      {
        renameColumnAction(jTable.getColumnName(columnIndex));
      }
    });
    
    popup.add(new AbstractAction("Change column type...")
    {
      public void actionPerformed(ActionEvent e)
      {
        changeColumnTypeAction(jTable.getColumnName(columnIndex), tableTab);
      }
    });

    popup.add(new AbstractAction("Duplicate column...")
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateColumnAction(jTable.getColumnName(columnIndex), tableTab);
      }
    });

    popup.addSeparator();

    popup.add(new AbstractAction("Delete column...")
    {
      public void actionPerformed(ActionEvent e)
      {
        getClient().removeColumnAction(jTable.getColumnName(columnIndex), tableTab);
      }
    });
    
    // Kept in a variable so it can be enabled or disabled from the selection count at the moment
    // the popup is built.
    AbstractAction action = new AbstractAction("Delete row...")
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteRowsAction();
      }
    };

    popup.add(action);

    // Only enabled when some rows are selected:
    if(getJTable().getSelectedRowCount() == 0)
      action.setEnabled(false);
    else
      action.setEnabled(true);

    popup.addSeparator();

    popup.add(new AbstractAction("Sort for ascending values")
    {
      public void actionPerformed(ActionEvent e)
      {
        // Sorting only rewrites sortString; the refresh that follows re-runs the query with the
        // new order.
        sortAscendingAction(columnIndex);
        refreshTable();
      }
    });

    popup.add(new AbstractAction("Sort for descending values")
    {
      public void actionPerformed(ActionEvent e)
      {
        sortDescendingAction(columnIndex);
        refreshTable();
      }
    });

    // Clearing sortString lets the database return rows in its own order at the next refresh.
    popup.add(new AbstractAction("Unsorted")
    {
      public void actionPerformed(ActionEvent e)
      {
       noSortAction();
       refreshTable();
      }
    });

    popup.addSeparator();

    popup.add(new AbstractAction("SQL to SELECT *")
    {
      public void actionPerformed(ActionEvent e)
      {
        // Opens a query pane with the same query the table shows, restriction and order included.
        getClient().newQueryPane(getSQL() + ";");
      }
    });

    popup.add(new AbstractAction("SQL to SELECT these columns...")
    {
      public void actionPerformed(ActionEvent e)
      {
        sqlForTheseAction();
      }
    });
    
    popup.addSeparator();

    popup.add(new AbstractAction("Make a line chart...")
    {
      public void actionPerformed(ActionEvent e)
      {
        new MakeALineDlg(getClient()).setVisible(true);
      }
    });

    popup.add(new AbstractAction("Make an XY ...")
    {
      public void actionPerformed(ActionEvent e)
      {
        new MakeAnXYChartDlg(getClient()).setVisible(true);
      }
    });

    popup.add(new AbstractAction("Make a histogram...")
    {
      public void actionPerformed(ActionEvent e)
      {
        new HistogramHelper(getClient()).setVisible(true);
      }
    });


    return popup;
  }  // constructColumnPopup(...)


  
  
  /**
   * Builds a select of the selected columns in the table's current restriction and order and opens
   * it in a query pane. Selected a and c on table t, with no pattern and no sort, gives "select
   * `a`, `c`  from t\n  \n    ;". With no columns selected the select list is empty.
   */
  public void sqlForTheseAction()
  {
    int[] selectedColumns = getJTable().getSelectedColumns();
    StringBuffer sbuf = new StringBuffer("select ");
    
    for(int c = 0 ; c < selectedColumns.length ; c++)
    {
      if(c > 0)
        sbuf.append(", ");
      sbuf.append("`" + jTable.getColumnName(selectedColumns[c]) + "`");
    }
        
    sbuf.append("  from " + getTableNode().getTableName());
    sbuf.append("\n  " + getWhereClauseForMatchBox()
    		                           + "\n    " + getSortString() + ";");
    getClient().newQueryPane(sbuf.toString());
  }
  
  
  /**
   * Replaces any earlier sort, so only one column orders the table at a time.
   */
  public void sortAscendingAction(int columnIndex)
  {
    setSortString(" order by `" + jTable.getColumnName(columnIndex) + "` ASC ");
  }
  
  public void sortDescendingAction(int columnIndex)
  {
    setSortString(" order by `" + jTable.getColumnName(columnIndex) + "` DESC ");
  }
  
  public void noSortAction()
  {
    setSortString("");
  }
  
  /**
   * Confirms with the user, then deletes each selected row with its own DELETE that matches every
   * column's displayed value. A later refresh is needed before the table shows the change.
   */
  public void deleteRowsAction()
  {
    int numSelected = getJTable().getSelectedRowCount();
    int numColumns = getJTable().getColumnCount();
    StringBuffer sbuf = new StringBuffer();
    String message = "Are you sure you want to permanently delete ";
    // Prints to standard error and returns when called with nothing selected.
    if(numSelected < 1)
    {
      System.err.println("No rows for deleteRowsAction?");
      return;
    }
    else
    {
      if(numSelected == 1)
        message = message + "this row?";
      else
        message = message + "these " + Integer.toString(numSelected) + " rows?";

      AreYouSureDlg dlg = new AreYouSureDlg(getClient(), true);
      dlg.setMessage(message);
      dlg.setVisible(true);
      if(dlg.isOk())
      {
        // Read only after confirmation, from the selection that existed when the dialog closed.
        int[] rowsToBeDeleted = getJTable().getSelectedRows();

        Connection con = getTableNode().getDatabaseNode().getConnection();
        if(con == null)
        {
          return;
        }
        Statement stmt = null;

        try
        {
          stmt = con.createStatement();
        }
        catch(Exception e)
        {
          Utilities.showExceptionMessage(e, getClient());
        }

        // Each row is deleted by matching the values of all its columns:
        for(int row = 0 ; row < numSelected ; row++)
        {
          // The buffer is reused, so it is emptied before each row's statement is built.
          sbuf.setLength(0);
          sbuf.append("delete from `" + getTableName() + "` where ");

          for(int column = 0 ; column < numColumns ; column++)
          {
            if(column > 0)
              sbuf.append(" and ");
            // Names, values and types all come from the model by column position, so each name
            // lines up with its value.
            sbuf.append("`" + getJTable().getModel().getColumnName(column) + "` ");
            String value = getValueAt(rowsToBeDeleted[row], column).toString();
            int columnJDBCType = getColumnType(column);
            String equalsString = equalsForType(columnJDBCType, value);
            // These three checks abort the whole operation at the first such cell. Rows deleted
            // earlier in the loop stay deleted, and later rows are not touched.
            if(value.endsWith("..."))
            {
              Utilities.showMessage("Entrance Error", 
              "Cannot delete rows displaying \"...\".  Use \"DELETE\" in a script.", getClient());
              Utilities.closeThem(con, stmt, null);
              return;
            }
            else
            if(value.indexOf("***") != -1)
            {
              Utilities.showMessage("Entrance Error", 
              "Cannot delete rows displaying \"***\".  Use \"DELETE\" in a script.", getClient());
              Utilities.closeThem(con, stmt, null);
              return;
            }
            else
            if(equalsString == null)
            {
              Utilities.showMessage("Entrance Error", 
              "Could not delete one of these rows.  Use \"DELETE\" in a script.", getClient());
              Utilities.closeThem(con, stmt, null);
              return;
            }
            else
            {
              sbuf.append(equalsString);
            }
          }  // for column

          // "limit 1" removes at most one row per statement, so of two identical rows, selecting
          // one deletes just one.
          sbuf.append(" limit 1;");
          try
          {
            // A failing DELETE is reported and the loop goes on with the next row.
            stmt.executeUpdate(sbuf.toString());
          }
          catch(Exception e)
          {
            Utilities.showExceptionMessage(e, getClient());
          }
        }  // for row          

        Utilities.closeThem(con, stmt, null);
      }  // Yes
    }  // else
  }



  /**
   * Turns a cell's displayed text into the comparison part of a WHERE term, or null when the type
   * cannot be matched that way. INTEGER "42" gives "=42", INTEGER "" gives " is null", VARCHAR
   * "it's" gives "='it''s'", and BIT gives null.
   */
  private String equalsForType(int columnJDBCType, String value)
  {
    switch(columnJDBCType)
    {
      case java.sql.Types.BIT:
        return null;

      case java.sql.Types.BIGINT:
      case java.sql.Types.DECIMAL:
      case java.sql.Types.DOUBLE:
      case java.sql.Types.FLOAT:
      case java.sql.Types.INTEGER:
      case java.sql.Types.NUMERIC:
      case java.sql.Types.REAL:
      case java.sql.Types.SMALLINT:
      case java.sql.Types.TINYINT:
        // A NULL shows as an empty cell.
        return value.length() > 0 ? "=" + value : " is null";

      case java.sql.Types.ARRAY:
      case java.sql.Types.BINARY:
      case java.sql.Types.BLOB:
      case java.sql.Types.CLOB:
      case java.sql.Types.DATALINK:
      case java.sql.Types.DISTINCT:
      case java.sql.Types.JAVA_OBJECT:
      case java.sql.Types.LONGVARBINARY:
      case java.sql.Types.NULL:
      case java.sql.Types.OTHER:
      case java.sql.Types.REF:
      case java.sql.Types.STRUCT:
      case java.sql.Types.VARBINARY: 
        return null;

      // For these types an empty cell gives "=''" rather than " is null".
      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.LONGVARCHAR:
      case java.sql.Types.DATE:
      case java.sql.Types.BOOLEAN:
      case java.sql.Types.TIME:
      case java.sql.Types.TIMESTAMP:
        // Escape backslashes and quotes so the value stays a string literal:
        return "='" + value.replace("\\", "\\\\").replace("'", "''") + "'";

      default:
        System.err.println("Report.typeToJustify():  Unrecognized JDBC type?");
        return null;
    }
  }

  /*
   * @return the <code>JTable</code> displayed on this pane.
   */
  
  public JTable getJTable()
  {
    return jTable;
  }

  public JScrollPane getJScrollPane()
  {
    return jScrollPane;
  }

  TableModel getTableModel()
  {
    return tableModel;
  }

  public String getDatabaseName()
  {
    return getTableNode().getDatabaseName();
  }

  /**
   * Callers such as getAutoIncrementColumn close the connection they get from here.
   */
  public Connection getConnection()
  {
    return getTableNode().getDatabaseNode().getConnection();
  }

  public String getTableName()
  {
    return getTableNode().getTableName();
  }


  public TableNode getTableNode()
  {
    return tableNode;
  }

  /*
   * This command executes an alter-table-change statement to rename a column.
   */
  
  public void renameColumnAction(String oldName)
  {
    /*
     * Get the new name of the column from the user:
     */
    
    RenameColumnDlg dlg = new RenameColumnDlg(getClient(), oldName);
    dlg.setVisible(true);
    // Nothing happens unless the user confirmed the dialog with a new name.
    if(dlg.isOk())
    {
      Connection con = null;
      Statement stmt = null;
      ResultSet rs = null;

      try
      {
        con = getTableNode().getDatabaseNode().getConnection();
        if(con == null)
          return;

        stmt = con.createStatement();
        // The table name is qualified with the database name, so the command does not depend on
        // the connection's current database.
        String qualifiedTableName = 
        "`" + getDatabaseName() + "`" + "." + "`" + getTableNode().getTableName() + "`";

        // Each result row describes one column, with Field, Type, Null, Default and Key values,
        // read below.
        rs = stmt.executeQuery("show columns from " + qualifiedTableName + ";");

        /*
         *  The alter-table change command has this syntax
         *  with the NULL/NOT NULL, DEFAULT and key parts optional:
         *  
         *  ALTER TABLE `l104` CHANGE COLUMN `b` `bb` tinyint(1)
         *  NOT NULL DEFAULT '0' after `a`;
         */
        
        StringBuffer strBuff = new StringBuffer(
            "alter table " + qualifiedTableName + " change column `"
            + oldName + "` `" + dlg.getInput() + "` ");
        
        rs.beforeFirst(); 
        
        // Scans for the row whose Field matches oldName. If the scan runs out, the method returns
        // without any change, and finally still closes everything.
        while(true)
        {
          // Column not found:  nothing to do.
          if(rs.next() == false)
            return;

          if(rs.getString("Field").equals(oldName))
          {
            // Get column type including size (but not
            // including unsigned modifier or default value):
            String type = rs.getString("Type");
            strBuff.append(type);
            strBuff.append(" ");
            // Get "YES" or "NO" (if null values allowed):
            String nullsAllowed = rs.getString("Null");
            if(nullsAllowed.equals("NO"))
              strBuff.append("NOT NULL ");

            // A CURRENT_TIMESTAMP default is kept as an unquoted expression. Any other non-empty
            // default is quoted and escaped, so "0" becomes "DEFAULT '0' ". An empty default is
            // kept only for character types.
            String defaultVal = rs.getString("Default");
            if(defaultVal != null)
            {
              if(defaultVal.toUpperCase().startsWith("CURRENT_TIMESTAMP"))
              {
                strBuff.append("DEFAULT " + defaultVal + " ");
              }
              else if(!defaultVal.equals(""))
              {
                strBuff.append("DEFAULT '" + defaultVal.replace("\\", "\\\\").replace("'", "''") + "' ");
              }
              else
              {
                 if(type.toUpperCase().indexOf("CHAR") != -1)
                   strBuff.append("DEFAULT '" + defaultVal + "' ");
              }
            }
            
            // Get "PRI", etc. if this is a key.
            String keyDesignation = rs.getString("Key");
            // This check runs after the clause is built, so a primary-key column aborts with a
            // message and no ALTER is run.
            if(keyDesignation.equals("PRI"))
            {
              Utilities.showMessage("Entrance Error", 
                  "Cannot rename a primary key this way.  Use \"ALTER\".", getClient());
              return;
            }

            // We lose any auto_increment these days.
            break;
          } // if
        } // while
        
        strBuff.append(";");
        String cmd = strBuff.toString();

        // Runs only when the column was found and is not a primary key; the refresh then shows the
        // new header.
        Utilities.executeUpdate(stmt, cmd);
        refreshTable();
      }
      catch(Exception e)
      {
        Utilities.showExceptionMessage(e, getClient());
        return;
      }
      finally
      {
        // Runs on every exit, early returns included, closing whatever was opened.
        Utilities.closeThem(con, stmt, rs);
      }
    }
    else
      // Canceled the dialog:
      return;

  }  // renameColumnAction(columnName)



  /**
   * Asks for a name (default the column's name plus "_dup"), drops an existing column of that name
   * if the user agrees, then adds a column of the source's type right after it and copies every
   * value across. Duplicating "price" creates "price_dup" next to it holding the same values.
   */
  public void duplicateColumnAction(String columnName, TablePane tableTab)
  {
    // Get the new column name from the user:
    EntranceDialog dlg = Utilities.showInputDialog("Duplicate Column", 
    		"New column name:", columnName + "_dup", getClient());
    Connection con = null;
    Statement stmt = null;
    
    String newColumnName;
    
    if(dlg.isOk())
    {
      try
      {
        newColumnName = dlg.getInput();
        
        con = getTableNode().getDatabaseNode().getConnection();
        stmt = this.con.createStatement();
      
        // The existence check uses the column names shown, so it reflects the last refresh.
        if(getColumnIndex(newColumnName) != -1)
        {
          EntranceDialog d = Utilities.showYesNoDialog("Column exists", "Column \"" + newColumnName 
              + "\" exists.  Overwrite it?", getClient());
          if(d.isNo())
            return;
          else
            stmt.executeUpdate("alter table `" + getTableName() + "` drop column `" + newColumnName + "`;");
        }
        
        // Utilities.getType supplies the source column's type, so the copy holds the same kind of
        // values.
        stmt.executeUpdate("alter table `" + getTableName() 
            + "` add column `" + newColumnName + "` " 
            + Utilities.getType(con, getTableName(), columnName) + " after `" + columnName + "`;");

        // An update with no WHERE copies the value in every row.
        stmt.executeUpdate("update `" + getTableName() + "` set `" + newColumnName 
            + "`=`" + columnName + "`;");  
        refreshTable();
      }
      catch(Exception e2)
      {
        Utilities.showMessage("Error", e2.toString(), getClient());
      }
      finally
      {
        Utilities.closeThem(con, stmt, null);
      }
    }  // Ok 
  }




  /**
   * The dialog makes the change itself; the table is refreshed only when it reports OK.
   */
  public void changeColumnTypeAction(String columnName, TablePane tableTab)
  {
    ChangeColumnTypeDlg dlg = new ChangeColumnTypeDlg(
        getClient(), columnName, tableTab.getTableNode());
    
    dlg.setVisible(true);
    
    if(dlg.isOk())
    {
      tableTab.refreshTable();
    }
  }

  
  /**
   * Re-runs the current query through the model, reinstalls the model, then gives each column a
   * renderer aligned by its JDBC type and a width fitted to its header and sample contents.
   * Returns false if any step after the query fails.
   */
  public boolean refreshTable()
  {
    updateTime = new Timestamp(System.currentTimeMillis());
    if(tableModel == null)
    {
      tableModel = new ResultSetModel(this, getSQL(), getCountSQL(), rowsToFetch, report);
      // Setting the model each time makes the JTable rebuild its columns from the model's current
      // column list.
      getJTable().setModel((TableModel)tableModel);
    }
    else
    {
      tableModel.refresh(getSQL(), getCountSQL());
      getJTable().setModel((TableModel)tableModel);
    }

    try
    {
      ResultSetMetaData metaData = tableModel.getMetaData();
      final TableColumnModel tableColumnModel = getJTable().getColumnModel();
      // Columns are read from the model, and the loop assumes the column model has one TableColumn
      // for each of them in the same order.
      final int ncolumns = tableModel.getColumnCount();

        for(int columnNumber = 0 ; columnNumber < ncolumns ; columnNumber++)
        {
          TableColumn col = tableColumnModel.getColumn(columnNumber);
          DefaultTableCellRenderer defRend = new EntranceCellRenderer();

          // Hard-code the standard column justification:
          if(Report.typeToJustify(metaData.getColumnType(columnNumber + 1)) == 1)
            defRend.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
          else
            defRend.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);

          col.setCellRenderer(defRend);
          
          // Compute default value according to the header size:
          Component d = getJTable().getTableHeader().getDefaultRenderer().
          getTableCellRendererComponent(null, col.getHeaderValue(), false, false, 0, 0);
          int headerWidth = d.getPreferredSize().width;
          int maxWidth = 0;  // Starting point.

          // Compute default width for column:
          int colWidth = defRend.getPreferredSize().width;

          // Compute the longest value in the column according to the string 
          // lengths of the first 50 entries:
          int nRowsToTest = Math.min(50, getJTable().getModel().getRowCount());
          int maxContentLength = 0;
          for(int row=0 ; row<nRowsToTest ; row++)
            maxContentLength = 
            Math.max(maxContentLength, ((String)tableModel.getValueAt(row,columnNumber)).length());
          int length = metaData.getColumnName(columnNumber + 1).length();
          if(length > maxContentLength) // metaData is 1-based; this data is 0-based.
            maxContentLength = length;
          maxWidth = (maxContentLength + 4) * 8;  // Padded by 4 characters, X pixels/char
          col.setPreferredWidth(Math.max(Math.max(headerWidth, colWidth), maxWidth));
        }  // for
    }
    catch(Exception e)
    {
      // By this point the model is already installed, so a false result means only that rendering
      // and sizing were not finished.
      System.err.println("TablePane.refreshTable():  " + e);
      return false;
    }

    // Make certain the table is initialized with the right model:
    SwingUtilities.invokeLater(
        new Runnable()
        { public void run() { getJTable().updateUI(); } }
    );
    return true;
  }  // refreshTable


 
  
  /**
   * Asks the existing model to reload without rebuilding the SQL, renderers or widths. It needs
   * tableModel, which refreshTable creates, to be non-null.
   */
  public void refresh()
  {
    tableModel.refresh();

    // Make certain the table is initialized with the right model:
    SwingUtilities.invokeLater(
        new Runnable()
        { public void run() { getJTable().updateUI(); } }
    );

  }  // refresh


  Timestamp getTimestamp()
  {
    return updateTime;
  }

  
  /**
   * Removes the tab from the client's tabs, its previous-table reference and its history, then
   * releases the database resources and marks the node closed so it can be opened again.
   */
  @Override
  public void closeTab()
  {
    getClient().getTabbedPane().remove(this);
    if(this.equals(getClient().getPreviousTable()))
      getClient().setPreviousTable(null);
    getClient().getHistory().removePane(this);
    close();
    getTableNode().setOpen(false);
  }

  @Override
  public void close()
  {
    // The model can be null when the constructor found no connection.
    if(tableModel != null)
      tableModel.close();
    Utilities.closeThem(con, getStmt(), null);
  }

  @Override
  public void cut()
  {
  }

  @Override
  public void copy()
  {
    // Runs the Swing TransferHandler copy action with the table as the event source, so the
    // table's current selection goes to the clipboard.
    JTable table = getJTable();
    TransferHandler handler = table.getTransferHandler();
    Action action = TransferHandler.getCopyAction();
    if(action == null)
      return;
    Action realAction = action;
    String command = (String)action.getValue(Action.NAME);
    realAction.actionPerformed(
      new ActionEvent(
        table, ActionEvent.ACTION_PERFORMED, command,
        EventQueue.getMostRecentEventTime(), 0));
  }

  @Override
  public void paste()
  {
  }
  
  @Override
  public void selectAll()
  {
    // Selects every cell, as cell selection is enabled on this table.
    getJTable().selectAll();
    getJTable().updateUI();
  }

  

  
  
  /*
   * The following method places the tab-delimited contents of the table
   * that is displayed by this TablePane onto the clipboard, taken from
   * the table's data model.
   */  
  public void copyTableToClipboard()
  {
    // Get the tableModel for the table:
    TableModel tMod = getJTable().getModel();
    // Example: columns a and b with one row 1, x gives "a\tb", a line terminator, "1\tx" and a
    // line terminator.
    StringBuffer dataString = new StringBuffer();

    /*
     * Always copy the entire table:
     */
    int startingRow = 0;
    // The selection is ignored; every row and column of the model is copied.
    int startingColumn = 0;
    int endingRow = tMod.getRowCount();
    int endingColumn = tMod.getColumnCount();
    
    String columnNames[] = getColumnNames();

		  int c = startingColumn;
		  while(c < endingColumn)
		  {
		    if(c > startingColumn)
		      dataString.append("\t");
		    dataString.append(columnNames[c++]);
		  }
      // The line terminator comes from the client's OS object, so the text uses that platform's
      // line endings.
      dataString.append(getClient().getOS().getLineTerminatorString());
		
		  // Get each row:
		  for(int row = startingRow ; row < endingRow ; row++)
		  {
		    // For each row, get each column:
		    for(int column = startingColumn ; column < endingColumn ; column++)
		    {
		      if(column > startingColumn)
		        dataString.append("\t");
		      // Cells are written with toString and no quoting, so a tab or line break inside a
		      // value becomes part of the layout.
		      dataString.append(tMod.getValueAt(row, column).toString());
		    }
        dataString.append(getClient().getOS().getLineTerminatorString());
		  }
		    
		  Utilities.putStringOnClipboard(dataString.toString());
  }  // copyTableToClipboard()

  /**
   * Returns current on-screen widths in view order, after any resizing by the user.
   */
  int[] getColumnWidths()
  {
    int ncols = jTable.getColumnCount();
    int[] widths = new int[ncols];
    TableColumnModel cm = jTable.getColumnModel();
    for(int colIndex = 0 ; colIndex < ncols ; colIndex++)
    {
      widths[colIndex] = cm.getColumn(colIndex).getWidth();
    }
    return widths;
  }

  int getColumnCount()
  {
    return jTable.getColumnCount();
  }
  
  Object getValueAt(int row, int col)
  {
    return getJTable().getModel().getValueAt(row, col);
  }
  
  /**
   * Casts the installed model to ResultSetModel, so it is only valid after refreshTable has
   * installed one.
   */
  int getColumnType(int col)
  {
    return ((ResultSetModel)getJTable().getModel()).getColumnType(col);
  }


  public String getColumnName(int col)
  {
    return jTable.getColumnName(col);
  }
  
  /**
   * Exact, case-sensitive match on the displayed names; -1 when no column matches.
   */
  public int getColumnIndex(String columnNameToFind)
  {
    int ncols = jTable.getColumnCount();
    for(int c = 0 ; c < ncols ; c++)
    {
      if(jTable.getColumnName(c).equals(columnNameToFind))
        return c;
    }
    return -1;  // Failed to find.
  }

  /**
   * Names come in view order, the same order getWhereClauseForMatchBox and the header popup use.
   */
  public String[] getColumnNames()
  {
    int ncols = jTable.getColumnCount();
    String[] headers = new String[ncols];
    for(int columnNumber = 0 ; columnNumber < ncols ; columnNumber++) 
      headers[columnNumber] = jTable.getColumnName(columnNumber); 
    return headers;
  }
  

  // Code to read and write the table panes -- put in the pane:

  public void read(BufferedReader br)
  {
    // Reads and discards lines up to and including the first one containing "</tablepane>", or
    // until the input ends. Nothing is taken from them.
    try
    {
      while(true)
      {
        String line = br.readLine();
        if(line == null)  // End of input
          break;
        if(line.indexOf("</tablepane>") != -1)
          break;
      }
    }
    catch(Exception e)
    {
      Utilities.showExceptionMessage(e, getClient());
    }
  }  // read(...)
  
  

  
  /**
   * Writes a block such as "<tablepane>", then host, database and table lines indented by two more
   * spaces, then "</tablepane>", with one element per line.
   */
  @Override
  public void write(FileWriter out)
  {
    final String indent1 = "      ";
    final String indent2 = "        ";

    try
    {
      out.write(indent1 + "<tablepane>\n");
      out.write(indent2 + "<host=\"" + getTableNode().databaseNode.getHostNode().getDisplayText() + "\"/>\n");
      out.write(indent2 + "<database=\"" + getTableNode().getDatabaseName() + "\"/>\n");
      out.write(indent2 + "<table=\"" + getTableNode().getTableName() + "\"/>\n");
      out.write(indent1 + "</tablepane>\n");
    }
    catch(Exception e)
    {
      Utilities.showExceptionMessage(e, getClient());
    }
  }  // write(...)



  
  
  
  public int getConcurrency()
  {
    return rsConcurrency;
  }
  
  public void setConcurrency(int r)
  {
    this.rsConcurrency = r;
  }
  
  public int getType()
  {
    return rsType;
  }
  
  public void setType(int r)
  {
    this.rsType = r;
  }


  @Override
  public boolean isCutable()
  {
    return false;
  }

  @Override
  public boolean isCopyable()
  {
    // Copy is offered only when some column is selected.
    return getJTable().getSelectedColumn() != -1;
  }


  public void setTableNode(TableNode tableNode)
  {
    this.tableNode = tableNode;
  }


  public String getSortString()
  {
    return sortString;
  }


  /**
   * Expected to be empty or an order-by clause such as the sort actions build; it takes effect at
   * the next refreshTable.
   */
  public void setSortString(String sortString)
  {
    this.sortString = sortString;
  }


  public String getMatchPattern()
  {
    return matchPattern;
  }


  public void setMatchPattern(String matchPattern)
  {
    this.matchPattern = matchPattern;
  }


  /**
   * Null when the constructor had no connection or createStatement failed.
   */
  public Statement getStmt()
  {
    return stmt;
  }
  
  
}  // TablePane
