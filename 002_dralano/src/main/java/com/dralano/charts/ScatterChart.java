/*
 * Plots one or more y columns against a single x column on two value axes, as markers, lines, data
 * labels, or bubbles whose color and size come from override columns. draw() refreshes axis
 * styling, tells the data object which columns need min and max values, detects override columns
 * to switch into bubble mode, scales the axes (cached by the calcDone flag until data or frame
 * change), then draws axes, series and decorations in that order. Screen pixels can be
 * reverse-mapped to data values, which zoomIn uses to narrow both axes after pushing the current
 * scale onto a stack that zoomOut pops in reverse order. paintData turns a dragged screen
 * rectangle into an SQL update that writes a value into the color override column for the rows
 * inside it.
 */
package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;
import com.dralano.entrance.Utilities;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Handles scatter charts with an x scale in value units.
 * Draws bubble series when color or size override columns are present.
 *
 */
public class ScatterChart extends Chart {
    protected double xCurrent, yCurrent;
    /**
     * Built once in the constructor and repositioned by setFrame; every map and reverseMap done in
     * this class goes through these two axes.
     */
    protected XValueAxis xaxis;
    protected YValueAxis yaxis;
    /**
     *  Subclasses can set this to true to get  Bubble behavior.
     */
    protected boolean thisIsABubble = false;

    public ScatterChart() {

        // The argument edges here must stay in step with the ones setFrame passes to setLocation,
        // or the axes jump after the first resize.
        xaxis = new XValueAxis(getFrameBottom(), getFrameX(), getFrameRight());
        xaxis.setColor(foregroundColor);
        xaxis.setFont(getFont());

        xaxis.setZeroBased(false);

        xaxis.setOwner(this);

        yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
        yaxis.setColor(foregroundColor);
        yaxis.setFont(getFont());
        yaxis.setZeroBased(false);

        yaxis.setOwner(this);

        // Column 0 holds the x values unless changed, and clearing calcDone makes the first
        // scaleAxes call read the data ranges.
        xColumn = 0;
        calcDone = false;

        //  Every column starts out drawn as markers.
        for (int i = 0; i < columnTypes.length; i++) {
            // Every column defaults to MARKER, so isDrawn is true for all of them until a type is
            // changed.
            columnTypes[i] = ColumnType.MARKER;
        }
    }

    @Override
    public boolean hasAnXValueAxis() {
        return true;
    }

    @Override
    public XValueAxis getXValueAxis() {
        return xaxis;
    }

    @Override
    public XValueAxis getXAxis() {
        return xaxis;
    }

    @Override
    public boolean hasAYValueAxis() {
        return true;
    }

    @Override
    public YValueAxis getYValueAxis() {
        return yaxis;
    }

    @Override
    public YValueAxis getYAxis() {
        return yaxis;
    }

    /**
    Draw a straight line between two points.
     */
    public void drawLine(Graphics2D g, double x0, double y0, double x1, double y1) {
        Line2D line = new Line2D.Double();
        line.setLine(x0, y0, x1, y1);
        g.draw(line);
    }

    @Override
    public void setFrame(int left, int top, int width, int height) {
        // The axes are moved to the new frame edges, and calcDone is cleared so the next scaleAxes
        // call recomputes from the data.
        super.setFrame(left, top, width, height);
        xaxis.setLocation(getFrameBottom(), getFrameX(), getFrameRight());
        yaxis.setLocation(getFrameX(), getFrameBottom(), getFrameTop());
        calcDone = false;
    }

    /**
    Draw the points of column yColumn against column xColumn, as markers,
    lines or data labels depending on the column type.
     */
    public void drawXYSeries(Graphics2D g, int xColumn, int yColumn) {
        // first() rewinds the shared data cursor, so each series call starts at the first row;
        // with no rows nothing is drawn.
        if (!data.first()) {
            logError("XYChart.drawXYSeries():  no first()?");
            return;
        }

        g.setColor(getColumnColor(yColumn));

        boolean doMarkers = isMarker(getColumnType(yColumn));
        boolean doLines = isLine(getColumnType(yColumn));
        boolean doDatalabels = getColumnType(yColumn) == ColumnType.DATALABELS;
        Stroke lineStroke = createStroke(getLineWidth(yColumn), getLineStyle(yColumn));
        // Markers get the column's line width but always a solid stroke, so a dashed line style
        // does not break up marker outlines.
        Stroke markerStroke = createStroke(getLineWidth(yColumn), LineStyle.SOLID);

        //  Horrible hack!
        //  Repeat the loop on the row, this time getting
        //  the y label column instead of the y series column.
        //  If the series with the labels doesn't come immediately before
        //  the series with the data, we want to use the color etc of those
        //  to the left of the labels.
        int labelColumn = yColumn;
        // Label columns carry text, not positions: the search walks left to the nearest column
        // that isDrawn accepts and uses its values and marker settings for placement, while
        // labelColumn still supplies the text. Example: x in column 0, markers in 1, labels in 2
        // gives yColumn 1.
        if (doDatalabels) {
            int k = yColumn - 1;
            for (; k >= 0; k--) {
                if (isDrawn(k)) {
                    yColumn = k;
                    break;
                }
            }
            // k below zero means no marker or line column lies to the left, so there is nothing to
            // attach the labels to.
            if (k < 0) {
                logError("Datalabel without a line,column, or bar series.");
                return;
            }
        }

        double xCurrent, yCurrent, xLast = 0, yLast = 0;

        // map turns a data value into a pixel coordinate; a NaN from either axis marks the point
        // as missing.
        xCurrent = xaxis.map(data.getDouble(xColumn));
        yCurrent = yaxis.map(data.getDouble(yColumn));

        boolean currentIsValid, lastIsValid;
        currentIsValid = lastIsValid = !Double.isNaN(xCurrent) && !Double.isNaN(yCurrent);

        // A point counts as in range if it lies within one pixel outside the frame. Screen y grows
        // downward, so top is the smaller value. Example: frame top 50 accepts yCurrent 49.5 (50.5
        // >= 50) but rejects 48.9.
        boolean inRange = ((yCurrent + 1.0) >= getFrameTop()) &&
                ((yCurrent - 1.0) <= getFrameBottom()) &&
                ((xCurrent + 1.0) >= getFrameX()) &&
                ((xCurrent - 1.0) <= getFrameRight());

        Marker marker = new Marker();
        // The marker is configured even for label-only columns, because its type and size feed the
        // label offsets below.
        if (doMarkers || doDatalabels) {
            marker.setType(getMarkerType(yColumn));
            marker.setSize(getMarkerSize(yColumn));
            marker.setFilled(getMarkerFilled(yColumn));
            g.setStroke(markerStroke);
            if (currentIsValid && inRange && doMarkers) {
                marker.draw(g, (int) xCurrent, (int) yCurrent);
            }
        }

        int ylabeloffset = 0;
        int xlabeloffset = 0;

        // Offsets are computed once from the label column's alignment and the marker size; the
        // label is drawn at x plus xlabeloffset and y minus ylabeloffset, which moves it upward on
        // screen.
        if (doDatalabels) {
            int em = getEmWidth(g);
            LabelAlignment alignment = getLabelAlignment(labelColumn);
            ylabeloffset = marker.getYLabelOffset(alignment, ascent);
            xlabeloffset = marker.getXLabelOffset(alignment, em);
        }

        //  First label isn't scrolled
        if (doDatalabels && inRange) {
            g.setColor(foregroundColor);
            drawAlignedLabel(g, labelColumn, (int) xCurrent + xlabeloffset, (int) yCurrent - ylabeloffset);
        }


        // Each row shifts the current point into the last point before mapping the new one, so
        // consecutive valid points become line segments.
        while (data.next()) {
            xLast = xCurrent;
            yLast = yCurrent;

            xCurrent = xaxis.map(data.getDouble(xColumn));
            yCurrent = yaxis.map(data.getDouble(yColumn));

            lastIsValid = currentIsValid;
            currentIsValid = !Double.isNaN(xCurrent) && !Double.isNaN(yCurrent);

            // An invalid point draws nothing, and because lastIsValid will be false on the next
            // row, the line also breaks there.
            if (currentIsValid) {
                boolean currentInRange = ((yCurrent + 1.0) >= getFrameTop()) &&
                        ((yCurrent - 1.0) <= getFrameBottom()) &&
                        ((xCurrent + 1.0) >= getFrameX()) &&
                        ((xCurrent - 1.0) <= getFrameRight());

                if (doMarkers && currentInRange) {
                    g.setStroke(markerStroke);
                    marker.draw(g, (int) xCurrent, (int) yCurrent);
                }

                if (doDatalabels && currentInRange) {
                    g.setColor(foregroundColor);
                    drawAlignedLabel(g, labelColumn, (int) xCurrent + xlabeloffset, (int) yCurrent - ylabeloffset);
                }

                // Lines are not range-checked; drawSeries clips the graphics to the frame, which
                // trims segments that cross its edges.
                if (doLines && lastIsValid) {
                    g.setStroke(lineStroke);
                    drawLine(g, xLast, yLast, xCurrent, yCurrent);
                }
            }

            //  When drawing through nulls, an invalid point is skipped and
            //  the last valid point stays the start of the next line.
            if (throughNulls && !currentIsValid) {
                // Example: rows A valid, B null, C valid. With throughNulls, after B the current
                // point is reset to A, so the next row draws A to C; without it, lastIsValid is
                // false at C and no segment is drawn.
                xCurrent = xLast;
                yCurrent = yLast;
                currentIsValid = lastIsValid;
            }
        }
    }

    /**
     * Subtracting half the string width, measured with the chart font, centers the text on x; a
     * null label draws nothing.
     */
    private void centerAlignLabel(Graphics2D g, String label, int x, int y) {
        if (label == null) return;
        g.drawString(label, x - (int) font.getStringBounds(label, g.getFontRenderContext()).getWidth() / 2, y);
    }

    /**
    Draw the points of column yColumn against column xColumn as bubbles,
    taking color and size from the override columns.
     */
    public void drawBubbleSeries(Graphics2D g, int xColumn, int yColumn,
            int colorColumn, int sizeColumn) {
        // With no rows this returns quietly, without logging.
        if (!data.first()) return;

        boolean doMarkers = isMarker(getColumnType(yColumn));
        boolean doLines = isLine(getColumnType(yColumn));
        boolean doDatalabels = getColumnType(yColumn) == ColumnType.DATALABELS;
        Stroke lineStroke = createStroke(getLineWidth(yColumn), getLineStyle(yColumn));
        // Bubble outlines use a default stroke, independent of the column's line width.
        Stroke markerStroke = new BasicStroke();

        //  Horrible hack!
        //  Repeat the loop on the row, this time getting
        //  the y labels instead of the y series column.
        //  If the markers don't come immediately before
        //  the labels, we want to use the color etc of those
        //  to the left of the labels.
        int color = yColumn;
        // Unlike drawXYSeries, this search also accepts BAR columns as the position source; color
        // keeps the label column index for reading the text.
        if (doDatalabels) {
            int k = yColumn - 1;
            for (; k >= 0; k--) {
                ColumnType type = getColumnType(k);
                if (isMarker(type) || isLine(type) || (type == ColumnType.BAR)) {
                    yColumn = k;
                    break;
                }
            }
            if (k < 0) {
                logError("Datalabel without a line,column, or bar series.");
                return;
            }
        }

        //  Start on first point
        double xCurrent = xaxis.map(data.getDouble(xColumn));
        double yCurrent = yaxis.map(data.getDouble(yColumn));

        boolean currentIsValid, lastIsValid;
        currentIsValid = lastIsValid = !Double.isNaN(xCurrent) && !Double.isNaN(yCurrent);

        boolean inRange = ((yCurrent + 1.0) >= getFrameTop()) &&
                ((yCurrent - 1.0) <= getFrameBottom()) &&
                ((xCurrent + 1.0) >= getFrameX()) &&
                ((xCurrent - 1.0) <= getFrameRight());

        Marker marker = new Marker();
        if (doMarkers || doDatalabels) {
            marker.setType(getMarkerType(yColumn));
            marker.setFilled(getMarkerFilled(yColumn));
            if (currentIsValid && inRange && doMarkers) {
                // Size and color are set per point from the override columns before each marker is
                // drawn, so every bubble can differ.
                setMarkerSizeWithOverrides(g, marker, sizeColumn, yColumn);
                g.setStroke(markerStroke);
                setColorWithOverrides(g, colorColumn, yColumn);
                marker.draw(g, (int) xCurrent, (int) yCurrent);
            }
        }

        //  First label isn't scrolled
        int yOffset = 0;
        if (doDatalabels) {
            // Labels sit above the bubble by half the font ascent plus the marker height. Example:
            // ascent 12 and marker height 8 give a 14 pixel rise.
            yOffset = ascent / 2;
            if (marker != null) yOffset += marker.getMarkerHeight();
        }

        if (doDatalabels && inRange) {
            g.setColor(foregroundColor);
            centerAlignLabel(g, data.getString(color), (int) xCurrent, (int) yCurrent - yOffset);
        }

        double xLast, yLast;

        while (data.next()) {
            xLast = xCurrent;
            yLast = yCurrent;

            xCurrent = xaxis.map(data.getDouble(xColumn));
            yCurrent = yaxis.map(data.getDouble(yColumn));

            lastIsValid = currentIsValid;
            currentIsValid = !Double.isNaN(xCurrent) && !Double.isNaN(yCurrent);

            if (currentIsValid) {
                // Color is set per valid point before markers and lines, so a line segment takes
                // the color of its end point; it also undoes the foreground color left by the
                // previous label.
                setColorWithOverrides(g, colorColumn, yColumn);

                boolean currentInRange = ((yCurrent + 1.0) >= getFrameTop()) &&
                        ((yCurrent - 1.0) <= getFrameBottom()) &&
                        ((xCurrent + 1.0) >= getFrameX()) &&
                        ((xCurrent - 1.0) <= getFrameRight());

                if (doMarkers && currentInRange) {
                    setMarkerSizeWithOverrides(g, marker, sizeColumn, yColumn);
                    g.setStroke(markerStroke);
                    marker.draw(g, (int) xCurrent, (int) yCurrent);
                }

                if (doLines && lastIsValid) {
                    g.setStroke(lineStroke);
                    drawLine(g, xLast, yLast, xCurrent, yCurrent);
                }

                if (doDatalabels && currentInRange) {
                    g.setColor(foregroundColor);
                    centerAlignLabel(g, data.getString(color), (int) xCurrent, (int) yCurrent - yOffset);
                }
            }
        }
    }

    /**
     * Returns the smallest minimum over all XY-type columns. The first flag seeds the result from
     * the first such column, so mins 3 and 5 give 3, not the starting 0. With null data or no XY
     * columns the result is 0.0.
     */
    public double getMinY() {
        if (data == null) {
            return 0.0;
        }

        boolean first = true;
        double y = 0.0;
        for (int i = 0; i < data.getColumnCount(); i++) {
            if (!isXYType(i)) {
                continue;
            }

            if (first) {
                y = data.getMin(i);
                first = false;
            } else {
                if (y > data.getMin(i)) {
                    y = data.getMin(i);
                }
            }
        }
        return y;
    }

    /**
     * Mirrors getMinY with maxima. Example: column maxima 7, 12 and 9 give 12; with null data or
     * no XY columns the result is 0.
     */
    public double getMaxY() {
        if (data == null) {
            return 0.0;
        }

        boolean first = true;
        double y = 0;
        for (int i = 0; i < data.getColumnCount(); i++) {
            if (!isXYType(i)) {
                continue;
            }

            if (first) {
                y = data.getMax(i);
                first = false;
            } else {
                if (y < data.getMax(i)) {
                    y = data.getMax(i);
                }
            }
        }
        return y;
    }

    /**
     * Setting false forces the next scaleAxes call to recompute; setting true makes it keep the
     * current axis limits.
     */
    public void setCalcDone(boolean isIt) {
        calcDone = isIt;
    }

    /**Implements reaction to new data that has been set using {@link Chart#setData}.
     */
    @Override
    public void dataChanged() {
        super.dataChanged();
        // New data invalidates the cached axis ranges.
        calcDone = false;
    }

    /**
    Scale the axes, based on the data.  Returns true if scaled OK,
    false if a problem.
    <b>Note:</b>  Precondition - data has been set.
     */
    public boolean scaleAxes() {
        // Cached result: calcDone is cleared by the constructor, setFrame, dataChanged and
        // setCalcDone(false).
        if (calcDone) {
            return true;
        }

        // Axes with autoscale off keep their set limits; zoomIn relies on this by turning
        // autoscale off after zooming.
        if (xaxis.isAutoScale()) {
            if (data == null) {
                logError("Data is null for x axis?");
                return false;
            } else {
                xaxis.setMin(data.getMin(xColumn));
                xaxis.setMax(data.getMax(xColumn));
            }
        }

        if (yaxis.isAutoScale()) {
            // The y path has no null check of its own; getMinY and getMaxY return 0.0 when data is
            // null.
            yaxis.setMin(getMinY());
            yaxis.setMax(getMaxY());
        }

        calcDone = true;

        return true;
    }

    /**Implements drawing this type of chart to a graphics object.
    This method should <b>not</b> be called directly.
    */
    @Override
    public void draw(Graphics2D g) {
        if (getData() == null) {
            logError("You must call setData() before drawing a chart.");
            return;
        }

        // The value -1 stays when no override column exists and is passed on unchanged to
        // drawSeries.
        int colorColumn = -1;
        int sizeColumn = -1;

        super.draw(g);

        //  Update axis colors and fonts, in case
        //  they changed.
        xaxis.setCollared(isCollared());
        xaxis.setColor(foregroundColor);
        xaxis.setFont(font);

        yaxis.setCollared(isCollared());
        yaxis.setColor(foregroundColor);
        yaxis.setFont(font);

        if (data != null) {
            // The data object must be told which columns need min and max values before scaleAxes
            // reads getMin and getMax for them.
            data.setColumnToCalcFor(xColumn, true);

            // Any color or size override column switches to bubble mode. Nothing in this class
            // sets thisIsABubble back to false, and with several override columns of one kind the
            // last one found wins.
            for (int col = 0; col < data.getColumnCount(); col++) {
                if (getColumnType(col) == ColumnType.COLOROVERRIDE) {
                    thisIsABubble = true;
                    colorColumn = col;
                } else if (getColumnType(col) == ColumnType.SIZEOVERRIDE) {
                    thisIsABubble = true;
                    sizeColumn = col;
                } else if (isXYType(col)) {
                    data.setColumnToCalcFor(col, true);
                }
            }

            // Scaling must come before the axes' calc calls so they work from the new minimum and
            // maximum.
            scaleAxes();

            calculateFrame(g);
            xaxis.calc();
            yaxis.calc();

            if (drawVerticalGrid) {
                xaxis.setGridlineStyle(gridlineStyle);
                xaxis.setGridLineColor(gridlineColor);
                // Vertical gridlines run up to the frame top; the horizontal ones below run across
                // to the frame right.
                xaxis.setGridLimit(getFrameTop());
            }
            xaxis.draw(g);

            if (drawHorizontalGrid) {
                yaxis.setGridlineStyle(gridlineStyle);
                yaxis.setGridLimit(getFrameRight());
                yaxis.setGridLineColor(gridlineColor);
            }
            yaxis.draw(g);

            // Series are drawn after the axes so they paint over gridlines; titles, legend and
            // notes follow so they paint over the series.
            drawSeries(g, colorColumn, sizeColumn);

            drawSides(g);

            drawMainTitles(g);
            drawComments(g);
            drawLegend(g);
            drawNotes(g);
        }
    }

    public void drawSeries(Graphics2D g, int colorColumn, int sizeColumn) {
        // The old clip is saved and intersected with the frame rectangle (width right minus x,
        // height bottom minus top), then restored at the end so later titles and legend can draw
        // outside the frame.
        Shape clip = g.getClip();
        g.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());

        for (int column = 0; column < data.getColumnCount(); column++) {
            if (!isXYType(column)) {
                // The empty branch lets label columns fall through to drawing instead of being
                // skipped.
                if (Chart.ColumnType.DATALABELS == getColumnType(column)) {
                    //  Label columns are drawn as an XY series.
                } else {
                    // not a column being charted
                    continue;
                }
            }

            // A label column that fails isXYType always goes to drawXYSeries, even in bubble mode.
            if (isXYType(column) && thisIsABubble) {
                drawBubbleSeries(g, xColumn, column, colorColumn, sizeColumn);
            } else {
                drawXYSeries(g, xColumn, column);
            }
        }

        g.setClip(clip);
    }

    @Override
    public boolean supportsPainting() {
        return true;
    }

    @Override
    public void paintData(String value, String query, int startx, int starty, int endx, int endy) {
        // Painting needs a color override column to write into.
        if (getColorOverride() == -1) return;

        // The drawn y column names and the reverse-mapped rectangle corners in data units become
        // the bounds of the update.
        int cols[] = getDrawnColumns();
        String names[] = new String[cols.length];
        for (int i = 0; i < cols.length; i++) {
            names[i] = getData().getColumnName(cols[i]);
        }

        doDerivedScatterUpdate(value,
                query,
                getData().getColumnName(getXColumnInScatter()),
                names,
                reverseMapX(startx), reverseMapY(starty), reverseMapX(endx), reverseMapY(endy));
    }

    /**
     * Builds a statement of the form update table set override='value' where (x > sx and x < ex)
     * and ((y1 > sy and y1 < ey) or ...) with the original query's where clause and-ed on. The
     * comparisons are strict, so points exactly on the rectangle edge are not changed.
     */
    private boolean doDerivedScatterUpdate(String colorVal, String query, String xColName,
            String yColNames[], double sx, double sy, double ex, double ey) {
        // The original where clause is appended at the end so the update touches only rows the
        // chart's query selects.
        String where = Utilities.extractWhereClause(query);
        String columns = null;
        int semi = query.indexOf(";");
        if (semi != -1) {
            columns = query.substring(0, semi);
        }

        // A drag can go in any direction, so each pair is ordered low to high. Example: sx 40 and
        // ex 10 become sx 10 and ex 40.
        if (sx > ex) {
            double temp = sx;
            sx = ex;
            ex = temp;
        }
        if (sy > ey) {
            double temp = sy;
            sy = ey;
            ey = temp;
        }

        int n = 0;
        HashSet tableNames = new HashSet();
        // Table names come from the chart's result set metadata; empty names are skipped, and the
        // set counts a table once however many columns come from it.
        ResultSet rs = ((ResultSetData) data).getResultSet();
        try {
            ResultSetMetaData md = rs.getMetaData();
            int cols = md.getColumnCount();
            for (int i = 1; i <= cols; i++) {
                String tableName = md.getTableName(i);
                if (tableName.length() > 0) {
                    tableNames.add(tableName);
                }
            }
        } catch (Exception e) {
            logFatal(e);
            return false;
        }

        StringBuffer buf = new StringBuffer("update ");
        Iterator iter = tableNames.iterator();
        boolean first = true;
        // A second distinct table aborts the update with a fatal log and false.
        while (iter.hasNext()) {
            if (first) first = false;
            else {
                logFatal("Only one table is allowed in the query when painting.", null);
                return false;
            }
            buf.append((String) iter.next());
        }
        buf.append("\n");
        //  Double any quotes so the value cannot end the string literal.
        String quotedColorVal = colorVal == null ? null : colorVal.replace("'", "''");
        buf.append(" set " + Utilities.apostrophe(getColorOverrideName()) + "='" + quotedColorVal + "'\n");
        buf.append("    where (" + Utilities.apostrophe(xColName) + " > " +
                Double.toString(sx) + " and " + Utilities.apostrophe(xColName) + " < " +
                Double.toString(ex) + ") and ( \n");

        // The y conditions are or-ed, so a row matches when any drawn y column lies inside the
        // vertical range.
        for (int i = 0; i < yColNames.length; i++) {
            if (i > 0) {
                buf.append(" or ");
            }
            buf.append("        (" + Utilities.apostrophe(yColNames[i]) + " > " +
                    Double.toString(sy) + " and " + Utilities.apostrophe(yColNames[i]) + " < " +
                    Double.toString(ey) + ") \n");
        }
        buf.append("    ) ");

        if (where.length() > 0) {
            buf.append("\n and (\n");
            buf.append(where);
            buf.append("\n) \n");
        }
        buf.append(";");

        String sql = buf.toString();
        if (sql.length() == 0) return true;

        Connection conn = null;
        try {
            // The update runs on the same connection that produced the chart's result set; if it
            // cannot be reached the method returns false.
            conn = ((ResultSetData) getData()).getResultSet().getStatement().getConnection();
        } catch (SQLException sqle) {
            logError(sqle.toString());
        }
        if (conn == null) return false;

        Statement stmt = null;
        try {
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            logFatal(e);
        } finally {
            // The statement is closed whether or not the update succeeds.
            Utilities.closeThem(null, stmt);
        }
        return true;
    }

    @Override
    public boolean supportsReverseMapping() {
        return true;
    }

    @Override
    public double reverseMapX(int rx) {
        // reverseMap undoes map, turning a pixel coordinate back into a data value.
        return xaxis.reverseMap(rx);
    }

    @Override
    public double reverseMapY(int ry) {
        return yaxis.reverseMap(ry);
    }

    @Override
    public int getXColumnInScatter() {
        return xColumn;
    }

    @Override
    public boolean isXColumn(int column) {
        return (this.xColumn == column);
    }

    @Override
    public int[] getDrawnColumns() {
        // Two passes over the columns, first counting and then filling, give the XY columns in
        // ascending order. Example: four columns where 1 and 3 are XY types give [1, 3].
        int count = 0;
        for (int i = 0; i < getData().getColumnCount(); i++) {
            if (isXYType(i)) count++;
        }

        int cols[] = new int[count];

        count = 0;
        for (int i = 0; i < getData().getColumnCount(); i++) {
            if (isXYType(i)) {
                cols[count++] = i;
            }
        }
        return cols;
    }

    @Override
    public boolean supportsZooming() {
        return true;
    }


    @Override
    public boolean isZoomed() {
        // The chart is zoomed while any saved scale remains on the stack.
        return !stack.isEmpty();
    }

    /**
    Zoom the scale in to the given screen rectangle, saving the
    current scale so it can be restored by zoomOut().
     */
    @Override
    public void zoomIn(int screenleft, int screenright,
            int screentop, int screenbottom) {

        // Screen edges are converted to data values and ordered, since screen y grows downward.
        // Example: if the top pixel maps to 90 and the bottom to 10, they swap to give min 10 and
        // max 90.
        double xleft = reverseMapX(screenleft);
        double xright = reverseMapX(screenright);

        if (xleft > xright) {
            double temp = xleft;
            xleft = xright;
            xright = temp;
        }

        double ytop = reverseMapY(screentop);
        double ybottom = reverseMapY(screenbottom);

        if (ytop > ybottom) {
            double temp = ytop;
            ytop = ybottom;
            ybottom = temp;
        }

        // The current scale is saved before the axes change so zoomOut can restore it.
        pushScale();

        getXValueAxis().setMin(xleft);
        getXValueAxis().setMax(xright);
        getXValueAxis().setZeroBased(false);
        getXValueAxis().setAutoScale(true);   //  to force calc
        getXValueAxis().calc();
        // Autoscale is turned off again so a later scaleAxes call keeps the zoomed limits instead
        // of resetting them to the data range.
        getXValueAxis().setAutoScale(false);

        getYValueAxis().setMin(ytop);
        getYValueAxis().setMax(ybottom);
        getYValueAxis().setAutoScale(true);   //  to force calc
        getYValueAxis().setZeroBased(false);
        getYValueAxis().calc();
        getYValueAxis().setAutoScale(false);
    }

    /**
     * Pushes current scale onto the stack.
     */
    protected void pushScale() {
        // Ten values go on the stack per zoom, five per axis, and popScale must take them off in
        // exactly the reverse order, so both methods change together.
        stack.push(getXAxis().getMin());
        stack.push(getXAxis().getMax());
        stack.push(getXAxis().getIncrement());
        stack.push(getXAxis().isAutoScale());
        stack.push(getXAxis().isZeroBased());

        stack.push(getYAxis().isZeroBased());
        stack.push(getYAxis().getMin());
        stack.push(getYAxis().getMax());
        stack.push(getYAxis().getIncrement());
        stack.push(getYAxis().isAutoScale());
    }


    /**
     * Pops a saved scale off the stack and restores it.
     */
    protected void popScale() {
        // The casts rely on the entries being the boxed values pushed by pushScale; an empty stack
        // ends the restore through the caught exception.
        try {
            getYAxis().setAutoScale( (Boolean) stack.pop());
            getYAxis().setIncrement((Double) stack.pop());
            getYAxis().setMax((Double) stack.pop());
            getYAxis().setMin((Double) stack.pop());
            getYAxis().setZeroBased((Boolean) stack.pop());

            getXAxis().setZeroBased((Boolean) stack.pop());
            getXAxis().setAutoScale((Boolean) stack.pop());
            getXAxis().setIncrement((Double) stack.pop());
            getXAxis().setMax((Double) stack.pop());
            getXAxis().setMin((Double) stack.pop());

        } catch (StackEmptyException ee) {
        }

    }


    /**
    Restore the scale saved when zoomIn() was last called.
     */
    @Override
    public void zoomOut() {
        popScale();
    }

    /**
    Restore the original scale by popping every saved one.
     */
    @Override
    public void zoomOutCompletely() {
        // Each zoomOut removes one saved scale of ten values, so the loop ends back at the scale
        // saved by the first zoomIn.
        while (!stack.isEmpty()) {
            zoomOut();
        }
    }

    /**
    Whether the column is drawn as a marker or line series.
     */
    @Override
    public boolean isDrawn(int col) {
        // drawXYSeries uses this to choose which column to its left a label column takes its
        // positions from.
        switch (getColumnType(col)) {
            case MARKER:
            case LINE:
            case LINEANDMARKER:
                return true;
            default:
                return false;
        }
    }


}
