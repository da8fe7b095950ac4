/*
 * Shows the rows of one database table in a Swing table tab and offers column and row operations
 * from popup menus. The displayed query has three parts: the table name, a MATCH filter that tests
 * every shown column with LIKE, and an optional ORDER BY string. refreshTable hands that query and
 * a matching count query to a ResultSetModel, then sets each column's justification and width. The
 * popup actions run SQL over connections taken from the table node, then refresh the view. The
 * constructor opens a connection and statement that are kept until close() releases them together
 * with the model.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.ChangeColumnTypeDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.MakeAHistogramDlg2;
import com.dralano.entrance.dialogs.MakeALineChartDlg2;
import com.dralano.entrance.dialogs.MakeAnXYChartDlg2;
import com.dralano.entrance.dialogs.RenameColumnDlg;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The tabbed pane that shows the rows of a TableNode.
 *
 */
public class TablePane extends EntrancePane {
    private final boolean debug=false;
	/**
	 * The node whose table is shown. close() clears the node's back-link to this pane.
	 */
	private TableNode tableNode;
    /**
     * Opened in the constructor for the node's database and held for the life of the pane.
     * duplicateColumnAction runs its ALTER and UPDATE statements through it, and close() closes
     * it.
     */
    private Connection con;
    /**
     * Created on con with getConcurrency() and getType() during construction. It stays null when
     * con is null or when createStatement throws.
     */
    private Statement stmt;
    /**
     * Chunk size handed to the ResultSetModel when refreshTable first creates it.
     */
    private int rowsToFetch;
    private EntranceTable jTable;
    private JScrollPane jScrollPane;
    private Report report=null;
    /**
     * Either empty or a clause such as " order by `x` ASC ", which getSQL appends after any where
     * clause.
     */
    private String sortString="";
    /**
     * Text of the MATCH box. An empty value means no filter. A value starting with "where" is used
     * as a hand-written clause.
     */
    private String matchPattern="";

    /**
     * Set at the start of every refreshTable call and returned by getTimestamp.
     */
    Timestamp updateTime;

    /**
     * Stays null until the first refreshTable call creates it; later calls reuse it through
     * refresh. refresh(), getColumnType and close() depend on that first call.
     */
    ResultSetModel tableModel=null;

    /**
     * Both values are read only when the constructor creates stmt, so changing them through the
     * setters afterwards does not affect stmt.
     */
    private int rsConcurrency = ResultSet.CONCUR_UPDATABLE;
    private int rsType =        ResultSet.TYPE_SCROLL_INSENSITIVE ;

    public String getWhereClauseForMatchBox(){
        // A pattern whose trimmed, lowercased form starts with "where" is returned as typed with a
        // leading space: "WHERE id>5" gives " WHERE id>5". It is not escaped and is not tied to
        // the column names. Any other pattern gets the per-column LIKE clause.
        if(getMatchPattern().trim().toLowerCase().startsWith("where")) return " " + getMatchPattern();
        else return getWhereClauseForMatchBox(true);
    }

    /**
     * Returns the where clause for the MATCH box.
     */
    public String getWhereClauseForMatchBox(boolean printWhere){
        // An empty pattern yields "", so getSQL adds no where clause at all.
        if(getMatchPattern().length() <= 0) return "";
        StringBuffer whereClause = new StringBuffer("");
        if(printWhere) whereClause.append("\n    where ");
        // The names come from the columns the table currently displays, so the filter covers the
        // columns of the last loaded result.
        String[] columnNames = getColumnNames();
        // The pattern is escaped once and reused for every column. A % or _ typed by the user is
        // left alone, so it still acts as a LIKE wildcard.
        String pattern = escapeLiteral(getMatchPattern());
        for(int i=0;i<columnNames.length;i++){
            if(i>0) whereClause.append(" or ");
            // Columns a and b with pattern ab give "where `a` like '%ab%' or `b` like '%ab%'",
            // each test on its own indented line. Any single column match is enough to keep a row.
            whereClause.append("\n      `" + columnNames[i] + "` like '%" + pattern + "%' ");
        }
        return whereClause.toString();
    }

    private static String escapeLiteral(String s){
        // Backslashes are doubled first, then single quotes, so it's\ becomes it''s\\ inside a
        // quoted literal.
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    public String getSQL(){
       return getSQL("*");
    }

    public String getCountSQL(){
        // Uses the same where and sort parts as getSQL, so the count matches the rows the data
        // query returns.
        return getSQL("count(*)");
     }

    public String getSQL(String selectListString){
        // For table t with no filter and an ascending sort on x, the result is "select * from `t`"
        // followed by a newline and " order by `x` ASC ".
        StringBuffer command = new StringBuffer("select " + selectListString + " from `" + getTableNode().getTableName() + "`");
        String where = getWhereClauseForMatchBox();
        if(where.length() > 0) {
         command.append("\n   ");
         command.append(where);
        }
        String sort = getSortString();
        if(sort.length() > 0){
            command.append("\n    ");
            command.append(sort);
        }
        return command.toString();
    }

    public void setMatch(String match){
        // Only stores the pattern. The query changes once refreshTable is called.
        setMatchPattern(match);
    }

	/**
	 * Constructor.
	 * @param node The TableNode to show.
	 * @param rowsToFetch = the number of rows to fetch per call.
	 */
    TablePane(
        TableNode node,
        int rowsToFetch
    ){
        // The table node must be set before report is created and before getTableNode() is used to
        // look up the connection further down.
        super( node.getClient());
        // Captured so the anonymous listeners and popup actions can pass this pane to the client
        // and the column actions.
        final TablePane tableTab = this;
        setTableNode(node);
        report = new Report(getClient());
        if(!OS.isMacintosh()) setFont(getClient().getOS().getUIFont());
        setTabPlacement(SwingConstants.BOTTOM);
        this.rowsToFetch=rowsToFetch;

        jTable = new EntranceTable();
        jTable.setCellSelectionEnabled(true);
        jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // With auto-resize off, the preferred widths that refreshTable sets are kept and the
        // scroll pane scrolls sideways for wide tables.
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        jTable.setDragEnabled(true);

        jScrollPane = new JScrollPane(getJTable());
        add("Table",jScrollPane);
        MouseAdapter mouseAdapter = new MouseAdapter(){
            public void mousePressed(MouseEvent ea){
                // A popup trigger or a control-press opens the column popup. Selection changes are
                // switched off while it is up, and the next mouseClicked switches them back on.
                // This way the popup click does not alter the rows and columns that the delete and
                // SQL actions read.
                if (ea.isPopupTrigger() || ea.isControlDown()) {
                    int column = jTable.columnAtPoint(ea.getPoint());
                    JPopupMenu popup = constructColumnPopup(column,tableTab);
                    popup.show(ea.getComponent(), ea.getX(), ea.getY());
                    jTable.setSelectionChangesAllowed(false);
                }
            }
            public void mouseClicked(MouseEvent ea){
                jTable.setSelectionChangesAllowed(true);
            }
        };
        jTable.addMouseListener(mouseAdapter);
        JTableHeader header = jTable.getTableHeader();
        header.setResizingAllowed(true);
        header.addMouseListener(
            new MouseAdapter() {
                public void mouseReleased(MouseEvent me) {
                    // Header menus open on release. isMetaDown also covers the right mouse button
                    // in AWT, so a right-click works where release is not the platform's popup
                    // trigger.
                    if (me.isPopupTrigger() || me.isMetaDown() || me.isControlDown()) {
                        // columnAtPoint uses only the x coordinate, so a point in the header maps
                        // to the column beneath it.
                        int column = jTable.columnAtPoint(me.getPoint());
                        JPopupMenu popup = getHeaderPopup(column,tableTab);
                        popup.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        });

        con = getTableNode().getHostNode().getConnection(
            getTableNode().getDatabaseName()
        );
        // Without a connection there is no statement and no first load, so the pane stays empty.
        if(con==null) {
            stmt=null;
        } else {
            try {
                stmt=con.createStatement(getConcurrency(), getType());
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, getClient());
            }
            // Runs even when createStatement threw and stmt is still null. The rows are loaded by
            // the ResultSetModel from getSQL, not through stmt.
            refreshTable();
        }
    }

    public String[] getPrimaryKeys() {
        // Opens a fresh connection for each call and closes it once the keys are read.
        // hasPrimaryKey pays the same cost.
        Connection con = getTableNode().getDatabaseNode().getConnection();
        String[] pkeys = Utilities.getPrimaryKeys(con, getTableName());
        Utilities.closeConnection(con);
        return pkeys;
    }

    public boolean hasPrimaryKey() {
        return getPrimaryKeys().length > 0;
    }

    public boolean hasAutoIncrementColumn() {
        return getAutoIncrementColumn() != null;
    }

    public String getAutoIncrementColumn() {
        // Same pattern as getPrimaryKeys: a fresh connection from getConnection() is closed after
        // the lookup. hasAutoIncrementColumn returns true only when a column name comes back.
        Connection con = getConnection();
        String column = Utilities.getAutoIncrementColumn(con, getTableName());
        Utilities.closeConnection(con);
        return column;
    }

  JPopupMenu getHeaderPopup(int column, final TablePane tableTab){
      // The header menu is the full column menu plus one extra item.
      JPopupMenu popup = constructColumnPopup(column,tableTab);

      popup.addSeparator();
      popup.add(new AbstractAction("Generate HTML form..."){
          public void actionPerformed(ActionEvent ea){
              String[] columnNames = tableTab.getColumnNames();
              File file;
              try {
                  // Gets a new temporary .html file on each use. If it cannot be created, a
                  // message is shown and nothing is generated.
                  file = File.createTempFile("Entrance", ".html");
              } catch(IOException e){
                  Utilities.showExceptionMessage(e, getClient());
                  return;
              }
              // The form gets one field per displayed column, in view order, and its action is the
              // placeholder "NO_ACTION_YET".
              HTML.makeFormWithFields(columnNames, "NO_ACTION_YET", file);
              try{
                  getClient().getOS().openInBrowser(file.getAbsolutePath());
              } catch(Exception e){
                  Utilities.showExceptionMessage(e, getClient());
              }
          }
      });

      return popup;
    }
	//** Popup for a column of the table or its header:
    private JPopupMenu constructColumnPopup(int columnNumber, final TablePane tableTab){
        // Builds the same menu for a cell or a header click. Every item refers to the column
        // through the captured view index col.
        JPopupMenu popup = new JPopupMenu();

        // Each action passes this view index to jTable.getColumnName, so it names the column as
        // currently displayed even after the user drags columns around.
        final int col = columnNumber;
        Action addColumnAction = new AbstractAction("Add a column..."){
            public void actionPerformed(ActionEvent ea){
                getClient().addColumnAction(jTable.getColumnName(col),tableTab);
            }
        };
        popup.add(addColumnAction);

        Action renameColumnAction = new AbstractAction("Rename column..."){
            public void actionPerformed(ActionEvent ea){
                renameColumnAction(jTable.getColumnName(col));
            }
        };
        popup.add(renameColumnAction);

        Action changeColumnTypeAction = new AbstractAction("Change column type..."){
            public void actionPerformed(ActionEvent ea){
                changeColumnTypeAction(jTable.getColumnName(col),tableTab);
            }
        };
        popup.add(changeColumnTypeAction);

        Action duplicateColumnAction = new AbstractAction("Duplicate column..."){
            public void actionPerformed(ActionEvent ea){
                duplicateColumnAction(jTable.getColumnName(col),tableTab);
            }
        };
        popup.add(duplicateColumnAction);


        popup.addSeparator();

        Action removeColumnAction = new AbstractAction("Delete column..."){
            public void actionPerformed(ActionEvent ea){
                getClient().removeColumnAction(jTable.getColumnName(col),tableTab);
            }
        };
        popup.add(removeColumnAction);
        Action deleteRowsAction = new AbstractAction("Delete row..."){
            public void actionPerformed(ActionEvent ea){
                deleteRowsAction();
            }
        };
        popup.add(deleteRowsAction);

        // The delete item is disabled when no row is selected, matching the early return in
        // deleteRowsAction.
        if(getJTable().getSelectedRowCount() == 0) deleteRowsAction.setEnabled(false);

        popup.addSeparator();
        Action sortAscendingAction = new AbstractAction("Sort for ascending values"){
            public void actionPerformed(ActionEvent ea){
                // Sorting only stores the clause, so a refreshTable call must follow to rebuild
                // and reload the query.
                sortAscendingAction(col);
                refreshTable();
            }
        };
        popup.add(sortAscendingAction);
        Action sortDescendingAction = new AbstractAction("Sort for descending values"){
            public void actionPerformed(ActionEvent ea){
                sortDescendingAction(col);
                refreshTable();
            }
        };
        popup.add(sortDescendingAction);
        Action noSortAction = new AbstractAction("Unsorted"){
            public void actionPerformed(ActionEvent ea){
                noSortAction();
                refreshTable();
            }
        };
        popup.add(noSortAction);

        popup.addSeparator();

        Action commandForThisTableAction = new AbstractAction("SQL to SELECT *"){
            public void actionPerformed(ActionEvent ea){
                // Opens a new query pane with exactly the displayed query, including the match and
                // sort clauses, plus a semicolon.
                getClient().newQueryPane(getSQL()+";");
            }
        };
        popup.add(commandForThisTableAction);

        Action sqlForTheseAction = new AbstractAction("SQL to SELECT these columns..."){
            public void actionPerformed(ActionEvent ea){
                sqlForTheseAction();
            }
        };
        popup.add(sqlForTheseAction);

        popup.addSeparator();

        Action lineChartAction = new AbstractAction("Make a line chart..."){
            public void actionPerformed(ActionEvent ea){
                new MakeALineChartDlg2(getClient(),false).setVisible(true);
            }
        };
        popup.add(lineChartAction);
        Action xyAction = new AbstractAction("Make an XY ..."){
            public void actionPerformed(ActionEvent ea){
                new MakeAnXYChartDlg2(getClient(),false).setVisible(true);
            }
        };
        popup.add(xyAction);

        Action histogramAction = new AbstractAction("Make a histogram..."){
            public void actionPerformed(ActionEvent ea){
                new MakeAHistogramDlg2(getClient(),false).setVisible(true);
            }
        };
        popup.add(histogramAction);

        return popup;
    }

    /** Show SQL for selected columns in a new query pane. */
    public void sqlForTheseAction(){
        // Selected columns a and c give "select `a`, `c`  from t" followed by the match and sort
        // clauses and a semicolon. The table name here is written without backquotes, unlike in
        // getSQL.
        int[] selectedColumns = getJTable().getSelectedColumns();
        StringBuffer command = new StringBuffer("select ");
        for(int i=0; i<selectedColumns.length; i++){
            if(i>0) command.append(", ");
            command.append("`" + jTable.getColumnName(selectedColumns[i]) + "`");
        }
        command.append("  from " + getTableNode().getTableName());
        // When there is no match or sort, this still adds the newlines, so the statement ends with
        // blank lines before the semicolon.
        command.append("\n  " + getWhereClauseForMatchBox() + "\n    " + getSortString() + ";");
        getClient().newQueryPane(command.toString());
    }

    /** Sort ascending.
     @param column = a 0 based column number. */
    public void sortAscendingAction(int column){
        // The column index is 0-based and in view order. The clause replaces any earlier sort
        // rather than adding to it.
        setSortString(" order by `" + jTable.getColumnName(column) + "` ASC ");
    }

    public void sortDescendingAction(int column){
        setSortString(" order by `" + jTable.getColumnName(column) + "` DESC ");
    }

    public void noSortAction(){
        setSortString("");
    }

    /** Delete table rows after prompting. */
    public void deleteRowsAction(){
        // Deletes each selected row with its own "delete ... limit 1", matching the row by every
        // column's displayed value.
        int rowCount=getJTable().getSelectedRowCount();
        int columnCount=getJTable().getColumnCount();
        StringBuffer command = new StringBuffer();

        String areYouSure="Are you sure you want to permanently delete ";
        // Zero selected rows only logs to stderr. The popup item is already disabled in that case.
        if(rowCount < 1) {
            System.err.println("No rows for deleteRowsAction?");
            return;
        } else if (rowCount == 1) areYouSure += "this row?";
        else areYouSure += "these " + Integer.toString(rowCount) + " rows?";
        AreYouSureDlg areYouSureDialog = new AreYouSureDlg(getClient(),true);
        areYouSureDialog.setMessage(areYouSure);
        areYouSureDialog.setVisible(true);

        if(!areYouSureDialog.isOk()) return;

        // The rows are read after the dialog closes, so they reflect the selection at confirmation
        // time.
        int[] selectedRows=getJTable().getSelectedRows();
        // Uses a separate connection from the database node. Each exit path below passes it to
        // closeThem.
        Connection con = getTableNode().getDatabaseNode().getConnection();
        if(con==null) {
            return;
        }
        Statement stmt=null;
        try{
            stmt = con.createStatement();
        } catch(Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        }
        List<String> params = new ArrayList<String>();
        // command and params are reset for each row so that one row's conditions never reach the
        // next statement.
        for(int r=0; r<rowCount; r++){
           command.setLength(0);
           params.clear();
           command.append("delete from `" + getTableName() + "` where ");
           for(int c=0; c<columnCount; c++){
               if(c>0) command.append(" and ");
               command.append("`" + getJTable().getModel().getColumnName(c) + "` ");
               String value = getValueAt(selectedRows[r], c).toString();
               String comparison = equalsForType(getColumnType(c), value);
               // A value ending in "..." or containing "***" is treated as a display form rather
               // than the stored data. Such a value aborts the whole operation, and rows deleted
               // earlier in this loop stay deleted.
               if(value.endsWith("...")) {
                   Utilities.showMessage(
                   "Entrance Error",
                   "Cannot delete rows displaying \"...\".  Use \"DELETE\" in a script.",
                   getClient());
                   Utilities.closeThem(con, stmt, null);
                   return;
               }
               if(value.indexOf("***") != -1) {
                   Utilities.showMessage(
                   "Entrance Error",
                   "Cannot delete rows displaying \"***\".  Use \"DELETE\" in a script.",
                   getClient());
                   Utilities.closeThem(con, stmt, null);
                   return;
               }
               // A null comparison marks a column type that equalsForType cannot match, such as
               // BIT or binary and LOB types. It aborts the operation the same way.
               if (comparison==null){
                   Utilities.showMessage(
                   "Entrance Error",
                   "Could not delete one of these rows.  Use \"DELETE\" in a script.",
                   getClient());
                   Utilities.closeThem(con, stmt, null);
                   return;
               }
               command.append(comparison);
               // Only "=?" comparisons take a parameter. IS NULL takes none, so the parameter
               // indexes stay aligned. For example, id INTEGER "5", name VARCHAR "x" and an empty
               // DATE give "`id` =? and `name` =? and `d` IS NULL" with the parameters ("5", "x").
               if(comparison.startsWith("=")) params.add(value);
           }
           // limit 1 makes each selected row remove at most one matching record, so one copy of an
           // exact duplicate row survives.
           command.append(" limit 1");
           PreparedStatement ps = null;
           try{
              ps = con.prepareStatement(command.toString());
              for(int p=0; p<params.size(); p++) ps.setString(p+1, params.get(p));
              ps.executeUpdate();
           } catch(Exception ex) {
               // A failure on one row is reported, and the loop carries on with the next row.
               Utilities.showExceptionMessage(ex, getClient());
           } finally {
               if(ps != null) {
                   try { ps.close(); } catch(SQLException ignored) {}
               }
           }
        }
        Utilities.closeThem(con, stmt, null);
    }

    private String equalsForType(int jdbcType, String value){
        // Maps a column's JDBC type and displayed value to the text that follows "`col` " in the
        // delete condition. A null value gives " IS NULL".
        if (value ==null) return " IS NULL";
        switch(jdbcType){
            case java.sql.Types.BIT: return null;

            case java.sql.Types.TINYINT:
            case java.sql.Types.BIGINT:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.FLOAT:
            case java.sql.Types.REAL:
            // For numeric types, an empty displayed value is taken to be SQL NULL.
            case java.sql.Types.DOUBLE: if(value.length() > 0) return "=?"; else return "IS NULL";

            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.BINARY:
            case java.sql.Types.NULL:
            case java.sql.Types.DATALINK:
            case java.sql.Types.OTHER:
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.STRUCT:
            case java.sql.Types.ARRAY:
            case java.sql.Types.BLOB:
            case java.sql.Types.CLOB:
            case java.sql.Types.REF: return null;

            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.CHAR:
            // For text types, an empty string is compared as '' rather than as NULL.
            case java.sql.Types.VARCHAR:  return "=?";

            case java.sql.Types.BOOLEAN:
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            // For date, time and boolean types, an empty value again means NULL.
            case java.sql.Types.TIMESTAMP: if(value.length() > 0) return "=?"; else return "IS NULL";

            default:
                System.err.println(
                "Report.typeToJustify():  "+
                "Unrecognized JDBC type?");
                // Any type not listed above gives null, which makes deleteRowsAction refuse the
                // row.
                return (String)null;
        }
    }

    public JTable getJTable(){
        return jTable;
    }
    public JScrollPane getJScrollPane(){
        return jScrollPane;
    }
    TableModel getTableModel(){
        return tableModel;
    }
    public String getDatabaseName(){
        return getTableNode().getDatabaseName();
    }
    public Connection getConnection(){
        return getTableNode().getDatabaseNode().getConnection();
    }
    public String getTableName(){
        return getTableNode().getTableName();
	}
    public TableNode getTableNode(){
        return tableNode;
    }

    public void renameColumnAction(String previousName){
		// The dialog supplies the new name. Nothing runs unless it is confirmed.
		RenameColumnDlg dlg = new RenameColumnDlg(getClient(), previousName);
        dlg.setVisible(true);
        if(! dlg.isOk()) return;
        Connection con=null;
        Statement showFields=null;
        ResultSet rs=null;
        try{
            con = getTableNode().getDatabaseNode().getConnection();
            if(con == null) {
                return;
            }
            showFields = con.createStatement();
            // The database and table names are qualified with backquotes in both the SHOW and the
            // ALTER statements.
            String tableQualified = "`" + getDatabaseName() + "`" + "." + "`" + getTableNode().getTableName() + "`";
            rs = showFields.executeQuery("show columns from " + tableQualified + ";");
            // MySQL's CHANGE COLUMN must restate the full definition, so the type, nullability and
            // default are copied from the SHOW COLUMNS row for the old name.
            StringBuffer getChange = new StringBuffer(
                "alter table " + tableQualified + " " +
                "change column `" + previousName + "` `" + dlg.getInput() + "` "
            );
            boolean isPrimaryKey = false;
            boolean found = false;
            rs.beforeFirst();
            while(rs.next()) {
                if(rs.getString("Field").equals(previousName)){
                    found = true;
                    String type = rs.getString("Type");
                    getChange.append(type);
                    getChange.append(" ");
                    if(rs.getString("Null").equals("NO")) getChange.append("NOT NULL ");
                    String mydefault = rs.getString("Default");
                    if(mydefault != null){
                        // A CURRENT_TIMESTAMP default is written as an expression without quotes.
                        // Any other non-empty default is quoted and escaped. An empty default is
                        // kept as '' only for char-like types.
                        if(mydefault.toUpperCase().startsWith("CURRENT_TIMESTAMP")) {
                            getChange.append("DEFAULT " + mydefault + " ");
                        } else if(!mydefault.equals("")) {
                            getChange.append("DEFAULT '" + escapeLiteral(mydefault) + "' ");
                        } else if(type.toUpperCase().indexOf("CHAR") != -1) {
                            getChange.append("DEFAULT '" + mydefault + "' ");
                        }
                    }
                    // Only the first row whose Field equals the old name is used, and the loop
                    // stops there.
                    if(rs.getString("Key").equals("PRI")){
                        isPrimaryKey=true;
                    }
                    break;
                }
            }
            // An unknown column name ends the action without any message.
            if(!found) return;
            if(isPrimaryKey){
				Utilities.showMessage(
                    "Entrance Error",
                    "Cannot rename a primary key this way.  Use \"ALTER\".",
                    getClient()
                );
                return;
            }
            getChange.append(";");
            // Runs on the same statement that produced rs. That closes rs, which is why it happens
            // only after the loop has finished reading it.
            Utilities.executeUpdate(showFields, getChange.toString());
            refreshTable();
        } catch (Exception exception){
            Utilities.showExceptionMessage(exception, getClient());
        } finally {
            Utilities.closeThem(con, showFields, rs);
        }
    }

    /** Duplicate Column.
     @param previousName = the Name of the column to duplicate. */
    public void duplicateColumnAction(String previousName, TablePane tablePane){
        // The suggested name is the old name plus "_dup". A cancelled dialog does nothing.
        EntranceDialog inputDialog = Utilities.showInputDialog("Duplicate Column", "New column name:", previousName + "_dup", getClient());
        Connection con=null;
        Statement stmt=null;
        if(inputDialog.isOk()){
          try{
            String newName = inputDialog.getInput();
            // This connection is used only to look up the column's type, and it is closed in
            // finally.
            con = getTableNode().getDatabaseNode().getConnection();
            // The updates run on the pane's own connection.
            stmt = this.con.createStatement();

            // First see if anything has the same name.
            int newNameIndex = getColumnIndex(newName);
            // The name check looks only at the displayed columns. An existing column is dropped
            // after confirmation, and a "no" answer ends the action.
            if(newNameIndex!=-1){
                if (Utilities.showYesNoDialog("Column exists", "Column \"" + newName + "\" exists.  Overwrite it?", getClient()).isNo()) return;
                stmt.executeUpdate("alter table `" + getTableName() + "` drop column `" + newName + "`;");
            }
            // The copy gets the same type string and is placed right after the original. The next
            // UPDATE then copies every row's value into it.
            stmt.executeUpdate(
                "alter table `" + getTableName() + "` " +
                "add column `" + newName + "` " +
                Utilities.getType(con, getTableName(), previousName) + " " +
                "after `" + previousName + "`;"
            );
            stmt.executeUpdate(
                "update `" + getTableName() + "` set `" +
                newName + "`=`" + previousName + "`;"
            );
            refreshTable();
          } catch(Exception e){
            Utilities.showMessage("Error", e.toString(), getClient());
          } finally {
            Utilities.closeThem(con, stmt, null);
          }
        }
    }

    public void changeColumnTypeAction(String previousName, TablePane tablePane){
        // The dialog is expected to apply the change. The table is reloaded only when it reports
        // OK.
        ChangeColumnTypeDlg dlg = new ChangeColumnTypeDlg(getClient(),previousName, tablePane.getTableNode());
        dlg.setVisible(true);
        if(dlg.isOk() == true) tablePane.refreshTable();
    }

    /**
     * Update a JTable using a ResultSet which is loaded in chunks.
     * @return false for system error.
     **/
    public boolean refreshTable(){
        // The model is created on the first call. Later calls hand it the rebuilt SQL, so sort and
        // match changes take effect.
        updateTime = new Timestamp(System.currentTimeMillis());
        if (tableModel==null) {
        	tableModel = new ResultSetModel(this, getSQL(), getCountSQL(), rowsToFetch,report);
        } else {
        	tableModel.refresh(getSQL(), getCountSQL());
        }
        // Setting the model again makes the JTable rebuild its columns, which is why the renderers
        // and widths below are reapplied on every call.
        getJTable().setModel(tableModel);

        // Set the Sizes of the Columns:
        try{
            ResultSetMetaData resultSetMetaData=tableModel.getMetaData();
            TableColumnModel columnModel = getJTable().getColumnModel();
            int numberOfColumns=tableModel.getColumnCount();

            for(int c=0; c<numberOfColumns; c++){
                TableColumn column = columnModel.getColumn(c);

                DefaultTableCellRenderer renderer = new EntranceCellRenderer();

                // A typeToJustify result of 1 right-aligns the column. Any other result
                // left-aligns it.
                if( Report.typeToJustify( ((ResultSetMetaData)resultSetMetaData).getColumnType(c+1))== 1){
                    renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                } else {
                    renderer.setHorizontalAlignment(SwingConstants.LEFT);
                }
                column.setCellRenderer(renderer);

                // The header's preferred width for this column, used as a lower bound on the final
                // width.
                int headerWidth = getJTable().getTableHeader().getDefaultRenderer().
                getTableCellRendererComponent(null, column.getHeaderValue(),
                                              false, false, 0, 0).getPreferredSize().width;
                int cellWidth=renderer.getPreferredSize().width;
                int dataWidth = 0;
                // Only the first 50 rows are sampled. Each value is cast to String, and the
                // longest length in characters is kept.
                int rows = Math.min(50, getJTable().getModel().getRowCount());
                for(int i=0;i<rows;i++) dataWidth = Math.max(dataWidth, ((String)tableModel.getValueAt(i, c)).length());
                int columnWidth = resultSetMetaData.getColumnName(c+1).length();
                if(columnWidth > dataWidth) dataWidth =columnWidth;
                //+4 so right justified column headers don't clip
                int finalWidth = Math.max(headerWidth, cellWidth);
                // With 10 characters of data, the width is (10+4)*8 = 112 pixels, unless the
                // header or the renderer is wider.
                finalWidth = Math.max(finalWidth, (dataWidth+4)*8);
                column.setPreferredWidth(finalWidth);
            } //end for
        } catch(Exception e){
            // Any failure while sizing the columns returns false and skips the UI update below.
            System.err.println("TablePane.refreshTable():  "+e);
            return false;
        }
        // updateUI is queued on the event thread so that it runs after the current event has
        // finished.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    getJTable().updateUI();
                }
            }
        );
        return true; // true for success
    }

    public void refresh(){
        // Reloads the model's current query without rebuilding SQL or resizing columns.
        // refreshTable must have run first.
        tableModel.refresh();
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    getJTable().updateUI();
                }
            }
        );
    }
    Timestamp getTimestamp(){
        return updateTime;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // ** EntrancePane Methods:
    public void closeTab(){
        // Removes the tab, clears the client's previous-table reference if it points here, drops
        // the pane from history, frees resources and marks the node closed.
        getClient().getTabbedPane().remove(this);
        if (this.equals(getClient().getPreviousTable())) getClient().setPreviousTable(null);
        getClient().getHistory().removePane(this);
        close();
        getTableNode().setOpen(false);
    }
    public void close(){
        // Clears the node's link to this pane first, so a later open creates a fresh pane.
        tableNode.tablePane = null;
        if (tableModel != null) tableModel.close();
        Utilities.closeThem(con, getStmt(), null);
    }
    public void cut(){}
    public void copy(){
        getJTable().getTransferHandler();
        // The copy action takes the event source as its component, so passing getJTable() copies
        // the table's current selection.
        Action copy = TransferHandler.getCopyAction();
        if(copy==null) return;
        copy.actionPerformed(
            new ActionEvent(
                getJTable(), ActionEvent.ACTION_FIRST, (String)copy.getValue(Action.NAME), EventQueue.getMostRecentEventTime(),0
            )
        );
    }
    public void paste(){}
    public void selectAll(){getJTable().selectAll();
        getJTable().updateUI();
    }
    public boolean isCopyable(){
        // True when any column is selected.
        if( getJTable().getSelectedColumn() != -1) return true;
        return false;
    }
    public boolean isCutable(){
        return false;
    }
    ///////////////////////////////////////////////////////////////////////////////////////

    public void copyTableToClipboard(){
        // Writes a header line of tab-separated column names, then one tab-separated line per
        // model row, ending each line with the OS terminator.
        TableModel model = getJTable().getModel();
        StringBuffer contents = new StringBuffer();
        int row = 0;
        int column = 0;
        int rowMax = model.getRowCount();
        int columnMax =model.getColumnCount();
        String[] columnNames=getColumnNames();

        while(column < columnMax){
            if(column > 0) contents.append("\t");
            contents.append(columnNames[column++]);
        }
        contents.append(getClient().getOS().getLineTerminatorString());

        for(; row < rowMax; row++){
            for(column = 0; column< columnMax; column++){
                if(column > 0) contents.append("\t");
                // toString is called on every cell, so each value in the model must be non-null.
                contents.append(model.getValueAt(row,column).toString());
            }
            contents.append(getClient().getOS().getLineTerminatorString());
        }
        Utilities.putStringOnClipboard(contents.toString());
    }

    int[] getColumnWidths(){
        // Widths in pixels, in view order.
        int columnCount = jTable.getColumnCount();
        int[] widths = new int[columnCount];
        TableColumnModel columnModel = jTable.getColumnModel();
        for(int i =0; i<columnCount; i++){
            widths[i] = columnModel.getColumn(i).getWidth();
        }
        return widths;
    }

    int getColumnCount(){
        return jTable.getColumnCount();
    }

    Object getValueAt(int row, int column){
        return getJTable().getModel().getValueAt(row, column);
    }

    int getColumnType(int col){
        // The cast requires that the model is the ResultSetModel installed by refreshTable.
        return ((ResultSetModel)getJTable().getModel()).getColumnType(col);
    }

    public String getColumnName(int columnIndex){
        return jTable.getColumnName(columnIndex);
    }

	/**
	 * @return The index of the named column, or -1 if there is none.
	 */
    public int getColumnIndex(String columnName){
        // Returns the first exact, case-sensitive match in view order.
        int numberOfColumns = jTable.getColumnCount();
        for(int i =0; i<numberOfColumns; i++){
            if(jTable.getColumnName(i).equals(columnName)){
               return i;
            }
        }
        return -1;
    }

    public String[] getColumnNames(){
        int numberOfColumns = jTable.getColumnCount();
        String[] columnNames = new String[numberOfColumns];
        for(int i =0; i<numberOfColumns; i++){
            columnNames[i]=jTable.getColumnName(i);
        }
        return columnNames;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    public void read(BufferedReader in){
        // Consumes lines up to and including the closing tablepane tag, or to end of input. Their
        // contents are ignored.
        try{
            String newLine;
            while(  (newLine = in.readLine()) != null && (newLine.indexOf("</tablepane>") == -1)
            ) {
            }
        } catch(Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        }
    }
    public void write(FileWriter out){
        try{
            // For host h, database d and table t, this writes a tablepane element containing
            // host="h", database="d" and table="t" lines.
            out.write("      <tablepane>\n");
            out.write("        <host=\"" + getTableNode().databaseNode.getHostNode().getDisplayText() + "\"/>\n");
            out.write("        <database=\"" + getTableNode().getDatabaseName() + "\"/>\n");
            out.write("        <table=\"" +getTableNode().getTableName() + "\"/>\n");
            out.write("      </tablepane>\n");
        } catch(Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        }
    }

    public int getConcurrency() {
        // The result-set concurrency and type below are used only when the constructor creates
        // stmt.
        return rsConcurrency;
    }
    public void setConcurrency(int x) {
        this.rsConcurrency = x;
    }
    public int getType() {
        return rsType;
    }
    public void setType(int x) {
        this.rsType = x;
    }
	public void setTableNode(TableNode tableNode) {
		this.tableNode = tableNode;
	}
	public String getSortString() {
		return sortString;
	}
	public void setSortString(String sortString) {
		this.sortString = sortString;
	}
	public String getMatchPattern() {
		return matchPattern;
	}
	public void setMatchPattern(String matchPattern) {
		this.matchPattern = matchPattern;
	}
	public Statement getStmt() {
		return stmt;
	}
}
