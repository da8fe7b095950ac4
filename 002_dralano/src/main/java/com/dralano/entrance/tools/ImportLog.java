package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * Import a common or combined Apache log file to a db table
 * with the given name.  Here is an example showing the format of a common log:
 * <p>a.b.c.d - - [23/Sep/2003:05:16:00 -0400] "GET / HTTP/1.0" 200 49875 </p>
 */
public class ImportLog {
    /**
     * Duplicate this method for other formats like WebStar
     *
     * @param conn           a Java SQL connection
     * @param inf            the common Apache log
     * @param tableName      a name for the new sql table
     * @param createNewTable whether to create a new table or not.
     *                       Don't use false here unless the same structure already exists.
     *                       or bad things will happen.
     */
    public static void importCommonLog(
            Connection conn, InputStream inf, String tableName, boolean createNewTable) {
        // The common format yields five columns. Combined adds referrer and browser, for seven.
        importLog(conn, inf, tableName, false, createNewTable);
    }


    /**
     * @param conn           a Java SQL connection
     * @param inf            a combined Apache log
     * @param tableName      a name for the new sql table
     * @param createNewTable whether to create a new table or not.
     *                       Don't use false here unless the same structure already exists.
     *                       or bad things will happen.
     */
    public static void importCombinedLog(
            Connection conn, InputStream inf, String tableName, boolean createNewTable) {
        importLog(conn, inf, tableName, true, createNewTable);
    }


    /**
     * Import a given logFile to a db table with the given name.  Here is an
     * example showing the format of a common log:
     * <p>
     * a.b.c.d - - [23/Sep/2000:05:16:00 -0400] "GET / HTTP/1.0" 200
     * 49875
     * </p>
     * On failure a dialog shows the exception and the offending line.
     *
     * @param conn           a Java SQL connection
     * @param inf            the Apache log
     * @param tableName      a name for the new sql table
     * @param combined       whether the log is in combined format (with referrer and browser)
     * @param createNewTable whether to create a new table or not.
     *                       Don't use false here unless the same structure already exists.
     *                       or bad things will happen.
     */
    private static void importLog(
            Connection conn, InputStream inf, String tableName, boolean combined, boolean createNewTable) {

        // "guess" a unreasonable request length
        int requestLen = 2000;
        // maximum length stored for the browser field
        int referrerLen = 1000;
        PreparedStatement ps = null;
        Statement stmt = null;
        // Declared outside the try so the catch block can report the line that failed.
        String lastLine = "";
        // This is a 1-based count, raised only after a line's insert succeeds, so it always names
        // the line being processed.
        int lineNumber = 1;
        StringTokenizer st;

        try {
            stmt = conn.createStatement();


            if (createNewTable) {
                if (combined) {
                    // The table name is concatenated into the SQL. All fields are stored as text.
                    // The referrer column uses requestLen (2000) and the browser column uses
                    // referrerLen (1000).
                    stmt.executeUpdate("CREATE TABLE " + tableName + " ("
                            + "  ip           CHAR(15),\n"
                            + "  dt           VARCHAR(255),\n"
                            + "  request      VARCHAR(" + requestLen + "),\n"
                            + "  statusCode   VARCHAR(255),\n"
                            + "  contentSize  VARCHAR(255),\n"
                            + "  referrer     VARCHAR(" + requestLen + "),\n"
                            + "  browser      VARCHAR(" + referrerLen + ")"
                            + ");");
                } else {
                    stmt.executeUpdate("CREATE TABLE " + tableName + " ("
                            + "  ip           CHAR(15),\n"
                            + "  dt           VARCHAR(255),\n"
                            + "  request      VARCHAR(" + requestLen + "),\n"
                            + "  statusCode   VARCHAR(255),\n"
                            + "  contentSize  VARCHAR(255)\n"
                            + ");");
                }
            }

            if (combined) {
                // The placeholder count must match the table's columns, 7 or 5, in this order.
                // This matters most when createNewTable is false.
                ps = conn.prepareStatement("insert into " + tableName + " values(  ?, ?, ?, ?, ?, ?, ?)");
            } else {
                ps = conn.prepareStatement("insert into " + tableName + " values(  ?, ?, ?, ?, ?)");
            }

            BufferedReader br =
                    new BufferedReader(new InputStreamReader(inf));

            while (true) {
                lastLine = br.readLine();
                if (lastLine == null) break;
                // On the sample line, whitespace tokens give the ip, then "-" and "-". Switching
                // to "[]" first returns the single space before "[", then the timestamp with its
                // zone. Switching to a quote returns "] ", then the request "GET / HTTP/1.0".
                // Switching to a space returns the closing quote, then 200 and 49875.
                st = new StringTokenizer(lastLine);
                ps.setString(1, st.nextToken());
                st.nextToken();
                st.nextToken();
                st.nextToken("[]");
                ps.setString(2, st.nextToken("[]"));
                st.nextToken("\"");
                // Clipped to requestLen so the value fits the VARCHAR(2000) column.
                ps.setString(3, Utilities.shorten(st.nextToken("\""), requestLen));
                st.nextToken(" ");
                ps.setString(4, st.nextToken(" "));
                ps.setString(5, st.nextToken(" "));
                if (combined) {
                    // Returns the space before the opening quote. The next call yields the
                    // referrer, and the call after it skips the closing quote and returns the
                    // space before the browser.
                    st.nextToken("\"");
                    ps.setString(6, Utilities.shorten(st.nextToken("\""), requestLen));
                    st.nextToken("\"");
                    ps.setString(7, Utilities.shorten(st.nextToken("\""), referrerLen));
                }
                // Each log line becomes one row.
                ps.executeUpdate();

                lineNumber++;
            }
            br.close();
        } catch (Exception e) {
            // Any failure stops the import at that line, including a missing token that throws
            // NoSuchElementException on a short line.
            new ImportErrorDlg(e, lastLine, lineNumber).setVisible(true);
        } finally {
            try {
                // ps is still null when the failure came before prepareStatement. The resulting
                // exception is caught and printed here.
                stmt.close();
                ps.close();
            } catch (Exception e) {
                System.out.println(e);
            }
            Utilities.closeThem(null, ps, null);
        }
    }
}
