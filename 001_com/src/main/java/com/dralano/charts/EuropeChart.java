package com.dralano.charts;

/**
 * Map of Europe.
 * 
 * <h3>Background</h3>
 * Uses 2k bitmaps containing layers depicting ocean/land, country 
 * boundaries and coastline.
 *

 * @see BitmapChart
 * @see EarthChart
 */
public class EuropeChart extends EarthChart
{
/**
 * Constructor.
 */
  EuropeChart()
  {  
    // This runs after the EarthChart constructor, so these values replace the world paths and
    // bounds before the first draw. The bounds must match the extent of these bitmaps.
    baseBitmap = "/files/earthchart/europe_2048.png";
    maskBitmap = "/files/earthchart/europe_msk_2048.png";
    boundaries = "/files/earthchart/europe_bnd_2048.png";
    coastline  = "/files/earthchart/europe_cst_2048.png";
    longMin = -15.8203125;
  	longMax = 48.1640625;
  	longIncr = 100;
  	latMin= 33;
  	latMax = 68.90625;
  	latIncr = 45;
  }
 
} // EuropeChart class.
