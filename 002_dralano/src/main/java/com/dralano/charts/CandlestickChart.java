/*
 * Adds candlestick drawing to the line chart: after the ordinary series, HIGH/LOW columns go to
 * drawHighLowSeries and OPEN/CLOSE columns become filled bodies, one per data row.
 * drawCandlestickSeries walks the data cursor, mapping each row's close and open through the y
 * axis to a bar of fixed width, and picks its color through getCandlestickColor.
 */
package com.dralano.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The CandlestickChart class. Draws open/close column pairs as candlestick
 * bars and high/low column pairs as ranges, on top of the ordinary series.
 */
public class CandlestickChart
    extends LineChart {

    /**
     * Chooses black or white bodies by direction when no tracking color applies.
     */
    protected boolean doBlackWhite = true;

    CandlestickChart() {
        super();
        setCollared(true);
        barWidthFraction = 0.85;
        drawOutlines = true;
    }

    /**
     * These four column types are drawn even when the base chart would skip them.
     */
    public boolean isDrawn(int index) {
        if (super.isDrawn(index)) {
            return true;
        }

        switch (getColumnType(index)) {
            case OPEN:
            case CLOSE:
            case HIGH:
            case LOW:
                return true;

            default:
                return false;
        }
    }

    public void drawSeries(Graphics2D d, int xColumn, int yColumn1, int yColumn2) {
        super.drawSeries(d, xColumn, yColumn1, yColumn2);

        // Every column is scanned, so the last column of each type wins; -1 marks a type that is
        // absent.
        int high = -1, low = -1, open = -1, close = -1;

        for (int i = 0; i < data.getColumnCount(); i++) {
            switch (getColumnType(i)) {
                case OPEN:
                    open = i;

                    break;
                case CLOSE:
                    close = i;

                    break;
                case HIGH:
                    high = i;

                    break;
                case LOW:
                    low = i;

                    break;
            }
        }

        // Ranges are drawn first so the candle bodies paint over them.
        if ((high != -1) && (low != -1)) {
            drawHighLowSeries(d, high, low, -1, -1);
        }

        // xColumn is passed as the tracking column, whose text in each row is tried as a body
        // color.
        if ((open != -1) && (close != -1)) {
            drawCandlestickSeries(d, open, close, xColumn, -1);
        }
    }

    public void drawCandlestickSeries(Graphics2D d, int open, int close, int tracking, int unused) {

        if (!data.first()) {
            return;
        }

        if ((open == -1) || (close == -1)) {
            return;
        }

        int rectStartX = 0,
            rectStartY = 0,
            rectWidth = 0,
            rectHeight = 0,
            lastX = 0,
            width = 0,
            middleX = 0,
            ux = 0,
            uy = 0;
        int xisize = (int)xaxis.getSpaceBetweenTicks();

        // Worked example: ticks 20 px apart and barWidthFraction 0.85 give width 17, halfWidth 8
        // and a 3 px gap; if x=0 maps to 100, the first bar's left edge is 92 and the second
        // starts at 112.
        width = (int)(xaxis.getSpaceBetweenTicks() * barWidthFraction);

        int widthMinusWidth2 = xisize - width;
        int startOfX = 0;
        int halfWidth = (width / 2);

        int xAxisZero = xaxis.map(0);
        double yValue, yValue2;

        yValue = data.getDouble(close);

        yValue2 = data.getDouble(open);

        boolean valuesOK = !Double.isNaN(yValue) && !Double.isNaN(yValue2);
        int rectLeft = xAxisZero - halfWidth;


        lastX = rectLeft + startOfX;

        BasicStroke stroke = new BasicStroke();

        if (valuesOK) {
            ux = lastX;
            uy = (int)yaxis.map(yValue);
            // The body runs from the close's pixel y to the open's; the extra pixel given to
            // drawBar keeps a row with equal open and close visible.
            rectHeight = ((int)yaxis.map(yValue2) - uy);

            d.setStroke(stroke);
            d.setColor(getCandlestickColor(uy, uy + rectHeight, close, tracking));
            drawBar(d, ux, uy, width, rectHeight + 1);
        }

        // Move starting position.
        middleX = rectLeft + xisize;

        // Define clip in which you may draw.
        Shape oldClip = d.getClip();

        // Bars after the first row are clipped to the frame; the earlier clip is restored at the
        // end.
        d.clipRect(getFrameX(), getFrameTop(),
                   getFrameRight() - getFrameX(),
                   getFrameBottom() - getFrameTop());

        if ((open != -1) && (close != -1)) {
            int col = 1;

            while (data.next()) {
                int nextX = xaxis.map(col) + halfWidth;

                lastX = (middleX + startOfX);
                yValue = data.getDouble(close);
                yValue2 = data.getDouble(open);

                valuesOK = !Double.isNaN(yValue) && !Double.isNaN(yValue2);

                if (valuesOK) {
                    ux = lastX;
                    uy = (int)yaxis.map(yValue);
                    rectHeight = ((int)yaxis.map(yValue2) - uy);

                    d.setStroke(stroke);
                    d.setColor(getCandlestickColor(uy, uy + rectHeight, close, tracking));
                    drawBar(d, ux, uy, width, rectHeight + 1);
                }

                col++;

                // The following row's left edge is this row's mapped x plus half a bar plus the
                // gap.
                middleX = nextX + widthMinusWidth2;
            } // while
        }

        d.setClip(oldClip);
    }

    /**
     * Open and close columns get no marker; a series beyond markerTypes falls back to X.
     */
    public Chart.MarkerType getMarkerType(int series) {
        if (markerTypes.length > series) {
            switch (columnTypes[series]) {
                case OPEN:
                    return Chart.MarkerType.NONE;
                case CLOSE:
                    return Chart.MarkerType.NONE;
            }

            return markerTypes[series];
        }
        else {
            return Chart.MarkerType.X;
        }
    }

    /**
     * A parsable tracking color wins; if a tracking column is given but its text does not parse,
     * the column color is used without trying black/white. Otherwise black is returned when y1
     * exceeds y2, white when it does not.
     */
    private Color getCandlestickColor(int y1, int y2, int dataColumn, int colorColumn) {
        if (colorColumn != -1) {
            Color color = interpretColor(data.getString(colorColumn));

            if (color != null) {
                return color;
            }
        }
        else if (doBlackWhite) {
            if (y1 > y2) {
                return Color.BLACK;
            }
            else {
                return Color.WHITE;
            }
        }

        return getColumnColor(dataColumn);
    }
}
