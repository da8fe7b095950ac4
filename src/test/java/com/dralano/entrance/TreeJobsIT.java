/*
 * Drives the desktop client as a user would, through its tree, menus, popups, dialogs and welcome
 * page, and checks the files it writes under the home folder's .entrance settings folder. Most
 * tests start the client in this JVM with TestClient.start on a fresh temporary home folder. Tests
 * about what happens at exit instead launch a second JVM running UserExits, which performs
 * name=value steps, clicks File > Exit and answers the exit dialogs. The parent only sees that
 * child's exit code and the files it left behind. Swing work goes through TestClient.onEdt; clicks
 * that open a modal dialog go through TestClient.later, so the test thread stays free to find and
 * answer the dialog with answer.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.ImportDlg2;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.PreferencesDlg;
import com.dralano.entrance.dialogs.YesNoDlg;
import com.dralano.entrance.dialogs.YesNoStopDlg;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tree, files and folders, settings and session, first run, welcome page: the jobs as a user
 * does them in the community window.
 */
public class TreeJobsIT {
    /**
     * A fresh temporary folder for each test, so each run starts with its own home and settings
     * folder instead of sharing the user's real one.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposes every open window after each test, so frames and dialogs left by one test are not
     * found by the next test's waitFor or find.
     */
    @After
    public void closeWindows() throws Exception {
        TestClient.onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }

    @Test
    public void firstRunMakesTheSettingsFolderAndShowsItsNodes() throws Exception {
        // The home folder starts empty, so starting the client here is its first run and must
        // create the settings folder itself.
        File home = tmp.newFolder("home");
        JavaClient client = TestClient.start(home);
        File sys = new File(home, ".entrance");
        for (String name : new String[] {"entrance.tree", "xmenu.menu", "helpmenu.menu", "sql"}) {
            assertTrue(name, new File(sys, name).exists());
        }
        String tree = read(new File(sys, "entrance.tree"));
        // The new tree file must describe the default localhost host and a folder displayed as
        // samples.
        assertTrue(tree, tree.contains("host=\"localhost\"") && tree.contains("<display value=\"samples\"/>"));
        // rows lists only the rows the tree shows, so this also checks that the first run shows
        // exactly three top-level nodes in this order and nothing expanded below them.
        assertEquals("[localhost, sql, samples]", rows(client).toString());
    }

    @Test
    public void addTopLevelFolderShowsItAndKeepsItInTheSettings() throws Exception {
        File home = tmp.newFolder("home");
        File dir = tmp.newFolder("scripts");
        write(new File(dir, "a.sql"), "select 1;");
        JavaClient client = TestClient.start(home);
        // The menu item opens a modal file chooser, so the click is scheduled with later and the
        // chooser is found from the test thread.
        TestClient.later(() -> menuItem(client, "File", "Add top level folder...").doClick());
        // The chooser is the first JFileChooser inside the first JDialog that waitFor returns.
        JFileChooser chooser = TestClient.find(TestClient.waitFor(JDialog.class), JFileChooser.class, c -> true);
        TestClient.onEdt(() -> {
            chooser.setSelectedFile(dir);
            chooser.approveSelection();
            return null;
        });
        TreePath a = path(client, "scripts", "a.sql");
        assertNotNull(a);
        // The folder is written to the tree file under its canonical path, not under the path the
        // chooser was given.
        assertTrue(read(new File(home, ".entrance/entrance.tree")).contains("<path value=\"" + dir.getCanonicalPath() + "\"/>"));
    }

    @Test
    public void folderNodesOpenEachKindOfFile() throws Exception {
        File home = tmp.newFolder("home");
        JavaClient client = TestClient.start(home);
        File sql = new File(home, ".entrance/sql");
        write(new File(sql, "a.sql"), "select 2;");
        write(new File(sql, "b.csv"), "x,y\n1,2\n");
        write(new File(sql, "c.txt"), "plain words");
        write(new File(sql, "d.html"), "<html><body>page</body></html>");
        write(new File(sql, "e.dat"), "??");
        // The files were written after the client started, so the folder node only lists them once
        // it has been refreshed.
        refreshFolder(client, "sql");

        open(client, path(client, "sql", "a.sql"));
        assertEquals("select 2;", TestClient.onEdt(() -> ((QueryPane) client.getSelected()).getSqlPane().getText()).trim());
        open(client, path(client, "sql", "c.txt"));
        assertEquals("plain words", TestClient.onEdt(() -> ((TextPane) client.getSelected()).getEditor().getText()).trim());
        open(client, path(client, "sql", "d.html"));
        assertTrue(TestClient.onEdt(() -> client.getSelected() instanceof HTMLPane));
        TreePath csv = path(client, "sql", "b.csv");
        // Opening a .csv shows the modal import dialog, so Enter is pressed through later; calling
        // enter inside onEdt would block until that dialog closed.
        TestClient.later(() -> enter(client, csv));
        ImportDlg2 importDlg = TestClient.waitFor(ImportDlg2.class);
        TestClient.onEdt(() -> { importDlg.dispose(); return null; });
        // The popup's open-as-text item opens the same .csv in a CSVPane instead of the import
        // dialog.
        popup(client, path(client, "sql", "b.csv"), "Open \"b.csv\" as text");
        assertTrue(TestClient.onEdt(() -> client.getSelected() instanceof CSVPane));
        // A file with an extension that has no pane of its own still gets Copy path, which puts
        // its absolute path on the system clipboard.
        popup(client, path(client, "sql", "e.dat"), "Copy path");
        assertEquals(new File(sql, "e.dat").getAbsolutePath(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void folderActionsChangeTheFolderAndTheTree() throws Exception {
        File home = tmp.newFolder("home");
        JavaClient client = TestClient.start(home);
        File sql = new File(home, ".entrance/sql");

        // New subdirectory asks for the name in a modal one-line dialog, so the item is clicked
        // later and the dialog is answered with sub.
        popupLater(client, path(client, "sql"), "New subdirectory...");
        answer(OneLinerDlg2.class, "sub", "OK");
        assertTrue(new File(sql, "sub").isDirectory());
        assertNotNull(path(client, "sql", "sub"));

        write(new File(sql, "sub/n.sql"), "select 3;");
        // The file was written behind the client's back, so the subfolder node needs Refresh
        // before n.sql appears under it.
        popup(client, path(client, "sql", "sub"), "Refresh");
        assertNotNull(path(client, "sql", "sub", "n.sql"));

        int tabs = TestClient.onEdt(() -> client.getTabbedPane().getTabCount());
        // New script opens exactly one new tab; the count is taken just before so earlier tabs do
        // not matter.
        popup(client, path(client, "sql"), "New script...");
        assertEquals(tabs + 1, (int) TestClient.onEdt(() -> client.getTabbedPane().getTabCount()));

        popupLater(client, path(client, "sql", "sub"), "Delete...");
        // The confirmation dialog has no text field, so no input is typed before Yes.
        answer(AreYouSureDlg.class, null, "Yes");
        assertFalse(new File(sql, "sub").exists());
        assertEquals(null, path(client, "sql", "sub"));

        File outside = tmp.newFile("dropped.sql");
        TreePath folder = path(client, "sql");
        TestClient.onEdt(() -> {
            // a file dragged from the desktop and dropped on the folder, as the drag-over left it selected
            EntranceTree tree = client.getTreePanel().getTree();
            // Selection changes are enabled before the tree's selection is set from code, as every
            // helper here does before selecting a path.
            tree.setSelectionChangesAllowed(true);
            tree.setSelectionPath(folder);
            DropTarget target = tree.getDropTarget();
            Transferable files = new Transferable() {
                public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
                public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
                public Object getTransferData(DataFlavor f) { return Arrays.asList(outside); }
            };
            // drop is called on the tree's own DropTarget, with an event whose getTransferable and
            // isDataFlavorSupported are overridden to hand over the one-file list above.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
                public Transferable getTransferable() { return files; }
                public boolean isDataFlavorSupported(DataFlavor f) { return files.isDataFlavorSupported(f); }
            });
            return null;
        });
        // The drop copies: the file stays where it was and a copy with the same name appears in
        // the selected folder.
        assertTrue(outside.exists() && new File(sql, "dropped.sql").exists());
        assertNotNull(path(client, "sql", "dropped.sql"));

        // Remove from tree takes a top-level node off the tree; the check only looks at the shown
        // rows.
        popup(client, path(client, "samples"), "Remove from tree");
        assertFalse(rows(client).contains("samples"));
    }

    @Test
    public void scriptNodeActions() throws Exception {
        File home = tmp.newFolder("home");
        JavaClient client = TestClient.start(home);
        File sql = new File(home, ".entrance/sql");
        write(new File(sql, "q.sql"), "select 4;");
        refreshFolder(client, "sql");

        popup(client, path(client, "sql", "q.sql"), "Open file \"q.sql\"");
        // The tab's title is the file name without its .sql extension.
        assertEquals("q", TestClient.onEdt(() -> client.getTabbedPane().getTitleAt(client.getTabbedPane().getSelectedIndex())));

        popupLater(client, path(client, "sql", "q.sql"), "Duplicate...");
        // Accepting the duplicate dialog with its proposed name writes the copy as q_dup.sql with
        // the same text.
        answer(OneLinerDlg2.class, null, "OK");
        assertEquals("select 4;", read(new File(sql, "q_dup.sql")));
        assertNotNull(path(client, "sql", "q_dup.sql"));

        popupLater(client, path(client, "sql", "q.sql"), "Rename...");
        // The rename dialog's field is replaced with r.sql; the tab already open on q.sql must
        // follow and be titled r.
        answer(OneLinerDlg2.class, "r.sql", "OK");
        assertTrue(new File(sql, "r.sql").exists());
        assertEquals("r", TestClient.onEdt(() -> client.getTabbedPane().getTitleAt(client.getTabbedPane().getSelectedIndex())));
        assertNotNull(path(client, "sql", "r.sql"));

        popup(client, path(client, "sql", "r.sql"), "Copy path");
        assertEquals(new File(sql, "r.sql").getAbsolutePath(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        // Deleting a script asks twice, first in a YesNoDlg and then in a YesNoStopDlg; both are
        // answered Yes before the file and its node are gone.
        popupLater(client, path(client, "sql", "q_dup.sql"), "Delete \"q_dup.sql\"");
        answer(YesNoDlg.class, null, "Yes");
        answer(YesNoStopDlg.class, null, "Yes");
        assertFalse(new File(sql, "q_dup.sql").exists());
        assertEquals(null, path(client, "sql", "q_dup.sql"));
    }

    @Test
    public void sessionIsSavedAtExitAndRestoredAtStart() throws Exception {
        File home = tmp.newFolder("home");
        File sys = new File(home, ".entrance");
        File scripts = tmp.newFolder("scripts");
        File q = new File(scripts, "kept.sql");
        write(q, "select 5;");
        File page = new File(scripts, "page.html");
        write(page, "<html><body>a page</body></html>");
        // a first run that adds a folder and opens a script and a page, then exits keeping passwords
        assertEquals(0, userExits(home, "folder=" + scripts, "script=" + q, "page=" + page, "warning=Yes, save them"));
        String tabsFile = read(new File(sys, "opentabs.txt"));
        // Each open tab is written as a line of tab-separated fields: the pane kind, then the
        // script's canonical path followed by more fields, or the page's URL.
        assertTrue(tabsFile, tabsFile.contains("query\t" + q.getCanonicalPath() + "\t") && tabsFile.contains("htmlpane\t" + page.toURI().toURL()));
        assertTrue(read(new File(sys, "recentfiles.txt")).contains(q.getCanonicalPath()));
        // The key put by the child run is written to persisted.properties at exit.
        assertTrue(read(new File(sys, "persisted.properties")).contains("kept=by a tool"));

        // The second start in this JVM must restore the added folder, both tabs and the persisted
        // key from those files.
        JavaClient client = TestClient.start(home);
        assertTrue(rows(client).contains("scripts"));
        List<String> tabs = titles(client);
        assertTrue(tabs.toString(), tabs.contains("kept") && tabs.contains("page"));
        assertEquals("by a tool", client.getPersistence().get("kept", null));
        TestClient.onEdt(() -> {
            JMenu file = menu(client, "File");
            file.setSelected(true); // opening the File menu fills "Recent scripts"
            file.setSelected(false);
            return null;
        });
        // menuItem searches submenus too, so the recent script is found whether it sits in the
        // File menu itself or in a submenu of it.
        assertNotNull(menuItem(client, "File", "kept.sql"));
    }

    @Test
    public void exitWarnsAboutRememberedPasswordsAndAsksAboutUnsavedScripts() throws Exception {
        File home = tmp.newFolder("home");
        File q = tmp.newFile("edited.sql");
        write(q, "select 6;");
        // "No, do not save them" forgets the password; "No" leaves the edited script as it was
        assertEquals(0, userExits(home, "script=" + q, "edit= -- edited", "warning=No, do not save them", "unsaved=No"));
        assertEquals("select 6;", read(q));
        String tree = read(new File(home, ".entrance/entrance.tree"));
        assertTrue(tree, tree.contains("remember=\"false\""));
        // "Yes" saves the edited script before the program ends
        assertEquals(0, userExits(home, "script=" + q, "edit= -- edited", "unsaved=Yes"));
        // The edit is appended to the trimmed text, so select 6; plus " -- edited" gives the saved
        // line.
        assertEquals("select 6; -- edited", read(q).trim());
    }

    @Test
    public void phpPaneRunsItsScriptWithPhpFromThePath() throws Exception {
        // php stands in here for the interpreter: it prints what the script echoes
        File bin = tmp.newFolder("bin");
        // Written into a folder that is put first on the child's PATH, so the client finds this
        // php before any other.
        File php = new File(bin, "php");
        // The shell script prints, for each line of the file it is given that begins with an echo
        // of a quoted string, that string; for example the line echoing "hi" prints hi.
        write(php, "#!/bin/sh\nsed -n 's/^<?php echo \"\\(.*\\)\";.*/\\1/p' \"$1\"\n");
        php.setExecutable(true);
        // The first run checks the default expected output, hi from php; the second gives two echo
        // lines and expects their output joined with a newline.
        assertEquals(0, userExits(bin + File.pathSeparator + System.getenv("PATH"), tmp.newFolder("home"),
                "php=<?php echo \"hi from php\";", "warning=Yes, save them"));
        // each line of its output stays a line
        assertEquals(0, userExits(bin + File.pathSeparator + System.getenv("PATH"), tmp.newFolder("home2"),
                "php=<?php echo \"hi\";\n<?php echo \"from php\";", "phpout=hi\nfrom php", "warning=Yes, save them"));
    }

    @Test
    public void preferencesApplyToOpenScriptsAndAreKept() throws Exception {
        File home = tmp.newFolder("home");
        File q = tmp.newFile("styled.sql");
        write(q, "select 7;");
        // The child opens the script, sets the SQL font size to 24 in Preferences, checks the open
        // script took it, and exits.
        assertEquals(0, userExits(home, "script=" + q, "size=24", "warning=Yes, save them"));
        // The size is stored as the middle field of a comma-separated font value, in the same form
        // as the sqlfont setting read in settingsSectionsAreReadAtStartAndWrittenBack.
        assertTrue(read(new File(home, ".entrance/entrance.tree")).contains(",24,"));
        JavaClient client = TestClient.start(home);
        // The restored script sits at tab index 0 and must come back with the saved size.
        assertEquals(24, (int) TestClient.onEdt(() -> ((QueryPane) client.getTabbedPane().getComponentAt(0)).getSqlPane().getFont().getSize()));
        // Cancel takes back the size that the dialog previewed on the script
        TestClient.later(() -> {
            client.getTabbedPane().setSelectedIndex(0);
            menuItem(client, "Edit", "Preferences...").doClick();
        });
        PreferencesDlg prefs = TestClient.waitFor(PreferencesDlg.class);
        TestClient.onEdt(() -> {
            // Picking 36 previews the size on the open script before the dialog closes; Cancel
            // must put back 24.
            pickSqlSize(prefs, "36");
            TestClient.find(prefs, JButton.class, b -> b.getText().equals("Cancel")).doClick();
            return null;
        });
        assertEquals(24, (int) TestClient.onEdt(() -> ((QueryPane) client.getTabbedPane().getComponentAt(0)).getSqlPane().getFont().getSize()));
    }

    /**
     * Selects a size in the SQL tab of the preferences dialog. The size combo box is told apart
     * from others in that tab by having "72" among its entries; the size is passed as a string and
     * set as the selected item, so it must match the form the combo box holds.
     */
    static void pickSqlSize(PreferencesDlg prefs, String size) {
        JTabbedPane tabs = TestClient.find(prefs, JTabbedPane.class, t -> true);
        Container sqlTab = (Container) tabs.getComponentAt(tabs.indexOfTab("SQL"));
        TestClient.find(sqlTab, JComboBox.class, c -> ((DefaultComboBoxModel) c.getModel()).getIndexOf("72") >= 0).setSelectedItem(size);
    }

    /**
     * Runs the program in its own JVM as a user does, with steps given as name=value: folder (add
     * it to the tree), script (open it), edit (type into it), page (open it), size (SQL font size
     * set in Preferences), warning and unsaved (the answers at exit). Returns the exit code.
     */
    private int userExits(File home, String... steps) throws Exception {
        // Runs the child with this process's own PATH.
        return userExits(System.getenv("PATH"), home, steps);
    }

    private int userExits(String path, File home, String... steps) throws Exception {
        // The child JVM gets this test's class path, its user.home set to the given home,
        // UserExits as the main class and the home path as its first argument, followed by the
        // steps.
        List<String> command = new ArrayList<String>(Arrays.asList("java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), UserExits.class.getName(), home.getPath()));
        command.addAll(Arrays.asList(steps));
        // inheritIO sends the child's output, including any stack trace it prints, to this test's
        // output.
        ProcessBuilder pb = new ProcessBuilder(command).inheritIO();
        // Only PATH is replaced; the rest of the environment is inherited, which lets the php test
        // put its own folder first.
        pb.environment().put("PATH", path);
        Process p = pb.start();
        // The child gets at most 60 seconds; a child that has not ended by then fails the
        // assertion instead of hanging the test.
        assertTrue(p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        return p.exitValue();
    }

    /**
     * Main class of the child JVM. Exit codes: 0 comes from the client ending itself after Exit, 2
     * from any exception or error, 3 when the client is still running 20 seconds after Exit, 4
     * when the new font size did not reach the open script and 5 when the PHP output differs from
     * the expected text.
     */
    public static class UserExits {
        public static void main(String[] a) {
            try {
                run(a);
            } catch (Throwable t) {
                // Any failure, assertion errors included, prints its trace and ends the child with
                // code 2, so the parent sees a code other than 0 instead of waiting for the
                // timeout.
                t.printStackTrace();
                System.exit(2);
            }
        }

        static void run(String[] a) throws Exception {
            java.util.Map<String, String> step = new java.util.HashMap<String, String>();
            // Argument 0 is the home path, so steps start at index 1; each is split at its first
            // '=', so a value may itself contain '='. A repeated name keeps its last value, and an
            // argument with no '=' throws and ends the child with code 2.
            for (int i = 1; i < a.length; i++) step.put(a[i].substring(0, a[i].indexOf('=')), a[i].substring(a[i].indexOf('=') + 1));
            JavaClient client = TestClient.start(new File(a[0]));
            QueryPane qp = TestClient.onEdt(() -> {
                // Without a script step the whole block is skipped, so folder, page, edit and the
                // persisted key only take effect together with a script, and qp stays null.
                if (!step.containsKey("script")) return null;
                if (step.containsKey("folder")) client.getTreePanel().addFileFolder(step.get("folder"));
                if (step.containsKey("page")) client.openHTMLPane(new File(step.get("page")).toURI().toURL());
                QueryPane pane = client.openQueryPane(new File(step.get("script")));
                // The edit text is appended to the script's trimmed text, leaving the file on disk
                // unchanged until the client saves it.
                if (step.containsKey("edit")) pane.getSqlPane().setText(pane.getSqlPane().getText().trim() + step.get("edit"));
                // Stored so the parent can check that persisted settings are written at exit and
                // read back at the next start.
                client.getPersistence().put("kept", "by a tool");
                return pane;
            });
            if (step.containsKey("size")) {
                TestClient.later(() -> menuItem(client, "Edit", "Preferences...").doClick());
                PreferencesDlg prefs = TestClient.waitFor(PreferencesDlg.class);
                TestClient.onEdt(() -> {
                    pickSqlSize(prefs, step.get("size"));
                    TestClient.find(prefs, JButton.class, b -> b.getText().equals("Ok")).doClick();
                    return null;
                });
                // Read after Ok has been clicked, to check the new size was applied to the script
                // already open and not only kept for later.
                int applied = TestClient.onEdt(() -> qp.getSqlPane().getFont().getSize());
                if (applied != Integer.parseInt(step.get("size"))) System.exit(4); // not applied to the open script
            }
            if (step.containsKey("php")) {
                // nothing in the menus starts a PHP pane: newPHPAction is the entry the code keeps
                String out = TestClient.onEdt(() -> {
                    client.newPHPAction();
                    PHPPane php = (PHPPane) client.getSelected();
                    ((javax.swing.JEditorPane) ((javax.swing.JScrollPane) php.getComponentAt(0)).getViewport().getView()).setText(step.get("php"));
                    client.runAction();
                    // runAction is called on the event thread, and the output is read from the
                    // first JTextArea inside the pane once that call has returned.
                    return TestClient.find(php, javax.swing.JTextArea.class, t -> true).getText();
                });
                if (!out.equals(step.getOrDefault("phpout", "hi from php"))) System.exit(5);
            }
            // Exit is clicked later because it may show modal dialogs that the lines below answer
            // from this thread.
            TestClient.later(() -> menuItem(client, "File", "Exit").doClick());
            // answer waits for the dialog, so a step given for a dialog that never appears fails
            // the child instead of being skipped.
            if (step.containsKey("warning")) answer(com.dralano.entrance.dialogs.DontShowThisAgainDlg.class, null, step.get("warning"));
            if (step.containsKey("unsaved")) answer(YesNoDlg.class, null, step.get("unsaved"));
            // When Exit ends the JVM, execution never gets past this sleep; the 20 seconds stay
            // well under the parent's 60-second limit.
            Thread.sleep(20000);
            System.exit(3); // the program did not end
        }
    }

    @Test
    public void welcomePageLinksOpenScriptsImportsToolsAndTheBrowser() throws Exception {
        File home = tmp.newFolder("home");
        TestClient.start(home);
        // The first start creates the settings folder; its windows are closed before the test
        // writes files into that folder and starts again.
        closeWindows();
        File sys = new File(home, ".entrance");
        write(new File(sys, "sql/w.sql"), "select 8;");
        write(new File(sys, "sql/w.csv"), "a,b\n1,2\n");
        write(new File(sys, "mypage.html"), "<html><body>welcome</body></html>");
        File opened = new File(tmp.getRoot(), "opened.txt");
        File browser = new File(tmp.getRoot(), "browser.sh");
        // A shell script used as the browser command; it writes its first argument, the URL it was
        // asked to open, to opened.txt.
        write(browser, "#!/bin/sh\necho \"$1\" > " + opened + "\n");
        browser.setExecutable(true);

        JavaClient client = TestClient.start(home);
        WelcomePane welcome = TestClient.onEdt(() -> (WelcomePane) client.getSelected());
        client.setBrowserString(browser.getPath());
        // The sql: link's path is resolved against the settings folder, where w.sql was written.
        link(welcome, "sql:sql/w.sql");
        assertEquals("select 8;", TestClient.onEdt(() -> ((QueryPane) client.getSelected()).getSqlPane().getText()).trim());
        // The import link shows the modal import dialog, so it is fired through later.
        TestClient.later(() -> fire(welcome, "import:sql/w.csv"));
        ImportDlg2 importDlg = TestClient.waitFor(ImportDlg2.class);
        TestClient.onEdt(() -> { importDlg.dispose(); return null; });
        // Naming a class that is not an EntranceTool shows a message dialog saying so instead of
        // opening a tool.
        TestClient.later(() -> fire(welcome, "tool:java.lang.String"));
        com.dralano.entrance.dialogs.MessageDlg2 notATool = TestClient.waitFor(com.dralano.entrance.dialogs.MessageDlg2.class);
        assertTrue(TestClient.find(notATool, javax.swing.JLabel.class, l -> l.getText().contains("is not an EntranceTool")) != null);
        TestClient.onEdt(() -> { notATool.dispose(); return null; });
        link(welcome, "browse:http://127.0.0.1:9/page.html");
        // The browser runs as a separate process, so the test polls for its output file for up to
        // 50 × 100 ms = 5 seconds.
        for (int i = 0; i < 50 && !opened.exists(); i++) Thread.sleep(100);
        assertEquals("http://127.0.0.1:9/page.html", read(opened).trim());
    }

    @Test
    public void textFilesOpenInTextTabsOnce() throws Exception {
        File home = tmp.newFolder("home");
        JavaClient client = TestClient.start(home);
        write(new File(home, ".entrance/sql/notes.txt"), "line one\nline two");
        refreshFolder(client, "sql");
        // The popup opens the text file in a tab first; Enter on the same node must then reuse
        // that tab, not add a second one.
        popup(client, path(client, "sql", "notes.txt"), "Open \"notes.txt\" in window");
        int tabs = TestClient.onEdt(() -> client.getTabbedPane().getTabCount());
        open(client, path(client, "sql", "notes.txt"));
        assertEquals(tabs, (int) TestClient.onEdt(() -> client.getTabbedPane().getTabCount()));
        assertEquals("notes", TestClient.onEdt(() -> client.getTabbedPane().getTitleAt(client.getTabbedPane().getSelectedIndex())));
        assertEquals("line one\nline two", TestClient.onEdt(() -> ((TextPane) client.getSelected()).getEditor().getText()).trim());
    }

    @Test
    public void statusBarAndTitleTellTheCurrentDatabase() throws Exception {
        JavaClient client = TestClient.start(tmp.newFolder("home"));
        // The window title is checked as an exact string right after start.
        assertEquals("Entrance - 1.7.4 - C", client.getTitle());
        TestClient.onEdt(() -> {
            menu(client, "View").setSelected(true); // opening the menu names its items by what they do
            menu(client, "View").setSelected(false);
            menuItem(client, "View", "Show Status Bar").doClick();
            return null;
        });
        // Connecting makes the status bar shown above name the database and host as the current
        // database.
        connect(client);
        assertNotNull(TestClient.find(client.getContentPane(), javax.swing.JLabel.class,
                l -> l.isShowing() && l.getText().contains("\"test\" on \"localhost\" is the current database")));
    }

    @Test
    public void settingsSectionsAreReadAtStartAndWrittenBack() throws Exception {
        File home = tmp.newFolder("home");
        File sys = new File(home, ".entrance");
        sys.mkdirs();
        File work = tmp.newFolder("work-dir");
        File pub = tmp.newFolder("pub");
        // The tree file holds a folder and a host inside tree, followed by property sections whose
        // entries are unclosed tags. The keywords value is read as red, green and blue parts and
        // the sqlfont value as name, size and style, as the asserts below show.
        write(new File(sys, "entrance.tree"), "<tree>\n  <folder>\n    <path value=\"" + work + "\"/>\n    <display value=\"work\"/>\n  </folder>\n"
                + "  <host>\n    <connection displayText=\"db1\" host=\"127.0.0.1\" database=\"test\" user=\"root\" password=\"\" remember=\"false\" port=\"3306\" options=\"\"/>\n  </host>\n</tree>\n"
                + "  <tableProperties>\n    <rowheight value=\"22\">\n    <drawverticalgrid value=\"false\">\n  </tableProperties>\n"
                + "  <sqlStyleProperties>\n    <keywords value=\"1,2,3\">\n  </sqlStyleProperties>\n"
                + "  <textProperties>\n     <sqlfont value=\"Monospaced,17,0\">\n  </textProperties>\n"
                + "  <publishProperties>\n    <publishFolderName value=\"" + pub + "\">\n  </publishProperties>\n"
                + "  <miscProperties>\n    <showwelcome value=\"false\">\n    <rowsToFetch value=\"77\">\n    <browserString value=\"mybrowser\">\n  </miscProperties>\n");
        JavaClient client = TestClient.start(home);
        // The folder row is labelled by its display value and the host row by its connection's
        // displayText.
        assertEquals("[work, db1]", rows(client).toString());
        assertEquals(22, client.getTableDefaults().getRowHeight());
        assertFalse(client.getTableDefaults().getShowVerticalLines());
        assertEquals(new java.awt.Color(1, 2, 3), client.getEditorStyle().getStyle(com.dralano.entrance.editor.document.TokenType.KEYWORD).getFontColor());
        assertEquals(17, client.getEditorStyle().getFont().getSize());
        assertEquals(pub.getPath(), client.getPublishFolderName());
        assertEquals(77, client.getRowsToFetch());
        assertEquals("mybrowser", client.getBrowserString());

        // adding a folder writes the settings out again
        TestClient.later(() -> menuItem(client, "File", "Add top level folder...").doClick());
        JFileChooser chooser = TestClient.find(TestClient.waitFor(JDialog.class), JFileChooser.class, c -> true);
        File more = tmp.newFolder("more");
        TestClient.onEdt(() -> {
            chooser.setSelectedFile(more);
            chooser.approveSelection();
            return null;
        });
        assertNotNull(path(client, "more"));
        String written = read(new File(sys, "entrance.tree"));
        for (String kept : new String[] {"<display value=\"work\"/>", "displayText=\"db1\"", "<display value=\"more\"/>", "<rowheight value=\"22\">",
                "<drawverticalgrid value=\"false\">", "<keywords value=\"1,2,3\">", "<sqlfont value=\"Monospaced,17,0\">",
                "<publishFolderName value=\"" + pub + "\">", "<showwelcome value=\"false\">", "<rowsToFetch value=\"77\">", "<browserString value=\"mybrowser\">"}) {
            assertTrue(kept + " in " + written, written.contains(kept));
        }
    }

    @Test
    public void sessionLinesReopenWhatTheyName() throws Exception {
        JavaClient client = TestClient.start(tmp.newFolder("home"));
        File q = tmp.newFile("s.sql");
        write(q, "select 9;");
        File page = tmp.newFile("p.html");
        write(page, "<html><body>p</body></html>");
        File tabs = tmp.newFile("opentabs.txt");
        write(tabs, "query\t" + q + "\t0\tfalse\t0\n"
                + "query\t" + new File(tmp.getRoot(), "missing.sql") + "\t0\tfalse\t0\n"
                + "table\tnohost:::test:::t\n"
                + "htmlpane\t" + page.toURI().toURL() + "\n"
                + "something else\n");
        // The session holds a script, a script file that does not exist, a table on an unknown
        // host, a page and a line of an unknown kind; only the script and the page become tabs,
        // next to the Welcome tab already open.
        assertFalse("no timed script, no warning", TestClient.onEdt(() -> client.openSession(tabs.getPath())));
        assertEquals("[Welcome, s, p]", titles(client).toString());

        // Overwrites the session with the same script, now with a timer value and true in its next
        // fields.
        write(tabs, "query\t" + q + "\t3000\ttrue\t0\n");
        // openSession returns true when a restored script runs on a timer; the script's tab is
        // reused rather than opened a second time, and that tab becomes refresh-only.
        assertTrue("a script that runs on a timer warns", TestClient.onEdt(() -> client.openSession(tabs.getPath())));
        assertEquals("[Welcome, s, p]", titles(client).toString());
        assertTrue(TestClient.onEdt(() -> ((QueryPane) client.getTabbedPane().getComponentAt(1)).isRefreshOnly()));
        // A session file that does not exist opens nothing and returns false.
        assertFalse(TestClient.onEdt(() -> client.openSession(new File(tmp.getRoot(), "none.txt").getPath())));
    }

    /**
     * Lists every tab's title in the main tabbed pane, read in one pass on the event thread.
     */
    static List<String> titles(JavaClient client) throws Exception {
        return TestClient.onEdt(() -> {
            List<String> t = new ArrayList<String>();
            for (int i = 0; i < client.getTabbedPane().getTabCount(); i++) t.add(client.getTabbedPane().getTitleAt(i));
            return t;
        });
    }

    /** Connects the first run's localhost host through the Database menu, with its empty password. */
    static void connect(JavaClient client) throws Exception {
        // Assumes the first run's tree, where localhost is a top-level node.
        TreePath host = path(client, "localhost");
        TestClient.onEdt(() -> {
            client.getTreePanel().getTree().setSelectionPath(host);
            return null;
        });
        // Connect is clicked later because it may show the modal password dialog, answered in the
        // loop below.
        TestClient.later(() -> menuItem(client, "Database", "Connect to \"localhost\"").doClick());
        // the password is asked for unless the host remembers it from an earlier run
        for (int i = 0; i < 200 && !TestClient.onEdt(() -> ((HostNode) host.getLastPathComponent()).isConnected()); i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof com.dralano.entrance.dialogs.GetPasswordDlg && w.isShowing()) answer(com.dralano.entrance.dialogs.GetPasswordDlg.class, "", "OK");
            }
            Thread.sleep(100);
        }
    }

    /** Clicks a link of the page. */
    static void link(HTMLPane page, String href) throws Exception {
        TestClient.onEdt(() -> {
            fire(page, href);
            return null;
        });
    }

    /**
     * Fires an ACTIVATED hyperlink event with no URL and the link text as its description, so the
     * pane must act on the description; callers run it on the event thread, directly or through
     * later.
     */
    static void fire(HTMLPane page, String href) {
        page.getEditor().fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(page.getEditor(),
                javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, href));
    }

    @Test
    public void toolsReadAndKeepTheirPersistedSettings() throws Exception {
        File home = tmp.newFolder("home");
        TestClient.start(home);
        closeWindows();
        // Written between the first run and this start, so the tool's dialog can only get these
        // values by reading the persisted settings at start.
        write(new File(home, ".entrance/persisted.properties"), "savehtmlwidth=640\nsavehtmlheight=480\n");
        JavaClient client = TestClient.start(home);
        connect(client);
        QueryPane qp = TestClient.onEdt(() -> {
            // The new query pane is created and run on the event thread against the connection
            // made above.
            QueryPane pane = client.newQueryPane("select 1 as a;");
            client.runAction();
            return pane;
        });
        // Polls for up to 100 × 100 ms = 10 seconds until the query pane has a second tab, the
        // result of the query.
        for (int i = 0; i < 100 && TestClient.onEdt(() -> qp.getTabCount()) < 2; i++) Thread.sleep(100);
        JMenuItem saveHtml = TestClient.onEdt(() -> {
            qp.setSelectedIndex(1);
            menu(client, "File").setSelected(true);
            menu(client, "File").setSelected(false);
            // The File menu item is named after the current result tab, so the menu is opened and
            // closed first and the item is looked up by that name.
            return item(menu(client, "File").getPopupMenu(), "Save \"" + qp.getCurrentTabName() + "\" as HTML...");
        });
        TestClient.later(saveHtml::doClick);
        com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg dlg = TestClient.waitFor(com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg.class);
        TestClient.onEdt(() -> {
            // The width field shows 640, the value read from persisted.properties.
            assertNotNull(TestClient.find(dlg, JTextField.class, t -> t.getText().equals("640")));
            TestClient.find(dlg, javax.swing.JRadioButton.class, r -> r.getText().startsWith("Use")).doClick();
            TestClient.find(dlg, JButton.class, b -> b.getText().equals("OK")).doClick();
            return null;
        });
        // Choosing the Use option and OK writes savehtmluse back, and the height read at start is
        // kept as it was.
        assertEquals("true", client.getPersistence().get("savehtmluse", "false"));
        assertEquals("480", client.getPersistence().get("savehtmlheight", ""));
    }

    // ---- helpers ----

    static String read(File f) throws Exception {
        // Reads the whole file as UTF-8, the encoding write uses.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** The labels of the tree's shown rows. */
    static List<String> rows(JavaClient client) throws Exception {
        return TestClient.onEdt(() -> {
            JTree tree = client.getTreePanel().getTree();
            List<String> rows = new ArrayList<String>();
            // Only rows the tree currently shows are listed; children of collapsed nodes are left
            // out.
            for (int i = 0; i < tree.getRowCount(); i++) rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
            return rows;
        });
    }

    /** The tree path through the nodes with these labels, or null. */
    static TreePath path(JavaClient client, String... labels) throws Exception {
        // An empty round trip to the event thread first, so tree updates queued before this call
        // have run when the search starts.
        TestClient.onEdt(() -> null); // let pending tree updates run
        return TestClient.onEdt(() -> {
            // The search starts at the tree panel's root and matches each label against one level
            // of children; the returned path begins with that root.
            TreeNode node = client.getTreePanel().getRoot();
            TreePath p = new TreePath(node);
            for (String label : labels) {
                TreeNode next = null;
                for (int i = 0; i < node.getChildCount(); i++) {
                    // With two children of the same label the last one wins; if any label has no
                    // match the whole result is null.
                    if (node.getChildAt(i).toString().equals(label)) next = node.getChildAt(i);
                }
                if (next == null) return null;
                node = next;
                p = p.pathByAddingChild(node);
            }
            return p;
        });
    }

    static JMenu menu(JavaClient client, String menu) {
        JMenuBar bar = client.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            // Menu texts are compared trimmed; a missing menu throws instead of returning null.
            if (bar.getMenu(i).getText().trim().equals(menu)) return bar.getMenu(i);
        }
        throw new AssertionError("no menu " + menu);
    }

    static JMenuItem menuItem(JavaClient client, String menu, String item) {
        return item(menu(client, menu).getPopupMenu(), item);
    }

    /**
     * Searches the element's items depth first, going into submenus, and returns the first item
     * whose text equals the given text, or null.
     */
    static JMenuItem item(MenuElement in, String text) {
        for (MenuElement e : in.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
            if (e instanceof JMenu) {
                JMenuItem found = item(((JMenu) e).getPopupMenu(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Refreshes a top-level folder through its popup, as a user does after adding files. */
    static void refreshFolder(JavaClient client, String folder) throws Exception {
        // The folder must be a top-level node, since only its label is passed to path.
        popup(client, path(client, folder), "Refresh");
    }

    /** Selects the node and presses Enter on the tree, which opens it like a double-click. */
    static void open(JavaClient client, TreePath p) throws Exception {
        TestClient.onEdt(() -> {
            enter(client, p);
            return null;
        });
    }

    static void enter(JavaClient client, TreePath p) {
        EntranceTree tree = client.getTreePanel().getTree();
        tree.setSelectionChangesAllowed(true);
        tree.setSelectionPath(p);
        // Enter is dispatched straight to the tree as a key press after selecting the path,
        // without moving focus.
        tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    }

    /** Right-clicks the node and picks the popup item, waiting for what it does. */
    static void popup(JavaClient client, TreePath p, String item) throws Exception {
        TestClient.onEdt(() -> {
            showPopup(client, p, item).doClick();
            return null;
        });
        // A second empty round trip lets events posted by the clicked item run before the caller
        // checks its result.
        TestClient.onEdt(() -> null);
    }

    /** Right-clicks the node and picks the popup item later, for items that open a modal dialog. */
    static void popupLater(JavaClient client, TreePath p, String item) throws Exception {
        // The popup is built on the event thread, but its click is left to later so the caller can
        // answer the modal dialog the item opens.
        JMenuItem mi = TestClient.onEdt(() -> showPopup(client, p, item));
        TestClient.later(mi::doClick);
    }

    private static JMenuItem showPopup(JavaClient client, TreePath p, String item) {
        // Fails with the item's text as the message when the node path is null, for example when
        // path found no such node.
        assertNotNull(item, p);
        JTree tree = client.getTreePanel().getTree();
        ((EntranceTree) tree).setSelectionChangesAllowed(true);
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
        Rectangle r = tree.getPathBounds(p);
        // A right-button press marked as a popup trigger, 5 pixels in from the node's left edge
        // and half way down its row.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        // The popup counts as shown only when the menu selection manager's current path starts
        // with a JPopupMenu; the item is then searched for inside it.
        MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
        assertTrue("no popup on " + p, open.length > 0 && open[0] instanceof JPopupMenu);
        JMenuItem mi = item(open[0], item);
        assertNotNull(item, mi);
        return mi;
    }

    /** Waits for the dialog, types the input (if any) and presses the button. */
    static <T extends Window> void answer(Class<T> type, String input, String button) throws Exception {
        // Waits for a window of the given type, then on the event thread replaces the first text
        // field's text when input is not null and clicks the button whose text equals the given
        // one exactly.
        T dlg = TestClient.waitFor(type);
        TestClient.onEdt(() -> {
            if (input != null) TestClient.find(dlg, JTextField.class, t -> true).setText(input);
            TestClient.find(dlg, JButton.class, b -> button.equals(b.getText())).doClick();
            return null;
        });
        // An empty round trip after the click, so what the button started on the event thread has
        // run before the caller goes on.
        TestClient.onEdt(() -> null);
    }
}
