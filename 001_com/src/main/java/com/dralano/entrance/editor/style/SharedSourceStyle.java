/*
 * Provides the editor's shared look: a base font with derived bold, italic and bold-italic
 * variants, pane colors copied from a fresh JEditorPane, and a map from token type to TokenStyle
 * with a fallback default. Renderers ask getStyle or getFontStyle about a token type and turn the
 * FontStyle into a Font through getFont.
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
    private Font font;
    private Font boldFont;
    private Font italicFont;
    private boolean useAntiAliasingFont = true;
    private Color currentLineColor = new Color(255, 255, 215);
    private Font boldItalic;
    private Map<TokenType, TokenStyle> styleMap = new HashMap<TokenType, TokenStyle>();
    private DefaultTokenStyle defaultStyle;
    private Color forground;
    private Color background;
    private Color disabledTextColor;
    private Color selectedTextColor;

    public SharedSourceStyle(Font font) {
        setFont(font);

        // The new JEditorPane serves only as a source of the current look-and-feel colors. This
        // must run before initDefaultStyleMap, which reads getBackground and getSelectedTextColor.
        updateStyle(new JEditorPane());
        initDefaultStyleMap(getSelectedTextColor());
    }

    /**
     * Resets the tab size to 4 and rebuilds the default style and these entries, overwriting
     * earlier setTabSize or setStyle calls for them; other map entries stay.
     */
    public void initDefaultStyleMap(Color selectedColor) {
        tabSize = 4;

        Color dark_blue = new Color(0, 89, 209);
        Color dark_red = new Color(128, 0, 0);
        Color gray = Color.GRAY;
        Color blue = new Color(0, 89, 209);

        defaultStyle = new DefaultTokenStyle(FontStyle.PLAIN, dark_blue, getBackground());

        // These entries carry only a font color; their font style and background are null.
        setStyle(TokenType.SELECTED, new DefaultTokenStyle(null, selectedColor, null));
        setStyle(TokenType.SINGLE_QUOTE_STRING, new DefaultTokenStyle(FontStyle.BOLD_ITALIC, dark_red, null));
        setStyle(TokenType.DOUBLE_QUOTE_STRING, new DefaultTokenStyle(FontStyle.BOLD_ITALIC, dark_red, null));
        setStyle(TokenType.KEYWORD, new DefaultTokenStyle(FontStyle.BOLD, blue, null));
        setStyle(TokenType.BLOCK_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, gray, null));
        setStyle(TokenType.LINE_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, gray, null));
        setStyle(TokenType.LINE_COMMENT, new DefaultTokenStyle(FontStyle.ITALIC, Color.GRAY, null));
        setStyle(TokenType.RESULT, new DefaultTokenStyle(null, Color.BLACK, null));
    }

    public DefaultTokenStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setStyle(TokenType tokenType, TokenStyle style) {
        styleMap.put(tokenType, style);
    }

    public String getContentType() {
        return "text/sql";
    }

    public void updateStyle(JEditorPane pane) {
        forground = pane.getForeground();
        background = pane.getBackground();
        disabledTextColor = pane.getDisabledTextColor();
        selectedTextColor = pane.getSelectedTextColor();
    }

    public int getTabSize() {
        return tabSize;
    }

    public void setTabSize(int spaces) {
        tabSize = spaces;
    }

    public Font getFont() {
        return font;
    }

    @Override
    public TokenStyle getStyle(TokenType type) {
        // A type with no entry gets the one shared defaultStyle object, which is plain and uses
        // the pane background.
        TokenStyle style = styleMap.get(type);
        return (style == null) ? defaultStyle : style;
    }

    @Override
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

    public void setUseAntiAliasing(boolean useAA) {
        useAntiAliasingFont = useAA;
    }

    /**
     * A fixed mapping that ignores styleMap: KEYWORD gives BOLD, both string types give
     * BOLD_ITALIC, both comment types give ITALIC, and anything else, including null, gives PLAIN.
     */
    public FontStyle getFontStyle(TokenType tokenType) {
        FontStyle style;
        if (tokenType == TokenType.KEYWORD) {
            style = FontStyle.BOLD;
        } else if (tokenType == TokenType.SINGLE_QUOTE_STRING
                || tokenType == TokenType.DOUBLE_QUOTE_STRING) {
            style = FontStyle.BOLD_ITALIC;
        } else if (tokenType == TokenType.BLOCK_COMMENT
                || tokenType == TokenType.LINE_COMMENT) {
            style = FontStyle.ITALIC;
        } else {
            style = FontStyle.PLAIN;
        }

        return style;
    }

    public Font getFont(FontStyle style) {
        Font result;
        // Switching on a null FontStyle throws NullPointerException, so callers must pass a value;
        // PLAIN falls to the default case and returns the base font.
        switch (style) {
            case BOLD:
                result = boldFont;
                break;
            case ITALIC:
                result = italicFont;
                break;
            case BOLD_ITALIC:
                result = boldItalic;
                break;
            default:
                result = font;
        }
        return result;
    }

    public Color getCurrentLineColor() {
        return currentLineColor;
    }

    /**
     * font must be non-null; each call replaces all three derived variants, so they always match
     * the base font.
     */
    public void setFont(Font font) {
        this.font = font;

        boldFont = font.deriveFont(Font.BOLD);
        italicFont = font.deriveFont(Font.ITALIC);
        boldItalic = font.deriveFont(Font.BOLD | Font.ITALIC);
    }

    /**
     * Copies the current style, or defaultStyle when none is mapped, into a new object and changes
     * only its color, so the shared default stays unchanged. For an unmapped type, the new entry
     * keeps PLAIN and the pane background.
     */
    public void setStyleColor(TokenType type, Color fontColor) {
        TokenStyle style = getStyle(type);
        DefaultTokenStyle elem = new DefaultTokenStyle(style);
        elem.setFontColor(fontColor);
        setStyle(type, elem);
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setForeground(Color forground) {
        this.forground = forground;
    }
}
