package com.dralano.api.data;

import com.dralano.entrance.tools.Import;

import java.io.BufferedReader;
import java.io.IOException;

import net.sf.cotta.TFile;
import net.sf.cotta.TIoException;

/**
 * This class provides the data from a comma delimited file to the {@link com.dralano.api.Plot}
 * class as a source for the chart.
 *
 */
public class TFileData extends Data {

  /**
   * Constructor taking a T File and a boolean indicating if the T File has
   * column names in it to be read.
   *
   * @param file
   * @param hasHeaders
   */
  public TFileData(TFile file, boolean hasHeaders) {
    try {
      if (file == null) {
        // With no file the object keeps its empty defaults, and initializeArrays is never called.
        logError("CSVData():  file is null.");
        return;
      }
      this.file = file;
      reader = file.io().bufferedReader();
      String line = reader.readLine();
      if (line != null) {
        line = line.trim();
        // Only the first line is read here, to fix the column count. With headers, its fields
        // become the column names.
        String[] values = Import.parseOutStrings(line, Import.ImportType.CSV);
        if (hasHeaders) {
          readColumnNames = true;
          columnNames = values;
        } else {
          columnNames = new String[values.length];
          for (int i = 0; i < values.length; i++) {
            // Generated names are C0, C1 and so on.
            columnNames[i] = "C" + i;
          }
        }
        rowNum = 0;
        // Sizes values from the first line for initializeArrays. An empty file leaves it at length
        // 0, and the min/max arrays stay null.
        this.values = new String[values.length];
      }
      initializeArrays();
    } catch (TIoException ioe) {
      logException(ioe);
    } catch (IOException ioe) {
      logException(ioe);
    }

  }

  @Override
  public void initializeArrays() {
    if (values.length > 0) {
      // One longer than the field count: 3 fields give length 4.
      minValue = new double[values.length + 1];
      maxValue = new double[values.length + 1];
      whichColumns = new boolean[values.length + 1];
      // work out how to calculate max and mins
      for (int i = 0; i < whichColumns.length; i++) {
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
   * Close the data, close the file.
   */
  @Override
  public void close() {
    try {
      if (reader != null) {
        reader.close();
      }
    } catch (Exception ex) {
      System.err.println(ex);
    }
    reader = null;
  }

  /**
   * Get the col column int this data set.
   *
   * @param col
   * @return
   */
  @Override
  public String getColumnName(int col) {
    if (col < columnNames.length) {
      return columnNames[col];
    }
    return "***";
  }

  /**
   * Move the so-called 'cursor' to before the first record in the file.
   */
  @Override
  public boolean beforeFirst() {
    // Only resets state. next() sees rowNum 0 and calls first(), which reopens the file.
    rowNum = 0;
    values = null;
    curLine = null;
    return true;
  }

  /**
   * Move the such-called 'cursor' to the first record in the file.
   */
  @Override
  public boolean first() {
    // Always reopens the file, so first() costs a fresh read from the start.
    rewind();
    if (curLine != null) {
      values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
    } else {
      values = null;
    }
    return curLine != null;
  }

  /**
   * Move the such-called 'cursor' to the next record in the file.
   */
  @Override
  public boolean next() {
    // rowNum 0 means before the first row, so next() delegates to first().
    if (rowNum == 0) {
      return first();
    }
    rowNum++;
    try {
      curLine = reader.readLine();
      if (curLine != null) {
        values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
      } else {
        values = null;
      }
    } catch (IOException ioe) {
      logException(ioe);
      curLine = null;
    }
    return curLine != null;
  }

  /**
   * Make the n'th record the the current record.
   * @param n
   * @return true if the row/record exists
   */
  @Override
  public boolean absolute(int n) {
    // Rows are 1-based here. rowNum 1 is the line rewind has just read.
    if (n < 1) {
      return false;
    }
    // going forward or equal to the current row.
    // dont repeat readLine unless we have to.
    if (rowNum > 0 && rowNum <= n) {
      // keep what we are doing
    } else // going backwards
    {
      // A BufferedReader only moves forward, so reaching an earlier row means reopening the file.
      rewind();
    }
    while (rowNum < n) {
      try {
        rowNum++;
        curLine = reader.readLine();
      } catch (Exception ex) {
        // -1 marks the position as unknown after a read error.
        rowNum = -1;
        return false;
      }
    }
    if (curLine == null) {
      values = null;
      return false;
    }
    values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
    return true;
  }

  /**
   * Get the i'th value of the current record.
   * @param i
   * @return
   */
  @Override
  public String getString(int i) {
    if (values == null) {
      return null;
    }
    if (i < 0) {
      return null;
    }
    if (i >= values.length) {
      return null;
    }
    return values[i];
  }

  /**
   * Get the double correspondig to the  n'th column section.
   * @param i
   * @return
   */
  @Override
  public double getDouble(int i) {
    if (values == null) {
      return Double.NaN;
    }
    if (i < 0) {
      return Double.NaN;
    }
    if (i >= values.length) {
      return Double.NaN;
    }
    try {
      // Empty or non-numeric fields give NaN, so the min/max pass skips them.
      return Double.parseDouble(values[i]);
    } catch (Exception e) {
      return Double.NaN;
    }
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public int getFullRowCount() {
    // -1 means not counted yet. The count is cached, so later changes to the file are not seen.
    if (fullRowCount < 0) {
      // counts by reading through the whole file once
      if (!rewind()) {
        return 0;
      }
      // Starts at 1 for the line rewind already read. The reader is left at end of file, so
      // reposition the cursor afterwards.
      int count = 1;
      while (curLine != null) {
        try {
          curLine = reader.readLine();
          if (curLine != null) {
            count++;
          }
        } catch (Exception e) {
          rowNum = -1;
          curLine = null;
        }
      }
      fullRowCount = count;
    }
    return fullRowCount;
  }

  /**
   * The T File.
   */
  protected TFile file;
  /**
   * The up to this point buffered T File reader.
   */
  protected BufferedReader reader = null;
  /**
   * Whether or not column names were read.
   */
  protected boolean readColumnNames = false;
  /**
   * The names of the columns.
   */
  protected String[] columnNames = new String[0];
  /**
   * The current line, as read from the file.
   */
  protected String curLine;
  /**
   * The values array.
   */
  protected String[] values = new String[0];
  /**
   * The number of the row.
   */
  protected int rowNum = 0;
  /**
   * The number of rows.
   */
  protected int fullRowCount = -1;

  /**
   * Reset the reader.
   */
  private boolean rewind() {
    try {
      if (reader != null) {
        // The old reader is closed before reopening, so each rewind holds one open file.
        reader.close();
      }
      reader = file.io().bufferedReader();
      if (readColumnNames) {
        reader.readLine();
      }
      curLine = reader.readLine();
      // rowNum 1 means curLine holds the first line read after reopening.
      rowNum = 1;
      return curLine != null;
    } catch (TIoException ioe) {
      logException(ioe);
    } catch (IOException ioe) {
      logException(ioe);
    }
    return false;
  }

  /**
   * Print an error message to standard error.
   * @param s
   */
  public static void logError(String s) {
    System.err.println(s);
  }

  /**
   * Print the exception to standard error.
   * @param ex
   */
  public static void logException(Exception ex) {
    System.err.println(ex);
  }
  public static void main(String[] args) {
  }
}
