/*
 * Reads a latitude and longitude and hands them to AppleScript.googleEarthMoveTo. For a selected
 * TablePane they come from the "lat" and "lon" columns of the selected row. For a QueryPane they
 * come from the first row of a query derived from the rubber-band box on the client's boxed
 * ScatterChart. If either coordinate is still NOVALUE, the user gets a message instead of the
 * call.
 */
import com.dralano.api.data.ResultSetData;
import com.dralano.charts.ScatterChart;
import com.dralano.entrance.AppleScript;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Rectangle;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;
import javax.swing.JTable;

public class GoogleEarthX implements EntranceExtension {

    private static boolean debug = false;

    /**
     * Sentinel for a coordinate that was not found or not parsed; -300 lies outside valid
     * latitudes (-90 to 90) and longitudes (-180 to 180), so no real position equals it.
     */
    private static double NOVALUE = -300;
    
    public void go(JavaClient client) {
        // goForTable works for an open table
        // goForPlot works for a boxed chart whose data has two
        // columns "lat" and "lon"
        EntrancePane pane = client.getSelected();
        // With no selected pane, nothing happens, not even a message.
        if (pane != null) {
            if (pane instanceof TablePane) {
                goForTable(client, (TablePane) pane);
            } else if (pane instanceof QueryPane) {
                goForPlot(client);
            } else {
                Utilities.showMessage("GoogleEarthX",
                        "This extension requires an open table or plot.", client);
            }
        }
    }

    private void goForPlot(JavaClient client) {
        JPanel boxedPanel = client.getBoxedPanel();
        if (boxedPanel == null || !(boxedPanel instanceof ChartPanel)) {
            // tell user to box some points first
            Utilities.showMessage("GoogleEarthX",
                    "Do \"Box these\" from the chart popup first.", client);
        } else {
            // the chart must be a ScatterChart or a kind of it
            ChartPanel panel = (ChartPanel) boxedPanel;
            if (!(panel.getChart() instanceof ScatterChart)) {
                Utilities.showMessage("GoogleEarthX",
                        "This requires an EarthChart or a similar chart..", client);
                return;
            }
            Rectangle box = panel.getRubberBandBox();
            // An empty rubber-band box, one with zero width or height, ends the action silently.
            if (box.isEmpty()) {
                // box is not usable
                return;
            }

            // The box corners in pixels are each cut to int and mapped back to data values: the
            // top-left (x, y) and the bottom-right (x + width, y + height). For example, a box at
            // (40, 60) sized 100 by 50 passes 40, 60, 140 and 110 through reverseMapX and
            // reverseMapY.
            String dQuery = panel.deriveXYBoxedQuery(panel.getQuery(),
                    panel.getChart().reverseMapX((int) box.getX()),
                    panel.getChart().reverseMapY((int) box.getY()),
                    panel.getChart().reverseMapX((int) (box.getX() + box.getWidth())),
                    panel.getChart().reverseMapY((int) (box.getY() + box.getHeight())));

            if (debug) {
                System.out.println("derived query = " + dQuery);
            }
            Statement stmt = null;
            ResultSet rs = null;
            try {
                ResultSetData rsd = (ResultSetData) panel.getChart().getData();
                // The new statement runs on the same connection that produced the chart's own
                // result set, reached through its ResultSetData.
                stmt = rsd.getResultSet().getStatement().getConnection().createStatement();
                rs = stmt.executeQuery(dQuery);
                ResultSetMetaData rsm = rs.getMetaData();
                // Only the first row of the derived query is used; an empty result means no
                // plotted points fell inside the box.
                if (rs.first()) {
                    double lat = NOVALUE;
                    double lon = NOVALUE;
                    // JDBC numbers columns from 1, so each 0-based col is shifted by one. Labels
                    // match regardless of case, and if two columns share a label the later one
                    // wins.
                    for (int col = 0; col < rsm.getColumnCount(); col++) {
                        if (rsm.getColumnLabel(col + 1).equalsIgnoreCase("lat")) {
                            lat = rs.getDouble(col + 1);
                        } else if (rsm.getColumnLabel(col + 1).equalsIgnoreCase("lon")) {
                            lon = rs.getDouble(col + 1);
                        }
                    }
                    if (lat == NOVALUE || lon == NOVALUE) {
                        Utilities.showMessage("GoogleEarthX",
                                "The table must have 'lat' and 'lon' columns.",
                                client);
                    } else {
                        AppleScript.googleEarthMoveTo(lat, lon, 200000);
                    }
                } else {
                    Utilities.showMessage("GoogleEarthX",
                            "\"Box\" some data points", client);
                }
            } catch (SQLException sqlex) {
                // An SQL failure goes to standard error only; the user sees no message.
                System.err.println(sqlex);
            } finally {
                // Only the statement and result set opened here are passed to closeThem; the
                // connection came from the chart's data and is passed as null.
                Utilities.closeThem(null, stmt, rs);
            }
        }

    }

    private void goForTable(JavaClient client, TablePane pane) {
        JTable jTable = pane.getJTable();
        // Only the row is needed; every column of that row is scanned for the two names.
        int row = jTable.getSelectedRow();
        if (row == -1) {
            Utilities.showMessage("Error", "Select a table cell first.", client);
            return;
        }
        // read the latitude and longitude of the selected row for Google Earth
        // there MUST be a "lat" and a "lon" column to use this
        double lat = NOVALUE;
        double lon = NOVALUE;
        // Row and column are both view indices here, as JTable.getValueAt expects. With columns
        // LAT, Lon and name, the first two match because the comparison ignores case.
        for (int i = 0; i < jTable.getColumnCount(); i++) {
            if (jTable.getColumnName(i).equalsIgnoreCase("lat")) {
                lat = getDouble(jTable, row, i);
            } else if (jTable.getColumnName(i).equalsIgnoreCase("lon")) {
                lon = getDouble(jTable, row, i);
            }
        }
        if (lat == NOVALUE || lon == NOVALUE) {
            Utilities.showMessage("GoogleEarthX",
                    "The table must have 'lat' and 'lon' columns.",
                    client);
        } else {
            AppleScript.googleEarthMoveTo(lat, lon, 200000);
        }
    }

    /**
     * Returns NOVALUE for a null cell or for any text that Double.parseDouble rejects, such as
     * "n/a", so such a cell counts the same as a missing column.
     */
    private double getDouble(JTable table, int row, int col) {
        Object val = table.getValueAt(row, col);
        if (val != null) {
            try {
                return Double.parseDouble(val.toString());
            } catch (Exception ex) {
                return NOVALUE;
            }
        }
        return NOVALUE;
    }
    
}
