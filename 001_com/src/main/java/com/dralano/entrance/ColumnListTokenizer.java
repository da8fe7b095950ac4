/*
 * Splits a column list at commas and semicolons that lie outside quotes and parentheses, then
 * hands each piece to ColSplitter to separate expression from alias. Call hasMoreTokens() before
 * each nextColumn() or nextToken(): it skips runs of delimiters, so empty pieces are dropped.
 * Example: "a, f(b,c) AS x; 'p,q'" yields "a", "f(b,c) AS x" and "'p,q'".
 */
package com.dralano.entrance;

public class ColumnListTokenizer {

    private String s = "";
    private int maxi;
    private int curi; // current position in s
    private char delim = ';';

    public ColumnListTokenizer( String line ) {
        s = line;
        maxi = s.length();
        curi = 0;
    }

    public void reset() {
        curi = 0;
    }

    private boolean isDelim() {
        char c = s.charAt( curi );
        return c == ',' || c == delim;
    }

    private boolean isQuoteOrParen() {
        char c = s.charAt( curi );
        switch ( c ) {
            case '"':
            case '\'':
            case '`':
            case '(':
                return true;
        }
        return false;
    }

    private char getMate( char quoteOrParen ) {
        if ( quoteOrParen == '(' ) {
            return ')';
        }
        return quoteOrParen;
    }

    private void skipDelims() {
        while ( curi < maxi && isDelim() ) {
            curi++;
        }
    }

    /**
     * Leaves curi on the matching closer so that nextToken()'s curi++ steps past it. Parentheses
     * nest, but a quote's opener is its own mate, so the next equal quote closes it. An opener
     * with no closer runs curi to maxi.
     */
    private void skipToMatchingParen() {
        char next = s.charAt( curi );
        char mate = getMate( next );
        int nestingCount = 1;
        curi++;
        while ( curi < maxi && nestingCount > 0 ) {
            if ( s.charAt( curi ) == mate ) {
                nestingCount--;
            } else if ( s.charAt( curi ) == next ) {
                nestingCount++;
            }
            if ( nestingCount > 0 ) {
                curi++;
            }
        }
    }

    public boolean hasMoreTokens() {
        if ( curi < maxi ) {
            skipDelims();
        }
        return curi < maxi;
    }

    void skipSpaces() {
        while (curi < maxi && s.charAt(curi) == ' ') {
            curi++;
        }
    }

    public ColExpr nextColumn() {
        return new ColSplitter(nextToken().trim()).splitColumnExpression();
    }

    String nextToken() {
        if (curi >= maxi) {
            return null;
        }
        int beginning = curi;
        while (curi < maxi && ! isDelim() ) {
            if ( isQuoteOrParen() ) {
                skipToMatchingParen();
            }
            curi++;
        }
        // Math.min is needed because an opener with no closer leaves curi at maxi, and the
        // following curi++ moves it one past the end.
        return s.substring( beginning, Math.min( curi, maxi ) ).trim();
    }
}
