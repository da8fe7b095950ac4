/*
 * Builds a dialog that unpivots the selected table: each chosen source column becomes one row in a
 * new table, holding the column's name, its value and a copy of the columns that were not chosen.
 * The constructor reads the client's selected TablePane to fill the column list and to suggest a
 * target name. The list and text-field listeners all call updateOk, which enables OK only when the
 * form is complete. okButtonActionPerformed reads the selected pane again, issues CREATE TABLE
 * through one Statement, then walks a select over the source table and sends one multi-row insert
 * per source row through a second Statement.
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConsolidateColumnsDlg extends EntranceDialog {


    /**
     * When true, each generated CREATE and INSERT statement is printed to standard output just
     * before it runs.
     */
    private static boolean debug=false;


    /** Creates new form ConsolidateColumnsDlg */
    public ConsolidateColumnsDlg(JavaClient parent) {
        super(parent,true);
        initComponents();
        center();
        setupOkButton(okButton);
        // These defaults must come after initComponents, which fills both fields with placeholder
        // text.
        addForNamesText.setText("Name");
        addForOldText.setText("Value");
        setTitle("Consolidate Columns");
        EntrancePane pane=getClient().getSelected();
        // On a non-table pane the constructor stops here, so the list keeps its five placeholder
        // items and the name field keeps its placeholder text.
        if (! (pane instanceof TablePane)) {
            System.err.println("ConsolidateColumnsDlg:  not a TablePane?");
            return;
        }
        TablePane tp=(TablePane) pane;
        // A source table "orders" gives the suggestion "orders_consolidated", which passes the
        // name check in okButtonActionPerformed unless the user edits it.
        tableText.setText(tp.getTableName()+"_consolidated");
        // The source table's column names replace the placeholder model, in the order TablePane
        // returns them.
        DefaultListModel listMod=new DefaultListModel();
        String[] columns=tp.getColumnNames();
        for (int i=0;i<columns.length;i++) {
            listMod.addElement(columns[i]);
        }
        replaceOnlyList.setModel(listMod);
        // Any combination of columns may be chosen, including non-adjacent ones; each chosen
        // column becomes one inserted row per source row.
        replaceOnlyList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }




    /**
     * Builds the widgets and their GroupLayouts; the placeholder model and texts set here are
     * replaced by the constructor.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        replaceOnlyList = new JList();
        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        addForNamesText = new JTextField();
        jLabel77 = new JLabel();
        addForOldText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        jLabel2 = new JLabel();
        tableText = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jPanel1.setBorder(BorderFactory.createTitledBorder("Source columns"));
        replaceOnlyList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // Each change in list selection, like each caret move in the two column-name fields,
        // re-runs updateOk.
        replaceOnlyList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                replaceOnlyListValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(replaceOnlyList);

        jLabel3.setText("Remove these columns:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 306, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination Columns"));
        jLabel1.setText("Put names in this column:");

        addForNamesText.setText("jTextField1");
        addForNamesText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                addForNamesTextCaretUpdate(evt);
            }
        });

        jLabel77.setText("Put values in this column:");

        addForOldText.setText("jTextField2");
        addForOldText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                addForOldTextCaretUpdate(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(addForNamesText, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 306, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel77, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addForOldText, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addForNamesText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel77)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addForOldText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        jLabel2.setText("Name the new table:");

        tableText.setText("jTextField1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jPanel2, GroupLayout.Alignment.LEADING, 0, 348, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(tableText))
                        .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    /**
     * OK is enabled only when at least one column is selected and the names-column, values-column
     * and table-name fields are all non-empty; with nothing selected, getSelectedIndex returns -1
     * and OK is disabled.
     */
    private void updateOk() {
        okButton.setEnabled(
                ((replaceOnlyList.getSelectedIndex() != -1) &&
                (addForNamesText.getText().length() > 0) &&
                (addForOldText.getText().length() > 0) &&
                (tableText.getText().length() > 0))
            );
    }


    private void replaceOnlyListValueChanged(ListSelectionEvent evt) {
        updateOk();
    }


    private void addForNamesTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    private void addForOldTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    /** The value as a single-quoted SQL literal; null gives NULL. */
    private static String sqlLiteral(String value) {
        if (value==null) {
            return "null";
        }
        // Backslashes are doubled and single quotes doubled, so the Java string a\b'c becomes the
        // literal 'a\\b''c'.
        return "'"+value.replace("\\","\\\\").replace("'","''")+"'";
    }


    /**
     * Creates the consolidated table and copies every source row into it, once for each removed
     * column; the dialog closes only if every step succeeds.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        EntrancePane pane=getClient().getSelected();
        if (! (pane instanceof TablePane)) {
            System.err.println("Not table pane?");
            return;
        }
        TablePane tp=(TablePane) pane;
        String oldTable=tp.getTableName();
        String newTable=tableText.getText();
        // An equal name would send the overwrite path below into dropping the source table before
        // it is read. This comparison is exact; names differing only in case are checked once
        // connected.
        if (oldTable.equals(newTable)) {
            Utilities.showMessageWithIcon("",
                "The consolidated table name must be different from the original.",
                getClient());
            return;
        }
        // youMustBeConnected yields null when no connection is available, and the handler then
        // does nothing further.
        DatabaseNode dn=tp.getTableNode().getDatabaseNode();
        Connection conn=dn.youMustBeConnected();
        if (conn==null) {
            return;
        }
        // JList returns the selected values in increasing index order, which fixes the order of
        // the tuples inserted for each source row.
        Object[] removeFromOld=replaceOnlyList.getSelectedValues();
        String[] removeColumns=new String[removeFromOld.length];
        for (int i=0;i<removeFromOld.length;i++) {
            removeColumns[i]=(String) removeFromOld[i];
        }
        // The retained columns are taken from this list in its order, and that order becomes their
        // position in the new table.
        String[] oldColumns=Utilities.getColumnList(conn,oldTable);
        Statement sMaster=null;
        Statement sOther=null;
        ResultSet rsFromExisting=null;
        boolean success=false;
        try {
            // Where quoted identifiers are not kept in mixed case, names such as Orders and orders
            // refer to one table, so this is refused as well; the finally block still runs on this
            // return.
            if (oldTable.equalsIgnoreCase(newTable) && ! conn.getMetaData().supportsMixedCaseQuotedIdentifiers()) {
                Utilities.showMessageWithIcon("",
                    "The consolidated table name must be different from the original.",
                    getClient());
                return;
            }
            sMaster=conn.createStatement();
            // If the target exists the user chooses via OverWriteDlg; stop or no ends the handler
            // without creating anything, and yes drops the old table first.
            if (Utilities.tableExists(conn,"`"+newTable+"`")) {
                OverWriteDlg owd=new OverWriteDlg(getClient());
                owd.setMessage("Table \""+newTable+"\" exists.  Overwrite it?");
                owd.setVisible(true);
                if (owd.isStop() || owd.isNo()) {
                    Utilities.closeThem(conn,sMaster,null);
                    return;
                }
                if (owd.isYes()) {
                    sMaster.executeUpdate("drop table `"+newTable+"`;");
                }
            }
            // The column order of the new table is fixed here: names column, values column, then
            // the retained source columns; the inserts below rely on it because they give no
            // column list.
            StringBuffer sbQuery=new StringBuffer("create table `"+newTable+"` (\n");
            // names column
            sbQuery.append("`"+addForNamesText.getText()+"` varchar(1000),\n");
            // values column: the common type of the removed columns, or varchar if they differ
            String typeForOldCol="varchar(1000)";
            // All removed columns share one values column, so it keeps their type only when every
            // type is equal; for example int and int give int, while int and decimal fall back to
            // varchar(1000).
            if (removeColumns.length>0) {
                typeForOldCol=Utilities.getType(conn,oldTable,removeColumns[0]);
                for (int i=1;i<removeColumns.length;i++) {
                    String thisType=Utilities.getType(conn,oldTable,removeColumns[i]);
                    if (! typeForOldCol.equals(thisType)) {
                        typeForOldCol="varchar(1000)";
                        break;
                    }
                }
            }
            // The values column is written without a trailing comma because each retained column
            // below is prefixed with its own comma.
            sbQuery.append("`"+addForOldText.getText()+"` "+typeForOldCol+"\n");
            // retained columns
            ArrayList al=new ArrayList();
            // A retained column keeps the type it has in the source table; every column not chosen
            // in the list is retained.
            for (int i=0;i<oldColumns.length;i++) {
                if (! Utilities.inList(oldColumns[i],removeColumns)) {
                    sbQuery.append(",\n`"+oldColumns[i]+"` "+Utilities.getType(conn,oldTable,oldColumns[i]));
                    al.add(oldColumns[i]);
                }
            }
            sbQuery.append(");");
            if (debug) {
                System.out.println(sbQuery.toString());
            }
            sMaster.executeUpdate(sbQuery.toString());
            // The retained names are copied to an array so the insert loop can read them by index.
            String[] otherColums=new String[al.size()];
            for (int i=0;i<al.size();i++) {
                otherColums[i]=(String) al.get(i);
            }
            rsFromExisting=sMaster.executeQuery("select * from `"+oldTable+"`;");
            // Places the cursor before the first row so the loop's first next() lands on it.
            rsFromExisting.beforeFirst();
            // Inserts use a second Statement because re-executing sMaster would close the open
            // result set being read.
            sOther=conn.createStatement();
            // one inserted row per removed column for every source row
            while (rsFromExisting.next()) {
                // A source row with id=7, q1=10, q2=20, with q1 and q2 removed and id retained,
                // produces insert values ('q1','10','7'),('q2','20','7').
                sbQuery.setLength(0);
                // Each source row yields a single multi-row insert with one tuple per removed
                // column. Every value is sent as a quoted string literal, a null as NULL.
                sbQuery.append("insert into `"+newTable+"` values \n");
                for (int i=0;i<removeColumns.length;i++) {
                    if (i>0) {
                        sbQuery.append(",\n");
                    }
                    sbQuery.append("(");
                    // The column name goes into the names column, its value into the values
                    // column, then the retained values follow in create-table order.
                    sbQuery.append(sqlLiteral(removeColumns[i]));
                    sbQuery.append(",");
                    sbQuery.append(sqlLiteral(rsFromExisting.getString(removeColumns[i])));
                    for (int j=0;j<otherColums.length;j++) {
                        sbQuery.append(",");
                        // Retained values are read by name as strings and quoted, whatever their
                        // column type; a SQL NULL stays NULL.
                        sbQuery.append(sqlLiteral(rsFromExisting.getString(otherColums[j])));
                    }
                    sbQuery.append(")");
                }
                if (debug) {
                    System.out.println(sbQuery.toString());
                }
                sOther.executeUpdate(sbQuery.toString());
            }
            // After the copy the database node is refreshed and the client is told about the new
            // table so it can show it.
            dn.refresh();
            HostNode hn=dn.getHostNode();
            getClient().afterAddingATable(hn.getHostName(),hn.getPort(),dn.getDatabaseName(),newTable);
            getClient().stateChanged(null);
            success=true;
        }
        catch (Exception e) {
            Utilities.showMessageWithIcon("","Unable to perform this consolidation.",getClient());
            System.err.println(e.toString());
        }
        finally {
            // Runs on every exit from the try, including the early returns, closing the
            // connection, the master statement and the result set, then the insert statement.
            Utilities.closeThem(conn,sMaster,rsFromExisting);
            Utilities.closeThem(null,sOther,null);
        }
        // On failure the dialog stays open so the user can change the names or selection and try
        // again.
        if (success) {
            setVisible(false);
            dispose();
        }
    }


    /**
     * Closes the dialog without touching the database.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }






    /**
     * Name of the new column that receives each removed column's name.
     */
    private JTextField addForNamesText;
    /**
     * Name of the new column that receives each removed column's value.
     */
    private JTextField addForOldText;
    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel77;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    /**
     * Lists the source table's columns; the selected ones are turned into rows.
     */
    private JList replaceOnlyList;
    /**
     * Name of the table to create; it must differ from the source table's name.
     */
    private JTextField tableText;

}
