/*
 * Drops the primary key of the table in the selected table pane by running an ALTER TABLE
 * statement on that pane's connection. It returns without a message when no pane is selected or
 * the pane has no connection. It shows a message instead of altering the table when the table has
 * no primary key or has an auto-increment column. A success message or the exception's message is
 * shown afterwards.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.Statement;

/**
 *  Tool for dropping primary key for a table in a TablePane. 
 *
 */

public class DropPrimaryKey implements EntranceExtension {

  public void go(JavaClient jc) {
    TablePane selected = jc.getSelectedTablePane();
    if (selected == null)
      return;
    String tableName = selected.getTableName();
    Connection con = selected.getConnection();
    if (con == null)
      return;

    boolean hasPrimaryKey = selected.hasPrimaryKey();
    if (!hasPrimaryKey) {
      Utilities.showMessage("Drop Primary Key", "\""+tableName+"\" does not have a primary key.", jc);
      return;
    }
    
    // Don't alter keys known to be auto increment.
    // Use delete column, which can handle these properly.
    boolean hasAutoIncrementColumn = selected.hasAutoIncrementColumn();
    if (hasAutoIncrementColumn) {
      Utilities.showMessage("Drop Primary Key",
                            "<html><b>"
                                + '"'
                                + selected.getAutoIncrementColumn()
                                + "\" is an auto_increment column.</b> "
                                + "<br> <br>"
                                + "Keys like this cannot "
                                + "be dropped this way.  Use \"Delete column...\" on the "
                                + "the column popup menu instead.</html>",
                                jc);
      return;
    }

    // Declared outside the try so the finally block can pass it to closeThem even when
    // createStatement throws, in which case it is still null.
    Statement st = null;

    try {
      st = con.createStatement();
      st.executeUpdate("alter table " + tableName + " drop primary key");
      Utilities.showMessage("Drop Primary Key",
                            "Primary key dropped from \"" + tableName + "\"",
                            jc);
    } catch (Exception ex) {
      Utilities.showExceptionMessage(ex, jc);
    } finally {
      // Runs on success and on failure alike, handing the pane's connection and the statement to
      // closeThem.
      Utilities.closeThem(con, st, null);
    }

  }

}
