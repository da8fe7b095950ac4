/*
 * Sets up an EarthChart for a North American map by pointing its base, mask, boundary and
 * coastline images at resource paths and fixing its longitude and latitude bounds.
 */
package com.dralano.charts;

public class NorthAmericaChart extends EarthChart {
    NorthAmericaChart() {
        this.baseBitmap = "/files/earthchart/namerica_2048.png";
        this.maskBitmap = "/files/earthchart/namerica_msk_2048.png";
        this.boundaries = "/files/earthchart/namerica_bnd_2048.png";
        this.coastline = "/files/earthchart/namerica_cst_2048.png";
        this.longMin = -169.453125;
        this.longMax = -49.21875;
        this.longIncr = 100.0D;
        this.latMin = 9.0D;
        this.latMax = 79.8046875;
        this.latIncr = 45.0D;
    }
}
