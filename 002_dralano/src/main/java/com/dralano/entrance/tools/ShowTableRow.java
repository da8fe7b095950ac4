/*
 * Shows every column of the selected row of the active table as name: value lines in a new Output
 * text pane. It first checks that a table is open and that a row is selected.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;

import javax.swing.JTable;

public class ShowTableRow implements EntranceExtension {
    /**
     * Null cells print as (null), so they can be told apart from empty strings.
     */
    public String getVal(JTable table, int row, int col) {
	Object value = table.getModel().getValueAt(row, col);
	if (value == null) {
	    return "(null)";
	} else {
	    return value.toString();
	}
    }

    public void go(JavaClient client) {
	TablePane pane = client.getSelectedTablePane();
	if (pane == null) {
	    Utilities.showMessage("Error", "Open a table first.", client);
	    return;
	}
	JTable table = pane.getJTable();
	int row = table.getSelectedRow();
	if (row < 0) {
	    Utilities.showMessage("Error", "Select a row first.", client);
	    return;
	}
	StringBuffer out = new StringBuffer();
	for (int c = 0; c < table.getColumnCount(); ++c) {
	    // The column name uses the view position while the value uses the model index, so name and
	    // value still match after columns are reordered.
	    out.append(table.getColumnName(c) + ":  " + getVal(table, row, table.convertColumnIndexToModel(c)) + "\n");
	}

	client.addEntrancePane(new TextPane(client, out.toString()), "Output");
    }
}
