package com.dralano.api.data;

/**
 * Data over an in-memory matrix. The first index is the row and the second is the column. curRow
 * -1 means the cursor is before the first row.
 */
public class ArrayData extends Data {


  private String[][] labels;


  private double[][] array;
  private int curRow = -1;

  /**
   * Constructor takes the reference to the array.
   *
   * @param array
   */
  public ArrayData(double[][] array) {
    // The caller's array is kept by reference, not copied.
    this.array = array;
    curRow = -1;
    initializeArrays();
  }


  @Override
  public void initializeArrays() {
    if (array.length > 0) {
      // Each per-column array is one longer than the width of row 0: 3 columns give length 4. An
      // empty matrix leaves them null, so calculateMaxMins computes nothing.
      minValue = new double[array[0].length + 1];
      maxValue = new double[array[0].length + 1];
      whichColumns = new boolean[array[0].length + 1];
      // work out how to calculate max and mins
      for (int i = 0; i < whichColumns.length; i++) {
        // Every column starts excluded from the min/max pass. setColumnToCalcFor opts a column in.
        whichColumns[i] = false;
      }
      isRecalcNeeded = true;
    } else {
      minValue = null;
      maxValue = null;
      whichColumns = null;
    }
  }

  /**
   * Constructor takes a reference to a double array one dimensional array.
   *
   * @param array
   */
  public ArrayData(double[] array) {
    // A one-dimensional array becomes a single column: {4, 5} becomes {{4}, {5}}. The delegated
    // constructor sizes the min/max arrays before the values are copied in.
    this(new double[array.length][1]);
    for (int i = 0; i < array.length; i++) {
      this.array[i][0] = array[i];
    }
  }

  /**
   * Constructor takes a reference to an int one dimensional array.
   *
   * @param array
   */
  public ArrayData(int[] array) {
    this(new double[array.length][1]);
    for (int i = 0; i < array.length; i++) {
      this.array[i][0] = array[i];
    }
  }

  /**
   * Move the so-called 'cursor' to before the first row of the array.
   */
  @Override
  public boolean beforeFirst() {
    curRow = -1;
    return true;

  }  // end of beforeFirst()

  /**
   * Move the such-called 'cursor' to the first row of the array.
   */
  @Override
  public boolean first() {
    if (array.length > 0) {
      curRow = 0;
      return true;
    }
    return false;

  }  // end of first()

  /**
   * Move the such-called 'cursor' to the next row of the array.
   */
  @Override
  public boolean next() {
    // From curRow -1 the first call moves to row 0, so beforeFirst followed by next visits every
    // row.
    if (array.length > curRow + 1) {
      curRow++;
      return true;
    }
    return false;
  }  // end of next()


  /**
   * Make the given index the current row.
   *
   * @param row
   * @return result of call
   */
  @Override
  public boolean absolute(int row) {
    if (row >= 0 && array.length > row) {
      curRow = row;
      return true;
    }
    return false;
  }  // end of absolute()

  /**
   * Get the name of the <code>i</code>th column. i is zero based.
   *
   * @param col
   */
  @Override
  public String getColumnName(int col) {
    return "Col " + Integer.toString(col);
  }  // end of getColumnName()

  /**
   * Get the <code>i</code>th label of the current row. i is zero based.
   *
   * @param col
   */
  @Override
  public String getString(int col) {
    if (labels != null) {
      // Labels are indexed by the current row, so the cursor must be on a row.
      return labels[curRow][col];
    }
    return "";
  }  // end of getString()

  /**
   * Set the <code>i</code>th label of the each row. i is zero based.
   *
   * @param labels
   */
  public void setStrings(String[][] labels) {
    this.labels = labels;
  }

  /**
   * Get the <code>i</code>th double of the current row. i is zero based.
   *
   * @param col
   */
  @Override
  public double getDouble(int col) {
    try {
      // A row or column out of range, including the -1 before-first position, gives NaN instead of
      // throwing.
      return array[curRow][col];
    } catch (Exception e) {
      return Double.NaN;
    }
  }  // end of getDouble()

  /**
   * Get the number of columns in the table.
   */
  @Override
  public int getColumnCount() {
    if (array == null || array.length == 0) return 0;
    getLogging().debug("getColumnCount = " + array[0].length);
    // Assumes every row has the width of row 0.
    return array[0].length;
  }

  @Override
  public int getFullRowCount() {
    return array.length;
  }
}
