/*
 * Reports the rectangle dragged out on the client's boxed chart panel, once in screen pixels and
 * once in chart data values. All of the work happens in the constructor. It reads the rubber-band
 * box from the boxed panel and normalises its corners. When the chart offers a reverse mapping, it
 * converts the corners through it, then hands the eight strings to showValues before sizing the
 * window. If no usable box exists, every field is left blank and the message says so. The dialog
 * is always modal and has a single OK button.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Chart;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.JavaClient;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Shows where the box drawn on the boxed chart panel (JavaClient.getBoxedPanel) lies: its corners
 * in pixels and, where the chart maps pixels back to data, in data values. The fields can be
 * selected and copied but not changed.
 */
public class BoxLocationDlg extends EntranceDialog {

    public BoxLocationDlg(JavaClient client) {
        super(client, true);
        initComponents();
        setupOkButton(okButton);
        // okButton fills both the OK and the Cancel roles, so the dialog has no separate Cancel
        // button.
        setupCancelButton(okButton);
        setTitle("Box Location");

        JPanel panel = getClient().getBoxedPanel();
        // Stays null unless the boxed panel is a ChartPanel, so any other panel type, or a null
        // panel, falls into the "no box" branch.
        Rectangle box = null;
        if (panel instanceof ChartPanel) {
            box = ((ChartPanel) panel).getRubberBandBox();
        }
        // A box with zero width or height counts as no box, and all eight fields are cleared.
        if (box == null || box.width == 0 || box.height == 0) {
            messageLabel.setText("No box has been drawn on a chart.");
            showValues("", "", "", "", "", "", "", "");
        } else {
            // The cast holds because box can only be non-null here when panel passed the
            // ChartPanel check above.
            Chart chart = ((ChartPanel) panel).getChart();
            // The width and height are the raw drag deltas and may be negative.
            int x0 = Math.min(box.x, box.x + box.width);
            // Example: x = 100 with width -40 gives x0 = 60 and x1 = 100, and with width 40 it
            // gives 100 and 140. Either way x0 is the left edge and x1 the right. y0 and y1 are
            // likewise the top and bottom in pixel coordinates, where y grows downward.
            int x1 = Math.max(box.x, box.x + box.width);
            int y0 = Math.min(box.y, box.y + box.height);
            int y1 = Math.max(box.y, box.y + box.height);
            // The data fields default to blank and are filled only when the chart can map pixels
            // back to data.
            String[] data = {"", "", "", ""};
            // A null chart is treated like one without reverse mapping, so only pixel values
            // appear.
            if (chart != null && chart.supportsReverseMapping()) {
                data[0] = Double.toString(chart.reverseMapX(x0));
                data[1] = Double.toString(chart.reverseMapX(x1));
                // Top Y is mapped from the smaller pixel value y0 and Bottom Y from y1. Which of
                // the two data values is larger depends on the chart's own mapping.
                data[2] = Double.toString(chart.reverseMapY(y0));
                data[3] = Double.toString(chart.reverseMapY(y1));
                // The message names the chart by its simple class name.
                messageLabel.setText("The box on the " + chart.getClass().getSimpleName() + ":");
            } else {
                messageLabel.setText("This chart gives the box in pixels only.");
            }
            showValues(Integer.toString(x0), Integer.toString(x1), Integer.toString(y0), Integer.toString(y1),
                    data[0], data[1], data[2], data[3]);
        }
        // pack() runs after the texts are set, so the window is sized with them in place. center()
        // comes after it, once the size is final.
        pack();
        center();
    }

    /**
     * Pixel strings come first (left, right, top, bottom), then the data strings in the same
     * order. Swapping the arguments would put numbers under the wrong heading.
     */
    private void showValues(String px0, String px1, String py0, String py1,
            String dx0, String dx1, String dy0, String dy1) {
        leftPixelText.setText(px0);
        rightPixelText.setText(px1);
        topPixelText.setText(py0);
        bottomPixelText.setText(py1);
        leftText.setText(dx0);
        rightText.setText(dx1);
        topText.setText(dy0);
        bottomText.setText(dy1);
    }

    private void initComponents() {

        messageLabel = new JLabel();
        dataLabel = new JLabel();
        pixelLabel = new JLabel();
        leftLabel = new JLabel();
        leftText = new JTextField();
        leftPixelText = new JTextField();
        rightLabel = new JLabel();
        rightText = new JTextField();
        rightPixelText = new JTextField();
        topLabel = new JLabel();
        topText = new JTextField();
        topPixelText = new JTextField();
        bottomLabel = new JLabel();
        bottomText = new JTextField();
        bottomPixelText = new JTextField();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        messageLabel.setText("The box:");
        dataLabel.setText("Data");
        pixelLabel.setText("Pixels");
        leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        leftLabel.setText("Left X:");
        rightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rightLabel.setText("Right X:");
        topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        topLabel.setText("Top Y:");
        bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bottomLabel.setText("Bottom Y:");

        // Order matters here. The first four entries are the data fields, which get 14 columns for
        // Double.toString output. The last four are the pixel fields, which get 6 columns for
        // integer pixels.
        JTextField[] fields = {leftText, rightText, topText, bottomText,
            leftPixelText, rightPixelText, topPixelText, bottomPixelText};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setEditable(false);
            fields[i].setColumns(i < 4 ? 14 : 6);
        }

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Three columns: right-aligned labels, then the data fields under "Data", then, after a
        // wider gap, the pixel fields under "Pixels". OK sits at the right below them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(messageLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(leftLabel)
                            .addComponent(rightLabel)
                            .addComponent(topLabel)
                            .addComponent(bottomLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dataLabel)
                            .addComponent(leftText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(rightText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(topText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(bottomText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pixelLabel)
                            .addComponent(leftPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(rightPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(topPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(bottomPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(okButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Each row aligns its label and both fields on the text baseline, giving one row per edge:
        // left, right, top and bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataLabel)
                    .addComponent(pixelLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(leftLabel)
                    .addComponent(leftText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(leftPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rightLabel)
                    .addComponent(rightText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rightPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(topLabel)
                    .addComponent(topText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(topPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bottomLabel)
                    .addComponent(bottomText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bottomPixelText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(okButton)
                .addContainerGap())
        );

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // OK only records ok as true and closes the window; nothing on the chart is changed.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private JLabel bottomLabel;
    private JTextField bottomPixelText;
    private JTextField bottomText;
    private JLabel dataLabel;
    private JLabel leftLabel;
    private JTextField leftPixelText;
    private JTextField leftText;
    private JLabel messageLabel;
    private JButton okButton;
    private JLabel pixelLabel;
    private JLabel rightLabel;
    private JTextField rightPixelText;
    private JTextField rightText;
    private JLabel topLabel;
    private JTextField topPixelText;
    private JTextField topText;
}
