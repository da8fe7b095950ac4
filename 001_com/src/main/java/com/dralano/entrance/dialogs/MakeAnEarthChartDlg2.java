/*
 * Builds an EARTHCHART script from a table chosen when the dialog opens, and runs it through the
 * ChartDlg helpers. The constructor picks the table and fills the longitude, latitude and label
 * combos from its column names. prepareSQL turns the current selections into PLOT, WITH and SELECT
 * text, and makeChart checks that both coordinate columns are set before handing that script to
 * runScript. Try It, OK and Cancel share testPane: each successful run keeps the pane runScript
 * returns, OK closes the dialog only after a successful run, and Cancel passes testPane to
 * discard. abort, set when no table is chosen, keeps setVisible from ever showing the dialog.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Makes an earth chart of a table: a marker on the world map at each row's longitude and
 * latitude, optionally labelled from a third column.
 */
public class MakeAnEarthChartDlg2 extends ChartDlg {

    /** The table the chart is made from. */
    protected TablePane tPane = null;
    /** The query pane used for Try It runs, created on first use; Cancel closes it. */
    protected QueryPane testPane = null;
    /** Set when no table was chosen; setVisible then refuses to show the dialog. */
    protected boolean abort = false;

    /**
     * @param reopen part of the chart dialogs' signature; earth charts are only made new, so it
     * is not used.
     */
    public MakeAnEarthChartDlg2(JavaClient client, boolean reopen) {
        // The components are built first so the dialog is complete even when one of the early
        // returns below leaves it without a table.
        super(client);
        initComponents();
        center();
        setupOkButton(okButton);

        // Without a client no table is chosen: the combos stay empty and abort stays false.
        if (client == null) return;

        // A null result ends setup here, before any column names are read, and the dialog is
        // marked so it never appears.
        tPane = chooseTablePane();
        if (tPane == null) {
            abort = true;
            return;
        }
        setTitle("Earth Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");

        String[] names = tPane.getColumnNames();
        Utilities.initCombo(lonCombo, names);
        Utilities.initCombo(latCombo, names);
        // The <None> entry takes index 0, so table column i sits at index i + 1 here; prepareSQL
        // treats any index above 0 as a chosen label column.
        labelCombo.removeAllItems();
        labelCombo.addItem("<None>");
        for (int i = 0; i < names.length; i++) {
            labelCombo.addItem(names[i]);
        }
        labelCombo.setSelectedIndex(0);
        mainText.setText(tPane.getTableName());
        // The WHERE text starts from the table's match-box filter, trimmed of surrounding
        // whitespace.
        sqlText.setText(tPane.getWhereClauseForMatchBox().trim());

        // Columns named lon... and lat... are taken first; otherwise the first two columns.
        if (names.length > 1) {
            // Latitude defaults to the second column, and the loop below may then override either
            // combo. Example: columns {city, latitude, longitude} give latitude index 1 from this
            // line, then the loop sets latitude to 1 and longitude to 2. When several names match
            // one prefix, the last of them wins.
            latCombo.setSelectedIndex(1);
        }
        for (int i = 0; i < names.length; i++) {
            // Lower-casing makes the prefix test ignore case, so both LONG_X and Longitude are
            // taken for longitude.
            if (names[i].toLowerCase().startsWith("lon")) {
                lonCombo.setSelectedIndex(i);
            } else if (names[i].toLowerCase().startsWith("lat")) {
                latCombo.setSelectedIndex(i);
            }
        }
    }

    public void setVisible(boolean show) {
        // Hiding always passes through, while showing is blocked once abort is set, so callers can
        // call setVisible(true) without checking for a cancelled table choice.
        super.setVisible(show && !abort);
    }

    protected String prepareSQL() {
        // The PLOT entries and the SELECT columns are written in matching order: longitude,
        // latitude, then the optional label. With RED, SMALL, no label and no boundaries, the PLOT
        // part reads PLOT EARTHCHART, LON, RED SMALL LAT, followed by WITH and the title.
        StringBuffer script = startScript(tPane);
        script.append("PLOT EARTHCHART\n");
        script.append("    LON,\n");
        script.append("    " + colorCombo.getSelectedItem() + " " + sizeCombo.getSelectedItem() + " LAT");
        // DATALABELS RIGHT is written only when a label column is chosen, the same test that adds
        // the third SELECT column below.
        if (labelCombo.getSelectedIndex() > 0) {
            script.append(",\n    DATALABELS RIGHT");
        }
        script.append("\n  WITH\n");
        // The boundaries option is the only WITH line besides the title.
        if (boundariesCheck.isSelected()) {
            script.append("    WHITE BOUNDARIES\n");
        }
        // A null first argument marks the main title, while the XY dialog passes X and Y here for
        // its axis titles.
        appendTitle(script, null, mainText.getText());
        script.append("SELECT\n");
        script.append("    `" + lonCombo.getSelectedItem() + "`,\n");
        script.append("    `" + latCombo.getSelectedItem() + "`");
        if (labelCombo.getSelectedIndex() > 0) {
            script.append(",\n    `" + labelCombo.getSelectedItem() + "`");
        }
        script.append("\n");
        // The raw WHERE text goes to appendFrom together with the table, which writes the rest of
        // the query.
        appendFrom(script, tPane, sqlText.getText());
        script.append(";");
        return script.toString();
    }

    private boolean makeChart() {
        // Index -1 means a combo has no selection, as when the table had no columns, and the check
        // stops before any script is built.
        if (lonCombo.getSelectedIndex() == -1 || latCombo.getSelectedIndex() == -1) {
            Utilities.showMessage("", "No columns for longitude and latitude selected yet.", client);
            return false;
        }
        // The previous test pane goes back to runScript together with the table and both buttons.
        // A null result means the run failed, and the dialog stays as it is.
        QueryPane pane = runScript(testPane, prepareSQL(), tPane, tryButton, okButton);
        if (pane == null) {
            return false;
        }
        // The returned pane is kept so the next Try It or OK hands it to runScript, and Cancel can
        // pass it to discard.
        testPane = pane;
        return true;
    }

    public void tryIt() {
        // Takes the same path as the Try It button; the handler ignores its event, so null is
        // passed.
        tryButtonActionPerformed(null);
    }

    private void initComponents() {
        lonLabel = new JLabel();
        lonCombo = new JComboBox();
        latLabel = new JLabel();
        latCombo = new JComboBox();
        labelLabel = new JLabel();
        labelCombo = new JComboBox();
        markerLabel = new JLabel();
        colorCombo = new JComboBox();
        sizeCombo = new JComboBox();
        boundariesCheck = new JCheckBox();
        mainLabel = new JLabel();
        mainText = new JTextField();
        sqlLabel = new JLabel();
        sqlScroll = new JScrollPane();
        sqlText = new JTextArea();
        tryButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        lonLabel.setText("Longitude:");
        latLabel.setText("Latitude:");
        labelLabel.setText("Labels:");
        markerLabel.setText("Markers:");
        // The colour and size words go into the PLOT line exactly as listed, and size defaults to
        // SMALL at index 1.
        Utilities.initCombo(colorCombo, new String[]{"YELLOW", "RED", "ORANGE", "GREEN", "CYAN", "MAGENTA", "WHITE", "BLACK"});
        Utilities.initCombo(sizeCombo, new String[]{"TINY", "SMALL", "MEDIUM", "BIG"});
        sizeCombo.setSelectedIndex(1);
        boundariesCheck.setText("Show country boundaries");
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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the labels form a right-aligned column. Next to it is a field column whose
        // fields start at 300 pixels wide, and below both a button row whose stretchable gap
        // pushes Cancel and OK to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lonLabel)
                    .addComponent(latLabel)
                    .addComponent(labelLabel)
                    .addComponent(markerLabel)
                    .addComponent(mainLabel)
                    .addComponent(sqlLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lonCombo, 0, 300, Short.MAX_VALUE)
                    .addComponent(latCombo, 0, 300, Short.MAX_VALUE)
                    .addComponent(labelCombo, 0, 300, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(colorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(boundariesCheck)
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
        // Vertically each label sits on its field's baseline, and the WHERE area is fixed at 80
        // pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lonLabel)
                    .addComponent(lonCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(latLabel)
                    .addComponent(latCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelLabel)
                    .addComponent(labelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(markerLabel)
                    .addComponent(colorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boundariesCheck)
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

        // pack sizes the window from the preferred sizes above, before the constructor calls
        // center.
        pack();
    }

    /**
     * The dialog closes only after a successful run; on failure it stays open for changes.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        if (makeChart()) {
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // discard receives the test pane, which is still null if no run has succeeded, together
        // with the source table.
        discard(testPane, tPane);
        setVisible(false);
        dispose();
    }

    private void tryButtonActionPerformed(ActionEvent evt) {
        if (makeChart()) {
            // After a successful try, the Cancel button, which passes testPane to discard, is
            // relabelled Discard.
            cancelButton.setText("Discard");
        }
    }

    /**
     * Form components, all created in initComponents before any other code in this class reads
     * them.
     */
    private JCheckBox boundariesCheck;
    private JButton cancelButton;
    private JComboBox colorCombo;
    private JComboBox labelCombo;
    private JLabel labelLabel;
    private JComboBox latCombo;
    private JLabel latLabel;
    private JComboBox lonCombo;
    private JLabel lonLabel;
    private JLabel mainLabel;
    private JTextField mainText;
    private JLabel markerLabel;
    private JButton okButton;
    private JComboBox sizeCombo;
    private JLabel sqlLabel;
    private JScrollPane sqlScroll;
    private JTextArea sqlText;
    private JButton tryButton;
}
