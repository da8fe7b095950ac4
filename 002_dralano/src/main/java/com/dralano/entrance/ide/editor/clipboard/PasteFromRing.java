/*
 * Lets the user choose any ring entry through the selector dialog and replaces the selection with
 * it; a cancelled dialog or an empty choice yields an empty string and leaves the pane unchanged.
 */
package com.dralano.entrance.ide.editor.clipboard;

import com.dralano.entrance.editor.EditorAction;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.ide.editor.EditorFactory;

import javax.swing.JEditorPane;

public class PasteFromRing extends EditorAction {
    private ClipBoardRing ring;
    private SharedSourceStyle style;
    private EditorFactory factory;

    public PasteFromRing(ClipBoardRing ring, EditorFactory factory, SharedSourceStyle style) {
        super("paste-from-ring");
        this.ring = ring;
        this.factory = factory;
        this.style = style;
    }

    public void perform(JEditorPane pane) {
        String content = ClipBoardRingSelector.show(pane, ring, factory, style);
        // The length check stops a cancelled dialog from deleting the current selection.
        if (content.length() > 0) {
            pane.replaceSelection(content);
        }
    }
}
