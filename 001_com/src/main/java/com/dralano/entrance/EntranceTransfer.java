package com.dralano.entrance;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** transfers tables and files from the tree to other components.
* <BR>
* There is one data flavor for tables.
* This is an array of strings:<br>
* <ul>
* <li> table name,
* <li> database URL,
* <li> owner.
* <li> table type.
* </ul><BR>
* <BR>
* The other data flavor is the standard file list data flavor.<BR>
*/

public class EntranceTransfer implements Transferable,
ClipboardOwner {
	/** the tables flavor. */
	public final static DataFlavor entranceTablesFlavor = new DataFlavor(String[].class, "Entrance Tables");

	/** the debug flag. */
	final static private boolean debug = false;

	/** the ArrayList of IDs for the tables included in the selection. */
	private ArrayList<String[]> tableList = new ArrayList<String[]>(0);
	/** the ArrayList of file objects. */
	private ArrayList<File> fileList = new ArrayList<File>(0);
	/** the ArrayList of BrowserTreeNode objects. */
	private ArrayList<BrowserTreeNode> nodesList = new ArrayList<BrowserTreeNode>(0);
	
	/** adds an entry to the list of tables.
	 * @param name the name.
	 * @param db the database.
	 * @param owner the owner of the table (if any).
	 */
	public void addTable(String name, String db, String owner, TableNode node) {
		// Entries are read by position: 0 name, 1 database URL, 2 owner, 3 kind ("TABLE" or
		// "DATABASE").
		String[] entry = new String[4];
		entry[0] = name;
		entry[1] = db;
		entry[2] = owner;
		entry[3] = "TABLE";
		tableList.add(entry);
		// nodesList gets one node per add call, in call order, across tables, databases, files and
		// directories. Its indices therefore do not line up with tableList or fileList.
		nodesList.add(node);
	}

	/** adds an entry to the list of tables.
	 * @param name the name.
	 * @param db the database.
	 * @param node the DatabaseNode corresponding to the database.
	 */
	public void addDatabase(String name, String db, DatabaseNode node) {
		String[] entry = new String[4];
		entry[0] = name;
		entry[1] = db;
		// A database entry has no owner, so slot 2 holds an empty string.
		entry[2] = "";
		entry[3] = "DATABASE";
		tableList.add(entry);
		nodesList.add(node);
	}

	/** adds an entry to the list of files.
	 * @param file the File object.
	 * @param qn the QueryNode corresponding to the file.
	 */
	public void addFile(File file, QueryNode qn) {
		fileList.add(file);
		nodesList.add(qn);
	}

	/** adds an entry to the list of files.
	 * @param file the File object.
	 * @param qn the DirectoryNode corresponding to the directory.
	 */
	public void addDirectory(File file, DirectoryNode qn) {
		fileList.add(file);
		nodesList.add(qn);
	}

	// ---------------------------------------------------------------------

    /** gets an array of DataFlavor objects.
    * @return the array of DataFlavor objects.
    */
	@Override
    public DataFlavor[] getTransferDataFlavors() {
		// A flavor is offered only when its list is non-empty, tables first. A transfer with
		// nothing added offers no flavors.
		ArrayList<DataFlavor> list = new ArrayList<DataFlavor>(0);
		if (tableList.size() > 0) {
			list.add(EntranceTransfer.entranceTablesFlavor);
		}
		if (fileList.size() > 0) {
			list.add(DataFlavor.javaFileListFlavor);
		}

        return (DataFlavor[])list.toArray(new DataFlavor[0]);
	}

    /** checks if a DataFlavor is supported.
    * The list must not be empty to be supported.
    * @param flavor the data flavor.
    * @return true if supported, false if not.
    */
	@Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(EntranceTransfer.entranceTablesFlavor)) {
			return tableList.size() > 0;
		}
		else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			return fileList.size() > 0;
		}
		else {
			return false;
		}
	}

    /** gets the data as the specified object.
    * @param flavor the flavor of the data requested.
    * @return the array list
    * @exception java.awt.datatransfer.UnsupportedFlavorException
    * @exception java.io.IOException
    */
	@Override
    public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException {
		if (flavor.equals(EntranceTransfer.entranceTablesFlavor)) {
			// The list itself is returned, so later add calls change what a receiver already
			// holds. The file list is an ArrayList of File, which is the java.util.List that
			// javaFileListFlavor requires.
			return tableList;
		}
		else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			return fileList;
		}
		else throw new UnsupportedFlavorException(flavor);
	}

    /** lost ownership of the clipboard.
    * @param clip the clipboard
    * @param contents the data contained here
    */
	@Override
    public void lostOwnership(Clipboard clip, Transferable contents) {
	}
}
