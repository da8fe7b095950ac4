package com.dralano.charts.axes;

import java.awt.Graphics2D;

/**
 * Numeric horizontal axis drawn at height y from xLeft to xRight.
 */
public class XValueAxis extends ValueAxis
{

  double y;
  double xLeft;
  double xRight;
  protected double gridTop;


  public XValueAxis(double y1, double left, double right)
  {
    this.setLocation(y1, left, right);
  }

  /**
   * setLocation
   *
   * @param y double
   * @param left double
   * @param right double
   */
  public void setLocation(double y, double left, double right)
  {
    this.y = y;
    this.xLeft = left;
    this.xRight = right;
    gridTop = y; // no grid rows by default
    // A change of location invalidates the chart's layout, so the owner is told to recalculate.
    // This is skipped when no owner is attached.
    if (owner != null)
    {
      // if y or x changes, everything else the Chart object may
      // be holding will have to change anyway.  A recalc will be needed.
      owner.reCalcNeeded();
    }
  }

  public void setGridTop(double y)
  {
    gridTop = y;
  }

  public double getY()
  {
    return y;
  }

  public double getXLeft()
  {
    return xLeft;
  }

  public double getXRight()
  {
    return xRight;
  }

  /**
   * calc
   *
   * @return boolean
   */
  public boolean calc()
  { // Draw it from left to right
    return calcScaling(xLeft, xRight);
  }

  public void draw(Graphics2D graphics2d)
  {
    if (isVisible() == false) return;

    // set up attributes needed for axis drawing
    graphics2d.setColor( getForegroundColor() );
    graphics2d.setStroke( getSolidStroke() );
    graphics2d.setFont(getFont());
    setupFontAndParameters(graphics2d);

    // The scaling is recalculated on every draw. If it fails, nothing is drawn.
    if (calcScaling(xLeft, xRight) == false) return;

    // Draw the main axis (a single horizontal line for this case)
    graphics2d.setColor( getForegroundColor() ); // just used for axis line
    graphics2d.setStroke( getSolidStroke() );
    if (isDrawAxis())
    {
      int  iTemp1 =  (int) y;
      int iX1     = (int) scaling.map(min);
      int  iX2    = (int) scaling.map(max);
      graphics2d.drawLine(iX1, iTemp1, iX2, iTemp1);
    }
    drawHorizontalAxisTitle(graphics2d);

    // Draw ticks going down and labels below each tick...if we are supposed to.
    if (isDrawTicks() || isDrawLabels())
    {

      if ( isIncrementSet && isMaxSet && isMinSet )
      {
        // Setup a starting value and keep adding increments to it until
        // we run past the end of the axis.  Draw a tick for each incremental
        // step from start to end.

        // Make end a little bigger just to loop even if the main max
        // lines up with a grid division.
        double end = max + (increment / 100.0);
        for (double start = min; start <= end; start += increment)
        {
          if (isDrawTicks())
          {
            int tickX = (int) scaling.map(start);
            int topTickY = (int) y;

            graphics2d.setStroke(getSolidStroke());
            graphics2d.setColor(getForegroundColor());
            graphics2d.drawLine(tickX, topTickY + getTickLength(), tickX, topTickY);
            // Draw gridlines if they're turned on
            graphics2d.setStroke(getGridlineStroke());
            graphics2d.setColor(getGridLineColor());
            graphics2d.drawLine(tickX, topTickY, tickX, (int) gridTop);
          }

          if (isDrawLabels())
          {
            // Make the call to draw the labels along the horizontal axis
            graphics2d.setColor(getForegroundColor());
            centerAlign(graphics2d, this.formatDouble(start), scaling.map(start), y + getTickLength());
          }
        } // end for(start <= end)
      }
      else
      {
        entranceLogger.logError("charts.ValueXAxis:  Max,min, or increment wasn't set.");
      } // end if isMinSet && ISmaxSet && isIncrementSet
    }
  }

  public void drawHorizontalAxisTitle(Graphics2D g)
  {
    if ( getTitle().length() > 0)
    {
      int x = (int) ((xLeft + xRight) / 2);
      int y = (int) (this.y + getTickLength() + getTextHeight());
      centerAlign(g, getTitle(), x, y);
    }
  }

  public int getHeight(Graphics2D g)
  {
    setupFontAndParameters(g);
    int height = getTextHeight() + getTickLength();
    if (this.getTitle().length() > 0)
    {
      // add in title
      height += this.getTextHeight();
    }
    return height;
  }
}
