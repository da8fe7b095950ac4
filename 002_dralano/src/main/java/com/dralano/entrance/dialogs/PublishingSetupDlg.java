/*
 * Edits the client's publishing defaults: the output folder, the FTP server URL, user and password
 * with a remember flag, and whether browser previews use the local IP address or a given URL. The
 * constructor copies each current setting from the client into its field, and nothing is written
 * back until OK. The OK handler requires a non-empty folder and offers to create it if it is
 * missing. It then stores every field on the client and disposes the dialog. Reset refills only
 * the folder, preview URL and radio buttons with computed defaults, and Cancel disposes without
 * saving.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;

import java.awt.FileDialog;
import java.io.File;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.sf.cotta.TDirectory;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.TIoException;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PublishingSetupDlg extends EntranceDialog
    {
    /**
     * Set this to true to print the publish-to-folder setting while the dialog is built.
     */
    private static boolean debug = false;


    /**
    * Creates new form PublishingSetupDlg
    */
    public PublishingSetupDlg(JavaClient client)
        {
        super(client, true);


        // initComponents must run first, or the field assignments below would reach components
        // that do not exist yet.
        initComponents();

        center();
        setTitle("HTML Publishing");

        if (debug)
            {
            System.out.println("publish to folder = " + getClient().isPublishToFolder());
            }

        // Each field starts from the client's stored value, which also overwrites the placeholder
        // password text set in initComponents.
        ftpUrlText.setText(getClient().getFtpUrl());
        userText.setText(getClient().getFtpUser());
        passwordText.setText(getClient().getFtpPassword());

        rememberCheck.setSelected(getClient().isRememberFTPPassword());

        folderText.setText(getClient().getPublishFolderName());

        urlText.setText(client.getPublishURL());
        // localRadio and urlRadio share no ButtonGroup, so both are set from the one flag to keep
        // them opposite.
        localRadio.setSelected(getClient().isUseLocalIP());
        urlRadio.setSelected(!getClient().isUseLocalIP());


        setupOkButton(okButton);

        }


    /**
    * This method is called from within the constructor to
    * initialize the form.
    */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents()
      {
      jPanel1 = new JPanel();
      folderText = new JTextField();
      folderChooser = new JButton();
      jLabel4 = new JLabel();
      jLabel3 = new JLabel();
      passwordText = new JPasswordField();
      userText = new JTextField();
      jLabel2 = new JLabel();
      ftpUrlText = new JTextField();
      rememberCheck = new JCheckBox();
      jLabel1 = new JLabel();
      jLabel5 = new JLabel();
      cancelButton = new JButton();
      okButton = new JButton();
      jPanel2 = new JPanel();
      urlText = new JTextField();
      localRadio = new JRadioButton();
      urlRadio = new JRadioButton();
      resetButton = new JButton();

      // Closing through the window frame bypasses okButtonActionPerformed, so nothing is saved on
      // that path.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      jPanel1.setBorder(BorderFactory.createTitledBorder("Defaults"));
      folderText.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              folderTextActionPerformed(evt);
          }
      });
      folderText.addCaretListener(new javax.swing.event.CaretListener() {
          public void caretUpdate(javax.swing.event.CaretEvent evt) {
              folderTextCaretUpdate(evt);
          }
      });

      folderChooser.setText("...");
      folderChooser.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              folderChooserActionPerformed(evt);
          }
      });

      jLabel4.setLabelFor(passwordText);
      jLabel4.setText("Password:");
      jLabel3.setLabelFor(userText);
      jLabel3.setText("User name:");
      // The constructor replaces this text with the stored password.
      passwordText.setText("jPasswordField1");
      passwordText.addCaretListener(new javax.swing.event.CaretListener() {
          public void caretUpdate(javax.swing.event.CaretEvent evt) {
              passwordTextCaretUpdate(evt);
          }
      });

      userText.addCaretListener(new javax.swing.event.CaretListener() {
          public void caretUpdate(javax.swing.event.CaretEvent evt) {
              userTextCaretUpdate(evt);
          }
      });

      jLabel2.setLabelFor(ftpUrlText);
      jLabel2.setText("URL:");
      ftpUrlText.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              ftpUrlTextActionPerformed(evt);
          }
      });
      ftpUrlText.addCaretListener(new javax.swing.event.CaretListener() {
          public void caretUpdate(javax.swing.event.CaretEvent evt) {
              ftpUrlTextCaretUpdate(evt);
          }
      });

      rememberCheck.setText("Remember password");
      jLabel1.setText("By default, save results in this folder:");
      jLabel5.setText("By default, FTP results to this server:");
      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      // The folder, URL, user and password rows are indented 23 pixels under their headings, and
      // rememberCheck is indented 81 pixels so it sits under the inputs.
      jPanel1Layout.setHorizontalGroup(
          jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
          .addContainerGap()
          .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel1Layout.createSequentialGroup()
          .add(23, 23, 23)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
          .add(jPanel1Layout.createSequentialGroup()
          .add(folderText, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(folderChooser))
          .add(jPanel1Layout.createSequentialGroup()
          .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .add(jLabel3))
          .addPreferredGap(LayoutStyle.RELATED)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
          .add(passwordText)
          .add(userText, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)))
          .add(jPanel1Layout.createSequentialGroup()
          .add(jLabel2, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(ftpUrlText))))
          .add(jPanel1Layout.createSequentialGroup()
          .add(81, 81, 81)
          .add(rememberCheck))
          .add(jLabel1)
          .add(jLabel5))
          .addContainerGap(7, Short.MAX_VALUE))
      );
      jPanel1Layout.setVerticalGroup(
          jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
          .add(jLabel1)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(folderChooser)
          .add(folderText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.UNRELATED)
          .add(jLabel5)
          .add(2, 2, 2)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel2)
          .add(ftpUrlText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.RELATED)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel3)
          .add(userText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.RELATED)
          .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel4)
          .add(passwordText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.RELATED)
          .add(rememberCheck)
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              cancelButtonActionPerformed(evt);
          }
      });

      okButton.setText("OK");
      okButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              okButtonActionPerformed(evt);
          }
      });

      jPanel2.setBorder(BorderFactory.createTitledBorder("Browser Previews"));
      urlText.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              urlTextActionPerformed(evt);
          }
      });

      localRadio.setText("Use local IP address ");
      localRadio.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              localRadioActionPerformed(evt);
          }
      });

      urlRadio.setText("Use this URL:");
      urlRadio.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              urlRadioActionPerformed(evt);
          }
      });

      GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      jPanel2Layout.setHorizontalGroup(
          jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel2Layout.createSequentialGroup()
          .addContainerGap()
          .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(localRadio, GroupLayout.PREFERRED_SIZE, 266, GroupLayout.PREFERRED_SIZE)
          .add(jPanel2Layout.createSequentialGroup()
          .add(urlRadio)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(urlText, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jPanel2Layout.setVerticalGroup(
          jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(jPanel2Layout.createSequentialGroup()
          .add(localRadio)
          .addPreferredGap(LayoutStyle.UNRELATED)
          .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(urlRadio)
          .add(urlText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      resetButton.setText("Reset");
      resetButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              resetButtonActionPerformed(evt);
          }
      });

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // jPanel1 prefers 403 pixels and may shrink to zero. A stretchable gap of at least 174
      // pixels keeps Reset to the left of Cancel and OK.
      layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
          .addContainerGap()
          .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
          .add(jPanel1, 0, 403, Short.MAX_VALUE)
          .add(26, 26, 26))
          .add(layout.createSequentialGroup()
          .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addContainerGap(36, Short.MAX_VALUE))
          .add(layout.createSequentialGroup()
          .add(resetButton)
          .addPreferredGap(LayoutStyle.RELATED, 174, Short.MAX_VALUE)
          .add(cancelButton)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(okButton)
          .add(20, 20, 20))))
      );
      layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
          .add(6, 6, 6)
          .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(5, 5, 5)
          .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.RELATED)
          .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(okButton)
          .add(cancelButton)
          .add(resetButton))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      // pack computes the size that center, called next in the constructor, then positions.
      pack();
      }// </editor-fold>//GEN-END:initComponents

  private void folderChooserActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_folderChooserActionPerformed
      {//GEN-HEADEREND:event_folderChooserActionPerformed

      File file = null;

      // The client's OS object chooses between the native AWT dialog and a Swing chooser limited
      // to directories.
      if (getClient().getOS().useAWTFileDialogs())
        {
        FileDialog fd;

        // The dialog opens in LOAD mode and is seeded with the current folder text, so browsing
        // starts there.
        fd = new FileDialog(this, "Import File", FileDialog.LOAD);
        fd.setDirectory(folderText.getText());

        String mesg;
        // If the property was unset, the restore step writes "false" rather than removing it.
        mesg = System.getProperty("apple.awt.fileDialogForDirectories", "false");  // save current value
        System.setProperty("apple.awt.fileDialogForDirectories", "true");          // Mac hack
        fd.setVisible(true);
        System.setProperty("apple.awt.fileDialogForDirectories", mesg);            // restore value

        // getFile returns null when the dialog is cancelled, and the field is then left unchanged.
        String fname = fd.getFile();
        if (fname == null)
          {
          return;
          }
        // The path is the dialog's directory string followed directly by the name, with no
        // separator added between them.
        file = new File(fd.getDirectory() + fname);
        }
      else
        {
        JFileChooser fd;

        fd = new JFileChooser(folderText.getText());
        // Directory-only mode without multi-select means getSelectedFile returns the single chosen
        // folder.
        fd.setMultiSelectionEnabled(false);
        fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int resp = fd.showOpenDialog(this);
        // Any result other than approval leaves the field as it was.
        if (resp != JFileChooser.APPROVE_OPTION)
          {
          return;
          }
        file = fd.getSelectedFile();
        }

      try
        {
        // The canonical form resolves relative parts. If computing it throws, the error goes to
        // standard error and the field keeps its old text.
        folderText.setText(file.getCanonicalPath());
        }
      catch (Exception ex)
        {
        System.err.println(ex);
        }



      }//GEN-LAST:event_folderChooserActionPerformed

  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
      {//GEN-HEADEREND:event_cancelButtonActionPerformed
      // Disposing discards every edit, because no setter on the client has been called yet.
      setVisible(false);
      dispose();
      }//GEN-LAST:event_cancelButtonActionPerformed

  private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
      {//GEN-HEADEREND:event_okButtonActionPerformed

      // An empty folder name keeps the dialog open with a message, and no settings are saved.
      String dirname = folderText.getText();
      if (dirname.length() == 0)
        {
        Utilities.showMessage("Publishing Setup", "You must specify an output folder", client);
        return;
        }

      TDirectory  dir;
      TFileFactory  factory;

      factory = new TFileFactory();
      // The cotta TFileFactory wraps the typed name as a directory object so it can be checked and
      // created.
      dir = factory.dir(dirname);

      // For a missing folder the user must confirm creation. Answering No, or a failing
      // ensureExists, returns with the dialog still open and nothing saved.
      if (!dir.exists())
        {
        if (!Utilities.showYesNoDialog("Create Directory", "Folder \"" + dirname + "\" does not exist.  Create it?", client).isYes())
          {
          return;
          }
        try
          {
          dir.ensureExists();
          }
        catch (TIoException e)
          {
          Utilities.showMessage("Error", "Cannot create folder.", client);
          return;
          }
        }

      // Settings are written only after the folder check passes, so a failed check leaves the
      // client's previous values intact.
      getClient().setPublishFolderName(folderText.getText());

      getClient().setFtpUrl(ftpUrlText.getText());
      getClient().setFtpUser(userText.getText());
      // The char array from the password field is turned into a String before it is handed to the
      // client.
      getClient().setFtpPassword(new String(passwordText.getPassword()));

      getClient().setRememberFTPPassword(rememberCheck.isSelected());

      getClient().setPublishURL(urlText.getText());
      // Only localRadio's state is stored; urlRadio is always its opposite.
      getClient().setUseLocalIP(localRadio.isSelected());

      setVisible(false);
      dispose();
      }//GEN-LAST:event_okButtonActionPerformed

  /**
   * This and the following field handlers through urlTextActionPerformed have empty bodies; field
   * values are read only in okButtonActionPerformed.
   */
  private void ftpUrlTextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ftpUrlTextActionPerformed
      {//GEN-HEADEREND:event_ftpUrlTextActionPerformed
      }//GEN-LAST:event_ftpUrlTextActionPerformed

  private void folderTextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_folderTextActionPerformed
      {//GEN-HEADEREND:event_folderTextActionPerformed
      }//GEN-LAST:event_folderTextActionPerformed

  private void folderTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_folderTextCaretUpdate
      {//GEN-HEADEREND:event_folderTextCaretUpdate
      }//GEN-LAST:event_folderTextCaretUpdate

  private void ftpUrlTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_ftpUrlTextCaretUpdate
      {//GEN-HEADEREND:event_ftpUrlTextCaretUpdate
      }//GEN-LAST:event_ftpUrlTextCaretUpdate

  private void userTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_userTextCaretUpdate
      {//GEN-HEADEREND:event_userTextCaretUpdate
      }//GEN-LAST:event_userTextCaretUpdate

  private void passwordTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_passwordTextCaretUpdate
      {//GEN-HEADEREND:event_passwordTextCaretUpdate
      }//GEN-LAST:event_passwordTextCaretUpdate

  private void urlTextActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_urlTextActionPerformed
      {//GEN-HEADEREND:event_urlTextActionPerformed
      }//GEN-LAST:event_urlTextActionPerformed

  private void resetButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resetButtonActionPerformed
      {//GEN-HEADEREND:event_resetButtonActionPerformed

      InetAddress ia;

      // getLocalHost can throw. In that case ia stays null, a message is shown and urlText keeps
      // its text, while the radio and folder defaults below are still applied.
      try
        {

        ia = InetAddress.getLocalHost();
        }
      catch (Exception ex)
        {
        ia = null;
        Utilities.showMessage("Publishing Setup", "Cannot determine the local IP address.", client);
        }

      localRadio.setSelected(true);
      urlRadio.setSelected(false);
      if (ia != null)
        {
        urlText.setText("http://" + ia.getHostAddress() + '/');
        }
      // On macOS the default folder is Documents under user.home; elsewhere it is user.home
      // itself. None of these values is saved until OK is pressed.
      if (OS.isMacintosh())
        {
        folderText.setText(System.getProperty("user.home") + "/Documents");
        }
      else
        {
        folderText.setText(System.getProperty("user.home"));
        }
      }//GEN-LAST:event_resetButtonActionPerformed

  private void localRadioActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_localRadioActionPerformed
      {//GEN-HEADEREND:event_localRadioActionPerformed
      // No ButtonGroup links the two radios, so each handler sets both to keep exactly one
      // selected.
      localRadio.setSelected(true);
      urlRadio.setSelected(false);
      }//GEN-LAST:event_localRadioActionPerformed

  private void urlRadioActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_urlRadioActionPerformed
      {//GEN-HEADEREND:event_urlRadioActionPerformed
      // This is the mirror of localRadioActionPerformed.
      localRadio.setSelected(false);
      urlRadio.setSelected(true);
      }//GEN-LAST:event_urlRadioActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JButton folderChooser;
    /**
     * The output folder; it is checked and possibly created only when OK is pressed.
     */
    private JTextField folderText;
    private JTextField ftpUrlText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Stored through setUseLocalIP on OK, with urlRadio kept as its opposite.
     */
    private JRadioButton localRadio;
    private JButton okButton;
    private JPasswordField passwordText;
    private JCheckBox rememberCheck;
    private JButton resetButton;
    private JRadioButton urlRadio;
    private JTextField urlText;
    private JTextField userText;
    // End of variables declaration//GEN-END:variables


    }
