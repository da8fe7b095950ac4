/*
 * Wraps a checked BadLocationException in an unchecked Error whose message records either a line
 * index or a start offset and length.
 */
package com.dralano.entrance.editor.document;

import javax.swing.text.BadLocationException;

public class BadLocationError extends Error {

    public BadLocationError(int lineIndex, BadLocationException cause) {
        super("Error for line index " + lineIndex + ":" + cause.getMessage(), cause);
    }

    public BadLocationError(int start, int length, BadLocationException cause) {
        super("Error at " + start + " for " + length, cause);
    }
}
