/*
 * Shows a dialog where the user picks a bar color from a grid of 36 swatches laid out as four rows
 * of nine, previews the pick in a sample box with its name, and exposes it as an integer index.
 * The constructor builds the components, paints each swatch icon from a color name and stores the
 * parent dialog. Each swatch handler passes its column and row letter to setPaletteColor, which
 * encodes them as row*9+column in colorIndex and decodes that back to a name through
 * getColorFromIndex to refresh the preview. OK and Cancel set the inherited itsOk flag and hide
 * the dialog, while Try It calls the parent's tryIt. Callers can preset or read the pick through
 * setColorIndex and getColorIndex, and can store a gallery position that is kept off by one
 * internally.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Colors;
import com.dralano.entrance.JavaClient;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Holds the selection as a single int, colorIndex in 0..35, where each block of nine is one grid
 * row (very light, light, plain, dark) and the offset inside the block is the column. Swatch
 * icons, the sample label and the sample background are all built from the same name string
 * through Colors.parseEntranceColor, so what is painted on a swatch matches what the preview shows
 * after clicking it.
 */
public class BarSelectorDlg extends EntranceDialog {

    /**
     * Current choice encoded as row*9+column; it starts at 0, which getColorFromIndex maps to the
     * first very light entry. setPaletteColor and setColorIndex write it, and getColorIndex reads
     * it.
     */
    protected int colorIndex = 0;
    /**
     * Gallery position stored plus one, so the default 0 reads back as -1 through getGalleryIndex.
     */
    protected int galleryIndex = 0;
    /**
     * Dialog that Try It calls and that setVisible centers over; it is assigned as the last
     * constructor step, so it is still null while the constructor's earlier calls run.
     */
    protected TryItDlg parent = null;
    
    /**
     * The parent arrives typed as MakeABarChartDlg2 but is kept in a TryItDlg field, so that class
     * must be assignable to TryItDlg for this to compile.
     */
    public BarSelectorDlg(JavaClient application, MakeABarChartDlg2 _parent) {
        super(application, true);
        // Must run first: setupOkButton, changePalette and every handler dereference the buttons
        // it creates, and those fields are null before it.
        initComponents();
        // Centers over the argument directly because the parent field is not assigned until the
        // end of the constructor.
        centerOver(_parent);
        setupOkButton(okButton);
        setTitle("Select Bar Color");
        // Paints all 36 swatch icons once; nothing in this class repaints them later.
        changePalette();
        parent = _parent;
    }

    /**
     * Recenters over the stored parent whenever visibility changes, including the
     * setVisible(false) calls made by OK and Cancel. The dialog is therefore placed relative to
     * where the parent is at the moment it is shown, not where it was at construction.
     */
    public void setVisible(boolean b) {
        centerOver(parent);
        super.setVisible(b);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created before any is configured, because the listeners and the group
        // layouts below refer to these fields by name.
        okButton = new JButton();
        cancelButton = new JButton();
        tryButton = new JButton();
        jPanel2 = new JPanel();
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
        V1 = new JButton();
        V2 = new JButton();
        V3 = new JButton();
        V4 = new JButton();
        V5 = new JButton();
        V6 = new JButton();
        V7 = new JButton();
        V8 = new JButton();
        V9 = new JButton();
        sampleBox = new JPanel();
        sampleText = new JLabel();

        // Closing from the window frame disposes the dialog without going through the OK or Cancel
        // handlers, so itsOk keeps whatever value it last had.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The layout below fixes the panel and swatch sizes and pack sizes the window to them, so
        // resizing is switched off.
        setResizable(false);
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        tryButton.setText("Try It");
        tryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tryButtonActionPerformed(evt);
            }
        });

        // Titled frame that holds the sample box, its label and the swatch grid.
        jPanel2.setBorder(BorderFactory.createTitledBorder("Color"));
        // Every swatch is set up the same way: a black line border, a 15x15 preferred size
        // matching the 15x15 icon drawn by colorButton, and a listener forwarding to its own
        // handler. Swatches carry no text; their color comes only from the icon set later by
        // changePalette.
        L9.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L9.setPreferredSize(new java.awt.Dimension(15, 15));
        L9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L9ActionPerformed(evt);
            }
        });

        L3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L3.setPreferredSize(new java.awt.Dimension(15, 15));
        L3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L3ActionPerformed(evt);
            }
        });

        L2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L2.setPreferredSize(new java.awt.Dimension(15, 15));
        L2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L2ActionPerformed(evt);
            }
        });

        L8.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L8.setPreferredSize(new java.awt.Dimension(15, 15));
        L8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L8ActionPerformed(evt);
            }
        });

        L6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L6.setPreferredSize(new java.awt.Dimension(15, 15));
        L6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L6ActionPerformed(evt);
            }
        });

        L5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L5.setPreferredSize(new java.awt.Dimension(15, 15));
        L5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L5ActionPerformed(evt);
            }
        });

        L7.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L7.setPreferredSize(new java.awt.Dimension(15, 15));
        L7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L7ActionPerformed(evt);
            }
        });

        L4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L4.setPreferredSize(new java.awt.Dimension(15, 15));
        L4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L4ActionPerformed(evt);
            }
        });

        L1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        L1.setPreferredSize(new java.awt.Dimension(15, 15));
        L1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                L1ActionPerformed(evt);
            }
        });

        // The n swatches form the third grid row, the plain colors; their handlers pass the
        // upper-case letter "N".
        n3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n3.setPreferredSize(new java.awt.Dimension(15, 15));
        n3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n3ActionPerformed(evt);
            }
        });

        n9.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n9.setPreferredSize(new java.awt.Dimension(15, 15));
        n9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n9ActionPerformed(evt);
            }
        });

        n2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n2.setPreferredSize(new java.awt.Dimension(15, 15));
        n2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n2ActionPerformed(evt);
            }
        });

        n8.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n8.setPreferredSize(new java.awt.Dimension(15, 15));
        n8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n8ActionPerformed(evt);
            }
        });

        n5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n5.setPreferredSize(new java.awt.Dimension(15, 15));
        n5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n5ActionPerformed(evt);
            }
        });

        n6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n6.setPreferredSize(new java.awt.Dimension(15, 15));
        n6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n6ActionPerformed(evt);
            }
        });

        n7.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n7.setPreferredSize(new java.awt.Dimension(15, 15));
        n7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n7ActionPerformed(evt);
            }
        });

        n4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n4.setPreferredSize(new java.awt.Dimension(15, 15));
        n4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n4ActionPerformed(evt);
            }
        });

        n1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        n1.setPreferredSize(new java.awt.Dimension(15, 15));
        n1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                n1ActionPerformed(evt);
            }
        });

        // The D swatches form the bottom row, the dark colors; their handlers pass "D", which
        // setPaletteColor handles in its final else branch.
        D7.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D7.setPreferredSize(new java.awt.Dimension(15, 15));
        D7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D7ActionPerformed(evt);
            }
        });

        D5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D5.setPreferredSize(new java.awt.Dimension(15, 15));
        D5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D5ActionPerformed(evt);
            }
        });

        D3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D3.setPreferredSize(new java.awt.Dimension(15, 15));
        D3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D3ActionPerformed(evt);
            }
        });

        D6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D6.setPreferredSize(new java.awt.Dimension(15, 15));
        D6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D6ActionPerformed(evt);
            }
        });

        D4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D4.setPreferredSize(new java.awt.Dimension(15, 15));
        D4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D4ActionPerformed(evt);
            }
        });

        D2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D2.setPreferredSize(new java.awt.Dimension(15, 15));
        D2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D2ActionPerformed(evt);
            }
        });

        D9.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D9.setPreferredSize(new java.awt.Dimension(15, 15));
        D9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D9ActionPerformed(evt);
            }
        });

        D8.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D8.setPreferredSize(new java.awt.Dimension(15, 15));
        D8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D8ActionPerformed(evt);
            }
        });

        D1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        D1.setPreferredSize(new java.awt.Dimension(15, 15));
        D1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                D1ActionPerformed(evt);
            }
        });

        // The V swatches form the top row, the very light colors followed by white and black.
        V1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V1.setPreferredSize(new java.awt.Dimension(15, 15));
        V1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V1ActionPerformed(evt);
            }
        });

        V2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V2.setPreferredSize(new java.awt.Dimension(15, 15));
        V2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V2ActionPerformed(evt);
            }
        });

        V3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V3.setPreferredSize(new java.awt.Dimension(15, 15));
        V3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V3ActionPerformed(evt);
            }
        });

        V4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V4.setPreferredSize(new java.awt.Dimension(15, 15));
        V4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V4ActionPerformed(evt);
            }
        });

        V5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V5.setPreferredSize(new java.awt.Dimension(15, 15));
        V5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V5ActionPerformed(evt);
            }
        });

        V6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V6.setPreferredSize(new java.awt.Dimension(15, 15));
        V6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V6ActionPerformed(evt);
            }
        });

        V7.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V7.setPreferredSize(new java.awt.Dimension(15, 15));
        V7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V7ActionPerformed(evt);
            }
        });

        V8.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V8.setPreferredSize(new java.awt.Dimension(15, 15));
        V8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V8ActionPerformed(evt);
            }
        });

        V9.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        V9.setPreferredSize(new java.awt.Dimension(15, 15));
        V9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                V9ActionPerformed(evt);
            }
        });

        // Horizontally the grid is built column by column: V1 to V8 in one run, then columns 1 to
        // 4 each stacking L, n and D, then L5 to L8, with V9 and L9 sharing a last centered
        // column. D5 to D9 and n5 to n9 sit in trailing runs led by a stretchable gap of at least
        // 84 pixels, which pushes them right so they line up under L5 to L9.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel5Layout.createSequentialGroup()
                                .addComponent(V1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(V8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel5Layout.createSequentialGroup()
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
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(L5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(L6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(L7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(L8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(V9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(L9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
                        .addComponent(D5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(D9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
                        .addComponent(n5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(n9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically the V row comes first; beneath it L1, n1 and D1 stack in one column while L2
        // to L9, n2 to n9 and D2 to D9 form three parallel rows, giving four rows of nine. Only n2
        // gets an explicit preferred height of 15, the same value every swatch already has as its
        // preferred size.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(V1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(V2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(V9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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

        // This starting color and the placeholder label text set a few lines below stay on screen
        // until a swatch click or a setColorIndex call replaces both; neither is derived from
        // colorIndex.
        sampleBox.setBackground(new java.awt.Color(255, 51, 102));
        GroupLayout sampleBoxLayout = new GroupLayout(sampleBox);
        sampleBox.setLayout(sampleBoxLayout);
        // The sample box has no children, so its size comes only from these gaps: preferred 89
        // wide and 31 high, minimum 0, growable.
        sampleBoxLayout.setHorizontalGroup(
            sampleBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 89, Short.MAX_VALUE)
        );
        sampleBoxLayout.setVerticalGroup(
            sampleBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 31, Short.MAX_VALUE)
        );

        // Style 0 is Font.PLAIN at size 10; the text is centered within the 182-pixel width the
        // panel layout gives the label.
        sampleText.setFont(new java.awt.Font("Lucida Grande", 0, 10));
        sampleText.setHorizontalAlignment(SwingConstants.CENTER);
        sampleText.setText("jLabel1");

        // The titled panel stacks, top to bottom, the sample box, its label and the grid, with
        // fixed left offsets of 75, 27 and 11 pixels respectively; only the right edge gets a
        // stretchable container gap.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(sampleText, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(75, 75, 75)
                        .addComponent(sampleBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(11, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(sampleBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sampleText)
                .addGap(18, 18, 18)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The content pane places the titled panel at a fixed 251-pixel width, 20 pixels from the
        // left, with a right-aligned row of Try It, Cancel and OK beneath it, aligned on their
        // baselines.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(18, Short.MAX_VALUE)
                .addComponent(tryButton)
                .addGap(18, 18, 18)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(okButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tryButton)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the preferred sizes computed above; with resizing off this size does
        // not change afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Decodes an index into a color name by splitting it into a row (index / 9) and a column
     * (index % 9). Row 0 takes the veryLight entry; rows 1, 2 and 3 put LIGHT, nothing and DARK in
     * front of the tango name. For example 13 gives row 1, column 4, LIGHT SKYBLUE; 20 gives row
     * 2, column 2, CHOCOLATE; 33 gives row 3, column 6, DARK SCARLETRED.
     */
    String getColorFromIndex(int index) {
        // A negative index also takes this branch, where the array read throws
        // ArrayIndexOutOfBoundsException.
        if (index < colCount) {
            return veryLight[index];
        } else {
            int quotient = (index / colCount);
            int remainder = index % colCount;
            // Subtracting one lets case 0 stand for row 1, since row 0 was handled by the branch
            // above.
            switch (quotient - 1) {
                case 0:
                    return "LIGHT " + tangoColors[remainder];
                case 1:
                    return tangoColors[remainder];
                // Every row from 3 upward lands here, so 40 (row 4, column 4) still yields DARK
                // SKYBLUE rather than failing; for any non-negative index the remainder keeps the
                // column within 0..8.
                default:
                    return "DARK " + tangoColors[remainder];
            }
        }
    }
    /**
     * Number of columns per row; both name tables and every swatch row have exactly this many
     * entries, and both the encoding in setPaletteColor and the decoding in getColorFromIndex rely
     * on it.
     */
    final int colCount = 9;
    /**
     * Names for the top row, indexed by column; they are used as they stand with no prefix, and
     * the last two are white and black rather than pale tints.
     */
    private static String veryLight[] = {
        "VERY LIGHT YELLOW",
        "VERY LIGHT ORANGE",
        "VERY LIGHT BROWN",
        "VERY LIGHT GREEN",
        "VERY LIGHT BLUE",
        "VERY LIGHT PURPLE",
        "VERY LIGHT RED",
        "WHITE",
        "BLACK"
    };

    /**
     * Base names for the light, plain and dark rows, indexed by column; each entry serves three
     * rows, with LIGHT or DARK put in front of it by both changePalette and getColorFromIndex.
     */
    private static String[] tangoColors = {
        "BUTTER",
        "TANGOORANGE",
        "CHOCOLATE",
        "CHAMELEON",
        "SKYBLUE",
        "PLUM",
        "SCARLETRED",
        "ALUMINUM",
        "CHARCOAL"
    };

    /**
     * Draws a solid swatch into a new 15x15 RGB image and installs it as the button's icon.
     * clearRect fills with the background color, here the parsed color, over a 14x14 area; the
     * last row and column keep the new image's zero pixels, which render black. The Graphics2D is
     * disposed once drawing is done, while the image lives on inside the icon.
     */
    private void colorButton(JButton button, String colorText) {
        BufferedImage img =
                new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setBackground(Colors.parseEntranceColor(colorText));
        g.clearRect(0, 0, 14, 14);
        g.dispose();
        button.setIcon(new ImageIcon(img));
    }

    /**
     * Paints the four rows column by column; the names built here follow the same rules as
     * getColorFromIndex, so the swatch at row r, column c shows the color whose index is r*9+c.
     * The loop bound 9 equals colCount and the length of every array used.
     */
    protected void changePalette() {
        JButton bar[] = {
            V1, V2, V3, V4, V5, V6, V7, V8, V9
        };
        JButton bar2[] = {
            L1, L2, L3, L4, L5, L6, L7, L8, L9
        };
        JButton bar3[] = {
            n1, n2, n3, n4, n5, n6, n7, n8, n9
        };
        JButton bar4[] = {
            D1, D2, D3, D4, D5, D6, D7, D8, D9
        };

        for (int i = 0; i < 9; i++) {
            colorButton(bar[i], veryLight[i]);
            colorButton(bar2[i], "LIGHT " + tangoColors[i]);
            colorButton(bar3[i], tangoColors[i]);
            colorButton(bar4[i], "DARK " + tangoColors[i]);
        }
    }
    
    /**
     * Encodes a click as colorIndex = column + 9 * row, where the letter picks the row: V is 0, L
     * is 1, N is 2 and anything else is 3. For example D7 passes (6, "D"), giving 6 + 27 = 33,
     * which getColorFromIndex decodes back to DARK SCARLETRED, the same name changePalette painted
     * on that swatch. Letters are compared case-sensitively, and a null name throws from equals;
     * the handlers here pass only literals.
     */
    private void setPaletteColor(int i, String paletteName) {
        int paletteMultip = 0;
        if (paletteName.equals("V")) {
            paletteMultip = 0;
        } else if (paletteName.equals("L")) {
            paletteMultip = 1;
        } else if (paletteName.equals("N")) {
            paletteMultip = 2;
        } else {
            // Any other letter, including the "D" passed by the dark handlers, falls to row 3.
            paletteMultip = 3;
        }
        colorIndex = i + colCount * paletteMultip;
        // The label and the sample box are refreshed from the decoded name, so both agree with the
        // new colorIndex.
        String color = getColorFromIndex(colorIndex);
        sampleText.setText(color);
        sampleBox.setBackground(Colors.parseEntranceColor(color));
    }
    /**
     * Each swatch handler passes its column number minus one and its row letter; the handlers
     * appear in no particular order, but each maps to a distinct index. L9 gives 8 + 9 = 17,
     * decoded as LIGHT CHARCOAL.
     */
    private void L9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L9ActionPerformed
        setPaletteColor(8, "L");
}//GEN-LAST:event_L9ActionPerformed

    private void L3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L3ActionPerformed
        setPaletteColor(2, "L");
}//GEN-LAST:event_L3ActionPerformed

    private void L2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L2ActionPerformed
        setPaletteColor(1, "L");
}//GEN-LAST:event_L2ActionPerformed

    private void L8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L8ActionPerformed
        setPaletteColor(7, "L");
}//GEN-LAST:event_L8ActionPerformed

    private void L6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L6ActionPerformed
        setPaletteColor(5, "L");
}//GEN-LAST:event_L6ActionPerformed

    private void L5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L5ActionPerformed
        setPaletteColor(4, "L");
}//GEN-LAST:event_L5ActionPerformed

    private void L7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L7ActionPerformed
        setPaletteColor(6, "L");
}//GEN-LAST:event_L7ActionPerformed

    private void L4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L4ActionPerformed
        setPaletteColor(3, "L");
}//GEN-LAST:event_L4ActionPerformed

    /**
     * L1 gives 9, the first index past the very light row; 9 / 9 is 1, so it decodes as LIGHT
     * BUTTER.
     */
    private void L1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_L1ActionPerformed
        setPaletteColor(0, "L");
}//GEN-LAST:event_L1ActionPerformed

    /**
     * The n handlers pass "N", not the lower-case letter in their names, because setPaletteColor
     * compares case-sensitively; n3 gives 2 + 18 = 20, CHOCOLATE.
     */
    private void n3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n3ActionPerformed
        setPaletteColor(2, "N");
}//GEN-LAST:event_n3ActionPerformed

    private void n9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n9ActionPerformed
        setPaletteColor(8, "N");
}//GEN-LAST:event_n9ActionPerformed

    private void n2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n2ActionPerformed
        setPaletteColor(1, "N");
}//GEN-LAST:event_n2ActionPerformed

    private void n8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n8ActionPerformed
        setPaletteColor(7, "N");
}//GEN-LAST:event_n8ActionPerformed

    private void n5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n5ActionPerformed
        setPaletteColor(4, "N");
}//GEN-LAST:event_n5ActionPerformed

    private void n6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n6ActionPerformed
        setPaletteColor(5, "N");
}//GEN-LAST:event_n6ActionPerformed

    private void n7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n7ActionPerformed
        setPaletteColor(6, "N");
}//GEN-LAST:event_n7ActionPerformed

    private void n4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n4ActionPerformed
        setPaletteColor(3, "N");
}//GEN-LAST:event_n4ActionPerformed

    /**
     * n1 gives 18, the first plain entry, BUTTER.
     */
    private void n1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_n1ActionPerformed
        setPaletteColor(0, "N");
}//GEN-LAST:event_n1ActionPerformed

    /**
     * D7 gives 6 + 27 = 33, DARK SCARLETRED.
     */
    private void D7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D7ActionPerformed
        setPaletteColor(6, "D");
}//GEN-LAST:event_D7ActionPerformed

    private void D5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D5ActionPerformed
        setPaletteColor(4, "D");
}//GEN-LAST:event_D5ActionPerformed

    private void D3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D3ActionPerformed
        setPaletteColor(2, "D");
}//GEN-LAST:event_D3ActionPerformed

    private void D6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D6ActionPerformed
        setPaletteColor(5, "D");
}//GEN-LAST:event_D6ActionPerformed

    private void D4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D4ActionPerformed
        setPaletteColor(3, "D");
}//GEN-LAST:event_D4ActionPerformed

    private void D2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D2ActionPerformed
        setPaletteColor(1, "D");
}//GEN-LAST:event_D2ActionPerformed

    private void D9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D9ActionPerformed
        setPaletteColor(8, "D");
}//GEN-LAST:event_D9ActionPerformed

    private void D8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D8ActionPerformed
        setPaletteColor(7, "D");
}//GEN-LAST:event_D8ActionPerformed

    /**
     * D1 gives 0 + 27 = 27, the first dark entry, DARK BUTTER.
     */
    private void D1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_D1ActionPerformed
        setPaletteColor(0, "D");
}//GEN-LAST:event_D1ActionPerformed

    /**
     * Marks the choice as rejected in the inherited itsOk flag and hides through the overridden
     * setVisible; colorIndex keeps the last clicked value, so getColorIndex still reports it
     * afterwards.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        itsOk = false;
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Marks the choice as accepted and hides; the pick is then available through getColorIndex.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        itsOk = true;
        setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed
    
    /**
     * Runs the parent's tryIt synchronously on the event thread with Try It disabled for the
     * duration. If tryIt throws, the re-enable line is skipped and the button stays disabled.
     */
    private void tryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tryButtonActionPerformed
        tryButton.setEnabled(false);
        parent.tryIt();
        tryButton.setEnabled(true);
    }//GEN-LAST:event_tryButtonActionPerformed

    /**
     * V handlers use multiplier 0, so the index equals the column: V1 gives 0, VERY LIGHT YELLOW.
     */
    private void V1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_V1ActionPerformed
        setPaletteColor(0, "V");
    }//GEN-LAST:event_V1ActionPerformed

    private void V2ActionPerformed(ActionEvent evt) {
        setPaletteColor(1, "V");
    }                                            

    private void V3ActionPerformed(ActionEvent evt) {
        setPaletteColor(2, "V");
    }                                            

    private void V4ActionPerformed(ActionEvent evt) {
        setPaletteColor(3, "V");
    }                                            

    /**
     * V5 gives 4, decoded through the veryLight table as VERY LIGHT BLUE.
     */
    private void V5ActionPerformed(ActionEvent evt) {
        setPaletteColor(4, "V");
    }                                            

    private void V6ActionPerformed(ActionEvent evt) {
        setPaletteColor(5, "V");
    }                                            

    private void V7ActionPerformed(ActionEvent evt) {
        setPaletteColor(6, "V");
    }                                            

    private void V8ActionPerformed(ActionEvent evt) {
        setPaletteColor(7, "V");
    }                                            

    /**
     * V9 gives 8, the last index below colCount, so it still decodes through the veryLight table,
     * as BLACK.
     */
    private void V9ActionPerformed(ActionEvent evt) {
        setPaletteColor(8, "V");
    }
    
    /**
     * Undoes the plus-one offset applied in setGalleryIndex; with no prior set the stored 0 reads
     * back as -1.
     */
    public int getGalleryIndex() {
        return galleryIndex - 1;
    }
    
    /**
     * Stores the position plus one, so 4 is kept as 5 and read back as 4. Integer.MAX_VALUE wraps
     * to Integer.MIN_VALUE here and wraps back on read, so the round trip still returns it.
     */
    public void setGalleryIndex(int newIndex) {
         galleryIndex = newIndex + 1;
    }
    
    /**
     * @return the colorIndex
     */
    public int getColorIndex() {
        // Returns the raw encoded index (row*9+column); before any click or setColorIndex call it
        // is 0.
        return colorIndex;
    }

    /**
     * @param selectedColorIndex the colorIndex to set
     */
    public void setColorIndex(int selectedColorIndex) {
        // Stores the index without a range check: every value from 27 up decodes to a DARK name,
        // and a negative value throws during decoding below, after colorIndex has already been
        // overwritten.
        colorIndex = selectedColorIndex;
        String color = getColorFromIndex(colorIndex);
        // Refreshes the preview the same way setPaletteColor does, so presetting the index also
        // shows the matching name and color.
        sampleText.setText(color);
        sampleBox.setBackground(Colors.parseEntranceColor(color));
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton D1;
    /**
     * D2 to D9 join D1 in the bottom row, the dark colors.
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
     * Second row, the light tints; L1 through L9 map to columns 0 through 8.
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
     * Top row, the very light colors followed by white and black.
     */
    private JButton V1;
    private JButton V2;
    private JButton V3;
    private JButton V4;
    private JButton V5;
    private JButton V6;
    private JButton V7;
    private JButton V8;
    private JButton V9;
    private JButton cancelButton;
    /**
     * Titled Color frame holding the preview and the grid.
     */
    private JPanel jPanel2;
    /**
     * Borderless panel that holds only the 36 swatches.
     */
    private JPanel jPanel5;
    /**
     * Third row, the plain colors, which pass the row letter "N".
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
    /**
     * Also handed to setupOkButton in the constructor.
     */
    private JButton okButton;
    /**
     * Preview rectangle whose background shows the decoded color after each selection.
     */
    private JPanel sampleBox;
    /**
     * Shows the decoded name of the current selection.
     */
    private JLabel sampleText;
    /**
     * Disabled only while the parent's tryIt call runs.
     */
    private JButton tryButton;
    // End of variables declaration//GEN-END:variables
}
