/*
 * A horizontal time-of-day axis built on the date/time axis. Each setter takes a java.sql.Time,
 * turns its text into a DateTime for the parent's min, max or increment, and keeps the HMS part in
 * a field. Mapping works the same way: the time is converted, then delegated to mapDateTime. Label
 * height is measured with the time-only format.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;
import com.dralano.entrance.HMS;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.sql.Time;

public class XTimeAxis extends XDateTimeAxis
{
  private HMS minTime;
  private HMS maxTime;
  private HMS incrementTime;

  public XTimeAxis(double y, double left, double right)
  {
    super(y, left, right);
    setLabelAngle(Chart.LabelAngle.ROT90);
    formatString = "%H:%i:%S";
  }

  public void setMinTime(Time minimum)
  {
    // Time.toString gives hh:mm:ss text; going through setMinDateTime also marks the minimum as
    // set, which calcDateTimeScaling requires.
    DateTime tempDateTime = new DateTime(minimum.toString());
    setMinDateTime(tempDateTime);
    this.minTime = tempDateTime.getHMS();
  }

  public void setMaxTime(Time maximum)
  {
    DateTime tempDateTime = new DateTime(maximum.toString());
    setMaxDateTime(tempDateTime);
    this.maxTime = tempDateTime.getHMS();
  }

  public void setIncrementTime(Time increment)
  {
    DateTime tempDateTime = new DateTime(increment.toString());
    setIncrementDateTime(tempDateTime);
    this.incrementTime = tempDateTime.getHMS();
  }

  public double mapTime(Time x)
  {
    return mapDateTime( new DateTime(x.toString()));
  }

  public int getLabelAndTickHeight(Graphics2D g)
  {
    // A fixed sample time is formatted, so the height does not depend on the plotted data.
    String oneOrMoreLines = new DateTime("00:00:00").format(formatString);
    Rectangle2D rect = font.getStringBounds(oneOrMoreLines, g.getFontRenderContext());
    int labelAndTickHeight = getTickLength();
    switch (labelAngle)
    {
      case HORIZONTAL:
        labelAndTickHeight += rect.getHeight();
        break;
      // Rotated 45 degrees, the height is just the tick length.
      case ROT45:
        // tricky to calculate...
        break;
      case ROT90:
        // Turned 90 degrees, the label's width becomes its vertical extent.
        labelAndTickHeight += rect.getWidth();
        break;
      default:
        entranceLogger.logError("getHeight():  Unrecognized angle?");
    }
    return labelAndTickHeight;
  }
}
