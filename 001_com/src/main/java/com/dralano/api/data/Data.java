package com.dralano.api.data;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

import java.sql.Date;
import java.sql.Time;

/**
 * This is the base class that the chart class will use to get data from its
 * parent. This base class stores min and max values, as the subclasses will be
 * dealing with the raw data directly.
 *
 */
abstract public class Data {
  /**
   * Debug constant.
   */
  protected static final boolean debug = false;

  /**
   * The log.
   */
  protected EntranceLog log = CommandLineLogFactory.defaultLog();

  /**
   * The state of whether the min/max values need to be recalculated by looping
   * through the whole data.
   */
  protected boolean isRecalcNeeded;

  /**
   * The minimum value of this data. Only for simple data. If this isnt allocated, then no Max and Min's to be found
   */
  protected double minValue[] = null;

  /**
   * The maximum value of this data. Only for simple data.
   */
  protected double maxValue[] = null;
  /**
   * Starts as an empty array, so setColumnToCalcFor is a no-op for a subclass that never allocates
   * the arrays.
   */
  protected boolean whichColumns[] = new boolean[0];

  protected boolean panning;
  protected int panLeft;
  protected int panRight;

  /**
   * Default Constructor.
   */
  public Data() {
    isRecalcNeeded = true;
    panning = false;
  }  // end of Data()

  /**
   * Gets the column (field) name for i.
   *
   * @param col
   * @return
   */
  abstract public String getColumnName(int col);

  /**
   * Move the so-called 'cursor' to before the first record in the ResultSet.
   */
  abstract public boolean beforeFirst();

  /**
   * Move the such-called 'cursor' to the first record in the ResultSet.
   */
  abstract public boolean first();

  /**
   * Move the such-called 'cursor' to the next record in the ResultSet.
   */
  abstract public boolean next();

  /**
   * Make the index record the current record.
   * 
   * @param row
   * @return true if the record exists
   */
  abstract public boolean absolute(int row);

  /**
   * Get the <code>i</code>th string of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  abstract public String getString(int col);

  /**
   * Get the <code>i</code>th double of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  abstract public double getDouble(int col);

  /**
   * Get the <code>i</code>th Time of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  public Time getTime(int col) { return null; }

  /**
   * Get the <code>i</code>th date of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  public Date getDate(int col) { return null; }

  /**
   * Get the <code>i</code>th datetime of the current record. i is zero based.
   *
   * @param col
   * @return
   */
  public DateTime getDateTime(int col) { return null; }  

  /**
   * Get the number of columns in the table.
   *
   * @return
   */
  abstract public int getColumnCount();

  /**
   * Get the number of rows in this data set.
   *
   * @return
   */
  abstract public int getFullRowCount();

  /**
   * Get the number of rows in this data set.
   *
   * @return
   */
  public int getRowCount() {
    // panLeft and panRight are both inclusive: a pan from 3 to 7 gives 5 rows.
    if (panning) return panRight - panLeft + 1;
    return getFullRowCount();
  }

  /**
   * Set if the column num\counting from zero should be used in the min\max
   * calculation.
   *
   * @param col
   * @param i
   */
  public void setColumnToCalcFor(int col, boolean i) {
    if (col < whichColumns.length)
      whichColumns[col] = i;
  }

  /**
   * Scans from first() to the end, so the cursor is left past the last row. Callers must
   * reposition it before reading rows again.
   */
  public Time getMinTime(int col) {
    Time min;
    Time time;
    first();
    min = getTime(col);
    while (next()) {
      time = getTime(col);
      if (time != null && (min == null || time.before(min))) {
        min = time;
      }
    }
    return min;
  }

  public Time getMaxTime(int col) {
    Time max;
    Time time;
    first();
    max = getTime(col);
    while (next()) {
      time = getTime(col);
      if (time != null && (max == null || time.after(max))) {
        max = time;
      }
    }
    return max;
  }

  /**
   * Return the minimum value in the data.
   *
   * @return
   */
  public double getMin(int i) {
    // Min/max values are computed lazily and cached until something sets isRecalcNeeded again.
    if (this.isRecalcNeeded) {
      this.calculateMaxMins();
    }
    return minValue[i];
  }

  /**
   * Set the minimum value to be the passed value.
   * @param i
   * @param newMin
   */
  public void setMin(int i, double newMin) {
    if (i >= this.getColumnCount()) {
      this.getLogging().error("Data.setMin():  column too large?");
    } else {
      // A value set here lasts only while no recalculation is pending. The next calculateMaxMins
      // overwrites it.
      this.minValue[i] = newMin;
    }
  }

  /**
   * Return the maximum value in the data.
   *
   * @return
   */
  public double getMax(int i) {
    if (this.isRecalcNeeded) {
      this.calculateMaxMins();
    }
    return this.maxValue[i];
  }

  /**
   * Set the maxiumum to the passed value.
   * @param i
   * @param newMax
   */
  public void setMax(int i, double newMax) {
    if (i >= this.getColumnCount()) {
      this.getLogging().error("Data.setMax():  column too large?");
    } else {
      this.maxValue[i] = newMax;
    }
  }

  /**
   * This is called to allocate the min/max arrays if needed. Subclasses
   * override it; the base version does nothing.
   */
  @Deprecated
  public void initializeArrays() {
  }

  /**
   * Called when the data has changed; marks the min/max values for
   * recalculation.
   */
  @Deprecated
  public void dataChanged() {
    setRecalcNeeded(true);
  }

  /**
   * Set the state of whether the min/max values need to be recalculated by
   * looping through the whole data.
   *
   * @param isRecalcNeeded the new value
   */
  @Deprecated
  public void setRecalcNeeded(boolean isRecalcNeeded) {
    this.isRecalcNeeded = isRecalcNeeded;
  }

  /**
   * Recalculate the min/max values of the columns selected for calculation.
   */
  protected void calculateMaxMins() {
    double val;

    // Subclasses with no data leave these arrays null. Nothing is computed then, and the recalc
    // flag stays set.
    if ((minValue == null) || (maxValue == null)) {
      return;
    }

    int cols = this.getColumnCount();
    for (int i = 0; i < cols; i++) {
      // NaN here means no finite value seen yet. Columns that are not selected, or hold no finite
      // value, stay NaN.
      minValue[i] = Double.NaN;
      maxValue[i] = Double.NaN;
    }

    // first() only tests whether there is any data. An empty set returns with the flag still set,
    // so every getMin repeats the check.
    if (!this.first()) {
      return;
    }
    // beforeFirst then next makes the loop include the first row.
    this.beforeFirst();

    while (this.next()) {
      for (int i = 0; i < cols; i++) {
        if (whichColumns[i]) {
          val = this.getDouble(i);
          // NaN, which subclasses use for NULL or unparsable values, and both infinities are
          // skipped. For 3, NaN, -1 and +Inf the result is min -1 and max 3.
          if (!Double.isNaN(val) && !Double.isInfinite(val)) {
            if (Double.isNaN(minValue[i]) || (minValue[i] > val)) {
              this.minValue[i] = val;
            }
            if (Double.isNaN(maxValue[i]) || (maxValue[i] < val)) {
              this.maxValue[i] = val;
            }
          }
        }
      }
    }
    // Cleared only after a complete pass, so an early return leaves the values stale and marked
    // for recalculation.
    this.isRecalcNeeded = false;
  }

  /**
   * Close the Data.
   */
  public void close() {

  }

  /**
   * Change whether this data is panning or not. Set the panLeft and panRight
   * as well.
   * 
   * @param newPanning
   */
  public void setPanning(boolean newPanning) {
    panning = newPanning;
    // Changing the pan window changes which rows count, so min/max must be recalculated.
    isRecalcNeeded = true;
  }

  /**
   * Give back whether this data is panning or not.
   * 
   * @return
   */
  public boolean isPanning() {
    return panning;
  }

  /**
   * Set the left point of the pan, when the data is panning.
   * 
   * @param newPanLeft
   */
  public void setPanLeft(int newPanLeft) {
    // A negative left edge is ignored and the previous value kept, but a recalculation is still
    // requested.
    if (newPanLeft >= 0) {
      panLeft = newPanLeft;
    }
    isRecalcNeeded = true;
  }

  /**
   * Return the pan left specified by the user.
   * 
   * @return
   */
  public int getPanLeft() {
    // Without panning the window starts at 0 and ends at getRowCount().
    if (panning) {
      return panLeft;
    }
    return 0;
  }

  /**
   * Set the pan right, when the data is panning.
   * 
   * @param newPanRight
   */
  public void setPanRight(int newPanRight) {
    int fullRowCount = getFullRowCount();
    // The right edge is clamped to the full row count: 120 on 100 rows gives 100. Subclasses may
    // count rows by reading the whole source.
    if (newPanRight <= fullRowCount) {
      panRight = newPanRight;
    } else {
      panRight = fullRowCount;
    }
    isRecalcNeeded = true;
  }

  /**
   * Give the pan right specified by the user.
   * 
   * @return
   */
  public int getPanRight() {
    if (panning) {
      return panRight;
    } else {
      return getRowCount();
    }
  }

  /**
   * Get the log;
   * @return
   */
  public EntranceLog getLogging() {
    return log;
  }

  /**
   * Set the log to be used.
   * @param newLogs
   */
  public void setLogging(EntranceLog newLogs) {
    log = newLogs;
  }
  /**
   * Prints isNaN and isInfinite for both infinities and NaN, the values calculateMaxMins skips.
   * sqrt(-1.0) yields NaN.
   */
  public static void main(String[] argh) {
    double d = Double.POSITIVE_INFINITY;
    System.out.println("isNaN = " + Double.isNaN(d));
    System.out.println("isInfinite = " + Double.isInfinite(d));
    d = Math.sqrt(-1.0);
    System.out.println("isNaN = " + Double.isNaN(d));
    System.out.println("isInfinite = " + Double.isInfinite(d));
    d = Double.NEGATIVE_INFINITY;
    System.out.println("isNaN = " + Double.isNaN(d));
    System.out.println("isInfinite = " + Double.isInfinite(d));
    d = Double.NaN;
    System.out.println("isNaN = " + Double.isNaN(d));
    System.out.println("isInfinite = " + Double.isInfinite(d));
  }
}
