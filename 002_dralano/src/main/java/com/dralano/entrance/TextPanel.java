package com.dralano.entrance;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;

/**
A TextPanel is a panel for rendering lines of text output.

@see com.dralano.entrance.EntrancePanel
@see com.dralano.entrance.QueryPanel
*/
public class TextPanel extends EntrancePanel {
private static boolean debug = false;

/**
Left margin and top spacing.
*/
int xLeft = 0;
int yTop = 0;

// Entrance can use any font, not just monospaced.  However you would
  // want a good monospace one for formatting query results.
protected String fontFamily;
protected int fontSize;
protected int fontStyle;

//  Need a handle to the page formatting parameters.
protected PageFormat format;

//  ArrayList in which to store lines of text.
ArrayList<String> lines;
/**
Create an empty text panel with the given page format and font.
*/
public TextPanel(PageFormat format, String fontFamily, int fontSize, int fontStyle) {
	xLeft = 0;
	yTop = 0;
	this.format = format;
	this.fontFamily = fontFamily;
	this.fontSize = fontSize;
	this.fontStyle = fontStyle;

	lines = new ArrayList<String>();
}
/**
@param line
the line
*/
public void addLine(String line) {
	lines.add(line);
}
/**
Determine whether the panel is empty.
@return boolean true if there are no lines.
*/
public boolean isEmpty() {
	return (lines.size() == 0);
}/**
Print the panel to the graphics context.
@param graphics the graphics context
@param yStart the y position to start the panel at
@see com.dralano.entrance.QueryPanel
@return int: the updated y position
*/
public int printPanel(Graphics2D graphics, int yStart, int pageX, int pageWidth) {
	graphics.setFont(new Font(fontFamily, fontStyle, 
		fontSize));
	// Line height is measured on "M" in the current font and truncated to int.
	int lineHeight = (int)graphics.getFont().getLineMetrics(
		"M", graphics.getFontRenderContext()).getHeight();
	// This local copy shadows the field.
	int xLeft = this.xLeft;
	// drawString takes a baseline, so the first line sits one line height below yStart. With
	// yStart 100 and height 14, baselines fall at 114 and 128.
	int yNext = yStart + lineHeight;
	for (int i = 0; i < lines.size(); ++i) {
		String line = (String)lines.get(i);
		graphics.drawString(line, xLeft, yNext);
		if (debug) {
			System.out.println("TextPanel:  " + xLeft + "," + yNext 
				+ " " + line);
		}
		yNext += lineHeight;
	}
	// The result is one line past the last baseline: 142 for two lines, or yStart plus one line
	// height when the panel is empty.
	return yNext;
}
}	//  end class TextPanel
