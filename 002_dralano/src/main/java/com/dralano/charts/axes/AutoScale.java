package com.dralano.charts.axes;

import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

/**
 * Class to calculate reasonable (maybe even beautiful)
 * bounds and an increment from given minimium and maximum values.
 * <P>
 * Usage:
 * <OL>
 * <LI> Construct object, passing in minimum and maximum
 *    values of data.  Optionally can define that
 *    the axis should include zero,
 *    and that the (say, 5%) margin should be added to the
 *    minimum and maximum of the data.
 * <LI> Call calc().  May return false if max &lt; min, or if
 *    there was a calculation error.
 *    If so, increment, max and min will be invalid.
 * <LI> If calc() succeeds, call getIncrement(), getMin(), and getMax().
 * </OL>
 *  In addition, the number of digits to the right of
 *  the the decimal place can be retrieved (according to the rules above):<BR>
 *  <CODE>long digitsToRightOfDecimal = getDigitsToRightOfDecimal();</CODE>
 */
public class AutoScale
{
    /** Flag to print debugging statements. true->debugging on. */
    private static final boolean   debug = false;

    /**
     * Shared by all instances.
     */
    public static EntranceLogger entranceLogger = new StderrEntranceLogger();

    /** Raw, unadjusted minimum of data to be scaled. */
    private double   dataMin;
    /** Raw, unadjusted maximum of data to be scaled. */
    private double   dataMax;
    /** true->the scaled range is extended to include zero. */
    private boolean  zeroBased = true;

    /** Specified margin on top and bottom of max and min boundaries. */
    private double   marginPercent = .05;
    /** true->use marginPercent. */
    private boolean  applyMarginPercent = false;

    /** Minimum displayed value for scaled axis (i.e., with margin). */
    private double   min;
    /** Maximum displayed value for scaled axis  (i.e., with margin). */
    private double   max;

    /** The calculated increment. */
    private double   increment;

    /**
     * Exponent of the power of ten the increment was derived from; used to
     * determine the number of places to right of decimal.
     */
    private double   roundOffExponent;

    /** True->calculations were performed successfully. False->to be done. */
    private boolean  calcDone = false;

    /**
     * Constructs an AutoScale instance with a default data range of 1 to 10.
     */
    public AutoScale()
    {
        // Default data range is 1 to 10.
        dataMin = 1;
        dataMax = 10;
    }

    /**
     * Constructs an AutoScale instance for the given data range.
     * @param dataMin Minimum value found in data to be charted, all values showing
     *          on axis must be greater than or equal to this value.
     * @param dataMax Maximum value found in data to be charted, all values showing
     * on axis must be less than or equal to this value.
     */
    public AutoScale(double dataMin, double dataMax)
    {
        this.dataMin  = dataMin;
        this.dataMax  = dataMax;
        calcDone      = false;
        zeroBased     = true;
        marginPercent = 0.05;
        applyMarginPercent = false;
    }

    /** Set the minimum data value found on this axis, irregardless of scaled min that we're calculating. */
    public void setDataMin(double dataMin)   {this.dataMin = dataMin; calcDone = false;}

    /** Set the maximum data value found on this axis, irregardless of scaled max that we're calculating. */
    public void setDataMax(double dataMax)   {this.dataMax = dataMax; calcDone = false;}

    /** true if the scaled range should include zero. */
    public void    setZeroBased(boolean zeroBased)  {calcDone = false; this.zeroBased = zeroBased;}

    /** Set the margin percent at top and bottom of data. Default is 0.05, 5%. Note: Also enables margin calc. */
    public void    setMarginPercent(double marginPercent) {this.marginPercent = marginPercent; applyMarginPercent = true; calcDone = false;}
    /** Is there to be additional "blank space" added at top and bottom of graph (turned on automatically if marginPercent is changed) */
    public void    setApplyMarginPercent(boolean applyMarginPercent) {this.applyMarginPercent = applyMarginPercent; calcDone = false;}

    public double  getIncrement()
    {
        // Runs calc lazily. A failed calc returns 0, which looks the same as a real 0.
        if (!calcDone) {
            if (!calc()) {
                return 0;
            }
        }

        return increment;
    }

    /** Used for formatting number for labels. */
    public long    getDigitsToRightOfDecimal()
    {
        if (!calcDone) {
            if (!calc()) {
                return 0;
            }
        }

        // E.g. an exponent of -2 gives 2 digits, and any exponent of 0 or more gives 0.
        if (roundOffExponent < 0) {
            return -(Math.round(roundOffExponent));
        }
        else {
            return 0;
        }
    }

    public double  getMax()
    {
        if (!calcDone) {
            if (!calc()) {
                return 0;
            }
        }
        return max;
    }

    public double  getMin()
    {
        if (!calcDone) {
            if (!calc()) {
                return 0;
            }
        }

        return min;
    }

    /**
     * Calculate the min, max and increment for nice round number axis.
     * @return  true if calculations done successfully
     */
    public boolean calc()
    {
        double step;
        double logR;

        // Equal min and max pass. Reversed bounds set min to NaN and leave calcDone false.
        if (dataMin > dataMax) {
            entranceLogger.logError("calc():  dataMax must be greater than dataMin");
            min = Double.NaN;
            return false;
        }

        max = dataMax;
        min = dataMin;

        if (applyMarginPercent) {
            // The margin widens the range away from zero: max 10 becomes 10.5, max -10 becomes
            // -9.5, min 10 becomes 9.5, min -10 becomes -10.5. A zero bound is unchanged.
            if (max > 0) {
                max *= (1 + marginPercent);
            }

            else if (max < 0) {
                max *= (1 - marginPercent);
            }

            if (min < 0) {
                min *= (1 + marginPercent);
            }

            else if (min > 0) {
                min *= (1 - marginPercent);
            }
        }

        // if zeroBased, extend the range so that it includes zero.
        if (zeroBased) {
            // All-positive data gets min 0, and data with max at or below 0 gets max 0, e.g.
            // -7..-5 becomes -7..0. A range already spanning zero is untouched.
            if (max > 0) {
                if (min > 0) {
                    min = 0;
                }
            }
            else {
                max = 0;
            }
        }

        double Range = max - min;

        // E.g. 5..5 with zeroBased off becomes 5..6.
        if (Range == 0) {
            // only a single value:  use a range of 1
            max  = min + 1;
            Range = 1;
        }
        logR = Math.log10(Range);

        // NaN data passes the ordering check above and is caught here.
        if (Double.isNaN(logR)) {
            entranceLogger.logError("AutoScale.calc():  logR is NaN?");
            // Falls back to 0 to 10 by 5 for ValueAxis to draw by.
            min = 0.0;
            max = 10.0;
            increment = 5.0;
            return true;
        }

        // Range/scale falls in (1, 10]. E.g. data 1..3 with a 10% margin gives 0..3.3, so step is
        // 0, scale is 1 and there are 3.3 increments, which yields increment 1 and a final range
        // of 0..4.
        step  = Math.ceil(logR) - 1;
        double scale = Math.pow(10, step);
        double increments = Range / scale;

        // should give no more than 4-5 increments.
        if (increments > 5) {
            increment       = (2 * scale);
            roundOffExponent = step;
        }
        else if (increments > 2) {
            increment       = scale;
            roundOffExponent = step;
        }
        else {       // 1 <= increments <= 2
            // E.g. a range of 1.5 gives increment 0.4 and exponent -1, so one decimal digit.
            increment       = 4 * Math.pow(10, step - 1);
            roundOffExponent = step - 1;
        }

        // Now, increase the ceil/floor limits to the next integral multiple of
        // the increment.
        max = Math.ceil(max / increment) * increment;
        min = Math.floor(min / increment) * increment;

        calcDone = true;

        return true;
    }

    /** Dump interesting parms to the debug log. */
    public void dump()
    {
        entranceLogger.logDebug("\ndataMin:" + dataMin);
        entranceLogger.logDebug("dataMax:" + dataMax);
        entranceLogger.logDebug("\nmin:" + getMin());
        entranceLogger.logDebug("max:" + getMax());
        entranceLogger.logDebug("increment:" + getIncrement());
    }


    public static void main(String argc[])
    {
        AutoScale bc = new AutoScale(1, 3);
        bc.setMarginPercent(.1);
        bc.calc();
        bc.dump();

        bc.setDataMin(1);
        bc.setDataMax(5);
        bc.calc();
        bc.dump();

        bc.setDataMin(1);
        bc.setDataMax(10);
        bc.dump();

        bc.setDataMin(1e-50);
        bc.setDataMax(2e-50);
        bc.dump();

        bc.setDataMin(-7);
        bc.setDataMax(-5);
        bc.dump();

        bc.setZeroBased(false);
        bc.setDataMin(30.13);
        bc.setDataMax(30.16);
        bc.dump();

    }
}
