package com.dralano.charts;

import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.imageio.ImageIO;

/**
 * World map chart of oceans and continents. The axes span -180 to 180
 * longitude and -90 to 90 latitude.
 * 
 * <h4>Background</h4>
 * The background is either the base bitmap or, when masking is enabled, a land
 * mask drawn in the mask color over the frame color. Country boundaries can be
 * drawn on top in the boundary color. The default bitmaps are 1k (1024 wide).
 *

 * @see BitmapChart
 * @see EuropeChart
 */
public class EarthChart extends BitmapChart
{
  /**
   * Resource paths are looked up on the class path. Subclasses replace them in their constructors,
   * before the first background build reads them.
   */
  protected String baseBitmap = "/files/earthchart/PathfinderMap1024.jpg";
  protected String maskBitmap = "/files/earthchart/landmask_1024.png";
  protected String boundaries = "/files/earthchart/boundary_1024.png";
  protected String coastline  = "/files/earthchart/coastline_1024.png";
	/**
	 * Axis bounds are in degrees and are applied on every draw. Steps of 45 split -180..180 into
	 * eight intervals.
	 */
	protected double longMin = -180;	  
  protected double longMax = 180;		
  protected double longIncr = 45;	
  protected double latMin= -90;		
  protected double latMax= 90;		
  protected double latIncr= 45;		
  
/**
 * Constructor.
 */
  EarthChart()
  {
    getYAxis().setVisible(false);
    getXAxis().setVisible(false);
    setDrawSides(false);
    setBackgroundColor(Color.BLACK);
    setForegroundColor(Color.WHITE);
  
    // Marker style is set only for columns 0 to 47.
    for (int i = 0; i < 48; i++) {
      setColumnColor(1, Color.YELLOW);
      setColumnType(i, ColumnType.MARKER);
      setMarkerSize(i, MarkerSize.TINY);
      setMarkerType(i, MarkerType.CIRCLE);
      setMarkerFilled(i, MarkerFill.FILLED);
    }
  }

/**
 * Draw background bitmap.
 * @param g Graphic2D object. 
 */
  protected void getBackgroundBitmap(Graphics2D g)
  {
    try {
      // The background is built once and cached in bi. A failure before bi is assigned leaves it
      // null, so the next call tries again.
      if (bi == null) {
        if (isMask()) {
          BufferedImage image = ImageIO.read(this.getClass().getResource(maskBitmap));
          // The target has the same size and type as the mask, so a layer drawn at the origin
          // covers it exactly.
          bi = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
          Graphics2D maskGraphics = bi.createGraphics();
          // The frame color fills the whole image first, and the mask layer is then drawn over it.
          maskGraphics.setColor(getFrameColor());
          maskGraphics.fillRect(0, 0, bi.getWidth(), bi.getHeight());
          doColorLayer(maskGraphics, image, getMaskColor());
          maskGraphics.dispose();
        }
        else {
          bi = ImageIO.read(this.getClass().getResource(baseBitmap));
        }
        if (isBoundary()) {
          Graphics2D boundaryGraphics = bi.createGraphics();
          BufferedImage image = ImageIO.read(this.getClass().getResource(boundaries));
          // SRC_OVER keeps the background wherever the boundary layer is transparent.
          boundaryGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
          doColorLayer(boundaryGraphics, image, getBoundaryColor());            
          boundaryGraphics.dispose();
        }
      }
    }
    catch (Exception e) {
    	// A missing resource also ends here: getResource gives null, which ImageIO.read rejects
    	// with IllegalArgumentException.
    	logFatal(e);
    }
  }
    
/**
 * Draw chart. 
 * @param g Graphic2D object. 
 */
  public void draw(Graphics2D g)
  {
  	// Fix the axes to the map's bounds. 
    XValueAxis xValueAxis = getXValueAxis();
    // Autoscale is turned off so data values cannot stretch the axes past the bitmap bounds.
    xValueAxis.setUserVisible(false);
  	xValueAxis.setMin(longMin);
  	xValueAxis.setMax(longMax);
  	xValueAxis.setIncrement(longIncr);
    xValueAxis.setAutoScale(false);

    YValueAxis yValueAxis = getYValueAxis();
    yValueAxis.setUserVisible(false);
    yValueAxis.setMin(latMin);
    yValueAxis.setMax(latMax);
    yValueAxis.setIncrement(latIncr);
    yValueAxis.setAutoScale(false);
    
    super.draw(g);
  }

/**
 * Draw a color layer from the bitmap.
 * @param g Graphic2D object. 
 * @param image Image object. 
 * @param color Color to flood fill from the bitmap.
 */
  private void doColorLayer(Graphics2D g, Image image, Color color)
  {   
    ColorFilter filter = new ColorFilter(0, color.getRGB());
    FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
    // The identity transform draws at the origin without scaling, so the layer must match the
    // target size.
    g.drawImage(Toolkit.getDefaultToolkit().createImage(source), new AffineTransform(), null);
  }

} // EarthChart class.
