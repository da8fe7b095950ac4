/*
 * Lets the user export a database table's rows to a tab-separated, CSV or HTML file, and offers
 * static CSV and KML writers that work from any scrollable ResultSet without the dialog. The
 * constructor fills the widgets, loads a history file whose lines are "table,file,type,flag", and
 * pre-fills the table name and output path. On OK the dialog builds a "select * from" query,
 * adding the main window's match-box filter while the match label is non-empty. It then sends the
 * query to the writer that matches the type combo index, records the settings at the top of the
 * history, and closes both the connection and the dialog only if the write succeeded.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableChooser;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.os.OS;
import com.dralano.reports.Report;

import java.awt.FileDialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExportDlg2 extends EntranceDialog
{
	/**
	 * Compile-time switches; neither is read in the code shown.
	 */
	static final boolean debug = false;
	static final boolean trace = false;

	/**
	 * Connection supplied by the opener, used by the table chooser and by every export query from
	 * this dialog.
	 */
	protected Connection con = null;
	/**
	 * Starts at the OS documents folder; the file chooser replaces it with the parent of the
	 * chosen file, and prepend uses it to build default paths.
	 */
	protected String exportDirectoryPath = OS.getDocumentsFolder();
	/**
	 * Match-box text captured when the dialog opens; it is only shown in the match label.
	 */
	protected String match;

	/**
	 * Raw history lines in file order, newest first, as read by readHistory; updateForTableChange
	 * and writeHistory scan them.
	 */
	private ArrayList<String> exportHistory = new ArrayList();

	public ExportDlg2(JavaClient client, String tableName, Connection con)
	{
		super(client, true);
		
		this.con = con;

		setTitle("Export Table Data");
		initComponents();
		center();

		// Combo indexes 0, 1 and 2 map to Tabbed, CSV and HTML; every switch in this class relies
		// on this order.
		typeCombo.removeAllItems();
		typeCombo.addItem("Tabbed");
		typeCombo.addItem("CSV");
		typeCombo.addItem("HTML");

		// Adding the first item already selected Tabbed, so this change fires
		// typeComboItemStateChanged; fileText is overwritten just below, so the extension it sets
		// there does not last.
		typeCombo.setSelectedIndex(1);

		setupOkButton(okButton);
		setupCancelButton(cancelButton);
		
		EntrancePane pane = getClient().getSelected();
		
		match = getClient().getMatchBoxText();
		// A non-empty match label also tells okButtonActionPerformed to add the pane's WHERE
		// clause, so the label doubles as the filter flag.
		if(pane instanceof TablePane  &&  match.length() > 0)
			matchLabel.setText("Matching \"" + Utilities.shorten(match, 25) + "\"");
		else
			matchLabel.setText("");
		
		// Must run before the editor item is set, because readHistory clears the combo and refills
		// it with past table names.
		readHistory();
		
		tableCombo.setEditable(true);
		if(tableName.length() > 0)
		{
			tableCombo.getEditor().setItem(tableName);
			fileText.setText(prepend(tableName) + ".csv");
		}
		else
		{
			tableCombo.getEditor().setItem("");
			fileText.setText(prepend("export.csv").toString());
		}
			
		// May overwrite the file path, type and checkbox with the most recent history entry for
		// this table.
		updateForTableChange((String)tableCombo.getEditor().getItem());
		
		// Runs after the history lookup, so the checkbox starts checked whatever flag the history
		// stored.
		firstRowCheck.setSelected(true);
	}


	//  Write the given query result to a file with tab-delimited fields.
	//  Return true if successful, false otherwise.

	public boolean exportTabbedJDBC(Connection con, String sql,
		boolean includeColNames, File file)
	{
		ResultSet rs = null;
		BufferedWriter writer = null;
		Statement stmt = null;

		try
		{
			// Not read in the code shown.
			int colDiff = 1;

			writer = new BufferedWriter(new FileWriter(file));
			StringBuffer out = new StringBuffer();

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
		
			//  See if we need to write out the column names in the first row.
		
			ResultSetMetaData met = rs.getMetaData();
			int colCount = met.getColumnCount();

			if(includeColNames)
			{
				int col = 1;
				out.setLength(0);
				// Header fields come from getColumnName and are tab-joined; a 3-column result
				// gives "id\tname\tqty".
				while(col <= colCount)
				{
					if(col > 1) out.append("\t");
					out.append(met.getColumnName(col++));
				}
				writer.write(out.toString());
				writer.newLine();
			}

			//  Write the result set into the file.
			
			while(rs.next())
			{
				int col = 1;
				out.setLength(0);
				// A tab goes before every column after the first, even when the value is null.
				while(col <= colCount)
				{
					if(col > 1) out.append("\t");
					String data = rs.getString(col++);
					// col was already advanced, so a null just leaves an empty field: values 5,
					// null, 7 give "5\t\t7".
					if(rs.wasNull()) continue;
					out.append(data);
				}
				out.append("\n");
				writer.write(out.toString());
			}
			writer.close();
			return true;
		}
		catch(Exception ex)
		{
			Utilities.exceptionMsg(getClient(), ex);
			return false;
		}
		finally
		{
			// con stays open: the dialog may retry with it, and its opener closes it.
			Utilities.closeThem(null, stmt, rs);
			closeWriter(writer);
		}
	}

	/**
	 * Closes quietly; callers reach it from finally after a successful close as well, and a second
	 * close of a BufferedWriter does nothing.
	 */
	private static void closeWriter(BufferedWriter writer)
	{
		if(writer == null) return;
		try
		{
			writer.close();
		}
		catch(Exception ex)
		{
		}
	}


	/**
	 * Write the given query result to a file with comma-delimited
	 * fields.  Both the column delimiter (comma) and the text field
	 * delimiter (double quote) are interchangeable when reading them
	 * back in.  Return true if successful, false otherwise.
	 *
	 * @param con Connection to an open database connection.
	 * @param sql SQL query to run.
	 * @param includeColNames Write a row with the names of the columns with the
	 * exported data.  This is the first row written.
	 * @param file Output file for the exported data.
	 * @return True if successful, false otherwise
	 */

	public boolean exportCSV(Connection con, String sql, boolean includeColNames,
			File file)
	{
		ResultSet resultSet = null;
		Statement stmt = null;
		boolean abort = false;

		try
		{
			// Only the query is handled here; writing is left to the static exportCSVtoFile, which
			// reports its own errors.
			stmt = con.createStatement();
			resultSet = stmt.executeQuery(sql);
			// Write errors are reported inside exportCSVtoFile and not thrown; its result tells
			// whether the file was written.
			abort = !exportCSVtoFile(resultSet, includeColNames, file, null);

		}
		catch(Exception ex)
		{
			// Query or statement failures end up here and are reported without a parent window.
			Utilities.exceptionMsg(null, ex);
			return false;

		}
		finally
		{
			Utilities.closeThem(null, stmt, resultSet);
		}
		
		return !abort;
	}
	
	/**
	 * Static so it can be used without the dialog. With a non-null report, each value is the first
	 * string from report.formatData instead of the raw getString. Returns false when writing fails.
	 */
	public static boolean exportCSVtoFile(ResultSet resultSet, boolean includeColNames,
			File file, Report report)
	{
		BufferedWriter writer = null;
		try
		{
			// FileWriter truncates any existing file, so the overwrite prompt in
			// okButtonActionPerformed must come first.
			writer = new BufferedWriter(new FileWriter(file));
			StringBuffer out = new StringBuffer();

			//  See if we need to write out the column names in the first row.

			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			int colCount = resultSetMetaData.getColumnCount();

			if(includeColNames)
			{
				int col = 1;
				boolean first = true;
				out.setLength(0);
				// Unlike the tabbed and HTML writers, this header uses getColumnLabel, so SQL
				// aliases show up; each label is wrapped in quotes, giving "id","name".
				while(col <= colCount)
				{
					if(first)
					{
						out.append("\"");
					}
					else
					{
						out.append("\",\"");
					}
					first = false;
					out.append(resultSetMetaData.getColumnLabel(col++));
				}
				out.append("\"");
				writer.write(out.toString());
				writer.newLine();
			}

			//  Write the result set into the file.

			resultSet.beforeFirst();

			while (resultSet.next())
			{
				int col = 1;
				out.setLength(0);
				while (col <= colCount)
				{
					if(col > 1)
						out.append(",");
					String data;

					if(report == null)
					{
						data = resultSet.getString(col);
					}
					else
					{
						// The Report formatter gets the SQL type code and returns an array; only
						// its first element is written.
						data = report.formatData(resultSet, col, resultSetMetaData.getColumnType(col))[0];
					}
					col++;
					// A null leaves an unquoted empty field between commas, so 1, null, 3 becomes
					// "1",,"3", which is distinct from an empty string written as "".
					if(resultSet.wasNull()) continue;
					out.append("\"");
					// Embedded quotes are doubled, so a value of 5" bolt is written as "5"" bolt".
					out.append(data.replace("\"", "\"\""));
					out.append("\"");
				}

				writer.write(out.toString());
				writer.newLine();
			}

			writer.close();

		}
		catch (Exception ex)
		{
			// On failure this reports and returns false; the finally still closes the writer,
			// leaving a partial file on disk.
			Utilities.showMessage(ex.getClass().getName(), ex.getMessage(), null);
			return false;
		}
		finally
		{
			closeWriter(writer);
		}
		return true;
	}
	
	public static void exportKMLtoFile(ResultSet resultSet, File file,
			int longitudeColumn, int latitudeColumn,
			int descriptionColumn, int nameColumn)
	{
		// Callers pass zero-based indexes and JDBC columns are one-based; passing -1 for the name
		// or description column makes it 0 here, and the later checks for a value above 0 then
		// skip it.
		longitudeColumn++;
		latitudeColumn++;
		descriptionColumn++;
		nameColumn++;
		BufferedWriter writer = null;
		
		try
		{
			writer = new BufferedWriter(new FileWriter(file));

			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.newLine();
			writer.write(" <kml xmlns=\"http://www.opengis.net/kml/2.2\">");
			writer.newLine();
			writer.write("  <Folder>");
			writer.newLine();

			//  Write the result set into the file.

			resultSet.beforeFirst();

			while (resultSet.next())
			{
				String longitudeDouble = resultSet.getString(longitudeColumn);
				
				// A row with a null longitude or latitude produces no Placemark at all.
				if(resultSet.wasNull()) continue;
				
				String latitudeDouble = resultSet.getString(latitudeColumn);
				
				if(resultSet.wasNull()) continue;
				
				writer.write("   <Placemark>");
				writer.newLine();
				
				// if there is a name column, save it
				if(nameColumn > 0)
				{
					String name = resultSet.getString(nameColumn);
					if(!resultSet.wasNull())
					{
						writer.write("    <name>");
						// Name and description text is written as is, without XML escaping.
						writer.write(name);
						writer.write("</name>");
						writer.newLine();
					}
					
				}
				
				// if there is a description column, save it
				if(descriptionColumn > 0)
				{
					String description = resultSet.getString(descriptionColumn);
					if(!resultSet.wasNull())
					{
						writer.write("    <description>");
						writer.write(description);
						writer.write("</description>");
						writer.newLine();
					}
				}
				
				//  Write the main point info/lat/long
				writer.write("    <Point>");
				writer.newLine();
				writer.write("      <coordinates>");
				// KML orders coordinates as longitude then latitude, so a row with longitude
				// -122.08 and latitude 37.42 writes "-122.08,37.42".
				writer.write(longitudeDouble);
				writer.write(",");
				writer.write(latitudeDouble);
				writer.write("</coordinates>");
				writer.newLine();
				writer.write("    </Point>");
				writer.newLine();

				writer.write("   </Placemark>");
				writer.newLine();

			}
			writer.write("  </Folder>");
			writer.newLine();


			writer.write(" </kml>");
			writer.newLine();
			writer.close();

		}
		catch (Exception ex)
		{
			Utilities.showMessage(ex.getClass().getName(), ex.getMessage(), null);
		}
		finally
		{
			closeWriter(writer);
		}
	}

	//  Write the given query result to a file with HTML tags and a table.
	//  Return true if successful, false otherwise.

	public boolean exportHTML(Connection con, String sql,
		boolean includeColNames, File file)
	{
		ResultSet rs = null;
		BufferedWriter writer = null;
		Statement stmt = null;

		try
		{
			int colDiff = 1;

			writer = new BufferedWriter(new FileWriter(file));
			StringBuffer out = new StringBuffer();

			// The opening tags are written before the query runs, so a failed query still leaves a
			// file containing them.
			out.append("<html>\n");
			out.append("<body>\n");
			out.append("<table>\n");
			writer.write(out.toString());
			out.setLength(0);

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
		
			//  See if we need to write out the column names in the first row.
		
			ResultSetMetaData met = rs.getMetaData();
			int colCount = met.getColumnCount();
			boolean first;

			if(includeColNames)
			{
				int col = 1;
				first = true;
				while(col <= colCount)
				{
					if(first)
						out.append("<tr><td>");
					else
						out.append("</td><td>");
					first = false;
					out.append(met.getColumnName(col++));
				}
				out.append("</td></tr>\n");
				writer.write(out.toString());
				out.setLength(0);
			}

			//  Write the result set into the file.
			
			rs.beforeFirst();
			
			while(rs.next())
			{
				int col = 1;
				first = false;
				while(col <= colCount)
				{
					if(col == 1)
						out.append("<tr><td>");
					else
						out.append("</td><td>");
					String data = rs.getString(col++);
					// A null leaves an empty cell because the cell-opening tag was already
					// appended.
					if(rs.wasNull()) continue;
					// Values go into the HTML without escaping, so text containing < or & becomes
					// markup.
					out.append(data);
				}
				out.append("</td></tr>\n");
				writer.write(out.toString());
				out.setLength(0);
			}

			out.append("</table>\n");
			out.append("</body>\n");
			out.append("</html>");
			writer.write(out.toString());
			writer.close();
			return true;
		}
		catch(Exception ex)
		{
			Utilities.exceptionMsg(null, ex);
			return false;
		}
		finally
		{
			Utilities.closeThem(null, stmt, rs);
			closeWriter(writer);
		}
	}


	//  WINDOW AND COMPONENT INITIALIZATION SECTION

	private void initComponents()
	{
		// Builds every widget and sets its layout and listeners; the constructor then replaces the
		// placeholder combo items and field text.
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		tableChooserButton = new JButton();
		matchLabel = new JLabel();
		tableCombo = new JComboBox<>();
		jPanel2 = new JPanel();
		jLabel2 = new JLabel();
		fileChooserButton = new JButton();
		typeCombo = new JComboBox<>();
		jLabel3 = new JLabel();
		firstRowCheck = new JCheckBox();
		fileText = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		jPanel1.setBorder(BorderFactory.createTitledBorder("Source"));
		jLabel1.setText("From Table:");
		tableChooserButton.setText("...");
		tableChooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				tableChooserButtonActionPerformed(evt);
			}
		});
		matchLabel.setText("jLabel4");
		tableCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		tableCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				tableComboItemStateChanged(evt);
			}
		});
		tableCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				tableComboActionPerformed(evt);
			}
		});
		tableCombo.addInputMethodListener(new InputMethodListener()
		{
			public void inputMethodTextChanged(InputMethodEvent evt)
			{
				tableComboInputMethodTextChanged(evt);
			}
			public void caretPositionChanged(InputMethodEvent evt)
			{
				tableComboCaretPositionChanged(evt);
			}
		});
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(matchLabel, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tableCombo, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(tableChooserButton)))
				.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(tableChooserButton)
					.addComponent(tableCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(matchLabel)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel2.setBorder(BorderFactory.createTitledBorder("Destination"));
		jLabel2.setText("To File:");
		fileChooserButton.setText("...");
		fileChooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				fileChooserButtonActionPerformed(evt);
			}
		});
		typeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		typeCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				typeComboItemStateChanged(evt);
			}
		});
		jLabel3.setText("File Type:");
		firstRowCheck.setText("First row will contain column names");
		firstRowCheck.setMargin(new Insets(0, 0, 0, 0));
		fileText.setText("jTextField1");
		fileText.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				fileTextActionPerformed(evt);
			}
		});
		// Every edit to the file path re-checks whether OK can be enabled.
		fileText.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent evt)
			{
				updateOk();
			}
			public void removeUpdate(DocumentEvent evt)
			{
				updateOk();
			}
			public void changedUpdate(DocumentEvent evt)
			{
				updateOk();
			}
		});
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(firstRowCheck)
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel2)
							.addComponent(jLabel3))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(fileText, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
							.addComponent(typeCombo, 0, 237, Short.MAX_VALUE))))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(fileChooserButton)
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(fileChooserButton)
					.addComponent(fileText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(firstRowCheck)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});
		GroupLayout contentLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentLayout);
		contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, contentLayout.createSequentialGroup()
				.addContainerGap(264, Short.MAX_VALUE)
				.addComponent(cancelButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(okButton)
				.addContainerGap())
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		contentLayout.setVerticalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentLayout.createSequentialGroup()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton)
					.addComponent(cancelButton))
				.addContainerGap())
		);
		pack();
	}

	/**
	 * Swing fires this for both the deselect and the select event, so it runs twice per change;
	 * both runs read the same selected index, so the result is the same.
	 */
	private void typeComboItemStateChanged(ItemEvent e)
	{
		String fileName = fileText.getText();
		
		// An empty path stays empty, so a user who cleared it is not handed a bare extension.
		if(fileName.length() > 0)
		{
			switch(typeCombo.getSelectedIndex())
			{
			case 0:
				fileText.setText(Utilities.zapExtension(fileName) + ".tsv");
				break;
			case 1:
				fileText.setText(Utilities.zapExtension(fileName) + ".csv");
				break;
			case 2:
				fileText.setText(Utilities.zapExtension(fileName) + ".html");
				break;
			}
		}
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt)
	{
		// The path is taken exactly as typed; a relative path resolves against the working
		// directory.
		File file = new File(fileText.getText());
		if(file.exists())
		{
			// Declining the overwrite returns before anything is written, which matters because
			// each writer truncates the file when it opens it.
			if(!Utilities.showYesNoDialog("", "File \"" + file.getName() + "\" already exists.  Overwrite it?",
					getClient()).isYes())
				return;
		}

		boolean wroteOK = false;

		try
		{
			//  Run the query.
			if(con == null) return;

			// The table name is taken from the editable combo's text as typed and concatenated
			// into the SQL.
			String sql = "select * from " + (String)tableCombo.getEditor().getItem() + " ";

			EntrancePane pane = getClient().getSelected();
			if(matchLabel.getText().length() > 0  &&  pane instanceof TablePane)
			{
				// The match filter is added only while the label is non-empty; choosing a table
				// with the chooser clears it, so that table is exported unfiltered.
				sql += ((TablePane)pane).getWhereClauseForMatchBox();
			}
			sql += ";";
			
			switch(typeCombo.getSelectedIndex())
			{
			case 0:
				wroteOK = exportTabbedJDBC(con, sql, firstRowCheck.isSelected(), file);
				break;
			case 1:
				wroteOK = exportCSV(con, sql, firstRowCheck.isSelected(), file);
				break;
			case 2:
				wroteOK = exportHTML(con, sql, firstRowCheck.isSelected(), file);
				break;
			default:
				// Any unexpected index falls back to CSV.
				wroteOK = exportCSV(con, sql, firstRowCheck.isSelected(), file);
			}
		}
		catch(Exception ex)
		{
			Utilities.exceptionMsg(client, ex);
			wroteOK = false;
		}
		finally
		{
			// After a failed export the dialog stays open, so con is kept for a retry.
			if(wroteOK) Utilities.closeConnection(con);
		}

		if(wroteOK)
		{
			// History is saved only after a good export, so failed attempts are not remembered.
			writeHistory();
			setVisible(false);
			dispose();
		}
	}


	private void fileChooserButtonActionPerformed(ActionEvent evt)
	{
		File file = null;
		
		// The platform setting decides between the native AWT save dialog and the Swing chooser;
		// in both, cancelling leaves file null and nothing changes.
		if(getClient().getOS().useAWTFileDialogs())
		{
			FileDialog fileDialog = new FileDialog(this, "Export File", FileDialog.SAVE);
			fileDialog.setDirectory(exportDirectoryPath);
			fileDialog.setVisible(true);

			String fileName = fileDialog.getFile();
			if(fileName == null)
				return;
			file = new File(fileDialog.getDirectory() + fileName);
		}
		else
		{
			JFileChooser fileChooser = new JFileChooser(exportDirectoryPath);
			fileChooser.setMultiSelectionEnabled(false);

			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				file = fileChooser.getSelectedFile();
			}
		}

		try
		{
			if(file != null)
			{
				// Remembering the parent makes the next chooser and prepend start in the same
				// folder.
				exportDirectoryPath = file.getParent();
				String path = file.getCanonicalPath();
				fileText.setText(path);
			}
		}
		catch(Exception e)
		{
			Utilities.showMessage("", e.getMessage(), client);
		}
	}


	/**
	 * Joins the export folder and a name with one separator between them: "/docs" plus "orders"
	 * gives "/docs/orders", and "/docs/" gives the same.
	 */
	private StringBuffer prepend(String fileName)
	{
		StringBuffer sb = new StringBuffer(exportDirectoryPath);
		if (!exportDirectoryPath.endsWith(File.separator))
			sb.append(File.separator);
		sb.append(fileName);
		return sb;
	}


	private void tableChooserButtonActionPerformed(ActionEvent evt)
	{
		// The chooser runs against the dialog's connection; after OK its table name replaces the
		// combo text and the default path.
		TableChooser tableChooser = new TableChooser("Export Table", null, con, "");
		tableChooser.setVisible(true);
		if(tableChooser.okClicked())
		{
			// Clearing the label turns off the match-box filter for this export.
			matchLabel.setText("");
			tableCombo.getEditor().setItem(tableChooser.getTableName());
			StringBuffer fileName = prepend(tableChooser.getTableName());
			
			switch(typeCombo.getSelectedIndex())
			{
			case 0:
				fileName.append(".tsv");
				break;
			case 1:
				fileName.append(".csv");
				break;
			case 2:
				fileName.append(".html");
				break;
			}
			
			fileText.setText(fileName.toString());
			// Re-applies the extension for the current type to the path just set.
			typeComboItemStateChanged(null);
		}
	}

	/**
	 * Uses only the first history line whose first token equals the text; writeHistory puts the
	 * newest line first, so the latest settings for that table win.
	 */
	private void updateForTableChange(String text)
	{
		for(String line: exportHistory.toArray(new String[exportHistory.size()]))
		{
			StringTokenizer st = new StringTokenizer(line, ",");
			String tn = st.nextToken();
			
			if(text.equals(tn))
			{
				takeSettingsFrom(line);
				return;
			}
		}
	}
	
	
	private void tableComboItemStateChanged(ItemEvent evt)
	{
	}

	private void tableComboInputMethodTextChanged(InputMethodEvent evt)
	{

	}

	private void tableComboCaretPositionChanged(InputMethodEvent evt)
	{
		// Caret moves are the only table-combo event here that re-checks the OK button.
		updateOk();
	}

	private void fileTextActionPerformed(ActionEvent evt)
	{
		updateOk();
	}

	private void tableComboActionPerformed(ActionEvent e)
	{
		// Choosing or confirming a table name in the combo loads that table's saved settings.
		updateForTableChange((String)tableCombo.getEditor().getItem());
	}
	
	/**
	 * OK needs both a non-blank table name and a non-empty file path; a path of spaces still
	 * counts as non-empty.
	 */
	private void updateOk()
	{
		String currentTable = ((String)tableCombo.getEditor().getItem()).trim();
		
		if(currentTable.length() == 0)
		{
			okButton.setEnabled(false);
		}
		else if(fileText.getText().length() == 0)
		{
			okButton.setEnabled(false);
		}
		else
		{
			okButton.setEnabled(true);
		}
	}

	
	//
	//	HISTORY
	//
	
	private void readHistory()
	{
		try
		{
			// Clear the combo before loading the history into it.
			tableCombo.removeAllItems();
			
			// The history lives in exporthistory.txt in the client's system directory; if the file
			// is missing the combo stays empty.
			File file = new File(JavaClient.getSysDir() + java.io.File.separator + "exporthistory.txt");

			if(!file.exists()) return;

			BufferedReader reader = new BufferedReader(new FileReader(file));

			while(true)
			{
				String line = reader.readLine();
				if(line == null)
					break;

				StringTokenizer st = new StringTokenizer(line, ",");
				String tn = st.nextToken();
			
				// The first comma-separated token of each line is the table name; the combo and
				// exportHistory get one entry per line in file order.
				tableCombo.addItem(tn);
				exportHistory.add(line);
			}
			reader.close();
		}
		catch(Exception ex)
		{
			// Any read or parse error is reported, and the lines already loaded stay in the combo
			// and history.
			Utilities.showMessage("", ex.getMessage(), client);
		}
	}
	
	private void takeSettingsFrom(String line)
	{
		try
		{
			StringTokenizer st = new StringTokenizer(line, ",");
			st.nextToken(); // ignore table name 
			
			// The path is set before the type because selecting the type fires
			// typeComboItemStateChanged, which then changes that path's extension to match the
			// type.
			fileText.setText(st.nextToken());
			// The type is stored by its label, such as "CSV", so it is selected by item and not by
			// index.
			typeCombo.setSelectedItem(st.nextToken());
			firstRowCheck.setSelected(st.nextToken().equals("true"));
		}
		catch(Exception ex)
		{
			Utilities.showMessage("takeSettingsFrom()", ex.getMessage(), client);
		}
	}

	private void writeHistory()
	{
		try
		{
			// The file is rewritten in full each time: the current settings go first, then older
			// lines.
			File reportFile = new File(JavaClient.getSysDir() + java.io.File.separator + "exporthistory.txt");
			BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile));

			StringBuffer lineToWrite = new StringBuffer();
			String tableName = ((String)tableCombo.getEditor().getItem()).trim();
			lineToWrite.append(tableName);
			lineToWrite.append(",");
			lineToWrite.append(fileText.getText().trim());
			lineToWrite.append(",");
			lineToWrite.append(typeCombo.getSelectedItem());
			lineToWrite.append(",");
			// takeSettingsFrom compares this flag against the literal "true".
			lineToWrite.append(firstRowCheck.isSelected() ? "true" : "false");
			lineToWrite.append("");
			
			writer.write(lineToWrite.toString());
			writer.newLine();
			
			int count = 0;
			
			for(String line: exportHistory.toArray(new String[exportHistory.size()]))
			{
				// Up to 11 older lines are copied (count 0 through 10), so the file holds at most
				// 12 lines.
				if(count > 10)
					break;
				
				StringTokenizer st = new StringTokenizer(line, ",");
				String tn = st.nextToken();
			
				// Older lines for the same table are dropped, so each table appears in the history
				// at most once.
				if(!tableName.equals(tn))
				{
					writer.write(line);
					writer.newLine();
					count++;
				}
			}
			
			writer.close();
		}
		catch(Exception ex)
		{
			Utilities.showMessage("", ex.getMessage(), client);
		}
	}
	
	
	//  GUI VARIABLE DECLARATION SECTION

	private JPanel jPanel1;
	private JLabel jLabel1;
	private JPanel jPanel2;
	private JButton tableChooserButton;
	private JButton fileChooserButton;
	private JCheckBox firstRowCheck;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Editable after construction; the typed table name is read through getEditor().getItem(), not
	 * getSelectedItem().
	 */
	private JComboBox tableCombo;
	private JTextField fileText;
	private JLabel jLabel2;
	private JComboBox typeCombo;
	private JLabel jLabel3;
	/**
	 * Empty text means no match filter; its text is also read as a flag by
	 * okButtonActionPerformed.
	 */
	private JLabel matchLabel;
}
