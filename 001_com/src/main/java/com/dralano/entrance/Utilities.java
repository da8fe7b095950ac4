/*
 * Gathers static helpers used across the client. Dialog shortcuts configure one of the
 * application's dialog classes, show it, and usually hand it back so the caller can read the
 * user's answer. File and folder pickers use either AWT or Swing, depending on the client's OS
 * object. The JDBC helpers run one statement and turn SQL errors into sentinel values, and most
 * release their Statement and ResultSet through closeThem in a finally block. The text scanners
 * work on char arrays and keep string lengths intact, so an index found in a blanked copy also
 * holds in the original line. Three private static flags switch on console tracing, and no shown
 * code ever changes them.
 */
package com.dralano.entrance;

import com.dralano.entrance.dialogs.BigMessageDlg;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.dialogs.MessageDlg2;
import com.dralano.entrance.dialogs.MessageWithIconDlg;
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
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerListModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Utilities {
	/**
	 * When true, both Statement-taking executeUpdate and executeQuery print each SQL string to
	 * standard output with a "-- " prefix before running it.
	 */
	private static boolean logSql = false;
	/**
	 * Gates tracing output in the Connection-based queryForString, in closeThem and in
	 * closeIt(InputStream).
	 */
	private static boolean trace = false;
	/**
	 * Gates SQL echoing in queryForDouble, queryForStrings and replaceUserDefines, and is what
	 * isDebug reports.
	 */
	private static boolean debug = false;

	/**
	 * pack() sizes the dialog to fit the message before it is shown. The dialog is returned so the
	 * caller can query it after setVisible returns.
	 */
	public static EntranceDialog showBigMessage(String title, String text, JavaClient caller) {
		BigMessageDlg dlg = new BigMessageDlg(caller, true);
		dlg.setTitle(title);
		dlg.setMessage(text);
		dlg.pack();
		dlg.setVisible(true);
		return dlg;
	}

	public static void showExceptionMessage(Exception ex, JavaClient jc) {
		// Uses the exception's message when it has one, otherwise toString, which gives the class
		// name. For example, a message-less NullPointerException shows as
		// "java.lang.NullPointerException".
		showMessageWithIcon("Exception", ex.getMessage() != null ? ex.getMessage() : ex.toString(), jc);
	}

	public static EntranceDialog showErrorMessage(String message, JavaClient caller) {
		MessageDlg2 dlg = new MessageDlg2(caller);
		dlg.setTitle("Error");
		dlg.setMessage(message);
		dlg.pack();
		dlg.setVisible(true);
		return dlg;
	}

	/**
	 * The returned dialog is how the caller reads the entered user name and password once
	 * setVisible returns.
	 */
	public static UserPasswordDlg showUserPasswordDlg(JavaClient caller) {
		UserPasswordDlg dlg = new UserPasswordDlg(caller);
		dlg.setTitle("Password Dialog");
		dlg.setVisible(true);
		return dlg;
	}

	public static void showMessage(String title, String message, JavaClient caller) {
		MessageDlg2 dlg = new MessageDlg2(caller);
		dlg.setTitle(title);
		// Wrapping the text in html tags lets the dialog label render markup. Text that already
		// starts with "<html>" is used as is, so exceptionMsg's pre-wrapped text is not wrapped
		// twice. message must not be null, because startsWith is called on it.
		if (!message.startsWith("<html>")) message = "<html>" + message + "</html>";
		dlg.setMessage(message);
		dlg.go();
	}

	public static void showMessageWithIcon(String title, String message, JavaClient caller) {
		MessageWithIconDlg dlg = new MessageWithIconDlg(caller);
		dlg.setTitle(title);
		// Same html wrapping rule as showMessage, so plain text and ready-made html both display
		// correctly.
		if (!message.startsWith("<html>")) message = "<html>" + message + "</html>";
		dlg.setMessage(message);
		dlg.noStop();
		dlg.setVisible(true);
	}
	
	/**
	 * warnThenOverwrite relies on the returned dialog's isYes to learn the user's choice after the
	 * dialog closes.
	 */
	public static EntranceDialog showYesNoDialog(String title, String message, JavaClient caller) {
		YesNoDlg dlg = new YesNoDlg(caller);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setVisible(true);
		return dlg;
	}

	/**
	 * input pre-fills the single text field. The returned dialog carries whatever the user typed.
	 */
	public static EntranceDialog showInputDialog(String title, String message, String input, JavaClient caller) {
		OneLinerDlg2 dlg = new OneLinerDlg2(caller);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setInput(input);
		dlg.setVisible(true);
		return dlg;
	}

	/**
	 * Returns the chosen folder, or null when the user cancels. The AWT path can return a file
	 * selection, which is turned into its parent folder below.
	 */
	public static File chooseFolder(JavaClient client, String initialFolder, String title) {
		if (client.getOS().useAWTFileDialogs()) {
			FileDialog fd = new FileDialog(client, title, FileDialog.LOAD);
			fd.setDirectory(initialFolder);
			// The earlier value of the folder-picking property (default "false") is saved so it
			// can be restored after the dialog. That way the switch affects only this dialog and
			// not later AWT file dialogs.
			String saveSetting = System.getProperty("apple.awt.fileDialogForDirectories", "false");
			System.setProperty("apple.awt.fileDialogForDirectories", "true");
			fd.setVisible(true);
			System.setProperty("apple.awt.fileDialogForDirectories", saveSetting);
			String fileName = fd.getFile();
			if (fileName == null) return null;
			File f = new File(fd.getDirectory() + fileName);
			// If the user picked a file rather than a folder, its parent folder is returned
			// instead, so callers always get a directory or null.
			if (!f.isDirectory())
				f = f.getParentFile();
			return f;
		} else {
			JFileChooser fc = new JFileChooser(new File(initialFolder));
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle(title);
			// Cancel and error both give null, matching the AWT branch's result when no file name
			// comes back.
			if (fc.showOpenDialog(client) != JFileChooser.APPROVE_OPTION) return null;
			return fc.getSelectedFile();
		}
	}


	/**
	 * Returns the file the user named for saving, or null on cancel. The file need not exist yet.
	 */
	public static File chooseSaveFile(JavaClient client, String initialFolder, String initialFileName, String title) {
		if (client.getOS().useAWTFileDialogs()) {
			FileDialog fd = new FileDialog(client, title, FileDialog.SAVE);
			fd.setDirectory(initialFolder);
			fd.setFile(initialFileName);
			fd.setVisible(true);
			String fileName = fd.getFile();
			if (fileName == null) return null;
			String dir = fd.getDirectory();
			File f = new File(dir, fileName);
			return f;
		} else {
			// JFileChooser receives initialFolder joined with initialFileName. When that path is
			// not an existing directory, the chooser opens in its parent folder.
			JFileChooser fc = new JFileChooser(new File(initialFolder, initialFileName));
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setDialogTitle(title);
			if (fc.showSaveDialog(client) == JFileChooser.APPROVE_OPTION)
				return fc.getSelectedFile();
			else
				return null;
		}

	}

	public static int executeUpdate(Statement stmt, String sql) throws SQLException {
		// Only the logging differs from a plain call. SQLException propagates to the caller, and
		// the Statement stays open for the caller to close.
		if (logSql) System.out.println("-- " + sql);
		return stmt.executeUpdate(sql);
	}

	public static ResultSet executeQuery(Statement stmt, String sql) throws SQLException {
		// The returned ResultSet belongs to the caller, which must close it, for example with
		// closeIt.
		if (logSql) System.out.println("-- " + sql);
		return stmt.executeQuery(sql);
	}

	static YesNoStopDlg showYesNoDialog(String string, String string0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
  public boolean isDebug() {
	  return debug;
  }

	/**
	 * Returns true only if "drop table" ran without any exception. A missing table or a failed
	 * statement gives false. table is concatenated unquoted, so it must already be a valid SQL
	 * name.
	 */
	public static boolean deleteTable(Connection connection, String table) {
		int n = 0;
		Statement stmt = null;
		boolean worked = false;
		try {
			stmt = connection.createStatement();
			stmt.executeUpdate("drop table " + table + ";");
			worked = true;
		} catch (Exception ex) { ; }
	   finally {
			// Runs on both paths, so the Statement is always released, whatever the outcome.
			closeThem(null, stmt, null);
		}
		return worked;
	}

	/**
	 * Return n rows affected if successful or -1 for an error.  Close the stmt.
	 */
	public static int executeUpdate(Connection c, String sql) {
		// A SQLException makes the catch return -1 right away, yet the finally block still closes
		// the Statement before the method leaves.
		Statement stmt = null;
		int n = -1;
		try {
			stmt = c.createStatement();
			n = stmt.executeUpdate(sql);
		} catch (SQLException e) {
			return -1;
		} finally {
			closeThem(null, stmt, null);
		}
		return n;
	}

	/**
	 * Parses the first column of the first row as text, so values too large for long still
	 * convert. Only SQLException is mapped to ZERO. A NULL or non-numeric value escapes as a
	 * runtime exception.
	 */
	public static BigInteger queryForBigInteger(Connection connection, String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		BigInteger result = BigInteger.ZERO;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			rs.first();
			result = new BigInteger(rs.getString(1));
			closeThem(null, stmt, rs);
		} catch (SQLException ex) {
			return BigInteger.ZERO;
		} finally {
			closeThem(null, stmt, rs);
		}
		return result;
	}

	/**
	 * Returns the first column of the first row. An SQL NULL comes back as null, while any
	 * SQLException is printed to standard error and gives "". The SQL is traced only after
	 * executeQuery succeeds.
	 */
	public static String queryForString(Connection connection, String sql) {
		Statement stmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			if (trace)
				System.out.println(sql);
			rs.first();
			result = rs.getString(1);
		} catch (SQLException ex) {
			System.err.println(ex.getClass().getName() + ":  " + ex.getMessage());
			return "";
		} finally {
			closeThem(null, stmt, rs);
		}
		return result;
	}

	/**
	 * SQLException gives NaN, which callers can detect with Double.isNaN. An SQL NULL reads as
	 * 0.0, because getDouble returns zero for NULL.
	 */
	public static double queryForDouble(Connection connection, String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		double x = Double.NaN;
		try {
			stmt = connection.createStatement();
			if (debug)
				System.out.println(sql);
			rs = stmt.executeQuery(sql);
			rs.first();
			x = rs.getDouble(1);
		} catch (SQLException ex) {
			return Double.NaN;
		} finally {
			closeThem(null, stmt, rs);
		}
		return x;
	}
	
	/**
	 * SQLException gives -1, which cannot be told apart from a stored -1. An SQL NULL reads as 0.
	 */
	public static int queryForInt(Connection connection, String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		int n = -1;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			rs.first();
			n = rs.getInt(1);
		} catch (SQLException ex) {
			return -1;
		} finally {
			closeThem(null, stmt, rs);
		}
		return n;
	}
	
	/**
	 * Returns array of strings that is empty if no rows returned and null
	 * if there was a SQLException.
	 */
	public static String[] queryForStrings(Connection connection, String sql) throws SQLException {
		// Rows whose first column is NULL are skipped, so the array can be shorter than the row
		// count. beforeFirst rewinds the cursor so the loop starts from the first row.
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList<String> stringArray = new ArrayList<String>();
		String[] strary = null;
		try {
			stmt = connection.createStatement();
			if (debug)
				System.out.println(sql);
			rs = stmt.executeQuery(sql);
			rs.beforeFirst();
			while (rs.next()) {
				String tmp = rs.getString(1);
				if (!rs.wasNull()) {
					stringArray.add(rs.getString(1));
				}
			}
			// Copies the list into a plain array. No rows gives a zero-length array rather than
			// null.
			strary = new String[stringArray.size()];
			for (int i = 0; i < stringArray.size(); ++i) {
				strary[i] = stringArray.get(i);
			}
		} catch (SQLException ex) {
			System.err.println("queryForStrings():  " + ex);
			return null;
		} finally {
			closeThem(null, stmt, rs);
		}
		return strary;
	}


	public static String fontToString(Font font) {
		// Produces "family,size,style", which parseFont reads back. For example, a bold 12-point
		// Serif font gives "Serif,12,1", since Font.BOLD is 1.
		return font.getFamily() + "," + font.getSize() + "," + font.getStyle();
	}

	/**
	 * Parse a font written by fontToString() as "family,size,style".
	 */
	public static Font parseFont(String str) {
		// Splits on the first two commas, so the family name must not contain a comma. Note the
		// Font constructor takes style before size, which is why the third field is passed second.
		// Fewer than two commas makes substring throw.
		int i, j;
		i = str.indexOf(",");
		j = str.indexOf(",", i+1);
		String family = str.substring(0, i);
		String size = str.substring(i+1, j);
		String style = str.substring(j+1);
		return new Font(family, Integer.parseInt(style), Integer.parseInt(size)); 
	}


	/**
	 * Parse a color written by colorToString() as "red,green,blue".
	 */
	public static Color parseColor(String str) {
		// Trace for "255,128,0": i=3 and j=7, giving red "255", green "128" and blue "0". Each
		// part must parse as an int from 0 to 255, or Color throws.
		int i, j;
		i = str.indexOf(",");
		j = str.indexOf(",", i+1);
		String red = str.substring(0, i);
		String green = str.substring(i+1, j);
		String blue = str.substring(j+1);
		return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue)); 
	}

	
	public static String colorToString(Color color) {
		return Integer.toString(color.getRed()) + "," +
			   Integer.toString(color.getGreen()) + "," +
			   Integer.toString(color.getBlue());
	}


	/**
	 * Replace the first occurrence of s1 with s2 in line and return the new line.
	 * If s1 is not a substring of line, return line unchanged.
	 */
	public static String replaceString(String line, String s1, String s2) {
		// Trace for line "a-b-c" with s1 "-" and s2 "+": i=1, giving "a" + "+" + "b-c", which is
		// "a+b-c".
		int i = line.indexOf(s1);
		if (i == -1) return line;
		return line.substring(0, i) + s2 + line.substring(i + s1.length());
	}

	public static String pullOut(String attrName, String line) {
		String result = "";
		// The attribute name is searched in a copy whose quoted text is blanked out, so a name
		// appearing inside another attribute's value is not matched. blankOutQuoted keeps the
		// length, so index i is valid in the original line too.
		int i = blankOutQuoted(line).indexOf(attrName);
		if (i != -1) {
			i = line.indexOf("=", i + attrName.length());
			if (i < 0) {
				System.err.println("Utilities.pullOut():  line is wrong form");
				return "";
			}
			// Skips the '=' and the opening quote, which assumes the value follows immediately as
			// ="value". Trace for `<connection host="db1">` with "host": '=' is at 16, i=18, the
			// closing quote is at 21, and the result is "db1". A missing attribute gives "".
			i += 2;
			int j = line.indexOf("\"", i);
			if (j < 0) {
				System.err.println("Utilities.pullOut():  line is wrong form");
				return "";
			}
			result = line.substring(i, j);
		}
		return result;
	}

	/** '&', '"', '<' and line breaks as entities, so that a value written in quotes on one line reads back whole with pullOut. */
	public static String escapeAttribute(String value) {
		// '&' is replaced first, so the '&' characters in the entities added afterwards are not
		// escaped again.
		if (value == null) return null;
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
			.replace("\n", "&#10;").replace("\r", "&#13;");
	}

	/** Undoes escapeAttribute; a value with none of its entities, as written before, stays as it is. */
	public static String unescapeAttribute(String value) {
		// "&amp;" is undone last, so "&amp;quot;" correctly becomes the literal text "&quot;" and
		// not a '"'.
		return value.replace("&#13;", "\r").replace("&#10;", "\n").replace("&lt;", "<")
			.replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * Show exception message to the user as an error message.
	 */
	public static void exceptionMsg(JavaClient jc, Exception ex) {
		// The text is pre-wrapped in html, so showMessage sees the "<html>" prefix and leaves it
		// alone.
		showMessage("Error", "<html>" + ex.toString() + "</html>", jc);
	}

	/**
	 * Zap the extension in a filename, which is considered to be everything from
	 * the last period on.  If there is no period, just return the string itself.
	 */
	public static String zapExtension(String filename) {
		// Requiring i > 0 keeps names that start with their only dot whole, so ".profile" stays
		// ".profile". For "a.b.sql" the last dot wins, giving "a.b".
		int i = filename.lastIndexOf('.');
		if (i > 0)
			return filename.substring(0, i);
			
		return filename; 
	}
	/**
	 * Escape spaces with back slashes.
	 */
	public static String escapeSpaces(String line) {
		// Each space gets a backslash in front, so "my file.sql" becomes "my\ file.sql". Other
		// characters are copied unchanged.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < line.length(); ) {
			if (line.charAt(i) == ' ') sb.append('\\');
			sb.append(line.charAt(i++));
		}
		return sb.toString();
	}
	
    /**
     * Insert newlines into line prudently.
     */
    public static String breakLines(String line) {
    	// n counts characters taken on the current output line, including dropped spaces. Past 60
    	// a newline is forced before the next character, even mid-word, so no line exceeds 61
    	// characters. Past 45, the next space becomes the line break instead.
    	if (line == null) return "";
    	StringBuffer result = new StringBuffer();
    	int n = 0;
        int len = line.length();
        for (int i = 0; i < len; i++) {
            char c = line.charAt(i);
            if (n > 60) {
            	try {
            		result.append('\n');
            	} catch (Exception ex) {
            	}
            	n = 0;
            } else if (n > 45 && c == ' ') {
            	try {
            		result.append('\n');
            	} catch (Exception ex) {
            	}
            	n = 0;
            }
            // A space arriving when n is 0 is dropped. That covers the space that triggered a soft
            // break and also a leading space in the input.
            if (c != ' ' || n != 0) {
                try {
                	result.append(c);
                } catch (Exception ex) { ; }
            }
            n++;
        }
        return result.toString();
    }




	/**
	 * Wraps the single string in a one-element array so the same write path, with its trailing
	 * line separator, is used.
	 */
	public static boolean writeStringToFile(String filename, String line) {
		String[] strings = new String[1];
		strings[0] = line;
		return writeStringsToFile(filename, strings);
	}

	/**
	 * FileWriter replaces any existing file and uses the platform default charset. newLine writes
	 * the platform line separator after every string, including the last. IOException is printed
	 * and gives false.
	 */
	public static boolean writeStringsToFile(String filename, String[] strings) {
		try {
			BufferedWriter br = new BufferedWriter(new FileWriter(filename));
			try {
				for (int i = 0; i < strings.length; i++) {
					br.write(strings[i]);
					br.newLine();
				}
			} finally {
				br.close();
			}
		} catch (IOException ex) {
			System.err.println(ex);
			return false;
		}
		return true;
	}

	public static String readEntireURL(URL url) {
		try {
			// Reads through the URL's connection stream. Failures show an exception dialog with no
			// owner and return null.
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			String entireDoc = readEntireFile(br);
			br.close();
			return entireDoc;
		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, null);
			return null;
		}
	}

	public static String readEntireFile(String filename) {
		try {
			// Delegates to the BufferedReader overload. An unreadable or missing file shows a
			// dialog and gives null.
			BufferedReader br = new BufferedReader(new FileReader(filename));
			String entireDoc = readEntireFile(br);
			br.close();
			return entireDoc;
		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, null);
			return null;
		}
	}


	/**
	 * Each line is followed by "\n" whatever the original terminator was, so "a\r\nb" reads as
	 * "a\nb\n". Empty input gives "".
	 */
	public static String readEntireFile(BufferedReader br) {
		try {
			StringBuffer line = new StringBuffer();
			String tmp;
			while ((tmp = br.readLine()) != null) {
				line.append(tmp);
				line.append("\n");
			}
			return line.toString();
		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, null);
			return null;
		}
	}

	/**
	 * Consumes lines up to and including the first one containing substring, and returns it. The
	 * result is null at end of stream or on an error. The reader stays just past the returned
	 * line, which lets getEntranceConnection chain calls.
	 */
	public static String readUntil(String substring, BufferedReader br) {
		try {
			String tmp;
			do {
				tmp = br.readLine();
			} while (tmp != null && tmp.indexOf(substring) == -1);
			return tmp;
		} catch (Exception ex) { ; }
		return null;
	}

	public static JEditorPane loadFile(EditorManager em, File file) {
		// The pane is created through EditorManager with the SQL content type, so the file text
		// gets SQL editing support.
		JEditorPane pane = em.createEditor(SqlEditorKit.CONTENT_TYPE);
		try {
			FileReader reader = new FileReader(file);
			try {
				pane.read(reader, new Object());
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return pane;
	}

	/**
	 * Joins the lines with a "\n" after each, then replaces the pane's entire text in one setText
	 * call.
	 */
	public static JEditorPane loadArrayList(JEditorPane pane, ArrayList<String> lines) {
		try {
			int i = 0;
			StringBuffer buf = new StringBuffer();
			while (i < lines.size()) {
				buf.append(lines.get(i++) + "\n");
			}
			pane.setText(buf.toString());
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return pane;
	}

	public static boolean copyFileOrDirectory(File target, File subject, JavaClient client) {
		// A directory is copied by creating target and recursing into its entries. mkdir fails
		// when target already exists or its parent is missing. The first failure stops the copy,
		// leaving whatever was copied so far in place.
		if (subject.isDirectory()) {
			if (!target.mkdir()) return false;
			File[] list = subject.listFiles();
			for (int i = 0; i < list.length; i++) {
				File targetFile = new File(target, list[i].getName());
				if (list[i].isDirectory()) {
					if (!copyFileOrDirectory(targetFile, list[i], client))
						return false;
				} else {
					if (!copyFile(targetFile, list[i], client)) return false;
				}
			}
		} else {
			if (!copyFile(target, subject, client)) return false;
		}
		return true;
	}


	/**
	 * Return true if the file was deleted, false otherwise.  Error messages
	 * are displayed using custom dialogs.
	 */
	public static boolean deleteFileOrDirectory(File theFile) {
		// Children are deleted first, because File.delete cannot remove a non-empty directory. The
		// first failure shows a dialog and stops, so part of the tree may remain.
		try {
			if (theFile.isDirectory()) {
				File[] files = theFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Recursively call deleteFileOrDirectory() on subfiles (if any).
					if (!deleteFileOrDirectory(files[i])) return false;
				}
			}
			if (!theFile.delete()) {
				showMessage("Entrance Error", "Unable to delete \"" + theFile.getName() + "\"", null);
				return false;
			}
			return true;
		} catch (SecurityException ex) {
			System.err.println("Utilities.deleteFileOrDirectory():  " + ex);
			showMessage("Entrance Error", ex.toString(), null);
			return false;
		}
	}

	public static boolean copyFile(File targetFile, File subject, JavaClient client) {
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(subject).getChannel();
			out = new FileOutputStream(targetFile).getChannel();
			// Copies the whole source in one transferFrom call starting at position 0.
			// FileOutputStream has already truncated or created the target.
			out.transferFrom(in, 0, in.size());
			in.close();
			out.close();
		} catch (IOException ioe) {
			System.err.println("Utilities.copyFile() " + ioe);
			showMessage("Entrance Error", "There was an error copying files.", client);
			return false ;
		} finally {
			// Channel.close has no effect on an already closed channel, so closing again here
			// after the normal-path close is harmless. It also releases both channels when an
			// exception skipped those closes.
			try { if (in != null) in.close(); } catch (IOException e) { ; }
			try { if (out != null) out.close(); } catch (IOException e) { ; }
		}
		return true;
	}

	public static void deleteIfExists(String filename) {
		// Does nothing when the file is absent. Only a failed delete of an existing file raises an
		// error dialog.
		File file = new File(filename);
		if (file.exists()) {
			if (!file.delete()) {
				showMessage("Error", "Could not delete file \"" + file.getName() + "\".", null);
			}
		}
	}

	/**
	 * Replace each @name in line with the value that "select @name" returns, if any.
	 */
	public static String replaceUserDefines(Statement statement, String line) {
		// Trace for "where id = @uid" when "select @uid" yields "7": j finds '@', k ends the name
		// at the first non-letter-or-digit, and the line becomes "where id = 7". Scanning resumes
		// one past the '@', so names left unresolved are passed over.
		int i = 0;
		do {
			int j = line.indexOf("@", i);
			if (j == -1) return line;
			int k = -1;
			for (int n = j+1; n < line.length(); ++n) {
				if (!Character.isLetterOrDigit(line.charAt(n))) {
					k = n;
					break;
				}
			}
			if (k == -1) k = line.length();
			String atString = line.substring(j, k);
			if (debug)
				System.out.println("atString=" + atString);
			String value = queryForString(statement, "select " + atString);
			// A null or empty value leaves the @name text in place. String.replace swaps every
			// occurrence of that text, not just the one found.
			if (value != null && value.length() > 0) 
				line = line.replace(atString, value);
			i = j + 1;
		} while (i < line.length());
		return line;
	}


	/**
	 * Runs on the caller's Statement, and a SQLException gives "". Used only for the user-variable
	 * lookups in replaceUserDefines.
	 */
	private static String queryForString(Statement stmt, String sql) {
		String result = "";
		try {
			ResultSet rs = stmt.executeQuery(sql);
			rs.first();
			result = rs.getString(1);
		} catch (SQLException ex) {
			return "";
		}
		return result;
	}


	/**
	 * Each close has its own try, so one failing close does not skip the others. Null arguments
	 * are ignored, which lets callers pass only what they hold.
	 */
	public static void closeThem(Connection c, Statement s, ResultSet r) {
		if (trace) System.out.println("closeThem(" + c + "," + s + "," + r + ")");
		try { if (c != null) c.close(); }  catch (Exception e) { ; }
		try { if (s != null) s.close(); }  catch (Exception e) { ; }
		try { if (r != null) r.close(); }  catch (Exception e) { ; }
	}


	/**
	 * Same as closeThem with no ResultSet.
	 */
	public static void closeThem(Connection c, Statement s) {
		closeThem(c, s, null);
	}


	/**
	 * Closes only the Connection, with the same error swallowing as closeThem.
	 */
	public static void closeConnection(Connection connection) {
		closeThem(connection, null, null);
	}


	public static void closeIt(Statement s) {
		closeThem(null, s, null);
	}

	public static void closeIt(ResultSet r) {
		closeThem(null, null, r);
	}

	/**
	 * Null-safe close that ignores any exception, used where a stream may not have been opened.
	 */
	public static void closeIt(InputStream in) {
		if (trace) System.out.println("closeIt(in)");
		try { if (in != null) in.close(); } catch (Exception ex) { ; }
	}

	/**
	 * Null-safe close used in getEntranceConnection's finally block, where the reader is null if
	 * entrance.tree does not exist.
	 */
	public static void closeIt(BufferedReader r) {
		try { if (r != null) r.close(); } catch (Exception ex) { ; }
	}



	public static void putStringOnClipboard(String s) {
		// The StringSelection is passed as both the contents and the clipboard owner, so it is
		// told when another application replaces the contents.
		StringSelection stringSelection = new StringSelection(s);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);		
	}

	/**
	 * Return index of first EOL from pos, or len if no EOL found.
	 */
	public static int skipToEOL(char[] chars, int pos, int len) {
		// Returns the index of the '\n' itself, not the index after it, so callers' whitespace
		// handling then consumes the newline.
		int result = pos;
		while (result < len) {
			if (chars[result] == '\n' && chars[result] != '\r') return result;
			++result;
		}
		return result;
	}

	/**
	 * Return position after the end of the comment, or len if no end found.
	 */
	public static int skipToEndOfComment(char[] chars, int pos, int len) {
		int i = pos;
		while (i < len) {
			if (chars[i] == '*') {
				++i;
				if (i < len && chars[i] == '/') return ++i;
			} else
				++i;
		}
		return i;
	}

	/**
	 * Return the index after leading comments and whitespace.
	 */
	public static int skipCommentsAndWhitespace(String line) {
		int i = 0;
		char chars[] = line.toCharArray();
		while (i < chars.length) {
			if (Character.isWhitespace(chars[i])) {
				++i;
			} else if (chars[i] == '/' && i + 1 < chars.length && (chars[i+1] == '/' || chars[i+1] == '*')) {
				++i;
				if (i == chars.length) continue;
				if (chars[i] == '/') {
					i = skipToEOL(chars, i, chars.length);
				} else if (chars[i] == '*') {
					++i;
					i = skipToEndOfComment(chars, i, chars.length);
				}
			} else if (chars[i] == '-' && i + 1 < chars.length && chars[i+1] == '-') {
				++i;
				if (i == chars.length) continue;
				if (chars[i] != '-') continue;
				i = skipToEOL(chars, i, chars.length);
			} else {
				return i;
			}
		}
		return i;
	}

	public static boolean isGrandChild(File file, File sourceFile) {
		// Appending the separator before the prefix test stops "/a/bc" from counting as inside
		// "/a/b". The same file also counts.
		if (file.equals(sourceFile)) return true;
		return file.getAbsolutePath().startsWith(sourceFile.getAbsolutePath() +
					File.separator);
	}

	public static TreePath nodeToPath(TreeNode node) {
		// Collects the node and its ancestors up to the root, then reverses them, because TreePath
		// expects the root first.
		List<Object> nodes = new ArrayList<Object>();
		while (node != null) {
			nodes.add(node);
			node = node.getParent();
		}
		Collections.reverse(nodes);
		return new TreePath(nodes.toArray());
	}

	public static String[] toStringArray(Object[] strings) {
		// One non-String element makes the cast throw, and then the whole result is discarded in
		// favour of an empty array. Null elements cast without error.
		try {
			String result[] = new String[strings.length];
			for (int i = 0; i < strings.length; ++i) {
				result[i] = (String) strings[i];
			}
			return result;
		} catch (Exception ex) {
			System.err.println("Utilities.toStringArray():  object is not a string?");
			return new String[0];
		}
	}


	/**
	 * Return -1 if no character like this is found.
	 * 
	 * Search for the next occurrence of quote that is not preceded with a backslash.
	 */
	private static int firstWithoutEscape(String line, char quote, int start) {
		// A quote preceded by a backslash is skipped and the search continues after it. Trace for
		// `a\"b"` with '"': the quote at 2 is escaped, so the result is 4. No quote gives -1.
		while (start < line.length()) {
			int firstQuote = line.indexOf(quote, start);
			if (firstQuote <= 0) {
				return firstQuote;
			} else { // firstQuote > 0
				if (line.charAt(firstQuote-1) != '\\')
					return firstQuote;
				else
					start = firstQuote + 1;
			}
		}
		return -1;
	}


	
	/**
	 * Split line on whitespace and commas, keeping a quoted part as one element.
	 */
	public static String[] splitUp(String line) {
		// Whichever unescaped quote kind comes first decides the quoted part. The text before it
		// and after it is split recursively, so a line can hold several quoted parts.
		int firstDouble = firstWithoutEscape(line, '"', 0);
		int firstQuote = firstWithoutEscape(line, '\'', 0);
		int firstNonWhite = firstDouble;
		char quote = '"';
		if (firstQuote != -1 && (firstDouble == -1 || firstQuote < firstDouble)) {
			firstNonWhite = firstQuote;
			quote = '\'';
		}
		if (firstNonWhite == -1 || line.length() == (firstNonWhite + 1)) {
			// With no usable quote, whitespace runs collapse to one space and the line splits on
			// spaces and commas. "a, b" yields "a", "", "b", and leading whitespace yields a
			// leading empty string.
			String[] firstHand = line.replaceAll("\\s+", " ").split("[\\s,]");
			return firstHand; // failure
		}
		int end = firstWithoutEscape(line, quote, firstNonWhite + 1);
		if (end == -1) {
			String[] firstHand = line.replaceAll("\\s+", " ").split("[\\s,]");
			return firstHand; // failure
		} else {
			// Trace for "titlefont 'Times New Roman' plain 14": lead "titlefont " gives
			// ["titlefont"] and the quoted text is taken without its quotes. The trimmed tail
			// "plain 14" gives ["plain","14"], so four elements in all. Backslashes inside the
			// quoted part are left as they are.
			String lead = line.substring(0, firstNonWhite);
			String quoted = line.substring(firstNonWhite + 1, end);
			String tail = line.length() > end+1 ? line.substring(end+1) : "";
			tail = tail.trim();
			String[] leadout = (lead.length() == 0) ? (new String[0]) : splitUp(lead);
			String[] tailout = (tail.length() == 0) ? (new String[0]) : splitUp(tail);
			String newAry[] = new String[leadout.length+1+tailout.length];
			System.arraycopy(leadout, 0, newAry, 0, leadout.length);
			newAry[leadout.length] = quoted;
			System.arraycopy(tailout, 0, newAry, leadout.length+1, tailout.length);
			return newAry;
		}
	}
			


	/**
	 * Resolve the backslash escapes \t, \n, \\ and \\uXXXX in line.
	 */
	public static String deEscape(String line) {
		// The output can only be the same length or shorter, so an array the size of the input is
		// enough. k counts the characters actually written.
		char chars[] = line.toCharArray();
		char newChars[] = new char[chars.length];
		int i = 0, k = 0;
		while (i < chars.length) {
			if (chars[i] == '\\') {
				++i;
				if (i >= chars.length)
					newChars[k++] = '\\';
				else if (chars[i] == 'u' || chars[i] == 'U') {
					if ((i + 4) >= chars.length) {
						newChars[k++] = '\\';
					} else {
						char hex[] = new char[4];
						hex[0] = chars[i+1]; hex[1] = chars[i+2]; hex[2] = chars[i+3]; hex[3] = chars[i+4];
						try {
							char decoded = (char) Integer.parseInt(new String(hex), 16);
							newChars[k++] = decoded;
							i += 5;
						} catch (NumberFormatException ex) {
							newChars[k++] = '\\';
						}
					}
				} else if (chars[i] == 't') {
					newChars[k++] = '\t';
					++i;
				} else if (chars[i] == 'n') {
					newChars[k++] = '\n';
					++i;
				} else if (chars[i] == '\\') {
					newChars[k++] = '\\';
					++i;
				} else {
					// An unknown escape such as "\q" drops the backslash and keeps the character
					// after it.
					newChars[k++] = chars[i++];
				}
			} else {
				newChars[k++] = chars[i++];
			}
		}
		return new String(newChars, 0, k);
	}

	public static String blankOutComments(String line) {
		char chars[] = line.toCharArray();
		boolean changed = false;
		int i = 0;
		while (i < chars.length) {
			if (Character.isWhitespace(chars[i])) {
				++i;
			} else if (chars[i] == '"' || chars[i] == '\'') {
				char quote = chars[i];
				++i;
				while (i < chars.length && chars[i] != quote) {
					if (chars[i] == '\\') {
						++i;
						if (i < chars.length && chars[i] == quote) {
							++i;
						}
					} else
						++i;
				}
				// Steps past the closing quote. An unterminated quote simply runs to the end of
				// the input.
				if (i < chars.length) ++i;
			} else if (chars[i] == '/') {
				int j = i;
				++i;
				if (i == chars.length) continue;
				if (chars[i] == '/') {
					i = skipToEOL(chars, i, chars.length);
					blankOut(chars, j, i, chars.length);
					changed = true;
				} else if (chars[i] == '*') {
					++i;
					i = skipToEndOfComment(chars, i, chars.length);
					blankOut(chars, j, i, chars.length);
					changed = true;
				}
			} else if (chars[i] == '-') {
				int j = i;
				++i;
				if (i == chars.length) continue;
				if (chars[i] != '-') continue;
				i = skipToEOL(chars, i, chars.length);
				blankOut(chars, j, i, chars.length);
				changed = true;
			} else
				++i;
		}
		// The original String object comes back when nothing was blanked, which avoids building a
		// new string.
		return changed ? new String(chars) : line;
	}

	private static void blankOut(char[] chars, int j, int i, int length) {
		int k = j;
		// Clamping to length keeps the fill inside the array even if the scanner's end index runs
		// past it.
		int finish = Math.min(i, length);
		while (k < finish)
			chars[k++] = ' ';
	}

	public static String shorten(String result, int width) {
		// Trace for "abcdefghijkl" with width 10: the result is "abcdefg...", exactly 10
		// characters. With a width of 3 or less, the first three characters are returned with no
		// dots.
		if (result == null) return "";
		if (result.length() <= width) return result;
		if (width > 3)
			return result.substring(0, width-3) + "...";
		else
			return result.substring(0, 3);
	    
	}

	public static String getTemporaryTableName(Connection connection, String table) {
		// Tries table1 through table9 in order and returns the first name that tableExists reports
		// free. Each probe creates and drops a real table. The result is null when all nine are
		// taken.
		for (int i = 1; i < 10; ++i) {
			String name = table + Integer.toString(i);
			boolean exists = tableExists(connection, name);
			if (!exists) return name;
		}
		return null;
	}

	public static boolean warnThenOverwrite(Connection connection, String tmpTable, JavaClient client) {
		Statement stmt = null;
		if (tableExists(connection, tmpTable)) {
			// Asks before dropping an existing table. The result is false only when the user
			// declines. A missing table never prompts.
			EntranceDialog ed = showYesNoDialog("", "Table " + tmpTable + " exists.  Overwrite it?", client);
			if (!ed.isYes()) return false;
			try {
				stmt = connection.createStatement();
				stmt.executeUpdate("drop table " + tmpTable + ";");
				return true;
			} catch (Exception ex) {
				showMessage(ex.getClass().getName(), ex.getMessage(), client);
			} finally {
				Utilities.closeThem(null, stmt, null);
			}
		}
		return true;
	}

	public static boolean tableExists(Connection connection, String tmpTable) {
		Statement stmt = null;
		try {
			// Existence is tested by trying to create the table, and any failure counts as
			// "exists", including failures unrelated to the name.
			stmt = connection.createStatement();
		} catch (Exception ex) {
			System.err.println("tableExists():  error creating statement");
			return true; // DANGER!
		}
		try {
			stmt.executeUpdate("create table " + tmpTable + " (i int);");
		} catch (Exception ex) {
			closeThem(null, stmt, null);
			return true;
		}
		try {
			// The create succeeded, so the table did not exist. The probe table is dropped again
			// so the check leaves nothing behind.
			stmt.executeUpdate("drop table " + tmpTable + ";");
		} catch (Exception ex) {
			System.err.println("tableExists():  " + ex);
		}
		closeThem(null, stmt, null);
		return false;
	}

	public static String makeLegal(String str) {
		// Trace for "sales (2)": each listed punctuation mark and the space become '_', giving
		// "sales__2_". The loop below then strips the trailing underscore, giving "sales__2".
		String value = str.replace('/', '_').replace('\\', '_').replace('-', '_').
				replace(' ', '_').replace('.', '_').replace(',', '_').replace('(', '_').
				replace(')', '_').replace(':', '_');
		while (value.endsWith("_")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}


	private static String escapeBackticks(String name) {
		// Doubling each backtick lets a name sit inside backtick quoting. For example, "a`b"
		// becomes "a``b", which the queries below wrap as `a``b`.
		return name.replace("`", "``");
	}

	public static String getType(Connection connection, String table, int column) {
		Statement stmt = null;
		String result = null;
		try {
			stmt = connection.createStatement();
			// Each "explain" row describes one column, with the name first and the type second.
			// column is a zero-based position among those rows. An out-of-range position or an
			// error gives null.
			ResultSet rs = stmt.executeQuery("explain `" + escapeBackticks(table) + "`;");
			rs.beforeFirst();
			int i = 0;
			while (rs.next()) {
				String field = rs.getString(1);
				if (i == column) return rs.getString(2);
				++i;
			}
		} catch (Exception ex) {
			System.err.println(ex);
		} finally {
			closeThem(null, stmt, null);
		}
		return result;
	}
	
	public static String getType(Connection connection, String table, String column) {
		Statement stmt = null;
		ResultSet rs = null;
		String result = null;
		try {
			stmt = connection.createStatement();
			// Finds the column by its exact, case-sensitive name and returns the type text from
			// the second field of its explain row. No match gives null.
			rs = stmt.executeQuery("explain `" + escapeBackticks(table) + "`;");
			rs.beforeFirst();
			while (rs.next()) {
				String field = rs.getString(1);
				if (field != null && field.equals(column)) return rs.getString(2);
			}
		} catch (Exception ex) {
			System.err.println(ex);
		} finally {
			Utilities.closeThem(null, stmt, rs);
		}
		return result;
	}


	/**
	 * Return "###" if n > no. of columns.  Return full column name.
	 */
	public static String getColumnName(Connection connection, String table, int n) {
		// n is zero-based. "###" stands for both an out-of-range n and a failed column listing,
		// which getColumnList reports as null.
		String[] columnList = getColumnList(connection, table);
		if (columnList == null || columnList.length <= n) return "###";
		return columnList[n];
	}
	
	public static String[] getColumnList(Connection connection, String table) {
		Statement stmt = null;
		ResultSet rs = null;
		String result[] = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery("show columns from `" + escapeBackticks(table) + "`");
			// Moving to the last row and reading its number gives the row count used to size the
			// array. A table with no rows here yields an empty array. beforeFirst then rewinds for
			// the fill loop.
			if (!rs.last()) return new String[0];
			result = new String[rs.getRow()];
			rs.beforeFirst();
			int i = 0;
			while (rs.next()) {
				String field = rs.getString("Field");
				result[i++] = field;
			}
		} catch (Exception ex) {
			System.err.println(ex);
			return null;
		} finally {
			closeThem(null, stmt,rs);
		}
		return result;
	}



	/**
	 * Return null if SQL exception is thrown, else return String array of keys.
	 * Return a zero length array if no tables are loaded or no keys exist.
	 */

	public static String[] getPrimaryKeys(Connection connection, String tableName) {
		// A null connection gives an empty array, while a query failure gives null, so callers can
		// tell the two apart.
		ArrayList<String> keys = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		if (connection == null) return new String[0];
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery("explain `" + escapeBackticks(tableName) + "`;");
		    rs.beforeFirst();
		    while (rs.next()) {
			    // The fourth explain field holds the key marker, and "PRI" marks primary-key
			    // columns, which are collected in table order. A composite key returns several
			    // names.
			    if (rs.getString(4).equals("PRI")) keys.add(rs.getString(1));
		    }
		} catch (Exception ex) {
			System.err.println("TablePane.getPrimaryKeys(): " + ex.getMessage());
			return null;
		} finally {
			Utilities.closeThem(null, stmt, rs);
		}
		String str[] = new String[keys.size()];
		for (int i = 0; i < keys.size(); ++i) {
			str[i] = keys.get(i);
		}
		return str;
	}

	/**
	 * Returns the name of the first column whose sixth explain field, the extra information,
	 * contains "auto_increment". A null connection gives "", and no such column or an error gives
	 * null.
	 */
	public static String getAutoIncrementColumn(Connection connection, String table) {
		Statement stmt = null;
		ResultSet rs = null;
		if (connection == null) return "";
		String result = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery("explain `" + escapeBackticks(table) + "`;");
			rs.beforeFirst();
			while (rs.next()) {
				String extra = rs.getString(6);
				if (extra == null || extra.indexOf("auto_increment") == -1) continue;
				return rs.getString(1);
			}
		} catch (Exception ex) {
			System.err.println(ex);
			return null;
		} finally {
			Utilities.closeThem(null, stmt, rs);
		}
		return result;
	}


	/**
	 * Return the second column of the first row of a show statement.
	 * The connection is closed afterwards.
	 */
	public static String getShowResults(Connection connection, String sql) {
		// "***" marks a null connection and "****" a failed query, so neither can be confused with
		// a real value. For example, a "show variables like ..." statement returns its value
		// column.
		if (connection == null) return "***";
		Statement stmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
			rs.first();
			result = rs.getString(2);
		} catch (Exception ex) {
			System.err.println(ex);
			return "****";
		} finally {
			// Unlike the other helpers, this passes the connection to closeThem, so the caller's
			// connection is closed on both the success and the error path.
			closeThem(connection, stmt, rs);
		}
		return result;
	}


	/**
	 * table is not backtick-escaped, so it must be a valid plain name. Matching is exact and
	 * case-sensitive. Any error is printed and gives false.
	 */
	public static boolean columnExists(Connection connection, String column, String table) {
		Statement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery("show columns from " + table);
			rs.beforeFirst();
			while (rs.next()) {
				String field = rs.getString("Field");
				if (field.equals(column)) return true;
			}
		} catch (Exception ex) {
			System.err.println(ex);
		} finally {
			closeThem(null, stmt, rs);
		}
		return result;
	}


	public static void initSpinner(JSpinner spinner, String[] qualitiesNames) {
		// Replaces the spinner's model, so the values cycle through the given names in array
		// order.
		spinner.setModel(new SpinnerListModel(qualitiesNames));
	}

	public static void initCombo(JComboBox comboBox, Object[] objects) {
		// Clears the box first, so repeated calls replace the items rather than adding to them.
		comboBox.removeAllItems();
		for (int i = 0; i < objects.length; ++i) {
			comboBox.addItem(objects[i]);
		}
	}

	/**
	 * Select string in box.  If not there, select first element in box
	 * or nothing if box is empty.
	 */
	public static void setSelectedString(JComboBox box, String string) {
		// Every item is cast to String, so the box must hold only strings. An unmatched string
		// falls back to index 0, and an empty box is left with nothing selected.
		for (int i = 0; i < box.getItemCount(); ++i) {
			if (((String) box.getItemAt(i)).equals(string)) {
				box.setSelectedIndex(i);
				return;
			}
		}
		if (box.getItemCount() > 0)
			box.setSelectedIndex(0);
	}

	/**
	 * Add the column labels to box and select the last label starting with cheat,
	 * or the first column if none does.
	 */
	public static void initComboAndSelect(ResultSetMetaData md, JComboBox box, String     cheat) {
		// Labels are read with a 1-based JDBC index. The first column is chosen at the start, and
		// any later label whose lower-case form starts with cheat replaces it, so the last match
		// wins. cheat must itself be lower-case. Items are appended without clearing, and any
		// exception is swallowed.
		try {
			int n = md.getColumnCount();
			int selected = -1;
			for (int i = 0; i < n; ++i) {
				if (selected == -1 || md.getColumnLabel(i+1).toLowerCase().startsWith(cheat))
					selected = i;
				box.addItem(md.getColumnLabel(i+1));
			}
			if (selected > -1) box.setSelectedIndex(selected);
		} catch (Exception ex) { ; }
	}

	/**
	 * Selects the first item whose lower-case text starts with prefix, so prefix should be
	 * lower-case. With no match, the current selection is left unchanged.
	 */
	public static void selectStartsWith(JComboBox box, String prefix) {
		int size = box.getItemCount();
		for (int i = 0; i < size; ++i) {
			String item0 = (String) box.getItemAt(i);
			String item = item0.toLowerCase();
			if (item.startsWith(prefix)) {
				box.setSelectedIndex(i);
				return;
			}
		}
		
	}


	public static void initList(JList list, String[] keys) {
		// Builds a fresh model and installs it in one step, replacing whatever the list showed
		// before.
		DefaultListModel dlm = new DefaultListModel();
		for (int i = 0; i < keys.length; ++i) {
			dlm.addElement(keys[i]);
		}
		list.setModel(dlm);
	}

	public static boolean inList(String column, String[] list) {
		// A null column is never found. Otherwise the match uses equals, element by element.
		if (column == null) return false;
		for (int i = 0; i < list.length; ++i) {
			if (column.equals(list[i])) return true;
		}
		return false;
	}



	public static String replaceAll(String line, String s1, String s2) {
		// An empty s1 returns the line unchanged, because indexOf("") would match at every
		// position without end. The search resumes after the inserted s2, so "aaa" with "a"
		// replaced by "aa" gives "aaaaaa" and does not loop.
		if (s1 == null || s1.length() == 0) return line;
		for (int k = 0; ; ) {
			k = line.indexOf(s1, k);
			if (k == -1) return line;
			line = line.substring(0, k) + s2 + line.substring(k + s1.length());
			k += s2.length();
		}
	}


	private static void transpose(char[] chars, int i, int j) {
		// Swaps two positions in place. Each goop and ungoop step is one such swap.
		char c = chars[i];
		chars[i] = chars[j];
		chars[j] = c;		
	}


	/**
	 * Return a bizarre mangled string
	 */
	public static String goopDate(String trim) {
		// Needs at least 10 characters or the indexing throws. Positions 4 and 7 are overwritten
		// and then four pairs are swapped. ungoopDate undoes the swaps in reverse order, and each
		// swap is its own inverse.
		char[] chars = trim.toCharArray();
		chars[4] = '3';
		chars[7] = '7';
		transpose(chars, 4, 1);
		transpose(chars, 2, 8);
		transpose(chars, 0, 9);
		transpose(chars, 6, 7);
		return new String(chars);
	}

	public static String ungoopDate(String trim) {  // 0123456789
		// Reverses goopDate's swaps in the opposite order, then puts '-' back at positions 4 and
		// 7, which goopDate had overwritten. Input shaped like yyyy-mm-dd therefore round-trips.
		char[] chars = trim.toCharArray();
		transpose(chars, 6, 7);
		transpose(chars, 0, 9);
		transpose(chars, 2, 8);
		transpose(chars, 4, 1);
		chars[4] = '-';
		chars[7] = '-';
		return new String(chars);
	}

	public static String goopSerial(String serialStr) {
		// Serials shorter than 11 characters are returned unchanged. Otherwise a fixed
		// 10-character tail is appended before the five swaps, so every index touched exists.
		if (serialStr.length() < 11)
			return serialStr;
		char chars[] = (serialStr + "x9y4z2rsZ9").toCharArray();
		transpose(chars, 1, 11);
		transpose(chars, 2, 8);
		transpose(chars, 5, 6);
		transpose(chars, 9, 10);
		transpose(chars, 3, 15);
		return new String(chars);
	}

	public static String ungoopSerial(String unstring) {
		// Strings shorter than 16 are returned unchanged. Otherwise the five swaps are applied in
		// reverse order, and only the first 11 characters, the serial length goopSerial works
		// with, are kept.
		if (unstring.length() < 16) return unstring;
		char chars[] = unstring.toCharArray();
		transpose(chars, 3, 15);
		transpose(chars, 9, 10);
		transpose(chars, 5, 6);
		transpose(chars, 2, 8);
		transpose(chars, 1, 11);
		return new String(chars).substring(0, 11);
	}


	/**
	 * Return column k of all rows of rs.
	 */
	public static String[] columnToStrings(ResultSet rs, int k) {
		// k is a 1-based JDBC column index. beforeFirst rewinds the cursor, so the whole result
		// set is read even if it was already moved. NULL values become null entries. An error
		// shows a dialog and gives an empty array.
		ArrayList<String> array = new ArrayList<String>();
		try {
			rs.beforeFirst();
			while (rs.next()) {
				rs.getString(k);
				array.add(rs.getString(k));
			}
		} catch (Exception ex) {
			showExceptionMessage(ex, null);
			return new String[0];
		}
		String[] strings = new String[array.size()];
		for (int i = 0; i < array.size(); ++i) {
			strings[i] = array.get(i);
		}
		return strings;
	}


	public static String extractWhereClause(String line) {
		// Keywords are searched in a lower-cased copy with quoted text blanked, so a "where"
		// inside a literal is ignored. The last "where" is used. The semicolon is found in the
		// original line, which has the same length.
		String blankedLine = blankOutQuoted(line.toLowerCase());
		int i = blankedLine.lastIndexOf("where");
		if (i == -1) return "";
		int qq = line.indexOf(";");
		if (qq == -1) qq = line.length();
		// The clause ends at the earliest following keyword or at ';'. Trace for "select * from t
		// where a = 1 order by a;": where is at 16, "order" at 28, giving line.substring(22, 28),
		// which is "a = 1 ".
		int j = indexOf(blankedLine, "group", i);
		j = Math.min(j, indexOf(blankedLine, "having", i));
		j = Math.min(j, indexOf(blankedLine, "order", i));
		j = Math.min(j, indexOf(blankedLine, "limit", i));
		j = Math.min(j, indexOf(blankedLine, "procedure", i));
		j = Math.min(j, indexOf(blankedLine, "into", i));
		j = Math.min(j, indexOf(blankedLine, "for", i));
		j = Math.min(j, indexOf(blankedLine, "lock", i));
		j = Math.min(qq,j);
		// i+6 skips the five letters of "where" and the character after them, normally a space.
		return line.substring(i+6, j);
	}


	/**
	 * Return a large value if the substring isn't found at or after from
	 */
	private static int indexOf(String line, String string, int from) {
		// Integer.MAX_VALUE makes an absent keyword lose every Math.min comparison in
		// extractWhereClause.
		int i = line.indexOf(string, from);
		if (i == -1) i = Integer.MAX_VALUE;
		return i;
	}


	/**
	 * Return line with stuff inside either of ' " and ` replaced with blanks
	 */
	public static String blankOutQuoted(String line) {
		// The quote characters themselves stay and only the text between them is blanked, so "a='x
		// y'" becomes "a='   '". The length never changes, which keeps indexes valid in the
		// original line.
		char quote = '\'';
		char[] chars = new char[line.length()];
		line.getChars(0, line.length(), chars, 0);
		int i = 0;
		boolean inQuote = false;
		while (i < chars.length) {
			if (inQuote == false) {
				if (chars[i] == '\'' || chars[i] == '"' || chars[i] == '`') {
					inQuote = true;
					quote = chars[i];
				}
				++i;
			} else {
				if (chars[i] == quote)
					inQuote = false;
				else
					chars[i] = ' ';
				++i;
			}
		}
		return new String(chars);
		
	}


	/**
	 * Wrap name in backticks if it contains a space and no backtick.
	 */
	public static String apostrophe(String name) {
		// Trace for "order date": there is no backtick and there is a space, so the result is
		// "`order date`". Names that already contain a backtick are returned as they are.
		if (name.indexOf('`') != -1) return name;
		if (name.indexOf(" ") == -1) return name;
		return '`' + name + '`';
	}




	public static int getIndexForTabName(JTabbedPane tabbedPane, String find) {
		// Returns the index of the first tab whose title equals find exactly. A null find or no
		// match gives -1.
		if (find == null) return -1;
		int n = tabbedPane.getComponentCount();
		for (int i = 0; i < n; ++i) {
			if (find.equals(tabbedPane.getTitleAt(i))) return i; 
		}
		return -1;
	}

	public static int getIndexForComponent(JTabbedPane tabbedPane, Component find) {
		// Compares by reference, so only the very component instance placed in the tab matches.
		if (find == null) return -1;
		int n = tabbedPane.getComponentCount();
		for (int i = 0; i < n; ++i) {
			if (find == tabbedPane.getComponentAt(i)) return i; 
		}
		return -1; 
	}

	public static String colorForWeb(Color color) {
		// Each channel is padded to two lower-case hex digits. For example, Color(255, 8, 0)
		// becomes "#ff0800".
		StringBuffer sb = new StringBuffer("#");
		String hexRed = Integer.toHexString(color.getRed());
		sb.append(hexRed.length() == 1 ? "0" + hexRed : hexRed);
		String hexGreen = Integer.toHexString(color.getGreen());
		sb.append(hexGreen.length() == 1 ? "0" + hexGreen : hexGreen);
		String hexBlue = Integer.toHexString(color.getBlue());
		sb.append(hexBlue.length() == 1 ? "0" + hexBlue : hexBlue);
		return sb.toString();
	}


	/**
	 * Prints round trips of the date and serial mangling, then the remainders of a sample number.
	 */
	public static void main2(String[] args) {
		String date = "2008-11-30";
		System.out.println(date + " --> " + Utilities.goopDate(date) + " --> " + Utilities.ungoopDate(goopDate(date)));
		String serialStr = "XX678555aYY";
		System.out.println(serialStr + " --> " + goopSerial(serialStr) + " --> " + ungoopSerial(goopSerial(serialStr)));
		
		int i = 678555;
		System.out.println("2 " + i % 2);
		System.out.println("5 " + i % 5);
		System.out.println("3 " + i % 3);
		System.out.println("7 " + i % 7);
		System.out.println("13 " + i % 13);
		System.out.println("17 " + i % 17);
	}
		
	/**
	 * Shows the plain split used by splitUp: "X,Y" prints X and Y.
	 */
	public static void main3(String[] args) {
		String line = "X,Y";
		line = line.replaceAll("\\s+", " ");
		String[] strings = line.split("[\\s,]");
		for (String s: strings) {
			System.out.println(s);
		}
	}
	
	/**
	 * Prints the four parts traced in splitUp, with "Times New Roman" kept as one element.
	 */
	public static void main4(String[] args) {
		String line = "titlefont 'Times New Roman' plain 14";
		String[] split = splitUp(line);
		for (String s: split) {
			System.out.println(s);
		}
	}
	
	/**
	 * The tail after the closing quote is just a space, which trims to empty, so only "title" and
	 * "Times New Roman" print.
	 */
	public static void main5(String[] args) {
		String line = "title \"Times New Roman\" ";
		String[] split = splitUp(line);
		for (String s: split) {
			System.out.println(s);
		}
	}
	
	public static String getPathToEntranceJar() {
    // nulls can't happen
  	String classPath = System.getProperty("java.class.path");  // this property is one big string
		// Returns the first class-path entry ending in "entrance.jar", or null when none does.
		StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
		while (st.hasMoreElements()) {
			String path = (String) st.nextElement();
			if (path.endsWith("entrance.jar")) return path;
		}
		return null;
	}


	
	

	public static String getPathToLib() {
		// can't be null
		String classPath = System.getProperty("java.class.path");
		try {
			// Looks for the "lib" folder beside entrance.jar. The result is "" when the jar is
			// found but the folder is missing, and null when the jar is not on the class path or
			// canonicalization fails.
			StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
			while (true) {
				if (!st.hasMoreElements()) return null;
				String value = (String) st.nextElement();
				if (value.endsWith("entrance.jar")) {
					File f = new File(value);
					File libDir = new File(f.getParentFile(), "lib");
					if (!libDir.exists()) return "";
					return libDir.getCanonicalPath();
				}
			}
		} catch (IOException e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	public static Connection getEntranceConnection(String connectionName, String database, String homeDir) throws FileNotFoundException 	{
		// Reads connection records from entrance.tree in homeDir. A missing file, no matching
		// record or any exception gives null. The reader is closed in finally on every path.
		connectionName = connectionName.trim();
		File entranceTreeFile = new File(homeDir, "entrance.tree");
		BufferedReader br = null;
		try {
			if (entranceTreeFile.exists()) {
				br = new BufferedReader(new FileReader(entranceTreeFile));
				while (true) {
					// Each pass advances the same reader forward to the next "<tree>", "<host" and
					// "<connection" lines in that order. A null connection line means the end of
					// the file and ends the loop.
					Utilities.readUntil("<tree>", br);
					Utilities.readUntil("<host", br);    //  basically ignored
					String connectionLine = Utilities.readUntil("<connection", br);
					if (connectionLine == null) break;
					String displayText = Utilities.unescapeAttribute(Utilities.pullOut("displayText", connectionLine));
					if (displayText == null) continue;   // if connectionLine > 1 line
					// Both the stored display text and the requested name are trimmed before the
					// exact comparison.
					if (connectionName.equals(displayText.trim())) {
						String host = Utilities.unescapeAttribute(Utilities.pullOut("host", connectionLine));

						String database2 = database;
						// An empty database argument means the one stored in the record is used.
						// The argument must not be null.
						if (database2.length() == 0) {
						  database2 = Utilities.unescapeAttribute(Utilities.pullOut("database", connectionLine));
						}
						
						String user = Utilities.unescapeAttribute(Utilities.pullOut("user", connectionLine));
						String options = Utilities.unescapeAttribute(Utilities.pullOut("options", connectionLine));
						String port = Utilities.unescapeAttribute(Utilities.pullOut("port", connectionLine));
						String password = Utilities.unescapeAttribute(Utilities.pullOut("password", connectionLine));
						String url = "jdbc:mysql://" + host + ((port.length() > 0) ? (":" + port) : "") +
							              				(database2.length() > 0 ? ("/" + database2) : "") + options;
						return getStdConnection(url, user, password);
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception ex) {
			System.out.println(ex);
			return null;
		} finally {
			closeIt(br);
		}
	}



	public static Connection getStdConnection(String url, String user, String password) {
		// user and password must not be null. Properties rejects null values, and these calls run
		// before the try, so they would throw out of the method.
		Properties properties = new Properties();
		properties.setProperty("user", user);
		properties.setProperty("password", password);
		try {
			// Register the driver class in case the JDBC driver does not
			// register itself through the class loader.
			Class.forName( "com.mysql.jdbc.Driver" ).newInstance();

			// Create the database connection and return it.
			return DriverManager.getConnection(url, properties);
		} catch( Exception e ) {
			// A missing driver class or a failed connection is printed and gives null.
			System.err.println( e );
			return null;
		}
	}
	
	public static String[] listTables(Connection connection, String database) {
		Statement stmt = null;
		ResultSet rs = null;
		String[] tables = null;
		try {
			// A null or empty database returns an empty array without querying. A query failure
			// also gives an empty array, so an empty result does not mean the database has no
			// tables.
			if (database != null && database.length() > 0) {
				stmt = connection.createStatement();
				String sql = "show tables";
				if (database.length() > 0) {
					sql += " from `" + escapeBackticks(database) + "`";
				}
				rs = stmt.executeQuery(sql);
				// columnToStrings rewinds the result set and collects the first column, which
				// holds the table names.
				tables = Utilities.columnToStrings(rs, 1);
			} else {
				tables = new String[0];
			}
		} catch (Exception e1) {
			return new String[0];
		} finally {
			Utilities.closeThem(null, stmt, rs);
		}
		return tables;
	}


}
