/*
 * Keeps a settable font style, font color and background color, and offers them through one
 * read-only TokenStyle view.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

public class MutableTokenStyle {

    private FontStyle fontStyle;
    private Color fontColor;
    private Color backgroundColor;

    /**
     * The view reads through to this object's getters on every call. Holders of the view therefore
     * see later setter changes, but they cannot make changes themselves.
     */
    private TokenStyle readOnly = new TokenStyle() {
        public FontStyle getFontStyle() { return MutableTokenStyle.this.getFontStyle(); }
        public Color getFontColor() { return MutableTokenStyle.this.getFontColor(); }
        public Color getBackgroundColor() { return MutableTokenStyle.this.getBackgroundColor(); }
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

    /**
     * Returns the same view instance on every call.
     */
    public TokenStyle getTokeStyle() {
        return readOnly;
    }
}
