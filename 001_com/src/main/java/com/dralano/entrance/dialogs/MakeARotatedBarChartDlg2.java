package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

/**
 * Bar chart with horizontal bars; the axis labels run down the side.
 */
public class MakeARotatedBarChartDlg2 extends MakeABarChartDlg2 {

    public MakeARotatedBarChartDlg2(JavaClient client, boolean reopen) {
        super(client, reopen);
    }

    protected String getChartName() {
        return "ROTATEDBARCHART";
    }

    protected String getChartTitle() {
        return "Rotated Bar Chart";
    }
}
