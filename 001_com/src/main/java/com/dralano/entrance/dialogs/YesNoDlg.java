/*
 * Asks a yes, no or cancel question in a dialog with an icon beside an HTML message. The caller
 * sets the text with setMessage, shows the dialog, and then reads which button closed it through
 * isYes, isNo and isCancel. Each button handler sets exactly one of the three flags and disposes
 * the dialog. Only Yes also sets the ok flag to true.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class YesNoDlg extends EntranceDialog {

    /**
     * Each click sets one of these flags true and the other two false. Closing the window through
     * its frame runs no handler, so on a first showing all three stay false.
     */
    boolean yes;
    boolean no;
    boolean cancel;

    
    /**
     * Creates new form YesNoDlg
     */
    public YesNoDlg(JavaClient client) {
                            
        super(client, true);
        
        initComponents();

        center();

        setEntranceIcon(iconLabel);

        // Keeps the message at the top of its area when the icon row is taller than the text.
        msgLabel.setVerticalAlignment(JLabel.TOP);

        setupYesButton(yesButton);
        setupNoButton(noButton);
        setupCancelButton(cancelButton);
        
    }

    /**
     * Wraps plain text in html tags so the label breaks it into lines within its fixed 251 px
     * width; for example, "Save?" becomes "<html>Save?</html>". The check is case-sensitive, so
     * "<HTML>x" is wrapped a second time, and a null message throws.
     */
    public void setMessage(String message) {
        if (!message.startsWith("<html>")) {
            message = "<html>" + message + "</html>";
        }
        msgLabel.setText(message);
    }

    public boolean isNo() {
        return no;
    }

    public boolean isYes() {
        return yes;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Lays out the icon and the message in one row, with Cancel, No and Yes right-aligned
        // beneath them.
        yesButton = new JButton();
        noButton = new JButton();
        cancelButton = new JButton();
        msgLabel = new JLabel();
        iconLabel = new JLabel();

        // DISPOSE_ON_CLOSE disposes the dialog without running a button handler, so no flag
        // changes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        yesButton.setText("Yes");
        yesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No");
        noButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // This placeholder stays until setMessage is called.
        msgLabel.setText("jLabel1");

        iconLabel.setText(" ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(121, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yesButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yesButton)
                    .addComponent(noButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel and No both leave ok false, so only the three flags tell them apart.
        setOk(false);
        no = false;
        yes = false;
        cancel = true;
        setVisible(false);
        dispose();
    }

    private void noButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        no = true;
        yes = false;
        cancel = false;
        setVisible(false);
        dispose();
    }

    private void yesButtonActionPerformed(ActionEvent evt) {
        // The only handler that sets ok to true.
        setOk(true);
        no = false;
        yes = true;
        cancel = false;
        setVisible(false);
        dispose();
    }

    private JButton cancelButton;
    private JLabel iconLabel;
    private JLabel msgLabel;
    private JButton noButton;
    private JButton yesButton;
}
