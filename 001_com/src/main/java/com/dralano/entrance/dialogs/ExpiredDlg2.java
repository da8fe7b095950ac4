/*
 * Modal dialog offered when the trial has run out, with two ways out: the serial button opens
 * EnterSerialNumberDlg and closes this dialog with its ok flag set only when that dialog reports
 * ok, while Quit, Escape or the window's close box dispose it with the flag left false. A caller
 * can read isOk once setVisible(true) returns.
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
 * Shown at start-up when the IDE trial has ended. The user may enter a serial number through
 * EnterSerialNumberDlg, which stores it on the client only if it is valid (ok is set when it did),
 * or quit. The caller ends the program unless a valid serial was stored.
 */
public class ExpiredDlg2 extends EntranceDialog {

    public ExpiredDlg2(JavaClient client) {
        // Modal, so setVisible(true) on this dialog blocks its caller until one of the buttons
        // hides it.
        super(client, true);
        initComponents();
        // Centring comes after initComponents, whose pack gives the dialog the size that
        // setLocationRelativeTo needs to centre it.
        center();
        setTitle("Entrance Trial Version");
        // Return presses the serial button and Escape presses Quit, through the key wiring in
        // EntranceDialog.
        setupOkButton(serialButton);
        setupCancelButton(quitButton);
    }

    private void initComponents() {
        iconLabel = new JLabel();
        messageLabel = new JLabel();
        serialButton = new JButton();
        quitButton = new JButton();

        // Closing the window disposes it without touching the ok flag, so it ends the same way as
        // Quit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        messageLabel.setText("<html>The trial period of Entrance IDE has ended.<br><br>" +
                "To go on using it, please enter your serial number.<br>" +
                "Our contact information is on http://vendor.example/.</html>");

        serialButton.setText("Enter Serial Number...");
        serialButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                serialButtonActionPerformed(evt);
            }
        });

        quitButton.setText("Quit");
        quitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                quitButtonActionPerformed(evt);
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
                        .addComponent(quitButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(serialButton)))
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
                    .addComponent(serialButton)
                    .addComponent(quitButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The icon goes in before pack so the packed size leaves room for it; without the image on
        // the class path the label stays empty.
        setEntranceIcon(iconLabel);
        pack();
    }

    private void serialButtonActionPerformed(ActionEvent evt) {
        EnterSerialNumberDlg dlg = new EnterSerialNumberDlg(getClient());
        dlg.setVisible(true);
        // The serial dialog's ok flag is read right after its setVisible call returns; if it is
        // not set, this dialog stays up so the user can try again or quit.
        if (dlg.isOk()) {
            setOk(true);
            setVisible(false);
            dispose();
        }
    }

    private void quitButtonActionPerformed(ActionEvent evt) {
        // The ok flag is left at its initial false.
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JLabel iconLabel;
    private JLabel messageLabel;
    private JButton quitButton;
    private JButton serialButton;
    // End of variables declaration
}
