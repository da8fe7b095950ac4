/*
 * Shows an SQL script in an editor tab, runs it over JDBC, and puts the results in output tabs
 * after it. Running parses the editor document into script elements and handles them in turn: PLOT
 * elements become chart panels, REPORT and plain statements become report panels, and IMPORT
 * elements load inline data through a temporary file. A run records each output tab it fills in
 * tabsUpdatedSet, and tabs it did not touch are removed when it ends. The stop and executing flags
 * are synchronized on the pane, and waitToFinish blocks until executing is cleared. An optional
 * Swing timer re-runs the script or only re-queries its charts. The selected results tab can be
 * published as HTML with PNG chart images, either to a local file or by FTP.
 */
package com.dralano.entrance;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.NopChart;
import com.dralano.entrance.dialogs.FtpSaveAsDlg;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OpenTableDlg;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.EntranceBookMaker;
import com.dralano.entrance.printing.Printing;
import com.dralano.entrance.tools.GetSyntaxX;
import com.dralano.parser.CommandSelect;
import com.dralano.parser.ImportElement;
import com.dralano.parser.Script;
import com.dralano.parser.ScriptElement;
import com.dralano.parser.ScriptParser;
import com.dralano.parser.ScriptValidationResult;
import com.dralano.parser.Type;
import com.dralano.reports.Report;
import com.dralano.reports.ReportScript;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.ftp.FtpFileSystem;
import net.sf.cotta.ftp.client.commonsNet.CommonsNetFtpClient;
import net.sf.cotta.io.OutputMode;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Tab 0 is always the SQL editor, because init adds it first, so the methods below treat any index
 * above 0 as an output tab.
 */
public class QueryPane extends EntrancePane {
  private final boolean debug = false;
  private final boolean traceStmt = false;
  /**
   * Connection used by runs; each run installs the connection it was given here and closes the one
   * it replaced.
   */
  private Connection con = null;
  private File file;
  private JEditorPane editor;
  /**
   * Set by the document listener on the first edit and cleared when a save succeeds.
   */
  private boolean modified;
  /**
   * Checked between script elements and after a PLOT query runs; a stop lets the element in
   * progress finish.
   */
  private boolean stop;
  private boolean executing;
  private Report currentReport = null;
  /**
   * Names of output tabs created or emptied during the current run; a tab is emptied only the
   * first time a run reaches it, so later results with the same page name are added below the
   * earlier ones.
   */
  private Set tabsUpdatedSet = new HashSet();  
  /**
   * Only when this is true does setTimerDelays create or restart the repeat timer.
   */
  private boolean doTimer = false;
  /**
   * Delays in milliseconds for the repeat timer, one for when this pane is the foreground tab and
   * one for when it is not; zero means no repeating in that state.
   */
  private int foregroundDelay = 0;
  private int backgroundDelay = 0;
  private Timer timer = null;
  /**
   * When true, timer ticks only re-query existing charts (regenerate) instead of running the whole
   * script, unless needFullRerun is set.
   */
  private boolean refreshOnly;
  private boolean needFullRerun = false;
  private ArrayList<String> stringsForClipboard;

  /**
   * The text is set after init has attached the document listener, so the pane starts out marked
   * modified. Repeating starts off with zero delays, and refreshOnly is set so that startRepeating
   * does one full run before the timer only refreshes charts.
   */
  public QueryPane(JavaClient client, String q) {
    super(client);
    setFile(null);
    init();
    editor.setText(q);
    editor.requestFocusInWindow();
    modified = true;
    doTimer = false;
    setTimerDelays(0, 0);
    setRefreshOnly(true);
  }

  /**
   * The pane has no file yet, so it counts as modified until it is saved.
   */
  QueryPane(JavaClient client, ArrayList<String> queries) {
    super(client);
    setFile(null);
    init();
    Utilities.loadArrayList(editor, queries);
    editor.requestFocusInWindow();
    modified = true;
  }

  /**
   * The content comes straight from the file, so the pane starts unmodified.
   */
  QueryPane(JavaClient client, File file) {
    super(client);
    setFile(file);
    init();
    modified = false;
  }

  /**
   * The file must be set before this runs, because getFile decides whether the editor is loaded
   * from disk or created empty. The editor is added as the first tab, which makes it component 0.
   */
  private void init() {
    setExecuting(false);
    setCurrentReport(new Report());
    setTabPlacement (BOTTOM);
    if (!OS.isMacintosh()) {
      setFont(getClient().getOS().getUIFont());
    }

    if (getFile() != null) {
      editor = Utilities.loadFile(getClient().getEditorManager(), getFile());
    } else {
      editor = getClient().getEditorManager().createEditor(SqlEditorKit.CONTENT_TYPE);
    }

    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        editor.requestFocusInWindow();
      }
    });

    MouseAdapter editorMouseAdapter = new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        // A popup trigger is only checked on release, and a meta-down or control-down release also
        // opens the menu, for platforms without a right button.
        if (e.isPopupTrigger() || e.isMetaDown() || e.isControlDown()) {
          constructPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
    editor.addMouseListener(editorMouseAdapter);

    editor.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        updateModified();
      }

      public void insertUpdate(DocumentEvent e) {
        updateModified();
      }

      public void removeUpdate(DocumentEvent e) {
        updateModified();
      }

      // Only the first edit flips the flag and refreshes the toolbar, so typing does not update
      // the toolbar on every keystroke.
      private void updateModified() {
        if (!modified) {
          modified = true;
          getClient().updateToolbar();
        }
      }
    });

    add("SQL", new JScrollPane(editor));
    getClient().copyEditorSettings(editor, getClient().getEditorStyle());
  }

  private JPopupMenu constructPopupMenu() {
    JPopupMenu popup = new JPopupMenu();

    popup.add(new AbstractAction ("Lookup syntax") {
      public void actionPerformed (ActionEvent e) {
          new GetSyntaxX().go(getClient());
       }
    });

    popup.add(new AbstractAction ("Open table...") {
      public void actionPerformed (ActionEvent e) {
        new OpenTableDlg(getClient()).setVisible(true);
      }
    });
    popup.addSeparator();

    popup.add(new AbstractAction ("Page setup...") {
      public void actionPerformed (ActionEvent e) {
        getClient().pageSetupAction();
      }
    });

    popup.add(new AbstractAction ("Print...") {
      public void actionPerformed (ActionEvent e) {
        getClient().printAction();
      }
    });
    popup.addSeparator();

    popup.add(new AbstractAction ("Save query") {
      public void actionPerformed (ActionEvent e) {
        getClient().saveAction();
      }
    });

    popup.add(new AbstractAction ("Save query as...") {
      public void actionPerformed (ActionEvent e) {
        getClient().saveQueryAsAction();
      }
    });
    return popup;
  }

  /**
   * Stops the timer, empties every output tab, closes the connection and removes the pane from the
   * client history.
   */
  public void close() {
    if (timer != null) {
      timer.stop();
    }

    tabsUpdatedSet.clear();
    int i, n = getTabCount();
    // Starts at 1 to skip the SQL editor tab.
    for (i = 1; i < n; i ++ ) { 
      JScrollPane p = (JScrollPane)getComponentAt(i);
      closeQueryOutputTab((JPanel)p.getViewport().getView());
    }

    try {
      Utilities.closeThem (getCon(), null, null);
      setCon (null);
    } catch (Exception e) {
      Utilities.showExceptionMessage(e, getClient());
    }

    getClient().getHistory().removePane(this);
  }

  public File getFile() {
    return file;
  }

  public JEditorPane getSqlPane() {
    JScrollPane p = (JScrollPane)getComponent (0);
    return (p != null) ? (JEditorPane)p.getViewport().getView() : null;
  }

  public JPanel getResultsPanel(int tabIndex) {
    JScrollPane p = (JScrollPane)getComponent (tabIndex);
    return (p != null) ? (JPanel)p.getViewport().getView() : null;
  }

  /**
   * Falls back to a new detached editor, so callers never get null even if the first tab is
   * missing.
   */
  public JEditorPane getSqlEditor() {
    JEditorPane pane = getSqlPane();
    return (pane != null) ? pane : new JEditorPane();
  }

  public String getSqlString() {
    return getSqlEditor().getText();
  }

  public void setSqlString(String sql) {
    getSqlEditor().setText(sql);
  }

  public boolean save () {
    return saveQuery();
  }

  /**
   * A pane with no file, or whose file is a directory, goes through saveQueryAs. That sets the
   * file and calls back here, and the second call writes because a file is now set. The pane stays
   * modified when the save is cancelled.
   */
  public boolean saveQuery () {
    JViewport viewport = (JViewport)((JScrollPane)getComponent (0)).getViewport();
    FileWriter outputFile = null;

    try {
      JEditorPane sqlPane = (JEditorPane)viewport.getView();
      if (getFile() == null || getFile().isDirectory()) {
        boolean saveIt = (saveQueryAs("") != null);
        modified = ! saveIt;
        return saveIt;
      }
      outputFile = new FileWriter (getFile());
      // JEditorPane.write hands the document to its editor kit, which writes it as text for the
      // SQL content type.
      sqlPane.write (outputFile);
      outputFile.close();

      modified = false;
      sqlPane.requestFocusInWindow();
      return true;
    } catch (Exception e) {
      Utilities.showExceptionMessage (e, getClient());
      return false;
    } finally {
      if (outputFile != null) {
        try {
          outputFile.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Publishing needs an output tab selected; index 0 (the editor) or -1 (none) only shows a hint.
   * The suggested name joins the query file's name with the tab title, with spaces turned into
   * underscores.
   */
  public void saveResultsAsHTML() {
    int tabIndex = getSelectedIndex();
    if (tabIndex <= 0) {
      Utilities.showMessage ("Publish HTML", "Run the query before publishing to HTML", getClient());
      return;
    }
    String htmlFileName = "output.html";
    if (this.file != null) {
      htmlFileName = Utilities.zapExtension (this.file.getName()) + "_" + getTitleAt (tabIndex) + ".html";
      htmlFileName = Utilities.replaceAll (htmlFileName, " ", "_");
    }
    File selectedFile = Utilities.chooseSaveFile (getClient(), getClient().getPublishFolderName(), htmlFileName, "Publish HTML");
    if (selectedFile != null) {
      // Chart images go into a folder beside the HTML file, named from the chosen file's name.
      saveResultsAsHTML (selectedFile, Utilities.zapExtension (selectedFile.getName()), false);
    }
  }

  /**
   * Writes, in order, the head with an optional refresh, a style block taken from the report
   * panels, comments naming the query file and tab, and then the body built from the tab's panels.
   * With reLoad set, browsers reload the page every 5 seconds.
   */
  public void saveResultsAsHTML (File selectedFile, String pngFolderName, boolean reLoad) {

    int tabIndex = getSelectedIndex();
    if (tabIndex <= 0) {
      return;
    }

    BufferedWriter outputBuffer = null;
    try {
      outputBuffer =
        TFileFactory.file (selectedFile).io().bufferedWriter (OutputMode.OVERWRITE);
      outputBuffer.write ("<html>\n");
      outputBuffer.write ("<head>\n");

      if (reLoad) {
        outputBuffer.write ("<meta http-equiv=\"refresh\" content=\"5\"/>");
      }

      outputBuffer.write ("<style>\n");
      saveHTMLStylesFromTab (outputBuffer, tabIndex);
      outputBuffer.write ("</style>");
      outputBuffer.write ("</head>\n");

      if (this.file != null) {
          outputBuffer.write ("<!-- Query File:  " + this.file.getCanonicalPath() + " -->\n");
      }
      outputBuffer.write ("<!-- Output Tab " + getTitleAt (tabIndex) + "  -->\n");

      saveHTMLBodyFromTab (outputBuffer, selectedFile, pngFolderName, tabIndex);
      outputBuffer.write ("</html>");
      outputBuffer.close();
    } catch (IOException ioe) {
      Utilities.showErrorMessage (
        "Unable to write \"" + selectedFile.getName() + "\".  Change permissions?",
      client);
    } finally {
      if (outputBuffer != null) {
        try {
          outputBuffer.close();
        } catch (IOException e) {
        }
      }
    }

  }

  /**
   * Runs in three stages: connect and resolve the remote file, render the HTML into a local
   * temporary file, then upload it with its image folder. A failure in the first or second stage
   * disconnects and returns without uploading.
   */
  public void ftpResultsAsHTML (String defaultFileName) {
    FtpSaveAsDlg dl = new FtpSaveAsDlg (getClient());
    dl.setFileName (defaultFileName);
    dl.setVisible (true);

    if (!dl.isOk()) {
      return;
    }

    String saveFileName = dl.getFileName();

    // Connects and resolves the remote file
    FTPClient ftpc = new FTPClient();
    TFile remoteFile;
    try {
      ftpc.connect (client.getFtpUrl());
      ftpc.login (client.getFtpUser(), client.getFtpPassword());
      TFileFactory factory = new TFileFactory (new FtpFileSystem (new CommonsNetFtpClient (ftpc)));
      remoteFile = factory.file(saveFileName);
    } catch (Exception e) {
      Utilities.showExceptionMessage(e, client);
      closeFtp(ftpc);
      return;
    }

    File localFile = null;
    // The image folder name comes from the remote file's base name plus "_files", so the relative
    // img paths in the HTML match the folder created beside the remote file.
    String pngFolderName = Utilities.zapExtension(remoteFile.basename()) + "_files";

    try {
      //Saves local file
      localFile = File.createTempFile ("results", ".html");
      localFile.deleteOnExit();
      saveResultsAsHTML(localFile, pngFolderName, false);
      localFile.deleteOnExit();
    } catch (Exception e) {
      System.err.println(e);
      closeFtp(ftpc);
      return;
    }

    // Uploads the HTML file and its images (PNGs) to the FTP server
    try {
      TFile localTFile = TFileFactory.file(localFile);
      // Connects and logs in again if the server dropped the session while the local file was
      // being written.
      if (!ftpc.isConnected()) {
        ftpc.connect (client.getFtpUrl());
        ftpc.login (client.getFtpUser(), client.getFtpPassword());
      }
      TFileFactory factory = new TFileFactory (new FtpFileSystem (new CommonsNetFtpClient (ftpc)));
      localTFile.copyTo(remoteFile);
      // saveHTMLBodyFromTab wrote the PNGs into a folder with this name beside the temporary file,
      // and that folder is copied to the server only if it exists, which happens only when the tab
      // had charts.
      TDirectory localDir = TFileFactory.dir(new File(localTFile.parent().toJavaFile(), pngFolderName));
      if (localDir.exists()) {
        TDirectory remoteDir = remoteFile.parent().dir(pngFolderName);
        remoteDir.ensureExists();
        for (TFile f : localDir.listFiles()) {
          f.copyTo(remoteDir.file(f.basename() + ".png"));
        }
      }
    } catch (Exception e) {
      Utilities.showExceptionMessage(e, client);
    } finally {
      closeFtp(ftpc);
    }

  }

  /**
   * Logout and disconnect are tried separately, so a failed logout still lets the disconnect
   * happen.
   */
  private void closeFtp(FTPClient ftpc) {
    if (!ftpc.isConnected()) {
      return;
    }
    try {
      ftpc.logout();
    } catch (IOException e) {
      System.err.println(e);
    }
    try {
      ftpc.disconnect();
    } catch (IOException e) {
      System.err.println(e);
    }
  }

  /**
   * Only report panels contribute CSS; each one gets the tab index so its styles can be told apart
   * from other tabs.
   */
  public void saveHTMLStylesFromTab (BufferedWriter outputBuffer, int tabIndex) throws IOException {
    JPanel scrollPanel = getOutputPanel (tabIndex);
    int index;

    if (scrollPanel != null) {
      int nComponent = scrollPanel.getComponentCount();

      for (index = 0; index < nComponent; index ++) {
        Component theComponent = scrollPanel.getComponent (index);

        if (theComponent instanceof ReportPanel) {
          ReportPanel reportPanel = (ReportPanel)theComponent;
          outputBuffer.write (reportPanel.generateStylesHTML (tabIndex));
        } else if (theComponent instanceof ChartPanel) {
          // charts contribute no styles
        }
      }
    }
  }

  /**
   * Report panels are written inline in panel order, and each chart is saved as
   * img_<tab>_<component index>.png and referenced through the folder. For example, tab 2 with a
   * chart as its second component gives img_2_1.png. If a plain file already holds the folder
   * name, a message is shown and the remaining components are not written.
   */
  public void saveHTMLBodyFromTab (BufferedWriter outputBuffer, File selectedFile, String pngFolderName, int tabIndex) throws IOException {
    JPanel scrollPanel = getOutputPanel (tabIndex);
    int index;

    if (scrollPanel != null) {
      int nComponent = scrollPanel.getComponentCount();

      for (index = 0; index < nComponent; index ++) {
        Component theComponent = scrollPanel.getComponent (index);

        if (theComponent instanceof ReportPanel) {
          ReportPanel reportPanel = (ReportPanel)theComponent;
          outputBuffer.write (reportPanel.generateBodyHTML (tabIndex));
        } else if (theComponent instanceof ChartPanel) {
          ChartPanel theChartPanel = (ChartPanel)theComponent;
          String fileName = "img_" + Integer.toString (tabIndex) + "_" + Integer.toString (index) + ".png";
          final File fileh = new File(selectedFile.getParent() + File.separator + pngFolderName);
          if (!fileh.exists()) {
            fileh.mkdir();
          } else if (!fileh.isDirectory()) {
            Utilities.showMessage("Cannot Export HTML", "File " + pngFolderName + " exists, but it is not a directory.", getClient());
            return;
          }
          theChartPanel.saveAsPNG(new File(fileh, fileName));
          outputBuffer.write ("<br><img src=\"" + fileh.getName() + "/" + fileName + "\"/>\n");
        }
      }
    }
  }

  /**
   * The dialog starts at the name joined to the directory selected in the tree, or at the bare
   * name when none is selected. The query is saved to the file the user picks and the tree is
   * refreshed. Returns the file name without its extension, or null when the dialog is cancelled,
   * the overwrite is declined or the save fails.
   */
  public String saveQueryAs (String selectedName) {
    DirectoryNode dirNode = getClient().getTreePanel().getCurrentDirectoryNode();

    File selectedFile = null;
    File theFile;

    if (dirNode != null) {
      theFile = new File (dirNode.getFile(), selectedName);
    } else {
      theFile = new File (selectedName);
    }

    if (getClient().getOS().useAWTFileDialogs()) {
      FileDialog fd = new FileDialog (getClient(), "Save Query", FileDialog.SAVE);
      fd.setDirectory (theFile.getParent());
      fd.setVisible (true);

      String file = fd.getFile();

      if (file == null) {
        return null;
      } else {
        String fileStr = fd.getDirectory() + file;

        // Adds .sql unless the name already ends in .sql or a dot, ignoring case; "report" becomes
        // "report.sql", while "Report.SQL" and "notes." are kept as typed.
        if (!fileStr.toLowerCase().endsWith (".") && !fileStr.toLowerCase().endsWith (".sql")) {
          fileStr += ".sql";
        }

        selectedFile = new File (fileStr);
      }
    } else {

      JFileChooser jfc = new JFileChooser (theFile);
      jfc.setDialogTitle ("Save query as");
      jfc.setFileFilter (new FileFilter() {
        public boolean accept (File f) {
          return true;
        }

        public String getDescription() {
          return "All Files";
        }
      });
      jfc.setMultiSelectionEnabled (false);
      if(theFile.isDirectory()) {
        jfc.setCurrentDirectory (theFile);
      } else {
        jfc.setSelectedFile (theFile);
      }
      if (jfc.showSaveDialog (this) == JFileChooser.APPROVE_OPTION) {
        selectedFile = jfc.getSelectedFile();

        if (selectedFile.exists()) {
          // The overwrite confirmation is asked only on this JFileChooser path.
          if (!Utilities.showYesNoDialog ("Save Query", "Overwrite file \"" + selectedFile.getName() + "\"?", getClient()).isOk()) {
            return null;
          }
        }
     } else {
       return null;
     }
   }

    // The file is set first, so saveQuery writes to it instead of calling back into this method.
    setFile (selectedFile);
    if (!saveQuery()) {
      return null;
    }
    modified = false;

    getClient().treePanel.refreshFiles();
    return Utilities.zapExtension (getFile().getName());
  }

  /**
   * Also stops the report in use and clears executing, which wakes any thread in waitToFinish.
   */
  public synchronized void stop() {
    setStop(true);
    if (getCurrentReport() != null) {
      getCurrentReport().stop();
    }
    setExecuting(false);
  }

  public synchronized void setStop (boolean newStop) {
    stop = newStop;
    // Wakes threads waiting on this pane's monitor, which waitToFinish also uses.
    notifyAll();
  }

  public synchronized boolean isStopped() {
    return stop;
  }

  /**
   * Text of the tab 0 editor; countLines counts lines in this same text, so script offsets and
   * error lines agree.
   */
  private String getQuery() {
    JScrollPane thePane = (JScrollPane)getComponentAt (0);
    JEditorPane theEditor = (JEditorPane)thePane.getViewport().getView();
    return theEditor.getText();
  }

  /**
   * Starts the run on a background worker and returns at once; executeAndWait runs on the calling
   * thread and returns whether the script succeeded.
   */
  public synchronized void execute(Connection con) {
    executeFB(con, true);
  }

  public synchronized boolean executeAndWait(Connection con) {
    return executeFB(con, false);
  }

  /**
   * A null connection is rejected before any flags change. Executing is set and the stop flag
   * cleared before work starts. In background mode the worker clears executing when the script
   * ends, then finished() clears the status text and refreshes the client state and tree.
   */
  private boolean executeFB(final Connection con, boolean fire) {
    if (con == null) {
      System.err.println("QueryPane.execute(): 'con' is null?");
      return false;
    }
    setExecuting(true);
    setStop(false);
    if (fire) {
      SwingWorker2 worker = new SwingWorker2() {
        public Integer construct() {
          executeForTextAndGraphics(con, false); 
          setExecuting(false);
          return 0;
        }
  
        public void finished() {
          getClient().setRightStatus("");
          getClient().stateChanged(null);
          getClient().getTreePanel().refreshTree();
        }
      };
      worker.start();
      return true;
    }
    boolean ok = executeForTextAndGraphics(con, false); 
    setExecuting(false);
    return ok;
  }

  /**
   * Null when the SQL tab is selected or no tab is selected.
   */
  public JPanel getCurrentOutputPanel() {
    int index = getSelectedIndex();
    return (index > 0) ? getOutputPanel (index) : null;
  }

  public JPanel getOutputPanel(String tabName) {
    int index = Utilities.getIndexForTabName(this, tabName);
    return (index != -1) ? getOutputPanel(index) : null;
  }

  /**
   * An output tab's panel is the view of its scroll pane, as built by addOutputTab.
   */
  private JPanel getOutputPanel(int tabIndex) {
    JScrollPane scrollPane = (JScrollPane)getComponentAt (tabIndex);
    JViewport viewport = (JViewport)scrollPane.getViewport();
    return (JPanel)viewport.getView();
  }

  private void addStringForClipboard(String s) {
    stringsForClipboard.add(s);
  }

  /**
   * Installs dbCon as the pane's connection, parses the editor document and runs each element in
   * turn. The first validation error, SQL error or bad PLOT/REPORT form ends the run with false
   * and stops the timer, and any output already made stays. On success, clean-up is queued on the
   * event thread: untouched output tabs are removed and the last tab is selected.
   */
  private boolean executeForTextAndGraphics (
      Connection dbCon, boolean isForClipboard) {
    // Kept so the end of the run can close the previous connection when a different one has
    // replaced it.
    final Connection usedCon = getCon();
    setCon(dbCon);

    int lastStmtStart = 0;
    try {
      StringBuffer aBuff = new StringBuffer();

      // Cleared so that each output tab is emptied once during this run.
      tabsUpdatedSet.clear();

      SourceDocument doc = (SourceDocument)getEditor().getDocument();
      ScriptParser parser = new ScriptParser(doc);
      Script script = parser.parse();

      Statement stmt = null;
      ResultSet rs;

      for (ScriptElement e : script.children()) {
        if (isStopped()) {
          break;
        }

        // Each element gets a fresh scroll-sensitive, updatable statement. It is closed when no
        // result set comes back, but kept open when panels hold its result set; regenerate later
        // re-queries through rs.getStatement().
        stmt = dbCon.createStatement (ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

        ScriptValidationResult pv = e.validate();
        if (pv.hasError()) {
          showScriptError(pv.getErrorMessage(), pv.getLine());
          Utilities.closeThem(null, stmt, null);
          if (timer != null) {
            timer.stop();
          }
          return false;
        }

        // Character offset of the element in the script; SQL errors turn it into a line number
        // through countLines.
        lastStmtStart = script.buffer().indexFromPos(e.start());

        // PLOT runs its SELECT and builds a chart from the plot command text; a NopChart result
        // ends the run with false.
        if (e.type() == Type.PLOT) {
          CommandSelect plot = (CommandSelect)e;
          if (plot.select() == null) {
            Utilities.showMessage("Script Error", "\"PLOT\" must be followed by \"SELECT\".", getClient());
            if (timer != null) {
              timer.stop();
            }
            return false;
          }
          // Error lines for a PLOT are counted from its SELECT rather than from the PLOT keyword.
          lastStmtStart = script.buffer().indexFromPos(plot.select().start());
          String sql = script.text(plot.select());
          stmt.execute(sql);
          if (isStopped()) {
            Utilities.closeThem(null, stmt, null);
            continue;
          }
          rs = stmt.getResultSet();
          String sqlString = script.text(plot.select());
          if (rs != null) {
            Chart chart = Chart.createChartFromScript(script.text(plot.command()), true);
            if (chart instanceof NopChart) {
              if (timer != null) {
                timer.stop();
              }
              return false;
            }
            chart.setData(new ResultSetData(rs));
            // Drawing stays off while the panel is sized and added to its tab, and is turned back
            // on just before the repaint. The panel is built on the event thread.
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                chart.setDoDraw(false);
                ChartPanel chartPanel = new ChartPanel(getThis());
                chartPanel.setChart(chart);
                chartPanel.query = sqlString;
                addResizeListener(chartPanel, getThis());
                // A chart with no page name goes to the "Results" tab.
                if (chart.getPageName().length() == 0) {
                  chart.setPageName("Results");
                }
                // Already on the event thread here, so the tab is created or emptied inline before
                // the panel is added to it.
                addOutputTabIfNotExists(chart.getPageName(), chart.getBackgroundColor());
                JPanel outputPanel = getOutputPanel(chart.getPageName());
                outputPanel.add(chartPanel);
                chartPanel.fitToPane(getThis());
                chart.setDoDraw(true);
                chartPanel.repaint();
              }
            });
          } else {
            Utilities.closeThem(null, stmt, null);
          }
          continue;
        }

        TFile temp = null;
        String sql;
        Report report;
        // REPORT builds its report from the command text, falls back to a styled HTML report when
        // that yields null, and sends results with no page name to "Results".
        if (e.type() == Type.REPORT) {
          CommandSelect reportSelect = (CommandSelect)e;
          if (reportSelect.select() == null) {
            Utilities.showMessage("SQL Error", "\"REPORT\" must be followed by \"SELECT\".", getClient());
            if (timer != null) {
              timer.stop();
            }
            return false;
          }
          sql = script.text(reportSelect.select());
          lastStmtStart = script.buffer().indexFromPos(reportSelect.select().start());
          report = ReportScript.createReportFromScript(script.text(reportSelect.command()));
          if (report == null) {
            report = new Report();
            report.setOutputType(Report.OutputType.STYLEDHTML);
          }
          if (report.getPageName().equals("")) {
            report.setPageName("Results");
            report.getPageName();
          }
        } else if (e.type() == Type.IMPORT) {
          ImportElement imp = (ImportElement)e;
          TFile importFile = TFileFactory.physicalFile(File.createTempFile("entrance_import", "txt"));
          String load = script.text(imp.command());
          importFile.save(script.text(imp.data()));
          String fileNamePart = importFile.path().replace("\\", "\\\\");
          String loadSql = "LOAD DATA INFILE '" + fileNamePart + "' " + load + ";";
          try {
            stmt.execute(loadSql);
          } finally {
            importFile.delete();
          }
          Utilities.closeThem(null, stmt, null);
          continue;
        } else {
          // Any other element is run as its own text, and its results go to a report configured by
          // ReportScript from a fixed script string.
          report = ReportScript.createReportFromScript("report text");
          sql = script.text(e);
        }
        try {
          // An error is reported at lastStmtStart, so the shown line belongs to the statement that
          // failed; later elements are not run.
          stmt.execute(sql);
        } catch (SQLException ex) {
          // Error lines are counted from the start of the statement that was run.
          Utilities.closeThem(null, stmt, null);
          showSqlException(ex, lastStmtStart);
          if (timer != null) {
            timer.stop();
          }
          return false;
        } finally {
          if (temp != null) {
            temp.delete();
          }
        }
        // JDBC gives a null result set for update counts, so those statements are closed right
        // away and add no panel.
        rs = stmt.getResultSet();
        if (rs != null) {

          aBuff.setLength(0);

          // The report becomes current before the panel is built, because the Runnable reads
          // getCurrentReport() and stop() reaches the report through it.
          setCurrentReport(report);
          report.setRS(rs);
          if (isForClipboard) {
            addStringForClipboard(report.generateText());
          } else {
            // The tab must exist and be emptied before the panel is added; addOutputTabIfNotExists
            // switches to the event thread by itself.
            addOutputTabIfNotExists(getCurrentReport().getPageName(), getCurrentReport().getBackground());
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                ReportPanel reportPanel = new ReportPanel(getThis(), getCurrentReport());
                JPanel outputPanel = getOutputPanel(getCurrentReport().getPageName());
                outputPanel.add(reportPanel);
              }
            });
          }
        } else {
          Utilities.closeThem(null, stmt, null);
        }
      }
      if (isStopped()) {
      	aBuff.append ("\n...query cancelled...");
      }

      // Runs after every invokeAndWait of this run has finished. Tabs are visited from the last
      // down to 1, so removing one does not shift the indexes still to be visited. For example,
      // with SQL, A, B, C where only B was updated: C is removed, B kept, A removed.
      if (!isForClipboard) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            int n = getTabCount() - 1; 

            for (int i = n; i > 0; i -- ) {
              String tabName = getTitleAt (i);

              if (!tabsUpdatedSet.contains (tabName)) {
                Component tabComponent = getComponentAt (i);
                closeQueryOutputTab ((JPanel)((JScrollPane)tabComponent).getViewport().getView());
                QueryPane.this.remove (tabComponent);
              }
            }

            int tabCount = QueryPane.this.getTabCount();

            for (int i = 1; i < tabCount; i ++ ) {
              Component comp = getComponentAt (i);
              comp.setEnabled (true);
            }

            // The selection is queued once more so it happens after the pending tab removals are
            // processed; the new tab is then scrolled to its left edge.
            if (tabCount > 1) {
              // select the last output tab after the pending tab changes are processed
              SwingUtilities.invokeLater (new Runnable() {
                public void run() {
                  setSelectedIndex (getTabCount() - 1);
                  JScrollPane sp = (JScrollPane)getComponentAt (getTabCount() - 1);
                  JScrollBar hsb = sp.getHorizontalScrollBar();
                  hsb.setValue(0);
                }
              });
            }

            // Closes the connection that was in use before this run, but only when the run
            // installed a different one, so the live connection stays open.
            if (usedCon != getThis().getCon()) {
              Utilities.closeThem(usedCon, null, null);
            }
          }            
        });
      }

      return true;
    } catch (SQLException se) {
      if (timer != null) {
        timer.stop();
      }
      showSqlException(se, lastStmtStart);
      return false;
    } catch (Exception e) {
      if (timer != null) {
        timer.stop();
      }
      System.err.println (e);
      Utilities.showExceptionMessage (e, getClient());
      return false;
    }
  }

  /**
   * The listener is attached later on the event thread. Each resize turns off rubber banding and
   * refits the chart in a further queued task, so the refit runs after the resize event has been
   * handled.
   */
  private void addResizeListener(final ChartPanel chartPanel, final QueryPane thisPane) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ComponentAdapter listener = new ComponentAdapter() {
          public void componentResized(ComponentEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                chartPanel.setRubberBanding(false);
                chartPanel.fitToPane(thisPane);
             }
           });
          }
        };
        chartPanel.addComponentListener(listener);
      }
    });
  }

  /**
   * In IDE mode the error shows in a dialog and the caret moves to the line; otherwise it only
   * goes to the log. Nothing happens without a client.
   */
  private void showScriptError(String msg, int lineNo) {
    if (getClient() != null) {
      if (getClient().isIDE()) {
        MessageDlg2 m = new MessageDlg2(getClient());
        m.setTitle("Script Error");
        m.setMessage(msg);
        gotoLine(lineNo);
        m.setVisible(true);
      } else {
        logError(lineNo, msg);
      }
    }
  }

  private void gotoLine(int lineNo) {
    getClient().getEditorManager().actions().gotoLine(getEditor(), lineNo);
  }

  /**
   * Same routing as script errors; the logged line is the line where the failing statement starts.
   */
  private void showSqlException(final SQLException e, final int stmtStart) {
    if (getClient() != null) {
      if (getClient().isIDE()) {
        guiShowSqlException(e, stmtStart);
      } else {
        logError(countLines(stmtStart), e.toString());
      }
    }
  }

  /**
   * Counts newlines before the offset, starting at 1. For "SELECT 1;\nSELECT 2" with stmtStart 10,
   * one newline comes before it, so the result is 2.
   */
  private int countLines (int stmtStart) {
    int lineNo = 1;
    String query = getQuery();

    for (int i = 0; i < stmtStart; i ++) {
      if (query.charAt (i) == '\n') {
        lineNo ++;
      }
    }
    return lineNo;
  }

  private void guiShowSqlException(final SQLException e, final int stmtStart) {
    SwingUtilities.invokeLater (new Runnable() {
      public void run() {
        String msg = e.getMessage();
        if ((msg == null) || (msg.length() == 0)) {
          msg = e.toString();
        }
        int lineOfError = countLines(stmtStart);
        String errorTitle = "SQL Error";
        // The checks below match MySQL error messages
        
        int lineIdx = msg.indexOf ("at line ");
        
        if (lineIdx != -1) {
          int numBeg = lineIdx + 8;
          // The number ends at the next space, or at the end of the message when no space follows.
          int numEnd = msg.indexOf (" ", numBeg);
          String addErrFix = "";

          if (numEnd == -1) {
			lineOfError = Integer.parseInt (msg.substring (numBeg)) + lineOfError - 1;
            addErrFix = msg.substring (0, numBeg) + Integer.toString (lineOfError);
          } else {
			lineOfError = Integer.parseInt (msg.substring (numBeg, numEnd)) + lineOfError - 1;
			addErrFix = msg.substring (0, numBeg) + Integer.toString (lineOfError) + msg.substring (numEnd);
          }
        
          msg = addErrFix;
        }
        if (msg.indexOf ("SQL syntax;") != -1) {
          int nearIdx = msg.indexOf ("'");
          if (nearIdx != -1) {
            msg = msg.substring (nearIdx);
          }          
          Utilities.showMessage (errorTitle, "Near " + Utilities.shorten (msg, 20), getClient()); 
        } else if (msg.indexOf ("doesn't exist") != -1) {   
          Utilities.showMessage (errorTitle, msg, getClient());
        } else if (msg.indexOf ("Unknown column") != -1) {
          Utilities.showMessage (errorTitle, msg, getClient());
        } else {
          Utilities.showExceptionMessage (e, getClient());     
        }
        gotoLine (lineOfError - 1);
      }
    });
  }

  /**
   * Logs only when a logger exists and error logging is enabled, prefixed with "(file:line)", such
   * as "(sales.sql:7) ..."; unsaved queries get an empty file name.
   */
  private void logError(int lineNo, String msg) {
    EntranceLogger rsLevelLogger = getClient().getEntranceLogger();
    if ((rsLevelLogger == null) || (!rsLevelLogger.isErrorEnabled())) {
      return;
    }
    String fileName = "";
    if (file != null) {
      fileName = file.getName();
    }
    rsLevelLogger.logError("(" + fileName + ":" + lineNo + ") " + msg);
  }

  /**
   * Looks only at the first component of the selected output tab; returns null for the SQL tab or
   * when that component is not a chart.
   */
  public Chart getFirstChart() {
    int tabNo;
    JPanel outputPanel;
    Component inChart = null;

    tabNo = getSelectedIndex();

    if (tabNo >= 1) {
      outputPanel = getOutputPanel(tabNo);
      if (outputPanel != null) {
        if (outputPanel.getComponentCount() > 0) {
          inChart = outputPanel.getComponent (0);
        }
      }
      if (inChart instanceof ChartPanel) {
        return ((ChartPanel)inChart).getChart();
      }
    }

    return null;
  }

  /**
   * JPanel children of the selected output tab in display order, or an empty array when the SQL
   * tab or no tab is selected; printing and regenerate both walk this list.
   */
  public JPanel[] getPanelComponents() {
    JPanel panelComponent;
    int tabNo;
    JPanel outputPanel;

    tabNo = getSelectedIndex();

    if (tabNo <= 0) {
      return new JPanel[0];
    }

    ArrayList list = new ArrayList();
    outputPanel = getOutputPanel(tabNo);
    if (outputPanel == null) {
      return new JPanel[0];
    }
    int n = outputPanel.getComponentCount();

    for (int i = 0; i < n; i ++) {
      Component theComponent = outputPanel.getComponent(i);

      if (theComponent instanceof JPanel) {
        panelComponent = (JPanel)theComponent;
        list.add(panelComponent);
      }
    }

    return (JPanel[])list.toArray(new JPanel[list.size()]);
  }

  /**
   * Removes components from last to first so indexes stay valid, and closes chart and report
   * panels as they go.
   */
  private void closeQueryOutputTab (JPanel outputPanel) {
    if (outputPanel == null) {
      return;
    }

    for (int i = outputPanel.getComponentCount() - 1; i >= 0; i -- ) {
      Component theComponent = outputPanel.getComponent(i);
      outputPanel.remove(theComponent);

      if (theComponent instanceof ChartPanel) {
        ChartPanel cp = (ChartPanel)theComponent;
        cp.close();
      } else if (theComponent instanceof ReportPanel) {
        ReportPanel rp = (ReportPanel)theComponent;
        rp.close();
      }
    }
  }

  public String getCurrentTabName() {
    int index = getSelectedIndex();
    return (index > -1) ? getTitleAt (index) : "(none)";
  }

  /**
   * Returns the editor only while the SQL tab is selected and null otherwise; the cut, copy, paste
   * and token-type calls below pass this value on.
   */
  public JEditorPane getCurrentText() {
    int sql = indexOfTab ("SQL");
    return (getSelectedIndex() == sql) ? getSqlPane() : null;
  }

  public boolean isCutable() {
    return isCopyable();
  }

  public boolean isCopyable() {
    JTextComponent pane = getCurrentText();
    if (pane != null) {
      int start = pane.getSelectionStart();
      int end = pane.getSelectionEnd();
      // Copying needs a non-empty selection; a selection that ends at offset 0 is empty.
      return (end > 0) && (start != end);
    }
    return false;
  }

  public void cut() {
    getClient().getEditorManager().actions().cut().perform(getCurrentText());
  }

  public void copy() {
    getClient().getEditorManager().actions().copy().perform(getCurrentText());
  }

  public void paste() {
    getClient().getEditorManager().actions().paste().perform(getCurrentText());
  }

  public void pasteRing() {
    getClient().getEditorManager().actions().pasteFromRing().perform(getCurrentText());
  }

   public TokenType getTokenType(int start) {
     return getClient().getEditorManager().getTokenType(getCurrentText(), start);
   }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * notifyAll wakes waitToFinish so it can check the new value.
   */
  public synchronized void setExecuting(boolean x) {
    executing = x;
    notifyAll();
  }

  public synchronized boolean isExecuting() {
    return executing;
  }

  /**
   * Blocks until executing is cleared by setExecuting or stop; an interrupt or other exception
   * ends the wait early.
   */
  public synchronized void waitToFinish() {
    while (isExecuting()) {
      try {
        wait();
      } catch (Exception e) {
        System.err.println(e);
        break;
      }
    }
  }

  /**
   * Index 0 prints the editor text. Any other index prints the panels of the selected tab,
   * gathered by getPanelComponents.
   */
  public void printCurrentTab() {
    int index = getSelectedIndex();
    if (index == 0) {
      printSQLTab();
    } else {
      printResultsTab(index);
    }
  }

  private void printSQLTab() {
    Printing printer = getClient().getPrinting();
    PageFormat pageFormat = printer.getFormat();
    EntranceBookMaker book = new EntranceBookMaker(pageFormat);
    book.addEditorText(getSqlPane(), 0);
    printer.print(book.finish());
  }

  private void printResultsTab(int index) {
    Printing printer = getClient().getPrinting();
    PageFormat pageFormat = printer.getFormat();
    EntranceBookMaker book = new EntranceBookMaker(pageFormat);
    JPanel[] components = getPanelComponents();
    for (JPanel panel : components) {
      if (panel instanceof ChartPanel) {
        book.addChartPanel((ChartPanel)panel, 0);
      } else if (panel instanceof ReportPanel) {
        book.addReportPanel((ReportPanel)panel, 0);
      }
    }
    printer.print(book.finish());
  }

   public JEditorPane getEditor() {
     return editor;
   }

   public void setFile(File file) {
     this.file = file;
   }

   public Report getReport() {
     return getCurrentReport();
   }

   /**
    * Runs the tab update directly on the event thread, or waits for it there when called from a
    * worker, so the tab exists before the caller adds a panel.
    */
   private void addOutputTabIfNotExists(final String selectedTabName, final Color backRound) {
    if (SwingUtilities.isEventDispatchThread()) {
      addOutputTab2(selectedTabName, backRound);
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            addOutputTab2(selectedTabName, backRound);
          }
        });
      } catch (InterruptedException e) {
        Utilities.showExceptionMessage(e, getClient());
      } catch (InvocationTargetException e) {
        Utilities.showExceptionMessage(e, getClient());
      }
    }
   }

   /**
    * A new tab is created and recorded. An existing tab is emptied only the first time this run
    * reaches it, so two results with page "Sales" in one run replace the old Sales content once
    * and then stack.
    */
   private void addOutputTab2(String selectedTabName, Color backRound) {
     int tabIndex = Utilities.getIndexForTabName(getThis(), selectedTabName);
     if (tabIndex == -1) {
       addOutputTab (selectedTabName, backRound);
       tabsUpdatedSet.add (selectedTabName);
     } else {

       if (!tabsUpdatedSet.contains(selectedTabName)) {
         JScrollPane scrollPane = (JScrollPane)getComponentAt(tabIndex);
         JViewport viewPort = (JViewport)scrollPane.getViewport();
         closeQueryOutputTab ((JPanel)viewPort.getView());
         tabsUpdatedSet.add (selectedTabName);
       }
     }
   }

   /**
    * A vertical BoxLayout stacks the results of one tab top to bottom, inside a scroll pane with
    * bars shown as needed. An empty name becomes "Results".
    */
   private void addOutputTab (final String pageName, final Color backRound) {
     final String selectedTabName = (pageName.length() == 0) ? "Results" : pageName;
     final JPanel outputPanel = new JPanel();
     outputPanel.setBackground (backRound);
     outputPanel.setLayout (new BoxLayout (outputPanel, BoxLayout.Y_AXIS));
     final JScrollPane scrollPane = new JScrollPane (outputPanel);
     scrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
     scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

     add(selectedTabName, scrollPane);
   }

   /**
    * Refreshes the charts of the selected tab without re-running the script. Each chart's stored
    * query runs again on the statement that produced its old result set, and the chart
    * recalculates from the new rows. Report panels are left as they are, and a chart whose query
    * fails keeps its old data.
    */
   public void regenerate() {
    JPanel[] components = getPanelComponents();
    for (JPanel panel : components) {
      if (panel instanceof ChartPanel) {
        ChartPanel chartPanel = (ChartPanel)panel;
        Chart chart = chartPanel.getChart();
        // The placeholder keeps the panel from drawing this chart while its result set is being
        // closed and replaced.
        chartPanel.setChart(new NopChart());
        ResultSetData data = (ResultSetData)chart.getData();
        ResultSet rs = data.getResultSet();
        try {
          Statement stmt = rs.getStatement();
          Utilities.closeThem(null, null, rs);
          rs = stmt.executeQuery(chartPanel.getQuery());
          data.setResultSet(rs);
          chart.reCalcNeeded();
          chartPanel.setChart(chart);
          chartPanel.repaint();
        } catch (SQLException ex) {
          System.err.println(ex);
          chartPanel.setChart(chart);
          chartPanel.repaint();
        }
      }
    }
  }

  /**
   * Lets the anonymous and inner classes reach this pane without a qualified this.
   */
  private QueryPane getThis() {
    return this;
  }

  protected Report getCurrentReport() {
    return currentReport;
  }

  protected void setCurrentReport(Report currentReport) {
    this.currentReport = currentReport;
  }

  /**
   * Does nothing until setTimerDelays has created a timer.
   */
  public synchronized void startTimer() {
    if (timer != null) {
      timer.start();
    }
  }

  public synchronized void stopTimer() {
    if (timer != null) {
      timer.stop();
    }
  }

  public synchronized void setForegroundDelay(int s) {
    foregroundDelay = s;
  }

  public synchronized int getForegroundDelay() {
    return foregroundDelay;
  }

  public synchronized void setBackgroundDelay(int s) {
    backgroundDelay = s;
  }

  public synchronized int getBackgroundDelay() {
    return backgroundDelay;
  }

  /**
   * Does nothing unless some delay is non-zero. A refreshOnly pane first runs the whole script,
   * because regenerate can only refresh charts that exist. Returns false only when no connection
   * could be obtained for that first run.
   */
  public boolean startRepeating() {
    boolean startedOK = true;
    if ((foregroundDelay != 0) || (backgroundDelay != 0)) {
      if (refreshOnly) {
        startedOK = doFirstRun();
      }
      setDoTimer(true);
      setTimerDelays(foregroundDelay, backgroundDelay);
    }

    return startedOK;
  }

  /**
   * Prompts for a connection if the pane has none; the run itself goes to a background worker, so
   * this returns before it finishes.
   */
  private boolean doFirstRun() {
    if (getThis().getCon() == null) {
      getThis().setCon(getClient().getConnectionWithPrompting());
      if (getThis().getCon() == null) {
        return false;
      }
    }

    getThis().execute(getThis().getCon());
    repaint();
    return true;
  }

  /**
   * With doTimer cleared, setTimerDelays stops an existing timer and does not restart it.
   */
  public void stopRepeating() {
    setDoTimer(false);
    setTimerDelays(foregroundDelay, backgroundDelay);
  }

  /**
   * Stores both delays and picks the one for the pane's current foreground state. The timer is
   * created on the first call that has doTimer set and a positive delay for that state; afterwards
   * it is stopped and restarted with that delay. For example, foreground 5000 and background 0
   * leave the timer stopped once the pane moves to the background.
   */
  public synchronized void setTimerDelays(int fDelay, int bDelay) {
    foregroundDelay = fDelay;
    backgroundDelay = bDelay;
    if (timer == null) {
      if (isDoTimer()) {
        if (getClient().isForegroundTab(this) && (foregroundDelay > 0)) {
          timer = new javax.swing.Timer(foregroundDelay, new TimerHandler());
          timer.start();
        } else if (!getClient().isForegroundTab(this) && (getBackgroundDelay() > 0)) {
          timer = new javax.swing.Timer(getBackgroundDelay(), new TimerHandler());
          timer.start();
        }
      }
    } else {
      timer.stop();
      if (isDoTimer()) {
        if (getClient().isForegroundTab(this) && (foregroundDelay > 0)) {
          timer.setDelay(foregroundDelay);
          timer.restart();
        } else if (!getClient().isForegroundTab(this) && (bDelay > 0)) {
          timer.setDelay(backgroundDelay);
          timer.restart();
        }
      }
    }
  }

  public synchronized Connection getCon() {
    return con;
  }

  public synchronized void setCon(Connection con) {
    this.con = con;
  }

  public boolean isDoTimer() {
    return doTimer;
  }

  public void setDoTimer(boolean doTimer) {
    this.doTimer = doTimer;
  }

  public boolean isRefreshOnly() {
    return refreshOnly;
  }

  public void setRefreshOnly(boolean refreshOnly) {
    this.refreshOnly = refreshOnly;
  }

  /**
   * Re-applies the delays only when the foreground state actually changes.
   */
  public void moveToBackground() {
    if (isForegroundTab()) {
      setForegroundTab(false);
      setTimerDelays(foregroundDelay, backgroundDelay);
    }
  }

  public void moveToForeground() {
    if (!isForegroundTab()) {
      setForegroundTab(true);
      setTimerDelays(foregroundDelay, backgroundDelay);
    }
  }

  /**
   * When set, the next tick of a refreshOnly pane runs the whole script instead of only refreshing
   * charts; that run clears it.
   */
  public synchronized boolean isNeedFullRerun() {
    return needFullRerun;
  }

  public synchronized void setNeedFullRerun(boolean needFullRerun) {
    this.needFullRerun = needFullRerun;
  }

  /**
   * Runs on each timer tick, on the event thread. It prompts for a connection if there is none and
   * skips the tick if none is given. Otherwise it refreshes charts or starts a full run, and skips
   * a full run while an earlier one is still executing.
   */
  private class TimerHandler implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (getThis().getCon() == null) {
        getThis().setCon(getClient().getConnectionWithPrompting());
        if (getThis().getCon() == null) {
          return;
        }
      }

      if (isRefreshOnly() && !isNeedFullRerun()) {
        getThis().regenerate();
      } else if (!isExecuting()) {
        getThis().execute(getThis().getCon());
        setNeedFullRerun(false);
      }
      repaint();
    }
  }
}
