/*
 * Draws a chart whose X values are date-times placed by a date-time axis and whose Y values sit on
 * a linear axis. draw() sorts every column by its column type into an X, Y or no-axis assignment
 * and marks which columns the data should calculate for. It then lays out the frame, scales the
 * axes, draws axes and gridlines, then the series and the surrounding titles, legend and notes.
 * scaleAxes runs only while calcDone is false, and setFrame clears that flag. drawSeries sends
 * each column to a point drawer or an area drawer, and both walk the data cursor from the first
 * row, joining each point to the previous valid one.
 */
package com.dralano.charts;

import com.dralano.api.data.Data;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XDateTimeAxis;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;
import com.dralano.entrance.DateTime;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A chart for scattered values (single X) or (paired XY) with
 * XDateTime X values and with linear Y values.
 */
public class DateTimeYChart extends Chart {
  /**
   * Maps date-time values to horizontal pixels; it is anchored at the frame bottom and spans from
   * the frame left to the frame right.
   */
  protected XDateTimeAxis xDateTimeAxis;
  protected YValueAxis yaxis;
  /**
   * Secondary Y axis; it is created hidden, and this class gives it only gridline settings before
   * drawing it.
   */
  protected YValueAxis y2axis;

  /**
   * Builds all three axes against the current frame edges and copies logging, color, font and
   * zero-based settings into each, with this chart as owner.
   */
  DateTimeYChart() {
    xDateTimeAxis = new XDateTimeAxis(getFrameBottom(), getFrameX(), getFrameRight());
    xDateTimeAxis.setLogging(getLogging());
    xDateTimeAxis.setColor(foregroundColor);
    xDateTimeAxis.setFont(getFont());
    xDateTimeAxis.setZeroBased(isZeroBased);
    xDateTimeAxis.setOwner(this);

    yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
    yaxis.setLogging(getLogging());
    yaxis.setColor(foregroundColor);
    yaxis.setFont(getFont());
    yaxis.setZeroBased(isZeroBased);
    yaxis.setOwner(this);

    y2axis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
    y2axis.setLogging(getLogging());
    y2axis.setColor(foregroundColor);
    y2axis.setFont(getFont());
    y2axis.setZeroBased(isZeroBased);
    y2axis.setOwner(this);
    y2axis.setVisible(false);

    // Column 0 is the X column by default, and every column starts as MARKER. Clearing calcDone
    // makes the first draw compute the axis limits.
    xColumn = 0;
    calcDone = false;
    for (int i = 0; i < columnTypes.length; i++) {
      columnTypes[i] = ColumnType.MARKER;
    }
  }

  /**
   * Draws one Y column against the date-time column iACol as markers, connecting lines, data
   * labels or drop lines, depending on its column type. It returns without drawing if the data has
   * no first row.
   */
  public void drawDateTimeYSeries(Graphics2D g2d, int iColorColumn, int iSizeColumn, int iACol, int iCol) {
    if (!data.first()) return;

    boolean topMarker = this.isMarker(getColumnType(iCol));
    boolean doThisColumn = this.isLine(getColumnType(iCol));
    boolean dataLabels = (getColumnType(iCol) == ColumnType.DATALABELS);
    boolean dropLines = (getColumnType(iCol) == ColumnType.DROPLINE);

    Stroke lineStroke = createStroke(getLineWidth(iCol), getLineStyle(iCol));
    BasicStroke thinLineStroke = new BasicStroke();

    // origCol keeps the labels column for the label text and alignment, while iCol may be
    // redirected to the column whose values give the positions.
    int origCol = iCol;

    // A DATALABELS column is positioned on the nearest XY-type column to its left. With X, LINE
    // and DATALABELS in columns 0, 1 and 2, the labels from column 2 sit on column 1's points. If
    // no such column exists, an error is logged and nothing is drawn.
    if (dataLabels) {
      int i;
      for (i = iCol - 1; i >= 0; i--) {
        if (isXYType(i)) {
          iCol = i;
          break;
        }
      }

      if (i < 0) {
        getLogging().error("DATALABEL without a line,column, or bar series.");
        return;
      }
    }

    boolean ok;
    double pX = xDateTimeAxis.mapDateTime(data.getDateTime(iACol));
    double pY = yaxis.map(data.getDouble(iCol));
    double pX1, pY1;
    ok = (!Double.isNaN(pX) && !Double.isNaN(pY));

    // The frame test allows one pixel of slack on every side, so a point at frameTop - 1 still
    // counts as inside.
    boolean inFrame = ok && pY + 1 >= getFrameTop() && pY - 1 <= getFrameBottom() && pX + 1 >= getFrameX() && pX - 1 <= getFrameRight();

    Marker aMarker = new Marker();

    if (topMarker || dataLabels) {
      aMarker.setType(getMarkerType(iCol));
      aMarker.setSize(getMarkerSize(iCol));
      aMarker.setFilled(getMarkerFilled(iCol));
      aMarker.setOutlineColor(foregroundColor);
      aMarker.setOutlined(drawOutlines);
      // The default one-pixel stroke keeps marker outlines from taking the series line width.
      g2d.setStroke(thinLineStroke);

      if (ok && inFrame && topMarker) {
        setColorWithOverrides(g2d, iColorColumn, iCol);
        setMarkerSizeWithOverrides(g2d, aMarker, iSizeColumn, iCol);
        aMarker.draw(g2d, (int) pX, (int) pY);
      }
    }

    // Label offsets stay zero unless this column draws data labels.
    int ydMarker = 0;
    int xdMarker = 0;

    if (dataLabels) {
      int em = getEmWidth(g2d);
      // These offsets move the data label relative to the data point in
      // order to match the alignment of the data label.
      LabelAlignment lbla = getLabelAlignment(origCol);
      // The offsets depend on the marker shape and size, the label alignment, the font ascent and
      // the em width.
      ydMarker = aMarker.getYLabelOffset(lbla, ascent);
      xdMarker = aMarker.getXLabelOffset(lbla, em);
    }

    if (dataLabels && ok && inFrame) {
      g2d.setColor(foregroundColor);
      drawAlignedLabel(g2d, origCol, (int) pX + xdMarker, (int) pY - ydMarker);
    }

    // Drop line for the first row, from the point straight down to the frame bottom.
    if (ok && inFrame && dropLines) {
      setColorWithOverrides(g2d, iColorColumn, iCol);
      g2d.setStroke(lineStroke);
      g2d.drawLine((int) pX, (int) pY, (int) pX, this.getFrameBottom());
    }

    // Each later row is mapped and checked on its own. Markers, labels and drop lines need the
    // current point inside the frame. Connecting lines need only the previous point to be valid
    // and rely on clipping in drawSeries when it is enabled.
    while (data.next()) {
      pX1 = xDateTimeAxis.mapDateTime(data.getDateTime(iACol));
      pY1 = yaxis.map(data.getDouble(iCol));
      boolean ok1 = (!Double.isNaN(pX1) && !Double.isNaN(pY1));

      if (ok1) {
        boolean inFrame1 = pY1 + 1 >= getFrameTop() && pY1 - 1 <= getFrameBottom() && pX1 + 1 >= getFrameX() && pX1 - 1 <= getFrameRight();

        // marker for data point
        if (topMarker && inFrame1) {
          g2d.setStroke(thinLineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          setMarkerSizeWithOverrides(g2d, aMarker, iSizeColumn, iCol);
          aMarker.draw(g2d, (int) pX1, (int) pY1);
        }

        // Data label for data point.
        if (dataLabels && inFrame1) {
          g2d.setColor(foregroundColor);
          drawAlignedLabel(g2d, origCol, (int) pX1 + xdMarker, (int) pY1 - ydMarker);
        }

        // line between data points.
        if (doThisColumn && ok) {
          g2d.setStroke(lineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          g2d.drawLine((int) pX, (int) pY, (int) pX1, (int) pY1);
        }

        // drop lines between x-axis and data points.
        if (dropLines && inFrame1) {
          g2d.setStroke(lineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          g2d.drawLine((int) pX1, this.getFrameBottom(), (int) pX1, (int) pY1);
        }

        // The current valid point becomes the start of the next segment.
        pX = pX1;
        pY = pY1;
        ok = ok1;
      } else if (!throughNulls) {
        pX = pX1;
        pY = pY1;
        ok = false;
      }
    }

  }

  /**
   * Works like drawDateTimeYSeries and also fills the area under each pair of consecutive valid
   * points down to the frame bottom.
   */
  public void drawDateTimeAreaSeries(Graphics2D g2d, int iColorColumn, int iSizeColumn, int iACol, int iCol) {
    if (!data.first()) return;

    boolean topMarker = this.isMarker(getColumnType(iCol));
    boolean doThisColumn = this.isLine(getColumnType(iCol));
    boolean dataLabels = (getColumnType(iCol) == ColumnType.DATALABELS);
    boolean dropLines = (getColumnType(iCol) == ColumnType.DROPLINE);

    Stroke lineStroke = createStroke(getLineWidth(iCol), getLineStyle(iCol));
    BasicStroke thinLineStroke = new BasicStroke();

    int origCol = iCol;

    if (dataLabels) {
      int i;
      for (i = iCol - 1; i >= 0; i--) {
        if (isXYType(i)) {
          iCol = i;
          break;
        }
      }

      if (i < 0) {
        getLogging().error("DATALABEL without a line,column, or bar series.");
        return;
      }
    }

    boolean ok;
    double pX = xDateTimeAxis.mapDateTime(data.getDateTime(iACol));
    double pY = yaxis.map(data.getDouble(iCol));
    double pX1, pY1;
    ok = (!Double.isNaN(pX) && !Double.isNaN(pY));

    boolean inFrame = ok && pY + 1 >= getFrameTop() && pY - 1 <= getFrameBottom() && pX + 1 >= getFrameX() && pX - 1 <= getFrameRight();

    Marker aMarker = new Marker();

    if (topMarker || dataLabels) {
      aMarker.setType(getMarkerType(iCol));
      aMarker.setSize(getMarkerSize(iCol));
      aMarker.setFilled(getMarkerFilled(iCol));
      aMarker.setOutlineColor(foregroundColor);
      aMarker.setOutlined(drawOutlines);
      g2d.setStroke(thinLineStroke);

      if (ok && inFrame && topMarker) {
        setColorWithOverrides(g2d, iColorColumn, iCol);
        setMarkerSizeWithOverrides(g2d, aMarker, iSizeColumn, iCol);
        aMarker.draw(g2d, (int) pX, (int) pY);
      }
    }

    int ydMarker = 0;
    int xdMarker = 0;

    if (dataLabels) {
      int em = getEmWidth(g2d);
      // These offsets move the data label relative to the data point in
      // order to match the alignment of the data label.
      LabelAlignment lbla = getLabelAlignment(origCol);
      ydMarker = aMarker.getYLabelOffset(lbla, ascent);
      xdMarker = aMarker.getXLabelOffset(lbla, em);
    }

    if (dataLabels && ok && inFrame) {
      g2d.setColor(foregroundColor);
      drawAlignedLabel(g2d, origCol, (int) pX + xdMarker, (int) pY - ydMarker);
    }

    if (ok && inFrame && dropLines) {
      setColorWithOverrides(g2d, iColorColumn, iCol);
      g2d.drawLine((int) pX, (int) pY, (int) pX, this.getFrameBottom());
    }

    while (data.next()) {
      pX1 = xDateTimeAxis.mapDateTime(data.getDateTime(iACol));
      pY1 = yaxis.map(data.getDouble(iCol));
      boolean ok1 = (!Double.isNaN(pX1) && !Double.isNaN(pY1));

      // area between data points and the x-axis.
      if (ok && ok1) {
        setColorWithOverrides(g2d, iColorColumn, iCol);
        g2d.fillPolygon(new int[] {(int) pX, (int) pX1, (int) pX1, (int) pX}, new int[] {(int) pY, (int) pY1, this.getFrameBottom(), this.getFrameBottom()}, 4);
      }

      if (ok1) {
        boolean inFrame1 = pY1 + 1 >= getFrameTop() && pY1 - 1 <= getFrameBottom() && pX1 + 1 >= getFrameX() && pX1 - 1 <= getFrameRight();

        // marker for data point
        if (topMarker && inFrame1) {
          g2d.setStroke(thinLineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          setMarkerSizeWithOverrides(g2d, aMarker, iSizeColumn, iCol);
          aMarker.draw(g2d, (int) pX1, (int) pY1);
        }

        // Data label for data point.
        if (dataLabels && inFrame1) {
          g2d.setColor(foregroundColor);
          drawAlignedLabel(g2d, origCol, (int) pX1 + xdMarker, (int) pY1 - ydMarker);
        }

        // line between data points.
        if (doThisColumn && ok) {
          g2d.setStroke(lineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          g2d.drawLine((int) pX, (int) pY, (int) pX1, (int) pY1);
        }

        // drop lines between x-axis and data points.
        if (dropLines && inFrame1) {
          g2d.setStroke(lineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          g2d.drawLine((int) pX1, this.getFrameBottom(), (int) pX1, (int) pY1);
        }

        pX = pX1;
        pY = pY1;
        ok = ok1;
      } else if (!throughNulls) {
        pX = pX1;
        pY = pY1;
        ok = false;
      }
    }
  }

  /**
   * Saves the clip, optionally clips to the frame rectangle, draws the columns in index order,
   * then restores the clip so the later titles, legend and notes are not cut off.
   */
  public void drawSeries(Graphics2D g2d, int iColorColumn, int iSizeColumn) {
    Shape originalClip = g2d.getClip();
    if (isClip()) {
      g2d.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());
    }

    // draw series.
    for (int col = 0; col < (data.getColumnCount()); col++) {
      // XY-type, DATALABELS and DROPLINE columns go to the point drawer and AREA columns to the
      // area drawer. Columns of any other type, such as override columns, are skipped.
      if (isXYType(col) || (getColumnType(col) == ColumnType.DATALABELS) || (getColumnType(col) == ColumnType.DROPLINE)) {
        drawDateTimeYSeries(g2d, iColorColumn, iSizeColumn, xColumn, col);
      } else if (getColumnType(col) == ColumnType.AREA) {
        drawDateTimeAreaSeries(g2d, iColorColumn, iSizeColumn, xColumn, col);
      }
    }

    g2d.setClip(originalClip);

  }

  /**
   * Computes the axis limits once; later calls return true at once until setFrame clears calcDone.
   */
  public boolean scaleAxes() {
    if (calcDone) return true;
    // When the X axis scales automatically, every row of the X column is scanned for the earliest
    // and latest date-time.
    if (xDateTimeAxis.isAutoScale()) {
      Data ad = getData();
      if (ad == null) {
        getLogging().error("TimeYChart.    scaleAxes():  Data is null?");
        return false;
      }
      DateTime m = null;
      DateTime t = null;
      // beforeFirst lets the first next() land on row one, so every row is visited.
      ad.beforeFirst();
      while (ad.next()) {
        DateTime i = ad.getDateTime(xColumn);
        // While t or m is null it takes the row's value, null or not, so leading nulls are passed
        // over; later nulls are ignored by the null checks. With no rows, both limits stay null.
        if (t == null) {
          t = i;
        } else if (i != null && t.isAfter(i)) {
          t = i;
        }
        if (m == null) {
          m = i;
        } else if (i != null && m.isBefore(i)) {
          m = i;
        }
      }
      xDateTimeAxis.setMinDateTime(t);
      xDateTimeAxis.setMaxDateTime(m);
    }

    // The Y range comes from the columns that draw() assigned to the Y axis. A NaN minimum means
    // no such data, so the axis is then shown only if the user explicitly asked for it.
    if (yaxis.isAutoScale()) {
      double min = getMinAssignedToAxis(AxisAssignment.Y);

      if (!Double.isNaN(min)) {
        yaxis.setMin(min);
        yaxis.setMax(getMaxAssignedToAxis(AxisAssignment.Y));
        // getUserVisible may be TRUE, FALSE or null. With data, the axis is shown unless the user
        // explicitly set it to FALSE.
        yaxis.setVisible(!Boolean.FALSE.equals(yaxis.getUserVisible()));
      } else {
        yaxis.setVisible(Boolean.TRUE.equals(yaxis.getUserVisible()));
      }
    } else {
      // visible unless the user explicitly hid it.
      yaxis.setVisible(!Boolean.FALSE.equals(yaxis.getUserVisible()));
    }

    calcDone = true;
    return true;
  }

  /**
   * Returns the smallest per-column minimum over the XY-type columns, or 0 when there is no data
   * or no such column.
   */
  public double getMinY() {
    if (data == null) {
      return 0;
    }
    boolean first = true;
    double dMin = 0;
    double dColMin;
    for (int y = 0; y < data.getColumnCount(); y++) {
      if (isXYType(y)) {
        if (first) {
          dMin = data.getMin(y);
          first = false;
        } else if (dMin > (dColMin = data.getMin(y))) {
          dMin = dColMin;
        }
      }
    }
    return dMin;
  }

  /**
   * Returns the largest per-column maximum over the XY-type columns, or 0 when there is no data or
   * no such column.
   */
  public double getMaxY() {
    if (data == null) {
      return 0;
    }
    boolean first = true;
    double dMax = 0;
    double dColMax;
    for (int y = 0; y < data.getColumnCount(); y++) {
      if (isXYType(y)) {
        if (first) {
          dMax = data.getMax(y);
          first = false;
        } else if (dMax < (dColMax = data.getMax(y))) {
          dMax = dColMax;
        }
      }
    }
    return dMax;
  }

  /**
   * Refuses to draw without data. The order that follows is: axis styling, column classification,
   * frame, axis limits, axis calc, axes, series, then decorations.
   */
  @Override
  public void draw(Graphics2D g2d) {
    if (getData() == null) {
      getLogging().error("DateTimeYChart.draw():  You must call setData() before drawing a chart.");
      return;
    }
    super.draw(g2d);

    xDateTimeAxis.setCollared(isCollared());
    xDateTimeAxis.setColor(foregroundColor);
    xDateTimeAxis.setFont(font);

    yaxis.setCollared(isCollared());
    yaxis.setZeroBased(isZeroBased);
    yaxis.setColor(foregroundColor);
    yaxis.setFont(font);

    if (data != null) {
      int iColorColumn = -1;
      int iSizeColumn = -1;

      // The X column is always included in the data's calculations.
      data.setColumnToCalcFor(xColumn, true);
      for (int i = 0; i < data.getColumnCount(); i++) {
        // An override column is remembered and kept out of the calculations; if several share a
        // type, the last one is used. Plotted types go to the Y axis, while DATALABELS, AREA,
        // DIRECTION and unknown types go to no axis and so do not affect Y auto-scaling.
        switch (getColumnType(i)) {
          case COLOROVERRIDE:
            iColorColumn = i;
            data.setColumnToCalcFor(i, false);
            break;
          case SIZEOVERRIDE:
            iSizeColumn = i;
            data.setColumnToCalcFor(i, false);
            break;

          case XCOLUMN:
            setAxisAssignment(i, AxisAssignment.X);
            data.setColumnToCalcFor(i, true);
            break;

          case MARKER:
          case LINE:
          case STEPPEDLINE:
          case LINEANDMARKER:
          case DROPLINE:
          case VECTOR:
            setAxisAssignment(i, AxisAssignment.Y);
            data.setColumnToCalcFor(i, true);
            break;

          case DIRECTION:
          case DATALABELS:
          case AREA:
          default:
            setAxisAssignment(i, AxisAssignment.NONE);
            data.setColumnToCalcFor(i, false);
            break;
        }
      }

      calculateFrame(g2d);
      scaleAxes();

      xDateTimeAxis.calc();
      yaxis.calc();

      // The grid limit at the frame top makes vertical gridlines run from the X axis up to the top
      // of the frame.
      if (drawVerticalGrid) {
        xDateTimeAxis.setGridlineStyle(gridlineStyle);
        xDateTimeAxis.setGridLimit(getFrameTop());
        xDateTimeAxis.setGridLineColor(gridlineColor);
      }

      xDateTimeAxis.draw(g2d);

      // The grid limit at the frame right makes horizontal gridlines run across the whole frame.
      if (drawHorizontalGrid) {
        yaxis.setGridLineColor(gridlineColor);
        yaxis.setGridlineStyle(gridlineStyle);
        yaxis.setGridLimit(getFrameRight());
        y2axis.setGridLineColor(gridlineColor);
        y2axis.setGridlineStyle(gridlineStyle);
        y2axis.setGridLimit(getFrameRight());
      }

      // Axes and gridlines are drawn before the series so the data paints on top of them.
      drawAxes(g2d);
      drawSeries(g2d, iColorColumn, iSizeColumn);
      drawSides(g2d);
      drawMainTitles(g2d);
      drawComments(g2d);
      drawLegend(g2d);
      drawNotes(g2d);
    }
  }

  /**
   * Draws only the Y axes; draw() draws the date-time axis.
   */
  public void drawAxes(Graphics2D g2d) {
    yaxis.draw(g2d);
    y2axis.draw(g2d);

  }

  @Override
  public Axis getYAxis() {
    return yaxis;
  }

  @Override
  public Axis getXAxis() {
    return xDateTimeAxis;
  }

  @Override
  public boolean hasAYValueAxis() {
    return true;
  }

  /**
   * Get the ValueAxis axis.
   *
   */
  @Override
  public ValueAxis getYValueAxis() {
    return yaxis;
  }

  /**
   * Does this chart have a X Value Axis.
   */
  @Override
  public boolean hasAnXValueAxis() {
    return true;
  }

  /**
   * Get the X Value Axis.
   */
  @Override
  public XValueAxis getXValueAxis() {
    return xDateTimeAxis;
  }

  /**
   * Set the frame of the chart
   */
  @Override
  public void setFrame(int frameX, int frameY, int frameWidth, int frameHeight) {
    // Moves the X and primary Y axes to the new frame edges and clears calcDone so the next draw
    // rescales.
    super.setFrame(frameX, frameY, frameWidth, frameHeight);

    xDateTimeAxis.setLocation(getFrameBottom(), getFrameX(), getFrameRight());
    yaxis.setLocation(getFrameX(), getFrameBottom(), getFrameTop());

    calcDone = false;
  }

  /**
   * The X column is left out of the legend even though isDrawn reports it as drawn.
   */
  @Override
  protected boolean includeInLegend(int iCol) {
    if (getColumnType(iCol) == ColumnType.XCOLUMN) return false;
    return isDrawn(iCol);
  }

  /**
   * AREA and DATALABELS columns report false, so they get no legend entry.
   */
  @Override
  public boolean isDrawn(int iCol) {
    return switch ((getColumnType(iCol))) {
      case LINE, LINEANDMARKER, STEPPEDLINE, MARKER, DROPLINE, VECTOR, XCOLUMN, DIRECTION -> true;
      default -> false;
    };
  }

  @Override
  public boolean supportsReverseMapping() {
    return true;
  }

}
