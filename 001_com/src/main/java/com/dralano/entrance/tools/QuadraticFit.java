/*
 * Least-squares fit of y = A*x*x + B*x + C. Rows are read from a ResultSet into a rows×3 design
 * matrix (x², x, 1) and a value column, then solved by QR decomposition. The getters return NaN
 * unless the last solve succeeded. doFit selects the pairs with SQL, fits them, and writes the
 * fitted formula back through an UPDATE.
 */
package com.dralano.entrance.tools;

import Jama.Matrix;
import Jama.QRDecomposition;

import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Does a quadratic fit to a set of (x,y) value pairs.
 */
public class QuadraticFit
{

	private static boolean debug = false;
	Matrix designMatrix, values;
	double coefA, coefB, coefC;
	/**
	 * Both flags must be true for the getters to return the coefficients instead of NaN.
	 */
	boolean netSet, valuesSet;

	public QuadraticFit()
	{
		netSet = false;
		valuesSet = false;
		designMatrix = null;
		values = null;
		coefA = Double.NaN;
		coefB = Double.NaN;
		coefC = Double.NaN;
	}

	/**
	 * Fits y = A*x*x + B*x + C over rows where both columns are non-null, then writes that formula
	 * into fittedColumn for every row of the table. Returns the update text, or null if the fit
	 * fails or any step throws.
	 */
	public static String doFit(Connection cnxn,
							   String table,
							   String independentVariable,
							   String dependentVariable,
							   String fittedColumn)
	{
		String lastSQL = null;
		Statement sta = null;
		ResultSet rs = null;
		try
		{
			sta = cnxn.createStatement();
			String select = "select "+independentVariable+","+dependentVariable
					+" from "+table
					+" where "+independentVariable+" is not null and "+dependentVariable+" is not null;";
			if (debug) System.out.println("select = "+select);
			rs = sta.executeQuery(select);
			QuadraticFit fitter = new QuadraticFit();
			// Columns 1 and 2 work because the select lists x first and y second.
			if (!fitter.setNetAndValues(rs, 1, 2))
			{
				return null;
			}
			// Coefficients are printed with Java's double formatting. For example, A=2.0, B=-1.0,
			// C=0.5 gives "SET f= 2.0 * x * x  + -1.0 * x  +  0.5".
			final String update = "UPDATE "+table+"\n"
					+"   SET "+fittedColumn+"= "+fitter.getA()+" * "+independentVariable
					  + " * "+independentVariable+"  + "+fitter.getB()+" * "+independentVariable
					  + "  +  "+fitter.getC();
			if (debug) System.out.println("update = "+ update);
			sta.executeUpdate(update);
			// Set only after the update has run, so any exception before this point leaves the
			// return value null.
			lastSQL = update;
		} catch (Exception e)
		{
    		System.err.println(e);
		} finally
		{
			// Closes the statement and result set on every path, and passes null for the
			// connection so the caller keeps it open.
			Utilities.closeThem(null, sta, rs);
		}
		return lastSQL;
	}

	private boolean solveTheProblem()
	{
		// Jama's QR solve returns the least-squares solution when there are more rows than three.
		// It throws a RuntimeException when the matrix is rank deficient, for example when there
		// are fewer than three distinct x values.
		QRDecomposition qr = new QRDecomposition(designMatrix);
		Matrix solution = null;
		try
		{
			solution = qr.solve(values);
		} catch (RuntimeException e)
		{
    		System.err.println(e);
			valuesSet = false;
			return false;
		}
		valuesSet = true;
		// The three solution rows match the design columns x², x and 1, in that order.
		coefA = solution.get(0,0);
		coefB = solution.get(1,0);
		coefC = solution.get(2,0);

		return true;
	}

	public boolean setNetAndValues(ResultSet rs, int columnForX, int columnForY)
	{
		 try
		 {
			// Counts rows by jumping to the end, which needs a scrollable ResultSet. Otherwise the
			// call throws, the catch below handles it, and the method returns false.
			rs.last();
			int rows = rs.getRow();
			designMatrix = new Matrix(rows, 3);
			values = new Matrix(rows, 1);
			rs.beforeFirst();
			for (int row = 0; row < rows; row++)
			{
				rs.next();
				double x = rs.getDouble(columnForX);
				// Rows where x or y is null are left as all zeros in the new matrices. That gives
				// the equation 0 = 0, which does not change the least-squares result.
				if(!rs.wasNull()) {
					double y = rs.getDouble(columnForY);
					if(!rs.wasNull()) {
						designMatrix.set(row, 0, x*x);
						designMatrix.set(row, 1, x);
						designMatrix.set(row, 2, 1.0);
						values.set(row,0 , y);
					}
				}
			}
			netSet = true;
			valuesSet = true;
			boolean didIt = solveTheProblem();
			return didIt;
		} catch (Exception e)
		{
    		System.err.println(e);
			return false;
		}
	}

	public double getA(){
		if(netSet && valuesSet){
			return coefA;
		} else {
			if (debug) System.out.println("  netSet="+netSet+"  valuesSet="+valuesSet);
			return Double.NaN;
		}
	}

	public double getB(){
		if(netSet && valuesSet){
			return coefB;
		} else {
			return Double.NaN;
		}
	}

	public double getC(){
		if(netSet && valuesSet){
			return coefC;
		} else {
			return Double.NaN;
		}
	}
}
