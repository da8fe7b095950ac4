/*
 * Asks whether to save unsaved changes, offering Yes, No and Stop!, and records the choice in two
 * local flags. It overrides setOk and isOk to keep the ok state in its own field, and each button
 * handler writes both ok and stop before hiding and disposing the dialog. The pair tells the three
 * answers apart: Yes gives ok true and stop false, No gives both false, and Stop! gives ok false
 * and stop true. Closing the window frame leaves both flags false on a fresh dialog, which reads
 * the same as No.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

public class YesNoStopDlg extends EntranceDialog {
    /**
     * Both flags start false and every button handler writes both of them.
     */
    private boolean ok,stop;
    /** Creates new form YesNoStopDlg */
    public YesNoStopDlg(JavaClient javaClient) {
        super(javaClient, true);
        initComponents();
        center();
        
        // Only Yes and Stop! are passed to the inherited setup helpers, while No is wired solely
        // through its listener in initComponents.
        setupYesButton(yesButton);
        setupStopButton(stopButton);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jTextField1 = new javax.swing.JTextField();
        messageLabel = new javax.swing.JLabel();
        yesButton = new javax.swing.JButton();
        noButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();

        jTextField1.setText("jTextField1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // This default prompt shows until setMessage replaces it. setMessage does not re-pack, so
        // the window keeps the size computed for this text.
        messageLabel.setText("Your changes haven't been saved.  Save them now?");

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

        stopButton.setText("Stop!");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The message label spans the top with a preferred width of 426. The buttons sit
        // right-aligned below it in the order Stop!, No, Yes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(stopButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(noButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(yesButton))
                    .add(messageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE))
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
                    .add(stopButton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * This is the only handler that sets stop to true.
     */
    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(false);
        setStop(true);
        
        setVisible(false);
        dispose();
    }

    private void noButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(false);
        setStop(false);
        
        setVisible(false);
        dispose();
    }

    private void yesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setOk(true);
        setStop(false);
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Overridden together with setOk, so both read and write the ok field declared here rather
     * than any inherited state.
     */
    @Override
    public boolean isOk() {
        return ok;
    }

    @Override
    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton noButton;
    private javax.swing.JButton stopButton;
    private javax.swing.JButton yesButton;
    
}
