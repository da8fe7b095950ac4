/*
 * Combines the editor-wide SharedSourceStyle with a per-editor SourceStyle to set the font and
 * color on a Graphics before tokens are painted. Token appearance comes from the shared style
 * alone. Each lookup takes the style for the token type and fills a null font style or a null
 * color from the shared default style. Only the current-line flag asks the per-editor style first.
 */
package com.dralano.entrance.editor.style;

import com.dralano.entrance.editor.document.TokenType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class EditorStyle {
    private SharedSourceStyle sharedStyle;
    private SourceStyle style;

    public EditorStyle(SharedSourceStyle sharedStyle, SourceStyle style) {
        this.sharedStyle = sharedStyle;
        this.style = style;
    }

    public Font getFont() {
        return sharedStyle.getFont();
    }

    public boolean usesAntiAliasing() {
        return sharedStyle.usesAntiAliasing();
    }

    public int getTabSize() {
        return sharedStyle.getTabSize();
    }

    public Color getCurrentLineColor() {
        return sharedStyle.getCurrentLineColor();
    }

    public void applyTokenStyle(Graphics graphics, TokenType tokenType) {
        TokenStyle style = sharedStyle.getStyle(tokenType);
        DefaultTokenStyle defaultStyle = sharedStyle.getDefaultStyle();
        graphics.setFont(getFont(style, defaultStyle));
        graphics.setColor(getColor(style, defaultStyle));
    }

    /**
     * Selected text keeps the token's own font, so a bold keyword stays bold, but takes the
     * SELECTED style's color. If that color is null, the default color is used.
     */
    public void applySelectedStyle(Graphics graphics, TokenType tokenType) {
        TokenStyle style = sharedStyle.getStyle(tokenType);
        DefaultTokenStyle defaultStyle = sharedStyle.getDefaultStyle();
        TokenStyle selectedStyle = sharedStyle.getStyle(TokenType.SELECTED);
        graphics.setFont(getFont(style, defaultStyle));
        graphics.setColor(getColor(selectedStyle, defaultStyle));
    }

    /**
     * A null font style falls back to the default style's, so the SELECTED entry, which has none,
     * paints PLAIN. The default's font style must be non-null, because SharedSourceStyle.getFont
     * switches on it.
     */
    private Font getFont(TokenStyle tokenStyle, DefaultTokenStyle defaultStyle) {
        FontStyle fontStyle = tokenStyle.getFontStyle();
        if (fontStyle == null) {
            fontStyle = defaultStyle.getFontStyle();
        }
        return sharedStyle.getFont(fontStyle);
    }

    private Color getColor(TokenStyle tokenStyle, TokenStyle defaultStyle) {
        Color color = tokenStyle.getFontColor();
        if (color == null) {
            color = defaultStyle.getFontColor();
        }
        return color;
    }

    /**
     * A null from the per-editor style means inherit. The shared style always answers true, which
     * the auto-unboxing on return needs.
     */
    public boolean doesDrawCurrentLine() {
        Boolean shouldDraw = style.shouldDrawCurrentLine();
        if (shouldDraw == null) shouldDraw = sharedStyle.shouldDrawCurrentLine();
        return shouldDraw;
    }
}
