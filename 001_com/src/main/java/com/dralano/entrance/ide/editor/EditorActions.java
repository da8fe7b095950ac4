/*
 * Builds the editor actions for a set of editors: search, replace and go-to-line, clipboard
 * actions backed by a ring, and undo/redo bound to a given pane. All four search actions share one
 * SearchOption built from the supplied history, so they work over the same search state. Each
 * factory method returns a new action instance. The JEditorPane overloads create an action and
 * perform it on that pane at once. Methods that take a pane cast it to Editor and throw
 * ClassCastException for any other pane type.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorAction;
import com.dralano.entrance.editor.SearchHistory;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.ide.editor.clipboard.ClipBoardRing;
import com.dralano.entrance.ide.editor.clipboard.Copy;
import com.dralano.entrance.ide.editor.clipboard.Cut;
import com.dralano.entrance.ide.editor.clipboard.Paste;
import com.dralano.entrance.ide.editor.clipboard.PasteFromRing;
import com.dralano.entrance.ide.editor.search.ReplaceAction;
import com.dralano.entrance.ide.editor.search.SearchAction;
import com.dralano.entrance.ide.editor.search.SearchAgainAction;
import com.dralano.entrance.ide.editor.search.SearchOption;
import com.dralano.entrance.ide.editor.search.SearchPreviousAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

public class EditorActions implements com.dralano.entrance.editor.EditorActions {

    /**
     * These action names are the keys that EditorFactory.registerKeyMaps binds to key strokes.
     */
    public static final String UNDO = "undo";
    public static final String REDO = "redo";
    public static final String PASTE_FROM_RING = "paste-from-ring";
    public static final String SEARCH = "Search";
    public static final String SEARCH_PREVIOUS = "search-previous";
    public static final String SEARCH_AGAIN = "search-again";
    public static final String REPLACE = "replace";
    public static final String GOTO_LINE = "go-to-line";

    private SearchOption searchOption;
    private ClipBoardRing clipBoardRing;
    private EditorFactory editorFactory;
    private SharedSourceStyle style;

    public EditorActions(SearchHistory searchHistory, ClipBoardRing clipBoardRing, EditorFactory editorFactory, SharedSourceStyle style) {
        this.searchOption = new SearchOption(searchHistory);
        this.clipBoardRing = clipBoardRing;
        this.editorFactory = editorFactory;
        this.style = style;
    }

    public EditorAction search() {
        return new SearchAction(searchOption);
    }

    public EditorAction searchAgain() {
        return new SearchAgainAction(searchOption);
    }

    public EditorAction searchPrevious() {
        return new SearchPreviousAction(searchOption);
    }

    public EditorAction replace() {
        return new ReplaceAction(searchOption);
    }

    public EditorAction gotoLine() {
        return new GotoLine();
    }

    public EditorAction copy() {
        return copyAction();
    }

    /**
     * Cut is built on a new Copy over the same ring, so cutting goes through the same copy logic
     * and the same clipboard ring.
     */
    private Copy copyAction() {
        return new Copy(this.clipBoardRing);
    }

    public void copy(JEditorPane jep) {
        copy().perform(jep);
    }

    public EditorAction paste() {
        return new Paste(this.clipBoardRing);
    }

    public void paste(JEditorPane jep) {
        paste().perform(jep);
    }

    public EditorAction cut() {
        return new Cut(copyAction());
    }

    public void cut(JEditorPane jep) {
        cut().perform(jep);
    }

    public EditorAction pasteFromRing() {
        // Unlike plain paste, this action also receives the editor factory and the shared style
        // along with the ring.
        return new PasteFromRing(this.clipBoardRing, this.editorFactory, style);
    }

    public void pasteFromRing(JEditorPane jep) {
        pasteFromRing().perform(jep);
    }

    public AbstractAction undoAction(final JEditorPane editorPane) {
        // The enabled state is computed from the pane's undo manager on every isEnabled call
        // rather than stored. The action also checks canUndo again before undoing.
        return new AbstractAction(UNDO) {
            public void actionPerformed(ActionEvent e) {
                Editor current = (Editor) editorPane;
                if (current.canUndo()) {
                    current.undo();
                }
            }

            public boolean isEnabled() {
                return ((Editor) editorPane).canUndo();
            }
        };
    }

    public AbstractAction redoAction(final JEditorPane editorPane) {
        // Mirrors the undo action, using the redo side of the same undo manager.
        return new AbstractAction(REDO) {
            public void actionPerformed(ActionEvent e) {
                Editor current = (Editor) editorPane;
                if (current.canRedo()) {
                    current.redo();
                }
            }

            public boolean isEnabled() {
                return ((Editor) editorPane).canRedo();
            }
        };
    }

    /**
     * The line index is zero-based, and Editor.gotoLine clamps it to the last line.
     */
    public void gotoLine(JEditorPane e, int line) {
        Editor current = (Editor) e;
        current.gotoLine(line);
    }
}
