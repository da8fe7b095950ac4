/*
 * Displays a long block of text that the user can read, scroll and select but not edit. A caller
 * passes the text to setMessage and shows the dialog. The Close button records ok as true, then
 * hides and disposes the window.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Shows a long, multi-line message in a scrolling, read-only text area with a Close button.
 */
public class BigMessageDlg extends EntranceDialog {

    public BigMessageDlg(JavaClient client, boolean modal) {
        super(client, modal);
        initComponents();
        center();
        setupOkButton(closeButton);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        // Puts the caret, and with it the scrolled view, back at the first character, so a long
        // message opens at its top.
        messageText.setCaretPosition(0);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        messageText = new JTextArea();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        messageText.setEditable(false);
        // 50 columns by 12 rows set the text area's preferred size. With word wrapping on, long
        // lines break at word boundaries and only vertical scrolling is needed.
        messageText.setColumns(50);
        messageText.setRows(12);
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        jScrollPane1.setViewportView(messageText);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane prefers 480 by 240 pixels and grows with the window, while Close stays
        // right-aligned below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                        .addComponent(closeButton, Alignment.TRAILING))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(closeButton)
                    .addContainerGap())
        );

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Close is the only button, and it always reports ok as true.
        setOk(true);
        setVisible(false);
        dispose();
    }

    private JButton closeButton;
    private JScrollPane jScrollPane1;
    private JTextArea messageText;
}
