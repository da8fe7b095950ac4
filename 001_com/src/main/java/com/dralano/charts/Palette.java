/*
 * Models a grid of named colors, addressed by row and column, plus a list of default color names.
 * Each static factory returns an anonymous subclass that fixes the grid size, the names and how
 * each cell becomes an AWT Color through the Colors helpers. getPaletteByName reads a name with an
 * optional TRANSPARENT prefix and picks a factory. The transparent flag in the shown code changes
 * only the palette name and the "TRANSPARENT " prefix on default color names, never the colors
 * from getColor. getColorFromIndex and getIndexFromColor flatten the grid in row-major order using
 * getColCount.
 */
package com.dralano.charts;

import java.awt.Color;

abstract public class Palette {
	
    /**
     * Base names for the Bright, Light and Very Light palettes; its length (8) is their column
     * count, and column 7 is special-cased by index in all three, so reordering entries moves that
     * gray column.
     */
    private static String[] brightColors = new String[] { // Columns
        "RED",
        "GREEN",
        "BLUE",
        "YELLOW",
        "ORANGE",
        "CYAN",
        "MAGENTA",
        "WHITE",
    };
  
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Bright palette's getDefaultColors.
     */
    private static String[] brightDefaultColors = new String[] {  
    	"RED", "BLUE", "GREEN", "ORANGE", "CYAN", "MAGENTA", "YELLOW" };
    
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Light palette's getDefaultColors.
     */
    private static String[] lightDefaultColors = new String[] {  
    	"LIGHT RED", "LIGHT GREEN", "LIGHT BLUE", "LIGHT ORANGE", "LIGHT CYAN", "LIGHT MAGENTA", "LIGHT YELLOW",
    	"RED", "GREEN", "BLUE", "ORANGE", "CYAN", "MAGENTA", "YELLOW" };
  
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Very Light palette's
     * getDefaultColors.
     */
    private static String[] veryLightDefaultColors = new String[] {  
    	"VERY LIGHT RED", "VERY LIGHT GREEN", "VERY LIGHT BLUE", "VERY LIGHT ORANGE", "VERY LIGHT CYAN", "VERY LIGHT PURPLE", "VERY LIGHT YELLOW",
    	"LIGHT RED", "LIGHT BLUE", "LIGHT GREEN", "LIGHT ORANGE", "LIGHT CYAN", "LIGHT PURPLE", "LIGHT YELLOW",
    	"TRANSPARENT VERY LIGHT RED", "TRANSPARENT LIGHT GREEN", "TRANSPARENT VERY LIGHT BLUE", "TRANSPARENT VERY LIGHT ORANGE", 
    	"TRANSPARENT VERY LIGHT CYAN", "TRANSPARENT VERY LIGHT MAGENTA", "TRANSPARENT VERY LIGHT YELLOW" };
    
    /**
     * Base names for the Tango palette's nine columns; the order must match getColCount, which
     * returns 9.
     */
    private static String[] tangoColors = new String[] { // Columns
        "BUTTER",
        "TANGOORANGE",
        "CHOCOLATE",
        "CHAMELEON",
        "SKYBLUE",
        "PLUM",
        "SCARLETRED",
        "ALUMINUM",
        "CHARCOAL",
    };
  
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Tango palette's getDefaultColors.
     */
    private static String[] tangoDefaultColors = new String[] { 
    	"LIGHT SKYBLUE", "LIGHT CHARCOAL", "DARK BUTTER", "LIGHT RED",
    	"LIGHT TANGOORANGE", "DARK ALUMINUM", "LIGHT PLUM", "DARK SCARLETRED", 
    	"DARK CHAMELEON", "DARK CHOCOLATE", 
    	"BUTTER", "TANGOORANGE", "CHOCOLATE", "CHAMELEON", "SKYBLUE", "PLUM", "SCARLETRED", "ALUMINUM", "CHARCOAL" };
    
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Blue Shades palette's
     * getDefaultColors.
     */
    private static String[] blueDefaultColors = new String[] {  
    	"SKYBLUE", "VERY DARK BLUE", "LIGHT SKYBLUE", "DARK SKYBLUE", "VERY LIGHT BLUE", 
    	"VERY DARK GRAY", "LIGHT GRAY", "DARK GRAY", "VERY LIGHT GRAY", "GRAY" };
    
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Red Shades palette's
     * getDefaultColors.
     */
    private static String[] redDefaultColors = new String[] {  
    	"SCARLETRED", "VERY DARK RED", "LIGHT SCARLETRED", "DARK SCARLETRED", "VERY LIGHT RED",  
    	"VERY DARK GRAY", "LIGHT GRAY", "DARK GRAY", "VERY LIGHT GRAY", "GRAY" };
    
    /**
     * Returned with an optional "TRANSPARENT " prefix by the Gray Shades palette's
     * getDefaultColors.
     */
    private static String[] grayDefaultColors = new String[] {  
    	"GRAY", "VERY DARK GRAY", "LIGHT GRAY", "DARK GRAY", "VERY LIGHT GRAY" };
    
    /**
	 * @return String - The name of the palette (subclass implements)
	 */
	abstract public String getPaletteName();     
	
	/**
	 * @param row
	 * @param column
	 * @return Color - The color of the palette (subclass implements)
	 */
	abstract public Color getColor(int row, int column);
    
	/**
	 * @param row
	 * @param column
	 * @return String - The name of the color
	 */
	abstract public String getColorString(int row, int column);
	
	/**
	 * @param n
	 * @return Color - The nth color in the palette in row-major order
	 */
	public Color getColorFromIndex(int n) {
		// Row is the quotient and column the remainder. For Tango (9 columns), n = 15 gives row 1,
		// column 6, plain SCARLETRED. n = 27 gives row 3, which hits the default branch and
		// returns GRAY.
		return getColor(n / getColCount(), n % getColCount());
	}
	
	/**
	 * @param color
	 * @return int - The position of the color in the palette in row-major order
	 * WARNING SLOW
	 */
	public int getIndexFromColor(Color color) {
		// Checks every cell in row-major order. Each step calls getColor again, which may parse a
		// color string, so the cost grows with the grid size.
		int max = getRowCount() * getColCount();
		for (int i = 0; i < max; i++) {
			// Color.equals compares the full RGBA value. If several cells hold the same color, the
			// lowest index is returned.
			if (getColorFromIndex(i).equals(color)) {
				return i;
			}
		}
		// No cell matched.
		return -1;
		
	}
	
	/**
	 * @return String[] - The default colors (subclass implements)
	 */
	abstract public String[] getDefaultColors();
	
	/**
	 * @return int - The number of rows in the palette (subclass implements)
	 */
	abstract public int getRowCount();
	
	/**
	 * @return int - The number of columns in the palette (subclass implements)
	 */
	abstract public int getColCount();
	   
	/**
	 * @param paletteName
	 * @return Palette - A palette built using a pre-defined set of rows and column colors (the subclasses)   
	 */
	static public Palette getPaletteByName(String paletteName) {
		
		// A null name gives the non-transparent Blue Shades palette rather than null.
		if (paletteName == null) {
			return getBluePalette(false);
		}
		
		// Trimming and upper-casing make the match case-insensitive, so names from getPaletteName
		// can be fed back in. For example, "Transparent Very Light" becomes "TRANSPARENT VERY
		// LIGHT".
		String palette = paletteName.trim().toUpperCase();
		boolean isTransparent = false;
		if (palette.startsWith("TRANSPARENT")) {
			isTransparent = true;
			// Drops the 11 letters of TRANSPARENT plus one separator character. "TRANSPARENT
			// TANGO" becomes "TANGO". A bare "TRANSPARENT" becomes an empty string, and Math.min
			// keeps that substring in range. "TRANSPARENTTANGO" becomes "ANGO", which matches
			// nothing.
			palette = palette.substring(Math.min(12, palette.length()));
		}
		if (palette.equals("BRIGHT")) {
			return getBrightPalette(isTransparent);
		}
		else if (palette.equals("LIGHT")) {
			return getLightPalette(isTransparent);
		}
		else if (palette.equals("VERY LIGHT")) {
			return getVeryLightPalette(isTransparent);
		}
		else if (palette.equals("TANGO")) {
			return getTangoPalette(isTransparent);
		}
		else if (palette.equals("BLUE SHADES")) {
			return getBluePalette(isTransparent);
		}
		else if (palette.equals("GRAY SHADES")) {
			return getGrayPalette(isTransparent);
		}
		else if (palette.equals("RED SHADES")) {
			return getRedPalette(isTransparent);
		}
		else {			
			// Unknown names yield null, so callers must check the result before use.
			return null;
		}
	}		
	
	/**
	 * @param isTransparent 
	 * @return Palette - A Tango palette built using Colors.parseTangoColorString
	 */
	static public Palette getTangoPalette(boolean isTransparent) {
		// The anonymous subclass captures isTransparent, which only its name and default list
		// read.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				// "Tango", or "Transparent Tango", both accepted back by getPaletteByName.
				String s = "Tango";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) {  
				// Row -1 lies outside the 0 to 2 range that getRowCount reports, so index-based
				// access does not reach it; it reads this per-call array by column (0 to 8).
				String[] extra = new String[]{ "VERY LIGHT YELLOW", "VERY LIGHT ORANGE", "VERY LIGHT BROWN", "VERY LIGHT GREEN", "VERY LIGHT BLUE", "VERY LIGHT PURPLE", "VERY LIGHT RED", "WHITE", "WHITE" };
            	switch (row) {
            	case -1:
            		return Colors.parseEntranceColor(extra[column]);
            	case 0:
            		// Rows 0, 1 and 2 parse the same base name and differ only in the second and
            		// fourth flags; getColorString labels them LIGHT, plain and DARK.
            		return Colors.parseTangoColorString(tangoColors[column], false, true, false);
            	case 1:
            		return Colors.parseTangoColorString(tangoColors[column], false, false, false);
            	case 2:
            		return Colors.parseTangoColorString(tangoColors[column], false, false, true);
            	default:
            		return Color.GRAY;
            	}
            }

			@Override
			public String getColorString(int row, int column) {
				// Row numbering matches getColor, so a name and its color share a cell.
				switch (row) {
				case 0:
					return " LIGHT " + tangoColors[column];
				case 1:
					return tangoColors[column];
				case 2:
					return " DARK " + tangoColors[column];
				default:
					return " GRAY";
				}
			}
			
			@Override 
			public String[] getDefaultColors() {
				// A fresh array is built on each call, so changes a caller makes do not reach the
				// shared static list.
				String[] defaults = new String[Palette.tangoDefaultColors.length];
				for (int i = 0; i < Palette.tangoDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + tangoDefaultColors[i];
				}                    
				return defaults;
			}			
			
			@Override
			public int getRowCount() {
				// Three shades per base color: rows 0, 1 and 2 in getColor.
				return 3;
			}
			
			@Override
			public int getColCount() {
				return 9;
			}
        };
	}

	/**
	 * @param isTransparent 
	 * @return Palette - A Bright palette built using Colors.parseColorString
	 */
	static public Palette getBrightPalette(boolean isTransparent) {

		// Bright, Light and Very Light produce the same cell colors and names; they differ only in
		// their palette name and default list.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Bright";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) {  
				Color color = Color.GRAY;
            	// Column 7 is a fixed grayscale column: row 0 is white, row 1 is gray, and any
            	// other row, including out-of-range rows, is black.
            	if (column == 7) {
            		switch (row) {
            		case 0:
            			color = Color.WHITE; break;
            		case 1:
            			color = Color.GRAY; break;
            		default:
            			color = Color.BLACK; break;
            		}
            	}
            	else {
            		switch (row) {
            		case 0:
            			// Rows 0 to 2 step from very light to the base color through the first two
            			// flags, matching the VERY LIGHT, LIGHT and plain names in getColorString.
            			color = Colors.parseColorString(brightColors[column], true, true, false); break;
            		case 1:
            			color = Colors.parseColorString(brightColors[column], false, true, false); break;
            		case 2:
            			color = Colors.parseColorString(brightColors[column], false, false, false); break;
            		default:
            			// Rows outside 0 to 2 return GRAY directly; column 7 has already been
            			// handled above.
            			return Color.GRAY;
            		}
            	}
            	
            	return color;
            }

			@Override
			public String getColorString(int row, int column) {
				if (column == 7) {
					switch (row) {
					case 0:
						return " WHITE ";
					case 1:
						return " GRAY ";
					default:
						return " BLACK ";
					}
				}
				switch (row) {
				case 0:
					return " VERY LIGHT " + brightColors[column];
				case 1:
					return " LIGHT " + brightColors[column];
				case 2:
					return brightColors[column];
				default:
					return " GRAY";
				}
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.brightDefaultColors.length];
				for (int i = 0; i < Palette.brightDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + brightDefaultColors[i];
				}                    
				return defaults;
			}			
			
			@Override
			public int getRowCount() {
				return 3;
			}
			
			@Override
			public int getColCount() {
				// Tied to brightColors, so adding a name adds a column that passes through
				// parseColorString.
				return Palette.brightColors.length;
			}
        };
	}
	
	/**
	 * @param isTransparent 
	 * @return Palette - A Light palette built using Colors.parseColorString
	 */
	static public Palette getLightPalette(boolean isTransparent) {

		// Same grid as the Bright palette; only the name and lightDefaultColors differ.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Light";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) { 
            	// Column 7 is the grayscale column, as in the Bright palette.
            	if (column == 7) {
            		switch (row) {
            		case 0:
            			return Color.WHITE; 
            		case 1:
            			return Color.GRAY; 
            		default:
            			return Color.BLACK; 
            		}
            	}
            	else {
            		// Rows outside 0 to 2 return GRAY.
            		switch (row) {
            		case 0:
            			return Colors.parseColorString(brightColors[column], true, true, false); 
            		case 1:
            			return Colors.parseColorString(brightColors[column], false, true, false); 
            		case 2:
            			return Colors.parseColorString(brightColors[column], false, false, false); 
            		default:
            			return Color.GRAY;
            		}
            	}
            }
			
			@Override
			public String getColorString(int row, int column) {
				if (column == 7) {
					switch (row) {
					case 0:
						return " WHITE ";
					case 1:
						return " GRAY ";
					default:
						return " BLACK ";
					}
				}
				switch (row) {
				case 0:
					return " VERY LIGHT " + brightColors[column];
				case 1:
					return " LIGHT " + brightColors[column];
				case 2:
					return brightColors[column];
				default:
					return " GRAY";
				}
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.lightDefaultColors.length];
				for (int i = 0; i < Palette.lightDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + lightDefaultColors[i];
				}                    
				return defaults;
			}			
			
			@Override
			public int getRowCount() {
				return 3;
			}
			
			@Override
			public int getColCount() {
				// Shares brightColors with Bright and Very Light, so the column counts stay equal.
				return Palette.brightColors.length;
			}
        };
	}

	/**
	 * @param isTransparent 
	 * @return Palette - A Very Light palette built using Colors.parseColorString
	 */
	static public Palette getVeryLightPalette(boolean isTransparent) {

		// Same grid as the Bright palette; only the name and veryLightDefaultColors differ.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Very Light";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) { 
            	// Column 7 is the grayscale column, as in the Bright palette.
            	if (column == 7) {
            		switch (row) {
            		case 0:
            			return Color.WHITE; 
            		case 1:
            			return Color.GRAY; 
            		default:
            			return Color.BLACK; 
            		}
            	}
            	else {
            		switch (row) {
            		case 0:
            			return Colors.parseColorString(brightColors[column], true, true, false); 
            		case 1:
            			return Colors.parseColorString(brightColors[column], false, true, false); 
            		case 2:
            			return Colors.parseColorString(brightColors[column], false, false, false); 
            		default:
            			return Color.GRAY;
            		}
            	}
            }
			
			@Override
			public String getColorString(int row, int column) {
				if (column == 7) {
					switch (row) {
					case 0:
						return " WHITE ";
					case 1:
						return " GRAY ";
					default:
						return " BLACK ";
					}
				}
				switch (row) {
				case 0:
					return " VERY LIGHT " + brightColors[column];
				case 1:
					return " LIGHT " + brightColors[column];
				case 2:
					return brightColors[column];
				default:
					return " GRAY";
				}
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.veryLightDefaultColors.length];
				for (int i = 0; i < Palette.veryLightDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + veryLightDefaultColors[i];
				}                    
				return defaults;
			}			
			
			@Override
			public int getRowCount() {
				return 3;
			}
			
			@Override
			public int getColCount() {
				return Palette.brightColors.length;
			}
        };
	}

	/**
	 * @param isTransparent 
	 * @return Palette - A Blue palette built using Colors.parseEntranceColor
	 */
	static public Palette getBluePalette(boolean isTransparent) {

		// A single row of five shades, dark to light, whose colors are derived from their own
		// names.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Blue Shades";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) { 
            	// Lowercases the cell's name and passes it to parseEntranceColor, so getColor and
            	// getColorString cannot drift apart. Any row other than 0 is GRAY.
            	if (row == 0) {
            		return Colors.parseEntranceColor(getColorString(row, column).toLowerCase());
            	}
            	else {
            		return Color.GRAY;
            	}
            }

			@Override
			public String getColorString(int row, int column) {
				if (row == 0) {
					// Column 4, and any column outside 0 to 3 including negatives, falls to the
					// default, VERY LIGHT BLUE.
					switch (column) {
					case 0:
						return "VERY DARK BLUE";
					case 1:
						return "DARK SKYBLUE";
					case 2:
						return "SKYBLUE";
					case 3:
						return "LIGHT SKYBLUE";
					default:
						return "VERY LIGHT BLUE";				
					}
				}
				return "GRAY";
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.blueDefaultColors.length];
				for (int i = 0; i < Palette.blueDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + blueDefaultColors[i];
				}                    
				return defaults;
			}		
			
			@Override
			public int getRowCount() {
				// Only row 0 is in range, so getColorFromIndex maps indexes 0 to 4 onto this row.
				return 1; 
			}
			
			@Override
			public int getColCount() {
				return 5;
			}
        };
	}

	/**
	 * @param isTransparent 
	 * @return Palette - A Red palette built using Colors.parseEntranceColor
	 */
	static public Palette getRedPalette(boolean isTransparent) {

		// A single row of five red shades, dark to light, whose colors are derived from their own
		// names.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Red Shades";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) { 
            	// Each color comes from the cell's lowercased name. Rows other than 0 are GRAY.
            	if (row == 0) {
            		return Colors.parseEntranceColor(getColorString(row, column).toLowerCase());
            	}
            	else {
            		return Color.GRAY;
            	}
            }

			@Override
			public String getColorString(int row, int column) {
				if (row == 0) {
					// Column 4 and any out-of-range column fall to VERY LIGHT RED.
					switch (column) {
					case 0:
						return "VERY DARK RED";
					case 1:
						return "DARK SCARLETRED";
					case 2:
						return "SCARLETRED";
					case 3:
						return "LIGHT SCARLETRED";
					default:
						return "VERY LIGHT RED";				
					}
				}
				return "GRAY";
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.redDefaultColors.length];
				for (int i = 0; i < Palette.redDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + redDefaultColors[i];
				}                    
				return defaults;
			}				
			
			@Override
			public int getRowCount() {
				return 1; 
			}
			
			@Override
			public int getColCount() {
				return 5;
			}
        };
	}

	/**
	 * @param isTransparent 
	 * @return Palette - A Gray palette built using Colors.parseEntranceColor
	 */
	static public Palette getGrayPalette(boolean isTransparent) {

		// A single row running from black to white in seven steps, colored from the cell names.
		return new Palette() {
		
			@Override
			public String getPaletteName() {
				String s = "Gray Shades";
				if (isTransparent) {
					s = "Transparent " + s;
				}
				return s;
			}
			
			@Override 
			public Color getColor(int row, int column) { 
            	// Each color comes from the cell's lowercased name, so adding a name in
            	// getColorString also adds its color. Rows other than 0 are GRAY.
            	if (row == 0) {
            		return Colors.parseEntranceColor(getColorString(row, column).toLowerCase());
            	}
            	else {
            		return Color.GRAY;
            	}
            }

			@Override
			public String getColorString(int row, int column) {
				if (row == 0) {
					// Columns outside 0 to 6 fall back to GRAY.
					switch (column) {
					case 0:
						return "BLACK";
					case 1:
						return "VERY DARK GRAY";
					case 2:
						return "DARK GRAY";
					case 3:
						return "GRAY";
					case 4:
						return "LIGHT GRAY";
					case 5:
						return "VERY LIGHT GRAY";
					case 6:
						return "WHITE";
					default:
						return "GRAY";				
					}
				}
				return "GRAY";
			}
			
			@Override 
			public String[] getDefaultColors() {
				String[] defaults = new String[Palette.grayDefaultColors.length];
				for (int i = 0; i < Palette.grayDefaultColors.length; i++) {
					defaults[i] = (isTransparent ? "TRANSPARENT " : "") + grayDefaultColors[i];
				}                    
				return defaults;
			}
			
			@Override
			public int getRowCount() {
				return 1; 
			}
			
			@Override
			public int getColCount() {
				// Columns 0 to 6 run from BLACK to WHITE.
				return 7;
			}
        };
	}
	

	/**
	 * Prints the parsed scarletred color, its row-major index in Tango found by the linear scan,
	 * and the Tango color at index 15 (row 1, column 6).
	 */
	static public void main(String[] args) {
		Palette p = Palette.getPaletteByName("Tango");
		System.out.println(Colors.parseEntranceColor("scarletred"));
		System.out.println(p.getIndexFromColor(Colors.parseEntranceColor("scarletred")));
		System.out.println(p.getColorFromIndex(15));
	}
}
