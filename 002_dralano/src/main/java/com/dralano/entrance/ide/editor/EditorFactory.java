/*
 * Builds editors and their action sets, and binds the action names to keystrokes. Every
 * createActions call starts a new search history and clipboard ring, so separate action sets share
 * neither.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.SearchHistory;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.EditorStyle;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.ide.editor.clipboard.ClipBoardRing;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorFactory implements com.dralano.entrance.editor.EditorFactory {

    @Override
    public Editor createEditor(EditorStyle style, Lexer lexer) {
        return new Editor(lexer, style);
    }

    @Override
    public com.dralano.entrance.editor.EditorActions createActions(SharedSourceStyle style) {
        SearchHistory searchOption = new SearchHistory();
        // A new ring per call: two editors whose actions come from separate calls see different
        // copy histories.
        ClipBoardRing clipBoardRing = new ClipBoardRing(32);
        // The factory passes itself in; EditorActions hands it on only to the paste-from-ring
        // action.
        return new EditorActions(searchOption, clipBoardRing, this, style);
    }

    @Override
    public void registerKeyMaps(EditorManager manager, int metaMaskForOs) {
        // Shift variants are formed by OR-ing SHIFT_MASK into the platform mask. With Ctrl as the
        // mask, the bindings are Ctrl+Z undo, Ctrl+Shift+Z redo, Ctrl+Shift+V paste from ring,
        // Ctrl+F search, Ctrl+Shift+F search previous, Ctrl+G search again, Ctrl+R replace and
        // Ctrl+L go to line.
        manager.registerKey(EditorActions.UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMaskForOs));
        manager.registerKey(EditorActions.REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMaskForOs | InputEvent.SHIFT_MASK));
        manager.registerKey(EditorActions.PASTE_FROM_RING, KeyStroke.getKeyStroke(KeyEvent.VK_V, metaMaskForOs | InputEvent.SHIFT_MASK));
        manager.registerKey(EditorActions.SEARCH, KeyStroke.getKeyStroke(KeyEvent.VK_F, metaMaskForOs));
        manager.registerKey(EditorActions.SEARCH_PREVIOUS, KeyStroke.getKeyStroke(KeyEvent.VK_F, metaMaskForOs | InputEvent.SHIFT_MASK));
        manager.registerKey(EditorActions.SEARCH_AGAIN, KeyStroke.getKeyStroke(KeyEvent.VK_G, metaMaskForOs));
        manager.registerKey(EditorActions.REPLACE, KeyStroke.getKeyStroke(KeyEvent.VK_R, metaMaskForOs));
        manager.registerKey(EditorActions.GOTO_LINE, KeyStroke.getKeyStroke(KeyEvent.VK_L, metaMaskForOs));
    }
}
