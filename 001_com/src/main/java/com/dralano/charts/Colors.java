package com.dralano.charts;

import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Turns colour strings (basic names, Tango palette names, "RGB(r,g,b)" or "RGB(r,g,b,a)",
 * optionally with light, dark, very and transparent modifiers) into java.awt.Color values.
 */
public class Colors
{
    private static EntranceLog log = CommandLineLogFactory.defaultLog();

    /**
     * Alpha is applied only when it is not 255, so a four-component RGB( string keeps its own
     * alpha when 255 is passed.
     */
    public static Color parseColorString(String s, boolean c, boolean l, boolean d, int alpha)
    {
        Color c1 = parseColorString(s, c, l, d);
        if(alpha != 255 && c1 != null) {
            c1 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), alpha);
        }        
        return c1;
    }

//<editor-fold defaultstate="collapsed" desc="Log accessors">
    public static EntranceLog getLogging() {
        return log;
    }

    public static void setLogging(EntranceLog log) {
        Colors.log = log;
    } //</editor-fold>

    /** Builds colors. Modifiers are light, very light, dark and very dark.
     *
     * @param c Color string
     * @param very Do a very light or very dark variant
     * @param light Do light variant
     * @param dark Do dark variant
     * @return Built color
     */
    public static Color parseColorString(String c, boolean very, boolean light, boolean dark)
    {
        Color pc = null;
        if (!c.startsWith("RGB(") && !c.startsWith("rgb(") && !c.startsWith("RGBA(") && !c.startsWith("rgba(")) {
            // Tango names are tried first, so they win over any basic name. The Tango lookup
            // ignores very.
            Color entColor = parseTangoColorString(c, very, light, dark);
            if (entColor != null) {
                return entColor;
            }            
            // Greys get fixed levels because the HSB path below would give them other grey
            // shades than these. With a modifier, all three grey names give the same
            // shade; without one, the name decides.
            if (c.equalsIgnoreCase("gray") || c.equalsIgnoreCase("lightgray") || c.equalsIgnoreCase("darkgray")) {
                if (dark) {
                    if (very) {
                        return new Color(64, 64, 64);
                    } else {
                        return new Color(96, 96, 96);
                    }
                } else if (light) {
                    if (very) {
                        return new Color(224, 224, 224);
                    } else {
                        return new Color(192, 192, 192);
                    }
                } else {
                    return parseColorName(c);
                }
            }
            pc=parseColorName(c);
        } else {
            String str = c;
            // Strips the prefix up to the "(" and then the ")" from the last piece. For example,
            // "RGB(10,20,30)" splits into "10", "20", "30)" and becomes (10,20,30). Pieces must be
            // bare integers: Integer.parseInt throws on spaces, and Color throws for values
            // outside 0-255.
            str = str.substring(str.indexOf("(") + 1, str.length());
            String componentStrings[] = str.split(",");
            if (componentStrings.length == 3) {
                pc = new Color(Integer.parseInt(componentStrings[0]),
                               Integer.parseInt(componentStrings[1]),
                               Integer.parseInt(componentStrings[2].substring(0, componentStrings[2].length() - 1)));
            } else if (componentStrings.length == 4) {
                pc = new Color(Integer.parseInt(componentStrings[0]),
                               Integer.parseInt(componentStrings[1]),
                               Integer.parseInt(componentStrings[2]),
                               Integer.parseInt(componentStrings[3].substring(0, componentStrings[3].length() - 1)));
            } else {
                // Any other component count leaves pc null, so null is returned.
                getLogging().error("ChartPanel.parseColor():  Bad RGB() string?");
            }
        }
        if (pc != null) {
            if (dark) {
                // Black has hue 0 and brightness 0, so the HSB shift would make it a light grey.
                // It maps to a fixed dark grey instead.
                if (pc.equals(Color.black)) {
                    return Color.darkGray;
                }
                // TODO get all these magic numbers out.
                float[] hsb = new float[3];
                Color.RGBtoHSB(pc.getRed(), pc.getGreen(), pc.getBlue(), hsb);
                if (very) {
                    // Keeps the hue, forces full saturation (none for a grey) and sets brightness
                    // to 0.4 (very) or 0.8. Pure red with dark gives about (204,0,0).
                    return Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 1.f, .4f);
                } else {
                    return Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : 1.f, .8f);
                }
            } else if (light) {
                if (pc.equals(Color.black)) {
                    return Color.lightGray;
                }
                float[] hsb = new float[3];
                Color.RGBtoHSB(pc.getRed(), pc.getGreen(), pc.getBlue(), hsb);
                if (very) {
                    // Keeps the hue, sets brightness to 1 and saturation to 0.2 (very) or 0.6
                    // (none for a grey). Blue with light gives about (102,102,255).
                    return Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : .2f, 1.f);
                } else {
                    return Color.getHSBColor(hsb[0], hsb[1] == 0f ? 0f : .6f, 1.f);
                }
            }
        }
        return pc;
    }

    /** Parses entrance colors.
     *
     * @param c The color string
     * @return A parsed color
     */
    public static Color parseEntranceColor(String c)
    {
        Color pc = null;
        boolean very = false;
        boolean dark = false;
        boolean light = false;
        boolean transparent = false;
        String out;
        StringTokenizer st = new StringTokenizer(c, " ");
        while(st.hasMoreElements()) {
            out = st.nextToken().toLowerCase();
            if (out.equals("very")) {
                very = true;
            } else if (out.equals("dark")) {
                dark = true;
            } else if (out.equals("light")) {
                light = true;
            } else if (out.equals("transparent")) {
                transparent = true;
            } else {
                pc = parseTangoColorString(out, very, light, dark);
                if (pc == null) {
                    pc = parseColorString(out, very, light, dark);
                }
                if (pc != null && transparent) {
                    pc = new Color(pc.getRed(), pc.getGreen(), pc.getBlue(), 128);
                }
                return pc;
            }
        }
        return null;        
    }
    /**
     * A null colour passes through as null.
     */
    public static Color makeTranslucent(Color c,int alphaValue) {
        return c==null?null:new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaValue);
    }

    /** Parses a basic color name.
     *
     * @param c The name of the desired color
     * @return The appropriate color. null if not found.
     */
    private static Color parseColorName(String c)
    {
        if (c == null) {
            return null;
        }
        if (c.length() == 0) {
            return null;
        }

        String s = c.toLowerCase();

        if (s.equalsIgnoreCase("red")) {
            return Color.red;
        }
        if (s.equalsIgnoreCase("blue")) {
            return Color.blue;
        }
        if (s.equalsIgnoreCase("green")) {
            return Color.green;
        }
        if (s.equalsIgnoreCase("black")) {
            return Color.black;
        }
        if (s.equalsIgnoreCase("cyan")) {
            return Color.cyan;
        }
        if (s.equalsIgnoreCase("magenta")) {
            return Color.magenta;
        }
        if (s.equalsIgnoreCase("yellow")) {
            return Color.yellow;
        }
        if (s.equalsIgnoreCase("lightgray")) {
            return Color.lightGray;
        }
        if (s.equalsIgnoreCase("gray")) {
            return Color.gray;
        }
        if (s.equalsIgnoreCase("darkgray")) {
            return Color.darkGray;
        }
        if (s.equalsIgnoreCase("white")) {
            return Color.white;
        }
        if (s.equalsIgnoreCase("purple")) {
            return new Color(255, 0, 255);
        }
        if (s.equalsIgnoreCase("orange")) {
            return Color.orange;
        }
        if (s.equalsIgnoreCase("pink")) {
            return Color.pink;
        }
        if (s.equalsIgnoreCase("brown")) {
            return new Color(150, 75, 0);
        }

        return null;
    }

    /** This function reads the Tango palette.
     *
     * @param s The name of the color (such as, skyblue, scarletred, etc.)
     * @param very Ignored
     * @param light If a "light" variant of the color should be returned
     * @param dark If a "dark" variant of the color should be returned
     * @return The specified Tango color. null if not found.
     */
    public static Color parseTangoColorString(String s, boolean very, boolean light, boolean dark)
    {
        Color n = null;
        Color l = null;
        Color d = null;
        if (s.equalsIgnoreCase("butter")) {
            l = new Color(0xfce94f);
            n = new Color(0xedd400);
            d = new Color(0xc4a000);
        } else if (s.equalsIgnoreCase("tangoorange")) {
            l = new Color(0xfcaf3e);
            n = new Color(0xf57900);
            d = new Color(0xce5c00);
        } else if (s.equalsIgnoreCase("chocolate")) {
            l = new Color(0xe9b96e);
            n = new Color(0xc17d11);
            d = new Color(0x815902);
        } else if (s.equalsIgnoreCase("chameleon")) {
            l = new Color(0x8ae234);
            n = new Color(0x73d216);
            d = new Color(0x4e9a06);
        } else if (s.equalsIgnoreCase("skyblue")) {
            l = new Color(0x729fcf);
            n = new Color(0x3465a4);
            d = new Color(0x204a87);
        } else if (s.equalsIgnoreCase("plum")) {
            l = new Color(0xad7fa8);
            n = new Color(0x75507b);
            d = new Color(0x5c3566);
        } else if (s.equalsIgnoreCase("scarletred")) {
            l = new Color(0xef2929);
            n = new Color(0xcc0000);
            d = new Color(0xa40000);
        } else if (s.equalsIgnoreCase("aluminum")) {
            l = new Color(0xeeeeec);
            n = new Color(0xd3d7cf);
            d = new Color(0xbabdb6);
        } else if (s.equalsIgnoreCase("charcoal")) {
            l = new Color(0x888a85);
            n = new Color(0x555753);
            d = new Color(0x2e3436);
        } else {
            return null;
        }

        if (light) {
            return l;
        } else if (dark) {
            return d;
        } else {
            return n;
        }

    }

    /**
     * Accepts any RGB/RGBA prefix without checking what follows, or a known Tango or basic name.
     * str must not be null.
     */
    public static boolean isColorString(String str)
    {
        return (str.startsWith("RGB(") || str.startsWith("rgb(") || str.startsWith("RGBA(") || str.startsWith("rgba(") ||
                parseTangoColorString(str, false, false, false) != null || parseColorName(str) != null) ? true : false;
    }

}
