/*
 * Holds the page format chosen for printing and sends an EntranceBook to a printer job once the
 * user confirms the print dialog.
 */
package com.dralano.entrance.printing;

import com.dralano.entrance.JavaClient;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class Printing
{
	private JavaClient client;

	private PageFormat format = new PageFormat();

	public Printing(JavaClient client)
	{
		this.client = client;
	}
	
	public PageFormat getFormat()
	{
		return format;
	}

	public void setFormat(PageFormat pf)
	{
		format = pf;
	}
	
	public void print(EntranceBook book)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPageable(book);		// get desired behavior for multiple-page printing
		try
		{
			// Cancelling the dialog skips printing. A PrinterException is only reported on
			// standard error.
			boolean ok = job.printDialog();   
			if (ok)
			{   
				job.print();
			}
		}
		catch (PrinterException pe)
		{
			System.err.println("print() " + pe.getMessage());
		}
	}
}
