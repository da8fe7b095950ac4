package com.dralano.charts.axes;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.Interval;
import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

/**
 * This class represents the scaling factors between our horizontal date scale and the plotting surface. This
 * object is constructed with all the parameters required to compute scaling factors.
 * <p>
 *                         (maxViewport - minViewport)
 *            factor  =    ----------------------------
 *                             (maxWindow - minWindow)
 * <p>
 * The DateTimeScaling.map() method  is used to convert  date values to viewport
 * coordinates.<br>
 * <p>
 *           viewportPosn = minViewport + factor * (date - minWindow)
 * <p>
 * The minimum and maximum window values are "date" objects with millisecond resolution. They are
 * converted to delta time (i.e., "20 seconds", ""2 minutes", etc.) prior to the numeric calculation.
 * <p>
 * The minimum and maximum viewport values are doubles with arbitrary fractional values.
*/
public class DateTimeScaling
{
    /** Flag to print debugging statements. true->debugging on. */
    protected static boolean   debug = false;
    
    protected static EntranceLogger entranceLogger = new StderrEntranceLogger();
    
    /**
    * Converts x with a date value to an x value in the viewport.
    */
    private double    factor;
    private DateTime  minWindow;
    private DateTime  maxWindow;
    private double    minViewport;
    private double    maxViewport;
    private boolean   success;
    
    /**
     * factor is viewport units per millisecond. E.g. a 0..1000 viewport over a 10-second window
     * gives 0.1 per millisecond.
     */
    public DateTimeScaling(DateTime minWindow, DateTime maxWindow, double minViewport, double maxViewport)
    {
        // Calculate the length of the time window
        this.minWindow = minWindow;
        this.maxWindow = maxWindow;
        
        Interval temp = DateTime.subtract(maxWindow, minWindow);
        if (debug)
            entranceLogger.logDebug("delta:  " + maxWindow + " - " + minWindow + " = " + temp);
        if (debug)
            entranceLogger.logDebug("delta millseconds = " + temp.getIntervalInMillis());
        
        if (debug)
            entranceLogger.logDebug("minViewport = " + minViewport + "  maxViewport = " + maxViewport);
        
        this.minViewport = minViewport;
        this.maxViewport = maxViewport;
        
        // Equal window dates give a zero interval and an infinite or NaN factor. The factor is
        // still stored, so callers should check success() before mapping.
        factor = (maxViewport - minViewport) / temp.getIntervalInMillis();
        if (Double.isInfinite(factor) || Double.isNaN(factor) || Double.isInfinite(factor)) {
            System.err.println("Scaling.Scaling():  Error:  Unable to set scaling parameters.");
            System.err.println("  maxViewport - minViewport = " + (maxViewport - minViewport));
            System.err.println("  factor = " + factor);
            success = false;
        }
        else {
            success = true;
        }
        
        if (debug) dump();
    }
    
    public boolean success() { return success; }
    
    /**
    * Method to convert a date value (DateTime) to x position on the display surface.
    * @param posn  date on x axis.
    */
    public double map(DateTime posn)
    {
        // First, calc posn - where along window data would be:  0% - 100%.
        Interval xdelta = DateTime.subtract(posn, minWindow);
        
        // Dates are not clamped. Dates before minWindow or after maxWindow map outside the
        // viewport.
        double viewportPosn  = minViewport + factor * xdelta.getIntervalInMillis();
        
        if (Double.isNaN(viewportPosn))
            return Double.NaN;
        else
            return viewportPosn;
    }
    
    private void dump()
    {
        entranceLogger.logDebug(toString());
        entranceLogger.logDebug("factor=" + factor);
        entranceLogger.logDebug("minWindow=" + minWindow);
        entranceLogger.logDebug("maxWindow=" + maxWindow);
        entranceLogger.logDebug("minViewport=" + minViewport);
        entranceLogger.logDebug("maxViewport=" + maxViewport);
    }

  /**
   * Replaces the logger shared by all instances. The constructor's error report still goes to
   * System.err.
   */
  public static void setEntranceLogger(EntranceLogger entranceLogger) {
    DateTimeScaling.entranceLogger = entranceLogger;
  }
}
