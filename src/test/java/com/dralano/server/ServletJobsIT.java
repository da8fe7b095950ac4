/*
 * Integration tests of the chart web service and of the client's servlet features. Before the
 * tests a three-row table is created, three files and an empty folder are written below
 * server/scripts, and Server is started on a port found free; afterward the server stops and those
 * files and the folder are deleted. The HTTP tests ask the running server for PNG charts, an error
 * image, folder listings, script pages and static files. The two GUI tests share one JavaClient
 * started on demand, drive its menus and dialogs on the event thread, and check the war the
 * install writes and the link passed to the browser.
 */
package com.dralano.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TestClient;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.editor.ui.CommonDialog;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chart web service jobs: the embedded server with the shipped web application of
 * "server/" (relative to the working folder), the servlet's charts and script pages, the war the
 * X menu's "Install servlet" writes, and the chart link of a script in the tree.
 */
public class ServletJobsIT {
    static final String TABLE = "ServletJobsIT_data";
    /** A folder of the test below the shipped script root server/scripts. */
    static final File SCRIPTS = new File("server/scripts/ServletJobsIT");

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in startServer and shared by every test; stopServer stops it if it started.
     */
    static Server server;
    /**
     * The port get connects to, chosen in startServer.
     */
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists " + TABLE);
            st.execute("create table " + TABLE + " (name varchar(10), amount int)");
            st.execute("insert into " + TABLE + " values ('one', 1), ('two', 4), ('three', 2)");
        }
        // sub stays empty, so the listing test sees a folder entry beside the scripts.
        new File(SCRIPTS, "sub").mkdirs();
        write(new File(SCRIPTS, "chart.sql"), "PLOT BARCHART\n    ALL AXISLABELS,\n    blue BAR\nSELECT name, amount FROM " + TABLE + ";\n");
        // A file without the .sql ending, which the folder listing must leave out.
        write(new File(SCRIPTS, "notes.txt"), "not a script");
        // The query names a table that does not exist, so the run fails and the servlet answers
        // with the error image.
        write(new File(SCRIPTS, "broken.sql"), "PLOT BARCHART\n    blue BAR\nSELECT name, amount FROM no_such_table_here;\n");
        // Binding port 0 lets the system pick a free port, which is released here for Server to
        // bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = Server.start(port);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) server.stop();
        // The empty name stands for SCRIPTS itself and comes last, because File.delete removes a
        // folder only once its entries are gone.
        for (String name : new String[] {"sub", "chart.sql", "notes.txt", "broken.sql", ""}) new File(SCRIPTS, name).delete();
    }

    @Test
    public void chartOfAScriptComesBackAsPngOfTheAskedSize() throws Exception {
        BufferedImage image = png(get("/entrance/plot/ServletJobsIT/chart.sql?width=320&height=200&format=png"));
        assertEquals(320, image.getWidth());
        assertEquals(200, image.getHeight());

        // A script that does not exist gives status 500 instead of an image.
        assertEquals(500, get("/entrance/plot/ServletJobsIT/missing.sql").getResponseCode());
        // the address of the tree's chart link draws the script too
        assertEquals(800, png(get("/entrance/plot/src/ServletJobsIT/chart.sql?draw")).getWidth());
    }

    @Test
    public void scriptWithAnErrorComesBackAsItsMessagesOnAWhiteImage() throws Exception {
        BufferedImage image = png(get("/entrance/plot/ServletJobsIT/broken.sql?width=300&height=150"));
        assertEquals(300, image.getWidth());
        assertEquals(150, image.getHeight());
        boolean text = false;
        // Scans 20 pixel rows from y 35 down, left to right, and stops at the first pixel that is
        // not pure white; masking with 0xffffff drops the alpha byte so only the colour counts.
        for (int i = 0; i < 300 * 20 && !text; i++) text = (image.getRGB(i % 300, 35 + i / 300) & 0xffffff) != 0xffffff;
        assertTrue("the error is written on the image", text);
    }

    /**
     * Requires status 200 and the image/png content type before decoding the body.
     */
    private static BufferedImage png(HttpURLConnection http) throws Exception {
        assertEquals(200, http.getResponseCode());
        assertEquals("image/png", http.getContentType());
        return ImageIO.read(http.getInputStream());
    }

    @Test
    public void folderListsScriptsAndFoldersAndScriptShowsItsTokens() throws Exception {
        String list = text(get("/entrance/plot/src/ServletJobsIT/"));
        assertTrue(list, list.contains("<a href=\"sub\">sub</a>"));
        assertTrue(list, list.contains("<a href=\"chart.sql\">chart.sql</a>"));
        assertFalse(list, list.contains("notes.txt"));
        // The icon path climbs three levels from /entrance/plot/src/ServletJobsIT/ to /entrance/,
        // where image/script.png is served.
        assertTrue(list, list.contains("<img src=\"../../../image/script.png\"/>"));
        assertEquals("image/png", get("/entrance/image/script.png").getContentType());
        assertEquals("image/png", get("/entrance/image/directory.png").getContentType());

        String page = text(get("/entrance/plot/src/ServletJobsIT/chart.sql"));
        // The script page wraps each token in a span whose class is its token type, here PLOT as
        // KEYWORD.
        assertTrue(page, page.contains("<span class=\"KEYWORD\">PLOT</span>"));
        assertTrue(page, page.contains("../../../sql.css"));
        assertEquals("text/css", get("/entrance/sql.css").getContentType());
    }

    @Test
    public void installServletWritesTheWar() throws Exception {
        JavaClient client = client();
        // A fresh folder stands in as the servlet container's directory, and the war must appear
        // in it as dralano.war.
        File webapps = tmp.newFolder("webapps");
        JMenuItem item = TestClient.onEdt(() -> menuItem(client, "X", "Install servlet"));
        TestClient.later(item::doClick);
        EntranceDialog dlg = TestClient.waitFor(EntranceDialog.class);
        TestClient.onEdt(() -> {
            JPanel container = TestClient.find(dlg, JPanel.class, p -> p.getBorder() instanceof TitledBorder
                    && ((TitledBorder) p.getBorder()).getTitle().equals("Servlet Container"));
            // The first text field inside the Servlet Container panel takes the webapps path, and
            // the first check box in the dialog is ticked.
            TestClient.find(container, JTextField.class, t -> true).setText(webapps.getPath());
            TestClient.find(dlg, JCheckBox.class, c -> true).setSelected(true);
            TestClient.find(dlg, AbstractButton.class, b -> "Configure and Install".equals(b.getText())).doClick();
            return null;
        });
        List<String> names = new ArrayList<String>();
        String webXml;
        try (ZipFile war = new ZipFile(new File(webapps, "dralano.war"))) {
            for (ZipEntry e : Collections.list(war.entries())) names.add(e.getName());
            // web.xml is read as UTF-8 so its servlet class and settings can be checked as text.
            webXml = new String(war.getInputStream(war.getEntry("WEB-INF/web.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(names.toString(), names.contains("WEB-INF/lib/entrance.jar"));
        assertTrue(names.toString(), names.contains("WEB-INF/lib/mysql-connector-java-5.1.47.jar"));
        assertTrue(names.toString(), names.containsAll(List.of("WEB-INF/web.xml", "image/directory.png", "image/script.png", "index.html")));
        assertTrue(webXml, webXml.contains("com.dralano.server.EntranceServlet"));
        // No "[**" may remain in web.xml, and some param-value must be true.
        assertFalse(webXml, webXml.contains("[**"));
        assertTrue(webXml, webXml.contains("<param-value>true</param-value>"));
    }

    @Test
    public void chartLinkOfAScriptOpensInTheBrowser() throws Exception {
        JavaClient client = client();
        File folder = tmp.newFolder("linked");
        new File(folder, "sub").mkdir();
        write(new File(folder, "sub/chart.sql"), "SELECT 1;\n");
        File opened = new File(tmp.getRoot(), "opened.txt");
        File browser = new File(tmp.getRoot(), "browser.sh");
        write(browser, "#!/bin/sh\necho \"$1\" > " + opened.getPath() + "\n");
        browser.setExecutable(true);
        client.setBrowserString(browser.getPath());

        JMenuItem item = TestClient.onEdt(() -> {
            client.getTreePanel().addFileFolder(folder.getPath());
            JTree tree = client.getTreePanel().getTree();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // The test takes the root's last child as the added folder; its first child is sub,
            // and sub's first child is chart.sql.
            DefaultMutableTreeNode sub = (DefaultMutableTreeNode) root.getLastChild().getChildAt(0);
            TreePath path = new TreePath(((DefaultMutableTreeNode) sub.getFirstChild()).getPath());
            tree.expandPath(path.getParentPath());
            tree.setSelectionPath(path);
            Rectangle row = tree.getPathBounds(path);
            // A right-button press on the selected row, with the popup-trigger flag set, opens the
            // tree's context menu, whose showing items findItem then searches.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
            return findItem("Open EntranceServlet link...");
        });
        TestClient.later(item::doClick);
        CommonDialog dlg = TestClient.waitFor(CommonDialog.class);
        TestClient.onEdt(() -> {
            TestClient.find(dlg, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });
        // Polls up to 100 times at 100 ms, about ten seconds, until the script has written
        // something to the file.
        for (int i = 0; i < 100 && opened.length() == 0; i++) Thread.sleep(100);
        // The link names port 8080 and the path below the added folder, not the port of the test
        // server.
        assertEquals("http://localhost:8080/entrance/plot/src/sub/chart.sql?draw\n", new String(Files.readAllBytes(opened.toPath())));
    }

    /**
     * Started once by client() and kept for the rest of the class, so both GUI tests drive the
     * same window.
     */
    private static JavaClient client;

    private static JavaClient client() throws Exception {
        // The client gets its own home folder inside the class's temporary folder.
        if (client == null) client = TestClient.start(tmp.newFolder("home"));
        return client;
    }

    private static JMenuItem menuItem(JavaClient client, String menu, String text) {
        for (int i = 0; i < client.getJMenuBar().getMenuCount(); i++) {
            JMenu m = client.getJMenuBar().getMenu(i);
            // Menu texts are trimmed before comparing but item texts must match exactly; getItem
            // gives null for separators, which are skipped.
            if (m != null && menu.equals(m.getText().trim())) {
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) return m.getItem(j);
                }
            }
        }
        throw new AssertionError("no " + menu + " > " + text);
    }

    private static JMenuItem findItem(String text) {
        for (Window w : Window.getWindows()) {
            // Only a showing item counts, so an item with the same text that is not on the open
            // popup is not picked.
            JMenuItem item = TestClient.find(w, JMenuItem.class, m -> text.equals(m.getText()) && m.isShowing());
            if (item != null) return item;
        }
        throw new AssertionError("no popup item " + text);
    }

    private static HttpURLConnection get(String path) throws Exception {
        // The connection is opened but not yet sent; callers trigger the request by reading the
        // status, type or body.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    private static String text(HttpURLConnection http) throws Exception {
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
