/*
 * An XItemDlg for a client and menu that adds no behavior of its own.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.XItemDlg;
import com.dralano.entrance.menus.XMenu;

public class XBookmarkDlg extends XItemDlg
{
	public XBookmarkDlg(JavaClient client, XMenu menu)
	{
		super(client, menu);
	}
}
