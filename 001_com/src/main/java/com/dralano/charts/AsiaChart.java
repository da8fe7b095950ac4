/*
 * Sets an EarthChart to Asia: base, mask, boundary and coastline image paths, plus the longitude
 * and latitude range and increments.
 */
package com.dralano.charts;

public class AsiaChart extends EarthChart
{
    AsiaChart()
    {
        baseBitmap = "/files/earthchart/asia_2048.png";
        maskBitmap = "/files/earthchart/asia_msk_2048.png";
        boundaries = "/files/earthchart/asia_bnd_2048.png";
        coastline = "/files/earthchart/asia_cst_2048.png";

        longMin = 25.6640625;
        longMax = 160.3125;
        longIncr = 100.0;
        latMin = -10.0;
        latMax = 78.046875;
        latIncr = 45.0;
    }
}
