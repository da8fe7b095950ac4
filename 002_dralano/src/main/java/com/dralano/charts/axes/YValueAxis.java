/*
 * Draws a vertical numeric axis at a fixed x between yBottom and yTop. Each draw or width query
 * first reruns calcScaling from the inherited ValueAxis, then walks from min to max in steps of
 * increment, mapping each value to a pixel row through scaling. Labels are right-aligned against
 * the tick ends, and leftMostX records the furthest left text so the inherited title drawing can
 * use it. getWidth repeats the same walk to size the space a layout must reserve. setGridRight
 * sets how far grid lines reach, so it must follow setLocation, which pulls them back to the axis.
 */
package com.dralano.charts.axes;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class YValueAxis extends ValueAxis
{
   /**
    * Pixel column of the axis line; ticks reach left of it by the tick length, and grid lines run
    * right of it to gridRight.
    */
   protected double x;
   protected double yBottom;
   protected double yTop;
   /**
    * Right end of the horizontal grid lines; while it equals x the grid lines have zero length.
    */
   protected int    gridRight;
   protected int    leftMostX; // keep track of where label are so the
                                // title can be placed w/o overlap

   public YValueAxis( double x, double yBottom, double yTop )
   {
      this.x = x;
      this.yBottom = yBottom;
      this.yTop = yTop;
      gridRight = ( int ) x;
   }

 

   // ------------------------------------------------

   public void setLocation( double  x, double yBottom, double yTop )
   {
      this.x = x;
      this.yBottom = yBottom;
      this.yTop = yTop;
      gridRight = ( int ) x;

      // Only an axis attached to an owner tells that owner the scaling is stale.
      if ( owner != null )
         owner.reCalcNeeded( );
   }

   // ------------------------------------------------

   public void setGridRight( double d )
   {
      gridRight = ( int ) d;
   }

   // ------------------------------------------------

   public double getX( )
   {
      return x;
   }

   // ------------------------------------------------

   public double getYBottom( )
   {
      return yBottom;
   }

   // ------------------------------------------------

   public double getYTop( )
   {
      return yTop;
   }

   // ------------------------------------------------

   protected void rightAlign( Graphics2D g, String s, double x, double y )
   {
      // Measures with the axis font rather than the graphics font, so the result matches getWidth;
      // the string's right edge lands on x, and dropping by half the ascent puts its middle near
      // y.
      Rectangle2D stringBounds = getFont( ).getStringBounds( s, g.getFontRenderContext( ) );
      double stringWidth = stringBounds.getWidth( );

      int textX = ( int ) ( x - stringWidth );

      g.drawString( s, textX, ( int ) y + ( getAscent( ) / 2 ) );

      if ( textX < leftMostX )
         leftMostX = textX;
   }

   // ------------------------------------------------

   @Override
   public boolean calc( )
   {
      // calc only recomputes the scaling; draw and getWidth call calcScaling themselves, so
      // calling calc first is not required.
      return calcScaling( yBottom, yTop );
   }

   // ------------------------------------------------

   @Override
   public void draw( Graphics2D g )
   {
      if ( !isVisible( ) )
         return;

      double detail;// increment
      Line2D line = new Line2D.Double( );

      g.setColor( getForegroundColor( ) );
      g.setStroke( getSolidStroke( ) );
      g.setFont( getFont( ) );

      setupFontAndParameters( g );

      // Scaling is recomputed on every draw, so a changed location or range takes effect without a
      // separate calc; on failure nothing beyond the setup above is drawn.
      if ( !calcScaling( yBottom, yTop ) )
         return;

      g.setColor( getForegroundColor( ) );
      g.setStroke( getSolidStroke( ) );

      if ( isDrawAxis( ) )
         if ( isMaxSet && isMinSet )
         {
            line.setLine( x, scaling.map( min ), x, scaling.map( max ) );
            g.draw( line );
         }
         else
         {
            entranceLogger.logError( "YValueAxis.draw():  min or max not set?" );
         }

      // Reset before labels are drawn so the title position reflects only this pass's labels.
      leftMostX = ( int ) x;

      // Worked example: with min 0, max 1 and increment 0.1, ten additions give
      // 0.9999999999999999; the limit 1.05 keeps that last tick, and the next value near 1.1 ends
      // the loop.
      if ( isIncrementSet && isMaxSet && isMinSet )
      {
         // max is bumped by half an increment so rounding cannot drop the last tick
         for ( detail = min; detail <= max + increment / 2.0; detail += increment )
         {

            if ( isDrawTicks( ) )
            {
               int y = ( int ) scaling.map( detail );
               int x = ( int ) this.x;

               // draw primary tick
               g.setStroke( getSolidStroke( ) );
               g.drawLine( x - getTickLength( ), y, x, y );

               // draw extended tick
               g.setStroke( getGridlineStroke( ) );
               g.setColor( getGridLineColor( ) );
               g.drawLine( x, y, gridRight, y );
            }

            if ( isDrawLabels( ) )
            {
               g.setColor( getForegroundColor( ) );
               // Here x is the double field, since the int copy above lives only inside the tick
               // block; the label's right edge sits at the tick's outer end.
               rightAlign( g, formatDouble( detail ), x - getTickLength( ), scaling.map( detail ) );
            }
         }
      }

      if ( getTitle( ).length( ) > 0 )
         drawVerticalAxisTitle( g, leftMostX, ( int ) yBottom, ( int ) yTop );

   }

   // ------------------------------------------------

   @Override
   public int getWidth( Graphics2D g )
   {
      int width = 0;
      int stringWidth;
      double detail;

      g.setFont( getFont( ) );

      // Width depends on min, max and increment, so scaling is recomputed first; a failure reports
      // zero width.
      if ( !calcScaling( yBottom, yTop ) )
      {
         entranceLogger.logError( "YValueAxis.calcScaling():  calcScaling() returned false?" );
         return 0;
      }

      if ( isDrawTicks( ) )
         width = getTickLength( );

      // Same walk as draw, so each label that draw can place is measured; if every label is empty,
      // width stays at the tick length alone.
      if ( isDrawLabels( ) )
         for ( detail = min; detail <= max + increment / 2.0; detail += increment )
         {
            stringWidth = ( int ) getFont( ).getStringBounds( formatDouble( detail ),
                  g.getFontRenderContext( ) ).getWidth( );

            stringWidth += getTickLength( );

            if ( stringWidth > width )
               width = ( int ) stringWidth;

         }

      // The title is drawn rotated, so its text height, not its width, adds to the axis width.
      if ( getTitle( ).length( ) > 0 )
         return width
               + ( int ) getFont( ).getStringBounds( getTitle( ), g.getFontRenderContext( ) ).getHeight( );
      return width;
   }

   // ------------------------------------------------

   @Override
   public void dump( )
   {
      entranceLogger.logDebug( this.toString( ) );
      entranceLogger.logDebug( "max=" + max );
      entranceLogger.logDebug( "min=" + min );
      entranceLogger.logDebug( "increment=" + increment );
      entranceLogger.logDebug( "yBottom=" + yBottom );
      entranceLogger.logDebug( "yTop=" + yTop );
      entranceLogger.logDebug( "x=" + x );
      entranceLogger.logDebug( "" );
   }

   // ------------------------------------------------

}
