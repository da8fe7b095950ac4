/*
 * Swing dialog that edits the three HTML output file names held by the client and shows the web
 * address where each page will be reached. The constructor builds the widgets, then initControls
 * copies the client's names and publish folder into them. Each caret move in a name field calls
 * initURLButtons, which gets the base address from getUrlString and rebuilds the three link
 * buttons and the OK and test-pattern button states. OK writes the names back to the client and
 * Cancel closes without writing. The test-pattern button writes one small HTML page per name,
 * either into the local publish folder or as a temp file uploaded over FTP, depending on the
 * client's publishing setting.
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
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Dialog for choosing the HTML output file names and the publish folder.
 */
public class ConferencingSetupDlg extends EntranceDialog {

    /** Creates new form ConferencingSetupDlg
     * @param client
     */
    public ConferencingSetupDlg(JavaClient client) {
        super(client, true);
        // initComponents must run first because it creates every widget that center, initControls
        // and setupOkButton then use; without it those calls would hit unset fields.
        initComponents();
        center();
        setTitle("Shortcut Setup");
        // Replaces the designer defaults (d1.html, d2.html, d3.html and the placeholder button
        // texts) with the client's stored names and builds the links before the dialog is shown.
        initControls();
        setupOkButton(okButton);
    }

    private void initControls() {
        // The client's values overwrite whatever the fields held; the third field maps to the
        // client's iPhone file name.
        d1Text.setText(client.getD1File());
        d2Text.setText(client.getD2File());
        d3Text.setText(client.getIPhoneFile());

        initURLButtons();

        // This runs after initURLButtons, so right after loading OK depends on the first two names
        // alone, while the test-pattern button keeps the three-name result that initURLButtons
        // set.
        okButton.setEnabled( d1Text.getText().length() != 0 && d2Text.getText().length() != 0 );

        String folderName = client.getPublishFolderName();
        // saveLabel only displays the folder; nothing in this dialog writes the folder back to the
        // client.
        saveLabel.setText(folderName);
    }

    private String getUrlString() {
        String urlString = "";

        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
        } catch (Exception ex) {
            // The lookup runs in both modes, but its failure only matters in local-IP mode, where
            // an empty string is returned and the links show bare file names; in publish-URL mode
            // addr is never read.
            if ( client.isUseLocalIP() ) {
                return urlString;
            }
        }

        String host;
        if ( client.isUseLocalIP() ) {
            host = addr.getHostAddress();
        } else {
            host = client.getPublishURL();
        }
        // The slash goes on before the prefix check so a name appended by a caller always follows
        // a path separator.
        if ( !host.endsWith("/") ) {
            host += "/";
        }

        urlString = host;
        if ( !host.startsWith("http://") ) {
            urlString = "http://" + host;
        }

        return urlString;
    }
    
    /**
     * Rebuilds the three clickable link labels and sets OK and "Send Test Patterns" to enabled
     * only when all three names are non-empty. It runs on every caret move in the three
     * fields, so it must stay cheap. It resolves the local host each time.
     */
    private void initURLButtons() {
        // Computed once here so all three links in one refresh share the same base.
        String urlString = getUrlString();

        d1Button.setText("<html><a href=\"" + urlString+d1Text.getText() + "\"> " + urlString+d1Text.getText() + "</a></html>");
        d2Button.setText("<html><a href=\"" + urlString+d2Text.getText() + "\"> " + urlString+d2Text.getText() + "</a></html>");
        d3Button.setText("<html><a href=\"" + urlString+d3Text.getText() + "\"> " + urlString+d3Text.getText() + "</a></html>");

        okButton.setEnabled( d1Text.getText().length() != 0 && d2Text.getText().length() != 0 && d3Text.getText().length() != 0 );
        testPatternButton.setEnabled( d1Text.getText().length() != 0 && d2Text.getText().length() != 0 && d3Text.getText().length() != 0 );
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created up front because the caret listeners attached below call
        // initURLButtons, which reads all three fields and writes all three link buttons.
        okButton = new JButton();
        cancelButton = new JButton();
        testPatternButton = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        d1Text = new JTextField();
        d1Button = new JButton();
        jLabel2 = new JLabel();
        d2Text = new JTextField();
        d2Button = new JButton();
        jLabel4 = new JLabel();
        d3Text = new JTextField();
        d3Button = new JButton();
        jPanel2 = new JPanel();
        setupButton = new JButton();
        saveLabel = new JLabel();
        jLabel3 = new JLabel();

        // Closing through the window frame disposes the dialog without storing the names, the same
        // as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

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

        jPanel1.setBorder(BorderFactory.createTitledBorder("Filenames"));

        jLabel1.setText("\"Send to first display\" sends HTML output to:");

        // Designer default only; initControls overwrites it with the client's value after this
        // method returns.
        d1Text.setText("d1.html");
        d1Text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d1TextActionPerformed(evt);
            }
        });
        // The caret listener is what keeps the links and button states current while typing; the
        // action listener above only fires when Enter is pressed.
        d1Text.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                d1TextCaretUpdate(evt);
            }
        });

        d1Button.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        // Placeholder text that initURLButtons replaces before the dialog is shown.
        d1Button.setText("jButton1");
        // The thin empty border, small font and left alignment make the button read like a
        // hyperlink line under its field.
        d1Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        d1Button.setHorizontalAlignment(SwingConstants.LEFT);
        d1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d1ButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("\"Send to second display\" sends HTML output to:");

        d2Text.setText("d2.html");
        // The Enter handlers of the second and third fields have empty bodies, so in those fields
        // only the caret listener refreshes the links.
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

        d2Button.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        d2Button.setText("jButton2");
        d2Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        d2Button.setHorizontalAlignment(SwingConstants.LEFT);
        d2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d2ButtonActionPerformed(evt);
            }
        });

        jLabel4.setText("\"Send to iPhone\" sends HTML output to:");

        d3Text.setText("d3.html");
        d3Text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d3TextActionPerformed(evt);
            }
        });
        d3Text.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                d3TextCaretUpdate(evt);
            }
        });

        d3Button.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        d3Button.setText("jButton2");
        d3Button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        d3Button.setHorizontalAlignment(SwingConstants.LEFT);
        d3Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                d3ButtonActionPerformed(evt);
            }
        });

        // The filenames panel stacks a label, a name field and a link button for each of the three
        // outputs; the fixed 192-pixel trailing gaps keep the text fields narrower than the link
        // lines beneath them.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGap(281, 281, 281))
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addComponent(d1Text, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                            .addGap(192, 192, 192))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(jLabel2)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 70, GroupLayout.PREFERRED_SIZE))
                                .addComponent(d2Text, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE))
                            .addGap(192, 192, 192))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(jLabel4)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 122, GroupLayout.PREFERRED_SIZE))
                                .addComponent(d3Text, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE))
                            .addGap(192, 192, 192))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(d3Button, GroupLayout.PREFERRED_SIZE, 365, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(31, 31, 31)
                    .addComponent(d1Button, GroupLayout.PREFERRED_SIZE, 348, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(206, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addComponent(d2Button, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(jLabel1)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(d1Text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(d1Button, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(d2Text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(d2Button)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel4)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(d3Text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(d3Button)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Folder"));

        setupButton.setText("Configure ...");
        setupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setupButtonActionPerformed(evt);
            }
        });

        saveLabel.setText("jLabel3");

        jLabel3.setText("Send HTML output to this folder:");

        // The folder panel puts the caption and the folder name on the left and the Configure
        // button on the right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel3)
                        .addComponent(saveLabel, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(setupButton)
                    .addGap(21, 21, 21))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel3)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(saveLabel))
                        .addComponent(setupButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane places the folder panel above the filenames panel, with the
        // test-pattern, Cancel and OK buttons on one baseline-aligned row at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(testPatternButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 118, Short.MAX_VALUE)
                            .addComponent(cancelButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(okButton))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(8, 8, 8)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(jPanel2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(testPatternButton)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog from the preferred sizes above; the constructor centres it only
        // after this.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void d1TextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d1TextActionPerformed
        initURLButtons();
    }//GEN-LAST:event_d1TextActionPerformed

    /**
     * The setup dialog may change the publish folder, URL or IP setting. Reloading from the client
     * afterwards picks that up; unsaved edits in the three name fields are put back.
     */
    private void setupButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_setupButtonActionPerformed
        // The typed names are saved before opening the setup dialog because initControls below
        // reloads them from the client and would replace any edits not yet stored with OK.
        String d1 = d1Text.getText();
        String d2 = d2Text.getText();
        String d3 = d3Text.getText();
        PublishingSetupDlg publishingSetupDlg = new PublishingSetupDlg( getClient() );
        publishingSetupDlg.setVisible(true);

        // Also refreshes saveLabel and the links from the possibly changed settings; the restores
        // below must come after this call or the reload would overwrite them.
        initControls();
        d1Text.setText(d1);
        d2Text.setText(d2);
        d3Text.setText(d3);
    }//GEN-LAST:event_setupButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed

        // OK is the only place this dialog stores names in the client; the texts are stored
        // exactly as typed, with no trimming.
        client.setD1File( d1Text.getText() );
        client.setD2File( d2Text.getText() );
        client.setIPhoneFile( d3Text.getText() );

        setVisible(false);
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Write a test pattern for the iPhone
     * @param outFile
     * @param productName
     */
    public void writeIPhoneTestPattern(File outFile, String productName) {
        try {
            // An existing file is deleted first; if that fails the user is told and nothing is
            // written, so the old file stays in place.
            if ( outFile.exists() ) {
                if ( !outFile.delete() ) {
                    Utilities.showMessage("Error", "Could not delete file \"" + outFile.getName() + "\".", getClient());
                    return;
                }
            }
            // The page shows the product name, the address where the file is expected to be
            // reachable (base address plus this file's own name) and the time of writing, so a
            // viewer can tell which output a screen shows and how recent it is.
            BufferedWriter file = new BufferedWriter(new FileWriter(outFile));
            file.write("<html>");
            file.write("<body foreground=\"white\" bgcolor=\"black\" text=\"white\">");
            file.write("<br><br>");
            file.write("<H1 align=\"center\">" + productName + "<br><br>" +
                    getUrlString() + outFile.getName() + "</H1>");
            file.write("<br><br> <br><br> <br><br> <br><br>");

            file.write("<H2 align=\"center\">");
            Date now = new Date();
            // Date.toString gives the current time in the JVM's default time zone.
            file.write("<br><br>" + now.toString());

            file.write("</H2>");
            file.write("</body>");
            file.write("</html>");
            file.close();
        } catch (IOException ex) {
            // Write failures are logged and shown but not rethrown, so callers carry on as if the
            // call had returned normally.
            Logger.getLogger( ConferencingSetupDlg.class.getName() ).log(Level.SEVERE, null, ex);
            Utilities.showMessage("Error", "Could not write file \"" + outFile.getName() + "\".", getClient());
        }
    }


    /**
     * Write a test pattern
     * @param outFile
     * @param productName
     */
    public void writeTestPattern(File outFile, String productName) {
        // Same steps and same HTML as writeIPhoneTestPattern, so for the same arguments the two
        // produce identical pages.
        try {
            if ( outFile.exists() ) {
                if ( !outFile.delete() ) {
                    Utilities.showMessage("Error", "Could not delete file \"" + outFile.getName() + "\".", getClient());
                    return;
                }
            }
            BufferedWriter file = new BufferedWriter(new FileWriter(outFile));
            file.write("<html>");
            file.write("<body foreground=\"white\" bgcolor=\"black\" text=\"white\">");
            file.write("<br><br>");
            // getUrlString is evaluated at write time, so the heading follows the client's current
            // IP or publish-URL setting.
            file.write("<H1 align=\"center\">" + productName + "<br><br>" +
                       getUrlString() + outFile.getName() + "</H1>");
            file.write("<br><br> <br><br> <br><br> <br><br>");

            file.write("<H2 align=\"center\">");
            Date now = new Date();
            file.write("<br><br>" + now.toString());

            file.write("</H2>");
            file.write("</body>");
            file.write("</html>");
            file.close();
        } catch (IOException ex) {
            Logger.getLogger( ConferencingSetupDlg.class.getName() ).log(Level.SEVERE, null, ex);
            Utilities.showMessage("Error", "Could not write file \"" + outFile.getName() + "\".", getClient());
        }
    }

    private void testPatternButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_testPatternButtonActionPerformed
         sendTestPatterns();
    }//GEN-LAST:event_testPatternButtonActionPerformed

    /**
     * Writes a pattern to a new temp file and then uploads it as filename to the FTP server of the
     * publishing setup. A relative filename resolves against the login folder. A failed login or
     * upload shows the server's reply. An IOException is printed to standard error and shown in a
     * message.
     */
    private void ftpPattern(String output, String filename) {
        FTPClient ftp = new FTPClient();
        try {
            // createTempFile already creates an empty file, so writeTestPattern deletes it and
            // writes a fresh one at the same path.
            File file = File.createTempFile("entrance", "tmp");
            // writeTestPattern takes the file first and the heading second; because it uses
            // outFile.getName(), the uploaded page shows the temp file's generated name after the
            // base address rather than filename.
            writeTestPattern(file, output );
            // The client's FTP URL is passed to connect as the server host; a refused or
            // unreachable connection throws IOException and lands in the catch below.
            ftp.connect(getClient().getFtpUrl());
            InputStream in = new FileInputStream(file);
            // The || short-circuits, so storeFile is only attempted after a successful login;
            // either false result shows the server's last reply text.
            if ( !ftp.login(getClient().getFtpUser(), getClient().getFtpPassword()) || !ftp.storeFile(filename, in) ) {
                Utilities.showMessage("Error", "Could not upload \"" + filename + "\": " + ftp.getReplyString(), null);
            }
            // The stream is closed before the delete so the temp file is no longer held open when
            // it is removed.
            in.close();
            file.delete();
        } catch (IOException ex) {
            System.err.println(ex);
            Utilities.showMessage("Error", "Could not send \"" + filename + "\": " + ex.getMessage(), null);
        } finally {
            // disconnect runs on every path, including after a failed connect; its own IOException
            // is ignored so it cannot mask the message already shown.
            try { ftp.disconnect(); } catch (IOException ex) { }
        }
    }
    /**
     * Uses the names currently typed, not the client's stored names, so patterns can be sent
     * before OK is pressed.
     */
    private void sendTestPatterns() {
        sendTestPatternsTo(d1Text.getText(), d2Text.getText(), d3Text.getText());
    }
    /**
     * Names are taken relative to the publish folder only in the local-folder branch. The FTP
     * branch writes the two display patterns and the iPhone pattern. Empty names are not
     * checked here, so in the local-folder branch a pattern is written to a file named after the
     * folder itself.
     */
    public void sendTestPatternsTo(String d1Name, String d2Name, String iPhoneName ) {
        // The client's publish-to-FTP setting picks the branch; the three calls run in turn, and
        // since each catches and reports its own IOException, one failed file does not stop the
        // others.
        if ( getClient().isPublishToFTP() ) {
            // ftpPattern takes the heading first and the remote name second, the reverse of
            // writeTestPattern's argument order.
            ftpPattern( "Entrance Display #1", d1Name );
            ftpPattern( "Entrance Display #2", d2Name );
            ftpPattern( "Entrance iPhone Display", iPhoneName );
        } else {
            // new File(folder, name) joins the two; with folder /srv/www and name d1.html the page
            // goes to /srv/www/d1.html.
            writeTestPattern(new File(getClient().getPublishFolderName(), d1Name), "Entrance Display #1");
            writeTestPattern(new File(getClient().getPublishFolderName(), d2Name), "Entrance Display #2");

            // The iPhone output uses writeIPhoneTestPattern here while the FTP branch uses
            // writeTestPattern for it; both write the same page.
            writeIPhoneTestPattern(new File(getClient().getPublishFolderName(), iPhoneName), "Entrance iPhone Display");
        }
    }
    
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
      // Cancel discards edits: nothing is written to the client before the dialog is disposed.
      setVisible(false);
      dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void d1ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d1ButtonActionPerformed
        // The address is rebuilt at click time the same way as the link text, base address plus
        // typed name, and handed to the client's OS helper to open in a browser.
        getClient().getOS().openInBrowser(getUrlString() + d1Text.getText());
    }//GEN-LAST:event_d1ButtonActionPerformed

    private void d1TextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_d1TextCaretUpdate
        initURLButtons();
    }//GEN-LAST:event_d1TextCaretUpdate

    private void d2ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d2ButtonActionPerformed
        getClient().getOS().openInBrowser(getUrlString() + d2Text.getText());
    }//GEN-LAST:event_d2ButtonActionPerformed

    private void d2TextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d2TextActionPerformed

    }//GEN-LAST:event_d2TextActionPerformed

    private void d2TextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_d2TextCaretUpdate
        // Like the first field, every caret move here rebuilds all three links and re-checks the
        // buttons.
        initURLButtons();
    }//GEN-LAST:event_d2TextCaretUpdate

    private void d3TextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d3TextActionPerformed

    }//GEN-LAST:event_d3TextActionPerformed

    /**
     * Editing the third name refreshes the links and re-checks the OK and test buttons, as in the
     * first two fields.
     */
    private void d3TextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_d3TextCaretUpdate
        initURLButtons();
    }//GEN-LAST:event_d3TextCaretUpdate

    private void d3ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_d3ButtonActionPerformed
        // Opens the iPhone page's address, built from the current base and the third field's text.
        getClient().getOS().openInBrowser(getUrlString() + d3Text.getText());
    }//GEN-LAST:event_d3ButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    /**
     * Link-style buttons whose text initURLButtons rewrites on every refresh; clicking one opens
     * the matching address.
     */
    private JButton d1Button;
    /**
     * Name of the first display's output file; its text is what OK stores and what the test
     * patterns use.
     */
    private JTextField d1Text;
    private JButton d2Button;
    private JTextField d2Text;
    private JButton d3Button;
    /**
     * Name of the iPhone output file, stored through setIPhoneFile when OK is pressed.
     */
    private JTextField d3Text;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    /**
     * Shows the client's publish folder name, reloaded after the Configure dialog closes.
     */
    private JLabel saveLabel;
    private JButton setupButton;
    /**
     * Sends patterns for the names currently typed, to FTP or to the local folder depending on the
     * client setting.
     */
    private JButton testPatternButton;
    // End of variables declaration//GEN-END:variables

}
