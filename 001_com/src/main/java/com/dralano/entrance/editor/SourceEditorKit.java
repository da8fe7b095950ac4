package com.dralano.entrance.editor;

import com.dralano.entrance.editor.document.Lexer;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.Token;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SharedSourceStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit whose documents are SourceDocuments split into tokens by the given lexer. Its views
 * draw each token in the colour of its type; the colours are the defaults of a SharedSourceStyle
 * made when the first view paints. Reading and writing are those of DefaultEditorKit.
 */
public class SourceEditorKit extends DefaultEditorKit {
    private Lexer lexer;
    private SharedSourceStyle style;

    public SourceEditorKit(Lexer lexer) {
        this.lexer = lexer;
    }

    @Override
    public SourceDocument createDefaultDocument() {
        return new SourceDocument(lexer);
    }

    @Override
    public ViewFactory getViewFactory() {
        return new ViewFactory() {
            public View create(Element element) {
                return new TokenView(element);
            }
        };
    }

    /**
     * Built lazily, so a kit used only to read documents never touches the user interface.
     */
    private Color getTokenColor(TokenType type, Component host) {
        if (style == null) {
            style = new SharedSourceStyle(host.getFont());
        }
        Color color = style.getStyle(type).getFontColor();
        return color == null ? host.getForeground() : color;
    }

    /**
     * A PlainView that paints unselected text token by token. Text not covered by a token (a lexer
     * may add none) is drawn in the pane's foreground. Selected and disabled text are drawn as
     * PlainView draws them.
     */
    private class TokenView extends PlainView {

        TokenView(Element element) {
            super(element);
        }

        @Override
        protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
            Component host = getContainer();
            if (!host.isEnabled() || !(getDocument() instanceof SourceDocument)) {
                return super.drawUnselectedText(g, x, y, p0, p1);
            }
            SourceDocument.SourceLineElement line = ((SourceDocument) getDocument()).getLineElement(p0);
            int pos = p0;
            for (int i = 0; i < line.tokenCount() && pos < p1; i++) {
                Token token = line.token(i);
                int start = Math.min(token.getStartOffset(), p1);
                if (start > pos) {
                    x = drawText(g, x, y, pos, start, host.getForeground());
                    pos = start;
                }
                int end = Math.min(token.getEndOffset(), p1);
                if (end > pos) {
                    x = drawText(g, x, y, pos, end, getTokenColor(token.type(), host));
                    pos = end;
                }
            }
            if (pos < p1) {
                x = drawText(g, x, y, pos, p1, host.getForeground());
            }
            return x;
        }

        private float drawText(Graphics2D g, float x, float y, int p0, int p1, Color color) throws BadLocationException {
            Segment text = getLineBuffer();
            getDocument().getText(p0, p1 - p0, text);
            g.setColor(color);
            return Utilities.drawTabbedText(text, x, y, g, this, p0);
        }
    }
}
