/*
 * Drives Tools menu jobs, and one X menu item, through the real main window, then reads the values
 * they compute straight from the database. A single client is started and connected once for the
 * whole class. Each test creates a table over JDBC, opens it in a tab, selects columns as a user
 * would, picks the menu item, fills the dialog and presses a button. Actions that open a modal
 * dialog go through TestClient.later, since invokeAndWait would block until the dialog closed;
 * everything else runs through TestClient.onEdt. ok also disposes any other window left showing
 * and fails when it finds one, so each test leaves only the main window open.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.dialogs.CalculateMeanMedianDlg;
import com.dralano.entrance.dialogs.ConsolidateColumnsDlg;
import com.dralano.entrance.dialogs.CrossTabDlg;
import com.dralano.entrance.dialogs.FirstDifferenceDlg;
import com.dralano.entrance.dialogs.FitExponentialDlg;
import com.dralano.entrance.dialogs.FitLineDlg;
import com.dralano.entrance.dialogs.FitQuadraticDlg;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.InterpolateDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.MovingAverageDlg;
import com.dralano.entrance.dialogs.ReferenceTableDlg;
import com.dralano.entrance.dialogs.TransposeDlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tools menu jobs, each started from the menu on a table open in a tab, checking the
 * values they compute in the database.
 */
public class ToolsJobsIT {
    /**
     * Prefix of every table this class creates, so a name like "ref" becomes toolsjobsit_ref.
     */
    static final String T = "toolsjobsit_";

    /**
     * A class rule, because the client and its home folder last for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by all tests; each helper acts on whichever tab of this client is selected.
     */
    static JavaClient client;

    @BeforeClass
    public static void startAndConnect() throws Exception {
        client = TestClient.start(tmp.newFolder("home"));
        // The first run adds a root@localhost host for database test; connect to it with the
        // empty password.
        TestClient.later(() -> client.connectAction(client.getTreePanel().getAnyHost()));
        // Accepts the password prompt as it stands, with the empty password; ok waits until it has
        // closed.
        ok(TestClient.waitFor(GetPasswordDlg.class), "OK");
    }

    @Test
    public void referenceTableOfIntegers() throws Exception {
        sql("drop table if exists " + T + "ref");
        ReferenceTableDlg dlg = tool("Generate a reference table...", ReferenceTableDlg.class);
        // The fields in component tree order are start, end, step and table name. With 1, 7 and 3
        // the table gets 1, 1+3=4 and 4+3=7, the end value being included.
        List<JTextField> texts = all(dlg, JTextField.class);
        set(texts.get(0), "1");
        set(texts.get(1), "7");
        set(texts.get(2), "3");
        set(texts.get(3), T + "ref");
        ok(dlg, "OK");
        assertEquals("[1, 4, 7]", column("select n from " + T + "ref order by n"));
        // The new table is also opened in a tab and selected.
        assertEquals(T + "ref", TestClient.onEdt(() -> client.getSelectedTablePane().getTableName()));
    }

    @Test
    public void columnStatistics() throws Exception {
        // The known values 1, 2, 4 and 9 give mean 16/4 = 4.0 and median (2+4)/2 = 3.0; the null
        // row only counts toward the null values.
        table("stats", "(id int, v double)", "(1, 1), (2, 2), (3, 4), (4, 9), (5, null)");
        select("v");
        CalculateMeanMedianDlg dlg = tool("Calculate column statistics...", CalculateMeanMedianDlg.class);
        // The text is read from the dialog's first text area before Close disposes it.
        String text = TestClient.onEdt(() -> all(dlg, JTextArea.class).get(0).getText());
        ok(dlg, "Close");
        // (?s) lets .* run across line breaks, so the three lines may appear anywhere in the
        // report.
        assertTrue(text, text.matches("(?s).*Null values: +1\n.*Mean: +4\\.0\n.*Median: +3\\.0\n.*"));
    }

    @Test
    public void fitsGiveTheCurvesBack() throws Exception {
        // y = 2x + 1, q = x*x - x + 2, e = 3 exp(0.5 x); the last row lacks the y values
        table("fit", "(x double, y double, q double, e double)",
            "(0, 1, 2, 3), (1, 3, 2, 3*exp(0.5)), (2, 5, 4, 3*exp(1)), (3, 7, 8, 3*exp(1.5)), (4, null, null, null)");
        fit("Fit a line...", FitLineDlg.class, "y");
        fit("Fit a quadratic curve...", FitQuadraticDlg.class, "q");
        fit("Fit an exponential curve...", FitExponentialDlg.class, "e");
        // Rounded to 9 places to absorb floating-point error. The row with x = 4 has no y, yet
        // gets the fitted 2*4+1 = 9, so the fitted values extend to rows missing their data.
        assertEquals("[1.0, 3.0, 5.0, 7.0, 9.0]", column("select round(y_line, 9) from " + T + "fit order by x"));
        // At x = 4 the curve gives 16 - 4 + 2 = 14.
        assertEquals("[2.0, 2.0, 4.0, 8.0, 14.0]", column("select round(q_quad, 9) from " + T + "fit order by x"));
        // The difference from the exact curve 3 exp(0.5 x) rounds to zero on every row, including
        // x = 4.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", column("select round(e_exp - 3*exp(0.5*x), 9) from " + T + "fit order by x"));
    }

    /**
     * The bound means the quadratic and exponential dialog classes passed in above are subclasses
     * of FitLineDlg; x goes first in the column selection, then the y column.
     */
    private void fit(String item, Class<? extends FitLineDlg> type, String y) throws Exception {
        select("x", y);
        ok(tool(item, type), "OK");
    }

    @Test
    public void movingAverageAndItsPlot() throws Exception {
        table("avg", "(rn int, v double)", "(1, 1), (2, 2), (3, 6), (4, 4), (5, 2)");
        select("v");
        MovingAverageDlg dlg = tool("Calculate a moving average...", MovingAverageDlg.class);
        TestClient.onEdt(() -> {
            // Ticks the dialog's option whose text starts with Plot, so that a chart follows the
            // calculation.
            TestClient.find(dlg, AbstractButton.class, b -> b.getText().startsWith("Plot")).setSelected(true);
            return null;
        });
        ok(dlg, "OK");
        // A centred window of three: row 2 gives (1+2+6)/3 = 3, row 3 gives (2+6+4)/3 = 4 and row
        // 4 gives (6+4+2)/3 = 4; the first and last rows lack a neighbour and stay null.
        assertEquals("[null, 3.0, 4.0, 4.0, null]", column("select v_avg from " + T + "avg order by rn"));
        ChartPanel plot = null;
        // Polls up to 100 times at 100 ms until the selected query tab holds a panel with a chart.
        for (int i = 0; i < 100 && plot == null; i++, Thread.sleep(100)) {
            plot = TestClient.onEdt(() -> client.getSelectedQueryPane() == null ? null
                : TestClient.find(client.getSelectedQueryPane(), ChartPanel.class, p -> p.getChart() != null));
        }
        assertEquals(3, plot.getChart().getData().getColumnCount());

        // the X tool "Smooth by averaging" opens the same dialog
        open(T + "avg");
        // Only checks that the X item opens this dialog; Cancel closes it without a job.
        ok(menu("X", "Smooth by averaging", MovingAverageDlg.class), "Cancel");
    }

    @Test
    public void firstDifferences() throws Exception {
        table("diff", "(rn int, v double)", "(1, 1), (2, 4), (3, null), (4, 10), (5, 15)");
        select("v");
        ok(tool("Calculate first differences...", FirstDifferenceDlg.class), "OK");
        // Each value minus the one before it: 4-1 = 3 and 15-10 = 5; row 3 is null, and so is row
        // 4 because its previous value is null, and the first row has none before it.
        assertEquals("[null, 3.0, null, null, 5.0]", column("select v_diff from " + T + "diff order by rn"));
    }

    @Test
    public void interpolationNeedsAKeyThenFillsTheGaps() throws Exception {
        // A table without a primary key makes the tool show a message instead of its dialog.
        table("nokey", "(v double)", "(1), (null), (3)");
        MessageDlg2 message = tool("Interpolate for missing values...", MessageDlg2.class);
        String text = TestClient.onEdt(() -> TestClient.find(message, JLabel.class, l -> l.getText().contains("primary key")).getText());
        ok(message, "Close");
        assertTrue(text, text.contains("Interpolation requires a table with a primary key"));

        table("interp", "(id int primary key, x double, v double)", "(1, 0, 10), (2, 1, null), (3, 4, null), (4, 5, 20)");
        select("x", "v");
        ok(tool("Interpolate for missing values...", InterpolateDlg.class), "OK");
        // Linear in x between the known rows (x=0, v=10) and (x=5, v=20): x=1 gives 10 + 10*1/5 =
        // 12 and x=4 gives 10 + 10*4/5 = 18.
        assertEquals("[10.0, 12.0, 18.0, 20.0]", column("select v_interp from " + T + "interp order by id"));
    }

    @Test
    public void transposeConsolidateAndCrossTab() throws Exception {
        table("sales", "(region varchar(10), q1 int, q2 int)", "('north', 1, 2), ('south', 3, null)");
        sql("drop table if exists " + T + "sales_transposed", "drop table if exists " + T + "sales_consolidated",
            "drop table if exists " + T + "sales_consolidated_crosstab");
        ok(tool("Transpose table...", TransposeDlg.class), "OK");
        // Each column after the first becomes a row headed by its name, with one value per source
        // row: q1 holds 1 and 3, q2 holds 2 and null.
        assertEquals("[q1 1 3, q2 2 null]", rows("select * from " + T + "sales_transposed"));

        // Makes the sales table's tab the selected one again before the next tool.
        open(T + "sales");
        ConsolidateColumnsDlg consolidate = tool("Consolidate columns...", ConsolidateColumnsDlg.class);
        TestClient.onEdt(() -> {
            // Indices 1 and 2 pick q1 and q2, index 0 being region. The result below has one row
            // per source row and column, holding name, value and region.
            all(consolidate, JList.class).get(0).setSelectedIndices(new int[] {1, 2});
            return null;
        });
        ok(consolidate, "OK");
        assertEquals("[q1 1 north, q2 2 north, q1 3 south, q2 null south]", rows("select * from " + T + "sales_consolidated"));

        CrossTabDlg crossTab = tool("Calculate cross tabs...", CrossTabDlg.class);
        TestClient.onEdt(() -> {
            // in the form's order: method, values, column headings, row headings
            List<JComboBox> combos = all(crossTab, JComboBox.class);
            // Summing Value with the names as columns and region as rows gives back the original
            // shape; the null stays null.
            combos.get(0).setSelectedItem("sum()");
            combos.get(1).setSelectedItem("Value");
            combos.get(2).setSelectedItem("Name");
            combos.get(3).setSelectedItem("region");
            return null;
        });
        ok(crossTab, "OK");
        // order by 1 makes the row order fixed for the comparison.
        assertEquals("[north 1 2, south 3 null]", rows("select * from " + T + "sales_consolidated_crosstab order by 1"));
    }

    // --- helpers

    static void sql(String... statements) throws Exception {
        // A new connection for each call, closed again when its statements have run.
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    /** Creates the table toolsjobsit_NAME with the rows and opens it in a tab. */
    static void table(String name, String columns, String rows) throws Exception {
        sql("drop table if exists " + T + name, "create table " + T + name + columns,
            "insert into " + T + name + " values " + rows);
        open(T + name);
    }

    static void open(String table) throws Exception {
        TestClient.onEdt(() -> {
            // Opens the table in a tab; the check below fails unless its tab is now the selected
            // one.
            client.afterAddingATable(table);
            return null;
        });
        assertEquals(table, TestClient.onEdt(() -> client.getSelectedTablePane().getTableName()));
    }

    /** Selects the columns in the table's tab, as a user does before choosing a tool. */
    static void select(String... columns) throws Exception {
        TestClient.onEdt(() -> {
            TablePane tp = client.getSelectedTablePane();
            // Clears earlier selections so only the named columns stay selected; a one-column
            // interval adds each named column in turn.
            tp.getJTable().clearSelection();
            for (String c : columns) tp.getJTable().addColumnSelectionInterval(tp.getColumnIndex(c), tp.getColumnIndex(c));
            return null;
        });
    }

    static <W extends Window> W tool(String item, Class<W> opens) throws Exception {
        return menu("Tools", item, opens);
    }

    /** Picks the item of the menu as a user does and waits for the window it opens. */
    static <W extends Window> W menu(String name, String item, Class<W> opens) throws Exception {
        // later rather than onEdt, because the item opens a modal dialog that would keep
        // invokeAndWait waiting until the dialog closed.
        TestClient.later(() -> {
            JMenuBar bar = client.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                if (!name.equals(menu.getText())) continue;
                menu.setSelected(true);
                menu.setSelected(false);
                for (Component c : menu.getMenuComponents()) {
                    // doClick(0) presses without a visible delay; every item of the menu with this
                    // text is pressed.
                    if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick(0);
                }
            }
        });
        return TestClient.waitFor(opens);
    }

    /** Presses the button and waits until the window has closed. */
    static void ok(Window w, String button) throws Exception {
        // Also through later, because the button may itself open another modal dialog.
        TestClient.later(() -> TestClient.find(w, AbstractButton.class, b -> button.equals(b.getText())).doClick(0));
        // Waits up to 20 seconds for the window to close.
        for (int i = 0; i < 200 && w.isShowing(); i++) Thread.sleep(100);
        List<String> open = new ArrayList<String>();
        // Any other window still showing besides the main one has its labels collected for the
        // failure message and is disposed, so the next test starts with no stray dialog.
        for (Window o : Window.getWindows()) {
            if (o.isShowing() && o != client) {
                for (JLabel l : all(o, JLabel.class)) open.add(l.getText());
                o.dispose();
            }
        }
        assertTrue(w.getClass().getSimpleName() + " still open: " + open, open.isEmpty());
        // An empty task on the event thread, so the events the button queued have been handled
        // before the test goes on.
        TestClient.onEdt(() -> null);
    }

    static void set(JTextField field, String text) throws Exception {
        TestClient.onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    /** The components of the type inside the container, in the order of the component tree. */
    static <C extends Component> List<C> all(Container in, Class<C> type) {
        List<C> found = new ArrayList<C>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            // Depth-first, so the components inside a container come before its later siblings.
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** The first column of the query's rows. */
    static String column(String query) throws Exception {
        List<Object> values = new ArrayList<Object>();
        // getObject keeps nulls as null and doubles as values like 4.0, which print as "null" and
        // "4.0" in the list.
        try (Connection con = TestClient.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) values.add(rs.getObject(1));
        }
        return values.toString();
    }

    /** The query's rows, each as its values joined by spaces. */
    static String rows(String query) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection con = TestClient.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // getString returns null for SQL NULL, and append writes it as "null".
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) row.append(c > 1 ? " " : "").append(rs.getString(c));
                rows.add(row.toString());
            }
        }
        return rows.toString();
    }
}
