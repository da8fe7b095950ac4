package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

/**
 * Bar chart whose series are stacked on one another.
 */
public class MakeAStackedBarChartDlg2 extends MakeABarChartDlg2 {

    public MakeAStackedBarChartDlg2(JavaClient client, boolean reopen) {
        super(client, reopen);
    }

    protected String getChartName() {
        return "STACKEDBARCHART";
    }

    protected String getChartTitle() {
        return "Stacked Bar Chart";
    }
}
