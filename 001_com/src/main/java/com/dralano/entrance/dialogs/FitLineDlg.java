/*
 * Modal dialog that fits one column of the selected table against another, writes the fitted
 * values into a DOUBLE column and can then plot data and fit together. A subclass passes its title
 * and name suffix to the protected constructor and overrides doFit, the only step that differs.
 * The constructor fills the x and y combos and suggests the y column plus the suffix as
 * destination, the listeners keep that suggestion and the OK button in step, and the OK handler
 * prepares the column, calls doFit with quoted names, refreshes the grid and optionally opens and
 * runs a plot query.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.LineFit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.BorderFactory;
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
 * Fits y = A * x + B to two columns of the selected table with tools.LineFit and writes the
 * fitted values into a new or existing column, optionally plotting data and fit. FitQuadraticDlg
 * and FitExponentialDlg reuse the form with their own fit.
 */
public class FitLineDlg extends EntranceDialog {

    /** Ending of the suggested destination column name. */
    private String suffix;


    /** Creates new form FitLineDlg */
    public FitLineDlg(JavaClient client) {
        this(client, "Fit a Line", "_line");
    }


    /**
     * Protected so that a subclass can pick the title and the suffix of the suggested name, and
     * with it which names count as suggestions.
     */
    protected FitLineDlg(JavaClient client, String title, String suffix) {
        super(client, true);
        // suffix must be set before the setSelectedIndex calls below, since they fire
        // yComboItemStateChanged, which reads it.
        this.suffix = suffix;
        initComponents();
        center();
        setTitle(title);

        // The combos are filled only when a table is selected.
        EntrancePane pane = getClient().getSelected();
        // Without a table pane the combos stay empty and updateOk keeps OK disabled.
        if (pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            String[] columns = tp.getColumnNames();
            int[] selected = tp.getJTable().getSelectedColumns();
            Utilities.initCombo(xCombo, columns);
            Utilities.initCombo(yCombo, columns);
            // With two selected columns the first is x and the second y; one selected column is y.
            if (selected.length > 1) {
                xCombo.setSelectedIndex(selected[0]);
                yCombo.setSelectedIndex(selected[1]);
            } else if (selected.length == 1) {
                yCombo.setSelectedIndex(selected[0]);
            } else if (columns.length > 1) {
                yCombo.setSelectedIndex(1);
            }
            // Suggests the destination from the final y column, whatever the listener set along
            // the way.
            newText.setText(yCombo.getSelectedItem() + suffix);
        }
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        updateOk();
    }


    /**
     * Fits yColumn against xColumn and writes the fitted values into newColumn. Returns the update
     * text, or null if the fit failed.
     */
    protected String doFit(Connection con, String table, String xColumn, String yColumn, String newColumn) {
        // The names arrive already quoted by the OK handler, so an override passes them into SQL
        // as they are; the line fit is the default.
        return LineFit.doFit(con, table, xColumn, yColumn, newColumn);
    }


    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        xCombo = new JComboBox();
        jLabel2 = new JLabel();
        yCombo = new JComboBox();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        newText = new JTextField();
        plotCheck = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
        jLabel1.setText("X values come from this column:");

        jLabel2.setText("Y values come from this column:");

        // Only the y combo has a listener, because only the y column feeds the suggested name.
        yCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                yComboItemStateChanged(evt);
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
                    .addComponent(xCombo, 0, 320, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(yCombo, 0, 320, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(xCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
        jLabel3.setText("Put the fitted values in this column:");

        // The caret moves with each edit of the name, so this rechecks OK as the user types.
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

        // Unchecked by default; when checked the OK handler opens a plot after a successful fit.
        plotCheck.setText("Plot the result");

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
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(plotCheck)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
                .addComponent(plotCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
        pack();
    }


    private void updateOk() {
        // OK needs both columns and a non-empty destination name; an empty combo reports index -1.
        okButton.setEnabled(xCombo.getSelectedIndex() != -1
            && yCombo.getSelectedIndex() != -1
            && newText.getText().length() != 0);
    }


    /** Keeps a name the user typed; a suggested name follows the y column. */
    private void yComboItemStateChanged(ItemEvent evt) {
        String oldName = newText.getText();
        // Example with the suffix _exp: rate_exp becomes count_exp when y changes to count, while
        // a typed name like model is kept; any name ending in the suffix counts as a suggestion.
        if (yCombo.getSelectedIndex() != -1 && (oldName.length() == 0 || oldName.endsWith(suffix))) {
            newText.setText(yCombo.getSelectedItem() + suffix);
        }
        updateOk();
    }


    private void newTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    private static String quote(String name) {
        // Backtick-quotes a name and doubles backticks inside it, so a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }


    /**
     * Adds the destination column as DOUBLE, or asks before overwriting an existing one, then runs
     * the fit. After a failure the dialog stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        EntrancePane pane = getClient().getSelected();
        if (pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            // Names are kept unquoted here because the overwrite question, the failure message and
            // the plot title show them as typed; each SQL use quotes them.
            String table = tp.getTableName();
            String xColumn = (String) xCombo.getSelectedItem();
            String yColumn = (String) yCombo.getSelectedItem();
            String newColumn = newText.getText();

            // When no connection is returned the handler returns and the dialog stays open.
            Connection con = tp.getTableNode().getDatabaseNode().youMustBeConnected();
            if (con == null) {
                return;
            }
            Statement st = null;
            try {
                // The statement is created only when a column has to be added; doFit gets the
                // connection itself.
                if (tp.getColumnIndex(newColumn) == -1) {
                    st = con.createStatement();
                    st.executeUpdate("alter table " + quote(table) + " add column " + quote(newColumn) + " DOUBLE");
                } else if (!Utilities.showYesNoDialog("Column exists",
                        "Column \"" + newColumn + "\" exists.  Overwrite it?", getClient()).isYes()) {
                    return;
                }
                // A null from doFit counts as a failed fit: the message names both columns and the
                // dialog stays open.
                if (doFit(con, quote(table), quote(xColumn), quote(yColumn), quote(newColumn)) == null) {
                    Utilities.showMessage(getTitle(), "Unable to fit \"" + yColumn + "\" against \""
                        + xColumn + "\".", getClient());
                    return;
                }
            } catch (Exception e) {
                // Any exception from adding the column or from the fit is shown, and the dialog
                // stays open.
                Utilities.showExceptionMessage(e, getClient());
                return;
            } finally {
                // Runs on every path out of the try, including the refused overwrite and a failed
                // fit; st is still null when the destination column already existed.
                Utilities.closeThem(con, st);
            }
            // Reloads the grid so the fitted column shows before any plot is drawn.
            tp.refreshTable();

            // The plot is only attempted after a successful fit.
            if (plotCheck.isSelected()) {
                // Builds a plot query whose SELECT returns x, the data y and the fitted column,
                // ordered by x so the points come in x order; the table name also goes unquoted
                // inside double quotes as the title.
                String q =
                    "PLOT XY\n" +
                    "    X, TINY BLUE CIRCLES, RED LINE\n" +
                    "  WITH\n" +
                    "    GRIDLINES\n" +
                    "    LEGEND\n" +
                    "    TITLE \"" + table + "\"\n" +
                    "    NOT ZEROBASED\n" +
                    "SELECT\n" +
                    "  " + quote(xColumn) + "," + quote(yColumn) + "," + quote(newColumn) + "\n" +
                    "   FROM " + quote(table) + "\n" +
                    "   ORDER BY " + quote(xColumn) + ";";
                // Runs once this dialog is gone.
                if (getClient().newQueryPane(q) != null) {
                    // Queuing the call instead of making it here lets this handler finish hiding
                    // and disposing the modal dialog first; when newQueryPane returns null nothing
                    // is queued.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getClient().runAction();
                        }
                    });
                }
            }
        }
        // Also reached without a table pane, where the dialog just closes.
        setVisible(false);
        dispose();
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel, Escape and the close box all leave the table untouched.
        setVisible(false);
        dispose();
    }


    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField newText;
    private JButton okButton;
    private JCheckBox plotCheck;
    private JComboBox xCombo;
    private JComboBox yCombo;

}
