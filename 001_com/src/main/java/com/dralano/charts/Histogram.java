package com.dralano.charts;

import java.awt.Color;

/**
 * Histograph. This is a functional bar type chart. It simple extension of a
 * line chart (with specified columns to light red to look pretty) to have
 * the following overridden functions: <ul>
 * <li><b>supportsZooming()</b> to return false as this function not defined for
 *    histograms.
 * <li><b>supportsPanning()</b> to return false as this function not defined for
 *    histograms.
 * <li><b>supportsVerticalPanning()</b> to return false.
 * <li><b>supportsReverseMapping()</b> to return false, impossible to turn
 *    into valid data.
 * <li>supportsRubberBanding() to return false.
 * </ul>
 * 
 * 
 * @see Chart
 * @see LineChart
 */
public class Histogram extends LineChart
{
  
/** 
 * Constructor 
 */
  public Histogram()
  {
    // Make first 4 columns light red.
    setColumnColor(0, new Color(0xff, 0x66, 0x66, 128));
    // Alpha 128 makes the bars half transparent, so overlapping columns stay visible.
    setColumnColor(1, new Color(0xff, 0x66, 0x66, 128));
    setColumnColor(2, new Color(0xff, 0x66, 0x66, 128));
    setColumnColor(3, new Color(0xff, 0x66, 0x66, 128));
    
    // barWidthFraction 1.0 leaves no gap between bars, so outlines keep neighbouring bins apart.
    drawOutlines = true;
    barWidthFraction = 1.0;
  }
  
/**
 * Does chart support zooming? 
 * @return Flag for zooming.
 */
public boolean supportsZooming()
{
  return false;
}

/**
 * Does chart support vertical panning? 
 * @return Flag for panning.
 */
public boolean supportsVerticalPanning()
{
  return false;
}

/**
 * Does chart support panning? 
 * @return Flag for panning.
 */
public boolean supportsPanning()
{
  return false;
}

/**
 * Does chart support rubber banding? 
 * @return Flag for rubber banding.
 * @deprecated
 */
@Deprecated
public boolean supportsRubberBanding()
{
  return false;
}

/**
 * Does chart support reverse mapping? 
 * @return Flag for reverse mapping.
 */
public boolean supportsReverseMapping()
{
  return false;
}

} // Histogram class.
