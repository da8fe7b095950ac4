/*
 * Collects a source path or URL, a delimiter type, two parsing flags and a new table name, and
 * passes them to tools.Import against the client's current connection. A source reaches fileText
 * either by typing or through setFileOrURL, which the Browse button also calls; that method
 * suggests a table name and sometimes a type. Every caret change in either text field re-runs
 * updateOk, so OK is enabled only while both fields hold non-blank text. OK drops an existing
 * table of the same name only after the user agrees, imports, closes the connection, and on
 * success disposes the dialog and hands the table name to the client.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.Import;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Imports a delimited text file, or the file at a URL, into a new table of the current database
 * with tools.Import, then opens the new table.
 */
public class ImportDlg2 extends EntranceDialog {

    /**
     * The import types, listed in the order that Import.indexToType decodes.
     */
    public static DefaultComboBoxModel createImportTypesComboModel() {
        // setFileOrURL selects entries by Import.ImportType ordinal, so this order must also line
        // up with that enum for CSV and TABBED. A new model is built on each call, so combos given
        // one do not share a selection.
        return new DefaultComboBoxModel(new String[] {
            "Tab separated", "Comma separated (CSV)", "Space separated", "One column", "Colon separated" });
    }


    /** Creates new form ImportDlg2 */
    public ImportDlg2(JavaClient client, boolean modal) {
        // initComponents creates and packs every widget, so it has to run before anything below
        // touches them and before center positions the dialog.
        super(client, modal);
        initComponents();
        center();
        setTitle("Import File or URL");
        // Replaces the empty model the combo was created with in initComponents.
        typeCombo.setModel(createImportTypesComboModel());
        // By default the first line is read as column names and comment lines are not skipped.
        headerCheck.setSelected(true);
        commentCheck.setSelected(false);
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        // Both text fields start empty here, so OK starts disabled.
        updateOk();
    }


    /**
     * Fills in the file path or URL. The suggested table name comes from the file name, and a
     * .csv or .tsv ending picks the import type.
     */
    public void setFileOrURL(String fileOrURL) {
        // The field keeps the text exactly as given; only the name suggestion below is derived
        // from it.
        fileText.setText(fileOrURL);
        String name = fileOrURL;
        if (isURL(fileOrURL)) {
            try {
                name = new URL(fileOrURL).getPath();
            } catch (Exception e) {
                // If the URL cannot be rebuilt, name stays the whole text and the steps below
                // still run on it.
                System.err.println(e);
            }
        }
        // Keeps what follows the last slash or platform separator; with neither, both searches
        // give -1, max(-1, -1) + 1 is 0 and the whole string is kept. On Windows C:\data\run1.csv
        // becomes run1.csv.
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar)) + 1);
        String lower = name.toLowerCase();
        // The check ignores case; any other ending leaves the current type selection alone.
        if (lower.endsWith(".csv")) {
            typeCombo.setSelectedIndex(Import.ImportType.CSV.ordinal());
        } else if (lower.endsWith(".tsv")) {
            typeCombo.setSelectedIndex(Import.ImportType.TABBED.ordinal());
        }
        // Only the last extension is removed, and dot > 0 keeps a name whose only dot is its first
        // character: a.b.csv gives a.b, while .csv stays .csv.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The stripped name passes through Utilities.makeLegal before it fills the table field.
        tableText.setText(Utilities.makeLegal(name));
        // The table field was changed from code, so the OK state is checked again here.
        updateOk();
    }


    /** A protocol of one letter is taken for a Windows drive, not a URL. */
    private static boolean isURL(String text) {
        try {
            // A Windows path such as C:\data\x.csv either fails to parse or parses with the
            // one-letter protocol c; both give false, so it is imported as a file. A file: URL has
            // a longer protocol and goes through the URL import.
            return new URL(text).getProtocol().length() > 1;
        } catch (MalformedURLException e) {
            return false;
        }
    }


    private void initComponents() {
        jLabel1 = new JLabel();
        fileText = new JTextField();
        browseButton = new JButton();
        jLabel2 = new JLabel();
        typeCombo = new JComboBox();
        headerCheck = new JCheckBox();
        commentCheck = new JCheckBox();
        jLabel3 = new JLabel();
        tableText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it without importing, the same outcome as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setText("File or URL:");

        // Caret events fire on typing and deleting as well as on cursor moves, which keeps the OK
        // state current.
        fileText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                fileTextCaretUpdate(evt);
            }
        });

        browseButton.setText("Browse...");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("Type:");

        headerCheck.setText("The first line holds the column names");

        commentCheck.setText("Skip the comment lines at the top");

        jLabel3.setText("New table name:");

        tableText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                tableTextCaretUpdate(evt);
            }
        });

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

        // Labels sit in a right-aligned column, the file and table fields stretch from 300 pixels,
        // and Cancel and OK are pushed to the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fileText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(browseButton))
                            .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(headerCheck)
                            .addComponent(commentCheck)
                            .addComponent(tableText, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(fileText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headerCheck)
                .addComponent(commentCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(tableText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }


    /** OK needs a source and a table name. */
    private void updateOk() {
        // Whitespace-only text counts as empty, matching the trim the OK handler applies before it
        // uses the values.
        okButton.setEnabled(fileText.getText().trim().length() > 0
            && tableText.getText().trim().length() > 0);
    }


    private void fileTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    private void tableTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }


    private void browseButtonActionPerformed(ActionEvent evt) {
        File file;
        // The OS object decides between the native AWT dialog and a Swing chooser; both start in
        // the user's home directory.
        if (getClient().getOS().useAWTFileDialogs()) {
            FileDialog fd = new FileDialog(this, "Import File", FileDialog.LOAD);
            fd.setDirectory(OS.getHomeDirectory());
            fd.setVisible(true);
            // A null file name means the AWT dialog was cancelled, and the fields stay as they
            // were.
            if (fd.getFile() == null) {
                return;
            }
            file = new File(fd.getDirectory(), fd.getFile());
        } else {
            JFileChooser fc = new JFileChooser(new File(OS.getHomeDirectory()));
            fc.setDialogTitle("Import File");
            if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = fc.getSelectedFile();
        }
        // Going through setFileOrURL gives a browsed file the same table name and type suggestions
        // as a typed path.
        setFileOrURL(file.getPath());
    }


    /**
     * Imports into the current database. On failure Import has already told the user why, and the
     * dialog stays open.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        String source = fileText.getText().trim();
        String table = tableText.getText().trim();
        // A null connection means none was obtained; the dialog stays open and nothing else runs.
        Connection con = getClient().getConnectionWithPrompting();
        if (con == null) {
            return;
        }
        Statement st = null;
        try {
            // When the name is taken the user must agree before the drop; answering no returns,
            // and the finally block still closes the connection.
            if (Utilities.tableExists(con, table)) {
                OverWriteDlg owd = new OverWriteDlg(getClient());
                owd.setMessage("Table \"" + table + "\" exists.  Overwrite it?");
                owd.setVisible(true);
                if (!owd.isYes()) {
                    return;
                }
                st = con.createStatement();
                // Backticks in the name are doubled so it stays one quoted identifier: a`b is
                // written as `a``b`. st is created only on this path and is null otherwise.
                st.executeUpdate("drop table `" + table.replace("`", "``") + "`;");
            }
            // The combo index is decoded by Import.indexToType, which is why the model order
            // matters.
            Import.ImportType type = Import.indexToType(typeCombo.getSelectedIndex());
            boolean imported;
            // Sources that pass isURL go through importDelimitedFromURL with the same flags plus a
            // final empty string; anything else is read as a local path.
            if (isURL(source)) {
                imported = Import.importDelimitedFromURL(con, type, true, false,
                    commentCheck.isSelected(), headerCheck.isSelected(), table, new URL(source), "");
            } else {
                imported = Import.importDelimited(con, type, true, false,
                    commentCheck.isSelected(), headerCheck.isSelected(), table, source);
            }
            if (!imported) {
                return;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an SQL error on the drop, is shown to the
            // user and leaves the dialog open.
            Utilities.showExceptionMessage(e, getClient());
            return;
        } finally {
            // Runs on every exit from the try, the early returns included, so the connection from
            // getConnectionWithPrompting is closed whether or not the import succeeded.
            Utilities.closeThem(con, st);
        }
        // Only reached after a successful import; the client is told about the new table once the
        // dialog is gone.
        setVisible(false);
        dispose();
        getClient().afterAddingATable(table);
    }


    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Nothing has been changed in the database at this point, so closing is all Cancel does.
        setVisible(false);
        dispose();
    }


    private JButton browseButton;
    private JButton cancelButton;
    private JCheckBox commentCheck;
    private JTextField fileText;
    private JCheckBox headerCheck;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton okButton;
    private JTextField tableText;
    private JComboBox typeCombo;

}
