package com.dralano.charts;

import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Color customization directives.
 *
 */
public class Colors {
    /**
     * Static, so a logger set through setEntranceLogger replaces this stderr default for every
     * caller at once.
     */
    private static EntranceLogger entranceLogger=new StderrEntranceLogger();
    public static void setEntranceLogger(EntranceLogger entranceLogger) {
        Colors.entranceLogger=entranceLogger;
    }
    //------------------------------------
    /**
     * Parse a color specification and return a Color object.
     * The color can either be specified as
     * <ul>
     * <li>X11 Colors (Red, Blue, Green, Black, Gray, etc.)
     * <li>Tango Colors - Butter, Tango Orange, Chocolate, Chameleon, Sky Blue, Plum, Scarlet Red, (Aluminum) Gray, Charcoal
     * <li>RGB(r,g,b) or RGB(r,g,b,a) where the components are represented as decimal numbers, or 
     *    rgb(r,g,b) or rgb(r,g,b,a).
     * </ul>
     * The alpha value is the optional 4th value, which is 0-255 where 255 is opaque, 0 is transparent.
     * @param spec A color specification
     * @see <a href="Colors.html">Colors</a>
     */            
    //------------------------------------
    public static Color parseColorString(String spec, boolean vary, boolean isLight, boolean isDark) {
        Color c = null;

        // The prefix up to the "(" is dropped and the closing paren is cut from the last part, e.g.
        // "rgb(10,20,30)" gives "10", "20", "30". Components must be bare decimal integers with no
        // spaces, or Integer.parseInt throws NumberFormatException. Values outside 0-255 make the
        // Color constructor throw IllegalArgumentException.
        if (spec.startsWith("RGB(") || spec.startsWith("rgb(") || spec.startsWith("RGBA(") || spec.startsWith("rgba(")) {
            String rest = spec.substring(spec.indexOf("(") + 1, spec.length());
            String [] parts = rest.split(",");

            // Three components give an opaque color.
            if (parts.length == 3) {
                c = new Color(Integer.parseInt(parts[0]), 
                              Integer.parseInt(parts[1]), 
                              Integer.parseInt(parts[2].substring(0, parts[2].length() - 1)));
             
            } else if (parts.length == 4) {
                // The fourth component is alpha, where 255 is opaque and 0 is transparent.
                c = new Color(Integer.parseInt(parts[0]), 
                              Integer.parseInt(parts[1]), 
                              Integer.parseInt(parts[2]), 
			      Integer.parseInt(parts[3].substring(0, parts[3].length() - 1)));
            } else {
                // Any other component count leaves c null, so the method returns null.
                entranceLogger.logError("ChartPanel.parseColor():  Bad RGB() string?");
            }
        } else if ((c = parseTangoColorString(spec, vary, isLight, isDark)) != null) {
            // A Tango color already carries its light/dark shade
            return c;
        } else if (spec.equalsIgnoreCase("gray")) {
            // Gray returns early with fixed shades. Its hue and saturation are zero, so the HSB
            // step below would give other grey shades than these. Dark takes
            // precedence over light, and vary picks the more extreme shade.
            if (isDark) {
                c = vary ? new Color(64, 64, 64) : new Color(96, 96, 96);
            } else if (isLight) {
                c =  vary ? new Color(224, 224, 224) : new Color(192, 192, 192);
            } else {
                c = Color.gray;
            }
           return c; 
        } else {
            // Null if the name is unknown, which makes the method return null below.
            c = parseColorName(spec);
        }
        
        if (c == null) {
            return null;
        }

        // This handles setting light and dark colors that are not
        // in the Tango set
        if (isDark) {
            // Only the hue is kept. Dark means full saturation (none for a grey) with brightness
            // 0.8, or 0.4 when varied. For example, blue becomes (0,0,204), or (0,0,102) when
            // varied. The result is opaque.
            float [] hsb = new float[3];
            Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
            if (vary) {
                c = Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 1.0f, 0.4f);
            } else {
                c = Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 1.0f, 0.8f);
            }
        } else if (isLight) {
            // Light means full brightness with saturation 0.6, or 0.2 when varied (none for a
            // grey). For example, blue becomes (102,102,255), or (204,204,255) when varied.
            float [] hsb = new float[3];
            Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);
            if (vary) { 
                c = Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 0.2f, 1.0f);
            } else {
                c = Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 0.6f, 1.0f);
            }
        }

        return c;
    }

    /**
     * Support for "<em>adjective</em>* <em>color's name</em> transparent?" phrases,
     * where the adjectives describe how the color is to be modified to generate the final color.
     */
    public static Color parseEntranceColor(String val) {
        // Leading tokens "very", "dark", "light" and "transparent" are adjectives, in any order,
        // and repeats are harmless. The first other token is taken as the color name.
        boolean isVery=false;
        boolean isDark=false;
        boolean isLight=false;
        boolean isTransparent=false;

        // StringTokenizer collapses runs of spaces, but a color spec that contains spaces, such as
        // "rgb(1, 2, 3)", is split into separate tokens.
        StringTokenizer st=new StringTokenizer(val," ");
        String ct=null;
        while (true) {
            // no color name found among the tokens
            if (!st.hasMoreElements()) {
                // Empty input, or input made only of adjectives, gives null.
                return null;
            }
            // Lowercased, so "RGB(" arrives as "rgb(" and still matches.
            ct=((String)st.nextToken()).toLowerCase();
            if (ct.equals("very")) {
                isVery=true;
            } else if (ct.equals("dark")) {
                isDark=true;
            } else if (ct.equals("light")) {
                isLight=true;
            } else if (ct.equals("transparent")) {
                isTransparent=true;
            } else {
                break;
            }
        }

        Color c=parseTangoColorString(ct,isVery,isLight,isDark);
        if (c==null) {
		c = parseColorString(ct, isVery, isLight, isDark);
        }

        // handle the transparent clause
        if ((c!=null) && (isTransparent)) {
            // "transparent" sets alpha to a fixed 128, about half opaque, and replaces any alpha
            // the spec carried.
            c=new Color(c.getRed(),c.getGreen(),c.getBlue(),128);
        }

        return c;
    }
//------------------------------------
    /**
     * Given a Color object and an alpha (0-255), create a new Color with the
     * supplied alpha.
     */
    public static Color makeTranslucent(Color c, int alpha) {
        // Null passes through. The alpha must be 0-255, or the Color constructor throws
        // IllegalArgumentException.
        if (c==null) { return null; }
        return new Color(c.getRed(),c.getGreen(),c.getBlue(),alpha);
    }
//------------------------------------
    /**
     * Translate color names to Color objects.
     * @param colorName The name of a color.
     * @return A Color object.
     */            
    //------------------------------------
    public static Color parseColorName(String colorName) {

        Color c = null;

        // Null or empty names give null rather than an exception.
        if (colorName==null || colorName.length()==0) { return null; }
        
        String cn = colorName.toLowerCase();

	// Matching ignores case, and unknown names leave c null. Purple is built as (255,0,255), the
	// same RGB as Color.magenta.
	if (cn.equalsIgnoreCase("Red"))             c = Color.red;
	else if (cn.equalsIgnoreCase("Blue"))       c = Color.blue;
	else if (cn.equalsIgnoreCase("Green"))      c = Color.green;
	else if (cn.equalsIgnoreCase("Black"))      c = Color.black;
	else if (cn.equalsIgnoreCase("Cyan"))       c = Color.cyan;
	else if (cn.equalsIgnoreCase("Magenta"))    c = Color.magenta;
	else if (cn.equalsIgnoreCase("Yellow"))     c = Color.yellow;
	else if (cn.equalsIgnoreCase("LightGray"))  c = Color.lightGray;
	else if (cn.equalsIgnoreCase("Gray"))       c = Color.gray;
	else if (cn.equalsIgnoreCase("DarkGray"))   c = Color.darkGray;
	else if (cn.equalsIgnoreCase("White"))      c = Color.white;
	else if (cn.equalsIgnoreCase("Purple"))     c = new Color(0XFF, 0x0, 0XFF);
	else if (cn.equalsIgnoreCase("Orange"))     c = Color.orange;
	else if (cn.equalsIgnoreCase("Pink"))       c = Color.pink;

	return c;
    }
//------------------------------------
    /**
     * Tango palette colors: returns the light, middle or dark shade
     * of the named color, or null for an unknown name.
     */
//------------------------------------
    public static Color parseTangoColorString(String spec, boolean vary, boolean isLight, boolean isDark) {
        // hclr holds the light shade, mclr the middle shade and lclr the dark shade.
        Color hclr=null;
        Color mclr=null;
        Color lclr=null;

        if (spec.equalsIgnoreCase("butter")) {
            hclr=new Color(0XFCE94F);
            mclr=new Color(0XEDD400);
            lclr=new Color(0XC4A000);
        } else if (spec.equalsIgnoreCase("tango"+"orange")) {
            hclr=new Color(0XFCAF3E);
            mclr=new Color(0XF57900);
            lclr=new Color(0XCE5C00);
        } else if (spec.equalsIgnoreCase("chocolate")) {
            hclr=new Color(0XE9B96E);
            mclr=new Color(0XC17D11);
            lclr=new Color(0X815902);
        } else if (spec.equalsIgnoreCase("chameleon")) {
            hclr=new Color(0X8AE234);
            mclr=new Color(0X73D216);
            lclr=new Color(0X4E9A06);
        } else if (spec.equalsIgnoreCase("sky"+"blue")) {
            hclr=new Color(0X729FCF);
            mclr=new Color(0X3465A4);
            lclr=new Color(0X204A87);
        } else if (spec.equalsIgnoreCase("plum")) {
            hclr=new Color(0XAD7FA8);
            mclr=new Color(0X75507B);
            lclr=new Color(0X5C3566);
        } else if (spec.equalsIgnoreCase("scarlet"+"red")) {
            hclr=new Color(0XEF2929);
            mclr=new Color(0XCC0000);
            lclr=new Color(0XA40000);
        } else if (spec.equalsIgnoreCase("aluminum")) {
            hclr=new Color(0XEEEEEC);
            mclr=new Color(0XD3D7CF);
            lclr=new Color(0XBABDB6);
        } else if (spec.equalsIgnoreCase("charcoal")) {
            hclr=new Color(0X888A85);
            mclr=new Color(0X555753);
            lclr=new Color(0X2E3436);
        } else {
            return null;
        }

        // Light takes precedence over dark when both are set. Vary has no effect on Tango colors.
        return isLight?hclr:(isDark?lclr:mclr);
    }
    /**
     * Any RGB/RGBA prefix counts without checking its components. Names are tested with no light
     * or dark shading.
     */
    static public boolean isColorString(String val_s) {
        return val_s.startsWith("RGB(")||
		val_s.startsWith("rgb(")||
		val_s.startsWith("RGBA(")||
		val_s.startsWith("rgba(")||
		parseTangoColorString(val_s,false,false,false)!=null||parseColorName(val_s)!=null;
    }
} // end of Colors class
