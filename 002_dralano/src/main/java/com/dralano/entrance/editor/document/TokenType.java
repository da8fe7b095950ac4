package com.dralano.entrance.editor.document;

/**
 * Provides rules for determining whether a line segment is a token type.
 * All rules rely on how the token starts and what must be contained in it.
 * None relies on what proceeds the token.
 * 
 */
public abstract class TokenType 
{	
    private String name;

     /** identifier, long words, etc. */
    public static final TokenType ID = new IdTokenType("ID");

    /** keywords, built-ins, etc. */
    public static final TokenType KEYWORD = new IdTokenType("KEYWORD");

    /**
     * A result marker is "<<"; the length check must come before the second charAt so a lone "<"
     * at the line end matches nothing.
     */
    public static final TokenType RESULT = new TokenType("RESULT")
    {
    	public boolean isStartChar(SharedSegment seg, int startIndex)
    	{
    		return seg.charAt(startIndex) == '<'
    			&& startIndex+1 < seg.length()
    			&& seg.charAt(startIndex+1) == '<';
    	}

    	// At index 0, only a line that is exactly ";\n" ends early, after 1 char; any other line,
    	// or any later start, takes the rest of the segment.
    	public int findEnd(SharedSegment seg, int startIndex)
    	{
    		if(startIndex > 0)
    		{
    			//a result marker inside a line runs to the end of the line
    			return seg.length();
    		}
    		else
    		{
    			//a line holding only ";\n" ends after the semicolon
    			return seg.text().equals(";\n") ? 1 : seg.length();
    		}
    	}
    };

	public static final TokenType HERE_MARKER = new IdTokenType("HERE_MARKER");
	public static final TokenType SELECTED = new IdTokenType("SELECTED");

	
    /** quoted identifier */
    public static TokenType QUOTED_ID = new TokenType("QuotedID") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return seg.charAt(startIndex) == '`';
        }

        // An unclosed backtick runs to the segment end, newline included. For "`a b`c" from 0 the
        // end is 5.
        public int findEnd(SharedSegment seg, int startIndex) {
            int i;
            for (i = startIndex+1; i < seg.length(); i++) {
                if (seg.charAt(i) == '`') {
                    return i+1;
                }
            }
            return i;
        }
    };

    /** default */
    public static TokenType DEFAULT = new TokenType("DEFAULT") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return false;
        }

        public int findEnd(SharedSegment seg, int startIndex) {
            return startIndex;
        }
    };

    /** whitespace */
    public static TokenType WHITESPACE = new TokenType("White Space") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return Character.isWhitespace(seg.charAt(startIndex));
        }

        // A blank run that ends at a newline takes the newline too. For "  \nx" from 0 the end is
        // 3; for "  x" it is 2.
        public int findEnd(SharedSegment seg, int startIndex) {
            int i = startIndex;
            for (i = startIndex; i < seg.length(); i++) {
                char c = seg.charAt(i);
                if (c == '\n') {
                    // newline is an exclusive end
                    return i+1;
                } else if (!Character.isWhitespace(c)) {
                    break;
                }
            }
            return i;
        }
    };

    /** {},[],..., etc */
    public static TokenType SYMBOL = new SimpleTokenType("Symbol") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return true;
        }

        // Called only from findEnd with startIndex above the token start, so startIndex-1 is never
        // negative.
        public boolean isAtSameToken(SharedSegment seg, int startIndex) {
            return seg.charAt(startIndex-1) == '<' && seg.charAt(startIndex) == '<' 
            			|| seg.charAt(startIndex-1) == '\\' && (seg.charAt(startIndex) == 'G' || seg.charAt(startIndex) == 'g'); //query seperator
        }
    };

    /** number */
    public static TokenType NUMBER = new SimpleTokenType("Number") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return Character.isDigit(seg.charAt(startIndex));
        }

        public boolean isAtSameToken(SharedSegment seg, int startIndex) {
            return Character.isDigit(seg.charAt(startIndex));
        }
    };

    /** String 'abc' or "abc" */
    public static TokenType STRING = new TokenType("String") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return seg.charAt(startIndex) == '\'' || seg.charAt(startIndex) == '"';
        }

        // A doubled quote stays inside the string, and a backslash skips the next char. For
        // "'a''b' x" from 0 the end is 6. An unclosed string stops before the newline.
        public int findEnd(SharedSegment seg, int startIndex) {
            char stringChar = seg.charAt(startIndex);
            int i;
            for (i = startIndex+1; i < seg.length(); i++) {
                char c = seg.charAt(i);
                if (c == stringChar) {
                    if ((i+1) < seg.length() && seg.charAt(i+1) == stringChar) {
                        i++;
                    } else {
                        return i+1;                        
                    }
                } else if (c == '\n') {
                    // a string ends at the line end
                    return i;
                    
                // skip the character after a backslash
                } else if (c == '\\') {
                    i++;
                    // A backslash as the last char would otherwise let the loop step past the end
                    // and return length+1.
                    if (i == seg.length()) {
                        return i;
                    }
                }
            }
            return i;
        }
    };

    /** block comment */
    public static TokenType BLOCK_COMMENT = new TokenType("BlockComment") {
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return seg.length() > startIndex+1 
                && seg.charAt(startIndex) == '/' && seg.charAt(startIndex+1) == '*';
        }

        public int findEnd(SharedSegment seg, int startIndex) {
            int i;
            for (i = isStartChar(seg, startIndex) ? startIndex+3 : startIndex+1; i < seg.length(); i++) {
                if (seg.charAt(i-1) == '*' && seg.charAt(i) == '/') {
                    break;
                }
            }
            if ((i+1) >= seg.length()) {
                return seg.length();
            }
            return i+1;
        }
    };

    /** line comment, either # or  -- */
    public static TokenType LINE_COMMENT = new TokenType("LineComment") {
        // Starts with "#" or "--" and stops before the newline, so the newline is left for the
        // next token.
        public boolean isStartChar(SharedSegment seg, int startIndex) {
            return seg.charAt(startIndex) == '#'
                || (seg.length() > startIndex+1 
                    && seg.charAt(startIndex) == '-' && seg.charAt(startIndex+1) == '-');
        }

        public int findEnd(SharedSegment seg, int startIndex) {
            int i;
            for (i = startIndex+1; i < seg.length(); i++) {
                char c = seg.charAt(i);
                if (c == '\n') {
                    break;
                }
            }
            return i;
        }
    };    
    
    public TokenType(String name) {
        this.name = name;
    }
    
    /**
     * Returns the name of the token type.
     * @return  name
     */
    public String name() {
        return name;
    }
    
    /**
     * Returns whether the segment at startIndex is the start char
     * of a token type defineed by this class
     * @param seg
     * @param startIndex
     * @return  true only if the startIndex of seg is the starting character
     *              of this token type
     */
    public abstract boolean isStartChar(SharedSegment seg, int startIndex);

    /**
     * Returns the index of the segment where this token ends
     * @param seg
     * @param startIndex
     * @return  the length of this token plus startIndex
     */
    public abstract int findEnd(SharedSegment seg, int startIndex);
    
    public String toString() {
        return "TokenType:" + name;
    }
    
	/**
	 * Starts with a letter and goes on over letters, digits and '_'. ID, KEYWORD, HERE_MARKER and
	 * SELECTED all share this rule; SqlLexer turns an ID into KEYWORD afterwards.
	 */
	public static class IdTokenType extends SimpleTokenType 
	{
		public IdTokenType(String name) 
		{
			super(name);
		}
		
        public boolean isStartChar(SharedSegment seg, int startIndex) 
        {
            return Character.isLetter(seg.charAt(startIndex));
        }

        public boolean isAtSameToken(SharedSegment seg, int startIndex) {
        	char c = seg.charAt(startIndex);
        	
            return Character.isLetter(c) || Character.isDigit(c) || c == '_';
        }
		
	}
	
    /**
     * Implementation of TokenType for simple token that only 
     * determine whether a char is part of token by that char alone.
     */
    public static abstract class SimpleTokenType extends TokenType {
    	
    	protected SimpleTokenType(String name)
    	{
    		super(name);
    	}

        public abstract boolean isAtSameToken(SharedSegment seg, int index);
        
        /**
         * The first char is taken on isStartChar alone, so the end is at least startIndex+1. For
         * NUMBER on "123a" from 0 the end is 3.
         */
        public int findEnd(SharedSegment seg, int startIndex) {
            int i;
            for (i = startIndex+1; i < seg.length(); i++) {
                if (!isAtSameToken(seg, i)) {
                    break;
                }
            }
            return i;
        }
    }


}
