/*
 * Converts numbers linearly between a data window and a viewport range and back. The constructor
 * fixes the factor as viewport span over window span, map and reverseMap both use it, and success
 * reports whether it came out finite. The maxWindow and maxViewport setters only change the stored
 * fields and do not recompute the factor, so the mappings keep the constructor's values.
 */
package com.dralano.charts.axes;

import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

public class Scaling {
   EntranceLog log = CommandLineLogFactory.defaultLog();
   private double factor;
   private double minWindow;
   private double maxWindow;
   private double minViewport;
   private double maxViewport;
   private boolean success;

   public Scaling(double minWindow, double maxWindow,
      double minViewport, double maxViewport) {
      this.minWindow = minWindow;
      this.maxWindow = maxWindow;
      this.minViewport = minViewport;
      this.maxViewport = maxViewport;
      // Example: window 0 to 100 onto viewport 400 to 0 gives factor -4, so map(25) = 300, and the
      // reversed viewport flips the axis. Equal window ends make the factor NaN or infinite.
      this.factor = (maxViewport - minViewport)/(maxWindow - minWindow);
      if (Double.isNaN(this.factor) || Double.isInfinite(this.factor)) {
            getLogging().error("Scaling.Scaling():  Error:  Unable to set scaling parameters.");
            getLogging().error("  maxViewport - minViewport = "+(maxViewport - minViewport));
            getLogging().error("  maxWindow - minWindow = "+(maxWindow - minWindow));
            getLogging().error("  factor = "+factor);
            success = false;
      } else {
          success = true;
      }
   }

    public EntranceLog getLogging() {
        return log;
    }

    public void setLogging(EntranceLog log) {
        this.log = log;
    }
   public boolean success() {
       return success;
   }

   public double map(double x) {
       double rval = factor * (x - minWindow) + minViewport;
       // Infinite results become NaN, so callers have a single value to test for unmappable input.
       if (Double.isInfinite(rval)) {
           rval = Double.NaN;
       }
      return rval;
   }

   public double reverseMap(double x) {
       // Inverse of map: with the example above, reverseMap(300) = (300 - 400) / -4 + 0 = 25.
       double rval = (x - minViewport) / factor + minWindow;
       if (Double.isInfinite(rval)) {
           rval = Double.NaN;
       }
       return rval;
   }

   public double getMaxWindow() {
      return maxWindow;
   }

   public void setMaxWindow(double maxWindow) {
      this.maxWindow = maxWindow;
   }

   public double getMaxViewport() {
      return maxViewport;
   }

   public void setMaxViewport(double maxViewport) {
      this.maxViewport = maxViewport;
   }
}
