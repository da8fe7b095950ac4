/*
 * Fills gaps in a numeric column by linear interpolation and writes the result to a target column.
 * Each method first copies source into target with one UPDATE, then walks a scrollable, updatable
 * result set counting consecutive missing rows. When a row with a value arrives, it steps back
 * over the gap, writes interpolated values and steps forward again. The date and date-time
 * variants turn the order column into a temporary numeric column, delegate to
 * doInterpolationWithDoubleValues, then drop that column. Errors are printed to standard error,
 * not thrown.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Interpolate {

    /**
     * When true, doInterpolation prints each gap's endpoints and increment.
     */
    private static boolean debug=false;


    /**
     * unix_timestamp gives seconds, so the slope is per second. No column named datetimeY$$$ may
     * already exist. If a step fails, the exception is printed and the temporary column may
     * remain.
     */
    public static void doInterpolationWithDATETIMEValues(Connection conn, String tableName, String dateTimeColumn, String sourceColumn, String targetColumn) {
        Statement theStatements=null;

        try {
            theStatements = conn.createStatement();
            theStatements.executeUpdate("alter table " + tableName + " add column datetimeY$$$ double;");
            // Each date-time becomes seconds since the epoch, so two rows an hour apart sit 3600
            // units apart.
            theStatements.executeUpdate("update "+tableName + " set datetimeY$$$=unix_timestamp("+dateTimeColumn +");");

            doInterpolationWithDoubleValues(conn,tableName,"datetimeY$$$",sourceColumn,targetColumn);

            // Still reached when the delegate returns early or fails, because the delegate catches
            // its own exceptions.
            theStatements.executeUpdate("alter table " + tableName + " drop column datetimeY$$$;");
        } catch(Exception e){
            System.err.println(e);
        }
        finally {
            Utilities.closeThem(null,theStatements,null);
        }

    }



    public static void doInterpolationWithDATEValues(Connection conn, String tableName, String dateColumn, String sourceColumn, String targetColumn) {
        Statement theStatements=null;

        try {
            theStatements = conn.createStatement();
            theStatements.executeUpdate("alter table " + tableName + " add column dateY$$$ double;");
            // to_days turns each date into a day count, so dates a week apart are 7 units apart
            // and the slope is per day.
            theStatements.executeUpdate("update "+tableName + " set dateY$$$=to_days("+dateColumn +");");

            doInterpolationWithDoubleValues(conn,tableName,"dateY$$$",sourceColumn,targetColumn);

            theStatements.executeUpdate("alter table " + tableName + " drop column dateY$$$;");
        } catch(Exception e){
            System.err.println(e);
        }
        finally {
            Utilities.closeThem(null,theStatements,null);
        }

    }



    /**
     * Interpolation treats null values as missing rather than zeros.  Nulls
     * are treated as are existing missing values and are replaced.
     * Values are interpolated linearly with respect to the order column.
     */
    public static void doInterpolationWithDoubleValues(Connection conn, String tableName, String orderColumnName, String sourceColumn, String targetColumn) {
        Statement theStatements=null;
        ResultSet rs=null;

        try {
            theStatements = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // The copy runs before the primary-key check, so a table without a key still ends with
            // target equal to source.
            theStatements.executeUpdate("update " + tableName + " set " + targetColumn + " = " + sourceColumn + ";");

            // Without a primary key the method shows a message and stops, leaving only the plain
            // copy.
            if (Utilities.getPrimaryKeys(conn, tableName).length == 0) {
                Utilities.showMessage("Interpolation Error",
                        "Table must have a primary key to do interpolation", null);
                return;
            }

            rs = theStatements.executeQuery("select * from " + tableName + " order by "+orderColumnName);
            int missingCount = 0;
            double before = Double.NaN;
            double beforeOrder = Double.NaN;


            while (rs.next()) {
                double val = rs.getDouble(sourceColumn);
                // A SQL null and a NaN both count as missing.
                boolean noVal = rs.wasNull() || Double.isNaN(val);

                double order=rs.getDouble(orderColumnName);
                boolean noOrderVal = rs.wasNull() || Double.isNaN(order);

                // A row lacking either a value or an order value joins the current gap. A leading
                // gap has no earlier valid row and a trailing gap has no later one, so neither is
                // ever filled and both keep their copied values.
                if (noVal || noOrderVal) {
                    missingCount++;
                } else {
                    if (missingCount > 0) {
                        if(!Double.isNaN(beforeOrder) && !  Double.isNaN(before)){
                            // go back to first null
                            for (int i = 0; i < missingCount; i++) {
                                rs.previous();
                            }
                            // This is the slope per order unit between the two valid rows around
                            // the gap. For before=10 at order 0 and val=30 at order 4, the slope
                            // is 5, so gap rows at orders 1 and 3 get 15 and 25.
                            double slope=(val-before)/(order-beforeOrder);
                            for (int i = 0; i < missingCount; i++) {
                                double interpolatedOrderVal=rs.getDouble(orderColumnName);
                                // A gap row with a null order value cannot be placed on the line,
                                // so it is skipped and keeps its copied value.
                                if(!rs.wasNull()){
                                    rs.updateDouble(targetColumn, before+(interpolatedOrderVal-beforeOrder)*slope);
                                    rs.updateRow();
                                }
                                // After missingCount steps forward the cursor is back on the valid
                                // row, and the outer loop continues from there.
                                rs.next();
                            }
                        }
                    }
                    before = val;
                    beforeOrder=order;
                    missingCount = 0;
                }
            }
        } catch (Exception e) {
          System.err.println(e);
        } finally {
            Utilities.closeThem(null, theStatements, rs);
        }
    }



    /**
     * Interpolation treats null values as missing rather than zeros.  Nulls
     * are treated as are existing missing values and are replaced.
     */
    public static void doInterpolation(Connection conn, String tableName, String sourceColumn, String targetColumn) {
        Statement theStatements=null;
        ResultSet rs=null;

        try {
            theStatements = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            theStatements.executeUpdate("update " + tableName + " set " + targetColumn + " = " + sourceColumn + ";");

            if (Utilities.getPrimaryKeys(conn, tableName).length == 0) {
                Utilities.showMessage("Interpolation Error",
                        "Table must have a primary key to do interpolation", null);
                return;
            }

            // There is no ORDER BY, so rows come in whatever order the database returns, and gaps
            // are spaced evenly by row count rather than by any column.
            rs = theStatements.executeQuery("select * from " + tableName);
            int missingCount = 0;
            double before = Double.NaN;


            while (rs.next()) {
                double val = rs.getDouble(sourceColumn);
                boolean noVal = rs.wasNull() || Double.isNaN(val);
                if (noVal) {
                    missingCount++;
                } else {
                    if (missingCount > 0) {
                        if (!Double.isNaN(before)) {
                            for (int i = 0; i < missingCount; i++) {
                                rs.previous();
                            }
                            // The gap is split into missingCount + 1 equal steps. For before=10,
                            // two missing rows and val=40, the increment is 10 and the rows get 20
                            // and 30.
                            double increment = (val - before) / (missingCount + 1.0);
                            if(debug){
                            System.out.println("before="+before +
                            "  val="+val+"  increment="+increment);
                            }
                            for (int i = 0; i < missingCount; i++) {
                                rs.updateDouble(targetColumn, before + (i + 1.0) * increment);
                                rs.updateRow();
                                rs.next();
                            }
                        }
                    }
                    before = val;
                    missingCount = 0;
                }
            }
        } catch (Exception e) {
          System.err.println(e);
        } finally {
            Utilities.closeThem(null, theStatements, rs);
        }
    }
}
