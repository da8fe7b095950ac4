/*
 * A dialog that collects settings for filling gaps in a table column by interpolation and then
 * runs the calculation against the database. The constructor fills the column choices from the
 * selected table pane and guesses the source columns from the table's selected columns. The OK
 * handler fetches the selected pane again and makes sure the destination column exists. It then
 * chooses an Interpolate routine from the X column's type, and can open a plot of the result. The
 * listeners keep the checkbox and the destination name in step with the combo boxes.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.Interpolate;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class InterpolateDlg extends EntranceDialog
{

	public InterpolateDlg( JavaClient parent )
	{
		super(parent,true);
		
		initComponents();
		center();

        // If the selected pane is not a table, this block is skipped and the combos and
        // destination field keep their placeholder contents.
        EntrancePane s = getClient().getSelected();
        if ( s instanceof TablePane )
        {
            TablePane tPane = (TablePane) s;
            String names[] = tPane.getColumnNames();
            int selCols[] = tPane.getJTable().getSelectedColumns();

            Utilities.initCombo( xValueCombo, names);

            // With two or more selected columns, the first is taken as X and the second as the
            // values to interpolate. For example, if columns 2 and 5 are selected, X gets index 2
            // and the value combo gets index 5. With one selected column, it is only the value
            // column and evenly spaced points are assumed.
            if (selCols.length > 1)
            {
                spacingCheck.setSelected(true);
                xValueCombo.setSelectedIndex(selCols[0]);
            }
            else
            {
                // Set after the X combo has been filled, so an earlier selection event on that
                // combo, whose listener ticks this box, does not leave it checked.
                spacingCheck.setSelected(false);
            }

            // While this combo is being filled, the destination field still holds its placeholder,
            // which does not end in "_interp". So the combo's listener leaves the field alone, and
            // the name is set explicitly below.
            Utilities.initCombo( interpValueCombo, names);
            if (selCols.length == 1) { interpValueCombo.setSelectedIndex(selCols[0]); }
            else if (selCols.length > 1) { interpValueCombo.setSelectedIndex(selCols[1]); }

            // Suggests a destination name from the value column; for example, "temp" becomes
            // "temp_interp".
            destColumnText.setText( (String) interpValueCombo.getSelectedItem() +"_interp" );
        }

		
		setTitle("Interpolate Missing Values");
		
        setupOkButton(okButton);
		checkOkStatus();
		setupCancelButton(cancelButton);
	}
	
	private void checkOkStatus()
	{
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jLabel1 = new JLabel();
        destColumnText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        jLabel2 = new JLabel();
        spacingCheck = new JCheckBox();
        jLabel3 = new JLabel();
        plotCheck = new JCheckBox();
        xValueCombo = new JComboBox<>();
        interpValueCombo = new JComboBox<>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText("Interpolate between values in this column:");

        // Placeholder text; the constructor overwrites it when a table pane is selected.
        destColumnText.setText("jTextField2");
        destColumnText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                destColumnTextCaretUpdate(evt);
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

        jLabel2.setText("Put the calculated values in this column:");

        spacingCheck.setText("Use X values from this column:");
        spacingCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                spacingCheckActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Lucida Grande", 0, 10));
        jLabel3.setText("(Leave this box unchecked for evenly spaced data points)");

        plotCheck.setText("Plot the result");

        // Placeholder items; the constructor replaces them with the table's column names through
        // Utilities.initCombo.
        xValueCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        xValueCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                xValueComboItemStateChanged(evt);
            }
        });

        interpValueCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        interpValueCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                interpValueComboItemStateChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(spacingCheck))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(44, 44, 44)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(xValueCombo, GroupLayout.PREFERRED_SIZE, 319, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(21, 21, 21)
                                    .addComponent(interpValueCombo, GroupLayout.PREFERRED_SIZE, 319, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(24, 24, 24)
                                    .addComponent(destColumnText, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(104, 104, 104)
                            .addComponent(plotCheck)))
                    )
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(spacingCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addGap(7, 7, 7)
                .addComponent(xValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(interpValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(destColumnText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(plotCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Works on whichever pane is selected when OK is pressed, not necessarily the one that filled
     * the combos. The dialog stays open if there is no connection or the user declines to
     * overwrite, because those paths return before it is hidden.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        EntrancePane s = getClient().getSelected();
        if ( s instanceof TablePane )
        {
            TablePane ePane = (TablePane) s;
            String tableName = ePane.getTableName();
            String interpCol = (String) interpValueCombo.getSelectedItem();
            String destCol = destColumnText.getText();
            String xCol = null;
            // xCol stays null unless the X column box is checked. A null value selects the evenly
            // spaced interpolation below.
            if ( spacingCheck.isSelected() ) { xCol = (String) xValueCombo.getSelectedItem(); }
            String sql;

            // A null connection ends the handler with the dialog still visible, so the user can
            // cancel or try again.
            Connection conn = ePane.getTableNode().getDatabaseNode().youMustBeConnected();
            if ( conn == null ) { return; }

            // An index of -1 means the column does not exist yet. It is created as DOUBLE before
            // any values are written into it.
            if ( ePane.getColumnIndex(destCol) == -1 )
            {
                sql = "alter table "+ tableName +" add column "+ destCol +" DOUBLE; ";
                ePane.getTableNode().executeUpdate(sql);
            }
            else
            {
                // Answering No returns with the dialog still open, so a different destination name
                // can be typed.
                if ( Utilities.showYesNoDialog(
                    "Column exists",
                    "Column \""+ destCol +"\" exists.  Overwrite it?",
                    getClient()).isNo() )
                    return;
            }

            // The type string is matched exactly against "date" and "datetime". Any other value,
            // including an empty one, uses the numeric X routine.
            if ( xCol != null && xCol.length() > 0 )
            {
                String type = Utilities.getType( conn, tableName, xCol );
                if ( "date".equals(type) )
                {
                    Interpolate.doInterpolationWithDATEValues(
                            conn, tableName, xCol, interpCol, destCol );
                }
                else if ( "datetime".equals(type) )
                {
                    Interpolate.doInterpolationWithDATETIMEValues(
                            conn, tableName, xCol, interpCol, destCol );
                }
                else
                {
                    Interpolate.doInterpolationWithDoubleValues(
                            conn, tableName, xCol, interpCol, destCol );
                }
            }
            else
            {
                // Without an X column, the points are treated as evenly spaced.
                Interpolate.doInterpolation(conn,tableName,interpCol,destCol);
            }

            if ( plotCheck.isSelected() )
            {
                String title = null;

                sql = null;
                // The choice follows the checkbox, which also decided whether xCol was set. So the
                // XY form always has an X column to select.
                if ( spacingCheck.isSelected() )
                {
                    // The XY plot selects three columns (X, original values, interpolated values);
                    // the line chart form below selects only the last two.
                    sql = "PLOT XY\n"
                    + "    X, BLUE TRIANGLES, RED LINE\n"
                    + "  WITH\n"
                    + "    GRIDLINES\n"
                    + "    LEGEND\n"
                    + "    TITLE \""+ tableName +"\"\n"
                    + "SELECT\n"
                    + "    "+ xCol +","+ interpCol +","+ destCol +"\n"
                    + "    FROM "+ tableName +";";
                }
                else
                {
                    sql = "PLOT LINECHART\n"
                        + "    BLUE TRIANGLES, RED LINE\n"
                        + "  WITH\n"
                        + "    GRIDLINES\n"
                        + "    LEGEND\n"
                        + "    TITLE \""+ tableName +"\"\n"
                        + "SELECT\n"
                        + "   "+ interpCol +","+ destCol +"\n"
                        + "    FROM "+ tableName +";";
                }
                Object pl = getClient().newQueryPane(sql);
                // The query is run only if a pane object came back.
                if ( pl != null )
                {
                    // Running the action later lets this handler finish first, so the dialog is
                    // hidden and disposed before the new query pane runs its plot.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getClient().runAction();
                        }
                    });
                }
            }

        }
        // Reached after a successful run, and also when the selected pane is not a table, in which
        // case nothing was computed.
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void spacingCheckActionPerformed(ActionEvent evt) {
        checkOkStatus();
    }

    private void destColumnTextCaretUpdate(CaretEvent evt) {
        checkOkStatus();
    }

    /**
     * Choosing an X column implies using it, so the box is ticked. This also runs for the deselect
     * event of the old item, which is harmless.
     */
    private void xValueComboItemStateChanged(ItemEvent evt) {
        spacingCheck.setSelected(true);
        checkOkStatus();
    }

    private void interpValueComboItemStateChanged(ItemEvent evt) {
        String col = destColumnText.getText();
        if ( col.length() == 0 || col.endsWith("_interp") )
        {
            destColumnText.setText( (String) interpValueCombo.getSelectedItem() +"_interp" );
        }
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JTextField destColumnText;
    /**
     * Holds the table's column names once the constructor has filled it; the selected item is read
     * back as a String.
     */
    private JComboBox interpValueCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton okButton;
    private JCheckBox plotCheck;
    private JCheckBox spacingCheck;
    private JComboBox xValueCombo;
    // End of variables declaration//GEN-END:variables

}
