/*
 * Shows a 3 by 9 grid of colour swatches; clicking one stores its flat index and updates a sample
 * box and label with that colour and its name. getColorString produces the name for a script by
 * splitting the index back into a row and a column of the palette. OK and Cancel only hide the
 * dialog, so it keeps its last colour and can be shown again. Each time it is shown, it is centred
 * over the histogram dialog that owns it, and Try It calls back into that dialog with the current
 * choice in place.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;

import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Picks one colour of the Tango palette (3 rows of 9) for MakeAHistogramDlg2. Try It has the
 * histogram dialog make its chart while this dialog stays open.
 */
public class ColorSelectorDlg extends EntranceDialog {

    /**
     * The same palette object supplies the swatch colours, the sample colour and the names, so an
     * index i means the same colour in all three.
     */
    protected Palette palette = Palette.getTangoPalette(false);
    /** Flat index, row * 9 + column; 6 is LIGHT SCARLETRED. */
    protected int colorIndex = 6;
    /**
     * This is assigned only after the constructor's setColor call; Try It calls into it, so it has
     * to be non-null by the time the dialog is shown.
     */
    protected MakeAHistogramDlg2 parent = null;

    public ColorSelectorDlg(JavaClient client, MakeAHistogramDlg2 parent) {
        super(client, true);
        initComponents();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        setTitle("Select a Color");
        // Fills the sample box and label for the starting index, so the dialog opens with a colour
        // already shown.
        setColor(colorIndex);
        this.parent = parent;
    }

    public void setVisible(boolean b) {
        // Centring happens on every call rather than once, so the dialog follows the histogram
        // dialog if that one has moved; it also runs when b is false.
        centerOver(parent);
        super.setVisible(b);
    }

    /**
     * The chosen colour as the PLOT language writes it, e.g. "LIGHT SKYBLUE".
     */
    public String getColorString() {
        // The row is index / 9 and the column is index % 9; index 20 gives row 2, column 2, the
        // third colour of the last row.
        return palette.getColorString(colorIndex / 9, colorIndex % 9).trim();
    }

    protected void setColor(int index) {
        colorIndex = index;
        sampleBox.setBackground(palette.getColorFromIndex(index));
        sampleText.setText(getColorString());
    }

    private void initComponents() {
        swatchPanel = new JPanel();
        sampleBox = new JPanel();
        sampleText = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        tryButton = new JButton();

        // Closing with the window button only hides the dialog, as OK and Cancel do, so the object
        // and its colorIndex stay for the next showing.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setResizable(false);

        // GridLayout fills row by row, so swatch i lands at row i / 9, column i % 9, the same
        // split that getColorString uses; swatch 11, for example, sits at row 1, column 2.
        swatchPanel.setLayout(new GridLayout(3, 9, 2, 2));
        for (int i = 0; i < 27; i++) {
            // A fresh final copy on each pass gives each swatch listener its own index rather than
            // the loop counter.
            final int index = i;
            BufferedImage img = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setBackground(palette.getColorFromIndex(i));
            // clearRect paints with the background colour set just above, which fills the whole 15
            // by 15 icon with the swatch colour.
            g.clearRect(0, 0, 15, 15);
            g.dispose();
            JButton swatch = new JButton(new ImageIcon(img));
            swatch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    setColor(index);
                }
            });
            swatchPanel.add(swatch);
        }

        sampleBox.setBorder(BorderFactory.createEtchedBorder());

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        tryButton.setText("Try It");
        tryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tryButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(swatchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(sampleBox, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sampleText))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tryButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(swatchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(sampleBox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sampleText))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(tryButton))
                .addContainerGap())
        );

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        itsOk = true;
        setVisible(false);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel does not restore the colour held before the dialog opened, so getColorString
        // still reports the last swatch clicked; check the ok flag before using it.
        itsOk = false;
        setVisible(false);
    }

    private void tryButtonActionPerformed(ActionEvent evt) {
        // The button is greyed out for the length of the tryThis call, which runs on the event
        // thread, and is enabled again as soon as that call returns.
        tryButton.setEnabled(false);
        parent.tryThis();
        tryButton.setEnabled(true);
    }

    private JPanel swatchPanel;
    private JPanel sampleBox;
    private JLabel sampleText;
    private JButton okButton;
    private JButton cancelButton;
    private JButton tryButton;
}
