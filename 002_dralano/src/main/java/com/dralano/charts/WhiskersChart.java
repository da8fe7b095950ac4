package com.dralano.charts;

import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * A "numberline chart", which shows data along a single numberline, 
 * such as price. Is similar to a {@link LineChart} in that {@link Marker}s are
 * posted to a numberline, but shows data not associated with a date. Usually
 * draws with a single marker column ('*', ".", etc.).
 */
public class WhiskersChart extends Chart
{
  protected YValueAxis  yaxis;

  /** x position of the axis, where numberline is drawn. */
  protected double centerX;

  /**
   * Every column defaults to a horizontal tick marker, drawn as markers, with labels aligned
   * right.
   */
  public WhiskersChart()
  {
    // The axis starts from the frame as it is at construction; setFrame moves it again.
    yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());

    // initialize marker types
    for (int i = 0; i < markerTypes.length; i++) {
      markerTypes[i] = MarkerType.HORTICK;
    }
    
    // initialize column types
    for (int i = 0; i < columnTypes.length; i++) {
      columnTypes[i] = ColumnType.MARKER;
    }

    // initialize label alignment
    for (int i = 0; i < labelAlignment.length; i++) {
      labelAlignment[i] = LabelAlignment.RIGHT;
    }
  }

  public void setFrame(int x, int top, int width, int bottom)
  {
    super.setFrame(x, top, width, bottom);

    // Horizontal midpoint of the frame, e.g. x=100 and right=300 give centerX=200. Every series is
    // drawn on this line.
    centerX = getFrameX() + (getFrameRight() - getFrameX()) / 2.0;

    // After this swap, top is never less than bottom when the axis is placed.
    if (top < bottom) {
      int temp = top;
      top = bottom;
      bottom = temp;
    }

    // Place the axis left of the center line by three widths of the biggest marker
    Marker marker = new Marker();
    marker.setSize(MarkerSize.VERYBIG);

    yaxis.setLocation(centerX - marker.getMarkerWidth() * 3, top, bottom);
    // The grid's right edge is set only here, so drawHorizontalGrid must already be set when
    // setFrame is called.
    if (drawHorizontalGrid) {
      yaxis.setGridRight(centerX + marker.getMarkerWidth() * 3);
    }
    yaxis.setDrawAxis(false);
  }


  public void draw(Graphics2D g)
  {
    // Without data nothing at all is drawn, not even titles.
    if (getData() == null) {
      logError("You must call setData() before drawing a chart.");
      return;
    }
    super.draw(g);

    // Make sure the user didn't accidentally defined a chart "backwards".
    // Flip frame top<->bottom, left<->right if necessary.
    if (getFrameX() > getFrameRight()) {
      int temp = getFrameX();
      setFrameX(getFrameRight());
      setFrameRight(temp);
    }
    if (getFrameTop() > getFrameBottom()) {
      int temp = getFrameTop();
      setFrameY(getFrameBottom());
      setFrameBottom(temp);
    }

    // Runs after the frame is normalised so layout sees ordered bounds.
    calculateFrame(g);

    for (int j = 0; j < data.getColumnCount(); j++) {
      if (isMarker(getColumnType(j))) {
        // Flags marker columns before getMinY and getMaxY read the column min and max below.
        data.setColumnToCalcFor(j, true);
      }
    }

    // Lay out the YValueAxis.
    yaxis.setZeroBased(isZeroBased);
    yaxis.setColor(getForegroundColor());
    // Min and max come from the data only in auto-scale mode; fixed bounds are left as set.
    if (yaxis.isAutoScale()) {
      yaxis.setMin(getMinY());
      yaxis.setMax(getMaxY());
    }
    // If the axis cannot be scaled, no series is drawn, but titles, comments, legend and notes
    // still are.
    boolean success = yaxis.calc();

    if (success) {
      if (drawHorizontalGrid) {
        yaxis.setGridlineStyle(gridlineStyle);
      }
      yaxis.draw(g);
    }

    if (success) {
      for (int column = 0; column < data.getColumnCount(); column++) {
        if (isMarker(getColumnType(column)) || getColumnType(column) == ColumnType.DATALABELS) {
          drawWhiskerSeries(g, centerX, column);
        }
      }
    }

    drawMainTitles(g);
    drawComments(g);
    drawLegend(g);
    drawNotes(g);
  }


  /**
   * Draw a "whisker series", a set of whiskers.
   * @param g     graphics context.
   * @param x     x position along center axis where whisker will be drawn.
   * @param originalColumn column of data series to draw whisker, or DataLabel for whisker
   */
  public void drawWhiskerSeries(Graphics2D g, double x, int originalColumn)
  {
    // Empty data draws nothing; first() also positions the cursor for the do-while below.
    if (!data.first()) {
      return;
    }

    boolean isDataLabels = getColumnType(originalColumn) == ColumnType.DATALABELS;
    boolean isSeries = isMarker(getColumnType(originalColumn));

    // column used for drawing (can differ from column used for getting data)
    int column = originalColumn;

    // If drawing data labels, we need to know the preceding data column (presumably a marker)
    if (isDataLabels) {
      int col;
      // A label column borrows the marker and value of the nearest preceding marker, line or bar
      // column, so it sits beside that series' points.
      for (col = originalColumn - 1; col >= 0; col--) {
        ColumnType type = getColumnType(col);
        if (isMarker(type) || isLine(type) || type == ColumnType.BAR) {
          column = col;
          break;
        }
      }

      if (col < 0) {
        logError("LineChart.drawLineSeries():  Data label without a series.");
        return;
      }
    }

    // get the ready-to-use marker to draw the series
    Marker marker = new Marker();
    marker.setType(getMarkerType(column));
    marker.setSize(getMarkerSize(column));
    marker.setFilled(getMarkerFilled(column));

    // offset used when positioning data labels
    int yOffset = 0;
    int xOffset = 0;

    // handle data labels(if requested)
    if (isDataLabels) {

      int emWidth = getEmWidth(g);
      LabelAlignment labelAlignment = getLabelAlignment(originalColumn);
      // Offsets depend on that series' marker and the label column's alignment.
      yOffset = marker.getYLabelOffset(labelAlignment, ascent);
      xOffset = marker.getXLabelOffset(labelAlignment, emWidth);
    }

    // Draw the whiskers
    g.setStroke(new BasicStroke());
    int colorOverride = getColorOverride();
    do {
      double y;

      double value = data.getDouble(column);
      // Values outside the axis range become NaN and are skipped rather than drawn past the axis.
      if (value <= yaxis.getMax() && value >= yaxis.getMin()) {
        y = yaxis.map(value);
      }
      else {
        y = Double.NaN;
      }

      // Skip points that are out of bounds
      if (!Double.isNaN(y)) {
        if (isSeries) {
          setColorWithOverrides(g, colorOverride, column);
          marker.draw(g, (int) x, (int) y);
        }

        else if (isDataLabels) {
          g.setColor(foregroundColor);
          // The y offset is subtracted, so a positive offset moves the label up the screen.
          drawAlignedLabel(g, originalColumn, ((int) x) + xOffset, ((int) y) - yOffset);
        }
      }

    } while (data.next());

    return;
  }


  /**
   * Method to automatically calculate the displayed y axis min value from the data. Lowest value
   * on any series.
   * @return the minimum value of any series, used for auto-scaling y axis.
   */
  public double getMinY()
  {
    // Only marker columns count. With none, 0 is returned. The first flag keeps the initial 0 from
    // winning, e.g. data 5..9 gives 5, not 0.
    boolean first = true;
    double min = 0;

    for (int i = 0; i < data.getColumnCount(); i++) {
      if (isMarker(getColumnType(i))) {
        double val = data.getMin(i);
        if (first) {
          first = false;
          min = val;
        }
        else if (min > val) {
          min = val;
        }
      }
    }

    return min;
  }


  /**
   * Method to automatically calculate the displayed y axis max value from the data. Highest value
   * on any series.
   * @return the maximum value of any series, used for auto-scaling y axis.
   */
  public double getMaxY()
  {
    // Same rule as getMinY: only marker columns, and 0 when there are none.
    boolean first = true;
    double max = 0;

    for (int i = 0; i < data.getColumnCount(); i++) {
      if (isMarker(getColumnType(i))) {
        double val = data.getMax(i);
        if (first) {
          first = false;
          max = val;
        }
        else if (val > max) {
          max = val;
        }
      }
    }

    return max;
  }

  public ChartType getType()
  {
    return ChartType.NUMBERLINECHART;
  }

  public boolean hasAYValueAxis()
  {
    return true;
  }

  public ValueAxis getYValueAxis()
  {
    return yaxis;
  }
}
