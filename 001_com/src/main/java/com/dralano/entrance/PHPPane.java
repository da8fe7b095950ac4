/*
 * Gives a PHP script a two-tab editor: tab 0 holds the script editor and tab 1 holds a results
 * panel. runScript copies the editor text into a temporary file through saveScript, runs the `php`
 * command on that file, and adds the command's combined output to a text area in the results tab.
 * It then enables and selects the results tab. Both runScript and saveScript find their components
 * by tab index, so the order in which init adds the tabs must not change.
 */
package com.dralano.entrance;

import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.os.OS;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * An editor pane for PHP scripts.  It's a TabbedPane with two components.
 * The first is an editor pane.  The second is a box that uses BoxLayout.
 */
public class PHPPane extends EntrancePane implements ScriptRunner {

	private boolean debug = false;
	private JEditorPane editor;
	/**
	 * Goes to true on the first key release after the pane is created, and the toolbar is
	 * refreshed at that moment; nothing here sets it back to false.
	 */
	private boolean modified;
	private File file;
	
	/**
	 * Builds an untitled pane with a new, empty editor, because init receives a null file.
	 */
	PHPPane(JavaClient javaClient, ArrayList buffers) {
		super(javaClient);

		// We ignore buffers
		
		init(null);
	}

	PHPPane(JavaClient client, File file) {
		super(client);
		init(file);
	}
	
	private void init(File file) {
		
		// Must run before getFile() is checked below, since that check decides whether the editor
		// is loaded from disk or created empty.
		setFile(file);
		setTabPlacement(JTabbedPane.BOTTOM);
		
		if (!OS.isMacintosh()) {
			setFont(getClient().getOS().getUIFont());
		}
		
		if (getFile() != null) {
			editor = Utilities.loadFile(getClient().getEditorManager(), getFile());
		} else {
			// With no file, the new editor uses the SQL editor kit's content type, not a
			// PHP-specific one.
			editor = getClient().getEditorManager().createEditor(SqlEditorKit.CONTENT_TYPE);
		}
		
		// Listen for popup:
		MouseAdapter m = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent mouseEvent) {
				// Besides the platform popup trigger, a release with meta or control held also
				// opens the menu, so a Ctrl-click or a right button reported as meta still shows
				// it.
				if (mouseEvent.isPopupTrigger() || mouseEvent.isMetaDown() || mouseEvent.isControlDown()) {
					JPopupMenu pop = new JPopupMenu();
					pop.add(new AbstractAction("Page setup...") {
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							getClient().pageSetupAction();
						}
					});
					pop.add(new AbstractAction("Print...") {
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							getClient().printAction();
						}
					});
					pop.addSeparator();
					pop.add(new AbstractAction("Save query") {
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							getClient().saveAction();
						}
					});
					pop.add(new AbstractAction("Save query as...") {
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							getClient().saveQueryAsAction();
						}
					});
					pop.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
				}
			}
		};
		editor.addMouseListener(m);
		
		// Listener for key changes.
		editor.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
			}
			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}
			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// The guard lets only the first edit call updateToolbar; later key releases do
				// nothing.
				if (false == modified) {
					modified = true;
					getClient().updateToolbar();
				}
			}
		});

		// Tab index 0; saveScript reads the editor back from this scroll pane's viewport.
		add("PHP", new JScrollPane(editor));
		getClient().copyEditorSettings(editor, getClient().getEditorStyle());
		
		// Add second pane:
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		add("Results", new JScrollPane(p));
		// The results tab (index 1) stays disabled until a run finishes and enables it.
		setEnabledAt(1, false);
	}

	@Override
	public boolean isRunning() {
		return false;
	}
	
	/** 
	 * Do this when we have something to run:
	 * <ul>
	 * <li>save current query to a file.
	 * <li>execute PHP
	 * <li>load screen with results
	 * </ul>
	 */
	@Override
	public void runScript() {
		
		if (debug)
			System.out.println("Run, php, run");

		BufferedReader reader = null;
		File tempFile = null;
		
		// Get results pane:
		JScrollPane jsp = (JScrollPane) getComponentAt(1);
		JViewport vp = jsp.getViewport();
		JPanel resultsPanel = (JPanel) vp.getView();
		// Clears output left by an earlier run, so each run shows only its own output.
		resultsPanel.removeAll();
		
		// Create output text area:
		JTextArea output = new JTextArea();
		getClient().copyEditorSettings(output, getClient().getEditorStyle());
		resultsPanel.add(output);
		
		try {
			// Create temp file:
			tempFile = File.createTempFile("entrance", "php");
			
			// Save to it:
			if (!saveScript(tempFile))
				return;

			// Execute:
			ProcessBuilder builder = new ProcessBuilder("php", tempFile.getAbsolutePath());
			// stderr is merged into stdout, so PHP errors show up in the output area in order, and
			// a single reader drains the whole process.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			InputStream inStream = process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inStream));

			try {
				// readLine() strips line endings, so add them back.
				
				String line;
				// Loops until the process closes its output stream.
				while ((line = reader.readLine()) != null) {
					output.append(line + "\n");
				}
			} catch (IOException ioex) {
				System.err.println(ioex);
			}

		} catch (Exception ex) {
			Utilities.showMessage("Entrance Error", ex.toString(), getClient());
		} finally {
			// The finally block runs on every exit path, including the early return when saving
			// fails, so the reader is closed and the temp file removed each time.
			Utilities.closeIt(reader);
			if (tempFile != null)
				tempFile.delete();
		}
		// Deferred to the event thread. It is skipped when saveScript fails, and in that case the
		// results panel has already been cleared.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setEnabledAt(1, true);
				setSelectedIndex(1);
			}
		});

		
	}

	/**
	 * Writes the editor's text into the given file and returns true. On any exception it shows the
	 * error and returns false. The editor is read from tab 0's view, not from the field.
	 */
	public boolean saveScript(File id) {
		JScrollPane jsp = (JScrollPane) getComponent(0);
		JViewport vp = jsp.getViewport();
		JEditorPane editor = null;
		try {
			editor = (JEditorPane) vp.getView();
			FileWriter fw = new FileWriter(id);
			try {
				editor.write(fw);
			} finally {
				// Closes the writer even if write throws, and the exception still reaches the
				// catch below.
				fw.close();
			}
			// Puts keyboard focus back on the editor after the write.
			editor.requestFocusInWindow();
			return true;
		} catch (Exception e) {
			Utilities.exceptionMsg(getClient(), e);
		}
		return false;
	}

	public void startPrinting(PageFormat pageFormat) {
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		return 0;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}
}
