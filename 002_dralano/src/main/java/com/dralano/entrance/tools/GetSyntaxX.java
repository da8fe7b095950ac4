/*
 * Opens a syntax help pane for a keyword. The keyword comes from the selected text of a query or
 * text pane, or from a dialog when there is no selection.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.HelpMenu;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;

public class GetSyntaxX implements EntranceExtension
{
	public GetSyntaxX()
	{
	}

	public void go(JavaClient jc)
	{
		String text = null;
		EntrancePane ep = jc.getSelected() ;
		if (ep != null && ep instanceof QueryPane) 
		{
			QueryPane qp = (QueryPane)ep;
			text = qp.getEditor().getSelectedText();
		}
		else if (ep != null && ep instanceof TablePane) 
		{
			text = null; // selections in a table are not used
		}
		else if (ep != null && ep instanceof TextPane) 
		{
			TextPane qp = (TextPane)ep;
			text = qp.getEditor().getSelectedText();
		}
		// A table pane, a pane with no selection, or no pane at all falls through to the prompt.
		if(text == null || text.length() == 0)
		{
			EntranceDialog ed = Utilities.showInputDialog("Search For Syntax", 
					                 "Enter a keyword (eg. SELECT):", "", jc); 

			// Cancelling the dialog opens no pane.
			if (!ed.isOk()) 
			{
				return;
			}
			else
			{
			  text = ed.getInput();
			}
		}

		HelpMenu.newSyntaxPane(text,jc);
	}
}
