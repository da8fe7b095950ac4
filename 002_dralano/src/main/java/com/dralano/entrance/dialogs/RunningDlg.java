/*
 * A non-modal progress dialog with a message label that any thread may update. Its Stop button
 * halts the attached AnimationX, if one is set, and closes the dialog. setAnimationX links the
 * animation after construction; until then Stop only closes the dialog.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.AnimationX;
import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RunningDlg extends EntranceDialog
{
    // Private vars

    AnimationX animationX = null;

    public RunningDlg(JavaClient client)
    {
        // Passing false makes the dialog non-modal, so the caller keeps running while it is shown.
        super(client, false);

        initComponents();

        center();
        
        setTitle("Preparing For Animation");

        // The base-class OK-button setup is applied to the Stop button.
        setupOkButton(stopButton);        
    }

    public void setAnimationX(AnimationX animationX)
    {
        this.animationX = animationX;
    }

    /**
     * The text change is queued onto the Swing event thread with invokeLater, so a worker thread
     * can call this. The parameter is final so the anonymous Runnable can capture it.
     */
    public void setMessage(final String message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
               messageLabel.setText(message);
           }
        });
            
    }

    private void initComponents()
    {
        messageLabel = new JLabel();
        stopButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Placeholder text that setMessage replaces.
        messageLabel.setText("Running query 5 of 7");
        stopButton.setText("Stop!");
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                stopButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.TRAILING)
            .add(stopButton)
            .add(messageLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
            .addContainerGap()));

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(messageLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(stopButton)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();
    }

    private void stopButtonActionPerformed(ActionEvent evt)
    {
        // animationX stays null until setAnimationX is called. This check lets Stop close the
        // dialog before any animation is attached.
        if (animationX != null)
        {
            animationX.stop();            
        }

        setVisible(false);
        dispose();
    }
    // variables declaration - do not modify

    private JLabel messageLabel;
    private JButton stopButton;
    // End of variables declaration
    
}
