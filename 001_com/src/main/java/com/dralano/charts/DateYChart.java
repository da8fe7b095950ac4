/*
 * Reuses the scatter chart but swaps its X axis for a date axis that places java.sql.Date values.
 * scaleAxes sets the X range from the earliest and latest date in the X column and the Y range
 * from getMinY and getMaxY. drawSeries draws each XY-type column through drawDateYSeries, which
 * joins consecutive valid points. The xaxis, yaxis, xColumn and calcDone fields are inherited.
 */
package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.axes.XDateAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.sql.Date;

public class DateYChart extends ScatterChart {
  /**
   * drawDateYSeries and scaleAxes cast xaxis to XDateAxis, so assigning a different axis type to
   * it would make them throw a ClassCastException.
   */
  DateYChart() {
    xaxis = new XDateAxis(getFrameBottom(), getFrameX(), getFrameRight());
    xaxis.setColor(foregroundColor);
    xaxis.setFont(getFont());
    xaxis.setZeroBased(isZeroBased);
    xaxis.setOwner(this);
  }

  /**
   * Draws one Y column against the date column iACol as markers, lines or data labels, and returns
   * at once if there is no first row.
   */
  public void drawDateYSeries(Graphics2D g2d, int iColorColumn, int iSizeColumn, int iACol, int iCol) {
    if (!data.first()) return;

    boolean topMarker = this.isMarker(getColumnType(iCol));
    boolean doThisColumn = this.isLine(getColumnType(iCol));
    boolean dataLabels = (getColumnType(iCol) == ColumnType.DATALABELS);

    Stroke lineStroke = createStroke(getLineWidth(iCol), getLineStyle(iCol));
    BasicStroke thinLineStroke = new BasicStroke();

    int origCol = iCol;

    // The label column borrows its positions from the nearest column to its left that isDrawn
    // reports as drawn.
    if (dataLabels) {
      int i;
      for (i = iCol - 1; i >= 0; i--) {
        if (isDrawn(i)) {
          iCol = i;
          break;
        }
      }

      if (i < 0) {
        getLogging().error("Datalabel without a line,column, or bar series.");
        return;
      }
    }

    boolean ok;
    double pX = ((XDateAxis) xaxis).mapDate(data.getDate(iACol));
    double pY = yaxis.map(data.getDouble(iCol));
    double pX1, pY1;
    ok = (!Double.isNaN(pX) && !Double.isNaN(pY));

    // This test is not gated by ok, but every comparison with NaN is false, so an unmapped first
    // point still counts as outside the frame.
    boolean inFrame = pY + 1 >= getFrameTop() && pY - 1 <= getFrameBottom() && pX + 1 >= getFrameX() && pX - 1 <= getFrameRight();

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
      //these offsets move the data label relative to the data point in
      //   order to match the alignment of the data label.
      LabelAlignment lbla = getLabelAlignment(origCol);
      ydMarker = aMarker.getYLabelOffset(lbla, ascent);
      xdMarker = aMarker.getXLabelOffset(lbla, em);
    }

    if (dataLabels && inFrame) {
      g2d.setColor(foregroundColor);
      drawAlignedLabel(g2d, origCol, (int) pX + xdMarker, (int) pY - ydMarker);
    }

    while (data.next()) {
      pX1 = ((XDateAxis) xaxis).mapDate(data.getDate(iACol));
      pY1 = yaxis.map(data.getDouble(iCol));
      boolean ok1 = (!Double.isNaN(pX1) && !Double.isNaN(pY1));

      if (ok1) {
        //note use of & operator, aggressive AND, don't skip evaluations.
        boolean inFrame1 = pY1 + 1 >= getFrameTop() & pY1 - 1 <= getFrameBottom() & pX1 + 1 >= getFrameX() & pX1 - 1 <= getFrameRight();

        //marker for data point
        if (topMarker && inFrame1) {
          setColorWithOverrides(g2d, iColorColumn, iCol);
          setMarkerSizeWithOverrides(g2d, aMarker, iSizeColumn, iCol);
          g2d.setStroke(thinLineStroke);
          aMarker.draw(g2d, (int) pX1, (int) pY1);
        }

        //data label for data point.
        if (dataLabels && inFrame1) {
          g2d.setColor(foregroundColor);
          drawAlignedLabel(g2d, origCol, (int) pX1 + xdMarker, (int) pY1 - ydMarker);
        }

        //line between data points.
        if (doThisColumn && ok) {
          g2d.setStroke(lineStroke);
          setColorWithOverrides(g2d, iColorColumn, iCol);
          g2d.drawLine((int) pX, (int) pY, (int) pX1, (int) pY1);
        }
      }

      // The previous point is always replaced, even by an invalid one, so a gap always breaks the
      // line. For Y values 5, NaN, 7, no line is drawn.
      pX = pX1;
      pY = pY1;
      ok = ok1;
    }
  }

  @Override
  public void drawSeries(Graphics2D g2d, int iColorColumn, int iSizeColumn) {
    Shape originalClip = g2d.getClip();
    if (isClip()) {
      g2d.clipRect(getFrameX(), getFrameTop(), getFrameRight() - getFrameX(), getFrameBottom() - getFrameTop());
    }

    //draw series.
    for (int col = 0; col < (data.getColumnCount()); col++) {
      // Only XY-type columns are drawn; no other column type is handled here.
      if (isXYType(col)) {
        drawDateYSeries(g2d, iColorColumn, iSizeColumn, xColumn, col);
      }
    }

    g2d.setClip(originalClip);
  }

  /**
   * The data is cast to ResultSetData so dates can be read with getDate.
   */
  @Override
  public boolean scaleAxes() {
    if (calcDone) return true;
    if (xaxis.isAutoScale()) {
      ResultSetData ad = (ResultSetData) getData();
      if (ad == null) {
        getLogging().error("TimeYChart.    scaleAxes():  Data is null?");
        return false;
      }
      ad.first();
      Date m = null;
      Date t = null;
      // Rewinding before the loop means the scan visits every row, whatever first() did.
      ad.beforeFirst();
      while (ad.next()) {
        Date i = ad.getDate(xColumn);
        // Leading nulls are passed over because a null limit takes the next row's value; later
        // nulls are ignored.
        if (t == null) {
          t = i;
        } else if (i != null && t.after(i)) {
          t = i;
        }
        if (m == null) {
          m = i;
        } else if (i != null && m.before(i)) {
          m = i;
        }
      }
      ((XDateAxis) xaxis).setMinDate(t);
      ((XDateAxis) xaxis).setMaxDate(m);
    }
    // Y limits come from getMinY and getMaxY, and the axis visibility is left unchanged.
    if (yaxis.isAutoScale()) {
      yaxis.setMin(getMinY());
      yaxis.setMax(getMaxY());
    }
    calcDone = true;
    return true;
  }
}
