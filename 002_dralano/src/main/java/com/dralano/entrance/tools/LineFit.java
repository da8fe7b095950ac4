/*
 * Fits a straight line y = A x + B by least squares and writes the fitted values into a table
 * column. doFit reads the x and y columns, and setNetAndValues loads them into a design matrix and
 * value vector. It then calls solveTheProblem, which solves by QR decomposition and stores the
 * coefficients returned by getA and getB.
 */
package com.dralano.entrance.tools;

import Jama.Matrix;
import Jama.QRDecomposition;

import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class LineFit {

    private static boolean debug = false;

    /**
     * Both flags are set together by setNetAndValues; solveTheProblem refuses to run unless netSet
     * is true.
     */
    boolean valuesSet = false;
    boolean netSet = false;
    Matrix design;
    Matrix values;

    double coefA;
    double coefB;


    public LineFit() {
    }


    /**
     * Writes A * x + B into newCol for every row and returns the update text, or null when the
     * fit fails (too few rows) or on an exception. Rows with a null x get a null result.
     */
    public static String doFit(Connection conn, String tableName, String xCol, String yCol, String newCol) {
        String tempColumnName = null;
        Statement theStatement = null;
        ResultSet rs = null;
        try {
            theStatement = conn.createStatement();

            // Only rows with both x and y present are fetched, so every loaded row carries values.
            String dataQuery = "select " + xCol + "," + yCol + " from "
                    + tableName + " where " + xCol + " is not null and " + yCol + " is not null;";

            if (debug) {
                System.out.println("select = " + dataQuery);
            }
            rs = theStatement.executeQuery(dataQuery);

            LineFit ft = new LineFit();
            if (!ft.setNetAndValues(rs, 1, 2)) {
                return null;
            }


            // The coefficients are spliced in as double text. For points (0,1), (1,3), (2,5) the
            // fit gives A=2 and B=1, so each row gets 2 * x + 1.
            String updateQuery = "update " + tableName +
                    "\n   set " + newCol + "= " + ft.getA() + " * " + xCol + " + " + ft.getB();


            if (debug) {
                System.out.println("update = " + updateQuery);
            }
            theStatement.executeUpdate(updateQuery);
            return updateQuery;
        } catch (Exception e) {
            System.err.println(e);
            return tempColumnName;
        } finally {
            Utilities.closeThem(null, theStatement, rs);
        }
    }


// Computes the least squares line coefficients of the system.

    protected boolean solveTheProblem() {
        if (!netSet) {
            System.err.println("Call to solveTheProblem() must be preceded by setNetAndValues().");
            return false;
        }

        QRDecomposition qr = new QRDecomposition(design);
        Matrix b = null;
        try {
            // Design column 0 holds x and column 1 holds 1, so the first solution entry is the
            // slope and the second is the intercept. A rank-deficient design makes solve throw,
            // which is caught here and returns false.
            b = qr.solve(values);
            coefA = b.get(0, 0);
            coefB = b.get(1, 0);
        } catch (RuntimeException e) {
            System.err.println(e);
            return false;
        }
        return true;
    }


    public boolean setNetAndValues(ResultSet r, int x, int y) {
        int n;
        try {
            // The cursor must be able to move to the last row and back to before the first; the
            // row count sizes both matrices.
            r.last();
            n = r.getRow();
            design = new Matrix(n, 2);
            values = new Matrix(n, 1);
            r.beforeFirst();
            for (int i = 0; i < n; i++) {
                r.next();
                double xval = r.getDouble(x);
                // A row with a null x or y stays all zero in both matrices and so adds nothing to
                // the squared error.
                if (!r.wasNull()) {
                    double yval = r.getDouble(y);
                    if (!r.wasNull()) {
                        design.set(i, 0, xval);
                        design.set(i, 1, 1);
                        values.set(i, 0, yval);
                    }
                }
            }
            netSet = true;
            valuesSet = true;
            return solveTheProblem();
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }


    public double getA() {
        return coefA;
    }

    public double getB() {
        return coefB;
    }

}
