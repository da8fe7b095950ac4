/*
 * A callback told which CommonDialog button was clicked, on every click.
 */
package com.dralano.entrance.editor.ui;

public interface CommonDialogButtonListener {
    public void buttonClicked(CommonDialog.ClickedButton clickedButton);
}
