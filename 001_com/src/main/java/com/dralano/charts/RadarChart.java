package com.dralano.charts;

import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.CircularValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Iterator;

/**
 * RadarChart plots radar line (circular) graphs
 */
public class RadarChart extends Chart 
{
  // Main axes
  protected YValueAxis yaxis;
  protected CircularValueAxis xaxis;   //we use the X axis for the circumference directions

  protected final int extraLabelRadius = 8; //how much further out do we go for the labels?

  // Frame
  protected int xc;            //center of circular frame
  protected int yc; 
  protected int r;              //drawing radius of the frame

  RadarChart()
  {
    super();
    yaxis = createYValueAxis();
    yaxis.setLogging(getLogging());
    yaxis.setZeroBased( true );    
    yaxis.setLabelsOnBottom(true);
    yaxis.setDrawTicks(false);
    xaxis = new CircularValueAxis( );    
    xaxis.setLogging(getLogging() );
    xaxis.setColor(foregroundColor);
    xaxis.setFont(getFont() );
    xaxis.setZeroBased(false);
    xaxis.setTicksOnTop(false);
    xaxis.setLabelsOnTop(false);
    xaxis.setTitleOnTop(false);
    xaxis.setOwner(this);
    // Grid defaults are reversed for radar charts; the rings and spokes are drawn only when these
    // flags are switched back on.
    drawVerticalGrid = false;    //These reverse the defaults for this class
    drawHorizontalGrid = false;  
        
    // Every label column defaults to OUTSIDE, which drawRadarLabels places beyond the point along
    // its direction.
    for (int i=0; i<labelAlignment.length; i++ )
    {
      labelAlignment[i] = LabelAlignment.OUTSIDE;
    }
  }

  /** 
   * A column type can be drawn either as a vector, a marker, an area etc.
   * This returns true if a series can be drawn, and false if it can't.
   *
   * @param c Column number
   *
   */
  public boolean isDrawn(int c)
  {
    ColumnType columnType = getColumnType(c);
    switch (columnType)
    {
      case VECTOR:
      case AREA:
      case LINE:
      case MARKER:
      case LINEANDMARKER:
      // DIRECTION counts as drawn even though it only supplies angles for the other series.
      case DIRECTION:
        return true;
      default:
        return false;
    }      
  }


  /************************************
   * graphics primitives
   ************************************/


  public void draw( Graphics2D g )
  {
    super.draw(g);
    
    /* Layout *************************/

    
    setSquareFrame(true);
    // The square frame must be set before calculateFrame so the circle fits; r can then be taken
    // from the width alone.
    calculateFrame(g);
    
    // center and radius
    xc = getFrameX()+getFrameWidth()/2;
    yc = getFrameY()+getFrameHeight()/2;
    r = getFrameWidth()/2;

    // fill frame area
    g.setColor(getFrameColor());
    g.fillOval(getFrameX(),getFrameY(),getFrameWidth(),getFrameHeight());
    
    /* Main stuff *************************************************/
    
    //calculate the axis scaling and positioning
    for (int x=0; x<data.getColumnCount(); x++)
    {
      ColumnType c = getColumnType(x);
      switch (c)
      {
        case VECTOR:
        case AREA:
        case LINE:
        case MARKER:
        case LINEANDMARKER:
          data.setColumnToCalcFor(x,true);
          setAxisAssignment(x,AxisAssignment.Y);
          break;
        // Direction columns feed the circular X axis, and the length columns feed the radial Y
        // axis.
        case DIRECTION:
          data.setColumnToCalcFor(x,true);
          setAxisAssignment(x,AxisAssignment.X);
          break;
        default:
          break;
      }
    }
    
    
    // finish setting up axes
    if( yaxis.isAutoScale() )
    {
      double minAsgn = getMinAssignedToAxis(AxisAssignment.Y);
      // NaN here means no column was assigned to Y, so there is no data range to autoscale from.
      if( !Double.isNaN(minAsgn) )
      {
        yaxis.setMin(minAsgn);
        yaxis.setMax(getMaxAssignedToAxis(AxisAssignment.Y));
        yaxis.setVisible(!(Boolean.FALSE.equals(yaxis.getUserVisible())));
      }
      else
      {
        // no Y axis data, only draw the axis if the user asked for it
        yaxis.setVisible( Boolean.TRUE.equals(yaxis.getUserVisible()) );
      }
    }
    yaxis.calc();
    if (yaxis.isReady())
    {
      yaxis.draw(g);
    }
    
    // draw concentric circles
    if (drawHorizontalGrid)
    {
  	//determine step size for concentric radial lines
  	double increment = yaxis.getIncrement();
  	double min = yaxis.getMin();
  	double max = yaxis.getMax();
      yaxis.setGridlineStyle(gridlineStyle);
  	g.setStroke(yaxis.getGridlineStroke());
  	g.setColor(gridlineColor);
  	if( increment > 0 )
  	{
    	    // The bound uses <= so the outermost ring at max is drawn.
    	    for( double off = min; off <= max; off += increment )
    	    {
              double offset = mapLength(off);         	
              g.drawOval((int)(xc-offset),(int)(yc-offset),(int)(2.0*offset),(int)(2.0*offset));
    	    }
  	}
    }
    
    // X axis
    xaxis.calc();
    if (drawVerticalGrid)
    {
        //determine step size for radial lines
      double increment = xaxis.getIncrement();
      double min = xaxis.getMin();
      double max = xaxis.getMax();
      xaxis.setGridlineStyle(gridlineStyle);
      g.setStroke(xaxis.getGridlineStroke());
      g.setColor(gridlineColor);
      if( increment > 0 )
  	{
    	    // The bound uses < so that when max is a full turn past min, the shared spoke is drawn
    	    // only once.
    	    for( double off = min; off < max; off += increment )
    	    {
              // draw radial line
                double x2 = xc + r*Math.cos(Math.toRadians(off-90.0));
                double y2 = yc + r*Math.sin(Math.toRadians(off-90.0));                
                g.drawLine(xc,yc,(int)x2,(int)y2);
    	    }
  	}
    }
    xaxis.draw(g);

    /** Data series setup ***************/

    drawSeries(g);


    /* Frame and annotations ***********/

    drawSides(g);
    drawMainTitles(g);
    drawComments(g); //non-annotation comments
    drawLegend( g );
    drawNotes(g);

  }

  
  public void drawMainTitles(Graphics2D g)
  {
    g.setColor(foregroundColor);
    g.setFont((titleFont != null)? titleFont : font);
    // main chart titles    
    int off = titleTextHeight;
    
    int y = getFrameY() - titles.size()*titleTextHeight;
    // The circular axis labels sit above the top of the circle, so the titles move up a further
    // two text lines to clear them.
    if (xaxis.isDrawLabels()) y -= 2*getTextHeight(g);
    int i = 0;
    for (Iterator<String> itr = titles.iterator(); itr.hasNext(); i++)
    {
      String title = itr.next();
      switch (titleAlignments.get(i))
      {
      case CENTER:
    	  centerAlign(g,title,(getFrameRight()+getFrameX() +1)/2,y+(ascent+1)/2);
        break;
      case LEFT:
        g.drawString(title,getFrameX(),y);
        break;
      case RIGHT:
        rightAlign(g,title,getFrameRight(),y+ascent/2);
        break;
      }
      y += off;
    }
  }
  
  
  public int getMainTitleAllowance(Graphics2D g)
  {
    int h = titleTextHeight;
    
    if (titles.size() == 0)
    {
      // With h=20, no titles give 10; two titles give 2*20+20+10 = 70.
      return h/2;
    }
    else 
    {
      return titles.size()*h + h + h/2;
    }
  }
  
  @Override
  public void calculateFrame(Graphics2D g)
  {
    int h = getTextHeight(g);
    int m = getEmWidth(g);  // margin
    
    int x,y,w,ht;

    if (frameToFit)
    {
      if (isInsetFrame())
      {
          super.calculateFrame(g);
          return;
      }
      else
      {
          int leftMargin = 2*m;
          int rightMargin = 2*m;
          int topMargin = this.topMargin + h/2 + getMainTitleAllowance(g);
          int bottomMargin = this.bottomMargin + notes.size()*h + this.getLegendBottomAllowance(g)+h;
  
          y = pageY + topMargin;
          ht = getPageHeight()-topMargin-bottomMargin;
          x = pageX + leftMargin;
          w = Math.max(0,getPageWidth()-leftMargin-rightMargin);

          // if we had a Y2 axis, we'd add the Y2 labels width here.
          if (getXAxis() != null && getXAxis().isVisible())
          {
            // This allowance is taken off both sides because the circular labels extend left and
            // right of the circle.
            int xAxisAllowance = 3*getEmWidth(g) + getXAxis().getTickOffset();
            x += xAxisAllowance;
            w -= 2*xAxisAllowance;
          }
          w -= getLegendRightAllowance(g);
      }
    }
    else
    {
      x = getPageX() + getUserFrameX();
      y = getPageY() + getUserFrameY();
      w = getUserFrameWidth();
      ht = getUserFrameHeight();
    }
    // The frame is centred on its longer side. For w=400 and ht=300: x moves right by 50 and w
    // becomes 300.
    if( isSquareFrame() )
    {
      if( w > ht )
      {
        x += (w - ht)/2;
        w = ht;
      }
      else if( ht > w )
      {
        y += (ht - w)/2;
        ht = w;
      }
    }
    setFrame(x,y,x+w,y+ht);
  }


  
  /**
   * Draws the frame outline as a circle rather than a rectangle.
   */
  public void drawSides(Graphics2D g2)
  {
    if (drawSides)
    {
      g2.setColor(getForegroundColor());
      g2.setStroke(new BasicStroke());  // single pixel stroke
      
      // draw a circle
      g2.drawOval(getFrameX(),getFrameY(),getFrameWidth(),getFrameHeight());
    }
  }

  
  /**
   * Set the rectangle in which the chart will be drawn.
   *
   * @param fx left x coordinate
   * @param fy top y coordinate
   * @param fr right x coordinate
   * @param fb bottom y coordinate
   */
  public void setFrame(int fx, int fy, int fr, int fb)
  {
    super.setFrame(fx,fy,fr,fb);

    // setup axes' positions
    // center and radius
    int xcc = getFrameX()+getFrameWidth()/2;
    int ycc = getFrameY()+getFrameHeight()/2;
    int rr = getFrameWidth()/2;
    yaxis.setLocation(xcc, ycc, getFrameTop());
    xaxis.setLocation(xcc, ycc, rr);
  }

  
  /**
   * Converts a value on the Y axis into a radial length in pixels,
   * measured from the center of the frame.
   */
  protected double mapLength(double value )
  {
    double min = yaxis.getMin();
    double diff = yaxis.getMax()-min;
    return (value - min) * ((yaxis.getYBottom() - yaxis.getYTop())/diff);
  }

  /** Draw a line joining the center point of the radar
   *   to the radar points.
   */
  public void drawRadarDirections(Graphics2D g, int colorColumn, int sizeColumn,
                                  int direction, int length )
  {
    if (! data.first()) return;
    Stroke s = createStroke(getLineWidth(direction), getLineStyle(direction) );
    data.beforeFirst();
    while ( data.next() )
    {
      double lengthTemp = mapLength(data.getDouble(length));
      double trueDirection = data.getDouble(direction);

      // The following x and y are in PHYSICAL (pixel) coordinates, so we use the
      // length in screen pixels.
      //
      double xo = Double.NaN;
      double yo = Double.NaN;

      // Rows with a NaN length or direction are skipped.
      boolean ok = ! ( Double.isNaN(lengthTemp) ||
                       Double.isNaN(trueDirection) );

      if( ok )
      {
        xo = xc + lengthTemp * Math.cos(Math.toRadians(trueDirection-90.0));
        yo = yc + lengthTemp * Math.sin(Math.toRadians(trueDirection-90.0));
        setColorWithOverrides(g,colorColumn,length);
        g.setStroke(s);
        g.drawLine(xc,yc,(int)xo,(int)yo);
      }
    }
  }


  /** draw labels around the circle
   */
  public void drawRadarLabels(Graphics2D g, int colorColumn, int sizeColumn,
                                  int direction, int length, int labelColumn )
  {
    if (! data.first()) return;
    setupFontsAndParameters(g);
    g.setColor(getForegroundColor());
    // marker stuff so we can position the labels correctly.
    Marker marker = new Marker();
    marker.setSize(MarkerSize.VERYSMALL);
    int xLabelOff = 0;
    int yLabelOff = 0;
    int em =getEmWidth(g);    
    LabelAlignment a = getLabelAlignment(labelColumn);
    yLabelOff = marker.getYLabelOffset( a, ascent );
    xLabelOff = marker.getXLabelOffset( a, em );
    data.beforeFirst();
    while ( data.next() )
    {
      double lengthTemp = mapLength(data.getDouble(length));
      /* outside labels are pushed a little further out from the point */
      if (a == LabelAlignment.OUTSIDE)
      {
          // OUTSIDE labels are pushed 8 pixels beyond their point.
          lengthTemp += extraLabelRadius;  
      }
      double trueDirection = data.getDouble(direction);

      // The following x and y are in PHYSICAL (pixel) coordinates, so we use the
      // length in screen pixels.
      //
      double xo = Double.NaN;
      double yo = Double.NaN;

      boolean ok = ! ( Double.isNaN(lengthTemp) ||
                       Double.isNaN(trueDirection) );

      if( ok )
      { 
        trueDirection -= 90.0; // amazing.  Java axis has E=0 degrees, (North = -90).
        xo = (xc + lengthTemp * Math.cos(Math.toRadians(trueDirection)));
        yo = (yc + lengthTemp * Math.sin(Math.toRadians(trueDirection)));
        // The restored angle is passed to the axis label routine, which takes the chart's own
        // compass angle.
        trueDirection += 90.0;   //back again
        if (a == LabelAlignment.OUTSIDE)
        {
            xaxis.drawCircularAxisLabel(g,trueDirection,(int)xo,(int)yo, data.getString(labelColumn));
        }
        else
        {
          drawAlignedLabel(g,labelColumn,(int)xo + xLabelOff,
                           (int)yo - yLabelOff );
        }
      }
    }
  }


  /**
   * Plot a single radar line, area or set of markers
   */
  public void drawRadarLine(Graphics2D g, int baseColor, int baseSize, 
                            int angle,  int values )
  {
    if (! data.first()) return;
    // A column's type decides which of markers, lines and area are drawn for it.
    boolean markers = ( (getColumnType(values) == ColumnType.MARKER) ||
	    (getColumnType(values) == ColumnType.LINEANDMARKER));
    boolean lines = ( (getColumnType(values) == ColumnType.LINE) ||
        (getColumnType(values) == ColumnType.LINEANDMARKER));
    boolean area = (getColumnType(values) == ColumnType.AREA);
    boolean stepped = false; // stepped areas are not implemented
    Stroke s = createStroke(getLineWidth(values), getLineStyle(values), false);
    // The marker stroke is always solid, so markers are not dashed when the line style is.
    Stroke s2 = createStroke(getLineWidth(values), LineStyle.SOLID, false);

    Marker marker = new Marker();
    if (markers)    //set up only once
    {
      marker.setType(getMarkerType(values));
      marker.setSize(getMarkerSize(values));
      marker.setFilled(getMarkerFilled(values));
      marker.setOutlineColor(foregroundColor);
      marker.setOutlined( drawOutlines );
    }    

    setColorWithOverrides(g,baseColor,values);

    data.beforeFirst();
    boolean havePrev = false;
    double xPrev = Double.NaN;
    double yPrev = Double.NaN;
    while ( data.next() )
    {
      setColorWithOverrides(g,baseColor,values);
      double lengthTemp = mapLength(data.getDouble(values));
      double trueAngle = data.getDouble(angle);
      boolean draw = ! ( Double.isNaN(lengthTemp) ||
                       Double.isNaN(trueAngle) );
      double x =  Double.NaN; // must be set if drawn
      double y =  Double.NaN;
      if( draw )
      {
	  x = xc + lengthTemp * Math.cos( Math.toRadians( trueAngle-90.0 ) );
	  y = yc + lengthTemp * Math.sin( Math.toRadians( trueAngle-90.0 ) );

        if (markers)
        {
          g.setStroke(s2);
          marker.draw(g, (int)x,(int)y);    //(around the circumference)
        }
        if (havePrev && lines)
        {
          g.setStroke(s);
          setColorWithOverrides(g,baseColor,values);
          g.drawLine((int)xPrev,(int)yPrev,(int)x,(int)y);
        }
        if (havePrev && area)
        {
          // Each area segment is a wedge from the centre through the previous and current points;
          // it is outlined and then filled.
          Polygon p = new Polygon();
          p.addPoint(xc,yc);
          p.addPoint((int)xPrev, (int)yPrev);
          if (stepped)
          {
             p.addPoint((int)x,(int)yPrev);
          }
          p.addPoint((int)x,(int)y);
          p.addPoint(xc,yc);
          g.drawPolygon( p );
          g.fill( p );
        }
        // Only drawn points update the previous point.
        havePrev = draw;
        xPrev = x;        //save for next time
        yPrev = y;
      }
    }
  }

  public void drawSeries(Graphics2D g)
  {
      
    // The caller's clip is saved here and restored at the end, because clipRect only narrows it.
    Shape clip = g.getClip();
    if (isClip())
    {
        g.clipRect(getFrameX(), getFrameTop(), getFrameRight()-getFrameX(), getFrameBottom()-getFrameTop());
    }
    
    // column assignments
    int s = -1; // column holding the lengths of the current series
    int angle = -1;
    int cols = -1;
    int size = -1;

    // The first pass finds the last DIRECTION, COLOROVERRIDE and SIZEOVERRIDE columns. A series
    // drawn before any such column therefore uses these.
    for (int x = 0; x < data.getColumnCount(); x++)
    {
      if (getColumnType(x) == ColumnType.DIRECTION )
        { angle = x; }
      else if (getColumnType(x) == ColumnType.COLOROVERRIDE)
        { cols = x; }
      else if( getColumnType(x) == ColumnType.SIZEOVERRIDE )
        { size = x; }
    }

    // In the second pass column order matters: each override or direction column applies to the
    // series that come after it. DATALABELS uses the most recently drawn series as its lengths.
    for (int x = 0; x < data.getColumnCount(); x++)
    {
      ColumnType t = getColumnType(x);
      switch (t)
      {
        case VECTOR:
          if (angle == -1)
          {
            getLogging().error("LENGTH must be specified before DIRECTION");
          }
          else
          {
            s = x;
            drawRadarDirections(g,cols,size,angle,s);
          }
          break;
        case AREA:
        case LINE:
        case MARKER:
        case LINEANDMARKER:
          s = x;
          drawRadarLine(g,cols,size,angle,s);
          break;

        case DIRECTION:
          angle = x;
          break;
        case COLOROVERRIDE:
          cols = x;
          break;
        case SIZEOVERRIDE:
          size = x;
          break;
        case DATALABELS:
          if (s == -1 || angle == -1)
          {
            getLogging().error("LENGTH and DIRECTION columns must be specified before DATALABELS.");
          }
          else
          {
            drawRadarLabels(g,cols,size,angle, s, x);
          }
          break;
        default:
      } // end switch
    } // end for column

    g.setClip(clip);
  }

  public Axis getYAxis()
  {
    return yaxis;
  }


  public Axis getXAxis()
  {
    return xaxis;
  }

  public Axis getNamedAxis(String name)
  {
    // "r" and "a" are accepted as names for the radial and angular axes.
    if (name.equalsIgnoreCase("y") || name.equalsIgnoreCase("r"))
    {
      return yaxis;
    }
    if (name.equalsIgnoreCase("x") || name.equalsIgnoreCase("a"))
    {
      return xaxis;
    }
    return null;
  }
  
  public YValueAxis getYValueAxis()
  {
    return yaxis;
  }

}
