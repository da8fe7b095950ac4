/*
 * Splits one column expression into an expression and an alias by scanning backward from the end
 * of the text, after comments are blanked out. thisi is the cursor and only ever moves left. An
 * alias is split off only when it follows whitespace plus AS in any case; otherwise the whole text
 * comes back with an empty alias.
 */
package com.dralano.entrance;

class ColSplitter {

        String s;
        int thisi;

        ColSplitter( String s ) {
            this.s = Utilities.blankOutComments( s ).trim();

            thisi = this.s.length() - 1;
        }

        void skipBackOverWhitespace() {
            while (thisi >= 0 && Character.isWhitespace(s.charAt(thisi)) )
                thisi--;
        }

        void skipBackToMatching( char c ) {
            while (thisi >= 0 && s.charAt(thisi) != c )
                thisi--;
        }

        /**
         * A word that ends in a quote or backtick is skipped back to its opening mate and one
         * position past it, so "my col" counts as a single word.
         */
        void goBackToWordBeginning() {
            skipBackOverWhitespace();
            if ( thisi < 0 )
                return;
            char c = s.charAt(thisi);
            switch ( c ) {
            case '"':
            case '\'':
            case '`':
                thisi--;
                skipBackToMatching( c );
                if ( thisi >= 0 )
                    thisi--;
                break;
            default:
                while (thisi >= 0 && !Character.isWhitespace(s.charAt(thisi)) )
                    thisi--;
                break;
            }
        }

        ColExpr splitColumnExpression() {
            skipBackOverWhitespace();
            goBackToWordBeginning();
            int thisEnd = thisi;
            skipBackOverWhitespace();
            // Example: "count(*) AS total": the last word starts at 12, thisEnd is the space at
            // 11, "AS" sits at 9–10 with a space at 8, so asEnd is 7 and the result is "count(*)"
            // with alias "total". The thisi > 2 test requires at least one character before that
            // space.
            if ( thisi > 2 && Character.isWhitespace(s.charAt(thisi -2)) && (s.charAt( thisi -1) == 'a' || s.charAt( thisi -1) == 'A') && (s.charAt( thisi) == 's' || s.charAt( thisi) == 'S')) {
                thisi -= 3;
                int asEnd = thisi;
                goBackToWordBeginning();
                if ( thisi < 0 )
                    thisi = 0;
                if ( thisEnd < 0 )
                    thisEnd = 0;
                if ( thisi == thisEnd )
                    return new ColExpr( s, "" );
                else
                    return new ColExpr( s.substring( 0, asEnd + 1).trim(), s.substring( thisEnd ).trim());
            }
            return new ColExpr( s, "");
        }
    }
