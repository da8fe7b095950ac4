/*
 * Drives the IDE edition's editing, search and derive jobs end to end through real Swing
 * components. Each test gets a fresh EditorManager from makeManager and, where it needs an editor,
 * creates one with show. It fires actions the way a menu would, finds the dialog each action opens
 * among the showing windows, types into its text fields by index and presses its buttons by label.
 * The field active is what the fake EditorApplication reports as the active editor, so show must
 * run before any manager action that works on an editor. Dialogs that may be modal are opened with
 * TestClient.later, which leaves the test thread free to poll for them with waitFor. closeWindows
 * disposes every window after each test, so the next test cannot find a leftover dialog.
 */
package com.dralano.entrance.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.PlotScript;
import com.dralano.entrance.Deriver;
import com.dralano.entrance.TestClient;
import com.dralano.entrance.editor.EditorActions;
import com.dralano.entrance.editor.EditorApplication;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.ide.editor.Main;
import com.dralano.ide.search.Search;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.sf.cotta.TFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IDE edition's jobs, run behind the trial check through their own classes: an EditorManager
 * with the IDE EditorFactory over editors this test shows, the IDE Search, and the IDE Derive.
 */
public class IdeJobsTest {
    /**
     * A fresh folder for each test; it holds the script tree from scripts and the file the
     * stand-alone editor opens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt before every test by makeManager, so clipboard-ring and search state do not carry
     * over between tests.
     */
    private EditorManager manager;
    /**
     * Read by the fake application each time an action asks for the active editor; show assigns
     * it.
     */
    private JEditorPane active;

    /**
     * Builds the manager on the event thread with an anonymous EditorApplication whose
     * getActiveEditor reads the field active when it is called, so a later show changes which
     * editor the actions act on.
     */
    @Before
    public void makeManager() throws Exception {
        manager = TestClient.onEdt(() -> new EditorManager(new EditorApplication() {
            public JEditorPane getActiveEditor() {
                return active;
            }

            // The menu shortcut mask is fixed to Ctrl, so key bindings do not depend on the
            // operating system running the test.
            public int getMetaMaskForOs() {
                return InputEvent.CTRL_DOWN_MASK;
            }
        }, new SharedSourceStyle(new Font("Monospaced", Font.PLAIN, 12))));
        // Fails every test at once if the manager was not built for the IDE edition, because the
        // jobs below belong only to that edition.
        assertTrue(manager.isIdeEdition());
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window, including frames from show and any dialog a failed test left
        // open, so dialog() in the next test cannot match a stale window by its title.
        TestClient.onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }

    /**
     * The second line is appended at the end of the document, so one undo must bring back exactly
     * the first line, and redo must append it again.
     */
    @Test
    public void undoAndRedoWorkOnTheActiveEditor() throws Exception {
        JEditorPane ed = show("select 1;\n");
        TestClient.onEdt(() -> {
            ed.setCaretPosition(ed.getDocument().getLength());
            ed.replaceSelection("select 2;\n");
            // The test checks isEnabled only after this call, and expects undo to be enabled
            // because of the edit.
            manager.updateActions(ed);
            return null;
        });
        assertTrue(TestClient.onEdt(() -> manager.getUndo().isEnabled()));
        TestClient.onEdt(() -> { manager.getUndo().actionPerformed(null); return null; });
        assertEquals("select 1;\n", text(ed));
        assertTrue(TestClient.onEdt(() -> manager.getRedo().isEnabled()));
        TestClient.onEdt(() -> { manager.getRedo().actionPerformed(null); return null; });
        assertEquals("select 1;\nselect 2;\n", text(ed));
    }

    /**
     * "select a from t;\n" is 17 characters long, so the upper-case SELECT on the second line
     * spans 17 to 23. Finding it shows that the default search ignores case. Search previous then
     * goes back to 0 to 6.
     */
    @Test
    public void findFindNextFindPreviousReplaceAndGoToLine() throws Exception {
        JEditorPane ed = show("select a from t;\nSELECT b from t;\nselect c;\n");
        EditorActions actions = manager.actions();
        menu(actions.search());
        CommonDialog find = dialog("Search");
        type(find, 0, "select");
        press(find, "OK");
        assertEquals("0-6", TestClient.onEdt(() -> selection(ed)));
        TestClient.onEdt(() -> { actions.searchAgain().actionPerformed(null); return null; });
        assertEquals("17-23", TestClient.onEdt(() -> selection(ed)));
        TestClient.onEdt(() -> { actions.searchPrevious().actionPerformed(null); return null; });
        assertEquals("0-6", TestClient.onEdt(() -> selection(ed)));

        menu(actions.replace());
        CommonDialog replace = dialog("Replace");
        type(replace, 0, "from t");
        type(replace, 1, "from u");
        press(replace, "OK");
        // The replace confirmation is the only showing CommonDialog that is not modal, so it is
        // found by that rather than by its title; pressing All replaces both "from t".
        CommonDialog confirm = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof CommonDialog && !((CommonDialog) w).isModal()) return (CommonDialog) w;
            return null;
        });
        press(confirm, "All");
        assertEquals("select a from u;\nSELECT b from u;\nselect c;\n", text(ed));

        menu(actions.gotoLine());
        CommonDialog gotoLine = dialog("Go To Line");
        type(gotoLine, 0, "3");
        press(gotoLine, "OK");
        assertEquals(34, (int) TestClient.onEdt(() -> ed.getCaretPosition()));
    }

    /**
     * "alpha" (offsets 0 to 5) is copied first and "beta" (6 to 10) second. The ring lists the
     * newest entry first, so index 0 is "beta" and picking index 1 pastes "alpha" at the caret,
     * which is at the end of the document.
     */
    @Test
    public void pasteFromTheClipboardRingPastesTheChosenEntry() throws Exception {
        JEditorPane ed = show("alpha beta\n");
        EditorActions actions = manager.actions();
        TestClient.onEdt(() -> {
            ed.select(0, 5);
            actions.copy().actionPerformed(null);
            ed.select(6, 10);
            actions.copy().actionPerformed(null);
            ed.setCaretPosition(ed.getDocument().getLength());
            return null;
        });
        menu(actions.pasteFromRing());
        CommonDialog ring = dialog("Select Content to Paste");
        JList<?> list = TestClient.onEdt(() -> TestClient.find(ring, JList.class, x -> true));
        assertEquals("beta", TestClient.onEdt(() -> list.getModel().getElementAt(0).toString()));
        TestClient.onEdt(() -> { list.setSelectedIndex(1); return null; });
        press(ring, "OK");
        assertEquals("alpha beta\nalpha", text(ed));
    }

    /**
     * searchByContent runs through later and hands its result back through the AtomicReference,
     * because it returns only after its dialog is closed. The second field gets "sql"; of the
     * files that hold "needle", only a.sql and sub/c.sql match it, so the list must reach exactly
     * two entries.
     */
    @Test
    public void findTextInScriptFilesReturnsTheChosenMatches() throws Exception {
        File root = scripts();
        AtomicReference<TFile[]> found = new AtomicReference<TFile[]>();
        TestClient.later(() -> found.set(new Search().searchByContent(null, Arrays.asList(root.getPath()))));
        CommonDialog search = dialog("Search In Path");
        type(search, 0, "needle");
        type(search, 1, "sql");
        press(search, "Start");
        JList<?> list = TestClient.onEdt(() -> TestClient.find(search, JList.class, x -> true));
        waitFor(() -> list.getModel().getSize() == 2 ? list : null);
        TestClient.onEdt(() -> { list.setSelectionInterval(0, 1); return null; });
        press(search, "OK");
        TFile[] files = waitFor(found::get);
        // The names are collected in a TreeSet so the check does not depend on the order of the
        // returned files.
        TreeSet<String> names = new TreeSet<String>();
        for (TFile f : files) names.add(f.name());
        assertEquals("[a.sql, c.sql]", names.toString());
    }

    /**
     * Typing "C." in upper case must still match sub/c.sql, and nothing else in the tree. The test
     * waits until the list holds one entry and that entry is selected, then presses OK.
     */
    @Test
    public void findAScriptFileByName() throws Exception {
        File root = scripts();
        AtomicReference<TFile> chosen = new AtomicReference<TFile>();
        TestClient.later(() -> chosen.set(new Search().searchByFileName(null, Arrays.asList(root.getPath()))));
        CommonDialog choose = dialog("Choose File");
        type(choose, 0, "C.");
        JList<?> list = TestClient.onEdt(() -> TestClient.find(choose, JList.class, x -> true));
        waitFor(() -> list.getModel().getSize() == 1 && list.getSelectedIndex() == 0 ? list : null);
        press(choose, "OK");
        assertEquals(new File(root, "sub/c.sql"), waitFor(chosen::get).toJavaFile());
    }

    /**
     * Eight points are charted on a 400 by 300 page, and the pixel box from (100, 75) to (300,
     * 225) is turned back into data ranges with reverseMapX and reverseMapY. Min and max are taken
     * for y because screen y grows downward, so the two reverse-mapped values can come out in
     * either order.
     */
    @Test
    public void selectTheseDerivesAQueryForThePointsInTheBox() throws Exception {
        String query = "SELECT x, y FROM IdeJobsTest_points";
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists IdeJobsTest_points");
            st.execute("create table IdeJobsTest_points(x int, y int)");
            st.execute("insert into IdeJobsTest_points values (1, 1), (2, 4), (3, 2), (4, 8), (5, 5), (6, 3), (7, 7), (8, 6)");
            Chart chart = new PlotScript().interpretChartScript("PLOT xy x y");
            ResultSet data = con.createStatement().executeQuery(query);
            chart.setData(new ResultSetData(data));
            chart.setPageWidth(400);
            chart.setPageHeight(300);
            chart.draw(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            double x0 = chart.reverseMapX(100), x1 = chart.reverseMapX(300);
            double y0 = Math.min(chart.reverseMapY(75), chart.reverseMapY(225)), y1 = Math.max(chart.reverseMapY(75), chart.reverseMapY(225));
            List<String> inBox = new ArrayList<String>();
            // The expected points are found independently, with strict bounds on both axes. The
            // assertion after the loop requires a proper subset, between 1 and 7 of the 8 points,
            // so that a derived query that returns all points or none cannot pass.
            try (ResultSet rs = st.executeQuery(query)) {
                while (rs.next())
                    if (rs.getInt(1) > x0 && rs.getInt(1) < x1 && rs.getInt(2) > y0 && rs.getInt(2) < y1) inBox.add(rs.getInt(1) + "," + rs.getInt(2));
            }
            assertTrue(inBox.toString(), inBox.size() > 0 && inBox.size() < 8);

            // In the IDE edition the factory must return the IDE Derive, not a base Deriver.
            Deriver deriver = Deriver.createDeriver();
            assertEquals(Derive.class, deriver.getClass());
            // The query is passed with a trailing semicolon, as it would come from a script pane.
            // The derived SQL must return the same points in the same order as the hand-filtered
            // list, and it is shown as the message if they differ.
            String derived = deriver.xyBoxedQuery(chart, query + ";", 100, 75, 300, 225);
            List<String> selected = new ArrayList<String>();
            try (ResultSet rs = st.executeQuery(derived)) {
                while (rs.next()) selected.add(rs.getInt(1) + "," + rs.getInt(2));
            }
            assertEquals(derived, inBox, selected);
        }
    }

    /**
     * Main.main opens the file in its own window. The loaded text gains a trailing newline, and
     * the painted editor must contain pixels of both the line-comment colour and the keyword
     * colour from a style built on the editor's own font.
     */
    @Test
    public void standAloneEditorShowsTheFileInSqlColours() throws Exception {
        File file = tmp.newFile("shown.sql");
        Files.write(file.toPath(), "-- the users\nSELECT name FROM users;".getBytes());
        Main.main(new String[] {file.getPath()});
        Main main = TestClient.waitFor(Main.class);
        JEditorPane ed = main.getActiveEditor();
        assertEquals("-- the users\nSELECT name FROM users;\n", text(ed));
        BufferedImage shot = TestClient.onEdt(() -> {
            BufferedImage image = new BufferedImage(ed.getWidth(), ed.getHeight(), BufferedImage.TYPE_INT_RGB);
            ed.paint(image.createGraphics());
            return image;
        });
        SharedSourceStyle style = new SharedSourceStyle(ed.getFont());
        assertTrue("comment colour", has(shot, style.getStyle(TokenType.LINE_COMMENT).getFontColor()));
        assertTrue("keyword colour", has(shot, style.getStyle(TokenType.KEYWORD).getFontColor()));
    }

    /**
     * Scans every pixel for an exact RGB match. TYPE_INT_RGB images report full alpha from getRGB,
     * and Color.getRGB includes alpha, so only opaque colours can match.
     */
    private static boolean has(BufferedImage image, Color color) {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == color.getRGB()) return true;
        return false;
    }

    /** a.sql and sub/c.sql hold "needle"; b.sql does not, and d.txt is not a script. */
    private File scripts() throws Exception {
        File root = tmp.newFolder("scripts");
        new File(root, "sub").mkdir();
        Files.write(new File(root, "a.sql").toPath(), "select 'needle';\n".getBytes());
        Files.write(new File(root, "b.sql").toPath(), "select 'hay';\n".getBytes());
        Files.write(new File(root, "sub/c.sql").toPath(), "-- a\n-- needle here\n".getBytes());
        // d.txt holds the search text but does not match the "sql" pattern, so it must never be
        // returned.
        Files.write(new File(root, "sub/d.txt").toPath(), "needle\n".getBytes());
        return root;
    }

    /** An editor made by the manager, shown in a frame and active, as a query pane's editor is. */
    private JEditorPane show(String text) throws Exception {
        // Assigns active before setting the text. Showing the editor in a visible frame gives it a
        // real size and lets it paint, which the find and go-to-line actions act on.
        return TestClient.onEdt(() -> {
            active = manager.createEditor(SqlEditorKit.CONTENT_TYPE);
            active.setText(text);
            JFrame frame = new JFrame("IdeJobsTest");
            frame.add(new JScrollPane(active));
            frame.setSize(500, 300);
            frame.setVisible(true);
            return active;
        });
    }

    /** Fires the action from a menu item, as the Edit menu does; its dialog may be modal. */
    private static void menu(Action action) {
        // The click runs through later because the action's dialog may be modal and would
        // otherwise block the caller until it closed.
        TestClient.later(() -> new javax.swing.JMenuItem(action).doClick());
    }

    /**
     * Polls the showing windows for a CommonDialog whose title matches exactly, so a hidden or
     * disposed dialog with the same title is never returned.
     */
    private static CommonDialog dialog(String title) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof CommonDialog && title.equals(((CommonDialog) w).getTitle())) return (CommonDialog) w;
            return null;
        });
    }

    private static void type(Container in, int index, String text) throws Exception {
        TestClient.onEdt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            // List.add always returns true, so the predicate is always false. find then never
            // stops early, and every text field reaches the list in the order find visits them;
            // index picks one of them.
            TestClient.find(in, JTextField.class, x -> !fields.add(x));
            fields.get(index).setText(text);
            return null;
        });
    }

    private static void press(Container in, String label) throws Exception {
        // Finds the button by its exact label. assertNotNull reports the missing label if the
        // dialog has no such button, and the click is made on the event thread.
        JButton b = TestClient.onEdt(() -> TestClient.find(in, JButton.class, x -> label.equals(x.getText())));
        assertNotNull(label, b);
        TestClient.onEdt(() -> { b.doClick(); return null; });
    }

    private static String selection(JEditorPane ed) {
        return ed.getSelectionStart() + "-" + ed.getSelectionEnd();
    }

    private static String text(JEditorPane ed) throws Exception {
        return TestClient.onEdt(() -> ed.getDocument().getText(0, ed.getDocument().getLength()));
    }

    /**
     * Tries up to 200 times with 100 ms sleeps, about 20 seconds, and runs each probe on the event
     * thread. The return after fail is never reached but is needed for the method to compile.
     */
    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            T t = TestClient.onEdt(found);
            if (t != null) return t;
            Thread.sleep(100);
        }
        fail("timed out");
        return null;
    }
}
