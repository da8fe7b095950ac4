package com.dralano.entrance.editor.document;

import com.dralano.entrance.editor.ContentType;

/**
 * Tokenizes a single line; the only state passed in from earlier lines is the token type that the
 * previous line ended in.
 */
public interface Lexer {

    /**
     * Parse content in line and set token list in line element.
     *
     * @param segment     Content of line
     * @param line        Line which stores token list
     * @param initialType Token type from previous line
     */
    void parseLine(SharedSegment segment, SourceDocument.SourceLineElement line, TokenType initialType);

    ContentType getContentType();
}
