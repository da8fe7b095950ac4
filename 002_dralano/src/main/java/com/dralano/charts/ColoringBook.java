/*
 * Colors layer images into the background bitmap before it is drawn. BitmapChart.draw calls
 * getBackgroundBitmap, which here also reloads the tile index, then tints each row's LAYERNAME
 * image with its COLOROVERRIDE color, turning every non-transparent pixel that color, and
 * composites it into the bitmap. With a cache directory, tiles sit at the offsets in its index;
 * otherwise whole layer images are drawn at the origin.
 */
package com.dralano.charts;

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
 * 1.  Draw a background color.
 * 2.  Draw non-preconfigured parts.
 * 3.  Draw text provided.
 */
public class ColoringBook
        extends BitmapChart {

    protected BufferedImage[] layers = null;
    protected String cacheDirectoryName = "";
    /**
     * Non-null only while the cache directory exists; it selects tile mode over full-layer mode.
     */
    protected File cacheDirectoryFile = null;
    protected int iCount;
    /**
     * Parallel arrays read from index.txt: a tile file name and its x and y offset share one
     * index.
     */
    protected String[] names;
    protected int[] xs, ys;

    ColoringBook() {
        super();
        setPageX(0);
        setPageWidth(0);
        setPageY(0);
        setPageHeight(0);
        drawOutlines = true;
        bi = null;
    }

    /**
     * Draws the image into a premultiplied ARGB buffer of the same size so its pixels, alpha
     * included, can be filtered.
     */
    protected static BufferedImage toBitMask(Image bitmap) {
        BufferedImage buff =
                new BufferedImage(bitmap.getWidth(null), bitmap.getHeight(null), BufferedImage.TYPE_INT_ARGB_PRE);

        Graphics2D g = buff.createGraphics();

        g.drawImage(bitmap, 0, 0, null);
        g.dispose();

        return buff;
    }

    /**
     * Rows with no color or no layer name are skipped; the name loses its spaces, is lower-cased
     * and gets .png appended, so "North Wing" becomes northwing.png.
     */
    protected void doLayer(Graphics2D g, String layerName, Color color) {
        if (color == null) {return; }
        if (layerName != null) {
            layerName = zapSpaces(layerName);
            layerName = layerName.toLowerCase();
            if (cacheDirectoryFile != null) {
                doTileOverlay(g, layerName + ".png", color);
            } else {
                doOverlay(g, getLayersDirectoryPath() + File.separator + layerName + ".png", color);
            }
        }
    }

    /**
     * The tile's position comes from the index entry for the bare file name; a tile missing from
     * the index is logged and not drawn.
     */
    private void doTileOverlay(Graphics2D g, String fileName, Color color) {
        File f = new File(cacheDirectoryFile, fileName);
        ImageIcon i;
        Image bitmap = null;

        try {
            if (f.exists()) {
                i = new ImageIcon(f.getCanonicalPath());
                bitmap = i.getImage();
            } else {
                logError("ColorChart.doOverlay():  File \"" + f.getCanonicalPath() + "\" not found?");
                return;
            }
        } catch (Exception e) {
            System.err.println(e);
        }

        Image bitmapMask = toBitMask(bitmap);

        ColorFilter cf = new ColorFilter(0x00000000, color.getRGB());
        FilteredImageSource fis = new FilteredImageSource(bitmapMask.getSource(), cf);
        bitmap = Toolkit.getDefaultToolkit().createImage(fis);

        int x = lookupName(fileName);
        if (x == -1) {
            logError("File name \"" + fileName + "\" not found?");
            return;
        }
        g.drawImage(bitmap, xs[x], ys[x],
                bitmap.getWidth(null), bitmap.getHeight(null), null);
    }

    private int lookupName(String fileName) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(fileName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the space character is removed; tabs and other whitespace stay, and a string without
     * spaces is returned as is.
     */
    protected String zapSpaces(String s) {
        /*
         * Remove spaces.
         */
        if (s.indexOf(" ") == -1) {
            return s;
        }

        StringBuffer b = new StringBuffer();

        for (int j = 0; j < s.length(); j++) {
            if (s.charAt(j) != ' ') {
                b.append(s.charAt(j));
            }
        }

        return b.toString();
    }

    /**
     * Spaces are removed from the file name part only, the directory part is kept; the tinted
     * image is drawn unscaled with its corner at the destination origin.
     */
    private void doOverlay(Graphics2D g, String fileName, Color color) {
        String fName = new File(new File(fileName).getParent(), zapSpaces(new File(fileName).getName())).getPath();

        if (!(new File(fName)).exists()) {
            logError("ColorChart.doOverlay():  \" Directory" + fName + "\" not found?");
            return;
        }

        ImageIcon i = new ImageIcon(fName);
        Image bitmap = i.getImage();
        Image bitmapMask = toBitMask(bitmap);

        ColorFilter cf = new ColorFilter(0x00000000, color.getRGB());
        FilteredImageSource fis = new FilteredImageSource(bitmapMask.getSource(), cf);

        bitmap = Toolkit.getDefaultToolkit().createImage(fis);

        g.drawImage(bitmap, new AffineTransform(), null);
    }

    /**
     * Runs on every background load, so adding or removing the cache directory takes effect on the
     * next draw.
     */
    protected void loadCachedNamesAndOffsets() {
        /*
         * Use the tile cache only if its directory exists.
         */
        cacheDirectoryName = getLayersDirectoryPath() + File.separator + "cache";
        cacheDirectoryFile = new File(cacheDirectoryName);
        if ((cacheDirectoryFile.exists()) && cacheDirectoryFile.isDirectory()) {
            // OK
        } else {
            cacheDirectoryFile = null;
            return;
        }

        // index.txt holds a count line, then that many lines of name,x,y such as "hall.png, 10,
        // 20"; offsets are trimmed but names are not. Read or parse failures are logged, not
        // thrown.
        try (BufferedReader b = new BufferedReader(new FileReader(cacheDirectoryName + File.separator + "index.txt"))) {
            iCount = Integer.parseInt(b.readLine().trim());
            names = new String[iCount];
            xs = new int[iCount];
            ys = new int[iCount];

            for (int i = 0; i < iCount; i++) {
                String line = b.readLine();
                StringTokenizer t = new StringTokenizer(line, ",");

                names[i] = t.nextToken();
                xs[i] = Integer.parseInt((t.nextToken()).trim());
                ys[i] = Integer.parseInt((t.nextToken()).trim());
            }
        } catch (Exception e) {
            logFatal(e);
        }
    }

    /**
     * Layers are painted into the loaded bitmap itself, so they appear when drawBackgroundBitmap
     * draws it; without a bitmap no layers are drawn.
     */
    protected void getBackgroundBitmap(Graphics2D d) {
        super.getBackgroundBitmap(d);
        loadCachedNamesAndOffsets();
        if (bi != null) {
            Graphics2D g = bi.createGraphics();
            try {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
                int ln = -1;
                int cln = -1;

                // The last LAYERNAME and last COLOROVERRIDE columns are used; lacking either, an
                // error is logged and nothing is layered.
                for (int i = 0; i < data.getColumnCount(); i++) {
                    switch (getColumnType(i)) {
                        case LAYERNAME:
                            ln = i;
                            break;
                        case COLOROVERRIDE:
                            cln = i;
                            break;
                    }
                }
                if ((ln != -1) && (cln != -1)) {
                    drawLayers(g, ln, cln);
                } else {
                    logError("Layer and color column required for COLORCHART.");
                    return;
                }
            } catch (Exception e) {
                System.err.println(e);
            } finally {
                g.dispose();
            }
        }
    }

    @Override
    public void drawInsideLegend(Graphics2D d) {
        // The legend starts below the titles: with 2 titles and text height 14 it begins at frameY
        // + 42.
        int h = getTextHeight(d);

        super.drawVerticalLegend(d, true, getFrameY() + (titles.size() + 1) * h);
    }

    @Override
    public void drawMainTitles(Graphics2D d) {
        d.setColor(foregroundColor);

        // Each title gets its own line, starting one text height below the frame top, aligned by
        // the entry at the same index in titleAlignments.
        int hText = getTextHeight(d);
        int y = getFrameY() + hText;
        int i = 0;

        for (String s : titles) {
            switch (titleAlignments.get(i)) {
                case CENTER:
                    centerAlign(d, s, (getFrameRight() + getFrameX()) / 2, y);
                    break;
                case LEFT:
                    d.drawString(" " + s, (float) getFrameX(), (float) y);
                    break;
                case RIGHT:
                    rightAlign(d, s + " ", (float) getFrameRight(), y);
                    break;
            }
            y += hText;
            i++;
        }
    }

    public boolean supportsZooming() {
        return false;
    }

    /**
     * Rows are layered in data order, so later rows paint over earlier ones where layers overlap;
     * each color is made translucent by the translucence setting.
     */
    protected void drawLayers(Graphics2D g, int ln, int cln) {
        data.beforeFirst();

        while (data.next()) {
            doLayer(g, data.getString(ln), Colors.makeTranslucent(Colors.parseEntranceColor(data.getString(cln)), translucence));
        }
    }
}
