/*
 * A chart whose draw paints nothing and which reports false for both frame-to-fit and page-to-fit.
 */
package com.dralano.charts;

import java.awt.Graphics2D;

/**
 * BlankChart draws nothing.
 * 
 */
public class BlankChart extends Chart
{
    public void draw(Graphics2D d)
    {
    	//  never draw anything
    }

	@Override
	public boolean isFrameToFit()
	{
		return false;
	}

	@Override
	public boolean isPageToFit()
	{
		return false;
	}
    
}
