/*
 * Modal dialog that fills gaps in one column of the selected table by interpolation and writes the
 * results into a destination column. The constructor reads the table pane's column names and
 * current column selection to preset both combos and suggest a destination name, and the listeners
 * keep that name and the spacing checkbox in step as the user edits. On OK the handler creates the
 * destination column or confirms overwriting it, picks an Interpolate routine from the X column's
 * database type, and can open a query pane with a plot script that is run on a later event-queue
 * turn. Cancel and a completed OK hide and dispose the dialog, while a missing connection or a
 * declined overwrite returns with it still open.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.Interpolate;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class InterpolateDlg extends EntranceDialog {

  /** Creates new form InterpolateDlg */
  public InterpolateDlg(JavaClient client) {
    super(client, true);
    // Must run before anything below, because every widget field stays null until initComponents
    // creates it.
    initComponents();

    center();

    var entrancePane = getClient().getSelected();

    // If the selected pane is not a table, the combos keep their placeholder items and the
    // destination field keeps its placeholder text.
    if (entrancePane instanceof TablePane) {
      var tp = (TablePane) entrancePane;
      var allColumns = tp.getColumnNames();
      var selected = tp.getJTable().getSelectedColumns();
      Utilities.initCombo(xValueCombo, allColumns);
      // With two or more selected columns the first is taken as X and the second as Y, so a
      // selection of {2, 5} gives X = column 2, Y = column 5 and spacing checked; a single
      // selected column becomes Y with even spacing.
      if (selected.length > 1) {
        spacingCheck.setSelected(true);
        // Changing the X selection here also fires xValueComboItemStateChanged, which ticks the
        // spacing box again.
        xValueCombo.setSelectedIndex(selected[0]);
      } else {
        spacingCheck.setSelected(false);
      }
      Utilities.initCombo(interpValueCombo, allColumns);
      if (selected.length == 1) {
        interpValueCombo.setSelectedIndex(selected[0]);
      } else if (selected.length > 1) {
        interpValueCombo.setSelectedIndex(selected[1]);
      }

      // Suggests the Y name plus "_interp", so "temp" gives "temp_interp";
      // interpValueComboItemStateChanged relies on that suffix to tell a suggested name from one
      // the user typed.
      destColumnText.setText(interpValueCombo.getSelectedItem() + "_interp");
    }
    setTitle("Interpolate Missing Values");
    setupOkButton(okButton);
    checkOkStatus();
    setupCancelButton(cancelButton);
  }

  private void checkOkStatus() {
  }

  /**
   * Creates the widgets, wires each listener to its handler method and lays them out; the
   * placeholder items and text set here are replaced by the constructor when a table pane is
   * selected.
   */
  private void initComponents() {

    jLabel1 = new JLabel();
    destColumnText = new JTextField();
    okButton = new JButton();
    cancelButton = new JButton();
    jLabel2 = new JLabel();
    spacingCheck = new JCheckBox();
    jLabel3 = new JLabel();
    plotCheck = new JCheckBox();
    xValueCombo = new JComboBox<String>();
    interpValueCombo = new JComboBox<String>();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    jLabel1.setText("Interpolate between values in this column:");

    destColumnText.setText("jTextField2");
    // Fires on every edit and every caret move, so the OK state is rechecked as the user types.
    destColumnText.addCaretListener(new javax.swing.event.CaretListener() {
      public void caretUpdate(javax.swing.event.CaretEvent evt) {
        destColumnTextCaretUpdate(evt);
      }
    });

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

    jLabel2.setText("Put the calculated values in this column:");

    spacingCheck.setText("Use X values from this column:");
    spacingCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        spacingCheckActionPerformed(evt);
      }
    });

    jLabel3.setFont(new java.awt.Font("Lucida Grande", 0, 10));
    jLabel3.setText("(Leave this box unchecked for evenly spaced data points)");

    plotCheck.setText("Plot the result");

    // Placeholder items, replaced by Utilities.initCombo with the table's column names.
    xValueCombo.setModel(
        new javax.swing.DefaultComboBoxModel<String>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
    xValueCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        xValueComboItemStateChanged(evt);
      }
    });

    interpValueCombo.setModel(
        new javax.swing.DefaultComboBoxModel<String>(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
    interpValueCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        interpValueComboItemStateChanged(evt);
      }
    });

    // From top to bottom the layout runs: spacing checkbox, hint label, X combo, Y label and
    // combo, destination label and field, plot checkbox, then Cancel and OK side by side, with the
    // combos and field indented under their labels.
    var layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(
                GroupLayout.TRAILING,
                layout
                    .createSequentialGroup()
                    .add(
                        layout
                            .createParallelGroup(GroupLayout.TRAILING)
                            .add(
                                layout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .add(cancelButton)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(okButton))
                            .add(
                                layout
                                    .createParallelGroup(GroupLayout.LEADING)
                                    .add(
                                        layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .add(spacingCheck))
                                    .add(
                                        layout
                                            .createSequentialGroup()
                                            .add(44, 44, 44)
                                            .add(
                                                layout
                                                    .createParallelGroup(GroupLayout.LEADING)
                                                    .add(xValueCombo, GroupLayout.PREFERRED_SIZE, 319,
                                                        GroupLayout.PREFERRED_SIZE)
                                                    .add(jLabel3, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)))
                                    .add(
                                        layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .add(
                                                layout
                                                    .createParallelGroup(GroupLayout.LEADING)
                                                    .add(
                                                        layout
                                                            .createSequentialGroup()
                                                            .add(21, 21, 21)
                                                            .add(interpValueCombo, GroupLayout.PREFERRED_SIZE, 319,
                                                                GroupLayout.PREFERRED_SIZE))
                                                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)))
                                    .add(
                                        layout
                                            .createSequentialGroup()
                                            .addContainerGap()
                                            .add(
                                                layout
                                                    .createParallelGroup(GroupLayout.LEADING)
                                                    .add(
                                                        layout
                                                            .createSequentialGroup()
                                                            .add(24, 24, 24)
                                                            .add(destColumnText, GroupLayout.PREFERRED_SIZE, 304,
                                                                GroupLayout.PREFERRED_SIZE))
                                                    .add(jLabel2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)))
                                    .add(
                                        layout
                                            .createSequentialGroup()
                                            .add(104, 104, 104)
                                            .add(plotCheck))))
                    .addContainerGap()));
    layout.setVerticalGroup(
        layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(
                layout
                    .createSequentialGroup()
                    .add(19, 19, 19)
                    .add(spacingCheck)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jLabel3)
                    .add(7, 7, 7)
                    .add(xValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(jLabel1)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(interpValueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(jLabel2)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(destColumnText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(plotCheck)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(
                        layout
                            .createParallelGroup(GroupLayout.LEADING)
                            .add(cancelButton)
                            .add(okButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // Sizes the window to the preferred sizes of the layout before the constructor centers it.
    pack();
  }

  /**
   * Runs only for a table pane, reading the table, Y column, destination name and, when spacing is
   * checked, the X column.
   */
  private void okButtonActionPerformed(ActionEvent evt) {

    var entrancePane = getClient().getSelected();

    if (entrancePane instanceof TablePane) {
      var tp = (TablePane) entrancePane;
      var table = tp.getTableName();
      var yColumn = (String) interpValueCombo.getSelectedItem();
      var destColumn = destColumnText.getText();
      // Stays null when spacing is unchecked, which selects the evenly spaced routine below.
      String xColumn = null;
      if (spacingCheck.isSelected()) {
        xColumn = (String) xValueCombo.getSelectedItem();
      }
      var connection = tp.getTableNode().getDatabaseNode().youMustBeConnected();
      // Without a connection the handler returns before closing, so the dialog stays open for
      // another try.
      if (connection == null) {
        return;
      }
      // An index of -1 means the table has no such column, so a DOUBLE column is added to hold the
      // results; otherwise the user must agree to overwrite it.
      if (tp.getColumnIndex(destColumn) == -1) {
        tp.getTableNode().executeUpdate("alter table " + table + " add column " + destColumn + " DOUBLE; ");
      } else {
        if (Utilities.showYesNoDialog("Column exists", "Column \"" + destColumn + "\" exists.  Overwrite it?", getClient())
            .isNo()) {
          return;
        }
      }
      // The X column's type picks the routine: "date" and "datetime" have their own, and any other
      // type is handled as double values; an empty X name falls back to even spacing.
      if (xColumn != null && xColumn.length() > 0) {
        var xType = Utilities.getType(connection, table, xColumn);
        if ("date".equals(xType)) {
          Interpolate.doInterpolationWithDATEValues(connection, table, xColumn, yColumn, destColumn);
        } else if ("datetime".equals(xType)) {
          Interpolate.doInterpolationWithDATETIMEValues(connection, table, xColumn, yColumn, destColumn);
        } else {
          Interpolate.doInterpolationWithDoubleValues(connection, table, xColumn, yColumn, destColumn);
        }
      } else {
        Interpolate.doInterpolation(connection, table, yColumn, destColumn);
      }
      // An XY plot shows X against the original and the interpolated values when spacing is
      // checked, and a line chart shows only the two value columns otherwise. For table t, X d, Y
      // v and destination v_interp the query reads "SELECT d,v,v_interp FROM t;".
      if (plotCheck.isSelected()) {
        String chartClause = null;
        String epl;
        if (spacingCheck.isSelected()) {
          epl = "PLOT XY\n"
              + "    X, BLUE TRIANGLES, RED LINE\n"
              + "  WITH\n"
              + "    GRIDLINES\n"
              + "    LEGEND\n"
              + "    TITLE \"" + table + "\"\n"
              + "SELECT\n"
              + "    " + xColumn + "," + yColumn + "," + destColumn + "\n"
              + "    FROM " + table + ";";
        } else {
          epl = "PLOT LINECHART\n"
              + "    BLUE TRIANGLES, RED LINE\n"
              + "  WITH\n"
              + "    GRIDLINES\n"
              + "    LEGEND\n"
              + "    TITLE \"" + table + "\"\n"
              + "SELECT\n"
              + "   " + yColumn + "," + destColumn + "\n"
              + "    FROM " + table + ";";
        }

        var queryPane = getClient().newQueryPane(epl);
        if (queryPane != null) {
          // Deferred so the action runs only after this handler, including the dispose below, has
          // finished.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              getClient().runAction();
            }
          });
        }
      }
    }
    // Also reached when the selected pane is not a table, so OK then just closes the dialog.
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
   * Picking an X column implies uneven spacing, so the box is ticked automatically.
   */
  private void xValueComboItemStateChanged(ItemEvent evt) {
    spacingCheck.setSelected(true);
    checkOkStatus();
  }

  private void interpValueComboItemStateChanged(ItemEvent evt) {
    var oldName = destColumnText.getText();
    // Replaces the destination name only when it is empty or still ends in "_interp". Switching Y
    // from "a" to "b" turns "a_interp" into "b_interp", while a typed name such as "fixed" is
    // kept.
    if (oldName.length() == 0 || oldName.endsWith("_interp")) {
      destColumnText.setText(interpValueCombo.getSelectedItem() + "_interp");
    }
  }

  private JButton cancelButton;
  private JTextField destColumnText;
  /**
   * Raw type, so the OK handler casts the selected item to String.
   */
  private JComboBox interpValueCombo;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JButton okButton;
  private JCheckBox plotCheck;
  private JCheckBox spacingCheck;
  private JComboBox xValueCombo;
}
