/*
 * A plain notice with a fixed text, no buttons and no methods beyond construction. The window
 * closes only when the code holding it closes it, or through its own close control, which disposes
 * it.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;

/**
 * Shown while tables are pasted; the paste closes it when it has finished.
 */
public class BusyCopyingDlg extends EntranceDialog {

    public BusyCopyingDlg(JavaClient client, boolean modal) {
        super(client, modal);
        initComponents();
        center();
    }

    private void initComponents() {

        messageLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busy");
        setResizable(false);

        messageLabel.setText("Copying tables...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addContainerGap())
        );
        // Fixed 20-pixel gaps above and below the label give the notice its height. The label
        // prefers 300 pixels of width and may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addComponent(messageLabel)
                    .addGap(20, 20, 20))
        );

        pack();
    }

    private JLabel messageLabel;
}
