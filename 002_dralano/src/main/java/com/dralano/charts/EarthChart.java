package com.dralano.charts;

import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.Graphics2D;

import javax.imageio.ImageIO;

/**
 * EarthChart plots data points on a map of Earth, and shows 
 * grid lines and tick marks. You can also add interframe text and notes above and below 
 * the chart frame. The class takes a ChartResultSet and handles the math needed to plot 
 * the series.
 */

public class EarthChart extends BitmapChart {

	/**
	 * Reads the background image of Earth.
	 */


	@Override protected void getBackgroundBitmap(Graphics2D g)  {

		// Read in an image of Earth from a JPEG file.

		try {                
			// The map image is loaded from the classpath. On failure the error is logged as fatal
			// and bi is left unchanged.
			bi = ImageIO.read(getClass().getResource("/files/PathfinderMap1024.jpg"));
		} catch (Exception e) {
			logFatal(e);
		}
	}

	/**
	 * Override settings on x(Longitude) and y(Latitude) before drawing in order to get smooth looks 
	 * for Earth Chart.
	 */


	@Override
	public void draw(Graphics2D g)  {

		// Use degree of longitude and degree of latitude as the chart dimension, 
		// from the range of —180° to +180° for longitude, and —90° to +90° for latitude.

		XValueAxis xValueAxis = this.getXValueAxis();
		// Fixed to the full longitude and latitude ranges on every draw, overriding user settings.
		// Auto scaling is off, so the data cannot rescale the map.
		xValueAxis.setDrawAxis(false);
		xValueAxis.setMin(-180);
		xValueAxis.setMax(180);
		// 45 degree steps give 8 longitude intervals and 4 latitude intervals.
		xValueAxis.setIncrement(45);
		xValueAxis.setAutoScale (false);

		YValueAxis yValueAxis = this.getYValueAxis();
		yValueAxis.setDrawAxis(false);
		yValueAxis.setMin(-90);
		yValueAxis.setMax(90);
		yValueAxis.setIncrement(45);
		yValueAxis.setAutoScale(false);
		
		// The axis settings must be in place before the base drawing uses them.
		super.draw(g);
	}
} // EarthChart
