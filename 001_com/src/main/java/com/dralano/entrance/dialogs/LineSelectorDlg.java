/*
 * Lets the user pick one of twelve line and marker styles together with a color from the current
 * palette, and hands both choices back as indexes through its getters. Three parallel string
 * arrays describe the styles, and setButtonIcon renders each one into a 40 by 30 image on its
 * gallery button in the color that colorIndex selects through getColorFromIndex. changePalette
 * paints up to three rows of nine swatch buttons from the palette, and each swatch handler turns
 * its row and column into colorIndex through setPaletteColor, which then redraws every gallery
 * icon. Gallery buttons only record a one-based galleryIndex, which the public getters and setters
 * convert to and from zero-based positions, and getIndexInGallery maps chart enums onto those same
 * positions. curPalette must be set before any icon is drawn, and the constructor ensures this by
 * calling changePalette before redrawButtons.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Chart;
import com.dralano.charts.Colors;
import com.dralano.charts.Marker;
import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 *
 * This is a dialog that enables the user to select from among 12
 * pre-defined formats for lines and markers. If the format does not exist, the
 * closest is returned.
 */
public class LineSelectorDlg extends EntranceDialog {

    /**
     * The size of the marker to be drawn in "masked" mode.
     */
    protected String sz = "MEDIUM";
    
    /**
     * Array of thickness strings
     */
    protected String[] thick = {"THIN", "NORMAL", "THICK", "VERY THICK", "NORMAL", "NORMAL", "NORMAL", "NORMAL", "NORMAL", "NORMAL", "NORMAL", "NORMAL"};
    
    /**
     * Array of markers strings (blanks if no marker)
     */
    protected String[] marker = {"", "", "", "", "CIRCLE", "DIAMOND", "BOX", "TRIANGLE", "CIRCLE", "DIAMOND", "BOX", "TRIANGLE"};
    
    /**
     * Array of line strings (blank if no line)
     */
    protected String[] line = {"LINE", "LINE", "LINE", "LINE", "LINE", "LINE", "LINE", "LINE", "", "", "", ""};
    
    /**
     * Current color set by group selector
     */
    protected int colorIndex = 0;
    
    /**
     * Gallery entry
     */
    protected int galleryIndex = 0;
    
    /**
     * Parent dialog
     */
    protected MakeALineChartDlg2 parent = null;

    /** Draws a marker on the graphics object */
    private void drawMarker(Graphics2D g, int x, int y, 
            String markerClass, String colorString, String mask) {
        // The color is set before the marker is built and drawn, so the marker is painted in the
        // color parsed from colorString. The size always comes from the sz field rather than from
        // a parameter, so every gallery marker is drawn at the same size, and mask is passed
        // through unchanged; setButtonIcon always passes MASKED.
        g.setColor(Colors.parseEntranceColor(colorString));
        Marker m = Marker.parseEntranceMarker(markerClass, sz, mask);
        // Draws on the caller's Graphics2D with whatever stroke is current, so the stroke set
        // earlier in setButtonIcon, or the one drawLine leaves behind, also applies here.
        m.draw(g,x,y);
    }

    /** Draws a line on the graphics object */
    private void drawLine(Graphics2D g, int x1, int x2, int y, 
            String colorString, String widthString) {
        // Sets color and stroke on the shared Graphics2D and leaves them in place after returning,
        // so any later drawing on the same context, such as the marker in setButtonIcon, inherits
        // this stroke.
        g.setColor(Colors.parseEntranceColor(colorString));
        // The style is always SOLID; only the width string varies between entries, and the last
        // argument here is true, unlike the stroke setButtonIcon sets on its own.
        g.setStroke(Chart.parseEntranceLineStroke(widthString, "SOLID", true));
        // Draws a horizontal segment from x1 to x2 at height y; in the gallery this runs from 5 to
        // 35 at y 15.
        g.drawLine(x1,y,x2,y);
    }
    
    
    /**
     * Returns the thickness from the index into the list.
     * @param index The index into the list.
     * @return The thickness.
     */
    public String getThickness(int index) {
        // thick, marker and line are parallel arrays, and position i describes gallery entry i.
        // Entries 0 to 3 are lines only, going from THIN to VERY THICK; entries 4 to 7 pair a
        // NORMAL line with a circle, diamond, box or triangle; entries 8 to 11 carry the same four
        // markers with no line. The index must be 0 to 11, or the array access throws.
        return thick[index];
    }

    /**
     * Returns the marker type from the index into the list.
     * @param index The index into the list.
     * @return The marker type.
     */
    public String getMarker(int index) {
        // An empty string means the entry has no marker, which setButtonIcon tests by length;
        // entries 0 to 3 return it.
        return marker[index];
    }

    /**
     * Returns the line type from the index into the list.
     * @param index The index into the list.
     * @return The line type.
     */
    public String getLine(int index) {
        // An empty string means the entry is marker only; entries 8 to 11 return it, and
        // setButtonIcon then skips drawLine.
        return line[index];
    }

    /** Sets the buttons's icon; note that "index" is 1 - 12 */
    private void setButtonIcon(JButton b, int index) {
        // Icon geometry: a drawing area 30 pixels wide and 20 high, plus 5 pixel margins on each
        // side, gives a 40 by 30 image. The centre point is mx 20 and my 15, which is where the
        // line runs and the marker sits.
        int yMargin = 5;
        int xMargin = 5;
        int size = 20;
        int chartWidth = 30;
        int ih = size + 2 * yMargin;
        int iw = chartWidth + 2 * xMargin;
        int mx = xMargin + chartWidth / 2;
        int my = yMargin + size / 2;
        
        //set the image for the button
        BufferedImage markerImage = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
        // The background is taken from the button so the icon blends into it, and clearRect fills
        // the whole image with that color before anything is drawn.
        Graphics2D g = markerImage.createGraphics();
        g.setBackground(b.getBackground());
        g.clearRect(0, 0, iw, ih);

        // The argument is 1 to 12, matching the button numbers, and it is shifted to 0 to 11 here
        // so it can index the arrays; an argument of 0 or 13 would go out of range.
        index--;
        // This stroke only matters when the entry has no line, as with entries 8 to 11. When a
        // line is drawn, drawLine replaces this stroke, and the marker is then drawn with
        // whichever stroke is current.
        g.setStroke(Chart.parseEntranceLineStroke(getThickness(index), "SOLID", false));
        if (getLine(index).length() > 0) // only draw line if it's defined
            drawLine(g, xMargin, xMargin + chartWidth, my, getColorFromIndex(colorIndex), getThickness(index));
        // The marker is drawn after the line, so it covers the centre of the segment at 20, 15.
        // Line and marker share the color decoded from colorIndex through curPalette.
        if (getMarker(index).length() > 0) // only draw marker if it's defined
            drawMarker(g, mx, my, getMarker(index), getColorFromIndex(colorIndex), "MASKED");
        
        
        // The icon is replaced on every redraw, which is how a new color reaches the gallery
        // buttons.
        b.setIcon(new ImageIcon(markerImage));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.CENTER);

        // Releases the Graphics2D once drawing is finished; the image it drew stays in the icon.
        g.dispose();
        // index is now zero-based while galleryIndex is one-based, so subtracting one compares
        // like with like: with galleryIndex 3, the third button, index 2, requests focus. While
        // galleryIndex is 0, no button matches.
        if (index == galleryIndex - 1)
            b.requestFocusInWindow();
    }

    /** Redraws the buttons in the gallery */
    public void redrawButtons() {
        // Each button is passed its own one-based number, so it is the argument, not the order of
        // these calls, that ties a button to its style. All twelve icons are rebuilt on each call,
        // for example after every color pick.
        setButtonIcon(button1, 1);
        setButtonIcon(button2, 2);
        setButtonIcon(button3, 3);
        setButtonIcon(button4, 4);
        setButtonIcon(button5, 5);
        setButtonIcon(button6, 6);
        setButtonIcon(button7, 7);
        setButtonIcon(button8, 8);
        setButtonIcon(button9, 9);
        setButtonIcon(button10, 10);
        setButtonIcon(button11, 11);
        // After this call the last matching button, if any, has requested focus, so the selected
        // style is highlighted once the dialog is shown.
        setButtonIcon(button12, 12);
    }
    
    /**
     * Creates new form LineSelectorDlg
     */
    public LineSelectorDlg(JavaClient jClient, MakeALineChartDlg2 par) {
        // initComponents must run first, because it creates every button that changePalette and
        // redrawButtons then touch. It also calls pack, so the dialog already has its size when
        // centerOver runs.
        super(jClient, true);
        initComponents();
        centerOver(par);
        // okButton exists only after initComponents, so it must be handed over after that call.
        setupOkButton(okButton);
        setTitle("Select Line and Marker");
        // A palette is installed before redrawButtons, because getColorFromIndex reads curPalette
        // and would throw a NullPointerException while it is still null.
        Palette p = Palette.getTangoPalette(false);
        // Because curPalette is still null at this point, the name comparison in changePalette is
        // skipped and all swatches are painted.
        changePalette(p);
        redrawButtons();
        // parent is stored last; centerOver above uses the argument directly, while setVisible and
        // the Try It handler use this field later.
        parent = par;
    }
    

    /**
     * Centers the dialog over the parent before opening.
     * @param visibility True or false.
     */
    @Override
    public void setVisible(boolean visibility) {
        // The dialog is recentered on every call, including when hiding, so it follows the parent
        // if the parent has moved since the dialog was last shown.
        centerOver(parent);
        // The base class does the actual showing or hiding after the position is set.
        super.setVisible(visibility);
    }
    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Swatch buttons come in three rows: L1 to L9 hold palette row 0, n1 to n9 row 1, and D1
        // to D9 row 2, as changePalette assigns them.
        jPanel5 = new JPanel();
        L9 = new JButton();
        L3 = new JButton();
        L2 = new JButton();
        L8 = new JButton();
        L6 = new JButton();
        L5 = new JButton();
        L7 = new JButton();
        L4 = new JButton();
        L1 = new JButton();
        n3 = new JButton();
        n9 = new JButton();
        n2 = new JButton();
        n8 = new JButton();
        n5 = new JButton();
        n6 = new JButton();
        n7 = new JButton();
        n4 = new JButton();
        n1 = new JButton();
        D7 = new JButton();
        D5 = new JButton();
        D3 = new JButton();
        D6 = new JButton();
        D4 = new JButton();
        D2 = new JButton();
        D9 = new JButton();
        D8 = new JButton();
        D1 = new JButton();
        jPanel2 = new JPanel();
        // These are the twelve gallery buttons; their icons come from setButtonIcon, not from this
        // method.
        button1 = new JButton();
        button2 = new JButton();
        button5 = new JButton();
        button6 = new JButton();
        button9 = new JButton();
        button10 = new JButton();
        button11 = new JButton();
        button7 = new JButton();
        button3 = new JButton();
        button4 = new JButton();
        button8 = new JButton();
        button12 = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        tryItButton = new JButton();

        // Closing the window from its frame disposes of the dialog, whereas Cancel and OK only
        // hide it through setVisible(false).
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jPanel5.setBorder(BorderFactory.createTitledBorder("Color"));

        // Each swatch is a 15 by 15 button with a black line border. Its listener calls a handler
        // that passes the swatch's column and row to setPaletteColor.
        L9.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L9.setPreferredSize(new Dimension(15, 15));
        L9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L9ActionPerformed(evt);
            }
        });

        L3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L3.setPreferredSize(new Dimension(15, 15));
        L3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L3ActionPerformed(evt);
            }
        });

        L2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L2.setPreferredSize(new Dimension(15, 15));
        L2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L2ActionPerformed(evt);
            }
        });

        L8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L8.setPreferredSize(new Dimension(15, 15));
        L8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L8ActionPerformed(evt);
            }
        });

        L6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L6.setPreferredSize(new Dimension(15, 15));
        L6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L6ActionPerformed(evt);
            }
        });

        L5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L5.setPreferredSize(new Dimension(15, 15));
        L5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L5ActionPerformed(evt);
            }
        });

        L7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L7.setPreferredSize(new Dimension(15, 15));
        L7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L7ActionPerformed(evt);
            }
        });

        L4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L4.setPreferredSize(new Dimension(15, 15));
        L4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L4ActionPerformed(evt);
            }
        });

        L1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        L1.setPreferredSize(new Dimension(15, 15));
        L1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                L1ActionPerformed(evt);
            }
        });

        // Middle-row swatches follow the same pattern; their handlers pass an empty position
        // string, which setPaletteColor reads as palette row 1.
        n3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n3.setPreferredSize(new Dimension(15, 15));
        n3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n3ActionPerformed(evt);
            }
        });

        n9.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n9.setPreferredSize(new Dimension(15, 15));
        n9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n9ActionPerformed(evt);
            }
        });

        n2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n2.setPreferredSize(new Dimension(15, 15));
        n2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n2ActionPerformed(evt);
            }
        });

        n8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n8.setPreferredSize(new Dimension(15, 15));
        n8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n8ActionPerformed(evt);
            }
        });

        n5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n5.setPreferredSize(new Dimension(15, 15));
        n5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n5ActionPerformed(evt);
            }
        });

        n6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n6.setPreferredSize(new Dimension(15, 15));
        n6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n6ActionPerformed(evt);
            }
        });

        n7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n7.setPreferredSize(new Dimension(15, 15));
        n7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n7ActionPerformed(evt);
            }
        });

        n4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n4.setPreferredSize(new Dimension(15, 15));
        n4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n4ActionPerformed(evt);
            }
        });

        n1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        n1.setPreferredSize(new Dimension(15, 15));
        n1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                n1ActionPerformed(evt);
            }
        });

        // Third-row swatches pass BOTTOM, which setPaletteColor treats as palette row 2, as it
        // does any non-empty string other than TOP.
        D7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D7.setPreferredSize(new Dimension(15, 15));
        D7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D7ActionPerformed(evt);
            }
        });

        D5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D5.setPreferredSize(new Dimension(15, 15));
        D5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D5ActionPerformed(evt);
            }
        });

        D3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D3.setPreferredSize(new Dimension(15, 15));
        D3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D3ActionPerformed(evt);
            }
        });

        D6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D6.setPreferredSize(new Dimension(15, 15));
        D6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D6ActionPerformed(evt);
            }
        });

        D4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D4.setPreferredSize(new Dimension(15, 15));
        D4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D4ActionPerformed(evt);
            }
        });

        D2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D2.setPreferredSize(new Dimension(15, 15));
        D2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D2ActionPerformed(evt);
            }
        });

        D9.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D9.setPreferredSize(new Dimension(15, 15));
        D9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D9ActionPerformed(evt);
            }
        });

        D8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D8.setPreferredSize(new Dimension(15, 15));
        D8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D8ActionPerformed(evt);
            }
        });

        D1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        D1.setPreferredSize(new Dimension(15, 15));
        D1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                D1ActionPerformed(evt);
            }
        });

        // The swatch grid is laid out column by column. Columns 1 to 4 are each a parallel group
        // of their three swatches, placed in sequence, and columns 5 to 9 are added as three
        // sequential rows stacked in parallel, which gives the same three-row, nine-column grid.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(n1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(D1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(L1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(L2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(n2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(D2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(D3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(n3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(L3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(D4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(n4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(L4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(L5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(L6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(L7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(L8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(L9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(60, Short.MAX_VALUE))
        );
        // Vertically, column 1 is its own sequence of L1, n1 and D1, while columns 2 to 9 are
        // aligned row by row. n2 is given an explicit height of 15, which matches the preferred
        // size every swatch already has.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(L1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(L2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(n2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(n9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(D2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(D9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Line and Marker"));

        // Gallery listeners only record the selection in galleryIndex; nothing is redrawn until
        // redrawButtons runs again.
        button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });

        button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button2ActionPerformed(evt);
            }
        });

        button5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button5ActionPerformed(evt);
            }
        });

        button6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button6ActionPerformed(evt);
            }
        });

        button9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button9ActionPerformed(evt);
            }
        });

        button10.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button10ActionPerformed(evt);
            }
        });

        button11.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button11ActionPerformed(evt);
            }
        });

        button7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button7ActionPerformed(evt);
            }
        });

        button3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button3ActionPerformed(evt);
            }
        });

        button4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button4ActionPerformed(evt);
            }
        });

        button8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button8ActionPerformed(evt);
            }
        });

        button12.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button12ActionPerformed(evt);
            }
        });

        // The gallery is a grid of three rows of four buttons, each 50 pixels wide: 1 to 4 on top,
        // 5 to 8 in the middle and 9 to 12 at the bottom. The rows match the style groups of line
        // only, line with marker, and marker only.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(button9, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button10, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button11, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button12, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(button5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button6, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button7, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button8, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(button1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(button4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        // Each gallery row is 49 pixels high and baseline aligned, and the rows are stacked from
        // top to bottom in the same order as the horizontal grouping.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(button1, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button2, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button3, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button4, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(button5, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button6, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button7, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button8, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(button9, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button10, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button11, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addComponent(button12, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The constructor also passes the OK button to setupOkButton after this method has created
        // it.
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Try It calls back into the parent dialog while this dialog stays open.
        tryItButton.setText("Try It");
        tryItButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tryItButtonActionPerformed(evt);
            }
        });

        // In the content pane the three buttons share one line, and the swatch panel and the
        // gallery panel each stretch across the full width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(tryItButton)
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(okButton)
                .addContainerGap())
            .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, the swatch panel is fixed at 90 pixels and the gallery at 192, followed by
        // the three buttons on a shared baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(tryItButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to these preferred sizes, and the constructor relies on this
        // before centering.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    // Current palette to base color selectors
    Palette curPalette = null;

    /** Returns the current color from the index into the palette */
    protected String getColorFromIndex(int index) {
        // Decodes a flat color index into a row and column of curPalette. With 9 columns, index 11
        // gives row 1, column 2, and index 24 gives row 2, column 6. This reverses the numbering
        // in setPaletteColor, and it needs curPalette to be non-null.
        int nc = curPalette.getColCount();
        return curPalette.getColorString(index / nc, index % nc);
    }

    /** Returns index for this color into the current palette */
    protected int getIndexFromColor(java.awt.Color color) {
        // A color the palette does not contain is reported as -1 and mapped to 0, which is the
        // first column of the first row.
        int i = curPalette.getIndexFromColor(color);
        return i == -1 ? 0 : i;
    }

    
    /**
     * This method sets up the button selectors on the dialog so they reflect
     * the nuances of the palette.
     */
    protected void changePalette(Palette newPalette) {
        // A null palette leaves the current palette and all swatches as they are.
        if (newPalette == null) {
            return;
        }
        // Palettes are compared by name only, so a different palette object with the same name
        // skips the rebuild and keeps the old swatch icons and curPalette.
        if (curPalette != null && newPalette.getPaletteName().equals(curPalette.getPaletteName())) {
            return;
        }
        curPalette = newPalette;
        // The rows are gathered into arrays so that swatch i in each row maps to palette column i.
        // Each array holds nine buttons, so the palette may have at most nine columns.
        JButton[] topRow = {L1, L2, L3, L4, L5, L6, L7, L8, L9};
        JButton[] bottomRow = {n1, n2, n3, n4, n5, n6, n7, n8, n9};
        JButton[] bottomRow2 = {D1, D2, D3, D4, D5, D6, D7, D8, D9};

        // For each column the top swatch is always painted; the second and third rows are painted
        // only when the palette has that many rows.
        int nr = curPalette.getRowCount();
        int nc = curPalette.getColCount();
        for (int i = 0; i < nc; i++) {
            // Each swatch icon is a fresh 15 by 15 image cleared with the palette color of its row
            // and column.
            BufferedImage markerImage = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = markerImage.createGraphics();
            g.setBackground(curPalette.getColor(0, i));
            g.clearRect(0, 0, 14, 14);
            topRow[i].setIcon(new ImageIcon(markerImage));
            // setVisible(true) undoes any hiding left over from a previous palette with fewer
            // columns or rows.
            topRow[i].setVisible(true);

            if (nr > 1) {
                markerImage = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
                g = markerImage.createGraphics();
                g.setBackground(curPalette.getColor(1, i));
                g.clearRect(0, 0, 14, 14);
                bottomRow[i].setIcon(new ImageIcon(markerImage));
                bottomRow[i].setVisible(true);
            }
            if (nr > 2) {
                markerImage = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
                g = markerImage.createGraphics();
                g.setBackground(curPalette.getColor(2, i));
                g.clearRect(0, 0, 14, 14);
                bottomRow2[i].setIcon(new ImageIcon(markerImage));
                bottomRow2[i].setVisible(true);
            }
        }
        // Columns beyond the palette's column count are hidden in all three rows; with 7 columns,
        // swatches 8 and 9 of each row disappear.
        for (int i = nc; i < 9; i++) {
            topRow[i].setVisible(false);
            bottomRow[i].setVisible(false);
            bottomRow2[i].setVisible(false);
        }
        // Rows the palette lacks are hidden entirely: a two-row palette hides D1 to D9, and a
        // one-row palette hides n1 to n9 as well.
        if (nr < 3)
            for (int i = 0; i < 9; i++)
                bottomRow2[i].setVisible(false);
        if (nr < 2)
            for (int i = 0; i < 9; i++)
                bottomRow[i].setVisible(false);
    }

    /** Sets the current color from a column and row of the color selectors
     * and redraws the gallery.
     * 
     * @param index The column of the selector (0 - 8).
     * @param position "TOP" for the first row, empty for the second, anything else for the third.
     */
    private void setPaletteColor(int index, String position) {
        // position selects the swatch row: TOP is row 0, the empty string is row 1, and any other
        // string, including BOTTOM, is row 2. position must not be null, because equals and length
        // are called on it.
        int where = 0;
        if (position.equals("TOP"))
            where = 0;
        else if (position.length() == 0)
            where = 1;
        else
            where = 2;
        // Colors are numbered with a stride of the palette's column count per swatch row, as
        // getColorFromIndex decodes them. With 9 columns, the empty-string row with column 2 gives
        // 2 + 9 = 11. "BOTTOM" with column 6 gives 6 + 18 = 24.
        colorIndex = index + curPalette.getColCount() * where;
        // Every gallery icon is redrawn in the new color at once, while galleryIndex stays
        // unchanged.
        redrawButtons();
    }
    
    /**
     * Swatch handlers differ only in the column and row they pass; the column is the button's
     * number minus one, so L9 selects column 8.
     */
    private void L9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L9ActionPerformed
        setPaletteColor(8, "TOP");
    }//GEN-LAST:event_L9ActionPerformed

    private void L3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L3ActionPerformed
        setPaletteColor(2, "TOP");
    }//GEN-LAST:event_L3ActionPerformed

    private void L2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L2ActionPerformed
        setPaletteColor(1, "TOP");
    }//GEN-LAST:event_L2ActionPerformed

    private void L8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L8ActionPerformed
        setPaletteColor(7, "TOP");
    }//GEN-LAST:event_L8ActionPerformed

    private void L6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L6ActionPerformed
        setPaletteColor(5, "TOP");
    }//GEN-LAST:event_L6ActionPerformed

    private void L5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L5ActionPerformed
        setPaletteColor(4, "TOP");
    }//GEN-LAST:event_L5ActionPerformed

    private void L7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L7ActionPerformed
        setPaletteColor(6, "TOP");
    }//GEN-LAST:event_L7ActionPerformed

    private void L4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L4ActionPerformed
        setPaletteColor(3, "TOP");
    }//GEN-LAST:event_L4ActionPerformed

    private void L1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L1ActionPerformed
        setPaletteColor(0, "TOP");
    }//GEN-LAST:event_L1ActionPerformed

    /**
     * Middle-row handler: column 2 with the empty string, which gives colorIndex 2 plus one full
     * palette row of columns.
     */
    private void n3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n3ActionPerformed
        setPaletteColor(2, "");
    }//GEN-LAST:event_n3ActionPerformed

    private void n9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n9ActionPerformed
        setPaletteColor(8, "");
    }//GEN-LAST:event_n9ActionPerformed

    private void n2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n2ActionPerformed
        setPaletteColor(1, "");
    }//GEN-LAST:event_n2ActionPerformed

    private void n8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n8ActionPerformed
        setPaletteColor(7, "");
    }//GEN-LAST:event_n8ActionPerformed

    private void n5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n5ActionPerformed
        setPaletteColor(4, "");
    }//GEN-LAST:event_n5ActionPerformed

    private void n6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n6ActionPerformed
        setPaletteColor(5, "");
    }//GEN-LAST:event_n6ActionPerformed

    private void n7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n7ActionPerformed
        setPaletteColor(6, "");
    }//GEN-LAST:event_n7ActionPerformed

    private void n4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n4ActionPerformed
        setPaletteColor(3, "");
    }//GEN-LAST:event_n4ActionPerformed

    private void n1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n1ActionPerformed
        setPaletteColor(0, "");
    }//GEN-LAST:event_n1ActionPerformed

    /**
     * Third-row handler: BOTTOM resolves to row 2, so with an 8-column palette D7 would give 6 +
     * 16 = 22.
     */
    private void D7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D7ActionPerformed
        setPaletteColor(6, "BOTTOM");
    }//GEN-LAST:event_D7ActionPerformed

    private void D5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D5ActionPerformed
        setPaletteColor(4, "BOTTOM");
    }//GEN-LAST:event_D5ActionPerformed

    private void D3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D3ActionPerformed
        setPaletteColor(2, "BOTTOM");
    }//GEN-LAST:event_D3ActionPerformed

    private void D6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D6ActionPerformed
        setPaletteColor(5, "BOTTOM");
    }//GEN-LAST:event_D6ActionPerformed

    private void D4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D4ActionPerformed
        setPaletteColor(3, "BOTTOM");
    }//GEN-LAST:event_D4ActionPerformed

    private void D2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D2ActionPerformed
        setPaletteColor(1, "BOTTOM");
    }//GEN-LAST:event_D2ActionPerformed

    private void D9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D9ActionPerformed
        setPaletteColor(8, "BOTTOM");
    }//GEN-LAST:event_D9ActionPerformed

    private void D8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D8ActionPerformed
        setPaletteColor(7, "BOTTOM");
    }//GEN-LAST:event_D8ActionPerformed

    private void D1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D1ActionPerformed
        setPaletteColor(0, "BOTTOM");
    }//GEN-LAST:event_D1ActionPerformed

    /**
     * Gallery handlers store the one-based button number; getGalleryIndex subtracts one, so
     * button1 reads back as 0.
     */
    private void button1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button1ActionPerformed
        galleryIndex = 1;
    }//GEN-LAST:event_button1ActionPerformed

    private void button2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button2ActionPerformed
        galleryIndex = 2;
    }//GEN-LAST:event_button2ActionPerformed

    private void button5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button5ActionPerformed
        galleryIndex = 5;
    }//GEN-LAST:event_button5ActionPerformed

    private void button6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button6ActionPerformed
        galleryIndex = 6;
    }//GEN-LAST:event_button6ActionPerformed

    /**
     * The marker-only entries start here: button9 stores 9, which getGalleryIndex reports as 8,
     * the first entry whose line string is empty.
     */
    private void button9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button9ActionPerformed
        galleryIndex = 9;
    }//GEN-LAST:event_button9ActionPerformed

    private void button10ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button10ActionPerformed
        galleryIndex = 10;
    }//GEN-LAST:event_button10ActionPerformed

    private void button11ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button11ActionPerformed
        galleryIndex = 11;
    }//GEN-LAST:event_button11ActionPerformed

    private void button7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button7ActionPerformed
        galleryIndex = 7;
    }//GEN-LAST:event_button7ActionPerformed

    private void button3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button3ActionPerformed
        galleryIndex = 3;
    }//GEN-LAST:event_button3ActionPerformed

    private void button4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button4ActionPerformed
        galleryIndex = 4;
    }//GEN-LAST:event_button4ActionPerformed

    private void button8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button8ActionPerformed
        galleryIndex = 8;
    }//GEN-LAST:event_button8ActionPerformed

    private void button12ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_button12ActionPerformed
        galleryIndex = 12;
    }//GEN-LAST:event_button12ActionPerformed

    /**
     * Cancel only hides the dialog and leaves itsOk as it was.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // itsOk is set before hiding, so it is already true when setVisible(false) runs and
        // recenters and hides the dialog.
        itsOk = true;
        setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed

    private void tryItButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tryItButtonActionPerformed
        // OK and Try It are disabled while the parent's tryIt runs on this same thread, and they
        // are re-enabled only after it returns normally.
        okButton.setEnabled(false);
        tryItButton.setEnabled(false);
        parent.tryIt();
        okButton.setEnabled(true);
        tryItButton.setEnabled(true);
    }//GEN-LAST:event_tryItButtonActionPerformed

    /**
     * Returns the index in the gallery corresponding to this line chart format.
     * Note that it returns index 0-11. If there is no index that matches, the
     * closest is returned. A marker without a line is not a member of the
     * gallery and is treated as a marker only.
     * 
     * @param columnType Column type (Line, marker, line and marker).
     * @param chartWidth The chart width (thin, normal, etc.)
     * @param mt The marker type.
     * @return An index representing the format.
     */
    public int getIndexInGallery(Chart.ColumnType columnType, Chart.LineWidth chartWidth, Chart.MarkerType mt) {
        // Maps chart settings to a zero-based gallery position. LINE with THIN, NORMAL, THICK or
        // THICKER returns 0 to 3, and any other width falls into the LINEANDMARKER case and is
        // matched by marker type, so LINE with another width and DIAMOND gives 5. A null argument
        // makes the switch throw a NullPointerException.
        switch (columnType) {
            case LINE:
                switch (chartWidth) {
                    case THIN:
                        return 0;
                    case NORMAL:
                        return 1;
                    case THICK:
                        return 2;
                    case THICKER:
                        return 3;
                }
                // other widths fall through to the line-and-marker entries
            case LINEANDMARKER:
                // A marker type that matches none of these cases breaks out here and is tried
                // again below against the marker-only entries, where the same four types are
                // tested, so it ends at 0.
                switch (mt) {
                    case CIRCLE:
                        return 4;
                    case DIAMOND:
                        return 5;
                    case BOX:
                        return 6;
                    case TRIANGLE:
                        return 7;
                }
                break;
            // MARKER goes straight to the marker-only switch, so MARKER with BOX gives 10.
            case MARKER:
                break;
            // Any other column type maps to entry 0, the thin line.
            default:
                return 0;
        }
        // Marker-only positions 8 to 11 use the same order as positions 4 to 7: circle, diamond,
        // box, triangle.
        switch (mt) {
            case CIRCLE:
                return 8;
            case DIAMOND:
                return 9;
            case BOX:
                return 10;
            case TRIANGLE:
                return 11;
        }
        // The fallback when no case matches the marker type.
        return 0;
    }

    /**
     * Get function for the gallery index.
     * @return galleryIndex.
     */
    public int getGalleryIndex() {
        // Converts the stored one-based value to zero-based. Before any selection galleryIndex is
        // 0, so this returns -1.
        return galleryIndex - 1;
    }

    /**
     * Set this index as the selected value.
     * @param i Index into the gallery (range 0-11).
     */
    public void setGalleryIndex(int i) {
        // Stores i plus one, so 0 to 11 becomes 1 to 12. The focus that follows from it appears
        // only on the next redrawButtons call.
        galleryIndex = i + 1;
    }

    /**
     * Getter for the current color index value from the palette.
     * @return colorIndex The index into the palette for the current color.
     */
    public int getColorIndex() {
        // Returns the flat index built by setPaletteColor, which getColorFromIndex can decode. It
        // starts at 0, the first column of the first row.
        return colorIndex;
    }

    /**
     * Setter for the color index from the palette.
     * @param i Index into the palette.
     */
    public void setColorIndex(int i) {
        // Stored without a bounds check or a redraw; call redrawButtons to show the icons in the
        // new color.
        colorIndex = i;
    }

    
    /**
     * Third-row swatches for palette row 2, hidden when the palette has fewer than three rows.
     */
    private javax.swing.JButton D1;
    private javax.swing.JButton D2;
    private javax.swing.JButton D3;
    private javax.swing.JButton D4;
    private javax.swing.JButton D5;
    private javax.swing.JButton D6;
    private javax.swing.JButton D7;
    private javax.swing.JButton D8;
    private javax.swing.JButton D9;
    /**
     * Top-row swatches for palette row 0, painted for every palette column.
     */
    private javax.swing.JButton L1;
    private javax.swing.JButton L2;
    private javax.swing.JButton L3;
    private javax.swing.JButton L4;
    private javax.swing.JButton L5;
    private javax.swing.JButton L6;
    private javax.swing.JButton L7;
    private javax.swing.JButton L8;
    private javax.swing.JButton L9;
    /**
     * Gallery buttons 1 to 12, each showing the style at array position number minus one.
     */
    private javax.swing.JButton button1;
    private javax.swing.JButton button10;
    private javax.swing.JButton button11;
    private javax.swing.JButton button12;
    private javax.swing.JButton button2;
    private javax.swing.JButton button3;
    private javax.swing.JButton button4;
    private javax.swing.JButton button5;
    private javax.swing.JButton button6;
    private javax.swing.JButton button7;
    private javax.swing.JButton button8;
    private javax.swing.JButton button9;
    private javax.swing.JButton cancelButton;
    /**
     * Panel holding the twelve gallery buttons.
     */
    private javax.swing.JPanel jPanel2;
    /**
     * Panel holding the three rows of color swatches.
     */
    private javax.swing.JPanel jPanel5;
    /**
     * Middle-row swatches for palette row 1, hidden when the palette has only one row.
     */
    private javax.swing.JButton n1;
    private javax.swing.JButton n2;
    private javax.swing.JButton n3;
    private javax.swing.JButton n4;
    private javax.swing.JButton n5;
    private javax.swing.JButton n6;
    private javax.swing.JButton n7;
    private javax.swing.JButton n8;
    private javax.swing.JButton n9;
    /**
     * OK button, disabled while Try It runs.
     */
    private javax.swing.JButton okButton;
    /**
     * Try It button, disabled together with OK while the parent's tryIt runs.
     */
    private javax.swing.JButton tryItButton;
}
