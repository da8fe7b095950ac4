package com.dralano.entrance.editor.ui;

/**
 * Told when the window first opens and when it is dismissed.
 */
public interface CommonDialogListener {

    public void dialogOpened(CommonDialog commonDialog);

    public void dialogDimissed(CommonDialog commonDialog);
}
