/*
 * Drives the running client through its Charts menu from end to end. Each test creates a table
 * through a direct connection, opens it in a tab, clicks a menu item, fills the dialog that
 * appears and presses OK. It then waits for the new script tab to draw, and checks both the
 * generated script text and the chart's class and column types. The helpers read and set Swing
 * state on the event thread through TestClient.onEdt, and use TestClient.later for clicks that may
 * open a modal dialog, which TestClient.waitFor then picks up. One client serves the whole class,
 * so the host connection and open tabs carry over between tests.
 */
package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralano.charts.AreaChart;
import com.dralano.charts.BarChart;
import com.dralano.charts.Chart;
import com.dralano.charts.EarthChart;
import com.dralano.charts.Histogram;
import com.dralano.charts.LineChart;
import com.dralano.charts.PieChart;
import com.dralano.charts.RotatedBarChart;
import com.dralano.charts.ScatterChart;
import com.dralano.charts.StackedBarChart;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TestClient;

import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The Charts menu jobs: each dialog, filled on a table of the test, writes a PLOT script into a
 * new script tab and runs it.
 */
public class ChartJobsIT {
    /**
     * Started once for the class and shared by every test, so the tabs, host connection and
     * selection it holds carry over from one test to the next.
     */
    static JavaClient client;

    /**
     * Bounds each test to a minute, so a dialog or chart that never appears fails that test
     * instead of stalling the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void startClient() throws Exception {
        // The client is given a new empty temporary directory on each run.
        client = TestClient.start(Files.createTempDirectory("chartjobs").toFile());
    }

    /** Creates the table with the rows, opens it in a tab and returns the pane. */
    static TablePane openTable(String name, String columns, String rows) throws Exception {
        // The class-name prefix keeps these tables apart from other tests' tables in the same
        // database. Dropping the table first means a rerun starts with exactly the given rows.
        final String table = "ChartJobsIT_" + name;
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists " + table);
            st.execute("create table " + table + "(" + columns + ")");
            st.execute("insert into " + table + " values " + rows);
        }
        // The host node is looked up on the event thread because the tree is Swing state.
        final HostNode host = TestClient.onEdt(() -> client.getTreePanel().lookupHostDisplayText("localhost"));
        // Connects only if an earlier test has not; since the client is shared, usually only the
        // first test goes through the password dialog.
        if (!TestClient.onEdt(host::isConnected)) {
            // connectAction goes through later because it opens the modal password dialog, which
            // would hold up a call made through onEdt.
            TestClient.later(() -> client.connectAction(host));
            press(TestClient.waitFor(GetPasswordDlg.class), "OK"); // root has an empty password
            while (!TestClient.onEdt(host::isConnected)) Thread.sleep(100);
        }
        // The database node is refreshed first so the table just created is in the tree before it
        // is looked up. openTablePane selects the new tab, which getSelectedTablePane then
        // returns.
        return TestClient.onEdt(() -> {
            host.lookupDatabaseName("test").refresh();
            client.openTablePane(host.lookupDatabaseName("test").lookupTableName(table)); // as a double click in the tree
            return client.getSelectedTablePane();
        });
    }

    /** Starts the Charts menu item of that text without waiting, and returns its dialog. */
    static <T extends Window> T chartsMenu(String item, Class<T> dialog) throws Exception {
        // Scans the menu bar for the menu titled Charts, then scans its items for one whose
        // trimmed text matches. Null entries are skipped because JMenu.getItem returns null for
        // separators.
        final JMenuItem found = TestClient.onEdt(() -> {
            JMenu charts = null;
            for (int i = 0; i < client.getJMenuBar().getMenuCount(); i++)
                if ("Charts".equals(client.getJMenuBar().getMenu(i).getText())) charts = client.getJMenuBar().getMenu(i);
            for (int i = 0; i < charts.getItemCount(); i++)
                if (charts.getItem(i) != null && charts.getItem(i).getText().trim().equals(item)) return charts.getItem(i);
            return null;
        });
        // The item text is the assertion message, so a failure names the menu item that was not
        // found.
        assertNotNull(item, found);
        // The click shows a dialog, so it is queued with later; waitFor then returns the window of
        // the given class once it is up.
        TestClient.later(found::doClick);
        return TestClient.waitFor(dialog);
    }

    /** Presses the button of that text in the dialog. */
    static void press(Window dlg, String text) throws Exception {
        // Takes the first button in the window whose text equals the given label exactly.
        AbstractButton button = find(dlg, AbstractButton.class, b -> text.equals(b.getText()));
        TestClient.later(button::doClick); // it may open a modal dialog
        // Queues an empty task behind the click and waits for it, so the click has been handled,
        // or has opened its dialog, before the caller goes on.
        TestClient.onEdt(() -> null);
    }

    /** Opens the selector of the shown series with its style button, and returns the selector. */
    static <T extends Window> T selector(Window dlg, Class<T> type) throws Exception {
        // The style button is recognised as a showing button with an icon and empty text.
        // isShowing limits the match to the series whose row is currently on screen.
        AbstractButton style = find(dlg, AbstractButton.class, b -> b.isShowing() && b.getIcon() != null && b.getText().isEmpty());
        TestClient.later(style::doClick);
        return TestClient.waitFor(type);
    }

    /** Clicks the button at that row and column of the selector's panel with that title. */
    static void choose(Window selector, String title, int row, int col) throws Exception {
        TestClient.onEdt(() -> {
            // The panel is found by its TitledBorder title, so the choice depends on the
            // selector's section titles, not on component order.
            JPanel panel = TestClient.find(selector, JPanel.class, p -> p.getBorder() instanceof TitledBorder
                    && title.equals(((TitledBorder) p.getBorder()).getTitle()));
            List<AbstractButton> buttons = new ArrayList<AbstractButton>();
            // The predicate adds each button and returns false, because ArrayList.add returns
            // true, so find never stops early and visits every button in the panel.
            TestClient.find(panel, AbstractButton.class, b -> !buttons.add(b)); // collects them all
            // Sorting by screen position, top to bottom and then left to right, turns the buttons
            // into a reading-order grid whatever order they were added in.
            buttons.sort(Comparator.comparingInt((AbstractButton b) -> b.getLocationOnScreen().y)
                    .thenComparingInt(b -> b.getLocationOnScreen().x));
            // The row width is the count of buttons on the first button's line. For example, with
            // four buttons per row, row 1, column 0 is index 1*4+0 = 4; every row is taken to have
            // that width.
            int perRow = (int) buttons.stream().filter(b -> b.getLocationOnScreen().y == buttons.get(0).getLocationOnScreen().y).count();
            buttons.get(row * perRow + col).doClick();
            return null;
        });
    }

    /** Waits for the chart that the selected script tab drew, and returns its panel. */
    static ChartPanel drawnChart() throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds. A tab that is still executing is
        // passed over, so the chart is only taken once the script has finished.
        for (int i = 0; i < 200; i++) {
            ChartPanel panel = TestClient.onEdt(() -> {
                QueryPane pane = client.getSelectedQueryPane();
                if (pane == null || pane.isExecuting()) return null;
                return TestClient.find(pane, ChartPanel.class, p -> p.getChart() != null);
            });
            if (panel != null) return panel;
            Thread.sleep(100);
        }
        // Reached only when no finished script tab showed a chart within the polling time.
        throw new AssertionError("no chart drawn");
    }

    static String script() throws Exception {
        // Reads the text of the selected script tab, which the chart job has just filled and run.
        return TestClient.onEdt(() -> client.getSelectedQueryPane().getSqlString());
    }

    /** The column types of the chart's series, in column order. */
    static String types(Chart chart) {
        StringBuilder b = new StringBuilder();
        // Joins the column types with single spaces; a label column followed by two bar series
        // gives "XLABELS BAR BAR", and the tests compare this string whole.
        for (int i = 0; i < chart.getData().getColumnCount(); i++) b.append(i > 0 ? " " : "").append(chart.getColumnType(i));
        return b.toString();
    }

    /**
     * Wraps TestClient.find in onEdt so the test thread can search a window on the event thread.
     */
    static <T extends java.awt.Component> T find(Window in, Class<T> type, java.util.function.Predicate<T> check) throws Exception {
        return TestClient.onEdt(() -> TestClient.find(in, type, check));
    }

    @Test
    public void lineChart() throws Exception {
        // A label column x and two numeric columns y and z, three rows each.
        TablePane table = openTable("line", "x varchar(10), y int, z int", "('a', 10, 5), ('b', 20, 6), ('c', 15, 7)");
        TestClient.onEdt(() -> {
            table.getJTable().setColumnSelectionInterval(1, 2); // y and z become the lines
            return null;
        });
        MakeALineChartDlg2 dlg = chartsMenu("Line...", MakeALineChartDlg2.class);
        // The axis combo is the one whose first entry is <None>. Choosing x makes it the label
        // column, which the SELECT lists last, after the series y and z.
        JComboBox axis = find(dlg, JComboBox.class, c -> c.getItemCount() > 0 && "<None>".equals(c.getItemAt(0)));
        TestClient.onEdt(() -> {
            axis.setSelectedItem("x");
            return null;
        });
        LineSelectorDlg style = selector(dlg, LineSelectorDlg.class); // of z, the series shown last
        choose(style, "Line and Marker", 1, 0); // a line with circles
        press(style, "OK");
        press(dlg, "OK");
        Chart chart = drawnChart().getChart();
        String script = script();
        // The script must start with the dialog's header, carry the circle-and-line style with
        // five axis labels, and select y, z, then x. The chart's types follow that column order.
        assertTrue(script, script.startsWith(ChartDlg.SCRIPT_HEADER));
        assertTrue(script, script.contains(" NORMAL MASKED CIRCLE AND LINE,\n    ONLY 5 AXISLABELS\n"));
        assertTrue(script, script.contains("SELECT\n    `y`,\n    `z`,\n    `x`\n  FROM ChartJobsIT_line"));
        assertTrue(chart instanceof LineChart);
        // Only z was restyled, so only it carries a marker while y keeps the plain line.
        assertEquals("LINE LINEANDMARKER XLABELS", types(chart));
    }

    @Test
    public void xyChart() throws Exception {
        // No columns are selected here; the SELECT shows x, y, then w.
        openTable("xy", "x double, y double, w double", "(1, 2, 3), (2, 4, 1), (3, 3, 2)");
        MakeAnXYChartDlg2 dlg = chartsMenu("XY...", MakeAnXYChartDlg2.class);
        press(dlg, "+ Y"); // w as a second series
        // The visible style button now belongs to w, the series just added, so the crosses go to
        // w.
        XYMarkerSelectorDlg marker = selector(dlg, XYMarkerSelectorDlg.class);
        choose(marker, "Marker", 2, 0); // crosses
        press(marker, "OK");
        press(dlg, "OK");
        Chart chart = drawnChart().getChart();
        String script = script();
        assertTrue(script, script.contains("PLOT XY\n    X,\n"));
        assertTrue(script, script.contains(" SMALL UNFILLED XSYMBOL\n  WITH\n"));
        assertTrue(script, script.contains("SELECT\n    `x`,\n    `y`,\n    `w`\n  FROM ChartJobsIT_xy"));
        assertTrue(chart instanceof ScatterChart);
        assertEquals("XCOLUMN MARKER MARKER", types(chart));
        // Column 2 is w, the series whose marker was changed in the gallery.
        assertEquals(Chart.MarkerType.X, chart.getMarkerType(2));
    }

    @Test
    public void barRotatedStackedAndAreaCharts() throws Exception {
        TablePane table = openTable("bar", "name varchar(10), a int, b int", "('p', 1, 2), ('q', 3, 1)");
        // Each row holds the menu item, dialog class, PLOT keyword, expected chart class and
        // expected column types; all four kinds run in turn on the same table.
        Object[][] kinds = {
            {"Bar...", MakeABarChartDlg2.class, "BARCHART", BarChart.class, "XLABELS BAR BAR"},
            {"Rotated Bar...", MakeARotatedBarChartDlg2.class, "ROTATEDBARCHART", RotatedBarChart.class, "XLABELS BAR BAR"},
            {"Stacked Bar...", MakeAStackedBarChartDlg2.class, "STACKEDBARCHART", StackedBarChart.class, "XLABELS BAR BAR"},
            {"Area...", MakeAnAreaChartDlg2.class, "AREACHART", AreaChart.class, "XLABELS AREA AREA"}};
        for (Object[] kind : kinds) {
            // Reselects the table tab each round because the previous round left its script tab
            // selected.
            TestClient.onEdt(() -> {
                client.getTabbedPane().setSelectedComponent(table);
                return null;
            });
            // The cast only narrows the class object for chartsMenu; the dialog is then used as a
            // plain Window.
            @SuppressWarnings("unchecked")
            Window dlg = chartsMenu((String) kind[0], (Class<Window>) kind[1]);
            // The add button reads "+ Area" in the area dialog and "+ Bar" in the others.
            press(dlg, "+ " + (kind[2].equals("AREACHART") ? "Area" : "Bar")); // b beside a
            BarSelectorDlg colour = selector(dlg, BarSelectorDlg.class);
            choose(colour, "Color", 3, 0); // the dark row
            // The label naming the chosen colour is read after the click; its text is the word the
            // script must carry for b.
            String name = find(colour, JLabel.class, l -> l.getText().startsWith("DARK ")).getText();
            press(colour, "OK");
            press(dlg, "OK");
            Chart chart = drawnChart().getChart();
            String script = script();
            // Each script needs ALL AXISLABELS, b in the chosen colour as the last series, and the
            // columns name, a and b in that order.
            assertTrue(script, script.contains("PLOT " + kind[2] + "\n    ALL AXISLABELS,\n"));
            assertTrue(script, script.contains(",\n    " + name + " " + (kind[2].equals("AREACHART") ? "AREA" : "BAR") + "\n  WITH\n"));
            assertTrue(script, script.contains("SELECT\n    `name`,\n    `a`,\n    `b`\n  FROM ChartJobsIT_bar"));
            // The classes are compared exactly, so a subclass of the expected chart would not
            // pass.
            assertEquals(kind[3], chart.getClass());
            assertEquals(kind[4], types(chart));
        }
    }

    @Test
    public void pieChartOpensATableFirstWhenNoneIsOpen() throws Exception {
        openTable("pie", "fruit varchar(10), n int", "('apple', 3), ('pear', 2)");
        // Closing every table tab leaves no table open, which is the case this test covers.
        TestClient.onEdt(() -> {
            for (java.awt.Component c : client.getTabbedPane().getComponents())
                if (c instanceof TablePane) ((TablePane) c).closeTab();
            return null;
        });
        // With no table open, the Pie item first shows OpenATableDlg; its "Open table..." button
        // leads to the table chooser.
        press(chartsMenu("Pie...", OpenATableDlg.class), "Open table...");
        OpenTableDlg open = TestClient.waitFor(OpenTableDlg.class);
        TestClient.onEdt(() -> {
            // Uses the first JList found in the chooser and selects the table by name without
            // scrolling to it.
            TestClient.find(open, JList.class, l -> true).setSelectedValue("ChartJobsIT_pie", false);
            return null;
        });
        press(open, "Open");
        // Opening the table leads straight to the pie dialog, without another menu click.
        MakeAPieChartDlg2 dlg = TestClient.waitFor(MakeAPieChartDlg2.class);
        // The first text area found in the dialog takes the WHERE condition.
        JTextArea where = find(dlg, JTextArea.class, t -> true);
        TestClient.onEdt(() -> {
            where.setText("n > 2");
            return null;
        });
        press(dlg, "OK");
        Chart chart = drawnChart().getChart();
        String script = script();
        assertTrue(script, script.contains("PLOT PIE\n    PIELABELS,\n    PIEVALUES\n"));
        // The condition is copied verbatim into the WHERE clause. Only apple, at 3, passes n > 2,
        // so one row remains, which getFullRowCount confirms.
        assertTrue(script, script.contains("SELECT\n    `fruit`,\n    `n`\n  FROM ChartJobsIT_pie\n    WHERE n > 2\n;"));
        assertTrue(chart instanceof PieChart);
        assertEquals("PIELABELS PIEVALUE", types(chart));
        assertEquals(1, chart.getData().getFullRowCount());
    }

    @Test
    public void histogram() throws Exception {
        // Six integer values from 1 to 9, charted with the dialog's default buckets.
        openTable("histo", "v int", "(1), (2), (2), (3), (7), (9)");
        MakeAHistogramDlg2 dlg = chartsMenu("Histogram...", MakeAHistogramDlg2.class);
        press(dlg, "OK");
        Chart chart = drawnChart().getChart();
        String script = script();
        // The histogram is built in a temporary table filled by one counting insert per bucket;
        // the first bucket is labelled 1-2 and starts at v >= 1.
        assertTrue(script, script.contains("CREATE TEMPORARY TABLE"));
        assertTrue(script, script.contains("  SELECT '1-2', COUNT(*) \n    FROM  ChartJobsIT_histo\n    WHERE (    (`v` >= 1 AND\n"));
        assertTrue(script, script.contains("PLOT HISTOGRAM\n"));
        assertTrue(chart instanceof Histogram);
        assertEquals("XLABELS BAR DATALABELS", types(chart));
    }

    @Test
    public void histogramRefusesABucketOfZero() throws Exception {
        openTable("histo0", "v double", "(0.5), (2.5)");
        MakeAHistogramDlg2 dlg = chartsMenu("Histogram...", MakeAHistogramDlg2.class);
        TestClient.onEdt(() -> {
            // Integer values is switched off, and the increment field is found by its default text
            // 2, so the test relies on that default.
            TestClient.find(dlg, javax.swing.JCheckBox.class, c -> "Integer values".equals(c.getText())).setSelected(false);
            TestClient.find(dlg, javax.swing.JTextField.class, f -> "2".equals(f.getText())).setText("0"); // the increment
            return null;
        });
        press(dlg, "OK");
        // With a zero bucket, OK shows a message instead of writing a script.
        MessageDlg2 msg = TestClient.waitFor(MessageDlg2.class);
        assertNotNull(find(msg, JLabel.class, l -> l.getText() != null && l.getText().contains("Bucket value must be positive")));
        press(msg, "Close");
        // Disposes the chart dialog so it does not stay open into later tests.
        TestClient.onEdt(() -> { dlg.dispose(); return null; });
    }

    @Test
    public void earthChart() throws Exception {
        // Two cities, each with a longitude and a latitude.
        openTable("earth", "city varchar(20), lon double, lat double", "('Paris', 2.35, 48.85), ('Lima', -77.04, -12.05)");
        MakeAnEarthChartDlg2 dlg = chartsMenu("Earth Chart...", MakeAnEarthChartDlg2.class);
        // As in lineChart, the combo starting with <None> is the label choice; city becomes the
        // labels and is selected after lon and lat.
        JComboBox labels = find(dlg, JComboBox.class, c -> c.getItemCount() > 0 && "<None>".equals(c.getItemAt(0)));
        TestClient.onEdt(() -> {
            labels.setSelectedItem("city");
            return null;
        });
        // The checkbox is an AbstractButton, so press can tick it. The script then carries WHITE
        // BOUNDARIES and the chart reports isBoundary.
        press(dlg, "Show country boundaries");
        press(dlg, "OK");
        Chart chart = drawnChart().getChart();
        String script = script();
        assertTrue(script, script.contains("PLOT EARTHCHART\n    LON,\n"));
        assertTrue(script, script.contains("  WITH\n    WHITE BOUNDARIES\n"));
        assertTrue(script, script.contains("SELECT\n    `lon`,\n    `lat`,\n    `city`\n  FROM ChartJobsIT_earth"));
        assertTrue(chart instanceof EarthChart);
        assertEquals("XCOLUMN MARKER DATALABELS", types(chart));
        assertTrue(chart.isBoundary());
    }
}
