package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

/**
 * A dialog whose choices can be tried out before they are kept. Selector dialogs opened from it
 * (BarSelectorDlg, LineSelectorDlg, XYMarkerSelectorDlg) call tryIt() from their Try It button.
 */
public abstract class TryItDlg extends EntranceDialog {

    public TryItDlg(JavaClient client, boolean modal) {
        super(client, modal);
    }

    /**
     * Runs the dialog's current settings once, as its Try It button does.
     */
    public abstract void tryIt();
}
