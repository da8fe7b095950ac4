/*
 * Lets the user pick a chart marker by combining three separate choices: a palette colour from a
 * swatch grid of up to nine columns by three rows, a size from a four-entry combo box, and one of
 * twelve marker styles shown as image buttons. The colour and size choices are stored as indexes,
 * and each change calls redrawButtons, which repaints all twelve icons in that colour, size and
 * matching line stroke. Pressing a marker button only records a zero-based gallery index, which
 * getShapeFromIndex and getFillFromIndex turn into shape and fill names. A palette must be
 * installed before any icon is drawn, because the colour lookup reads it. OK and Cancel record the
 * outcome with setOk before hiding and disposing the dialog.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Chart;
import com.dralano.charts.Colors;
import com.dralano.charts.Marker;
import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Selects markers and tries to simplify the process of the user picking one
 *
 */
public class XYMarkerSelectorDlg extends EntranceDialog {
    
    private boolean debug = false;
    /**
     * Colour choice as a flat index encoded as row*9+column; the starting value 6 is read by
     * getColorFromIndex as row 0, column 6.
     */
    private int colorIndex = 6;
    /**
     * Selected position in the size combo, 0 to 3 as filled by the constructor; the starting 3
     * maps to "BIG" in getSizeFromIndex and to "NORMAL" in getLineWidthFromIndex.
     */
    private int sizeIndex = 3;
    /**
     * Zero-based marker choice, one less than the markerIndex that setButtonIcon draws for the
     * same button; the starting 5 belongs to button6, which getShapeFromIndex and getFillFromIndex
     * read as CIRCLE with MASKED.
     */
    private int galleryIndex = 5;
    
    /**
     * Owning chart dialog, used to centre this dialog and as the target of Try It; it is assigned
     * only at the end of the constructor, so nothing earlier in construction can rely on it.
     */
    private MakeAnXYChartDlg2 parent = null;
    /**
     * Palette whose colours fill the swatch grid and whose colour strings tint the markers; it
     * stays null until changePalette installs one, and every icon redraw reads it.
     */
    Palette curPalette = null;
    
    /**
     * Builds the widgets first, because centring, the OK button setup and the palette swatches all
     * act on fields that initComponents creates.
     */
    public XYMarkerSelectorDlg(JavaClient parentClient, MakeAnXYChartDlg2 parent) {
        super(parentClient, true);
        initComponents();
        center();
        setTitle("Select a Marker");
        setupOkButton(okButton);
        // The palette has to be installed before redrawButtons runs, because every marker icon
        // takes its colour from curPalette through getColorFromIndex, and curPalette is still null
        // at this point.
        changePalette(Palette.getTangoPalette(false));
        // Paints the twelve marker icons once, with the starting colour, size and stroke indexes,
        // so the buttons are not blank when first shown.
        redrawButtons();
        // The parent is stored only after the icons are drawn; setVisible and the Try It handler
        // read it later, and the Try It handler tolerates null.
        this.parent = parent;
        // Passes the four size names to Utilities.initCombo in the same order that
        // getSizeFromIndex decodes them, so combo positions 0 to 3 and sizeIndex agree.
        Utilities.initCombo(sizeCombo, new String []{"TINY","SMALL","MEDIUM","BIG"}  );
    }
    
    /**
     * Hands the colour-to-index lookup to the current palette; changePalette must have run first,
     * because curPalette is dereferenced directly.
     */
    protected int getIndexFromColor(Color color){
        return curPalette.getIndexFromColor(color);
    }

    @Override
    public void setVisible(boolean b) {
        // Centres on the parent dialog on every call, whether showing or hiding, before the
        // superclass changes visibility.
        centerOver(parent);
        super.setVisible(b);
    }

    /**
     * Repaints all twelve marker buttons with the current colour, size and stroke. Any colour or
     * size change must call it, because the icons are fixed images that do not update on their
     * own. Button k is drawn as markerIndex k, so button1 to button12 map to cases 1 to 12 in
     * setButtonIcon.
     */
    public void redrawButtons() {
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
        setButtonIcon(button12, 12);
    }

    /**
     * Fills a white circle at the current marker size under the masked styles, so the area beneath
     * the marker drawn next is white rather than the button background. The circle shape is used
     * whatever the masked shape is, at the same size name as the marker itself.
     */
    private void drawWhiteMask(Graphics2D g, int centerX, int centerY) {
        Marker m = Marker.parseEntranceMarker("CIRCLE", getSizeFromIndex(sizeIndex), "FILLED");
        g.setColor(Color.WHITE);
        m.draw(g, centerX, centerY);
    }

    /**
     * Draw any marker
     * @param g
     * @param centerX
     * @param centerY
     * @param shape
     * @param fill
     */
    private void drawMarker(Graphics2D g, int centerX, int centerY, String shape, String fill) {
        // The colour comes from the shared colorIndex through getColorFromIndex, which gives a
        // palette colour string that Colors.parseEntranceColor turns into the paint colour; with
        // the default index 6 this is the palette entry at row 0, column 6.
        String colorString = getColorFromIndex(getColorIndex());
        g.setColor(Colors.parseEntranceColor(colorString));
        // The size is the name getSizeFromIndex gives for sizeIndex, so a sizeIndex of -1 from an
        // empty combo selection passes an empty string to the marker parser.
        Marker m = Marker.parseEntranceMarker(shape, getSizeFromIndex(sizeIndex), fill);
        m.draw(g, centerX, centerY);
    }

    /**
     * Decodes a flat colour index in a fixed nine-column layout: for example 22 gives row 22/9 = 2
     * and column 22%9 = 4. The nine does not depend on the palette's own column count, and it
     * matches setPaletteColor, which encodes column + row*9.
     */
    String getColorFromIndex(int colorIndex) {
        int row = colorIndex / 9;
        int col = colorIndex % 9;
        return curPalette.getColorString(row, col);
    }



    /**
     * Installs a new palette and repaints the swatch grid: each of the first getColCount columns
     * gets a 15 by 15 swatch for each row the palette has, and unused columns and rows are hidden.
     * It returns at once for null, and for a palette whose name matches the current one, so
     * selecting the same palette again does nothing. It neither repaints the marker icons nor
     * resets colorIndex, so callers that want the markers in the new colours must call
     * redrawButtons.
     */
    protected void changePalette(Palette curPalette) {
        if (curPalette==null){
            return;
        }
        // Palettes are compared by name only, not by their colours.
        if (this.curPalette != null && curPalette.getPaletteName().equals(this.curPalette.getPaletteName())){
            return;
        }
        // Set before the swatches are built, so getIndexFromColor and getColorFromIndex see the
        // new palette at once.
        this.curPalette = curPalette;
        // Column arrays for the three swatch rows in left-to-right order, so index r is palette
        // column r; each holds nine buttons, which bounds how many palette columns the loop can
        // index.
        JButton [] buttonArrayTop  = {L1, L2, L3, L4, L5, L6, L7, L8, L9};
        JButton [] buttonArrayMiddle = {n1, n2, n3, n4, n5, n6, n7, n8, n9};
        JButton [] buttonArrayBottom = {D1, D2, D3, D4, D5, D6, D7, D8, D9};
        
        //for each palette column
        int rows=curPalette.getRowCount(), cols=curPalette.getColCount();
        
        // The variable r walks palette columns from 0 to cols-1, while each block below fixes the
        // row at 0, 1 or 2 in getColor(row, r).
        for (int r=0; r<cols; r++) {

            // make the 'top' icon
            BufferedImage imgIcon = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
            // The swatch is a solid image in the palette colour; clearRect covers 14 by 14 pixels
            // of the 15 by 15 image, so the last column and row keep the image's initial black.
            Graphics2D painter = imgIcon.createGraphics();
            painter.setBackground(curPalette.getColor(0,r));
            painter.clearRect(0, 0, 14,14);
            // Made visible explicitly, because an earlier palette with fewer columns may have
            // hidden this button.
            buttonArrayTop[r].setIcon(new ImageIcon(imgIcon));
            buttonArrayTop[r].setVisible(true);
            
            //make the 'middle' icon
            if (rows>1){
                // The second row is built only when the palette has at least two rows; otherwise
                // the button keeps its old icon and is hidden further down.
                imgIcon = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
                painter = imgIcon.createGraphics();
                painter.setBackground(curPalette.getColor(1,r));
                painter.clearRect(0, 0, 14,14);
                buttonArrayMiddle[r].setIcon(new ImageIcon(imgIcon));
                buttonArrayMiddle[r].setVisible(true);
            }
            
            //make the 'bottom' icon
            if (rows>2){
                // The third row likewise needs at least three palette rows.
                imgIcon = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
                painter = imgIcon.createGraphics();
                painter.setBackground(curPalette.getColor(2,r));
                painter.clearRect(0, 0, 14,14);
                buttonArrayBottom[r].setIcon(new ImageIcon(imgIcon));
                buttonArrayBottom[r].setVisible(true);
            }
            
        }
        //make inactive the remainder
        for (int r=cols; r<9; r++) {
            // Columns beyond the palette's width are hidden in all three rows; for example, a
            // six-column palette hides columns 6, 7 and 8.
            buttonArrayTop[r].setVisible(false);
            buttonArrayMiddle[r].setVisible(false);
            buttonArrayBottom[r].setVisible(false);
        }
        // Whole rows are hidden after the column loop and override what it showed: a palette with
        // fewer than three rows loses the bottom row, and one with a single row also loses the
        // middle row in the next check.
        if (rows<3){
            for (int r=0; r<9; r++) {
                buttonArrayBottom[r].setVisible(false);
            }
        }
        if (rows<2){
            for (int r=0; r<9; r++) {
                buttonArrayMiddle[r].setVisible(false);
            }
        }
        
      
    }






    /**
     * Converts a clicked swatch's column and row label into the flat colour index and repaints the
     * markers in that colour. "TOP" selects row 0, the empty string row 1 and any other label row
     * 2; for example, column 4 with "BOTTOM" stores 4 + 2*9 = 22, which getColorFromIndex decodes
     * back to row 2, column 4. A null name throws at the first equals call.
     */
    private void setPaletteColor(int i, String name){
        int basePlace;
        if (name.equals("TOP")){
            basePlace = 0;
        } else if (name.length() == 0){
            basePlace = 1;
        } else {
            basePlace = 2;
        }
        // Goes through the synchronized setter rather than the field, then repaints, because the
        // icons do not follow colorIndex by themselves.
        setColorIndex(i + (basePlace * 9));
        redrawButtons();
    }

    /**
     * Renders one marker button's icon: a 40 by 30 image filled with the button's own background,
     * a stroke chosen from the size, and the marker for markerIndex 1 to 12 drawn at the centre of
     * the image. Any other markerIndex leaves the image as plain background.
     */
    private void setButtonIcon(JButton button, int markerIndex) {

        //definitions, what it is all about
        int PADDING_Y = 5;
        int PADDING_X = 5;
        int ICON_HEIGHT = 20;
        int ICON_WIDTH = 30;

        //computed values
        int TOTAL_HEIGHT = ICON_HEIGHT + 2*PADDING_Y;
        // With 5 pixels of padding around a 30 by 20 area, the image is 30+2*5 = 40 wide and
        // 20+2*5 = 30 high.
        int TOTAL_WIDTH = ICON_WIDTH + 2*PADDING_X;
        // The centre is at 5+30/2 = 20 across and 5+20/2 = 15 down, which is the middle of the 40
        // by 30 image.
        int centerX = PADDING_X + ICON_WIDTH/2;
        int centerY = PADDING_Y + ICON_HEIGHT/2;
        // TYPE_INT_RGB has no alpha channel, so the background must be painted in explicitly
        // rather than left transparent.
        BufferedImage b = new BufferedImage(TOTAL_WIDTH, TOTAL_HEIGHT, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = b.createGraphics();

        //set background color as ... the background color
        g.setBackground(button.getBackground());
        // Clearing to the button's own background makes the icon blend with the button face.
        g.clearRect(0, 0, TOTAL_WIDTH, TOTAL_HEIGHT);
        // Line width follows the size: sizeIndex 0 to 2 gives "THIN" and 3 gives "NORMAL". The
        // stroke is set on the graphics before any marker is drawn.
        Stroke s = Chart.parseEntranceLineStroke(getLineWidthFromIndex(sizeIndex), "SOLID", false);
        g.setStroke(s);
        // Cases are one-based, one more than the galleryIndex the same button records: case 1 is
        // button1, which stores galleryIndex 0.
        switch (markerIndex){
            //solids
            case 1: 
                drawMarker(g, centerX, centerY, "BOX", "FILLED"); 
            break;
            case 2:
                drawMarker(g, centerX, centerY, "CIRCLE", "FILLED"); 
            break;
            case 3:
                drawMarker(g, centerX, centerY, "TRIANGLE", "FILLED"); 
            break;
            case 4:
                drawMarker(g, centerX, centerY, "DIAMOND", "FILLED"); 
            break;
                
            //masked
            case 5:
                // Masked styles paint the white disc first; if the two calls were swapped, the
                // disc would cover the marker.
                drawWhiteMask(g, centerX, centerY);
                drawMarker(g, centerX, centerY, "BOX", "MASKED"); 
            break;
            case 6:
                drawWhiteMask(g, centerX, centerY);
                drawMarker(g, centerX, centerY, "CIRCLE", "MASKED"); 
            break;
            case 7:
                drawWhiteMask(g, centerX, centerY);
                drawMarker(g, centerX, centerY, "TRIANGLE", "MASKED"); 
            break;
            case 8:
                drawWhiteMask(g, centerX, centerY);
                drawMarker(g, centerX, centerY, "DIAMOND", "MASKED");
            break;
                
            //special
            case 9:
                // Cases 9 to 12 draw no mask; each shape is drawn directly in the chosen colour.
                drawMarker(g, centerX, centerY, "XSYMBOL", "UNFILLED"); 
            break;
            case 10: 
                drawMarker(g, centerX, centerY, "PLUS", "FILLED"); 
            break;
            case 11:
            drawMarker(g, centerX, centerY, "HORTICK", "FILLED"); 
            break;
            case 12:
                drawMarker(g, centerX, centerY, "VERTICK", "FILLED"); 
            break;
        }
        // A new ImageIcon replaces the previous one, so each redraw builds a fresh image for every
        // button.
        button.setIcon(new ImageIcon(b));
        // Any button text is centred over the icon instead of sitting beside it.
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.CENTER);
        // Releases the drawing context after the image has been wrapped; the image itself stays
        // valid for the icon.
        g.dispose();
    }


  

    /**
     * builds the components and layout of the form
     */
    private void initComponents() {
        // Creates every widget before configuring any of them, because the layouts below refer to
        // all of them.
        okButton = new JButton();
        jPanel1 = new JPanel();
        sizeCombo = new JComboBox<>();
        jButton1 = new JButton();
        jPanel2 = new JPanel();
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
        tryButton = new JButton();

        // Closing the window disposes the dialog without calling setOk, unlike the OK and Cancel
        // handlers.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Fixed size, to match the fixed-width layouts below.
        setResizable(false);

        okButton.setText("OK");
        // Each listener forwards to a private handler. Marker handlers only store an index, swatch
        // handlers store an index and repaint, and only OK, Cancel and Try It act beyond this
        // dialog's own fields.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Marker Size"));

        // Placeholder items; the constructor later hands the combo to Utilities.initCombo with the
        // size names.
        sizeCombo.setModel(new DefaultComboBoxModel<>(new String [] {"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Selection changes update sizeIndex and repaint the marker icons through
        // sizeComboItemStateChanged.
        sizeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                sizeComboItemStateChanged(evt);
            }
        });

        // Size panel: the combo sits 27 pixels in, at a fixed width of 181 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        // The Cancel button; its handler records a negative result.
        jButton1.setText("Cancel");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Marker panel holding the twelve style buttons.
        jPanel2.setBorder(BorderFactory.createTitledBorder("Marker"));

        // Each marker button records one zero-based galleryIndex; see the handlers further down.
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

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Three runs of four 50-pixel buttons, one run per screen row, with the same grouping as
        // setButtonIcon's case blocks.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(9, 9, 9)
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
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical order fixes the rows from top to bottom as button1 to 4 (filled), 5 to 8
        // (masked) and 9 to 12, each 49 pixels tall.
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
                .addContainerGap(6, Short.MAX_VALUE))
        );

        // Colour panel: a grid of 15 by 15 swatch buttons, nine per row in three rows, each with a
        // black line border.
        jPanel5.setBorder(BorderFactory.createTitledBorder("Color"));

        // Swatch buttons: the L buttons call setPaletteColor with "TOP", the n buttons with the
        // empty string and the D buttons with "BOTTOM", and the digit minus one is the column.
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

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Horizontally, columns 1 to 4 are aligned stacks of L, n and D buttons, and columns 5 to
        // 9 follow as three separate runs, one per row.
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
                .addContainerGap(34, Short.MAX_VALUE))
        );
        // Vertically, column 1 stacks L1, n1 and D1, and columns 2 to 9 form three rows, so each
        // swatch's screen row matches the palette row its handler selects.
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

        // Try It lets the parent preview the current choice without closing this dialog.
        tryButton.setText("Try It");
        tryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tryButtonActionPerformed(evt);
            }
        });

        // The content pane stacks, from top to bottom, the colour panel at 90 pixels, the size
        // panel, the marker panel at 189 pixels, and then Try It, Cancel and OK in one row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tryButton)
                        .addGap(18, 18, 18)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(okButton))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(jButton1)
                    .addComponent(tryButton))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size; the constructor centres it only after
        // this.
        pack();
    }

    /**
     * Records acceptance, then hides and disposes the dialog. The index fields are ordinary
     * fields, so they can still be read through the getters after dispose.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        setVisible(false);
        dispose();
    }

    /**
     * Marker handlers store the button number minus one: button4 gives galleryIndex 3, a filled
     * diamond according to getShapeFromIndex and getFillFromIndex. They do not repaint, because no
     * icon depends on which marker is chosen.
     */
    private void button4ActionPerformed(ActionEvent evt) {
        galleryIndex = 3;
    }

    private void button8ActionPerformed(ActionEvent evt) {
        galleryIndex = 7;
    }

    private void button12ActionPerformed(ActionEvent evt) {
        galleryIndex = 11;
    }

    /**
     * Cancel does the same as OK but records false; the chosen indexes are left as they are.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
        dispose();
    }

    private void button2ActionPerformed(ActionEvent evt) {
        this.galleryIndex = 1;
    }

    private void button1ActionPerformed(ActionEvent evt) {
        this.galleryIndex = 0;
    }

    private void button3ActionPerformed(ActionEvent evt) {
        
        this.galleryIndex =2;
    }

    /**
     * The masked group, button5 to button8, stores 4 to 7.
     */
    private void button5ActionPerformed(ActionEvent evt) {
        this.galleryIndex =4;
    }

    private void button6ActionPerformed(ActionEvent evt) {
        this.galleryIndex =5;
    }

    private void button7ActionPerformed(ActionEvent evt) {
        this.galleryIndex =6;
    }

    /**
     * The bottom group, button9 to button12, stores 8 to 11.
     */
    private void button9ActionPerformed(ActionEvent evt) {
        this.galleryIndex =8;
    }

    private void button10ActionPerformed(ActionEvent evt) {
        this.galleryIndex =9;
    }

    private void button11ActionPerformed(ActionEvent evt) {
        this.galleryIndex =10;
    }

    /**
     * Swatch handlers pass the zero-based column and the row label; L9 is the top row, column 8,
     * and is stored as colour index 8.
     */
    private void L9ActionPerformed(ActionEvent evt) {
        setPaletteColor(8, "TOP");
    }

    private void L3ActionPerformed(ActionEvent evt) {
        setPaletteColor(2, "TOP");
    }

    private void L2ActionPerformed(ActionEvent evt) {
        setPaletteColor(1, "TOP");
    }

    private void L8ActionPerformed(ActionEvent evt) {
        setPaletteColor(7, "TOP");
    }

    private void L6ActionPerformed(ActionEvent evt) {
        setPaletteColor(5, "TOP");
    }

    private void L5ActionPerformed(ActionEvent evt) {
        setPaletteColor(4, "TOP");
    }

    private void L7ActionPerformed(ActionEvent evt) {
        setPaletteColor(6, "TOP");
    }

    private void L4ActionPerformed(ActionEvent evt) {
        setPaletteColor(3, "TOP");
    }

    private void L1ActionPerformed(ActionEvent evt) {
        setPaletteColor(0, "TOP");
    }

    /**
     * The n buttons pass the empty label, which selects the middle row: n3 stores 2 + 9 = 11.
     */
    private void n3ActionPerformed(ActionEvent evt) {
        setPaletteColor(2, "");
    }

    private void n9ActionPerformed(ActionEvent evt) {
        setPaletteColor(8, "");
    }

    private void n2ActionPerformed(ActionEvent evt) {
        setPaletteColor(1, "");
    }

    private void n8ActionPerformed(ActionEvent evt) {
        setPaletteColor(7, "");
    }

    private void n5ActionPerformed(ActionEvent evt) {
        setPaletteColor(4, "");
    }

    private void n6ActionPerformed(ActionEvent evt) {
        setPaletteColor(5, "");
    }

    private void n7ActionPerformed(ActionEvent evt) {
        setPaletteColor(6, "");
    }

    private void n4ActionPerformed(ActionEvent evt) {
        setPaletteColor(3, "");
    }

    private void n1ActionPerformed(ActionEvent evt) {
        setPaletteColor(0, "");
    }

    /**
     * The D buttons pass "BOTTOM", which selects row 2: D7 stores 6 + 18 = 24.
     */
    private void D7ActionPerformed(ActionEvent evt) {
        setPaletteColor(6, "BOTTOM");
    }

    private void D5ActionPerformed(ActionEvent evt) {
        setPaletteColor(4, "BOTTOM");
    }

    private void D3ActionPerformed(ActionEvent evt) {
        setPaletteColor(2, "BOTTOM");
    }

    private void D6ActionPerformed(ActionEvent evt) {
        setPaletteColor(5, "BOTTOM");
    }

    private void D4ActionPerformed(ActionEvent evt) {
        setPaletteColor(3, "BOTTOM");
    }

    private void D2ActionPerformed(ActionEvent evt) {
        setPaletteColor(1, "BOTTOM");
    }

    private void D9ActionPerformed(ActionEvent evt) {
        setPaletteColor(8, "BOTTOM");
    }

    private void D8ActionPerformed(ActionEvent evt) {
        setPaletteColor(7, "BOTTOM");
    }

    private void D1ActionPerformed(ActionEvent evt) {
        setPaletteColor(0, "BOTTOM");
    }

    /**
     * Copies the combo's current position into sizeIndex and repaints all icons. A JComboBox sends
     * item events for both the deselected and the newly selected entry, so one change repaints
     * twice. An empty selection gives -1, which the size and width lookups turn into empty
     * strings.
     */
    private void sizeComboItemStateChanged(ItemEvent evt) {
        this.sizeIndex = sizeCombo.getSelectedIndex();
        redrawButtons();
    }

    private void tryButtonActionPerformed(ActionEvent evt) {
        // Calls the parent's tryIt only when a parent was supplied; the dialog stays open either
        // way.
        if (parent != null){
            parent.tryIt();
        }
    }



    /**
     * Maps a size index to a line-width name for the marker stroke: 0 to 2 give "THIN", 3 and 4
     * give "NORMAL", 5 gives "THICK", and anything else gives an empty string. It is static and
     * reads no dialog state.
     */
    public static String getLineWidthFromIndex(int sizeIndex) {
        switch (sizeIndex){
            case 0:
            case 1:
            case 2: return "THIN";
            case 3:
            case 4: return "NORMAL";
            case 5: return "THICK";
            default: return "";
        }
    }

    /**
     * What is the easy to use name of the size index?
     * @param sizeIndex
     * @return
     */
    public  String getSizeFromIndex(int sizeIndex){
        // The order matches the names passed to Utilities.initCombo, so the combo position equals
        // sizeIndex; out-of-range indexes give an empty string.
        switch (sizeIndex){
            case 0: return "TINY";
            case 1: return "SMALL";
            case 2: return "MEDIUM";
            case 3: return "BIG";
            default: return "";
        }
    }

    public int getSizeIndex() {
        return sizeIndex;
    }

    public void setSizeIndex(int sizeIndex) {
        // Selecting the entry can fire the item listener, which sets sizeIndex and repaints, and
        // the field is assigned again below in any case. JComboBox throws IllegalArgumentException
        // for indexes below -1 or at or beyond its item count, before the field changes.
        sizeCombo.setSelectedIndex(sizeIndex);
        this.sizeIndex = sizeIndex;
    }

    public int getGalleryIndex() {
        return galleryIndex;
    }

    /**
     * Stores a zero-based marker choice and moves keyboard focus to the matching button. Values
     * outside 0 to 10 fall to the default branch and focus button12, but the value itself is
     * stored unchanged; focus changes no icon.
     */
    public void setGalleryIndex(int galleryIndex) {
        switch(galleryIndex){
            case 0: button1.requestFocusInWindow(); break;
            case 1: button2.requestFocusInWindow(); break;
            case 2: button3.requestFocusInWindow(); break;
            case 3: button4.requestFocusInWindow(); break;
            case 4: button5.requestFocusInWindow(); break;
            case 5: button6.requestFocusInWindow(); break;
            case 6: button7.requestFocusInWindow(); break;
            case 7: button8.requestFocusInWindow(); break;
            case 8: button9.requestFocusInWindow(); break;
            case 9: button10.requestFocusInWindow(); break;
            case 10: button11.requestFocusInWindow(); break;
            // Case 11 falls into default, so 11 and every out-of-range value focus button12.
            case 11: 
            default: button12.requestFocusInWindow(); break;
        }
        this.galleryIndex = galleryIndex;
    }

    /**
     * Shape name for a galleryIndex: 0 to 3 and 4 to 7 both run BOX, CIRCLE, TRIANGLE, DIAMOND,
     * and getFillFromIndex tells the two groups apart; 8 to 11 give the special shapes, and
     * anything else gives an empty string. For example, 5 gives CIRCLE.
     */
    public  String getShapeFromIndex(int markerType) {
        switch (markerType){
            //solid markers
            case 0: return "BOX";
            case 1: return "CIRCLE";
            case 2: return "TRIANGLE";
            case 3: return "DIAMOND";
            //masked unfilled
            case 4: return "BOX";
            case 5: return "CIRCLE";
            case 6: return "TRIANGLE";
            case 7: return "DIAMOND";
            //unfilled
            case 8: return "XSYMBOL";
            case 9: return "PLUS";
            case 10: return "HORTICK";
            case 11: return "VERTICK";
            default:
                return "";
        }
    }

    /**
     * Fill name for a galleryIndex in groups of four: 0 to 3 give "FILLED", 4 to 7 "MASKED", 8 to
     * 11 "UNFILLED", and anything else an empty string. Together with getShapeFromIndex, index 5
     * yields CIRCLE with MASKED.
     */
    public String getFillFromIndex(int markerType) {
        switch (markerType){
            //solid markers
            case 0:
            case 1:
            case 2:
            case 3: return "FILLED";
            //masked unfilled
            case 4:
            case 5:
            case 6:
            case 7: return "MASKED";
            //unfilled
            case 8:
            case 9:
            case 10:
            case 11: return "UNFILLED";
            default:
                return "";
        }
    }
      
    // Variables declaration - do not modify 
    private JButton D1;
    /**
     * Bottom swatch row, columns 1 to 9; each handler stores column + 18.
     */
    private JButton D2;
    private JButton D3;
    private JButton D4;
    private JButton D5;
    private JButton D6;
    private JButton D7;
    private JButton D8;
    private JButton D9;
    /**
     * Top swatch row; each handler stores the column alone.
     */
    private JButton L1;
    private JButton L2;
    private JButton L3;
    private JButton L4;
    private JButton L5;
    private JButton L6;
    private JButton L7;
    private JButton L8;
    private JButton L9;
    /**
     * Marker style buttons; each number is the setButtonIcon case, one above the galleryIndex that
     * the button stores.
     */
    private JButton button1;
    private JButton button10;
    private JButton button11;
    private JButton button12;
    private JButton button2;
    private JButton button3;
    private JButton button4;
    private JButton button5;
    private JButton button6;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    /**
     * The Cancel button, wired to jButton1ActionPerformed.
     */
    private JButton jButton1;
    /**
     * jPanel1 holds the size combo, jPanel2 the marker buttons and jPanel5 the colour swatches.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel5;
    /**
     * Middle swatch row; each handler stores column + 9.
     */
    private JButton n1;
    private JButton n2;
    private JButton n3;
    private JButton n4;
    private JButton n5;
    private JButton n6;
    private JButton n7;
    private JButton n8;
    private JButton n9;
    private JButton okButton;
    /**
     * Declared as a raw JComboBox; its selected position is what sizeIndex mirrors.
     */
    private JComboBox sizeCombo;
    private JButton tryButton;
    // End of variables declaration    

    public synchronized int getColorIndex() {
        // The colour index accessors synchronize on the dialog, so a value written through the
        // setter is seen by a later read through the getter on another thread; sizeIndex and
        // galleryIndex have no such locking.
        return colorIndex;
    }

    /**
     * Stores the flat row*9+column value without range checks or repainting; setPaletteColor calls
     * redrawButtons itself after this.
     */
    public synchronized void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
