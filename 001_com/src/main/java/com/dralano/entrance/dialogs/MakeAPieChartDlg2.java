/*
 * Builds a pie chart script for a table the user picks, from one column that names the slices and
 * another that sizes them. The constructor chooses the table and fills both combo boxes from its
 * columns; if no table is chosen, the abort flag makes setVisible refuse to show the dialog. Try
 * It and OK both go through makeChart, which checks the selections, builds the script in
 * prepareSQL and runs it. The result pane is kept in testPane, so later runs reuse it, and Cancel
 * hands it to discard.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Makes a pie chart of a table: one column names the slices and another gives their sizes.
 */
public class MakeAPieChartDlg2 extends ChartDlg {

    /** The table the chart is made from. */
    protected TablePane tPane = null;
    /** The query pane used for Try It runs, created on first use; Cancel closes it. */
    protected QueryPane testPane = null;
    /** Set when no table was chosen; setVisible then refuses to show the dialog. */
    protected boolean abort = false;

    /**
     * @param reopen part of the chart dialogs' signature; pie charts are only made new, so it is
     * not used.
     */
    public MakeAPieChartDlg2(JavaClient client, boolean reopen) {
        // initComponents must run before setupOkButton and the combo setup below, because every
        // widget field is null until it does.
        super(client);
        initComponents();
        center();
        setupOkButton(okButton);

        // With no client the widgets exist but no table is chosen, so the combos stay empty.
        if (client == null) return;

        // A null table marks the dialog aborted and stops here, leaving the combos and text fields
        // unfilled.
        tPane = chooseTablePane();
        if (tPane == null) {
            abort = true;
            return;
        }
        setTitle("Pie Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");

        // Both combos get the same list, so index i in either means column i of the table; the
        // index choices below rely on that.
        String[] names = tPane.getColumnNames();
        Utilities.initCombo(labelCombo, names);
        Utilities.initCombo(valueCombo, names);
        mainText.setText(tPane.getTableName());
        sqlText.setText(tPane.getWhereClauseForMatchBox().trim());

        // The first two selected columns are the labels and the values; with fewer, the first
        // columns of the table.
        int[] cols = tPane.getJTable().getSelectedColumns();
        // Example: selected columns 2 and 5 give labels from column 2 and values from column 5.
        // One selected column 3 sets only the values, and the labels keep what initCombo left.
        // With nothing selected and at least two columns, the values take column 1, the second
        // one.
        if (cols.length > 1) {
            labelCombo.setSelectedIndex(cols[0]);
            valueCombo.setSelectedIndex(cols[1]);
        } else if (cols.length == 1) {
            valueCombo.setSelectedIndex(cols[0]);
        } else if (names.length > 1) {
            valueCombo.setSelectedIndex(1);
        }
    }

    /**
     * A hide request always passes through; a show request is turned into a hide once abort is
     * set.
     */
    public void setVisible(boolean show) {
        super.setVisible(show && !abort);
    }

    /**
     * Example: labels Country, values Pop and title Sales give the script start, then "PLOT PIE",
     * "PIELABELS,", "PIEVALUES", "WITH", the title, "SELECT `Country`, `Pop`", the FROM part with
     * the WHERE text, and a closing ";". Backticks let column names with spaces through.
     */
    protected String prepareSQL() {
        StringBuffer script = startScript(tPane);
        script.append("PLOT PIE\n");
        script.append("    PIELABELS,\n");
        script.append("    PIEVALUES\n");
        script.append("  WITH\n");
        appendTitle(script, null, mainText.getText());
        script.append("SELECT\n");
        script.append("    `" + labelCombo.getSelectedItem() + "`,\n");
        script.append("    `" + valueCombo.getSelectedItem() + "`\n");
        appendFrom(script, tPane, sqlText.getText());
        script.append(";");
        return script.toString();
    }

    private boolean makeChart() {
        // An index of -1 means nothing is selected in that combo, for example when the table had
        // no columns.
        if (labelCombo.getSelectedIndex() == -1 || valueCombo.getSelectedIndex() == -1) {
            Utilities.showMessage("", "No columns for labels and values selected yet.", client);
            return false;
        }
        // runScript gets the previous test pane, or null on the first run, and returns null when
        // the run fails. The dialog then stays as it was.
        QueryPane pane = runScript(testPane, prepareSQL(), tPane, tryButton, okButton);
        if (pane == null) {
            return false;
        }
        // Keeping the returned pane lets the next Try It reuse it and lets Cancel discard it.
        testPane = pane;
        return true;
    }

    /**
     * Runs the same path as pressing Try It; the handler ignores the null event.
     */
    public void tryIt() {
        tryButtonActionPerformed(null);
    }

    private void initComponents() {
        labelLabel = new JLabel();
        labelCombo = new JComboBox();
        valueLabel = new JLabel();
        valueCombo = new JComboBox();
        mainLabel = new JLabel();
        mainText = new JTextField();
        sqlLabel = new JLabel();
        sqlScroll = new JScrollPane();
        sqlText = new JTextArea();
        tryButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing the window frame disposes the dialog directly, without going through the Cancel
        // handler.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        labelLabel.setText("Labels:");
        valueLabel.setText("Values:");
        mainLabel.setText("Title:");

        sqlLabel.setText("WHERE");
        sqlText.setColumns(20);
        sqlText.setRows(4);
        sqlScroll.setViewportView(sqlText);

        tryButton.setText("Try It");
        tryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tryButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // Labels sit right-aligned in one column and the fields start at 300 pixels and stretch.
        // In the button row, a stretching gap keeps Try It on the left and Cancel and OK on the
        // right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(labelLabel)
                    .addComponent(valueLabel)
                    .addComponent(mainLabel)
                    .addComponent(sqlLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelCombo, 0, 300, Short.MAX_VALUE)
                    .addComponent(valueCombo, 0, 300, Short.MAX_VALUE)
                    .addComponent(mainText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(sqlScroll, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tryButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );
        // Rows line up on their baselines. The WHERE label is top-aligned instead, beside its
        // fixed 80-pixel-high text area.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLabel)
                    .addComponent(labelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(valueLabel)
                    .addComponent(valueCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mainLabel)
                    .addComponent(mainText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sqlLabel)
                    .addComponent(sqlScroll, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tryButton)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred sizes, which stay fixed because resizing
        // is turned off.
        pack();
    }

    /**
     * The dialog closes only when the chart was made; after a failure it stays open so the choices
     * can be changed.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        if (makeChart()) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * The trial pane, or null if Try It never succeeded, is passed to discard together with the
     * table before the dialog closes.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        discard(testPane, tPane);
        setVisible(false);
        dispose();
    }

    /**
     * After a successful trial, Cancel is relabelled Discard because it now throws away that trial
     * chart rather than just closing.
     */
    private void tryButtonActionPerformed(ActionEvent evt) {
        if (makeChart()) {
            cancelButton.setText("Discard");
        }
    }

    /**
     * The widget fields are created in initComponents and read by the constructor and the
     * handlers.
     */
    private JButton cancelButton;
    private JComboBox labelCombo;
    private JLabel labelLabel;
    private JLabel mainLabel;
    private JTextField mainText;
    private JButton okButton;
    private JLabel sqlLabel;
    private JScrollPane sqlScroll;
    private JTextArea sqlText;
    private JButton tryButton;
    private JComboBox valueCombo;
    private JLabel valueLabel;
}
