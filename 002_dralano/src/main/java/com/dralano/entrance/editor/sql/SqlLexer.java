/*
 * Splits each SQL line into tokens by trying a fixed list of token types in order at each
 * position; the first type whose start rule matches decides the token and where it ends. Before
 * that, a line continues the default type passed in for it, such as an open block comment.
 * Identifiers become keywords through a case-insensitive lookup in a set read once per lexer from
 * a keywords.txt resource beside the class.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.ContentType;
import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.TokenType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits SQL lines into tokens.
 * 
 */
public class SqlLexer implements Lexer 
{
    private List<TokenType> candidateTypes = Arrays.asList(new TokenType[] {
        TokenType.BLOCK_COMMENT,
        TokenType.LINE_COMMENT,
		TokenType.WHITESPACE,
        TokenType.STRING,
        TokenType.ID,
		TokenType.QUOTED_ID,
        TokenType.NUMBER,
		TokenType.RESULT,
        TokenType.SYMBOL
    });
    
    private Set<String> keywords;
    
	public SqlLexer() 
	{
		keywords = loadKeywords(); 
	}

	private Set<String> loadKeywords() 
	{
		Set<String> keywords = new HashSet<String>();
		InputStream keywordsFile = getClass().getResourceAsStream("keywords.txt");
		BufferedReader rdr = new BufferedReader(new InputStreamReader(keywordsFile));
		try {
			String line = rdr.readLine();
			while (line != null) {
				// Lines are trimmed and lowercased, and blank lines and lines starting with '#'
				// are skipped; isKeyword lowercases its input too, so "SELECT" and "select" match
				// alike.
				String kw = line.trim().toLowerCase();
				if (kw.length() != 0 && kw.charAt(0) != '#') {
					keywords.add(kw);
				}
				line = rdr.readLine();
			}
		} catch (IOException e) {
			// ignore
		} finally {
			try {
				rdr.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return keywords;
	}

    public void parseLine(SharedSegment seg, SourceDocument.SourceLineElement line, TokenType defaultType)
    {
    	int i = defaultType.findEnd(seg, 0);
		if(i > 0)
		{
			line.addToken(defaultType, i);
		}
    	
		while(i < seg.length())
		{
			i = next(i, seg, line);
		}
    }
    
    private int next(int pos, SharedSegment seg, SourceDocument.SourceLineElement line) 
    {
        for (TokenType type : getCandidateTypes()) 
        {
            if (type.isStartChar(seg, pos)) 
            {
                int end = type.findEnd(seg, pos);
                if (TokenType.ID == type && isKeyword(seg.text(pos, end))) 
                {
                    type = TokenType.KEYWORD;
                }
                line.addToken(type, end);
                return end;
            }
        }
        // With SYMBOL last in the list, accepting any character, every position matches some type,
        // so this is reached only if the candidate list changes.
        throw new IllegalStateException("parsing error at " + (pos + line.getStartOffset()) 
        		+ " on " + seg.charAt(pos), null);
    }

	public ContentType getContentType() { return SqlEditorKit.CONTENT_TYPE; }
    
    private boolean isKeyword(String seq) 
    {
        return keywords.contains(seq.toLowerCase());
    }
    
    public List<TokenType> getCandidateTypes() { return candidateTypes; }
  
}
