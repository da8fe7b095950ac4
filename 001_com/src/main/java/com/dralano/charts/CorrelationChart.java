/*
 * Draws a scatter-plot matrix. Each chosen data column gets one row and one column of equal-sized
 * cells. Off-diagonal cells are plotted by a single shared ScatterChart that is reconfigured for
 * each cell. Diagonal cells show the column's scaled minimum, maximum and name. draw must run
 * before paintData or getXYChart, because draw fills the column list, the cell sizes and the
 * per-column min, max and increment arrays that those methods read.
 */
package com.dralano.charts;

import com.dralano.charts.axes.AutoScale;
import com.dralano.charts.axes.ValueAxis;
import com.dralano.charts.axes.XValueAxis;
import com.dralano.charts.axes.YValueAxis;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class CorrelationChart
        extends Chart
{

    /**
     * One scatter chart is reused for every cell, so each cell must reset every setting it relies
     * on. Settings from the previously drawn cell stay in place otherwise.
     */
    private ScatterChart xyChart;
    /**
     * These arrays and the sizes below are indexed by position in list, not by data column number.
     * draw reallocates them on every call.
     */
    protected double min[] = null;
    protected double max[] = null;
    protected double increment[] = null;
    /**
     * Maps a matrix position to a data column index, in data-column order. Rebuilt by
     * setupColumnTypesForCorrelation on each draw.
     */
    protected ArrayList<Integer> list = null;
    protected int numberDrawn = 0;
    /**
     * Current cell width
     */
    protected int cellW = 0;
    /**
     * Current cell height
     */
    protected int cellH = 0;
    /**
     * First marker column. Its color, line and marker styling is copied to every cell so all plots
     * look alike. It stays at its previous value when no marker column exists.
     */
    protected int attribColumn = 0;
    protected XValueAxis xaxis;
    protected YValueAxis yaxis;

    /**
     * Constructor
     */
    public CorrelationChart()
    {
        super();
        xyChart = new ScatterChart();
        // The matrix-wide axes span the whole frame with labels and ticks off, since each cell
        // draws its own scales.
        xaxis = new XValueAxis(getFrameBottom(), getFrameX(), getFrameRight());
		xaxis.setColor(foregroundColor);
		xaxis.setFont(getFont());
		xaxis.setOwner(this);
		xaxis.setDrawLabels(false);
		xaxis.setDrawTicks(false);
        yaxis = new YValueAxis(getFrameX(), getFrameBottom(), getFrameTop());
		yaxis.setLogging(getLogging());
		yaxis.setColor(foregroundColor);
		yaxis.setFont(getFont());
		yaxis.setOwner(this);
		yaxis.setDrawLabels(false);
		yaxis.setDrawTicks(false);
        calcDone = false;
        setZeroBased(false);
        setSquareFrame(true);
        setInsetFrame(false);
        // Defaults every column to MARKER so that all series take part in the matrix unless a
        // caller retypes them.
        for (int i = 0; i < columnTypes.length; ++i) {
            columnTypes[i] = ColumnType.MARKER;
        }
    }

    /**
     * Helper for finding the marker columns.
     */
    protected void setupColumnTypesForCorrelation()
    {
        // Marker and X columns become matrix rows and columns in the order they appear in the
        // data. Color and size override columns are not plotted but are passed to the scatter
        // chart so it can use them.
        list = new ArrayList<>();
        boolean first = true;
        for (int i = 0; i < getData().getColumnCount(); ++i) {
            if (isMarker(getColumnType(i))) {
                list.add(i);
                if (first) {
                    attribColumn = i;
                    first = false;
                }
            } else if (columnTypes[i] == ColumnType.XCOLUMN) {
                list.add(i);
            } else if (columnTypes[i] == ColumnType.COLOROVERRIDE) {
                xyChart.setColumnType(i, ColumnType.COLOROVERRIDE);
            } else if (columnTypes[i] == ColumnType.SIZEOVERRIDE) {
                xyChart.setColumnType(i, ColumnType.SIZEOVERRIDE);
            }
        }
    }

    /**
     * Paints the data inside the given region for every off-diagonal cell.
     */
    @Override
    public void paintData(String xName, String yName, int x1, int y1, int x2, int y2)
    {
        // A color override index of -1 means no override column is set, and in that case nothing
        // is repainted here.
        if (getColorOverride() == -1) {
            return;
        }
        int cellW = getCellW();
        int cellH = getCellH();
        // Converts the pixel region into a cell index range. For example, with frame x 50, cellW
        // 100 and x2 370, endX is (370-50)/100 = 3, then clamped to numberDrawn-1. cellW comes
        // from draw and must be nonzero.
        int startX = (x1 - getFrameX()) / cellW;
        int endX = Math.min((x2 - getFrameX()) / cellW, numberDrawn - 1);
        int startY = (y1 - getFrameTop()) / cellH;
        int endY = Math.min((y2 - getFrameTop()) / cellH, numberDrawn - 1);
        ScatterChart c = null;
        for (int i = startY; i <= endY; ++i) {
            for (int j = startX; j <= endX; ++j) {
                if (i == j) {
                    continue;
                }
                // Axes are recalculated after configuration so the cell's fixed min, max and
                // increment take effect before painting.
                c = getXYChart(i, j);
                c.getXAxis().calc();
                c.getYAxis().calc();
                c.paintData(xName, yName, x1, y1, x2, y2);
            }
        }
    }

    /**
     * Builds the XY chart for i,j.
     *
     * @param i Row cell index
     * @param j Column cell index
     */
    public ScatterChart getXYChart(int i, int j)
    {
        // Every XY-type column is first set to SKIP, so that only the row's column gets plotted
        // against the chosen X column.
        for (int r = 0; r < getData().getColumnCount(); ++r) {
            if (isXYType(r)) {
                xyChart.setColumnType(r, ColumnType.SKIP);
            }
        }
        xyChart.setClearBackground(false);
        xyChart.setXColumn(j);
        xyChart.setAxisAssignment(list.get(j), AxisAssignment.X);
        xyChart.getXAxis().setMin(min[j]);
        xyChart.getXAxis().setMax(max[j]);
        xyChart.getXAxis().setIncrement(increment[j]);

        xyChart.setColumnColor(i, xyChart.getColumnColor(attribColumn));
        xyChart.setColumnType(i, ColumnType.MARKER);
        xyChart.setAxisAssignment(list.get(i), AxisAssignment.Y);
        xyChart.setLineStyle(i, getLineStyle(attribColumn));
        xyChart.setLineWidth(i, getLineWidth(attribColumn));
        xyChart.setMarkerType(i, getMarkerType(attribColumn));
        xyChart.setMarkerSize(i, getMarkerSize(attribColumn));
        xyChart.setMarkerFilled(i, getMarkerFilled(attribColumn));
        xyChart.getYAxis().setMin(min[i]);
        xyChart.getYAxis().setMax(max[i]);
        xyChart.getYAxis().setIncrement(increment[i]);

        int cX1 = getCellW();
        int cY1 = getCellH();
        // Cell rectangle in pixels. For example, frame x 50, top 20, cell 100 by 80, i=1, j=2
        // gives (250,100) to (350,180).
        int x1 = getFrameX() + j * cX1;
        int y1 = getFrameTop() + (i) * cY1;
        int x2 = getFrameX() + (j + 1) * cX1;
        int y2 = getFrameTop() + (i + 1) * cY1;

        xyChart.setFrame(x1, y1, x2, y2);

        // The current X column and any remaining XY-type columns are skipped again, and then the
        // data column for j becomes the X column.
        for (int r = 0; r < xyChart.getData().getColumnCount(); ++r) {
            if (r == xyChart.getXColumn()) {
                xyChart.setColumnType(r, ColumnType.SKIP);
            } else {
                if (xyChart.isXYType(r)) {
                    xyChart.setColumnType(r, ColumnType.SKIP);
                }
            }
        }
        xyChart.setXColumn(list.get(j));
        xyChart.getXAxis().setMin(min[j]);
        xyChart.getXAxis().setMax(max[j]);
        xyChart.getXAxis().setIncrement(increment[j]);


        // Styling is applied to the data column looked up through list, with the axis ranges taken
        // from the per-position arrays.
        xyChart.setColumnColor(list.get(i), getColumnColor(attribColumn));
        xyChart.setColumnType(list.get(i), getColumnType(attribColumn));
        xyChart.setLineStyle(list.get(i), getLineStyle(attribColumn));
        xyChart.setLineWidth(list.get(i), getLineWidth(attribColumn));
        xyChart.setMarkerType(list.get(i), getMarkerType(attribColumn));
        xyChart.setMarkerSize(list.get(i), getMarkerSize(attribColumn));
        xyChart.setMarkerFilled(list.get(i), getMarkerFilled(attribColumn));
        xyChart.getYAxis().setMin(min[i]);
        xyChart.getYAxis().setMax(max[i]);
        xyChart.getYAxis().setIncrement(increment[i]);

        return xyChart;
    }

    /**
     * Draws the chart.
     *
     * @param g Graphics 2D
     */
    @Override
    public void draw(Graphics2D g)
    {
        // Needs at least two series, and log axes are refused. Both errors are logged and nothing
        // is drawn, but super.draw has already run by the time the log check is reached.
        if (getData().getColumnCount() < 2) {
            getLogging().error(
                    "Correlation charts require two or more series.");
            return;
        }
        super.draw(g);
        calculateFrame(g);
        xyChart.setFrameToFit(false);
        xyChart.setInsetFrame(false);
        xyChart.setSquareFrame(false);
        xyChart.setData(data);

        if (xaxis.isLog() || xaxis.isLog10() || yaxis.isLog() || yaxis.isLog10()) {
            getLogging().error(
                    "Sorry, correlation charts cannot be log scaled yet.");
            return;
        }

        setupColumnTypesForCorrelation();
        numberDrawn = list.size();
        if (numberDrawn == 0) {
            getLogging().error(
                    "Correlation charts require at least one marker or X column.");
            return;
        }

        // Integer division spreads the frame evenly. For example, a width of 400 with 3 columns
        // gives cells 133 wide, leaving 1 pixel unused at the right.
        cellW = (getFrameRight() - getFrameX()) / numberDrawn;
        cellH = (getFrameBottom() - getFrameTop()) / numberDrawn;

        max = new double[numberDrawn];
        min = new double[numberDrawn];
        increment = new double[numberDrawn];

        // Calculate mins, maxes and increments
        for (int i = 0; i < data.getColumnCount(); ++i) {
            data.setColumnToCalcFor(i, false);
        }
        for (int i = 0; i < numberDrawn; ++i) {
            data.setColumnToCalcFor(list.get(i), true);
        }
        // AutoScale turns each column's raw data range into rounded axis bounds and a tick
        // increment, stored by matrix position.
        AutoScale auto = new AutoScale();
        for (int i = 0; i < numberDrawn; ++i) {
            auto.setDataMin(data.getMin(list.get(i)));
            auto.setDataMax(data.getMax(list.get(i)));
            auto.calc();
            min[i] = auto.getMin();
            max[i] = auto.getMax();
            increment[i] = auto.getIncrement();
        }
        // The X axis is autoscaled once and then fixed at the resulting values. The Y axis is
        // fixed at its current values. In both cases the per-cell setMin, setMax and setIncrement
        // calls below are then what actually apply.
        ValueAxis ax = xyChart.getXAxis();
        ax.setAutoScale(true);
        double mn = ax.getMin();
        double mx = ax.getMax();
        double inc = ax.getIncrement();
        ax.setAutoScale(false);
        ax.setMin(mn);
        ax.setMax(mx);
        ax.setIncrement(inc);
        ax = xyChart.getYAxis();
        mn = ax.getMin();
        mx = ax.getMax();
        inc = ax.getIncrement();
        ax.setAutoScale(false);
        ax.setMin(mn);
        ax.setMax(mx);
        ax.setIncrement(inc);

        // The matrix's Y axis flags decide labels and ticks for both cell axes.
        xyChart.getXAxis().setDrawLabels(getYAxis().getDrawLabels());
        xyChart.getYAxis().setDrawLabels(getYAxis().getDrawLabels());
        xyChart.getXAxis().setDrawTicks(getYAxis().getDrawTicks());
        xyChart.getYAxis().setDrawTicks(getYAxis().getDrawTicks());
        xyChart.getYValueAxis().setZeroBased(isZeroBased());

        for (int i = 0; i < numberDrawn; ++i) {
            int ii = list.get(i);
            for (int j = 0; j < numberDrawn; ++j) {
                int jj = list.get(j);
                int x1 = getFrameX() + j * cellW;
                int y1 = getFrameTop() + (i) * cellH;
                int x2 = getFrameX() + (j + 1) * cellW;
                int y2 = getFrameTop() + (i + 1) * cellH;
                // Diagonal cells get no plot. Border lines are drawn only on outer matrix edges:
                // the top of the first cell, the bottom of the last, the left of the first and the
                // right of the last.
                if (i == j) {
                    g.setColor(foregroundColor);
                    if (i == 0) {
                        g.drawLine(x1, y1, x2, y1);
                    } else if (i == numberDrawn - 1) {
                        g.drawLine(x1, y2, x2, y2);
                    }
                    if (j == 0) {
                        g.drawLine(x1, y2, x1, y1);
                    } else if (j == numberDrawn - 1) {
                        g.drawLine(x2, y2, x2, y1);
                    }
                    // The font is rebuilt from the family, style and size fields on every diagonal
                    // cell.
                    font = new Font(fontFamily, fontStyle, fontSize);
                    g.setFont(font);
                    String mnstr = xyChart.getYValueAxis().formatDouble(min[i]);
                    Rectangle2D size = font.getStringBounds(mnstr, g.getFontRenderContext());
                    int fontHeight = (int) Math.round(size.getHeight());
                    int fontWidth = (int) Math.round(size.getWidth());
                    // The minimum is drawn near the bottom-left corner, inset by half the text
                    // height. The maximum is drawn right-aligned near the top, with its baseline
                    // one and a half text heights below the cell top.
                    g.drawString(mnstr, x1 + fontHeight / 2, y2 - fontHeight / 2);
                    String mxstr = xyChart.getYValueAxis().formatDouble(max[i]);
                    size = font.getStringBounds(mxstr, g.getFontRenderContext());
                    fontHeight = (int) Math.round(size.getHeight());
                    g.drawString(mxstr, x2 - (int) Math.round(size.getWidth()) - fontHeight / 2,
                                 y1 + (int) fontHeight / 2 + (int) fontHeight);
                    mxstr = xyChart.getData().getColumnName(ii);
                    size = font.getStringBounds(mxstr, g.getFontRenderContext());
                    fontHeight = (int) Math.round(size.getHeight());
                    fontWidth = (int) Math.round(size.getWidth());
                    // The column name is centered horizontally. Its baseline sits half the text
                    // height above the vertical middle. For example, a cell from y 100 to 200 with
                    // 14-pixel text gives a baseline of 143.
                    g.drawString(mxstr, (float) ((x1 + x2 - size.getWidth()) / 2.), (float) ((y1 + y2 - size.getHeight()) / 2.));

                } else {
                    // The bottom edge is passed before the top edge, matching the bottom-to-top
                    // order used when the matrix Y axis is built.
                    xyChart.setUserFrame(x1, y2, x2, y1);

                    for (int r = 0; r < getData().getColumnCount(); ++r) {
                        if (isXYType(r)) {
                            xyChart.setColumnType(r, ColumnType.SKIP);
                        }
                    }
                    xyChart.setClearBackground(false);
                    // Column jj is plotted on X with its own scaled range, and column ii on Y with
                    // the attribute column's styling.
                    xyChart.setXColumn(jj);
                    xyChart.setAxisAssignment(jj, AxisAssignment.X);
                    xyChart.getXAxis().setMin(min[j]);
                    xyChart.getXAxis().setMax(max[j]);
                    xyChart.getXAxis().setIncrement(increment[j]);

                    xyChart.setColumnColor(ii, getColumnColor(attribColumn));
                    xyChart.setColumnType(ii, getColumnType(attribColumn));
                    xyChart.setAxisAssignment(ii, AxisAssignment.Y);
                    xyChart.setLineStyle(ii, getLineStyle(attribColumn));
                    xyChart.setLineWidth(ii, getLineWidth(attribColumn));
                    xyChart.setMarkerType(ii, getMarkerType(attribColumn));
                    xyChart.setMarkerSize(ii, getMarkerSize(attribColumn));
                    xyChart.setMarkerFilled(ii, getMarkerFilled(attribColumn));
                    xyChart.getYAxis().setMin(min[i]);
                    xyChart.getYAxis().setMax(max[i]);
                    xyChart.getYAxis().setIncrement(increment[i]);
                    xyChart.draw(g);
                }

            }
        }
        // Titles and notes are drawn last so they sit on top of the cells.
        drawMainTitles(g);
        drawNotes(g);
    }

    @Override
    public boolean supportsReverseMapping()
    {
        return true;
    }

    @Override
    public boolean hasAnXValueAxis()
    {
        return true;
    }

    @Override
    public XValueAxis getXValueAxis()
    {
        return xaxis;
    }

    /**
     * Both X accessors return the matrix-wide axis, not the per-cell axes of the shared scatter
     * chart. Cell scales are reached through getXYChart.
     */
    @Override
    public XValueAxis getXAxis()
    {
        return xaxis;
    }

    @Override
    public boolean hasAYValueAxis()
    {
        return true;
    }

    @Override
    public YValueAxis getYValueAxis()
    {
        return yaxis;
    }

    @Override
    public YValueAxis getYAxis()
    {
        return yaxis;
    }

    /**
     * Cell sizes are recomputed by draw on each call, so a value set through setCellW or setCellH
     * lasts only until the next draw.
     */
    public int getCellW()
    {
        return cellW;
    }

    public void setCellW(int cellW)
    {
        this.cellW = cellW;
    }

    public int getCellH()
    {
        return cellH;
    }

    public void setCellH(int cellH)
    {
        this.cellH = cellH;
    }
}
