/*
 * A tree node with no icon for a file shown as text. Its popup opens that file in a text pane or
 * copies the file's absolute path to the clipboard, and getURL turns the file into a URL.
 */
package com.dralano.entrance;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class TextNode extends BrowserTreeNode
{
	TextNode(String text)
	{

		super(text);
	}

	@Override
	protected Icon getIcon()
	{
		return null;
	}

	@Override
	protected void doPopup(MouseEvent evt)
	{
		JPopupMenu popup = new JPopupMenu();

		getClient().getTreePanel().getTree();

		popup.add(new AbstractAction("Open \"" + toString() + "\" in window")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Refers to the file field that the node inherits.
				getClient().openTextPane(file);
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction("Copy path")
		{
			public void actionPerformed(ActionEvent e)
			{
				String path = getFile().getAbsolutePath();
				Utilities.putStringOnClipboard(path);
			}
		});
		popup.show(evt.getComponent(), evt.getX(), evt.getY());
	}

	public URL getURL()
	{
		try
		{
			return getFile().toURL();
		}
		catch (Exception e)
		{
			// Any failure while building the URL, including a missing file, is turned into a null
			// result.
			return null;
		}
	}
}
