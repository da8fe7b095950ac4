/*
 * Extension that drops the primary key of the table in the selected table pane. It first checks
 * that the table has a key and no auto-increment column, then reports the outcome in a message.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.Statement;

public class DropPrimaryKey implements EntranceExtension {

	public void go(JavaClient jc) {
		
		TablePane tp = jc.getSelectedTablePane();
		// Returns silently when no table pane is selected or the pane has no connection.
		if (tp == null) {
			return;
		}
		String tableName = tp.getTableName();
		
		Connection c = tp.getConnection();
		if (c==null) {
			return;
		}
		
		
		
		if ( !tp.hasPrimaryKey() ) {
            Utilities.showMessage("Drop Primary Key",
                    "\"" + tableName + "\" does not have a primary key.",
			        jc);
            return;
        }
		
		// Keys on an auto-increment column are refused here, and the user is pointed to deleting
		// the column instead.
		if (tp.hasAutoIncrementColumn() ) {
			Utilities.showMessage("Drop Primary Key",
					"<html><b>\"" + tp.getAutoIncrementColumn() +
					          "\" is an auto_increment column.</b> <br> <br>" +
					  "Keys like this cannot "+
					  "be dropped this way.  Use \"Delete column...\" on the " +
					  "the column popup menu instead.</html>",
					 jc);
					  return;
					
		}

		Statement s = null;
		
		try 
		{
			s = c.createStatement();
			s.executeUpdate("alter table " + tableName + " drop primary key");
			Utilities.showMessage("Drop Primary Key",
					"Primary key dropped from \"" + tableName + "\"", jc);
		} 
		catch(Exception e) 
		{
			Utilities.showExceptionMessage(e, jc);
		}
		finally {
			// Passes the connection and statement to closeThem on both success and failure.
			Utilities.closeThem(c, s, null);
		}
		
		
	}
}
