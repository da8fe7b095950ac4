package com.dralano.charts;

/**
 * Bar charts with different colored bars for each series.
 */
public class BarChart extends LineChart
{
    public BarChart()
    {
    	drawOutlines = false;
    	barWidthFraction = 0.85;

        setYIncludedInZoom(false);
        
        setPaletteByName("Blue Shades");
  }

  /**
   * Always false, whatever setYIncludedInZoom was given.
   */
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
