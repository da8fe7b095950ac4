/*
 * Draws a United States map in which each state is coloured by the data. The base map image and an
 * index of state names and pixel offsets are read from bundled resources. The layer-name and
 * colour-override columns then decide which state images are tinted and drawn onto the base map.
 * An outline layer is added last when outlines are on.
 */
package com.dralano.charts;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.IOException;

public class USColoringBook extends ColoringBook {

    /** Constructor for USColoringBook.
      */
    USColoringBook()
    {
        // Full opacity, no axes and no sides, with a fixed 600 by 375 frame placed at x 100, which
        // the frame-to-fit logic must not change.
        setTranslucence(255);

        getYAxis().setVisible( false);
        getXAxis().setVisible( false);
        setDrawSides(false);

        setDrawOutlines( true);
        setForegroundColor(java.awt.Color.white);
        setBackgroundColor(java.awt.Color.gray);

        setUserFrame(100,0,600,375);
        setFrameToFit(false);
    }

    /** Initialize the bitmap.
      */
    protected void getBackgroundBitmap(java.awt.Graphics2D graphics)
    {
        // Load the base map image.
        try {
            bi = javax.imageio.ImageIO.read( getClass().getResource("/files/USMap/states_map.png"));
        } catch (IOException e) {
            logError("getBackgroundBitmap():  " + e);
        }

        // Get the names and offsets from the cache.
        loadCachedNamesAndOffsets();

        // Now color the bitmap.
        if (bi != null) {
            Graphics2D g = null;
            try {
                g = bi.createGraphics();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

                int layerColumn = -1;
                int colorColumn = -1;
                int i;

                // If several columns have the same type, the last one found is used.
                for (i = 0; i < data.getColumnCount(); i++) {
                    switch (getColumnType(i)) {
                        case LAYERNAME:
                            layerColumn = i;
                            break;
                        case COLOROVERRIDE:
                            colorColumn = i;
                            break;
                        default:
                    }
                }

                if (layerColumn == -1 || colorColumn == -1) {
                    logError( "Layer and color column required for COLORCHART.");
                } else {
                    drawLayers( g, layerColumn, colorColumn);
                }

            } catch (Exception e) {
                logError("getBackgroundBitmap():  " + e);
            } finally {
                // The Graphics from createGraphics is disposed whether or not drawing fails.
                if (g != null)
                    g.dispose();
            }
        }
    }

    protected void drawLayers( Graphics2D graphics, int layerColumn, int colorColumn)
    {
        // The outline layer is drawn after the state layers so it sits on top of them.
        super.drawLayers( graphics, layerColumn, colorColumn);
        if( drawOutlines)
            doLayer( graphics, "states_outline", foregroundColor);
    }

    /** Reads the state names and their pixel offsets from the map index.
      */
    protected void loadCachedNamesAndOffsets()
    {
        try (java.io.BufferedReader br = new java.io.BufferedReader(
                new java.io.InputStreamReader(getClass().getResourceAsStream("/files/USMap/index.txt")))) {

            iCount = Integer.parseInt(br.readLine().trim());

            names = new java.lang.String[iCount];
            xs = new int[iCount];
            ys = new int[iCount];

            for (int i = 0; i < iCount; i++) {
                String line = br.readLine();

                java.util.StringTokenizer tok = new java.util.StringTokenizer( line, ",");
                names[i] = tok.nextToken();
                xs[i] = Integer.parseInt(tok.nextToken().trim());
                ys[i] = Integer.parseInt(tok.nextToken().trim());
            }
        } catch (Exception e) {
            logFatal( e);
        }
    }

    protected void doLayer( Graphics2D g, String state, Color color)
    {
        if( color == null || state == null)
            return;

        // The image name is the state passed through zapSpaces, lowercased and given a .png
        // suffix.
        doStateOverlay(g, zapSpaces(state).toLowerCase() + ".png", color);
    }

    /** Tints the named state image with the color and draws it at the
      * state's offset.
      */
    private void doStateOverlay(Graphics2D g, String imageName, Color color)
    {
        int state;
        Image image;
        BufferedImage buffered = null;

        // A state image that cannot be read is skipped without logging.
        try {
            buffered = javax.imageio.ImageIO.read( getClass().getResource("/files/USMap/" + imageName));
        } catch (Exception e) {
            return;
        }

        image = toBitMask(buffered);
        Image sourceImage = image;

        // The filter is built from 0 and the target colour's ARGB value and applied to the bitmask
        // of the state image.
        ColorFilter colorFilter = new ColorFilter(
            0, color.getRGB());

        FilteredImageSource filteredImageSource = new FilteredImageSource(
            sourceImage.getSource(), colorFilter);

        Image filteredImage = Toolkit.getDefaultToolkit().createImage(
            filteredImageSource);

        // Find the state coordinates.
        state = lookupName(imageName);
        if (state == -1) {
            logError("State \"" + imageName + "\" not found?");
            return;
        }

        // The image is drawn at its own size, with its top-left corner at the state's offset from
        // the index.
        g.drawImage(filteredImage, xs[state], ys[state],
            filteredImage.getWidth(null),
            filteredImage.getHeight(null), null);
    }

    /**
     * Returns the index of the first exact, case-sensitive match, or -1 if there is none.
     */
    private int lookupName( String name)
    {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }

}
