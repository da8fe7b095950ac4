/*
 * Exports a table by generating an AppleScript program and running it. On OK the whole table is
 * written to a temporary .scpt file as two AppleScript assignments. tableColumns holds a name,
 * JDBC type code and type name per column, and tableValues holds every row as a list of strings.
 * The text of the user's chosen script file is appended, and AppleScript.executeScriptFile runs
 * the result. The data comes first so the appended script can refer to those two variables. The
 * connection belongs to the caller and is not closed in this class.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.AppleScript;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportUsingAppleScriptDlg extends EntranceDialog {

    private String scriptPath;
    /**
     * Caller's connection, used only to read the table; writeTableAsAppleScript passes null in its
     * place to Utilities.closeThem.
     */
    private Connection con;

    /** Creates new form ExportUsingAppleScriptDlg */
    public ExportUsingAppleScriptDlg(JavaClient aClient,
                                     String scriptPath,
                                     String tableName, Connection con) {
        super(aClient, true);
        initComponents();
        this.center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
        setTitle("Export Using Applescript");
        tableText.setText(tableName);
        // Starting empty means the file chooser's first use finds no parent directory and falls
        // back to the user's home folder.
        applescriptText.setText("");
        this.con = con;
        this.scriptPath = scriptPath;
    }

    /** Copy an AppleScript representation of table to Writer
     *
     */
    private void writeTableAsAppleScript(Writer f) {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            // A scroll-insensitive, read-only statement is requested because the result set is
            // rewound with beforeFirst further down.
            stmt = this.con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_READ_ONLY);
            rset = stmt.executeQuery("select * from " + tableText.getText());
            ResultSetMetaData metaData = rset.getMetaData();
            int colCount = metaData.getColumnCount();
            StringBuffer line = new StringBuffer("set tableColumns to ");
            int i = 1;
            // Builds a list of triples in which names and type names are escaped and quoted but
            // the type code is a bare number. Columns id INTEGER and name VARCHAR give set
            // tableColumns to {{"id",4,"INTEGER"},{"name",12,"VARCHAR"}}, where 4 and 12 are the
            // java.sql.Types codes.
            while (i <= colCount) {
                if (i == 1) {
                    line.append("{{");
                }
                else {
                    line.append("},{");
                }
                line.append("\"");
                line.append(escapeAppleScriptString(metaData.getColumnName(i)));
                line.append("\"");
                line.append(",");
                line.append(metaData.getColumnType(i));
                line.append(",");
                line.append("\"");
                line.append(escapeAppleScriptString(metaData.getColumnTypeName(i)));
                line.append("\"");
                i++;
            }
            line.append("}}\n\n");
            f.write(line.toString());
            line.setLength(0);
            // The opening of tableValues is written directly, while all row text builds up in line
            // and is written in one piece after the last row. An empty table gives set tableValues
            // to {}.
            f.write("set tableValues to {");
            rset.beforeFirst();
            boolean first = true;
            while (rset.next()) {
                // Rows are separated by commas. Every value is quoted as a string whatever its SQL
                // type, and a null becomes the empty string, so a row (1, null) gives {"1",""}.
                if (first) {
                    first = false;
                }
                else {
                    line.append(",");
                }
                line.append("{");
                int j = 1;
                while (j <= colCount) {
                    if (j > 1) {
                        line.append(",");
                    }
                    String aValue = rset.getString(j);
                    line.append("\"");
                    if (!rset.wasNull()) {
                        line.append(escapeAppleScriptString(aValue));
                    }
                    line.append("\"");
                    j++;
                }
                line.append("}");
            }
            line.append("}");
            f.write(line.toString());
        }
        catch (Exception e) {
            System.err.println(e);
        }
        finally {
            // Null stands in for the connection, so only the statement and result set are handed
            // over for closing.
            Utilities.closeThem(null, stmt, rset);
        }
    }

    /** Escape backslashes and double quotes for an AppleScript string literal
     *
     */
    private static String escapeAppleScriptString(String s) {
        // Backslashes and double quotes each get a leading backslash, so a"b\c becomes a\"b\\c;
        // null is returned unchanged.
        if (s == null) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Insert contents of file into Writer
     *
     */
    private void insertFile(File f, Writer w) {
        // Copies the file into w in chunks of up to 1024 chars until read returns -1. Any failure
        // is rethrown as a RuntimeException, so okButtonActionPerformed's catch reports it and the
        // script is not run.
        try {
            Reader r = new FileReader(f);
            char[] buf = new char[1024];
            int bytesLeft;
            while ( (bytesLeft = r.read(buf)) > 0) {
                w.write(buf, 0, bytesLeft);
            }
            r.close();
        }
        catch (Exception e) {
            System.err.println("ExportUsingAppleScript.insertFile():  " + e);
            throw new RuntimeException(e);
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        tableText = new JTextField();
        applescriptText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        tableChooser = new JButton();
        fileChooser = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setText("Table:");

        jLabel2.setText("AppleScript file:");

        tableText.setText("jTextField1");

        applescriptText.setText("jTextField2");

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

        tableChooser.setText("...");

        fileChooser.setText("...");
        fileChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileChooserActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.
                createSequentialGroup().addContainerGap().add(layout.
                createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.
                LEADING).add(jLabel2, GroupLayout.DEFAULT_SIZE, 140,
                             Short.MAX_VALUE).add(jLabel1)).addPreferredGap(
                                                     LayoutStyle.RELATED).add(
                                                                             layout.
                                                                             createParallelGroup(
                                                                                     GroupLayout.
                                                                                     TRAILING).
                                                                             add(GroupLayout.
                                                                                     LEADING,
                                                                                     applescriptText,
                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                     202,
                                                                                     Short.MAX_VALUE).
                                                                             add(GroupLayout.
                                                                                     LEADING,
                                                                                     tableText,
                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                     202,
                                                                                     Short.MAX_VALUE)).
                                                     addPreferredGap(LayoutStyle.
                                                                     RELATED).
                                                     add(layout.
                                                         createParallelGroup(GroupLayout.
                LEADING).add(tableChooser).add(fileChooser))).add(
                GroupLayout.TRAILING, layout.createSequentialGroup().add(
                                                                                 cancelButton).addPreferredGap(
                                                          LayoutStyle.RELATED).
                                                  add(okButton))).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.
                createSequentialGroup().add(20, 20, 20).add(layout.
                                                            createParallelGroup(GroupLayout.
                BASELINE).add(jLabel1).add(tableText,

GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                           GroupLayout.PREFERRED_SIZE).add(
        tableChooser)).addPreferredGap(LayoutStyle.UNRELATED).
                                        add(layout.createParallelGroup(GroupLayout.
                                                BASELINE).add(
                applescriptText,

GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).add(fileChooser).add(jLabel2)).add(18, 18, 18).
                                        add(layout.createParallelGroup(GroupLayout.
                BASELINE).add(okButton).add(cancelButton)).addContainerGap(GroupLayout.
                        DEFAULT_SIZE, Short.MAX_VALUE)));
        pack();
    }//GEN-END:initComponents

    private void fileChooserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileChooserActionPerformed
        // Starts from the parent of the current script path. An empty field gives no parent, since
        // new File("").getParentFile() is null, and a missing parent falls back to the home
        // folder.
        File file = new File(this.applescriptText.getText());
        file = file.getParentFile();
        if (file == null || !file.exists()) {
            file = new File(System.getProperty("user.home"), ".");
        }
        // The client's OS setting chooses between an AWT FileDialog and a JFileChooser.
        if (this.getClient().getOS().useAWTFileDialogs()) {
            FileDialog fd = new FileDialog(this.getClient(),
                                           "Select Applescript File",
                                           FileDialog.LOAD);
            fd.setDirectory(file.getParent());
            fd.setFile(file.getName());
            fd.setVisible(true);
            String fileName = fd.getFile();
            // A null file name means the AWT dialog was cancelled, so the field is left as it was.
            if (fileName == null) {
                return;
            }
            file = new File(fd.getDirectory() + fileName);
        }
        else {
            JFileChooser fc = new JFileChooser(file.getParentFile());
            fc.setDialogTitle("Select Applescript File");
            if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = fc.getSelectedFile();
        }
        try {
            // The canonical path is stored, and the OK handler opens that text as a file.
            applescriptText.setText(file.getCanonicalPath());
        }
        catch (Exception e) {
            System.err.println("ExportDlg:  " + e);
        }
    }//GEN-LAST:event_fileChooserActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Order matters: table data is written first and the user's script appended. The writer is
        // closed in finally before the script runs, so the temporary file is complete on disk.
        try {
            // Create a temp file
            File tempFile = File.createTempFile("entrance", ".scpt");
            // Write table to temp file
            FileWriter f = new FileWriter(tempFile);
            try {
                this.writeTableAsAppleScript(f);
                // Append AS file to f
                File asFile = new File(this.applescriptText.getText());
                // A missing script file returns from inside the try. The finally still closes the
                // writer, but the dialog stays open and the temporary file, holding only table
                // data, is not run.
                if (!asFile.exists()) {
                    Utilities.showMessage("Error",
                                          "File \"" + asFile.getName() +
                                          "\" cannot be found.", this.getClient());
                    return;
                }
                this.insertFile(asFile, f);
            }
            finally {
                // Close f
                f.close();
            }
            // And run resulting script
            AppleScript.executeScriptFile(tempFile);
        }
        catch (Exception e) {
            System.err.println(e);
        }
        // Reached after a run or an error alike; errors only go to standard error.
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField applescriptText;
    private JButton cancelButton;
    private JButton fileChooser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton okButton;
    private JButton tableChooser;
    private JTextField tableText;
    // End of variables declaration//GEN-END:variables

}
