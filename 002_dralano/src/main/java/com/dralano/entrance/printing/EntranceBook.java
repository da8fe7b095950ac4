/*
 * Holds an ordered list of printable pages that all share one PageFormat. It serves them to the
 * printing system by index through the Pageable interface.
 */
package com.dralano.entrance.printing;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;

public class EntranceBook implements Pageable
{
	private static boolean debug = false;
	
	protected PageFormat pageFormat = null;
	protected ArrayList<EntrancePrintable> pages = new ArrayList<EntrancePrintable>();

	public EntranceBook(PageFormat pf)
	{
		pageFormat = pf;
	}
	
	public void addPage(EntrancePrintable page)
	{
		pages.add(page);
	}

	public int getNumberOfPages()
	{
		return pages.size();
	}

	/**
	 * Every valid index gets the same shared format. An index at or past the page count throws
	 * IndexOutOfBoundsException, which is how Pageable signals a missing page.
	 */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		if (pageIndex < pages.size())
		{
			return pageFormat;
		}
		throw new IndexOutOfBoundsException();
	}

	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		if (debug) System.out.println("EntranceBook  " + pageIndex);
		if (pageIndex < pages.size())
		{
			return pages.get(pageIndex);
		}
		throw new IndexOutOfBoundsException();
	}

}
