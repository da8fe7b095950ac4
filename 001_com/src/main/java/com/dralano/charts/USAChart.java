package com.dralano.charts;

/**
 * This is the class that does the work of drawing the USA map. It extends
 * EarthChart and just sets up the names of the bitmaps to draw and their
 * coordinate ranges.
 */
public class USAChart extends EarthChart
{
	/**
	 * Constructor.
	 */
	USAChart()
	{
		super();

		// Here is where we set up the bitmap names and coordinate ranges
		// for this map projection.
		baseBitmap = "/files/earthchart/usa_2048.png";

		maskBitmap = "/files/earthchart/usa_msk_2048.png";

		boundaries = "/files/earthchart/usa_bnd_2048.png";

		coastline = "/files/earthchart/usa_cst_2048.png";

		// Bitmap edges in degrees, west negative: the image spans 60.8203125 degrees of longitude
		// and 33.84375 of latitude.
		longMin = -127.6171875;
		longMax = -66.796875;
		longIncr = 100.0;

		latMin = 21.0;
		latMax = 54.84375;
		latIncr = 45.0;
	}

}
