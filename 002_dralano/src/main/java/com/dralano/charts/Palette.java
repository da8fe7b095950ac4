/*
 * Defines named chart color palettes as a grid of rows and columns, where each cell yields both a
 * Color and a text description. getPaletteByName normalizes a name, strips an optional
 * "TRANSPARENT" prefix, and dispatches to one of the static factory methods. Each factory returns
 * an anonymous subclass that reads the shared static name arrays below. The transparent flag
 * captured by each factory changes only the palette name and the default color strings; getColor
 * ignores it. The Bright, Light and Very Light palettes share one color grid and differ only in
 * their names and default lists.
 */
package com.dralano.charts;

import java.awt.Color;

/**
 * A Palette is a list of colors that a Chart can use to ensure 
 * consistency in color-schemes in several charts.  The Palette itself 
 * manages the color array and colors are retrieved with 
 * palette.getColor(row,col).  Palettes are retrieved by name with 
 * getPaletteByName(String).
 * 
 * Palettes can specify rows and columns, and each row-column 
 * intersection gives a color, which allows you to specify "shades" 
 * for each series/group.
 */
public abstract class Palette {
    
    // Base colors shared by the Bright, Light and Very Light palettes
    private static String[] brightColors = new String[] { "RED", "GREEN", "BLUE", "YELLOW", "ORANGE", "CYAN", "MAGENTA", "WHITE" };
    /**
     * Default order for the Bright palette: seven base colors, leaving out WHITE.
     */
    private static String[] brightDefaultColors = new String[] {
    	"RED", "BLUE", "GREEN", "ORANGE", "CYAN", "MAGENTA", "YELLOW"
    };
    
    /**
     * Fourteen entries: the light variants of seven colors first, followed by the same seven
     * colors at full strength.
     */
    private static String[] lightDefaultColors = new String[] { "LIGHT RED", "LIGHT GREEN", "LIGHT BLUE", "LIGHT ORANGE", "LIGHT CYAN", "LIGHT MAGENTA", "LIGHT YELLOW", "RED", "GREEN", "BLUE", "ORANGE", "CYAN", "MAGENTA", "YELLOW" };
    
    /**
     * Seven very light variants, in the same color order as the light defaults.
     */
    private static String[] veryLightDefaultColors = new String[] { "VERY LIGHT RED", "VERY LIGHT GREEN", "VERY LIGHT BLUE", "VERY LIGHT ORANGE", "VERY LIGHT CYAN", "VERY LIGHT MAGENTA", "VERY LIGHT YELLOW" };
    
    // Tango Palette is 3x9
    private static String[] tangoColors = new String[] { "BUTTER", "TANGOORANGE", "CHOCOLATE", "CHAMELEON", "SKYBLUE", "PLUM", "SCARLETRED", "ALUMINUM", "CHARCOAL" };
    /**
     * Nineteen entries: ten shaded Tango names in a mixed order, followed by the nine base names
     * in the same order as tangoColors.
     */
    private static String[] tangoDefaultColors = new String[] {
    	    "LIGHT SKYBLUE", "LIGHT CHARCOAL", "DARK BUTTER", "LIGHT RED", "LIGHT TANGOORANGE", "DARK ALUMINUM", "LIGHT PLUM", "DARK SCARLETRED", "DARK CHAMELEON", "DARK CHOCOLATE", "BUTTER", "TANGOORANGE", "CHOCOLATE", "CHAMELEON", "SKYBLUE", "PLUM", "SCARLETRED", "ALUMINUM", "CHARCOAL"
    };
    
    /**
     * The five blue shades come first, followed by five gray shades.
     */
    private static String[] blueDefaultColors = new String[] { "SKYBLUE","VERY DARK BLUE","LIGHT SKYBLUE","DARK SKYBLUE","VERY LIGHT BLUE","VERY DARK GRAY","LIGHT GRAY","DARK GRAY","VERY LIGHT GRAY","GRAY" };
    
    /**
     * Same layout as the blue defaults, with five red shades followed by the same five grays.
     */
    private static String[] redDefaultColors = new String[] { "SCARLETRED","VERY DARK RED","LIGHT SCARLETRED","DARK SCARLETRED","VERY LIGHT RED","VERY DARK GRAY","LIGHT GRAY","DARK GRAY","VERY LIGHT GRAY","GRAY" };
    
    /**
     * Gray shades only, so there are five entries.
     */
    private static String[] grayDefaultColors = new String[] { "GRAY","VERY DARK GRAY","LIGHT GRAY","DARK GRAY","VERY LIGHT GRAY" };
    
    
    
    /**
     * The name of the palette.  Each palette should have a unique name 
     * (excluding the "Transparent" prefix) so that it can be retrieved 
     * from getPaletteByName(String).
     * 
     * @return name of the palette.
     */
    public abstract String getPaletteName();
    
    /**
     * Get a color from this palette.  The color is derived based on an 
     * intersection of a row and a column. It should be possible to 
     * specify "shades" for sets of data using row.
     * 
     * @param row the row of the palette for the color. 0-based.
     * @param col the column of the palette for the color. 0-based.
     * @return color at the intersection of row and col.
     */
    public abstract Color getColor(int row, int col);
    
    /**
     * Rows and Columns pretty-much correspond to groups and 
     * (sub)series, so get a description string for the color.
     * 
     * @param row the row of the palette for the color. 0-based.
     * @param col the column of the palette for the color. 0-based.
     * @return description of the color at the intersection of row and col.
     */
    public abstract String getColorString(int row, int col);
    
    /**
     * Each implementation builds a new array on every call and adds the prefix "TRANSPARENT " to
     * each entry when the palette was created as transparent.
     */
    public abstract String[] getDefaultColors();
    
    /**
     * The number of valid rows for getColor and getColorString; implementations do not check that
     * row is inside this range.
     */
    public abstract int getRowCount();
    
    /**
     * The number of valid columns; in the grid palettes, a column past this count indexes a static
     * array and throws ArrayIndexOutOfBoundsException.
     */
    public abstract int getColCount();
    
    
    /**
     * A null name returns the opaque Blue Shades palette, but an unrecognized name returns null,
     * so callers must handle a null result.
     */
    public static Palette getPaletteByName(String paletteName) {
	if(paletteName == null) {
	    return getBluePalette(false);
	}
	// Trimming and uppercasing make the lookup case-insensitive; for example, " transparent tango
	// " becomes "TRANSPARENT TANGO".
	paletteName = paletteName.trim().toUpperCase();
	boolean transparent = paletteName.startsWith("TRANSPARENT");
	if(transparent) {
	    // 12 is the length of "TRANSPARENT " including the space, so "TRANSPARENT TANGO" becomes
	    // "TANGO". Math.min keeps a bare "TRANSPARENT" (11 characters) from going out of range; it
	    // becomes the empty string and the method returns null.
	    paletteName = paletteName.substring(Math.min(12, paletteName.length()));
	}
	
	if(paletteName.equals("BRIGHT")) {
	    return getBrightPalette(transparent);
	} else if(paletteName.equals("LIGHT")) {
	    return getLightPalette(transparent);
	} else if(paletteName.equals("VERY LIGHT")) {
	    return getVeryLightPalette(transparent);
	} else if(paletteName.equals("TANGO")) {
	    return getTangoPalette(transparent);
	} else if(paletteName.equals("BLUE SHADES")) {
	    return getBluePalette(transparent);
	} else if(paletteName.equals("GRAY SHADES")) {
	    return getGrayPalette(transparent);
	} else if(paletteName.equals("RED SHADES")) {
	    return getRedPalette(transparent);
	}
	// No name matched after normalization.
	return null;
    }
    
    /**
     * Three rows of nine Tango colors, indexed by column into tangoColors.
     */
    public static Palette getTangoPalette(final boolean transparent) {
	return new Palette() {
	    @Override
	    public String getPaletteName() {
		String name = "Tango";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    @Override
	    public Color getColor(int row, int col) {
		// Rows 0, 1 and 2 correspond to the descriptions LIGHT, plain and DARK in getColorString.
		// Any other row returns GRAY, and a column outside 0 to 8 throws on the array lookup.
		switch(row) {
		case 0: return Colors.parseTangoColorString(tangoColors[col], false, true, false);
		case 1: return Colors.parseTangoColorString(tangoColors[col], false, false, false);
		case 2: return Colors.parseTangoColorString(tangoColors[col], false, false, true);
		}
		return Color.GRAY;
	    }
	    @Override
	    public String getColorString(int row, int col) {
		switch(row) {
		case 0: return " LIGHT " + tangoColors[col];
		case 1: return tangoColors[col];
		case 2: return " DARK " + tangoColors[col];
		}
		return " GRAY";
	    }
	    // Builds a new array on each call, so a caller can change the result without touching
	    // tangoDefaultColors.
	    public String[] getDefaultColors() {
		String[] defaults = new String[tangoDefaultColors.length];
		for(int i=0; i<tangoDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + tangoDefaultColors[i];
		}
		return defaults;
	    }
	    // Must match the number of cases in getColor.
	    public int getRowCount() {
		return 3;
	    }
	    // Equals tangoColors.length.
	    public int getColCount() {
		return 9;
	    }
	};
    }
    
    /**
     * Color palette arranged in three rows of eight colors.
     */
    public static Palette getBrightPalette(final boolean transparent) {
	// Three rows over the eight brightColors columns; column 7 is handled specially.
	return new Palette() {
	    public String getPaletteName() {
		String name = "Bright";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		// Returned only when the row is not 0, 1 or 2 and the column is not 7.
		Color c = Color.GRAY;
		// Column 7 would look up "WHITE", so it is replaced by a fixed white/gray/black column.
		// Any row other than 0 or 1 gives BLACK here, while other columns fall back to GRAY.
		if(col == 7) {
		    switch(row) {
		    case 0: return Color.WHITE;
		    case 1: return Color.GRAY;
		    default: return Color.BLACK;
		    }
		}
		switch(row) {
		// Rows 0, 1 and 2 correspond to the descriptions VERY LIGHT, LIGHT and plain in
		// getColorString.
		case 0: return Colors.parseColorString(brightColors[col], true, true, false);
		case 1: return Colors.parseColorString(brightColors[col], false, true, false);
		case 2: return Colors.parseColorString(brightColors[col], false, false, false);
		}
		return c;
	    }
	    public String getColorString(int row, int col) {
		if(col == 7) {
		    switch(row) {
		    case 0: return " WHITE ";
		    case 1: return " GRAY ";
		    default: return " BLACK ";
		    }
		}
		switch(row) {
		case 0: return " VERY LIGHT " + brightColors[col];
		case 1: return " LIGHT " + brightColors[col];
		case 2: return brightColors[col];
		}
		return " GRAY";
	    }
	    public String[] getDefaultColors() {
		String[] defaults = new String[brightDefaultColors.length];
		for(int i=0; i<brightDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + brightDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 3;
	    }
	    public int getColCount() {
		// 8 columns, including the special column 7.
		return brightColors.length;
	    }
	};
    }

    
    /**
     * Same grid as the Bright palette, with light default colors.
     */
    public static Palette getLightPalette(final boolean transparent) {
	// Uses the same getColor and getColorString logic as Bright; only the name and default list
	// differ.
	return new Palette() {
	    public String getPaletteName() {
		String name = "Light";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		// Same white/gray/black replacement for column 7 as in the Bright palette.
		if(col == 7) {
		    switch(row) {
		    case 0: return Color.WHITE;
		    case 1: return Color.GRAY;
		    default: return Color.BLACK;
		    }
		}
		switch(row) {
		case 0: return Colors.parseColorString(brightColors[col], true, true, false);
		case 1: return Colors.parseColorString(brightColors[col], false, true, false);
		case 2: return Colors.parseColorString(brightColors[col], false, false, false);
		}
		return Color.GRAY;
	    }
	    public String getColorString(int row, int col) {
		if(col == 7) {
		    switch(row) {
		    case 0: return " WHITE ";
		    case 1: return " GRAY ";
		    default: return " BLACK ";
		    }
		}
		switch(row) {
		case 0: return " VERY LIGHT " + brightColors[col];
		case 1: return " LIGHT " + brightColors[col];
		case 2: return brightColors[col];
		}
		return " GRAY";
	    }
	    public String[] getDefaultColors() {
		// Draws on the fourteen light-then-plain names.
		String[] defaults = new String[lightDefaultColors.length];
		for(int i=0; i<lightDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + lightDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 3;
	    }
	    public int getColCount() {
		return brightColors.length;
	    }
	};
    }
    
    /**
     * Same grid as the Bright palette, with very light default colors.
     */
    public static Palette getVeryLightPalette(final boolean transparent) {
	// Uses the same grid as Bright and Light; only the name and the seven very light defaults
	// differ.
	return new Palette() {
	    public String getPaletteName() {
		String name = "Very Light";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		// Same column 7 replacement as the other two grid palettes.
		if(col == 7) {
		    switch(row) {
		    case 0: return Color.WHITE;
		    case 1: return Color.GRAY;
		    default: return Color.BLACK;
		    }
		}
		switch(row) {
		case 0: return Colors.parseColorString(brightColors[col], true, true, false);
		case 1: return Colors.parseColorString(brightColors[col], false, true, false);
		case 2: return Colors.parseColorString(brightColors[col], false, false, false);
		}
		return Color.GRAY;
	    }
	    public String getColorString(int row, int col) {
		if(col == 7) {
		    switch(row) {
		    case 0: return " WHITE ";
		    case 1: return " GRAY ";
		    default: return " BLACK ";
		    }
		}
		switch(row) {
		case 0: return " VERY LIGHT " + brightColors[col];
		case 1: return " LIGHT " + brightColors[col];
		case 2: return brightColors[col];
		}
		return " GRAY";
	    }
	    public String[] getDefaultColors() {
		// Returns seven entries, prefixed when the palette is transparent.
		String[] defaults = new String[veryLightDefaultColors.length];
		for(int i=0; i<veryLightDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + veryLightDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 3;
	    }
	    public int getColCount() {
		return brightColors.length;
	    }
	};
    }
    
    /**
     * A single row of five blue shades. The color for each cell is derived from its own
     * description string.
     */
    public static Palette getBluePalette(final boolean transparent) {
	return new Palette() {
	    public String getPaletteName() {
		String name = "Blue Shades";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		if(row == 0) {
		    // Lowercases the description before parsing; for example, (0,2) gives "SKYBLUE", which
		    // is passed as "skyblue" to Colors.parseEntranceColor.
		    return Colors.parseEntranceColor(getColorString(row, col).toLowerCase());
		}
		return Color.GRAY;
	    }
	    public String getColorString(int row, int col) {
		// The switch default maps every column from 4 upward, and any negative column, to "VERY
		// LIGHT BLUE", so this palette never throws on a column value.
		if(row == 0) {
		    switch(col) {
		    case 0: return "VERY DARK BLUE";
		    case 1: return "DARK SKYBLUE";
		    case 2: return "SKYBLUE";
		    case 3: return "LIGHT SKYBLUE";
		    default: return "VERY LIGHT BLUE";
		    }
		}
		// Any row other than 0 is described as GRAY, which matches the Color.GRAY returned by
		// getColor.
		return "GRAY";
	    }
	    public String[] getDefaultColors() {
		String[] defaults = new String[blueDefaultColors.length];
		for(int i=0; i<blueDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + blueDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 1;
	    }
	    // The count of 5 matches cases 0 to 3 plus the default case.
	    public int getColCount() {
		return 5;
	    }
	};
    }
    
    /**
     * Same structure as Blue Shades, using red and scarlet-red shades.
     */
    public static Palette getRedPalette(final boolean transparent) {
	return new Palette() {
	    public String getPaletteName() {
		String name = "Red Shades";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		if(row == 0) {
		    // For example, (0,1) gives "DARK SCARLETRED", which is passed as "dark scarletred".
		    return Colors.parseEntranceColor(getColorString(row, col).toLowerCase());
		}
		return Color.GRAY;
	    }
	    public String getColorString(int row, int col) {
		if(row == 0) {
		    // Columns from 4 upward and negative columns all become "VERY LIGHT RED".
		    switch(col) {
		    case 0: return "VERY DARK RED";
		    case 1: return "DARK SCARLETRED";
		    case 2: return "SCARLETRED";
		    case 3: return "LIGHT SCARLETRED";
		    default: return "VERY LIGHT RED";
		    }
		}
		return "GRAY";
	    }
	    public String[] getDefaultColors() {
		String[] defaults = new String[redDefaultColors.length];
		for(int i=0; i<redDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + redDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 1;
	    }
	    public int getColCount() {
		return 5;
	    }
	};
    }
    
    /**
     * A single row of seven shades running from BLACK at column 0 to WHITE at column 6.
     */
    public static Palette getGrayPalette(final boolean transparent) {
	return new Palette() {
	    public String getPaletteName() {
		String name = "Gray Shades";
		if(transparent) name = "Transparent " + name;
		return name;
	    }
	    public Color getColor(int row, int col) {
		if(row == 0) {
		    // Parses the lowercased description; for example, (0,3) gives "gray".
		    return Colors.parseEntranceColor(getColorString(row, col).toLowerCase());
		}
		return Color.GRAY;
	    }
	    public String getColorString(int row, int col) {
		if(row == 0) {
		    // Columns outside 0 to 6 fall to the default case and return "GRAY".
		    switch(col) {
		    case 0: return "BLACK";
		    case 1: return "VERY DARK GRAY";
		    case 2: return "DARK GRAY";
		    case 3: return "GRAY";
		    case 4: return "LIGHT GRAY";
		    case 5: return "VERY LIGHT GRAY";
		    case 6: return "WHITE";
		    default: return "GRAY";
		    }
		}
		return "GRAY";
	    }
	    public String[] getDefaultColors() {
		String[] defaults = new String[grayDefaultColors.length];
		for(int i=0; i<grayDefaultColors.length; ++i) {
		    defaults[i] = (transparent ? "TRANSPARENT " : "") + grayDefaultColors[i];
		}
		return defaults;
	    }
	    public int getRowCount() {
		return 1;
	    }
	    public int getColCount() {
		// Equals the seven explicit cases 0 to 6.
		return 7;
	    }
	};
    }
    
    
    
}
