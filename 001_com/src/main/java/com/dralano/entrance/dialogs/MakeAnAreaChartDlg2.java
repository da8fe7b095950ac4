package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

/**
 * Area chart: each series is a filled area instead of a bar.
 */
public class MakeAnAreaChartDlg2 extends MakeABarChartDlg2 {

    public MakeAnAreaChartDlg2(JavaClient client, boolean reopen) {
        super(client, reopen);
    }

    protected String getChartName() {
        return "AREACHART";
    }

    protected String getChartTitle() {
        return "Area Chart";
    }

    protected String getSeriesType() {
        return "AREA";
    }

    protected String getSeriesName() {
        return "Area";
    }
}
