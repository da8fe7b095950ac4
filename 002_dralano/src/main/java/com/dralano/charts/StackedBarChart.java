/*
 * Draws bar charts where each row's BAR columns are stacked into one bar per row. draw first
 * resets the per-row totals in sums to zero and fixes every column's range at zero to the largest
 * row total. drawSeries then walks the columns in order, and each BAR column is drawn as one
 * segment per row on top of the running total. DATALABELS columns reuse those totals to place
 * labels, MARKER, AREA and SWATH columns go to the inherited routines, and sums is the state
 * shared by all these steps.
 */
package com.dralano.charts;

import java.awt.BasicStroke;
import java.awt.Shape;

public class StackedBarChart extends BarChart {

    /**
     * Running stacked total per row, indexed by row; it is recreated and zeroed by draw and grows
     * as each BAR column is drawn, so draw must run before drawStackedBarSeries.
     */
    protected double sums[];

    StackedBarChart () {
        drawOutlines = true;

        // Every label alignment slot defaults to BELOW for this chart.
        for (int i = 0; i < labelAlignment.length; i++) {
            labelAlignment[i] = LabelAlignment.BELOW;
        }

        setPaletteByName("Very Light");
    }

    /** Sets every column's range from zero to the largest stacked row total.
     *
     */
    public void draw (java.awt.Graphics2D graphics)
    {
        int count = 0;
        int column;
        double maxSum = 0.0;

        // One slot per row; the loop below stores zero in each slot as the starting base of the
        // stack, while runningSum is used only to find the maximum.
        sums = new double[ data.getRowCount() ];

        data.beforeFirst();
        while (data.next()) {
            sums[count++] = 0.0;
            double runningSum = 0.0;
            for (column = 0; column < data.getColumnCount(); column++) {
                if (getColumnType(column) != ColumnType.BAR) {
                    continue;
                }

                // NaN cells count as zero, so a row holding 3, NaN and 4 in its BAR columns totals
                // 7.
                if (!Double.isNaN(data.getDouble(column))) { // else add 0
                    runningSum += data.getDouble(column);
                }
            }

            if (runningSum > maxSum) {
                maxSum = runningSum;
            }
        }

        // Every column, not only BAR columns, gets the same range, so all series share one scale
        // from 0 to maxSum.
        for (column = 0; column < data.getColumnCount(); column++) {
            data.setMax(column, maxSum);
            data.setMin(column, 0);
        }

        // Keeps the base class from recomputing the min and max it was just given.
        data.setRecalcNeeded(false);

        super.draw(graphics);
    }

    public void drawSeries(java.awt.Graphics2D graphics, int step, int count,
        int pos)
    {
        int column;
        // Holds the previous SWATH column, so that each SWATH column after the first is drawn as a
        // band with the one before it; for SWATH columns 2, 4 and 5 the bands are (2,4) and (4,5).
        int throwaway = -1; // Previous swath column; -1 if none yet.

        oldClip = graphics.getClip();
        graphics.clipRect(getFrameX(), getFrameTop(),
            getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());

        for (column = 0; column < data.getColumnCount(); column++) {
            switch (getColumnType(column)) {
                case DATALABELS:
                    // Labels are drawn unclipped by the stacked bar routine.
                    graphics.setClip(oldClip);
                // DATALABELS falls through to here, so labels go through the same stacked routine
                // as the bars.
                case BAR:
                    this.drawStackedBarSeries(graphics, column);
                    break;
                case SKIP:
                case XLABELS:
                    break;
                case MARKER:
                    // Markers are drawn without the frame clip, and the frame clip is restored
                    // afterwards for the columns that follow.
                    Shape oldnew = graphics.getClip();
                    graphics.setClip(oldClip);
                    drawLineSeries(graphics, column, step, count);
                    graphics.setClip(oldnew);
                    break;
                case AREA:
                    drawAreaSeries(graphics, column, step, count);
                    break;
                case SWATH:
                    if (throwaway != -1) {
                        drawSwath(graphics, throwaway, column, step, count);
                    }
                    throwaway = column;
                    break;
                default:
                    drawLineSeries(graphics, column, step, count);
            }
        }
        graphics.setClip(oldClip);

        drawSides(graphics);
    }

    /** This is different from drawing a bar series in that there are no
      * multiple bars - there is one bar representing multiple series.
      * This bar is drawn in many segments.
      */
    public void drawStackedBarSeries(java.awt.Graphics2D graphics,
        int columnToDraw)
    {
        int lastBottom, lastX, newBottom, newX;

        if (!data.first()) {
            return;
        }

        // Only BAR columns produce rectangles and add to sums; label columns only read the totals.
        boolean drawSpacer = (getColumnType(columnToDraw) == ColumnType.BAR);
        boolean isLabel = (getColumnType(columnToDraw) == ColumnType.DATALABELS);

        int labelColumn = columnToDraw;

        // A label column attaches to the nearest BAR column to its left, and that column was
        // already drawn because columns are handled in order, so sums already holds its top.
        if (isLabel) {  // Find the bar series this label belongs to.
            int i;

            for (i = columnToDraw - 1;
                i >= 0 && getColumnType(i) != ColumnType.BAR; i--) {
            }
            if (i < 0) {
                logError("Data label without a series.");
                return;
            }
            columnToDraw = i;
        }

        double value, valueX;
        int i = 1;
        int spaceBetweenBars = 0, halfBar = 0, bottom_x = 0, barWidth = 0,
            top_x;

        int j = 0;

        value = data.getDouble(columnToDraw);
        if (Double.isNaN(value)) {
            value = 0.0;
        }
        // The segment's bottom is the total before this column is added, and its top is the total
        // after, so segments stack without gaps.
        lastBottom = (int) yaxis.map(sums[j]);

        if (!isLabel) {
            sums[j] += value;
        }
        lastX = (int) yaxis.map(sums[j]);

        // Set the color of the bar.
        setColorWithOverrides(graphics, -1, columnToDraw);

        java.awt.BasicStroke outline = new BasicStroke();

        boolean marker = true;
        // The in-frame check is made only for the first row's label, with one pixel of slack on
        // each side.
        boolean dotIsInFrame = lastX + 1 >= getFrameTop() &&
            lastBottom - 1 <= getFrameBottom() &&
            xaxis.map(0) + 1 >= getFrameX() &&
            xaxis.map(0) - 1 <= getFrameRight();

        Marker m = null;
        if (isLabel) {
            m = new Marker();
            m.setType(getMarkerType(columnToDraw));
            m.setSize(getMarkerSize(columnToDraw));
            m.setFilled(getMarkerFilled(columnToDraw));
        }

        int dYlabel = 0;
        int dXlabel = 0;
        if (isLabel) {
            final int emWidth = getEmWidth(graphics);

            LabelAlignment align = getLabelAlignment(labelColumn);

            dYlabel = m.getYLabelOffset(align, ascent);
            dXlabel = m.getXLabelOffset(align, emWidth);
        }

        if (isLabel && dotIsInFrame) {
            graphics.setColor(foregroundColor);
            drawAlignedLabel(graphics, labelColumn, (xaxis.map(0)) + dXlabel,
                lastX - dYlabel);
        }

        setColorWithOverrides(graphics, -1, columnToDraw);

        if (drawSpacer) {
            graphics.setStroke(outline);

            // With ticks 40 pixels apart and a barWidthFraction of 0.5, barWidth is 20, halfBar is
            // 10 and spaceBetweenBars becomes 20, so the first bar is centred on xaxis.map(0).
            spaceBetweenBars = (int) xaxis.getSpaceBetweenTicks();

            barWidth = (int) (xaxis.getSpaceBetweenTicks() * barWidthFraction);

            spaceBetweenBars -= barWidth;
            halfBar = barWidth / 2;
            bottom_x = (xaxis.map(0) - halfBar);

            if (marker) {
                drawBar(graphics, bottom_x, lastX, barWidth, lastBottom - lastX);
            }

            // bottom_x now marks the left edge of the next row's bar: the right edge of this bar
            // plus the gap.
            bottom_x += barWidth + spaceBetweenBars;
        }

        j++;
        while (data.next()) {
            valueX = xaxis.map(i);

            value = data.getDouble(columnToDraw);
            if (Double.isNaN(value)) {
                value = 0.0;
            }

            // The same stacking as the first row, with j indexing sums by row position.
            newBottom = (int) yaxis.map(sums[j]);

            if (!isLabel) {
                sums[j] += value;
            }

            newX = (int) yaxis.map(sums[j]);

            boolean isOkay;
            if (marker) {
                isOkay = true;

                if (isLabel && isOkay) {
                    graphics.setColor(foregroundColor);
                    drawAlignedLabel(graphics, labelColumn,
                        ((int) valueX) + dXlabel, newX - dYlabel);
                }

                if (drawSpacer) {
                    graphics.setStroke(outline);

                    graphics.setColor(columnColors[columnToDraw]);
                    setColorWithOverrides(graphics, -1, columnToDraw);

                    // The width is measured from the left edge bottom_x to half a bar past this
                    // row's tick, so rounding in the tick positions does not build up from row to
                    // row.
                    top_x = ((int) (valueX) + halfBar);

                    drawBar(graphics, bottom_x, newX, top_x - bottom_x, newBottom - newX);
                    bottom_x = top_x + spaceBetweenBars;
                }
            }

            lastBottom = newBottom;
            lastX = newX;
            i++;
            j++;
        }

        graphics.setBackground(java.awt.Color.white);
    }

    public boolean supportsReverseMapping()
    {
        return false;
    }

    public boolean supportsPainting()
    {
        return false;
    }
}
