/*
 * Fills a multi-select list with a table pane's column names and lets the user confirm one or more
 * of them with OK or a double click. The selection listener keeps OK enabled only while at least
 * one column is selected. OK and Cancel both record the outcome with setOk and dispose the dialog.
 * The caller reads the outcome afterwards through isOk and getSelections.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal picker of one or more columns of a table pane, used by the chart dialogs to add series.
 * After it closes, isOk() tells whether OK was pressed and getSelections() gives the chosen
 * column names in table order.
 */
public class AddAColumnDlg extends EntranceDialog {

    /**
     * The dialog is modal, so the caller's setVisible(true) blocks until OK, Cancel or a double
     * click closes it. The title comes from the caller, so each chart dialog can word its question
     * its own way.
     */
    public AddAColumnDlg(JavaClient client, TablePane tPane, String title) {
        super(client, true);
        initComponents();
        setTitle(title);
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        columnList.setListData(tPane.getColumnNames());
        messageLabel.setText("Columns of \"" + tPane.getTableName() + "\":");
        // A freshly filled list has no selection, so running updateOk here makes OK start disabled
        // until a column is picked.
        updateOk();
        // The dialog is packed again once the real column names and message are in place, then
        // centered at its new size.
        pack();
        center();
    }

    /** The chosen column names; empty when none was chosen. */
    public String[] getSelections() {
        // getSelectedValuesList returns values in ascending index order, which is the table's
        // column order, whatever order the columns were clicked in.
        List<String> sel = columnList.getSelectedValuesList();
        return sel.toArray(new String[sel.size()]);
    }

    private void updateOk() {
        // getSelectedIndex is -1 exactly when nothing is selected.
        okButton.setEnabled(columnList.getSelectedIndex() != -1);
    }

    private void initComponents() {

        messageLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        columnList = new JList<>();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        messageLabel.setText("Columns:");

        // Ctrl-clicks and shift-clicks can pick several separate runs of columns.
        columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Twelve rows show before the list starts to scroll.
        columnList.setVisibleRowCount(12);
        columnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                columnListValueChanged(evt);
            }
        });
        columnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                columnListMouseClicked(evt);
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
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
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
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }

    private void columnListValueChanged(ListSelectionEvent evt) {
        updateOk();
    }

    /** A double click picks the clicked column. */
    private void columnListMouseClicked(MouseEvent evt) {
        // A double click with nothing selected is ignored, so the dialog never closes as accepted
        // with an empty choice.
        if (evt.getClickCount() == 2 && columnList.getSelectedIndex() != -1) {
            // okButtonActionPerformed does not use its event, so null is passed.
            okButtonActionPerformed(null);
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        setVisible(false);
        dispose();
    }

    private JButton cancelButton;
    private JList<String> columnList;
    private JScrollPane jScrollPane1;
    private JLabel messageLabel;
    private JButton okButton;
}
