package com.dralano.charts.axes;

import com.dralano.charts.Chart;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Vertical axis of category labels. It is drawn at x from yBottom up to yTop in screen
 * coordinates, where yTop is the smaller value. Positions are kept as whole pixels.
 */
public class YLabelAxis extends LabelAxis
{
   protected int                x;
   protected int                yBottom;
   protected int                yTop;
   protected int                gridRight;
   protected int                leftMostX;
   protected boolean            collarsApplied; // set once the collars are taken off yTop and yBottom

   /**
    * The double arguments are truncated to int. gridRight starts at x, so grid lines have zero
    * length until setGridRight is called.
    */
   public YLabelAxis( double x, double yBottom, double yTop )
   {
      this.x = ( int ) x;
      this.yBottom = ( int ) yBottom;
      this.yTop = ( int ) yTop;
      gridRight = ( int ) x;
   }

   // ------------------------------------------------

   @Override
   public boolean calc( )
   {
      // Returns false, drawing no tick positions, when the tick count was never set or is below
      // one.
      if ( !numberOfTicksIsSet )
      {
         entranceLogger.logError( "YLabelAxis.calc():  Number of ticks is not set?" );
         return false;
      }

      if ( numberOfTicks < 1 )
         return false;

      // The collars are applied to the stored fields themselves, not to a copy, and only once
      // until setLocation resets them.
      if ( isCollared( ) && !collarsApplied )
      {
         yTop += getMinCollar( );
         yBottom -= getMaxCollar( );
         collarsApplied = true;
      }

      // Bars center each tick in its own slot inside a 1/40 margin. Example: yTop 0, yBottom 400,
      // 4 ticks gives margin 10, span 380, spacing 95 and a first tick at 57.5.
      if ( isBarType( ) )
      {
         double distance, makeRoom;

         // leave 1/40 at each end
         makeRoom = ( yBottom - yTop ) / 40.0;

         distance = ( yBottom - yTop ) - makeRoom - makeRoom;
         spaceBetweenTicks = distance / numberOfTicks; // there are numberOfTicks bars
         firstTick = yTop + ( spaceBetweenTicks / 2.0 ) + makeRoom;
      }
      else
      {
         // Evenly spaced ticks land on both ends. Example: 0 to 400 with 5 ticks puts ticks at 0,
         // 100, 200, 300 and 400. With one tick the double division yields infinity, but only the
         // tick at yTop is drawn.
         spaceBetweenTicks = ( double ) ( yBottom - yTop )
               / ( double ) ( numberOfTicks - 1 );
         firstTick = yTop;
      }
      return true;
   }

   // ------------------------------------------------

   public void setLocation( double x, double yBottom, double yTop )
   {
      this.x = ( int ) x;
      this.yTop = ( int ) yTop;
      this.yBottom = ( int ) yBottom;
      gridRight = ( int ) x;
      collarsApplied = false;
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

   public double getYTop( )
   {
      return yTop;
   }

   // ------------------------------------------------

   public double getYBottom( )
   {
      return yBottom;
   }

   // ------------------------------------------------

   public void drawVerticalAxisTitle( Graphics2D g )
   {
      if ( getTitle( ).length( ) > 0 )
      {
         g.setColor( foregroundColor );
         int cx = ( yTop + yBottom ) / 2; // vertical center of title
         int x2 = x - getTickLength( ) - getTextHeight( );
         centerAlign( g, getTitle( ), x2, cx );
      }
   }

   // ------------------------------------------------

   public void draw( Graphics2D g )
   {
      if ( !isVisible( ) )
         return;

      double t;
      String currentLabel = null;
      Line2D line = new Line2D.Double( );
      double head;

      g.setFont( getFont( ) );
      setupFontAndParameters( g );

      // calculate firstTick and spaceBetweenTicks
      calc( );

      // leftMostX is used to make sure the axis title does not
      // overlap any of the labels, usually this is only an issue
      // when the font or labels are very large

      leftMostX = x;

      // AUTO means ALL, or NUMBER with 6 labels when there are more than 12 ticks
      if ( howManyLabels == Chart.HowManyLabels.AUTO )
      {
         if ( numberOfTicks > 12 )
         {
            // The resolved choice is written back, so later draws keep it even if the tick count
            // changes.
            howManyLabels = Chart.HowManyLabels.NUMBER;
            numberLabels = 6;
         }
         else
         {
            howManyLabels = Chart.HowManyLabels.ALL;
         }
      }

      if ( howManyLabels == Chart.HowManyLabels.NUMBER )
      {
         if ( numberLabels < 2 )
            divisor = numberOfTicks;
         else
         {
            // Capping can leave one label for one tick, so numberLabels - 1 is held at one or
            // more. Integer division applies: 20 ticks with 6 labels gives a divisor of 4.
            if ( numberLabels > numberOfTicks )
               numberLabels = numberOfTicks;

            divisor = numberOfTicks / Math.max( numberLabels - 1, 1 );
         }
      }

      g.setColor( getForegroundColor( ) );
      g.setStroke( getSolidStroke( ) );

      // draw main vertical line
      if ( isDrawAxis( ) )
      {
         line.setLine( x, yBottom, x, yTop );
         g.draw( line );
      }

      // draw ticks, labels and horizontal grid lines
      if ( isDrawTicks( ) || isDrawLabels( ) )
      {
         t = spaceBetweenTicks;
         head = firstTick;

         boolean useLabelArray = false; // labels come from the labels array
         boolean havePrefetchedNextLabel = false; // data is positioned on a row

         if ( isDrawLabels( ) )
         {
            setupFontAndParameters( g );

            // A labels array takes precedence over the data column. A labelIndex of -1 means there
            // is no label column.
            useLabelArray = labels != null;

            if ( !useLabelArray )
               havePrefetchedNextLabel = labelIndex != -1 && data.first( );
         }

         for ( int i1 = 0; i1 < numberOfTicks; i1++ )
         {
            if ( isDrawLabels( ) )
            {
               currentLabel = null;

               if ( labelIsDrawn( i1 ) )
               {
                  if ( useLabelArray )
                     currentLabel = labels[ i1 ];
                  else if ( havePrefetchedNextLabel )
                     currentLabel = data.getString( labelIndex );
               }

               // The cursor moves once per tick, even when the label is skipped, so row i1 always
               // belongs to tick i1.
               if ( havePrefetchedNextLabel ) havePrefetchedNextLabel = data.next( );

               // draw label
               if ( currentLabel != null && currentLabel.length( ) > 0 )
               {
                  g.setColor( getForegroundColor( ) );
                  rightAlign( g, currentLabel, x - getTickLength( ), ( int ) head );
                  if ( isDrawTicksForLabels( ) )
                  {
                     // draw small tick
                     g.setStroke( getSolidStroke( ) );
                     g.drawLine( x - getTickLength( ), ( int ) head, x, ( int ) head );
                     // draw extended tick
                     g.setStroke( getGridlineStroke( ) );
                     g.setColor( getGridLineColor( ) );
                     g.drawLine( x, ( int ) head, gridRight, ( int ) head );
                  }
              
               }
            
            }

            if ( isDrawTicks( ) )
            {
               // This local copy hides the field of the same name inside this block.
               int x = this.x;
               int y = ( int ) head;

               g.setStroke( getSolidStroke( ) );
               g.setColor( getForegroundColor( ) );
               g.drawLine( x - getTickLength( ), y, x, y );
               // draw extended tick
               g.setStroke( getGridlineStroke( ) );
               g.setColor( getGridLineColor( ) );
               g.drawLine( x, y, gridRight, y );
            }

            // head keeps the fractional position and is truncated only when drawn, so rounding
            // does not build up across ticks.
            head += t;
         }
      }

      // leftMostX has been moved left by every drawn label, so the title can clear the widest one.
      if ( getTitle( ).length( ) > 0 )
         drawVerticalAxisTitle( g, leftMostX, yBottom, yTop );

   }

   // ------------------------------------------------

   public void rightAlign( Graphics2D g, String s, double x, double y )
   {
      if ( s == null )
         return;

      // The trailing space is measured but not drawn, leaving a gap between the text and the tick.
      Rectangle2D stringBounds = g.getFont( ).getStringBounds( s + " ", g.getFontRenderContext( ) );
      double stringWidth = stringBounds.getWidth( );

      int textX = ( int ) ( x - stringWidth );

      // Adding half the ascent roughly centers the text on y.
      g.drawString( s, textX, ( int ) y + ( getAscent( ) / 2 ) );

      if ( textX < leftMostX )
         leftMostX = textX;
   }

   // ------------------------------------------------

   @Override
   public int getHeight( Graphics2D g )
   {
      setupFontAndParameters( g );

      int height;

      height = getTextHeight( ) + getTickLength( );

      if ( getTitle( ).length( ) > 0 )
         height += getTextHeight( );

      return height;
   }

   // ------------------------------------------------

   @Override
   public int getWidth( Graphics2D g )
   {
      int width = 0;

      g.setFont( getFont( ) );

      // Measures the labels that draw uses, the labels array when set or else every row of the
      // label column, for the widest label plus its tick. Reading the column moves the data cursor.
      int row = 0;
      if ( isDrawLabels( ) && ( labels != null ? labels.length > 0 : labelIndex != -1 && data.first( ) ) )
         do
         {
            String labelString = labels != null ? labels[ row ] : data.getString( labelIndex );

            if ( labelString != null )
            {

               double x = getFont( ).getStringBounds( labelString, g.getFontRenderContext( ) ).getWidth( );
               x += getTickLength( );

               if ( ( int ) x > width )
                  width = ( int ) x;
            }

         } while ( labels != null ? ++row < labels.length : data.next( ) );

      if ( isDrawTicks( ) )
         width += getTickLength( );

      // The title adds its text height, not its width.
      if ( getTitle( ).length( ) > 0 )
      {
         double x = getFont( ).getStringBounds( getTitle( ), g.getFontRenderContext( ) ).getHeight( );
         width += ( int ) x;
      }
      return width;

   }

   // ------------------------------------------------

   public int getYMin( )
   {
      return 0;
   }

   // ------------------------------------------------

   public int getYMax( )
   {
      return 0;
   }

   // ------------------------------------------------

}
