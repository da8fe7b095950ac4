package com.dralano.charts.axes;

import com.dralano.api.data.Data;
import com.dralano.charts.Chart;

import java.awt.Color;

/**
 *
 * A class to provide a base for various label axis implementations.
 *
 */
public abstract class LabelAxis extends Axis {
   /**
    * Bar-type axes are marked here through setIsBarType.
    */
   protected boolean isBarType = false;
   protected boolean numberOfTicksIsSet = false;
   protected int numberOfTicks;
   protected transient double firstTick;
   protected transient double spaceBetweenTicks;
   protected transient int labelSpace; // amount to subtract from label width for each label if labels are to be rotated to maximize space
   protected transient double labelYOffset; // end of last label if labels are rotated
   protected Scaling scaling;
   protected String labels[] = null; // Labels for axis.  If null, use Data labels.
   protected int labelIndex; // column corresponding to the labels to use on axis (when labels are drawn from Data object)
   protected Data data;
   protected Chart.HowManyLabels howManyLabels;
   protected int numberLabels; // the number of labels per axis if this is set in "NUMBER" mode
   protected int divisor; // Number of ticks divided by numberLabels

   LabelAxis() {
   }

   public void setData(Data data, int labelIndex) {
      this.data = data;
      this.labelIndex = labelIndex;
   }

   @Deprecated
   public void setLabels(String[] labels) {
      this.labels = labels;
   }

   public void setIsBarType(boolean isBarType) {
      this.isBarType = isBarType;
   }

   public boolean isBarType() {
      return isBarType;
   }

   public void setNumberOfTicks(int numberOfTicks) {
      this.numberOfTicks = numberOfTicks;
      this.numberOfTicksIsSet = true;
   }

   public double getSpaceBetweenTicks() {
      return spaceBetweenTicks;
   }

    /**
     * Returns -1 until setNumberOfTicks has been called. Ticks are indexed 0..numberOfTicks-1.
     */
    public int getNumberOfTicks() {
        if (numberOfTicksIsSet) {
            return numberOfTicks;
        } else {
            return -1;
        }
    }

    public void setColor(Color c) {
        setForegroundColor(c);
    }

    public Color getColor() {
        return getForegroundColor();
    }

   /**
    * howManyLabels must be set before this is called, because a switch on a null enum throws
    * NullPointerException. NUMBER mode also needs a nonzero divisor once the modulo check is
    * reached.
    */
   protected boolean labelIsDrawn(int whichTick) {
        switch (howManyLabels) {
            case ALL:
               return true;
            case NUMBER:
               if (numberLabels <= 0) {  // Don't draw anything if you want 0 labels.
                   return false;
               } else if (whichTick == 0) { // Always draw the first label
                   return true;
               } else if ((whichTick == numberOfTicks - 1) && (numberLabels >= 2)) {  // Always make sure to draw labels at beginning and end if you request more than one.
                   return true;
               } else if (numberOfTicks - whichTick < divisor) {
                   return false;
               } else if ((whichTick % divisor) == 0) {
                   return true;
               } else {
                   return false;
               }
            default:
                return true;
        }
   }

    public abstract boolean calc();

   /**
    *  Maps an x coordinate onto the number of tick marks at or before it (0 if before the first tick).
    */
   public int reverseMap(int x) {
       // For example, with firstTick 20 and spacing 10: x 19 gives 0, x 20 and 29 give 1, and x 30
       // gives 2.
       if (x < firstTick) {
           return 0;
       } else {
           return ((int) ((x - firstTick) / spaceBetweenTicks)) + 1;
       }
   }

   /**
    *  Maps integer index number (0-based) of tick mark onto x coordinate.
    */
   public int map(int x) {
      // For example, with firstTick 20 and spacing 10, index 2 gives 40. Fractional results are
      // truncated.
      return (int) (firstTick + (x * spaceBetweenTicks));
   }

   public double getMax() {
      return this.numberOfTicks - 1;
   }

   public double getMin() {
      return 0;
   }

    public double getIncrement() {
      return 1;
   }

    public void setHowManyLabels(Chart.HowManyLabels howMany, int number) {
        howManyLabels = howMany;
        numberLabels = number;
    }

    public static void main(String[] args) {
    }
}
