package com.dralano.entrance.editor.ml;

import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;

/**
 * Very simple lexer to support xml.
 * Lines are not split into tokens.
 * 
 */
public class XmlLexer implements Lexer
{
	public static final ContentType CONTENT_TYPE = new ContentType("XML", "txt/xml");

	public ContentType getContentType() { return CONTENT_TYPE; }

	/**
	 * Adds no tokens; neither the segment nor defaultType is read.
	 */
	public void parseLine(SharedSegment seg, SourceDocument.SourceLineElement line, TokenType defaultType) 
	{ 
		//no parsing here
	}
	
}
