/*
 * Turns the shared chart dialog from MakeALineDlg into a bar chart builder. The constructor
 * retitles it, shows the bar property and axis-label panels and relabels the buttons. The
 * overrides supply the palette, the starting column list, the series type choices, the chart
 * keyword, the default series type and the action that adds bars.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class MakeABarChartDlg extends MakeALineDlg {
  /** Creates new form MakeABarChartDlg */
  public MakeABarChartDlg(JavaClient client) {
    super(client);
    // tPane is the inherited table pane, already set by the parent constructor.
    setTitle("Bar Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");
    getBarPropertiesPanel().setVisible(true);
    getXAxisValuePanel().setVisible(false);
    getXAxisLabelPanel().setVisible(true);
    getTopButton().setText("Add axis labels...");
    getSecondButton().setText("Add bars...");
    getThirdButton().setVisible(false);
    getHorizontalRadio().setSelected(true);
    getBothRadio().setSelected(false);
  }

  protected void initPalette() {
    changePalette(Palette.getBluePalette(true));
  }

  /**
   * With several selected columns the first becomes AXIS LABELS with no color and each of the rest
   * gets the default type and its own unused color, so {0, 3, 4} gives labels from column 0 and
   * bars from 3 and 4. A single column becomes one data series, and no selection leaves the list
   * empty.
   */
  public void initColumnList(TablePane tPane, String[] columnNames) {
    if (trace)
      System.out.println(
          "initColumnList \n    in the event dispatching thread = " + SwingUtilities.isEventDispatchThread());

    var original = tPane.getJTable().getSelectedColumns();
    var model = new DefaultListModel<MakeALineDlg.Column>();
    getColumnList().setModel(model);
    if (original.length > 1) {
      MakeALineDlg.Column c =
          new MakeALineDlg.Column(columnNames[original[0]], "AXIS LABELS", "", "", "", "", "");
      model.addElement(c);
      for (var i = 1; i < original.length; i++) {
        c =
            new MakeALineDlg.Column(
                columnNames[original[i]], getDefaultType(), getUnusedDefaultColor(), "", "", "", "");
        model.addElement(c);
      }
    } else if ((original.length == 1)) {
      MakeALineDlg.Column c =
          new MakeALineDlg.Column(
              columnNames[original[0]], getDefaultType(), getUnusedDefaultColor(), "", "", "", "");
      model.addElement(c);
    }
    if (original.length > 0) {
      // Selecting the first entry makes the editor show it right away.
      getColumnList().setSelectedIndex(0);
    }
  }

  public void initTypeCombo() {
    Utilities.initCombo(
        getTypeCombo(),
        new String[] {
          "AXIS LABELS",
          "BAR",
          "LINE",
          "MARKER AND LINE",
          "MARKER",
          "DATA LABELS",
          "SKIP",
          "COLOR OVERRIDE",
          "SIZE OVERRIDE",
        });
    getTypeCombo().setEnabled(true);
    // Index 1 is "BAR", which matches getDefaultType.
    getTypeCombo().setSelectedIndex(1);
  }

  protected String getChartName() {
    return "BARCHART";
  }

  protected String getDefaultType() {
    return "BAR";
  }

  /**
   * Opens the column picker. On OK each chosen column is appended with the default type and a
   * fresh unused color, the last one added is selected and the OK state is rechecked.
   */
  protected void doSecondButton() {
    var aaCd = new AddAColumnDlg(getClient(), tPane, "Add Bar(s)");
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
