/*
 * Shows a two-line question about replacing a file and records which of four buttons the user
 * pressed. The caller sets the text with setMessage and setSecondMessage, shows the dialog, and
 * afterwards reads isYes, isNo, isStop or isAll. Each button handler sets only its own flag and
 * then disposes the dialog. If the window is closed without pressing a button, all four flags stay
 * false.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReplaceFileDlg extends EntranceDialog
{

    // Private vars

    boolean isYes;
    boolean isNo;
    boolean isStop;
    boolean isAll;

    /**
     * Layout and pack happen in initComponents before center() is called. The flags are then
     * cleared, so a dialog closed from its frame reports no answer.
     */
    public ReplaceFileDlg(JavaClient client, boolean modal)
    {
        super(client, modal);

        initComponents();

        center();

        // Reset the answer flags

        isYes = false;
        isNo = false;
        isStop = false;
        isAll = false;

        // Only Yes and No are handed to the base-class button setup. Stop and Replace All work
        // through their own listeners alone.
        setupYesButton(yesButton);
        setupNoButton(noButton);
    }

    /**
     * Replaces the placeholder text set in initComponents. The text is written straight to the
     * label on the calling thread, unlike RunningDlg, which queues its update.
     */
    public void setMessage(String message)
    {
        messageLabel.setText(message);
    }

    /**
     * The label starts as a single space so its row has height even if this is never called.
     */
    public void setSecondMessage(String message)
    {
        secondMessageLabel.setText(message);
    }

    private void initComponents()
    {
        messageLabel = new JLabel();
        secondMessageLabel = new JLabel();
        yesButton = new JButton();
        noButton = new JButton();
        stopButton = new JButton();
        allButton = new JButton();

        // Closing from the window frame disposes the dialog without running any handler, so every
        // getter returns false.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        messageLabel.setText("jLabel1");
        secondMessageLabel.setText(" ");
        yesButton.setText("Yes");
        yesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No");
        noButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                noButtonActionPerformed(evt);
            }
        });

        stopButton.setText("Stop!");
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                stopButtonActionPerformed(evt);
            }
        });

        allButton.setText("Replace All");
        allButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                allButtonActionPerformed(evt);
            }
        });

        // The message label takes the full top width, preferring 389 pixels. The button row runs
        // Replace All, a stretchable gap (preferred 58), Stop, No, Yes, so Replace All sits left
        // and the rest sit right. The second label prefers 285 pixels, followed by a fixed
        // 124-pixel gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(messageLabel, GroupLayout.DEFAULT_SIZE, 389, Short.MAX_VALUE)
            .addContainerGap())
            .add(layout.createSequentialGroup()
            .add(allButton)
            .addPreferredGap(LayoutStyle.RELATED, 58, Short.MAX_VALUE)
            .add(stopButton)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(noButton)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(yesButton)
            .addContainerGap())
            .add(layout.createSequentialGroup()
            .add(secondMessageLabel, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
            .add(124, 124, 124)))));
        // The two labels stack above one baseline-aligned row of buttons, and the bottom gap
        // absorbs any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(messageLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(secondMessageLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
            .add(yesButton)
            .add(noButton)
            .add(stopButton)
            .add(allButton))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();
    }

    /**
     * Sets the Replace All answer and closes the dialog. The caller reads it through isAll().
     */
    private void allButtonActionPerformed(ActionEvent evt)
    {
        isAll = true;
        dispose();
    }

    public boolean isAll()
    {
        return isAll;
    }

    private void stopButtonActionPerformed(ActionEvent evt)
    {
        isStop = true;
        dispose();
    }

    public boolean isStop()
    {
        return isStop;
    }

    private void noButtonActionPerformed(ActionEvent evt)
    {
        isNo = true;
        dispose();
    }

    /**
     * Overrides the base-class getter, so code holding only an EntranceDialog can read the No
     * answer.
     */
    @Override
    public boolean isNo()
    {
        return isNo;
    }

    private void yesButtonActionPerformed(ActionEvent evt)
    {
        isYes = true;
        dispose();
    }

    /**
     * Like isNo, this answers through the base-class method and stays false unless Yes was
     * pressed.
     */
    @Override
    public boolean isYes()
    {
        return isYes;
    }
    // variables declaration - do not modify    
    private JButton allButton;
    private JLabel messageLabel;
    private JButton noButton;
    private JLabel secondMessageLabel;
    private JButton stopButton;
    private JButton yesButton;
    // End of variables declaration    
}
