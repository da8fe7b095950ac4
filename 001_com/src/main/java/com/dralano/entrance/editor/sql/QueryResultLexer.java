/*
 * Lexes query result text by marking each whole line as a single RESULT token, whatever its
 * content or the previous line's token.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;

public class QueryResultLexer implements Lexer {
    public ContentType getContentType() {
        return QueryResultEditorKit.CONTENT_TYPE;
    }

    public void parseLine(SharedSegment segment, SourceDocument.SourceLineElement lineElement, TokenType prevToken) {
        // Using the line's length as the end makes one token cover the entire line.
        lineElement.addToken(TokenType.RESULT, lineElement.getLength());
    }
}
