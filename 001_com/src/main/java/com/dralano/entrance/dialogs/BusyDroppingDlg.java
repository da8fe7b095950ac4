/*
 * Modal notice with a progress line and a Stop! button, tied to one SwingWorker2. The worker's
 * thread can report each step through setMessage, which hands the update to the event dispatch
 * thread. Stop! calls interrupt on the stored worker, then hides and disposes the window.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.SwingWorker2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

/**
 * Modal progress dialog for tables dropped on a database. The worker's finished() closes it;
 * Stop! interrupts the worker and closes it at once.
 */
public class BusyDroppingDlg extends EntranceDialog {

    /**
     * Held only so Stop! can interrupt it. It must be non-null, or the Stop! handler throws a
     * NullPointerException.
     */
    private SwingWorker2 worker;

    public BusyDroppingDlg(JavaClient client, SwingWorker2 worker) {
        super(client, true);
        this.worker = worker;
        initComponents();
        center();
        setupStopButton(stopButton);
    }

    /**
     * Can be called from the worker thread; the label is set on the event dispatch thread.
     */
    public void setMessage(final String message) {
        // Each call queues its own Runnable, and invokeLater runs them in order, so the last
        // message sent is the one left showing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                messageLabel.setText(message);
            }
        });
    }

    private void initComponents() {

        messageLabel = new JLabel();
        stopButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busy");
        setResizable(false);

        // Sets the width used by pack(); setMessage replaces it.
        messageLabel.setText("Copying \"a_table_with_a_long_name\"");

        stopButton.setText("Stop!");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label prefers 360 pixels and may widen; Stop! is right-aligned beneath it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(stopButton)
                        .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(messageLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(stopButton)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void stopButtonActionPerformed(ActionEvent evt) {
        // The worker is interrupted before the dialog closes. The dialog does not wait for the
        // worker to stop and records no result with setOk.
        worker.interrupt();
        setVisible(false);
        dispose();
    }

    private JLabel messageLabel;
    private JButton stopButton;
}
