/*
 * Tells the user that an action needs an open table and offers a direct path to the table chooser.
 * The constructor fills the icon and the message, sets the title, packs again so the real text
 * sizes the window, and then centres it. Open table... hides and disposes this dialog and shows an
 * OpenTableDlg in its place, while Cancel only closes. The button handlers here never call setOk,
 * so the outcome shows in which tables are open afterwards.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Tells the user that a table must be open first and offers to open one with OpenTableDlg.
 * Callers look for a selected table pane once this dialog has closed.
 */
public class OpenATableDlg extends EntranceDialog {

    /**
     * @param message the reason a table is needed (HTML allowed); null gives a general one
     */
    public OpenATableDlg(JavaClient client, String message) {
        super(client, true);
        // Runs before anything else because it creates every label and button that the constructor
        // then uses.
        initComponents();
        setEntranceIcon(iconLabel);
        if (message == null) {
            message = "<html>You need a table open to do this.</html>";
        }
        messageLabel.setText(message);
        setTitle("Open a Table");
        // The pack in initComponents ran with an empty message label, so packing again fits the
        // window to the real message; centring follows this final pack.
        pack();
        center();
        setupOkButton(openButton);
        setupCancelButton(cancelButton);
    }


    private void initComponents() {
        iconLabel = new JLabel();
        messageLabel = new JLabel();
        questionLabel = new JLabel();
        openButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A blank placeholder; setEntranceIcon fills this label in the constructor.
        iconLabel.setText(" ");

        questionLabel.setText("Open a table now?");

        openButton.setText("Open table...");
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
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
        // The icon sits in its own column. Beside it, one column holds the message (preferring 300
        // pixels and able to grow), the question, and the right-aligned Cancel and Open buttons.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(questionLabel)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(openButton)))
                .addContainerGap())
        );
        // The message and the question stack beside the icon, and an 18-pixel gap separates them
        // from the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(messageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(questionLabel)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(openButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    /** The table dialog opens after this one is hidden, and its table tab is selected on return. */
    private void openButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
        // The new dialog's constructor may itself ask to connect a host. If none ends up
        // connected, it marks itself aborted and this setVisible call shows nothing.
        new OpenTableDlg(getClient()).setVisible(true);
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel leaves the open tables as they are.
        setVisible(false);
        dispose();
    }


    private JButton cancelButton;
    private JLabel iconLabel;
    private JLabel messageLabel;
    private JButton openButton;
    private JLabel questionLabel;

}
