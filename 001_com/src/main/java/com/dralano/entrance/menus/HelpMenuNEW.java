/*
 * Builds the application's Help menu and opens the syntax help panes behind it. createHelpMenu
 * assembles the items, and the helper builders add the tutorial and documentation submenus; most
 * of those entries just ask the client's OS object to open a web page. Syntax entries go through
 * newSyntaxPane. It sends "plot" and "report" to bundled text resources and every other keyword to
 * newMySQLSyntaxPane. That method looks the keyword up in the server's help_topic table over a
 * fresh connection and shows the first match in a new pane.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.GetSyntaxX;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HelpMenuNEW
{
	/**
	 * The menu is built in a fixed order: five SQL syntax items, the free-form syntax tool, a
	 * separator, the plot and report items, another separator, the tutorial submenu, the home page
	 * item, the documentation submenu, and finally About where the platform allows it.
	 */
	public static JMenu createHelpMenu(final JavaClient client, String menuTitle)
	{
		// One font is fetched here and set on every item, including the items inside both
		// submenus.
		final Font font = client.getOS().getUIFont();

		JMenu helpMenu = new JMenu (menuTitle);
		// Passing the client as a listener means JavaClient must implement MenuListener, so it is
		// told whenever this menu opens or closes.
		helpMenu.addMenuListener(client);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpMenu.getAccessibleContext().setAccessibleDescription("Help");

		// Each item is built from an anonymous AbstractAction, so the action's name becomes the
		// item text. The action and item variables are reused for the next entry once the item has
		// been added.
		AbstractAction action = new AbstractAction("CREATE TABLE Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				// "CREATE" is widened to "create table" inside newMySQLSyntaxPane before the
				// lookup.
				HelpMenuNEW.newSyntaxPane("CREATE", client);
			}
		};
		JMenuItem item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("SELECT Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				HelpMenuNEW.newSyntaxPane("SELECT", client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("UPDATE Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				HelpMenuNEW.newSyntaxPane("UPDATE", client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("INSERT Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				HelpMenuNEW.newSyntaxPane("INSERT", client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("ALTER Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
		 		HelpMenuNEW.newSyntaxPane("ALTER", client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("Other MySQL Syntax...")
		{
			public void actionPerformed(ActionEvent e)
			{
				new GetSyntaxX().go(client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		helpMenu.addSeparator();

		action = new AbstractAction("Entrance PLOT Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				// The lowercase keywords "plot" and "report" are what send newSyntaxPane to the
				// bundled resources instead of the database.
				HelpMenuNEW.newSyntaxPane("plot",  client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		action = new AbstractAction("Entrance REPORT Syntax")
		{
			public void actionPerformed(ActionEvent e)
			{
				HelpMenuNEW.newSyntaxPane("report",  client);
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		helpMenu.addSeparator();
		helpMenu.add(buildTutorialMenu(font, client));

		action = new AbstractAction("Entrance Home Page")
		{
			public void actionPerformed(ActionEvent e)
			{
				// A failure to open the browser is only printed to standard error; the user sees
				// no message.
				try
				{
					client.getOS().openInBrowser("http://product-home.example/");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		helpMenu.add(item);

		helpMenu.add(buildMySQLMenu(font, client));

		// On Macintosh the separator and the About item are both left out, so the menu ends with
		// the documentation submenu.
		if (!OS.isMacintosh()) // not on Mac
		{
 			helpMenu.addSeparator();

			action = new AbstractAction("About...")
			{
				public void actionPerformed(ActionEvent e)
				{
					client.aboutAction();
				}
			};

			item = new JMenuItem(action);
			item.setFont(font);
			helpMenu.add(item);
		}

		return helpMenu;
	}

	/**
	 * Builds the documentation submenu: five items, each opening one reference page in the
	 * browser, using the shared font.
	 */
	private static JMenu buildMySQLMenu(final Font font, final JavaClient client)
	{
		JMenu mySQLMenu = new JMenu("Online MySQL documentation");

		AbstractAction action = new AbstractAction("String Functions")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/string-functions.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		JMenuItem item = new JMenuItem(action);
		item.setFont(font);
		mySQLMenu.add(item);

		action = new AbstractAction("DATE_FORMAT(date,format)")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_date-format");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		mySQLMenu.add(item);

		action = new AbstractAction("STR_TO_DATE(str,format)")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html#function_str-to-date");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		mySQLMenu.add(item);

		action = new AbstractAction("Date and Time Functions")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/date-and-time-functions.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		mySQLMenu.add(item);

		action = new AbstractAction("MySQL Reference")
		{
			public void actionPerformed(ActionEvent e)
			{
				client.getOS().openInBrowser("http://dev.mysql.com/doc/refman/5.1/en/index.html");
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		mySQLMenu.add(item);

		return mySQLMenu;
	}

	/**
	 * Builds the tutorial submenu: eight items, each opening one page. Every open is wrapped so
	 * that an exception is printed rather than thrown into the event thread.
	 */
	private static JMenu buildTutorialMenu(final Font font, final JavaClient client)
	{
		JMenu tutorialMenu = new JMenu("Online Entrance tutorials");
		JMenuItem item;

		AbstractAction action = new AbstractAction("Connect to a server")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/Connect.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("View a table")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/ViewTable.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Make a chart")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/MakeChart.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Entrance Colors")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/docs/Colors.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Visual Guide to Entrance Charts")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/gallery/");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Run queries")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/RunQueries.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Work with spreadsheets")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/WorkWith.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		action = new AbstractAction("Import and export data")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					client.getOS().openInBrowser("http://product-home.example/howto/ImportExport.html");
				}
				catch (Exception sqle)
				{
					System.err.println(sqle);
				}
			}
		};
		item = new JMenuItem(action);
		item.setFont(font);
		tutorialMenu.add(item);

		return tutorialMenu;
	}

	/**
	 * A null or empty command is ignored, and so is any command containing '%'. The lookup appends
	 * its own '%' to build a LIKE pattern, so a '%' in the command would widen the match. The plot
	 * and report check ignores case, so "Plot" takes the resource path too.
	 */
	public static void newSyntaxPane(String command, JavaClient client)
	{
		if (command != null && command.length() > 0 && command.indexOf("%")==-1)
		{
			if (command.equalsIgnoreCase("plot")
				|| command.equalsIgnoreCase("report") )
			{
				// The ternary rebuilds the name in lowercase, so "PLOT" and "plot" both load
				// "/files/plotsyntax.txt".
				String syntax =
					client.readStringFromResource("/files/"+(command.equalsIgnoreCase("plot")?"plot":"report")+"syntax.txt");

				// A missing or empty resource shows nothing and gives no message.
				if (syntax != null && syntax.length() > 0)
				{
					TextPane pane = new TextPane(client, syntax);

					// The caret is moved to the start so the pane opens scrolled to the top of the
					// text.
					pane.getEditor().setCaretPosition(0);
					// The pane is registered under the uppercased keyword, for example "PLOT", and
					// its first tab is titled only after it has been added.
					client.addEntrancePane(pane, command.toUpperCase() );
					pane.setTitleAt(0, "Entrance Extended Syntax");
				}
			}
			else
			{
				newMySQLSyntaxPane(command, client);
			}
		}
	}

	/**
	 * Returns true only when a matching help row was found and shown. The current host is tried
	 * first, then any host. When there is no host, or no connection can be made, it returns false
	 * without a message. An exception is shown to the user and also yields false.
	 */
	public static boolean newMySQLSyntaxPane(String command, JavaClient client)
	{
		boolean foundCommand = false;
        HostNode node = client.getTreePanel().getCurrentHost();
        if (node == null) node = client.getTreePanel().getAnyHost();
        if (node == null) return foundCommand;
        // The connection is requested for the "mysql" schema because that is where the help_topic
        // table lives.
        Connection con = node.youMustBeConnected( "mysql" );
        if (con == null) return foundCommand;
        PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// Changing "create" to "create table" gives the pattern "CREATE TABLE%" instead of
			// "CREATE%", which would match every CREATE topic.
			if (command.equalsIgnoreCase("create"))
				command = "create table";
            stmt = con.prepareStatement("select * from help_topic where name like ?");
			// The keyword is uppercased and given a trailing wildcard, so "select" becomes
			// "SELECT%"; only the first matching row is used.
			stmt.setString(1, command.toUpperCase() + "%");
			rs = stmt.executeQuery();
			// first() returns false when no row matched, and foundCommand then stays false.
			if ( rs.first() )
			{
				// The pane text is the description plus a newline, followed by an "Example:" block
				// only when the example column is non-empty.
				String str = rs.getString("description") + "\n";

				String s = rs.getString("example");
				if ( s != null && s.length()>0)
				{
					str += "Example:\n\n" + s + "\n\n";
				}

				// format the string
				if (str.startsWith("Syntax:"))
				{
					// Eight characters are dropped: the seven of "Syntax:" and the one after them.
					// For example, "Syntax:\nSELECT ..." becomes "SELECT ...".
					str = str.substring(8);
				}

				str += "\n";
				TextPane pane = new TextPane(client, str);
				pane.getEditor().setCaretPosition(0);
				client.addEntrancePane(pane, command.toUpperCase() );
				pane.setTitleAt(0, "MySQL Syntax");
				foundCommand = true;
			}
		}
		catch (Exception e)
		{
			Utilities.showExceptionMessage( e, client );
		}
		finally
        {
        	// Runs on both success and failure. stmt and rs may still be null here if preparing or
        	// running the query threw an exception.
        	Utilities.closeThem( con, stmt, rs );
        }

		return foundCommand;
	}
}
