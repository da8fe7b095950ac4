/*
 * Ties the query-result content type to its style and lexer: each create call returns a new
 * QueryResultStyle built on the shared style, or a new QueryResultLexer that marks whole lines as
 * results.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.ContentEditorKit;
import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.style.SourceStyle;

public class QueryResultEditorKit extends ContentEditorKit
{
	public static final ContentType CONTENT_TYPE = new ContentType("Query Result", "txt/query-result");

	public QueryResultEditorKit(SharedSourceStyle sharedStyle) { super(sharedStyle); }

	public SourceStyle createStyle() { return new QueryResultStyle(getSharedStyle()); }

	public Lexer createLexer() { return new QueryResultLexer(); }

}
