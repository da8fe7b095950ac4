/*
 * A tabbed pane whose first tab is an SQL script editor and whose later tabs hold report and chart
 * output. A run parses the editor document into script elements and executes each one on a JDBC
 * connection. It routes PLOT, REPORT, IMPORT and plain statements to chart panels, report panels
 * or a data load, and adds each panel to an output tab named by its page. Tabs not touched by a
 * run are removed at its end. The executing and stop flags are guarded by the pane's monitor, and
 * notifyAll lets waitToFinish block until a background run ends. A Swing Timer can repeat runs,
 * either as full reruns or as chart-only requeries, and the selected output tab can be exported to
 * HTML with PNG images or printed.
 */
package com.dralano.entrance;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.NopChart;
import com.dralano.charts.PlotScript;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OpenTableDlg;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.log.DesktopLog;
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
import com.dralano.reports.NopReport;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.io.OutputMode;

/**
 * Methods here treat tab index 0 as the SQL editor scroll pane added by init. They cast every
 * later tab to a JScrollPane whose view is a JPanel holding the output components.
 */
public class QueryPane extends EntrancePane {

	private static final boolean debug = false;

	protected Connection con = null;
	protected boolean batch = false;
	protected JEditorPane editor;

	protected boolean modified;
	protected boolean stop;
	protected boolean executing;
	protected Report currentReport = null;
	/**
	 * Titles of output tabs that were created or emptied during the current run. It is cleared at
	 * the start of each run and in close. After the run, any output tab whose title is missing
	 * from it is removed.
	 */
	protected Set tabsUpdatedSet = new HashSet();
	/**
	 * Delays are in milliseconds. A zero delay means no timer ticks while the pane is in that
	 * foreground or background state.
	 */
	protected boolean doTimer = false;
	protected int foregroundDelay = 3000;
	protected int backgroundDelay = 3000;
	protected Timer timer = null;
	/**
	 * When set, timer ticks only requery existing charts through regenerate, unless needFullRerun
	 * asks for one full execution.
	 */
	protected boolean refreshOnly;
	protected boolean needFullRerun = false;
	/**
	 * True only when the editor text begins with the generated PLOT header line, newline included.
	 * It is recomputed whenever the text is replaced and at the start of each run.
	 */
	protected boolean chartCanBeEdited = false;

	JSplitPane split = null;
	JPanel results = null;

	/**
	 * A single PlotScript is shared by every PLOT element. Its logging and default path are reset
	 * before each chart script is interpreted.
	 */
	PlotScript ps = new PlotScript();

	/**
	 * Zero foreground and background delays with doTimer false mean updateTimerDelays creates no
	 * timer here. The pane starts in refresh-only mode and is marked modified because its text has
	 * no file.
	 */
	public QueryPane(JavaClient client, String text) {
		super(client);
		setLogging(new DesktopLog());
		setFile(null);
		init();
		this.editor.setText(text);
		chartCanBeEdited = text.startsWith("-- <PLOT script automatically generated>\n");
		this.editor.requestFocusInWindow();
		modified = true;
		doTimer = false;
		setForegroundDelay(0);
		setBackgroundDelay(0);
		updateTimerDelays();	
		setRefreshOnly(true);
	
	}
	
	/**
	 * This constructor does not call setLogging, so it keeps whatever logging the superclass
	 * provides. The size check means an empty list gives chartCanBeEdited false instead of failing
	 * on get(0).
	 */
	QueryPane(JavaClient client, ArrayList<String> list	) {
		super(client);
		setFile(null);
		init();
		Utilities.loadArrayList(editor, list);
		chartCanBeEdited = list.size() > 0 && list.get(0).startsWith("-- <PLOT script automatically generated>\n");
		this.editor.requestFocusInWindow();
		modified = true;
	}
	
	/**
	 * The editor content comes from the file inside init, so the pane starts unmodified.
	 */
	QueryPane(JavaClient client, File file) {
		super(client);
		setFile(file);
		init();
		modified = false;
	}
	
	private void init() {
		// The editor is created before any listener is attached, and the SQL tab is added only
		// after the listeners are attached. The editor comes from the file when one is set,
		// otherwise it is a fresh editor of the SQL content type.
		setExecuting(false);
		setCurrentReport(new Report());

		setTabPlacement(JTabbedPane.BOTTOM);

		if (!OS.isMacintosh())
			setFont(getClient().getOS().getUIFont());

		if (getFile() != null) {
			editor = Utilities.loadFile(getClient().getEditorManager(), getFile());
		} else {
			editor = getClient().getEditorManager().createEditor(
							SqlEditorKit.CONTENT_TYPE);
		}
		
		// Each time the pane becomes visible, keyboard focus returns to the SQL editor.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				editor.requestFocusInWindow();
			}
		});

		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent mouseEvent) {
				// The popup is checked on release and also opens on meta or control clicks, so it
				// appears even where the platform's popup trigger fires on press.
				if (mouseEvent.isPopupTrigger() || mouseEvent.isMetaDown() || mouseEvent.isControlDown())
					constructPopupMenu().show(mouseEvent.getComponent(),
						mouseEvent.getX(), mouseEvent.getY());
			}
		};
		editor.addMouseListener(mouseAdapter);

		final DocumentListener dl = new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent event) {
				updateModified();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				updateModified();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				updateModified();
			}

			// Only the first edit after an unmodified state flips the flag and refreshes the
			// toolbar, so later keystrokes do not cause toolbar updates.
			private void updateModified() {
				if (!modified) {
					modified = true;
					getClient().updateToolbar();
				}
			}
		};
		editor.getDocument().addDocumentListener(dl);

		this.add("SQL", new JScrollPane(editor));

		// Editor styling is copied from the client's current editor style, so every query pane
		// looks the same.
		getClient().copyEditorSettings(editor, getClient().getEditorStyle());
	}
	
	/**
	 * The menu is rebuilt on each click, and each action delegates to the client or opens a
	 * dialog.
	 */
	private JPopupMenu constructPopupMenu() {
		final JPopupMenu menu = new JPopupMenu();

		menu.add(new AbstractAction("Lookup syntax") {
			@Override
			public void actionPerformed(ActionEvent e) {
				new GetSyntaxX().go(getClient());
			}
		});

		menu.add(new AbstractAction("Open table...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				OpenTableDlg td = new OpenTableDlg(getClient());
				td.setVisible(true);
			}
		});
		menu.addSeparator();

		menu.add(new AbstractAction("Page setup...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				getClient().pageSetupAction();
			}
		});
		menu.add(new AbstractAction("Print...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				getClient().printAction();
			}
		});
		menu.addSeparator();

		menu.add(new AbstractAction("Save query") {
			@Override
			public void actionPerformed(ActionEvent e) {
				getClient().saveAction();
			}
		});
		menu.add(new AbstractAction("Save query as...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				getClient().saveQueryAsAction();
			}
		});

		return menu;
	}

	/**
	 * Gives inner and anonymous classes a direct reference to this pane.
	 */
	private QueryPane getThis() {
		return this;
	}
	
	@Override
	public void close() {
		int tabCount;
		if (timer != null)
			timer.stop();
		tabsUpdatedSet.clear();
		tabCount = getTabCount();
		for (int i = 1; i < tabCount; ++i) {
			// Relies on every tab after index 0 being a JScrollPane over a JPanel.
			JPanel jp = (JPanel)( (JScrollPane)getComponentAt(i) ).getViewport().getView();
			closeQueryOutputTab(jp);
		}
		try {
			Utilities.closeThem(getCon(), null, null);
			setCon(null);
		} catch (Exception e) {
			Utilities.showExceptionMessage(e, getClient());
		}
		getClient().getHistory().removePane(this);
	}
	
	public JEditorPane getSqlPane() { return this.editor; }
	
	JPanel getResultsPanel(int tabNumber)
	{
		// Uses the container's child at the given index, and returns null when that child is null.
		JScrollPane scrollPanel = (JScrollPane)getComponent(tabNumber);
		if (scrollPanel != null)
			return (JPanel)scrollPanel.getViewport().getView();
		return null;
	}
	
	public JEditorPane getSqlEditor() {
		// When no editor exists, a new unattached JEditorPane is used. getSqlString then reads
		// empty text, and setSqlString writes to a pane that is not shown.
		JEditorPane ed = getSqlPane();
		if (ed == null) {
			ed = new JEditorPane();
		}
		return ed;
	}
	
	public String getSqlString()
	{
		return getSqlEditor().getText();
	}
	
	public void setSqlString(String str)
	{
		getSqlEditor().setText(str);
		// Replacing the text is what re-evaluates whether the script is an editable generated
		// chart.
		chartCanBeEdited = str.startsWith("-- <PLOT script automatically generated>\n");
	}

	public boolean save() {
		return saveQuery();
	}

	/**
	 * if the query has never been saved (from a "new query" perhaps), call saveQueryAs(), otherwise
	 * overwrite existing query file.
	 */
	public boolean saveQuery() {
		FileWriter fw = null;
		// The editor is taken from the viewport of tab 0, the SQL tab.
		JViewport jvp = ((JScrollPane)this.getComponent(0)).getViewport();
		JEditorPane he = null;
		try {
			he = (JEditorPane)jvp.getView();
			// With no file, or a directory as the file, saving goes through saveQueryAs. That
			// method sets a real file and calls back into saveQuery, which then takes the write
			// branch.
			if (getFile() == null || getFile().isDirectory()) {
				boolean ok = saveQueryAs("") != null;
				modified = !ok;
				return ok;
			} else {
				fw = new FileWriter(getFile());
				// JEditorPane.write stores the document text through the editor kit, then modified
				// is cleared and focus returns to the editor.
				he.write(fw);
				fw.close();
				modified = false;
				he.requestFocusInWindow();
				return true;
			}
		} catch (Exception e) {
			Utilities.showExceptionMessage(e, getClient());
			return false;
		} finally {
			// The writer may already have been closed in the try block. A second close has no
			// effect on a FileWriter, and any IOException from it is ignored.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void saveResultsAsHTML(File file)
	{
		saveResultsAsHTML(file, false, -1, -1);
	}
	
	public void saveResultsAsIPhoneHTML(File file)
	{
		// Fixed 320 by 356 pixel images for the phone-sized page. The plain export passes -1 for
		// both sizes.
		saveResultsAsHTML(file, true, 320, 356);	
	}
	
	public void saveResultsAsHTML(File file, boolean isIPhone, int xWidth, int yHeight)
	{
		// Index 0 is the SQL tab, so an output tab must be selected before exporting.
		int ind = getSelectedIndex();
		if (ind < 1) {
			
			Utilities.showMessage("", "Please select an output tab first.", client);
			return;
		}
		try {
			// The cotta writer is opened in OVERWRITE mode, so an existing file is replaced. The
			// inner finally closes it even when writing fails.
			BufferedWriter w = TFileFactory.file(file).io().bufferedWriter(OutputMode.OVERWRITE);
			try {
			boolean hasBody;
			//hasBody is set to false if the first element of the page is a raw report.
			hasBody = saveHTMLHeadFromTab(w, ind, isIPhone);
			// A raw first report supplies its own markup, so the query comment, the body tags and
			// the closing html tag are all left out.
			if (hasBody) {
				if (this.file != null)
					w.write("<!-- Query File:  \"" + this.file.getCanonicalPath() + "\" -->\n");
				w.write("<!-- Output Tab \"" + getTitleAt(ind)  + "\"  -->\n");
				w.write("<body>\n");
			}
			saveHTMLBodyFromTab(w, file, ind, isIPhone, xWidth, yHeight);
			if (hasBody) {
				w.write("</body>\n");
				w.write("</html>\n");
			}
			} finally {
				w.close();
			}
		}
        catch(IOException e) {
        	Utilities.showErrorMessage("Unable to write \"" + file.getName()
					+ "\".  Change permissions?", client);
        }
	}
	private void writeIPhoneStyleAndMeta(BufferedWriter w) throws IOException {
		// Sets a zero body margin and a fixed 320-pixel viewport that the user cannot scale.
		w.write("<style type=\"text/css\" media=\"screen\">body {\nmargin: 0;\n}\n</style><meta name=\"viewport\" content=\"width=320; initial-scale=1.0; maximum-scale=1.0;\n     user-scalable=0;\"> \n");		
	}
		/**
		 * save everything up to the end of the <HEAD> section.
		 * @return false if the first element of the tab is a raw report
		 */
	public boolean saveHTMLHeadFromTab(BufferedWriter w, int ind, boolean isIPhone) throws IOException
	{
		// Every chart page's HTML title is this literal text.
		String title = "TITLE";
		JPanel jp = getOutputPanel(ind);
		/*
		 * To make sure we don't print the same style twice.
		 */
		HashSet styleSet = new HashSet();
		// Counter for generated report ids. For example, two reports without ids on one tab become
		// p1 and p2, with styles scoped to #p1 and #p2.
		int idUniquifier = 1;
		boolean rawFound = false;
		if (jp != null) {
			int count = jp.getComponentCount();
			boolean firstLoop = true;
			ReportPanel rp;
			boolean createdHead = true;
			// Only the first ReportPanel or ChartPanel decides how the page starts. Components of
			// other types leave firstLoop set.
			for (int i = 0; i < count; ++i) {
				Component comp = jp.getComponent(i);
				if (comp instanceof ReportPanel) {
					rp = (ReportPanel)comp;
					Report r = rp.getReport();
					if (firstLoop) {
						if (r.isRaw())
							rawFound = true;
						else
							w.write("<html>\n");
						// A report's own HTML head is written verbatim. createdHead then becomes
						// false, so no styles or closing head tag are added for that page.
						if (r.getHTMLHead().length() > 0)  {
							w.write("\n");
							w.write(r.getHTMLHead());
							w.write("\n");
							createdHead = false;
						} else if (!r.isRaw()) {
							w.write("<head>\n");
							if (isIPhone) {
								writeIPhoneStyleAndMeta(w);							
							}

							createdHead = true;
						} else
							createdHead = false;
					}
					
					String styleK;
					if (r.getId().length() == 0) {
						// setId changes the report itself. On a later export the id is no longer
						// empty, so the report's stored style is used instead of generated styles.
						r.setId("p" + Integer.toString(idUniquifier++));
						styleK = r.generateStylesHTML("#" + r.getId());
					} else
						styleK = r.getStyle();

					// The set keeps identical style blocks from being written twice into the same
					// head.
					if (createdHead && styleK.length() > 0 && !styleSet.contains(styleK)) {
						styleSet.add(styleK);
						w.write(styleK);
						w.write("\n");
					}
					// The first report also supplies body-level styles, unless it already carries
					// a style of its own.
					if (createdHead && firstLoop) {
						if (r.getStyle().length() == 0)
							w.write(r.generateStylesHTML("body"));
						w.write("\n");
					}
					firstLoop = false;
				} else if (comp instanceof ChartPanel) {
					if (firstLoop) {
						w.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \n");
						w.write("   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
						w.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
						w.write("<head>\n");
						if (isIPhone) {
							writeIPhoneStyleAndMeta(w);
						}
						w.write("<title>" + title + "</title>\n");
						firstLoop = false;
					}
				}
			}
			// Closes the head only when this method opened it.
			if (createdHead)
				w.write("</head>\n");
		}
		// Reports whether the caller should add the body tags.
		return !rawFound;
	}
	

	
	/**
	 * write everything between <BODY>  </BODY> tags
	 */
	public void saveHTMLBodyFromTab(BufferedWriter w,File file, int ind, boolean isIPhone, int xWidth, int yHeight) throws IOException
	{
		JPanel jp = getOutputPanel(ind);
		if (jp != null) {
			int count = jp.getComponentCount();
			ReportPanel rp;
			

			for (int i = 0; i < count; ++i) {
				Component comp = jp.getComponent(i);
				if (comp instanceof ReportPanel) {
					rp = (ReportPanel)comp;
					// Each report panel emits its own HTML for this tab index.
					String body = rp.generateText(ind);
					w.write(body);
				} else if (comp instanceof ChartPanel) {
					ChartPanel gp = (ChartPanel)comp;
					// Images are named by tab and component index. For example, exporting
					// /x/out.html with a chart at component 3 of tab 2 writes
					// /x/out_files/img_2_3.png and references out_files/img_2_3.png.
					String imgFileName = "img_" + Integer.toString(ind) + "_" + Integer.toString(i) + ".png";
					String baseName = Utilities.zapExtension(file.getName()) + "_files";
					File fileDir = new File(file.getParent() +  File.separator + baseName);
					if (!fileDir.exists()) {
						boolean made = fileDir.mkdir();

						// If the image directory cannot be made, or a file of that name exists
						// that is not a directory, a message is shown and the rest of the body is
						// not written.
						if (!made) {
							Utilities.showMessage("Error", "Could not make directory \"" + fileDir.getName() + "\".", getClient());
							return;
						}
					}	
					else if (!fileDir.isDirectory()) {
						Utilities.showMessage("Cannot Export HTML",
							"File " + baseName + " exists, but it is not a directory.", getClient());
						return;
					}
					gp.saveAsPNG(new File(fileDir, imgFileName), isIPhone, xWidth, yHeight);
					w.write("             <img src=\"" + fileDir.getName() + "/" + imgFileName + "\"/>\n");
					
				}
			}
		}
	}
	
	public void saveIPhoneIMGLines(BufferedWriter w,File file, int ind, boolean isIPhone) throws IOException
	{
		// Images are always rendered at 320 by 356 pixels.
		int xWidth = 320;
		int yHeight = 356;
		JPanel jp = getOutputPanel(ind);
		if (jp != null) {
			int count = jp.getComponentCount();
			ReportPanel rp;
			for (int i = 0; i < count; ++i) {
				Component comp = jp.getComponent(i);
				if (comp instanceof ReportPanel) {
					rp = (ReportPanel)comp;
					String body = rp.generateText(ind);

					// Report text is emitted as a JavaScript statement appending to a variable
					// named buf.
					w.write("buf += " + body + " ;\n");
				} else if (comp instanceof ChartPanel) {
					String frontBaseName;
					ChartPanel gp = (ChartPanel)comp;
					frontBaseName = "img_" + Integer.toString(ind) + "_" + Integer.toString(i);
					String baseName = Utilities.zapExtension(file.getName()) + "_files";
					File fileDir = new File(file.getParent() +  File.separator + baseName);
					if (!fileDir.exists()) {
						boolean made = fileDir.mkdir();

						if (!made) {
							Utilities.showMessage("Error", "Could not make directory \"" + fileDir.getName() + "\".", null);
							return;
						}
					}	
					else if (!fileDir.isDirectory()) {
						Utilities.showMessage("Cannot Export HTML",
								"File " + baseName + " exists, but it is not a directory.", getClient());
						return;
					}
					// Each chart is saved as img_<tab>_<index>P.png with the phone flag set,
					// whatever isIPhone says.
					File imgFile = new File(fileDir, frontBaseName + "P" + ".png");
					gp.saveAsPNG(imgFile, true, xWidth, yHeight);
					// With isIPhone the line is a plain img tag. Otherwise it is a JavaScript line
					// that builds the image name with a variable named suf.
					if (isIPhone)
						w.write("<img src=\"" + fileDir.getName() + File.separator + frontBaseName + "P.png\">\n");
					else
						w.write("buf += \"<img src=\\\"" + fileDir.getName() + File.separator + frontBaseName + "\" + suf + \".png\\\">\";\n");
	
					
				}
			}
		}
	}

	public String saveQueryAs(String prefix)
	{
		// The dialog starts at the prefix path; getFile() is replaced only once a file is chosen.
		DirectoryNode node = getClient().getTreePanel().getCurrentDirectoryNode();
		File queryFile;
		if (node != null) 
			queryFile = new File(node.getFile(), prefix);
		else
			queryFile = new File(prefix);
		
		FileDialog gdlg;
		JFileChooser jfc;
		File file = null;
		if (getClient().getOS().useAWTFileDialogs()) {
			gdlg = new FileDialog(getClient(), "Save Query", FileDialog.SAVE);
			gdlg.setDirectory(queryFile.getParent());
			gdlg.setVisible(true);
			String fname = gdlg.getFile();
			if (fname == null)
				return null;
			String path = gdlg.getDirectory();
			fname = path + fname;
			// The check ignores case. For example, "report" becomes "report.sql", while "a.SQL"
			// and "notes." stay unchanged.
			if (!fname.toLowerCase().endsWith(".") && !fname.toLowerCase().endsWith(".sql"))
				fname += ".sql";
			file = new File(fname);
		} else {
			jfc = new JFileChooser(queryFile);
			jfc.setDialogTitle("Save query as");
			// The filter accepts every file, so no extension is added in this branch.
			jfc.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) { return true; }
				@Override
				public String getDescription() { return "All Files"; }
			});
			jfc.setMultiSelectionEnabled(false);
			if (queryFile.isDirectory()) {
				jfc.setCurrentDirectory(queryFile);
			} else
				jfc.setSelectedFile(queryFile);
			int ix = jfc.showSaveDialog(this);
			if (ix != JFileChooser.APPROVE_OPTION) // Clicked "cancel"
				return null;
			file = jfc.getSelectedFile();
			// Only this branch asks before overwriting an existing file.
			if (file.exists() && !Utilities.showYesNoDialog("Save Query", "Overwrite file \"" + file.getName() + "\"?",
					getClient()).isOk())
				return null;
		}
		
		setFile(file);

		if (!saveQuery())
			return null;

		// The pane is marked unmodified only after saveQuery() succeeds.
		modified = false;
		getClient().treePanel.refreshFiles();
				
		// Returns the saved name without its extension. null means the dialog was cancelled,
		// overwriting was declined or the save failed.
		return Utilities.zapExtension(getFile().getName());
	}
	
	/**
	 * The stop flag is checked between script elements and after each PLOT query. Clearing
	 * executing wakes any thread in waitToFinish even before the worker finishes.
	 */
	public synchronized void stop() {
		if (isRepeating())
			stopRepeating();
		setStop(true);
		if (getCurrentReport() != null)
			getCurrentReport().stop();
		setExecuting(false);
	}
	
	/**
	 * notifyAll wakes threads waiting on this pane's monitor.
	 */
	public synchronized void setStop(boolean f) { this.stop = f; notifyAll(); }
	
	public synchronized boolean isStopped() { return this.stop; }
	
	private String getQuery() {
		// Reads the SQL editor through tab 0. countLines uses this text to map offsets to lines.
		final JEditorPane jep = (JEditorPane)((JScrollPane)getComponentAt(0)).getViewport().getView();
		return jep.getText();
	}
	
	/**
	 * The lock is held only while the background worker is being started.
	 */
	public synchronized void execute(Connection con)
	{
		this.batch = false;
		executeFB(con, true);
	}
	
	/**
	 * Runs on the calling thread and always returns true. Not synchronized: the run waits on the
	 * event thread, which takes this pane's lock when tabs change.
	 */
	public boolean executeAndWait(Connection con)
	{
		this.batch = false;
		executeFB(con, false);
		return true;
	}
	
	public synchronized void executeBatch(Connection con)
	{
		// Batch mode sends script validation errors to the log instead of a dialog.
		this.batch = true;
		executeFB(con, true);
	}

	/**
	 * executing is set before the worker starts, so waitToFinish() sees the run even if it is
	 * called right after this returns.
	 */
	private boolean executeFB(Connection con, boolean async) {
		// A null connection returns false without changing the executing or stop flags.
		if (con == null) {
			System.err.println("QueryPane.execute(): 'con' is null?");
			return false;
		} 
		
		setExecuting(true);
		setStop(false);

		if (async) {
			// The run itself is off the event thread. finished() then runs on the event thread to
			// clear the status, update the client state and refresh the tree. The asynchronous
			// path returns true whatever the run's outcome.
			new SwingWorker2() {
				@Override
				public Integer construct() {
					executeForTextAndGraphics(con);
					setExecuting(false);
					return 0;
				}

				@Override
				public void finished() {
	                getClient().setRightStatus("");
					getClient().stateChanged(null);
					getClient().getTreePanel().refreshTree();
				}
			}.start();
		} else {
			boolean res = executeForTextAndGraphics(con);
			setExecuting(false);
			return res;
		}
		return true;
	}
	
	public JPanel getCurrentOutputPanel() {
		// Returns null when the SQL tab is selected or no tab is selected.
		int i = getSelectedIndex();
		if (i <= 0)
			return null;
		return getOutputPanel(i);
		
	}
	
	public JPanel getOutputPanel(String name)
	{
		int i = Utilities.getIndexForTabName(this, name);
		if (i == -1)
			return null;
		return this.getOutputPanel(i);
	}
	private JPanel getOutputPanel(int i) {
		JPanel jp = (JPanel)( (JScrollPane)getComponentAt(i) ).getViewport().getView();
		return jp;
	}
	private boolean executeForTextAndGraphics(Connection con) {
		// The previous connection is kept so that, if this run uses a different one, the old one
		// is closed once the run's tabs are settled.
		Connection saveCon = getCon();
		setCon(con);
		ResultSet rs;

		StringBuffer query = new StringBuffer();
		Report rs1;
		// Document offset of the SQL currently running. logSqlException uses it to turn driver
		// line numbers into editor lines.
		int errPos = 0;
		try {
			tabsUpdatedSet.clear();
			chartCanBeEdited = getEditor().getText().startsWith("-- <PLOT script automatically generated>\n");
			ScriptParser parser = new ScriptParser((SourceDocument) getEditor().getDocument());
			// bitmap file of the last "SEND TO TEMPORARY" plot
			String savePlotText = "";
			Script script = parser.parse();
			for (ScriptElement e : script.children()) {
				if (isStopped())
					break;
				// Each element gets its own statement. Statements whose result sets go to a chart
				// or report stay open, because those panels, and regenerate through
				// rs.getStatement(), keep using them.
				Statement smt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				
				ScriptValidationResult res = e.validate();
				
				if (res.hasError()) {
					// A line of -1 means the validator found no position, so a generic message is
					// logged instead of showing a dialog.
					if (res.getLine() == -1) {
						getLogging().error("Sorry, unable to parse this.  (Missing SELECT?)");
						showLoggedErrors();
					} else 
						showScriptError(res.getErrorMessage(), res.getLine());
					Utilities.closeThem(null, smt, null);

					// Any failure stops the repeat timer so it does not keep rerunning a broken
					// script.
					if (timer != null) {
						timer.stop();
					}
					return false;
				}
				
				errPos = script.buffer().indexFromPos(e.start());
				TFile tempFile = null;
				String sql;
				if (e.type() == Type.PLOT) {
					// "PLOT " followed by a command
					CommandSelect cs = (CommandSelect)e;
					if (cs.select() == null) {
						getLogging().error("\"PLOT\" must be followed by \"SELECT\".");
						Utilities.closeThem(null, smt, null);
						if (timer != null) {
							timer.stop();
						}
						showLoggedErrors();
						return false;
					}
					// commandPos is the document offset of the plot command, given to the
					// ChartPanel. errPos moves to the SELECT so SQL errors point there.
					int commandPos = script.buffer().indexFromPos(cs.command().start());
					errPos = script.buffer().indexFromPos(cs.select().start());
					String plotS = Utilities.replaceUserDefines(smt, script.text(cs.command()));
					
					smt.execute(script.text(cs.select()));
					if (isStopped()) { // check again
						Utilities.closeThem(null, smt, null);
						continue;
					}
					ResultSet gr = smt.getResultSet();
					String actual = script.text(cs.select());
					
					if (gr != null) { // then build plot 
						ps.setLogging(getLogging());
						// Relative paths in the chart script are resolved against the query file's
						// directory.
						ps.setDefaultPath(new File(this.file == null ? "" : this.file.getCanonicalPath()).getParent());
						Chart c = ps.interpretChartScript(plotS);
						if (c.useTemporaryBitmapForPage()) {
							// When no temporary file was produced earlier in the script, an error
							// is logged but the chart is still built.
							if (savePlotText.length() > 0)
								c.setPageBitmapFileName(savePlotText);
							else
								getLogging().error("Missing SEND TO TEMPORARY file.");
							savePlotText = "";
						}
						// A NopChart from interpretation ends the run and shows the logged errors.
						if (c instanceof NopChart)
						{
							Utilities.closeThem(null, smt, null);
							if (timer != null) {
								timer.stop();
							}
							showLoggedErrors();
							return false;
						}
						ResultSetData data = new ResultSetData(gr);
						c.setData(data);
						// Charts sent to a file or to temporary storage are sized from the pane
						// and rendered with -1 sizes. No panel is added for them.
						if (c.getSendToFileName().length() > 0 || c.isSendToTemp()) {
							this.fitChartToPane(c);
							c.performSendTo(-1, -1);
							if (c.isSendToTemp()) {
								savePlotText = c.getSendToFileName(); 
							}
						} else
						{
							// invokeAndWait keeps the worker from moving to the next element until
							// the chart panel is in its tab. Drawing stays off while the chart and
							// panel are sized.
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									c.setDoDraw(false);
									ChartPanel gp = new ChartPanel(QueryPane.this, commandPos);
									gp.setChart(c);
									gp.setQuery(actual);
									gp.setPlotScript(plotS);
									addResizeListener(gp, QueryPane.this);
									if (c.getPageName().length() == 0)
										c.setPageName("Results");
									addOutputTabIfNotExists(c.getPageName(), c.getBackgroundColor());
									getOutputPanel(c.getPageName()).add(gp);
									fitChartToPane(c);
									gp.fitToPane(QueryPane.this);
									c.setDoDraw(true);
									gp.repaint();
								}
							});
						}
					} else {
						Utilities.closeThem(null, smt, null);
					}
					continue;
				} 
				else if (e.type() == Type.REPORT) {
					//"REPORT" followed by a command
					CommandSelect cs = (CommandSelect)e;
					if (cs.select() == null) {
						getLogging().error("\"REPORT\" must be followed by \"SELECT\".");
						Utilities.closeThem(null, smt, null);
						if (timer != null) {
							timer.stop();
						}
						showLoggedErrors();
						return false;
					}
					
					sql = script.text(cs.select());
					errPos = script.buffer().indexFromPos(cs.select().start());
					// Both a NopReport and a null result abort the run. Only the null case logs
					// its own message.
					rs1 = ReportScript.createReportFromScript(script.text(cs.command()));
					if (rs1 instanceof NopReport) {
						Utilities.closeThem(null, smt, null);
						showLoggedErrors();
						return false;
					} else if (rs1 == null) {
						getLogging().error("[Entrance] Bad report type.");
						Utilities.closeThem(null, smt, null);
						showLoggedErrors();
						return false;					
					}
					if (rs1.getPageName().equals("")) {
						rs1.setPageName("Results");
						rs1.getPageName();
					}
				} else if (e.type() == Type.IMPORT) {
					// The imported data text is written to a temporary file and loaded with the
					// element's command text appended after the path.
					TFile otherFile = TFileFactory.physicalFile(File.createTempFile("entrance_import", "txt"));
					ImportElement ie = (ImportElement)e;
					String saveFile = script.text(ie.command());
					// Save file from script.
					otherFile.save(script.text(ie.data()));
					// Backslashes are doubled for the SQL string literal. For example,
					// C:\tmp\a.txt becomes 'C:\\tmp\\a.txt'.
					String loadSql = "LOAD DATA INFILE '" + otherFile.path().replace("\\", "\\\\") + "' " + saveFile + ";";
					try {
						smt.execute(loadSql);
					} finally {
						otherFile.delete();
					}
					Utilities.closeThem(null, smt, null);
					continue;
				} else { // SELECT without REPORT
					// A plain statement gets a default report built from a fixed script and runs
					// its whole element text.
					rs1 = ReportScript.createReportFromScript("report text");
					sql = script.text(e);
				}
				try {
					smt.execute(sql);
				} catch (SQLException e3) {
					// Errors raised by execute are positioned at the start of the executed SQL,
					// which for a REPORT is its SELECT.
					Utilities.closeThem(null, smt, null);
					logSqlException(e3, errPos);
					if (timer != null) {
						timer.stop();
					}
					showLoggedErrors();
					return false;
				}
				finally {
					if (tempFile != null) {					
						tempFile.delete();
					}
				}
				rs = smt.getResultSet();
					if (rs != null) {
						query.setLength(0);
						// The Runnable reads getCurrentReport when it runs. Because invokeAndWait
						// blocks, it sees the report set here.
						setCurrentReport(rs1);
						rs1.setRS(rs);
						
						addOutputTabIfNotExists(getCurrentReport().getPageName(), getCurrentReport().getBackgroundColor());
						final QueryPane QP = this;
						Runnable run = new Runnable() {
							@Override
							public void run() {
								ReportPanel rp1 = new ReportPanel(QP, getCurrentReport());
								getOutputPanel(getCurrentReport().getPageName()).add(rp1);
							}
						};
						SwingUtilities.invokeAndWait(run);
					} else {
						Utilities.closeThem(null, smt, null);
					}
			} // end for through elements
				// This runs even after a stop breaks the loop, so output tabs the run did not
				// reach are removed too.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Goes from the last tab down to index 1, so removing a tab does not shift
						// the tabs still to be checked.
						for (int i = getTabCount() - 1; i > 0; --i) {
							if (!tabsUpdatedSet.contains(getTitleAt(i))) {
								Component comp = getComponentAt(i);
								closeQueryOutputTab((JPanel)((JScrollPane)comp).getViewport().getView());
								remove(comp);
							}
						}
						int count = getTabCount();
						for (int i = 1; i < count; ++i)
							getComponentAt(i).setEnabled(true);
						if (count > 1)
						{
							// Selecting the last tab is deferred again so it happens after the
							// removals and enabling above have been laid out.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setSelectedIndex(getTabCount() - 1);
									( (JScrollPane)getComponentAt(getTabCount() - 1) ).getHorizontalScrollBar().setValue(0);
								}
							});
						}
						if (saveCon != getThis().getCon()) {
							Utilities.closeThem(saveCon, null, null);
						}			
					}
				});

		} catch(final SQLException e) {
			if (timer != null) {
				timer.stop();
			}
			// errPos holds whatever SQL position was last recorded, so the error is mapped to that
			// statement.
			logSqlException(e, errPos);
				showLoggedErrors();
				return false;
		} catch (Exception e2) {
			if (timer != null) {
				timer.stop();
			}
			getLogging().error(e2.getClass().getName() + " - " 
					+ (e2.getMessage() != null ? e2.getMessage() : ""));
			
			showLoggedErrors();
			return false;
		}
		// Non-error messages, such as chart script notes, are shown even after a successful run.
		showLoggedErrors();
		return true;
	}

	/**
	 * The SQL tab's size stands in for the output area, since all tabs share one size.
	 */
	private void fitChartToPane(Chart chart) {
		if (chart == null)
			return;
		if (chart.isPageToFit()) {
			Component pane = this.getComponentAt( 0);
			chart.setPageX(0);
			chart.setPageY(0);
			// Margins of 10 and 20 pixels are removed before the fraction is applied. For example,
			// a 810 by 620 pane gives width 800 and h 600. HALF then gives 300, TWOTHIRDS gives
			// 400 and THREEFOURTHS gives 450.
			chart.setPageWidth(pane.getWidth() - 10);
			int h = pane.getHeight() - 20;
			
			switch (chart.getPageFraction())
			{
				case HALF:
					h /= 2;
					break;
				case THIRD:
					h /= 3;
					break;
				case FOURTH:
					h /= 4;
					break;
				case EIGHTH:
					h /= 8;
					break;
				case TWOTHIRDS:
					// Multiplying before dividing keeps the integer result as exact as possible.
					h = 2 * h / 3;
					break;
				case THREEFOURTHS:
					h = 3 * h / 4;
					break;
				default:
					break;
			}
				chart.setPageHeight(h);
		}
	}
	
	private void addResizeListener(final ChartPanel gpanel, final QueryPane thisPane)
	{
		// The listener is attached later on the event thread, and each resize refit is deferred
		// again. Rubber banding is cancelled first so a stale selection does not survive the new
		// size.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ComponentAdapter listener = new ComponentAdapter() {
					@Override
					public void componentResized(ComponentEvent e) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								gpanel.setRubberBanding(false);
								fitChartToPane(gpanel.getChart());
								gpanel.fitToPane(thisPane);
							}
						});
					}
				};
				gpanel.addComponentListener(listener);
			}
		});
	}
	
	public synchronized void setBatch(boolean batch) { this.batch = batch; }
	private synchronized boolean isBatch() { return this.batch; }
	private void gotoLine(int line) {
        getClient().getEditorManager().actions().gotoLine(getEditor(), line);
	}

	/**
	 * In interactive mode the caret moves to the error before the modal dialog opens. In batch
	 * mode the message is only logged.
	 */
	private void showScriptError(String message, int position) {
		if (!isBatch()) {
			MessageDlg2 dlg2 = new MessageDlg2(getClient());
			dlg2.setTitle("Script Error");
			dlg2.setMessage(message);
			gotoLine(position);
			dlg2.setVisible(true);
		} else {
			getLogging().error(message);
			showLoggedErrors();
		}
	}
	
	private void logSqlException(SQLException sqle, int position) {		
		String msg = sqle.getMessage();	
		if (msg == null || msg.length() == 0)
			msg = sqle.toString();
		int lineNumber;
		int pos = msg.indexOf("at line ");
		if (pos != -1) {
			pos += 8;
			int endOfRow = msg.indexOf(" ", pos);
			if (endOfRow == -1) {
				lineNumber = Integer.parseInt(msg.substring(pos)) + countLines(position) - 1;
				msg = msg.substring(0, pos) + Integer.toString(lineNumber);
			} else {
				lineNumber = Integer.parseInt(
						msg.substring(pos,  endOfRow)) + countLines(position) - 1;
				msg = msg.substring(0, pos) + Integer.toString(lineNumber) +
					msg.substring(endOfRow);
			}
			
		} else
			lineNumber = countLines(position);
		// Condense text message
		if (msg.indexOf("SQL syntax;") != -1) {
			int pos2 = msg.indexOf("'");
			if (pos2 != -1) {
				msg = msg.substring(pos2);
			}
			getLogging().error("SQL error near \"" + Utilities.shorten(msg, 20) + "\"");

		} else {
			getLogging().error("SQL error:  " + msg);
		}
        if (lineNumber >= 1) {
        	gotoLine(lineNumber - 1);
        }
	}
	
	private void showLoggedErrors() {
		// Deferred to the event thread. The log is cleared after display so the same messages are
		// not shown again. The tab is red when any error was logged.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String s = getLogging().getText();
		        if (s.length() > 0) {
		        	if (getLogging().hadError())
		        		showLoggedMessages(" Errors ", s, Color.RED);
		        	else
		        		showLoggedMessages(" Messages ", s, Color.BLACK);
		        	getLogging().clear();
		        }    
			}
		});
	}
	
	private void showLoggedMessages(String title, String messages, Color color) {
		// The tab is emptied once per run by addOutputTab2. Later calls in the same run add
		// another pane to it, and the tab is then selected.
		addOutputTabIfNotExists(title, Color.WHITE);
		JEditorPane p = new JEditorPane();
		p.setText(messages);
		getOutputPanel(title).add(p);
		int ind = Utilities.getIndexForTabName(this, title);
		this.setForegroundAt(ind, color);
        this.setSelectedIndex(ind);
	}
	
	private int countLines(int position)
	{
		String str = getQuery();
		int ret = 1;
		for(int i = 0; i < position; i++) {
			if(str.charAt(i) == '\n')
			    ret++;
		}
		return ret;
	}

	public Chart getFirstChart()
	{
		int ind = getSelectedIndex();
		// Returns a chart only when the first component of the selected output tab is a
		// ChartPanel.
		if (ind < 1)
			return null;
		JPanel jp = getOutputPanel(ind);
		if (jp == null || jp.getComponentCount() == 0)
			return null;
		Component component = jp.getComponent(0);
		if (!(component instanceof ChartPanel))
			return null;
		ChartPanel chartPanel = (ChartPanel)component;
		return chartPanel.getChart();
	}
	
	public JPanel [] getPanelComponents()
	{
		
		int ind = getSelectedIndex();
		if (ind <= 0)
			return new JPanel [0];
		ArrayList al = new ArrayList();
		JPanel jp = getOutputPanel(ind);
		if (jp == null)
			return new JPanel [0];
		int count = jp.getComponentCount();
		for (int i = 0; i < count; ++i)
		{
			Component comp = jp.getComponent(i);
			// Only JPanel children are returned, so the message JEditorPanes added by
			// showLoggedMessages are left out.
			if (comp instanceof JPanel) {
				al.add((JPanel)comp);
			}
		}
		return (JPanel [])al.toArray(new JPanel [al.size()]);
	}
	private void closeQueryOutputTab(JPanel jp) {
		if (jp != null) {
			// Walks from the last child down so removal does not shift the remaining indices.
			// Chart and report panels are closed after they are removed, and the tab itself stays.
			for (int k = jp.getComponentCount() - 1; k >= 0; --k) {
				Component comp = jp.getComponent(k);
				jp.remove(comp);
				if (comp instanceof ChartPanel)	{
					((ChartPanel)comp).close();
				} else if (comp instanceof ReportPanel) {
					((ReportPanel)comp).close();
				}
			}  
		}
	}
	public String getCurrentTabName() {
		String ret;
		int ind;
		ind = this.getSelectedIndex();
		if(ind > -1)
			ret = this.getTitleAt(ind);
		else
			ret = "(none)";	
		return ret;
	}
	
	@Override
	public JEditorPane getCurrentText() {
		// Editing actions apply only while the SQL tab is selected. Otherwise cut, copy and paste
		// receive null.
		final int index = this.indexOfTab("SQL");
		if(this.getSelectedIndex() == index)
			return getSqlPane(); 
		return null;
	}
	
	@Override
	public boolean isCutable() {
		return isCopyable();
	}
	
	@Override
	public boolean isCopyable() {
		final JTextComponent c = getCurrentText();
		if(c != null) {
			final int one = c.getSelectionStart();
			final int two = c.getSelectionEnd();
			// A selection counts only when it is non-empty.
			return (two > 0) && (one != two);
		}
		return false;
	}
	
	@Override
	public void cut() {
        getClient().getEditorManager().actions().cut().perform(getCurrentText());
	}
	
	@Override
	public void copy() {
	    getClient().getEditorManager().actions().copy().perform(getCurrentText());
	}
	
	@Override
	public void paste() {
        getClient().getEditorManager().actions().paste().perform(getCurrentText());
	}

	public void pasteRing() {
        getClient().getEditorManager().actions().pasteFromRing().perform(getCurrentText());
	}

	public TokenType getTokenType(int pos) {
	    return getClient().getEditorManager().getTokenType(getCurrentText(), pos);
	}

	public boolean chartCanBeEdited() {
		return chartCanBeEdited; // Set whenever query string is replaced
	}
	
	@Override
	public boolean isModified() { return modified; }
	
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public synchronized void setExecuting(boolean executing)
	{
		this.executing = executing;
		notifyAll();
	}
	public synchronized boolean isExecuting() { return executing; }
	
	
	/**
	 * Waits on this pane's monitor, which setExecuting and setStop wake with notifyAll. An
	 * interrupt is printed and ends the wait early.
	 */
	public synchronized void waitToFinish() {
		while(isExecuting())
		{
			try {
				wait();
			} catch (Exception e) {
				System.err.println(e);
				break;
			}
		}
	}
	
	/*
	 * If we are on SQL page, then print it.
	 * Else, print the panels of the selected output tab.
	 */
	
	public void printCurrentTab()
	{
		int ind = this.getSelectedIndex();
		if (ind == 0) {
			printSQLTab();
		} else
			printResultsTab(ind);
	}
	
	private void printSQLTab()
	{
		Printing p = getClient().getPrinting();
		PageFormat pf = p.getFormat();
		EntranceBookMaker ftpbm = new EntranceBookMaker(pf);
		ftpbm.addEditorText(getSqlPane(), 0);
		p.print(ftpbm.finish());
		
	}

	private void printResultsTab(int ind)
	{
		Printing p = getClient().getPrinting();
		PageFormat pf = p.getFormat();
		EntranceBookMaker ftpbm = new EntranceBookMaker(pf);
		// Charts and reports go into the printed book in their tab order.
		for (JPanel jp : getPanelComponents()) {
			if (jp instanceof ChartPanel)
			{
				ChartPanel cp = (ChartPanel)jp;
				ftpbm.addChartPanel(cp, 0);
			} else if (jp instanceof ReportPanel) {
				ReportPanel rp = (ReportPanel)jp;
				ftpbm.addReportPanel(rp, 0);
			}
		}
		p.print(ftpbm.finish());
		
	}
	
	@Override
	public JEditorPane getEditor()
	{
		return this.editor;
	}

	public Report getReport()
	{
		return getCurrentReport();
	}

	private void addOutputTabIfNotExists(final String pageName, final Color back) {
		// Worker threads hop to the event thread and wait, so the tab exists before any panel is
		// added to it.
		if(SwingUtilities.isEventDispatchThread()) {
			addOutputTab2(pageName, back);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						addOutputTab2(pageName, back);
					}
				});
			} catch (InterruptedException e) {
				Utilities.showExceptionMessage(e, getClient());
			} catch (InvocationTargetException e) {
				Utilities.showExceptionMessage(e, getClient());
			}
		}
	}
	
	private void addOutputTab2(final String pageName, final Color back)
	{
		// A new tab is created and recorded. An existing tab not yet touched this run is emptied
		// and recorded. One already touched is left alone, so two REPORTs with page "Sales" both
		// land in the same "Sales" tab.
		int ind = Utilities.getIndexForTabName(this.getThis(), pageName);
		if (ind == -1) {
			addOutputTab(pageName, back);
			tabsUpdatedSet.add(pageName);
		} else if (!tabsUpdatedSet.contains(pageName))
		{
			JPanel jd = (JPanel)((JScrollPane)getComponentAt(ind)).getViewport().getView();
			closeQueryOutputTab(jd);
			tabsUpdatedSet.add(pageName);
		}
	}
	
	private void addOutputTab(String pageName, Color background)
	{
		// An empty name becomes "Results". The new panel is stacked vertically, and results always
		// points at the most recently created panel.
		if (pageName.length() == 0)
			pageName = "Results";
		final JPanel rc = new JPanel();
		
		rc.setBackground(background);
		rc.setLayout(new BoxLayout(rc, BoxLayout.Y_AXIS));
	
		JScrollPane scrollPane = new JScrollPane(rc);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		add(pageName, scrollPane);
		results = rc;
	}
	
	/**
	 * Re-executes each chart's stored query on the statement of its old result set and keeps the
	 * chart object. A NopChart is shown while the result set is swapped. On an SQL error the old
	 * chart is put back, the error is shown and the timer stops.
	 */
	public void regenerate()
	{
		for (JPanel panel : this.getPanelComponents()) {
			if (panel instanceof ChartPanel) { 
				ChartPanel chartPanel = (ChartPanel)panel;
				Chart c = chartPanel.getChart();
				// The NopChart stands in so the panel does not draw from the result set while it
				// is being closed and replaced.
				chartPanel.setChart(new NopChart());
				ResultSetData data = (ResultSetData)c.getData();
				ResultSet rs = data.getResultSet();
				
				try {
					Statement smt = rs.getStatement();
					// The old result set is closed before its statement runs the query again.
					Utilities.closeThem(null, 	null, rs);
					data.setResultSet(smt.executeQuery(chartPanel.getQuery()));
					c.reCalcNeeded();
					chartPanel.setChart(c);
					chartPanel.repaint();
					
				} catch (SQLException e) { 
					System.err.println(e); 
					chartPanel.setChart(c);
					if (timer != null) {
						timer.stop();
					}
					getLogging().error("SQL error:  " + e.getMessage());
					showLoggedErrors();
				}
			} 
		}
	}
	
	protected Report getCurrentReport() {
		return currentReport;
	}

	protected void setCurrentReport(Report currentReport) {
		this.currentReport = currentReport;
	}

	/**
	 * Runs on the event thread via the Swing Timer. It prompts for a connection when none is set.
	 * Refresh-only panes just re-query charts unless a full rerun was requested, and that request
	 * is cleared after starting the run. A full run is not started while the previous one is still
	 * executing.
	 */
	private class TimerHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// When no connection is set, the user is prompted. If none is given, the tick does
			// nothing.
			if (getThis().getCon() == null) {
				getThis().setCon(getClient().getConnectionWithPrompting());
				if (getThis().getCon() == null) {
					return;
				}
			}
			if (isRefreshOnly() && !isNeedFullRerun())
				getThis().regenerate();
			else if (!isExecuting()) {
				getThis().execute(getThis().getCon());
				setNeedFullRerun(false);
			}
			getThis().repaint();
		}
		
	}
	
	public synchronized void startTimer() {
		// Both methods do nothing until updateTimerDelays has created a timer.
		if (timer != null)
			timer.start();
	}
	
	public synchronized void stopTimer() {
		if (timer != null)
			timer.stop();
	}
	
	public synchronized void setForegroundDelay(int delay) {
		foregroundDelay = delay;
	}
	
	public synchronized int getForegroundDelay() {
		return foregroundDelay;
	}
	
	public synchronized void setBackgroundDelay(int delay) {
		backgroundDelay = delay;
	}
	
	public synchronized int getBackgroundDelay() {
		return backgroundDelay;
	}
	
	public boolean startRepeating() {
		boolean ok = true;
		// Repeating starts only if some delay is non-zero. A refresh-only pane first runs in full
		// so there are charts to requery, and it returns false only if no connection could be
		// obtained.
		if (getForegroundDelay() != 0 || getBackgroundDelay() != 0) {
			if (isRefreshOnly())
				ok = doFirstRun();
			setDoTimer(true);
			updateTimerDelays();
		}
		return ok;
	}
	
	private boolean doFirstRun() {
		// FIRST RUN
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
	
	public void stopRepeating() {
		// With doTimer cleared, updateTimerDelays stops the timer and does not restart it.
		setDoTimer(false);
		updateTimerDelays();
	}

	public boolean isRepeating() {
		return doTimer;
	}
	
	public void panLeft()
	{
		// Each pan method applies to every ChartPanel on the selected output tab.
		for (JPanel panel : getPanelComponents()) {
			if (panel instanceof ChartPanel) {
				ChartPanel chartPanel = (ChartPanel)panel;
				chartPanel.panLeft();
			}
		}
	}
	
	public void panRight()
	{
		for (JPanel panel : getPanelComponents()) { 
			if (panel instanceof ChartPanel) {
				ChartPanel chartPanel = (ChartPanel)panel;
				chartPanel.panRight();
			}
		}
	}
	
	public void panDown()
	{
		for (JPanel panel : getPanelComponents()) {
			if (panel instanceof ChartPanel) {
				ChartPanel chartPanel = (ChartPanel)panel;
				chartPanel.panDown();
			}
		}
	}
	
	public void panUp()
	{
		for (JPanel panel : getPanelComponents()) {
			if (panel instanceof ChartPanel) {
				ChartPanel chartPanel = (ChartPanel)panel;
				chartPanel.panUp();
			}
		}
	}
	
	public synchronized void setTimerDelays(int foregroundDelay, int backgroundDelay) {
		setForegroundDelay(foregroundDelay);
		setBackgroundDelay(backgroundDelay);
		updateTimerDelays();
	}
	
	public synchronized void updateTimerDelays() {		
			// The timer is created lazily on first need, using the delay for the pane's current
			// foreground or background state. Later calls stop it and restart it only if the delay
			// for the current state is positive. For example, with a foreground delay of 3000 and
			// a background delay of 0, the pane ticks every 3 seconds in front and stops once
			// moved to the back.
			if (timer == null) {
					if (isDoTimer()) {
						if (getClient().isForegroundTab(this) && foregroundDelay > 0) {
							timer = new Timer(foregroundDelay, new TimerHandler());
							timer.start();
						} else if (!getClient().isForegroundTab(this) && getBackgroundDelay() > 0) {
							timer = new Timer(getBackgroundDelay(), new TimerHandler());
							timer.start();
						}
				}
			} else {
				timer.stop();
				if (isDoTimer()) {
					if (getClient().isForegroundTab(this) && foregroundDelay > 0) {
						timer.setDelay(foregroundDelay);
						timer.restart();
					} else if (!getClient().isForegroundTab(this) && backgroundDelay > 0) {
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

	public synchronized boolean isRefreshOnly() {
		return refreshOnly;
	}

	public synchronized void setRefreshOnly(boolean refreshOnly) {
		this.refreshOnly = refreshOnly;
	}
	
	
	@Override
	public void moveToBackground() {
		// Timer delays are recomputed only when the state actually changes.
		if (isForegroundTab()) {
			setForegroundTab(false);
			updateTimerDelays();
		}
	}
	
	@Override
	public void moveToForeground() {
		if (!isForegroundTab()) {
			setForegroundTab(true);
			updateTimerDelays();
		}
	}

	public synchronized boolean isNeedFullRerun() {
		return needFullRerun;
	}

	public synchronized void setNeedFullRerun(boolean needFullRerun) {
		this.needFullRerun = needFullRerun;
	}

}
