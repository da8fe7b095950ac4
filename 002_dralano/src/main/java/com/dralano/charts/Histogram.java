package com.dralano.charts;

import java.awt.Color;

/**
 * Histogram is a chart for showing the data as frequency distribution graphs. A histogram is a kind of bar 
 * chart that the data is plotted with no gaps between columns.
 * 
 */ 

public class Histogram extends LineChart {

	/**
         *  Default constructor; creates without any data.
         */

	public Histogram() {
		super();

		// The first four columns get the same color at alpha 128 of 255, so overlapping bars show
		// through each other.
		this.setColumnColor(0, new Color(255, 102, 102, 128));
		this.setColumnColor(1, new Color(255, 102, 102, 128));
		this.setColumnColor(2, new Color(255, 102, 102, 128));
		this.setColumnColor(3, new Color(255, 102, 102, 128));
		this.drawOutlines = true;

		// A width fraction of 1 leaves no gap between adjacent bars.
		this.barWidthFraction = 1.;
	}

	/**
         * @return false--this chart doesn't support it
         */

	@Override public boolean supportsZooming() {
		return false;
	}

	/**
	 @return false--this chart doesn't support it
         */

	@Override public boolean supportsPanning() {
		return false;
	}

	/** 
	 @return false--this chart doesn't support it
         */

	public boolean supportsRubberBanding() {
		return false;
	}

	/** 
	 @return false--this chart doesn't support it
         */

	@Override public boolean supportsReverseMapping() {
		return false;
	}
}
