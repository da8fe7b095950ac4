package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * User-supplied min, max and increment are kept apart from the values in effect, which calcScaling
 * recomputes.
 */
public abstract class ValueAxis extends Axis {
	
	protected boolean isInvisible;
	protected double labelSpace;
	protected double labelYOffset;
	protected boolean isMaxSet;
	protected double userMax;
	protected double max;
	
	protected boolean isMinSet;
	protected double userMin;
	protected double min;
	
	protected boolean isIncrementSet;
	protected double userIncrement;
	protected double increment;
	
	protected boolean applyMarginPercent;
	protected double marginPercent;

	/**
	 * This is the object that handles all the scaling.  It's used to go
	 * back and forth between pixel coordinate space and the coordinate
	 * space used in the database.
	 */
	protected Scaling scaling;
	
	/**
	 * This determines how to set the minimum, maximum, and increments
	 * for this axis.  If autoScale=true, the minimum, maximum and increment
	 * are recalculated from the user values.  If autoScale=false, then if
	 * the increment was not set by the user, the axis cannot be scaled.
	 */	
	protected boolean autoScale;
	
	/** 
	 * If true and no minimum was set, the minimum defaults to zero.
	 * Also passed on to the autoscaling.
	 */
	protected boolean isZeroBased;

	protected Chart owner;

	protected Chart.FormatType formatType = Chart.FormatType.AUTO;

	protected Rectangle2D qMeasure;
	/*
	 * Warning:  mutual exclusivity is not implemented.  The final output format
	 * decisions are made in this order:  formatType, formatString, increment.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.##");
	String formatString;

	public ValueAxis(){
		super();
		isInvisible = false;
		isMaxSet = false;
		isMinSet = false;
		isIncrementSet = false;
		setDrawTicks(true);
		setDrawAxis(true);
		setDrawLabels(true);
		autoScale = true;
		setTickLength(7);
		setTitle("");
		setSolidStroke(new BasicStroke());
		owner = null;
    }

	public void setOwner(Chart owner){
		this.owner = owner;
	}

	/**
	 * Each setter records the user value, marks it as set and asks the owner to recalculate.
	 */
	public void setMax(double max){
		userMax = max;
		isMaxSet = true;
		if (owner != null)
		    owner.reCalcNeeded();
	}
    public double getMax(){
		return max;
	}

	public void setMin(double min){
		userMin = min;
		isMinSet = true;
		if (owner != null)
		    owner.reCalcNeeded();
	}
    public double getMin(){
		return min;
	}

	public void setIncrement(double increment){
		userIncrement = increment;
		isIncrementSet = true;
		if (owner != null)
		    owner.reCalcNeeded();
	}

	public double getIncrement(){
		return increment;
	}

	/**
	 * Returns false and leaves the minimum unchanged when the text can't be parsed, including
	 * null.
	 */
	public boolean setMinFromString(String minString){
		try {
			setMin(Double.parseDouble(minString));
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	public boolean setMaxFromString(String maxString){
		try {
			setMax(Double.parseDouble(maxString));
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	public boolean incrementRequiresUnits(){
		return false;
	}

	public boolean setIncrementUsingUnits(String incString, String unitsString){
		return false;
	}

	public boolean setIncrementFromString(String incrementString){
		try {
			setIncrement(Double.parseDouble(incrementString));
		} catch (Exception e){
			return false;
		}
		return true;
	}

	public void setApplyMarginPercent(boolean onOff){
	    applyMarginPercent = onOff;
		if (owner != null)
		    owner.reCalcNeeded();
	}
	
	public void setMarginPercent(double value){
	    marginPercent = value;
	    // Setting a margin also switches margins on.
	    applyMarginPercent = true;
		if (owner != null)
		    owner.reCalcNeeded();
	}
	
	public void setAutoScale(boolean autoScale){
	    this.autoScale = autoScale;
		if (owner != null)
		    owner.reCalcNeeded();
	}
	public boolean isAutoScale(){
	    return autoScale;
	}
	
	public void setZeroBased(boolean isZeroBased){
	    this.isZeroBased = isZeroBased;
		if (owner != null)
		    owner.reCalcNeeded();
	}
	public boolean isZeroBased(){
	    return isZeroBased;
	}

	public double map(double coordinate){
		return scaling.map(coordinate);
	}

	public double reverseMap(double pixelPosition){
		return scaling.reverseMap(pixelPosition);
	}

	/*----------------------------------------------------------------------------------*\
	 * This is the main routine to calculate scaling for value axes.
	 * Note:  in calcScaling() the axis variable isZeroBased is used to determine whether 
	 * an axis is zero based.  It is also passed on to the autoscale function.
	\*----------------------------------------------------------------------------------*/
	protected boolean calcScaling(
	    double beginningPixel,
	    double endingPixel)
	{

	    //Are all the parameters set that we need to calculate scaling?
	    if (isMinSet) {
	    } else if (isZeroBased)
			userMin = 0;
	    else {
			// The minimum may be missing only when the axis is zero based, in which case 0 is
			// used.
			entranceLogger.logError("ValueAxis.calcScaling()  Minimum wasn't set."); 
			entranceLogger.logError("(Even with autoscaling=true you must"
									+ " set axis maximum and minimum values)");
			return false;
	    }

	    if (isMaxSet) {
	    } else {
		// A maximum is required even when autoscaling.
		entranceLogger.logError("ValueAxis.calcScaling()  Maximum wasn't set.");  
		entranceLogger.logError("(Even with autoscaling=true you must"
								+ " set axis maximum and minimum values)");
		return false;
	    }
		
	    if (   isIncrementSet 
		   || autoScale)
		{
		    //fine
		} else {
			// Without autoscaling the increment must come from the user.
			entranceLogger.logError("ValueAxis.calcScaling()  "
									+ "Increment wasn't set and not autoScaling.");
			return false;
		}

	    min = userMin;
	    max = userMax;
	    
	    // Make sure min < max, or swap values.
	    if (min > max) {
		if (isDebug())
		    entranceLogger.logDebug("ValueAxis.calcScaling():\n"  
									+ "  Warning:  Max is larger than min."  
									+ "  Swapping values.");
		// Reversed bounds are swapped so the range always increases; the user fields keep their
		// order.
		double temp = max;
		max = min;
		min = temp;
	    }

	    increment = userIncrement;
		
	    if (autoScale) {
		AutoScale as = new AutoScale(min,max);
		as.setZeroBased(isZeroBased);
		as.setApplyMarginPercent(applyMarginPercent);
				
		if (applyMarginPercent){
		    as.setMarginPercent(marginPercent);
		}

		min = as.getMin();
		max = as.getMax();
		increment = as.getIncrement();
				
		// The autoscaled values become the user values and are marked as set. Later calls start
		// from this range, and turning autoscale off keeps this increment.
		userMin = min;
		userMax = max;
		userIncrement = increment;

		isMaxSet = true;
		isMinSet = true;
		isIncrementSet = true;
				
		// Non-finite results from AutoScale stop the calculation here.
		if (   Double.isNaN(min)
		       || Double.isInfinite(min)
		       || Double.isNaN(max)
		       || Double.isInfinite(max)
		       || Double.isNaN(increment)
		       || Double.isInfinite(increment))
		    {
			entranceLogger.logError("ValueAxis.calcScaling():  Unable to"
									+ " autoscale this axis." );
			return false;
		    }
		if (formatType == Chart.FormatType.AUTO){
		    // Increments above 10000 or below 0.0001 are shown in scientific notation. Otherwise
		    // AutoScale supplies the fraction digits.
		    if (   increment > 10000
			   || increment < .0001)
			{
			    decimalFormat.applyPattern("0.###E0");
			} else {
			    decimalFormat.applyPattern("###########.#");
			    decimalFormat.setMaximumFractionDigits(
		    		(int)as.getDigitsToRightOfDecimal());
			}
		}

		
	    } else {
		if (min > max){
		    entranceLogger.logDebug("ValueAxis.calcScaling():"
										+ "  error:  min > max");
		    return false;
		}
				
		// Too many ticks is only logged; scaling goes on. For example, range 0..1000 with
		// increment 0.1 gives 10000 ticks.
		if ( Math.abs((max - min)/increment) > 2000 )
		    {
			entranceLogger.logDebug("ValueAxis.calcScaling():"
										+ "  warning:  more than 2000 ticks");
		    }
	    }

	    if ( isIsCollared()) {
		int i = 1;
		// When pixels decrease along the axis, for example 400 down to 0, the sign flips. Collars
		// of 10 then give 390..10.
		if( beginningPixel > endingPixel )
		    i = -1;
				
		// Apply the collars inward, also when the pixel range is decreasing.
		scaling = new Scaling(min, max, 
				      beginningPixel + i*getMinCollar(),
				      endingPixel - i*getMaxCollar()
		    );
	    } else 
		scaling = new Scaling(min, max, 
				      beginningPixel, endingPixel
		    );

	    // overrule everything up to this point if formatType is set.
	    switch (formatType){
	    // An explicit format type replaces any pattern chosen above.
	    case PLAIN:
		decimalFormat.applyPattern("#");
		break;
	    case SCIENTIFIC:
		decimalFormat.applyPattern("0.00E0");
		break;
	    case DECIMAL:
		try {
		    // A null or invalid formatString is logged and ends with false, but scaling has
		    // already been replaced.
		    decimalFormat.applyPattern(formatString);
		} catch (Exception e) {
		    entranceLogger.logFatal("", e);
		    return false;
		}
		break;
	    default:
		//This condition will include the FormatType.AUTO case.
		if ( !autoScale){
		    if (   increment > 10000  || increment < .0001)
			{
			    decimalFormat.applyPattern("0.###E0");
			} else {
			    decimalFormat.applyPattern("###########.#");
			    if (increment < 1)
				decimalFormat.setMaximumFractionDigits(Math.max((int)Math.ceil(-Math.log10(increment)),
				    java.math.BigDecimal.valueOf(increment).stripTrailingZeros().scale()));
			}
		}
		break;
	    }
	    // Even with valid bounds, the result is false when Scaling could not form a finite factor.
	    return scaling.success();

	}

    public abstract boolean calc();

    /**
     * The pattern used here is whichever the last calcScaling left.
     */
    public String formatDouble(double value){
		return decimalFormat.format(value);
	}
	
    public abstract void draw(Graphics2D g2D);

	public void setFormatType(Chart.FormatType formatType){
		this.formatType = formatType;
    }
    public Chart.FormatType getFormatType(){
		return formatType;
    }

	public void setFormatString(String formatString){
		this.formatString = formatString;
    }
    public String getFormatString(){
		return formatString;
    }

	public void dump(){
	    entranceLogger.logDebug(toString());
	    entranceLogger.logDebug("max=" + max);
	    entranceLogger.logDebug("min=" + min);
	    entranceLogger.logDebug("increment=" + increment);
	    entranceLogger.logDebug("");
	}
	
}
