package com.dralano.charts;

import com.dralano.entrance.Utilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * ColoringBook is like BitmapChart, but it looks at the layer names and their colors,
 * and selectively colors them to produce a colored asset map of some sort.
 * 
 * <p>Each data row names a layer (LAYERNAME column) and its color (COLOROVERRIDE column).
 * The layer is a PNG file looked up in the layers directory, or, if present, in its "cache"
 * subdirectory, where index.txt lists each layer's name and drawing offsets.
 * 
 */

public class ColoringBook extends BitmapChart
{
	protected BufferedImage[] layers = null;
	protected String cacheDirectoryName = "";
	/**
	 * Filled by loadCachedNamesAndOffsets, where names[i] is drawn at (xs[i], ys[i]);
	 * cacheDirectoryFile is null when no cache directory exists.
	 */
	protected File cacheDirectoryFile = null;
	protected int iCount;
	protected String[] names;
	protected int[] xs;
	protected int[] ys;
	
	/**
	 * This is the master chart for a series of colored layers on a single map.
	 * <br>
	 * 
	 * Constructor, zeroes the page position and size, enables drawing outlines,
	 * sets the bitmap to null, and turns off the x and y axes.
	 * 
	 */
	ColoringBook()
	{
		setPageX(0);
		setPageWidth(0);
		setPageY(0);
		setPageHeight(0);

		drawOutlines = true;
		bi = null;

		getYAxis().setVisible(false);
		getXAxis().setVisible(false);
	}

	/**
     * Returns the input Image converted to a BufferedImage.
     * 
	 * @param img Image object to convert
	 * @return BufferedImage object containing input image
	 */
	protected static BufferedImage toBitMask(Image img)
	{
		// Sizes are read without an observer, so img must already be fully loaded (ImageIcon waits
		// for that); an unknown size of -1 makes the constructor throw.
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img.getHeight(null),
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}

	/**
	 * Draw the given file for a layer of the chart with the given color.
	 * 
	 * @param d Graphics context to draw to
	 * @param name Name of the file to draw
	 * @param color Color for the layer
	 */
	protected void doLayer(Graphics2D d, String name, Color color)
	{
		// Actual rendering of the layer (which is assumed to be the filename to look for inside the directory)

		if (color == null) return;

		if (name != null)
		{
			// Spaces are removed and the name lowercased, so "North Sea" looks for northsea.png.
			name = zapSpaces(name).toLowerCase();

			// With a cache the layer is placed at its index offsets; without one the full-size
			// layer file is drawn at the origin.
			if (cacheDirectoryFile != null) doTileOverlay(d, name + ".png", color);
			else doOverlay(d, getLayersDirectoryPath() + File.separator + name + ".png", color);
		}
	}

	/**
	 * Do the color fill overlay on the Graphics context, at the offsets from the cache index.
	 * Similar to doOverlay();.
     * <br>
	 * @param d Graphics context to draw to
	 * @param fname Name of the file to draw
	 * @param color Color to draw
	 */
	private void doTileOverlay(Graphics2D d, String fname, Color color)
	{
		File f = new File(cacheDirectoryFile, fname);
		Image i = null;

		try
		{
			if (!f.exists())
			{
				getLogging().error("ColorChart.doOverlay():  File \"" + f.getCanonicalPath() + "\" not found?");
				return;
			}
			i = new ImageIcon(f.getCanonicalPath()).getImage();
		}
		catch (Exception e)
		{
			getLogging().error("ColoringBook " + e.getMessage());
			return;
		}

		i = toBitMask(i);

		ColorFilter colorFilter = new ColorFilter(0, color.getRGB());
		FilteredImageSource filteredSrc = new FilteredImageSource(i.getSource(), colorFilter);
		Image colorized = Toolkit.getDefaultToolkit().createImage(filteredSrc);

		// The lookup uses the name with ".png", so index.txt entries must match that exactly,
		// extension and lowercase included.
		int index = lookupName(fname);
		if (index == -1)
		{
			getLogging().error("File name \"" + fname + "\" not found?");
			return;
		}
		
		// now we know exactly where to draw
		d.drawImage(colorized, xs[index], ys[index], colorized.getWidth(null), colorized.getHeight(null), null);
	}

	private int lookupName(String name)
	{
		for (int ii = 0; ii < names.length; ++ii)
		{
			if (names[ii].equals(name)) return ii;
		}
		return -1;
	}
	
	
	protected String zapSpaces(String s)
	{
		// Returns s itself when it holds no space.
		if (s.indexOf(" ") == -1) return s;

		StringBuffer cleaner = new StringBuffer();
		for (int ii = 0; ii < s.length(); ++ii)
		{
			if (s.charAt(ii) != ' ') cleaner.append(s.charAt(ii));
		}

		return cleaner.toString();
	}

	/**
	 * Draw the given file as an overlay in the given color.
     * <br>
	 * @param d Graphics context to draw to
	 * @param fname Filename of the file to draw
	 * @param color Color to draw
	 */
	private void doOverlay(Graphics2D d, String fname, Color color)
	{
		fname = new File(new File(fname).getParent(), zapSpaces(new File(fname).getName())).getPath();
		Image i;

		if (!(new File(fname)).exists())
		{
			getLogging().error("ColorChart.doOverlay():  \" File" + fname + "\" not found?");
			return;
		}

		i = new ImageIcon(fname).getImage();
		i = toBitMask(i);

		ColorFilter colorFilter = new ColorFilter(0, color.getRGB());
		FilteredImageSource filteredSrc = new FilteredImageSource(i.getSource(), colorFilter);
		// The identity transform draws at the origin unscaled, so the overlay lines up only if the
		// layer matches the background bitmap's size.
		d.drawImage(Toolkit.getDefaultToolkit().createImage(filteredSrc), new AffineTransform(), null);
	}

	protected void loadCachedNamesAndOffsets()
	{
		// Called on every draw, so index.txt is read again each time.
		cacheDirectoryName = getLayersDirectoryPath() + File.separator + "cache";
		cacheDirectoryFile = new File(cacheDirectoryName);
		if (!cacheDirectoryFile.exists() || !cacheDirectoryFile.isDirectory()) cacheDirectoryFile = null;
		else
		{
			BufferedReader in = null;
			try
			{
				// index.txt holds a count line, then one "name,x,y" line per layer, for example
				// "lake.png,120,48".
				in = new BufferedReader(
						new FileReader(cacheDirectoryName + File.separator + "index.txt"));

				// First line lists the number of layers...
				String s = in.readLine();
				if (s == null)
				{
					getLogging().error("Missing count line for ColoringBook cache.");
					in.close();
					return;
				}

				// A non-numeric count, or a line with fewer than three fields, throws and ends
				// loading through logFatal.
				iCount = Integer.parseInt(s.trim());

				names = new String[iCount];
				xs = new int[iCount];
				ys = new int[iCount];

				// read each line of the cache list...
				for (int ii = 0; ii < iCount; ++ii)
				{
					s = in.readLine();
					// too few names?
					if (s == null)
					{
						getLogging().error("ColoringBook layer count does not match number of layers.");
						in.close();
						return;
					}
					StringTokenizer st = new StringTokenizer(s, ",");
					names[ii] = st.nextToken();
					xs[ii] = Integer.parseInt(st.nextToken().trim());
					ys[ii] = Integer.parseInt(st.nextToken().trim());
				}

				in.close();
			}
			catch (Exception e)
			{
				logFatal(e);
			}
			finally
			{
				Utilities.closeIt(in);
			}
		}
	}

	/**
	 * Get the background bitmap for the chart and color in the layers on top of it.
	 * 
	 * @param d Graphics context to draw to
	 */
	protected void getBackgroundBitmap(Graphics2D d)
	{
		// The superclass loads bi first; the layers are painted into bi itself, so
		// drawBackgroundBitmap later shows the colored result.
		super.getBackgroundBitmap(d);

		// color in layers
		loadCachedNamesAndOffsets();

		if (bi != null)
		{
			Graphics2D imageG = null;
			try
			{
				imageG = bi.createGraphics();
				// SRC_OVER blends translucent layer colors over the base map instead of replacing
				// its pixels.
				imageG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

				int cLayer = -1, cColor = -1;

				// Find the Layer and Color columns
				for (int ii = 0; ii < data.getColumnCount(); ++ii)
				{
					switch (getColumnType(ii))
					{
						case LAYERNAME:
							cLayer = ii;
							break;

						case COLOROVERRIDE:
							cColor = ii;
							break;

						default:
							break;
					}
				}

				// Both LAYERNAME and COLOROVERRIDE columns are needed; if either is missing, only
				// an error is logged and the bare bitmap is drawn.
				if (cLayer != -1 && cColor != -1) drawLayers(imageG, cLayer, cColor);
				else
				{
					getLogging().error("Layer and color column required for COLORCHART.");
					return;
				}

				imageG.dispose();
			}
			catch (Exception e)
			{
				getLogging().error("ColoringBook " + e.getMessage());
			}
			finally
			{
				if (imageG != null) imageG.dispose();
			}
		}
	}

	/**
	 * Draw the legend inside the frame, below the titles.
	 * <br>
	 * @param d Graphics context to use to draw the chart
	 */
	public void drawInsideLegend(Graphics2D d)
	{
		int textHeight = getTextHeight(d);
		int yStart = getFrameY();
		// The legend starts one line below the last title; for example, 2 titles at 14 px text
		// height put it 42 px below the frame top.
		yStart += (titles.size() + 1) * textHeight;
		super.drawVerticalLegend(d, true, yStart);
	}

	/**
	 * Draw main title for the chart with possible formatting (centered/left justified/right justified).
	 * <br>
	 * @param d Graphics context to draw to
	 */
	public void drawMainTitles(Graphics2D d)
	{
		d.setColor(foregroundColor);
		int textHeight = getTextHeight(d);
		// The first title sits one text line below the frame top, and each later title moves down
		// one text height.
		int yStart = getFrameY()
				+ textHeight;
		int count = 0;

		for (String title : titles)
		{
			// titleAlignments needs an entry for each title, at the same index.
			switch (titleAlignments.get(count))
			{
				case CENTER:
					centerAlign(d, title, (getFrameRight() + getFrameX()) / 2, yStart + (ascent + 1) / 2);
					break;

				case LEFT:
					d.drawString(" " + title, (float) (getFrameX()), yStart);
					break;

				case RIGHT:
					rightAlign(d, title + " ", getFrameRight(),
							yStart + ascent / 2);
					break;
			}
			
			yStart += textHeight;
			++count;
		}
	}

	public boolean supportsZooming()
	{
		return false;
	}
	
	protected void drawLayers(Graphics2D d, int cLayer, int cColor)
	{
		// Iterate the list of layer names and doLayers according to the color
		data.beforeFirst();
		Color c;

		// Each row colors one layer; a layer named in several rows is painted again, with later
		// rows on top and translucent colors stacking.
		while (data.next())
		{
			String name = data.getString(cLayer);
			c = Colors.parseEntranceColor( data.getString(cColor));
			c = Colors.makeTranslucent(c, translucence);
			doLayer(d, name, c);
		}
	}
}
