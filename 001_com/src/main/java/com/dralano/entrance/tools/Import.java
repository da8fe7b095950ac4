/*
 * Imports delimited text files into database tables. importDelimited scans the first lines to skip
 * comment lines and choose a header row, and can create the table through mapValuesToTypes and
 * createTableForImport. It then loads the rows with one LOAD DATA LOCAL INFILE statement, or, for
 * space-separated data, with one INSERT per line through importSpaceSeparated.
 * importDelimitedFromURL first copies remote content into a temporary file, and the shorter
 * overloads fill in default arguments. CsvTokenizer splits comma lines and honours double-quoted
 * fields when parseOutStrings handles CSV.
 */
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

/**
 *  Data importer utilities class.
 *
 */

public class Import {
  /**
   * When true, the line end, the type guesses and the generated CREATE, LOAD and INSERT statements
   * are printed to standard output.
   */
  private static boolean debug = false;

  /**
   * Walks one line with pos as a cursor into original; every scanning method moves that shared
   * cursor forward, and tokens come out in order until reset rewinds it.
   */
  static class CsvTokenizer {
    private String original = "";
    private int orlen;
    private int pos;
    private char delim = ';';

    CsvTokenizer(String cstring) {
      original = cstring;
      orlen = original.length();
      pos = 0;
    }

    void reset() {
      pos = 0;
    }

    /**
     * Skips spaces first, so a run of trailing spaces after the last comma yields no further
     * token.
     */
    boolean hasMoreTokens() {
      skipSpaces();
      return (pos < orlen);
    }

    void skipSpaces() {
      while (pos < orlen && original.charAt(pos) == ' ') {
        pos++;
      }
    }

    void nextMatch(char target) {
      while (pos < orlen && original.charAt(pos) != target) {
        pos++;
      }
    }

    /**
     * Trace for "\"hello, there\", 1": the quote moves first to 1, nextMatch stops at the closing
     * quote at 13, so the token is hello, there; pos then moves past the comma at 14. The next
     * call skips the space and returns 1. Unquoted tokens keep any spaces before their comma.
     */
    String nextToken() {
      if (pos >= orlen)
        return null;
      skipSpaces();
      int first = pos;
      int end;
      // For a quoted field, both first and pos step past the opening quote. The closing quote ends
      // the token, and any text between it and the next comma is dropped.
      if (pos < orlen && original.charAt(pos) == '"') {
        pos++;
        first++;
        nextMatch('"');
        end = pos;
        nextMatch(',');
      } else {
        nextMatch(',');
        end = pos;
      }
      // Steps over the comma, or past the end, so the next call starts after it.
      pos++;
      return original.substring(first, end);
    }

  }// csv tokenizer

  public enum ImportType {
    TABBED, CSV, SPACED, SIMPLE, COLON
  }

  /**
   * Maps positions 0 to 4 to the types in enum order; any other index, negatives included, gives
   * SIMPLE.
   */
  public static ImportType indexToType(int index) {
    switch (index) {
    case 0:
      return ImportType.TABBED;
    case 1:
      return ImportType.CSV;
    case 2:
      return ImportType.SPACED;
    case 3:
      return ImportType.SIMPLE;
    case 4:
      return ImportType.COLON;

    default:
      return ImportType.SIMPLE;
    }
  }

  /**
   * Returns the file's first line ending written as escape text for a LOAD DATA statement, e.g. CR
   * followed by LF yields the four characters backslash, r, backslash, n. A file without any line
   * break, or a read failure, gives the escaped \n.
   */
  public static String identifyLineEnd(String fileName) {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new java.io.FileReader(fileName));
      // get ready to deal with different line endings.
      int ic;
      while (true) {
        ic = in.read();
        if (ic == -1) {
          // end of file. use default.
          return "\\n";
        } else if ((char) ic == '\r') {
          // check if you have to bother with individual chars
          int ic2 = in.read();
          // If CR is the last character, ic2 is -1, and casting it to char gives 0xFFFF, which is
          // not LF, so a lone CR is reported.
          if ((char) ic2 == '\n') {
            // cr/lf
            return "\\r\\n";
          } else {
            return "\\r";
          }
        } else if ((char) ic == '\n') {
          return "\\n";
        }
      }
    } catch (Exception ex) {
      Utilities.showMessageWithIcon("", ex.getMessage(), null);
      System.err.println(ex);
      // default
      return "\\n";
    } finally {
      Utilities.closeIt(in);
    }

  }

  /**
   * Null or empty input gives an empty array. Splits use limit -1 so empty fields are kept, e.g.
   * a, tab, tab, b under TABBED gives a, an empty string and b.
   */
  public static String[] parseOutStrings(String trimmedLine, ImportType type) {
    if (trimmedLine == null || trimmedLine.length() == 0)
      return new String[0];
    String[] fields = new String[0];

    switch (type) {
    case TABBED:
      fields = trimmedLine.split("\t", -1);
      break;
    case CSV:
      CsvTokenizer delim = new CsvTokenizer(trimmedLine);
      ArrayList<String> list = new ArrayList<String>();
      while (delim.hasMoreTokens()) {
        list.add(delim.nextToken());
      }
      fields = list.toArray(new String[list.size()]);
      break;
    case SPACED:
      // Whitespace runs collapse to one space before the split, so "a  b\tc" gives a, b and c.
      fields = trimmedLine.replaceAll("\\s+", " ").split(" ", -1);
      break;
    case COLON:
      fields = trimmedLine.split(":", -1);
      break;
    default:
      // SIMPLE splits on newline, so a single line normally stays one field.
      fields = trimmedLine.split("\n", -1);
      break;
    }
    return fields;
  }

  /** Imports a tab-delimited file into a newly created table. 
   * This is a convenience method that calls importDelimited with
   * default values for the remaining options. */
   
  public static boolean importTabbed(Connection conn, boolean replace,
      boolean convert, boolean doFirstRowsTest, String tableName, String fileName) {
    // By position, this passes createTable true, replace false, doFirstRowsTest true, convert as
    // useHeaderNames, doFirstRowsTest as detectNumeric, and an empty delimiter so the line end is
    // detected from the file.
    return importDelimited(conn, ImportType.TABBED, true, false, true, convert, doFirstRowsTest,
        tableName, fileName, "");
  }

  public static boolean importDelimited(Connection conn,
      ImportType importType, boolean createTable, boolean replace,
      boolean doFirstRowsTest, boolean useHeaderNames, boolean detectNumeric,
      String tableName, String fileName) {
    // The empty delimiter makes the full overload detect the line end from the file.
    return importDelimited(conn, importType, createTable, replace,
        doFirstRowsTest, useHeaderNames, detectNumeric, tableName, fileName, "");
  }

  public static boolean importDelimitedFromURL(Connection conn,
      ImportType importType, boolean createTable, boolean replace,
      boolean doFirstRowsTest, boolean useHeaderNames, boolean detectNumeric,
      String tableName, URL url, String delimiter) {
    try {
      // The remote content is copied byte by byte into a local temp file because the header scan,
      // the line-end check and the load all take a file name.
      final InputStream is = url.openConnection().getInputStream();
      File f;
      try {
        f = File.createTempFile("entrance", ".txt");
        // The file remains until the JVM exits, so it still exists when the load statement reads
        // it.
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
      return importDelimited(conn, importType, createTable, replace,
          doFirstRowsTest, useHeaderNames, detectNumeric, tableName,
          f.getCanonicalPath(), delimiter);
    }// try url
    catch (Exception mue) {
      Utilities.showMessageWithIcon("", mue.toString(), null);
      System.err.println(mue);
      return false;
    }
  }

  /**
   * Imports a delimited text file into a table, using "load data local
   * infile", or single inserts for space-separated data. If createTable is
   * true, the table is created first; its column names come from the header
   * row when useHeaderNames is true, otherwise they are C0, C1, ... If
   * replace is true, the load replaces rows with duplicate keys.
   * doFirstRowsTest skips leading comment lines and looks at the first rows
   * for the widest header. detectNumeric makes numeric columns DOUBLE.
   * An empty delimiter means the line end is detected from the file.
   */
  public static boolean importDelimited(Connection conn,
      ImportType importType, boolean createTable, boolean replace,
      boolean doFirstRowsTest, boolean useHeaderNames, boolean detectNumeric,
      String tableName, String fileName, String delimiter) {
    boolean result = true;

    BufferedReader in = null;
    Statement st = null;

    try {
      in = new BufferedReader(new FileReader(fileName));

      String line = null;
      String linecopy = null;
      int skipLines = 0;

      // The comment marker is the first character of the first line, and consecutive lines
      // starting with it are counted in skipLines. Because the marker comes from that line itself,
      // a non-empty first line is always counted: "# a", "# b", "x,y" gives 2 and line x,y, while
      // "name,age", "bob,3" gives 1 and line bob,3. An empty first line stops the scan at once.
      if (doFirstRowsTest) {
        boolean firstLine = true;
        char commentchar = '#';
        while ((line = in.readLine()) != null) {
          if (firstLine) {
            if (line.length() == 0) {
              // initial should be data
              break;
            }
            commentchar = line.charAt(0);
            firstLine = false;
          }
          if (line.length() > 0 && line.charAt(0) == commentchar) {
            skipLines++;
          } else {
            break;
          }
        }
      } else {
        line = in.readLine();
      }

      // Null means the file had no lines, or, with the rows test, every line started with the
      // marker.
      if (line == null) {
        Utilities.showErrorMessage("This import file is empty.", null);
        Utilities.closeIt(in);
        return false;
      }

      // if one has quotes, assume others do
      boolean quote = true;

      // quote is set only when the line holds a comma, a space and a double quote in that order;
      // it later adds a space to the CSV field terminator.
      if (line.indexOf(", \"") == -1) {
        quote = false;
      }

      st = conn.createStatement();

      if (createTable) {

        String[] fields = parseOutStrings(line.trim(), importType);
        int skipLinesInc = 0;
        // the line whose values decide the column types
        String dataLine = null;
        boolean takeNextLine = true;
        if (doFirstRowsTest) {
          int i = 1;
          boolean scan = true;
          // Reads up to nine more lines looking for one with more fields than the current header.
          // The widest line becomes the header, skipLinesInc records its distance from line, and
          // takeNextLine makes the line after it the type sample. E.g. "a,b", "1,2,3", "4,5,6"
          // picks 1,2,3 as header with skipLinesInc 1 and samples 4,5,6.
          while (scan && i < 10) {
            try {
              linecopy = in.readLine();
              if (linecopy == null) {
                break;
              }
              if (takeNextLine) {
                dataLine = linecopy;
                takeNextLine = false;
              }
              // for good measure, let it step on the first data line
              // and check the number of fields. take it if it is bigger
              String[] testFields = parseOutStrings(linecopy.trim(),
                  importType);
              if (testFields.length > fields.length) {
                fields = testFields;
                skipLinesInc = i;
                takeNextLine = true;
              }
            } catch (IOException ioe) {
              scan = false;
            }
            i++;
          }
        }// end rows test
        // Lines between line and the chosen header are added, so the load skips them too; the
        // header itself is added later when header names are used.
        skipLines += skipLinesInc;
        // Each name goes through makeLegal and trim. An empty name becomes c plus its 1-based
        // position, and a repeat gets the lowest numeric suffix not yet used, e.g. id, id, id
        // become id, id0, id1, before being wrapped in backticks.
        if (useHeaderNames) {
          int i = 0;
          HashSet<String> memory = new HashSet<String>();
          while (i < fields.length) {
            fields[i] = Utilities.makeLegal(fields[i]).trim();
            if (fields[i].length() == 0) {
              fields[i] = "c" + (i + 1);
            }
            if (memory.contains(fields[i])) {
              int j = 0;
              while (memory.contains(fields[i] + Integer.toString(j))) {
                j++;
              }
              fields[i] = fields[i] + Integer.toString(j);
            }
            memory.add(fields[i]);
            fields[i] = "`" + fields[i] + "`";
            i++;
          }
          // Still set when no rows test ran, or when the widest row was the last one read, so the
          // next line in the file becomes the type sample.
          if (takeNextLine) {
            dataLine = in.readLine();
          }
        } else {
          // Without header names the columns are C0, C1 and so on. The first line itself, which
          // will be loaded as data, is the type sample.
          int i = 0;
          while (i < fields.length) {
            fields[i] = "C" + Integer.toString(i);
            i++;
          }
          dataLine = line;
        }

        String[] types = null;
        // Types come from the sample's values, else all are varchar(255). A sample with fewer
        // values than fields is padded with varchar(255) by createTableForImport, and extra values
        // are ignored.
        if (dataLine != null) {
          types = parseOutStrings(dataLine.trim(), importType);
          types = mapValuesToTypes(types, detectNumeric);
        } else {
          types = new String[fields.length];
          for (int i = 0; i < types.length; i++) {
            types[i] = "varchar(255)";
          }
        }
        boolean done = createTableForImport(st, fields, types, tableName);
        if (!done) {
          Utilities.closeIt(st);
          return false;
        }

      }// end create table

      // Closed here because the file is read again, by identifyLineEnd and then by the load or by
      // importSpaceSeparated.
      in.close();

      if (delimiter.length() == 0) {
        delimiter = identifyLineEnd(fileName);
      }

      if (debug) {
        System.out.println("lineEnd=\"" + delimiter + "\"");
      }

      StringBuffer sb;
      // The header row is one more skipped line, so skipLines now counts the comment lines, the
      // lines before the widest row and the header.
      if (useHeaderNames) {
        skipLines++;
      }
      if (importType == ImportType.SPACED) {
        result = importSpaceSeparated(st, tableName, skipLines, fileName);
      } else {
        sb = new StringBuffer("load data local infile '");
        // idea: instead of showing a file chooser, how about
        // showing a list of files in the localinfiledir

        sb.append(escapeCharsForSqlString(fileName));
        sb.append("'");
        if (replace)
          sb.append(" replace ");
        sb.append(" into table `" + tableName + "`");

        if (importType == ImportType.CSV) {

          // The CSV terminator is a comma, or a comma plus space when quote is set, and fields may
          // be wrapped in double quotes.
          sb.append(" fields terminated by ',");
          if (quote)
            sb.append(" ");
          sb.append("'\n");
          sb.append(" optionally enclosed by '\"'\n");
        } else if (importType == ImportType.COLON) {
          sb.append(" fields terminated by ':'\n");
        } else {
          // Used for TABBED and SIMPLE; the Java \t puts a literal tab character into the SQL
          // text.
          sb.append("  fields terminated by '\t' enclosed by '' ");
        }

        // The Java literal yields two backslashes in the SQL text, which the server reads as one
        // backslash escape character.
        sb.append("  escaped by '\\\\' \n");
        // delimiter is already in escape text form, as identifyLineEnd returns it, e.g. \r\n.
        sb.append("  lines terminated by '" + delimiter + "'");

        if (skipLines > 0) {
          sb.append(" ignore " + Integer.toString(skipLines) + " lines ");
        }
        sb.append(";");

        result = true;
        if (debug) {
          System.out.println("LOAD STATEMENT = " + sb.toString());
        }
        try {
          st.executeUpdate(sb.toString());
        } catch (Exception e) {
          Utilities.showMessageWithIcon("", e.toString(), null);
          result = false;
        }
      }// else - not space separated
    } catch (Exception se) {
      // Covers read failures, statement creation and the header scan; closing happens in finally
      // before false is returned.
      Utilities.showMessageWithIcon("", "Unable to import data.", null);
      System.err.println(se.getMessage());
      return false;
    } finally {
      Utilities.closeIt(st);
      Utilities.closeIt(in);
    }

    return result;

  }

  /**
   * Guesses a column type for each value: DOUBLE for values that parse as
   * numbers when detectNumeric is set, otherwise a varchar whose size
   * depends on the number of columns.
   */
  public static String[] mapValuesToTypes(String[] values, boolean detectNumeric) {
    // More than 200 values use varchar(255) for text, otherwise varchar(1000). E.g. with
    // detectNumeric, 3.5, abc and 1e3 give DOUBLE, varchar(1000) and DOUBLE.
    String numberTypeMaybe = "";
    String stringType;

    if (values.length > 200)
      stringType = "varchar(255)";
    else
      stringType = "varchar(1000)";
    String[] typesAry = null;

    typesAry = new String[values.length];

    for (int bindex = 0; bindex < values.length; bindex++) {
      if (detectNumeric) {
        if (debug)
          System.out.print("maptotype " + bindex + "  " + values[bindex]
              + "  ");
        try {
          Double.parseDouble(values[bindex]);
          typesAry[bindex] = "DOUBLE";
          if (debug)
            System.out.println("DOUBLE");
        } catch (NumberFormatException e) {
          typesAry[bindex] = stringType;
          if (debug)
            System.out.println("NOT DOUBLE");
        }
      } else {
        typesAry[bindex] = stringType;
      }
    }
    return typesAry;
  }

  /**
   * Reopens the file and discards skipLines lines before inserting. Any exception, including an
   * SQLException from a failed insert, is shown and gives false.
   */
  public static boolean importSpaceSeparated(Statement st, String tableName,
      int skipLines, String fileName) {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(fileName));
      while (skipLines-- > 0) {
        in.readLine();
      }
      insertSpaceSeparatedFromReader(st, tableName, in);
    } catch (Exception e) {
      Utilities.showMessageWithIcon("", e.toString(), null);
      return false;
    } finally {
      Utilities.closeIt(in);
    }
    return true;
  }

  /**
   * Puts space-separated data read from BufferedReader
   * into a table, one insert per line. 
   */
  public static void insertSpaceSeparatedFromReader(Statement st,
      String tableName, BufferedReader in) throws SQLException {
    // Each line has whitespace runs collapsed, is trimmed and split on spaces, and every field is
    // single-quoted after quotesFixed, e.g. a  it's gives values('a', 'it\'s');. A blank line
    // still inserts values(''). A read error ends the import quietly, while insert errors
    // propagate.
    String line = null;
    do {
      StringBuffer sb = new StringBuffer("insert into `" + tableName
          + "` values(");
      try {
        line = in.readLine();
      } catch (Exception e) {
        return;
      }
      if (line != null) {
        line = line.replaceAll("\\s+", " ");
        line = line.trim();
        String[] fields = line.split(" ", -1);
        int i = 0;
        while (i < fields.length) {
          if (i > 0) {
            sb.append(", ");
          }
          sb.append("'" + quotesFixed(fields[i++]) + "'");
        }
        sb.append(");");
        if (debug) {
          System.out.println("INSERT STATEMENT = " + sb.toString());
        }
        st.executeUpdate(sb.toString());
      }

    } while (line != null);

  }

  /**
   * Puts a backslash before each single quote and backslash; a string with neither is returned
   * unchanged.
   */
  private static String quotesFixed(String in) {
    String out = null;
    int i = 0;
    if (in.indexOf('\'') >= 0 || in.indexOf('\\') >= 0) {
      StringBuffer sb = new StringBuffer();
      while (i < in.length()) {
        if (in.charAt(i) == '\'' || in.charAt(i) == '\\') {
          try {
            sb.append('\\');
          } catch (Exception e) {
          }
        }
        try {
          sb.append(in.charAt(i++));
        } catch (Exception e) {
        }
      }
      out = sb.toString();
    } else {
      out = in;
    }
    return out;
  }

  /**
   * Escapes backslashes and single quotes so the string can be used inside
   * a quoted SQL string.
   */
  private static String escapeCharsForSqlString(String s) {
    String out = s;
    int bs_count = s.indexOf('\\');
    if (bs_count > -1 || s.indexOf('\'') > -1) {
      // Twice the length covers the case where every character needs escaping.
      StringBuilder sb = new StringBuilder(s.length() * 2);
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (c == '\\') {
          sb.append("\\\\");
        } else if (c == '\'') {
          sb.append("\\'");
        } else {
          sb.append(c);
        }
      }
      out = sb.toString();
    }
    return out;
  }

  /**
   * Builds one CREATE TABLE with the columns in field order, each paired with types[i] or with
   * varchar(255) past the end of types. E.g. fields `a`, `b` with types DOUBLE give `a` DOUBLE and
   * `b` varchar(255). Field names are used as given, and any failure shows a message and returns
   * false.
   */
  private static boolean createTableForImport(Statement st, String[] fields,
      String[] types, String tableName) {
    boolean res = true;
    try {
      StringBuffer sb = new StringBuffer();
      sb.append("create table `" + tableName + "` (");

      for (int i = 0; i < fields.length; i++) {
        if (i > 0) {
          sb.append(",\n");
        }
        String type = "varchar(255)";
        if (i < types.length) {
          type = types[i];
        }

        sb.append(fields[i] + " " + type);

      }
      sb.append(");");
      if (debug) {
        System.out.println("CREATE STATEMENT = " + sb.toString());
      }

      st.executeUpdate(sb.toString());
    } catch (Exception e) {
      Utilities
          .showMessageWithIcon("",
              "Sorry, unable to create the table.  Try a different name?",
              null);
      System.err.println(e.getMessage());
      return false;
    }
    return res;
  }

  /**
   * Traces CsvTokenizer on quoted and plain fields, printing hello, there on one line, then 1, 2
   * and 3 on their own lines.
   */
  public static void main(String args[]) {

    CsvTokenizer t = new CsvTokenizer(
        "\"hello, there\", 1, 2, \"3\"");

    while (t.hasMoreTokens()) {
      System.out.println(t.nextToken());
    }
  }
}
