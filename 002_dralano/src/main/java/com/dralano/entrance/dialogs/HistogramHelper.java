/*
 * A dialog that turns one column of the current table pane into a histogram script. The
 * constructor fills the column list from the table pane and presets the bucket fields. The radio
 * and caret handlers switch between automatic and manual bucket parameters, and they enable or
 * disable OK through updateOk. okButtonActionPerformed can derive the minimum, maximum and
 * increment from max()/min() queries before it calls getSqlToPlot. getSqlToPlot reads the three
 * text fields and the two checkboxes, then builds SQL that counts each bucket into a temporary
 * table, plots that table and drops it.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.axes.AutoScale;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class HistogramHelper extends EntranceDialog
{
	/**
	 * Records which radio button was selected when OK was pressed; isAutomatic reports it. It
	 * starts true, matching the radio state the constructor sets.
	 */
	private boolean auto = true;
    private javax.swing.JRadioButton automaticRadio;
    private javax.swing.JTextField bucketText;
    private javax.swing.JButton cancelButton;
    private javax.swing.JList columnList;
    private javax.swing.JCheckBox gridlinesCheck;
    private javax.swing.JCheckBox integerCheck;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JRadioButton manualRadio;
    private javax.swing.JTextField maximumText;
    private javax.swing.JTextField minimumText;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField titleText;
	/**
	 * The table pane whose table name, columns, match-box filter and connection feed both the
	 * queries and the generated script. It stays null if the client has no table pane.
	 */
	protected TablePane tPane = null;
    /**
     * Sets the maximum fraction digits used in bucket labels. It is 0 unless setRoundOff is
     * called, so labels then show no fraction digits.
     */
    private int roundOff;
	protected QueryPane thisQueryPane = null;
    /**
     * Setup order matters: the components exist before the table pane is read, and the pane is
     * read before the list is filled.
     */
    public HistogramHelper(JavaClient jcIn)
    {
        super(jcIn, true);
        initComponents();
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        tPane = getClient().getTablePane();
        // Without a table pane the dialog keeps the placeholder list and text from initComponents,
        // and no defaults are applied.
        if (tPane == null)
        {
            System.err.println("Histogram:  not a TablePane?");
            return;
        }
        String tName = tPane.getTableName();
        setTitle("Histogram - \"" + tName +"\"");
        titleText.setText(tName);
        DefaultListModel dlm = new DefaultListModel();
        String[] colNames = tPane.getColumnNames();
        for (int i=0; i<colNames.length; i++)
        {
            dlm.addElement(colNames[i]);
        }
        columnList.setModel(dlm);
        columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first column selected in the table becomes the preselected list entry. This treats
        // the table's column index as a position in getColumnNames.
        int selected[] = tPane.getJTable().getSelectedColumns();
        if (selected.length > 0)
        {
            columnList.setSelectedIndex(selected[0]);
            // Passing true scrolls the list so that the preselected column is visible.
            columnList.setSelectedValue(columnList.getSelectedValue(), true);
        }
        // These are the starting values for manual mode. In automatic mode the OK handler
        // overwrites them with computed values.
        getMinimumText().setText("0");
        getMaximumText().setText("10");
        getBucketText().setText("2");
        // The radios are set after the text fields, because any caret event that those setText
        // calls raise goes to manualRadioActionPerformed and would leave manual selected.
        automaticRadio.setSelected(true);
        manualRadio.setSelected(false);
        gridlinesCheck.setSelected(true);
        // Sets the OK button's starting state. It is enabled only if a column was preselected.
        updateOk();
    }
    /**
        Builds a script that counts the rows of each bucket into a
        temporary table, plots that table as a histogram and drops it.
    **/
    public String getSqlToPlot()
    {
        // If the client's selected pane is not a table pane, an empty script is returned.
        if (!(getClient().getSelected() instanceof TablePane))
        {
            System.err.println("LineChartWizard:  not a TablePane?");
            return "";
        }
        // The script is built in order: a temporary table with a label and a count, one insert per
        // bucket, the plot command, the select that feeds it, and the drop.
        StringBuffer sb = new StringBuffer();
        sb.append("-- Complete Entrance PLOT syntax is online at:\n");
        sb.append("--     http://plotdocs.example/docs/plotsyntax.html\n\n");
        sb.append("create temporary table histoTEMP (\n  label varchar(255),\n  k     int);\n\n");
            //  bucket parameters
        double minV, maxV, bucket;
        try
        {
            // All three fields must parse as doubles. Any parse failure shows a message and
            // returns an empty script.
            minV = Double.parseDouble(getMinimumText().getText());
            maxV = Double.parseDouble(getMaximumText().getText());
            bucket = Double.parseDouble(getBucketText().getText());
        }
        catch (NumberFormatException nfe)
        {
            Utilities.showMessage("Make a Histogram", "Minimum, maximum and increment must be numbers", getClient());
            return "";
        }
        if (maxV < minV)
        {
            Utilities.showMessage("Make a Histogram", "Maximum is less than minimum?", getClient());
            return "";
        }
        // In non-integer mode this guarantees a positive bucket, so the loop below always
        // advances. Only integer mode with an increment of 1 can reach a zero bucket after the
        // decrement.
        if (bucket <= 0)
        {
            Utilities.showMessage("Make a Histogram", "Bucket value must be positive", getClient());
            return "";
        }
            //  If integer mode, interval is xx-1 to accommodate >= and <=
        if (integerCheck.isSelected())
        {
            // In integer mode both ends of a range are inclusive, so a span of N values needs
            // upper = lower + N - 1. For example, an increment of 2 from 0 gives the buckets 0-1,
            // 2-3 and so on.
            bucket--;
        }
        // The formatter is used only for the visible labels. The where conditions use the
        // full-precision bLowString and bUpString.
        DecimalFormat bdf = new DecimalFormat();
        bdf.setMaximumFractionDigits(roundOff);
        double bLow = minV;
        double bUp  = minV+bucket;
        String sName = getHistoColumnName();
        String tName = tPane.getTableName();
        // The match-box filter is placed straight after the table name and followed by only " and
        // (". It therefore has to carry its own where keyword when it is not empty.
        String whereClause = tPane.getWhereClauseForMatchBox();
        // This is reached only in integer mode with an increment of 1. Adding 0.5 to the maximum
        // lets the strict loop test still cover the top value: with max 10 the loop stops once
        // bLow reaches 11.
        if (bucket == 0)
        {
                //  Bucket of 0 means just one, find all possible values.
                //  Note First bucket has one at right edge.
            if (integerCheck.isSelected())
            {
                maxV+=0.5;
            }
            else
            {
                maxV+=bucket/2;
            }
        }
        // Integer mode also runs when bLow equals the maximum, so the maximum value gets its own
        // bucket. With min 0, max 10 and increment 2, the last bucket starts at 10 and is labelled
        // 10-11.
        while (bLow < maxV || (integerCheck.isSelected() && bLow == maxV))
        {
            String bLowCook;
                //  Bucket of 0 means just one, no quotes and skip range
            if (integerCheck.isSelected() && bucket == 0)
            {
                bLowCook = bdf.format(bLow);
            }
            else
            {
                bLowCook = "'" + bdf.format(bLow) + "-" + bdf.format(bUp) + "'";
            }
            String bUpString;
            String bLowString;
            // The strings for this bucket's bounds are captured before bLow moves on. Integer mode
            // then starts the next bucket one past the inclusive upper bound, while double mode
            // reuses the upper bound, because its ranges are half-open.
            if (integerCheck.isSelected())
            {
                bUpString = Integer.toString((int) bUp);
                bLowString = Integer.toString((int) bLow);
                bLow = bUp + 1;
            }
            else
            {
                bUpString = Double.toString(bUp);
                bLowString = Double.toString(bLow);
                bLow = bUp;
            }
            // bUp is derived from the new bLow. From this point bLow and bUp describe the next
            // bucket, and the test below uses that next start.
            bUp  = bLow+bucket;
            sb.append("insert into histoTEMP\n  select " + bLowCook + ", count(*) \n");
            sb.append("    from  " + tName + "\n");
            if (whereClause.length() > 0)
            {
                sb.append(whereClause + "\n     and (");
            }
            else
            {
                sb.append(" where (");
            }
                //  Last bucket always <=?
            if (bLow >= maxV)
            {
                sb.append("    (`" + sName + "` >= " + bLowString +" and\n");
                sb.append("          `" + sName + "` <= "+ bUpString +")\n");
            }
            else
            {
                sb.append("    (`" + sName + "` >= " + bLowString +" and\n          `" + sName);
                // In integer mode every bucket uses <= because the bounds are already inclusive.
                // In double mode the buckets are half-open, so that adjacent ranges do not count a
                // row twice.
                if (integerCheck.isSelected())
                {
                    sb.append("` <= ");
                }
                else
                {
                    sb.append("` < ");
                }
                sb.append(bUpString + ")\n");
            }
            sb.append(");\n\n");
        }
        // The plot directives come before the select that supplies the bucket label and count to
        // the chart.
        sb.append("plot histogram\n    xlabels, light red bars, datalabels\n");
        String title = titleText.getText();
        sb.append("\n  with\n");
        if (title.length() > 0)
        {
            sb.append("    title \"" + title + "\"\n");
            sb.append("    title \"\"\n");
            sb.append("    title \"\"\n");
        }
        sb.append("    title x ");
        sb.append("    ");
        sb.append("\"" + sName +"\"\n");
        sb.append("    title y \"Count\"\n");
        // The gridline line is added only when its checkbox is ticked.
        if (gridlinesCheck.isSelected())
        {
            sb.append("    horizontal gridlines\n");
        }
        // The count column is selected twice, and the temporary table is dropped only after the
        // plotting select.
        sb.append("select label, k, k from histoTEMP;\n\n");
        sb.append("drop table histoTEMP;");
        return sb.toString();
    }
    public void setRoundOff(int r)
    {
        roundOff = r;
    }
	/**
		@return the integerCheck
	**/
	public JCheckBox getIntegerCheck()
	{
		return integerCheck;
	}
	/**
		@return the histoColumnName
	**/
	public String getHistoColumnName()
	{
        int index = columnList.getSelectedIndex();
        if (index >= 0)
        {
		    return (String) columnList.getModel().getElementAt(index);
        }
        return "";
	}
    public javax.swing.JRadioButton getAutomaticRadio()
    {
        return automaticRadio;
    }

    public void setAutomaticRadio(javax.swing.JRadioButton automaticRadio)
    {
        this.automaticRadio = automaticRadio;
    }

    public javax.swing.JTextField getBucketText()
    {
        return bucketText;
    }

    public void setBucketText(javax.swing.JTextField bucketText)
    {
        this.bucketText = bucketText;
    }

    public javax.swing.JTextField getMaximumText()
    {
        return maximumText;
    }

    public void setMaximumText(javax.swing.JTextField maximumText)
    {
        this.maximumText = maximumText;
    }

    public javax.swing.JTextField getMinimumText()
    {
        return minimumText;
    }

    public void setMinimumText(javax.swing.JTextField minimumText)
    {
        this.minimumText = minimumText;
    }

    /**
     * Builds the widgets and the GroupLayout. The placeholder list items and field texts set here
     * are replaced by the constructor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        titleText = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        columnList = new javax.swing.JList();
        automaticRadio = new javax.swing.JRadioButton();
        manualRadio = new javax.swing.JRadioButton();
        minimumText = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        maximumText = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        bucketText = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        gridlinesCheck = new javax.swing.JCheckBox();
        integerCheck = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText("Title ");

        titleText.setText("jTextField1");
        jLabel2.setText("Select one column:");

        columnList.setModel(new javax.swing.AbstractListModel()
        {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize()
            {
                return strings.length;
            }

            public Object getElementAt(int i)
            {
                return strings[i];
            }

        });
        // A change of selection rechecks whether OK may be enabled.
        columnList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                columnListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(columnList);

        automaticRadio.setText("Automatic parameters for histogram buckets");
        automaticRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The two radios belong to no ButtonGroup, so their action handlers keep the radios
        // mutually exclusive by hand.
        automaticRadio.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                automaticRadioActionPerformed(evt);
            }
        });

        manualRadio.setText("Manual parameters");
        manualRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        manualRadio.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                manualRadioActionPerformed(evt);
            }
        });

        minimumText.setText("jTextField2");
        // Moving the caret in any of the three parameter fields switches the dialog to manual
        // mode.
        minimumText.addCaretListener(new javax.swing.event.CaretListener()
        {
            public void caretUpdate(javax.swing.event.CaretEvent evt)
            {
                minimumTextCaretUpdate(evt);
            }
        });

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Minimum:  ");

        maximumText.setText("jTextField3");
        maximumText.addCaretListener(new javax.swing.event.CaretListener()
        {
            public void caretUpdate(javax.swing.event.CaretEvent evt)
            {
                maximumTextCaretUpdate(evt);
            }
        });

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText("Maximum:  ");

        bucketText.setText("jTextField4");
        bucketText.addCaretListener(new javax.swing.event.CaretListener()
        {
            public void caretUpdate(javax.swing.event.CaretEvent evt)
            {
                bucketTextCaretUpdate(evt);
            }
        });

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Increment:  ");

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

        gridlinesCheck.setText("Draw gridlines");
        gridlinesCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        integerCheck.setText("Integer values");
        integerCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(manualRadio)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                            .add(titleText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                            .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                            .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                            .add(automaticRadio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(layout.createSequentialGroup()
                                        .add(24, 24, 24)
                                        .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(minimumText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                                    .add(maximumText)
                                    .add(bucketText))))
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(integerCheck)
                            .add(gridlinesCheck, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 75, Short.MAX_VALUE)
                        .add(cancelButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(okButton)
                        .add(40, 40, 40))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(titleText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(automaticRadio)
                .add(8, 8, 8)
                .add(manualRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(minimumText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(maximumText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(bucketText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(integerCheck)
                        .add(10, 10, 10)
                        .add(gridlinesCheck))
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(okButton)
                        .add(cancelButton)))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        pack();
    }//GEN-END:initComponents

    private void columnListValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_columnListValueChanged
    {//GEN-HEADEREND:event_columnListValueChanged
        updateOk();
    }//GEN-LAST:event_columnListValueChanged

    /**
     * Any caret change in the increment field means the user is editing parameters, so manual mode
     * is selected and OK is rechecked.
     */
    private void bucketTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_bucketTextCaretUpdate
    {//GEN-HEADEREND:event_bucketTextCaretUpdate
        manualRadioActionPerformed(null);
    }//GEN-LAST:event_bucketTextCaretUpdate

    private void maximumTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_maximumTextCaretUpdate
    {//GEN-HEADEREND:event_maximumTextCaretUpdate
        manualRadioActionPerformed(null);
    }//GEN-LAST:event_maximumTextCaretUpdate

    /**
     * OK needs a selected column. In manual mode it also needs all three fields to be non-empty,
     * and number checks are left to getSqlToPlot.
     */
    private void updateOk()
    {
        if (columnList.getSelectedIndex() == -1)
        {
			okButton.setEnabled(false);
        }
        else if (manualRadio.isSelected())
        {
			okButton.setEnabled(minimumText.getText().length() > 0 &&
				maximumText.getText().length() > 0 &&
				bucketText.getText().length() > 0);
        }
        else
        {
            okButton.setEnabled(true);
        }
    }
    private void minimumTextCaretUpdate(javax.swing.event.CaretEvent evt)//GEN-FIRST:event_minimumTextCaretUpdate
    {//GEN-HEADEREND:event_minimumTextCaretUpdate
        manualRadioActionPerformed(null);
    }//GEN-LAST:event_minimumTextCaretUpdate

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // The dialog is marked not OK, hidden and disposed.
        setOk(false);
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
			// The mode is captured before any computing, so isAutomatic reflects the radio state
			// at the moment OK was pressed.
			auto = automaticRadio.isSelected();
            //  compute minimum, maximum, buckets
			Connection c = tPane.getConnection();
			// Without a connection the handler returns and leaves the dialog open.
			if (c == null)
			{
				return;
			}
        if (isAutomatic())
        {
            String col = getHistoColumnName();
            String tb  = tPane.getTableName();
            double maxV, minV;
            String q = "";
            AutoScale as;
            try
            {
                // Both bounds come from aggregate queries over the same filtered rows as the
                // histogram. A failure of either query stops the histogram.
                q="select max(`"+col+"`) from "+tb+tPane.getWhereClauseForMatchBox()+";";
                maxV = Utilities.queryForDouble(c, q);
                q="select min(`"+col+"`) from "+tb+tPane.getWhereClauseForMatchBox()+";";
                minV = Utilities.queryForDouble(c, q);
            }
            catch (SQLException sqle)
            {
                //  For cases where min or max cannot be found, will not let histogram
                //  appear but won't crash
                System.err.println(sqle);
                Utilities.showMessage("Calculation Stopped",
                    "Unable to calculate max() and min() for column \""+col+"\"?",
                        getClient());
                // On failure the connection is closed and the dialog stays open. No script is
                // built.
                Utilities.closeConnection(c);
                return;
            }
            // In integer mode the scale is taken over the count of whole values, for example 20 -
            // 3 + 1 = 18 for min 3 and max 20. It is then shifted back by the minimum, and the
            // increment is kept at 1 or more.
            if (getIntegerCheck().isSelected())
            {
                as = new AutoScale(0, maxV-minV+1);
                double newMaxV = minV + as.getMax() - 1;
                double newBucket = as.getIncrement();
                if (newBucket < 1)
                {
                    newBucket = 1;
                }
                int roundOff = 0;
                getMaximumText().setText(Integer.toString((int) newMaxV));
                getMinimumText().setText(Integer.toString((int) minV));
                getBucketText().setText(Integer.toString((int) newBucket));
                // Integer labels get no fraction digits.
                setRoundOff(0);
            }
            else
            {
                as = new AutoScale(minV, maxV);
                as.setZeroBased(false);
                as.setApplyMarginPercent(false);
                double newMinV = as.getMin();
                double newMaxV = as.getMax();
                double newBucket = as.getIncrement();
                int roundOff = (int) as.getDigitsToRightOfDecimal();
			    // The computed values are written into the text fields because getSqlToPlot reads
			    // its parameters only from those fields.
			    getMaximumText().setText(Double.toString(newMaxV));
			    getMinimumText().setText(Double.toString(newMinV));
			    getBucketText().setText(Double.toString(newBucket));
                setRoundOff(roundOff);
            }
        }
            // The script is opened in a new query pane and run on the same connection before the
            // dialog closes.
            QueryPane q = getClient().newQueryPane(getSqlToPlot());
            q.execute(c);
        setVisible(false);
        dispose();
    }
    /**
     * Reports whether automatic mode was selected at the last OK. It returns true before OK has
     * been pressed.
     */
    public boolean isAutomatic()
    {
        return auto;
    }
    /**
     * Switches to manual mode: it selects manual, clears automatic, enables the parameter fields
     * and rechecks OK.
     */
    private void manualRadioActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_manualRadioActionPerformed
    {//GEN-HEADEREND:event_manualRadioActionPerformed
        getAutomaticRadio().setSelected(false);
        manualRadio.setSelected(true);
        getMinimumText().setEnabled(true);
        getMaximumText().setEnabled(true);
        getBucketText().setEnabled(true);
        updateOk();
    }//GEN-LAST:event_manualRadioActionPerformed

    /**
     * Switches to automatic mode: it disables the parameter fields, which the OK handler then
     * fills from the queried data.
     */
    private void automaticRadioActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_automaticRadioActionPerformed
    {//GEN-HEADEREND:event_automaticRadioActionPerformed
        getAutomaticRadio().setSelected(true);
        manualRadio.setSelected(false);
        getMinimumText().setEnabled(false);
        getMaximumText().setEnabled(false);
        getBucketText().setEnabled(false);
        updateOk();
    }//GEN-LAST:event_automaticRadioActionPerformed
}
