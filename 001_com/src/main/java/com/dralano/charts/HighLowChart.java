package com.dralano.charts;

import java.awt.Graphics2D;

/**
 * Line Chart with additional handling for High and Low fields. A trading chart.
 *
 *
 * @see Chart
 * @see LineChart
 */
public class HighLowChart extends LineChart
{
/** 
 * Constructor
 */
  HighLowChart()
  {
  	setCollared(true);
  	barOverlap = 1; // Force a draw.
    setDefaultColors(new String[] {"black"});
  }

/**
 * Draw series.
 * @param g The Graphics2D object.
 * @param s The row # to start at.
 * @param e The row # to end at.
 * @param gs The graphicsSet #.
 */
public void drawSeries(Graphics2D g, int s, int e, int gs)
{
  // Base series are drawn first, so the open, close and high-low marks land on top.
  super.drawSeries(g, s, e, gs);
  
  // -1 means not found. If several columns share a type, the last one wins. High-low bars need
  // both columns; if either is missing, none are drawn.
  int hCol = -1 ;// High
  int lCol = -1; // Low
  for (int col = 0; col < data.getColumnCount(); col++) {
    ColumnType type = getColumnType(col);
    switch (type) {
      case OPEN:
      case CLOSE:
        drawLineSeries(g, col, s, e);
        break;

      case HIGH:
        hCol = col;
        break;

      case LOW:
        lCol = col;
        break;

      default:
    }
  } // For col

  // See if we have the high and low.

  if (hCol != -1 && lCol != -1)
    drawHighLowSeries(g, hCol, lCol, s, e);

} // drawSeries method.

/**
 * Check to see if draw. 
 * <p>
 * This extends isDrawn() with the specific use of open, close, 
 * high and low columns.
 * 
 * @param col Column to check.
 * @return Return true if the column should be drawn, false otherwise.
 */
public boolean isDrawn(int col)
{
  ColumnType type = getColumnType(col);
  // These four types are always drawn, whatever the base class decides for the column.
  switch (type) {
    case OPEN:
    case CLOSE:
    case HIGH:
    case LOW:
      return true;
      
    default:
      return super.isDrawn(col);
  }
}

} // HighLowChart class.
