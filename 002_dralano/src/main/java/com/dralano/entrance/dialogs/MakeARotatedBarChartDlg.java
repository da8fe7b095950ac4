/*
 * Bar chart variant that presets the vertical orientation radio, offers a shorter list of series
 * types and emits the ROTATEDBARCHART keyword. Everything else comes from MakeABarChartDlg.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

public class MakeARotatedBarChartDlg extends MakeABarChartDlg {
  /** Creates new form MakeARotatedBarChartDlg */
  public MakeARotatedBarChartDlg(JavaClient client) {
    super(client);
    setTitle("Rotated Bar Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");
    getVerticalRadio().setSelected(true);
    getHorizontalRadio().setSelected(false);
    getBothRadio().setSelected(false);
    getNoneRadio().setSelected(false);
  }

  /**
   * Unlike the parent, leaves the combo's enabled state and its selection as initCombo sets them.
   */
  public void initTypeCombo() {
    Utilities.initCombo(getTypeCombo(), new String[] {"DATA LABELS", "BAR", "AXIS LABELS", "SKIP", "COLOR OVERRIDE"});
  }

  protected String getChartName() {
    return "ROTATEDBARCHART";
  }
}
