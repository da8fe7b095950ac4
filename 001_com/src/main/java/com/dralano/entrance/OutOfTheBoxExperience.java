package com.dralano.entrance;

import com.dralano.entrance.os.OS;

import java.awt.Color;
import java.io.File;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.zip.ZipFileSystem;

/**
 * When we first run Entrance, we need to create a few directories, set up
 * some initial tree nodes, etc.  This does it.
 */
public class OutOfTheBoxExperience {

	private static final boolean debug = false;

	/**
	 * Runs only when the system directory can be newly created. If mkdir fails it shows an error
	 * and returns before any tree nodes, files or settings are set up.
	 */
	public static void setup(JavaClient javaClient) {

		// Create the system directory:
		File sysDir = JavaClient.getSysDir();
		// File.mkdir() also returns false when the directory already exists, so a run over an
		// existing system directory stops here.
		if (sysDir.mkdir()==false) {
			Utilities.showMessage("Error", "Could not create system directory \"" 
					+ JavaClient.getSysDir().getName() + "\".", null);
			return;
		}

		// Set the default folder for published files::
		if (OS.isMacintosh()) {
			javaClient.setPublishFolderName("/Library/WebServer/Documents");
		} else {
			javaClient.setPublishFolderName(System.getProperty("user.home"));
		}

		// Tree:
		HostNode localhost = new HostNode(javaClient.getTreePanel());
		localhost.setDisplayText("localhost");
		localhost.setHost("localhost");
		localhost.setDatabase("test");
		localhost.setUser("root");
		localhost.clearPassword();
		localhost.setRemember(true);
		localhost.setConnected(false);

		javaClient.getTreePanel().getRoot().add(localhost);

		String pathToLib = Utilities.getPathToLib();

		String dest;

		// Copy welcome stuff to directory:
		dest = sysDir + File.separator + "welcome.html";
		// The welcome archive is unzipped only when welcome.html is absent, so existing welcome
		// files are never merged over.
		if (!(new File(dest)).exists()) {
			unzipToDir(pathToLib + File.separator + "welcome.zip", "/welcome", sysDir, javaClient);
		}

		// Copy docs stuff:
		dest = sysDir + File.separator + "docs";
		if (!(new File(dest)).exists()) {
			unzipToDir(pathToLib + File.separator + "docs.zip", "/docs", sysDir, javaClient);
		}

		// Create the local "sql" directory if it is missing:
		File destDir = new File(JavaClient.getSysDir(), "sql");
		// The sql directory must exist before sqlNode is built on its path below.
		if (destDir.exists() == false) {
			destDir.mkdir();
		}

		// Copy samples:
		File dir = new File(sysDir + File.separator + "samples");
		if (!dir.exists()) {
			unzipToDir(pathToLib + File.separator + "samples.zip", "/samples", sysDir, javaClient);
		}

		// Add sql node:
		FileFolderNode sqlNode = new FileFolderNode(destDir.getAbsolutePath());
		sqlNode.setDisplay("sql");
		sqlNode.refresh();
		javaClient.getTreePanel().getRoot().add(sqlNode);

		// Samples node:
		FileFolderNode sn = new FileFolderNode(dir.getAbsolutePath());
		sn.setDisplay("samples");
		sn.refresh();
		javaClient.getTreePanel().getRoot().add(sn);

		// Create menus in system dir:
		createXMenu(javaClient);
		createHelpMenu(javaClient);
		javaClient.getEditorStyle().setFont(Utilities.parseFont("Monospaced,12,0"));
		javaClient.setBrowserString(javaClient.getOS().getDefaultBrowserString());

		// Highlight color for tree cells:
		EntranceCellRenderer.highlightColor = new Color(204,204,255);
	}

	/**
	 * Write xmenu.menu to the system directory.
	 */
	static void createXMenu(JavaClient javaClient) {

		// read string from resource:
		String string = javaClient.readStringFromResource("/files/xmenu.menu");
		// Written on every call, replacing any xmenu.menu already in the system directory.
		File file = new File(JavaClient.getSysDir(), "xmenu.menu");

		// write to disk:
		try {
			Utilities.writeStringToFile(file.getCanonicalPath(), string);
		} catch (Exception e) {
			System.err.println("Entrance:  error writing xmenu?");
		}
	}

	/**
	 * Write helpmenu.menu to the system directory.
	 */
	static void createHelpMenu(JavaClient javaClient) {

		// read string from resource:
		String string = javaClient.readStringFromResource("/files/helpmenu.menu");
		File file = new File(JavaClient.getSysDir(), "helpmenu.menu");

		// write to disk:
		try {
			Utilities.writeStringToFile(file.getCanonicalPath(), string);
		} catch (Exception e) {
			System.err.println("Entrance:  error writing helpmenu?");
		}
	}

	/**
	 * Merges the entries under prefix in the zip into dir. Any failure is only printed, so setup
	 * carries on without those files.
	 */
	private static void unzipToDir(String zipFileName, String prefix, File dir, JavaClient javaClient) {
		File zipFile = new File(zipFileName);
		try {
			TFileFactory tf = new TFileFactory(new ZipFileSystem(zipFile));
			TDirectory directory = TFileFactory.physicalDir(dir);
			TDirectory zipDirectory = tf.dir(prefix);
			zipDirectory.mergeTo(directory);
		} catch (Exception e) {
			System.err.println("Could not write welcome_files.  Running in debugger?");
		}
	}
}
