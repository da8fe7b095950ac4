/*
 * Names the XML content type and otherwise parses nothing: parseLine adds no tokens, so XML lines
 * get no token information from this lexer.
 */
package com.dralano.entrance.editor.ml;

import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;

public class XmlLexer implements Lexer {
    public static final ContentType CONTENT_TYPE = new ContentType("XML", "txt/xml");

    public ContentType getContentType() {
        return CONTENT_TYPE;
    }

    public void parseLine(SharedSegment segment, SourceDocument.SourceLineElement lineElement, TokenType prevToken) {
    }
}
