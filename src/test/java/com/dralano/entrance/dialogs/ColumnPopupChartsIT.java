/*
 * Drives the table tab's column-header popup. One table is created and opened once for the class.
 * Each test selects a column range, right-clicks the first header of that range, picks a chart
 * item, fills the dialog, and then checks the generated script and the drawn chart. The tests
 * share the static client and table, so popup reselects the table tab each time, since each test
 * leaves a script tab selected. Button presses and column-type formatting reuse the helpers of
 * ChartJobsIT.
 */
package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.charts.Chart;
import com.dralano.charts.Histogram;
import com.dralano.charts.LineChart;
import com.dralano.charts.ScatterChart;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TestClient;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The chart items of a table tab's column popup: each dialog, OK'd, writes a PLOT script into a
 * new script tab and runs it.
 */
public class ColumnPopupChartsIT {
    /**
     * The class-specific name keeps this table apart from other tests' tables.
     */
    static final String TABLE = "ColumnPopupChartsIT_t";
    static JavaClient client;
    static TablePane table;

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void openTable() throws Exception {
        client = TestClient.start(Files.createTempDirectory("columnpopup").toFile());
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists " + TABLE);
            // Columns 0 to 3 are name, a, b and c; the tests select them by these indexes.
            st.execute("create table " + TABLE + "(name varchar(10), a int, b double, c int)");
            st.execute("insert into " + TABLE + " values ('p', 1, 2.5, 7), ('q', 4, 1.5, 3), ('r', 9, 3.5, 5)");
        }
        HostNode host = TestClient.onEdt(() -> client.getTreePanel().lookupHostDisplayText("localhost"));
        // This class starts its own client, so it connects without first checking isConnected.
        TestClient.later(() -> client.connectAction(host));
        ChartJobsIT.press(TestClient.waitFor(GetPasswordDlg.class), "OK"); // root has an empty password
        while (!TestClient.onEdt(host::isConnected)) Thread.sleep(100);
        table = TestClient.onEdt(() -> {
            host.lookupDatabaseName("test").refresh();
            client.openTablePane(host.lookupDatabaseName("test").lookupTableName(TABLE)); // as a double click in the tree
            return client.getSelectedTablePane();
        });
    }

    /** Selects the columns, right-clicks the first one's header and starts the popup item of that text. */
    static void popup(int first, int last, String item) throws Exception {
        JMenuItem found = TestClient.onEdt(() -> {
            client.getTabbedPane().setSelectedComponent(table);
            table.getJTable().setColumnSelectionInterval(first, last);
            JTableHeader header = table.getJTable().getTableHeader();
            Rectangle r = header.getHeaderRect(first);
            // A right-button release, 5 pixels inside the first selected header cell and flagged
            // as a popup trigger, acts as the right click that opens the popup.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    MouseEvent.META_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            // The open popup is the first element of the menu selection path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            return TestClient.find(menu, JMenuItem.class, i -> item.equals(i.getText()));
        });
        TestClient.later(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath(); // as a click on the item
            found.doClick();
        });
    }

    /** Waits for the chart that the selected script tab drew. */
    static Chart drawnChart() throws Exception {
        // Same polling as ChartJobsIT.drawnChart, about 20 seconds, but it returns the chart
        // itself.
        for (int i = 0; i < 200; i++) {
            ChartPanel panel = TestClient.onEdt(() -> {
                QueryPane pane = client.getSelectedQueryPane();
                if (pane == null || pane.isExecuting()) return null;
                return TestClient.find(pane, ChartPanel.class, p -> p.getChart() != null);
            });
            if (panel != null) return panel.getChart();
            Thread.sleep(100);
        }
        throw new AssertionError("no chart drawn");
    }

    static String script() throws Exception {
        return TestClient.onEdt(() -> client.getSelectedQueryPane().getSqlString());
    }

    static void select(Window dlg, Object item) throws Exception {
        TestClient.onEdt(() -> {
            // The combo is the one whose model holds the item, so one helper sets both the style
            // combo and the marker combo.
            TestClient.find(dlg, JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel) c.getModel()).getIndexOf(item) >= 0)
                    .setSelectedItem(item);
            return null;
        });
    }

    @Test
    public void lineChart() throws Exception {
        // Columns 0 to 2 are selected: name, a and b.
        popup(0, 2, "Make a line chart...");
        MakeALineDlg dlg = TestClient.waitFor(MakeALineDlg.class);
        TestClient.onEdt(() -> {
            TestClient.find(dlg, JList.class, l -> true).setSelectedIndex(2); // b
            return null;
        });
        select(dlg, "MARKER AND LINE");
        select(dlg, "DIAMOND");
        ChartJobsIT.press(dlg, "OK");
        Chart chart = drawnChart();
        String script = script();
        // a stays a red plain line, b gets the blue diamond marker, and name becomes the axis
        // labels.
        assertTrue(script, script.contains("PLOT LINECHART\n    AUTO AXISLABELS,\n    RED LINE,\n    BLUE DIAMOND AND LINE\n"));
        assertTrue(script, script.contains("SELECT\n    `name`, `a`, `b`\n  FROM " + TABLE));
        assertTrue(chart instanceof LineChart);
        assertEquals("XLABELS LINE LINEANDMARKER", ChartJobsIT.types(chart));
        assertEquals(Chart.MarkerType.DIAMOND, chart.getMarkerType(2));
    }

    @Test
    public void xyChart() throws Exception {
        // a and b are selected, so a becomes the X column and b the first Y column.
        popup(1, 2, "Make an XY ...");
        MakeAnXYChartDlg dlg = TestClient.waitFor(MakeAnXYChartDlg.class);
        ChartJobsIT.press(dlg, "Add a Y column...");
        AddAColumnDlg add = TestClient.waitFor(AddAColumnDlg.class);
        TestClient.onEdt(() -> {
            TestClient.find(add, JList.class, l -> true).setSelectedValue("c", false);
            return null;
        });
        ChartJobsIT.press(add, "OK");
        ChartJobsIT.press(dlg, "OK");
        Chart chart = drawnChart();
        String script = script();
        // The Y series take colours by order, red then blue, each with a small filled circle.
        assertTrue(script, script.contains("PLOT XYCHART\n    X,RED SMALL FILLED CIRCLE,BLUE SMALL FILLED CIRCLE\n"));
        assertTrue(script, script.contains("SELECT\n    `a`, `b`, `c`\n  FROM " + TABLE));
        assertTrue(chart instanceof ScatterChart);
        assertEquals("XCOLUMN MARKER MARKER", ChartJobsIT.types(chart));
    }

    @Test
    public void histogram() throws Exception {
        // Only column a is selected; its values are 1, 4 and 9.
        popup(1, 1, "Make a histogram...");
        HistogramHelper dlg = TestClient.waitFor(HistogramHelper.class);
        ChartJobsIT.press(dlg, "OK");
        Chart chart = drawnChart();
        String script = script();
        // The first bucket, labelled 0-2, counts a from 0 up to but not including 2.
        assertTrue(script, script.contains("insert into histoTEMP\n  select '0-2', count(*) \n    from  " + TABLE
                + "\n where (    (`a` >= 0.0 and\n          `a` < 2.0)\n);"));
        assertTrue(script, script.contains("plot histogram\n    xlabels, light red bars, datalabels\n"));
        assertTrue(chart instanceof Histogram);
        assertEquals("XLABELS BAR DATALABELS", ChartJobsIT.types(chart));
        // Splitting on the insert marker gives one more piece than there are inserts, so the count
        // minus one must equal the chart's rows, one bar per bucket.
        assertEquals(script.split("insert into histoTEMP").length - 1, chart.getData().getFullRowCount());
    }
}
