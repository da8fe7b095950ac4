package com.dralano.charts;

import java.awt.event.MouseEvent;

/**
 * Pairs a mouse event with two points in user coordinates; every field is set once in the
 * constructor and never changed.
 */
public class ChartEvent
{
	private MouseEvent mouseEvent;
	private int x0, y0, x1, y1;

	
	/**
     * Instantiates an event with the Java MouseEvent and some user coordinates.
     * @param mEvent the mouse event from Java Swing
     * @param x0 the X value, in user coordinates, of the click
     * @param y0 the Y value, in user coordinates, of the click
     * @param x1 the next x value, in user coordinates, of the click
     * @param y1 the next Y value, in user coordinates, of the click
     */
    public ChartEvent(MouseEvent mEvent, int x0, int y0, int x1, int y1)
    {
        this.mouseEvent = mEvent;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;        
    }

    public MouseEvent getMouseEvent() { return mouseEvent; }
    
	public int getX0()
	{
		return x0;
	}
	
	public int getY0()
	{
		return y0;
	}

	public int getX1()
	{
		return x1;
	}

	public int getY1()
	{
		return y1;
	}
}
