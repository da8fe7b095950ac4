/*
 * Shows a modal message beside the program's icon and stores which button closed it in the
 * inherited ok flag. The constructor builds the components, centres the dialog, places the icon
 * and passes OK and Stop! to the base class's button setup. Callers then set the message, may hide
 * Stop! with noStop, show the dialog and read the flag. Both buttons hide and dispose the window.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Modal message beside the program's icon, with OK and Stop! buttons. OK sets ok, Stop! clears
 * it; noStop hides Stop! for a plain message.
 */
public class MessageWithIconDlg extends EntranceDialog {

    public MessageWithIconDlg(JavaClient client) {
        super(client, true);
        // initComponents has to run first: it creates the labels and buttons that the following
        // calls take, and they would still be null before it.
        initComponents();
        center();
        setEntranceIcon(iconLabel);
        // Keeps the first line of a short message at the top of its row, level with the icon,
        // instead of centred in the row's height.
        msgLabel.setVerticalAlignment(JLabel.TOP);
        setupOkButton(okButton);
        setupStopButton(stopButton);
    }

    /**
     * Callers pass html so that a long message wraps within the label's width.
     */
    public void setMessage(String message) {
        // The label is fixed at 300 pixels wide and nothing here packs the dialog again, so this
        // call does not give a longer message a bigger window.
        msgLabel.setText(message);
    }

    public void noStop() {
        // Only OK is left in the button row, still pushed to the right edge by the stretching gap
        // before it.
        stopButton.setVisible(false);
    }

    private void initComponents() {

        iconLabel = new JLabel();
        msgLabel = new JLabel();
        okButton = new JButton();
        stopButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A blank placeholder; the constructor's setEntranceIcon call fills this label.
        iconLabel.setText(" ");

        msgLabel.setText(" ");

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        stopButton.setText("Stop!");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the icon takes a fixed 59 pixels, then a 36-pixel gap and the message at a
        // fixed 300. The buttons form their own row, pushed right by a gap that can stretch, with
        // Stop! left of OK.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                    .addGap(36, 36, 36)
                    .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stopButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(okButton)
                    .addContainerGap())
        );
        // Vertically the icon and message share a row that prefers 57 pixels and may grow, and the
        // buttons line up on their text baseline below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                        .addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(stopButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // OK and Stop! differ only in the value stored here; both then hide and dispose the
        // window.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void stopButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
        dispose();
    }

    private JLabel iconLabel;
    private JLabel msgLabel;
    private JButton okButton;
    private JButton stopButton;
}
