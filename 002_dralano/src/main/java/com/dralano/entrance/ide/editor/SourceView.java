/*
 * Renders a line-per-element source document as fixed-height rows of styled tokens and maps
 * between document offsets and pixel positions. Width comes from a cached widest line, which is
 * rescanned only when document events add or remove lines that could change it; height is line
 * count times font height. Painting draws only rows inside the clip, splitting each token at the
 * selection edges so selected and unselected parts get different styles. Tab stops rely on tabBase
 * and charWidth, which paint, modelToView, viewToModel and updateFontMetrics set before any tabbed
 * measuring or drawing.
 */
package com.dralano.entrance.ide.editor;

import com.dralano.entrance.editor.document.BadLocationError;
import com.dralano.entrance.editor.document.SharedSegment;
import com.dralano.entrance.editor.document.SourceDocument;
import com.dralano.entrance.editor.document.Token;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.EditorStyle;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SourceView extends View implements TabExpander {
    private EditorStyle style;
    private static final Element[] EMPTY_ELEMENTS = new Element[0];
    /**
     * Cached widest line behind the X preferred span; null means it must be rescanned.
     */
    private Element longestLine = null;
    /**
     * Font that metrics was last built from in getMetrics, compared against the style's font to
     * detect a change.
     */
    private Font font;
    private FontMetrics metrics;
    /**
     * Width of 'm', used as the unit for tab stops.
     */
    private int charWidth;
    /**
     * Selection snapshot taken at the start of paint and read by drawElement for every token.
     */
    private int selectionStart, selectionEnd;
    /**
     * X origin that tab stops are counted from; each caller sets it before tabbed text is measured
     * or drawn.
     */
    private int tabBase;

    public SourceView(EditorStyle style, SourceDocument.SourceRootElement sourceRootElement) {
        super(sourceRootElement);
        this.style = style;        
    }

    /**
     * Refreshes metrics and charWidth first so the width uses the current font, then measures the
     * whole element range, including its end, with tab expansion; a bad range yields 0.
     */
    private int getLineWidth(Element line) {
        updateFontMetrics(getContainer());   
        int lineStart = line.getStartOffset();
        int lineEnd = line.getEndOffset();
        int lineWidth;
        try {
            // The segment is shared per thread, so its text is consumed here before any other
            // fetch overwrites it.
            SharedSegment shared = SharedSegment.getSharedByThread();
            line.getDocument().getText(lineStart, lineEnd - lineStart, shared);
            lineWidth = Utilities.getTabbedTextWidth(shared, metrics, tabBase, this, lineStart);            
        } catch(BadLocationException e) {
            lineWidth = 0;
        }
        return lineWidth;
    }

    /**
     * Safe to cast because the constructor only accepts a SourceRootElement.
     */
    public SourceDocument.SourceRootElement getElement() {
        return (SourceDocument.SourceRootElement) super.getElement();
    }

    public float getPreferredSpan(int axis) {
        switch(axis) {
            case View.X_AXIS:
            // Computed lazily, for example on first layout, and otherwise kept current by the
            // document event handlers.
            if(longestLine == null) updateLongestLine();
            return getLineWidth(longestLine);
            case View.Y_AXIS:
            // For example, 40 lines at a height of 17 give 680 pixels.
            return getElement().getElementCount() * getMetrics().getHeight();
            default:
            throw new IllegalArgumentException("Invalid axis: " + axis);
        }
    }    

    /**
     * Measures the text from the line start up to pos and returns a 1-pixel-wide rectangle at that
     * x; an offset that maps to no line gets the full rectangle of row 0.
     */
    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias bias) throws BadLocationException {
        SourceDocument.SourceRootElement e = getElement();
        int line = e.getElementIndex(pos);
        if(line < 0) {
            return lineToRect(a, 0);
        } else {
            Rectangle r = lineToRect(a, line);
            // Tabs must be measured from the same origin paint uses, or caret and glyphs would
            // drift apart after a tab.
            tabBase = r.x;
            int lineStart = e.getElement(line).getStartOffset();
            SharedSegment shared = SharedSegment.getSharedByThread();
            // metrics is not null here because lineToRect already went through getMetrics.
            e.getText(lineStart, pos - lineStart, shared);
            int xoffset = Utilities.getTabbedTextWidth(shared, metrics, tabBase, this, lineStart);
            r.x += xoffset; r.width = 1; // just a caret
            return r;
        }
    }

    private Rectangle lineToRect(Shape a, int line) {
        Rectangle r = a.getBounds();
        return new Rectangle(r.x, r.y + line * getMetrics().getHeight(), r.width, getMetrics().getHeight());
    }

    /**
     * Rebuilds metrics when none exist yet or when the style's font has changed since the last
     * build.
     */
    private FontMetrics getMetrics() {
        if(metrics == null || !style.getFont().equals(font)) {
            font = style.getFont();
            metrics = getContainer().getFontMetrics(font);
        }
        return metrics;
    }

    /**
     * Finds the row by integer division of y, then the column inside it with tab-aware measuring;
     * points above or below the allocation clamp to the first or last offset, and points left or
     * right of it clamp to the row's start or end.
     */
    @Override
    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
        bias[0] = Position.Bias.Forward;
        Rectangle alloc = a.getBounds();
        int x = (int) fx;
        int y = (int) fy;
        if (y < alloc.y) {
            return getStartOffset();
        } else if (y > alloc.y + alloc.height) {
            return getEndOffset() - 1;
        } else {
            SourceDocument.SourceRootElement e = getElement();
            // For example, y 50, alloc.y 5 and height 15 give 45 / 15 = row 3.
            int line = Math.abs((y - alloc.y) / getMetrics().getHeight());
            if(line >= e.getElementCount()) {
                return getEndOffset() - 1;
            }
            Element le = e.getElement(line);
            if(x < alloc.x) {
                return le.getStartOffset();
            } else if(x > alloc.x + alloc.width) {
                return le.getEndOffset() - 1;
            } else {
                try {
                    int start = le.getStartOffset();
                    // Stops one before the element's end offset, so a click cannot land past the
                    // row's last character.
                    int end = le.getEndOffset() - 1;
                    SharedSegment shared = SharedSegment.getSharedByThread();
                    getDocument().getText(start, end - start, shared);
                    // Same tab origin as paint, so hit-testing matches the drawn glyph positions.
                    tabBase = alloc.x;
                    int offset = Utilities.getTabbedTextOffset(shared, metrics, alloc.x, x, this, start);
                    return start + offset;
                } catch(BadLocationException e1) {
                    // A bad range is reported on stderr and -1 is returned instead of an offset.
                    e1.printStackTrace();
                    return -1;
                }
            }
        }
    }

    /**
     * Insert, remove and attribute changes all go through the same damage handling.
     */
    @Override
    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateDamage(e);
    }


    @Override
    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateDamage(e);
    }
    
    @Override
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateDamage(e);
    }

    /**
     * Recomputes font data, folds the root element's added and removed lines into the longest-line
     * cache, then reports width changed only if that cache moved and height changed only if the
     * line count did.
     */
    private void updateDamage(DocumentEvent de) {
        Component c = getContainer();
        updateFontMetrics(c);
        DocumentEvent.ElementChange ec = de.getChange(getElement());
        Element[] added = getAdded(ec);
        Element[] removed = getRemoved(ec);
        // Equal added and removed counts leave the line count, and therefore the height,
        // unchanged.
        preferenceChanged(null, updateLongestLine(added, removed), added.length != removed.length);
        c.repaint();
    }

    /**
     * Always fetches metrics for the style's font, even when the font is unchanged.
     */
    private void updateFontMetrics(Component c) {
        metrics = c.getFontMetrics(style.getFont());
        charWidth = getMetrics().charWidth('m'); 
    }

    private boolean updateLongestLine(Element[] added, Element[] removed) {
        // A removed longest line is checked first: its width no longer counts, so the full rescan
        // runs, which covers the added lines too. Otherwise only the added lines can win.
        if(removedHasLongestLine(removed)) {
            updateLongestLine();
            return true;
        }
        if(updatedFromAddedElements(added)) {
            return true;
        }
        return false;
    }

    /**
     * Identity comparison, since longestLine holds the element object itself.
     */
    private boolean removedHasLongestLine(Element[] removed) {
        for(Element e: removed) {
            if(longestLine == e) return true;
        }
        return false;
    }

    /**
     * Full scan of every line; the strict comparison keeps the first of several equally wide
     * lines.
     */
    private void updateLongestLine() {
        SourceDocument.SourceRootElement e = getElement();
        int max = -1;
        longestLine = null;
        for(int i = 0; i < e.getElementCount(); i++) {
            SourceDocument.SourceLineElement line  = e.getElement(i);
            int x = getLineWidth(line);
            if(x > max) {
                max = x;
                longestLine = line;
            }
        }
    }

    /**
     * Compares each added line against the current longest; with >= an added line of equal width
     * also takes over. Returns whether the cached line changed.
     */
    private boolean updatedFromAddedElements(Element[] added) {
        Element newLongest = longestLine;
        // With no cached line, any added line of width 0 or more wins.
        int max = longestLine == null ? 0: getLineWidth(longestLine);
        for(Element e: added) {
            int x = getLineWidth(e);
            if(x >= max) {
                max = x;
                newLongest = e;
            }
        }

        boolean updated = newLongest != longestLine;
        if(updated) {
            longestLine = newLongest;
        }
        return updated;
    }
    
    private Element[] getAdded(DocumentEvent.ElementChange ec) {
        // a missing change or a null array counts as no elements
        Element[] added = ec == null
                      ? EMPTY_ELEMENTS
                      : ec.getChildrenAdded();
        if(added == null) added = EMPTY_ELEMENTS;
        return added;
    }

    private Element[] getRemoved(DocumentEvent.ElementChange ec) {
        // a missing change or a null array counts as no elements
        Element[] removed = ec == null
                      ? EMPTY_ELEMENTS
                      : ec.getChildrenRemoved();
        if(removed == null) removed = EMPTY_ELEMENTS;
        return removed;
    }

    /**
     * Paints only the rows that intersect the clip: the current-line fill first, then layered
     * highlights, then token text, so text ends up on top.
     */
    @Override
    public void paint(Graphics g, Shape allocation) {
        // The cast requires the allocation to be a Rectangle.
        Rectangle a = (Rectangle) allocation;
        tabBase = a.x;
        JTextComponent tc = (JTextComponent) getContainer();
        Highlighter h = tc.getHighlighter();
        selectionStart = tc.getSelectionStart();
        selectionEnd = tc.getSelectionEnd();
        if(style.usesAntiAliasing()) {
            enableAntiAlias(g);
        }
        Rectangle clip = g.getClipBounds();
        int height = getMetrics().getHeight();
        // endEmpty counts rows below the clip and startLine counts rows above it. With a.y 0,
        // a.height 300, height 15, clip.y 60 and clip.height 90, endEmpty is 10, startLine is 4,
        // linesToPaint is 20, and rows 4 to 9 are painted.
        int endEmpty = Math.max(0, (a.y + a.height - (clip.y + clip.height))/height);
        int startLine = Math.max(0, (clip.y - a.y)/height);
        // Rounds up so a partial row at the bottom is still counted.
        int linesToPaint = a.height / height + (a.height % height != 0? 1: 0);
        Rectangle r = lineToRect(allocation, startLine);
        int y = r.y + getMetrics().getAscent();
        int x = r.x;
        SourceDocument.SourceRootElement e = getElement();
        int linesInElement = e.getElementCount();
        // Never paints past the document's last line, even when the allocation is taller than the
        // text.
        int end = Math.min(linesInElement, linesToPaint - endEmpty);
        // Now holds the last line's index, which the loop compares against.
        linesInElement--;
        LayeredHighlighter layered = (h instanceof LayeredHighlighter)? ((LayeredHighlighter) h): null;
        int currentLine = e.getElementIndex(tc.getCaretPosition());
        for(int i = startLine; i < end; i++) {
            if(style.doesDrawCurrentLine() && currentLine == i) {
                g.setColor(style.getCurrentLineColor());
                Rectangle cr = lineToRect(allocation, i);
                g.fillRect(cr.x, cr.y, cr.width, cr.height);
            }
            if(layered != null) {
                Element line = e.getElement(i);
                // Only the last line's highlight runs to its full end offset; the others stop one
                // short of theirs.
                if(i == linesInElement) {//last line
                    layered.paintLayeredHighlights(g, line.getStartOffset(), line.getEndOffset(), allocation, tc, this);
                } else {
                    layered.paintLayeredHighlights(g, line.getStartOffset(), line.getEndOffset() - 1, allocation, tc, this);
                }
            }
            drawLine(i, g, x, y);
            y += height;
        }
    }

    private void enableAntiAlias(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
     }
    
    /**
     * Draws the line's tokens left to right, each starting at the x where the previous one ended.
     */
    private void drawLine(int lineNr, Graphics g, int x, int y) {
        SourceDocument.SourceLineElement lineElem = getElement().getElement(lineNr);
        try {
            int cc = lineElem.tokenCount();
            for(int i = 0; i < cc; i++) {
                Token t = lineElem.token(i);
                x = drawElement(t, g, x, y);
            }
        } catch(BadLocationException e) {
           // The unchecked BadLocationError carries the line number, because drawLine declares no
           // checked exception.
           throw new BadLocationError(lineNr, e); 
        } 
    }

    /**
     * Draws one token, splitting it at selection edges. For example, token 10..20 with selection
     * 14..30 draws 10..14 unselected and 14..20 selected. Returns the x after the token.
     */
    private int drawElement(Token t, Graphics g, int x, int y) throws BadLocationException {
        int start = t.getStartOffset();
        int end = t.getEndOffset();
        Document doc = getDocument();
        // Clamps the token end to the document length before the text is fetched.
        end = Math.min(doc.getLength(), end);
        // An empty selection draws every token plain.
        if(selectionStart == selectionEnd) {
            x = drawUnselectedText(g, t.type(), x, y, start, end);
        } else {
            // Token entirely within the selection, including touching both edges.
            if(start >= selectionStart && start <= selectionEnd
               && end >= selectionStart && end <= selectionEnd) {
                //complete selection
                style.applySelectedStyle(g, t.type());
                x = drawSelectedText(g, t.type(), x, y, start, end);
            } else {
                // When both selection edges fall inside the token, it is drawn in three pieces:
                // before, inside and after the selection.
                if(selectionStart >= start && selectionStart <= end) { //start of selection is in element
                    if(selectionEnd >= start && selectionEnd <= end) {//end is in element too
                        x = drawUnselectedText(g, t.type(), x, y, start, selectionStart);
                        int xend = drawSelectedText(g, t.type(), x, y, selectionStart, selectionEnd);
                        x = drawUnselectedText(g, t.type(), xend, y, selectionEnd, end);
                    } else {
                        //only start is in element
                        x = drawUnselectedText(g, t.type(), x, y, start, selectionStart);
                        x = drawSelectedText(g, t.type(), x, y, selectionStart, end);
                    }
                } else if(selectionEnd >= start && selectionEnd <= end) { //end is in element
                    // Only the selection's end lies in the token, so its head is selected and its
                    // tail is not.
                    int xend = drawSelectedText(g, t.type(), x, y, start, selectionEnd);
                    x = drawUnselectedText(g, t.type(), xend, y, selectionEnd, end);
                } else {
                    //selection not in element
                    x = drawUnselectedText(g, t.type(), x, y, start, end);
                }
            }
        }
        return x;
    }

    /**
     * Applies the token-type style, then draws with tab expansion through this view; the returned
     * x is where the next piece starts.
     */
    private int drawUnselectedText(Graphics g, TokenType type, int x, int y, int start, int end) throws BadLocationException {
            style.applyTokenStyle(g, type);
            SharedSegment line = SharedSegment.getSharedByThread();
            getDocument().getText(start, end - start, line);
            return Utilities.drawTabbedText(line, x, y, g, this, start);
    }

    /**
     * Same as drawUnselectedText but with the selection style for this token type.
     */
    protected int drawSelectedText(Graphics g, TokenType type, int x, int y, int start, int end) throws BadLocationException {
        style.applySelectedStyle(g, type);
        SharedSegment line = SharedSegment.getSharedByThread();
        getDocument().getText(start, end - start, line);
        return Utilities.drawTabbedText(line, x, y, g, this, start);
    }
    
    /**
     * Tab stops sit every getTabSize() * charWidth pixels from tabBase. For example, size 4,
     * charWidth 8, tabBase 10 and x 50 give n = 40 / 32 = 1, so the stop is 10 + 64 = 74.
     */
    public float nextTabStop(float x, int tabOffset) {
        // A tab size of 0 makes tabs take no width.
        if(style.getTabSize() == 0) return x;
        int tabWidth = style.getTabSize() * charWidth;
        int n = ((int) x - tabBase) / tabWidth;
        return tabBase + ((n + 1) * tabWidth);
    }
}
