/*
 * Asks a yes, no or cancel question with a caller-supplied message and records which button closed
 * it. Each button handler sets all three outcome flags together, so after a click exactly one is
 * true, and only Yes passes true to setOk. Closing the window frame runs no handler, so on a fresh
 * dialog every flag stays false.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

public class YesNoDlg extends EntranceDialog {

    /**
     * All three flags stay false until a button is pressed, and isYes, isNo and isCancel read them
     * once the dialog has closed.
     */
    boolean yes;
    boolean no;
    boolean cancel;

    /** Creates new form YesNoDlg */
    public YesNoDlg(JavaClient javaClient) {
        super(javaClient, true);
        initComponents();
        center();
        setupYesButton(yesButton);
        setupNoButton(noButton);
        setupCancelButton(cancelButton);

    }

    /**
     * Re-packs after replacing the text so the window size is recomputed for the new message.
     * Until this is called, the label shows the jLabel1 placeholder from initComponents.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        pack();
    }

    /**
     * Overrides the inherited query with this dialog's own flag, which only the No button sets.
     */
    @Override
    public boolean isNo() {
        return no;
    }

    @Override
    public boolean isYes() {
        return yes;
    }

    public boolean isCancel() {
        return cancel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        yesButton = new javax.swing.JButton();
        noButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        messageLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        yesButton.setText("Yes");
        yesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No");
        noButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        messageLabel.setText("jLabel1");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The message spans the width with a preferred width of 404. The buttons sit right-aligned
        // below it in the order Cancel, No, Yes.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(cancelButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(noButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(yesButton))
                .add(messageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(yesButton)
                .add(noButton)
                .add(cancelButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        pack();
    }

    /**
     * Cancel and No both pass false to setOk, so only the cancel field tells these two outcomes
     * apart.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(false);
        no = false;
        yes = false;
        cancel = true;

        setVisible(false);
        dispose();
    }

    private void noButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(false);
        no = true;
        yes = false;
        cancel = false;

        setVisible(false);
        dispose();
    }

    /**
     * This is the only handler here that passes true to setOk.
     */
    private void yesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(true);
        no = false;
        yes = true;
        cancel = false;

        setVisible(false);
        dispose();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton noButton;
    private javax.swing.JButton yesButton;
}
