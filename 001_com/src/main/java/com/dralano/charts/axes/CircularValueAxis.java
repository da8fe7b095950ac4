/*
 * Draws an angular axis around a circle centred at (xc, yc) with radius r. setLocation fixes the
 * geometry, and calc picks the angle range and step: 0 to 360 every 45 degrees when autoscaling,
 * otherwise the user-set values. draw then walks the angles, placing ticks, spokes to the centre
 * and labels. calc should run before draw so that min, max and increment are set.
 */
package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.Graphics2D;

public class CircularValueAxis extends ValueAxis {
    protected double xc;
    protected double yc;
    protected double r;
    protected boolean drawRadiallines;

    public void setLocation(double xc, double yc, double r) {
        this.xc = xc;
        this.yc = yc;
        this.r = r;
    }

    /**
     * Always reports success and builds no scaling object, because draw turns angles into
     * positions directly.
     */
    public boolean calc() {
        if (this.doAutoScale) {
            this.min = 0.0;
            this.max = 360.0;
            this.increment = 45.0;
        } else {
            this.min = this.userMin;
            this.max = this.userMax;
            this.increment = this.userIncrement;
        }

        return true;
    }

    /**
     * A circular axis needs no linear viewport mapping, so this override does nothing and reports
     * success.
     */
    protected boolean calcScaling(double viewportMin, double viewportMax) {
        return true;
    }

    public void draw(Graphics2D g) {
        setupFontAndParameters(g);
        double angle = this.min;
        double r1 = this.r;
        // Ticks run outward from the circle edge r to r plus the tick offset, and labels sit 5
        // pixels beyond the tick ends.
        double r2 = this.r + this.getTickOffset();
        double offsetR = this.r + this.getTickOffset() + 5.0;
        // true when the range wraps past 360 degrees back to the start
        boolean crossed = (angle > this.max);
        // With a full 0 to 360 range, the 360 tick would land on the 0 tick, so max is lowered to
        // stop the loop drawing it twice.
        if (this.min == 0.0 && this.max == 360.0) this.max = 359.0;
        // For a wrapping range such as min 315, max 45, step 45, the loop draws 315 and 360, then
        // the wrap turns 405 into 45, which is drawn before 90 ends the loop.
        while (angle <= this.max || (crossed && angle <= 360.0)) {
            // Subtracting 90 puts angle 0 at the top, and with screen y growing downward the
            // angles increase clockwise.
            double x1 = this.xc + r1 * Math.cos(Math.toRadians(angle - 90.0));
            double y1 = this.yc + r1 * Math.sin(Math.toRadians(angle - 90.0));
            double x2 = this.xc + r2 * Math.cos(Math.toRadians(angle - 90.0));
            double y2 = this.yc + r2 * Math.sin(Math.toRadians(angle - 90.0));
            double offsetX = this.xc + offsetR * Math.cos(Math.toRadians(angle - 90.0));
            double offsetY = this.yc + offsetR * Math.sin(Math.toRadians(angle - 90.0));
            if (this.drawTicks) {
                g.setColor(this.foregroundColor);
                g.setStroke(this.getSolidStroke());
                g.drawLine((int) x2, (int) y2, (int) x1, (int) y1);
            }
            if (this.drawRadiallines) {
                g.setStroke(this.getGridlineStroke());
                g.setColor(this.getGridLineColor());
                g.drawLine((int) this.xc, (int) this.yc, (int) x1, (int) y1);
            }
            if (this.drawLabels) {
                g.setColor(this.getForegroundColor());
                // The label is the raw angle text from Double.toString, so 45 shows as "45.0".
                drawCircularAxisLabel(g, angle, (int) offsetX, (int) offsetY, Double.toString(angle));
            }
            angle += this.increment;
            if (crossed && angle > 360.0) {
                angle -= 360.0;
                crossed = false;
            } else if (crossed && angle < 0.0) {
                angle += 360.0;
                crossed = false;
            }
        }
    }

    /**
     * Picks the alignment from the side of the circle so the text extends away from it: 350 to 10
     * is centred, the right half is left-aligned and the left half right-aligned, both lowered by
     * half the ascent. The bottom, 170 to 190, is centred and lowered by a full ascent.
     */
    public void drawCircularAxisLabel(Graphics2D g, double angle, int x, int y, String text) {
        if (angle < 0.0) {
            angle += 360.0;
        } else if (angle > 360.0) {
            angle -= 360.0;
        }
        if (angle >= 350.0 || angle < 10.0) {
            Chart.centerAlign(g, text, x, y);
        } else if (angle >= 10.0 && angle < 170.0) {
            Chart.leftAlign(g, text, x, y + this.ascent / 2);
        } else if (angle >= 190.0 && angle < 350.0) {
            Chart.rightAlign(g, text, x, y + this.ascent / 2);
        } else {
            Chart.centerAlign(g, text, x, y + this.ascent);
        }
    }
}
