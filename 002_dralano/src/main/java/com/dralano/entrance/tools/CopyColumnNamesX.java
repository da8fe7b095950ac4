package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import javax.swing.JTable;

/** Copies the column names of the selected table to the clipboard,
 *  one name per line.
 */
public class CopyColumnNamesX implements EntranceExtension {

	public void go(JavaClient jc) 
	{
		TablePane tp = jc.getSelectedTablePane();
		
		if(tp == null) 
		{
			Utilities.showMessage("Error", "Open a table first.", jc);
			return;
		}
		
		JTable jt = tp.getJTable();
	
		// getColumnName takes view indices, so names come out in the displayed order. Each name,
		// the last one included, ends with a newline.
		int cols = jt.getColumnCount();
		
		
		StringBuffer sb = new StringBuffer();
		
		for(int col = 0; col < cols; col++) {
			sb.append(jt.getColumnName(col) + "\n");
		}
		
		Utilities.putStringOnClipboard(sb.toString());
	}
	
}
