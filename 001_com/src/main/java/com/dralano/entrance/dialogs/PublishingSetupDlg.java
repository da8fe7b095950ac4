/*
 * A modal dialog that sets the default folder for HTML output. The constructor fills the text
 * field with the client's stored publish folder name. The "..." button picks a folder through
 * either an AWT FileDialog or a Swing JFileChooser, chosen by the client's OS object, and writes
 * the canonical path into the field. On OK the text is checked, and if the folder is missing the
 * user is offered the chance to create it. The text is then stored in the client as both the
 * publish folder name and the current publish folder. Cancel or closing the window leaves the
 * client settings unchanged.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;

public class PublishingSetupDlg extends EntranceDialog {

    /**
     * Static, so it applies to every instance. When true, the constructor prints the client's
     * publish-to-folder setting.
     */
    private static boolean debug = false;

    /**
     * Creates new form PublishingSetupDlg
     */
    public PublishingSetupDlg(JavaClient inJavaClient) {
        // The dialog is always modal here, whatever other dialogs use.
        super(inJavaClient, true);
        initComponents();
        center();

        setTitle("HTML Publishing");

        if (debug) {
            System.out.println("publish to folder = " + getClient().isPublishToFolder());
        }

        // Starts from the stored name. The OK handler rejects an empty name no matter what state
        // the button is in.
        folderText.setText(getClient().getPublishFolderName());
        setupOkButton(okButton);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds one titled panel holding the label, the path field and the chooser button, plus
        // the Cancel and OK row, all with GroupLayout. pack() at the end sizes the dialog to this
        // layout.
        jPanel1 = new JPanel();
        folderText = new JTextField();
        folderChooser = new JButton();
        jLabel1 = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Default HTML Folder"));
        // Wired to folderTextActionPerformed, which does nothing, so pressing Enter in the field
        // triggers no handler of its own.
        folderText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                folderTextActionPerformed(evt);
            }
        });

        folderText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                folderTextCaretUpdate(evt);
            }
        });

        folderChooser.setText("...");
        folderChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                folderChooserActionPerformed(evt);
            }
        });

        jLabel1.setText("By default, save HTML output in this folder:");
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(folderText, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(folderChooser))))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(folderText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(folderChooser))
                                .addContainerGap())
        );
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(cancelButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(okButton)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(okButton)
                                        .addComponent(cancelButton))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Both branches start browsing at the folder typed in the field. The field changes only when
     * the user confirms a folder.
     */
    private void folderChooserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_folderChooserActionPerformed
        File folder = null;
        // ask for a folder
        // use AWT dialogs if the OS prefers them, otherwise use Swing
        if (getClient().getOS().useAWTFileDialogs()) {

            FileDialog fd = new FileDialog(this, "HTML Output Folder", FileDialog.LOAD);

            fd.setDirectory(folderText.getText());

            // This system property is global to the JVM, and on macOS it makes FileDialog select
            // folders instead of files. Its earlier value is saved so it can be restored once the
            // dialog closes, which leaves other file dialogs unaffected.
            String oldSelectDirectories =
                    System.getProperty("apple.awt.fileDialogForDirectories", "false");
            System.setProperty("apple.awt.fileDialogForDirectories", "true");

            fd.setVisible(true);

            System.setProperty("apple.awt.fileDialogForDirectories", oldSelectDirectories);

            // The file name is null when the user cancels, and the handler then returns with the
            // field unchanged.
            String selectedFileName = fd.getFile(); // may be null

            if (selectedFileName == null) {
                return;
            }

            // In folder mode the chosen folder comes back as the file name, with its parent as the
            // directory. The two strings are joined by plain concatenation, so the directory
            // string must already end with a separator.
            folder = new File(fd.getDirectory() + selectedFileName);

        } else {

            // Single selection, folders only. Cancelling leaves folder null, and the check below
            // returns early.
            JFileChooser chooser = new JFileChooser(folderText.getText());
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                folder = chooser.getSelectedFile();
            }

        }

        if (folder == null) {
            return;
        }

        // set the value of the field to the filename...

        try {
            // The canonical form resolves relative parts such as "." and "..". If it throws, the
            // error goes to standard error only and the field keeps its old text.
            folderText.setText(folder.getCanonicalPath());

        } catch (Exception e) {
            System.err.println(e);
        }

    }//GEN-LAST:event_folderChooserActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Saves the settings only after the folder exists. An empty name, a refusal to create the
     * folder, or a failure to create it each return early with the dialog still open so the user
     * can correct the path.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // save this settings
        String folderName = folderText.getText();
        if (folderName.length() == 0) {
            Utilities.showMessage("Publishing Setup", "You must specify an output folder", client);
            return;
        }
        // cotta's TFileFactory wraps the typed path as a directory. The path is used as typed,
        // without canonicalizing, unless it came from the chooser button.
        TDirectory folder = new TFileFactory().dir(folderName);
        if (!folder.exists()) {
            if (!Utilities.showYesNoDialog(
                    "Create Directory",
                    "Folder \"" + folderName + "\" does not exist.  Create it?",
                    client).isYes())
                return;
            try {
                // Creates the folder. A TIoException leads to an error message and no change to
                // the client settings.
                folder.ensureExists();
            } catch (TIoException ioe) {
                Utilities.showMessage("Error", "Cannot create folder.", client);
                return;
            }
        }

        // Both setters receive the same field text that was just validated. After this, the dialog
        // hides and disposes itself.
        getClient().setPublishFolderName(folderText.getText());
        getClient().setCurrentPublishFolder(folderText.getText());

        setVisible(false);
        dispose();

    }//GEN-LAST:event_okButtonActionPerformed

    private void folderTextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_folderTextActionPerformed
    }//GEN-LAST:event_folderTextActionPerformed

    private void folderTextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_folderTextCaretUpdate
        // An empty path disables OK and any other text enables it. Text made only of spaces still
        // counts as a path.
        okButton.setEnabled(folderText.getText().length() == 0 ? false : true);
    }//GEN-LAST:event_folderTextCaretUpdate

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JButton folderChooser;
    /**
     * The folder path. The constructor and the chooser button fill it, and the OK handler reads it
     * as its only input.
     */
    private JTextField folderText;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables

}
