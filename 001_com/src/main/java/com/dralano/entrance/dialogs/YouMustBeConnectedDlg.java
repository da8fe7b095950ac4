/*
 * Offers to connect when an action needs a database connection, showing an icon beside a fixed
 * message above Cancel and Connect. The constructor builds the layout, centers the window,
 * installs the icon and pins the message text to the top. It then hands Connect to the base class
 * as the OK button and Cancel as the cancel button. Each handler records the answer with setOk,
 * then hides and disposes the window.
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
 * Tells the user a connection is needed. Connect sets ok, and the caller then connects; Cancel and
 * closing the window leave ok false.
 */
public class YouMustBeConnectedDlg extends EntranceDialog {

    /**
     * The component fields are assigned in initComponents. setEntranceIcon, setupOkButton and
     * setupCancelButton therefore have to come after it.
     */
    public YouMustBeConnectedDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setEntranceIcon(iconLabel);
        // The layout stretches the message to the icon's height. TOP alignment keeps the text at
        // the top instead of centering it vertically.
        msgLabel.setVerticalAlignment(JLabel.TOP);
        setupOkButton(connectButton);
        setupCancelButton(cancelButton);
    }

    private void initComponents() {

        iconLabel = new JLabel();
        msgLabel = new JLabel();
        connectButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Not Connected");
        setResizable(false);

        iconLabel.setText(" ");

        // The HTML wrapper lets the label wrap its text within the fixed 251-pixel width set in
        // the layout.
        msgLabel.setText("<html>You must be connected to a database to do this.  Connect now?</html>");

        connectButton.setText("Connect");
        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The icon and the message share one row, with the icon at 59 pixels, a 36-pixel gap and
        // the message at 251 pixels. The buttons are on their own row, pushed to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                    .addGap(36, 36, 36)
                    .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cancelButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(connectButton)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(connectButton)
                        .addComponent(cancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
        dispose();
    }

    /**
     * Connect reports ok as true, the same result an OK button would give.
     */
    private void connectButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        setVisible(false);
        dispose();
    }

    private JButton cancelButton;
    private JButton connectButton;
    private JLabel iconLabel;
    private JLabel msgLabel;
}
