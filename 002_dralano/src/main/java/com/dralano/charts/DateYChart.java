package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.axes.XDateAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.sql.Date;

/** 
 * DateYChart is an extension of the ScatterChart and it uses date values along the x axis and plots y values. 
 * It is a good choice when you have a date and a related value that you would like to plot (like a cycling tour).
 */ 

public class DateYChart  extends ScatterChart {

	/** Default constructor; creates without any data.
	
		 That data should be a column of dates followed by series of columns with values.
	 */


	DateYChart() {
		// Replaces the inherited value axis with a date axis. Later code casts xaxis to XDateAxis,
		// so it must stay a date axis.
		xaxis = new XDateAxis(this.getFrameBottom(), this.getFrameX(), this.getFrameRight() );// make Date axis the default
		xaxis.setColor(foregroundColor);
		xaxis.setFont(this.getFont());
		xaxis.setZeroBased( isZeroBased );	
	    xaxis.setOwner(this);
	}

	/** 
     * Draws data for DateYChart. 
     * 
     * @param g The Graphics2D object to draw on.
     * @param colorColumn The column containing color override values.
     * @param sizeColumn The column containing size override values.
     * @param xColumn The column containing x values.
     * @param column The column with y values.
     */
	
	public void drawDateYSeries(Graphics2D g, int colorColumn, int sizeColumn, int xColumn, int column) {
		
		// Positions the cursor on the first row, or returns when there are no rows.
		if ( data.first() == false ) return;	// empty dataset
		
		// Check for different line types, e.g. markers, lines.
		
		boolean hasMarker = isMarker(getColumnType(column));
		boolean hasLine = isLine(getColumnType(column));
		
		boolean isDatalabel = getColumnType(column) == ColumnType.DATALABELS;
		
		Stroke lineDash = createStroke(getLineWidth(column), this.getLineStyle(column));
		BasicStroke solidStroke = new BasicStroke();
		
		int markerColumn = column;
		
		// If it's a datalabel, draw on the previous column, since the datalabels might not start on their own column
	
		if ( isDatalabel) {
			// A datalabel column draws at the y values of the nearest drawn column to its left.
			for (column = column-1; column >=0;  column--) {
				if ( isDrawn(column) ) break;
			}
		
			if ( column < 0 ) {
				this.logError("Datalabel without a line,column, or bar series." );
				return;
			}
		}
		
		
		// Draw the first point

		double x1 = ((XDateAxis) xaxis).mapDate( data.getDate(xColumn) );
		// The y value comes from the series column, and the x value from the shared date column.
		double y1 = yaxis.map( data.getDouble(column) );
		
		boolean valid1 = true;
		if ( Double.isNaN(x1) || Double.isNaN(y1) )  valid1 = false;
		
		// Adjustment for cases where marker is partially off the chart:
		
		boolean visible1 = true;
		int	delta = 1;
		if ( ( y1 + delta < this.getFrameTop() ) || ( y1 - delta > this.getFrameBottom() ) 
			|| ( x1 + delta < this.getFrameX() ) || (x1 - delta > this.getFrameRight() ) ) visible1 = false;
		
		// Draw marker
		
		Marker marker = new Marker();
		if (hasMarker || isDatalabel) {
			marker.setType( getMarkerType(column) );
			marker.setSize(getMarkerSize(column));
			marker.setFilled(getMarkerFilled(column));
			g.setStroke( solidStroke );
			
			// Both validity and visibility are checked, because visible1 starts out true even for
			// NaN values.
			if ( valid1 && visible1 && hasMarker ) {  	
				setColorWithOverrides(g, colorColumn, column);
				setMarkerSizeWithOverrides(g, marker, sizeColumn, column);
				marker.draw(g, (int) x1, (int) y1 );
			}
		}
		
		// Draw datalabel
		
		int vertOffset = 0;
		int horizOffset = 0;
		if ( isDatalabel )  {
			int	w = getEmWidth(g);
		
			LabelAlignment labelAlignment = getLabelAlignment(markerColumn);
			
			vertOffset = marker.getYLabelOffset(labelAlignment, this.ascent);
			horizOffset = marker.getXLabelOffset(labelAlignment, w);
		}
		
		if ( isDatalabel && valid1 && visible1 ) {  
			g.setColor(foregroundColor);
			drawAlignedLabel(g, markerColumn, (int) x1 + horizOffset, (int) y1 - vertOffset );
		}
		
		// Draw the next point
	
		while ( data.next() ) {
			
			// Skip cases with no data (JDBC NULL or invalid value like Double.NaN)
			
			double	x2 = ((XDateAxis) xaxis).mapDate( data.getDate(xColumn) ); 
			double	y2 = yaxis.map( data.getDouble(column) );
			
			boolean valid2 = true;
			if ( Double.isNaN(x2) || Double.isNaN(y2) )  valid2 = false;
			
			// Adjustment for cases where marker is partially off the chart:
		
			boolean visible2 = true;
			delta = 1;
			if ( ( y2 + delta < this.getFrameTop() ) || ( y2 - delta > this.getFrameBottom() ) 
				|| ( x2 + delta < this.getFrameX() ) || (x2 - delta > this.getFrameRight() ) ) visible2 = false;
			
			// Visibility is computed for every row but used only when the row is valid.
			if ( valid2 ) {
			
				if ( hasMarker && visible2 )  {
					setColorWithOverrides(g, colorColumn, column);
					setMarkerSizeWithOverrides(g, marker, sizeColumn, column);
					g.setStroke( solidStroke );
					marker.draw(g, (int) x2, (int) y2 );
				}
				
				if ( isDatalabel && visible2 )  { 
					g.setColor(foregroundColor);
					drawAlignedLabel(g, markerColumn, (int) x2 + horizOffset, (int) y2 - vertOffset );
				}
				
				// A segment needs both the previous and the current row to be valid, so a NaN row
				// breaks the line.
				if (hasLine && valid1 ) { 
					g.setStroke( lineDash );
					setColorWithOverrides(g, colorColumn, column);
					// Uses the chart's own drawLine, which takes the unrounded double coordinates.
					this.drawLine(g, x1, y1, x2, y2);
				}
			}
			
			x1 = x2;
			y1 = y2;
			// NaN values are carried forward; valid1 guards their use.
			valid1 = valid2;
		}
	
	}
		
	/** 
     * The default charts are based on "blocks" of values (see LineChart.java for details), which are not 
     * appropriate for a xy chart. Therefore the drawing is different. This method draws every xy series, 
     * clipped to the chart frame.
     * 
     * @param g The Graphics2D object to draw on.
     * @param colorColumn the column containing color override values.
     * @param sizeColumn the column containing size override values.
     */
	

	@Override public void drawSeries(Graphics2D g, int colorColumn, int sizeColumn) {
		
		// Clip to the graphing area
		
		Shape	oldClip = g.getClip();
		g.clipRect(getFrameX(), getFrameTop(), this.getFrameRight()-getFrameX(), getFrameBottom() - getFrameTop());  
	
		for ( int i=0; i < data.getColumnCount(); i++)  { 
				
			if ( isXYType(i) ) {
				this.drawDateYSeries(g, colorColumn, sizeColumn, xColumn, i );
			}
		}
		
		// Restores the caller's clip for the drawing that follows.
		g.setClip(oldClip);
	}
	
	/** Sets the axis ranges from the data, if they are auto scaled. */
	
	@Override public boolean scaleAxes()  {
		
		// The cached result holds until calcDone is cleared.
		if ( calcDone) return true;
		
		if( xaxis.isAutoScale() ) {
			
			ResultSetData data = (ResultSetData) getData();
			if (data == null) {
				this.logError("TimeYChart.    scaleAxes():  Data is null?");
				return(false);
			}
			
			// Find smallest and largest values by scanning through all data
		
			data.first();
			
			Date minValue = null;
			Date maxValue = null;
			
			// Rewinds so that the loop's first next() lands on the first row.
			data.beforeFirst();
			
			while ( data.next()) {
			
				Date value = data.getDate(xColumn);
				
				// Once a date has been found, null dates never replace it. Empty data leaves both
				// bounds null.
				if (minValue == null || (value != null && minValue.after(value)) )  minValue = value; 
				if (maxValue == null || (value != null && maxValue.before(value)) )  maxValue = value; 
			}
					
			// set axis min and max
			
			((XDateAxis) xaxis).setMinDate(minValue);
			((XDateAxis) xaxis).setMaxDate(maxValue);
		} 
		
		if( yaxis.isAutoScale() ) {
			yaxis.setMin( getMinY() );
			yaxis.setMax( getMaxY() );	
		}
		
		calcDone=true;
		
		return true;
	}

} // End DateYChart
