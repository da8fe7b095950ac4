/*
 * Adapts a JDBC ResultSet to the Data cursor, translating the 0-based column indexes used by
 * callers into JDBC's 1-based ones. SQL NULL comes back as null for strings, times and dates and
 * as NaN for doubles, decided by calling wasNull after each read. When panning is on, first and
 * absolute start from panLeft and next stops after panRight, so the min/max scan in Data covers
 * only the pan window. The first and absolute calls need a scrollable result set. getFullRowCount
 * walks every row and leaves the cursor at the end.
 */
package com.dralano.api.data;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.Utilities;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/** 
*<p> Provides an easy interface to a ResultSet.</p>
 */
public class ResultSetData extends Data {
    private ResultSet rs;

    public ResultSetData(ResultSet rs) {
        this.rs = rs;
        initializeArrays();
    }

    public void initializeArrays() {
        try {
            // One slot more than the JDBC column count, the same layout the other sources use.
            int columnCount = rs.getMetaData().getColumnCount() + 1;
            minValue = new double[columnCount];
            maxValue = new double[columnCount];
            whichColumns = new boolean[columnCount];
            for (int i=0; i < whichColumns.length; i++) {
                whichColumns[i] = false;
            }
            isRecalcNeeded = true;
        }
        catch (Exception e) {
            entranceLogger.logFatal("ResultSetData()  ", e);
        }
    }

    public void close() {
        Utilities.closeThem(null, null, rs);
        // Later cursor calls need setResultSet to supply a new result set.
        rs = null;
    }

    public int getColumnCount() {
        int count = 0;
        try {
            count = rs.getMetaData().getColumnCount();
        }
        catch (SQLException e) {
            e.printStackTrace();
            System.out.println(e);
        }
        return count;
    }

    public String getColumnName(int column) {
        try {
            return rs.getMetaData().getColumnLabel(column + 1);
        }
        catch (SQLException e) {
            entranceLogger.logFatal("getColumnName", e);
            return "";
        }
    }

    public ResultSet getResultSet() {
        return rs;
    }

    public void setResultSet(ResultSet rs) {
        this.rs = rs;
        // The arrays are reallocated only when the column count changes, so column flags survive a
        // replacement of the same width, and dataChanged then forces a fresh min/max scan.
        if (whichColumns == null || getColumnCount() + 1 != whichColumns.length) {
            initializeArrays();
        }
        dataChanged();
    }

    public boolean beforeFirst() {
        try {
            rs.beforeFirst();
            return true;
        }
        catch (SQLException e) {
            entranceLogger.logFatal("ResultSetData.first():  ", e);
            return false;
        }
    }

    public boolean first() {
        try {
            if (panning) {
                // JDBC rows are 1-based, so a panLeft of 0 or below is raised to row 1.
                int panLeftOrOne = panLeft;
                if (panLeftOrOne <= 0) { panLeftOrOne = 1; }
                return rs.absolute(panLeftOrOne);
            }
            else {
                return rs.first();
            }
        }
        catch (SQLException e) {
            entranceLogger.logFatal("ResultSetData.first():  ", e);
            return false;
        }
    }

    public boolean next() {
        try {
            // When panning, next() stops after panRight, the last 1-based row of the pan window.
            return rs.next() && (!panning || rs.getRow() <= panRight);
        }
        catch (SQLException e) {
            entranceLogger.logFatal("ResultSetData.first():  ", e);
            return false;
        }
    }

    public boolean absolute(int row) {
        try {
            if (panning) {
                // Here row is an offset into the pan window: with panLeft 5, row 0 maps to JDBC
                // row 5 and row 2 to row 7, while without panning row 0 is JDBC row 1.
                return rs.absolute(row + Math.max(panLeft, 1));
            }
            else {
                return rs.absolute(row + 1);
            }
        }
        catch (SQLException e) {
            entranceLogger.logFatal("absolute()", e);
            return false;
        }
    }

    public String getString(int col) {
        String aString = null;
        try {
            aString = rs.getString(col + 1);
            // wasNull refers to the last column read, so it must come straight after getString.
            if (!rs.wasNull()) {
                return aString;
            }
            else {
                return null;
            }
        }
        catch (Exception e) { return ""; }
    }

    public double getDouble(int col) {
        double aDouble;
        try {
            aDouble = rs.getDouble(col + 1);
            if (!rs.wasNull()) {
                return aDouble;
            }
            else {
                return Double.NaN;
            }
        }
        catch (Exception e) { return Double.NaN; }
    }

    public Time getTime(int columnIndex) {
        try {
            Time time = rs.getTime(columnIndex + 1);
            if (!rs.wasNull()) {
                return time;
            }
            else {
                return null;
            }
        }
        catch (Exception e) { return null; }
    }

    public Date getDate(int columnIndex) {
        try {
            Date date = rs.getDate(columnIndex + 1);
            if (!rs.wasNull()) {
                return date;
            }
            else {
                return null;
            }
        }
        catch (Exception e) { return null; }
    }

    public DateTime getDateTime(int columnIndex) {
        try {
            Timestamp ts = rs.getTimestamp(columnIndex + 1);
            if (!rs.wasNull()) {
                return new DateTime(ts.toString());
            }
            else {
                return null;
            }
        }
        catch (Exception e) { return null; }
    }

    // counts every row of the result set, with panning temporarily turned off
    public int getFullRowCount() {
        // Panning is switched off so that first and next cover every row, and it is restored on
        // both exits: 10 rows with a pan window of 3..5 still count 10.
        boolean originalPanning = panning;
        panning = false;
        if (!first()) {
            panning = originalPanning;
            return 0;
        }
        int count = 1;
        // The loop leaves the cursor past the last row.
        while (next()) {
            count++;
        }
        panning = originalPanning;
        return count;
    }

}
