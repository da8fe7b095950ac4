package com.dralano.entrance.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralano.charts.NopChart;
import com.dralano.charts.PlotScript;
import com.dralano.reports.NopReport;
import com.dralano.reports.ReportScript;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The examples of the PLOT and REPORT syntax files that the Help menu shows are accepted by the
 * scripts' parsers.
 */
public class SyntaxFilesTest {
    static String[] examples(String name) throws Exception {
        try (InputStream in = SyntaxFilesTest.class.getResourceAsStream("/files/" + name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.substring(text.indexOf("EXAMPLES\n") + 9).trim().split("\n\n");
        }
    }

    /** The part before the SELECT, which the script pane hands to the parser. */
    static String command(String example) {
        return example.substring(0, example.indexOf("SELECT"));
    }

    @Test
    public void examplesParse() throws Exception {
        String[] plots = examples("plotsyntax.txt");
        assertEquals(3, plots.length);
        for (String plot : plots)
            assertFalse(plot, new PlotScript().interpretChartScript(command(plot)) instanceof NopChart);
        for (String report : examples("reportsyntax.txt"))
            assertFalse(report, ReportScript.createReportFromScript(command(report)) instanceof NopReport);
    }
}
