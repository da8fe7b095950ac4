/*
 * Lets the user pick a database of the connected host and one or more of its tables, then opens a
 * pane for each chosen table. The constructor looks for a connected host and, when none is
 * current, offers to connect the selected or first host. If that fails, it sets abort, disposes
 * itself, and the overridden setVisible refuses to show it. Otherwise it fills the combo from the
 * host's DatabaseNode children and selects the host's database. The combo's item event then runs
 * loadTables to refresh that node and list its TableNode children. The list's selection enables
 * Open, and Open or a double click maps each selected name back to a TableNode.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableNode;
import com.dralano.entrance.TreePanel;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the databases and tables of the connected host, as the tree holds them, and opens the
 * chosen tables in table tabs. With no host connected it first offers to connect one; if none
 * gets connected the dialog is never shown.
 */
public class OpenTableDlg extends EntranceDialog {

    /**
     * The connected host whose child nodes supply the databases and tables; it stays null only
     * when the constructor aborts.
     */
    private HostNode host;
    /**
     * Set when no connected host could be found, so that the overridden setVisible keeps the
     * dialog hidden.
     */
    private boolean abort = false;


    /** Creates new form OpenTableDlg */
    public OpenTableDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setTitle("Open Table");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        TreePanel treePanel = getClient().getTreePanel();
        // A null current host leads to the offer to connect one.
        host = treePanel.getCurrentHost();
        if (host == null) {
            // The host selected in the tree is preferred, else the first one.
            HostNode anyHost = treePanel.getSelectedHost();
            if (anyHost == null) {
                anyHost = treePanel.getAnyHost();
            }
            if (anyHost == null) {
                // With no host defined at all only this message appears; host stays null and the
                // dialog aborts below.
                Utilities.showMessage("Open Table", "First create a host using Database | Add Host.", getClient());
            } else {
                YouMustBeConnectedDlg dlg = new YouMustBeConnectedDlg(getClient());
                dlg.setVisible(true);
                if (dlg.isOk()) {
                    // The host is read again from the tree rather than assumed, so a connection
                    // that does not come up still leaves host null and leads to the abort.
                    getClient().connectAction(anyHost);
                    host = treePanel.getCurrentHost();
                }
            }
        }
        if (host == null) {
            abort = true;
            // Disposing here and returning skips filling the form; the caller's later
            // setVisible(true) then does nothing.
            dispose();
            return;
        }

        ArrayList<String> databases = new ArrayList<String>();
        // Only DatabaseNode children become combo entries; any other kind of child node is
        // skipped.
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i) instanceof DatabaseNode) {
                databases.add(((DatabaseNode) host.getChildAt(i)).getDatabaseName());
            }
        }
        Utilities.initCombo(databaseCombo, databases.toArray());
        // Selecting a database loads its tables through the combo's listener.
        Utilities.setSelectedString(databaseCombo, host.getDatabaseName());
        // loadTables disables Open as well, but it runs only on a SELECTED event. When none fires,
        // for instance because the host's database name is not in the list, this line still leaves
        // Open disabled.
        okButton.setEnabled(false);
    }


    /** A dialog that could not find a connected host stays hidden. */
    @Override
    public void setVisible(boolean show) {
        // Only showing is blocked; hiding still reaches the superclass, so the usual hide and
        // dispose calls work.
        if (show && abort) {
            return;
        }
        super.setVisible(show);
    }


    private void initComponents() {
        jLabel1 = new JLabel();
        databaseCombo = new JComboBox();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableList = new JList();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Database:");

        databaseCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                databaseComboItemStateChanged(evt);
            }
        });

        jLabel2.setText("Tables:");

        // Several tables may be chosen at once, and Open then opens a pane for each of them.
        tableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                tableListValueChanged(evt);
            }
        });
        tableList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tableListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tableList);

        okButton.setText("Open");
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
        // The database combo prefers 240 pixels but may shrink to nothing, and the table list
        // prefers 310 by 220 and takes any extra space; unlike the other dialogs here, this one is
        // left resizable.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(databaseCombo, 0, 240, Short.MAX_VALUE))
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(databaseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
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


    private DatabaseNode getSelectedDatabaseNode() {
        // host is null only in an aborted dialog.
        if (host == null) {
            return null;
        }
        // The combo holds names only, so the node is looked up again by name on each call.
        return host.lookupDatabaseName((String) databaseCombo.getSelectedItem());
    }


    /** Refreshes the chosen database's node and lists its tables. */
    private void loadTables() {
        ArrayList<String> tables = new ArrayList<String>();
        DatabaseNode dn = getSelectedDatabaseNode();
        if (dn != null) {
            // The node is refreshed before its children are read, so the list is built from the
            // refreshed contents rather than from what the tree held before.
            dn.refresh();
            for (int i = 0; i < dn.getChildCount(); i++) {
                if (dn.getChildAt(i) instanceof TableNode) {
                    tables.add(((TableNode) dn.getChildAt(i)).getTableName());
                }
            }
        }
        // With no matching database node, the list is simply emptied.
        Utilities.initList(tableList, tables.toArray(new String[tables.size()]));
        // The new list has no selection, so Open waits until a table is picked.
        okButton.setEnabled(false);
    }


    private void databaseComboItemStateChanged(ItemEvent evt) {
        // Changing the selection also sends a DESELECTED event for the old item; acting only on
        // SELECTED loads the tables once per change.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            loadTables();
        }
    }


    private void tableListValueChanged(ListSelectionEvent evt) {
        // getSelectedIndex is -1 with nothing selected, which disables Open.
        okButton.setEnabled(tableList.getSelectedIndex() != -1);
    }


    /** A double click opens the table under the mouse. */
    private void tableListMouseClicked(MouseEvent evt) {
        // The handler ignores its event, so null is passed. It opens every selected table, not
        // only the row that was clicked.
        if (evt.getClickCount() == 2 && tableList.getSelectedIndex() != -1) {
            okButtonActionPerformed(null);
        }
    }


    private void okButtonActionPerformed(ActionEvent evt) {
        DatabaseNode dn = getSelectedDatabaseNode();
        // The node and the names are read before dispose, so they come from the dialog's final
        // state.
        Object[] names = tableList.getSelectedValues();
        // The dialog closes before any table pane opens.
        setVisible(false);
        dispose();
        if (dn == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            // A name with no matching table node is skipped without a message.
            TableNode tn = dn.lookupTableName((String) names[i]);
            if (tn != null) {
                getClient().openTablePane(tn);
            }
        }
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel opens nothing.
        setVisible(false);
        dispose();
    }


    private JButton cancelButton;
    private JComboBox databaseCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    private JList tableList;

}
