package com.dralano.entrance.tools;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import javax.swing.JTable;

/**
 *  Tool for copying the column names of the selected table to the clipboard,
 *  one name per line.
 *
 */

public class CopyColumnNamesX implements EntranceExtension {

  public void go(JavaClient jc) {
    TablePane selected = jc.getSelectedTablePane();
    if (selected == null) {
      Utilities.showMessage("Error", "Open a table first.", jc);
      return;
    }
    JTable jTable = selected.getJTable();

    StringBuffer names = new StringBuffer();
    for (int i = 0; i < jTable.getColumnCount(); i++) {
      names.append(jTable.getColumnName(i) + "\n");
    }

    Utilities.putStringOnClipboard(names.toString());
  }

}
