package com.dralano.charts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Candlestick charts are pretty much like bar charts with thin lines or more like floor/ceiling charts with wider lines.
 * 
 * <p>Invented originally to display the open, close, high, and low prices of each financial trading day,
 * they are popular for that purpose.
 *
 */
public class CandlestickChart extends LineChart
{
	/**
	 * With no color column, bars are black when the close value's y pixel is greater than the
	 * open's, and white otherwise.
	 */
	protected boolean doBlackWhite = true;

	CandlestickChart()
	{
		setCollared(true);
		barWidthFraction = 0.85;
		drawOutlines = true;
	}

	/**
	 * OPEN, CLOSE, HIGH and LOW columns are drawn even when the superclass would skip them.
	 */
	public boolean isDrawn(int colno) // Override so the high/low lines are drawn
	{
		if (super.isDrawn(colno)) return true;

		switch (getColumnType(colno))
		{
			case OPEN:
			case CLOSE:
			case HIGH:
			case LOW:
				return true;

			default:
				return false;
		}
	}

	/**
	 * Draws a series plot to the input Graphics context.  
	 * 
	 * <p>After the superclass has drawn the series, draws the high/low lines and the candlestick bars
	 * for the HIGH/LOW and OPEN/CLOSE columns, if present.  
	 * 
	 * <p>Not meant to be used externally.
	 * 
	 * @param d Graphics context to draw to
	 * @param column1 Column index of the first column
	 * @param column2 Column index of the last column
	 */
	public void drawSeries(Graphics2D d, int column1, int column2, int seriesCount)
	{
		super.drawSeries(d, column1, column2, seriesCount);

		// -1 means that column type is absent; if a type repeats, the last such column is used.
		int highColumn = -1, lowColumn = -1, openColumn = -1, closeColumn = -1;

		// Find the HighLow and Candlestick columns
		for (int ii = 0; ii < data.getColumnCount(); ++ii)
		{
			switch (getColumnType(ii))
			{
				case OPEN:
					openColumn = ii;
					break;

				case CLOSE:
					closeColumn = ii;
					break;

				case HIGH:
					highColumn = ii;
					break;

				case LOW:
					lowColumn = ii;
					break;

				default:
					break;
			}
		}

		// Each pair is drawn only when both of its columns are present.
		if (highColumn != -1 && lowColumn != -1) drawHighLowSeries(d, highColumn, lowColumn, -1, -1);
		if (openColumn != -1 && closeColumn != -1) drawCandlestickSeries(d, openColumn, closeColumn, column1, -1);
	}

	/**
	 * Draws a candlestick series on the given graph from data1 array to data2 array.
	 * 
	 * <p>Candlestick charts are pretty much like bar charts with very thin lines.
	 * 
	 * @param d Graphics context to draw to
	 * @param column1 Column index of the first column
	 * @param column2 Column index of the last column
	 * @param seriesIndex Index of the series that is being drawn in the overall chart
	 * @param colorColumn Column that overrides this color
	 */
	public void drawCandlestickSeries(Graphics2D d, int column1, int column2, int seriesIndex, int colorColumn)
	{
		if (!data.first()) return;

		int xStart, xIncr, yHeight, barSeries;
		int barLeft, barRight, barX, barTop, barBottom;
		int lineWidth, seriesWidth, gap, xBar;
		int offset = 0, rowno = 0;
		double barValue1, barValue2;

		if (column1 == -1 || column2 == -1) return;

		// Get bar series x values...
		barSeries = (int) xaxis.getSpaceBetweenTicks();
		// Ticks 40 px apart with barWidthFraction 0.85 give 34 px bars, a 6 px gap, and
		// seriesWidth 17 to centre each bar.
		barRight = (int) (xaxis.getSpaceBetweenTicks() * barWidthFraction);
		gap = barSeries - barRight;
		barLeft = 0;

		// Get seriesWidth midpoint...
		lineWidth = barRight;
		seriesWidth = barRight / 2;

		// Get starting x axis value...
		xStart = xaxis.map(0);

		// column2 gives the bar's top value and column1 its bottom; here these are close and open.
		barValue1 = data.getDouble(column2);
		barValue2 = data.getDouble(column1);

		// If value is missing, don't print anything...
		boolean doIt = !Double.isNaN(barValue1) && !Double.isNaN(barValue2);

		// The first bar is centred on row 0's x; offset is always 0.
		xBar = xStart - seriesWidth;
		barX = xBar + offset;
		barLeft = xBar;

		BasicStroke currentStroke = new BasicStroke();

		// Draw bar...
		if (doIt)
		{
			barTop = (int) yaxis.map(barValue1);
			barBottom = (int) yaxis.map(barValue2);
			yHeight = barBottom - barTop;

			// Draw it with very thin lines...
			d.setStroke(currentStroke);
			d.setColor(getCandlestickColor(barTop, barBottom, column2, seriesIndex));
			// Height plus one keeps a bar visible when both values map to the same pixel.
			drawBar(d, barX, barBottom - yHeight, lineWidth, yHeight + 1);
		}

		// Get space between series...
		int xt = barLeft + barSeries;
		// The next bar's left edge is one tick spacing to the right of this one.
		xIncr = xt;

		// The clip covers the rows after the first; the original clip is restored once all rows
		// are drawn.
		Shape origClip = d.getClip();
		if (isClip())
		{
			d.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());
		}

		// Draw rest of bar series...
		if (column1 != -1 && column2 != -1)
		{
			// Row r starts gap pixels past the previous bar's right edge: map(r-1)+17+6 =
			// map(r)-17 with 40 px ticks, so it is centred on row r.
			for (rowno = 1; data.next(); rowno++)
			{
				xt = xaxis.map(rowno) + seriesWidth;
				offset = 0;

				// Now match up perfectly...
				barLeft = xIncr + offset;

				barValue1 = data.getDouble(column2);
				barValue2 = data.getDouble(column1);

				// If value is missing, don't print anything...
				doIt = !Double.isNaN(barValue1) && !Double.isNaN(barValue2);

				// Draw bar...
				if (doIt)
				{
					barTop = (int) yaxis.map(barValue1);
					barBottom = (int) yaxis.map(barValue2);
					yHeight = barBottom - barTop;

					// Use thin lines for candlestick...
					d.setStroke(currentStroke);
					d.setColor(getCandlestickColor(barTop, barBottom, column2, seriesIndex));
					drawBar(d, barLeft, barBottom - yHeight, lineWidth, yHeight + 1);
				}

				// Get space between series...
				xIncr = xt + gap;
			}
		}
		d.setClip(origClip);
	}

	/**
	 * OPEN and CLOSE columns get no marker; columns past the end of markerTypes get X.
	 */
	@Override
	public MarkerType getMarkerType(int column)
	{
		if (markerTypes.length > column)
		{
			switch (columnTypes[column])
			{
				case OPEN:
					return MarkerType.NONE;

				case CLOSE:
					return MarkerType.NONE;

				default:
					return markerTypes[column];
			}
		}

		return MarkerType.X;
	}

	/**
	 * Get the color of the top-bottom line. <br>
	 * 
	 * @param ytop
	 *            The top y-coordinate
	 * @param ybottom
	 *            The bottom y-coordinate
	 * @param column
	 *            column No. of this series
	 * @param colorColumn
	 *            Column that overrides this color
	 */
	private Color getCandlestickColor(int ytop, int ybottom, int column, int colorColumn)
	{
		// A color column whose value does not parse falls back to the column color, not to black
		// or white.
		if (colorColumn != -1)
		{
			Color c = interpretColor( data.getString(colorColumn));
			if (c != null) return c;
		}
		else if (doBlackWhite)
		{
			if (ytop > ybottom) return Color.BLACK;
			else return Color.WHITE;
		}

		return getColumnColor(column);
	}
}
