/*
 * Gives every SQL token type the NULL token style, and answers null when asked whether to draw the
 * current line.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SourceStyle;
import com.dralano.entrance.editor.style.TokenStyle;

/**
 * Provides TokenStyles for SQL.
 * 
 */
public class SqlStyle implements SourceStyle 
{
	public SqlStyle()
	{
	    
	}
	
	public TokenStyle getStyle(TokenType tokenType) 
	{
		return TokenStyle.NULL;
	}

	public Boolean shouldDrawCurrentLine() { return null; }

}
