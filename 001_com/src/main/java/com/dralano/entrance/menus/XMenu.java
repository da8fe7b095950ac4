/*
 * The "X" menu: a UserDefinedMenu that listens to its own selection so that item states refresh
 * whenever it opens. After every rebuild it appends a separator and an edit item that opens
 * EditXMenuDlg on this menu.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.EditXMenuDlg;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class XMenu extends UserDefinedMenu
{
	protected Action editMenuAction;

	public XMenu(JavaClient inClient) {
		super("X", inClient);
        this.addMenuListener(this);    
        this.getAccessibleContext().setAccessibleDescription("The X menu");
        
		editMenuAction = new AbstractAction("Edit this menu...")
		{
			public void actionPerformed(ActionEvent e)
			{
				new EditXMenuDlg(getClient(), getThis() ).setVisible(true);
			}
		};
	}

	/**
	 * Returns the live list, not a copy, so the dialog's changes affect this menu directly.
	 */
	public ArrayList getList()
	{
		return list;
	}

	public void rebuildMenu()
	{
		super.rebuildMenu();
		addSeparator();
		add( editMenuAction );
	}

	XMenu getThis()
	{
		return this;
	}
}
