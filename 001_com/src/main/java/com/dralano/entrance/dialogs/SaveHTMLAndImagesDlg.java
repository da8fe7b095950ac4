/*
 * Collects an output file name, directory and image-size mode, then asks the selected query pane
 * to write its results as HTML. The constructor fills the fields from the client's publish folder,
 * the selected tab title and stored persistence keys. The radio handlers and caret listeners track
 * the chosen size mode, and the chooser button updates the shared exportPath. On OK the choices
 * are written back to persistence and one of three save calls runs on the query pane. The file may
 * then be opened in a browser, and the directory becomes the client's publish folder.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

/**
 * Dialog to ask user for the file and image sizes to save results as HTML.
 */
public class SaveHTMLAndImagesDlg extends EntranceDialog {

    /**
     * Directory part of the output path, kept apart from the file name in fileText; OK joins the
     * two with new File(exportPath, name). It is set in the constructor, replaced by the chooser
     * and handed back to the client as the publish folder after a save.
     */
    private String exportPath = "";

    /**
     * Components are built first because every later step writes into fields that initComponents
     * creates.
     */
    public SaveHTMLAndImagesDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        this.setTitle("Save As HTML");
        
        // A null or empty publish folder falls back to the user's home directory, so a first save
        // starts there.
        exportPath = getClient().getCurrentPublishFolder();
        if ((exportPath == null) || (exportPath.length() == 0)) {
            exportPath = OS.getHomeDirectory(); 
        }
        dirLabel.setText(exportPath);
        
        if (getClient().getSelectedQueryPane() != null) {
            // Set name of document
            JTabbedPane tabbedPane = getClient().getTabbedPane();
            // The default name is the selected tab's title passed through makeLegal plus an .html
            // suffix; for example, a tab titled Sales gives Sales.html when makeLegal leaves it as
            // is.
            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            tabTitle = Utilities.makeLegal(tabTitle);
            fileText.setText(tabTitle + ".html");
        } else {
            // With no query pane selected a fixed name is shown, and OK will save nothing and only
            // close the dialog.
            fileText.setText("image.html");	
        }
        
        // The last custom sizes come back from persistence as strings, 800 by 600 on first use; OK
        // stores them again only after both parse as integers.
        widthText.setText(client.getPersistence().get("savehtmlwidth", "800"));
        heightText.setText(client.getPersistence().get("savehtmlheight", "600"));
        
        // default to match sizes
        matchRadio.setSelected(true);
        // The radios are set after the size fields are filled, so any switch to the custom-size
        // option made by the caret listeners while that text went in is overridden here; the
        // stored savehtmluse flag then decides the final mode.
        useRadio.setSelected(false);
        iphoneRadio.setSelected(false);
        // A null event is enough because the handler ignores its argument and just selects the
        // custom-size radio.
        if (client.getPersistence().get("savehtmluse","false").equals("true") )
            useRadioActionPerformed(null);
        // Both flags are stored as the strings true or false, and anything else reads as
        // unchecked.
        webCheck.setSelected( client.getPersistence().get("savehtmlweb","false").equals("true") );
        
        setupOkButton(okButton);
    }

    /**
     * Creates and lays out all widgets and wires each one to its handler; the placeholder texts
     * set here are overwritten by the constructor. The dialog disposes on close and cannot be
     * resized.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        iphoneRadio = new javax.swing.JRadioButton();
        matchRadio = new javax.swing.JRadioButton();
        useRadio = new javax.swing.JRadioButton();
        widthText = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        heightText = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        fileText = new javax.swing.JTextField();
        chooserButton = new javax.swing.JButton();
        dirLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        webCheck = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Image Properties panel: the three mode radios, with the width field, the label and the
        // height field on the same row as the custom-size radio.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Image Properties"));

        iphoneRadio.setText("Format for an iPhone or iPod Touch");
        iphoneRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                iphoneRadioActionPerformed(evt);
            }
        });

        matchRadio.setText("Retain the display sizes");
        matchRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                matchRadioActionPerformed(evt);
            }
        });

        useRadio.setText("Use  width");
        useRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                useRadioActionPerformed(evt);
            }
        });

        widthText.setText(" ");
        widthText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                widthTextActionPerformed(evt);
            }
        });
        // Any caret change in the width field, whether from typing or from clicking into it, runs
        // widthTextCaretUpdate and so selects the custom-size mode.
        widthText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                widthTextCaretUpdate(evt);
            }
        });

        jLabel2.setText("and height ");

        heightText.setText(" ");
        heightText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                heightTextActionPerformed(evt);
            }
        });
        // Same switch for the height field, so editing either size always makes OK use custom
        // sizes.
        heightText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                heightTextCaretUpdate(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iphoneRadio, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(useRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(widthText, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(heightText, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                    .addComponent(matchRadio))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(matchRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(useRadio)
                    .addComponent(widthText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(heightText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(iphoneRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Output File panel: dirLabel shows exportPath above the file name field and the chooser
        // button.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Output File"));

        fileText.setText("jTextField3");

        chooserButton.setText("...");
        chooserButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooserButtonActionPerformed(evt);
            }
        });

        dirLabel.setText(" ");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(fileText, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chooserButton))
                    .addComponent(dirLabel, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(31, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(dirLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fileText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chooserButton))
                .addContainerGap())
        );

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

        webCheck.setText("Open the new file in the web browser");
        webCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                webCheckActionPerformed(evt);
            }
        });

        // The content pane stacks the output panel, the image panel, the browser checkbox and the
        // Cancel/OK row from top to bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addComponent(webCheck))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(cancelButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(okButton))
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(23, 23, 23)
                .addComponent(webCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The three radios share no button group, so each handler clears the other two itself; a new
     * mode radio would have to be added to all three handlers.
     */
    private void iphoneRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_iphoneRadioActionPerformed
        matchRadio.setSelected(false);
        useRadio.setSelected(false);
        iphoneRadio.setSelected(true);
}//GEN-LAST:event_iphoneRadioActionPerformed

    /**
     * Also called directly by the constructor and by both caret listeners to pick custom sizes
     * without a real event.
     */
    private void useRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_useRadioActionPerformed
        matchRadio.setSelected(false);
        useRadio.setSelected(true);
        iphoneRadio.setSelected(false);
}//GEN-LAST:event_useRadioActionPerformed

    private void matchRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_matchRadioActionPerformed
        matchRadio.setSelected(true);
        useRadio.setSelected(false);
        iphoneRadio.setSelected(false);
}//GEN-LAST:event_matchRadioActionPerformed

    private void widthTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_widthTextActionPerformed
        // Do nothing here.
    }//GEN-LAST:event_widthTextActionPerformed

    /**
     * Saves only when a query pane is selected; with none it just closes. The use and web flags
     * are stored before the sizes are parsed, so they persist even when parsing fails.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

        QueryPane selectedQueryPane = getClient().getSelectedQueryPane();
        if (selectedQueryPane != null) {
            // Both stay -1 unless the custom-size branch parses them, and only that branch reads
            // them.
            int theWidth = -1, theHeight = -1;
            
            client.getPersistence().put("savehtmluse",(useRadio.isSelected() ? "true" : "false"));
            client.getPersistence().put("savehtmlweb",(webCheck.isSelected() ? "true" : "false"));
            
            // The path is built before the mode check so every branch writes to the same file.
            File outFile = new File(exportPath, fileText.getText());
            if (useRadio.isSelected()) {
                try {
                    // parseInt accepts only digits with an optional sign: 800 gives 800, but "
                    // 800" or "800px" throws. The message is shown and the method returns with the
                    // dialog still open and nothing saved.
                    theWidth = Integer.parseInt(widthText.getText());
                    theHeight = Integer.parseInt(heightText.getText());
                } catch (Exception e) {
                    Utilities.showMessage("Exception", e.getMessage(),
                            client);
                    return;
                }
                // Sizes are stored only after both parse, so a bad entry never overwrites the
                // stored pair.
                client.getPersistence().put("savehtmlwidth",Integer.toString(theWidth));
                client.getPersistence().put("savehtmlheight",Integer.toString(theHeight));
                selectedQueryPane.saveResultsAsHTML(outFile, false, theWidth, theHeight);
                }
            else if (iphoneRadio.isSelected()) {
                // Otherwise the iPhone layout is chosen, and with neither of those radios set the
                // one-argument call keeps the display sizes.
                selectedQueryPane.saveResultsAsIPhoneHTML(outFile);
            }
            else {
                selectedQueryPane.saveResultsAsHTML(outFile);
            }
            
            // The browser gets the canonical path of the written file; a failure only shows a
            // message and the dialog still closes.
            if (webCheck.isSelected()) {
                try {
                    client.getOS().openInBrowser(outFile.getCanonicalPath());
                } catch (Exception e) {
                    Utilities.showMessageWithIcon("",e.getMessage(), client);
                }
            }
            // The directory becomes the client's publish folder only after the save call returns,
            // so the next opening of this dialog starts there.
            getClient().setCurrentPublishFolder(exportPath);
        }
        
        setVisible(false);
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Lets the user pick a new location, starting from exportPath and the current file name; a
     * null result means the chooser was cancelled and nothing changes.
     */
    private void chooserButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chooserButtonActionPerformed

        // ask the user for file and directory
        File outFile = Utilities.chooseSaveFile(getClient(), exportPath, fileText.getText(), "Save HTML");
        if (outFile == null)
            return;		// cancel
        
        try {
            // The chosen file is split back into directory and name, the same form the OK handler
            // joins; for example, /tmp/out/a.html gives exportPath /tmp/out and fileText a.html.
            exportPath = outFile.getParent();
            fileText.setText(outFile.getName());
            dirLabel.setText(exportPath);
        } catch (Exception e) {
            Utilities.showMessageWithIcon("",e.getMessage(), client);
        }
            
    }//GEN-LAST:event_chooserButtonActionPerformed

    /**
     * Closes without storing any setting or changing the publish folder.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void widthTextCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_widthTextCaretUpdate
        // switch to using width & height automatically when finding new text
        useRadioActionPerformed(null);    
    }//GEN-LAST:event_widthTextCaretUpdate

    private void heightTextCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_heightTextCaretUpdate
        // switch to using width & height automatically when finding new text
        useRadioActionPerformed(null);    
    }//GEN-LAST:event_heightTextCaretUpdate

    private void webCheckActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_webCheckActionPerformed
    }//GEN-LAST:event_webCheckActionPerformed

    private void heightTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_heightTextActionPerformed
    }//GEN-LAST:event_heightTextActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton chooserButton;
    /**
     * Shows exportPath, the directory the file will be written to.
     */
    private javax.swing.JLabel dirLabel;
    /**
     * Holds only the file name; the directory lives in exportPath.
     */
    private javax.swing.JTextField fileText;
    private javax.swing.JTextField heightText;
    private javax.swing.JRadioButton iphoneRadio;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JRadioButton matchRadio;
    private javax.swing.JButton okButton;
    private javax.swing.JRadioButton useRadio;
    private javax.swing.JCheckBox webCheck;
    private javax.swing.JTextField widthText;
    // End of variables declaration//GEN-END:variables
}
