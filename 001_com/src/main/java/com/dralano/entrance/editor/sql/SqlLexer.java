/*
 * Splits one SQL line into tokens: it first continues the token left open on the previous line,
 * then repeatedly tries an ordered list of token types at the current position and records the
 * first that starts there. Identifiers found in a keyword set read from the keywords.txt resource
 * beside this class are recorded as KEYWORD instead of ID.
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

public class SqlLexer implements Lexer {
    /**
     * Order matters: the comment types precede SYMBOL so '/', '#' and '-' can open comments,
     * RESULT precedes SYMBOL for "<<", and SYMBOL is last because it accepts any character.
     */
    private List<TokenType> candidateTypes = Arrays.asList(TokenType.BLOCK_COMMENT,
            TokenType.LINE_COMMENT, TokenType.WHITESPACE,
            TokenType.SINGLE_QUOTE_STRING, TokenType.DOUBLE_QUOTE_STRING,
            TokenType.ID, TokenType.QUOTED_ID,
            TokenType.NUMBER, TokenType.RESULT, TokenType.SYMBOL);
    private Set<String> keywords = loadKeywords();

    /**
     * Lines are trimmed and lowercased; blank lines and those starting with '#' are skipped, and
     * duplicates collapse in the set. A read error keeps the keywords read so far.
     */
    private Set<String> loadKeywords() {
        Set<String> keywords = new HashSet<String>();
        InputStream input = getClass().getResourceAsStream("keywords.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String line = reader.readLine();
            while (line != null) {
                line = line.trim().toLowerCase();
                if (line.length() == 0 || line.charAt(0) == '#') {
                    line = reader.readLine();
                    continue;
                }
                keywords.add(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
        return keywords;
    }

    public void parseLine(SharedSegment segment, SourceDocument.SourceLineElement lineElement, TokenType prevToken) {
        int i = prevToken.findEnd(segment, 0);
        if (i > 0) lineElement.addToken(prevToken, i);
        while (i < segment.length()) {
            i = next(i, segment, lineElement);
        }
    }

    private int next(int i, SharedSegment segment, SourceDocument.SourceLineElement lineElement) {
        for (TokenType type : getCandidateTypes()) {
            if (type.isStartChar(segment, i)) {
                int end = type.findEnd(segment, i);
                // Keyword lookup ignores case because isKeyword lowercases the word, so "Select"
                // becomes KEYWORD when "select" is in the list.
                if (TokenType.ID == type && isKeyword(segment.text(i, end)))
                    type = TokenType.KEYWORD;
                lineElement.addToken(type, end);
                return end;
            }
        }
        throw new IllegalStateException("parsing error at "
                + (i + lineElement.getStartOffset())
                + " on " + segment.charAt(i), null);
    }

    public ContentType getContentType() {
        return SqlEditorKit.CONTENT_TYPE;
    }

    private boolean isKeyword(String word) {
        return keywords.contains(word.toLowerCase());
    }

    public List<TokenType> getCandidateTypes() {
        return candidateTypes;
    }
}
