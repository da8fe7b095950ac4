package com.dralano.entrance.printing;

import com.dralano.entrance.EntrancePanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

/**
 * EntrancePrintable holds the panels printed on one page.
 * 
 * Objects are added into a list and printed one below the other. The
 * "setYSkip(int)" value is passed to the first panel printed on the page.
 * 
 */
public class EntrancePrintable implements Printable {

    protected PageFormat format = null;
    /**
     * Printed top to bottom in insertion order.
     */
    protected ArrayList<EntrancePanel> components = new ArrayList<EntrancePanel>();
    protected int ySkip = 0;
    
    public EntrancePrintable(PageFormat pF) {
        format = pF;
    }
    
    @Deprecated
    public EntrancePrintable(EntrancePanel[] content, PageFormat pF) {
        format = pF;
        for (EntrancePanel comp : content) {            
            components.add(comp);
        }
        ySkip = 0;
    }
    
    public void add(EntrancePanel comp, int ty) {
        // Only the first panel's skip is kept; values passed with later panels are ignored.
        if (components.size() == 0) {
            ySkip = ty;
        }
        components.add(comp);
    }
    
    public boolean isEmpty() {
        return components.size() == 0;
    }
    
    /**
     * The page count comes from EntranceBook through Pageable, so index i is not checked.
     */
    public int print(Graphics graphics, PageFormat format0, int i) throws PrinterException {
        // After this, (0,0) is the corner of the imageable area.
        graphics.translate((int)format0.getImageableX(), (int)format0.getImageableY()); // move the origin to the imageable area
        int y = 0;
        int skip = ySkip;
        for (EntrancePanel comp : components) {
            // printPanel returns the height it used; the next panel starts that far below.
            y += ((EntrancePanel)comp).printPanel((Graphics2D)graphics, y, skip, (int)format0.getImageableHeight());
            // Only the first panel printed receives the skip.
            skip = 0;
        }
        return Printable.PAGE_EXISTS;       
    }

    public int getYSkip() {
        return ySkip;
    }

    public void setYSkip(int ty) {
        ySkip = ty;
    }
    
}
