/*
 * Holds one saved database-server connection as a tree node: its host, port, database, user,
 * options, driver class and an optional remembered password, plus a DatabaseNode child for each
 * database on the server. Every connection attempt goes through openTheConnection, which starts an
 * Opener worker and waits on this node's monitor until the worker or a 12-second timer clears the
 * busy flag. getConnection and youMustBeConnected wrap that attempt in password and settings
 * dialogs. refresh syncs the children with "show databases", and setConnected passes the state
 * down to them. read and write keep the settings as lines of an XML-like file, and drop and paste
 * calls are handed to the current database's node.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.AreYouSureDlg;
import com.dralano.entrance.dialogs.ConnectionDlg;
import com.dralano.entrance.dialogs.GetPasswordDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.YesNoStopDlg;
import com.dralano.entrance.dialogs.YouMustBeConnectedDlg;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Represents a connection to a MySQL host.
 */
final public class HostNode extends BrowserTreeNode {

    private boolean trace = false;
    private Icon connectedIcon = new ImageIcon(getClass().getResource("/images/connection-on.png"));
    private Icon notConnectedIcon = new ImageIcon(getClass().getResource("/images/connection-off.png"));
    /**
     * Drives the icon, the Connect/Disconnect popup label and whether refresh() does any work.
     */
    private boolean connected = false;
    /**
     * Cleared only by the first successful open in getConnection's retry loop; until then
     * getConnection never shows the password prompt, even when no password is held.
     */
    private boolean firstTimeConnected = true;
    private String displayText = "Untitled";

    private String driver = "com.mysql.jdbc.Driver";
    private String host = "localhost";
    private String database = "test";
    private String user = "";
    /**
     * Empty means getURL leaves the ":port" part out of the URL.
     */
    private String port = "";  // if any
    /**
     * Appended to the URL after a "?" by getURL.
     */
    private String options = "";
    private String password = null;  // only saved if remember is true
    private boolean remember = false;
    /**
     * When false after a first successful connection, getConnection prompts for the password
     * instead of using the stored one.
     */
    private boolean havePassword = false;
    private TreePanel treePanel;
    private JavaClient client;
    /**
     * Guarded by this node's monitor; it is true while openTheConnection waits for an Opener
     * result.
     */
    private boolean busyFlag = false;

    /**
     * The client is read from the panel once, here, and getClient returns that same object for the
     * life of the node.
     */
    HostNode(TreePanel treePanel) {
        super("");

        this.treePanel = treePanel;  // This allows context sensitive popups.
        client = treePanel.getClient();
    }

    /**
     * Casts every child to DatabaseNode, so any other kind of child would throw
     * ClassCastException.
     */
    public void resetTime() {
        int count = this.getChildCount();
        int i = 0;
        while (i < count) {
            DatabaseNode node = (DatabaseNode) this.getChildAt(i++);
            node.resetTime();
        }
    }

    /**
     * Opens a short-lived connection on the current database, refreshes the children through it,
     * then closes it; if the open fails or times out, the tree is left unchanged.
     */
    void refresh() {
        if (!isConnected()) {
            return;
        }
        
        Connection conn = openTheConnection(getURL());
        
        if (conn != null) {
            refresh(conn);
            Utilities.closeConnection(conn);
        }
    }

    /**
     * Update my children but don't actually close the connection.  Just
     * use the provided one.
     *
     * @param   conn   <code>Connection</code> to use
     */
    public void refresh(Connection conn) {
        if (conn != null) {
            // Records every name the server reports, so the second pass can drop children whose
            // database is gone.
            Set names = new HashSet();
            ResultSet rs = null;
            Statement stmt = null;
            
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery("show databases;");

                // Add a child for every database not listed yet
                while (rs.next()) {
                    String name = rs.getString(1);
                    names.add(name);
                    DatabaseNode node = lookupDatabaseName(name);
                    if (node == null) {
                        add(new DatabaseNode(this, name));
                    }
                }
            } catch (Exception ex) {
                // On a failed query this returns before the removal pass and the redraw, so the
                // existing children stay as they were.
                System.err.println(ex);
                return;
            } finally {
                // Runs on both paths, so the statement and result set are closed even after an
                // error.
                Utilities.closeThem(null, stmt, rs);
            }

            // Walk backwards so removing a child doesn't shift the ones still to visit.
            int count = this.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                DatabaseNode node = (DatabaseNode) this.getChildAt(i);
                if (!names.contains(node.getDatabaseName())) {
                    remove(node);
                }
                // Each child visited refreshes its own contents through the same open connection,
                // so no new connection is opened per database.
                node.refresh(conn);
            }
        }

        // Rebuild the view.
        ((this.getClient()).getTreePanel()).getTree().updateUI();
    }

    /**
     * Mark myself as connected (or not) and pass it on to my child nodes.
     * @param connected indicates whether we're connected or not
     */
    void setConnected(boolean connected) {
        this.connected = connected;
        // Disconnecting forgets the password unless it is remembered, so the next getConnection
        // (once firstTimeConnected is false) prompts again.
        if (!connected && !isRemember()) {
            password = null;
            havePassword = false;
        }

        // Connect all my children, but only the one with the current database
        // is marked connected.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode node = this.getChildAt(i);
            if (node instanceof DatabaseNode) {
                DatabaseNode dnode = (DatabaseNode) node;
                // Only the child named after this host's database is marked connected. For
                // example, with database "test" and children "test" and "mysql", only "test" gets
                // true; on disconnect every child gets false.
                dnode.setConnected(connected && this.getDatabaseName().equals(
                                       dnode.getDatabaseName()));
            }
        }

    }

    protected Icon getIcon() {
        if (isConnected()) {
            return connectedIcon;
        } else {
            return notConnectedIcon;
        }
    }

    /**
     * Returns true when the settings dialog is accepted and, if a password is to be remembered,
     * the warning is answered Yes or No; the third answer returns false. The new settings are
     * tested by opening a connection and closing it at once.
     */
    public boolean doConnectionDlg(JavaClient client) {

        // ...set the name, hosts, url, database, user, password, options,
        // port, etc.
        boolean ok;

        ConnectionDlg connDlg = new ConnectionDlg(this.getClient(), this);
        connDlg.setVisible(true);

        if (connDlg.isOk()) {
            ok = true;
            
            // Try the new settings; mark as disconnected if they don't work.
            Connection conn = this.getConnectionWithoutPrompting();
            // A null here means the settings could not connect within the timeout, so the node is
            // marked disconnected.
            if (conn == null) {
                this.setConnected(false);
            } else {
                Utilities.closeConnection(conn);
            }

            // Prompt to make sure the user knows he may be introducing
            // a security problem.

            if (connDlg.getRememberPassword()) {
                YesNoStopDlg dlg = new YesNoStopDlg(client);
                dlg.setMessage("Your password will be saved as plain text, not encrypted.  "
                               + "Do you still wish to save these settings?");
                dlg.setVisible(true);
                if (dlg.isYes()) {
                    setRemember(true);
                } else if (dlg.isNo()) {
                    setRemember(false);
                } else {
                    ok = false;
                }
                client.setDidShowWarning(true);
            } else {
                this.setRemember(false);
            }

            // Set after an accepted dialog so later getConnection calls use the stored password
            // without prompting.
            havePassword = true;

        } else {
            ok = false;
        }

        // Runs whatever the outcome: unless connected or remembering, the entered password is
        // dropped and the next connection will prompt.
        if (!connected && !remember) {
            havePassword = false;
            this.setPassword(null);
        }
        return ok;
    }

    /**
     * The password and user accessors lock the same monitor that setBusy and isBusy use.
     */
    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setPassword(String p) {
        password = p;
        
    }

    public synchronized void clearPassword() {
        // Sets an empty string instead of null and leaves havePassword unchanged.
        password = "";
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized void setUser(String user) {
        this.user = user;
    }

    protected void doPopup(MouseEvent e) {
        final HostNode thisNode = this;
        JPopupMenu m = new JPopupMenu();

        AbstractAction act;
        // Both menu items call connectAction with this node; only the label depends on the current
        // state, and the client decides whether to connect or disconnect.
        if (this.isConnected()) {
            act = new AbstractAction("Disconnect") {
                public void actionPerformed(ActionEvent e) {
                    treePanel.getClient().connectAction(thisNode);
                }
            };
        } else {
            act = new AbstractAction("Connect") {
                public void actionPerformed(ActionEvent e) {
                    treePanel.getClient().connectAction(thisNode);
                }
            };
        }

        m.add(act);

        m.add(new AbstractAction("Set connection properties...") {
            public void actionPerformed(ActionEvent e) {
                doConnectionDlg(getClient());
            }
        });

        // The label is built from the display text at the moment the menu opens.
        m.add(new AbstractAction("Delete connection \""
                                 + thisNode.getDisplayText() + "\"") {
            public void actionPerformed(ActionEvent a) {
                JavaClient client = getClient();
                // parent is the inherited tree parent; a detached node is not removed, but the
                // tree is still redrawn.
                if (parent != null) {
                    AreYouSureDlg dlg = new AreYouSureDlg(getClient(),
                                                          true);
                    dlg.setMessage("Are you sure you want to delete "
                                   + thisNode.getDisplayText() + "?");
                    dlg.setVisible(true);
                    if (dlg.isOk()) {
                        parent.remove(thisNode);
                    }
                }
                (client.treePanel.getTree()).updateUI();
            }
        });

        m.show(e.getComponent(), e.getX(), e.getY());

    }

    public void doDoubleClick() {            
        // A double-click on a host that is already connected does nothing.
        if (!this.isConnected()) {
            client.connectAction(this);
        }
    }

    protected void write(FileWriter out) {
        try {
            // The password is written only when remember is set; otherwise the attribute is empty.
            // For example, remember=false gives password="".
            String p = "";
            if (this.isRemember()) {
                p = password;
            }

            out.write("  <host>\n");
            out.write("    <connection "
                      + "displayText=\"" + Utilities.escapeAttribute(this.getDisplayText()) + "\" "
                      + "driver=\"" + Utilities.escapeAttribute(this.getDriver()) + "\" "
                      + "host=\"" + Utilities.escapeAttribute(this.getHost()) + "\" "
                      + "database=\"" + Utilities.escapeAttribute(this.getDatabase()) + "\" "
                      + "user=\"" + Utilities.escapeAttribute(this.getUser()) + "\" "
                      + "password=\"" + Utilities.escapeAttribute(p) + "\" "
                      + "remember=\"" + this.isRemember() + "\" "
                      + "port=\"" + Utilities.escapeAttribute(this.getPort()) + "\" "
                      + "options=\"" + Utilities.escapeAttribute(this.getOptions()) + "\""
                      + "/>\n");

            // This marker lets read restore the connected state on the next load.
            if (this.isConnected()) {
                out.write("    <connected>\n");
            }

            out.write("  </host>\n");
        } catch (Exception ex) {
            // On a write error the user sees the exception, and a partial host entry may already
            // be in the file.
            Utilities.showExceptionMessage(ex, this.getClient());
        }
    }

    public DatabaseNode getCurrentDatabaseNode() {
        // The current database node is the child whose name equals this host's database setting,
        // or null if no such child exists.
        return lookupDatabaseName(this.getDatabase());
    }

    /**
     * Linear search by exact name that skips children which are not DatabaseNode; the first match
     * wins, and a null name returns null.
     */
    public DatabaseNode lookupDatabaseName(String n) {
        if (n == null) {
            return null;
        }
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode node = this.getChildAt(i);
            if (node instanceof DatabaseNode) {
                if (n.equals(((DatabaseNode) node).getDatabaseName())) {
                    return (DatabaseNode) node;
                }
            }
        }

        return null;
    }

    public boolean isConnected() {
        return connected;
    }

    // Try connecting with no login prompt
    public Connection getConnectionWithoutPrompting() {
        return this.getConnectionWithoutPrompting("");
    }

    /**
     * Get a connection on the current database, prompting if needed.
     *
     * @return either a live <code>Connection</code>, or <code>null</code>
     */
    public Connection getConnection() {
        // getConnection maps "" to the current database, so this opens on getDatabase().
        return getConnection(""); /* use the current db */
    }

    public String getHostName() {
        return getHost();
    }

    public String getURL() {
        return getURL(getDatabase());
    }

    /**
     * Return a URL for a connection.
     * @param dbName the database name to use in the URL
     */
    public String getURL(String dbName) {
        StringBuffer url = new StringBuffer("jdbc:mysql://");
        url.append(getHost());

        if (port.length() > 0) {
            url.append(":");
            url.append(port);
        }

        url.append("/");
        url.append(dbName);

        if (options.length() > 0) {
            // Whitespace-only options add nothing, and options that already start with "?" are
            // appended as they are.
            String trimmed = options.trim();
            if (trimmed.length() > 0) {
                if (trimmed.charAt(0) != '?') {
                    url.append('?');
                }
                url.append(trimmed);
            }
        }

        return url.toString();
    }

    public Connection getConnectionWithoutPrompting(String dbName) {
        // Shows no dialogs; it returns null on a missing driver, a failed open or a timeout.
        return openTheConnection(getURL(dbName));
    }

    /** Try to open one if necessary. */
    public Connection youMustBeConnected() {
        return youMustBeConnected("");
    }

    /** Try to open one if necessary. */
    public Connection youMustBeConnected(String dbName) {
        Connection conn;
        // A connected host opens at once; otherwise the user is asked first, and declining returns
        // null without any attempt.
        if (this.isConnected()) {
            conn = this.getConnection(dbName);
        } else {
            YouMustBeConnectedDlg dlg = new YouMustBeConnectedDlg(
                getClient());
            dlg.setVisible(true);
            if (dlg.isOk()) {
                conn = this.getConnection(dbName);
            } else {
                conn = null;
            }
        }

        return conn;
    }

    /**
     * Try to get a connection.
     *
     * @param dbName if "", open one on the current database (if any).
     */
    public Connection getConnection(String dbName) {

        try {
            Connection conn = null;

            // The prompt branch runs only when no password is held and a connection has already
            // succeeded through this method; the first call goes straight to the retry loop with
            // whatever password is stored.
            if (!havePassword && !firstTimeConnected) {

                // Prompt for a password.  Try to get a connection and return it.
                // On failure say that a password is needed and let the user try again.
                GetPasswordDlg dlg = null;
                // Each pass shows the password dialog and tries to connect; it repeats after every
                // failure until a connection opens or the user cancels.
                for (;;) {
                    dlg = new GetPasswordDlg(getClient(), this, true);
                    dlg.setRemembered(this.isRemember());

                    dlg.setLabel("Please enter the password for \"" + getUser() + "\":");
                    dlg.setTitle("Connect to \"" + getHostName() + "\"");

                    dlg.setVisible(true);
                    if (dlg.isOk()) {
                        char[] pwd = dlg.getPasswordText();
                        // The password is copied into the field as a String, then the dialog's
                        // buffer is cleared and the returned char array is zeroed below.
                        setPassword(new String(pwd));
                        havePassword =  true;
                        dlg.clearPasswordText();

                        for (int i = 0; i < pwd.length; i++) {
                            pwd[i] = (char) 0;
                        }

                        // The remember choice made in the password dialog replaces the earlier
                        // setting.
                        setRemember(dlg.isRemembered());

                        try {
                            // An empty dbName selects the host's current database.
                            conn = openTheConnection(getURL(dbName.length() == 0 ? getDatabase() : dbName));
                            if (conn != null) {
                                havePassword =  true;
                                return conn;
                            } else {
                                // The password didn't work.
                                MessageDlg2 dlg2 = new MessageDlg2(
                                    this.getClient());
                                dlg2.setTitle("Entrance Error");
                                dlg2.setMessage(
                                    "Sorry, unable to connect with that "
                                    + "password.");
                                dlg2.setVisible(true);
                            }
                        } catch (Exception ex) {
                            Utilities.showExceptionMessage(ex,
                                                           this.getClient());
                        }

                    } else {
                        // Clear the buffer and return no connection.
                        dlg.clearPasswordText();
                        // Cancelling the password dialog returns no connection.
                        return null;
                    }

                }
            }

            // Keep trying until a Connection is gotten or the user cancels.
            while (conn == null) {

                // An empty dbName selects the host's current database, as in the prompt branch.
                conn = openTheConnection(getURL(dbName.length() == 0 ? getDatabase() : dbName ));

                // Set whether or not this attempt succeeds.
                havePassword = true;

                if (conn != null) {
                    // The first success clears firstTimeConnected, so later calls that hold no
                    // password go through the prompt branch.
                    this.firstTimeConnected = false;
                    return conn;
                }

                // Cancel button (or bad user and/or password) will drop out here.
                ConnectionDlg cdlg = new ConnectionDlg(this.getClient(), this);
                cdlg.setVisible(true);
                if (!cdlg.isOk()) {
                    break;
                }
            }

            return conn;

        } catch (Exception e) {
            // Any exception in either phase yields null rather than propagating.
            return null;
        }
    }

    private synchronized void setBusy(boolean b) {
        busyFlag = b;
        // notifyAll wakes the wait loop in openTheConnection. The caller sets true, and the Opener
        // or the timer sets false, whichever comes first.
        notifyAll();
    }

    private synchronized boolean isBusy() {
        return busyFlag;
    }

    private Connection openTheConnection(String url) {

        setBusy(true);

        try {
            // Loading the driver class by name lets DriverManager find the driver for the URL; the
            // class name comes from the driver field.
            Class.forName(getDriver()).newInstance();
        } catch (Exception ex) {
            System.err.println("HostNode.getConnection():  " + ex);
            Utilities.showMessage("Entrance", "The MySQL driver is not on the classpath.  "
                                  + "Is it still zipped?", this.getClient());
            return null;
        }

        // The user and password are read now, so later changes do not affect this attempt.
        Opener opener = new Opener(url, getUser(), getPassword());
        opener.start();

        // Put a timeout on the connection attempt.
        Timer timer = new Timer();
        // After 12000 ms (12 seconds) the timer clears busy, so the waiting thread returns even if
        // the driver never answers.
        timer.schedule(new TimerTask() {
            public void run() {
                HostNode.this.setBusy(false);
            }
        }, 12000);


        // Wait until the notify flag is set.
        synchronized (this) {
            // The loop re-checks the flag after each wakeup and exits once either the Opener or
            // the timer has cleared it.
            while (isBusy()) {
                try {
                    wait();
                } catch (Exception ex) { 
                    System.err.println(ex);
                }
            }
        }
        // Cancelling stops the timer from firing later and clearing the flag during a future
        // attempt.
        timer.cancel();
        // After a timeout this is normally null, because the Opener closes any connection that
        // arrives once busy is false.
        return opener.getConnection();
    }

    //
    // Opens a connection on a worker thread.  A connection that arrives
    // after the timeout is closed and dropped.
    //
    class Opener extends SwingWorker2 {

        /**
         * Written by the worker and read by the waiting thread; both go through methods
         * synchronized on the Opener.
         */
        private Connection connection;
        private String url;
        private String usr;
        private String pwd;

        Opener(String url, String usr, String pwd) {
            setConnection(null);
            this.url = url;
            this.usr = usr;
            this.pwd = pwd;
        }

        private synchronized void setConnection(Connection conn) {
            connection = conn;
        }

        public synchronized Connection getConnection() {
            return connection;
        }

        /**
         * Opens the connection and keeps it only if the host is still busy; otherwise the waiter
         * has already given up, so the connection is closed and dropped. The returned 0 is not
         * used here.
         */
        public Integer construct() {
            try {
                Connection conn = DriverManager.getConnection(url, usr, pwd);
                if (HostNode.this.isBusy()) {
                    setConnection(conn);
                } else {
                    System.out.println("Opener.construct() timeout or user cancelled.");
                    Utilities.closeConnection(conn);
                    setConnection(null);
                }
            } catch (Exception ex) {
                System.err.println("Opener.construct():  " + ex.getMessage());
                setConnection(null);
            }
            // Clearing busy wakes the thread waiting in openTheConnection.
            HostNode.this.setBusy(false);
            return 0;
        }

        public void finished() {
        }

        void stop() {
        }
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    // Create a folder for the new database name and (optionally) select it
    // and scroll the tree to show it.
    //
    public void 
    addDatabaseFolder(String databaseName, boolean setCurrent) {
        // Looks up the name first, so calling this twice with the same name adds only one folder.
        DatabaseNode child = lookupDatabaseName(databaseName);
        // Only add it if it isn't there yet.
        if (child == null) {
            child = new DatabaseNode(this, databaseName);
            this.add(child);
        }
        if (setCurrent) {        
            // Select it and make it visible
            HostNode hostNode = this;
            // The path runs from the host's parent through the host to the folder, which the tree
            // then selects and scrolls into view.
            TreePath path = new TreePath(new Object[] {this.getParent(), hostNode, child });

            treePanel.getTree().setSelectionPath(path);
            treePanel.getTree().scrollPathToVisible(path);
            (treePanel.getTree()).updateUI();
        }
    }

    /**
     * Reads lines until "</host>" or the end of the stream. Each line is checked for every marker
     * by substring, so a "<database" line hands the reader to a new DatabaseNode that reads its
     * own lines before it is added.
     */
    void read(BufferedReader in) {
        try {
            String line;
            for (;;) {
                line = in.readLine();
                if (line == null || (line.indexOf("</host>") != -1)) {
                    break;
                }

                // The next database
                if (line.indexOf("<database") != -1) {
                    DatabaseNode node = new DatabaseNode(this, "");
                    node.read(in);
                    this.add(node);
                }
                // Connection characteristics
                if (line.indexOf("<connection") != -1) {
                    this.setDisplayText(Utilities.unescapeAttribute(Utilities.pullOut("displayText", line)));
                    this.setHost(Utilities.unescapeAttribute(Utilities.pullOut("host", line)));
                    this.setDatabase(Utilities.unescapeAttribute(Utilities.pullOut("database", line)));
                    this.setUser(Utilities.unescapeAttribute(Utilities.pullOut("user", line)));
                    this.setOptions(Utilities.unescapeAttribute(Utilities.pullOut("options", line)));
                    this.setPort(Utilities.unescapeAttribute(Utilities.pullOut("port", line)));
                    // Assigned directly without a setter, then discarded below unless remember is
                    // set.
                    this.password = Utilities.unescapeAttribute(Utilities.pullOut("password", line));
                    // Only the exact text "true" turns remember on, matching what write produces.
                    this.setRemember(Utilities.pullOut("remember", line).equals("true"));

                    if (!this.isRemember()) {
                        havePassword = false;
                        password = null;
                    } else {
                        havePassword = true;
                    }

                    String s = Utilities.unescapeAttribute(Utilities.pullOut("driver", line));
                    // An empty driver attribute keeps the current driver class name.
                    if (s.length() > 0) {
                        this.setDriver(s);
                    }
                }

                // current (or at least connected)
                if (line.indexOf("<connected>") != -1) {
                    // Marks this host connected and, through setConnected, the child for its
                    // database among those already read.
                    this.setConnected(true);
                }
            }
        } catch (Exception ex) {
            Utilities.showExceptionMessage(ex, getClient());
        }
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getPort() {
        return port;
    }

    public String getOptions() {
        return options;
    }

    // Same as getDatabase().
    //
    public String getDatabaseName() {
        return getDatabase();
    }

    public void setDatabase(String db) {
        database = db;
        // Every change also refreshes the client's status display.
        this.getClient().updateLeftStatus();
    }

    public JavaClient getClient() {
        return client;
    }

    public String toString() {
        return getDisplayText();
    }

    public String getDriver() {
        return driver;
    }

    /**
     * Two host nodes are the same if the URL and user name are the same.
     * @return true if the same
     */
    public boolean isTheSameHost(HostNode node) {
        // Compares the full URL, including port, database and options, plus the user; the password
        // and display text are ignored. For example, the same host and user with databases "a" and
        // "b" are different hosts.
        return (this.getURL().equals(node.getURL())
                && this.getUser().equals(node.getUser()));
    }

    public String getDatabase() {
        return database;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean r) {
        remember = r;
    }

    public void setDisplayText(String d) {
        displayText = d;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void pasteEntranceTransfer(Transferable transferable) {
        if (transferable == null) {
            return;
        }

        try {
            // Each entry is a String[4] of host, database, table and kind. Only DATABASE entries
            // act: the named database is found in the tree and a same-named folder is added and
            // selected under this host.
            Object data = transferable.getTransferData(
                EntranceTransfer.entranceTablesFlavor);
            if (data != null) {
                ArrayList list = (ArrayList) data;
                int size = list.size();
                for (int i = 0; i < size; i++) {

                    String info[] = (String[]) list.get(i);
                    if (info[3].startsWith("TABLE")) {
                        // Tables are ignored here.

                    } else if (info[3].startsWith("DATABASE")) {
                        // info[0] host
                        // info[1] database
                        // info[2] table
                        // info[3] kind/size

                        DatabaseNode dnode = getClient().getTreePanel().lookupHostAndDatabase(info[0], info[1]);
                        if (dnode == null) {
                            System.err.println("DatabaseNode.pasteEntranceTransfer():  No database?");
                            // A database that cannot be found stops processing of any remaining
                            // entries.
                            return;
                        }

                        this.addDatabaseFolder(dnode.getDatabaseName(), true);
                        
                    } else if (info[3].startsWith("FILE") ||
                               info[3].startsWith("FOLDER")) {
                        // Files and folders are ignored here.
                    }
                }
            }

        } catch(UnsupportedFlavorException ex) {
            // Data in another flavor is ignored without a message.
            return;
        } catch(Exception ex) {
            Utilities.showExceptionMessage(ex, getClient());
            return;
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        // Drops and drop checks are handed to the current database's node; without one the drop is
        // logged and canDrop returns false.
        DatabaseNode node = this.getCurrentDatabaseNode();
        if (node != null) {
            node.drop(dtde, dtde.getDropAction());
        } else {
            System.err.println("HostNode.drop():  no current database?");
        }
    }

    public boolean canDrop(DropTargetDropEvent dtde) {
        DatabaseNode node = this.getCurrentDatabaseNode();
        if (node != null) {
            return node.canDrop(dtde);
        } else {
            System.err.println("HostNode.canDrop():  no current database?");
            return false;
        }
    }

    public boolean canDrop(DropTargetDragEvent dtde) {
        DatabaseNode node = this.getCurrentDatabaseNode();
        if (node != null) {
            return node.canDrop(dtde);
        } else {
            System.err.println("HostNode.canDrop():  no current database?");
            return false;
        }
    }

    public void drop(DropTargetDropEvent dtde, int action) {
        DatabaseNode node = this.getCurrentDatabaseNode();
        if (node != null) {
            node.drop(dtde, action);
        } else {
            System.err.println("HostNode.canDrop():  no current database?");
        }
    }

    private HostNode getThis() {
        return this;
    }

}
