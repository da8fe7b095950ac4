/*
 * A Swing text pane for source code whose editor kit builds lexer-backed documents and views, and
 * sends every document edit to one undo manager. Undo and redo are guarded methods over that
 * manager. A caret listener repaints the whole pane on each caret move. Line navigation uses the
 * document's root element, where each child element is one line and line indices start at zero.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.SourceEditorKit;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.style.EditorStyle;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.undo.UndoManager;

public class Editor extends JEditorPane {

    /**
     * Shared with the inner editor kit, which adds each document edit to it and clears it whenever
     * a new default document is created.
     */
    private UndoManager undoManager;
    private ChangeListener caretChangeListener;
    private EditorStyle style;

    public Editor(Lexer lexer, EditorStyle style) {
        this.style = style;

        // Repaints the whole component on every caret change, not only the old and new caret
        // areas.
        caretChangeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        };
        undoManager = new UndoManager();
        setEditorKit(new EditorKitWithUndo(lexer));
        getCaret().addChangeListener(caretChangeListener);
    }

    public JEditorPane editorPane() {
        return this;
    }

    public void undo() {
        if (canUndo()) {
            undoManager.undo();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoManager.redo();
        }
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /**
     * Lines past the end are clamped to the last line, so in a three-line document gotoLine(10)
     * moves the caret to the start of line index 2. The view rectangle is computed before the
     * caret moves and is then scrolled into view. A bad offset is rethrown as an Error.
     */
    public void gotoLine(int line) {
        int index;
        Element lines = getDocument().getDefaultRootElement();
        int numberOfLines = lines.getElementCount();

        if (line >= numberOfLines) {
            index = numberOfLines - 1;
        } else {
            index = line;
        }
        try {
            Element root = lines.getElement(index);
            int start = root.getStartOffset();
            Rectangle r = modelToView(start);
            setCaretPosition(start);
            scrollRectToVisible(r);
        } catch (BadLocationException e) {
            throw new Error("Error locating line by index" + line);
        }
    }

    public int getCurrentLineIndex() {
        int caretPosition = getCaretPosition();
        // The root element's child that contains the caret offset gives the zero-based line index
        // that gotoLine accepts.
        return getDocument().getDefaultRootElement().getElementIndex(caretPosition);

    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        Caret c = getCaret();
        // Removing the listener before adding it keeps the repaint listener registered only once
        // on the current caret.
        if (c != null) {
            c.removeChangeListener(caretChangeListener);
            c.addChangeListener(caretChangeListener);
        }
    }

    public FontMetrics getFontMetrics() {
        return editorPane().getFontMetrics(editorPane().getFont());
    }

    private class EditorKitWithUndo extends SourceEditorKit {
        public EditorKitWithUndo(Lexer lexer) {
            super(lexer);
        }

        /**
         * Every document this kit creates reports into the same undo manager; its history is
         * cleared when a new document replaces the old one.
         */
        public SourceDocument createDefaultDocument() {
            undoManager.discardAllEdits();
            SourceDocument sourceDocument = super.createDefaultDocument();
            sourceDocument.addUndoableEditListener(new UndoableEditListener() {
                public void undoableEditHappened(UndoableEditEvent e) {
                    // Each edit from the new document goes into the shared manager, which makes it
                    // reachable from the Editor's undo and redo.
                    undoManager.addEdit(e.getEdit());
                }
            });
            return sourceDocument;
        }

        public ViewFactory getViewFactory() {
            return new ViewFactory() {
                public View create(Element element) {
                    // Every element passed in is cast to the source root element, so this factory
                    // works only for the root of a SourceDocument; any other element throws
                    // ClassCastException.
                    return new SourceView(style, (SourceDocument.SourceRootElement) element);
                }
            };
        }
    }
}
