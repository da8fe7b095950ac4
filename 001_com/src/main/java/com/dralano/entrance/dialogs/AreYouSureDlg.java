/*
 * Asks the user a yes/no question in a dialog that can be modal or modeless, built on
 * EntranceDialog. The constructor builds the form, then positions it and wires the icon and the
 * two buttons through inherited helpers. A caller sets the question with setMessage and shows the
 * dialog. Each button handler stores the answer with setOk before hiding and disposing the window.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Yes/No confirmation. Yes sets ok (isOk and isYes true); No and closing the window leave it
 * false, which isNo reports as No.
 */
public class AreYouSureDlg extends EntranceDialog {

    public AreYouSureDlg(JavaClient client, boolean modal) {
        super(client, modal);
        initComponents();
        center();
        setEntranceIcon(iconLabel);
        // Keeps a short message at the top of its area, level with the icon, instead of centred
        // vertically in the taller row.
        msgLabel.setVerticalAlignment(JLabel.TOP);
        setupYesButton(yesButton);
        setupNoButton(noButton);
    }

    /**
     * Wrapped in html so a long message wraps within the label's width.
     */
    public void setMessage(String message) {
        // The message must not be null, since startsWith is called on it. For example "Delete it?"
        // becomes "<html>Delete it?</html>". Text that already starts with "<html>" is used
        // unchanged, so it is not wrapped twice.
        if (!message.startsWith("<html>")) {
            message = "<html>" + message + "</html>";
        }
        msgLabel.setText(message);
    }

    private void initComponents() {

        iconLabel = new JLabel();
        msgLabel = new JLabel();
        yesButton = new JButton();
        noButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Are You Sure?");
        setResizable(false);

        iconLabel.setText(" ");

        msgLabel.setText("Are you sure?");

        yesButton.setText("Yes");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The message label is fixed at 251 pixels wide, because its minimum and maximum are both
        // tied to its preferred size; that is the width the html text wraps within. The buttons
        // sit at the right, No before Yes.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                    .addGap(36, 36, 36)
                    .addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(noButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(yesButton)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(yesButton)
                        .addComponent(noButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void noButtonActionPerformed(ActionEvent evt) {
        // The answer is stored before the window is hidden and disposed, so it is in place when
        // the caller reads it after the dialog closes.
        setOk(false);
        setVisible(false);
        dispose();
    }

    private void yesButtonActionPerformed(ActionEvent evt) {
        // Same order as the No handler, with true as the answer.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private JLabel iconLabel;
    private JLabel msgLabel;
    private JButton noButton;
    private JButton yesButton;
}
