package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * "About Entrance" for the community edition: the version with the copyright and license
 * notices, as AboutDlg shows them for the IDE edition, and the settings button.
 */
public class AboutCommunityDlg extends EntranceDialog {

    /** Creates new form AboutCommunityDlg */
    public AboutCommunityDlg(JavaClient _client) {
        // The true argument makes the dialog modal, so a caller's setVisible(true) returns only
        // after the dialog is closed.
        super(_client, true);
        initComponents();
        center();
        setTitle("About Entrance");
        // The same Close button is passed as both the OK button and the cancel button, so both
        // roles lead to the one action of closing the dialog.
        setupOkButton(closeButton);
        setupCancelButton(closeButton);

        // The label text is HTML, so line breaks come only from the br tags; the newline
        // characters in the string render as plain spaces. The product line is built from the
        // running version each time the dialog is created.
        copyrightLabel.setText(
                "<html>\n" +
                "<b>Entrance Community Edition ver. " + JavaClient.getVersion() + " - The browser for MySQL databases with charts</b><br>\n" +
                "<br>\n" +
                "Entrance Program Copyright (c) 2007-2008 by Alex Morgan and Sam Rivera,  All Rights Reserved.  \n" +
                "Portions of this software are copyright (c) 2007-2008 Sam Rivera, All Rights Reserved.  \n" +
                "Portions of this software are copyright (c) 2004-2008 Alex Morgan, All Rights Reserved.  <br><br>" +
                "Our contact information is on http://vendor.example/.<br><br>\n" +
                "MySQL is a registered trademark of MySQL AB in the United States, the \n" +
                "European Union and other countries.  <br><br>" +
                "The JAMA mathematical library is a cooperative product of The MathWorks and the National Institute of Standards and Technology(NIST) which has been released to the public domain. Neither The MathWorks nor NIST assumes any responsibility whatsoever for its use by other parties, and makes no guarantees, expressed or implied, about its quality, reliability, or any other characteristic. <br><br>" +
                "This product includes software developed by the Apache Software Foundation (http://www.apache.org/).\n" +
                "\n");
    }

    private void initComponents() {
        iconLabel = new JLabel();
        copyrightLabel = new JLabel();
        settingsButton = new JButton();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // This is a placeholder only; the constructor overwrites it after initComponents returns.
        copyrightLabel.setText("jLabel1");

        settingsButton.setText("Show settings...");
        settingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsButtonActionPerformed(evt);
            }
        });

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the label spans the full width, with 559 pixels preferred. Under it, the
        // icon sits at the left and a stretchable gap pushes the two buttons to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(copyrightLabel, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(iconLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 208, Short.MAX_VALUE)
                        .addComponent(settingsButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // Vertically the label is fixed at 340 pixels high below a 20-pixel top gap. The icon and
        // the buttons are centered on one another in the bottom row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(copyrightLabel, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(iconLabel)
                    .addComponent(settingsButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );
        setEntranceIcon(iconLabel);
        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void settingsButtonActionPerformed(ActionEvent evt) {
        // client is inherited from EntranceDialog. The settings dialog opens over this one, and
        // this one stays open behind it.
        SettingsDlg dlg = new SettingsDlg(client);
        dlg.setVisible(true);
    }

    // Variables declaration - do not modify
    private JButton closeButton;
    private JLabel copyrightLabel;
    private JLabel iconLabel;
    private JButton settingsButton;
    // End of variables declaration
}
