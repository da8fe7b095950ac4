/*
 * Opens the publishing setup and repeat-run dialogs directly on the client window, as the menu
 * actions do. It checks what they store on the client or do to a query tab. A single client is
 * started and connected once for the class. The helpers read and set Swing components on the event
 * thread, and waitUntil polls for effects that arrive later.
 */
package com.dralano.entrance.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TestClient;

import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IDE edition's menus open these two dialogs; the window behind the trial check cannot be
 * used, so they are opened on the community window, as the menu actions open them.
 */
public class IdeDialogsIT {
    /**
     * A class rule, so the folder lasts as long as the static client whose home lies inside it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static JavaClient client;

    @BeforeClass
    public static void startWindow() throws Exception {
        client = TestClient.start(tmp.newFolder("home"));
        // Connects to any host in the tree and accepts the password dialog as it comes.
        TestClient.later(() -> client.connectAction(client.getTreePanel().getAnyHost()));
        press(TestClient.waitFor(GetPasswordDlg.class), "OK");
        // A current host in the tree is the sign that the connection has finished.
        waitUntil(() -> TestClient.onEdt(() -> client.getTreePanel().getCurrentHost() != null));
    }

    @Test
    public void publishingSetupKeepsTheSettingsAndMakesTheFolder() throws Exception {
        // A folder two levels deep that does not yet exist; it must exist after the Yes prompt is
        // answered.
        File folder = new File(tmp.getRoot(), "site/out");
        TestClient.later(() -> new PublishingSetupDlg(client).setVisible(true));
        PublishingSetupDlg dlg = TestClient.waitFor(PublishingSetupDlg.class);
        // After Reset, the folder field holds the user's home directory, which is the text
        // setField searches for.
        press(dlg, "Reset");
        setField(dlg, System.getProperty("user.home"), folder.getPath());
        TestClient.onEdt(() -> {
            labelled(dlg, "URL:").setText("ftp://127.0.0.1:2121/site");
            labelled(dlg, "User name:").setText("publisher");
            labelled(dlg, "Password:").setText("secret");
            TestClient.find(dlg, JCheckBox.class, x -> true).setSelected(true);
            return null;
        });
        JButton ok = TestClient.onEdt(() -> TestClient.find(dlg, JButton.class, x -> "OK".equals(x.getText())));
        // OK goes through later because it shows a modal YesNoDlg, and this file's press clicks
        // inside onEdt, which would block on that dialog.
        TestClient.later(ok::doClick);
        press(TestClient.waitFor(YesNoDlg.class), "Yes");
        waitUntil(() -> !dlg.isShowing());
        assertTrue(folder.isDirectory());
        assertEquals(folder.getPath(), client.getPublishFolderName());
        assertEquals("ftp://127.0.0.1:2121/site", client.getFtpUrl());
        assertEquals("publisher", client.getFtpUser());
        assertEquals("secret", client.getFtpPassword());
        assertTrue(client.isRememberFTPPassword());

        TestClient.later(() -> new PublishingSetupDlg(client).setVisible(true));
        PublishingSetupDlg again = TestClient.waitFor(PublishingSetupDlg.class);
        // Reopening shows the stored folder; clearing the field and cancelling must leave the
        // stored setting unchanged.
        assertNotNull(TestClient.onEdt(() -> TestClient.find(again, JTextField.class, x -> x.getText().equals(folder.getPath()))));
        setField(again, folder.getPath(), "");
        press(again, "Cancel");
        assertEquals(folder.getPath(), client.getPublishFolderName());
    }

    @Test
    public void runThisRepeatedlyRunsTheTabOnItsTimer() throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            st.execute("drop table if exists IdeDialogsIT_runs");
            st.execute("create table IdeDialogsIT_runs(n int auto_increment primary key)");
            QueryPane pane = TestClient.onEdt(() -> client.newQueryPane("insert into IdeDialogsIT_runs values ();"));
            TestClient.later(() -> new RerunDlg(client, pane).setVisible(true));
            RerunDlg dlg = TestClient.waitFor(RerunDlg.class);
            // Called twice because setField changes only the first field holding 3000; two fields
            // start at that value, and both end at 200.
            setField(dlg, "3000", "200");
            setField(dlg, "3000", "200");
            TestClient.onEdt(() -> { TestClient.find(dlg, JCheckBox.class, x -> true).setSelected(false); return null; });
            press(dlg, "Start");
            // With 200 ms timers, three inserts arrive well within waitUntil's ten seconds.
            waitUntil(() -> runs(st) >= 3);
            assertTrue(pane.isRepeating());

            // After the stop, half a second lets any run already under way finish. A further 600
            // ms, three periods, must then add no rows.
            TestClient.onEdt(() -> { pane.stop(); return null; });
            Thread.sleep(500);
            int stopped = runs(st);
            Thread.sleep(600);
            assertEquals(stopped, runs(st));
            assertFalse(pane.isRepeating());
        }
    }

    /**
     * Each run inserts one row, so the row count equals the number of runs.
     */
    private static int runs(Statement st) throws Exception {
        try (ResultSet rs = st.executeQuery("select count(*) from IdeDialogsIT_runs")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static JTextField labelled(Container in, String label) {
        // Reaches the field through the JLabel's labelFor link, so the label's text is enough to
        // locate it.
        return (JTextField) TestClient.find(in, JLabel.class, x -> label.equals(x.getText())).getLabelFor();
    }

    /** Sets the first text field of the dialog that holds the old text. */
    private static void setField(Container in, String old, String text) throws Exception {
        TestClient.onEdt(() -> {
            // Password fields are skipped, so only plain text fields holding the old text match.
            JTextField f = TestClient.find(in, JTextField.class, x -> !(x instanceof JPasswordField) && x.getText().equals(old));
            assertNotNull(old, f);
            f.setText(text);
            return null;
        });
    }

    private static void press(Container in, String label) throws Exception {
        JButton b = TestClient.onEdt(() -> TestClient.find(in, JButton.class, x -> label.equals(x.getText())));
        assertNotNull(label, b);
        // Clicks on the event thread and waits, which suits buttons that do not open a modal
        // dialog.
        TestClient.onEdt(() -> { b.doClick(); return null; });
    }

    private static void waitUntil(Callable<Boolean> check) throws Exception {
        // Polls 100 times at 100 ms, about ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            if (check.call()) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
