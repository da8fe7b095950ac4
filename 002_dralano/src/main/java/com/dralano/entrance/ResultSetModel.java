/*
 * Backs a JTable with a query result that is read in windows of rowsToFetch rows, so only part of
 * a possibly huge result is held at once. A separate count query sets the row count the table
 * sees, clamped to int range, while the exact count stays in actualRowCount. getValueAt re-runs
 * the query with a "limit offset,count" clause whenever a requested row falls outside the current
 * window, then formats the cell through the Report. refresh(sql, countSQL) swaps in a new query
 * and count and signals a structure change. close() releases the current result set.
 */
package com.dralano.entrance;

import com.dralano.reports.Report;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class ResultSetModel extends AbstractTableModel 
{

    // Constants and debugging variables
    static final boolean debug = false;

    private ResultSet      rs           = null;
    private ResultSetMetaData rsmd;
    private int            columnCount;
    /**
     * Row count reported to the table, taken from the count query and never above
     * Integer.MAX_VALUE.
     */
    private int            rowCount;
    private Report         report;       // Report painter and formatter

    private String sql;          // last executed query
    private String countSQL;     // Select count(*) string
    private TablePane   owner;

    /**
     * Window size: each fetch asks the database for at most this many rows.
     */
    private int  rowsToFetch;    // Number of rows to fetch
    /**
     * Zero-based offset of the first row in the current window; it is 0 at construction, so the
     * first fetch starts at the top.
     */
    private int  topRow       = 0;

    private boolean limitExceeded = false; // used to signal missing data;
    private BigInteger actualRowCount;     // used to display exact count
				                            

    
    ResultSetModel ( TablePane owner, String sql, String countSQL, int rowsToFetch, Report report )
    {
        try
        {
            this.actualRowCount = Utilities.queryForBigInteger(owner.getStmt().getConnection(), countSQL );
            // Counts beyond int range are clamped: a count of 3,000,000,000 exceeds 2,147,483,647,
            // so rowCount becomes Integer.MAX_VALUE and limitExceeded is set.
            if ( this.actualRowCount.doubleValue() > Integer.MAX_VALUE )
            {
                rowCount = Integer.MAX_VALUE;
                this.limitExceeded = true;
            }
            else
            {
                rowCount = this.actualRowCount.intValue();
                this.limitExceeded = false;
            }
            
            // First window; with rowsToFetch 100 the query ends in " limit 0,100".
            rs = owner.getStmt().executeQuery ( sql + " limit " + topRow + "," + rowsToFetch );
        
        }
        catch (Exception e)
        {
          System.err.println("ResultSetModel():  " + e);
        }

        // These fields are stored after the try, so they are set even when the count or the query
        // failed.
        this.owner = owner;
        this.sql = sql;
        this.countSQL = countSQL;
        this.rowsToFetch = rowsToFetch;

        try
        {
            // Metadata and column count come from the first window; if rs is null the exception is
            // only logged and columnCount stays 0.
            rsmd = rs.getMetaData();
            columnCount = rsmd.getColumnCount();
        }
        catch ( Exception e )
        {
            System.err.println("ResultSetModel():  " + e.getMessage());
        }

        this.report = report;
    }
  

    /**
     * Asks the current result set for fresh metadata, whereas getResultSetMetaData returns the
     * copy cached at the last fetch.
     */
    public ResultSetMetaData getMetaData()
    {
        if ( rs == null )
            return null;
        try
        {
            return this.rs.getMetaData();
        }
        catch ( Exception e )
        {
            System.err.println("ResultSetMetaData.getMetaData():  " + e );
        }
        return null;
    }
    
    /** number of columns in the table. */
    public int getColumnCount()
    {
        return columnCount;
    }

    /** number of rows in the table. */
    public int getRowCount()
    {
        return rowCount;
    }

    
    public Object getValueAt(int row, int col)
    {
        // Negative rows give an empty string without touching the result set.
        if ( row < 0 )
            return "";

        try
        {
            int topRow    = this.topRow;
            int bottomRow = this.topRow + this.rowsToFetch - 1;
                    
            // Fetch more data if we need to
            if ( (row < topRow) || 
                 (row > bottomRow)
               )
            {
                // Recentres the window on the requested row: with rowsToFetch 100 and row 250,
                // topRow becomes 200 and rows 200 to 299 are fetched, then absolute(251 - 200) =
                // absolute(51) lands on row 250. Near the start the offset is clamped to 0.
                this.topRow = row - this.rowsToFetch/2;
                if ( this.topRow  < 0 )
                    this.topRow = 0;
                
                refresh();
            }
            
            rs.absolute( (1 + row) - this.topRow );
            // JDBC columns are 1-based; only the first string from formatData is shown.
            String[] retVal = report.formatData( rs, 1 + col, rsmd.getColumnType(1 + col) );
            
            return retVal[0];
        }
        catch ( Exception e )
        {
        }
        // Any failure while fetching or formatting shows "**" in the cell.
        return "**";        
    }
    

    public boolean isCellEditable(int row, int col)
    { 
        return false;
    }

    
    public ResultSetMetaData getResultSetMetaData()
    {
        return rsmd;
    }
    
    public String getColumnName (int col)
    {
        try
        {
            // Columns past the end get an empty name; JDBC indexes start at 1, hence col + 1.
            if ( col >= columnCount ) 
            {
                return "";
            }
            else 
            {
                return rsmd.getColumnName (col + 1);
                              
            }
        }
        catch( Exception e )
        {
            System.err.println(e.getMessage());
        }
        return "";
    }
   

    public int  getColumnType(int col)
    {
        try
        {
            if ( col >= columnCount ) 
            {
                // -1 marks a column past the end or a metadata failure.
                return -1;
            }
            else return rsmd.getColumnType (col + 1);
        }
        catch( Exception e )
        {
            System.err.println(e.getMessage());
        }
        return -1;
    }
    
    /** Refresh the table with new data.
     */
    public void refresh ( String sql, String countSQL )
    {
        try
        {
            // The exact count is kept in actualRowCount; rowCount is clamped to an int.
            this.actualRowCount = Utilities.queryForBigInteger( owner.getStmt().getConnection(), countSQL );
            if ( this.actualRowCount.doubleValue() > (double)Integer.MAX_VALUE )
            {
                rowCount = Integer.MAX_VALUE;
                this.limitExceeded = true;
            }
            else
            {
                rowCount = this.actualRowCount.intValue();
                this.limitExceeded = false;
            }
        }
        catch ( Exception e )
        {
            // After a failed count the table shows no rows, and getActualRowCount returns null.
            rowCount = 0;
            this.actualRowCount = null;
        }
        
        this.sql      = sql;                    // Save for later fetches in getValueAt()
        this.countSQL = countSQL;                   
        try
        {        
            // topRow is not reset, so the new query is read from the current window offset.
            rs = owner.getStmt().executeQuery ( this.sql + " limit " + topRow + "," + rowsToFetch );
            rsmd = rs.getMetaData();
            columnCount = rsmd.getColumnCount();
            // A HEADER_ROW event tells JTable the structure changed, so its columns can be rebuilt
            // for the new query.
            fireTableChanged ( new TableModelEvent(this, TableModelEvent.HEADER_ROW) );
        }
        
        catch ( Exception e )
        {
            System.err.println("ResultSetModel.refresh():  " + e );
        }
    }

    /** Refresh the table with new data.
     */
    public void refresh ( )
    {
        try
        {    
            rs = owner.getStmt().executeQuery ( sql + " limit " + topRow + "," + rowsToFetch );
            rsmd = rs.getMetaData();
            columnCount = rsmd.getColumnCount();
            // Reports an update of row 0 rather than a structure change, since the query itself is
            // unchanged.
            fireTableChanged ( new TableModelEvent(this, 0) );
        }
        
        catch ( Exception e )
        {
            System.err.println("ResultSetModel.refresh():  " + e );
        }
    }

    /** Closes the rs result set.  */
    public void close()
    {
        // Only the result set is closed; the statement from owner.getStmt() is left open.
        Utilities.closeThem ( null, null, rs );
    }

    /** getActualRowCount() returns a BigInteger number of rows in a query, or null if the count failed. */
    public BigInteger getActualRowCount ( )
    {
        return this.actualRowCount;
    }

    /** Returns true if more rows exist than we can deal with (2^31).
     */
    public boolean getLimitExceeded()
    {
        return this.limitExceeded;
    }

}
