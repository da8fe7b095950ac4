package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.charts.Chart.FormatType;
import com.dralano.charts.Chart.LabelAngle;
import com.dralano.charts.Chart.LineStyle;
import com.dralano.charts.Chart.LineWidth;
import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.log.EntranceLog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Base class for chart axes.  Holds the common axis settings such as
 * title, font, colors, strokes, ticks and orientation, and provides helpers
 * for drawing axis labels and titles.  Subclasses supply the scale and
 * size calculations.
 */
public class Axis {
    /**
     * debug flag
     */
    protected final boolean debug = false;

    private EntranceLog log = CommandLineLogFactory.defaultLog();
    
    protected boolean isCollared = false;
    protected int minCollar = 25, maxCollar=25;
    protected String title="";
    protected boolean drawTicks,drawTicksForLabels, drawLine;
    protected boolean drawLabels = true;
    
    /** Whether the axis is visible. */
    private boolean visible = true;
    
    /**
     * The default label angle;  often used in creating axes.
     */
    protected LabelAngle labelAngle = LabelAngle.HORIZONTAL;
    /**
     * Axes tick marks are 7 pixels by default.
     */
    protected int tickLength;
    /// vital chart elements
    protected Color foregroundColor,gridLineColor = Color.BLACK;
    protected transient Stroke solidStroke,gridlineStroke;
    
    /** The input gridline style, used to detect stroke change. */
    protected LineStyle gridlineStyle = LineStyle.SOLID;
    
    protected transient Font font;
    /**
     * The output font ascent, leading and text height.
     */
    protected int ascent=0,leading=0,textHeight=0;
    
    // axis orientation parameters
    protected boolean
        ticksOnLeft = true,  ticksOnTop = false,
        titleOnLeft = true,  titleOnTop = false,
        labelsOnLeft = true, labelsOnTop = false, labelsOnBottom = false;
    
    /**
     * The ready flag goes hi when the axis has been calculated.
     */
    protected boolean ready = false;
    
    /**
     * The user visible setting. Null means the user has no opinion.
     */
    private Boolean userVisible = null;

    public Axis() {
        // The "= Color.BLACK" on the field applies only to gridLineColor, so this assignment is
        // what sets foregroundColor.
        foregroundColor = Color.BLACK;
        solidStroke = new BasicStroke();
        gridlineStroke = new BasicStroke();
        // 12-point plain SansSerif, a logical font name that Java maps to an installed font.
        font = new Font( "SansSerif", Font.PLAIN, 12 );
        drawTicks = false;
        drawTicksForLabels = true;
        drawLine = true;
        drawLabels = true;
        tickLength = 7;
    }

    /**
     * Sets whether the axis is collared.
     * @param collared
     */
    public void setCollared( boolean collared ) {
        this.isCollared = collared;
    }
    
    public boolean isCollared() {
        return isCollared;
    }
    
    /**
     * Set the axis title.
     * @param title
     */
    public void setTitle( String title ) {
        this.title = title;
    }
    
    public String getTitle() { return title; }
    
    /**
     * Set the axis color.
     * @param color
     */
    public void setColor( Color color ) {
        this.foregroundColor = color;
    }

    /**
     * Whether to display the data labels.  Data labels are the numbers they
     * tend to go with the ticks.
     * @param drawLabels
     */
    public void setDrawLabels( boolean drawLabels ) {
        this.drawLabels = drawLabels;
    }

    /**
     * Whether to display the data labels.  Data labels are the numbers they
     * tend to go with the ticks.
     * @return
     */
    public boolean getDrawLabels() {
        return drawLabels;
    }
    
    /**
     * Whether to draw ticks or not.
     * @param drawTicks
     */
    public void setDrawTicks( boolean drawTicks ) {
        this.drawTicks = drawTicks;
    }
    
    /**
     * Returns whether the user has requested display of ticks or not.
     * @return
     */
    public boolean getDrawTicks() {
        return drawTicks;
    }
    
    /**
     * Whether to draw ticks for data labels, this will be true by default.
     * @param drawTicksForLabels
     */
    public void setDrawLabelTicks( boolean drawTicksForLabels ) {
        this.drawTicksForLabels = drawTicksForLabels;
    }
    
    /**
     * Whether to draw the axis line.
     * @param drawTicks
     */
    public void setDrawAxis( boolean drawTicks ) {
        // Sets drawLine, the axis line flag, whatever the parameter is called.
        this.drawLine = drawTicks;
    }
    
    /**
     * Sets the stroke for the axis line.
     * @param stroke
     */
    public void setStroke( BasicStroke stroke ) {
        // Same field as setSolidStroke(), limited to BasicStroke.
        this.solidStroke = stroke;
    }
    
    /**
     * Set the axis font.
     * @param font
     */
    public void setFont( Font font ) {
        this.font = font;
    }
    
    /**
     * Gets the font for the axis.
     * @return
     */
    public Font getFont() {
        return font;
    }

    /**
     * Call before drawing the axis or fetching a size.
     * @param g
     */
    protected void setupFontAndParameters( Graphics2D g ) {
        // Measured on "M" with the graphics' font render context and truncated to whole pixels.
        // ascent and textHeight feed centerAlign(), getTickSpace() and the title placement, so
        // call this before those.
        g.setFont(font);
        LineMetrics lm = font.getLineMetrics("M",g.getFontRenderContext());
        ascent = (int) lm.getAscent();
        leading = (int) lm.getLeading();
        textHeight = (int) lm.getHeight();
    }
    
    /**
     * Set the gridline style;  updates gridline stroke if possible.
     * @param newStyle
     */
    public void setGridlineStyle( LineStyle newStyle ) {
        // The stroke is rebuilt only when the style changes, so passing the current style keeps
        // any stroke set through setGridlineStroke(). The first SOLID call keeps the constructor's
        // default stroke.
        if( newStyle != gridlineStyle )
            this.gridlineStroke = 
                Chart.createStroke( LineWidth.THIN,newStyle );
        gridlineStyle = newStyle;
    }

    /**
     * Gets the calculated minimum axis value.
     * @return
     */
    public double getMin() {
        // Base values are 0.0. Axes with a scale override these getters and the setters below,
        // which do nothing here.
        return 0.0;
    }

    /**
     * Gets the calculated maximum axis value.
     * @return
     */
    public double getMax() {
        return 0.0;
    }
    
    /**
     * Gets the increment that a value goes up by.
     * @return
     */
    public double getIncrement() {
        return 0.0;
    }
    
    /**
     * True if the axis is calculating its own values, false if the data is static, from user.
     * @return
     */
    public boolean isAutoScale() {
        // A base axis never auto-scales, and setAutoScale() below ignores its argument.
        return false;
    }
    
    /**
     * Sets the minimum axis value.
     * @param value
     */
    public void setMin( double value ) {
    }
    
    /**
     * Sets the maximum
     * @param value
     */
    public void setMax( double value ) {
    }
    
    /**
     * Sets the increment.
     * @param value
     */
    public void setIncrement( double value ) {
    }
    
    /**
     * Default value is false.
     * @param value
     */
    public void setAutoScale( boolean value ) {
    }
    
    /**
     * Returns the height of the axis.
     * @param g
     * @return
     */
    public int getHeight( Graphics2D g ) {
        return 0;
    }
    
    /**
     * Returns the width of the axis.
     * @param g
     * @return
     */
    public int getWidth( Graphics2D g ) {
        return 0;
    }
    
    /**
     * Returns the width of an "em" character for the axis font.
     * @param g
     * @return
     */
    public int getEmWidth( Graphics2D g ) {
        // Measured with getFont(), so a subclass override of the font applies; truncated to whole
        // pixels.
        return (int) getFont().getStringBounds("M",
                g.getFontRenderContext()).getWidth();
    }
    
    /**
     * Returns the text height on the current chart according to the axis.
     * @param g
     * @return
     */
    int getTextHeight( Graphics2D g ) {
        // g is not used; this returns the value cached by setupFontAndParameters(), which is 0
        // before it has run.
        return textHeight;
    }
    
    /**
     * Draw an axis label.
     * @param g
     * @param aLabel
     * @param x
     * @param y
     * @param labelAngle
     */
    public void drawHorizontalAxisLabel( Graphics2D g, String aLabel,
            double x, double y, LabelAngle labelAngle ) {

        // A null labelAngle throws NullPointerException; ROT45 draws nothing.
        switch( labelAngle ) {
        case HORIZONTAL:
            centerAlign(g,aLabel,x,y);
            break;
        case ROT90:
            rot90Align(g,aLabel,x,y);
            break;
        case ROT45:
            break;
        default:
            getLogging().error( "drawAxislabel():  Unrecognized angle?" );
        }
    }
   
    /**
     * Draws a string rotated counter-clockwise 90 degrees, placed
     * below the given position.
     * @param g
     * @param text
     * @param x target x position
     * @param y target top y
     */
    protected void rot90Align( Graphics2D g, String text, double x, double y ) {
        // Rotated counter-clockwise, the text runs upward from its origin. Moving the origin down
        // by the width plus half the height puts the whole label below y. For width 40 and height
        // 16 at y 100, the origin lands at 148, the label spans about 108 to 148, and x shifts
        // right by 4.
        Rectangle2D r = font.getStringBounds(text,g.getFontRenderContext());
        
        // adjust by a lead and it looks better
        x += r.getHeight()/4;
        
        // the center of the label is leading x y
        y += r.getWidth() + r.getHeight()/2;
        
        // The transform is restored so the translate and rotate do not carry into later drawing on
        // g.
        AffineTransform oldXform = g.getTransform();
        g.translate( x, y );
        g.rotate( -Math.PI/2.0 );
        g.drawString(text, 0f, 0f );
        g.setTransform( oldXform );
    }
    
    /**
     * Draw a centered string with a given center x and
     * top y position.
     * @param g
     * @param text
     * @param x center x position
     * @param y top y
     */
    protected void centerAlign( Graphics2D g, String text, double x, double y ) {
        // Shift left by half the measured width and down by the ascent, turning a top-center point
        // into a baseline origin; width 30 at x 100 starts at 85. The ascent is 0 until
        // setupFontAndParameters() has run.
        g.drawString(text, (float) (x-font.getStringBounds(
            text,g.getFontRenderContext()).getWidth()/2),(float)y + ascent );
    }
    
    /**
     * Sets the format of the item. 
     * @param type
     */
    public void setFormatType( FormatType type ) {
    }
    
    public FormatType getFormatType() {
        return FormatType.PLAIN;
    }
    
    /**
     * Set the format string for the label.
     * @param formatString
     */
    public void setFormatString( String formatString ) {
    }
    
    /**
     * Gets a string describing how the axis will be/was formatted, should 
     * match what was passed into setFormatString().
     * @return
     */
    public String getFormatString() {
        return "";
    }

    /**
     * Set whether the axis is visible or not.
     * @param visible
     */
    public void setVisible( boolean visible ) {
        this.visible = visible;
    }
    
    /**
     * Draws the axis title above or below the given level.
     * @param g
     * @param level the y value where the axis would be placed
     * @param center the desired center position for the title
     */
    public void drawHorizontalAxisTitle( Graphics2D g, int level, int center, int topCenterToCount ) {
        g.setColor( getForegroundColor() );
        int desiredY;
        // desiredY is a top edge: above the axis it is the tick end, below it is one text height
        // further down. centerAlign() then adds the ascent to reach the baseline.
        if( titleOnTop )
            desiredY = level-getTickOffset();
        else
            desiredY = level+getTickOffset() + getTextHeight();
        
        // The title centers halfway between center and topCenterToCount; 200 and 300 give 250.
        int tc = (topCenterToCount+center)/2;
        centerAlign(g, getTitle(), tc, desiredY );
    }
    
    /**
     * Draws the axis title rotated for a vertical axis.
     * @param g
     * @param axisStart
     * @param top vertical start position
     * @param bottom
     */
    public void drawVerticalAxisTitle( Graphics2D g, int axisStart, int top, int bottom ) {
        g.setColor( getForegroundColor() );

        Rectangle2D r = font.getStringBounds(title,g.getFontRenderContext());
        double x;
        // x moves one text height away from the axis start, to the left or right.
        if( titleOnLeft )
            x = (axisStart - r.getHeight());
        else
            x = (axisStart + r.getHeight());
        // The origin sits half the text width below the midpoint so the upward-running title is
        // centered. Top 0, bottom 200 and width 60 give y 130 and a title spanning 70 to 130.
        double y = (bottom+top)/2.0 + r.getWidth()/2;
        
        AffineTransform oldXform = g.getTransform();
        g.translate( x, y );
        g.rotate( -Math.PI/2.0 );
        g.drawString(title, 0f, 0f );
        g.setTransform( oldXform );
    }
    
    /**
     * Sends axis data to System.out.
     *
     */
    public void dump() {
    }
    
    /**
     * @return false unless over-ridden
     */
    public boolean isDebug() {
        return false;
    }
    
    /**
     * Same flag as isCollared().
     */
    public boolean isIsCollared() {
        return isCollared;
    }
    
    /**
     * Same flag as setCollared().
     */
    public void setIsCollared(boolean isCollared) {
        this.isCollared = isCollared;
    }
    
    public int getMinCollar() {
        return minCollar;
    }
    
    public void setMinCollar(int minCollar) {
        this.minCollar = minCollar;
    }
    
    public int getMaxCollar() {
        return maxCollar;
    }
    
    public void setMaxCollar(int maxCollar) {
        this.maxCollar = maxCollar;
    }
    
    public boolean isDrawTicks() {
        return drawTicks;
    }
    
    /**
     * Same as setDrawLabelTicks().
     */
    public void setDrawTicksForLabels(boolean drawTicksForLabels) {
        this.drawTicksForLabels = drawTicksForLabels;
    }
    
    public boolean isDrawAxis() {
        return drawLine;
    }
    
    public boolean isDrawLabels() {
        return drawLabels;
    }
    
    /**
     * The amount of pixels between the axis and the tick mark end.
     * @return
     */
    public int getTickOffset() {
        return tickLength;
    }
    
    /**
     * The tick space, a quarter of the text height.
     * @return
     */
    public int getTickSpace() {
        // Integer division, so a text height of 15 gives 3.
        return textHeight / 4;
    }
    
    public void setTickLength(int tickLength) {
        this.tickLength = tickLength;
    }
    
    public Color getForegroundColor() {
        return foregroundColor;
    }
    
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
    
    public Stroke getSolidStroke() {
        return solidStroke;
    }
    
    public void setSolidStroke(Stroke solidStroke) {
        this.solidStroke = solidStroke;
    }
    
    public Color getGridLineColor() {
        return gridLineColor;
    }
    
    public void setGridLineColor(Color gridLineColor) {
        this.gridLineColor = gridLineColor;
    }
    
    public Stroke getGridlineStroke() {
        return gridlineStroke;
    }
    
    public void setGridlineStroke(Stroke gridlineStroke) {
        this.gridlineStroke = gridlineStroke;
    }
    
    public int getAscent() {
        return ascent;
    }
    
    public void setAscent(int ascent) {
        this.ascent = ascent;
    }
    
    public int getLeading() {
        return leading;
    }
    
    public void setLeading(int leading) {
        this.leading = leading;
    }
    
    public int getTextHeight() {
        return textHeight;
    }
    
    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public LabelAngle getLabelAngle() {
        return labelAngle;
    }
    
    public void setLabelAngle(LabelAngle labelAngle) {
        this.labelAngle = labelAngle;
    }
    
    public boolean isTicksOnLeft() {
        return ticksOnLeft;
    }
    
    public void setTicksOnLeft(boolean ticksOnLeft) {
        this.ticksOnLeft = ticksOnLeft;
    }
    
    public boolean isTicksOnTop() {
        return ticksOnTop;
    }
    
    public void setTicksOnTop(boolean ticksOnTop) {
        this.ticksOnTop = ticksOnTop;
    }

    /**
     * May be null.
     * @return
     */
    public Boolean getUserVisible() {
        // Null when the user has set no preference; kept apart from visible.
        return userVisible;
    }

    /**
     * If set to null, the user does not have an opinion about whether the axis is visible.
     * @param userVisible may be null
     */
    public void setUserVisible(Boolean userVisible) {
        this.userVisible = userVisible;
    }

    public boolean isTitleOnLeft() {
        return titleOnLeft;
    }

    public void setTitleOnLeft(boolean titleOnLeft) {
        this.titleOnLeft = titleOnLeft;
    }

    public boolean isTitleOnTop() {
        return titleOnTop;
    }

    public void setTitleOnTop(boolean titleOnTop) {
        this.titleOnTop = titleOnTop;
    }

    public boolean isLabelsOnLeft() {
        return labelsOnLeft;
    }

    public void setLabelsOnLeft(boolean labelsOnLeft) {
        this.labelsOnLeft = labelsOnLeft;
    }

    public boolean isLabelsOnTop() {
        return labelsOnTop;
    }

    public void setLabelsOnTop(boolean labelsOnTop) {
        this.labelsOnTop = labelsOnTop;
    }
    
    public boolean isReady() {
        return ready;
    }

    public boolean isLabelsOnBottom() {
        return labelsOnBottom;
    }

    public void setLabelsOnBottom(boolean labelsOnBottom) {
        this.labelsOnBottom = labelsOnBottom;
    }

    /**
     * @return Returns the log.
     */
    public EntranceLog getLogging() {
        return log;
    }

    /**
     * @param log The log to set.
     */
    public void setLogging(EntranceLog log) {
        this.log = log;
    }
}
