/*
 * Drives the running client through its menus, toolbar, tree popups and table popups against a
 * live MySQL test server, then checks the outcome in the database with plain JDBC through sql and
 * rows. One client is started for the whole class in a temporary home folder, so state one test
 * leaves, such as the connection or the match box, reaches the next. The tables the tests create
 * carry the T prefix in the test database, and a few tests use the separate DB database; each
 * drops its objects first so reruns start clean. Swing work runs through TestClient.onEdt, and
 * button presses go through TestClient.later so that a modal dialog they open does not block the
 * test thread. waitFor and waitUntil poll on the event thread every 100 ms for about 20 seconds,
 * which is how the tests wait for dialogs, tree refreshes and queries.
 */
package com.dralano.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralano.entrance.dialogs.AddPrimaryKeyDlg;
import com.dralano.entrance.dialogs.AddRowNumbersDlg;
import com.dralano.entrance.dialogs.ChangeColumnTypeDlg;
import com.dralano.entrance.dialogs.ConnectionDlg;
import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.ImportDlg2;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.MessageWithIconDlg;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.OpenTableDlg;
import com.dralano.entrance.dialogs.PasteDataDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.dialogs.YesNoDlg;
import com.dralano.entrance.dialogs.AreYouSureDlg;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database and table jobs, started from the community window's menus, toolbar, tree and
 * table popups against the test database.
 */
public class DatabaseJobsIT {
    /**
     * Prefix of the tables these tests create in the test database; T + "open", for example, names
     * DatabaseJobsIT_open.
     */
    static final String T = "DatabaseJobsIT_";
    /**
     * A database of the tests' own, used where two databases are needed and by the New database
     * menu test.
     */
    static final String DB = "DatabaseJobsIT_db";

    /**
     * Holds the client's home folder and the files the tests write and import. JUnit deletes it
     * after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static JavaClient client;

    @BeforeClass
    public static void start() throws Exception {
        // One client for all tests, started in a fresh home folder so no saved settings from
        // elsewhere are read.
        client = TestClient.start(tmp.newFolder("home"));
        TestClient.onEdt(() -> { client.setSize(1200, 900); return null; });
        // Drops a database an earlier run may have left.
        sql("drop database if exists " + DB);
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        sql("drop database if exists " + DB);
    }

    @Test
    public void toolbarDisconnectsAndDoubleClickConnectsAfterAWrongPassword() throws Exception {
        HostNode host = connected();
        select(host);
        // The connect button is pressed with the host selected in the tree, and it disconnects
        // that host.
        press(tools().getConnectButton());
        waitUntil(() -> !host.isConnected());
        // Once disconnected, the same button reads Connect.
        assertEquals("Connect", tools().getConnectButton().getText());

        // This reconnect asks for a password because connected() left the password unremembered.
        TestClient.later(() -> client.getTreePanel().doClick()); // a double-click on the host
        GetPasswordDlg ask = TestClient.waitFor(GetPasswordDlg.class);
        // A wrong password brings the sorry message and then a second password dialog.
        TestClient.onEdt(() -> { field(ask, JTextField.class).setText("wrong"); return null; });
        press(ask, "OK");
        MessageDlg2 sorry = TestClient.waitFor(MessageDlg2.class);
        assertTrue(texts(sorry).contains("Sorry, unable to connect with that password."));
        press(sorry, "Close");
        waitUntil(() -> !sorry.isShowing());
        GetPasswordDlg again = TestClient.waitFor(GetPasswordDlg.class);
        // The test server's root user takes the empty password, so this attempt connects.
        TestClient.onEdt(() -> { field(again, JTextField.class).setText(""); return null; });
        press(again, "OK");
        waitUntil(host::isConnected);
        assertNotNull(host.lookupDatabaseName("test"));
        assertEquals("Disconnect", tools().getConnectButton().getText());
    }

    @Test
    public void addedHostIsTestedSavedAndDeleted() throws Exception {
        // Add host opens ConnectionDlg. Its fields are found through labelled, by the label beside
        // each one.
        press(menuItem("Database", "Add host..."));
        ConnectionDlg dlg = TestClient.waitFor(ConnectionDlg.class);
        TestClient.onEdt(() -> {
            labelled(dlg, "Display Name:").setText("DatabaseJobsIT host");
            labelled(dlg, "Host:").setText("127.0.0.1");
            labelled(dlg, "Port:").setText("3306");
            labelled(dlg, "Database:").setText("test");
            labelled(dlg, "User:").setText("root");
            labelled(dlg, "Password:").setText("wrong");
            return null;
        });
        // Test checks the settings inside the dialog: the wrong password shows a database error,
        // and the empty one then shows success.
        press(dlg, "Test");
        waitUntil(() -> texts(dlg).contains("A database error occurred."));
        TestClient.onEdt(() -> { labelled(dlg, "Password:").setText(""); return null; });
        press(dlg, "Test");
        waitUntil(() -> texts(dlg).contains("Test succeeded."));
        // OK adds the host to the tree under its display name.
        press(dlg, "OK");

        HostNode added = waitFor(() -> client.getTreePanel().lookupHostDisplayText("DatabaseJobsIT host"));
        // The URL is built from host, port and database, with nothing appended because options is
        // empty.
        assertEquals("jdbc:mysql://127.0.0.1:3306/test", added.getURL());
        File saved = tmp.newFile("entrance.tree");
        try (FileWriter out = new FileWriter(saved)) {
            client.getTreePanel().write(out);
        }
        // write saves the tree as XML. The new host's connection element is expected with an empty
        // password and remember off.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("<connection displayText=\"DatabaseJobsIT host\" host=\"127.0.0.1\" database=\"test\" user=\"root\" password=\"\" remember=\"false\" port=\"3306\" options=\"\"/>"));

        // doPopup gets a right-button press at 0,0 that is not flagged as a popup trigger. The
        // popup item is then found by its text.
        TestClient.onEdt(() -> { added.doPopup(mouse(client.getTreePanel().getTree(), 0, 0, false)); return null; });
        press(popupItem("Delete connection \"DatabaseJobsIT host\""));
        // Deleting a connection asks for confirmation first.
        press(TestClient.waitFor(AreYouSureDlg.class), "Yes");
        waitUntil(() -> client.getTreePanel().lookupHostDisplayText("DatabaseJobsIT host") == null);
    }

    @Test
    public void savedConnectionGivesTheJdbcUrl() throws Exception {
        HostNode h = TestClient.onEdt(() -> new HostNode(client.getTreePanel()));
        // read takes the connection element followed by the closing host tag.
        h.read(new BufferedReader(new StringReader(
            "    <connection displayText=\"db1\" host=\"db.example\" database=\"shop\" user=\"u\" password=\"\" remember=\"false\" port=\"3307\" options=\"useSSL=false\"/>\n  </host>\n")));
        // The options follow a ?, giving /shop?useSSL=false.
        assertEquals("jdbc:mysql://db.example:3307/shop?useSSL=false", h.getURL());
        // getURL with an argument swaps in another database and keeps the port and options.
        assertEquals("jdbc:mysql://db.example:3307/other?useSSL=false", h.getURL("other"));
        h.setPort("");
        h.setOptions("?a=1");
        // An empty port drops the :port part, and options that already start with ? do not get a
        // second one, so ?a=1 gives /shop?a=1.
        assertEquals("jdbc:mysql://db.example/shop?a=1", h.getURL());

        // quotes in the values come back whole after a save
        h.read(new BufferedReader(new StringReader("    <connection displayText=\"db1\" password=\"p&quot;w\" remember=\"true\"/>\n")));
        // The &quot; in the read text becomes a plain quote in the password, and the display text
        // gets quotes of its own before write.
        h.setDisplayText("the \"main\" db");
        File saved = tmp.newFile("quoted.tree");
        try (FileWriter out = new FileWriter(saved)) {
            h.write(out);
        }
        HostNode back = TestClient.onEdt(() -> new HostNode(client.getTreePanel()));
        // A fresh node reading the written file must get both quoted values back, as the joined
        // string shows.
        back.read(Files.newBufferedReader(saved.toPath()));
        assertEquals("the \"main\" db p\"w", back.getDisplayText() + " " + back.getPassword());
    }

    @Test
    public void tableOpensFromTheTreeAndFromTheOpenTableDialog() throws Exception {
        // Dropped and recreated, so a rerun starts again with just the two rows.
        sql("drop table if exists " + T + "open", "create table " + T + "open(n int, s varchar(9))",
            "insert into " + T + "open values (1, 'a'), (2, 'b')");
        // open connects if needed, refreshes the tree, opens the table node and waits until its
        // tab is the selected one.
        TablePane pane = open(T + "open");
        assertEquals(2, pane.getJTable().getRowCount());
        // Row 1, column 1 is the s value of the second row.
        assertEquals("b", pane.getJTable().getValueAt(1, 1));
        // The tab is closed so that the next open starts a new pane.
        TestClient.onEdt(() -> { pane.closeTab(); return null; });
        // a name that must be quoted
        sql("drop table if exists `" + T + " open`", "create table `" + T + " open`(n int)", "insert into `" + T + " open` values (7)");
        TablePane spaced = open(T + " open");
        // The row count is polled, not read once, since the table name with a space needs quoting
        // in the generated query.
        waitUntil(() -> spaced.getJTable().getRowCount() == 1);
        TestClient.onEdt(() -> { spaced.closeTab(); return null; });

        press(menuItem("Database", "Open table..."));
        OpenTableDlg dlg = TestClient.waitFor(OpenTableDlg.class);
        TestClient.onEdt(() -> {
            // The combo picks the database and the list picks the table.
            find(dlg, JComboBox.class).setSelectedItem("test");
            find(dlg, JList.class).setSelectedValue(T + "open", false);
            return null;
        });
        press(dlg, "Open");
        // Open must make this table's pane the selected one.
        waitUntil(() -> client.getSelectedTablePane() != null && client.getSelectedTablePane().getTableName().equals(T + "open"));
    }

    @Test
    public void matchBoxFiltersTheRowsAndTurnsRedOnABadClause() throws Exception {
        // 'it''s' stores it's with a single quote, which the match box is given below.
        sql("drop table if exists " + T + "match", "create table " + T + "match(name varchar(20), note varchar(20))",
            "insert into " + T + "match values ('apple', 'x'), ('pear', 'it''s'), ('plum', 'ripe')");
        TablePane pane = open(T + "match");
        JTextField box = tools().getMatchBox();
        // p occurs in apple, pear and plum, so all three rows stay.
        enter(box, "p");
        assertEquals(3, pane.getJTable().getRowCount());
        // ear occurs only in pear.
        enter(box, "ear");
        assertEquals(1, pane.getJTable().getRowCount());
        // Each column is tried with LIKE '%text%' and the tests are joined by or. The exact
        // spacing of the generated SQL is part of the check.
        assertEquals("select * from `" + T + "match`\n   \n    where \n      `name` like '%ear%'  or \n      `note` like '%ear%' ", pane.getSQL());
        // Text with a quote must still run; it matches only the row whose note is it's.
        enter(box, "it's");
        assertEquals(1, pane.getJTable().getRowCount());
        // Text starting with where is taken as the clause itself.
        enter(box, "where name = 'plum'");
        assertEquals("plum", pane.getJTable().getValueAt(0, 0));
        assertEquals(1, pane.getJTable().getRowCount());
        // An unknown column makes the query fail, which the box shows by turning red.
        enter(box, "where nosuchcolumn = 1");
        assertEquals(Color.RED, box.getForeground());
        // Emptying the box brings back every row.
        enter(box, "");
        assertEquals(3, pane.getJTable().getRowCount());
    }

    @Test
    public void copyThisTableAndCopyTheMatchesToTheClipboard() throws Exception {
        sql("drop table if exists " + T + "copy", "create table " + T + "copy(a int, b varchar(9))",
            "insert into " + T + "copy values (1, 'one'), (2, 'two')");
        open(T + "copy");
        // The copied text ends each row with the OS's line terminator.
        String eol = client.getOS().getLineTerminatorString();
        press(menuItem("Edit", "Copy this table"));
        // Tab-separated, with a header row of the column names.
        waitUntil(() -> clipboard().equals("a\tb" + eol + "1\tone" + eol + "2\ttwo" + eol));
        enter(tools().getMatchBox(), "two");
        // With the box holding two, only the matching row follows the header.
        press(menuItem("Edit", "Copy matchbox matches"));
        waitUntil(() -> clipboard().equals("a\tb" + eol + "2\ttwo" + eol));
        // The match box belongs to the one toolbar all tests share, so it is emptied for the tests
        // after this one.
        enter(tools().getMatchBox(), "");
    }

    @Test
    public void pasteAsTableMakesATableOfTheClipboard() throws Exception {
        sql("drop table if exists " + T + "paste");
        connected();
        TestClient.onEdt(() -> {
            // Set on the event thread: a header line, then two tab-separated rows.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("name\tqty\nbolt\t3\nnut\t5\n"), null);
            return null;
        });
        press(menuItem("Edit", "Paste as table..."));
        PasteDataDlg dlg = TestClient.waitFor(PasteDataDlg.class);
        TestClient.onEdt(() -> {
            field(dlg, JTextField.class).setText(T + "paste");
            // Checking this box makes the first clipboard line the column names, name and qty.
            find(dlg, JCheckBox.class, c -> c.getText().equals("First row contains column names")).setSelected(true);
            return null;
        });
        press(dlg, "OK");
        waitUntil(() -> client.getSelectedTablePane() != null && client.getSelectedTablePane().getTableName().equals(T + "paste"));
        // rows joins each row's values with spaces.
        assertEquals("[bolt 3, nut 5]", rows("select name, qty from " + T + "paste"));
    }

    @Test
    public void importMakesTablesOfAFileAndAUrlAndReportsAMissingFile() throws Exception {
        sql("drop table if exists " + T + "csv", "drop table if exists " + T + "url", "drop table if exists " + T + "spaced");
        connected();
        File csv = tmp.newFile("fruit.csv");
        // Comma-separated with quoted names, imported with format index 1; the stored names carry
        // no quotes.
        Files.write(csv.toPath(), "id,name,price\n1,\"pear\",2.5\n2,\"plum\",3\n".getBytes());
        importFile(csv.getPath(), 1, T + "csv");
        waitUntil(() -> client.getSelectedTablePane() != null && client.getSelectedTablePane().getTableName().equals(T + "csv"));
        assertEquals("[1 pear 2.5, 2 plum 3]", rows("select * from " + T + "csv"));

        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves tab-separated text, imported with format index 0.
        server.createContext("/data.tsv", exchange -> {
            byte[] body = "x\ty\n1\t10\n2\t20\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            importFile("http://127.0.0.1:" + server.getAddress().getPort() + "/data.tsv", 0, T + "url");
            waitUntil(() -> client.getSelectedTablePane() != null && client.getSelectedTablePane().getTableName().equals(T + "url"));
        } finally {
            // Stopped even when the wait for the import times out.
            server.stop(0);
        }
        assertEquals("[1 10, 2 20]", rows("select * from " + T + "url"));

        // A missing file shows the error and leaves the import dialog open for another try; Cancel
        // then closes it.
        ImportDlg2 dlg = importFile(new File(tmp.getRoot(), "missing.csv").getPath(), 1, T + "missing");
        MessageDlg2 error = TestClient.waitFor(MessageDlg2.class);
        assertTrue(texts(error).contains("<html>Unable to import data.</html>"));
        press(error, "Close");
        waitUntil(() -> !error.isShowing());
        assertTrue("the dialog stays open", dlg.isShowing());
        press(dlg, "Cancel");

        // a space-separated line that doesn't fit the table is shown, and the dialog stays open
        File spaced = tmp.newFile("fruit.txt");
        // The last line holds only one field, so the import with format index 2 reports a column
        // count problem.
        Files.write(spaced.toPath(), "id  name\n1   pear\n2\n".getBytes());
        ImportDlg2 partial = importFile(spaced.getPath(), 2, T + "spaced");
        MessageWithIconDlg count = TestClient.waitFor(MessageWithIconDlg.class);
        assertTrue(texts(count).toString(), texts(count).toString().contains("Column count"));
        press(count, "OK");
        assertTrue("the dialog stays open", partial.isShowing());
        press(partial, "Cancel");
    }

    @Test
    public void exportWritesTheMatchesAsCsvTextAndHtml() throws Exception {
        sql("drop table if exists " + T + "export", "create table " + T + "export(a int, b varchar(9))",
            "insert into " + T + "export values (1, 'one'), (2, null), (3, 'three')");
        open(T + "export");
        // e keeps the rows with one and three. Row 2's b is null and no value of a contains e.
        enter(tools().getMatchBox(), "e");
        try {
            // Format index 1 quotes every value, index 0 separates values with tabs, and index 2
            // writes an HTML table.
            assertEquals("\"a\",\"b\"\n\"1\",\"one\"\n\"3\",\"three\"\n", export(1, "e.csv"));
            assertEquals("a\tb\n1\tone\n3\tthree\n", export(0, "e.tsv"));
            assertEquals("<html>\n<body>\n<table>\n<tr><td>a</td><td>b</td></tr>\n<tr><td>1</td><td>one</td></tr>\n"
                + "<tr><td>3</td><td>three</td></tr>\n</table>\n</body>\n</html>", export(2, "e.html"));
        } finally {
            // Emptied even after a failed assert, so later exports and tests see every row.
            enter(tools().getMatchBox(), "");
        }

        // OK follows the "To File" field as it is edited
        press(menuItem("Tools", "Export table..."));
        ExportDlg2 dlg = TestClient.waitFor(ExportDlg2.class);
        JTextField file = TestClient.onEdt(() -> labelled(dlg, "To File:"));
        JButton ok = TestClient.onEdt(() -> find(dlg, JButton.class, b -> "OK".equals(b.getText())));
        // replaceSelection edits the field's document as typing would, so the dialog reacts to
        // each change; an empty name must disable OK.
        TestClient.onEdt(() -> { file.selectAll(); file.replaceSelection(""); return null; });
        assertFalse(TestClient.onEdt(ok::isEnabled));
        TestClient.onEdt(() -> { file.replaceSelection("again.csv"); return null; });
        assertTrue(TestClient.onEdt(ok::isEnabled));
        press(dlg, "Cancel");
        waitUntil(() -> !dlg.isShowing());

        // a mistyped table name leaves the dialog open, and OK with the right name then exports
        File retried = new File(tmp.getRoot(), "retried.csv");
        press(menuItem("Tools", "Export table..."));
        ExportDlg2 retry = TestClient.waitFor(ExportDlg2.class);
        // The editable combo holds the table name; the other combo is the format.
        JComboBox<?> table = TestClient.onEdt(() -> find(retry, JComboBox.class, JComboBox::isEditable));
        TestClient.onEdt(() -> {
            // Format index 1, so the export below is CSV.
            find(retry, JComboBox.class, c -> !c.isEditable()).setSelectedIndex(1);
            labelled(retry, "To File:").setText(retried.getPath());
            table.getEditor().setItem(T + "exprt");
            return null;
        });
        press(retry, "OK");
        // The error names the mistyped table, and the dialog stays open.
        closeMessage(T + "exprt");
        assertTrue(TestClient.onEdt(retry::isShowing));
        TestClient.onEdt(() -> { table.getEditor().setItem(T + "export"); return null; });
        press(retry, "OK");
        waitUntil(() -> !retry.isShowing());
        // With the match box empty, all three rows are written, and row 2's null b leaves nothing
        // after its comma.
        assertEquals("\"a\",\"b\"\n\"1\",\"one\"\n\"2\",\n\"3\",\"three\"\n", new String(Files.readAllBytes(retried.toPath())));
    }

    @Test
    public void newDatabaseIsCreatedAndShownInTheTree() throws Exception {
        // Dropped first so that the New database dialog creates it afresh.
        sql("drop database if exists " + DB);
        HostNode host = connected();
        press(menuItem("Database", "New database..."));
        OneLinerDlg2 dlg = TestClient.waitFor(OneLinerDlg2.class);
        TestClient.onEdt(() -> { field(dlg, JTextField.class).setText(DB); return null; });
        press(dlg, "OK");
        // The new database must appear under the host in the tree.
        waitUntil(() -> host.lookupDatabaseName(DB) != null);
        // show databases like lists only the one name.
        assertEquals("[" + DB + "]", rows("show databases like '" + DB + "'"));
    }

    @Test
    public void newTableIsCreatedAndOpened() throws Exception {
        sql("drop table if exists " + T + "new");
        connected();
        press(menuItem("Database", "New table..."));
        OneLinerDlg2 dlg = TestClient.waitFor(OneLinerDlg2.class);
        TestClient.onEdt(() -> { field(dlg, JTextField.class).setText(T + "new"); return null; });
        press(dlg, "OK");
        waitUntil(() -> client.getSelectedTablePane() != null && client.getSelectedTablePane().getTableName().equals(T + "new"));
        // The new table is expected to hold a single column, item varchar(50), as
        // information_schema reports it.
        assertEquals("[item varchar(50)]", rows("select column_name, column_type from information_schema.columns where table_schema = 'test' and table_name = '" + T + "new'"));
    }

    @Test
    public void keysAreAddedAndDroppedFromTheDatabaseMenu() throws Exception {
        // code is declared not null and holds distinct values, 7 and 8.
        sql("drop table if exists " + T + "keys", "create table " + T + "keys(code int not null, s varchar(9))",
            "insert into " + T + "keys values (7, 'a'), (8, 'b')");
        open(T + "keys");
        press(menuItem("Database", "Add a primary key..."));
        AddPrimaryKeyDlg key = TestClient.waitFor(AddPrimaryKeyDlg.class);
        // The key column is chosen in the dialog's list.
        TestClient.onEdt(() -> { find(key, JList.class).setSelectedValue("code", false); return null; });
        press(key, "OK");
        closeMessage("Primary key added to \"" + T + "keys\"");
        // Only columns with a non-empty column_key are listed, so this shows code as the only key
        // column.
        assertEquals("[code PRI]", rows("select column_name, column_key from information_schema.columns where table_schema = 'test' and table_name = '" + T + "keys' and column_key <> ''"));

        press(menuItem("Database", "Drop primary key..."));
        // Dropping the key asks nothing and reports the drop in a message.
        closeMessage("Primary key dropped from \"" + T + "keys\"");
        assertEquals("[]", rows("select column_name from information_schema.columns where table_schema = 'test' and table_name = '" + T + "keys' and column_key <> ''"));

        press(menuItem("Database", "Add auto_increment column..."));
        AddRowNumbersDlg rows = TestClient.waitFor(AddRowNumbersDlg.class);
        TestClient.onEdt(() -> { field(rows, JTextField.class).setText("rownum"); return null; });
        press(rows, "OK");
        // The open pane shows three columns once rownum is added.
        waitUntil(() -> client.getSelectedTablePane().getJTable().getColumnCount() == 3);
        // The added column is auto_increment and is the primary key.
        assertEquals("[rownum auto_increment PRI]", rows("select column_name, extra, column_key from information_schema.columns where table_schema = 'test' and table_name = '" + T + "keys' and column_key <> ''"));

        press(menuItem("Database", "Drop primary key..."));
        // Dropping the key is refused while rownum is auto_increment, and the message says why.
        closeMessage("\"rownum\" is an auto_increment column.");
    }

    @Test
    public void refreshShowsATableMadeElsewhere() throws Exception {
        sql("drop table if exists " + T + "elsewhere");
        // test is the database node under the connected host.
        DatabaseNode test = connected().lookupDatabaseName("test");
        press(tools().getRefreshButton());
        // After a refresh, the dropped table has no node.
        waitUntil(() -> test.lookupTableName(T + "elsewhere") == null);
        // Made over plain JDBC, outside the client, so the tree shows it only after the next
        // refresh.
        sql("create table " + T + "elsewhere(a int)");
        press(tools().getRefreshButton());
        waitUntil(() -> test.lookupTableName(T + "elsewhere") != null);
    }

    @Test
    public void columnAndRowPopupActionsChangeTheTable() throws Exception {
        sql("drop table if exists " + T + "cols", "create table " + T + "cols(n int, s varchar(9))",
            "insert into " + T + "cols values (1, 'a'), (null, 'b'), (3, 'c')");
        TablePane pane = open(T + "cols");
        JTable table = pane.getJTable();

        // Descending on n puts 3 first. MySQL sorts nulls last in descending order, so the rows
        // read (3, c), (1, a), (null, b).
        columnPopup(table, 0, "Sort for descending values");
        waitUntil(() -> "3".equals(table.getValueAt(0, 0)));

        columnPopup(table, 1, "Rename column...");
        OneLinerDlg2 rename = TestClient.waitFor(OneLinerDlg2.class);
        TestClient.onEdt(() -> { field(rename, JTextField.class).setText("letter"); return null; });
        press(rename, "OK");
        // The table header takes the new column name.
        waitUntil(() -> "letter".equals(table.getColumnName(1)));

        // A full left click on row 2, column 1 selects the row holding b.
        TestClient.onEdt(() -> {
            Rectangle cell = table.getCellRect(2, 1, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        assertEquals("b", table.getValueAt(2, 1));
        // The popup opens on row 0, but the selected row is the one deleted, so a and c remain.
        columnPopup(table, 1, "Delete row...");
        press(TestClient.waitFor(AreYouSureDlg.class), "Yes");
        waitUntil(() -> rows("select letter from " + T + "cols order by letter").equals("[a, c]"));

        // The generated SELECT carries the current descending sort on n.
        columnPopup(table, 0, "SQL to SELECT *");
        waitUntil(() -> client.getSelectedQueryPane() != null);
        assertEquals("select * from `" + T + "cols`\n     order by `n` DESC ;", client.getSelectedQueryPane().getSqlString().trim());
    }

    @Test
    public void changingAColumnToTimestampKeepsItsDates() throws Exception {
        // One date row whose value must survive the type change.
        sql("drop table if exists " + T + "ts", "create table " + T + "ts(d date)", "insert into " + T + "ts values ('2020-01-02')");
        columnPopup(open(T + "ts").getJTable(), 0, "Change column type...");
        ChangeColumnTypeDlg dlg = TestClient.waitFor(ChangeColumnTypeDlg.class);
        // The timestamp radio button is clicked through the same later-click helper as buttons.
        press(find(dlg, JRadioButton.class, b -> "timestamp".equals(b.getText())));
        press(dlg, "OK");
        waitUntil(() -> rows("select data_type from information_schema.columns where table_schema = 'test' and table_name = '" + T + "ts'").equals("[timestamp]"));
        // concat returns the stored value as text: the same date with a midnight time.
        assertEquals("[2020-01-02 00:00:00]", rows("select concat(d) from " + T + "ts"));
    }

    // the items act on the rows and columns selected before the right-click, made with the mouse
    @Test
    public void popupItemsActOnTheCellsSelectedBeforeTheRightClick() throws Exception {
        sql("drop table if exists " + T + "sel", "create table " + T + "sel(n int, s varchar(9), x int)",
            "insert into " + T + "sel values (1, 'a', 7), (2, 'b', 8), (3, 'c', 9)");
        TablePane pane = open(T + "sel");
        JTable table = pane.getJTable();
        TestClient.onEdt(() -> {
            // Rows 0 and 1 and columns n and s are selected before the click.
            table.setRowSelectionInterval(0, 1);
            table.setColumnSelectionInterval(0, 1);
            return null;
        });
        // The right-click lands on cell (0, 0), inside the selection.
        rightClick(table);
        press(popupItem("SQL to SELECT these columns..."));
        waitUntil(() -> client.getSelectedQueryPane() != null);
        // The generated SELECT names only the selected columns, n and s.
        assertTrue(client.getSelectedQueryPane().getSqlString(), client.getSelectedQueryPane().getSqlString().startsWith("select `n`, `s`  from " + T + "sel"));

        // The query pane has come to the front, so the table's tab is selected again before the
        // next right-click.
        TestClient.onEdt(() -> { client.getTabbedPane().setSelectedComponent(pane); return null; });
        rightClick(table);
        press(popupItem("Delete row..."));
        press(TestClient.waitFor(AreYouSureDlg.class), "Yes");
        // Both selected rows are deleted, leaving n = 3.
        waitUntil(() -> rows("select n from " + T + "sel").equals("[3]"));
    }

    /** A real right-click on the middle of the table's first cell. */
    static void rightClick(JTable table) throws Exception {
        // The centre of the cell, converted to screen coordinates for Robot.
        Point at = TestClient.onEdt(() -> {
            Rectangle cell = table.getCellRect(0, 0, true);
            Point p = new Point(cell.x + cell.width / 2, cell.y + cell.height / 2);
            SwingUtilities.convertPointToScreen(p, table);
            return p;
        });
        // Robot sends real OS mouse input, so the platform decides the popup trigger. The 40 ms
        // auto delay pauses after each event.
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
    }

    @Test
    public void tableNodePopupDuplicatesRenamesAndDeletes() throws Exception {
        sql("drop table if exists " + T + "node", "drop table if exists " + T + "node_dup", "drop table if exists " + T + "node2",
            "create table " + T + "node(a int)", "insert into " + T + "node values (5)");
        DatabaseNode test = connected().lookupDatabaseName("test");
        // A refresh gives the new table a node.
        TestClient.onEdt(() -> { client.refreshAction(); return null; });

        nodePopup(test, T + "node", "Duplicate...");
        OneLinerDlg2 dup = TestClient.waitFor(OneLinerDlg2.class);
        // The dialog proposes the table's name with _dup appended.
        assertEquals(T + "node_dup", field(dup, JTextField.class).getText());
        press(dup, "OK");
        waitUntil(() -> rows("select a from " + T + "node_dup").equals("[5]"));

        nodePopup(test, T + "node", "Rename...");
        OneLinerDlg2 rename = TestClient.waitFor(OneLinerDlg2.class);
        TestClient.onEdt(() -> { field(rename, JTextField.class).setText(T + "node2"); return null; });
        press(rename, "OK");
        // After the rename, node2 and node_dup are the only tables matching the pattern.
        waitUntil(() -> rows("show tables like '" + T + "node%'").equals("[" + T + "node2, " + T + "node_dup]"));

        // Refreshed again so that the popup finds nodes for the tables as they now are.
        TestClient.onEdt(() -> { client.refreshAction(); return null; });
        nodePopup(test, T + "node_dup", "Delete \"" + T + "node_dup\"");
        // Deleting a table confirms through YesNoDlg, not AreYouSureDlg.
        press(TestClient.waitFor(YesNoDlg.class), "Yes");
        waitUntil(() -> rows("show tables like '" + T + "node%'").equals("[" + T + "node2]"));
    }

    @Test
    public void deletingTablesOfTwoDatabasesDropsEachFromItsOwn() throws Exception {
        // One table in DB and one in test, so the single popup acts across two databases.
        sql("drop database if exists " + DB, "create database " + DB, "create table " + DB + "." + T + "far(a int)",
            "drop table if exists " + T + "near", "create table " + T + "near(a int)");
        HostNode host = connected();
        TestClient.onEdt(() -> { client.refreshAction(); return null; });
        DatabaseNode far = waitFor(() -> host.lookupDatabaseName(DB));
        // far.refresh() runs on each try until that database's table node is loaded.
        TableNode a = waitFor(() -> { far.refresh(); return far.lookupTableName(T + "far"); });
        TableNode b = waitFor(() -> host.lookupDatabaseName("test").lookupTableName(T + "near"));
        TestClient.onEdt(() -> {
            javax.swing.JTree tree = client.getTreePanel().getTree();
            TreePath near = new TreePath(b.getPath());
            // Both table paths are selected, and the popup opens on the near one with the
            // popup-trigger flag set.
            tree.setSelectionPaths(new TreePath[] {new TreePath(a.getPath()), near});
            tree.scrollPathToVisible(near);
            Rectangle r = tree.getPathBounds(near);
            client.getTreePanel().doPopup(mouse(tree, r.x + 2, r.y + 2, true));
            return null;
        });
        // The item names both tables, quoted and separated by a comma.
        press(popupItem("Delete \"" + T + "far\",\"" + T + "near\"... "));
        press(TestClient.waitFor(YesNoDlg.class), "Yes");
        // Each table must be gone from its own database.
        waitUntil(() -> rows("show tables from " + DB).equals("[]") && rows("show tables like '" + T + "near'").equals("[]"));
    }

    @Test
    public void draggingATableOntoADatabaseMovesIt() throws Exception {
        // moved has two rows in DB, and no table of that name is left in test.
        sql("drop database if exists " + DB, "create database " + DB, "create table " + DB + "." + T + "moved(a int)",
            "insert into " + DB + "." + T + "moved values (1), (2)", "drop table if exists " + T + "moved");
        HostNode host = connected();
        TestClient.onEdt(() -> { client.refreshAction(); return null; });
        DatabaseNode source = waitFor(() -> host.lookupDatabaseName(DB));
        DatabaseNode test = host.lookupDatabaseName("test");
        TableNode moved = waitFor(() -> {
            source.refresh();
            return source.lookupTableName(T + "moved");
        });
        Point from = TestClient.onEdt(() -> {
            // Collapses the tree, so only the paths needed here are expanded before the points are
            // measured.
            JTreeHelper.collapseAll(client.getTreePanel().getTree());
            TreePath path = new TreePath(new Object[] {client.getTreePanel().getRoot(), host, source, moved});
            client.getTreePanel().getTree().setSelectionPath(path);
            client.getTreePanel().getTree().scrollPathToVisible(path);
            // The press point, in screen coordinates.
            return centre(path);
        });
        // The drop point, on the test database node.
        Point to = TestClient.onEdt(() -> centre(new TreePath(new Object[] {client.getTreePanel().getRoot(), host, test})));
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The pointer moves in 20 equal steps, so the drag is seen as a run of moves. Step i is at
        // from + (to - from) × i / 20.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The move empties DB and keeps both rows in test.
        waitUntil(() -> rows("show tables from " + DB).equals("[]"));
        assertEquals("[1, 2]", rows("select a from test." + T + "moved"));
    }

    // ---------------------------------------------------------------- helpers

    /** The first run's localhost host, connected with the empty password. */
    static HostNode connected() throws Exception {
        // Looked up by display text, waiting until the tree holds the host.
        HostNode host = waitFor(() -> client.getTreePanel().lookupHostDisplayText("localhost"));
        if (!host.isConnected()) {
            // Goes through later because the connect may open the modal password dialog.
            TestClient.later(() -> client.connectAction(host));
            // Up to 200 rounds of 100 ms. Each round answers any showing password dialog with OK.
            for (int i = 0; i < 200 && !host.isConnected(); i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof GetPasswordDlg && w.isShowing()) {
                        // not remembered, so a disconnect asks again
                        TestClient.onEdt(() -> { find(w, JCheckBox.class).setSelected(false); return null; });
                        press(w, "OK");
                        waitUntil(() -> !w.isShowing());
                    }
                }
                Thread.sleep(100);
            }
        }
        assertTrue(host.isConnected());
        // An empty onEdt call returns only after the event thread has run it, so events queued by
        // the connect are handled first.
        TestClient.onEdt(() -> null);
        return host;
    }

    static ToolPanel tools() {
        // The toolbar is found by type anywhere in the content pane.
        return find(client.getContentPane(), ToolPanel.class);
    }

    static TablePane open(String table) throws Exception {
        HostNode host = connected();
        TestClient.onEdt(() -> { client.refreshAction(); return null; });
        DatabaseNode test = host.lookupDatabaseName("test");
        TableNode node = waitFor(() -> test.lookupTableName(table));
        // The table node's grandparent is the host, so the path runs host, database, table.
        select(node.getParent().getParent(), node.getParent(), node);
        // doClick on the tree panel opens the selected table node.
        TestClient.onEdt(() -> { client.getTreePanel().doClick(); return null; });
        // Returns only a pane that is selected and shows this table.
        return waitFor(() -> {
            TablePane p = client.getSelectedTablePane();
            return p != null && p.getTableName().equals(table) ? p : null;
        });
    }

    static void select(Object... nodes) throws Exception {
        // The root is put first, since callers pass nodes starting below it.
        Object[] path = new Object[nodes.length + 1];
        path[0] = client.getTreePanel().getRoot();
        System.arraycopy(nodes, 0, path, 1, nodes.length);
        TestClient.onEdt(() -> { client.getTreePanel().getTree().setSelectionPath(new TreePath(path)); return null; });
    }

    /** Types the text into the match box and releases Enter, as the user does. */
    static void enter(JTextField box, String text) throws Exception {
        TestClient.onEdt(() -> {
            box.setText(text);
            // The text is set first, and then only a KEY_RELEASED of Enter is sent.
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        // A second round trip lets events queued by the key release be handled before returning.
        TestClient.onEdt(() -> null);
    }

    static ImportDlg2 importFile(String source, int type, String table) throws Exception {
        press(menuItem("Tools", "Import file or URL..."));
        ImportDlg2 dlg = TestClient.waitFor(ImportDlg2.class);
        TestClient.onEdt(() -> {
            labelled(dlg, "File or URL:").setText(source);
            // type is the index in the format combo: the tests use 0 for tab, 1 for comma and 2
            // for space-separated input.
            find(dlg, JComboBox.class).setSelectedIndex(type);
            labelled(dlg, "New table name:").setText(table);
            return null;
        });
        press(dlg, "OK");
        // The dialog is returned so callers can check that it stays open after an error.
        return dlg;
    }

    static String export(int type, String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        press(menuItem("Tools", "Export table..."));
        ExportDlg2 dlg = TestClient.waitFor(ExportDlg2.class);
        TestClient.onEdt(() -> {
            // The format combo is the one with exactly three items: 0 tab, 1 CSV and 2 HTML, going
            // by the outputs checked above.
            find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(type);
            labelled(dlg, "To File:").setText(file.getPath());
            return null;
        });
        press(dlg, "OK");
        // Waits for the dialog to close before reading the written file.
        waitUntil(() -> !dlg.isShowing());
        return new String(Files.readAllBytes(file.toPath()));
    }

    static void closeMessage(String text) throws Exception {
        MessageDlg2 msg = TestClient.waitFor(MessageDlg2.class);
        // Passes if any label contains the text; on failure, the message lists every label.
        assertTrue(texts(msg).toString(), texts(msg).stream().anyMatch(t -> t.contains(text)));
        press(msg, "Close");
        waitUntil(() -> !msg.isShowing());
    }

    /** Right-clicks a column of the table (the popup opens on the press) and chooses the item. */
    static void columnPopup(JTable table, int column, String item) throws Exception {
        TestClient.onEdt(() -> {
            Rectangle cell = table.getCellRect(0, column, true);
            // The press carries the popup flag, and release and click follow, so the table sees a
            // whole right click.
            table.dispatchEvent(mouse(table, cell.x + 2, cell.y + 2, true));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3));
            return null;
        });
        press(popupItem(item));
    }

    /** Opens a table node's popup with a right-click in the tree and chooses the item. */
    static void nodePopup(DatabaseNode db, String table, String item) throws Exception {
        // Polled on the event thread until the node exists and has bounds. Each try scrolls,
        // selects and opens the popup.
        waitUntil(() -> {
            // a refresh replaces the table nodes, so the node is looked up as the click happens
            TableNode node = db.lookupTableName(table);
            if (node == null) return false;
            TreePath path = new TreePath(node.getPath());
            client.getTreePanel().getTree().scrollPathToVisible(path);
            client.getTreePanel().getTree().setSelectionPath(path);
            Rectangle r = client.getTreePanel().getTree().getPathBounds(path);
            if (r == null) return false;
            client.getTreePanel().doPopup(mouse(client.getTreePanel().getTree(), r.x + 2, r.y + 2, true));
            return true;
        });
        press(popupItem(item));
    }

    static MouseEvent mouse(Component on, int x, int y, boolean popup) {
        // A right-button press at (x, y); popup sets the event's popup-trigger flag.
        return new MouseEvent(on, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, y, 1, popup, MouseEvent.BUTTON3);
    }

    static Point centre(TreePath path) {
        Rectangle r = client.getTreePanel().getTree().getPathBounds(path);
        // x goes at most 20 px into the row's bounds, so the point stays near the node's start
        // even when its label is wide.
        Point p = new Point(r.x + Math.min(r.width / 2, 20), r.y + r.height / 2);
        SwingUtilities.convertPointToScreen(p, client.getTreePanel().getTree());
        return p;
    }

    static JMenuItem menuItem(String menu, String text) throws Exception {
        return TestClient.onEdt(() -> {
            for (int i = 0; i < client.getJMenuBar().getMenuCount(); i++) {
                JMenu m = client.getJMenuBar().getMenu(i);
                // Menu titles are trimmed before comparing.
                if (m.getText().trim().equals(menu)) {
                    m.doClick(0); // the menu listener sets the items' state and labels
                    for (int j = 0; j < m.getItemCount(); j++) {
                        // JMenu.getItem gives null for separators, which are skipped.
                        if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) return m.getItem(j);
                    }
                }
            }
            throw new AssertionError("no menu item " + text);
        });
    }

    static JMenuItem popupItem(String text) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing item counts, so an item left in a closed popup is not chosen.
                JMenuItem item = find(w, JMenuItem.class, i -> i.isShowing() && text.equals(i.getText()));
                if (item != null) return item;
            }
            return null;
        });
    }

    /** Clicks later, so that a modal dialog the click opens does not block the test. */
    static void press(AbstractButton button) throws Exception {
        // A disabled button fails here at once, before a click that would do nothing.
        assertTrue(button.getText() + " is enabled", TestClient.onEdt(button::isEnabled));
        TestClient.later(() -> {
            // Clears any open menu or popup before clicking.
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            button.doClick(0);
        });
    }

    static void press(Container in, String text) throws Exception {
        // Waits until the button exists in the container, then presses it.
        press(waitFor(() -> find(in, JButton.class, b -> text.equals(b.getText()))));
    }

    /** The text field on the row of the label with that text. */
    static JTextField labelled(Container in, String label) {
        // Both locations are converted to the container's coordinates, so fields inside nested
        // panels compare with the label.
        JLabel l = find(in, JLabel.class, x -> label.equals(x.getText()));
        Point at = SwingUtilities.convertPoint(l.getParent(), l.getLocation(), in);
        JTextField best = null;
        for (JTextField f : all(in, JTextField.class)) {
            Point p = SwingUtilities.convertPoint(f.getParent(), f.getLocation(), in);
            // A field counts if its vertical centre is within 8 px of the label's and it starts to
            // the label's right; the nearest such field wins. For a label at x 10, a field at x 90
            // beats one at x 300 on the same row.
            if (Math.abs(p.y + f.getHeight() / 2 - at.y - l.getHeight() / 2) < 8 && p.x > at.x
                && (best == null || p.x < SwingUtilities.convertPoint(best.getParent(), best.getLocation(), in).x)) best = f;
        }
        // null when no field fits.
        return best;
    }

    static <T extends Component> T field(Container in, Class<T> type) {
        return find(in, type);
    }

    static <T extends Component> T find(Container in, Class<T> type) {
        return find(in, type, c -> true);
    }

    static <T extends Component> T find(Container in, Class<T> type, java.util.function.Predicate<T> check) {
        return TestClient.find(in, type, check);
    }

    static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : in.getComponents()) {
            // Depth-first: the components nested in c follow c itself in the list.
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    static List<String> texts(Container in) {
        List<String> found = new ArrayList<String>();
        // Only JLabel text, which is where the dialogs' messages are looked for.
        for (JLabel l : all(in, JLabel.class)) found.add(l.getText());
        return found;
    }

    static String clipboard() throws Exception {
        // The system clipboard read as a plain string.
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    static void sql(String... statements) throws Exception {
        try (Connection con = TestClient.connect(); Statement st = con.createStatement()) {
            // All statements run in order on one connection, and the first one that fails stops
            // the rest.
            for (String s : statements) st.execute(s);
        }
    }

    /** The rows, each as its values joined by spaces. */
    static String rows(String query) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection con = TestClient.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // getString gives null for SQL NULL, and StringBuilder appends that as the text
                // null.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? " " : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        // List.toString gives the bracketed, comma-separated form, such as [a, c].
        return rows.toString();
    }

    static void waitUntil(Callable<Boolean> check) throws Exception {
        // false becomes null, so waitFor keeps polling.
        waitFor(() -> check.call() ? Boolean.TRUE : null);
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            // The check runs on the event thread on each try, so it may read Swing state.
            T found = TestClient.onEdt(check);
            if (found != null) return found;
            Thread.sleep(100);
        }
        // Reached after 200 tries, about 20 seconds.
        throw new AssertionError("timed out");
    }

    static class JTreeHelper {
        static void collapseAll(javax.swing.JTree tree) {
            // Runs from the last row up, since collapsing a row removes the rows below it. Row 0
            // is left expanded, so the root's children stay visible.
            for (int row = tree.getRowCount() - 1; row > 0; row--) tree.collapseRow(row);
        }
    }
}
