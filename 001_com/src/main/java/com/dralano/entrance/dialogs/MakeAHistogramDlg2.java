/*
 * Collects histogram settings for one column of the current table pane and turns them into a SQL
 * script that ends in a PLOT HISTOGRAM statement. The script runs in a query pane that is kept in
 * testPane. OK and Try It both go through makeHistogram into prepareSQL. In automatic mode,
 * prepareSQL first asks the database for the column's min and max through calcForIntegerHistogram
 * or calcForDoubleHistogram, and those write the results into the minimum, maximum and increment
 * fields. prepareSQL then parses the same three fields back and passes them to
 * makeIntegerHistogram or makeDoubleHistogram, which emit one INSERT per bucket into a temporary
 * table. The text fields are therefore shared state: the automatic calculation writes them, the
 * caret listeners switch to manual mode when they change, and updateOk reads them.
 */
package com.dralano.entrance.dialogs;

import com.dralano.charts.axes.AutoScale;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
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
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 *  Histogram parameters dialog.
 */
public class MakeAHistogramDlg2 extends EntranceDialog {
    private boolean debug = false;

    /**
     *  The table pane that we are making a histogram of.
     */
    protected TablePane tPane;

    /**
     *  Index of the next series.
     */
    protected int nextN = 1;

    /**
     *  The query generated for testing.
     */
    protected QueryPane testPane = null;

    /**
     *  Shared Color selector.
     */
    protected ColorSelectorDlg selectorDlg = null;

    /**
     *  String names of the current columns.
     */
    String names[] = null;

    /**
     *  The indexes of the columns we are plotting.
     */
    int cols[] = null;

    /**
     *  A flag we set to tell update logic to abort.
     */
    boolean abort = false;

    /**
     * automaticRadio and manualRadio form a pair that their own handlers keep exclusive. While
     * automatic is selected, prepareSQL replaces the three bucket fields with values computed from
     * the column's actual range before it reads them.
     */
    private JRadioButton automaticRadio;
    private JRadioButton bothRadio;
    /**
     * Bucket width, labelled Increment. prepareSQL parses it with Integer.parseInt or
     * Double.parseDouble depending on integerCheck, so a value such as 2.5 throws in integer mode
     * and ends in the error message.
     */
    private JTextField bucketText;
    private JButton cancelButton;
    private JComboBox columnCombo;
    private JRadioButton horizontalRadio;
    /**
     * Chooses both the automatic range calculation (integer or double) and the SQL generator, so
     * these two choices always agree.
     */
    private JCheckBox integerCheck;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane2;
    private JTextField mainText;
    private JRadioButton manualRadio;
    /**
     * Upper and lower ends of the bucket range, parsed the same way as bucketText. In integer
     * mode, makeIntegerHistogram rejects a maximum below the minimum.
     */
    private JTextField maximumText;
    private JTextField minimumText;
    /**
     * When none of the three grid radios is selected (the None case), prepareSQL emits no gridline
     * clause.
     */
    private JRadioButton noneRadio;
    private JButton okButton;
    private JTabbedPane tabbedPane;
    /**
     * Runs the script without closing the dialog, so the settings can be changed and tried again
     * against the same query pane.
     */
    private JButton tryButton;
    private JRadioButton verticalRadio;
    /**
     * Free text filter for the SQL tab. prepareSQL adds a leading WHERE when the trimmed text does
     * not already start with one.
     */
    private JTextArea whereText;
    private JTextField xText;
    private JTextField yText;

    /**
     *  Constructor for the MakeAHistogramDlg2 object.
     *
     *@param  client   The parent.
     *@param  modal    Ignored; the dialog is always modal.
     */
    public MakeAHistogramDlg2(JavaClient client, boolean modal) {
        // Passes true for modality regardless of the modal argument.
        super(client, true);

        // Must run first, because every widget that the rest of the constructor reads or sets is
        // created there.
        initComponents();

        // Runs after initComponents, whose last step is pack(), so the dialog already has its
        // laid-out size here.
        center();
        setupOkButton(okButton);

        // With no table pane the constructor stops here, and the combo and text fields keep the
        // placeholder values that initComponents gave them.
        tPane = getClient().getTablePane();
        if (tPane == null) {
            System.err.println("MakeALineDlg2:  not a TablePane?");
            return;
        }

        if (tPane != null) {
            setTitle("Histogram - \"" 
                + Utilities.shorten(tPane.getTableName(), 20) + "\"");
        }

        String[] colNames = tPane.getColumnNames();
        // Replaces the placeholder items "Item 1" to "Item 4" that initComponents put in the
        // combo.
        Utilities.initCombo(columnCombo, colNames);

        // Preselects the combo entry at the same index as the first selected table column. With no
        // selection the combo keeps whatever selection initCombo left.
        int columnNumbers[] = tPane.getJTable().getSelectedColumns();
        if (columnNumbers.length > 0) {
            columnCombo.setSelectedIndex(columnNumbers[0]);
        }

        // Some initial values.
        minimumText.setText("0");
        maximumText.setText("10");
        bucketText.setText("2");

        // Setting the radios directly does not run automaticRadioActionPerformed, so the enabled
        // state of the three text fields is not changed by these two lines.
        automaticRadio.setSelected(true);
        manualRadio.setSelected(false);

        whereText.setText(tPane.getWhereClauseForMatchBox());

        // Default titles. An empty X or Y title makes prepareSQL leave out its TITLE X or TITLE Y
        // line.
        mainText.setText("Main Title");
        yText.setText("Count");
        // The combo's item listener may already have copied the column name here. This sets the X
        // title explicitly from the first selected column, or clears it when no column is
        // selected.
        if (columnNumbers.length > 0) {
            xText.setText(colNames[columnNumbers[0]]);
        } else {
            xText.setText("");
        }

        // Defaults are horizontal gridlines and integer buckets. The grid radios are exclusive
        // only through their handlers, so exactly one of them is set here.
        horizontalRadio.setSelected(true);
        integerCheck.setSelected(true);

        // Fills the WHERE text again from the table pane's match box clause.
        initializeSQLStuff(colNames);
    }


    /**
     *  Initialize things for this plot and table.
     *
     *@param  columnNames  String names of the columns.
     */
    protected void initializeSQLStuff(String[] columnNames) {
        // Guards against a missing table pane, since this method is protected and can be reached
        // on paths other than the constructor.
        if (tPane != null) {
            whereText.setText(tPane.getWhereClauseForMatchBox());
        }
    }


    /**
     *  Creates and lays out the components of the dialog.
     */
    private void initComponents() {
        // All widgets are created before any listener or layout refers to them, because the
        // listeners below call handlers that read sibling fields.
        jPanel10 = new JPanel();
        tabbedPane = new JTabbedPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        columnCombo = new JComboBox();
        jPanel2 = new JPanel();
        bucketText = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        integerCheck = new JCheckBox();
        automaticRadio = new JRadioButton();
        manualRadio = new JRadioButton();
        maximumText = new JTextField();
        jLabel5 = new JLabel();
        minimumText = new JTextField();
        jPanel5 = new JPanel();
        jLabel7 = new JLabel();
        mainText = new JTextField();
        jLabel8 = new JLabel();
        xText = new JTextField();
        jLabel9 = new JLabel();
        yText = new JTextField();
        jPanel6 = new JPanel();
        jPanel11 = new JPanel();
        noneRadio = new JRadioButton();
        verticalRadio = new JRadioButton();
        bothRadio = new JRadioButton();
        horizontalRadio = new JRadioButton();
        jPanel14 = new JPanel();
        jPanel15 = new JPanel();
        jLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        whereText = new JTextArea();
        tryButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        // Gives jPanel10 an empty GroupLayout: a single stretchable 100 by 100 gap with no
        // components.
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

        // Closing the window disposes it directly without calling cancelButtonActionPerformed, so
        // a test query tab opened by Try It is not closed on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText("Column:");

        // Designer placeholder items. The constructor replaces them with the table's column names.
        columnCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Every change of selected column rewrites the X axis title with the column name,
        // replacing any title typed earlier.
        columnCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                columnComboItemStateChanged(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createTitledBorder("Histogram Buckets"));
        // Designer placeholder text. The constructor overwrites it with a starting value.
        bucketText.setText("jTextField4");
        // Any caret movement in the bucket field switches to manual mode and rechecks whether OK
        // can be enabled.
        bucketText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                bucketTextCaretUpdate(evt);
            }
        });

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Minimum:  ");
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText("Maximum:  ");
        integerCheck.setText("Integer values");
        integerCheck.setMargin(new Insets(0, 0, 0, 0));
        automaticRadio.setText("Calculate automatically");
        automaticRadio.setMargin(new Insets(0, 0, 0, 0));
        // The automatic and manual radios are not placed in a ButtonGroup. Their handlers clear
        // each other and toggle whether the three range fields are editable.
        automaticRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                automaticRadioActionPerformed(evt);
            }
        });

        manualRadio.setText("Manual parameters");
        manualRadio.setMargin(new Insets(0, 0, 0, 0));
        manualRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                manualRadioActionPerformed(evt);
            }
        });

        maximumText.setText("jTextField3");
        // Same rule as bucketText: moving the caret here selects manual mode and re-evaluates OK.
        maximumText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                maximumTextCaretUpdate(evt);
            }
        });

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Increment:  ");
        minimumText.setText("jTextField2");
        // Pressing Enter in the minimum field calls a handler with an empty body. Mode changes for
        // this field come only from its caret listener.
        minimumText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                minimumTextActionPerformed(evt);
            }
        });
        minimumText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                minimumTextCaretUpdate(evt);
            }
        });

        // Lays out the "Histogram Buckets" box: the two mode radios, the right-aligned Minimum,
        // Maximum and Increment labels with their fields in a parallel column, then the integer
        // checkbox.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 333, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(manualRadio)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                    .addGap(24, 24, 24)
                                    .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(minimumText, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                                .addComponent(maximumText)
                                .addComponent(bucketText)))
                        .addComponent(integerCheck)
                        .addComponent(automaticRadio))
                    .addGap(83, 83, 83)))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 204, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGap(8, 8, 8)
                    .addComponent(automaticRadio)
                    .addGap(8, 8, 8)
                    .addComponent(manualRadio)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(minimumText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(maximumText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(bucketText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(integerCheck)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // Series tab: the column chooser on top, with the bucket box stretching below it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(columnCombo, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(columnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(11, 11, 11))
        );
        // The tabs are added in this order: Series, Titles, Misc and SQL.
        tabbedPane.addTab("Series", jPanel1);

        jLabel7.setText("Main Title:");
        mainText.setText("jTextField4");
        jLabel8.setText("X Axis Title:");
        xText.setText("jTextField5");
        jLabel9.setText("Y Axis Title:");
        yText.setText("jTextField6");
        // Titles tab: three label and field rows for the main, X axis and Y axis titles, each
        // field stretchable.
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
                .addContainerGap(156, Short.MAX_VALUE))
        );
        tabbedPane.addTab("Titles", jPanel5);

        // Grid line radios in a two by two arrangement: None and Both on the left, Vertical and
        // Horizontal on the right.
        jPanel11.setBorder(BorderFactory.createTitledBorder("Grid Lines"));
        noneRadio.setText("None");
        noneRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noneRadioActionPerformed(evt);
            }
        });

        verticalRadio.setText("Vertical");
        verticalRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                verticalRadioActionPerformed(evt);
            }
        });

        bothRadio.setText("Both");
        bothRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bothRadioActionPerformed(evt);
            }
        });

        horizontalRadio.setText("Horizontal");
        horizontalRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                horizontalRadioActionPerformed(evt);
            }
        });

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(noneRadio)
                    .addComponent(bothRadio))
                .addGap(60, 60, 60)
                .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(verticalRadio)
                    .addComponent(horizontalRadio))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noneRadio)
                    .addComponent(verticalRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bothRadio)
                    .addComponent(horizontalRadio))
                .addContainerGap())
        );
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

        // Misc tab: the grid box offset 34 pixels from the left and 67 pixels from the top, beside
        // the empty jPanel14.
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(67, 67, 67)
                        .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(139, Short.MAX_VALUE))
        );
        tabbedPane.addTab("Misc", jPanel6);

        jLabel2.setText("WHERE ");
        // The WHERE area is 20 columns by 5 rows and scrolls inside jScrollPane2.
        whereText.setColumns(20);
        whereText.setRows(5);
        jScrollPane2.setViewportView(whereText);
        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                .addGap(20, 20, 20))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(192, Short.MAX_VALUE))
        );
        tabbedPane.addTab("SQL", jPanel15);

        // Try It, Cancel and OK all lead into the handlers further down. OK is also passed to
        // setupOkButton in the constructor.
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

        // Content pane: the tabbed pane at a fixed 377 by 342 above a button row, with Try It on
        // the left and Cancel and OK pushed right by a stretchable gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tryButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 137, Short.MAX_VALUE)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(okButton)
                        .addGap(25, 25, 25))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 342, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tryButton)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the dialog to its preferred layout. The constructor's center() call comes after
        // this.
        pack();
    }

    /**
     *  Try to create the histogram.
     *
     *@return    true if we created the histogram, false otherwise.
     */
    private boolean makeHistogram() {
        // Builds the whole script first. An empty string means prepareSQL failed or already showed
        // a message, so nothing is run and the buttons are left alone.
        String sqlCommand = prepareSQL();
        if (sqlCommand.length() == 0) {
            return false;
        }
        // Both run buttons are disabled while the query pane is prepared and re-enabled on every
        // path below.
        tryButton.setEnabled(false);
        okButton.setEnabled(false);
        // The first try creates the query pane. Later tries reuse it by replacing its SQL, so
        // repeated Try It presses share one tab.
        if (testPane == null) {
            testPane = getClient().newQueryPane(sqlCommand);
        } else {
            testPane.setSqlString(sqlCommand);
        }

        // Run the query later on the event thread.
        final QueryPane pane = testPane;
        // Asks the table pane for a connection again, separate from the one prepareSQL used.
        // Without one, the buttons are restored and false is returned.
        final Connection con = tPane.getConnection();
        if (con == null) {
            tryButton.setEnabled(true);
            okButton.setEnabled(true);
            return false;
        }

        // The query is only scheduled on the event thread, so a true return means the script was
        // queued, not that it ran or succeeded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.execute(con);
            }
        });

        // After a successful try, Cancel becomes Discard: its handler closes the test tab along
        // with the dialog.
        cancelButton.setText("Discard");
        tryButton.setEnabled(true);
        okButton.setEnabled(true);

        return true;
    }


    /**
     *  Calculate max() and min() for integer histograms.
     *
     *@param  con           The database connection.
     *@param  tableName     Name of the table we are using.
     *@param  columnName    Name of the column in the table.
     *@param  whereClause   A WHERE clause if only a subset is desired.
     *@return               0 if we got good values, -1 otherwise
     */
    protected int calcForIntegerHistogram(Connection con, String tableName,
            String columnName, String whereClause) {
        // Both bounds start at 0 and are replaced only if both queries succeed.
        int mx = 0;
        int mn = 0;

        try {
            // The column name is wrapped in backticks. The table name and the where clause (empty
            // or starting with WHERE, as prepareSQL builds it) are concatenated as given.
            mx = Utilities.queryForInt(con,
                    "select max(`" + columnName + "`) from " + tableName + " " 
                    + whereClause + ";");
            mn = Utilities.queryForInt(con, 
                    "select min(`" + columnName + "`) from " + tableName + " " 
                    + whereClause + ";");
        } catch (SQLException se) {
            System.err.println(se);
            Utilities.showMessage("Histogram Error", se.toString(), 
                    getClient());
            // On a query failure the connection is closed and -1 is returned, which makes
            // prepareSQL return an empty script.
            Utilities.closeConnection(con);
            return -1;
        }

        // Use the range to calculate a good increment value.
        AutoScale scale = new AutoScale(0.0, mx - mn + 1);
        // Shifts the scaled span back onto the data. If AutoScale rounds the span of 18 up to 20,
        // the maximum becomes 3 + 20 - 1 = 22.
        mx = mn + (int) scale.getMax() - 1;
        int inc = (int) scale.getIncrement();
        // Truncation can give 0, for example from an increment of 0.5, so the width is forced up
        // to 1, which makeIntegerHistogram needs to be positive.
        if (inc < 1) {
            inc = 1;
        }

        // Show max, min and increment.
        maximumText.setText(Integer.toString(mx));
        minimumText.setText(Integer.toString(mn));
        bucketText.setText(Integer.toString(inc));

        // Stay in automatic mode.
        automaticRadioActionPerformed(null);
        // Integer histograms need no decimal places, so 0 serves both as success and as the
        // rounding digits prepareSQL uses.
        return 0;
    }


    /**
     *  Get SQL to create a histogram.
     *
     *@param  tableName      Name of the table.
     *@param  nameColumn     Name of the column that we are keeping track of.
     *@param  min            The minimum value desired.
     *@param  max            The maximum value desired.
     *@param  inc            Increment for a tick or band.
     *@param  resultTable    Name of the result table.
     *@param  wherePart      WHERE clause or empty string.
     *@return                The SQL to create a histogram.
     */
    private String makeIntegerHistogram(String tableName,
            String nameColumn, int min, int max, int inc, String resultTable,
            String wherePart) {
        StringBuffer command = new StringBuffer();

        // Both checks show a message and return an empty string, which prepareSQL treats as
        // failure.
        if (max < min) {
            Utilities.showMessage("Make a Histogram", 
                    "Maximum is less than minimum?", getClient());
            return "";
        }
        if (inc <= 0) {
            Utilities.showMessage("Make a Histogram", 
                    "Bucket value must be positive", getClient());
            return "";
        }

        // Subtract one so we won't double up on boundary values.
        inc--;

        // Trace with min 0, max 10, width 2: buckets 0-1, 2-3, 4-5, 6-7, 8-9 and 10-11. The loop
        // stops when cur reaches 12, so the last bucket can extend past max.
        int cur = min;
        int nxt = cur + inc;
        while (cur <= max) {
            String upper = Integer.toString(nxt);
            String lower = Integer.toString(cur);
            // The next bucket starts one above this bucket's upper bound, so consecutive integer
            // buckets never overlap.
            cur = nxt + 1;
            nxt = cur + inc;

            String name = null;
            // A single-value bucket is labelled with the bare number, and a range is labelled with
            // a quoted string such as '4-5'. Either form goes into the label column.
            if (inc == 0) {
                // A single value per bucket: label is the value itself.
                name = lower;
            } else {
                // If upper/lower bounds, label.
                name = "'" + lower + "-" + upper + "'";
            }

            // Add up how many in each bucket.
            command.append("INSERT INTO " + resultTable + "\n");
            command.append("  SELECT " + name + ", COUNT(*) \n");
            command.append("    FROM  " + tableName + "\n");

            // A user WHERE clause is kept, and the bucket test is ANDed to it in brackets. Without
            // one, the bucket test becomes the WHERE clause itself.
            if (wherePart.length() > 0) {
                command.append("    " + wherePart + "\n     and (");
            } else {
                command.append("    WHERE (");
            }
            // nxt has already moved to the next bucket, so this checks whether that bucket would
            // pass max. Either way the bucket is tested inclusively at both ends.
            if (nxt > max) {
                command.append("    (`" + nameColumn + "` >= " + lower + " AND\n" 
                        + "          `" + nameColumn + "` <= " + upper + 
                        ")\n");
            } else {
                command.append("    (`" + nameColumn + "` >= " + lower + " AND\n" 
                        + "          `" + nameColumn);
                command.append("` <= ");
                command.append(upper + ")\n");
            }
            // Closes the bracket opened after WHERE or AND and ends the statement, so each bucket
            // produces a complete INSERT.
            command.append(");\n\n");
        }

        return command.toString();
    }


    /**
     *  Get SQL to create a histogram.
     *
     *@param  tableName      Name of the table.
     *@param  nameColumn     Name of the column that we are keeping track of.
     *@param  min            The minimum value desired.
     *@param  max            The maximum value desired.
     *@param  inc            Increment for a tick or band.
     *@param  resultTable    Name of the result table.
     *@param  wherePart      WHERE clause or empty string.
     *@return                The SQL to create a histogram.
     */
    private String makeDoubleHistogram(String tableName,
            String nameColumn, double min, double max, double inc, 
            String resultTable, String wherePart) {
        StringBuffer command = new StringBuffer();

        // There is no check that max is at least min. If min is past max plus half the width, the
        // loop never runs, the empty result is treated as failure, and no message is shown on this
        // path.
        if (inc <= 0) {
            Utilities.showMessage("Make a Histogram", 
                    "Bucket value must be positive", getClient());
            return "";
        }

        // Trace with min 0, max 10, width 2.5: the limit becomes 11.25, which gives buckets
        // 0.0-2.5, 2.5-5.0, 5.0-7.5, 7.5-10.0 and 10.0-12.5, so a value of exactly 10 falls in the
        // last one.
        max += inc / 2; // Leeway.

        double cur = min;
        double nxt = cur + inc;
        while (cur < max) {
            // Labels come from Double.toString and bounds add up by repeated addition, so binary
            // rounding can appear in the text. For example, 0.1 + 0.2 prints as
            // 0.30000000000000004.
            String upper = Double.toString(nxt);
            String lower = Double.toString(cur);
            cur = nxt;
            nxt = cur + inc;

            // Double buckets are always labelled as a quoted range, even when the width is small.
            String name = "'" + lower + "-" + upper + "'";

            // Add up how many in each bucket.
            command.append("INSERT INTO " + resultTable + "\n");
            command.append("  SELECT " + name + ", COUNT(*) \n");
            command.append("    FROM  " + tableName + "\n");

            // Unlike the integer version, the user clause is appended without leading indentation.
            // It always starts with WHERE because prepareSQL added it.
            if (wherePart.length() > 0) {
                command.append(wherePart + "\n     AND (");
            } else {
                command.append(" WHERE (");
            }

            // cur has already advanced to this bucket's upper bound, so this tests whether the
            // loop ends after this bucket. That last bucket is closed with <=. The others are
            // half-open with <, so a value on a shared boundary goes to the higher bucket.
            if (cur >= max) {
                command.append("    (`" + nameColumn + "` >= " + lower + " AND\n" 
                        + "          `" + nameColumn + "` <= " + upper + 
                        ")\n");
            } else {
                command.append("    (`" + nameColumn + "` >= " + lower + " AND\n" 
                        + "          `" + nameColumn + "` < " + upper + ")\n");
            }

            command.append(");\n\n");
        }

        return command.toString();
    }


    /**
     *  Calculate max(), min() and increment for non-integer histograms.
     *
     *@param  con           The database connection.
     *@param  tableName     Name of the table we are using.
     *@param  columnName    Name of the column in the table.
     *@param  whereClause   A WHERE clause if only a subset is desired.
     *@return               Digits to the right of the decimal point, or -1
     *      on failure.
     */
    protected int calcForDoubleHistogram(Connection con, String tableName,
            String columnName, String whereClause) {
        // NaN marks "no value". A query that yields no usable number leaves NaN, and the method
        // returns -1 before any field is touched.
        double mx = Double.NaN;
        double mn = Double.NaN;

        try {
            mx = Utilities.queryForDouble(con, "select max(`" + columnName 
                    + "`) from " + tableName + " " + whereClause 
                    + ";");
            mn = Utilities.queryForDouble(con, "select min(`" + columnName 
                    + "`) from " + tableName + " " + whereClause 
                    + ";");
            if (Double.isNaN(mx) || Double.isNaN(mn)) {
                return -1;
            }
        } catch (SQLException se) {
            System.err.println(se);
            Utilities.showMessage("Calculation Stopped", 
                    "Unable to calculate max() and min() for column \"" 
                    + columnName + "\"?", getClient());
            return -1;
        }

        // Scales between the real min and max. The two settings are applied before the getters are
        // read, so the range is neither forced to start at zero nor widened by a margin.
        AutoScale scale = new AutoScale(mn, mx);
        scale.setZeroBased(false);
        scale.setApplyMarginPercent(false);
        mn = scale.getMin();
        mx = scale.getMax();
        double inc = scale.getIncrement();

        // As in the integer case, these fields are what prepareSQL parses next, so the automatic
        // values reach the generator through the text fields.
        maximumText.setText(Double.toString(mx));
        minimumText.setText(Double.toString(mn));
        bucketText.setText(Double.toString(inc));

        // Stay in automatic mode; the setText calls above switch to manual mode.
        automaticRadioActionPerformed(null);

        // Digits to the right of the decimal point.
        int digits = (int) scale.getDigitsToRightOfDecimal();
        return digits;
    }


    /**
     *  Get the SQL that makes this histogram appear on the display.
     *
     *@return    The total SQL command, or an empty string on failure.
     */
    protected String prepareSQL() {
        // The table pane's connection is preferred. Only without a table pane does the client
        // prompt for one, and a null result aborts with an empty script.
        Connection con = null;
        if (tPane != null) {
            con = tPane.getConnection();
        } else {
            con = client.getConnectionWithPrompting();
        }
        if (con == null) {
            return "";
        }

        // The selected combo item is used as the column name and is backticked later in every
        // generated condition.
        String nameColumn = (String) columnCombo.getSelectedItem();
        String tableName = tPane.getTableName();

        // Text such as "x > 5" becomes "WHERE x > 5". Text already starting with "where", in any
        // case, is left as is, and blank text is passed through unprefixed.
        String wherePart = whereText.getText();
        if (wherePart.trim().length() > 0 
                && !wherePart.trim().toLowerCase().startsWith("where")) {
            wherePart = "WHERE " + wherePart;
        }

        StringBuffer command = new StringBuffer();

        // Number of digits to round to.
        int rightPlaces = 0;
        // In manual mode no database query is made and rightPlaces stays 0. The numbers typed in
        // the fields are used directly.
        if (automaticRadio.isSelected()) {
            if (integerCheck.isSelected()) {
                rightPlaces = calcForIntegerHistogram(con, tableName, 
                        nameColumn, wherePart);
            } else {
                rightPlaces = calcForDoubleHistogram(con, tableName, 
                        nameColumn, wherePart);
            }
        }
        // A negative value is the failure signal from either calculation. The calculation has
        // already reported it, so an empty script is returned.
        if (rightPlaces < 0) {
            return "";
        }

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(rightPlaces);

        // The script is assembled in order: a comment line, the temporary table, one INSERT per
        // bucket, then the PLOT statement and its SELECT.
        command.append("-- Entrance Histogram \n");

        // Create a temporary table.
        String resultTable = Utilities.getTemporaryTableName(con, "histotemp");
        // Two columns, matching the positional SELECT name, COUNT(*) of each bucket INSERT: the
        // bucket label and its count.
        command.append("CREATE TEMPORARY TABLE " + resultTable + "(\n");
        command.append("  label VARCHAR(255),\n");
        command.append("  k     INT);\n\n");

        // Parsing errors and any other exception from the generators end up in the catch below,
        // which shows one message and returns an empty script.
        try {
            String buckets;
            if (integerCheck.isSelected()) {
                // Generate an integer version of the data.
                buckets = makeIntegerHistogram(tableName, nameColumn, 
                        Integer.parseInt(minimumText.getText()), 
                        Integer.parseInt(maximumText.getText()), 
                        Integer.parseInt(bucketText.getText()), 
                        resultTable, wherePart);
            } else {
                // Generate a double version.
                buckets = makeDoubleHistogram(tableName, nameColumn, 
                        Double.parseDouble(minimumText.getText()), 
                        Double.parseDouble(maximumText.getText()), 
                        Double.parseDouble(bucketText.getText()), 
                        resultTable, wherePart);
            }
            // An empty bucket text means the generator rejected the range or width and returned
            // "", which stops the whole script.
            if (buckets.length() == 0) {
                return "";
            }
            command.append(buckets);
        } catch (Exception e) {
            Utilities.showMessage("Histogram", 
                    "Bad minimum, maximum or backet value.", client);
            return "";
        }


        // Create SQL for the plot.
        command.append("PLOT HISTOGRAM\n"
                + "    ALL AXISLABELS, LIGHT RED BARS, DATALABELS\n");

        // Plot options.
        command.append("\n  WITH\n");
        command.append("    FONT \"sans serif\" PLAIN 12\n");
        String mainTitle = mainText.getText();
        // A non-empty main title is followed by two empty TITLE lines. An empty main title leaves
        // out all three lines.
        if (mainTitle.length() > 0) {
            command.append("    TITLE \"" + mainTitle + "\"\n");
            command.append("    TITLE \"\"\n");
            command.append("    TITLE \"\"\n");
        }
        if (xText.getText().length() > 0) {
            command.append("    TITLE X \"");
            command.append(xText.getText());
            command.append("\"\n");
        }
        if (yText.getText().length() > 0) {
            command.append("    TITLE Y \"");
            command.append(yText.getText());
            command.append("\"\n");
        }
        // The grid radios are checked in this order. With None selected no gridline option is
        // written.
        if (horizontalRadio.isSelected()) {
            command.append("    HORIZONTAL GRIDLINES\n");
        } else if (verticalRadio.isSelected()) {
            command.append("    VERTICAL GRIDLINES\n");
        } else if (bothRadio.isSelected()) {
            command.append("    GRIDLINES\n");
        }
        // The plot reads its rows from the temporary table filled by the bucket INSERTs above.
        command.append("SELECT label, k, k FROM " + resultTable + ";\n\n");

        // The connection taken at the top is handed to closeThem here. Only the successful path
        // reaches this call.
        Utilities.closeThem(con, null, null);

        return command.toString();
    }


    /**
     *  Get the WHERE clause from the SQL tab, if any.
     *
     *@return    The WHERE clause text or an empty string.
     */
    protected String getMoreSQL() {
        // Builds an indented WHERE fragment from the SQL tab, starting on a new line. Empty text
        // gives an empty string.
        StringBuffer command = new StringBuffer();

        String wherePart = whereText.getText();
        // Unlike prepareSQL, this tests the untrimmed length, so text made only of spaces still
        // produces a fragment.
        if (wherePart.length() > 0) {
            command.append("\n    ");

            if (!wherePart.trim().toLowerCase().startsWith("where")) {
                command.append("WHERE ");
            }
            command.append(wherePart);
            command.append("\n");
        }

        return command.toString();
    }


    /**
     *  Something has changed.  Items needed to use OK are now set up.
     */
    private void updateOk() {
        // OK needs a selected column. In manual mode it also needs all three range fields to be
        // non-empty. In automatic mode the fields are not required, because they are recomputed.
        if (columnCombo.getSelectedIndex() == -1) {
            okButton.setEnabled(false);
        } else if (manualRadio.isSelected()) {
            okButton.setEnabled(minimumText.getText().length() > 0 
                    && maximumText.getText().length() > 0 
                    && bucketText.getText().length() > 0);
        } else {
            okButton.setEnabled(true);
        }
    }


    /**
     *  User selected OK; make the histogram and close if it worked.
     *
     *@param  evt  ActionEvent to study.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // The dialog closes only when the script was built and queued. On any failure it stays
        // open with the user's settings.
        if (makeHistogram()) {
            setVisible(false);
            dispose();
        }
    }


    /**
     *  User selected cancel; they want the dialog gone.
     *
     *@param  evt  ActionEvent sent us by the button.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // After a try, Cancel returns focus to the table's tab before closing the test query tab,
        // then disposes the dialog.
        if (testPane != null) {
            if (tPane != null) {
                getClient().getTabbedPane().setSelectedComponent(tPane);
            }
            testPane.closeTab();
        }

        setVisible(false);
        dispose();
    }


    /**
     *  Try the histogram as if the Try It button were pressed.
     */
    public void tryThis() {
        // Public entry that behaves like pressing Try It. It passes a null event, which the
        // handler does not read.
        tryButtonActionPerformed(null);
    }


    /**
     *  User asked to try the result.
     *
     *@param  evt  Action event to study.
     */
    private void tryButtonActionPerformed(ActionEvent evt) {
        // The result is ignored: a failed try leaves the dialog as it is, and any message has
        // already been shown.
        makeHistogram();
    }


    /**
     *  User elected horizontal grid lines.
     *
     *@param  evt  Event to study.
     */
    private void horizontalRadioActionPerformed(ActionEvent evt) {
        // The grid radios share no ButtonGroup, so each handler clears the other three itself to
        // keep exactly one selected.
        noneRadio.setSelected(false);
        bothRadio.setSelected(false);
        verticalRadio.setSelected(false);
        horizontalRadio.setSelected(true);
    }


    /**
     *  User elected both horizontal and vertical grid lines.
     *
     *@param  evt  Event to study.
     */
    private void bothRadioActionPerformed(ActionEvent evt) {
        noneRadio.setSelected(false);
        bothRadio.setSelected(true);
        verticalRadio.setSelected(false);
        horizontalRadio.setSelected(false);
    }


    /**
     *  User elected a vertical grid.
     *
     *@param  evt  Event to study.
     */
    private void verticalRadioActionPerformed(ActionEvent evt) {
        noneRadio.setSelected(false);
        bothRadio.setSelected(false);
        verticalRadio.setSelected(true);
        horizontalRadio.setSelected(false);
    }


    /**
     *  User elected to not use a grid.
     *
     *@param  evt  Event to study.
     */
    private void noneRadioActionPerformed(ActionEvent evt) {
        noneRadio.setSelected(true);
        bothRadio.setSelected(false);
        verticalRadio.setSelected(false);
        horizontalRadio.setSelected(false);
    }


    /**
     *  Text changed.
     *
     *@param  evt  Caret event to study.
     */
    private void bucketTextCaretUpdate(CaretEvent evt) {
        // Runs on any caret move in the field, including ones caused by setText, so the automatic
        // calculations reselect automatic mode after writing the fields.
        manualRadioActionPerformed(null);
        updateOk();
    }


    /**
     *  User selected automatic mode.
     *
     *@param  evt  Event to study.
     */
    private void automaticRadioActionPerformed(ActionEvent evt) {
        // Disabling the fields stops the user from typing values that prepareSQL would overwrite
        // in this mode.
        automaticRadio.setSelected(true);
        manualRadio.setSelected(false);
        minimumText.setEnabled(false);
        maximumText.setEnabled(false);
        bucketText.setEnabled(false);
    }


    /**
     *  User selected manual mode.
     *
     *@param  evt  Event to study.
     */
    private void manualRadioActionPerformed(ActionEvent evt) {
        // Enabling the fields lets the typed values reach the generators unchanged, since
        // prepareSQL skips the range calculation in manual mode.
        automaticRadio.setSelected(false);
        manualRadio.setSelected(true);
        minimumText.setEnabled(true);
        maximumText.setEnabled(true);
        bucketText.setEnabled(true);
    }


    /**
     *  Text changed.
     *
     *@param  evt  Caret event to study.
     */
    private void maximumTextCaretUpdate(CaretEvent evt) {
        manualRadioActionPerformed(null);
        updateOk();
    }


    /**
     *  Text changed.
     *
     *@param  evt  Caret event to study.
     */
    private void minimumTextCaretUpdate(CaretEvent evt) {
        manualRadioActionPerformed(null);
        updateOk();
    }


    /**
     *  User changed a column.
     *
     *@param  evt  Item event to study.
     */
    private void columnComboItemStateChanged(ItemEvent evt) {
        // Copies the newly selected column name into the X axis title whenever the selection
        // changes.
        xText.setText((String) columnCombo.getSelectedItem());
    }


    /**
     * Target of the minimum field's Enter key action. The body is empty, so pressing Enter there
     * has no effect of its own.
     */
    private void minimumTextActionPerformed(ActionEvent evt) {
    }
}
