package com.dralano.charts;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Makes a chart with a background bitmap. This assumes that if a bitmap is to
 * be drawn it should fill up the current frame. The frame will be changed to
 * match the dimensions of the image, if the page dimensions are not known
 * otherwise.
 */
public class BitmapChart
    extends ScatterChart {

    protected BufferedImage bi = null;

    public BitmapChart() {
    }

    /**
     * These are drawn in the following order:
     * <ol>
     * <li>Background color
     * <li>Background bitmap
     * <li>The rest of the chart
     * </ol>
     *
     * @param d Graphics2D
     */
    public void draw(Graphics2D d) {
        if (!doDraw) {
            return;
        }

        boolean clearIt = isClearBackground();

        if (clearIt) {
            d.setColor(backgroundColor);
            d.fillRect(getPageX(), getPageY(), getPageWidth(), getPageHeight());
        }

        getBackgroundBitmap(d);
        calculateFrame(d);
        drawBackgroundBitmap(d);

        // After this point, draw only the foreground.
        this.setClearBackground(false);
        super.draw(d);
        this.setClearBackground(clearIt);
        bi = null;
    }

    protected void getBackgroundBitmap(Graphics2D d) {
        if (bitmapFileName.length() == 0) {
            return;
        }

        if (bitmapFileName.startsWith("http:") || bitmapFileName.startsWith("https:")) {
            try {
                bi = ImageIO.read(new URL(bitmapFileName));
            }
            catch (Exception e) {
                logFatal("drawBackgroundBitmap()", e);
                bi = null;
                return;
            }
        }
        else {
            File f = new File(bitmapFileName);

            if (!f.exists()) {
                bi = null;
                logError("Can't open file \"" + bitmapFileName + "\"");

                return;
            }

            try {
                bi = ImageIO.read(f);
            }
            catch (Exception e) {
                logFatal("drawBackgroundBitmap()", e);
                bi = null;
                return;
            }
        }
    }

    protected void drawBackgroundBitmap(Graphics2D d) {

        if (isDrawBitmap()) {
            if (!this.frameToFit) {
                d.drawImage(bi, getFrameX(), getFrameY(), getFrameWidth(), getFrameHeight(), null);
            }
            else {
                d.drawImage(bi, new AffineTransform(), null);
            }
        }

    }

    /**
     * If either f2fit or p2fit is set, then overrides user frame size.
     *
     */
    public void calculateFrame(Graphics2D d) {
        if (bi != null) {
            if (!pageToFit) {
                if (frameToFit) {
                    this.setUserFrame(getPageX(), getPageY(), getPageX() + getPageWidth(), getPageY() + getPageHeight());
                }
            }
            else {
                if (frameToFit) {
                    this.setUserFrame(0, 0, bi.getWidth(), bi.getHeight());
                    this.setPage(0, 0, bi.getWidth(), bi.getHeight());
                }
                else {
                    this.setPage(getUserFrameX(), getUserFrameY(), getUserFrameX() +
                                 getUserFrameWidth(), getUserFrameY() + getUserFrameHeight());
                }
            }

            // Set data to be equivalent to user size.
            this.setFrame(getPageX() + getUserFrameX(), getPageY() + getUserFrameY(),
                          getPageX() + getUserFrameX() + getUserFrameWidth(),
                          getPageY() + getUserFrameY() + getUserFrameHeight());

            // Fitting is applied only once.
            this.setFrameToFit(false);
            this.setPageToFit(false);
        }
    }

    public boolean supportsZooming() {
        return false;
    }
}
