/*
 * Builds a line-chart dialog that turns the user's choices into a PLOT script followed by a SELECT
 * statement, then runs that script in a query pane. The constructor lays out the tabs and then
 * does one of two things. It either seeds the series, axis and SQL tabs from the selected table
 * pane or from a SELECT in the selected query pane, or, with reopen set, only resets state so
 * editChart can load an existing chart. Each series tab in lineTabbedPane has a parallel entry at
 * the same index in colors and galleries, so every insert or removal must touch all three.
 * prepareSQL reads every tab into the script, and makeChart hands it to a query pane and queues
 * its execution. The sqlChanged flag makes the series and axis combos be rebuilt from an edited
 * SELECT before any chart is made or another tab is shown.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class makes a chart from either a TablePane or a QueryPane.
 *
 */
public class MakeALineChartDlg2 extends ChartDlg {

    /**
     * Static switch for the System.out trace lines in the series, axis and SQL-change code; it
     * changes no behaviour.
     */
    protected static boolean debug = false;

    /**
     * Table pane the chart is drawn from; when non-null the dialog is in table mode, building
     * FROM, WHERE, ORDER BY and LIMIT from the SQL tab and taking the connection from this pane.
     */
    protected TablePane tPane = null;
    /**
     * Query pane selected at construction; its selected text or whole SQL seeds advanced mode, and
     * when an existing chart is changed OK writes the final script into this pane.
     */
    protected QueryPane qPane = null;

    /**
     * Query pane that shows and runs the generated script; it is created on the first Try It or OK
     * and then reused, so repeated trials overwrite the same tab; Cancel closes it.
     */
    protected QueryPane testPane = null;

    /**
     * Counts line panels added, starting at 1; after the second line is added it reaches 3, and
     * addLinePanel then switches a legend still set to None over to Right.
     */
    protected int nextN = 1;
    /**
     * Shared color and line/marker picker; its index lookups turn the colors and galleries entries
     * into PLOT words and into the preview icons on the style buttons.
     */
    protected LineSelectorDlg selectorDlg = null;

    /**
     * Set by every caret event in the SELECT text; while true, OK, Try It and tab switches first
     * rebuild the column combos from the edited SELECT.
     */
    protected boolean sqlChanged = false;

    /**
     * Running counter into defaultColors; the default-style addLinePanel takes the entry at this
     * position modulo the table length and then advances it, while addLabelPanel reads it without
     * advancing.
     */
    protected int defaultColor = 0;
    /**
     * Cycle of starting color choices; each entry minus one is stored in colors as a selector
     * color index.
     */
    protected int[] defaultColors = {16,14,13,10,15,11,12,18,7,5,4,1,6,2,3,9,25,23,22,19,24,20,21,27};

    /**
     * Selector color index for each series tab, kept at the same position as the tab in
     * lineTabbedPane.
     */
    protected ArrayList<Integer> colors = new ArrayList<Integer>();
    /**
     * Selector gallery index, which picks line thickness, line and marker, for each series tab,
     * parallel to colors and to the tabs.
     */
    protected ArrayList<Integer> galleries = new ArrayList<Integer>();

    /**
     * Column names offered in every series and axis combo; it starts empty and is replaced from
     * the table pane, from the SELECT text, or from a chart's result metadata.
     */
    protected String[] names = null;
    /**
     * JTable column indexes selected when the dialog opened from a table pane, each turned into
     * one line panel; empty in query mode.
     */
    protected int[] cols = null;

    /**
     * True when the chart comes from a typed SELECT rather than a table pane. It decides which SQL
     * tab is removed, whether column names get backquotes, and whether FROM is copied from the
     * SELECT or built from the table.
     */
    protected boolean isAdvanced = false;
    /**
     * Set when the open-table prompt ends with no table selected, so setVisible hides instead of
     * showing.
     */
    protected boolean abort = false;

    /**
     * True when an existing chart is being changed; OK then sends the script to qPane instead of a
     * new pane.
     */
    protected boolean reopen = false;

    /** Creates new form MakeALineChartDlg2 */
    public MakeALineChartDlg2(JavaClient client, boolean reopen) {
        super(client);

        // The widgets must exist before center, setupOkButton and the open routines touch them.
        initComponents();

        center();  // ChartDlg version
        setupOkButton(okButton);

        // With no client only the widgets are built; selectorDlg, names and the panes stay null
        // and no series are loaded.
        if (client==null) return;  // just for creating GUI

        // Created before any series is added, because addLinePanel draws each button icon through
        // this selector.
        selectorDlg = new LineSelectorDlg(client, this);

        // An empty array gives initAxisCombo and the combos valid input until the open routine or
        // editChart replaces it.
        names = new String[0];

        // Both panes come from the client's current selection; openFromTableOrQueryPane gives the
        // table pane priority and uses the query pane only when no table pane is selected.
        tPane = getClient().getSelectedTablePane();
        qPane = getClient().getSelectedQueryPane();
        this.reopen = reopen;

        // Changing a chart skips the automatic seeding, because editChart fills names, series and
        // settings from the chart itself.
        if (reopen) {
            reopen();
        } else {
            openFromTableOrQueryPane();
        }
    }

    /**
     * Prepares the dialog for changing an existing chart: it only resets the mode, the names and
     * the title, leaving series, axis settings and SQL text to editChart.
     */
    protected void reopen() {
        isAdvanced = false;
        names = new String[0];

        setTitle("Line Chart - Change");
    }

    /**
     * Seeds the dialog for a new chart. With no table pane, a query pane whose text starts with
     * select puts the dialog in advanced mode, with one line per SELECT column. Otherwise the user
     * is asked to open a table, and abort is set if none is selected. With a table pane, the SQL
     * tab is filled from its WHERE clause and sort, and each selected JTable column becomes a
     * line. Defaults for the other tabs follow, and the SQL tab that the mode does not use is
     * removed.
     */
    protected void openFromTableOrQueryPane() {

        if (tPane==null) {
            if (qPane != null) {
                String s = qPane.getEditor().getSelectedText();
                // Selected text wins, so one statement can be charted out of a longer script; a
                // null or empty selection falls back to the whole pane's SQL.
                if (s==null || s.length()==0) s = qPane.getSqlString();
                // The test ignores leading blanks and case; for example "  SELECT a, b FROM t"
                // passes, while a script that begins with USE or a comment does not and leads to
                // the open-table prompt.
                if (s!=null && s.trim().toLowerCase().startsWith("select")) {
                    isAdvanced = true;
                    setSQL(s);

                    // The column list is parsed out of the SELECT text, so the series combos offer
                    // exactly the selected expressions.
                    names = SQLUtils.getColumnNamesFromSELECT(s);

                    // Column i of the SELECT becomes line i, already set to index i by
                    // addLinePanel; setSelectedItem then picks the same name again by value.
                    for (int i=0; i<names.length; i++) {
                        JComboBox combo = addLinePanel(i, i);
                        combo.setSelectedItem(names[i]);
                    }
                    // Index 0 is the Series tab, brought to the front so the new lines are
                    // visible.
                    if (names.length > 0) {
                        tabbedPane.setSelectedIndex(0); // Series tab
                    }
                }
            }

            if (!isAdvanced) {

                // The client's selection is read again right after this call, so a table opened
                // through this dialog becomes tPane.
                new OpenATableDlg(client, null).setVisible(true);

                tPane = getClient().getSelectedTablePane();

                // No table was opened, so the dialog is marked aborted and every remaining step is
                // skipped.
                if ( tPane==null ) {
                    abort = true;
                    return;
                }
            }
        }

        if (tPane != null) {
            // The table name is shortened to 20 characters for the title bar.
            setTitle("Line Chart - \""+Utilities.shorten(tPane.getTableName(),20)+"\"");
        } else {
            setTitle("Line Chart - Query");
        }

        if (tPane != null) {
            isAdvanced = false;
            // The table pane's current match-box filter becomes the WHERE text that prepareSQL
            // adds in table mode.
            whereText.setText(tPane.getWhereClauseForMatchBox());

            // The order-by choices are all of the table's columns, unquoted, while prepareSQL adds
            // the backquotes.
            Utilities.initCombo(orderCombo, tPane.getColumnNames());
            String s = tPane.getSortString();

            // Filling ascCombo and selecting in it fires its item listener, which ticks
            // orderCheck; the explicit setSelected calls below therefore come afterwards.
            Utilities.initCombo(ascCombo, new String[]{"ASC", "DESC"});
            // A sort string ending in DESC, in any case, selects DESC; anything else, including an
            // empty string, selects ASC.
            if (s.trim().toUpperCase().endsWith("DESC")) {
                ascCombo.setSelectedIndex(1);
            } else {
                ascCombo.setSelectedIndex(0);
            }

            // The sort column is found by searching for each backquoted name, so "ORDER BY `price`
            // DESC" selects price. The first match in combo order wins, and a name that appears
            // only without backquotes is not found.
            if (s.length() > 0) {
                orderCheck.setSelected(true);

                for (int i=0; i<orderCombo.getItemCount(); i++) {
                    if (s.indexOf("`"+orderCombo.getItemAt(i)+"`") != -1) {
                        orderCombo.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                // Unticked after the combos are filled, because their item listeners tick
                // orderCheck on any selection change.
                orderCheck.setSelected(false);
            }

            // Setting the text can move the caret, and the caret listener ticks LIMIT, so the
            // check is cleared on the next line after the text is set.
            limitSqlText.setText("5");
            limitSqlCheck.setSelected(false);

            // In table mode the series and axis combos list the table's columns.
            names = tPane.getColumnNames();
            cols = tPane.getJTable().getSelectedColumns();

            // Each selected column index becomes a line at the same tab position. With nothing
            // selected, one line on the first column is added, and a table with no columns gets no
            // line.
            if (cols.length > 0) {
                for (int i=0; i<cols.length; i++) {
                    JComboBox combo = addLinePanel(i, cols[i]);
                    if (debug) System.out.println("On returning "+combo.getSelectedIndex());
                }
            } else if (names.length > 0) {
                addLinePanel(0, 0);
            }
        } else {
            // Query mode has no JTable selection.
            cols = new int[0];
        }
        // Cleared after seeding, because setSQL moves the caret in sqlText and so sets the flag,
        // while names was already parsed from that same text.
        sqlChanged = false;

        // Built only now, after names holds its final value for this mode.
        initAxisCombo();
        // Setting limitText fires its caret listener, which ticks limitCheck, so the explicit tick
        // on the next line simply confirms it.
        limitText.setText("5");
        limitCheck.setSelected(true);
        // Setting minText, maxText and stepText fires caret listeners that select "Use this
        // scale"; the radio calls below therefore come after them and restore automatic scaling.
        minText.setText("0");

        maxText.setText("100");
        stepText.setText("25");

        // Must follow the min, max and step setText calls, or the caret listeners would leave the
        // fixed-scale radio selected.
        autoRadio.setSelected(true);
        thisRadio.setSelected(false);

        includeCheck.setSelected(true);

        // The format labels come from getFormats, whose order editChart relies on when it selects
        // by index.
        Utilities.initCombo(formatCombo, getFormats());

        mainText.setText("Main Title");

        xText.setText("");
        yText.setText("");
        // prepareSQL matches these labels literally: None writes nothing, and the others are
        // upper-cased, for example into LEGEND RIGHT.
        Utilities.initCombo(legendCombo, new String[]{"None","Right","Bottom"});

        // prepareSQL turns these into VERTICAL GRIDLINES or HORIZONTAL GRIDLINES, or plain
        // GRIDLINES for Both, and writes nothing for None.
        Utilities.initCombo(gridlineCombo, new String[]{"None","Vertical","Horizontal","Both"});

        clipCheck.setSelected(true);
        sidesCheck.setSelected(true);

        // The two SQL tab titles differ only by a trailing space: "SQL" holds WHERE, ORDER BY and
        // LIMIT for table mode, and "SQL " holds the free SELECT for advanced mode. The one that
        // is not used is removed by its title.
        if (isAdvanced) {
            tabbedPane.remove(Utilities.getIndexForTabName(tabbedPane, "SQL"));

        } else {
            tabbedPane.remove(Utilities.getIndexForTabName(tabbedPane, "SQL "));
        }
    }



    /**
     * Rebuilds the axis-label choices as "<None>" followed by every name, then selects <None>. A
     * name that starts with a backquote and is longer than two characters loses its first and last
     * character, so `price` shows as price.
     */
    protected void initAxisCombo() {
        axisCombo.removeAllItems();
        axisCombo.addItem("<None>");
        for(int i=0; i<names.length; i++) {
            String s = names[i].trim();
            if (debug) System.out.println("sel before durn it "+s);
            if (s.startsWith("`") && s.length() > 2 ) s = s.substring(1, s.length() - 1); // strip off quotes
            if (debug) System.out.println("initAxisCombo durn it "+s);
            axisCombo.addItem(s);
        }
        axisCombo.setSelectedIndex(0);
    }

    /**
     * Loads an existing chart into the dialog. Column names come from the chart's result-set
     * metadata and the SQL text from the chart panel. Each chart column's type decides whether it
     * becomes a line tab, a data-label tab, or the axis-label column. The Y scale, label format,
     * titles, legend, gridlines, clip and sides are then read back from the chart. Any exception
     * while reading the metadata shows a message and returns before anything else changes.
     */
    public void editChart(ChartPanel chartPanel) {

        chartPanel.getQueryPane();
        Chart chart = chartPanel.getChart();

        try {
            // The chart data is cast to ResultSetData; data of another class throws here and is
            // reported by the catch below.
            ResultSetMetaData meta = ((ResultSetData)chart.getData()).getResultSet().getMetaData();

            names = new String[meta.getColumnCount()];
            // JDBC columns are numbered from 1, so column i is stored at names[i-1].
            for (int i=1; i<=meta.getColumnCount(); i++) {
                names[i-1] = meta.getColumnName(i);
            }

        } catch (Exception e) {
            Utilities.showMessage("","editChart() error: "+e.getMessage(), getClient());
            return;
        }

        // Editing always works in advanced mode, so the table-mode SQL tab is removed and the
        // SELECT tab stays.
        tabbedPane.remove(Utilities.getIndexForTabName(tabbedPane, "SQL"));

        // Setting the text fires the SELECT caret listener, so sqlChanged becomes true and the
        // combos are rebuilt from this query at the next tab switch, Try It or OK.
        sqlText.setText( chartPanel.getQuery() );

        isAdvanced = true;

        // setup additional PLOT instructions
        // if present in the chart...
        String plotScript = chartPanel.getPlotScript();
        // prepareSQL writes this marker line before the user's extra PLOT text, so everything
        // after it is restored into plotText; a script without the marker adds nothing.
        int n = plotScript.indexOf("-- <additional PLOT instructions>\n");
        if (n != -1) {
            plotText.append(plotScript.substring(n + "-- <additional PLOT instructions>\n".length()));
        }

        initAxisCombo();
        limitText.setText("5");
        minText.setText("0");
        maxText.setText("100");
        stepText.setText("20");

        // Chart column i is matched to names[i] and to tab position i; column types that are not
        // listed in the switch add nothing.
        for (int i=0; i < chart.getData().getColumnCount(); i++) {

            switch (chart.getColumnType(i)) {
            case LINE:
            case MARKER:
            case LINEANDMARKER:
                // The chart's color and its type, width and marker are turned back into selector
                // indexes, so the restored tab shows the same style on its button.
                addLinePanel(i,i, selectorDlg.getIndexFromColor(chart.getColumnColor(i)),
                            selectorDlg.getIndexInGallery(chart.getColumnType(i), chart.getLineWidth(i), chart.getMarkerType(i))
                            ).setSelectedItem( i );
                break;
            case DATALABELS:
                addLabelPanel(i);
                ((JComboBox) ((JPanel) lineTabbedPane.getComponentAt(i)).getComponent(1)).setSelectedIndex(i);
                break;
            case XLABELS:
                // Offset by one because entry 0 of the axis combo is <None>.
                axisCombo.setSelectedIndex(i + 1);
                // When the chart shows a fixed number of X labels, the limit box is ticked and
                // shows that number; otherwise it is unticked and reset to 5.
                boolean f = (chart.getHowManyXLabels() == Chart.HowManyLabels.NUMBER);
                limitCheck.setSelected(f);
                limitText.setText(f ? Integer.toString(chart.getNumberXLabels()) : "5");
                if (debug) System.out.println("XLABELS sel = "+axisCombo.getSelectedItem());
                if (debug) System.out.println("XLABELS i = "+i);
                if (debug) System.out.println("XLABELS selected index = "+axisCombo.getSelectedIndex());
                break;
            }
        }

        // Y-axis scale
        if (chart.getYAxis().isAutoScale()) {
            autoRadio.setSelected(true);
        } else if (chart.getYValueAxis().isLog()) {
            logRadio.setSelected(true);
        } else {
            thisRadio.setSelected(true);
            minText.setText( Double.toString( chart.getYAxis().getMin() ));
            maxText.setText( Double.toString( chart.getYAxis().getMax() ));
            stepText.setText( Double.toString( chart.getYAxis().getIncrement() ));
        }
        includeCheck.setSelected( chart.getYValueAxis().isZeroBased() );

        // label format
        Utilities.initCombo(formatCombo, getFormats());

        Chart.FormatType formatType = chart.getYValueAxis().getFormatType();

        // Index 0, AUTO, stays for any format type that the switch below does not cover.
        formatCombo.setSelectedIndex(0);

        switch( formatType ) {
        case PLAIN:
            formatCombo.setSelectedIndex(1);
            break;
        case SCIENTIFIC:
            formatCombo.setSelectedIndex(2);
            break;
        case DECIMAL:
            // Format strings are compared exactly: "#.000" selects index 5 and "#.00" selects
            // index 4, and any other decimal pattern, including the commas pattern, selects index
            // 3. This mirrors the labels and strings in formatToPLOT.
            if (chart.getYValueAxis().getFormatString().equals("#.000")) {
                formatCombo.setSelectedIndex(5);
            } else if (chart.getYValueAxis().getFormatString().equals("#.00")) {
                formatCombo.setSelectedIndex(4);
            } else {
                formatCombo.setSelectedIndex(3);
            }
            break;
        }

        // Title
        ArrayList<String> list = chart.getTitles();

        // Only the first title is restored; with no titles the main title text is left unchanged.
        if (list.size() > 0) {
            mainText.setText( (String)list.get(0) );
        }
        xText.setText(chart.getXAxis().getTitle());
        yText.setText(chart.getYAxis().getTitle());
        Utilities.initCombo(legendCombo, new String[]{"None","Right","Bottom"});
        int t = 0;
        // Legend styles map onto the combo order None, Right, Bottom, so BOTTOM selects index 2.
        switch (chart.getLegendStyle()) {
        case NONE:
            t = 0;
            break;
        case RIGHT:
            t = 1;
            break;
        case BOTTOM:
            t = 2;
            break;
        }
        legendCombo.setSelectedIndex(t);

        Utilities.initCombo(gridlineCombo, new String[]{"None","Vertical","Horizontal","Both"});

        // The two gridline flags combine into the combo order None, Vertical, Horizontal, Both;
        // for example, horizontal lines only select index 2.
        if (chart.isDrawHorizontalGridlines()) {
            if (chart.isDrawVerticalGridlines()) {
                gridlineCombo.setSelectedIndex(3);
            } else {
                gridlineCombo.setSelectedIndex(2);
            }
        } else {
            if (chart.isDrawVerticalGridlines()) {
                gridlineCombo.setSelectedIndex(1);
            } else {
                gridlineCombo.setSelectedIndex(0);
            }
        }

        clipCheck.setSelected(chart.isClip());
        sidesCheck.setSelected(chart.getDrawSides());
    }

    /**
     * Shows the dialog unless opening was aborted. In advanced mode, a name containing * first
     * shows NoStarsDlg and switches to tab 5, which is the SELECT tab once "SQL" has been removed.
     * sqlChanged is cleared around the switch so the tab listener does no rebuild, then set again
     * so the next action reparses the SELECT.
     */
    public void setVisible(boolean show) {
        if (show && !abort) {

            if (isAdvanced) {
                if (noStarsAllowed()) {
                    sqlChanged = false;
                    tabbedPane.setSelectedIndex(5);
                    sqlChanged = true;
                }
            }
            super.setVisible(true);
        } else {
            // A hide request, or a show after abort, always hides.
            super.setVisible(false);
        }
    }

    /**
     * Collects the column chosen in each series tab plus the axis-label column, leaving out
     * <None>, so addLinePanel can offer a column that is not yet used.
     */
    protected Set<String> getUsedColumns() {
        Set<String> set = new HashSet<String>();

        int n = lineTabbedPane.getTabCount();
        for(int i=0; i<n; i++) {
            JPanel panel = (JPanel) lineTabbedPane.getComponentAt(i);
            set.add( getColumnNameFromPanel( panel ) );
        }
        String col = (String) axisCombo.getSelectedItem();
        if (!"<None>".equals( col )) {
            set.add(col);
        }
        return set;
    }

    /**
     * Default styling takes the next defaultColors entry minus one as the color, with gallery 1.
     * For example, the third call reads defaultColors[2], which is 13, and stores color index 12.
     */
    protected JComboBox addLinePanel(int n, int nCol) {
        return addLinePanel(n,nCol, defaultColors[ defaultColor++ % (defaultColors.length) ]-1, 1);
    }

    /**
     * Builds a line tab at position n from a strut, the column combo, a strut, the style button
     * and a strut, so the combo is always component 1. An nCol of -1 picks the first name not
     * already used; any other value selects that index and must lie within names. The color and
     * gallery are inserted at n so the lists stay parallel to the tabs, and the combo is returned
     * so callers can change its selection.
     */
    protected JComboBox addLinePanel(int n, int nCol, int color, int galleryNum) {

        LinePanel panel = new LinePanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add( Box.createHorizontalStrut(10) );

        JComboBox combo = new JComboBox();
        Utilities.initCombo(combo, names);
        // If every name is already used, the combo keeps whatever selection initCombo left.
        if (nCol == -1) {
            // Find an unused column
            // if possible...
            Set<String> set = getUsedColumns();
            for(int i=0; i<names.length; i++) {
                if (!set.contains(names[i])) {
                    combo.setSelectedItem(names[i]);
                    break;
                }
            }
        } else {
            if (debug) System.out.println("Setting iCol = "+nCol);
            combo.setSelectedIndex(nCol);
        }
        panel.add(combo);

        panel.add( Box.createHorizontalStrut(10) );

        final JButton button = new JButton();
        // Fixed at 75 by 49 so the 40 by 30 preview icon fits in every tab.
        button.setMinimumSize(new Dimension(75, 49));
        button.setMaximumSize(new Dimension(75, 49));
        button.setPreferredSize(new Dimension(75, 49));

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected tab is read when the button is clicked, not captured when it was
                // built, because later inserts and removals shift the tab positions.
                int n = lineTabbedPane.getSelectedIndex();

                if (n < 0) return;  // should not happen

                // The selector starts from this series' current style; only an OK result writes
                // the new indexes back and redraws this button.
                selectorDlg.setColorIndex(colors.get(n));
                selectorDlg.setGalleryIndex(galleries.get(n));
                selectorDlg.redrawButtons();

                selectorDlg.setVisible(true);

                if (selectorDlg.isOk()) {
                    colors.set(n,selectorDlg.getColorIndex());
                    galleries.set(n,selectorDlg.getGalleryIndex());

                    setButtonIcon(button, n);
                }
            }
        });

        panel.add(button);

        panel.add( Box.createHorizontalStrut(10) );

        // The tab is inserted at n before the list entries are added, so tab, color and gallery
        // all sit at the same index.
        lineTabbedPane.insertTab("Line", null, panel, null, n);
        nextN++;

        // Once more than one line exists, a legend still set to None becomes Right so the lines
        // can be told apart.
        if (nextN > 2 && legendCombo.getSelectedItem().equals("None")) {
            legendCombo.setSelectedItem("Right");
        }

        // Must come before setButtonIcon, which reads both lists at n; inserting at n shifts the
        // later entries along with their tabs.
        colors.add(n,color);
        galleries.add(n,galleryNum);

        lineTabbedPane.setSelectedIndex(n);
        setButtonIcon(button, n);

        return combo;
    }

    /**
     * Paints the gallery marker centered at x, y in the selector's color for the given index; the
     * marker is parsed with a fixed MEDIUM and the size argument given.
     */
    private void drawMarker(Graphics2D g2D, int x, int y, String marker, int color, String size) {
        g2D.setColor( Colors.parseEntranceColor( selectorDlg.getColorFromIndex( color ) ) );
        Marker.parseEntranceMarker(marker, "MEDIUM", size)
                .draw(g2D, x, y);
    }

    /**
     * Draws a horizontal line from x0 to x1 at height y, in the given color text and with a solid
     * stroke of the given thickness.
     */
    private void drawLine(Graphics2D g2D, int x0, int x1, int y, String color, String size) {
        g2D.setColor( Colors.parseEntranceColor( color ) );
        g2D.setStroke( Chart.parseEntranceLineStroke(size, "SOLID", true));
        g2D.drawLine(x0, y, x1, y);
    }

    /**
     * Draws a 40 by 30 white preview of series n: height is 20 plus two margins of 5, and width is
     * 30 plus two margins of 5. A line crosses from x 5 to 35 at y 15 when the gallery entry has a
     * line, and a marker sits at the center (20, 15) when it has one.
     */
    private void setButtonIcon(JButton button, int n) {
        final int mY = 5;
        final int mX = 5;
        final int dY = 20;
        final int dX = 30;
        int height = dY + 2*mY;
        int width = dX + 2*mX;
        int x = mX + dX / 2;
        int y = mY + dY / 2;

        BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);

        Graphics2D g2D = bi.createGraphics();
        g2D.setBackground(Color.WHITE);
        g2D.clearRect(0, 0, width, height);

        int i = galleries.get(n);
        if (debug) System.out.println("i:  "+i+"  thickness:"+selectorDlg.getThickness(i)+"  line:"+selectorDlg.getLine(i));
        g2D.setStroke(Chart.parseEntranceLineStroke(selectorDlg.getThickness(i), "SOLID", false));

        if (selectorDlg.getLine(i).length() > 0) {
            drawLine(g2D, mX, mX+dX, y, selectorDlg.getColorFromIndex( colors.get(n) ), selectorDlg.getThickness(i));
        }
        if (selectorDlg.getMarker(i).length() > 0) {
            if (debug) System.out.println("For marker...  getMarker="+selectorDlg.getMarker(i));
            drawMarker(g2D, x, y, selectorDlg.getMarker(i), colors.get(n),  "MASKED");
        }

        button.setIcon(new ImageIcon(bi));
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.CENTER);
        // The graphics context is released once drawing is done; the icon keeps the finished
        // image.
        g2D.dispose();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created first; then each panel gets its texts, listeners and layout, tab
        // by tab, and pack sizes the window last.
        jPanel10 = new JPanel();
        tabbedPane = new JTabbedPane();
        seriesPanel = new JPanel();
        lineTabbedPane = new JTabbedPane();
        addButton = new JButton();
        addLabelButton = new JButton();
        removeButton = new JButton();
        jPanel3 = new JPanel();
        jPanel13 = new JPanel();
        axisCombo = new JComboBox<>();
        limitCheck = new JCheckBox();
        limitText = new JTextField();
        jLabel1 = new JLabel();
        jPanel4 = new JPanel();
        thisRadio = new JRadioButton();
        autoRadio = new JRadioButton();
        jPanel7 = new JPanel();
        maxText = new JTextField();
        minText = new JTextField();
        stepText = new JTextField();
        jPanel8 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        includeCheck = new JCheckBox();
        formatCombo = new JComboBox<>();
        logRadio = new JRadioButton();
        jPanel5 = new JPanel();
        jLabel7 = new JLabel();
        mainText = new JTextField();
        jLabel8 = new JLabel();
        xText = new JTextField();
        jLabel9 = new JLabel();
        yText = new JTextField();
        jPanel6 = new JPanel();
        jPanel14 = new JPanel();
        clipCheck = new JCheckBox();
        sidesCheck = new JCheckBox();
        jLabel12 = new JLabel();
        legendCombo = new JComboBox<>();
        jLabel13 = new JLabel();
        gridlineCombo = new JComboBox<>();
        jLabel14 = new JLabel();
        jScrollPane3 = new JScrollPane();
        plotText = new JTextArea();
        sqlPanel = new JPanel();
        jLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        whereText = new JTextArea();
        orderCombo = new JComboBox<>();
        ascCombo = new JComboBox<>();
        limitSqlCheck = new JCheckBox();
        limitSqlText = new JTextField();
        orderCheck = new JCheckBox();
        sqlSelectPanel = new JPanel();
        jLabel10 = new JLabel();
        jScrollPane1 = new JScrollPane();
        sqlText = new JTextArea();
        okButton = new JButton();
        cancelButton = new JButton();
        tryButton = new JButton();

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // The window is disposed when closed and keeps the fixed size that the layouts give it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Every tab switch calls updateForSqlChange, so edits in the SELECT tab reach the column
        // combos as soon as another tab is shown.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabbedPaneStateChanged(evt);
            }
        });

        seriesPanel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                seriesPanelFocusGained(evt);
            }
        });

        addButton.setText("+ Line");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        addLabelButton.setText("+ Data Label");
        addLabelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addLabelButtonActionPerformed(evt);
            }
        });

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        GroupLayout seriesPanelLayout = new GroupLayout(seriesPanel);
        seriesPanel.setLayout(seriesPanelLayout);
        seriesPanelLayout.setHorizontalGroup(
            seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(seriesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lineTabbedPane, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                    .addGroup(seriesPanelLayout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(addLabelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)))
                .addContainerGap())
        );
        seriesPanelLayout.setVerticalGroup(
            seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(seriesPanelLayout.createSequentialGroup()
                .addComponent(lineTabbedPane, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(addLabelButton)
                    .addComponent(removeButton))
                .addContainerGap(155, Short.MAX_VALUE))
        );

        // Tabs are added in the order Series, Axis Labels, Scale, Titles, Misc, "SQL", "SQL ";
        // setVisible and updateForSqlChange rely on index 5 being the SELECT tab once "SQL" is
        // removed.
        tabbedPane.addTab("Series", seriesPanel);

        jPanel13.setBorder(BorderFactory.createTitledBorder("Axis Labels"));

        axisCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        limitCheck.setText("Limit to");
        limitCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                limitCheckActionPerformed(evt);
            }
        });

        limitText.setHorizontalAlignment(JTextField.RIGHT);
        limitText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                limitTextActionPerformed(evt);
            }
        });
        // Any caret movement in the label limit ticks limitCheck, so typing a number turns the
        // limit on.
        limitText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                limitTextCaretUpdate(evt);
            }
        });

        jLabel1.setText("labels");

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGroup(jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel13Layout.createSequentialGroup()
                        .addGap(54, 54, 54)
                        .addComponent(limitCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(limitText, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1))
                    .addGroup(jPanel13Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(axisCombo, 0, 270, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel13Layout.createSequentialGroup()
                .addComponent(axisCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel13Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(limitCheck)
                    .addComponent(limitText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)
                .addGap(176, 176, 176))
        );

        tabbedPane.addTab("Axis Labels", jPanel3);

        thisRadio.setText("Use this scale:");
        thisRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                thisRadioActionPerformed(evt);
            }
        });

        autoRadio.setText("Scale the Y axis automatically");
        autoRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoRadioActionPerformed(evt);
            }
        });

        maxText.setHorizontalAlignment(JTextField.RIGHT);
        maxText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                maxTextActionPerformed(evt);
            }
        });
        // Caret movement in max, min or step selects the fixed-scale radio and clears the
        // automatic one.
        maxText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                maxTextCaretUpdate(evt);
            }
        });

        minText.setHorizontalAlignment(JTextField.RIGHT);
        minText.setText(" ");
        minText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                minTextActionPerformed(evt);
            }
        });
        minText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                minTextCaretUpdate(evt);
            }
        });

        stepText.setHorizontalAlignment(JTextField.RIGHT);
        stepText.setText(" ");
        stepText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                stepTextCaretUpdate(evt);
            }
        });

        jLabel4.setText("Max");

        jLabel5.setText("Step");

        jLabel3.setText("Min");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                .addGap(68, 68, 68)
                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                .addGap(73, 73, 73)
                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(59, 59, 59))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jLabel5)
                .addComponent(jLabel4))
        );

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addComponent(minText, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addComponent(maxText, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addComponent(stepText, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addGap(51, 51, 51))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(minText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(stepText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(maxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        jLabel6.setText("Label Format: ");

        includeCheck.setText("Include zero in the scale");

        formatCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        logRadio.setText("Scale the Y axis logarithmically");
        logRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logRadioActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(includeCheck)
                        .addComponent(autoRadio))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(formatCombo, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(logRadio)
                    .addComponent(thisRadio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(autoRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(includeCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(logRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(thisRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(formatCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap(85, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Scale", jPanel4);

        jLabel7.setText("Main Title:");

        mainText.setText("jTextField4");

        jLabel8.setText("X Axis Title:");

        xText.setText("jTextField5");

        jLabel9.setText("Y Axis Title:");

        yText.setText("jTextField6");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(29, 29, 29)
                        .addComponent(mainText, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addGap(18, 18, 18)
                        .addComponent(xText, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addGap(18, 18, 18)
                        .addComponent(yText, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(mainText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(xText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(yText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(131, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Titles", jPanel5);

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 46, Short.MAX_VALUE)
        );

        clipCheck.setText("Use clipping");

        sidesCheck.setText("Show sides");

        jLabel12.setText("Legend:");

        legendCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel13.setText("Grid Lines:");

        gridlineCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel14.setText("Addiitional PLOT instructions:");

        plotText.setColumns(20);
        plotText.setRows(5);
        jScrollPane3.setViewportView(plotText);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12)
                            .addComponent(jLabel13))
                        .addGap(31, 31, 31)
                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(gridlineCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(legendCombo, 0, 150, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addGroup(GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                            .addGap(98, 98, 98)
                            .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(clipCheck)
                                .addComponent(sidesCheck))
                            .addGap(1, 1, 1)))
                .addGroup(jPanel6Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel12)
                            .addComponent(legendCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel13)
                            .addComponent(gridlineCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel14)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(clipCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sidesCheck)
                .addGap(8, 8, 8))
        );

        tabbedPane.addTab("Misc", jPanel6);

        jLabel2.setText("WHERE ");

        whereText.setColumns(20);
        whereText.setRows(5);
        jScrollPane2.setViewportView(whereText);

        orderCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Any change of the sort column or the direction ticks ORDER BY.
        orderCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                orderComboItemStateChanged(evt);
            }
        });

        ascCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        ascCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                ascComboItemStateChanged(evt);
            }
        });

        limitSqlCheck.setText("LIMIT");

        limitSqlText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                limitSqlTextActionPerformed(evt);
            }
        });
        // Caret movement in the LIMIT field ticks LIMIT.
        limitSqlText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                limitSqlTextCaretUpdate(evt);
            }
        });

        orderCheck.setText("ORDER BY");
        orderCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orderCheckActionPerformed(evt);
            }
        });

        GroupLayout sqlPanelLayout = new GroupLayout(sqlPanel);
        sqlPanel.setLayout(sqlPanelLayout);
        sqlPanelLayout.setHorizontalGroup(
            sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlPanelLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                        .addGroup(sqlPanelLayout.createSequentialGroup()
                            .addComponent(orderCheck)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(orderCombo, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                            .addGap(1, 1, 1)
                            .addComponent(ascCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(sqlPanelLayout.createSequentialGroup()
                            .addComponent(limitSqlCheck)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(limitSqlText, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        sqlPanelLayout.setVerticalGroup(
            sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlPanelLayout.createSequentialGroup()
                .addComponent(jLabel2)
                .addGap(4, 4, 4)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderCheck)
                    .addComponent(orderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ascCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(limitSqlCheck)
                    .addComponent(limitSqlText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(67, Short.MAX_VALUE))
        );

        // Tab title without a trailing space: the table-mode WHERE, ORDER BY and LIMIT panel.
        tabbedPane.addTab("SQL", sqlPanel);

        jLabel10.setText("SELECT");

        sqlText.setColumns(20);
        sqlText.setRows(5);
        // Every caret event, including one caused by setText, marks the SELECT as changed.
        sqlText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                sqlTextCaretUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(sqlText);

        GroupLayout sqlSelectPanelLayout = new GroupLayout(sqlSelectPanel);
        sqlSelectPanel.setLayout(sqlSelectPanelLayout);
        sqlSelectPanelLayout.setHorizontalGroup(
            sqlSelectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlSelectPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sqlSelectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                    .addComponent(jLabel10))
                .addContainerGap())
        );
        sqlSelectPanelLayout.setVerticalGroup(
            sqlSelectPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlSelectPanelLayout.createSequentialGroup()
                .addComponent(jLabel10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tab title with a trailing space: the advanced-mode SELECT text.
        tabbedPane.addTab("SQL ", sqlSelectPanel);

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

        tryButton.setText("Try It");
        tryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tryButtonActionPerformed(evt);
            }
        });

        GroupLayout contentLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(contentLayout.createSequentialGroup()
                        .addComponent(tryButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addComponent(tabbedPane, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 317, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(tryButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window from the layouts' preferred sizes before center is called in the
        // constructor.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void updateRemoveButton() {
        int n = lineTabbedPane.getSelectedIndex();
        removeButton.setEnabled(n > -1);
    }

    private void removeSeries(int sel) {
        if (sel > -1) {
            lineTabbedPane.remove(sel);
            colors.remove(sel);
            galleries.remove(sel);
        }
    }
    /** This method allows you to update the Advanced SQL panel programmatically.
     *
     */
    public void setSQL(String sql) {
        // Setting the text moves the caret, so sqlChanged becomes true through the caret listener.
        sqlText.setText(sql);
    }

    /**
     * Builds the script and hands it to a query pane, then queues its execution. Returns false
     * when there are no series, when prepareSQL returns an empty string, or when no connection is
     * obtained; returns true once execution is queued. With reopen and doClose, any test pane is
     * closed and the source query pane takes the script; otherwise a single test pane is created
     * once and reused.
     */
    private boolean makeChart(boolean doClose) {

        if (lineTabbedPane.getTabCount() == 0) {
            Utilities.showMessage("", "No columns for lines or datalabels selected yet.", client);
            return false;
        }

        String sql = prepareSQL();

        // An empty script means prepareSQL has already shown its message.
        if (sql.length() == 0) return false;

        // Both buttons stay disabled until the queued run finishes or no connection is found.
        tryButton.setEnabled(false);
        okButton.setEnabled(false);

        if (reopen && doClose) {
            if (testPane != null) {
                testPane.closeTab();
            }
            // When a chart is changed and closed, the source query pane becomes the pane that
            // holds and runs the new script.
            testPane = qPane;
            testPane.setSqlString(sql);
        } else {
            if (testPane==null) {
                testPane = getClient().newQueryPane(sql);
            } else {
                testPane.setSqlString(sql);
            }
        }
        final QueryPane p = testPane;

        final Connection con;

        // Table mode uses the table pane's own connection; query mode asks the client, which may
        // prompt the user.
        if (tPane != null) {
            con = tPane.getConnection();
        } else {
            con = client.getConnectionWithPrompting();
        }

        // No connection: the buttons are re-enabled and nothing is run.
        if (con == null) {
            tryButton.setEnabled(true);
            okButton.setEnabled(true);
            return false;
        }

        // Run the query later on the event thread
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // Queued so makeChart returns first; the buttons come back, and Cancel becomes
                    // Discard, only after execute returns.
                    p.execute( con );
                    cancelButton.setText("Discard");
                    tryButton.setEnabled(true);
                    okButton.setEnabled(true);
                }
            }
        );

        // True means the run was queued, not that the query succeeded.
        return true;
    }

    /**
     * Turns the tab at index into its PLOT series phrase. For a line panel with color c, size s,
     * marker m and line l, the result is "c s MASKED m AND l"; without a marker it is "c s l", and
     * without a line it is "c s MASKED m". Bar panels give "c BAR", label panels give DATALABELS
     * plus the upper-cased position, such as DATALABELS ABOVE, and any other panel gives a SQL
     * comment.
     */
    protected String constructSeriesType(int index) {
        JPanel panel = (JPanel) lineTabbedPane.getComponentAt(index);
        int galleryIndex = galleries.get(index);
        int colorIndex = colors.get(index);
        if (panel instanceof LinePanel) {

            String color = selectorDlg.getColorFromIndex(colorIndex);
            String size = selectorDlg.getThickness(galleryIndex);
            if (size.contains("NOMRAL")) {
                size = "";
            }
            String marker = selectorDlg.getMarker(galleryIndex);
            String line = selectorDlg.getLine(galleryIndex);

            String type = color + " " + size;
            if (marker.length() > 0) {
                type += " MASKED " + marker;
                if (line.length() > 0) {
                    type += " AND";
                }
            }
            if (line.length() > 0) {
                type += " " + line;
            }
            return type;

        } else if (panel instanceof BarPanel) {
            String color = selectorDlg.getColorFromIndex(colorIndex);
            return color + " BAR";

        } else if (panel instanceof LabelPanel) {
            // Component 3 of a label panel is its position combo, after the strut, the column
            // combo and a second strut.
            return "DATALABELS " + ((String) ((JComboBox) panel.getComponent(3)).getSelectedItem()).toUpperCase();
        }
        return " -- *** ";
    }

    /**
     * Every panel built here keeps its column combo at component 1, after the leading strut.
     */
    protected String getColumnNameFromPanel(JPanel panel) {
        return (String) ((JComboBox) panel.getComponent(1)).getSelectedItem();
    }

    /**
     * Builds the full text: a marker comment, an optional USE, then PLOT with one series phrase
     * per tab plus AXISLABELS. A WITH block from the Scale, Titles and Misc tabs follows, then any
     * extra PLOT text after its marker. The SELECT lists the same columns in the same order,
     * followed by the FROM part of the typed SELECT or by the table's FROM, WHERE, ORDER BY and
     * LIMIT. Returns an empty string, after a message, when a fixed scale lacks a value.
     */
    protected String prepareSQL() {

        StringBuffer sqlScript = new StringBuffer();
        StringBuffer sqlSelect = new StringBuffer();
        String quote;

        // Advanced mode keeps names exactly as typed in the SELECT; table mode wraps each name in
        // backquotes.
        if (isAdvanced) {
            quote = "";
        } else {
            quote = "`";
        }
        sqlScript.append("-- <PLOT script automatically generated>\n");

        // USE is written only in table mode, and only when the client's useUse setting is on.
        if (!isAdvanced && (getClient()).useUse() && tPane != null) {
            sqlScript.append("USE "+tPane.getDatabaseName()+";\n");
        }

        sqlScript.append("PLOT \n");

        // lines

        int n = lineTabbedPane.getTabCount();
        for (int i=0; i<n; i++) {

            // Separators go before every entry after the first, so the PLOT list and the SELECT
            // list stay matched one to one; two series and an axis column give three SELECT
            // columns, with the labels last.
            if (i > 0) {
                sqlScript.append(",\n");
                sqlSelect.append(",\n");
            }
            sqlScript.append("    ");
            sqlSelect.append("    ");

            sqlScript.append(constructSeriesType(i));

            String colName = getColumnNameFromPanel( (JPanel) lineTabbedPane.getComponentAt(i));
            sqlSelect.append(quote);
            sqlSelect.append(colName);
            sqlSelect.append(quote);
        }

        // axis labels
        String col = (String) axisCombo.getSelectedItem();

        if (!col.equals("<None>")) {

            // The header is always in sqlScript by now, so this separator is always written before
            // the axis clause.
            if (sqlScript.length() > 0) {
                sqlScript.append(",\n    ");
            }

            // A ticked limit with text 5 gives "ONLY 5 AXISLABELS"; unticked gives "ALL
            // AXISLABELS".
            if (limitCheck.isSelected()) {
                sqlScript.append("ONLY ");
                sqlScript.append(limitText.getText());
                sqlScript.append(" ");
            } else {
                sqlScript.append("ALL ");
            }
            sqlScript.append("AXISLABELS");
            sqlScript.append("\n");

            // With at least one series the axis column is comma-separated from them; otherwise it
            // starts the SELECT list.
            if (sqlSelect.length() > 0) {
                sqlSelect.append(",\n");
            }

            sqlSelect.append("    ");
            sqlSelect.append(quote);
            sqlSelect.append(col);
            sqlSelect.append(quote);
        }

        // with

        sqlScript.append("\n  WITH\n");

        // Automatic scaling writes ZEROBASED, or NOT ZEROBASED when "Include zero" is unticked;
        // the logarithmic choice writes SCALE Y LOG10.
        if (autoRadio.isSelected()) {
            sqlScript.append("    ");
            if (!includeCheck.isSelected()) {
                sqlScript.append("NOT ");
            }
            sqlScript.append("ZEROBASED\n");
        } else if (logRadio.isSelected()) {
            sqlScript.append("    SCALE Y LOG10\n");
        } else {
            sqlScript.append("    SCALE Y ");
            // Any empty field stops the build; otherwise the text is copied as typed, so 0, 100
            // and 25 give "SCALE Y 0 100 25".
            if ( minText.getText().length() == 0 || maxText.getText().length() == 0 || stepText.getText().length() == 0) {
                Utilities.showMessage("","The Y Scale is missing settings.", getClient());
                return "";
            }
            sqlScript.append(minText.getText());
            sqlScript.append(" ");
            sqlScript.append(maxText.getText());
            sqlScript.append(" ");
            sqlScript.append(stepText.getText());
            sqlScript.append("\n");
        }

        // AUTO gives an empty string, so no FORMAT line is written.
        String s = formatToPLOT((String) formatCombo.getSelectedItem(), "Y");

        if (s.length() > 0 ) {
            sqlScript.append(s);
            sqlScript.append("\n");
        }

        String s0 = mainText.getText();
        if (s0.length() > 0) {
            // Each non-empty title is written inside double quotes, as TITLE, TITLE X or TITLE Y.
            sqlScript.append("    TITLE \"");
            sqlScript.append(s0);
            sqlScript.append("\"\n");
        }

        String s1 = xText.getText();
        if (s1.length() > 0) {
            sqlScript.append("    TITLE X \"");
            sqlScript.append(s1);
            sqlScript.append("\"\n");
        }

        String s2 = yText.getText();
        if (s2.length() > 0) {
            sqlScript.append("    TITLE Y \"");
            sqlScript.append(s2);
            sqlScript.append("\"\n");
        }

        String s3 = (String) legendCombo.getSelectedItem();
        if (!s3.equals("None")) {
            sqlScript.append("    LEGEND ");
            sqlScript.append(s3.toUpperCase());
            sqlScript.append("\n");
        }

        String s4 = (String) gridlineCombo.getSelectedItem();
        if (!s4.equals("None")) {
            sqlScript.append("    ");
            s4 = s4.toUpperCase();
            if (!s4.equals("BOTH")) {  // BOTH is written as plain GRIDLINES
                sqlScript.append(s4);
            }
            sqlScript.append(" GRIDLINES\n");
        }

        // Clipping is always stated, as CLIP or NO CLIP; sides are mentioned only when turned off.
        sqlScript.append("    ");
        if (!clipCheck.isSelected()) sqlScript.append("NO ");
        sqlScript.append("CLIP\n");
        if (!sidesCheck.isSelected()) {
            sqlScript.append("    NO SIDES\n");
        }

        // + additional PLOT instructions

        String s6 = plotText.getText();
        // The marker lets editChart find and restore this text when the chart is changed later.
        if (s6.length() > 0) {
            sqlScript.append( "-- <additional PLOT instructions>\n");
            sqlScript.append( s6 );
        }

        sqlScript.append("\n");

        // select

        sqlScript.append("SELECT\n");
        sqlScript.append(sqlSelect);
        sqlScript.append("\n");


        if (isAdvanced) {
            // Advanced mode reuses the FROM part of the typed SELECT, as returned by
            // SQLUtils.getFROM, for the new SELECT list.
            sqlScript.append(SQLUtils.getFROM(sqlText.getText()));

        } else {  // WHERE etc.
            if (tPane != null) {
                sqlScript.append("  FROM "+tPane.getTableName()+"\n");

                String s7 = whereText.getText();

                if (s7.length() > 0) {
                    sqlScript.append("    ");
                    // WHERE is added unless the text already starts with it, so "price > 5"
                    // becomes "WHERE price > 5" while "where x = 1" is kept as typed.
                    if (!s7.trim().toLowerCase().startsWith("where")) sqlScript.append("WHERE ");

                    sqlScript.append(s7);
                    sqlScript.append("\n");
                }

                if (orderCheck.isSelected()) {
                    // The sort column is backquoted and followed by ASC or DESC from ascCombo.
                    sqlScript.append("    ORDER BY `");
                    sqlScript.append(orderCombo.getSelectedItem());
                    sqlScript.append("` ");
                    sqlScript.append(ascCombo.getSelectedItem());
                    sqlScript.append("\n");
                }
                if (limitSqlCheck.isSelected()) {
                    sqlScript.append("    LIMIT ");
                    sqlScript.append(limitSqlText.getText());
                    sqlScript.append("\n");
                }
            }
        }

        sqlScript.append(";");

        return sqlScript.toString();
    }

    /**
     * The order is fixed because editChart selects these labels by index, 0 for AUTO through 5 for
     * THREE DECIMAL PLACES, and formatToPLOT matches them by text.
     */
    static String[] getFormats() {
        return new String[]{"AUTO", "PLAIN", "SCIENTIFIC", "COMMAS", "TWO DECIMAL PLACES", "THREE DECIMAL PLACES"};
    }

    /**
     * Maps a format label to a FORMAT line for the given axis; AUTO gives an empty string. For
     * example, TWO DECIMAL PLACES with axis Y gives FORMAT Y DECIMAL "#.00", and COMMAS gives a
     * grouped pattern with two decimals.
     */
    static String formatToPLOT(String f1, String axis) {
        StringBuffer buf = new StringBuffer();

        if (!f1.equals( "AUTO" )) {
            buf.append("    FORMAT " + axis + " ");

            if (f1.equals("PLAIN")) {
                buf.append("PLAIN");
            } else if (f1.equals("SCIENTIFIC")) {
                buf.append("SCIENTIFIC");
            } else if (f1.equals("COMMAS")) {
                buf.append("DECIMAL \"###,###,###,###,###.00\"");
            } else if (f1.equals("TWO DECIMAL PLACES")) {
                buf.append("DECIMAL \"#.00\"");
            } else if (f1.equals("THREE DECIMAL PLACES")) {
                buf.append("DECIMAL \"#.000\"");
            }
        }

        return buf.toString();
    }

    /**
     * Rechecks that series exist and syncs the combos with an edited SELECT, stopping if it
     * contains *, then makes the chart with doClose. The dialog closes only when execution was
     * queued.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        if (lineTabbedPane.getTabCount() == 0) {
            Utilities.showMessage("", "No columns for bars or datalabels selected yet.", client);
            return;
        }
        if (sqlChanged) {
            if (!updateForSqlChange()) return;
        }

        if (makeChart(true)) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Brings the source table or query pane back to the front before closing the test pane, then
     * hides and disposes the dialog.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {

        if (testPane != null) {
            if (tPane != null) {
                getClient().getTabbedPane().setSelectedComponent(tPane);
            } else if (qPane != null) {
                getClient().getTabbedPane().setSelectedComponent(qPane);
            }
            testPane.closeTab();
        }

        setVisible(false);
        dispose();
    }

    public void cancelIt() {
        // does nothing
    }

    /**
     * Runs a trial with the selector's current color and gallery applied to the selected tab, then
     * puts back the tab's own values, so the trial does not change the saved style.
     */
    public void tryIt() {

        if (lineTabbedPane.getTabCount() == 0) {
            Utilities.showMessage("", "No columns for bars or datalabels selected yet.", client);
            return;
        }
        if (sqlChanged) {
            if (!updateForSqlChange()) return;
        }
        int n = lineTabbedPane.getSelectedIndex();
        if (n==-1) return;

        int icol = colors.get(n);
        int iGal = galleries.get(n);
        colors.set(n, selectorDlg.getColorIndex());
        galleries.set(n, selectorDlg.getGalleryIndex());

        // The script is built synchronously inside this call, so restoring the indexes right
        // afterwards does not affect it.
        tryButtonActionPerformed(null);

        colors.set(n, icol);
        galleries.set(n, iGal);
    }

    /**
     * Unlike OK, a trial keeps the dialog open and reuses the test pane for the next attempt.
     */
    private void tryButtonActionPerformed(ActionEvent evt) {
        if (sqlChanged) if (!updateForSqlChange()) return;

        makeChart(false);
        cancelButton.setText("Discard");
    }

    /**
     * This handler and the ones for thisRadio and logRadio select their own radio and clear the
     * other two by hand.
     */
    private void autoRadioActionPerformed(ActionEvent evt) {
        autoRadio.setSelected(true);
        thisRadio.setSelected(false);
        logRadio.setSelected(false);
    }

    private void minTextActionPerformed(ActionEvent evt) {
    }

    private void maxTextActionPerformed(ActionEvent evt) {
    }

    private void thisRadioActionPerformed(ActionEvent evt) {
        autoRadio.setSelected(false);
        thisRadio.setSelected(true);
        logRadio.setSelected(false);
    }

    private void limitCheckActionPerformed(ActionEvent evt) {
    }

    private void limitTextActionPerformed(ActionEvent evt) {
    }

    /**
     * Caret movement ticks the limit, so editing the number turns it on.
     */
    private void limitTextCaretUpdate(CaretEvent evt) {
        limitCheck.setSelected(true);
    }

    /**
     * Caret movement in min, max or step switches to the fixed scale.
     */
    private void minTextCaretUpdate(CaretEvent evt) {
        thisRadio.setSelected(true);
        autoRadio.setSelected(false);
    }

    private void maxTextCaretUpdate(CaretEvent evt) {
        autoRadio.setSelected(false);
        thisRadio.setSelected(true);
    }

    private void stepTextCaretUpdate(CaretEvent evt) {
        autoRadio.setSelected(false);
        thisRadio.setSelected(true);
    }

    private void limitSqlTextActionPerformed(ActionEvent evt) {
    }

    private void orderCheckActionPerformed(ActionEvent evt) {
    }

    /**
     * A change of the sort column turns ORDER BY on.
     */
    private void orderComboItemStateChanged(ItemEvent evt) {
        orderCheck.setSelected(true);
    }

    private void ascComboItemStateChanged(ItemEvent evt) {
        orderCheck.setSelected(true);
    }

    private void limitSqlTextCaretUpdate(CaretEvent evt) {
        limitSqlCheck.setSelected(true);
    }

    private void logRadioActionPerformed(ActionEvent evt) {
        autoRadio.setSelected(false);
        logRadio.setSelected(true);
        thisRadio.setSelected(false);
    }

    /**
     * Any caret event in the SELECT marks it for reparsing before the next chart or tab switch.
     */
    private void sqlTextCaretUpdate(CaretEvent evt) {
        sqlChanged = true;
    }

    /**
     * Shows NoStarsDlg and returns true at the first name that contains *, for example "t.*";
     * returns false otherwise.
     */
    private boolean noStarsAllowed() {
        for(int i=0; i< names.length; i++) {
            if (names[i].indexOf("*") != -1) {
                new NoStarsDlg(client).setVisible(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only in advanced mode with pending edits. It reparses names, refuses with false on *,
     * refills every series combo while keeping its old choice if that name still exists, and
     * rebuilds the axis combo while keeping its selection. A true result tells callers they may go
     * on.
     */
    private boolean updateForSqlChange() {
        if (isAdvanced && sqlChanged) {

            names = SQLUtils.getColumnNamesFromSELECT(sqlText.getText());

            if (noStarsAllowed()) {
                sqlChanged = false;
                tabbedPane.setSelectedIndex(5);
                sqlChanged = true;
                return false;  // we need this tab switch flag because we want to return quickly before the
                               // stateChanged() method below is called.
            }

            for (int i=0; i < lineTabbedPane.getTabCount(); i++) {
                JPanel panel = (JPanel)lineTabbedPane.getComponentAt(i);
                JComboBox combo = (JComboBox) panel.getComponent(1);

                String sel = (String) combo.getSelectedItem();
                if (debug) System.out.println("BEFORE sel = "+sel);

                // Refilling replaces the items, so the previous choice is read into sel first and
                // matched again by text below.
                Utilities.initCombo(combo, names);

                if (debug) System.out.println("AFTER selected item = "+(String)combo.getSelectedItem());

                // A choice that no longer appears in the new SELECT is left to initCombo's
                // default.
                if (sel != null) {
                    for (int h=0; h<names.length; h++) {
                        if (debug) System.out.println(h+":"+(String)combo.getItemAt(h));

                        if (sel.equals((String)combo.getItemAt(h))) {
                            if (debug) System.out.println("   "+sel+" equals "+(String)combo.getItemAt(h));
                            combo.setSelectedIndex(h);
                            break;
                        }
                    }
                }
            }

            // The axis choice is saved before initAxisCombo resets the combo to <None>.
            String sel = ((String) axisCombo.getSelectedItem()).trim();
            if (sel.startsWith("`")) sel = sel.substring(1, sel.length()); // strip off leading quote
            if (debug) System.out.println("UPDATE FOR SQL CHANGE - sel="+axisCombo.getSelectedItem());
            initAxisCombo();

            // The saved choice is selected again by text if the rebuilt list still has it.
            Utilities.setSelectedString(axisCombo, sel);
            if (debug) System.out.println("UPDATE FOR SQL CHANGE - sel index="+axisCombo.getSelectedIndex());

            // Cleared only after a successful rebuild; the * path above returns with the flag
            // still set.
            sqlChanged = false;

        }
        return true;
    }

    private void seriesPanelFocusGained(FocusEvent evt) {

    }

    /**
     * Every tab switch gets the chance to apply SELECT edits before the next tab is shown.
     */
    private void tabbedPaneStateChanged(ChangeEvent evt) {

        updateForSqlChange();
    }

    /**
     * Removes the selected tab and the color and gallery entries at the same index, keeping the
     * three in step.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {
        int sel = lineTabbedPane.getSelectedIndex();
        if (sel > -1) {
            lineTabbedPane.remove(sel);
            colors.remove(sel);
            galleries.remove(sel);
        }
    }

    /**
     * Data labels need an existing series; the new tab goes right after the selected one, so with
     * tab 1 selected it lands at index 2.
     */
    private void addLabelButtonActionPerformed(ActionEvent evt) {
        if (colors.size()==0) {
            Utilities.showMessageWithIcon("", "Data labels must come after another series (eg. bars).", client);
            return;
        }
        int n = lineTabbedPane.getSelectedIndex() + 1;

        addLabelPanel(n);
        lineTabbedPane.setSelectedIndex(n);

        update();
    }

    /**
     * The new line goes after the selected tab, or at 0 when none is selected, because -1 + 1 is
     * 0; the -1 column argument picks an unused column.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        addLinePanel( lineTabbedPane.getSelectedIndex() + 1, -1 );
        update();
    }

    /**
     * Remove is enabled only while some tab is selected.
     */
    private void update() {
        int n = lineTabbedPane.getSelectedIndex();
        removeButton.setEnabled(n > -1);
    }


    /**
     * Builds a data-label tab at n from a strut, the column combo, a strut, the position combo and
     * a strut, so the column is component 1 and the position component 3, as constructSeriesType
     * expects. It stores the current defaultColors entry without advancing the counter, plus
     * gallery 1, at n to stay parallel, and returns the position combo.
     */
    protected JComboBox addLabelPanel(int n) {

        final LabelPanel panel = new LabelPanel();

        panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));

        panel.add( Box.createHorizontalStrut(10) );

        JComboBox combo = new JComboBox();
        Utilities.initCombo(combo, names);
        combo.setSelectedIndex(0);
        panel.add(combo);

        panel.add( Box.createHorizontalStrut(10) );

        JComboBox positionCombo = new JComboBox();

        Utilities.initCombo(positionCombo, new String[]{"Above", "Below", "Centered", "Right", "Left"});
        positionCombo.setSelectedItem("Above");
        panel.add(positionCombo);

        panel.add( Box.createVerticalStrut(10) );

        lineTabbedPane.insertTab("Data Labels", null, panel, null, n);

        // defaultColor is read but not incremented, so the next line added still gets the same
        // color entry.
        colors.add(n, defaultColors[defaultColor % defaultColors.length]-1);
        galleries.add(n,1);

        return positionCombo;
    }



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;
    private JButton addLabelButton;
    private JComboBox ascCombo;
    private JRadioButton autoRadio;
    /**
     * Entry 0 is always <None> and the other entries follow names, so combo index i + 1 is
     * names[i].
     */
    private JComboBox axisCombo;
    private JButton cancelButton;
    private JCheckBox clipCheck;
    private JComboBox formatCombo;
    private JComboBox gridlineCombo;
    private JCheckBox includeCheck;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel10;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JComboBox legendCombo;
    private JCheckBox limitCheck;
    private JCheckBox limitSqlCheck;
    private JTextField limitSqlText;
    private JTextField limitText;
    /**
     * Tab i pairs with colors.get(i) and galleries.get(i); each panel holds its column combo at
     * component 1.
     */
    private JTabbedPane lineTabbedPane;
    private JRadioButton logRadio;
    private JTextField mainText;
    private JTextField maxText;
    private JTextField minText;
    private JButton okButton;
    private JCheckBox orderCheck;
    private JComboBox orderCombo;
    private JTextArea plotText;
    private JButton removeButton;
    private JPanel seriesPanel;
    private JCheckBox sidesCheck;
    private JPanel sqlPanel;
    private JPanel sqlSelectPanel;
    /**
     * Free SELECT text for advanced mode; its caret listener keeps sqlChanged up to date.
     */
    private JTextArea sqlText;
    private JTextField stepText;
    /**
     * Main tabs; in advanced mode index 5 is the SELECT tab once the table-mode SQL tab is
     * removed.
     */
    private JTabbedPane tabbedPane;
    private JRadioButton thisRadio;
    private JButton tryButton;
    private JTextArea whereText;
    private JTextField xText;
    private JTextField yText;
    // End of variables declaration//GEN-END:variables

}
