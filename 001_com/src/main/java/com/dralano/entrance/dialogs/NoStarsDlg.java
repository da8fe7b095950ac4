/*
 * Message dialog telling the user that wildcard columns cannot be used when building a chart this
 * way.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

public class NoStarsDlg extends MessageWithIconDlg {

    NoStarsDlg(JavaClient aClient) {
        super(aClient);
        setMessage(
            "<html>Wildcards are not allowed when making a chart this way.  " +
            "Replace the wildcards with column names.<html>");
    }

}
