package com.dralano.entrance.tools;

import Jama.Matrix;

import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**  The ExponentialFit class provides a simple means to calculate the 
 *   coefficients a and b of the function:
 *  "y = a*exp(bx)"  by fitting a line to ln(y). A typical main()
 *  method would look like this:
 *
 *    double x[] = {1.0, 2.0, 3.0, 4.0};
 *    double y[] = {3.0*Math.exp(7), 3.0*Math.exp(14), 
 *                  3.0*Math.exp(21), 3.0*Math.exp(28)};
 *
 *    ExponentialFit lineFit = new ExponentialFit();
 *    lineFit.setNetAndValues(x,y);
 *    System.out.println("Values for a*e^^bx:\na = " + 
 *                          lineFit.getA() + "   b=" + lineFit.getB());
 *
 * This class uses the Matrix class from Jama 
 * (the Java Matrix class)
 */
public class ExponentialFit extends LineFit 
{

  private static boolean debug = false;
  
  /**
   * Fits y = a*exp(b*x) over the rows where both columns are non-null, then writes that expression
   * into targetColumn. Returns the update text, or null after printing any failure.
   */
  public static String doFit(Connection conn, 
		                     String table, 
		                     String xcolumn, 
                             String ycolumn, 
                             String targetColumn) 
  {
	    String sql = null;
	    Statement s = null;
	    ResultSet r = null;
	    
	    try 
	    {
	    	s = conn.createStatement();
	    	
	    	// x and y are the first and second select columns, matching indices 1 and 2 below.
	    	sql = "select " + xcolumn + "," + ycolumn + " from " + table + " where " + xcolumn +
	    			" is not null and " + ycolumn + " is not null;";
	    		
	    	if(debug) {
	    		System.out.println ("select = " + sql);
	    	}
    		r = s.executeQuery(sql);
		    
	    	ExponentialFit lf = new ExponentialFit();		    
	    	if (!lf.setNetAndValues(r,1,2))
	    		return(null);
	    			
	    	// The update has no where clause, so every row gets the fitted value, including rows
	    	// whose y is null. Rows with a null x get null.
	    	sql = "update " + table + "\n   set " + targetColumn + " = " + 
	    		 lf.getA() + " * exp(" + lf.getB() + " * " + xcolumn + "  );";
	    	
	    	if(debug) {
		    	System.out.println ("update = " + sql);
	    	}
    		s.executeUpdate(sql);		
    		
    		return(sql);
	    }	    
		catch (Exception e) 
		{
			System.err.println (e);
		}
		finally {
			Utilities.closeThem(null, s, r);
		}
		
		return(null);	    
	  }
  
  /**  This is a constructor. 
   */
  public ExponentialFit() 
  {
	  super();
  }

  protected boolean solveTheProblem()
  {
	  // Without data, the coefficients are left untouched and false is returned.
	  if (!netSet)
	  {
		System.err.println("Call to solveTheProblem() must be preceded by setNetAndValues().");
	    return(false);
	  }
      
      if (!super.solveTheProblem())
        return(false);
      
      try
      {
    	  // For the data in main, ln y = ln 3 + 7x, so the swap gives a = exp(1.0986...) = 3 and b
    	  // = 7.
    	  double temp = coefA;
    	  
    	  // a becomes exp of the fitted intercept
    	  coefA = Math.exp(coefB);
    	  // b becomes the fitted slope
    	  coefB = temp;
    	  
      }
      catch(RuntimeException e)
      {
        System.err.println(e);
        return(false);
      }
      
      return(true);
  }

  /**
   * The result set must be scrollable: it is walked to the end to count rows and then rewound.
   */
  public boolean setNetAndValues(ResultSet r, int xIndex, int yIndex)
  {
    int nodes;
  
    try 
    {
      if(debug) {
    	  System.out.println("inputIndex = " + xIndex + 
    			  "  outputIndex=" + yIndex);
      }

      // try to compute the number of rows
      r.last();
      nodes = r.getRow();
      
      // allocate matrices
      design = new Matrix(nodes, 2);
      values = new Matrix(nodes, 1);
      
      r.beforeFirst();
      for (int i=0; i<nodes; i++) {
        r.next();
    	double val1 = r.getDouble(xIndex);
    	// A row with a null x or y keeps its zero-filled matrix row. That row is the equation 0 =
    	// 0, which adds nothing to a least-squares fit.
    	if (!r.wasNull()) 
    	{
    	  double val2 = r.getDouble(yIndex);
    	  if (!r.wasNull()) 
    	  {
    		    design.set(i, 0, val1);  
    		    design.set(i, 1, 1.0);
    		    // y must be positive. Math.log gives -Infinity for 0 and NaN below 0, and both
    		    // carry into the fitted values.
    		    values.set(i, 0, Math.log(val2));
    	  }
        }
      }      
      // Must be set before solveTheProblem, which refuses to run otherwise.
      netSet = true;
      return(solveTheProblem());
    }
    catch (Exception e) 
    {
    	System.err.println (e);
    	return(false);
    }
  }
  
  /**
   * x and y are paired by index. A y shorter than x throws inside the try and returns false; extra
   * y values are ignored.
   */
  public boolean setNetAndValues(double[] x, double[] y)
  {
    try
    {
      int nodes = x.length;
      this.design = new Matrix(nodes, 2);
      this.values = new Matrix(nodes, 1);
      
      for(int i =0; i < nodes; i++) 
      {
    	    design.set(i,0,x[i]);
        design.set(i,1,1.0);
  	  values.set(i,0,Math.log(y[i]));
      } 
      netSet = true;  
      return(solveTheProblem());
    }
    catch (Exception e) 
    {
      System.err.println (e);
      return(false);
    }
  }

  /**
   * Expected output is a close to 3 and b close to 7.
   */
  public static void main(String[] args) 
  {
    double x[] = {1.0, 2.0, 3.0, 4.0};
    double y[] = {3.0*Math.exp(7), 3.0*Math.exp(14), 
		                             3.0*Math.exp(21), 3.0*Math.exp(28)};
    
    ExponentialFit lineFit = new ExponentialFit();
    lineFit.setNetAndValues(x,y);
    System.out.println("Values for a*e^^bx:\na = " + 
                         lineFit.getA() + "   b=" + lineFit.getB());
                 
  }

}
