/*
 * A dialog panel with one labelled field that shows and reads a one-based line number, and
 * converts the dialog's outcome into a zero-based line index.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.editor.ui.SwingForm;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GotoLinePane extends JPanel {
    private JTextField lineNumber = new JTextField();

    public GotoLinePane() {
        Dimension minimumSize = this.lineNumber.getMinimumSize();
        // Only the width is forced, to 100; the field keeps its default minimum height.
        minimumSize.width = 100;
        this.lineNumber.setMinimumSize(minimumSize);

        SwingForm form = new SwingForm(this);
        form.addRow(form.row(this.lineNumber).withLabel("Line Number:", 'L'));
        form.build();
    }

    public void setLineNumber(int number) {
        this.lineNumber.setText(String.valueOf(number));
    }

    /**
     * Surrounding spaces are ignored, so " 12 " gives 12; any text that is not an integer gives
     * -1.
     */
    public int getLineNumber() {
        try {
            return Integer.parseInt(this.lineNumber.getText().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int show(JEditorPane editorPane, int currentLineIndex) {
        GotoLinePane pane = new GotoLinePane();
        pane.setLineNumber(currentLineIndex + 1);
        pane.lineNumber.selectAll();
        // Entering 12 returns 11, and cancelling returns -1. Invalid text gives -1 - 1 = -2, which
        // is still negative, so GotoLine ignores it the same way.
        return CommonDialog.show(editorPane, "Go To Line", pane) ? pane.getLineNumber() - 1 : -1;
    }

}
