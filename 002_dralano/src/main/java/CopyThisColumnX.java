/*
 * Copies every value of the selected column of the table tab to the clipboard, one per line,
 * writing null cells as "(null)"; the tool is offered only while a table tab is selected.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import javax.swing.JTable;

public class CopyThisColumnX implements EntranceExtension, SupportsTab
{
	public String getVal ( JTable table, int row, int col )
	{
		Object obj = table.getModel().getValueAt ( row, col );
		if ( obj != null ) {
			return obj.toString();
		} else {
			return "(null)";
		}
	}

	public void go ( JavaClient client )
	{
		TablePane tablePane = client.getSelectedTablePane();
		if ( tablePane == null )
		{
			Utilities.showMessage("Error", "Open a table first.", client);
			return;
		}

		JTable table = tablePane.getJTable();
		// The selected view column is converted to its model index; with no selection it stays -1
		// and the message below is shown.
		int col = table.convertColumnIndexToModel ( table.getSelectedColumn() );
		if ( col == -1 ) {
			Utilities.showMessage("Error", "Select a column first.", client);
			return;
		}
		StringBuffer sb = new StringBuffer ();
		int row;
		// Rows are walked by index from 0 to getRowCount() - 1, and each index goes to the model
		// unchanged.
		for ( row=0; row<table.getRowCount(); row++ )
		{
			String val = getVal ( table, row, col );
			sb.append( val + "\n");
		}

		Utilities.putStringOnClipboard(sb.toString());
	}

	public boolean supportsTab ( JavaClient client )
	{
		return client.getSelectedTablePane() != null;
	}
}
