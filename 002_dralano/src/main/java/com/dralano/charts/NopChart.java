/*
 * A Chart whose draw leaves the graphics untouched and whose frame-fit and page-fit checks both
 * return false.
 */
package com.dralano.charts;

import java.awt.Graphics2D;

public class NopChart extends Chart {
	
	@Override
	public boolean isFrameToFit() {
		return false;
	}

	@Override
	public boolean isPageToFit() {
		return false;
	}

	@Override
	public void draw(Graphics2D g) {
	}

}
