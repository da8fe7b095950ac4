/*
 * Static helpers shared across the client: Swing dialog and chooser wrappers, JDBC shortcuts that
 * close their statement and result set, MySQL schema lookups through EXPLAIN and SHOW COLUMNS,
 * file copy, delete, read and write, and string tools for fonts, colors, quoting and SQL text. The
 * SQL text tools build on one another: blankOutComments turns comments into spaces so offsets stay
 * put, splitUp tokenizes only after that blanking, and extractWhereClause blanks quoted literals
 * before it searches for keywords. Cleanup funnels through closeThem, which ignores close
 * failures, so it can be called on both the success and the error path. Three private flags switch
 * console echoes of SQL text, close calls and debug output.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.BigMessageDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.OneLinerDlg2;
import com.dralano.entrance.dialogs.UserPasswordDlg;
import com.dralano.entrance.dialogs.YesNoDlg;
import com.dralano.entrance.dialogs.YesNoStopDlg;
import com.dralano.entrance.editor.EditorManager;
import com.dralano.entrance.editor.sql.SqlEditorKit;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SpinnerListModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Utilities
{
    /**
     * When set, executeUpdate and executeQuery echo each statement before running it.
     */
    private static boolean      logSql                   = false;
    /**
     * When set, closeThem and closeIt(InputStream) print what they are closing.
     */
    private static boolean trace = false;
    /**
     * When set, showExceptionMessage prints the stack trace and queryForDouble, queryForInt and
     * queryForStrings print their query.
     */
    private static boolean  debug                       = false;

    public Utilities()
    {
    }

    /**
     * Selects the first element equal to string; with no match the list's current selection is
     * left unchanged.
     */
    public static void selectString(JList list,String string)
    {
        ListModel model=list.getModel();
        int length = model.getSize();
        for(int i=0;i<length;i++) {
            if (string.equals(model.getElementAt(i))) {
                list.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Builds, sizes and shows the dialog, then returns it to the caller once setVisible returns.
     */
    public static EntranceDialog showBigMessage(String title,
        String msg, JavaClient client)
    {
        BigMessageDlg dlg=new BigMessageDlg(client, true);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.pack();
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Splits the exception text at its first colon into a title and a body, so the dialog shows
     * the bare class name as its title.
     */
    public static EntranceDialog showExceptionMessage(Exception ex, JavaClient client)
    {
        if (debug) {
            ex.printStackTrace();
        }
        MessageDlg2 dlg = new MessageDlg2(client);

        String msg = ex.toString();
        String title = "";
        // Example: "java.sql.SQLException: Table missing" gives the title "SQLException" and the
        // body " Table missing"; text with no colon keeps its whole form under the title "Error".
        int colon = msg.indexOf(":");
        if (colon != -1) {
            title = msg.substring(0,colon);
            int dot = title.lastIndexOf(".");
            if (dot != -1) {
                title = title.substring((dot+1));
            }
            msg = msg.substring(colon+1);
        } else {
            title = "Error";
        }
        dlg.setTitle(title);
        // The body is cut to 80 characters, ending in "..." when longer.
        dlg.setMessage(Utilities.shorten(msg,80));
        dlg.pack();
        dlg.setVisible(true);
        return dlg;
    }

    public static EntranceDialog showErrorMessage(String msg, JavaClient client)
    {
        MessageDlg2 dlg = new MessageDlg2(client);
        dlg.setTitle("Error");
        dlg.setMessage(msg);
        dlg.pack();
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Unlike the message dialogs, this one is not packed before it is shown.
     */
    public static UserPasswordDlg showUserPasswordDlg(JavaClient client)
    {
        UserPasswordDlg dlg = new UserPasswordDlg(client);
        dlg.setTitle("Password Dialog");
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Show a message in a dialog with the given title.
     */
    public static void showMessage(String title, String msg, JavaClient client)
    {
        MessageDlg2 dlg = new MessageDlg2(client);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        // Shown through go() rather than setVisible, and nothing is returned.
        dlg.go();
    }

    public static EntranceDialog showYesNoDialog(String title, String msg, JavaClient client)
    {
        YesNoDlg dlg = new YesNoDlg(client);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setVisible(true);
        return dlg;
    }

    public static EntranceDialog showInputDialog(String title, String msg, String input, JavaClient client)
    {
        OneLinerDlg2 dlg=new OneLinerDlg2(client);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setInput(input);
        dlg.setVisible(true);
        return dlg;
    }

    /**
     * Returns the chosen directory, or null when the user cancels.
     */
    public static File chooseFolder(JavaClient client, String initialDir, String title)
    {
        if (client.getOS().useAWTFileDialogs()) {
            FileDialog dialog=new FileDialog(client,title,FileDialog.LOAD);
            dialog.setDirectory(initialDir);
            // The previous property value is saved (defaulting to "false" when unset) so it can be
            // put back after the dialog closes.
            String x = System.getProperty("apple.awt.fileDialogForDirectories","false");
            // Makes the AWT dialog on macOS pick folders instead of files for as long as it is
            // open.
            System.setProperty("apple.awt.fileDialogForDirectories","true");
            dialog.setVisible(true);
            System.setProperty("apple.awt.fileDialogForDirectories",x);
            String filename = dialog.getFile();
            if (filename==null) {
                return null;    // user cancelled
            }
            File selectedFile = new File(dialog.getDirectory()+filename);

            // If the AWT dialog hands back a plain file, its containing folder is returned
            // instead.
            if (selectedFile.isDirectory()) {
                return selectedFile;
            } else {
                return selectedFile.getParentFile();
            }
        } else {
            // The Swing path restricts selection to directories, so no parent fallback is needed
            // there.
            JFileChooser fc=new JFileChooser(new File(initialDir));
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle(title);
            if (fc.showOpenDialog(client) != JFileChooser.APPROVE_OPTION) return null;
            return fc.getSelectedFile();
        }
    }

    /**
     * Returns the file the user names, or null on cancel; the file is not created or checked for
     * existence here.
     */
    public static File chooseSaveFile(JavaClient client,
        String initialDir, String initialFile, String title)
    {
        if (client.getOS().useAWTFileDialogs()) {
            FileDialog dialog=new FileDialog(client,title,FileDialog.SAVE);
            dialog.setDirectory(initialDir);
            dialog.setFile(initialFile);
            dialog.setVisible(true);
            String filename = dialog.getFile();
            if (filename == null) {
                return null;    // user cancelled
            }
            String directory = dialog.getDirectory();
            File selectedFile = new File(directory,filename);
            return selectedFile;
        } else {
            // The Swing chooser is opened at the initial directory; initialFile is joined to it
            // for that purpose.
            File initial = new File(initialDir,initialFile);
            JFileChooser fc=new JFileChooser(initial);
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setDialogTitle(title);
            if (fc.showSaveDialog(client) == JFileChooser.APPROVE_OPTION) {
                return fc.getSelectedFile();
            } else {
                return null;
            }
        }
    }

    /**
     * Thin wrapper so every statement can be echoed with a "-- " prefix, which makes the log read
     * as SQL comments.
     */
    public static int executeUpdate(Statement st, String s) throws SQLException
    {
        if (logSql) { System.out.println("-- "+s); }
        return st.executeUpdate(s);
    }

    public static ResultSet executeQuery(Statement st, String s) throws SQLException
    {
        if (logSql) { System.out.println("-- "+s); }
        return st.executeQuery(s);
    }

    static YesNoStopDlg showYesNoDialog(String title, String msg)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Reads the first column of the first row as text and parses it as a BigInteger; the statement
     * and result set are closed on every exit.
     */
    public static BigInteger queryForBigInteger(Connection conn, String query)
        throws SQLException
    {
        Statement st = null;
        ResultSet rs = null;
        BigInteger answer=BigInteger.ZERO;

        try {
            st = conn.createStatement();
            rs=st.executeQuery(query);
            rs.first();
            answer = new BigInteger(rs.getString(1));
            closeThem(null, st, rs);
            return answer;
        } catch (SQLException ex) {
            closeThem(null, st, rs);
            throw ex;
        } catch (RuntimeException ex) {
            closeThem(null, st, rs);
            throw ex;
        }
    }

    /**
     * Returns the first column of the first row as a double; SQL errors are logged, resources
     * closed, and the exception rethrown.
     */
    public static double queryForDouble(Connection conn, String query)
        throws SQLException
    {
        Statement st = null;
        ResultSet rs = null;
        double answer=-1;

        try {
            st = conn.createStatement();
            if (debug) { System.out.println(query); }
            rs=st.executeQuery(query);
            rs.first();
            answer = rs.getDouble(1);
            closeThem(null, st, rs);
            return answer;
        } catch (SQLException ex) {
            closeThem(null, st, rs);
            System.err.println("queryForDouble():  "+ex);
            throw ex;
        }
    }

    /**
     * Same pattern as queryForDouble, reading the first column as an int.
     */
    public static int queryForInt(Connection conn, String query)
        throws SQLException
    {
        Statement st = null;
        ResultSet rs = null;
        int answer=-1;

        try {
            st = conn.createStatement();
            if (debug) { System.out.println(query); }
            rs=st.executeQuery(query);
            rs.first();
            answer = rs.getInt(1);
            closeThem(null, st, rs);
            return answer;
        } catch (SQLException ex) {
            closeThem(null, st, rs);
            System.err.println("queryForInt():  "+ex);
            throw ex;
        }
    }

    /**
     * Collects the first column of every row, skipping SQL NULLs; on an SQL error it logs and
     * returns null instead of throwing.
     */
    public static String [] queryForStrings(Connection conn, String query)
        throws SQLException
    {
        Statement st = null;
        ResultSet rs = null;
        ArrayList<String> alist=new ArrayList<String>();
        String [] answer = null;

        try {
            st = conn.createStatement();
            if (debug) { System.out.println(query); }
            rs=st.executeQuery(query);
            rs.beforeFirst();
            while (rs.next()) {
                // This read exists only so wasNull reports on the current row's value.
                rs.getString(1);
                if (!rs.wasNull()) {
                    alist.add(rs.getString(1));
                }
            }
            answer = new String[alist.size()];
            for(int i=0;i<alist.size();i++) {
                answer[i]=alist.get(i);
            }
            return answer;
        } catch (SQLException ex) {
            System.err.println("queryForStrings():  "+ex);
            return null;
        } finally {
            closeThem(null, st, rs);
        }
    }

    /**
     * Writes family, point size and style separated by commas, the layout parseFont reads back.
     */
    public static String fontToString(Font font)
    {
        return font.getFamily()+","+font.getSize()+","+font.getStyle();
    }

    /**
     * Requires at least two commas; the middle field is the size and the last the style, which are
     * passed to Font in style, size order.
     */
    public static Font parseFont(String s)
    {
        int comma1 = s.indexOf(",");
        int comma2 = s.indexOf(",",(comma1+1));
        String family = s.substring(0,comma1);
        String sizeAsString = s.substring((comma1+1),comma2);
        // Example: "Monospaced,12,1" gives family "Monospaced", size 12, style 1 (bold).
        String styleAsString = s.substring(comma2+1);
        return new Font(family,Integer.parseInt(styleAsString),
            Integer.parseInt(sizeAsString));
    }

    /**
     * Reads "r,g,b" as three decimal components; Color rejects values outside 0 to 255, and alpha
     * is always opaque.
     */
    public static Color parseColor(String s)
    {
        int comma1 = s.indexOf(",");
        int comma2 = s.indexOf(",",(comma1+1));
        String r = s.substring(0,comma1);
        String g = s.substring((comma1+1),comma2);
        String b = s.substring(comma2+1);
        return new Color(Integer.parseInt(r),Integer.parseInt(g),
            Integer.parseInt(b));
    }

    /**
     * Inverse of parseColor; alpha is not written.
     */
    public static String colorToString(Color color)
    {
        return Integer.toString(color.getRed())+","+
            Integer.toString(color.getGreen())+","+
            Integer.toString(color.getBlue());
    }

    /**
     * Replaces only the first occurrence of key; use replaceAll for every occurrence.
     */
    public static String replaceString(String line,String key,String value)
    {
        int index = line.indexOf(key);
        if (index==-1) return line;
        return line.substring(0,index)+value+line.substring(index+key.length());
    }

    /**
     * Reads a quoted attribute value: after key it finds '=', skips it and the opening quote, and
     * returns text up to the next '"'.
     */
    public static String pullOut(String key, String line)
    {
        int i = line.indexOf(key);
        if (i!=-1) {
            int equal = line.indexOf("=",i+key.length());
            if (equal<0) {
                System.err.println("Utilities.pullOut():  line is wrong form");
                return "";
            }
            // Example: line name="abc" with key "name" puts equal at 4, so the value starts at 6
            // and ends before the quote at 9, giving "abc".
            equal+=2;
            int quote = line.indexOf("\"",equal);
            if (quote<0) {
                System.err.println("Utilities.pullOut():  line is wrong form");
                return "";
            }
            return line.substring(equal,quote);
        }
        // A missing key gives an empty string, the same as a malformed line.
        return "";
    }

    /** '&', '"', '<' and line breaks as entities, so that a value written in quotes on one line reads back whole with pullOut. */
    public static String escapeAttribute(String value)
    {
        // Null passes through unchanged; '&' is replaced first so the ampersands of later entities
        // are not escaped twice.
        if (value == null) return null;
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
            .replace("\n", "&#10;").replace("\r", "&#13;");
    }

    /** Undoes escapeAttribute; a value with none of its entities, as written before, stays as it is. */
    public static String unescapeAttribute(String value)
    {
        // Entities are decoded in the reverse order of escapeAttribute, with "&amp;" last, so
        // "&amp;lt;" comes back as "&lt;" and not "<".
        return value.replace("&#13;", "\r").replace("&#10;", "\n").replace("&lt;", "<")
            .replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * Shows the full exception text, class name included, cut to 50 characters.
     */
    public static void exceptionMsg(JavaClient client, Exception ex)
    {
        Utilities.showMessage("Error",Utilities.shorten(ex.toString(),50),client);
    }

    /**
     * Drops the text from the last dot on; ndx>0 keeps a name that starts with its only dot, such
     * as ".profile", whole.
     */
    public static String zapExtension(String name)
    {
        // Example: "a.b.sql" becomes "a.b" and "report" stays "report".
        int ndx = name.lastIndexOf('.');
        if (ndx>0) {
            return name.substring(0,ndx);
        }
        return name;
    }

    /**
     * Puts a backslash before every space, so "my file" becomes "my\ file"; other characters are
     * copied as they are.
     */
    public static String escapeSpaces(String input)
    {
        StringBuffer sb=new StringBuffer();
        int i=0;
        while(i<input.length()) {
            if (input.charAt(i)==' ') sb.append('\\');
            sb.append(input.charAt(i++));
        }
        return sb.toString();
    }

    /**
     * Wraps text for dialogs: a newline goes before any character once 61 have been emitted on the
     * line, or at a space once more than 45 have.
     */
    public static String breakLines(String s)
    {
        if (s==null) return "";

        int counter=0;
        StringBuffer sb=new StringBuffer();
        int len=s.length();

        for(int i=0;i<len;i++) {
            char c=s.charAt(i);
            // Example: 70 characters without spaces give a first line of 61 characters, since
            // counter reaches 61 before the 62nd.
            if (counter>60) {
                try { sb.append('\n'); } catch (Exception ex) { }
                counter=0;
            } else if (counter>45 && c==' ') {
                try { sb.append('\n'); } catch (Exception ex) { }
                counter=0;
            }
            // A space at the start of a line is dropped, including the space that caused the
            // break, though counter still advances for it.
            if (c!=' ' || counter!=0) {
                try { sb.append(c); } catch (Exception ex) { }
            }
            counter++;
        }
        return sb.toString();
    }

    /**
     * Writes s plus a line separator, replacing any existing file; returns false on an I/O error.
     */
    public static boolean writeStringToFile(String filename, String s)
    {
        return writeStringsToFile(filename,new String[] { s });
    }

    /**
     * Each string is followed by the platform line separator; the writer is closed in finally even
     * when a write fails.
     */
    public static boolean writeStringsToFile(String filename, String[] s)
    {
        try {
            BufferedWriter out=new BufferedWriter(new FileWriter(filename));

            try {
                for(int i=0;i<s.length;i++) {
                    out.write(s[i]);
                    out.newLine();
                }
            } finally {
                out.close();
            }
            return true;

        } catch (IOException ex) {
            System.err.println(ex);
            return false;
        }
    }

    /**
     * Concatenates the lines with their line terminators removed, so the result contains no line
     * breaks; on failure it shows a dialog with no owner and returns null.
     */
    public static String readEntireFile(String filename)
    {
        BufferedReader in=null;
        try {
            in=new BufferedReader(new FileReader(filename));
            String line;
            StringBuffer sb=new StringBuffer();
            while ((line = in.readLine()) !=null) { sb.append(line); }
            in.close();
            return sb.toString();
        } catch (Exception ex) {
            Utilities.showExceptionMessage(ex, null);
            return null;
        } finally {
            // Also covers the error path, where the explicit close above was skipped.
            closeIt(in);
        }
    }

    /**
     * Creates an SQL editor through the manager and reads the file into it; read errors are only
     * printed, so an empty editor may come back.
     */
    public static JEditorPane loadFile(EditorManager manager, File file)
    {
        JEditorPane editor = manager.createEditor(
            SqlEditorKit.CONTENT_TYPE);
        FileReader reader=null;
        try {
            reader=new FileReader(file);
            editor.read(reader,new Object());
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            try { if (reader!=null) { reader.close(); } } catch (Exception ex) { }
        }
        return editor;
    }

    /**
     * Replaces the editor text with the list, each element followed by "\n"; the same editor is
     * returned.
     */
    public static JEditorPane loadArrayList(JEditorPane editor, ArrayList<String> list)
    {
        try {
            StringBuffer sb = new StringBuffer();
            int i=0;
            while (i<list.size()) {
                sb.append(list.get(i++)+"\n");
            }
            editor.setText(sb.toString());
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return editor;
    }

    /**
     * Copies a file, or a directory tree recursively; the first failed file copy stops the walk
     * and returns false, with the error already shown by copyFile.
     */
    public static boolean copyFileOrDirectory(File destFile, File srcFile, JavaClient client)
    {
        boolean ok=true;
        if (srcFile.isDirectory()) {
            // The result of mkdir is not checked; a failure here surfaces when the files inside
            // cannot be written.
            destFile.mkdir();
            File [] list = srcFile.listFiles();
            for(int i=0;i<list.length;i++) {
                File destFile2 = new File(destFile,list[i].getName());
                if (list[i].isDirectory()) {
                    ok=copyFileOrDirectory(destFile2,list[i],client);
                    if (ok==false) return false;    // error already reported
                } else {
                    ok=copyFile(destFile2,list[i],client);
                    if (ok==false) return false;
                }
            }
        } else {
            ok=copyFile(destFile,srcFile,client);
            if (ok==false) return false;
        }
        return true;
    }

    /**
     * Deletes depth first, because File.delete cannot remove a directory that still has entries;
     * the first failure shows a message and stops the walk.
     */
    public static boolean deleteFileOrDirectory(File srcFile)
    {
        boolean ok=true;

        try {
            if (srcFile.isDirectory()) {
                File [] list = srcFile.listFiles();
                for (int i=0;i<list.length;i++) {
                    ok=deleteFileOrDirectory(list[i]);
                    if (ok==false) {
                        return false;
                    }
                }
            }
            if (srcFile.delete()==true) {
                return true;
            } else {
                Utilities.showMessage("Entrance Error","Unable to delete \""+srcFile.getName()+"\"",null);
                return false;
            }
        } catch (SecurityException ex) {
            System.err.println("Utilities.deleteFileOrDirectory():  "+ex);
            Utilities.showMessage("Entrance Error",ex.toString(),null);
            return false;
        }
    }

    /**
     * Copies the whole source through FileChannel.transferFrom starting at offset 0; any existing
     * destination is overwritten.
     */
    public static boolean copyFile(File destFile, File srcFile, JavaClient client)
    {
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(srcFile).getChannel();
            dstChannel = new FileOutputStream(destFile).getChannel();
            dstChannel.transferFrom(srcChannel,0,srcChannel.size());
            srcChannel.close();
            dstChannel.close();
            return true;
        } catch (IOException ex) {
            System.err.println("Utilities.copyFile() "+ex);
            Utilities.showMessage("Entrance Error","There was an error copying files.",client);
            return false;
        } finally {
            // Runs again after the explicit closes above; closing an already closed channel
            // returns immediately, so this only matters on the error path.
            try { if (srcChannel!=null) { srcChannel.close(); } } catch (Exception ex) { }
            try { if (dstChannel!=null) { dstChannel.close(); } } catch (Exception ex) { }
        }
    }

    /**
     * The result of delete is ignored; a file that cannot be removed is left without any report.
     */
    public static void deleteIfExists(String filename)
    {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Each close sits in its own try, so a failure closing one object still lets the others be
     * closed; null arguments are skipped.
     */
    public static void closeThem(Connection conn, Statement st, ResultSet rs)
    {
        if (trace) {
            System.out.println("closeThem("+conn+","+st+","+rs+")");
        }
        try { if (conn!=null) { conn.close(); } } catch (Exception ex) { }
        try { if (st!=null) { st.close(); } } catch (Exception ex) { }
        try { if (rs!=null) { rs.close(); } } catch (Exception ex) { }
    }

    /**
     * Closes a connection and statement with no result set.
     */
    public static void closeThem(Connection conn, Statement st)
    {
        closeThem(conn, st, null);
    }

    public static void closeConnection(Connection conn)
    {
        closeThem(conn, null, null);
    }

    public static void closeIt(Statement st)
    {
        closeThem(null, st, null);
    }

    public static void closeIt(ResultSet rs)
    {
        closeThem(null, null, rs);
    }

    public static void closeIt(InputStream in)
    {
        if (trace) {
            System.out.println("closeIt(in)");
        }
        try { if (in!=null) { in.close(); } } catch (Exception ex) { }
    }

    public static void closeIt(BufferedReader in)
    {
        try { if (in!=null) { in.close(); } } catch (Exception ex) { }
    }

    /**
     * The selection is registered as its own clipboard owner.
     */
    public static void putStringOnClipboard(String s)
    {
        StringSelection ss = new StringSelection(s);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,ss);
    }

    /**
     * Returns the index of the next '\n' at or after ndx, or max if there is none; the newline
     * itself is not consumed.
     */
    public static int skipToEOL(char[] array, int ndx, int max)
    {
        while (ndx<max && (array[ndx]!='\n' || array[ndx]=='\r')) {
            ndx++;
        }
        return ndx;
    }

    public static int skipToEndOfComment(char[] array, int ndx, int max)
    {
        while (ndx<max) {
            if (array[ndx]=='*') {
                if (++ndx<max && array[ndx]=='/') {
                    return ++ndx;
                }
            } else {
                ++ndx;
            }
        }
        return ndx;
    }

    public static int skipCommentsAndWhitespace(String s)
    {
        char [] array=s.toCharArray();
        int ndx=0;
        while (ndx<array.length) {

            // whitespace
            if (Character.isWhitespace(array[ndx])) {
                ++ndx;

            } else if (array[ndx]=='/' && ndx+1<array.length && (array[ndx+1]=='/' || array[ndx+1]=='*')) {
                ++ndx;
                if (ndx==array.length) {
                } else if (array[ndx]=='/') {
                    ndx=Utilities.skipToEOL(array,ndx,array.length);
                } else if (array[ndx]=='*') {
                    ++ndx;
                    ndx=Utilities.skipToEndOfComment(array,ndx,array.length);
                }

            } else if (array[ndx]=='-' && ndx+1<array.length && array[ndx+1]=='-') {
                ++ndx;
                if (ndx==array.length) {
                } else if (array[ndx]=='-') {
                    ndx=Utilities.skipToEOL(array,ndx,array.length);
                }

            } else {
                return ndx;
            }
        }
        return ndx;
    }

    public static boolean isGrandChild(File child, File parent)
    {
        return child.equals(parent) ||
            child.getAbsolutePath().startsWith(parent.getAbsolutePath()+File.separator);
    }

    public static TreePath nodeToPath(TreeNode node)
    {
        List <TreeNode> list = new ArrayList<TreeNode>();
        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Collections.reverse(list);
        return new TreePath(list.toArray());
    }

    public static String [] toStringArray(Object [] old)
    {
        String [] array;
        try {
            array = new String[old.length];
            for (int i=0;i<old.length;i++) {
                array[i]=(String)old[i];
            }
            return array;
        } catch (Exception ex) {
            System.err.println("Utilities.toStringArray():  object is not a string?");
            return new String [0];
        }
    }

    /**
     * Tokenizes text after blanking comments: a double-quoted run becomes one token, and other
     * text is split on whitespace or commas.
     */
    public static String [] splitUp(String s)
    {
        s=Utilities.blankOutComments(s);
        int quote1=s.indexOf("\"");
        // No quote, or a quote as the very last character, falls back to a plain split after
        // collapsing whitespace runs to one space.
        if (quote1==-1 || s.length()==quote1+1) {
            return s.replaceAll("\\s+"," ").split("[\\s,]");
        }
        int quote2=s.indexOf("\"",quote1+1);
        // An unclosed quote is treated like no quote at all.
        if (quote2==-1) {
            return s.replaceAll("\\s+"," ").split("[\\s,]");
        }
        // Example: run "my file" now splits into "run", "my file" and "now", the parts before and
        // after the quotes being tokenized recursively.
        String beforeS = s.substring(0,quote1);
        String quotedS = s.substring(quote1+1,quote2);
        String afterS = s.length()>quote2+1 ? s.substring(quote2+1) : "";
        afterS=afterS.trim();

        String [] a1 = new String[] { };
        if (beforeS.length()!=0) {
            a1=splitUp(beforeS);
        }
        String [] a2 = new String[] { };
        if (afterS.length()!=0) {
            a2=splitUp(afterS);
        }
        String [] answer = new String[a1.length+1+a2.length];
        System.arraycopy(a1,0,answer,0,a1.length);
        answer[a1.length]=quotedS;
        System.arraycopy(a2,0,answer,a1.length+1,a2.length);
        return answer;

    }

    public static String blankOutComments(String s)
    {
       char [] array=s.toCharArray();
       int i=0;
       while (i<array.length) {

            // whitespace
            if (Character.isWhitespace(array[i])) {
                ++i;

            } else if (array[i]=='"' || array[i]=='\'') {
                char quoteChar=array[i];
                // A quote as the last character has nothing after it to scan.
                if (i>=array.length-1) break;
                ++i;
                while (i<array.length && array[i]!=quoteChar) {
                    if (array[i]=='\\') {
                        int ndx=i;
                        ++i;
                        if (i>=array.length) break;
                        if (array[i]=='u' || array[i]=='U') {
                            try {
                                char[] letters = new char[4];
                                ++i;
                                // Needs four hex digits plus at least one more character after
                                // them; otherwise the escape is left as it is.
                                if ((i+3)>=array.length) continue;
                                letters[0]=array[i];
                                letters[1]=array[i+1];
                                letters[2]=array[i+2];
                                letters[3]=array[i+3];
                                // replace the backslash with the decoded char, drop uXXXX
                                array[ndx]=(char)Integer.parseInt(new String(letters),16);
                                // The decoded character replaces the backslash, so the array
                                // shrinks by five for the 'u' and its four digits.
                                char[] newArray=new char[array.length-5];
                                int j=0;
                                while (j<ndx+1) {
                                    newArray[j]=array[j]; ++j;
                                }
                                j=ndx+1;
                                while (j<newArray.length) {
                                    newArray[j]=array[j+5];
                                    ++j;
                                }
                                array=newArray;
                                // Resumes just past the decoded character so it is not scanned
                                // again.
                                i=ndx+1;
                            } catch (Exception ex) { }

                        } else if (array[i]==quoteChar) {
                            // remove backslash, and copy
                            char[] newArray=new char[array.length-1];
                            int j=0;
                            while (j<i) {
                                newArray[j]=array[j];
                                ++j;
                            }
                            j=i;
                            while (j<array.length) {
                                newArray[j-1]=array[j];
                                ++j;
                            }
                            // The escaped quote has moved down to i-1, so i now points past it and
                            // the string does not end there.
                            array=newArray;
                        }
                    } else {
                        ++i;
                    }
                }
                // Steps past the closing quote when there is one.
                if (i<array.length) ++i;

            } else if (array[i]=='/') {
                int ndx=i;
                ++i;
                if (i==array.length) {
                } else if (array[i]=='/') {
                    // The newline that ends a "//" comment is kept, so line breaks survive
                    // blanking.
                    i=Utilities.skipToEOL(array,i,array.length);
                    blankOut(array,ndx,i,array.length);
                } else if (array[i]=='*') {
                    ++i;
                    i=Utilities.skipToEndOfComment(array,i,array.length);
                    blankOut(array,ndx,i,array.length);
                }

            } else if (array[i]=='-') {
                int ndx=i;
                ++i;
                if (i==array.length) {
                } else if (array[i]=='-') {
                    i=Utilities.skipToEOL(array,i,array.length);
                    blankOut(array,ndx,i,array.length);
                }

            } else {
                // anything else, just step past it
                ++i;
            }
        }
        return new String(array);
    }

    /**
     * Spaces out array[ndx] up to but not including array[max]. Max is clamped to the length,
     * so a comment running to the end of the text cannot overrun the array.
     */
    private static void blankOut(char[] array, int ndx, int max, int length)
    {
        max=Math.min(max,length);
        while (ndx<max) array[ndx++]=' ';
    }

    /**
     * Returns s when it fits; otherwise cuts it to maxlen-3 characters plus "...", so
     * shorten("abcdefghij", 8) gives "abcde...".
     */
    public static String shorten(String s, int maxlen)
    {
        if (s==null) return "";
        if (s.length()<=maxlen) return s;
        if (maxlen>3) return s.substring(0,maxlen-3)+"...";
        // With maxlen of 3 or less the first three characters are returned, even if that is longer
        // than maxlen.
        return s.substring(0,3);
    }

    /**
     * Probes for a table by trying to create it with one int column: a failure to create is taken
     * to mean it exists, and a success is undone with a drop before returning false.
     */
    public static boolean tableExists(Connection conn, String tableName)
    {
        Statement st=null;

        try {
            st = conn.createStatement();
        } catch (Exception ex) {
            System.err.println("tableExists():  error creating statement");
            // Answers true when no statement can be made, the same answer as an existing table.
            return true;
        }

        try {
            st.executeUpdate("create table "+tableName+" (i int);");
        } catch (Exception ex) {
            closeThem(null, st);
            return true;
        }

        try {
            st.executeUpdate("drop table "+tableName+";");
        } catch (Exception ex) {
            System.err.println("tableExists():  "+ex);
        }
        closeThem(null, st);
        return false;
    }

    public static String makeLegal(String s)
    {
        s=s.replace('/','_');
        s=s.replace('\\','_');
        s=s.replace('-','_');
        s=s.replace(' ','_');
        s=s.replace('.','_');
        s=s.replace(',','_');
        s=s.replace('(','_');
        s=s.replace(')','_');
        s=s.replace(':','_');
        return s;
    }

    /**
     * Returns the Type column of the ndx-th row (counting from 0) of MySQL's EXPLAIN output, or
     * null when there are fewer rows or the query fails.
     */
    public static String getType(Connection conn, String table, int ndx)
    {
        String s;
        Statement st = null;

        try {
            st = conn.createStatement();
            ResultSet rs = st.executeQuery("explain `"+table+"`;");
            rs.beforeFirst();
            int i=0;
            while(rs.next()) {
                s = rs.getString(1);
                if (i==ndx) {
                    return rs.getString(2);
                }
                ++i;
            }
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            closeThem(null, st, null);
        }
        return null;
    }

    /**
     * Looks up the Type of the named column in EXPLAIN output; the match on the field name is
     * exact and case-sensitive, and null means not found or an error.
     */
    public static String getType(Connection conn, String tableName, String column)
    {
        String s;
        Statement st = null;
        ResultSet rs = null;

        try {
            st = conn.createStatement();
            rs = st.executeQuery("explain `"+tableName+"`;");
            rs.beforeFirst();
            while(rs.next()) {
                s = rs.getString(1);
                if (s!=null && s.equals(column)) {
                    return rs.getString(2);
                }
            }
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            closeThem(null, st, rs);
        }
        return null;
    }

    /**
     * Returns "###" when the column list could not be read or columnNum is past its end.
     */
    public static String getColumnName(Connection conn, String tableName, int columnNum)
    {
        String [] columns=getColumnList(conn,tableName);
        if (columns==null || columns.length<=columnNum) {
            return "###";
        }
        return columns[columnNum];
    }

    /**
     * Counts rows by moving to the last one and reading its row number, sizes the array from that,
     * then rewinds and fills it from the Field column.
     */
    public static String [] getColumnList(Connection conn, String tableName)
    {
        Statement st = null;
        ResultSet rs = null;
        String [] columns = null;

        try {
            st = conn.createStatement();
            rs = st.executeQuery("show columns from "+tableName);
            // An empty result gives an empty array, while an error gives null.
            if (!rs.last()) {
                return new String[0];
            }
            columns = new String[rs.getRow()];
            rs.beforeFirst();
            int i=0;
            while (rs.next()) {
                columns[i++]=rs.getString("Field");
            }
        } catch (Exception ex) {
            System.err.println(ex);
            return null;
        } finally {
            closeThem(null, st, rs);
        }
        return columns;
    }

    /**
     * Collects, in EXPLAIN order, the names of columns whose Key field is "PRI"; a null connection
     * gives an empty array and an error gives null.
     */
    public static String [] getPrimaryKeys(Connection conn, String tableName)
    {
        String s;
        Statement st=null;
        ResultSet rs=null;
        ArrayList<String> list=new ArrayList<String>();

        if (conn==null) {
            return new String [0];
        }

        try {
            st=conn.createStatement();
            rs=st.executeQuery("explain `"+tableName+"`;");
            rs.beforeFirst();
            while (rs.next()) {
                s=rs.getString(4);
                if (s.equals("PRI")) {
                    s=rs.getString(1);
                    list.add(s);
                }
            }
        } catch (Exception ex) {
            System.err.println("TablePane.getPrimaryKeys(): "+ex.getMessage());
            return null;    // results already reported
        } finally {
            closeThem(null, st, rs);
        }

        String [] keys=new String[list.size()];
        for(int i=0;i<list.size();i++) keys[i]=list.get(i);
        return keys;
    }

    /**
     * Returns the first column whose Extra field contains "auto_increment"; "" for a null
     * connection and null when none is found or the query fails.
     */
    public static String getAutoIncrementColumn(Connection conn, String table)
    {
        String s;
        Statement st = null;
        ResultSet rs = null;

        if (conn==null) {
            return "";
        }

        try {
            st = conn.createStatement();
            rs = st.executeQuery("explain `"+table+"`;");
            rs.beforeFirst();
            while(rs.next()) {
                s = rs.getString(6);
                if (s==null || s.indexOf("auto_increment")==-1) continue;
                s=rs.getString(1);
                return s;
            }
        } catch (Exception ex) {
            System.err.println(ex);
            return null;
        } finally {
            closeThem(null, st, rs);
        }
        return null;
    }

    /**
     * Returns the second column of the first row, the layout of MySQL SHOW output; "***" marks a
     * null connection and "****" a failure.
     */
    public static String getShowResults(Connection conn, String query)
    {
        if (conn==null) {
            return "***";
        }

        Statement st = null;
        ResultSet rs = null;
        String s = "";

        try {
            st = conn.createStatement();
            rs = st.executeQuery(query);
            rs.first();
            return rs.getString(2);
        } catch (Exception ex) {
            System.err.println(ex);
            return "****";
        } finally {
            // The connection passed in is closed here too, so callers must not use it again after
            // this call.
            closeThem(conn, st, rs);
        }
    }

    /**
     * Scans SHOW COLUMNS for an exact, case-sensitive Field match; any error counts as not found.
     */
    public static boolean columnExists(Connection conn,
        String columnToFind, String table)
    {
        String s;
        Statement st = null;
        ResultSet rs = null;

        try {
            st = conn.createStatement();
            rs = st.executeQuery("show columns from "+table);
            rs.beforeFirst();
            while (rs.next()) {
                s=rs.getString("Field");
                if (s.equals(columnToFind)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            closeThem(null, st, rs);
        }
        return false;
    }

    public static void initSpinner(JSpinner spinner, String [] items)
    {
        spinner.setModel(new SpinnerListModel(items));
    }

    public static void initCombo(JComboBox combo, String [] items)
    {
        // Existing items are removed first, so the combo ends up holding exactly the given items.
        combo.removeAllItems();
        for (int i=0;i<items.length;i++) {
            combo.addItem(items[i]);
        }
    }

    /**
     * Installs a fresh model, replacing whatever the list held before.
     */
    public static void initList(JList list, String [] items)
    {
        DefaultListModel model = new DefaultListModel();
        for (int i=0;i<items.length;i++) {
            model.addElement(items[i]);
        }
        list.setModel(model);
    }

    /**
     * A null s is never found; null elements in list are skipped safely because s.equals is
     * called.
     */
    public static boolean inList(String s, String [] list)
    {
        if (s==null) return false;
        for (int i=0;i<list.length;i++) {
            if (s.equals(list[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every literal occurrence, not a regular expression; a null or empty pattern returns
     * str unchanged.
     */
    public static String replaceAll(String str, String pattern, String replace)
    {
        if (pattern==null || pattern.length()==0) {
            return str;
        }
        int ndx=-1;
        int from=0;
        do {
            ndx=str.indexOf(pattern,from);
            if (ndx!=-1) {
                // continue searching after the inserted text
                String head=str.substring(0,ndx)+replace;
                str=head+str.substring(ndx+pattern.length());
                // Example: replaceAll("aa","a","ab") gives "abab", since each search starts after
                // the "ab" just inserted.
                from=head.length();
            }
        } while (ndx!=-1);
        return str;
    }

    private static void transpose(char [] array, int a, int b)
    {
        char temp=array[a];
        array[a]=array[b];
        array[b]=temp;
    }

    /**
     * Expects at least ten characters; overwrites positions 4 and 7, then reorders characters with
     * four swaps that ungoopDate reverses.
     */
    public static String goopDate(String s)
    {
        char [] array=s.toCharArray();
        array[4]='3';
        array[7]='7';
        // Example: "ABCD-EF-GH" becomes "H3GDBE7FCA".
        transpose(array,4,1);
        transpose(array,2,8);
        transpose(array,0,9);
        transpose(array,6,7);
        return new String(array);
    }

    /**
     * Undoes goopDate's swaps in reverse order and writes '-' back at positions 4 and 7, so only
     * input with '-' there round-trips exactly.
     */
    public static String ungoopDate(String s)
    {
        char [] array=s.toCharArray();
        transpose(array,6,7);
        transpose(array,0,9);
        transpose(array,2,8);
        transpose(array,4,1);
        array[4]='-';
        array[7]='-';
        return new String(array);
    }

    /**
     * Inputs shorter than 11 characters are returned as they are; longer ones get a fixed
     * 10-character suffix, and five swaps mix it with the input, for example index 1 with index
     * 11, the first suffix character.
     */
    public static String goopSerial(String s)
    {
        if (s.length()<11) return s;
        String s2 = s+"x9y4z2rsZ9";
        char [] array=s2.toCharArray();
        transpose(array,1,11);
        transpose(array,2,8);
        transpose(array,5,6);
        transpose(array,9,10);
        transpose(array,3,15);
        return new String(array);
    }

    /**
     * Reverses goopSerial's swaps in the opposite order and keeps the first 11 characters, so an
     * input of exactly 11 characters comes back unchanged.
     */
    public static String ungoopSerial(String s)
    {
        if (s.length()<16) return s;
        char [] array=s.toCharArray();
        transpose(array,3,15);
        transpose(array,9,10);
        transpose(array,5,6);
        transpose(array,2,8);
        transpose(array,1,11);
        return (new String(array)).substring(0,11);
    }

    /**
     * Rewinds and collects column columnNum (1-based, as in JDBC) of every row, nulls included; on
     * any error it shows a dialog and returns an empty array, dropping rows already read.
     */
    public static String [] columnToStrings(ResultSet rs, int columnNum)
    {
        ArrayList<String> list = new ArrayList<String>();
        try {
            rs.beforeFirst();
            while (rs.next()) {
                rs.getString(columnNum);
                list.add(rs.getString(columnNum));
            }
        } catch (Exception ex) {
            Utilities.showExceptionMessage(ex, null);
            return new String[0];
        }
        String [] items = new String[list.size()];
        for (int i=0;i<list.size();i++) {
            items[i]=list.get(i);
        }
        return items;
    }

    /**
     * Returns the text after the last "where" outside quoted literals up to the first clause
     * keyword or ';', taken from the original query so the case is preserved.
     */
    public static String extractWhereClause(String query)
    {
        // Lowercasing and blanking keep the length, so indexes found in blankedQuery apply to
        // query unchanged.
        String blankedQuery=blankOutQuoted(query.toLowerCase());
        // Example: "select * from t where a=1 order by b" finds "where" at 16, starts the clause
        // at 22 and stops at "order" at 26, returning "a=1 ".
        int where=blankedQuery.lastIndexOf("where");
        if (where==-1) return "";
        where+=6;   // go past the word 'where'

        int endIndex=query.indexOf(";");
        if (endIndex==-1) endIndex=query.length();

        // The clause ends at the earliest of ';' or any of these keywords after the where. A
        // keyword that is absent there yields Integer.MAX_VALUE and so never wins the min.
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"group",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"having",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"order",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"limit",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"procedure",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"into",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"for",where));
        endIndex=Math.min(endIndex,indexOf(blankedQuery,"lock",where));
        return query.substring(where,endIndex);
    }

    /**
     * Maps "not found" to Integer.MAX_VALUE so it can be combined with Math.min.
     */
    private static int indexOf(String s,String s2,int from)
    {
        int i=s.indexOf(s2,from);
        if (i==-1) i=Integer.MAX_VALUE;
        return i;
    }

    /**
     * Spaces out the characters between single quotes, the quotes themselves kept; a doubled quote
     * toggles twice, so 'it''s' stays inside one literal.
     */
    private static String blankOutQuoted(String s)
    {   // assumes only correct SQL quoted strings
        boolean inQuote=false;
        char [] b = new char[s.length()];
        s.getChars(0,s.length(),b,0);
        int i=0;
        while (i<b.length) {
            if (b[i]=='\'') {
                inQuote=!inQuote;
                ++i;
            } else if (inQuote){
                b[i++]=' ';
            } else {
                ++i;
            }
        }
        return new String(b);
    }

    /**
     * Wraps a name in backticks when it contains a space and no backtick yet, so "my table"
     * becomes "`my table`".
     */
    public static String apostrophe(String s)
    {
        if (s.indexOf('`')==-1 && s.indexOf(" ")!=-1) {
            return '`'+s+'`';
        }
        return s;
    }

    /**
     * Returns the index of the first tab whose title equals title, or -1 for a null title or no
     * match.
     */
    public static int getIndexForTabName(JTabbedPane jtabbedPane, String title)
    {
        if (title==null) return -1;
        int count = jtabbedPane.getComponentCount();
        for (int i=0;i<count;i++) {
            if (title.equals(jtabbedPane.getTitleAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by identity rather than equals; -1 when c is null or not in the pane.
     */
    public static int getIndexForComponent(JTabbedPane tabbedPane, Component c)
    {
        if (c==null) return -1;
        int count = tabbedPane.getComponentCount();
        for (int i=0;i<count;i++) {
            if (c==tabbedPane.getComponentAt(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes each component as lowercase hex after "#", so Color(255,128,64) gives "#ff8040".
     */
    public static String colorForWeb(Color color)
    {
        StringBuffer sb = new StringBuffer("#");
        sb.append(Integer.toHexString(color.getRed()));
        sb.append(Integer.toHexString(color.getGreen()));
        sb.append(Integer.toHexString(color.getBlue()));
        return sb.toString();
    }

    /**
     * Just for crude testing.
     */
    public static void main(String [] args)
    {
        // Prints goopDate and goopSerial round trips next to their inputs, then the remainders of
        // one number by several divisors.
        String date1="2008-11-30";
        String goopedDate=Utilities.goopDate(date1);
        String ungoopedDate=Utilities.ungoopDate(goopedDate);
        System.out.println(""+date1+" --> "+goopedDate+" --> "+ungoopedDate);

        String number = "XX678555aYY";
        String goopedNumber = Utilities.goopSerial(number);
        String ungoopedNumber = Utilities.ungoopSerial(goopedNumber);
        System.out.println(""+number+" --> "+goopedNumber+" --> "+ungoopedNumber);

        int n=678555;
        System.out.println(""+2+" "+(n%2));
        System.out.println(""+5+" "+(n%5));
        System.out.println(""+3+" "+(n%3));
        System.out.println(""+7+" "+(n%7));
        System.out.println(""+13+" "+(n%13));
        System.out.println(""+17+" "+(n%17));
    }
}
