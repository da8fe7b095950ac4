/*
 * Gives line-indexed access to the root's line elements and reads a line's text from its document.
 * Any BadLocationException is turned into an unchecked BadLocationError, so callers need no
 * checked handling.
 */
package com.dralano.entrance.editor.document;

import javax.swing.text.BadLocationException;

public class DocumentEditor {
    private SourceDocument.SourceRootElement root;

    public DocumentEditor(SourceDocument.SourceRootElement root) {
        this.root = root;
    }

    public SourceDocument.SourceLineElement line(int lineIndex) {
        return root.getElement(lineIndex);
    }

    public int getLineCount() {
        return root.getElementCount();
    }

    /**
     * Fills the caller-supplied segment instead of building a String, so one segment can be reused
     * across many lines.
     */
    public void getText(SourceDocument.SourceLineElement line, SharedSegment segment) {
        try {
            line.getDocument().getText(line.getStartOffset(), line.getLength(), segment);
        } catch (BadLocationException e) {
            throw new BadLocationError(line.getStartOffset(), line.getLength(), e);
        }
    }

    public String getText(SourceDocument.SourceLineElement line) {
        try {
            return line.getDocument().getText(line.getStartOffset(), line.getLength());
        } catch (BadLocationException e) {
            throw new BadLocationError(line.getStartOffset(), line.getLength(), e);
        }
    }
}
