package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.ExponentialFit;

import java.sql.Connection;

/**
 * Fits y = a * exp(b * x) to two columns of the selected table with tools.ExponentialFit, on the
 * form of FitLineDlg. The y values must be positive.
 */
public class FitExponentialDlg extends FitLineDlg {

    /** Creates new form FitExponentialDlg */
    public FitExponentialDlg(JavaClient client) {
        super(client, "Fit an Exponential Curve", "_exp");
    }


    @Override
    protected String doFit(Connection con, String table, String xColumn, String yColumn, String newColumn) {
        return ExponentialFit.doFit(con, table, xColumn, yColumn, newColumn);
    }

}
