/*
 * Fits y = A x² + B x + C by least squares and writes the fitted curve into a table column. doFit
 * selects rows that have both x and y, and setNetAndValues builds an n by 3 design matrix and
 * calls solveTheProblem to solve it by QR decomposition. The getters return the coefficients only
 * while both netSet and valuesSet are true, and NaN otherwise.
 */
package com.dralano.entrance.tools;

import Jama.Matrix;
import Jama.QRDecomposition;

import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class QuadraticFit {
    private static boolean debug = false;

    boolean netSet = false;
    boolean valuesSet = false;

    Matrix design = null;
    Matrix values = null;

    /**
     * These stay NaN until a solve succeeds.
     */
    double coefA = Double.NaN;
    double coefB = Double.NaN;
    double coefC = Double.NaN;


    /**
     * Writes the fitted quadratic into newCol for every row and returns the update text, or null
     * when the fit fails or on an exception.
     */
    public static String doFit(Connection conn,
                               String tableName,
                               String xCol,
                               String yCol,
                               String newCol) {
        String result=null;
        Statement theStatement = null;
        ResultSet rs = null;
        try {
            theStatement = conn.createStatement();
            String dataQuery = "select " + xCol + "," + yCol + " from "
                    + tableName + " where " + xCol + " is not null and " + yCol + " is not null;";
            if (debug) {
                System.out.println("select = " + dataQuery);
            }
            rs = theStatement.executeQuery(dataQuery);
            QuadraticFit quadra= new QuadraticFit();
            if (!quadra.setNetAndValues(rs,1,2)) {
                return result;
            }
            // For points (0,1), (1,2), (2,5), (3,10) the fit is about A=1, B=0, C=1, so each row
            // gets x * x + 1.
            String updateQuery = "update " + tableName +
                "\n   set " + newCol + "= " + quadra.getA() + " * " + xCol + " * " + xCol +
                "  + " +quadra.getB()+ " * " + xCol + " "  +
                " +  " + quadra.getC();
            if (debug) {
                System.out.println("update = " + updateQuery);
            }
            theStatement.executeUpdate(updateQuery);
           return updateQuery;

        } catch (Exception e) {
            System.err.println(e);
            return result;
        } finally {
            Utilities.closeThem(null, theStatement, rs);
        }
    }

    private boolean solveTheProblem() {

        QRDecomposition qr = new QRDecomposition(design);
        Matrix b = null;
        try {
            b = qr.solve(values);

            // The design columns are x², x and 1 in that order, which fixes which solution row
            // maps to A, B and C.
            coefA = b.get(0,0);
            coefB = b.get(1,0);
            coefC = b.get(2,0);

            valuesSet = true;
        } catch (RuntimeException e) {
            System.err.println(e);
            // Clearing valuesSet makes all three getters return NaN after a failed solve, even
            // though setNetAndValues set the flag just before.
            valuesSet = false;
            return false;
        }
        return true;
    }


    public boolean setNetAndValues(ResultSet r, int x, int y) {
        int n;
        try {
            // Requires a cursor that can move to the last row and back; the row count sizes the
            // matrices.
            r.last();
            n = r.getRow();
            design = new Matrix(n, 3);
            values = new Matrix(n, 1);
            r.beforeFirst();
            for (int i = 0; i < n; i++) {
                r.next();
                double xval = r.getDouble(x);
                if (!r.wasNull()) {
                    double yval = r.getDouble(y);
                    if (!r.wasNull()) {
                        // A row with a null x or y stays zero in all four entries and does not
                        // affect the fit.
                        design.set(i, 0, xval * xval);
                        design.set(i, 1, xval);
                        design.set(i, 2, 1);
                        values.set(i, 0, yval);
                    }
                }
            }
        netSet=true;
        valuesSet = true;
            return solveTheProblem();
        } catch (Exception e) {
                    System.err.println(e);
            return false;
        }
    }

 /**
  * Returns NaN unless a solve has succeeded; with debug on, it also prints both flags.
  */
 public double getA() {
  if (netSet && valuesSet) {
   return coefA;
  } else {
     if(debug) {System.out.println("  netSet="+netSet + "  valuesSet="+valuesSet );}
  }

  return Double.NaN;
 }


 public double getB() {
   if (netSet && valuesSet) {
   return coefB;
  }
  return Double.NaN;
 }


 public double getC() {
  if (netSet && valuesSet) {
   return coefC;
  }
  return Double.NaN;
 }




}
