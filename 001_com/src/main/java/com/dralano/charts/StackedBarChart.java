/*
 * Draws the BAR columns stacked on one another, with one stack per data row. draw first scans
 * every row to find the largest total of the BAR columns. It pins every column's range to zero
 * through that total and resets the per-row running sums before handing over to the inherited
 * drawing. drawSeries then visits the columns in index order, so each BAR segment starts where the
 * previous column's segment ended. Data label columns borrow the nearest BAR column to their left
 * and read its running sum without adding to it.
 */
package com.dralano.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Stacked bar chart.
 */
public class StackedBarChart extends BarChart
{
	/**
	 * Constructor.
	 */
	StackedBarChart()
	{
		super();

		drawOutlines = true;

		// Place all labels below their points.
		for (int i = 0; i < labelAlignment.length; i++)
		{
			labelAlignment[i] = Chart.LabelAlignment.BELOW;
		}

		// Default color is very light.
		setPaletteByName("Very Light");
	}

	// Accumulated sums of values in each stacked column.
	protected double[] sums;

	@Override
	public boolean supportsZooming()
	{
		return false;
	}

	@Override
	public boolean supportsVerticalPanning()
	{
		return false;
	}

	@Override
	public boolean supportsPanning()
	{
		return false;
	}

	@Override
	public boolean supportsPainting()
	{
		return false;
	}

	@Override
	public boolean supportsReverseMapping()
	{
		return false;
	}

	@Override
	public void draw(Graphics2D g)
	{
		int i = 0;

		// There is one running total per row, rebuilt on every draw, so drawStackedBarSeries needs
		// this pass to have run first and never carries segments over from an earlier draw.
		sums = new double[data.getRowCount()];

		// Determine max total bar value.
		int c;
		double sum;
		double max = 0;
		data.beforeFirst();
		while (data.next())
		{
			sums[i++] = 0;
			sum = 0;
			for (c = 0; c < data.getColumnCount(); c++)
			{
				// Ignore non-bar columns and missing values.
				if (getColumnType(c) != Chart.ColumnType.BAR)
					continue;
				if (Double.isNaN(data.getDouble(c)))
					continue;

				sum += data.getDouble(c);
			}
			if (sum > max)
				max = sum;
		}

		// Force all Y ranges to be the from zero to max Y.
		for (c = 0; c < data.getColumnCount(); c++)
		{
			// Example: a row with BAR values 3, NaN and 4 sums to 7; if the largest row total is
			// 12, every column gets the range 0 to 12. Because max starts at 0, negative or absent
			// totals leave it at 0.
			data.setMax(c, max);
			data.setMin(c, 0);
		}

		// Make sure the next calc() does not overwrite what we have just set.
		data.setRecalcNeeded(false);

		super.draw(g);
	}

	@Override
	public void drawSeries(Graphics2D d,
	                       int color,
	                       int markerSizeIndex,
	                       int sizeIndex)
	{
		int lastTimeColumn = -1;
		int c;
		// The caller's clip is kept so markers and labels can be drawn outside the frame clip and
		// the clip can be restored at the end.
		oldClip = d.getClip();
		if (isClip())
		{
			d.clipRect(getFrameX(), getFrameTop(),
			           getFrameRight() - getFrameX(),
			           getFrameBottom() - getFrameTop());
		}

		for (c = 0; c < data.getColumnCount(); c++)
		{
			switch (getColumnType(c))
			{
				case BAR:
					drawStackedBarSeries(d, c);
					break;
				case XLABELS:
					break;
				case SKIP:
					break;
				case MARKER:
					// Markers use the caller's clip rather than the frame clip, and the frame clip
					// is put back for the columns that follow.
					Shape oldC = d.getClip();
					d.setClip(oldClip);

					drawLineSeries(d, c, color, markerSizeIndex);
					d.setClip(oldC);
					break;

				case DATALABELS:
					d.setClip(oldClip);
					drawStackedBarSeries(d, c);
					break;

				case AREA:
					drawAreaSeries(d, c, color, markerSizeIndex, false);
					break;

				// Each SWATH column pairs with the previous SWATH column, and the first one only
				// records its index. For example, columns 2, 5 and 7 give swaths 2–5 and 5–7.
				case SWATH:
					if (lastTimeColumn != -1)
					{
						drawSwath(d, lastTimeColumn, c, color, markerSizeIndex);
					}
					lastTimeColumn = c;
					break;

				default:
					drawLineSeries(d, c, color, markerSizeIndex);
			}
		}
		d.setClip(oldClip);

		drawSides(d);
	}

	public void drawStackedBarSeries(Graphics2D d, int max)
	{
		if (!data.first())
		{
			return;
		}
		int i;
		int col;
		int clnum; // cluster number

		// The parameter max is a column index. For a label column it moves to the nearest BAR
		// column on the left, while orgMax keeps the label column for its text and alignment.
		boolean isBar = (getColumnType(max) == Chart.ColumnType.BAR);

		boolean isDataLabels = (getColumnType(max) == ColumnType.DATALABELS);

		int orgMax = max;
		if (isDataLabels)
		{
			// Given DataLabels, find the first bar series to left.
			max--;
			while (max >= 0)
			{
				if (getColumnType(max) == ColumnType.BAR)
				{
					break;
				}
				max--;
			}
			if (max < 0)
			{
				getLogging().error("Data label without a series.");
				return;
			}
		}

		i = 0;
		clnum = 0;

		double value;
		int x;
		int thisy;
		int lasty;

		// *** Draw first point. ***
		col = max;
		value = data.getDouble(col);
		if (Double.isNaN(value))
			value = 0;
		// lasty is the stack top before this column and thisy is the top after it. With a sum of 5
		// and a value of 3, the segment spans map(5) to map(8). For labels nothing is added, so
		// both equal the current top.
		lasty = (int) yaxis.map(sums[i]);
		if (!isDataLabels)
			sums[i] += value;
		thisy = (int) yaxis.map(sums[i]);

		// Set the color for the first point.
		setColorWithOverrides(d, -1, max);

		// Create stroke for outlining.
		BasicStroke stroke;
		stroke = new BasicStroke();

		// Check whether the first point lies inside the frame.
		x = (int) xaxis.map(clnum);
		boolean inFrame = true;
		if (thisy + 1 < getFrameTop() || lasty - 1 > getFrameBottom()
				|| x + 1 < getFrameX() || x - 1 > getFrameRight())
		{
			inFrame = false;
		}

		Marker m = null;

		if (isDataLabels)
		{
			m = new Marker();
			m.setType(getMarkerType(max));
			m.setSize(getMarkerSize(max));
			m.setFilled(getMarkerFilled(max));
			m.setOutlineColor(foregroundColor);
			m.setOutlined(drawOutlines);
		}

		int ylo = 0;
		int xlo = 0;

		if (isDataLabels)
		{
			int emWidth = getEmWidth(d);
			LabelAlignment alignment = getLabelAlignment(orgMax);
			ylo = m.getYLabelOffset(alignment, ascent);
			xlo = m.getXLabelOffset(alignment, emWidth);
		}

		if (isDataLabels && inFrame)
		{
			d.setColor(foregroundColor);
			drawAlignedLabel(d, orgMax, x + xlo, thisy - ylo);
		}

		setColorWithOverrides(d, -1, max);

		int lastsp = 0;
		int bwdth = 0; // bar width

		int lastx1 = 0;

		if (isBar)
		{
			d.setStroke(stroke);

			// With 40 pixels between ticks and barWidthFraction 0.5, the bar width and the gap are
			// both 20. A first bar at x 100 spans 90 to 110, and the next one starts at 130.
			bwdth = (int) (xaxis.getSpaceBetweenTicks() * barWidthFraction);

			int totalwdth = (int) xaxis.getSpaceBetweenTicks();
			lastsp = totalwdth - bwdth;

			lastx1 = x - bwdth / 2;

			drawBar(d, lastx1, thisy, bwdth, lasty - thisy);
			lastx1 += bwdth + lastsp;
		}

		i++;
		clnum = 1;

		// *** Draw remaining points. ***
		while (data.next())
		{
			value = data.getDouble(col);
			if (Double.isNaN(value))
				value = 0;
			lasty = (int) yaxis.map(sums[i]);
			if (!isDataLabels)
				sums[i] += value;
			thisy = (int) yaxis.map(sums[i]);
			x = (int) xaxis.map(clnum);

			if (isDataLabels)
			{
				d.setColor(foregroundColor);
				drawAlignedLabel(d, orgMax, x + xlo, thisy - ylo);
			}

			if (isBar)
			{
				d.setStroke(stroke);
				d.setColor(columnColors[max]);
				setColorWithOverrides(d, -1, max);
				// Each later bar runs from the previous right edge plus the gap to x plus half a
				// width, so x 140 spans 130 to 150. Uneven mapped x changes the bar width, not the
				// gap.
				int x3 = x + bwdth / 2;
				drawBar(d, lastx1, thisy, x3 - lastx1, lasty - thisy);
				lastx1 = x3 + lastsp;
			}
			i++;
			clnum++;
		}

		d.setBackground(Color.white);
	}

}
