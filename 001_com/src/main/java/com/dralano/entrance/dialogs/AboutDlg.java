package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

/**
 * This dialog is called "About Entrance."  It displays the version number of Entrance
 * with the copyright and license notices, and can open the settings dialog.
 */
public class AboutDlg extends EntranceDialog {
	
    /** Creates new form AboutDlg */
    public AboutDlg(JavaClient _client) {
        // The true argument makes the dialog modal.
        super(_client, true);
        // Must run before the steps below, because the buttons and the label stay null until it
        // creates them. Its pack call also sets the size that center uses.
        initComponents();
        center();
        setTitle("About Entrance");
        setupOkButton(closeButton);

		// The text is HTML, so embedded newlines are only whitespace and the line breaks come from
		// the br tags. The version is read from JavaClient.getVersion each time the dialog is
		// built.
		copyrightLabel.setText(
				"<html>\n" +
	    		"<b>Entrance IDE ver. " + JavaClient.getVersion() + " - The browser for MySQL databases with charts</b><br>\n" + 
				"<br>\n" +
				"Entrance Program Copyright (c) 2007-2008 by Alex Morgan and Sam Rivera,  All Rights Reserved.  \n" +
				"Portions of this software are copyright (c) 2007-2008 Sam Rivera, All Rights Reserved.  \n" +
				"Portions of this software are copyright (c) 2004-2008 Alex Morgan, All Rights Reserved.  <br><br>" +
				"You may use this software subject to the terms of the license found in the file\n" +
				"IDE_LICENSE.TXT.  If you did not receive the file, please stop using this program and\n" +
				"contact Northwind Tools.  Our contact information is on http://vendor.example/.<br><br>\n" +
				"MySQL is a registered trademark of MySQL AB in the United States, the \n" +
				"European Union and other countries.  <br><br>" +
				"The JAMA mathematical library is a cooperative product of The MathWorks and the National Institute of Standards and Technology(NIST) which has been released to the public domain. Neither The MathWorks nor NIST assumes any responsibility whatsoever for its use by other parties, and makes no guarantees, expressed or implied, about its quality, reliability, or any other characteristic. <br><br>" +
				"Launch4j (Windows version) was released under the LGPL license. <br><br>" +
				"This product includes software developed by the Apache Software Foundation (http://www.apache.org/).\n" +
				"\n");

    }

    /**
     * Creates the widgets, connects each button to its handler method, and arranges them with a
     * GroupLayout before packing.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        copyrightLabel = new JLabel();
        closeButton = new JButton();
        settingsButton = new JButton();
        jButton3 = new JButton();
        jTabbedPane1 = new JTabbedPane();

        // Closing the window frame disposes the dialog, just as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        copyrightLabel.setText("jLabel1");

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        settingsButton.setText("Show settings...");
        settingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingsButtonActionPerformed(evt);
            }
        });

        // The icon is looked up on the classpath, so the image must be packaged with the classes.
        jButton3.setIcon(new ImageIcon(getClass().getResource("/images/entrance.png")));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Top row: the icon, then a gap of at least 208 pixels that grows to push Settings and
        // Close to the right. Second row: the tabbed pane beside the label, whose width starts at
        // 559 and can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 208, Short.MAX_VALUE)
                        .addComponent(settingsButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyrightLabel, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The label sits 20 pixels from the top with a fixed height of 400. The tabbed pane is
        // pushed down by a gap of up to 340, with 91 pixels below it. The three buttons share one
        // baseline at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(340, Short.MAX_VALUE)
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(91, 91, 91))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(copyrightLabel, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(closeButton)
                    .addComponent(settingsButton))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

	private void jButton3ActionPerformed(ActionEvent evt) {
		
		
	}

    /**
     * Hides and then disposes the dialog, which releases its window resources.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
		setVisible(false);
		dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

	/**
	 * Opens the settings dialog with the same client and leaves this dialog open.
	 */
	private void settingsButtonActionPerformed(ActionEvent evt) {
		SettingsDlg dlg = new SettingsDlg(client);
		dlg.setVisible(true);
	}

    // Variables declaration - do not modify
    private JButton closeButton;
    private JLabel copyrightLabel;
    private JButton jButton3;
    private JTabbedPane jTabbedPane1;
    private JButton settingsButton;
    // End of variables declaration

}
