package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.Utilities;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *
 * An class to represent a value axis: one that shows actual values of data points
 *
 */
public abstract class ValueAxis extends Axis {
   /**
    * userMin, userMax and userIncrement hold what callers set. min, max and increment hold what
    * calcScaling computes.
    */
   protected AutoScale autoScale = new AutoScale();
   protected double labelSpace;
   protected double labelYOffset; // end of last label if labels are rotated
   protected boolean isMaxSet;
   protected double userMax;
   protected double max;
   protected boolean isMinSet;
   protected double userMin;
   protected double min;
   protected boolean isIncrementSet;
   protected double userIncrement;
   protected double increment;
   protected boolean applyMarginPercent = true;
   protected double marginPercent = .01;
   protected Scaling scaling = null;
   protected boolean doAutoScale = true;
   protected boolean zeroBased = true;
   protected boolean log10Scaling = false;
   protected boolean logScaling = false;

   protected Chart owner;
   protected Rectangle2D qMeasure;
   protected Chart.FormatType formatType = Chart.FormatType.AUTO;
   DecimalFormat decimalFormat = new DecimalFormat("#.##");
   String formatString;
   private Locale locale = Locale.getDefault();

   {
      isMaxSet = false;
      isMinSet = false;
      isIncrementSet = false;
      super.ready = false;
      setDrawTicks(true);
      setDrawAxis(true);
      setDrawLabels(true);
      doAutoScale = true;
      setTickLength(7);
      setTitle("");
      setSolidStroke(new BasicStroke());
      owner = null;
   }

   public ValueAxis() {
   }

   public void setOwner(Chart owner) {
      this.owner = owner;
   }

   /**
    * Sets the maximum value to be displayed on this axis.
    */
   public void setMax(double max) {
      // Each setter clears ready and asks the owning chart to recalculate, so the new value
      // applies only after calcScaling runs.
      this.userMax = max;
      isMaxSet = true;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

   public double getMax() {
      return max;
   }

   /**
    * sets the minimum value to be displayed on this axis
    */
   public void setMin(double min) {
      this.userMin = min;
      isMinSet = true;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

   public double getMin() {
      return min;
   }

   /**
    * Set the amount of space between axis ticks.
    * Ignored if doAutoScale is true
    */
   public void setIncrement(double increment) {
      this.userIncrement = increment;
      isIncrementSet = true;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

    public double getIncrement() {
      return increment;
   }

   /**
   * attempts to set the minimum value for this axis based on a text string
   */
   public boolean setMinFromString(String newvalue) {
      // A failed parse (including NullPointerException for null) returns false and leaves the
      // value unchanged.
      try {
         setMin(Double.parseDouble(newvalue));
      } catch (Exception e) {
         return false;
      }
      return true;
   }

    /**
     * attempts to set the maximum value for this axis based on a string of text
     *
     * @param newvalue the text to parse
     *
     * @return true if successful
     */
    public boolean setMaxFromString(String newvalue) {
      try {
          setMax(Double.parseDouble(newvalue));
      } catch (Exception e) {
         return false;
      }
      return true;
   }

   /** Used to make sure we know if an axis needs units to set the increment.
    * @return true if we will require the units to be set
    */
    public boolean incrementRequiresUnits() {
      return false;
   }
    public boolean setIncrementUsingUnits(String newvalue, String unit) {
      return false;
   }

   /** sets the increment for this axis based on a String of text
    * @return  true if successful
    */
   public boolean setIncrementFromString(String newvalue) {
      try {
         setIncrement(Double.parseDouble(newvalue));
      } catch (Exception e) {
         return false;
      }
      return true;
   }

    public void setApplyMarginPercent(boolean val) {
      applyMarginPercent = val;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

    public void setMarginPercent(double val) {
      marginPercent = val;
      applyMarginPercent = true;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

   /**
    * Sets whether this axis' max, min, and/or increment have been set by the creator,
    * or whether they will be calculated dynamically by the charting library.
    */
   public void setAutoScale(boolean doAutoScale) {
      this.doAutoScale = doAutoScale;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

    public boolean isAutoScale() {
      return doAutoScale;
   }

    /**
    * Sets whether AutoScale starts with specified min or 0.0
    */
   public void setZeroBased(boolean isit) {
      zeroBased = isit;
      super.ready = false;
      if (owner != null) {
         owner.reCalcNeeded();
      }
   }

   public boolean isZeroBased() {
      return zeroBased;
   }

   /** Given some value on the y axis, this method returns what the y coordinate of that point will be.
   */
   public double map(double y) {
      // For log axes, the logarithm is taken before linear scaling. Zero or negative values give
      // -Infinity or NaN, which map to NaN.
      if (log10Scaling) {
         y = Math.log10(y);
      } else if (logScaling) {
         y = Math.log(y);
      }
      if (this.scaling == null) {
         return java.lang.Double.NaN;
      }
      return this.scaling.map(y);
   }

   /** Given a value for y coordinate, this method returns what the value on the axis will be.
   */
   public double reverseMap(double y) {
      if (scaling == null) {
         return java.lang.Double.NaN;
      }
      // This reverses map's order: the linear inverse first, then pow or exp.
      double rval = this.scaling.reverseMap(y);
      if (log10Scaling) {
         rval = Math.pow(10, rval);
      } else if (logScaling) {
         rval = Math.exp(rval);
      }
      return rval;
   }

   /**
    * Returns false when max is unset, when min is unset on a non-zero-based axis, or when there is
    * neither an increment nor auto-scaling. Log axes are forced zero-based, which also triggers an
    * owner recalculation.
    */
   protected boolean calcScaling(double minView, double maxView) {
      super.ready = false;
      setLocale(Chart.getLocale());
      double r;
      if (this.isLog10() || this.isLog()) {
         this.setZeroBased(true);
      }
      if (!this.isMinSet) {
         if (this.zeroBased) {
            if (!this.log10Scaling && !this.logScaling) {
               this.userMin = 0.0;
            } else {
               // log(1) is 0, so a log axis starts at exponent 0.
               this.userMin = 1; // avoid problems taking log of 0
            }
         } else {
            return false;
         }
      }
      if (!this.isMaxSet) {
         return false;
      }
      if (!this.isIncrementSet && !this.doAutoScale) {
         return false;
      }

      this.min = this.userMin;
      this.max = this.userMax;

      // The locale formatter is reset to the default pattern before any format type is applied.
      NumberFormat nf;
      if (getLocale() == null) {
          nf = NumberFormat.getInstance();
      } else {
          nf = NumberFormat.getInstance(getLocale());
      }
      if (nf instanceof DecimalFormat) {
          this.decimalFormat = (DecimalFormat)nf;
          this.decimalFormat.applyPattern("#.##");
      }
      this.increment = this.userIncrement;

      // Log axes auto-scale in log space, so min, max and increment become exponents. For example,
      // data 1..1000 with log10 becomes 0..3.
      if (this.doAutoScale) {
          if (log10Scaling) {
              autoScale.setDataMin(Math.log10(this.min));
              autoScale.setDataMax(Math.log10(this.max));
          } else if (logScaling) {
              autoScale.setDataMin(Math.log(this.min));
              autoScale.setDataMax(Math.log(this.max));
          } else {
              autoScale.setDataMin(this.min);
              autoScale.setDataMax(this.max);
          }
         autoScale.setZeroBased(this.zeroBased);
         autoScale.setApplyMarginPercent(this.applyMarginPercent);

         if (this.applyMarginPercent) {
            autoScale.setMarginPercent(this.marginPercent);
         }
         this.min = autoScale.getMin();
         this.max = autoScale.getMax();
         // A log range shorter than one unit is widened. For example, 0..0.5 becomes 0..1, so at
         // least one decade is shown.
         if ((log10Scaling || logScaling) & (this.max-this.min < 1.0)) {  // log scaling needs a range of at least 1
             this.max = this.min+1.0;
         }

         this.increment = autoScale.getIncrement();
         // From here on, later calls pass the "not set" checks above.
         this.isMaxSet = true;
         this.isMinSet = true;
         this.isIncrementSet = true;
         if (Double.isNaN(this.min) || Double.isInfinite(this.min) ||
         Double.isNaN(this.max) || Double.isInfinite(this.max) ||
         Double.isNaN(this.increment) || Double.isInfinite(this.increment)) {
            // This fallback keeps the axis drawable when auto-scaling yields NaN or infinite
            // bounds.
            this.min = 0.0;
            this.max = 10.0;
            this.increment = 5.0;
         }
         if (formatType==Chart.FormatType.AUTO) {
            // Increments outside 0.0001..10000 switch to scientific notation, so labels do not
            // collapse to 0 or grow very long.
            if (this.increment > 10000 || this.increment < .0001) {
               this.decimalFormat.applyPattern("0.###E0");
            } else {
               this.decimalFormat.applyPattern("###########.#");
               this.decimalFormat.setMaximumFractionDigits((int) autoScale.getDigitsToRightOfDecimal());
            }
         }
      } else {
         // For example, 0..1 with increment 0.0001 gives 10,000 ticks and logs this warning. A
         // zero increment gives an infinite ratio here and is replaced by 1 below.
         if (Math.abs((this.max - this.min)/this.increment) > 2000) {
            getLogging().warn("ValueAxis.calcScaling():  warning:  more than 2000 ticks");
         }
         //If the increment's sign is not consistent with min and max, we change it automatically
         if (this.min > this.max) {
            if (this.increment > 0) {
               this.increment = -this.increment;
            }
         } else {
            if (this.increment < 0) {
               this.increment = -this.increment;
            }
         }

         if (this.increment == 0.0) {
            this.increment = 1;
         }
      }
      if (this.min > this.max) {
         r = minView;
         minView = maxView;// if max & min were passed in reversed, pass maxView & minView
         maxView = r;      // reversed too so that we end up with the max & min being
                           // interpreted correctly (instead of being reversed again
      }
      // Collars shrink the viewport inward at both ends. collarFactor keeps the shrink inward when
      // minView > maxView. For example, 400..0 with collars of 10 gives 390..10.
      if (this.isIsCollared()) {
          int collarFactor = 1;
          if (minView > maxView) {
              collarFactor = -1;
          }
         scaling = new Scaling(this.min, this.max, minView + collarFactor*this.getMinCollar(), maxView - collarFactor*this.getMaxCollar());
      } else {
         scaling = new Scaling(this.min, this.max, minView, maxView);
      }
      scaling.setLogging(getLogging());
      // Explicit format types override the pattern chosen during auto-scaling.
      switch (formatType) {
         case PLAIN:
            decimalFormat.applyPattern("#");
            break;
         case SCIENTIFIC:
            decimalFormat.applyPattern("0.00E0");
            break;
         case DECIMAL:
             try {
               decimalFormat.applyPattern(Utilities.deEscape(formatString));
           } catch (Exception e) {
               getLogging().fatal(e.getClass().getName()+" : "+e.getMessage());
               // An invalid DECIMAL pattern leaves the axis not ready.
               return false;
           }
            break;
         default:
            if (!this.doAutoScale) {
                double absIncrement = Math.abs(increment);
               if (absIncrement > 10000 || absIncrement < .0001) {
                  decimalFormat.applyPattern("0.###E0");
               } else {
                  decimalFormat.applyPattern("###########.#");
                  if (absIncrement < 1.0) {
                       // Shows enough fraction digits for the increment. For example, 0.05 and
                       // 0.25 both give 2 digits.
                       decimalFormat.setMaximumFractionDigits(Math.max((int) Math.ceil(-Math.log10(absIncrement)),
                             java.math.BigDecimal.valueOf(absIncrement).stripTrailingZeros().scale()));
                  }
               }
            }
            break;
      }
      // The axis counts as ready only if the new Scaling has a finite factor.
      super.ready = scaling.success();
      return super.ready;
   }

   public abstract boolean calc();

    /**
     * Fixes the current min, max and increment as user-set values.
     */
    public void lockScaling() {
       // Copies the computed values in as user values. Each setter triggers a separate owner
       // recalculation.
       setMin(getMin());
       setMax(getMax());
       setIncrement(getIncrement());
   }


   protected String formatLogLabel(double num) {
      // Values between 0.000001 and 10000 use the axis format; others use scientific notation.
      if (num <= 10000 && num >= .000001) {
         return this.formatDouble(num);
      } else {
         DecimalFormat sci = new DecimalFormat("0.###E0");
         return sci.format(num);
      }
   }

    public String formatDouble(double val) {
      return decimalFormat.format(val);
   }

    public abstract void draw(Graphics2D g);

    public void setFormatType(Chart.FormatType ft) {
        this.formatType = ft;
    }

    public Chart.FormatType getFormatType() {
        return formatType;
    }


    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }

    public String getFormatString() {
        return formatString;
    }

    /**
     * Gets the locale this axis will use to format its labels.
     *
     * @return the Locale to use.
     */
    public Locale getLocale() {
      return this.locale;
    }

    /**
     * Sets the locale this axis will use to format its labels.  Defaults to Locale.getDefault().
     *
     * @param locale the Locale to use for formatting labels
     */
    public void setLocale(Locale locale) {
      this.locale = locale;
    }

    /**
    * Returns whether this axis is using log base10 scaling
    */
   public boolean isLog10() {
      return log10Scaling;
   }

   /**
    * Sets whether this axis will use log base10 scaling
    */
   public void setLog10(boolean isit) {
      log10Scaling = isit;
   }

   /**
    * Sets whether this axis will use log scaling
    */
   public void setLog(boolean isit) {
      logScaling = isit;
   }

   /**
    * Returns whether this axis is using log scaling
    */
   public boolean isLog() {
      return logScaling;
   }

}
