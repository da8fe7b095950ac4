/*
 * Marks each line of a query result as a single RESULT token, whatever the line holds, and ignores
 * the default type passed in.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;

public class QueryResultLexer implements Lexer
{
	public ContentType getContentType() { return QueryResultEditorKit.CONTENT_TYPE; }

	public void parseLine(SharedSegment seg, SourceDocument.SourceLineElement line, TokenType defaultType) 
	{ 
		// The end is the full line length, so no other token type is tried and the segment's
		// content plays no part.
		line.addToken(TokenType.RESULT, line.getLength()); 
	}
}
