package com.dralano.charts;

import java.awt.Graphics2D;

/**
 * Base class for charts that map points in a given scale map. Chart2D
 * supports zoom and pan operations with such a map. To use, simply add
 * to GUI and use mouse to pan and zoom in the bitmap.
 *

 * @see BitmapChart
 */
public class MapChart extends BitmapChart
{
  /**
   * Map scale, used with dpi in scaleForMap. zoomIn divides it, and zoomOut restores or triples
   * it.
   */
  protected int scale = 48000;
  protected double centerLat = 37;
  protected double centerLon = -122;
  
/**
 * Constructor.
 */
  MapChart()
  {
  }

/** 
 * Get the background bitmap.
 * @param g Graphics2D object.
 */
  protected void getBackgroundBitmap(Graphics2D g)
  {
  }

/**
 * Support zooming. Returns true
 */
public boolean supportsZooming()
{
  return true;
}

/**
 * Zoom in on a box.
 * @param x1, Upper left X in plot coordinates
 * @param x2, Lower right X in plot coordinates
 * @param y1, Upper left Y in plot coordinates
 * @param y2, Lower right Y in plot coordinates
 */
public void zoomIn(int x1, int x2, int y1, int y2)
{
  // Each zoom pushes these three entries and then the axes (pushScale). zoomOut pops the axes
  // (popScale) and then these in reverse (lon, lat, scale), so the push order must stay in step.
  stack.push(new Integer(scale));
  stack.push(new Double(centerLat));
  stack.push(new Double(centerLon));

  int pageWidth  = getPageWidth();
  int pageHeight = getPageHeight();
            
  if (x2 < x1) {
    int tmp;
    tmp = x1; x1=x2; x2=tmp; 
  }
  // The box needs non-zero width and height; equal coordinates give an infinite ratio.
  double hScale = pageWidth / (double) (x2 - x1);

  if (y2 < y1) {
    int tmp;
    tmp = y1; y1=y2; y2=tmp; 
  }
  double vScale = pageHeight / (double) (y2 - y1);

  // The smaller ratio keeps the whole box on the page. Example: a page of 800x600 and a box of
  // 200x100 give 4 and 6, so 4, and scale 48000 becomes 12000.
  double xScale = Math.min(hScale, vScale);

  // These are mapped with the current axes, so this must come before the axes are reset below.
  double l = reverseMapX(x1);
  double r = reverseMapX(x2);
  centerLon = (l+r)/2;

  double b = reverseMapY(y1);
  double t = reverseMapY(y2);
  centerLat = (b+t)/2;

  // Compound division on an int truncates the result toward zero.
  scale /= xScale;

  bi = null; // Release old bitmap.

  pushScale();

  getXValueAxis().setMin(l);
  getXValueAxis().setMax(r);
  getXValueAxis().setZeroBased(false);
  getXValueAxis().setAutoScale(true); // Load min and max
  getXValueAxis().calc(); 
  getXValueAxis().setAutoScale(false); // Save min and max.

  getYValueAxis().setMin(b);
  getYValueAxis().setMax(t);
  getYValueAxis().setAutoScale(true); // Load min and max
  getYValueAxis().setZeroBased(false);
  getYValueAxis().calc(); 
  getYValueAxis().setAutoScale(false); // Save min and max.
}  // zoomIn method.

/**
 * Check if chart is zoomed?
 * @return True if zoomed, false otherwise.
 */
public boolean isZoomed()
{
  // Always reports zoomed, whatever the stack holds.
  return true;
}

/**
 * Zoom out. Restores the previous scale and center, or triples the scale
 * when there is none.
 */
public void zoomOut()
{ 
  try {
    if (!stack.isEmpty()) {
      // The pops mirror the push order in zoomIn. An empty or mistyped entry throws into the
      // catch, and fields already popped stay changed.
      popScale();
      centerLon = ((Double) stack.pop()).doubleValue(); 
      centerLat = ((Double) stack.pop()).doubleValue();
      scale = ((Integer) stack.pop()).intValue();
    }
    else {
      // With no history the center stays put and only the scale grows.
      scale *= 3;
    }
  }
  catch (Exception e) {
    System.err.println("Stack underflow.");
  }
}

/**
 * Adjust scale based on new input parameters.
 * <p>
 * Uses the great-circle destination point formula.
 * 
 * @param lat Latitude in degrees
 * @param lon Longitude in degrees
 * @param width Width of the map (not used).
 * @param scale Scale of map in drawing units.
 * @param dpi Dots per inch of monitor.
 */
protected void scaleForMap(double lat, double lon, double width, double scale, int dpi)
{
  // Convert half the map width from miles into kilometres.
  double kmWidth =  1.6093440 * (scale*dpi / 63360) / 2.0;
  // Worked example of the line above: scale 48000 at 96 dpi gives 72.73 miles (63360 inches per
  // mile), which is 117.04 km, so 58.52 km each side.
  double r = 6371; // Kilometres
  lat = Math.toRadians(lat);
  lon = Math.toRadians(lon);

  // Set top of plot area.
  // Lat based on d=0 (north)
  double d = 0.0;
  // Destination-point latitude at distance kmWidth along bearing d. kmWidth/r is the angular
  // distance in radians.
  double lat2 = Math.asin( Math.sin(lat)*Math.cos(kmWidth/r) +
                           Math.cos(lat)*Math.sin(kmWidth/r)*Math.cos(d) );
  getYAxis().setMax(Math.toDegrees(lat2));

  // Set bottom of plot area.
  // Lat based on d=180deg (south)
  d = Math.toRadians(180.0);
  lat2 = Math.asin( Math.sin(lat)*Math.cos(kmWidth/r) +
                           Math.cos(lat)*Math.sin(kmWidth/r)*Math.cos(d) );
  getYAxis().setMin(Math.toDegrees(lat2));

  // Lon based on d=270deg (west)
  d = Math.toRadians(270.0);
  lat2 = Math.asin( Math.sin(lat)*Math.cos(kmWidth/r) +
                           Math.cos(lat)*Math.sin(kmWidth/r)*Math.cos(d) );
  // Bearing 270 makes sin(d) negative, which gives a westward offset; bearing 90 gives an eastward
  // one.
  double lon2 = lon + Math.atan2(
                         Math.sin(d) * Math.sin(kmWidth/r) * Math.cos(lat), 
                         Math.cos(kmWidth/r) - Math.sin(lat) * Math.sin(lat2));
  getXAxis().setMin(Math.toDegrees(lon2));

  // Lon based on d=90deg (east)
  d = Math.toRadians(90.0);
  lat2 = Math.asin( Math.sin(lat)*Math.cos(kmWidth/r) +
                           Math.cos(lat)*Math.sin(kmWidth/r)*Math.cos(d) );
  lon2 = lon + Math.atan2(
                         Math.sin(d) * Math.sin(kmWidth/r) * Math.cos(lat), 
                         Math.cos(kmWidth/r) - Math.sin(lat) * Math.sin(lat2));
  getXAxis().setMax(Math.toDegrees(lon2));

  // Set parameters so it doesn't redraw.

  getXAxis().setAutoScale(false);
  getXAxis().setIncrement(180);
  getXAxis().setUserVisible(false);

  getYAxis().setAutoScale(false);
  getYAxis().setIncrement(180);
  getYAxis().setUserVisible(false);

  setZeroBased(false);
  
  // Make it so it doesn't shrink.
  
  if (isFrameToFit()) {
  	setFrame(getPageX(), getPageY(), getPageX()+getPageWidth(), getPageY()+getPageHeight());
  }
}

/**
 * Get scale of map.
 * @return Scale of the background bitmap map.
 */
public int getScale()
{
	return scale;
}

/**
 * Set scale of map. This can be useful using map to calculate error circles.
 * @param scale Scale of the background bitmap map.
 */
public void setScale(int scale)
{
	this.scale = scale;
}

/**
 * Get latitude at map center.
 * @return Latitude of map center.
 */
public double getCenterLat()
{
	return centerLat;
}

/**
 * Set latitude at map center.
 * @param centerLat Latitude of map center.
 */
public void setCenterLat(double centerLat)
{
	this.centerLat = centerLat;
}

/**
 * Get longitude at map center.
 * @return Longitude of map center.
 */
public double getCenterLon()
{
	return centerLon;
}

/**
 * Set longitude at map center.
 * @param centerLon Longitude of map center.
 */
public void setCenterLon(double centerLon)
{
	this.centerLon = centerLon;
}

public static void main(String[] s)
{
  double distance = 6.7; // km
  double lat = 38;
  double lon = -122;
  double r = 6371; // Kilometres

  lat = Math.toRadians(lat);
  lon = Math.toRadians(lon);

  // Bearing passed to sin/cos as is.
  double d = 180.0;
  double lat2 = Math.asin( Math.sin(lat)*Math.cos(distance/r) +
                           Math.cos(lat)*Math.sin(distance/r)*Math.cos(d) );
  double lon2 = lon + Math.atan2(
                         Math.sin(d) * Math.sin(distance/r) * Math.cos(lat), 
                         Math.cos(distance/r) - Math.sin(lat) * Math.sin(lat2));

  double lat3 = Math.toDegrees(lat2);
  double lon3 = Math.toDegrees(lon2);
} // main method

} // MapChart class.
