package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/** a class that represents a HTML file that's in a TreeNode.
 */
public class HTMLNode extends BrowserTreeNode {


	/** constructor.
	 * @param displayNameS the path of the file on the disk as a string.
	 */
	HTMLNode(String displayNameS) {
		super(displayNameS);
	}


	/** gets the icon used to show this node.
	 * This one returns null.
	 * @return the icon.
	 */
	@Override
    protected Icon getIcon() {
		// This node supplies no icon of its own.
		return null;
	}


	/** overridden to display a pop-up menu when the user right-clicks.
	 * @param event the trigering event.
	 */
	@Override
    protected void doPopup(MouseEvent event) {
		final HTMLNode thisNode = this;
        // A detached node shows no menu.
        if (parent == null) return;	// no parent

		JPopupMenu menu = new JPopupMenu();

		EntranceTree tree = getClient().getTreePanel().getTree();

		menu.add(new AbstractAction("Open \"" +toString() +"\" in window") {
			@Override
            public void actionPerformed(ActionEvent event) {
				try {
					// Failures to open are swallowed, and the menu item then does nothing.
					getClient().openHTMLPane(((HTMLNode)thisNode).file.toURL());
				}
				catch (Exception e) {}
			}
		});

		menu.add(new AbstractAction("Open in browser") {
			@Override
            public void actionPerformed(ActionEvent event) {
				try {
					// The browser is given the canonical file path rather than a URL.
					getClient().getOS().openInBrowser(((HTMLNode)thisNode).file.getCanonicalPath());
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(null,
						"Could not open \"" + thisNode.toString() + "\" in browser: " + e.getMessage(),
						"Open in browser", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		menu.addSeparator();

		menu.add(new AbstractAction("Copy path") {
			@Override
            public void actionPerformed(ActionEvent event) {
				// This copies the absolute path, which may differ from the canonical path used
				// above.
				Utilities.putStringOnClipboard(getFile().getAbsolutePath());
			}
		});

		menu.show(event.getComponent(), event.getX(), event.getY());
	}

	/** gets the URL.
	 * @return the URL of the file, or null if it can't be made.
	 */
	public URL getURL() {
		try {
			// Callers must handle null when the path cannot be turned into a URL.
			return getFile().toURL();
		}
		catch (Exception e) {
			return null;
		}
	}
}
