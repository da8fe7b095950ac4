/*
 * Draws scatter charts whose x values are times. The constructor puts a time axis on x, and
 * scaleAxes sets both axes' ranges once until calcDone is reset. drawSeries then clips to the
 * frame and calls drawTimeYSeries for each XY column, pairing it with xColumn. That method plots
 * markers, connecting lines and data labels row by row.
 */
package com.dralano.charts;

import com.dralano.charts.axes.XTimeAxis;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class TimeYChart extends ScatterChart {

    /**
     * Replaces the inherited x axis with a time axis along the frame bottom and gives it this
     * chart's colour, font, zero-based setting and owner.
     */
    TimeYChart()
    {
        xaxis = new XTimeAxis(getFrameBottom(), getFrameX(), getFrameRight());
        xaxis.setColor(foregroundColor);
        xaxis.setFont(getFont());
        xaxis.setZeroBased(isZeroBased);
        xaxis.setOwner(this);
    }

    public void drawTimeYSeries(java.awt.Graphics2D graphics, int step,
        int count, int xColumn, int yColumn)
    {
        if (!data.first()) {
            return;
        }

        graphics.setColor(getColumnColor(yColumn));

        boolean isMarker = isMarker(getColumnType(yColumn));
        boolean isLine = isLine(getColumnType(yColumn));
        boolean isLabel = (getColumnType(yColumn) == ColumnType.DATALABELS);

        Stroke dashOrLine = createStroke(getLineWidth(yColumn),
            getLineStyle(yColumn));
        java.awt.BasicStroke outline = new BasicStroke();

        int labelColumn = yColumn;

        // A label column takes its positions from the nearest drawn column to its left.
        if (isLabel) {
            int i;

            for (i = yColumn - 1; i >= 0; i--) {
                if (isDrawn(i)) {
                    break;
                }
            }
            if (i < 0) {
                logError("Datalabel without a line,column, or bar series.");
                return;
            }
            yColumn = i;
        }

        double valueX, valueY, lastX, lastY;
        boolean isFill;
        boolean lastIsPoint;

        valueX = ((XTimeAxis) xaxis).mapTime(data.getTime(xColumn));
        valueY = yaxis.map(data.getDouble(yColumn));

        lastX = valueX;
        lastY = valueY;
        // A point is valid only if both the mapped time and the mapped value are numbers; lines
        // connect only consecutive valid points, so y values 1, NaN and 3 leave no segment from 1
        // to 3.
        lastIsPoint = (!Double.isNaN(valueX) && !Double.isNaN(valueY));

        // A point counts as inside the frame with one pixel of slack; markers and labels are drawn
        // only when it is inside.
        isFill = (valueY + 1 >= getFrameTop() &&
            valueY - 1 <= getFrameBottom() &&
            valueX + 1 >= getFrameX() &&
            valueX - 1 <= getFrameRight());

        // The marker is created even for label-only columns, because the label offsets come from
        // its type and size.
        Marker m = new Marker();

        if (isMarker || isLabel) {
            m.setType(getMarkerType(yColumn));
            m.setSize(getMarkerSize(yColumn));
            m.setFilled(getMarkerFilled(yColumn));

            graphics.setStroke(outline);
            if (lastIsPoint && isFill && isMarker) {
                setColorWithOverrides(graphics, step, yColumn);
                setMarkerSizeWithOverrides(graphics, m, count, yColumn);
                m.draw(graphics, (int) valueX, (int) valueY);
            }
        }

        int dYlabel = 0;
        int dXlabel = 0;
        if (isLabel) {
            final int emWidth = getEmWidth(graphics);

            LabelAlignment align = getLabelAlignment(labelColumn);

            dYlabel = m.getYLabelOffset(align, ascent);
            dXlabel = m.getXLabelOffset(align, emWidth);
        }

        if (isLabel && isFill) {
            graphics.setColor(foregroundColor);
            drawAlignedLabel(graphics, labelColumn, (int) valueX + dXlabel,
                (int) valueY - dYlabel);
        }

        while (data.next()) {
            valueX = ((XTimeAxis) xaxis).mapTime(data.getTime(xColumn));
            valueY = yaxis.map(data.getDouble(yColumn));

            // Now draw any marks.
            isFill = (valueY + 1 >= getFrameTop() &&
                valueY - 1 <= getFrameBottom() &&
                valueX + 1 >= getFrameX() &&
                valueX - 1 <= getFrameRight());

            if (!Double.isNaN(valueX) && !Double.isNaN(valueY)) {
                if (isMarker && isFill) {
                    graphics.setStroke(outline);

                    setColorWithOverrides(graphics, step, yColumn);
                    setMarkerSizeWithOverrides(graphics, m, count, yColumn);
                    m.draw(graphics, (int) valueX, (int) valueY);
                }

                if (isLabel && isFill) {
                    graphics.setColor(foregroundColor);
                    drawAlignedLabel(graphics, labelColumn,
                        (int) valueX + dXlabel, (int) valueY - dYlabel);
                }

                // A segment joins the previous row to this one only when both rows are valid
                // points, so a NaN in either the time or the value breaks the line.
                if (isLine && lastIsPoint) {
                    graphics.setStroke(dashOrLine);
                    drawLine(graphics, lastX, lastY, valueX, valueY);
                }
            }

            // The previous point is always advanced, even when it is invalid, which is what breaks
            // the line at gaps.
            lastX = valueX;
            lastY = valueY;
            lastIsPoint = !Double.isNaN(valueX) && !Double.isNaN(valueY);
        }
    }

    public void drawSeries(java.awt.Graphics2D graphics, int step, int count)
    {
        java.awt.Shape oldnew = graphics.getClip();

        graphics.clipRect(getFrameX(), getFrameTop(),
            getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());

        for (int iColumn = 0; iColumn < data.getColumnCount(); iColumn++) {
            if (isXYType(iColumn)) {
                drawTimeYSeries(graphics, step, count, xColumn, iColumn);
            }
        }

        graphics.setClip(oldnew);
    }

    public boolean scaleAxes()
    {
        // Scaling happens once; later calls return immediately until calcDone is cleared
        // elsewhere.
        if (calcDone) {
            return true;
        }

        // When the x axis scales itself, its range runs from the smallest to the largest time in
        // xColumn, and calc runs in every case.
        if (xaxis.isAutoScale()) {
            ((XTimeAxis) xaxis).setMinTime(data.getMinTime(xColumn));
            ((XTimeAxis) xaxis).setMaxTime(data.getMaxTime(xColumn));
        }
        xaxis.calc();

        if (yaxis.isAutoScale()) {
            yaxis.setMin(getMinY());
            yaxis.setMax(getMaxY());
        }

        calcDone = true;

        return true;
    }
}
