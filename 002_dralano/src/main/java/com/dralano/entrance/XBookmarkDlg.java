/*
 * Adds nothing to XItemDlg; it passes the client and menu straight to its constructor.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.XItemDlg;

public class XBookmarkDlg extends XItemDlg {

    public XBookmarkDlg(JavaClient client, XMenu menu){
      super(client,  menu);
    }
    

}
