package com.dralano.charts;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XLabelAxis;
import com.dralano.charts.axes.YValueAxis;
import com.dralano.entrance.Utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashSet;

public class LineChart extends Chart 
{
        
   
// X-AXIS 
   protected XLabelAxis xaxis = new  XLabelAxis(getFrameBottom(), getFrameX(), getFrameRight());
    /** The default for the X-Axis. */
    public boolean hasAnXValueAxis()    {   return false; }
    /** The X-Axis is a XLabelAxis. */
    public XLabelAxis getXAxis()                { return xaxis; }

// Y-AXIS   
    protected YValueAxis yaxis;
    /** Has a Y-Value axis. */
    public boolean hasAYValueAxis()     {   return true;    }
    public ValueAxis getYValueAxis()            { return  yaxis;    }
    public YValueAxis getYAxis()            { return  yaxis;    }
    
    
    protected Shape oldClip; //to remember entire clip so we can turn off and on
    protected Shape frameClip; //to remember the clip of the frame so we can turn off and on
    
    
    public LineChart()
    {
        super();
        xaxis.setColor(foregroundColor);
        xaxis.setFont(getFont());
        yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop()); // frame will set location
        yaxis.setColor(foregroundColor);
        yaxis.setFont(getFont());
        
        setYIncludedInZoom(true); // on by default
        setPaletteByName("TANGO");
    }
    
    
    /** Set the frame location, which is inherited from Chart, and then
     * fix up so axes know where everything is located.
     */
    @Override
    public void setFrame(int x, int y, int w, int h)
    {
        super.setFrame(x, y, w, h);
        // The axes keep their own copy of the frame position, so they must be moved after every
        // frame change.
        xaxis.setLocation(getFrameBottom(), getFrameX(), getFrameRight());
        yaxis.setLocation(getFrameX(), getFrameBottom(), getFrameTop());
    }
    

//////////////////////////////////   DRAWAREASERIES  /////////////////////////////////////////////    
/** Draw an area series, filled down to the bottom of the frame. */
    public void drawAreaSeries(Graphics2D g, int sideCol, int colorCol, int sizeCol) 
    {
        if (!data.first()) return;
        // The row number is the x position.
        int x1 = xaxis.map(0); 
        double doubleY1 = data.getDouble(sideCol);
        int y1 = (int)(yaxis.map(doubleY1));
        boolean validpair1 = !(Double.isNaN(x1) || Double.isNaN(doubleY1));
         
        int i = 1;

        while (data.next()) 
        {
            int x2 = xaxis.map(i++);
            double doubleY2 = data.getDouble(sideCol);
            int y2 = (int)(yaxis.map(doubleY2));
            boolean validpair2 = !(Double.isNaN(doubleY2));
            
            if (validpair1 && validpair2) 
            {
                Polygon p = new Polygon();
                setColorWithOverrides(g, colorCol, sideCol);
                // Each pair of valid neighbors makes a quadrilateral down to the frame bottom. A
                // NaN at either end leaves that interval empty.
                p.addPoint(x1, getFrameBottom());   // lower left of area series
                p.addPoint(x2, getFrameBottom());   // lower right of area series
                p.addPoint(x2, y2); // upper right of area series
                p.addPoint(x1, y1); // upper left of area series
                g.drawPolygon(p);
                g.fill(p);
            }
            x1 = x2; y1 = y2; validpair1 = validpair2;
        }
    }


//////////////////////////////////   DRAWLINESERIES  /////////////////////////////////////////////    
/** Draw a line series.  This now just calls the drawBarSeries because
 * they already handle bar series, and lineseries are just a special
 * case of barseries where the barwidth is 1. */
    public void drawLineSeries(Graphics2D g, int sideCol, int colorCol, int sizeCol) 
    {
        // numBars 0 means the side-by-side bar offset is never used.
        drawBarSeries(g, sideCol, colorCol, sizeCol, 0, 0);
    }
    
    
////////////////////////////////////////   DRAWBARSERIES //////////////////////////////////////////////    
/* Draws line, marker, bar, vertical line and data label series. */    

    public void drawBarSeries(Graphics2D g, int sideCol, int colorCol, int sizeCol, 
                                     int whichBar, int numBars) 
    {
        if (!data.first()) return;
        boolean doMarker = isMarker(getColumnType(sideCol));
        boolean doLine = isLine(getColumnType(sideCol));
        boolean doBar = getColumnType(sideCol) == ColumnType.BAR ;
        boolean isVert = getColumnType(sideCol) == ColumnType.VERTLINE ;
        boolean isDataLabels = getColumnType(sideCol) == ColumnType.DATALABELS ;
        boolean with_bar = false;
        // sds keeps the label column for its text and alignment, while sideCol may be switched to
        // the column the labels sit on.
        int sds = sideCol;  // for potential data labels
        if (isDataLabels) { // labels belong to the nearest drawn column before this one
            // This gives -1 when no drawn column comes before the labels.
            sideCol = getDataLabelColumn(sideCol-1);
            if ((sideCol != -1) && (getColumnType(sideCol) == ColumnType.BAR))  with_bar = true;
        }
        double ynot = 0;
        // ynot and x1 always hold the previous point in pixels. A vertical-line series never maps
        // y, so ynot stays 0.
        if (!isVert) ynot = yaxis.map(data.getDouble(sideCol)); 
        setColorWithOverrides(g, colorCol, sideCol);
        
        // approximate height of bar chart text (ok, its 1/2 the height)
        int texthalfheight = (int)((getFont().getStringBounds("Q",
                                        g.getFontRenderContext()).getHeight())/2);

        java.awt.Stroke s1 = createStroke(getLineWidth(sideCol), getLineStyle(sideCol));
        // Markers use a solid stroke so a dashed line style does not break their outlines.
        java.awt.Stroke s2 = createStroke(getLineWidth(sideCol), LineStyle.SOLID, false);
        BasicStroke bs1 = new BasicStroke();
        int x1 = xaxis.map(0);

        // x1 is an int, so only the y test can make the pair invalid.
        boolean validpair1 = !(Double.isNaN(x1) || Double.isNaN(ynot));
        // One pixel of slack keeps points lying on the frame edge counted as inside.
        boolean inframe1 = ((ynot+1 >= getFrameTop()) && (ynot-1 <= getFrameBottom()) && 
                        (x1+1 >= getFrameX()) && (x1-1 <= getFrameRight()));

        int len = 0;
        int dist = 0;
        int dwbxb = 0; // decide where bar will start
        Marker m1 = null;
        if (doMarker || isDataLabels) {
            m1 = new Marker();
            m1.setType(getMarkerType(sideCol));
            m1.setSize(getMarkerSize(sideCol));
            m1.setFilled(getMarkerFilled(sideCol));
            g.setStroke(s2);
            if (validpair1 && inframe1 && doMarker) {
                g.setClip(oldClip);  // markers may extend past the edge of the frame
                m1.draw(g, x1, (int)ynot);
                g.setClip(frameClip);
            }
        }
        
        // data labels
        int ylabeldist = 0;
        int xlabeldist = 0;
        if (isDataLabels) {
            int emsize = getEmWidth(g);
            LabelAlignment la = getLabelAlignment(sds);
            // Label offsets come from the marker, which is why a marker is built for label columns
            // even when none is drawn.
            ylabeldist = m1.getYLabelOffset(la, ascent);
            xlabeldist = m1.getXLabelOffset(la, emsize);
        }
        
//////////////////////////////////////////// phase 1 draws the first point ///////////////////////////////////////////////

        // bars
        int xbxb = 0; // bar starting position
        int barwidth = 0;
        int offset = 0; 
        setColorWithOverrides(g, colorCol, sideCol);
        int barchartbase = 0;
        int barw = 0;
        int zeroY = (int)yaxis.map(0);
        
        // The zero line is clamped to the frame, so bars start from the frame edge when zero is
        // outside the visible range.
        if (zeroY > getFrameBottom())zeroY = getFrameBottom();
        if (zeroY < getFrameTop())zeroY = getFrameTop();
        
        if (doBar || with_bar) {
            // A tick slot is barwidth wide, the bars fill linewidth of it, and dist is the gap
            // that is left. With 40 pixels per tick, barWidthFraction 0.75 and three side-by-side
            // bars, linewidth is 30, dist is 10, and barw is 10 with offsets 0, 10 and 20.
            barwidth = (int)(xaxis.getSpaceBetweenTicks());
            int linewidth = (int)(xaxis.getSpaceBetweenTicks() * barWidthFraction);
            dist = barwidth-linewidth;
            if (barOverlap == 0 && numBars > 1) {
                barw = linewidth/numBars;
                offset = whichBar*barw;
                // Separation is taken off after the offset is set, so each bar keeps its start and
                // only gets narrower. It is never less than 1 pixel.
                barw -= barSeparation;
                if (barw <= 0) barw = 1;
            }
            else {  // overlapping or single bars
                barw = linewidth;
                offset = 0;
            }
            // The bar group is centered on the tick: it starts half of linewidth left of x1, and
            // barchartbase is the left edge of the next slot.
            len = linewidth/2;
            dwbxb = x1-len;
            xbxb = dwbxb+offset;
            if (validpair1) {

                // h is the number of pixels from the clamped zero line to the value. The extra 1
                // includes the baseline row.
                int h = (int)(zeroY-ynot);  //bar height
                g.setStroke(bs1);
                if (doBar) 
                    drawBar (g, xbxb, zeroY - h, barw, h+1); // +1 to get full bar
            }
            barchartbase = dwbxb+barwidth;
        }
                
        if (isDataLabels && validpair1 && inframe1) {
            g.setColor(foregroundColor);
            int xa = x1;
            // Labels on a bar column are centered on the bar rather than on the tick.
            if (with_bar) xa = xbxb+barw/2;
            drawAlignedLabel(g, sds, xa+xlabeldist, (int)ynot-ylabeldist);
        }

/////////////////////////////////// bar chart vertlines ///////////////////////////////////////////////////    
        // a non-empty value draws a vertical line across the frame, labelled with that value
        if (!Double.isNaN(x1) && isVert) {
            // Any non-empty string draws a vertical line. Its label sits above the frame top, so
            // it is drawn with the full clip.
            String vertline = data.getString(sideCol);
            if ((vertline != null) && (vertline.length() > 0)) 
            {
                g.setStroke(s1);
                g.setColor(columnColors[sideCol]);
                setColorWithOverrides(g, colorCol, sideCol);
                g.drawLine(x1, getFrameBottom(), x1, getFrameTop());
                if (vertline.length() > 0)
                { // room for a label
                    Shape clip = g.getClip();
                    g.setClip(oldClip);
                    centerAlign(g, vertline, x1, getFrameTop()-texthalfheight);
                    g.setClip(clip);
                }
            }
        }



//////////////////////////////////////////// phase 2 draws the rest of the points ///////////////////////////////////////////////
        int i = 1;
        while (data.next()) 
        {
            double doubleY1 = 0;
            double x2 = xaxis.map(i++); 
            if (!isVert)
                doubleY1 = yaxis.map(data.getDouble(sideCol));

            boolean validpair2 = !(Double.isNaN(doubleY1));
            // xcx1 is the right edge of this row's bar group. A tick at 100 with len 15 gives 115,
            // and the next group starts at 115 + dist.
            int xcx1 = (int)x2 + len;  // include percentage of the bar when X tics look like intervals
            
            if (validpair2) {
                boolean inframe2 = ((doubleY1+1 >= getFrameTop()) && (doubleY1-1 <= getFrameBottom()) && 
                        (x2+1 >= getFrameX()) && (x2-1 <= getFrameRight()));
                ///////////////////////// markers ////////////////////////////////////////////////
                if ( (doMarker) && (inframe2)) {
                    g.setStroke(s2);
                    setColorWithOverrides(g, colorCol, sideCol);
                    g.setClip(oldClip);
                    m1.draw(g, (int)x2, (int)doubleY1);
                    g.setClip(frameClip);
                }

                //////////////////////// lines ////////////////////////////////////////////////////////////
                if ( (doLine) && validpair1) {
                    // A segment is drawn only when the previous point was valid, so a NaN breaks
                    // the line unless throughNulls is set.
                    g.setStroke(s1);
                    setColorWithOverrides(g, colorCol, sideCol);
                    g.drawLine(x1, (int)ynot , (int)x2, (int)doubleY1 );
                }

                //########################## bars ##############################////
                if (doBar || with_bar) {
                    int h1 = zeroY - (int)doubleY1;  //bar height
                    // code from original bar in phase 1
                    g.setStroke(bs1);
                    setColorWithOverrides(g, colorCol, sideCol);
                    // barchartbase was set on the previous row, so each row's bar starts one slot
                    // further right.
                    xbxb = (int)barchartbase + offset;
                    int barend = xcx1;
                    // Side-by-side bars keep their own width. Overlapping or single bars run to
                    // the group's right edge.
                    if (barOverlap == 0 && numBars > 1) barend = xbxb+barw;
                    if (doBar) {
                        drawBar(g, xbxb, zeroY - h1, barend - xbxb, h1+1); // +1 to get full
                    }
                }
                ///////////////////////////////////////////////////////////////////////////////////////
                if (isDataLabels && inframe2) {
                    g.setColor(foregroundColor);
                    int xa = (int)x2;
                    if (with_bar) xa = xbxb+barw/2;
                    drawAlignedLabel(g, sds, xa+xlabeldist, (int)doubleY1-ylabeldist);
                }
                /////////////////////////////////// bar chart vertlines ///////////////////////////////////////////////////    
                if (isVert) {
                    String vertline = data.getString(sideCol);
                    if ((vertline != null) && (vertline.length() > 0)) 
                    {
                        g.setStroke(s1);
                        g.setColor(columnColors[sideCol]);
                        setColorWithOverrides(g, colorCol, sideCol);
                        g.drawLine((int)x2, getFrameBottom(), (int)x2, getFrameTop());
                        if (vertline.length() > 0)
                        { // room for a label
                            Shape clip = g.getClip();
                            g.setClip(oldClip);
                            centerAlign(g, vertline, (int)x2, getFrameTop()-texthalfheight);
                            g.setClip(clip);
                        }
                    }
                }
                


                /////////////////////////////////////////////////////////////////////////////////////
                if (throughNulls) {
                    // With throughNulls the previous point moves only on valid rows, so the next
                    // valid point joins across the gap.
                    ynot = doubleY1;
                    x1 = (int)x2;
                    validpair1 = true;
                }
            }
            // This advances on every row, valid or not, so bar slots stay lined up with their
            // ticks.
            barchartbase = xcx1 + dist;
            if (!throughNulls) {
                ynot = doubleY1;
                x1 = (int)x2;
                validpair1 = validpair2;
            }
        }
        g.setBackground(Color.white);
    } 
    
/////////////////////////////////////// HI LOW SERIES    ///////////////////////////////////////////////

/** Draw a high/low series. Y is a number, 
 * as is the X, where X is implemented as an increasing 0..X counter.
     
 * @param   g  Graphics context from Java.
 * @param   high   Left column number, for y-values
 * @param   low   Right column number, for y-values
 * @param   colorCol   Column number that contains color overrides.
 * @param   sizeCol   Column number that contains size overrides.
 */

 
    public void drawHighLowSeries(Graphics2D g, int high, int low,
                                                 int colorCol, int sizeCol) 
    {
        java.awt.Shape clip = g.getClip();
    	g.clipRect(getFrameX(), getFrameTop(), getFrameRight()-getFrameX(), getFrameBottom()-getFrameTop());
        
        if ((high == -1) || (low == -1)) {
            logError("High or low not specified for HighLowChart?");
            g.setClip(clip);
            return;
        }

        setColorWithOverrides(g, colorCol, high);
        Stroke s1 = createStroke(getLineWidth(high), getLineStyle(high));
        int x = 0;
        // The cursor is moved before the first row because the loop starts with next(). If it
        // cannot be moved, nothing is drawn.
        try {
            ((ResultSetData)data).getResultSet().beforeFirst();
        } catch (Exception e) {
            return;
        }
        while (data.next())
        {
            int xpos = xaxis.map(x);
            int y1 = (int)yaxis.map(data.getDouble(high));
            int y2 = (int)yaxis.map(data.getDouble(low));
            boolean validpair = !(Double.isNaN(data.getDouble(high)) || Double.isNaN(data.getDouble(low)));

            if (validpair) 
            {     
                g.setStroke(s1);
                setColorWithOverrides(g, colorCol, high);
                g.drawLine(xpos, (int)y2, xpos, (int)y1);
            }
            x++;
        }
        g.setClip(clip);
    }




    protected int getDataLabelColumn(int sideCol) {
        for (int i = sideCol; i >=0; i--)
            if (isDrawn(i)) return i;
        return -1;
    }



    
////////////////////////////////////////  DRAWSWATH ///////////////////////////////////////////////////////////////   
/** Draw a swath series.  This handles swaths for line and bar charts alike.
 * @param   g  Graphics context from Java.
 * @param   sideCol1   Left column number, for y-values
 * @param   sideCol2   Right column number, for y-values
 * @param   colorCol   Column number that contains color overrides.
 * @param   sizeCol   Column number that contains size overrides.
 */

    public void drawSwath(Graphics2D g, int sideCol1, int sideCol2,
                                    int colorCol, int sizeCol) 
    {
        if (!data.first()) return;
        int x1 = xaxis.map(0); 
        int y1 = (int)(yaxis.map(data.getDouble(sideCol2)));
        int y1b = (int)(yaxis.map(data.getDouble(sideCol1)));
        boolean validpair1 = !(Double.isNaN(x1) || Double.isNaN(data.getDouble(sideCol2)) || Double.isNaN(data.getDouble(sideCol1)));
         
        int i = 1;

        while (data.next()) 
        {
            int x2 = xaxis.map(i++);
            int y2 = (int)(yaxis.map(data.getDouble(sideCol2)));
            int y2b = (int)(yaxis.map(data.getDouble(sideCol1)));
            boolean validpair2 = !(Double.isNaN(x2) || Double.isNaN(data.getDouble(sideCol2)) || Double.isNaN(data.getDouble(sideCol1)));
            
            if (validpair1 && validpair2) 
            {
                setColorWithOverrides(g, colorCol, sideCol2);
        	Polygon p = new Polygon();
        	p.addPoint(x1, y1b);  // lower left of area series
        	p.addPoint(x2, y2b);  // lower right of area series
        	p.addPoint(x2, y2); // upper right of area series
        	p.addPoint(x1, y1); // upper left of area series
        	g.drawPolygon(p);
        	g.fill(p);
            }
            x1=x2; y1=y2; y1b=y2b;
            validpair1 = validpair2;
        }
    }

    /** A swath column is drawn only if an earlier swath column pairs with it. */
    public boolean isDrawn(int col)
    {
        // The first swath column counts as not drawn, so it is left out of y scaling, painting and
        // getDrawnColumns. The swath branch skips the column-count check.
        if (getColumnType(col) == ColumnType.SWATH) {
            while (--col >= 0)
                if (getColumnType(col) == ColumnType.SWATH) return true;
            return false;
        }
        // Columns at or beyond the data's column count are never drawn.
        return col < getData().getColumnCount() && isLineMarkerAreaOrBar(getColumnType(col));
    }

    private void centerAlign(Graphics2D g, String s, int x, int y)
    {
        if (s != null)
            g.drawString(s, x - (int)font.getStringBounds(s, g.getFontRenderContext()).getWidth()/2, y);
    }

    /** Smallest minimum over all drawn columns. */
    public double getMinY()
    {
        // With no drawn column, this and getMaxY return 0.
        boolean first = true;
        double min = 0;
        for (int i=0; i<data.getColumnCount(); i++) {
            if (isDrawn(i)) {
                double colmin = data.getMin(i);
                if (first) {
                    first = false;
                    min = colmin;
                }
                else if (min > colmin) min = colmin;
            }
        }
        return min;
    }

    /** Largest maximum over all drawn columns. */
    public double getMaxY()
    {
        boolean first = true;
        double max = 0;
        for (int i=0; i<data.getColumnCount(); i++) {
            if (isDrawn(i)) {
                double colmax = data.getMax(i);
                if (first) {
                    max = colmax;
                    first = false;
                }
                else if (max < colmax) max = colmax;
            }
        }
        return max;
    }
    
//////////////////////////////////////////// Start the chart!  ///////////////////////////////////////////////

    /** Draw the LineChart: axes, series, titles, comments, legend and notes.
     *
     * @param g Graphics2D surface.
     */
    public void draw(Graphics2D g)
    {
        if (getData() == null) 
        {
            logError("You must call setData() before drawing a chart.");
            return;
        }
        super.draw(g);
        
        isBarType = false;
        for (int i=0; i<data.getColumnCount(); i++) {
            // If several columns are XLABELS, the last one is used.
            if (getColumnType(i) == ColumnType.XLABELS) xlabelIndex = i;
            else if (isDrawn(i)) data.setColumnToCalcFor(i, true);
            if (getColumnType(i) == ColumnType.BAR) isBarType = true;
        }
        
        // There is one tick per row.
        xaxis.setNumberOfTicks(data.getRowCount());
        xaxis.setData(data, xlabelIndex);
        xaxis.setIsBarType(isBarType|| isCollared);
        // This turns off the box used for scatter charts with correlations
        xaxis.setCollared(false);
        xaxis.setColor(foregroundColor);
        xaxis.setFont(font);
        
        yaxis.setZeroBased(isZeroBased);
        yaxis.setColor(foregroundColor);
        yaxis.setFont(font);
        if (yaxis.isAutoScale())
        {
            // Only an autoscaled axis takes its range from the data, so a range fixed by zoomIn
            // survives redraws.
            yaxis.setMin(getMinY());
            yaxis.setMax(getMaxY());
        }

        setYIncludedInZoom(true);

        calculateFrame(g);
            // sometimes we have magically gotten transposed
        if (getFrameX() > getFrameRight())
        {
            // Swapping keeps the left edge at or before the right edge and the top above the
            // bottom.
            int temp = getFrameX();
            setFrameX(getFrameRight());
            setFrameRight(temp);
        }
        if (getFrameTop() > getFrameBottom())
        {
            int temp = getFrameTop();
            setFrameY(getFrameBottom());
            setFrameBottom(temp);
        }
        
// now we present the axes to the X-Label axis, and ask it to calc()
       
        boolean xaxisok = xaxis.calc();
        if (xaxisok) {
            if (drawVerticalGrid){
                xaxis.setGridlineStyle(gridlineStyle);
                xaxis.setGridLineColor(gridlineColor);
                xaxis.setGridTop(getFrameTop()); // make it work in draw
            }
            xaxis.setHowManyLabels(howManyXLabels, numberXLabels);
            xaxis.draw(g);
        }
        
        boolean yaxisok = yaxis.calc();
        if (yaxisok) {
            if (drawHorizontalGrid) {
                yaxis.setGridlineStyle(gridlineStyle);
                yaxis.setGridLineColor(gridlineColor);
                yaxis.setGridRight(getFrameRight()); // in draw method
            }
            yaxis.draw(g);
        }
        int colorCol = -1;
        int sizeCol = -1;
        
        // count up the number of bars so we can draw them side by side.
        int numBars = 0;
        for (int i=0; i<data.getColumnCount(); i++) {
            if (getColumnType(i) == ColumnType.BAR) numBars++;
             // If several override columns exist, the last color and last size override are the
             // ones used.
             if (getColumnType(i) == ColumnType.COLOROVERRIDE) colorCol = i;
              else if (getColumnType(i) == ColumnType.SIZEOVERRIDE) sizeCol = i;
              else if (isDrawn(i)) data.setColumnToCalcFor(i, true);
        }
        // draw all lines, areas, and bars.
        if (xaxisok && yaxisok) drawSeries(g, colorCol, sizeCol, numBars);
                
        drawMainTitles(g);
        drawComments(g);
        drawLegend(g);
        drawNotes(g);
    }


        

    public void drawSeries(Graphics2D g, int colorCol, int sizeCol, int numBars) 
    {
            // draw line and bar series and swath, if any   
            int swathcol = -1; // column right now is a sidecol, not swathcol
            int whichBar = 0;  // no bars drawn yet
            int prevBar = 0;
            // oldClip is the clip before framing and frameClip is the frame-only clip.
            // drawBarSeries switches between them, so both must be set here before any series is
            // drawn.
            oldClip = g.getClip();
            g.clipRect(getFrameX(), getFrameTop(), getFrameRight()-getFrameX(), getFrameBottom()-getFrameTop());
            frameClip = g.getClip();
            for (int i=0; i<data.getColumnCount(); i++) 
            {
                ColumnType ct = getColumnType(i);
                switch (ct) {
                    case BAR:
                        //draw a series of bars                
                        drawBarSeries(g, i, colorCol, sizeCol, whichBar, numBars);
                        // prevBar is the slot of the last bar column seen. A label column after it
                        // is placed over that bar.
                        prevBar = whichBar;
                        whichBar++;
                        break;
                    case SKIP:
                    case XLABELS:
                        break;
                    case MARKER:
                        {
                            //marker needs to be drawn with the unclipped graphics context
                            Shape clip = g.getClip();
                            g.setClip(oldClip);
                            drawLineSeries(g, i, colorCol, sizeCol);
                            g.setClip(clip);
                        }
                        break;
                    case LINEANDMARKER:
                        // draw the line, then draw the marker directly over it
                        // by temporarily switching the column type.
                        setColumnType(i, ColumnType.LINE);
                        // drawBarSeries reads the column type, so the type is set to LINE and then
                        // MARKER for two passes. It is restored afterwards so the column keeps its
                        // real type.
                        drawLineSeries(g, i, colorCol, sizeCol);
                        setColumnType(i, ColumnType.MARKER);
                        {
                            Shape clip = g.getClip();
                            drawLineSeries(g, i, colorCol, sizeCol);
                            g.setClip(clip);
                        }
                        setColumnType(i, ColumnType.LINEANDMARKER);
                        break;
                    case DATALABELS: 
                        {
                            Shape clip = g.getClip();
                            g.setClip(oldClip);
                            drawBarSeries(g, i, colorCol, sizeCol, prevBar, numBars);
                            g.setClip(clip);
                        }
                        break;
                    case AREA:
                        drawAreaSeries(g, i, colorCol, sizeCol);
                        break;
                    case SWATH:
                        // Each swath column pairs with the previous one. Three swath columns draw
                        // bands 0 to 1 and 1 to 2; the first column alone draws nothing.
                        if (swathcol != -1) drawSwath(g, swathcol, i, colorCol, sizeCol);
                        swathcol = i;
                        break;
                    default:
                        drawLineSeries(g, i, colorCol, sizeCol);
                        break;
                }
            }
        g.setClip(oldClip);
        drawSides(g);
    }
    
    public int[] getDrawnColumns() {
        int count = 0;
        for (int i=0; i<getData().getColumnCount(); i++){  // count the drawn columns
            if (isDrawn(i)) count++;
        }
        
        int[] y = new int[count];
        count = 0;
        for (int i=0; i<getData().getColumnCount(); i++){	// put those numbers in an array
            if (isDrawn(i)) y[count++]=i;
        }
        return y;
        
    }
    
    public boolean supportsZooming()    { return true;  }
    /** Should be true if there is something on the stack
     * @return True if the stack is not empty. */
    @Override
    public boolean isZoomed()
    {
        return (!stack.isEmpty());
    }

    /** Save off the zoom parameters into a stack based on mouse position
     * and do the zoomin.
     * Handles panning, and the Y-Axis.
     *
     * @param x0 Mouse position.
     * @param x1 Mouse position.
     * @param y0 Mouse position.
     * @param y1 Mouse position.
     */
    public void zoomIn(int x0, int x1, int y0, int y1)
    {
        int left = (int)reverseMapX(x0);
        int right = (int)reverseMapX(x1);
        double top = reverseMapY(y0);
        double bottom = reverseMapY(y1);

        if (left < right) left++;

        try {
            if (isYIncludedInZoom())
            {
                // This push order must mirror zoomOut's pops: Y min, max, increment, autoscale and
                // zero-based, then panning, pan left and pan right. isYIncludedInZoom must give
                // the same answer at both times, or the stack goes out of step.
                stack.push(getYValueAxis().getMin());		
                stack.push(getYValueAxis().getMax());		
                stack.push(getYValueAxis().getIncrement());		
                stack.push(getYValueAxis().isAutoScale());		
                stack.push(getYValueAxis().isZeroBased());
            }
            stack.push(getData().isPanning());	
            stack.push(getData().getPanLeft());	
            stack.push(getData().getPanRight());
        } catch (Exception e) {
            logError("ChartPanel.zoomIn():  " + e); 
        }
        
        
        // data panning must occur before Y-Axis expansion
        getData().setPanLeft(left);
        getData().setPanRight(right);

        getData().setPanning(true);
        if (isYIncludedInZoom())
        {
            getYValueAxis().setMin(top);
            getYValueAxis().setMax(bottom);
            // for now, we must turn off zeroBased and AutoScale
            // for it to have a range as small as 1 (ie, 45-46).
            // Then we turn autoscale back on for this one redraw, then turn it off again.
            getYValueAxis().setZeroBased(false);
            // Autoscale is on only for this calc so the axis can expand the range. Turning it off
            // again stops draw() from resetting min and max from the data.
            getYValueAxis().setAutoScale(true);
            // causes Y-Axis to expand...
            getYValueAxis().calc();	
            getYValueAxis().setAutoScale(false);
        }
    }

    /** Reverse zoom in one step, if possible. */
    public void zoomOut()
    {
        try
        {
            getData().setPanRight((Integer)stack.pop());
            getData().setPanLeft((Integer)stack.pop());
            getData().setPanning((Boolean)stack.pop());

            if (isYIncludedInZoom())
            {
                // The field is set rather than the axis because draw() copies isZeroBased into the
                // axis.
                isZeroBased = (Boolean)stack.pop();
                getYAxis().setAutoScale((Boolean)stack.pop());
                getYAxis().setIncrement((Double)stack.pop());
                getYAxis().setMax((Double)stack.pop());
                getYAxis().setMin((Double)stack.pop());
            }
        }
        catch (Exception e)
        {
            logFatal(e);
        }
    }

    /** Reverse zoom completely if possible.  Pull the whole stack. */
    public void zoomOutCompletely()
    {
        while (!stack.isEmpty()) zoomOut();
    }

    public boolean supportsPanning()       { return true; }

    public boolean supportsReverseMapping()       { return true; }

    /** Marks the current data set by setting the colordata column = colordata.
     * <p>
     * It needs to do it one datum at a time,
     * and do it inside the calculation of the line, not on the graph
     * itself.  So it marks the data, and then changes all the marked
     * data points.
     */

    public void paintData(String colordata, String sql, int x, int y, int x2, int y2) 
    {
        // Every drawn column is named, so the y-range test in the update covers each plotted
        // series.
        int[] mc = getDrawnColumns(); 
        String[] s = new String[mc.length];
        for (int i=0; i< mc.length; i++) 		// put those column numbers in an array of names
            s[i] =  getData().getColumnName(mc[i]);
        
        doDerivedLineUpdate(colordata, sql, s, reverseMapX(x), reverseMapY(y), reverseMapX(x2), reverseMapY(y2));
    }
    
    private boolean doDerivedLineUpdate(String colordata, String sql, String[] canvasColumns, double x1y1x2y2_0, double x1y1x2y2_1, double x1y1x2y2_2, double x1y1x2y2_3)
    {
        // Only the text before the first semicolon is kept, so the where clause comes from the
        // first statement alone.
        int iSemicolon = sql.indexOf(";");
        if (iSemicolon != -1)
            sql = sql.substring(0, iSemicolon);  // but don't worry about the rest

        // must be xmin < xmax
        if (x1y1x2y2_0 > x1y1x2y2_2)
        {
            double temp = x1y1x2y2_0;
            x1y1x2y2_0 = x1y1x2y2_2;
            x1y1x2y2_2 = temp;
        }
        // must be ymin < ymax.
        if (x1y1x2y2_1 > x1y1x2y2_3)
        {
            double temp = x1y1x2y2_1;
            x1y1x2y2_1 = x1y1x2y2_3;
            x1y1x2y2_3 = temp;
        }
				
			
        ResultSet resultSet = null;
        java.sql.Connection connection = null;
        HashSet setTableNames = new HashSet();
        try
        {
            resultSet = ((ResultSetData)data).getResultSet();
            			
            // The Result Set WasNOT produced as a readWrite cursor!
            if (resultSet.getConcurrency() != ResultSet.CONCUR_UPDATABLE)
                return false;

            ResultSetMetaData rsMetaData = resultSet.getMetaData();

            int numberOfColumns = rsMetaData.getColumnCount();

            for (int i = 1; i <= numberOfColumns; i++)
            {
                final String tableName = rsMetaData.getTableName(i);
                // Columns with an empty table name do not count toward the one-table rule.
                if (tableName.length() > 0)
                    setTableNames.add(tableName);
            }
        }
        catch (Exception e)
        {
            Utilities.showExceptionMessage(e, null);
            return false;
        }

        StringBuffer updateQuery = new StringBuffer("update ");
        String tableName = "";
        //Catch the multiple table update error
        if (setTableNames.size() > 1)
        {
            Utilities.showMessage("Error Painting", "Only one table is allowed in the query when painting.", null);
            return false;	// can only udate one table at a time.
        }

        tableName = (String)setTableNames.iterator().next();
        if (tableName == null) {
            logDebug("Null table in data painting?");
            return false;
        }
        updateQuery.append(tableName);

        updateQuery.append("\n");

        String primaryKeyColumns[] = null;

        try
        {
            connection = resultSet.getStatement().getConnection();
        	
            primaryKeyColumns = Utilities.getPrimaryKeys(connection, tableName);
            // A table without a primary key is refused. Its key columns are selected with the
            // color column for the restore pass.
            if (primaryKeyColumns.length == 0)
            {
                Utilities.showMessage("Error", "Unable to do painting on a table without a primary key.", null);
                return false;
            }
        }
        catch (Exception e)
        {
            logFatal(e);
            return false;
        }

        String colorColumn = getColorOverrideName();
        
        // base-1 offset
        int iStart = (int)x1y1x2y2_0 + 1;
        // The first row is one past the left edge and the last is the truncated right edge. For x
        // from 2.4 to 5.7 this gives rows 3 through 5, kept in an array of 3.
        int iEnd = (int)x1y1x2y2_2+ 0;

        // A left edge before the first row is clamped to row 0.
        if (iStart < 0)
            iStart = 0;

        // We need to save off all the old colordata stuff, because a complex
        // SQL update that will be done in a minute will spoil everything.
        // So this sets the colordata to MARKED_<rownumber> of each record in range.
        String rgColorUpdateTest[] = new String[iEnd - iStart + 1];

        // Each row from iStart to iEnd gets its color column set to MARKED_ plus its index, and
        // its old value is kept in rgColorUpdateTest at index minus iStart. The update below then
        // changes only marked rows, and any row it leaves marked is restored from this array.
        // Marking must come before that update, and restoring must come after it.
        try
        {
            // change the data of the color varchar, so we can create queries that constrain the
            // color column from changing in cases of overrides
            for(int i = iStart ; i <= iEnd ; i++)
            {
                // JDBC rows start at 1, so chart index i is row i + 1.
                resultSet.absolute(i + 1);
                rgColorUpdateTest[i - iStart] = resultSet.getString(colorColumn);
                resultSet.updateString(colorColumn, "MARKED_" + i );
                resultSet.updateRow();
            }
        }
        catch (Exception e)
        {
            System.err.print(e);
            Utilities.showErrorMessage("Unable to do first update for painting.", null);
            return false;
        }

        StringBuffer update = new StringBuffer(updateQuery);
        update.append("\n  set ");
        update.append(com.dralano.entrance.Utilities.apostrophe(colorColumn));
        update.append("= ?\n");

        update.append("     where ");
        update.append("(");
        update.append(com.dralano.entrance.Utilities.apostrophe(colorColumn));
        update.append(" like 'MARKED_%') and (\n");

        // A row matches when the value in any drawn column lies strictly between the two y bounds.
        for (int i=0; i<canvasColumns.length; i++) {
            if (i > 0) update.append( " or " );
            update.append("        (" +com.dralano.entrance.Utilities.apostrophe(canvasColumns[i]));
            update.append( " > " );
            update.append(Double.toString(x1y1x2y2_1));
            update.append( " and " );
            update.append(com.dralano.entrance.Utilities.apostrophe(canvasColumns[i]));
            update.append( " < " );
            update.append(Double.toString(x1y1x2y2_3));
            update.append( ") \n" );
        }

        update.append("    ) ");

        // if we have a where clause, grab it and add it onto the query.
        String strRest = "";

        // Will return a string without a starting where and without a semicolon
        strRest = Utilities.extractWhereClause(sql);
        // The query's own where clause is ANDed in, so the update is limited to rows the chart's
        // query selects.
        if (strRest.length() > 0)
        {
            update.append("\n and (\n");
            update.append(strRest);
            update.append("\n) \n");
        }

        update.append(";");

        Statement statement = null;
        ResultSet markedResultSet = null;

        // this does the second update, the complicated one that is based on x1,y1,x2,y2
        try
        {
            statement = resultSet.getStatement().getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                                ResultSet.CONCUR_UPDATABLE);
            try (PreparedStatement updateStatement = statement.getConnection().prepareStatement(update.toString()))
            {
                // The color is bound as a parameter, not spliced into the SQL. String.valueOf
                // turns a null colordata into the text null.
                updateStatement.setString(1, String.valueOf(colordata));
                updateStatement.executeUpdate();
            }
        }
        catch (Exception e)
        {
            System.err.print(e);
            Utilities.showErrorMessage("Unable to do the second update for painting.", null);
            Utilities.closeThem(null, statement, markedResultSet);
            return false;
        }

        try
        {
            StringBuffer sbKeyColumns = new StringBuffer(colorColumn);
            for (int i = 0; i < primaryKeyColumns.length; i++)
            {
                sbKeyColumns.append(",");
                sbKeyColumns.append(primaryKeyColumns[i]);
            }

            // A row still marked here was inside the x range but failed the y test or the query's
            // own where clause. Its suffix is the index written above, which finds its saved
            // color.
            String sqlRemarked = "select " + sbKeyColumns + " from " + tableName + " where " +
            colorColumn + " like 'MARKED_%';";
            markedResultSet = statement.executeQuery(sqlRemarked);
            markedResultSet.beforeFirst();
            // for each row still marked after the update,
            // We reverse it by undoing the MARKED_ strings set.
            while (markedResultSet.next())
            {
                String retval = markedResultSet.getString(colorColumn).substring("MARKED_".length());
                // if there is a valid number here, use it to set the colordata back.
                if (retval.length() > 0)
                {
                    int index = Integer.valueOf(retval).intValue();
                    markedResultSet.updateString(colorColumn, rgColorUpdateTest[index - iStart]);
                }
                markedResultSet.updateRow();
            }
        }
        catch (Exception e)
        {
            System.err.print(e);
            Utilities.showErrorMessage("Unable to do the third update for painting.", null);
            Utilities.closeThem(null, statement, markedResultSet);
            return false;
        }

        Utilities.closeThem((java.sql.Connection)null, (java.sql.Statement)statement,
                            (ResultSet)markedResultSet);

        return true;
    }       
    
    /** Rereverse-map a pixel on-screen into the point's data value.
     * @param x X-coordinate.
     * @return X-Value.
     */
    public double reverseMapX(int x)
    { 
        int i = xaxis.reverseMap(x);
        if (getData().isPanning()) {
            // While panning, the axis counts from the panned window, so the pan start minus one is
            // added. Axis index 3 with pan left 10 gives 12.
            i += getData().getPanLeft();
                i--;
        }
        return i;
    }
    /** Rereverse-map a pixel on-screen into the point's data value.
     * @param y Y-coordinate.
     * @return Y-Value.
     */
    public double reverseMapY(int y)
    {
        return yaxis.reverseMap(y);
    }
    
    public ChartType getType()    { return ChartType.LINECHART; }
    
    /**
     * get the room needed for the labels of vertical lines
     * @param g the <code>Graphics</code> object
     * @return the text height if any column is a vertical line column, else 0
     */
    public int getWhenlinesAllowance(Graphics2D g) {
        boolean showthem = false;
        for (int i=0; i<getData().getColumnCount(); i++){
            if (getColumnType(i) == ColumnType.VERTLINE) {
                showthem = true;
                break;
            }
        }
        if (showthem) return getTextHeight(g);
        return 0;
    }

    public int getXColumnInScatter() { return xlabelIndex; }

} // END of LineChart
