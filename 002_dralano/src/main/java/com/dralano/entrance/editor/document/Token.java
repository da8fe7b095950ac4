/*
 * Holds one lexer token of a line: its type and its start and end relative to the line start.
 * Absolute document offsets are computed from the line's current start each time they are asked
 * for.
 */
package com.dralano.entrance.editor.document;

import javax.swing.text.Document;

public class Token {

    private SourceDocument.SourceLineElement line;
    private TokenType type;
    private int start, end, length;

    public Token(SourceDocument.SourceLineElement line, TokenType type, int start, int end) {
        this.line = line;
        this.type = type;
        this.start = start;
        this.end = end;
        this.length = end - start;
    }

    public TokenType type() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return length;
    }

    public int getStartOffset() {
        return line.getStartOffset() + start;
    }

    public int getEndOffset() {
        return line.getStartOffset() + end;
    }

    public Document getDocument() {
        return line.getDocument();
    }

    /**
     * Compares pos, taken as line-relative, only with the end: start 4, end 7 gives true for 6 and
     * 2, false for 7.
     */
    public boolean includePos(int pos) {
        return pos - getStart() < length;
    }
}
