/*
 * Read-only view of a token's font style, text color and background color; NULL is a shared
 * instance whose three getters all return null.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

public interface TokenStyle {

    TokenStyle NULL = new TokenStyle() {
        @Override
        public FontStyle getFontStyle() {
            return null;
        }

        @Override
        public Color getFontColor() {
            return null;
        }

        @Override
        public Color getBackgroundColor() {
            return null;
        }
    };

    FontStyle getFontStyle();

    Color getFontColor();

    Color getBackgroundColor();
}
