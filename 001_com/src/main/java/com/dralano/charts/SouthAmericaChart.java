/*
 * Fixes the four map image paths and the longitude and latitude bounds, with their increments,
 * that EarthChart uses to draw South America.
 */
package com.dralano.charts;

/**
 * Map of South America.
 */
public class SouthAmericaChart extends EarthChart
{
    SouthAmericaChart()
    {
        baseBitmap = "/files/earthchart/samerica_2048.png";
        maskBitmap = "/files/earthchart/samerica_msk_2048.png";
        boundaries = "/files/earthchart/samerica_bnd_2048.png";
        coastline = "/files/earthchart/samerica_cst_2048.png";

        longMin = -91.7578125;
        longMax = -27.7734375;
        longIncr = 100;

        latMin = -59.0;
        latMax = 17.9296875;
        latIncr = 45;
    }
}
