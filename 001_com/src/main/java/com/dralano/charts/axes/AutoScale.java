package com.dralano.charts.axes;

import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

/**
 * Calculates and returns scaling values for use on a chart axis.
 * The default settings produce a zero-based output axis.  The point
 * of using this class, beyond getting a range, is to keep the min and max
 * values on "nice" increments so the graph presents well.  The increments are
 * 1, 2 or 4 times a power of ten.  This works for negative numbers too.
 * Once calculated, the results are kept until an input changes.
 */
public class AutoScale {
    private static final boolean debug = false;
    private EntranceLog log = CommandLineLogFactory.defaultLog();
    
    
    private double dataMin;
    private double dataMax;
    private boolean zeroBased = true;
    /**
     * A fraction: 0.05 widens each bound by 5 percent of its own magnitude.
     */
    private double marginPercent = .05;
    private boolean applyMarginPercent = true;
    
    private double min;
    private double max;
    private double increment;
    private double roundOffExponent;
    
    private boolean calcDone = false;
    
    /**
     * Default data range is 1 to 10.
     */
    public AutoScale() {
        dataMin = 1.0;
        dataMax = 10.0;
    }
    
    /**
     * This constructor sets the absolute values for the data range.
     * @param dataMin
     * @param dataMax
     */
    public AutoScale(double dataMin, double dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
        
        calcDone = false;
        
        zeroBased = true;
        marginPercent = .05;
        applyMarginPercent = true;
    }
    
    /**
     * Set the minimum data range value.
     * @param dataMin
     */
    public void setDataMin( double dataMin ) {
        this.dataMin = dataMin;
        calcDone = false;
    }
    
    /**
     * Set the maximum data range value.
     * @param dataMax
     */
    public void setDataMax( double dataMax ) {
        this.dataMax = dataMax;
        calcDone = false;
    }
    
    /**
     * Forces a zero-based calculation if a positive value, lower bound may be less than zero.
     * @param zeroBased
     */
    public void setZeroBased( boolean zeroBased ) {
        calcDone = false;
        this.zeroBased = zeroBased;
    }

    /**
     * Applies a margin value to the data which may force increment changes.
     * @param marginPercent
     */
    public void setMarginPercent( double marginPercent ) {
        this.marginPercent = marginPercent;
        // Setting a margin also switches it on.
        applyMarginPercent = true;
        calcDone = false;
    }
    
    /**
     * Whether to apply the margin value to the data.
     * @param applyMarginPercent
     */
    public void setApplyMarginPercent( boolean applyMarginPercent ) {
        this.applyMarginPercent = applyMarginPercent;
        calcDone = false;
    }
        
    /* Getters
     * -------------------------------------------------- */
    
    /**
     * Get the calculated increment;  it starts at a nice number.
     * @return
     */
    public double getIncrement() {
        // The getters calculate on first use and return 0.0 if calc() fails.
        if( ! calcDone && ! calc() ) return 0.0;
        return increment;
    }
    
    /**
     * Returns the number of digits to the right of the decimal point for the increment.
     * @return
     */
    public long getDigitsToRightOfDecimal() {
        if( ! calcDone && ! calc() ) return 0L;
        
        // A roundOffExponent of -2 gives 2 digits, and whole-number increments give 0.
        if( roundOffExponent < 0.0 )
            return -Math.round( roundOffExponent );
        else
            return 0L;
    }

    /**
     * Gets the maximum scaled value for the data set; the maximum may be adjusted up from the
     * actual data, but it will be a multiple of the increment.
     * @return value
     */
    public double getMax() {
        if( ! calcDone && ! calc() ) return 0.0;
        return max;
    }
    
    /**
     * Gets the minimum scaled value for the data set; the minimum may be adjusted down
     * from the actual data, but it wil be a multiple of the increment.
     * @return
     */
    public double getMin() {
        if( ! calcDone && ! calc() ) return 0.0;
        return min;
    }
    
    /**
     * Do the actual work of calculating a good max, min and increment.
     * @return true on successful calculation
     */
    public boolean calc() {
        // Bounds are rebuilt from the data on every call and then widened. The sign test moves
        // both outward: 5% turns a max of -10 into -9.5 and a min of -20 into -21, while a zero
        // bound stays zero.
        min = dataMin;
        max = dataMax;
        
        // ensure min and max are in proper order
        if( min > max ) {
            // Reversed input is swapped so the margin and zero rules see min <= max.
            double temp = min;
            min = max;
            max = temp;
        }
        
        // apply margin if requested
        if( applyMarginPercent ) {
            // increment max
            if( max > 0.0 ) max *= (1.0+marginPercent);
            else max *= (1.0-marginPercent);
            
            // decrement min
            if( min > 0.0 ) min *= (1.0-marginPercent);
            else min *= (1.0+marginPercent);
        }
        
        // adjust min and max for zero if needed
        if( zeroBased ) {
            // if scale is entirely above zero
            if( max > 0.0 ) {
                // if scale min is greater than zero
                if( min > 0.0 ) {
                    // start at zero
                    min = 0.0;
                }
            }
            else {
                // all data is negative, make max zero
                max = 0.0;
            }
        }
        
        // calculate total size of y axis
        double totalYScale = max - min;
        // Zero-basing above moves a positive min, or a non-positive max, to 0, and keeps a span
        // that straddles zero. A zero span becomes 1 so log10 stays finite.
        if( totalYScale==0.0 )  {
            max = min + 1.0;
            totalYScale = 1.0;
        }
        double logBaseTen = Math.log10( totalYScale );
        // Only NaN data reaches here. The fallback is 0 to 10 by 5, calcDone stays false so each
        // getter recalculates, and roundOffExponent keeps its prior value.
        if( Double.isNaN(logBaseTen) ) {
            min = 0.0;
            max = 10.0;
            increment = 5.0;
            return true;
        }
        
        // The exponent is one below the span's power of ten, so span/divisor lies in (1, 10]. A
        // span of 37 gives a divisor of 10 and 3.7 parts, so an increment of 10.
        double exponent = Math.ceil( logBaseTen ) - 1.0;
        double divisor = Math.pow(10, exponent);
        double scaleInEqualParts = totalYScale / divisor;
        
        // round off the increment to a "nice" value, e.g. the increment
        // will be 1, 2 or 4 times a power of ten.
        if( scaleInEqualParts > 5 ) {
            // increment by 2
            increment = 2.0*divisor;
            roundOffExponent = exponent;
        }
        else if( scaleInEqualParts > 2 ) {
            // increment by 1
            increment = 1.0*divisor;
            roundOffExponent = exponent;
        }
        else {
            // increment by .4
            divisor = Math.pow(10, exponent - 1.0);
            // For a span of 1.5 the divisor drops to 0.1, giving an increment of 0.4 and one
            // decimal digit.
            increment = 4.0*divisor;
            roundOffExponent = exponent - 1.0;
        }
        
        // round max up and min down to multiples of the increment
        max = Math.ceil(max / increment ) * increment;
        // With the sample in main (37 to 37.2, 1% margin, not zero based), the widened range 36.63
        // to 37.572 gives an increment of 0.2 and bounds of 36.6 and 37.6.
        min = Math.floor(min / increment ) * increment;
    
        // Set only after a full calculation; the data, margin and zero-base setters clear it.
        calcDone = true;
        return true;
    }
    
    /**
     * Dumps the results to System.out.
     */
    public void dump() {
        System.out.println( "\ndataMin:" + dataMin );
        System.out.println( "dataMax:" + dataMax );
        // The getters run calc() if needed, so dump() can compute the scale.
        System.out.println( "\nmin:" + getMin() );
        System.out.println( "max:" + getMax() );
        System.out.println( "increment:" + getIncrement() );
    }
    
    /**
     * Use to test some calculations.
     * @param args not used.
     */
    public static void main(String[] args) {
        AutoScale as = new AutoScale( 37, 37.2 );
        as.setZeroBased( false );
        as.setApplyMarginPercent( true );
        as.setMarginPercent( .01 );
        as.calc();
        as.dump();
    }
    
    /**
     * @return Returns the log.
     */
    public EntranceLog getLogging() {
        return log;
    }
    
    /**
     * @param log The log to set.
     */
    public void setLogging(EntranceLog log) {
        this.log = log;
    }
}
