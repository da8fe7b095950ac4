package com.dralano.charts;

import java.awt.Graphics2D;

public class PieChart extends Chart {

    private int explodeAmount = 20;

    /**
     * An empty otherLabel means no "other" slice is drawn. An otherValue of 0 adds nothing to the
     * total.
     */
    public PieChart() {
	// We use a default for the otherLabel and otherValue.
	// The value defaults to 0, so it won't effect the pie chart.
	otherLabel = "";
	otherValue = 0d;
		
	// Pie charts start with the opaque Very Light palette.
	setPaletteByName("Very Light");
    }
    
	
	public void draw(Graphics2D stream) {
		super.draw(stream);
		
		// Let's find out what columns we have
		int valuesColumn = -1;
		int explodeColumn = -1;
		int seriesLabelsColumn = -1;
		int colorOverrideColumn = -1;

		// If several columns share a type, the last one wins.
		for(int col=0; col<getData().getColumnCount(); ++col) {
		    if(getColumnType(col) == ColumnType.PIELABELS) {
				seriesLabelsColumn = col;
		    } else if(getColumnType(col) == ColumnType.PIEVALUE) {
				valuesColumn = col;
		    } else if(getColumnType(col) == ColumnType.EXPLODEPERCENT) {
				explodeColumn = col;
		    } else if(getColumnType(col) == ColumnType.COLOROVERRIDE) {
			    colorOverrideColumn = col;
		    }
		}
	
		// Without a values column nothing is drawn beyond super.draw(), not even titles or notes.
		if(valuesColumn == -1) {
		    logError("PieChart.draw():  No values column?");
		    return;
		}
	
		// Find the frame for the pie chart.
		calculateFrame(stream);

		// Make sure the frame corners are in order.
		if(getFrameX() > getFrameRight()) {
		    // After these swaps, frameX <= frameRight and frameTop <= frameBottom, which the size
		    // arithmetic below relies on.
		    int temp = getFrameX();
		    setFrameX(getFrameRight());
		    setFrameRight(temp);
		}
		if(getFrameTop() > getFrameBottom()) {
		    int temp = getFrameTop();
		    setFrameY(getFrameBottom());
		    setFrameBottom(temp);
		}
		
		// Make the frame a square so the pie is drawn as a circle.
		int width = getFrameRight() - getFrameX();
		int height = getFrameBottom() - getFrameTop();
		// Shrinks the longer side around its center. For example, x 100..500 and y 50..350 give
		// width 400 and height 300, so x becomes 150..450.
		if(width > height) {
		    int centerX = (getFrameX() + getFrameRight()) / 2;
		    setFrameX(centerX - (height / 2));
		    setFrameRight(centerX + (height / 2));
		} else {
		    int centerY = (getFrameBottom() + getFrameTop()) / 2;
		    setFrameY(centerY - (width / 2));
		    setFrameBottom(centerY + (width / 2));
		}

		// Establish a usable radius (diameter/2) for the pie chart.
		int radius = (getFrameRight() - getFrameX()) / 2;
		int centerX = (getFrameRight() + getFrameX()) / 2;
		int centerY = (getFrameTop() + getFrameBottom()) / 2;

		// Now, we should add up all the values in our values column and store
		// its sum in total. If a row has a blank value, it adds 0 to the total.
		double total = 0d;
		// Index of the last row that gets a slice; it takes the rounding remainder.
		int lastRow = -1;
		// Counts data rows only. The "other" slice is added later by raising maxRows.
		int maxRows = data.getRowCount();
		
		data.first();

		for(int row=0; row<maxRows; ++row) {
		    double doubleTemp = data.getDouble(valuesColumn);
		    // NaN (blank) values add nothing to the total. They also get no slice and do not
		    // advance startAngle.
		    if(!Double.isNaN(doubleTemp)) {
			total += doubleTemp;
			lastRow = row;
		    }
		    getData().next();
		}
		
		// Add in the other value for the total.
		total += getOtherValue();

		// Sum up the angle of each pie slice.
		int angleTotal = 0;
		data.first();
		for(int row=0; row<maxRows; ++row) {
		    angleTotal += (int) Math.round(getData().getDouble(valuesColumn) * 360d / total);
		    data.next();
		}
		
		
		// Now, loop through and draw the slices (ignoring the dark, etched lines)
		double currentValue = 0d; // Not used.
		int startAngle = 0;
		data.first();

		int textHeight = getTextHeight(stream);
		
		// Used in the loops
		int angleLength = 0;
		int counter = 0;
		
		
		// Also, check for an "other" value.
		boolean otherExtra = getOtherLabel().length() > 0;
		boolean otherExtra1 = otherExtra;
		// The "other" slice is one extra iteration after the data rows, so it is always the last
		// slice.
		if(otherExtra) { maxRows++; lastRow = maxRows - 1; }
		
		for(int row=0; row<maxRows; ++row) {
		    double tempDouble;
		    if(otherExtra1 && row == (maxRows - 1)) {
			tempDouble = getOtherValue();
		    } else {
			tempDouble = getData().getDouble(valuesColumn);
		    }
		    if(!Double.isNaN(tempDouble)) {
				// Rounding can leave the slices short of 360 degrees or over it, so the last slice
				// takes the remainder. Seven equal values give six 51-degree slices and a final
				// 54-degree slice.
				angleLength= (int) Math.round(tempDouble * 360d / total);
		
				// Make sure we're at 360 on the last slice.
				if(row == lastRow) angleLength = 360 - startAngle;
				
				// Determine if we need to explode the slice.
				int explodeDirectionX = 0;
				int explodeDirectionY = 0;
				// The slice moves outward along its bisector by radius * percent / 100; for
				// example, radius 100 at 20 percent moves it 20 px. Y is negated because screen y
				// grows downward while arc angles turn counterclockwise.
				if(explodeColumn != -1) {
				    explodeDirectionX = (int) (radius * Math.cos(Math.toRadians((angleLength/2) + startAngle))
					    * data.getDouble(explodeColumn) / 100d);
				    explodeDirectionY = -(int) (radius * Math.sin(Math.toRadians((angleLength/2) + startAngle))
				    	    * data.getDouble(explodeColumn) / 100d);
				}
				
				
				// Take care of Color Overrides
				setColorWithOverrides(stream, colorOverrideColumn, row);

				// Now finally draw the arc
				stream.fillArc(getFrameX() + explodeDirectionX, getFrameTop() + explodeDirectionY,
					getFrameWidth(), getFrameHeight(),
					startAngle, angleLength);
				// Java arc angles are in degrees, counterclockwise from three o'clock. Slices
				// therefore start at the right and run counterclockwise.
				startAngle += angleLength;
		    }
		    data.next();
		}
	
		// Now draw the etching lines on the edges and the labels.
		currentValue = 0d;
		// This pass must repeat the first pass's angle and offset arithmetic exactly. Otherwise
		// outlines and labels drift away from the filled slices.
		startAngle = 0;
		data.first();
		
		for(int row=0; row<maxRows; ++row) {
		    double tempDouble;
		    if(otherExtra1 && row == (maxRows - 1)) {
		    	tempDouble = getOtherValue();
		    } else {
		    	tempDouble = getData().getDouble(valuesColumn);
		    }
		    if(!Double.isNaN(tempDouble)) {
		    angleLength = (int) Math.round(tempDouble * 360d / total);
		    
		    // Make sure we're at 360 on the last slice.
		    if(row == lastRow) angleLength = 360 - startAngle;
		    
		    // Determine if we need to explode the slice.
		    int explodeDirectionX = 0;
		    int explodeDirectionY = 0;
		    if(explodeColumn != -1) {
				explodeDirectionX = (int) (radius * Math.cos(Math.toRadians((angleLength/2) + startAngle))
					    * data.getDouble(explodeColumn) / 100d);
				explodeDirectionY = -(int) (radius * Math.sin(Math.toRadians((angleLength/2) + startAngle))
					    * data.getDouble(explodeColumn) / 100d);
		    }
		    
		    // Draw the arc, lines, and text with the etching color.
		    stream.setColor(foregroundColor);
		    stream.drawArc(getFrameX() + explodeDirectionX, getFrameTop() + explodeDirectionY, 
				getFrameWidth(), getFrameHeight(),					
		    		startAngle, angleLength);
	
		    // Draw the lines in the etching color.
		    stream.drawLine(centerX + explodeDirectionX, centerY + explodeDirectionY,
			    centerX + (int) (radius * Math.cos(Math.toRadians(startAngle)))
				+ explodeDirectionX,
			    centerY - (int) (radius * Math.sin(Math.toRadians(startAngle)))
				+ explodeDirectionY);
		    // The two radii run from the shifted center to the slice's start and end angles.
		    stream.drawLine(centerX + explodeDirectionX, centerY + explodeDirectionY,
			    centerX + (int) (radius * Math.cos(Math.toRadians(angleLength + startAngle)))
				+ explodeDirectionX,
			    centerY - (int) (radius * Math.sin(Math.toRadians(angleLength + startAngle)))
				+ explodeDirectionY);
	
		    // Now finally output the text
		    if(seriesLabelsColumn != -1) {
				// Prepare text
				int midwayPoint = angleLength / 2;
				double tempRadianTempRadians = Math.cos(Math
					.toRadians(midwayPoint + startAngle));
				double tempRadianTempRadius = Math.sin(Math
					.toRadians(midwayPoint + startAngle));
				// Extra explode
				int textX = centerX + (int) Math.round((radius + textHeight) * tempRadianTempRadians) +
				    explodeDirectionX;
				// Labels sit one text height beyond the rim, on the slice bisector, shifted with
				// the slice.
				int textY = centerY - (int) Math.round((radius + textHeight) * tempRadianTempRadius) +
				    explodeDirectionY;
		
				// Handle the "Other" label.
				String label;
				if(otherExtra1 && row == (maxRows - 1)) {
				    label = getOtherLabel();
				} else {
				    label = data.getString(seriesLabelsColumn);
				}
				
				// Labels on the left half of the pie are right-aligned
				if(midwayPoint + startAngle > 90 && midwayPoint + startAngle < 270) {
				    // Labels centered strictly between 90 and 270 degrees (the left half) are
				    // right-aligned so their text runs away from the pie. Labels exactly at 90 or
				    // 270 are left-aligned.
				    rightAlign(stream, label, textX,
					    textY);
				} else {
				    // Print it
				    stream.drawString(label, textX, textY);
				}
		    }	// End adding text
		    
		    // Finalize pie slice
		    startAngle += angleLength;
		    }
		    data.next();
		}
		
		// Take care of the Chart Titles
		drawMainTitles(stream);
		
		// Draw the notes
		drawNotes(stream);
		
	}	// End of PieChart.draw()
	
	
    public int getPieTopAllowance(Graphics2D stream) {
	return 2 * getTextHeight(stream);
    }
    
    public int getPieBottomAllowance(Graphics2D stream) {
	return 2 * getTextHeight(stream);
    }
    

}	// End of PieChart class
