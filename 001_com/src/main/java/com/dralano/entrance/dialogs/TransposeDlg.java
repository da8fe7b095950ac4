/*
 * Turns the selected table's columns into rows of a new table. The constructor fills the label
 * combo with a numbering choice followed by the source table's column names. Caret changes on the
 * two text fields keep OK enabled only while both are non-empty. On OK the handler reads every row
 * of the old table into memory as strings, derives unique names for the new columns from the
 * chosen label column, and picks one value type. It then creates the new table and batch-inserts
 * one row per old column other than the label column. Combo index i maps to result-set column i -
 * 1, because item 0 is the numbering choice.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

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
 * Builds a new table that is the selected table turned on its side: each column of the old table
 * becomes a row, whose first value is the old column's name, and each old row becomes a column.
 * The new columns are named after the values of a chosen column, or numbered C1, C2, ...
 */
public class TransposeDlg extends EntranceDialog {

    /**
     * Item 0 of the label combo. Choosing it makes labelColumn -1 in the OK handler, so every new
     * column gets a C-number name.
     */
    private static final String NO_NAMES = "(number the columns)";


    /** Creates new form TransposeDlg */
    public TransposeDlg(JavaClient client) {
        super(client, true);
        initComponents();
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        setTitle("Transpose Table");
        namesText.setText("Name");
        // The dialog works on whatever pane is selected when it opens. If that is not a table
        // pane, the fields keep their defaults and the combo stays empty.
        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            tableText.setText(tp.getTableName() + "_transposed");
            String[] columns = tp.getColumnNames();
            // One extra slot in front holds NO_NAMES, so combo index i maps to old column i - 1.
            // For example, columns {id, a, b} give the items {NO_NAMES, id, a, b}.
            Object[] items = new Object[columns.length + 1];
            items[0] = NO_NAMES;
            System.arraycopy(columns, 0, items, 1, columns.length);
            Utilities.initCombo(labelCombo, items);
            // The first column usually holds the row labels.
            labelCombo.setSelectedIndex(columns.length > 0 ? 1 : 0);
        }
        // Sets the OK button's state from the prefilled text so it is right before any edit.
        updateOk();
    }


    /**
     * Builds the Source and Destination panels and the button row with GroupLayout. Both text
     * fields route their caret events to textCaretUpdate, which only re-checks the OK button.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        labelCombo = new JComboBox();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        tableText = new JTextField();
        jLabel3 = new JLabel();
        namesText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
        jLabel1.setText("Name the new columns after the values in:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(labelCombo, 0, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
        jLabel2.setText("Name the new table:");

        tableText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                textCaretUpdate(evt);
            }
        });

        jLabel3.setText("Put the old column names in this column:");

        namesText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                textCaretUpdate(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(tableText, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(namesText, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(namesText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the dialog to the layout's preferred sizes. The constructor calls center() after
        // this, so the packed size is what gets centred.
        pack();
    }


    /**
     * OK needs a non-empty table name and a non-empty names column. Text made only of spaces still
     * counts as non-empty.
     */
    private void updateOk() {
        okButton.setEnabled(tableText.getText().length() > 0 && namesText.getText().length() > 0);
    }


    /**
     * Any caret move, which includes typing and deleting, re-checks the OK button.
     */
    private void textCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    /**
     * Wraps an identifier in backticks and doubles any backtick inside it, so a`b becomes `a``b`.
     * Every table and column name put into the SQL below goes through this.
     */
    private static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }


    /**
     * Reads the whole table, creates the new one and inserts one row per old column. The value
     * type is the common type of the old columns, or varchar when they differ. After a failure the
     * dialog stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // The selected pane is read again at OK time. If it is no longer a table pane, nothing
        // happens and the dialog stays open.
        EntrancePane pane = getClient().getSelected();
        if (!(pane instanceof TablePane)) {
            return;
        }
        TablePane tp = (TablePane) pane;
        String oldTable = tp.getTableName();
        String newTable = tableText.getText();
        String namesColumn = namesText.getText();
        // Compared without case because the existing-table step below drops the target, which here
        // would be the source itself.
        if (oldTable.equalsIgnoreCase(newTable)) {
            Utilities.showMessageWithIcon("",
                "The transposed table name must be different from the original.", getClient());
            return;
        }
        DatabaseNode dn = tp.getTableNode().getDatabaseNode();
        // With no connection the handler returns and the dialog stays open.
        Connection conn = dn.youMustBeConnected();
        if (conn == null) {
            return;
        }
        // -1 when the new columns are numbered
        int labelColumn = labelCombo.getSelectedIndex() - 1;
        // Declared outside the try so the finally block can close whichever of them were opened.
        Statement st = null;
        ResultSet rs = null;
        PreparedStatement insert = null;
        boolean success = false;
        try {
            st = conn.createStatement();
            // Column labels come from this result set's metadata, so they are the names as the
            // server reports them.
            rs = st.executeQuery("select * from " + quote(oldTable));
            int columnCount = rs.getMetaData().getColumnCount();
            ArrayList<String> oldColumns = new ArrayList<String>();
            // Collects every old column name except the label column, in order. These become the
            // values of the names column, one per new row. For columns {id, x, y} with id as
            // label, oldColumns is {x, y}.
            for (int c = 0; c < columnCount; c++) {
                if (c != labelColumn) {
                    oldColumns.add(rs.getMetaData().getColumnLabel(c + 1));
                }
            }
            ArrayList<String[]> rows = new ArrayList<String[]>();
            // Every row is held in memory as strings, because each old row becomes a whole column
            // and all of them are needed before the first insert. SQL NULL arrives here as null.
            while (rs.next()) {
                String[] row = new String[columnCount];
                for (int c = 0; c < columnCount; c++) {
                    row[c] = rs.getString(c + 1);
                }
                rows.add(row);
            }

            // MySQL column names ignore case, so the names are kept unique in lower case.
            HashSet<String> used = new HashSet<String>();
            // The names column is reserved first, so a row label equal to it gets a suffix instead
            // of clashing.
            used.add(namesColumn.toLowerCase());
            // One new column per old row, so an empty source table yields a table with only the
            // names column.
            String[] newColumns = new String[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                // Starts empty so that a row with a null label, or every row when numbering, falls
                // through to the C-number name.
                String name = "";
                if (labelColumn >= 0 && rows.get(r)[labelColumn] != null) {
                    name = Utilities.makeLegal(rows.get(r)[labelColumn]).trim();
                }
                // MySQL column names are at most 64 characters; room is left for a suffix.
                if (name.length() > 56) {
                    name = name.substring(0, 56);
                }
                // A label that is empty after makeLegal and trimming also falls back to C plus the
                // 1-based row number; the third row gives C3.
                if (name.length() == 0) {
                    name = "C" + (r + 1);
                }
                String unique = name;
                // Tries name_2, name_3 and so on until a name is unused. Labels Sales, sales,
                // Sales give Sales, sales_2 and Sales_3.
                for (int j = 2; used.contains(unique.toLowerCase()); j++) {
                    unique = name + "_" + j;
                }
                used.add(unique.toLowerCase());
                newColumns[r] = unique;
            }

            // This is the default when there are no value columns, when their types differ, or
            // when a lookup yields null.
            String valueType = "varchar(1000)";
            if (oldColumns.size() > 0) {
                // Types are looked up by column name in the old table, one lookup per value
                // column.
                valueType = Utilities.getType(conn, oldTable, oldColumns.get(0));
                for (int i = 1; i < oldColumns.size(); i++) {
                    String thisType = Utilities.getType(conn, oldTable, oldColumns.get(i));
                    // A null first type, or any type unlike the first, switches to varchar and
                    // stops comparing. So int, int, int stays int, while int, int, date becomes
                    // varchar(1000).
                    if (valueType == null || !valueType.equals(thisType)) {
                        valueType = "varchar(1000)";
                        break;
                    }
                }
                // Covers a single value column whose type lookup gave null, where the loop above
                // never runs.
                if (valueType == null) {
                    valueType = "varchar(1000)";
                }
            }

            // An existing target is dropped only after the user agrees. Answering no returns
            // before anything is created, and the finally block still runs.
            if (Utilities.tableExists(conn, quote(newTable))) {
                OverWriteDlg owd = new OverWriteDlg(getClient());
                owd.setMessage("Table \"" + newTable + "\" exists.  Overwrite it?");
                owd.setVisible(true);
                if (!owd.isYes()) {
                    return;
                }
                st.executeUpdate("drop table " + quote(newTable));
            }

            // The names column comes first as varchar(255), then one column per old row in row
            // order, all of valueType.
            StringBuffer sb = new StringBuffer("create table " + quote(newTable) + " (\n");
            sb.append(quote(namesColumn) + " varchar(255)");
            for (int r = 0; r < newColumns.length; r++) {
                sb.append(",\n" + quote(newColumns[r]) + " " + valueType);
            }
            sb.append(")");
            // For new columns {a, b} of type int, the statement is create table `t` (`Name`
            // varchar(255), `a` int, `b` int).
            st.executeUpdate(sb.toString());

            sb.setLength(0);
            // One placeholder for the names column plus one per new column, in the order of the
            // create statement. With 3 old rows the text ends values (?, ?, ?, ?).
            sb.append("insert into " + quote(newTable) + " values (?");
            for (int r = 0; r < newColumns.length; r++) {
                sb.append(", ?");
            }
            sb.append(")");
            insert = conn.prepareStatement(sb.toString());
            // c walks the result-set columns while i walks oldColumns, which lacks the label
            // column, so i advances only on columns that are inserted.
            for (int c = 0, i = 0; c < columnCount; c++) {
                if (c == labelColumn) {
                    continue;
                }
                insert.setString(1, oldColumns.get(i++));
                for (int r = 0; r < rows.size(); r++) {
                    // Parameter 1 holds the old column name, so the value from old row r goes to
                    // parameter r + 2.
                    insert.setString(r + 2, rows.get(r)[c]);
                }
                insert.addBatch();
            }
            // All rows go in one batch. An exception here or earlier is shown to the user and
            // leaves the dialog open.
            insert.executeBatch();

            // Refreshes the database node and reports the new table to the client by host, port,
            // database name and table name.
            dn.refresh();
            HostNode hn = dn.getHostNode();
            getClient().afterAddingATable(hn.getHostName(), hn.getPort(), dn.getDatabaseName(), newTable);
            getClient().stateChanged(null);
            success = true;
        } catch (Exception e) {
            Utilities.showExceptionMessage(e, getClient());
        } finally {
            Utilities.closeIt(insert);
            Utilities.closeThem(conn, st, rs);
        }
        // Only a run that reached the end of the try closes the dialog.
        if (success) {
            setVisible(false);
            dispose();
        }
    }


    /**
     * Closes without touching the database.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }


    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Holds NO_NAMES followed by the old column names, so its selected index minus one is a
     * result-set column index.
     */
    private JComboBox labelCombo;
    private JTextField namesText;
    private JButton okButton;
    private JTextField tableText;

}
