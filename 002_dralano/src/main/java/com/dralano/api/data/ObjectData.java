package com.dralano.api.data;

import java.util.StringTokenizer;

/** 
*<p>A Data source backed by an array of rows, each row being an Object[].</p>
*  
*/
public class ObjectData extends Data {
    /**
     * Each element is cast to Object[] as one row, and rows may differ in length.
     */
    Object[] rows = null;
    int rowNum = 0; // 0 = first
    /**
     * Cached once in the constructor, where panning is still off, so it holds the full row count.
     */
    int fullRowCount = -1;
	
    public ObjectData (String source) {
		this(orEmpty(bracketsToArrays(source)));
	}

	private static Object[] orEmpty(Object[] parsed) {
		return parsed == null ? new Object[0] : parsed;
	}
	
    public ObjectData(Object[] source) {
        rows = source;
        initializeArrays();
        fullRowCount = getRowCount();
    }

    public void initializeArrays() {
         if (rows.length > 0) {
            int columnCount = getColumnCount();
            minValue = new double[columnCount + 1];
            maxValue = new double[columnCount + 1];
            whichColumns = new boolean[columnCount + 1];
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
    
    public String getColumnName(int column) {
        return "Column " + Integer.toString(column);
    }

    public boolean beforeFirst() {
      rowNum = -1;
      return true;
    }

    /**
     * rowNum is set to 0 even when there are no rows. The return value says whether any row
     * exists.
     */
    public boolean first() {
      rowNum = 0;
      return fullRowCount > 0;
    }

    public boolean next() {
      if (rowNum < fullRowCount-1) {
        rowNum++;
        return true;
      } else {
        return false;
      }
  }

    public boolean absolute(int row) {
		// row is 1-based here: absolute(1) selects rows[0].
		row--;
      if (row >= 0 && row < fullRowCount) {
        rowNum = row;
        return true;
      } else {
        return false;
      }
  }

    public String getString(int col) {
        Object[] row = (Object[]) rows[rowNum];
        // Rows may be narrower than getColumnCount, so cells past a row's end read as null.
        if(col < 0 || row.length <= col ) return null;
        if(row[col] == null) return null;
        
        return row[col].toString();
    }

    public double getDouble(int col) {
        Object[] row = (Object[]) rows[rowNum];
        if( col< 0 || row.length <= col) return Double.NaN;
        
		// Doubles pass through unchanged and strings are parsed. Anything else, null, or
		// unparsable text gives NaN.
		if( row[col] instanceof Double) return ((Double)row[col]).doubleValue();
		try {
			return Double.parseDouble((String) row[col]);
		}
		catch (Exception e) {
			return Double.NaN;
		}
    }

    /**
     * The widest row sets the count. Every row is walked on each call.
     */
    public int getColumnCount()  {
		int max=0;
		
		for( Object row: rows){
			Object[] realrow = (Object[])row;
			if( realrow.length > max) max = realrow.length;
		}
		return max;
    }

    public int getFullRowCount() {
		return rows.length;
    }

	/**
	 * Takes a string of value and returns an Object[] presentation of it.
	 * It expects a formatting of :<br>
	 * {1,mon,14|2,tues,3.4|3,wed,99.9}
	 * <br>
	 * seperates the rows with a pipe | and columns with a comma , and uses "null" to represent a NULL 
	 * 
	 * @param input the bracketed text to parse
	 * @return an 2d array the size of the data set
	 */
	public static Object[] bracketsToArrays(String input){
		// check to insure given properly formats
		int start = input.indexOf("{");
		// Only the first '{' and first '}' count. Text outside them is dropped, and a missing
		// brace returns null.
		int end = input.indexOf("}");
		if( start == -1 || end == -1) return null;
		
		// remove front and back
		start= start+1;
		if( start == input.length()) return null;
		input = input.substring(start, end);
		
		// figure out the rows
		StringTokenizer rowToker = new StringTokenizer(input, "|");
		// StringTokenizer skips empty tokens, so "{1||2}" gives two rows and "a,,b" gives two
		// columns.
		Object[] rows = new Object[rowToker.countTokens()];
		int rowCount = rowToker.countTokens();
		
		// walk through the rows
		for(int i =0; i<rowCount; i++){
			String row = rowToker.nextToken();
			if( row == null) continue;
			
			// walk through a row
			StringTokenizer colToker = new StringTokenizer(row, ",");
			int colCount = colToker.countTokens();
			Object[] columns = new Object[colCount];
			
			for(int c=0; c< colCount; c++){
				String col = colToker.nextToken();
				
				// deal with empty and special "null" cases
				if(col == null  || col.trim().equals("null")) {
					columns[c] = null;
					continue;
				}
				
				// first try and parse double, and if that fails it must be a string for sure, so save it
				try { // pull it as a double or string, prefer a double
					// Numeric text is stored as a Double, for example "14" as 14.0. Other text is
					// kept untrimmed as a String.
					double d = Double.parseDouble(col);
					columns[c] = (Double)d;
				} catch(Exception e) {
					columns[c] = col;
				}
				
				
			}
			rows[i] = columns;
		}
		return rows;
	}
}
