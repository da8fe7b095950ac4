/*
 * Collects the settings for fetching server logs over FTP and importing them into a table: a
 * location, a user, a password, a first log, an optional second log and a target table. The
 * constructor fills every field from its arguments and then sets the OK button's state. A shared
 * caret listener on the location, user, first log and table fields re-checks that state on each
 * edit. OK sets the ok flag and disposes the dialog, and the caller then reads the values through
 * the getters, which trim every field except the password and the location. Cancel disposes the
 * dialog without touching the ok flag.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Asks rensafen.CheckLogsX where to fetch the server logs from (FTP location, user and password),
 * which logs (the second one is optional) and the table to import them into.
 */
public class CheckLogsDlg extends EntranceDialog {

    /** Creates new form CheckLogsDlg; the strings are the values shown at first. */
    public CheckLogsDlg(JavaClient client, String user, String password, String ftpLocation,
            String first, String second, String table) {
        super(client, true);
        initComponents();
        // center() runs after initComponents, which ends in pack(), so the dialog already has its
        // packed size when it is placed.
        center();
        setTitle("Check Server Logs");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        userText.setText(user);
        passwordText.setText(password);
        locationText.setText(ftpLocation);
        firstText.setText(first);
        secondText.setText(second);
        tableText.setText(table);
        // Called once here so that OK matches the initial values whether or not setting the text
        // fired caret events; with an empty table argument, for example, OK starts disabled.
        updateOk();
    }

    public String getUser() {
        // Leading and trailing spaces are dropped, so a user made only of spaces counts as empty
        // in updateOk.
        return userText.getText().trim();
    }

    public String getPassword() {
        // JPasswordField hands back a char array, which is turned into a String without trimming,
        // so spaces in a password are kept.
        return new String(passwordText.getPassword());
    }

    public String getFTPLocation() {
        // Returned as typed, without trimming; updateOk trims its own copy for the emptiness test,
        // so a location of only spaces leaves OK disabled, but this getter would still return
        // those spaces.
        return locationText.getText();
    }

    public String getFirst() {
        return firstText.getText().trim();
    }

    public String getSecond() {
        // An empty string here means no second log was given; this field has no caret listener
        // because it does not affect OK.
        return secondText.getText().trim();
    }

    public String getTable() {
        return tableText.getText().trim();
    }

    /**
     * Everything but the second log must be filled in.
     */
    private void updateOk() {
        // Each test is on trimmed text, so whitespace alone never enables OK, and the password may
        // be empty. For example, with location, user and first log filled in but the table left
        // blank, the result is false until a table name is typed.
        okButton.setEnabled(getFTPLocation().trim().length() > 0 && getUser().length() > 0
                && getFirst().length() > 0 && getTable().length() > 0);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        locationText = new JTextField();
        jLabel2 = new JLabel();
        userText = new JTextField();
        jLabel3 = new JLabel();
        passwordText = new JPasswordField();
        jLabel4 = new JLabel();
        firstText = new JTextField();
        jLabel5 = new JLabel();
        secondText = new JTextField();
        jLabel6 = new JLabel();
        tableText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // One listener serves all four required fields; caret events come with typing as well as
        // with caret moves, so OK follows each edit as it happens.
        CaretListener caretListener = new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                textCaretUpdate(evt);
            }
        };

        jLabel1.setText("FTP server and folder:");
        locationText.addCaretListener(caretListener);

        jLabel2.setText("User:");
        userText.addCaretListener(caretListener);

        // The password field gets no listener, since an empty password is allowed and never
        // changes OK.
        jLabel3.setText("Password:");

        jLabel4.setText("First log:");
        firstText.addCaretListener(caretListener);

        // The second log gets no listener because, being optional, it plays no part in updateOk.
        jLabel5.setText("Second log (optional):");

        jLabel6.setText("Import into table:");
        tableText.addCaretListener(caretListener);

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

        // Labels sit in one trailing-aligned column and the fields in a second column that starts
        // 260 pixels wide and grows with the dialog; Cancel comes before OK at the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(locationText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(userText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(passwordText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(firstText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(secondText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(tableText, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        // Rows align on text baselines, and 18-pixel gaps split them into the connection settings,
        // the log names, the table and the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(locationText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(userText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(passwordText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(firstText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(secondText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the non-resizable dialog to the preferred sizes set above, which then stays
        // fixed.
        pack();
    }

    private void textCaretUpdate(CaretEvent evt) {
        updateOk();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The flag is set before the dialog is hidden, so it is already true when anything
        // reacting to the close runs.
        setOk(true);
        setVisible(false);
        // After dispose the components keep their text, so the getters can still be read.
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel leaves the ok flag as it was.
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JTextField firstText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField locationText;
    private JButton okButton;
    private JPasswordField passwordText;
    private JTextField secondText;
    private JTextField tableText;
    private JTextField userText;
    // End of variables declaration
}
