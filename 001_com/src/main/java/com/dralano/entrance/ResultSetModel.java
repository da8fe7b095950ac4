/*
 * Swing table model over a query result that may be too large to hold. It keeps only a window of
 * rowsToFetch rows, fetched by appending a "limit offset,count" clause to the SQL. The total row
 * count comes from a separate count query, capped at Integer.MAX_VALUE for the table, with the
 * exact value kept as a BigInteger. getValueAt re-queries whenever a requested row falls outside
 * the window, then formats cells through the report. refresh(newSQL, newCountSQL) recounts and
 * swaps the query, while refresh() re-runs the current query at the current window.
 */
package com.dralano.entrance;

import com.dralano.reports.Report;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class ResultSetModel
		extends AbstractTableModel {
	static final boolean debug = false;
	private ResultSet rs = null;
	private ResultSetMetaData rsmd;
	private int columnCount, rowCount;
	private Report report;
	private String sql, countSQL;
	private TablePane owner;
	private int rowsToFetch;
	/**
	 * Zero-based offset of the first cached row, shared by getValueAt and both refresh methods.
	 */
	private int topRow = 0;

	// Set when the row count exceeds Integer.MAX_VALUE;
	// rowCount is then capped at Integer.MAX_VALUE.
	private boolean limitExceeded = false;
	private BigInteger actualRowCount;

	ResultSetModel(TablePane p, String sql, String countSQL, int rows, Report report) {
		// Count the rows of the result set
		try {
			actualRowCount = Utilities.queryForBigInteger(p.getStmt().getConnection(), countSQL);
			// The comparison is done as a double so counts beyond int range are caught. For
			// example, 3,000,000,000 gives rowCount 2147483647 and limitExceeded true.
			if (actualRowCount.doubleValue() > Integer.MAX_VALUE) {
				rowCount = Integer.MAX_VALUE;
				limitExceeded = true;
			} else {
				rowCount = actualRowCount.intValue();
				limitExceeded = false;
			}
			// If the count or the query throws, rs stays null. The metadata step below then fails
			// and is logged, and columnCount stays 0.
			rs = p.getStmt().executeQuery(sql + " limit " + topRow + "," + rows);
		} catch (Exception e) {
			System.err.println("ResultSetModel():  " + e);
		}
		owner = p;
		this.sql = sql;
		this.countSQL = countSQL;
		rowsToFetch = rows;
		try {
			rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();
		} catch (Exception e) {
			System.err.println("ResultSetModel():  " + e.getMessage());
		}
		this.report = report;
	}

	public ResultSetMetaData getMetaData() {
		if (rs == null) {
			return null;
		}
		try {
			return rs.getMetaData();
		} catch (Exception e) {
			System.err.println("ResultSetMetaData.getMetaData():  " + e);
		}
		return null;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public Object getValueAt(final int row, final int column) {
		if (row < 0) {
			return "";
		}
		try {
			int bottomRow = topRow;
			int topRowInCache = topRow + rowsToFetch - 1;
			// The window covers topRow to topRow+rowsToFetch-1. With 100 rows per fetch and topRow
			// 0, asking for row 250 moves topRow to 200 and refetches. The cursor then goes to
			// 250-200+1 = 51.
			if (row < bottomRow || row > topRowInCache) {
				// Refetch a window of rows centred on the requested row
				topRow = row - rowsToFetch / 2;
				if (topRow < 0) {
					topRow = 0;
				}
				refresh();
			}
			// JDBC rows and columns are 1-based, hence the +1. Any failure here, or in formatting,
			// shows "**".
			rs.absolute(row - topRow + 1);
			return report.formatData(rs, column + 1, rsmd.getColumnType(column + 1))[0];
		} catch (Exception e) {
			return "**";
		}
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public ResultSetMetaData getResultSetMetaData() {
		return rsmd;
	}

	public String getColumnName(int column) {
		try {
			if (column >= columnCount) {
				return "";
			}
			return rsmd.getColumnName(column + 1);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return "";
		}
	}

	public int getColumnType(int column) {
		try {
			if (column >= columnCount) {

				return -1;
			}
			return rsmd.getColumnType(column + 1);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return -1;
		}
	}

	public void refresh(String newSQL, String newCountSQL) {
		// Count the rows of the result set
		try {
			double dRowCount = Utilities.queryForDouble(owner.getStmt().getConnection(), newCountSQL);
			// A NaN count returns at once, leaving the old SQL, counts and result set in place.
			if (Double.isNaN(dRowCount)) {
				return;
			}
			// Goes through BigDecimal so a large double converts exactly, with any fraction
			// truncated.
			actualRowCount = new BigDecimal(dRowCount).toBigInteger();
			if (dRowCount > Integer.MAX_VALUE) {
				rowCount = Integer.MAX_VALUE;
				limitExceeded = true;
			} else {
				rowCount = (int) dRowCount;
				limitExceeded = false;
			}
		} catch (Exception e) {
			// If counting throws, the count becomes zero but the new SQL is still stored and run.
			rowCount = 0;
			actualRowCount = BigInteger.ZERO;
		}
		sql = newSQL;
		countSQL = newCountSQL;
		try {
			// topRow is not reset, so the new query starts at the current window offset.
			rs = owner.getStmt().executeQuery(sql + " limit " + topRow + "," + rowsToFetch);
			rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();
			// A HEADER_ROW event tells the table that its column structure may have changed.
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		} catch (Exception e) {
			System.err.println("ResultSetModel.refresh():  " + e);
		}
	}

	public void refresh() {
		try {
			rs = owner.getStmt().executeQuery(sql + " limit " + topRow + "," + rowsToFetch);
			rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();
			fireTableChanged(new TableModelEvent(this, 0));
		} catch (Exception e) {
			System.err.println("ResultSetModel.refresh():  " + e);
		}
	}

	public void close() {
		// Only the result set is closed; the statement comes from the owner.
		Utilities.closeThem(null, null, rs);
	}

	public BigInteger getActualRowCount() {
		return actualRowCount;
	}

	public boolean getLimitExceeded() {
		return limitExceeded;
	}

}
