/*
 * Reports on the selected table tab in a new "Table Context" text tab: its database and table
 * names, the first selected cell with every value in that cell's row, and how many rows and
 * columns are selected. Nothing happens when no table tab is selected.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.tools.EntranceExtension;

import javax.swing.JTable;

public class ContextX implements EntranceExtension
{
	/**
	 * Reads from the model, so row and col must already be model indices; a null cell is shown as
	 * "(null)".
	 */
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
		TablePane tPane = client.getSelectedTablePane();
		if ( tPane != null )
		{
			int row, col;

			StringBuffer sb = new StringBuffer ();
			sb.append("A TablePane is selected. -----------------------------\n");
			sb.append("Database:  "+tPane.getDatabaseName()+"\n");
			sb.append("Table:     "+tPane.getTableName()+"\n\n");

			JTable table = tPane.getJTable();

			row = table.getSelectedRow();
			col = table.getSelectedColumn();
			// getSelectedRow and getSelectedColumn return -1 when nothing is selected.
			if ( row == -1 || col == -1 )
			{
				sb.append("No cell is selected.\n");
			}
			else
			{
				sb.append("The first selected cell is ("+row+","+col+")" + "\n");
				sb.append("Values in the current row:\n");

				// col is reused as the loop index over view columns; both indices are converted to
				// model indices, so sorting or moved columns still pair each value with its
				// displayed name.
				for ( col=0; col<table.getColumnCount(); col++ )
				{
					String columnName = table.getColumnName(col);
					String val = getVal ( table, table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col) );
					sb.append(columnName+":  "+val+"\n");
				}
			}

			int[] allRows = table.getSelectedRows();
			int[] allCols = table.getSelectedColumns();
			sb.append(allRows.length+" rows are selected" + "\n");
			sb.append(allCols.length+" columns are selected" + "\n");

			client.addEntrancePane ( new TextPane(client,sb.toString()), "Table Context" );
		}
	}
}
