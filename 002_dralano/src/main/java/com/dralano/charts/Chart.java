package com.dralano.charts;

import com.dralano.api.data.ArrayData;
import com.dralano.api.data.Data;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.DateTimeScaling;
import com.dralano.charts.axes.Scaling;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.entrance.log.EntranceLogger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Base class for all charts: holds the per-column drawing attributes, page and frame geometry,
 * titles, notes, comments and legends, and draws the parts common to every chart.
 */

public class Chart {
    public static final boolean debug = false;

    private static EntranceLogger entranceLogger = null;


    /**
     * these are default in case there is a malformed view
     */
    protected String [] defaultColors = { "LIGHT RED", "LIGHT GREEN", "LIGHT BLUE", "LIGHT YELLOW", "LIGHT ORANGE",
                                          "LIGHT CYAN", "LIGHT MAGENTA"};
    /**
     * null means to use the defaults (above)
     */
    protected Color[]  columnColors;
    /**
     * What kind of column is it?
     */
    protected ColumnType[]  columnTypes;
    /**
     * What letter/shape to use for a marker. (only used if marker type))
     */
    protected MarkerType[]  markerTypes;
    /**
     * Whether to fill in marker circles, squares, triangles
     */
    protected MarkerFill[]  markerFilled;
    /**
     * The marker size
     */
    protected MarkerSize[]  markerSizes;
    /**
     * The line width if a line or bar or area is drawn
     */
    protected LineWidth[]  lineWidths;
    /**
     * The line style if a line or bar or area is drawn
     */
    protected LineStyle[]  lineStyles;
    /**
     * The default width for bars, collared bar in MultiBarChart, stacked bars, column charts
     */
    protected double barWidthFraction = .85;
    /**
     * How much overlap bars should have, in pixels. negative means separations between
     */
    protected int barOverlap = 0;
    /**
     * The distance between bars in a BarChart, in pixels
     */
    protected int  barSeparation = 0;
    protected LabelAlignment[]  labelAlignment;
    /**
     * Whether to draw a line around a bar/swath etc
     */
    protected boolean drawOutlines = false;

    /**
     * Whether Y is included when zooming
     */
    private boolean isYIncludedInZoom = false;

    protected int topOfLegend; // a place to hold this so it can be tested

// ------ for labeling the data values in a view

    /**
     * If non-null, then use this format for presenting values when drawing data labels
     * null means use data.getString()
     */
    protected FormatType dataLabelsFormatType = null;
    /**
     * for formatting data labels
     */
    DecimalFormat dataLabelsDecimalFormat = new DecimalFormat("#.##");
    /**
     * the pattern applied to the data labels format
     */
    String dataLabelsFormatString;

// ------- DASH PATTERNS

    private static float[] defaultDash = {2f, 8f} ;
    /**
     * Dash arrays alternate drawn and skipped lengths in user-space units: {2, 8} draws 2 and
     * skips 8, and the dash-dot pattern repeats every 28 units.
     */
    private static float[] defaultDotted = {2f, 2f} ;
    private static float[] defaultDashDotted = {2f, 2f, 8f, 16f} ;


    // ==================================================================

    // this is how the user specifies a different font
    protected String fontFamily = "SansSerif";
    protected int fontSize = 12;
    protected int fontStyle = Font.PLAIN;

    // ------------------- The following are calculated based on required code that depends on a Graphics object

    protected transient Font font;


    // ---------------- ACCUMULATORS FOR LEGEND ------------------

    /**
     * Whether the legend is drawn to the right, the bottom, inside (in the frame), at a given position, or not at all
     */
    private LegendStyle legendStyle = LegendStyle.NONE;

    /**
     * This works if you wanted to position the legend somewhere specific
     */
    private int legendX = 0;
    private int legendY = 0;

    // ----------------------------------- AXIS labels
    /**
     * Labels for axes
     */

    protected String xTitle = "";
    protected String yTitle = "";

    protected LineStyle gridlineStyle = LineStyle.DOTTED;
    /**
     * the color of the grid
     */
    protected Color gridlineColor = Color.black;

    /**
     * the index of the column in MatrixData to be used to label values on an axis or vertically in the grid
     */
    protected int xlabelIndex = -1; // nothing, meaning label it 0,1,2,3,4,5
    protected Data data = null;

    /**
     * For the chart to be a collared chart
     */
    protected boolean isCollared = false;
    /**
     * Whether this is a chart in which the data is accumulated and drawn upward on top of the previous value
     */
    protected boolean isBarType = false;
    /**
     * whether data is drawn from zero
     */
    protected boolean isZeroBased  = true;
    protected boolean drawSides = true; // draw all four sides of the frame?
    protected boolean drawHorizontalGrid = false; // draw horizontal gridlines?
    protected boolean drawVerticalGrid = false; // draw vertical gridlines?
    protected transient boolean calcDone;

// -=-==--------------------------------

    protected int ascent = 0;
    protected int leading = 0;
    protected int textHeight = 0;

// ----------------------------------- WHAT COMES ALONG WITH THE CHART?

    /**
     * The title lines drawn above the frame
     */
    ArrayList<String> titles = new ArrayList<String>(0);
    /**
     * The corresponding alignments for each line
     */
    ArrayList<Align> titleAlignments = new ArrayList<Align>(0);
    /**
     * The note lines drawn below the frame
     */
    ArrayList<String> notes = new ArrayList<String>(0);
    /**
     * The corresponding alignments for each line
     */
    ArrayList<Align> noteAlignments = new ArrayList<Align>(0);

    ArrayList<String> comments = new ArrayList<String>(0);
    ArrayList<Align> commentAlignments = new ArrayList<Align>(0);

    /**
     * A generic mechanism to register symbol for a legend
     */
    ArrayList<LegendItem> legendItems = new ArrayList<LegendItem>(0);


// ----------------------------------- PAGING


    // the user can specify page size and have just the frame automatically size within the page with
    // allowance for stuff. OR user can specify the frame and the page will be set to that size
    protected  boolean pageToFit = true;                        // figure out the size of the page

    // a whole page gets full text-height margins, fractions get half
    protected PageFraction pageFraction = PageFraction.WHOLE;
    
    /**
     * The SCREEN info
     */
    protected int pageX;                                        // the screen x of the page on which to draw
    protected int pageY;                                        // the screen y of the page on which to draw
    protected int pageWidth;
    protected int pageHeight;

    /**
     * Do NOT create a page for this chart. This is used to overlay graphs on top of each other. VERY TRICKY
     */
    protected boolean isOverlay = false;

    /**
     * The PRINT info
     */
    protected int printPageX;                                        // the printer x of the page on which to draw
    protected int printPageY;                                        // the printer y of the page on which to draw
    protected int printPageWidth;
    protected int printPageHeight;

    /**
     * the frame within the page where the plotting area is drawn  (in screen pixels, page relative)
     */
    protected  boolean frameToFit = true;                        // figure out the size of the frame
    protected  int userFrameX;
    protected  int userFrameY;
    protected  int userFrameWidth;
    protected  int userFrameHeight;

    /**
     * The SCREEN info for the rectangular area of the plot
     */

    protected int frameX;
    protected int frameY;
    protected int frameBottom;
    protected int frameRight;

    // calculated based on font and fraction of page
    private int topMargin;
    private int bottomMargin;

    protected Color foregroundColor;
    protected Color frameColor;
    protected Color backgroundColor;

    /**
     * strategy for labelling the x axis
     *
     **/
    protected HowManyLabels howManyXLabels;

    /**
     * number specified in setHowManyxLabels()
     */
    protected int numberXLabels;

    /**
     * For scatter charts, what is the X column (default is 0)
     */
    protected int xColumn = 0 ;

    /**
     * The text for the other value
     */
    protected String otherLabel;
    /**
     * the sum of all the others
     */
    protected double otherValue;

    /**
     * Saves the page geometry while printing (see pushPage/popPage)
     */
    protected Stack stack = new Stack();
    /**
     *  This is primarily to be able to stack graphs on top of each other and not clear
     */
    protected boolean clearBackground = true;
    /**
     * If this is a valid file name of an image, then it is drawn as the background of the page.
     */
    protected String pageBitmapFileName = "";
    protected BufferedImage pageImage = null;
    protected String bitmapFileName = "";
    /**
     * Directory where 'layers' are located when drawing an EarthChart
     */
    protected String layersDirectoryPath = "";
    protected boolean drawBitmap = true;
    /**
     * Whether to draw through missing values (nulls) and NaN's
     */
    protected boolean throughNulls = false;
    private  String pageName = "";

    /**
     * Translucence = transparency but instead of inverses of each other, transparentcy is the complementary percent
     * i.e 60% translucence means 40% transparent
     */
    protected int translucence = 100;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Master switch to prevent drawing
     */
    protected boolean doDraw = true;
    
    public synchronized boolean isDoDraw() {
        return doDraw;
    }

    public synchronized void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
    }

    public boolean isDrawBitmap() {
        return drawBitmap;
    }

    public void setDrawBitmap(boolean drawBitmap) {
        this.drawBitmap = drawBitmap;
    }


    public String getPageBitmapFileName() {
        return pageBitmapFileName;
    }

    public void setPageBitmapFileName(String pageBitmapFileName) {
        this.pageBitmapFileName = pageBitmapFileName;
    }

    public String getLayersDirectoryPath() {
        return layersDirectoryPath;
    }

    public int getLegendX() {
        return legendX;
    }

    public void setLegendX(int legendX) {
        this.legendX = legendX;
    }

    public int getLegendY() {
        return legendY;
    }

    public void setLegendY(int legendY) {
        this.legendY = legendY;
    }

    public int getReplotTime() {
        return replotTime;
    }

    /**
     * How often to replot the chart. 0 means no replotting
     */
    private int replotTime = 0;


    // ==================================================================
    public Chart() {
        howManyXLabels = HowManyLabels.AUTO;

        numberXLabels = -1; // meaning do auto

        frameToFit = true;
        pageToFit = true;// figure out the size of the page

        pageX = 0;                                              // the screen x of the page on which to draw
        pageY = 0;                                              // the screen y of the page on which to draw
        // Default page is 450 by 150 at the origin, with both page and frame fitted automatically.
        pageWidth = 450;
        pageHeight = 150;
        data = null;
        calcDone = false;

        foregroundColor = Color.black;
        frameColor = Color.white;
        backgroundColor = Color.white;
        // Every per-column array is built with 16 entries. The getters and setters bound their
        // checks by these lengths, so this fixes the column limit.
        columnColors = new Color[]{null, null, null, null, null, null, null, null,
                                        null, null, null, null, null, null, null,null};

        columnTypes = new ColumnType[]{ColumnType.LINE, ColumnType.LINE, ColumnType.LINE, ColumnType.LINE,
                                       ColumnType.LINE, ColumnType.LINE, ColumnType.LINE,   ColumnType.LINE,
                                       ColumnType.LINE, ColumnType.LINE, ColumnType.LINE, ColumnType.LINE,
                                       ColumnType.LINE, ColumnType.LINE,ColumnType.LINE, ColumnType.LINE};
        markerTypes = new MarkerType[]{ MarkerType.TRIANGLE,MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE,
                                       MarkerType.PLUS, MarkerType.X, MarkerType.HORTICK, MarkerType.VERTICK,
                                       MarkerType.TRIANGLE,MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE,
                                       MarkerType.PLUS, MarkerType.X, MarkerType.HORTICK, MarkerType.VERTICK};
        markerFilled = new MarkerFill[]{MarkerFill.MASKED, MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED,
                                        MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED,
                                        MarkerFill.MASKED, MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED,
                                        MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED,MarkerFill.MASKED};
        markerSizes = new MarkerSize[]{MarkerSize.NORMAL, MarkerSize.NORMAL,MarkerSize.NORMAL,MarkerSize.NORMAL,
                                       MarkerSize.NORMAL,MarkerSize.NORMAL, MarkerSize.NORMAL,MarkerSize.NORMAL,
                                       MarkerSize.NORMAL, MarkerSize.NORMAL,MarkerSize.NORMAL,MarkerSize.NORMAL,
                                       MarkerSize.NORMAL,MarkerSize.NORMAL, MarkerSize.NORMAL,MarkerSize.NORMAL};
        lineStyles = new LineStyle[]{LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID,
                                     LineStyle.SOLID,LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID,
                                     LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID,LineStyle.SOLID,
                                     LineStyle.SOLID};
        labelAlignment = new LabelAlignment[]{LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                              LabelAlignment.ABOVE ,LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                              LabelAlignment.ABOVE  , LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                              LabelAlignment.ABOVE  ,LabelAlignment.ABOVE, LabelAlignment.ABOVE,LabelAlignment.ABOVE };
        lineWidths = new LineWidth[]{LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL,
                                     LineWidth.NORMAL,LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL,
                                     LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL,
                                     LineWidth.NORMAL, LineWidth.NORMAL,LineWidth.NORMAL, LineWidth.NORMAL};
        // The font is built from the field defaults declared above, so those must be initialized
        // before this line.
        font = new Font(fontFamily, fontStyle, fontSize);
     }

    /**
     * Load the pageimage
     */
    protected void getPageBitmap() {
        pageImage =  loadBufferedImage(getPageBitmapFileName());
    }

    /**
     * Load a bufferedimage
     * @param fileName Filename or http:
     * @return non-null or null
     */
    protected BufferedImage loadBufferedImage(String fileName) {
        // An empty name returns null without logging; it is how "no image" is expressed.
        if (fileName.length() == 0) return null;
        // -------------------------------- is it an http URL?

        if (fileName.startsWith("http:") || fileName.startsWith("https:")) {
            // Only names starting with "http:" or "https:" are read as URLs; anything else,
            // including other URL schemes, is treated as a local path.
            try {
                return  ImageIO.read(new URL(fileName));
            }
            catch (Exception ex) {
                logError("loadBufferedImage() " + ex.toString());
                return null;
            }

        }

        File file = new File(fileName);
        if (file.exists()) {
            BufferedImage img;
            try {
                // ImageIO.read returns null when no installed reader recognizes the format, so a
                // null result can come back here without any log entry.
                img = javax.imageio.ImageIO.read(file);
            }
            catch (Exception ex) {
                logError("loadBufferedImage() " + ex.toString());
                return null;
            }
            return img;
        }
        logError("Can't open file \"" + fileName + "\"");
        return null;
    }
    /**
     * Legends - both autogenerated and special one put in here
     * @param text
     */
    public void addLegendItem(String text, Color color) {
        legendItems.add(new LegendItem(text, color));
    }
    /**
     * Add a title line drawn above the frame
     * @param text
     */
    public void addTitle(String text, Align styles) {
        titles.add(text);
        titleAlignments.add(styles);
    }

    public void addComment(String text, Align styles) {
        comments.add(text);
        commentAlignments.add(styles);
    }

    public void addNote(String text, Align styles) {
        notes.add(text);
        noteAlignments.add(styles);
    }

    public ColumnType  getColumnType(int i) {
        // All per-column arrays hold 16 entries. Columns past that get a fixed fallback, and the
        // fallback differs per attribute: LINE here, SMALL markers, THIN lines, MASKED fill, X
        // markers.
        if (columnTypes.length > i)
            return columnTypes[i];
        return ColumnType.LINE;
    }

    /**
     * Find out if there's a colour to override the column
     * @return the column number with the override, -1 if none
     */
    public int getColorOverride() {
        // Returns the first COLOROVERRIDE column only. Data must be set before calling.
        int count = getData().getColumnCount();
        for (int i=0; i < count; i++) {
            if (getColumnType(i) == ColumnType.COLOROVERRIDE)
                return i;
        }
        return -1;
    }

    public String getColorOverrideName() {
        if (getColorOverride() == -1)
            return "";
        return getData().getColumnName(getColorOverride());
    }

    public boolean setColumnType(int i, ColumnType type) {
        // Setters return false and change nothing for columns at index 16 and above.
        if (columnTypes.length > i) {
            columnTypes[i] = type;
            return true;
        }
        return false;
    }

    /**
     * Return the color of a column: the specific column color if set, otherwise the default
     * @param i
     * @return The color of a column
     */
    public Color getColumnColor(int i) {
        // explicit color, or default

        Color explicit =  columnColors[i % columnColors.length];
        // The index wraps: with 16 color slots, column 16 uses slot 0. Default colors cycle
        // separately, so with the 7-entry list column 9 gets entry 2. A negative index throws.
        if (explicit != null) {
            return explicit;
        }
        return Colors.parseEntranceColor(defaultColors[i % defaultColors.length]);
    }

    public boolean setPaletteByName(String paletteName) {
        if (paletteName != null && paletteName.length() >  0) {
            // A null, empty or unknown palette name leaves the current defaults in place and
            // returns false.
            Palette palette = Palette.getPaletteByName(paletteName);
            if (palette != null) {
                setDefaultColors(palette.getDefaultColors());
                return true;
            }
        }

        return false;

    }

    public void setDefaultColors(String[] colors) {
        // The array is stored by reference, not copied. It must not be empty, or the modulo in
        // getColumnColor divides by zero.
        defaultColors = colors;
    }

    public boolean setColumnColor(int i, Color color) {
        if (columnColors.length > i) {
            columnColors[i] = color;
            return true;
        }
        return false;
    }

    public boolean setMarkerFilled(int i, MarkerFill state) {
        if (markerFilled.length > i) {
            markerFilled[i] = state;
            return true;
        }
        return false;
    }

    public MarkerFill getMarkerFilled(int i) {
        if (markerFilled.length > i) {
            return markerFilled[i];
        }
        return MarkerFill.MASKED;
    }

    public boolean setMarkerType(int i, MarkerType  type) {
        if (markerTypes.length > i) {

            markerTypes[i] = type;
            return true;
        }
        return false;
    }

    public MarkerType  getMarkerType(int i) {
        if (markerTypes.length > i) {
            // OPEN and CLOSE columns always use the left and right ticks, whatever was set with
            // setMarkerType.
            switch (columnTypes[i]) {
                case OPEN:
                    return MarkerType.LEFTTICK;
                case CLOSE:
                    return MarkerType.RIGHTTICK;
                default:
                    return markerTypes[i];
            }
           
        }
        return MarkerType.X;
    }

    public boolean setMarkerSize(int i, MarkerSize  size) {
        if (markerSizes.length > i) {
            markerSizes[i] = size;
            return true;
        }
        return false;
    }

    public MarkerSize getMarkerSize(int i) {
        if (markerSizes.length > i) {
            return markerSizes[i];
        }
        return MarkerSize.SMALL;
    }

    public void setBarSeparation(int pixels) {
        barSeparation = pixels;
    }
    public void setBarOverlap(int pixels) {
        barOverlap = pixels;
    }
    public void setBarWidth(double width) {
        barWidthFraction = width;
    }
    
    public boolean setLineWidth(int i, LineWidth  width) {
        if (lineWidths.length > i) {
            lineWidths[i] = width;
            return true;
        }
        return false;
    }

    public LineWidth getLineWidth(int i) {
        if (lineWidths.length > i) {
            return lineWidths[i];
        }
        return LineWidth.THIN;
    }
    public boolean setLineStyle(int i, LineStyle  style) {
        if (lineStyles.length > i) {
            lineStyles[i] = style;
            return true;
        }
        return false;
    }

    public LineStyle getLineStyle(int i) {
        if (lineStyles.length > i) {
            return lineStyles[i];
        }
        return  LineStyle.SOLID;
    }
    public LabelAlignment getLabelAlignment(int i) {
        if (labelAlignment.length > i) {
            return labelAlignment[i];
        }
        return  LabelAlignment.ABOVE;
    }

    public void setLabelAlignment(int i, LabelAlignment alignment) {
        if (labelAlignment.length > i) {
            labelAlignment[i] = alignment;
        }
    }
    
    // ================ STROKE PARSERS
 public static Stroke  parseEntranceLineStroke(String style, String type, boolean rounded) {
    LineWidth lineWidth = LineWidth.NORMAL;
    if (style.equalsIgnoreCase("THIN")) lineWidth = LineWidth.THIN;
    else if (style.equalsIgnoreCase("NORMAL")) lineWidth = LineWidth.NORMAL;
    else if (style.equalsIgnoreCase("THICK")) lineWidth = LineWidth.THICK;
    else if (style.equalsIgnoreCase("THICKER") || style.equalsIgnoreCase("VERY THICK")) lineWidth = LineWidth.THICKER;
    LineStyle lineStyle = LineStyle.SOLID;
    if (type.equalsIgnoreCase("SOLID")) lineStyle = LineStyle.SOLID;
    else if (type.equalsIgnoreCase("DOTTED")) lineStyle = LineStyle.DOTTED;
    else if (type.equalsIgnoreCase("DASHED")) lineStyle = LineStyle.DASHED;
    else if (type.equalsIgnoreCase("DASHDOTTED")) lineStyle = LineStyle.DASHDOTTED;
    return createStroke(lineWidth, lineStyle, rounded); // rounded

 }
    /**
     * Create a java stroke based on 2 simple vars
     * @param lineWidth
     * @param lineStyle
     * @return
     */
    public static Stroke createStroke(LineWidth lineWidth, LineStyle lineStyle) {
       return createStroke(lineWidth, lineStyle, true);
    }

    public static Stroke createStroke(LineWidth lineWidth, LineStyle lineStyle, boolean rounded) {
       float width = 0;
       switch (lineWidth) {
           // A width of 0 gives BasicStroke's thinnest line the output device can draw, so THIN
           // stays one device pixel wide on screen and on paper.
           case THIN: width = 0; break;
           case NORMAL: width = 2; break;
           case THICK: width = 4; break;
           case THICKER: width = 12; break;
       }
       float dashPattern[] = null;
       float dash_phase = 0;
       switch (lineStyle) {
           // BasicStroke rejects a zero-length or all-zero dash array with
           // IllegalArgumentException, so null is the only way to get a solid line here.
           case SOLID: dashPattern = null; break; // not 0 or []!
           case DASHED: dashPattern = defaultDash; break;
           case DOTTED: dashPattern = defaultDotted; break;
           case DASHDOTTED: dashPattern = defaultDashDotted; break;
       }
       // Rounded strokes are for data lines. Legend markers use the butt/miter form so box and
       // triangle corners stay sharp. The 1.0 miter limit has no effect with round joins.
       if (rounded)
           return new BasicStroke(width,
                   BasicStroke.CAP_ROUND,
                   BasicStroke.JOIN_ROUND,
                   1.0f, dashPattern, dash_phase);
       else
           return new BasicStroke(width,
                   BasicStroke.CAP_BUTT,
                   BasicStroke.JOIN_MITER,
                   10.0f, dashPattern, dash_phase);

    }

    /**
     * Is this column the X col in ScatterChart.  false most of the time
     * @param i
     * @return
     */
    boolean isXColumn(int i) {
        return false;
    }
    
    /**
     * Is this column drawn for the type of chart. Overridden by subclasses
     * @param i
     * @return
     */

    protected boolean isDrawn(int i) {
        return false;
    }

    /**
     * For each type of chart, is this a marker?
     * @param t type
     * @return y/n
     */
    protected boolean isMarker(ColumnType t) {
        return t == ColumnType.MARKER|| t == ColumnType.LINEANDMARKER || t== ColumnType.OPEN || t== ColumnType.CLOSE  ;
    }

    /**
     * Is this type a Line drawn between the data points
     * @param t
     * @return
     */
    protected boolean isLine(ColumnType t) {
        return t ==ColumnType.LINE || t == ColumnType.LINEANDMARKER;
    }

    protected boolean isLineMarkerAreaOrBar(ColumnType t) {
        return isLine(t) || isMarker(t) || t == ColumnType.BAR || t == ColumnType.AREA;
    }

    // ================================ CONFIG


    /**
     * Set a user frame, relative to the page, from left, bottom, right and top screen coordinates
     * (AWT: bottom is larger than top). Turns off automatic frame fitting.
     */
    public void setUserFrame(int left, int bottom, int right, int top)
    {
        // Coordinates follow AWT, where y grows downward. setUserFrame(10, 200, 300, 20) gives X
        // 10, Y 20, width 290 and height 180.
        if (left > right) {
            int temp = right;
            right = left;
            left = temp;
        }
        if (bottom < top) {
            int temp = top;
            top = bottom;
            bottom = temp;
        }
        userFrameX = left;
        userFrameY = top;    // AWT
        userFrameWidth = right - left;
        userFrameHeight = bottom - top;
        // From here on calculateFrame uses this page-relative frame instead of fitting one.
        frameToFit = false;

    }

    /**
     * Point where the 'layer' metadata files are located
     * @param layersDirectoryPath
     */
    public void setLayersDirectoryPath(String layersDirectoryPath) {
        this.layersDirectoryPath = layersDirectoryPath;
    }

    /**
     * If there's a bitmap for EarthChart or whichever
     * @param bitmapFileName
     */
    public void setBitmapFileName(String bitmapFileName) {
        this.bitmapFileName = bitmapFileName;
    }

    /**
     * 60 means mostly opaque, 40 mostly clear
     * @param translucence
     */
    public void setTranslucence(int translucence) {
        this.translucence = translucence;
    }

    public void setFrame(int left, int bottom, int right, int top)
    {
        if (left > right) {
            int temp = right;
            right = left;
            left = temp;
        }
        if (bottom < top) {
            int temp = top;
            top = bottom;
            bottom = temp;
        }
       setFrameX(left);
       setFrameRight(right);
       setFrameY(top);
       setFrameBottom(bottom);
       // Clearing calcDone makes the next draw recompute anything derived from the frame.
       calcDone = false;
    }

    /**
     * Set a page on which the chart will be drawn, in screen coordinates (AWT: bottom is larger than top).
     * @param left
     * @param bottom
     * @param right
     * @param top
     */
    public void setPage(int left, int bottom, int right, int top)
    {
        // Reversed corners are swapped, so setPage(0, 150, 450, 0) reproduces the default 450 by
        // 150 page.
        if (left > right) {
            int temp = right;
            right = left;
            left = temp;
        }
        if (bottom < top) {
            int temp = top;
            top = bottom;
            bottom = temp;
        }
        setPageX (left );
        setPageY (top);
        setPageWidth(right - left);
        setPageHeight(bottom - top);
        calcDone = false;
    }
  
    /**
     * Set the data on which to view chart
     * @param realmatrix Matrix of doubles with no column decoding
     */
    public void setData(double [][] realmatrix)
    {
        setData(new ArrayData(realmatrix));
    }

    /**
     * Set the data on which to view chart
     * @param floats A single dimension array of doubles
     */
    public void setData(double  [] floats)
    {
        setData(new ArrayData(floats));
    }

    /**
     * Set the data on which to view chart
     * @param ints A single dimension array of ints
     */
    public void setData(int  [] ints)
    {
        setData(new ArrayData(ints));
    }

    /**
     * Set the data on which to view chart
     * @param matrix Data object
     */
    public void setData(Data matrix)
    {
        data = matrix;
        calcDone = false;
    }

    public Data getData() { return data;}

    /**
     * The chart data has changed
     * Ensure it re-computes when next drawn
     */
    public void dataChanged() {
        // Clears calcDone and also flags the data itself, so cached values in both are recomputed
        // on the next draw.
        if (data != null) data.setRecalcNeeded(true);
        calcDone = false;
    }
    /**
     * Something changed in the size/range of the drawing area
     */
    public void reCalcNeeded() {
        calcDone = false;
    }

    public void setIsBarType(boolean v) { isBarType = v;}

    public void setZeroBased(boolean v) { isZeroBased = v;}
    public boolean  isZeroBased() { return isZeroBased;}

    /**
     * This should be overridden in the classes with a Y axis
     * @return
     */
    public Axis  getYAxis() { return null;}

    /**
     * This should be overridden in the classes with an X axis
     * @return
     */
    public Axis  getXAxis() { return null;}
    /**
     * This should be overridden in the classes with a Y value axis
     * @return true if this chart has a Y value axis
     */
    public boolean hasAYValueAxis() { return false;}

    public ValueAxis getYValueAxis() { return null;}
    /**
     * This should be overridden in the classes with an X value axis
     * @return true if this chart has an X value axis
     */
    public boolean hasAnXValueAxis() { return false;}
    public ValueAxis getXValueAxis() { return null;}
 /**
 * Draw the chart on the given Graphics
 */
    public void draw (Graphics  g1)
    {
        draw((Graphics2D) g1);
    }

    /**
     * We need to know some aspects of the graphics objects and font
     * Do these things here so that this does not have to be called so many times during the nuts
     * and bolts of chart drawing
     * @param graphics
     */
    protected void setupFontAndParameters(Graphics2D graphics) {
        graphics.setFont(font);
        LineMetrics lm = font.getLineMetrics("M",
                graphics.getFontRenderContext());
        // These metrics are truncated to int and cached for the align helpers and the legend code.
        // Until this runs, ascent is 0 and text is drawn with its baseline exactly at y.
        ascent = (int) lm.getAscent();
        leading = (int) lm.getLeading();
        textHeight = (int) lm.getHeight();

        // A WHOLE page gets a full text height above and below; every other fraction gets half.
        // With textHeight 15 that is 15 versus 7.
        if (pageFraction == PageFraction.WHOLE) {
            topMargin = textHeight;
            bottomMargin = textHeight;
        }
        else {
            topMargin = textHeight/2;
            bottomMargin = textHeight/2;

        }
    }

    /**
     * Get the height of text based on the M
     * @param graphics The Graphics2D of the panel
     */
    public int getTextHeight(Graphics2D graphics) {
        // This height comes from the string bounds of "M", which can differ from the LineMetrics
        // height cached in textHeight.
        return (int) (getFont().getStringBounds("M",  graphics.getFontRenderContext()).getHeight());
    }

    /**
     * The string is centered at the x,y (drawing it dependent on the ascent etc so it's properly drawn)
     * @param s
     * @param x
     * @param y
     */
    public void centerAlign( Graphics2D g, String s, double x, double y)
    {
        if (s != null){
            Rectangle2D  bounds=g.getFont().getStringBounds(s, g.getFontRenderContext());
                // Adding ascent/2 moves the baseline down so the glyphs sit roughly centered on y.
                // With ascent 11 the shift is 5, because of integer division.
                g.drawString(s, (float)(x - bounds.getWidth()/2), ((float) y) + ascent/2 );

        }
    }

    //--------------------------------------------------------------------------------------
    public void rightAlign( Graphics2D g, String s, double x, double y)
    {
        if (s != null){

            Rectangle2D  bounds=g.getFont().getStringBounds(s, g.getFontRenderContext());
                g.drawString(s, (float)(x - bounds.getWidth()), ((float) y) + ascent/2 );
        }
    }

    //--------------------------------------------------------------------------------------
    public void leftAlign( Graphics2D g, String s, double x, double y)
    {
        if (s != null)
            g.drawString(s, (float)x, ((float) y)  + ascent/2 );

    }

     public void drawMainTitles(Graphics2D g2) {
        g2.setColor(foregroundColor);

         int height = getTextHeight(g2);
         // Titles stack upward from the frame top. With frameY 100, text height 15, two titles and
         // no whenline or pie allowance, the baselines are 70 and 85.
         int yPos = getFrameY() - getWhenlinesAllowance(g2) - getPieTopAllowance(g2)  - titles.size() * height;
         int index = 0;
         for (String s : titles) {
            switch (titleAlignments.get(index)) {
                case CENTER:centerAlign(g2,s, (getFrameRight()+getFrameX())/2, yPos); break;
                case LEFT: g2.drawString(s, (float)getFrameX(), (float)yPos); break;
                case RIGHT :rightAlign(g2,s, (float)(getFrameRight()),yPos); break;
            }
            yPos += height;
            index++;
        }

    }

    public void drawComments(Graphics2D g2) {
        g2.setColor(foregroundColor);

        int height = getTextHeight(g2);
        // Comments start one text height below the frame top, so they are drawn inside the plot
        // area.
        int yPos = getFrameY() + height;
        int index = 0;
        for (String s : comments) {
            switch (commentAlignments.get(index)) {
                case CENTER:centerAlign(g2,s, (getFrameRight()+getFrameX())/2, yPos); break;
                // The one-space pad on the LEFT and RIGHT cases keeps the text off the frame's
                // left and right edges.
                case LEFT: g2.drawString(" " + s, (float)getFrameX(), (float)yPos); break;
                case RIGHT :rightAlign(g2,s + " ", (float)(getFrameRight()),yPos); break;
            }
            yPos += height;
            index++;
        }

    }

 /**
   * Everything but Pie charts return 0. Pie charts need extra top area for title
   * @param g2
   * @return
   */
    public int getPieTopAllowance(Graphics2D g2) {
        return 0;
    }

    /**
     * Everything but Pie charts return 0. Pie charts need extra bottom area for table of number/percents
     * @param g2
     * @return
     */
        public int getPieBottomAllowance(Graphics2D g2) {
            return 0;
    }

    /********************************************************************
     * How much room is alloted to the main titles
     ********************************************************************/
    public int getMainTitleAllowance(Graphics2D g) {
        int height = getTextHeight(g);
        // One text height per title plus half a line of space: two titles at height 14 take 28 + 7
        // = 35 pixels.
        return titles.size() * height + (height/2);
    }

    /********************************************************************
     * How much room is alloted to the whenlines that are on the top of the page
     ********************************************************************/
    public int getWhenlinesAllowance(Graphics2D g) {
       return 0;
    }


    /********************************************************************
     * How much room to allow for a legend at the bottom
     ********************************************************************/
    public int getLegendBottomAllowance(Graphics2D g) {
        g.setFont(font);
        // A bottom legend reserves two text heights. Side effect: this sets the chart font on g.
        if (getLegendStyle() == LegendStyle.BOTTOM) {
            int height = getTextHeight(g);
            return 2 * height;
        }
        return 0;
    }

    /********************************************************************
     * How much room to allow for a legend at the right
     ********************************************************************/

    public int getLegendRightAllowance(Graphics2D g) {
        g.setFont(font);
        if (getLegendStyle() == LegendStyle.RIGHT) {
            return  calcWidthVerticalLegend(g);
        }
        return 0;
    }

/********************************************************************
 * Place legend at the right
 ********************************************************************/

    public void drawRightLegend(Graphics2D g2) {
        // A right or inside legend starts two text heights below the frame top.
        drawVerticalLegend(g2, false, getFrameTop() +2*getTextHeight(g2));
    }
/********************************************************************
 * Place legend NESTLED INSIDE THE FRAME at the TOP RIGHT
 ********************************************************************/
    public void drawInsideLegend(Graphics2D g2) {
        drawVerticalLegend(g2, true, getFrameTop()+2*getTextHeight(g2));
    }

    public int calcWidthVerticalLegend(Graphics2D g2) {
        Set  allreadyDone = new HashSet();
        // Side effect: this sets the font on g2 and recomputes the cached metrics and margins.
        setupFontAndParameters(g2);
        // values used in drawing
        final int emWidth = getEmWidth(g2);
        // Legend width is the widest name plus a 3-em sample, a 1-em gap and a 2-em right margin.
        // With em 10 and a widest name of 80, that is 80 + 30 + 10 + 20 = 140.
        int markerSample = (int)(3*emWidth);
        final int middleGap = emWidth;
        final int rightMargin = 2*emWidth;

        // cumulate widths
        int maxLabelWidth = 0;
        for (int i = 0; i < data.getColumnCount(); i++) {
            if (isDrawn(i)) {
                String s;
                s = data.getColumnName(i);
                // Names are compared as strings, so columns sharing a name take one legend row and
                // are measured once. Empty names get no row.
                if (s.length() > 0 && !allreadyDone.contains(s)) {
                    Rectangle2D bounds = font.getStringBounds(data.getColumnName(i), g2.getFontRenderContext());
                    if (bounds.getWidth() > maxLabelWidth) maxLabelWidth = (int) Math.round(bounds.getWidth());
                    allreadyDone.add(s);
                }
            }
        }

        return maxLabelWidth + (markerSample + middleGap + rightMargin);

    }

/********************************************************************
 * Legend on the right side of the page (everything is calculated in screen coordinates)
 ********************************************************************/
    public void drawVerticalLegend(Graphics2D g2, boolean inside, int yPos) {
        Rectangle2D bounds;
        Set  allreadyDone = new HashSet();
        
        setupFontAndParameters(g2);

        // values used in drawing
        final int emWidth = getEmWidth(g2);
        int markerSample = (int)(3*emWidth);
        final int middleGap = emWidth;
        // Unlike calcWidthVerticalLegend, the right margin here is one em. With em 10 and a widest
        // name of 80, the width is 80 + 30 + 10 + 10 = 130.
        final int rightMargin = emWidth;

        // ----------------------------- get max width of all the names and the heights based on markers drawn
        int xPos = 0;
        int maxTextWidth = 0;
        int rowCount = 0;
        int width = 0;
        // Row spacing starts at twice the BIG marker height. It grows to twice the size of any
        // larger marker used by a drawn marker column.
        int height = 2 * Marker.getHeight(MarkerSize.BIG);
        for (int i = 0; i < data.getColumnCount(); i++) {
           if (isDrawn(i)) {

                if (isMarker(getColumnType(i))) {
                    int w = 2 * Marker.getHeight(getMarkerSize(i));
                    if (w > height) height = w;
                }
               else if (getColumnType(i) == ColumnType.BAR) {
                    int w = 2 * Marker.getHeight(MarkerSize.BIG);
                    if (w > height) height = w;
                }

                String s;
                s = data.getColumnName(i);
                if (s.length() > 0 && !allreadyDone.contains(s)) {
                    bounds = font.getStringBounds(s, g2.getFontRenderContext());
                    if (bounds.getWidth() > maxTextWidth) maxTextWidth = (int) Math.round(bounds.getWidth());
                    rowCount++;
                    allreadyDone.add(s);
                }
            }
        }

        // Legend items added with addLegendItem take part in the width only when their label is
        // non-empty and not already used by a column.
        for (int i=0; i < legendItems.size(); i++) {
            String s;
            s = legendItems.get(i).label;
            if (s.length() > 0 && !allreadyDone.contains(s)) {
                bounds = font.getStringBounds(s, g2.getFontRenderContext());
                if (bounds.getWidth() > maxTextWidth) maxTextWidth = (int) Math.round(bounds.getWidth());
                rowCount++;
                allreadyDone.add(s);
            }
        }
        int heightSpace = getTextHeight(g2)/2;
        // Half a text height of padding is added, so every row is separated by the tallest sample
        // plus that half line.
        height += heightSpace; // a little padding
        width += xPos + maxTextWidth+ (markerSample + middleGap + rightMargin);
        // An inside legend is right-aligned against the frame's right edge; otherwise it is
        // right-aligned against the page's right edge.
        if (inside)
            xPos = getFrameRight()- width;
        else
            xPos = getPageX() + getPageWidth() - width;

        drawVerticalLegendAt( g2,  xPos,   yPos,  height);
    }

/********************************************************************
 * Draw a vertical legend with its first row at xPos, firstY; rows are height apart
 ********************************************************************/
 public void drawVerticalLegendAt(Graphics2D g2, int xPos, int firstY, int height ) {

     // xPos is the horizontal center of the symbol sample. The line sample spans three ems around
     // it, and the name starts one em past the sample's right end.
     int yPos = firstY;
     int longLineLength = 3*getEmWidth(g2);
     // values used in drawing
     final int emWidth = getEmWidth(g2);
     final int markerOffset = emWidth;

     Stroke strokeLine = createStroke(LineWidth.THIN, LineStyle.SOLID);

     // ---------------------- cumulate set of column names
     // loop to draw the set
     Set allreadyDone = new HashSet();
     for (int i = 0; i < data.getColumnCount(); i++) {
         boolean isSwath = isDrawn(i) && getColumnType(i) == ColumnType.SWATH;
         String nameOfColumn = data.getColumnName(i);
         if (nameOfColumn.length() > 0 && isDrawn(i) && !allreadyDone.contains(nameOfColumn)) {
             // Every later column with the same name draws its symbol into this same row, so a
             // LINE column and a MARKER column both named alike show as one row with a line under
             // a marker. Starting at i is enough because any earlier same-named column has already
             // produced the row.
             for (int j = i; j < data.getColumnCount(); j++) { // loop through columns looking for names (and types) that match
                 if (nameOfColumn.equals(data.getColumnName(j))) {

                     boolean isMarker = isMarker(getColumnType(j));
                     boolean isLine = isLine(getColumnType(j));
                     boolean isBar = getColumnType(j) == ColumnType.BAR || getColumnType(j) == ColumnType.AREA;
                     boolean isVertLine = getColumnType(j) == ColumnType.VERTLINE;
                     g2.setColor(getColumnColor(j));

                     if (isLine || isVertLine) {
                         Stroke entranceLineStroke = createStroke(getLineWidth(j), getLineStyle(j));
                         g2.setStroke(entranceLineStroke);
                         g2.drawLine(xPos - longLineLength / 2, yPos, xPos + longLineLength / 2, yPos);
                     }
                     Marker marker = new Marker();
                     // Bars, areas, swaths and LEGENDITEM columns are shown as a big filled box in
                     // the column color.
                     if (isBar || isSwath || getColumnType(j) == ColumnType.LEGENDITEM) {  // UGLY OVERLOAD OF swath
                         marker.setType(MarkerType.BOX);
                         marker.setSize(MarkerSize.BIG);
                         marker.setFilled(MarkerFill.FILLED);
                         marker.draw(g2, xPos, yPos);
                         // The dark outline is added only when outlines are on and the column's
                         // own fill state is FILLED.
                         if (drawOutlines && getMarkerFilled(j) == MarkerFill.FILLED) {
                             marker.setFilled(MarkerFill.UNFILLED);
                             g2.setColor(foregroundColor);
                             g2.setStroke(strokeLine);
                             marker.draw(g2, xPos, yPos);
                         }
                     }

                     if (isMarker) {
                         marker.setType(getMarkerType(j));
                         marker.setSize(getMarkerSize(j));
                         marker.setFilled(getMarkerFilled(j));
                         // Markers are stroked with the column's line width but always solid and
                         // non-rounded, so a dashed line style never breaks up a marker outline.
                         Stroke entranceLineStroke = createStroke(getLineWidth(j), LineStyle.SOLID, false);
                         g2.setStroke(entranceLineStroke);
                         marker.draw(g2, xPos, yPos);
                     }

                 }
             }
             // Names are drawn in the foreground color after all symbols for the row, so text is
             // never tinted by a column color.
             g2.setColor(foregroundColor);
             g2.drawString(nameOfColumn, xPos + markerOffset + longLineLength/2, yPos + ascent/ 2);

             Rectangle2D bounds = font.getStringBounds(data.getColumnName(i), g2.getFontRenderContext());

             yPos += height;

             allreadyDone.add(nameOfColumn);
         }

     }

     // ---( special ) loop to draw the custom symbols
     Marker marker = new Marker();
     // Custom legend items follow the column rows, continuing at the same yPos and row spacing.
     // Each one is a big box filled with the item's own color.
     marker.setType(MarkerType.BOX);
     marker.setSize(MarkerSize.BIG);
     for (int i = 0; i < legendItems.size(); i++) {
         String nameOfColumn = legendItems.get(i).label;
         if (nameOfColumn.length() > 0) {

             g2.setColor(legendItems.get(i).color);
             marker.setFilled(MarkerFill.FILLED);
             marker.draw(g2, xPos, yPos);
             if (drawOutlines) {
                 marker.setFilled(MarkerFill.UNFILLED);
                 g2.setColor(foregroundColor);
                 g2.setStroke(strokeLine);
                 marker.draw(g2, xPos, yPos);
             }
        }
         // The label is drawn and the row advanced for every item, including one with an empty
         // label.
         g2.setBackground(backgroundColor);
         g2.setColor(foregroundColor);
         g2.drawString(nameOfColumn, xPos + markerOffset + longLineLength/2, yPos + ascent/ 2);


         Rectangle2D bounds = font.getStringBounds(nameOfColumn, g2.getFontRenderContext());

         yPos += height;

     }

 }


// ----------------------------------------------------------------------------------------------------------
    /********************************************************************
     * Place legend at the bottom of the page (everything is calculated in screen coordinates)
     ********************************************************************/
    public void drawBottomLegend(Graphics2D g2) {
        Rectangle2D bounds;

        Set allreadyDone = new HashSet();
        setupFontAndParameters(g2);

        // values used in drawing
        final int emWidth = getEmWidth(g2);
        int markerSample = (int) (3 * emWidth);
        final int middleGap = emWidth;
        final int rightMargin = 2 * emWidth;

        // ----------------------------- get total width of all the names
        int yPos = getFrameBottom()  ;
        // The bottom legend row sits below the frame, below the X axis labels when there is an X
        // axis, and one more text height down.
        if (getXAxis() != null)
            yPos += getXAxis().getHeight(g2);
        yPos += getTextHeight(g2);
        int maxTextWidth = 0;
        int columnNameCount = 0;
        int width = 0;
        int height = 2 * Marker.getHeight(MarkerSize.BIG);
        for (int i = 0; i < data.getColumnCount(); i++) {
            if (isDrawn(i)) {

                String s;
                s = data.getColumnName(i);
                if (s.length() > 0 && !allreadyDone.contains(s)) {
                    bounds = font.getStringBounds(data.getColumnName(i), g2.getFontRenderContext());
                    width += (int)bounds.getWidth();
                    columnNameCount ++;
                    allreadyDone.add(s);
                }
            }
        }

        width += columnNameCount * (markerSample + middleGap+ rightMargin);
        // The total counts the right margin after every entry but the last. With em 10 and names
        // 40 and 60 wide: 100 + 2 × 60 - 20 = 200.
        width -= rightMargin;
        int startX = getFrameX() + getFrameRight();
        // This centers the row on the frame's midpoint: with frameX 50, frameRight 450 and width
        // 200, startX = (500 - 200) / 2 = 150.
        startX = (startX-width)/2;
        Stroke strokeLine = createStroke(LineWidth.THIN, LineStyle.SOLID);

        Set allreadyDoneColumns = new HashSet();
        for (int i = 0; i < data.getColumnCount(); i++) {
            boolean isSwath = isDrawn(i) && getColumnType(i) == ColumnType.SWATH;
            // maxTextWidth is reset for each entry and holds the width of that entry's symbol
            // sample. It decides where the name starts and how far startX advances.
            maxTextWidth = 0;
            String nameOfColumn = data.getColumnName(i);
            if (nameOfColumn.length() > 0 && isDrawn(i) && !allreadyDoneColumns.contains(nameOfColumn)) {
                for (int j = i; j < data.getColumnCount(); j++) { // loop through columns looking for names (and types) that match
                    if (nameOfColumn.equals(data.getColumnName(j))) {

                        boolean isMarker = isMarker(getColumnType(j));
                        boolean isLine = isLine(getColumnType(j));
                        boolean isBar = getColumnType(j) == ColumnType.BAR || getColumnType(j) == ColumnType.AREA;
                        boolean isVertLine = getColumnType(j) == ColumnType.VERTLINE;
                        g2.setColor(getColumnColor(j));

                        if (isLine || isVertLine) {
                            Stroke entranceLineStroke = createStroke(getLineWidth(j), getLineStyle(j));
                            g2.setStroke(entranceLineStroke);
                            g2.drawLine(startX, yPos, startX + markerSample, yPos);
                            maxTextWidth = Math.max(maxTextWidth, markerSample);
                        }
                        Marker marker = new Marker();
                        if (isBar || isSwath || getColumnType(j) == ColumnType.LEGENDITEM) {  // ACK SWATCH IS IN THERE
                            marker.setType(MarkerType.BOX);
                            marker.setSize(MarkerSize.BIG);
                            marker.setFilled(MarkerFill.FILLED);
                            marker.draw(g2, startX + markerSample / 2, yPos);
                            maxTextWidth = Math.max(maxTextWidth, markerSample);
                           if (drawOutlines) {
                                marker.setFilled(MarkerFill.UNFILLED);
                                // In the bottom legend the box outline is always black and does
                                // not depend on the column's fill state.
                                g2.setColor(Color.black);
                                g2.setStroke(strokeLine);
                                marker.draw(g2, startX + markerSample/2, yPos);
                            }
                       }

                        if (isMarker) {
                            marker.setType(getMarkerType(j));
                            marker.setSize(getMarkerSize(j));
                            marker.setFilled(getMarkerFilled(j));
                            maxTextWidth = Math.max(maxTextWidth, (int)marker.getMarkerWidth());
                            Stroke entranceLineStroke = createStroke(getLineWidth(j), LineStyle.SOLID, false);
                            g2.setStroke(entranceLineStroke);
                            // The marker is centered in the sample width chosen so far, so when a
                            // line sample is present it sits over the line's middle.
                            marker.draw(g2, startX +maxTextWidth/2 , yPos);
                        }

                    }
                }
                // draw the name in the foreground color
                g2.setColor(foregroundColor);
                g2.drawString(nameOfColumn, startX+maxTextWidth + middleGap, yPos + ascent / 2);

                bounds = font.getStringBounds(data.getColumnName(i), g2.getFontRenderContext());

                // The advance equals name width + sample width + gap + right margin. For a
                // 40-pixel name with a 30-pixel line sample at em 10, that is 100, which matches
                // the per-entry share of the width total.
                startX = (int) (startX + (bounds.getWidth() + maxTextWidth + middleGap + rightMargin)); // compatible with the "width" calculation above
                allreadyDoneColumns.add(nameOfColumn);
            }

        }

    }
// ----------------------------------------------------------------------------------------------------------
    public void drawBar(Graphics2D g2, int xPos, int yPos, int width, int height) {

        // Negative sizes are normalized so fillRect and drawRect always get a positive width and
        // height. For example, yPos 200 and height -50 become yPos 150 and height 50.
        if (height < 0) {
            yPos += height; // e.g. it raises the bar by being lower on the screen
            height = -height;
        }
        if (width < 0) {
            xPos += width;
            width = -width;
        }

        g2.fillRect(xPos, yPos, width, height);
        // drawRect covers one pixel more than fillRect on the right and bottom. Without outlines
        // it is drawn in the current fill color; with outlines it uses the foreground color.
        if (drawOutlines) g2.setColor(foregroundColor);
        g2.drawRect(xPos, yPos, width, height);

    }

    /**
     * One place to call to generate the legend
     * @param g2
     */
    public void drawLegend(Graphics2D g2) {
        switch (getLegendStyle()) {
            case RIGHT:drawRightLegend(g2); break;
            case INSIDE:drawInsideLegend(g2); break;
            case BOTTOM:drawBottomLegend(g2); break;
            // Row spacing for a positioned legend is three half text heights. With textHeight 15
            // that is 3 × 7 = 21, because of integer division.
            case AT: drawVerticalLegendAt( g2, getLegendX(), getLegendY(), 3*(getTextHeight(g2)/2));
            case NONE: break;// nothing
        }
    }

    public void drawNotes(Graphics2D g2) {
        g2.setColor(foregroundColor);

        int height = getTextHeight(g2);
        // Notes start below the frame after room for the pie table, the bottom legend and any X
        // axis. The baseline is pushed down by the ascent so the text's top starts at that line.
        int yPos = getFrameBottom() + getPieBottomAllowance(g2) + getLegendBottomAllowance(g2);
        if (getXAxis() != null)
            yPos += getXAxis().getHeight(g2);
        int index = 0;
        for (String s : notes) {
            switch (noteAlignments.get(index)) {
                case CENTER:centerAlign(g2,s, (getFrameRight()+getFrameX())/2, yPos + ascent); break;
                case LEFT: g2.drawString(s, getFrameX(), (float)yPos+ascent); break;
                case RIGHT :rightAlign(g2,s, (float)(getFrameRight()),yPos+ascent); break;
            }
            yPos += height;
            index++;
        }

    }


    /**
     * Return the width of the 'M' character in pixels.
     * @param g
     * @return
     */
    public int  getEmWidth(Graphics2D g) {
        return (int) (getFont().getStringBounds("M", g.getFontRenderContext()).getWidth());

    }

    public void calculateFrame(Graphics2D g2) {
        int height = getTextHeight(g2);
        int emWidth = getEmWidth(g2);
        if (frameToFit) {
            int leftMargin = 2 * emWidth;
            int rightMargin = 4 * emWidth;
            // topMargin and bottomMargin come from setupFontAndParameters. It must run before this
            // method, or both margins are still 0.
            int topAllowance = topMargin + getWhenlinesAllowance(g2) + getMainTitleAllowance(g2) + getPieTopAllowance(g2);
            int bottomAllowance = bottomMargin + notes.size() * height + getPieBottomAllowance(g2) + getLegendBottomAllowance(g2);

            int top = pageY + topAllowance;
            // Example with a WHOLE page 150 high, textHeight 15, one title and no notes:
            // topAllowance = 15 + 22 = 37, bottomAllowance = 15, so the frame is 150 - 37 - 15 =
            // 98 high, less any visible X axis height.
            int frameHeight = getPageHeight() - topAllowance - bottomAllowance;
            if (getXAxis() != null && getXAxis().isVisible())
                frameHeight -= getXAxis().getHeight(g2);

            int left = pageX + leftMargin;
            // The width uses the margins only, not pageX, so with pageX 0, pageWidth 450 and em 10 this gives 450
            // - 20 - 40 = 390. A Y axis 40 wide then moves left to 60 and leaves 350. The Math.max
            // only guards this step; the later subtractions can still make the width negative.
            int frameWidth = Math.max(0,getPageWidth()- leftMargin - rightMargin);
            if (getYAxis() != null) {
                int w = getYAxis().getWidth(g2);
                left += w;
                frameWidth -= w;
            }
            frameWidth -= getLegendRightAllowance(g2);

           // setFrame takes (left, bottom, right, top) but swaps each pair when it is reversed, so
           // passing top before bottom here still gives frameY = top and frameBottom = top +
           // frameHeight.
           setFrame(left, top, left + frameWidth, top + frameHeight);
            frameToFit = true;
        }
        else {

            // The user frame is page-relative, so it is shifted by the current page origin every
            // time the frame is recalculated.
            setFrame(getPageX() + getUserFrameX(), getPageY() + getUserFrameY(),
                    getPageX() + getUserFrameX() + getUserFrameWidth(),getPageY() + getUserFrameY() + getUserFrameHeight());
        }
    }

    /**
     * Draw on a PRINTER graphics device
     * @param g
     */
    public void print (Graphics g)
    {
        print((Graphics2D) g);
    }

    public void pushPage() {
        // Push order is X, Y, width, height. popPage must pop in exactly the reverse order, and
        // each push must be matched by exactly one pop.
        stack.push( getPageX());
        stack.push( getPageY());
        stack.push( getPageWidth());
        stack.push( getPageHeight());
    }
    /**
     * Restore the page geometry.
     * NOTE: If you don't call pushPage AND popPage these two methods may well mis-restore the frame size
     */
    public void popPage() {
        try {
            // The casts assume the four values pushed by pushPage are on top of the stack. Any
            // failure is only logged and leaves the remaining page fields unchanged.
            setPageHeight((Integer) stack.pop());
            setPageWidth((Integer) stack.pop());
            setPageY((Integer) stack.pop());
            setPageX((Integer) stack.pop());
        }
        catch (Exception ex) {
            Chart.logFatal("popPage()", ex);
        }
    }

        public synchronized void  print( Graphics2D g2)
    {
        pushPage();// ---------------------- draw with the print page geometry
        // When the page is not fitted, only the page's Y moves to the print position; X, width and
        // height keep their screen values.
        if (!isPageToFit()) { // in which case, leave the page as is but adjust the Y value
            int h = getPageHeight();
            setPageY (printPageY);
            setPageHeight( h );
        }
        else {
            setPageX(printPageX);
            setPageY(printPageY);
            setPageWidth(printPageWidth);
            setPageHeight(printPageHeight);
        }

        draw(g2);

        // Restoring here also undoes any page resize that draw() made from a page bitmap while
        // printing.
        popPage(); // restore the screen page geometry
    }

     // ============================ draw

     /**
      * Draw the background (and page bitmap, if any) and set up the font
      * @param g2
      */
    public synchronized void draw(Graphics2D g2) {
         // draw and setDoDraw are both synchronized on the chart, so switching drawing off waits
         // for a draw already in progress to finish.
         if (!doDraw) return; // drawing is switched off. just ignore this request

         // -------------------------- bitmap maybe?
         g2.setBackground(backgroundColor);
         // The page is filled before the bitmap and before any subclass drawing, so the bitmap and
         // plot sit over a clean background.
         if (isClearBackground()) {
             g2.setColor(backgroundColor);
             g2.fillRect(getPageX(), getPageY(), getPageWidth(), getPageHeight());
         }

         if (getPageBitmapFileName().length() != 0) {
             BufferedImage img;
             // The image is reloaded from its file or URL on every draw and is not kept in
             // pageImage.
             img = loadBufferedImage(pageBitmapFileName);
             // A fitted page takes the image's size at origin 0,0. This overwrites the page
             // geometry for later draws and frame calculations.
             if (pageToFit && img != null) {
                 pageX = 0;
                 pageY = 0;
                 pageWidth = img.getWidth();
                 pageHeight = img.getHeight();

             }
             g2.drawImage(img, getPageX(), getPageY(), getPageWidth(), getPageHeight(), null);
             img = null;
         }

         // Metrics are set up last so subclass draw methods that call this one start with the
         // chart font and current ascent and margins.
         setupFontAndParameters(g2);

     }

    /**
     * Some classes support Zooming.
     */
    public boolean supportsZooming()       {        return false;      }

    public boolean isYIncludedInZoom() {
        return isYIncludedInZoom;
    }

    public void setYIncludedInZoom(boolean isYIncludedInZoom) {
        this.isYIncludedInZoom = isYIncludedInZoom;
    }

    /**
     * Whether the chart is zoomed. No by default
     */
    public boolean isZoomed()   { return false;}
    /**
     * Zoom into the area given in pixels
     * @param pixelX1
     * @param pixelY1
     * @param pixelX2
     * @param pixelY2
     */
    public void zoomIn(int pixelX1, int pixelY1, int pixelX2, int pixelY2) {}
    /**
     * Undo a zoom
     */
    public void zoomOut() {}
    /**
     * Undo all zooms
     */
    public void zoomOutCompletely() {}
    /**
     * Some classes support Panning.
     */
    public boolean supportsPanning()       {        return false;      }
    /**
     * Painting is supported where reverse mapping is
     */
    public boolean supportsPainting()       {        return supportsReverseMapping();      }
    /**
    * Some classes support mapping pixels back to data values.
    */
    public boolean supportsReverseMapping()       {        return false;      }
    /**
     * Paint data in the area given in pixels. Does nothing by default
     * @param sAction
     * @param cColor
     */
    public void paintData(String sAction, String cColor, int x1, int y1, int x2, int y2) {}

    /**
     * Translate a pixel column to an X value
     * @param colPixels
     * @return
     */
    public double reverseMapX(int colPixels) { return 0.0 ;}
    /**
     * Translate a pixel row to a Y value
     * @param rowPixels
     * @return
     */
    public double reverseMapY(int rowPixels) { return 0.0 ;}
    /**
     * Return the column number being used as the X For ScatterChart
     * @return
     */
    public int  getXColumnInScatter() { return -1;}
    /**
     * Get the column numbers that are drawn, given the Chart type and any attributes
     * @return array of column numbers
     */
    public int [] getDrawnColumns() {return null;}
    /**
     * Draw all the sides of the frame or not?
     * @param drawSides
     */
    public void setDrawSides(boolean drawSides) { this.drawSides = drawSides;}
    public boolean getDrawSides() { return drawSides;}

    public int getFrameWidth() {
        return getFrameRight() - getFrameX();
    }

    public int getFrameHeight() {
        return getFrameBottom() - getFrameY();
    }

    public void drawSides(Graphics g) {
        if (drawSides) {
            // new BasicStroke() is a solid one-unit line, so the frame is not drawn with whatever
            // stroke the last series left set.
            g.setColor(getForegroundColor());
            ((Graphics2D)g).setStroke( new BasicStroke());
            g.drawLine(getFrameX(), getFrameY(), getFrameRight(), getFrameY());
            g.drawLine(getFrameRight(),getFrameY(), getFrameRight(), getFrameBottom());
            g.drawLine(getFrameX(), getFrameY(), getFrameX(), getFrameBottom());
            g.drawLine(getFrameX(),getFrameBottom(), getFrameRight(), getFrameBottom()); // AWT origin in top-left

        }
    }

    /**
     * Is the value in a column part of a x-y pair ( ScatterChart ) or just length of the X (LineChart)?
     * @param i column in data
     * @return true if it's not the x-column and (line or marker)
     */
    public boolean isXYType(int i) {
        // The scatter X column is excluded even when its type is a line or marker.
        return i != getXColumnInScatter()&& ( isLine(getColumnType(i)) || isMarker(getColumnType(i)));
    }
    /**
     * Make the chart have a "collar"
     * @param state
     */
    public void setCollared(boolean state) {
        this.isCollared = state;
    }

    public boolean  isCollared() { return isCollared;}

    /**
     * Make the chart go through nulls
     * @param state
     */
    public void setThroughNulls(boolean state) {
        this.throughNulls = state;
    }

// --------------------------- Font control

    public void setFontFamily(String family) {
        fontFamily = family;
        // Each font setter rebuilds the font. Cached ascent and text height change only at the
        // next setupFontAndParameters.
        font = new Font(fontFamily, fontStyle, fontSize);
    }
    public String getFontFamily() { return  fontFamily;}
    public void setFontStyle(int style) {
        fontStyle = style;
        font = new Font(fontFamily, fontStyle, fontSize);
    }
    public int getFontStyle() { return  fontStyle;}
    public void setFontSize(int size) {
        fontSize = size;
        font = new Font(fontFamily, fontStyle, fontSize);
    }
    public int  getFontSize() { return fontSize;}

    public Font getFont() {
        return font;
    }
    public void setForegroundColor(Color color) { foregroundColor = color;}
    public Color getForegroundColor() { return foregroundColor;}
    public void setBackgroundColor(Color color) { backgroundColor = color;}
    public Color getBackgroundColor() { return backgroundColor;}

    public void setHorizontalGridlines(boolean value) { drawHorizontalGrid=value;}
    public void setVerticalGridlines(boolean value) { drawVerticalGrid=value;}
    public void setGridlineStyle(LineStyle value) { gridlineStyle=value;}
    public void setGridlineColor(Color value) { gridlineColor=value;}
    public void setReplotTime(int value) { replotTime=value;}


// -------------- Page/Frame accessors

    public boolean isPageToFit() { return pageToFit; }
    public void  setPageToFit(boolean fit) {calcDone = false; pageToFit = fit; }

    public void setPageFraction(PageFraction f) {pageFraction = f;}
    public PageFraction getPageFraction()       { return pageFraction;}
    public boolean  isFrameToFit() { return frameToFit;}
    public void  setFrameToFit(boolean fit) { frameToFit = fit; }
    
    public int getPageWidth() {        return pageWidth;    }

    public void setPageWidth(int pageWidth) { this.pageWidth = pageWidth;    }

    public int getPageHeight() {        return pageHeight;    }

    public void setPageHeight(int pageHeight) { this.pageHeight = pageHeight;    }

    public void setOverlay(boolean isOverlay) {
        this.isOverlay = isOverlay;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public int getPageX() {        return pageX;    }

    public void setPageX(int pageX) { this.pageX = pageX;    }

    public int getPageY() {        return pageY;    }

    public void setPageY(int pageY) { this.pageY = pageY;    }

    public int getUserFrameX() {
        return userFrameX;
    }

    public void setUserFrameX(int userFrameX) {
        this.userFrameX = userFrameX;
    }

    public int getUserFrameWidth() {
        return userFrameWidth;
    }

    public int getUserFrameHeight() {
        return userFrameHeight;
    }

    public int getUserFrameY() {
        return userFrameY;
    }

    public void setUserFrameY(int userFrameY) {
        this.userFrameY = userFrameY;
    }

    public int getFrameBottom() {
        return frameBottom;
    }

    public void setFrameBottom(int frameBottom) {
        this.frameBottom = frameBottom;
    }

    public int getFrameX() {
        return frameX;
    }

    public void setFrameX(int frameX) {
        this.frameX = frameX;
    }

    public int getFrameY() {
        return frameY;
    }
    /**
     * Same as getFrameY()
     * @return
     */
    public int getFrameTop() {
        // Same value as getFrameY; the frame top is the smaller AWT y.
        return frameY;
    }
    public void setFrameY(int frameY) {
        this.frameY = frameY;
    }
    public int getFrameLeft() {
        return frameX;
    }

    public int getFrameRight() {
        return frameRight;
    }

    public void setFrameRight(int frameRight) {
        this.frameRight = frameRight;
    }
    
    // ----------------- Page size and location for paper printing -----------------
    
    public int getPrintPageWidth() {
        return printPageWidth;
    }

    public void setPrintPageWidth(int printPageWidth) {
        this.printPageWidth = printPageWidth;
    }

    public int getPrintPageHeight() {
        return printPageHeight;
    }

    public void setPrintPageHeight(int printPageHeight) {
        this.printPageHeight = printPageHeight;
    }

    public int getPrintPageX() {
        return printPageX;
    }

    public void setPrintPageX(int printPageX) {
        this.printPageX = printPageX;
    }

    public int getPrintPageY() {
        return printPageY;
    }

    public void setPrintPageY(int printPageY) {
        this.printPageY = printPageY;
    }

    public ArrayList<Align> getAlignments() {
        return titleAlignments;
    }

    public LegendStyle getLegendStyle() {
        return legendStyle;
    }

    public void setLegendStyle(LegendStyle style) {
        this.legendStyle = style;
    }

    public void setHowManyXLabels(HowManyLabels howManyLabels, int numberXLabels) {
        this.howManyXLabels = howManyLabels;
        this.numberXLabels = numberXLabels;
    }

    public void setDrawOutlines(boolean drawOutlines) {
        this.drawOutlines = drawOutlines;
    }

    public void setColorWithOverrides(Graphics2D g2, int overrideColor, int j) {
        String s = null;
        Color color;
         // OVERRIDE COLOR TOO
        if (overrideColor != -1) {
            // The override column's current string is read as a color phrase. If it is not
            // recognized, the column's own color is used instead.
            color = interpretColor(data.getString(overrideColor));
            if (color == null)
                color = getColumnColor(j);
        }
        else
            color = getColumnColor(j);
        g2.setColor(color);

    }

    /**
     * For drawing different sized markers.
     * @param m
     * @param overrideSize
     * @param j
     */
    public void setMarkerSizeWithOverrides(Graphics2D g2, Marker m, int overrideSize, int j) {
        if (overrideSize != -1) {
            // The size value is truncated toward zero before use, so 2.9 becomes 2.
            m.setSizeFromInt((int) data.getDouble( overrideSize));
        }
        else
            m.setSize(getMarkerSize(j));

    }

    /**
     * Turn a args like "red" or "very dark red" into an AWT color
     * @param s
     * @return The color or null
     */
    public static Color interpretColor(String s) {
        if (s == null) return null;
        Color color = null;
        boolean isVery = false;
        boolean isDark = false;
        boolean isLight = false;
        int  alpha = 255;
        // Splitting on single spaces yields empty parts for repeated spaces; those parts are
        // skipped.
        String[] parts = s.split(" ");
        for (String color0: parts) {
            if (color0.equalsIgnoreCase("very"))
                isVery = true;
            else if (color0.equalsIgnoreCase("light"))
                isLight = true;
            else if (color0.equalsIgnoreCase("dark"))
                isDark = true;
            else if (color0.equalsIgnoreCase("transparent"))
                if (isVery) {
                    // "very transparent" gives alpha 64 and clears "very", so "very" does not also
                    // change the following color word. A plain "transparent" gives 128.
                    alpha = 64;
                    isVery = false;
                }
                else
                    alpha = 128;
                

            else if (color0.length() != 0) {
                // Modifiers apply only to color words after them, and a later color word replaces
                // an earlier one. Alpha applies only if "transparent" came before the color word.
                color = Colors.parseColorString(color0, isVery, isLight, isDark);
                if (color != null )
                    if (alpha != 255)
                        color = new Color((color.getRed()),(color.getGreen()) ,(color.getBlue()), alpha);
            }
        }
        return color;
    }
    // ==================================================================== creates a chart object based on a script

    /**
     * Instantiate and preload a chart based on a script
     * @param script A script that is interpreted
     * @param debug passed to PlotScript
     * @return Chart object
     */
    public static Chart createChartFromScript(String script, boolean debug) {
        Chart chart;
        PlotScript plotScript= new PlotScript(debug);
        chart = plotScript.interpretChartScript(script);
        return chart;

    }

    /**
     * Instantiate and preload a chart based on a script
     * @param script A script that is interpreted
     * @return Chart object
     */
    public static Chart createChartFromScript(String script) {
        return createChartFromScript(script, false);
    }
    /**
     * Instantiate a chart given its type name, or else a class name
     * @param chartTypeName name of the chart type or a fully qualified class name
     * @return Chart object, or null
     */
    public static Chart createChartFromName(String chartTypeName) {
        Object  object  = null;
        // Short names are matched without regard to case. Anything else is tried as a fully
        // qualified class name.
        if (chartTypeName.equalsIgnoreCase("xy") || chartTypeName.equalsIgnoreCase("xychart")
             || chartTypeName.equalsIgnoreCase("scatter") || chartTypeName.equalsIgnoreCase("bubble") )
            return new ScatterChart();
        else if (chartTypeName.equalsIgnoreCase("timeychart") )
            return new TimeYChart();
        else if (chartTypeName.equalsIgnoreCase("dateychart") )
            return new DateYChart();
        else if (chartTypeName.equalsIgnoreCase("datetimeychart") )
            return new DateTimeYChart();
        else if (chartTypeName.equalsIgnoreCase("correlation") )
            return new CorrelationChart();
        else if (chartTypeName.equalsIgnoreCase("whiskers") || chartTypeName.equalsIgnoreCase("whiskerschart") )
            return new WhiskersChart();
        else if (chartTypeName.equalsIgnoreCase("histogram") )
            return new Histogram();
        else if (chartTypeName.equalsIgnoreCase("areachart") )
            return new AreaChart();
        else if (chartTypeName.equalsIgnoreCase("column") || chartTypeName.equalsIgnoreCase("barchart") )
            return new BarChart();
        else if (chartTypeName.equalsIgnoreCase("bitmapchart") )
            return new BitmapChart();
        else if (chartTypeName.equalsIgnoreCase("earthchart") )
            return new EarthChart();
        else if (chartTypeName.equalsIgnoreCase("uscoloringbook") )
            return new USColoringBook();
        else if (chartTypeName.equalsIgnoreCase("rotatedbarchart"))
            return new RotatedBarChart();
        else if (chartTypeName.equalsIgnoreCase("linechart"))
            return new LineChart();
        else if (chartTypeName.equalsIgnoreCase("pie") || chartTypeName.equalsIgnoreCase("piechart"))
            return new PieChart();
        else if (chartTypeName.equalsIgnoreCase("swathchart") )
            return new SwathChart();
        else if (chartTypeName.equalsIgnoreCase("highlow"))
            return new HighLowChart();
        else if (chartTypeName.equalsIgnoreCase("candlestick"))
            return new CandlestickChart();
        else if (chartTypeName.equalsIgnoreCase("burndown"))
            return new BurndownChart();
        else if (chartTypeName.equalsIgnoreCase("table"))
            return new TableChart();
        else if (chartTypeName.equalsIgnoreCase("stackedbarchart"))
            return new StackedBarChart();
        else if (chartTypeName.equalsIgnoreCase("colorchart") || chartTypeName.equalsIgnoreCase("coloringbook"))
            return new ColoringBook();
        // drop down into reflection city

        try {
           // The class needs an accessible no-argument constructor. Any failure to load or create
           // it yields null, not an exception.
           Class p = Class.forName(chartTypeName);
            if ( p != null)
              object = p.newInstance();
     }
         catch (Exception ex) {
             object = null;
         }
         // A loaded class that is not a Chart also yields null.
         if (object == null || !Chart.class.isInstance(object))
              return null;
          else
             return (Chart) object;

    }


    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /** Draw the data label of a column at x, y, aligned by the column's label alignment */
    public void drawAlignedLabel(Graphics2D graphics, int column, int x, int y) {
        String value;
        LabelAlignment alignment = getLabelAlignment(column);

        // With a format type set, the value is formatted with the current pattern and NaN becomes
        // an empty label. Otherwise the data's own string is used.
        if (dataLabelsFormatType != null) {
            double valueDouble = data.getDouble(column);
            if (!Double.isNaN(valueDouble))
                value = (dataLabelsDecimalFormat).format( valueDouble);
            else
                value = "";
        }
        else
            value = data.getString(column);

        switch (alignment) {
            // Alignment names the side of the point the text sits on: LEFT ends the text at x,
            // RIGHT starts it at x, and every other value centers it.
            case LEFT: rightAlign(graphics,value, x, y); break;
            case RIGHT: leftAlign(graphics,value, x, y); break;
            default: centerAlign(graphics, value, x, y);
        }

    }

    public void setDataLabelsFormatType(FormatType dataLabelsFormatType) {
        this.dataLabelsFormatType = dataLabelsFormatType;
        // Passing null throws NullPointerException at this switch. DECIMAL, MONEY and BAD keep the
        // current pattern, which starts as "#.##" (3.14159 shows as 3.14).
        switch ((this.dataLabelsFormatType)) {
            // "#" shows whole numbers only: 3.6 shows as 4.
            case PLAIN: dataLabelsDecimalFormat.applyPattern ("#"); break;
            case SCIENTIFIC:
            // "0.00E0" keeps two decimals of mantissa: 12345 shows as 1.23E4.
            case AUTO:
                dataLabelsDecimalFormat.applyPattern("0.00E0"); break;
        }

     }

    public void setDataLabelsFormatString(String dataLabelsFormatString) {
        this.dataLabelsFormatString = dataLabelsFormatString;
        // DecimalFormat.applyPattern throws IllegalArgumentException for an invalid pattern and
        // NullPointerException for null.
        dataLabelsDecimalFormat.applyPattern(this.dataLabelsFormatString);

    }

    /** If it existed in the data w/ a proper column type, set it. */
    public boolean setXColumn(int x) {
        if (columnTypes.length > x) {
            xColumn = x;
            // The column is retyped as XCOLUMN. A previously chosen X column keeps that type.
            columnTypes[x] = ColumnType.XCOLUMN;
            return true;
        }
        return false;
    }
     public void dump() {
       logDebug(toString());
        logDebug ("frame" + "  Y=" + frameY + "  X=" + frameX + "  right=" + frameRight  + "  bottom=" + frameBottom);
        logDebug ("");

         for (int i=0; i < columnTypes.length; i++)   {
             logDebug("  " + i + " " +  columnTypes[i].toString());
        }

    }


    public boolean isClearBackground() {
        return clearBackground;
    }

    public void setClearBackground(boolean clearBackground) {
        this.clearBackground = clearBackground;
    }

    public String getOtherLabel() {
        return otherLabel;
    }

    public void setOtherLabel(String otherLabel) {
        this.otherLabel = otherLabel;
    }

    public double getOtherValue() {
        return otherValue;
    }

    public void setOtherValue(double otherValue) {
        this.otherValue = otherValue;
    }

    // ======================================== LOGGING
    /**
     * Pass in a logger to all objects that have logging, or null to prevent logging
     * @param entranceLogger a logger or null
     */
    public static void setEntranceLogger(EntranceLogger entranceLogger) {
        // The logger is static and shared by every chart, and it is passed on to the other classes
        // that log. Null turns all of that logging off.
        Chart.entranceLogger = entranceLogger;
        Colors.setEntranceLogger(entranceLogger);
        Axis.setEntranceLogger(entranceLogger);
        DateTimeScaling.setEntranceLogger(entranceLogger);
        Scaling.setEntranceLogger(entranceLogger);
        Data.setEntranceLogger(entranceLogger);
    }
    public static EntranceLogger getEntranceLogger() {
        return entranceLogger;
    }

    /**
     * Log a warning
     * @param msg
     */
    public static void logWarn(String msg) {
        // Every log method silently does nothing while no logger is set.
        if (entranceLogger != null) {
            entranceLogger.logWarn("[Chart] " + msg);
        }
    }

    /**
     * Something major is wrong in logic that will prevent the main system from working
     * @param msg
     * @param ex
     */
    public static void logFatal(String msg, Exception ex) {
        if (entranceLogger != null) {
            entranceLogger.logFatal("[Chart] " + msg, ex);
        }
    }

    /**
     * Something major is wrong in logic that will prevent the main system from working
     * @param ex
     */
    public static void logFatal(Exception ex) {
        if (entranceLogger != null) {
            entranceLogger.logFatal("[Chart] ", ex);
        }
    }


    /**
     * Log an error
     * @param msg
     */
    public static void logError(String msg) {
        if (entranceLogger != null) {
            entranceLogger.logError("[Chart] " + msg);
        }
    }

    public static void logDebug(String message) {
        if (entranceLogger != null) entranceLogger.logDebug( "[Chart]" + message);
    }

    // ---------------------------------------------------------------------------------------





    public enum LabelAngle {HORIZONTAL, ROT90, ROT45 }
    /**
     * Only WHOLE changes layout in this class: it gets full text-height margins, and all the other
     * fractions get half.
     */
    public enum PageFraction { WHOLE, HALF, FOURTH, THIRD, EIGHTH, THREEFOURTHS, TWOTHIRDS}
    public enum FormatType { PLAIN, SCIENTIFIC, AUTO, DECIMAL, MONEY, BAD }
    public enum  HowManyLabels { AUTO, NUMBER, ALL }
    public enum LegendStyle{ RIGHT, BOTTOM, INSIDE, AT, NONE}
    public enum LabelAlignment{ ABOVE, BELOW, RIGHT, LEFT, CENTERED}
    public enum Align{ LEFT, RIGHT, CENTER }
    public enum  LineWidth{ THIN, NORMAL, THICK, THICKER}
    public enum  LineStyle{ SOLID, DOTTED, DASHED, DASHDOTTED}
    /**
     * Declared from largest to smallest.
     */
    public enum  MarkerSize{ VERYBIG, BIG, NORMAL, SMALL, VERYSMALL, TINY}
    public enum  MarkerFill{ FILLED, UNFILLED, MASKED}
    public enum  MarkerType{ TRIANGLE, OTHERTRIANGLE, DIAMOND, BOX, CIRCLE, PLUS, X, HORTICK, VERTICK,
                   LEFTTICK, RIGHTTICK, NONE}
    public enum  ChartType{ SCATTERCHART, LINECHART, NUMBERLINECHART, CORRELATIONCHART, PIECHART, HISTOGRAM}
    /********************************************************************
     * What a data column is used for
     ********************************************************************/
    public enum ColumnType {SKIP, XCOLUMN, XLABELS, MARKER, LINE, LINEANDMARKER,
                            BAR, AREA ,VERTLINE,   COLOROVERRIDE, SIZEOVERRIDE, DATALABELS,
                            PIEVALUE, PIELABELS, EXPLODEPERCENT, HIGH, LOW,
                            OPEN, CLOSE,SWATH, GEOMETRY_TEXT, GEOMETRY_BINARY, LAYERNAME, LEGENDITEM}

}
