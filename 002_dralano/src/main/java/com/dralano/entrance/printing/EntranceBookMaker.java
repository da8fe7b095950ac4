/*
 * Lays out charts, reports and editor text onto successive pages and collects the pages into an
 * EntranceBook. Callers make one maker per print job, call the add methods in the order the
 * content should appear, then call finish to get the book. All add methods share the open page and
 * yBottom, and they start a new page when the next item would not fit. When a text block runs onto
 * a new page, that page gets a skip of zero.
 */
package com.dralano.entrance.printing;

import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.ReportPanel;
import com.dralano.entrance.TextPanel;
import com.dralano.reports.Report;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

public class EntranceBookMaker
{
	EntranceBook book = null;
	EntrancePrintable page = null;
	PageFormat format = null;
	/**
	 * True until the first add call. It is never set back, so only the first item's ySkip is
	 * passed to setYSkip.
	 */
	boolean firstOnPage;
	/**
	 * Height already used on the open page, in PageFormat units (1/72 inch), measured from the top
	 * of the imageable area.
	 */
	int yBottom = 0;
	
	public EntranceBookMaker(PageFormat pf)
	{
		book = new EntranceBook(pf);
		format = pf;
		page = new EntrancePrintable(pf);
		firstOnPage = true;
	}

	public void addChartPanel(ChartPanel chartPanel, int ySkip)
	{
		if (firstOnPage)
		{
			page.setYSkip(ySkip);
			firstOnPage = false;
		}
		int xChart = 0;
		int yChart = 0;
		int wChart = (int)format.getImageableWidth();
		int hChart = (int)format.getImageableHeight();
		int xMargin = 0;
		int yMargin = 0;
		// The chart is fitted to the whole imageable area, since both margins are zero.
		chartPanel.fitToPrinterPage(xChart + xMargin, yChart + yMargin, wChart - (2 * xMargin), hChart - (2 * yMargin));
		// Page break check: with a 720-high area, yBottom at 500 and a chart print height of 300,
		// 800 > 720, so the open page goes into the book and the chart starts a fresh page.
		if ((yBottom + chartPanel.getChart().getPrintPageHeight()) > hChart)
		{
			book.addPage(page);
			page = new EntrancePrintable(format);
			yBottom = 0;
		}
		page.add(chartPanel, 0);
		yBottom += chartPanel.getChart().getPrintPageHeight();
	}
	
	public void addReportPanel(ReportPanel reportPanel, int ySkip)
	{
		int pageH = (int)format.getImageableHeight();
		// Each line is counted as the font size in height. For example, 10-point text fits 72
		// lines on a 720-high page.
		int lineHeight = reportPanel.getReport().getFontSize();
		if (firstOnPage)
		{
			page.setYSkip(ySkip);
			firstOnPage = false;
		}

		try
		{
			String str = "";
			// Styled HTML output is taken as shown in the panel's first component. Other output
			// types are generated again as text.
			if (reportPanel.getReport().getOutputType() != Report.OutputType.STYLEDHTML)
			{
				str = reportPanel.getReport().generateText();
			}
			else
			{
				Component c = reportPanel.getComponent(0);
				if (c instanceof JTextComponent)
				{
					str = ((JTextComponent)c).getText();
				}
				else
				{
					System.err.println("EntranceBookMaker:  c is not a JTextComponent?");
					return;
				}
			}
			// Keeps only the text between the first <pre> and the last </pre> when those tags are
			// present. 5 is the length of "<pre>".
			int pos = str.indexOf("<pre>");
			if (pos != -1)
			{
				str = str.substring(pos + 5);
			}
			pos = str.lastIndexOf("</pre>");
			if (pos != -1)
			{
				str = str.substring(0, pos);
			}
			BufferedReader br = new BufferedReader(new StringReader(str));
			TextPanel textPanel = new TextPanel(format, reportPanel.getReport().getFontFamily(), reportPanel.getReport().getFontSize(), reportPanel.getReport().getFontStyle());
			String line = null;
			while ((line = br.readLine()) != null)
			{
				// The line's height is added before the line itself, so a line that would cross
				// the page bottom moves to the next page.
				yBottom += lineHeight;
				if (yBottom > pageH)
				{
					// The filled text panel is put on the open page, and that page joins the book.
					// The new page starts with this line's height already used and no skip.
					page.add(textPanel, ySkip);
					book.addPage(page);
					page = new EntrancePrintable(format);
					textPanel = new TextPanel(format, reportPanel.getReport().getFontFamily(), reportPanel.getReport().getFontSize(), reportPanel.getReport().getFontStyle());
					yBottom = lineHeight;
					ySkip = 0;
				}
				textPanel.addLine(line);
			}
			// Leftover lines stay on the open page, which stays open for later items or for
			// finish.
			if (!textPanel.isEmpty())
			{
				page.add(textPanel, ySkip);
			}
			br.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void addEditorText(JEditorPane editor, int ySkip)
	{
		int pageH = (int)format.getImageableHeight();
		// Line height comes from the editor's font size, the same way addReportPanel uses the
		// report font size.
		int lineHeight = editor.getFont().getSize();
		if (firstOnPage)
		{
			page.setYSkip(ySkip);
			firstOnPage = false;
		}

		try
		{
			if (editor instanceof JTextComponent)
			{
				String str = editor.getText();
				int pos = str.indexOf("<pre>");
				if (pos != -1)
				{
					str = str.substring(pos + 5);
				}
				pos = str.lastIndexOf("</pre>");
				if (pos != -1)
				{
					str = str.substring(0, pos);
				}
				BufferedReader br = new BufferedReader(new StringReader(str));
				TextPanel textPanel = new TextPanel(format, editor.getFont().getFamily(), editor.getFont().getSize(), editor.getFont().getStyle());
				String line = null;
				while ((line = br.readLine()) != null)
				{
					yBottom += lineHeight;
					if (yBottom > pageH)
					{
						page.add(textPanel, ySkip);
						book.addPage(page);
						page = new EntrancePrintable(format);
						textPanel = new TextPanel(format, editor.getFont().getFamily(), editor.getFont().getSize(), editor.getFont().getStyle());
						yBottom = lineHeight;
						ySkip = 0;
					}
					textPanel.addLine(line);
				}
				if (!textPanel.isEmpty())
				{
					page.add(textPanel, ySkip);
				}
				br.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the open page only when it holds at least one panel, so no empty last page is printed.
	 */
	public EntranceBook finish()
	{
		if ((page != null) && (book != null))
		{
			if (!page.isEmpty())
			{
				book.addPage(page);
			}
		}
		return book;
	}
}
