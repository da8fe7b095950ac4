package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.log.EntranceLogger;
import com.dralano.entrance.log.StderrEntranceLogger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Base class for chart axes:  holds the visual settings (gridlines, tick marks, labels, font)
 * and helpers for drawing axis labels and titles.
*/
public class Axis
{
  protected final boolean debug = false;

  /**
   * One logger shared by every axis, including subclasses; setEntranceLogger replaces it for all
   * of them.
   */
  protected static EntranceLogger entranceLogger = new StderrEntranceLogger();

   //
   // DATA THAT IS RELEVANT TO ALL <code>Axis</code>S
   //

   /** If max collared and min collared should be extended beyond the range required for first and last values, makes frame look better. */
   protected boolean      isCollared          = false;
   /**
    * Collar sizes are in pixels.
    */
   protected int          minCollar           = 25;
   protected int          maxCollar           = 25;

   /** User definable title for this <code>Axis</code>. */
   protected String       title               = "";

   /** true->draw tick marks for axis. */
   protected boolean      drawTicks;

   /** True->draw axis tics for labels(if false, only draw subtick marks for data points) . */
   protected boolean      drawTicksForLabels;

   /** true->axis line should be drawn. */
   protected boolean      drawAxis;

   /** true->draw axis labels. */
   protected boolean      drawLabels          = true;

   /** Angle at which labels are drawn:  HORIZONTAL, ROT90 or ROT45. */
   protected Chart.LabelAngle   labelAngle          = Chart.LabelAngle.HORIZONTAL;

   /** Length of protruding axis tick marks in pixels.*/
   protected int          tickLength;

   /** Color used to draw the axis.*/
   protected Color        foregroundColor;

   /** Stroke used to draw the axis line. */
   protected  transient Stroke         solidStroke;

   /** Stroke used to draw gridlines. */
   protected transient Stroke         gridlineStroke;

   /** dash style used by gridlines. */
   protected Chart.LineStyle gridlineStyle   = Chart.LineStyle.SOLID;

   /** Color to draw gridlines. */
   protected Color gridLineColor = Color.BLACK;

   /** Font to use for drawing axis labels. */
   protected transient Font           font;

   /** Height of font above the baseline. */
   protected int ascent = 0;

   /** Height of leading for font, from java docs:  "the amount of space to be left between the descent of one line and the ascent of the next line". */
   protected int leading = 0;

   /**
    * Ascent, leading and textHeight stay 0 until setupFontAndParameters has run with a graphics
    * context.
    */
   protected int textHeight = 0;


   /** True->this <code>Axis</code> is visible on its owning <code>Chart</code>. */
   protected boolean visible = true;


   // set defaults
   {
      // This initializer runs before any constructor body, so constructors can override these
      // defaults.
      this.foregroundColor = Color.BLACK;

      this.solidStroke = new BasicStroke();
      this.gridlineStroke = new BasicStroke();

      this.font = new Font("SansSerif", Font.PLAIN, 12);

      this.drawTicks = false;
      this.drawTicksForLabels = true;

      this.drawAxis = true;

      this.drawLabels = true;

      this.tickLength = 7;
   }


   public void setCollared(boolean isCollared) { this.isCollared = isCollared; }
   public boolean isCollared() { return this.isCollared; }


   public void setTitle(String title) {this.title = title;}
   public String getTitle() {return title;}

   public void setColor(Color foregroundColor) { this.foregroundColor = foregroundColor; }

   public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }
   public boolean getDrawLabels() { return this.drawLabels; }

   public void setDrawTicks(boolean drawTicks) { this.drawTicks = drawTicks; }
   public boolean getDrawTicks() { return this.drawTicks; }

   public void setDrawLabelTicks(boolean drawTicksForLabels) { this.drawTicksForLabels = drawTicksForLabels; }

   public void setDrawAxis(boolean drawAxis) { this.drawAxis = drawAxis; }

   public void setStroke(BasicStroke solidStroke) { this.solidStroke = solidStroke; }

   public void setFont(Font font) { this.font = font; }
   public Font getFont() { return this.font; }

   protected void setupFontAndParameters(Graphics2D g)
   {
      // setup parameters related to current font and chart dimensions
      g.setFont(this.font);
      // Metrics are taken from "M" in the axis font and truncated to whole pixels.
      LineMetrics lm = this.font.getLineMetrics("M", g.getFontRenderContext());
      this.ascent = (int)lm.getAscent();
      this.leading = (int)lm.getLeading();
      this.textHeight = (int)lm.getHeight();
   }



   /** Method to set the line style for the gridlines. */
   public void setGridlineStyle(Chart.LineStyle gridlineStyle)
   {
      // The stroke is rebuilt only on a change of style, so setting SOLID while still SOLID keeps
      // the initial plain BasicStroke.
      if (gridlineStyle != this.gridlineStyle) {
         gridlineStroke = Chart.createStroke(Chart.LineWidth.THIN, gridlineStyle);
      }

      this.gridlineStyle = gridlineStyle;
   }


   //
   // AXIS CONTROL METHODS
   //

   /** This <code>Axis</code>'s low value. */
   public double getMin() { return 0; }

   /** This <code>Axis</code>'s high value. */
   public double getMax() { return 0; }

   /** This <code>Axis</code>'s tick increment value. */
   public double getIncrement() { return 0; }

   /** defines whether or or this axis is currently computing it's own optimum boundaries (default false). */
   public boolean isAutoScale() { return false; }


   /** This <code>Axis</code>'s low value. */
   public void setMin(double min) {}

   /** This <code>Axis</code>'s high value. */
   public void setMax(double max) {}

   /** This <code>Axis</code>'s tick increment value. */
   public void setIncrement(double increment) {}

   /**
    * defines whether or or this axis is currently computing it's own
    * optimum boundaries. (Default false.)
   */
   public void setAutoScale(boolean autoScale) {}

   /**
    * This <code>Axis</code>'s height.
    * Height/length needed to draw this Axis + typical label text.
   */
   public int getHeight(Graphics2D g) { return 0; }

   /** This <code>Axis</code>'s width.  Width needed to draw this Axis + typical label text. */
   public int getWidth(Graphics2D g) { return 0; }

   //
   // AXIS LAYOUT METHODS
   //

   public int getEmWidth(Graphics2D g) { return (int)(getFont().getStringBounds("M", g.getFontRenderContext()).getWidth()); }

   /** Get the default text height, normally used to create labels in a <code>Chart</code> for a particular axis. */
   int getTextHeight(Graphics2D g) { return textHeight; }

   //
   // AXIS DRAWING METHODS
   //

   /**
    * Helper method used to draw axis labels.
    * @param g      <code>Graphics</code> to draw on.
    * @param s      <code>String</code> with axis label.
    * @param x      x position of label.
    * @param y      y position of label.
    * @param  angle the desired text rotation for labels, HORIZONTAL or ROT90.  ROT45 draws nothing.
   */
   public void drawHorizontalAxisLabel(Graphics2D g, String s, double x, double y, Chart.LabelAngle angle)
   {
      // ROT45 draws nothing; only an unlisted angle is logged.
      switch (angle) {
      case HORIZONTAL:
         centerAlign(g, s, x, y);
         break;
      case ROT90:
         rot90Align(g, s, x, y);
         break;
      case ROT45:
         break;
      default:
         entranceLogger.logError("drawAxislabel():  Unrecognized angle?");
      }
   }

   protected void rot90Align(Graphics2D g, String s, double x, double y)
   {
      Rectangle2D b = font.getStringBounds(s, g.getFontRenderContext());
      double heightOfString = b.getHeight();
      double widthOfString = b.getWidth();

      // Find a placement for the font such that the string starts at the top left corner, and then comes down the page.
      x += heightOfString / 4.0;
      y += widthOfString + heightOfString / 2.0;

      // keep the current transform, so we can get back to normal after rotating the page for the font
      AffineTransform oldAt = g.getTransform();

      // rotate 90 degrees around the Point where we're going to draw the string
      g.translate(x, y);
      // The old transform is restored below, so later drawing is not rotated.
      g.rotate(-Math.PI / 2.0);

      g.drawString(s, 0, 0);

      // Set back to what it was
      g.setTransform(oldAt);
   }

   protected void centerAlign(Graphics2D g, String s, double x, double y)
   {
      // Centred horizontally on x; y is the top of the text because ascent is added to reach the
      // baseline.
      g.drawString(s, (float)(x - font.getStringBounds(s, g.getFontRenderContext()).getWidth() / 2d), ((float)y) + ascent);
   }

   /**
    * Setter for property formatType.
    * @param formatType New value of property formatType.
    */
   public void setFormatType(Chart.FormatType formatType ) {}

   /**
    * Getter for property formatType.
    * @return Value of property formatType.
    */
   public Chart.FormatType getFormatType() { return Chart.FormatType.PLAIN; }


   /**
    * Setter for property formatString.
    * @param formatString New value of property formatString.
    */
   public void setFormatString(String formatString) {}

   /**
    * Getter for property formatString.
    * @return Value of property formatString.
    */
   public String getFormatString() { return ""; }


   /**
    * defines whether this axis is visible or not on the display.
    */
   public void setVisible(boolean visible) { this.visible = visible; }


   public void drawVerticalAxisTitle(Graphics2D g, int x, int y1, int y2)
   {
      Rectangle2D b = font.getStringBounds(title, g.getFontRenderContext());
      double heightOfString = b.getHeight();
      double widthOfString = b.getWidth();

      // The title sits one string height left of x, centred between y1 and y2. E.g. y1=0, y2=200
      // and width 60 give titleY=130, so the text runs up to 70.
      double titleX = x - heightOfString;
      double titleY = (y2 + y1) / 2.0 + widthOfString / 2d;
      AffineTransform oldAt = g.getTransform();

      g.translate(titleX, titleY);
      g.rotate(-Math.PI / 2.0);

      g.drawString(title, 0, 0);

      // set back to what it was
      g.setTransform(oldAt);
   }

   public void dump() {}

   /** Again useful for debugging. */
   public boolean isDebug()
   {
   	return debug;
   }

  /**
   * @return the isCollared
   */
  public boolean isIsCollared() {
    return isCollared;
  }

  /**
   * @param isCollared the isCollared to set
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

  public boolean isDrawTicksForLabels() {
    return drawTicksForLabels;
  }

  public void setDrawTicksForLabels(boolean drawTicksForLabels) {
    this.drawTicksForLabels = drawTicksForLabels;
  }

  public boolean isDrawAxis() {
    return drawAxis;
  }

  public boolean isDrawLabels() {
    return drawLabels;
  }

  public int getTickLength() {
    return tickLength;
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

  /**
   * @return the labelAngle
   */
  public Chart.LabelAngle getLabelAngle() {
    return labelAngle;
  }

  /**
   * @param labelAngle the labelAngle to set
   */
  public void setLabelAngle(Chart.LabelAngle labelAngle) {
    this.labelAngle = labelAngle;
  }

  /**
   * Replaces the logger for all Axis instances; AutoScale and DateTimeScaling keep their own.
   */
  public static void setEntranceLogger(EntranceLogger entranceLogger) {
    Axis.entranceLogger = entranceLogger;
  }
}
