/*
 * Maps date-times linearly onto a pixel range. The constructor derives a pixels-per-millisecond
 * factor from the window span and the viewport span, and success reports whether that factor is
 * finite. map converts a date-time inside the window to a coordinate and returns NaN for values
 * outside it, with no extrapolation.
 */
package com.dralano.charts.axes;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.Interval;
import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

public class DateTimeScaling {
   protected static boolean debug = false;

   private EntranceLog log = CommandLineLogFactory.defaultLog();
   private double factor;
   private DateTime minWindow;
   private DateTime maxWindow;
   private double minViewport;
   private double maxViewport;
   private boolean success;

   public DateTimeScaling(DateTime minWindow, DateTime maxWindow, double minViewport, double maxViewport) {
      this.minWindow = minWindow;
      this.maxWindow = maxWindow;
      Interval interval = DateTime.subtract(maxWindow, minWindow);
      this.minViewport = minViewport;
      this.maxViewport = maxViewport;
      // Example: a one-day window of 86,400,000 ms onto viewport 0 to 864 gives a factor of
      // 0.00001, so noon maps to 432. Equal window ends give a NaN or infinite factor.
      this.factor = (maxViewport - minViewport)/interval.getIntervalInMillis();
      if (Double.isInfinite(this.factor) || Double.isNaN(this.factor) || Double.isInfinite(this.factor)) {
            log.error("DateTimeScaling:  Unable to calculate scaling parameters.");
            dump();
            success = false;
      } else {
          success = true;
      }
   }

   public boolean success() {
       return success;
   }

   public double map(DateTime x) {
      // Both window ends are inclusive, so only strictly earlier or later values are rejected.
      if (x.isBefore(minWindow)) {
         return Double.NaN;
      } else if (x.isAfter(maxWindow)) {
         return Double.NaN;
      } else {
         double rval = factor * DateTime.subtract(x, minWindow).getIntervalInMillis() + minViewport;
         if (Double.isNaN(rval)) {
            rval = Double.NaN;
         }
         return rval;
      }
   }

   /**
    * Logs the fields that produced an unusable factor.
    */
   private void dump() {
       log.debug(this.toString());
       log.debug("factor="+factor);
       log.debug("minWindow="+minWindow);
       log.debug("maxWindow="+maxWindow);
       log.debug("minViewport="+minViewport);
       log.debug("maxViewport="+maxViewport);
   }

    public EntranceLog getLogging() {
        return log;
    }

    public void setLogging(EntranceLog log) {
        this.log = log;
    }
}
