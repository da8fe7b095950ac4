/*
 * Asks for a column name, then runs one ALTER TABLE that adds an int not null auto_increment
 * column at the front of the selected table, together with a key on it. It then refreshes the
 * table pane. go() does the checks, shows the modal dialog, and builds and executes the statement;
 * the button handlers only set ok and hide the dialog. The name field keeps OK enabled only while
 * it holds a non-blank name.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Adds an auto_increment column as the first column of the table in the selected tab; MySQL
 * numbers the existing rows 1, 2, 3, ... as it adds it. The column becomes the primary key, or a
 * unique key when the table already has a primary key.
 */
public class AddRowNumbersDlg extends EntranceDialog {

    /** Creates new form AddRowNumbersDlg */
    public AddRowNumbersDlg(JavaClient client) {
        super(client, true);
        initComponents();
        setTitle("Add auto_increment Column");
        // The field starts with id as the suggested name, which the user may replace.
        nameText.setText("id");
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }


    /**
     * Asks for the column name for the selected table and adds the column. MySQL allows only one
     * auto_increment column, so a table that has one is refused with a message.
     */
    public void go() {
        TablePane tp = getClient().getSelectedTablePane();
        if (tp == null) {
            dispose();
            return;
        }
        String table = tp.getTableName();
        // A null or an empty result both mean the table has no auto_increment column.
        String existing = tp.getAutoIncrementColumn();
        if (existing != null && existing.length() > 0) {
            Utilities.showMessage("Add auto_increment Column",
                "\"" + table + "\" already has the auto_increment column \"" + existing + "\".",
                getClient());
            dispose();
            return;
        }
        // The table name is passed through shorten with a limit of 30 before it goes into the
        // label.
        messageLabel.setText("Add an auto_increment column to \"" + Utilities.shorten(table, 30) + "\" named:");
        pack();
        center();
        // The dialog is modal, so this call blocks until OK or Cancel hides it.
        setVisible(true);
        if (!isOk()) {
            dispose();
            return;
        }

        // The name is used exactly as typed, surrounding spaces included, with backticks doubled;
        // a`b becomes `a``b`.
        String column = "`" + nameText.getText().replace("`", "``") + "`";
        // MySQL requires an auto_increment column to be part of a key, so a key is always added:
        // the primary key when the table has none, otherwise a unique key.
        String key = tp.hasPrimaryKey() ? "unique key" : "primary key";
        Connection con = tp.getConnection();
        if (con == null) {
            dispose();
            return;
        }
        Statement st = null;
        try {
            st = con.createStatement();
            // Both changes go in one statement, so the column is created together with its key.
            // Example: table orders with an existing primary key and the name id gives alter table
            // `orders` add column `id` int not null auto_increment first, add unique key (`id`).
            st.executeUpdate("alter table `" + table.replace("`", "``") + "` add column " + column
                + " int not null auto_increment first, add " + key + " (" + column + ")");
            // The pane is refreshed only after success, so it then shows the new numbered column.
            tp.refreshTable();
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        } finally {
            // This runs on success and on failure alike, so the statement and the connection both
            // go to closeThem.
            Utilities.closeThem(con, st);
        }
        dispose();
    }


    private void initComponents() {
        messageLabel = new JLabel();
        nameText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        messageLabel.setText("Add an auto_increment column named:");

        nameText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                nameTextCaretUpdate(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(messageLabel)
                    .addComponent(nameText, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    private void nameTextCaretUpdate(CaretEvent evt) {
        // Blank or all-space text disables OK.
        okButton.setEnabled(nameText.getText().trim().length() > 0);
    }


    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        // The handler only hides the dialog; go() resumes, reads ok itself and disposes the
        // dialog.
        setVisible(false);
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
    }


    private JButton cancelButton;
    private JLabel messageLabel;
    private JTextField nameText;
    private JButton okButton;

}
