/*
 * A Swing panel that draws one Chart and turns a dragged rectangle on it into actions: zooming,
 * panning, painting rows with a color, and building a SQL query limited to the boxed region, which
 * opens and runs in a new query pane. Presses and drags go to the inner RubberBand, which
 * XOR-draws the rectangle and, on release, fires a ChartEvent to the selection listeners. The
 * panel registers itself as a listener, so selectionChange picks a popup menu by chart type. A
 * second mouse listener shows a control-click menu for zooming, panning, image export and
 * printing. fitToPane and fitToPrinterPage set the chart's page geometry before drawing or
 * printing.
 */
package com.dralano.entrance;

import com.dralano.api.data.Data;
import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.ChartEvent;
import com.dralano.charts.ChartSelectionListener;
import com.dralano.charts.CorrelationChart;
import com.dralano.charts.LineChart;
import com.dralano.charts.RotatedBarChart;
import com.dralano.charts.ScatterChart;
import com.dralano.entrance.dialogs.BoxLocationDlg;
import com.dralano.entrance.dialogs.PaintColorDlg;
import com.dralano.entrance.dialogs.YouMustHaveAnOverrideDlg;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.printing.EntranceBookMaker;
import com.dralano.entrance.printing.Printing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

public class ChartPanel extends EntrancePanel implements ChartSelectionListener {

    private final boolean debug = false;
    private final boolean trace = false;
    /**
     * Shared by every panel; each constructor pre-increments it, so the first panel gets id 1 and
     * the second gets id 2.
     */
    protected static int nextId = 0;
    protected int id;
    protected Chart chart;
    protected String query;
    /**
     * The panel reaches its client, its connection prompts and its output tabs only through this
     * pane, so it must be given in the constructor.
     */
    protected final QueryPane queryPane;
    /**
     * One instance serves every drag; its fields hold the current rectangle between mouse events
     * and paint calls.
     */
    private RubberBand rubberBand;
    /**
     * Colour name passed to the chart's paintData. The "Paint these" items overwrite it, and
     * "Repeat the last color" and the extra custom item reuse whatever was set last. It starts as
     * "red".
     */
    private String brushColorString = "red";
    /**
     * The four navigation actions are built once and shared by every popup; each popup resets
     * their enabled state before showing them.
     */
    private AbstractAction panLeft;
    private AbstractAction panRight;
    private AbstractAction zoomOut;
    private AbstractAction zoomIn;
    /**
     * Listeners are notified in the order they were added; the constructor adds the panel itself
     * first.
     */
    private ArrayList<ChartSelectionListener> selectionListeners = new ArrayList<ChartSelectionListener>();

    public ChartPanel(QueryPane queryPane) {

        id = ++nextId;
        this.queryPane = queryPane;
        setBackground(Color.white);
        setOpaque(false);

        panLeft = new AbstractAction("Pan left") {
            @Override
            public void actionPerformed(ActionEvent e) {
                panLeft();
            }
        };
        panRight = new AbstractAction("Pan right") {
            public void actionPerformed(ActionEvent e) {
                panRight();
            }
        };
        zoomOut = new AbstractAction("Zoom out") {
            public void actionPerformed(ActionEvent e) {
                zoomOut();
            }
        };
        zoomIn = new AbstractAction("Zoom in") {
            public void actionPerformed(ActionEvent e) {
                // Passing null makes zoomIn zoom on the middle third of the frame rather than on a
                // rubber-band box.
                zoomIn(null);
            }
        };

        // The same RubberBand must be registered both ways: presses and releases arrive through
        // MouseListener, drags through MouseMotionListener.
        rubberBand = new RubberBand();
        addMouseListener(rubberBand);
        addMouseMotionListener(rubberBand);
        // This listener and the RubberBand both receive the same release event, so a release can
        // fire a selection and open this menu.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {

                // Any one of the three conditions opens the menu, so a control- or meta-click
                // works even where the platform does not report the release as a popup trigger.
                if (e.isPopupTrigger() || e.isMetaDown() || e.isControlDown()) {
                    constructControlClickPopup().show(e.getComponent(),
                            e.getX(), e.getY());
                }
            }
        });

        // Self-registration is what routes every finished rubber-band selection to
        // selectionChange.
        addSelectionListener(this);
        // Until setChart supplies a chart, paint draws nothing.
        chart = null;
    }

    /**
     * A new menu is built on every click, so each enabled state reflects the chart's zoom and pan
     * position at that moment.
     */
    private JPopupMenu constructControlClickPopup() {

        final ChartPanel panel = this;
        JPopupMenu popupMenu = new JPopupMenu();
        if (getChart().supportsZooming()) {
            popupMenu.add(zoomIn);
            popupMenu.add(zoomOut);
            // Zooming out is offered only after a zoom in; zooming in is always offered when the
            // chart supports zooming.
            zoomOut.setEnabled(getChart().isZoomed());
            popupMenu.addSeparator();
        }
        if (getChart().supportsPanning()) {
            popupMenu.add(panLeft);
            // The pan window's left edge is treated as 1-based. Panning left is offered only when
            // the window starts after row 1, and panning right only while its right edge is below
            // the full row count.
            panLeft.setEnabled(getChart().isZoomed()
                    && getChart().getData().getPanLeft() > 1);
            popupMenu.add(panRight);
            panRight.setEnabled(getChart().isZoomed()
                    && getChart().getData().getPanRight() < getChart()
                    .getData().getFullRowCount());
            popupMenu.addSeparator();
        }

        popupMenu.add(new AbstractAction("Save chart as PNG...") {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                File selectedFile = selectFile("Save PNG");
                if (selectedFile != null) {

                    // Only a name with no dot gets an extension: "chart" becomes "chart.PNG",
                    // while "chart.v2" is kept unchanged. The canonical path keeps the directory
                    // that was chosen.
                    if (selectedFile.getName().indexOf(".") == -1) {
                        try {

                            selectedFile = new File(
                                    selectedFile.getCanonicalPath() + ".PNG");
                        } catch (IOException ioe) {
                            System.err.println(ioe);
                            return;
                        }
                    }
                    // The existence check runs on the name after any extension was added, because
                    // "chart.PNG" may exist even when "chart" did not.
                    if (selectedFile.exists()) {
                        if (!Utilities.showYesNoDialog("File Exists",
                                "File \"" + selectedFile.getName()
                                        + "\" exists.  Overwrite it?",
                                getClient()).isYes()) {
                            return;
                        }
                    }
                    // The image is rendered at the chart's page size, not at the panel's on-screen
                    // size.
                    saveAsPNG(selectedFile, getChart().getPageWidth(),
                            getChart().getPageHeight());
                }
            }
        });
        popupMenu.add(new AbstractAction("Save chart as JPEG...") {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                File selectedFile = selectFile("Save JPEG");
                if (selectedFile != null) {
                    if (selectedFile.getName().indexOf(".") == -1) {
                        try {
                            selectedFile = new File(
                                    selectedFile.getCanonicalPath() + ".JPG");
                        } catch (IOException ioe) {
                            System.err.println(ioe);
                            return;
                        }
                    }

                    if (selectedFile.exists()) {
                        if (!Utilities.showYesNoDialog("File Exists",
                                "File \"" + selectedFile.getName()
                                        + "\" exists.  Overwrite it?",
                                getClient()).isYes()) {
                            return;
                        }
                    }
                    saveAsJPEG(selectedFile, getChart().getPageWidth(),
                            getChart().getPageHeight());
                }
            }
        });

        // This item is added only on a Macintosh when the client reports isIDE.
        if (OS.isMacintosh() && getClient().isIDE()) {
            popupMenu.add(new AbstractAction("Send to iPhoto") {
                public void actionPerformed(ActionEvent arg0) {

                    File tmp = null;
                    try {

                        // The temporary file's suffix is the current date and time as text. A
                        // failure is logged through Chart.logError and ends the action without
                        // exporting.
                        tmp = File.createTempFile("entrance",
                                new GregorianCalendar().getTime().toString());
                    } catch (Exception exception) {
                        Chart.logError(exception.getMessage());
                        return;
                    }
                    if (tmp != null) {
                        // Unlike the two save items, this export uses the panel's on-screen width
                        // and height.
                        saveAsJPEG(tmp, panel.getWidth(), panel.getHeight());
                        AppleScript.sendToIPhoto(tmp);
                    }
                }
            });
        }
        popupMenu.addSeparator();

        popupMenu.add(new AbstractAction("Page setup...") {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                getClient().pageSetupAction();
            }
        });

        popupMenu.add(new AbstractAction("Print...") {
            public void actionPerformed(ActionEvent arg0) {

                // A one-entry book holding this panel at index 0 is built with the client's
                // current page format and then printed.
                Printing printing = getClient().getPrinting();
                PageFormat pf = printing.getFormat();
                EntranceBookMaker book = new EntranceBookMaker(pf);
                book.addChartPanel(getThis(), 0);
                printing.print(book.finish());
            }
        });
        return popupMenu;
    }

    /**
     * The rubber-band flag is cleared so that paint does not redraw a rectangle that belonged to
     * the old scale.
     */
    private void zoomOut() {

        getChart().zoomOut();
        getRubberBand().setRubberBanding(false);
        updateUI();
    }

    /**
     * With a null event, the chart zooms on the middle third of its frame in each direction.
     * Otherwise it zooms on the event's pixel corners, truncated to int. The zoomIn arguments are
     * ordered as x0, x1, then the two y values.
     */
    private void zoomIn(ChartEvent absolute) {

        if (absolute == null) {

            // Example: a frame from x 100 to 400 and top 50 to bottom 350 gives dx = dy = 100, so
            // the zoom box is x 200..300 and y 250 (bottom minus dy) to 150 (top plus dy).
            int dy = (getChart().getFrameBottom() - getChart().getFrameTop()) / 3;
            int dx = (getChart().getFrameRight() - getChart().getFrameX()) / 3;
            getChart().zoomIn(getChart().getFrameX() + dx,
                    getChart().getFrameRight() - dx,
                    getChart().getFrameBottom() - dy,
                    getChart().getFrameTop() + dy);
        } else {
            getChart().zoomIn((int) absolute.getX0(), (int) absolute.getX1(),
                    (int) absolute.getY0(), (int) absolute.getY1());
            getRubberBand().setRubberBanding(false);
        }
        updateUI();
    }

    /**
     * Shifts the pan window right by a quarter of its width, clamped so its right edge stops at
     * the full row count. Example: left 1, right 101 and 120 rows give q = 25, but only 19 rows
     * remain, so the window becomes 20..120.
     */
    private void panRight() {

        Data data = getChart().getData();
        int q = (data.getPanRight() - data.getPanLeft()) / 4;
        int remainingRows = data.getFullRowCount() - data.getPanRight();
        if (q > remainingRows) {
            q = remainingRows;
        }
        data.setPanLeft(data.getPanLeft() + q);
        data.setPanRight(data.getPanRight() + q);
        getRubberBand().setRubberBanding(false);
        updateUI();
    }

    /**
     * Shifts the pan window left by a quarter of its width. If that would reach or pass the start,
     * the left edge snaps to 1 and the right edge drops by the old left edge. Example: 50..150
     * becomes 25..125, while 10..110 (q = 25, not below 10) becomes 1..100.
     */
    private void panLeft() {

        Data data = getChart().getData();
        int q = (data.getPanRight() - data.getPanLeft()) / 4;
        if (data.getPanLeft() > 1 && q < data.getPanLeft()) {
            data.setPanLeft(data.getPanLeft() - q);
            data.setPanRight(data.getPanRight() - q);
        } else {

            int oldPanLeft = data.getPanLeft();
            data.setPanLeft(1);
            data.setPanRight(data.getPanRight() - oldPanLeft);
        }
        getRubberBand().setRubberBanding(false);
        updateUI();
    }

    /**
     * Returns the file chosen for saving, or null when the dialog is cancelled. The client's OS
     * setting picks either the AWT FileDialog or a JFileChooser. Both start in the documents
     * folder.
     */
    private File selectFile(String dialogName) {

        if (getClient().getOS().useAWTFileDialogs()) {
            FileDialog dialog = new FileDialog(getClient(), dialogName,
                    FileDialog.SAVE);
            dialog.setDirectory(OS.getDocumentsFolder());
            dialog.setVisible(true);
            String filename = dialog.getFile();
            if (filename == null) {
                return null;
            }
            return new File(dialog.getDirectory(), filename);
        } else {

            JFileChooser fileChooser = new JFileChooser(
                    OS.getDocumentsFolder());

            fileChooser.setDialogTitle("Save Chart");
            // A filter that accepts every file, labelled "All Files", so existing files of any
            // type are listed.
            fileChooser.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return true;
                }

                @Override
                public String getDescription() {
                    return "All Files";
                }
            });
            fileChooser.setMultiSelectionEnabled(false);

            if (fileChooser.showSaveDialog(getClient()) == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileChooser.getSelectedFile();
                // Only the JFileChooser branch asks about overwriting here. Declining, that is any
                // answer that is not isOk, returns null, just as a cancel does.
                if (selectedFile.exists()) {
                    if (!Utilities.showYesNoDialog(
                            "Save Chart", "Overwrite file \""
                            + selectedFile.getName() + "\"?", getClient()).isOk()) {
                        return null;
                    }
                }
                return selectedFile;
            }
            return null;
        }
    }

    public void saveAsPNG(File file) {

        saveAsPNG(file, getChart().getPageWidth(), getChart().getPageHeight());
    }

    /**
     * pushPage saves the chart's page geometry, and the page is resized to the requested size. The
     * chart is drawn into an offscreen image, the image is written, and popPage restores the
     * geometry. Because the IOException is caught, popPage still runs when writing fails; the
     * error is shown to the user.
     */
    public void saveAsPNG(File file, int width, int height) {

        // TYPE_INT_RGB has no alpha channel, so the exported image has no transparent areas.
        BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        getChart().pushPage();
        getChart().setPageWidth(width);
        getChart().setPageHeight(height);
        Graphics2D g = bi.createGraphics();
        getChart().draw(g);
        try {
            ImageIO.write(bi, "png", file);
        } catch (IOException ioe) {
            Utilities.showExceptionMessage(ioe, getClient());
        }
        getChart().popPage();
    }

    /**
     * Follows the same push, resize, draw, write and pop steps as saveAsPNG, but writes JPEG.
     */
    public void saveAsJPEG(File file, int width, int height) {

        BufferedImage bi = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        getChart().pushPage();
        getChart().setPageWidth(width);
        getChart().setPageHeight(height);
        Graphics2D g = bi.createGraphics();
        getChart().draw(g);
        try {
            ImageIO.write(bi, "jpg", file);
        } catch (IOException ioe) {
            Utilities.showExceptionMessage(ioe, getClient());
        }
        getChart().popPage();
    }

    /**
     * Draws the chart and then, while a selection exists, XOR-draws its rectangle again. This
     * keeps the selection visible after a repaint. XOR against white means drawing the same
     * rectangle twice erases it, which RubberBand relies on.
     */
    @Override
    public void paint(Graphics g) {

        if (chart == null) {
            return;
        }
        if (chart != null) {
            chart.draw(g);
        }
        RubberBand rubberBand = getRubberBand();
        if (rubberBand != null && rubberBand.rubberBanding) {
            g.setXORMode(Color.white);
            g.setColor(Color.black);
            xorRect(g, rubberBand.upperLeftX, rubberBand.upperLeftY,
                    rubberBand.oldW, rubberBand.oldH);
        }
    }

    /**
     * Offsets the chart's print Y by y for the duration of the print call, then restores it. It
     * returns the first free Y below the chart. Example: y = 200, print Y 36 and print height 300
     * print at 236 and return 536. With no chart it returns 0.
     */
    @Override
    public int printPanel(Graphics2D g, int y, int w, int h) {

        if (chart != null) {

            int oldY = chart.getPrintPageY();
            chart.setPrintPageY(y + chart.getPrintPageY());
            chart.print(g);
            chart.setPrintPageY(oldY);
            return y + chart.getPrintPageY() + chart.getPrintPageHeight();
        } else {
            return 0;
        }
    }

    /**
     * Returns the press point with a signed width and height, so dragging up or left gives
     * negative sizes. When no selection exists it returns an empty Rectangle.
     */
    public Rectangle getRubberBandBox() {

        RubberBand rubberBand = getRubberBand();
        if (rubberBand != null && rubberBand.rubberBanding) {
            return new Rectangle(rubberBand.upperLeftX, rubberBand.upperLeftY,
                    rubberBand.oldW, rubberBand.oldH);
        } else {
            return new Rectangle();
        }
    }

    /**
     * Builds a query that keeps only the rows of the original query whose x column lies strictly
     * between x0 and x1 and where at least one drawn column lies strictly between y0 and y1. The
     * original becomes a "select *" derived table named dtTemporary, so every column stays
     * available to the filter.
     */
    public String deriveXYBoxedQuery(String query, double x0_, double y0_,
                                     double x1_, double y1_) {

        double swap;

        // Everything from the first semicolon on is dropped, so the statement can be nested inside
        // parentheses.
        int i = query.indexOf(";");
        if (i != -1) {
            query = query.substring(0, i);
        }
        String superSelectQuery = convertToQueryStar(query);

        double x0 = x0_;
        double y0 = y0_;
        double x1 = x1_;
        double y1 = y1_;

        // The corners arrive in drag order, so a drag up or left gives x0 > x1 or y0 > y1.
        // Swapping makes each pair ascending before the comparisons are written.
        if (x0 > x1) {
            swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y0 > y1) {
            swap = y0;
            y0 = y1;
            y1 = swap;
        }

        int xColumn = getChart().getXColumnInScatter();
        String xName = getChart().getData().getColumnName(xColumn);
        int[] cols = getChart().getDrawnColumns();

        // the names of the columns that we are drawing:
        String[] ys = new String[getChart().getData().getColumnCount()];

        // Only the first cols.length entries of ys are filled, one per drawn column, in drawn
        // order.
        for (int i2 = 0; i2 < cols.length; i2++) {

            ys[i2] = getChart().getData().getColumnName(cols[i2]);
        }

        // The comparisons are strict, so values exactly on the box edge are left out. Example:
        // xName "unit price" with x from 1.5 to 4.0 gives (`unit price` > 1.5 and `unit price`  <
        // 4.0).
        String where = "    where (" + apostrophe(xName) + " > "
                + Double.toString(x0) + " and " + apostrophe(xName) + "  < "
                + Double.toString(x1) + ") and ( \n";
        for (int i2 = 0; i2 < cols.length; i2++) {
            if (i2 > 0) {
                where += " or ";
            }

            where += "        (" + apostrophe(ys[i2]) + " > "
                    + Double.toString(y0) + " and " + apostrophe(ys[i2]) + " < "
                    + Double.toString(y1) + ") \n";
        }
        where += "    )";
        // Example result: select * from (select * from t) as dtTemporary where (x > 1.5 and x <
        // 4.0) and ((a > 2.0 and a < 9.0) or (b > 2.0 and b < 9.0));
        String transformedQuery = "select * from\n   (" + superSelectQuery
                + ") as dtTemporary\n   " + where + ";";

        return transformedQuery;
    }

    private String deriveCorrelationBoxedQuery(String query, double x0_,
                                               double y0_, double x1_, double y1_) {

        return "not implemented";
    }

    /**
     * Replaces the select list with "select *" by keeping the text from the first "from" onward.
     * Example: "SELECT a, b FROM t WHERE c='from x'" becomes "select * FROM t WHERE c='from x'". A
     * query with no "from" or no "select" is returned unchanged.
     */
    private String convertToQueryStar(String query) {

        // The search runs on a lowercased copy with quoted text blanked out, so a "from" inside a
        // string literal is not matched. blankOutQuoted keeps the length, so the index found in
        // the copy points at the same place in the original.
        String blanked = blankOutQuoted(query.toLowerCase());
        int i4 = blanked.indexOf("from");
        if (i4 == -1) {
            return query;
        }
        if (blanked.indexOf("select") == -1) {
            return query;
        }
        return "select * " + query.substring(i4);
    }

    // these are the bands:  x is the index and y are the yStart/end
    public String deriveLineBoxedQuery(String query, double x0_, double y0_,
                                       double x1_, double y1_) {

        // As in the other derive methods, the text is cut at the first semicolon so it can be
        // nested.
        int i = query.indexOf(";");
        if (i != -1) {
            query = query.substring(0, i);
        }
        String superQuery = convertToQueryStar(query);

        double x0 = x0_;
        double y0 = y0_;
        double x1 = x1_;
        double y1 = y1_;
        double swap;

        if (x0 > x1) {
            swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y0 > y1) {
            swap = y0;
            y0 = y1;
            y1 = swap;
        }
        // get the ubnd and lbnd on the x axis:
        int ubnd = (int) x0;
        int lbnd = (int) x1;
        // and fit them to our needs:
        if (ubnd > 0) {
            // Adding one picks the first whole row position to the right of x0. Anything below 1
            // is raised to 1, so the row offset is never negative.
            ubnd++;
        }
        if (ubnd < 1) {
            ubnd = 1;
        }

        // The limit clause is written as "limit offset,count". Example: x0 = 2.7 and x1 = 7.3 give
        // ubnd 3 and lbnd 7, so the clause is "limit 2,5" and keeps rows 3 to 7 counted from 1.
        String subQuery = "select * from  (\n" + superQuery + "\n"
                + ") as dtTemporary\n " + "limit " + (ubnd - 1) + ","
                + (lbnd - ubnd + 1) + "\n";

        // make sure that the column name is sane:
        int[] cols = getChart().getDrawnColumns();
        // the list of y vars:
        String[] ys = new String[getChart().getData().getColumnCount()];
        for (int i2 = 0; i2 < cols.length; i2++) {

            ys[i2] = getChart().getData().getColumnName(cols[i2]);
            // A zero-length column name cannot be written into the filter. The user is told, and
            // an empty string is returned; the "Select these" handler then opens no pane.
            if (ys[i2].length() == 0) {
                Utilities.showMessage("Entrance Error",
                        "Need column names that are not zero length for this.",
                        getClient());
                return "";
            }
        }
        String where = "(";
        for (int i2 = 0; i2 < cols.length; i2++) {

            if (i2 > 0) {
                where += " or ";
            }
            where += "        (" + apostrophe(ys[i2]) + " > "
                    + Double.toString(y0) + " and " + apostrophe(ys[i2]) + " < "
                    + Double.toString(y1) + ") \n";
        }
        where += "    )";

        // The row-limited subquery is wrapped again as dtTemporary2 so that the y-range filter
        // applies only to the rows inside the x band.
        String xbound = "select * from  (\n" + subQuery + "\n"
                + ") as dtTemporary2\n   where" + where + ";";

        return xbound;
    }

    // swapped x and y for rotated bar chart:
    private String deriveRotatedBarBoxedQuery(String query, double x0_,
                                              double y0_, double x1_, double y1_) {

        int i = query.indexOf(";");
        if (i != -1) {
            query = query.substring(0, i);
        }
        String superQuery = convertToQueryStar(query);

        double x0 = x0_;
        double y0 = y0_;
        double x1 = x1_;
        double y1 = y1_;
        double swap;

        if (x0 > x1) {
            swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y0 > y1) {
            swap = y0;
            y0 = y1;
            y1 = swap;
        }

        // get the ubnd and lbnd on this scale:
        int ubnd = (int) y0;
        int lbnd = (int) y1;
        // and fit them to our needs:
        ubnd++;
        if (ubnd < 0) {
            ubnd = 0;
        }
        String subQuery = "select * from  (\n" + superQuery + "\n"
                + ") as dtTemporary\n " + "limit " + (ubnd) + ","
                + (lbnd - ubnd + 1) + "\n";

        // make sure that the column name is sane:
        int[] cols = getChart().getDrawnColumns();
        // the list of y vars:
        String[] ys = new String[getChart().getData().getColumnCount()];
        for (int i2 = 0; i2 < cols.length; i2++) {

            ys[i2] = getChart().getData().getColumnName(cols[i2]);
            if (ys[i2].length() == 0) {
                Utilities.showMessage("Entrance Error",
                        "Need column names that are not zero length for this.",
                        getClient());
                return "";
            }
        }
        String where = "(";
        for (int i2 = 0; i2 < cols.length; i2++) {

            if (i2 > 0) {
                where += " or ";
            }
            where += "        (" + apostrophe(ys[i2]) + " > "
                    + Double.toString(x0) + " and " + apostrophe(ys[i2]) + " < "
                    + Double.toString(x1) + ") \n";
        }
        where += "    )";
        String xbound = "select * from  (\n" + subQuery + "\n"
                + ") as dtTemporary2\n   where" + where + ";";
        return xbound;

    }

    /**
     * Replaces every character between a pair of apostrophes with a space and keeps the
     * apostrophes, so the length does not change. Example: "a='x y' b" becomes "a='   ' b". Only
     * single quotes toggle the state; double-quoted text is left as it is.
     */
    private String blankOutQuoted(String s) {

        char[] c = new char[s.length()];
        s.getChars(0, s.length(), c, 0);
        int i = 0;
        boolean quoting = false;
        while (i < c.length) {

            if (c[i] == '\'') {
                quoting = !quoting;
                i++;
            } else if (quoting) {
                c[i++] = ' ';
            } else {
                i++;
            }
        }
        return new String(c);
    }

    /**
     * Maps "not found" to Integer.MAX_VALUE, so the Math.min chain in extractWhereClause ignores
     * missing keywords.
     */
    private int indexOf(String haystack, String needle) {

        int i = haystack.indexOf(needle);
        if (i == -1) {
            i = Integer.MAX_VALUE;
        }
        return i;
    }

    /**
     * Returns the text after the last "where" up to the first following clause keyword, or up to
     * the first semicolon or the end. Example: "select * from t where a > 1 order by a;" gives "a
     * > 1 ". With no "where" it returns "".
     */
    String extractWhereClause(String q) {

        String query = blankOutQuoted(q.toLowerCase());
        int i0 = query.lastIndexOf("where");
        if (i0 == -1) {
            return "";
        }

        // The semicolon is looked up in the original text, so a semicolon inside a quoted literal
        // also counts as the end.
        int i1 = q.indexOf(";");
        if (i1 == -1) {
            i1 = q.length();
        }
        // Overwrites everything before "where" with the same number of spaces, so the keyword
        // searches below find only positions after it while the indexes still match q.
        query = new String(new char[i0]).replace('\0', ' ') + query.substring(i0);
        int i2 = indexOf(query, "group");
        int i3 = indexOf(query, "having");
        int i4 = indexOf(query, "order");
        int i5 = indexOf(query, "limit");
        int i6 = indexOf(query, "procedure");
        int i7 = indexOf(query, "into");
        int i8 = indexOf(query, "for");
        int i9 = indexOf(query, "lock");

        i1 = Math.min(i1, i2);
        i1 = Math.min(i1, i3);
        i1 = Math.min(i1, i4);
        i1 = Math.min(i1, i5);
        i1 = Math.min(i1, i6);
        i1 = Math.min(i1, i7);
        i1 = Math.min(i1, i8);
        i1 = Math.min(i1, i9);

        // Adding 6 skips "where" and the one character that follows it.
        return q.substring(i0 + 6, i1);
    }

    /**
     * The chart paints the boxed rows with the current brush colour. The query is then re-run so
     * the chart shows the rows as they now are.
     */
    private void paintDataInChart(ChartEvent e) {

        getChart().paintData(brushColorString, getQuery(), (int) e.getX0(),
                (int) e.getY0(), (int) e.getX1(), (int) e.getY1());

        redrawChart();
        updateUI();
    }

    /**
     * Re-executes getQuery on the Statement that produced the current result set, and stores the
     * new result set in the same ResultSetData. Under JDBC, re-executing a Statement closes the
     * ResultSet it returned before. Any exception is printed, and the chart keeps its old data.
     */
    private void redrawChart() {

        ResultSetData iResultSetData = (ResultSetData) getChart().getData();
        try {
            iResultSetData.setResultSet(iResultSetData.getResultSet()
                    .getStatement().executeQuery(getQuery()));
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }

    @SuppressWarnings("deprecation")
    private void paintDataInCorrelationChart(ChartEvent e) {

        // A colour override column is required before painting. Without one, a dialog explains
        // this and nothing is painted.
        if (getChart().getColorOverride() == -1) {
            YouMustHaveAnOverrideDlg dlg = new YouMustHaveAnOverrideDlg(
                    getClient(), true);
            dlg.show();
            return;
        }
        paintEachScatterChart(e);
        updateUI();
    }

    /**
     * Treats the correlation chart as an N by N grid of scatter cells and works out which cells
     * the box covers. Each covered cell off the diagonal then paints its rows. Example: a frame
     * from x 0 to 600 with N = 3 gives dx = 200, so a box from x 250 to 450 covers columns 1 and
     * 2.
     */
    public void paintEachScatterChart(ChartEvent e) {

        CorrelationChart chart = (CorrelationChart) getChart();
        int N = chart.setupColumnTypesForCorrelation().size();

        // width and height of each cell in the grid
        int dx = (getChart().getFrameRight() - getChart().getFrameX()) / N;
        int dy = (getChart().getFrameBottom() - getChart().getFrameTop()) / N;

        int iXStart = (int) ((e.getX0() - getChart().getFrameX()) / dx);
        // The end index is clamped to N - 1, so a box that runs past the right or bottom edge
        // still ends on the last cell.
        int iXEnd = Math.min((int) ((e.getX1() - getChart().getFrameX()) / dx), N - 1);
        int iYStart = (int) (e.getY0() - getChart().getFrameTop()) / dy;
        int iYEnd = Math.min((int) (e.getY1() - getChart().getFrameTop()) / dy, N - 1);

        for (int iy = iYStart; iy <= iYEnd; iy++) {
            for (int ix = iXStart; ix <= iXEnd; ix++) {

                if (iy == ix) {
                    // skip the diagonal
                    continue;
                }
                int iXLow = chart.getFrameX() + ix * dx;
                int iYLow = chart.getFrameTop() + iy * dy;
                int iXHigh = chart.getFrameX() + (ix + 1) * dx;
                int iYHigh = chart.getFrameTop() + (iy + 1) * dy;
                // The cell's scatter chart gets its grid cell as its frame, so pixel corners in
                // the event map to that cell's data range.
                ScatterChart lc = chart.getXYChart(iy, ix);
                lc.setFrame(iXLow, iYLow, iXHigh, iYHigh);

                // skip the x column and the xy columns
                for (int i = 0; i < lc.getData().getColumnCount(); i++) {

                    // The x column and the XY-type columns are skipped, so only column iy is
                    // drawn, as markers against column ix.
                    if (i == lc.getXColumnInScatter() || lc.isXYType(i)) {
                        lc.setColumnType(i, Chart.ColumnType.SKIP);
                    }
                }

                lc.setXColumn(ix);

                lc.setColumnType(iy, Chart.ColumnType.MARKER);
                // Axes are rescaled and recalculated after the column setup so that paintData maps
                // the box with this cell's own scale.
                lc.scaleAxes();
                lc.getXAxis().calc();
                lc.getYAxis().calc();
                lc.paintData(brushColorString, getQuery(), (int) e.getX0(),
                        (int) e.getY0(), (int) e.getX1(), (int) e.getY1());
                // The query is re-run and the display refreshed after each cell, not once at the
                // end.
                redrawChart();
                updateUI();
            }
        }
    }

    public void selectionChange(ChartEvent e) {

        // The chart's class picks the popup, tested in this order. An unrecognised type only
        // prints a message and shows no menu.
        if (getChart() instanceof LineChart) {
            doLineChartPopup(e);
        } else if (getChart() instanceof ScatterChart) {
            doScatterChartPopup(e);
        } else if (getChart() instanceof CorrelationChart) {
            doCorrelationChartPopup(e);
        } else if (getChart() instanceof RotatedBarChart) {
            doRotatedBarChartPopup(e);
        } else {
            System.err
                    .println("selectionChange(): "
                            + " unrecognized type?");
        }
    }

    /**
     * Sets the colour override column to an empty string in every row of the table it came from,
     * then replaces the chart's data with a fresh run of the query. The override index is 0-based,
     * while JDBC metadata columns are 1-based, hence the + 1. The connection and statement are
     * closed in finally.
     */
    private void clearColorOverrides() {

        Connection conn = null;
        Statement stmt = null;

        try {

            ResultSetData iResultSetData = (ResultSetData) getChart().getData();
            ResultSetMetaData meta = iResultSetData.getResultSet()
                    .getMetaData();
            int colorOverride = getChart().getColorOverride();
            String column = meta.getColumnName(colorOverride + 1);
            String table = meta.getTableName(colorOverride + 1);

            conn = getClient().getConnectionWithPrompting();
            if (conn != null) {

                stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);
                String zero = "";
                // The update has no where clause, so it affects every row of the table, not only
                // the charted ones.
                stmt.executeUpdate("update " + table + " set " + column + "=\""
                        + zero + "\";");

                Statement resultStatement = ((ResultSetData) chart.getData())
                        .getResultSet().getStatement();
                chart.setData(new ResultSetData(resultStatement.executeQuery(getQuery())));
            }

        } catch (Exception e1) {
            Utilities.showExceptionMessage(e1, getClient());
        } finally {
            Utilities.closeThem(conn, stmt);
        }
    }

    /**
     * The line chart's selection menu offers zoom to box, paint, clearing overrides, turning the
     * box into a query, and marking this panel as the boxed one. Actions capture chartEvent, so
     * they use the box that was current when the menu opened.
     */
    private void doLineChartPopup(final ChartEvent chartEvent) {

        JPopupMenu popupMenu = new JPopupMenu();
        if (getChart().supportsZooming()) {

            popupMenu.add(new AbstractAction("Zoom in") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomIn(chartEvent);
                    getRubberBand().setRubberBanding(false);
                    repaint();
                }
            });
            popupMenu.add(zoomOut);
            zoomOut.setEnabled(getChart().isZoomed());
            popupMenu.addSeparator();
        }

        JMenu menu = getPaintThesePopup(chartEvent);
        popupMenu.add(menu);
        menu.setEnabled(isChartPaintable());

        Action action = new AbstractAction("Clear the color overrides") {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearColorOverrides();
                redrawChart();
                repaint();
            }
        };
        popupMenu.add(action);
        action.setEnabled(getChart().getColorOverride() != -1);
        popupMenu.addSeparator();

        Action action2 = new AbstractAction("Select these") {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The pixel corners are reverse-mapped to data values before the query is built.
                // deriveLineBoxedQuery then reads x as row positions and y as values.
                String xboundingQuery = deriveLineBoxedQuery(getQuery(),
                        getChart().reverseMapX((int) chartEvent.getX0()),
                        getChart().reverseMapY((int) chartEvent.getY0()),
                        getChart().reverseMapX((int) chartEvent.getX1()),
                        getChart().reverseMapY((int) chartEvent.getY1()));

                // An empty result means the column-name check failed and a message has already
                // been shown, so no pane is opened.
                if (xboundingQuery.length() > 0) {

                    QueryPane pane2 = getClient()
                            .newQueryPane(xboundingQuery);
                    pane2.setModified(false);
                    Connection conn = getClient().getConnectionWithPrompting();

                    // The new pane runs only when a connection is obtained; a null connection
                    // leaves the unexecuted query in the new pane.
                    if (conn != null) {
                        pane2.execute(conn);
                    }
                }
            }
        };
        popupMenu.add(action2);
        // Building the query needs reverse mapping, so the item is disabled when the chart cannot
        // map pixels back to data.
        action2.setEnabled(getChart().supportsReverseMapping());

        popupMenu.add(new AbstractAction("Box these") {
            @Override
            public void actionPerformed(ActionEvent e) {
                getClient().setBoxedPanel(getThis());
            }
        });

        // The menu opens where the rubber-band drag was released.
        Point point = chartEvent.getMouseEvent().getPoint();
        popupMenu.show(chartEvent.getMouseEvent().getComponent(),
                (int) point.getX(), (int) point.getY());
    }

    /**
     * Has the same menu as the line chart, but "Select these" builds its query through
     * deriveRotatedBarBoxedQuery, which swaps the roles of x and y.
     */
    private void doRotatedBarChartPopup(final ChartEvent chartEvent) {

        JPopupMenu popupMenu = new JPopupMenu();
        if (getChart().supportsZooming()) {

            popupMenu.add(new AbstractAction("Zoom in") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomIn(chartEvent);
                    getRubberBand().setRubberBanding(false);
                    repaint();
                }
            });
            popupMenu.add(zoomOut);
            zoomOut.setEnabled(getChart().isZoomed());
            popupMenu.addSeparator();
        }

        JMenu menu = getPaintThesePopup(chartEvent);
        popupMenu.add(menu);
        menu.setEnabled(isChartPaintable());

        Action action = new AbstractAction("Clear the color overrides") {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearColorOverrides();
                redrawChart();
                updateUI();
            }
        };
        popupMenu.add(action);

        action.setEnabled(getChart().getColorOverride() != -1);
        popupMenu.addSeparator();

        popupMenu.add(new AbstractAction("Select these") {
            @Override
            public void actionPerformed(ActionEvent e) {

                String xboundingQuery = deriveRotatedBarBoxedQuery(getQuery(),
                        getChart().reverseMapX((int) chartEvent.getX0()),
                        getChart().reverseMapY((int) chartEvent.getY0()),
                        getChart().reverseMapX((int) chartEvent.getX1()),
                        getChart().reverseMapY((int) chartEvent.getY1()));

                if (xboundingQuery.length() > 0) {

                    QueryPane pane2 = getClient()
                            .newQueryPane(xboundingQuery);
                    pane2.setModified(false);
                    Connection conn = getClient().getConnectionWithPrompting();
                    if (conn != null) {
                        pane2.execute(conn);
                    }
                }
            }
        });

        popupMenu.add(new AbstractAction("Box these") {
            @Override
            public void actionPerformed(ActionEvent e) {
                getClient().setBoxedPanel(getThis());
            }
        });

        Point point = chartEvent.getMouseEvent().getPoint();
        popupMenu.show(chartEvent.getMouseEvent().getComponent(),
                (int) point.getX(), (int) point.getY());
    }

    /**
     * Popup for a selection on a correlation chart.
     */
    @SuppressWarnings("deprecation")
    private void doCorrelationChartPopup(final ChartEvent chartEvent) {

        JPopupMenu popupMenu = new JPopupMenu();

        // Each fixed-colour item first stores its colour in brushColorString, so "Repeat the last
        // color" and later menus reuse it.
        popupMenu.add(new AbstractAction("Paint these \"red\"") {
            @Override
            public void actionPerformed(ActionEvent e) {
                brushColorString = "red";
                paintDataInCorrelationChart(chartEvent);
            }
        });

        popupMenu.add(new AbstractAction("Paint these \"blue\"") {
            @Override
            public void actionPerformed(ActionEvent e) {
                brushColorString = "blue";
                paintDataInCorrelationChart(chartEvent);
            }
        });

        popupMenu.add(new AbstractAction("Paint these \"green\"") {
            @Override
            public void actionPerformed(ActionEvent e) {
                brushColorString = "green";
                paintDataInCorrelationChart(chartEvent);
            }
        });

        popupMenu.add(new AbstractAction("Repeat the last color") {
            @Override
            public void actionPerformed(ActionEvent e) {
                paintDataInCorrelationChart(chartEvent);
            }
        });

        popupMenu.add(new AbstractAction("Paint these with...") {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (getChart().getColorOverride() == -1) {

                    Utilities.showMessage("Entrance",
                            "You must have a color override to paint data.",
                            getClient());
                    return;
                }
                PaintColorDlg dlg = new PaintColorDlg(getClient(), true);
                dlg.show();
                dlg.setTitle("Data Painting");
                // The colour is used only if the dialog was confirmed and returned a non-empty
                // name; otherwise the previous brush colour stays.
                if (dlg.isOk() && dlg.getColorString().length() > 0) {
                    brushColorString = dlg.getColorString();
                    paintDataInCorrelationChart(chartEvent);
                }
            }
        });

        popupMenu.addSeparator();

        Action action = new AbstractAction("Clear the color overrides") {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearColorOverrides();
                redrawChart();
                updateUI();
            }
        };
        popupMenu.add(action);
        action.setEnabled(getChart().getColorOverride() != -1);

        Point point = chartEvent.getMouseEvent().getPoint();
        popupMenu.show(chartEvent.getMouseEvent().getComponent(),
                (int) point.getX(), (int) point.getY());
    }

    /**
     * Popup for a selection on a scatter chart.
     *
     * @param chartEvent
     */
    @SuppressWarnings("deprecation")
    private void doScatterChartPopup(final ChartEvent chartEvent) {

        JPopupMenu popupMenu = new JPopupMenu();
        if (getChart().supportsZooming()) {

            popupMenu.add(new AbstractAction("Zoom in") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    zoomIn(chartEvent);
                    getRubberBand().setRubberBanding(false);
                    updateUI();
                }
            });
            popupMenu.add(zoomOut);
            zoomOut.setEnabled(getChart().isZoomed());
            popupMenu.addSeparator();
        }

        JMenu menu = getPaintThesePopup(chartEvent);
        popupMenu.add(menu);
        menu.setEnabled(isChartPaintable());

        AbstractAction action = new AbstractAction("Clear the color overrides") {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearColorOverrides();
                redrawChart();
                updateUI();
            }
        };
        popupMenu.add(action);

        action.setEnabled(getChart().getColorOverride() != -1);
        popupMenu.addSeparator();

        popupMenu.add(new AbstractAction("Select these") {

            @Override
            public void actionPerformed(ActionEvent e) {

                // deriveXYBoxedQuery always returns non-empty text, so unlike the line and bar
                // menus there is no length check before opening the pane.
                String xboundingQuery = deriveXYBoxedQuery(getQuery(),
                        getChart().reverseMapX((int) chartEvent.getX0()),
                        getChart().reverseMapY((int) chartEvent.getY0()),
                        getChart().reverseMapX((int) chartEvent.getX1()),
                        getChart().reverseMapY((int) chartEvent.getY1()));

                QueryPane pane2 = getClient().newQueryPane(xboundingQuery);
                pane2.setModified(false);
                Connection conn = getClient().getConnectionWithPrompting();
                if (conn != null) {
                    pane2.execute(conn);
                }
            }
        });

        popupMenu.add(new AbstractAction("Box these") {
            @Override
            public void actionPerformed(ActionEvent e) {
                getClient().setBoxedPanel(getThis());
            }
        });

        popupMenu.add(new AbstractAction("Show the box") {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The panel is registered as the boxed panel before the dialog opens.
                getClient().setBoxedPanel(getThis());
                BoxLocationDlg blDlg = new BoxLocationDlg(getClient());
                blDlg.show();
            }
        });

        Point point = chartEvent.getMouseEvent().getPoint();
        popupMenu.show(chartEvent.getMouseEvent().getComponent(),
                (int) point.getX(), (int) point.getY());
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    /**
     * Returns null until setChart has been called.
     */
    public Chart getChart() {
        return chart;
    }

    QueryPane getQueryPane() {
        return queryPane;
    }

    /**
     * Fits the chart to the printer page while keeping the aspect ratio of its on-screen output
     * panel. It does nothing unless the chart is marked page-to-fit.
     */
    public void fitToPrinterPage(int pageX, int pageY, int pageWidth,
                                 int pageHeight) {

        if (getChart().isPageToFit()) {

            Component component = queryPane.getOutputPanel(getChart().getPageName());
            int w = component.getWidth();
            int h = component.getHeight();
            double fitHeight = h;
            double fitWidth = w;
            double pageFitHeight = pageHeight;
            double pageFitWidth = pageWidth;
            double fitRatio = fitHeight / fitWidth;
            // When the page width times the ratio would be too tall, the width shrinks and the
            // chart is centred; otherwise the height shrinks. Example: a 400x800 panel (ratio 2)
            // on a 500x700 page gives width 350 and pageX 75. An 800x400 panel (ratio 0.5) keeps
            // width 500 and gets height 250.
            if (pageFitWidth * fitRatio > pageFitHeight) {

                int oldWidth = pageWidth;
                pageWidth = (int) (pageFitHeight / fitRatio);
                pageX = (oldWidth - pageWidth) / 2;
            } else {
                pageHeight = (int) (pageFitWidth * fitRatio);
            }

            getChart().setPrintPageX(pageX);
            getChart().setPrintPageY(pageY);
            getChart().setPrintPageWidth(pageWidth);
            getChart().setPrintPageHeight(pageHeight);
        }
    }

    /**
     * Sizes the chart to the tab named by its page name and fixes the panel's preferred, minimum
     * and maximum size to the chart's page size. When the chart is not page-to-fit, the existing
     * page size is still applied to the panel.
     */
    public void fitToPane(QueryPane pane) {

        if (getChart() == null) {
            return;
        }
        if (getChart().isPageToFit()) {

            int i = Utilities.getIndexForTabName(pane, getChart()
                    .getPageName());
            if (i == -1) {
                return;
            }
            Component component = pane.getComponentAt(i);
            getChart().setPageX(0);
            getChart().setPageY(0);
            // The tab size is reduced by a 10-pixel width and 20-pixel height allowance, and the
            // page fraction then divides the height. Example: an 810x620 tab with THIRD gives
            // 800x200.
            int w = component.getWidth() - 10;
            getChart().setPageWidth(w);
            int h = component.getHeight() - 20;

            switch (getChart().getPageFraction()) {

                case WHOLE:
                    break;

                case HALF:
                    h /= 2;
                    break;

                case THIRD:
                    h /= 3;
                    break;

                case FOURTH:
                    h /= 4;
                    break;

                case EIGHTH:
                    h /= 8;
                    break;

                case TWOTHIRDS:
                    h = h * 2 / 3;
                    break;

                case THREEFOURTHS:
                    h = h * 3 / 4;
                    break;
            }

            getChart().setPageHeight(h);
        }
        setPreferredSize(new Dimension(getChart().getPageWidth(), getChart()
                .getPageHeight()));
        setMaximumSize(new Dimension(getChart().getPageWidth(), getChart()
                .getPageHeight()));
        setMinimumSize(new Dimension(getChart().getPageWidth(), getChart()
                .getPageHeight()));
    }

    /**
     * Hides the panel, clears the client's boxed panel if it is this one, and closes the result
     * set and its statement. It then closes and detaches the chart's data and stops the chart from
     * drawing. A failure while closing the JDBC objects is only reported; the later steps still
     * run.
     */
    public synchronized void close() {

        setVisible(false);
        if (getThis() == getClient().getBoxedPanel()) {
            getClient().setBoxedPanel(null);
        }
        try {

            ResultSet resultSet = ((ResultSetData) getChart().getData())
                    .getResultSet();
            Utilities.closeThem(null, resultSet.getStatement(), resultSet);
        } catch (Exception e) {
            System.err.println("ChartPanel:  Unable to close()");
        }
        getChart().getData().close();
        getChart().setData((Data) null);
        chart.setDoDraw(false);
    }

    public void setRubberBanding(boolean tf) {
        getRubberBand().setRubberBanding(tf);
    }

    public void addSelectionListener(ChartSelectionListener iRubberSelectListener) {
        selectionListeners.add(iRubberSelectListener);
    }

    /**
     * Listeners run synchronously on the calling thread, which for rubber-band releases is the
     * event dispatch thread.
     */
    public void fireSelectionChange(ChartEvent e) {
        for (ChartSelectionListener listener : selectionListeners) {
            listener.selectionChange(e);
        }
    }

    /** Returns the query that is associated with the ResultSet that we're getting the data from */
    public String getQuery() {
        // Every derive method, redrawChart and paintData read the query through this getter.
        return query;
    }

    //////////////////////////////////////////////////////////////////
    //
    //   Private methods
    //

    private JavaClient getClient() {
        // The client is always reached through the query pane given to the constructor.
        return queryPane.getClient();
    }

    /**
     * Turns a signed width and height into a positive rectangle. Example: x = 100 with w = -30
     * draws from x 70 with width 30, so dragging in any direction outlines the same box.
     */
    private void xorRect(Graphics g, int x, int y, int w, int h) {

        int x0 = x;
        int y0 = y;
        int w0 = w;
        int h0 = h;
        if (w < 0) {
            x0 = x + w;
            w0 = -w;
        }
        if (h < 0) {
            y0 = y + h;
            h0 = -h;
        }
        ((Graphics2D) g).setStroke(new BasicStroke());
        g.drawRect(x0, y0, w0, h0);
    }

    /**
     * Tracks one drag. upperLeftX and upperLeftY hold the press point, oldW and oldH hold the
     * signed offset to the last drag position, and rubberBanding says whether a rectangle is
     * currently drawn.
     */
    class RubberBand extends MouseAdapter implements MouseMotionListener {

        private boolean rubberBanding;
        private int upperLeftX;
        private int upperLeftY;
        private int oldW;
        private int oldH;

        RubberBand() {
            super();
            this.rubberBanding = false;
            setRubberBanding(false);
        }

        public void mouseMoved(MouseEvent e) {

        }

        /**
         * If a rectangle from an earlier drag is still shown, drawing it again in XOR mode erases
         * it. The press point then becomes the new origin, and the flag is cleared until the next
         * drag.
         */
        public void mousePressed(MouseEvent e) {

            if (getChart() != null
                    && getChart().supportsReverseMapping()) {

                if (rubberBanding) {
                    Graphics gc = getGraphics();
                    gc.setXORMode(Color.white);
                    xorRect(gc, upperLeftX, upperLeftY, oldW, oldH);
                    gc.dispose();
                }
            }

            upperLeftX = e.getX();
            upperLeftY = e.getY();
            setRubberBanding(false);
        }

        /**
         * Each drag step erases the last rectangle and draws the new one. The flag is set only for
         * charts that support reverse mapping. For other charts no rectangle appears, so the
         * release fires nothing.
         */
        public void mouseDragged(MouseEvent me) {

            Graphics gc = getGraphics();
            gc.setXORMode(Color.white);
            gc.setColor(Color.black);

            if (rubberBanding) {
                xorRect(gc, upperLeftX, upperLeftY, oldW, oldH);
            }
            oldW = me.getX() - upperLeftX;
            oldH = me.getY() - upperLeftY;

            if (getChart() != null
                    && getChart().supportsReverseMapping()) {

                xorRect(gc, upperLeftX, upperLeftY, oldW, oldH);
                setRubberBanding(true);
            }
            gc.dispose();
        }

        public void mouseReleased(MouseEvent e) {

            // The event carries the press point and the current drag point. The corners may be in
            // either order, and the derive methods sort them.
            if (rubberBanding) {
                fireSelectionChange(new ChartEvent(e, upperLeftX, upperLeftY,
                        upperLeftX + oldW, upperLeftY + oldH));
            }
        }

        public void setRubberBanding(boolean tf) {

            this.rubberBanding = tf;
        }

    }

    private RubberBand getRubberBand() {
        return rubberBand;
    }

    /**
     * Wraps a name containing a space in backticks so it can be used as a column identifier.
     * Example: "unit price" becomes `unit price`, while "price" is returned unchanged.
     */
    String apostrophe(String name) {

        if (name.indexOf('`') == -1 && name.indexOf(" ") != -1) {
            // cant have spaces:
            return '`' + name + '`';

            // if we have a `, then we are out of luck.  Users will have to enclose
            // with them selves, then
        } else {
            return name;
        }
    }

    /**
     * Returns true if and only if the ResultSet associated with the datasource for
     * this chart supports painting
     */
    private boolean isChartPaintable() {

        ResultSet rs = null;
        ResultSetData rsd = (ResultSetData) getChart().getData();
        if (rsd != null) {
            rs = rsd.getResultSet();
        }

        try {

            if (rs == null) {
                return false;
            }

            return getChart().supportsPainting()
                    && getChart().getColorOverride() != -1
                    && rs.getConcurrency() == ResultSet.CONCUR_UPDATABLE;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Builds the "Paint these" submenu with three fixed colours. A fourth item is added when the
     * last brush colour is none of them; in this class such a colour comes only from
     * PaintColorDlg. The comparison ignores case, so "Red" does not add a fourth item.
     */
    private JMenu getPaintThesePopup(final ChartEvent chartEvent) {

        JMenu menu = new JMenu("Paint these");
        menu.add(new AbstractAction("\"red\"") {
            public void actionPerformed(ActionEvent e) {
                brushColorString = "red";
                paintDataInChart(chartEvent);
            }
        });
        menu.add(new AbstractAction("\"blue'") {
            public void actionPerformed(ActionEvent e) {
                brushColorString = "blue";
                paintDataInChart(chartEvent);
            }
        });
        menu.add(new AbstractAction("\"green\"") {
            public void actionPerformed(ActionEvent e) {
                brushColorString = "green";
                paintDataInChart(chartEvent);
            }
        });

        if (!"red".equalsIgnoreCase(brushColorString)
                && !"green".equalsIgnoreCase(brushColorString)
                && !"blue".equalsIgnoreCase(brushColorString)) {

            menu.add(new AbstractAction("\"" + brushColorString + "\"") {

                public void actionPerformed(ActionEvent e) {
                    paintDataInChart(chartEvent);
                }
            });
        }
        return menu;
    }

    /**
     * Inside anonymous action classes "this" means the action, so they call getThis to pass the
     * panel itself.
     */
    private ChartPanel getThis() {
        return this;
    }
}
