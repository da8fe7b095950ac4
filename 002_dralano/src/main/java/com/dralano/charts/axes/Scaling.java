/*
 * Maps values linearly from a window range onto a viewport range, and back again, through one
 * scale factor fixed in the constructor. The constructor also records through success() whether
 * that factor is usable. Every instance shares one static logger, which setEntranceLogger
 * replaces.
 */
package com.dralano.charts.axes;

import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

/*--------------------------------------------------------------------------------------*\

  Description:  
  
   Maps positions (i.e. something in database coordinates) from the window coordinate space of
  the axis to the viewport coordinate system used by the charting code.

\*--------------------------------------------------------------------------------------*/
public class Scaling {
	
	private static boolean debug = false;	//local debugging flag
	protected static EntranceLogger entranceLogger =
		new StderrEntranceLogger();
	
	//	window factor viewport
	private double factor;
	private double minWindow;
	private double maxWindow;
	private double minViewport;
	private double maxViewport;

	private boolean success;

	public Scaling(double minWindow, double maxWindow,
						   double minViewport, double maxViewport)
		{
			this.minWindow = minWindow;
			this.maxWindow = maxWindow;
			this.minViewport = minViewport;
			this.maxViewport = maxViewport;
			
			// For a window of 0..100 and a viewport of 50..250 the factor is 2, so map(25) = 100
			// and reverseMap(100) = 25. A reversed viewport gives a negative factor, which flips
			// the direction.
			factor = (maxViewport - minViewport)/(maxWindow - minWindow);
			
			// Equal window bounds divide by zero, giving Infinity, or NaN when the viewport bounds
			// are also equal. Either way the error is logged and success becomes false.
			if (   Double.isNaN(factor)
				   || Double.isInfinite(factor))
				{
					entranceLogger.logError(
						"Scaling.Scaling():  Error:  Unable to set"
						+ " scaling parameters."
						);
					entranceLogger.logError(
						"  maxViewport - minViewport = " 
						+ (maxViewport - minViewport));
					entranceLogger.logError(
						"  maxWindow - minWindow = " 
						+ (maxWindow - minWindow));
					entranceLogger.logError(
						"  factor = "
						 + factor);
					success = false;
				}
			else
				success = true;

		}

	public boolean success()
		{
			return success;
		}
	
	public double map(double coordinate)
		{
			double ret = 
			 factor*(coordinate - minWindow) 
			 + minViewport;

			 // An infinite result is reported as NaN, so callers need to test for NaN only.
			 if (Double.isInfinite(ret))
				 return Double.NaN;

			 return ret;
		}

	public double reverseMap(double pos)
		{
			double ret =((pos - minViewport)/factor) + minWindow;
			
			if (Double.isInfinite(ret))
				return Double.NaN;

			return ret;
		}

	public static void setEntranceLogger(EntranceLogger el){
		entranceLogger = el;
	}
}
