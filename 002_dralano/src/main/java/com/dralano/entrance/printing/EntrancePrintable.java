/*
 * Represents one printed page as a list of panels drawn from top to bottom. The maker fills it
 * through add and setYSkip. The printing system calls print, which gives each panel the running
 * vertical offset and adds up the heights the panels return.
 */
package com.dralano.entrance.printing;

import com.dralano.entrance.EntrancePanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

public class EntrancePrintable implements Printable
{
	protected PageFormat format = null;
	protected ArrayList<EntrancePanel> components = new ArrayList<EntrancePanel>();
	protected int ySkip = 0;

	public EntrancePrintable(PageFormat format)
	{
		this.format = format;
	}
	
	@Deprecated
	public EntrancePrintable(EntrancePanel components[], PageFormat format)
	{
		this.format = format;
		for (EntrancePanel panel : components)
		{
			this.components.add(panel);
		}
		ySkip = 0;
	}
	
	/**
	 * Only the ySkip given with the first panel is kept; values passed with later panels are
	 * ignored.
	 */
	public void add(EntrancePanel panel, int ySkip)
	{
		if (components.size() == 0)
		{
			this.ySkip = ySkip;
		}
		components.add(panel);
	}
	
	public boolean isEmpty()
	{
		return ((components.size() == 0));
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		// Moves the origin to the top-left of the imageable area so panels draw in page-relative
		// coordinates.
		graphics.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
		int offset = 0;
		int skip = ySkip;
		for (EntrancePanel panel : components)
		{
			if (panel instanceof EntrancePanel)
			{
				// Each panel returns the height it used, which pushes the next panel down. The
				// skip goes to the first panel only.
				offset += panel.printPanel((Graphics2D)graphics, offset, skip, (int)pageFormat.getImageableHeight());
				skip = 0;
			}
		}
		// Always reports that the page exists, whatever pageIndex is; EntranceBook does the index
		// check.
		return Printable.PAGE_EXISTS;
	}

	public int getYSkip()
	{
		return ySkip;
	}

	public void setYSkip(int skip)
	{
		ySkip = skip;
	}
}
