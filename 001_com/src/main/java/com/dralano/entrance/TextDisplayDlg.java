/*
 * Builds a read-only monospaced text window with a Close button, places it against one edge of the
 * client window, and lets callers replace its whole contents through setText. Closing disposes the
 * window instead of hiding it, so the windowClosed listener runs. That listener drops the client's
 * link to the dialog only while the link still points at this instance.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Non-modal window that shows the text report of the rows inside a box drawn on a chart. It is
 * placed at the right or the left edge of the main window, away from the click. While it is open
 * the client holds it, and plain clicks on the chart update it; closing it clears the client's
 * reference.
 */
public class TextDisplayDlg extends EntranceDialog {

    /**
     * The dialog is non-modal, so the chart stays usable while it is open. initComponents must run
     * first because it packs the window; until then getWidth returns 0 and a right-side dialog
     * would reach past the client's right edge. Example: a client at x 100 that is 800 wide, with
     * a 450-wide dialog, puts the dialog at x 450, flush with the client's right edge at 900.
     */
    public TextDisplayDlg(JavaClient client, boolean onRight) {
        super(client, false);
        initComponents();
        if (onRight) {
            setLocation(client.getX() + client.getWidth() - getWidth(), client.getY());
        } else {
            setLocation(client.getX(), client.getY());
        }
        setupOkButton(closeButton);

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent we) {
                // The identity check means that when an older dialog closes, it does not clear a
                // newer dialog that has since replaced it in the client.
                if (getClient().getTextDisplayDlg() == TextDisplayDlg.this) {
                    getClient().setTextDisplayDlg(null);
                }
            }
        });
    }

    public void setText(String text) {
        theText.setText(text);
        // Moving the caret to the start keeps the scroll pane at the top of a newly set report.
        theText.setCaretPosition(0);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        theText = new JTextArea();
        closeButton = new JButton();

        // With DISPOSE_ON_CLOSE, the window's close box also fires windowClosed, just as the Close
        // button's dispose call does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Points in the Box");

        theText.setEditable(false);
        theText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        theText.setColumns(60);
        theText.setRows(20);
        jScrollPane1.setViewportView(theText);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                        .addComponent(closeButton, Alignment.TRAILING))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(closeButton)
                    .addContainerGap())
        );

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private JButton closeButton;
    private JScrollPane jScrollPane1;
    private JTextArea theText;
}
