/*
 * Lays out and draws a horizontal axis of evenly spaced discrete ticks, labelled from a string
 * array or else from a data column. setLocation fixes the line and range, and calc must then run
 * to set the first tick and the spacing from the tick count, trimming any collars once. draw uses
 * those values and decides which ticks carry labels from howManyLabels, while getHeight reserves
 * room for one label line, the tick and an optional title.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.Graphics2D;

/**
 * Creates an discrete label axis.
 */


public class XLabelAxis extends LabelAxis {

    /**
     * Gridlines run from y to gridTop; gridTop starts equal to y, so gridlines have no length
     * until setGridTop is called.
     */
    protected int y, xLeft, xRight, gridTop;
    protected boolean collarsApplied; // set once the collars are taken off xLeft and xRight

    public XLabelAxis(double y, double x1, double x2) {
        setLocation(y, x1, x2);
    }



    public void setLocation(double y, double x1, double x2) {
        this.y = (int)y;
        this.xLeft = (int)x1;
        this.xRight = (int)x2;
        this.gridTop = (int)y;
        // Clearing the flag lets the next calc trim the collars from the fresh range.
        this.collarsApplied = false;
    }




    /**
     * Collars are subtracted from xLeft/xRight on the first call only; setLocation restores the
     * range and lets the next call apply them again.
     */
    public boolean calc() {
        // ready stays false unless this run completes.
        this.ready = false;

        if (!this.numberOfTicksIsSet) {
            this.getLogging().error("XLabelAxis.calc():  Number of ticks is not set?");
            return false;
        }

        // A tick count below 1 fails without logging.
        if (this.numberOfTicks < 1) {
            return false;
        }

        // adjust for collars, if any:

        if (this.isCollared() && !this.collarsApplied) {
            this.xLeft += this.getMinCollar();
            this.xRight -= this.getMaxCollar();
            this.collarsApplied = true;
        }

        // Bar style centres one tick in each of numberOfTicks equal slots, inside a margin of 1/40
        // of the width at each end. With xLeft 0, xRight 400 and 4 ticks: buffer 10, spacing 95,
        // first tick 57.5, then 152.5, 247.5 and 342.5.
        if (this.isBarType()) {  // bar chart style of labels and ticks
            double buffer = (this.xRight - this.xLeft)/40.0;

            this.spaceBetweenTicks = (double)(this.xRight - this.xLeft - buffer - buffer)/ (double)(this.numberOfTicks);
            this.firstTick = this.xLeft + this.spaceBetweenTicks/2.0 + buffer;
        }
        else {
           // Line style puts the first and last ticks on the ends; 400 pixels with 5 ticks gives
           // spacing 100. With 1 tick the divisor is 0 and the spacing is infinite, but draw uses
           // only the first tick at xLeft.
           this.spaceBetweenTicks = (double)(this.xRight - this.xLeft)/ (double)(this.numberOfTicks - 1);
           this.firstTick = this.xLeft;
        }

        this.ready = true;

        return true;
    }



    public void setGridTop(double gridTop) {
        this.gridTop = (int)gridTop;
    }


    public double getY() {
        return this.y;
    }


    public double getXLeft() {
        return this.xLeft;
    }


    public double getXRight() {
        return this.xRight;
    }




    public void draw(Graphics2D g2D) {
        if (!this.isVisible()) return;

        // AUTO is replaced for good: more than 12 ticks becomes 6 labels, otherwise all of them,
        // so later draws keep that choice.
        if (this.howManyLabels == Chart.HowManyLabels.AUTO) {
            if (this.numberOfTicks > 12) {
                this.howManyLabels = Chart.HowManyLabels.NUMBER;
                this.numberLabels = 6;
            }
            else this.howManyLabels = Chart.HowManyLabels.ALL;
        }

        if (this.howManyLabels == Chart.HowManyLabels.NUMBER) {
            if (this.numberLabels < 2) this.divisor = this.numberOfTicks;
            else {
                if (this.numberLabels > this.numberOfTicks)
                    this.numberLabels = this.numberOfTicks;

                // Reached only when a single tick caps numberLabels at 1; draw then returns before
                // drawing ticks or the title.
                if (this.numberLabels <= 1) return;

                // For example, 30 ticks with 6 labels gives a divisor of 30 / 5 = 6.
                this.divisor = this.numberOfTicks / (this.numberLabels - 1) ;
            }
        }

        g2D.setColor(getForegroundColor());
        g2D.setStroke(this.getSolidStroke());

        if (isDrawTicks() || isDrawLabels()) {

            double x = this.firstTick;
            int count = 0;


            boolean labelsAreFromArray = false;
            boolean labelsAreFromData = false;

            if (this.isDrawLabels()) {
                setupFontAndParameters(g2D); // assumes color and stroke already set

                // A label array takes priority; data labels are used only with a labelIndex other
                // than -1 and a first row to start from.
                labelsAreFromArray = this.labels != null;
                if (labelsAreFromArray == false) {
                    labelsAreFromData = this.labelIndex != -1 && this.data.first();
                }
            }

            while (count < this.numberOfTicks) {

                if (this.isDrawLabels()) {

                    String nextLabel = null;

                    if (this.labelIsDrawn(count)) {

                        if (labelsAreFromArray) nextLabel = this.labels[count];
                        else if (labelsAreFromData) nextLabel = this.data.getString(this.labelIndex);
                    }

                    // The data moves on at every tick, labelled or not, so each row stays matched
                    // to its tick; once next fails, no further data labels appear.
                    if (labelsAreFromData) labelsAreFromData = this.data.next(); // move ResultSet pointer to next String.

                    if (nextLabel != null && nextLabel.length() > 0) {
                        g2D.setColor(getForegroundColor());
                        centerAlign(g2D, nextLabel, x,
                                    (this.isLabelsOnTop() ? this.y - this.getTickOffset() - this.getTextHeight() : this.y + this.getTickOffset()));

                        // With labels on, ticks and gridlines are drawn only where a non-empty label was drawn.
                        if (isDrawTicks()) {
                            g2D.setStroke(this.getSolidStroke());
                            g2D.drawLine((int)x, this.isTicksOnTop() ? this.y - this.getTickOffset()
                                                                     : this.y + this.getTickOffset(), (int)x, this.y);
                            /* gridlines */
                            g2D.setStroke(this.getGridlineStroke());
                            g2D.setColor(getGridLineColor());
                            g2D.drawLine((int)x, this.y, (int)x, gridTop);
                        }

                    }
                }
                else if (isDrawTicks()) {
                    g2D.setStroke(this.getSolidStroke());
                    g2D.setColor(getForegroundColor());
                    g2D.drawLine((int)x, this.isTicksOnTop() ? this.y - this.getTickOffset()
                                                             : this.y + this.getTickOffset(), (int)x, this.y);
                    /* gridlines */
                    g2D.setStroke(this.getGridlineStroke());
                    g2D.setColor(getGridLineColor());
                    g2D.drawLine((int)x, this.y, (int)x, gridTop);
                }

                x += this.spaceBetweenTicks;
                count++;
            }
        }

        // The title is drawn even when ticks and labels are both off.
        drawHorizontalAxisTitle(g2D, this.y, this.xLeft, this.xRight);

    }

    public void drawAxis(Graphics2D g2D) {
        if (!this.isVisible() || !isDrawAxis()) return;
        g2D.setColor(getForegroundColor());
        g2D.setStroke(this.getSolidStroke());
        g2D.drawLine(this.xLeft, this.y, this.xRight, this.y);
    }

    public int getHeight(Graphics2D g2D) {

        setupFontAndParameters(g2D);

        int h = this.getTextHeight() + this.getTickOffset();
        String title = this.getTitle();
        if (title.length() > 0)
            h += this.getTextHeight();

        return h;
    }

    /**
     * Both return 0 whatever the range.
     */
    public int getXMin() { return 0; }
    public int getXMax() { return 0; }

}
