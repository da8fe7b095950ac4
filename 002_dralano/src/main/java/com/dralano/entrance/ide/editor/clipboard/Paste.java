/*
 * Pastes the ring's top entry over the selection; getTopContent reads the system clipboard, so
 * text copied in other programs pastes too, and nothing happens when the clipboard holds no
 * string.
 */
package com.dralano.entrance.ide.editor.clipboard;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class Paste extends EditorAction {
    private ClipBoardRing clipBoardRing;

    public Paste(ClipBoardRing ring) {
        super("paste");
        this.clipBoardRing = ring;
    }

    public void perform(JEditorPane pane) {
        String content = clipBoardRing.getTopContent();
        if (content.length() > 0) {
            pane.replaceSelection(content);
        }
    }
}
