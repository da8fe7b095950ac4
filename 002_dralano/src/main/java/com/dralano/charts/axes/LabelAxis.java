/*
 * Provides the shared state and arithmetic for an axis whose positions are evenly spaced tick
 * indices 0 to numberOfTicks - 1, stepping by 1. map and reverseMap convert between those indices
 * and pixels using firstTick and spaceBetweenTicks, so both fields must be set before mapping.
 * labelIsDrawn thins the labels according to the mode and count given to setHowManyLabels.
 */
package com.dralano.charts.axes;

import com.dralano.api.data.Data;
import com.dralano.charts.Chart;

import java.awt.Color;

public abstract class LabelAxis extends Axis {
   	
	protected boolean isBarType = false;
	protected boolean numberOfTicksIsSet = false;
	protected int numberOfTicks;
	
	protected transient double firstTick;
	protected transient double spaceBetweenTicks;
	protected transient int labelSpace;

	protected transient double labelYOffset;
	
	protected Scaling scaling;
	protected boolean isZeroBased;

	protected String[] labels = null;
	/** 
	 * labelIndex is the column number of the data holding the labels.
	 */
	protected int labelIndex;
	
	protected Data data;

	protected Chart.HowManyLabels howManyLabels;
	protected int numberLabels;
	protected int divisor;
	
	LabelAxis(){
	}

    public void setData(Data data, int labelIndex){
        this.data = data;
        this.labelIndex = labelIndex;
    }

    public void setLabels(String[] labels){
        this.labels = labels;
    }

	public void setIsBarType(boolean isBarType){
		this.isBarType = isBarType;
	}
	public boolean isBarType(){
		return isBarType;
	}
	
    public void setNumberOfTicks(int numberOfTicks)
    {
		this.numberOfTicks = numberOfTicks;
		numberOfTicksIsSet = true;
	}
	
    public double getSpaceBetweenTicks()
    {
		return spaceBetweenTicks;
	}

    /**
     * Returns -1 when setNumberOfTicks was never called.
     */
    public int getNumberOfTicks(){
		if (numberOfTicksIsSet)
			return numberOfTicks;
		return -1;
	}
	
    public void setColor(Color color){
		setForegroundColor(color);
	}
	
    public Color getColor(){
		return getForegroundColor();
	}

	/**
	 * howManyLabels must be set first, because a switch on null throws. In NUMBER mode with 10
	 * ticks and divisor 3, labels go on ticks 0, 3, 6 and 9, while tick 8 is skipped as 10 - 8 <
	 * 3. Any other mode draws every label.
	 */
	protected boolean labelIsDrawn(int i){

		switch (howManyLabels){

		case ALL:
			return true;

		case NUMBER:
			if (numberLabels <= 0)
				return false;
			
			if (i == 0)  // always draw first tick label.
				return true;

			//always draw last tick.
			if ( ( i == numberOfTicks - 1 ) && (numberLabels >= 2) )
				return true;
	
			/*
			 * We don't want any label near the edge.
			 */
			if (numberOfTicks - i < divisor)
				return false;
				
			if (i % divisor == 0)
				return true;

			return false;
		}
		return true;
	}

    public abstract boolean calc();

    /**
     * With firstTick 50 and spacing 20, x = 95 gives 1 + (int)(45 / 20) = 3, and any x below 50
     * gives 0.
     */
    public int reverseMap(int xPosition){
		if (xPosition < firstTick)
			return 0;
		return 1 + (int)((xPosition - firstTick)/ spaceBetweenTicks);
	}

	// maps labelPosition to pixel position
    public int map(int labelPosition){
		return (int)(firstTick + labelPosition * spaceBetweenTicks);
	}

    public double getMax(){
		return (double)numberOfTicks-1;
	}

    public double getMin(){
		return 0.0;
	}

    public double getIncrement(){
		return 1.0;
	}

    public void setHowManyLabels(Chart.HowManyLabels howManyLabels, int numberLabels){
		this.howManyLabels = howManyLabels;
		this.numberLabels = numberLabels;
	}
}
