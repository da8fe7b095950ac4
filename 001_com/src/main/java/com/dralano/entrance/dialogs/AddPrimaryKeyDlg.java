/*
 * Runs one ALTER TABLE ... ADD PRIMARY KEY statement for the table in the selected tab, using the
 * columns the user picks in a modal list. go() drives the whole flow. It checks that there is a
 * table and that it has no key yet, fills and shows the list, and after an OK builds and executes
 * the statement and reports the result. The OK and Cancel handlers only set ok and hide the
 * dialog, leaving go() to read the selection and dispose of it.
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
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Makes the chosen columns of the table in the selected tab its primary key. The opposite of
 * tools.DropPrimaryKey.
 */
public class AddPrimaryKeyDlg extends EntranceDialog {

    /** Creates new form AddPrimaryKeyDlg */
    public AddPrimaryKeyDlg(JavaClient client) {
        super(client, true);
        initComponents();
        setTitle("Add a Primary Key");
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }


    /**
     * Asks for the key columns of the selected table, preselecting the columns selected in the
     * table, and adds the key. A table that already has a primary key is refused with a message.
     */
    public void go() {
        // With no table tab selected there is nothing to alter, so the unused dialog is disposed
        // without a message.
        TablePane tp = getClient().getSelectedTablePane();
        if (tp == null) {
            dispose();
            return;
        }
        String table = tp.getTableName();
        if (tp.hasPrimaryKey()) {
            Utilities.showMessage("Add a Primary Key",
                "\"" + table + "\" already has a primary key.  Use \"Database | Drop primary key...\" first.",
                getClient());
            dispose();
            return;
        }
        Utilities.initList(columnList, tp.getColumnNames());
        // getSelectedColumns gives JTable column indices. The preselection therefore matches only
        // while list index i and table column i name the same column.
        columnList.setSelectedIndices(tp.getJTable().getSelectedColumns());
        // OK is set here as well as in the listener, to cover the case where no column was
        // preselected; an empty index array selects nothing.
        okButton.setEnabled(columnList.getSelectedIndex() != -1);
        messageLabel.setText("Make these columns of \"" + Utilities.shorten(table, 30) + "\" the primary key:");
        pack();
        center();
        // The dialog is modal, so this call blocks until OK or Cancel hides it.
        setVisible(true);
        if (!isOk()) {
            dispose();
            return;
        }

        // The values come in list order, so the key columns follow table order, not click order.
        // Example: picking region and then id, where id is the earlier column of table t, gives
        // alter table `t` add primary key (`id`, `region`).
        Object[] columns = columnList.getSelectedValues();
        // Each backtick in a name is doubled so the name stays one quoted MySQL identifier; a
        // table named a`b becomes `a``b`.
        StringBuffer sb = new StringBuffer("alter table `" + table.replace("`", "``") + "` add primary key (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("`" + ((String) columns[i]).replace("`", "``") + "`");
        }
        sb.append(")");
        Connection con = tp.getConnection();
        if (con == null) {
            dispose();
            return;
        }
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sb.toString());
            // Success is reported only when executeUpdate returns without an exception. MySQL
            // refuses the key if, for example, a chosen column holds duplicate values, and the
            // exception is then shown instead.
            Utilities.showMessage("Add a Primary Key", "Primary key added to \"" + table + "\"", getClient());
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        } finally {
            // This runs whether the statement succeeded or failed, so the statement and the
            // connection go to closeThem on both paths.
            Utilities.closeThem(con, st);
        }
        dispose();
    }


    private void initComponents() {
        messageLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        columnList = new JList();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        messageLabel.setText("Make these columns the primary key:");

        columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        columnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                columnListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(columnList);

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
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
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
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    private void columnListValueChanged(ListSelectionEvent evt) {
        okButton.setEnabled(columnList.getSelectedIndex() != -1);
    }


    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        // The handler only hides the dialog. go(), blocked in setVisible(true), then reads ok and
        // the selection and disposes the dialog.
        setVisible(false);
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
    }


    private JButton cancelButton;
    private JList columnList;
    private JScrollPane jScrollPane1;
    private JLabel messageLabel;
    private JButton okButton;

}
