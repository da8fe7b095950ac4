/*
 * Styles query-result text: whitespace tokens get no style, and every other token type takes the
 * shared RESULT style, so results look alike whatever type the lexer gave.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.entrance.editor.style.SourceStyle;
import com.dralano.entrance.editor.style.TokenStyle;

public class QueryResultStyle implements SourceStyle 
{
	private SharedSourceStyle sharedStyle;

	public QueryResultStyle(SharedSourceStyle sharedStyle) 
	{
		this.sharedStyle = sharedStyle;
	}

	public TokenStyle getStyle(TokenType tokenType) 
	{ 
		// Whitespace is checked first so gaps in result text stay unstyled.
		return tokenType.equals(TokenType.WHITESPACE) 
			? TokenStyle.NULL 
			: sharedStyle.getStyle(TokenType.RESULT);
	}

	public Boolean shouldDrawCurrentLine() { return false; }

}
