/*
 * Area chart variant of the bar dialog. It makes AREA the default series type, titles the window
 * without the table name, relabels the add button and emits the AREACHART keyword.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import javax.swing.DefaultListModel;

public class MakeAnAreaChartDlg extends MakeABarChartDlg {
  /** Creates new form MakeAnAreaChartDlg */
  public MakeAnAreaChartDlg(JavaClient client) {
    super(client);
    setTitle("Area Chart");
    getSecondButton().setText("Add areas...");
  }

  public void initTypeCombo() {
    Utilities.initCombo(
        getTypeCombo(),
        new String[] {
          "DATA LABELS",
          "AREA",
          "AXIS LABELS",
          "LINE",
          "MARKER AND LINE",
          "MARKER",
          "BAR",
          "SKIP",
          "COLOR OVERRIDE",
          "SIZE OVERRIDE",
        });
    getTypeCombo().setEnabled(true);
    // Index 1 is "AREA", which matches getDefaultType, so the preset selection and new series
    // agree.
    getTypeCombo().setSelectedIndex(1);
  }

  protected String getChartName() {
    return "AREACHART";
  }

  protected String getDefaultType() {
    return "AREA";
  }

  /**
   * Works like the parent's add action, but the picker is titled "Add Area(s)" and, through
   * getDefaultType, added columns start as AREA.
   */
  protected void doSecondButton() {
    var aaCd = new AddAColumnDlg(getClient(), tPane, "Add Area(s)");
    aaCd.setVisible(true);
    if (aaCd.isOk()) {
      var size = ((DefaultListModel) getColumnList().getModel()).getSize();
      var sel = aaCd.getSelections();
      var blankType = getDefaultType();
      for (var i = 0; i < sel.length; i++) {
        var c = new MakeALineDlg.Column(sel[i], blankType, getUnusedDefaultColor(), "", "", "", "");
        ((DefaultListModel) getColumnList().getModel()).addElement(c);
      }
      var newSize = ((DefaultListModel) getColumnList().getModel()).getSize();
      if (newSize > 0) {
        getColumnList().setSelectedIndex(newSize - 1);
      }
      updateOk();
    }
  }
}
