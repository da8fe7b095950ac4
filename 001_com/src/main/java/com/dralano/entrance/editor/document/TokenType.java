/*
 * Defines the token kinds a lexer can recognize on one line of text, each answering whether a
 * token starts at a position and where it ends. A lexer asks candidates isStartChar in turn and
 * then calls findEnd from the same position. findEnd is also called with start 0 on the next line
 * to continue a token that did not close, and BLOCK_COMMENT and RESULT treat that case specially.
 * Positions are relative to the segment, and an end is one past the token's last character.
 */
package com.dralano.entrance.editor.document;

public abstract class TokenType {
    private String name;

    public String name() {
        return name;
    }

    public String toString() {
        return "TokenType:" + name;
    }

    public TokenType(String name) {
        this.name = name;
    }

    public abstract boolean isStartChar(SharedSegment chars, int offset);

    public abstract int findEnd(SharedSegment chars, int start);

    /**
     * ID, KEYWORD, HERE_MARKER and SELECTED all use the same identifier rule and differ only by
     * name, so which one a token gets is decided by the lexer.
     */
    public static final TokenType ID = new IdTokenType("ID");
    public static final TokenType KEYWORD = new IdTokenType("KEYWORD");
    public static final TokenType RESULT = new TokenType("RESULT") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            // Starts at "<<"; the second character is bounds-checked so a lone '<' at line end
            // does not throw.
            return (chars.charAt(offset) == '<' && offset + 1 < chars.length()
                    && chars.charAt(offset + 1) == '<');
        }

        public int findEnd(SharedSegment chars, int start) {
            // A RESULT token runs to the end of its line, and when continued it covers the next
            // line too, except a line that is exactly ";\n", where it covers only the ';' and the
            // newline is lexed normally.
            if (start > 0) return chars.length();
            return chars.text().equals(";\n") ? 1 : chars.length();
        }
    };

    public static final TokenType HERE_MARKER = new IdTokenType("HERE_MARKER");

    public static final TokenType SELECTED = new IdTokenType("SELECTED");

    public static TokenType QUOTED_ID = new TokenType("QuotedID") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return chars.charAt(offset) == '`';
        }

        // Ends just past the closing backtick; an unclosed name runs to the end of the line.
        public int findEnd(SharedSegment chars, int start) {
            int i = start + 1;
            for (; i < chars.length(); i++) {
                if (chars.charAt(i) == '`') {
                    i++;
                    break;
                }
            }
            return i;
        }
    };

    /**
     * Never starts a token and its findEnd returns start, so as a previous-line token it gives a
     * zero-length continuation that SqlLexer does not record.
     */
    public static TokenType DEFAULT = new TokenType("DEFAULT") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return false;
        }

        public int findEnd(SharedSegment chars, int start) {
            return start;
        }
    };

    public static TokenType WHITESPACE = new TokenType("White Space") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return Character.isWhitespace(chars.charAt(offset));
        }

        public int findEnd(SharedSegment chars, int start) {
            int i;
            for (i = start; i < chars.length(); i++) {
                char c = chars.charAt(i);
                // A newline ends the run and is included in it, so a whitespace token never spans
                // a line break.
                if (c == '\n') return i + 1;
                if (!Character.isWhitespace(c)) break;
            }
            return i;
        }
    };

    /**
     * Accepts any character, so it must come last among candidates; it extends only to join "<<",
     * and a backslash followed by G or g, into one token.
     */
    public static TokenType SYMBOL = new SimpleTokenType("Symbol") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return true;
        }

        public boolean isAtSameToken(SharedSegment chars, int offset) {
            return (chars.charAt(offset - 1) == '<' && chars.charAt(offset) == '<') ||
                    (chars.charAt(offset - 1) == '\\' && (chars.charAt(offset) == 'G' ||
                            chars.charAt(offset) == 'g'));
        }

    };

    /**
     * Runs of digits only, so a decimal point or exponent ends the number token.
     */
    public static TokenType NUMBER = new SimpleTokenType("Number") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return Character.isDigit(chars.charAt(offset));
        }

        public boolean isAtSameToken(SharedSegment chars, int offset) {
            return Character.isDigit(chars.charAt(offset));
        }
    };

    public static TokenType SINGLE_QUOTE_STRING = new StringType('\'');

    public static TokenType DOUBLE_QUOTE_STRING = new StringType('"');

    public static TokenType BLOCK_COMMENT = new TokenType("BlockComment") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            return chars.length() > offset + 1
                    && chars.charAt(offset) == '/'
                    && chars.charAt(offset + 1) == '*';
        }

        public int findEnd(SharedSegment chars, int start) {
            int i = isStartChar(chars, start) ? start + 3 : start + 1;
            for (; i < chars.length() && !(chars.charAt(i - 1) == '*' && chars.charAt(i) == '/'); i++)
                ;
            i++;
            if (i >= chars.length()) {
                i = chars.length();
            }
            return i;
        }
    };

    public static TokenType LINE_COMMENT = new TokenType("LineComment") {
        public boolean isStartChar(SharedSegment chars, int offset) {
            // Either '#' or "--" opens a comment; the second '-' is bounds-checked.
            return chars.charAt(offset) == '#' ||
                    (chars.length() > offset + 1
                            && chars.charAt(offset) == '-'
                            && chars.charAt(offset + 1) == '-');
        }

        public int findEnd(SharedSegment chars, int start) {
            int i;
            // The comment stops before the newline, leaving it for the whitespace token.
            for (i = start + 1; i < chars.length() && chars.charAt(i) != '\n'; i++)
                ;
            return i;
        }
    };

    /**
     * Quoted string for the given quote char, named "String" followed by that char.
     */
    private static class StringType extends TokenType {
        private char quote;

        public StringType(char quote) {
            super("String" + quote);
            this.quote = quote;
        }

        public boolean isStartChar(SharedSegment chars, int offset) {
            return chars.charAt(offset) == quote;
        }

        public int findEnd(SharedSegment chars, int start) {
            int i = start + 1;
            for (; i < chars.length(); ) {
                char c = chars.charAt(i);
                if (c == quote) {
                    // Two quotes in a row stand for one quote inside the string, so for 'it''s'
                    // the scan steps over "''" and closes at the final quote.
                    if (i + 1 < chars.length() && chars.charAt(i + 1) == quote) {
                        i += 2;
                        continue;
                    }
                    i++;
                    break;
                }
                // A backslash escapes the next character; if it is the last character the string
                // stays open and ends at the line length.
                if (c == '\\') {
                    i++;
                    if (i == chars.length()) break;
                }
                i++;
            }
            return i;
        }
    }

    /**
     * Token made of a start character followed by every next character isAtSameToken accepts; the
     * start itself is judged only by isStartChar.
     */
    public static abstract class SimpleTokenType extends TokenType {
        public abstract boolean isAtSameToken(SharedSegment chars, int offset);

        protected SimpleTokenType(String name) {
            super(name);
        }

        public int findEnd(SharedSegment chars, int start) {
            int i;
            for (i = start + 1; i < chars.length() && isAtSameToken(chars, i); i++)
                ;
            return i;
        }
    }

    public static class IdTokenType extends SimpleTokenType {
        public IdTokenType(String name) {
            super(name);
        }

        /**
         * Identifiers start with a letter and may continue with letters, digits and '_', so "_x"
         * does not start one.
         */
        public boolean isStartChar(SharedSegment chars, int offset) {
            return Character.isLetter(chars.charAt(offset));
        }

        public boolean isAtSameToken(SharedSegment chars, int offset) {
            char c = chars.charAt(offset);
            return Character.isLetter(c) || Character.isDigit(c) || c == '_';
        }
    }
}
