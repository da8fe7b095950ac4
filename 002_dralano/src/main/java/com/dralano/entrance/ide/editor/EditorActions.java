/*
 * Supplies the editor's actions, creating a new action object on every call. All of them share one
 * SearchOption, one clipboard ring, the factory and the style. Each method that takes a
 * JEditorPane builds the matching action and performs it on that pane at once. Undo, redo and
 * go-to-line cast the pane to this package's Editor, so they work only on panes built by
 * EditorFactory.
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
     * These names label the actions and are also the keys EditorFactory uses to bind shortcuts.
     */
    public static final String UNDO = "undo";
    public static final String REDO = "redo";
    public static final String PASTE_FROM_RING = "paste-from-ring";
    public static final String SEARCH = "Search";
    public static final String SEARCH_PREVIOUS = "search-previous";
    public static final String SEARCH_AGAIN = "search-again";
    public static final String REPLACE = "replace";
    public static final String GOTO_LINE = "go-to-line";

    /**
     * Built once from the given history, this same instance goes to the search, search-again,
     * search-previous and replace actions.
     */
    private SearchOption searchOption;
    private ClipBoardRing clipBoardRing;
    private EditorFactory editorFactory;
    private SharedSourceStyle style;

    public EditorActions(SearchHistory searchOptions, ClipBoardRing clipBoardRing, EditorFactory editorFactory, SharedSourceStyle style) {
        this.searchOption = new SearchOption(searchOptions);
        this.clipBoardRing = clipBoardRing;
        this.editorFactory = editorFactory;
        this.style = style;
    }

    @Override
    public EditorAction search() {
        return new SearchAction(this.searchOption);
    }

    @Override
    public EditorAction searchAgain() {
        return new SearchAgainAction(this.searchOption);
    }

    @Override
    public EditorAction searchPrevious() {
        return new SearchPreviousAction(this.searchOption);
    }

    @Override
    public EditorAction replace() {
        return new ReplaceAction(this.searchOption);
    }

    @Override
    public EditorAction gotoLine() {
        return new GotoLine();
    }

    @Override
    public EditorAction copy() {
        return this.copyAction();
    }

    /**
     * Kept as a separate method returning the concrete Copy type because Cut wraps a Copy, not a
     * plain EditorAction.
     */
    private Copy copyAction() {
        return new Copy(this.clipBoardRing);
    }

    /**
     * Each call builds a new Copy on the shared ring and runs it immediately.
     */
    @Override
    public void copy(JEditorPane pane) {
        this.copy().perform(pane);
    }

    @Override
    public EditorAction paste() {
        return new Paste(this.clipBoardRing);
    }

    @Override
    public void paste(JEditorPane pane) {
        this.paste().perform(pane);
    }

    @Override
    public EditorAction cut() {
        // Cut is assembled from a fresh copy action, so it writes into the same ring that copy
        // uses.
        return new Cut(this.copyAction());
    }

    @Override
    public void cut(JEditorPane pane) {
        this.cut().perform(pane);
    }

    @Override
    public EditorAction pasteFromRing() {
        // Unlike the other clipboard actions, this one also needs the factory and the shared
        // style.
        return new PasteFromRing(this.clipBoardRing, this.editorFactory, this.style);
    }

    @Override
    public void pasteFromRing(JEditorPane pane) {
        this.pasteFromRing().perform(pane);
    }

    @Override
    public AbstractAction undoAction(final JEditorPane editorPane) {
        // The pane is captured when the action is built. isEnabled asks the editor live instead of
        // keeping a stored flag, so it follows the current undo history.
        return new AbstractAction(UNDO) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Editor editor = (Editor) editorPane;
                if (editor.canUndo()) {
                    editor.undo();
                }
            }

            @Override
            public boolean isEnabled() {
                return ((Editor) editorPane).canUndo();
            }
        };
    }

    @Override
    public AbstractAction redoAction(final JEditorPane editorPane) {
        // Mirrors undoAction, with redo history in place of undo history.
        return new AbstractAction(REDO) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Editor editor = (Editor) editorPane;
                if (editor.canRedo()) {
                    editor.redo();
                }
            }

            @Override
            public boolean isEnabled() {
                return ((Editor) editorPane).canRedo();
            }
        };
    }

    /**
     * Jumps directly without the dialog; the index is zero-based and clamped to the last line by
     * Editor.gotoLine.
     */
    @Override
    public void gotoLine(JEditorPane pane, int index) {
        ((Editor) pane).gotoLine(index);
    }
}
