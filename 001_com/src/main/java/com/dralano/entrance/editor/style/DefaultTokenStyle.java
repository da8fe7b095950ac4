/*
 * Holds a font style, a text color and a background color as a mutable TokenStyle, built either
 * from three values or by copying another TokenStyle's getters. Its setters let a copy be changed
 * without touching the style it came from.
 */
package com.dralano.entrance.editor.style;

import java.awt.Color;

class DefaultTokenStyle implements TokenStyle {
    private FontStyle style;
    private Color fontColor;
    private Color backgroundColor;

    public DefaultTokenStyle(FontStyle style, Color fontColor, Color backgroundColor) {
        this.style = style;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Creates a default style from another style.
     */
    public DefaultTokenStyle(TokenStyle style) {
        if (style != null) {
            this.style = style.getFontStyle();
            this.fontColor = style.getFontColor();
            this.backgroundColor = style.getBackgroundColor();
        }
    }

    @Override
    public FontStyle getFontStyle() {
        return style;
    }

    @Override
    public Color getFontColor() {
        return fontColor;
    }

    @Override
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
