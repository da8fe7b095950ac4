/*
 * Cuts by running Copy and then deleting the current selection, which is either the copied text or
 * the line that Copy selected.
 */
package com.dralano.entrance.ide.editor.clipboard;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class Cut extends EditorAction {
    private Copy copy;

    public Cut(Copy copy) {
        super("cut");
        this.copy = copy;
    }

    public void perform(JEditorPane pane) {
        copy.perform(pane);
        pane.replaceSelection("");
    }
}
