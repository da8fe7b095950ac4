package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Category axis with evenly spaced ticks. Positions are held as ints, so fractional locations are
 * truncated.
 */
public class XLabelAxis extends LabelAxis
{
  protected int y;
  protected int xLeft;
  protected int xRight;
  protected int gridTop;
  protected boolean collarsApplied; // set once the collars are taken off xLeft and xRight

  public XLabelAxis(double y1, double left, double right)
  {
    y      =  (int) y1;
    xLeft  =  (int) left;
    xRight =  (int) right;

    // With gridTop equal to y, gridlines have zero length until setGridTop() is called.
    gridTop = (int) y1; // no grid rows by default
  }

  public boolean calc()
  {
    if (!numberOfTicksIsSet)
    {
      entranceLogger.logError("XLabelAxis.calc():  Number of ticks is not set?");
      return false;
    }

    if (numberOfTicks < 1) return false;

    // When we go to plot, we need to know how long apart each interval
    // will be and the first interval location that we need to plot.
    // Collars shrink the range in place, once; setLocation() resets it.
    if (isCollared() == true && !collarsApplied)
    {
      xLeft  = xLeft + getMinCollar();
      xRight = xRight - getMaxCollar();
      collarsApplied = true;
    }

    // Each bar sits centred in its own slot. E.g. xLeft 0, xRight 400 and 4 ticks gives epsilon 10
    // and a spacing of (400-20)/4 = 95. The ticks fall at 57.5, 152.5, 247.5 and 342.5, and the
    // last slot ends at 390.
    if (isBarType() == true)
    {
      // Draw from the very edge of xleft to right, benefiting from the
      // centering of text.  Draw the first tick almost un-noticeably close to
      // the left edge, half a tick space plus epsilon in.

      final double epsilon = (xRight - xLeft) / 40.0;
      spaceBetweenTicks = ((xRight - xLeft) - epsilon - epsilon) / numberOfTicks;
      firstTick = (xLeft + (spaceBetweenTicks / 2)) + epsilon;
    }
    else
    {
      // Draw starting at the first barSetting and end at the last barSetting
      // with the first on the left edge and the last on the right edge

      spaceBetweenTicks = (double) ( xRight - xLeft ) / (numberOfTicks - 1);
      firstTick = xLeft; // left end is fixed.  the rest is relative to this one.
    }
    return true;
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
    this.y = (int)y;
    this.xLeft = (int) left;
    this.xRight = (int)right;
    gridTop = (int)y; // no grid rows by default
    collarsApplied = false;
  }

  public void setGridTop(double y)
  {
    gridTop = (int) y;
  }

  public int getXMin()
  {
    return 0;
  }

  public int getXMax()
  {
    return 0;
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

  public void drawHorizontalAxisTitle(Graphics2D g)
  {
    if ( getTitle().length() > 0)
    {
      int x = (xLeft + xRight) / 2;
      int y = this.y + getTickLength() + getTextHeight();
      centerAlign(g, getTitle(), x, y);
    }
  }

  public void draw(Graphics2D g)
  {
    if (isVisible() == false) return;
    calc();

    // More than 12 ticks switches to 6 labels, otherwise all are shown. The choice overwrites
    // howManyLabels.
    if (howManyLabels == Chart.HowManyLabels.AUTO)
    {
      if (numberOfTicks > 12)
      { // just show six
        howManyLabels = Chart.HowManyLabels.NUMBER;
        numberLabels = 6;
      }
      else
      { // 12 or less... show them all
        howManyLabels = Chart.HowManyLabels.ALL;
      }
    }

    if (howManyLabels == Chart.HowManyLabels.NUMBER)
    {
      if (numberLabels < 2)
      {
        divisor = numberOfTicks;
      }
      else
      {
        // The clamp keeps numberLabels - 1 from exceeding numberOfTicks, which would make the
        // integer divisor 0. E.g. 25 ticks and 6 labels gives a divisor of 25/5 = 5.
        if (numberLabels > numberOfTicks)
          numberLabels = numberOfTicks;
        // labels will be on at 0 and at last number
        int dividend = Math.max(numberLabels - 1, 1);
        divisor = numberOfTicks / dividend;
      }
    }

    // Set up attributes needed for axis drawing
    g.setColor(getForegroundColor());
    g.setStroke(getSolidStroke());

    Line2D line = new Line2D.Double();
    // Draw the main axis (a single horizontal line for this case)
    if (isDrawAxis())
    {
      line.setLine(xLeft, y, xRight, y);
      g.draw(line);
    }
    drawHorizontalAxisTitle(g);

    // Draw ticks going down and labels below each tick...if we are supposed to.
    if (isDrawTicks() || isDrawLabels())
    {
      // Draw a tick for each evenly spaced position
      double tempX = firstTick;
      // set up for labels
      boolean haveLabels = false; // Check to see if we have labels
      boolean dataStillMoreLabels = false;
      // is draw labels true and do we have labels
      if (isDrawLabels())
      {
        setupFontAndParameters(g);
        haveLabels = (labels != null);
        if (!haveLabels)
        {
          // Without a label array, labels come from the data rows at labelIndex, starting from the
          // first row.
          dataStillMoreLabels = ( labelIndex != -1 && data.first() );
        }
      }
      for ( int index = 0 ; index < numberOfTicks ; index++)
      {
        if (isDrawLabels())
        {
          // get next label
          String theLabel = null;
          if (labelIsDrawn(index))
          {
            if (haveLabels)
            {
              // have a label array to check this against
              theLabel = labels[index];
            }
            else if (dataStillMoreLabels)
            {
              // no label array...use data then
              theLabel = data.getString(labelIndex);
            }
          }
          // Advanced on every tick, even ones without a label, so that data row i stays paired
          // with tick i.
          if (dataStillMoreLabels) dataStillMoreLabels = data.next();
          if (theLabel != null && theLabel.length() > 0)
          {
            g.setColor( getForegroundColor() );
            centerAlign( g, theLabel, tempX, y + getTickLength() );
            if (isDrawTicksForLabels())
            {
              // Draw tick
              int tickX = (int) tempX;
              int topTickY = (int) y;
              g.setStroke(getSolidStroke());
              g.drawLine(tickX, topTickY + getTickLength(), tickX, topTickY);
              // Draw gridlines if they're turned on
              g.setStroke(getGridlineStroke());
              g.setColor(getGridLineColor());
              g.drawLine(tickX, topTickY, tickX, gridTop);
            }
          }
        }
        if (isDrawTicks())
        {
          // Draw tick
          int tickX = (int) tempX;
          int topTickY = (int) y;
          g.setStroke(getSolidStroke());
          g.setColor(getForegroundColor());
          g.drawLine(tickX, topTickY + getTickLength(), tickX, topTickY);
          // Draw gridlines if they're turned on
          g.setStroke(getGridlineStroke());
          g.setColor(getGridLineColor());
          g.drawLine(tickX, topTickY, tickX, gridTop);
        }
        // Add space between for next item
        tempX += spaceBetweenTicks;
      }
    }
  }

  public int getHeight(Graphics2D g)
  {
    setupFontAndParameters(g);
    int height = getTextHeight() + getTickLength();
    if (getTitle().length() > 0)
    {
      // add in title
      height += this.getTextHeight();
    }
    return height;
  }
}
