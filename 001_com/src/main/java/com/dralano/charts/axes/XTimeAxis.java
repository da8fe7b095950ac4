/*
 * Adapts the date/time axis to time-of-day values given as java.sql.Time. Each Time setter turns
 * the time's string form into a DateTime, passes it to the matching parent setter, and also stores
 * its HMS part in this class's own field. Mapping and drawing come from the parent, with the label
 * format set to hours, minutes and seconds. The rotated label height counts only the text width.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;
import com.dralano.entrance.HMS;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.sql.Time;

/**
 * Creates a TimeAxis
 */


public class XTimeAxis extends XDateTimeAxis {

    /**
     * Read only through the getters here; the axis range and step come from the DateTime values
     * passed to the parent.
     */
    private HMS minTime;
    private HMS maxTime;
    private HMS incrementTime;



    public XTimeAxis (int y, int x1, int x2) {
        super(y, x1, x2);

        setLabelAngle(Chart.LabelAngle.ROT90);
        this.formatString = "%H:%i:%S";
    }

    public void setMinTime(Time min) {
        // Time.toString gives hh:mm:ss, which DateTime parses into the minimum; a null argument
        // throws at this call.
        DateTime minDateTime = new DateTime(min.toString());
        this.setMinDateTime(minDateTime);
        this.setMinTime(minDateTime.getHMS());
    }

    public void setMaxTime(Time max) {
        DateTime maxDateTime = new DateTime(max.toString());
        this.setMaxDateTime(maxDateTime);
        this.setMaxTime(maxDateTime.getHMS());
    }

    public void setIncrementTime(Time increment) {
        DateTime incrementDateTime = new DateTime(increment.toString());
        this.setIncrementDateTime(incrementDateTime);
        this.setIncrementTime(incrementDateTime.getHMS());
    }

    public double mapTime(Time value) {
        // Converts the time the same way as the setters before mapping it, so times and axis range
        // share one form.
        return this.mapDateTime(new DateTime(value.toString()));
    }

    @Override
    public int getLabelAndTickHeight(Graphics2D g2D) {
        String nominalTimeFormat = "00:00:00";

        DateTime sampleDateTime = new DateTime(nominalTimeFormat);
        String sampleString = sampleDateTime.format(formatString);

        Rectangle2D rect;
        rect = this.font.getStringBounds(sampleString, g2D.getFontRenderContext());

        int h = this.getTickOffset();

        switch(labelAngle) {
            case ROT90:
                h += rect.getWidth();
                break;

            case HORIZONTAL:
                h += rect.getHeight();
                break;

            default:
                this.getLogging().error("getHeight():  Unrecognized angle?");

        }

        return h;
    }




    public HMS getMinTime() {
        return minTime;
    }

    /**
     * These HMS setters change only the stored field, not the axis range or step.
     */
    public void setMinTime(HMS minTime) {
        this.minTime = minTime;
    }

    public HMS getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(HMS maxTime) {
        this.maxTime = maxTime;
    }

    public HMS getIncrementTime() {
        return incrementTime;
    }

    public void setIncrementTime(HMS incrementTime) {
        this.incrementTime = incrementTime;
    }
}
