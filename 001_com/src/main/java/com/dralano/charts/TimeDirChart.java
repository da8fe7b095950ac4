/*
 * Draws one vector per data row against a time X axis, which the inherited constructor creates.
 * drawSeries scans the columns left to right, remembering the time and VECTOR columns, and calls
 * drawDirectionSeries for each DIRECTION column. That method turns each row's length and angle
 * into a line from its time position.
 */
package com.dralano.charts;

import com.dralano.charts.axes.XTimeAxis;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Time direction chart.
 */
public class TimeDirChart extends TimeYChart
{
	/**
	 * Constructor.
	 */
	TimeDirChart()
	{
		// Direction does not have a semantic Y axis.
		yaxis.setVisible(false);
		setDrawSides(false);
	}

	public void drawDirectionSeries(Graphics2D d,
	                                int color,
	                                int markerSizeIndex,
	                                int xcol,
	                                int direction,
	                                int length)
	{
		if (!data.first())
		{
			return;
		}
		int yo;

		double x1, y1, x2, y2;

		Stroke stroke;
		LineWidth width = getLineWidth(direction);
		LineStyle style = getLineStyle(direction);
		stroke = createStroke(width, style);

		// Every vector starts on the frame's vertical midpoint. The length value is used directly
		// in pixels and is never mapped through the Y axis.
		yo = getFrameY() + getFrameHeight() / 2;

		double degrees;

		data.beforeFirst();

		while (data.next())
		{
			x1 = ((XTimeAxis) xaxis).mapTime(data.getTime(xColumn));
			y1 = data.getDouble(length);

			degrees = data.getDouble(direction);
			x2 = Double.NaN;
			y2 = Double.NaN;
			boolean good = (!Double.isNaN(x1) && !Double.isNaN(y1) && !Double
					.isNaN(degrees));
			if (good)
			{
				// The angle is shifted by 90 degrees so that 0 points up and 90 points right: a
				// length of 10 at 90 degrees ends at (x1 + 10, yo).
				x2 = x1 + y1 * Math.cos(Math.toRadians(degrees - 90.0));
				y2 = yo + y1 * Math.sin(Math.toRadians(degrees - 90));
			}

			if (good)
			{
				setColorWithOverrides(d, color, direction);
				d.setStroke(stroke);
				d.drawLine((int)x1, yo, (int)x2, (int)y2);
			}

		}
	}

	@Override
	public void drawSeries(Graphics2D d,
	                       int color,
	                       int markerSizeIndex)
	{
		Shape ooldClip = d.getClip();
		if (isClip())
		{
			d.clipRect(getFrameX(), getFrameTop(),
			           getFrameRight() - getFrameX(),
			           getFrameBottom() - getFrameTop());
		}
		int length = -1;
		int time = -1;

		for (int c = 0; c < data.getColumnCount(); c++)
		{
			if (getColumnType(c) == ColumnType.XCOLUMN)
			{
				time = c;
			}
			else if (getColumnType(c) == ColumnType.VECTOR)
			{
				length = c;
			}
			else if (getColumnType(c) == ColumnType.DIRECTION)
			{
				// A DIRECTION column uses the most recent time and VECTOR columns on its left. If
				// either is missing, the method returns and no later column is drawn.
				if (length == -1 || time == -1)
				{
					System.err
					.println("TIME and LENGTH columns must be specified before DIRECTION.");
					d.setClip(ooldClip);
					return;
				}
				drawDirectionSeries(d, color, markerSizeIndex, time, c, length);
			}
		}
		d.setClip(ooldClip);
	}

}
