/*
 * Bar chart variant for stacked bars. It uses a very light palette, preselects the "drawn" radio,
 * offers four series types and emits the STACKEDBARCHART keyword. Its column list is built as in
 * the parent, except that data columns always start as BAR.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class MakeAStackedBarChartDlg extends MakeABarChartDlg {
  /** Creates new form MakeAStackedBarChartDlg */
  public MakeAStackedBarChartDlg(JavaClient client) {
    super(client);
    setTitle("Stacked Bar Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");
    getDrawnRadio().setSelected(true);
    getNotDrawnRadio().setSelected(false);
  }

  protected void initPalette() {
    changePalette(Palette.getVeryLightPalette(false));
  }

  /**
   * The first of several selected columns becomes AXIS LABELS and the rest BAR with unused colors,
   * so {1, 2, 6} gives labels from 1 and stacked bars from 2 and 6. The type is written as "BAR"
   * here rather than taken from getDefaultType, and the first entry is selected when there is any.
   */
  public void initColumnList(TablePane tPane, String[] columnNames) {
    if (trace)
      System.out.println("initColumnList \n    in the event dispatching thread = " + SwingUtilities.isEventDispatchThread());

    int[] original = tPane.getJTable().getSelectedColumns();
    DefaultListModel<MakeALineDlg.Column> model = new DefaultListModel<>();
    getColumnList().setModel(model);
    if (original.length > 1) {
      MakeALineDlg.Column c = new MakeALineDlg.Column(columnNames[original[0]], "AXIS LABELS", "", "", "", "", "");
      model.addElement(c);
      for (int i = 1; i < original.length; i++) {
        c = new MakeALineDlg.Column(columnNames[original[i]], "BAR", getUnusedDefaultColor(), "", "", "", "");
        model.addElement(c);
      }
    } else if ((original.length == 1)) {
      MakeALineDlg.Column c = new MakeALineDlg.Column(columnNames[original[0]], "BAR", getUnusedDefaultColor(), "", "", "", "");
      model.addElement(c);
    }
    if (original.length > 0) {
      getColumnList().setSelectedIndex(0);
    }
  }

  public void initTypeCombo() {
    // Like the rotated variant, leaves the combo's selection as initCombo sets it.
    Utilities.initCombo(getTypeCombo(), new String[] {"DATA LABELS", "BAR", "AXIS LABELS", "SKIP"});
  }

  protected String getChartName() {
    return "STACKEDBARCHART";
  }
}
