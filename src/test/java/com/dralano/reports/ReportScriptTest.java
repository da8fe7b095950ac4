/*
 * Builds reports from REPORT scripts with ReportScript.createReportFromScript and checks the
 * output type, page name and rendered text. The text helper runs a two-row query on the test
 * database, hands the result set to the report and renders it, so every format is checked against
 * the same rows: 'a' with 1234.5 and 'b' with 2.
 */
package com.dralano.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.TestClient;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The REPORT language: the output type a script names, the options, and the text they give.
 */
public class ReportScriptTest {
    static final String ROWS = "SELECT 'a' AS name, 1234.5 AS amount UNION ALL SELECT 'b', 2";

    @Test
    public void typesAndOptionsShapeTheText() throws Exception {
        // STYLE1 gives HTML output.
        assertEquals(Report.OutputType.HTML, ReportScript.createReportFromScript("REPORT STYLE1").getOutputType());
        assertEquals(Report.OutputType.RAWHTML, ReportScript.createReportFromScript("REPORT RAWHTML").getOutputType());
        Report plain = ReportScript.createReportFromScript("report text");
        assertEquals(Report.OutputType.TEXT, plain.getOutputType());
        // A text report with no PAGENAME option is named Results.
        assertEquals("Results", plain.getPageName());
        // a first word that names no type is read as an option of a text report
        Report named = ReportScript.createReportFromScript("REPORT PAGENAME \"Totals\"");
        assertEquals(Report.OutputType.TEXT, named.getOutputType());
        assertEquals("Totals", named.getPageName());

        // CSV quotes every heading and value, and each line, the first included, is preceded by a
        // newline.
        assertEquals("\n\"name\",\"amount\"\n\"a\",\"1234.5\"\n\"b\",\"2\"\n", text("REPORT CSV"));
        assertEquals("\na\t1234.5\nb\t2\n", text("REPORT TABBED NO HEADING"));
        // MONEY prints 1234.5 with a thousands separator and two decimals, as 1,234.50.
        assertTrue(text("REPORT TEXT WITH TEXT MONEY").contains(" a     1,234.50"));
        assertTrue(text("REPORT TEXT WITH TEXT DECIMAL \"0.0\"").contains(" b        2.0"));
        // MARGINS 3 puts three spaces before the heading line.
        assertTrue(text("REPORT TEXT WITH MARGINS 3").contains("\n   name  amount"));
        String html = text("REPORT HTML WITH TITLE \"Sales\" NOTE \"Q1\"");
        assertTrue(html, html.contains("<caption> Sales</caption>") && html.contains("<tr><td>a</td><td>1234.5</td></tr>") && html.contains("Q1"));
    }

    @Test
    public void aMissingValueGivesANopReport() {
        // An option that needs a value but ends the script yields a NopReport rather than a report
        // or an exception.
        assertTrue(ReportScript.createReportFromScript("REPORT TEXT WITH TITLE") instanceof NopReport);
        assertTrue(ReportScript.createReportFromScript("REPORT HTML DECIMAL") instanceof NopReport);
    }

    static String text(String script) throws Exception {
        try (Connection con = TestClient.connect();
             Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            Report r = ReportScript.createReportFromScript(script);
            r.setRS(st.executeQuery(ROWS));
            return r.generateText(false);
        }
    }
}
