package com.dralano.charts;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Draw a bitmap image specified by a URL or file name.
 * 
 * <p>Like a ScatterChart but with a background bitmap file to draw.
 */
public class BitmapChart extends ScatterChart
{
	/**
	 * Loaded again on every draw and set back to null afterwards; null when no path is set or
	 * loading failed.
	 */
	protected BufferedImage bi = null;

	BitmapChart()
	{
		setClearFrame(false);
	}

	public void draw(Graphics2D d)
	{
		if (!isDoDraw()) return;

		// remember the setting, the superclass must not clear over the bitmap
		boolean clearBackground = isClearBackground();
		if (clearBackground)
		{
			d.setColor(backgroundColor);
			d.fillRect(getPageX(), getPageY(), getPageWidth(), getPageHeight());
		}

		getBackgroundBitmap(d);

		// Comes after loading because the page and frame may take their size from the bitmap.
		calculateFrame(d);

		drawBackgroundBitmap(d);

		setClearBackground(false);

		super.draw(d);

		// restore it in case someone is relying on it...
		setClearBackground(clearBackground);

		// Save memory
		bi = null;
	}

	/**
	 * Get a background bitmap with a file name specified by the bitmapFilePath chart property,
	 * and create an image file out of it (define "bi").
	 * <br>
	 * @param d Graphics context for drawing
	 */
	protected void getBackgroundBitmap(Graphics2D d)
	{
		// Did the original Entrance format specify a map file to draw?
		if (bitmapFilePath.length() == 0) return;

		// Is the source an HTTP-based file?
		if (bitmapFilePath.startsWith("http:") || bitmapFilePath.startsWith("https:"))
		{
			// On any read failure drawing stays disabled for later draws too, since draw() returns
			// early while isDoDraw() is false.
			try
			{
				bi = ImageIO.read((new URL(bitmapFilePath)));
			}
			catch (Exception e)
			{
				setDoDraw(false);
				logFatal(e);
				bi = null;
				return;
			}
		}
		else
		{
			// No, get bitmap off disk
			File file = new File(bitmapFilePath);
			if (!file.exists())
			{
				setDoDraw(false);
				bi = null;
				getLogging().error("Can't open file \"" + bitmapFilePath + "\"");
				return;
			}

			try
			{
				bi = ImageIO.read(file);
			}
			catch (Exception e)
			{
				setDoDraw(false);
				logFatal(e);
				bi = null;
				return;
			}
		}
	}

	/**
	 * Draws the background bitmap file (established by the getBackgroundBitmap() method) on the input Graphics context.
	 * <br>
	 * @param d Graphics context for drawing
	 */
	protected void drawBackgroundBitmap(Graphics2D d)
	{
		// Only draw when bitmap drawing is enabled
		if (!isDrawBitmap()) return;

		// Stretches the bitmap to fill the frame, whatever its own pixel size.
		d.drawImage(bi, getFrameX(), getFrameY(), getFrameWidth(), getFrameHeight(), null);
	}

	/**
	 * Initializes values for the drawable page and drawable area for the chart.
	 * <br>
	 * @param d Graphics context for drawing
	 */
	public void calculateFrame(Graphics2D d)
	{
		// Page-to-fit with an inset frame defers to the superclass; otherwise page and frame take
		// the bitmap's pixel size.
		if (pageToFit && isInsetFrame()) super.calculateFrame(d);
		else if (pageToFit && bi != null)
		{
			// Define the plotting area to be the same size as the bitmap
			setPage(0, 0, bi.getWidth(), bi.getHeight());
			setFrame(getPageX(), getPageY(), getPageX() + getPageWidth(), getPageY() + getPageHeight());
		}
		else if (bi != null)
		{
			// Keep the page size; optionally stretch the frame over the whole page
			int pageWidth = getPageWidth();
			int pageHeight = getPageHeight();
			if (frameToFit) setFrame(0, 0, pageWidth, pageHeight);
		}
		else
		{
			super.calculateFrame(d);
		}
	}

	public boolean supportsZooming()
	{
		return false;
	}
}
