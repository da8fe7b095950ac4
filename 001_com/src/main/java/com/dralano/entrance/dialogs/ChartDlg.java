package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;

import java.awt.Component;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Base of the dialogs of the Charts menu. Each one writes a PLOT script for its chart type, opens
 * it in a query pane and runs it; the helpers here do the parts they share.
 */
public abstract class ChartDlg extends TryItDlg {

    /** First line of every generated script; QueryPane only lets charts with it be edited. */
    public static final String SCRIPT_HEADER = "-- <PLOT script automatically generated>\n";

    public ChartDlg(JavaClient client) {
        super(client, true);
    }

    /**
     * Centres the dialog over the main window, where the charts it makes are shown. Without a
     * main window it is centred on the screen.
     */
    public void center() {
        if (client != null) {
            centerOver(client);
        } else {
            super.center();
        }
    }

    /**
     * The table pane to chart: the selected one, else the last table worked on. With neither,
     * OpenATableDlg lets the user open one. Null when the user opened none.
     */
    protected TablePane chooseTablePane() {
        TablePane tPane = getClient().getTablePane();
        if (tPane == null) {
            new OpenATableDlg(client, null).setVisible(true);
            tPane = getClient().getSelectedTablePane();
        }
        return tPane;
    }

    /**
     * Starts a script with the header line and, when the client asks for it, a USE line for the
     * table's database.
     */
    protected StringBuffer startScript(TablePane tPane) {
        StringBuffer script = new StringBuffer(SCRIPT_HEADER);
        if (tPane != null && getClient().useUse()) {
            script.append("USE " + tPane.getDatabaseName() + ";\n");
        }
        return script;
    }

    /**
     * Appends a TITLE line ("TITLE X ..." when axis is given); an empty text writes nothing.
     */
    protected static void appendTitle(StringBuffer script, String axis, String text) {
        if (text.length() > 0) {
            script.append("    TITLE ");
            if (axis != null) {
                script.append(axis + " ");
            }
            script.append("\"" + text + "\"\n");
        }
    }

    /**
     * Appends the FROM line for the table and the WHERE text; WHERE is put in front of the text
     * unless it starts with it.
     */
    protected static void appendFrom(StringBuffer script, TablePane tPane, String where) {
        script.append("  FROM " + tPane.getTableName() + "\n");
        if (where.trim().length() > 0) {
            script.append("    ");
            if (!where.trim().toLowerCase().startsWith("where")) {
                script.append("WHERE ");
            }
            script.append(where.trim());
            script.append("\n");
        }
    }

    /**
     * Puts the script into pane, or into a new query pane when pane is null, and runs it on the
     * table's connection (the client's when tPane is null) after the current event. The buttons
     * stay disabled until the run has been done. Returns the pane, or null when there is no
     * connection.
     */
    protected QueryPane runScript(QueryPane pane, String script, TablePane tPane, final JButton... buttons) {
        final Connection con;
        if (tPane != null) {
            con = tPane.getConnection();
        } else {
            con = client.getConnectionWithPrompting();
        }
        if (con == null) {
            return null;
        }
        if (pane == null) {
            pane = getClient().newQueryPane(script);
            if (pane == null) {
                return null;
            }
        } else {
            pane.setSqlString(script);
        }
        final QueryPane p = pane;
        for (JButton b : buttons) {
            b.setEnabled(false);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                p.execute(con);
                for (JButton b : buttons) {
                    b.setEnabled(true);
                }
            }
        });
        return pane;
    }

    /**
     * Closes the pane that Try It opened, after bringing back the pane the chart was made from.
     */
    protected void discard(QueryPane testPane, Component source) {
        if (testPane != null) {
            if (source != null) {
                getClient().getTabbedPane().setSelectedComponent(source);
            }
            testPane.closeTab();
        }
    }
}
