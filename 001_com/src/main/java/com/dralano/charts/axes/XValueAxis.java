/*
 * Draws a horizontal numeric chart axis at a fixed y between two x positions, with linear or
 * base-10 logarithmic ticks, gridlines, labels and a centred title. The location is set first, and
 * setGridLimit must follow because setLocation resets the grid limit. calc then builds the
 * value-to-pixel scaling over xLeft..xRight, which draw and every tick and label method read
 * through scaling.map. The axis line itself is drawn separately by drawAxis. getHeight reports the
 * vertical space the ticks, labels and title need.
 */
package com.dralano.charts.axes;

import java.awt.Graphics2D;
import java.text.DecimalFormat;

public class XValueAxis  extends ValueAxis {

	protected int y;
	protected int xLeft;
	protected int xRight;
	protected int gridLimit;

	public XValueAxis(int _y, int _xLeft, int _xRight) {
	    super();
	    setLocation(_y, _xLeft, _xRight);
        ticksOnTop = false;
        ticksOnLeft = false;
    }

	/**
	 * Resets gridLimit to y, which gives zero-length gridlines, so any setGridLimit call has to
	 * come after this one. It also tells the owner that the scaling must be recalculated.
	 */
	public void setLocation(int _y, int _xLeft, int _xRight) {
        y = _y;
	    xLeft = _xLeft;
        xRight = _xRight;
	    gridLimit = y;
        if (owner != null) {
            owner.reCalcNeeded();
        }
	}

    public void setGridLimit(int _limit) {
        gridLimit = _limit;
    }

	public double getY() {
		return y;
	}

	public double getXLeft() {
		return xLeft;
	}

	public double getXRight() {
		return xRight;
	}

    /**
     * Maps the value range onto the pixel span from xLeft to xRight, so it must run again after
     * setLocation before drawing.
     */
    public boolean calc() {
        return calcScaling(xLeft, xRight);
    }

    /**
	 * draw the axis
	 * @param g the graphics context to draw in
	 */
	public void draw(Graphics2D g) {
        if (!isVisible()) return;

	    // The title is drawn even when the range is incomplete. Ticks and labels need increment,
	    // max and min all set, because the tick loops step from min by increment up to max.
	    setupFontAndParameters(g);

        // draw the axis line and ticks
		g.setColor(getForegroundColor());
		g.setStroke(getSolidStroke());

		// draw axis title
		drawHorizontalAxisTitle(g);

        if (isIncrementSet && isMaxSet && isMinSet) { // if the data is in acceptable format
            if (isLog10()) {  // draw log axis
                drawLog10Ticks(g);
            } else { // log false
                drawNormalTicks(g);
            }
        } // if rational data
	}

    public void drawAxis(Graphics2D g) {
        if (isVisible() && isDrawAxis()) {
            g.setColor(getForegroundColor());
            g.setStroke(getSolidStroke());
            g.drawLine(xLeft, y, xRight, y);
        }
    }

	protected void drawLog10Ticks(Graphics2D g) {
        // Values here are exponents of ten. Over three decades or fewer, a second tick is added at
        // log10(5) past each power. For example, min 0, max 2 and increment 0.5 give tempMax 2.25
        // and ticks at 0, 0.699, 1, 1.699 and 2, labelled 1, 5, 10, 50 and 100. The step 2.699 is
        // skipped.
        if (max - min <= 3) {
            double offset = Math.log10(5);
            // tempMax is computed before increment is overwritten with 1, so its half-step margin
            // still uses the earlier increment.
            double tempMax = max + increment/2;
            increment = 1;
            double x = min;
            while (x <= tempMax ){
                drawTick(g, x);
                drawLog10Label(g, x);
                // extra tick at five times the current power of ten
                double fiveX = x + offset;
                if(fiveX <= tempMax) {
                    drawTick(g, fiveX);
                    drawLog10Label(g, fiveX);
                }
                x += increment;
            }
        } else {
            double tempMax = max + increment/2;
            double x = min;
            while (x <= tempMax ){
                drawTick(g, x);
                drawLog10Label(g, x);
                x += increment;
            }
        }
    }

	protected void drawNormalTicks(Graphics2D g) {
        double tempMax;
        // Adding a hundredth of the increment absorbs floating-point drift from the repeated
        // additions. With min 0, max 1 and increment 0.1, the sum can land just above 1.0, and the
        // margin of 0.001 keeps that last tick.
        tempMax = max + increment/100;

        double x = min;
        while (x <= tempMax ){
            drawTick(g, x);
            drawLabel(g, x);
            x += increment;
        }
    }

    public void drawTick(Graphics2D g, double value) {
        if (!isDrawTicks()) return;

        final int xPos = (int)scaling.map(value);
        final int yPos = this.y;

        // draw the tickmarks
        g.setStroke(getSolidStroke());
        g.setColor(getForegroundColor());
        // The tick runs from the axis line downward by the tick offset, or upward when ticksOnTop
        // is set. The gridline then continues from the axis to gridLimit.
        g.drawLine(xPos, ticksOnTop ? yPos-getTickOffset() : yPos+getTickOffset(), xPos, yPos);

        // draw gridline from tick mark to the grid limit
        g.setStroke(getGridlineStroke());
        g.setColor(getGridLineColor());
        g.drawLine(xPos, yPos, xPos, gridLimit);

    }

    public void drawLabel(Graphics2D g, double value) {
        if (isDrawLabels()) {
            g.setColor(getForegroundColor());
            centerAlign(g, formatDouble(value),
                        scaling.map(value),
                        labelsOnTop ? (y-getTickOffset()-getTickSpace()-getTextHeight()) : (y + getTickOffset())
                    );
        } // if drawing labels
    }

    private void drawLog10Label(Graphics2D g, double value) {
        if (isDrawLabels()) {
            g.setColor(getForegroundColor());
            // Converts the exponent back to its value. Above 10000 the DecimalFormat pattern gives
            // scientific form, so 10^5 prints as 1.00E5. These labels always go below the axis.
            double tempValue = Math.pow(10, value);
            String temp;
            if (tempValue > 10000) {
                DecimalFormat df = new DecimalFormat("0.00E0");
                temp = df.format(tempValue);
            } else {
                temp = formatDouble(tempValue);
            }
            centerAlign(g, temp,
                        scaling.map(value),
                        y + getTickOffset());
        }
    }

    public void drawHorizontalAxisTitle(Graphics2D g) {
        if (getTitle().length() > 0) { // If a title has been set
            final int x = (xLeft+xRight)/2;
            // The title sits one text height beyond the label row, on whichever side isTitleOnTop
            // selects.
            centerAlign(g, getTitle(), x, isTitleOnTop() ? 
                            y - getTickOffset() - getTickSpace() - 2 * getTextHeight() : y + getTickOffset() + getTickSpace() + getTextHeight());
        } // if title.length
    }

    public int getHeight(Graphics2D g) {
        // The font and parameters are set up first, so getTextHeight reflects the font in g. The
        // sum leaves out the tick space.
        setupFontAndParameters(g);
        int retval = getTickOffset();
        if (isDrawLabels()) retval += getTextHeight();
        if (getTitle().length() > 0) retval += getTextHeight();
        return retval;
    }
}
