/*
 * Copies the selection into the clipboard ring, and through it into the system clipboard. With no
 * selection it first selects the caret's whole line, and that line stays selected afterwards,
 * which Cut depends on.
 */
package com.dralano.entrance.ide.editor.clipboard;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;
import javax.swing.text.Element;

public class Copy extends EditorAction {
    private ClipBoardRing clipBoardRing;

    public Copy(ClipBoardRing clipBoardRing) {
        super("copy");
        this.clipBoardRing = clipBoardRing;
    }

    public void perform(JEditorPane pane) {
        String selected = pane.getSelectedText();
        if (selected == null || selected.length() == 0) {
            int currentPosition = pane.getCaretPosition();
            Element root = pane.getDocument().getDefaultRootElement();
            // Finds the line element that holds the caret, and its offsets become the new
            // selection.
            Element line = root.getElement(root.getElementIndex(currentPosition));

            pane.setSelectionStart(line.getStartOffset());
            pane.setSelectionEnd(line.getEndOffset());
            selected = pane.getSelectedText();
        }
        // Guards against an empty line or document, where nothing would be copied.
        if (selected != null && selected.length() > 0) {
            clipBoardRing.addContent(selected);
        }
    }
}
