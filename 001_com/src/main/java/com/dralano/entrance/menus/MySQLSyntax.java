/*
 * Looks up a SQL keyword in the server's help_topic table and shows the first matching entry in a
 * new text pane. It builds the same query and text as the database lookup in HelpMenuNEW, but it
 * tells the user when there is no host or no match, and it returns nothing.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MySQLSyntax
{
	/**
	 * As in HelpMenuNEW, a null or empty command, or one containing '%', is ignored. There is no
	 * plot or report routing here.
	 */
	public static void newSyntaxPane(String command, JavaClient client)
	{
		if (command != null && command.length() > 0 && command.indexOf("%")==-1)
		{
			HostNode node = client.getTreePanel().getCurrentHost();
	        if (node == null) node = client.getTreePanel().getAnyHost();
	        if (node == null)
	        {
	            // Only a missing host is reported. If no connection can be made, the method
	            // returns silently.
	            Utilities.showMessage("MySQL Syntax", "You must have a host connected to use the syntax tool.", client);
	            return;
	        }
	        Connection con = node.youMustBeConnected( "mysql" );
	        if (con == null) return;
	        PreparedStatement stmt = null;
			ResultSet rs = null;

			try
			{
				if (command.equalsIgnoreCase("create"))
					command = "create table";
	            stmt = con.prepareStatement("select * from help_topic where name like ?");
				stmt.setString(1, command.toUpperCase() + "%");
				rs = stmt.executeQuery();
				if ( rs.first() )
				{
					String str = rs.getString("description") + "\n";

					String s = rs.getString("example");
					if ( s != null && s.length()>0)
					{
						str += "Example:\n\n" + s + "\n\n";
					}

					// format the string
					if (str.startsWith("Syntax:"))
					{
						str = str.substring(8);
					}

					str += "\n";
					TextPane pane = new TextPane(client, str);
					pane.getEditor().setCaretPosition(0);
					client.addEntrancePane(pane, command.toUpperCase() );
					pane.setTitleAt(0, "MySQL Syntax");
				}
				else
				{
					// The keyword is shortened to 15 characters for the message. After "create"
					// has been widened, the message names "create table".
					Utilities.showMessage("Syntax", "Nothing found for \"" + Utilities.shorten(command,15) + "\"", client);
				}
			}
			catch (Exception e)
			{
				Utilities.showExceptionMessage( e, client );
			}
			finally
	        {
	        	Utilities.closeThem( con, stmt, rs );
	        }
		}
	}

}
