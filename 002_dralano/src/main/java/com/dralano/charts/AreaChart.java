/*
 * Sets half-transparent colors for columns 0 to 2, an opaque color for column 3, and leaves Y out
 * of zooming.
 */
package com.dralano.charts;

import java.awt.Color;

public class AreaChart
    extends LineChart {

    public AreaChart() {
        super();

        setColumnColor(0, new Color(255, 102, 102, 128));
        setColumnColor(1, new Color(102, 102, 255, 128));
        setColumnColor(2, new Color(102, 255, 102, 128));
        setColumnColor(3, new Color(252, 233, 79));

        setYIncludedInZoom(false);
    }
}
