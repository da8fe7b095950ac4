/*
 * Computes a moving average of one column of the selected table into a new or existing destination
 * column, and can then plot the result. Each row's neighbours are found through a row-number
 * column. The constructor fills the three combos from that table, and updateOk keeps OK enabled
 * only while a source column is chosen and a destination name is entered. On OK the handler gets a
 * connection, drops any leftover average$$$ table once the user agrees, and adds the destination
 * column if it is missing. It then calls calcMovingAverage, which fills average$$$ through a
 * self-join and copies the results back with an UPDATE. If plotting is checked, it opens a query
 * pane with an XY script and runs it on a later event-queue turn.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MovingAverageDlg extends EntranceDialog {

    /** 
     * Creates new form MovingAverageDlg
     */
    public MovingAverageDlg(JavaClient theClient)
    {
        super(theClient,true);
        initComponents();
        center();
        setTitle("Calculate Moving Average");
        // Only a TablePane selection fills the combos. Otherwise they keep the placeholder items
        // set in initComponents.
        EntrancePane p = getClient().getSelected();
        if (p instanceof TablePane)
        {
            TablePane t = (TablePane)p;
            String []colnames = t.getColumnNames();
            int c[]		 = t.getJTable().getSelectedColumns(); // selected columns
            // Both combos list every column of the table, and the row-number combo defaults to the
            // first one.
            Utilities.initCombo(rownumberCombo,colnames);
            rownumberCombo.setSelectedIndex(0);

            Utilities.initCombo(columnCombo,colnames);
            // The first selected table column is offered as the source, and "price" suggests
            // "price_avg". With nothing selected the name is cleared, so OK stays disabled until a
            // name is typed or a column is picked.
            if (c.length > 0)
            {
                columnCombo.setSelectedIndex(c[0]);
                newText.setText((String)columnCombo.getSelectedItem() + "_avg");
            }
            else
                newText.setText("");
            // These window sizes match the three cases that calcMovingAverage builds SQL for.
            String comboItems[] =
                {
                "3",
                "5",
                "7"
            };

            Utilities.initCombo(numberCombo,comboItems);
            numberCombo.setSelectedIndex(0);
        }
        setupOkButton(okButton);
        updateOk();
    }
    private void updateOk()
    {
        // OK requires a chosen source column and a non-empty destination name. It is called again
        // after every column change and every edit of the name.
        okButton.setEnabled((columnCombo.getSelectedIndex() != -1) && newText.getText().length() != 0 );

    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
	private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        columnCombo = new JComboBox<>();
        jLabel4 = new JLabel();
        numberCombo = new JComboBox<>();
        jLabel1 = new JLabel();
        rownumberCombo = new JComboBox<>();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        newText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        plotCheck = new JCheckBox();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));

        jLabel2.setText("Select a column to average:");

        // These placeholder items are replaced in the constructor whenever a table pane is
        // selected.
        columnCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Changing the source column renames the destination through columnComboItemStateChanged.
        columnCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                columnComboItemStateChanged(evt);
            }
        });

        jLabel4.setText("Number of values:");

        numberCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel1.setText("Select a column containing row numbers:");

        rownumberCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // The source panel stacks the row-number label and combo, then the column label and combo,
        // then the window-size label and combo on a shared baseline.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(rownumberCombo, 0, 281, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(columnCombo, 0, 278, Short.MAX_VALUE)
                        .add(20, 20, 20))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 127, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(numberCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(86, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rownumberCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel2)
                .add(6, 6, 6)
                .add(columnCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(numberCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));

        jLabel3.setText("New column name for the calculated values:");

        newText.setText("jTextField2");
        // Caret events fire on every edit of the name, so the OK state follows the text as it is
        // typed.
        newText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                newTextCaretUpdate(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, newText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(newText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        plotCheck.setText("Plot the result");

        // The source panel is fixed at 187 px high, with the destination panel below it and then
        // the plot checkbox. Cancel and OK sit right-aligned on the bottom row.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(157, Short.MAX_VALUE)
                .add(cancelButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(okButton)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(76, 76, 76)
                .add(plotCheck)
                .addContainerGap(140, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 187, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(3, 3, 3)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(plotCheck)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 6, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cancelButton)
                    .add(okButton))
                .addContainerGap())
        );

        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        EntrancePane p = this.getClient().getSelected();
        if (p instanceof TablePane)
        {
            TablePane tp = (TablePane)p;
            String tableName = tp.getTableName();
            String nc = newText.getText();
            // This must stay equal to the table name that calcMovingAverage writes into its SQL.
            final String K_AVERAGE_TABLE = "average$$$";
            DatabaseNode databaseNode = tp.getTableNode().getDatabaseNode();
            // A null connection returns before dispose, so the dialog stays open.
            Connection c = databaseNode.youMustBeConnected();	// Get a connection
            if (null == c)
                return;
            // see if average table exists and if it does, ask to overwrite it
            if (databaseNode.lookupTableName(K_AVERAGE_TABLE) != null)
            {
                // The temporary table must not already exist, because calcMovingAverage creates
                // it. The user chooses whether to drop it.
                OverWriteDlg dlg = new OverWriteDlg(getClient());
                dlg.setMessage("Temporary table \"" + K_AVERAGE_TABLE +  "\" already exists.  Ok to overwrite it?");
                dlg.setVisible(true);
                // see if we're done here
                if (dlg.isStop() || dlg.isNo() )
                {
                    // The connection is closed before returning, and the dialog stays open.
                    Utilities.closeThem(c,null,null);
                    return;
                }
                // drop the table...
                if (dlg.isYes())
                {
                    Statement stmt = null;
                    try
                    {
                        stmt = c.createStatement();
                        // The drop runs on connection c, which is the same connection that
                        // calcMovingAverage will use to recreate the table.
                        stmt.executeUpdate("drop table " + K_AVERAGE_TABLE + ";");
                        stmt.close();
                    }
                    catch (Exception e)
                    {
                        // A failed drop reports the error and returns with the dialog still open.
                        Utilities.showExceptionMessage(e,client);
                        Utilities.closeThem(null,stmt,null);
                        return;
                    }
                    finally 
                    {
                        Utilities.closeThem(null,stmt,null);
                    }
                }
            }
            // Does the to be created column already exist?  If so, offer to overwrite it.
            if (tp.getColumnIndex(nc) == -1)
            {
                // A missing destination column is created as DOUBLE through the table node rather
                // than through c, for example "alter table sales add column price_avg DOUBLE; ".
                String sql = "alter table " + tableName + " add column " + nc + " DOUBLE; ";
                tp.getTableNode().executeUpdate(sql);
            }
            else
            {
                // Answering No returns without disposing, so the user can enter another name.
                if (!Utilities.showYesNoDialog("Column exists","Column \"" + nc + "\" exists.  Overwrite it?",getClient()).isYes())
                    return;
            }
            String rowIDcol = (String)rownumberCombo.getSelectedItem();
            // This reads the same field as nc, so both hold the destination name.
            String nc1 = newText.getText();
            String oc = (String)columnCombo.getSelectedItem();
            // When a table was selected, numberCombo holds only "3", "5" or "7", so this gives the
            // window size.
            int count = Integer.parseInt( (String)numberCombo.getSelectedItem());
            calcMovingAverage(c,tableName,rowIDcol,oc,nc1,count);
            if (plotCheck.isSelected()) 
            {
                // For table sales with columns rn, price and price_avg, the SELECT becomes
                // "rn,price,price_avg as 'Moving Avg'". The first column is drawn as the X axis,
                // with tiny blue circles joined by a red line.
                String script = "PLOT XY\n" +
                "    X, TINY BLUE CIRCLES, RED LINE\n" +
                "  WITH\n" +
                "    GRIDLINES\n" +
                "    LEGEND\n" +
                "    TITLE \"" + tableName + "\"\n" +
                "    NOTE LEFT \"A moving average of " + count + " values.\"\n" +
                "SELECT\n" +
                "  " + rowIDcol + "," + oc + "," + nc1 + " as 'Moving Avg' \n" +
                "   FROM " + tableName + ";";
                // A non-null pane means the script was loaded. runAction is queued with
                // invokeLater so it runs after this handler, including the dispose below, has
                // returned.
                if (getClient().newQueryPane(script) != null) 
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            MovingAverageDlg.this.getClient().runAction();
                        }
                    }
                    );
                }
            }
        }
        
		// The dialog closes after a successful run and also when the selected pane is not a table.
		setVisible(false);
		dispose();
    }
    /**
     * Expects the destination column to exist and no average$$$ table to be open on c. The OK
     * handler arranges both. The averages are built on the database side: a self-join pairs each
     * row with the rows whose row numbers sit at fixed offsets from it. The centre row number and
     * the mean are inserted into average$$$, and an UPDATE then copies each mean back to the row
     * with that number. Errors are shown to the user, and the connection is left open for the
     * caller.
     */
    public void calcMovingAverage(Connection c, String tableName, String rowColumnName, String originalColumnName,String newColumnName, int count)
    {
        Statement stmt = null;
        try 
        {
            stmt = c.createStatement();
            // rn2 holds the row number at the centre of a window, and average holds the mean of
            // the window's values.
            StringBuffer sql = new StringBuffer( "create temporary table average$$$ ( \n" +
			"  rn2 double, average double \n" +
			");");
			stmt.executeUpdate(sql.toString());
			sql.setLength(0);
            switch(count)
            {
                // Window of 3 centred on b. With row numbers 1 to 5 holding values 4, 6, 11, 9 and
                // 1, row 2 gets (4+6+11)/3 = 7. Rows 1 and 5 lack a neighbour on one side, so no
                // row is inserted for them.
                case 3:
				sql.append(
				"insert into average$$$ \n" +
				" select b." + rowColumnName + ", (a." + originalColumnName + 
				" + b." + originalColumnName + "+ c." + originalColumnName + ") / 3 \n" +
				"    from " + tableName + " a, " + tableName + " b, " + tableName + " c \n" +
				"    where a." + rowColumnName + "  = b." + rowColumnName + " - 1 and c." + rowColumnName + " " + 
				"= b." + rowColumnName + "+ 1;\n\n");
                break;
                // Window of 5 centred on c, covering offsets -2 to +2. The first two and last two
                // row numbers get no average.
                case 5:
				sql.append(
				"insert into average$$$ \n" +
				" select c." + rowColumnName + ", (a." + originalColumnName + 
				" + b." + originalColumnName + "+ c." + originalColumnName + " + " + 
				"d." + originalColumnName + "+ e." + originalColumnName + ") / 5 \n" +
				"    from " + tableName + " a, " + tableName + " b, " + tableName + " c, \n" +
				"          " + tableName + " d, " + tableName + " e\n" +
				"    where a." + rowColumnName + "  = c." + rowColumnName + " - 2 and " + 				
				"          b." + rowColumnName + "  = c." + rowColumnName + " - 1 and " + 				
				"          d." + rowColumnName + "  = c." + rowColumnName + " + 1 and " + 				
				"          e." + rowColumnName + "  = c." + rowColumnName + " + 2;"
				);
                break;
                // Window of 7 centred on d, covering offsets -3 to +3. The first three and last
                // three row numbers get no average.
                case 7:
				sql.append(
				"insert into average$$$ \n" +
				" select d." + rowColumnName + ", (a." + originalColumnName + 
				" + b." + originalColumnName + "+ c." + originalColumnName + "\n" +
				"+ d." + originalColumnName + "+ e." + originalColumnName + "\n" +
				"+ f." + originalColumnName + "+ g." + originalColumnName + ") / 7 \n" +
				"    from " + tableName + " a, " + tableName + " b, " + tableName + " c, \n" +
				"          " + tableName + " d, " + tableName + " e,\n" +
				"          " + tableName + " f, " + tableName + " g\n" +
				"    where a." + rowColumnName + "  = d." + rowColumnName + " - 3 and \n" + 				
				"          b." + rowColumnName + "  = d." + rowColumnName + " - 2 and \n" + 				
				"          c." + rowColumnName + "  = d." + rowColumnName + " - 1 and \n" + 				
				"          e." + rowColumnName + "  = d." + rowColumnName + " + 1 and \n" +
				"          f." + rowColumnName + "  = d." + rowColumnName + " + 2 and \n" +
				"          g." + rowColumnName + "  = d." + rowColumnName + " + 3;"
				);
                break;
                // Any other count leaves the statement text empty. The combo supplies only 3, 5 or
                // 7.
                default:
                break;
            }
            stmt.executeUpdate(sql.toString());
            // now stuff the values
            sql.setLength(0);
			// The correlated subquery runs once per table row. Rows with no average$$$ entry get
			// NULL, including those at the ends and those next to a gap: with row numbers 1, 2 and
			// 4, row 2 has no row 3, so its value is NULL. Row numbers must be unique. A repeated
			// number yields more than one average for the same rn2, and this scalar subquery then
			// fails.
			sql.append(
			"update " + tableName + "\n" +
			"  set " + newColumnName + " = \n" +
			"     (select average from average$$$ a where a.rn2 = " + rowColumnName + "); \n\n"
			);
			stmt.executeUpdate(sql.toString());
		}
        catch (Exception e)
        {
			// Any failure in the three statements is reported here. Changes that already ran are
			// not undone.
			Utilities.showExceptionMessage(e,client);
        }
		finally
		{
			// Only the statement is closed here; the connection belongs to the caller.
			Utilities.closeThem(null,stmt,null);
		}
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {                                             
		// Cancel closes without touching the database.
		setVisible(false);
		dispose();
	}                                            

    private void columnComboItemStateChanged(java.awt.event.ItemEvent evt)
    {                                             
        // Every column change replaces the destination name with column + "_avg", which overwrites
        // a name the user typed.
        if (columnCombo.getSelectedIndex() != -1)
            newText.setText( (String)columnCombo.getSelectedItem() + "_avg");
        updateOk();
    }                                            

    private void newTextCaretUpdate(javax.swing.event.CaretEvent evt)
    {                                       
        updateOk();
    }                                      

    private JButton cancelButton;
    /**
     * The source column whose values are averaged.
     */
    private JComboBox columnCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * The destination column name, checked by updateOk on every edit.
     */
    private JTextField newText;
    /**
     * The window size, which must be one of the three cases in calcMovingAverage.
     */
    private JComboBox numberCombo;
    private JButton okButton;
    /**
     * When checked, the OK handler opens and runs an XY plot of the result.
     */
    private JCheckBox plotCheck;
    /**
     * The column whose consecutive integer values identify each row's neighbours in the self-join.
     */
    private JComboBox rownumberCombo;
}
