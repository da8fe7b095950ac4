package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;
import com.dralano.entrance.HMS;
import com.dralano.entrance.Interval;
import com.dralano.entrance.YMD;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Horizontal axis whose minimum, maximum and increment are DateTime values. The user's values are
 * kept apart from the calculated ones, so every calculation starts again from what the user set.
 */
public class XDateTimeAxis extends XValueAxis
{
  private DateTime minDateTime;
  private DateTime maxDateTime;
  private DateTime incrementDateTime;

  private DateTime userDateTimeMin;
  private DateTime userDateTimeMax;
  private DateTime userDateTimeIncrement;

  private DateTimeScaling scalingDateTime;

  public XDateTimeAxis(double y, double left, double right)
  {
    super(y, left, right);
    formatString = "%Y-%m-%d %H:%i:%S";
    // Full date-time labels default to a 90 degree rotation. getLabelAndTickHeight() measures a
    // label's width for the height when the angle is ROT90.
    setLabelAngle(Chart.LabelAngle.ROT90);
  }

  /**
   * Get the minimum value calculated for this axis
   *
   * @return a copy of the minimum date/time
   */
  public DateTime getMinDateTime() { return new DateTime(minDateTime);  }

  /**
   * Minimum value that will be shown on this axis.
   *
   * @param minimum the minimum value for this axis
   */
  public void setMinDateTime(DateTime minimum)
  {
    // Only the user value is stored here. minDateTime is derived from it each time
    // calcDateTimeScaling() runs.
    userDateTimeMin  = new DateTime(minimum);
    isMinSet         = true;
  }

  public DateTime getMaxDateTime() { return new DateTime(maxDateTime); }

  public void setMaxDateTime(DateTime maximum)
  {
    userDateTimeMax  = new DateTime(maximum);
    isMaxSet         = true;
  }

  public void setIncrementDateTime(DateTime increment)
  {
    userDateTimeIncrement  = new DateTime(increment);
    isIncrementSet         = true;
  }

  /**
   * Always reports success. Parsing is left to DateTime's string constructor.
   */
  public boolean setMaxFromString(String valueAsString)
  {
    setMaxDateTime(new DateTime(valueAsString));
    return true;
  }

  public boolean setMinFromString(String valueAsString)
  {
    setMinDateTime(new DateTime(valueAsString));
    return true;
  }

  /**
   * A bare number can't say whether it means days or seconds, so this always refuses.
   * incrementRequiresUnits() returns true to send callers to setIncrementUsingUnits().
   */
  public boolean setIncrementFromString(String valueAsString)
  {
    return false; // the increment needs units, see setIncrementUsingUnits()
  }

  public boolean incrementRequiresUnits()
  {
    return true;
  }

  /**
   * Builds an increment with exactly one field set. The unit is matched by prefix after trimming
   * and lowercasing, so " Days" and "hours" both work. An unknown unit returns false and leaves
   * the increment unchanged. A non-integer amount or a null unit throws inside the try, and that
   * is logged and returns false.
   */
  public boolean setIncrementUsingUnits (String amountAsString, String unitName)
  {
    HMS hms = new HMS(0,0,0);
    YMD ymd = new YMD(0,0,0);

    try
    {
      int amount = Integer.parseInt(amountAsString);

      unitName = unitName.trim().toLowerCase();
      if (unitName.startsWith("year"))
      {
        ymd.setYear(amount);
      }
      else if (unitName.startsWith("month"))
      {
        ymd.setMonth(amount);
      }
      else if (unitName.startsWith("day"))
      {
        ymd.setDay(amount);
      }
      else if (unitName.startsWith("hour"))
      {
        hms.setHour(amount);
      }
      else if (unitName.startsWith("minute"))
      {
        hms.setMin(amount);
      }
      else if (unitName.startsWith("second"))
      {
        hms.setSec(amount);
      }
      else
      {
        return false;
      }
    }
    catch (Exception e)
    {
      entranceLogger.logError(e.toString());
      return false;
    }

    DateTime dateTime = new DateTime(ymd, hms);
    if (dateTime != null)
    {
      setIncrementDateTime(dateTime);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Null maps to NaN rather than throwing. scalingDateTime is set only by calcDateTimeScaling(),
   * so calc() or draw() must run before this.
   */
  public double mapDateTime(DateTime x)
  {
    if (x == null) return Double.NaN;
    return scalingDateTime.map(x);
  }

  /**
   * calc
   *
   * @return boolean
   */
  public boolean calc()
  {
    return calcDateTimeScaling(xLeft, xRight);
  }

  /**
   * scaleBasedOnDays
   *
   * @param days long
   * @return boolean  Nobody cares...we always succeed.
   */
  private boolean scaleBasedOnDays(long days)
  {
    if (days >= 4)
    {
      // We have more than 3 days difference.  Use auto scaling
      AutoScale autoScale = new AutoScale();
      autoScale.setDataMax(days);
      autoScale.setDataMin(0);
      autoScale.calc();

      // If the days don't divide evenly by the increment,
      // I'll bloat out the date
      int increment = (int) Math.round(autoScale.getIncrement());
      // Remainder of the span over the increment, e.g. 10 days at a 3 day increment leaves 1.
      int daysIncrementCouldNotSeeIfTheQuotientWasNotNormalized = (int) days % increment;
      if (daysIncrementCouldNotSeeIfTheQuotientWasNotNormalized != 0)
      {
        // At this increment, we can't see all of the days.  Hence, re-size the
        // max by bloating it out
        maxDateTime = DateTime.add(minDateTime, new Interval(1, days + (increment - daysIncrementCouldNotSeeIfTheQuotientWasNotNormalized), 0, 0, 0));
      }

      // Now set the increment
      incrementDateTime = new DateTime(new YMD(0, 0, increment), new HMS(0, 0, 0));
    }
    else if (days >= 2)
    {
      // small: 2 and 3 days difference.  Scale in 12 hour intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(12, 0, 0));
    }
    else if (days == 1)
    {
      // Only one day difference.  Scale in 4 hour intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(4, 0, 0));
      maxDateTime = DateTime.add(minDateTime, new DateTime("00-00-00 24:0:0")); // 24 hours after min
    }
    return true;
  }

  /**
   * scaleBasedOnHours
   *
   * @param hours long
   * @return boolean  always true
   */
  private boolean scaleBasedOnHours(long hours)
  {
    if (hours >= 4)
    {
      // We have more than 3 hours difference.  Use auto scaling
      AutoScale autoScale = new AutoScale();
      autoScale.setDataMax(hours);
      autoScale.setDataMin(0);
      autoScale.calc();

      // Now set the increment
      int increment = (int) Math.round(autoScale.getIncrement());
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(increment, 0, 0));
    }
    else if (hours >= 2)
    {
      // small: 2 and 3 hours difference.  Scale in 30 minute intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 30, 0));
    }
    else if (hours == 1)
    {
      // Only one hour difference.  Scale in 10 minute intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 10, 0));
    }
    return true;
  }

  /**
   * scaleBasedOnMinutes
   *
   * @param minutes long
   * @return boolean  always true
   */
  private boolean scaleBasedOnMinutes(long minutes)
  {
    if (minutes >= 4)
    {
      // We have more than 3 minutes difference.  Use auto scaling
      AutoScale autoScale = new AutoScale();
      autoScale.setDataMax(minutes);
      autoScale.setDataMin(0);
      autoScale.calc();

      // If the minutes don't divide evenly by the increment,
      // I'll bloat out the date
      int actualIncrement = (int) Math.round(autoScale.getIncrement());
      int minutesIncrementCouldNotSeeIfTheQuotientWasNotNormalized = (int) minutes % actualIncrement;
      if (minutesIncrementCouldNotSeeIfTheQuotientWasNotNormalized != 0)
      {
        // at this increment, we can't see all of the minutes.  Hence, re-size the
        // max by bloating it out
        maxDateTime = DateTime.add(minDateTime, new Interval(1, (long) 0, (long) 0, minutes + (actualIncrement - minutesIncrementCouldNotSeeIfTheQuotientWasNotNormalized), (long) 0));
      }

      // Now set the increment
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, (int) Math.round(autoScale.getIncrement()), 0));
    }
    else if (minutes >= 2)
    {
      // small: 2 and 3 minutes difference.  Scale in 30 second intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 0, 30));
    }
    else if (minutes == 1)
    {
      // Only one minute difference.  Scale in 10 second intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 0, 10));
    }
    return true;
  }

  /**
   * scaleBasedOnSeconds
   *
   * @param seconds long
   * @return boolean
   */
  private boolean scaleBasedOnSeconds(long seconds)
  {
    if (seconds >= 4)
    {
      // We have more than 3 seconds difference.  Use auto scaling
      AutoScale autoScale = new AutoScale();
      autoScale.setDataMax(seconds);
      autoScale.setDataMin(0);
      autoScale.calc();

      // If the seconds don't divide evenly by the increment,
      // I'll bloat out the date
      int actualIncrement = (int) Math.round(autoScale.getIncrement());
      int secondsIncrementCouldNotSeeIfTheQuotientWasNotNormalized = (int) seconds % actualIncrement;
      if (secondsIncrementCouldNotSeeIfTheQuotientWasNotNormalized != 0)
      {
        // at this increment, we can't see all of the seconds.  Hence, re-size the
        // max by bloating it out
        maxDateTime = DateTime.add(minDateTime, new Interval(1, (long) 0, (long) 0, (long) 0, (seconds + (actualIncrement - secondsIncrementCouldNotSeeIfTheQuotientWasNotNormalized)) * 1000));
      }

      // Now set the increment
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 0, (int) Math.round(autoScale.getIncrement())));
    }
    else if (seconds >= 2)
    {
      // small: 2 and 3 seconds difference.  Scale in 1 second intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 0, 1));
    }
    else if (seconds == 1)
    {
      // Only one second difference.  Scale in 1 second intervals.
      incrementDateTime = new DateTime(new YMD(0, 0, 0), new HMS(0, 0, 1));
    }
    return true;
  }

  /**
   * calcDateTimeScaling
   *
   * @param left double
   * @param right double
   * @return boolean
   */
  private boolean calcDateTimeScaling(double left, double right)
  {
    if (!isMinSet)
    {
      entranceLogger.logError("calcDateTimeScaling()  Minimum wasn't set.");
      entranceLogger.logError("(Even with autoscaling=true you must set axis maximum and minimum values)");
      return false;
    }

    if (!isMaxSet)
    {
      entranceLogger.logError("calcDateTimeScaling()  Maximum wasn't set.");
      entranceLogger.logError("(Even with autoscaling=true you must set axis maximum and minimum values)");
      return false;
    }

    if (isIncrementSet == false && autoScale == false)
    {
      entranceLogger.logError("calcDateTimeScaling()  Increment wasn't set and not autoScaling.");
      return false;
    }

    // Reset from the user values on every call. draw() calls this each time, so any stretching of
    // maxDateTime by an earlier call doesn't pile up.
    minDateTime = userDateTimeMin;
    maxDateTime = userDateTimeMax;

    // A reversed range is swapped rather than rejected.
    if (minDateTime.isAfter(maxDateTime))
    {
      DateTime temp = maxDateTime;
      maxDateTime = minDateTime;
      minDateTime = temp;
    }

    incrementDateTime = userDateTimeIncrement;

    if (autoScale == true)
    {
      // Figure out the range between min and max for autoscaling.
      Interval diffInterval = DateTime.subtract(maxDateTime, minDateTime);
      long numberOfDays = diffInterval.getDays();
      long numberOfHours = diffInterval.getHours();
      long numberOfMinutes = diffInterval.getMinutes();
      long numberOfSeconds = diffInterval.getSeconds();

      if (numberOfDays > 0)
      {
        // if hours = min = sec = 0, then there's not really an extra day involved.
        // otherwise, round up, so the max lies beyond the data rather than
        // cutting off the last section of data.
        if (numberOfHours != 0 || numberOfMinutes != 0 || numberOfSeconds != 0)
        {
          numberOfDays = numberOfDays + 1;
        }

        scaleBasedOnDays(numberOfDays);
      }

      else if (numberOfHours > 0)
      {

        // the same rounding up as for days
        if (numberOfMinutes != 0 || numberOfSeconds != 0)
        {
          numberOfHours = numberOfHours + 1;
        }
        scaleBasedOnHours(numberOfHours);
      }

      else if (numberOfMinutes > 0)
      {
        // the same rounding up as for days
        if (numberOfSeconds != 0)
        {
          numberOfMinutes = numberOfMinutes + 1;
        }

        scaleBasedOnMinutes(numberOfMinutes);
      }

      else
      {
        // no days, hours or minutes: scale on the seconds
        scaleBasedOnSeconds(numberOfSeconds);
      }

      // Autoscaling always yields an increment, which lets draw()'s tick loop run.
      isIncrementSet = true;
    }
    else if (minDateTime.isAfter(maxDateTime))
    {
      entranceLogger.logDebug("ValueAxis.calcScaling():  error:  min > max");
      return false;
    }

    // Built after any swap or stretch, so the scaling covers the final min and max.
    scalingDateTime = new DateTimeScaling(minDateTime, maxDateTime, xLeft, xRight);
    return scalingDateTime.success();
  }

  public void draw(Graphics2D graphics2d)
  {
    if (isVisible() == false) return;

    // Set up attributes needed for axis drawing
    graphics2d.setColor(getForegroundColor());
    graphics2d.setStroke(getSolidStroke());
    graphics2d.setFont(getFont());
    setupFontAndParameters(graphics2d);

    // The scaling is recalculated on every draw, so setter calls made since the last calc() take
    // effect.
    if (calcDateTimeScaling(xLeft, xRight) == false)
    {
      entranceLogger.logError("DateTime scaling failed");
      return;
    }

    // Draw the main axis (a single horizontal line for this case)
    if (isDrawAxis())
    {
      int iTemp1 = (int) y;
      int iX1 = (int) scalingDateTime.map(minDateTime);
      int iX2 = (int) scalingDateTime.map(maxDateTime);
      graphics2d.drawLine(iX1, iTemp1, iX2, iTemp1);
    }
    drawHorizontalAxisTitle(graphics2d);

    // Draw ticks going down and labels below each tick...if we are supposed to.
    if (isDrawTicks() || isDrawLabels())
    {

      if (isIncrementSet && isMaxSet && isMinSet)
      {
        // Setup a starting date and keep adding increments to date until
        // we run past the end of the axis.  Draw a tick for each incremental
        // step from start to end.
        DateTime startDate = new DateTime(minDateTime);
        // Inclusive of maxDateTime: a tick lands on max when the increments reach it exactly.
        while ( !startDate.isAfter(maxDateTime) )
        {
          if (isDrawTicks())
          {
            int tickX = (int) scalingDateTime.map(startDate);
            int topTickY = (int) y;

            graphics2d.setStroke(getSolidStroke());
            graphics2d.drawLine(tickX, topTickY + getTickLength(), tickX, topTickY);
            // Draw gridlines if they're turned on
            graphics2d.setStroke(getGridlineStroke());
            graphics2d.setColor(getGridLineColor());
            // gridTop defaults to y, so gridlines have zero length until setGridTop() is called.
            graphics2d.drawLine(tickX, topTickY, tickX, (int) gridTop);
            graphics2d.setColor(getForegroundColor());
          }

          if (isDrawLabels())
          {
            // Make the call to draw the labels along the horizontal axis
            String label = startDate.format(formatString);
            drawHorizontalAxisLabel(graphics2d, label, scalingDateTime.map(startDate), y + getTickLength(), getLabelAngle());
          }
          startDate.add(incrementDateTime);
        } // end while(start < end)
      }
      else
      {
        entranceLogger.logDebug("charts.XDateAxis:  Max,min, or increment wasn't set.");
      } // end if isMinSet && ISmaxSet && isIncrementSet
    } // end if (isDrawTicks... || isDrawLabels)
  }

  public int getLabelAndTickHeight(Graphics2D g)
  {
    // A fixed sample date formatted with the axis pattern, used only to measure label size.
    String oneOrMoreLines = new DateTime("1970-01-01 00:00:00").format(formatString);
    Rectangle2D rect = font.getStringBounds(oneOrMoreLines, g.getFontRenderContext());
    int labelAndTickHeight = getTickLength();
    switch (labelAngle)
    {
      case HORIZONTAL:
        labelAndTickHeight += rect.getHeight();
        break;
      case ROT45:
        // tricky to calculate...
        break;
      case ROT90:
        // When rotated 90 degrees, the text's width runs downward, plus half a line height.
        labelAndTickHeight += rect.getWidth() + (rect.getHeight() / 2);
        break;
      default:
        entranceLogger.logError("getHeight():  Unrecognized angle?");
    }
    return labelAndTickHeight;
  }

  public int getHeight(Graphics2D g)
  {
    setupFontAndParameters(g);
    int height = getLabelAndTickHeight(g);
    if (this.getTitle().length() > 0)
    {
      // add in title
      height += this.getTextHeight();
    }
    return height;
  }

  public void drawHorizontalAxisTitle(Graphics2D g)
  {
    if (getTitle().length() > 0)
    {
      int x = (int) ((xLeft + xRight) / 2);
      int y = (int) (this.y + getLabelAndTickHeight(g)) + getTextHeight();
      centerAlign(g, getTitle(), x, y);
    }
  }

  /**
   * Logs the user-set values, not the calculated ones.
   */
  public void dump()
  {
    entranceLogger.logDebug(this.toString());
    entranceLogger.logDebug( "xLeft=" + xLeft);
    entranceLogger.logDebug( "xRight=" + xRight);
    entranceLogger.logDebug( "y=" + y);
    entranceLogger.logDebug( "");
    entranceLogger.logDebug( "userDateTimeMin=" + userDateTimeMin);
    entranceLogger.logDebug( "userDateTimeMax=" + userDateTimeMax);
    entranceLogger.logDebug( "userDateTimeIncrement=" + userDateTimeIncrement);
    entranceLogger.logDebug( "");
  }
}
