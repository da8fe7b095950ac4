/*
 * An editor action that reads the caret's line, asks for a target through GotoLinePane, and jumps
 * there only when a non-negative zero-based index comes back.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class GotoLine extends EditorAction {

    public GotoLine() {
        super(EditorActions.GOTO_LINE);
    }

    @Override
    public void perform(JEditorPane editorPane) {
        Editor editor = (Editor) editorPane;
        int currentLineIndex = editor.getCurrentLineIndex();
        int index = GotoLinePane.show(editorPane, currentLineIndex);
        if (index >= 0) {
            editor.gotoLine(index);
        }
    }
}
