/*
 * Draws one chart point marker with Java2D at a pixel position, in a shape, size, fill mode and
 * outline colour held as mutable state on the instance. Callers set that state, through the
 * setters, the six-argument draw or parseEntranceMarker, and then call draw. draw handles the
 * masked mode and hands off to drawByType, which picks one shape routine. Each shape routine reads
 * the shared half-width and half-height. Size setters and label-offset helpers use the same two
 * values, so labels clear the marker by its current size.
 */
package com.dralano.charts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

public class Marker {
    private static boolean debug = false;
    /**
     * New instances start as big masked triangles, not outlined, with a black outline colour.
     */
    private Chart.MarkerType currentType = Chart.MarkerType.TRIANGLE;
    private Chart.MarkerSize currentSize = Chart.MarkerSize.BIG;
    /**
     * Preset half-sizes in pixels. Every shape extends this far each side of its centre, so BIG
     * (8) spans about 17 pixels.
     */
    private static int veryBigHeight = 16;
    private static int veryBigWidth = 16;
    private static int bigHeight = 8;
    private static int bigWidth = 8;
    private static int normalHeight = 4;
    private static int normalWidth = 4;
    private static int smallHeight = 3;
    private static int smallWidth = 3;
    private static int verySmallHeight = 2;
    private static int verySmallWidth = 2;
    private static int tinyHeight = 1;
    private static int tinyWidth = 1;
    /**
     * Stays -1 until setBarSize is called. setSize(BARSIZE) copies it only at the moment of that
     * call, so setBarSize must come first.
     */
    private int barSize = -1;
    /**
     * Half-width and half-height used by every shape and offset. Both start at 8.
     */
    private int currentWidth = bigHeight;
    private int currentHeight = bigWidth;
    Chart.MarkerFill filled = Chart.MarkerFill.MASKED;
    private boolean outlined = false;
    protected Color outlineColor = Color.BLACK;

    public Marker() {
    }

    /**
     * Stores the type, fill and outline flag on the instance, so later plain draw calls reuse
     * them. The int casts truncate toward zero, so 3.7 becomes 3 and -0.5 becomes 0.
     */
    public void draw(Graphics2D g2d, double x, double y, Chart.MarkerType type, Chart.MarkerFill filled, boolean outlined) {
        setType(type);
        setFilled(filled);
        setOutlined(outlined);
        draw(g2d, (int)x, (int)y);
    }

    public void draw(Graphics2D g2d, int x, int y) {
        // Masked mode first paints a solid copy of the shape in the background colour, hiding
        // lines beneath it. It then restores the fill and colour and draws again with fill MASKED.
        // The shape routines fill only on FILLED, so that second pass draws just the outline in
        // the caller's colour.
        if (this.filled == Chart.MarkerFill.MASKED) {
            Chart.MarkerFill temp = this.filled;
            Color color = g2d.getColor();
            this.filled = Chart.MarkerFill.FILLED;
            g2d.setColor(g2d.getBackground());
            this.drawByType(g2d, x, y);
            this.filled = temp;
            g2d.setColor(color);
        }

        this.drawByType(g2d, x, y);
    }

    public void drawByType(Graphics2D g2d, int x, int y) {
        // A type with no case here draws nothing.
        switch(this.getType()) {
            case BOX:
                this.boxMarker(g2d, x, y);
                break;
            case TRIANGLE:
                this.triangleMarker(g2d, x, y);
                break;
            case OTHERTRIANGLE:
                this.anotherTriangleMarker(g2d, x, y);
                break;
            case DIAMOND:
                this.diamondMarker(g2d, x, y);
                break;
            case CIRCLE:
                this.circleMarker(g2d, x, y);
                break;
            case PLUS:
                this.plusMarker(g2d, x, y);
                break;
            case X:
                this.xSymbolMarker(g2d,x,y);
                break;
            case VERTICK:
                this.verTickMarker(g2d, x, y);
                break;
            case HORTICK:
                this.horTickMarker(g2d, x, y);
                break;
            case LEFTTICK:
                this.leftTickMarker(g2d, x, y);
                break;
            case RIGHTTICK:
                this.rightTickMarker(g2d, x, y);
        }

    }

    /**
     * Apex-up triangle in screen coordinates, where y grows downward. At (100,50) with half-size 8
     * the corners are (92,58), (108,58) and (100,42). The fourth point repeats the first to close
     * the outline.
     */
    public void triangleMarker(Graphics2D g2d, int x, int y) {
        int[] xNums = new int[4];
        int[] yNums = new int[4];
        xNums[0] = x - this.currentWidth;
        yNums[0] = y + this.currentHeight;
        xNums[1] = x + this.currentWidth;
        yNums[1] = y + this.currentHeight;
        xNums[2] = x;
        yNums[2] = y - this.currentHeight;
        xNums[3] = xNums[0];
        yNums[3] = yNums[0];
        Polygon poly = new Polygon(xNums, yNums, 4);
        Color temp = null;
        // Only FILLED fills the shape. The outline colour is swapped in after the fill, so the
        // fill keeps the caller's colour and only the outline stroke uses it.
        if (this.filled == Chart.MarkerFill.FILLED) {
            g2d.fillPolygon(poly);
            if (this.outlined) {
                temp = g2d.getColor();
                g2d.setColor(this.getOutlineColor());
            }
        }

        g2d.drawPolygon(poly);
        if (this.outlined) {
            g2d.setColor(temp);
        }

    }

    /**
     * Same as triangleMarker with the y offsets reversed, so the apex points down. At (100,50)
     * with half-size 8 the apex is (100,58).
     */
    public void anotherTriangleMarker(Graphics2D g2d, int x, int y) {
        int[] xNums = new int[4];
        int[] yNums = new int[4];
        xNums[0] = x - this.currentWidth;
        yNums[0] = y - this.currentHeight;
        xNums[1] = x + this.currentWidth;
        yNums[1] = y - this.currentHeight;
        xNums[2] = x;
        yNums[2] = y + this.currentHeight;
        xNums[3] = xNums[0];
        yNums[3] = yNums[0];
        Polygon poly = new Polygon(xNums, yNums, 4);
        Color temp = null;
        if (this.filled == Chart.MarkerFill.FILLED) {
            g2d.fillPolygon(poly);
            if (this.outlined) {
                temp = g2d.getColor();
                g2d.setColor(this.getOutlineColor());
            }
        }

        g2d.drawPolygon(poly);
        if (this.outlined) {
            g2d.setColor(temp);
        }

    }

    public void diamondMarker(Graphics2D g2d, int x, int y) {
        int[] xNums = new int[5];
        int[] yNums = new int[5];
        // The diamond is scaled by 3/2 with integer division, so half-size 8 gives 12, 4 gives 6
        // and 3 gives 4. The points run top, right, bottom, left.
        int newHeight = this.currentHeight * 3 / 2;
        int newWidth = this.currentWidth * 3 / 2;
        xNums[0] = x;
        yNums[0] = y - newHeight;
        xNums[1] = x + newWidth;
        yNums[1] = y;
        xNums[2] = x;
        yNums[2] = y + newHeight;
        xNums[3] = x - newWidth;
        yNums[3] = y;
        xNums[4] = xNums[0];
        yNums[4] = yNums[0];
        Polygon poly = new Polygon(xNums, yNums, 4);
        Color temp = null;
        if (this.filled == Chart.MarkerFill.FILLED) {
            g2d.fillPolygon(poly);
            if (this.outlined) {
                temp = g2d.getColor();
                g2d.setColor(this.getOutlineColor());
            }
        }

        g2d.drawPolygon(poly);
        if (this.outlined) {
            g2d.setColor(temp);
        }

    }

    /**
     * Axis-aligned square running from x-w to x+w and from y-h to y+h. Half-size 8 gives a
     * 16-pixel square.
     */
    public void boxMarker(Graphics2D g2d, int x, int y) {
        int[] xNums = new int[4];
        int[] yNums = new int[4];
        xNums[0] = x - this.currentWidth;
        yNums[0] = y + this.currentHeight;
        xNums[1] = x + this.currentWidth;
        yNums[1] = y + this.currentHeight;
        xNums[2] = x + this.currentWidth;
        yNums[2] = y - this.currentHeight;
        xNums[3] = x - this.currentWidth;
        yNums[3] = y - this.currentHeight;
        Polygon poly = new Polygon(xNums, yNums, 4);
        Color temp = null;
        if (this.filled == Chart.MarkerFill.FILLED) {
            g2d.fillPolygon(poly);
            if (this.outlined) {
                temp = g2d.getColor();
                g2d.setColor(this.getOutlineColor());
            }
        }

        g2d.drawPolygon(poly);
        if (this.outlined) {
            g2d.setColor(temp);
        }

    }

    /**
     * The circle's radius is the current width. The height is not used.
     */
    public void circleMarker(Graphics2D g2d, double x, double y) {
        if (debug) {
            System.out.println("circleMarker);");
        }

        double r = (double)this.currentWidth;
        Ellipse2D.Double circle = new Ellipse2D.Double(x - r, y - r, 2.0D * r, 2.0D * r);
        Color temp = null;
        if (this.filled == Chart.MarkerFill.FILLED) {
            g2d.fill(circle);
            if (this.outlined) {
                temp = g2d.getColor();
                g2d.setColor(this.getOutlineColor());
            }
        }

        g2d.draw(circle);
        if (this.outlined) {
            g2d.setColor(temp);
        }

    }

    /**
     * The plus, X and tick shapes are lines only and ignore the fill and outline settings. In
     * masked mode draw still strokes them twice, first in the background colour and then in the
     * current colour.
     */
    public void plusMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x - this.currentWidth, y, x + this.currentWidth, y);
        g2d.drawLine(x, y - this.currentHeight, x, y + this.currentHeight);
    }

    public void xSymbolMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x - this.currentWidth, y - this.currentHeight, x + this.currentWidth, y + this.currentHeight);
        g2d.drawLine(x + this.currentWidth, y - this.currentHeight, x - this.currentWidth, y + this.currentHeight);
    }

    public void horTickMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x - this.currentWidth, y, x + this.currentWidth, y);
    }

    /**
     * The left tick runs from the centre out to x-w only. rightTickMarker is its mirror.
     */
    public void leftTickMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x - this.currentWidth, y, x, y);
    }

    public void rightTickMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x, y, x + this.currentWidth, y);
    }

    public void verTickMarker(Graphics2D g2d, int x, int y) {
        g2d.drawLine(x, y - this.currentHeight, x, y + this.currentHeight);
    }

    public void setFilled(Chart.MarkerFill filled) {
        this.filled = filled;
    }

    public Chart.MarkerFill getFilled() {
        return this.filled;
    }

    /**
     * Sets both half-sizes directly and leaves currentSize unchanged.
     */
    public void setSizeFromInt(int size) {
        this.currentHeight = size;
        this.currentWidth = size;
    }

    /**
     * Copies the preset for the given size into the live half-sizes. BARSIZE copies the value last
     * set with setBarSize, which is -1 if it was never set.
     */
    public void setSize(Chart.MarkerSize newSize) {
        this.currentSize = newSize;
        switch(this.currentSize) {
            case TINY:
                this.currentHeight = tinyHeight;
                this.currentWidth = tinyWidth;
                break;
            case SMALL:
                this.currentHeight = smallHeight;
                this.currentWidth = smallWidth;
                break;
            case VERYSMALL:
                this.currentHeight = verySmallHeight;
                this.currentWidth = verySmallWidth;
                break;
            case NORMAL:
                this.currentHeight = normalHeight;
                this.currentWidth = normalWidth;
                break;
            case BIG:
                this.currentHeight = bigHeight;
                this.currentWidth = bigWidth;
                break;
            case VERYBIG:
                this.currentHeight = veryBigHeight;
                this.currentWidth = veryBigWidth;
                break;
            case BARSIZE:
                this.currentHeight = this.barSize;
                this.currentWidth = this.barSize;
        }

    }

    public void setBarSize(int newSize) {
        this.barSize = newSize;
    }

    public void setType(Chart.MarkerType type) {
        this.currentType = type;
    }

    public Chart.MarkerType getType() {
        return this.currentType;
    }

    public double getMarkerWidth() {
        return (double)this.currentWidth;
    }

    public double getMarkerHeight() {
        return (double)this.currentHeight;
    }

    /**
     * The vertical gap for a label is one and a quarter times the font value plus the marker
     * half-height. With lfy 12 and half-height 8, ABOVE gives 12+3+8=23 and BELOW gives -23. Any
     * other alignment gives 0.
     */
    public int getYLabelOffset(Chart.LabelAlignment Alignment, int lfy) {
        switch(Alignment) {
            case ABOVE:
                return lfy + lfy / 4 + this.currentHeight;
            case BELOW:
                return -lfy - lfy / 4 - this.currentHeight;
            default:
                return 0;
        }
    }

    /**
     * The horizontal gap is the half-width plus half the font value. With lfx 10 and half-width 8,
     * LEFT gives -13 and RIGHT gives 13.
     */
    public int getXLabelOffset(Chart.LabelAlignment Alignment, int lfx) {
        switch(Alignment) {
            case LEFT:
                return -this.currentWidth - lfx / 2;
            case RIGHT:
                return this.currentWidth + lfx / 2;
            default:
                return 0;
        }
    }

    /**
     * Looks up a preset height without an instance. BARSIZE, and any other size not listed, falls
     * back to the normal height of 4.
     */
    public static int getHeight(Chart.MarkerSize size) {
        switch(size) {
            case TINY:
                return tinyHeight;
            case SMALL:
                return smallHeight;
            case VERYSMALL:
                return verySmallHeight;
            case NORMAL:
                return normalHeight;
            case BIG:
                return bigHeight;
            case VERYBIG:
                return veryBigHeight;
            default:
                return normalHeight;
        }
    }

    /**
     * Turns three text settings into a new Marker, matching case-insensitively. Calling
     * equalsIgnoreCase on a null argument throws NullPointerException. The result is never
     * outlined.
     */
    public static Marker parseEntranceMarker(String type, String size, String filled) {
        Marker marker = new Marker();
        // An unrecognised type name gives CIRCLE. SQUARE is an alias for BOX, and XSYMBOL gives X.
        Chart.MarkerType mType = Chart.MarkerType.CIRCLE;
        if (type.equalsIgnoreCase("CIRCLE")) {
            mType = Chart.MarkerType.CIRCLE;
        } else if (type.equalsIgnoreCase("BOX") || type.equalsIgnoreCase("SQUARE")) {
            mType = Chart.MarkerType.BOX;
        } else if (type.equalsIgnoreCase("TRIANGLE")) {
            mType = Chart.MarkerType.TRIANGLE;
        } else if (type.equalsIgnoreCase("DIAMOND")) {
            mType = Chart.MarkerType.DIAMOND;
        } else if (type.equalsIgnoreCase("HORTICK")) {
            mType = Chart.MarkerType.HORTICK;
        } else if (type.equalsIgnoreCase("VERTICK")) {
            mType = Chart.MarkerType.VERTICK;
        } else if (type.equalsIgnoreCase("OTHERTRIANGLE")) {
            mType = Chart.MarkerType.OTHERTRIANGLE;
        } else if (type.equalsIgnoreCase("LEFTTICK")) {
            mType = Chart.MarkerType.LEFTTICK;
        } else if (type.equalsIgnoreCase("RIGHTTICK")) {
            mType = Chart.MarkerType.RIGHTTICK;
        } else if (type.equalsIgnoreCase("PLUS")) {
            mType = Chart.MarkerType.PLUS;
        } else if (type.equalsIgnoreCase("XSYMBOL")) {
            mType = Chart.MarkerType.X;
        }

        // An unrecognised size gives SMALL. Only "VERY SMALL" with a space matches, so "VERYSMALL"
        // also ends up SMALL. LARGE, MEDIUM/DEFAULT and VERY LARGE are aliases for BIG, NORMAL and
        // VERYBIG.
        Chart.MarkerSize mSize = Chart.MarkerSize.SMALL;
        if (size.equalsIgnoreCase("SMALL")) {
            mSize = Chart.MarkerSize.SMALL;
        } else if (size.equalsIgnoreCase("VERY SMALL")) {
            mSize = Chart.MarkerSize.VERYSMALL;
        } else if (!size.equalsIgnoreCase("BIG") && !size.equalsIgnoreCase("LARGE")) {
            if (!size.equalsIgnoreCase("DEFAULT") && !size.equalsIgnoreCase("MEDIUM")) {
                if (!size.equalsIgnoreCase("VERY BIG") && !size.equalsIgnoreCase("VERY LARGE")) {
                    if (size.equalsIgnoreCase("TINY")) {
                        mSize = Chart.MarkerSize.TINY;
                    }
                } else {
                    mSize = Chart.MarkerSize.VERYBIG;
                }
            } else {
                mSize = Chart.MarkerSize.NORMAL;
            }
        } else {
            mSize = Chart.MarkerSize.BIG;
        }

        marker.setType(mType);
        marker.setSize(mSize);
        // Any fill text other than FILLED or MASKED gives UNFILLED.
        if (filled.equalsIgnoreCase("FILLED")) {
            marker.setFilled(Chart.MarkerFill.FILLED);
        } else if (filled.equalsIgnoreCase("MASKED")) {
            marker.setFilled(Chart.MarkerFill.MASKED);
        } else {
            marker.setFilled(Chart.MarkerFill.UNFILLED);
        }

        return marker;
    }

    public boolean isOutlined() {
        return this.outlined;
    }

    public Color getOutlineColor() {
        return this.outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }
}
