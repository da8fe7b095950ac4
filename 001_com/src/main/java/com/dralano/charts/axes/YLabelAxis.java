package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class YLabelAxis extends LabelAxis {

    protected int x, yBottom, yTop, gridRight, leftMostX;
    protected boolean collarsApplied; // set once the collars are taken off yTop and yBottom

    public YLabelAxis(double _x, double _yBottom, double _yTop) {
	    super();

        x = (int)_x;
        yBottom = (int)_yBottom;
        yTop = (int)_yTop;
        gridRight = (int)_x;
    }

    public boolean calc() {
        if (!numberOfTicksIsSet) {
            getLogging().error("YLabelAxis.calc():  Number of ticks is not set?");
            return false;
        }
        if (numberOfTicks < 1) return false;

        // Collars are applied to the stored ends once; setLocation restores them and lets the
        // next calc apply them again.
        if (isCollared() && !collarsApplied) {
            yTop += getMinCollar();
            yBottom -= getMaxCollar();
            collarsApplied = true;
        }

        // Bar axes split the span into numberOfTicks cells with a 1/40 margin at each end and put
        // ticks at cell centres. For example, yTop=0, yBottom=400 and 4 ticks give offset 10,
        // spacing 95, and ticks at 57.5, 152.5, 247.5 and 342.5.
        if (isBarType()) {
            double offset = (yBottom - yTop)/40.0D;
            spaceBetweenTicks = (yBottom - yTop - offset - offset) / numberOfTicks;
            firstTick = yTop + spaceBetweenTicks / 2.0D + offset;
        } else {
            // Line axes put the first and last ticks on the ends. With one tick the divisor is
            // 0.0, so the spacing is not finite, but only firstTick is used.
            spaceBetweenTicks = (yBottom - yTop) / (double)(numberOfTicks-1);
            firstTick = yTop;
        }
        return true;
    }

    public void setLocation(double _x, double _yBottom, double _yTop) {
        x = (int)_x;
        yTop = (int)_yTop;
        yBottom = (int)_yBottom;
        gridRight = (int)_x;
        collarsApplied = false;
    }

    public void setGridRight(double _gridRight) {
        gridRight = (int)_gridRight;
    }

    public double getX() {
        return x;
    }

    public double getYTop() {
        return yTop;
    }

    public double getYBottom() {
        return yBottom;
    }

    public void drawVerticalAxisTitle(Graphics2D g) {
        if (getTitle().length() > 0) { // If a title has been set
            g.setColor(foregroundColor);
            final int y = (yTop + yBottom) / 2;
            // The title is centred one text height left of the tick marks.
            final int fakeX = x - getTickOffset() - getTextHeight();
            centerAlign(g, getTitle(), fakeX, y);
        } // if title.length
    }

    /**
     * Draws the labels, tickmarks, gridlines and title of the axis
     */
    public void draw(Graphics2D g) {
        if (!isVisible()) return;
        
        setupFontAndParameters(g);

        g.setColor(getForegroundColor());
        g.setStroke(getSolidStroke());
        double currentTick = firstTick;
        boolean labelOK;
        int i;
        // This is reset each draw. rightAlign lowers it to the leftmost label edge, and the title
        // is placed from it.
        leftMostX = x;

        // AUTO is resolved here and stored, so it is decided only on the first draw. More than 12
        // ticks fall back to 6 labels.
        if (howManyLabels == Chart.HowManyLabels.AUTO) {
            if (numberOfTicks > 12) {
                howManyLabels = Chart.HowManyLabels.NUMBER;
                numberLabels = 6;
            } else {
                howManyLabels = Chart.HowManyLabels.ALL;
            }
        }

        if (howManyLabels == Chart.HowManyLabels.NUMBER) {
            if (numberLabels < 2) {
                divisor = numberOfTicks;
            } else {
                if (numberLabels > numberOfTicks) numberLabels = numberOfTicks;
                // For example, 20 ticks with 6 labels give divisor 20/5 = 4.
                divisor = (int)(numberOfTicks / Math.max(numberLabels-1, 1));
            }
        }

        if (isDrawTicks() || isDrawLabels()) {
            // for every tickmark
            String label = "";

            boolean dataExists = false;
            if (isDrawLabels()) {
                setupFontAndParameters(g);
                dataExists = (labels != null);
                if (!dataExists) {
                    // Without a label array, labels are read from the data cursor. labelOK is
                    // false when no label column is set or there are no rows.
                    labelOK = (labelIndex != -1 && data.first());
                } else {
                    labelOK = true;
                }
            } else {
                labelOK = true;
            }

            for (i=0; i<numberOfTicks; i++) {
                if (isDrawLabels()) {
                    // for every label
                    label = null;
                    if (labelIsDrawn(i)) {
                        if (dataExists) {
                            label = labels[i];
                        } else if (labelOK){
                            label = data.getString(labelIndex);
                        }
                    } // if label is drawn
                    // The cursor moves on every tick, even when the label is skipped, so row i
                    // stays paired with tick i.
                    if (!dataExists && labelOK) labelOK = data.next();
                    if (label != null && label.length() > 0) {
                        g.setColor(getForegroundColor());
                        rightAlign(g, label, x - getTickOffset(), (int)currentTick);
                        if (isDrawTicks()) {
                            // draw the tickmarks
                            g.setStroke(getSolidStroke());
                            g.drawLine(x - getTickOffset(), (int)currentTick, x, (int)currentTick);
                            // draw gridline
                            g.setStroke(getGridlineStroke());
                            g.setColor(getGridLineColor());
                            g.drawLine(x, (int)currentTick, gridRight, (int)currentTick);
                        }
                    } // if drawing labels
                } // if drawing marks
                if (isDrawTicks()) {
                    int _x = x;
                    int _y = (int)currentTick;
                    // draw the tickmarks
                    g.setStroke(getSolidStroke());
                    // set the color of gridlines and measure marks
                    g.setColor(getForegroundColor());

                    g.drawLine(_x - getTickOffset(), _y, _x, _y);
                    // draw gridline from tick mark to multvar x axis
                    g.setStroke(getGridlineStroke());
                    g.setColor(getGridLineColor());
                    g.drawLine(_x, _y, gridRight, _y);
                }
                currentTick += spaceBetweenTicks;
            } // for every tickmark
        } // if drawing ticks or labels

        // draw title
        if (getTitle().length() > 0) { // If a title has been set
            drawVerticalAxisTitle(g, leftMostX, yBottom, yTop);
        } // if title.length
    }

    public int getYMin() {
        return 0;
    }

    public int getYMax() {
        return 0;
    }

    public void drawAxis(Graphics2D g) {
        if (isVisible() && isDrawAxis()) {
            g.setColor(getForegroundColor());
            g.setStroke(getSolidStroke());
            g.drawLine(x, yBottom, x, yTop);
        }
    }

    public void rightAlign(Graphics2D g, String label, double x, double y) {
        if (label != null) {
            // The trailing space leaves a gap of one space width between the label and the tick.
            Rectangle2D r = g.getFont().getStringBounds(label + " ", g.getFontRenderContext());

            // y is middle of the string
            int x_offset = (int)(x - r.getWidth());
            g.drawString(label, x_offset, (int)y + getAscent() / 2);
            // keep track of the left most point of the labels
            if (x_offset < leftMostX) leftMostX = x_offset;
        }
    }

    public int getHeight(Graphics2D g) {
        setupFontAndParameters(g);
        int retval = getTextHeight() + getTickOffset();
        if (getTitle().length() > 0) retval += getTextHeight();
        return retval;
    }

    public int getWidth(Graphics2D g) {
        g.setFont(getFont());

        int w = 0;
        double off = 0.0D;
        // The width is the widest label plus the tick offset, over the labels array when set (as
        // draw uses it) or else over all data rows; the loop is skipped when there are none.
        int row = 0;
        if (isDrawLabels() && (labels != null ? labels.length > 0 : labelIndex != -1 && data.first())) {
            do {
                String s = labels != null ? labels[row] : data.getString(labelIndex);
                if (s!=null) {
                    off  = getFont().getStringBounds(s, g.getFontRenderContext()).getWidth() + getTickOffset();
                    if ((int)off > w) w = (int)off;
                }
            } while (labels != null ? ++row < labels.length : data.next());
        }
        if (isDrawTicks() && w == 0) w += getTickOffset();

        if (getTitle().length() > 0) {
            w += getFont().getStringBounds(getTitle(), g.getFontRenderContext()).getHeight();
        }
        return w;
    }
}
