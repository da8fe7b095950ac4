/*
 * Takes text from the system clipboard, writes it to a temporary file and passes that file to
 * Import.importDelimited, which either creates a table or appends rows to an existing one. The
 * constructor builds the form, loads the import types into the combo box and sets the default:
 * create a table named NEW1. A caller can call setAppendTable to preselect an existing table
 * instead. The two radio buttons are kept mutually exclusive by hand, in their own handlers, in
 * setAppendTable and in the table chooser. On OK the clipboard text is saved to the temp file and
 * a connection is opened. In create mode an existing table may be dropped after the user confirms.
 * The import then runs, and on success a tab for the table opens. The temp file is deleted and the
 * connection closed on every path that reached the inner try.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableChooser;
import com.dralano.entrance.TableNode;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.Import;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;

/**
 * we need to parse out data and import it into the database.
 */
public class PasteDataDlg extends EntranceDialog {
    /**
     * When true, the OK handler prints the absolute and canonical paths of the temp file to
     * standard output.
     */
    private boolean debug = false;

    /**
     * Creates new form PasteDataDlg
     *
     * @param client - the main java class
     * @param modal  - tells if we are modal or not
     */

    public PasteDataDlg(JavaClient client, boolean modal) {
        super(client, modal);
        initComponents();
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        // Replaces the placeholder items that initComponents put in the combo. getDataTypeIndex
        // returns a position in this model, which the OK handler turns into an import type through
        // Import.indexToType, so both must list the types in the same order.
        DefaultComboBoxModel modelComboModel = ImportDlg2.createImportTypesComboModel();
        typeCombo.setModel(modelComboModel);
        // The name field is not empty here, so OK starts enabled. After this, tableTextCaretUpdate
        // keeps the button in step with the field as the user edits it.
        tableText.setText("NEW1");
        createButton.setSelected(true);
        appendButton.setSelected(false);

        okButton.setEnabled(true);

        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Preselects an existing table as the target. It fills in the name and switches the radio pair
     * to append mode, so the OK handler skips the exists-and-overwrite check. Call it after
     * construction and before the dialog is shown.
     */
    public void setAppendTable(String tableName) {
        tableText.setText(tableName);
        appendButton.setSelected(true);
        createButton.setSelected(false);
        okButton.setEnabled(true);

    }

    /**
     * A position in the model set by the constructor. JComboBox returns -1 when nothing is
     * selected.
     */
    public int getDataTypeIndex() {
        return typeCombo.getSelectedIndex();
    }

    /**
     * True means create mode. The OK handler then looks for an existing table with this name and,
     * if there is one, asks whether to drop it before importing.
     */
    public boolean isCreateTable() {
        return createButton.isSelected();
    }

    /**
     * Returns the raw field text, which may include leading or trailing spaces. The OK handler
     * puts it unquoted into the DROP statement and passes it unchanged to the import.
     */
    public String getTableName() {
        return tableText.getText();
    }

    /**
     * Passed to importDelimited as the flag for whether the first row holds column names.
     */
    public boolean isReadColumns() {
        return firstCheck1.isSelected();
    }

    /**
     * Builds the clipboard-options panel, the destination panel and the OK and Cancel row with
     * GroupLayout, and wires each control to its handler. The combo items set here are
     * placeholders that the constructor overwrites. pack() at the end sizes the dialog to the
     * preferred sizes given in the layout.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel1 = new JPanel();
        guessCheck = new JCheckBox();
        jLabel2 = new JLabel();
        typeCombo = new JComboBox();
        firstCheck1 = new JCheckBox();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        tableText = new JTextField();
        tableChooserButton = new JButton();
        createButton = new JRadioButton();
        appendButton = new JRadioButton();

        // Closing the window frees the dialog without importing, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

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

        jPanel1.setBorder(BorderFactory.createTitledBorder("Clipboard Data"));
        guessCheck.setText("Guess columnt types from first data row");
        guessCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        guessCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                guessCheckActionPerformed(evt);
            }
        });

        jLabel2.setText("Type:");
        typeCombo.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        firstCheck1.setText("First row contains column names");
        firstCheck1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(guessCheck)
                                        .addComponent(typeCombo, 0, 351, Short.MAX_VALUE)
                                        .addComponent(jLabel2)
                                        .addComponent(firstCheck1))
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                                .addComponent(firstCheck1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(guessCheck)
                                .addGap(7, 7, 7))
        );
        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination Table"));
        jLabel1.setText("Table name:");
        // Fires on every edit and every caret move, so the OK button is enabled or disabled as the
        // name field fills or empties.
        tableText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                tableTextCaretUpdate(evt);
            }
        });

        tableChooserButton.setText("...");
        tableChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableChooserButtonActionPerformed(evt);
            }
        });

        createButton.setText("Create new table");
        createButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createButtonActionPerformed(evt);
            }
        });

        appendButton.setText("Append rows to existing table");
        appendButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        appendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                appendButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                                .addComponent(tableText, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tableChooserButton))))
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addGap(30, 30, 30)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(appendButton)
                                                        .addComponent(createButton))))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(tableChooserButton)
                                        .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(createButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(appendButton)
                                .addGap(7, 7, 7))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jPanel2, 0, 400, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(230, 230, 230)
                                                .addComponent(cancelButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                                                .addComponent(okButton)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(okButton))
                                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

    /**
     * The radio buttons share no ButtonGroup in this class, so each handler clears the other one
     * to keep exactly one selected.
     */
    private void appendButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_appendButtonActionPerformed
        createButton.setSelected(false);
        appendButton.setSelected(true);
    }//GEN-LAST:event_appendButtonActionPerformed

    private void createButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createButtonActionPerformed
        createButton.setSelected(true);
        appendButton.setSelected(false);
    }//GEN-LAST:event_createButtonActionPerformed

    /**
     * Opens a TableChooser on a connection from the client, prompting if needed. If no connection
     * comes back (for example, the prompt is dismissed), nothing changes. Any exception is printed
     * to standard error only, and the field keeps its old value.
     */
    private void tableChooserButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tableChooserButtonActionPerformed
        try {

            Connection con = getClient().getConnectionWithPrompting();

            if (con == null) {
                return;
            }

            TableChooser tableChooser = new TableChooser("Select Table", null,
                    con, "");

            tableChooser.setVisible(true);

            // Only a confirmed choice changes the field. Picking an existing table means rows will
            // be added to it, so the mode switches to append.
            if (tableChooser.okClicked()) {

                tableText.setText(tableChooser.getTableName());
                createButton.setSelected(false);
                appendButton.setSelected(true);

            }

        } catch (Exception e) {
            System.err.println(e);
        }
    }//GEN-LAST:event_tableChooserButtonActionPerformed

    private void tableTextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_tableTextCaretUpdate
        // An empty name disables OK and any other text enables it. Text made only of spaces still
        // counts as a name.
        okButton.setEnabled(tableText.getText().length() == 0 ? false : true);
    }//GEN-LAST:event_tableTextCaretUpdate

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed


    /**
     * Hides and disposes the dialog at the end, unless the user declines to connect or refuses to
     * overwrite a table. In those two cases the method returns early and the dialog stays open so
     * the user can change the settings.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        Connection con = null;
        File tempFile = null;

        try {

            Transferable data = this.getToolkit().getSystemClipboard().getContents(this);

            // If the clipboard is empty or holds no text, the import is skipped. The dialog then
            // closes without any message.
            if (data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor)) {

                try {

                    String str = (String) data.getTransferData(DataFlavor.stringFlavor);

                    // The file goes in the default temporary directory with the ENTRANCE prefix
                    // and .tmp suffix. The finally block deletes it however the import ends.
                    tempFile = File.createTempFile("ENTRANCE", ".tmp");

                    if (debug) {

                    System.out.println("absolute path to temp file =" + tempFile.getAbsolutePath());
                    System.out.println("canonical path to temp file = " + tempFile.getCanonicalPath());
                    }

                    // FileWriter writes the clipboard text using the platform default charset. The
                    // file is closed before the import reads it by path.
                    FileWriter fw = new FileWriter(tempFile);
                    fw.write(str);
                    fw.close();

                    // Opened after the temp file exists. If no connection is returned, the return
                    // still runs the finally block, so the temp file is deleted.
                    con = getClient().getConnectionWithPrompting();

                    if (con == null) {
                        return;
                    }

                    Statement stmt = con.createStatement();
                    String table = getTableName();
                    // Captured before the import, so the refresh and the new tab use the database
                    // that was current when OK was pressed. With no connected host this is the
                    // host the connection came from; without a node for its database, the refresh
                    // and the new tab are skipped.
                    HostNode host = client.getTreePanel().getCurrentHost();
                    if (host == null) host = client.getTreePanel().getAnyHost();
                    DatabaseNode databaseNode = host.getCurrentDatabaseNode();

                    // The existence check runs only in create mode. In append mode the rows go
                    // into whatever table the field names.
                    if (isCreateTable()) { // verify that table does not already exist
                        if (Utilities.tableExists(con, table)) {

                            OverWriteDlg overWriteDlg = new OverWriteDlg(getClient());

                            overWriteDlg.setMessage("Table \"" + table + "\" exists.  Overwrite it?");
                            overWriteDlg.setVisible(true);

                            // Stop or No closes the connection and statement and abandons the
                            // paste with the dialog still open. If none of the three answers is
                            // set, the code goes on to the import without dropping the table.
                            if (overWriteDlg.isStop() || overWriteDlg.isNo()) {
                                Utilities.closeThem(con, stmt, null);
                                return;
                            } else if (overWriteDlg.isYes()) {
                                Statement s = stmt;
                                // The table name goes into the SQL text unquoted, and the
                                // statement ends with a semicolon. The statement is closed right
                                // after this, because nothing later uses it.
                                s.executeUpdate("drop table " + table + ";");
                                Utilities.closeThem(null, s, null);
                            }

                        }

                    }

                    // Argument order: data type, create-or-append, two flags fixed to false for
                    // this dialog, first-row-has-names, table name, and the temp file path passed
                    // through client.deescape. Import guesses the column types itself.
                    if (Import.importDelimited(con,
                            Import.indexToType(getDataTypeIndex()),
                            isCreateTable(),
                            false,
                            false,
                            isReadColumns(),
                            table,
                            client.deescape(tempFile.getCanonicalPath())) && databaseNode != null) {

                        // Reached only when importDelimited returns true and a database node was
                        // captured above. A false result or a null node skips straight to
                        // refreshAction, so no tab opens.
                        TableNode tableNode = new TableNode(databaseNode, table);

                        databaseNode.resetTime(); //invalidate the time
                        databaseNode.refresh();

                        // construct a table tab and place it in the tabbed pane
                        TablePane tablePane = client.constructTableTab(tableNode);

                        // constructTableTab may return null, and then no tab is added. Otherwise
                        // the new tab gets a label from client.uniqueLabel(table) and is selected
                        // so it comes to the front.
                        if (tablePane != null) {
                            client.getTabbedPane().add(client.uniqueLabel(table), tablePane);
                            client.getTabbedPane().setSelectedComponent(tablePane);
                        }

                    }

                    // Runs whenever the import call returns without throwing, whether it reported
                    // success or not.
                    client.refreshAction();

                } catch (Exception e) {

                    // Catches failures in reading the clipboard data, writing the file, dropping
                    // the table or importing, and shows them to the user. The finally block then
                    // runs, and the dialog closes.
                    Utilities.showExceptionMessage(e, client);

                } finally {

                    // Runs on the early returns as well, so the temp file is removed even when the
                    // dialog stays open.
                    Utilities.closeConnection(con);
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            }

        } catch (Exception e) {
            // Catches failures that happen before the inner try, such as the system clipboard
            // being unavailable when its contents are requested.
            Utilities.showExceptionMessage(e, client);
        }

        // Reached after a success, after a reported error, or when the clipboard held no text, but
        // not after the early returns inside the inner try.
        setVisible(false);
        dispose();

    }

    private void guessCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_guessCheckActionPerformed
    }//GEN-LAST:event_guessCheckActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButton appendButton;
    private JButton cancelButton;
    private JRadioButton createButton;
    /**
     * Read by isReadColumns to set the first-row-has-names flag for the import.
     */
    private JCheckBox firstCheck1;
    private JCheckBox guessCheck;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JButton tableChooserButton;
    /**
     * The target table name. The caret listener, the table chooser and setAppendTable all change
     * it, and getTableName reads it.
     */
    private JTextField tableText;
    private JComboBox typeCombo;
    // End of variables declaration//GEN-END:variables

}
