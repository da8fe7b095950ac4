package com.dralano.charts;

/**
 * A bar chart is a series of filled rectangles, one for each data value, with
 * normal axes.
 * <ul>
 * <li>There is no border around the edge.
 * </ul>
 */
public class BarChart
    extends LineChart {

    public BarChart() {
        super();
        drawOutlines = false;
        barWidthFraction = 0.85;
        setYIncludedInZoom(false);
        setPaletteByName("Blue Shades");
    }
}
