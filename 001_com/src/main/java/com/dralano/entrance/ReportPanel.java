/*
 * Shows one report's output in a read-only editor pane, as plain text in the report's font for
 * RAWTEXT and as HTML for every other output type. HTML output that is not RAWHTML is wrapped in
 * an html document, using either the report's own head or generated styles. Releasing the mouse as
 * a popup trigger, or with meta or control held, opens a menu to save, copy, set up pages or
 * print. Each menu action reaches the client through the query pane. Activated hyperlinks open in
 * the browser, and close() releases the report's statement and result set.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.SaveHTMLAndImagesDlg;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.EntranceBookMaker;
import com.dralano.entrance.printing.Printing;
import com.dralano.reports.Report;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;

public class ReportPanel
		extends JPanel
		implements HyperlinkListener {
	private static boolean debug = false;
	/**
	 * Source of the result set, output type and formatting used by the pane and by every menu
	 * action.
	 */
	protected Report report;
	/**
	 * Used only to reach the client, looked up afresh each time through getClient().
	 */
	protected QueryPane queryPane;

	public ReportPanel(QueryPane queryPane, Report report) {
		this.queryPane = queryPane;
		this.report = report;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JEditorPane resultPane = new JEditorPane();
		this.add(resultPane);
		boolean doWrap = false;
		// RAWTEXT gets plain text in the report's font. The HTML types are wrapped only when they
		// are not RAWHTML, so RAWHTML is shown exactly as generated.
		if (report.getOutputType() == Report.OutputType.RAWTEXT) {
			resultPane.setContentType("text/plain");
			resultPane.setFont(new Font(report.getFontFamily(), report.getFontStyle(), report.getFontSize()));
		} else {
			resultPane.setContentType("text/html");
			doWrap = (report.getOutputType() != Report.OutputType.RAWHTML);
		}
		resultPane.addHyperlinkListener(this);
		StringBuffer sb = new StringBuffer();
		if (doWrap && report.getOutputType() != Report.OutputType.RAWTEXT && report.getOutputType() != Report.OutputType.RAWHTML) {
			sb.append("<html>\n");
			// A head supplied by the report is inserted as is and no body tag is added here. The
			// closing body and html tags below are appended either way.
			if (report.getHTMLHead().length() > 0) {
				sb.append(report.getHTMLHead());
			} else {
				sb.append("<head>\n");
				sb.append(report.generateStylesHTML());
				sb.append("</head>\n");
				sb.append("<body>\n");
			}
		}
		// doWrap is passed through so generation matches whether a wrapper surrounds the text.
		sb.append(report.generateText(doWrap));
		if (doWrap && report.getOutputType() != Report.OutputType.RAWTEXT && report.getOutputType() != Report.OutputType.RAWHTML) {
			sb.append("</body>\n");
			sb.append("</html>\n");

		}
		resultPane.setText(sb.toString());
		// JEditorPane fires hyperlink events only when it is not editable, so this is also what
		// makes hyperlinkUpdate work.
		resultPane.setEditable(false);
		resultPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Meta and control are accepted besides the platform trigger so control-click also
				// opens the menu. A new popup is built on each release.
				if (e.isPopupTrigger() || e.isMetaDown() || e.isControlDown()) {
					constructControlClickPopup()
							.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}

	public void close() {
		if (report != null) {
			try {
				ResultSet rs = report.getRs();
				// Any exception is caught and logged, including one raised when the report has no
				// result set.
				Utilities.closeThem(null, rs.getStatement(), rs);
			} catch (Exception e) {
				System.err.println("ReportPanel.close():  Unable to close.");
			}
		}
	}

	public String generateStylesHTML() {
		return report.generateStylesHTML();
	}

	public String generateText(int doHTML) {
		return report.generateText(true);
	}

	private JPopupMenu constructControlClickPopup() {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new AbstractAction("Save results as HTML...") {
			public void actionPerformed(ActionEvent e) {
				new SaveHTMLAndImagesDlg(getClient()).setVisible(true);
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction("Save table as HTML...") {
			public void actionPerformed(ActionEvent e) {
				File f = selectFile("Save table as HTML");
				if (f != null) {
					// A name with no dot gets ".html" added, so "report" becomes
					// "<dir>/report.html", while "data.txt" is kept as is.
					if (f.getName().indexOf(".") == -1) {
						try {
							f = new File(f.getCanonicalPath() + ".html");
						} catch (IOException ex) {
							System.err.println(ex);
							return;
						}
					}
					// Existing files are written only after a yes in the overwrite prompt.
					if (!f.exists() || Utilities.showYesNoDialog(
							"File Exists",
							"File \"" + f.getName() + "\" exists.  Overwrite it?",
							getClient()).isYes()) {
						try {
							exportSimpleHTML(getReport().getRs(), f.getCanonicalPath());
						} catch (Exception ex) {
							System.err.println(ex);
						}
					}
				}
			}
		});
		popup.add(new AbstractAction("Save table as CSV...") {
			public void actionPerformed(ActionEvent actionEvent) {
				PanelUtils.exportCSV(getClient(), getReport().getRs(), getReport());
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction("Copy table") {
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsType(Report.OutputType.TEXT);
			}
		});
		popup.add(new AbstractAction("Copy table as HTML") {
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsType(Report.OutputType.HTML);
			}
		});
		popup.add(new AbstractAction("Copy table as tabbed") {
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsType(Report.OutputType.TABBED);
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction("Page setup...") {
			public void actionPerformed(ActionEvent e) {
				getClient().pageSetupAction();
			}
		});
		popup.add(new AbstractAction("Print...") {
			public void actionPerformed(ActionEvent e) {
				printThisReport();
			}
		});
		return popup;
	}

	/**
	 * The report's type and blank flag are switched for one unwrapped generation and then put
	 * back, so the report keeps its own settings. The restore happens only after generateText
	 * returns normally.
	 */
	private void copyToClipboardAsType(Report.OutputType rType) {
		Report.OutputType oldType = report.getType();
		boolean didBlank = report.getDoBlank();
		report.setType(rType);
		report.setDoBlank(false);
		Utilities.putStringOnClipboard(report.generateText(false));
		report.setType(oldType);
		report.setDoBlank(didBlank);
	}

	/**
	 * The client's OS object chooses between the AWT and Swing dialogs. Both start in the
	 * documents folder and return null on cancel.
	 */
	private File selectFile(String caption) {
		if (getClient().getOS().useAWTFileDialogs()) {
			// Use the AWT FileDialog
			FileDialog fd = new FileDialog(getClient(), caption, FileDialog.SAVE);
			fd.setDirectory(OS.getDocumentsFolder());
			fd.setVisible(true);
			String sFile = fd.getFile();
			// FileDialog.getFile() gives null when the user cancels.
			if (sFile == null) {
				return null;
			} else {
				return new File(fd.getDirectory(), sFile);
			}
		} else {
			// Use the Swing JFileChooser
			JFileChooser fc = new JFileChooser(OS.getDocumentsFolder());
			fc.setDialogTitle("Save");
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return true;
				}

				public String getDescription() {
					return "All Files";
				}
			});
			fc.setMultiSelectionEnabled(false); // Allow only one file
			if (fc.showSaveDialog(getClient()) == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				// On the Swing path an existing file must be confirmed here. Declining returns
				// null, as a cancel does.
				if (f.exists()) {
					if (!Utilities.showYesNoDialog(
							"Save",
							"Overwrite file \"" + f.getName() + "\"?",
							getClient()).isOk()) {
						return null;
					}
				}
				return f;
			} else {
				return null;
			}
		}
	}

	public void exportSimpleHTML(ResultSet rs, String fname) {
		StringBuffer buffer = new StringBuffer();
		// The file content is the report's HTML table, built into the buffer by the report itself.
		getReport().generateHTMLTable(buffer);
		Utilities.writeStringToFile(fname, buffer.toString());
	}

	private void printThisReport() {
		// Print the current result set
		final Printing printing = getClient().getPrinting();
		final PageFormat pageFormat = printing.getFormat();
		EntranceBookMaker pages = new EntranceBookMaker(pageFormat);
		// Uses the client's current page format, adds this panel with 0 as the second argument,
		// and hands the finished book to the client's printing.
		pages.addReportPanel(this, 0);
		printing.print(pages.finish());
	}

	private JavaClient getClient() {
		return queryPane.getClient();
	}

	public Report getReport() {
		return report;
	}

	// Opens activated links in the browser.
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		if (evt == null) return;
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Events without a URL, or with an empty one, are ignored.
			String url = (evt.getURL() == null) ? null : evt.getURL().toString();
			if (url != null && url.length() > 0) {
				getClient().getOS().openInBrowser(url);
			}
		}
	}
}
