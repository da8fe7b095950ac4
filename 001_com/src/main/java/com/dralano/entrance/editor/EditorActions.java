package com.dralano.entrance.editor;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

/**
 * The editor actions of one edition. An implementation may return null for an action its edition
 * does not offer.
 */
public interface EditorActions {

    EditorAction cut();

    EditorAction copy();

    EditorAction paste();

    EditorAction pasteFromRing();

    EditorAction search();

    EditorAction searchPrevious();

    EditorAction searchAgain();

    EditorAction replace();

    EditorAction gotoLine();

    /**
     * Zero-based line index.
     */
    void gotoLine(JEditorPane editor, int line);

    AbstractAction undoAction(JEditorPane editor);

    AbstractAction redoAction(JEditorPane editor);

    default void cut(JEditorPane editor) {
        cut().perform(editor);
    }

    default void copy(JEditorPane editor) {
        copy().perform(editor);
    }

    default void paste(JEditorPane editor) {
        paste().perform(editor);
    }

    default void pasteFromRing(JEditorPane editor) {
        pasteFromRing().perform(editor);
    }
}
