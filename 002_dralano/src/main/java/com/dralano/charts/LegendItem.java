package com.dralano.charts;

import java.awt.Color;

/**
 * An entry in a chart's legend
 * 
 */

class LegendItem {
	
	
	String label = "";
	Color color = null;
	
	
	/**
	 * Both values are stored as given; color may be null.
	 */
	LegendItem(String label, Color color) {
		this.label = label;
		this.color = color;
	}

}
