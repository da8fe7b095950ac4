/*
 * Asks a three-way question (Yes, No, Stop) and offers a "do not show this again" check box. Each
 * button records exactly one answer in the flags, then hides and disposes the dialog. Callers read
 * isYes, isNo, isStop and isDontShow after showing it.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * The message text is fixed in initComponents and concerns saving remembered passwords as clear
 * text.
 */
public class DontShowThisAgainDlg extends EntranceDialog {
    /**
     * The flags are package-visible and start false. They remain all false if the window is closed
     * without pressing a button, because DISPOSE_ON_CLOSE runs none of the handlers.
     */
    boolean yes, no, stop;

    /**
     * The caller chooses modality. The check box starts selected, and the Yes and No buttons are
     * passed to the base class's setup helpers.
     */
    public DontShowThisAgainDlg( JavaClient client, boolean modal) {
        super( client, modal);
        initComponents();
        center();
        setEntranceIcon( iconLabel);
        // Top alignment keeps the wrapped HTML message starting at the top of its fixed-height
        // label instead of centred beside the icon.
        msgLabel.setVerticalAlignment( JLabel.TOP);
        warningCheck.setSelected( true);
        setupYesButton( yesButton);
        setupNoButton( noButton);
    } // end constructor


    /**
     * Lets the caller override the checked default before showing the dialog.
     */
    public void setDontShowWarning( boolean b)
    { warningCheck.setSelected( b); } // end setDontShowWarning()

    /**
     * Returns the check box state as it stands, whichever button closed the dialog.
     */
    public boolean isDontShow()
    { return warningCheck.isSelected(); } // end isDontShow()


    @Override
    public boolean isYes() { return yes; } // end isYes()

    @Override
    public boolean isNo() { return no; } // end isNo()

    public boolean isStop() { return stop; } // end isStop()

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        msgLabel = new JLabel();
        yesButton = new JButton();
        noButton = new JButton();
        stopButton = new JButton();
        warningCheck = new JCheckBox();
        iconLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        msgLabel.setText("<html>Remembering passwords will cause them to be saved as clear text.  Should they be saved?</html>");

        yesButton.setText("Yes, save them");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No, do not save them");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        stopButton.setText("Stop!");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        warningCheck.setText("Do not show this warning again");
        warningCheck.setMargin(new Insets(0, 0, 0, 0));

        // A single space gives the label text; setEntranceIcon in the constructor is given this
        // label.
        iconLabel.setText(" ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                            .addGap(33, 33, 33)
                            .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 346, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(stopButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(warningCheck)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(noButton)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(yesButton))))
                    )
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                        .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(warningCheck)
                    .addGap(32, 32, 32)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(yesButton)
                        .addComponent(stopButton)
                        .addComponent(noButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stop clears Yes and No so exactly one flag is true, then releases the window.
     */
    private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        yes = false;
        no = false;
        stop = true;
        setVisible( false);
        dispose();
    }//GEN-LAST:event_stopButtonActionPerformed

    /**
     * No clears the other two flags, leaving exactly one flag true.
     */
    private void noButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noButtonActionPerformed
        yes = false;
        no = true;
        stop = false;
        setVisible( false);
        dispose();
    }//GEN-LAST:event_noButtonActionPerformed

    /**
     * Yes clears the other two flags, leaving exactly one flag true.
     */
    private void yesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_yesButtonActionPerformed
        yes = true;
        no = false;
        stop = false;
        setVisible( false);
        dispose();
    }//GEN-LAST:event_yesButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JLabel iconLabel;
    private JLabel msgLabel;
    private JButton noButton;
    private JButton stopButton;
    private JCheckBox warningCheck;
    private JButton yesButton;
    // End of variables declaration//GEN-END:variables
}
