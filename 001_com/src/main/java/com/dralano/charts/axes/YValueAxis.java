/*
 * Draws a vertical numeric chart axis at a fixed x between a bottom and a top pixel, with linear,
 * natural-log or base-10 logarithmic ticks, gridlines, labels and a side title. setLocation stores
 * the position and resets the grid limit and label extents, so setGridLimit has to be called
 * afterwards. calc builds the scaling from yBottom to yTop, which the drawing methods read through
 * scaling.map. While draw runs, rightAlign and leftAlign widen leftMostX and rightMostX, and the
 * title is placed against whichever extent faces its side. getWidth measures the same labels so
 * layout can reserve horizontal room.
 */
package com.dralano.charts.axes;

import com.dralano.entrance.log.EntranceLog;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class YValueAxis  extends ValueAxis {

	protected int x;
	protected int yBottom;
	protected int yTop;
	protected int gridLimit;
    /**
     * rightMostX and leftMostX hold the outermost pixel reached by ticks and labels during the
     * last draw. The vertical title is positioned from them.
     */
    protected int rightMostX;
    protected int leftMostX;

	  public YValueAxis(double _x, double _yBottom, double _yTop) {
        super();
        setLocation(_x, _yBottom, _yTop);
	}

    /**
     * Resets gridLimit and both extents to x. A grid limit set before this call is lost, and the
     * owner is told to recalculate.
     */
    public void setLocation(double _x, double _yBottom, double _yTop) {
        x = (int)_x;
        yBottom = (int)_yBottom;
        yTop = (int)_yTop;
        gridLimit = x;
        rightMostX = x;
        leftMostX = x;
        if (owner != null) {
            owner.reCalcNeeded();
        }
    }

	  public void setGridLimit(double _x) {
		gridLimit = (int)_x;
	  }
    
    public double getX() {
        return x;    
    }

    public double getYBottom() {
        return yBottom;
    }
    
    public double getYTop() {
        return yTop;
    }

    /**
     * The label ends at x, so its start is x minus the string width. Adding half the ascent puts
     * the text's visual middle on y. Only leftMostX is updated here.
     */
    protected void rightAlign(Graphics2D g, String s, double x, double y) {
        Rectangle2D r = getFont().getStringBounds(s, g.getFontRenderContext());

        // y is middle of the string
        int x_offset = (int)(x - r.getWidth());
        g.drawString(s, x_offset, (int)y + getAscent() / 2);
        // keep track of the left most point of the labels
        if (x_offset < leftMostX) leftMostX = x_offset;
    }

    /**
     * The label starts at x. Its right edge, x plus the string width, extends rightMostX.
     */
    protected void leftAlign(Graphics2D g, String s, double x, double y) {
        Rectangle2D r = getFont().getStringBounds(s, g.getFontRenderContext());
        
        // y is middle of the string
        int _x = (int)x;
        g.drawString(s, _x, (int)y + getAscent() / 2);
        // keep track of the right most point of the labels
        if (_x + (int)r.getWidth() > rightMostX) rightMostX = _x + (int)r.getWidth();   
    }

    public boolean calc() {
        // bottom is passed before top, so values from min to max run up the screen when yBottom is
        // the larger pixel.
        return calcScaling(yBottom, yTop);
    }

    /**
	 * draw the axis
	 */
	public void draw(Graphics2D g) {
        if (!isVisible()) return;

	    setupFontAndParameters(g);

        // draw the axis line and ticks
		g.setColor(getForegroundColor());
		g.setStroke(getSolidStroke());

        // The extents start at the tick ends, so a title still clears the ticks even when no
        // labels are drawn.
        leftMostX = isTicksOnLeft() ? x-getTickOffset() :x;
        rightMostX = isTicksOnLeft() ? x : x+getTickOffset();

        if (isIncrementSet && isMaxSet && isMinSet) { // if the data is in acceptable format
            if (isLog10()) {  // draw log10 axis
                drawLog10Ticks(g);
            } else if (isLog()) {
                drawLogTicks(g);
            } else { // log false
                drawNormalTicks(g);
            }
        } else {
            getLogging().error("Y axis max, min, or increment was not set.");
        }
        // The title is drawn last because its position depends on the label extents gathered while
        // the ticks were labelled.
        if (getTitle().length() > 0) { // If a title has been set
            drawVerticalAxisTitle(g, isTitleOnLeft() ? leftMostX : rightMostX, yBottom, yTop);
        }
	}

    public void drawAxis(Graphics2D g) {
        if (isVisible() && isDrawAxis()) {
            g.setColor(getForegroundColor());
            g.setStroke(getSolidStroke());
            g.drawLine(x, yBottom, x, yTop); 
        }        
    }

	private void drawLog10Ticks(Graphics2D g) {
        // Values are exponents of ten. Over three decades or fewer, increment is overwritten with
        // 1, after tempMax has been taken with the earlier increment. A tick at five times each
        // power is added while it stays within tempMax. For example, min 1 and max 3 give ticks
        // 10, 50, 100, 500 and 1000.
        if (max - min <= 3) {
            double offset = Math.log10(5);
            double tempMax = max + increment/2;
            increment = 1;
            double y = min;
            while (y <= tempMax ){
                drawTick(g, y);
                drawLog10Label(g, y);
                // extra tick at five times the current power of ten
                double fiveY = y + offset;
                if(fiveY <= tempMax) {
                    drawTick(g, fiveY);
                    drawLog10Label(g, fiveY);
                }
                y += increment;
            }
        } else {
            double tempMax = max + increment/2;
            double y = min;
            while (y <= tempMax ){
                drawTick(g, y);
                drawLog10Label(g, y);
                y += increment;
            }
        }
    }

	/**
	 * The labels show the stepped value itself, not an exponentiated one. The half-increment
	 * margin keeps the last tick despite floating-point drift.
	 */
	private void drawLogTicks(Graphics2D g) {
        double tempMax = max + increment/2;
        double y = min;
        while (y <= tempMax) {
            drawTick(g, y);
            drawLabel(g, y);
            y += increment;
        }
    }

    /**
     * Labels are placed the tick offset away from the axis, without the tick space that
     * drawNormalTicks adds.
     */
    private void drawLabel(Graphics2D g, double value) {
        if (isDrawLabels()) {
            g.setColor(getForegroundColor());
            final String textString = formatDouble(value);
            if (isLabelsOnLeft()) {
                rightAlign(g, textString, x-getTickOffset(), scaling.map(value));
            } else {
                leftAlign(g, textString, x+getTickOffset(), scaling.map(value));
            }
        }
    }

    private void drawLog10Label(Graphics2D g, double value) {
        if (isDrawLabels()) {
            g.setColor(getForegroundColor());
            double tempValue = Math.pow(10, value);
            String temp;
            if (tempValue > 10000) {
                DecimalFormat df = new DecimalFormat("0.00E0");
                temp = df.format(tempValue);
            } else {
                temp = formatDouble(tempValue);
            }
            if (isLabelsOnLeft()) {
                rightAlign(g, temp, x-getTickOffset(), scaling.map(value));
            } else {
                leftAlign(g, temp, x+getTickOffset(), scaling.map(value));
            }
        }    
    }            
    
    private void drawTick(Graphics2D g, double value) {
        if (isDrawTicks()) {
            int y = (int)scaling.map(value);
            int _x = x;
            // draw the tickmarks
            g.setStroke(getSolidStroke());
            g.setColor(getForegroundColor());
            // The tick points left or right of the axis depending on isTicksOnLeft, and the
            // gridline runs from the axis to gridLimit.
            g.drawLine(isTicksOnLeft() ? _x-getTickOffset() : _x+getTickOffset(), y, _x, y);

            // draw gridline from tick mark to multvar x axis
            g.setStroke(getGridlineStroke());
            g.setColor(getGridLineColor());
            g.drawLine(_x, y, gridLimit, y);
        }
    }
            
	private void drawNormalTicks(Graphics2D g) {
        double tempMax, tempMin;
        boolean decreasing;

	    // When min exceeds max the loop counts downward and stops below tempMax, so increment must
	    // then be negative to make progress. For example, min 10, max 0 and increment -2 give
	    // tempMax -1 and ticks 10, 8, 6, 4, 2 and 0.
	    decreasing = (min > max);

        tempMax = max + increment/2;
        tempMin = min;

        int y, _x;


        _x = x;
        // The tick end and the label anchor are computed once outside the loop. The label anchor
        // also clears the tick space.
        int tickX = isTicksOnLeft() ? _x-getTickOffset() : _x+getTickOffset();
        int labelX = isLabelsOnLeft() ? _x-getTickOffset()-getTickSpace() : _x+getTickOffset()+getTickSpace();
        double f;
        for (f=tempMin;
            decreasing ? (f>=tempMax) : (f<=tempMax);
            f+=increment)
        {
            if (isDrawTicks()) {
                y = (int)scaling.map(f);
                // draw the tickmarks
                g.setStroke(getSolidStroke());
                
                // set the color of gridlines and measure marks
                g.setColor(getForegroundColor());
                g.drawLine(tickX, y, _x, y);

                // draw gridline from tick mark to multvar x axis
                g.setStroke(getGridlineStroke());
                g.setColor(getGridLineColor());
                g.drawLine(_x, y, gridLimit, y);
            }

            // label the tick
            if (isDrawLabels()) {
                g.setColor(getForegroundColor());
                // labelsOnBottom takes precedence and centres the label on the axis x, one tick
                // offset below the tick. Otherwise labelsOnLeft selects the alignment side.
                if (labelsOnBottom) {
                    centerAlign(g, formatDouble(f), _x, scaling.map(f) + getTickOffset());
                } else if (labelsOnLeft) {
                    rightAlign(g, formatDouble(f), labelX, scaling.map(f));
                } else {
                    leftAlign(g, formatDouble(f), labelX, scaling.map(f));
                }
            } // if drawing labels
        }
    }

    public int getWidth(Graphics2D g) {
        int w = 0;

        setupFontAndParameters(g);

        // First, compute the scaling for the axis, because the
        // label values depend on it
        if (!calcScaling(yBottom, yTop)) return 0;

        double off=0;
        double f;
        
        if (isDrawTicks()) w = getTickOffset();

        // find the widest label along the axis
        if (isDrawLabels()) {
            // for every tickmark
            double tempMin, tempMax;
            // The loop walks the same values as drawNormalTicks for increasing ranges. Each
            // candidate width is the label width plus the tick offset, plus the tick space for
            // linear axes only, which matches where each drawing method places its labels.
            tempMax = max + increment/2;
            tempMin = min;
            for (f = tempMin; f <= tempMax; f += increment) {
                // for every measure label
                off  = getFont().getStringBounds(isLog10() ? log10Label(f) : formatDouble(f), g.getFontRenderContext()).getWidth();

                // set the distance offset for the tickmarks and measures
                off += getTickOffset() + ((isLog10() || isLog()) ? 0 : getTickSpace());

                // checks to see label is larger than the others so far
                if ((int)off > w) w = (int)off;
            }
        }
        
        if (getTitle().length() > 0) {
            // The title is drawn rotated along the axis, so it takes horizontal room equal to its
            // font height, not its string width.
            w += getFont().getStringBounds(getTitle(), g.getFontRenderContext()).getHeight();
        }
        return w;
    }

    /**
     * Gives the same text as drawLog10Label, so the measured width matches what is drawn.
     */
    private String log10Label(double value) {
        double tempValue = Math.pow(10, value);
        if (tempValue > 10000) {
            return new DecimalFormat("0.00E0").format(tempValue);
        }
        return formatDouble(tempValue);
    }

    /**
     * Writes the range, increment and pixel position at debug level. The trailing empty line
     * separates dumps.
     */
    public void dump() {
        EntranceLog logging = getLogging();
        logging.debug(toString());
        logging.debug("max=" + max);
        logging.debug("min=" + min);
        logging.debug("increment=" + increment);
        logging.debug("yBottom=" + yBottom);
        logging.debug("yTop=" + yTop);
        logging.debug("x=" + x);
        logging.debug("");
    }
}
