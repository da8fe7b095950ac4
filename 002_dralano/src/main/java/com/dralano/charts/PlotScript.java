/*
 * Turns a PLOT command string into a configured Chart object. interpretChartScript resets the
 * parser state, splits the script into tokens and skips everything up to "plot". It treats the
 * next token as a chart type name, falling back to LineChart, and then walks the remaining tokens
 * left to right. Modifier words such as very, light, dark, no, not, and, auto and transparent only
 * set flags, and the next keyword that reads them clears them. Column keywords give the current
 * column index a ColumnType and call bumpColumn, which applies any pending color, line style and
 * width and then advances the index. mustGet, nextToken and peekToken share the tokens array and
 * the kCur cursor with the main loop; a ScriptException from them turns the result into a
 * NopChart.
 */
package com.dralano.charts;

import com.dralano.api.data.ObjectData;
import com.dralano.charts.Chart.Align;
import com.dralano.charts.Chart.ColumnType;
import com.dralano.charts.Chart.FormatType;
import com.dralano.charts.Chart.HowManyLabels;
import com.dralano.charts.Chart.LabelAlignment;
import com.dralano.charts.Chart.LabelAngle;
import com.dralano.charts.Chart.LegendStyle;
import com.dralano.charts.Chart.LineStyle;
import com.dralano.charts.Chart.LineWidth;
import com.dralano.charts.Chart.MarkerSize;
import com.dralano.charts.Chart.MarkerType;
import com.dralano.charts.Chart.PageFraction;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.log.EntranceLogger;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

public class PlotScript {
	/**
	 * Turns on the extra logDebug output of the rgb components and the warning about empty tokens.
	 */
	private static boolean debug = false;
	/**
	 * When true, logError also pops up a message box through Utilities.showMessage; the
	 * constructor and setIsIDE set it.
	 */
	private boolean isIDE = true;  //true if called from the GUI
  /**
   * Static, so every PlotScript instance shares it; setEntranceLogger also hands it to Chart, and
   * the log helpers do nothing while it is null.
   */
  private static EntranceLogger entranceLogger = null;
	
  /**
   * The chart being built; it is created from the first token after "plot" and replaced by a
   * NopChart when a ScriptException is caught.
   */
  private Chart chart = null;

  /**
   * Zero-based index of the data column that the next column keyword describes; bumpColumn moves
   * it forward and unbumpColumn moves it back one.
   */
  private int thisColumn = 0;
  /**
   * These had* flags record modifier words seen since the last keyword that reads them, so a
   * modifier affects only the next keyword that consumes it.
   */
  private boolean hadVery = false;
  private boolean hadDark = false;
  private boolean hadLight = false;
  /**
   * True while thisColor is waiting to be applied, either to the next column by bumpColumn or to
   * the gridlines.
   */
  private boolean hadColor = false;
  /**
   * Set by "and"; the next line or marker keyword then reuses the previous column and makes it
   * LINEANDMARKER instead of starting a new column.
   */
  private boolean hadAnd = false;
  private boolean hadHorizontal = false;
  private boolean hadVertical = false;
  private boolean hadNo = false;
  private boolean hadNot = false;
  /**
   * True while thisLineStyle or thisLineWidth is waiting for the next bumpColumn; gridlines also
   * consume a pending line style.
   */
  private boolean hadLineStyle = false;
  private boolean hadLineWidth = false;
  /**
   * The auto, all and "only N" flags are read only by the next xlabels keyword, which clears all
   * three.
   */
  private boolean hadAuto = false;
  private boolean hadAll = false;
  private boolean hadNumber = false;
  /**
   * Count given after "only"; it is meaningful only while hadNumber is true.
   */
  private int number = -1;
  /**
   * "transparent" sets this to 0x80 and "very transparent" to 0x40; the next named color,
   * foreground or background takes this alpha, and the value is then reset to 0xff.
   */
  private int thisAlpha = 0xff;  //opaque unless TRANSPARENT is specifed

  /**
   * The current color, style and width are never reset between columns, only their had* flags; so
   * legenditem, which reads thisColor directly, gets whatever color was named last.
   */
  private Color thisColor = Color.BLACK;
  private LineStyle thisLineStyle = LineStyle.SOLID;
  private LineWidth thisLineWidth = LineWidth.THIN;

	/**
	 * tokens and kCur are the shared token stream and cursor; every branch of the main loop
	 * advances kCur past its keyword and arguments.
	 */
	private String[] tokens;
	private int kCur;
	
	/**
	 * Owner window for the error dialogs shown by mustGet and logError.
	 */
	private JavaClient client = null;
	
	/**
	 * Passes the current static logger to Chart so both classes log to the same place.
	 */
	public PlotScript(boolean isIDE) {
		this.isIDE = isIDE;
		Chart.setEntranceLogger(entranceLogger);
	}

 	/**
 	 * Closes the current column. Pending style, width and color go to thisColumn, the index
 	 * advances, and the per-column modifiers are cleared. For example, in "red line blue markers",
 	 * "red" makes the color pending, "line" makes column 0 a red LINE column, and "blue markers"
 	 * makes column 1 a blue MARKER column.
 	 */
 	private void bumpColumn() {
    if (hadLineStyle) chart.setLineStyle(thisColumn, thisLineStyle);
    if (hadLineWidth) chart.setLineWidth(thisColumn, thisLineWidth);
    if (hadColor) chart.setColumnColor(thisColumn, thisColor);
  	thisColumn++;
    hadColor = hadVery = hadLight = hadDark = false;
    hadLineStyle = false;
    hadLineWidth = false;
    thisAlpha = 0xff;
  }
  
  //  Called when AND joins two columns; the previous column is revisited
  //  and becomes a LINEANDMARKER column.
  private void unbumpColumn() {
  	// The guard keeps the index at zero when "and" comes before any column has been declared.
  	if (thisColumn > 0) thisColumn--;
  }
  
  /**
   * True when parseMarkerString recognizes s.
   */
  private boolean isMarkerString(String s) {
  	MarkerType mt = parseMarkerString(s);  //returns null if s cannot be parsed
  	if (mt == null) return false;
  	return true;
  }
  
  /**
   * Maps marker words to MarkerType without regard to case, accepting singular or plural forms;
   * "marker(s)" and "triangle(s)" both give TRIANGLE. Any other word gives null.
   */
  private MarkerType parseMarkerString(String s) {
  	if (s.length() < 3) return null; //shortest is "box"
  	if (s.equalsIgnoreCase("square") || s.equalsIgnoreCase("squares") ||
         	s.equalsIgnoreCase("box") || s.equalsIgnoreCase("boxes")) return MarkerType.BOX;
	  if (s.equalsIgnoreCase("circle") || s.equalsIgnoreCase("circles")) return MarkerType.CIRCLE;
	  if (s.equalsIgnoreCase("marker") || s.equalsIgnoreCase("markers") ||
	  		s.equalsIgnoreCase("triangle") || s.equalsIgnoreCase("triangles")) return MarkerType.TRIANGLE;
		if (s.equalsIgnoreCase("othertriangle") || s.equalsIgnoreCase("othertriangles")) return MarkerType.OTHERTRIANGLE;
		if (s.equalsIgnoreCase("diamond") || s.equalsIgnoreCase("diamonds")) return MarkerType.DIAMOND;
		if (s.equalsIgnoreCase("plus") || s.equalsIgnoreCase("pluses")) return MarkerType.PLUS;
		if (s.equalsIgnoreCase("xsymbol") || s.equalsIgnoreCase("xsymbols")) return MarkerType.X;
		if (s.equalsIgnoreCase("hortick") || s.equalsIgnoreCase("horticks")) return MarkerType.HORTICK;
		if (s.equalsIgnoreCase("vertick") || s.equalsIgnoreCase("verticks")) return MarkerType.VERTICK;
	  return null;
  }
  
  /**
   * Checks with very set to false, since "very" never decides whether a word is a marker size.
   */
  private boolean isMarkerSize(String s) {
  	MarkerSize ms = parseMarkerSize(s,false);
  	if (ms == null) return false;
  	return true;
  }
  
  /**
   * Only "big" and "small" have very variants: "very small" gives VERYSMALL. "tiny" and "default"
   * ignore very. Any other word gives null.
   */
  private MarkerSize parseMarkerSize(String s, boolean very) {
    
    if (s.equalsIgnoreCase("big")) {
      if (very)
        return MarkerSize.VERYBIG;
      else
        return MarkerSize.BIG;
    }
    
    if (s.equalsIgnoreCase("small")) {
      if (very)
        return MarkerSize.VERYSMALL;
      else
        return MarkerSize.SMALL;
    }
    
    if (s.equalsIgnoreCase("tiny"))
      return MarkerSize.TINY;
    
    if (s.equalsIgnoreCase("default"))
    	return MarkerSize.NORMAL;

    return null;
  }
  
  /**
   * True when parseLineStyle recognizes s.
   */
  private boolean isLineStyle(String s) {
  	LineStyle ls = parseLineStyle(s);
  	if (ls == null) return false;
  	return true;
  }
  
  
  /**
   * Maps solid, dotted, dashed and dashdotted to a LineStyle, ignoring case; any other word gives
   * null.
   */
  private LineStyle parseLineStyle(String s) {
  	if (s.equalsIgnoreCase("solid"))
  		return LineStyle.SOLID;
  	
  	if (s.equalsIgnoreCase("dotted"))
  		return LineStyle.DOTTED;
  	
  	if (s.equalsIgnoreCase("dashed"))
  		return LineStyle.DASHED;
  	
  	if (s.equalsIgnoreCase("dashdotted"))
  		return LineStyle.DASHDOTTED;
  	
  	return null;
  }
  
  /**
   * True when parseLineWidth recognizes s; its result does not depend on hadVery.
   */
  private boolean isLineWidth(String s) {
  	LineWidth lw = parseLineWidth(s);
  	if (lw == null) return false;
  	return true;
  }
  
  /**
   * Reads the hadVery field directly, so "very thick" gives THICKER and "thick" alone gives THICK;
   * the line-width branch of the main loop clears hadVery afterwards.
   */
  private LineWidth parseLineWidth(String s) {
  	if (s.equalsIgnoreCase("thin"))
  		return LineWidth.THIN;
  	if (s.equalsIgnoreCase("normal"))
  		return LineWidth.NORMAL;
  	if (s.equalsIgnoreCase("thick")) {
  		if (hadVery)
  			return LineWidth.THICKER;
  		else
  			return LineWidth.THICK;
  	}
  	return null;
  }

  /**
   * Returns BAD instead of null for an unknown word; the FORMAT branch then stores that word as a
   * literal format string.
   */
  public static FormatType parseFormatString(String s) {
    if (s.equalsIgnoreCase("plain"))
      return FormatType.PLAIN;
    else if (s.equalsIgnoreCase("scientific"))
      return FormatType.SCIENTIFIC;
    else if (s.equalsIgnoreCase("decimal"))
      return FormatType.DECIMAL;
    else if (s.equalsIgnoreCase("auto"))
      return FormatType.AUTO;
    return FormatType.BAD;
  }
  
  private int parseFontStyle(String sFontStyle) {
    //  returns Font.BOLD, Font.ITALIC or Font.PLAIN
    
    if (sFontStyle.equalsIgnoreCase("bold"))
      return Font.BOLD;
		if (sFontStyle.equalsIgnoreCase("italic"))
			return Font.ITALIC;

    //  If not bold or italic, we'll call it plain.  Always.  No error checking.
    
    return Font.PLAIN;
  }

  /**
   * Carries no message; it only signals that parsing must stop, and the catch at the end of
   * interpretChartScript turns it into a NopChart.
   */
  class ScriptException extends Exception {
  }
  
  /**
   * Returns the next raw token, untrimmed unlike nextToken, and advances the cursor. When no
   * tokens remain it shows a dialog naming origin and throws, so every required argument aborts
   * the whole script when it is missing.
   */
  private String mustGet(String origin) throws ScriptException {
  	
  	if (kCur >= tokens.length) {  //ran out of tokens!
  		MessageDlg2 md = new MessageDlg2(getClient());
  		md.setTitle("Error in PLOT Command");
  		md.setMessage("Missing token after \"" + origin + "\" in PLOT command.");
  		md.setVisible(true);
  		throw new ScriptException();
  	}
  
  	return tokens[kCur++];
  }
  
  /**
   * Returns the next token trimmed and advances; at the end it returns null without moving the
   * cursor.
   */
  private String nextToken() {
  	if (kCur < tokens.length)
  		return tokens[kCur++].trim();
  	else
  		return null;
  }
  
  /**
   * Like nextToken but does not advance; it is used for optional words after datalabels and
   * legend, which are consumed only when they are recognized.
   */
  private String peekToken() {
  	if (kCur < tokens.length)
  		return tokens[kCur].trim();
  	else
  		return null;
  }
  
  public EntranceLogger getEntranceLogger() {
  	return entranceLogger;
  }
  
  /**
   * Returns a NopChart when a ScriptException is caught, an unrecognized word is found or LEGEND
   * AT is bad. It returns null after a bad FRAME or FORMAT, and a LineChart when nothing
   * follows "plot".
   */
  public Chart interpretChartScript(String plotScript) {
		//  This is the entry point.
  	  	
  	//reset the parser state
  	thisColumn = 0;
  	// The parser keeps its state in instance fields, so each call has to clear the flags or
  	// modifiers from an earlier script would leak in; thisColor, thisLineStyle, thisLineWidth and
  	// number are not reset here.
  	thisAlpha = 0xff;  //transparency
  	hadVery = false;
  	hadLight = false;
  	hadDark = false;
  	hadAnd = false;
    hadHorizontal = false;
    hadVertical = false;
  	hadNo =false;
  	hadNot =false;
    hadLineStyle =false;
    hadLineWidth = false;
    hadColor = false;
    chart = null;
    hadAuto = false;
    hadNumber = false;
    hadAll = false;
  	  	
    // Starts empty so the skip loop below runs at least once.
    String prevToken="";
    // Set by any bar column and passed to setIsBarType just before returning.
    boolean barChart = false;
    // True only for the first token after "plot", which may name the chart type.
    boolean expectingChartType = true;
    
    // The rgb and rgba branches below expect the parts of "rgb(10,20,30)" to arrive as separate
    // tokens.
    tokens = com.dralano.entrance.Utilities.splitUp(plotScript);
    kCur = 0;
    
  	//skip the "plot"
    while (!prevToken.equalsIgnoreCase("plot") && kCur < tokens.length)
    	prevToken = tokens[kCur++].trim();
  	
    //now actually do the parsing
    try {
	
	  	// Each branch consumes its keyword plus any arguments through mustGet or nextToken, so the
	  	// next iteration starts at the following keyword.
	  	while (kCur < tokens.length) {
	  		//the first token should be the chart type (scatter, areachart, etc)
	  		
	  		String token = tokens[kCur++].trim();
	  		
	  		if (expectingChartType) {
	  			expectingChartType = false;
	  			// A null result means the token is not a chart name; a LineChart is used and the
	  			// same token is then parsed as an ordinary keyword.
	  			chart = Chart.createChartFromName(token);
	  			if (chart != null) continue;
	  			//use LineChart if the token was not a chart type
	  			chart = new com.dralano.charts.LineChart();
	  			//fall through to parse the token just retrieved
	  		}
	  		
		  	if (token.equalsIgnoreCase("pagename")) {
		  		chart.setPageName(mustGet("pagename"));
		  	} else if (token.equalsIgnoreCase("auto")) {
		  		// auto, all and "only N" only set flags for the next xlabels keyword.
		  		hadAuto = true;
		    } else if (token.equalsIgnoreCase("only")) {
		    	token = mustGet("only");
		    	try {
		    		number = Integer.parseInt(token);
		    	} catch (NumberFormatException e) {
		    		logError("Expected an integer after \"only\".");
		    		throw new ScriptException();
		    	}
		    	hadNumber = true;
		    } else if (token.equalsIgnoreCase("all")) {
		    	hadAll = true;
		    } else if (token.equalsIgnoreCase("xlabels") ||
		    		       token.equalsIgnoreCase("xlabel") ||
		    		       token.equalsIgnoreCase("ylabels") ||
		    		       token.equalsIgnoreCase("ylabel") ||
		    		       token.equalsIgnoreCase("axislabels")) {
		    	// Marks the current column as the label column and passes on any pending count.
		    	// For example, "only 5 xlabels" calls setHowManyXLabels(NUMBER, 5); with no flag
		    	// set, setHowManyXLabels is not called at all.
		    	chart.setColumnType(thisColumn, ColumnType.XLABELS);
		    	bumpColumn();
		    	if (hadAuto)
		    		chart.setHowManyXLabels(HowManyLabels.AUTO, -1);
		    	else if (hadAll)
		    		chart.setHowManyXLabels(HowManyLabels.ALL, -1);
		    	else if (hadNumber)
		    		chart.setHowManyXLabels(HowManyLabels.NUMBER, number); 
		    	hadAuto = false;
		    	hadAll = false;
		    	hadNumber = false;
		    } else if (token.equalsIgnoreCase("skip")) {
		    	chart.setColumnType(thisColumn, ColumnType.SKIP);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("pievalue") ||
		    		       token.equalsIgnoreCase("pievalues")) {
		    	chart.setColumnType(thisColumn, ColumnType.PIEVALUE);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("otherslice")) {
		    	// Takes a label and then a number; "otherslice Misc 12.5" sets the label "Misc"
		    	// and the value 12.5, and a non-numeric value aborts the script.
		    	token = mustGet("otherslice");
		    	chart.setOtherLabel(token);
		    	String token2 = mustGet("otherslice");
		    	try {
		    		chart.setOtherValue(Double.parseDouble(token2));
		    	} catch (NumberFormatException e) {
		    		logError("Bad value for other slice.");
		    		throw new ScriptException();
		    	}
		    } else if (token.equalsIgnoreCase("explode")) {
		    	chart.setColumnType(thisColumn, ColumnType.EXPLODEPERCENT);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("pielabel") ||
		    		       token.equalsIgnoreCase("pielabels")) {
		    	chart.setColumnType(thisColumn, ColumnType.PIELABELS);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("high")) {
		    	chart.setColumnType(thisColumn, ColumnType.HIGH);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("low")) {
		    	chart.setColumnType(thisColumn, ColumnType.LOW);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("open")) {
		    	chart.setColumnType(thisColumn, ColumnType.OPEN);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("close")) {
		    	chart.setColumnType(thisColumn, ColumnType.CLOSE);
		    	bumpColumn();

		    } else if (token.equalsIgnoreCase("line") ||
		    		       token.equalsIgnoreCase("lines")) {
		    	// In "boxes and line", "boxes" makes column 0 a BOX marker column and moves on to
		    	// 1. "and" sets hadAnd, and "line" steps back to column 0, makes it LINEANDMARKER
		    	// and bumps again. The marker type set earlier stays in place.
		    	if (!hadAnd) {
		    		chart.setColumnType(thisColumn,ColumnType.LINE);
		    	} else {
		    		//an AND column becomes a LINEANDMARKER
		    		unbumpColumn();
		    		chart.setColumnType(thisColumn, ColumnType.LINEANDMARKER);
		    		hadAnd = false;
		    	}
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("swath")) {
		    	chart.setColumnType(thisColumn, ColumnType.SWATH);
		    	bumpColumn();
		    } else if (token.equalsIgnoreCase("x") ||
		    		       token.equalsIgnoreCase("lon")) {
		    	// Designates the current column as the X column without giving it a ColumnType,
		    	// then moves on.
		    	chart.setXColumn(thisColumn);
		    	bumpColumn();

		    } else if (token.equalsIgnoreCase("y") ||
		    		       token.equalsIgnoreCase("lat")) {
		    	// Only a ScatterChart accepts a Y column, which becomes a circle-marker column;
		    	// otherwise only a warning is logged and the index does not move, so the next
		    	// keyword describes the same column.
		    	if (chart instanceof ScatterChart) {
		    		chart.setColumnType(thisColumn, ColumnType.MARKER);
		    		chart.setMarkerType(thisColumn, MarkerType.CIRCLE);
		    		bumpColumn();
		    	} else {
		    		logWarning("Y column but not an XY chart?");
		    	}

		    } else if (isMarkerString(token)) {
		    	// Same merging as for lines: "line and circles" ends with column 0 as
		    	// LINEANDMARKER using CIRCLE markers.
		    	if (!hadAnd) {
		    		chart.setColumnType(thisColumn,ColumnType.MARKER);
		    	} else {
		    		//an AND column becomes a LINEANDMARKER
		    		unbumpColumn();
		    		chart.setColumnType(thisColumn,ColumnType.LINEANDMARKER);
		    		hadAnd = false;
		    	}
		    	// isMarkerString has already checked that this parse is not null.
		    	chart.setMarkerType(thisColumn,parseMarkerString(token));
		    	bumpColumn();

	    } else if (token.equalsIgnoreCase("palette")) {
	    	token = mustGet("palette");
	    	// A palette name that cannot be set is logged, but parsing goes on.
	    	if (!chart.setPaletteByName(token)) {
	    		logError("Could not set palette \"" + token + "\"");
	    	}
	
	    } else if (token.equalsIgnoreCase("layername") ||
	    						 token.equalsIgnoreCase("layernames")) {
	    	// layername takes a directory path and also consumes a column; plain "layer" consumes
	    	// a column without a path.
	    	chart.setLayersDirectoryPath(mustGet("layername"));
	    	chart.setColumnType(thisColumn, ColumnType.LAYERNAME);
	    	bumpColumn();

		  } else if (token.equalsIgnoreCase("layer")) {
		  	chart.setColumnType(thisColumn,ColumnType.LAYERNAME);
		  	bumpColumn();
		  } else if (token.equalsIgnoreCase("translucence")) {
		  	token = mustGet("translucence");
		  	try {
		  		chart.setTranslucence(Integer.parseInt(token));
		  	} catch (NumberFormatException e) {
		  		logError("Expected an integer after \"translucence\".");
		  		throw new ScriptException();
		  	}
		  } else if (token.equalsIgnoreCase("color")) {
		  	// The word after "color" is consumed whatever it is; a word other than "override" is
		  	// logged, and the column still becomes COLOROVERRIDE.
		  	token = mustGet("color");
		  	if (!token.equalsIgnoreCase("override"))
		  		logError("Expected to find \"override\" after \"color\".");
		  	chart.setColumnType(thisColumn, ColumnType.COLOROVERRIDE);
		  	bumpColumn();
		  } else if (token.equalsIgnoreCase("size")) {
		  	token = mustGet("size");
		  	if (!token.equalsIgnoreCase("override"))
		  		logError("Expected to find \"override\" after \"size\".");
		  	chart.setColumnType(thisColumn, ColumnType.SIZEOVERRIDE);
		  	bumpColumn();
	
		  } else if (isMarkerSize(token))  {
		  
			  // Applies to the column that has not been bumped yet, so the size goes before its
			  // column keyword, as in "very big circles", which gives VERYBIG. Clearing hadVery
			  // keeps a later color from turning "very".
			  chart.setMarkerSize(thisColumn, parseMarkerSize(token,hadVery));
			  hadVery = false;
	
		  
		  } else if (token.equalsIgnoreCase("filled")) {

		  	// Like the marker size, the fill mode applies to the not-yet-bumped column, so it
		  	// precedes the column keyword.
		  	chart.setMarkerFilled(thisColumn, Chart.MarkerFill.FILLED);
		  
	    } else if (token.equalsIgnoreCase("unfilled")) {
	    	chart.setMarkerFilled(thisColumn, Chart.MarkerFill.UNFILLED); 
	    
	    } else if (token.equalsIgnoreCase("masked")) {
	    	chart.setMarkerFilled(thisColumn, Chart.MarkerFill.MASKED);
	
	    } else if (token.equalsIgnoreCase("area")) {
	    	chart.setColumnType(thisColumn,ColumnType.AREA);
	    	bumpColumn();
	    	
	    } else if (token.equalsIgnoreCase("legenditem")) {
	    	token = mustGet("legenditem");
	    	// Uses the last color named, which may be one already applied to an earlier column.
	    	chart.addLegendItem(token, thisColor);
	    
	    } else if (token.equalsIgnoreCase("bar") ||
	    		       token.equalsIgnoreCase("bars")) {
	    	chart.setColumnType(thisColumn, ColumnType.BAR);
	    	bumpColumn();
	    	barChart = true;
		
	    } else if (token.equalsIgnoreCase("datalabel") ||
	    		       token.equalsIgnoreCase("datalabels")) {
	    	// The alignment word is optional and is consumed only when recognized; any other
	    	// following word is left for the next iteration, and the column then keeps its default
	    	// alignment.
	    	String thisToken = peekToken();
	    	if (thisToken != null) {
	    		if (thisToken.equalsIgnoreCase("above")) {
	    			chart.setLabelAlignment(thisColumn, LabelAlignment.ABOVE);
	    			token = nextToken();
	    		} else if (thisToken.equalsIgnoreCase("below")) {
	    			chart.setLabelAlignment(thisColumn, LabelAlignment.BELOW);
	    			token = nextToken();
	    		} else if (thisToken.equalsIgnoreCase("right")) {
	    			chart.setLabelAlignment(thisColumn, LabelAlignment.RIGHT);
	    			token = nextToken();
	    		} else if (thisToken.equalsIgnoreCase("left")) {
	    			chart.setLabelAlignment(thisColumn, LabelAlignment.LEFT);
	    			token = nextToken();
	    		} else if (thisToken.equalsIgnoreCase("centered")) {
	    			chart.setLabelAlignment(thisColumn, LabelAlignment.CENTERED);
	    			token = nextToken();
	    		}
	    	}
	    	chart.setColumnType(thisColumn, ColumnType.DATALABELS);
	    	bumpColumn();
	    	
	    } else if (token.equalsIgnoreCase("whenline") ||
	    		       token.equalsIgnoreCase("whenlines")) {
	    	chart.setColumnType(thisColumn, ColumnType.VERTLINE);
	    	bumpColumn();
	    	
	    } else if (token.equalsIgnoreCase("barwidth")) {
	    	token = mustGet("barwidth");
	    	try {
	    		// Any parse failure in barwidth, baroverlap or barseparation aborts the script.
	    		chart.setBarWidth(Double.parseDouble(token));
	    	} catch (Exception e) {
	    		logError("Bad value for bar width.");
	    		throw new ScriptException();
	    	}
	    	
	    } else if (token.equalsIgnoreCase("baroverlap")) {
	    	token = mustGet("baroverlap");
	    	try {
	    		int n = Integer.parseInt(token);
	    		chart.setBarOverlap(n);
	    	} catch (Exception e) {
	    		logError("Bad value for bar overlap.");
	    		throw new ScriptException();
	    	}
	
	    } else if (token.equalsIgnoreCase("barseparation")) {
	    	token = mustGet("barseparation");
	    	try {
	    		int n = Integer.parseInt(token);
	    		chart.setBarSeparation(n);
	    	} catch (Exception e) {
	    		logError("Bad value for bar separation.");
	    		throw new ScriptException();
	    	}
	
	    } else if (token.equalsIgnoreCase("outline") ||
	    		       token.equalsIgnoreCase("outlines")) {
	    	// "no outlines" turns outlines off; "outlines" alone turns them on.
	    	chart.setDrawOutlines(!hadNo);
	    	hadNo = false;
	    	
	    } else if (Colors.isColorString(token)) {
	    	if (token.toLowerCase().startsWith("rgb(")){
	    		//   rgb(a,b,c) arrives as the tokens
	    		//   "rgb(a"
	    		//   "b"
	    		//   "c)"

	    		String s1 = token.substring(4);
	    		String s2 = mustGet("rgb");
	    		String s3 = mustGet("rgb");
	    		if (debug)
	    			logDebug("rgb = " + s1 + "," + s2 + "," + s3);
	    		try {
	    			thisColor
	    			= new Color(Integer.parseInt(s1),
	    					        Integer.parseInt(s2),
	    					        Integer.parseInt(s3.substring(0,s3.length()-1))); 
	    		} catch (Exception e) {
	    			logError("Expected rgb(a,b,c) without spaces.");
	    		}
	    		
	    	} else if (token.toLowerCase().startsWith("rgba(")){
	    		//   rgba(a,b,c,d) arrives as the tokens
          //   "rgba(a"
          //   "b"
          //   "c"
          //   "d)"

	    		String s1 = token.substring(5);
	    		String s2 = mustGet("rgba");
	    		String s3 = mustGet("rgba");
	    		String s4 = mustGet("rgba");
	    		if (debug)
	    			logDebug("rgb = " + s1 + "," + s2 + "," + s3 + "," + s4);
	    		try {
	    			thisColor
	    			= new Color(Integer.parseInt(s1),
	    					        Integer.parseInt(s2),
	    					        Integer.parseInt(s3),
	    					        Integer.parseInt(s4.substring(0,s4.length()-1))); 
	    		} catch (Exception e) {
	    			logError("Expected rgba(a,b,c,d) without spaces.");
	    		}
	    		
	    	}  else {
	    		// Named colors take the very, light and dark modifiers, and a pending transparency
	    		// is applied by rebuilding the color with thisAlpha; "transparent red" yields red
	    		// at alpha 0x80.
	    		thisColor = Colors.parseColorString(token,hadVery,hadLight,hadDark);
	    		if (thisAlpha != 0xff) {
	    			thisColor
	    			= new Color(thisColor.getRed(),
	    					        thisColor.getGreen(),
	    					        thisColor.getBlue(),
	    					        thisAlpha);
	    		}
	    		
	    	}
    	
	    	thisAlpha = 0xff;  //not transparent
	    	hadVery = hadLight = hadDark = false;
	    	// The color stays pending until bumpColumn or gridlines consumes it.
	    	hadColor = true;  //applies to the next column
	    	
	    } else if (token.equalsIgnoreCase("zerobased")) {
	    	// Reads hadNot, not hadNo: "not zerobased" gives false.
	    	chart.setZeroBased(!hadNot);
	    	hadNot = false;
	    	
	    } else if (token.equalsIgnoreCase("replot")) {
	    	token = mustGet("replot");
	    	try {
	    		// A bad replot time is logged, but parsing goes on.
	    		chart.setReplotTime(Integer.parseInt(token));
	    	} catch (Exception e) {
	    		logError("Expected REPLOT (time in milliseconds)");
	    	}
	    	
	    } else if (token.equalsIgnoreCase("page")) {
	    	// Accepts overlay, a named fraction, or four integers. half, third, fourth and eighth
	    	// also set fit-to-page, twothirds and threefourths do not, and the four-integer form
	    	// turns fit-to-page off.
	    	token = mustGet("page");
	    	if (token.equalsIgnoreCase("overlay")) {
	    		chart.setOverlay(true);
	    	} else if (token.equalsIgnoreCase("half")) {
	    		chart.setPageFraction(PageFraction.HALF);
	    		chart.setPageToFit(true);
	    	} else if (token.equalsIgnoreCase("third")) {
	    		chart.setPageFraction(PageFraction.THIRD);
	    		chart.setPageToFit(true);
	    	} else if (token.equalsIgnoreCase("fourth")) {
	    		chart.setPageFraction(PageFraction.FOURTH);
	    		chart.setPageToFit(true);
	    	} else if (token.equalsIgnoreCase("eighth")) {
	    		chart.setPageFraction(PageFraction.EIGHTH);
	    		chart.setPageToFit(true);
	    	} else if (token.equalsIgnoreCase("twothirds")) {
	    		chart.setPageFraction(PageFraction.TWOTHIRDS);
	    	} else if (token.equalsIgnoreCase("threefourths")) {
	    		chart.setPageFraction(PageFraction.THREEFOURTHS);
	    	} else {
	    		try {
	    			int x[] = new int[4];
	    			// Integer.valueOf throws NumberFormatException for a non-integer, which turns
	    			// into a ScriptException.
	    			x[0] = Integer.valueOf(token).intValue();
	    			for (int k=1; k<4; k++) {
	    				token = mustGet("page");
	    				x[k] = Integer.valueOf(token).intValue();
	    			}
	    			chart.setPage(x[0],x[1],x[2],x[3]);
	    			chart.setPageToFit(false);
	    		} catch (NumberFormatException
	    				e) {
	    			logError("Expected four integers after \"page\".");
	    			throw new ScriptException();
	    		}
	    	}
	    		    
	    } else if (token.equalsIgnoreCase("frame")) {
	    	// Accepts "frame to fit" or four integers; bad integers return straight out, skipping
	    	// the LineChart fallback and setIsBarType at the end.
	    	token = mustGet("frame");
	    	if (token.equalsIgnoreCase("to")) {
	    		token = mustGet(token);
	    		if (token.equalsIgnoreCase("fit")) {
	    			chart.setFrameToFit(true);
	    		} else {
	    			logError("ChartPanel.setupForPlotting():  expected \"fit\", but found \"" + token + "\"");
	    		}
	    	} else {
	    		try {
	    			int x[] = new int[4];
	    			x[0] = Integer.valueOf(token).intValue();
	    			for (int k=1; k<4; k++) {
	    				token = mustGet("frame");
	    				x[k] = Integer.valueOf(token).intValue();
	    			}
	    			chart.setUserFrame(x[0],x[1],x[2],x[3]);
	    			chart.setFrameToFit(false);
	    		} catch (NumberFormatException e) {
	    			logError("Expected four integers after \"frame\".");
	    			return null;
	    		}
	    	}
	    
	    } else if (token.equalsIgnoreCase("font")) {
	    	// Takes three arguments in order, family, style and size, as in "font Serif bold 12";
	    	// any unrecognized style word counts as plain.
	    	chart.setFontFamily(mustGet("font"));  //no error checking
	    	chart.setFontStyle(parseFontStyle(mustGet("font")));
	    	int size;
	    	try {
	    		size = Integer.parseInt(mustGet("font"));
	    	} catch (Exception e) {
	    		logError("Font size must be an integer.");
	    		throw new ScriptException();
	    	}
	    	chart.setFontSize(size);
	    	
		  } else if (token.equalsIgnoreCase("format")) {
		  	// The axis word is x, y or datalabels, and any other word ends parsing. A recognized
		  	// format word sets the type, and the word itself is kept as the format string. For
		  	// example, "format y decimal #,##0.00" needs one more pattern token, checked with
		  	// DecimalFormat.applyPattern.
		  	token = mustGet("format");
		  	String sFormat;
		  	Axis axis;
		  	if (token.equalsIgnoreCase("x")) {
		  		axis = chart.getXAxis();
		  		if (axis == null) {
		  			logError("\"format x\", but no x axis?.");
		  			return null;
		  		}
		  		sFormat = mustGet("format x");
		  	} else if (token.equalsIgnoreCase("y")) {
		  		axis = chart.getYAxis();
		  		if (axis == null) {
		  			logError("\"format y\", but no y axis?.");
		  			return null;
		  		}
		  		sFormat = mustGet("format y");
		  	} else if (token.equalsIgnoreCase("datalabels")) {
		  		axis = null;
		  		sFormat = mustGet("format datalabels");
		  	} else {
		  		axis = chart.getYAxis();
		  		logError("\"format\", but no x, y or datalabels specified?.");
		  		return null;
		  	}
		  	
		  	FormatType formatType = parseFormatString(sFormat);
		  	if (formatType == FormatType.BAD) {
		  		if (axis != null) axis.setFormatString(sFormat);
		  		else chart.setDataLabelsFormatString(sFormat);
		  		// A word that is not a format type is stored as a raw format string, and the
		  		// format type is left unchanged.
		  		continue;
		  	}
		  	
   		if (formatType == FormatType.DECIMAL) {
   			sFormat = mustGet("decimal");
   			//validate the format
   			DecimalFormat df = new DecimalFormat();
   			try {
   				df.applyPattern(sFormat);
   			} catch (Exception e) {
   				logError("Bad pattern after FORMAT DECIMAL.");
   				return null;
   			}
   			
		  	}
		  	
		  	if (axis != null) {
			  	axis.setFormatType(formatType);
			  	axis.setFormatString(sFormat);
		  	} else {
		  		chart.setDataLabelsFormatString(sFormat);
		  		chart.setDataLabelsFormatType(formatType);		  		
		  	}
		  		
		  } else if (token.equalsIgnoreCase("labelangle")) {
		  	// The argument is consumed before the axis check, so on a chart without an x axis it
		  	// is skipped and parsing continues; only 0, 45 and 90 are accepted.
		  	token = mustGet("labelangle");
		  	if (chart.getXAxis() == null) {
		  		logError("'labelangle' cannot be used.  Chart has no x axis.");
		  		continue;
		  	}
		  	if (token.equalsIgnoreCase("0"))
		  		chart.getXAxis().setLabelAngle(LabelAngle.HORIZONTAL);
		  	else if (token.equalsIgnoreCase("45"))
		  		chart.getXAxis().setLabelAngle(LabelAngle.ROT45);
		  	else if (token.equalsIgnoreCase("90"))
		  		chart.getXAxis().setLabelAngle(LabelAngle.ROT90);
		  	else {
		  		logError("Bad value after \"labelangle\".");
		  		throw new ScriptException();
		  	}
		  	
		  } else if (token.equalsIgnoreCase("scale")) {
		  	// Expects scale [x|y] min max increment. Without an axis word the first token is the
		  	// minimum and the y axis is used, so "scale 0 100 10" sets y to 0 through 100 in steps
		  	// of 10.
		  	token = mustGet("scale");
		  	boolean doXAxis = false;
		  	String[] x = new String[3];
		  	int k = 0;
		  	if (token.equalsIgnoreCase("x")) {
		  		doXAxis = true;
		  	} else if (token.equalsIgnoreCase("y")) {
		  		doXAxis = false;
		  	} else {
		  		k = 1;
		  		x[0] = token;
		  	}
		  	while (k < 3) {
		  		x[k++] = mustGet("scale");
		  	}
		  	// The x axis takes its values through string setters, and when incrementRequiresUnits
		  	// is true it needs one more units token after the increment.
		  	if (doXAxis) {
		  		if (chart.hasAnXValueAxis()) {
		  			ValueAxis axis = chart.getXValueAxis();
		  			if (!axis.setMinFromString(x[0])) {
		  				logError("Bad min value after \"scale\".");
		  				throw new ScriptException();
		  			}
		  			if (!axis.setMaxFromString(x[1])) {
		  				logError("Bad max value after \"scale\".");
		  				throw new ScriptException();
		  			}
		  			if (axis.incrementRequiresUnits()) {
		  				// This check is needed because nextToken returns null instead of throwing
		  				// at the end.
		  				if (kCur >= tokens.length) {
		  					logError("Units missing after \"scale\".");
		  					throw new ScriptException();
		  				}
		  				token = nextToken();
		  				if (!axis.setIncrementUsingUnits(x[2], token)) {
		  					logError("Unable to set increment to \"" + x[2] + " " + token + "\"");
		  					throw new ScriptException();
		  				}
		  			} else {
		  			  if (!axis.setIncrementFromString(x[2])) {
		  				  logError("Bad value after \"scale\".");
		  				  throw new ScriptException();
		  			  }
		  			}
		  			// Autoscaling is turned off only after min, max and increment have all been
		  			// accepted.
		  			axis.setAutoScale(false);
		  		} else {
		  			logError("GraphPanel.setupForPlotting():  No x axis?");
		  		}
		  	} else {
		  		if (chart.hasAYValueAxis()) {
		  			ValueAxis axis = chart.getYValueAxis();
		  			try {
		  				// On the y axis a bad number is only logged, but min or max may already
		  				// have been set before the failure.
		  				axis.setMin(Double.valueOf(x[0]));
		  				axis.setMax(Double.valueOf(x[1]));
		  				axis.setIncrement(Double.valueOf(x[2]));
		  				axis.setAutoScale(false);
		  			} catch (Exception e) {
		  				logError("Expected three numbers after \"scale\".");
		  			}
		  		} else {
		  			logError("GraphPanel.setupForPlotting():  No y axis?");
		  		}
		  	}
		  
		  } else if (token.equalsIgnoreCase("foreground")) {
		  	// parseColorTokens reads its own very, light and dark words after the keyword, as in
		  	// "foreground light blue"; a "transparent" placed before the keyword still applies
		  	// through thisAlpha.
		  	Color color = parseColorTokens("foreground");
		  	if (thisAlpha != 0xff) {
		  		color
		  		= new Color(color.getRed(),
		  				        color.getGreen(),
		  				        color.getBlue(),
		  				        thisAlpha);
		  	}
		  	chart.setForegroundColor(color);
		  	thisAlpha = 0xff;
		  	hadVery = hadLight = hadDark = false;

		  } else if (token.equalsIgnoreCase("background")) {
		  	Color color = parseColorTokens("background");
		  	if (thisAlpha != 0xff) {
		  		color
		  		= new Color(color.getRed(),
		  				        color.getGreen(),
		  				        color.getBlue(),
		  				        thisAlpha);
		  	}
		  	chart.setBackgroundColor(color);
		  	thisAlpha = 0xff;
		  	hadVery = hadLight = hadDark = false;
		  	
      } else if (token.equalsIgnoreCase("legend")) {
  			// "no legend" removes the legend. Otherwise an optional position word is peeked at and
  			// consumed only when recognized, with RIGHT as the default. "legend at 10 20" sets AT
  			// with x 10 and y 20, and bad numbers return a NopChart at once.
  			if (hadNo) {
  				chart.setLegendStyle(LegendStyle.NONE);
  				hadNo = false;
  			} else {
  				token = peekToken();
  				if (token != null) {
  					if (token.equalsIgnoreCase("right")) {
  						token = nextToken();
  				  	chart.setLegendStyle(LegendStyle.RIGHT);
  					} else if (token.equalsIgnoreCase("bottom")) {
  						token = nextToken();
  				  	chart.setLegendStyle(LegendStyle.BOTTOM);
  					} else if (token.equalsIgnoreCase("inside")) {
  						token = nextToken();
  				  	chart.setLegendStyle(LegendStyle.INSIDE);
  					} else if (token.equalsIgnoreCase("at")) {
  						token = nextToken();
  						String xCoord = mustGet("LEGEND AT");
  						String yCoord = mustGet("LEGEND AT");
  						try {
  							chart.setLegendX(Integer.parseInt(xCoord));
  							chart.setLegendY(Integer.parseInt(yCoord));
  						} catch (Exception e) {
  							logError("\"LEGEND\" must be followed by two values.");
  							return new NopChart();
  						}
  				  	chart.setLegendStyle(LegendStyle.AT);
  					} else {
    				  chart.setLegendStyle(LegendStyle.RIGHT);							
  					}

  				} else {
  				  chart.setLegendStyle(LegendStyle.RIGHT);  					
  				}
  			}
  			
      } else if (token.equalsIgnoreCase("title")) {
      	// "title x" and "title y" set axis titles, and left, right and center take a following
      	// text. Any other word is itself the centered title, so "title Sales" adds "Sales"
      	// centered.
      	token = mustGet("title");
      	Axis axis = null;
      	if (token.equalsIgnoreCase("x")) {
      		axis = chart.getXAxis();
      		if (axis != null) axis.setTitle(mustGet("title x"));
      		else logError("'title x' cannot be used.  Chart has no x axis.");
      	} else if (token.equalsIgnoreCase("y")) {
      		axis = chart.getYAxis();
      		if (axis != null) axis.setTitle(mustGet("title y"));
      		else logError("'title y' cannot be used.  Chart has no y axis.");
      	} else if (token.equalsIgnoreCase("left")) {
      		chart.addTitle(mustGet("title left"),Align.LEFT);
      	} else if (token.equalsIgnoreCase("right")) {
      		chart.addTitle(mustGet("title right"),Align.RIGHT);
      	} else if (token.equalsIgnoreCase("center")) {
      		chart.addTitle(mustGet("title center"),Align.CENTER);
      	} else {
      		// default is \center
      		chart.addTitle(token,Align.CENTER);
      	}

      } else if (token.equalsIgnoreCase("note")) {
      	// Works the same way as title without the axis forms: an alignment word takes the next
      	// token, and any other word is a centered note.
      	token = mustGet("note");
      	if (token.equalsIgnoreCase("left")) {
      		chart.addNote(mustGet("note left"),Align.LEFT);
      	} else if (token.equalsIgnoreCase("right")) {
      		chart.addNote(mustGet("note right"),Align.RIGHT);
      	} else if (token.equalsIgnoreCase("center")) {
      		chart.addNote(mustGet("note center"),Align.CENTER);
      	} else {
      		// default is \center
      		chart.addNote(token,Align.CENTER);
      	}

      } else if (token.equalsIgnoreCase("comment")) {
      	// Same alignment handling as note, for comments.
      	token = mustGet("comment");
      	if (token.equalsIgnoreCase("left")) {
      		chart.addComment(mustGet("comment left"),Align.LEFT);
      	} else if (token.equalsIgnoreCase("right")) {
      		chart.addComment(mustGet("comment right"),Align.RIGHT);
      	} else if (token.equalsIgnoreCase("center")) {
      		chart.addComment(mustGet("comment center"),Align.CENTER);
      	} else {
      		// default is \center
      		chart.addComment(token,Align.CENTER);
      	}

      } else if (token.equalsIgnoreCase("ticks")) {
      	// "no ticks x" turns off both ticks and label ticks on the x axis; hadNo is cleared even
      	// when the axis word is unrecognized or the axis is missing.
      	token = mustGet("ticks");
      	Axis axis = null;
      	if (token.equalsIgnoreCase("x")) {
      		axis = chart.getXAxis();
      		if (axis != null) {
      			axis.setDrawTicks(!hadNo);
      			axis.setDrawLabelTicks(!hadNo);
      		}
      	} else if (token.equalsIgnoreCase("y")) {
      		axis = chart.getYAxis();
      		if (axis != null) {
      			axis.setDrawTicks(!hadNo);
      			axis.setDrawLabelTicks(!hadNo);
      		}
      	} else {
      		logError("Unrecognized token \"" + token + "\".  Expected \"x\" or \"y\"");
      	}
      	hadNo = false;


      } else if (token.equalsIgnoreCase("collar")) {
      	chart.setCollared(true);
      	
      } else if (token.equalsIgnoreCase("throughnulls")) {
      	chart.setThroughNulls(true);
      	
      } else if (isLineStyle(token)) {
      	// The style stays pending until the next bumpColumn or gridlines.
      	thisLineStyle = parseLineStyle(token);
      	hadLineStyle = true;
      	
      } else if (isLineWidth(token)) {
      	// parseLineWidth has already read hadVery, so it is cleared here.
      	thisLineWidth = parseLineWidth(token);
      	hadLineWidth = true;
      	hadVery = false;
      	
      } else if (token.equalsIgnoreCase("gridlines")) {
      	// Gridlines consume a pending line style and color but not a line width. "dotted gray
      	// horizontal gridlines" sets DOTTED, gray and horizontal only, and naming neither
      	// direction draws both. hadAnd is cleared because "horizontal and vertical" uses "and"
      	// only as a joining word.
      	if (hadLineStyle) {
      		chart.setGridlineStyle(thisLineStyle);
      		hadLineStyle = false;
      	}
      	if (hadColor) {
      		chart.setGridlineColor(thisColor);
      		hadColor = false;
      	}
      	if (hadHorizontal) chart.setHorizontalGridlines(true);
      	if (hadVertical) chart.setVerticalGridlines(true);
      	if (!hadHorizontal && !hadVertical) {
      		//default is to draw both
      		chart.setHorizontalGridlines(true);
      		chart.setVerticalGridlines(true);
      	}
      	hadHorizontal = hadVertical = false;
      	hadAnd = false;
      	
      } else if (token.equalsIgnoreCase("transparent")) {
      	// Only sets the alpha that the next named color, foreground or background will use.
      	if (hadVery) {
      		thisAlpha = 0x40;
      	} else {
      		thisAlpha = 0x80;
      	}
      	hadVery = false;  //this was already retrieved
      	
      } else if (token.equalsIgnoreCase("sides")) {
      	if (hadNo) {
      		chart.setDrawSides(false);
      		hadNo = false;
      	} else {
      	  chart.setDrawSides(true);
      	}
      	
      } else if (token.equalsIgnoreCase("bitmap")) {
      	// "no bitmap" turns the bitmap off; otherwise the next token is the file name.
      	if (hadNo) {
      		chart.setDrawBitmap(false);
      		hadNo = false;
      	} else {
      	  chart.setBitmapFileName(mustGet("bitmap"));
      	}
      	
      } else if (token.equalsIgnoreCase("pagebitmap")) {
      	if (hadNo) {
      		chart.setPageBitmapFileName("");
      		hadNo = false;
      	} else {
      	  chart.setPageBitmapFileName(mustGet("pagebitmap"));
      	}
      	
      } else if (token.equalsIgnoreCase("layers")) {
	    	chart.setLayersDirectoryPath(mustGet("layers"));
      	
      } else if (token.equalsIgnoreCase("xaxis")) {
      	// "no xaxis" hides the axis; without "no" this only turns sides drawing on. The yaxis
      	// branch works the same way.
      	if (hadNo) {
      		chart.getXAxis().setVisible(false);
      		hadNo = false;
      	} else {
      	  chart.setDrawSides(true);
      	}
      	
      } else if (token.equalsIgnoreCase("yaxis")) {
      	if (hadNo) {
      		chart.getYAxis().setVisible(false);
      		hadNo = false;
      	} else {
      	  chart.setDrawSides(true);
      	}
      } else if (token.equalsIgnoreCase("data")) {
      	//  Concatenate the tokens up to and including the one ending in }
      	StringBuffer stringBuffer = new StringBuffer();
      	// The joined text starts with the keyword itself. Tokens "data", "{1", "2" and "3}" give
      	// "data,{1,2,3}". Without a token ending in "}", mustGet runs out and the script aborts.
      	while (!token.endsWith("}")) {
      		if (token == null) {
      			stringBuffer.append("null");
      		} else {
      		  stringBuffer.append(token);
      		  stringBuffer.append(",");
      		}
      		token = mustGet("DATA");
      	}
      	// add the closing token as well
      	stringBuffer.append(token);
      	chart.setData(new ObjectData(stringBuffer.toString()));
      	
      	
      } else if (token.equalsIgnoreCase("very")) {
      	// very, light, dark, horizontal, vertical, and, no and not only set flags for a later
      	// keyword.
      	hadVery = true;
      	
      } else if (token.equalsIgnoreCase("light")) {
      	hadLight = true;
      	
      } else if (token.equalsIgnoreCase("dark")) {
      	hadDark = true;
      	
      } else if (token.equalsIgnoreCase("horizontal")) {
      	hadHorizontal = true;
      	
      } else if (token.equalsIgnoreCase("vertical")) {
        hadVertical = true;
        
      } else if (token.equalsIgnoreCase("and")) {
      	hadAnd = true;
      	
      } else if (token.equalsIgnoreCase("no")) {
      	hadNo = true;
      	
      } else if (token.equalsIgnoreCase("not")) {
      	hadNot = true;
      	
      } else if (!token.equalsIgnoreCase("with") &&
      		         !token.equalsIgnoreCase("the")) {
        // "with", "the" and empty tokens are skipped; any other unknown word stops parsing and
        // returns a new NopChart.
        if (token.length() > 0) {
      		logError("Unrecognized token \"" + token + "\" in PLOT command.");
      		return new NopChart();
        } else if (debug) {
        	logWarning("setupForPlotting():  empty string token?");
        }
      }

  	}

    } catch (ScriptException se) {
    	// ScriptException carries no message, so only its class description is logged; the
    	// specific error was already reported before the throw.
    	logError(se.toString());
    	chart = new NopChart();
    }

    // chart is null only when no token follows "plot", or no "plot" is found, so the caller always
    // gets a chart.
    if (chart == null) chart = new LineChart();  //we need SOMETHING    
    // This is reached for the NopChart made in the catch as well, but not for the early returns
    // inside the loop.
    chart.setIsBarType(barChart);
    return chart;

  }

  /**
   * Reads an optional "very", then an optional "light" or "dark", then the color word, all through
   * mustGet, so a missing token aborts the script. "very dark blue" calls parseColorString("blue",
   * true, false, true), and an unknown color gives GRAY.
   */
  private Color parseColorTokens(String token) throws ScriptException {

  	//    color   := ColorString | very ColorString | light ColorString
  	//         | dark ColorString

  	hadVery = hadLight = hadDark = false;
    String sColor = mustGet(token);
    if (sColor.equalsIgnoreCase("very")) {
      hadVery = true;
      sColor = mustGet(token);
    }
    if (sColor.equalsIgnoreCase("light")) {
      hadLight = true;
      sColor = mustGet(token);
    } else if (sColor.equalsIgnoreCase("dark")) {
    	hadDark = true;
      sColor = mustGet(token);
    }
          
    Color color = Colors.parseColorString(sColor, hadVery, hadLight, hadDark);

    if (color != null) return color;
    else return Color.GRAY;
  }

  public void setIsIDE(boolean flag) {
  	isIDE = flag;
  }
  
  private void setClient(JavaClient client) {
  	this.client = client;
  }
  
  private JavaClient getClient() {
  	return client;
  }
  
  
  /**
   * Static, so it changes logging for every PlotScript and for Chart at once.
   */
  public static void setEntranceLogger(EntranceLogger entranceLogger) {
  	PlotScript.entranceLogger = entranceLogger;
  	Chart.setEntranceLogger(entranceLogger);
  }
  
  /**
   * Reports the error but never throws; branches that must stop parsing throw ScriptException or
   * return themselves. The dialog appears only when isIDE is true, and the log line is prefixed
   * with "[PlotScript]".
   */
  private void logError(String s) {
  	if (isIDE) {
      Utilities.showMessage("PLOT Script Error",s,client);	
  	}
  	if (getEntranceLogger() != null) {
  		getEntranceLogger().logError("[PlotScript]" + s);
  	}
  }
  
  /**
   * Debug and warning messages go only to the logger, never to a dialog.
   */
  private void logDebug(String s) {
  	if (getEntranceLogger() != null) {
  		getEntranceLogger().logDebug("[PlotScript]" + s);
  	}
  }
  
  private void logWarning(String s) {
  	if (getEntranceLogger() != null) {
  		getEntranceLogger().logWarn("[PlotScript]" + s);
  	}
  }
  
}
