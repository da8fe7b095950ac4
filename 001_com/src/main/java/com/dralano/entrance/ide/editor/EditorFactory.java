/*
 * Creates Editor instances and action sets, and binds action names to key strokes. Each
 * createActions call gets its own new search history and clipboard ring, so actions from separate
 * calls share neither. Every editor gets the style and lexer it is given. The factory passes
 * itself into the actions so that paste-from-ring can use it.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.SearchHistory;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.EditorStyle;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.ide.editor.clipboard.ClipBoardRing;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorFactory implements com.dralano.entrance.editor.EditorFactory {

    public EditorFactory() {
    }

    public Editor createEditor(EditorStyle style, Lexer lexer) {
        Editor editor = new Editor(lexer, style);
        return editor;
    }

    public com.dralano.entrance.editor.EditorActions createActions(SharedSourceStyle style) {
        SearchHistory searchHistory = new SearchHistory();
        // The ring is built with 32 as its constructor argument and belongs only to the actions
        // returned by this call.
        ClipBoardRing clipBoardRing = new ClipBoardRing(32);

        return new EditorActions(searchHistory, clipBoardRing, this, style);
    }

    /**
     * Each binding combines the caller's platform modifier with a letter. The Shift variant gives
     * the reverse or alternate operation. With a mask of CTRL_MASK, undo is Ctrl+Z, redo is
     * Ctrl+Shift+Z, search is Ctrl+F and search previous is Ctrl+Shift+F.
     */
    public void registerKeyMaps(EditorManager editorManager, int metaMask) {
        editorManager.registerKey(EditorActions.UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask));
        editorManager.registerKey(EditorActions.REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask | KeyEvent.SHIFT_MASK));

        editorManager.registerKey(EditorActions.PASTE_FROM_RING, KeyStroke.getKeyStroke(KeyEvent.VK_V, metaMask | KeyEvent.SHIFT_MASK));

        editorManager.registerKey(EditorActions.SEARCH, KeyStroke.getKeyStroke(KeyEvent.VK_F, metaMask));
        editorManager.registerKey(EditorActions.SEARCH_PREVIOUS, KeyStroke.getKeyStroke(KeyEvent.VK_F, metaMask | KeyEvent.SHIFT_MASK));
        editorManager.registerKey(EditorActions.SEARCH_AGAIN, KeyStroke.getKeyStroke(KeyEvent.VK_G, metaMask));
        editorManager.registerKey(EditorActions.REPLACE, KeyStroke.getKeyStroke(KeyEvent.VK_R, metaMask));

        editorManager.registerKey(EditorActions.GOTO_LINE, KeyStroke.getKeyStroke(KeyEvent.VK_L, metaMask));
    }
}
