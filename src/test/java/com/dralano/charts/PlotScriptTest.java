/*
 * Checks that PLOT text picks the expected chart class and that its options reach the chart. It
 * also checks that bad input yields a NopChart with a logged message, and that charts drawn from
 * real query rows leave ink on the page. Queries run over TestClient.connect. drawn(Chart,
 * ResultSet) wraps the rows in ResultSetData and renders them on a white 400 by 300 image, and
 * inked counts the non-white pixels. script gives each case a fresh PlotScript whose DesktopLog
 * text is read back to tell whether interpretation or drawing complained.
 */
package com.dralano.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.api.data.ResultSetData;
import com.dralano.entrance.TestClient;
import com.dralano.entrance.log.DesktopLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The PLOT language: the chart type a script names, and the options it sets.
 */
public class PlotScriptTest {
    /**
     * Three rows of five numeric columns; the column words of each chart type use as many of them
     * as they name.
     */
    static final String NUMBERS = "SELECT 1 AS x, 2 AS y, 3 AS z, 1 AS w, 4 AS v UNION ALL SELECT 2, 4, 1, 0, 5 UNION ALL SELECT 3, 3, 2, 1, 6";
    /**
     * A string first column, for chart types whose first column word takes labels.
     */
    static final String LABELS = "SELECT 'a' AS l, 2 AS y, 3 AS z UNION ALL SELECT 'b', 4, 1 UNION ALL SELECT 'c', 3, 2";
    /**
     * Three rows of x, open, high, low and close, where each high is the largest of its four
     * values and each low the smallest.
     */
    static final String OHLC = "SELECT 1 AS x, 2 AS o, 5 AS h, 1 AS l, 4 AS c UNION ALL SELECT 2, 4, 6, 3, 3 UNION ALL SELECT 3, 3, 4, 2, 2";

    /** Chart type name, the class it selects, the column words, and the SELECT that feeds it. */
    static final Object[][] TYPES = {
        {"xy", ScatterChart.class, "x y", NUMBERS},
        {"xychart", ScatterChart.class, "x y", NUMBERS},
        {"scatter", ScatterChart.class, "x y", NUMBERS},
        {"bubble", ScatterChart.class, "x y size override", NUMBERS},
        {"timeychart", TimeYChart.class, "time y", "SELECT CAST('10:00:00' AS TIME) AS t, 2 AS y UNION ALL SELECT CAST('11:30:00' AS TIME), 4"},
        {"timedirchart", TimeDirChart.class, "time length direction", "SELECT CAST('10:00:00' AS TIME) AS t, 3 AS l, 90 AS d UNION ALL SELECT CAST('11:30:00' AS TIME), 5, 180"},
        {"dateychart", DateYChart.class, "x y", "SELECT CAST('2010-01-01' AS DATE) AS d, 2 AS y UNION ALL SELECT CAST('2010-02-01' AS DATE), 4"},
        {"datetimeychart", DateTimeYChart.class, "x y", "SELECT CAST('2010-01-01 10:00' AS DATETIME) AS d, 2 AS y UNION ALL SELECT CAST('2010-01-02 12:00' AS DATETIME), 4"},
        {"datetimedirchart", DateTimeDirChart.class, "x length direction", "SELECT CAST('2010-01-01 10:00' AS DATETIME) AS d, 3 AS l, 90 AS a UNION ALL SELECT CAST('2010-01-02 12:00' AS DATETIME), 5, 180"},
        {"radarchart", RadarChart.class, "x y", NUMBERS},
        {"correlation", CorrelationChart.class, "x y y", NUMBERS},
        {"whiskers", WhiskersChart.class, "y y", NUMBERS},
        {"histogram", Histogram.class, "y", NUMBERS},
        {"areachart", AreaChart.class, "x area", NUMBERS},
        {"column", BarChart.class, "xlabels bar", LABELS},
        {"barchart", BarChart.class, "xlabels bar bar", LABELS},
        {"stackedbarchart", StackedBarChart.class, "xlabels bar bar", LABELS},
        {"rotatedbarchart", RotatedBarChart.class, "xlabels bar", LABELS},
        {"linechart", LineChart.class, "x line marker", NUMBERS},
        {"swathchart", SwathChart.class, "x swath swath", NUMBERS},
        {"pie", PieChart.class, "pielabels pievalues", LABELS},
        {"piechart", PieChart.class, "pielabels pievalues", LABELS},
        {"highlow", HighLowChart.class, "x open high low close", OHLC},
        {"candlestick", CandlestickChart.class, "x open high low close", OHLC},
        {"burndown", BurndownChart.class, "x open high low close", OHLC},
        {"bitmapchart", BitmapChart.class, "x y", NUMBERS},
        {"colorchart", ColoringBook.class, "x y", NUMBERS},
        {"coloringbook", ColoringBook.class, "x y", NUMBERS},
        {"mapchart", MapChart.class, "x y", NUMBERS},
        {"spatialchart", SpatialChart.class, "x y", NUMBERS},
        {"com.dralano.charts.LineChart", LineChart.class, "x y", NUMBERS},
    };

    @Test
    public void eachChartTypeDrawsItsData() throws Exception {
        // Failures are gathered instead of asserted one by one, so a single run reports every
        // chart type that misbehaves.
        StringBuilder failed = new StringBuilder();
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            for (Object[] type : TYPES) {
                PlotScript ps = script();
                // The first entry, for example, becomes PLOT xy x y.
                Chart chart = ps.interpretChartScript("PLOT " + type[0] + " " + type[2]);
                try (ResultSet rs = st.executeQuery((String) type[3])) {
                    BufferedImage image = drawn(chart, rs);
                    // A case fails if the class differs, anything was logged, or fewer than 100
                    // pixels are inked. The recorded entry holds the class, the ink count and the
                    // log, so the failure says which of these went wrong.
                    if (chart.getClass() != type[1] || ps.getLogging().getText().length() > 0 || inked(image) < 100)
                        failed.append(type[0] + " " + chart.getClass().getSimpleName() + " " + inked(image) + " " + ps.getLogging().getText() + "\n");
                } catch (Exception e) {
                    // An exception from the query or the drawing is recorded against its type, and
                    // the loop goes on to the next type.
                    failed.append(type[0] + " " + e + "\n");
                }
            }
        }
        // Comparing against an empty string prints the whole failure list when there is one.
        assertEquals("", failed.toString());
    }

    @Test
    public void typesChosenWithoutDrawing() {
        // table and blankchart draw no data; mapitchart fetches its map from an outside site
        assertEquals(TableChart.class, new PlotScript().interpretChartScript("PLOT table x y").getClass());
        assertEquals(BlankChart.class, new PlotScript().interpretChartScript("PLOT blankchart").getClass());
        // earthchart and uscoloringbook draw on maps that are blank placeholders here
        assertEquals(EarthChart.class, new PlotScript().interpretChartScript("PLOT earthchart lon lat").getClass());
        assertEquals(USColoringBook.class, new PlotScript().interpretChartScript("PLOT uscoloringbook layer color override").getClass());
        assertEquals(MapItChart.class, new PlotScript().interpretChartScript("PLOT mapitchart x y").getClass());
        // an unknown first word is a column of a line chart
        Chart c = new PlotScript().interpretChartScript("PLOT x y");
        assertEquals(LineChart.class, c.getClass());
        assertEquals(Chart.ColumnType.XCOLUMN, c.getColumnType(0));
    }

    @Test
    public void optionsAndErrors() {
        PlotScript ps = script();
        // The leading -- comment line is skipped. TITLE, PAGENAME, PAGE HALF and SEND TO TEMPORARY
        // each set a property read back below.
        Chart c = ps.interpretChartScript("-- a comment\nPLOT LINECHART x y WITH TITLE \"Sales\" PAGENAME \"Page 2\" PAGE HALF SEND TO TEMPORARY");
        assertEquals("Page 2", c.getPageName());
        assertEquals(Chart.PageFraction.HALF, c.getPageFraction());
        assertTrue(c.isSendToTemp());
        assertEquals("", ps.getLogging().getText());
        // The titles are a list, here holding only Sales.
        assertEquals("[Sales]", c.getTitles().toString());

        // The same script is reused: an unknown word after WITH makes interpretation return a
        // NopChart and logs the word.
        c = ps.interpretChartScript("PLOT LINECHART x y WITH SPARKLES");
        assertTrue(c instanceof NopChart);
        assertTrue(ps.getLogging().getText().contains("Unrecognized token \"SPARKLES\""));
    }

    @Test
    public void badValuesAreLoggedAndUnusualDataStillDraws() throws Exception {
        PlotScript ps = script();
        // A non-numeric TRANSLUCENCE value fails the same way and is logged too.
        assertTrue(ps.interpretChartScript("PLOT LINECHART x y WITH TRANSLUCENCE abc") instanceof NopChart);
        assertTrue(ps.getLogging().getText().length() > 0);
        // A fresh script, so the empty-log check below is not affected by the message just logged.
        ps = script();
        // A block comment directly before PLOT is skipped as well.
        assertEquals(LineChart.class, ps.interpretChartScript("/*c*/PLOT LINECHART x y").getClass());
        assertEquals("", ps.getLogging().getText());
        // a single row under ONLY 5 labels
        assertTrue(drawn("PLOT ROTATEDBARCHART ONLY 5 XLABELS BAR", "SELECT 'a' AS l, 2 AS y") > 100);
    }

    @Test
    public void spatialPolygonWithLeadingSpaceIsFilled() throws Exception {
        // The geometry text starts with a space before POLYGON.
        try (Connection con = TestClient.connect(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT ' POLYGON(5 5, 95 5, 95 95, 5 95)' AS g")) {
            SpatialChart chart = (SpatialChart) script().interpretChartScript("PLOT SPATIALCHART GEOMETRYTEXT");
            BufferedImage image = drawn(chart, rs);
            // (23, 27) lies inside the square, away from its first corner
            int x = (int) chart.getXAxis().map(23), y = (int) chart.getYAxis().map(27);
            // The pixel inside must have column 0's colour, which shows the polygon was filled and
            // not only outlined.
            assertEquals(chart.getColumnColor(0).getRGB(), image.getRGB(x, y));
        }
    }

    @Test
    public void rgbaColourStrings() {
        // The same RGBA text is recognised and gives the same colour whether it is parsed in upper
        // case by parseColorString or in lower case by parseEntranceColor. The fourth value is the
        // alpha.
        assertTrue(Colors.isColorString("RGBA(10,20,30,40)"));
        assertEquals(new Color(10, 20, 30, 40), Colors.parseColorString("RGBA(10,20,30,40)", false, false, false));
        assertEquals(new Color(10, 20, 30, 40), Colors.parseEntranceColor("rgba(10,20,30,40)"));
    }

    @Test
    public void minAndMaxKeepToThePanWindow() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT 5 AS v UNION ALL SELECT 2 UNION ALL SELECT 9")) {
            ResultSetData data = new ResultSetData(rs);
            data.setColumnToCalcFor(0, true);
            data.setPanLeft(2);
            data.setPanRight(2);
            data.setPanning(true);
            // With panning on and both pan edges at 2, min and max of column 0 are both 2, so 5
            // and 9 fall outside the window.
            assertEquals(2, data.getMin(0), 0);
            assertEquals(2, data.getMax(0), 0);
        }
    }

    @Test
    public void rotatedBarChartDrawsMarkerColumns() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT 'a' AS l, 2 AS y UNION ALL SELECT 'b', 6 UNION ALL SELECT 'c', 3")) {
            // BOX draws a marker for each row in place of a bar.
            RotatedBarChart chart = (RotatedBarChart) script().interpretChartScript("PLOT ROTATEDBARCHART XLABELS BOX");
            BufferedImage image = drawn(chart, rs);
            // the outline of the box of the second row, value 6
            int x = (int) chart.getXAxis().map(6), y = chart.getYAxis().map(1), n = 0;
            // Counts pixels of column 1's colour in the 13 by 13 square around that point. More
            // than 10 means a marker outline was drawn there.
            for (int i = x - 6; i <= x + 6; i++)
                for (int j = y - 6; j <= y + 6; j++)
                    if (image.getRGB(i, j) == chart.getColumnColor(1).getRGB()) n++;
            assertTrue(n > 10);
        }
    }

    /**
     * Runs one query, draws the chart on its rows and returns the ink count.
     */
    static int drawn(String plot, String query) throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            return inked(drawn(script().interpretChartScript(plot), rs));
        }
    }

    /** The chart drawn with the rows on a white 400x300 page. */
    static BufferedImage drawn(Chart chart, ResultSet rs) {
        // The data and page size are set before draw, which uses both.
        chart.setData(new ResultSetData(rs));
        chart.setPageWidth(400);
        chart.setPageHeight(300);
        // Filled white first, so inked counts only the chart's marks.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        chart.draw(g);
        return image;
    }

    static PlotScript script() {
        PlotScript ps = new PlotScript();
        // DesktopLog collects messages as text, which the tests read back through
        // getLogging().getText().
        ps.setLogging(new DesktopLog());
        return ps;
    }

    static int inked(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) != 0xffffffff) n++;
        return n;
    }
}
