package com.dralano.api.data;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.Utilities;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This subclass of the abstract Data class will deal with ResultSets.
 *
 */
public class ResultSetData extends Data {

  /**
   * The resultset of the data.
   */
  private ResultSet rs;

  /**
   * Constructor takes the reference to the data in the form of a ResultSet.
   *
   * @param rs
   */
  public ResultSetData(ResultSet rs) {
    this.rs = rs;
    initializeArrays();
  }

  @Override
  public void initializeArrays(){
    try{
      // JDBC column count plus one, matching the other subclasses: 4 columns give arrays of length
      // 5, used through zero-based indexes.
      final int columnCount = rs.getMetaData().getColumnCount() + 1;
      minValue = new double[columnCount];
      maxValue = new double[columnCount];
      whichColumns = new boolean[columnCount];
      // work out how to calc max and mins
      for (int i = 0; i < whichColumns.length; i++) {
        whichColumns[i] = false;
      }
      isRecalcNeeded = true;
    }catch(Exception e){
      // On failure the error is only logged. The arrays keep their previous state, null by
      // default, so no min/max is computed.
      getLogging().fatal("ResultSetData().initializeArrays():   " + e.getClass().getName() + " : " + e.getMessage());
    }
  }

  /**
   * Close the Data.
   */
  @Override
  public void close() {
    Utilities.closeThem(null, null, rs);
    rs = null;
  }

  @Override
  public int getColumnCount() {
    try {
      // Called once per column in the min/max loop, and each call asks the driver for metadata.
      return rs.getMetaData().getColumnCount();
    } catch (SQLException ex) {
      ex.printStackTrace();
      System.out.println(ex);
      return 0;
    }
  }

  /**
   * Get the i'th column name.
   *
   * @param col
   * @return
   */
  @Override
  public String getColumnName(int col) {
    try {
      // Zero-based index to JDBC's 1-based column. The label is used so SQL aliases appear as
      // names.
      return rs.getMetaData().getColumnLabel(col + 1);
    } catch (SQLException e) {
      this.getLogging().fatal("ResultSetData().initializeArrays():   " + e.getClass().getName() + " : " + e.getMessage());
    }
    return "";
  }  // end of getColumnName()

  /**
   * Get the resultset of the data.
   *
   * @return
   */
  public ResultSet getResultSet() {
    return rs;
  }	// end of getResultSet()

  /**
   * Set the resultset of the data.
   *
   * @param newResultSet
   */
  public void setResultSet(ResultSet newResultSet) {
    rs = newResultSet;
    // Marks min/max as stale. The arrays are sized again when the column count has changed.
    if (getColumnCount() + 1 != whichColumns.length) {
      initializeArrays();
    }
    dataChanged();
  }  // end of setResultSet()

  /**
   * Move the so-called 'cursor' to before the first record in the ResultSet.
   */
  @Override
  public boolean beforeFirst() {
    try {
      rs.beforeFirst();
      // With panning, the cursor goes just before panLeft, so next() lands on first()'s row.
      if (this.isPanning())
        rs.absolute(Math.max(this.getPanLeft(), 1) - 1);
      return true;
    } catch (SQLException e) {
      this.getLogging().fatal("ResultSetData().initializeArrays():   " + e.getClass().getName() + " : " + e.getMessage());
    }
    return false;
  }  // end of beforeFirst()

  /**
   * Move the such-called 'cursor' to the first record in the ResultSet.
   */
  @Override
  public boolean first() {
    try {
      // With panning, the first row is panLeft as a 1-based row, and values of 0 or less mean row
      // 1. first, absolute and beforeFirst need a scrollable result set. Otherwise the driver
      // throws and the method logs and returns false.
      if (this.isPanning()) {
        int panLeft = this.getPanLeft();
        if (panLeft <= 0) {
          panLeft = 1;
        }
        return rs.absolute(panLeft);
      }
      return rs.first();
    } catch (SQLException e) {
      this.getLogging().fatal("ResultSetData().first():   " + e.getClass().getName() + " : " + e.getMessage());
    }
    return false;
  }  // end of first()

  /**
   * Move the such-called 'cursor' to the next record in the ResultSet.
   */
  @Override
  public boolean next() {
    try {
      // When panning, next() stops after panRight, the last 1-based row of the pan window.
      return rs.next() && (!panning || rs.getRow() <= panRight);
    } catch (SQLException e) {
      this.getLogging().fatal("ResultSetData().next():   " + e.getClass().getName() + " : " + e.getMessage());
    }
    return false;
  }  // end of next()


  /**
   * Make the index record the current record.
   * 
   * @param i
   * @return true if the record exists
   */
  @Override
  public boolean absolute(int i) {
    try {
      if (this.isPanning()) {
        // Zero-based i maps to row i + panLeft, with panLeft taken as at least 1: with panLeft 3,
        // i 0 is row 3. Without panning it is row i + 1.
        return rs.absolute(i + Math.max(panLeft, 1));
      }
      return rs.absolute(i + 1);

    } catch (SQLException e) {
      getLogging().fatal("absolute()" + e.getClass().getName());
    }
    return false;
  }  // end of absolute()

  /**
   * Get the <code>i</code>th string of the current record. i is zero based.
   *
   * @param i
   * @return
   */
  @Override
  public String getString(int i) {
    try {
      final String txt = rs.getString(i + 1);
      // wasNull separates SQL NULL (null) from a read error (an empty string).
      if (!rs.wasNull()) {
        return txt;
      }
      return null;
    } catch (Exception e) {
      return "";
    }
  }  // end of getString()

  /**
   * Get the <code>i</code>th double of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  @Override
  public double getDouble(int col) {
    try {
      final double d = rs.getDouble(col + 1);
      // NULL and read errors both give NaN, so calculateMaxMins skips them.
      if (!rs.wasNull()) {
        return d;
      }
      return Double.NaN;
    } catch (Exception e) {
      return Double.NaN;
    }
  }  // end of getDouble()

  /**
   * Get the <code>i</code>th Time of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  @Override
  public Time getTime(int col) {
    try {
      final Time t = rs.getTime(col + 1);
      if (!rs.wasNull()) {
        return t;
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }  // end of getTime()

  /**
   * Get the <code>i</code>th date of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  @Override
  public Date getDate(int col) {
    try {
      final Date t = rs.getDate(col + 1);
      if (!rs.wasNull()) {
        return t;
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }  // end of getDate()

  /**
   * Get the <code>i</code>th datetime of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  @Override
  public DateTime getDateTime(int col) {
    try {
      final Timestamp t = rs.getTimestamp(col + 1);
      if (!rs.wasNull()) {
        // Rebuilt from Timestamp.toString, the JDBC escape format with fractional seconds.
        return new DateTime(t.toString());
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }  // end of getDateTime()

  @Override
  public int getFullRowCount() {
    // Panning is switched off so first() goes to row 1 and every row is counted. It is restored on
    // both returns.
    boolean holdPanning = this.panning;
    this.panning = false;
    if (!this.first()) {
      this.panning = holdPanning;
      return 0;
    }
    int rows = 1;
    // Counting walks every row and leaves the cursor after the last one. Callers reposition it
    // before reading.
    while (this.next()) {
      rows++;
    }
    this.panning = holdPanning;
    return rows;
  }
}
