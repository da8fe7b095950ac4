package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.MovingAverageDlg;

import java.sql.Connection;

/**
 * Extension that only opens the moving-average dialog.
 */
public class SmoothByAveraging implements EntranceExtension {
    /** Show the moving average dialog.
     * @param client The client object is passed by entrance so that the
     * extension can manipulate the GUI of the program.
     */
    public void go(JavaClient client) {
        (new MovingAverageDlg(client)).setVisible(true);
    }
    
    /**
     * Adds an auto-increment rownum$$$ column as the primary key. This fails on a table that
     * already has a primary key, and the error is only printed.
     */
    private void addRowNumbers(Connection conn, String tableName) {
        try {
        // Add an auto-increment row number$$$ column and make it the primary key:
            
            conn.createStatement().executeUpdate(
            "alter table " + tableName + " add column rownum$$$ "+
            "int auto_increment, "+
            "add primary key(rownum$$$)");
        // if error report error
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    
    
}
