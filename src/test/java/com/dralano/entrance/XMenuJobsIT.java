/*
 * Drives the jobs of the community window's X and Help menus from the test thread and checks what
 * they leave behind: database rows, the clipboard, new tabs, files, dialogs or standard output.
 * One client window is started and connected to localhost once for the class, after the tables the
 * jobs read are made, so tabs, selections and lines appended to the opened file carry over from
 * test to test. Every Swing step goes through TestClient.onEdt, which waits for it, or
 * TestClient.later, which does not and is used where a modal dialog would block. Each menu is
 * opened before its item is clicked so that the item's state is refreshed.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.dialogs.AboutCommunityDlg;
import com.dralano.entrance.dialogs.CheckLogsDlg;
import com.dralano.entrance.dialogs.EditXMenuDlg;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.MessageWithIconDlg;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.SettingsDlg;
import com.dralano.entrance.dialogs.XAction;
import com.dralano.entrance.dialogs.XItemDlg;
import com.dralano.entrance.dialogs.YesNoDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rensafen.BugFormDlg;
import rensafen.MySQLSyntaxDlg;

/**
 * The X menu and Help menu jobs, started from the menus of the community window.
 */
public class XMenuJobsIT {
    /**
     * One folder for the whole class: the client's home folder, the browser script, the file it
     * writes and the files single tests make all live under it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by every test; each test first opens the table or script tab it needs instead of
     * relying on what an earlier test left selected.
     */
    static JavaClient client;
    /** Where the stand-in browser writes the URLs it is given. */
    static File opened;

    /**
     * Runs once before all tests: tables first, then the window, then the browser script and the
     * browser setting, and the connection last.
     */
    @BeforeClass
    public static void startWindow() throws Exception {
        // Tables are made before connecting: the tree lists a database's tables when it connects.
        // UpdateIpnumX and the bug form work on tables of fixed names.
        sql("drop table if exists XMenuJobsIT_people",
            "create table XMenuJobsIT_people(first varchar(20), last varchar(20), street varchar(30), city varchar(20),"
                + " state char(2), zip varchar(10), email varchar(60), url varchar(60))",
            "insert into XMenuJobsIT_people values ('Ann', 'Lee', '1 Main St', 'Alamosa', 'CO', '81101',"
                + " 'To: \"Ann Lee\" <ann@example.com>', 'http://example.com/ann'),"
                + " ('Bo', 'Diaz', '2 Elm St', 'Salida', 'CO', '81201', 'bo@example.com', 'none')",
            "drop table if exists XMenuJobsIT_points",
            "create table XMenuJobsIT_points(x int, y int)",
            "insert into XMenuJobsIT_points values (1, 1), (2, 4), (3, 9), (4, 16)",
            "drop table if exists XMenuJobsIT_access",
            "drop table if exists ACCESS_LOCIDS_NEW",
            "create table ACCESS_LOCIDS_NEW(ipnum bigint)",
            "insert into ACCESS_LOCIDS_NEW values (50), (150)",
            "create database if not exists maxmind",
            "drop table if exists maxmind.GEOLITECITY_BLOCKS",
            "create table maxmind.GEOLITECITY_BLOCKS(endipnum bigint)",
            "insert into maxmind.GEOLITECITY_BLOCKS values (100), (200)",
            "create database if not exists bugs",
            "drop table if exists bugs.EntranceBugs",
            "create table bugs.EntranceBugs(bugNumber int auto_increment primary key, briefDescription varchar(80),"
                + " stepsToReproduce text, status varchar(10), foundIn varchar(10), fixedIn varchar(10),"
                + " foundBy varchar(20), assignedTo varchar(20), priority varchar(10))",
            "insert into bugs.EntranceBugs(briefDescription, stepsToReproduce) values ('First bug', ''), ('Second bug', '')");
        // The client gets a fresh home folder inside the class's temporary folder.
        client = TestClient.start(tmp.newFolder("home"));
        opened = new File(tmp.getRoot(), "opened.txt");
        File browser = new File(tmp.getRoot(), "browser.sh");
        // The script appends all of its arguments as one line to opened.txt; with >> the URLs of
        // several jobs pile up one per line, which is what the later readAllLines checks rely on.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$@\" >> " + opened + "\n").getBytes());
        // The client runs the script as a command, so it must be executable.
        browser.setExecutable(true);
        HostNode host = TestClient.onEdt(() -> client.getTreePanel().lookupHostDisplayText("localhost"));
        TestClient.onEdt(() -> { client.setBrowserString(browser.getPath()); return null; });
        // Connecting opens a modal password dialog, so the click is queued with later and the test
        // presses OK in that dialog from its own thread.
        TestClient.later(() -> client.connectAction(host));
        press(TestClient.waitFor(GetPasswordDlg.class), "OK");
        // Connecting goes on after the dialog closes; polls until the node reports it is
        // connected, or fails after about 20 seconds.
        waitUntil(host::isConnected);
    }

    /**
     * Each call opens its own connection and runs the statements in order; the first one that
     * fails throws, the rest are skipped, and try-with-resources still closes the statement and
     * connection.
     */
    static void sql(String... statements) throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    /**
     * Gives the first column of the first row as a string, or null when there is no row; for
     * example a count(*) query gives "3".
     */
    static String queryForString(String query) throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Titles are compared after trimming, so a title padded with spaces still matches; the first
     * match is returned and an AssertionError is thrown when none matches.
     */
    static JMenu menu(String title) throws Exception {
        return TestClient.onEdt(() -> {
            for (int i = 0; i < client.getJMenuBar().getMenuCount(); i++)
                if (client.getJMenuBar().getMenu(i).getText().trim().equals(title)) return client.getJMenuBar().getMenu(i);
            throw new AssertionError("no menu " + title);
        });
    }

    /** The item of that text in the menu of that title. */
    static JMenuItem item(String menu, String text) throws Exception {
        // Only direct items of the menu are searched, by exact untrimmed text; an item inside a
        // submenu is not found.
        JMenu m = menu(menu);
        return TestClient.onEdt(() -> {
            for (Component c : m.getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
            throw new AssertionError("no " + menu + " > " + text);
        });
    }

    /** Opens the menu as a click on its title does, which updates its items. */
    static void open(String title) throws Exception {
        JMenu m = menu(title);
        // Setting false first makes the step to true a real change even if the menu was left
        // selected, so its selection listeners run; the last false deselects it again.
        TestClient.onEdt(() -> { m.setSelected(false); m.setSelected(true); m.setSelected(false); return null; });
    }

    /** Opens the menu, clicks the item and waits until it is done. */
    static void click(String menu, String text) throws Exception {
        open(menu);
        JMenuItem mi = item(menu, text);
        // doClick(0) presses with no hold time; run through onEdt it returns after the item's
        // action has run, though work that action starts elsewhere may still be going, which is
        // why tests poll afterwards.
        TestClient.onEdt(() -> { mi.doClick(0); return null; });
    }

    /** Clicks the item without waiting, for items that open a modal dialog, and returns the dialog. */
    static <T extends Window> T clickFor(String menu, String text, Class<T> dialog) throws Exception {
        open(menu);
        JMenuItem mi = item(menu, text);
        // Queued with later because a modal dialog's show does not return until the dialog closes;
        // waitFor hands back the dialog once it appears.
        TestClient.later(() -> mi.doClick(0));
        return TestClient.waitFor(dialog);
    }

    /** Presses the button of that text in the window; with later, without waiting for it. */
    static void press(Container in, String text) throws Exception {
        // Waits for the press, so it must not be used on a button that opens a modal dialog;
        // pressLater is for those, such as Add... in the menu editor.
        TestClient.onEdt(() -> { button(in, text).doClick(0); return null; });
    }

    static void pressLater(Container in, String text) {
        // The button is looked up inside the queued task as well, on the event thread.
        TestClient.later(() -> button(in, text).doClick(0));
    }

    static AbstractButton button(Container in, String text) {
        // text.equals(...) rather than b.getText().equals(...) keeps a button with no text from
        // throwing.
        return TestClient.find(in, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The visible text fields of the window, top to bottom. */
    static List<JTextField> fields(Container in) throws Exception {
        // Fields are sorted by their y on screen so tests can address them by index;
        // getLocationOnScreen needs a showing component, which collect makes sure of. Fields in
        // one row keep the order collect found them in.
        return TestClient.onEdt(() -> {
            List<JTextField> found = new ArrayList<JTextField>();
            collect(in, found);
            found.sort((a, b) -> a.getLocationOnScreen().y - b.getLocationOnScreen().y);
            return found;
        });
    }

    static void collect(Container in, List<JTextField> into) {
        for (Component c : in.getComponents()) {
            // Formatted fields and hidden fields are left out, so the indexes the tests use count
            // only visible plain text fields.
            if (c instanceof JTextField && c.isShowing() && !(c instanceof JFormattedTextField)) into.add((JTextField) c);
            else if (c instanceof Container) collect((Container) c, into);
        }
    }

    static void waitUntil(Callable<Boolean> check) throws Exception {
        // 200 tries 100 ms apart give about 20 seconds; the check itself runs on the event thread
        // each time, and an exception it throws ends the wait at once.
        for (int i = 0; i < 200; i++) {
            if (TestClient.onEdt(check)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the tab of that title, once it shows. */
    static String tabText(String title) throws Exception {
        // Waits for the tab to exist, then reads the first text component that TestClient.find
        // returns inside that tab.
        waitUntil(() -> client.indexOfTab(title) != -1);
        return TestClient.onEdt(() -> TestClient.find((Container) client.getTabbedPane().getComponentAt(client.indexOfTab(title)),
                JTextComponent.class, t -> true).getText());
    }

    static String clipboard() throws Exception {
        // Throws if the clipboard holds no string flavor.
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** Opens the table of the test in its tab, or selects the tab, and selects the cell. */
    static JTable openTable(String name, int row, int column) throws Exception {
        // The path is host, database and table joined by ":::", with the table name prefixed by
        // XMenuJobsIT_. The wait also needs the selected table to have rows, so that the cell
        // selected next exists.
        waitUntil(() -> client.openTablePath("localhost:::test:::XMenuJobsIT_" + name) != null
                && client.getSelectedTablePane() != null && client.getSelectedTablePane().getJTable().getRowCount() > 0);
        return TestClient.onEdt(() -> {
            JTable table = client.getSelectedTablePane().getJTable();
            // With both flags false any earlier selection is cleared and only this cell is
            // selected; for example row 0, column 6 is Ann's email in the people table.
            table.changeSelection(row, column, false, false);
            return table;
        });
    }

    /** Opens a script tab with the text and selects the characters from start to end. */
    static QueryPane script(String text, int start, int end) throws Exception {
        return TestClient.onEdt(() -> {
            // The selection runs from start up to end, end excluded: "select Word from t" with 7
            // and 11 selects "Word".
            QueryPane pane = client.newQueryPane(text);
            pane.getEditor().select(start, end);
            return pane;
        });
    }

    /** Runs the script in a new tab and returns the panel of the chart it draws. */
    static ChartPanel chart(String text) throws Exception {
        // The wait needs both that the pane has finished executing and that a chart panel inside
        // it holds a chart.
        QueryPane pane = script(text, 0, 0);
        click("File", "Run");
        waitUntil(() -> !pane.isExecuting() && TestClient.find(pane, ChartPanel.class, p -> p.getChart() != null) != null);
        // waitUntil only returns a boolean, so the panel is looked up once more.
        return TestClient.onEdt(() -> TestClient.find(pane, ChartPanel.class, p -> p.getChart() != null));
    }

    // build the X menu with its editor, and run an "Entrance Dialog" item of it
    @Test
    public void editTheXMenu() throws Exception {
        // The editor is modal, and Add... opens a second modal dialog over it, hence pressLater.
        EditXMenuDlg edit = clickFor("X", "Edit this menu...", EditXMenuDlg.class);
        pressLater(edit, "Add...");
        XItemDlg itemDlg = TestClient.waitFor(XItemDlg.class);
        TestClient.onEdt(() -> {
            // The first combo box of the item dialog chooses the item's type.
            TestClient.find(itemDlg, JComboBox.class, c -> true).setSelectedItem("Entrance Dialog");
            return null;
        });
        List<JTextField> f = fields(itemDlg);
        // Fields are read after the type is set; field 0 takes the item's text and field 1 the
        // class name, here that of the settings dialog.
        TestClient.onEdt(() -> { f.get(0).setText("Settings"); f.get(1).setText(SettingsDlg.class.getName()); return null; });
        press(itemDlg, "OK");
        // The item dialog must be gone before the editor's OK is pressed.
        waitUntil(() -> !itemDlg.isShowing());
        press(edit, "OK");
        // The new item is found by its text in the X menu, which shows the edit was kept, and it
        // must open the settings dialog.
        press(clickFor("X", "Settings", SettingsDlg.class), "Close");
    }

    // extension classes are loaded by name; SupportsTab enables their items
    @Test
    public void extensionsRunAndSupportsTabEnablesThem() throws Exception {
        // The job writes its greeting into a new tab titled Hello.
        click("X", "Hello world");
        assertEquals("Hello World!", tabText("Hello").trim());
        // Fetched once and checked twice: expected disabled before a table tab is selected and
        // enabled after openTable selects one, each time after the menu is reopened.
        JMenuItem copy = item("X", "Copy column names");
        open("X");
        assertFalse(TestClient.onEdt(copy::isEnabled));
        openTable("people", 0, 0);
        open("X");
        assertTrue(TestClient.onEdt(copy::isEnabled));
    }

    // command items, their output put on a new tab, tried from the item editor
    @Test
    public void commandsPipeTheirOutputIntoANewTab() throws Exception {
        // A one-file Java program that prints "java", the system property k and its arguments, so
        // the output shows both the options and the arguments reached it.
        File echo = new File(tmp.getRoot(), "Echo.java");
        Files.write(echo.toPath(), ("public class Echo { public static void main(String[] a) {"
                + " System.out.println(\"java \" + System.getProperty(\"k\") + \" \" + String.join(\" \", a)); } }").getBytes());
        EditXMenuDlg edit = clickFor("X", "Edit this menu...", EditXMenuDlg.class);
        pressLater(edit, "Add...");
        XItemDlg itemDlg = TestClient.waitFor(XItemDlg.class);
        // Each row holds the item type, the command field, the arguments, the options and the
        // expected output; the Java row passes "a b" and -Dk=v, which print "java v a b", and the
        // Bash row prints 6*7 as 42.
        String[][] runs = {
            {"Bash", "echo bash said $((6*7))", null, null, "bash said 42"},
            {"Perl", "-e 'print \"perl said \", 6*7'", null, null, "perl said 42"},
            {"Java", echo.getPath(), "a b", "-Dk=v", "java v a b"},
        };
        // One item dialog is reused for all three rows; only its type and fields change.
        for (String[] run : runs) {
            TestClient.onEdt(() -> {
                TestClient.find(itemDlg, JComboBox.class, c -> true).setSelectedItem(run[0]);
                TestClient.find(itemDlg, JCheckBox.class, b -> b.getText().equals("Put command output on a new tab")).setSelected(true);
                return null;
            });
            // Fields are read again after the type changes, since the dialog may show other fields
            // for another type.
            List<JTextField> f = fields(itemDlg);
            TestClient.onEdt(() -> {
                f.get(1).setText(run[1]);
                // Only the Java row fills fields 2 and 3.
                if (run[2] != null) { f.get(2).setText(run[2]); f.get(3).setText(run[3]); }
                return null;
            });
            // The tab selected before Test is kept, so the wait can tell by identity when Test has
            // selected a new tab.
            Component before = TestClient.onEdt(client::getSelected);
            press(itemDlg, "Test");
            waitUntil(() -> client.getSelectedQueryPane() != null && client.getSelected() != before);
            // Trimmed because the commands end their output with a newline.
            assertEquals(run[4], TestClient.onEdt(() -> client.getSelectedQueryPane().getSqlString()).trim());
        }
        // Both dialogs are cancelled, so the X menu itself is left unchanged.
        press(itemDlg, "Cancel");
        press(edit, "Cancel");
    }

    // browser items open their URL with the browser of the settings; an HTML pane item opens
    // a page of the settings folder
    @Test
    public void browserAndPageItems() throws Exception {
        // The documentation item goes through the browser script, so its URL ends up in
        // opened.txt.
        click("Help", "MySQL documentation");
        // The page is written into the settings folder first, where the HTMLPane item looks for
        // page.html.
        Files.write(new File(JavaClient.getSysDir(), "page.html").toPath(), "<html><body>page of the test</body></html>".getBytes());
        TestClient.onEdt(() -> {
            for (String type : new String[] {"OS Browser", "Browser Bookmark"})
                new XAction(client, type, type, "http://example.com/" + type.replace(' ', '_'), "", "", "", "", "", false, false, false).actionPerformed(null);
            new XAction(client, "Page", "HTMLPane", "page.html", "", "", "", "", "", false, false, false).actionPerformed(null);
            return null;
        });
        // containsAll, because the lines may come in any order and earlier tests may have added
        // lines of their own.
        waitUntil(() -> opened.exists() && Files.readAllLines(opened.toPath()).containsAll(List.of(
                "http://dev.mysql.com/doc/refman/5.1/en/index.html", "http://example.com/OS_Browser", "http://example.com/Browser_Bookmark")));
        // The page tab must be selected and show the file URL of the page in the settings folder.
        waitUntil(() -> client.getSelected() instanceof HTMLPane
                && ((HTMLPane) client.getSelected()).getURL().equals(new File(JavaClient.getSysDir(), "page.html").toURI().toURL()));
    }

    // the copy tools put what they copy on the clipboard
    @Test
    public void copyTools() throws Exception {
        // Column 6 is email, so the column jobs below act on the email column.
        openTable("people", 0, 6);
        click("X", "Copy column names");
        // Every column name followed by a newline.
        assertEquals("first\nlast\nstreet\ncity\nstate\nzip\nemail\nurl\n", clipboard());
        click("X", "Copy this column");
        // Every value of the selected column, one per row.
        assertEquals("To: \"Ann Lee\" <ann@example.com>\nbo@example.com\n", clipboard());
        click("X", "Pull names and emails");
        // Ann's "To:" address gives her name, a tab and the bare address; Bo's plain address stays
        // alone on its line.
        assertEquals("Ann Lee\tann@example.com\nbo@example.com\n", clipboard());
        script("select \"a\"\nfrom t", 0, 0);
        click("X", "Copy quoted");
        // The script becomes one Java string literal per line, indented four spaces, inner quotes
        // escaped and each later line starting with "+ ".
        assertEquals("    \"select \\\"a\\\"\"\n    + \"from t\"\n", clipboard());
    }

    // the table tools show the selected row and the visible rows in new tabs
    @Test
    public void tableTools() throws Exception {
        // Row 1 is Bo Diaz of Salida; the job writes one "column:  value" line per column.
        openTable("people", 1, 0);
        click("X", "Display row");
        assertTrue(tabText("Output").contains("city:  Salida\n"));
        openTable("people", 1, 2);
        click("X", "Context");
        String context = tabText("Table Context");
        // The cell (1,2) is given as row and column counted from zero.
        assertTrue(context, context.contains("Table:     XMenuJobsIT_people") && context.contains("The first selected cell is (1,2)"));
        openTable("people", 0, 0);
        click("X", "Mailing labels");
        // Each label holds first and last name with a trailing space, the street, then city, state
        // and zip, with a blank line between labels.
        assertTrue(tabText("Mailing Labels").startsWith("Ann Lee \n1 Main St\nAlamosa CO 81101\n\nBo Diaz \n"));
        openTable("people", 0, 0);
        // Kept so the check after No can see the color put back.
        Color highlight = EntranceCellRenderer.highlightColor;
        YesNoDlg keep = clickFor("X", "Table attributes", YesNoDlg.class);
        // The gray is already in use while the dialog asks whether to keep it; No must restore the
        // saved color.
        assertEquals(new Color(208, 208, 208), EntranceCellRenderer.highlightColor);
        press(keep, "No");
        waitUntil(() -> highlight.equals(EntranceCellRenderer.highlightColor));
    }

    // the text tools change or look up the selected text
    @Test
    public void textTools() throws Exception {
        // Characters 7 to 11 select "Word".
        QueryPane pane = script("select Word from t", 7, 11);
        click("X", "Upper case");
        assertEquals("select WORD from t", TestClient.onEdt(pane::getSqlString).trim());
        // Selected again, so Lower case acts on the same four characters whatever selection Upper
        // case left.
        TestClient.onEdt(() -> { pane.getEditor().select(7, 11); return null; });
        click("X", "Lower case");
        assertEquals("select word from t", TestClient.onEdt(pane::getSqlString).trim());
        // "see " is four characters and the URL is 27, so 4 to 31 selects the whole URL.
        script("see http://example.com/selected", 4, 31);
        click("X", "Open URL");
        waitUntil(() -> opened.exists() && Files.readAllLines(opened.toPath()).contains("http://example.com/selected"));
        script("UPDATE", 0, 6);
        // The job looks up the selected word and opens a tab titled with it.
        click("X", "Get syntax");
        assertTrue(tabText("UPDATE").contains("\nUPDATE "));
        // The word is typed in lower case, and Look Up must select the upper-case topic in the
        // dialog's list.
        MySQLSyntaxDlg syntax = clickFor("X", "MySQL syntax", MySQLSyntaxDlg.class);
        JTextField topic = fields(syntax).get(0);
        TestClient.onEdt(() -> { topic.setText("insert"); return null; });
        press(syntax, "Look Up");
        assertEquals("INSERT", TestClient.onEdt(() -> TestClient.find(syntax, JList.class, l -> true).getSelectedValue()));
        press(syntax, "Close");
    }

    // a boxed chart is torn off into its own window
    @Test
    public void tearOffABoxedChart() throws Exception {
        ChartPanel panel = chart("PLOT XY X, Y SELECT x, y FROM XMenuJobsIT_points;");
        TestClient.onEdt(() -> {
            // A press at (20,20), a drag to (120,120) and a release are dispatched straight to the
            // panel to draw a box on the chart.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, 120, 120, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 120, 120, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitUntil(() -> client.getBoxedPanel() == panel);
        TestClient.onEdt(() -> {
            // The predicate hides each popup menu and returns false, so the search goes on through
            // every popup of every window.
            for (Window w : Window.getWindows()) TestClient.find(w, JPopupMenu.class, p -> { p.setVisible(false); return false; });
            return null;
        });
        click("X", "Tear off chart");
        // A tear-off shows as a showing JFrame other than the client window.
        waitUntil(() -> {
            for (Window w : Window.getWindows()) if (w instanceof JFrame && w != client && w.isShowing()) return true;
            return false;
        });
    }

    // the layers of a color chart are cropped into a cache
    @Test
    public void colorChartCache() throws Exception {
        File layers = tmp.newFolder("layers");
        // A 10 by 10 transparent image with an opaque black block from x 3 to 5 and y 2 to 6.
        BufferedImage layer = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 3; x <= 5; x++) for (int y = 2; y <= 6; y++) layer.setRGB(x, y, 0xff000000);
        ImageIO.write(layer, "png", new File(layers, "a.png"));
        // The layer folder is quoted in the PLOT text, and the query gives layer "a" the color
        // red.
        chart("PLOT COLORCHART LAYERNAMES \"" + layers + "\" COLOR OVERRIDE SELECT 'a', 'red';");
        press(clickFor("X", "Color chart cache", YesNoDlg.class), "Yes");
        waitUntil(() -> new File(layers, "cache/a.png").exists());
        // The second index line names the cropped file with the block's left and top, 3 and 2.
        assertEquals(List.of("1", "a.png,3, 2"), Files.readAllLines(new File(layers, "cache/index.txt").toPath()));
    }

    // access logs are fetched over FTP and imported; CheckLogsX2 reads fixed local files
    @Test
    public void checkLogs() throws Exception {
        File logs = tmp.newFolder("logs");
        String line = "10.0.0.1 - - [10/Oct/2008:13:55:36 -0700] \"GET /a.html HTTP/1.0\" 200 2326 \"http://ref.example/\" \"Mozilla/4.08\"\n";
        // Two lines in access.log and one in access.log.1, three in all, which is the row count
        // checked after the import.
        Files.write(new File(logs, "access.log").toPath(), (line + line).getBytes());
        Files.write(new File(logs, "access.log.1").toPath(), line.getBytes());
        // Apache FtpServer on loopback, called by name so that the tests compile without its jar
        Object factory = make("org.apache.ftpserver.FtpServerFactory");
        Object listener = make("org.apache.ftpserver.listener.ListenerFactory");
        call(listener, "setServerAddress", "127.0.0.1");
        // Port 0 lets the system pick a free port; the real one is read back from the listener
        // after the server starts.
        call(listener, "setPort", 0);
        call(factory, "addListener", "default", call(listener, "createListener"));
        Object user = make("org.apache.ftpserver.usermanager.impl.BaseUser");
        call(user, "setName", "loguser");
        call(user, "setPassword", "secret");
        call(user, "setHomeDirectory", logs.getPath());
        // The user is saved through the user manager, with the logs folder as its home.
        call(factory, "setUserManager", call(make("org.apache.ftpserver.usermanager.PropertiesUserManagerFactory"), "createUserManager"));
        call(call(factory, "getUserManager"), "save", user);
        Object server = call(factory, "createServer");
        call(server, "start");
        try {
            int port = (Integer) call(call(factory, "getListener", "default"), "getPort");
            CheckLogsDlg dlg = clickFor("X", "Check logs", CheckLogsDlg.class);
            List<JTextField> f = fields(dlg);
            TestClient.onEdt(() -> {
                // The server goes in as address and port; field 3 keeps the value the dialog
                // shows.
                f.get(0).setText("127.0.0.1:" + port);
                f.get(1).setText("loguser");
                f.get(2).setText("secret");
                f.get(4).setText("access.log.1");
                f.get(5).setText("XMenuJobsIT_access");
                return null;
            });
            press(dlg, "OK");
            // The job ends with a message dialog; the text of its first label is printed to the
            // test's output before it is closed.
            MessageDlg2 failed = TestClient.waitFor(MessageDlg2.class);
            System.out.println("CheckLogsX: " + TestClient.onEdt(() -> TestClient.find(failed, JLabel.class, l -> true).getText()));
            press(failed, "Close");
            assertEquals("3", queryForString("select count(*) from XMenuJobsIT_access"));
            // The referrer is the first quoted field after the byte count in each log line.
            assertEquals("http://ref.example/", queryForString("select referrer from XMenuJobsIT_access limit 1"));
        } finally {
            // Stopped even when a check fails, so the server does not outlive the test.
            call(server, "stop");
        }
        MessageWithIconDlg missing = clickFor("X", "Check logs 2", MessageWithIconDlg.class);
        // The message is found by the label that contains a home-folder path, and it must name the
        // fixed path of the second log file.
        String message = TestClient.onEdt(() -> TestClient.find(missing, JLabel.class, l -> l.getText().contains("/Users")).getText());
        assertTrue(message, message.contains("/Users/jdoe/logs/access.log.1"));
        press(missing, "OK");
    }

    static Object make(String className) throws Exception {
        // Needs a public constructor with no arguments.
        return Class.forName(className).getConstructor().newInstance();
    }

    /** Calls the public method of that name and number of arguments. */
    static Object call(Object on, String method, Object... args) throws Exception {
        // Methods are matched by name and argument count only, inherited ones included; boxed
        // arguments such as the 0 passed to setPort are unboxed by invoke.
        for (java.lang.reflect.Method m : on.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(on, args);
        throw new NoSuchMethodException(method);
    }

    // the missing ends of the IP ranges are filled from the next block end
    @Test
    public void updateIpnum() throws Exception {
        JMenuItem update = item("X", "Update ipnum");
        // Clicked without opening the menu first, and queued so that a dialog the job may show
        // does not block the test.
        TestClient.later(() -> update.doClick(0));
        // Waits 5 seconds in 100 ms steps and fails at once with the HTML label's text if a
        // message dialog shows.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) if (w instanceof MessageDlg2 && w.isShowing())
                throw new AssertionError(TestClient.onEdt(() -> TestClient.find(w, JLabel.class, l -> l.getText().startsWith("<html>")).getText()));
        }
        // Each ipnum takes the next block end: 50 gets 100 and 150 gets 200.
        assertEquals("100", queryForString("select endipnum from sortedtemp where ipnum = 50"));
        assertEquals("200", queryForString("select endipnum from sortedtemp where ipnum = 150"));
    }

    // the bug form browses and updates the rows of bugs.EntranceBugs
    @Test
    public void bugForm() throws Exception {
        // The form shows the first row when it opens; ">" moves to the next row.
        BugFormDlg form = clickFor("X", "Bug form", BugFormDlg.class);
        waitUntil(() -> TestClient.find(form, JTextField.class, f -> f.getText().equals("First bug")) != null);
        press(form, ">");
        waitUntil(() -> TestClient.find(form, JTextField.class, f -> f.getText().equals("Second bug")) != null);
        TestClient.onEdt(() -> { TestClient.find(form, JTextField.class, f -> f.getText().equals("Second bug")).setText("Second bug, seen"); return null; });
        press(form, "Done");
        // Done writes the change back; Second bug was inserted second, so its auto_increment
        // number is 2.
        assertEquals("Second bug, seen", queryForString("select briefDescription from bugs.EntranceBugs where bugNumber = 2"));
    }

    // the developer tools list the working folder and print the tree
    @Test
    public void developerTools() throws Exception {
        click("X", "Command");
        // The tab is expected to begin as a long listing from ls does, with its "total" line.
        assertTrue(tabText("LS").startsWith("total"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer with autoflush, so the tree printout can be checked;
        // the finally block puts it back even if the click fails.
        System.setOut(new PrintStream(printed, true));
        try {
            click("X", "Walk explorer tree");
        } finally {
            System.setOut(out);
        }
        // Node names are printed one per line, and the tree must hold sql and samples.
        assertTrue(printed.toString(), printed.toString().contains("sql\n") && printed.toString().contains("samples\n"));
    }

    // the Help menu's MySQL syntax from mysql.help_topic, PLOT and REPORT syntax from the files
    @Test
    public void helpMenuShowsSyntax() throws Exception {
        click("Help", "SELECT Syntax");
        // The topic is read into a tab titled with the keyword.
        assertTrue(tabText("SELECT").contains("\nSELECT\n"));
        click("Help", "Entrance PLOT Syntax");
        assertTrue(tabText("PLOT").startsWith("ENTRANCE PLOT SYNTAX"));
        click("Help", "Entrance REPORT Syntax");
        assertTrue(tabText("REPORT").startsWith("ENTRANCE REPORT SYNTAX"));
        script("", 0, 0);
        // The keyword is typed in lower case; the tab it opens is titled in upper case.
        OneLinerDlg2 ask = clickFor("Help", "Other MySQL Syntax...", OneLinerDlg2.class);
        JTextField keyword = fields(ask).get(0);
        TestClient.onEdt(() -> { keyword.setText("alter table"); return null; });
        press(ask, "OK");
        assertTrue(tabText("ALTER TABLE").contains("\nALTER "));
    }

    // About shows the community edition's box, whose button shows the settings
    @Test
    public void aboutAndShowSettings() throws Exception {
        AboutCommunityDlg about = clickFor("Help", "About...", AboutCommunityDlg.class);
        // Show settings... opens a modal dialog, hence pressLater.
        pressLater(about, "Show settings...");
        SettingsDlg settings = TestClient.waitFor(SettingsDlg.class);
        String text = TestClient.onEdt(() -> TestClient.find(settings, JLabel.class, l -> l.getText().contains("Current Settings")).getText());
        // The settings text must name the community edition and MariaDB.
        assertTrue(text, text.contains("Community") && text.contains("MariaDB"));
        // The settings dialog, opened over the About box, is closed first.
        press(settings, "Close");
        press(about, "Close");
    }
}
