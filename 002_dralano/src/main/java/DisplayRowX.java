/*
 * Shows every column of the selected table row as "name:  value" lines in a new TextPane named
 * Output, and reports through supportsTab whether a table pane is selected. go stops with an error
 * message when no table is open or no row is selected.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import javax.swing.JTable;

public class DisplayRowX implements EntranceExtension, SupportsTab {

    public void go(JavaClient client) {
        // show the table data that's on the selected row
        // for every column
        TablePane pane = client.getSelectedTablePane();
        if (pane == null) {
            Utilities.showMessage("Error", "Open a table first.", client);
            return;
        }
        JTable jTable = pane.getJTable();
        int row = jTable.getSelectedRow();
        if (row == -1) {
            Utilities.showMessage("Error", "Select a table cell first.", client);
            return;
        }
        StringBuffer sbuf = new StringBuffer();
        // Lines follow the on-screen column order. Each view index is converted to a model index
        // because getVal reads the model directly, and a sorted or reordered table would otherwise
        // show another row's data.
        for (int i = 0; i < jTable.getColumnCount(); i++) {
            sbuf.append(jTable.getColumnName(i) + ":  "
                    + getVal(jTable, jTable.convertRowIndexToModel(row), jTable.convertColumnIndexToModel(i)) + "\n");
        }
        client.addEntrancePane(new TextPane(client, sbuf.toString()), "Output");
    }

    public boolean supportsTab(JavaClient client) {
        return client.getSelectedTablePane() != null;
    }

    public String getVal(JTable table, int row, int col) {
        Object val = table.getModel().getValueAt(row, col);
        if (val != null) {
            return val.toString();
        }
        // A null cell prints as "(null)" rather than being left empty.
        return "(null)";
    }

}
