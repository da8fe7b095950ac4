/*
 * Turns a PLOT script into a configured Chart. interpretChartScript skips tokens up to PLOT, lets
 * the next token choose the chart class, and then reads the remaining tokens one at a time.
 * Modifier words such as colors, NO, NOT, VERY, AND, line styles and widths only set pending
 * fields. A later keyword reads these fields, and bumpColumn applies the per-series ones to the
 * current column before moving to the next. Column keywords assign types to columns 0, 1, 2… in
 * script order. Helper parsers read their own arguments from the shared token cursor. Any
 * ScriptException they throw ends the run and turns the result into a NopChart.
 */
package com.dralano.charts;

import com.dralano.api.data.ObjectData;
import com.dralano.charts.Chart.AxisAssignment;
import com.dralano.charts.Chart.ColumnType;
import com.dralano.charts.Chart.FormatType;
import com.dralano.charts.Chart.HowManyLabels;
import com.dralano.charts.Chart.LabelAlignment;
import com.dralano.charts.Chart.LabelAngle;
import com.dralano.charts.Chart.LegendStyle;
import com.dralano.charts.Chart.LineStyle;
import com.dralano.charts.Chart.LineWidth;
import com.dralano.charts.Chart.MarkerFill;
import com.dralano.charts.Chart.MarkerSize;
import com.dralano.charts.Chart.MarkerType;
import com.dralano.charts.Chart.PageFraction;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.entrance.EntranceScript;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

import net.sf.cotta.TFileFactory;

/**
 * <code>PlotScript</code> parses the PLOT script language and sets up a
 * Chart to be rendered and displayed.
 */
public class PlotScript extends EntranceScript
    {

    /** Marker string for auto-created PLOT script. */
    public static final String autoString = "-- <PLOT script automatically generated>\n";

    /** Marker string for additional PLOT commands. */
    public static final String additional = "-- <additional PLOT instructions>\n";

    /** The Chart object created by the script. */
    private Chart chart = null;

    /** The current chart column. */
    private int thisColumn = 0;

    // Booleans -- set when keyword found.
    // Generally reset when the keyword is used - but not always:
    /** Was a color found in the script? */
    private boolean hadColor = false;
    /** Was "AND" found in the script? */
    private boolean hadAnd = false;
    /** Was "HORIZONTAL" found in the script? */
    private boolean hadHorizontal = false;
    /** Was "VERTICAL" found in the script? */
    private boolean hadVertical = false;
    /** Was "NO" found in the script? */
    private boolean hadNo = false;
    /** Was "NOT" found in the script? */
    private boolean hadNot = false;
    /** Was a line style found in the script? */
    private boolean hadLineStyle = false;
    /** Was a line width found in the script? */
    private boolean hadLineWidth = false;
    /** Was "AUTO" found in the script? */
    private boolean hadAuto = false;
    /** Was "ALL" found in the script? */
    private boolean hadAll = false;
    /** Was "ONLY" followed by a number found in the script? */
    private boolean hadNumber = false;
    
    /** The number given after "ONLY". */
    private int number = -1;
    /** The current color - if a color was found. */
    private Color thisColor = Color.BLACK;
    /** The current line style - if a line style was found. */
    private Chart.LineStyle thisLineStyle = Chart.LineStyle.SOLID;
    /** The current line width - if a line width was found. */
    private Chart.LineWidth thisLineWidth = Chart.LineWidth.THIN;

    /** 
     * Default path used to resolve file paths (bitmap, layers) 
     * that are not fully resolved.
     */
    private String defaultPath = "";

    /** No-arg constructor. */
    public PlotScript() { super(); }

    /** 
     * Kept for compatibility; the argument is ignored.
     * @param ignored not used
     */
    @Deprecated
    public PlotScript(boolean ignored) 
        { }


    /** 
     * Move to the next column.
     * @throws ScriptException if there are too many series (columns)
     */
    private void bumpColumn() throws ScriptException
        {
        // Pending style, width and color were set by modifiers that came before the column
        // keyword, so they belong to the column being closed. For example, in "RED DASHED LINE"
        // the line column gets DASHED and RED here, just before the index moves on.
        if(hadLineStyle)
            chart.setLineStyle(thisColumn, thisLineStyle);
        if(hadLineWidth)
            chart.setLineWidth(thisColumn, thisLineWidth);
        if(hadColor)
            chart.setColumnColor(thisColumn, thisColor);
        thisColumn++;
        // The check runs after the increment, so the script may define at most mostSeries columns.
        // If mostSeries were 3, three definitions would leave thisColumn at 3 and pass; a fourth
        // would push it to 4 and throw.
        if(thisColumn > chart.mostSeries)
            {
            getLogging().error("Two many chart series for this version and type of Chart (48 is the limit)");
            throw new ScriptException();
            }
        // Per-column modifiers are cleared so they do not leak into the next series. thisColor and
        // thisLineStyle keep their values; only the had-flags that gate their use are cleared.
        hadColor = false;
        hadVery = false;
        hadLight = false;
        hadDark = false;
        hadLineStyle = false;
        hadLineWidth = false;
        thisAlpha = 255;
        }
    
    /** 
     * Backup the column, because we saw an "AND".
     * This is done, for example by "PLOT data.txt Y1 : Line AND Marker"
     */
    private void unbumpColumn()
        {
        // The index never goes below 0, so an AND before the first column keyword just re-targets
        // column 0.
        if(thisColumn > 0)
            thisColumn--;
        }
    

    /**
     * Handles "[NO] LABELS axis [ON] position". The first token must name an axis that
     * chart.getNamedAxis resolves. NO switches the labels off and stops there; otherwise labels
     * are switched on and a position word is required.
     */
    private void parseLabels() throws ScriptException
        {
        String sAxis = mustGet("labels");
        Axis axis = null;
        if(sAxis != null)
            axis = chart.getNamedAxis(sAxis);
        if(axis == null)
            {
            getLogging().error("LABELS must be followed by an axis this chart supports.");
            throw new ScriptException();
            }
        // hadNo is cleared only on this path, so a NO before LABELS is used up here and does not
        // reach later keywords.
        if(hadNo)
            {
            // "NO LABELS <axis>"
            axis.setDrawLabels(false);
            hadNo = false;
            return;
            }
        else
                {
                axis.setDrawLabels(true);
                }
        // ON is optional noise. It is peeked first so that "LABELS Y LEFT" and "LABELS Y ON LEFT"
        // parse the same way.
        String str = peekToken();
        if(str != null  
                && str.equalsIgnoreCase("on") )
            mustGet("on");  // get rid of it
        
        // Next token is the position: LEFT, RIGHT, TOP or BOTTOM.
        String position = mustGet("labels");
        // LEFT and RIGHT set the vertical-side flag and TOP and BOTTOM set the horizontal-side
        // flag, so one LABELS command changes only one of the two. Any other word is a
        // ScriptException.
        if(position.equalsIgnoreCase("left"))
            axis.setLabelsOnLeft(true);
        else if(position.equalsIgnoreCase("right"))
            axis.setLabelsOnLeft(false);
        else if(position.equalsIgnoreCase("top"))
            axis.setLabelsOnTop(true);
        else if(position.equalsIgnoreCase("bottom"))
            axis.setLabelsOnTop(false);
        else
            {
            getLogging().error("\"LABELS [ON]\" must be followed by LEFT, RIGHT, TOP, or BOTTOM.");
            throw new ScriptException();
            }
        }

    /**
     * Handles "[NO] AXISLINE axis". The axis line is drawn unless NO came first, and the NO flag
     * is used up either way.
     */
    private void parseAxisline() throws ScriptException
        {
        String sAxis = mustGet("axisline");
        Axis axis = null;
        if(sAxis != null)
            axis = chart.getNamedAxis(sAxis);
        if(axis == null)
            {
            getLogging().error("AXISLINE must be followed by an axis:  Y, Y2, X or X2");
            throw new ScriptException();
            }
        if(hadNo)
            {
            // "NO AXISLINE <axis>"
            axis.setDrawAxis(false);
            hadNo = false;
            return;
            }
        else
            {
            axis.setDrawAxis(true);
            }
        }

    /**
     * Handles "[NO] TICKS axis [ON] position" with the same grammar as LABELS. Unlike LABELS, tick
     * drawing is not switched back on when NO is absent; only the position is set.
     */
    private void parseTicks() throws ScriptException
        {
        String sAxis = mustGet("ticks");
        Axis axis = null;
        if(sAxis != null)
            axis = chart.getNamedAxis(sAxis);
        if(axis == null)
            {
            getLogging().error("TICKS must be followed by an axis this chart supports.");
            throw new ScriptException();
            }
        if(hadNo)
            {
            // "NO TICKS <axis>"
            axis.setDrawTicks(false);
            hadNo = false;
            return;
            }
        // The ON is optional; it is consumed only when present, so the next token is always the
        // position word.
        String str = peekToken();
        if(str != null && str.equalsIgnoreCase("on"))
            mustGet("on");  // get rid of it
        
        // Next token is the position: LEFT, RIGHT, TOP or BOTTOM.
        String position = mustGet("ticks");
        if(position.equalsIgnoreCase("left"))
            axis.setTicksOnLeft(true);
        else if(position.equalsIgnoreCase("right"))
            axis.setTicksOnLeft(false);
        else if(position.equalsIgnoreCase("top"))
            axis.setTicksOnTop(true);
        else if(position.equalsIgnoreCase("bottom"))
            axis.setTicksOnTop(false);
        else
            {
            getLogging().error("\"ON\" must be followed by LEFT, RIGHT, TOP, or BOTTOM.");
            throw new ScriptException();
            }
        }

    /**
     * Reads the title in one of three forms. "TITLE axis text" sets that axis's title and makes
     * the axis visible. "TITLE LEFT|RIGHT|CENTER text" adds an aligned chart title. Any other
     * single word becomes a centered chart title by itself, with no second token read.
     */
    private void parseTitle() throws ScriptException
        {
        String what = Utilities.deEscape(mustGet("title"));
        // The de-escaped token is used for the axis lookup and for the alignment words. The text
        // read after an axis or alignment word is passed on without de-escaping.
        Axis named = chart.getNamedAxis(what);
        if(named != null)
            {
            named.setTitle(mustGet("title"));
            named.setUserVisible(true);
            }
        else if(what.equalsIgnoreCase("left"))
            chart.addTitle(mustGet("title"), Chart.Align.LEFT);
        else if(what.equalsIgnoreCase("right"))
            chart.addTitle(mustGet("title"), Chart.Align.RIGHT);
        else if(what.equalsIgnoreCase("center"))
            chart.addTitle(mustGet("title"), Chart.Align.CENTER);
        else
            chart.addTitle(what, Chart.Align.CENTER);
        }

    /**
     * Parses "FRAME [SQUARE] (TO FIT | [INSETS] n n n n)". Every path other than a successful TO
     * FIT ends with the frame-to-fit flag set to false or an exception. The square flag is set
     * explicitly on every call, so a FRAME without SQUARE switches off an earlier SQUARE.
     */
    private void parseFrame() throws ScriptException
        {
        String sNext = mustGet("frame");
        if(sNext.equalsIgnoreCase("square"))
            {
            chart.setSquareFrame(true);
            sNext = mustGet("square");
            }
        else
            chart.setSquareFrame(false);
        // TO must be followed by FIT. The method returns before the inset flag is touched, so
        // "FRAME TO FIT" leaves any earlier inset setting in place.
        if(sNext.equalsIgnoreCase("to"))
            {
            String sWhat = mustGet(sNext);
            if(sWhat.equalsIgnoreCase("fit"))
                {
                chart.setFrameToFit(true);
                return;
                }
            getLogging().error("ChartPanel.setupForPlotting():  expected \"fit\", but found \"" + sWhat + "\"");
            throw new ScriptException();
            }
        // INSETS changes how the four numbers are read: as insets rather than as an explicit frame
        // rectangle. Without INSETS the inset flag is switched off.
        if(sNext.equalsIgnoreCase("insets"))
            {
            chart.setInsetFrame(true);
            sNext = mustGet("insets");
            }
        else
            chart.setInsetFrame(false);
        // Exactly four integers are read, the first being the token already in hand. "FRAME 10 20
        // 300 200" passes 10, 20, 300, 200 to setUserFrame. A non-integer at any position becomes
        // a ScriptException.
        try
            {
            int values[] = new int[4];
            values[0] = Integer.valueOf(sNext).intValue();
            int k = 1;
            while(k < 4)
                 values[k++] = Integer.valueOf(mustGet("frame")).intValue();
            if(chart.isInsetFrame())
                chart.setFrameInsets(values[0], values[1], values[2], values[3]);
            else
                chart.setUserFrame(values[0], values[1], values[2], values[3]);
            chart.setFrameToFit(false);
            return;
            }
        catch(NumberFormatException e)
            {
            chart.getLogging().error("Expected four integers after \"frame\".");
            throw new ScriptException();
            }
        }


    /**
     * Parses "FORMAT [axis|DATALABELS] kind [pattern]". When an axis is named, the result goes to
     * that axis. Otherwise it goes to the chart's data-label format, both for an explicit
     * DATALABELS and for "FORMAT kind" with no target.
     */
    private void parseFormat() throws ScriptException
        {
        String sItem = Utilities.deEscape(mustGet("format"));
        Axis axis = chart.getNamedAxis(sItem);
        // Only when the first word was a target is another token read. In "FORMAT SCIENTIFIC" the
        // word SCIENTIFIC itself is the kind.
        if( (axis != null) || (sItem.equalsIgnoreCase("datalabels")) )
            sItem = mustGet("format");
        FormatType formatType = parseFormatString(sItem);
        // An unknown kind is taken as a literal format string for the axis. For example, "FORMAT Y
        // 0.0%" makes the axis string 0.0%, and the axis type becomes BAD below.
        if(formatType == FormatType.BAD)
            {
            // Assume this is the actual format string :
            if(axis != null)
                axis.setFormatString(sItem);
            }
        else
            {
            // DECIMAL takes a following pattern. The pattern is checked by a trial
            // DecimalFormat.applyPattern on its de-escaped form, and a bad pattern is only logged.
            // "FORMAT Y DECIMAL 0.00" ends with type DECIMAL and the string 0.00.
            if(formatType == FormatType.DECIMAL)
                {
                // Next item is the decimal pattern:
                sItem = mustGet("decimal");
                DecimalFormat df = new DecimalFormat();
                try
                    {
                    df.applyPattern(Utilities.deEscape(sItem));
                    }
                catch(Exception e)
                    {
                    getLogging().error("Bad pattern after FORMAT DECIMAL.");
                    }
                }
            }
        // The format string stored here is sItem as it stands at this point: the pattern after
        // DECIMAL, or the kind word itself for PLAIN, SCIENTIFIC and AUTO.
        if(axis != null)
            {
            // Axis Format 
            axis.setFormatType(formatType);
            axis.setFormatString(sItem);
            }
        else
            {
            // "Chart" Format
            chart.setDataLabelsFormatType(formatType);
            chart.setDataLabelsFormatString(sItem);
            }
        }


    /**
     * Parses "SCALE [axis] (LOG10 | LOG | min max inc [unit])". Without an axis name it targets
     * chart.getYValueAxis. For example, "SCALE Y2 0 100 10" sets min 0, max 100 and increment 10
     * on Y2 and then turns auto-scaling off.
     */
    private void parseScale() throws ScriptException
        {
        String sMin = mustGet("scale");
        // Only a value axis is accepted as the name. If the first word is not one, it is kept as
        // the min value.
        ValueAxis axis = chart.getNamedValueAxis(sMin);
        if(axis != null)
            sMin = mustGet("scale");
        else
            {
            // X and X2 are rejected when they do not resolve as value axes, so they are not
            // mistaken for a min value.
            if(sMin.equalsIgnoreCase("x") || sMin.equalsIgnoreCase("x2"))
                {
                getLogging().error("An X or X2 axis could not be scaled. ");
                throw new ScriptException();
                }
            else
                {
                axis = chart.getYValueAxis();
                }
            }
        
        if(axis == null)
            {
            getLogging().error("No axis to SCALE?");
            throw new ScriptException();
            }
        axis.setUserVisible(Boolean.TRUE);
        // The log modes return before auto-scaling is switched off, so LOG10 and LOG keep the
        // axis's auto-scale setting.
        if(sMin.equalsIgnoreCase("log10"))
            {
            // SCALE [ name ] LOG10
            axis.setLog10(true);
            return;
            }
        if(sMin.equalsIgnoreCase("log"))
            {
            // SCALE[ name  ] LOG
            axis.setLog(true);
            return;
            }
        // Get min, max, inc
        String axisParts[] = new String[3];
        // The first token already read is the min. Two more tokens supply max and increment.
        axisParts[0] = sMin;
        int axisIndex = 1;
        while(axisIndex < 3)
            axisParts[axisIndex++] = mustGet("scale");
        if( ! axis.setMinFromString(axisParts[0]))
            {
            getLogging().error("Bad min value after \"scale\".");
            throw new ScriptException();
            }
        if( ! axis.setMaxFromString(axisParts[1]))
            {
            getLogging().error("Bad max value after \"scale\".");
            throw new ScriptException();
            }
        // Some axes need a unit word after the increment, so in that case one extra token is read.
        // All three values are checked through the axis's own string setters, and any rejection is
        // a ScriptException.
        if(axis.incrementRequiresUnits())
            {
            String sUnit = mustGet("scale");
            if( ! axis.setIncrementUsingUnits(axisParts[2], sUnit) )
                {
                getLogging().error("Unable to set increment to \"" + axisParts[2] + " " + sUnit + "\"");
                throw new ScriptException();
                }
            }
        else
            {
            if( ! axis.setIncrementFromString(axisParts[2]))
                {
                getLogging().error("Bad value after \"scale\".");
                throw new ScriptException();
                }
            }
        // Auto-scaling is switched off only after min, max and increment have all been accepted.
        axis.setAutoScale(false);
        }

    /**
     * True when the token names a marker shape. Used by the dispatcher before it calls
     * parseMarkerString again for the value.
     */
    private boolean isMarkerString(String sMarker)
        { return (parseMarkerString(sMarker) != null); }

    /**
     * Maps a marker word, singular or plural, to a MarkerType. Only the part before the first
     * colon is matched, so "circles:y2" gives CIRCLE. Null or strings shorter than three
     * characters give null, as does any unknown word. "square" and "box" both map to BOX.
     */
    private MarkerType parseMarkerString(String sMarker)
        {
        if(sMarker == null || sMarker.length() < 3)
            return null;
        String str = sMarker.toLowerCase();
        int x = str.indexOf(":");
        if(x != -1)
            str = str.substring(0,x);
        if(str.equalsIgnoreCase("square") || str.equalsIgnoreCase("squares"))
            return MarkerType.BOX;
        if(str.equalsIgnoreCase("box") || str.equalsIgnoreCase("boxes"))
            return MarkerType.BOX;
        if(str.equalsIgnoreCase("circle") || str.equalsIgnoreCase("circles"))
            return  MarkerType.CIRCLE;
        if(str.equalsIgnoreCase("triangle") || str.equalsIgnoreCase("triangles"))
            return MarkerType.TRIANGLE;
        if(str.equalsIgnoreCase("othertriangle") || str.equalsIgnoreCase("othertriangles"))
            return  MarkerType.OTHERTRIANGLE;
        if(str.equalsIgnoreCase("diamond") || str.equalsIgnoreCase("diamonds"))
            return  MarkerType.DIAMOND;
        if(str.equalsIgnoreCase("plus") || str.equalsIgnoreCase("pluses"))
            return  MarkerType.PLUS;
        if(str.equalsIgnoreCase("xsymbol") || str.equalsIgnoreCase("xsymbols"))
            return  MarkerType.X;
        if(str.equalsIgnoreCase("hortick") || str.equalsIgnoreCase("horticks"))
            return  MarkerType.HORTICK;
        if(str.equalsIgnoreCase("vertick") || str.equalsIgnoreCase("verticks"))
            return  MarkerType.VERTICK;
        return null;
        }

    private boolean isMarkerSize(String sSize)
        { return (parseMarkerSize(sSize,false) != null); }

    /**
     * Maps a size word to a MarkerSize. The really flag (VERY in the script) upgrades only
     * BIG/LARGE to VERYBIG and SMALL to VERYSMALL; TINY, MEDIUM/DEFAULT and BARSIZE ignore it.
     * Unknown words give null.
     */
    private MarkerSize parseMarkerSize(String sSize, boolean really)
        {
        if(sSize.equalsIgnoreCase("big") || sSize.equalsIgnoreCase("large"))
            {
            if(really)
                return MarkerSize.VERYBIG;
            else
                return MarkerSize.BIG;
            }
        if(sSize.equalsIgnoreCase("small"))
            {
            if(really)
                return MarkerSize.VERYSMALL;
            else
                return MarkerSize.SMALL;
            }
        if(sSize.equalsIgnoreCase("tiny"))
            return MarkerSize.TINY;
        if(sSize.equalsIgnoreCase("default") || sSize.equalsIgnoreCase("medium"))
            return MarkerSize.NORMAL;
        if(sSize.equalsIgnoreCase("barsize"))
            return MarkerSize.BARSIZE;
        return null;
        }

    private boolean isLineStyle(String sLineStyle)
        { return (parseLineStyle(sLineStyle) != null); }


    /**
     * Maps the four line-style words, matched case-insensitively, to LineStyle values. Any other
     * word gives null, which isLineStyle uses as "not a style".
     */
    private LineStyle parseLineStyle(String sLineStyle)
        {
        if(sLineStyle.equalsIgnoreCase("solid"))
            return LineStyle.SOLID;
        if(sLineStyle.equalsIgnoreCase("dotted"))
            return LineStyle.DOTTED;
        if(sLineStyle.equalsIgnoreCase("dashed"))
            return LineStyle.DASHED;
        if(sLineStyle.equalsIgnoreCase("dashdotted"))
            return LineStyle.DASHDOTTED;
        return null;
        }

    private boolean isLineWidth(String sLineWidth)
        { return (parseLineWidth(sLineWidth) != null); }


    /**
     * Maps a width word to a LineWidth. THICK becomes THICKER while the VERY flag is set. The
     * lookup has no side effects, so isLineWidth can call it as a probe without clearing hadVery.
     */
    private LineWidth parseLineWidth(String sLineWidth)
        {
        if(sLineWidth.equalsIgnoreCase("thin"))
            return LineWidth.THIN;
        if(sLineWidth.equalsIgnoreCase("normal"))
            return LineWidth.NORMAL;
        if(sLineWidth.equalsIgnoreCase("thick"))
            {
            if(hadVery)
                return LineWidth.THICKER;
            else
                return LineWidth.THICK;
            }
        return null;
        }

    /**
     * Unknown words give BAD rather than null. parseFormat uses BAD to treat the word as a literal
     * format string.
     */
    public static FormatType parseFormatString(String sFormat)
        {
        if(sFormat.equalsIgnoreCase("plain"))
            return FormatType.PLAIN;
        else if(sFormat.equalsIgnoreCase("scientific"))
            return FormatType.SCIENTIFIC;
        else if(sFormat.equalsIgnoreCase("decimal"))
            return FormatType.DECIMAL;
        else if(sFormat.equalsIgnoreCase("auto"))
            return FormatType.AUTO;
        return FormatType.BAD;
        }
    
 // ---------------------------------------------------------------
    
    // Recognizes BOLD and ITALIC; anything else is plain.
    private int parseFontStyle(String str)
        {
        // Callers always consume a style word, so a script must supply one between the family and
        // the size. PLAIN or any other word selects Font.PLAIN.
        if (str.equalsIgnoreCase("bold")) {
            return Font.BOLD;
        } else if (str.equalsIgnoreCase("italic")) {
            return Font.ITALIC;
        }
        return Font.PLAIN;
    }

// ==============================================================

    /**
     * Interpret a PLOT script and build the Chart.
     * @param sScript The PLOT script.
     * @return The Chart to be displayed.
     */
    public Chart interpretChartScript(String sScript)
        {
        // Per-run state is reset because one instance may interpret several scripts. number,
        // thisColor, thisLineStyle and thisLineWidth are not reset here and keep the values left
        // by the previous script.
        chart = null;
        thisColumn = 0;
        hadColor = false;
        hadLineWidth = false;
        thisAlpha = 255;
        hadVery = false;
        hadLight = false;
        hadDark = false;
        hadAnd = false;
        hadHorizontal = false;
        hadVertical = false;
        hadNo = false;
        hadNot = false;
        hadLineStyle = false;
        hadAuto = false;
        hadNumber = false;
        hadAll = false;
        // The first token after PLOT is handled differently from the rest. isBarType records
        // whether any BAR column was seen, so it can be set on the final chart.
        boolean bFirstToken = true;
        boolean isBarType = false;
        // Comments are blanked out before splitting, so tokens inside comments never reach the
        // dispatcher. kCur is the shared cursor that mustGet, peekToken and nextToken advance.
        tokens = Utilities.splitUp(Utilities.blankOutComments(sScript));
        kCur = 0;
        String token = "";
        try 
          {
        // Everything up to and including the PLOT keyword is skipped. If there is no PLOT, this
        // loop consumes every token, the main loop never runs, and the default LineChart below is
        // returned.
        while(!token.equalsIgnoreCase("plot") && kCur < tokens.length)
                token = tokens[kCur++].trim();
        while(kCur < tokens.length)
            {
            token = tokens[kCur++].trim();
            // A recognized chart name is consumed and chooses the chart class. Otherwise a
            // LineChart is created and the same token drops through to be dispatched as a normal
            // keyword. So "PLOT X Y" is a line chart whose first column is X.
            if(bFirstToken)
                {
                bFirstToken = false;
                chart = Chart.createChartFromName(token);
                if(chart != null)
                    {
                    chart.setLogging(getLogging());
                    continue;
                    }
                // Unknown chart name: default to a line chart and treat the token normally.
                chart = new LineChart();
                chart.setLogging(getLogging());
                }
            
            // The tests below run in order and the first match wins. The startsWith tests catch
            // any token with that prefix, so keyword checks placed earlier take priority over the
            // color, line-style and width probes placed later.
            if(token.equalsIgnoreCase("pagename"))
                {
                chart.setPageName(mustGet("pagename"));
                }
            else if(token.equalsIgnoreCase("auto"))
                {
                // AUTO, ONLY n and ALL only record a choice. They take effect at the next
                // XLABELS-type keyword, which reads them in that order of priority and then clears
                // them.
                hadAuto = true;
                }
            else if(token.equalsIgnoreCase("only"))
                {
                // A non-integer value after ONLY is reported as a ScriptException.
                try
                    {
                    number = Integer.parseInt(mustGet("only"));
                    }
                catch(NumberFormatException e)
                    {
                    getLogging().error("Expected an integer after \"only\".");
                    throw new ScriptException();
                    }
                hadNumber = true;
                }
            else if(token.equalsIgnoreCase("all"))
                {
                hadAll = true;
                }
            else if(token.equalsIgnoreCase("xlabels") || token.equalsIgnoreCase("xlabel")
                    || token.equalsIgnoreCase("ylabels") || token.equalsIgnoreCase("ylabel")
                    || token.equalsIgnoreCase("axislabels"))
                {
                // A label column is not plotted against any axis. The column index advances before
                // the label count is applied, because the count is a chart-wide setting.
                chart.setColumnType(thisColumn, ColumnType.XLABELS);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                  // When none of AUTO, ALL or ONLY came first, setHowManyXLabels is not called and
                  // the chart keeps its own setting. "ONLY 5 XLABELS" passes NUMBER with 5.
                  if(hadAuto)
                      chart.setHowManyXLabels(HowManyLabels.AUTO, -1);
                  else if(hadAll)
                      chart.setHowManyXLabels(HowManyLabels.ALL, -1);
                  else if(hadNumber)
                      chart.setHowManyXLabels(HowManyLabels.NUMBER, number);
                  hadAuto = false;
                  hadAll = false;
                  hadNumber = false;
                }
            else if(token.equalsIgnoreCase("skip"))
                {
                // SKIP uses up a column slot and assigns no axis, so the data column at this
                // position is passed over while later columns keep their positions.
                chart.setColumnType(thisColumn, ColumnType.SKIP);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("pievalue") || token.equalsIgnoreCase("pievalues"))
                {
                chart.setColumnType(thisColumn, ColumnType.PIEVALUE);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("otherslice"))
                {
                // OTHERSLICE reads three arguments in order: label, numeric value, then color. It
                // changes the current column's axis assignment but does not advance the column.
                chart.setOtherLabel(mustGet("otherslice"));
                try
                    {
                    chart.setOtherValue(Double.parseDouble(mustGet("otherslice")));
                    }
                catch(NumberFormatException e)
                    {
                    getLogging().error("Bad value for other slice.");
                    throw new ScriptException();
                    }
                chart.setOtherColor(parseColor(mustGet("otherslice"), "otherslice"));
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                }
            else if(token.equalsIgnoreCase("explode"))
                {
                chart.setColumnType(thisColumn, ColumnType.EXPLODEPERCENT);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("pielabel") || token.equalsIgnoreCase("pielabels"))
                {
                chart.setColumnType(thisColumn, ColumnType.PIELABELS);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("high"))
                {
                // HIGH, LOW, OPEN and CLOSE set only the column type. The column's axis assignment
                // is left as the chart already has it.
                chart.setColumnType(thisColumn, ColumnType.HIGH);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("low"))
                {
                chart.setColumnType(thisColumn, ColumnType.LOW);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("open"))
                {
                chart.setColumnType(thisColumn, ColumnType.OPEN);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("close"))
                {
                chart.setColumnType(thisColumn, ColumnType.CLOSE);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("steppedline"))
                {
                // Stepped lines and areas default to the Y axis. A ":y2", ":x" or ":x2" suffix on
                // the token changes this, through assignAxis.
                chart.setColumnType(thisColumn, ColumnType.STEPPEDLINE);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("steppedarea"))
                {
                chart.setColumnType(thisColumn, ColumnType.STEPPEDAREA);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("line"))
                {
                // ~ "Line AND Marker :"
                if( ! hadAnd)
                    {
                    chart.setColumnType(thisColumn, ColumnType.LINE);
                    }
                else
                    {
                    unbumpColumn();
                    chart.setColumnType(thisColumn, ColumnType.LINEANDMARKER);
                    hadAnd = false;
                    }
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("area"))
                {
                chart.setColumnType(thisColumn, ColumnType.AREA);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("swath"))
                {
                chart.setColumnType(thisColumn, ColumnType.SWATH);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("vector")
                                || 
                    token.toLowerCase().startsWith("length"))
                {
                // Any token starting with "vector" or "length" ends up here. The column type is
                // set but no axis is assigned.
                chart.setColumnType(thisColumn, ColumnType.VECTOR);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("x")
                        || token.toLowerCase().startsWith("lon")
                        || token.toLowerCase().equalsIgnoreCase("time"))
                {
                // Also matched by any token beginning with "lon" and by TIME. The column is
                // recorded as the chart's X column as well as typed XCOLUMN.
                chart.setXColumn(thisColumn);
                chart.setColumnType(thisColumn, ColumnType.XCOLUMN);
                chart.setAxisAssignment(thisColumn, AxisAssignment.X);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("x2"))
                {
                // X2 records the second X column and its axis but sets no column type.
                chart.setX2Column(thisColumn);
                chart.setAxisAssignment(thisColumn, AxisAssignment.X2);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("length"))
                {
                chart.setColumnType(thisColumn, ColumnType.VECTOR);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("direction"))
                {
                chart.setColumnType(thisColumn, ColumnType.DIRECTION);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("y") || token.equalsIgnoreCase("lat"))
                {
                // A plain Y or LAT column is drawn as markers with CIRCLE as the default shape. A
                // following marker word after MARKER can change the shape.
                chart.setColumnType(thisColumn, ColumnType.MARKER);
                chart.setMarkerType(thisColumn, MarkerType.CIRCLE);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("marker"))
                {
                // May have been PLOT A Y:Marker ... so change current column to a Marker column.
                if(chart instanceof ScatterChart)
                    {
                    // Go back to the first marker column:
                    for(int k=0; k<thisColumn; k++)
                        if(chart.isMarker(chart.getColumnType(k)))
                            {
                            // For a ScatterChart, MARKER moves the column index back to the first
                            // earlier column that chart.isMarker accepts, so the next marker word
                            // redefines that column. If none qualifies, or the chart is not a
                            // ScatterChart, the index is unchanged.
                            thisColumn = k;
                            break;
                            }
                    }
                }
            // Is it a marker string (box, square, etc) [optionally] followed by a colon ?
            else if(isMarkerString(token))
                {
                // Use the same logic as "line"
                if(! hadAnd)
                    {
                    // A bare marker word makes the current column a marker series. For example,
                    // "PLOT SCATTER X DIAMONDS" makes column 1 DIAMOND markers.
                    chart.setColumnType(thisColumn, ColumnType.MARKER);
                    }
                else
                    {
                    // The AND case rewrites the previous column, as in the LINE branch, and sets
                    // its marker type below.
                    unbumpColumn();
                    chart.setColumnType(thisColumn, ColumnType.LINEANDMARKER);
                    hadAnd = false;
                    }
                chart.setMarkerType(thisColumn, parseMarkerString(token));
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("palette"))
                {
                // An unknown palette name is only logged; parsing continues with the chart's
                // current palette.
                String sName = mustGet("palette");
                if(! chart.setPaletteByName(sName))
                    {
                    getLogging().error("Could not set palette \"" + sName + "\"");
                    }
                }
            else if(token.equalsIgnoreCase("layername") || token.equalsIgnoreCase("layernames"))
                {
                // LAYERNAME both consumes a directory path and makes the current column a
                // layer-name column. Unlike LAYERS, this path is stored without resolution through
                // convertRelPath.
                chart.setLayersDirectoryPath(mustGet("layername"));
                chart.setColumnType(thisColumn, ColumnType.LAYERNAME);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("layer"))
                {
                chart.setColumnType(thisColumn, ColumnType.LAYERNAME);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("translucence"))
                {
                // The value must parse as an int. A non-integer ends the run with a NopChart.
                String sTranslucence = mustGet("translucence");
                try
                    {
                    chart.setTranslucence(Integer.parseInt(sTranslucence));
                    }
                catch(NumberFormatException e)
                    {
                    getLogging().error("Bad value for translucence.");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("color"))
                {
                // The word after COLOR is always consumed. If it is not OVERRIDE, the mismatch is
                // only logged and the column still becomes a color-override column.
                if(!mustGet("color").equalsIgnoreCase("override"))
                    getLogging().error("Expected to find \"override\" after \"color\".");
                chart.setColumnType(thisColumn, ColumnType.COLOROVERRIDE);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("size"))
                {
                if(!mustGet("size").equalsIgnoreCase("override"))
                    getLogging().error("Expected to find \"override\" after \"size\".");
                chart.setColumnType(thisColumn, ColumnType.SIZEOVERRIDE);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(isMarkerSize(token))
                {
                // A size word applies to the current column without advancing it, so it must come
                // before the column keyword it modifies. VERY is cleared once used.
                chart.setMarkerSize(thisColumn, parseMarkerSize(token,hadVery));
                hadVery = false;
                }
            else if(token.equalsIgnoreCase("filled"))
                {
                // FILLED, UNFILLED and MASKED change only the current column's fill mode and do
                // not advance it.
                chart.setMarkerFilled(thisColumn, MarkerFill.FILLED);
                }
            else if(token.equalsIgnoreCase("unfilled"))
                {
                chart.setMarkerFilled(thisColumn, MarkerFill.UNFILLED);
                }
            else if(token.equalsIgnoreCase("masked"))
                {
                chart.setMarkerFilled(thisColumn, MarkerFill.MASKED);
                }
            else if(token.equalsIgnoreCase("legenditem"))
                {
                // The legend entry uses thisColor as it stands, which can be left over from an
                // earlier color in this or a previous script.
                String legend = mustGet("legenditem");
                legend = Utilities.deEscape(legend);
                chart.addLegendItem(legend,thisColor);
                }
            else if(token.equalsIgnoreCase("bar")
                     || token.equalsIgnoreCase("bars")
                     || token.toLowerCase().startsWith("bar:"))
                {
                // BAR, BARS and "bar:" with an axis suffix all make bar columns and mark the chart
                // as a bar type.
                chart.setColumnType(thisColumn, ColumnType.BAR);
                isBarType = true;
                // Rotated bars take their values along the X axis:
                if(chart instanceof RotatedBarChart)
                    assignAxis(token,AxisAssignment.X);
                else
                    assignAxis(token,AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("firstx"))
                {
                // The first and second point columns take X or Y roles. The Y roles go through
                // assignAxis, so they also accept an axis suffix.
                chart.setColumnType(thisColumn,ColumnType.FIRSTX);
                chart.setAxisAssignment(thisColumn, AxisAssignment.X);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("firsty"))
                {
                chart.setColumnType(thisColumn,ColumnType.FIRSTY);
                assignAxis(token,AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("secondx"))
                {
                chart.setColumnType(thisColumn, ColumnType.SECONDX);
                chart.setAxisAssignment(thisColumn, AxisAssignment.X);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("secondy"))
                {
                chart.setColumnType(thisColumn, ColumnType.SECONDY);
                assignAxis(token, AxisAssignment.Y);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("geometrytext"))
                {
                chart.setColumnType(thisColumn, ColumnType.GEOMETRY_TEXT);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("geometrybinary"))
                {
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                chart.setColumnType(thisColumn, ColumnType.GEOMETRY_BINARY);
                bumpColumn();
                }
            else if(token.toLowerCase().startsWith("datalabel"))
                {
                // A data-label column has no axis. An alignment word after it is consumed only
                // when it matches one of the six known words; any other word is left for the main
                // loop.
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                String labelAlignToken = peekToken();
                if(labelAlignToken != null)
                    {
                    if(labelAlignToken.equalsIgnoreCase("above"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.ABOVE);
                        nextToken();
                        }
                    else if(labelAlignToken.equalsIgnoreCase("below"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.BELOW);
                        nextToken();
                        }
                    else if(labelAlignToken.equalsIgnoreCase("right"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.RIGHT);
                        nextToken();
                        }
                    else if(labelAlignToken.equalsIgnoreCase("left"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.LEFT);
                        nextToken();
                        }
                    else if(labelAlignToken.equalsIgnoreCase("centered"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.CENTERED);
                        nextToken();
                        }
                    else if(labelAlignToken.equalsIgnoreCase("outside"))
                        {
                        chart.setLabelAlignment(thisColumn, LabelAlignment.OUTSIDE);
                        nextToken();
                        }
                    }
                // The type is set after the optional alignment, and then the column advances as
                // usual.
                chart.setColumnType(thisColumn, ColumnType.DATALABELS);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("whenline") || token.equalsIgnoreCase("whenlines"))
                {
                // WHENLINE columns are not plotted against an axis; DROPLINE columns keep the
                // chart's existing assignment.
                chart.setColumnType(thisColumn, ColumnType.VERTLINE);
                chart.setAxisAssignment(thisColumn, AxisAssignment.NONE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("dropline")
                        || token.equalsIgnoreCase("droplines"))
                {
                chart.setColumnType(thisColumn, ColumnType.DROPLINE);
                bumpColumn();
                }
            else if(token.equalsIgnoreCase("barwidth"))
                {
                // BARWIDTH takes a double, BAROVERLAP and BARSEPARATION take ints. Any parse
                // failure ends the run with a NopChart.
                String sWidth = mustGet("barwidth");
                try
                    {
                    chart.setBarWidth(Double.parseDouble(sWidth));
                    }
                catch(Exception e)
                    {
                    getLogging().error("Bad value for bar width.");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("baroverlap"))
                {
                String sOverlap = mustGet("baroverlap");
                try  {
                    int overlap = Integer.parseInt(sOverlap);
                    chart.setBarOverlap(overlap);
                } catch(Exception e)
                    {
                    getLogging().error("Bad value for bar overlap.");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("barseparation"))
                {
                String sSeparation = mustGet("barseparation");
                try  {
                    int separation = Integer.parseInt(sSeparation);
                    chart.setBarSeparation(separation);
                } catch(Exception e)
                    {
                    getLogging().error("Bad value for bar separation.");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("skinny"))
                {
                // SKINNY and COLLAR only set chart flags; they consume no arguments and no
                // modifiers.
                chart.setSkinny(true);
                }
            else if(token.equalsIgnoreCase("outline") || token.equalsIgnoreCase("outlines"))
                {
                // Outlines are drawn unless NO is pending. NO stays pending through keywords that
                // ignore it, so "NO SKINNY OUTLINES" still switches outlines off.
                chart.setDrawOutlines( ! hadNo );
                hadNo = false;
                }
            else if(Colors.isColorString(token))
                {
                // Color words are tried only after all keyword tests, so a word that is both a
                // color and a keyword acts as the keyword. After a color is read, alpha goes back
                // to 255 and VERY, LIGHT and DARK are cleared. hadColor marks the color for the
                // next column or GRIDLINES.
                thisColor = parseColor(token,"color");
                thisAlpha = 255;
                hadVery = false;
                hadLight = false;
                hadDark = false;
                hadColor = true;
                }
            else if(token.equalsIgnoreCase("zerobased"))
                {
                // ZEROBASED reads NOT, not NO: "NOT ZEROBASED" passes false. NOT is then cleared.
                chart.setZeroBased( ! hadNot );
                hadNot = false;
                }
            else if(token.equalsIgnoreCase("replot"))
                {
                // A non-integer replot time is only logged. Its token has already been consumed,
                // so parsing continues with the next word.
                String s = mustGet("replot");
                try
                    {
                    chart.setReplotTime(Integer.parseInt(s));
                    }
                catch(Exception e)
                    {
                    getLogging().error("Expected REPLOT (time in milliseconds)");
                    }
                }
            else if(token.equalsIgnoreCase("page"))
                {
                // PAGE takes either a named option or four integers. OVERLAY sets only the overlay
                // flag.
                String sWhat = mustGet("page");
                if(sWhat.equalsIgnoreCase("overlay"))
                    {
                    chart.setOverlay(true);
                    }
                else if(sWhat.equalsIgnoreCase("half"))
                    {
                    chart.setPageFraction(PageFraction.HALF);
                    // HALF, THIRD, FOURTH and EIGHTH also turn on fit-to-page. TWOTHIRDS and
                    // THREEFOURTHS set only the fraction and leave fit-to-page as it was.
                    chart.setPageToFit(true);
                    }
                else if(sWhat.equalsIgnoreCase("third"))
                    {
                    chart.setPageFraction(PageFraction.THIRD);
                    chart.setPageToFit(true);
                    }
                else if(sWhat.equalsIgnoreCase("fourth"))
                    {
                    chart.setPageFraction(PageFraction.FOURTH);
                    chart.setPageToFit(true);
                    }
                else if(sWhat.equalsIgnoreCase("eighth"))
                    {
                    chart.setPageFraction(PageFraction.EIGHTH);
                    chart.setPageToFit(true);
                    }
                else if(sWhat.equalsIgnoreCase("twothirds"))
                    {
                    chart.setPageFraction(PageFraction.TWOTHIRDS);
                    }
                else if(sWhat.equalsIgnoreCase("threefourths"))
                    {
                    chart.setPageFraction(PageFraction.THREEFOURTHS);
                    }
                else
                    {
                    // Four integers:
                    String sNext = sWhat;
                    // The numeric form reads four integers starting with the word already in hand,
                    // passes them to setPage and turns fit-to-page off.
                    try
                        {
                        int values[] = new int[4];
                        values[0] = Integer.valueOf(sNext).intValue();
                        int k = 1;
                        while(k < 4)
                            values[k++] = Integer.valueOf(mustGet("page")).intValue();
                        chart.setPage(values[0], values[1], values[2], values[3]);
                        chart.setPageToFit(false);
                        }
                    catch(NumberFormatException e)
                        {
                        getLogging().error("Expected four integers after \"page\".");
                        // A bad PAGE value yields a NopChart, like the other parse errors.
                        throw new ScriptException();
                        }
                    }
                }
            else if(token.equalsIgnoreCase("clip"))
                {
                // Clipping is on unless NO is pending, and NO is used up here.
                chart.setClip( ! hadNo );
                hadNo = false;
                }
            else if(token.equalsIgnoreCase("frame"))
                {
                parseFrame();
                }
            else if(token.equalsIgnoreCase("titlefont"))
                {
                // TITLEFONT reads family, style word and integer size, in that fixed order.
                // updateTitleFont is called last so it sees all three values.
                chart.setTitleFontFamily(mustGet("titlefont"));
                int style = parseFontStyle(mustGet("titlefont"));
                chart.setTitleFontStyle(style);
                // The initial 12 is never used: a size that fails to parse throws instead of
                // falling back.
                int size = 12;
                try {
                    String sSize = mustGet("titlefont");
                    if(debug) getLogging().debug("sSize = " + sSize);
                    size = Integer.parseInt(sSize);
                    }
                catch(Exception e)
                    {
                    getLogging().error("Font size must be an integer.");
                    throw new ScriptException();
                    }
                chart.setTitleFontSize(size);
                chart.updateTitleFont();
                }
            else if(token.equalsIgnoreCase("font"))
                {
                // Names, Sizes
                chart.setFontFamily(mustGet("font"));
                // FONT has the same three-argument grammar as TITLEFONT, but it sets the chart's
                // general font and has no update call.
                int style = parseFontStyle(mustGet("font"));
                chart.setFontStyle(style);
                int size = 12;
                try {
                    String sSize = mustGet("font");
                    size = Integer.parseInt(sSize);
                    }
                catch(Exception e)
                    {
                    getLogging().error("Font size must be an integer.");
                    throw new ScriptException();
                    }
                chart.setFontSize(size);
                }
            else if(token.equalsIgnoreCase("format"))
                {
                // FORMAT and SCALE hand the cursor to their helpers, which read as many tokens as
                // their grammar needs.
                parseFormat();
                }
            else if(token.equalsIgnoreCase("labelangle"))
                {
                // The angle word is consumed even when the chart has no X axis; that case is only
                // logged. Only 0, 45 and 90 are accepted, and anything else throws.
                String sLabelAngle = mustGet("labelangle");
                if(chart.getXAxis() == null)
                    getLogging().error("\"labelangle\" cannot be used.  Chart has no x axis.");
                else if(sLabelAngle.equalsIgnoreCase("0"))
                    chart.getXAxis().setLabelAngle(LabelAngle.HORIZONTAL);
                else if(sLabelAngle.equalsIgnoreCase("45"))
                    chart.getXAxis().setLabelAngle(LabelAngle.ROT45);
                else if(sLabelAngle.equalsIgnoreCase("90"))
                    chart.getXAxis().setLabelAngle(LabelAngle.ROT90);
                else
                    {
                    getLogging().error("Bad value after \"labelangle\".");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("scale"))
                {
                parseScale();
                }
            else if(token.equalsIgnoreCase("map"))
                {
                // MAP is allowed only on a MapChart. parseMap casts the chart and would otherwise
                // fail, so non-map charts are rejected here.
                if(chart instanceof MapChart)
                    {
                    parseMap("map");
                    }
                else
                    {
                    getLogging().error("MAP invoked for a non-map chart.");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("framecolor"))
                {
                // With NO, the frame is set to a fully transparent color and the clear-frame flag
                // to false. Otherwise a color is read, the flag is set to true, and the tint
                // modifiers and alpha are reset as after any color.
                if(hadNo)
                    {
                    chart.setClearFrame(false);
                    chart.setFrameColor(new Color(0,0,0,0));
                    hadNo = false;
                    }
                else
                    {
                    chart.setClearFrame(true);
                    Color clr = parseColor(mustGet("framecolor"),"framecolor");
                    chart.setFrameColor(clr);
                    thisAlpha = 255;
                    hadVery = false;
                    hadLight = false;
                    hadDark = false;
                    }
                }
            else if(token.equalsIgnoreCase("foreground"))
                {
                // The foreground color is read directly from the next token. It does not touch
                // thisColor, so column colors are unaffected.
                Color clr = parseColor(mustGet("foreground"),"foreground");
                chart.setForegroundColor(clr);
                thisAlpha = 255;
                hadVery = false;
                hadLight = false;
                hadDark = false;
                }
            else if(token.equalsIgnoreCase("background"))
                {
                // NO BACKGROUND gives a background color whose alpha is 0. Otherwise the next
                // token is parsed as the background color.
                if(hadNo)
                    {
                    chart.setBackgroundColor(new Color(0,0,0,0));
                    hadNo = false;
                    }
                else
                    {
                    Color clr = parseColor(mustGet("background"),"background");
                    chart.setBackgroundColor(clr);
                    thisAlpha = 255;
                    hadVery = false;
                    hadLight = false;
                    hadDark = false;
                    }
                }
            else if(token.equalsIgnoreCase("legend"))
                {
                // LEGEND with NO gives style NONE. Otherwise an optional RIGHT, BOTTOM, INSIDE or
                // AT x y is peeked and consumed only when it matches.
                if(hadNo)
                    {
                    chart.setLegendStyle(LegendStyle.NONE);
                    hadNo = false;
                    }
                else
                    {
                    // An unrelated following word falls back to RIGHT and is not consumed, so it
                    // is still dispatched as the next keyword. "LEGEND TITLE Sales" sets RIGHT and
                    // then reads the title.
                    String str = peekToken();
                    if(str != null)
                        {
                        if(str.equalsIgnoreCase("right"))
                            {
                            nextToken();
                            chart.setLegendStyle(LegendStyle.RIGHT);
                            }
                        else if(str.equalsIgnoreCase("bottom"))
                            {
                            nextToken();
                            chart.setLegendStyle(LegendStyle.BOTTOM);
                            }
                        else if(str.equalsIgnoreCase("inside"))
                            {
                            nextToken();
                            chart.setLegendStyle(LegendStyle.INSIDE);
                            }
                        else if(str.equalsIgnoreCase("at"))
                            {
                            nextToken();
                            String sX = mustGet("LEGEND AT");
                            String sY = mustGet("LEGEND AT");
                            try  {
                                chart.setLegendX(Integer.parseInt(sX));
                                chart.setLegendY(Integer.parseInt(sY));
                                }
                            catch(Exception e)
                                {
                                getLogging().error("\"LEGEND\" must be followed by two values.");
                                // This path returns directly instead of throwing, so the bar-type
                                // flag is not set on the returned NopChart.
                                return new NopChart();
                                }
                            chart.setLegendStyle(LegendStyle.AT);
                            }
                        else
                            chart.setLegendStyle(LegendStyle.RIGHT);
                        }
                    else
                        {
                        // LEGEND at the end of the script
                        chart.setLegendStyle(LegendStyle.RIGHT);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("title"))
                {
                // TITLE, TICKS, LABELS and AXISLINE delegate to helpers that share the token
                // cursor.
                parseTitle();
                }
            else if(token.equalsIgnoreCase("version"))
                {
                // The version token is checked by checkVersion. A failed check ends the run with a
                // NopChart.
                String sCommand = mustGet("version");
                if( ! checkVersion(sCommand))
                    {
                    getLogging().error("Sorry, this script requires Entrance version \"" + sCommand + "\"");
                    throw new ScriptException();
                    }
                }
            else if(token.equalsIgnoreCase("note"))
                {
                // NOTE takes an optional LEFT, RIGHT or CENTER and then its text. With any other
                // first word, that word is the text and is centered.
                String str = Utilities.deEscape(mustGet("note"));
                if(str. equalsIgnoreCase("left"))
                    chart.addNote(mustGet("note left"), Chart.Align.LEFT);
                else if(str. equalsIgnoreCase("right"))
                    chart.addNote(mustGet("note right"), Chart.Align.RIGHT);
                else if(str. equalsIgnoreCase("center"))
                    chart.addNote(mustGet("note center"), Chart.Align.CENTER);
                else
                    chart.addNote(str, Chart.Align.CENTER);
                }
            else if(token.equalsIgnoreCase("comment"))
                {
                // COMMENT follows the same alignment rule as NOTE but adds a chart comment.
                String str = Utilities.deEscape(mustGet("comment"));
                if(str. equalsIgnoreCase("left"))
                    chart.addComment(mustGet("comment left"), Chart.Align.LEFT);
                else if(str. equalsIgnoreCase("right"))
                    chart.addComment(mustGet("comment right"), Chart.Align.RIGHT);
                else if(str. equalsIgnoreCase("center"))
                    chart.addComment(mustGet("comment center"), Chart.Align.CENTER);
                else
                    chart.addComment(str, Chart.Align.CENTER);
                }
            else if(token.equalsIgnoreCase("ticks"))
                {
                parseTicks();
                }
            else if(token.equalsIgnoreCase("labels"))
                {
                parseLabels();
                }
            else if(token.equalsIgnoreCase("axisline"))
                {
                parseAxisline();
                }
            else if(token.equalsIgnoreCase("collar"))
                {
                chart.setCollared(true);
                }
            else if(token.equalsIgnoreCase("throughnulls"))
                {
                // Like ZEROBASED, this reads NOT: "NOT THROUGHNULLS" passes false, and NOT is then
                // cleared.
                chart.setThroughNulls( ! hadNot );
                hadNot = false;
                }
            else if(isLineStyle(token))
                {
                // The style is only pending here. It is applied by the next column keyword's
                // bumpColumn or by GRIDLINES, whichever comes first.
                thisLineStyle = parseLineStyle(token);
                hadLineStyle = true;
                }
            else if(isLineWidth(token))
                {
                // VERY is cleared here because parseLineWidth has already used it to pick THICKER.
                thisLineWidth = parseLineWidth(token);
                hadLineWidth = true;
                hadVery = false;
                }
            else if(token.equalsIgnoreCase("gridlines"))
                {
                // GRIDLINES uses up a pending line style and color instead of leaving them for the
                // next column. Line width is not applied here.
                if(hadLineStyle)
                    {
                    chart.setGridlineStyle(thisLineStyle);
                    hadLineStyle = false;
                    }
                if(hadColor)
                    {
                    chart.setGridlineColor(thisColor);
                    hadColor = false;
                    }
                if(hadHorizontal)
                    {
                    chart.setHorizontalGridlines(true);
                    }
                if(hadVertical)
                    {
                    chart.setVerticalGridlines(true);
                    }
                // Without HORIZONTAL or VERTICAL (or CIRCULAR or RADIAL) both directions are
                // turned on. Gridlines are only ever switched on here, never off.
                if(!hadHorizontal && !hadVertical)
                    {
                    chart.setHorizontalGridlines(true);
                    chart.setVerticalGridlines(true);
                    }
                hadAnd = false;
                hadVertical = false;
                hadHorizontal = false;
                }
            else if(token.equalsIgnoreCase("transparent"))
                {
                // TRANSPARENT sets alpha to 128, or 64 after VERY. The value stays until the next
                // color, FRAMECOLOR, FOREGROUND, BACKGROUND or bumpColumn sets it back to 255.
                if(hadVery)
                    thisAlpha = 64;
                else
                    thisAlpha = 128;
                hadVery = false;
                }
            else if(token.equalsIgnoreCase("sides"))
                {
                // Sides are drawn unless NO is pending, and NO is used up here.
                if(hadNo)
                    {
                    chart.setDrawSides(false);
                    hadNo = false;
                    }
                else
                    {
                    chart.setDrawSides(true);
                    }
                }
            else if(token.equalsIgnoreCase("mask"))
                {
                // MASK and BOUNDARIES use thisColor whether or not a color appeared in this
                // script, so without one they use whatever thisColor last held.
                chart.setMaskColor(thisColor);
                chart.setMask(true);
                }
            else if(token.equalsIgnoreCase("boundaries"))
                {
                chart.setBoundaryColor(thisColor);
                chart.setBoundary(true);
                }
            else if(token.equalsIgnoreCase("bitmap"))
                {
                // NO BITMAP turns bitmap drawing off. Otherwise the path is resolved against
                // defaultPath and stored.
                if(hadNo)
                    {
                    chart.setDrawBitmap(false);
                    hadNo = false;
                    }
                else
                    {
                    String path = mustGet("bitmap");
                    path = convertRelPath(path);
                    chart.setBitmapFilePath(path);
                    }
                }
            else if(token.equalsIgnoreCase("pagebitmap"))
                {
                if(hadNo)
                    {
                    chart.setPageBitmapFileName("");
                    hadNo = false;
                    }
                else
                    {
                    String path = mustGet("pagebitmap");
                    // The word TEMPORARY is a keyword here, not a file name, and leaves the page
                    // bitmap name untouched.
                    if(path.equalsIgnoreCase("temporary"))
                        {
                        chart.setTemporaryBitmapFile(true);
                        }
                    else
                        {
                        path = convertRelPath(path);
                        chart.setPageBitmapFileName(path);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("layers"))
                {
                // LAYERS resolves its directory against defaultPath, unlike LAYERNAME.
                String path = mustGet("layers");
                path = convertRelPath(path);
                chart.setLayersDirectoryPath(path);
                }
            else if(token.equalsIgnoreCase("xaxis"))
                {
                // XAXIS, X2AXIS, YAXIS and Y2AXIS set axis visibility, with NO hiding the axis. On
                // a chart that lacks the axis, nothing happens and a pending NO stays set.
                Axis a = chart.getXAxis();
                if(a != null)
                    {
                    if(hadNo)
                        {
                        a.setUserVisible(false);
                        hadNo = false;
                        }
                    else
                        {
                        a.setUserVisible(true);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("x2axis"))
                {
                Axis a = chart.getX2Axis();
                if(a != null)
                    {
                    if(hadNo)
                        {
                        a.setUserVisible(false);
                        hadNo = false;
                        }
                    else
                        {
                        a.setUserVisible(true);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("yaxis"))
                {
                Axis a = chart.getYAxis();
                if(a != null)
                    {
                    if(hadNo)
                        {
                        a.setUserVisible(false);
                        hadNo = false;
                        }
                    else
                        {
                        a.setUserVisible(true);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("y2axis"))
                {
                Axis a = chart.getY2Axis();
                if(a != null)
                    {
                    if(hadNo)
                        {
                        a.setUserVisible(false);
                        hadNo = false;
                        }
                    else
                        {
                        a.setUserVisible(true);
                        }
                    }
                }
            else if(token.equalsIgnoreCase("data"))
                {
                // DATA {x, y, ... }
                StringBuffer sb = new StringBuffer();
                // The tokens are joined with commas, beginning with the DATA keyword itself, up to
                // and including the first token that ends with a closing brace. The joined text is
                // then handed to ObjectData.
                for( ; ! token.endsWith("}"); token = mustGet("DATA"))
                    {
                    if(token == null)
                        sb.append("null");
                    else
                        {
                        sb.append(token);
                        sb.append(",");
                        }
                    }
                sb.append(token);
                chart.setData(new ObjectData(sb.toString()));
                }
            else if(token.equalsIgnoreCase("very"))
                {
                // VERY, LIGHT and DARK are pending tint or size modifiers. They are used and
                // cleared by later colors, sizes, widths or TRANSPARENT.
                hadVery = true;
                }
            else if(token.equalsIgnoreCase("light"))
                {
                hadLight = true;
                }
            else if(token.equalsIgnoreCase("dark"))
                {
                hadDark = true;
                }
            else if(token.equalsIgnoreCase("horizontal") || token.equalsIgnoreCase("circular"))
                {
                // CIRCULAR and RADIAL are synonyms for HORIZONTAL and VERTICAL. These flags are
                // read and cleared only by GRIDLINES.
                hadHorizontal = true;
                }
            else if(token.equalsIgnoreCase("vertical") || token.equalsIgnoreCase("radial"))
                {
                hadVertical = true;
                }
            else if(token.equalsIgnoreCase("and"))
                {
                // AND only sets a flag. The next LINE or marker word uses it to merge with the
                // previous column.
                hadAnd = true;
                }
            else if(token.equalsIgnoreCase("no"))
                {
                // NO is pending until a keyword that checks it clears it.
                hadNo = true;
                }
            else if(token.equalsIgnoreCase("not"))
                {
                hadNot = true;
                }
            else if(token.equalsIgnoreCase("with"))
                {
                // Noise
                }
            else if(token.equalsIgnoreCase("the"))
                {
                // Noise
                }
            else if(token.equalsIgnoreCase("send"))
                {
                // Parses "SEND [TO] [DELETE IF EXISTS] (file|TEMPORARY)". DELETE must be followed
                // by IF and then EXISTS, or the run ends with a NopChart.
                String sTo = mustGet("send");
                boolean bDelete = false;
                boolean bTemporary = false;
                if(sTo.equalsIgnoreCase("to"))
                    sTo = mustGet("send to");
                // After DELETE IF EXISTS, sTo holds the target word, so the checks below see the
                // file name or TEMPORARY.
                if(sTo.equalsIgnoreCase("delete"))
                    {
                    sTo = mustGet("delete");  if(!sTo.equalsIgnoreCase("if"))
                        {
                        getLogging().error("Expected IF after DELETE.");
                        throw new ScriptException();
                        }
                    sTo = mustGet("delete if");
                    if(!sTo.equalsIgnoreCase("exists"))
                        {
                        getLogging().error("Expected EXISTS after DELETE IF.");
                        throw new ScriptException();
                        }
                    sTo = mustGet("delete if exists");
                    bDelete = true;
                    }
                // For TEMPORARY, the file name and delete flag are not stored; only the temporary
                // flag below is set.
                if(sTo.equalsIgnoreCase("temporary"))
                    {
                    bTemporary = true;
                    }
                else
                    {
                    chart.setSendToFileName(sTo);
                    chart.setSendToDelete(bDelete);
                    }
                if(debug)
                    getLogging().debug("send to "+sTo+"  delete="+bDelete);
                // The temporary flag is set on every SEND, so a later non-temporary SEND switches
                // it off again.
                chart.setSendToTemp(bTemporary);
                }
            else if(token.length() > 0)
                {
                // Any non-empty word that matches nothing ends the run at once with a NopChart.
                // Returning here, rather than throwing, skips the bar-type flag.
                getLogging().error("Unrecognized token \"" + token + "\" in PLOT command.");
                return new NopChart();
                }
            else
                {
                if(debug)
                    getLogging().warn("setupForPlotting():  empty string token?");
                   }
            }
          }
        catch(ScriptException e)
          {
              // Every ScriptException from the dispatcher or its helpers, including the
              // too-many-series check in bumpColumn, lands here and replaces the partly built
              // chart.
              chart = new NopChart();
          }
          // A null chart here means no token followed PLOT, so a default line chart is returned.
          if(chart == null)
          {
              // Default
              chart = new LineChart();
          }
        // The bar-type flag is set on whatever chart is returned through this path, including a
        // NopChart from the catch.
        chart.setIsBarType(isBarType);
        return chart;
        }

    /**
     * Resolves a relative path against defaultPath, treated as a directory through cotta. With
     * defaultPath "charts/" and "map.png", the file is looked up in charts. An empty defaultPath
     * leaves every path as given.
     */
    protected String convertRelPath(String path)
        {
        // Paths are resolved only when a default path is set. Paths beginning with "http:" or
        // "https:" are passed through unchanged.
        if((defaultPath.length() > 0) && !path.startsWith("http:") && !path.startsWith("https:"))
            {
            // Only an http: or https: prefix is passed through; every other path, whatever its
            // form, goes through the directory lookup.
            path = TFileFactory.physicalDir(defaultPath).file(path).path();
            }
        return path;
        }
    
    /**
     * Gives the current column its axis. A suffix after the first colon (y, y2, x or x2, any case)
     * replaces the default. "line:y2" goes to Y2, while "line:" or "line:z" keeps the default.
     */
    protected void assignAxis(String token, AxisAssignment axisAssign)
        {
        AxisAssignment axis = axisAssign;
        // Only the text after the first colon is examined, so "bar:y2" yields "y2".
        int x = token.indexOf(":");
        if(x != -1)
            {
            if(x + 1 < token.length())
                {
                String s = token.substring(x+1);
                if(s.equalsIgnoreCase("y2"))
                    axis = AxisAssignment.Y2;
                else if(s.equalsIgnoreCase("y"))
                    axis = AxisAssignment.Y;
                else if(s.equalsIgnoreCase("x"))
                    axis = AxisAssignment.X;
                else if(s.equalsIgnoreCase("x2"))
                    axis = AxisAssignment.X2;
                }
            }
        // Besides recording the assignment, the assigned axis is made visible, so a series on Y2
        // shows that axis without a separate Y2AXIS command.
        chart.setAxisAssignment(thisColumn, axis);
        if(axis != null)
            {
            Axis a = chart.getAxisFromAssignment(axis);
            if(a != null) a.setUserVisible(true);
            }
        }

    /**
     * Handles "MAP CENTER lat lon" and "MAP SCALE n". Bad numbers throw ScriptException. Any other
     * sub-word is consumed and ignored.
     */
    protected void parseMap(String token) throws ScriptException
        {
        MapChart mapChart = (MapChart)chart;
        // The caller has already checked that chart is a MapChart, so the cast above cannot fail
        // here.
        String sWhat = mustGet(token);
        if(sWhat.equalsIgnoreCase("center"))
            {
            try {
                mapChart.setCenterLat(Double.parseDouble(mustGet(token)));
                mapChart.setCenterLon(Double.parseDouble(mustGet(token)));
                }
            catch(Exception e)
                {
                getLogging().error("Expected (lat, lon) after \"MAP CENTER\"");
                throw new ScriptException();
                }
            }
        else if(sWhat.equalsIgnoreCase("scale"))
            {
            try {
                mapChart.setScale(Integer.parseInt(mustGet(token)));
                }
            catch(Exception e)
                {
                getLogging().error("Expected one integer after \"MAP SCALE\"");
                throw new ScriptException();
                }
            }
        }

    /** Set the default path used to resolve relative file paths. */
    public void setDefaultPath(String path)
        {
        // Normalizes the path so convertRelPath can treat it as a directory: null becomes empty,
        // and a missing trailing slash is added, so "charts" becomes "charts/". An empty value
        // switches path resolution off.
        if(path == null)
            path = "";
        else if(path.length() > 0 && !path.endsWith("/"))
            path = path + "/";
        defaultPath = path;
        }

}
