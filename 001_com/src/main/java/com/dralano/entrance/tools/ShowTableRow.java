/*
 * Extension that lists every column of the selected row in the current table as "name:  value"
 * lines and opens them in a new text pane titled "Output". It stops with an error message if no
 * table is open or no row is selected.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;

import javax.swing.JTable;

public class ShowTableRow implements EntranceExtension {

	public String getVal(JTable jTable, int selectedRow, int column){
		Object obj = jTable.getModel().getValueAt(selectedRow, column);
		// A null cell is shown as "(null)" instead of throwing.
		return obj != null ? obj.toString() : "(null)";
	}

    public void go(JavaClient client)
    {
		TablePane tabPane = client.getSelectedTablePane();
		if(tabPane==null){
			Utilities.showMessage("Error", "Open a table first.", client);
			return;
		}
		JTable jTable = tabPane.getJTable();
		int chosenRow = jTable.getSelectedRow();
		if(chosenRow<0){
			Utilities.showMessage("Error", "Select a row first.", client);
			return;
		}

		StringBuffer sb = new StringBuffer();
		for(int i=0; i<jTable.getColumnCount(); i++){
			// i is a view column index, so it is converted before reading the model, which keeps
			// values matched to their headers when columns are reordered.
			sb.append(jTable.getColumnName(i)+":  "+getVal(jTable, chosenRow, jTable.convertColumnIndexToModel(i))+"\n");
		}
		client.addEntrancePane(new TextPane(client, sb.toString()), "Output");
    }

}
