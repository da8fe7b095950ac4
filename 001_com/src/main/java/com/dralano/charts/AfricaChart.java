/*
 * Sets an EarthChart to Africa: base, mask, boundary and coastline image paths, plus the longitude
 * and latitude range and the increments it uses.
 */
package com.dralano.charts;

public class AfricaChart extends EarthChart
{
    AfricaChart()
    {
        baseBitmap = "/files/earthchart/africa_2048.png";
        maskBitmap = "/files/earthchart/africa_msk_2048.png";
        boundaries = "/files/earthchart/africa_bnd_2048.png";
        coastline = "/files/earthchart/africa_cst_2048.png";

        longMin = -20.7421875;
        longMax = 67.1484375;
        longIncr = 100.0;
        latMin = -38.0;
        latMax = 40.78125;
        latIncr = 45.0;
    }
}
