/*
 * Copies the column names of the selected table tab to the clipboard, in displayed order and one
 * per line; the tool is offered only while a table tab is selected.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import javax.swing.JTable;

public class CopyColumnNamesX implements EntranceExtension, SupportsTab
{
	public void go ( JavaClient client )
	{
		TablePane tablePane = client.getSelectedTablePane();
		if ( tablePane == null )
		{
			Utilities.showMessage("Error", "Open a table first.", client);
			return;
		}

		JTable table = tablePane.getJTable();
		StringBuffer sb = new StringBuffer ();
		int ii;
		// Each name ends with a newline, so a table with no columns puts an empty string on the
		// clipboard.
		for ( ii=0; ii<table.getColumnCount(); ii++ )
		{
			sb.append( table.getColumnName(ii) + "\n");
		}

		Utilities.putStringOnClipboard(sb.toString());
	}

	public boolean supportsTab ( JavaClient client )
	{
		return client.getSelectedTablePane() != null;
	}
}
