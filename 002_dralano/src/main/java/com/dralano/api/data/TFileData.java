/*
 * Reads comma-separated text from a cotta TFile line by line and exposes it through the Data
 * cursor, splitting each line with Import's CSV parser. A reader only moves forward, so first and
 * any backward absolute call reopen the file through rewind, which skips the header line when
 * readColumnNames is set. The constructor reads the first line once to fix the column names, and
 * so the column count, which nothing here changes afterwards. rowNum is 1-based for data rows and
 * 0 before the first, and values holds the parsed cells of the current line.
 */
package com.dralano.api.data;

import com.dralano.charts.Chart;
import com.dralano.entrance.tools.Import;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;
import net.sf.cotta.io.OutputMode;

/**
 * Provides for reading in data from a TFile.
 * 
 * @see net.sf.cotta.TFile
 */
public class TFileData extends Data {
	protected TFile file;
	protected BufferedReader reader = null;
	protected boolean readColumnNames = false;
	/**
	 * Its length is getColumnCount, set once from the first line.
	 */
	protected String[] columnNames = new String[0];
	protected String curLine;
	protected String[] values = new String[0];
	/**
	 * 1 for the first data row; 0 means before the first, which makes next and absolute rewind.
	 */
	protected int rowNum = 0;
	/**
	 * The cache used by getFullRowCount; -1 means the rows are not yet counted.
	 */
	protected int fullRowCount = -1;

	public TFileData(TFile file, boolean readColumnNames) {
		try {
			if (file == null) {
				logError("CSVData():  file is null.");
				return;
			}
			this.file = file;
			this.readColumnNames = readColumnNames;
			reader = file.io().bufferedReader();
			// Read whether or not it is a header, so the reader sits past the first line until
			// first rewinds.
			String firstLine = reader.readLine();
			if (firstLine != null) {
				firstLine = firstLine.trim();
				String[] firstLineValues = Import.parseOutStrings(firstLine, Import.ImportType.CSV);
				if (readColumnNames) {
					columnNames = firstLineValues;
				}
				else { // set column names to "C0", "C1", ...
					columnNames = new String[firstLineValues.length];
					for (int i = 0; i < firstLineValues.length; i++) {
						columnNames[i] = "C" + i;
					}
				}
				rowNum = 0;
				// Only the length matters: initializeArrays sizes from values, so an empty file
				// leaves the min/max arrays null.
				values = new String[firstLineValues.length];
			}
			initializeArrays();
		}
		catch (TIoException tie) {
			logException(tie);
		}
		catch (IOException ioe) {
			logException(ioe);
		}
	}
	
	@Override
	public void initializeArrays() {
		if (values.length > 0) {
			minValue = new double[values.length + 1];
			maxValue = new double[values.length + 1];
			whichColumns = new boolean[values.length + 1];
			for (int i = 0; i < whichColumns.length; i++) {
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

	/**
	 * Rewinds ourselves. Returns true if we can successfully rewind, else
	 * false.
	 */
	private boolean rewind() {
		try {
			if (reader != null) {
				reader.close();
			}
			reader = file.io().bufferedReader();
			// Skips the header so that curLine is the first data row either way.
			if (readColumnNames) {
				reader.readLine();
			}
			curLine = reader.readLine();
			// The reader stays on data row 1 with curLine unparsed, and callers parse it into
			// values.
			rowNum = 1;
			return (curLine != null);
		}
		catch (TIoException tie) {
			logException(tie);
			return false;
		}
		catch (IOException ioe) {
			logException(ioe);
			return false;
		}
	}

	public void close() {
		try {
			if (reader != null) {
				reader.close();
			}
		}
		catch (Exception e) {
			System.err.println(e);
		}
		reader = null;
	}

	public String getColumnName(int column) {
		if (column < columnNames.length) {
			return columnNames[column];
		}
		else {
			return "***";
		}
	}

	public boolean beforeFirst() {
		// With values cleared, getString returns null and getDouble NaN until a row is read, and
		// the open reader is left as it is.
		rowNum = 0;
		values = null;
		curLine = null;
		return true;
	}

	public boolean first() {
		rewind();
		if (curLine != null) {
			values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
		}
		else {
			values = null;
		}
		return curLine != null;
	}

	public boolean next() {
		// After construction or beforeFirst, next reopens the file through first instead of
		// reading on.
		if (rowNum == 0) {
			return first();
		}
		rowNum++;
		try {
			curLine = reader.readLine();
			
			if (curLine != null) {
				values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
			}
			else {
				values = null;
			}
		}
		catch (IOException ioe) {
			logException(ioe);
			curLine = null;
		}
		return curLine != null;
	}

	public boolean absolute(int row) {
		if (row < 1) {
			return false;
		}
		// Moving backwards, or from before the first row, needs a rewind, while forward moves read
		// on: going from row 2 to row 5 reads three lines.
		if (rowNum > row || rowNum == 0) {
			rewind();
		}
		// Rows are 1-based: absolute(1) is the first data row after any header and needs no extra
		// read after a rewind.
		while (rowNum < row) {
			try {
				curLine = reader.readLine();
			}
			catch (Exception e) {
				rowNum = -1;
				return false;
			}
			rowNum++;
		}
		// Past the end, curLine is null and the call returns false, with rowNum left beyond the
		// last row.
		if (curLine == null) {
			values = null;
			return false;
		}
		values = Import.parseOutStrings(curLine, Import.ImportType.CSV);
		return true;
	}

	public String getString(int col) {
		if (values == null) {
			return null;
		}
		else if (col < 0) {
			return null;
		}
		else if (col >= values.length) {
			return null;
		}
		else {
			return values[col];
		}
	}

	public double getDouble(int col) {
		if (values == null) {
			return Double.NaN;
		}
		else if (col < 0) {
			return Double.NaN;
		}
		else if (col >= values.length) {
			return Double.NaN;
		}
		try {
			// Text that does not parse as a number gives NaN.
			return Double.parseDouble(values[col]);
		}
		catch (Exception e) {
			return Double.NaN;
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getFullRowCount() {
		if (fullRowCount < 0) {
			// Counting rewinds and reads to the end, leaving the cursor past the last line, and
			// the count is cached with nothing here resetting it, while an empty file returns 0
			// without caching.
			if (rewind()) {
				int count = 1;
				while (curLine != null) {
					try {
						curLine = reader.readLine();
						if (curLine != null) {
							count++;
						}
					}
					catch (Exception e) {
						// A read error ends the loop, and the count keeps the rows read so far.
						rowNum = -1;
						curLine = null;
					}
				}
				fullRowCount = count;
			}
			else {
				return 0;
			}
		}
		return fullRowCount;
	}

	public static void logError(String errMsg) {
		System.err.println(errMsg);
	}

	public static void logException(Exception e) {
		System.err.println(e);
	}
	
	
	public static void main(String args[]) {
		try {
			File f = File.createTempFile("csv", "csv");
			TFileFactory tff = new TFileFactory();
			System.out.println("path = " + f.getCanonicalPath());
			TFile tf = tff.file(f.getCanonicalPath());
			PrintWriter pw = tf.io().printWriter(OutputMode.OVERWRITE);
			pw.println("\"One\",1");
			pw.println("\"Two\",2");
			pw.println("\"Three\",3");
			pw.close();
			// The three demo lines have no header, so the columns are named C0 and C1.
			final TFileData tfd = new TFileData(tf, false);
			tfd.first();
			System.out.println("first : " + tfd.getString(0) + " " + tfd.getString(1));
			System.out.println();
			tfd.beforeFirst();
			// Prints null twice because beforeFirst cleared values.
			System.out.println("beforeFirst : " + tfd.getString(0) + " " + tfd.getString(1));
			System.out.println();
			while (tfd.next()) {
				System.out.println("next : " + tfd.getString(0) + " " + tfd.getString(1));
			}
			System.out.println();
			// After the loop rowNum is 4, beyond 2, so this rewinds and then reads one more line
			// to reach row 2.
			tfd.absolute(2);
			System.out.println("absolute(2) : " + tfd.getString(0) + " " + tfd.getString(1));
			System.out.println();
			tfd.absolute(3);
			System.out.println("absolute(3), getDouble()s : " + tfd.getDouble(0) + " " + tfd.getDouble(1));
			System.out.println();
			System.out.println("getFullRowCount = " + tfd.getFullRowCount());
			final Chart chart = Chart.createChartFromScript("plot axislabels, red thin circles and line with collar");
			chart.setData(tfd);
			JFrame jf = new JFrame() {
				@Override
				public void paint(Graphics g) {
					chart.setPage(0, 20, getWidth(), getHeight());
					chart.draw(g);
				}
			};
			jf.setSize(300, 400);
			jf.setVisible(true);
		}
		catch (IOException ioe) {
			logException(ioe);
		}

	}
}
