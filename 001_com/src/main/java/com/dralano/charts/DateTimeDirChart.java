package com.dralano.charts;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

public class DateTimeDirChart extends DateTimeYChart {

DateTimeDirChart(){
  // the y2 axis mirrors the y axis below the centre line, so its labels and the frame sides are hidden
  y2axis.setDrawLabels(false);
  setDrawSides(false);
}

/**
 * For the vector plot style, the length of a series column is mapped onto the plottable area in a way similar to the way the y axis is mapped.  This is
 * needed so that a value may be assigned the y axis length that a marker would plot at.
 *
 *@param value        length of a point on a series
 *@return             the value that the vector length will plot at
 */
protected double mapLength(double value){
  double range;
  double offset;
  double max, min, top, bottom;

  min = yaxis.getMin();
  max = yaxis.getMax();
  top = yaxis.getYTop();
  bottom = yaxis.getYBottom();

  //calculate scaling values for this series
  range =  max - min;
  offset =  min;

  // Maps a data length onto pixels with the y axis scale. For example, min 0, max 50, top 100 and
  // bottom 300 map a length of 25 to 25 * (200 / 50) = 100 pixels. If max equals min the range is
  // zero, so the result is infinite or NaN, and the draw loops skip NaN lengths.
  return (value - offset)  * ( (bottom - top) / range);
}

/**
 * Draws on the chart those series columns marked as DIRECTION, using the library drawing primitives.
 *
 *@param d                The graphics context on which to draw the series
 *@param chartIndex       The index of the chart
 *@param uniqueChartIndex The unique index of the chart
 *@param xcolumn          The column index of the column for the x values
 *@param dircolumn        The column index of the column for the angles
 *@param lencolumn        The column index of the column for the radial distances
 */
public void drawDirectionSeries(Graphics2D d, int chartIndex, int uniqueChartIndex, int xcolumn, int dircolumn, int lencolumn)
{
  double x,x2;
  double y;
  double length;
  double dir;
  Stroke lineStyle;

  // Returns early when there are no rows. Otherwise the cursor is reset so that next() visits the
  // first row as well.
  if (!data.first()) return;

  //set the line style according to the parameters for this series
  lineStyle = createStroke(getLineWidth(dircolumn), getLineStyle(dircolumn));

  // Every vector starts on the horizontal centre line of the frame, where the y axis meets its
  // mirrored y2 axis.
  int y5 = getFrameY() + getFrameHeight()/2;
  data.beforeFirst();
  while (data.next()){
    x = xDateTimeAxis.mapDateTime( data.getDateTime(xcolumn));
    length = mapLength( data.getDouble(lencolumn));
    dir = data.getDouble( dircolumn);
    x2 = Double.NaN;
    y = Double.NaN;
    // A row with a missing time, length or angle is skipped instead of drawing a line to NaN
    // coordinates.
    if (!Double.isNaN(x) && !Double.isNaN(length) && !Double.isNaN(dir)){
      // Subtracting 90 degrees makes 0 point straight up from the centre line (cos 0, sin -1 with
      // screen y growing downward) and 90 point right, so angles turn clockwise. Angle 180 points
      // down.
      x2 = x + length * Math.cos(Math.toRadians(dir - 90));
      y = y5 + length * Math.sin(Math.toRadians(dir - 90));
      setColorWithOverrides(d, chartIndex, dircolumn);
      d.setStroke(lineStyle);
      d.drawLine((int) x, y5, (int) x2, (int) y);
    }
  }
}

/**
  * Draws on the chart those series columns marked as DATALABELS that are
  * associated with a DIRECTION column, using the library drawing primitives.
 *
 *@param d                      The graphics context on which to draw
 *@param chartIndex             The index of the chart
 *@param uniqueChartIndex       The unique index of the chart
 *@param xcolumn                The column index of the x values
 *@param dircolumn              The column index of the angles
 *@param lencolumn              The column index of the lengths
 *@param labelcolumn            The column index of the labels
 */
  public void drawDirectionLabels(Graphics2D d, int chartIndex, int uniqueChartIndex, int xcolumn, int dircolumn, int lencolumn, int labelcolumn){
  double x,x2;
  double y;
  double length;
  double dir;
  Marker marker;
  setupFontsAndParameters(d);

  d.setColor(getForegroundColor());

  int emWidth = getEmWidth(d);

  marker = new Marker();
  marker.setSize(MarkerSize.VERYSMALL);

  // Get the label alignment and compute the offsets to know how to
  // reposition the label.
  LabelAlignment alignment = getLabelAlignment(labelcolumn);
  int halfAscent = marker.getYLabelOffset(alignment, ascent);
  int halfEm = marker.getXLabelOffset(alignment, emWidth);

  if (!data.first()) return;

  int y5 = getFrameY() + getFrameHeight()/2;
  data.beforeFirst();
  while (data.next()){
    x = xDateTimeAxis.mapDateTime( data.getDateTime(xcolumn));
     length = mapLength( data.getDouble(lencolumn));
     dir = data.getDouble( dircolumn);
     x2 = Double.NaN;
     y = Double.NaN;
     if (!Double.isNaN(x) && !Double.isNaN(length) && !Double.isNaN(dir)){
       x2 = x + length * Math.cos(Math.toRadians(dir - 90));
       y = y5 + length * Math.sin(Math.toRadians(dir - 90));
       // The label sits at the tip of the vector, shifted by the alignment offsets computed above.
       drawAlignedLabel(d, labelcolumn, (int) x2 + halfEm, (int) y - halfAscent);
    }
  }
}

/**
 * Plots the series for each column in the data set currently represented as a
 * direction, a line or a marker.  This method determines which column is
 * time and which series columns are lengths, directions, lines, etc. and then calls the
 * appropriate utility routines to draw the individual column traces.
 *
 *@param d                The graphics content on which to draw the graph
 *@param chartIndex       the index of the chart
 *@param uniqueChartIndex the unique index of the chart
 */
  public void drawSeries(Graphics2D d, int chartIndex, int uniqueChartIndex){
  int xcolumn = -1;
  int vectorcolumn = -1;
  int dircolumn = -1;
  Shape oldClip;

  oldClip = d.getClip();

  if (isClip())
    d.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());

  // Column order matters. A DIRECTION column pairs with the most recent VECTOR and XCOLUMN before
  // it, and a DATALABELS column with the most recent DIRECTION.
  for (int i = 0; i < data.getColumnCount(); i++){
    if (getColumnType(i) == Chart.ColumnType.XCOLUMN){
      xcolumn = i;
    } else if (getColumnType(i) == Chart.ColumnType.VECTOR){
      vectorcolumn = i;
    } else if (getColumnType(i) == Chart.ColumnType.DIRECTION){
      if ((vectorcolumn == -1) || (xcolumn == -1)){
        System.err.println("TIME and LENGTH columns must be specified before DIRECTION.");
        break;
      }
      dircolumn = i;
      drawDirectionSeries(d, chartIndex, uniqueChartIndex, xcolumn, i, vectorcolumn);
    } else if (getColumnType(i) == Chart.ColumnType.DATALABELS){
       if ((vectorcolumn == -1) || (xcolumn == -1) ||  (dircolumn == -1)){
         System.err.println("TIME, LENGTH and DIRECTION columns must be specified before DATALABELS.");
         break;
       }
       drawDirectionLabels(d, chartIndex, uniqueChartIndex, xcolumn, dircolumn, vectorcolumn, i);
    }
    else {
      if (isLine(getColumnType(i)) || isMarker(getColumnType(i)))
        drawDateTimeYSeries( d, chartIndex, uniqueChartIndex, xcolumn, i);
    }

  }

  d.setClip(oldClip);
}

public void setFrame(int x, int y, int width, int height){
  super.setFrame(x, y, width, height);
  // The y axis takes the upper half of the frame, from the middle up to the top. The y2 axis takes
  // the lower half, from the bottom up to the middle.
  int middle = (getFrameBottom() + getFrameTop())/2;
  yaxis.setLocation(getFrameX(), middle, getFrameTop());
  y2axis.setLocation(getFrameX(), getFrameBottom(), middle);

  // The frame changed, so the scaling has to be calculated again.
  calcDone = false;

}

/**
  * Draws the y axis and, below it, the y2 axis as its mirror image running from the
  * y axis maximum down to zero.
  *
 *@param d  the graphics context on which to draw
  */
  public void drawAxes(Graphics2D d){
  yaxis.draw(d);
  // The y2 axis runs from the y axis maximum at the bottom to zero at the centre line, with the
  // increment negated to suit the reversed range. Auto scaling is turned off so that calc() keeps
  // these bounds.
  y2axis.setMax(0.0);
  y2axis.setMin(yaxis.getMax());
  y2axis.setIncrement(-1 * yaxis.getIncrement());
  y2axis.setAutoScale(false);
  y2axis.calc();
  y2axis.draw(d);

}

/**
 * Scales the axes through the Chart's scaleAxes and lets the y2 axis follow the visibility of the y axis.
 *
 *@return true if the axes could be scaled, false otherwise
 */
  public boolean scaleAxes(){
  boolean r = super.scaleAxes();
  if (r) y2axis.setVisible(yaxis.isVisible());
  return r;
}

/**
 * This returns true if the series represented by this column will be drawn on the chart.
 *
 *@param column  index of the series to check
 *@return        true if this series will be drawn
 */
  public boolean isDrawn(int column){
  switch (getColumnType(column)){
    case LINE : case LINEANDMARKER : case STEPPEDLINE : case MARKER : case DROPLINE :
    case VECTOR : case XCOLUMN : case DIRECTION : return true;
    default : return false;
  }
}

/**
 * Returns true if the column passed in is a data set type for this chart.
 *
 *@param column  column index to check
 *@return        true if column is a supported data type
 */
  public boolean isXYType(int column){
  // Only VECTOR columns count as data set columns here.
  return (getColumnType(column) == Chart.ColumnType.VECTOR);
}


/**
 * Like the inherited isLine(), but also treats a DIRECTION column as a line.
 *
 *@param col the column type to check
 *@return true if the column is drawn as a line
 */
protected boolean isLine(Chart.ColumnType col){
  if (col == Chart.ColumnType.DIRECTION) return true;
  return super.isLine(col);
}

}
