/*
 * A modal EntranceDialog for a client, adding no widgets or behaviour of its own.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

public class PivotTableDlg2 extends EntranceDialog
    {
    public PivotTableDlg2(JavaClient client)
        {
        super(client, true);
        }

    }
