/*
 * Runs the program's start paths end to end against the jars already built in target. The first
 * test opens the main window in this JVM through TestClient, with user.home in a temporary folder.
 * The command-line tests instead start a separate headless JVM on entrance.jar and read the exit
 * code and the PNG it writes. They seed their tables over JDBC with TestClient.connect before that
 * child process reads them. The edition check loads the application classes in a new class loader
 * over the chosen jars, so only those jars decide the answer.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.editor.EditorApplication;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JMenuBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's starts, run against the packaged jars as a user runs them.
 */
public class StartIT {
    /**
     * The same URL that TestClient.connect uses, so the tables seeded here and the -url argument
     * of the child process name the same database.
     */
    static final String URL = TestClient.URL;
    /**
     * Resolved against the working directory, so the jars must already be packaged there before
     * these tests run.
     */
    static final File TARGET = new File("target");

    /**
     * A new folder for each test, used as user.home both by the window started in this JVM and by
     * each child process.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void communityWindowOpensWithItsMenus() throws Exception {
        // start sets the user.home property of this JVM to the new, empty folder, so this is a
        // first run and the file checks below read that same home.
        final JavaClient shown = TestClient.start(tmp.newFolder("home"));
        final List<String> menus = TestClient.onEdt(() -> {
            List<String> names = new ArrayList<String>();
            JMenuBar bar = shown.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) names.add(bar.getMenu(i).getText().trim());
            return names;
        });
        // containsAll lets the bar hold more menus than these, and the list itself is the failure
        // message.
        assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Edit", "Database", "Tools", "Charts", "X")));
        assertTrue("the first run made the settings folder", new File(System.getProperty("user.home"), ".entrance/xmenu.menu").exists());
        assertTrue(new File(System.getProperty("user.home"), ".entrance/samples/plot_sample.sql").exists());

        // the Welcome tab of the first start, and a click on its first link
        JEditorPane page = TestClient.onEdt(() -> ((WelcomePane) shown.getTabbedPane().getSelectedComponent()).getEditor());
        // Polls up to 100 times at 100 ms, about ten seconds, until the welcome page shows its
        // text, since the link can only be found once the text is there.
        for (int i = 0; i < 100 && !TestClient.onEdt(() -> page.getText().contains("sample table")); i++) Thread.sleep(100);
        TestClient.onEdt(() -> {
            String text = page.getDocument().getText(0, page.getDocument().getLength());
            // Two characters into the link text, so the rectangle lies inside the link rather than
            // on its edge; the click goes to its left side at half its height.
            Rectangle link = page.modelToView(text.indexOf("Open the script") + 2);
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, link.x, link.y + link.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // Waits up to about ten seconds for the click to make a query tab the selected one.
        for (int i = 0; i < 100 && !(TestClient.onEdt(shown::getSelected) instanceof QueryPane); i++) Thread.sleep(100);
        assertTrue(((QueryPane) shown.getSelected()).getSqlString().contains("CREATE TABLE test.sample_sales"));
    }

    @Test
    public void editionFollowsTheClassPath() throws Exception {
        assertFalse(isIdeEdition(new File(TARGET, "entrance.jar")));
        // entrance.jar alone gives the plain edition, and adding entrance-ide.jar to the same
        // class path switches it on.
        assertTrue(isIdeEdition(new File(TARGET, "entrance.jar"), new File(TARGET, "entrance-ide.jar")));
    }

    private static boolean isIdeEdition(File... jars) throws Exception {
        URL[] urls = new URL[jars.length];
        for (int i = 0; i < jars.length; i++) urls[i] = jars[i].toURI().toURL();
        // With the platform loader as parent, the application classes come only from the listed
        // jars and not from the test class path; the loader is closed when the check ends.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Class<?> app = loader.loadClass(EditorApplication.class.getName());
            Object application = Proxy.newProxyInstance(loader, new Class<?>[] {app},
                    (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
            Class<?> style = loader.loadClass(SharedSourceStyle.class.getName());
            // Reflection is needed because the classes in this loader differ from the test's own
            // copies; the test's class literals supply only their names.
            Object manager = loader.loadClass(EditorManager.class.getName()).getConstructor(app, style)
                    .newInstance(application, style.getConstructor(Font.class).newInstance(new Font("Monospaced", Font.PLAIN, 12)));
            return (Boolean) manager.getClass().getMethod("isIdeEdition").invoke(manager);
        }
    }

    @Test
    public void commandLinePlotDrawsThePngAskedFor() throws Exception {
        try (Connection con = TestClient.connect();
             Statement st = con.createStatement()) {
            // Dropping first lets the create succeed when an earlier run left the table behind.
            st.execute("drop table if exists start_it_plot");
            st.execute("create table start_it_plot(x int, y int)");
            st.execute("insert into start_it_plot values (1, 2), (2, 4), (3, 3)");
        }
        File script = tmp.newFile("plot.sql");
        Files.write(script.toPath(), "PLOT LINECHART y SELECT x, y FROM start_it_plot;\n".getBytes());
        File png = new File(tmp.getRoot(), "out.png");
        // Exit code 0 and a PNG of exactly the -w and -h size, 320 by 200.
        assertEquals(0, entrance("-o", png.getPath(), "-url", URL, "-u", "root", "-w", "320", "-h", "200", script.getPath()));
        BufferedImage image = ImageIO.read(png);
        assertEquals(320, image.getWidth());
        assertEquals(200, image.getHeight());

        Files.write(script.toPath(), "PLOT LINECHART y SELECT x, y FROM no_such_table_here;\n".getBytes());
        // A query on a missing table must make the process end with a non-zero exit code.
        assertNotEquals(0, entrance("-o", png.getPath(), "-url", URL, "-u", "root", script.getPath()));
    }

    @Test
    public void commandLinePlotTakesTheSecondSavedConnectionAndRunsStatementsAfterAComment() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists start_it_comment");
        }
        // The settings folder under the temporary root, which entrance passes to the child as
        // user.home.
        File sys = new File(tmp.getRoot(), ".entrance");
        sys.mkdirs();
        // Two saved connections; the first host is in the reserved .invalid domain and cannot
        // resolve, so the run can only pass if -c second picks the second connection by its
        // display text.
        Files.write(new File(sys, "entrance.tree").toPath(), ("<tree>\n" + host("first", "first.invalid") + host("second", "127.0.0.1") + "</tree>\n").getBytes());
        File script = tmp.newFile("commented.sql");
        Files.write(script.toPath(), ("-- make the table\nDROP TABLE IF EXISTS start_it_comment;\nCREATE TABLE start_it_comment(x int, y int);\n"
                + "INSERT INTO start_it_comment VALUES (1, 2), (2, 5);\nPLOT LINECHART y SELECT x, y FROM start_it_comment;\n").getBytes());
        File png = new File(tmp.getRoot(), "second.png");
        assertEquals(0, entrance("-o", png.getPath(), "-c", "second", script.getPath()));
        // The script's own DROP TABLE IF EXISTS lets a second run on the same table also exit with
        // 0.
        assertEquals("run again", 0, entrance("-o", png.getPath(), "-c", "second", script.getPath()));
        // No -w was given, so 600 is the width expected by default.
        assertEquals(600, ImageIO.read(png).getWidth());
    }

    /**
     * One host element of entrance.tree for a root login on port 3306 to database test, with an
     * empty password and remember set.
     */
    private static String host(String name, String host) {
        return "  <host>\n    <connection displayText=\"" + name + "\" host=\"" + host + "\" database=\"test\" user=\"root\" password=\"\" "
                + "remember=\"true\" port=\"3306\" options=\"?useSSL=false\"/>\n  </host>\n";
    }

    /**
     * A separate JVM, so the jar's main runs as it does from a shell; inheritIO sends its output
     * to the test's console.
     */
    private int entrance(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("java", "-Djava.awt.headless=true",
                "-Duser.home=" + tmp.getRoot(), "-jar", new File(TARGET, "entrance.jar").getPath()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).inheritIO().start();
        // Fails the test if the process is still running after 60 seconds; exitValue is only read
        // once it has ended.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }
}
