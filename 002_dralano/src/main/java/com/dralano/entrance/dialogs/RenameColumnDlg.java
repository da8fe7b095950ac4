/*
 * Prompts for a new column name, titling the dialog with the old name and pre-filling it for
 * editing.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

public class RenameColumnDlg extends OneLinerDlg2
    {
    public RenameColumnDlg(JavaClient client, String colName)
        {
        super(client);

        setTitle("Rename \"" + colName  + "\"");
        setMessage("New name:");
        setInput(colName);
        }
    }
