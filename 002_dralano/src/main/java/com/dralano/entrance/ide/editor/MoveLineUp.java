/*
 * Defines an editor action named "move-line-up" by passing that name to the EditorAction
 * constructor.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class MoveLineUp extends EditorAction {
    public MoveLineUp() {
        super("move-line-up");
    }

    @Override
    public void perform(JEditorPane editorPane) {
    }
}
