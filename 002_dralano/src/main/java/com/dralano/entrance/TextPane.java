package com.dralano.entrance;

import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
A TextPane is a place for doing text editing.  It has one tab, and is
housed in the main TabbedPane.
*/
public class TextPane extends EntrancePane {
	/**
	 * The editor is created at field initialization, so getEditor is non-null from construction.
	 */
	JEditorPane pane = new JEditorPane();
public TextPane(JavaClient client, String text) {
	super(client);

	setTabPlacement(SwingConstants.BOTTOM);

	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	pane.setText(text);
	panel.add(pane);

	// The editor sits in a vertical BoxLayout panel inside a scroll pane, on the single tab
	// "Text".
	add("Text", new JScrollPane(panel));
}
/**
Close the pane.  Does nothing here.
*/
public void close() {
}
/**
@return modified
*/
public boolean isModified() {
	return false;
}
/**
Write to a file.  Does nothing here.
@param out
*/
public void write(FileWriter out) {
}
/**
@return cuttable
*/
public boolean isCutable() {
	// No cut or copy support is reported. The edit commands below do nothing.
	return false;
}
/**
@return copyable
*/
public boolean isCopyable() {
	return false;
}
public void cut() {
}
public void copy() {
}
public void paste() {
}
public void selectAll() {
}
/**
@return null
*/
public JTextComponent getCurrentText() {
	return null;
}
/**
@return pane
*/
public JEditorPane getEditor() {
	return pane;
}
}
