/*
 * Collects how clipboard data should be loaded: its import type, whether the first row holds
 * column names, and a destination table that is either created or appended to. The constructor
 * builds the widgets, swaps in the import-type list from ImportDlg, and defaults to creating a
 * table named NEW1. A caller may then call setAppendTable before showing the dialog. The OK and
 * Cancel handlers record the outcome with setOk and hide the dialog, after which the caller reads
 * the choices through the four getters. The table field's caret listener keeps OK disabled while
 * the name is empty.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableChooser;

import java.awt.Insets;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PasteDataDlg extends EntranceDialog
    {
    /**
     * Creates new form PasteDataDlg
     */
    public PasteDataDlg(JavaClient client, boolean modal)
        {
        // The client passed to super is what getClient() returns later, when the table chooser
        // needs a database connection.
        super(client, modal);
        // The widgets must exist before any of the calls below touch them, so initComponents runs
        // first.
        initComponents();

        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        DefaultComboBoxModel	comboModel;

        // This replaces the list set in initComponents, so getDataTypeIndex only has meaning
        // against the order of ImportDlg's list.
        comboModel = ImportDlg.createImportTypesComboModel();
        typeCombo.setModel(comboModel);

        // The dialog defaults to creating a table called NEW1, so OK is usable at once.
        // createButton and appendButton share no ButtonGroup, so both states are set explicitly to
        // keep exactly one selected.
        tableText.setText("NEW1");
        createButton.setSelected(true);
        appendButton.setSelected(false);
        okButton.setEnabled(true);
        // With OK as the root pane's default button, pressing Enter triggers it, including while
        // typing in the table field.
        getRootPane().setDefaultButton(okButton);
        }


    /**
     * Switches the dialog to append mode for a known table. Call it after construction and before
     * showing, since it overrides the NEW1 and create defaults. OK is enabled here without
     * checking whether the name is empty.
     */
    public void setAppendTable(String tableName)
        {
        tableText.setText(tableName);
        appendButton.setSelected(true);
        createButton.setSelected(false);
        okButton.setEnabled(true);
        }


    /**
     * Returns -1 when nothing is selected; otherwise it is a position in the model built by
     * ImportDlg.createImportTypesComboModel.
     */
    public int getDataTypeIndex()
        {
        return typeCombo.getSelectedIndex();
        }

    /**
     * True means create a new table. Because the handlers keep exactly one radio button selected,
     * false means append.
     */
    public boolean isCreateTable()
        {
        return createButton.isSelected();
        }

    /**
     * The name is returned exactly as typed, without trimming, so a name of only spaces passes the
     * emptiness check that gates OK.
     */
    public String getTableName()
        {
        return tableText.getText();
        }

    /**
     * True when the first clipboard row should be taken as column names rather than data.
     */
    public boolean isReadColumns()
        {
        return firstCheck.isSelected();
        }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
        {
        okButton = new JButton();
        cancelButton = new JButton();
        jPanel1 = new JPanel();
        firstCheck = new JCheckBox();
        jLabel2 = new JLabel();
        typeCombo = new javax.swing.JComboBox<>();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        tableText = new JTextField();
        tableChooserButton = new JButton();
        createButton = new JRadioButton();
        appendButton = new JRadioButton();

        // Closing through the window frame bypasses both button handlers, so setOk is not called
        // on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener()
            {
            public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                okButtonActionPerformed(evt);
                }
            });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
            public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                cancelButtonActionPerformed(evt);
                }
            });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Clipboard Data"));
        firstCheck.setText("First row contains column names");
        firstCheck.setMargin(new Insets(0, 0, 0, 0));
        jLabel2.setText("Type:");
        // The constructor always replaces this model, so these entries are never what the user
        // chooses from.
        typeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
            {
            "Item 1", "Item 2", "Item 3", "Item 4"
            }));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // typeCombo starts at 351 pixels, can shrink to zero and grows with the panel, while the
        // label and checkbox keep their preferred widths.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(typeCombo, 0, 351, Short.MAX_VALUE)
            .add(jLabel2)
            .add(firstCheck))
            .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
            .add(jLabel2)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
            .add(firstCheck)
            .addContainerGap())
        );
        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination Table"));
        jLabel1.setText("Table name:");
        // Caret events fire on typing, deleting and moving the caret, so OK tracks whether the
        // name is empty as the user edits.
        tableText.addCaretListener(new javax.swing.event.CaretListener()
            {
            public void caretUpdate(javax.swing.event.CaretEvent evt)
                {
                tableTextCaretUpdate(evt);
                }
            });

        tableChooserButton.setText("...");
        tableChooserButton.addActionListener(new java.awt.event.ActionListener()
            {
            public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                tableChooserButtonActionPerformed(evt);
                }
            });

        createButton.setText("Create new table");
        createButton.setMargin(new Insets(0, 0, 0, 0));
        // Without a ButtonGroup, a click toggles the button on its own. Each handler therefore
        // forces the clicked option on and the other off.
        createButton.addActionListener(new java.awt.event.ActionListener()
            {
            public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                createButtonActionPerformed(evt);
                }
            });

        appendButton.setText("Append rows to existing table");
        appendButton.setMargin(new Insets(0, 0, 0, 0));
        appendButton.addActionListener(new java.awt.event.ActionListener()
            {
            public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                appendButtonActionPerformed(evt);
                }
            });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The table field is fixed at 275 pixels with the chooser button beside it, and the two
        // radio buttons are indented 22 pixels below.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel1)
            .add(jPanel2Layout.createSequentialGroup()
            .add(tableText, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(tableChooserButton))
            .add(jPanel2Layout.createSequentialGroup()
            .add(22, 22, 22)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(appendButton)
            .add(createButton))))
            .add(993, 993, 993)
            )
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(tableChooserButton)
            .add(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(23, 23, 23)
            .add(createButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(appendButton)
            .addContainerGap(24, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Cancel sits 227 pixels in, and a stretchable gap pushes OK to the right edge. Both
        // panels are aligned together, with jPanel2 preferring 400 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(227, 227, 227)
            .add(cancelButton)
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(okButton)
            .addContainerGap())
            .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
            .add(GroupLayout.LEADING, jPanel2, 0, 400, Short.MAX_VALUE)
            .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
            .add(cancelButton)
            .add(okButton))
            .addContainerGap())
        );
        // pack sizes the dialog from these preferred sizes, so the center call in the constructor
        // positions the packed size.
        pack();
        }// </editor-fold>//GEN-END:initComponents

  private void appendButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_appendButtonActionPerformed
      {//GEN-HEADEREND:event_appendButtonActionPerformed
      // Forces append on and create off, since the two buttons share no ButtonGroup.
      createButton.setSelected(false);
      appendButton.setSelected(true);
      }//GEN-LAST:event_appendButtonActionPerformed

  private void createButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_createButtonActionPerformed
      {//GEN-HEADEREND:event_createButtonActionPerformed
      // This mirrors the append handler, so a click can never leave both options cleared.
      createButton.setSelected(true);
      appendButton.setSelected(false);

      }//GEN-LAST:event_createButtonActionPerformed

  private void tableChooserButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_tableChooserButtonActionPerformed
      {//GEN-HEADEREND:event_tableChooserButtonActionPerformed

      // Any exception from connecting or from the chooser is printed to standard error, and the
      // table field is left unchanged.
      try
        {
        Connection con;

        // A null connection ends the handler quietly, without opening the chooser.
        con = getClient().getConnectionWithPrompting();
        if (con == null)
          {
          return;
          }

        TableChooser  chooser;
        chooser = new TableChooser("Select Table", null, con, "");
        chooser.setVisible(true);
        // Only a confirmed choice changes anything: its table name replaces the field, and the
        // dialog switches to append mode.
        if (chooser.okClicked())
          {
          tableText.setText(chooser.getTableName());
          createButton.setSelected(false);
          appendButton.setSelected(true);
          }
        }
      catch (Exception ex)
        {
        System.err.println(ex);
        }

      }//GEN-LAST:event_tableChooserButtonActionPerformed

  private void tableTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_tableTextCaretUpdate
      {//GEN-HEADEREND:event_tableTextCaretUpdate
      // OK is disabled exactly when the field is empty; whitespace counts as content.
      String tname = tableText.getText();
      okButton.setEnabled(tname.length() != 0);
      }//GEN-LAST:event_tableTextCaretUpdate

  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
      {//GEN-HEADEREND:event_cancelButtonActionPerformed
      // The result is recorded before the dialog is hidden, so it is in place when control returns
      // to the caller.
      setOk(false);
      setVisible(false);
      }//GEN-LAST:event_cancelButtonActionPerformed

  private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
      {//GEN-HEADEREND:event_okButtonActionPerformed
      // Sets the result to true before hiding, for the same reason as Cancel.
      setOk(true);
      setVisible(false);
      }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButton appendButton;
    private JButton cancelButton;
    private JRadioButton createButton;
    /**
     * Read by isReadColumns.
     */
    private JCheckBox firstCheck;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JButton tableChooserButton;
    /**
     * Holds the destination table name; edits to it drive okButton's enabled state.
     */
    private JTextField tableText;
    /**
     * A raw JComboBox that holds the ImportDlg model set in the constructor.
     */
    private javax.swing.JComboBox typeCombo;
    // End of variables declaration//GEN-END:variables




    }
