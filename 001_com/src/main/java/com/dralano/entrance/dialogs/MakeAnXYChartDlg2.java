/*
 * Builds an XY chart script from one of two sources, a table chosen when the dialog opens or an
 * existing chart loaded by editChart, and runs it through the ChartDlg helpers. Each Y series is a
 * tab holding a column combo and a marker button. The colour, marker and size indices of each tab
 * live in three lists kept aligned with the tabs and edited through one shared
 * XYMarkerSelectorDlg. prepareSQL walks the tabs and lists in order to write matching PLOT and
 * SELECT lists. makeChart checks the selections and runs the script in a test pane, or, on OK
 * while changing a chart, in that chart's own pane; reopen decides which of these paths is used
 * throughout.
 */
package com.dralano.entrance.dialogs;

import com.dralano.api.data.ResultSetData;
import com.dralano.charts.Chart;
import com.dralano.charts.Colors;
import com.dralano.charts.Marker;
import com.dralano.entrance.ChartPanel;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.SQLUtils;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Makes an XY (scatter) chart of a table: one X column and one tab per Y series, each with its
 * column and a marker chosen in XYMarkerSelectorDlg.
 */
public class MakeAnXYChartDlg2 extends ChartDlg {

    /** The table the chart is made from; null when an existing chart is being changed. */
    protected TablePane tPane = null;
    /** The query pane of the chart being changed; OK runs the new script there. */
    protected QueryPane qPane = null;
    /** The query pane used for Try It runs, created on first use; Cancel closes it. */
    protected QueryPane testPane = null;
    /**
     * One marker selector shared by every series tab. Its index-to-text tables turn the stored
     * indices into the colour, size, fill and shape words of the script and of the button icons.
     */
    protected XYMarkerSelectorDlg selectorDlg = null;

    /**
     * Column names offered in the X combo and in each series combo, filled from the table or from
     * the chart's result set; it must be set before any series tab is added.
     */
    protected String[] names = new String[0];

    /**
     * Colour, marker (gallery) and size indices of XYMarkerSelectorDlg for each series tab, in
     * tab order.
     */
    protected ArrayList<Integer> colors = new ArrayList<Integer>();
    /**
     * These lists always have the same length as colors and as the tab count: every insert and
     * removal touches all three lists at the same index.
     */
    protected ArrayList<Integer> galleries = new ArrayList<Integer>();
    protected ArrayList<Integer> sizes = new ArrayList<Integer>();
    /** Colours of new series: the plain row of the Tango palette. */
    protected int[] defaultColors = {13, 15, 12, 10, 14, 11, 17, 9};
    /**
     * Running count into defaultColors, bumped for each new series and for each loaded series
     * whose colour the selector cannot match; the modulo wraps it, so with eight entries the ninth
     * series gets index 13 again.
     */
    protected int defaultColor = 0;

    /** True when an existing chart is being changed; the SQL field then holds its FROM part. */
    protected boolean reopen = false;
    /** Set when no table was chosen; setVisible then refuses to show the dialog. */
    protected boolean abort = false;

    /**
     * As in the earth dialog, the components exist before the early return, so a dialog without a
     * client still lays out.
     */
    public MakeAnXYChartDlg2(JavaClient client, boolean reopen) {
        super(client);
        initComponents();
        center();
        setupOkButton(okButton);

        if (client == null) return;

        // The selector is created with this dialog as its second argument, and only when there is
        // a client.
        selectorDlg = new XYMarkerSelectorDlg(client, this);
        this.reopen = reopen;
        // When changing a chart no table is chosen; the caller is expected to load the chart with
        // editChart. The SQL label shows that the field will hold a whole FROM part rather than a
        // WHERE filter.
        if (reopen) {
            setTitle("XY Chart - Change");
            sqlLabel.setText("SQL");
        } else {
            openFromTable();
        }
    }

    protected void openFromTable() {
        tPane = chooseTablePane();
        if (tPane == null) {
            abort = true;
            return;
        }
        setTitle("XY Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");

        // names must be filled before addSeriesPanel runs, since each series combo is built from
        // it.
        names = tPane.getColumnNames();
        Utilities.initCombo(xCombo, names);
        mainText.setText(tPane.getTableName());
        sqlText.setText(tPane.getWhereClauseForMatchBox().trim());

        // The first selected column is X and the others are Y series; with none selected the
        // first column is X and the second Y.
        int[] cols = tPane.getJTable().getSelectedColumns();
        // Example: with columns 1, 3 and 4 selected, column 1 becomes X, and tabs 0 and 1 get
        // columns 3 and 4. A single selected column sets X and adds no series.
        if (cols.length > 0) {
            xCombo.setSelectedIndex(cols[0]);
            for (int i = 1; i < cols.length; i++) {
                addSeriesPanel(i - 1, cols[i]);
            }
        } else if (names.length > 1) {
            xCombo.setSelectedIndex(0);
            addSeriesPanel(0, 1);
        }
    }

    /**
     * Loads the series, titles and query of an existing chart, whose FROM part can then be
     * edited in the SQL field.
     */
    public void editChart(ChartPanel chartPanel) {
        // qPane is kept so that OK later reruns the changed script in the chart's own pane.
        qPane = chartPanel.getQueryPane();
        Chart chart = chartPanel.getChart();

        try {
            // Column names are read from the chart's result set metadata, whose columns count from
            // 1, into the 0-based names array.
            ResultSetMetaData meta = ((ResultSetData) chart.getData()).getResultSet().getMetaData();
            names = new String[meta.getColumnCount()];
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                names[i - 1] = meta.getColumnName(i);
            }
        } catch (Exception e) {
            // On failure the dialog is left with empty combos and no series tabs.
            Utilities.showMessage("", "editChart() error: " + e.getMessage(), getClient());
            return;
        }

        Utilities.initCombo(xCombo, names);
        sqlText.setText(SQLUtils.getFROM(chartPanel.getQuery()));

        // Chart column i and names[i] refer to the same column, because both come from the chart's
        // data. Columns of any other type are skipped.
        for (int i = 0; i < chart.getData().getColumnCount(); i++) {
            switch (chart.getColumnType(i)) {
            case XCOLUMN:
                xCombo.setSelectedIndex(i);
                break;
            case MARKER:
            case LINEANDMARKER:
                // The selector returns -1 for a colour it has no entry for; such a series then
                // takes the next default colour.
                int color = selectorDlg.getIndexFromColor(chart.getColumnColor(i));
                if (color == -1) {
                    color = defaultColors[defaultColor++ % defaultColors.length];
                }
                // Appending at the current tab count keeps the tabs in the chart's column order.
                addSeriesPanel(seriesTabbedPane.getTabCount(), i, color,
                        getGalleryIndex(chart.getMarkerType(i), chart.getMarkerFilled(i)),
                        getSizeIndex(chart.getMarkerSize(i)));
                break;
            }
        }

        ArrayList<String> list = chart.getTitles();
        // Only the first chart title is loaded, and the field is empty when the chart has none.
        mainText.setText(list.size() > 0 ? list.get(0) : "");
        xText.setText(chart.getXAxis().getTitle());
        yText.setText(chart.getYAxis().getTitle());
        legendCheck.setSelected(chart.getLegendStyle() != Chart.LegendStyle.NONE);
        // The two flags add up to the gridline combo index: vertical only gives 1, horizontal only
        // 2, and both 1 + 2 = 3, matching None, Vertical, Horizontal and Both.
        gridlineCombo.setSelectedIndex((chart.isDrawVerticalGridlines() ? 1 : 0)
                + (chart.isDrawHorizontalGridlines() ? 2 : 0));
    }

    /**
     * The XYMarkerSelectorDlg gallery entry for a marker: 0-3 filled, 4-7 masked box, circle,
     * triangle and diamond, 8-11 x, plus and the two ticks.
     */
    protected int getGalleryIndex(Chart.MarkerType type, Chart.MarkerFill fill) {
        // Any fill other than FILLED uses the masked row. Example: a masked TRIANGLE gives 4 + 2 =
        // 6, while X, PLUS and the ticks ignore fill. Unlisted types fall back to the circle of
        // the chosen row.
        int base = (fill == Chart.MarkerFill.FILLED) ? 0 : 4;
        switch (type) {
        case BOX:
            return base;
        case CIRCLE:
            return base + 1;
        case TRIANGLE:
            return base + 2;
        case DIAMOND:
            return base + 3;
        case X:
            return 8;
        case PLUS:
            return 9;
        case HORTICK:
            return 10;
        case VERTICK:
            return 11;
        default:
            return base + 1;
        }
    }

    /** The XYMarkerSelectorDlg size entry: TINY, SMALL, MEDIUM or BIG. */
    protected int getSizeIndex(Chart.MarkerSize size) {
        // VERYSMALL folds into SMALL and VERYBIG into BIG; any other size becomes MEDIUM, index 2.
        switch (size) {
        case TINY:
            return 0;
        case SMALL:
        case VERYSMALL:
            return 1;
        case BIG:
        case VERYBIG:
            return 3;
        default:
            return 2;
        }
    }

    /**
     * Hiding always passes through, while showing is blocked once abort is set.
     */
    public void setVisible(boolean show) {
        super.setVisible(show && !abort);
    }

    /**
     * Adds a Y series tab at position n with small filled circles; nCol -1 picks the first
     * column no tab or the X axis uses.
     */
    protected JComboBox addSeriesPanel(int n, int nCol) {
        // Gallery index 1 and size index 1 are a filled circle and SMALL, by the same tables that
        // getGalleryIndex and getSizeIndex map to.
        return addSeriesPanel(n, nCol, defaultColors[defaultColor++ % defaultColors.length], 1, 1);
    }

    /**
     * color, gallery and size are selector indices. The panel's children are strut, combo, strut,
     * button, strut, and getColumnNameFromPanel relies on the combo sitting at position 1.
     */
    protected JComboBox addSeriesPanel(int n, int nCol, int color, int gallery, int size) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalStrut(10));

        JComboBox combo = new JComboBox();
        Utilities.initCombo(combo, names);
        // Example: with names {a, b, c}, X on a and one tab on b, the new tab gets c. If every
        // column is already used, the combo keeps whatever selection initCombo left.
        if (nCol == -1) {
            Set<String> used = getUsedColumns();
            for (int i = 0; i < names.length; i++) {
                if (!used.contains(names[i])) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            combo.setSelectedIndex(nCol);
        }
        panel.add(combo);
        panel.add(Box.createHorizontalStrut(10));

        final JButton button = new JButton();
        button.setMinimumSize(new Dimension(60, 30));
        button.setMaximumSize(new Dimension(60, 30));
        button.setPreferredSize(new Dimension(60, 30));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button can only be clicked on the visible tab, which is this panel's.
                int n = seriesTabbedPane.getSelectedIndex();
                if (n < 0) return;

                // The selector is loaded with this tab's values. isOk is read right after
                // setVisible returns, and only then are the tab's three indices replaced and its
                // icon redrawn.
                selectorDlg.setColorIndex(colors.get(n));
                selectorDlg.setSizeIndex(sizes.get(n));
                selectorDlg.setGalleryIndex(galleries.get(n));
                selectorDlg.redrawButtons();
                selectorDlg.setVisible(true);
                if (selectorDlg.isOk()) {
                    colors.set(n, selectorDlg.getColorIndex());
                    sizes.set(n, selectorDlg.getSizeIndex());
                    galleries.set(n, selectorDlg.getGalleryIndex());
                    setButtonIcon(button, n);
                }
            }
        });
        panel.add(button);
        panel.add(Box.createHorizontalStrut(10));

        // The tab and the three list entries are inserted at the same index n, which keeps them
        // aligned. n may equal the tab count to append, but a larger n makes ArrayList.add throw.
        seriesTabbedPane.insertTab("Y", null, panel, null, n);
        colors.add(n, color);
        galleries.add(n, gallery);
        sizes.add(n, size);
        // The new tab is selected, so the remove button and tryIt act on it next.
        seriesTabbedPane.setSelectedIndex(n);
        setButtonIcon(button, n);

        // The legend is switched on once there are two or more series; removing series here never
        // switches it off.
        if (seriesTabbedPane.getTabCount() > 1) {
            legendCheck.setSelected(true);
        }
        return combo;
    }

    private void setButtonIcon(JButton button, int n) {
        int g = galleries.get(n);
        // A 40 by 20 white image with the marker drawn at its centre (20, 10), in the colour
        // parsed from the selector's colour text.
        BufferedImage bi = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = bi.createGraphics();
        g2D.setBackground(Color.WHITE);
        g2D.clearRect(0, 0, 40, 20);
        g2D.setColor(Colors.parseEntranceColor(selectorDlg.getColorFromIndex(colors.get(n))));
        Marker.parseEntranceMarker(selectorDlg.getShapeFromIndex(g), selectorDlg.getSizeFromIndex(sizes.get(n)),
                selectorDlg.getFillFromIndex(g)).draw(g2D, 20, 10);
        g2D.dispose();
        button.setIcon(new ImageIcon(bi));
    }

    /**
     * The X column is included, and duplicate names collapse in the set.
     */
    protected Set<String> getUsedColumns() {
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < seriesTabbedPane.getTabCount(); i++) {
            set.add(getColumnNameFromPanel((JPanel) seriesTabbedPane.getComponentAt(i)));
        }
        set.add((String) xCombo.getSelectedItem());
        return set;
    }

    protected String getColumnNameFromPanel(JPanel panel) {
        // Component 1 is the column combo: a strut comes first.
        return (String) ((JComboBox) panel.getComponent(1)).getSelectedItem();
    }

    /** PLOT type of series index, e.g. "SKYBLUE SMALL FILLED CIRCLE". */
    protected String constructSeriesType(int index) {
        // The colour text is trimmed, so any padding in the selector's colour entry does not reach
        // the script.
        int g = galleries.get(index);
        return selectorDlg.getColorFromIndex(colors.get(index)).trim() + " "
                + selectorDlg.getSizeFromIndex(sizes.get(index)) + " "
                + selectorDlg.getFillFromIndex(g) + " "
                + selectorDlg.getShapeFromIndex(g);
    }

    /**
     * Builds the script: the X column and the Y series, the WITH options, then the SELECT of the
     * same columns in the same order.
     */
    protected String prepareSQL() {
        // When changing a chart, startScript gets null instead of a table, and names keep no
        // backticks.
        StringBuffer script = startScript(reopen ? null : tPane);
        // Names read back from a chart's result set are written as they came.
        String quote = reopen ? "" : "`";

        script.append("PLOT XY\n");
        script.append("    X");
        // The SELECT list is built alongside the PLOT list, so X comes first and each tab follows
        // in tab order in both lists.
        StringBuffer select = new StringBuffer("    " + quote + xCombo.getSelectedItem() + quote);
        for (int i = 0; i < seriesTabbedPane.getTabCount(); i++) {
            script.append(",\n    " + constructSeriesType(i));
            select.append(",\n    " + quote + getColumnNameFromPanel((JPanel) seriesTabbedPane.getComponentAt(i)) + quote);
        }

        script.append("\n  WITH\n");
        appendTitle(script, null, mainText.getText());
        appendTitle(script, "X", xText.getText());
        appendTitle(script, "Y", yText.getText());
        if (legendCheck.isSelected()) {
            script.append("    LEGEND\n");
        }
        // Index 0 (None) writes no gridline line at all.
        switch (gridlineCombo.getSelectedIndex()) {
        case 1:
            script.append("    VERTICAL GRIDLINES\n");
            break;
        case 2:
            script.append("    HORIZONTAL GRIDLINES\n");
            break;
        case 3:
            script.append("    GRIDLINES\n");
            break;
        }

        script.append("SELECT\n");
        script.append(select);
        script.append("\n");
        // When changing a chart, the field holds the FROM part and is appended as it stands;
        // otherwise appendFrom turns the WHERE text into the rest of the query with the table.
        if (reopen) {
            script.append(sqlText.getText().trim());
        } else {
            appendFrom(script, tPane, sqlText.getText());
        }
        script.append(";");
        return script.toString();
    }

    private boolean makeChart(boolean doClose) {
        if (seriesTabbedPane.getTabCount() == 0 || xCombo.getSelectedIndex() == -1) {
            Utilities.showMessage("", "No columns for X and Y selected yet.", client);
            return false;
        }
        String sql = prepareSQL();

        QueryPane pane;
        // OK while changing a chart closes any test tab first, then runs the script in the chart's
        // own pane. Try It, and every run from a table, goes through the test pane instead.
        if (reopen && doClose) {
            if (testPane != null) {
                testPane.closeTab();
                testPane = null;
            }
            pane = runScript(qPane, sql, null, tryButton, okButton);
        } else {
            pane = runScript(testPane, sql, tPane, tryButton, okButton);
        }
        if (pane == null) {
            return false;
        }
        // The returned pane is kept in testPane on every successful run, so later tries reuse it
        // and Cancel passes it to discard.
        testPane = pane;
        return true;
    }

    /**
     * Runs the chart with the selector's current marker on the selected series, without keeping
     * it.
     */
    public void tryIt() {
        // prepareSQL reads the marker lists through constructSeriesType, so the selector's current
        // indices are copied into the selected tab for one run and the saved values are written
        // back afterwards.
        int n = seriesTabbedPane.getSelectedIndex();
        if (n == -1) return;

        int color = colors.get(n);
        int gallery = galleries.get(n);
        int size = sizes.get(n);
        colors.set(n, selectorDlg.getColorIndex());
        galleries.set(n, selectorDlg.getGalleryIndex());
        sizes.set(n, selectorDlg.getSizeIndex());
        tryButtonActionPerformed(null);
        colors.set(n, color);
        galleries.set(n, gallery);
        sizes.set(n, size);
    }

    private void initComponents() {
        xLabelLabel = new JLabel();
        xCombo = new JComboBox();
        seriesLabel = new JLabel();
        seriesTabbedPane = new JTabbedPane();
        addButton = new JButton();
        removeButton = new JButton();
        mainLabel = new JLabel();
        mainText = new JTextField();
        xLabel = new JLabel();
        xText = new JTextField();
        yLabel = new JLabel();
        yText = new JTextField();
        gridLabel = new JLabel();
        gridlineCombo = new JComboBox();
        legendCheck = new JCheckBox();
        sqlLabel = new JLabel();
        sqlScroll = new JScrollPane();
        sqlText = new JTextArea();
        tryButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        xLabelLabel.setText("X:");
        seriesLabel.setText("Y:");

        addButton.setText("+ Y");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        mainLabel.setText("Title:");
        xLabel.setText("X axis title:");
        yLabel.setText("Y axis title:");
        gridLabel.setText("Grid lines:");
        // The entry order matches the index scheme used by editChart and prepareSQL; Both, index
        // 3, is the default.
        Utilities.initCombo(gridlineCombo, new String[]{"None", "Vertical", "Horizontal", "Both"});
        gridlineCombo.setSelectedIndex(3);
        legendCheck.setText("Legend");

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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(xLabelLabel)
                    .addComponent(seriesLabel)
                    .addComponent(mainLabel)
                    .addComponent(xLabel)
                    .addComponent(yLabel)
                    .addComponent(gridLabel)
                    .addComponent(sqlLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(xCombo, 0, 300, Short.MAX_VALUE)
                    .addComponent(seriesTabbedPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton))
                    .addComponent(mainText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(xText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(yText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(gridlineCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(legendCheck))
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
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xLabelLabel)
                    .addComponent(xCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(seriesLabel)
                    .addComponent(seriesTabbedPane, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(removeButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mainLabel)
                    .addComponent(mainText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xLabel)
                    .addComponent(xText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yLabel)
                    .addComponent(yText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(gridLabel)
                    .addComponent(gridlineCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(legendCheck))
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

        pack();
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // The new tab goes right after the selected one; with no tabs the selected index is -1, so
        // it goes at 0.
        addSeriesPanel(seriesTabbedPane.getSelectedIndex() + 1, -1);
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        int sel = seriesTabbedPane.getSelectedIndex();
        if (sel > -1) {
            // The tab and the same index of all three lists are removed together, keeping them
            // aligned.
            seriesTabbedPane.remove(sel);
            colors.remove(sel);
            galleries.remove(sel);
            sizes.remove(sel);
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // The dialog closes only after a successful run; on failure it stays open for changes.
        if (makeChart(true)) {
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // discard gets the source table when the dialog was opened from a table, and the chart's
        // pane when a chart was being changed.
        discard(testPane, tPane != null ? tPane : qPane);
        setVisible(false);
        dispose();
    }

    private void tryButtonActionPerformed(ActionEvent evt) {
        if (makeChart(false)) {
            // After a successful try, the Cancel button, which passes testPane to discard, is
            // relabelled Discard.
            cancelButton.setText("Discard");
        }
    }

    /**
     * Form components, all created in initComponents before the constructor does anything else.
     */
    private JButton addButton;
    private JButton cancelButton;
    private JLabel gridLabel;
    private JComboBox gridlineCombo;
    private JCheckBox legendCheck;
    private JLabel mainLabel;
    private JTextField mainText;
    private JButton okButton;
    private JButton removeButton;
    private JLabel seriesLabel;
    private JTabbedPane seriesTabbedPane;
    private JLabel sqlLabel;
    private JScrollPane sqlScroll;
    private JTextArea sqlText;
    private JButton tryButton;
    private JComboBox xCombo;
    private JLabel xLabel;
    private JLabel xLabelLabel;
    private JTextField xText;
    private JLabel yLabel;
    private JTextField yText;
}
