/*
 * Keeps a font style and two colors behind setters and hands out a TokenStyle view whose getters
 * read the current fields on each call. Later setter calls therefore show through the view, while
 * the view itself offers no way to change them.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

public class MutableTokenStyle {
    private FontStyle fontStyle;
    private Color fontColor;
    private Color backgroundColor;

    /**
     * Created once per instance, so getTokeStyle returns this same object every time.
     */
    private TokenStyle readOnly = new TokenStyle() {

        @Override
        public FontStyle getFontStyle() {
            return MutableTokenStyle.this.getFontStyle();
        }

        @Override
        public Color getFontColor() {
            return MutableTokenStyle.this.getFontColor();
        }

        @Override
        public Color getBackgroundColor() {
            return MutableTokenStyle.this.getBackgroundColor();
        }

    };

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public TokenStyle getTokeStyle() {
        return readOnly;
    }
}
