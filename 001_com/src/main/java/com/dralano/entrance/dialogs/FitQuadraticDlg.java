package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.QuadraticFit;

import java.sql.Connection;

/**
 * Fits y = A * x * x + B * x + C to two columns of the selected table with tools.QuadraticFit,
 * on the form of FitLineDlg.
 */
public class FitQuadraticDlg extends FitLineDlg {

    /** Creates new form FitQuadraticDlg */
    public FitQuadraticDlg(JavaClient client) {
        super(client, "Fit a Quadratic Curve", "_quad");
    }


    @Override
    protected String doFit(Connection con, String table, String xColumn, String yColumn, String newColumn) {
        return QuadraticFit.doFit(con, table, xColumn, yColumn, newColumn);
    }

}
