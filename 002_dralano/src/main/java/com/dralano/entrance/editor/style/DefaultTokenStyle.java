/*
 * Holds a settable font style, font color and background color for one token type. The copy
 * constructor takes a snapshot of another style's three values. A null source leaves all three
 * null, so a painter treats that style as fully inheriting from the default.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

class DefaultTokenStyle implements TokenStyle {

    private Color backgroundColor;
    private FontStyle style;
    private Color fontColor;

    public DefaultTokenStyle(FontStyle style, Color fontColor, Color backgroundColor) {
        this.style = style;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
    }

    public DefaultTokenStyle(TokenStyle tokenStyle) {
        if (tokenStyle != null) {
            style = tokenStyle.getFontStyle();
            fontColor = tokenStyle.getFontColor();
            backgroundColor = tokenStyle.getBackgroundColor();
        }
    }

    public FontStyle getFontStyle() {
        return style;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setStyle(FontStyle style) {
        this.style = style;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
