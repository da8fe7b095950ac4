/*
 * Holds editor-wide rendering settings. These are a base font with bold, italic and bold-italic
 * variants derived from it, a map from token type to TokenStyle, a default style, a tab size, a
 * current-line color and colors copied from a Swing editor pane. The constructor runs in a
 * required order. setFont builds the variants first, updateStyle then reads the pane colors, and
 * initDefaultStyleMap then uses the pane's selection and background colors. Lookups for unmapped
 * token types return the default style, whose font style and color are both set.
 */
package com.dralano.entrance.editor.style;

import com.dralano.entrance.editor.document.TokenType;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;

public class SharedSourceStyle implements SourceStyle {

    private int tabSize;

    /**
     * Painted behind the current line. No setter exists, so it stays fixed.
     */
    private Color currentLineColor = new Color(255, 255, 215);
    private boolean useAntiAliasingFont = true;

    /**
     * The base font and the three variants that setFont keeps in step with it.
     */
    private Font font, boldFont, italicFont, boldItalic;
    /**
     * Per-token-type styles. setStyle replaces any existing entry for the same type.
     */
    private Map<TokenType, TokenStyle> styleMap = new HashMap<TokenType, TokenStyle>();

    private DefaultTokenStyle defaultStyle;

    private Color forground;
    private Color background;
    private Color disabledTextColor;
    private Color selectedTextColor;


    /**
     * A throwaway JEditorPane supplies the look-and-feel's editor colors before the map is built.
     * Its selected text color becomes the SELECTED token color.
     */
    public SharedSourceStyle(Font font) {
        setFont(font);
        updateStyle(new JEditorPane());
        initDefaultStyleMap(getSelectedTextColor());
    }

    /**
     * Resets the tab size to 4 and replaces the default style. It does not clear the map, so
     * entries for types that are not set here survive. Entries with a null font style inherit
     * PLAIN from the default when painted.
     */
    public void initDefaultStyleMap(Color selectionFontColor) {
        tabSize = 4;

        Color basicColor = new Color(0, 89, 209);
        Color stringColor = new Color(128, 0, 0);
        Color commentColor = Color.GRAY;
        Color keywordsColor = new Color(0, 89, 209);

        // Uses the pane background read by updateStyle, so updateStyle must run first.
        defaultStyle = new DefaultTokenStyle(FontStyle.PLAIN, basicColor, getBackground());

        setStyle(TokenType.SELECTED, new DefaultTokenStyle(null, selectionFontColor, null));
        setStyle(TokenType.STRING, new DefaultTokenStyle(FontStyle.BOLD_ITALIC, stringColor, null));
        setStyle(TokenType.KEYWORD, new DefaultTokenStyle(FontStyle.BOLD, keywordsColor, null));
        setStyle(TokenType.BLOCK_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, commentColor, null));
        setStyle(TokenType.LINE_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, commentColor, null));
        setStyle(TokenType.LINE_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, Color.GRAY, null));

        setStyle(TokenType.RESULT, new DefaultTokenStyle(null, Color.BLACK, null));
    }

    public DefaultTokenStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setStyle(TokenType tokenType, TokenStyle tokenStyle) {
        styleMap.put(tokenType, tokenStyle);
    }

    public String getContentType() {
        return "text/sql";
    }

    /**
     * Copies the pane's four colors. Only the background and the selected text color reach the
     * style map, and only if initDefaultStyleMap runs afterwards.
     */
    public void updateStyle(JEditorPane pane) {
        forground = pane.getForeground();
        background = pane.getBackground();
        disabledTextColor = pane.getDisabledTextColor();
        selectedTextColor = pane.getSelectedTextColor();
    }

    public int getTabSize() {
        return tabSize;
    }

    public void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    public Font getFont() {
        return font;
    }

    /**
     * Unmapped types get defaultStyle, so the result is non-null once initDefaultStyleMap has run.
     */
    public TokenStyle getStyle(TokenType tokenType) {
        TokenStyle tokenStyle = styleMap.get(tokenType);
        return tokenStyle == null ? defaultStyle : tokenStyle;
    }

    /**
     * Always true, so EditorStyle draws the current line whenever the per-editor style answers
     * null.
     */
    public Boolean shouldDrawCurrentLine() {
        return true;
    }

    public Color getForeground() {
        return forground;
    }

    public Color getBackground() {
        return background;
    }

    public Color getDisabledTextColor() {
        return disabledTextColor;
    }

    public Color getSelectedTextColor() {
        return selectedTextColor;
    }

    public boolean usesAntiAliasing() {
        return useAntiAliasingFont;
    }

    public void setUseAntiAliasing(boolean use) {
        this.useAntiAliasingFont = use;
    }

    /**
     * A fixed mapping that is independent of styleMap. KEYWORD gives BOLD, STRING gives
     * BOLD_ITALIC, both comment types give ITALIC, and every other type gives PLAIN. setStyle does
     * not change it.
     */
    public FontStyle getFontStyle(TokenType tokenType) {
        if (tokenType == TokenType.KEYWORD) return FontStyle.BOLD;
        if (tokenType == TokenType.STRING) return FontStyle.BOLD_ITALIC;
        if (tokenType == TokenType.BLOCK_COMMENT || tokenType == TokenType.LINE_COMMENT) return FontStyle.ITALIC;
        return FontStyle.PLAIN;
    }

    /**
     * PLAIN takes the default branch and returns the base font. A null fontStyle throws
     * NullPointerException from the switch.
     */
    public Font getFont(FontStyle fontStyle) {
        Font styledFont;
        switch (fontStyle) {
            case BOLD:
                styledFont = boldFont;
                break;
            case ITALIC:
                styledFont = italicFont;
                break;
            case BOLD_ITALIC:
                styledFont = boldItalic;
                break;
            default:
                styledFont = font;
        }
        return styledFont;
    }

    public Color getCurrentLineColor() {
        return currentLineColor;
    }

    /**
     * The variants are derived only here, so replacing the font through this method keeps bold and
     * italic in step. Font.BOLD + Font.ITALIC forms the combined style bits. A null font throws.
     */
    public void setFont(Font font) {
        this.font = font;
        boldFont = font.deriveFont(Font.BOLD);
        italicFont = font.deriveFont(Font.ITALIC);
        boldItalic = font.deriveFont(Font.BOLD + Font.ITALIC);
    }

    /**
     * Copies the current style for the type, or the default style if the type is unmapped, and
     * changes only the color. The shared default object stays untouched, and the font style and
     * background carry over.
     */
    public void setStyleColor(TokenType tokenType, Color color) {
        TokenStyle tokenStyle = getStyle(tokenType);
        DefaultTokenStyle newStyle = new DefaultTokenStyle(tokenStyle);
        newStyle.setFontColor(color);
        setStyle(tokenType, newStyle);
    }

    public void setBackground(Color color) {
        this.background = color;
    }

    public void setForeground(Color color) {
        this.forground = color;
    }
}
