package com.dralano.charts;

import com.dralano.charts.axes.AutoScale;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
  * {@link CorrelationChart} shows the correlation between each data series 
  * and all others graphically.
  * The diagonal cells show the series name with its minimum and maximum;
  * every other cell holds an XY-graph of one data series against
  * another.
  *
  * Note CorrelationChart uses a private {@link ScatterChart} object to do the
  * cell rendering.
  */
public class CorrelationChart extends Chart {
//----------------------------------------------------------------------------
    private ScatterChart xyChart = new ScatterChart();
    /**
     * Indexed by grid position and refilled on every draw. They stay null until the first draw, so
     * getXYChart needs a prior draw.
     */
    private double[] min = null;
    private double[] max = null;
    private double[] increment = null;
    /**
     * Built from the frame as it is when the field is initialized. Labels and ticks are turned off
     * in the constructor, because each cell's inner chart draws its own axes.
     */
    protected XValueAxis xaxis = new XValueAxis(getFrameBottom(), getFrameX(), getFrameRight());
    protected YValueAxis yaxis;
//----------------------------------------------------------------------------
    /**
    * Default constructor.
    */
//----------------------------------------------------------------------------
    public CorrelationChart() {
        super();

        xaxis.setColor(foregroundColor);
        xaxis.setFont(getFont());
        xaxis.setOwner(this);
        xaxis.setDrawLabels(false);
        xaxis.setDrawTicks(false);
	
        yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
        yaxis.setColor(foregroundColor);
        yaxis.setFont(getFont());
        yaxis.setOwner(this);        
        yaxis.setDrawLabels(false);
        yaxis.setDrawTicks(false);

	// Axes span the data range rather than starting at zero. Every column defaults to MARKER, so
	// cells show points instead of lines.
	xColumn = 0;
        calcDone = false;
        setZeroBased(false);
        for (int i=0; i<columnTypes.length; i++) {
            columnTypes[i] = ColumnType.MARKER;
        }
    }

//----------------------------------------------------------------------------
    public ArrayList<Integer> setupColumnTypesForCorrelation ()
    {
        // The result holds the XY-type and X columns in column order, and its index is the cell's
        // row and column in the grid. Color and size override columns are passed to the inner
        // chart so it still applies them.
        ArrayList<Integer> columnsToUse = new ArrayList<Integer>();

        for (int col=0; col < getData().getColumnCount(); col++) {
            if (isXYType(col) || columnTypes[col] ==
                ColumnType.XCOLUMN) {
                // Note the columns the new chart will want to
                // render:
                columnsToUse.add(col);
            } else if (columnTypes[col]==ColumnType.COLOROVERRIDE) {
                xyChart.setColumnType(col, ColumnType.COLOROVERRIDE);
	    } else if (columnTypes[col]==ColumnType.SIZEOVERRIDE) {
                xyChart.setColumnType(col, ColumnType.SIZEOVERRIDE);
	    }
        }
        
        return columnsToUse;
    }
    
//----------------------------------------------------------------------------
    /**
     * Return an xy chart pre-configured to make a correlation plot.
     * @param yColumn The column to plot values on the y axis for.
     * @param xColumn The column used as the xaxis of all these plots.
     */
//----------------------------------------------------------------------------
    public ScatterChart getXYChart(int yColumn, int xColumn) {
        // Clear the columnTypes from the first ScatterChart:
        for (int col=0;col<getData().getColumnCount();col++) {
            // The inner chart is shared, so a y column set by an earlier call must be reset to
            // SKIP or it would be plotted again.
            if (isXYType(col)) {
                xyChart.setColumnType(col, ColumnType.SKIP);
            }
        }
        // Setup the second chart:

        xyChart.setClearBackground(false);
        xyChart.setXColumn(xColumn);
        xyChart.getXAxis().setMin(min[ xColumn ]);
        xyChart.getXAxis().setMax(max[ xColumn]);
        xyChart.getXAxis().setIncrement(increment[ xColumn ]);

        // The y series borrows column 0's color and style, so every cell looks the same.
        xyChart.setColumnColor(yColumn, xyChart.getColumnColor(0));
        xyChart.setColumnType(yColumn, ColumnType.MARKER);
        xyChart.setLineStyle(yColumn, getLineStyle(0));
        xyChart.setLineWidth(yColumn, getLineWidth(0));
        xyChart.setMarkerType(yColumn, getMarkerType(0));
        xyChart.setMarkerSize(yColumn, getMarkerSize(0));
        xyChart.setMarkerFilled(yColumn, getMarkerFilled(0));

        xyChart.getYAxis().setMin(min[yColumn]);
        xyChart.getYAxis().setMax(max[yColumn]);
        xyChart.getYAxis().setIncrement(increment[ yColumn]);
        return xyChart;
    }    
    
//----------------------------------------------------------------------------
    /**
     * Draw the correlation chart to the Graphics2D object.
     * Also do some sanity checking.
     */
//----------------------------------------------------------------------------
    @Override
    public void draw(Graphics2D g2d) {
        // A grid needs at least two series, otherwise nothing is drawn beyond this error.
        if (getData().getColumnCount() < 2) {
            logError("Correlation charts require two or more series.");
            return;
        }

        super.draw(g2d);
        // The frame must be computed before the cell sizes below are derived from it.
        calculateFrame(g2d);
        
        // The inner chart is framed by hand, one cell at a time, through setUserFrame.
        xyChart.setFrameToFit(false);        
        xyChart.setData(data);
        // Let the ScatterChart just use our data:
        
        ArrayList<Integer> colsToUse = setupColumnTypesForCorrelation();

        // Cells form a size by size grid
	int size = colsToUse.size();
        if (size == 0) {
            logError("Correlation charts require at least one XY or X column.");
            return;
        }

        // Integer division leaves the remainder unused at the right and bottom. For example, a
        // 500-pixel frame with 3 series gives 166-pixel cells and 2 spare pixels.
        int cellWidth = (getFrameRight() - getFrameX()) / size;
        int cellHeight = (getFrameBottom() - getFrameTop()) / size;
        
        max = new double[size];
        min = new double[size];
        increment = new double[size];

        for (int i=0; i<size; i++) {
            data.setColumnToCalcFor(colsToUse.get(i), true);
        }

        // Each series gets its min, max and increment computed once. Every cell that shows that
        // series reuses these values, so cells do not rescale on their own.
        AutoScale scaler = new AutoScale();
        for (int i=0; i<size; i++) {
            scaler.setDataMin(data.getMin(colsToUse.get(i)));
            scaler.setDataMax(data.getMax(colsToUse.get(i)));
            scaler.calc();
            min[i] = scaler.getMin();
            max[i] = scaler.getMax();
            increment[i] = scaler.getIncrement();
        }

        // Autoscale is off so the inner chart keeps the ranges set per cell instead of recomputing
        // them.
        xyChart.getXAxis().setAutoScale(false);
        xyChart.getYAxis().setAutoScale(false);
        // Both inner axes follow this chart's Y axis label and tick flags. Those flags are off by
        // default from the constructor.
        xyChart.getXAxis().setDrawLabels(getYAxis().getDrawLabels());
        xyChart.getYAxis().setDrawLabels(getYAxis().getDrawLabels());
        xyChart.getXAxis().setDrawTicks(getYAxis().getDrawTicks());
        xyChart.getYAxis().setDrawTicks(getYAxis().getDrawTicks());
        xyChart.getYValueAxis().setZeroBased(isZeroBased());
 
        for (int y=0;y<size;y++) {
                            
            // Column plotted on the y axis for this row of cells
            int col_for_y=colsToUse.get(y);
            
            for (int x=0;x<size;x++) {
                
                int col_for_x=colsToUse.get(x);
                
                // Row 0 is at the top, because screen y grows downward.
                int cellX1 = getFrameX() + (x * cellWidth);
                int cellY1 = getFrameTop() + (y * cellHeight);
                int cellX2 = getFrameX() + ((x + 1) * cellWidth);
                int cellY2 = getFrameTop() + ((y + 1) * cellHeight);
            
                // Do x = y cells; Normal cells; 
                // Draw frame, min, max, and series name in the x=y cells
                // X-Y graphs with the y column being values in the cell in all other cells.
                
                if (y == x) {
                    g2d.setColor(foregroundColor);

                    // Only the first and last diagonal cells draw edges: the top and left of the
                    // first, and the bottom and right of the last.
                    if (y == 0) {
                        g2d.drawLine(cellX1, cellY1, cellX2, cellY1);
                        g2d.drawLine(cellX1, cellY2, cellX1, cellY1);
                    } else if (y == size - 1) {
                        g2d.drawLine(cellX1, cellY2, cellX2, cellY2);
                        g2d.drawLine(cellX2, cellY2, cellX2, cellY1);
                    }

                    font = new Font(fontFamily, fontStyle, fontSize);
                    g2d.setFont(font);

                    String minString = xyChart.getYValueAxis().
                        formatDouble( min[y] );
                    Rectangle2D rect = font.getStringBounds(minString, 
                        g2d.getFontRenderContext());
                    int textHeight = (int) Math.round(rect.getHeight());
                    int textWidth = (int) Math.round(rect.getWidth());
                    
                    // Draw min in lower left of cell
                    g2d.drawString( minString, cellX1 + textHeight/2, cellY2 - textHeight/2);
                    
                    // Draw max in upper right of cell
                    String maxString = xyChart.getYValueAxis().
                        formatDouble( max[y] );

                    rect = font.getStringBounds(maxString, g2d.getFontRenderContext());
                    textHeight = (int) Math.round(rect.getHeight());
                    textWidth = (int) Math.round(rect.getWidth());
                    // Right-aligned with a half-height margin. Because drawString takes the
                    // baseline, the text sits about one and a half heights below the cell top.
                    g2d.drawString( maxString, cellX2 - textWidth - textHeight/2, cellY1 + textHeight/2 + textHeight);

                    String seriesName = xyChart.getData().getColumnName(col_for_y);
                    rect = font.getStringBounds(seriesName, g2d.getFontRenderContext());
                    textHeight = (int) Math.round(rect.getHeight());
                    textWidth = (int) Math.round(rect.getWidth());
                    
                    // Draw series name in center of cell; doesn't need to fit in the cell
                    g2d.drawString( seriesName, (float) ((cellX1 + cellX2 - rect.getWidth())/2.0), 
                                    (float)((cellY1 + cellY2 - rect.getHeight())/2.0));

                } else {
                    // The frame arguments are given as left, bottom, right, top.
                    xyChart.setUserFrame(cellX1, cellY2, cellX2, cellY1);

                    // Clear the columnTypes from the first ScatterChart:
                    for (int col=0;col<getData().getColumnCount();col++) {
                        if (isXYType(col)) {
                            xyChart.setColumnType(col, ColumnType.SKIP);
                        }
                    }
                    // Setup the second chart:

                    xyChart.setClearBackground(false);
                    xyChart.setXColumn(col_for_x);
                    xyChart.getXAxis().setMin(min[ x ]);
                    xyChart.getXAxis().setMax(max[ x ]);
                    xyChart.getXAxis().setIncrement(increment[ x ]);

                    xyChart.setColumnColor(col_for_y, getColumnColor(0));
                    // The column type also comes from column 0, which the constructor sets to
                    // MARKER by default.
                    xyChart.setColumnType(col_for_y, getColumnType(0));
                    xyChart.setLineStyle(col_for_y, getLineStyle(0));
                    xyChart.setLineWidth(col_for_y, getLineWidth(0));
                    xyChart.setMarkerType(col_for_y, getMarkerType(0));
                    xyChart.setMarkerSize(col_for_y, getMarkerSize(0));
                    xyChart.setMarkerFilled(col_for_y, getMarkerFilled(0));

                    xyChart.getYAxis().setMin(min[y]);
                    xyChart.getYAxis().setMax(max[y]);
                    xyChart.getYAxis().setIncrement(increment[ y]);
                    xyChart.draw(g2d);
                }

            }
        }
        
        // Titles and notes are drawn last, so they sit on top of the cells.
        drawMainTitles(g2d);
        drawNotes(g2d);
    }

    @Override
    public boolean supportsReverseMapping() {
	return true;
    }

//----------------------------------------------------------------------------
/**
* Return true because CorrelationChart does have an X axis.
*/
//----------------------------------------------------------------------------
    @Override
    public boolean hasAnXValueAxis() {
        return true;
    }

//----------------------------------------------------------------------------
/**
* Return the XValueAxis object.
*/
//----------------------------------------------------------------------------
    @Override
    public XValueAxis getXValueAxis() {
        return xaxis;
    }

//----------------------------------------------------------------------------
/**
* A more intutive name for {@link #getXValueAxis}.
*/
//----------------------------------------------------------------------------
    @Override
    public XValueAxis getXAxis() {
        return xaxis;
    }

//----------------------------------------------------------------------------
/**
* Return true because correlation charts have a y axis.
*/
//----------------------------------------------------------------------------
    @Override
    public boolean hasAYValueAxis() {
        return true;
    }

//----------------------------------------------------------------------------
/**
* Return the YValueAxis object.
*/
//----------------------------------------------------------------------------
    @Override
    public YValueAxis getYValueAxis() {
        return yaxis;
    }

//----------------------------------------------------------------------------
/**
* A more intutive name for {@link #getYValueAxis}.
*/
//----------------------------------------------------------------------------
    @Override
    public YValueAxis getYAxis() {
        return yaxis;
    }
}
