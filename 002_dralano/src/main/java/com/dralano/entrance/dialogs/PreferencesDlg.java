/*
 * Lets the user change how result tables look, the SQL editor's font and token colors, and a few
 * fetch and display limits, showing table changes at once on a table taken from the selected tab.
 * The constructor builds the widgets and picks the live table and SQL editor, or new components
 * seeded from the client's stored defaults. modelInit, tablesInit and sqlInit then load the
 * widgets from those components. Each handler writes straight to that table, its header, the
 * editor components or the EntranceCellRenderer static colors, while color swatch panels hold
 * picked colors. OK checks the numeric fields, then copies the table into the client's table
 * defaults and the swatches and editor font into the shared editor style. Cancel copies the
 * defaults back onto the table and restores the two saved renderer colors.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntranceCellRenderer;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.editor.document.TokenType;
import com.dralano.entrance.editor.style.SharedSourceStyle;
import com.dralano.reports.Report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Dialog whose pending state is split between its widgets and the components it edits. The swatch
 * panels' backgrounds hold pending colors. Fonts, grid flags, spacing and row height sit on
 * jTable, sqlText and resultsText until OK stores them.
 */
public class PreferencesDlg
    extends EntranceDialog
    {
    /**
     * Table being edited. When the selected tab is a TablePane this is that pane's own table, so
     * every change shows in the open results at once. Otherwise it is a table that no tab displays
     * and that only carries settings; OK copies its settings into the client's table defaults
     * either way.
     */
    JTable jTable;
    /**
     * sqlText is the selected QueryPane's SQL editor, or a new text field when another kind of tab
     * is selected. resultsText is always created by the constructor and gets the same font,
     * foreground and background changes as sqlText.
     */
    JTextComponent sqlText, resultsText;
    /**
     * Scroll pane around jTable when it came from a TablePane, null in every other case.
     * rowsBackgroundButtonActionPerformed tests it before touching it, so it must stay null rather
     * than be given an empty pane.
     */
    JScrollPane jScrollPane;
    /**
     * Renderer colors as they were when tablesInit last ran. The highlight and row background
     * handlers change the EntranceCellRenderer static fields directly, so the Cancel listener in
     * modelInit writes these two values back.
     */
    Color oldHighlightColor, oldNormalColor;

    /**
     * When true, modelInit prints the browser string and the Reset handler prints a trace line to
     * standard output.
     */
    private boolean debug = false;

    private JButton backgroundButton;

    private JPanel backgroundColorPanel;

    /**
     * Browser string as typed. OK stores it through setBrowserString with no check, so an empty
     * field is stored as an empty string.
     */
    private JTextField browserText;

    private JButton cancelButton;

    private JButton commentsButton;

    private JPanel commentsColorPanel;

    /**
     * Rows-to-fetch count held as plain text. Any text may sit here; it is parsed only when OK is
     * pressed, and a value that does not parse blocks OK.
     */
    private JTextField fetchText;

    private JButton gridsColorButton;

    private JPanel gridsColorPanel;

    private JCheckBox gridsHorizontalCheck;

    private JPanel gridsPanel;

    private JCheckBox gridsVerticalCheck;

    private JComboBox headingFontCombo;

    private JPanel headingPanel;

    private JComboBox headingSizeCombo;

    private JComboBox headingStyleCombo;

    private JButton headingTextColorButton;

    private JPanel headingTextColorPanel;

    private JButton identifiersButton;

    private JPanel identifiersColorPanel;

    private JLabel interCellLabel;

    /**
     * Intercell spacing slider. tablesInit limits it to 0 through 10 and its listener sets the
     * table's spacing on every move.
     */
    private JSlider interCellSlider;

    private JLabel jLabel1;

    private JLabel jLabel2;

    private JLabel jLabel3;

    private JLabel jLabel4;

    private JLabel jLabel5;

    private JLabel jLabel6;

    private JLabel jLabel7;

    private JLabel jLabel8;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JButton keywordsButton;

    /**
     * Swatch whose background is the pending keyword color. okButtonActionPerformed reads it back
     * into the editor style's KEYWORD entry.
     */
    private JPanel keywordsColorPanel;

    private JButton okButton;

    private JButton resetButton;

    private JButton resultsButton;

    private JPanel resultsColorPanel;

    private JLabel rowHeightLabel;

    /**
     * Row height slider, limited by tablesInit to 5 through 100 pixels and applied to the table on
     * every move.
     */
    private JSlider rowHeightSlider;

    private JButton rowsBackgroundButton;

    private JPanel rowsBackgroundPanel;

    private JComboBox rowsFontCombo;

    private JButton rowsHighlightButton;

    private JPanel rowsHighlightColorPanel;

    private JPanel rowsPanel;

    private JComboBox rowsSizeCombo;

    private JComboBox rowsStyleCombo;

    private JButton rowsTextColorButton;

    private JPanel rowsTextColorPanel;

    private JPanel spacingPanel;

    private JComboBox sqlFontCombo;

    private JComboBox sqlSizeCombo;

    private JComboBox sqlStyleCombo;

    private JButton stringsButton;

    private JPanel stringsColorPanel;

    /**
     * Holds three tabs titled Tables, Misc and SQL. The Reset handler finds the current tab with
     * indexOfTab on these exact titles, so a title changed in initComponents must also be changed
     * there.
     */
    private JTabbedPane tabbedPane;

    /**
     * Panel that becomes the Misc tab and holds the fetch, VARCHAR and browser fields with their
     * labels.
     */
    private JPanel varcharLimitText;

    /**
     * VARCHAR display limit held as text. It is parsed on OK together with fetchText and passed to
     * Report.setVarcharLimit.
     */
    private JTextField varcharText;

    // ----------------------------------------------------------------------
    public PreferencesDlg(JavaClient instance)
    // ----------------------------------------------------------------------
        {
        super(instance, true);
        // Stored before modelInit runs, because modelInit and the handlers reach the client's
        // browser string, fetch count, editor style and table defaults through getClient(), which
        // returns this field.
        client = instance;

        // The widgets must exist before anything below, since modelInit fills them and adds the
        // Cancel listener to cancelButton.
        initComponents();
        // Stays null unless the selected tab turns out to be a TablePane; the row background
        // handler depends on that.
        jScrollPane = null;
        // The selected tab decides what the dialog edits. A TablePane lends its own table and
        // scroll pane, so changes appear in the open results as the user makes them.
        Component c = client.getTabbedPane().getSelectedComponent();
        if (c instanceof TablePane)
            {
            TablePane t = (TablePane) c;
            jTable = t.getJTable();
            jScrollPane = t.getJScrollPane();
            }
        else
            {
            // No table tab is selected, so a new table gets the stored defaults copied onto it.
            // Throughout this file copyTableSettings is called with the target first and the
            // source second. The widgets therefore start from the defaults, and OK copies this
            // table back into them.
            jTable = new JTable();
            client.copyTableSettings(jTable, client.getTableDefaults());
            }
        // Tested separately from the table branch. A QueryPane lends only its SQL editor; results
        // are never taken from the pane.
        if (c instanceof QueryPane)
            {
            QueryPane qp = (QueryPane) c;
            sqlText = qp.getSqlEditor();
            // The results component is new even for a query tab, so font and color previews on it
            // are not seen in any pane.
            resultsText = new JEditorPane();
            }
        else
            {
            // Two new fields get the client's editor style, so the SQL tab opens on the stored
            // font and colors even when no query tab is selected.
            sqlText = new JTextField();
            resultsText = new JTextField();
            client.copyEditorSettings(sqlText, client.getEditorStyle());
            client.copyEditorSettings(resultsText, client.getEditorStyle());
            }

        // Must run after both branches above, because tablesInit and sqlInit read the chosen
        // components' fonts, sizes, colors and grid flags to set the widgets.
        modelInit(jTable, sqlText);
        setTitle("Entrance Preferences");
        center();
        // These EntranceDialog helpers prepare the OK and Cancel buttons. The Cancel action that
        // undoes table changes is the listener added in modelInit, and OK's work is done by the
        // listener added in initComponents.
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        }

    // ----------------------------------------------------------------------
    public JTable getJTable()
    // ----------------------------------------------------------------------
        {
        // OK and Cancel both go through this getter when copying table settings to or from the
        // defaults.
        return jTable;
        }

    // ----------------------------------------------------------------------
    public JTextComponent getJTextComponent()
    // ----------------------------------------------------------------------
        {
        // Returns only sqlText. OK takes the editor style's font, foreground and background from
        // this component, not from resultsText.
        return sqlText;
        }

    // ----------------------------------------------------------------------
    private void modelInit(JTable jtable, final JTextComponent jtextcomponent)
    // ----------------------------------------------------------------------
        {
        // Order is table widgets, then SQL widgets, then the Misc fields. Fonts and table colors
        // come from the components being edited, while the SQL token swatches come from the
        // client's stored editor style.
        tablesInit(jtable);
        sqlInit(jtextcomponent);
        if (debug)
            System.out.println(
                "browserText="
                + getClient().getBrowserString());
        // Misc fields show the client's current values as text. For example, a fetch count of 300
        // appears as "300". They are not parsed until OK.
        browserText.setText(getClient().getBrowserString());
        fetchText.setText(Integer.toString(getClient().getRowsToFetch()));
        // The VARCHAR limit is read from a static on Report, not from the client, and OK writes it
        // back the same way.
        varcharText.setText(Integer.toString(Report.getVarcharLimit()));
        // Cancel undoes the live table changes by copying the client's table defaults back onto
        // jTable and restoring the two renderer colors saved by tablesInit. It sets itsOk to
        // false; only a successful OK sets it to true.
        cancelButton.addActionListener(
            new ActionListener()
                {
                public void actionPerformed(ActionEvent evt)
                    {
                    itsOk = false;
                    getClient().copyTableSettings(
                        getJTable(),
                        getClient().getTableDefaults());
                    // These are static fields shared by every EntranceCellRenderer, so the preview
                    // colors would stay in effect after the dialog closes if they were not put
                    // back here.
                    EntranceCellRenderer.highlightColor = oldHighlightColor;
                    EntranceCellRenderer.normalColor = oldNormalColor;
                    dispose();
                    }
                });
        }

    // ----------------------------------------------------------------------
    private void tablesInit(final JTable jtable)
    // ----------------------------------------------------------------------
        {
        //intercell spacing slider
        interCellSlider.setMinimum(0);
        // Spacing runs from 0 to 10 and starts at the table's current horizontal spacing; the
        // height is not read. If the width is over 10, for example 12, the slider model clamps to
        // 10 while the label still shows 12.
        interCellSlider.setMaximum(10);
        interCellSlider.setValue(jtable.getIntercellSpacing().width);
        interCellLabel.setText(
            Integer.toString(jtable.getIntercellSpacing().width));
        interCellSlider.getAccessibleContext().setAccessibleName(
            "JavaClient.intercell_spacing");
        // Added after setValue, so the first setValue above does not run this new listener. The
        // listener always sets width and height to the same value; moving to 3 gives a 3 by 3 gap.
        interCellSlider.addChangeListener(
            new ChangeListener()
                {
                // Each move updates the label text and the table's spacing together, then repaints
                // the table so the new gaps show at once.
                public void stateChanged(ChangeEvent e)
                    {
                    int value = ((JSlider) e.getSource()).getValue();
                    interCellLabel.setText(Integer.toString(value));
                    jtable.setIntercellSpacing(new Dimension(value, value));
                    jtable.repaint();
                    }
                });
        //row height slider
        rowHeightSlider.setMinimum(5);
        // Row height runs from 5 to 100 pixels. A current height outside that range is clamped by
        // the slider model, while the label below is set from the table's real height.
        rowHeightSlider.setMaximum(100);
        rowHeightSlider.setValue(jtable.getRowHeight());
        rowHeightSlider.getAccessibleContext().setAccessibleName(
            "JavaClient.row_height");
        rowHeightLabel.setText(Integer.toString(jtable.getRowHeight()));
        // Registered after setValue for the same reason as the spacing listener: the starting
        // value does not trigger a resize.
        rowHeightSlider.addChangeListener(
            new ChangeListener()
                {
                public void stateChanged(ChangeEvent e)
                    {
                    int value = ((JSlider) e.getSource()).getValue();
                    rowHeightLabel.setText(Integer.toString(value));
                    // setRowHeight(int) gives every row the same height, so any per-row heights
                    // the table had are replaced.
                    jtable.setRowHeight(value);
                    // re-apply the header's own size before refreshing
                    Dimension d = jtable.getTableHeader().getSize();
                    jtable.getTableHeader().setSize(d.width, d.height);
                    // updateUI reinstalls the table's look-and-feel delegate so the new height is
                    // laid out and drawn with the header in place.
                    jtable.updateUI();
                    }
                });
        //heading text color
        headingTextColorPanel.setBackground(
            jtable.getTableHeader().getForeground());
        //rows text color
        rowsTextColorPanel.setBackground(jtable.getForeground());
        //rows background color
        rowsBackgroundPanel.setBackground(EntranceCellRenderer.normalColor);
        //rows highlight color
        rowsHighlightColorPanel.setBackground(EntranceCellRenderer.highlightColor);
        //grid colors
        gridsColorPanel.setBackground(jtable.getGridColor());
        // backup for cancel:
        oldHighlightColor = EntranceCellRenderer.highlightColor;
        // Taken after the swatches are filled from the same statics and before any handler can
        // change them. Every call to tablesInit, including the one from Reset, takes these two
        // backups again.
        oldNormalColor = EntranceCellRenderer.normalColor;
        // heading fonts!
        Font headingFont = jtable.getTableHeader().getFont();
        // The load helper fills the combo, then the header font's family is selected by name. A
        // non-editable JComboBox only selects items already in its list, so an unknown family
        // leaves the previous selection in place.
        EntranceDialog.loadFontCombo(headingFontCombo);
        headingFontCombo.setSelectedItem(headingFont.getFamily());
        // rows fonts!
        Font rowsFont = jtable.getFont();
        // Same load-then-select step for the rows font, using the table body's font rather than
        // the header's.
        EntranceDialog.loadFontCombo(rowsFontCombo);
        rowsFontCombo.setSelectedItem(rowsFont.getFamily());
        // heading sizes!
        int size = headingFont.getSize();
        // Sizes are matched as strings. A 12-point header font selects the item "12".
        EntranceDialog.loadSizeCombo(headingSizeCombo);
        String str = Integer.toString(size);
        headingSizeCombo.setSelectedItem(str);
        String item = (String) headingSizeCombo.getSelectedItem();
        // A non-editable combo ignores a value not in its list, leaving its old selection or null.
        // The size is then appended and selected. For example, a 13-point font adds "13" at the
        // end of the list so the combo always shows the real size.
        if (item == null || !str.equals(item))
            {
            headingSizeCombo.addItem(str);
            headingSizeCombo.setSelectedItem(str);
            }
        // rows sizes!
        size = rowsFont.getSize();
        // Same size-matching step for the rows font, with the same append rule when the size is
        // not in the loaded list.
        EntranceDialog.loadSizeCombo(rowsSizeCombo);
        str = Integer.toString(size);
        rowsSizeCombo.setSelectedItem(str);
        item = (String) rowsSizeCombo.getSelectedItem();
        if (item == null || !str.equals(item))
            {
            rowsSizeCombo.addItem(str);
            rowsSizeCombo.setSelectedItem(str);
            }
        // heading style!
        EntranceDialog.loadStyleCombo(headingStyleCombo);
        // Style combos are matched by label in selectStyle but read back by index in
        // fontFromCombos. loadStyleCombo must therefore list Plain, Bold, Italic and Bold Italic
        // in that order.
        selectStyle(headingFont.getStyle(), headingStyleCombo);
        // rows style!
        EntranceDialog.loadStyleCombo(rowsStyleCombo);
        selectStyle(rowsFont.getStyle(), rowsStyleCombo);
        // The checkboxes mirror the table's current grid-line flags; their handlers write the
        // flags back to the table on each click.
        gridsHorizontalCheck.setSelected(jtable.getShowHorizontalLines());
        gridsVerticalCheck.setSelected(jtable.getShowVerticalLines());
        }

    // ----------------------------------------------------------------------
    private void sqlInit(final JTextComponent jtextcomponent)
    // ----------------------------------------------------------------------
        {
        // fonts
        Font theFont = jtextcomponent.getFont();
        // Fonts are read from the given component: the live SQL editor, a new text field from the
        // constructor, or, during Reset, a brand-new text field with its default font.
        EntranceDialog.loadFontCombo(sqlFontCombo);
        sqlFontCombo.setSelectedItem(theFont.getFamily());
        // sizes
        EntranceDialog.loadSizeCombo(sqlSizeCombo);
        // Same size-matching step as in tablesInit. The size is converted to text, selected, and
        // appended if the list lacks it.
        String str = Integer.toString(theFont.getSize());
        sqlSizeCombo.setSelectedItem(str);
        String item = (String) sqlSizeCombo.getSelectedItem();
        if (item == null || !str.equals(item))
            {
            sqlSizeCombo.addItem(str);
            sqlSizeCombo.setSelectedItem(str);
            }
        // styles
        EntranceDialog.loadStyleCombo(sqlStyleCombo);
        selectStyle(theFont.getStyle(), sqlStyleCombo);
        // Swatch colors come from the client's shared editor style, not from the component passed
        // in. This is why a Reset on the SQL tab shows the stored colors rather than a text
        // field's defaults.
        SharedSourceStyle ss = getClient().getEditorStyle();
        keywordsColorPanel.setBackground(
            ss.getStyle(TokenType.KEYWORD).getFontColor());
        identifiersColorPanel.setBackground(
            ss.getStyle(TokenType.ID).getFontColor());
        stringsColorPanel.setBackground(
            ss.getStyle(TokenType.STRING).getFontColor());
        // The comments swatch shows only the block-comment color. OK writes the swatch to both
        // block and line comments, so the two end up equal.
        commentsColorPanel.setBackground(
            ss.getStyle(TokenType.BLOCK_COMMENT).getFontColor());
        resultsColorPanel.setBackground(
            ss.getStyle(TokenType.RESULT).getFontColor());
        // The background swatch starts from the style's background. OK copies the swatch back into
        // the style last, after the component's background.
        backgroundColorPanel.setBackground(ss.getBackground());
        }

    // ----------------------------------------------------------------------
    private void selectStyle(int style, JComboBox combo)
    // ----------------------------------------------------------------------
        {
        // Font style is a bit set where BOLD and ITALIC add up. Each of the three non-plain
        // combinations picks its label, and any other value, including PLAIN, selects "Plain". A
        // label that is not in the combo leaves the selection unchanged.
        switch (style)
            {
            case Font.BOLD :
                combo.setSelectedItem("Bold");
                break;
            case Font.ITALIC :
                combo.setSelectedItem("Italic");
                break;
            // BOLD + ITALIC is the value with both bits set, matching index 3 in fontFromCombos.
            case Font.BOLD + Font.ITALIC :
                combo.setSelectedItem("Bold Italic");
                break;
            default :
                combo.setSelectedItem("Plain");
                break;
            }
        }

    private void initComponents()
        // -------------------------------------------------------------
        {
        // Creates every widget first, then configures each and lays it out with the swing-layout
        // GroupLayout. Nothing here reads the client or the edited components; the values shown
        // are filled in afterwards by modelInit.
        tabbedPane = new JTabbedPane();
        jPanel1 = new JPanel();
        headingPanel = new JPanel();
        jLabel1 = new JLabel();
        headingFontCombo = new JComboBox();
        headingSizeCombo = new JComboBox();
        headingTextColorPanel = new JPanel();
        headingTextColorButton = new JButton();
        headingStyleCombo = new JComboBox();
        rowsPanel = new JPanel();
        jLabel2 = new JLabel();
        rowsTextColorButton = new JButton();
        rowsTextColorPanel = new JPanel();
        rowsBackgroundButton = new JButton();
        rowsBackgroundPanel = new JPanel();
        rowsFontCombo = new JComboBox();
        rowsSizeCombo = new JComboBox();
        rowsStyleCombo = new JComboBox();
        rowsHighlightButton = new JButton();
        rowsHighlightColorPanel = new JPanel();
        gridsPanel = new JPanel();
        gridsVerticalCheck = new JCheckBox();
        gridsHorizontalCheck = new JCheckBox();
        gridsColorButton = new JButton();
        gridsColorPanel = new JPanel();
        spacingPanel = new JPanel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        rowHeightSlider = new JSlider();
        rowHeightLabel = new JLabel();
        interCellSlider = new JSlider();
        interCellLabel = new JLabel();
        varcharLimitText = new JPanel();
        jLabel6 = new JLabel();
        browserText = new JTextField();
        fetchText = new JTextField();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        varcharText = new JTextField();
        jPanel2 = new JPanel();
        keywordsColorPanel = new JPanel();
        keywordsButton = new JButton();
        backgroundButton = new JButton();
        backgroundColorPanel = new JPanel();
        jLabel4 = new JLabel();
        sqlFontCombo = new JComboBox();
        sqlSizeCombo = new JComboBox();
        sqlStyleCombo = new JComboBox();
        identifiersButton = new JButton();
        identifiersColorPanel = new JPanel();
        stringsButton = new JButton();
        stringsColorPanel = new JPanel();
        commentsButton = new JButton();
        commentsColorPanel = new JPanel();
        resultsColorPanel = new JPanel();
        resultsButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        resetButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        headingPanel.setBorder(
            javax.swing.BorderFactory.createTitledBorder("Heading"));
        headingPanel.setForeground(new java.awt.Color(153, 153, 255));
        jLabel1.setText("Font");

        // The initial models set here are not the final lists. tablesInit and sqlInit call the
        // EntranceDialog load helpers on these combos and then select the current values.
        headingFontCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Each font, size and style combo calls a handler that rebuilds the whole font from all
        // three combos of its group, so changing any one of them applies the other two as they
        // stand.
        headingFontCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                headingFontComboActionPerformed(evt);
                }
            });

        // Every size combo starts with "0" in its list. fontFromCombos treats size 0 as "no font"
        // and returns null, so this item never produces a font.
        headingSizeCombo.setModel(
            new javax.swing.DefaultComboBoxModel(new String[] { "0" }));
        headingSizeCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                headingSizeComboActionPerformed(evt);
                }
            });

        // Color swatches are small bordered panels whose background is the color value. This fill
        // color is replaced by tablesInit or sqlInit during construction.
        headingTextColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        headingTextColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        // Gives the swatch a minimum of 0, preferred width 48 and no maximum; the vertical group
        // below uses 27 the same way.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(
            headingTextColorPanel);
        headingTextColorPanel.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        headingTextColorButton.setText("Text Color...");
        headingTextColorButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                headingTextColorButtonActionPerformed(evt);
                }
            });

        headingStyleCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        headingStyleCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                headingStyleComboActionPerformed(evt);
                }
            });

        // Heading group: label and the font, size and style combos in one row, with the text color
        // button and its swatch beneath. The false flag on the inner parallel group keeps it from
        // resizing its members.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(
            headingPanel);
        headingPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel2Layout
                    .createSequentialGroup()
                    .add(
                    jPanel2Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(
                        jPanel2Layout
                            .createSequentialGroup()
                            .add(
                            headingTextColorButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            headingTextColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(
                        jPanel2Layout
                            .createSequentialGroup()
                            .add(
                            jLabel1)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            headingFontCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            headingSizeCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            headingStyleCombo,
                            0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap(82, Short.MAX_VALUE)));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel2Layout
                    .createSequentialGroup()
                    .add(
                    jPanel2Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(
                        jLabel1)
                        .add(
                        headingFontCombo,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        headingSizeCombo,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        headingStyleCombo,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel2Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(
                        headingTextColorButton,
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(
                        headingTextColorPanel,
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap()));
        // Rows group: font, size and style combos on top, then text color and background swatches,
        // then the highlight button and swatch.
        rowsPanel.setBorder(
            javax.swing.BorderFactory.createTitledBorder("Rows"));
        jLabel2.setText("Font");

        // Row text color sets the table's foreground through rowsTextColorButtonActionPerformed.
        rowsTextColorButton.setText("Text Color...");
        rowsTextColorButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsTextColorButtonActionPerformed(evt);
                }
            });

        rowsTextColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        rowsTextColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel5Layout1 = new org.jdesktop.layout.GroupLayout(
            rowsTextColorPanel);
        rowsTextColorPanel.setLayout(jPanel5Layout1);
        jPanel5Layout1.setHorizontalGroup(
            jPanel5Layout1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel5Layout1.setVerticalGroup(
            jPanel5Layout1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        // Row background affects the table, the renderer's static normal color and, when present,
        // the scroll pane.
        rowsBackgroundButton.setText("Background...");
        rowsBackgroundButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsBackgroundButtonActionPerformed(evt);
                }
            });

        rowsBackgroundPanel.setBackground(new java.awt.Color(204, 204, 255));
        rowsBackgroundPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51 = new org.jdesktop.layout.GroupLayout(
            rowsBackgroundPanel);
        rowsBackgroundPanel.setLayout(jPanel51);
        jPanel51.setHorizontalGroup(
            jPanel51
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                45,
                Short.MAX_VALUE));
        jPanel51.setVerticalGroup(
            jPanel51
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        rowsFontCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        rowsFontCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsFontComboActionPerformed(evt);
                }
            });

        rowsSizeCombo.setModel(
            new javax.swing.DefaultComboBoxModel(new String[] { "0" }));
        rowsSizeCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsSizeComboActionPerformed(evt);
                }
            });

        rowsStyleCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        rowsStyleCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsStyleComboActionPerformed(evt);
                }
            });

        // The highlight color is held only in EntranceCellRenderer's static field, so this button
        // changes every table drawn by that renderer.
        rowsHighlightButton.setText("Highlight...");
        rowsHighlightButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                rowsHighlightButtonActionPerformed(evt);
                }
            });

        rowsHighlightColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        rowsHighlightColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel52 = new org.jdesktop.layout.GroupLayout(
            rowsHighlightColorPanel);
        rowsHighlightColorPanel.setLayout(jPanel52);
        jPanel52.setHorizontalGroup(
            jPanel52
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                45,
                Short.MAX_VALUE));
        jPanel52.setVerticalGroup(
            jPanel52
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        // Two horizontal sequences side by side: the combo row, and an indented column of the
        // three color pairs with fixed 9, 17 and 56 pixel gaps.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(
            rowsPanel);
        rowsPanel.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel4Layout
                    .createSequentialGroup()
                    .add(
                    jLabel2)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    rowsFontCombo,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    rowsSizeCombo,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    rowsStyleCombo,
                    0, 63, Short.MAX_VALUE)
                    .addContainerGap(103, Short.MAX_VALUE))
                .add(
                jPanel4Layout
                    .createSequentialGroup()
                    .add(9, 9, 9)
                    .add(
                    jPanel4Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        jPanel4Layout
                            .createSequentialGroup()
                            .add(
                            rowsHighlightButton)
                            .add(17, 17, 17)
                            .add(
                            rowsHighlightColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(
                        jPanel4Layout
                            .createSequentialGroup()
                            .add(
                            rowsTextColorButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            rowsTextColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(56, 56, 56)
                            .add(
                            rowsBackgroundButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            rowsBackgroundPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(26, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel4Layout
                    .createSequentialGroup()
                    .add(
                    jPanel4Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(rowsFontCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(rowsSizeCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(rowsStyleCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(
                    jPanel4Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(
                        rowsTextColorButton)
                        .add(
                        rowsTextColorPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        rowsBackgroundButton)
                        .add(
                        rowsBackgroundPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel4Layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        rowsHighlightColorPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        rowsHighlightButton))
                    .add(25, 25, 25)));
        // Grid group: the two line checkboxes and the grid color button with its swatch.
        gridsPanel.setBorder(
            javax.swing.BorderFactory.createTitledBorder("Grids"));
        gridsVerticalCheck.setText("Draw Vertical Lines");
        gridsVerticalCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Checkbox clicks apply to the table immediately; they are stored only when OK copies the
        // table into the defaults.
        gridsVerticalCheck.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                gridsVerticalCheckActionPerformed(evt);
                }
            });

        gridsHorizontalCheck.setText("Draw Horizontal Lines");
        gridsHorizontalCheck.setMargin(new java.awt.Insets(0, 0, 0, 0));
        gridsHorizontalCheck.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                gridsHorizontalCheckActionPerformed(evt);
                }
            });

        // Grid color goes to the table through setGridColor, with the swatch holding the pending
        // value.
        gridsColorButton.setText("Grid Color...");
        gridsColorButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                gridsColorButtonActionPerformed(evt);
                }
            });

        gridsColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        gridsColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel5Layout2 = new org.jdesktop.layout.GroupLayout(
            gridsColorPanel);
        gridsColorPanel.setLayout(jPanel5Layout2);
        jPanel5Layout2.setHorizontalGroup(
            jPanel5Layout2
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel5Layout2.setVerticalGroup(
            jPanel5Layout2
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        org.jdesktop.layout.GroupLayout jPanel5Layout3 = new org.jdesktop.layout.GroupLayout(
            gridsPanel);
        gridsPanel.setLayout(jPanel5Layout3);
        jPanel5Layout3.setHorizontalGroup(
            jPanel5Layout3
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel5Layout3
                    .createSequentialGroup()
                    .add(
                    jPanel5Layout3
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        jPanel5Layout3
                            .createSequentialGroup()
                            .add(
                            gridsColorButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            gridsColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(
                        jPanel5Layout3
                            .createSequentialGroup()
                            .add(
                            gridsVerticalCheck)
                            .add(43, 43, 43)
                            .add(
                            gridsHorizontalCheck)))
                    .addContainerGap(80, Short.MAX_VALUE)));
        jPanel5Layout3.setVerticalGroup(
            jPanel5Layout3
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel5Layout3
                    .createSequentialGroup()
                    .add(
                    jPanel5Layout3
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(gridsVerticalCheck)
                        .add(gridsHorizontalCheck))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel5Layout3
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(gridsColorButton)
                        .add(gridsColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(8, Short.MAX_VALUE)));
        // Spacing group: the row height and intercell sliders, each with a label showing its
        // numeric value.
        spacingPanel.setBorder(
            javax.swing.BorderFactory.createTitledBorder("Spacing"));
        jLabel3.setText("Row Height");

        jLabel5.setText("Intercell spacing");

        // These texts are overwritten by tablesInit with the current row height and spacing before
        // the dialog is used.
        rowHeightLabel.setText("jLabel4");

        interCellLabel.setText("jLabel6");

        org.jdesktop.layout.GroupLayout jPanel5Layout4 = new org.jdesktop.layout.GroupLayout(
            spacingPanel);
        spacingPanel.setLayout(jPanel5Layout4);
        jPanel5Layout4.setHorizontalGroup(
            jPanel5Layout4
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel5Layout4
                    .createSequentialGroup()
                    .add(32, 32, 32)
                    .add(
                    jPanel5Layout4
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(
                        jLabel3)
                        .add(
                        jLabel5))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel5Layout4
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(
                        rowHeightSlider,
                        0, 0, Short.MAX_VALUE)
                        .add(
                        interCellSlider,
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                    .add(19, 19, 19)
                    .add(
                    jPanel5Layout4
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(
                        rowHeightLabel)
                        .add(
                        interCellLabel))
                    .addContainerGap(40, Short.MAX_VALUE)));
        jPanel5Layout4.setVerticalGroup(
            jPanel5Layout4
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel5Layout4
                    .createSequentialGroup()
                    .add(
                    jPanel5Layout4
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        rowHeightLabel)
                        .add(
                        rowHeightSlider,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        jLabel3,
                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel5Layout4
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        interCellSlider,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        jLabel5)
                        .add(
                        interCellLabel))
                    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The Tables tab stacks the four groups, with heading, rows and grids at fixed heights of
        // 96, 135 and 87 and the spacing group taking any remaining height.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
            jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                headingPanel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(
                rowsPanel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(
                gridsPanel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(
                spacingPanel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel1Layout
                    .createSequentialGroup()
                    .add(
                    headingPanel,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    rowsPanel,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 135, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    gridsPanel,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    spacingPanel,
                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                    .addContainerGap()));
        // These tab titles are also the keys the Reset handler passes to indexOfTab.
        tabbedPane.addTab("Tables", jPanel1);
        // The browser string is shown and stored as free text; nothing here limits its form.
        jLabel6.setText("Browser string (eg. \"mozilla\"):");

        jLabel7.setText("Number of rows fetched at a time:");

        jLabel8.setText(
            "Maximum number of chars displayed for VARCHAR type:");

        // Misc tab layout: fetch count, VARCHAR limit and browser string, each a label over a text
        // field, in a single left-aligned column.
        org.jdesktop.layout.GroupLayout jPanel4Layout1 = new org.jdesktop.layout.GroupLayout(
            varcharLimitText);
        varcharLimitText.setLayout(jPanel4Layout1);
        jPanel4Layout1.setHorizontalGroup(
            jPanel4Layout1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel4Layout1
                    .createSequentialGroup()
                    .addContainerGap()
                    .add(
                    jPanel4Layout1
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        jLabel7)
                        .add(
                        fetchText,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 93, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        jLabel6)
                        .add(
                        browserText,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 325, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        varcharText,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 93, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        jLabel8,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 362, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(56, Short.MAX_VALUE)));
        jPanel4Layout1.setVerticalGroup(
            jPanel4Layout1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel4Layout1
                    .createSequentialGroup()
                    .add(
                    jLabel7,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    fetchText,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(20, 20, 20)
                    .add(
                    jLabel8)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    varcharText,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(67, 67, 67)
                    .add(
                    jLabel6)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    browserText,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(188, Short.MAX_VALUE)));
        // Misc is the second tab, so the order of tabs is Tables, Misc, SQL.
        tabbedPane.addTab("Misc", varcharLimitText);
        // SQL tab swatches for keywords, identifiers, strings, comments, results and background
        // follow, each made the same way as the table swatches.
        keywordsColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        keywordsColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51_1 = new org.jdesktop.layout.GroupLayout(
            keywordsColorPanel);
        keywordsColorPanel.setLayout(jPanel51_1);
        jPanel51_1.setHorizontalGroup(
            jPanel51_1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel51_1.setVerticalGroup(
            jPanel51_1
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        // The keyword color is both stored as a token color and, as a preview, set as the editor
        // components' foreground.
        keywordsButton.setText("Keywords....");
        keywordsButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                keywordsButtonActionPerformed(evt);
                }
            });

        // The editor background button changes both editor components at once and sets the
        // backgroundColorPanel swatch that OK reads.
        backgroundButton.setText("Background...");
        backgroundButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                backgroundButtonActionPerformed(evt);
                }
            });

        backgroundColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        backgroundColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel43 = new org.jdesktop.layout.GroupLayout(
            backgroundColorPanel);
        backgroundColorPanel.setLayout(jPanel43);
        jPanel43.setHorizontalGroup(
            jPanel43
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel43.setVerticalGroup(
            jPanel43
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        jLabel4.setText("Font");

        // SQL font family combo, reloaded by sqlInit through loadFontCombo before it is used.
        sqlFontCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "xx" }));
        sqlFontCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                sqlFontComboActionPerformed(evt);
                }
            });

        // Same "0" starting list as the table size combos, so size parsing in fontFromCombos
        // treats it as no font.
        sqlSizeCombo.setModel(
            new javax.swing.DefaultComboBoxModel(new String[] { "0" }));
        sqlSizeCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                sqlSizeComboActionPerformed(evt);
                }
            });

        // SQL style combo, reloaded by loadStyleCombo and read by index in fontFromCombos.
        sqlStyleCombo.setModel(
            new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        sqlStyleCombo.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                sqlStyleComboActionPerformed(evt);
                }
            });

        // The identifiers, strings, comments and results buttons only update their swatches; their
        // colors take effect when OK runs.
        identifiersButton.setText("Identifiers...");
        identifiersButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                identifiersButtonActionPerformed(evt);
                }
            });

        identifiersColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        identifiersColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51_3 = new org.jdesktop.layout.GroupLayout(
            identifiersColorPanel);
        identifiersColorPanel.setLayout(jPanel51_3);
        jPanel51_3.setHorizontalGroup(
            jPanel51_3
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel51_3.setVerticalGroup(
            jPanel51_3
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        stringsButton.setText("Strings...");
        stringsButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                stringsButtonActionPerformed(evt);
                }
            });

        stringsColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        stringsColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51_4 = new org.jdesktop.layout.GroupLayout(
            stringsColorPanel);
        stringsColorPanel.setLayout(jPanel51_4);
        jPanel51_4.setHorizontalGroup(
            jPanel51_4
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel51_4.setVerticalGroup(
            jPanel51_4
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        commentsButton.setText("Comments...");
        commentsButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                commentsButtonActionPerformed(evt);
                }
            });

        commentsColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        commentsColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51_5 = new org.jdesktop.layout.GroupLayout(
            commentsColorPanel);
        commentsColorPanel.setLayout(jPanel51_5);
        jPanel51_5.setHorizontalGroup(
            jPanel51_5
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel51_5.setVerticalGroup(
            jPanel51_5
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        resultsColorPanel.setBackground(new java.awt.Color(204, 204, 255));
        resultsColorPanel.setBorder(
            javax.swing.BorderFactory.createLineBorder(
                new java.awt.Color(0, 0, 0)));
        org.jdesktop.layout.GroupLayout jPanel51_6 = new org.jdesktop.layout.GroupLayout(
            resultsColorPanel);
        resultsColorPanel.setLayout(jPanel51_6);
        jPanel51_6.setHorizontalGroup(
            jPanel51_6
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                48,
                Short.MAX_VALUE));
        jPanel51_6.setVerticalGroup(
            jPanel51_6
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                0,
                27,
                Short.MAX_VALUE));
        resultsButton.setText("Results...");
        resultsButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                resultsButtonActionPerformed(evt);
                }
            });

        // SQL tab layout: font row at the top, token color buttons on the left with swatches
        // beside them, and the background pair to the right.
        org.jdesktop.layout.GroupLayout jPanel54 = new org.jdesktop.layout.GroupLayout(
            jPanel2);
        jPanel2.setLayout(jPanel54);
        jPanel54.setHorizontalGroup(
            jPanel54
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                jPanel54
                    .createSequentialGroup()
                    .add(
                    jPanel54
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        jPanel54
                            .createSequentialGroup()
                            .add(
                            jLabel4)
                            .add(5, 5, 5)
                            .add(
                            sqlFontCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            sqlSizeCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            sqlStyleCombo,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 142, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(
                        org.jdesktop.layout.GroupLayout.TRAILING,
                        jPanel54
                            .createSequentialGroup()
                            .addContainerGap()
                            .add(
                            jPanel54
                                .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(
                                jPanel54
                                    .createSequentialGroup()
                                    .add(
                                    commentsButton)
                                    .addPreferredGap(
                                    org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                                    .add(
                                    commentsColorPanel,
                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(
                                org.jdesktop.layout.GroupLayout.LEADING,
                                jPanel54
                                    .createSequentialGroup()
                                    .add(
                                    jPanel54
                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(
                                        keywordsButton)
                                        .add(
                                        identifiersButton)
                                        .add(
                                        stringsButton))
                                    .addPreferredGap(
                                    org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                                    .add(
                                    jPanel54
                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(
                                        jPanel54
                                            .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                            .add(
                                            stringsColorPanel,
                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(
                                            keywordsColorPanel,
                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .add(
                                        identifiersColorPanel,
                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .add(
                                jPanel54
                                    .createSequentialGroup()
                                    .add(
                                    resultsButton)
                                    .addPreferredGap(
                                    org.jdesktop.layout.LayoutStyle.RELATED, 36, Short.MAX_VALUE)
                                    .add(
                                    resultsColorPanel,
                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(35, 35, 35)
                            .add(
                            backgroundButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            backgroundColorPanel,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(24, 24, 24)))
                    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel54.setVerticalGroup(
            jPanel54
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                jPanel54
                    .createSequentialGroup()
                    .addContainerGap()
                    .add(
                    jPanel54
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(
                        org.jdesktop.layout.GroupLayout.LEADING,
                        jPanel54
                            .createSequentialGroup()
                            .add(
                            jPanel54
                                .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(
                                jLabel4)
                                .add(
                                sqlFontCombo,
                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(
                                sqlSizeCombo,
                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(
                                sqlStyleCombo,
                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(16, 16, 16)
                            .add(
                            jPanel54
                                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(
                                backgroundColorPanel,
                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(
                                jPanel54
                                    .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(
                                    jPanel54
                                        .createSequentialGroup()
                                        .add(
                                        jPanel54
                                            .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(
                                            keywordsButton)
                                            .add(
                                            keywordsColorPanel,
                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                        org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(
                                        identifiersColorPanel,
                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(
                                    backgroundButton))))
                        .add(
                        identifiersButton))
                    .add(9, 9, 9)
                    .add(
                    jPanel54
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        stringsColorPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        stringsButton))
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    jPanel54
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(
                        commentsColorPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        commentsButton))
                    .add(26, 26, 26)
                    .add(
                    jPanel54
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        resultsColorPanel,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        resultsButton))
                    .add(156, 156, 156)));
        // The SQL tab is added last, after Tables and Misc.
        tabbedPane.addTab("SQL", jPanel2);
        // Cancel gets no listener here; modelInit adds the one that restores the table and
        // renderer colors.
        cancelButton.setText("Cancel");
        okButton.setText("Ok");
        // OK is the only path that stores the dialog's changes in the client, the editor style and
        // Report.
        okButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                okButtonActionPerformed(evt);
                }
            });

        // Reset only refills the widgets and components of the selected tab.
        resetButton.setText("Reset");
        resetButton.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                resetButtonActionPerformed(evt);
                }
            });

        // The content pane holds the tab pane at 459 by 459. Below it is a button row with Reset
        // at the left, then a growable gap of at least 211, then OK and Cancel.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
            getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                layout
                    .createSequentialGroup()
                    .add(
                    layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(
                        tabbedPane,
                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 459, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(
                        layout
                            .createSequentialGroup()
                            .addContainerGap()
                            .add(
                            resetButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED, 211, Short.MAX_VALUE)
                            .add(
                            okButton)
                            .addPreferredGap(
                            org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(
                            cancelButton)))
                    .addContainerGap()));
        // The three buttons share a baseline under the tab pane.
        layout.setVerticalGroup(
            layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                layout
                    .createSequentialGroup()
                    .add(
                    tabbedPane,
                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 459, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(
                    org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(
                    layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(
                        cancelButton)
                        .add(
                        okButton)
                        .add(
                        resetButton))
                    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Sizes the dialog to its preferred layout; the constructor centers it afterwards.
        pack();
        }

    // ----------------------------------------------------------------------
    private void resultsButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Only the swatch changes. The result color reaches the editor style when OK copies
        // resultsColorPanel's background into TokenType.RESULT.
        if (pickColor(resultsColorPanel))
            {
            }
        }

    // ----------------------------------------------------------------------
    private void okButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Both numbers are parsed before anything is stored, so one bad field stops OK with
        // nothing changed and the dialog still open. For example, "300" with "abc" shows the
        // message and returns. Negative values such as "-5" parse and are passed on unchanged.
        final int rowsToFetch, varcharLimit;
        try
            {
            // Integer.parseInt rejects empty text, spaces and decimals, so " 300" or "60.5" also
            // lead to the message.
            rowsToFetch = Integer.parseInt(fetchText.getText());
            varcharLimit = Integer.parseInt(varcharText.getText());
            }
        catch (NumberFormatException e)
            {
            // The message does not say which field failed; both are checked by the same try block.
            JOptionPane.showMessageDialog(this, "Please enter a whole number.");
            return;
            }
        SharedSourceStyle ss = getClient().getEditorStyle();
        // Copies the table's settings into the client's table defaults. Cancel copies from these
        // defaults, and so does the constructor when no table tab is selected.
        getClient().copyTableSettings(
            getClient().getTableDefaults(),
            getJTable());
        // Font, foreground and background are taken from sqlText, which the SQL font, keyword and
        // background handlers have been changing. For example, after picking a keyword color, that
        // color also becomes the style's foreground here.
        JTextComponent jt = getJTextComponent();
        ss.setFont(jt.getFont());
        ss.setForeground(jt.getForeground());
        ss.setBackground(jt.getBackground());
        // Each token color is read from its swatch, whether or not the user changed it; unchanged
        // swatches still hold the values sqlInit loaded from the style.
        ss.setStyleColor(TokenType.KEYWORD, keywordsColorPanel.getBackground());
        ss.setStyleColor(TokenType.ID, identifiersColorPanel.getBackground());
        ss.setStyleColor(TokenType.STRING, stringsColorPanel.getBackground());
        // One swatch drives both comment kinds, so block and line comments always receive the same
        // color from this dialog.
        ss.setStyleColor(
            TokenType.BLOCK_COMMENT,
            commentsColorPanel.getBackground());
        ss.setStyleColor(
            TokenType.LINE_COMMENT,
            commentsColorPanel.getBackground());
        ss.setStyleColor(TokenType.RESULT, resultsColorPanel.getBackground());
        // Sets the background a second time, from the swatch. Because it runs last it wins over
        // the component's background set three lines above.
        ss.setBackground(backgroundColorPanel.getBackground());
        // Stored exactly as typed, including an empty string.
        getClient().setBrowserString(browserText.getText());
        // The parsed count is stored even if it is zero or negative.
        getClient().setRowsToFetch(rowsToFetch);
        // The VARCHAR limit goes to the static on Report, where modelInit read it.
        Report.setVarcharLimit(varcharLimit);
        // Asks the client to reapply the updated shared style; the token colors above reach the
        // editors only through this call.
        getClient().updateEditorStyles();
        // Set only after every value is stored; Cancel sets it to false.
        itsOk = true;
        dispose();
        }

    // ----------------------------------------------------------------------
    private void commentsButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Only the swatch changes; OK writes this color to both BLOCK_COMMENT and LINE_COMMENT.
        if (pickColor(commentsColorPanel))
            {
            }
        }

    // ----------------------------------------------------------------------
    private void stringsButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Only the swatch changes; OK writes this color to TokenType.STRING.
        if (pickColor(stringsColorPanel))
            {
            }
        }

    // ----------------------------------------------------------------------
    private void identifiersButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Only the swatch changes; OK writes this color to TokenType.ID.
        if (pickColor(identifiersColorPanel))
            {
            }
        }

    // ----------------------------------------------------------------------
    private void rowsHighlightButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // The highlight color lives in a static field on EntranceCellRenderer rather than on the
        // table, so it is set directly. tablesInit keeps the old value for Cancel.
        if (pickColor(rowsHighlightColorPanel))
            {
            EntranceCellRenderer.highlightColor = rowsHighlightColorPanel.getBackground();
            // updateUI rebuilds the table's delegate so the new highlight is drawn.
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void headingFontComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // All three heading combos are read together, so a size or style change also reapplies the
        // selected family.
        Font theFont =
            fontFromCombos(
                headingFontCombo,
                headingSizeCombo,
                headingStyleCombo);
        // Null means the size text did not parse to a nonzero number, for example the "0" item;
        // the header then keeps its current font.
        if (theFont != null)
            {
            jTable.getTableHeader().setFont(theFont);
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void headingSizeComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Size changes rebuild the heading font exactly as a family change does.
        headingFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private void headingTextColorButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Header text color goes to the table header's foreground; OK stores it when it copies the
        // table into the defaults.
        if (pickColor(headingTextColorPanel))
            {
            jTable.getTableHeader().setForeground(
                headingTextColorPanel.getBackground());
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void headingStyleComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Style changes rebuild the heading font exactly as a family change does.
        headingFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private void rowsTextColorButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Row text color becomes the table's foreground.
        if (pickColor(rowsTextColorPanel))
            {
            jTable.setForeground(rowsTextColorPanel.getBackground());
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void rowsBackgroundButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Row background goes to the table and to the renderer's static normal color. When the
        // table came from a TablePane, it also goes to that pane's scroll pane.
        if (pickColor(rowsBackgroundPanel))
            {
            jTable.setBackground(rowsBackgroundPanel.getBackground());
            // This static is restored by Cancel from oldNormalColor, because copying the table
            // settings does not reach it in this class.
            EntranceCellRenderer.normalColor =
                rowsBackgroundPanel.getBackground();
            // The updateUI calls only run when a scroll pane exists. For a table no tab displays,
            // only the two color assignments above take effect.
            if (jScrollPane != null)
                {
                jScrollPane.setBackground(
                    rowsBackgroundPanel.getBackground());
                jScrollPane.updateUI();
                jTable.updateUI();
                }
            }
        }

    // ----------------------------------------------------------------------
    private void rowsFontComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Rebuilds the body font from all three row combos, so a change to any one of them applies
        // the other two as they stand.
        Font theFont =
            fontFromCombos(
                rowsFontCombo,
                rowsSizeCombo,
                rowsStyleCombo);
        if (theFont != null)
            {
            // Applied only when fontFromCombos returned a font. A null font leaves the table's
            // font as it was.
            jTable.setFont(theFont);
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void rowsSizeComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Size changes reuse the rows font handler.
        rowsFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private void rowsStyleComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        rowsFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private void gridsVerticalCheckActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Reads the box's new state after the click and applies it to the table at once.
        jTable.setShowVerticalLines(gridsVerticalCheck.isSelected());
        }

    // ----------------------------------------------------------------------
    private void gridsHorizontalCheckActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Same immediate write for horizontal lines.
        jTable.setShowHorizontalLines(gridsHorizontalCheck.isSelected());
        }

    // ----------------------------------------------------------------------
    private void gridsColorButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Grid color goes to the table and is stored when OK copies the table into the defaults.
        if (pickColor(gridsColorPanel))
            {
            jTable.setGridColor(gridsColorPanel.getBackground());
            jTable.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void keywordsButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // The keyword color is shown as the editor components' foreground for preview, so all
        // text, not only keywords, takes this color until the style is reapplied.
        if (pickColor(keywordsColorPanel))
            {
            sqlText.setForeground(keywordsColorPanel.getBackground());
            sqlText.updateUI();
            // resultsText gets the same color so the two components stay alike.
            resultsText.setForeground(keywordsColorPanel.getBackground());
            resultsText.updateUI();
            }
        }

    // ----------------------------------------------------------------------
    private void backgroundButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Background preview is applied to both editor components when a color is picked; the
        // swatch value is what OK stores.
        if (pickColor(backgroundColorPanel))
            {
            if (sqlText != null)
                {
                sqlText.setBackground(backgroundColorPanel.getBackground());
                sqlText.updateUI();
                resultsText.setBackground(
                    backgroundColorPanel.getBackground());
                resultsText.updateUI();
                }
            }
        }

    // ----------------------------------------------------------------------
    private void sqlFontComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Rebuilds the SQL font from its three combos and gives the same font to both editor
        // components.
        Font theFont =
            fontFromCombos(sqlFontCombo, sqlSizeCombo, sqlStyleCombo);
        if (theFont != null)
            {
            // A null font leaves both components unchanged; unlike the color handlers, no updateUI
            // follows.
            sqlText.setFont(theFont);
            resultsText.setFont(theFont);
            }
        }

    // ----------------------------------------------------------------------
    private void sqlSizeComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        // Size changes reuse the SQL font handler.
        sqlFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private void sqlStyleComboActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        sqlFontComboActionPerformed(evt);
        }

    // ----------------------------------------------------------------------
    private Font fontFromCombos(
        JComboBox fontCombo,
        JComboBox sizeCombo,
        JComboBox styleCombo)
    // ----------------------------------------------------------------------
        {
        // styleInt starts at 0, which is Font.PLAIN, so an unselected style combo (index -1)
        // yields a plain font.
        int sizeInt, styleInt = 0;
        // Index order must match the labels selectStyle uses: 0 Plain, 1 Bold, 2 Italic, 3 Bold
        // Italic. A reordered style list would make the two disagree.
        switch (styleCombo.getSelectedIndex())
            {
            case 0 :
                styleInt = Font.PLAIN;
                break;
            case 1 :
                styleInt = Font.BOLD;
                break;
            case 2 :
                styleInt = Font.ITALIC;
                break;
            case 3 :
                styleInt = Font.BOLD + Font.ITALIC;
                break;
            }
        // Any failure counts as "no size": a null selection makes parseInt throw, and text like
        // "12.5" is rejected.
        try
            {
            // The cast assumes the size combos hold strings, which the load helpers and the append
            // step in tablesInit and sqlInit supply.
            sizeInt = Integer.parseInt((String) sizeCombo.getSelectedItem());
            }
        catch (Exception e)
            {
            sizeInt = 0;
            }
        // Size 0, parsed or from a failure, returns null and callers skip applying. Otherwise the
        // family name, style and size build the font; for example "Serif", index 1 and "14" give a
        // bold 14-point Serif.
        if (sizeInt == 0)
            return null;
        else
            return
                new Font(
                    (String) fontCombo.getSelectedItem(),
                    styleInt,
                    sizeInt);
        }

    // ----------------------------------------------------------------------
    private void resetButtonActionPerformed(ActionEvent evt)
    // ----------------------------------------------------------------------
        {
        if (debug)
            System.out.println("RESET!");
        // Only the visible tab is reset. It is identified by comparing the selected index with the
        // titles given in initComponents.
        int tabIndex = tabbedPane.getSelectedIndex();
        // The table reset reapplies a new JTable's settings onto jTable, so jTable ends with
        // Swing's own table settings.
        if (tabIndex == tabbedPane.indexOfTab("Tables"))
            {
            // Target first, source second, as elsewhere in this class: jTable receives the new
            // table's settings.
            getClient().copyTableSettings(jTable, new JTable());
            // The renderer's highlight and selection colors go back to EntranceCellRenderer's
            // reset values.
            EntranceCellRenderer.highlightColor = EntranceCellRenderer.resetHighlightColor;
            EntranceCellRenderer.selectedForeground = EntranceCellRenderer.resetSelectedForeground;
            EntranceCellRenderer.selectedBackground = EntranceCellRenderer.resetSelectedBackground;
            // The normal row color follows the table's background after the reset, rather than a
            // stored default.
            EntranceCellRenderer.normalColor = jTable.getBackground();
            // Reloads every table widget from the reset table, then redraws it.
            tablesInit(jTable);
            jTable.updateUI();
            }
        else if (tabIndex == tabbedPane.indexOfTab("SQL"))
            {
            // Only the SQL widgets are reloaded here: combos from a new text field's default font
            // and swatches from the stored style. This branch does not assign to sqlText or
            // resultsText directly.
            JTextField jt = new JTextField();
            sqlInit(jt);
            }
        else if (tabIndex == tabbedPane.indexOfTab("Misc"))
            {
            // Misc fields get defaults as text only: the OS default browser string, 300 rows and a
            // limit of 60. Nothing is stored until OK parses them.
            browserText.setText(getClient().getOS().getDefaultBrowserString());
            fetchText.setText("300");
            varcharText.setText("60");
            }
        }

    // ----------------------------------------------------------------------
    // RETURN: true iff changed
    // ----------------------------------------------------------------------
    private boolean pickColor(JPanel panel)
        // ----------------------------------------------------------------------
        {
        // Opens the standard Swing color chooser with no parent, starting on the swatch's current
        // color; it returns null when the user cancels or closes it.
        Color color =
            JColorChooser.showDialog(
                null,
                "Select color",
                panel.getBackground());
        // The return value tells callers whether to push the new color on to the components they
        // preview.
        if (color != null)
            {
            // Changed color!
            panel.setBackground(color);
            // The swatch is updated before returning, so every caller reads the new color back
            // from panel.getBackground().
            return true;
            }
        else
            {
            // A cancelled chooser leaves the swatch as it was, and callers change nothing.
            return false;
            }
        }

    @Override
    public JavaClient getClient()
        {
        // Returns the client stored by the constructor; modelInit and the handlers reach the
        // client through this method.
        return client;
        }
    }
