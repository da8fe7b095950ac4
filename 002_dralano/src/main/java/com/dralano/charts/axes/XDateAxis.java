/*
 * Adapts the date-time axis to java.sql.Date values. Each Date is converted to a DateTime through
 * its yyyy-mm-dd string and forwarded to the matching date-time method, while the Date itself is
 * kept for the getters. By default labels are rotated 90 degrees and use the format "%b %d, %Y".
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.sql.Date;

public class XDateAxis extends XDateTimeAxis
{
	protected Date minDate;
	protected Date maxDate;
	protected Date incrementDate;

	public XDateAxis(double min, double max, double increment){
	    super(min,max,increment);
		setLabelAngle(Chart.LabelAngle.ROT90);
		formatString = "%b %d, %Y";
	}
    public Date getMinDate(){
		return minDate;
	}

    public void setMinDate(Date minDate){
		setMinDateTime(new DateTime(minDate.toString()));
		this.minDate = minDate;
	}

	public Date getMaxDate(){
		return maxDate;
	}

    public void setMaxDate(Date maxDate){
		setMaxDateTime(new DateTime(maxDate.toString()));
		// Also passes the date's millisecond time to setMax.
		setMax(maxDate.getTime());
		this.maxDate = maxDate;
	}

    public void setIncrementDate(Date incrementDate){
		setIncrementDateTime(new DateTime(incrementDate.toString()));
		this.incrementDate = incrementDate;
	}
    public double mapDate(Date someDate){
		return mapDateTime(new DateTime(someDate.toString()));
	}
    public int getLabelAndTickHeight(Graphics2D g2D){
		// A fixed sample date, formatted with the current formatString, stands in for label size.
		// Horizontal labels add their height to the tick length, while rotated labels add their
		// width.
		String someDateString = (new DateTime("1970-01-01")).format(formatString);
	    Rectangle2D r = font.getStringBounds(someDateString, g2D.getFontRenderContext());
		
		int ret = getTickLength();
		
		switch (labelAngle){
		case HORIZONTAL:
			ret += (int) r.getHeight();
			break;
		case ROT90:
			ret += (int) r.getWidth();
			break;
		default:
			entranceLogger.logError("getHeight():  Unrecognized angle?");
			break;
		}
		return ret;
	}
}
