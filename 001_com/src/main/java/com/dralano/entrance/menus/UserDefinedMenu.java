/*
 * A JMenu whose entries come from a list of XAction and XSeparator objects kept in a small
 * tag-based text file. load reads the file into the list and then calls rebuildMenu, which turns
 * the list into menu items with keyboard accelerators. updateMenu runs each time the menu is
 * selected and enables each item according to its action. writeMenu saves the list in the same
 * format that readMenu parses. The list starts as null, so load, readMenu or clearList must run
 * before rebuildMenu, updateMenu or addAction.
 */
package com.dralano.entrance.menus;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.dialogs.XAction;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class UserDefinedMenu extends JMenu implements MenuListener
{
	protected static boolean debug = false;
	protected JavaClient client;

	/**
	 * Holds XAction and XSeparator objects in menu order.
	 */
	protected ArrayList<Object> list = null;
	protected boolean listIsInitialized = false;

	UserDefinedMenu(String label, JavaClient inClient)
	{
		super( label );
		this.client = inClient;
	}

	/**
	 * A missing file returns false and leaves the list and the menu untouched. Otherwise it
	 * returns true even if reading failed, because readMenu only prints its errors.
	 */
	public boolean load(File file)
	{
		if (!file.exists())
		{
			return false;
		}

		list = new ArrayList<Object>();
		readMenu(file);
		rebuildMenu();
		setInitialized(true);
		return true;
	}

	public void readMenu(File f)
	{
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader( new FileReader(f) );

			readMenu( reader );
		}
		catch (Exception e)
		{
			System.err.println( e );
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					System.err.println( "XMenu:  " + e );
				}
			}
		}
	}

	/**
	 * Replaces the list and scans lines until the stream ends or a line contains "</xmenu". On a
	 * "<xaction" line, XAction reads its own lines from the same reader. A "<separator" line adds
	 * a marker, and every other line is skipped.
	 */
	protected void readMenu(BufferedReader reader)
	{
		list = new ArrayList<Object>();

		try
		{
			while (true)
			{
				String line = reader.readLine();

				if (debug) System.out.println(line);

				if (line == null || line.indexOf("</xmenu") != -1)
				{
					// The flag is set only on this normal exit. An exception leaves it unchanged,
					// and the list keeps whatever was read before the error.
					listIsInitialized = true;
					return;
				}

				if (line.indexOf("<xaction") != -1)
				{
					XAction action = new XAction( getClient() );

					action.readXAction( reader );

					if (action != null)
					{
						list.add( action );
					}
				}
				else if (line.indexOf("<separator") != -1)
				{
					list.add(new XSeparator() );
				}
			}
		}
		catch (Exception e)
		{
			System.err.println( e );
		}
	}

	public void rebuildMenu()
	{
		// The old items are removed first so that repeated rebuilds do not duplicate entries.
		removeAll();

		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			Object object = list.get(i);

			if (object instanceof XAction)
			{
				XAction action = (XAction) list.get(i);
				JMenuItem mi = new JMenuItem( action );
				mi.setText( action.getItemName() );
				// The action keeps its menu item so that updateMenu can enable or disable it
				// later.
				action.setMenuItem(mi);
				add (mi);

				//  fix the key stroke

				String keyString = action.getKey();

				if (keyString.length() > 0)
				{
					String modString = action.getModifier();

					// The modifier defaults to Meta. "Ctrl" selects Control, "Option" or "Alt"
					// selects Alt, and any other string keeps Meta.
					int mask = KeyEvent.META_DOWN_MASK;  // cmd

					if (modString.equals("Ctrl"))
					{
						mask = KeyEvent.CTRL_DOWN_MASK;
					}
					else if (modString.equals("Option") || modString.equals("Alt") )  // option
					{
						mask = KeyEvent.ALT_DOWN_MASK;
					}

					// The character is converted to its key code before the key stroke is built.
					KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(keyString.charAt(0)), mask);

					mi.setAccelerator(keyStroke);
				}
			}
			else if (object instanceof XSeparator)
			{
				addSeparator();
			}
		}

		updateUI();
	}

	/**
	 * Actions added since the last rebuild have no menu item yet, so they are skipped.
	 */
	public void updateMenu()
	{
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			Object object = list.get(i);

			if (object instanceof XAction)
			{
				XAction action = (XAction) object;

				JMenuItem menuItem = action.getMenuItem();
				if (menuItem != null)
				{
					menuItem.setEnabled( action.supportsTab(client) );
				}
			}
		}
	}

	/**
	 * Only appends to the list; the menu changes only when rebuildMenu runs.
	 */
	public void addAction(XAction action)
	{
		list.add( action );
	}

	public void clearList()
	{
		list = new ArrayList<Object>();
	}

	public boolean isInitialized()
	{
		return listIsInitialized;
	}

	public void setInitialized(boolean flag)
	{
		listIsInitialized = flag;
	}

	public void menuSelected(MenuEvent e)
	{
		updateMenu();
	}

	public void menuDeselected(MenuEvent x)
	{
	}

	public void menuCanceled(MenuEvent x)
	{
	}

	/**
	 * Writes "<xmenu>", then each entry (actions write themselves, separators become a
	 * "<separator>" line), then "</xmenu>". An error is printed and may leave a partial file.
	 */
	public void writeMenu(File f)
	{
		BufferedWriter writer = null;

		try
		{
			writer = new BufferedWriter(new FileWriter( f ));

			writer.write( "<xmenu>\n" );

			for (int i = 0; i < list.size(); i++)
			{
				Object object = list.get(i);

				if (object instanceof XAction)
				{
					XAction action = (XAction)object;

					action.writeXAction(writer);
				}
				else if (object instanceof XSeparator)
				{
					writer.write( "    <separator>\n" );
				}
			}

			writer.write("</xmenu>\n");
		}
		catch (Exception e)
		{
			System.err.println( "XMenu:  " + e );
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception q)
				{
					System.err.println( "XMenu:  " + q );
				}
			}
		}
	}

	protected JavaClient getClient()
	{
		return client;
	}
}
