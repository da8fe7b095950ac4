package com.dralano.entrance.editor.ui;

/**
 * Told when the window first opens and when it is closed with its close box.
 */
public interface CommonDialogListener {

    public void dialogOpened(CommonDialog commonDialog);

    public void dialogDimissed(CommonDialog commonDialog);
}
