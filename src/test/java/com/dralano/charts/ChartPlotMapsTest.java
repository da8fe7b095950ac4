/*
 * Draws charts built from PLOT text onto images and checks what the charts logged, the classes and
 * column types chosen, and the geometry of label axes. draw is the shared path. It wires a KeptLog
 * into a PlotScript, interprets the text, gives the chart its data and renders a 600 by 400 image.
 * It returns the kept errors, so an empty string means a clean draw.
 */
package com.dralano.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.api.data.ArrayData;
import com.dralano.charts.axes.LabelAxis;
import com.dralano.charts.axes.XLabelAxis;
import com.dralano.charts.axes.YLabelAxis;
import com.dralano.entrance.log.EntranceLog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The map charts that PLOT scripts reach draw on the bitmaps the program ships, and charts of
 * data that is not numeric still draw.
 */
public class ChartPlotMapsTest {

    /** Keeps every message a chart logs. */
    static class KeptLog extends EntranceLog {
        /**
         * Only error and fatal append. The other levels are dropped, so the kept text stays empty
         * unless something failed.
         */
        final StringBuilder kept = new StringBuilder();
        public void trace(String s) {}
        public void debug(String s) {}
        public void warn(String s) {}
        public void error(String s) { kept.append(s).append('\n'); }
        public void fatal(String s) { kept.append(s).append('\n'); }
        public boolean hadError() { return kept.length() > 0; }
        public boolean hadWarning() { return false; }
        public void clear() { kept.setLength(0); }
    }

    /** Interprets the PLOT text, gives it the data and draws it; returns what it logged. */
    static String draw(Chart[] chart, String plot, ArrayData data) {
        // The chart goes back through the one-element array, so the caller can inspect it while
        // the method returns the log text.
        KeptLog log = new KeptLog();
        PlotScript script = new PlotScript();
        script.setLogging(log);
        chart[0] = script.interpretChartScript(plot);
        chart[0].setData(data);
        BufferedImage image = chart[0].saveToBufferedImage(false, 600, 400);
        // The width check confirms that an image of the requested size came back.
        assertEquals(600, image.getWidth());
        return log.kept.toString();
    }

    @Test
    public void mapChartsDrawOnTheirBitmaps() {
        String[] earths = {"EARTHCHART", "com.dralano.charts.AfricaChart", "com.dralano.charts.AsiaChart",
            "com.dralano.charts.EuropeChart", "com.dralano.charts.NorthAmericaChart", "com.dralano.charts.SouthAmericaChart",
            "com.dralano.charts.PacificOceanChart", "com.dralano.charts.USAChart"};
        for (String type : earths) {
            Chart[] chart = new Chart[1];
            // Each chart gets two longitude, latitude rows, one of them with negative coordinates.
            String log = draw(chart, "PLOT " + type + " LON, YELLOW LAT WITH WHITE BOUNDARIES BLUE MASK",
                    new ArrayData(new double[][] {{2.35, 48.85}, {-77.04, -12.05}}));
            assertEquals(type, "", log);
            assertTrue(type, chart[0] instanceof EarthChart);
            // LON is expected as the XCOLUMN and the YELLOW LAT column as a MARKER.
            assertEquals(type, "XCOLUMN MARKER", chart[0].getColumnType(0) + " " + chart[0].getColumnType(1));
        }

        Chart[] chart = new Chart[1];
        // The numbers are all zero. The layer and colour of each row come from the strings set
        // next.
        ArrayData states = new ArrayData(new double[2][2]);
        states.setStrings(new String[][] {{"Texas", "red"}, {"New York", "blue"}});
        assertEquals("", draw(chart, "PLOT USCOLORINGBOOK LAYER, COLOR OVERRIDE", states));
        assertTrue(chart[0] instanceof USColoringBook);
    }

    @Test(timeout = 20000)
    public void anXyChartOfTextDrawsOnADefaultScale() {
        Chart[] chart = new Chart[1];
        // Both x values are NaN, as a text column reads. The axis is expected to fall back to 0 to
        // 10, and the timeout fails the test if scaling never finishes.
        draw(chart, "PLOT XY X, Y", new ArrayData(new double[][] {{Double.NaN, 1}, {Double.NaN, 2}}));
        assertEquals(0.0, chart[0].getXAxis().getMin(), 0);
        assertEquals(10.0, chart[0].getXAxis().getMax(), 0);
    }

    @Test
    public void aCollaredLabelAxisKeepsItsTicksOverRepeatedCalcs() {
        XLabelAxis x = new XLabelAxis(300, 0, 400);
        YLabelAxis y = new YLabelAxis(50, 400, 0);
        for (LabelAxis axis : new LabelAxis[] {x, y}) {
            axis.setCollared(true);
            axis.setNumberOfTicks(5);
            assertTrue(axis.calc());
            assertEquals(25, axis.map(0));
            // With 5 ticks, the first at 25 and 87.5 apart, the fifth lands at 25 + 4 × 87.5 =
            // 375, the value checked below.
            assertEquals(87.5, axis.getSpaceBetweenTicks(), 0);
            // A second calc must give the same map and spacing rather than moving the ticks again.
            assertTrue(axis.calc());
            assertEquals(25, axis.map(0));
            assertEquals(87.5, axis.getSpaceBetweenTicks(), 0);
        }
        assertEquals(375.0, x.getXRight(), 0);
        assertEquals(375.0, y.getYBottom(), 0);

        x.setLocation(300, 100, 400);
        x.calc();
        // With the axis moved to start at 100, the left edge becomes 125, the same 25 inset as
        // before.
        assertEquals(125.0, x.getXLeft(), 0);
    }

    @Test
    public void aLabelAxisIsAsWideAsItsLabelsArray() {
        ArrayData data = new ArrayData(new double[2][1]);
        data.setStrings(new String[][] {{"a"}, {"b"}});
        YLabelAxis axis = new YLabelAxis(50, 400, 0);
        axis.setData(data, 0);
        String[] labels = {"A rather long label", "B"};
        axis.setLabels(labels);
        Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        // The expected width is the longer label in the array given to setLabels plus the tick
        // offset. The data's own strings, a and b, do not count.
        int wide = (int) (axis.getFont().getStringBounds(labels[0], g.getFontRenderContext()).getWidth()
                + axis.getTickOffset());
        assertEquals(wide, axis.getWidth(g));
    }
}
