/*
 * Collects a user name and a password in a dialog whose labels sit right-aligned in one column,
 * with the fields in a second column and Cancel then OK at the bottom right. The constructor
 * builds and lays out the components, then centers the window and passes the two buttons to the
 * base class's setup methods. Each button handler records the answer through setOk, then hides and
 * disposes the window. The caller then reads the typed values through getUser and getPassword,
 * which read the fields this object still holds.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Modal prompt for a user name and a password. OK sets ok; Cancel and closing the window leave it
 * false.
 */
public class UserPasswordDlg extends EntranceDialog {

    /**
     * initComponents has to run first because it creates okButton and cancelButton; calling
     * setupOkButton or setupCancelButton before it would pass them null.
     */
    public UserPasswordDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }

    private void initComponents() {

        userLabel = new JLabel();
        userText = new JTextField();
        passwordLabel = new JLabel();
        passwordText = new JPasswordField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without running either button handler, so setOk is never
        // called on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        userLabel.setText("User:");

        passwordLabel.setText("Password:");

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(userLabel)
                                .addComponent(passwordLabel))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(userText, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addComponent(passwordText, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(cancelButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(okButton)))
                    .addContainerGap())
        );
        // BASELINE rows line up each label's text with the text in its field, and the fixed
        // 18-pixel gap separates the fields from the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(userLabel)
                        .addComponent(userText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(passwordLabel)
                        .addComponent(passwordText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the layout's preferred size; setResizable(false) keeps that size.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        // Hides the window before disposing it, so a modal caller can continue and read the
        // fields.
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
        dispose();
    }

    /**
     * Returns an empty string when nothing was typed.
     */
    public String getUser() {
        return userText.getText();
    }

    /**
     * Returns a char array rather than a String, so the caller can overwrite the password once it
     * has been used.
     */
    public char[] getPassword() {
        return passwordText.getPassword();
    }

    private JButton cancelButton;
    private JButton okButton;
    private JLabel passwordLabel;
    private JPasswordField passwordText;
    private JLabel userLabel;
    private JTextField userText;
}
