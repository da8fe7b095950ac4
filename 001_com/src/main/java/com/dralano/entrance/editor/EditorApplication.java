package com.dralano.entrance.editor;

import javax.swing.JEditorPane;

/**
 * The program that hosts the editors: it tells which editor is active and which modifier key the
 * platform uses for shortcuts.
 */
public interface EditorApplication {

    /**
     * May be null when no editor is active.
     */
    JEditorPane getActiveEditor();

    int getMetaMaskForOs();
}
