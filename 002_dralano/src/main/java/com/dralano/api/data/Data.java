/*
 * Defines the cursor-style row access that data sources implement, with positioning through first,
 * next and absolute and cell reads by 0-based column, and builds shared services on top of it.
 * Per-column minimum and maximum are computed lazily: dataChanged and the pan setters set
 * isRecalcNeeded, and the next getMin or getMax rescans through first() and next(), but only for
 * columns flagged with setColumnToCalcFor. Subclasses allocate minValue, maxValue and whichColumns
 * in initializeArrays. Scans move the shared cursor, so callers reposition after getMin, getMax,
 * getMinTime or getMaxTime.
 */
package com.dralano.api.data;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

import java.sql.Date;
import java.sql.Time;

/** 
*<p>An abstract class that is the superclass of all other Data sources.</p>
*  
*/
public abstract class Data {
	// fields
    protected double[] minValue = null;
    protected double[] maxValue = null;
    /**
     * Starts empty, so setColumnToCalcFor ignores every column until a subclass's initializeArrays
     * replaces this array.
     */
    protected boolean[] whichColumns = new boolean[0];
    protected boolean isRecalcNeeded;
    protected boolean panning;
    protected int panLeft, panRight;

	// statics
    protected static final boolean debug = false;
    /**
     * Static, so setEntranceLogger changes the logger for every instance at once.
     */
    protected static EntranceLogger entranceLogger = new StderrEntranceLogger();

	// methods
    public abstract boolean beforeFirst();
    public abstract boolean first();
    public abstract boolean absolute(int row);
    public abstract boolean next();

    public abstract String getColumnName(int column);
    public abstract String getString(int col);
    public abstract double getDouble(int col);
    /** Returns a Time for columnIndex, if the subclass supports it. */
    public Time getTime(int columnIndex) { return null; }
    /** Returns a Date for columnIndex, if the subclass supports it. */
    public Date getDate(int columnIndex) { return null; }
    /** Returns a DateTime for columnIndex, if the subclass supports it. */
    public DateTime getDateTime(int columnIndex) { return null; }
    public abstract int getColumnCount();
    public abstract int getFullRowCount();

	public Data() {
        isRecalcNeeded = true;
        panning = false;
    }

    /** Returns the number of panned rows when panning, else the full row count. */
    public int getRowCount() {
        if (panning) {
            // The window is inclusive at both ends: panLeft 3 and panRight 7 give 5 rows.
            return panRight - panLeft + 1;
        }
        else {
            return getFullRowCount();
        }
    }

    public void setColumnToCalcFor(int columnNum, boolean yn) {
        if (columnNum < whichColumns.length) {
            whichColumns[columnNum] = yn;
        }
    }

    /**
     * Null times never replace a found value, so the result stays null only if no row yields a
     * time.
     */
    public Time getMinTime(int column) {
        first();
        Time min = getTime(column);
        Time value;
        while (next()) {
            value = getTime(column);
            if (value != null && (min == null || value.before(min))) {
                min = value;
            }
        }
        return min;
    }

    public Time getMaxTime(int column) {
        first();
        Time max = getTime(column);
        Time value;
        while (next()) {
            value = getTime(column);
            if (value != null && (max == null || value.after(max))) {
                max = value;
            }
        }        
        return max;
    }

    /**
     * A recalc overwrites setMin values only for flagged columns, and unflagged columns keep
     * whatever was stored, such as the 0 from allocation.
     */
    public double getMin(int column) {
        if (isRecalcNeeded) {
            calculateMaxMins();
        }
        return minValue[column];
    }

    public void setMin(int column, double value) {
        // Out-of-range columns are logged and nothing is written.
        if (column >= getColumnCount()) {
            entranceLogger.logError("Data.setMin():  column too large?");
        }
        else {
            minValue[column] = value;
        }
    }

    public double getMax(int column) {
        if (isRecalcNeeded) {
            calculateMaxMins();
        }
        return maxValue[column];
    }

    public void setMax(int column, double value) {
        if (column >= getColumnCount()) {
            entranceLogger.logError("Data.setMax():  column too large?");
        }
        else {
            maxValue[column] = value;
        }
    }


    public abstract void initializeArrays();

    public void dataChanged(){
        setRecalcNeeded(true);
    }

    public void setRecalcNeeded(boolean needed) {
        isRecalcNeeded = needed;
    }


    protected void calculateMaxMins() {
        // Null arrays mean the subclass found no rows, so nothing is computed and isRecalcNeeded
        // stays true.
        if (minValue == null || maxValue == null) {
            return;
        }
        int columnCount = getColumnCount();
        // An empty source zeroes every column, flagged or not, and leaves isRecalcNeeded set, so
        // the next getMin scans again.
        if (!first()) {
            for (int i=0; i < columnCount; i++) {
                minValue[i] = 0;
                maxValue[i] = 0;
            }
            return;
        }
        // start with the first row's values
        for (int i=0; i < columnCount; i++) {
            if (whichColumns[i]) {
                double v = getDouble(i);
                // A NaN or infinite first value seeds the column with 0, and that 0 then takes
                // part in the comparisons: values NaN, 5, 7 give min 0 and max 7.
                if (Double.isNaN(v) || Double.isInfinite(v)) {
                    minValue[i] = 0;
                    maxValue[i] = 0;
                }
                else {
                    minValue[i] = v;
                    maxValue[i] = v;
                }
            }
        }
        // move on to the rest of the rows
        while (next()) {
            for (int i=0; i < columnCount; i++) {
                if (whichColumns[i]) {
                    double v = getDouble(i);
                    if (!Double.isNaN(v) && !Double.isInfinite(v)) {  // only  if it is a valid number
                        if (minValue[i] > v) {
                            minValue[i] = v;
                        }
                        if (maxValue[i] < v) {
                            maxValue[i] = v;
                        }
                    }
                }
            }
        }
        // Cleared only after a full scan over non-empty data.
        isRecalcNeeded = false;
    }

    public void close() {
        // empty by default
    }

    public void setPanning(boolean pan) { 
		this.panning = pan;
        isRecalcNeeded = true;
    }

    public boolean isPanning() {
        return panning;
    }

    public void setPanLeft(int left) {
        // A negative value keeps the previous panLeft but still forces a recalc.
        if (left >= 0) {
            panLeft = left;
        }
        isRecalcNeeded = true;
    }

    public int getPanLeft() {
        if (panning) {
            return panLeft;
        }
        else {
            return 0;
        }
    }

    public void setPanRight(int right) {
        int rowCount = getFullRowCount();
        // Clamped to the full row count: a request of 120 on 100 rows stores 100.
        if (right <= rowCount) {
            panRight = right;
        }
        else {
            panRight = rowCount;
        }
        isRecalcNeeded = true;
    }

    public int getPanRight() {
        if (panning) {
            return panRight;
        }
        else {
            return getRowCount();
        }
    }

    public static void setEntranceLogger(EntranceLogger el) {
        entranceLogger = el;
    }


}
