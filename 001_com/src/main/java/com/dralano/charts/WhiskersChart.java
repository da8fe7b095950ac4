package com.dralano.charts;

import com.dralano.charts.axes.Axis;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * A whiskers chart or range chart.  Each marker column is drawn as
 * markers centered horizontally in the frame against a single y value axis.
 * Data label columns are drawn beside the markers of the preceding series.
 * 
 * @see com.dralano.charts.Chart
 */
public class WhiskersChart extends Chart {
    protected YValueAxis yaxis;
    protected double centerX;
    
    /**
     * Establishes the axes and sets defaults.
     */
    public WhiskersChart() {
        super();
        
        // Placed at the frame known at construction; setFrame() moves it to the center.
        yaxis = new YValueAxis( getFrameX(), getFrameBottom(), getFrameTop() );
        yaxis.setLogging( getLogging() );
        yaxis.setColor( foregroundColor );
        yaxis.setFont( getFont() );
        yaxis.setAutoScale( true );
        yaxis.setOwner( this );
        
        // Set defaults for marker styles
        for( int i = 0; i < markerTypes.length; ++i )
            markerTypes[i] = MarkerType.HORTICK;
        // Every column defaults to a marker series drawn as horizontal ticks, with labels aligned
        // right.
        for( int i = 0; i < columnTypes.length; ++i )
            columnTypes[i] = ColumnType.MARKER;
        for( int i = 0; i < labelAlignment.length; ++i )
            labelAlignment[i] = LabelAlignment.RIGHT;
    }
    
    /**
     * reset the frame for the chart and place the y axis
     * in the center.
     */
    @Override
    public void setFrame(int x, int top, int right, int bottom) {
        // Called first so the frame getters below already hold the new bounds when centerX is
        // computed.
        super.setFrame(x, top, right, bottom);
        
        // horizontal center of the frame
        centerX = getFrameX() + (getFrameRight() - getFrameX()) / 2.0; 
        
        // make sure yaxis frame is properly formed
        if( top < bottom ) {
            // After the swap, top holds the larger pixel value. This is the same order the
            // constructor uses when it passes getFrameBottom() in this position.
            int temp = top;
            top = bottom;
            bottom = temp;
        }

        // This marker only supplies a width at VERYBIG size. The axis sits three widths left of
        // center and the grid stops three widths right; a width of 10 and a center of 200 give 170
        // and 230.
        Marker marker = new Marker();
        marker.setSize( MarkerSize.VERYBIG );
        
        // shift the y axis to the center of the frame
        yaxis.setLocation( centerX - 3*marker.getMarkerWidth(), top, bottom );
        
        // reset an existing grid
        if( drawHorizontalGrid )
            yaxis.setGridLimit( centerX + 3*marker.getMarkerWidth() );
        
        // don't draw the axis
        yaxis.setDrawAxis( false );
    }
    
    /**
     * Draws the chart and all its components.
     */
    @Override
    public void draw(Graphics2D g) {
        // Checked before super.draw(), so nothing at all is drawn without data.
        if( getData() == null ) {
            getLogging().error( "You must call setData() before drawing a chart." );
            return;
        }
        
        super.draw(g);
        
        // flip frame for flipped coordinates
        if( getFrameX() > getFrameRight() ) {
            // Normalize so frameX is the left edge and frameTop the upper one before
            // calculateFrame() checks the frame.
            int frameX = getFrameX();
            setFrameX( getFrameRight() );
            setFrameRight( frameX );
        }
                
        if( getFrameTop() > getFrameBottom() ) {
            int frameTop = getFrameTop();
            setFrameY( getFrameBottom() );
            setFrameBottom( frameTop );
        }
        
        // sanity checks the frame against the chart allocation and
        // workout various frame values
        calculateFrame( g );
        
        // mark every marker column to be included in the data calculations
        for( int i = 0; i < data.getColumnCount(); ++i )
            if( isMarker( getColumnType(i) ) )
                data.setColumnToCalcFor(i, true);
        
        // set the y axis parameters and create a tick list
        boolean calcOK = false;
        yaxis.setZeroBased( isZeroBased );
        yaxis.setColor( getForegroundColor() );
        // Only an auto-scaled axis takes the data range; a manual min and max are left as set.
        if( yaxis.isAutoScale() ) {
            yaxis.setMin( getMinY() );
            yaxis.setMax( getMaxY() );
        }
        // When the scale cannot be calculated, neither the axis nor any series is drawn, but
        // titles, comments, legend and notes still are.
        calcOK = yaxis.calc();
        if( calcOK ) {
            if( drawHorizontalGrid )
                yaxis.setGridlineStyle(gridlineStyle);
            
            yaxis.draw(g);
        }
        
        // draw all the series depending on the column type
        if( calcOK )
            for( int i = 0; i < data.getColumnCount(); ++i )
                if( isMarker( getColumnType(i) ) || getColumnType(i) == ColumnType.DATALABELS)
                    drawWhiskerSeries(g, centerX, i);

        drawMainTitles(g);
        drawComments(g);
        drawLegend(g);
        drawNotes(g);
    }
    
    /**
     * Draw the given series at the given x position.
     */
    public void drawWhiskerSeries(Graphics2D g, double centerX, int i) {
        // When first() finds no row nothing is drawn; otherwise the do-while below reads each row
        // once.
        if( ! data.first() ) return;
        
        boolean isDataLabels = getColumnType(i) == ColumnType.DATALABELS;
        boolean isMarkerChart = isMarker( getColumnType(i) );
        int originalColumn = i;
        
        // handle data labels like markers if originally we have a datalabel column type
        if( isDataLabels ) {
            // locate the markers associated with this label set
            int markerCol;
            // Walk back to the nearest marker, line or bar column. The labels take their values
            // and marker geometry from it, so a label column with no such column before it has
            // nothing to attach to.
            for( markerCol = i-1; markerCol >= 0; --markerCol ) {
                ColumnType seriesType = getColumnType(markerCol);
                if( isMarker(seriesType)
                    || isLine(seriesType)
                    || seriesType == ColumnType.BAR )
                    break;
            }
            if( markerCol < 0 ) {
                // no series precedes the data label column
                getLogging().error( "LineChart.drawLineSeries():  Data label without a series." );
                return;
            }
            // From here i names the data column, while originalColumn still selects the label
            // alignment and label text.
            i = markerCol;
        }
        
        // create a marker for this series
        Marker m = new Marker();
        m.setType( getMarkerType(i) );
        m.setSize( getMarkerSize(i) );
        m.setFilled( getMarkerFilled(i) );
        m.setOutlineColor( foregroundColor );
        m.setOutlined( drawOutlines );
        
        // compute data label adjustments
        int yCorrection = 0;
        // Both corrections stay zero for marker columns.
        int xCorrection = 0;
        if( isDataLabels ) {
            // calculate "em" width
            int em = this.getEmWidth(g);
    
            // find out desired label alignment
            LabelAlignment align = getLabelAlignment(originalColumn);
    
            // apply it appropriately to the label
            yCorrection = m.getYLabelOffset(align,ascent);
            xCorrection = m.getXLabelOffset(align, em);            
        }
        
        // reset the stroke
        g.setStroke( new BasicStroke() );
        
        // color override index for the series
        int overrideIndex = getColorOverride();
        
        // draw markers in every field on the series
        do {
            double yValue = data.getDouble(i);
            
            double y;
            // Values outside the axis range map to NaN and are skipped, so nothing is drawn off
            // the scale. NaN data is skipped too, because every comparison with NaN is false.
            if( yValue <= yaxis.getMax() && yValue >= yaxis.getMin() )
                y = yaxis.map( yValue );
            else
                y = Double.NaN;
            
            // draw a marker if the value is in bounds
            if( ! Double.isNaN(y) && isMarkerChart ) {
                setColorWithOverrides(g, overrideIndex, i);
                // Every series is drawn on the same vertical line at centerX, with coordinates
                // truncated to whole pixels.
                m.draw(g, (int) centerX, (int) y);
            }
            else if( ! Double.isNaN(y) && isDataLabels ) {
                g.setColor( foregroundColor );
                drawAlignedLabel(
                        g,
                        originalColumn,
                        (int)centerX + xCorrection,
                        (int)y - yCorrection);
            }
        }
        while( data.next() );
    }
    
    /**
     * Computes the minimum y value for the entire range of columns.
     */
    public double getMinY() {
        // scale calculation
        boolean first = true;
        // The first marker column seeds the result, so all-positive or all-negative data is not
        // pulled toward zero. With no marker columns 0.0 is returned.
        double yMin = 0.0;
        for( int i = 0; i < data.getColumnCount(); ++i )
            if( isMarker( getColumnType(i) ) ) {
                // calculate bounds of data range;
                double minValue = data.getMin( i );
                if( first ) {
                    first = false;
                    yMin = minValue;
                } else if( yMin > minValue )
                    yMin = minValue;
            }
        return yMin;
    }
    
    /**
     * Computes the maximum y value for the entire range of columns.
     */
    public double getMaxY() {
        // scale calculation
        boolean first = true;
        // Seeded from the first marker column as in getMinY(); 0.0 when there are no marker
        // columns.
        double yMax = 0.0;
        for( int i = 0; i < data.getColumnCount(); ++i )
            if( isMarker( getColumnType(i) ) ) {
                // calculate bounds of data range;
                double maxValue = data.getMax( i );
                if( first ) {
                    first = false;
                    yMax = maxValue;
                } else if( yMax < maxValue )
                    yMax = maxValue;
            }
        return yMax;
    }
    
    /**
     * This chart has a y value axis.
     */
    @Override
    public boolean hasAYValueAxis() { return true; }
    
    /**
     * Returns the y value axis.
     */
    @Override
    public ValueAxis getYValueAxis() {
        return yaxis;
    }
    
    /**
     * Return the named axis.
     */
    @Override
    public Axis getNamedAxis(String axisName) {
        // Matches "y" in either case; any other name returns null, and a null name throws
        // NullPointerException.
        if( axisName.equalsIgnoreCase("y") )
            return yaxis;

        return null;
    }
}
