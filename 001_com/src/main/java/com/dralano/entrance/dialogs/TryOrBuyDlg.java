/*
 * Tells the user how many days of the trial remain and offers two ways out. Continue Trial only
 * closes the dialog. It is registered as both the OK and the Cancel button, so leaving that way
 * never sets ok. Enter Serial Number opens EnterSerialNumberDlg. Only when that dialog reports ok
 * does this one set ok and close. Otherwise it stays open for another try.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EnterSerialNumberDlg;
import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Shown at start-up while the IDE trial runs: how much of the trial is left. The user may go on
 * trying or enter a serial number through EnterSerialNumberDlg, which stores it on the client only
 * if it is valid; ok is set when it did.
 */
public class TryOrBuyDlg extends EntranceDialog {

    /**
     * Milliseconds in one day (86,400,000), used to turn the remaining time into whole days.
     */
    private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;

    /**
     * msLeft is the time left in the trial, in milliseconds.
     */
    public TryOrBuyDlg(JavaClient client, long msLeft) {
        super(client, true);
        initComponents();
        setTitle("Entrance Trial Version");
        // The Continue Trial button is passed to both setupOkButton and setupCancelButton; the
        // serial button is not registered with either.
        setupOkButton(tryButton);
        setupCancelButton(tryButton);

        // Part of a day counts as a day.
        long daysLeft = (msLeft + MS_PER_DAY - 1) / MS_PER_DAY;
        messageLabel.setText(
                "<html>This is a trial version of Entrance IDE.<br><br>" +
                "The trial ends in " + daysLeft + (daysLeft == 1 ? " day." : " days.") + "<br><br>" +
                "If you have a serial number, you can enter it now.<br>" +
                "Our contact information is on http://vendor.example/.</html>");
        // The message sets the size.
        pack();
        center();
    }

    private void initComponents() {
        iconLabel = new JLabel();
        messageLabel = new JLabel();
        serialButton = new JButton();
        tryButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Placeholder text that the constructor replaces before it packs again.
        messageLabel.setText("jLabel1");

        serialButton.setText("Enter Serial Number...");
        serialButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                serialButtonActionPerformed(evt);
            }
        });

        tryButton.setText("Continue Trial");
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
                .addComponent(iconLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(messageLabel)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(serialButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tryButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addComponent(messageLabel))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tryButton)
                    .addComponent(serialButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The icon is set before packing so its size is part of the first layout.
        setEntranceIcon(iconLabel);
        pack();
    }

    /**
     * The serial dialog is waited on before the ok check runs. A failed or cancelled entry returns
     * here with this dialog still showing.
     */
    private void serialButtonActionPerformed(ActionEvent evt) {
        EnterSerialNumberDlg dlg = new EnterSerialNumberDlg(getClient());
        dlg.setVisible(true);
        if (dlg.isOk()) {
            setOk(true);
            setVisible(false);
            dispose();
        }
    }

    /**
     * Closes without setting ok, so the caller sees the trial continue.
     */
    private void tryButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JLabel iconLabel;
    private JLabel messageLabel;
    private JButton serialButton;
    private JButton tryButton;
    // End of variables declaration
}
