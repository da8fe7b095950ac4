/*
 * Draws a horizontal date/time axis whose range and step come from values the user supplies
 * through the setters. calcDateTimeScaling copies those values into the working fields and swaps
 * min and max if they are reversed. When autoscaling, it picks a step from the largest nonzero
 * unit of the span and can push the maximum out to a whole number of steps. It then builds a
 * DateTimeScaling that maps a DateTime to an x pixel between xLeft and xRight. draw reruns that
 * calculation on every call and draws the title. It then walks from the minimum by the increment
 * until it passes the maximum, drawing a tick, a gridline and a formatted label at each step.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;
import com.dralano.entrance.DateTime;
import com.dralano.entrance.HMS;
import com.dralano.entrance.Interval;
import com.dralano.entrance.YMD;
import com.dralano.entrance.log.EntranceLog;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Creates an X Date/Time axis.
 */


public class XDateTimeAxis extends XValueAxis {
    /**
     * Working range and step used for mapping and drawing; calcDateTimeScaling sets them, and
     * autoscaling may replace the maximum and the increment.
     */
    private DateTime minDateTime;
    private DateTime maxDateTime;
    private DateTime incrementDateTime;

    /**
     * Values as given to the setters; every scaling run starts again from these, so an autoscaled
     * maximum never becomes the next run's input.
     */
    private DateTime userDateTimeMin;
    private DateTime userDateTimeMax;
    private DateTime userDateTimeIncrement;


    /**
     * Stays null until calc or draw has run, so mapDateTime needs one of those first.
     */
    private DateTimeScaling scalingDateTime;


    public XDateTimeAxis (int y, int x1, int x2) {
        super(y, x1, x2);
        this.formatString = "%Y-%m-%d %H:%i:%S";
        // Labels default to the full date and time, drawn rotated 90 degrees.
        this.setLabelAngle(Chart.LabelAngle.ROT90);
    }


    /**
     * Returns the working minimum from the last scaling run, which can differ from the value given
     * to setMinDateTime after a swap.
     */
    public DateTime getMinDateTime() {
        return new DateTime(this.minDateTime);
    }
    /**
     * Only records the value and marks the minimum as set; it takes effect on the next calc or
     * draw.
     */
    public void setMinDateTime(DateTime min) {
        this.userDateTimeMin = new DateTime(min);
        this.isMinSet = true;
    }


    public DateTime getMaxDateTime() {
        return new DateTime(this.maxDateTime);
    }
    public void setMaxDateTime(DateTime max) {
        this.userDateTimeMax = new DateTime(max);
        this.isMaxSet = true;
    }


    public void setIncrementDateTime(DateTime increment) {
        this.userDateTimeIncrement = new DateTime(increment);
        this.getLogging().debug("interval = " + increment);
        this.isIncrementSet = true;
    }


    /**
     * Parsing is left to DateTime; the method reports true without checking the result.
     */
    public boolean setMaxFromString(String max) {
        this.setMaxDateTime(new DateTime(max));
        return true;
    }


    public boolean setMinFromString(String min) {
        this.setMinDateTime(new DateTime(min));
        return true;
    }


    /**
     * Always refuses, since an increment needs units; callers use setIncrementUsingUnits instead.
     */
    public boolean setIncrementFromString(String increment) {
        return false;
    }


    @Override
	public boolean incrementRequiresUnits() {
        return true;
    }

    @Override
	public boolean setIncrementUsingUnits(String increment, String units) {
        HMS hms = new HMS(0,0,0);
        YMD ymd = new YMD(0,0,0);

        try {
            int incrementAsInt = Integer.parseInt(increment);
            // Prefix matching accepts both singular and plural forms, such as "day" and "days".
            units = units.trim().toLowerCase();
            if (units.startsWith("year"))
                ymd.setYear(incrementAsInt);
            else if (units.startsWith("month"))
                ymd.setMonth(incrementAsInt);
            else if (units.startsWith("day"))
                ymd.setDay(incrementAsInt);
            else if (units.startsWith("hour"))
                hms.setHour(incrementAsInt);
            else if (units.startsWith("minute"))
                hms.setMin(incrementAsInt);
            else if (units.startsWith("second"))
                hms.setSec(incrementAsInt);
            else return false;
        } catch (Exception e) {
            this.getLogging().error(e.toString());
            return false;
        }

        DateTime interval = new DateTime(ymd, hms);
        if (interval != null) {
            this.setIncrementDateTime(interval);
            return true;
        }
        else return false;
    }


    /**
     * A null time maps to NaN rather than to a pixel.
     */
    public double mapDateTime(DateTime nextDateTime) {
        if (nextDateTime == null) return Double.NaN;
        else return (this.scalingDateTime.map(nextDateTime));
    }


    public boolean calc() {
        return calcDateTimeScaling(xLeft, xRight);
    }


    /**
     * For 4 or more days autoScale picks a whole-day step over 0..days; if the span is not a
     * multiple of that step the maximum is moved. Example: days 10, step 3 gives remainder 1,
     * newDays 12, and the maximum becomes the minimum plus 12 days.
     */
    private boolean scaleBasedOnDays(long days) {

        // 2 or 3 days use 12-hour steps. Exactly 1 day uses 4-hour steps and sets the maximum to
        // 24 hours after the minimum.
        if (days >= 4) {

            this.autoScale.setDataMax(days);
            this.autoScale.setDataMin(0);
            this.autoScale.calc();



            // The autoScale step is rounded to whole days, so the remainder test works in whole
            // days.
            int increment = (int)Math.round(this.autoScale.getIncrement());
            int remainder = ((int)days) % increment;
            if (remainder != 0) {
                long newDays = days + (increment - remainder);
                this.maxDateTime = DateTime.add(this.minDateTime, new Interval(1, newDays, 0, 0, 0));
            }

            this.incrementDateTime = new DateTime(new YMD(0,0,increment), new HMS(0,0,0));
        }
        else if (days >= 2) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(12,0,0));
        }
        else if (days == 1) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(4,0,0));
            this.maxDateTime = DateTime.add(this.minDateTime, new DateTime("00-00-00 24:0:0"));
        }

        return true;
    }


    /**
     * From 4 hours up, the step is the autoScale step rounded to whole hours, and unlike days the
     * maximum is left as it is. 2 or 3 hours use 30-minute steps, and 1 hour uses 10-minute steps.
     */
    private boolean scaleBasedOnHours(long hours) {

        if (hours >= 4) {

            this.autoScale.setDataMax(hours);
            this.autoScale.setDataMin(0);
            this.autoScale.calc();

            int increment = (int)Math.round(this.autoScale.getIncrement());

            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(increment,0,0));
        }
        else if (hours >= 2) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,30,0));
        }
        else if (hours == 1) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,10,0));
        }

        return true;
    }


    /**
     * From 4 minutes up, the maximum is extended to a whole number of steps; e.g. 50 minutes with
     * a step of 20 gives remainder 10 and newMinutes 60. 2 or 3 minutes use 30-second steps, and 1
     * minute uses 10-second steps.
     */
    private boolean scaleBasedOnMinutes(long minutes) {

        if (minutes >= 4) {

            this.autoScale.setDataMax(minutes);
            this.autoScale.setDataMin(0);
            this.autoScale.calc();

            int increment = (int)Math.round(this.autoScale.getIncrement());
            int remainder = ((int)minutes) % increment;
            if (remainder != 0) {
                long newMinutes = minutes + (increment - remainder);
                this.maxDateTime = DateTime.add(this.minDateTime, new Interval(1, 0, 0, newMinutes, 0));
            }
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,(int)Math.round(this.autoScale.getIncrement()),0));
        }
        else if (minutes >= 2) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,0,30));
        }
        else if (minutes == 1) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,0,10));
        }

        return true;
    }


    /**
     * From 4 seconds up, the maximum is extended to a whole number of steps, as for minutes. 2 or
     * 3 seconds and 1 second all use a 1-second step. A zero span leaves the increment as copied
     * from the user value.
     */
    private boolean scaleBasedOnSeconds(long seconds) {
        if (seconds >= 4) {

            this.autoScale.setDataMax(seconds);
            this.autoScale.setDataMin(0);
            this.autoScale.calc();

            int remainder = ((int)seconds) % (int) Math.round(this.autoScale.getIncrement());
            if (remainder != 0) {
                long newSeconds = seconds + ((int) Math.round(this.autoScale.getIncrement()) - remainder);
                this.maxDateTime = DateTime.add(this.minDateTime, new Interval(1, 0, 0, 0, newSeconds * 1000));
            }
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,0,(int)Math.round(this.autoScale.getIncrement())));
        }
        else if (seconds >= 2) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,0,1));
        }
        else if (seconds == 1) {
            this.incrementDateTime = new DateTime(new YMD(0,0,0), new HMS(0,0,1));
        }

        return true;
    }



    /**
     * The minimum and maximum must both be set even when autoscaling, while the increment may be
     * left unset only when autoscaling. It returns whether DateTimeScaling succeeded.
     */
    private boolean calcDateTimeScaling(double y1, double y2) {

        if (!this.isMinSet) {
            this.getLogging().error("calcDateTimeScaling()  Minimum wasn't set.");
            this.getLogging().error("(Even with autoscaling=true you must set axis maximum and minimum values)");
            return false;
        }

        if (!this.isMaxSet) {
            this.getLogging().error("calcDateTimeScaling()  Maximum wasn't set.");
            this.getLogging().error("(Even with autoscaling=true you must set axis maximum and minimum values)");
            return false;
        }

        if (!this.isIncrementSet && !this.doAutoScale) {
            this.getLogging().error("calcDateTimeScaling()  Increment wasn't set and not autoScaling.");
            return false;
        }

        // Every run resets the working range from the user values.
        this.minDateTime = this.userDateTimeMin;
        this.maxDateTime = this.userDateTimeMax;

        // fix in case user got .min and .max reversed:

        if (minDateTime.isAfter(maxDateTime)) {
            DateTime tmp = maxDateTime;
            maxDateTime = minDateTime;
            minDateTime = tmp;
        }


        this.incrementDateTime = this.userDateTimeIncrement;

        if (this.doAutoScale) {

            // The span is scaled on its largest nonzero unit, rounded up when any smaller unit is
            // nonzero. For example, 2 days 3 hours becomes 3 days, which scaleBasedOnDays turns
            // into 12-hour steps.
            Interval spanDateTime = DateTime.subtract(this.maxDateTime, this.minDateTime);
            long spanDays = spanDateTime.getDays();
            long spanHours = spanDateTime.getHours();
            long spanMinutes = spanDateTime.getMinutes();
            long spanSeconds = spanDateTime.getSeconds();

            if (spanDays > 0) {
                if (spanHours != 0 || spanMinutes != 0 || spanSeconds != 0)
                    spanDays++;
                this.scaleBasedOnDays(spanDays);
            }
            else if (spanHours > 0) {
                if (spanMinutes != 0 || spanSeconds != 0)
                    spanHours++;
                this.scaleBasedOnHours(spanHours);
            }
            else if (spanMinutes > 0) {
                if (spanSeconds != 0) spanMinutes++;
                this.scaleBasedOnMinutes(spanMinutes);
            }
            else {
                this.scaleBasedOnSeconds(spanSeconds);
            }

            // Marks the increment as set so that draw's check passes even when the user gave none.
            this.isIncrementSet = true;

        }
        else {
            if (minDateTime.isAfter(maxDateTime)) {
                this.getLogging().debug("ValueAxis.calcScaling():  error:  min > max");
                return false;
            }
        }

        // The scaling spans the possibly extended minimum and maximum across the pixel range xLeft
        // to xRight.
        scalingDateTime = new DateTimeScaling(minDateTime, maxDateTime, xLeft, xRight);
        scalingDateTime.setLogging(this.getLogging());
        return scalingDateTime.success();
    }


    public void draw(Graphics2D g2D) {
        if (!this.isVisible()) return;

        g2D.setColor(getForegroundColor());
        g2D.setStroke(this.getSolidStroke());

        setupFontAndParameters(g2D); // assumes color and stroke already set

        // Recalculated on every draw, so setter changes made since the last calc are used.
        if (!calcDateTimeScaling(this.xLeft, this.xRight)) {
            getLogging().error("DateTime scaling failed");
            return;
        }

        drawHorizontalAxisTitle(g2D);

        if (!(isDrawTicks() || isDrawLabels()))
            return;

        if (!this.isIncrementSet || !this.isMaxSet || !this.isMinSet)
            return;

        // step through axis, labeling as we go

        DateTime nextDateTime = new DateTime(this.minDateTime);
        // nextDateTime is advanced in place, and the loop stops only once it is after the maximum,
        // so a maximum reached exactly still gets its own tick.
        while (true) {
            if (nextDateTime.isAfter(this.maxDateTime))
                break;

            if (isDrawTicks()) {
                // Each tick runs from the axis line down by the tick offset, and its gridline runs
                // from the line to gridLimit.
                int xNext = (int)(this.scalingDateTime.map(nextDateTime));
                int yY = y;
                g2D.setColor(getForegroundColor());
                g2D.setStroke(getSolidStroke());
                g2D.drawLine(xNext, yY + getTickOffset(), xNext, yY);
                /* gridlines */
                g2D.setStroke(this.getGridlineStroke());
                g2D.setColor(getGridLineColor());
                g2D.drawLine(xNext, yY, xNext, gridLimit);
            }

            if (isDrawLabels()) {
                g2D.setColor(getForegroundColor());
                // Each label is the step's time in formatString, placed at the mapped x just below
                // the tick.
                drawHorizontalAxisLabel(g2D, nextDateTime.format(formatString),
                                        this.scalingDateTime.map(nextDateTime),
                                        y + getTickOffset(),
                                        getLabelAngle());

            }

            nextDateTime.add(this.incrementDateTime);
        }
    }

    /**
     * Draws only the baseline; ticks, labels and title come from draw.
     */
    public void drawAxis(Graphics2D g2D) {
        if (!this.isVisible() || !isDrawAxis()) return;
        g2D.setColor(getForegroundColor());
        g2D.setStroke(this.getSolidStroke());
        g2D.drawLine(xLeft, y, xRight, y);
    }

    /**
     * Measures a fixed sample time formatted with the current formatString, so the height follows
     * the chosen label pattern. Rotated labels take the text width plus half its height,
     * horizontal labels take the text height, and any other angle logs an error and counts only
     * the tick offset.
     */
    public int getLabelAndTickHeight(Graphics2D g2D) {
        String nominalDateTimeFormat = "1970-01-01 00:00:00";

        DateTime sampleDateTime = new DateTime(nominalDateTimeFormat);
        String sampleString = sampleDateTime.format(formatString);

        Rectangle2D rect;
        rect = this.font.getStringBounds(sampleString, g2D.getFontRenderContext());

        int h = this.getTickOffset();

        switch(labelAngle) {
            case ROT90:
                // Compound assignment narrows the double sum back to int, truncating any fraction.
                h += rect.getWidth() + (rect.getHeight()/2.0);
                break;

            case HORIZONTAL:
                h += rect.getHeight();
                break;

            default:
                this.getLogging().error("getHeight():  Unrecognized angle?");

        }

        return h;
    }


    /**
     * Sets up the font and parameters before measuring, then adds one text line when the title is
     * not empty.
     */
    public int getHeight(Graphics2D g2D) {
        String title = this.getTitle();
        setupFontAndParameters(g2D);

        int h = getLabelAndTickHeight(g2D);

        if (title.length() > 0)
            h += this.getTextHeight();

        return h;
    }


    public void drawHorizontalAxisTitle(Graphics2D g2D) {

        String title = this.getTitle();

        if (title.length() > 0) {

            int x = (xLeft + xRight)/2;
            int axisHeight = getLabelAndTickHeight(g2D);
            // The title sits below the labels: one text height beneath the label and tick band.
            int yAxisTitle = y + axisHeight + this.getTextHeight();

            centerAlign(g2D, getTitle(), x, yAxisTitle);
        }
    }


    /**
     * Logs the geometry and the user-supplied values, not the working range or step.
     */
    public void dump() {
        EntranceLog lg = this.getLogging();

        lg.debug(this.toString());

        lg.debug("xLeft=" + this.xLeft);
        lg.debug("xRight=" + this.xRight);
        lg.debug("y=" + this.y);
        lg.debug("");

        lg.debug("userDateTimeMin=" + this.userDateTimeMin);
        lg.debug("userDateTimeMax=" + this.userDateTimeMax);
        lg.debug("userDateTimeIncrement=" + this.userDateTimeIncrement);
        lg.debug("");

    }


    /**
     * Builds a 7-day axis with a 24-hour step and prints the mapped positions of two dates.
     */
    public static void main2 (String [] args) {

        XDateTimeAxis axis = new XDateTimeAxis(0,20,40);
        axis.setMinFromString("2009-10-30 12:00");
        axis.setMaxFromString("2009-11-6 12:00");
        axis.setIncrementUsingUnits("24", "hours");
        axis.calcDateTimeScaling(100., 200.);
        System.out.println(axis.mapDateTime(new DateTime("2009-10-31 12:00")));
        System.out.println(axis.mapDateTime(new DateTime("2009-11-01 12:00")));

    }

    /**
     * Prints millisecond values and Calendar fields; cal2 asks for November 31, which a lenient
     * GregorianCalendar reports as December 1.
     */
    public static void main3(String [] args) {
        DateTime min = new DateTime("2008-11-05 12:00");

        System.out.println((new DateTime("2009-10-31 12:00")).getDateTimeInMillis());
        System.out.println((new DateTime("2009-11-01 12:00")).getDateTimeInMillis());
        System.out.println(DateTime.subtract((new DateTime("2009-10-31 12:00")), min).getIntervalInMillis());
        System.out.println(DateTime.subtract((new DateTime("2009-11-01 12:00")), min).getIntervalInMillis());

        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR,2009);
        cal.set(Calendar.MONTH,Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.HOUR,12);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);

        System.out.println();
        System.out.println(cal.get(Calendar.MONTH));
        System.out.println(cal.get(Calendar.DAY_OF_MONTH));
        System.out.println(cal.getTimeInMillis());

        Calendar cal2 = new GregorianCalendar();
        cal2.set(Calendar.YEAR,2009);
        cal2.set(Calendar.MONTH,Calendar.NOVEMBER);
        cal2.set(Calendar.DAY_OF_MONTH,31);
        cal2.set(Calendar.HOUR,12);
        cal2.set(Calendar.MINUTE,0);
        cal2.set(Calendar.SECOND,0);

        System.out.println();
        System.out.println(cal2.get(Calendar.MONTH));
        System.out.println(cal2.get(Calendar.DAY_OF_MONTH));
        System.out.println(cal2.getTimeInMillis());
    }

    /**
     * Compares a Calendar built by its constructor with one built field by field, where November
     * 31 again rolls over to December 1.
     */
    public static void main(String [] args) {
        Calendar cal3 = new GregorianCalendar(2009,
                Calendar.OCTOBER,
                31
                );

        System.out.println(cal3.get(Calendar.MONTH));
        System.out.println(cal3.get(Calendar.DAY_OF_MONTH));
        System.out.println();

        Calendar cal4 = new GregorianCalendar();
        cal4.set(Calendar.YEAR,2009);
        cal4.set(Calendar.MONTH,Calendar.NOVEMBER);
        cal4.set(Calendar.DAY_OF_MONTH,31);

        System.out.println(cal4.get(Calendar.MONTH));
        System.out.println(cal4.get(Calendar.DAY_OF_MONTH));

    }



}
