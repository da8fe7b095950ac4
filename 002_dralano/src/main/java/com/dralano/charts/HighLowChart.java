package com.dralano.charts;

import java.awt.Graphics2D;

/**
 * HighLowChart is an extension of the LineChart class.  
 * It is for financial data with four columns: high, low, open, and close.  
 * 
 */ 

public class HighLowChart extends LineChart {
	
	
	/** Default constructor; creates without any data.*/
	
	HighLowChart() { 
		this.setCollared(true); // default style for a stock chart 
		barOverlap=1;			// for High Low charts	
	}
	
	/** Handle high and low columns.

	@param g The Graphics2D object to draw on
	 */

	@Override public void drawSeries(Graphics2D g, int colorColumn, int sizeColumn, int xColumn) {
		
		// Ordinary series are drawn first, and the high-low bars are drawn over them.
		super.drawSeries(g, colorColumn, sizeColumn, xColumn);	 
		
		// Stays -1 when no HIGH or LOW column exists.
		int high = -1;
		int low = -1;
		
		// If several columns share a type, the last one wins.
		for (int i = 0; i < data.getColumnCount(); i++)  {
	        switch (getColumnType(i)) {
	        	
	        case HIGH:
	        	high = i;
	        	break;
	        case LOW:
	        	low = i;
	        	break;
	        default:
	        	break;
	        }
		}
		
		drawHighLowSeries( g, high, low, colorColumn, sizeColumn);
	
	}
	
	@Override public boolean isDrawn(int column)  {
		
		if ( super.isDrawn(column) ) return true;
		
		// Default value is default series type (lines) plus the High/Low columns
		
		switch ( getColumnType(column) )  {
		
		// These columns count as drawn, so a datalabel can attach to them.
		case HIGH:
		case LOW:
		case OPEN:
		case CLOSE:
			return(true);
		default:
			break;
		}
		
		return(false);
	}
	
} // End HighLowChart
