package com.dralano.charts;

import java.awt.Color;

/**
 * Charts with filled in areas below the drawn lines.
 * 
 * <p>These are quite similar to line charts
 *
 */
public class AreaChart extends LineChart
{
	/**
	 * Default constructor
	 */
	public AreaChart()
	{
		// Columns 0 to 2 are half transparent (alpha 128), so overlapping filled areas stay
		// visible; column 3 is opaque.
		setColumnColor(0, new Color(255, 102, 102, 128));
		setColumnColor(1, new Color(102, 102, 255, 128));
		setColumnColor(2, new Color(102, 255, 102, 128));
		setColumnColor(3, new Color(252, 233, 79));
		setYIncludedInZoom(false);
	}

	@Override
	public boolean isYIncludedInZoom()
	{
		return false;
	}

	@Override
	public boolean supportsVerticalPanning()
	{
		return false;
	}
}
