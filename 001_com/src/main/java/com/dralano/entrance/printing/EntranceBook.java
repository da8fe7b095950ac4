/*
 * Serves as the Pageable handed to printing. Pages are appended in order through addPage, each
 * index maps to one EntrancePrintable, and a single PageFormat is shared by all pages.
 */
package com.dralano.entrance.printing;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;

/**
 * EntranceBooks hold a list of EntrancePrintable objects for each page of
 * the book.
 * 
 */
public class EntranceBook implements Pageable {

    private static boolean debug = false;
    
    protected ArrayList<EntrancePrintable> pages = new ArrayList<EntrancePrintable>();
    protected PageFormat pageFormat;
    
    public EntranceBook(PageFormat pF) {
        pageFormat = pF;
    }
    
    public void addPage(EntrancePrintable page) {
        pages.add(page);
    }

    public int getNumberOfPages() {
        return pages.size();
    }
    
    /**
     * Every page index below the page count gets the same format given to the constructor; an
     * index at or past the count throws.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        if (pageIndex < pages.size()) {
            return pageFormat;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
    
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        if (debug) System.out.println("EntranceBook  "+ pageIndex);
        if (pageIndex < pages.size()) {
            return pages.get(pageIndex);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
    
}
