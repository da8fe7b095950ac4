/*
 * Serves an in-memory double[][] as a Data source, with each inner array as one row and a cursor
 * index that starts at -1, before the first row. The column count comes from the length of row 0.
 * The one-dimensional constructors build a one-column table by chaining to the two-dimensional
 * constructor, which allocates the min/max arrays before the values are copied in. Optional string
 * labels are read through the same cursor as the numbers.
 */
package com.dralano.api.data;

/** 
* <p>The data source is an array of double[].</p>
 */
public class ArrayData extends Data {
    private double[][] array;
    private String[][] labels;
    private int curRow = -1;

    public ArrayData(double[][] array) {
        this.array = array;
        curRow = -1;
        initializeArrays();
    }

    public void initializeArrays() {
        if (array.length > 0) {
            // Every array gets one slot more than the column count, so a 5x3 input gives arrays of
            // length 4.
            minValue = new double[array[0].length+1];
            maxValue = new double[array[0].length+1];
            whichColumns = new boolean[array[0].length+1];
            for (int i=0; i < whichColumns.length; i++) {
                whichColumns[i] = false;
            }
            isRecalcNeeded = true;
        }
        else {
            minValue = null;
            maxValue = null;
            whichColumns = null;

        }
    }

    public ArrayData(double[] array) {
        // The delegated constructor only marks a recalc as needed, so the min/max scan runs later
        // over the copied values.
        this(new double[array.length][1]);
        for (int i=0; i < array.length; i++) {
            this.array[i][0] = array[i];
        }
    }

    public ArrayData(int[] array) {
        this(new double[array.length][1]);
        for (int i = 0; i < array.length; i++) {
            this.array[i][0] = array[i];
        }
    }

    public boolean beforeFirst() {
        curRow = -1;
        return true;
    }

    public boolean first() {
        if (array.length > 0) {
            curRow = 0;
            return true;
        }
        else {
            return false;
        }
    }

    public boolean next() {
        // With 3 rows and curRow at -1, this succeeds three times (rows 0, 1 and 2) and fails once
        // curRow+1 equals 3.
        if (array.length > curRow + 1) {
            curRow++;
            return true;
        }
        else {
            return false;
        }
    }

    public boolean absolute(int row) {
        if (row >= 0 && array.length > row) {
            curRow = row;
            return true;
        }
        else {
            return false;
        }
    }

    public String getColumnName(int column) {
        return "Col " + Integer.toString(column);
    }

    public String getString(int col) {
        if (labels != null) {
            return labels[curRow][col];
        }
        else {
            return "";
        }
    }

    public void setStrings(String[][] labels) {
        this.labels = labels;
    }

    public double getDouble(int col) {
        try {
            // A bad index, including curRow still at -1 before first(), falls into the catch and
            // yields NaN.
            return array[curRow][col];
        }
        catch (Exception e) {
            return Double.NaN;
        }
    }

    public int getColumnCount()  {
        if (array == null || array.length == 0)
            return 0;
        return array[0].length;
    }

    public int getFullRowCount() {
        return array.length;
    }

}
