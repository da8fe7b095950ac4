/*
 * Base class for the plotting package. It holds the page, frame, font, title, legend and
 * per-column style settings and draws the parts every chart shares with Java2D. A render starts in
 * draw, which clears the page or paints a page bitmap and then measures fonts through
 * setupFontsAndParameters. calculateFrame then turns the page size, margins, titles, notes, legend
 * and axis sizes into frame edges through setFrame, and the title, comment, note, legend and frame
 * routines draw around those edges. The axis, drawn-column, zoom and reverse-mapping hooks here
 * return null, false, -1 or empty arrays, so this class alone lays out and labels a frame but
 * plots no series. Image export and print save the page fields with pushPage, change them, draw,
 * and restore them with popPage.
 */
package com.dralano.charts;

import com.dralano.api.data.ArrayData;
import com.dralano.api.data.Data;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;
import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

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
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
* This is the base class for all EntrancePlot charts.  It does some of the
* the abstract work of managing the frame layout, etc.
*/
public class Chart 
{
    public static final boolean debug = false;
	public static final boolean trace = false;
	/**
	 * Set to 48 by the constructor, which is the length of each per-column style array it builds.
	 * Columns at or past that index get each getter's fallback value instead of a stored one.
	 */
	protected int mostSeries = 0;		// how many columns
	
	/**
	 * Replaced by setLogging. setData hands whatever logger is current at that moment to the data
	 * object, so a later logger change does not reach data that is already set.
	 */
	protected EntranceLog log = CommandLineLogFactory.defaultLog();

/*
* Color Methods.
*/	
    protected String[]       defaultColors = { "LIGHT RED", "LIGHT GREEN", "LIGHT BLUE", "LIGHT YELLOW", "LIGHT ORANGE", "LIGHT CYAN", "LIGHT MAGENTA" };
    /**
     * A null entry means the column takes its color from defaultColors; setColumnColor with null
     * brings that fallback back.
     */
    protected Color[]        columnColors;
    /**
     * Every column starts as SKIP, so nothing is a series until a type is set. setXColumn and
     * setX2Column also write XCOLUMN and X2COLUMN here.
     */
    protected ColumnType[]   columnTypes;   // what functional type of column is it?
    /**
     * The axis each column's values are measured against. getMinAssignedToAxis and
     * getMaxAssignedToAxis filter columns on it, and the default for every column is Y.
     */
    protected AxisAssignment[] axisAssignments;
    protected MarkerType[]   markerTypes;   // what is the name of the marker to use?
    protected MarkerFill[]   markerFilled;	// draw the marker filled with color?
    protected MarkerSize[]   markerSizes;	// how big?
    protected LineWidth[]    lineWidths;	// how thick?
    protected LineStyle[]    lineStyles;	// how drawn?
    protected double         barWidthFraction = 0.85;
    protected int            barOverlap = 0; // how much of bar is overlapped?
    protected int            barSeparation = 0; // how much space between bars?
	/**
	 * Placement of data labels relative to their point. drawAlignedLabel reads the entry of the
	 * labels column.
	 */
	protected LabelAlignment[] labelAlignment;
    /**
     * When set, legend boxes get a second, unfilled outline pass, and drawBar switches to the
     * foreground color before stroking the bar's edge.
     */
    protected boolean        drawOutlines = false;
    private   boolean        skinny = false;
    private   boolean        isYIncludedInZoom = false;
	protected int            topOfLegend;
	/**
	 * While null, drawAlignedLabel prints the labels column's raw string. Once set, it prints that
	 * column's numeric value through dataLabelsDecimalFormat instead.
	 */
	protected FormatType dataLabelsFormatType = null;
	/**
	 * The starting pattern keeps at most two decimals, so 3.14159 prints as 3.14.
	 * setDataLabelsFormatType and setDataLabelsFormatString change the pattern in place.
	 */
	DecimalFormat dataLabelsDecimalFormat = new DecimalFormat("#.##");
	String dataLabelsFormatString;

    /**
     * Dash patterns for createStroke, given as alternating painted and skipped lengths. dash
     * paints 2 and skips 8, dotted paints 2 and skips 2, and dashDotted paints 2, skips 2, paints
     * 8 and skips 16.
     */
    static private float dash[]       = { 2.0f, 8.0f };
    static private float dotted[]     = { 2.0f, 2.0f };
    static private float dashDotted[] = { 2.0f, 2.0f, 8.0f, 16.0f };

/*
* Legend Methods
*/
    private LegendStyle  legendStyle = LegendStyle.NONE;
    /**
     * Only the AT legend style reads these. For example, legendX 800 on a 450-pixel page at pageX
     * 0 puts the legend's symbol column at x 360.
     */
    private int  legendX = 0;		// where legend should be positioned, in thousandths of the page width
    private int  legendY = 0;		// ditto, in thousandths of the page height
	
    protected String     xTitle          = "";		// what's the x title?
    protected String     yTitle          = "";		// what's the y title?
    
    protected LineStyle  gridlineStyle   = LineStyle.DOTTED;
    protected Color      gridlineColor   = Color.BLACK;
    
    protected int        xlabelIndex     = -1; 	// which column contains X axis labels?
    /**
     * Legend, label-column and min/max methods read this without a null check, so setData must run
     * before any of them.
     */
    protected Data       data            = null;	// da data!

    protected boolean    isCollared      = false;
    protected boolean    isBarType       = false; // is it a "bar"?
    protected boolean    isZeroBased     = true;  // "start" bar from 0?
    
    protected boolean    drawSides            = true;  // draw the "side" lines?
    protected boolean    drawHorizontalGrid   = false; // draw horizontal gridlines?
    protected boolean    drawVerticalGrid     = false; // draw vertical gridlines?  


	private Color	maskColor = Color.WHITE; // masked markers should be drawn in this color
	private boolean	mask = false; // are you using masks to hide points behind?
	// boundary is a circle that is just around the rim of the marker.  This is useful, as sometimes
	// you have a box and you don't want it to run out into the white space above it.
	private Color	boundaryColor = Color.WHITE;		// Color of boundary around markers
	private boolean boundary = false;					// Do you use boundaries?
    
    
    /**
     * Cleared by setData, dataChanged, reCalcNeeded, setFrame, setPage and setPageToFit. Nothing
     * in this class sets it back to true; calculateFrame itself clears it through setFrame.
     */
    protected transient boolean calcDone; // has calculateFrame() been done after data was set?
	
/*
* Font Methods
*/
    protected String fontFamily        = "SansSerif";    // font family for all text except titles
    protected int    fontSize          = 12;          // font size (pixels) for all text except titles
    protected int    fontStyle         = Font.PLAIN;  // font style (plain, bold, italic)
    /**
     * Rebuilt by setFontFamily, setFontStyle and setFontSize, so after any of those setters it
     * matches the three fields.
     */
    protected transient Font   font;               // font object created from family, size, style
    
    /**
     * These three are taken from the line metrics of "M" by setupFontsAndParameters. They stay 0
     * until draw or a vertical or bottom legend routine has run it.
     */
    protected int    ascent            = 0;       // in pixels, measured from baseline, of font
    protected int    leading           = 0;       // in pixels, of font
    protected int    textHeight        = 0;       // in pixels, total line height, of font
    
    protected String titleFontFamily   = "SansSerif";   // family for the title font
    protected int    titleFontSize     = 12;      // size (pixels) for the title font
    protected int    titleFontStyle    = Font.BOLD;// style (plain, bold, italic) for title font
    /**
     * Null means titles use the body font. setupFontsAndParameters then stores the body Font
     * object here, so later body-font setters no longer reach the titles unless updateTitleFont
     * rebuilds this font.
     */
    protected Font   titleFont         = null;  // font object created from above
    
    protected int    titleAscent       = 0;    // in pixels, from baseline, of title font
    protected int    titleLeading      = 0;    // in pixels, of title font
    protected int    titleTextHeight   = 0;  // in pixels, total line height, of title font
    
    /**
     * Each text list has a parallel alignment list that the same add method fills. The draw loops
     * read alignment i for text i, so both lists must stay the same length.
     */
    ArrayList<String>  titles = new ArrayList<String>(0); // main titles of chart
    ArrayList<Align>  titleAlignments = new ArrayList<Align>(0);
    ArrayList<String>  notes = new ArrayList<String>(0); // notes below the chart
    ArrayList<Align>  noteAlignments = new ArrayList<Align>(0);  
    ArrayList<String>  comments = new ArrayList<String>(0); // comments inside the top of the frame
    ArrayList<Align>  commentAlignments = new ArrayList<Align>(0);      
    /**
     * Extra legend entries that are not tied to any data column. They are drawn as filled boxes
     * after the column entries.
     */
    ArrayList<LegendItem>  legendItems = new ArrayList<LegendItem>(0);
    
/*
* Page and Frame Methods
*/
    protected boolean	   pageToFit = true;	// is our bounds the whole page to draw into?
    /**
     * Only WHOLE versus any other value matters here. WHOLE gives top and bottom margins of one
     * full text height; every other fraction gives half of one.
     */
    protected PageFraction pageFraction = PageFraction.WHOLE;
    protected int     pageX;	// origin of page from the left
    protected int     pageY;	// origin of page from the top
    /**
     * The constructor replaces the -1 defaults with a 450 by 150 page.
     */
    protected int     pageWidth = -1;	// width of page, pixels, only needed if not "fit"
    protected int	  pageHeight = -1;	// height of page, pixels, only needed if not "fit"
    /**
     * Lowers the minimum Y and Y2 label width in calculateFrame from seven em widths to one.
     * pushPage and popPage save and restore it together with the page.
     */
    private   boolean iPhone = false;	// draw as iPhone, rather than default
    	protected boolean	isOverlay = false;

    /**
     * The page rectangle print switches to: all four values when pageToFit is set, only printPageY
     * otherwise.
     */
    protected int printPageX;			// last location for print ops
    protected int printPageY;			// last location for print ops
    protected int printPageWidth;		// last size for print ops
    protected int printPageHeight;		// last size for print ops
    
    /**
     * calculateFrame picks one of three layouts: automatic when frameToFit is set, insets when
     * insetFrame is set, otherwise the user frame. setFrameInsets and setUserFrame clear
     * frameToFit and set insetFrame to match.
     */
    protected boolean	frameToFit = true;	// is the frame laid out automatically within the page?
    protected boolean	squareFrame = false;// make frame 1:1?
    private   boolean	insetFrame = false; // is the frame given by insets from the page edges?   
    /**
     * User frame offsets are relative to the page origin; calculateFrame adds pageX and pageY to
     * them.
     */
    protected int userFrameX;	// origin of frame from the left
    protected int userFrameY;	// origin of frame from the top
    protected int userFrameWidth;	// width of frame, pixels, only needed if not "fit"
    protected int userFrameHeight;	// height of frame, pixels, only needed if not "fit"
    /**
     * Result of the last setFrame, in pixels with y growing downward. frameY is the top edge and
     * frameBottom is the larger y, and titles, notes, legends and new axes are placed from these
     * values.
     */
    protected int frameX;		// origin of frame from the left
    protected int frameY;		// origin of frame from the top
    protected int frameBottom;	// lower of frame, pixels
    protected int frameRight;	// right of frame, pixels
    
	/**
	 * Distances from each page edge to the frame, read only when insetFrame is set.
	 */
	protected int insetFrameX;				// origin of frame from the left
	protected int insetFrameY;				// origin of frame from the top
	protected int insetFrameBottom;			// lower of frame, pixels
	protected int insetFrameRight;			// right of frame, pixels
    
    /**
     * Set by setupFontsAndParameters from the body text height. calculateFrame adds them to the
     * space it reserves above and below the frame.
     */
    protected int topMargin;	// how much space to leave on the page above the frame, in pixels
    protected int bottomMargin;	// how much space to leave on the page below the frame, in pixels
    
    protected Color foregroundColor;	// "font" color
    /**
     * Null means the frame is filled with backgroundColor; see getFrameColor.
     */
    protected Color frameColor = null;  // frame color
    protected Color backgroundColor;	// behind frame color
    
    protected HowManyLabels	howManyXLabels;		// what to do about numeric x labels?
    protected int numberXLabels;	// if auto, this is how many (-1 = any)

    protected int xColumn = -1;							// the column to use for X points
    protected int x2Column = -1;							// the column to use for X2 points

    /**
     * Shared by pushPage and popPage and also returned as the zoom stack, so anything pushed
     * through getZoomStack interleaves with the saved page values. setZoomStack replaces the stack
     * that the page saves use as well.
     */
    protected Stack  stack = new Stack();

/**
 * draw fills the page with the background only while this is true. Loading a page bitmap turns it
 * off, and it stays off for later draws.
 */
protected boolean clearBackground = true;
/**
 * drawFrame paints the frame rectangle only while this is true.
 */
private   boolean clearFrame = true;
/**
 * When non-empty, draw and saveToBufferedImage load this image, from a local path or an http or
 * https URL, as the page backdrop.
 */
protected String  pageBitmapFileName = ""; // for other bitmap source
/**
 * draw loads and paints the page bitmap only while this is true. saveToBufferedImage turns it off
 * because it already uses the loaded bitmap as the image it draws into.
 */
private   boolean reloadPageBitmap = true;
/**
 * While set, draw skips filling the page with the background color.
 */
private   boolean temporaryBitmapFile = false;
/**
 * Filled only by getPageBitmap; saveToBufferedImage draws into its own local image, not this
 * field.
 */
protected BufferedImage pageImage = null;
protected String bitmapFilePath = "";
protected String layersDirectoryPath = "";
protected boolean	drawBitmap = true;		// draw bitmap?
protected boolean throughNulls = false;		// join lines through nulls?


@Deprecated
private String  pageName = "";
protected int		translucence = 100;
protected boolean   clip = false;

/**
 * Read and written under the chart's monitor, the same lock that draw and print hold.
 */
protected boolean doDraw = true;	// false skips all draw ops



    private int  replotTime = 0;

	/**
	 * Static, so setLocale changes it for every chart in the JVM. It starts as the JVM's default
	 * locale.
	 */
	private static Locale locale = Locale.getDefault();

	private int lastBarWidth = -1; // this is for the whole chart, not per column.

	/**
	 * Destination settings for performSendTo: either a named file or, with sendToTemp, a new
	 * temporary file. sendToDelete allows an existing file to be replaced.
	 */
	private String	sendToFileName = "";
	private boolean sendToTemp = false;
	private boolean sendToDelete = false;

public boolean isInsetFrame() {
	return insetFrame;
}

public void setInsetFrame(boolean insetFrame) {
	this.insetFrame = insetFrame;
}

	/**
	 * Builds a chart with a 450 by 150 page at the origin, automatic page and frame layout, and
	 * black text on white. Each column starts as SKIP on the Y axis, with a solid normal-width
	 * line, a masked normal-size marker, labels above the point and no explicit color. Marker
	 * shapes repeat a cycle of eight every eight columns. No title font is built, so titles use
	 * the body font until updateTitleFont runs.
	 */
	public Chart() 
	{
	
		log = CommandLineLogFactory.defaultLog();

		howManyXLabels = HowManyLabels.AUTO;
		numberXLabels = -1;	//	any number will do
		
		frameToFit = true; // by default, page is whole of page
		pageToFit = true; // by default, page is whole of page
		pageX = 0;
		pageY = 0;
		pageWidth = 450; // by default, page is whole of page
		pageHeight = 150; // by default, page is whole of page

		data = null;

		calcDone = false;
		
		foregroundColor = Color.BLACK;
		frameColor = null;
		backgroundColor = Color.WHITE;
		
	// Each array below has exactly this many entries. The getters and setters compare a column
	// index against the array's own length, not against this field.
	mostSeries = 48;
	columnColors = new Color[] { null, null, null, null, null, null, null, null, null, null, 
								null, null, null, null, null, null, null, null, null, null, 
								null, null, null, null, null, null, null, null, null, null,
								null, null, null, null, null, null, null, null, null, null,
								null, null, null, null, null, null, null, null };
	columnTypes =  new ColumnType[] { ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, 
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP,
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, 
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP,
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, 
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP,
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, 
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP,
									ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, ColumnType.SKIP, 
									ColumnType.SKIP, ColumnType.SKIP };
	axisAssignments =  new AxisAssignment[] { AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y, AxisAssignment.Y,
									AxisAssignment.Y, AxisAssignment.Y };
	markerTypes = new MarkerType[] { MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK, MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK,
										MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK, MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK,
										MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK,
										MarkerType.TRIANGLE, MarkerType.TRIANGLE, MarkerType.BOX, MarkerType.CIRCLE, 
										MarkerType.PLUS, MarkerType.X,
										MarkerType.HORTICK, MarkerType.VERTICK };
	markerFilled = new MarkerFill[] { MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED,
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, 
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, 
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED,
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, 
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED,
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, 
										MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED, MarkerFill.MASKED };
	markerSizes = new MarkerSize[] { MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, 
										MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, 
										MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, 
										MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL,
										MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, MarkerSize.NORMAL, 
										MarkerSize.NORMAL, MarkerSize.NORMAL };
	lineStyles = new LineStyle[] { LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 	LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 	LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, 
									LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID, LineStyle.SOLID };
	labelAlignment = new LabelAlignment[] {     LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE, LabelAlignment.ABOVE,
                                                };
	lineWidths = new LineWidth[] { LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, 
									LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL, LineWidth.NORMAL };
		font = new Font(fontFamily, fontStyle, fontSize);
		titleFont = null;
	
	}

	    public boolean isClip() {
		return clip;
	}

public void setClip(boolean clip) {
	this.clip = clip;
}

public boolean isSquareFrame() {
	return squareFrame;
}

public void setSquareFrame(boolean squareFrame) {
	this.squareFrame = squareFrame;
}
	
/*
* Bar Methods
*/
public int getLastBarWidth() {
	return lastBarWidth;
}

public void setLastBarWidth(int lastBarWidth) {
	this.lastBarWidth = lastBarWidth;
}

public boolean isSkinny() {
	return skinny;
}

public void setSkinny(boolean skinny) {
	this.skinny = skinny;
}
	

public Color getOtherColor() {
	return otherColor;
}

public void setOtherColor(Color otherColor) {
	this.otherColor = otherColor;
}

@Deprecated
public String getPageName() {
	return pageName;
}

@Deprecated
public void setPageName(String pageName) {
	this.pageName = pageName;
}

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
	
	public boolean isMask() {
		return mask;
	}

	public void setMask(boolean mask) {
		this.mask = mask;
	}

	public Color getMaskColor() {
		return maskColor;
	}

	public void setMaskColor(Color maskColor) {
		this.maskColor = maskColor;
	}

	public Color getBoundaryColor() {
		return boundaryColor;
	}

	public void setBoundaryColor(Color boundaryColor) {
		this.boundaryColor = boundaryColor;
	}

	public boolean isBoundary() {
		return boundary;
	}

	public void setBoundary(boolean boundary) {
		this.boundary = boundary;
	}

	public void setUserFrameWidth(int userFrameWidth) {
	this.userFrameWidth = userFrameWidth;
}

public void setUserFrameHeight(int userFrameHeight) {
	this.userFrameHeight = userFrameHeight;
}

/**
 * Falls back to the background color when no frame color is set, so a cleared frame then matches
 * the page behind it.
 */
public Color getFrameColor() {
	if (frameColor == null) {
		return backgroundColor;
	}
	return frameColor;
}

public void setFrameColor(Color frameColor) {
	this.frameColor = frameColor;
}
public String getTitleFontFamily() {
	return titleFontFamily;
}

public void setTitleFontFamily(String titleFontFamily) {
	this.titleFontFamily = titleFontFamily;
}

public int getTitleFontSize() {
	return titleFontSize;
}

public void setTitleFontSize(int titleFontSize) {
	this.titleFontSize = titleFontSize;
}

public int getTitleFontStyle() {
	return titleFontStyle;
}

public void setTitleFontStyle(int titleFontStyle) {
	this.titleFontStyle = titleFontStyle;
}

public Font getTitleFont() {
	return titleFont;
}

/**
 * The only place the title font is built from the title family, style and size. The setters for
 * those three only store the field, so call this after changing any of them.
 */
public void updateTitleFont()
{
	titleFont = new Font(titleFontFamily, titleFontStyle, titleFontSize);
}

public int getTitleAscent() {
	return titleAscent;
}

public void setTitleAscent(int titleAscent) {
	this.titleAscent = titleAscent;
}

public int getTitleLeading() {
	return titleLeading;
}

public void setTitleLeading(int titleLeading) {
	this.titleLeading = titleLeading;
}

public int getTitleTextHeight() {
	return titleTextHeight;
}

public void setTitleTextHeight(int titleTextHeight) {
	this.titleTextHeight = titleTextHeight;
}

public boolean isIPhone() {
	return iPhone;
}

public void setIPhone(boolean iPhone) {
	this.iPhone = iPhone;
}

public static Locale getLocale() {
	return locale;
}

public static void setLocale(Locale locale) {
	Chart.locale = locale;
}


/**
 * Stores the result in the pageImage field; it is null when the name is empty or loading fails.
 */
protected void getPageBitmap() {

	pageImage = loadBufferedImage(getPageBitmapFileName());
}

/**
 * An empty path gives null without logging. Only a path starting with "http:" or "https:" is read
 * as a URL; anything else, other schemes included, is treated as a local file. Failures are
 * logged and give null. ImageIO.read also returns null when no reader understands the data.
 */
protected BufferedImage loadBufferedImage(String path) {

	if (path.length() == 0) {
		return null;
	} else if (path.startsWith("http:") || path.startsWith("https:")) {
		try {
			return ImageIO.read(new URL(path));
		} catch (Exception ex) {
			getLogging().error("loadBufferedImage() " + ex.toString());
			return null;
		}
	} else {
		File    file = new File(path); 
		if (file.exists()) {
			try {
				return ImageIO.read(file);
			} catch (Exception ex) {
				getLogging().error("loadBufferedImage() " + ex.toString());
				return null;
			}
		} else {
			getLogging().error("Can't open file \""+path+'"');
			return null;
		}
	}
}
/*
* These are the routines that do most user actions
*/

public void addLegendItem(String itemName, Color itemColor) {
	// Items keep their insertion order and are drawn after the column entries. drawBottomLegend
	// skips an item whose label equals an already drawn name, but drawVerticalLegendAt draws a row
	// for every item.
	legendItems.add(new LegendItem(itemName, itemColor));
}

/**
 * The text and its alignment go into parallel lists at the same index. A null align makes the
 * switch in drawMainTitles throw when it reaches that title.
 */
public void addTitle(String title, Align align) {
	titles.add(title);
	titleAlignments.add(align);
}

public void addComment(String comment, Align align) {
	comments.add(comment);
	commentAlignments.add(align);
}

public void addNote(String note, Align align) {
	notes.add(note);
	noteAlignments.add(align);
}

/**
 * Columns past the array read as LINE, even though setColumnType refuses to store them; a negative
 * index throws.
 */
public ColumnType getColumnType(int column) {

    if (columnTypes.length > column) {
        return columnTypes[column];
    } else {
        return ColumnType.LINE;
    }
}
/**
 * return the column index of the labels (just one)
 * If none, returns -1
 *
 */
public int getLabelColumn()
{
	// Scans the data's columns in order and returns the first match only, so any later DATALABELS
	// column is ignored.
	int		columnCount = getData().getColumnCount(); 
	for ( int cIndex=0; cIndex<columnCount; cIndex++ ) {
		if (getColumnType(cIndex) == ColumnType.DATALABELS) {
			return cIndex;
		}
	}
	
	return -1;
}
/**
 * return the column index of the color override (just one)
 * If none, returns -1
 *
 */
public int getColorOverride()
{
	// Same first-match scan as getLabelColumn, for COLOROVERRIDE; setColorWithOverrides takes the
	// result, with -1 meaning no override.
	int		columnCount = getData().getColumnCount(); 
	for ( int cIndex=0; cIndex<columnCount; cIndex++ ) {
		if (getColumnType(cIndex) == ColumnType.COLOROVERRIDE) {
			return cIndex;
		}
	}
	
	return -1;
}
/**
 * Unlike most per-column getters, this also guards negative indexes. Both cases give NONE, which
 * getAxisFromAssignment maps to a null axis.
 */
public AxisAssignment getAxisAssignment(int column) {
	if (column >= 0 && axisAssignments.length > column) {
		return axisAssignments[column];
	} else {
		return AxisAssignment.NONE;
	}
}

/**
 * Out-of-range columns are ignored, and with no return value nothing signals it.
 */
public void setAxisAssignment(int column, AxisAssignment assignment) {
	if (column >= 0 && axisAssignments.length > column) {
		axisAssignments[column] = assignment;
	}
}
/**
 * return the column name of the color column (just one)
 * If none, returns ""
 *
 */
public String getColorOverrideName()
{
	// The empty string signals that no COLOROVERRIDE column exists; data must be set.
	if (getColorOverride() == -1) {
		return "";
	}
	
	return getData().getColumnName(getColorOverride());
}

/**
 * Returns false for columns at or beyond the array length instead of growing the array.
 */
public boolean setColumnType(int column, ColumnType columnType) {

    if (columnTypes.length > column) {
        columnTypes[column] = columnType;
        return true;
    } else {
        return false;
    }
}

/**
 * Both lookups wrap by modulo. With 48 explicit slots and seven default names, column 9 with no
 * explicit color gets defaultColors[2], "LIGHT BLUE", and column 50 reads explicit slot 2. A
 * negative column throws, because Java's % keeps the sign of the dividend.
 */
public Color getColumnColor(int column) {

	Color	color = columnColors[column%columnColors.length];
	if (color != null) {
		return color;
	} else {
		return Colors.parseEntranceColor(defaultColors[column%defaultColors.length]);
	}
}
/*
*
* *** PALETTE
*
*/
public boolean setPaletteByName(String name) {
	
	// Returns false for a null, empty or unknown name. On success only the default name list
	// changes, so columns with explicit colors keep them.
	if (name == null || name.length() <= 0) {
		return false;
	}
	
	Palette	palette = Palette.getPaletteByName(name);
	if (palette != null) {
		setDefaultColors( palette.getDefaultColors() );
		return true;
	}
	
	return false;
}


/**
 * The array is stored as given. getColumnColor divides by its length, so an empty array makes
 * every default-color lookup throw ArithmeticException.
 */
public void setDefaultColors( String[] defaultColors) {
    this.defaultColors = defaultColors;
}

 
/**
 * Null is accepted and returns that column to its default palette color.
 */
public boolean setColumnColor(int column, Color color) {

    if (columnColors.length > column) {
        columnColors[column] = color;
        return true;
    } else {
        return false;
    }
}

public boolean setMarkerFilled(int column, MarkerFill filled) {

    if (markerFilled.length > column) {
        markerFilled[column] = filled;
        return true;
    } else {
        return false;
    }
}


public MarkerFill getMarkerFilled(int column) {

    if (markerFilled.length > column) {
        return markerFilled[column];
    } else {
        return MarkerFill.MASKED;
    }
}

public boolean setMarkerType(int column, MarkerType markerType) {

    if (markerTypes.length > column) {
        markerTypes[column] = markerType;
        return true;
    } else {
        return false;
    }
}


/**
 * OPEN and CLOSE columns always draw as left and right ticks, whatever marker was set for them.
 * The type lookup indexes columnTypes with a bound checked only against markerTypes; the
 * constructor makes both 48 long. Out-of-range columns get X.
 */
public MarkerType getMarkerType(int column) {

	if (markerTypes.length > column) {
	    switch(columnTypes[column]) {
	    case OPEN:
	        return MarkerType.LEFTTICK;
	    case CLOSE:
	        return MarkerType.RIGHTTICK;
	    default:
	        return markerTypes[column];
	    }
	} else {
		return MarkerType.X;
	}
}


public boolean setMarkerSize(int column, MarkerSize markerSize) {

    if (markerSizes.length > column) {
        markerSizes[column] = markerSize;
        return true;
    } else {
        return false;
    }
}


/**
 * The out-of-range fallbacks differ from getter to getter: SMALL here, THIN line width, SOLID
 * style, MASKED fill, X marker, LINE type and ABOVE alignment.
 */
public MarkerSize getMarkerSize(int column) {

    if (markerSizes.length > column) {
        return markerSizes[column];
    } else {
        return MarkerSize.SMALL;
    }
}

public void setBarSeparation(int separatePercent) {
	barSeparation = separatePercent;
}

public void setBarOverlap(int overlapPercent) {
	barOverlap = overlapPercent;
}

public int getBarOverlap() {
	return barOverlap;
}

public void setBarWidth(double barWidthFraction) {
	this.barWidthFraction = barWidthFraction;
}

public boolean setLineWidth(int column, LineWidth lineWidth) {

    if (lineWidths.length > column) {
        lineWidths[column] = lineWidth;
        return true;
    } else {
        return false;
    }
}


public LineWidth getLineWidth(int column) {

    if (lineWidths.length > column) {
        return lineWidths[column];
    } else {
        return LineWidth.THIN;
    }
}


public boolean setLineStyle(int column, LineStyle lineStyle) {

    if (lineStyles.length > column) {
        lineStyles[column] = lineStyle;
        return true;
    } else {
        return false;
    }
}


public LineStyle getLineStyle(int column) {

    if (lineStyles.length > column) {
        return lineStyles[column];
    } else {
        return LineStyle.SOLID;
    }
}


public LabelAlignment getLabelAlignment(int column) {

    if (labelAlignment.length > column) {
        return labelAlignment[column];
    } else {
        return LabelAlignment.ABOVE;
    }
}

public void setLabelAlignment(int column, LabelAlignment alignment) {

    if (labelAlignment.length > column) {
        labelAlignment[column] = alignment;
    } 
}


/**
 * Matches names case-insensitively. An unknown width name falls back to NORMAL and an unknown
 * style to SOLID, and "VERY THICK" is an alias for THICKER; both strings must be non-null. For
 * example, ("thick", "dashed", false) gives a 4-pixel, butt-capped stroke painting 2 and skipping
 * 8.
 */
public static Stroke parseEntranceLineStroke(String widthString, String styleString, boolean hideEdge) {

	LineWidth width = LineWidth.NORMAL;
	if (widthString.equalsIgnoreCase("THIN")) {
		width = LineWidth.THIN;
	} else if (widthString.equalsIgnoreCase("NORMAL")) {
		width = LineWidth.NORMAL;
	} else if (widthString.equalsIgnoreCase("THICK")) {
		width = LineWidth.THICK;
	} else if (widthString.equalsIgnoreCase("THICKER") || widthString.equalsIgnoreCase("VERY THICK")) {
		width = LineWidth.THICKER;
	}
	
	LineStyle style = LineStyle.SOLID;
	if (styleString.equalsIgnoreCase("SOLID")) {
		style = LineStyle.SOLID;
	} else if (styleString.equalsIgnoreCase("DOTTED")) {
		style = LineStyle.DOTTED;
	} else if (styleString.equalsIgnoreCase("DASHED")) {
		style = LineStyle.DASHED;
	} else if (styleString.equalsIgnoreCase("DASHDOTTED")) {
		style = LineStyle.DASHDOTTED;
	}

	return createStroke(width, style, hideEdge);
}



public static  Stroke createStroke(LineWidth width, LineStyle style) {
	return createStroke(width, style, false);
}

/**
 * THIN maps to width 0, which Java2D draws as the thinnest line the device can render. NORMAL is
 * 2, THICK 4, and THICKER, through the default branch, 12. hideEdge chooses round caps and joins,
 * so line ends and corners come out rounded instead of squared or mitred.
 */
public static  Stroke createStroke(LineWidth width, LineStyle style, boolean hideEdge) {

    float  widthUsed = 0;
    switch(width) {
    case THIN:
        widthUsed = 0;
        break;
    case NORMAL:
        widthUsed = 2.0f;
        break;
    case THICK:
        widthUsed = 4.0f;
        break;
    default:
        widthUsed = 12.0f;
    }

    float[] dash = null;
    float    dashOffset = 0.0f;
    switch(style) {
    case SOLID:
        dash = null;
        break;
    case DASHED:
        dash = Chart.dash;
        break;
    case DOTTED:
        dash = dotted;
        break;
    case DASHDOTTED:
        dash = dashDotted;
        break;
    }

    if (hideEdge) {
        return new BasicStroke(widthUsed, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f /* miter limit */, dash, dashOffset );
    } else {
        // A miter limit of 10 is BasicStroke's own default.
        return new BasicStroke(widthUsed, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f /* miter limit */, dash, dashOffset );
    }
}

/**
 * The hooks from here on return fixed values in this class: no X column, no scatter X column, and
 * no column drawn. As a result, the legends list only the extra legend items and min/max lookups
 * give NaN unless these are overridden.
 */
boolean isXColumn(int column) {
	return false;
}

public int getXColumnInScatter() {
	return -1;
}

/**
 * Legend routines call this for each column. It follows isDrawn, so overriding isDrawn changes
 * both.
 */
protected boolean includeInLegend(int column) {
	return isDrawn(column);
}

protected boolean isDrawn(int column) {
	return false;
}

/**
 * OPEN and CLOSE count as markers so their tick symbols appear in legends.
 */
protected boolean isMarker(ColumnType columnType) {
    switch(columnType) {
    case OPEN:
	case CLOSE:
    case MARKER:
    case LINEANDMARKER:
        return true;
    default:
        return false;
    }

}

/**
 * LINEANDMARKER also counts as a marker, so a legend draws both the segment and the symbol for it.
 */
protected boolean isLine(ColumnType columnType) {
    switch(columnType) {
    case LINEANDMARKER:
    case LINE:
    case STEPPEDLINE:
    case HIGH:
    case VECTOR:
        return true;
    default:
        return false;
    }

}

protected boolean isArea(ColumnType columnType) {
    return columnType == ColumnType.AREA || columnType == ColumnType.STEPPEDAREA;

}

protected boolean isLineMarkerAreaOrBar(ColumnType columnType) {
	return (isLine(columnType) || isMarker(columnType) || columnType == ColumnType.BAR || isArea(columnType));
}

/**
 * The arguments are distances from the left, top, right and bottom page edges, not coordinates.
 * With a 450-wide page, x 40 and right 20, calculateFrame gives a frame 390 pixels wide starting
 * 40 pixels in. Nothing is recomputed here; calculateFrame must run.
 */
public void setFrameInsets(int x, int y, int right, int bottom) {
	
	insetFrameX = x;
	insetFrameY = y;
	insetFrameBottom = bottom;
	insetFrameRight = right;
	
	setFrameToFit(false); // has been set
	setInsetFrame(true);
}

/**
 * Takes the two corners in any order. For (100, 50, 20, 300), the swaps give x 20, x2 100, y 300
 * and y2 50, so the frame starts at 20, 50 and is 80 wide and 250 high, relative to the page.
 */
public void setUserFrame(int x, int y, int x2, int y2) {
	
	if (x > x2) {
		int temp = x2;
		x2 = x;
		x = temp;
	}
	if (y < y2) {
		int temp = y;
		y = y2;
		y2 = temp;
	}
	
	userFrameX = x;
	userFrameY = y2;
	setUserFrameWidth(x2 - x);
	setUserFrameHeight(y - y2);
	
	setFrameToFit(false); // it's set right now
	setInsetFrame(false); // it's set right now
}

    public void setLayersDirectoryPath(String layersDirectoryPath) {
		this.layersDirectoryPath = layersDirectoryPath;
	}

	public void setBitmapFilePath(String bitmapFilePath) {
		this.bitmapFilePath = bitmapFilePath;
	}
    
    public void setTranslucence(int translucence) {
		this.translucence = translucence;
	}


    /**
     * Takes the corners in any order; after the swaps x is the left edge and y2 the smaller, top
     * y. calculateFrame passes its computed corners here, so a negative computed width or height
     * still ends up as an ordered rectangle.
     */
    public void setFrame(int x, int y, int x2, int y2) {
		if (x > x2) {
			int temp = x2;
			x2 = x;
			x = temp;
		}
		if (y < y2) {
			int temp = y;
			y = y2;
			y2 = temp;
		}

		setFrameX(x);
		setFrameRight(x2);
		setFrameY(y2);
		setFrameBottom(y);

		calcDone = false; // frame has changed, must recalculate stuff
	}
 
/**
 * Same corner ordering as setFrame, stored as the top-left corner plus a size. For example, (10,
 * 200, 310, 20) gives pageX 10, pageY 20, width 300 and height 180.
 */
public void setPage(int x, int y, int x2, int y2) {
		if (x > x2) {
			int temp = x2;
			x2 = x;
			x = temp;
		}
		if (y < y2) {
			int temp = y;
			y = y2;
			y2 = temp;
		}

		setPageX(x);
		setPageY(y2);
		setPageWidth(x2 - x);
		setPageHeight(y - y2);

		calcDone = false; // frame has changed, must recalculate stuff
	}

	/**
	 * The array overloads wrap their argument in ArrayData and go through setData(Data), so they
	 * get the same logger hookup and recalculation flag.
	 */
	public void setData(double[][] data) {
		setData(new ArrayData(data));
	}

	public void setData(double[] data) {
		setData(new ArrayData(data));
	}

	public void setData(int[] data) {
		setData(new ArrayData(data));
	}

	/**
	 * A null data object is accepted and just clears the reference. Otherwise the current logger
	 * is given to the data.
	 */
	public void setData(Data data) {
		this.data = data;
		if (data != null) {
			data.setLogging(getLogging());
		}
		calcDone = false; // data has changed, must recalculate stuff
	}

	public Data getData() {
		return data;
	}

	/**
	 * For when the existing data object was edited in place. It flags the data for recalculation
	 * as well as the chart, whereas reCalcNeeded flags only the chart.
	 */
	public void dataChanged() {
		if (data != null) {
			data.setRecalcNeeded(true);
		}

		calcDone = false; // data has changed, must recalculate stuff
	}

	public void reCalcNeeded() {
		calcDone = false; // force recalculation of things for draw
	}

	public void setIsBarType(boolean isBarType) {
		this.isBarType = isBarType;
	}

	public void setZeroBased(boolean isZeroBased) {
		this.isZeroBased = isZeroBased;
	}

	public boolean isZeroBased() {
		return isZeroBased;
	}

/**
 * Returns null when the name is unknown, the axis is absent, or the axis is not a ValueAxis.
 */
public ValueAxis getNamedValueAxis(String name) {	
	
	Axis	axis = getNamedAxis(name);
	if (axis instanceof ValueAxis) {
		return (ValueAxis) axis;
	}
	return null;
}
/*
* ==== AXES ====
*/
public Axis getNamedAxis(String name) {	
	
	// Names are matched case-insensitively, and the name must be non-null.
	if (name.equalsIgnoreCase("x")) {
		return (Axis) getXAxis();
	} else if (name.equalsIgnoreCase("y")) {
		return (Axis) getYAxis();
	} else if (name.equalsIgnoreCase("x2")) {
		return (Axis) getX2Axis();
	} else if (name.equalsIgnoreCase("y2")) {
		return (Axis) getY2Axis();
	}
	return null;
}

/**
 * Each axis getter returns null in this class, so calculateFrame reserves no axis space and
 * getNamedAxis yields null.
 */
public Axis getYAxis() {
	return null;
}
public Axis getY2Axis() {
	return null;
}
public Axis getXAxis() {
	return null;
}
public Axis getX2Axis() {
	return null;
}
public boolean hasAYValueAxis() {
	return false;
}
public ValueAxis getYValueAxis() {
	return null;
}
public ValueAxis getY2ValueAxis() {
	return null;
}

public boolean hasAnXValueAxis() {
	return false;
}
public ValueAxis getXValueAxis() {
	return null;
}
public ValueAxis getX2ValueAxis() {
	return null;
}

/*
* ========= ALL KINDS OF DRAW FUNCTIONS ===========================
*/
public void draw(Graphics g) {

    // Java2D graphics objects are Graphics2D instances; any other Graphics makes this cast throw
    // ClassCastException.
    draw((Graphics2D) g);
}

/**
 * Measures both fonts on "M" with g2's font render context and truncates the results to whole
 * pixels, then derives the page margins from the body text height. It leaves the body font
 * selected on g2. With a body text height of 15, a WHOLE page gets margins of 15 and any other
 * fraction gets 7, by integer division.
 */
protected void setupFontsAndParameters(Graphics2D g2)
{
    if (titleFont == null) {
        titleFont = font;
    }
    g2.setFont(titleFont);
    LineMetrics lineMetrics = titleFont.getLineMetrics("M", g2.getFontRenderContext());
    titleAscent = (int) lineMetrics.getAscent();
    titleLeading = (int) lineMetrics.getLeading();
    titleTextHeight = (int) lineMetrics.getHeight();

    g2.setFont(font);
    lineMetrics = font.getLineMetrics("M", g2.getFontRenderContext());
    ascent = (int) lineMetrics.getAscent();
    leading = (int) lineMetrics.getLeading();
    textHeight = (int) lineMetrics.getHeight();

    if (pageFraction == PageFraction.WHOLE) {
    	topMargin = textHeight;
    	bottomMargin = textHeight;
    } else {
    	topMargin = textHeight/2;
    	bottomMargin = textHeight/2;
    }
}

/**
 * Uses the visual bounds of "M" in the body font, which can differ from the textHeight field taken
 * from line metrics. calculateFrame, drawComments and drawNotes space lines with this value.
 */
public int getTextHeight(Graphics2D g2) {
	Font    chartFont = getFont();
	
    Rectangle2D  bounds = chartFont.getStringBounds("M", g2.getFontRenderContext());
    
    return (int) bounds.getHeight();
}
    
/**
 * Shifts the start left by half the truncated width, rounded up. A string 41.3 pixels wide gives
 * (41 + 1) / 2 = 21, so it is drawn from x - 21. A null string draws nothing.
 */
public static void centerAlign(Graphics2D g2, String s, int x, int y) {
	
	if (s == null) {
		return;
	}
	Font		chartFont = g2.getFont();
	
    Rectangle2D  bounds;

    bounds = chartFont.getStringBounds(s, g2.getFontRenderContext());

	int centeringOffset = ((int) bounds.getWidth() + 1)/2;

	g2.drawString(s, x-centeringOffset, y);
}
    
/**
 * The string ends at x. Its width is truncated, so a 41.7-pixel string starts 41 pixels left of x.
 */
public static void rightAlign(Graphics2D g2, String s, int x, int y) {
	
	if (s == null) {
		return;
	}
	
	Font		chartFont = g2.getFont();
	
    Rectangle2D  bounds;

    bounds = chartFont.getStringBounds(s, g2.getFontRenderContext());

	int centeringOffset = (int) bounds.getWidth();

	g2.drawString(s, x-centeringOffset, y);
}
    
public static void leftAlign(Graphics2D g2, String s, int x, int y) {
	
	if (s == null) {
		return;
	}

	g2.drawString(s, x, y);
}

/**
 * Returns the live list. Adding to it directly skips titleAlignments and leaves the two lists out
 * of step.
 */
public ArrayList<String> getTitles() {
	return titles;
}

/**
 * Stacks the titles above the frame. The first baseline is one title line per title above frameY,
 * minus the whenlines and pie allowances and, when a visible X2 axis exists, its height. For
 * example, with frameY 60, two titles, title text height 16 and no allowances, the baselines are
 * at 28 and 44. CENTER and RIGHT add part of the body font ascent to the baseline, while LEFT uses
 * it unchanged.
 */
public void drawMainTitles(Graphics2D g2) {

    g2.setColor(foregroundColor);
    
    g2.setFont(titleFont != null ? titleFont : font);
    
    int textHeight = titleTextHeight;
    
    int yValue = getFrameY() - getWhenlinesAllowance(g2)  - getPieTopAllowance(g2) - (titles.size()*textHeight);
    
    Axis	axis = getX2Axis();
	if (axis != null && axis.isVisible()) {
	    yValue -= axis.getHeight(g2); 
	}

    int titleNum = 0;
    for (String title : titles) {
        
    	switch (titleAlignments.get(titleNum)) {
    	case CENTER:
		    Chart.centerAlign(g2, title, (getFrameRight()+getFrameX()+1)/2, yValue +(ascent+1)/2);
		    break;
    	case LEFT:
		    g2.drawString(title, getFrameX(), yValue);
		    break;
    	case RIGHT:
		    Chart.rightAlign(g2, title, getFrameRight(), yValue +ascent/2);
		    break;
    	}
	    yValue += textHeight;
	    titleNum++;
	}
}

/**
 * Comments start one body text height below the frame top, so they sit inside the frame, and each
 * next one is one text height lower. The added space keeps LEFT and RIGHT text one space in from
 * the frame's edges.
 */
public void drawComments(Graphics2D g2) {
	
    g2.setColor(foregroundColor);
    
    g2.setFont(font);
    
    int textHeight = getTextHeight(g2);
    
    int yValue = getFrameY() + textHeight;
    
    int commentNum = 0;
    for (String comment : comments) {
        
    	switch (commentAlignments.get(commentNum)) {
    	case CENTER:
		    Chart.centerAlign(g2, comment, (getFrameRight()+getFrameX()+1)/2, yValue +(ascent+1)/2);
		    break;
    	case LEFT:
		    Chart.leftAlign(g2, " " + comment, getFrameX(), yValue);
		    break;
    	case RIGHT:
		    Chart.rightAlign(g2, comment + " ", getFrameRight(), yValue +ascent/2);
		    break;
    	}
	    yValue += textHeight;
	    commentNum++;
	}
}

/**
 * The pie and whenlines allowances are zero in this class. drawMainTitles, drawNotes,
 * drawBottomLegend and calculateFrame still add them, so they can reserve space around the frame
 * when overridden.
 */
public int getPieTopAllowance(Graphics2D g2) {
    return 0;
}

public int getPieBottomAllowance(Graphics2D g2) {
    return 0;
}

/**
 * Reserves one title line per title plus half a line. Two titles of height 16 give 32 + 8 = 40,
 * and even with no titles it still reserves 8.
 */
public int getMainTitleAllowance(Graphics2D g2) {
    int textHeight = titleTextHeight;
    
    return (textHeight*(titles.size()) + textHeight/2);
}

public int getWhenlinesAllowance(Graphics2D g2) {
    return 0;
}

/**
 * Two body text heights for a bottom legend, zero otherwise. calculateFrame takes it from the
 * frame height, and drawNotes starts below it.
 */
public int getLegendBottomAllowance(Graphics2D g2) {
    g2.setFont(font);
    if (getLegendStyle() == LegendStyle.BOTTOM) {
        return 2*getTextHeight(g2);
    } else {
        return 0;
    }
}

/**
 * Only RIGHT legends narrow the frame; INSIDE legends overlap the frame and AT legends sit at a
 * page position.
 */
public int getLegendRightAllowance(Graphics2D g2) {
    g2.setFont(font);
    if (getLegendStyle() == LegendStyle.RIGHT) {
        return calcWidthVerticalLegend(g2);
    } else {
        return 0;
    }
}
public void drawRightLegend(Graphics2D g2) {
	// The first entry sits two text heights below the frame top and lines up against the page's
	// right edge.
	drawVerticalLegend(g2,  false, getFrameTop() + 2*getTextHeight(g2) );
}
public void drawInsideLegend(Graphics2D g2) {
	
	// reverse is true here, which makes drawVerticalLegend right-align the legend against the
	// frame's right edge instead of the page's.
	drawVerticalLegend(g2,  true, getFrameTop() + 2*getTextHeight(g2) );
}
/**
 * Width of a vertical legend: the widest distinct drawn column name plus a 3-em symbol area, a
 * 1-em gap before the label and a 2-em gap. With em 10 and a widest name of 57.6 pixels, it
 * returns 58 + 30 + 10 + 20 = 118. This sizing uses isDrawn and a 2-em gap, while
 * drawVerticalLegend uses includeInLegend and a 1-em gap when it positions the legend.
 */
public int calcWidthVerticalLegend(Graphics2D g2) {
    Set     matchedNames = new HashSet();
    
	setupFontsAndParameters(g2);
	int emWidth = getEmWidth(g2);

    int legendMarkerAreaWidth = 3*emWidth;
    int legendLabelGap = 1*emWidth;
    int legendColumnGap = 2*emWidth;
    
	int nameMaxWidth = 0;
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
        if (isDrawn(dc) ) {
        	String	labelName=data.getColumnName(dc);
        	// Columns with an empty name get no legend entry, and a repeated name is measured only
        	// once.
        	if (labelName.length() > 0) {
	    		
        		if (!matchedNames.contains(labelName)) {
        			Rectangle2D  bounds = font.getStringBounds(data.getColumnName(dc), g2.getFontRenderContext());
        			if (bounds.getWidth() > nameMaxWidth) {
        				nameMaxWidth = (int)Math.round(bounds.getWidth());
        			}
        			matchedNames.add(labelName);
        		}
        	}
        }
	}
	
	int legendWidth = nameMaxWidth + legendMarkerAreaWidth + legendLabelGap + legendColumnGap;
	return legendWidth;
}
/**
 * Sizes and places a vertical legend, then hands drawing to drawVerticalLegendAt. The first pass
 * finds the widest distinct label among legend columns and extra items, and the tallest doubled
 * marker height. legendLocation becomes the x of the symbol column's center: against the frame's
 * right edge when reverse, otherwise against the page's right edge. For example, with em 10, a
 * widest label of 58 and frameRight 400, the width is 58 + 30 + 10 + 10 = 108, and an inside
 * legend is centered on x 292.
 */
public void drawVerticalLegend(Graphics2D g2, boolean reverse, int topOfLegend) {
    Set     matchedNames = new HashSet();
    
	setupFontsAndParameters(g2);
	int emWidth = getEmWidth(g2);

    int legendMarkerAreaWidth = 3*emWidth;
    int legendLabelGap = 1*emWidth;
    int legendColumnGap = 1*emWidth;
    
	int nameMaxWidth = 0;
	// Starts at the doubled BIG marker height, because bar and swath entries are drawn as BIG
	// boxes, and grows for larger marker sizes.
	int markerMaxHeight = 2*Marker.getHeight(MarkerSize.BIG);
	
	int labelCount = 0;
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
        if (includeInLegend(dc)) {
        	ColumnType	columnType = getColumnType(dc);
        	if (isMarker(columnType)) {
        		int markerHeight = 2*Marker.getHeight(getMarkerSize(dc));
        		if (markerHeight > markerMaxHeight) {
        			markerMaxHeight = markerHeight;
        		}
        	} else if (getColumnType(dc) == ColumnType.BAR) {
        		int markerHeight = 2*Marker.getHeight(MarkerSize.BIG);
        		if (markerHeight > markerMaxHeight) {
        			markerMaxHeight = markerHeight;
        		}
        	}
        	String	labelName=data.getColumnName(dc);
        	if (labelName.length() > 0) {
	    		
        		if (!matchedNames.contains(labelName)) {
        			Rectangle2D  bounds = font.getStringBounds(labelName, g2.getFontRenderContext());
        			if (bounds.getWidth() > nameMaxWidth) {
        				nameMaxWidth = (int)Math.round(bounds.getWidth());
        			}
        			labelCount++;
        			matchedNames.add(labelName);
        		}
        	}
        }
	}
	
	for (int li = 0; li < legendItems.size(); li++) {
		String	label = legendItems.get(li).label;
		if (label.length() > 0 && !matchedNames.contains(label)) {
			Rectangle2D  bounds = font.getStringBounds(label, g2.getFontRenderContext());
			if (bounds.getWidth() > nameMaxWidth) {
				nameMaxWidth = (int)Math.round(bounds.getWidth());
			}
			labelCount++;
			matchedNames.add(label);
		}
	}
		
	// Rows are one doubled marker height plus half a text line apart. A doubled marker height of
	// 16 and a text height of 15 give 16 + 7 = 23 pixels.
	int itemSpacing = markerMaxHeight + getTextHeight(g2)/2;
	
	int legendWidth = nameMaxWidth + legendMarkerAreaWidth + legendLabelGap + legendColumnGap;
	
	int legendLocation;
	if (reverse) {
		legendLocation = getFrameRight() - legendWidth;
	} else {
	    legendLocation = getPageX() + getPageWidth() - legendWidth;
	}
	
	drawVerticalLegendAt(g2, legendLocation, topOfLegend, itemSpacing);
}

/**
 * Draws one row per distinct non-empty column name that includeInLegend accepts, then one row per
 * extra legend item, moving down by itemSpacing each time. legendLocation is the center of the
 * symbol area. With em 10, lines run from legendLocation - 15 to + 15, and labels start at
 * legendLocation + 25, with the baseline half an ascent below the row's y.
 */
public void drawVerticalLegendAt(Graphics2D g2, int legendLocation, int topOfLegend, int itemSpacing) {
    int yLocation = topOfLegend;	
    int legendMarkerAreaWidth = 3*getEmWidth(g2);
    int legendLabelGap = 1*getEmWidth(g2);
    
	Stroke stroke = Chart.createStroke(LineWidth.THIN, LineStyle.SOLID);
	Set     matchedNames = new HashSet();
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
        // The swath test uses the first column with the name, so a name whose first column is a
        // drawn SWATH gets a box for every column that shares it.
        boolean columnIsSwath= isDrawn(dc) && (getColumnType(dc) == ColumnType.SWATH);
        String	labelName=data.getColumnName(dc);
        if (labelName.length() > 0) {
            if (includeInLegend(dc)) {
        		if (!matchedNames.contains(labelName)) {
                    // Every column that shares the name is overlaid on the same row, in column
                    // order: line segment, then box, then marker. A line column and a marker
                    // column with the same name therefore show as one line-and-marker symbol.
                    for (int dci = dc; dci < data.getColumnCount(); dci++) {
            	        if (labelName.equals(data.getColumnName(dci)) ) {
                            boolean columnIsMarker = isMarker(getColumnType(dci));
                            boolean columnIsLine   = isLine(getColumnType(dci));
                            boolean columnIsBar    = (getColumnType(dci) == ColumnType.BAR) ||  isArea(getColumnType(dci));
                            boolean columnIsVertLine= (getColumnType(dci) == ColumnType.VERTLINE);
                            g2.setColor(getColumnColor(dci));
                            if (columnIsLine || columnIsVertLine) {
                                g2.setStroke(createStroke(getLineWidth(dci), getLineStyle(dci)));
                                g2.drawLine(legendLocation - legendMarkerAreaWidth/2, yLocation, legendLocation + legendMarkerAreaWidth/2, yLocation);
                            }
                            Marker marker = new Marker();
                            if (columnIsBar || columnIsSwath) {
                                marker.setType(MarkerType.BOX);
                                marker.setSize(MarkerSize.BIG);
                                marker.setFilled(MarkerFill.FILLED);
                                marker.draw(g2, legendLocation, yLocation);
                                if (drawOutlines) {
                                    marker.setFilled(MarkerFill.UNFILLED);
                                    g2.setColor(foregroundColor);
                                    g2.setStroke(stroke);
                                    marker.draw(g2, legendLocation, yLocation);    
                                }
                            }
                    		if (columnIsMarker) {
                    			// Sets the bar size to the BIG marker height before the marker's
                    			// own type and size are applied.
                    			marker.setBarSize( Marker.getHeight(MarkerSize.BIG));
                    			marker.setType(getMarkerType(dci) );
                    			marker.setSize(getMarkerSize(dci) );
                    			marker.setFilled(getMarkerFilled(dci) );
                    			g2.setStroke(createStroke(getLineWidth(dci), LineStyle.SOLID, false));
                    			marker.draw(g2, legendLocation, yLocation);
                    		}
            	        }
                    }
                    g2.setColor(foregroundColor);
                    g2.drawString(labelName, legendLocation + legendLabelGap + legendMarkerAreaWidth/2, yLocation+ascent/2);
                    Rectangle2D  bounds = font.getStringBounds(data.getColumnName(dc), g2.getFontRenderContext());
                    yLocation += itemSpacing;
                    matchedNames.add(labelName);
                }
            }
        }
	}
	Marker marker = new Marker();
	marker.setType(MarkerType.BOX);
	marker.setSize(MarkerSize.BIG);
	// Each item gets a row, even one whose label is empty or matches a column name. An empty label
	// gets a row with no box and nothing visible.
	for (int li = 0; li < legendItems.size(); li++) {
		String	label = legendItems.get(li).label;
		if (label.length() > 0) {
			g2.setColor(legendItems.get(li).color);
			marker.setFilled(MarkerFill.FILLED);
			marker.draw(g2, legendLocation, yLocation);
			if (drawOutlines) {
				marker.setFilled(MarkerFill.UNFILLED);
				g2.setColor(foregroundColor);
				g2.setStroke(stroke);
				marker.draw(g2, legendLocation, yLocation);
			}
		}
		g2.setBackground(backgroundColor);
		g2.setColor(foregroundColor);
		g2.drawString(label, legendLocation + legendLabelGap + legendMarkerAreaWidth/2, yLocation+ascent/2);
		Rectangle2D  bounds = font.getStringBounds(label, g2.getFontRenderContext());
		yLocation += itemSpacing;
	}
}

/**
 * Draws a single-row legend centered under the frame. The first pass adds up the widths of the
 * distinct labels from columns and extra items to estimate the total width. The second pass draws
 * each entry's symbols and label left to right.
 */
public void drawBottomLegend(Graphics2D g2) {

    Set     matchedNames = new HashSet();

	setupFontsAndParameters(g2);
	int emWidth = getEmWidth(g2);

    int legendMarkerAreaWidth = 3*emWidth;
    int legendLabelGap = 1*emWidth;
    int legendColumnGap = 2*emWidth;
    
    // The row sits below the frame and the pie allowance, plus the X axis height whenever an X
    // axis exists, plus one text height.
    int yLocation = getFrameBottom() + getPieBottomAllowance(g2);
    
    if (getXAxis() != null) {
    	yLocation += getXAxis().getHeight(g2);
    } 
   	yLocation += getTextHeight(g2);
    
    int xLocation = 0;
    
    int labelCount = 0;
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
        if (includeInLegend(dc)) {
        	String	labelName=data.getColumnName(dc);
        	if (labelName.length() > 0 && !matchedNames.contains(labelName)) {
                Rectangle2D  bounds = font.getStringBounds(labelName, g2.getFontRenderContext());
                xLocation += bounds.getWidth();
                labelCount++;
                matchedNames.add(labelName);
        	}
        }
	}
	for (int li = 0; li < legendItems.size(); li++) {
		String	label = legendItems.get(li).label;
		if (label.length() > 0 && !matchedNames.contains(label)) {
			Rectangle2D  bounds = font.getStringBounds(label, g2.getFontRenderContext());
			xLocation += bounds.getWidth();
			labelCount++;
			matchedNames.add(label);
		}
	}
	
	// Each entry counts a 3-em symbol area, a 1-em gap and a 2-em gap, minus one trailing gap.
	// With em 10 and labels 40 and 60 wide, that is 100 + 2 × 60 - 20 = 200, and a frame from 50
	// to 450 starts the row at (500 - 200) / 2 = 150.
	int legendWidth = xLocation + labelCount*(legendMarkerAreaWidth + legendLabelGap + legendColumnGap) - legendColumnGap;
	
	xLocation = (getFrameX() + getFrameRight()-legendWidth)/2;
	
	int legendMarkerHeight = 0;
	
	Stroke stroke = Chart.createStroke(LineWidth.THIN, LineStyle.SOLID);
    matchedNames = new HashSet();
	Marker marker = new Marker();
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
		boolean columnIsSwath= includeInLegend(dc) && (getColumnType(dc) == ColumnType.SWATH);
		String	labelName=data.getColumnName(dc);
		if (labelName.length() > 0) {
			if (includeInLegend(dc) && !matchedNames.contains(labelName)) {
				// Reset for each entry, so each symbol's width is measured on its own. A line or
				// box widens it to the 3-em area; a marker widens it only to the marker's width.
				legendMarkerHeight = 0;
	            for (int dci = dc; dci < data.getColumnCount(); dci++) {
    	            if (labelName.equals(data.getColumnName(dci)) ) {
                        boolean columnIsMarker= isMarker(getColumnType(dci));
                        boolean columnIsLine  = isLine(getColumnType(dci));
                        boolean columnIsBar   = (getColumnType(dci) == ColumnType.BAR) || isArea(getColumnType(dci));
                        boolean columnIsVertLine = (getColumnType(dci) == ColumnType.VERTLINE);
                        g2.setColor(getColumnColor(dci));
                        if (columnIsLine || columnIsVertLine) {
                            g2.setStroke(createStroke(getLineWidth(dci), getLineStyle(dci)));
                            g2.drawLine(xLocation, yLocation, xLocation + legendMarkerAreaWidth, yLocation);
                            legendMarkerHeight = Math.max(legendMarkerHeight, legendMarkerAreaWidth);
                        }
                		if (columnIsBar || columnIsSwath) {
                			marker.setType(MarkerType.BOX);
                			marker.setSize(MarkerSize.BIG);
                			marker.setFilled(MarkerFill.FILLED);
                			marker.draw(g2, xLocation + legendMarkerAreaWidth/2, yLocation);
                            legendMarkerHeight = Math.max(legendMarkerHeight, legendMarkerAreaWidth);
                			if (drawOutlines) {
                				marker.setFilled(MarkerFill.UNFILLED);
                				g2.setColor(Color.black);
                    			g2.setStroke(stroke);
                				marker.draw(g2, xLocation + legendMarkerAreaWidth/2, yLocation);
                			}
                		}
        	            if (columnIsMarker) {
        	            	marker.setType(getMarkerType(dci) );
        	            	marker.setSize(getMarkerSize(dci) );
        	            	marker.setFilled(getMarkerFilled(dci) );
                            legendMarkerHeight = Math.max(legendMarkerHeight, (int)marker.getMarkerWidth());
                			g2.setStroke(createStroke(getLineWidth(dci), LineStyle.SOLID, false));
        	            	// The marker is centered in whatever width the entry has so far.
        	            	// Alone, a marker 8 wide sits at x + 4 with its label at x + 8 + gap;
        	            	// after a line, it sits at x + 15, the middle of the line.
        	            	marker.draw(g2, xLocation + legendMarkerHeight/2, yLocation);
        	            }
    	            }
                }
				g2.setColor(foregroundColor);
				g2.drawString(labelName, xLocation + legendMarkerHeight + legendLabelGap, yLocation+ascent/2);
				Rectangle2D  bounds = font.getStringBounds(labelName, g2.getFontRenderContext());
				// Moves right by the label width, the entry's symbol width, the 1-em gap and the
				// 2-em gap, so entries with narrow symbols pack closer than the centering estimate
				// assumed.
				xLocation += (int) (bounds.getWidth() + legendMarkerHeight + legendLabelGap + legendColumnGap);
				
				matchedNames.add(labelName);
			}
		}
	}
	   new Marker();
	   marker.setType(MarkerType.BOX);
	   marker.setSize(MarkerSize.BIG);
	   // Extra items whose label matches a name already drawn are skipped here. Each one drawn
	   // gets a BIG box centered in the 3-em area.
	   for (int li = 0; li < legendItems.size(); li++) {
		   String	label = legendItems.get(li).label;
		   if (label.length() > 0 && !matchedNames.contains(label)) {
		   		g2.setColor(legendItems.get(li).color);
		   		marker.setFilled(MarkerFill.FILLED);
		   		marker.draw(g2, xLocation + legendMarkerAreaWidth/2, yLocation);
		   		legendMarkerHeight = Math.max(legendMarkerHeight, legendMarkerAreaWidth);
		   		if (drawOutlines) {
		   			marker.setFilled(MarkerFill.UNFILLED);
		   			g2.setColor(Color.black);
		   			g2.setStroke(stroke);
				    marker.draw(g2, xLocation + legendMarkerAreaWidth/2, yLocation);
		   		}
		   	   g2.setBackground(backgroundColor);
		   	   g2.setColor(foregroundColor);
		   	   g2.drawString(label, xLocation + legendMarkerHeight + legendLabelGap, yLocation+ascent/2);
		   	   Rectangle2D  bounds = font.getStringBounds(label, g2.getFontRenderContext());
			   xLocation += (int) (bounds.getWidth() + legendMarkerHeight + legendLabelGap + legendColumnGap);
			   
			   matchedNames.add(label);
		   }
	  }
}

/**
 * Negative sizes are flipped to an ordinary rectangle with the same edges. y 100 with height -30
 * becomes y 70 with height 30.
 */
public void drawBar(Graphics2D g2, int x, int y, int width, int height) {

	if (height < 0) {
		y += height;
		height = -height;
	}
	if (width < 0) {
		x += width;
		width = -width;
	}
    g2.fillRect(x, y, width, height);
    if (drawOutlines) {
        g2.setColor(foregroundColor);
    }
	g2.drawRect(x, y, width, height);
}

/**
 * Dispatches on the legend style. RIGHT and INSIDE compute their own width and spacing, while AT
 * places the legend at a page position given in thousandths.
 */
public void drawLegend(Graphics2D g2) {
	switch (getLegendStyle()) {
	case RIGHT:
		drawRightLegend(g2);
		break;
	case INSIDE:
		drawInsideLegend(g2);
		break;
	case BOTTOM:
		drawBottomLegend(g2);
		break;
	case AT:
		// Converts thousandths to page pixels and spaces rows three half text heights apart. With
		// a 450×150 page at the origin, legendX 800, legendY 100 and text height 15, the legend is
		// at (360, 15) and rows are 3 × 7 = 21 apart.
		drawVerticalLegendAt(g2, (int) (getPageX() + (getLegendX()/1000.0)*getPageWidth()),
						(int) (getPageY() + (getLegendY()/1000.0)*getPageHeight()),
						3*(getTextHeight(g2)/2));
		break;
	case NONE:
		break;
	}
}

/**
 * Notes start below the frame, after the pie bottom allowance, the bottom legend's allowance and a
 * visible X axis. Each baseline is one ascent into its line, and every next note is one body text
 * height lower.
 */
public void drawNotes(Graphics2D g2) {
	
    g2.setColor(foregroundColor);
    
    g2.setFont(font);
    
    int textHeight = getTextHeight(g2);
    
    int yValue = getFrameBottom() + getPieBottomAllowance(g2) + getLegendBottomAllowance(g2);
    
    Axis	axis = getXAxis();
	if (axis != null && axis.isVisible()) {
	    yValue += axis.getHeight(g2); 
	}

    int noteNum = 0;
    for (String note : notes) {
    	switch (noteAlignments.get(noteNum)) {
    	case CENTER:
		    Chart.centerAlign(g2, note, (getFrameRight()+getFrameX()+1)/2, yValue + ascent +(ascent+1)/2);
		    break;
    	case LEFT:
		    g2.drawString(note, getFrameX(), yValue + ascent);
		    break;
    	case RIGHT:
		    Chart.rightAlign(g2, note, getFrameRight(), yValue + ascent +ascent/2);
		    break;
    	}
	    yValue += textHeight;
	    noteNum++;
	}
}
/**
 * Truncated width of "M" in the body font. It scales the legend gaps and the frame's side
 * allowances.
 */
public int getEmWidth(Graphics2D g2) {
	Font    chartFont = getFont();
	
    Rectangle2D  bounds = chartFont.getStringBounds("M", g2.getFontRenderContext());
    
    return (int) bounds.getWidth();
}

/**
 * Computes the frame rectangle inside the page and stores it through setFrame. The margin fields
 * must already be set by setupFontsAndParameters, which draw runs. Example: text height 14, em 10,
 * margins 15, one title of height 15 and a 450×150 page at the origin with no axes, notes or
 * legend. The top allowance is 15 + 22 = 37 and the bottom 15, so the frame starts at (20, 37) and
 * is 390 wide and 98 high.
 */
public void calculateFrame(Graphics2D g2) {
    int textHeight = getTextHeight(g2);
    int emWidth = getEmWidth(g2);
    int frameLeft;
    int frameTop;
    int width;
    int height;
       
    if (frameToFit) {
        // SOME LEFT SPACE for column labels
        int      leftLabelWidth        = 2 * emWidth;
        // A fixed allowance of 2 em on the left and 4 em on the right.
        int      rightLabelWidth       = 4 * emWidth;

        int totalTop = topMargin + getWhenlinesAllowance(g2) + getMainTitleAllowance(g2) + getPieTopAllowance(g2);
        int totalBottom = bottomMargin + (notes.size()*textHeight) + getPieBottomAllowance(g2) + getLegendBottomAllowance(g2);
        frameTop = getPageY() + totalTop;

        height = getPageHeight() - totalTop - totalBottom;
        if (getXAxis() != null && getXAxis().isVisible()) {
            height -= getXAxis().getHeight(g2);
		}
        if (getX2Axis() != null && getX2Axis().isVisible()) {
            int x2Height = getX2Axis().getHeight(g2);
            height -= x2Height;
            // A top X2 axis pushes the frame down as well as shortening it, while the bottom X
            // axis only shortens it.
            frameTop += x2Height;
		}

        frameLeft = getPageX() + leftLabelWidth;
        width = Math.max(0,getPageWidth() - leftLabelWidth - rightLabelWidth);
        
		if (getYAxis() != null && getYAxis().isVisible()) {
			int yLabelWidth = getYAxis().getWidth(g2);
	        // Y axis labels get at least seven em widths, or one em in iPhone mode. A 50-pixel
	        // axis at em 10 still reserves 70, moving the left edge from 20 to 90.
	        int minY1LabelWidth = isIPhone() ? emWidth : 7 * emWidth;
	        
	        if (yLabelWidth < minY1LabelWidth) {
	            yLabelWidth = minY1LabelWidth;
	        }
	        frameLeft += yLabelWidth;
	        width -= yLabelWidth;
		}
		if (getY2Axis() != null && getY2Axis().isVisible()) {
			int yLabelWidth = getY2Axis().getWidth(g2);
	        int minY2LabelWidth = isIPhone() ? emWidth : 7 * emWidth;
	        if (yLabelWidth < minY2LabelWidth) {
	            yLabelWidth = minY2LabelWidth;
	        }
	        // A Y2 axis only narrows the frame, since the left edge is not affected by it.
	        width -= yLabelWidth;
		}
        width -= getLegendRightAllowance(g2);
    } else if (insetFrame) {
        frameLeft = getPageX() + insetFrameX;
        frameTop = getPageY() + insetFrameY;
        width = getPageWidth() - insetFrameX - insetFrameRight;
        height = getPageHeight() - insetFrameY - insetFrameBottom;
    } else {
        frameLeft = getPageX() + getUserFrameX();
        frameTop = getPageY() + getUserFrameY();
        width = getUserFrameWidth();
        height = getUserFrameHeight();
    }
    
    // The longer side is cut to the shorter one and the frame centered along it. A width of 390
    // against a height of 98 moves the left edge 146 right and makes the width 98.
    if (isSquareFrame()) {
    	if (width > height) {
    		frameLeft += (width - height)/2;
    		width = height;
    	} else if (height > width) {
    		frameTop += (height - width)/2;
    		height = width;
    	}
    }
    setFrame(frameLeft, frameTop, frameLeft + width, frameTop + height); 
}

/**
 * Reorders inverted edges before filling, because fillRect paints nothing for a negative width or
 * height. Nothing happens when clearFrame is false.
 */
public void drawFrame(Graphics2D g2) {

    if (isClearFrame()) {
        if (getFrameX() > getFrameRight()) {
        	int temp = getFrameX();
        	setFrameX(getFrameRight());
        	setFrameRight(temp);
        }
        if (getFrameTop() > getFrameBottom()) {
                    	int temp = getFrameTop();
                    	setFrameY(getFrameBottom());
                    	setFrameBottom(temp);
        }
        g2.setColor(getFrameColor());
        g2.fillRect(getFrameX(), getFrameY(), getFrameWidth(), getFrameHeight());
    }
}

public void print(Graphics g) {
    print((Graphics2D) g);
}
/**
 * Saves six values; popPage must take them off in the reverse order for each value to return to
 * its own field.
 */
public void  pushPage() {
	    stack.push(isIPhone());
	    stack.push(isPageToFit());
	    stack.push(getPageX());
	    stack.push(getPageY());
	    stack.push(getPageWidth());
	    stack.push(getPageHeight());
}
/**
 * The casts rely on pushPage having pushed in matching order. Any failure is logged, and fields
 * popped before it keep their restored values.
 */
public void  popPage() {
	try
	{
        setPageHeight(((Integer) stack.pop()).intValue());
        setPageWidth(((Integer) stack.pop()).intValue());
        setPageY(((Integer) stack.pop()).intValue());
        setPageX(((Integer) stack.pop()).intValue());
        setPageToFit(((Boolean) stack.pop()).booleanValue());
        setIPhone(((Boolean) stack.pop()).booleanValue());
	}
	catch (Exception e)
	{
		getLogging().error("Could not popPage()");
	}
}
/**
 * Draws with the print page rectangle and then restores the page. Without pageToFit, only the top
 * moves to printPageY; the left edge, width and height stay as they are.
 */
synchronized public void print(Graphics2D g2) {
	pushPage();
	
    if (!isPageToFit()) {
        int save = getPageHeight();
        setPageY(printPageY);
        setPageHeight(save);
    } else {
        setPageX(printPageX);
        setPageY(printPageY);
        setPageWidth(printPageWidth);
        setPageHeight(printPageHeight);
    }
    
    draw(g2);
    popPage();
}


/**
 * Starts each render: clears the page unless disabled, paints the page bitmap if one is named and
 * reloading is on, then measures fonts and margins. When doDraw is false it returns before
 * touching g2.
 */
synchronized public void draw(Graphics2D g2) {
	
	if (!isDoDraw()) {
		return;
	}
	
	g2.setBackground(backgroundColor);
	if (isClearBackground() && !useTemporaryBitmapForPage() ) {
		g2.setColor(backgroundColor);
		g2.fillRect(getPageX(), getPageY(), getPageWidth(), getPageHeight());
	}
	
	if (getPageBitmapFileName().length() != 0) {
		if (reloadPageBitmap) {
			BufferedImage image = loadBufferedImage(pageBitmapFileName);
			if (image != null) {
				setClearBackground(false);
			}
			// With pageToFit, the page takes the bitmap's pixel size at the origin, so later frame
			// layout follows the image.
			if (pageToFit && image != null) {
				pageX = 0;
				pageY = 0;
				pageWidth = image.getWidth();
				pageHeight = image.getHeight();
			}
			g2.drawImage(image, getPageX(), getPageY(), getPageWidth(), getPageHeight(), null);
			image = null;
		}
	}
	
	// Runs last, so the font metrics and margins are ready for whatever drawing follows.
	setupFontsAndParameters(g2);
}

/**
 * Renders the chart into an image with the page temporarily resized. A width or height of -1 keeps
 * the current page value, and without pageToFit the current size is always used. When a page
 * bitmap is named, the loaded bitmap itself is the canvas, at its own size. popPage restores the
 * page fields and iPhone, but reloadPageBitmap stays false, and clearBackground stays false once a
 * bitmap name was used.
 */
protected BufferedImage saveToBufferedImage(boolean iPhone, int width, int height) {
	pushPage();
	setIPhone(iPhone);

	if (isPageToFit()) {
		setPageX(0);
		setPageY(0);
		if (width == -1) {
			width = getPageWidth();
		} else {
			setPageWidth(width);
		}
		if (height == -1) {
			height = getPageHeight();
		} else {
			setPageHeight(height);
		}
	} else {
		width = getPageWidth();
		height = getPageHeight();
	}
	BufferedImage        pageImage = null;
	
	if (getPageBitmapFileName().length() != 0) {
		pageImage       = loadBufferedImage(getPageBitmapFileName());	
		setClearBackground(false);
	}
	
	if (pageImage == null) {
		pageImage = new BufferedImage(getPageWidth(), getPageHeight(), BufferedImage.TYPE_INT_RGB);
	} 

	// Turned off so draw does not load and paint the same bitmap again on top of the canvas.
	setReloadPageBitmap(false);
	draw(pageImage.createGraphics());
	
	popPage();
	return pageImage;
}


/**
 * Writes a PNG at the requested size and returns its path, or "" when no file could be chosen.
 * With sendToTemp, a new temporary file is made and marked for replacement. Otherwise the stored
 * file name is used, and an existing file is replaced only when sendToDelete is set. Write errors
 * inside saveAsPNG are only logged, so the path is still returned.
 */
public String performSendTo(int width, int height) {
	
	String	fileName = "";
	File	file;
	
	if (isSendToTemp()) {
		try {
			// createTempFile already creates an empty file, so the exists check below finds it
			// and, with sendToDelete just set, deletes it before writing.
			file = File.createTempFile("entrance", ".png");
			file.deleteOnExit();
			sendToDelete = true;
			setSendToFileName(file.getCanonicalPath());
			fileName = file.getCanonicalPath();
		} catch (IOException e) {
			getLogging().error("EntrancePlot can't SEND TO:" + e);
			return "";
		}
	} else {
		fileName = getSendToFileName();
		if (fileName.length() == 0) {
			getLogging().error("Chart.performSendTo():  SEND TO without a filename?");
			return "";
		}
		file = new File(fileName);
	}
	
	if (file.exists()) {
		if (sendToDelete) {
			file.delete();
		} else {
			getLogging().error("SEND TO file exists.  (Use DELETE IF EXISTS to replace it).");
			return "";
		}
	}
	saveAsPNG(file, false, width, height);
	return fileName;
}

/**
 * Exports at the current page size with iPhone layout off, and logs any exception from the write.
 */
public void saveAsPNG(File file) {
	
	BufferedImage pageImage = saveToBufferedImage(false, -1, -1);
	try {
		ImageIO.write(pageImage, "png", file);
	} catch (Exception ex) {
		getLogging().error("saveAsPNG() " + ex.getMessage());
	}
}

synchronized public void saveAsPNG(File file, boolean iPhone, int width, int height) {
	
	BufferedImage pageImage = saveToBufferedImage(iPhone, width, height);
	
	try {
		ImageIO.write(pageImage, "png", file);
	} catch (IOException ex) {
		getLogging().error("saveAsPNG():  " + ex.toString());
	}
}

/**
 * Uses the same RGB rendering path as PNG export, so the image has no alpha channel to drop when
 * written as JPEG.
 */
synchronized public void saveAsJPEG(File file, int width, int height) {
	
	BufferedImage pageImage = saveToBufferedImage(false, width, height);
	
	try {
		ImageIO.write(pageImage, "jpg", file);
	} catch (IOException ex) {
		getLogging().error("saveAsJPG():  " + ex.toString());
	}
	}


/*
* ===== ZOOMING =====
*/
public boolean supportsZooming() {
	return false;
}

synchronized public void popZoom() {
}

synchronized public void pushZoom() {
}

/**
 * Returns the same stack that pushPage and popPage use.
 */
synchronized public Stack getZoomStack() {
	return stack;
}

@Deprecated
synchronized public void setZoomStack(Stack stackSaved) {
	stack = stackSaved;
}

public void dumpZoom() {
	}
	
	public boolean isYIncludedInZoom() {
    return isYIncludedInZoom;
}

public void setYIncludedInZoom(boolean isYIncludedInZoom) {
    this.isYIncludedInZoom = isYIncludedInZoom;
}


public boolean isZoomed() {
	return false;
}

public void zoomIn(int mouseX, int colorY, int mouseX2, int colorY2) {
}

public boolean  panRight() {
	return false;
}

public boolean  panLeft() {
	return false;
}

public boolean  panUp() {
	return false;
}

public boolean  panDown() {
	return false;
}

public void zoomOut() {
}

public void zoomOutCompletely() {
}

public boolean supportsPanning() {
	return false;
}

public boolean supportsVerticalPanning() {
	return false;
}
/*
* ===== PAINTING =====
*/
	
public boolean supportsPainting() {
	// Painting depends on reverse mapping screen points to data values, so it is available exactly
	// when reverse mapping is.
	return supportsReverseMapping();
}
	
@Deprecated
public boolean supportsDerivedQueries() {
	return supportsReverseMapping();
}
	
public boolean supportsReverseMapping() {
	return false;
}
	
public void paintData(String columnToLabelAs, String labelText, int x1, int y1, int x2, int y2) {
}


public double reverseMapX(int x1) {
    return 0;
}

public double reverseMapY(int y1) {
    return 0;
}

public double reverseMapY2(int y2) {
    return 0;
}

public int getXColumn() {
	return -1;
}

/**
 * Returns -1 when there are no drawn columns, which is always the case with this class's
 * getDrawnColumns.
 */
public int getFirstDrawnColumn() {
	int[] drawnColumns = getDrawnColumns();
	if (drawnColumns == null || drawnColumns.length == 0) {
		return -1;
	}
	return drawnColumns[0];
}

/**
 * Returns the first XLABELS column among the data's columns, or -1 if there is none.
 */
public int getAxisLabelsColumn() {
	
	for (int i=0; i<getData().getColumnCount(); i++) {
		if (columnTypes[i] == ColumnType.XLABELS) {
			return i;
		}
	}
	return -1;
}

public int[] getDrawnColumns() {
	return new int[0];
}

public int[] getYColumns() {
	return new int[0];
}

public int[] getXColumns() {
	return new int[0];
}

public void setDrawSides(boolean drawSides) {
    this.drawSides = drawSides;
}
public boolean getDrawSides() {
    return drawSides;
}
/**
 * Negative while the frame edges are inverted; drawFrame reorders them before filling.
 */
public int getFrameWidth() {
    return getFrameRight() - getFrameX();
}
public int getFrameHeight() {
    return getFrameBottom() - getFrameY();
}

/**
 * Sets a fresh default BasicStroke, a solid 1-unit line, so a dashed or thick stroke left by
 * earlier drawing does not change the border. Nothing is drawn when drawSides is false.
 */
public void drawSides(Graphics g) {
    if (drawSides == true) {
        g.setColor(getForegroundColor());
        ((Graphics2D) g).setStroke(new BasicStroke());
        g.drawLine(getFrameX(), getFrameY(), getFrameRight(), getFrameY());
        g.drawLine(getFrameRight(), getFrameY(), getFrameRight(), getFrameBottom());
        g.drawLine(getFrameX(), getFrameY(), getFrameX(), getFrameBottom());
        g.drawLine(getFrameX(), getFrameBottom(), getFrameRight(), getFrameBottom());
    }
}

/**
 * True for line or marker columns other than the X column. With this class's getXColumn of -1, no
 * real column is excluded.
 */
public boolean isXYType(int column){
	return (column != getXColumn() && 
			(isLine(getColumnType(column)) || isMarker(getColumnType(column)))
	);
}

public void setCollared(boolean isCollared) {
	this.isCollared = isCollared;
}

public boolean isCollared() {
	return isCollared;
}

public void setThroughNulls(boolean throughNulls) {
	this.throughNulls = throughNulls;
}

public void setFontFamily(String fontFamily) 
{
	this.fontFamily = fontFamily;
    font = new Font(this.fontFamily, fontStyle, fontSize);
}

public String getFontFamily() 
{
	return fontFamily;
}

public void setFontStyle(int fontStyle)
{
	this.fontStyle = fontStyle;
    font = new Font(fontFamily, this.fontStyle, fontSize);
}

public int getFontStyle() 
{
	return fontStyle;
}

public void setFontSize(int fontSize) 
{
	this.fontSize = fontSize;
    font = new Font(fontFamily, fontStyle, this.fontSize);
}

public int getFontSize() 
{
	return fontSize;
}

public Font getFont()
{
	return(font);
}

public void setForegroundColor(Color fgColor)
{
	this.foregroundColor = fgColor;
}

public Color getForegroundColor()
{
	return foregroundColor;
}

public void setBackgroundColor(Color color)
{
	this.backgroundColor = color;
}

public Color getBackgroundColor()
{
	return backgroundColor;
}


/*
* GRID lines
*/

public void setHorizontalGridlines(boolean drawGrid) {
	this.drawHorizontalGrid = drawGrid;
}

public boolean isDrawHorizontalGridlines() {
	return drawHorizontalGrid;
}

public void setVerticalGridlines(boolean drawVGrid) {
	this.drawVerticalGrid = drawVGrid;
}

public boolean isDrawVerticalGridlines() {
	return drawVerticalGrid;
}

public void setGridlineStyle(LineStyle style) {
	gridlineStyle = style;
}

public void setGridlineColor(Color color) {
	gridlineColor = color;
}

public void setReplotTime(int replotTime) {
	this.replotTime  = replotTime;
}

public boolean isPageToFit() {
    return pageToFit;
}

/**
 * Unlike the page position and size setters, this one also marks the layout for recalculation.
 */
public void setPageToFit(boolean pageToFit) {
    calcDone = false; // something has changed, recalc will be needed
	this.pageToFit = pageToFit;
}

public void setPageFraction(PageFraction pageFraction) {
    this.pageFraction = pageFraction;
}
public PageFraction getPageFraction() {
    return pageFraction;
}

public boolean isFrameToFit() {
    return frameToFit;
}

public void setFrameToFit(boolean frameToFit) {
	this.frameToFit = frameToFit;
}

public int getPageWidth() {
    return pageWidth;
}

public void setPageWidth(int pageWidth) {
    this.pageWidth = pageWidth;
}

public int getPageHeight() {
    return pageHeight;
}

public void setPageHeight(int pageHeight) {
    this.pageHeight = pageHeight;
}


public void setOverlay(boolean isOverlay) {
	this.isOverlay = isOverlay;
}

public boolean isOverlay() {
	return isOverlay;
}

public int getPageX() {
    return pageX;
}

public void setPageX(int pageX) {
    this.pageX = pageX;
}

public int getPageY() {
    return pageY;
}

public void setPageY(int pageY) {
    this.pageY = pageY;
}

public int getUserFrameX() {
    return userFrameX;
}

public void setUserFrameX(int top) {
    userFrameX = top;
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

public void setUserFrameY(int top) {
    userFrameY = top;
}

public int getFrameBottom() {
    return frameBottom;
}

public void setFrameBottom(int bottom) {
    this.frameBottom = bottom;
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

public int getFrameTop() {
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


public void setFrameRight(int right) {
    this.frameRight = right;
}

public int getPrintPageWidth() {
    return printPageWidth;
}

public void setPrintPageWidth(int printPageWidth) {
    this.printPageWidth = printPageWidth;
}

public int getPrintPageHeight() {
    return printPageHeight;
}

public void setPrintPageHeight(int height) {
    this.printPageHeight = height;
}

public int getPrintPageX() {
    return printPageX;
}

public void setPrintPageX(int x) {
    this.printPageX = x;
}

public int getPrintPageY() {
    return printPageY;
}

public void setPrintPageY(int y) {
    this.printPageY = y;
}

/**
 * Returns the live title alignment list, the partner of getTitles.
 */
public ArrayList<Align> getAlignments() {
	return titleAlignments;
}

public LegendStyle getLegendStyle() {
    return legendStyle;
}

public void setLegendStyle(LegendStyle style) {
	this.legendStyle  = style;
}

public HowManyLabels getHowManyXLabels() {
    return howManyXLabels;
}

/**
 * Stores the label mode together with its count; -1 means any number.
 */
public void setHowManyXLabels(HowManyLabels howMany, int number) {
    howManyXLabels = howMany;
    this.numberXLabels = number;
}
public int getNumberXLabels() {
    return this.numberXLabels;
}

public void setDrawOutlines(boolean yesNo) {
    drawOutlines = yesNo;
}


/**
 * If there is an overriding color, get that instead of the selected column Color
 * 
 * @param column
 */
public void setColorWithOverrides(Graphics2D g2, int colorColumn, int column) {
	Color color = null;
	if (colorColumn != -1) {
		color = interpretColor(data.getString(colorColumn));
		if (color == null) {
			color = getColumnColor(column);
		}
	} else {
		color = getColumnColor(column);
	}
	g2.setColor(color);
}

/**
 * If there is an overriding size, get that instead of the selected column size
 * 
 * @param column
 */
public void setMarkerSizeWithOverrides(Graphics2D g2, Marker marker, int colorColumn, int column) {
	// The override value is read as thousandths of the page width. A value of 20 on a 450-wide
	// page gives (int) (20 / 1000.0 × 450) = 9.
	if (colorColumn != -1) {
		marker.setSizeFromInt((int)(data.getDouble(colorColumn)/1000.0*getPageWidth()));
	}	else {
		marker.setSize(getMarkerSize(column));
	}
}

/**
 * Reads space-separated words: "very", "light" and "dark" set flags for the next color word, and
 * "transparent" sets alpha to 128, or to 64 right after "very", which it consumes. For example,
 * "very transparent dark red" gives the dark variant with alpha 64. Alpha is applied only to a
 * color word that comes after "transparent", and a later color word replaces an earlier one. The
 * result is null when no color word parses.
 */
public static Color interpretColor(String description) {
	
	if (description == null) {
		return null;
	}
	
	String[]	tokens = description.split(" ");
	Color color = null;
	
	boolean	very = false;
	boolean	dark = false;
	boolean	light = false;
	
	int alpha = 255;
	
	for (String token : tokens) {
		if (token.equalsIgnoreCase("very")) {
			very = true;
		} else if (token.equalsIgnoreCase("light")) {
			light = true;
		} else if (token.equalsIgnoreCase("dark")) {
			dark = true;
		} else if (token.equalsIgnoreCase("transparent")) {
			if (very) {
				alpha = 64;
				very = false;
			} else {
				alpha = 128;
			}
		} else {
			// Repeated spaces make empty tokens, which are skipped.
			if (token.length() == 0) {
				continue;
			}
			color = Colors.parseColorString(token, very, light, dark);
			if (color != null && alpha != 255) {
				color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
			}
		}
	}
	
	return color;
}
/*
* FACTORY METHODS
*/
/**
 * create the class that will draw the scripted chart
 * @param script
 * @return
 */
public static Chart createChartFromScript(String script, String scriptFilePath) {
	
	return createChartFromScript(script, scriptFilePath, CommandLineLogFactory.defaultLog());
}
/**
 * The script's own folder becomes the interpreter's default path for relative references. With an
 * empty path, File.getParent returns null, so no default path is set.
 */
public static Chart createChartFromScript(String script, String scriptFilePath, EntranceLog log) {
	
	PlotScript	interpreter = new PlotScript();
	
	interpreter.setLogging(log);
	File    file = new File(scriptFilePath);
	interpreter.setDefaultPath(file.getParent());
	
	return interpreter.interpretChartScript(script);	
}
@Deprecated
public static Chart createChartFromScript(String script, String scriptFilePath, boolean forPaperbook) {
	
	return createChartFromScript(script, scriptFilePath);
	
}
public static Chart createChartFromScript(String script) {
	
	return createChartFromScript(script, "");
}

/**
 * Maps the chart type names below, compared case-insensitively, to chart classes. Any other string
 * is tried as a fully qualified class name with a no-argument constructor. The result is null when
 * that fails or the created object is not a Chart; the class is instantiated, and its constructor
 * runs, before that check.
 */
public static Chart createChartFromName(String type) {
	
	if (type.equalsIgnoreCase("xy") || type.equalsIgnoreCase("xychart") || type.equalsIgnoreCase("scatter") || type.equalsIgnoreCase("bubble")) {
		return new ScatterChart();
	} else if (type.equalsIgnoreCase("timedirchart")) {
		return new TimeDirChart();
	} else if (type.equalsIgnoreCase("datetimedirchart")) {
		return new DateTimeDirChart();
	} else if (type.equalsIgnoreCase("timeychart")) {
		return new TimeYChart();
	} else if (type.equalsIgnoreCase("dateychart")) {
		return new DateYChart();
	} else if (type.equalsIgnoreCase("datetimeychart")) {
		return new DateTimeYChart();
	} else if (type.equalsIgnoreCase("radarchart")) {
		return new RadarChart();
	} else if (type.equalsIgnoreCase("correlation")) {
		return new CorrelationChart();
	} else if (type.equalsIgnoreCase("whiskers") || type.equalsIgnoreCase("whiskerschart")) {
		return new WhiskersChart();
	} else if (type.equalsIgnoreCase("histogram")) {
		return new Histogram();
	} else if (type.equalsIgnoreCase("areachart")) {
		return new AreaChart();
	} else if (type.equalsIgnoreCase("column") || type.equalsIgnoreCase("barchart")) {
		return new BarChart();
	} else if (type.equalsIgnoreCase("bitmapchart")) {
		return new BitmapChart();
	} else if (type.equalsIgnoreCase("mapchart")) {
		return new MapChart();
	} else if (type.equalsIgnoreCase("mapitchart")) {
		return new MapItChart();
	} else if (type.equalsIgnoreCase("earthchart")) {
		return new EarthChart();
	} else if (type.equalsIgnoreCase("uscoloringbook")) {
		return new USColoringBook();
	} else if (type.equalsIgnoreCase("rotatedbarchart")) {
		return new RotatedBarChart();
	} else if (type.equalsIgnoreCase("linechart")) {
		return new LineChart();
	} else if (type.equalsIgnoreCase("pie") || type.equalsIgnoreCase("piechart")) {
		return new PieChart();
	} else if (type.equalsIgnoreCase("swathchart")) {
		return new SwathChart();
	} else if (type.equalsIgnoreCase("highlow")) {
		return new HighLowChart();
	} else if (type.equalsIgnoreCase("candlestick")) {
		return new CandlestickChart();
	} else if (type.equalsIgnoreCase("burndown")) {
		return new BurndownChart();
	} else if (type.equalsIgnoreCase("table")) {
		return new TableChart();
	} else if (type.equalsIgnoreCase("stackedbarchart")) {
		return new StackedBarChart();
	} else if (type.equalsIgnoreCase("colorchart") || type.equalsIgnoreCase("coloringbook")) {
		return new ColoringBook();
	} else if (type.equalsIgnoreCase("spatialchart")) {
		return new SpatialChart();
	} else if (type.equalsIgnoreCase("blankchart")) {
		return new BlankChart();
	} else {
		Object	newChart = null;
		try {
			Class	chartClass = Class.forName(type);
			if (chartClass != null) {
			     newChart = chartClass.newInstance();
			}
		}  catch (Exception ex) {

			newChart = null;
		}
		if (newChart != null && Chart.class.isInstance(newChart)) {
			return (Chart)newChart;
		}
	}
	
	return null;
}


public enum ColumnType {
	SKIP, XCOLUMN, X2COLUMN, XLABELS, X2LABELS, MARKER, LINE, LINEANDMARKER, STEPPEDLINE, 
	BAR, AREA, STEPPEDAREA, VERTLINE, DROPLINE, COLOROVERRIDE, SIZEOVERRIDE, 
	DATALABELS, PIEVALUE, PIELABELS, EXPLODEPERCENT, HIGH, LOW, OPEN, CLOSE, DIRECTION,
	VECTOR, SWATH, FIRSTX, FIRSTY, SECONDX, SECONDY, GEOMETRY_TEXT, GEOMETRY_BINARY, LAYERNAME, LEGENDITEM
}

public enum AxisAssignment {
	X, X2, Y, Y2, NONE
}

public static enum MarkerType {
	TRIANGLE, OTHERTRIANGLE, DIAMOND, BOX, CIRCLE, PLUS, X, HORTICK, VERTICK,  
 	LEFTTICK, RIGHTTICK, NONE
}

public static enum MarkerFill {
	FILLED, UNFILLED, MASKED
}

public static enum MarkerSize {
	VERYBIG, BIG, NORMAL, SMALL, VERYSMALL, TINY, BARSIZE
}

public static enum LineStyle {
	SOLID, DOTTED, DASHED, DASHDOTTED
}

public static enum LineWidth {
	THIN, NORMAL, THICK, THICKER
}

public static enum Align {
	LEFT, RIGHT, CENTER
}

public static enum LabelAlignment {
	ABOVE, BELOW, RIGHT, LEFT, CENTERED, OUTSIDE
}

public static enum LegendStyle {
	RIGHT, BOTTOM, INSIDE, AT, NONE
}

public static enum HowManyLabels {
	AUTO, NUMBER, ALL
}

public static enum FormatType {
	PLAIN, SCIENTIFIC, AUTO, DECIMAL, MONEY, BAD
}
public static enum LabelAngle {
	HORIZONTAL, ROT90, ROT45
}
public static enum PageFraction {
	WHOLE, HALF, FOURTH, THIRD, EIGHTH, THREEFOURTHS, TWOTHIRDS
}
/**
 * The alignment says where the label sits relative to the point, so LEFT ends the text at xValue
 * and RIGHT starts it there; other values center it. The baseline is lowered by about half an
 * ascent so the text is roughly centered on yValue. When a format type is set, a NaN value prints
 * as an empty string.
 */
public void drawAlignedLabel(Graphics2D g2, int labelsColumn, int xValue, int yValue) {

	LabelAlignment	horizontalAlign;
	horizontalAlign = getLabelAlignment(labelsColumn);
	String		label;
	if (dataLabelsFormatType != null) {
		double value = data.getDouble(labelsColumn);
		if (!Double.isNaN(value)) {
			label = dataLabelsDecimalFormat .format(value);
		} else {
			label = "";
		}
	} else {
		label = data.getString(labelsColumn);
	}
	switch ( horizontalAlign) {
	case LEFT:
	    rightAlign(g2, label, xValue, yValue+ascent/2);
	    break;
	case RIGHT:
		leftAlign(g2, label, xValue, yValue+ascent/2);
		break;
	default:
	    centerAlign(g2, label, xValue, yValue +(ascent+1)/2);
		break;
	}
}
/**
 * PLAIN uses "#", so 1234.6 prints as 1235. SCIENTIFIC and AUTO use "0.00E0", so 1234.6 prints as
 * 1.23E3. Any other type keeps the current pattern, and a null argument throws in the switch.
 */
public void setDataLabelsFormatType(FormatType dataLabelsFormatType) {
	this.dataLabelsFormatType = dataLabelsFormatType;
	
	switch (this.dataLabelsFormatType) {
	case PLAIN:
		dataLabelsDecimalFormat.applyPattern("#");
		break;
	case SCIENTIFIC:
	case AUTO:
		dataLabelsDecimalFormat.applyPattern("0.00E0");
		break;
	}
}
/**
 * Applies the pattern right away; DecimalFormat throws IllegalArgumentException for an invalid
 * pattern. It does not set a format type, so drawAlignedLabel uses the pattern only after
 * setDataLabelsFormatType has given it a non-null type.
 */
public void setDataLabelsFormatString(String dataLabelsFormatString) {
	this.dataLabelsFormatString = dataLabelsFormatString;
	dataLabelsDecimalFormat.applyPattern(dataLabelsFormatString);
}
/**
 * Also overwrites that column's type with XCOLUMN. A column marked earlier keeps XCOLUMN, and a
 * negative index throws.
 */
public boolean setXColumn(int xColumn) {
	
    if (columnTypes.length > xColumn) {
    	this.xColumn = xColumn;
        columnTypes[xColumn] = ColumnType.XCOLUMN;
        
        return true;
    } else {
        return false;
    }
}
public boolean setX2Column(int x2Column) {
	
    if (columnTypes.length > x2Column) {
    	this.x2Column = x2Column;
        columnTypes[x2Column] = ColumnType.X2COLUMN;
        return true;
    } else {
        return false;
    }
}
public boolean isClearBackground() {
	return clearBackground;
}
public void setClearBackground(boolean clearBackground) {
	this.clearBackground = clearBackground;
}
public boolean isClearFrame() {
	return clearFrame;
}
public void setClearFrame(boolean clearFrame) {
	this.clearFrame = clearFrame;
}
protected Color otherColor;

protected String otherLabel;

public String getOtherLabel() {
	return otherLabel;
}

public void setOtherLabel(String otherLabel) {
	this.otherLabel = otherLabel;
}

protected double otherValue;

public double getOtherValue() {
	return otherValue;
}

public void setOtherValue(double otherValue) {
	this.otherValue = otherValue;
}
/**
 * This form dereferences the exception; the two-argument form accepts null.
 */
public void logFatal(Exception ex) {
	getLogging().fatal("[Chart FATAL]" + ex.getMessage());
}
public void logFatal(String msg, Exception ex) {
	getLogging().fatal("[Chart FATAL]" + msg + (ex == null ? "" : " " + ex.getMessage()));
}
public void logError(String msg) {
	getLogging().error(msg);
}
/**
 * This XValueAxis has all its
 * ...labels at bottom
 * ...title at bottom
 * ...ticks along bottom just left
 * This is the standard axis if not specified in plot type constructor
 */
public XValueAxis createXValueAxis() {
	
	// The frame's bottom, left and right edges are read here, at creation.
	XValueAxis	 xValueAxis = new XValueAxis
			(getFrameBottom(), getFrameX(), getFrameRight());
	xValueAxis.setColor(foregroundColor);
	xValueAxis.setFont(getFont());
	
	xValueAxis.setZeroBased(false);
	
	xValueAxis.setTicksOnTop(false);
	xValueAxis.setLabelsOnTop(false);
	xValueAxis.setTitleOnTop(false);
	xValueAxis.setOwner(this);
	return xValueAxis;
}
/**
 * This XValueAxis2 has all its
 * ...labels at top
 * ...title at top
 * ...ticks along top just left
 * This is the standard axis if not specified in plot type constructor
 */
public XValueAxis createX2ValueAxis() {
	
	XValueAxis	 xValueAxis = new XValueAxis
			(getFrameTop(), getFrameX(), getFrameRight());
	xValueAxis.setColor(foregroundColor);
	xValueAxis.setFont(getFont());
	
	xValueAxis.setZeroBased(false);
	
	xValueAxis.setTicksOnTop(true);
	xValueAxis.setLabelsOnTop(true);
	xValueAxis.setTitleOnTop(true);
	xValueAxis.setOwner(this);
	return xValueAxis;
}
/**
 * This YValueAxis has all its
 * ...labels on left
 * ...title on left
 * ...ticks along left just bottom
 * This is the standard axis if not specified in plot type constructor
 */
public YValueAxis createYValueAxis() {
	
	// The frame's left, bottom and top edges are read here, at creation; unlike the X axis
	// factory, this one also passes the chart's logger to the axis.
	YValueAxis	 yValueAxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
	yValueAxis.setLogging(getLogging());
	yValueAxis.setColor(foregroundColor);
	yValueAxis.setFont(getFont());
	
	yValueAxis.setTicksOnLeft(true);
	yValueAxis.setTitleOnLeft(true);
	yValueAxis.setLabelsOnLeft(true);
	yValueAxis.setOwner(this);
	return yValueAxis;
}
/**
 * This YValueAxis2 has all its
 * ...labels on right
 * ...title on right, with "bottom" edge at the top, rotated clockwise
 * ...ticks along right just bottom
 * This is the standard axis if not specified in plot type constructor
 */
public YValueAxis createY2ValueAxis() {
	
	YValueAxis	 yValueAxis = new YValueAxis(getFrameRight(), getFrameBottom(), getFrameTop());
	yValueAxis.setLogging(getLogging());
	yValueAxis.setColor(foregroundColor);
	yValueAxis.setFont(getFont());
	
	yValueAxis.setTicksOnLeft(false);
	yValueAxis.setTitleOnLeft(false);
	yValueAxis.setLabelsOnLeft(false);
	yValueAxis.setOwner(this);
	return yValueAxis;
}

@Deprecated
public double getMinY(AxisAssignment assignment) {
	return getMinAssignedToAxis(assignment);
}
/**
 * Lowest minimum among drawn columns assigned to the axis, or NaN when there are none. Columns
 * whose minimum is NaN are passed over, because the first-time branch needs a number and
 * comparisons with NaN are false. For example, drawn Y columns with minimums NaN, 3 and 1 give 1.
 */
public double getMinAssignedToAxis(AxisAssignment assignment) {
	boolean		firstTime = true;
	double		minY = 0;
	
	int columnCount = data.getColumnCount(); 
	for (int dc = 0; dc < columnCount; dc++) {
        if (isDrawn(dc)) {
        	if (getAxisAssignment(dc) != assignment) {
        		continue;
        	}
    		double	columnMin = data.getMin(dc);
    		if (firstTime && !Double.isNaN(columnMin)) {
    			minY = columnMin;
    			firstTime = false;
    		} else if (minY > columnMin) {
    			minY = columnMin;
    		}
        }
	}
	if (firstTime) {
		return Double.NaN;
	} else {
		return minY;
	}
}

@Deprecated
public double getMaxY(AxisAssignment assignment) {
	return getMaxAssignedToAxis(assignment);
}
/**
 * Mirrors getMinAssignedToAxis with maximums: drawn columns with maximums 2, NaN and 7 give 7, and
 * NaN comes back when no drawn column qualifies.
 */
public double getMaxAssignedToAxis(AxisAssignment assignment) {
	boolean		firstTime = true;
	double		maxY = 0;
	
	for (int dc = 0; dc < data.getColumnCount(); dc++) {
        if (isDrawn(dc)) {
        	if (getAxisAssignment(dc) != assignment) {
        		continue;
        	}
    		double	columnMax = data.getMax(dc);
    		if (firstTime && !Double.isNaN(columnMax)) {
       			maxY = columnMax;
    			firstTime = false;
    		} else if (maxY < columnMax) {
    			maxY = columnMax;
    		}
        }
	}
	if (firstTime) {
		return Double.NaN;
	} else {
		return maxY;
	}
}

public ValueAxis getValueAxisFromColumn(int column) {
	Axis axis = getAxisFromAssignment(getAxisAssignment(column));
	if (axis != null && axis instanceof ValueAxis) {
		return (ValueAxis) axis;
	}
	return null;
}
/**
 * NONE falls through the switch and gives null.
 */
public Axis getAxisFromAssignment(AxisAssignment assignment) {
	switch (assignment) {
	case X:
		return getXAxis();
	case X2:
		return getX2Axis();
	case Y:
		return getYAxis();
	case Y2:
		return getY2Axis();
	}
	return null;
}
public EntranceLog getLogging() {
	return log;
}
public String getSendToFileName() {
	return sendToFileName;
}
public void setSendToFileName(String sendToFileName) {
	this.sendToFileName = sendToFileName;
}
public boolean isReloadPageBitmap() {
	return reloadPageBitmap;
}
public void setReloadPageBitmap(boolean reloadPageBitmap) {
	this.reloadPageBitmap = reloadPageBitmap;
}
public boolean isSendToTemp() {
	return sendToTemp;
}
public void setSendToTemp(boolean sendToTemp) {
	this.sendToTemp = sendToTemp;
}
public boolean useTemporaryBitmapForPage() {
	return temporaryBitmapFile;
}
public void setTemporaryBitmapFile(boolean temporaryBitmapFile) {
	this.temporaryBitmapFile = temporaryBitmapFile;
}
public boolean isSendToDelete() {
	return sendToDelete;
}
public void setSendToDelete(boolean sendToDelete) {
	this.sendToDelete = sendToDelete;
}
/**
 * Also passes the logger to Colors. A data object that is already set keeps its old logger until
 * setData runs again.
 */
public void setLogging(EntranceLog log) {
	this.log = log;
	Colors.setLogging(this.log);
}

}
