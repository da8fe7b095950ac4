/*
 * Drives the desktop client through its menus, popups and dialogs the way a user would, then
 * checks the files, clipboard, database rows, printed pages and images each action produces. One
 * window and one table, ScriptJobsIT_xy, are shared by all tests: startWindow creates them once,
 * and closeTabs empties the tab pane after every test. Each test builds scripts with newScript,
 * runs them with run, and reads results back through tabs, output and reportText. The helpers at
 * the end find Swing components, fake mouse input and poll for dialogs. The Printer class and the
 * Plot API checks need no window.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralano.api.Plot;
import com.dralano.api.data.ArrayData;
import com.dralano.api.data.CSVData;
import com.dralano.api.data.ObjectData;
import com.dralano.api.data.TFileData;
import com.dralano.entrance.dialogs.AnimationSetupDlg;
import com.dralano.entrance.dialogs.BoxLocationDlg;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg;
import com.dralano.entrance.dialogs.SqlExplorerDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.dialogs.YesNoStopDlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.sf.cotta.TFileFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script jobs, started from the community edition's window as a user starts them.
 */
public class ScriptJobsIT {
    /**
     * The folder is shared by the whole class: the client's home and every script, HTML, CSV and
     * image file the tests write go in it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once by startWindow and used by every test and helper.
     */
    static JavaClient client;

    @BeforeClass
    public static void startWindow() throws Exception {
        // The table is recreated so each run starts from the same four rows: (x, y) pairs (1,2),
        // (2,4), (3,3), (4,1), with c empty. Charts, reports and the color-override checks all
        // read these rows.
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists ScriptJobsIT_xy");
            st.execute("create table ScriptJobsIT_xy(id int primary key, x int, y int, c varchar(10))");
            st.execute("insert into ScriptJobsIT_xy values (1, 1, 2, ''), (2, 2, 4, ''), (3, 3, 3, ''), (4, 4, 1, '')");
        }
        // The client gets a fresh home folder, so no settings or recent-script lists from earlier
        // runs carry over.
        client = TestClient.start(tmp.newFolder("home"));
        // The connect action goes through TestClient.later because it brings up the password
        // dialog, which the next line waits for and confirms.
        TestClient.later(() -> client.connectAction(client.getTreePanel().getAnyHost()));
        press(TestClient.waitFor(GetPasswordDlg.class), "OK");
        // Tests need a connected host, so the setup does not finish until one is current.
        waitUntil(() -> client.getTreePanel().getCurrentHost() != null);
    }

    @After
    public void closeTabs() throws Exception {
        // Always closes index 0 until none remain. This relies on each closeTab call removing its
        // tab, or the loop would not end.
        TestClient.onEdt(() -> {
            while (client.getTabbedPane().getTabCount() > 0) {
                EntrancePane ep = (EntrancePane) client.getTabbedPane().getComponentAt(0);
                // The modified flag is cleared first so that closing does not treat the typed
                // scripts as unsaved work.
                if (ep instanceof QueryPane) ((QueryPane) ep).setModified(false);
                ep.closeTab();
            }
            return null;
        });
    }

    @Test
    public void newOpenAndRecentScripts() throws Exception {
        click("File", "New script");
        assertTrue(TestClient.onEdt(() -> client.getSelected() instanceof QueryPane
                && client.getTabbedPane().getTitleAt(client.getTabbedPane().getSelectedIndex()).startsWith("Untitled")));

        File script = write("opened.sql", "select 1;\n");
        // The menu click goes through later so this thread can reach chooseFile, which polls for
        // the chooser the action opens.
        TestClient.later(() -> click0("File", "Open script..."));
        chooseFile(script);
        waitUntil(() -> client.getSelected() instanceof QueryPane && script.equals(((QueryPane) client.getSelected()).getFile()));
        assertEquals("select 1;\n", TestClient.onEdt(() -> ((QueryPane) client.getSelected()).getSqlString()));

        closeTabs();
        JMenuItem recent = TestClient.onEdt(() -> {
            // Selecting the menu fires its selection events, so handlers that fill submenus on
            // selection run before the Recent scripts items are read.
            selectMenu("File");
            JMenu r = (JMenu) item0("File", "Recent scripts");
            return r.getItemCount() > 0 ? r.getItem(0) : null;
        });
        // After the open above, the most recent entry is expected first and shown by file name
        // only.
        assertEquals("opened.sql", recent.getText());
        TestClient.onEdt(() -> { recent.doClick(); return null; });
        assertEquals(script, TestClient.onEdt(() -> ((QueryPane) client.getSelected()).getFile()));
    }

    @Test
    public void saveSaveAsAndSaveAll() throws Exception {
        File first = write("first.sql", "select 1;\n");
        QueryPane qp = TestClient.onEdt(() -> client.newQueryPane(first));
        type(qp, "select 2;\n");
        click("File", "Save");
        // Save writes back to the pane's own file and clears its modified flag.
        assertEquals("select 2;\n", read(first));
        assertFalse(qp.isModified());

        File second = new File(tmp.getRoot(), "second.sql");
        TestClient.later(() -> click0("File", "Save As..."));
        chooseFile(second);
        // Save As renames the tab to the new file's name without extension, so "second.sql" gives
        // the title "second".
        waitUntil(() -> second.exists() && client.getTabbedPane().getTitleAt(client.getTabbedPane().getSelectedIndex()).equals("second"));
        assertEquals("select 2;\n", read(second));

        QueryPane other = TestClient.onEdt(() -> client.newQueryPane(write("third.sql", "")));
        type(other, "select 3;\n");
        // From here qp's file is second.sql, so Save all must write both panes: qp to second.sql
        // and other to third.sql.
        type(qp, "select 4;\n");
        click("File", "Save all");
        assertEquals("select 4;\n", read(second));
        assertEquals("select 3;\n", read(new File(tmp.getRoot(), "third.sql")));
        assertFalse(qp.isModified() || other.isModified());
    }

    @Test
    public void runShowsChartsReportsAndTheErrorLine() throws Exception {
        // Four statements: the update marks row 4 with 'run', the PLOT and REPORT each name their
        // own output tab, and the plain SELECT goes to the shared "Results" tab.
        QueryPane qp = newScript("update ScriptJobsIT_xy set c = 'run' where id = 4;\n"
                + "PLOT LINECHART x y WITH PAGENAME \"Chart\" SELECT x, y FROM ScriptJobsIT_xy;\n"
                + "REPORT HTML WITH PAGENAME \"Report\" SELECT x, c FROM ScriptJobsIT_xy;\n"
                + "SELECT count(*) AS n FROM ScriptJobsIT_xy;\n");
        run(qp);
        // Tab titles come back trimmed by tabs, in the order the statements produced them after
        // the SQL tab.
        assertEquals(Arrays.asList("SQL", "Chart", "Report", "Results"), tabs(qp));
        assertTrue(output(qp, "Chart").getComponent(0) instanceof ChartPanel);
        assertTrue(reportText(qp, "Report").contains("run"));
        // count(*) over the four rows gives 4.
        assertTrue(reportText(qp, "Results").contains("4"));

        qp = newScript("select 1;\n\nselect *\nfrom ScriptJobsIT_xy\nwhre id = 1;\n");
        run(qp);
        assertEquals("Errors", tabs(qp).get(tabs(qp).size() - 1));
        assertTrue(reportText(qp, "Errors"), reportText(qp, "Errors").contains("at line 5"));
    }

    @Test
    public void stopEndsTheRunAfterTheRunningStatement() throws Exception {
        // The server-side sleep keeps the first statement busy for about two seconds, long enough
        // for Stop to be pressed while it runs.
        QueryPane qp = newScript("select sleep(2) as slept;\nselect 'after' as later;\n");
        click("File", "Run");
        waitUntil(() -> qp.isExecuting());
        press(toolPanel(), "Stop");
        // The stopped statement still reports its result before the run ends.
        waitUntil(() -> qp.indexOfTab("Results") != -1);
        assertTrue(reportText(qp, "Results").contains("slept"));
        // The pause gives the second statement time to show up if the run had gone on, so its
        // absence means it never started.
        Thread.sleep(500);
        assertFalse(reportText(qp, "Results").contains("after"));
    }

    @Test
    public void saveResultsAsHtmlWithImages() throws Exception {
        QueryPane qp = newScript("PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\nREPORT TEXT SELECT x, y FROM ScriptJobsIT_xy;\n");
        run(qp);
        // The File menu is selected first so the item's label, which quotes the current tab, is in
        // place before it is looked up.
        TestClient.later(() -> { selectMenu("File"); click0("File", "Save \"Results\" as HTML..."); });
        SaveHTMLAndImagesDlg dlg = TestClient.waitFor(SaveHTMLAndImagesDlg.class);
        File html = new File(tmp.getRoot(), "saved.html");
        // The "..." button opens a file chooser, so it is pressed through later and the chooser is
        // then served by chooseFile.
        TestClient.later(() -> press0(dlg, "..."));
        chooseFile(html);
        // Waits for the dialog's field to show the chosen name before OK is pressed.
        waitUntil(() -> TestClient.find(dlg, JTextField.class, x -> x.getText().equals("saved.html")) != null);
        press(dlg, "OK");
        String text = read(html);
        // Images are written beside the page in a "<name>_files" folder, here saved_files, and the
        // page links to them.
        assertTrue(text, text.contains("<img src=\"saved_files/img_1_0.png\"/>"));
        // Text reports pad cells with non-breaking spaces; this matches the row x = 4, y = 1.
        assertTrue(text, text.contains("&nbsp;4&nbsp;&nbsp;1"));
        BufferedImage image = ImageIO.read(new File(tmp.getRoot(), "saved_files/img_1_0.png"));
        assertTrue(image.getWidth() > 100);
    }

    @Test
    public void pageSetupAndPrintLayOutTheBook() throws Exception {
        // Registering the stub lets print-service lookups find it, and printed() fails if no job
        // reaches it within its timeout.
        PrintServiceLookup.registerService(Printer.INSTANCE);
        QueryPane qp = newScript("PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\nREPORT TEXT SELECT x, y FROM ScriptJobsIT_xy;\n");
        PageFormat before = client.getPrinting().getFormat();
        TestClient.later(() -> click0("File", "Page Setup..."));
        dialogButton("OK");
        // Compares references: Page Setup confirmed with OK must store a new PageFormat object on
        // the client's printing state.
        waitUntil(() -> client.getPrinting().getFormat() != before);

        TestClient.later(() -> click0("File", "Print"));
        dialogButton("Print");
        // Before any run, the pane holds only its SQL, which fits on one page.
        Pageable sql = Printer.INSTANCE.printed();
        assertEquals(1, sql.getNumberOfPages());

        run(qp);
        TestClient.later(() -> click0("File", "Print"));
        dialogButton("Print");
        // The chart and the short report together still fit on one page.
        assertEquals(1, Printer.INSTANCE.printed().getNumberOfPages());

        // Replaces the script text with a recursive query that yields 120 rows, enough that the
        // report has to span more than one page.
        type(qp, "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 120) SELECT i FROM n;\n");
        run(qp);
        TestClient.later(() -> click0("File", "Print"));
        dialogButton("Print");
        assertTrue(Printer.INSTANCE.printed().getNumberOfPages() > 1);
    }

    /** A printer for the test: it takes the pages the program sends and draws them. */
    static class Printer implements PrintService {
        /**
         * Shared instance, since it is the object registered with the lookup and the one the tests
         * read back from.
         */
        static final Printer INSTANCE = new Printer();
        /**
         * Jobs arrive through print on whatever thread the program prints from; the blocking queue
         * hands them to the test thread in order.
         */
        final java.util.concurrent.BlockingQueue<Pageable> jobs = new java.util.concurrent.LinkedBlockingQueue<Pageable>();

        /**
         * Waits up to 20 seconds for the next job. Each page is then drawn black-on-white into an
         * image sized to its PageFormat, whose units are 1/72 inch, cast to int. Every page must
         * report PAGE_EXISTS and leave enough ink for assertInked.
         */
        Pageable printed() throws Exception {
            Pageable p = jobs.poll(20, java.util.concurrent.TimeUnit.SECONDS);
            assertNotNull("nothing printed", p);
            for (int i = 0; i < p.getNumberOfPages(); i++) {
                PageFormat pf = p.getPageFormat(i);
                BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = page.createGraphics();
                g.setColor(java.awt.Color.white);
                g.fillRect(0, 0, page.getWidth(), page.getHeight());
                g.setColor(java.awt.Color.black);
                assertEquals(Printable.PAGE_EXISTS, p.getPrintable(i).print(g, pf, i));
                assertInked(page, page.getWidth(), page.getHeight());
            }
            return p;
        }

        public String getName() { return "ScriptJobsIT printer"; }
        public DocPrintJob createPrintJob() {
            return new DocPrintJob() {
                public PrintService getPrintService() { return Printer.this; }
                public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
                public void addPrintJobListener(PrintJobListener l) { }
                public void removePrintJobListener(PrintJobListener l) { }
                public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) { }
                public void removePrintJobAttributeListener(PrintJobAttributeListener l) { }
                // Keeps the document's Pageable for printed() instead of sending it anywhere. An
                // IOException from reading the print data is passed on as a PrintException.
                public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                    try {
                        jobs.add((Pageable) doc.getPrintData());
                    } catch (java.io.IOException e) {
                        throw new PrintException(e);
                    }
                }
            };
        }
        public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) { }
        public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) { }
        public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
        /**
         * Only service-formatted Pageable and Printable documents are offered. No attributes are
         * supported, and the attribute queries below return empty sets, null or false.
         */
        public DocFlavor[] getSupportedDocFlavors() {
            return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
        }
        public boolean isDocFlavorSupported(DocFlavor flavor) { return Arrays.asList(getSupportedDocFlavors()).contains(flavor); }
        public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
        public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return null; }
        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return false; }
        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return null; }
        public ServiceUIFactory getServiceUIFactory() { return null; }
    }

    @Test
    public void chartPaneActions() throws Exception {
        // Selects id and c as well as x and y, which the COLOR OVERRIDE option uses to write
        // colors back to rows; the rows are drawn on a page named "Chart".
        QueryPane qp = newScript("PLOT LINECHART SKIP x y COLOR OVERRIDE WITH PAGENAME \"Chart\" SELECT id, x, y, c FROM ScriptJobsIT_xy;\n");
        run(qp);
        ChartPanel cp = (ChartPanel) output(qp, "Chart").getComponent(0);

        // Given without an extension, the name is expected to come back as "chart.PNG", with the
        // extension added in upper case.
        File png = new File(tmp.getRoot(), "chart");
        rightClick(cp, 50, 50);
        TestClient.later(() -> popupItem("Save chart as PNG...").doClick());
        chooseFile(png);
        waitUntil(() -> new File(tmp.getRoot(), "chart.PNG").exists());
        // The saved image is as wide as the chart's page.
        assertEquals(cp.getChart().getPageWidth(), ImageIO.read(new File(tmp.getRoot(), "chart.PNG")).getWidth());
        File jpg = new File(tmp.getRoot(), "chart.jpg");
        rightClick(cp, 50, 50);
        TestClient.later(() -> popupItem("Save chart as JPEG...").doClick());
        chooseFile(jpg);
        waitUntil(() -> jpg.exists() && jpg.length() > 0);
        assertNotNull(ImageIO.read(jpg));

        rightClick(cp, 50, 50);
        TestClient.onEdt(() -> { popupItem("Zoom in").doClick(); return null; });
        assertTrue(cp.getChart().isZoomed());
        rightClick(cp, 50, 50);
        // Panning is expected to be possible once the chart is zoomed in.
        assertTrue(TestClient.onEdt(() -> popupItem("Pan right").isEnabled()));
        TestClient.onEdt(() -> { popupItem("Pan right").doClick(); return null; });
        rightClick(cp, 50, 50);
        TestClient.onEdt(() -> { popupItem("Zoom out").doClick(); return null; });
        assertFalse(cp.getChart().isZoomed());

        // Drags from 5 pixels left of the plotting frame to 5 pixels right of it, just inside its
        // top and bottom. The box covers the frame's full width and almost all of its height, so
        // it takes in every point.
        drag(cp, cp.getChart().getFrameLeft() - 5, cp.getChart().getFrameTop() + 2, cp.getChart().getFrameRight() + 5, cp.getChart().getFrameBottom() - 2);
        // Ending the drag is expected to leave a popup showing, which popupItem reads.
        TestClient.later(() -> popupItem("Get box info...").doClick());
        BoxLocationDlg box = TestClient.waitFor(BoxLocationDlg.class);
        // The client remembers which chart panel holds the current box.
        assertEquals(cp, client.getBoxedPanel());
        assertNotNull(TestClient.onEdt(() -> TestClient.find(box, javax.swing.JLabel.class, t -> "The box on the LineChart:".equals(t.getText()))));
        press(box, "OK");

        drag(cp, cp.getChart().getFrameLeft() - 5, cp.getChart().getFrameTop() + 2, cp.getChart().getFrameRight() + 5, cp.getChart().getFrameBottom() - 2);
        TestClient.onEdt(() -> {
            JMenu colors = (JMenu) popupItem("Color these");
            assertTrue(colors.isEnabled());
            // Coloring the boxed points writes the color into column c of their rows, which
            // count() then reads from the database.
            find(colors, "red").doClick();
            return null;
        });
        assertTrue(count("c = 'red'") > 0);
        rightClick(cp, 50, 50);
        TestClient.onEdt(() -> { popupItem("Clear the color overrides").doClick(); return null; });
        // Clearing the overrides runs as a job on the pane, so the check waits for it to finish
        // before counting.
        waitUntil(() -> !qp.isExecuting());
        assertEquals(0, count("c <> ''"));
    }

    /**
     * Counts rows of the test table that match the given SQL condition, over a separate connection
     * so it sees what the client has committed.
     */
    static int count(String where) throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from ScriptJobsIT_xy where " + where)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void reportPaneActions() throws Exception {
        QueryPane qp = newScript("REPORT TEXT WITH PAGENAME \"Report\" SELECT x, y FROM ScriptJobsIT_xy;\n");
        run(qp);
        ReportPanel rp = (ReportPanel) output(qp, "Report").getComponent(0);
        // The report's text is the panel's first child, and it is the component that gets the
        // right-clicks.
        JEditorPane text = (JEditorPane) rp.getComponent(0);

        // Given without an extension, the name is expected to come back as "table.html".
        File html = new File(tmp.getRoot(), "table");
        rightClick(text, 10, 10);
        TestClient.later(() -> popupItem("Save table as HTML...").doClick());
        chooseFile(html);
        File htmlFile = new File(tmp.getRoot(), "table.html");
        waitUntil(() -> htmlFile.exists());
        assertTrue(read(htmlFile).contains("<td"));

        File csv = new File(tmp.getRoot(), "table.csv");
        rightClick(text, 10, 10);
        TestClient.later(() -> popupItem("Save table as CSV...").doClick());
        chooseFile(csv);
        waitUntil(() -> csv.exists() && csv.length() > 0);
        // Each CSV value is quoted; this is the row x = 4, y = 1.
        assertTrue(read(csv), read(csv).contains("\"4\",\"1\""));

        rightClick(text, 10, 10);
        TestClient.onEdt(() -> { popupItem("Copy table as tabbed").doClick(); return null; });
        // Copy runs through onEdt, so the system clipboard already holds the tab-separated text
        // when it is read here.
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied, copied.contains("4\t1"));
    }

    @Test
    public void sqlPopupRunsItsTextInTheSelectedTab() throws Exception {
        QueryPane qp = newScript("select 1 as one;\n");
        click("View", "Show SQL Popup");
        SqlExplorerDlg dlg = TestClient.waitFor(SqlExplorerDlg.class);
        JEditorPane editor = TestClient.find(dlg, JEditorPane.class, e -> true);
        // The popup's editor starts with the SQL of the selected script.
        assertEquals("select 1 as one;\n", editor.getText());
        TestClient.onEdt(() -> { editor.setText("select 'popup' as two;\n"); return null; });
        press(dlg, "Run");
        waitUntil(() -> !qp.isExecuting() && qp.getTabCount() > 1);
        TestClient.onEdt(() -> null);
        // Running from the popup also replaces the script in the selected pane with the popup's
        // text.
        assertEquals("select 'popup' as two;\n", qp.getSqlString());
        assertTrue(reportText(qp, "Results").contains("popup"));
        press(dlg, "Hide");
        // Hide only makes the dialog invisible.
        assertFalse(dlg.isVisible());
    }

    @Test
    public void viewMenuHidesAndShowsTheBarsAndTheWelcomeTab() throws Exception {
        ToolPanel toolbar = toolPanel();
        click("View", "Hide Toolbar");
        assertFalse(toolbar.isVisible());
        // The menu is selected first so its labels are up to date before they are read. After
        // hiding, the same item offers to show again.
        assertEquals("Show Toolbar", TestClient.onEdt(() -> { selectMenu("View"); return find(menu("View"), "Show Toolbar").getText(); }));
        click("View", "Show Toolbar");
        assertTrue(toolbar.isVisible());

        click("View", "Show Status Bar");
        // "Hide Status" is a prefix, matched by find against the label "Hide Status Bar".
        assertEquals("Hide Status Bar", TestClient.onEdt(() -> { selectMenu("View"); return find(menu("View"), "Hide Status").getText(); }));
        click("View", "Hide Status Bar");

        // The page goes in the client's system directory before the Welcome tab is toggled. Show
        // Welcome Tab is then expected to select a WelcomePane.
        Files.write(new File(JavaClient.getSysDir(), "welcome.html").toPath(), "<html><body>Hello</body></html>".getBytes());
        click("View", "Hide Welcome Tab");
        assertEquals(-1, (int) TestClient.onEdt(() -> client.getTabbedPane().indexOfTab("Welcome")));
        click("View", "Show Welcome Tab");
        assertTrue(TestClient.onEdt(() -> client.getSelected() instanceof WelcomePane));
    }

    @Test
    public void animateTabsRunsThemAndSteps() throws Exception {
        QueryPane a = newScript("select 'a' as a;\n");
        QueryPane b = newScript("select 'b' as b;\n");
        TestClient.later(() -> click0("View", "Animate tabs..."));
        AnimationSetupDlg dlg = TestClient.waitFor(AnimationSetupDlg.class);
        TestClient.onEdt(() -> {
            TestClient.find(dlg, JRadioButton.class, r -> r.getText().startsWith("Run every")).doClick();
            // The delay goes into the first text field found in the dialog, here 200.
            TestClient.find(dlg, JTextField.class, t -> true).setText("200");
            return null;
        });
        press(dlg, "Start");
        // Both panes must gain an output tab, showing the animation ran each script.
        waitUntil(() -> a.getTabCount() > 1 && b.getTabCount() > 1);
        // item0 returns null while no View item starts with "Animate tabs...", so this waits for
        // that label to come back once the animation ends.
        waitUntil(() -> item0("View", "Animate tabs...") != null);
        assertTrue(reportText(a, "Results").contains("a"));
        // The animation leaves the second tab, b, selected.
        assertEquals(1, (int) TestClient.onEdt(() -> client.getTabbedPane().getSelectedIndex()));
    }

    @Test
    public void panChartsFromTheViewMenu() throws Exception {
        QueryPane qp = newScript("PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\n");
        run(qp);
        // Without a PAGENAME the chart lands in the shared "Results" tab.
        ChartPanel cp = (ChartPanel) output(qp, "Results").getComponent(0);
        rightClick(cp, 50, 50);
        TestClient.onEdt(() -> { popupItem("Zoom in").doClick(); return null; });
        // reverseMapX turns the frame's left pixel back into a data x, so the value tracks the
        // left edge of the visible range.
        double before = TestClient.onEdt(() -> cp.getChart().reverseMapX(cp.getChart().getFrameLeft()));
        click("View", "Pan charts right");
        double after = TestClient.onEdt(() -> cp.getChart().reverseMapX(cp.getChart().getFrameLeft()));
        assertTrue(before + " " + after, after > before);
        click("View", "Pan charts left");
        // Panning left undoes the right pan, so the left edge returns to its old value within
        // 1e-9.
        assertEquals(before, TestClient.onEdt(() -> cp.getChart().reverseMapX(cp.getChart().getFrameLeft())), 1e-9);
    }

    @Test
    public void tabNavigationAndHistory() throws Exception {
        QueryPane a = newScript("select 1;\n");
        QueryPane b = newScript("select 2;\n");
        QueryPane c = newScript("select 3;\n");
        click("Window", "First");
        assertEquals(a, client.getSelected());
        click("Window", "Go right");
        assertEquals(b, client.getSelected());
        click("Window", "Last");
        assertEquals(c, client.getSelected());
        click("Window", "Go left");
        assertEquals(b, client.getSelected());
        // An empty round trip through onEdt between the two steps, so the earlier selection
        // changes are handled before Go back reads the history.
        TestClient.onEdt(() -> null);
        click("Window", "Go back");
        // Go back returns to the selection before the last one: the history ends c, b, so back
        // gives c, and forward gives b again.
        assertEquals(c, client.getSelected());
        click("Window", "Go forward");
        assertEquals(b, client.getSelected());

        run(b);
        // Once b has run, it has its own tabs, SQL and Results. Tab left and Tab right move
        // between those inner tabs, not between scripts.
        click("Window", "Tab left");
        assertEquals(0, b.getSelectedIndex());
        click("Window", "Tab right");
        assertEquals(1, b.getSelectedIndex());
    }

    @Test
    public void closeTabsAsksAboutUnsavedScripts() throws Exception {
        QueryPane a = newScript("select 1;\n");
        QueryPane b = TestClient.onEdt(() -> client.newQueryPane(write("kept.sql", "select 2;\n")));
        QueryPane c = TestClient.onEdt(() -> client.newQueryPane(write("closed.sql", "select 3;\n")));
        // With the tabs closed after the last test, a, b and c fill indexes 0 to 2, so index 2 is
        // c. Its header bounds give the point for the right-clicks.
        java.awt.Rectangle tab = TestClient.onEdt(() -> client.getTabbedPane().getBoundsAt(2));
        rightClick(client.getTabbedPane(), tab.x + 5, tab.y + 5);
        TestClient.onEdt(() -> { popupItem("Copy path").doClick(); return null; });
        // Copy path puts the canonical path of c's file on the clipboard.
        assertEquals(new File(tmp.getRoot(), "closed.sql").getCanonicalPath(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        rightClick(client.getTabbedPane(), tab.x + 5, tab.y + 5);
        TestClient.onEdt(() -> { popupItem("Close").doClick(); return null; });
        assertEquals(2, (int) TestClient.onEdt(() -> client.getTabbedPane().getTabCount()));

        TestClient.onEdt(() -> { client.getTabbedPane().setSelectedComponent(b); return null; });
        TestClient.later(() -> click0("Window", "Close all other tabs"));
        // Only a, the untitled script, was typed into, so one prompt is expected. "No" closes it
        // without saving.
        press(TestClient.waitFor(YesNoStopDlg.class), "No");
        waitUntil(() -> client.getTabbedPane().getTabCount() == 1);
        assertEquals(b, client.getSelected());

        type(b, "select 22;\n");
        TestClient.later(() -> click0("Window", "Close all tabs"));
        // "Yes" saves b's new text to kept.sql before it is closed.
        press(TestClient.waitFor(YesNoStopDlg.class), "Yes");
        waitUntil(() -> client.getTabbedPane().getTabCount() == 0);
        assertEquals("select 22;\n", read(new File(tmp.getRoot(), "kept.sql")));
    }

    @Test
    public void loadAndRunAndOpenSession() throws Exception {
        File script = write("loaded.sql", "select 'loaded' as what;\n");
        // loadAndRun returns the opened pane and starts its run, so the wait below is for that run
        // to finish.
        QueryPane qp = TestClient.onEdt(() -> client.loadAndRun(script.getPath()));
        waitUntil(() -> !qp.isExecuting() && qp.getTabCount() > 1);
        TestClient.onEdt(() -> null);
        assertTrue(reportText(qp, "Results").contains("loaded"));

        // A relative folder and file name are resolved under the client's system directory, here
        // its "sql" subfolder.
        File inFolder = new File(JavaClient.getSysDir(), "sql/infolder.sql");
        Files.write(inFolder.toPath(), "select 'folder' as what;\n".getBytes());
        // Called from this thread, not through onEdt, and expected to return only after the script
        // has run, since the results are read at once.
        client.loadAndWaitToRun("sql", "infolder.sql");
        QueryPane waited = (QueryPane) TestClient.onEdt(() -> client.getSelected());
        assertEquals(inFolder.getCanonicalFile(), waited.getFile().getCanonicalFile());
        assertTrue(reportText(waited, "Results").contains("folder"));

        closeTabs();
        // A one-line tab-separated session that names the script as a query tab; after openSession
        // the selected tab must be that script.
        File session = write("session.txt", "query\t" + script.getPath() + "\t0\tfalse\t0\n");
        assertFalse(TestClient.onEdt(() -> client.openSession(session.getPath())));
        assertEquals(script, TestClient.onEdt(() -> ((QueryPane) client.getSelected()).getFile()));
    }

    @Test
    public void apiPlotsDrawFromEveryKindOfData() throws Exception {
        // fromScript gives one entry per statement, and the plain SELECT, which draws nothing,
        // gets null. Here that means 2 entries, the first null.
        Plot[] plots = Plot.fromScript("select 1;\nPLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\n");
        assertEquals(2, plots.length);
        assertNull(plots[0]);
        plots[1].setWidth(300);
        plots[1].setHeight(200);
        try (Connection con = TestClient.connect()) {
            // The width and height set above decide the drawn image's size.
            assertInked(plots[1].draw(con), 300, 200);
        }
        Plot p = new Plot("PLOT LINECHART x y", "");
        // With no size set, a Plot draws 800 by 600. The array, the CSV file with a header row,
        // the TFileData wrapper and the ObjectData string carry the same three points.
        assertInked(p.draw(new ArrayData(new double[][] {{1, 2}, {2, 4}, {3, 3}})), 800, 600);
        File csv = write("data.csv", "x,y\n1,2\n2,4\n3,3\n");
        assertInked(p.draw(new CSVData(csv, true)), 800, 600);
        assertInked(p.draw(new TFileData(TFileFactory.physicalFile(csv), true)), 800, 600);
        assertInked(p.draw(new ObjectData("{1,2|2,4|3,3}")), 800, 600);
        // The same script through EntrancePlot.fromScript, drawn from the database at the default
        // size.
        com.dralano.api.EntrancePlot[] entrancePlots = com.dralano.api.EntrancePlot.fromScript("PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\n");
        try (Connection con = TestClient.connect()) {
            assertInked(entrancePlots[0].draw(con), 800, 600);
        }
    }

    @Test
    public void generateAndExportPng() throws Exception {
        File png = new File(tmp.getRoot(), "generated.png");
        try (Connection con = TestClient.connect()) {
            // Writes the chart straight to the given path, and the file must then decode as an
            // image.
            EntrancePlot.generatePNG(con, png.getPath(), "PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\n");
        }
        assertNotNull(ImageIO.read(png));
        File script = write("export.sql", "PLOT LINECHART x y SELECT x, y FROM ScriptJobsIT_xy;\n");
        try (Connection con = TestClient.connect()) {
            // generateTempPNG runs the script file and returns the path of the image it wrote.
            assertNotNull(ImageIO.read(new File(EntrancePlot.generateTempPNG(con, script.getPath()))));
        }
        File exported = new File(tmp.getRoot(), "exported.png");
        // Connects on its own from the URL and user passed in, and the requested width is kept:
        // 320 in, 320 out.
        EntrancePlot.exportPNG(script.getPath(), exported.getPath(), TestClient.URL, "root", "", 320, 200);
        assertEquals(320, ImageIO.read(exported).getWidth());
    }

    // ---- helpers

    static void assertInked(BufferedImage image, int w, int h) {
        // Checks the size first, then samples every second pixel in both directions and counts
        // those not opaque white (0xffffffff). For 300 by 200 that is 150 × 100 = 15000 samples,
        // of which more than 50 must be inked.
        assertEquals(w, image.getWidth());
        assertEquals(h, image.getHeight());
        int inked = 0;
        for (int x = 0; x < w; x += 2)
            for (int y = 0; y < h; y += 2)
                if (image.getRGB(x, y) != 0xffffffff) inked++;
        assertTrue(inked > 50);
    }

    /**
     * Writes and reads use the platform's default charset, so text written by write comes back
     * unchanged through read.
     */
    static File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * New script opens and selects its pane, so the selected component is the pane to type into.
     */
    static QueryPane newScript(String text) throws Exception {
        click("File", "New script");
        QueryPane qp = (QueryPane) TestClient.onEdt(() -> client.getSelected());
        type(qp, text);
        return qp;
    }

    /**
     * Replaces the whole SQL text, so a later type on the same pane does not append.
     */
    static void type(QueryPane qp, String text) throws Exception {
        TestClient.onEdt(() -> { qp.getSqlPane().setText(text); return null; });
    }

    /**
     * File > Run acts on the selected tab, so the pane is selected first. The two empty onEdt
     * calls after the wait let results queued at the end of the run land before callers read them.
     */
    static void run(QueryPane qp) throws Exception {
        TestClient.onEdt(() -> { client.getTabbedPane().setSelectedComponent(qp); return null; });
        click("File", "Run");
        waitUntil(() -> !qp.isExecuting());
        TestClient.onEdt(() -> null);
        TestClient.onEdt(() -> null);
    }

    /**
     * Titles are trimmed so padded ones, such as " Errors ", compare by their words.
     */
    static List<String> tabs(QueryPane qp) throws Exception {
        return TestClient.onEdt(() -> {
            List<String> t = new ArrayList<String>();
            for (int i = 0; i < qp.getTabCount(); i++) t.add(qp.getTitleAt(i).trim());
            return t;
        });
    }

    static JPanel output(QueryPane qp, String tab) throws Exception {
        return TestClient.onEdt(() -> {
            // The Errors tab title is padded with spaces and must be looked up as " Errors ".
            // Other names are used as given.
            qp.setSelectedIndex(qp.indexOfTab(tab.equals("Errors") ? " Errors " : tab));
            return qp.getCurrentOutputPanel();
        });
    }

    /**
     * Collects the document text of each editor pane in the output panel, whether it is a direct
     * child or nested inside one. Children without an editor add nothing, so a chart-only tab
     * gives an empty string.
     */
    static String reportText(QueryPane qp, String tab) throws Exception {
        JPanel out = output(qp, tab);
        return TestClient.onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (Component c : out.getComponents()) {
                JEditorPane e = c instanceof JEditorPane ? (JEditorPane) c : TestClient.find((Container) c, JEditorPane.class, x -> true);
                if (e != null) sb.append(e.getDocument().getText(0, e.getDocument().getLength()));
            }
            return sb.toString();
        });
    }

    static ToolPanel toolPanel() throws Exception {
        return TestClient.onEdt(() -> TestClient.find(client, ToolPanel.class, x -> true));
    }

    /**
     * Looks up the button by its exact label and fails with that label if none is found, then
     * clicks it.
     */
    static void press(Container in, String text) throws Exception {
        JButton b = TestClient.onEdt(() -> TestClient.find(in, JButton.class, x -> text.equals(x.getText())));
        assertNotNull(text, b);
        TestClient.onEdt(() -> { b.doClick(); return null; });
    }

    /**
     * For use inside TestClient.later, where the button is clicked on the thread already running.
     */
    static void press0(Container in, String text) {
        TestClient.find(in, JButton.class, x -> text.equals(x.getText())).doClick();
    }

    /**
     * Menu labels are trimmed before the exact comparison, so padded labels still match.
     */
    static JMenu menu(String name) {
        JMenuBar bar = client.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().trim().equals(name)) return bar.getMenu(i);
        throw new AssertionError("no menu " + name);
    }

    /**
     * Selecting and then deselecting fires the menu's selection events, giving listeners that
     * update items a chance to run without leaving the menu open.
     */
    static void selectMenu(String name) {
        JMenu m = menu(name);
        m.setSelected(true);
        m.setSelected(false);
    }

    /**
     * Matches by label prefix and returns the first match, or null, so item0 can also test whether
     * an item is present.
     */
    static JMenuItem find(JMenu m, String text) {
        for (Component c : m.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) return (JMenuItem) c;
        return null;
    }

    static JMenuItem item0(String menu, String text) {
        return find(menu(menu), text);
    }

    /**
     * Fails with the menu and item names when the item is missing, instead of a
     * NullPointerException.
     */
    static void click0(String menu, String text) {
        selectMenu(menu);
        JMenuItem mi = item0(menu, text);
        if (mi == null) throw new AssertionError("no " + menu + " > " + text);
        mi.doClick();
    }

    /**
     * The same click as click0, run through onEdt for actions that open no dialog.
     */
    static void click(String menu, String text) throws Exception {
        TestClient.onEdt(() -> { click0(menu, text); return null; });
    }

    /** Waits for a modal dialog with the button and presses it. */
    static void dialogButton(String text) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds. Only showing modal dialogs are
        // searched, and the first one holding a matching button wins.
        JButton button = null;
        for (int i = 0; i < 200 && button == null; i++) {
            Thread.sleep(100);
            button = TestClient.onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal()) {
                        JButton b = TestClient.find(w, JButton.class, x -> text.equals(x.getText()));
                        if (b != null) return b;
                    }
                return null;
            });
        }
        assertNotNull("no dialog with " + text, button);
        JButton b = button;
        TestClient.onEdt(() -> { b.doClick(); return null; });
    }

    /** Waits for a file chooser, picks the file in it and approves. */
    static void chooseFile(File f) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds, in every showing window, since the
        // chooser may sit inside the program's own dialog.
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(100);
            chooser = TestClient.onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing()) {
                        JFileChooser c = TestClient.find(w, JFileChooser.class, x -> true);
                        if (c != null) return c;
                    }
                return null;
            });
        }
        assertNotNull("no file chooser", chooser);
        JFileChooser c = chooser;
        TestClient.onEdt(() -> {
            c.setSelectedFile(f);
            // In multi-selection mode the chooser's result is read from the selected-files array,
            // so it is set as well.
            if (c.isMultiSelectionEnabled()) c.setSelectedFiles(new File[] {f});
            c.approveSelection();
            return null;
        });
    }

    /**
     * Returns the first showing popup menu found in any window, or null when none is open.
     */
    static JPopupMenu popup() {
        for (Window w : Window.getWindows()) {
            JPopupMenu p = TestClient.find(w, JPopupMenu.class, x -> x.isShowing());
            if (p != null) return p;
        }
        return null;
    }

    /**
     * Matches items by label prefix, so "Save chart as PNG..." may also be found by a shorter
     * start.
     */
    static JMenuItem popupItem(String text) {
        JPopupMenu p = popup();
        assertNotNull("no popup", p);
        for (Component c : p.getComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) return (JMenuItem) c;
        throw new AssertionError("no popup item " + text);
    }

    /**
     * The open menu path is cleared first so an earlier popup is closed. Press and release both
     * carry the popup-trigger flag, because platforms differ on which event opens a popup menu.
     */
    static void rightClick(Component c, int x, int y) throws Exception {
        TestClient.onEdt(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, InputEvent.BUTTON3_DOWN_MASK | InputEvent.META_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }

    /**
     * Press, a drag through the midpoint, a drag to the end, then release. For the chart drags the
     * midpoint is the frame's centre, and the two drag events give listeners both an intermediate
     * and a final point.
     */
    static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
        TestClient.onEdt(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, (x0 + x1) / 2, (y0 + y1) / 2, 0, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Checks up to 300 times, 100 ms apart, about 30 seconds, and fails the test with "timed out"
     * if the condition never holds.
     */
    static void waitUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (TestClient.onEdt(check)) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
