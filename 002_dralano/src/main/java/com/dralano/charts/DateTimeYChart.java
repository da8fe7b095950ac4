package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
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
 * DateTimeYChart is a XY scatter chart that uses dates and times along the x axis.  
 * It is a good choice when you have timestamped data that is <b>not evenly spaced</b> and you need to see time more 
 * precisely than a single day.
 */ 

public class DateTimeYChart extends Chart {
	
	/**
	 * Owned by this chart; setFrame keeps its location in step with the frame.
	 */
	protected XDateTimeAxis xDateTimeAxis;
	protected YValueAxis yaxis;
	
	/**
	 * Creates the chart.  This constructor is not publicly accessible.
	 */
	
	DateTimeYChart() {
		// The x axis runs along the frame bottom from the left edge to the right edge.
		xDateTimeAxis = new XDateTimeAxis(this.getFrameBottom(), this.getFrameX(), this.getFrameRight() );
		xDateTimeAxis.setColor(foregroundColor);
		xDateTimeAxis.setFont(this.getFont());
		xDateTimeAxis.setZeroBased( isZeroBased );		
        xDateTimeAxis.setOwner(this);
		

		yaxis = new YValueAxis(this.getFrameX(), this.getFrameBottom(), this.getFrameTop() );
		yaxis.setColor(foregroundColor);
		yaxis.setFont(this.getFont());
		yaxis.setZeroBased( isZeroBased );	
		yaxis.setOwner( this );
		
		// The first column holds the date/time x values.
		xColumn = 0;
		calcDone = false;
		
		// Every column starts as a marker series, so by default the chart is a scatter plot with
		// no connecting lines.
		for (int i=0; i < columnTypes.length; i++) this.columnTypes[i] = ColumnType.MARKER;
	}
	
	/** 
     * Draws one xy series with dates and times along the x axis.
     * 
     */
	
	public void drawDateTimeYSeries(Graphics2D g, int colorColumn, int sizeColumn, int xColumn, int column) {
		
		// Positions the cursor on the first row and returns at once when there are no rows.
		if ( data.first() == false ) return;	// empty dataset
		
		boolean hasMarker = isMarker(getColumnType(column));
		boolean hasLine = isLine(getColumnType(column));
		
		boolean isDatalabel = getColumnType(column) == ColumnType.DATALABELS;
		
		Stroke lineDash = createStroke(getLineWidth(column), this.getLineStyle(column));
		BasicStroke solidStroke = new BasicStroke();
		
		int markerColumn = column;
		
		// If it's a datalabel, draw on the previous column...the datalabels might not start on their own column
		if ( isDatalabel) {
			// A datalabel column takes its y values from the nearest drawn column to its left,
			// while the label text still comes from markerColumn.
			for (column = column-1; column >=0;  column--) {
				if ( isDrawn(column) ) break;
			}
			if ( column < 0 ) {
				this.logError("Datalabel without a line,column, or bar series." );
				return;
			}
		}
		
		
		// Draw the first point
		
		double x1 = xDateTimeAxis.mapDateTime( data.getDateTime(xColumn) );
		double y1 = yaxis.map( data.getDouble(column) );
		
		boolean valid1 = true;
		if ( Double.isNaN(x1) || Double.isNaN(y1) )  valid1 = false;
		
		// Adjustment for cases where marker is partially off the chart:
		boolean visible1 = valid1;
		// One point of slack: a point up to 1 pt outside the frame still counts as visible, e.g.
		// y1 = top - 0.5. The clip trims whatever overlaps the edge.
		int	delta = 1;
		if ( ( y1 + delta < this.getFrameTop() ) || ( y1 - delta > this.getFrameBottom() )
			 || ( x1 + delta < this.getFrameX() ) || (x1 - delta > this.getFrameRight() ) ) visible1 = false;
		
		// Draw marker
		
		Marker marker = new Marker();
		if (hasMarker || isDatalabel ) {
			marker.setType( getMarkerType(column) );
			marker.setSize(getMarkerSize(column));
			marker.setFilled(getMarkerFilled(column));
			g.setStroke( solidStroke );
			
			if ( hasMarker && visible1 ) {  
				setColorWithOverrides(g, colorColumn, column);
				setMarkerSizeWithOverrides(g, marker, sizeColumn, column);
				marker.draw(g, (int) x1, (int) y1 );
			}
		}
		
		// Draw datalabel
		
		int vertGap = 0;
		int horizGap = 0;
		if ( isDatalabel )  {
			int	em = getEmWidth(g);
			
			LabelAlignment labelAlignment = getLabelAlignment(markerColumn);
			
			vertGap = marker.getYLabelOffset(labelAlignment, this.ascent);
			horizGap = marker.getXLabelOffset(labelAlignment, em);
		}
		
		if ( isDatalabel && visible1)  {
			g.setColor(foregroundColor);
			drawAlignedLabel(g, markerColumn, (int) x1 + horizGap, (int) y1 - vertGap );
		}
	
		// A segment joins only two consecutive valid rows. One NaN row breaks the line, and
		// drawing resumes at the next valid pair.
		while ( data.next() ) {
			
			// Skip cases with no data (JDBC NULL or invalid value like Double.NaN)
			
			double	x2 = xDateTimeAxis.mapDateTime( data.getDateTime(xColumn) ); 
			double	y2 = yaxis.map( data.getDouble(column) );
			
			boolean valid2 = true;
			if ( Double.isNaN(x2) || Double.isNaN(y2) )  valid2 = false;
			
			if ( valid2 )  {
			
				boolean visible2 = true;
				delta = 1;
				if ( ( y2 + delta < this.getFrameTop() ) || ( y2 - delta > this.getFrameBottom() ) 
					|| ( x2 + delta < this.getFrameX() ) || (x2 - delta > this.getFrameRight() ) ) visible2 = false;
				
				if ( hasMarker && visible2 ) { 
					g.setStroke( solidStroke );
					setColorWithOverrides(g, colorColumn, column);
					setMarkerSizeWithOverrides(g, marker, sizeColumn, column);
					marker.draw(g, (int) x2, (int) y2 );
				}
				
				if ( isDatalabel && visible2 ) { 
					g.setColor(foregroundColor);
					drawAlignedLabel(g, markerColumn, (int) x2 + horizGap, (int) y2 - vertGap );
				}
				
				// The segment is drawn after the marker and label, so it paints over them.
				if (hasLine && valid1 ) { 					
						g.setStroke( lineDash );
						setColorWithOverrides(g, colorColumn, column);
						g.drawLine( (int) x1, (int) y1, (int) x2, (int) y2);
				}
			}
			
			// Invalid values are carried forward too; valid1 keeps them from being used as a line
			// start.
			x1 = x2;
			y1 = y2;				
			valid1 = valid2;
		}
	}
	
	/** 
     * Draws every xy series, clipped to the chart frame.
     * 
     * @param g The Graphics2D object to draw on
     * @param colorColumn the column containing color override values
     * @param sizeColumn the column containing size override values
     */
	

	public void drawSeries(Graphics2D g, int colorColumn, int sizeColumn) {
		
		// Clip to the graphing area
		
		Shape	oldClip = g.getClip();
		// The clip width and height come from the frame edges, e.g. x 50 and right 450 give a
		// width of 400.
		g.clipRect(getFrameX(), getFrameTop(), this.getFrameRight()-getFrameX(), getFrameBottom() - getFrameTop());  
		
		// Handles only XY series (not bars).
	
		for ( int i=0; i < data.getColumnCount(); i++)  { 	
			if ( isXYType(i) ) this.drawDateTimeYSeries(g, colorColumn, sizeColumn, xColumn, i );
		}
		
		// Restores the caller's clip so the titles, legend and notes drawn afterwards are not cut
		// off.
		g.setClip(oldClip);
	}
	
	public boolean scaleAxes()  {
		
		// The result is cached until setFrame clears calcDone.
		if ( calcDone ) return true;
		
		if( xDateTimeAxis.isAutoScale() ) {
			
			ResultSetData data = (ResultSetData) getData();
			if (data == null) {
				this.logError("TimeYChart.    scaleAxes():  Data is null?");
				return(false);
			}
			
			DateTime minValue = null;
			DateTime maxValue = null;
			
			// Rewinds so that next() visits the first row as well.
			data.beforeFirst();
			
			while ( data.next()) {		
				
				DateTime value = data.getDateTime(xColumn);
				
				// Nulls are skipped once a non-null value has been found. A leading null is
				// replaced by the next value.
				if (minValue == null || (value != null && minValue.isAfter(value)) )  minValue = value; 
				if (maxValue == null || (value != null && maxValue.isBefore(value)) )  maxValue = value; 
			}
			
			// With no rows both bounds stay null and are passed on as null.
			xDateTimeAxis.setMinDateTime(minValue);
			xDateTimeAxis.setMaxDateTime(maxValue);
		} 
		
		if( yaxis.isAutoScale() ) {	
			yaxis.setMin( getMinY() );
			yaxis.setMax( getMaxY() );	
		}

		
		calcDone=true;
		
		return true;
	}
	
	
	

	/** Look for the smallest value in the data before charting.
	
	@return the minimum value along the y axis in the data
	 */
	public double getMinY() {
		
		// Returns 0 with no data, and also when no column is an XY series.
		if ( data == null ) return 0;
		
		double	min = 0;
		boolean firstTime = true;
	      
		for ( int column=0; column < data.getColumnCount(); column++) {	
			if ( isXYType(column) ) {
				if( firstTime ) {
					min = data.getMin(column) ;
					firstTime = false;
				} else {
					// Takes the lowest per-column minimum across all XY series.
					if( min > data.getMin(column) ) min = data.getMin(column) ;
				}
			}
		}
		
		return min;
	}
	
	/** Look for the biggest value in the data before charting.
	
	@return the maximum value along the y axis in the data
	 */
	public double getMaxY() {
		
		if ( data == null ) return 0;
		
		double	max = 0;
		boolean firstTime = true;
	      
		for ( int column=0; column < data.getColumnCount(); column++) {	
			if ( isXYType(column) ) {
				if( firstTime ) {
					max = data.getMax(column) ;
					firstTime = false;
				} else {
					// Takes the highest per-column maximum across all XY series.
					if( max < data.getMax(column) ) max = data.getMax(column) ;
				}
			}
		}
		
		return max;
	}
	
	
	@Override public void draw(Graphics2D g) {
		
		if ( this.getData() == null )  {
			this.logError("DateTimeYChart.draw():  You must call setData() before drawing a chart." );
			return;
		}
		
		// The axes pick up the current collar, color and font on every draw, so changes made after
		// construction take effect.
		super.draw(g);
		
		xDateTimeAxis.setCollared(isCollared());
		xDateTimeAxis.setColor( foregroundColor );
		xDateTimeAxis.setFont( font );
		
		yaxis.setCollared(isCollared());
		yaxis.setColor( foregroundColor );
		yaxis.setFont( font );
		
		if ( data != null ) {
			
			int colorColumn = -1;
			int sizeColumn = -1;
			
			// Only the x column and the XY series are registered for min/max calculation. Color
			// and size override columns never affect the scale.
			data.setColumnToCalcFor(xColumn, true);
			
			for ( int column=0; column < data.getColumnCount(); column++) {
				if ( this.getColumnType(column) == ColumnType.COLOROVERRIDE ) {
					colorColumn=column;
				} else if ( getColumnType(column) == ColumnType.SIZEOVERRIDE ) {
					sizeColumn = column;
				}
				else if ( isXYType(column) ) {
					data.setColumnToCalcFor(column, true);
				}
			}
			
			// Scaling must follow the column registration and come before calculateFrame and the
			// axis calc calls.
			scaleAxes();	
			
			calculateFrame(g);		
			
			xDateTimeAxis.calc();		
			yaxis.calc();
			
			if (drawVerticalGrid) 	{
				xDateTimeAxis.setGridlineStyle(gridlineStyle);
				// The gridline settings must be made before the axis draws itself.
				xDateTimeAxis.setGridTop(this.getFrameTop() );
			}
			
			xDateTimeAxis.draw(g);
			
			if ( drawHorizontalGrid)  {
				yaxis.setGridlineStyle(gridlineStyle);
				yaxis.setGridRight(this.getFrameRight());
			}
			
			yaxis.draw(g);
			
			// Series are drawn after the axes and grids so the points sit on top of the gridlines.
			drawSeries(g, colorColumn, sizeColumn);
			
			drawSides(g);
			drawMainTitles(g);
			drawComments(g);
			drawLegend(g);
			drawNotes(g);
		}
	}
	
	/** @return Returns current y axis */
	

	@Override public Axis getYAxis() {
		return yaxis;
	}
	

	/**
	 * @return Returns the current date/time axis.  Call e.g. dta = (XDateTimeAxis) myChart.getXAxis() to re-cast the axis to the
	 * current type if needed.
	 */

	@Override public Axis getXAxis() {
		return xDateTimeAxis;
	}
	
	@Override public boolean hasAYValueAxis() {
		return true;
	}
	@Override public ValueAxis getYValueAxis() {
		return yaxis;
	}

	@Override public boolean hasAnXValueAxis() {
		return true;
	}
	@Override public XValueAxis getXValueAxis() {
		return xDateTimeAxis;
	}
	
	 /** Sets the frame location

	@param x Left most location of the frame (from left edge of paper) in pt
	@param y Top of the frame from the top of the paper in pt  
	@param right Right most location of the frame (from left edge of paper) in pt
	@param bottom Bottom of the frame from the top of the paper in pt
	 */

	@Override public void setFrame(int x, int y, int right, int bottom) {
		super.setFrame(x, y, right, bottom);	
		xDateTimeAxis.setLocation(this.getFrameBottom(), this.getFrameX(), this.getFrameRight() );
		yaxis.setLocation(this.getFrameX(), this.getFrameBottom(), this.getFrameTop() );
		// A frame change invalidates the cached scaling.
		calcDone = false;
	}

} // End DateTimeYChart
