/*
 * A tab placed at the bottom that shows a given string in a JEditorPane inside a scrolling panel.
 * It always reports itself as unmodified and not cut- or copy-able, its clipboard and save methods
 * do nothing, and it keeps the associated file for later lookup.
 */
package com.dralano.entrance;

import java.io.File;
import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public class TextPane extends EntrancePane
{
	JEditorPane pane = new JEditorPane();

	public TextPane(JavaClient client, String text)
	{
		super(client);

		setTabPlacement(JTabbedPane.BOTTOM);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		pane.setText(text);
		panel.add(pane);
		add("Text", new JScrollPane(panel));
	}

	public void close() {}

	public boolean isModified()
	{
		return false;
	}

	public void write(FileWriter writer) {}

	public boolean isCutable()
	{
		return false;
	}

	public boolean isCopyable()
	{
		return false;
	}

	public void cut() {}
	public void copy() {}
	public void paste() {}

	public void selectAll() {}

	public JTextComponent getCurrentText()
	{
		// There is no current text component to offer, so callers get null and must use getEditor
		// for the editor.
		return null;
	}

	public JEditorPane getEditor()
	{
		return pane;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public File getFile()
	{ return file; }
}
