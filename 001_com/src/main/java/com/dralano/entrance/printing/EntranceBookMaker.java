/*
 * Lays out charts and report or editor text onto printable pages in order, tracking how much
 * vertical space of the current page is already used. Each add method appends to the current
 * EntrancePrintable. When the next item would run past the imageable height, the method moves that
 * page into the book and starts a new one. Calls are expected in print order, followed by one
 * finish call that adds the last page and returns the book.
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

/**
 * EntranceBookMaker is used to construct a EntranceBooks.
 * 
 */
public class EntranceBookMaker {

    /**
     * book collects finished pages, page is the one being filled, and yBottom counts the points
     * already used on it. firstOnPage is cleared by the first add call and never set again, so
     * only that call sets the first page's skip.
     */
    EntranceBook book = null;
    EntrancePrintable page = null;
    PageFormat format = null;
    boolean firstOnPage;
    int yBottom = 0;
    
    public EntranceBookMaker(PageFormat pF) {
        book = new EntranceBook(pF);
        format = pF;
        page = new EntrancePrintable(format);
        firstOnPage = true;
    }
    
    public void addChartPanel(ChartPanel panel, int ySkip) {
        if (firstOnPage) {
            page.setYSkip(ySkip);
            firstOnPage = false;
        }
        int startX = 0;
        int startY = 0;
        int width = (int)format.getImageableWidth();
        int height = (int)format.getImageableHeight();
        int marginX = 0;
        int marginY = 0;
        panel.fitToPrinterPage(startX + marginX, startY + marginY, width - (2 * marginX), height - (2 * marginY));
        
        // A chart that would not fit in the remaining space closes the current page and goes at
        // the top of a fresh one, with yBottom restarting at zero.
        if (yBottom + panel.getChart().getPrintPageHeight() > height) {
            book.addPage(page);
            page = new EntrancePrintable(format);
            yBottom = 0;
        }        
        
        page.add(panel,0);
        yBottom += panel.getChart().getPrintPageHeight();
        
    }

    public void addReportPanel(ReportPanel panel, int ySkip) {
        final int yPageBottomBoundary = (int)format.getImageableHeight();
        final int fontSize = panel.getReport().getFontSize();
        
        if (firstOnPage) {
            page.setYSkip(ySkip);
            firstOnPage = false;
        }
        
        try {
            String reportText = "";
            // Non-HTML reports are regenerated as text. HTML reports reuse the text already shown
            // in the panel's first child, which must be a text component or nothing is added.
            if (panel.getReport().getOutputType() != Report.OutputType.HTML) {
                // not html
                reportText = panel.getReport().generateText(false);
            } else {
                // html
                Component c = panel.getComponent(0);
                if (!(c instanceof JTextComponent)) {
                    System.err.println("EntranceBookMaker:  c is not a JTextComponent?");
                    return;
                }
                reportText = ((JTextComponent)c).getText();
            }
            
            // strip off leading/trailing text to just get the <pre> text
            int i1 = reportText.indexOf("<pre>");
            if (i1 != -1) {
                reportText = reportText.substring(i1 + 5);
            }
            int i2 = reportText.lastIndexOf("</pre>");
            if (i2 != -1) {
                reportText = reportText.substring(0, i2);
            }
            
            BufferedReader br = new BufferedReader(new StringReader(reportText));
            String line;
            
            TextPanel tPanel = new TextPanel(format, panel.getReport().getFontFamily(), panel.getReport().getFontSize(), panel.getReport().getFontStyle());

            while ((line = br.readLine()) != null) {
                // Each line counts as fontSize points. With an imageable height of 700 and size
                // 12, line k on an empty page brings yBottom to 12k, so 58 lines fit (696 points)
                // and the 59th (708 points) breaks the page.
                yBottom += fontSize; // kind of assume all lines will be of this size...
                // TODO:  but, need a way to deal with perhaps larger cell heights, yet....
                if (yBottom > yPageBottomBoundary) {
                    // add current tPanel to current page, then finish up the page
                    page.add(tPanel, ySkip);
                    book.addPage(page);
                    page = new EntrancePrintable(format);
                    tPanel = new TextPanel(format, panel.getReport().getFontFamily(), panel.getReport().getFontSize(), panel.getReport().getFontStyle());
                    // The line that triggered the break is counted on the new page, and ySkip
                    // drops to zero so continuation pages print from the top.
                    yBottom = fontSize;
                    ySkip = 0;
                }
                tPanel.addLine(line);
            }
            // The last partial panel stays on the current page, which is left open, so later add
            // calls keep filling the same page.
            if (! tPanel.isEmpty()) {
                page.add(tPanel, ySkip);
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    /**
     * Same paging as addReportPanel, but the text comes straight from the editor and lines are
     * measured by the editor's font size.
     */
    public void addEditorText(JEditorPane editor, int ySkip) {
        final int yPageBottomBoundary = (int) format.getImageableHeight();
        final int fontSize = editor.getFont().getSize();

        if (firstOnPage) {
            page.setYSkip(ySkip);
            firstOnPage = false;
        }

        try {
            String reportText = editor.getText();

            // strip off leading/trailing text to just get the <pre> text
            int i1 = reportText.indexOf("<pre>");
            if (i1 != -1) {
                reportText = reportText.substring(i1 + 5);
            }
            int i2 = reportText.lastIndexOf("</pre>");
            if (i2 != -1) {
                reportText = reportText.substring(0, i2);
            }

            BufferedReader br = new BufferedReader(new StringReader(reportText));
            String line;

            TextPanel tPanel = new TextPanel(format, editor.getFont().getFamily(), editor.getFont().getSize(), editor.getFont().getStyle());

            while ((line = br.readLine()) != null) {
                yBottom += fontSize; // kind of assume all lines will be of this size...
                if (yBottom > yPageBottomBoundary) {
                    // add current tPanel to current page, then finish up the page
                    page.add(tPanel, ySkip);
                    book.addPage(page);
                    page = new EntrancePrintable(format);
                    tPanel = new TextPanel(format, editor.getFont().getFamily(), editor.getFont().getSize(), editor.getFont().getStyle());
                    yBottom = fontSize;
                    ySkip = 0;
                }
                tPanel.addLine(line);
            }
            if (!tPanel.isEmpty()) {
                page.add(tPanel, ySkip);
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty current page is skipped, so no blank trailing page is added.
     */
    public EntranceBook finish() {
        if (page == null || book == null) {
            // just return book
        } else {            
            if (! page.isEmpty()) {
                book.addPage(page);
            }
        }
        return book;
    }
    
}
