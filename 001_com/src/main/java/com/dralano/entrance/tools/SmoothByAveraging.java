/*
 * Extension whose go() only opens the moving-average dialog, which does the smoothing.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.MovingAverageDlg;

import java.sql.Connection;
import java.sql.Statement;

public class SmoothByAveraging implements EntranceExtension {

	public SmoothByAveraging(){
	}

	public void go(JavaClient client) {
		MovingAverageDlg dlg = new MovingAverageDlg(client);
		dlg.setVisible(true);
	}

	/**
	 * Adds an auto-increment int column rownum$$$ to the table and makes it the primary key. Any
	 * failure is printed and then ignored.
	 */
	private void addRowNumbers(Connection connection, String table){
		Statement sta;
		try {
			sta = connection.createStatement();
			StringBuilder alterTable = new StringBuilder();
			alterTable.append("alter table ").append(table);
			alterTable.append(" add column rownum$$$ int auto_increment, ");
			alterTable.append("add primary key(rownum$$$)");
			sta.executeUpdate(alterTable.toString());
		} catch (Exception e) {
    		System.err.println(e);
		}
	}

}
