package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/** a directory that's in a FolderNode.
 */
 class FileFolderNode extends DirectoryNode {
	 /** the display name of the folder (may be different from the real name - used "as is"). */
	 private String display = "Untitled";

	/** constructor.
	 * @param displayNameS the path of the folder on the disk as a string.
	 */
	FileFolderNode(String displayNameS) {
		super(displayNameS);
	}


	/** overridden to display a pop-up menu.
	 * @param event the triggering event.
	 */
	@Override
    protected void doPopup(MouseEvent event) {
		final FileFolderNode thisNode = this;
		// A node with no parent gets no menu.
		if (parent == null) {
			System.err.println("FileFolderNode.doPopup():  got null?");
			return;
		}

		JPopupMenu menu = constructPopup();

		menu.addSeparator();

		menu.add(new AbstractAction("Remove from tree") {
			@Override
            public void actionPerformed(ActionEvent a) {
				JavaClient client = getClient();
				// This only removes the node from the tree; the folder on disk is untouched.
				// updateUI makes the tree show the change.
				parent.remove(thisNode);
				client.treePanel.getTree().updateUI();
			}
		});

		menu.show(event.getComponent(), event.getX(), event.getY());
	}


	/** overridden to write this node to the cache (used to persist session).
	 * @param out the FileWriter object.
	 */
	@Override
    protected void write(FileWriter out) {
		try {
			out.write("  <folder>\n");
			// read() recovers each value with pullOut("value", ...), so the attribute names and
			// one-element-per-line layout must stay as written.
			out.write("    <path value=\"" +file.getAbsolutePath() +"\"/>\n");
			out.write("    <display value=\"" +display +"\"/>\n");
			out.write("  </folder>\n");
		}
		catch (Exception e) {
			Utilities.showExceptionMessage(e, getClient());
		}
	}
	
	
	/** overridden to read a node from the cache (used to persist session).
	 * @param in the BufferedReader object.
	 */
	@Override
    void read(BufferedReader in) {
		try {
			String line = "";
			// file starts as an empty path, so a block without a <path> line still leaves a
			// non-null file.
			file = new File("");
			while (true) {
				line = in.readLine();
				// If the stream ends before </folder>, whatever was read so far is kept.
				if (line == null) return;
				else if (line.indexOf("</folder>") != -1) {
					break;
				}
				else if (line.indexOf("<display") != -1) {
					display = Utilities.pullOut("value", line);
				}
				// This is a separate if rather than else-if, so a line carrying both tags sets
				// both values.
				if (line.indexOf("<path") != -1) {
					file = new File(Utilities.pullOut("value", line));
				}
			}
		}
		catch (Exception e) {
			Utilities.showExceptionMessage(e, getClient());
		}
	}
			

// ----------------- accessors ---------------------

	/** gets the display name of the folder (may be different from the real name).
	* @return the display name
	*/
	String getDisplay() {
		return display;
	}

	/** sets the display name of the folder (may be different from the real name).
	* @param display the string
	*/
	void setDisplay(String display) {
		this.display = display;
	}


// ---------- toString() -------------

    /** gets the string representation (returns the display name).
	 * @return the string.
	 */
	@Override
    public String toString() {
		return display;
	}
	
	
	/** gets the JavaClient.
	 * @return the JavaClient object.
	 */
	@Override
    protected JavaClient getClient() {
		// The client comes from the parent, so this needs a BrowserTreeNode parent. A detached
		// node throws.
		return ((BrowserTreeNode)getParent()).getClient();
	}
}
