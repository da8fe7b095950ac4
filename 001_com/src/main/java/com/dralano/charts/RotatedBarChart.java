/*
 * Draws a horizontal bar chart. draw prepares both axes from the data, then drawSeries walks the
 * columns and calls drawRotatedBarSeries for each one. That method maps each row's value onto the
 * horizontal XValueAxis and the row index onto the vertical YLabelAxis. Bar columns share each
 * row's slot side by side, and marker and data-label columns reuse the slot of the latest bar. The
 * axes hold frame positions that setFrame must refresh, and zoomIn pushes axis and panning state
 * onto the inherited stack, which zoomOut pops in reverse order.
 */
package com.dralano.charts;

import com.dralano.api.data.Data;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YLabelAxis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * Horizontal bar charts, using XValueAxis for the horizontal axis and YLabelAxis for
 * the vertical axis.
 */
public class RotatedBarChart extends Chart
{
    /**
     * Value axis laid along the frame bottom from the frame's left edge to its right edge; it
     * turns each row's value into a pixel x.
     */
    protected XValueAxis xaxis;
    /**
     * Label axis at the frame's left edge, running from bottom to top; draw gives it one tick per
     * row, and row indexes map through it to a pixel y.
     */
    protected YLabelAxis yaxis;

    public RotatedBarChart()
    {
        // The bars of one row fill 85% of the space between two row ticks, and the rest is the gap
        // between rows.
        barWidthFraction = 0.85;

        xaxis = new XValueAxis(getFrameBottom(), getFrameX(), getFrameRight());
        xaxis.setColor(foregroundColor);
        xaxis.setFont(getFont());
        // With autoscale on, draw sets this axis's min and max from getMinX and getMaxX on every
        // draw.
        xaxis.setAutoScale(true);
        xaxis.setOwner(this);

        yaxis = new YLabelAxis(getFrameX(), getFrameBottom(), getFrameTop());
        yaxis.setColor(foregroundColor);
        yaxis.setFont(getFont());

        labelAlignment = new LabelAlignment[]
        {
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
            LabelAlignment.LEFT,
        };

        setPaletteByName("BLUE SHADES");
    }

    public boolean hasAnXValueAxis()
      { return true; }

    public XValueAxis getXValueAxis()
      { return xaxis; }

    public XValueAxis getXAxis()
      { return xaxis; }

    public boolean hasAYValueAxis()
      { return false; }

    public ValueAxis getYValueAxis()
      { return null; }

    public YLabelAxis getYAxis()
      { return yaxis; }

    public void setData(Data dt)
    {
        super.setData(dt);
    }

    public void setFrame(int fx, int fy, int fwidth, int fheight)
    {
        super.setFrame(fx, fy, fwidth, fheight);
        // The axes take their own frame edges through setLocation, so they are moved after the
        // superclass updates the frame; otherwise they would keep drawing at the old position.
        yaxis.setLocation(getFrameX(), getFrameBottom(), getFrameTop());
        xaxis.setLocation(getFrameBottom(), getFrameX(), getFrameRight());
    }

    /**
     * Draws column i one row at a time: bars for BAR columns, markers for MARKER columns and
     * labels for DATALABELS. idx is this series' slot among numBars side-by-side bars. Returns at
     * once when there are no rows.
     */
    public void drawRotatedBarSeries(Graphics2D g, int i,
      int colorOverride, int sizeOverride, int idx, int numBars)
    {
        // first() moves to row 0 and fails when there are no rows. Row 0 is handled before the
        // loop, and rows 1 onward are read by next() below.
        if (!data.first())
            return;

        // check for series types that are drawn the same as bars
        boolean isBarType = (getColumnType(i) == ColumnType.BAR);
        boolean isDataLabelType = (getColumnType(i) == ColumnType.DATALABELS);
        boolean isMarkerType = (getColumnType(i) == ColumnType.MARKER);
        // Only the last of the side-by-side bars is drawn skinny. With numBars 3 that is the bar
        // with idx 2.
        boolean doSkinny = isSkinny() && (idx + 1 == numBars);

        // we want to know the original column, to get its label text when
        // drawing a DATALABELS series
        int origcolumn = i;

        boolean mayDrawSeries = false;
        if (isDataLabelType)
        {
            // A DATALABELS column labels the nearest drawn column before it. For example,
            // DATALABELS at column 3 after a BAR at column 2 takes its positions and colour from
            // column 2. Labels appear only when that column is a BAR.
            i = getDataLabelColumn(i-1);
            if (i == -1)
            {
                mayDrawSeries = false;
                return;
            }
            else if (getColumnType(i) == ColumnType.BAR)
                mayDrawSeries = true;
        }

        double x, y = 0;
        x = xaxis.map(data.getDouble(i));
        setColorWithOverrides(g, colorOverride, i);

        BasicStroke stroke = new BasicStroke();

        // Pixel y of row 0, where the first row is placed; later rows use yaxis.map(j).
        int yzero = yaxis.map(0);

        // For the first row only NaN values are checked, unlike later rows, which must also lie
        // near the frame.
        boolean visible = ((!Double.isNaN(x) && !Double.isNaN(yzero)));

        // determine the marker
        MarkerType mtype = null;
        Marker mkr = null;
        if (isDataLabelType || isMarkerType)
        {
            mkr = new Marker();
            mtype = getMarkerType(i);
            mkr.setType(mtype);
            mkr.setSize(getMarkerSize(i));
            mkr.setFilled(getMarkerFilled(i));
            mkr.setOutlineColor(foregroundColor);
            mkr.setOutlined(drawOutlines);
            g.setStroke(stroke);
        }

        // position marker label
        int markerYOffset = 0;
        int markerXOffset = 0;
        if (isDataLabelType)
        {
            int emwidth = getEmWidth(g);

            LabelAlignment mla = getLabelAlignment(origcolumn);

            markerYOffset = mkr.getYLabelOffset(mla, this.ascent);
            markerXOffset = mkr.getXLabelOffset(mla, emwidth);
        }

        setColorWithOverrides(g, colorOverride, i);

        // Bars start at the pixel of value zero, clamped to the frame, so when zero is outside the
        // axis range the bars start at the nearer frame edge.
        int base = (int)xaxis.map(0);
        if (base > getFrameRight())
            base = getFrameRight();
        if (base < getFrameLeft())
            base = getFrameLeft();

        int bartop = 0;
        int baroffset = 0;
        int barthick = 0;
        int barWidth = 0;

        if (isBarType || mayDrawSeries)
        {
            // Example: with 40 px between ticks, barWidth is 34. With two side-by-side bars each
            // section is 17, the bar with idx 1 is offset by 17, and it is 17 - barSeparation
            // thick, but never less than 1.
            barWidth = (int)(yaxis.getSpaceBetweenTicks() * barWidthFraction);
            if (barOverlap == 0 && numBars > 1)
            {
                int sectionWidth = barWidth / numBars;
                baroffset = idx * sectionWidth;
                barthick = sectionWidth - barSeparation;

                if (barthick <= 0)
                    barthick = 1;
            }
            else
            {
                baroffset = 0;
                barthick = barWidth;
            }
            // Halving gives the distance from the row centre to the top of the group, so bartop =
            // centre - 17 + offset centres the 34 px group on the tick.
            barWidth = barWidth / 2;
            bartop = yzero - barWidth;

            bartop += baroffset;

            if (visible)
            {
                // Negative when the value lies left of the base.
                int width = (int)(x - base);
                g.setStroke(stroke);
                if (isBarType)
                {
                  // A skinny bar is a third as thick and is moved down by a third, so it sits in
                  // the middle of its slot.
                  if (doSkinny)
                    drawBar(g, base, bartop + barthick/3, width, barthick/3);
                  else
                  drawBar(g, base, bartop, width, barthick);
                }

                if (isDataLabelType)
                if (mayDrawSeries)
                {
                    g.setColor(foregroundColor);
                    drawAlignedLabel(g, origcolumn, (int)x + markerXOffset,
                      bartop + barthick / 2 + markerYOffset);
                }
            }
        }

        if (isMarkerType && visible)
            mkr.draw(g, (int)x, yzero);

        // remaining rows
        int j = 1;
        // j is the row index that the vertical axis maps to pixel y. For these rows a point is
        // visible only within one pixel of the frame.
        while (data.next())
        {
            y = yaxis.map(j);

            x = xaxis.map(data.getDouble(i));
            boolean valid = !Double.isNaN(x) && !Double.isNaN(y);
            if (valid)
            {
                visible = y + 1 >= getFrameTop() && y - 1 <= getFrameBottom()
                  && x + 1 >= getFrameX() && x - 1 <= getFrameRight();

                if (isBarType || mayDrawSeries)
                {
                    // Bars are drawn whether or not the point is visible; visibility only governs
                    // markers and labels.
                    int width = (int)x - base;
                    g.setStroke(stroke);

                    setColorWithOverrides(g, colorOverride, i);

                    // Reuses the half-width and offset worked out on row 0.
                    bartop = (int)y - barWidth + baroffset;

                    if (isBarType)
                    {
                      if (doSkinny)
                        drawBar(g, base, bartop + barthick/3, width, barthick/3);
                      else
                        drawBar(g, base, bartop, width, barthick);
                    }
                }

                if (isMarkerType && visible)
                {
                    setColorWithOverrides(g, colorOverride, i);
                    mkr.draw(g, (int)x, (int)y);
                }

                if (isDataLabelType)
                if (visible && mayDrawSeries)
                {
                    g.setColor(foregroundColor);
                    drawAlignedLabel(g, origcolumn, (int)x + markerXOffset,
                        bartop + barthick / 2 + markerYOffset);
                }
            }

            j++;
        }

        g.setBackground(Color.white);
    }

    protected int getDataLabelColumn(int origcolumn)
    {
        // Scans downward from the given column, so the nearest drawn column at or before it wins;
        // -1 means no column to label.
        for (int i = origcolumn; i >= 0; i--)
        {
            if (isDrawn(i))
                return i;
        }

        return -1;
    }

    /**
     * Returns the smallest (most negative) x value that needs
     * to be displayed.
     */
    public double getMinX()
    {
        int i;
        double v, min = 0;
        boolean first = true;

        // The result is the lowest minimum among drawn columns, or 0 when no column is drawn.
        for (i = 0; i < data.getColumnCount(); i++)
        {
            if (isDrawn(i))
            {
                v = data.getMin(i);
                if (first)
                {
                    first = false;
                    min = v;
                }
                else if (min > v)
                    min = v;
            }
        }

        return min;
    }

    /** Returns the largest x value that needs to be displayed. */
    public double getMaxX()
    {
        int i;
        double v, max = 0;
        boolean first = true;

        // The result is the highest maximum among drawn columns, or 0 when no column is drawn.
        for (i = 0; i < data.getColumnCount(); i++)
        {
            if (isDrawn(i))
            {
                v = data.getMax(i);
                if (first)
                {
                    max = v;
                    first = false;
                }
                else if (max < v)
                    max = v;
            }
        }

        return max;
    }

    /** Draws the chart. */
    public void draw(Graphics2D g)
    {
        if (getData() == null)
        {
            System.err.println("You must call setData() before drawing a chart.");
            return;
        }

        super.draw(g);

        int i;

        /*
            Determines which columns are present.
         */
        isBarType = false;
        // Takes the last XLABELS column as the source of row labels, marks drawn columns for
        // calculation, and records whether any drawn column is a bar.
        for (i = 0; i < data.getColumnCount(); i++)
        {
            if (getColumnType(i) == ColumnType.XLABELS)
                xlabelIndex = i;
            else if (isDrawn(i))
            {
                data.setColumnToCalcFor(i, true);

                if (getColumnType(i) == ColumnType.BAR)
                    isBarType = true;
            }
        }

        // One tick per row, labelled from the XLABELS column.
        yaxis.setNumberOfTicks(data.getRowCount());
        yaxis.setData(data, xlabelIndex);
        yaxis.setIsBarType(isBarType || isCollared);
        yaxis.setCollared(false);

        yaxis.setColor(foregroundColor);
        yaxis.setFont(font);

        xaxis.setZeroBased(isZeroBased);
        xaxis.setColor(foregroundColor);
        xaxis.setFont(font);

        if (xaxis.isAutoScale())
        {
            // scan each drawn column to find min and max
            xaxis.setMin(getMinX());
            xaxis.setMax(getMaxX());
        }

        /*
           calculates the data distances so the matching data can be
           used to calculate frame height and width
        */
        calculateFrame(g);
        // The frame is computed first so that both axes calculate against its final size.
        boolean y_ok = yaxis.calc();
        boolean x_ok = false;
        if (y_ok)
        {
    		if (drawHorizontalGrid)
    		{
    			yaxis.setGridlineStyle(gridlineStyle);
	    		yaxis.setGridLineColor(gridlineColor);
	    		yaxis.setGridRight(getFrameRight());
    		}

            // The row labels on the vertical axis use the chart's x-label count settings.
            yaxis.setHowManyLabels(howManyXLabels, numberXLabels);
            yaxis.draw(g);
        }
        x_ok = xaxis.calc();
        if (x_ok)
        {
    		if (drawVerticalGrid)
    		{
	    		xaxis.setGridlineStyle(gridlineStyle);
	    		xaxis.setGridLineColor(gridlineColor);
	    		xaxis.setGridLimit(getFrameTop());
    		}
            xaxis.draw(g);
        }

        int colorOverride = -1;
        int sizeOverride = -1;

        int numBars = 0;
        // Counts BAR columns to split each row's slot. If several COLOROVERRIDE or SIZEOVERRIDE
        // columns exist, the last one found is used.
        for (i = 0; i < data.getColumnCount(); i++)
        {
        		if (getColumnType(i) == ColumnType.BAR)
        			numBars++;

            if (getColumnType(i) == ColumnType.COLOROVERRIDE)
                colorOverride = i;
            else if (getColumnType(i) == ColumnType.SIZEOVERRIDE)
                sizeOverride = i;
            else if (isDrawn(i))
                data.setColumnToCalcFor(i, true);
        }

        // Series are drawn only when both axes calculated successfully.
        if (x_ok && y_ok)
            drawSeries(g, colorOverride, sizeOverride, numBars);

        // Titles, comments, legend and notes are drawn after the series so they paint over them.
        drawMainTitles(g);
        drawComments(g);
        drawLegend(g);
        drawNotes(g);
    }

    /**
     * Clip in force when drawSeries began. Marker and label columns are drawn with it so they are
     * not cut off at the frame edge, and it is restored at the end.
     */
    private Shape oldClip;

    public void drawSeries(Graphics2D g, int colorOverride, int sizeOverride,
      int numBars)
    {
        int i;

        int idx = 0;
        int bestidx = 0;

        oldClip = (Shape)g.getClip();

        if (isClip())
        {
          g.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(),
            getFrameBottom() - getFrameTop());
        }

        for (i = 0; i < data.getColumnCount(); i++)
        {
            switch (getColumnType(i))
            {
                // Each bar column takes the next slot; bestidx keeps the slot of the latest bar
                // for the marker and label columns that follow it.
                case BAR:
                    drawRotatedBarSeries(g, i, colorOverride, sizeOverride,
                      idx, numBars);
                    bestidx = idx;
                    idx++;
                	break;

                case SKIP:
                case XLABELS:
                    break;

                // The clip is swapped back to the outer one for this column only, then the frame
                // clip is restored for the next column.
                case MARKER:
                case DATALABELS:
                {
                    Shape newClip = (Shape)g.getClip();
                    g.setClip(oldClip);
                    drawRotatedBarSeries(g, i, colorOverride, sizeOverride,
                      bestidx, numBars);
                    g.setClip(newClip);
                }
                break;

                // Other column types get slot 0 of 0 bars, so the skinny test never matches for
                // them.
                default:
                    drawRotatedBarSeries(g, i, colorOverride, sizeOverride, 0, 0);
            }
        }

        g.setClip(oldClip);
        drawSides(g);
    }

    /** Returns true if the specified column should be drawn as this type of chart. */
    public boolean isDrawn(int i)
    {
        // Indexes at or past the column count are never drawn.
        if (i >= getData().getColumnCount())
            return false;
        return isLineMarkerAreaOrBar(getColumnType(i));
    }

    /** Returns the indexes of all columns that should be drawn as this type of chart. */
    public int[] getDrawnColumns()
    {
        // The first pass sizes the array and the second fills it in column order.
        int count = 0;
        int i;
        for (i = 0; i < getData().getColumnCount(); i++)
        {
            if (isDrawn(i))
                count++;
        }

        int[] columns = new int[count];
        int j = 0;
        for (i = 0; i < getData().getColumnCount(); i++)
        {
            if (isDrawn(i))
                columns[j++] = i;
        }

        return columns;
    }

    /** Returns the indexes of all columns charted on an X value axis. */
    public int[] getXColumns()
    {
        // Collects BAR columns assigned to X or X2, in column order.
        ArrayList<Integer> cols = new ArrayList<Integer>();
        int count = 0;
        int i;
        for (i = 0; i < getData().getColumnCount(); i++)
        {
            if (getAxisAssignment(i) == AxisAssignment.X ||
              getAxisAssignment(i) == AxisAssignment.X2)
            {
                if (getColumnType(i) == ColumnType.BAR)
                {
                    cols.add(i);
                    count++;
                }
            }
        }

        int[] columns = new int[cols.size()];
        for (i = 0; i < cols.size(); i++)
            columns[i] = cols.get(i);

        return columns;
    }

    public boolean supportsZooming()
      {return false;}

    public boolean isYIncludedInZoom()
      {return false;}

    public boolean isZoomed()
      {return !stack.isEmpty();}

    public void zoomIn(int x0, int x1, int y0, int y1)
    {
        // x0 and x1 become axis values truncated to whole numbers. y0 and y1 become absolute row
        // indexes, and the lower one is moved up by one: rows 2 and 6 give panLeft 3 and panRight
        // 6.
        double xmin = (int)reverseMapX(x0);
        double xmax = (int)reverseMapX(x1);
        int panLeft = (int)reverseMapY(y0);
        int panRight = (int)reverseMapY(y1);
        if (panLeft < panRight)
            panLeft++;

        try
        {
            // Eight values are pushed in this order, and zoomOut pops them in reverse, so both
            // lists must change together.
            stack.push(((XValueAxis)getXValueAxis()).getMin());
            stack.push(((XValueAxis)getXValueAxis()).getMax());
            stack.push(((XValueAxis)getXValueAxis()).getIncrement());
            stack.push(((XValueAxis)getXValueAxis()).isAutoScale());
            stack.push(((XValueAxis)getXValueAxis()).isZeroBased());

            stack.push(getData().isPanning());
            stack.push(getData().getPanLeft());
            stack.push(getData().getPanRight());
        }
        catch (Exception e)
        {
            System.err.println("ChartPanel.zoomIn():  " + e);
        }

        // get updated rows to display
        getData().setPanLeft(panLeft);
        getData().setPanRight(panRight);
        getData().setPanning(true);

        // now set axis' min & max
        if (xmax < xmin)
        {
            double temp = xmax;
            xmax = xmin;
            xmin = temp;
        }

        getXValueAxis().setMin(xmin);
        getXValueAxis().setMax(xmax);
        // Autoscale is on only while calc runs on the selected range. It is then turned off and
        // the scaling locked, so later draws keep the zoom instead of rescaling from the data.
        getXValueAxis().setZeroBased(false);
        getXValueAxis().setAutoScale(true);
        getXValueAxis().calc();
        getXValueAxis().setAutoScale(false);
        getXValueAxis().lockScaling();
    }

    public void zoomOut()
    {
        try
        {
            // Pops in reverse push order: panRight first and the axis minimum last; a cast fails
            // if the stack holds other types.
            getData().setPanRight(((Integer)stack.pop()).intValue());
            getData().setPanLeft(((Integer)stack.pop()).intValue());
            getData().setPanning(((Boolean)stack.pop()).booleanValue());

            getXValueAxis().setZeroBased(((Boolean)stack.pop()).booleanValue());
            getXValueAxis().setAutoScale(((Boolean)stack.pop()).booleanValue());
            getXValueAxis().setIncrement(((Double)stack.pop()).doubleValue());
            getXValueAxis().setMax(((Double)stack.pop()).doubleValue());
            getXValueAxis().setMin(((Double)stack.pop()).doubleValue());
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
    }

    public void zoomOutCompletely()
    {
        // Each call undoes one zoomIn, so this returns to the state before the first zoom.
        while (!stack.isEmpty())
            zoomOut();
    }

    public boolean supportsPanning()
      { return false; }

    public boolean supportsReverseMapping()
      { return true; }

    public boolean supportsPainting()
      { return false; }

    public void paintData(String s, String format, int x, int y,
      int clickCount, int button)
    {
    }

    public double reverseMapY(int y)
    {
        // The axis gives a row within the current pan window; when panning, panLeft is added. For
        // example, panLeft 10 and axis row 3 give row 13.
        int row = yaxis.reverseMap(y);
        if (getData().isPanning())
            row += (int)getData().getPanLeft();
        return row;
    }
    public double reverseMapX(int x)
      { return xaxis.reverseMap(x); }

    public int getWhenlinesAllowance(Graphics2D g2)
    {
    	// if it has VERTLINES, then whenlines take more height than
    	// when they don't have vertlines

    	boolean hasVertlines = false;
    	int i;
    	for (i = 0; i < getData().getColumnCount(); i++)
    	{
    		// One VERTLINE column is enough to reserve a line of text height.
    		if (getColumnType(i) == ColumnType.VERTLINE)
    		{
    			hasVertlines = true;
    			break;
    		}
    	}

    	if (hasVertlines)
    		return getTextHeight(g2);

    	return 0;
    }

}
