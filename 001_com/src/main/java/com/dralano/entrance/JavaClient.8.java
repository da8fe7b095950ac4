package com.dralano.entrance;
import com.dralano.entrance.dialogs.ExpiredDlg2;
import com.dralano.entrance.dialogs.SqlExplorerDlg;
import com.dralano.entrance.dialogs.TryOrBuyDlg;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.Printing;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

public class JavaClient extends JFrame
	implements Serializable, MenuListener,  ChangeListener
	{

	private Persistence persistence = new Persistence(this);
	TreePanel treePanel;
	private JTabbedPane tabbedPane;
	private Color functionsColor = Color.red;
	private Color extensionsColor = Color.red;
	private Color resultsColor = Color.red;
	private EditorManager editorManager;
	private boolean didShowWarning = false;
	private boolean startMaximized = true;
	private boolean showWelcome = true;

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

	private JMenuItem animateMenuitem;

	private AnimationX animation = null; // will have non-null value if animation is running

	private Printing printing;

	private boolean trial = true;
	private String serialNumber2 = "####";

	private JPanel boxedPanel = null;

	private SqlExplorerDlg explorerDlg = null;

	private TextDisplayDlg textDisplayDlg = null;

	private TablePane previousTable = null;

	private JPopupMenu currentPopup = null;

	// Animation stuff
	public enum PreAnimationType { ALL, SQL, NO };

	private PreAnimationType preAnimation = PreAnimationType.SQL;

	private int delay = 2000;

	private boolean reverseAnimationOrder = false;
	private boolean loop = false;

	public void updateLeftStatus() {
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

	public static class AllFilesFilter extends FileFilter {

		public boolean accept(File f) {
			return true;
		}

		public String getDescription() {
			return "All Files";
		}
	}

	/**
	 * The look and feel is set before the frame is built so its components pick it up. A failure
	 * only shows a message, and startup continues.
	 */
	private static void createAndShowGUI(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e) {
				Utilities.showMessage(e.getClass().getName(), "Unable to set OS look and feel.", null);

			}

		JavaClient f = new JavaClient();

		f.pack();
		// The size is clamped to the screen only to compute the centered position; the frame
		// itself is not resized.
		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
			    Dimension frameSize = f.getSize();
			    if (frameSize.height > screenSize.height) {
			        frameSize.height = screenSize.height;
			    }
			    if (frameSize.width > screenSize.width) {
			        frameSize.width = screenSize.width;
			    }
			if (f.startMaximized)
			    f.setExtendedState(JavaClient.MAXIMIZED_BOTH);
			else			
				f.setLocation((screenSize.width - frameSize.width) / 2,
				    (screenSize.height - frameSize.height) / 2);
		// process arguments

		for (int i=0; i<args.length; i++) {

			// Prints the version and exits before the window is ever shown.
			if (args[i].equals("-v")) {
				System.out.println("\nEntrance Program Version " + getVersion());
				System.out.println("Copyright (c) 2007-2010 by Acme Data Works,  All Rights Reserved.");
				System.exit(0);
				}

			else if (args[i].equals("-m")) {
				f.startMaximized = true;
				}
				
			else if (args[i].charAt(0) != '-') {
				// Arguments without a leading '-' are treated as files. A csv or tsv suffix,
				// matched case-insensitively, opens the import dialog.
				String fPath = args[i];
				if (args[i] != null && (fPath.toLowerCase().endsWith("csv") || fPath.toLowerCase().endsWith("tsv"))) {
					// assume this is text file to import
					f.openImportDlgWithFile(fPath);
					}
				else if (args[i].indexOf(":::") != 0)
					f.openTablePath(args[i]);
				else {
					f.newQueryPane(new File(args[i]));
					}

				}

			else {
				// An unknown option is reported on stderr and skipped, and the remaining arguments
				// are still processed.
				System.err.println("Entrance:  Unrecognized command line option " + args[i]);
				}

			} // for

		// The welcome pane is added before setVisible, so it is in place on the first paint.
		if (f.showWelcome)
				f.welcomeHTMLPane();

		f.setVisible(true);

		}

	public static void startUp(final String[] args) {

		// Builds the whole GUI on the Swing event thread. args is final so the Runnable can
		// capture it.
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

	/**
	 * Only trial copies of the IDE edition are checked, and a valid stored serial skips both
	 * dialogs.
	 */
	private void tryOrBuyDialog() {
		if (trial && editorManager.isIdeEdition()) {
			final YMD finalDate = null;
			YMD expirationDate = new YMD("2010-6-1");
			// Shift the expiration date by 16 days
			expirationDate.add(new YMD(0, 0, 16));

			// Calendar months are zero-based, so the YMD month is reduced by one.
			Calendar xDate = new GregorianCalendar(expirationDate.getYear(), expirationDate.getMonth() - 1, expirationDate.getDay());
			Calendar now = Calendar.getInstance();
			long today = now.getTimeInMillis();
			// Milliseconds left until expiry. This goes negative once today is past it, and the
			// positive value is passed to the try-or-buy dialog.
			long deltat = xDate.getTimeInMillis() - today;

			if (!JavaClient.validSerial(serialNumber2)) {
				if(deltat < 0) { // past expiration date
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

	/**
	 * Accepts a serial only if every check below passes; any failure, including a non-numeric
	 * middle part, returns false instead of throwing. Character 8 picks the platform the serial is
	 * for.
	 */
	public static boolean validSerial(String serialNumberHidden) {
		// Guards charAt(8) and substring(2,8), so shorter strings are rejected before indexing.
		if (serialNumberHidden.length() < 11) return false;
		switch (serialNumberHidden.charAt(8)) {
			case 'a':
				// An 'a' serial is valid only on a platform that is neither Macintosh nor Windows.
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

		// The length must be exactly 11, so longer strings that carry a valid platform letter
		// still fail here.
		if (serialNumberHidden.length() != 11) return false;
		// The number is held in characters 2 to 7
		serialNumberHidden = serialNumberHidden.substring(2,8);
		long serialNumber = 0;
		try { serialNumber = Long.parseLong(serialNumberHidden); } catch (final Exception e) { return false; }

		// All six remainder checks must hold at once; the first mismatch rejects the serial.
		if (serialNumber % 2  != 1) 	return false;		// must be odd.
		if (serialNumber % 5  != 0) 	return false;		// must be divisible by 5.
		if (serialNumber % 3  != 0) 	return false;		// must be divisible by 3.
		if (serialNumber % 7  != 3) 	return false;
		if (serialNumber % 13 != 7)		return false;
		if (serialNumber % 17 != 0) 	return false;
		return true;
	}

	/**
	 * An invalid serial is ignored: the stored serial and the trial flag stay as they were, but
	 * the title is still refreshed.
	 */
	public void setSerial(final String serialNumber2) {
		if (validSerial(serialNumber2)) {
			this.serialNumber2 = serialNumber2;
			trial = false;
			}
		updateTitle();
		invalidate();
		}

	private JavaClient getClient() {
		return this;
	}

	public void updateEditorStyles() {

		// Only QueryPane tabs are collected, so other tab types are left out of the restyling.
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

	/**
	 * Returns the resource text with every line ending in "\n", including the last. On failure it
	 * shows an error and returns placeholder text, never null.
	 */
	public String readStringFromResource(String file) {


		URL url = getClass().getResource(file);

		InputStream in = null;

		// A missing resource gives a null URL, and the resulting exception is swallowed here, so
		// that case ends in the in == null branch.
		try {
			in = url.openStream();
		} catch (Exception e) {}
		if (in == null) {
			// unable to load resource.  return with message
			Utilities.showErrorMessage("Unable to load resource \"" + file + "\"", this);
			return "Resource not found";
			}
		// Decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		StringBuffer sb = new StringBuffer();

		try {
					String line;
		// Read from the stream
					while ((line = reader.readLine()) != null) {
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

	/**
	 * Side effect: a selected table pane is remembered as the previous table before it is
	 * returned. With no selection, the last remembered pane is returned, which may be null.
	 */
	public TablePane getPreviousTable() {
		// The previous working table
		final TablePane currentTable = getSelectedTablePane();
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

	/**
	 * The fallback call finds no selection either, so it returns the remembered table unchanged.
	 */
	public TablePane getTablePane() {
			final TablePane currentTable = getSelectedTablePane();
			if (currentTable == null) {
				return getPreviousTable();
				}
			else
				return currentTable;
			}

	public boolean firstTab() {
		if (tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(0);
		  	tabbedPane.repaint();
			return true;
		}
		return false;
	}

	/**
	 * Each tab navigation method returns true only when the selection moved. At either end, or
	 * with no tabs, it returns false.
	 */
	public boolean leftTab() {
		if (tabbedPane.getTabCount() > 0) {
			final int selectedIndex = tabbedPane.getSelectedIndex();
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


	/**
	 * Synchronized with stopAnimation and animationFinished so that at most one AnimationX runs.
	 * Returns false if one is already running.
	 */
	private synchronized boolean startAnimation() {
		if (animation != null) return false; // animation is already running
		animation = new AnimationX();
		animation.go(getClient());
		return true;
		}

	/**
	 * Always returns true, even when nothing was running.
	 */
	private synchronized boolean stopAnimation() {
		if (animation != null)  animation.stop();
		animation = null;
		return true;
		}

	// called after the animation has finished
	public synchronized void animationFinished() {
		// Clearing this lets startAnimation start a new run.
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
		// Null is never the foreground tab.
		if (pane == null) return false;  
		return pane.equals(getSelected());
	}

	public void explorerClosing() {
		explorerDlg = null;
	}

	 JavaClient getThis() {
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
		return currentPopup;
	}

	public void setCurrentPopup(final JPopupMenu currentPopup) {
		this.currentPopup = currentPopup;
	}

} // JavaClient
