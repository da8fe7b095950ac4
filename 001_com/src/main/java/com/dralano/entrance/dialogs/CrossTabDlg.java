/*
 * Shows a modal dialog that builds a cross-tabulation table from the table in the selected pane
 * and adds it to the same database. The constructor fills the combo boxes with the source table's
 * column names and a fixed list of aggregate functions. On OK, okButtonActionPerformed checks the
 * new name, offers to overwrite an existing table, and strips the closing parenthesis from the
 * chosen aggregate. It then calls createCrossTabsTable, which runs a series of SQL statements
 * through a MySQL-specific temporary table. The caret listener on the name field keeps OK enabled
 * only while a name is typed.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Modal dialog; the super call passes true, and the constructor centres it and registers okButton
 * through setupOkButton.
 */
public class CrossTabDlg extends EntranceDialog {
    /**
     * When set to true, createCrossTabsTable prints each generated SQL statement and each distinct
     * column value to standard output.
     */
    private static boolean debug = false;

    public CrossTabDlg( JavaClient client) {
        super( client, true);
        initComponents();
        center();
        super.setupOkButton( okButton);
        this.setTitle( "Calculate Cross Tabs");

        // If the selected pane is not a TablePane, the constructor returns early. The name field
        // then keeps its "jTextField1" text and the combos keep their "Item" placeholders.
        EntrancePane ePane = getClient().getSelected();
        if ( ePane instanceof TablePane == false) {
            System.err.println( "CrossTabDlg:  not a TablePane?");
            return;
        } // end if
        TablePane tPane = (TablePane)ePane;

        // Suggests a default name, so a source table "sales" gives "sales_crosstab".
        tableText.setText( tPane.getTableName()+"_crosstab");

        // The same column list feeds the row, column and values combos, so one column can be
        // chosen for more than one role.
        String cols[] = tPane.getColumnNames();
        Utilities.initCombo( rowCombo, cols);
        Utilities.initCombo( columnCombo, cols);
        Utilities.initCombo( valuesCombo, cols);

        // Each entry ends in ")" because the OK handler cuts that last character off and rebuilds
        // the call around the values column. "count(distinct )" becomes "count(distinct " and
        // later "count(distinct `amount`)".
        Utilities.initCombo(
            aggregateCombo,
            new String[] { "avg()", "count()", "count(distinct )", "sum()", "max()", "min()",}
        );
    } // end CrossTabDlg constructor


    /**
     * Runs on every caret move in the name field, so OK is disabled while the field is empty and
     * enabled again after one character is typed.
     */
    private void updateOk() {
        okButton.setEnabled( tableText.getText().length() > 0);
    } // end updateOk()



    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        rowCombo = new JComboBox<>();
        jLabel2 = new JLabel();
        columnCombo = new JComboBox<>();
        jLabel4 = new JLabel();
        valuesCombo = new JComboBox<>();
        aggregateCombo = new JComboBox<>();
        jLabel3 = new JLabel();
        tableText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Cross Tabulation Settings"));

        jLabel1.setText("Take row headings from");

        rowCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel2.setText("Take column headings from:");

        columnCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel4.setText("Calculate new values using this method:");

        valuesCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        aggregateCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(aggregateCombo, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(valuesCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(columnCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(rowCombo, 0, 171, Short.MAX_VALUE))))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(rowCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(columnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel4)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(aggregateCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(valuesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        jLabel3.setText("Name the new table:");

        // Placeholder text; the constructor replaces it with the suggested table name when a
        // TablePane is selected.
        tableText.setText("jTextField1");
        tableText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                tableTextCaretUpdate(evt);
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
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(tableText))
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(cancelButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(okButton))
                            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(8, 8, 8)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Validates the new name, settles any clash with an existing table, then builds the cross-tab.
     * The dialog closes after a success or after an error message, but stays open when the name
     * matches the source or the overwrite prompt is refused.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        TablePane tPane = getClient().getSelectedTablePane();
        if ( tPane == null) {
            System.err.println( "Not a table pane?");
            return;
        } // end if

        // A new name equal to the source name is rejected, because overwriting would drop the
        // table the cross-tab reads from.
        String oldTableName = tPane.getTableName();
        String tn = tableText.getText();
        if ( oldTableName.equals( tn))
        {
            Utilities.showMessageWithIcon(
                "",
                "The new table name must be different from the original name.",
                getClient()
            );
            return;
        } // end if

        DatabaseNode dn = tPane.getTableNode().getDatabaseNode();
        // A null connection ends the handler quietly and leaves the dialog open.
        Connection con = dn.youMustBeConnected();
        if ( con == null)
            return;

        Statement st = null, st2 = null;
        try
        {
            st = con.createStatement();

            // The OverWriteDlg answer is read from its flags once setVisible returns. Stop and No
            // both close the connection and return without building anything.
            if ( Utilities.tableExists( con, tn))
            {
                OverWriteDlg owd = new OverWriteDlg( getClient());
                owd.setMessage( "Table \""+tn+"\" exists.  Overwrite it?");
                owd.setVisible( true);
                if ( owd.isStop() || owd.isNo()) {
                    Utilities.closeThem( con, st, null);
                    return;
                } // end if
                if ( owd.isYes()) {
                    // The drop runs only after an explicit Yes. A dialog closed without any button
                    // leaves all three flags false, and the code then goes on to the create step
                    // with the old table still in place.
                    st.executeUpdate( "drop table "+tn+";");
                } // end if
            } // end if

            String cols = (String)columnCombo.getSelectedItem();
            String rows = (String)rowCombo.getSelectedItem();
            String valuesMethod = (String)aggregateCombo.getSelectedItem();
            // strip the closing parenthesis; it is appended after the values column
            valuesMethod = valuesMethod.substring( 0, valuesMethod.length()-1);

            // Example: aggregate "sum()" becomes "sum(" here and, with values column "amount",
            // later yields "sum(`amount`)".
            String vals = (String)valuesCombo.getSelectedItem();

            boolean created = createCrossTabsTable(
                con,
                oldTableName,
                tn,
                cols,
                rows,
                valuesMethod,
                vals
            );

            // Refreshes the database node even when the create failed, so the tree shows whatever
            // tables now exist.
            dn.refresh();

            // The client is told about the new table only when createCrossTabsTable returned true.
            if ( created) {
                getClient().afterAddingATable( tn);
                getClient().stateChanged( null);
            } // end if


        } //end try
        catch ( Exception ex)
        { Utilities.showMessage( "Error", ex.toString(), getClient()); }
        finally {
            // st2 is never assigned in this method, so this call receives null. The next line
            // closes both the statement and the connection.
            Utilities.closeThem( null, st2, null);
            Utilities.closeThem( con, st, null);
        } // end finally

        // Reached after success and after the catch block shows an error, so an exception also
        // closes the dialog.
        setVisible( false);
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed



    /**
     * Builds newTable in four steps: read the distinct trimmed values of cols, create one double
     * column per value, aggregate into a temporary table, then fill each column. Example:
     * rows=region, cols=month, vals=amount, method "sum(" over rows (N,Jan,5),(N,Jan,3),(S,Feb,2).
     * This gives columns `region`, `Jan`, `Feb` and the rows N|8|null and S|null|2. Returns false
     * after showing the exception, true otherwise.
     */
    public boolean createCrossTabsTable(
        Connection con,
        String oldTable, String newTable,
        String cols, String rows,
        String valuesMethod,  String vals)
    {
        Statement st = null, st2 = null;
        try
        {
            st = con.createStatement();
            // Each distinct trimmed value of the chosen column becomes the name of one output
            // column, so the width of the new table depends on the data.
            String dvs[] = Utilities.queryForStrings(
                con,
                "select distinct trim(`"+escapeIdentifier( cols)+"`) from "+oldTable+";"
            );

            // The row-heading column comes first and holds text up to 1000 characters, whatever
            // the source column's type is.
            StringBuffer sb = new StringBuffer(
                "create table "+newTable+" (\n`"+
                escapeIdentifier( rows)+"` varchar(1000)"
            );

            String t = " double ";

            // Each distinct value is appended as a backtick-quoted column of type double, one
            // after another.
            for ( int i=0; i < dvs.length; i++)
            {
                sb.append( ",\n");
                sb.append( " `");
                sb.append( escapeIdentifier( dvs[i]));
                sb.append( "` ");
                sb.append( t);
            } // end for(int i=0;...)

            sb.append( ");");
            st.executeUpdate( sb.toString());

            //What follows is highly dependent on the underlying
            //database type!  Right now it is hard coded for MySQL.

            st2 = con.createStatement();
            // The temporary table's name comes from Utilities.getTemporaryTableName, with
            // "crosstab$$$" as the base passed in.
            String tempTableName = Utilities.getTemporaryTableName( con, "crosstab$$$");
            // The temporary table holds one row per row/column pair. Its columns are named rows,
            // cols and vals, and rows is quoted with backticks in every statement that uses it.
            st2.executeUpdate(
                "create temporary table "+tempTableName+
                "(`rows` varchar(1000), "+
                "cols varchar(1000), vals double);"
            );

            sb.setLength( 0);


            // Builds, for example, "insert into <temp> select `region`, `month`, sum(`amount`)
            // from `sales` group by `region`,`month`;". Grouping by both headings leaves one
            // aggregated value per pair.
            sb.append( "insert into "+tempTableName+" select `");
            sb.append( escapeIdentifier( rows));
            sb.append( "`, `");
            sb.append( escapeIdentifier( cols));
            sb.append( "`, ");

            sb.append( valuesMethod);
            sb.append( "`");
            sb.append( escapeIdentifier( vals));

            sb.append( "`) from `");
            sb.append( oldTable);
            sb.append( "` group by `");

            sb.append( escapeIdentifier( rows));
            sb.append( "`,`");
            sb.append( escapeIdentifier( cols));
            sb.append( "`;");

            if ( debug)
                System.out.println( "\n  "+sb);

            st2.executeUpdate( sb.toString());

            sb.setLength( 0);
            // Seeds the new table with one row per distinct row heading. The value columns start
            // as null until the update loop below fills them.
            sb.append(
                "insert into `"+newTable+"`(`"+escapeIdentifier( rows)+"`)\n"+
                "  select distinct `rows` from "+tempTableName+";"
            );
            st2.executeUpdate( sb.toString());

            // For each output column, one correlated update copies the aggregate whose temp-table
            // cols value equals that column's name into every row with the matching row heading.
            // Rows with no matching pair get null from the subquery.
            for ( int i=0; i < dvs.length; i++)
            {
                if ( debug)
                    System.out.println( "|"+dvs[i]+"|");
                sb.setLength( 0);
                sb.append( "update "+newTable+" \n");
                sb.append( "  set `"+escapeIdentifier( dvs[i])+"` = \n");
                sb.append( "     (select vals from "+tempTableName+"\n");

                sb.append( "  where "+tempTableName+".`rows` = "+newTable+".`");
                sb.append( escapeIdentifier( rows));
                sb.append( "`and \n");
                sb.append( "       "+tempTableName+".cols = ?);");
                if ( debug)
                    System.out.println( sb.toString());
                // the column value is bound as a parameter so quotes in the data are harmless
                PreparedStatement ps = con.prepareStatement( sb.toString());
                try {
                    // Binds the distinct value as the only parameter, the "cols = ?" placeholder
                    // in the where clause.
                    ps.setString( 1, dvs[i]);
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
            } // end for(int i=0;...)
        } // end try
        catch  ( Exception ex) {
            // Any failure in the steps above ends the method here and returns false.
            Utilities.showExceptionMessage( ex, client);
            return false;
        }
        finally {
            Utilities.closeThem( null, st2, null);
            Utilities.closeThem( null, st, null);
        }

        return true;
    } // end createCrossTabsTable()


    // doubles backticks so the name can sit inside a backtick-quoted identifier
    private static String escapeIdentifier( String name) {
        return name.replace( "`", "``");
    } // end escapeIdentifier()



    /**
     * Closes without touching the database.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible( false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Routes every caret change in the name field to updateOk.
     */
    private void tableTextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_tableTextCaretUpdate
        updateOk();
    }//GEN-LAST:event_tableTextCaretUpdate

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox aggregateCombo;
    private JButton cancelButton;
    /**
     * The selected item is the column whose distinct values become the new table's column names.
     */
    private JComboBox columnCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JButton okButton;
    /**
     * The selected item is the column whose values become the first column, one row per distinct
     * value.
     */
    private JComboBox rowCombo;
    private JTextField tableText;
    /**
     * The selected item is the column passed to the chosen aggregate function.
     */
    private JComboBox valuesCombo;
    // End of variables declaration//GEN-END:variables
}
