/*
 * Modal dialog that writes the first differences of one column of the table in the selected pane
 * into a DOUBLE column. The constructor fills both combos from that pane and suggests a
 * destination name, the combo and caret listeners keep that suggestion and the OK button in step
 * with the form, and the OK handler reads rows ordered by the row number column and sends one
 * batched update per row, keyed by that row's number. The OK handler looks up the selected pane
 * again, so it acts on whatever table is selected when OK is pressed.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Calculates the first differences of a column of the selected table, each value minus the one
 * in the row before, with rows ordered by a row number column, and stores them in a new or
 * existing column. The first row, and rows next to a null, get null.
 */
public class FirstDifferenceDlg extends EntranceDialog {

    /** Creates new form FirstDifferenceDlg */
    public FirstDifferenceDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setTitle("Calculate First Differences");

        // The combos are filled only when a table is selected.
        EntrancePane pane = getClient().getSelected();
        // With no table pane selected the combos stay empty, so updateOk leaves OK disabled and
        // only Cancel is usable.
        if (pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            String[] columns = tp.getColumnNames();
            int[] selected = tp.getJTable().getSelectedColumns();
            Utilities.initCombo(rownumberCombo, columns);
            // The first column is the default row number column.
            rownumberCombo.setSelectedIndex(0);
            Utilities.initCombo(columnCombo, columns);
            if (selected.length > 0) {
                columnCombo.setSelectedIndex(selected[0]);
            }
            // The suggested name ends in _diff so columnComboItemStateChanged recognises it as a
            // suggestion and replaces it when the column changes.
            newText.setText(columnCombo.getSelectedItem() + "_diff");
        }
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        // Sets OK's initial state from the form as filled above, including the case where nothing
        // was filled.
        updateOk();
    }


    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        rownumberCombo = new JComboBox();
        jLabel2 = new JLabel();
        columnCombo = new JComboBox();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        newText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
        jLabel1.setText("Select a column containing row numbers:");

        jLabel2.setText("Select a column to difference:");

        columnCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                columnComboItemStateChanged(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(rownumberCombo, 0, 320, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(columnCombo, 0, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rownumberCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
        jLabel3.setText("New column name for the calculated values:");

        // The caret listener serves as the change signal for the name field: each typed or deleted
        // character moves the caret and so rechecks OK.
        newText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                newTextCaretUpdate(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(newText, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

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
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
        pack();
    }


    private void updateOk() {
        // OK needs a row number column, a source column and a non-empty destination name; an empty
        // combo reports index -1.
        okButton.setEnabled(columnCombo.getSelectedIndex() != -1
            && rownumberCombo.getSelectedIndex() != -1
            && newText.getText().length() != 0);
    }


    /** Keeps a name the user typed; a suggested name follows the chosen column. */
    private void columnComboItemStateChanged(ItemEvent evt) {
        String oldName = newText.getText();
        // Example: if the field holds price_diff and the column changes to qty, it becomes
        // qty_diff, while a typed name such as delta is kept; any name ending in _diff, typed or
        // not, counts as a suggestion.
        if (columnCombo.getSelectedIndex() != -1 && (oldName.length() == 0 || oldName.endsWith("_diff"))) {
            newText.setText(columnCombo.getSelectedItem() + "_diff");
        }
        updateOk();
    }


    private void newTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    private static String quote(String name) {
        // Wraps a name in backticks and doubles any backtick inside, so a name such as a`b becomes
        // `a``b`; this is how every name is put into the SQL text below.
        return "`" + name.replace("`", "``") + "`";
    }


    /**
     * Adds the destination column as DOUBLE, or asks before overwriting an existing one. Each row
     * is then updated through its row number. After a failure the dialog stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            // Names are quoted once here for the SQL below; newName stays unquoted for the column
            // lookup and the overwrite question.
            String table = quote(tp.getTableName());
            String rowNumColumn = quote((String) rownumberCombo.getSelectedItem());
            String column = quote((String) columnCombo.getSelectedItem());
            String newName = newText.getText();
            String newColumn = quote(newName);

            // When no connection is returned the handler returns with the dialog still open.
            Connection con = tp.getTableNode().getDatabaseNode().youMustBeConnected();
            if (con == null) {
                return;
            }
            Statement st = null;
            ResultSet rs = null;
            PreparedStatement update = null;
            try {
                st = con.createStatement();
                // A name not yet in the table gets a new DOUBLE column; an existing one is only
                // reused after the user agrees, and refusing returns with the dialog open.
                if (tp.getColumnIndex(newName) == -1) {
                    st.executeUpdate("alter table " + table + " add column " + newColumn + " DOUBLE");
                } else if (!Utilities.showYesNoDialog("Column exists",
                        "Column \"" + newName + "\" exists.  Overwrite it?", getClient()).isYes()) {
                    return;
                }
                // Ordering by the row number column is what makes previous hold the value of the
                // row before.
                rs = st.executeQuery("select " + rowNumColumn + ", " + column + " from " + table
                    + " order by " + rowNumColumn);
                update = con.prepareStatement("update " + table + " set " + newColumn + " = ? where "
                    + rowNumColumn + " = ?");
                // Starting with previousNull true gives the first row a null difference, so the
                // initial 0 is never subtracted.
                double previous = 0;
                boolean previousNull = true;
                while (rs.next()) {
                    // getObject keeps the row number in its own type so the where clause of the
                    // update can match it.
                    Object rowNumber = rs.getObject(1);
                    double value = rs.getDouble(2);
                    // wasNull must follow getDouble(2) directly, because it reports on the last
                    // column read; getDouble returns 0 for a null, which this flag tells apart
                    // from a real 0.
                    boolean valueNull = rs.wasNull();
                    // Example: values 5, 8, null, 4, 10 in row order give null, 3, null, null, 6,
                    // since a null on either side of a pair makes its difference null.
                    if (valueNull || previousNull) {
                        update.setNull(1, Types.DOUBLE);
                    } else {
                        update.setDouble(1, value - previous);
                    }
                    // Rows sharing one row number are all matched by each of their updates, so
                    // they end with the value of the later update in the batch.
                    update.setObject(2, rowNumber);
                    update.addBatch();
                    // previous is taken over even for a null row; previousNull then keeps its 0
                    // from being used.
                    previous = value;
                    previousNull = valueNull;
                }
                // All updates go to the database in one batch after the whole result has been
                // read; an empty table gives an empty batch.
                update.executeBatch();
            } catch (Exception e) {
                Utilities.showExceptionMessage(e, getClient());
                // Any failure, from the alter table to the batch, is shown and leaves the dialog
                // open.
                return;
            } finally {
                Utilities.closeIt(update);
                // The connection is handed to closeThem along with the statement and result set on
                // every path out of the try, including the refused overwrite.
                Utilities.closeThem(con, st, rs);
            }
            tp.refreshTable();
        }
        // Also reached when no table pane is selected, in which case the dialog just closes.
        setVisible(false);
        dispose();
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }


    private JButton cancelButton;
    private JComboBox columnCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField newText;
    private JButton okButton;
    private JComboBox rownumberCombo;

}
