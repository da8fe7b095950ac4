/*
 * Supplies per-token styles and a current-line flag, where null means inherit.
 */
package com.dralano.entrance.editor.style;

import com.dralano.entrance.editor.document.TokenType;

public interface SourceStyle {
    TokenStyle getStyle(TokenType tokenType);

    Boolean shouldDrawCurrentLine();
}
