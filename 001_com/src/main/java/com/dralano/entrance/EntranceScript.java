/*
 * Provides the token cursor, color parsing and version check that script interpreters build on.
 * tokens and kCur are protected and never set here, so they must be filled before mustGet,
 * nextToken, peekToken or parseColor read from that shared position. parseColor consumes the
 * tokens of one color, and each failure is logged before a ScriptException is thrown.
 */
package com.dralano.entrance;

import com.dralano.charts.Colors;
import com.dralano.entrance.log.CommandLineLog;
import com.dralano.entrance.log.EntranceLog;

import java.awt.Color;
import java.util.StringTokenizer;

// conventions:
// - if a function has "throws ScriptException" then it 
//		expects kCur to be pointing AT the first token it cares about, and it will
// 		also throw an error or change kCur appropriately.
public class EntranceScript {
	
	protected boolean debug = false;

	/**
	 * Reports to the command line until setLogging replaces it.
	 */
	private EntranceLog log = new CommandLineLog();
	
	/**
	 * Passed to every named color, so a value set before parseColor makes named colors that
	 * transparent, while rgb() and rgba() ignore it.
	 */
	protected int thisAlpha = 255;
	protected boolean hadVery = false, hadDark = false, hadLight = false;
	protected String tokens[];
	protected int kCur;
	
	/**
	 * Unlike nextToken, this does not trim and treats running out of tokens as an error: it logs
	 * which command lacked a token and then throws.
	 */
	protected String mustGet(String currentCommand) throws ScriptException {
		if (kCur >= tokens.length) {
			getLogging().error("Missing token after \"" + currentCommand + "\".");
			throw new ScriptException();
		}
		return tokens[kCur++];	
	}
	/**
	 * Returns null at the end instead of failing, and peekToken does the same without advancing.
	 */
	protected String nextToken() {
		return (kCur < tokens.length) ? tokens[kCur++].trim() : null;
	}
	protected String peekToken() {
		return (kCur < tokens.length) ? tokens[kCur].trim() : null;
	}

	public Color parseColor(String token, String currentCommand) throws ScriptException {

        if (token.equalsIgnoreCase("very")) {
            hadVery = true;
            token = mustGet(currentCommand);
        }
        if (token.equalsIgnoreCase("light")) {
            hadLight = true;
            token = mustGet(currentCommand);

        } else if (token.equalsIgnoreCase("dark")) {
            hadDark = true;
            token = mustGet(currentCommand);
        }
        // Modifiers given before this call or just read apply to this color only.
        boolean very = hadVery, light = hadLight, dark = hadDark;
        hadVery = hadLight = hadDark = false;

        // look for a specific color value --------------------------------------------------

        if (token.toLowerCase().startsWith("rgb(")) {
            String red, green, blue;
            red = token.substring(4);
            green = mustGet("rgb");
            blue = mustGet("rgb");
            if (debug)
            	getLogging().debug("rgb = " + red + "," + green + "," + blue);
            try {
            	return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue.substring(0, blue.length() - 1)));
            } catch (Exception e) {
                getLogging().error("Expected rgb(a,b,c) without spaces.");
                throw new ScriptException();
            }
        } else if (token.toLowerCase().startsWith("rgba(")) {
            String red, green, blue, alpha;
            red = token.substring(5);
            green = mustGet("rgba");
            blue = mustGet("rgba");
            alpha = mustGet("rgba");
            if (debug)
            	getLogging().debug("rgb = " + red + "," + green + "," + blue + "," + alpha);
            try {
            	return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue), Integer.parseInt(alpha.substring(0, alpha.length() - 1)));
            } catch (Exception e) {
                getLogging().error("Expected rgba(a,b,c,d) without spaces.");
                throw new ScriptException();
            }
            
        } else {
	        // conventional BASIC colors ---------------------------------------------------
	        Color color = Colors.parseColorString(token, very, light, dark, thisAlpha);
	        // A null from Colors means the name or its modifiers were not recognized.
	        if (color == null) {
	            getLogging().error("Unrecognized color.");
	            throw new ScriptException();
	        }
	        return color;
        }
	}

	public class ScriptException extends Exception {}

	public EntranceLog getLogging() {
		return log;
	}

	public void setLogging(EntranceLog log) {
		this.log = log;
	}
	
	/**
	 * Returns whether the fixed 1.7.4 meets the required major.minor.patch. Fewer than three parts
	 * or a non-number is logged and thrown, and parts beyond the third are ignored. Example: 1.6.9
	 * passes because minor 7 > 6, while 1.7.5 fails because patch 4 < 5.
	 */
	protected boolean checkVersion(String minimumVersionStr) throws ScriptException {
		int majorReq, minorReq, patchReq;
		int majorCurr, minorCurr, patchCurr;
		try {
			StringTokenizer s = new StringTokenizer(minimumVersionStr, ".");
			if (s.countTokens() < 3)
				throw new Exception();
			majorReq = Integer.parseInt((String) s.nextElement());
			minorReq = Integer.parseInt((String) s.nextElement());
			patchReq = Integer.parseInt((String) s.nextElement());
			
		} catch (Exception e) {
			getLogging().error("Invalid version number:  \"" + minimumVersionStr + "\"");
			throw new ScriptException();
		}
		StringTokenizer s = new StringTokenizer("1.7.4", ".");
		majorCurr = Integer.parseInt(s.nextToken());
		minorCurr = Integer.parseInt(s.nextToken());
		patchCurr = Integer.parseInt(s.nextToken());
		return
			majorCurr > majorReq || 
			majorCurr == majorReq && minorCurr > minorReq ||
			majorCurr == majorReq && minorCurr == minorReq && patchCurr >= patchReq;
	}

}
