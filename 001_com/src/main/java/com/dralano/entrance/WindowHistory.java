package com.dralano.entrance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Back/forward history of panes, plus recent-table and recent-file lists. list[0..lastI] holds
 * visited panes; currentI is the shown one, or -1 when empty.
 */
public class WindowHistory
{
	private boolean debug = false;

    private ArrayList<EntrancePane> list = new ArrayList();
	private int currentI = -1;
	private int lastI = -1;

	private ArrayList<String> recentTables = new ArrayList();
	private ArrayList<String> recentDbs = new ArrayList();
	private ArrayList<File> recentFiles = new ArrayList();

	private int maxRecent = 10;
	private int maxFiles = 10;

	private JavaClient client;

	WindowHistory(JavaClient client)
	{
		this.client = client;
	}

	public synchronized void removePane(EntrancePane pane)
	{
		if (pane == null)
			return;

		// Removing all occurences of pane.
		for (int i = 0; i <= lastI; ++i)
		{
			// currentI moves down with each removal at or before it, so it stays on the same entry
			// or its predecessor (its successor when it was first). --i re-checks the slot that shifted down.
			if (list.get(i).equals(pane))
			{
				list.remove(i);
				--lastI;
				if (currentI >= i && (currentI > 0 || lastI < 0))
					--currentI;
				--i;
			}
		}

		// Removing any pane that appears more than once in a row.
		for (int i = 1; i <= lastI; ++i)
		{
			// Removals can bring equal panes together. For A B A, removing B leaves A A, which
			// collapses to A so back never lands on the same pane twice.
			if (list.get(i).equals(list.get(i - 1)))
			{
				list.remove(i);
				--lastI;
				if (currentI >= i)
					--currentI;
				--i;
			}
		}

if (debug) System.out.println("removePane currentI= " + currentI + "  lastI=" + lastI);
	}


    /**
     * Works like a browser: visiting a pane after going back discards the forward entries. For A B
     * C with current at A, moving to D leaves A D.
     */
    public synchronized void moveTo(EntrancePane pane)
    {
		if (pane == null)
			return;

		// If this is the same as the current pane, just return.
		if ((currentI > -1) && (list.get(currentI) == pane))
			return;

		// Remove the panes past currentI.
		if (currentI > -1)
			while (lastI > currentI)
				list.remove(lastI--);

		// Add the new pane and update currentI and lastI.
		list.add(pane);
		currentI = list.size() - 1;
		lastI = currentI;

		// Table panes feed the recent-tables list, and query panes the recent-files list.
		if (pane instanceof TablePane)
			recordTable((TablePane) pane);
		else if (pane instanceof QueryPane)
			recordFile((QueryPane) pane);


if (debug) System.out.println("moveTo currentI= " + currentI + "  lastI=" + lastI);
    }

    /**
     * Only the index moves; getPane() then returns the new current pane. Returns false at the
     * first entry.
     */
    public synchronized boolean goBack()
    {
		if (currentI > 0)
		{
			--currentI;
if (debug) System.out.println("goBack currentI= " + currentI + "  lastI=" + lastI);
			return true;
		}

if (debug) System.out.println("goBack currentI= " + currentI + "  lastI=" + lastI);
		return false;
    }

    public synchronized boolean goForward()
    {
		if (currentI < lastI)
		{
			++currentI;
if (debug) System.out.println("goForward currentI= " + currentI + "  lastI=" + lastI);
			return true;
		}

		return false;
    }

    public synchronized EntrancePane getPane()
    {
		if (currentI > -1)
			return list.get(currentI);
		else
			return null;
    }

	public String[] getRecentTables()
	{
		return recentTables.toArray(new String[recentTables.size()]);
	}

	public String[] getRecentDbs()
	{
		return recentDbs.toArray(new String[recentDbs.size()]);
	}

	/**
	 * recentTables and recentDbs are parallel lists: index i of each names one table. They run
	 * oldest first, with at most maxRecent entries. A revisited pair moves to the end.
	 */
	protected void recordTable(TablePane tablePane)
	{
			String tableName = tablePane.getTableName();
			String dbName = tablePane.getDatabaseName();

			// Remove the table and database names if they are already in the lists.
			for (int i = 0; i < recentTables.size(); ++i)
			{
				if (recentTables.get(i).equals(tableName) && recentDbs.get(i).equals(dbName))
				{
					recentTables.remove(i);
					recentDbs.remove(i);
					break;
				}
			}
			
			// Add the table name to the end of the list
			recentTables.add(tableName);
			recentDbs.add(tablePane.getDatabaseName());

			// Remove excess list items from the beginning, if necessary.
			if (recentTables.size() > maxRecent)
			{
				recentTables.remove(0);
				recentDbs.remove(0);
			}
	}

	public void emptyRecentTables()
	{
		recentTables.clear();
		recentDbs.clear();
	}

	public File[] getRecentFiles()
	{
		return recentFiles.toArray(new File[recentFiles.size()]);
	}

	/**
	 * Newest file first. A reopened file moves to the front, and the list is cut to maxFiles by
	 * dropping the oldest. A null pane or file is ignored.
	 */
	protected void recordFile(QueryPane pane)
	{
		if (pane == null)
			return;

		File file = pane.getFile();
		if (file == null)
			return;

		for (int i = 0; i < recentFiles.size(); ++i) 
		{
			if ((recentFiles.get(i) != null) && recentFiles.get(i).equals(file))
			{
				recentFiles.remove(i);
				// Break not needed since no pair is expected to exist.
			}
		}

		// Add file path at beginning of list of recent paths.
		recentFiles.add(0, file);
		if (recentFiles.size() > maxFiles)
			recentFiles.remove(maxFiles);
	}

	protected void load()
	{
		{
			File file = new File(JavaClient.getSysDir() + File.separator + "recenttables.txt");
			if (file.exists())
			{
				try
				{
					BufferedReader reader = new BufferedReader(new FileReader(file));

					String line;
					while ((line = reader.readLine()) != null)
					{
						// Each line is "database.table", split at the first dot, the format save()
						// writes.
						int split = line.indexOf(".");

						// Read the database part.
						recentDbs.add(line.substring(0, split));
						// Read the table part
						recentTables.add(line.substring(split + 1));
					}

					reader.close();
				}
				catch (IOException e)
				{
					Utilities.showMessageWithIcon("", e.toString(), client);
				}
			}
		}
		{
			File file = new File(JavaClient.getSysDir() + File.separator + "recentfiles.txt");
			if (file.exists())
			{
				try
				{
					BufferedReader reader = new BufferedReader(new FileReader(file));

					String line;
					while ((line = reader.readLine()) != null)
					{
						recentFiles.add(new File(line));
					}

					reader.close();
				}
				catch (IOException e)
				{
					Utilities.showMessageWithIcon("", e.toString(), client);
				}
			}
		}
	}

	protected void save()
	{
		{
			File file = new File(JavaClient.getSysDir() + File.separator + "recenttables.txt");

			try
			{
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));

				for (int i = 0; i < recentTables.size(); ++i)
					writer.write(recentDbs.get(i) + "." + recentTables.get(i) + "\n");

				writer.close();
			}
			catch (IOException e)
			{
				Utilities.showMessageWithIcon("", e.toString(), client);
			}
		}
		{
			File file = new File(JavaClient.getSysDir() + File.separator + "recentfiles.txt");

			try
			{
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));

				// Paths are saved in canonical form, so load() reads absolute paths back.
				for (int i = 0; i < recentFiles.size(); ++i)
					writer.write(recentFiles.get(i).getCanonicalPath() + "\n");

				writer.close();
			}
			catch (IOException e)
			{
				Utilities.showMessageWithIcon("", e.toString(), client);
			}
		}
	}
} // WindowHistory
