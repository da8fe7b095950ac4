package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XLabelAxis;
import com.dralano.charts.axes.YValueAxis;
import com.dralano.entrance.Utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Line, time series and bar chart support.  By default, the <code>LineChart</code> 
 * has the x-axis labels below the chart.
 */
public class LineChart extends Chart {
	
    protected XLabelAxis xaxis;
    protected XLabelAxis x2axis;
    protected YValueAxis yaxis;
    protected YValueAxis y2axis;

    // for zooming/panning
    protected Shape oldClip;
    protected Shape frameClip;

    protected boolean supportsReverseMapping = true;
    int space_between_ticks;
    /**
     * Construct a default <code>LineChart</code>.
     */
    public LineChart() {
	// make the axes
	// create the x axis
	xaxis = new XLabelAxis(this.getFrameBottom(), this.getFrameX(), this.getFrameRight());
	xaxis.setLogging( this.getLogging() );
        xaxis.setColor(foregroundColor);
        xaxis.setFont(this.getFont());
        xaxis.setTicksOnTop(false);
        xaxis.setLabelsOnTop(false);
        xaxis.setTitleOnTop(false);
	xaxis.setDrawTicks(true);
	xaxis.setNumberOfTicks(xaxis.getNumberOfTicks());
	xaxis.setVisible(! Boolean.FALSE.equals(xaxis.getUserVisible()));

	// create the x2 axis
	x2axis = new XLabelAxis(this.getFrameTop(), this.getFrameX(), this.getFrameRight());
	x2axis.setLogging( this.getLogging() );
        x2axis.setColor(foregroundColor);
        x2axis.setFont(getFont());
        x2axis.setTicksOnTop(true);
        x2axis.setLabelsOnTop(true);
        x2axis.setTitleOnTop(true);
        x2axis.setNumberOfTicks(xaxis.getNumberOfTicks());
        x2axis.setVisible(Boolean.TRUE.equals(xaxis.getUserVisible()));


	// create the y Value axis on the left side
	yaxis = createYValueAxis();

	// create the y Value axis on the right side
	y2axis = createY2ValueAxis();

	setYIncludedInZoom(false);
	setPaletteByName("TANGO");
    }


    // ValueAxis related methods

    /**
     * Returns <code>false</code> - the <code>LineChart</code> has no-xValueAxis, and <b>getXValueAxis</b> returns 
     * <code>null</code>
     * @see #getXValueAxis
     * @return false since this chart does not have an x ValueAxis
     */
    public boolean hasAnXValueAxis() {return false;}
    

    public Axis getXAxis() {
    	return xaxis;
    }
    public Axis getX2Axis() {
    	return x2axis;
    }

    /**
     * The <code>LineChart</code>  has a Y ValueAxis.
     * @return true since this chart does have a y ValueAxis
     */
    public boolean hasAYValueAxis() {return true;}
    
    /**
     * Get the Y <code>ValueAxis</code>.
     */
    public ValueAxis getYValueAxis() { return yaxis; }

    
    public Axis getYAxis() {
    	return yaxis;
    }

    public Axis getY2Axis() {
    	return y2axis;
    }


    /**
     * Set the size or location of the chart's frame.
     * 
     * @param x  x-pixel coordinate of upper-left corner of the frame
     * @param y  y-pixel coordinate of upper-left corner of the frame
     * @param width  Width of the frame
     * @param height  Height of the frame
     */
    public void setFrame(int x, int y, int width, int height) {
	super.setFrame(x, y, width, height);
        xaxis.setLocation( getFrameBottom(), getFrameX(), getFrameRight());
        x2axis.setLocation( getFrameTop(), getFrameX(), getFrameRight());
        yaxis.setLocation( getFrameX(), getFrameBottom(), getFrameTop());
        y2axis.setLocation(getFrameRight(), getFrameBottom(),getFrameTop());
    }
    
    /**
     * Draw an area series on the given graphics, getting x,y values from the 
     * current row of the <b>data</b> attached to this <code>LineChart</code>.
     * 
     * @param graphics  The <code>Graphics</code> to draw this series on.
     * @param column  The column number
     * @param overrideColumn  The override column number
     * @param extraCol  
     * @param stepped  Whether the area have steps or not.
     */
    public void drawAreaSeries(Graphics2D graphics, int column, int overrideColumn, int extraCol, boolean stepped) {
	if (!data.first()) return;

	ValueAxis yValueAxis = getValueAxisFromColumn(column);
	if (yValueAxis == null) {
	    getLogging().error("Area series \"" + column + "\" is not attached to a value axis.");
	    return;
	}

	int prevX = (int) xaxis.map(0);
	double prevYFull = data.getDouble(column);
	int prevY = (int) yValueAxis.map(prevYFull);
        boolean prevValid = ( !Double.isNaN(prevX) && !Double.isNaN(prevYFull));

	//loop until we run out of points
	for (int row = 1; data.next(); row++) {

	    //if the current point is not null, draw a line to it from previous point
	    int x = (int) xaxis.map(row);
	    double yFull = data.getDouble(column);
	    int y = (int) yValueAxis.map(yFull);
	    boolean valid = ( !Double.isNaN(yFull));
            if (prevValid & valid) {
		Polygon highLowPoly = new Polygon();
		setColorWithOverrides( graphics, overrideColumn, column);

		highLowPoly.addPoint(prevX, getFrameBottom());
		highLowPoly.addPoint(x, getFrameBottom());
		highLowPoly.addPoint(x, y);
		if (stepped) {
		    highLowPoly.addPoint(x, prevY);
		}
		highLowPoly.addPoint(prevX, prevY);
		graphics.drawPolygon(highLowPoly);
		graphics.fill(highLowPoly);
		// must do this since we drew a line:
                prevX = x;
                prevY = y;
                prevValid = true;
	    } else if (prevValid && !throughNulls) {
		// we hit a gap, make sure we don't connect the dots (draw a line):
                prevX = x;
                prevY = y;
                prevValid = false;
	    } else if (! prevValid && valid) {
		// we had a gap, but this point is not null, so we save it as the last drawn:
		// NOTE:  this handles throughNulls = true case as well, there is no
		// need for prevRealX, prevRealY
                prevX = x;
                prevY = y;
                prevValid = true;		

	    }
	}
    }

    

    /**
     * Draw the next series on the given graphics, getting x,y values from the 
     * current row of the <b>data</b> attached to this <code>LineChart</code>.
     * 
     * @param graphics  The <code>Graphics</code> to draw this series on.
     * @param col  The column number
     * @param overrideCol  The override column number
     * @param extraCol  
     */
    public void drawLineSeries(Graphics2D graphics, int col, int overrideCol, int extraCol) {
        this.drawBarSeries( graphics, col, overrideCol, extraCol, 0, 0);
    }

    /**
     * Draw the next series on the given graphics, getting x,y values from the 
     * current row of the <b>data</b> attached to this <code>LineChart</code>.
     * 
     * @param graphics  The <code>Graphics</code> to draw this series on.
     * @param col  The column number
     * @param overrideCol  The override column number
     * @param extraCol  
     * @param barNum  The 0-based bar number:  how many bars are BEFORE this?
     * @param totalBars  The total bars in this series
     */
    public void drawBarSeries(Graphics2D graphics, 
			      int col, 
			      int overrideCol, 
			      int extraCol, 
			      int barNum, 
			      int totalBars) {

	if (!data.first()) return;

	// extended types
	boolean isMarker = isMarker( getColumnType(col));
	boolean isLine = isLine( getColumnType(col));
	boolean isBar = ( getColumnType(col) == Chart.ColumnType.BAR);
	boolean isVertLine = ( getColumnType(col) == Chart.ColumnType.VERTLINE);
	boolean isDataLabel = ( getColumnType(col) == Chart.ColumnType.DATALABELS);
	boolean isSteppedLine = ( getColumnType(col) == Chart.ColumnType.STEPPEDLINE);

	// draw line end skinny (if this is specified)
	boolean drawSkinnyLast = isSkinny() && (barNum == totalBars-1);

	int labelCol = col;

	// NOTE: assumes a datalabel column follows a marker or a line for that marker or line
	boolean labelOnTopOfBar = false;
	if ( isDataLabel) {
	    labelCol = getDataLabelColumn( labelCol-1);
	    if ( labelCol == -1) {
		getLogging().error( "DATALABEL columns must be preceded by a MARKER, LINE or BAR.");
		return;
	    }
	    labelOnTopOfBar = (labelCol != -1) && ( getColumnType(labelCol) == Chart.ColumnType.BAR);
	} 

	ValueAxis yValueAxis = getValueAxisFromColumn(labelCol);
	if (yValueAxis == null) {
	    getLogging().error("Series \"" + labelCol + "\" is not attached to a value axis.");
	    return;
	}

	// get the first point 
	double prevYFull = 0;
	if (!isVertLine) {
	    prevYFull = yValueAxis.map(data.getDouble(labelCol));
	}

	// temporary y
	double yFull;

	// SET INITIAL COLOR, BASE AND AXES
	setColorWithOverrides(graphics, overrideCol, labelCol);

	// find out the size of a character on the screen
	int loc = (int) (getFont().getStringBounds( "Q", graphics.getFontRenderContext()).getHeight() / 2);

	Stroke lineStroke = createStroke(getLineWidth(labelCol), Chart.LineStyle.SOLID, false);
	Stroke markerStroke = createStroke(getLineWidth(labelCol), Chart.LineStyle.SOLID, false);
	BasicStroke barStroke = new BasicStroke();

	int prevX = (int) xaxis.map(0);
	boolean prevValid = ( !Double.isNaN(prevX) && !Double.isNaN(prevYFull));

	// Make sure the first marker is visible with some margin for a square marker + antialiasingling.
	// If not, make it not visible.
	boolean prevPointVisible = (prevYFull+1 >= getFrameTop()) && (prevYFull-1 <= getFrameBottom()) 
	    && (prevX+1 >= getFrameX()) && (prevX-1 <= getFrameRight());

	boolean valid = false;
	
	Marker lm = null;

	if (isMarker || isDataLabel) {
	    lm = new Marker();

	    // a BARSIZE marker needs the bar width, so bars must have been drawn first
	    if ((getMarkerSize(labelCol) == Chart.MarkerSize.BARSIZE) && ( getLastBarWidth() < 0)) {
		getLogging().error( "Marker size BARSIZE must come after drawing bars. ");
		return;
	    }
	    
	    lm.setBarSize( getLastBarWidth() / 2);
	    lm.setType( getMarkerType(labelCol));
	    lm.setSize( getMarkerSize(labelCol));
	    lm.setFilled( getMarkerFilled(labelCol));
	    lm.setOutlineColor( foregroundColor);
	    lm.setOutlined( drawOutlines);

	    graphics.setStroke(markerStroke);

	    // draw first marker
	    if (prevValid && prevPointVisible) {
		if (isMarker) {
		    graphics.setClip(oldClip);
		    lm.draw( graphics, prevX, (int) prevYFull);
		    if (isClip()) {
			graphics.setClip( frameClip);
		    }
		}
	    }

	} 

	// where does the label go with respects to the x,y spot?
	int labelYOffset = 0;
	int labelXOffset = 0;
	if (isDataLabel) {
	    int stringXWidth = getEmWidth( graphics);
	    LabelAlignment a = getLabelAlignment(col);
	    labelYOffset = lm.getYLabelOffset( a, ascent);
	    labelXOffset = lm.getXLabelOffset( a, stringXWidth);
	}

	// SET INITIAL COLOR, BASE AND AXES
	setColorWithOverrides(graphics, overrideCol, labelCol);
	double nextXD = 0;
	int penPos = 0;
	int penPos2 = 0;

	// half the width of all bars of one category
	int halfBarGroup = 0;
	// gap between the bar groups of two neighbouring categories
	int pWidth = 0;
	int nextX = 0;

	// helps us draw bars from zero  (for negative numbers)
	int relZero = (int) yValueAxis.map(0);
	if ( relZero > getFrameBottom()) relZero = getFrameBottom();
	if ( relZero < getFrameTop()) relZero = getFrameTop();

	int increment = 0;
	int bwidth = 0;
	// move point to start
	if ((isBar) || (labelOnTopOfBar)) {

	    // calculate the bar width
	    int space =  (int) xaxis.getSpaceBetweenTicks();
	    int barGroupWidth = (int) (xaxis.getSpaceBetweenTicks() * barWidthFraction);
	    // calculate the separation
	    
	    pWidth = space - barGroupWidth;
	    if ((barOverlap == 0) && (totalBars > 1)) {
		int barSep = barGroupWidth / totalBars;
		increment = barNum * barSep;
		bwidth = barSep - barSeparation;
		if (bwidth <= 0) {
		    bwidth = 1;

		}
	    } else {
		bwidth = barGroupWidth;
		increment = 0;
	    }

	    setLastBarWidth( bwidth);

	    halfBarGroup = barGroupWidth / 2;
	    int groupStart = prevX - halfBarGroup;
	    penPos = groupStart + increment;
	    //if there is a reading for this point, draw a bar

	    if ( prevValid) {

		int y = (int) (relZero - prevYFull);

		graphics.setStroke(barStroke);

		if ( isBar) {
		    if ( drawSkinnyLast) {
			drawBar(graphics, penPos + bwidth/3, relZero - y, bwidth/3, y);
		    } else {
			drawBar(graphics, penPos, relZero - y, bwidth, y);
		    }
		}
	    }
	    nextX = groupStart + space;

	}

	// DRAW LABEL FOR FIRST POINT
	if (isDataLabel) {
	    if ( prevValid && prevPointVisible) {
		graphics.setColor( foregroundColor);

		int labelXPos = prevX;
		if (labelOnTopOfBar) {
		    labelXPos = penPos + bwidth/2;
		}

		drawAlignedLabel( graphics, col,  labelXPos + labelXOffset, ((int) prevYFull) - labelYOffset);
	    }
	}

	if ((!Double.isNaN(prevX) && isVertLine)) {	
	    String line = data.getString(labelCol);
	    if ((line != null) && (line.length() > 0)) {
		// set color, do clip
		graphics.setStroke(lineStroke);
		setColorWithOverrides(graphics, overrideCol, labelCol);

		Shape tempClip = graphics.getClip();
		graphics.setClip(oldClip);
		graphics.drawLine( prevX, getFrameBottom(), prevX, getFrameTop());
		  centerAlign( graphics, line, prevX, getFrameTop() - loc);
		graphics.setClip(tempClip);

	    }
	}

	// DRAW THE REST OF THE MARKERS AND LINES
	//loop until we run out of points
	for (int row=1; data.next(); row++) {
	    //position x, y on the row of the current reading
	    nextXD = xaxis.map(row);
	    yFull = 0;
	    if (!isVertLine) {
		// calculate the y value of this point (the row/col position on the screen).
		yFull = yValueAxis.map(data.getDouble(labelCol));
	    }

	    valid = ( !Double.isNaN(yFull));
	    
	    int barRight = (int) nextXD + halfBarGroup;
	    //if the current point is not null, draw a line to it from previous point
	    if ( valid) {

		// check if the next point is visible.  if not, don't draw a marker
		boolean prevResultVisible = prevPointVisible;
		prevPointVisible = (yFull+1 >= getFrameTop()) && (yFull-1 <= getFrameBottom())
		    && (nextXD+1 >= getFrameX()) && (nextXD-1 <= getFrameRight());
		
		// DRAW THE MARKER
		if (isMarker && prevPointVisible) {
		    graphics.setStroke( markerStroke);
		    setColorWithOverrides(graphics, overrideCol, labelCol);

		    graphics.setClip(oldClip);
		    lm.draw( graphics, (int) (nextXD+ 0.5), (int) ( yFull + 0.5));
		    if ( isClip()) {
			graphics.setClip( frameClip);
		    }
		}
		    
		// DRAW THE LINE
		if ( isLine && prevValid && 
		     // make at least one point of the line visible on the chart
		     (    (prevResultVisible && prevPointVisible)
			  || isClip())) {
		    graphics.setStroke(lineStroke);
		    setColorWithOverrides(graphics, overrideCol, labelCol);

		    // step up just before drawing the next point
		    if ( isSteppedLine) {
			// two line segments:
			//   ........______|  
			graphics.drawLine( prevX, (int) prevYFull, (int) nextXD, (int) prevYFull);
			graphics.drawLine( (int) nextXD, (int) prevYFull, (int) nextXD, (int)  yFull);
		    } else {
			graphics.drawLine( prevX, (int) prevYFull, (int) nextXD, (int) yFull);
		    }
		}
 	        
		// DRAW THE BAR, ONCE FOR EACH SERIES
		if ((isBar) || (labelOnTopOfBar)) {
		    int y = relZero - (int) yFull;		    
		    
		    graphics.setStroke(barStroke);
		    setColorWithOverrides(graphics, overrideCol, labelCol);

		    int y1 ;
		    penPos = nextX + increment;
		    penPos2 = barRight;
		    if ((barOverlap == 0) && (totalBars > 1)) {
			penPos2 = penPos + bwidth;
		    }
		    // put bar on bottom
		    y1 = y;

		    if ( isBar) {
			if (drawSkinnyLast) {
			    drawBar(graphics, penPos + bwidth/3, relZero - y1, (penPos2-penPos)/3, y1);
			} else {
			    drawBar(graphics, penPos, relZero - y1, penPos2-penPos, y1);
			}
		    }
		    
		}	
		
		// PRINT THE TEXT FOR THE SECOND VALUE
		if (isDataLabel && prevPointVisible) {
		    graphics.setColor( foregroundColor);
		    int labelXPos = (int) nextXD;
		    if (labelOnTopOfBar) {
			labelXPos = penPos + bwidth/2;
		    }
		    drawAlignedLabel( graphics, col, labelXPos + labelXOffset, ((int) yFull) - labelYOffset);
		}

		// PRINT THE VERTICAL LINE FOR THE SECOND VALUE
		if ( isVertLine) {
		    String line = data.getString(labelCol);
		    if ((line != null) && (line.length() > 0)) {
			// set color, do clip
			graphics.setStroke(lineStroke);
			setColorWithOverrides(graphics, overrideCol, labelCol);

			Shape tempClip = graphics.getClip();
			graphics.setClip(oldClip);
			graphics.drawLine((int) nextXD, getFrameBottom(), (int) nextXD, getFrameTop());
			  centerAlign( graphics, line, (int) nextXD, getFrameTop() - loc + (ascent + 1) / 2);
			graphics.setClip(tempClip);
		    }
		}

		if (throughNulls) {
		    // the previous point is the next point (this is an accumulator)
		    prevYFull = yFull;
		    prevX = (int) nextXD;
		    prevValid = valid;
		}
	    }
	    nextX = barRight + pWidth;
	    if (!throughNulls) {
		prevYFull = yFull;
		prevX = (int) nextXD;
		prevValid = valid;
	    }
	}

	// put back the bg color
	graphics.setBackground( Color.white);
   }
    
    /**
     * Draw a high-low series on the chart.
     *
     * @param graphics  The graphics context to draw on.
     * @param highCol  The high column number
     * @param lowCol  The low column number
     * @param overrideCol  The override column number
     * @param extraCol  
     */
    public void drawHighLowSeries( Graphics2D graphics, 
				   int highCol, int lowCol, 
				   int overrideCol, int extraCol) {
	// skip the series if we don't have all the required columns
    	if ((highCol == -1) || (lowCol == -1)) {
	    return;
	}

	ValueAxis yValueAxis = getValueAxisFromColumn(lowCol);
	if (yValueAxis == null) {
	    return;
	}
	Shape oldClip=graphics.getClip();

	//clip to the frame if necessary
	if (isClip()) {
	    graphics.clipRect( getFrameX(), getFrameTop(), 
		      getFrameRight()-getFrameX(), getFrameBottom()-getFrameTop());
	}

	setColorWithOverrides( graphics, overrideCol, highCol);

	// calculate the stroke, etc.
	Stroke bstroke = createStroke( getLineWidth(highCol), getLineStyle(highCol));

	//loop until we run out of points
	int row = 0;
	try {
	    ((ResultSetData) data).getResultSet().beforeFirst();
	} catch ( Exception e) {
	    return;
	}

	for ( ; data.next(); row++) {
	    //position x on the row of the current reading
	    int x = (int) xaxis.map(row);

	    //calculate the y values of high and low and map them to Y space
	    // NOTE:  we need to round the y value.
	    double y = yValueAxis.map(data.getDouble(highCol));
	    double y2 = yValueAxis.map(data.getDouble(lowCol));

	    //if the current point is not null on both fields
	    //draw a line from low to high
	    if ( !Double.isNaN(y) && !Double.isNaN(y2)) {
		// this only works for numbers
		graphics.setStroke( bstroke);
		setColorWithOverrides( graphics, overrideCol, highCol);
		graphics.drawLine( x, (int) y2, x, (int) y);
	    }
	}
	graphics.setClip( oldClip);	
    }

    /**
     * Get the column number for a bar, marker or line that this label
     * should be drawn for, working backwards.
     *
     */
    protected int getDataLabelColumn( int start) {
	for ( int i = start; i >= 0; i--) {
	    if ( isDrawn(i)) {
		return i;
	    }
	} 
	// not found
	return -1;
    }

    /**
     * Draw the swath between two columns.
     * @param graphics  The graphics context to draw on.
     * @param p1Col  The first swath column
     * @param p2Col  The second swath column
     * @param overrideCol  The override column number
     * @param extraCol  
     */
    public void drawSwath(Graphics2D graphics, int p1Col, int p2Col, int overrideCol, int extraCol) {
	if (!data.first()) return;
		
	ValueAxis yValueAxis = getValueAxisFromColumn(p1Col);
	if (yValueAxis == null) {
	    getLogging().error("Swath series \"" + p1Col + "\" is not attached to a value axis.");
	    return;
	}

	int prevX = (int) xaxis.map(0);
	int prevY = (int) yValueAxis.map( data.getDouble(p2Col));
	int prevY2 = (int) yValueAxis.map( data.getDouble(p1Col));

        boolean prevValid = ( !Double.isNaN(data.getDouble(p2Col)) && !Double.isNaN(data.getDouble(p1Col)));
	boolean valid = false;
	//loop until we run out of points
	for (int row = 1; data.next(); row++) {
	    //position x, y on the row of the current reading
	    int xFull = (int) xaxis.map(row);
	    int yFull = (int) yValueAxis.map( data.getDouble(p2Col));
	    int y2Full = (int) yValueAxis.map( data.getDouble(p1Col));
	    valid = ( !Double.isNaN(data.getDouble(p2Col)) && !Double.isNaN(data.getDouble(p1Col)));
	    
	    // set color, fill the area between the two columns
	    if ( prevValid && valid) { 
		setColorWithOverrides(graphics, overrideCol, p2Col);

		Polygon highLowPoly = new Polygon();
		highLowPoly.addPoint( prevX, prevY2);
		highLowPoly.addPoint( xFull-1, y2Full);
		highLowPoly.addPoint( xFull-1, yFull);
		highLowPoly.addPoint( prevX, prevY);

		graphics.drawPolygon(highLowPoly);
		graphics.fill(highLowPoly);	    
	    }
	    prevX = xFull;
	    prevY = yFull;
	    prevY2 = y2Full;
	    prevValid = valid;
	}
    }

    /**
     * A SWATH is included in the legend if it is the bottom of a swath.  
     */
    public boolean includeInLegend( int col) {
	// we need to include a swath in the legend if the user has set X to be at the bottom.
	if ( getColumnType( col) == Chart.ColumnType.SWATH) {
	    // find out if this is the bottom of a swath
	    for ( int i = col - 1; i >= 0; i--) {
		if ( getColumnType( i) == Chart.ColumnType.SWATH) {
		    return true;
		}
	    }
	    return false;
	} else {
	    // just check to see if we should draw it
	    return isDrawn( col);
	}
    }

    /**
     * Returns true if the column should be drawn on this chart: a SWATH always is,
     * otherwise it must be a marker, line, area or bar column.
     *
     * We don't check the override colors because we need to get the positions of the
     * legend items right.
     *
     */
    public boolean isDrawn( int col) {
	// if it's a SWATH, we ALWAYS draw it
	if ( getColumnType( col) == Chart.ColumnType.SWATH) {
	    return true;
	}
	// otherwise, see if it a marker, line, bar, etc. 
	return (col < getData().getColumnCount()) && isLineMarkerAreaOrBar( getColumnType( col));
    }

    /**
     * Draw this chart in the specified Graphics.
     * @param graphics  Area to draw this chart to.
     */
    public void draw(Graphics2D graphics) {
	if (getData() == null) {
	    getLogging().error("You must call setData() before drawing a chart.");
	    return;
	}
	super.draw(graphics);

	// tell the data model that we need minimums and maximums for the ones we're graphing:

	// do this here so the table scans the new data
	isBarType = false;
	for (int i = 0; i < data.getColumnCount(); i++) {
	    if ( getColumnType(i) == Chart.ColumnType.XLABELS) {
		xlabelIndex = i;
	    } else if ( isDrawn( i)) {
		data.setColumnToCalcFor( i, true);
	    } 
	    if (( getColumnType(i) == Chart.ColumnType.BAR)) {
		isBarType = true;
	    }
	}

        xaxis.setNumberOfTicks( data.getRowCount());
        xaxis.setData(data, xlabelIndex);
	xaxis.setIsBarType( isBarType || isCollared );
        xaxis.setCollared(false); // handled by isBarType
        xaxis.setColor(foregroundColor);
        xaxis.setFont(font);
	if (x2axis.isVisible()) {
	    x2axis.setNumberOfTicks( data.getRowCount());
	    x2axis.setData(data, xlabelIndex);
	    x2axis.setIsBarType( isBarType || isCollared );
	    x2axis.setCollared(false);
	    x2axis.setColor(foregroundColor);
	    x2axis.setFont(font);
	}
        yaxis.setZeroBased(isZeroBased);
        yaxis.setColor(foregroundColor);
        yaxis.setFont(font);
        y2axis.setZeroBased(isZeroBased);
        y2axis.setColor(foregroundColor);
        y2axis.setFont(font);
	// TODO:  modify color when controlled

	xaxis.setVisible(! Boolean.FALSE.equals(xaxis.getUserVisible()));
	x2axis.setVisible(Boolean.TRUE.equals(x2axis.getUserVisible()));

        if ( yaxis.isAutoScale()) {
	    double min = getMinAssignedToAxis( Chart.AxisAssignment.Y);
            if ( !Double.isNaN( min)) {
                yaxis.setMin( min);
                yaxis.setMax( getMaxAssignedToAxis( Chart.AxisAssignment.Y));
                yaxis.setVisible(! Boolean.FALSE.equals(yaxis.getUserVisible()));
            } else {
                yaxis.setVisible(Boolean.TRUE.equals(yaxis.getUserVisible()));
            }
        }
        if ( y2axis.isAutoScale()) {
            double min = getMinAssignedToAxis( Chart.AxisAssignment.Y2);
            if ( !Double.isNaN( min)) {
                y2axis.setMin( min);
                y2axis.setMax( getMaxAssignedToAxis( Chart.AxisAssignment.Y2));
                y2axis.setVisible(! Boolean.FALSE.equals(y2axis.getUserVisible()));
            } else {
                y2axis.setVisible(Boolean.TRUE.equals(y2axis.getUserVisible()));
            }
        } 

	// don't restate the xaxis x,y coordinates in the UserFrame until after the title
	// but the size changes are OK.
	calculateFrame(graphics);

	// draw the frame, get the positions of the axes (the titles may change when
	// drawn, and we may have to understand where things are).
	drawFrame(graphics);

	// calculate the x and y axis
	xaxis.calc();
	x2axis.calc();
	yaxis.calc();
	y2axis.calc();
	
	// find out which column is the color override column, if any
	int overrideCol = -1;
	int markerSizeCol = -1;
	int numBars = 0;
	for (int col = 0; col < data.getColumnCount(); col++) {

	    if ( getColumnType( col) == Chart.ColumnType.BAR) {
		numBars++;
	    }

	    if ( getColumnType( col) == Chart.ColumnType.COLOROVERRIDE) {
		overrideCol = col;
	    } else if (getColumnType( col) == Chart.ColumnType.SIZEOVERRIDE) {
		markerSizeCol = col;
	    } else if ( isDrawn( col)) {
		data.setColumnToCalcFor( col, true);
	    } 
	}

	if (xaxis.isReady()) {
	    if (drawVerticalGrid) {
                xaxis.setGridlineStyle(gridlineStyle);
                xaxis.setGridLineColor(gridlineColor);
	      xaxis.setGridTop( getFrameTop());
	    }
	    xaxis.setHowManyLabels( howManyXLabels, numberXLabels);
	    xaxis.draw(graphics);
	}

	if (x2axis.isReady()) {
	    if (drawVerticalGrid) {
                x2axis.setGridlineStyle(gridlineStyle);
                x2axis.setGridLineColor(gridlineColor);
		x2axis.setGridTop( getFrameTop());
	    }
	    x2axis.setHowManyLabels( howManyXLabels, numberXLabels);
	    x2axis.draw(graphics);
	}
	
	if (yaxis.isReady()) {
	    if (drawHorizontalGrid) {
                yaxis.setGridlineStyle(gridlineStyle);
                yaxis.setGridLineColor(gridlineColor);
	        yaxis.setGridLimit( getFrameRight());
	    }
	    yaxis.draw(graphics);
	    
	}
	
	if (y2axis.isReady()) {
	    y2axis.draw(graphics);
	}

	// draw the lines, markers, bars on this chart
	drawSeries( graphics, overrideCol, markerSizeCol, numBars);

	// draw the sides of the frame
	drawSides( graphics);

	// draw the axes, labels, and axis titles
	xaxis.drawAxis(graphics);
	x2axis.drawAxis(graphics);
	yaxis.drawAxis(graphics);
	y2axis.drawAxis(graphics);

	// if we have a title, draw it!
	drawMainTitles(graphics);

	// if we have any comments, draw them!
	drawComments(graphics);

	// if we need to draw a legend, go for it!
	drawLegend(graphics);
	
	// if we need to draw notes, draw them!
	drawNotes(graphics);
    }

    
    
    /**
     * Draw the series of this chart in the specified Graphics.
     * @param graphics  Area to draw the series to.
     */
    public void drawSeries( Graphics2D graphics, int colorOverrideColumn, int markerSizeCol, int numBars) {
	int swathFirstColumn = -1;
	int barNumber = 0;
	int tempBarNumber = 0;
	// SAVE THE OLD CLIP REGION SO THAT WE CAN DO THE LINES AND MARKERS
	// SEPARATELY upon request
	oldClip = graphics.getClip();
        boolean clipRequested = isZoomed() || isClip();
	if ( clipRequested) {
	    graphics.clipRect( getFrameX(), getFrameTop(), 
			       getFrameRight()-getFrameX(), getFrameBottom()-getFrameTop());
	}

	// SAVE THE FRAME CLIP REGION
	frameClip = graphics.getClip();
	
	//loop through each column
	for(int col=0; col < data.getColumnCount(); col++) {

	    //select the right type of chart to draw for this column
	    switch(getColumnType(col)) {
		
	    case BAR:
	      // pass in the bar number, for setting the bar height
	      drawBarSeries( graphics, col, colorOverrideColumn, 
			     markerSizeCol, 
			     barNumber, 
			     numBars);
	      tempBarNumber = barNumber;
	      barNumber++;
	      setYIncludedInZoom(false); // markers surpass the lines
	      break;

	    case MARKER:
		// ADD A CLIPPING REGION FOR THE MARKER
		{
		    Shape tempClip = graphics.getClip();
		    graphics.setClip(oldClip);
		    drawLineSeries(graphics, col, colorOverrideColumn, markerSizeCol);
		    graphics.setClip(tempClip);
		}
		break;

	    case LINEANDMARKER:
		// DRAW THE LINE ALONE, MARKER ALONE
		setColumnType( col, Chart.ColumnType.LINE);
		drawLineSeries(graphics, col, colorOverrideColumn, markerSizeCol);
		setColumnType( col, Chart.ColumnType.MARKER); // changes order, only works since markers draw over lines

		{
		    Shape tempClip = graphics.getClip();
		    drawLineSeries(graphics, col, colorOverrideColumn, markerSizeCol);
		    graphics.setClip(tempClip);
		    setColumnType( col, Chart.ColumnType.LINEANDMARKER);
		}
		break;

	    case LINE:
	    case VERTLINE:
	    case STEPPEDLINE:
		drawLineSeries(graphics, col, colorOverrideColumn, markerSizeCol);
		break;
	    case DATALABELS:
		{
		    // ADD A CLIPPING REGION FOR THE LABEL -- NOT SURE WHY?
		    Shape tempClip = graphics.getClip();
		    graphics.setClip(oldClip);
		    drawBarSeries( graphics, col, colorOverrideColumn, markerSizeCol, 
				   tempBarNumber,
				   numBars);
		    graphics.setClip(tempClip);
		}
		break;

	    case AREA:
	    case STEPPEDAREA:
	        drawAreaSeries( graphics, col, colorOverrideColumn, markerSizeCol, ( getColumnType(col) == Chart.ColumnType.STEPPEDAREA));
		setYIncludedInZoom(false); // markers surpass the lines
		break;
	    case SWATH:
		if (swathFirstColumn != -1) {
		    // draw this swath
		    drawSwath(graphics, swathFirstColumn, col, colorOverrideColumn, markerSizeCol);
		} 
		swathFirstColumn = col;
		break;
	    default:
		break;
	    } // switch
	} // for
	// clip back
	graphics.setClip(oldClip);
    }
	
	/**
	 * Get the columns drawn on the graph.  OVERRIDE THIS to allow the LineChart
	 * to skip drawing columns for combination charts.
	 */
	public int[] getDrawnColumns() {
		// select all of the drawn columns
		int numCols = 0;
		
		for ( int col = 0; col < getData().getColumnCount(); col++) {
		    if ( isDrawn(col)){ 
				numCols++;
			}
		}
		
		int[] selectedCols = new int[numCols];
		numCols = 0;
		for ( int col = 0; col < getData().getColumnCount(); col++) {
		    if ( isDrawn(col)){ 
				selectedCols[numCols++] = col;
			}
		}
		return selectedCols;
	}

	/**
     * Returns the numeric columns of the data that this chart does drawing for.
     */
    public int[] getYColumns() {
	// select all of the numeric columns (these are possible Y, Y2)
	ArrayList selectedColsD = new ArrayList();
	int numCols = 0;
	for ( int col = 0; col < getData().getColumnCount(); col++) {
	    // only add columns assigned to Y or Y2
	    
	    if ( (getAxisAssignment( col) ==  Chart.AxisAssignment.Y) || (getAxisAssignment( col) ==  Chart.AxisAssignment.Y2)) {
		switch ( getColumnType( col)) {
		case MARKER:
		case LINE:
		case LINEANDMARKER:
		case VERTLINE:
		case DATALABELS:
		case STEPPEDLINE:
		case BAR:
		case SWATH:
		case AREA:
		case STEPPEDAREA:
		case VECTOR:
		case DROPLINE:
		    selectedColsD.add( Integer.valueOf( col));
		    numCols++;
		    break;
		case HIGH:
		case LOW:
		case OPEN:
		case CLOSE: 
		    if (this instanceof HighLowChart) {
			selectedColsD.add( Integer.valueOf( col));
			numCols++;
		    }
		    break;
		default:
		    break;
		}
	    }
	}
	
	int[] selectedCols = new int[selectedColsD.size()];
	for (int i = 0; i < selectedColsD.size(); i++) {
	    selectedCols[i] = ((Integer) selectedColsD.get(i)).intValue();
	}
	
	return selectedCols;
    }
    

	
	
	
    public void zoomInW(double x1, double x2, double y1, double y2) {
	
	// order the x and y coordinates
	if (x1 > x2) {
	    double t = x1;
	    x1 = x2;
	    x2 = t;
	}
	if (y1 > y2) {
	    double t = y1;
	    y1 = y2;
	    y2 = t;
	}
	        
        pushZoom();
	
	// zoom into the rows of the selected region
	int panLeft = (int) x1;
	int panRight = (int) x2;
	if (panLeft < panRight) {
	    panLeft ++;
	}

	if ( panLeft < 0) panLeft = 0;
	if ( panRight < 0) panRight = 0;

	if (panRight == panLeft) {
	    panRight = panLeft + 1;
	}
	
	getData().setPanLeft( panLeft);
	getData().setPanRight( panRight);
	getData().setPanning( true);

	if ( isYIncludedInZoom()) {
	  // make this axis zoom
	  getYValueAxis().setMin( y1);
	  getYValueAxis().setMax( y2);
	  getYValueAxis().setZeroBased( false);
	  getYValueAxis().setAutoScale( true);
	  getYValueAxis().calc();
	  getYValueAxis().lockScaling();
	  getYValueAxis().setAutoScale( false);
	}
    }



    /**
     * Return true if the chart is currently in zoomed or panned state.
     */
    public boolean isZoomed() {
	return ! stack.isEmpty();
    }

    /**
     * Whether this chart supports zooming (zooming multiple categories into
     * one).
     */
    public boolean supportsZooming() {
	return true;
    }
    
    public void zoomIn(int screenX, int screenX2, int screenY, int screenY2) { 
	zoomInW( reverseMapX( screenX), reverseMapX( screenX2), reverseMapY( screenY), reverseMapY( screenY2));
    }

    /**
     * Move the visible rows a quarter of the view to the left.
     */
    public boolean panLeft() {
	int range = data.getPanRight() - data.getPanLeft();
	int step = range / 4;
	if (step == 0) {
	    step = 1;
	}
	int left = data.getPanLeft() - step;
	if (left < 1) {
	    left = 1;
	}
	int right = left + range;
	data.setPanLeft( left);
	data.setPanRight( right);
	return true;
    }

    /**
     * Move the visible rows a quarter of the view to the right.
     */
    public boolean panRight() {
	int range = data.getPanRight() - data.getPanLeft();
	int step = range / 4;
	if (step == 0) {
	    step = 1;
	}
	int fullRowCount = data.getFullRowCount();
	int right = data.getPanRight() + step;
	if (right > fullRowCount) {
	    right = fullRowCount;
	}
	data.setPanLeft( right - range);
	data.setPanRight( right);
	return true;
    }

    /**
     * Move the y range up a quarter, if the y axis is part of the zoom.
     */
    public boolean panUp() {
	if (isYIncludedInZoom() && isZoomed()) {
	    double max = yaxis.getMax();
	    double min = yaxis.getMin();
	    double step = (max - min) / 4.0;
	    yaxis.setMin( min + step);
	    yaxis.setMax( max + step);
	    getYValueAxis().setZeroBased( false);
	    getYValueAxis().setApplyMarginPercent( false);
	    getYValueAxis().setAutoScale( true);
	    getYValueAxis().calc();
	    getYValueAxis().lockScaling();
	    getYValueAxis().setAutoScale( false);
	}
	return true;
    }

    /**
     * Move the y range down a quarter, if the y axis is part of the zoom.
     */
    public boolean panDown() {
	if (isYIncludedInZoom() && isZoomed()) {
	    double max = yaxis.getMax();
	    double min = yaxis.getMin();
	    double step = (max - min) / 4.0;
	    yaxis.setMin( min - step);
	    yaxis.setMax( max - step);
	    getYValueAxis().setZeroBased( false);
	    getYValueAxis().setAutoScale( true);
	    getYValueAxis().setApplyMarginPercent( false);
	    getYValueAxis().calc();
	    getYValueAxis().lockScaling();
	    getYValueAxis().setAutoScale( false);
	}
	return true;
    }


    /**
     * True to allow panning in the vertical direction, after zooming.
     */
    public boolean supportsVerticalPanning() {
	return true;
    }

    /**
     * Return true if the data for this chart supports panning.
     */
    public boolean supportsPanning() {
	return true;
    }

    /**
     * Tells the zoom panel whether user can zoom into the chart
     */
    public boolean supportsReverseMapping() {
	return supportsReverseMapping;
    }

    /**
     * Figure out rows and columns and values from the chart, and
     * call doDerivedLineUpdate with the right parameters.
     *
     * @param overrideValue  The value to assign to the override column.
     * @param keyColumns  the original query, whose where clause limits the update
     */
    public void paintData( String overrideValue, String keyColumns,
			      int x1, int y1, int x2, int y2) {

	// get all the selected columns.
	int[] selectedCols = getDrawnColumns();
	String[] selectedColNames = new String[selectedCols.length];
	for ( int i = 0; i < selectedCols.length; i++) {
	    selectedColNames[i] = getData().getColumnName( selectedCols[i]);
	}
	 
	// deal with reverse mapping:
	doDerivedLineUpdate( overrideValue,
			     keyColumns,
			     selectedColNames,
			     reverseMapX( x1), reverseMapY( y1), reverseMapX( x2), reverseMapY( y2));
    }
    
    /**
     * Update the override column column line chart series (where you
     * use marker, line or bar to draw)
     *
     * @param overrideValue  The value to assign to the override column.
     * @param originalWhereClause  the original query, whose where clause limits the update
     * @param selectedCols The names of the drawn columns
     * @param x1  The x1 rectangular limit, 0 -> first row
     * @param y1  The y1 rectangular limit, absolute y value
     * @param x2  The x2 rectangular limit, 0 -> first row
     * @param y2  The y2 rectangular limit, absolute y value
     */
    protected boolean doDerivedLineUpdate(String overrideValue, 
					  String originalWhereClause, 
					  String[] selectedCols,
					  double x1, double y1, 
					  double x2, double y2) {
        // reduce everything to the where clause
	
        int k = originalWhereClause.indexOf(";");
        if (k!=-1){
	    originalWhereClause=originalWhereClause.substring(0,k);
	} 
	
        // order the x and y coordinates
	if (x1 > x2) {
	    double t = x1;
	    x1 = x2;
	    x2 = t;
	}
	if (y1 > y2) {
	    double t = y1;
	    y1 = y2;
	    y2 = t;
	}
        
        // get the number of rows in the table
        int nRows = 0;
	
        // determine the concurrency
        int concurrency = 0;

        // now, determine an array of column names that will match a table (for painting)
        java.util.HashSet tableNames = new HashSet();	    
        ResultSet rs = null;
	
        try {
	    rs = ((ResultSetData) data).getResultSet();
            concurrency = rs.getConcurrency();
	    // will not work on a read only result set
	    
            if ( concurrency != ResultSet.CONCUR_UPDATABLE) {
                return false;
            }
	    
            // determine the set of tables that exist in the update
            ResultSetMetaData md = rs.getMetaData();
	    int colCount = md.getColumnCount();
	    for (int i=1; i <= colCount; i++) {
		String tableName =  md.getTableName( i);
		if (tableName.length() > 0) {
		    tableNames.add( tableName);
		} 
            }
	    
        } catch ( Exception e) {
	    Utilities.showExceptionMessage( e, null);
            return false;
        }

        // now cheat with the update statement:
        // UPDATE table 
        // SET 
        //     columnName = 'update value' 
        // WHERE
        //     ( x11 <= colNum1 AND colNum1 <=x21 ) and
        //     ( x22 <= colNum2 AND colNum1 <=x22 )
        //     ( x23 <= colNum3 AND colNum1 <=x23 )
        //  AND original where clause 
        //
        // problem is:  do we do the set before the update, or
	//           do we get the availble primary keys / Rowids and find out which
	//           rows we have:
        //   SELECT keyFields FROM table WHERE where clause is like %MARKED%
	
        StringBuffer baseUpdateSimple = new StringBuffer( "update ");
        String baseUpdateFromClause = "";
        if ( tableNames.size() > 1) {
	    Utilities.showMessage( "Error Painting", "Only one table is allowed in the query when painting.", null);
	    return false;	    
        }
	String tableName = tableNames.isEmpty() ? null : (String) tableNames.iterator().next();
	    
	if ( tableName == null) {
	    this.getLogging().debug( "Null table in data painting?");
	    return false;
	}
	baseUpdateSimple.append( tableName);
	baseUpdateSimple.append( "\n");
	
	// get the primary key fields of the table
	String[] primaryKeys = null;
	try {
	    java.sql.Connection con = rs.getStatement().getConnection();
	    primaryKeys = Utilities.getPrimaryKeys( con, tableName);
	    if ( primaryKeys.length == 0) {
		Utilities.showMessage( "Error", "Unable to do painting on a table without a primary key.", null);
		return false;
	    }
	} catch ( Exception e) {	    
	    logFatal( e);
	    return false;
	}
	
	// get the name of the override columns
	String overrideColName = getColorOverrideName();
 	
        // save the colors so that we can reset them later:
        int nSel = (int) x1;
	int nRowsSelected = (int) x2;
	
	// TODO: this assumes that the override column is a string column.	
	if (nSel <= 0) {
            nSel = 0;
        } 
	
	String[] rememberColors = new String[1 + (nRowsSelected - nSel)];
	
        try { 
            for ( int i = nSel; i < nRowsSelected; i++) {
                rs.absolute( i + 1);
                rememberColors[i - nSel] = rs.getString( overrideColName);
                rs.updateString( overrideColName, "MARKED_" + i);
                rs.updateRow();
            }
        } catch ( Exception e) {
	    Utilities.showErrorMessage( "Unable to do first update for painting.", null);
            return false;
        }
        StringBuffer baseUpdate = new StringBuffer( baseUpdateSimple);

        // now loop through each column in the selected list and see if the data is 
        // between something
	baseUpdate.append( "\n" +
			   "  set " + Utilities.apostrophe( overrideColName) + "= ?\n" +
			   "     where (" + Utilities.apostrophe( overrideColName) + " like 'MARKED_%') and (\n");
        StringBuffer lineUpdate = baseUpdate;
        for (int i = 0; i < selectedCols.length; i++) {
	    if ( i > 0) lineUpdate.append( " or ");
	    lineUpdate.append( "        (" + Utilities.apostrophe( selectedCols[i]) + " > " + Double.toString( y1) + " and "
			       + Utilities.apostrophe( selectedCols[i]) + " < " + Double.toString( y2) + ") \n");
		
	}
	lineUpdate.append( "    ) ");
       
	// and the original where clause
	// pull the where clause out and change into a where clause
	String whereClause = Utilities.extractWhereClause( originalWhereClause);
        if (whereClause.length() > 0) {
	    lineUpdate.append( "\n and (\n")
		.append( whereClause)
		.append( "\n) \n");
        }
	lineUpdate.append( ";");
	
	Statement st = null;
	ResultSet rsPKeys = null;
	
	try {
	    java.sql.Connection con = rs.getStatement().getConnection();
	    st = con.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, 
				      ResultSet.CONCUR_UPDATABLE);
	    // the override value is bound as a parameter
	    PreparedStatement update = con.prepareStatement( lineUpdate.toString());
	    try {
		update.setString( 1, overrideValue);
		update.executeUpdate();
	    } finally {
		update.close();
	    }
	} catch ( Exception e) {
	    System.err.print( e);
	    Utilities.showErrorMessage( "Unable to do the second update for painting.", null);
	    Utilities.closeThem( null, st, rsPKeys);
	    return false;
	}
	
	// loop through the primary keys that have the mark, and change the marks to their correct colors
	
	try {
	    // get the resultset of primary keys and update
	    StringBuffer sb = new StringBuffer( overrideColName);
	    for ( int i = 0; i < primaryKeys.length; i++) {
		sb.append( ",").append( primaryKeys[i]);
	    }
	    rsPKeys = st.executeQuery( "select " + sb + " from " + tableName 
				       + " where "+ overrideColName + " like 'MARKED_%';");
	    
	    rsPKeys.beforeFirst();
	    int idx;
	    while ( rsPKeys.next()) {
		String s = rsPKeys.getString( overrideColName);
		s = s.substring( 7);
		
		if (s.length() > 0) {
		    idx = Integer.valueOf( s).intValue() - nSel;
		    if ( idx >= rememberColors.length) {
			System.err.println( "idx > remembered colors (idx=" + idx + 
					    "  rememberColors.length=" + rememberColors.length);
		    } else {
			rsPKeys.updateString( overrideColName, rememberColors[idx]);
		    }
		}
		rsPKeys.updateRow();
	    }
	} catch ( Exception e) {
	    Utilities.showErrorMessage( "Unable to do the third update for painting.", null);
	    Utilities.closeThem( null, st, rsPKeys);
	    return false;
	}
	
	Utilities.closeThem( null, st, rsPKeys);
	
        return true;	
    }

    //////////
    // STANDARD ZOOM/PAN STACK
    //

    /**
     * Push the values of the Y ValueAxis and the panning state of the data.
     */
    synchronized public void pushZoom() {
	try { 
	    // push the properties of the chart that changed because of the user interface
	    stack.push( new Double( getYValueAxis().getMin()));
	    stack.push( new Double( getYValueAxis().getMax()));
	    stack.push( new Double( getYValueAxis().getIncrement()));
	    stack.push( Boolean.valueOf( getYValueAxis().isAutoScale()));
	    stack.push( Boolean.valueOf( getYValueAxis().isZeroBased()));
	    stack.push( Boolean.valueOf( getData().isPanning()));
	    stack.push( Integer.valueOf( getData().getPanLeft()));
	    stack.push( Integer.valueOf( getData().getPanRight()));
	} catch ( Exception e) {
	    getLogging().error( "ChartPanel.zoomIn():  " + e);
	}
    }

    /**
     * Restore the Y ValueAxis and rows from the stack.
     */
    synchronized public void popZoom() {
	try {
	    getData().setPanRight( ((Integer)  stack.pop()).intValue());
	    getData().setPanLeft( ((Integer)  stack.pop()).intValue());
	    getData().setPanning( ((Boolean) stack.pop()).booleanValue());
	    getYValueAxis().setZeroBased( ((Boolean) stack.pop()).booleanValue());
	    getYValueAxis().setAutoScale( ((Boolean) stack.pop()).booleanValue());
	    getYValueAxis().setIncrement( ((Double) stack.pop()).doubleValue());
	    getYValueAxis().setMax(     ((Double) stack.pop()).doubleValue());
	    getYValueAxis().setMin(     ((Double) stack.pop()).doubleValue());
	} catch ( Exception e) {
	}
    }

    /**
     * Zoom back out only one step.
     */
    public void zoomOut() {
	popZoom();
    }
    /**
     * Zoom all the way back out.
     */
    public void zoomOutCompletely() {
	while ( !stack.isEmpty()) {
	    zoomOut();
	}
    }   
    
    //////////
    // CONVERTING BETWEEN THE COORDINATES AND THE CHART PIXELS
    //

    /**
     * Map a screen coordinate to a column value
     * (call after adjusting to the local coordinates of the chart).  */
    public double reverseMapX( int x) {
	int val = (int) xaxis.reverseMap( x);
	if (getData().isPanning()) {
	    val += (getData().getPanLeft() - 1);
	}
	return val;
    }

    /**
     * Map a screen coordinate to a value on the Y axis.  */
    public double reverseMapY( int y) {
	return yaxis.reverseMap( y);
    }
    public double reverseMapY2( int y) {
	return y2axis.reverseMap( y);
    }

    public int getWhenlinesAllowance( Graphics2D graphics) {
	boolean foundVertLine = false;
        for ( int col = 0; col < getData().getColumnCount(); col++) {
	    if ( getColumnType(col) == Chart.ColumnType.VERTLINE) {
		foundVertLine = true;
		break;
	    }
	}
	if (foundVertLine) {
            return getTextHeight( graphics);
	} else {
	    return 0;
	}
    }

    /**
     * Get the index of the x label column.
     */
    public int getXColumn() {
	return  xlabelIndex;
    }
}
