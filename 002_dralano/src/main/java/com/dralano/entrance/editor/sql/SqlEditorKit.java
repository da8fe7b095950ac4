/*
 * Ties the SQL content type to its style and lexer, building a new instance on each create call;
 * unlike the query-result kit, the style is built without the shared style.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.ContentEditorKit;
import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.style.SourceStyle;

public  class SqlEditorKit extends ContentEditorKit 
{
	public static final ContentType CONTENT_TYPE = new ContentType("SQL", "txt/sql");

	public SqlEditorKit(SharedSourceStyle sharedStyle) 
	{ 
		super(sharedStyle); 
	}

	public SourceStyle createStyle() 
	{ 
		return new SqlStyle(); 
	}

	public Lexer createLexer() 
	{ 
		return new SqlLexer(); 
	}
	
}
