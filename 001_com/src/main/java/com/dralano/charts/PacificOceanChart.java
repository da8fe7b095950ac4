/*
 * Sets up an EarthChart for a Pacific map from 1024-pixel images and replaces the inherited x axis
 * with one whose mapping is shifted half the image width, wrapping at 1024. This places the
 * Pacific in the middle of the map.
 */
package com.dralano.charts;

import com.dralano.charts.axes.XValueAxis;

public class PacificOceanChart extends EarthChart {
    PacificOceanChart() {
        // The axis is built from the frame bounds as they stand when the constructor runs, then
        // given the chart's colour, font and owner.
        this.xaxis = new ShiftedXAxis(this.getFrameBottom(), this.getFrameX(), this.getFrameRight());
        this.xaxis.setColor(this.foregroundColor);
        this.xaxis.setFont(this.getFont());
        this.xaxis.setZeroBased(false);
        this.xaxis.setOwner(this);
        this.baseBitmap = "/files/earthchart/pacific_1024.png";
        this.maskBitmap = "/files/earthchart/pacific_msk_1024.png";
        this.boundaries = "/files/earthchart/pacific_bnd_1024.png";
        this.coastline = "/files/earthchart/pacific_cst_1024.png";
    }

    class ShiftedXAxis extends XValueAxis {
        public ShiftedXAxis(int y, int x0, int x1) {
            super(y, x0, x1);
        }

        @Override
        public double map(double value) {
            // Shifts the base mapping by 512 and wraps anything above 1024. A mapped 700 gives
            // 1212, which becomes 188, while 300 gives 812. A result of exactly 1024 is not
            // wrapped.
            double result = super.map(value) + 512.0D;
            if (result > 1024.0D) {
                result -= 1024.0D;
            }

            return result;
        }
    }
}
