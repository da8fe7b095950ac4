/*
 * Builds a chart dialog from the table pane that the client reports as current. The user gathers
 * table columns into a list of Column entries, sets how each one is drawn, and adjusts the axes,
 * titles, gridlines and the WHERE and ORDER BY text. OK turns all of this into a PLOT script
 * followed by a SELECT and runs it in a new query pane. The column list is the shared state: the
 * initial table selection and the add buttons append entries, storeSeriesWidget writes combo
 * changes into the selected entry, and loadSeriesWidgets reads that entry back into the combos.
 * The loading flag stops these two from feeding each other while combos are set from code. The
 * constructor has to create the widgets, fill the combos and read the table pane before any entry
 * is loaded, and it calls overridable hooks along the way.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.Palette;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Line chart dialog for the selected table pane, and the base of the bar, rotated bar, stacked bar,
 * area and XY chart dialogs. The chosen columns are kept as a list of Column entries; OK writes a
 * PLOT script from them (prepareSQL) and runs it in a new query pane.
 * Subclasses pick the chart through initPalette, initTypeCombo, initColumnList, getChartName,
 * getDefaultType, the three add buttons and prepareSQL.
 */
public class MakeALineDlg extends EntranceDialog {

    protected static boolean trace = false;

    /** The table pane the chart is made from. */
    protected TablePane tPane = null;

    /** Supplies the default colours of new series. */
    protected Palette palette = Palette.getBrightPalette(false);

    /** Set while the series widgets are loaded from a column, so their listeners leave it alone. */
    private boolean loading = false;

    /**
     * One chart series: a column of the table and how it is drawn. The strings are PLOT words; an
     * empty string leaves the PLOT default.
     */
    public static class Column {
        /**
         * Name as the table pane reports it; prepareSQL puts it between backquotes in the SELECT,
         * in list order.
         */
        public String name;
        /**
         * Series kind such as LINE, MARKER AND LINE or AXIS LABELS; toPlotScript and
         * loadSeriesWidgets look for the words LINE and MARKER in it, ignoring case.
         */
        public String type;
        /**
         * Colour word, empty for entries that are not drawn, such as axis or data labels;
         * getUnusedDefaultColor compares it ignoring case.
         */
        public String color;
        /**
         * Width, style, size and fill hold the upper-case combo words once storeSeriesWidget has
         * set them, and stay empty until then, which toPlotScript treats as no word.
         */
        public String lineWidth;
        public String lineStyle;
        /**
         * Starts empty rather than null, because toPlotScript and selectOr read it directly and
         * the constructor takes no marker; toPlotScript uses CIRCLE until the marker combo sets
         * one.
         */
        public String marker = "";
        public String markerSize;
        public String markerFill;

        /**
         * Takes every field except the marker, which keeps its empty start.
         */
        public Column(String name, String type, String color, String lineWidth, String lineStyle,
                String markerSize, String markerFill) {
            this.name = name;
            this.type = type;
            this.color = color;
            this.lineWidth = lineWidth;
            this.lineStyle = lineStyle;
            this.markerSize = markerSize;
            this.markerFill = markerFill;
        }

        /**
         * The series as PLOT words, e.g. "RED SMALL FILLED CIRCLE AND THICK DASHED LINE" for a
         * "MARKER AND LINE" column.
         */
        public String toPlotScript() {
            // Upper-casing lets mixed-case types match the checks. The first branches cover kinds
            // that carry no drawing words, so their colour and sizes are never written.
            String t = type.toUpperCase();
            // The two label kinds lose their inner space and become single PLOT words.
            if (t.equals("AXIS LABELS")) {
                return "AXISLABELS";
            } else if (t.equals("DATA LABELS")) {
                return "DATALABELS";
            } else if (t.equals("X") || t.equals("SKIP") || t.equals("COLOR OVERRIDE")
                    || t.equals("SIZE OVERRIDE")) {
                // X, SKIP and the two override kinds go out as the bare upper-case word.
                return t;
            }
            // The colour always leads, so a drawn series reads e.g. "RED ..." and an entry with no
            // colour starts with its next word.
            StringBuffer b = new StringBuffer();
            appendWord(b, color);
            // MARKER AND LINE sets both flags, LINE only hasLine, MARKER only hasMarker, and BAR
            // or AREA neither.
            boolean hasMarker = t.indexOf("MARKER") != -1;
            boolean hasLine = t.indexOf("LINE") != -1;
            if (hasMarker) {
                appendWord(b, markerSize);
                appendWord(b, markerFill);
                // An unset marker falls back to CIRCLE so a marker series always names a shape.
                appendWord(b, marker.length() > 0 ? marker : "CIRCLE");
                if (hasLine) {
                    // AND is written only when the line part follows, giving e.g. "BLUE SMALL
                    // FILLED CIRCLE AND THICK DOTTED LINE"; a plain MARKER series stops at the
                    // shape.
                    appendWord(b, "AND");
                }
            }
            if (hasLine) {
                // Empty width and style are skipped by appendWord, so a LINE series with colour
                // RED and no other settings gives "RED LINE".
                appendWord(b, lineWidth);
                appendWord(b, lineStyle);
                appendWord(b, "LINE");
            }
            // Kinds with neither word give the colour and then the kind, e.g. "GREEN BAR"; with no
            // colour this is just "BAR".
            if (!hasMarker && !hasLine) {
                appendWord(b, t);  // BAR, AREA
            }
            return b.toString();
        }

        /**
         * Skips null or blank words so unset fields leave the PLOT default, trims each word, and
         * puts one space only between words. The result therefore never starts or ends with a
         * space and is empty only when every word was blank.
         */
        private static void appendWord(StringBuffer b, String word) {
            if (word == null || word.trim().length() == 0) {
                return;
            }
            if (b.length() > 0) {
                b.append(" ");
            }
            b.append(word.trim());
        }
    }

    public MakeALineDlg(JavaClient client) {
        super(client, true);

        // initComponents has to run first, because every widget used below is created there.
        initComponents();
        // The list holds Column objects rather than strings, so it gets its own cell renderer.
        columnList.setCellRenderer(new ColumnListCellRenderer());
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        // The choices are the PLOT words that storeSeriesWidget copies into the Column fields.
        // They are filled before any entry is loaded so that selectOr finds them.
        Utilities.initCombo(widthCombo, new String[] {"NORMAL", "THIN", "THICK", "VERY THICK"});
        Utilities.initCombo(styleCombo, new String[] {"SOLID", "DOTTED", "DASHED", "DASHDOTTED"});
        Utilities.initCombo(markerCombo, new String[] {"CIRCLE", "BOX", "TRIANGLE", "OTHERTRIANGLE",
            "DIAMOND", "PLUS", "XSYMBOL", "HORTICK", "VERTICK"});
        Utilities.initCombo(sizeCombo, new String[] {"TINY", "VERY SMALL", "SMALL", "MEDIUM", "BIG", "VERY BIG"});
        Utilities.initCombo(fillCombo, new String[] {"UNFILLED", "FILLED", "MASKED"});

        // Without a table pane the constructor stops here: no palette, type list, columns, texts
        // or button states are set up below.
        tPane = getClient().getTablePane();
        if (tPane == null) {
            System.err.println("MakeALineDlg:  not a TablePane?");
            return;
        }
        // The table name is shortened for the title only; the Text tab and the SELECT use the full
        // name.
        setTitle("Line Chart - \"" + Utilities.shorten(tPane.getTableName(), 20) + "\"");

        // Order matters. The palette has to be in place before initColumnList, because new series
        // take unused colours from it, and the type combo has to be filled before
        // loadSeriesWidgets selects a stored type in it.
        initPalette();
        initTypeCombo();
        initColumnList(tPane, tPane.getColumnNames());
        // false shows the axis label settings (Automatic, All, Only n) rather than the numeric X
        // axis panel.
        initAxesPanel(false);

        // prepareSQL writes an OUTLINES line only when this panel is visible, so hiding it keeps
        // that word out of a line chart's script.
        getBarPropertiesPanel().setVisible(false);

        titleText.setText(tPane.getTableName());
        xTitleText.setText("");
        yTitleText.setText("");
        // Defaults: legend on, gridlines in both directions, and bar outlines not drawn, which
        // matters only where the bar panel is shown.
        legendCheck.setSelected(true);
        bothRadio.setSelected(true);
        notDrawnRadio.setSelected(true);

        // The SQL tab starts from the table pane's current match filter and sort, so the chart
        // covers the rows as the table shows them.
        whereText.setText(tPane.getWhereClauseForMatchBox().trim());
        orderText.setText(tPane.getSortString());

        // initColumnList selected the first entry when there was one; loading it sets the series
        // combos, and updateOk enables OK only when the list has entries.
        loadSeriesWidgets();
        updateOk();
        // Size and position are taken now and again in setVisible, because subclasses may show or
        // hide panels in between.
        pack();
        center();
    }

    /** Subclasses show or hide panels after the constructor, so the size is taken again here. */
    public void setVisible(boolean show) {
        // Only showing recomputes size and position; hiding goes straight to the superclass.
        if (show) {
            pack();
            center();
        }
        super.setVisible(show);
    }

    protected void initPalette() {
        changePalette(Palette.getBrightPalette(false));
    }

    /** The default colours of p become the colour choices and the colours of new series. */
    public void changePalette(Palette p) {
        palette = p;
        // The choices are the palette defaults followed by BLACK, GRAY and WHITE; with 8 defaults
        // there are 11 choices and BLACK sits at index 8.
        String[] defaults = p.getDefaultColors();
        String[] choices = new String[defaults.length + 3];
        System.arraycopy(defaults, 0, choices, 0, defaults.length);
        choices[defaults.length] = "BLACK";
        choices[defaults.length + 1] = "GRAY";
        choices[defaults.length + 2] = "WHITE";
        // loading is raised while the combo is refilled, so any action event it fires is ignored
        // by storeSeriesWidget and cannot overwrite the selected series' colour.
        loading = true;
        Utilities.initCombo(colorCombo, choices);
        loading = false;
        // Loading the selected entry again puts its colour back into the refilled combo; with no
        // selection this only disables the drawing combos.
        loadSeriesWidgets();
    }

    /**
     * The first default colour of the palette that no series uses yet; when all are taken, the
     * colours go round again.
     */
    public String getUnusedDefaultColor() {
        // Defaults are tried in palette order, so the earliest free colour wins.
        String[] defaults = palette.getDefaultColors();
        ListModel model = columnList.getModel();
        for (int d = 0; d < defaults.length; d++) {
            boolean used = false;
            // The inner scan stops at the first entry using this colour. Entries with an empty
            // colour never match, so label entries leave every colour free.
            for (int i = 0; i < model.getSize() && !used; i++) {
                used = defaults[d].equalsIgnoreCase(((Column) model.getElementAt(i)).color);
            }
            if (!used) {
                return defaults[d];
            }
        }
        // When every default is taken, the entry count picks one in rotation: with 6 defaults and
        // 7 entries, 7 % 6 = 1 gives the second default. Entries without a colour also count here.
        return defaults[model.getSize() % defaults.length];
    }

    /**
     * With several columns selected in the table, the first gives the axis labels and the others
     * lines; a single selected column gives a line.
     */
    public void initColumnList(TablePane tPane, String[] columnNames) {
        // The indices of the selected table columns pick the names out of columnNames, in
        // selection order.
        int[] selected = tPane.getJTable().getSelectedColumns();
        DefaultListModel<Column> model = new DefaultListModel<>();
        // A fresh model replaces whatever the list held, so each call starts a new set of series.
        getColumnList().setModel(model);
        for (int i = 0; i < selected.length; i++) {
            // Selecting month, sales and cost gives month as AXIS LABELS and two series of the
            // default type. Because getUnusedDefaultColor looks at the entries added so far, sales
            // and cost get the first and second free colours; a single selected column becomes one
            // series.
            if (i == 0 && selected.length > 1) {
                model.addElement(new Column(columnNames[selected[i]], "AXIS LABELS", "", "", "", "", ""));
            } else {
                model.addElement(new Column(columnNames[selected[i]], getDefaultType(), getUnusedDefaultColor(), "", "", "", ""));
            }
        }
        // With nothing selected in the table the list stays empty, nothing is selected, and
        // updateOk later disables OK and Remove.
        if (selected.length > 0) {
            getColumnList().setSelectedIndex(0);
        }
    }

    public void initTypeCombo() {
        // The entries have to use the words that toPlotScript and loadSeriesWidgets check,
        // including the spaced forms AXIS LABELS and DATA LABELS.
        Utilities.initCombo(getTypeCombo(), new String[] {
            "AXIS LABELS",
            "LINE",
            "MARKER AND LINE",
            "MARKER",
            "BAR",
            "DATA LABELS",
            "SKIP",
            "COLOR OVERRIDE",
            "SIZE OVERRIDE",
        });
        // The combo stays enabled: loadSeriesWidgets never disables it, so every entry's type can
        // always be changed.
        getTypeCombo().setEnabled(true);
        // Index 1 is LINE. Selecting it fires the shared series listener; during construction the
        // list has no selected entry yet, so storeSeriesWidget changes nothing.
        getTypeCombo().setSelectedIndex(1);
    }

    /**
     * Sets up the axes tab: valueXAxis shows the numeric X axis settings instead of the axis
     * label settings. The scale texts are set before the radios, because their caret listeners
     * select the manual radios.
     */
    public void initAxesPanel(boolean valueXAxis) {
        getXAxisValuePanel().setVisible(valueXAxis);
        getXAxisLabelPanel().setVisible(!valueXAxis);

        // The label count is set before its radio because setting the text moves the caret, whose
        // listener selects Only; selecting Automatic afterwards undoes that.
        labelsOnlyText.setText("10");
        labelsAutoRadio.setSelected(true);

        // A manual Y scale defaults to 0 to 100 in steps of 10, and these texts are written into
        // SCALE Y only when Manual is selected.
        minText.setText("0");
        maxText.setText("100");
        incrementText.setText("10");
        // Decimal pattern copied into FORMAT Y only while formatCheck is ticked.
        formatText.setText("#.##");
        formatCheck.setSelected(false);
        yAutoRadio.setSelected(true);

        // The X scale fields get no default text here, and prepareSQL in this class does not read
        // any X axis widget.
        xformatCheck.setSelected(false);
        xAutoRadio.setSelected(true);
    }

    protected String getChartName() {
        // The word written after PLOT.
        return "LINECHART";
    }

    protected String getDefaultType() {
        // The type given to series added by initColumnList and by the second button.
        return "LINE";
    }

    /** Adds the first chosen column as the axis labels. */
    protected void doTopButton() {
        // Only the first chosen column is used; a cancelled dialog or an empty choice adds
        // nothing, and selectLast is then not called.
        AddAColumnDlg d = new AddAColumnDlg(getClient(), tPane, "Add Axis Labels");
        d.setVisible(true);
        if (d.isOk()) {
            String[] sel = d.getSelections();
            if (sel.length > 0) {
                ((DefaultListModel) getColumnList().getModel()).addElement(new Column(sel[0], "AXIS LABELS", "", "", "", "", ""));
                // Selecting the new entry loads it into the series combos and refreshes OK and
                // Remove.
                selectLast();
            }
        }
    }

    /** Adds the chosen columns as series of the default type, each in an unused colour. */
    protected void doSecondButton() {
        // Each column chosen at once becomes its own series.
        AddAColumnDlg d = new AddAColumnDlg(getClient(), tPane, "Add Line(s)");
        d.setVisible(true);
        if (d.isOk()) {
            String[] sel = d.getSelections();
            // Each getUnusedDefaultColor call sees the entries added in earlier rounds, so columns
            // chosen together get different colours while free defaults last.
            for (int i = 0; i < sel.length; i++) {
                ((DefaultListModel) getColumnList().getModel()).addElement(
                        new Column(sel[i], getDefaultType(), getUnusedDefaultColor(), "", "", "", ""));
            }
            // Runs even when the choice was empty, in which case it only selects the existing last
            // entry again.
            selectLast();
        }
    }

    /** Adds the chosen columns as data labels. */
    protected void doThirdButton() {
        AddAColumnDlg d = new AddAColumnDlg(getClient(), tPane, "Add Data Labels");
        d.setVisible(true);
        if (d.isOk()) {
            String[] sel = d.getSelections();
            // Data label entries get no colour, and toPlotScript writes just DATALABELS for them.
            for (int i = 0; i < sel.length; i++) {
                ((DefaultListModel) getColumnList().getModel()).addElement(new Column(sel[i], "DATA LABELS", "", "", "", "", ""));
            }
            selectLast();
        }
    }

    private void selectLast() {
        // Selecting the last index fires the list listener, which loads that entry into the
        // combos; updateOk then runs again here for the buttons.
        int n = getColumnList().getModel().getSize();
        if (n > 0) {
            getColumnList().setSelectedIndex(n - 1);
        }
        updateOk();
    }

    /** OK needs at least one series; Remove needs a selected one. */
    protected void updateOk() {
        // Both states are recomputed from the list each time, so callers only need to call this
        // after the list or its selection changes.
        okButton.setEnabled(getColumnList().getModel().getSize() > 0);
        removeButton.setEnabled(getColumnList().getSelectedIndex() != -1);
    }

    /** Appends the TITLE lines of the Text tab; empty texts are left out. */
    public void appendTextPlotScript(StringBuffer buff) {
        // Each non-empty text is written between double quotes exactly as typed, e.g. a title
        // Sales gives the line TITLE "Sales".
        if (titleText.getText().length() > 0) {
            buff.append("    TITLE \"" + titleText.getText() + "\"\n");
        }
        if (xTitleText.getText().length() > 0) {
            buff.append("    TITLE X \"" + xTitleText.getText() + "\"\n");
        }
        if (yTitleText.getText().length() > 0) {
            buff.append("    TITLE Y \"" + yTitleText.getText() + "\"\n");
        }
    }

    /**
     * Builds the PLOT script followed by its SELECT; series i reads the i-th selected column.
     * Returns null after showing a message when a setting is missing.
     */
    public String prepareSQL() {
        // The list is read twice, once for the series words and once for the SELECT columns, so
        // both follow the same order.
        ListModel model = getColumnList().getModel();
        int n = model.getSize();

        // How many axis labels: AUTO, ALL or ONLY n go before the AXISLABELS word.
        String labelCount = "AUTO ";
        // labelCount ends in a space so it runs into the AXISLABELS word: Only with 12 gives "ONLY
        // 12 AXISLABELS", Automatic gives "AUTO AXISLABELS".
        if (labelsAllRadio.isSelected()) {
            labelCount = "ALL ";
        } else if (labelsOnlyRadio.isSelected()) {
            labelCount = "ONLY " + labelsOnlyText.getText().trim() + " ";
        }

        StringBuffer buff = new StringBuffer();
        buff.append("-- <PLOT script automatically generated>\n");
        // The client setting decides whether a USE line names the table's database before PLOT.
        if (getClient().useUse()) {
            buff.append("USE " + tPane.getDatabaseName() + ";\n");
        }
        buff.append("PLOT " + getChartName() + "\n");
        // Entries are separated by a comma and a newline and each starts with four spaces. For
        // month as AXIS LABELS and sales as a RED LINE with automatic labels, the loop writes
        // "AUTO AXISLABELS," and then "RED LINE".
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                buff.append(",\n");
            }
            buff.append("    ");
            Column c = (Column) model.getElementAt(i);
            if (c.type.equalsIgnoreCase("AXIS LABELS")) {
                // The count is checked only when an axis label entry is reached and Only is
                // chosen; "12" passes, while "12a", "-3" and an empty field fail. Returning null
                // makes the OK handler leave the dialog open.
                if (labelsOnlyRadio.isSelected() && !labelsOnlyText.getText().trim().matches("[0-9]+")) {
                    Utilities.showMessage(getTitle(), "The number of axis labels must be a whole number.", client);
                    return null;
                }
                buff.append(labelCount);
            }
            buff.append(c.toPlotScript());
        }
        // WITH opens the settings section; the font line is always written, so the section is
        // never empty.
        buff.append("\n\n  WITH\n");
        buff.append("    FONT \"sanserif\" plain 13\n");
        appendTextPlotScript(buff);
        // An unticked legend box writes nothing rather than an explicit no-legend line.
        if (getLegendCheck().isSelected()) {
            buff.append("    LEGEND\n");
        }

        // The button group allows only one of these radios at a time; None matches no branch and
        // writes no gridline line.
        if (getVerticalRadio().isSelected()) {
            buff.append("    VERTICAL GRIDLINES\n");
        } else if (getHorizontalRadio().isSelected()) {
            buff.append("    HORIZONTAL GRIDLINES\n");
        } else if (getBothRadio().isSelected()) {
            buff.append("    GRIDLINES\n");
        }

        // Manual Y needs all three fields non-empty; they are then written as typed, so 0, 100 and
        // 10 give "SCALE Y 0 100 10". Automatic writes nothing.
        if (getYmanualRadio().isSelected()) {
            if (getMinText().getText().length() == 0 || getMaxText().getText().length() == 0
                    || getIncrementText().getText().length() == 0) {
                Utilities.showMessage(getTitle(), "The Y Scale is missing settings.", client);
                return null;
            }
            buff.append("    SCALE Y " + getMinText().getText() + " " + getMaxText().getText() + " "
                    + getIncrementText().getText() + "\n");
        }
        // The pattern goes between double quotes after the fixed word decimal.
        if (getFormatCheck().isSelected()) {
            buff.append("    FORMAT Y decimal \"" + getFormatText().getText() + "\"\n");
        }

        // The panel's visibility decides whether outlines apply, so only charts that show it get
        // "OUTLINES" or "NO OUTLINES".
        if (getBarPropertiesPanel().isVisible()) {
            buff.append("    ");
            if (getNotDrawnRadio().isSelected()) {
                buff.append("NO ");
            }
            buff.append("OUTLINES\n");
        }

        // SELECT lists the same entries as the PLOT words, each name between backquotes, separated
        // by ", ".
        buff.append("SELECT\n    ");
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                buff.append(", ");
            }
            buff.append("`" + ((Column) model.getElementAt(i)).name + "`");
        }
        buff.append("\n");
        // The table name is written as given, without quotes.
        buff.append("  FROM " + tPane.getTableName());
        buff.append("\n  ");
        // WHERE and ORDER BY texts go in as typed on lines of their own, so they have to include
        // their keywords; an empty field leaves an indented empty line before the semicolon.
        buff.append(getWhereText().getText() + "\n");
        buff.append("  ");
        buff.append(getOrderText().getText());
        buff.append(";");
        return buff.toString();
    }

    /** Loads the type and drawing widgets from the selected column. */
    private void loadSeriesWidgets() {
        // loading stays raised while the combos are set, so their action events do not write the
        // shown values back into the entry.
        Column c = getColumnList().getSelectedValue();
        boolean has = c != null;
        loading = true;
        if (has) {
            String t = c.type.toUpperCase();
            // Type and colour are selected as stored, while the other combos fall back to a
            // default word when their field is empty.
            typeCombo.setSelectedItem(c.type);
            colorCombo.setSelectedItem(c.color);
            selectOr(widthCombo, c.lineWidth, "NORMAL");
            selectOr(styleCombo, c.lineStyle, "SOLID");
            selectOr(markerCombo, c.marker, "CIRCLE");
            selectOr(sizeCombo, c.markerSize, "SMALL");
            selectOr(fillCombo, c.markerFill, "UNFILLED");
            // MARKER AND LINE enables all six drawing combos; LINE enables colour, width and
            // style; MARKER enables colour and the three marker combos; BAR and AREA enable only
            // colour; label, X, SKIP and override kinds enable none.
            boolean line = t.indexOf("LINE") != -1;
            boolean marker = t.indexOf("MARKER") != -1;
            colorCombo.setEnabled(line || marker || t.equals("BAR") || t.equals("AREA"));
            widthCombo.setEnabled(line);
            styleCombo.setEnabled(line);
            markerCombo.setEnabled(marker);
            sizeCombo.setEnabled(marker);
            fillCombo.setEnabled(marker);
        } else {
            // With no selected entry every drawing combo is disabled; the type combo is left as it
            // is.
            colorCombo.setEnabled(false);
            widthCombo.setEnabled(false);
            styleCombo.setEnabled(false);
            markerCombo.setEnabled(false);
            sizeCombo.setEnabled(false);
            fillCombo.setEnabled(false);
        }
        loading = false;
    }

    private static void selectOr(JComboBox combo, String value, String fallback) {
        // The stored value is upper-cased to match the upper-case choices, and null or empty
        // selects the fallback, so an empty lineWidth shows NORMAL.
        combo.setSelectedItem(value != null && value.length() > 0 ? value.toUpperCase() : fallback);
    }

    /** Copies the combo that changed into the selected column. */
    private void storeSeriesWidget(Object source) {
        // Returns while loading, so values set by loadSeriesWidgets or changePalette are never
        // copied back.
        if (loading) {
            return;
        }
        Column c = getColumnList().getSelectedValue();
        Object value = ((JComboBox) source).getSelectedItem();
        // Nothing is stored when no entry is selected or the combo has no item.
        if (c == null || value == null) {
            return;
        }
        // Values are trimmed and upper-cased, so a colour typed as "red " into the editable combo
        // is stored as RED.
        String s = value.toString().trim().toUpperCase();
        if (source == typeCombo) {
            // Turning an AXIS LABELS entry, which has no colour, into LINE gives it the first free
            // default; an entry that already has a colour keeps it.
            c.type = s;
            // a series that is drawn needs a colour
            if (c.color.length() == 0 && (s.indexOf("LINE") != -1 || s.indexOf("MARKER") != -1
                    || s.equals("BAR") || s.equals("AREA"))) {
                c.color = getUnusedDefaultColor();
            }
        } else if (source == colorCombo) {
            c.color = s;
        } else if (source == widthCombo) {
            c.lineWidth = s;
        } else if (source == styleCombo) {
            c.lineStyle = s;
        } else if (source == markerCombo) {
            c.marker = s;
        } else if (source == sizeCombo) {
            c.markerSize = s;
        } else if (source == fillCombo) {
            c.markerFill = s;
        }
        // Reloading updates which combos are enabled for a changed type, and the repaint lets the
        // list renderer show the new values.
        loadSeriesWidgets();
        getColumnList().repaint();
    }

    /**
     * Creates and lays out every widget and wires its listener. Nothing here reads the table pane,
     * so it can run before the pane is known.
     */
    private void initComponents() {

        tabbedPane = new JTabbedPane();
        columnsPanel = new JPanel();
        columnsLabel = new JLabel();
        columnScrollPane = new JScrollPane();
        columnList = new JList<>();
        topButton = new JButton();
        secondButton = new JButton();
        thirdButton = new JButton();
        removeButton = new JButton();
        seriesPanel = new JPanel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        colorLabel = new JLabel();
        colorCombo = new JComboBox<>();
        widthLabel = new JLabel();
        widthCombo = new JComboBox<>();
        styleLabel = new JLabel();
        styleCombo = new JComboBox<>();
        markerLabel = new JLabel();
        markerCombo = new JComboBox<>();
        sizeLabel = new JLabel();
        sizeCombo = new JComboBox<>();
        fillLabel = new JLabel();
        fillCombo = new JComboBox<>();
        axesPanel = new JPanel();
        xAxisLabelPanel = new JPanel();
        labelsAutoRadio = new JRadioButton();
        labelsAllRadio = new JRadioButton();
        labelsOnlyRadio = new JRadioButton();
        labelsOnlyText = new JTextField();
        xAxisValuePanel = new JPanel();
        xAutoRadio = new JRadioButton();
        xManualRadio = new JRadioButton();
        xminLabel = new JLabel();
        xminText = new JTextField();
        xmaxLabel = new JLabel();
        xmaxText = new JTextField();
        xincrementLabel = new JLabel();
        xincrementText = new JTextField();
        xformatCheck = new JCheckBox();
        xformatText = new JTextField();
        yAxisPanel = new JPanel();
        yAutoRadio = new JRadioButton();
        yManualRadio = new JRadioButton();
        minLabel = new JLabel();
        minText = new JTextField();
        maxLabel = new JLabel();
        maxText = new JTextField();
        incrementLabel = new JLabel();
        incrementText = new JTextField();
        formatCheck = new JCheckBox();
        formatText = new JTextField();
        textPanel = new JPanel();
        titleLabel = new JLabel();
        titleText = new JTextField();
        xTitleLabel = new JLabel();
        xTitleText = new JTextField();
        yTitleLabel = new JLabel();
        yTitleText = new JTextField();
        legendCheck = new JCheckBox();
        gridlinesPanel = new JPanel();
        verticalRadio = new JRadioButton();
        horizontalRadio = new JRadioButton();
        bothRadio = new JRadioButton();
        noneRadio = new JRadioButton();
        barPropertiesPanel = new JPanel();
        drawnRadio = new JRadioButton();
        notDrawnRadio = new JRadioButton();
        sqlPanel = new JPanel();
        whereLabel = new JLabel();
        whereText = new JTextField();
        orderLabel = new JLabel();
        orderText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Each group keeps at most one of its radios selected, which prepareSQL relies on when it
        // checks them in turn.
        labelsGroup = new ButtonGroup();
        xScaleGroup = new ButtonGroup();
        yScaleGroup = new ButtonGroup();
        gridlinesGroup = new ButtonGroup();
        outlinesGroup = new ButtonGroup();

        // Closing the window disposes it, the same end that OK and Cancel reach through dispose.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Columns tab

        columnsLabel.setText("Columns to chart:");
        // An empty typed model so getSelectedValue works before initColumnList installs the real
        // one.
        columnList.setModel(new DefaultListModel<Column>());
        // loadSeriesWidgets and storeSeriesWidget work on a single selected entry, so only one can
        // be selected.
        columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        columnList.setVisibleRowCount(8);
        // Changing the selection loads the new entry into the combos and refreshes OK and Remove.
        columnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                columnListValueChanged(evt);
            }
        });
        columnScrollPane.setViewportView(columnList);

        topButton.setText("Add axis labels...");
        topButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                topButtonActionPerformed(evt);
            }
        });
        secondButton.setText("Add lines...");
        secondButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                secondButtonActionPerformed(evt);
            }
        });
        thirdButton.setText("Add data labels...");
        thirdButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                thirdButtonActionPerformed(evt);
            }
        });
        removeButton.setText("Remove");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        seriesPanel.setBorder(BorderFactory.createTitledBorder("Selected column"));
        // One listener serves all seven series combos; storeSeriesWidget tells them apart by the
        // event source.
        ActionListener seriesListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                seriesComboActionPerformed(evt);
            }
        };
        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        typeLabel.setText("Type:");
        typeCombo.addActionListener(seriesListener);
        colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        colorLabel.setText("Color:");
        // The colour combo is editable, so a colour outside the palette choices can be typed in
        // and is stored upper-cased.
        colorCombo.setEditable(true);
        colorCombo.addActionListener(seriesListener);
        widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        widthLabel.setText("Line width:");
        widthCombo.addActionListener(seriesListener);
        styleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        styleLabel.setText("Line style:");
        styleCombo.addActionListener(seriesListener);
        markerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        markerLabel.setText("Marker:");
        markerCombo.addActionListener(seriesListener);
        sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sizeLabel.setText("Marker size:");
        sizeCombo.addActionListener(seriesListener);
        fillLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fillLabel.setText("Marker fill:");
        fillCombo.addActionListener(seriesListener);

        // Labels form a right-aligned column beside combos that share a preferred width of 170 and
        // may grow.
        GroupLayout seriesPanelLayout = new GroupLayout(seriesPanel);
        seriesPanel.setLayout(seriesPanelLayout);
        seriesPanelLayout.setHorizontalGroup(
            seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(seriesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(typeLabel)
                    .addComponent(colorLabel)
                    .addComponent(widthLabel)
                    .addComponent(styleLabel)
                    .addComponent(markerLabel)
                    .addComponent(sizeLabel)
                    .addComponent(fillLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(typeCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(colorCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(widthCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(styleCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(markerCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(sizeCombo, 0, 170, Short.MAX_VALUE)
                    .addComponent(fillCombo, 0, 170, Short.MAX_VALUE))
                .addContainerGap())
        );
        seriesPanelLayout.setVerticalGroup(
            seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(seriesPanelLayout.createSequentialGroup()
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(colorLabel)
                    .addComponent(colorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(widthLabel)
                    .addComponent(widthCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(styleLabel)
                    .addComponent(styleCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(markerLabel)
                    .addComponent(markerCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sizeLabel)
                    .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(seriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fillLabel)
                    .addComponent(fillCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The list with its add and Remove buttons sits on the left, with the selected-column
        // panel on the right at its preferred width.
        GroupLayout columnsPanelLayout = new GroupLayout(columnsPanel);
        columnsPanel.setLayout(columnsPanelLayout);
        columnsPanelLayout.setHorizontalGroup(
            columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(columnsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(columnsLabel)
                    .addComponent(columnScrollPane, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .addGroup(columnsPanelLayout.createSequentialGroup()
                        .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(topButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(secondButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(thirdButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(removeButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(seriesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        columnsPanelLayout.setVerticalGroup(
            columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(columnsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(columnsPanelLayout.createSequentialGroup()
                        .addComponent(columnsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(columnScrollPane, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(topButton)
                            .addComponent(removeButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(secondButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thirdButton))
                    .addComponent(seriesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The Columns tab comes first and is the one shown on opening.
        tabbedPane.addTab("Columns", columnsPanel);

        // Axes tab

        CaretListener labelsListener = new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                labelsOnlyTextCaretUpdate(evt);
            }
        };
        CaretListener xScaleListener = new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                xScaleTextCaretUpdate(evt);
            }
        };
        CaretListener yScaleListener = new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                yScaleTextCaretUpdate(evt);
            }
        };

        // Shown for charts with a category X axis; the Only count is read by prepareSQL together
        // with these radios.
        xAxisLabelPanel.setBorder(BorderFactory.createTitledBorder("X axis labels"));
        labelsGroup.add(labelsAutoRadio);
        labelsGroup.add(labelsAllRadio);
        labelsGroup.add(labelsOnlyRadio);
        labelsAutoRadio.setText("Automatic");
        labelsAllRadio.setText("All");
        labelsOnlyRadio.setText("Only");
        labelsOnlyText.setColumns(4);
        // Any caret move in the count field selects Only.
        labelsOnlyText.addCaretListener(labelsListener);

        GroupLayout xAxisLabelPanelLayout = new GroupLayout(xAxisLabelPanel);
        xAxisLabelPanel.setLayout(xAxisLabelPanelLayout);
        xAxisLabelPanelLayout.setHorizontalGroup(
            xAxisLabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(xAxisLabelPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelsAutoRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelsAllRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelsOnlyRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelsOnlyText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        xAxisLabelPanelLayout.setVerticalGroup(
            xAxisLabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(xAxisLabelPanelLayout.createSequentialGroup()
                .addGroup(xAxisLabelPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelsAutoRadio)
                    .addComponent(labelsAllRadio)
                    .addComponent(labelsOnlyRadio)
                    .addComponent(labelsOnlyText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The numeric X axis panel, hidden unless initAxesPanel is passed true.
        xAxisValuePanel.setBorder(BorderFactory.createTitledBorder("X axis"));
        xScaleGroup.add(xAutoRadio);
        xScaleGroup.add(xManualRadio);
        xAutoRadio.setText("Automatic scale");
        xManualRadio.setText("Manual scale");
        xminLabel.setText("Min:");
        xminText.setColumns(6);
        // All three X scale fields share one listener that selects Manual scale.
        xminText.addCaretListener(xScaleListener);
        xmaxLabel.setText("Max:");
        xmaxText.setColumns(6);
        xmaxText.addCaretListener(xScaleListener);
        xincrementLabel.setText("Increment:");
        xincrementText.setColumns(6);
        xincrementText.addCaretListener(xScaleListener);
        xformatCheck.setText("Decimal format:");
        // The X format field has no caret listener, so editing it does not tick xformatCheck.
        xformatText.setColumns(8);

        GroupLayout xAxisValuePanelLayout = new GroupLayout(xAxisValuePanel);
        xAxisValuePanel.setLayout(xAxisValuePanelLayout);
        xAxisValuePanelLayout.setHorizontalGroup(
            xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(xAxisValuePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(xAxisValuePanelLayout.createSequentialGroup()
                        .addComponent(xAutoRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(xManualRadio))
                    .addGroup(xAxisValuePanelLayout.createSequentialGroup()
                        .addComponent(xminLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(xminText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(xmaxLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(xmaxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(xincrementLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(xincrementText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(xAxisValuePanelLayout.createSequentialGroup()
                        .addComponent(xformatCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(xformatText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        xAxisValuePanelLayout.setVerticalGroup(
            xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(xAxisValuePanelLayout.createSequentialGroup()
                .addGroup(xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xAutoRadio)
                    .addComponent(xManualRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xminLabel)
                    .addComponent(xminText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(xmaxLabel)
                    .addComponent(xmaxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(xincrementLabel)
                    .addComponent(xincrementText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(xAxisValuePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xformatCheck)
                    .addComponent(xformatText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The Y scale fields select Manual scale on any caret move, as initAxesPanel relies on;
        // the format field does not tick its check box.
        yAxisPanel.setBorder(BorderFactory.createTitledBorder("Y axis"));
        yScaleGroup.add(yAutoRadio);
        yScaleGroup.add(yManualRadio);
        yAutoRadio.setText("Automatic scale");
        yManualRadio.setText("Manual scale");
        minLabel.setText("Min:");
        minText.setColumns(6);
        minText.addCaretListener(yScaleListener);
        maxLabel.setText("Max:");
        maxText.setColumns(6);
        maxText.addCaretListener(yScaleListener);
        incrementLabel.setText("Increment:");
        incrementText.setColumns(6);
        incrementText.addCaretListener(yScaleListener);
        formatCheck.setText("Decimal format:");
        formatText.setColumns(8);

        GroupLayout yAxisPanelLayout = new GroupLayout(yAxisPanel);
        yAxisPanel.setLayout(yAxisPanelLayout);
        yAxisPanelLayout.setHorizontalGroup(
            yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(yAxisPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(yAxisPanelLayout.createSequentialGroup()
                        .addComponent(yAutoRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(yManualRadio))
                    .addGroup(yAxisPanelLayout.createSequentialGroup()
                        .addComponent(minLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(minText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(maxLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(maxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(incrementLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(incrementText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(yAxisPanelLayout.createSequentialGroup()
                        .addComponent(formatCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        yAxisPanelLayout.setVerticalGroup(
            yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(yAxisPanelLayout.createSequentialGroup()
                .addGroup(yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yAutoRadio)
                    .addComponent(yManualRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(minLabel)
                    .addComponent(minText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(maxLabel)
                    .addComponent(maxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(incrementLabel)
                    .addComponent(incrementText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(yAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(formatCheck)
                    .addComponent(formatText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Both X panels occupy the same column above the Y panel; initAxesPanel makes only one of
        // them visible.
        GroupLayout axesPanelLayout = new GroupLayout(axesPanel);
        axesPanel.setLayout(axesPanelLayout);
        axesPanelLayout.setHorizontalGroup(
            axesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(axesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(axesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(xAxisLabelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(xAxisValuePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(yAxisPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        axesPanelLayout.setVerticalGroup(
            axesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(axesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(xAxisLabelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(xAxisValuePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yAxisPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Tabs follow one another as Columns, Axes, Text and SQL.
        tabbedPane.addTab("Axes", axesPanel);

        // Text tab

        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        titleLabel.setText("Title:");
        xTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xTitleLabel.setText("X axis title:");
        yTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yTitleLabel.setText("Y axis title:");
        legendCheck.setText("Legend");

        // Four gridline choices; None is the only one that writes nothing.
        gridlinesPanel.setBorder(BorderFactory.createTitledBorder("Gridlines"));
        gridlinesGroup.add(verticalRadio);
        gridlinesGroup.add(horizontalRadio);
        gridlinesGroup.add(bothRadio);
        gridlinesGroup.add(noneRadio);
        verticalRadio.setText("Vertical");
        horizontalRadio.setText("Horizontal");
        bothRadio.setText("Both");
        noneRadio.setText("None");

        GroupLayout gridlinesPanelLayout = new GroupLayout(gridlinesPanel);
        gridlinesPanel.setLayout(gridlinesPanelLayout);
        gridlinesPanelLayout.setHorizontalGroup(
            gridlinesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(gridlinesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(verticalRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(horizontalRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bothRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(noneRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        gridlinesPanelLayout.setVerticalGroup(
            gridlinesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(gridlinesPanelLayout.createSequentialGroup()
                .addGroup(gridlinesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(verticalRadio)
                    .addComponent(horizontalRadio)
                    .addComponent(bothRadio)
                    .addComponent(noneRadio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Two outline choices, read by prepareSQL only while this panel is visible.
        barPropertiesPanel.setBorder(BorderFactory.createTitledBorder("Bar outlines"));
        outlinesGroup.add(drawnRadio);
        outlinesGroup.add(notDrawnRadio);
        drawnRadio.setText("Drawn");
        notDrawnRadio.setText("Not drawn");

        GroupLayout barPropertiesPanelLayout = new GroupLayout(barPropertiesPanel);
        barPropertiesPanel.setLayout(barPropertiesPanelLayout);
        barPropertiesPanelLayout.setHorizontalGroup(
            barPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(barPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(drawnRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(notDrawnRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        barPropertiesPanelLayout.setVerticalGroup(
            barPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(barPropertiesPanelLayout.createSequentialGroup()
                .addGroup(barPropertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(drawnRadio)
                    .addComponent(notDrawnRadio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Titles and legend on top, then the gridline and bar outline panels across the full
        // width.
        GroupLayout textPanelLayout = new GroupLayout(textPanel);
        textPanel.setLayout(textPanelLayout);
        textPanelLayout.setHorizontalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(textPanelLayout.createSequentialGroup()
                        .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(titleLabel)
                            .addComponent(xTitleLabel)
                            .addComponent(yTitleLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(titleText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(xTitleText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(yTitleText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(legendCheck)))
                    .addComponent(gridlinesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(barPropertiesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        textPanelLayout.setVerticalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(titleLabel)
                    .addComponent(titleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xTitleLabel)
                    .addComponent(xTitleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(textPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yTitleLabel)
                    .addComponent(yTitleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(legendCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(gridlinesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(barPropertiesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        tabbedPane.addTab("Text", textPanel);

        // SQL tab

        whereLabel.setText("WHERE clause (with the word WHERE):");
        orderLabel.setText("ORDER BY clause (with the words ORDER BY):");

        GroupLayout sqlPanelLayout = new GroupLayout(sqlPanel);
        sqlPanel.setLayout(sqlPanelLayout);
        sqlPanelLayout.setHorizontalGroup(
            sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(whereLabel)
                    .addComponent(whereText, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(orderLabel)
                    .addComponent(orderText, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        sqlPanelLayout.setVerticalGroup(
            sqlPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sqlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(whereLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(whereText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(orderLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orderText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        tabbedPane.addTab("SQL", sqlPanel);

        okButton.setText("OK");
        // OK is enabled and disabled only by updateOk, according to whether the list has entries.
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

        // The tabs fill the dialog, with Cancel and OK aligned to the right below them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Packs once here so the dialog has a size before the constructor fills it; the
        // constructor and setVisible pack again later.
        pack();
    }

    private void columnListValueChanged(ListSelectionEvent evt) {
        // Skips the intermediate events of a mouse drag so the combos load once, for the final
        // selection.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        loadSeriesWidgets();
        updateOk();
    }

    private void seriesComboActionPerformed(ActionEvent evt) {
        // Every series combo ends here, and storeSeriesWidget decides which field the event
        // changes.
        storeSeriesWidget(evt.getSource());
    }

    private void topButtonActionPerformed(ActionEvent evt) {
        doTopButton();
    }

    private void secondButtonActionPerformed(ActionEvent evt) {
        doSecondButton();
    }

    private void thirdButtonActionPerformed(ActionEvent evt) {
        doThirdButton();
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        // After a removal, the entry that moved into its place is selected, or the new last one:
        // removing index 2 of 3 entries selects index 1, and emptying the list leaves nothing
        // selected.
        int sel = getColumnList().getSelectedIndex();
        if (sel > -1) {
            DefaultListModel model = (DefaultListModel) getColumnList().getModel();
            model.remove(sel);
            if (model.getSize() > 0) {
                getColumnList().setSelectedIndex(Math.min(sel, model.getSize() - 1));
            }
        }
        // Reload and refresh even with no selection, so the combos are disabled and Remove greys
        // out.
        loadSeriesWidgets();
        updateOk();
    }

    /** Typing a count of labels means only that many. */
    private void labelsOnlyTextCaretUpdate(CaretEvent evt) {
        labelsOnlyRadio.setSelected(true);
    }

    /** Editing any X scale field switches to the manual X scale. */
    private void xScaleTextCaretUpdate(CaretEvent evt) {
        xManualRadio.setSelected(true);
    }

    /** Editing any Y scale field switches to the manual Y scale. */
    private void yScaleTextCaretUpdate(CaretEvent evt) {
        yManualRadio.setSelected(true);
    }

    /**
     * Runs the script in a new query pane on the table's connection and closes the dialog. The
     * dialog stays open when prepareSQL gives no script or there is no connection.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        String sql = prepareSQL();
        // A null or empty script leaves the dialog open; prepareSQL has already shown any message.
        if (sql == null || sql.length() == 0) {
            return;
        }
        // Without a connection the dialog stays open and no message is shown.
        Connection con = tPane.getConnection();
        if (con == null) {
            return;
        }
        // The new query pane takes the script text and runs it on the table's connection; only
        // after that is the dialog marked OK and closed.
        QueryPane q = getClient().newQueryPane(sql);
        q.execute(con);
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Marks the dialog not OK before hiding it, so a caller checking isOk sees a cancel.
        setOk(false);
        setVisible(false);
        dispose();
    }

    /**
     * Subclasses and prepareSQL reach the private widgets through these getters.
     */
    public JList<Column> getColumnList() {
        return columnList;
    }

    public JComboBox<String> getTypeCombo() {
        return typeCombo;
    }

    public JButton getTopButton() {
        return topButton;
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    public JButton getThirdButton() {
        return thirdButton;
    }

    public JPanel getBarPropertiesPanel() {
        // Subclasses show this panel to get an OUTLINES line in the script.
        return barPropertiesPanel;
    }

    public JPanel getXAxisValuePanel() {
        // Subclasses with a numeric X axis use this panel through initAxesPanel(true).
        return xAxisValuePanel;
    }

    public JPanel getXAxisLabelPanel() {
        return xAxisLabelPanel;
    }

    public JRadioButton getVerticalRadio() {
        return verticalRadio;
    }

    public JRadioButton getHorizontalRadio() {
        return horizontalRadio;
    }

    public JRadioButton getBothRadio() {
        return bothRadio;
    }

    public JRadioButton getNoneRadio() {
        return noneRadio;
    }

    public JRadioButton getDrawnRadio() {
        return drawnRadio;
    }

    public JRadioButton getNotDrawnRadio() {
        return notDrawnRadio;
    }

    public JCheckBox getLegendCheck() {
        return legendCheck;
    }

    public JRadioButton getXAutoRadio() {
        return xAutoRadio;
    }

    public JRadioButton getXManualRadio() {
        return xManualRadio;
    }

    public JTextField getXminText() {
        return xminText;
    }

    public JTextField getXmaxText() {
        return xmaxText;
    }

    public JTextField getXincrementText() {
        return xincrementText;
    }

    public JCheckBox getXformatCheck() {
        return xformatCheck;
    }

    public JTextField getXformatText() {
        return xformatText;
    }

    public JRadioButton getYmanualRadio() {
        return yManualRadio;
    }

    public JTextField getMinText() {
        return minText;
    }

    public JTextField getMaxText() {
        return maxText;
    }

    public JTextField getIncrementText() {
        return incrementText;
    }

    public JCheckBox getFormatCheck() {
        return formatCheck;
    }

    public JTextField getFormatText() {
        return formatText;
    }

    public JTextField getWhereText() {
        return whereText;
    }

    public JTextField getOrderText() {
        return orderText;
    }

    /**
     * Widget fields, all created in initComponents and used by the handlers and getters above.
     */
    private JPanel axesPanel;
    private JPanel barPropertiesPanel;
    private JRadioButton bothRadio;
    private JButton cancelButton;
    private JComboBox<String> colorCombo;
    private JLabel colorLabel;
    private JList<Column> columnList;
    private JScrollPane columnScrollPane;
    private JLabel columnsLabel;
    private JPanel columnsPanel;
    private JRadioButton drawnRadio;
    private JComboBox<String> fillCombo;
    private JLabel fillLabel;
    private JCheckBox formatCheck;
    private JTextField formatText;
    private JPanel gridlinesPanel;
    private ButtonGroup gridlinesGroup;
    private JRadioButton horizontalRadio;
    private JLabel incrementLabel;
    private JTextField incrementText;
    private ButtonGroup labelsGroup;
    private JRadioButton labelsAllRadio;
    private JRadioButton labelsAutoRadio;
    private JRadioButton labelsOnlyRadio;
    private JTextField labelsOnlyText;
    private JCheckBox legendCheck;
    private JComboBox<String> markerCombo;
    private JLabel markerLabel;
    private JLabel maxLabel;
    private JTextField maxText;
    private JLabel minLabel;
    private JTextField minText;
    private JRadioButton noneRadio;
    private JRadioButton notDrawnRadio;
    private JButton okButton;
    private JLabel orderLabel;
    private JTextField orderText;
    private ButtonGroup outlinesGroup;
    private JButton removeButton;
    private JButton secondButton;
    private JPanel seriesPanel;
    private JComboBox<String> sizeCombo;
    private JLabel sizeLabel;
    private JPanel sqlPanel;
    private JComboBox<String> styleCombo;
    private JLabel styleLabel;
    private JTabbedPane tabbedPane;
    private JPanel textPanel;
    private JButton thirdButton;
    private JLabel titleLabel;
    private JTextField titleText;
    private JButton topButton;
    private JComboBox<String> typeCombo;
    private JLabel typeLabel;
    private JRadioButton verticalRadio;
    private JLabel whereLabel;
    private JTextField whereText;
    private JComboBox<String> widthCombo;
    private JLabel widthLabel;
    private JRadioButton xAutoRadio;
    private JPanel xAxisLabelPanel;
    private JPanel xAxisValuePanel;
    private JCheckBox xformatCheck;
    private JTextField xformatText;
    private JLabel xincrementLabel;
    private JTextField xincrementText;
    private JRadioButton xManualRadio;
    private JLabel xmaxLabel;
    private JTextField xmaxText;
    private JLabel xminLabel;
    private JTextField xminText;
    private ButtonGroup xScaleGroup;
    private JPanel yAxisPanel;
    private JRadioButton yAutoRadio;
    private JRadioButton yManualRadio;
    private ButtonGroup yScaleGroup;
    private JLabel xTitleLabel;
    private JTextField xTitleText;
    private JLabel yTitleLabel;
    private JTextField yTitleText;
}
