package com.dralano.entrance.editor;

import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.Token;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.sql.QueryResultEditorKit;
import com.dralano.entrance.editor.sql.SqlEditorKit;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;

/**
 * Makes the editors of an application and holds what they share: the style, one set of actions
 * and the shortcut of each action name. The factory is the IDE edition's when that class loads,
 * else the community edition's.
 */
public class EditorManager {
    private static final String IDE_FACTORY = "com.dralano.entrance.ide.editor.EditorFactory";

    private EditorApplication application;
    private SharedSourceStyle style;
    private EditorFactory factory;
    private boolean ideEdition;
    private EditorActions actions;
    private Map<ContentType, ContentEditorKit> kits = new HashMap<ContentType, ContentEditorKit>();
    private Map<String, KeyStroke> keyStrokes = new HashMap<String, KeyStroke>();
    private ActiveEditorAction undo = new ActiveEditorAction("Undo", true);
    private ActiveEditorAction redo = new ActiveEditorAction("Redo", false);

    public EditorManager(EditorApplication application, SharedSourceStyle style) {
        this.application = application;
        this.style = style;
        try {
            factory = (EditorFactory) Class.forName(IDE_FACTORY).getDeclaredConstructor().newInstance();
            ideEdition = true;
        } catch (ReflectiveOperationException | LinkageError e) {
            factory = new com.dralano.entrance.community.EditorFactory();
            ideEdition = false;
        }
        kits.put(SqlEditorKit.CONTENT_TYPE, new SqlEditorKit(style));
        kits.put(QueryResultEditorKit.CONTENT_TYPE, new QueryResultEditorKit(style));
        actions = new ApplicationActions(factory.createActions(style));
        factory.registerKeyMaps(this, application.getMetaMaskForOs());
    }

    public boolean isIdeEdition() {
        return ideEdition;
    }

    /**
     * A new editor for the content type, in the current style, with the registered shortcuts bound.
     */
    public JEditorPane createEditor(ContentType contentType) {
        ContentEditorKit kit = kits.get(contentType);
        if (kit == null) {
            throw new IllegalArgumentException("No editor for " + contentType);
        }
        JEditorPane editor = factory.createEditor(kit.getStyle(), kit.createLexer());
        bindKeys(editor);
        applyStyle(editor);
        return editor;
    }

    /**
     * Each action whose name has a registered shortcut is bound to it in the editor.
     */
    private void bindKeys(JEditorPane editor) {
        Action[] editorActions = {actions.undoAction(editor), actions.redoAction(editor),
                actions.cut(), actions.copy(), actions.paste(), actions.pasteFromRing(),
                actions.search(), actions.searchPrevious(), actions.searchAgain(),
                actions.replace(), actions.gotoLine()};
        for (Action action : editorActions) {
            if (action == null) {
                continue;
            }
            Object name = action.getValue(Action.NAME);
            KeyStroke keyStroke = keyStrokes.get(name);
            if (keyStroke != null) {
                editor.getInputMap().put(keyStroke, name);
                editor.getActionMap().put(name, action);
            }
        }
    }

    private void applyStyle(JEditorPane editor) {
        editor.setFont(style.getFont());
        editor.setForeground(style.getForeground());
        editor.setBackground(style.getBackground());
        editor.revalidate();
        editor.repaint();
    }

    /**
     * Applies the current style to editors made earlier.
     */
    public void updateStyle(List<? extends JEditorPane> editors) {
        for (JEditorPane editor : editors) {
            applyStyle(editor);
        }
    }

    public SharedSourceStyle getStyle() {
        return style;
    }

    public EditorActions actions() {
        return actions;
    }

    public void registerKey(String actionName, KeyStroke keyStroke) {
        keyStrokes.put(actionName, keyStroke);
    }

    /**
     * The shortcut registered for the action's name, or null.
     */
    public KeyStroke getKeyStroke(Action action) {
        return keyStrokes.get(action.getValue(Action.NAME));
    }

    /**
     * Undoes in the editor last given to updateActions; it is enabled when that editor can undo.
     */
    public AbstractAction getUndo() {
        return undo;
    }

    public AbstractAction getRedo() {
        return redo;
    }

    /**
     * Points getUndo and getRedo at the given editor.
     */
    public void updateActions(JEditorPane editor) {
        undo.setTarget(actions.undoAction(editor));
        redo.setTarget(actions.redoAction(editor));
    }

    /**
     * The type of the token holding the offset, or TokenType.DEFAULT where the lexer set none. The
     * editor must be one made by this manager.
     */
    public TokenType getTokenType(JEditorPane editor, int pos) {
        SourceDocument document = (SourceDocument) editor.getDocument();
        SourceDocument.SourceLineElement line = document.getLineElement(pos);
        int linePos = pos - line.getStartOffset();
        for (int i = 0; i < line.tokenCount(); i++) {
            Token token = line.token(i);
            if (linePos >= token.getStart() && linePos < token.getEnd()) {
                return token.type();
            }
        }
        return TokenType.DEFAULT;
    }

    /**
     * Runs the undo or redo action of one editor. When fired it first follows the active editor.
     */
    private class ActiveEditorAction extends AbstractAction {
        private boolean isUndo;
        private Action target;

        ActiveEditorAction(String name, boolean isUndo) {
            super(name);
            this.isUndo = isUndo;
        }

        void setTarget(Action target) {
            this.target = target;
        }

        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = application.getActiveEditor();
            if (editor != null) {
                setTarget(isUndo ? actions.undoAction(editor) : actions.redoAction(editor));
            }
            if (isEnabled()) {
                target.actionPerformed(e);
            }
        }

        @Override
        public boolean isEnabled() {
            return target != null && target.isEnabled();
        }
    }

    /**
     * The factory's actions, each told the application so that, fired from a menu, it works on the
     * active editor.
     */
    private class ApplicationActions implements EditorActions {
        private EditorActions editorActions;

        ApplicationActions(EditorActions editorActions) {
            this.editorActions = editorActions;
        }

        private EditorAction withApplication(EditorAction action) {
            if (action != null) {
                action.setApplication(application);
            }
            return action;
        }

        public EditorAction cut() {
            return withApplication(editorActions.cut());
        }

        public EditorAction copy() {
            return withApplication(editorActions.copy());
        }

        public EditorAction paste() {
            return withApplication(editorActions.paste());
        }

        public EditorAction pasteFromRing() {
            return withApplication(editorActions.pasteFromRing());
        }

        public EditorAction search() {
            return withApplication(editorActions.search());
        }

        public EditorAction searchPrevious() {
            return withApplication(editorActions.searchPrevious());
        }

        public EditorAction searchAgain() {
            return withApplication(editorActions.searchAgain());
        }

        public EditorAction replace() {
            return withApplication(editorActions.replace());
        }

        public EditorAction gotoLine() {
            return withApplication(editorActions.gotoLine());
        }

        public void gotoLine(JEditorPane editor, int line) {
            editorActions.gotoLine(editor, line);
        }

        public AbstractAction undoAction(JEditorPane editor) {
            return editorActions.undoAction(editor);
        }

        public AbstractAction redoAction(JEditorPane editor) {
            return editorActions.redoAction(editor);
        }
    }
}
