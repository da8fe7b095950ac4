/*
 * Modal dialog that exports every row of one table to a tab-separated, CSV or HTML file,
 * optionally filtered by the main window's match box. The constructor fills the type combo and
 * seeds the table and file fields. The combo listener keeps the file extension in step with the
 * chosen type, and the file chooser updates exportDirectoryPath. Pressing OK builds a select
 * statement and picks one of three writers by combo index; the connection then goes to
 * Utilities.closeConnection and the dialog is disposed, so each instance runs one export. Every
 * writer runs the query, reads the column count from the metadata, optionally writes a header
 * line, then writes one line per row.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableChooser;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportDlg2 extends EntranceDialog {

    /**
     * Connection supplied by the caller. It runs the export query and backs the table chooser.
     * okButtonActionPerformed's finally block passes it to Utilities.closeConnection whatever the
     * outcome.
     */
    private Connection con = null;
    private boolean debug = false;
    /**
     * Directory the export file is written into. It starts as the OS documents folder and is
     * replaced by the parent of whatever the file chooser returns, while fileText holds only the
     * bare file name.
     */
    String exportDirectoryPath = OS.getDocumentsFolder();
    /**
     * Match box text read once at construction. Only whether it is empty matters here, because
     * okButtonActionPerformed asks the TablePane for the where clause itself.
     */
    String match;

    /**
     *
     * @param aClient JavaClient
     */
    public ExportDlg2(JavaClient aClient, String tableName, Connection aCon) {
        super(aClient, true);
        this.con = aCon;
        setTitle("Export Table Data");
        initComponents();
        center();
        // The designer placeholders are removed and the three types added in the order 0 Tabbed, 1
        // CSV, 2 HTML, which both switch statements rely on. The combo's item listener can fire
        // while items are removed and added, which is why fileText is set only further down and
        // overwrites any rename made meanwhile.
        typeCombo.removeAllItems();
        typeCombo.addItem("Tabbed");
        typeCombo.addItem("CSV");
        typeCombo.addItem("HTML");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        EntrancePane pane = getClient().getSelected();
        match = getClient().getMatchBoxText();
        // The label is filled only when the selected pane is a TablePane and the match text is
        // non-empty, with the text passed through Utilities.shorten with a limit of 25. Its
        // non-empty text later tells okButtonActionPerformed to append the match where clause.
        if (pane instanceof TablePane && match.length() > 0) {
            matchLabel.setText("Matching \"" + Utilities.shorten(match, 25) +
                               "\"");
        }
        else {
            matchLabel.setText("");
        }
        // With a table name, the default file name is that name after Utilities.zapExtension plus
        // .txt, matching the Tabbed type selected first. With no table name, EXPORT.txt is used
        // and the table field stays empty.
        if (tableName.length() > 0) {
            tableText.setText(tableName);
            fileText.setText(Utilities.zapExtension(tableName) + ".txt");
        }
        else {
            tableText.setText("");
            fileText.setText("EXPORT.txt");
        }
        firstRowCheck.setSelected(true);
        // Sets the OK button's initial enabled state from the two fields just filled; an empty
        // table name starts OK disabled.
        tableTextCaretUpdate(null);
    }

    /**
     * Enables OK only while both the table and file fields are non-empty. It runs from the
     * constructor, from fileText's caret listener via fileTextCaretUpdate, and after the file
     * chooser. The event argument is ignored, so null is passed.
     */
    private void tableTextCaretUpdate(CaretEvent e) {
        okButton.setEnabled(tableText.getText().length() > 0 &&
                            fileText.getText().length() > 0);
    }

    /**
     *
     * @param con Connection
     * @param sql String
     * @param columnNamesAsHeader boolean
     * @param destFile File
     */
    public void exportTabbedJDBC(Connection con, String sql,
                                 boolean columnNamesAsHeader, File destFile) {
        // Writes the result as tab-separated text: an optional header of column names, then one
        // line per row. Values are written without quoting or escaping, and SQL nulls become empty
        // fields, so a row (1, null, x) gives 1, two tabs, then x. The header ends with newLine(),
        // the platform separator, while each data row ends with a literal \n.
        Statement stmt = null;
        ResultSet rset = null;
        BufferedWriter f = null;
        try {
            f = new BufferedWriter(new FileWriter(destFile));
            StringBuffer sbuf = new StringBuffer();
            stmt = con.createStatement();
            rset = stmt.executeQuery(sql);
            ResultSetMetaData metaInfo = rset.getMetaData();
            int columns = metaInfo.getColumnCount();
            if (columnNamesAsHeader) {
                int i = 1;
                sbuf.setLength(0);
                // A tab goes before every column except the first, so columns a, b, c give a, tab,
                // b, tab, c with no trailing tab.
                while (i <= columns) {
                    if (i > 1) {
                        sbuf.append("\t");
                    }
                    sbuf.append(metaInfo.getColumnName(i++));
                }
                f.write(sbuf.toString());
                f.newLine();
            }
            while (rset.next()) {
                int i = 1;
                sbuf.setLength(0);
                while (i <= columns) {
                    if (i > 1) {
                        sbuf.append("\t");
                    }
                    String columnValue = rset.getString(i++);
                    // wasNull reports on the getString call just made, so it must follow it
                    // directly. Nothing is appended for a null, leaving an empty field between the
                    // tabs.
                    if (! (rset.wasNull())) {
                        sbuf.append(columnValue);
                    }
                }
                sbuf.append("\n");
                f.write(sbuf.toString());
            }
            // Closing here flushes the buffered text before the finally block runs. The later
            // closeWriter call on the same writer then has no effect, since closing an already
            // closed BufferedWriter does nothing.
            f.close();
        }
        catch (Exception e) {
            Utilities.exceptionMsg(getClient(), e);
        }
        finally {
            // The caller's connection is passed to Utilities.closeThem along with stmt and rset,
            // on success and failure alike.
            Utilities.closeThem(con, stmt, rset);
            closeWriter(f);
        }
    }

    /**
     * Null-safe close for the finally blocks. It does nothing when the writer was never opened,
     * for example when the FileWriter constructor failed. It swallows close errors so that a
     * failing close cannot throw out of a finally block.
     */
    private static void closeWriter(BufferedWriter f) {
        if (f == null) {
            return;
        }
        try {
            f.close();
        }
        catch (Exception e) {
        }
    }

    /**
     *
     * @param con Connection
     * @param sql String
     * @param columnNamesAsHeader boolean
     * @param destFile File
     */
    public void exportCSV(Connection con, String sql,
                          boolean columnNamesAsHeader, File destFile) {
        // Runs the query on a default statement and hands the result set to exportCSVtoFile, which
        // leaves it open. This method then passes con, stmt and rset to Utilities.closeThem;
        // errors are reported with a null parent.
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = con.createStatement();
            rset = stmt.executeQuery(sql);
            exportCSVtoFile(rset, columnNamesAsHeader, destFile);
        }
        catch (Exception e) {
            Utilities.exceptionMsg(null, e);
        }
        finally {
            Utilities.closeThem(con, stmt, rset);
        }
    }

    /**
     *
     * @param rset ResultSet
     * @param columnNamesAsHeader boolean
     * @param destFile File
     */
    public static void exportCSVtoFile(ResultSet rset,
                                       boolean columnNamesAsHeader,
                                       File destFile) {
        // Writes the result set as CSV. The first line optionally holds the column labels; it uses
        // labels rather than names, unlike the other formats. This method does not close rset; the
        // caller owns it. Errors are shown in a message; a partially written file can remain.
        BufferedWriter f = null;
        try {
            f = new BufferedWriter(new FileWriter(destFile));
            StringBuffer sbuf = new StringBuffer();
            ResultSetMetaData metaInfo = rset.getMetaData();
            int columns = metaInfo.getColumnCount();
            if (columnNamesAsHeader) {
                int i = 1;
                // An opening quote comes before the first label, a quote-comma-quote between
                // labels, and a closing quote after the loop, so labels id and name give
                // "id","name".
                boolean first = true;
                sbuf.setLength(0);
                while (i <= columns) {
                    if (first) {
                        sbuf.append("\"");
                    }
                    else {
                        sbuf.append("\",\"");
                    }
                    first = false;
                    sbuf.append(metaInfo.getColumnLabel(i++));
                }
                sbuf.append("\"");
                f.write(sbuf.toString());
                f.newLine();
            }
            // Rewinds the cursor so that rows a caller has already stepped through are still
            // written.
            rset.beforeFirst();
            while (rset.next()) {
                int i = 1;
                sbuf.setLength(0);
                while (i <= columns) {
                    // Unlike the header, data fields are joined by a bare comma and each non-null
                    // value is quoted on its own. A null produces an empty, unquoted field, so a
                    // row (1, null) gives "1", followed by nothing.
                    if (i > 1) {
                        sbuf.append(",");
                    }
                    String columnValue = rset.getString(i++);
                    if (! (rset.wasNull())) {
                        sbuf.append("\"");
                        // Embedded double quotes are doubled, the usual CSV escape, so ab"c is
                        // written as "ab""c".
                        sbuf.append(columnValue.replace("\"", "\"\""));
                        sbuf.append("\"");
                    }
                }
                f.write(sbuf.toString());
                f.newLine();
            }
            f.close();
        }
        catch (Exception e) {
            Utilities.exceptionMsg(null, e);
        }
        finally {
            closeWriter(f);
        }
    }

    /**
     *
     * @param con Connection
     * @param sql String
     * @param columnNamesAsHeader boolean
     * @param destFile File
     */
    public void exportHTML(Connection con, String sql,
                           boolean columnNamesAsHeader, File destFile) {
        // Writes a bare HTML table with one tr per row and an optional first row of column names.
        // Header cells use td, the same as data cells. The finally block closes con, stmt, rset
        // and the file.
        Statement stmt = null;
        ResultSet rset = null;
        BufferedWriter f = null;
        try {
            f = new BufferedWriter(new FileWriter(destFile));
            StringBuffer sbuf = new StringBuffer();
            // The opening tags are written before the query runs, so a failing query still leaves
            // a file holding just this prefix once closeWriter flushes it.
            sbuf.append("<html>\n<body>\n<table>\n");
            f.write(sbuf.toString());
            sbuf.setLength(0);
            stmt = con.createStatement();
            rset = stmt.executeQuery(sql);
            ResultSetMetaData metaInfo = rset.getMetaData();
            int columns = metaInfo.getColumnCount();
            if (columnNamesAsHeader) {
                int i = 1;
                boolean first = true;
                while (i <= columns) {
                    if (first) {
                        sbuf.append("<tr><td>");
                    }
                    else {
                        sbuf.append("</td><td>");
                    }
                    first = false;
                    sbuf.append(metaInfo.getColumnName(i++));
                }
                sbuf.append("</td></tr>\n");
                f.write(sbuf.toString());
                sbuf.setLength(0);
            }
            rset.beforeFirst();
            while (rset.next()) {
                int i = 1;
                boolean first = false;
                while (i <= columns) {
                    // Column 1 opens the row and every later column first closes the previous
                    // cell, so a row (1, a) becomes <tr><td>1</td><td>a</td></tr>.
                    if (i == 1) {
                        sbuf.append("<tr><td>");
                    }
                    else {
                        sbuf.append("</td><td>");
                    }
                    String columnValue = rset.getString(i++);
                    // Values go into the cell as-is; a null leaves the cell empty.
                    if (! (rset.wasNull())) {
                        sbuf.append(columnValue);
                    }
                }
                sbuf.append("</td></tr>\n");
                f.write(sbuf.toString());
                sbuf.setLength(0);
            }
            // The closing tags follow the last row, and f.close() flushes everything before the
            // finally block runs.
            sbuf.append("</table>\n</body>\n</html>");
            f.write(sbuf.toString());
            f.close();
        }
        catch (Exception e) {
            Utilities.exceptionMsg(null, e);
        }
        finally {
            Utilities.closeThem(con, stmt, rset);
            closeWriter(f);
        }
    }

    /**
     * Builds the widgets and nested GroupLayouts and wires each listener to its handler method.
     * Placeholder texts such as jTextField1 and Item 1 are overwritten by the constructor, which
     * must call this first.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        tableText = new JTextField();
        tableChooserButton = new JButton();
        matchLabel = new JLabel();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        fileText = new JTextField();
        fileChooserButton = new JButton();
        typeCombo = new JComboBox();
        jLabel3 = new JLabel();
        firstRowCheck = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
        jLabel1.setText("From Table:");

        tableText.setText("jTextField1");

        tableChooserButton.setText("...");
        tableChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableChooserButtonActionPerformed(evt);
            }
        });

        matchLabel.setText("jLabel4");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.
                createSequentialGroup().addContainerGap().add(jPanel1Layout.
                    createParallelGroup(GroupLayout.LEADING).add(matchLabel,
                GroupLayout.DEFAULT_SIZE, 379, Short.MAX_VALUE).add(jPanel1Layout.
                createSequentialGroup().add(jLabel1, GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.DEFAULT_SIZE,
                                            Short.MAX_VALUE).
                                        addPreferredGap(LayoutStyle.RELATED).
                                        add(tableText,

    GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE).
                                        addPreferredGap(LayoutStyle.UNRELATED).
                                        add(tableChooserButton))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.
                createSequentialGroup().add(jPanel1Layout.
                                            createParallelGroup(GroupLayout.BASELINE).
                                            add(jLabel1).add(tableChooserButton).
                                            add(tableText,

GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).
                                        addPreferredGap(LayoutStyle.RELATED).
                                        add(matchLabel).addContainerGap(

GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
        jLabel2.setText("To File:");

        fileText.setText("jTextField2");
        // Only fileText gets a caret listener; every caret move re-checks whether OK may be
        // enabled.
        fileText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                fileTextCaretUpdate(evt);
            }
        });

        fileChooserButton.setText("...");
        fileChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileChooserButtonActionPerformed(evt);
            }
        });

        typeCombo.setModel(new DefaultComboBoxModel(new String[] {"Item 1",
                                                    "Item 2", "Item 3",
                                                    "Item 4"}));
        typeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                typeComboItemStateChanged(evt);
            }
        });

        jLabel3.setText("File Type:");

        firstRowCheck.setText("First row will contain column names");
        firstRowCheck.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.
                TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.
                    createParallelGroup(GroupLayout.TRAILING).add(firstRowCheck).
                    add(jPanel2Layout.createSequentialGroup().add(jPanel2Layout.
                        createParallelGroup(GroupLayout.LEADING).add(jLabel2).
                        add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(
                        jPanel2Layout.createParallelGroup(GroupLayout.LEADING).
                        add(typeCombo, 0, 226, Short.MAX_VALUE).add(fileText,
                        GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)))).
                                   addPreferredGap(LayoutStyle.UNRELATED).add(
                                           fileChooserButton).addContainerGap()));
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.
                createSequentialGroup().add(jPanel2Layout.
                                            createParallelGroup(GroupLayout.BASELINE).
                                            add(jLabel2).add(fileChooserButton).
                                            add(fileText,

GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).
                                        addPreferredGap(LayoutStyle.RELATED).
                                        add(jPanel2Layout.
                createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(
                        typeCombo,

GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                                        LayoutStyle.UNRELATED).add(firstRowCheck).
                                        addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)));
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
            layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.
                layout.GroupLayout.TRAILING, layout.createSequentialGroup().
                                         addContainerGap(264, Short.MAX_VALUE).
                                         add(cancelButton).addPreferredGap(
                                                 org.jdesktop.layout.LayoutStyle.
                                                 UNRELATED).add(okButton).
                                         addContainerGap()).add(jPanel1, GroupLayout.
                DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.
                createSequentialGroup().add(jPanel1, GroupLayout.PREFERRED_SIZE,
                                            88, GroupLayout.PREFERRED_SIZE).
                                        addPreferredGap(org.jdesktop.layout.
                                                        LayoutStyle.RELATED).
                                        add(jPanel2, GroupLayout.PREFERRED_SIZE,
                                            GroupLayout.DEFAULT_SIZE, GroupLayout.
                                            PREFERRED_SIZE).addPreferredGap(org.
                                jdesktop.layout.LayoutStyle.RELATED).add(layout.
                createParallelGroup(GroupLayout.BASELINE).add(okButton).add(
                        cancelButton)).add(33, 33, 33)));
        pack();
    }//GEN-END:initComponents

    /**
     * Replaces the file name's extension with the one for the selected type: .txt, .csv or .html
     * for indexes 0, 1 and 2. It reads only the current index, so the deselect and select events
     * of one change give the same name. An empty file name is left alone. The table chooser calls
     * it with null so that a bare table name gets an extension.
     */
    private void typeComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_typeComboItemStateChanged
        String fileName = fileText.getText();
        if (fileName.length() > 0) {
            switch (typeCombo.getSelectedIndex()) {
            case 0: // Tabbed
                fileText.setText(Utilities.zapExtension(fileName) + ".txt");
                break;
            case 1: // CSV
                fileText.setText(Utilities.zapExtension(fileName) + ".csv");
                break;
            case 2: // HTML
                fileText.setText(Utilities.zapExtension(fileName) + ".html");
                break;
            }
        }
    }//GEN-LAST:event_typeComboItemStateChanged

    /**
     * Closes without exporting; the connection is not touched here.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // The target is the bare file name resolved against exportDirectoryPath.
        File dest = new File(this.exportDirectoryPath, fileText.getText());
        // Declining the overwrite prompt returns before the try block, leaving the dialog open
        // with the connection untouched.
        if (dest.exists() &&
            !Utilities.showYesNoDialog("Export File",
                                       "File \"" + dest.getName() +
                                       "\" already exists.  Overwrite it?",
                                       this.getClient()).isYes()) {
            return;
        }
        try {
            // A return inside the try still runs the finally block, so Utilities.closeConnection
            // is called, but dispose is skipped and the dialog stays open.
            if (this.con == null) {
                System.err.println(
                        "ExportDlg.okButtonActionPerformed():  con is null?");
                return;
            }
            // The table name goes straight into the statement text. With table people and no
            // match, the result is select * from people ;, and a TablePane where clause is
            // inserted after the space and before the semicolon.
            String sql = "select * from " + tableText.getText() + " ";
            EntrancePane aPane = this.getClient().getSelected();
            // The label is non-empty only when the constructor saw match text and no table was
            // picked through the chooser since, which clears it. The pane is checked again here
            // because the selection may have changed.
            if (matchLabel.getText().length() > 0 &&
                aPane instanceof TablePane) {
                sql += ((TablePane) aPane).getWhereClauseForMatchBox();
            }
            sql += ";";
            // Indexes follow the constructor's item order; any other index, such as -1 with
            // nothing selected, falls back to CSV.
            switch (typeCombo.getSelectedIndex()) {
            case 0: // Tabbed
                this.exportTabbedJDBC(this.con, sql, firstRowCheck.isSelected(),
                                      dest);
                break;
            case 1: // CSV
                this.exportCSV(this.con, sql, firstRowCheck.isSelected(), dest);
                break;
            case 2: // HTML
                this.exportHTML(this.con, sql, firstRowCheck.isSelected(), dest);
                break;
            default:
                this.exportCSV(this.con, sql, firstRowCheck.isSelected(), dest);
            }
        }
        catch (Exception e) {
            Utilities.exceptionMsg(client, e);
        }
        finally {
            // This runs on success, failure and early return alike. Each writer has already passed
            // the same connection to Utilities.closeThem.
            Utilities.closeConnection(this.con);
        }
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void fileChooserButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileChooserButtonActionPerformed
        // Opens a save chooser at the current directory and file name; a null result means the
        // user cancelled, so nothing changes.
        File dest = Utilities.chooseSaveFile(this.getClient(),
                                             this.exportDirectoryPath,
                                             fileText.getText(),
                                             "Choose Export File");
        if (dest == null) {
            return;
        }
        try {
            // Directory and bare name are stored separately and rejoined in
            // okButtonActionPerformed. If the chosen file has no parent, getParent returns null,
            // and new File(null, name) then resolves the name against the working directory.
            this.exportDirectoryPath = dest.getParent();
            fileText.setText(dest.getName());
        }
        catch (Exception e) {
            System.err.println("ExportDlg:  " + e);
        }
        // Re-evaluates the OK button, since fileText may have gone from empty to non-empty.
        tableTextCaretUpdate(null);
    }//GEN-LAST:event_fileChooserButtonActionPerformed

    /**
     * Any caret change in the file field re-runs the OK enablement check.
     */
    private void fileTextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_fileTextCaretUpdate
        tableTextCaretUpdate(evt);
    }//GEN-LAST:event_fileTextCaretUpdate

    private void tableChooserButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tableChooserButtonActionPerformed
        // Lets the user pick a table through TableChooser on the same connection. On OK the match
        // label is cleared so the new table is exported unfiltered. Both fields take the table
        // name, and typeComboItemStateChanged then adds the extension for the current type. Errors
        // only go to standard error.
        try {
            TableChooser tc = new TableChooser("Export Table", null, this.con,
                                               "");
            tc.setVisible(true);
            if (tc.okClicked()) {
                matchLabel.setText("");
                tableText.setText(tc.getTableName());
                fileText.setText(tc.getTableName());
                typeComboItemStateChanged(null);
            }
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }//GEN-LAST:event_tableChooserButtonActionPerformed



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JButton fileChooserButton;
    private JTextField fileText;
    private JCheckBox firstRowCheck;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Its text doubles as a flag: non-empty means the export is filtered by the match box.
     */
    private JLabel matchLabel;
    private JButton okButton;
    private JButton tableChooserButton;
    private JTextField tableText;
    /**
     * Item order 0 Tabbed, 1 CSV, 2 HTML is fixed in the constructor and assumed by both switches.
     */
    private JComboBox typeCombo;
    // End of variables declaration//GEN-END:variables

}
