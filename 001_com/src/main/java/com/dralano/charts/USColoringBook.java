package com.dralano.charts;

import com.dralano.entrance.Utilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * <p>
 * Create a choropleth color chart, which is used to compare categories to each
 * other.
 * <p>
 * This chart draws a map of the U.S. with each state colored according to the
 * layer name and color columns.
 */
public class USColoringBook extends ColoringBook
{

	/**
	 * Constructor.
	 */
	USColoringBook()
	{
		super();

		setTranslucence(255);
		getYAxis().setVisible(false);
		getXAxis().setVisible(false);
		setDrawSides(false);
		setDrawOutlines(true);
		setForegroundColor(Color.white);
		setBackgroundColor(Color.gray);
		setUserFrame(100, 0, 600, 375);
		setFrameToFit(false);
	}

	@Override
	protected void getBackgroundBitmap(Graphics2D d)
	{
		try
		{
			URL url = getClass().getResource("/files/USMap/states_map.png");
			if (url == null)
			{
				getLogging().error("Could not load states_map.png");
				return;
			}

			// The map is read afresh on every call, so layers are painted on a new copy and never
			// pile up over earlier draws.
			bi = ImageIO.read(url);
		}
		catch (IOException e)
		{
			getLogging().error("An error occurred while loading states_map.png:  " + e);
			return;
		}

		//
		// Read the index of state names and their raw offsets.
		//
		loadCachedNamesAndOffsets();

		try
		{
			int nameLayer = -1, colorLayer = -1;
			// ImageIO.read gives null when no reader handles the file; then nothing is drawn.
			if (bi != null)
			{
				// Draw the layer bitmaps onto the base with appropriate
				// color overrides.
				Graphics2D g2 = bi.createGraphics();
				try
				{
				g2.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER));

				// If a type appears more than once, the last such column is used.
				for (int i = 0; i < data.getColumnCount(); i++)
				{
					switch (getColumnType(i))
					{
						case LAYERNAME:
							nameLayer = i;
							break;
						case COLOROVERRIDE:
							colorLayer = i;
							break;
						default:
							break;
					}
				}

				if (nameLayer == -1 || colorLayer == -1)
				{
					getLogging().error("Layer and color column required for COLORCHART.");
					return;
				}
				drawLayers(g2, nameLayer, colorLayer);
				}
				finally
				{
					g2.dispose();
				}
			}
		}
		catch (Exception e)
		{
			getLogging().error("An error occured drawing the layers  " + e);
			return;
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void drawLayers(Graphics2D d, int layerName, int color)
	{
		//
		// First the default handling for the layers.
		//
		super.drawLayers(d, layerName, color);

		//
		// Draw the state outlines.
		//
		if (drawOutlines)
			doLayer(d, "states_outline", foregroundColor);
	}

	/**
	 * Load the coordinates and cache them.
	 */
	@Override
	protected void loadCachedNamesAndOffsets()
	{
		//
		// Here we read in the index file. This has a count of lines
		// and then lines with the name, raw x, and raw y of each
		// of the states.
		//
		BufferedReader br = null;
		try
		{
			// A missing index resource makes the reader constructor throw, which ends in logFatal
			// like any other parse error here.
			br = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/files/USMap/index.txt")));
			String line = br.readLine();
			if (line == null)
			{
				getLogging().error("USColoringBook missing count line in index.txt");
				br.close();
				return;
			}
			// The first line is the entry count. A non-number or negative count throws and is
			// logged as fatal.
			iCount = Integer.parseInt(line.trim());
			names = new String[iCount];
			xs = new int[iCount];
			ys = new int[iCount];

			// Delimit on commas.
			String dLim = ",";
			StringTokenizer st;
			for (int i = 0; i < iCount; i++)
			{
				line = br.readLine();
				if (line == null)
				{
					getLogging().error("USColoringBook number of lines does not match count");
					br.close();
					return;
				}
				// Each line is name,x,y. Names are not trimmed and must equal the file name built
				// in doLayer, e.g. "louisiana.png". A missing field throws and leaves the arrays
				// part-filled.
				st = new StringTokenizer(line, dLim);
				names[i] = st.nextToken();
				xs[i] = Integer.parseInt(st.nextToken().trim());
				ys[i] = Integer.parseInt(st.nextToken().trim());
			}
			br.close();
		}
		catch (Exception e)
		{
			logFatal(e);
			Utilities.closeIt(br);
		}
	}

	/**
	 * Fills the states or provinces of the given layer with the given color.
	 * 
	 * @param g2
	 *            Graphics2D of image
	 * @param layerName
	 *            Name of the layer
	 * @param color
	 *            Color of the layer
	 */
	@Override
	protected void doLayer(Graphics2D g2, String layerName, Color color)
	{
		if (color == null || layerName == null)
			return;

		// The result must match an index name exactly, since lookupName compares case-sensitively.
		doStateOverlay(g2, zapSpaces(layerName).toLowerCase() + ".png", color);
	}

	/**
	 * *
	 * 
	 * <pre>
	 * Draws an overlay for a state over the U.S. image.
	 * The overlay is identical in shape and size to the state,
	 * and is a solid color.
	 * 
	 * By only coloring the pixels that fall within the state
	 * boundaries, the background U.S. image is not masked.
	 * 
	 * @param g2 Graphics2D of image
	 * @param state File name of state, e.g. "louisiana.png"
	 * @param color Color of state
	 * </pre>
	 */
	private void doStateOverlay(Graphics2D g2, String state, Color color)
	{
		BufferedImage img = null;
		try
		{
			URL url = getClass().getResource("/files/USMap/" + state);
			if (url == null)
			{
				// A state with no image is skipped without a log entry.
				return;
			}

			img = ImageIO.read(url);
		}
		catch (IOException e)
		{
			getLogging().error("No image file found for state \"" + state + "\"");
		}

		// Turns the state image into a bit mask.
		Image state0 = toBitMask(img);

		// Create a new filter that turns all black pixels to the specified
		// color.
		ColorFilter filter = new ColorFilter(0, color.getRGB());

		// Apply the filter to the black state mask to produce a silhouette
		// of the state with the color.
		FilteredImageSource prod = new FilteredImageSource(state0.getSource(),
			filter);
		Image state1 = Toolkit.getDefaultToolkit().createImage(prod);
		int i = lookupName(state);
		if (i == -1)
		{
			getLogging().error("State \"" + state + "\" not found in the index?");
		}
		else
		{
			// xs and ys give the overlay's top-left corner in base-map pixels.
			g2.drawImage(state1, xs[i], ys[i], state1.getWidth(null), state1
			                                   .getHeight(null), null);
		}
	}

	/**
	 * Obtain the index in the USA names array of the name state.
	 * 
	 * @param name
	 *            Name of state
	 * @return Index of state into names array
	 */
	private int lookupName(String name)
	{
		// names must have been loaded first; the first exact match wins.
		for (int i = 0; i < this.names.length; i++)
		{
			if (names[i].equals(name))
			{
				return i;
			}
		}
		return -1;
	}

}
