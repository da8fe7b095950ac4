/*
 * Checks, without a running client, that the PLOT fragments the chart dialogs generate are read
 * back by PlotScript into the options they came from.
 */
package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;

import com.dralano.charts.Chart;
import com.dralano.charts.PlotScript;

import org.junit.Test;

/**
 * The PLOT text that the chart dialogs write for their options, read back by PlotScript.
 */
public class ChartPlotTextTest {

    /**
     * Parses the given PLOT text into a Chart.
     */
    static Chart plot(String text) {
        return new PlotScript().interpretChartScript(text);
    }

    @Test
    public void xyMarkersReadBackAsTheirGalleryEntry() {
        XYMarkerSelectorDlg selector = new XYMarkerSelectorDlg(null, null);
        MakeAnXYChartDlg2 dialog = new MakeAnXYChartDlg2(null, false);
        // For each of the 12 gallery entries, builds a marker from the selector's fill and shape
        // words and checks that the parsed marker maps back to the same entry index.
        for (int entry = 0; entry < 12; entry++) {
            Chart chart = plot("PLOT XY X, SMALL " + selector.getFillFromIndex(entry) + " " + selector.getShapeFromIndex(entry));
            assertEquals(Chart.ColumnType.MARKER, chart.getColumnType(1));
            assertEquals(entry, dialog.getGalleryIndex(chart.getMarkerType(1), chart.getMarkerFilled(1)));
        }
        selector.dispose();
        dialog.dispose();
    }

    @Test
    public void yFormatsBecomeAxisFormats() {
        // Expected format type for each entry of getFormats, in the same order; the last three
        // entries all come out as DECIMAL.
        String[] types = {"AUTO", "PLAIN", "SCIENTIFIC", "DECIMAL", "DECIMAL", "DECIMAL"};
        String[] formats = MakeALineChartDlg2.getFormats();
        for (int i = 0; i < formats.length; i++) {
            String line = MakeALineChartDlg2.formatToPLOT(formats[i], "Y");
            Chart chart = plot("PLOT LINECHART LINE WITH\n" + line + "\n");
            assertEquals(formats[i], types[i], chart.getYValueAxis().getFormatType().toString());
        }
        // A fixed-places format becomes a DECIMAL line whose pattern has that many zeros after the
        // point.
        assertEquals("    FORMAT Y DECIMAL \"#.000\"", MakeALineChartDlg2.formatToPLOT("THREE DECIMAL PLACES", "Y"));
    }
}
