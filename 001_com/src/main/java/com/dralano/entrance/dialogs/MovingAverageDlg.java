/*
 * Dialog that computes a centred moving average of one column of the selected table and writes it
 * into a new or existing DOUBLE column. The constructor fills three combos from the selected table
 * pane's column names: the row-number column, the value column and the window size (3, 5 or 7).
 * The user also enters a destination name. On OK the handler gets a connection and deals with a
 * leftover temporary table. It then adds or confirms the destination column and calls
 * calcMovingAverage, which fills a temporary table by self-joining on consecutive row numbers and
 * copies the averages back. updateOk keeps OK enabled only while a column is chosen and the name
 * is non-empty.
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
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Calculates a moving average of a column of the selected table and stores
 * it in a new or existing column, optionally plotting the result.
 */
public class MovingAverageDlg extends EntranceDialog {

/**
 * Creates the dialog but does not make it visible.
 *
 * @param aClient
 */
 public MovingAverageDlg (JavaClient aClient) {
    super(aClient, true);
    initComponents();
    center();
    setTitle("Calculate Moving Average");

    // Only a TablePane fills the combos; with any other pane they keep the placeholder items set
    // in initComponents and the name field keeps its placeholder text.
    EntrancePane lPane = getClient().getSelected();
    if (lPane instanceof TablePane) {
        TablePane tp = (TablePane) lPane;
    String[] aS = tp.getColumnNames();
        // The first selected table column preselects the source column and suggests a destination
        // name, e.g. a selected column "price" gives "price_avg".
        int[] cols = tp.getJTable().getSelectedColumns();
        Utilities.initCombo(rownumberCombo, aS);
        rownumberCombo.setSelectedIndex(0);
        Utilities.initCombo(columnCombo, aS);

        if ((cols.length > 0)) {
            // Changing the selection may also fire columnComboItemStateChanged, which writes the
            // same suggested name.
            columnCombo.setSelectedIndex(cols[0]);
            newText.setText((String) columnCombo.getSelectedItem()+"_avg");
        } else {
            // With no selected column the name is left empty, so updateOk disables OK until the
            // user types a name.
            newText.setText("");
        }

        // Only these three window sizes are offered because calcMovingAverage builds SQL for
        // exactly 3, 5 and 7 values.
        aS = new String[3];
        aS[0] = "3"; aS[1] = "5"; aS[2] = "7"; 
        Utilities.initCombo(numberCombo, aS);
        numberCombo.setSelectedIndex(0);
    }

    // updateOk runs after the fields are prefilled so the button's initial state matches them.
    setupOkButton(okButton);
    updateOk();
}

/**
 * Makes the OK button active or inactive.
 */
  private void updateOk() {
    // An index of -1 means nothing is selected in the combo.
    okButton.setEnabled((columnCombo.getSelectedIndex() != -1
        &&  newText.getText().length() != 0));
}

  /** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {//GEN-BEGIN:initComponents
    // Builds a "Source" panel with the row-number, column and window combos, a "Destination" panel
    // with the name field, the plot check box and the two buttons; the placeholder combo models
    // are replaced by the constructor.
    this.jPanel1 = new JPanel();
    this.jLabel2 = new JLabel();
    this.columnCombo = new JComboBox();
    this.jLabel4 = new JLabel();
    this.numberCombo = new JComboBox();
    this.jLabel1 = new JLabel();
    this.rownumberCombo = new JComboBox();
    this.jPanel2 = new JPanel();
    this.jLabel3 = new JLabel();
    this.newText = new JTextField();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    this.plotCheck = new JCheckBox();

    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setResizable(false);
    this.jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
    this.jLabel2.setText("Select a column to average:");

    this.columnCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    // Each selection change regenerates the suggested destination name and rechecks the OK button.
    this.columnCombo.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            columnComboItemStateChanged(evt);
        }
    });

    this.jLabel4.setText("Number of values:");

    this.numberCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    this.jLabel1.setText("Select a column containing row numbers:");

    this.rownumberCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(this.rownumberCombo, 0, 323, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(this.jLabel2, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(this.columnCombo, 0, 320, Short.MAX_VALUE)
                    .addGap(20, 20, 20))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(this.jLabel4, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(this.numberCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(117, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(this.jLabel1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addContainerGap())))
    );
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
            .addComponent(this.jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(this.rownumberCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(this.jLabel2)
            .addGap(6, 6, 6)
            .addComponent(this.columnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel4)
                .addComponent(this.numberCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGap(26, 26, 26))
    );
    this.jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
    this.jLabel3.setText("New column name for the calculated values:");

    this.newText.setText("jTextField2");
    // Caret events fire on every edit, so the OK button tracks whether the name field is empty.
    this.newText.addCaretListener(new CaretListener() {
        public void caretUpdate(CaretEvent evt) {
            newTextCaretUpdate(evt);
        }
    });

    GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
    this.jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(this.newText, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addComponent(this.jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
            .addContainerGap())
    );
    jPanel2Layout.setVerticalGroup(
        jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanel2Layout.createSequentialGroup()
            .addComponent(this.jLabel3)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.newText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    this.okButton.setText("OK");
    this.okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            okButtonActionPerformed(evt);
        }
    });

    this.cancelButton.setText("Cancel");
    this.cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            cancelButtonActionPerformed(evt);
        }
    });

    this.plotCheck.setText("Plot the result");

    GroupLayout layout = new GroupLayout(this.getContentPane());
    this.getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap(188, Short.MAX_VALUE)
            .addComponent(this.cancelButton)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.okButton)
            .addContainerGap())
        .addGroup(layout.createSequentialGroup()
            .addGap(76, 76, 76)
            .addComponent(this.plotCheck)
            .addContainerGap(176, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
            .addGap(3, 3, 3)
            .addComponent(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(this.plotCheck)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.cancelButton)
                .addComponent(this.okButton))
            .addContainerGap())
    );
    // pack sizes the dialog to the layout's preferred sizes before the constructor centres it.
    this.pack();
}//GEN-END:initComponents

    private void okButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_okButtonActionPerformed
    // The selected pane is fetched again at click time; if it is no longer a TablePane the dialog
    // simply closes.
    EntrancePane lPane = getClient().getSelected();
    if (lPane instanceof TablePane) {
            TablePane tp = (TablePane)lPane;
    String tableName = tp.getTableName();
        String newName = newText.getText();

        // A null connection ends the handler and leaves the dialog open.
        Connection con = tp.getTableNode().getDatabaseNode().youMustBeConnected();
        if (null == con) {
            return;
        }

        // This name must match the table created, filled and read in calcMovingAverage, which
        // leaves it in place after it finishes; this check handles a table left by an earlier run.
        String averageTable = "average$$$";
        if (Utilities.tableExists(con, averageTable)) {
            OverWriteDlg owdlg = new OverWriteDlg(getClient());
            owdlg.setMessage("Temporary table \"" + averageTable
                + "\" already exists.  Ok to overwrite it?");
            owdlg.setVisible(true);

            // Stop or No closes the connection and returns without closing the dialog; Yes drops
            // the old table so the create statement in calcMovingAverage can succeed.
            if (owdlg.isStop() || owdlg.isNo()) {
                Utilities.closeThem(con, null, null);
                return;
            } else if (owdlg.isYes()) {
                Statement st = null;
                try {
                    st = con.createStatement();
                    st.executeUpdate("drop table " + averageTable + ";");
                    st.close();
                } catch (Exception ex) {
                    Utilities.showExceptionMessage(ex, client);
                    Utilities.closeThem(null, st, null);
                    return;
                } finally {
                    Utilities.closeThem(null, st, null);
                }
            }
        }

        // A column index of -1 means the destination does not exist yet, so it is added as DOUBLE;
        // otherwise the user must confirm overwriting, and declining returns with the dialog still
        // open.
        if (-1 == tp.getColumnIndex(newName)) {//add it
            tp.getTableNode().executeUpdate("alter table " + tableName
                +" add column " + newName + " DOUBLE; ");

        } else {
            if (!Utilities.showYesNoDialog(
                "Column exists",
                "Column \"" + newName + "\" exists.  Overwrite it?", 
              getClient()).isYes()) return;
        }


          // The inputs are read only after the destination column is settled, so the update in
          // calcMovingAverage targets an existing column.
          String rowNumColumn = (String) rownumberCombo.getSelectedItem();
        String newColumn = newText.getText();
        String column = (String) columnCombo.getSelectedItem();
        // The window combo holds the strings "3", "5" and "7", so parsing e.g. "5" yields 5.
        int number = Integer.parseInt((String) numberCombo.getSelectedItem() );

        calcMovingAverage(con, tableName, rowNumColumn, column,  newColumn, number);
        if (plotCheck.isSelected()) {

               // The plot query puts the row-number column on X and draws both the source column
               // and the new column, the latter labelled 'Moving Avg', titled with the table name.
               String q =
                   "PLOT XY\n"+
                   "    X, TINY BLUE CIRCLES, RED LINE\n"+
                   "  WITH\n"+
                   "    GRIDLINES\n"+
                   "    LEGEND\n"+
                   "    TITLE \""+tableName+"\"\n"+
                       "    NOTE LEFT \"A moving average of "+
                   number+" values.\"\n"+
                   "    NOT ZEROBASED\n"+"SELECT\n"+         
                   "  " + rowNumColumn + "," +
                   column+"," +newColumn +" as 'Moving Avg' \n" +
                   "   FROM "+tableName+";";

           // A non-null result means the query pane opened. runAction is deferred with invokeLater
           // so it runs after this handler returns and the dialog is disposed.
           if (getClient().newQueryPane(q) != null) {
               SwingUtilities.invokeLater(new Runnable() {
                   public void run() {
                       getClient().runAction();
                   }
               });
           }
        }
    }
    // Reached after a completed calculation or when the selected pane was not a table.
    setVisible(false);
    dispose();
}//GEN-LAST:event_okButtonActionPerformed

 /**
  * Runs three statements on one Statement: create the temporary table, insert one average per
  * centre row, then update the target column. Any exception is shown to the user and stops the
  * remaining statements. The statement is closed in finally and the connection is left open for
  * the caller.
  */
 public void calcMovingAverage(Connection con, String tableName, 
         String rowNumColumn, String Column,  String newColumn, 
         int number){
     Statement st = null;

     try {
        st = con.createStatement();

        StringBuffer sb = new StringBuffer();
         // rn2 holds the centre row's row number and average holds the mean of the window around
         // it.
         sb.append(
             "create temporary table average$$$ ( \n"+
             "  rn2 double, average double \n"+
             ");");

         st.executeUpdate(sb.toString());

         /* Each average is taken over the rows whose row numbers lie
          * symmetrically around the centre row.
          */
         sb.setLength(0);
         // A window of n joins n copies of the table, aliased from a upward, and keeps the middle
         // alias as the centre. For n=3, rows numbered 4, 5 and 6 with values 2, 4 and 9 give row
         // 5 an average of (2+4+9)/3 = 5. A centre row missing any neighbour produces no entry,
         // such as the first and last (n-1)/2 rows or rows next to a gap in the numbering.
         switch(number) {
         case ( 3 ) :
              sb.append(
                    "insert into average$$$ \n"+
                    " select b." + rowNumColumn + 
                    ", (a." + Column + " + b." + Column +
                    "+ c." + Column + ") / 3 \n"+
                    "    from " + tableName +
                    " a, " + tableName  + " b, " + tableName +
                    " c \n"+
                    "    where a." + rowNumColumn + "  = b." + rowNumColumn + " - 1 and " +
                    "c." + rowNumColumn + " " +
                    "= b." + rowNumColumn + "+ 1;\n\n" );
                     
                break;
        case ( 5 ) :
                sb.append(
                     "insert into average$$$ \n"+
                     " select c." + rowNumColumn + 
                    ", (a." + Column + " + b." + Column +
                    "+ c." + Column + " + "
                    + "d." + Column + "+ e." + Column + ") / 5 \n"+
                    "    from " + tableName +
                    " a, " + tableName  + " b, " + 
                    tableName +" c, \n"+
                    "          " +     tableName + " d, " +
                    tableName +  " e\n"+
                    "    where a." + rowNumColumn + "  = c." + rowNumColumn +
                    " - 2 and "+
                    "          b." + rowNumColumn + "  = c." + rowNumColumn + " - 1 and " +
                    "          d." + rowNumColumn + "  = c." + rowNumColumn + " + 1 and "+
                    "          e." + rowNumColumn + "  = c." + rowNumColumn + " + 2;");
                break;      
        case ( 7 ) :
                sb.append(
                    "insert into average$$$ \n"+
                    " select d." + rowNumColumn + 
                    ", (a." + Column + " + b." + Column +
                    "+ c." + Column + "\n"+
                    "+ d." + Column + "+ e." + Column + "\n"+
                    "+ f." + Column + "+ g." + Column + ") / 7 \n"+
                    "    from " + tableName +
                    " a, " + tableName  + " b, " + tableName +
                    " c, \n"+
                    "          " + tableName + " d, " + tableName + " e,\n"+
                    "          " + tableName + " f, " + tableName + " g\n"+
                    "    where a." + rowNumColumn + "  = d." + rowNumColumn + " - 3 and \n" +
                    "          b." + rowNumColumn + "  = d." + rowNumColumn + " - 2 and \n" +
                    "          c." + rowNumColumn + "  = d." + rowNumColumn + " - 1 and \n" +
                    "          e." + rowNumColumn + "  = d." + rowNumColumn + " + 1 and \n"+
                    "          f." + rowNumColumn + "  = d." + rowNumColumn + " + 2 and \n"+
                    "          g." + rowNumColumn + "  = d." + rowNumColumn + " + 3;");
                break;
       default :
                break;
       }
        st.executeUpdate(sb.toString());

     // The correlated subquery matches each row's row number to rn2. Rows with no matching entry
     // get NULL, as a scalar subquery with no row yields NULL in SQL.
     sb.setLength(0);
     /* copy the averages back into the target column */
     sb.append(  "update " + tableName + "\n" +
       "  set " + newColumn +  " = \n" +
       "     (select average from average$$$ a where a.rn2 = " + rowNumColumn + "); \n\n"
     );
     st.executeUpdate(sb.toString());

 }  catch ( Exception ex ){
            Utilities.showExceptionMessage(ex, client);
      } finally {
      Utilities.closeThem(null, st, null);
   }

 } // end calcMovingAverage

    /**
     * Cancel closes the dialog without touching the database.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
}//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Any selection change overwrites a name the user typed with the suggestion for the new
     * column.
     */
    private void columnComboItemStateChanged(ItemEvent evt)
    {//GEN-FIRST:event_columnComboItemStateChanged
        if (columnCombo.getSelectedIndex() != -1) {
          newText.setText((String)columnCombo.getSelectedItem()+"_avg");
        }
        updateOk();
}//GEN-LAST:event_columnComboItemStateChanged

    private void newTextCaretUpdate(CaretEvent evt)
    {//GEN-FIRST:event_newTextCaretUpdate
        updateOk();
}//GEN-LAST:event_newTextCaretUpdate




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    /**
     * Holds the source column names; its selected item is the column averaged.
     */
    private JComboBox columnCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField newText;
    /**
     * Holds the window sizes as strings, parsed by the OK handler.
     */
    private JComboBox numberCombo;
    private JButton okButton;
    private JCheckBox plotCheck;
    /**
     * Holds the column names; its selected item supplies the row numbers used for the neighbour
     * joins.
     */
    private JComboBox rownumberCombo;
    // End of variables declaration//GEN-END:variables

}
