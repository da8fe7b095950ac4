/*
 * Creates a one-column table whose rows are an arithmetic series of integers or of dates. The
 * radio buttons choose the kind and reset From, To and the unit combo. Caret listeners on all five
 * text fields re-check on every change that each holds text before OK is enabled. OK parses and
 * checks the values, asks before replacing an existing table of that name, and creates the table
 * with the column as a not-null primary key. It then inserts every value in one JDBC batch,
 * closes, and passes the table name to the client. Parse and database errors are reported and
 * leave the dialog open.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Generates a reference table in the current database: one column holding a series of integers
 * or of dates from a start to an end value, for joining other tables against (for example to
 * find the missing days of a series). The column is the table's primary key.
 */
public class ReferenceTableDlg extends EntranceDialog {

    /** The date steps, in the order of the unit combo. */
    private static final ChronoUnit[] UNITS = { ChronoUnit.DAYS, ChronoUnit.WEEKS, ChronoUnit.MONTHS, ChronoUnit.YEARS };


    /** Creates new form ReferenceTableDlg */
    public ReferenceTableDlg(JavaClient client, boolean modal) {
        // modal comes from the caller, so this dialog may be modeless, whereas the other dialogs
        // here always pass true.
        super(client, modal);
        initComponents();
        center();
        setTitle("Generate a Reference Table");
        // Starting names and a step of 1; the user may change any of them.
        tableText.setText("reference");
        columnText.setText("n");
        stepText.setText("1");
        // setSelected fires no action event, so the integers handler is called directly to put 1
        // and 100 in From and To and to disable the unit combo.
        integersRadio.setSelected(true);
        integersRadioActionPerformed(null);
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }


    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        integersRadio = new JRadioButton();
        datesRadio = new JRadioButton();
        jLabel3 = new JLabel();
        fromText = new JTextField();
        jLabel4 = new JLabel();
        toText = new JTextField();
        jLabel5 = new JLabel();
        stepText = new JTextField();
        unitCombo = new JComboBox();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        tableText = new JTextField();
        jLabel2 = new JLabel();
        columnText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Values"));
        // The button group makes Integers and Dates mutually exclusive.
        buttonGroup1.add(integersRadio);
        integersRadio.setText("Integers");
        integersRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                integersRadioActionPerformed(evt);
            }
        });

        buttonGroup1.add(datesRadio);
        datesRadio.setText("Dates (YYYY-MM-DD)");
        datesRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                datesRadioActionPerformed(evt);
            }
        });

        jLabel3.setText("From:");
        jLabel4.setText("To:");
        jLabel5.setText("Step:");

        // One listener is shared by all five text fields (three here, two in the destination
        // panel), so every edit re-checks the whole form through updateOk.
        CaretListener okListener = new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                textCaretUpdate(evt);
            }
        };
        fromText.addCaretListener(okListener);
        toText.addCaretListener(okListener);
        stepText.addCaretListener(okListener);

        // The item order must match UNITS, because okButtonActionPerformed turns the selected
        // index straight into a UNITS entry: index 2, "months", steps by ChronoUnit.MONTHS.
        unitCombo.setModel(new DefaultComboBoxModel(new String[] { "days", "weeks", "months", "years" }));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The labels sit right-aligned in one column and their fields in the next, preferring 150
        // pixels; the step field is fixed at 60 pixels with the unit combo beside it.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(integersRadio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(datesRadio))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fromText, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                            .addComponent(toText, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(stepText, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(unitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(integersRadio)
                    .addComponent(datesRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(fromText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(toText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(stepText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(unitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
        jLabel1.setText("Name the new table:");
        tableText.addCaretListener(okListener);
        jLabel2.setText("Name its column:");
        columnText.addCaretListener(okListener);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Each destination label sits above its field, every row preferring 300 pixels and able to
        // grow.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(tableText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(columnText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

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
        // Both panels stretch to the same width, with Cancel and OK right-aligned below them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        // The panels are stacked at their preferred heights with a fixed 8-pixel gap between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    private void updateOk() {
        // The two names count as present with any character, while From, To and Step need at least
        // one character that is not a space: a From of only spaces keeps OK disabled.
        okButton.setEnabled(tableText.getText().length() > 0
            && columnText.getText().length() > 0
            && fromText.getText().trim().length() > 0
            && toText.getText().trim().length() > 0
            && stepText.getText().trim().length() > 0);
    }


    private void textCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    /** Integers start as 1 to 100. */
    private void integersRadioActionPerformed(ActionEvent evt) {
        // Each click on Integers overwrites From and To with these defaults, discarding typed
        // values.
        fromText.setText("1");
        toText.setText("100");
        // The unit applies only to dates; the integer loop adds Step as it is.
        unitCombo.setEnabled(false);
    }


    /** Dates start as the days of this year. */
    private void datesRadioActionPerformed(ActionEvent evt) {
        // withDayOfYear(1) gives the first day of the current year, and adding a year then taking
        // a day back gives its last day. A step of 1 day therefore yields 365 or 366 rows.
        LocalDate first = LocalDate.now().withDayOfYear(1);
        fromText.setText(first.toString());
        toText.setText(first.plusYears(1).minusDays(1).toString());
        unitCombo.setEnabled(true);
    }


    private static String quote(String name) {
        // Wraps an identifier in backquotes and doubles any backquote inside it, so a`b becomes
        // `a``b` and names with spaces or reserved words still work in the SQL below.
        return "`" + name.replace("`", "``") + "`";
    }


    /**
     * Creates the table in the current database and fills it, then opens it. Values that do not
     * parse are reported and the dialog stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        String table = tableText.getText();
        String column = columnText.getText();
        boolean dates = datesRadio.isSelected();
        // Only the pair for the chosen kind is set; the other pair keeps 0 or null and is never
        // read.
        long from = 0, to = 0, step;
        LocalDate fromDate = null, toDate = null;
        try {
            // Step is parsed first, so a bad step in dates mode still brings the whole-number
            // message.
            step = Long.parseLong(stepText.getText().trim());
            if (dates) {
                fromDate = LocalDate.parse(fromText.getText().trim());
                toDate = LocalDate.parse(toText.getText().trim());
            } else {
                from = Long.parseLong(fromText.getText().trim());
                to = Long.parseLong(toText.getText().trim());
            }
        } catch (NumberFormatException e) {
            // Long.parseLong refuses decimals, inner spaces and values outside the long range.
            Utilities.showMessage(getTitle(), "From, To and Step must be whole numbers.", getClient());
            return;
        } catch (DateTimeParseException e) {
            // LocalDate.parse accepts only the ISO form of four-digit year, two-digit month and
            // two-digit day joined by hyphens.
            Utilities.showMessage(getTitle(), "From and To must be dates like 2010-01-31.", getClient());
            return;
        }
        // A step of 0 would make the integer loop repeat one value forever, and a negative step
        // would never move toward To, so both are refused before any SQL runs.
        if (step <= 0) {
            Utilities.showMessage(getTitle(), "Step must be greater than zero.", getClient());
            return;
        }

        // A null connection ends the action here with the dialog still open.
        Connection con = getClient().getConnectionWithPrompting();
        if (con == null) {
            return;
        }
        Statement st = null;
        PreparedStatement insert = null;
        try {
            st = con.createStatement();
            if (Utilities.tableExists(con, quote(table))) {
                OverWriteDlg owd = new OverWriteDlg(getClient());
                owd.setMessage("Table \"" + table + "\" exists.  Overwrite it?");
                owd.setVisible(true);
                if (!owd.isYes()) {
                    // Returning from inside the try still runs the finally block, which closes the
                    // statement and connection; the dialog stays open for a new name.
                    return;
                }
                // The old table is dropped before the create so that the name is free.
                st.executeUpdate("drop table " + quote(table));
            }
            // With the default names and integers this sends create table `reference` (`n` bigint
            // not null primary key); as primary key, the column refuses duplicate values.
            st.executeUpdate("create table " + quote(table) + " (" + quote(column)
                + (dates ? " date" : " bigint") + " not null primary key)");
            // One placeholder, bound to each value in turn before the row is added to the batch.
            insert = con.prepareStatement("insert into " + quote(table) + " values (?)");
            if (dates) {
                ChronoUnit unit = UNITS[unitCombo.getSelectedIndex()];
                // Each date is counted from the start, so month ends do not drift.
                LocalDate d = fromDate;
                // i counts the steps taken, and each date is computed as fromDate plus i times
                // step units instead of by adding to the previous date. Starting on a 31st with a
                // one-month step, a shorter month gets its last day and the next month returns to
                // the 31st when it has one. The loop stops at the first date after To, so a From
                // after To gives no rows.
                for (long i = 1; !d.isAfter(toDate); i++) {
                    insert.setDate(1, java.sql.Date.valueOf(d));
                    insert.addBatch();
                    d = fromDate.plus(i * step, unit);
                }
            } else {
                // To is included when the series lands on it: From 1, To 10, Step 4 gives 1, 5 and
                // 9. A From above To gives no rows.
                for (long v = from; v <= to; v += step) {
                    insert.setLong(1, v);
                    insert.addBatch();
                }
            }
            // All rows go to the database in this one batch; an empty series sends an empty batch
            // and leaves the new table empty.
            insert.executeBatch();
        } catch (Exception e) {
            // Any failure in the steps above is shown here, and the dialog stays open for another
            // try.
            Utilities.showExceptionMessage(e, getClient());
            return;
        } finally {
            // Runs on every exit from the try, including the declined overwrite: the insert
            // statement is closed first, then the plain statement and the connection together.
            Utilities.closeIt(insert);
            Utilities.closeThem(con, st);
        }
        // Reached only after the batch ran; the dialog closes before the client is told the new
        // table's name.
        setVisible(false);
        dispose();
        getClient().afterAddingATable(table);
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel sends nothing to the database.
        setVisible(false);
        dispose();
    }


    private ButtonGroup buttonGroup1;
    private JButton cancelButton;
    private JTextField columnText;
    private JRadioButton datesRadio;
    private JTextField fromText;
    private JRadioButton integersRadio;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton okButton;
    private JTextField stepText;
    private JTextField tableText;
    private JTextField toText;
    private JComboBox unitCombo;

}
