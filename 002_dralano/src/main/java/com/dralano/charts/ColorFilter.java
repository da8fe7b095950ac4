package com.dralano.charts;

import java.awt.image.RGBImageFilter;

/**
 * Changes the color by overriding colors to the exact override color. Ignores
 * their argument colors.
 */
class ColorFilter
    extends RGBImageFilter {

    int transparent, color;

    public ColorFilter(int transparentColor, int overrideColor) {
        canFilterIndexColorModel = true;
        transparent = transparentColor;
        color = overrideColor;
    }

    public int filterRGB(int x, int y, int rgb) {

        // Fully transparent pixels are kept; all others take the override color.

        if ((rgb & 0xFF000000) == 0x00000000) {
            return rgb;
        }
        else {
            return color;
        }
    }

}
