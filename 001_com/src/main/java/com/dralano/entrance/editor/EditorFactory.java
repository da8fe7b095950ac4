package com.dralano.entrance.editor;

import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.EditorStyle;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import javax.swing.JEditorPane;

/**
 * Makes the editors and editor actions of one edition. EditorManager loads the IDE edition's
 * factory when it is on the class path, else the community one.
 */
public interface EditorFactory {

    JEditorPane createEditor(EditorStyle style, Lexer lexer);

    EditorActions createActions(SharedSourceStyle style);

    /**
     * Binds the edition's shortcuts through EditorManager.registerKey; metaMask is the platform's
     * shortcut modifier.
     */
    void registerKeyMaps(EditorManager editorManager, int metaMask);
}
