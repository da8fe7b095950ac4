/*
 * Plots value columns as lines, markers or data labels against a time X axis. The constructor
 * swaps the inherited X axis for an XTimeAxis, which this class and its subclasses cast back to.
 * drawSeries clips to the frame and calls drawTimeYSeries for every XY-type column with the
 * chart's time column. scaleAxes fills the axis ranges from the data and then sets calcDone, so
 * later calls skip the work.
 */
package com.dralano.charts;

import com.dralano.charts.axes.XTimeAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * <p>
 * Creates a graph of any number of series against an x-axis which is time.
 */
public class TimeYChart extends ScatterChart
{
	/**
	 * Constructor.
	 */
	TimeYChart()
	{
		super();

		// Create a new X time axis.
		xaxis = new XTimeAxis(getFrameBottom(), getFrameX(), getFrameRight());
		xaxis.setLogging(getLogging());

		xaxis.setColor(foregroundColor);
		xaxis.setFont(getFont());

		xaxis.setZeroBased(isZeroBased);

		xaxis.setOwner(this);
	}

	/**
	 * Draw one series of values against the given time column, with lines,
	 * markers or data labels depending on the column type.
	 * 
	 * @param d
	 *            Graphics of the chart.
	 * @param color
	 *            Color index for the series
	 */
	public void drawTimeYSeries(Graphics2D d,
	                            int color,
	                            int markerSizeIndex,
	                            int lasttime,
	                            int max)
	{
		if (!data.first())
		{
			return;
		}
		double lastx;
		double lasty;
		double thisx;
		double thisy;
		boolean lastgood = false;
		boolean good = false;
		boolean hasMarker;
		boolean hasLine;
		boolean isDataLabels;
		int orgMax = max;
		// The color, the marker and line flags and the stroke all come from the requested column,
		// even when a label column is redirected below.
		d.setColor(getColumnColor(max));
		hasMarker = isMarker(getColumnType(max));
		hasLine = isLine(getColumnType(max));
		isDataLabels = (getColumnType(max) == ColumnType.DATALABELS);

		Stroke stroke;
		LineWidth width = getLineWidth(max);
		LineStyle style = getLineStyle(max);
		stroke = createStroke(width, style);

		// Example: with a label at column 2, where column 1 fails isDrawn and column 0 passes,
		// values are read from column 0 while orgMax still supplies the label text and alignment.
		if (isDataLabels)
		{
			// Given DataLabels, find the first preceding line,
			// column or bar series.
			max--;
			while (max >= 0)
			{
				if (isDrawn(max))
				{
					break;
				}
				max--;
			}
			if (max < 0)
			{
				getLogging().error(
					"Datalabel without a line,column, or bar series.");
				return;
			}
		}

		// Get first point.
		thisx = ((XTimeAxis) xaxis).mapTime(data.getTime(lasttime));
		thisy = yaxis.map(data.getDouble(max));
		lastgood = (!Double.isNaN(thisx) && !Double.isNaN(thisy));
		// A NaN coordinate makes every comparison false, so an invalid point never counts as in
		// frame. The one-pixel slack keeps points that sit on the frame edge.
		boolean inframe = (thisy + 1 >= getFrameTop() &&
		        thisy - 1 <= getFrameBottom() &&
		        thisx + 1 >= getFrameX() &&
		        thisx - 1 <= getFrameRight());

		// Draw the marker at the first point.
		Marker m = new Marker();
		// The marker is set up for label columns too, because its label offsets place the text
		// around the point.
		Stroke s = new BasicStroke();
		if (hasMarker || isDataLabels)
		{
			m.setType(getMarkerType(max));
			m.setSize(getMarkerSize(max));
			m.setFilled(getMarkerFilled(max));
			m.setOutlineColor(foregroundColor);
			m.setOutlined(drawOutlines);

			d.setStroke(s);

			if (lastgood && inframe && hasMarker)
			{
				setColorWithOverrides(d, color, max);
				setMarkerSizeWithOverrides(d, m, markerSizeIndex, max);
				m.draw(d, (int) thisx, (int) thisy);
			}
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

		if (isDataLabels && inframe)
		{
			d.setColor(foregroundColor);
			drawAlignedLabel(d, orgMax, (int) thisx + xlo, (int) thisy - ylo);
		}

		// Save the first point.
		lastx = thisx;
		lasty = thisy;

		// Plot remaining points.
		while (data.next())
		{
			thisx = ((XTimeAxis) xaxis).mapTime(data.getTime(lasttime));
			thisy = yaxis.map(data.getDouble(max));
			good = (!Double.isNaN(thisx) && !Double.isNaN(thisy));

			// A NaN point draws nothing and clears lastgood, so the line breaks there and resumes
			// only between two consecutive valid points.
			if (good)
			{
				inframe = true;
				if (thisy + 1 < getFrameTop() ||
				        thisy - 1 > getFrameBottom() ||
				        thisx + 1 < getFrameX() ||
				        thisx - 1 > getFrameRight())
				{
					inframe = false;
				}

				if (hasMarker && inframe)
				{
					d.setStroke(s);
					setColorWithOverrides(d, color, max);
					setMarkerSizeWithOverrides(d, m, markerSizeIndex, max);
					m.draw(d, (int) thisx, (int) thisy);
				}

				if (isDataLabels && inframe)
				{
					d.setColor(foregroundColor);
					drawAlignedLabel(d,
					                 orgMax,
					                 (int) thisx + xlo,
					                 (int) thisy - ylo);
				}

				// Line segments are not tested against the frame; only the clip set in drawSeries,
				// when one is set, trims them.
				if (hasLine && lastgood)
				{
					d.setStroke(stroke);
					d.drawLine((int)lastx, (int)lasty, (int)thisx, (int)thisy);
				}
			}

			lastx = thisx;
			lasty = thisy;
			lastgood = good;
		}
	}

	@Override
	public void drawSeries(Graphics2D d, int color, int markerSizeIndex)
	{
		Shape oldClip = d.getClip();
		if (isClip())
		{
			d.clipRect(getFrameX(), getFrameTop(),
			           getFrameRight() - getFrameX(),
			           getFrameBottom() - getFrameTop());
		}

		int c;
		for (c = 0; c < data.getColumnCount(); c++)
		{
			if (isXYType(c))
			{
				drawTimeYSeries(d, color, markerSizeIndex, xColumn, c);
			}
		}
		d.setClip(oldClip);
	}

	@Override
	public boolean scaleAxes()
	{
		// While calcDone is true, the method returns at once and keeps the earlier ranges. Only
		// the X axis is calculated here; the Y axis just receives its min and max when it
		// auto-scales.
		if (calcDone)
		{
			return true;
		}

		if (xaxis.isAutoScale())
		{
			((XTimeAxis) xaxis).setMinTime(data.getMinTime(xColumn));
			((XTimeAxis) xaxis).setMaxTime(data.getMaxTime(xColumn));
		}

		xaxis.calc();
		if (yaxis.isAutoScale())
		{
			yaxis.setMin(getMinY());
			yaxis.setMax(getMaxY());
		}

		calcDone = true;
		return true;
	}
}
