/*
 * Gives every token type the NULL style and answers shouldDrawCurrentLine with null instead of
 * true or false.
 */
package com.dralano.entrance.editor.sql;

import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SourceStyle;
import com.dralano.entrance.editor.style.TokenStyle;

public class SqlStyle implements SourceStyle {
    public TokenStyle getStyle(TokenType type) {
        return TokenStyle.NULL;
    }

    public Boolean shouldDrawCurrentLine() {
        return null;
    }
}
