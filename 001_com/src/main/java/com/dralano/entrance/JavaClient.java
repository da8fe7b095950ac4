/*
 * Builds and runs the main Swing window of a database client: a tree of hosts, databases and
 * folders on the left, a tabbed pane of script, table, text and HTML panes on the right, and menus
 * and toolbar buttons whose actions mostly act on the selected tab. The constructor reads saved
 * settings from entrance.tree in the per-user system directory, loads persistence and history,
 * builds the menus and reopens the tabs listed in opentabs.txt. stateChanged is the shared refresh
 * point for pane foreground state and toolbar buttons, and menuSelected re-enables a menu's items
 * each time it opens. exitAction writes settings, persistence, history and the session file before
 * the process ends.
 */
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
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.tools.CopyColumnNamesX;
import com.dralano.reports.Report;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.util.Locale;
import javax.swing.AbstractAction;
import com.dralano.Search;
import com.dralano.entrance.dialogs.AddPrimaryKeyDlg;
import com.dralano.entrance.dialogs.AddRowNumbersDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OpenATableDlg;
import com.dralano.entrance.dialogs.OpenTableDlg;
import com.dralano.entrance.dialogs.PublishingSetupDlg;
import com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg;
import com.dralano.entrance.dialogs.YouMustBeConnectedDlg;
import com.dralano.entrance.editor.EditorActions;
import com.dralano.entrance.menus.EntranceMenu;
import com.dralano.entrance.tools.DropPrimaryKey;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import javax.swing.KeyStroke;
import net.sf.cotta.TFile;
import com.dralano.entrance.dialogs.AnimationSetupDlg;
import com.dralano.entrance.dialogs.CalculateMeanMedianDlg;
import com.dralano.entrance.dialogs.ConsolidateColumnsDlg;
import com.dralano.entrance.dialogs.CrossTabDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.FirstDifferenceDlg;
import com.dralano.entrance.dialogs.FitExponentialDlg;
import com.dralano.entrance.dialogs.FitLineDlg;
import com.dralano.entrance.dialogs.FitQuadraticDlg;
import com.dralano.entrance.dialogs.ImportDlg2;
import com.dralano.entrance.dialogs.InterpolateDlg;
import com.dralano.entrance.dialogs.MakeABarChartDlg2;
import com.dralano.entrance.dialogs.MakeAHistogramDlg2;
import com.dralano.entrance.dialogs.MakeALineChartDlg2;
import com.dralano.entrance.dialogs.MakeAPieChartDlg2;
import com.dralano.entrance.dialogs.MakeARotatedBarChartDlg2;
import com.dralano.entrance.dialogs.MakeAStackedBarChartDlg2;
import com.dralano.entrance.dialogs.MakeAnAreaChartDlg2;
import com.dralano.entrance.dialogs.MakeAnEarthChartDlg2;
import com.dralano.entrance.dialogs.MakeAnXYChartDlg2;
import com.dralano.entrance.dialogs.MovingAverageDlg;
import com.dralano.entrance.dialogs.RerunDlg;
import com.dralano.entrance.dialogs.TransposeDlg;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import com.dralano.entrance.dialogs.DontShowThisAgainDlg;
import java.awt.print.PrinterJob;
import java.io.PrintWriter;
import com.dralano.charts.Chart;
import com.dralano.entrance.dialogs.AboutCommunityDlg;
import com.dralano.entrance.dialogs.AboutDlg;
import com.dralano.entrance.dialogs.AddColumnDlg;
import com.dralano.entrance.dialogs.ExportDlg2;
import com.dralano.entrance.dialogs.PasteDataDlg;
import com.dralano.entrance.dialogs.PreferencesDlg;
import com.dralano.entrance.dialogs.ReferenceTableDlg;
import com.dralano.entrance.dialogs.YesNoStopDlg;
import java.awt.FileDialog;
import javax.swing.JFileChooser;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;
import com.dralano.entrance.dialogs.ExpiredDlg2;
import com.dralano.entrance.dialogs.TryOrBuyDlg;
import java.awt.EventQueue;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import javax.swing.UIManager;

/**
  * The main Entrance frame.  It holds the tree of hosts on the left and the tabbed
  * query, table and HTML panes on the right, and carries out the menu and toolbar actions.
 *
 * Main application frame. It keeps table, editor, publishing and miscellaneous settings and saves
 * them as one line per setting, in the form <name value="...">, grouped in tagged sections.
 *
 * Main application frame. It listens to its own menus and to change events. stateChanged(null) is
 * the shared way to refresh the enabled state of the toolbar.
 *
 * Main application frame. It registers itself as the MenuListener of each menu built here and
 * implements ChangeListener; the menu actions open dialogs that receive getClient().
 *
 * Main application window. It builds the menus and, as their MenuListener, updates their state
 * whenever one opens.
 */
public class JavaClient extends JFrame implements Serializable, MenuListener, ChangeListener
{
    public static final boolean debug = false;
    /**
     * Created together with the frame; the constructor loads it right after the settings file is
     * read, and exitAction saves it before the session file is written.
     */
    private Persistence persistence = new Persistence(this);
    /**
     * Package-visible flag that the first window activation on a Macintosh sets to false.
     */
    boolean firstTime = true;
    /**
     * Kept so updateEverything can refresh its look; assigned from constructMenu near the end of
     * the constructor.
     */
    private JMenuBar menuBar;                //top menu bar
    /**
     * Built by constructToolBar before any call to stateChanged, which reads its run, save, stop
     * and save-as buttons; it also holds the match box whose text table panes filter on.
     */
    private ToolPanel toolPanel;             //right above main tabbedPane(JTabbedPane)
    /**
     * Created early in the constructor because readProperties hands it the tree section of the
     * settings file, and many actions ask it for the current or any host.
     */
    TreePanel treePanel;                     //contains hierarchical display of all hosts
    /**
     * Holds every open pane; this frame is its ChangeListener, so each change of the selected tab
     * runs stateChanged.
     */
    private JTabbedPane tabbedPane;          //contains many Query and Table Panes and JEditorPane
    private JSplitPane middlePane;
    /**
     * Starts hidden; the View menu toggles it, and its two labels show the connection state on the
     * left and readiness on the right.
     */
    private JToolBar statusBar;              //lower status bar

    // records where the user has been, for the back and forward buttons
    private WindowHistory history = new WindowHistory(this);
    /**
     * Text is set only through setLeftStatus and setRightStatus, which queue the change on the
     * event thread so they may be called from any thread.
     */
    private JLabel leftLabel = new JLabel();
    private JLabel rightLabel = new JLabel();
    /**
     * This table is never added to the window; its spacing, row height, colours, fonts and grid
     * flags are the defaults that copyTableSettings copies into each table pane, and the
     * tableProperties section reads and writes them.
     */
    private JTable tableDefaults = new JTable();          //just a place to store table defaults
    /**
     * These three colours default to red until a sqlStyleProperties section sets them; they are
     * only stored here, read through getters and written back by writeSqlStyleProperties.
     */
    private Color functionsColor = Color.red;
    private Color extensionsColor = Color.red;
    private Color resultsColor = Color.red;

    /**
     * Assigned by initEditor, which the constructor calls before readProperties because the SQL
     * style and text readers fetch its shared style; isIDE and updateTitle also read it.
     */
    private EditorManager editorManager;
    /**
     * Read and written only through the synchronized accessors and stored as browserString in the
     * miscProperties section.
     */
    private String browserString = "";               //internal Web Browser name
    /**
     * Default number of rows to fetch, replaced by a rowsToFetch line if one is read.
     * The setter accepts any int without checks.
     */
    private int rowsToFetch = 300;           //number of rows to fetch
    /**
     * Persisted in miscProperties; exitAction copies the choice from its warning dialog here, and
     * while it is true that dialog is not shown again.
     */
    private boolean dontShowWarning = false;
    /**
     * Not persisted; exitAction skips the warning dialog while it is true, and only the public
     * setter changes it.
     */
    private boolean didShowWarning = false;

    /**
     * Read from miscProperties and forced on by the -m argument; when false the split pane gets a
     * fixed preferred size and createAndShowGUI centres the frame instead of maximising it.
     */
    private boolean startMaximized = true;
    /**
     * Stored as showwelcome; decides whether a Welcome tab opens at start-up and is flipped by the
     * View menu item.
     */
    private boolean showWelcome = true;

    /**
     * Modifier mask taken from the OS helper and combined into most menu accelerators, so
     * shortcuts follow the platform's usual key.
     */
    private int metaMask;
    /**
     * Starting folder of the open dialogs; openQueryDlg sets it to the parent of the first chosen
     * file and saveQueryAsAction to the parent of the file just saved.
     */
    String queryDirectoryPath = "";          //path of directory we've been working on
    String resultsDirectoryPath = "";
    String importDirectoryPath = "";

    /**
     * While true, each time a table tab is selected stateChanged asks the server for the table's
     * status and refreshes the pane when the server copy is newer; refreshAction forces it on for
     * a single call.
     */
    private boolean checkModifiedTime = true;//verify if a file has been updated

    private OS os;

    /**
     * Shared by the Copy table menu item; assigned when the Edit menu is built.
     */
    private Action copyDataAction;           //copy data from Table Pane to system clipboard

    /**
     * Publishing settings; readPublishProperties and writePublishProperties move them to and from
     * the publishProperties section, and dialogs reach them through the getters and setters near
     * the end of the class.
     */
    private String siteName = "";
    private boolean publishToFolder = true;
    private boolean publishToFTP = false;
    private String ftpUrl = "";
    private String ftpUser = "";
    private String ftpPassword = "";
    /**
     * When false, writePublishProperties leaves ftpPassword out of the settings file, so the
     * password is not restored at the next start.
     */
    private boolean rememberFTPPassword = false;
    private boolean enableDisplayHTML = false;

    private String publishURL = "";

    private boolean useLocalIP = true;
    private String iuiURI = "iui";

    /**
     * readPublishProperties first sets both folders to the user's home directory and then, if a
     * saved folder name is read, sets both to that name.
     */
    private String publishFolderName = "";
    private String currentPublishFolder = "";

    /**
     * These three names are not part of the settings file; they keep these defaults unless a
     * caller uses their setters.
     */
    private String d1File = "d1.html";
    private String d2File = "d2.html";
    private String iPhoneFile = "d3.html";


    /**
     * Menu items kept as fields so menuSelected can enable, disable or relabel them each time
     * their menu opens; they are null until constructMenu runs.
     */
    private JMenuItem saveMenuitem;
    private JMenuItem saveAsMenuitem;
    private JMenuItem saveAllMenuitem;
    private JMenuItem executeMenuitem;
    /**
     * Emptied and refilled from the window history every time the File menu opens.
     */
    private JMenu recentFiles;
    private JMenuItem saveHTMLMenuitem;
    private JMenuItem rerunMenuitem;
    private JMenuItem printMenuitem;
    /**
     * Undo, redo and the find items exist only in the IDE edition; menuSelected touches them only
     * behind the same isIdeEdition test, so outside that edition they stay null.
     */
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
    /**
     * Chart items are package-visible; the Charts branch of menuSelected changes none of them.
     */
    JMenuItem bubbleChartItem,
            pieChartItem,
            correlationChartItem,
            barChartItem,
            rotatedBarChartItem,
            stackedBarChartItem,
            xyChartItem,
            earthChartItem,
            lineChartItem;

    /**
     * Loaded from xmenu.menu while the menus are built; writeProperties writes it back only once
     * it reports itself initialized.
     */
    private XMenu xMenu = new XMenu(this);

    private JMenuItem animateMenuitem;

    private AnimationX animation = null; // will have non-null value if animation is running
    private JMenuItem explorerMenuitem;
    private JMenuItem toolbarMenuitem;
    private JMenuItem statusBarMenuitem;
    private JMenuItem welcomeMenuitem;

    /**
     * The Window menu enables these navigation and close items only while some tab is selected.
     */
    private JMenuItem firstMenuitem;
    private JMenuItem leftMenuitem;
    private JMenuItem rightMenuitem;
    private JMenuItem lastMenuitem;
    private JMenuItem goForwardMenuitem;
    private JMenuItem goBackMenuitem;

    private JMenuItem closeThisMenuitem;
    private JMenuItem closeAllMenuitem;
    private JMenuItem closeAllButMenuitem;

    /**
     * These two move between the inner tabs of the selected query pane, not between top-level
     * tabs.
     */
    private JMenuItem switchToSQLMenuitem;
    private JMenuItem switchToResultsMenuitem;

    /**
     * Loaded from helpmenu.menu while the menus are built, and loaded again when the menu is
     * opened if it did not initialize.
     */
    private HelpMenu2 helpMenu = new HelpMenu2(this);

    /**
     * Holds the page format chosen in Page Setup, which pageSetupAction replaces through
     * getPrinting.
     */
    private Printing printing;

    /**
     * Starts true; reading a serial2 setting sets it to the negation of validSerial's answer,
     * setSerial clears it for a valid serial and setTrial sets it directly. While it is false
     * writeMiscProperties also saves serial2, and updateTitle and tryOrBuyDialog read it.
     */
    private boolean trial = true;
    /**
     * serialNumber is saved as the serial setting; serialNumber2 is the value validSerial checks,
     * stored in encoded form as serial2.
     */
    private String serialNumber = "###";          // default trial serial number.
    private String serialNumber2 = "####";        // the mod of it.

    public String getWhereClauseForMatchBox(){
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Only stored and returned through getBoxedPanel and setBoxedPanel.
     */
    private JPanel boxedPanel = null;
    /**
     * Null until Show SQL Popup first creates it; explorerClosing sets it back to null, and
     * stateChanged hands it each newly selected pane.
     */
    private SqlExplorerDlg explorerDlg = null;
    private TextDisplayDlg textDisplayDlg = null;

    /**
     * Last table pane that getPreviousTable saw selected, so chart and tool dialogs can still work
     * on it after the user switches to another tab.
     */
    private TablePane previousTable = null;
    private JMenuItem findInPathMenu;
    /**
     * While false the chart menu items are built without icons.
     */
    private boolean doIcons = false;

    /**
     * Convenience method for testing isIdeEdition
     */
    public boolean isIDE() {
        // Reads editorManager, so it cannot be called before initEditor; constructMenu relies on
        // it to decide which IDE-only items are added.
        return editorManager.isIdeEdition();
    }

    /**
     * Always returns true.
     */
    public boolean useUse() {
        return true;
    }

    /**
     * Creates the editor manager, which works on the editor of the selected pane
     */
    private void initEditor() {
        // The EditorApplication looks up the selected pane on each call, so editor actions work on
        // whichever tab is selected at that moment and get null when no pane is selected. The
        // shared style starts from a 12-point monospaced font that the settings file may replace.
        this.editorManager = new EditorManager( new EditorApplication() {
            public JEditorPane getActiveEditor() {
                EntrancePane selectedComp = getSelected();
                return selectedComp == null? null : selectedComp.getEditor();
            }

            public int getMetaMaskForOs() {
                return getOS().getMetaMask();
            }
        }, new SharedSourceStyle(new Font("Monospaced", 0, 12)));
    }


    /**
     * Hidden when the File menu opens or the window loses focus, so a tab popup does not stay on
     * screen.
     */
    private JPopupMenu currentPopup = null;


    public JavaClient()
    {
        // The OS helper is created first because the look and feel, the meta mask used in
        // accelerators and the UI font all come from it.
        os = OS.createOS(this);
        os.setDefaultLookAndFeel();
        metaMask = os.getMetaMask();
        Font uiFont = os.getUIFont();
        setDefaultLookAndFeelDecorated(true);
        setIconImage(new ImageIcon(getClass().getResource("/images/entrance.png")).getImage());
        printing = new Printing(this);
        treePanel = new TreePanel(this);
        tabbedPane = new JTabbedPane();
        // The OS font is applied to the status labels and the tabs only off the Macintosh.
        if (!OS.isMacintosh()) {
            leftLabel.setFont(uiFont);
            rightLabel.setFont(uiFont);
            tabbedPane.setFont(uiFont);
        }
        // Registering this frame means every selection change among the tabs runs stateChanged.
        tabbedPane.addChangeListener(this);
        // The toolbar has to exist before statusReady further down, since stateChanged reads its
        // buttons.
        toolPanel = constructToolBar();
        final JTextField matchBox = toolPanel.getMatchBox();
        // editing the match text clears the "no match" colour
        matchBox.getDocument().addDocumentListener(new DocumentListener() {
            // The colour is captured once when the listener is built, so any insert, remove or
            // change in the match text undoes the red set after a failed match.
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
        matchBox.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Enter applies the match text to the selected table pane; matchAction returns
                // false only when that table's refresh fails, and then the text turns red until it
                // is edited.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !matchAction()) {
                    matchBox.setForeground(Color.RED);
                }
            }
        });
        // Hidden at start; the View menu shows and hides it.
        statusBar = new JToolBar();
        statusBar.setFloatable(false);
        statusBar.setVisible(false);
        statusBar.add(leftLabel);
        statusBar.add(Box.createHorizontalGlue());
        statusBar.add(rightLabel);
        // initEditor must come before readProperties, whose SQL style and text readers use the
        // editor manager's shared style.
        initEditor();
        // On a first run with no system directory this sets up defaults and writes a fresh
        // settings file instead of reading one.
        readProperties();
        persistence.load();
        history.load();
        // The tree is updated only after readProperties has given it the saved tree section.
        treePanel.update();
        initializeTabPopups();
        middlePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tabbedPane);
        middlePane.setBackground(new Color(230, 230, 230));
        middlePane.setOneTouchExpandable(true);
        // The tree gets 200 pixels on the left; the one-touch arrows let the user collapse either
        // side.
        middlePane.setDividerLocation(200);
        // Only a frame that will not be maximised gets a fixed 900 by 500 preferred size for the
        // split area before it is packed.
        if (!startMaximized) {
            middlePane.setPreferredSize(new Dimension(900, 500));
        }
        // No tab is open yet, so stateChanged takes its null branch and disables run, save, stop
        // and save-as; its QueryPane branch would need executeMenuitem, which constructMenu builds
        // later.
        statusReady();
        // The close box does nothing by itself; windowClosing routes it through exitAction, which
        // may cancel the exit and leave the window open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                // Each activation refreshes the toolbar state, since the selected pane may have
                // changed state while another window had focus.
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
                // An open tab popup is hidden when focus leaves the frame.
                if (getCurrentPopup() != null) {
                    getCurrentPopup().setVisible(false);
                }
                getContentPane().setBackground(null);
            }
        });
        ComponentAdapter resizeListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Any resize of the tab area flags every query pane for a full rerun through
                // markTabsForRerun.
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
        // Menus are built after the content pane; building the X and Help menus creates their
        // default menu files when they are missing.
        menuBar = constructMenu();
        setJMenuBar(menuBar);
        if (OS.isMacintosh()) {
            getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        }
        updateLeftStatus();
        // updateTitle reads the trial flag that readProperties may have set from the saved serial.
        updateTitle();
        // This can end the process when the trial check fails, so it runs before any tabs are
        // reopened.
        tryOrBuyDialog();
        // Selects the current host in the tree as a root-to-host path so the connect button and
        // menu item reflect it.
        HostNode currentHost = getTreePanel().getCurrentHost();
        if (currentHost != null) {
            getTreePanel().getTree().setSelectionPath(new TreePath(new Object[]{getTreePanel().getRoot(), currentHost}));
        }
        // Tabs from the last session are reopened only after the menus exist, since opening panes
        // leads to stateChanged, which reads menu items.
        reopenTabs();
        stateChanged(null);
    }

    // Animation stuff
    public enum PreAnimationType {ALL, SQL, NO};

    /**
     * Default SQL, read and changed by the animation setup through getPreAnimation and
     * setPreAnimation.
     */
    private PreAnimationType preAnimation = PreAnimationType.SQL;
    /**
     * Starts at 2000 and is only read and changed through getDelay and setDelay.
     */
    private int delay = 2000;

    /**
     * Animation options set through setReverseAnimationOrder and setLoop; both start false.
     */
    private boolean reverseAnimationOrder = false;
    private boolean loop = false;


    /**
     * Reads a session file written by saveSession or recordAllOpenTabs, one tab per line, and
     * reopens script, table and HTML tabs in file order. Returns true when any reopened script
     * line carried a nonzero delay, and false when the file is missing or unreadable, or when a
     * URL is malformed, since MalformedURLException is an IOException and ends the reading.
     */
    public boolean openSession(String fileName) {
        File table = new File(fileName);
        if (table.exists()) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(table))) {
                String line;
                boolean loadWarning = false;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("query")) {
                        // Drops the word query and the tab after it; for a line holding query,
                        // /work/a.sql, 0, false and 0 separated by tabs, the tokens are the path,
                        // the foreground delay, the refresh-only flag and the background delay.
                        String qpInfo = line.substring(6);
                        StringTokenizer tok = new StringTokenizer(qpInfo, "\t");
                        String queryPaneString = tok.nextToken();
                        File file = new File(queryPaneString.trim());
                        QueryPane qp = null;
                        // A script whose file no longer exists is skipped; the delay and
                        // refresh-only tokens are read only for a pane that opened.
                        if (file.exists()) {
                            qp = newQueryPane(file);
                            // Timers stay off for reopened scripts.
                            qp.setDoTimer(false);
                        }
                        int delay = 0;
                        int backgroundDelay = 0;
                        if (qp != null && tok.hasMoreTokens()) {
                            String tk = tok.nextToken();
                            try {
                                delay = Integer.parseInt(tk);
                                // A nonzero delay only raises the returned warning; the value
                                // itself is not applied to the pane here.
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
                        // Skips the word table and its tab, leaving a host:::database:::table path
                        // for openTablePath, which returns null without a message for paths it
                        // cannot resolve.
                        String tableName = line.substring(6);
                        openTablePath(tableName);
                    }
                    else if (line.startsWith("htmlpane")) {
                        // Skips htmlpane and its tab. Lines starting with extendedhtmlpane,
                        // written by recordAllOpenTabs, match none of the three prefixes and are
                        // not reopened.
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
            // opentabs.txt is the file exitAction saves the session to; any failure, such as a
            // system directory path that cannot be resolved, falls through to the message and
            // false.
            boolean loadWarning = openSession(getSysDir().getCanonicalPath() + File.separator + sessionFileName);
            return loadWarning;
        }
        catch (Exception e) {
        }
        System.err.println("Cannot reopenTabs()?");
        return false;
    }


    public void stateChanged(ChangeEvent e) {
        // Taken now, on the event that triggered the call, so the deferred work below acts on the
        // pane that was selected then.
        EntrancePane current = getSelected();
        if (explorerDlg != null) {
            explorerDlg.setEntrancePane(current);
        }

        // Deferred to the event thread: the history records the visit, the selected pane moves to
        // the foreground and every other tab is sent to the background. Each tab is cast to
        // EntrancePane, so every tab must be one.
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

        // With no tab selected, run, save, stop and save-as are all disabled.
        if (current == null) {
            toolPanel.getRunButton().setEnabled(false);
            toolPanel.getSaveButton().setEnabled(false);
            toolPanel.getStopButton().setEnabled(false);
            toolPanel.getSaveAsButton().setEnabled(false);
        } else if (current instanceof ScriptRunner) {
            // Only the run button changes for a script runner; it is enabled while the script is
            // not running.
            toolPanel.getRunButton().setEnabled(!((ScriptRunner) current).isRunning());
        } else if (current instanceof QueryPane) {
            toolPanel.getSaveAsButton().setEnabled(true);
            // Save is enabled only while the script has unsaved changes; save-as is always enabled
            // for a query pane.
            toolPanel.getSaveButton().setEnabled(current.isModified());


            // Run and the Run menu item stay enabled while idle or repeating, and stop while
            // executing or repeating; a repeating pane has both enabled, an idle pane only run.
            toolPanel.getRunButton().setEnabled(!((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
            executeMenuitem.setEnabled(!((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
            toolPanel.getStopButton().setEnabled(((QueryPane) current).isExecuting() || ((QueryPane) current).isRepeating());
        } else if (current instanceof TablePane) {
            toolPanel.getSaveAsButton().setEnabled(false);
            toolPanel.getSaveButton().setEnabled(false);
            toolPanel.getRunButton().setEnabled(false);
            toolPanel.getStopButton().setEnabled(false);
            // The server check runs only while checkModifiedTime is true and only when a
            // connection can be had without prompting the user.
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
                        // Single quotes in the name are doubled for the LIKE literal, so a table
                        // named o'brien is sent as 'o''brien'.
                        rs = stmt.executeQuery("SHOW TABLE STATUS FROM " + node.getDatabaseName() + " LIKE '" + table.replace("'", "''") + "';");
                        while (rs.next()) {
                            String tbl = rs.getString(1);
                            // LIKE treats underscore and percent as wildcards, so rows whose name
                            // is not exactly the table's are skipped.
                            if (tbl != null && tbl.equals(table)) {
                                Timestamp ts = rs.getTimestamp(13);
                                Timestamp ots = tabPane.getTimestamp();
                                // The pane is refreshed only when both timestamps are known and
                                // the pane's is older than the server's; a refresh failure is
                                // printed and the method goes on.
                                if (ots != null && ts != null && ots.before(ts)) {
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
                    // Closes whichever of the three were opened, also after a failure.
                    Utilities.closeThem(conn, stmt, rs);
                }
            }
        }

        // Resets the cursor to the default after any wait cursor set by callers.
        setCursor(null);
    }


    private void  readProperties() {
        if (treePanel==null) {
            System.err.println("TreePanel cannot be null in JavaClient.readProperties()");
        }
        BufferedReader fis;
        int count = 0;
        try {
            File f = getSysDir();
            // With no system directory, first-run setup runs and the settings are written out at
            // once; nothing is read in that run.
            if (!f.exists()) {
                OutOfTheBoxExperience.setup(this);
                this.writeProperties();
            }
            else {
                // Each section is found by a substring of its opening tag on any line, and its
                // reader consumes lines up to its closing tag, so this loop resumes after the
                // section; a </session> line ends reading early.
                f = new File(f, "entrance.tree");
                if (f.exists()) {
                    fis = new BufferedReader(new FileReader(f));
                    String line = null;
                    while (true) {
                        line = fis.readLine();
                        if (line == null)
                            break;
                        if (line.indexOf("</session>") != -1)
                            break;

                        if (line.indexOf("<tree>") != -1) {
                            // The tree panel reads its own section from the same reader, leaving
                            // it positioned after that section.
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
            // Any failure is shown in a dialog; settings already read stay in effect.
            Utilities.showExceptionMessage(any,this);
        }
        return;
    }

    private void readTableProperties(java.io.BufferedReader in) {
        String line, tempStr;
        // a line that fails is reported and reading goes on with the next one
        while (true) {
            try {
                // Keys are matched as substrings of each line in this order and values come from
                // the value attribute; a line such as <rowheight value="18"> sets a row height of
                // 18.
                while ((line = in.readLine()) != null && line.indexOf("</table") == -1) {
                    if (line.indexOf("intercell") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        // One saved number sets both the horizontal and vertical spacing; a value
                        // of 2 gives 2 by 2.
                        tableDefaults.setIntercellSpacing(new Dimension(Integer.parseInt(tempStr), Integer.parseInt(tempStr)));
                    } else if (line.indexOf("rowheight") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setRowHeight(Integer.parseInt(tempStr));
                    } else if (line.indexOf("headingtextcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.getTableHeader().setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("headingbackground") != -1) {
                        // the heading background is not restored
                    } else if (line.indexOf("headingfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.getTableHeader().setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("rowtextcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("rowbackground") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        // The renderer colours are static, so they affect every table drawn with
                        // EntranceCellRenderer, not just the defaults table.
                        EntranceCellRenderer.normalColor = Utilities.parseColor(tempStr);
                        tableDefaults.setBackground(EntranceCellRenderer.normalColor);
                    } else if (line.indexOf("rowhighlight") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        EntranceCellRenderer.highlightColor = Utilities.parseColor(tempStr);
                    } else if (line.indexOf("rowfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("gridcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setGridColor(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("drawverticalgrid") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        // Only the exact text true turns the lines on; anything else turns them
                        // off.
                        tableDefaults.setShowVerticalLines(tempStr.equals("true"));
                    } else if (line.indexOf("drawhorizontalgrid") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        tableDefaults.setShowHorizontalLines(tempStr.equals("true"));
                    }
                }
                // Reached at the closing tag or at end of file; the surrounding loop only runs
                // again after an exception.
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    private void readPublishProperties(java.io.BufferedReader in) {
        String line;
        // Defaults are restored before reading, so a section missing a line publishes to a folder
        // in the user's home directory without FTP.
        publishToFolder = true;
        publishToFTP = false;
	publishFolderName = System.getProperty("user.home");
        currentPublishFolder = publishFolderName;
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</publishProperties") == -1) {
                    if (line.indexOf("<siteNameString") != -1) {
                        setSiteName(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<publishToFolder") != -1) {
                        publishToFolder = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<publishFolderName") != -1) {
                        // A saved folder also becomes the current publishing folder.
                        setPublishFolderName(Utilities.pullOut("value", line));
                        currentPublishFolder = publishFolderName;
                        currentPublishFolder = publishFolderName;
                    } else if (line.indexOf("<publishToFTP") != -1) {
                        publishToFTP = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<ftpUrl") != -1) {
                        setFtpUrl(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<ftpUser") != -1) {
                        setFtpUser(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<rememberFTPPassword") != -1) {
                        // Read independently of ftpPassword, whose line is present only when the
                        // password was remembered at save time.
                        setRememberFTPPassword(Utilities.pullOut("value", line).equals("true"));
                    } else if (line.indexOf("<ftpPassword") != -1) {
                        setFtpPassword(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<enableDisplayHTML") != -1) {
                        setEnableDisplayHTML(Utilities.pullOut("value", line).equals("true"));
                    } else if (line.indexOf("<clientPull") != -1) {
                        // ignore this one.
                    } else if (line.indexOf("<publishURL") != -1) {
                        setPublishURL(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<iuiURI") != -1) {
                        setIuiURI(Utilities.pullOut("value", line));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    private void readMiscProperties(java.io.BufferedReader in) {
        String line;
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</miscProperties") == -1) {
                    if (line.indexOf("<showwelcome") != -1) {
                        // Anything but true, including a missing value, turns the welcome tab off.
                        showWelcome = "true".equals(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<rowsToFetch") != -1) {
                        // A non-numeric value throws; the error is shown and reading resumes with
                        // the next line, leaving the previous count.
                        rowsToFetch = Integer.parseInt(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<browserString") != -1) {
                        setBrowserString(Utilities.pullOut("value", line));
                    } else if (line.indexOf("<varcharLimit") != -1) {
                        // The varchar limit is a static default of the Report class, not a field
                        // of this frame.
                        Report.setDefaultVarcharLimit(Integer.parseInt(Utilities.pullOut("value", line)));
                    } else if (line.indexOf("<dontshowwarning") != -1) {
                        dontShowWarning = Utilities.pullOut("value", line).equals("true");
                    } else if (line.indexOf("<serial ") != -1) {
                        serialNumber = Utilities.pullOut("value", line);
                    } else if (line.indexOf("<serial2") != -1) {
                        // The stored text is decoded with ungoopSerial, the reverse of the
                        // goopSerial call in writeMiscProperties, and the trial flag follows
                        // validSerial's answer.
                        serialNumber2 = Utilities.ungoopSerial(Utilities.pullOut("value", line));
                        trial = !validSerial(serialNumber2);
                    } else if (line.indexOf("<startmaximized") != -1) {
                        startMaximized = Utilities.pullOut("value", line).equals("true");
                    }
                    else if (line.indexOf("<locale") != -1) {
                        // The value is a Locale toString form such as en_US, as
                        // writeMiscProperties stores it.
                        setEntranceLocale(parseLocale(Utilities.pullOut("value", line)));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Returns the available locale whose toString equals the input, so en_US finds United States
     * English; a string matching no locale is logged and the JVM's default locale is returned
     * instead.
     */
    private Locale parseLocale(String input) {
        Locale locales[] = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].toString().equals(input)) {
                return locales[i];
            }
        }
        System.err.println("[Entrance]Locale \"" + input + "\" is not supported.");
        return Locale.getDefault();
    }

    private void readSqlStyleProperties(java.io.BufferedReader in) {
        String line, tempStr;
        SharedSourceStyle styles = editorManager.getStyle();
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</sqlStyleProperties") == -1) {
                    // A font here sets the same shared style font as the text section's sqlfont
                    // line.
                    if (line.indexOf("<sqlfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("<keywords") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setStyleColor(TokenType.KEYWORD, color);
                    } else if (line.indexOf("<identifiers") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setStyleColor(TokenType.ID, color);
                    } else if (line.indexOf("<strings") != -1) {
                        // One saved colour covers both quote kinds, and below one covers both
                        // comment kinds, matching the writer, which saves only the single-quote
                        // and block-comment colours.
                        tempStr = Utilities.pullOut("value", line);
                        styles.setStyleColor(TokenType.SINGLE_QUOTE_STRING, Utilities.parseColor(tempStr));
                        styles.setStyleColor(TokenType.DOUBLE_QUOTE_STRING, Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<comments") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setStyleColor(TokenType.BLOCK_COMMENT, Utilities.parseColor(tempStr));
                        styles.setStyleColor(TokenType.LINE_COMMENT, Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<functions") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        // The functions, extensions and results colours are kept on this frame,
                        // not in the shared style.
                        this.functionsColor = color;
                    } else if (line.indexOf("<extensions") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        this.extensionsColor = color;
                    } else if (line.indexOf("<results") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        this.resultsColor = color;
                    } else if (line.indexOf("<background") != -1) {
                        // The background is also set by the text section; writeProperties writes
                        // this section first, so on reading the text section's sqlbackground wins.
                        tempStr = Utilities.pullOut("value", line);
                        Color color = Utilities.parseColor(tempStr);
                        styles.setBackground(color);
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Reads the font, foreground and background of the shared editor style from the textProperties
     * section; lines are matched by tag substrings and the section ends at its closing tag.
     */
    private void readTextProperties(java.io.BufferedReader in) {
        String line, tempStr;
        SharedSourceStyle styles = editorManager.getStyle();
        while (true) {
            try {
                while ((line = in.readLine()) != null && line.indexOf("</textProperties") == -1) {
                    if (line.indexOf("<sqlfont") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setFont(Utilities.parseFont(tempStr));
                    } else if (line.indexOf("<sqlcolor") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setForeground(Utilities.parseColor(tempStr));
                    } else if (line.indexOf("<sqlbackground") != -1) {
                        tempStr = Utilities.pullOut("value", line);
                        styles.setBackground(Utilities.parseColor(tempStr));
                    }
                }
                return;
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, this);
            }
        }
    }

    /**
     * Writes one <name value="..."> line per publishing setting between the section tags, in the
     * form readPublishProperties matches; values are written as they stand.
     */
    private void writePublishProperties(java.io.FileWriter out) {
        try {
            out.write("  <publishProperties>\n");
            out.write("    <publishToFolder value=\"" + publishToFolder + "\">\n");
            out.write("    <siteNameString value=\"" + siteName + "\">\n");
            out.write("    <publishFolderName value=\"" + publishFolderName + "\">\n");
            out.write("    <publishToFTP value=\"" + publishToFTP + "\">\n");
            out.write("    <ftpUrl value=\"" + ftpUrl + "\">\n");
            out.write("    <ftpUser value=\"" + ftpUser + "\">\n");
            out.write("    <rememberFTPPassword value=\"" + rememberFTPPassword + "\">\n");
            // The password line is written only when the password is to be remembered.
            if (rememberFTPPassword) {
                out.write("    <ftpPassword value=\"" + ftpPassword + "\">\n");
            }
            out.write("    <enableDisplayHTML value=\"" + enableDisplayHTML + "\">\n");
            out.write("    <publishURL value=\"" + publishURL + "\">\n");
            out.write("    <iuiURI value=\"" + iuiURI + "\">\n");
            out.write("  </publishProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeMiscProperties(java.io.FileWriter out) {
        try {
            out.write("  <miscProperties>\n");
            // Written as true or false text, which the reader compares against true.
            out.write("    <showwelcome value=\"" + (showWelcome ? "true" : "false") + "\">\n");
            out.write("    <browserString value=\"" + getBrowserString() + "\">\n");
            out.write("    <rowsToFetch value=\"" + rowsToFetch + "\">\n");
            out.write("    <varcharLimit value=\"" + Report.getDefaultVarcharLimit() + "\">\n");
            out.write("    <dontshowwarning value=\"" + dontShowWarning + "\">\n");
            out.write("    <serial value=\"" + serialNumber + "\">\n");
            // serial2 is written, encoded by goopSerial, only for a non-trial copy, so a trial
            // copy starts the next run as trial.
            if (!trial) {
                out.write("    <serial2 value=\"" + Utilities.goopSerial(serialNumber2) + "\">\n");
            }
            out.write("    <startmaximized value=\"" + startMaximized + "\">\n");
            out.write("    <locale value=\"" + getEntranceLocale().toString() + "\">\n");
            out.write("  </miscProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeSqlStyleProperties(java.io.FileWriter out) {
        SharedSourceStyle styles = getEditorStyle();
        try {
            out.write("  <sqlStyleProperties>\n");
            out.write("    <keywords value=\"" + Utilities.colorToString(styles.getStyle(TokenType.KEYWORD).getFontColor()) + "\">\n");
            out.write("    <identifiers value=\"" + Utilities.colorToString(styles.getStyle(TokenType.ID).getFontColor()) + "\">\n");
            // Only the single-quote and block-comment colours are saved; the reader applies each
            // to both kinds of its pair.
            out.write("    <strings value=\"" + Utilities.colorToString(styles.getStyle(TokenType.SINGLE_QUOTE_STRING).getFontColor()) + "\">\n");
            out.write("    <comments value=\"" + Utilities.colorToString(styles.getStyle(TokenType.BLOCK_COMMENT).getFontColor()) + "\">\n");
            out.write("    <functions value=\"" + Utilities.colorToString(getFunctionsColor()) + "\">\n");
            out.write("    <extensions value=\"" + Utilities.colorToString(getExtensionsColor()) + "\">\n");
            out.write("    <results value=\"" + Utilities.colorToString(getResultsColor()) + "\">\n");
            out.write("    <background value=\"" + Utilities.colorToString(styles.getBackground()) + "\">\n");
            out.write("  </sqlStyleProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void writeTableProperties(java.io.FileWriter out) {
        try {
            out.write("  <tableProperties>\n");
            // The width is rounded to a whole number, and the reader uses that number for both
            // spacing directions.
            out.write("    <intercell value=\"" + Math.round(tableDefaults.getIntercellSpacing().getWidth()) + "\">\n");
            out.write("    <rowheight value=\"" + tableDefaults.getRowHeight() + "\">\n");
            out.write("    <headingtextcolor value=\"" + Utilities.colorToString(tableDefaults.getTableHeader().getForeground()) + "\">\n");
            out.write("    <headingbackground value=\"" + Utilities.colorToString(tableDefaults.getTableHeader().getBackground()) + "\">\n");
            // The extra leading space does not matter, since the reader matches tag names anywhere
            // on the line.
            out.write("     <headingfont value=\"" + Utilities.fontToString(tableDefaults.getTableHeader().getFont()) + "\">\n");
            out.write("    <rowtextcolor value=\"" + Utilities.colorToString(tableDefaults.getForeground()) + "\">\n");
            // The value saved here comes from tableDefaults, which reading sets along with
            // EntranceCellRenderer.normalColor.
            out.write("    <rowbackground value=\"" + Utilities.colorToString(tableDefaults.getBackground()) + "\">\n");
            out.write("    <rowhighlight value=\"" + Utilities.colorToString(EntranceCellRenderer.highlightColor) + "\">\n");
            out.write("     <rowfont value=\"" + Utilities.fontToString(tableDefaults.getFont()) + "\">\n");
            out.write("    <gridcolor value=\"" + Utilities.colorToString(tableDefaults.getGridColor()) + "\">\n");
            out.write("    <drawverticalgrid value=\"" + tableDefaults.getShowVerticalLines() + "\">\n");
            out.write("    <drawhorizontalgrid value=\"" + tableDefaults.getShowHorizontalLines() + "\">\n");
            out.write("  </tableProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    /**
     * Saves the font, foreground and background of the shared editor style under textProperties.
     */
    private void writeTextProperties(java.io.FileWriter out) {
        SharedSourceStyle styles = editorManager.getStyle();
        try {
            out.write("  <textProperties>\n");
            out.write("     <sqlfont value=\"" + Utilities.fontToString(styles.getFont()) + "\">\n");
            out.write("     <sqlcolor value=\"" + Utilities.colorToString(styles.getForeground()) + "\">\n");
            out.write("     <sqlbackground value=\"" + Utilities.colorToString(styles.getBackground()) + "\">\n");
            out.write("  </textProperties>\n");
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    /**
     * Returns the settings folder without creating it: Library/Application Support/Entrance under
     * the home directory on a Macintosh, .entrance under it elsewhere; readProperties treats its
     * absence as a first run.
     */
    public static File getSysDir() {
        File home = new File(System.getProperty("user.home"));
	File sysDir = OS.isMacintosh()
	    ? new File(home, "Library/Application Support/Entrance")
	    : new File(home, ".entrance");
	return sysDir;
    }

    private void writeProperties() {
        try {
            File sysDir = getSysDir();
            if (!sysDir.exists()) {
                // mkdir creates only the last folder level, and its result is not checked.
                sysDir.mkdir();
            }
            File propFile = new File(sysDir, "entrance.tree");
            // FileWriter replaces the whole existing settings file.
            FileWriter out = new FileWriter(propFile);

            // Sections are written in the order the readers expect; writing the text section after
            // the SQL style section decides which background wins on reading.
            treePanel.write(out);
            writeTableProperties(out);
            writeSqlStyleProperties(out);
            writeTextProperties(out);
            writePublishProperties(out);
            writeMiscProperties(out);
            out.close();
            propFile = new File(sysDir, "xmenu.menu");
            // On the first run this is called before the X menu is loaded; an unloaded menu
            // would overwrite the file just copied with an empty one.
            if (xMenu.isInitialized())
                xMenu.writeMenu(propFile);
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, this);
        }
    }

    private void initializeTabPopups() {
        tabbedPane.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt) {
                // A popup opens on release when the event is the platform popup trigger or the
                // meta or control key is down.
                if (evt.isPopupTrigger() || evt.isMetaDown() || evt.isControlDown()) {
                    // indexAtLocation gives -1 off any tab; only table and query panes get a menu.
                    int idx = tabbedPane.indexAtLocation(evt.getX(), evt.getY());
                    if (idx > -1) {
                        Component component = tabbedPane.getComponentAt(idx);
                        if (component instanceof TablePane) {
                            // The menu's actions use the selected tab through getSelected, which
                            // can be a different tab from the one clicked.
                            showTablePopup(evt);
                        } else if (component instanceof QueryPane) {
                            showQueryPopup((QueryPane)component,evt);
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers Close and Copy path; both act on the selected tab.
     */
    private void showQueryPopup(final QueryPane queryPane, MouseEvent evt) {
        JPopupMenu menu = new JPopupMenu();

        menu.add(new AbstractAction("Close") {

            public void actionPerformed(ActionEvent e) {
                closeThisWindowAction();
            }
        });
        menu.add(new AbstractAction("Copy path") { // NOI18N

            public void actionPerformed(ActionEvent e) {
                copyPathAction();
            }
        });
        menu.show(evt.getComponent(),evt.getX(),evt.getY());
        menu = null;
    }

    /**
     * Offers Close, Duplicate, Explain and Copy column names; the first three act on the selected
     * tab.
     */
    private void showTablePopup(MouseEvent evt) {
        JPopupMenu menu = new JPopupMenu();

        menu.add(new AbstractAction("Close") {

            public void actionPerformed(ActionEvent e) {
                closeThisWindowAction();
            }
        });
 menu.addSeparator();
        menu.add(new AbstractAction("Duplicate...") {

            public void actionPerformed(ActionEvent e) {
                duplicateAction();
            }
        });
        menu.add(new AbstractAction("Explain") {

            public void actionPerformed(ActionEvent e) {

                explainAction();
            }
        });
        menu.add(new AbstractAction("Copy column names") {

            public void actionPerformed(ActionEvent e) {
                // The tool gets this frame through getClient, since this inside the action refers
                // to the action itself.
                CopyColumnNamesX tool = new CopyColumnNamesX();
                tool.go(getClient());
            }
        });

        menu.show(evt.getComponent(), evt.getX(), evt.getY());
        menu = null;
    }


    /**
     * Refreshes the toolbar, resets the cursor and shows Ready on the right of the status bar.
     */
    private void statusReady() {
        stateChanged(null);
        setCursor(null);
        setRightStatus("Ready    ");
    }

    public void setLeftStatus(final String s) {
        SwingUtilities.invokeLater(new Runnable() {
public void run() {
            leftLabel.setText(s);
            statusBar.updateUI();
        }});
    }

    public void setRightStatus(final String s) {
        Runnable doSetRightStatus = new Runnable() {

public void run() {
                rightLabel.setText(s);
                statusBar.updateUI();
            }};
        SwingUtilities.invokeLater(doSetRightStatus);
    }

    public Connection getConnectionWithPrompting() {
        HostNode currentHost = treePanel.getCurrentHost();
        if (currentHost == null) { // not currently connected, so try any host
            YouMustBeConnectedDlg dlg = new YouMustBeConnectedDlg(this);
            dlg.setVisible(true);
            // Cancelling the dialog returns null, as does having no host at all, after a message
            // telling the user to add one.
            if (!dlg.isOk())
                return null;
            HostNode anyHost = treePanel.getAnyHost();
            if (anyHost == null) {
                MessageDlg2 dlg2 = new MessageDlg2(this);
                dlg2.setMessage("First create a host using Database | Add Host.");
                dlg2.setVisible(true);
                return null;
            }
            return anyHost.getConnection();
        }
        // With a current host there is no dialog; the result is whatever that host's getConnection
        // returns.
        return currentHost.getConnection();
    }

    public OS getOS() {
        return os;
    }




    /**
     * A table pane without a statement signals that opening failed, and null is returned;
     * otherwise the defaults table's settings are copied in and the node is marked open and linked
     * to the pane, which openTablePath uses to reselect it.
     */
    public TablePane constructTableTab(TableNode node) {
        TablePane temp = new TablePane(node, getRowsToFetch());
        if (temp.getStmt() == null) // if there was an error
            return null;
        copyTableSettings(temp.getJTable(), tableDefaults);
        node.setOpen(true);
        node.setTablePane(temp);
        return temp;
    }

    /**
     * Wires each toolbar button to the same action method as its menu item, so both behave alike.
     */
    private ToolPanel constructToolBar() {
        ToolPanel panel = new ToolPanel(this);
        panel.getConnectButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                connectAction();
            }
        });
        panel.getNewButton().addActionListener(new ActionListener() {

public void actionPerformed(ActionEvent evt) {
                newQueryAction();
            }
        });
        panel.getOpenButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                openQueryDlg();
            }
        });
        panel.getSaveButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                saveAction();
            }
        });
        panel.getSaveAsButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                saveQueryAsAction();
            }
        });
        panel.getRunButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                runAction();
            }
        });
        panel.getStopButton().addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
                stopQueryAction();
            }
        });
        panel.getRefreshButton().addActionListener(new ActionListener () {
public void actionPerformed(ActionEvent evt) {
                refreshAction();
            }
        });
        return panel;
    }

    public void updateToolbar() {
        stateChanged(null);
    }

    /**
     * Shows a dialog that may open a table and returns whether a table pane is selected
     * afterwards; the chart actions go on only when it is true.
     */
    private boolean showNoTable(String title) {
        new OpenATableDlg(this, title).setVisible(true);
        return (getSelectedTablePane() != null);
    }

    /**
     * Builds the menus in menu-bar order. menuSelected tells menus apart by their text, so
     * renaming a menu changes which of its items get enabled.
     */
    private JMenuBar constructMenu() {
        EntranceMenu io = new EntranceMenu(getOS().getUIFont());
        JMenuBar menuBar = io.createMenuBar();
        Font f = getOS().getUIFont();
        contructFileMenu(menuBar, f);
        contructEditMenu(menuBar, f);
        constructDatabaseMenu(menuBar, f);
        constructToolsMenu(menuBar, f);
        contructChartsMenu(menuBar,f);
        constructXMenu(menuBar,f);
        constructViewMenu(menuBar, f);
        constructWindowMenu(menuBar, f);
        constructHelpMenu(menuBar, f);
        return menuBar;
    }

    private void contructFileMenu(JMenuBar menuBar, Font f) {
        JMenu fileMenu = new JMenu("File");
        fileMenu.setFont(f);
        // This frame, as MenuListener, refreshes the save, run, print and recent-script items each
        // time the menu opens.
        fileMenu.addMenuListener(this);
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.getAccessibleContext().setAccessibleDescription(
            "The file menu");
        JMenuItem addTopFolder = new JMenuItem(new AbstractAction("Add top level folder...") {
public void actionPerformed(ActionEvent e) {
                addFileFolderDlg();
            }
        });
        addTopFolder.setFont(f);
        fileMenu.add(addTopFolder);
        fileMenu.addSeparator();
        JMenuItem newQuery = new JMenuItem(new AbstractAction(
                                               "New script") {
public void actionPerformed(ActionEvent e) {
                newQueryAction();
            }
        });
        newQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, metaMask));
        newQuery.setFont(f);
        fileMenu.add(newQuery);
        JMenuItem openScript = new JMenuItem(new AbstractAction(
                "Open script...") {
public void actionPerformed(ActionEvent e) {
                openQueryDlg();
            }
        });
        openScript.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                  metaMask));
        openScript.setFont(f);
        fileMenu.add(openScript);
        recentFiles = new JMenu("Recent scripts");
        recentFiles.setFont(f);
        fileMenu.add(recentFiles);
        fileMenu.addSeparator();
        saveMenuitem = new JMenuItem(new AbstractAction("Save") {
public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        });
        saveMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                    metaMask));
        saveMenuitem.setFont(f);
        fileMenu.add(saveMenuitem);
        AbstractAction action = new AbstractAction("Save As...") {
public void actionPerformed(ActionEvent e) {
                saveQueryAsAction();
            }
        };
        saveAsMenuitem = new JMenuItem(action);
        saveAsMenuitem.setFont(f);
        fileMenu.add(saveAsMenuitem);
        JMenuItem item =
            new JMenuItem(new AbstractAction("Save all") {
public void actionPerformed(ActionEvent e) {
                saveAll();
            }
        });
        saveAllMenuitem = item;
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                            metaMask | ActionEvent.SHIFT_MASK));
        item.setFont(f);
        fileMenu.add(item);
        action = new AbstractAction("Run") {
public void actionPerformed(ActionEvent e) {
                runAction();
            }
        };
        executeMenuitem = new JMenuItem(action);
        executeMenuitem.setFont(f);
        fileMenu.add(executeMenuitem);
        // Meta plus Enter runs the selected script.
        executeMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,metaMask));
        fileMenu.addSeparator();
        action =
            new AbstractAction("HTML Setup...") {
public void actionPerformed(ActionEvent e) {
                new PublishingSetupDlg(getClient()).setVisible(true);
            }
        };
        item = new JMenuItem(action);
        item.setFont(f);
        // HTML Setup is built in every edition but added to the menu only in the IDE edition.
        if (isIDE()) {
            fileMenu.add(item);
        }
        action =
            new AbstractAction("SAVE HTML") {
public void actionPerformed(ActionEvent e) {
                new SaveHTMLAndImagesDlg(getClient()).setVisible(true);
            }
        };
        saveHTMLMenuitem = new JMenuItem(action);
        saveHTMLMenuitem.setFont(f);
        // Save HTML is enabled only while a query pane shows an inner tab other than its first.
        saveHTMLMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                        ActionEvent.SHIFT_MASK | metaMask));
        fileMenu.add(saveHTMLMenuitem);
        fileMenu.addSeparator();
        action = new AbstractAction("Page Setup...") {
public void actionPerformed(ActionEvent e) {
                pageSetupAction();
            }
        };
        item = new JMenuItem(action);
        item.setFont(f);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                            ActionEvent.SHIFT_MASK | metaMask));
        fileMenu.add(item);
        action = new AbstractAction("Print...") {
public void actionPerformed(ActionEvent e) {
                printAction();
            }
        };
        printMenuitem = new JMenuItem(action);
        printMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                     metaMask));
        printMenuitem.setFont(f);
        fileMenu.add(printMenuitem);
        // Exit is added only off the Macintosh.
        if (!OS.isMacintosh()) {
            fileMenu.addSeparator();
            action = new AbstractAction("Exit") {
public void actionPerformed(ActionEvent e) {
                    exitAction();
                }
            };
            item = new JMenuItem(action);
            item.setFont(f);
            fileMenu.add(item);
            // Alt plus X exits.
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.ALT_MASK));
        }
        menuBar.add(fileMenu);
    }

    private void contructEditMenu(JMenuBar menuBar, Font f) {
        JMenu editMenu = new JMenu("Edit");
        editMenu.setFont(f);
        editMenu.addMenuListener(this);
        // Stays null outside the IDE edition; every use below sits behind the same edition test.
        EditorActions actions = null;
        if (isIDE()) {
            actions = editorManager.actions();
            // Undo and redo come from the editor manager and apply to whichever editor is active
            // when they run.
            undoMenuitem = createMenuItem(editorManager.getUndo());
            undoMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                        metaMask));
            undoMenuitem.setFont(f);
            editMenu.add(undoMenuitem);
            redoMenuitem = new JMenuItem(editorManager.getRedo());
            redoMenuitem.setFont(f);
            redoMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                        metaMask | ActionEvent.SHIFT_MASK));
            editMenu.add(redoMenuitem);
            editMenu.addSeparator();
        }
        cutMenuitem =
            createMenuItem(new AbstractAction("Cut") {
public void actionPerformed(ActionEvent e) {
                cutAction();
            }
        });
        cutMenuitem.setFont(f);
        editMenu.add(cutMenuitem);
        copyMenuitem =
            createMenuItem(new AbstractAction("Copy") {
public void actionPerformed(ActionEvent e) {
                copyAction();
            }
        });
        editMenu.add(copyMenuitem);
        copyMenuitem.setFont(f);

        copyDataAction =
            new AbstractAction("Copy table") {
public void actionPerformed(ActionEvent e) {
                copyDataAction();
            }
        };
        copyDataMenuitem = new JMenuItem(copyDataAction);
        copyDataMenuitem.setFont(f);
        copyDataMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                        ActionEvent.SHIFT_MASK | metaMask));
        editMenu.add(copyDataMenuitem);
        editMenu.addSeparator();
        pasteMenuitem =
            createMenuItem(new AbstractAction("Paste") {
public void actionPerformed(ActionEvent e) {
                pasteAction();
            }
        });
        pasteMenuitem.setFont(f);
        editMenu.add(pasteMenuitem);
        if (isIDE()) {
            if (editorManager.isIdeEdition()) {
                pasteBufferMenuitem =
                    createMenuItem(new AbstractAction("paste-from-ring") {
public void actionPerformed(ActionEvent e) {
                        pasteRingAction();
                    }
                });
                pasteBufferMenuitem.setText("Paste from clipboard ring...");
                pasteBufferMenuitem.setFont(f);
                editMenu.add(pasteBufferMenuitem);
            }
        }
        AbstractAction openSql =
            new AbstractAction("Paste as table...") {
public void actionPerformed(ActionEvent e) {
                pasteDataAction();
            }
        };
        pasteDataMenuitem = new JMenuItem(openSql);
        pasteDataMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                         ActionEvent.ALT_MASK | metaMask));
        pasteDataMenuitem.setFont(f);
        editMenu.add(pasteDataMenuitem);
        editMenu.addSeparator();
        if (isIDE()) {
            if (editorManager.isIdeEdition()) {
                // Loaded by class name through reflection; a missing or failing class throws a
                // RuntimeException while the menu is being built.
                Search search = loadSearch();
                findMenuitem = createMenuItem(actions.search());
                findMenuitem.setText("Find...");
                findMenuitem.setFont(f);
                editMenu.add(findMenuitem);
                findPreviousMenuitem = createMenuItem(actions.searchPrevious());
                findPreviousMenuitem.setText("Find previous...");
                findPreviousMenuitem.setFont(f);
                findAgainMenuitem = createMenuItem(actions.searchAgain());
                findAgainMenuitem.setText("Find next...");
                findAgainMenuitem.setFont(f);
                editMenu.add(findAgainMenuitem);
                replaceMenuitem = createMenuItem(actions.replace());
                replaceMenuitem.setFont(f);
                replaceMenuitem.setText("Replace...");
                editMenu.add(replaceMenuitem);
                gotoMenuitem = createMenuItem(actions.gotoLine());
                gotoMenuitem.setFont(f);
                gotoMenuitem.setText("Go to line...");
                editMenu.add(gotoMenuitem);
                editMenu.addSeparator();
                findInPathMenu =
                    createMenuItem(new AbstractAction() {
public void actionPerformed(ActionEvent e) {
                        try
                        {
                            // Each file found by the content search opens in a query pane, or has
                            // its existing tab selected.
                            for (TFile file : search
                                    .searchByContent(JavaClient.this,
                                                     loadMountedDirectories()))
                            {
                                newQueryPane(file.toJavaFile());
                            }
                        }
                        catch (IOException e1)
                        {
                            // An I/O failure during the search is rethrown unchecked on the event
                            // thread.
                            throw new RuntimeException(e1);
                        }
                    }
                });
                findInPathMenu.setText("Find text in script files...");
                findInPathMenu.setFont(f);
                findInPathMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                        ActionEvent.SHIFT_MASK | metaMask));
                editMenu.add(findInPathMenu);

                JMenuItem item =
                    new JMenuItem(new AbstractAction("Find script file named...") {
public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            TFile file = search.searchByFileName(JavaClient.this,
                                                                 loadMountedDirectories());
                            // A cancelled or empty name search gives null and opens nothing; I/O
                            // errors are ignored.
                            if (null != file)
                                newQueryPane(file.toJavaFile());
                        }
                        catch (IOException e1)
                        {
                        }
                    }
                });
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                        ActionEvent.SHIFT_MASK | metaMask));
                item.setFont(f);
                editMenu.add(item);

            }
        }
        // Preferences goes in the Edit menu only off the Macintosh.
        if (!OS.isMacintosh()) {
            editMenu.addSeparator();
            AbstractAction preferences =
            new AbstractAction("Preferences...") {
public void actionPerformed(ActionEvent e) {
                    preferencesAction();
                }
            };
            JMenuItem item = new JMenuItem(preferences);
            item.setFont(f);
            editMenu.add(item);

        }
        menuBar.add(editMenu);
    }

    private void constructDatabaseMenu(JMenuBar menuBar, Font f) {
        JMenu databaseMenu = new JMenu("Database");
        databaseMenu.setFont(f);
        databaseMenu.addMenuListener(this);
        databaseMenu.getAccessibleContext().setAccessibleDescription("The database menu");
        AbstractAction a =
            new AbstractAction("Connect") {
public void actionPerformed(ActionEvent e) {
                connectAction();
            }
        };
        connectMenuitem = new JMenuItem(a);
        // Its text changes between Connect and Disconnect as updateConnectToolbarbutton follows
        // the tree selection.
        connectMenuitem.setMnemonic(KeyEvent.VK_S);
        connectMenuitem.setFont(f);
        databaseMenu.add(connectMenuitem);
        a =
            new AbstractAction("Open table...") {
public void actionPerformed(ActionEvent e) {
                new OpenTableDlg(getClient()).setVisible(true);
            }
        };
        JMenuItem openTable = new JMenuItem(a);
        openTable.setFont(f);
        databaseMenu.add(openTable);
        // Uses the control key directly rather than the platform meta mask.
        openTable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,InputEvent.CTRL_MASK));
        databaseMenu.addSeparator();
        JMenuItem addHost = new JMenuItem(new AbstractAction("Add host...") {
public void actionPerformed(ActionEvent e) {
                addHostDlg();
                // The tree is updated after adding a host so the new host node appears.
                treePanel.update();
            }
        });
        addHost.setFont(f);
        databaseMenu.add(addHost);
        a =
            new AbstractAction("New database...") {
public void actionPerformed(ActionEvent e) {
                newDatabaseAction();
            }
        };
        JMenuItem newDb = new JMenuItem(a);
        newDb.setFont(f);
        databaseMenu.add(newDb);
        a =
            new AbstractAction("New table...") {
public void actionPerformed(ActionEvent e) {
                newTableAction();
            }
        };
        JMenuItem newTableMenuitem = new JMenuItem(a);
        newTableMenuitem.setFont(f);
        newTableMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,metaMask|ActionEvent.SHIFT_MASK));
        databaseMenu.add(newTableMenuitem);
        databaseMenu.addSeparator();
        a =
            new AbstractAction("Add auto_increment column...") {
public void actionPerformed(ActionEvent e) {
                new AddRowNumbersDlg(getClient()).go();
            }
        };
        // These three table tools are enabled only while a table pane is selected.
        addRowNumbersMenuitem = new JMenuItem(a);
        addRowNumbersMenuitem.setFont(f);
        databaseMenu.add(addRowNumbersMenuitem);
        a =
            new AbstractAction("Add a primary key...") {
public void actionPerformed(ActionEvent e) {
                new AddPrimaryKeyDlg(getClient()).go();
            }
        };
        addPrimaryKeyMenuitem = new JMenuItem(a);
        addPrimaryKeyMenuitem.setFont(f);
        databaseMenu.add(addPrimaryKeyMenuitem);
        a =
            new AbstractAction("Drop primary key...") {
public void actionPerformed(ActionEvent e) {
                new DropPrimaryKey().go(getClient());
            }
        };
        dropPrimaryKeyMenuitem = new JMenuItem(a);
        dropPrimaryKeyMenuitem.setFont(f);
        databaseMenu.add(dropPrimaryKeyMenuitem);
        menuBar.add(databaseMenu);
    }



////////////////////////////////////////////////////////////////////////////////////////////////
  // tools\
  private void constructToolsMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu toolMenu = new JMenu("Tools");
    toolMenu.setFont(menuFont);
    toolMenu.addMenuListener(this);
    toolMenu.getAccessibleContext().setAccessibleDescription(
      "The Tools menu");
    
    AbstractAction action = new AbstractAction("Import file or URL...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new ImportDlg2(getClient(), true).setVisible(true);
      }
    };			
    JMenuItem importMenuItem = new JMenuItem(action);
    importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, metaMask));
    importMenuItem.setFont(menuFont);
    toolMenu.add(importMenuItem);

    
    action = new AbstractAction("Export table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        exportDlg();
      }
    };			
    JMenuItem exportMenuItem = new JMenuItem(action);
    exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, metaMask));
    exportMenuItem.setFont(menuFont);
    toolMenu.add(exportMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Generate a reference table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        referenceTableDlg();
      }
    };			
    JMenuItem referenceMenuitem = new JMenuItem(action);
    referenceMenuitem.setFont(menuFont);
    toolMenu.add(referenceMenuitem);  

    action = new AbstractAction("Calculate column statistics...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new CalculateMeanMedianDlg(getClient()).setVisible(true);
      }
    };			
    medianMenuItem = new JMenuItem(action);
    medianMenuItem.setFont(menuFont);
    // This and the following tool items are enabled only while a table pane is selected, checked
    // each time the menu opens.
    toolMenu.add(medianMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Fit a line...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitLineDlg(getClient()).setVisible(true);
      }
    };			
    lineFitMenuItem = new JMenuItem(action);
    lineFitMenuItem.setFont(menuFont);
    toolMenu.add(lineFitMenuItem);
    
    action = new AbstractAction("Fit a quadratic curve...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitQuadraticDlg(getClient()).setVisible(true);
      }
    };			
    quadraticFitMenuItem = new JMenuItem(action);
    quadraticFitMenuItem.setFont(menuFont);
    toolMenu.add(quadraticFitMenuItem);

    action = new AbstractAction("Fit an exponential curve...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new FitExponentialDlg(getClient()).setVisible(true);
      }
    };			
    exponentialFitMenuItem = new JMenuItem(action);
    exponentialFitMenuItem.setFont(menuFont);
    toolMenu.add(exponentialFitMenuItem);

///////////////////////////
    toolMenu.addSeparator();
///////////////////////////

    action = new AbstractAction("Calculate a moving average...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MovingAverageDlg(getClient()).setVisible(true);
      }
    };			
    averageMenuItem = new JMenuItem(action);
    averageMenuItem.setFont(menuFont);
    toolMenu.add(averageMenuItem);

////////////////////////
      action = new AbstractAction("Calculate first differences...")
      {
        public void actionPerformed(ActionEvent ev)
        {
          new FirstDifferenceDlg(getClient()).setVisible(true);
        }
      };			
      differenceMenuItem = new JMenuItem(action);
      differenceMenuItem.setFont(menuFont);
      toolMenu.add(differenceMenuItem);
      
      action = new AbstractAction("Interpolate for missing values...")
      {
        public void actionPerformed(ActionEvent ev)
        {
          // Interpolation needs a selected table pane with a primary key; otherwise a message
          // points to the auto_increment tool.
          TablePane tp = getSelectedTablePane();
          if (tp == null)
            return;
          if (!tp.hasPrimaryKey())
          {
            Utilities.showMessage("", "Interpolation requires a table with a primary key.  "
              + "Use \"Database | Add auto_increment column...\" to make one.", getThis());
          }
          else
            new InterpolateDlg(getClient()).setVisible(true);
        }
      };			
      interpolateMenuItem = new JMenuItem(action);
      interpolateMenuItem.setFont(menuFont);
      toolMenu.add(interpolateMenuItem);
//////////////////////////

    toolMenu.addSeparator();
/////////////////////////////

    action = new AbstractAction("Transpose table...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new TransposeDlg(getClient()).setVisible(true);
      }
    };			
    transposeMenuItem = new JMenuItem(action);
    transposeMenuItem.setFont(menuFont);
    toolMenu.add(transposeMenuItem);

    action = new AbstractAction("Consolidate columns...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new ConsolidateColumnsDlg(getClient()).setVisible(true);
      }
    };			
    consolidateMenuItem = new JMenuItem(action);
    consolidateMenuItem.setFont(menuFont);
    toolMenu.add(consolidateMenuItem);

    action = new AbstractAction("Calculate cross tabs...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new CrossTabDlg(getClient()).setVisible(true);
      }
    };			
    pivotMenuitem = new JMenuItem(action);
    pivotMenuitem.setFont(menuFont);
    toolMenu.add(pivotMenuitem);

///////////////////////////////////////

    menuBar.add(toolMenu);
  }

  // Charts\
  private void contructChartsMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu chartsMenu = new JMenu("Charts");
    chartsMenu.setFont(menuFont);
    chartsMenu.addMenuListener(this);
    chartsMenu.getAccessibleContext().setAccessibleDescription(
      "The Charts menu");

    AbstractAction action = new AbstractAction("  Line...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Every chart dialog in this menu gets this frame and false as its arguments.
        new MakeALineChartDlg2(getClient(), false).setVisible(true);      
      }
    };			
    lineChartItem = new JMenuItem(action);
    if (doIcons)
      lineChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/line.png")));
    lineChartItem.setFont(menuFont);
    chartsMenu.add(lineChartItem);

    action = new AbstractAction("  XY...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnXYChartDlg2(getClient(), false).setVisible(true);      
      }
    };			
    xyChartItem = new JMenuItem(action);
    if (doIcons)
      xyChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/xy.png")));
    xyChartItem.setFont(menuFont);
    chartsMenu.add(xyChartItem);

    action = new AbstractAction("  Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeABarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    barChartItem = new JMenuItem(action);
    if (doIcons)
      barChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/bar.png")));
    barChartItem.setFont(menuFont);
    chartsMenu.add(barChartItem);

    action = new AbstractAction("  Rotated Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeARotatedBarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    rotatedBarChartItem = new JMenuItem(action);
    rotatedBarChartItem.setFont(menuFont);
    if (doIcons)
      rotatedBarChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/rotatedbar.png")));
    chartsMenu.add(rotatedBarChartItem);

    action = new AbstractAction("  Stacked Bar...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAStackedBarChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    stackedBarChartItem = new JMenuItem(action);
    if (doIcons)
      stackedBarChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/stackedbar.png")));
    stackedBarChartItem.setFont(menuFont);
    chartsMenu.add(stackedBarChartItem);

    action = new AbstractAction("  Area...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnAreaChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    JMenuItem areaChartItem = new JMenuItem(action);
    if (doIcons)
      areaChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/area.png")));
    areaChartItem.setFont(menuFont);
    chartsMenu.add(areaChartItem);

    new JMenuItem (action).setFont(menuFont);

    action = new AbstractAction("  Pie...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // getPreviousTable also records a selected table; with no table ever selected the user is
        // asked to open one, and the dialog opens only if a table pane is selected afterwards.
        if (getPreviousTable() == null)
          if (!showNoTable("<html>You need a table open to make a Pie Chart this way.</html>"))
            return;
        new MakeAPieChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    pieChartItem = new JMenuItem(action);
    if (doIcons)
      pieChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/pie.png")));
    pieChartItem.setFont(menuFont);
    chartsMenu.add(pieChartItem);

    action = new AbstractAction("  Histogram...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        if (getPreviousTable() == null)
          if (!showNoTable("<html>You need a table open to make a Histogram this way.</html>"))
            return;
        new MakeAHistogramDlg2(getClient(), false).setVisible(true);
      }
    };			
    JMenuItem histogramItem = new JMenuItem(action);
    if (doIcons)
      histogramItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/histo.png")));
    histogramItem.setFont(menuFont);
    chartsMenu.add(histogramItem);

    action = new AbstractAction("  Earth Chart...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        new MakeAnEarthChartDlg2(getClient(), false).setVisible(true);
      }
    };			
    earthChartItem = new JMenuItem(action);
    if (doIcons)
      earthChartItem.setIcon(new ImageIcon(getClass().getResource("/images/chartmenu/earth.png")));
    earthChartItem.setFont(menuFont);
    chartsMenu.add(earthChartItem);

    menuBar.add(chartsMenu);
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  // X\
  private void constructXMenu(JMenuBar menuBar, final Font menuFont)
  {
    xMenu.setFont(menuFont);
    xMenu.addMenuListener(this);
    xMenu.getAccessibleContext().setAccessibleDescription(
      "The X Menu");
    File f = new File(getSysDir(), "xmenu.menu");
    // When xmenu.menu is missing a default one is created before loading.
    if (!f.exists())
      OutOfTheBoxExperience.createXMenu(this);
    xMenu.load(f);

    menuBar.add(xMenu);
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  // view\
  private void constructViewMenu(JMenuBar menuBar, final Font menuFont)
  {
    JMenu winMenu = new JMenu("View");
    winMenu.setFont(menuFont);
    winMenu.addMenuListener(this);
    winMenu.setMnemonic(KeyEvent.VK_V);
    winMenu.getAccessibleContext().setAccessibleDescription(
      "The view menu");

    AbstractAction action = new AbstractAction("Show SQL Popup")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // The query pane may be null; the popup is created once and afterwards only shown or
        // hidden.
        QueryPane qp = getSelectedQueryPane();
        if (explorerDlg == null)
        {
          explorerDlg = new SqlExplorerDlg(JavaClient.this.getClient(), qp);
          explorerDlg.setVisible(true);
        }
        else
          explorerDlg.setVisible(!explorerDlg.isVisible());
      }
    };			
    explorerMenuitem = new JMenuItem(action);
    explorerMenuitem.setFont(menuFont);
    explorerMenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, metaMask));
    winMenu.add(explorerMenuitem);

    action = new AbstractAction("Hide Toolbar")
    {
      public void actionPerformed(ActionEvent ev)
      {
        toolPanel.setVisible(!toolPanel.isVisible());
      }
    };			
    toolbarMenuitem = new JMenuItem(action); 
    toolbarMenuitem .setFont(menuFont);
    winMenu.add(toolbarMenuitem);  

    action = new AbstractAction("Hide Status Bar")
    {
      public void actionPerformed(ActionEvent ev)
      {
        statusBar.setVisible(!statusBar.isVisible());
      }
    };			
    statusBarMenuitem = new JMenuItem(action); 
    statusBarMenuitem.setFont(menuFont);
    winMenu.add(statusBarMenuitem);  

    action = new AbstractAction("Hide Welcome")
    {
      public void actionPerformed(ActionEvent ev)
      {
        showWelcome = !showWelcome;
        // Only the first Welcome tab found is acted on: when hiding it is removed and closed, when
        // showing it is selected. With none open and the flag now on, a new one is created, and a
        // message follows if no welcome file exists.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
        {
          EntrancePane ep = (EntrancePane) tabbedPane.getComponentAt(i);
          if (ep instanceof WelcomePane)
          {
            if (!showWelcome)
            {
              tabbedPane.remove(i);
              ep.close();
            }
            else
              tabbedPane.setSelectedIndex(i);
            return;
          }
        }
        if (showWelcome && welcomeHTMLPane() == null)
          Utilities.showMessage("", "Sorry, could not find a \"welcome.html\" to open.", getClient());
      }
    };			
    welcomeMenuitem = new JMenuItem(action); 
    welcomeMenuitem.setFont(menuFont);
    winMenu.add(welcomeMenuitem);
    
    winMenu.addSeparator();
    
    action = new AbstractAction("Animate tabs...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // Starting asks for the animation settings first and does nothing if cancelled; the menu
        // text switches between start and stop, and animationFinished sets it back when an
        // animation ends by itself.
        if (animation == null)
        {
          EntranceDialog dlg = new AnimationSetupDlg(getClient());
          dlg.setVisible(true);
          if (!dlg.isOk())
            return;
          startAnimation();
          animateMenuitem.setText("Stop animation...");
        }
        else
        {
          stopAnimation();
          animateMenuitem.setText("Animate tabs...");
        }
      }
    };
			
    animateMenuitem = new JMenuItem(action);
    animateMenuitem.setFont(menuFont);
    winMenu.add(animateMenuitem);
    
    action = new AbstractAction("Run this repeatedly...")
    {
      public void actionPerformed(ActionEvent ev)
      {
        // The toolbar state is refreshed before the rerun dialog is shown.
        final RerunDlg dlg = new RerunDlg(JavaClient.this.getClient(), getSelectedQueryPane());
        stateChanged(null);
        dlg.setVisible(true);
      }
    };
			
    rerunMenuitem = new JMenuItem(action);
    rerunMenuitem.setFont(menuFont);
    // Built in every edition but added only in the IDE edition; menuSelected still enables it for
    // query panes.
    if (isIDE())
    {
      winMenu.add(rerunMenuitem);
      winMenu.addSeparator();
    }
			
//////////////////////////////////
    action = new AbstractAction("Pan charts left")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        // The pan actions do nothing unless a query pane is selected; Alt plus an arrow key pans.
        if (qp != null)
          qp.panLeft();
      }
    };
    JMenuItem mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts right")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panRight();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts down")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panDown();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK));			

    action = new AbstractAction("Pan charts up")
    {
      public void actionPerformed(ActionEvent ev)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp != null)
          qp.panUp();
      }
    };
    mi = new JMenuItem (action);
    mi.setFont(menuFont);
    winMenu.add(mi);
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK));			
    //////////////////////////////////

    menuBar.add(winMenu);
  }


  private void constructWindowMenu(JMenuBar mainMenuBar, Font font)
  {
    JMenu windowMenu = new JMenu("Window");
    windowMenu.setFont(font);
    windowMenu.addMenuListener(this);
    windowMenu.getAccessibleContext().setAccessibleDescription(
      "The Window menu");

    Action action = new AbstractAction("First")
    {
      // Meta with Shift and a bracket key jumps to the first or last tab; without Shift the
      // bracket keys step one tab.
      public void actionPerformed(ActionEvent ae){ firstTab();}};
    firstMenuitem = new JMenuItem(action);
    firstMenuitem.setFont(font);
    firstMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,
      InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(firstMenuitem);

    action = new AbstractAction("Go left"){
      public void actionPerformed(ActionEvent ae){ leftTab();}};
    leftMenuitem = new JMenuItem(action);
    leftMenuitem.setFont(font);
    leftMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,metaMask));
    windowMenu.add(leftMenuitem);

    action = new AbstractAction("Go right"){
      public void actionPerformed(ActionEvent ae){ rightTab();}};
    rightMenuitem = new JMenuItem(action);
    rightMenuitem.setFont(font);
    rightMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,metaMask));
    windowMenu.add(rightMenuitem);

    action = new AbstractAction("Last"){
      public void actionPerformed(ActionEvent ae){ lastTab();}};
    lastMenuitem = new JMenuItem(action);
    lastMenuitem.setFont(font);
    lastMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,
      InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(lastMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Go back"){
      // Back and forward follow the visit history that stateChanged records.
      public void actionPerformed(ActionEvent ae){ goBack();}};
    goBackMenuitem = new JMenuItem(action);
    goBackMenuitem.setFont(font);
    goBackMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_J, metaMask));
    windowMenu.add(goBackMenuitem);

    action = new AbstractAction("Go forward"){
      public void actionPerformed(ActionEvent ae){ goForward();}};
    goForwardMenuitem = new JMenuItem(action);
    goForwardMenuitem.setFont(font);
    goForwardMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_K, metaMask));
    windowMenu.add(goForwardMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Close this tab"){
      public void actionPerformed(ActionEvent ae){
        closeThisWindowAction();}};
    closeThisMenuitem = new JMenuItem(action);
    closeThisMenuitem.setFont(font);
    closeThisMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_W, metaMask));
    windowMenu.add(closeThisMenuitem);

    action = new AbstractAction("Close all tabs"){
      public void actionPerformed(ActionEvent ae){
        closeAllWindowsAction();}};
    closeAllMenuitem = new JMenuItem(action);
    closeAllMenuitem.setFont(font);
    closeAllMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_DOWN_MASK|metaMask));
    windowMenu.add(closeAllMenuitem);

    action = new AbstractAction("Close all other tabs"){
      public void actionPerformed(ActionEvent ae){
        closeAllOtherWindowsAction();}};
    closeAllButMenuitem = new JMenuItem(action);
    closeAllButMenuitem.setFont(font);
    windowMenu.add(closeAllButMenuitem);

    windowMenu.addSeparator();

    action = new AbstractAction("Tab left"){
      public void actionPerformed(ActionEvent ae)
      {
        QueryPane qp = getSelectedQueryPane();
        // Steps one inner tab to the left and stays at index 0; from index 2 it moves to 1.
        if (qp==null){return;}
        int i = qp.getSelectedIndex();
        if (i>0){--i;}
        qp.setSelectedIndex(i);
      }};
    switchToSQLMenuitem = new JMenuItem(action);
    switchToSQLMenuitem.setFont(font);
    switchToSQLMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_MASK));
    windowMenu.add(switchToSQLMenuitem);

    action = new AbstractAction("Tab right"){
      public void actionPerformed(ActionEvent ae)
      {
        QueryPane qp = getSelectedQueryPane();
        if (qp==null){return;}
        int i = qp.getSelectedIndex();
        // Steps right only while not on the last inner tab; with three inner tabs, index 2 stays
        // where it is.
        if (i<qp.getComponentCount()-1){qp.setSelectedIndex(++i);}
      }};
    switchToResultsMenuitem = new JMenuItem(action);
    switchToResultsMenuitem.setFont(font);
    switchToResultsMenuitem.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK));
    windowMenu.add(switchToResultsMenuitem);

    mainMenuBar.add(windowMenu);
  }

  private void constructHelpMenu(JMenuBar mainMenuBar, Font font)
  {
    helpMenu.setFont(font);
    helpMenu.addMenuListener(this);
    helpMenu.getAccessibleContext().setAccessibleDescription(
      "The Help menu");

    // A missing helpmenu.menu is created with defaults before the menu is loaded.
    File helpMenuFile = new File(getSysDir(), "helpmenu.menu");
    if (!helpMenuFile.exists())
    {
      OutOfTheBoxExperience.createHelpMenu(this);
    }
    helpMenu.load(helpMenuFile);

    mainMenuBar.add(helpMenu);
  }

  /**
   * Rebuilds the Recent scripts submenu from the window history each time the File menu opens;
   * each entry reopens its file through openQueryPane, which selects an existing tab instead of
   * opening a second one, and an entry that fails to build is left out.
   */
  private void getRecentFiles()
  {
    JMenu jmenu = recentFiles;
    jmenu.removeAll();
    for (final File f : history.getRecentFiles())
    {
      try
      {
        jmenu.add(new AbstractAction(f.getName())
        {
          public void actionPerformed(ActionEvent ae){ openQueryPane(f);}
        });
      }
      catch(Exception e){}
    }
  }

  /**
   * Returns the canonical paths of the tree's folder nodes, which the script searches scan; a path
   * that cannot be resolved throws IOException.
   */
  private List<String> loadMountedDirectories() throws IOException
  {
    List<DirectoryNode> dirNodes = treePanel.getDirectories();
    List<String> list = new ArrayList<String>();
    for (DirectoryNode node : dirNodes)
    {
      File f = node.getFile();
      list.add(f.getCanonicalPath());
    }

    return list;
  }

  private Search loadSearch(){
    return (Search)load("com.dralano.ide.search.Search");}

  /**
   * Creates an instance of the named class through its no-argument constructor; unchecked
   * exceptions pass through unchanged and checked ones are wrapped in a RuntimeException that
   * keeps their message.
   */
  private Object load(String className)
  {
    Object result = null;
    try
    {
      return Class.forName(className).newInstance();
    }
    catch(RuntimeException e) // but not the RuntimeException below
    {
      throw e;
    }
    catch(Exception e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * The accelerator comes from the editor manager's key map for the action, so editor shortcuts
   * and menu shortcuts agree.
   */
  private JMenuItem createMenuItem(AbstractAction action)
  {
    JMenuItem jmi = new JMenuItem(action);
    jmi.setAccelerator(editorManager.getKeyStroke(action));
    return jmi;
  }

  /**
   * Returns the editor of the selected query pane, or null for any other pane or no selection.
   */
  private JEditorPane getSelectedEditor()
  {
    EntrancePane tp = getSelected();
    if (tp instanceof QueryPane)
    {
      return ((QueryPane)tp).getEditor();
    }

    return null;
  }

  /**
   * Returns null when nothing is selected or the selected component is not an EntrancePane; most
   * actions start from this.
   */
  public EntrancePane getSelected()
  {
    Component c = tabbedPane.getSelectedComponent();
    if (c instanceof EntrancePane){
      return (EntrancePane)c;}
    return null;
  }

  public QueryPane getSelectedQueryPane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof QueryPane)){return null;}
    return (QueryPane)tp;
  }

  public TablePane getSelectedTablePane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof TablePane)){return null;}
    return (TablePane)tp;
  }

  public TextPane getSelectedTextPane()
  {
    EntrancePane tp = getSelected();
    if (tp==null || !(tp instanceof TextPane)){return null;}
    return (TextPane)tp;
  }

  public JTabbedPane getTabbedPane(){ return tabbedPane;}
  public TreePanel getTreePanel(){ return treePanel;}

  public JTable getTableDefaults(){ return tableDefaults;}

  public Font getEditorFont()
  {
    SharedSourceStyle shss = getEditorStyle();
    return shss.getFont();
  }

  public SharedSourceStyle getEditorStyle()
  {
    return editorManager.getStyle();
  }

  /**
   * Runs each time one of the menus opens and sets that menu's items from the selected pane and,
   * for Edit and Tools, from the clipboard.
   */
  public void menuSelected(MenuEvent me)
  {
    String selectedMenuName = ((JMenu)me.getSource()).getText();
    boolean b = false;
    EntrancePane tp = getSelected();
    Transferable t = null;

    // b tells whether the clipboard holds text
    if ("Edit".equals(selectedMenuName)||"Tools".equals(selectedMenuName))
    {
      // Only the Edit and Tools menus read the clipboard; an error while checking counts as no
      // text.
      t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      try
      {
        b = (t != null) && t.isDataFlavorSupported(DataFlavor.stringFlavor);
      }
      catch(Exception e){ b = false; }
    }

    if ("File".equals(selectedMenuName))
    {
      // Opening File hides any tab popup and rebuilds the recent-script list.
      JPopupMenu jpm = getCurrentPopup();
      if (jpm!=null){jpm.setVisible(false);}

      getRecentFiles();
      // Save, save-as and run depend only on whether a query pane is selected.
      b = (tp instanceof QueryPane);
      saveMenuitem.setEnabled(b);
      saveAsMenuitem.setEnabled(b);
      executeMenuitem.setEnabled(b);
      if (b)
      {
        // The print item names the query pane's current inner tab; for a tab named sales it reads
        // Print "sales"...
        printMenuitem.setText("Print \""+((QueryPane)tp).getCurrentTabName()+"\"...");
        printMenuitem.setEnabled(true);
      }
      else
      {
        printMenuitem.setText("Print \"\"...");
        printMenuitem.setEnabled(false);
      }

      // The cast is reached only when b is already true, so tp is a query pane; saving HTML needs
      // an inner tab other than the first.
      b = b && (((QueryPane)tp).getSelectedIndex()>0);

      if (b)
      {
        saveHTMLMenuitem.setEnabled(b);
        saveHTMLMenuitem.setText("Save \""+((QueryPane)tp).getCurrentTabName()+"\" as HTML...");
      }
      else
      {
        saveHTMLMenuitem.setText("Save these results...");
        saveHTMLMenuitem.setEnabled(false);
      }
    }
    else if ("Edit".equals(selectedMenuName))
    {
      if (tp instanceof TablePane)
      {
        copyDataMenuitem.setEnabled(true);
      }
      else if (tp instanceof QueryPane)
      {
        copyDataMenuitem.setEnabled(false);
        JEditorPane ep = getSelectedEditor();
        if (editorManager.isIdeEdition())
        {
          if (ep==null)
          {
            undoMenuitem.setEnabled(false);
            redoMenuitem.setEnabled(false);
          }
          else
          {
            // The manager's undo and redo actions are first updated for this editor, so the menu
            // reflects that editor's own history.
            editorManager.updateActions(ep);
            boolean enabled = editorManager.getUndo().isEnabled();
            undoMenuitem.setEnabled(enabled);
            enabled = editorManager.getRedo().isEnabled();
            redoMenuitem.setEnabled(enabled);

            findMenuitem.setEnabled(true);
            findAgainMenuitem.setEnabled(true);
            findPreviousMenuitem.setEnabled(true);
            gotoMenuitem.setEnabled(true);
            replaceMenuitem.setEnabled(true);
          }
        }
      }
      else if (editorManager.isIdeEdition())
      {
        // For any other pane in the IDE edition every editor item is disabled.
        undoMenuitem.setEnabled(false);
        redoMenuitem.setEnabled(false);
        findMenuitem.setEnabled(false);
        findPreviousMenuitem.setEnabled(false);
        findAgainMenuitem.setEnabled(false);
        gotoMenuitem.setEnabled(false);
        replaceMenuitem.setEnabled(false);
      }

      // Cut and copy follow the pane's own answer; with nothing selected both are disabled.
      cutMenuitem.setEnabled((tp!=null)&&tp.isCutable());
      copyMenuitem.setEnabled((tp!=null)&&tp.isCopyable());

      // Paste needs a query pane with current text and text on the clipboard; Paste as table needs
      // only the clipboard text.
      boolean canPaste = (tp!=null)&&(tp instanceof QueryPane)&&(((QueryPane)tp).getCurrentText()!=null)&&b;
      pasteMenuitem.setEnabled(canPaste);
      if (pasteBufferMenuitem!=null){ pasteBufferMenuitem.setEnabled(canPaste);}
      if (pasteDataMenuitem!=null){ pasteDataMenuitem.setEnabled(b);}

      // Overrides the earlier copy-table settings: enabled exactly when a table pane is selected.
      if (copyDataMenuitem!=null){ copyDataMenuitem.setEnabled((tp!=null)&&(tp instanceof TablePane));}
      if (tp instanceof TablePane)
      {
        // With match text entered, copying takes only the matching rows, and the label says so.
        if (toolPanel.getMatchBoxText().length()>0)
        {
          copyDataMenuitem.setText("Copy matchbox matches");
        }
        else
        {
          copyDataMenuitem.setText("Copy this table");
        }
      }
    }
    else if ("Database".equals(selectedMenuName))
    {
      // The table tools need a selected table pane.
      addRowNumbersMenuitem.setEnabled(tp instanceof TablePane);
      addPrimaryKeyMenuitem.setEnabled(tp instanceof TablePane);
      dropPrimaryKeyMenuitem.setEnabled(tp instanceof TablePane);
    }
    else if ("Tools".equals(selectedMenuName))
    {
      medianMenuItem.setEnabled(tp instanceof TablePane);
      quadraticFitMenuItem.setEnabled(tp instanceof TablePane);
      lineFitMenuItem.setEnabled(tp instanceof TablePane);
      exponentialFitMenuItem.setEnabled(tp instanceof TablePane);
      interpolateMenuItem.setEnabled(tp instanceof TablePane);
      averageMenuItem.setEnabled(tp instanceof TablePane);
      differenceMenuItem.setEnabled(tp instanceof TablePane);
      transposeMenuItem.setEnabled(tp instanceof TablePane);
      consolidateMenuItem.setEnabled(tp instanceof TablePane);
      pivotMenuitem.setEnabled(tp instanceof TablePane);
    }
    else if ("Charts".equals(selectedMenuName))
    {
    }
    else if ("X".equals(selectedMenuName))
    {
    }
    else if ("View".equals(selectedMenuName))
    {
      b = ((tp instanceof QueryPane)&&(((QueryPane)tp).getSelectedIndex()>0));
      String displayText;
      // Animation is offered whenever any tab is selected, rerun only for query panes.
      animateMenuitem.setEnabled(tp!=null);
      rerunMenuitem.setEnabled(tp instanceof QueryPane);

      boolean isVisible = explorerDlg==null?false:explorerDlg.isVisible();
      // Each toggle label names the opposite of the current state; with the toolbar visible it
      // reads Hide Toolbar.
      displayText = isVisible?"Hide ":"Show ";
      explorerMenuitem.setText(displayText+"SQL Popup");

      displayText = toolPanel.isVisible()?"Hide ":"Show ";
      toolbarMenuitem.setText(displayText+"Toolbar");

      displayText = statusBar.isVisible()?"Hide ":"Show ";
      statusBarMenuitem.setText(displayText+"Status Bar");

      displayText = showWelcome?"Hide ":"Show ";
      welcomeMenuitem.setText(displayText+"Welcome Tab");
    }
    else if ("Window".equals(selectedMenuName))
    {
      for (JMenuItem jmi :
        new JMenuItem[]{firstMenuitem,leftMenuitem,rightMenuitem,lastMenuitem,goBackMenuitem,goForwardMenuitem,closeThisMenuitem,closeAllMenuitem,closeAllButMenuitem})
      {
        // Every navigation and close item needs a selected tab.
        jmi.setEnabled(tp!=null);
      }
    }
    else if ("Help ".equals(selectedMenuName) && !helpMenu.isInitialized())
    {
      // Runs only for a menu whose text is Help followed by a space and whose menu did not
      // initialize at start-up.
      helpMenu.load(new File(getSysDir(), "helpmenu.menu"));
    }
  }

  public void menuDeselected(MenuEvent me)
  {
  }

  public void menuCanceled(MenuEvent me)
  {
  }

  boolean openConnectionDlg()
  {
    // Opens the connection dialog of the current host, or the add-host dialog when there is none;
    // always returns true.
    HostNode hn = treePanel.getCurrentHost();
    if (hn!=null)
    {
      hn.doConnectionDlg(this);
    }
    else{ addHostDlg();}
    return true;
  }

  /**
   * Returns the label itself when no tab has that title, else the first free numbered form
   * starting at 2; with orders and orders (2) open it returns orders (3). zapNumbers strips such a
   * suffix.
   */
  public String uniqueLabel(String label)
  {
    if (tabbedPane.indexOfTab(label)<0){ return label;}
    int counter = 2;
    while ((tabbedPane.indexOfTab(label+" ("+counter+")"))>=0){ ++counter;}
    return label+" ("+counter+")";
  }

  public void newTableAction()
  {
    Connection conn = getConnectionWithPrompting();
    if (conn==null){ return;}
    HostNode host = treePanel.getCurrentHost();
    // Falls back to any host, matching the connection getConnectionWithPrompting picked when none
    // was current.
    if (host==null){ host = treePanel.getAnyHost();}
    DatabaseNode dn = host.getCurrentDatabaseNode();

    EntranceDialog ed =
      Utilities.showInputDialog("New Table",
        "Create a table in \""+host.getDatabase()+"\" named:", "", this);
    if (!ed.isOk()){ return;}
    String tableName = ed.getInput();

    Statement st = null;
    try
    {
      st = conn.createStatement();
      // A new table gets one varchar(50) column named item; the name goes into the statement
      // exactly as typed.
      st.executeUpdate("create table "+tableName+"(item varchar(50));");
      if (dn!=null)
      {
        // The database node's time is reset and it is refreshed before afterAddingATable looks the
        // new table up.
        dn.resetTime();
        dn.refresh();
      }
      afterAddingATable(tableName);
      stateChanged(null);
    }
    catch(Exception e)
    {
      Utilities.showExceptionMessage(e, this);
    }
    finally
    {
      // Reached once the statement has been attempted, closing connection and statement.
      Utilities.closeThem(conn, st);
    }
  }

  /**
   * Finds the host by host name and port, refreshes the named database, opens the new table's tab
   * and selects its root, host, database, table path in the tree; returns quietly when any node is
   * missing.
   */
  public void afterAddingATable(String hostName, String portName,
    String databaseName, String tableName)
  {
    HostNode hn = treePanel.findAMatchingHost(hostName, portName);
    if (hn==null){ return;}

    DatabaseNode dn = hn.lookupDatabaseName(databaseName);
    if (dn==null){ return;}
    dn.refresh();

    TableNode tn = dn.lookupTableName(tableName);
    if (tn!=null)
    {
      openTablePane(tn);
      JTree jt = getTreePanel().getTree();
      TreePath tp = new TreePath(new Object[]{jt.getModel().getRoot(), hn, dn, tn});
      jt.setSelectionPath(tp);
      jt.updateUI();
    }
  }



	/**
	 * Same as the four-argument form but on the current host's current database; it updates the
	 * whole tree first and logs when the table is still not found.
	 */
	public void afterAddingATable(String fullTableName) {
		getTreePanel().update();
		HostNode h = getTreePanel().getCurrentHost();
		if (h != null) {
			DatabaseNode d = h.getCurrentDatabaseNode();
			if (d != null) {
				d.refresh();
				getTreePanel().getTree().updateUI();
				TableNode tn = d.lookupTableName(fullTableName);
				if (tn != null) {
					openTablePane(tn);
					JTree tree = getTreePanel().getTree();

					Object[] treeAction = new Object[4];
					treeAction[0] = tree.getModel().getRoot();
					treeAction[1] = h;
					treeAction[2] = d;
					treeAction[3] = tn;
					tree.setSelectionPath(new TreePath(treeAction));
					tree.updateUI();
				} else System.err.println("afterAddingATable():  TableNode not found after import?");
			}
		}
	}

	/**
	 * Scans tabs from last to first and returns the index of the table pane whose database and
	 * table names match exactly, or -1 when either argument is null or nothing matches.
	 */
	public int lookupTablePane(String databaseName, String fullTableName) {
		if (databaseName == null || fullTableName == null) return -1;
		// Now let's find the table
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			if (component instanceof TablePane) {
				String d = (((TablePane) component).getDatabaseName());
				if (d != null && databaseName.compareTo(d) == 0) {
					String tn = ((TablePane) component).getTableNode().getTableName();
					if (tn != null && fullTableName.compareTo(tn) == 0) { return tabs; }
				}
			}
		}
		return -1;
	}


	/**
	 * Selects the table's existing tab or creates one; if creation fails the second lookup also
	 * gives -1 and the selection is left as it was.
	 */
	public void openTablePane(TableNode tableNode) {
		String databaseName = tableNode.getDatabaseName();
		String fullTableName = tableNode.getTableName();
		int tablePaneIndex = lookupTablePane(databaseName, fullTableName);
		// Not found?
		if (tablePaneIndex == -1) {
			newTablePane(tableNode);
			tablePaneIndex = lookupTablePane(databaseName, fullTableName);
		}

		if (tablePaneIndex != -1) {
			tabbedPane.setSelectedIndex(tablePaneIndex);
		}
	}



	public TablePane openTablePath(String path) {
		// StringTokenizer treats every colon as a separator, so a path such as
		// dbhost:::sales:::orders gives three tokens; a missing host, database or table returns
		// null.
		StringTokenizer st = new StringTokenizer(path, ":::");
		if (!st.hasMoreElements()) return null;
		String display_name = st.nextToken();
		HostNode hn = treePanel.lookupHostDisplayText(display_name);
		if (hn == null) return null;

		if (!st.hasMoreElements()) return null;
		DatabaseNode dn = hn.lookupDatabaseName(st.nextToken());
		if (dn == null) return null;

		if (!st.hasMoreElements()) return null;
		TableNode tn = dn.lookupTableName(st.nextToken());
		if (tn == null) return null;

		// It may be in the foreground already
		if (tn.tablePane != null) {
			// A table that already has a pane is selected instead of opened twice.
			getClient().getTabbedPane().setSelectedComponent(tn.tablePane);
			return tn.tablePane;
		} else return newTablePane(tn);

	}

	/**
	 * Builds a table pane and adds it under a unique tab title; returns null for a null node or a
	 * failed open.
	 */
	public TablePane newTablePane(TableNode tableNode) {
		if (tableNode == null) return null;
		TablePane newpane = constructTableTab(tableNode);
		if (newpane != null) {
			tabbedPane.add(uniqueLabel(tableNode.getTableName()), newpane);
		}
		return newpane;
	}

	public void connectAction() {

		DatabaseNode d = treePanel.getSelectedDatabase();
		HostNode h;
		if (d != null) {
			h = d.getHostNode();
			// Choosing a database other than the host's current one marks the host disconnected
			// and switches its database, so the call below connects afresh to that database.
			if (!h.getDatabaseName().equals(d.getDatabaseName())) {
				h.setConnected(false);
				h.setDatabase(d.getDatabaseName());
			}

		} else h = treePanel.getSelectedHost();
		// With nothing selected the add-host dialog runs, and connecting goes on only if a host is
		// selected afterwards.
		if (h == null) {
			addHostDlg();
			h = getTreePanel().getSelectedHost();
			if (h == null) return;
		}

		connectAction(h);
	}

	/*
	 * This is the action you get when you try to connect to a host.
	 *
	 * When you already have a host node, pass it in.
	 */
	public void connectAction(HostNode hn) {

		// Toggles the host's connection: a disconnected host connects, a connected one
		// disconnects.
		Connection connection = null;
		if (!hn.isConnected()) {
			connection = hn.getConnection();
			// A null connection, as when the prompt is cancelled, leaves the host disconnected and
			// ends here.
			hn.setConnected(connection != null);
			if (connection == null) {
				// user cancelled?
				return;
			}
			// At this point I don't know if there's a current database for this.
			// Make a folder for the current database
			if (hn.getDatabase() != null && hn.getDatabase().length() > 0
					&& !treePanel.inTree(hn, hn.getDatabase())) {
				// The host's current database gets a folder in the tree if it does not have one.
				hn.addDatabaseFolder(hn.getDatabase(), false);
			}
			// Only one host stays connected; every other host is disconnected.
			treePanel.disconnectAllBut(hn);
		} else {
			hn.setConnected(false);
       // Disconnecting drops the stored password unless the host remembers it.
       if (!hn.isRemember()) hn.clearPassword();
			DatabaseNode d = hn.getCurrentDatabaseNode();
			if (d != null)
				d.setConnected(false);
		}
		// The node is refreshed with the live connection, or with null when disconnecting, and the
		// connection is closed right after.
		hn.refresh(connection);
		updateConnectToolbarbutton();
		updateLeftStatus();

		Utilities.closeConnection(connection);

	}

	/**
	 * Returns the refresh result for a table pane and true otherwise, so only a failed table
	 * refresh turns the match box red.
	 */
	private boolean matchAction() {
		EntrancePane epane = getSelected();
		if (epane instanceof TablePane) {
			TablePane tp = (TablePane) epane;
			tp.setMatch(toolPanel.getMatchBoxText());
			return tp.refreshTable();
		}
		return true;
	}

	public String getMatchBoxText() {
		return toolPanel.getMatchBoxText();
	}

	/**
	 * Looks at a single selected tree path below the root: a host or database node sets the
	 * connect button and menu label from its connected state, and any other selection disables
	 * both.
	 */
	private void updateConnectToolbarbutton() {
		TreePath[] tpa = treePanel.getTree().getSelectionPaths();
		if ((tpa != null) && (tpa.length == 1) && tpa[0].getPathCount() > 1) {
			BrowserTreeNode node = (BrowserTreeNode) tpa[0].getLastPathComponent();
			if (node instanceof HostNode) {
				toolPanel.setIsConnected(((HostNode) node).isConnected());
				if (connectMenuitem != null) {
					connectMenuitem.setEnabled(true);
					if (((HostNode) node).isConnected())
						connectMenuitem.setText("Disconnect");
					else
						connectMenuitem.setText("Connect to \"" + ((HostNode) node).getDisplayText() + "\"");
				}
				return;
			} else if (node instanceof DatabaseNode) {
				toolPanel.setIsConnected(((DatabaseNode) node).isConnected());
				if (connectMenuitem != null) {
					connectMenuitem.setEnabled(true);
					if (((DatabaseNode) node).isConnected())
						connectMenuitem.setText("Disconnect");
					else
						connectMenuitem.setText("Connect using \"" + ((DatabaseNode) node).getDatabaseName() + "\"");
				}
				return;
			}
		}
		// Nothing connectable selected
		toolPanel.disableConnectButton();
		if (connectMenuitem != null)
			connectMenuitem.setEnabled(false);
	}


	/**
	 * Like openTablePane but starting from a database node and a table name, returning the
	 * selected pane or null when it cannot be opened.
	 */
	public TablePane newTableNoDups(DatabaseNode dn, String tableName) {
		TablePane tp = null;
		int index = lookupTablePane(dn.getDatabaseName(), tableName);
		// Not found?
		if (index == -1) {
			newTablePane(dn.lookupTableName(tableName));
			index = lookupTablePane(dn.getDatabaseName(), tableName);
		}

		if (index != -1) {
			tp = (TablePane) tabbedPane.getComponentAt(index);
			tabbedPane.setSelectedIndex(index);
		}
		return tp;
	}


	/**
	 * A chosen folder is added under its canonical path and the settings file is rewritten at once
	 * rather than at exit.
	 */
	private void addFileFolderDlg() {
		File file = Utilities.chooseFolder(this, OS.getHomeDirectory(), "Select File Folder");
		try {
			if (file != null) {
				treePanel.addFileFolder(file.getCanonicalPath());
				writeProperties();
			}

		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, this);
		}
	}

	/**
	 * After the dialog the tree is refreshed and the status line updated.
	 */
	public void addHostDlg() {
		treePanel.addHostDlg(this);
		refreshAction();
		updateLeftStatus();
	}

	public void pageSetupAction() {
		// pageDialog returns the given format unchanged when the user cancels, so cancelling keeps
		// the current format.
		PrinterJob prnJob = PrinterJob.getPrinterJob(); // Create a printer
		// Job
		getPrinting().setFormat(prnJob.pageDialog(getPrinting().getFormat())); // Pass the page format
	}

	public void printAction() {
		// Only a query pane can print; it prints its current inner tab.
		QueryPane qp = getSelectedQueryPane();
		if (qp != null) {
			qp.printCurrentTab();
		}
	}

	/**
	 * Returns true as soon as one query pane has unsaved changes.
	 */
	public boolean isAScriptModified() {
		int numTabs = tabbedPane.getTabCount();
		for (int jj = 0; jj < numTabs; jj++) {
			Component c = tabbedPane.getComponent(jj);
			if (c instanceof QueryPane)
				if (((QueryPane) c).isModified())
					return true;
		}
		return false;
	}

	/**
	 * Saves each modified query pane in tab order and stops with false at the first failed save; a
	 * saved tab is retitled from its file, so report.sql shows as report.
	 */
	public boolean saveAll() {
		int numTabs = tabbedPane.getTabCount();
		for (int jj = 0; jj < numTabs; jj++) {
			Component c = tabbedPane.getComponent(jj);
			if (c instanceof QueryPane)
				if (((QueryPane) c).isModified()) {
					QueryPane qp = (QueryPane) c;
					if (!qp.save())
						return false;
					int tabIndex = Utilities.getIndexForComponent(getClient().getTabbedPane(), c);
					if (tabIndex != -1) {
						tabbedPane.setTitleAt(tabIndex, zapExtension(qp.getFile().getName()));
					}
					updateToolbar();
				}
		}
		return true;
	}

	public void exitAction() {
		// There are two warnings.  A) The remember warning and B) the save scripts warning

		boolean theyRemember = false;
		// Finds the first host that remembers its password; ii is left at that host's index for
		// the loop below.
		BrowserTreeNode root = (BrowserTreeNode) treePanel.getTree().getModel().getRoot();
		int len = root.getChildCount();
		int ii = 0;
		for (; ii < len; ++ii) {
			BrowserTreeNode hostNode = (BrowserTreeNode) root.getChildAt(ii);
			if (hostNode instanceof HostNode) {
				if (((HostNode) hostNode).isRemember()) {
					theyRemember = true;
					break;
				}
			}
		}
		if (theyRemember && !dontShowWarning && !isDidShowWarning()) {
			DontShowThisAgainDlg dlg = new DontShowThisAgainDlg(this, true);
			dlg.setTitle("Entrance");
			dlg.setDontShowWarning(false);
			dlg.setVisible(true);
			// Stop cancels the exit before anything is written.
			if (dlg.isStop())
				return;
			if (dlg.isNo()) {
				// No clears the remember flag and password of that host and every later host;
				// earlier hosts did not remember, so all remembered passwords are dropped.
				while (ii < len) {
					BrowserTreeNode hostNode = (BrowserTreeNode) root.getChildAt(ii);
					if (hostNode instanceof HostNode) {
						if (((HostNode) hostNode).isRemember()) {
							((HostNode) hostNode).setRemember(false);
							((HostNode) hostNode).clearPassword();
						}
					}
					++ii;
				}
			}

			dontShowWarning = dlg.isDontShow();
		}

		// Settings, persistence and history are written before the session; if saveSession returns
		// false the exit stops but these writes remain.
		writeProperties();
		persistence.save();
		history.save();
		String tabsPath = getSysDir() + File.separator + "opentabs.txt";
		if (saveSession(tabsPath)) {

			setVisible(false);
			dispose();
			// The process ends only when saveSession finished without the user stopping it.
			System.exit(0);
		}

	}

	public boolean saveSession(String tabsPath) {

		// Save all the open TabbedPanes to a file.
		PrintWriter ps = null;
		File ff = new File(tabsPath);
		try {
			// PrintWriter truncates the file; if it cannot be opened ps stays null and tabs are
			// still closed, only not recorded.
			ps = new PrintWriter(ff);
		} catch (Exception ex) {
			System.err.println("Entrance:  Cannot write to sytem directory?");
		}

		int numTabs = tabbedPane.getTabCount();
		for (int ii = 0; ii < numTabs; ii++) {
			Component c = tabbedPane.getComponent(ii);
			if (c instanceof QueryPane) {
				if (((QueryPane) c).isModified()) {
					// The first modified script asks once about all of them. Yes saves every
					// modified script, records the remaining tabs and closes them; No records and
					// closes them, then ends the process at once; any other answer records the
					// tabs and returns false.
					EntranceDialog yesNo = Utilities.showYesNoDialog("", "You have unsaved scripts.  Do you want to save the changes you made?", this);
					if (yesNo.isYes()) {
						if (!saveAllAction()) {
							if (ps != null)
								ps.close();
							return false;
						}
						recordAllOpenTabs(ps);
						closeEverything();
						setVisible(false);
						dispose();

					} else if (yesNo.isNo()) {
						recordAllOpenTabs(ps);
						closeEverything();
						System.exit(0);

					} else {
						if (ps != null)
							recordAllOpenTabs(ps);
						return false;
					}

				} else {
					QueryPane qp = (QueryPane) c;
					// Scripts never saved to a file are closed without a record.
					if (ps != null && qp.getFile() != null) {
						recordQueryPane(ps, (QueryPane) c);
					}
					qp.close();
					tabbedPane.remove(c);
					// After removing a tab the next one shifts into this index, so both counters
					// step back; removing tab 0 of 3 leaves ii at -1, which the loop raises to 0
					// with two tabs left.
					--numTabs;
					--ii;
				}
				// during closing, you've added/removed a tab.
			} else if (c instanceof TablePane) {
				try {
					if (ps != null) {
						String tablePath = ((TablePane) c).getTableNode().getTablePath();
						ps.println("table\t" + tablePath);
					}
				} catch (Exception ex) {
					System.err.println("saveSession() " + ex);
				}
				// during closing, you've added/removed a tab.
				((TablePane) c).close();
				tabbedPane.remove(c);
				--numTabs;
				--ii;
			} else if (c instanceof HTMLPane && !(c instanceof ExtendedHTMLPane) && !((EntrancePane) c).isTemporary()) {

				// We dont want to pick up/save results viewer html panes.

				URL url = ((HTMLPane) c).getURL();
				// Only plain, non-temporary HTML panes are recorded, and they are left open.
				if (url != null && ps != null) {
					ps.println("htmlpane\t" + url.toString());
				}
			}

		}

		// Never wrote one?
		if (ps != null)
			ps.close();

		return true;

	}

	/**
	 * Writes query, the canonical path, foreground delay, refresh-only flag and background delay
	 * separated by tabs, the form openSession reads back; a failure is shown as a message.
	 */
	private void recordQueryPane(PrintWriter ps, QueryPane queryPane) {
		try {
			ps.println("query\t" + queryPane.getFile().getCanonicalPath() +
					"\t" + queryPane.getForegroundDelay()
					+ "\t" + queryPane.isRefreshOnly()
					+ "\t" + queryPane.getBackgroundDelay());
		} catch (Exception ex) {
			Utilities.showMessage("Error", ex.getMessage(), this);
		}
	}


	/**
	 * Returns Untitled with the smallest number from 1 not already a tab title; with Untitled1 and
	 * Untitled2 open it gives Untitled3.
	 */
	String getUntitled() {
		int ii = 1;
		String boo = "Untitled";
		for (; tabbedPane.indexOfTab(boo + ii) >= 0; ii++) {
		}
		return boo + ii;
	}



	/**
	 * Opens the import dialog with the given file or URL filled in; start-up uses it for csv and
	 * tsv arguments.
	 */
	public void openImportDlgWithFile(String f) {
		ImportDlg2 dlg = new ImportDlg2(getClient(), true);
		dlg.setFileOrURL(f);
		dlg.setVisible(true);
	}


	/**
	 * A null file gives an empty script titled UntitledN.
	 */
	public void newQueryAction() {
		newQueryPane((File) null);
	}

	public void recentQueryAction() {
	}

	public void newPHPAction() {
		newPHPPane((File) null);
	}

	/*
	 * Strips the extension after the last '.', if any.
	 */
	public static String zapExtension(String filename) {
		// last > 0 leaves a name whose only dot is its first character alone, so .profile stays
		// .profile, while a.b.sql becomes a.b.
		int last = filename.lastIndexOf('.');
		if (last > 0)
			return filename.substring(0, last);
		return filename;
	}

	public int lookupFile(File file) {
		// Now let's find the file in an already-open tab
		if (file == null)
			return -1;
		// Scans tabs last to first, casting each to EntrancePane; File.equals compares path names,
		// so two spellings of one path do not match.
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			File f = ((EntrancePane) component).getFile();
			if (f != null && file.equals(f)) {
				return tabs;
			}
		}
		return -1;
	}

	public int lookupURL(URL url) {
		// Now let's find the URL in an already-open tab
		if (url == null)
			return -1;
		// Same scan as lookupFile, comparing each pane's URL with URL.equals.
		int tabs = tabbedPane.getTabCount();
		while (tabs > 0) {
			--tabs;
			Component component = tabbedPane.getComponentAt(tabs);
			URL u = ((EntrancePane) component).getURL();
			if (u != null && url.equals(u)) {
				return tabs;
			}
		}
		return -1;
	}



	public HTMLPane openHTMLPane(URL url) {
		HTMLPane htmlPane = null;
		int index = -1;

		index = lookupURL(url);
		if (index == -1) {
			// A null URL or one without a file part opens nothing.
			if (url == null || url.getFile() == null)
				return null;
			String zapped = url.getFile().trim();
			try {
				htmlPane = new HTMLPane(getClient(), url);
				if (htmlPane != null) {
					tabbedPane.add(htmlPane);
					tabbedPane.setSelectedComponent(htmlPane);

					// Keeps the part after the last separator and drops the extension; where the
					// separator is /, a URL file of /docs/help/index.html gives the title index.
					if (zapped.lastIndexOf(File.separator) > 0)
						zapped = zapped.substring(zapped.lastIndexOf(File.separator) + 1);
					tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), Utilities.zapExtension(zapped));
				}

			} catch (Exception ex) {
				// Any failure while creating the pane shows a message and null is returned.
				Utilities.showMessage(ex.getClass().getName(), "Unable to create HTML pane.", this);
			}

		} else {
			tabbedPane.setSelectedIndex(index);
			htmlPane = (HTMLPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return htmlPane;
	}


	// Instead of adding a new tab to the tabbed pane, open the one already there
	public QueryPane openQueryPane(File file) {
		QueryPane scriptPane = null;
		int index = -1;
		// An open tab for the file is selected; otherwise newQueryPane builds one. The toolbar is
		// refreshed either way.
		index = lookupFile(file);
		if (index == -1) {
			scriptPane = newQueryPane(file);
		} else {

			tabbedPane.setSelectedIndex(index);
			scriptPane = (QueryPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return scriptPane;
	}


	public TextPane openTextPane(TextNode textNode) {
		return openTextPane(textNode.getFile());
	}

	public TextPane openTextPane(File file) {
		TextPane scriptPane = null;
		int index = -1;
		// An open tab for the file is selected; otherwise a new text pane is added and titled from
		// the last part of its path without extension. Any failure, such as a null file whose path
		// cannot be read, returns null.
		index = lookupFile(file);
		if (index == -1) {
			try {
				String zapped = file.getCanonicalPath();
				scriptPane = newTextPane(file);
				tabbedPane.add(scriptPane);
				tabbedPane.setSelectedComponent(scriptPane);
				if (zapped.lastIndexOf(File.separator) > 0)
					zapped = zapped.substring(zapped.lastIndexOf(File.separator) + 1);
				tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), Utilities.zapExtension(zapped));
			} catch (Exception ex) {
				scriptPane = null;
			}
		} else {
			tabbedPane.setSelectedIndex(index);
			scriptPane = (TextPane) tabbedPane.getComponentAt(index);
		}

		updateToolbar();

		return scriptPane;
	}


	public TextPane newTextPane(File file) {
		setRightStatus("Ready    ");

		// 1.	If it's null, make up a file name "Untitled1" or whatever
		// 2.	if it's a tab, select that tab
		// 3.	if it's not a directory and not a tab, e.g. TextPane
		// 		3.5  read in the file
		//		4.  make up a name for the tab -- if the file's on disk, the file name
		//		5.  if tab name exists (and it won't because of 2.), make up a number
		//		to go on the end to make it unique

		int index = -1;
		index = lookupFile(file);
		if (index != -1) {
			tabbedPane.setSelectedIndex(index);
			return (TextPane) tabbedPane.getComponentAt(index);
		}

		String script = null;
		String filename = null;

		try {
			// A null or unreadable file gives an empty script, and a null file also an empty name,
			// so the result is an empty untitled TextPane.
			script = Utilities.readEntireFile(file.getCanonicalPath());
		} catch (Exception ex) {
			script = "";
		}

		try {
			filename = file.getCanonicalPath();
		} catch (Exception ex) {
			filename = "";
		}
		TextPane sql_region = null;

		// Names ending in csv, such as data.csv, get a CSVPane; everything else a plain TextPane.
		if (filename.endsWith("csv"))
			sql_region = new CSVPane(this, script);
		else
			sql_region = new TextPane(this, script);

		sql_region.setFile(file);
		sql_region.addChangeListener(this);

		// Directories and null files get an UntitledN title, other files a unique label from their
		// name.
		String showName = file == null ? getUntitled() : (file.isDirectory() ? getUntitled() : uniqueLabel(zapExtension(file.getName())));

		tabbedPane.add(showName, sql_region);
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(showName));

		return sql_region;
	}


	public QueryPane newQueryPane(File file) {
		setRightStatus("Ready    ");
		// 1.	If it's null, make up a file name "Untitled1" or whatever
		// 2.	if it's a tab, select that tab
		// 3.	if it's not a directory and not a tab, e.g. QueryPane
		// 		3.5  read in the file
		//		4.  make up a name for the tab -- if the file's on disk, the file name
		//		5.  if tab name exists (and it won't because of 2.), make up a number
		//		to go on the end to make it unique

		int index = lookupFile(file);
		// An already open file is only selected.
		if (index != -1) {
			tabbedPane.setSelectedIndex(index);
			return (QueryPane) tabbedPane.getComponentAt(index);
		}

		QueryPane queryPane = new QueryPane(this, file);
		queryPane.addChangeListener(this);
		String title = file == null ? getUntitled() : (file.isDirectory() ? getUntitled() : uniqueLabel(zapExtension(file.getName())));
		// Only a file that is not a directory is attached to the pane.
		if(file != null && !file.isDirectory())queryPane.setFile(file);
		tabbedPane.add(title, queryPane);
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
		// Focus goes to the SQL editor so typing starts there.
		queryPane.getSqlPane().requestFocusInWindow();

		return queryPane;
	}
	
	/**
	 * Create a new QueryPane from a single string of SQL
	 * @param sql SQL text
	 * @return QueryPane containing the sql.
	 */
	public QueryPane newQueryPane(String sql)
	{
		// Wraps the single statement in a list for the list form.
		ArrayList<String> sqls = new ArrayList<String>();
		sqls.add(sql);
		return newQueryPane(sqls);
	}
	/**
	 * Create a new QueryPane from a list of sql strings
	 * @param sqls list of sql strings
	 * @return QueryPane containing sql statements.
	 */
	public QueryPane newQueryPane(ArrayList<String> sqls)
	{
		// Adds the pane under a new UntitledN title and puts the caret at the start of the editor.
		QueryPane queryPane = new QueryPane(getClient(),sqls);
		addEntrancePane(queryPane,getUntitled());
		queryPane.getEditor().setCaretPosition(0);
		queryPane.getEditor().requestFocusInWindow();
		return queryPane;
	}


	/**
	 * Selects by title, and indexOfTab returns the first tab with that title, so callers pass a
	 * unique one.
	 */
	public void addEntrancePane(EntrancePane entrancePane,String title) {
		entrancePane.addChangeListener(this);
		tabbedPane.add(title, entrancePane);
		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
	}

	public int indexOfTab(String title) {
		return tabbedPane.indexOfTab(title);
	}

	/**
	 * Numbers with a space instead of parentheses: with Chart and Chart 2 open it returns Chart 3.
	 */
	public String generateUniqueTabName(String title) {
		if (indexOfTab(title) != -1) {
			int ii = 2;
			while (indexOfTab(title + " " + ii) != -1)
				ii++;
			title += " " + ii;
		}
		return title;
	}



	/**
	  * A file filter that accepts every file.
	  */

        public static class AllFilesFilter extends FileFilter {
		/** used to accept all files */
		public boolean accept(File f) {
			return true;
	        }//AllFilesFilter.accept()

		/** @return description of this constant filter */
		public String getDescription() {
			return "All Files";
                }//AllFilesFilter.getDescription()
	}//inner class AllFilesFilter()
	

    public WelcomePane welcomeHTMLPane() {
	File someFile=null;
        String title;

        setRightStatus("Ready    ");
        title="Welcome";
        try {
           // A mypage.html in the system directory takes precedence over welcome.html; with
           // neither, null is returned and no tab is added.
           someFile=new File(getSysDir().getCanonicalPath()+File.separator+"mypage.html");
           if (! someFile.exists()) {
               someFile=new File(getSysDir().getCanonicalPath()+File.separator+"welcome.html");
	   }//if
           if (! someFile.exists()) return null;
 	   title="Welcome";

           final WelcomePane htmlPane = new WelcomePane(this,title,someFile.toURL());
           htmlPane.addChangeListener(this);
  	   tabbedPane.add(title,htmlPane);
           tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
	   return htmlPane;
	} catch (Exception ex) { 
	   // Any failure shows a message and returns null.
	   Utilities.showMessageWithIcon("","Could not make thw Welcome pane.",this);
           return null;
        }//try 
    }//JavaClient.welcomeHTMLPane()


    public PHPPane newPHPPane(File phpFile) {
	String title;

        setRightStatus("Ready    ");
        PHPPane htmlPane = new PHPPane(this,phpFile);
        htmlPane.addChangeListener(this);
        // The pane is built from the given file before the title is chosen; directories and null
        // files get an UntitledN title.
        if (phpFile==null) {
             title = getUntitled();
	}else {
            if (phpFile.isDirectory()) {
               title = getUntitled();
               phpFile=null;
	    }else {
               title = uniqueLabel(zapExtension(phpFile.getName())); 
	    }//if
	}//if
        tabbedPane.add(title,htmlPane);
        tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
        return htmlPane;
    }//JavaClient.newPHPPane(File)


       /** open the chosen files into new QueryPanes */

    public void openQueryDlg() {
            File[] files=null;
            // The OS helper chooses between the AWT dialog, which picks one file, and a
            // JFileChooser allowing several.
            if (os.useAWTFileDialogs() ) {
                FileDialog fileDialog = new FileDialog(this, "Open SQL File", FileDialog.LOAD);
                fileDialog.setDirectory(queryDirectoryPath);
                fileDialog.setVisible(true);
                String name = fileDialog.getFile();
                // A null name means the AWT dialog was cancelled.
                if (name==null) return;
                String path = fileDialog.getDirectory() + name;
                files = new File[1];
                files[0] =  new File(path);
            } else {
                JFileChooser jfc = new JFileChooser(new File(queryDirectoryPath));
                jfc.setFileFilter(new AllFilesFilter());
                jfc.setMultiSelectionEnabled(true);
                if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    files = jfc.getSelectedFiles();
                }
                // Cancelling the chooser leaves files null and returns.
                if (files == null || files.length == 0) 
                    return;
            }

            if (files.length > 0) {
                // Remembers the folder of the first chosen file for the next dialog.
                queryDirectoryPath = files[0].getParent();
            }

        for(int i=0; i<files.length; i++) 
            newQueryPane(files[i]);

    }//JavaClient.openQueryDlg()


        /**
          * Loads a query file, runs it and waits for it to finish.
          */
        public synchronized void loadAndWaitToRun(String queryFileName) {
              // Synchronized on this frame, so two callers run their scripts one after the other;
              // returns once waitToFinish does.
              QueryPane qp = loadAndRun(queryFileName);
              if(qp!=null) qp.waitToFinish();
	}//JavaClient.loadAndWaitToRun(String)

       /**
         * Loads <code>queryFileName</code> from the file folder named <code>hostAndDbName</code>,
         * runs it and waits for it to finish.
         */
        public void loadAndWaitToRun(String hostAndDbName, String queryFileName) {
               // Returns at once when the folder is not found.
               QueryPane qp = loadAndRun(hostAndDbName, queryFileName);
               if(qp!=null) qp.waitToFinish();
	}//JavaClient.loadAndWaitToRun(String,String)


        /**
          * Loads <code>queryFileName</code> from the file folder named <code>hostAndDbName</code> and runs it;
          * returns the QueryPane, or null if the folder is not found.
	  */
        public QueryPane loadAndRun(String hostAndDbName, String queryFileName) {
              // Looks the folder up by name and joins its file name and the script name with the
              // platform separator.
              FileFolderNode dbn = getTreePanel().lookupFolderName(hostAndDbName);
              if (dbn == null ) {
                   System.err.println("File folder node \""+hostAndDbName+"\" not found.");
                   return null;
	      }//if
              return loadAndRun(dbn.getFileName()+File.separator+queryFileName);
	}//JavaClient.loadAndRun(String,String)
	

        public QueryPane loadAndRun(String queryFilePath) {
            // runAction works on the selected tab, which newQueryPane has just selected, so the
            // loaded script is the one run.
            QueryPane np = newQueryPane(new File(queryFilePath));
            if(np==null) {       
                System.err.println("No query node for  \""+queryFilePath+"\".");
	    }else {
                runAction();
	    }//if
            return np;
	}//JavaClient.loadAndRun(String)


        /**
          * records ALL <code>QueryPane</code>,<code>TablePane</code>, and
          * <code>HTMLPane</code>'s into a file. 
          */

         private void recordAllOpenTabs(PrintWriter p) {
		// Walks tabs from last to first, so lines come out in reverse tab order; the writer is
		// closed at the end.
		QueryPane qp;
                int  n=tabbedPane.getTabCount();
                EntrancePane ep;

                while (n>0) {
                   n--;
                   ep = (EntrancePane) tabbedPane.getComponentAt(n);
                   if (p == null) continue;
		   // Untitled scripts and Welcome panes are skipped; extended HTML panes get their own
		   // extendedhtmlpane prefix, which openSession does not reopen.
		   if (ep instanceof QueryPane) {
			qp = (QueryPane) ep;
			if (qp.getFile() != null) {
			   recordQueryPane(p,qp);
		        }//if
		   } else if (ep instanceof TablePane) {
                        p.println("table\t"+((TablePane) ep).getTableNode().getTablePath());
		   } else if (ep instanceof WelcomePane) {
			// ignore that one
		   } else if (ep instanceof ExtendedHTMLPane) {
                       try {
                        p.println("extendedhtmlpane\t"+ep.getURL().toString());
		       } catch (Exception ex) {
		       }//try

		   } else if (ep instanceof HTMLPane) {
                       try {
                        p.println("htmlpane\t"+ep.getURL().toString());
		       } catch (Exception ex) {
                         // An HTML pane whose URL cannot be written shows a message.
                         Utilities.showMessageWithIcon(ex.getClass().getName(),"Can't record an HTML pane.",this);
		       }//try
		   }//if
                }//while;
		p.close();
	}//JavaClient.recordAllOpenTabs()

        /**
	  * save all modified query files; returns false if a save failed
	  */
    
	public boolean saveAllAction() {
                // Walks tabs from last to first, selecting each modified query pane and its first
                // inner tab before saving, so any save prompt appears over that pane; the first
                // failed save returns false.
                QueryPane qp;
		int n=tabbedPane.getTabCount();
		EntrancePane ep;
		while (n > 0) {
		   n--;
		   ep = (EntrancePane) tabbedPane.getComponentAt(n);
		   if (((ep instanceof QueryPane)) && ((ep.isModified()))) {
		       tabbedPane.setSelectedIndex(n);
		       tabbedPane.updateUI();
		       if (ep.isModified()) {
                         ep.setSelectedIndex(0);
                         if (!((QueryPane) ep).save()) return false;
		       }//if
    		   }//if
		}//while
                updateToolbar();
		return true;
	}//JavaClient.saveAllAction()


        /**
          * Schedules every tab to be closed on the event thread; always returns true.
	  */

        public boolean closeEverything() {
		// Each runnable captures its tab index now and looks the pane up only when it runs on the
		// event thread.
		int n = tabbedPane.getTabCount();
                final JavaClient jc=this;

		while(n>0) {
                    n--;
	            final int n2=n;
                    SwingUtilities.invokeLater(
                             new Runnable() {
                                  public void run() {
  		                       EntrancePane ep;
			               ep = (EntrancePane) jc.tabbedPane.getComponentAt(n2);			
  	                               ep.close();
                                  }//run()
			     });//invokeLater
		}//while
	return true;
	}//JavaClient.closeEverything()


	/**
	  * save file associated with query screen
	  */
	
        public void saveAction() {
		// Saving the selected query pane retitles its tab from the file name without extension and
		// refreshes the toolbar.
		EntrancePane ep = getSelected();
		if ((ep instanceof QueryPane)) {
                   QueryPane qp = (QueryPane) ep;
           		if (qp.save()) { 
                           tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),zapExtension(qp.getFile().getName()));
                           updateToolbar();
			}
           }
	}//JavaClient.saveAction()



	/**
	  * This method returns the current editorManager
	  */

        public EditorManager getEditorManager() {
               return editorManager;
	}//JavaClient.getEditorManager()
	
	/**
	  * save file associated with query screen as another name
	  */
	
        public void saveQueryAsAction() {
       	       // saveQueryAs receives the current tab title and returns the new name, or null,
       	       // which leaves the title alone.
       	       EntrancePane ep = getSelected();
               if (ep instanceof QueryPane) {
        	        QueryPane qp = (QueryPane) ep;
			String s = qp.saveQueryAs(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));

                	if (s != null) {
                    		tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),zapExtension(s));
			}//if
                        if (qp.getFile() != null) {
                            // The folder of the saved file becomes the next open dialog's starting
                            // point.
                            queryDirectoryPath =  qp.getFile().getParent();
                        }//if
                        toolPanel.getSaveButton().setEnabled(qp.isModified());
                }//if
		updateToolbar();
	}//JavaClient.saveQueryAsAction()

	/**
	  * stop the query on the way
	  */
	
        public void stopQueryAction() {
                // Stops the selected query pane and refreshes the run and stop buttons.
                QueryPane qp=getSelectedQueryPane();

		if (qp == null) return;
		qp.stop();
		stateChanged(null);
	}//JavaClient.stopQueryAction()

	/**
	 * run the selected query pane or script
	 */

	public void runAction() {
		EntrancePane ep = getSelected();

                if (ep == null) {
                   System.err.println("runAction():  null pane?");
		   return;
		}//if
		if ((ep instanceof QueryPane)) {
			// Query panes need a connection, prompting for a host if none is current, and a null
			// connection runs nothing; script runners run without one.
			Connection con = getConnectionWithPrompting();

			if (con == null) return;
                        // Run is disabled and stop enabled before execution starts.
                        toolPanel.getRunButton().setEnabled(false);
                        toolPanel.getStopButton().setEnabled(true);
			((QueryPane) ep).execute(con);
		} else if ((ep instanceof ScriptRunner)) {
                          ((ScriptRunner) ep).runScript();
		}//if
	}//JavaClient.runAction()


        /**
	  * copy the data of the selected table pane to the clipboard
	  */
	
        public void copyDataAction() {
            TablePane tp = getSelectedTablePane();

        if (tp == null) return;
            tp.copyTableToClipboard();
    }//JavaClient.copyDataAction()


        /**
          * doubles every backslash in the string
          */

        public String deescape(String s) {
            // Doubles every backslash, so a string holding one backslash comes back with two; a
            // string with none is returned as the same object.
            if (s.indexOf('\\') == -1) return s;
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<s.length(); i++) {
               if (s.charAt(i) == '\\') sb.append('\\');
               sb.append(s.charAt(i));
	    }//for
            return sb.toString();
    }//JavaClient.deescape(String)


        public void pasteDataAction() {
        final PasteDataDlg pdd;
            
        pdd = new PasteDataDlg(this,true);
        pdd.setVisible(true);
    }//JavaClient.pasteDataAction()

    public void calculateMeanMedianDlg() {
    final CalculateMeanMedianDlg cmm;
            
            cmm = new CalculateMeanMedianDlg(this);
            cmm.setVisible(true);
    }//JavaClient.calculateMeanMedianDlg()

    public void referenceTableDlg() {
         new ReferenceTableDlg(this,true).setVisible(true);
    }//JavaClient.referenceTableDlg()


    public void exportDlg() {
    String currentTableName="";
    Connection con=null;

            // For a selected table pane the export uses that table's name and its database's
            // connection; otherwise the name stays empty and a prompted connection is used.
            EntrancePane ep = (EntrancePane) tabbedPane.getSelectedComponent();
    
            if ((ep instanceof TablePane)) {
                TablePane mtp = (TablePane) ep;
                TableNode tn = mtp.getTableNode();
                currentTableName = mtp.getTableName();
                con = tn.getDatabaseNode().getConnection();
                if (con == null) return;
	    } else {
                con = getConnectionWithPrompting();
                if (con == null) return; 
	    }//if if

            new ExportDlg2(this,currentTableName,con).setVisible(true);
            // The connection is closed once the dialog's setVisible returns.
            Utilities.closeConnection(con);
    }//JavaClient.exportDlg()

    public void valueChanged(TreeSelectionEvent tse) {
            // A tree selection change updates the connect button and menu item.
            updateConnectToolbarbutton();
       }//JavaClient.valueChanged(TreeSelectionEvent)    


    public void copyPathAction() {
        EntrancePane ep = getSelected();

        // Only a query pane with a file puts its canonical path on the clipboard.
        if ((ep == null) || (!(ep instanceof QueryPane))) return;

        QueryPane qp = (QueryPane) ep;
        File f = qp.getFile();

        if (f==null) return;

        try {
            Utilities.putStringOnClipboard(f.getCanonicalPath());
        } catch (Exception ex) {
            System.err.println("JavaClient.copyPathAction():"+ex.toString());
	}//try
    }//JavaClient.copyPathAction()

    public void duplicateAction() {
        EntrancePane ep = getSelected();
            
        // Acts only on a selected table pane, through its tree node.
        if ((ep == null) || (!(ep instanceof TablePane))) return;
            ((TablePane) ep).getTableNode().duplicateAction();
    }//JavaClient.duplicateAction()

    public void explainAction() {
        EntrancePane ep = getSelected();

        // Acts only on a selected table pane, through its tree node.
        if ((ep == null) || (!(ep instanceof TablePane))) return;
            ((TablePane) ep).getTableNode().explainTable();
    }//JavaClient.explainAction()

    public void closeThisWindowAction() {
        EntrancePane ep = getSelected();

        if (ep==null) return;

        // A modified script asks first: Stop keeps the tab, Yes saves and keeps the tab if saving
        // fails, No closes without saving.
        if (ep instanceof QueryPane && ep.isModified()) {
            YesNoStopDlg dlg = new YesNoStopDlg(this);
            dlg.setMessage("Your changes haven't been saved.  Save them now?");
            dlg.setVisible(true);
            if (dlg.isStop()) return;
            if (dlg.isOk()) {
                if (!((QueryPane) ep).save()) return;
	    }//if
	}//if

	// The pane closes its own tab.
	ep.closeTab();
      }//JavaClient.closeThisWindowAction()


    public void newDatabaseAction() {
        Connection con = getConnectionWithPrompting();

        if (con == null) return;
    
        // The database is created on the prompted connection, then added as a folder under the
        // current host, or the host the connection came from, in the tree.
        final EntranceDialog entd = Utilities.showInputDialog("New Database", "Create a database named:", "",this);
        if(entd.isOk()) {
            Statement st = null;
            String s = entd.getInput();
            try { 
                st = con.createStatement();
                // The name goes into the create database statement exactly as typed.
                st.executeUpdate("create database "+ s +";");
                HostNode host = treePanel.getCurrentHost();
                // Falls back to any host when none is current, and the new folder is added under
                // it.
                if (host == null) host = treePanel.getAnyHost();
                host.addDatabaseFolder(s, true);
                treePanel.update();
            } catch (Exception ex) { 
                Utilities.showExceptionMessage(ex, this);
            } finally { 
                Utilities.closeThem(con, st);
            }//try
	}//if
    }//JavaClient.newDatabaseAction()
    
    
    /**
      * set this pane as selected one
      */
    
        public void setPane(EntrancePane ep) {
       	     int n = tabbedPane.getTabCount();
             int i;

      	     // Compares by identity and selects the first tab holding this pane; a pane not among
      	     // the tabs changes nothing.
      	     for (i = 0; i < n; i++) {
         	    if (((EntrancePane) tabbedPane.getComponentAt(i)) == ep) {
                	tabbedPane.setSelectedIndex(i);
                	tabbedPane.invalidate();
                 break;
	     }//if
           }//for
    }//JavaClient.setPane(EntrancePane)    
 
   /**
      * Get the current WindowHistory
      */

     public synchronized WindowHistory getHistory() {
         return history;
    }//JavaClient.getHistory()

/**
  * Goes back in history to get the last EntrancePane, if it exists, shows it.
  */

     public synchronized void goBack() {

          // Moves only when the history has an earlier pane, then selects it.
          if ( history.goBack() ) setPane(history.getPane());

     }//JavaClient.goBack()
    /**
      * Goes forward in history to get the next EntrancePane, if it exists, shows it.
      */

     public synchronized void goForward() {
         if ( history.goForward() ) setPane(history.getPane());
    }//JavaClient.goForward()

   /**
      * Close all panes except the selected one.
      */
    
    public boolean closeAllOtherWindowsAction() {
            // Passes the selected index as the one tab to keep.
            return closeWindowsOtherThan(tabbedPane.getSelectedIndex());
    }//JavaClient.closeAllOtherWindowsAction()

   /**
      * Close all panes.
      */
    
    public boolean closeAllWindowsAction() {
            // -1 matches no tab, so every tab is offered for closing.
            return closeWindowsOtherThan(-1);
    }//JavaClient.closeAllWindowsAction()

        /**
          * Marks every QueryPane as needing a full rerun.
          */

        private void markTabsForRerun() {
      	    int n =  tabbedPane.getTabCount();
	    Component c;

            // Tabs of other kinds are left alone.
            for(int i=0; i<n; i++) {
              c=tabbedPane.getComponent(i);
              if(c instanceof QueryPane) 
                  ((QueryPane) c).setNeedFullRerun(true);
	    }//for

	}//JavaClient.markTabsForRerun()


         /* closes every pane except the one at index skip, offering to save modified queries */
        
         private boolean closeWindowsOtherThan(int skip) {
        	    // Walks from the last tab down, so closing tab n leaves the lower indexes still to
        	    // visit, and skip, unchanged.
        	    int n = tabbedPane.getTabCount();
	            Component c;

                    while (n-- > 0) {
             	         if (n != skip) {
                             c = tabbedPane.getComponent(n);
              	             if ((c instanceof EntrancePane)) {
                                 if ((c instanceof QueryPane)) {
					if (((QueryPane) c).isModified()) {
						YesNoStopDlg yesnostop = new YesNoStopDlg(this);
                			      	yesnostop.setMessage("Your changes haven't been saved.  Save them now?");
                      					// The tab is selected before the prompt so the user sees
                      					// which script is meant; Stop returns false with the
                      					// remaining lower tabs still open, and a failed save also
                      					// returns false.
                      					tabbedPane.setSelectedIndex(n);
                      					yesnostop.setVisible(true);
                      					if (yesnostop.isOk()) {
                          					if (!((QueryPane) c).save()) return false;
							}//if
							else if (yesnostop.isStop()) return false;
                      					}//if
						}//if
   				   ((EntrancePane) c).closeTab();
		       		}//if
 	        	}//if
		}//while
      		return true;
	}//JavaClient.closeWindowsOtherThan(int)

    /**
      * Updates the UI of the toolbar, status bar, tree, menu bar and tabbed pane.
      */

    public void updateEverything() {
        toolPanel.updateUI();
        statusBar.updateUI();
        treePanel.getTree().updateUI();
        menuBar.updateUI();
        tabbedPane.updateUI();
    }//JavaClient.updateEverything()
    
    
        /**
         * cut from the selected pane.
         */

        public void cutAction() {
                EntrancePane ep=getSelected();

                if(ep!=null) ep.cut();
        }//JavaClient.cutAction()

        /**
         * copy from the selected pane.
         */

         public void copyAction() {
               EntrancePane ep=getSelected();

               if(ep!=null) ep.copy();
        }//JavaClient.copyAction()


        /**
         * paste into the selected pane.
         */

          public void pasteAction() {
              EntrancePane ep=getSelected();

              if(ep!=null) ep.paste();
        }//JavaClient.pasteAction()


        /**
         * paste from the clip ring into the selected query pane
         */

        public void pasteRingAction() {
         EntrancePane ep=getSelected();

            if(ep!=null && ep instanceof QueryPane) ((QueryPane) ep).pasteRing();
        }//JavaClient.pasteRingAction()

        
        /** show the preferences dialog and apply the table defaults to open table panes */
        
        public void preferencesAction() {
                PreferencesDlg dlg = new PreferencesDlg(this);
                dlg.setVisible(true);

        // On OK the defaults table is copied into every open table pane, and the selected editor,
        // if any, is repainted.
        if (dlg.isOk()) {
                    Component c;
                    int n=tabbedPane.getTabCount();
            JEditorPane jep;

           for (int i = 0; i < n; i++) {
              c = tabbedPane.getComponentAt(i);
              if (c instanceof TablePane) {
                 copyTableSettings(((TablePane) c).getJTable(),tableDefaults);
                 ((TablePane) c).updateUI();
              }//if
            }//for
            jep = getSelectedEditor();

            if(jep != null) {
               jep.invalidate();
               jep.repaint();
	    }//if
	}//if
     }//JavaClient.preferencesAction()

     public void aboutAction() {
          // The IDE edition gets the full About dialog, other editions the community one.
          if(isIDE()) {
              (new AboutDlg(this)).setVisible(true);
          } else {
              (new AboutCommunityDlg(this)).setVisible(true);
	  }//if
    }//JavaClient.aboutAction()

    //cuts the string off at the first " ("

    String zapNumbers(String s) {
         // Undoes uniqueLabel's suffix: orders (2) becomes orders; text without a space and
         // parenthesis comes back unchanged.
         int x=s.indexOf(" (");

         if(x<0) return s;

         return s.substring(0,x);
    }//JavaClient.zapNumbers(String)


    /** 
      * sets the Locale of reports and charts
      * @param lo -- the Locale object to apply 
      */
    public void setEntranceLocale(Locale lo) {
       // Reports and charts hold the locale statically; getEntranceLocale reads it back from
       // Report only.
       Report.setLocale(lo);
       Chart.setLocale(lo);
    }//JavaClient.setEntranceLocale(Locale)

    /**
      *get the Locale which had been set
      */

    public Locale getEntranceLocale() {return Report.getLocale();}//JavaClient.getEntranceLocale()


    /**
      * Sets the browser name
      * @param s -- the browser name
      */
    public synchronized void setBrowserString(String s) {browserString = s;}//JavaClient.setBrowserString(String)

    /**
      * get the browser set by the <code>JavaClient.setBrowserString(String)</code> method
      */

    public synchronized String getBrowserString() {return browserString;}//JavaClient.getBrowserString()

    public void setRowsToFetch(int i) { rowsToFetch = i; }

    public int getRowsToFetch() { return rowsToFetch; }
    
    public void copyEditorSettings(JTextComponent c, SharedSourceStyle ss) {
	// Copies the shared style's font and colours onto one text component.
	c.setFont(ss.getFont());
	c.setBackground(ss.getBackground());
	c.setForeground(ss.getForeground());
    }//JavaClient.copyEditorSettings(JTextComponent,SharedSourceStyle)
    
    public void copyTableSettings(JTable jt, JTable defaultJt) {
	// The default's horizontal spacing sets both directions, so a spacing of 3 by 1 becomes 3 by
	// 3.
	int gap = (int) defaultJt.getIntercellSpacing().getWidth();
	jt.setIntercellSpacing(new Dimension(gap, gap));
	jt.setRowHeight(defaultJt.getRowHeight());
	jt.getTableHeader().setForeground(defaultJt.getTableHeader().getForeground());
	// The header background is copied even though the settings file does not restore it.
	jt.getTableHeader().setBackground(defaultJt.getTableHeader().getBackground());
	jt.getTableHeader().setFont(defaultJt.getTableHeader().getFont());
	jt.setForeground(defaultJt.getForeground());
	jt.setBackground(defaultJt.getBackground());
	jt.setFont(defaultJt.getFont());
	jt.setGridColor(defaultJt.getGridColor());
	jt.setShowHorizontalLines(defaultJt.getShowHorizontalLines());
	jt.setShowVerticalLines(defaultJt.getShowVerticalLines());
    }

    public void refreshAction() {
         treePanel.refreshTree();
         // Refreshes the tree, then forces one timestamp check of the selected table and restores
         // the previous checkModifiedTime.
         boolean check = checkModifiedTime;
         checkModifiedTime = true;
         stateChanged(null);
         checkModifiedTime = check;
    }//JavaClient.refreshAction()

    public String addColumnAction(String selectedTableCol, TablePane tp) {
  	String newColName = "";
    	AddColumnDlg acd = new AddColumnDlg(this,true);

    	// Offers the table's current column names to the dialog, together with the selected
    	// column.
    	int len = tp.getJTable().getModel().getColumnCount();
    	int c=0;
    	ArrayList list = new ArrayList();

    	while(c < len) {
    		list.add(tp.getJTable().getModel().getColumnName(c++));
		}//while
    	
    	acd.setColumnNames(selectedTableCol,list);
    	acd.setVisible(true);
    
    	Connection con=null;
    	Statement st=null;
    
    	// Cancel, a missing connection or a failure returns an empty string; on success the table
    	// is refreshed and the new column's name returned.
    	if(acd.isOk()) {
            	try {
			con = tp.getTableNode().getDatabaseNode().getConnection();
	    		if (con == null) return "";
	    		st= con.createStatement();
                	String s = acd.getSQL(tp.getTableNode().getTableName(),selectedTableCol);
                	newColName = acd.getNewColName();
			st.execute(s);
			tp.refreshTable();
		} catch (Exception ex) {
		Utilities.showExceptionMessage(ex,this);
                newColName = "";
		}finally{
		Utilities.closeThem(con,st);
		}//try
        }//if
	return newColName;
    }//JavaClient.addColumnAction(String,TablePane)

    public void removeColumnAction(String selectedTableCol, TablePane tp) {
    Connection con = null;
    Statement st = null;
    
    try {
      // Uses a prompted connection rather than the table node's own.
      con = (getConnectionWithPrompting());
    
      if(con == null) return;

      st = con.createStatement();
      // The statement is built before the confirmation and runs only on Yes; any failure gives one
      // generic message.
      String s = "alter table "+tp.getTableNode().getDatabaseName()+ '.'+tp.getTableNode().getTableName()+" drop "+selectedTableCol;
      if(Utilities.showYesNoDialog("Delete Column","Column '"+selectedTableCol+"' is about to be deleted permanently.   Continue?", this).isYes()) {
          st.executeUpdate(s);
          tp.refreshTable();
	  }//if
    }catch(Exception ex) {
	Utilities.showErrorMessage("Unable to delete column.",this);
    }finally {
	Utilities.closeThem(con,st);
    }//try
    }//JavaClient.removeColumnAction(String,TablePane)

    private void updateTitle() {
           // The title suffix marks a trial copy in the IDE edition and the community edition
           // otherwise.
           setTitle("Entrance - 1.7.4" + (editorManager.isIdeEdition() ? (trial? " - T":"") : " - C"));
    }//JavaClient.updateTitle()



 

	public void updateLeftStatus() {
		// Shows not connected, an unknown database for a host with empty display text, or the
		// current database and host; then tells the tree panel its selection changed.
		HostNode currentHostNode = treePanel.getCurrentHost();
		 if (currentHostNode == null)
				setLeftStatus("   Not connected to a database.");
		 else if (currentHostNode.getDisplayText().length() == 0) {
				setLeftStatus("  Unknown database     ");
		 	}
		 else {
			 setLeftStatus("  \"" + currentHostNode.getDatabaseName() + "\" on \"" + currentHostNode.getDisplayText() + "\" is the current database     ");
			}
		 	
		
		 treePanel.valueChanged(null);
	}
	public static String getVersion() {	return "1.7.4"; }

	private static void createAndShowGUI(String[] args) {

		try {
			// A failure to set the system look and feel is reported and start-up goes on.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e) {
				Utilities.showMessage(e.getClass().getName(), "Unable to set OS look and feel.", null);

			}

		JavaClient f = new JavaClient();

		// Packed before arguments are processed, so the size used for centring comes from the
		// initial layout.
		f.pack();
		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
			    // Clamped so centring never gives a negative position; a 1000 by 600 frame on a
			    // 1920 by 1080 screen is placed at 460, 240.
			    Dimension frameSize = f.getSize();
			    if (frameSize.height > screenSize.height) {
			        frameSize.height = screenSize.height;
			    }
			    if (frameSize.width > screenSize.width) {
			        frameSize.width = screenSize.width;
			    }
		// process arguments

		for (int i=0; i<args.length; i++) {

			// -v prints the version and exits before the window is shown.
			if (args[i].equals("-v")) {
				System.out.println("\nEntrance Program Version " + getVersion());
				System.out.println("Copyright (c) 2007-2010 by Acme Data Works,  All Rights Reserved.");
				System.exit(0);
				}

			else if (args[i].equals("-m")) {
				f.startMaximized = true;
				}
				
			else if (args[i].charAt(0) != '-') {
				String fPath = args[i];
				// Non-option arguments ending in csv or tsv, in any case, open the import dialog;
				// one containing ::: opens a table; anything else opens as a script.
				if (args[i] != null && (fPath.toLowerCase().endsWith("csv") || fPath.toLowerCase().endsWith("tsv"))) {
					// assume this is text file to import
					f.openImportDlgWithFile(fPath);
					}
				else if (args[i].indexOf(":::") != -1)
					f.openTablePath(args[i]);
				else {
					f.newQueryPane(new File(args[i]));
					}

				}

			else {
				System.err.println("Entrance:  Unrecognized command line option " + args[i]);
				}

			} // for

		// Chosen after the arguments, so that -m maximises this start.
			if (f.startMaximized)
			    f.setExtendedState(JavaClient.MAXIMIZED_BOTH);
			else			
				f.setLocation((screenSize.width - frameSize.width) / 2,
				    (screenSize.height - frameSize.height) / 2);
		// The Welcome tab is added last, after tabs from the session and the arguments.
		if (f.showWelcome)
				f.welcomeHTMLPane();

		f.setVisible(true);

		}

	public static void startUp(final String[] args) {

		// Builds the window on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JavaClient.printVersion();
				JavaClient.createAndShowGUI(args);
			}
		});
	}

	public static void printVersion() {
		System.out.println("\n" + "Entrance version " + getVersion() + "\n" +
			"Entrance Program " + "Copyright (c) 2007-2010 by Acme Data Works,  All Rights Reserved." + "\n");
	}

	public boolean isDidShowWarning() {
		return didShowWarning;
	}

	public void setDidShowWarning(boolean didShowWarning) {
		this.didShowWarning = didShowWarning;
	}

	public Color getFunctionsColor() {
		return functionsColor;
	}

	public Color getExtensionsColor() {
		return extensionsColor;
	}

	public Color getResultsColor() {return resultsColor;  }

	public void setFunctionsColor(Color functionsColor) {
		this.functionsColor = functionsColor;
	}


	public void setExtensionsColor(Color extensionsColor) {
		this.extensionsColor = extensionsColor;
	}

	public void setResultsColor(Color resultsColor) {
		this.resultsColor = resultsColor;
	}

	private void tryOrBuyDialog() {
		// Checked only for a trial copy of the IDE edition.
		if (trial && editorManager.isIdeEdition()) {
			final YMD finalDate = null;
			YMD expirationDate = new YMD("2010-6-1");
			// Shift the expiration date by 16 days
			expirationDate.add(new YMD(0, 0, 16));

			// Calendar months start at 0, hence the - 1.
			Calendar xDate = new GregorianCalendar(expirationDate.getYear(), expirationDate.getMonth() - 1, expirationDate.getDay());
			Calendar now = Calendar.getInstance();
			long today = now.getTimeInMillis();
			// Milliseconds left until expiry, negative once it has passed; the try-or-buy dialog
			// receives this value.
			long deltat = xDate.getTimeInMillis() - today;

			if (!JavaClient.validSerial(serialNumber2)) {
				if(deltat < 0) { // past expiration date
					// After the expired dialog the serial is checked again and the process exits
					// if it is still not valid.
					new ExpiredDlg2(this).setVisible(true);
					// try again, if still not valid, exit JVM
					if (!JavaClient.validSerial(serialNumber2)) System.exit(0);
					}
				else
					new TryOrBuyDlg(this, deltat).setVisible(true);
				}
			}
		}

	public void setTrial(final boolean trial) {
		this.trial = trial;
	}

	public static boolean validSerial(String serialNumberHidden) {
		// Accepts only an 11-character string whose ninth character matches the running platform
		// and whose characters at indexes 2 to 7 parse as a number passing every remainder test
		// below; anything else returns false.
		if (serialNumberHidden.length() < 11) return false;
		switch (serialNumberHidden.charAt(8)) {
			case 'a':
				if (OS.isMacintosh() || OS.isWindows()) return false;
				break;
			case 'b':
				if (!OS.isMacintosh()) return false;
				break;
			case 'c':
				if (!OS.isWindows()) return false;
				break;
			default:
				return false;
			}

		if (serialNumberHidden.length() != 11) return false;
		// The number is held in characters 2 to 7
		serialNumberHidden = serialNumberHidden.substring(2,8);
		long serialNumber = 0;
		try { serialNumber = Long.parseLong(serialNumberHidden); } catch (final Exception e) { return false; }

		if (serialNumber % 2  != 1) 	return false;		// must be odd.
		if (serialNumber % 5  != 0) 	return false;		// must be divisible by 5.
		if (serialNumber % 3  != 0) 	return false;		// must be divisible by 3.
		if (serialNumber % 7  != 3) 	return false;
		if (serialNumber % 13 != 7)		return false;
		if (serialNumber % 17 != 0) 	return false;
		return true;
	}

	public void setSerial(final String serialNumber2) {
		// An invalid serial changes nothing, but the title is refreshed either way.
		if (validSerial(serialNumber2)) {
			this.serialNumber2 = serialNumber2;
			trial = false;
			}
		updateTitle();
		invalidate();
		}

	/**
	 * Returns this frame; inside anonymous actions this would be the action, so they call
	 * getClient instead.
	 */
	private JavaClient getClient() {
		return this;
	}

	public void updateEditorStyles() {

		// Collects the editors of all query panes and has the editor manager apply the shared
		// style to them.
		final List editorPanes = new ArrayList<>();
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			final Component tab = tabbedPane.getComponentAt(i);
			if (tab instanceof QueryPane) {
				final QueryPane qp =  (QueryPane)tab;
				editorPanes.add(qp.getEditor());
				}
			}
		editorManager.updateStyle(editorPanes);
		}

	public String readStringFromResource(String file) {


		// A missing resource makes getResource return null; the NullPointerException from
		// openStream is swallowed, in stays null and the not-found text is returned after an error
		// dialog.
		URL url = getClass().getResource(file);

		InputStream in = null;

		try {
			in = url.openStream();
		} catch (Exception e) {}
		if (in == null) {
			// unable to load resource.  return with message
			Utilities.showErrorMessage("Unable to load resource \"" + file + "\"", this);
			return "Resource not found";
			}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		StringBuffer sb = new StringBuffer();

		try {
					String line;
		// Read from the stream
					while ((line = reader.readLine()) != null) {
						// Lines are joined with a newline whatever line endings the resource had.
						sb.append(line);
						sb.append("\n");
					  }
		// Close the stream when done
					reader.close();
					String buf = sb.toString();
					return buf;
		} catch (Exception e) {
				Utilities.showExceptionMessage(e,this);
				return "**** resource not found? ****";
			}
		}

	public TablePane getPreviousTable() {
		// The previous working table
		final TablePane currentTable = getSelectedTablePane();
		// Has a side effect: a selected table pane is remembered as the previous table and
		// returned; otherwise the last remembered one, possibly null, is returned.
		if (currentTable != null) {
			setPreviousTable(currentTable);  // make the currentTable the previous table
			return currentTable;
			}
		else
			return previousTable;
		}

	public void setPreviousTable(final TablePane previousTable) {
		this.previousTable = previousTable;
		}

	public TablePane getTablePane() {
			// Gives the same result as getPreviousTable.
			final TablePane currentTable = getSelectedTablePane();
			if (currentTable == null) {
				return getPreviousTable();
				}
			else
				return currentTable;
			}

	public boolean firstTab() {
		// Returns true whenever a tab exists, even if the first was already selected.
		if (tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(0);
		  	tabbedPane.repaint();
			return true;
		}
		return false;
	}

	public boolean leftTab() {
		if (tabbedPane.getTabCount() > 0) {
			final int selectedIndex = tabbedPane.getSelectedIndex();
			// At the first tab nothing changes and false is returned.
			if (selectedIndex > 0) {
				tabbedPane.setSelectedIndex(selectedIndex - 1);
	   	 		tabbedPane.repaint();
				return true;
				}
			}
		return false;
	}

	public boolean rightTab() {
		if (tabbedPane.getTabCount() > 0) {
			final int selectedIndex = tabbedPane.getSelectedIndex();
			// At the last tab nothing changes and false is returned.
			if (selectedIndex < tabbedPane.getTabCount() - 1){
				tabbedPane.setSelectedIndex(selectedIndex + 1);
	   	 		tabbedPane.repaint();
				return true;
				}
			}
		return false;
	}

	public boolean lastTab() {
		if (tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
	   	 	tabbedPane.repaint();
			return true;
			}
		return false;
	}


	private synchronized boolean startAnimation() {
		// Synchronized with stopAnimation and animationFinished so at most one animation is held
		// at a time.
		if (animation != null) return false; // animation is already running
		animation = new AnimationX();
		animation.go(getClient());
		return true;
		}

	private synchronized boolean stopAnimation() {
		// Stops any running animation and always returns true.
		if (animation != null)  animation.stop();
		animation = null;
		return true;
		}

	// called after the animation has finished
	public synchronized void animationFinished() {
		// Called when an animation ends; clearing the field lets the menu item start a new one.
		animation = null;
		animateMenuitem.setText("Animate tabs...");
		}

	public PreAnimationType getPreAnimation() {
		return preAnimation;
		}

	public void setPreAnimation(final PreAnimationType preAnimation) {
		this.preAnimation = preAnimation;
		}

	public int getDelay()  { 	return delay; }

	public void setDelay(final int delay) {
		this.delay = delay;
		}

	public void setReverseAnimationOrder(final boolean reverseAnimationOrder) {
		this.reverseAnimationOrder = reverseAnimationOrder;
		}

	public boolean isReverseAnimationOrder() {
			return reverseAnimationOrder;
		}

	public void setLoop(final boolean b) {
		loop  = b;
	}

	public boolean isLoop() {
		return loop;
	}

	public JPanel getBoxedPanel() {
		return boxedPanel;
	}

	public void setBoxedPanel(final JPanel boxedPanel) {
		this.boxedPanel = boxedPanel;
	}

	public Persistence getPersistence() {
		return persistence;
	}

	public boolean isForegroundTab(final EntrancePane pane) {
		// Compares with equals against the selected pane; null is never the foreground tab.
		if (pane == null) return false;  
		return pane.equals(getSelected());
	}

	public void explorerClosing() {
		// Lets the next Show SQL Popup create a fresh dialog.
		explorerDlg = null;
	}

	 JavaClient getThis() {
		// Package-visible way to reach this frame from inner classes.
		return this;
	}

	public Printing getPrinting() {
		return printing;
	}

	public void setPrinting(final Printing printing) {
		this.printing = printing;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(final String siteName) {
		this.siteName = siteName;
	}

	public boolean isPublishToFolder() {
		return publishToFolder;
	}

	public void setPublishToFolder(final boolean publishToFolder) {
		this.publishToFolder = publishToFolder;
	}

	public String getCurrentPublishFolder() {
		return currentPublishFolder;
	}

	public void setCurrentPublishFolder(final String currentPublishFolder) {
		this.currentPublishFolder = currentPublishFolder;
	}

	public String getPublishFolderName() {
		return publishFolderName;
	}

	public void setPublishFolderName(final String publishFolderName) {
		this.publishFolderName = publishFolderName;
	}

	public boolean isPublishToFTP() {
		return publishToFTP;
	}

	public void setPublishToFTP(final boolean publishToFTP) {
		this.publishToFTP = publishToFTP;
	}

	public String getFtpUrl() {
		return ftpUrl;
	}

	public void setFtpUrl(final String ftpUrl) {
		this.ftpUrl = ftpUrl;
	}

	public String getFtpUser() {
		return ftpUser;
	}

	public void setFtpUser(final String ftpUser) {
		this.ftpUser = ftpUser;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(final String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}

	public boolean isRememberFTPPassword() {
		return rememberFTPPassword;
	}

	public void setRememberFTPPassword(final boolean rememberFTPPassword) {
		this.rememberFTPPassword = rememberFTPPassword;
	}

	public boolean isEnableDisplayHTML() {
		return enableDisplayHTML;
	}

	public void setEnableDisplayHTML(final boolean enableDisplayHTML) {
		this.enableDisplayHTML = enableDisplayHTML;
	}

	public String getD1File() {
		return d1File;
	}

	public void setD1File(final String d1File) {
		this.d1File = d1File;
	}

	public String getD2File() {
		return d2File;
	}

	public void setD2File(final String d2File) {
		this.d2File = d2File;
	}

	public String getPublishURL() {
		return publishURL;
	}

	public void setPublishURL(final String publishURL) {
		this.publishURL = publishURL;
	}

	public boolean isUseLocalIP() {
		return useLocalIP;
	}

	public void setUseLocalIP(final boolean useLocalIP) {
		this.useLocalIP = useLocalIP;
	}

	public String getIPhoneFile() {
		return iPhoneFile;
	}

	public void setIPhoneFile(final String iPhoneFile) {
		this.iPhoneFile = iPhoneFile;
	}

	public String getIuiURI() {
		return iuiURI;
	}

	public void setIuiURI(final String iuiURI) {
		this.iuiURI = iuiURI;
	}

	public TextDisplayDlg getTextDisplayDlg() {
		return textDisplayDlg;
	}

	public void setTextDisplayDlg(final TextDisplayDlg textDisplayDlg) {
		this.textDisplayDlg = textDisplayDlg;
	}

	public JPopupMenu getCurrentPopup() {
		// Set through setCurrentPopup; opening the File menu and deactivating the window hide it.
		return currentPopup;
	}

	public void setCurrentPopup(final JPopupMenu currentPopup) {
		this.currentPopup = currentPopup;
	}


}
