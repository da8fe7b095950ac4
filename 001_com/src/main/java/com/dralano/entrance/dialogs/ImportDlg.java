package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

/**
 * The import dialog under its earlier name. PasteDataDlg takes the list of import types from it.
 */
public class ImportDlg extends ImportDlg2 {

    public ImportDlg(JavaClient client, boolean modal) {
        super(client, modal);
    }

}
