/*
 * A JEditorPane that installs a SourceEditorKit subclass whose documents feed one shared
 * UndoManager and whose views are SourceViews painted with the given style. It repaints the whole
 * pane on every caret change. It offers guarded undo and redo, and moves between lines using
 * zero-based indexes taken from the document's root element.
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
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.undo.UndoManager;

public class Editor extends JEditorPane {
    /**
     * Holds the edits of whichever document the kit created most recently; it is emptied each time
     * the kit creates a new default document.
     */
    private UndoManager undoManager;
    private ChangeListener caretChangeListener;
    private EditorStyle style;

    public Editor(Lexer lexer, EditorStyle style) {
        this.style = style;
        // Repaints the entire editor, not just the caret area, whenever the caret moves.
        this.caretChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        };
        this.undoManager = new UndoManager();
        // This must run after undoManager is assigned, because JEditorPane.setEditorKit builds a
        // fresh document through createDefaultDocument, which calls discardAllEdits on it.
        this.setEditorKit(new EditorKitWithUndo(lexer));
        this.getCaret().addChangeListener(caretChangeListener);
    }

    public JEditorPane editorPane() {
        return this;
    }

    /**
     * Undo and redo check availability first, so calling them with an empty history does nothing
     * instead of throwing CannotUndoException or CannotRedoException.
     */
    public void undo() {
        if (this.canUndo()) {
            this.undoManager.undo();
        }
    }

    public void redo() {
        if (this.canRedo()) {
            this.undoManager.redo();
        }
    }

    public boolean canUndo() {
        return this.undoManager.canUndo();
    }

    public boolean canRedo() {
        return this.undoManager.canRedo();
    }

    /**
     * The index is zero-based, and anything past the end is clamped to the last line: with 10
     * lines, index 25 becomes 9. The view rectangle is computed before the caret moves and is then
     * scrolled into sight.
     */
    public void gotoLine(int index) {
        Document document = this.getDocument();
        Element root = document.getDefaultRootElement();
        int lineCount = root.getElementCount();
        if (index >= lineCount) {
            index = lineCount - 1;
        }

        try {
            int offset = root.getElement(index).getStartOffset();
            Rectangle rectangle = this.modelToView(offset);
            this.setCaretPosition(offset);
            this.scrollRectToVisible(rectangle);
        } catch (BadLocationException e) {
            // A bad offset here means the document and its root element disagree, so it is raised
            // as an Error instead of a checked exception.
            throw new Error("Error locating line by index" + index);
        }
    }

    /**
     * Returns the zero-based index of the root child (line) that contains the caret offset.
     */
    public int getCurrentLineIndex() {
        int offset = this.getCaretPosition();
        Document document = this.getDocument();
        Element root = document.getDefaultRootElement();
        return root.getElementIndex(offset);
    }

    /**
     * The caret may not be installed yet when the font is set, so the null check is needed.
     * Removing the listener before adding it keeps exactly one registration.
     */
    public void setFont(Font font) {
        super.setFont(font);
        Caret caret = this.getCaret();
        if (caret != null) {
            caret.removeChangeListener(this.caretChangeListener);
            caret.addChangeListener(this.caretChangeListener);
        }
    }

    public FontMetrics getFontMetrics() {
        JEditorPane pane = this.editorPane();
        return pane.getFontMetrics(pane.getFont());
    }

    /**
     * An inner class so that the documents and views it creates can reach the enclosing editor's
     * undo manager and style.
     */
    private class EditorKitWithUndo extends SourceEditorKit {
        public EditorKitWithUndo(Lexer lexer) {
            super(lexer);
        }

        /**
         * Every document this kit creates reports its edits to the owning editor's undo manager,
         * whose history is cleared when a new document replaces the old one.
         */
        public SourceDocument createDefaultDocument() {
            Editor.this.undoManager.discardAllEdits();
            SourceDocument sourceDocument = super.createDefaultDocument();
            sourceDocument.addUndoableEditListener(new UndoableEditListener() {
                public void undoableEditHappened(UndoableEditEvent event) {
                    Editor.this.undoManager.addEdit(event.getEdit());
                }
            });
            return sourceDocument;
        }

        public ViewFactory getViewFactory() {
            return new ViewFactory() {
                public View create(Element elem) {
                    // Every element this factory receives must be a
                    // SourceDocument.SourceRootElement, or the cast throws ClassCastException.
                    return new SourceView(Editor.this.style, (SourceDocument.SourceRootElement)elem);
                }
            };
        }
    }
}
