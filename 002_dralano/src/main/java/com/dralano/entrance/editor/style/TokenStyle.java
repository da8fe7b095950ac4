/*
 * A read-only view of a token's font style, font color and background color. NULL answers null for
 * all three.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

public interface TokenStyle {
    FontStyle getFontStyle();

    Color getFontColor();

    Color getBackgroundColor();

    public static TokenStyle NULL = new TokenStyle() {
        public FontStyle getFontStyle() { return null; }
        public Color getFontColor() { return null; }
        public Color getBackgroundColor() { return null; }
    };
}
