package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Imports various delimited files into the database.
 */
public class Import {

	static private boolean debug = false;

	/**
	 * ImportType identifies the type of delimited import (ie. tab delimited,
	 * comma, spaced).
	 */
	public enum ImportType {
		/**
		 * The order matches the menu positions decoded by indexToType. SIMPLE has no delimiter of
		 * its own: parseOutStrings returns each line as one field, and the load uses tab-separated
		 * fields.
		 */
		TABBED, CSV, SPACED, SIMPLE, COLON
	}

	/**
	 * Converts an integer used in menus to one of our enumeration values.
	 * 
	 * @param choice
	 *            Should be from 0-4.
	 */
	public static ImportType indexToType(int choice) {
		// Out-of-range choices, negative ones included, fall back to SIMPLE.
		ImportType type = ImportType.SIMPLE;

		switch (choice) {
		case 0:
			type = ImportType.TABBED;
			break;
		case 1:
			type = ImportType.CSV;
			break;
		case 2:
			type = ImportType.SPACED;
			break;
		case 3:
			type = ImportType.SIMPLE;
			break;
		case 4:
			type = ImportType.COLON;
			break;
		default:
			type = ImportType.SIMPLE;
		}
		return (type);
	}

	/**
	 * Returns the line termination sequence of the specified file as a string
	 * (ie. \n for Unix text files and \r\n for DOS text files).
	 * 
	 * @param path
	 *            The path to the file
	 */
	public static String identifyLineEnd(String path) {
		// Only the first terminator found decides the result. A file with no terminator, or one
		// that cannot be read, yields the default.
		BufferedReader br = null;
		int c;
		// The result is escaped text, a backslash followed by a letter, because it is spliced into
		// a LOAD DATA statement where the server decodes it.
		String ret = "\\n"; // default to \n

		try {
			br = new BufferedReader(new FileReader(path));
			while ((c = br.read()) != -1) {
				if ((char) c == '\r') // \r alone or \r\n
				{
					// At end of file read() returns -1, which as a char is not '\n', so a file
					// ending in a lone carriage return gives the \r form.
					char next = (char) br.read();
					if (next == '\n') {
						ret = "\\r\\n";
					} else {
						ret = "\\r";
					}

					break;
				} else if ((char) c == '\n') {
					ret = "\\n";
					break;
				}
			}
		} catch (Exception e) {
			Utilities.showExceptionMessage(e, null);
			System.err.println(e);
		} finally {
			Utilities.closeIt(br);
		}

		return (ret);

	}

	/**
	 * parseOutStrings takes a delimited line and splits it. For CSV lines
	 * white space and surrounding quotes are stripped from each field.
	 * 
	 * @param line
	 *            The string to be parsed
	 * @param type
	 *            The file format (comma, tab, etc)
	 */
	public static String[] parseOutStrings(String line, ImportType type) {
		// A limit of -1 keeps trailing empty fields: "a,,b," splits into "a", "", "b", "". Null or
		// empty input gives an empty array, never null.
		String strings[];
		if (line == null || (line.length() == 0)) {
			return (new String[0]); // rather then null let's return zero length
									// array
		}

		switch (type) {
		case TABBED:
			strings = line.split("\t", -1);
			break;
		case CSV:
			strings = line.split(",", -1);
			// Commas inside quotes still split fields. After trimming, at most one quote is
			// removed from each end, so a field  "x"  with spaces around it becomes x.
			for (int i = 0; i < strings.length; i++) {
				String thisString = strings[i].trim();
				if (thisString.startsWith("\"")) {
					thisString = thisString.substring(1);
				}
				if (thisString.endsWith("\"")) {
					thisString = thisString.substring(0, thisString.length() - 1);
				}
				strings[i] = thisString;
			}

			break;
		case SPACED:
			// Whitespace runs collapse first, so "a  b\tc" gives three fields. Untrimmed leading
			// space would still give an empty first field; callers here pass trimmed lines.
			line = line.replaceAll("\\s+", " ");
			strings = line.split(" ", -1);
			break;
		case COLON:
			strings = line.split(":", -1);
			break;
		default:
			strings = line.split("\n", -1);
		}

		return (strings);
	}

	/**
	 * Imports data from a tab delimited file into a newly created table. eg
	 * 
	 * String cname = "myconnection"; String path = "/home/mydir/data.txt";
	 * String table = "mytable"; boolean thrownOut =
	 * Import.importTabbed(Entrance.getConnectionManager(). getConnection(cname),
	 * true, true, table, path);
	 * 
	 * Exceptions are caught and a message is shown, so false is returned in this
	 * case.
	 * 
	 * @param conn
	 *            A sql connection to the database where the table is and where
	 *            the import will happen.
	 * @param createTable
	 *            Ignored; the table is always created.
	 * @param replaceExisting
	 *            true if the column names are taken from the header line.
	 * @param table
	 *            The table where the import be inserted.
	 * @param filename
	 *            The fully qualified path to the data file to process.
	 */
	public static boolean importTabbed(Connection conn, boolean createTable,
			boolean replaceExisting, String table, String filename) {
		// Arguments map by position: createTable is always true, duplicates are never replaced,
		// the unnamed-column search is on, and replaceExisting becomes lastLineIsHeader.
		boolean b = Import.importDelimited(conn, ImportType.TABBED,
				true, false, true, replaceExisting, table, filename, "");

		return (b);
	}

	/**
	 * Imports data from a delimited file. eg
	 * 
	 * String cname = "myconnection"; String path = "/home/mydir/data.txt";
	 * String table = "mytable"; ImportType type = ImportType.TABBED; boolean
	 * thrownOut = Import.importDelimited(Entrance.getConnectionManager().
	 * getConnection(cname), type, true, false, true, true, table, path);
	 * 
	 * Exceptions are caught and a message is shown, so false is returned in this
	 * case.
	 * 
	 * @param conn
	 *            A sql connection to the database where the table is and where
	 *            the import will happen.
	 * @param it
	 *            Is it tab, space, csv
	 * @param createTable
	 *            true to create the table prior to import.
	 * @param replaceExisting
	 *            true if duplicate keys should replace existing rows (otherwise
	 *            they will be thrown out).
	 * @param table
	 *            The table where the import be inserted.
	 * @param filename
	 *            The fully qualified path to the data file to process.
	 */
	public static boolean importDelimited(Connection conn, ImportType it,
			boolean createTable, boolean replaceExisting,
			boolean lookForUnamedColumns, boolean lastLineIsHeader, String table,
			String filename) {
		// An empty separator makes the full overload detect the line end from the file.
		return (importDelimited(conn, it, createTable,
				replaceExisting, lookForUnamedColumns, lastLineIsHeader, table, filename,
				""));

	}

	/**
	 * Downloads the URL to a temporary file, then imports that file with importDelimited. A
	 * failed download is shown and false is returned.
	 */
	public static boolean importDelimitedFromURL(Connection conn, ImportType it,
			boolean createTable, boolean replaceExisting,
			boolean lookForUnamedColumns, boolean lastLineIsHeader, String table,
			URL url, String lineSeparator) {
		try {
			final InputStream is = url.openConnection().getInputStream();
			File f;
			try {
				f = File.createTempFile("entrance", ".txt");
				f.deleteOnExit();
				OutputStream os = new FileOutputStream(f);
				try {
					int unit;
					while ((unit = is.read()) != -1) {
						os.write(unit);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return (importDelimited(conn, it, createTable, replaceExisting,
					lookForUnamedColumns, lastLineIsHeader, table,
					f.getCanonicalPath(), lineSeparator));
		} catch (Exception e) {
			Utilities.showExceptionMessage(e, null);
			return (false);
		}
	}

	/**
	 * Imports data from a delimited file. eg
	 * 
	 * String cname = "myconnection"; String path = "/home/mydir/data.txt";
	 * String table = "mytable"; ImportType type = ImportType.TABBED; boolean
	 * thrownOut = Import.importDelimited(Entrance.getConnectionManager().
	 * getConnection(cname), type, true, false, true, true, table, path, "");
	 * 
	 * Exceptions are caught and a message is shown, so false is returned in this
	 * case.
	 * 
	 * @param conn
	 *            A sql connection to the database where the table is and where
	 *            the import will happen.
	 * @param it
	 *            Is it tab, space, csv
	 * @param createTable
	 *            true to create the table prior to import.
	 * @param replaceExisting
	 *            true if duplicate keys should replace existing rows (otherwise
	 *            they will be thrown out).
	 * @param table
	 *            The table where the import be inserted.
	 * @param filename
	 *            The fully qualified path to the data file to process.
	 * @param lineSeparator
	 *            The line terminator, or an empty string to detect it.
	 */

	public static boolean importDelimited(Connection conn, ImportType it,
			boolean createTable, boolean replaceExisting,
			boolean lookForUnamedColumns, boolean lastLineIsHeader, String table,
			String filename, String lineSeparator) {

		boolean rc = true;
		BufferedReader br = null;
		Statement s = null;
		String firstLine, nextLine, lineEnd;
		String[] columnNames;
		int headerLinesToSkip = 0;

		try {

			br = new BufferedReader(new FileReader(filename));
			String line = null;

			// Example: lines "#a", "#b", "1 2" give two header lines and leave line = "1 2". If
			// every line shares the first character, line ends up null and the file is reported as
			// empty.
			if (lookForUnamedColumns) {
				// count the leading lines that start with the same
				// character as the first line; they are treated
				// as header lines.
				char leadingChar = '#';
				boolean leadingCharSet = false;

				// this loop increments the reader
				while ((line = br.readLine()) != null) {
					if (!leadingCharSet) {
						if (line.length() == 0) {
							break;
						}
						leadingChar = line.charAt(0);
						leadingCharSet = true;
					}

					if (line.length() <= 0) {
						break;
					} else if (line.charAt(0) != leadingChar) {
						break;
					}

					headerLinesToSkip++;
				}
			} else {
				// Without the search, no lines count as headers, and the first line serves both as
				// the name candidate and as the spacedQuotes sample.
				line = br.readLine();
			}

			// Null here means an empty file or no line after the header block. It returns before
			// any statement is created.
			if (line == null) {
				Utilities.showErrorMessage("The import file is empty.", null);
				Utilities.closeIt(br);
				return (false);
			}

			// check whether CSV fields are separated by a comma and a space
			boolean spacedQuotes = false;
			// Decided from this single line only. It changes just the CSV field terminator, to ",
			// ".
			if (line.indexOf(", \"") != -1) {
				spacedQuotes = true;
			}

			s = conn.createStatement();

			// *******************************************************
			// *** CREATE THE TABLE
			// *******************************************************
			if (createTable) {
				boolean doubleLine = false;

				String[] moreLines;
				columnNames = parseOutStrings(line.trim(), it);
				String[] columnTypes = null;

				// firstLine is kept for typing the columns when there is no header line.
				firstLine = line;
				nextLine = line;

				// look at up to nine more lines and take the one
				// with the most fields for the column names
				int mostFields = 0;
				// mostIndex is the number of lines before the line currently chosen for names;
				// with two header lines, the first candidate is at 2.
				int mostIndex = headerLinesToSkip;

				// so we will look for more valid lines
				if (lookForUnamedColumns) {
					// a file with no names might not have a header
					// so we will first assume that the first line
					// is actually data in order to find the
					// greatest number of columns... !
					mostFields = columnNames.length;

					// Up to nine more lines are read. A line wins only with strictly more fields,
					// so ties keep the earlier one. doubleLine makes the line right after a winner
					// become nextLine, the exemplar for column types.
					for (int i = 1; i < 10; i++) {
						try {
							line = br.readLine();
							if (doubleLine) {
								nextLine = line;
								doubleLine = false;
							}

							if (line == null) {
								break;
							}

							moreLines = parseOutStrings(line.trim(), it);

							if (moreLines.length > mostFields) {
								columnNames = moreLines;
								mostFields = moreLines.length;
								mostIndex = headerLinesToSkip + i;
								doubleLine = true;
							}
						} catch (IOException e) {
							break; // stop looking for unamed lines if we find
									// EOF
						}
					}
				}

				// skip every line before the one used for the column names
				headerLinesToSkip = mostIndex;

				// Empty names become C plus the 1-based position, so an empty third name gives C3.
				// Other names are made legal and wrapped in backquotes.
				if (lastLineIsHeader) {
					// get size
					for (int i = 0; i < columnNames.length; i++) {
						if (columnNames[i].length() == 0) {
							columnNames[i] = "C" + (i + 1);
						} else {
							columnNames[i] = "`"
									+ Utilities.makeLegal(columnNames[i]).trim() + "`";
						}
					}

					// The winner was the last line the search read, so no exemplar follows it yet;
					// one more line is read for that.
					if (doubleLine) {
						line = br.readLine();
						nextLine = line;
					}
				} else {
					// Without a header, names are 0-based (C0, C1, ...). Types come from the first
					// line, which may have fewer fields than the widest line.
					for (int i = 0; i < columnNames.length; i++) {
						columnNames[i] = "C" + Integer.toString(i);
					}
					nextLine = firstLine;
				}

				// When no later line was wider, nextLine is still the name line, so types are
				// guessed from the header text. nextLine is null when the name line was the last
				// line of the file; every column is then varchar(255).
				if (nextLine != null) {
					columnTypes = mapValuesToTypes(parseOutStrings(nextLine.trim(), it));
				} else {
					columnTypes = new String[columnNames.length];
					for (int i = 0; i < columnTypes.length; i++) {
						columnTypes[i] = "varchar(255)";
					}
				}

				// On failure nothing is loaded and false is returned; the message has already been
				// shown.
				if (!createTableForImport(s, columnNames, columnTypes, table)) {
					Utilities.closeIt(s);
					return (false);
				}
			}

			// The load, identifyLineEnd and importSpaceSeparated each reopen the file by name, so
			// this reader is no longer needed.
			br.close();

			// *******************************************************
			// *** DATA IMPORT WITH LOAD DATA
			// *******************************************************

			if (lineSeparator.length() == 0) {
				lineEnd = identifyLineEnd(filename);
			} else {
				lineEnd = lineSeparator;
			}

			if (debug) {
				System.out.println("lineEnd=\"" + lineEnd + "\"");
			}

			// This also skips the name line itself. Since everything before that line is skipped,
			// a name line at index 3 gives ignore 4 lines, and data lines above it are not loaded.
			if (lastLineIsHeader) {
				headerLinesToSkip++;
			}

			// Space-separated files are loaded row by row, since a single-space field terminator
			// would turn each run of spaces into empty fields.
			if (it == ImportType.SPACED) {
				rc = importSpaceSeparated(s, table, headerLinesToSkip, filename);
			} else {
				// LOCAL makes the client send the file. The path is escaped for the single-quoted
				// literal, so C:\d\f.txt is written as C:\\d\\f.txt.
				StringBuffer sb = new StringBuffer("load data local infile '");
				sb.append(escapeCharsForSqlString(filename));
				sb.append("'");

				if (replaceExisting) {
					sb.append(" replace ");
				}

				sb.append(" into table " + table);

				if (it == ImportType.CSV) {
					// Example: a first line such as 1, "a" sets the terminator to ", ", so the
					// space is not read into the next field.
					sb.append(" fields terminated by ',");
					if (spacedQuotes) {
						sb.append(" ");
					}

					sb.append("'\n");
					sb.append(" optionally enclosed by '\"'\n");
				} else if (it == ImportType.COLON) {
					sb.append(" fields terminated by ':'\n");
				} else {
					// TABBED and SIMPLE both end up here, with tab-separated, unenclosed fields.
					sb.append("  fields terminated by '\t' enclosed by '' ");
				}

				// The Java literal yields two backslashes in the SQL text, which the SQL string
				// reads as one backslash.
				sb.append("  escaped by '\\\\' \n");
				sb.append("  lines terminated by '" + lineEnd + "'");

				// Counts every line before the data: the header block, the lines before the chosen
				// name line, and the name line.
				if (headerLinesToSkip > 0) {
					sb.append(" ignore " + Integer.toString(headerLinesToSkip)
							+ " lines ");
				}
				sb.append(";");
				rc = true;

				if (debug) {
					System.out.println("LOAD STATEMENT = " + sb.toString());
				}

				try {
					s.executeUpdate(sb.toString());
				} catch (Exception e) {
					Utilities.showExceptionMessage(e, null);
					rc = false;
				}
			}

			// *******************************************************
			// *******************************************************

		} catch (Exception e) {
			Utilities.showMessage("Entrance Error", "Unable to import data.", null);
			System.err.println(e.getMessage());
			rc = false;
		} finally {
			// The statement and the reader are closed; the connection stays open.
			Utilities.closeIt(s);
			Utilities.closeIt(br);
		}

		return (rc);
	}

	/**
	 * mapValuesToTypes takes an array of exemplars and tries to parse
	 * each one as a double. If possible they are assumed to contain numerical
	 * data, else a varchar whose length depends on the number of columns is
	 * used.
	 * 
	 * @param exemplars
	 *            An array of data objects. If the number of columns is > 200
	 *            then only varchar(255) will be used.
	 */
	public static String[] mapValuesToTypes(String[] exemplars) {
		String maxLength = "";

		if (exemplars.length > 200) {
			maxLength = "varchar(255)";
		} else {
			maxLength = "varchar(1000)";
		}

		String[] types = new String[exemplars.length];
		// Example: "12", "abc", "3.5" map to DOUBLE, varchar(1000), DOUBLE. parseDouble also
		// accepts NaN, Infinity, exponents and surrounding whitespace; an empty field becomes
		// varchar.
		for (int i = 0; i < exemplars.length; i++) {
			try {
				// testing for number
				Double.parseDouble(exemplars[i]);
				types[i] = "DOUBLE";
			} catch (NumberFormatException e) {
				types[i] = maxLength;
			}
		}

		return (types);
	}

	/**
	 * Imports a file where data is delimited by any number of spaces not
	 * enclosed in quotes.
	 * 
	 * @param s
	 *            Standard sql statement
	 * @param table
	 *            The name of the destination table
	 * @param linesToSkip
	 *            The number of header lines to ignore
	 * @param filename
	 *            The fully quaified name of the file to import
	 * @return false when a line could not be inserted; the error has been shown
	 */
	public static boolean importSpaceSeparated(Statement s, String table,
			int linesToSkip, String filename) {

		String line;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(filename));

			// Reaching end of file while skipping is not an error; the next readLine returns null
			// and the loop ends.
			while (linesToSkip-- > 0) {
				line = br.readLine();
			}

			do {
				StringBuffer insert = new StringBuffer("insert into " + table
						+ " values(");

				// The loop ends only through this break. Every other line becomes one insert,
				// blank ones included; a blank line inserts a single '' value.
				line = br.readLine();
				if (line == null) {
					break;
				}

				// we need to replace any number of spaces
				// with just one
				line = line.replaceAll("\\s+", " ");

				// we might have leading or trailing spaces here
				line = line.trim();

				// Example: "  a   b  " becomes "a b" and then two values.
				String[] columns = line.split(" ", -1);

				int i = 0;
				while (i < columns.length) {
					if (i > 0) {
						insert.append(", ");
					}
					// Every value is quoted, numbers included, and escaped, so it's is inserted as
					// 'it\'s'.
					insert.append("'" + quotesFixed(columns[i++]) + "'");
				}

				insert.append(");");

				if (debug) {
					System.out.println("INSERT STATEMENT = " + insert);
				}
				// The value count must match the table's column count. Any exception stops the
				// import at that row and is shown.
				s.executeUpdate(insert.toString());

			} while (line != null);

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, null);
			return (false);
		} finally {
			Utilities.closeIt(br);
		}

		return (true);
	}

	/**
	 * Takes a string and slashes the quotes and backslashes that are inside of it
	 */
	private static String quotesFixed(String value) {
		int index = 0;

		// Each ' and \ gets a backslash in front: it's becomes it\'s and a\b becomes a\\b. Strings
		// without either are returned as given.
		if (value.indexOf('\'') >= 0 || value.indexOf('\\') >= 0) {
			StringBuffer result = new StringBuffer();
			while (index < value.length()) {
				if (value.charAt(index) == '\'' || value.charAt(index) == '\\') {
					try {
						result.append('\\');
					} catch (Exception e) {
					}
				}
				try {
					result.append(value.charAt(index++));
				} catch (Exception e) {
				}
			}

			return (result.toString());
		} else {
			return (value);
		}
	}

	private static String escapeCharsForSqlString(String value) {
		String escaped = value;

		if (value.indexOf('\\') > -1 || value.indexOf('\'') > -1) {
			// A capacity of twice the length covers the case where every character is escaped.
			StringBuilder sb = new StringBuilder(value.length() * 2);
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '\'') {
					sb.append("\\'");
				} else {
					sb.append(c);
				}
			}
			escaped = sb.toString();
		}
		return escaped;
	}

	/**
	 * Creates a table named column names and of types.
	 * 
	 * @param s
	 *            Standard sql statement
	 * @param columnNames
	 *            The names of the fields
	 * @param columnTypes
	 *            An array of the names of the data types (eg varchar(64))
	 * @param table
	 *            The name of the table to be created
	 */
	private static boolean createTableForImport(Statement s, String[] columnNames,
			String[] columnTypes, String table) {
		boolean ret = true;
		String type;

		try {
			StringBuffer create = new StringBuffer();
			// Names are used as given, so they must already be valid identifiers, either
			// backquoted or C-numbered. The statement fails if the table already exists.
			create.append("create table " + table + " (");
			for (int i = 0; i < columnNames.length; i++) {
				if (i > 0) {
					create.append(",\n");
				}

				type = "varchar(255)";

				// Types may come from a narrower line. With five names and three types, the last
				// two columns are varchar(255); extra types are ignored.
				if (i < columnTypes.length) {
					type = columnTypes[i];
				}

				create.append(columnNames[i] + " " + type);
			}

			create.append(");");

			if (debug) {
				System.out.println("CREATE STATEMENT = " + create.toString());
			}

			s.executeUpdate(create.toString());

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, null);
			ret = false;
			System.err.println(e);
		}

		return (ret);
	}
}
