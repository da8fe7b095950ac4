/*
 * Adapts the date-time axis to java.sql.Date values. Each date setter converts the date through
 * its string form for the parent's DateTime setter and keeps the original Date for its getter, and
 * mapDate maps a date the same way. Labels default to a 90-degree rotation with a month, day, year
 * format, and getLabelAndTickHeight sizes the space below the axis from a sample formatted date.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.sql.Date;

public class XDateAxis extends XDateTimeAxis {

   protected Date minDate;
   protected Date maxDate;
   protected Date incrementDate;

   public XDateAxis(int year, int month, int dayOfMonth) {
      super(year, month, dayOfMonth);
      setLabelAngle(Chart.LabelAngle.ROT90);
      formatString = "%b %d, %Y";
   }

   public Date getMinDate() {
      return minDate;
   }

   public void setMinDate(Date minDate) {
      this.setMinDateTime(new DateTime(minDate.toString()));
      this.minDate = minDate;
   }

   public Date getMaxDate() {
      return maxDate;
   }

   public void setMaxDate(Date maxDate) {
      this.setMaxDateTime(new DateTime(maxDate.toString()));
      // Also passes the date's epoch milliseconds to setMax.
      this.setMax(maxDate.getTime());
      this.maxDate = maxDate;
   }

   public void setIncrementDate(Date incrementDate) {
      this.setIncrementDateTime(new DateTime(incrementDate.toString()));
      this.incrementDate = incrementDate;
   }

   public double mapDate(Date x) {
      return mapDateTime(new DateTime(x.toString()));
   }

    /**
     * Returns the height of the axis tick marks plus the labels placed on this axis.
     */
    public int getLabelAndTickHeight(Graphics2D g) {
      // A fixed sample date is formatted and measured, so the size depends on how formatString
      // renders it.
      DateTime widestLabelValue = new DateTime("1970-01-01");
      String s = widestLabelValue.format(formatString);
      Rectangle2D qMeasure = font.getStringBounds(s, g.getFontRenderContext());
      int height = getTickOffset();
      switch (labelAngle) {
          case HORIZONTAL:
              height += qMeasure.getHeight();
              break;
          // Rotated text runs vertically, so its width rather than its height adds to the tick
          // offset.
          case ROT90:
              height += qMeasure.getWidth();
              break;
          default:
              // Any other angle logs an error and adds nothing beyond the tick offset.
              getLogging().error("getHeight():  Unrecognized angle?");
      }
      return height;
    }
}
