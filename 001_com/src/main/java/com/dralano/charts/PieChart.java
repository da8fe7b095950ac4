package com.dralano.charts;

import java.awt.Graphics2D;

public class PieChart extends Chart {

	public PieChart() {
		super();	
		// An empty label means no "Other" slice is added.
		otherLabel = "";
		otherValue = 0;
		setPaletteByName("Very Light");
		setLegendStyle(LegendStyle.NONE);
	}
	
	public void draw(Graphics2D g) {
		super.draw(g);
		
		// If several columns share a type, the last one wins. Without a value column, only the
		// base drawing is done.
		int valueColumn = -1, explodeColumn = -1, labelColumn = -1, overrideColorColumn = -1;
		for (int column = 0; column < getData().getColumnCount(); column++) {
			if (getColumnType(column) == ColumnType.PIELABELS) {
				labelColumn = column;
			}
			else if (getColumnType(column) == ColumnType.PIEVALUE) {
				valueColumn = column;
			}
			else if (getColumnType(column) == ColumnType.EXPLODEPERCENT) {
				explodeColumn = column;
			}
			else if (getColumnType(column) == ColumnType.COLOROVERRIDE) {
				overrideColorColumn = column;
			}
		}
		
		if (valueColumn == -1) {
			getLogging().error("PieChart.draw():  No values column?");
			return;
		}
		
		calculateFrame(g);

		// Calculate the largest square that we can fit in the FRAME, and make sure it's not inverted.
		if (getFrameX() > getFrameRight()) {
			int t = getFrameX();
			setFrameX(getFrameRight());
			setFrameRight(t);
		}
		if (getFrameTop() > getFrameBottom()) {
			int t = getFrameTop();
			setFrameY(getFrameBottom());
			setFrameBottom(t);
		}
		int hWidth = (getFrameRight() - getFrameX());
		int hHeight = (getFrameBottom() - getFrameTop());
		// The longer side is shrunk to the shorter one around its midpoint. A 400 by 300 frame
		// becomes 300 by 300, centered horizontally, and an odd length loses one pixel to integer
		// halving.
		if (hWidth > hHeight) {
			int midPoint = (getFrameX() + getFrameRight()) / 2;
			setFrameX(midPoint - hHeight / 2);
			setFrameRight(midPoint + hHeight / 2);
		}
		else {
			int midPoint = (getFrameBottom() + getFrameTop()) / 2;
			setFrameY(midPoint - hWidth / 2);
			setFrameBottom(midPoint + hWidth / 2);
		}
		
		int radius = (getFrameRight() - getFrameX()) / 2;
		int centerX = (getFrameRight() + getFrameX()) / 2;
		int centerY = (getFrameTop() + getFrameBottom()) / 2;
		
		// Sum the values of all slices first, then go through the data again to draw them.
		double sum = 0; 
		long rows = data.getRowCount();
		// The row counters below are ints, so a longer result set is refused rather than letting
		// them overflow.
		if (rows > Integer.MAX_VALUE) {
			getLogging().error("Too many pie slices");
			return;
		}
		data.first();
		for (int row = 0; row < rows; row++) {
			double val = data.getDouble(valueColumn);
			if (!Double.isNaN(val)) {
				sum = sum + val;
			}
			getData().next();
		}
		
		// Add the "Other" value to the total sum.
		sum = sum + getOtherValue();
		
		data.first();
		int textHeight = getTextHeight(g);
		int angle = 0;
		int lastAngle = 0;
		boolean hasOtherGroup = getOtherLabel().length() > 0;
		if (hasOtherGroup) {
			// The "Other" slice is drawn as one extra row after the data rows, and only when its
			// label is not empty.
			rows++;
		}
		int sweep = 0;
		int destAngle = 0;
		// Now draw the pie pieces.
		double total = 0;
		for (int row = 0; row < rows; row++) {
			double val;
			if (hasOtherGroup && row == rows-1) {
				g.setColor(otherColor);
				val = getOtherValue();
			}
			else {
				setColorWithOverrides(g, overrideColorColumn, row);
				val = getData().getDouble(valueColumn);
			}
			if (!Double.isNaN(val)) {
				angle = destAngle;
				total = total + val;
				// Each slice ends at the rounded cumulative angle, so rounding errors do not pile
				// up. Three equal values end at 120, 240 and 360.
				destAngle = (int)Math.round(total * 360 / sum);
				
				// The last slice takes whatever is left of the circle.
				if (row == rows-1) {
					sweep = (int)360 - angle;
				}
				else {
					sweep = destAngle - angle;
				}
				
				int dX = 0;
				int dY = 0;
				if (explodeColumn != -1) {
					// The slice is shifted outward along its middle angle by the explode
					// percentage of the radius. Y is negated because arc angles run
					// counterclockwise while screen y grows downward. For example, radius 100 and
					// 10 percent at 90 degrees give dX 0 and dY -10.
					dX = (int)((radius * Math.cos(Math.toRadians(sweep/2 + angle))) * data.getDouble(explodeColumn) / 100);
					dY = -(int)((radius * Math.sin(Math.toRadians(sweep/2 + angle))) * data.getDouble(explodeColumn) / 100);
					
				}
				
				g.fillArc(getFrameX() + dX, getFrameTop() + dY, getFrameWidth(), getFrameHeight(), angle, sweep);
			}
			data.next();
		}
		
		sweep = 0;
		destAngle = 0;
		total = 0;
		// Draw the outlines and labels of the pie pieces.
		data.first();
		for (int row = 0; row < rows; row++) {
			double val;
			if (hasOtherGroup && row == rows-1) {
				val = getOtherValue();
			}
			else {				
				val = getData().getDouble(valueColumn);
			}
			if (!Double.isNaN(val)) {
				// This pass repeats the angle arithmetic of the fill pass so outlines and labels
				// land on the filled slices. Both passes must change together.
				angle = destAngle;
				total = total + val;
				destAngle = (int)Math.round(total * 360 / sum);
				
				if (row == rows-1) {
					sweep = (int)360 - angle;
				}
				else {
					sweep = destAngle - angle;
				}

				int dX = 0;
				int dY = 0;
				if (explodeColumn != -1) {
					dX = (int)((radius * Math.cos(Math.toRadians(sweep/2 + angle))) * data.getDouble(explodeColumn) / 100);
					dY = -(int)((radius * Math.sin(Math.toRadians(sweep/2 + angle))) * data.getDouble(explodeColumn) / 100);
					
				}
				
				g.setColor(foregroundColor);
				g.drawArc(getFrameX() + dX, getFrameTop() + dY, getFrameWidth(), getFrameHeight(), angle, sweep);
				
				// Draw a line from the center of the circle to the left side of where the pie piece will be
				g.drawLine(centerX + dX, centerY + dY, 
						centerX + (int)(radius * Math.cos(Math.toRadians(angle))) + dX, 
						centerY - (int)(radius * Math.sin(Math.toRadians(angle))) + dY);
				
				// Draw a line from the center to the right side of the pie piece
				g.drawLine(centerX + dX, centerY + dY, 
						centerX + (int)(radius * Math.cos(Math.toRadians(sweep + angle))) + dX, 
						centerY - (int)(radius * Math.sin(Math.toRadians(sweep + angle))) + dY);
				 
				// Add the label outside the pie
				if (labelColumn != -1) {
					int angleOfText = (sweep / 2);
					double hOffset = Math.cos(Math.toRadians(angleOfText + angle));
					double vOffset = Math.sin(Math.toRadians(angleOfText + angle));
					int labelX = centerX + (int)Math.round((radius + textHeight) * hOffset) + dX;
					int labelY = centerY - (int)Math.round((radius + textHeight) * vOffset) + dY;
					String sLabel;
					if (hasOtherGroup && row == rows-1) {
						sLabel = getOtherLabel();
					}
					else {
						sLabel = data.getString(labelColumn);
					}
					// Labels on the left half of the circle are right-aligned so the text extends
					// away from the pie.
					if (angleOfText + angle > 90 && angleOfText + angle < 270) {
						rightAlign(g, sLabel, labelX, labelY + ascent/2);
					}
					else {
						g.drawString(sLabel, labelX, labelY);
					}
				}
				lastAngle = lastAngle + sweep;
			}
			data.next();
		}

		drawMainTitles(g);
		
		drawNotes(g);
		
		drawLegend(g);
	}
	
	// Pie charts don't need the main chart frame.
	@Override
	public boolean isDrawn(int methodId) {
		return false;
	}
	
	// Leave room for the labels around the pie.
	@Override
	public int getPieTopAllowance(Graphics2D g) {
		return getTextHeight(g) * 2;
	}
	
	// Leave room for the labels around the pie.
	@Override
	public int getPieBottomAllowance(Graphics2D g) { 
		return getTextHeight(g) * 2;
	}
	
}
