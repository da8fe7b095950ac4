/*
 * Lets the user pick the file names that the first and second display outputs go to, and whether
 * output is sent by FTP or saved in the publish folder; the choices reach the JavaClient only when
 * OK is pressed. initControls loads the client's current values. A caret move in either name field
 * re-runs initURLButtons, which rebuilds both link buttons from getUrlString plus the name and
 * enables OK and the test pattern button only while both names are non-empty. Test patterns are
 * small HTML pages from writeTestPattern, written straight into the publish folder or into a temp
 * file that ftpPattern uploads. Which route is used follows the client's saved FTP flag, not the
 * radio buttons here.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.commons.net.ftp.FTPClient;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>
 * Sets up the two conferencing display files and whether display output is
 * sent by FTP or saved in the publish folder. Test patterns can be sent to
 * both displays.
 * </p>
 *
 * @see JavaClient#getD1File()
 * @see JavaClient#getD2File() 
 */
public class ConferencingSetupDlg extends EntranceDialog {

   /** Creates the conferencing setup dialog.
    * @param client
    */
   public ConferencingSetupDlg(JavaClient client) {
      super(client, true);
      // The order matters: initComponents creates and packs every component, so center can use the
      // packed size and initControls can fill fields that already exist.
      initComponents();
      center();
      setTitle("Conferencing");
      initControls();
      // The pull checkbox stays hidden, yet its state is still loaded from the client, saved on OK
      // and decides whether test pages auto-refresh.
      setupOkButton(okButton);

      // the client pull option is hidden
      pullCheck.setVisible(false);
   }

   private void initControls() {
      // The names are set before initURLButtons so that the link buttons are built from the
      // client's stored names.
      d1Text.setText(client.getD1File());
      d2Text.setText(client.getD2File());
      pullCheck.setSelected(client.isClientPull());

      initURLButtons();
      okButton.setEnabled(!(d1Text.getText().length() == 0 || d2Text.getText().length() == 0));

      String url = client.getFtpUrl();
      urlLabel.setText(url);
      // Each radio is disabled when its target is not configured. The selection below still
      // follows the client flag, so a disabled radio can show as selected.
      ftpRadio.setEnabled(urlLabel.getText().length() > 0);

      String saveFolder = client.getPublishFolderName();
      saveLabel.setText(saveFolder);
      localRadio.setEnabled(saveLabel.getText().length() > 0);

      ftpRadio.setSelected(client.isPublishToFTP());
      localRadio.setSelected(!client.isPublishToFTP());
   }

   private String getUrlString() {
      InetAddress addr = null;
      try {
         addr = InetAddress.getLocalHost();
      } catch (Exception ex) {
         // A failed local-host lookup returns "" only when the local IP is wanted; otherwise the
         // publish URL is used and the lookup result is never read.
         if (client.isUseLocalIP()) {
            return "";
         }
      }

      String hostaddr;
      if (client.isUseLocalIP()) {
         hostaddr = addr.getHostAddress();
      } else {
         hostaddr = client.getPublishURL();
      }
      if (!hostaddr.endsWith("/")) {
         hostaddr = hostaddr + "/";
      }
      if (!hostaddr.startsWith("http://")) {
         hostaddr = "http://" + hostaddr;
      }
      return hostaddr;
   }

   // shows the display URLs as links on the buttons
   private void initURLButtons() {
      StringBuffer sb = new StringBuffer("<html>");

      // The buttons show the address as HTML link text only; a click goes through
      // d1ButtonActionPerformed or d2ButtonActionPerformed, which open the same address. If
      // getUrlString returns "", the link is just the file name.
      String urlAddress = getUrlString();
      d1Button.setText("<html><a href=\"" + urlAddress + d1Text.getText() + "\"> " + urlAddress + d1Text.getText() + "</a></html>");
      d2Button.setText("<html><a href=\"" + urlAddress + d2Text.getText() + "\"> " + urlAddress + d2Text.getText() + "</a></html>");

      sb.append("</html>");

      // Runs on each caret update, so, for example, clearing the second name at once disables both
      // OK and Send Test Patterns.
      okButton.setEnabled(!(d1Text.getText().length() == 0 || d2Text.getText().length() == 0));
      testPatternButton.setEnabled(!(d1Text.getText().length() == 0 || d2Text.getText().length() == 0));
   }

   /** Builds the dialog's components and layout. */
   private void initComponents() {

      // Creates and lays out the dialog's parts; the listeners added here forward each event to
      // the private handlers below.
      okButton = new JButton();
      cancelButton = new JButton();
      testPatternButton = new JButton();
      pullCheck = new JCheckBox();
      jPanel1 = new JPanel();
      jLabel1 = new JLabel();
      d1Text = new JTextField();
      d1Button = new JButton();
      jLabel2 = new JLabel();
      d2Text = new JTextField();
      d2Button = new JButton();
      jPanel2 = new JPanel();
      ftpRadio = new JRadioButton();
      localRadio = new JRadioButton();
      setupButton = new JButton();
      urlLabel = new JLabel();
      saveLabel = new JLabel();

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });

      testPatternButton.setText("Send Test Patterns");
      testPatternButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            testPatternButtonActionPerformed(evt);
         }
      });

      pullCheck.setText("Refresh using \"Client Pull\"");
      pullCheck.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            pullCheckActionPerformed(evt);
         }
      });

      jPanel1.setBorder(BorderFactory.createTitledBorder("Filenames"));

      jLabel1.setText("\"Send to first display\" sends output to:");

      // Only initial text; initControls replaces it with the client's stored name.
      d1Text.setText("d1.html");
      d1Text.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            d1TextActionPerformed(evt);
         }
      });
      d1Text.addCaretListener(new CaretListener() {
         public void caretUpdate(CaretEvent evt) {
            d1TextCaretUpdate(evt);
         }
      });

      // The small font and empty border make the button read as plain link text; initURLButtons
      // overwrites this text.
      d1Button.setFont(new Font("Lucida Grande", 0, 10));
      d1Button.setText("jButton1");
      d1Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      d1Button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            d1ButtonActionPerformed(evt);
         }
      });

      jLabel2.setText("\"Send to second display\" sends output to:");

      d2Text.setText("d2.html");
      d2Text.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            d2TextActionPerformed(evt);
         }
      });
      d2Text.addCaretListener(new CaretListener() {
         public void caretUpdate(CaretEvent evt) {
            d2TextCaretUpdate(evt);
         }
      });

      d2Button.setFont(new Font("Lucida Grande", 0, 10));
      d2Button.setText("jButton2");
      d2Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      d2Button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            d2ButtonActionPerformed(evt);
         }
      });

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
               .add(jPanel1Layout.createSequentialGroup()
                  .add(d2Button)
                  .addContainerGap())
               .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                  .add(jPanel1Layout.createSequentialGroup()
                     .add(d1Button)
                     .addContainerGap())
                  .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                     .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel2)
                        .addContainerGap())
                     .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(281, 281, 281))
                     .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                           .add(GroupLayout.LEADING, d2Text, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                           .add(d1Text, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE))
                        .add(192, 192, 192))))))
      );
      // Stacks label, field and link button for the first display, then the same three for the
      // second; the first link button is held at 15 pixels high.
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1Layout.createSequentialGroup()
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(d1Text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(d1Button, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
            .add(jLabel2)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(d2Text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(d2Button)
            .addContainerGap())
      );

      jPanel2.setBorder(BorderFactory.createTitledBorder("Folder"));

      ftpRadio.setText("FTP display output to ");
      ftpRadio.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            ftpRadioActionPerformed(evt);
         }
      });

      localRadio.setText("Save display output in ");
      localRadio.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            localRadioActionPerformed(evt);
         }
      });

      setupButton.setText("Configure ...");
      setupButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            setupButtonActionPerformed(evt);
         }
      });

      urlLabel.setText("jLabel3");

      saveLabel.setText("jLabel3");

      GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      // Puts each radio on a row with the label showing its target, with Configure under the
      // saved-folder label.
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
               .add(jPanel2Layout.createSequentialGroup()
                  .add(ftpRadio)
                  .addPreferredGap(LayoutStyle.UNRELATED)
                  .add(urlLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(jPanel2Layout.createSequentialGroup()
                  .add(localRadio)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                     .add(setupButton)
                     .add(saveLabel, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE))))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
         .add(jPanel2Layout.createSequentialGroup()
            .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
               .add(ftpRadio)
               .add(urlLabel))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
               .add(localRadio)
               .add(saveLabel))
            .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
            .add(setupButton)
            .addContainerGap())
      );

      // Top to bottom the content holds the Folder panel at 117 pixels high, the Filenames panel,
      // the hidden pull checkbox, then the row of test, Cancel and OK buttons.
      GroupLayout contentLayout = new GroupLayout(getContentPane());
      getContentPane().setLayout(contentLayout);
      contentLayout.setHorizontalGroup(
         contentLayout.createParallelGroup(GroupLayout.LEADING)
         .add(contentLayout.createSequentialGroup()
            .add(102, 102, 102)
            .add(pullCheck)
            .addContainerGap())
         .add(contentLayout.createSequentialGroup()
            .addContainerGap()
            .add(testPatternButton)
            .addPreferredGap(LayoutStyle.RELATED, 104, Short.MAX_VALUE)
            .add(cancelButton)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(okButton)
            .add(28, 28, 28))
         .add(contentLayout.createSequentialGroup()
            .add(8, 8, 8)
            .add(contentLayout.createParallelGroup(GroupLayout.TRAILING, false)
               .add(GroupLayout.LEADING, jPanel1, 0, 440, Short.MAX_VALUE)
               .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      contentLayout.setVerticalGroup(
         contentLayout.createParallelGroup(GroupLayout.LEADING)
         .add(contentLayout.createSequentialGroup()
            .add(8, 8, 8)
            .add(jPanel2, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pullCheck)
            .add(16, 16, 16)
            .add(contentLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(testPatternButton)
               .add(okButton)
               .add(cancelButton))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      // The packed size is what center in the constructor uses to place the dialog.
      pack();
   }

   private void d1TextActionPerformed(ActionEvent evt) {
   }

   private void setupButtonActionPerformed(ActionEvent evt) {
      // initControls re-reads the client once setVisible returns, picking up anything this dialog
      // changed; the unsaved file names and choices typed here are then put back.
      String d1 = d1Text.getText();
      String d2 = d2Text.getText();
      boolean pull = pullCheck.isSelected();
      boolean ftp = ftpRadio.isSelected();
      PublishingSetupDlg dlg = new PublishingSetupDlg(getClient());
      dlg.setVisible(true);
      initControls();
      d1Text.setText(d1);
      d2Text.setText(d2);
      pullCheck.setSelected(pull);
      ftpRadio.setSelected(ftp);
      // Restoring both radios from one saved value keeps exactly one of them selected.
      localRadio.setSelected(!ftp);
   }

   /**
    * Only OK writes anything back to the client; Cancel and the window close simply dispose, so
    * any edits made here are dropped.
    */
   private void okButtonActionPerformed(ActionEvent evt) {

      client.setD1File(d1Text.getText());
      client.setD2File(d2Text.getText());
      client.setClientPull(pullCheck.isSelected());

      client.setPublishToFTP(ftpRadio.isSelected());
      // The two publish flags are always stored as opposites of one radio.
      client.setPublishToFolder(!ftpRadio.isSelected());

      setVisible(false);
      dispose();
   }

   /** Write out a useful test pattern */
   public void writeTestPattern(File file, String label) {
      // Any existing file is replaced. The page shows the label, the full address that viewers
      // should open (base URL plus file name) and the time of writing, so each screen shows which
      // display it is and when it was sent.
      try {
         if (file.exists()) {
            file.delete();
         }

         BufferedWriter bw = new BufferedWriter(new FileWriter(file));
         bw.write("<html>");

         // force refresh
         if (pullCheck.isSelected()) {
            // With pull selected, the browser reloads the page every 5 seconds.
            bw.write("<head><meta http-equiv=\"refresh\" content=\"5\"/></head>");
         }
         bw.write("<body foreground=\"white\" bgcolor=\"black\" text=\"white\">");
         bw.write("<br><br>");
         bw.write("<H1 align=\"center\">" + label + "<br><br>" + getUrlString() + file.getName() + "</H1>");
         bw.write("<br><br> <br><br> <br><br> <br><br>");
         bw.write("<H2 align=\"center\">");

         Date now = new Date();
         bw.write("<br><br>" + now.toString());
         bw.write("</H2>");

         bw.write("</body>");
         bw.write("</html>");

         bw.close();
      } catch (IOException ex) {
         // The error is logged and shown but not rethrown, so the caller carries on;
         // sendTestPatternsTo, for example, still tries the second display after the first fails.
         Logger.getLogger(ConferencingSetupDlg.class.getName()).log(Level.SEVERE, null, ex);
         Utilities.showMessage("Error", "Could not write file \"" + file.getName() + "\".", getClient());
      }

   }

   private void testPatternButtonActionPerformed(ActionEvent evt) {
      sendTestPatterns();
   }

   private JButton cancelButton;
   private JButton d1Button;
   private JTextField d1Text;
   private JButton d2Button;
   private JTextField d2Text;
   private JRadioButton ftpRadio;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JRadioButton localRadio;
   private JButton okButton;
   private JCheckBox pullCheck;
   private JLabel saveLabel;
   private JButton setupButton;
   private JButton testPatternButton;
   private JLabel urlLabel;

   /**
    * Writes the pattern to a temporary file, then uploads it as sFtpFile to the FTP server of the
    * publishing setup. A failed login or upload shows the server's reply.
    */
   private void ftpPattern(String label, String sFtpFile) {

      FTPClient ftp = new FTPClient();
      try {
         // A temp file with prefix "entrance" and suffix "tmp" is created in the default temporary
         // folder.
         File local = File.createTempFile("entrance", "tmp");
         writeTestPattern(local, label);
         // The configured FTP URL is passed to connect as the server host name.
         ftp.connect(getClient().getFtpUrl());
         InputStream in = new FileInputStream(local);
         // Thanks to short-circuit evaluation, storeFile runs only after login succeeds;
         // getReplyString then holds the server's last reply for the message.
         if (!ftp.login(getClient().getFtpUser(), getClient().getFtpPassword()) || !ftp.storeFile(sFtpFile, in)) {
            Utilities.showMessage("Error", "Could not upload \"" + sFtpFile + "\": " + ftp.getReplyString(), null);
         }
         in.close();
         local.delete();
      }
      catch (IOException ex) {
         System.err.println(ex);
         // Connect and file errors land here, with the exception's message shown to the user.
         Utilities.showMessage("Error", "Could not send \"" + sFtpFile + "\": " + ex.getMessage(), null);
      }
      finally {
         // The connection is closed on every path, including a failed connect; an error while
         // disconnecting is ignored.
         try { ftp.disconnect(); } catch (IOException ex) { }
      }
   }

   /**
    * The names come straight from the fields, so names typed but not yet saved with OK can be
    * tried first.
    */
   private void sendTestPatterns() {
      String d1 = d1Text.getText();
      String d2 = d2Text.getText();

      sendTestPatternsTo(d1, d2);
   }

   /** Send test patterns to the two given file names */
   public void sendTestPatternsTo(String d1, String d2) {
      // The route follows the client's stored setting; switching the radio without pressing OK
      // still sends the old way.
      if (getClient().isPublishToFTP()) {
         ftpPattern("Entrance Display #1", d1);
         ftpPattern("Entrance Display #2", d2);
      } else {
         // Each name is resolved inside the publish folder, e.g. "d1.html" becomes a file named
         // d1.html in that folder.
         writeTestPattern(new File(getClient().getPublishFolderName(), d1), "Entrance Display #1");
         writeTestPattern(new File(getClient().getPublishFolderName(), d2), "Entrance Display #2");
      }

   }

   private void cancelButtonActionPerformed(ActionEvent evt) {
      setVisible(false);
      dispose();
   }

   private void pullCheckActionPerformed(ActionEvent evt) {
   }

   private void d1ButtonActionPerformed(ActionEvent evt) {
      // Opens the same address the button shows, built from the current text of the field.
      getClient().getOS().openInBrowser(getUrlString() + d1Text.getText());

   }

   private void d1TextCaretUpdate(CaretEvent evt) {
      // Keeps the link text and button states in step with each edit of the name.
      initURLButtons();
   }

   private void d2ButtonActionPerformed(ActionEvent evt) {
      getClient().getOS().openInBrowser(getUrlString() + d2Text.getText());

   }

   private void d2TextActionPerformed(ActionEvent evt) {
   }

   private void d2TextCaretUpdate(CaretEvent evt) {
      initURLButtons();
   }

   private void ftpRadioActionPerformed(ActionEvent evt) {
      // The two radios are not in a ButtonGroup here, so each handler clears the other one itself
      // to keep the choice exclusive.
      ftpRadio.setSelected(true);
      localRadio.setSelected(false);
   }

   private void localRadioActionPerformed(ActionEvent evt) {
      ftpRadio.setSelected(false);
      localRadio.setSelected(true);
   }
}
