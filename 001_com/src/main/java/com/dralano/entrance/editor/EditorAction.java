package com.dralano.entrance.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

/**
 * An action on one editor pane. Fired by a key bound in an editor it works on that editor;
 * fired from anywhere else (a menu item) it works on the application's active editor, and does
 * nothing when there is none.
 */
public abstract class EditorAction extends AbstractAction {
    private EditorApplication application;

    public EditorAction(String name) {
        super(name);
    }

    public abstract void perform(JEditorPane editor);

    /**
     * Set by EditorManager on the actions it hands out.
     */
    void setApplication(EditorApplication application) {
        this.application = application;
    }

    public void actionPerformed(ActionEvent e) {
        JEditorPane editor = null;
        if (e != null && e.getSource() instanceof JEditorPane) {
            editor = (JEditorPane) e.getSource();
        } else if (application != null) {
            editor = application.getActiveEditor();
        }
        if (editor != null) {
            perform(editor);
        }
    }
}
