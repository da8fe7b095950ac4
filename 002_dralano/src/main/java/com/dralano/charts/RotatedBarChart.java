package com.dralano.charts;

import com.dralano.api.data.Data;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YLabelAxis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 *  This chart, similar to a BarChart, consists of a range of horizontal bars.
 *  The x-axis, rather than the y-axis, is the value axis, and the y-axis carries
 *  the row labels.
 */
public class RotatedBarChart extends Chart {
   /** The x value axis    */
   protected XValueAxis xaxis = null;
   /** The y label axis    */
   protected YLabelAxis yaxis;

   //--- attributes:
   private Shape oldClip;

   /**
   *  A constructor that gives you a new rotated chart.  Some defaults you can change are:
   *  <p>
   *  <tt>barWidthFraction</tt> = 0.85<br>
   *  This setting changes the fraction of the space between ticks devoted to bars.
   *  <p>
   *  All label alignments are left and the palette is "BLUE SHADES".<br>
   *  To change the settings for the value axis use <tt>getXValueAxis()</tt>,
   *  and to change them for the label axis use <tt>getYAxis()</tt>
  */
   public RotatedBarChart() {
      // Bars take 85% of the space between two row ticks.
      barWidthFraction = 0.85;
      xaxis = new XValueAxis(getFrameBottom(),getFrameX(),getFrameRight());
      xaxis.setColor(foregroundColor);
      xaxis.setFont(getFont());
      xaxis.setAutoScale(true);
      yaxis = new YLabelAxis(getFrameX(),getFrameBottom(),getFrameTop());
      yaxis.setColor(foregroundColor);
      yaxis.setFont(getFont());
      labelAlignment = new LabelAlignment[]{
           LabelAlignment.LEFT, LabelAlignment.LEFT, LabelAlignment.LEFT,
           LabelAlignment.LEFT, LabelAlignment.LEFT, LabelAlignment.LEFT,
           LabelAlignment.LEFT, LabelAlignment.LEFT, LabelAlignment.LEFT,
           LabelAlignment.LEFT, LabelAlignment.LEFT, LabelAlignment.LEFT,
           LabelAlignment.LEFT, LabelAlignment.LEFT, LabelAlignment.LEFT,
           LabelAlignment.LEFT,
      };
      setPaletteByName("BLUE SHADES");
   }
   /**
   *  Indicates that there is an x-Value axis.
  */
   public boolean hasAnXValueAxis() {
      return true;
   }
   /**
   *  Gets a reference to the x-Value axis.
   *  You can use it to setGraphicAttributes for it.   <br>  <tt> e.g.
   *  <b>XValueAxis</b> axis = <i>chart</i>.getXValueAxis();<br>
   *        ..... <i>(set attributes for it)</i>
  */
   public XValueAxis getXValueAxis() {
      return xaxis;
   }
   /**
   *  Gets a reference to the x-Value axis.
   *  You can use it to setGraphicAttributes for it.   <br>  <tt> e.g.
   *  <b>XValueAxis</b> axis = <i>chart</i>.getXAxis();<br>
   *        ..... <i>(set attributes for it)</i>
  */
   public XValueAxis getXAxis() {
      return xaxis;
   }
   /**
   *  If the chart has a y-Value axis.
  */
   public boolean hasAYValueAxis() {
      return false;
   }
   /**
   *  Gets a reference to the y-Value axis.
   *  It returns null. A y-value axis isn't applicable in this type of chart
  */
   public ValueAxis getYValueAxis() {
      return null;
   }
   /**
   *  Gets a reference to the y label axis.
   *  You can use it to setGraphicAttributes for it.   <br>  <tt> e.g.
   *  <b>YLabelAxis</b> axis = <i>chart</i>.getYAxis();<br>
   *        ..... <i>(set attributes for it)</i>
  */
   public YLabelAxis getYAxis() {
      return yaxis;
   }
   /**
   *  Use this method to supply the data set to the chart, which can then use it
   *  to draw itself.
  */
   public void setData(final Data data) {
      super.setData(data);
   }

   /**
   *  Sets the location and area of the graph that can accept data,
   *  the frame on which the chart grid and axes etc. are drawn,
   *  and moves both axes to it.
   */
   public void setFrame(final int x, final int y, final int w, final int h) {
      super.setFrame(x, y, w, h);
      yaxis.setLocation(getFrameX(),getFrameBottom(),getFrameTop());
      xaxis.setLocation(getFrameBottom(),getFrameX(),getFrameRight());
   }
   /**
   *  Draws one column as a series of horizontal bars, as markers or as labels beside them.
  */
   public void drawRotatedBarSeries(final Graphics2D g, int column, int co, int co1, int bar, int bars) {
     // When there is no first row, the series draws nothing.
     if (!data.first()) {
        return;
     }
     final boolean isBar =  getColumnType(column) == ColumnType.BAR;
     final boolean isDataLabels =  getColumnType(column) == ColumnType.DATALABELS;
     final boolean isMarker =  getColumnType(column) == ColumnType.MARKER;
     final int originalColumn = column;
      boolean hasBarLabel = false;
     if (isDataLabels) {
        // A data label column shows the values of the nearest drawn column before it; -1 when
        // there is none.
        column = getDataLabelColumn(column - 1);
        if (column == -1) {
           return;
        }
        hasBarLabel = column != -1 && getColumnType(column) == ColumnType.BAR;
     }
     double x0 = 0;
     double x1 = xaxis.map(data.getDouble(column));
     setColorWithOverrides(g,co,column);
     BasicStroke stroke = new BasicStroke();
     int y0 = yaxis.map(0);
     boolean hasPosition = !Double.isNaN(x1) && !Double.isNaN(y0);
     // One pixel of slack lets points lying exactly on the frame edge count as inside.
     boolean visible =
                  y0 +1 >= getFrameTop() && y0 -1 <= getFrameBottom() && x1 +1 >= getFrameX() && x1 -1 <= getFrameRight();
     Marker marker = null;
     if (isDataLabels || isMarker) {
        marker = new Marker();
        marker.setType(getMarkerType(column));
        marker.setSize(getMarkerSize(column));
        marker.setFilled(getMarkerFilled(column));
        g.setStroke(stroke);

     }
     int labelYOffset = 0;
     int labelXOffset = 0;
     if (isDataLabels) {
        int x = getEmWidth(g);
        LabelAlignment labelAlignment = getLabelAlignment(originalColumn);
        // marker is created for data label and marker columns, so it is set whenever this runs.
        labelYOffset = marker.getYLabelOffset(labelAlignment,ascent);
        labelXOffset = marker.getXLabelOffset(labelAlignment,x);
     }
     setColorWithOverrides(g,co,column);
     int halfBarWidth = 0;
     int x;
     int y = 0;
     int len = 0;

     // Bars grow from the pixel of value zero, clamped into the frame, so len is negative for
     // values mapped left of that point.
     x = (int) xaxis.map(0.0);
     if (x > getFrameRight()) {
        x = getFrameRight();
     }
     if (x < getFrameLeft()) {
        x = getFrameLeft();
     }
     // distance from one tick to the next or the band of space around a tick
     int h = 0;
     int h2 = 0;
     // offset of this bar inside the band when several bars sit side by side
     int barOffset = 0;
     if (isBar || hasBarLabel) {
        final int bary = (int) yaxis.getSpaceBetweenTicks();
        h = (int) (yaxis.getSpaceBetweenTicks() * barWidthFraction);
        // With overlapping bars, or a single bar series, every bar takes the whole band h.
        // Otherwise the band is split evenly. For example, 40 pixels between ticks times 0.85
        // gives h = 34; with 3 bars each gets 11, bar 2 starts 22 pixels in, and barSeparation is
        // then taken off, never leaving less than 1 pixel.
        if (barOverlap != 0 || bars <= 1) {
           h2 = h;
        } else {
           h2 = h / bars;
           barOffset = bar * h2;
           h2 -= barSeparation;
           if (h2 <= 0) {
              h2 = 1;
           }
        }

        halfBarWidth = h / 2;
        // y is the top of the row's band, half of h above its centre, moved down to this bar's
        // slot.
        y = (y0 - halfBarWidth);
        y = y + barOffset;
        if (hasPosition) {
          len = (int) (x1 - x);
         g.setStroke(stroke);
         if (isBar) {
           drawBar(g, x, y, len, h2);
         }
         if (isDataLabels && hasBarLabel) {
           g.setColor(foregroundColor);
           // Label is centred on the bar's height, then moved by the marker's offset for the
           // chosen alignment.
           drawAlignedLabel(g,originalColumn,(int)x1+labelXOffset,y + h2 / 2 + labelYOffset);
         }
        }
        y = y0 + bary - halfBarWidth;

     }
     if (isDataLabels && !hasBarLabel && hasPosition && visible) {
        g.setColor(foregroundColor);
        drawAlignedLabel(g,originalColumn,(int)x1+labelXOffset,y0 + labelYOffset);
     }
     if (isMarker && hasPosition && visible) {
        marker.draw(g,(int)x1,y0);
     }
     // Row 0 was already handled after data.first(), so the loop starts at row 1 and yaxis.map(i)
     // gives the band centre of row i.
     for (int i = 1; data.next(); i++) {
         double y1 = yaxis.map(i);
         x1 = xaxis.map(data.getDouble(column));
         boolean isVertex = !Double.isNaN(x1) && !Double.isNaN(y1);
         if (isVertex) {
           boolean v = y1 + 1 >= getFrameTop() && y1 - 1 <= getFrameBottom() && x1 + 1 >= getFrameX() && x1 - 1 <= getFrameRight();
           y = (int) y1 - halfBarWidth + barOffset;
           if (isBar || hasBarLabel) {
             len = (int) x1 - x;
             g.setStroke(stroke);
             setColorWithOverrides(g,co,column);
             if (isBar) {
               drawBar(g, x , y, len, h2);
             }
           }
           if (isMarker && v) {
              setColorWithOverrides(g,co,column);
              marker.draw(g,(int)x1,(int)y1);
           }
           if (isDataLabels && v) {
              g.setColor(foregroundColor);
              drawAlignedLabel(g,originalColumn,(int)x1+labelXOffset,y + h2 / 2 + labelYOffset);
           }
         }
         x0 = (int) x1;
         y0 = (int) y1;
         visible = isVertex;
     }
     g.setBackground(Color.white);
   }
   /**
   *  Gets the nearest drawn column at or before this column, or -1 if there is none.
  */
   protected int getDataLabelColumn(int column) {
      // Scans backwards from column; a negative start returns -1 at once.
      while (column >= 0) {
         if (isDrawn(column)) {
            return column;
         }
         column--;
      }
      return -1;
   }
   /**
   *  Centres horizontally.
  */
   private void centerAlign(Graphics2D g, String s, int x, int y) {
      if (s != null) {
         // The string is centred on x by moving it left by half its width in the current font.
         g.drawString(s,x - (int) font.getStringBounds(s,g.getFontRenderContext()).getWidth() / 2,y);
      }
   }
   /**
   *  Gets the minimum x value in the data set
  */
   public double getMinX() {
      // With no drawn columns this returns 0.
      double min = 0;
      boolean first = true;
      for (int i = 0; i < data.getColumnCount(); i++) {
         if (isDrawn(i)) {
            double m = data.getMin(i);
            if (first) {
               min = m;
               first = false;
            } else if (min > m) {
               min = m;
            }
         }
      }
      return min;
   }

   /**
   *  Gets the maximum x value in the data set
  */
   public double getMaxX() {
      // With no drawn columns this returns 0.
      double max = 0;
      boolean first = true;
      for (int i = 0; i < data.getColumnCount(); i++) {
         if (isDrawn(i)) {
            double m = data.getMax(i);
            if (first) {
               max = m;
               first = false;
            } else if (max < m) {
               max = m;
            }
         }
      }
      return max;
   }

   /**
   *  Draws the axes, the data series, the titles, comments, legend and notes.
  */
   public void draw(final Graphics2D g) {
      if (getData() == null) {
         // Nothing is drawn until data has been supplied.
         System.err.println("You must call setData() before drawing a chart.");
         return;
      }
      super.draw(g);
      // Recomputed on every draw from the current column types; an XLABELS column becomes the
      // source of the row labels.
      isBarType = false;
      for (int i = 0; i < data.getColumnCount(); i++) {
         if (getColumnType(i) == ColumnType.XLABELS) {
            xlabelIndex = i;
         } else if (isDrawn(i)) {
            data.setColumnToCalcFor(i,true);
            if (getColumnType(i) == ColumnType.BAR) {
               isBarType = true;
            }
         }
      }
      // One label tick per data row.
      yaxis.setNumberOfTicks(data.getRowCount());
      yaxis.setData(data,xlabelIndex);
      yaxis.setIsBarType(isBarType || isCollared);
      yaxis.setCollared(false);  // look good as regular labelling
      yaxis.setColor(foregroundColor);
      yaxis.setFont(font);
      xaxis.setZeroBased(isZeroBased);
      xaxis.setColor(foregroundColor);
      xaxis.setFont(font);
      // While auto scaling, every draw replaces the value axis range with the smallest and largest
      // values of the drawn columns.
      if (xaxis.isAutoScale()) {
         xaxis.setMin(getMinX());
         xaxis.setMax(getMaxX());
      }
      calculateFrame(g);
      boolean yAxisReady = yaxis.calc();  // computes axis stuff. true means okay to draw
      if (yAxisReady) {
         if (drawHorizontalGrid) {
            yaxis.setGridlineStyle(gridlineStyle);
            yaxis.setGridLineColor(gridlineColor);
            yaxis.setGridRight(getFrameRight());
         }
         yaxis.setHowManyLabels(howManyXLabels,numberXLabels);
         yaxis.draw(g);
      }
      boolean xAxisReady = xaxis.calc();  // computes axis stuff. true means okay to draw
      if (xAxisReady) {
         if (drawVerticalGrid) {
           xaxis.setGridlineStyle(gridlineStyle);
           xaxis.setGridLineColor(gridlineColor);
           xaxis.setGridTop(getFrameTop());
         }
         xaxis.draw(g);
      }
      int co = -1;
      int co1 = -1;
      int bars = 0;
      // bars counts BAR columns, which decides how each row's band is split.
      for (int i = 0; i < data.getColumnCount(); i++) {
         if (getColumnType(i) == ColumnType.BAR) {
           bars++;
         }
         if (getColumnType(i) == ColumnType.COLOROVERRIDE) {
            co = i;
         } else if (getColumnType(i) == ColumnType.SIZEOVERRIDE) {
            co1 = i;
         } else if (isDrawn(i)) {
            data.setColumnToCalcFor(i,true);
         }
      }
      // Series are drawn only when both axes computed; titles, comments, legend and notes are
      // drawn regardless.
      if (xAxisReady && yAxisReady) {
         drawSeries(g,co,co1,bars);
      }
      drawMainTitles(g);
      drawComments(g);
      drawLegend(g);
      drawNotes(g);
   }



   /**
   *  <font color="darkred">- called by draw(Graphics2D).</font>
   *  The RotatedBarChart class implements this to draw the data series.
   */
   public void drawSeries(final Graphics2D g, int co, int co1, int bars) {
      int column = 0;
      oldClip = g.getClip();
      int bar = 0;
      int lastBar = 0;
      // Bars are clipped to the frame; the clip in force before is kept in oldClip and put back
      // once every series is drawn.
      g.clipRect(getFrameX(),getFrameTop(),getFrameRight()-getFrameX(),getFrameBottom()-getFrameTop());
      while (column < data.getColumnCount()) {
         switch (getColumnType(column)) {
            case SKIP:
               break;
            case BAR:
               drawRotatedBarSeries(g,column,co,co1,bar,bars);
               lastBar = bar;
               bar++;
               break;
            case XLABELS:
               break;// ignore we've got that now
            case MARKER:
            case DATALABELS:
              // Labels and markers are drawn under the clip that was in force before the frame
              // clip, so labels beside bars at the frame edge are not cut. They take lastBar so
              // they line up with the last bar series drawn before them.
              Shape clip = g.getClip();
              g.setClip(oldClip);  // this is a bit of a hack
              drawRotatedBarSeries(g,column,co,co1,lastBar,bars);
              g.setClip(clip);
                break;
            default:
                  // Other column types are drawn as if there were a single bar slot.
                  drawRotatedBarSeries(g,column,co,co1,0,0);
               break;
         }
         column++;
      }
      g.setClip(oldClip);
      drawSides(g);

   }
   /**
   *  Indicates whether the column is shown on  the chart?
  */
   public boolean isDrawn(int column) {
      // Indexes past the last column are not drawn.
      return column < getData().getColumnCount() && isLineMarkerAreaOrBar(getColumnType(column));
   }

   /**
   *  Gets an array  indices of the columns that can be displayed in the chart?
  */
   public int[] getDrawnColumns() {
      // First pass counts, second fills, so the array is exactly sized and in ascending column
      // order.
      int length = 0;
      for (int drawn = 0; drawn < getData().getColumnCount(); drawn++) {
        if (isDrawn(drawn)) {
           length++;
        }
      }
      int[] a = new int[length];
      int i = 0;
      for (int drawn = 0; drawn < getData().getColumnCount(); drawn++) {
        if (isDrawn(drawn)) {
           a[i++] = drawn;
        }
      }
      return a;
   }
   //---
   /**
   *  Indicates whether the chart can be zoomed on; this one can't.
  */
   public boolean supportsZooming() {
      return false;
   }
   /**
  *  Indicates whether the zooming applies to the y-axis values as well.
  */
   public boolean isYIncludedInZoom() {
      return true;
   }
   /**
   *  Indicates whether the chart is currently zoomed.
  */
   public boolean isZoomed() {
      // True while any zoom state is saved.
      return !stack.isEmpty();
   }
   /**
   *  Zooms the viewfield.
  */
   public void zoomIn(int x0, int x1, int y0, int y1) {
      // Truncated to whole values, so the zoomed value range starts and ends on integers.
      double startLine = (int) reverseMapX(x0);
      double endLine = (int) reverseMapX(x1);
      y0 = (int) reverseMapY(y0);
      y1 = (int) reverseMapY(y1);
      if (y0 < y1) {
         y0++;
      }
      // The eight values are pushed in a fixed order and zoomOut pops them in exactly the reverse
      // order, so the two lists must change together.
      try {
         stack.push(new Double(getXValueAxis().getMin()));
         stack.push(new Double(getXValueAxis().getMax()));
         stack.push(new Double(getXValueAxis().getIncrement()));
         stack.push(new Boolean(getXValueAxis().isAutoScale()));
         stack.push(new Boolean(getXValueAxis().isZeroBased()));
         stack.push(new Boolean(getData().isPanning()));
         stack.push(new Integer(getData().getPanLeft()));
         stack.push(new Integer(getData().getPanRight()));
      } catch (Exception e) {
         System.err.println("ChartPanel.zoomIn():  "+e);
      }
      getData().setPanLeft(y0);
      getData().setPanRight(y1);
      getData().setPanning(true);
      // Keeps min no greater than max whichever way the drag ran.
      if (endLine < startLine) {
         double swap = endLine;
         endLine = startLine;
         startLine = swap;
      }
      getXValueAxis().setMin(startLine);
      getXValueAxis().setMax(endLine);
      getXValueAxis().setZeroBased(false);
      // Auto scale is on only for this calc, so ticks are worked out for the new range. It is then
      // switched off so draw() does not reset min and max to the data range.
      getXValueAxis().setAutoScale(true);
      getXValueAxis().calc();
      getXValueAxis().setAutoScale(false);
   }
   /**
   *  Restores the original view field.
  */
   public void zoomOut() {
      try {
         getData().setPanRight(((Integer) stack.pop()).intValue());
         getData().setPanLeft(((Integer) stack.pop()).intValue());
         getData().setPanning(((Boolean) stack.pop()).booleanValue());
         if (isYIncludedInZoom()) {
            isZeroBased = ((Boolean) stack.pop()).booleanValue();
            getXValueAxis().setAutoScale(((Boolean) stack.pop()).booleanValue());
            getXValueAxis().setIncrement(((Double) stack.pop()).doubleValue());
            getXValueAxis().setMax(((Double) stack.pop()).doubleValue());
            getXValueAxis().setMin(((Double) stack.pop()).doubleValue());
         }
      } catch (Exception e) {
         System.err.println(e);
      }
   }
   /**
   *  Restores the original view field.
  */
   public void zoomOutCompletely() {
      // Each zoomOut pops one saved zoom level.
      while (!stack.isEmpty()) {
         zoomOut();
      }
   }
   /**
   *  Indicates that the chart can be panned on.
   *  Derived chart classes should override this if they can be panned on.
  */
   public boolean supportsPanning() {
      return false;
   }
   /**
   *  Indicates that this Chart knows how to map the x and y values to x and y axis positions.
  */
   public boolean supportsReverseMapping() {
      return true;
   }
   /**
   *  Indicates whether this type of chart knows how paint data onto itself; this one doesn't.
  */
   public boolean supportsPainting() {
      return false;
   }
   /**
   *  Paints data onto this kind of chart; does nothing here.
  */
   public void paintData(String column, String row, int x, int y, int size, int width) {
      // override to provide paint abilities
   }

   public double reverseMapY(final int y ) {
      int reverse = yaxis.reverseMap(y);
      if (getData().isPanning()) {
         // While panning, the row under the pixel is offset by panLeft, so a pixel on row 2 with
         // panLeft 10 returns 12.
         return reverse + getData().getPanLeft();
      }
      return reverse;
   }

   public double reverseMapX(final int x) {
      return xaxis.reverseMap(x);
   }

   public int getWhenlinesAllowance(Graphics2D g) {
      boolean found = false;
      for (int vertLine = 0; vertLine < getData().getColumnCount(); vertLine++) {
         if (getColumnType(vertLine) == ColumnType.VERTLINE) {
            found = true;
            break;
         }
      }
      int height = 0;
      if (found) {
         // Space for one line of text is reserved only when some column is a VERTLINE column.
         height = getTextHeight(g);
      }
      return height;
   }


}
