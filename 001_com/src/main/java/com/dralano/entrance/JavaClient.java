package com.dralano.entrance;
import com.dralano.entrance.dialogs.SqlExplorerDlg;
import com.dralano.entrance.dialogs.ToolPanel;
import com.dralano.entrance.editor.EditorApplication;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.menus.HelpMenu2;
import com.dralano.entrance.menus.XMenu;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.Printing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

public class JavaClient extends JFrame implements Serializable, MenuListener, ChangeListener
{
    public static final boolean debug = false;
    private Persistence persistence = new Persistence(this);
    boolean firstTime = true;
    private JMenuBar menuBar;
    private ToolPanel toolPanel;
    TreePanel treePanel;
    private JTabbedPane tabbedPane;
    private JSplitPane middlePane;
    private JToolBar statusBar;
    private WindowHistory history = new WindowHistory(this);
    private JLabel leftLabel = new JLabel();
    private JLabel rightLabel = new JLabel();
    private JTable tableDefaults = new JTable();
    private Color functionsColor = Color.red;
    private Color extensionsColor = Color.red;
    private Color resultsColor = Color.red;

    private EditorManager editorManager;
    private String browserString = "";
    private int rowsToFetch = 300;
    private boolean dontShowWarning = false;
    private boolean didShowWarning = false;

    private boolean startMaximized = true;
    private boolean showWelcome = true;

    private int metaMask;
    String queryDirectoryPath = "";
    String resultsDirectoryPath = "";
    String importDirectoryPath = "";

    private boolean checkModifiedTime = true;

    private OS os;

    private Action copyDataAction;

    private String siteName = "";
    private boolean publishToFolder = true;
    private boolean publishToFTP = false;
    private String ftpUrl = "";
    private String ftpUser = "";
    private String ftpPassword = "";
    private boolean rememberFTPPassword = false;
    private boolean enableDisplayHTML = false;

    private String publishURL = "";

    private boolean useLocalIP = true;
    private String iuiURI = "iui";

    private String publishFolderName = "";
    private String currentPublishFolder = "";

    private String d1File = "d1.html";
    private String d2File = "d2.html";
    private String iPhoneFile = "d3.html";


    private JMenuItem saveMenuitem;
    private JMenuItem saveAsMenuitem;
    private JMenuItem saveAllMenuitem;
    private JMenuItem executeMenuitem;
    private JMenu recentFiles;
    private JMenuItem saveHTMLMenuitem;
    private JMenuItem rerunMenuitem;
    private JMenuItem printMenuitem;
    private JMenuItem undoMenuitem;
    private JMenuItem redoMenuitem;
    private JMenuItem findMenuitem;
    private JMenuItem findPreviousMenuitem;
    private JMenuItem findAgainMenuitem;
    private JMenuItem replaceMenuitem;
    private JMenuItem gotoMenuitem;

    private JMenuItem copyMenuitem;
    private JMenuItem cutMenuitem;
    private JMenuItem pasteMenuitem;
    private JMenuItem pasteBufferMenuitem;
    private JMenuItem copyDataMenuitem;
    private JMenuItem pasteDataMenuitem;

    private JMenuItem connectMenuitem;
    private JMenuItem addRowNumbersMenuitem;
    private JMenuItem addPrimaryKeyMenuitem;
    private JMenuItem dropPrimaryKeyMenuitem;


    // menu items
    private JMenuItem medianMenuItem,
            lineFitMenuItem,
            quadraticFitMenuItem,
            exponentialFitMenuItem,
            interpolateMenuItem,
            averageMenuItem,
            differenceMenuItem,
            transposeMenuItem,
            consolidateMenuItem,
            pivotMenuitem;
    private JMenuItem serverMenuitem;
    JMenuItem bubbleChartItem,
            pieChartItem,
            correlationChartItem,
            barChartItem,
            rotatedBarChartItem,
            stackedBarChartItem,
            xyChartItem,
            earthChartItem,
            lineChartItem;

    private XMenu xMenu = new XMenu(this);

    private JMenuItem animateMenuitem;

    private AnimationX animation = null;
    private JMenuItem explorerMenuitem;
    private JMenuItem toolbarMenuitem;
    private JMenuItem statusBarMenuitem;
    private JMenuItem welcomeMenuitem;

    private JMenuItem firstMenuitem;
    private JMenuItem leftMenuitem;
    private JMenuItem rightMenuitem;
    private JMenuItem lastMenuitem;
    private JMenuItem goForwardMenuitem;
    private JMenuItem goBackMenuitem;

    private JMenuItem closeThisMenuitem;
    private JMenuItem closeAllMenuitem;
    private JMenuItem closeAllButMenuitem;

    private JMenuItem switchToSQLMenuitem;
    private JMenuItem switchToResultsMenuitem;

    private HelpMenu2 helpMenu = new HelpMenu2(this);

    private Printing printing;

    private boolean trial = true;
    private String serialNumber = "###";
    private String serialNumber2 = "####";

    public String getWhereClauseForMatchBox(){
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private JPanel boxedPanel = null;
    private SqlExplorerDlg explorerDlg = null;
    private TextDisplayDlg textDisplayDlg = null;

    private TablePane previousTable = null;
    private JMenuItem findInPathMenu;
    private boolean doIcons = false;

    /**
     * Convenience method for testing isIdeEdition
     */
    public boolean isIDE() {
        // editorManager is created in the constructor by initEditor, so this must not be called
        // before it.
        return editorManager.isIdeEdition();
    }

    public boolean useUse() {
        return true;
    }

    /**
     * Creates the editor manager, which works on the editor of the selected pane
     */
    private void initEditor() {
        this.editorManager = new EditorManager( new EditorApplication() {
            public JEditorPane getActiveEditor() {
                // With no tab selected there is no active editor, and null is returned.
                EntrancePane selectedComp = getSelected();
                return selectedComp == null? null : selectedComp.getEditor();
            }

            public int getMetaMaskForOs() {
                return getOS().getMetaMask();
            }
        }, new SharedSourceStyle(new Font("Monospaced", 0, 12)));
    }


    private JPopupMenu currentPopup = null;


    public JavaClient()
    {
        os = OS.createOS(this);
        os.setDefaultLookAndFeel();
        metaMask = os.getMetaMask();
        Font uiFont = os.getUIFont();
        setDefaultLookAndFeelDecorated(true);
        setIconImage(new ImageIcon(getClass().getResource("/images/entrance.png")).getImage());
        printing = new Printing(this);
        treePanel = new TreePanel(this);
        tabbedPane = new JTabbedPane();
        if (!OS.isMacintosh()) {
            leftLabel.setFont(uiFont);
            rightLabel.setFont(uiFont);
            tabbedPane.setFont(uiFont);
        }
        // The listener is registered before any tab exists. The tabs opened by reopenTabs later
        // call stateChanged, which needs toolPanel and executeMenuitem, so both must be built
        // before that call.
        tabbedPane.addChangeListener(this);
        toolPanel = constructToolBar();
        final JTextField matchBox = toolPanel.getMatchBox();
        // editing the match text clears the "no match" colour
        matchBox.getDocument().addDocumentListener(new DocumentListener() {
            private Color originalColor = matchBox.getForeground();

            public void changedUpdate(DocumentEvent e) {
                resetColor();
            }

            public void insertUpdate(DocumentEvent e) {
                resetColor();
            }

            public void removeUpdate(DocumentEvent e) {
                resetColor();
            }

            private void resetColor() {
                matchBox.setForeground(originalColor);
            }
        });
        // Enter runs the match. A failed match turns the text red until the next edit restores the
        // colour captured when the listener was created.
        matchBox.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !matchAction()) {
                    matchBox.setForeground(Color.RED);
                }
            }
        });
        statusBar = new JToolBar();
        statusBar.setFloatable(false);
        statusBar.setVisible(false);
        statusBar.add(leftLabel);
        statusBar.add(Box.createHorizontalGlue());
        statusBar.add(rightLabel);
        initEditor();
        // Saved properties must be read after treePanel and the editor manager exist and before
        // persistence, history and the tree view are loaded.
        readProperties();
        persistence.load();
        history.load();
        treePanel.update();
        initializeTabPopups();
        middlePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tabbedPane);
        middlePane.setBackground(new Color(230, 230, 230));
        middlePane.setOneTouchExpandable(true);
        middlePane.setDividerLocation(200);
        // A preferred size is given only when the window does not start maximized.
        if (!startMaximized) {
            middlePane.setPreferredSize(new Dimension(900, 500));
        }
        statusReady();
        // Closing goes through exitAction in windowClosing, so the frame itself never closes on
        // its own.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                stateChanged(null);
                toolPanel.mainWindowActivated();
                if (OS.isMacintosh() && firstTime) {
                    getContentPane().setBackground(null);
                    firstTime = false;
                }
                getContentPane().setBackground(null);
            }

            public void windowClosing(WindowEvent e) {
                exitAction();
            }

            public void windowDeactivated(WindowEvent e) {
                toolPanel.mainWindowDeactivated();
                // An open popup would otherwise stay on screen after the window loses focus.
                if (getCurrentPopup() != null) {
                    getCurrentPopup().setVisible(false);
                }
                getContentPane().setBackground(null);
            }
        });
        ComponentAdapter resizeListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Resizing the tab area flags the open tabs to run again.
                markTabsForRerun();
            }
        };
        tabbedPane.addComponentListener(resizeListener);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolPanel, BorderLayout.NORTH);
        panel.add(middlePane, BorderLayout.CENTER);
        panel.add(statusBar, BorderLayout.SOUTH);
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        setContentPane(panel);
        menuBar = constructMenu();
        setJMenuBar(menuBar);
        if (OS.isMacintosh()) {
            getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        }
        updateLeftStatus();
        updateTitle();
        // The host selection and reopened tabs come after the menu is built, since selecting a tab
        // reaches menu items.
        tryOrBuyDialog();
        HostNode currentHost = getTreePanel().getCurrentHost();
        if (currentHost != null) {
            // The path is root followed by host, which selects the saved host node one level below
            // the root.
            getTreePanel().getTree().setSelectionPath(new TreePath(new Object[]{getTreePanel().getRoot(), currentHost}));
        }
        reopenTabs();
        // The final call syncs buttons and history with whichever tab is selected after the
        // session reload.
        stateChanged(null);
    }

    public enum PreAnimationType {ALL, SQL, NO};

    private PreAnimationType preAnimation = PreAnimationType.SQL;
    private int delay = 2000;

    private boolean reverseAnimationOrder = false;
    private boolean loop = false;


    /**
     * Returns false when the file is absent or an IOException occurs. Panes opened before the
     * failure stay open.
     */
    public boolean openSession(String fileName) {
        File table = new File(fileName);
        if (table.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(table));
                String line;
                boolean loadWarning = false;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("query")) {
                        // The five-character prefix plus one separator is skipped. Tab-separated
                        // fields follow in this order: file path, delay, refresh-only flag,
                        // background delay.
                        String qpInfo = line.substring(6);
                        StringTokenizer tok = new StringTokenizer(qpInfo, "\t");
                        String queryPaneString = tok.nextToken();
                        File file = new File(queryPaneString.trim());
                        QueryPane qp = null;
                        if (file.exists()) {
                            qp = newQueryPane(file);
                            qp.setDoTimer(false);
                        }
                        // This local shadows the animation delay field of the same name.
                        int delay = 0;
                        int backgroundDelay = 0;
                        // The delay and refresh-only fields are consumed only when the query file
                        // exists and a pane was opened.
                        if (qp != null && tok.hasMoreTokens()) {
                            String tk = tok.nextToken();
                            try {
                                delay = Integer.parseInt(tk);
                                // The result is true as soon as any delay or background delay is
                                // non-zero.
                                loadWarning = loadWarning || delay != 0;
                            }
                            catch (Exception e) {
                                System.err.println("Error reading delay" + qpInfo);
                            }
                        }
                        if (qp != null && tok.hasMoreTokens())
                            qp.setRefreshOnly(
                                    tok.nextToken().equals("true"));
                        if (tok.hasMoreTokens()) {
                            String tk = tok.nextToken();
                            try {
                                backgroundDelay = Integer.parseInt(tk);
                                loadWarning = loadWarning || backgroundDelay != 0;
                            }
                            catch (Exception e) {
                                System.err.println("Error reading background delay" + qpInfo);
                            }
                        }
                    }
                    else if (line.startsWith("table")) {
                        // "table" and "htmlpane" are each followed by one separator character
                        // before the value.
                        String tableName = line.substring(6);
                        openTablePath(tableName);
                    }
                    else if (line.startsWith("htmlpane")) {
                        String urlString = line.substring(9);
                        openHTMLPane(new URL(urlString));
                    }
                }
                return loadWarning;
            }
            catch (IOException ioe) {
            }
        }
        return false;
    }
    private boolean reopenTabs() {
        try {
            String sessionFileName = "opentabs.txt";
            // The session is read from opentabs.txt in the system directory. Any failure is logged
            // and reported as no warning.
            boolean loadWarning = openSession(getSysDir().getCanonicalPath() + File.separator + sessionFileName);
            return loadWarning;
        }
        catch (Exception e) {
        }
        System.err.println("Cannot reopenTabs()?");
        return false;
    }


    /**
     * The event itself is never read, so callers pass null to force the toolbar, menu and history
     * to match the selected tab.
     */
    public void stateChanged(ChangeEvent e) {
        EntrancePane current = getSelected();
        if (explorerDlg != null) {
            explorerDlg.setEntrancePane(current);
        }

        // Moving panes to the foreground or background is deferred to the event queue. Every tab
        // component is cast to EntrancePane, so only EntrancePane instances may be added to
        // tabbedPane.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                history.moveTo(current);
                if (current != null) {
                    current.moveToForeground();
                    int sel = tabbedPane.getSelectedIndex();
                    int count = tabbedPane.getComponentCount();
                    for (int i = 0; i < count; i++) {
                        if (sel != i) {
                            EntrancePane p = (EntrancePane) tabbedPane.getComponentAt(i);
                            p.moveToBackground();
                        }
                    }
                }

            }
        });

        if (current == null) {
            toolPanel.getRunButton().setEnabled(false);
            toolPanel.getSaveButton().setEnabled(false);
            toolPanel.getStopButton().setEnabled(false);
            toolPanel.getSaveAsButton().setEnabled(false);
        } else if (current instanceof ScriptRunner) {
            toolPanel.getRunButton().setEnabled(!((ScriptRunner) current).isRunning());
        } else if (current instanceof QueryPane) {
            toolPanel.getSaveAsButton().setEnabled(true);
            toolPanel.getSaveButton().setEnabled(current.isModified());


            // A repeating query keeps Run and Stop enabled together. Otherwise Run and Stop are
            // opposite, depending on whether the query is executing.
            toolPanel.getRunButton().setEnabled(!((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
            executeMenuitem.setEnabled(!((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
            toolPanel.getStopButton().setEnabled(((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
        } else if (current instanceof TablePane) {
            toolPanel.getSaveAsButton().setEnabled(false);
            toolPanel.getSaveButton().setEnabled(false);
            toolPanel.getRunButton().setEnabled(false);
            toolPanel.getStopButton().setEnabled(false);
            // Checking for a newer table needs a database round trip on every tab change. Setting
            // checkModifiedTime to false skips it entirely.
            if (checkModifiedTime) {
                Connection conn = null;
                Statement stmt = null;
                ResultSet rs = null;
                try {
                    TablePane tabPane = (TablePane) current;
                    TableNode node = tabPane.getTableNode();
                    conn = node.getHostNode().getConnectionWithoutPrompting(node.getDatabaseName());
                    if (conn != null) {
                        stmt = conn.createStatement();
                        String table = node.getTableName();
                        // The LIKE pattern can match other names, since `_` and `%` are wildcards,
                        // so only the row whose first column equals the table name exactly is
                        // used. Single quotes in the name are doubled to keep the literal closed.
                        rs = stmt.executeQuery("SHOW TABLE STATUS FROM " + node.getDatabaseName() + " LIKE '" + table.replace("'", "''") + "';");
                        while (rs.next()) {
                            String tbl = rs.getString(1);
                            if (tbl != null && tbl.equals(table)) {
                                // The 13th column is compared with the pane's own timestamp. The
                                // table is refreshed only when both values are present and the
                                // database value is later.
                                Timestamp ts = rs.getTimestamp(13);
                                Timestamp ots = tabPane.getTimestamp();
                                if (ots != null && ts != null && ots.before(ts)) {
                                    // A failed refresh is only logged, so the rest of the state
                                    // update still runs.
                                    try {
                                        tabPane.refreshTable();
                                    }
                                    catch (Exception ex) {
                                        System.err.println(ex);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception ee) {
                    System.err.println(ee);
                }
                finally {
                    // This runs on every path, including when no connection was obtained or the
                    // query threw.
                    Utilities.closeThem(conn, stmt, rs);
                }
            }
        }

        // A null cursor makes the frame inherit its parent's cursor, which clears any busy cursor
        // set earlier.
        setCursor(null);
    }


    private void  readProperties() {
        // This only logs the problem; reading still proceeds.
        if (treePanel==null) {
            System.err.println("TreePanel cannot be null in JavaClient.readProperties()");
        }
        BufferedReader fis;
        int count = 0;
        try {
            File f = getSysDir();
            // When the system directory is missing, first-run setup runs and the properties are
            // written out instead of read.
            if (!f.exists()) {
                OutOfTheBoxExperience.setup(this);
                this.writeProperties();
            }
            else {
                f = new File(f, "entrance.tree");
                if (f.exists()) {
                    fis = new BufferedReader(new FileReader(f));
                    String line = null;
                    // Reading stops at end of file or at the closing session marker. Each section
                    // reader is given the same reader and continues from the line after its
                    // opening tag.
                    while (true) {
                        line = fis.readLine();
                        if (line == null)
                            break;
                        if (line.indexOf("</session>") != -1)
                            break;

                        if (line.indexOf("<tree>") != -1) {
                            treePanel.read(fis);
                        }
                        else if (line.indexOf("<tableProperties") != -1) {
                            readTableProperties(fis);
                        }
                        else if (line.indexOf("<textProperties") != -1) {
                            readTextProperties(fis);
                        }
                        else if (line.indexOf("<sqlStyleProperties") != -1) {
                            readSqlStyleProperties(fis);
                        }
                        else if (line.indexOf("<publishProperties") != -1) {
                            readPublishProperties(fis);
                        }
                        else if (line.indexOf("<miscProperties") != -1) {
                            readMiscProperties(fis);
                        }
                    }
                    fis.close();
                }
            }
        }
        catch (Exception any) {
            Utilities.showExceptionMessage(any,this);
        }
        return;
    }

}
