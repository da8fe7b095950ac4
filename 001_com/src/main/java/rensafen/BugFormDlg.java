/*
 * Edits rows of the EntranceBugs table one record at a time through a Swing form of nine fields.
 * Each handler fetches its own connection through getConnection, which selects the database first,
 * and closes it when done. The first, last, back, forward and Done buttons save the shown fields
 * back to the row whose bugNumber matches the form through postForm, and then load another row
 * through loadForm. The one exception is the initial load from the constructor, which does not
 * save. New inserts a blank row and, when a record is shown, saves it and loads the new one. Back
 * and forward find their target by adding or subtracting one from the shown bug number, so they
 * step by key value rather than by position in a result set.
 */
package rensafen;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Use Entrance to create a form to use for bug reports.
 */
public class BugFormDlg extends EntranceDialog {

	boolean debug = true;

	/**
	 * Only appears in the message shown when no connection is obtained; the connection itself
	 * comes from the client.
	 */
	private String connectionName = "localhost";
	/**
	 * Selected with a use statement on each connection, so the unqualified name EntranceBugs
	 * resolves in this database; also shown in the title.
	 */
	private String databaseName = "bugs";

	/** Creates new form BugForm */
	public BugFormDlg(JavaClient frame) {
		super(frame, true);

		// Components must exist before the column widths below are set and before any record is
		// loaded into them.
		initComponents();
		center();
		this.setTitle("BugForm - " + databaseName + ".EntranceBugs");
		// Column counts set the preferred widths of the short fields.
		bugNumberText.setColumns(10);

		statusText.setColumns(5);
		foundInText.setColumns(5);
		fixedInText.setColumns(5);

		priorityText.setColumns(8);

		// If the table cannot be opened the constructor stops here, so the fields keep the
		// placeholder text from initComponents and no record is loaded. Otherwise the first record
		// is loaded with a null event, which tells firstButtonActionPerformed to skip postForm
		// because the fields hold only placeholders.
		if (!initDatabaseTable()) {
			return;
		}

		/* load the first record: */
		firstButtonActionPerformed(null);

	}

	/**
	 * Checks that the EntranceBugs table can be opened.
	 */
	private boolean initDatabaseTable() {
		Boolean sts = true;
		// This connection comes from getConnection, so it may be null and already has the database
		// selected.
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		if (con == null) {
			Utilities.showMessage("BugForm", "Unable to connect to \""
					+ connectionName + "\"", client);
			return false;
		}
		try {
			stmt = con.createStatement();
			// Repeats the use that getConnection already ran, before the probe reads from the
			// table.
			stmt.executeUpdate("use " + databaseName);
			// Reading at most one row is enough to prove the table exists and is readable; an
			// empty table still passes because no row is required.
			rs = stmt.executeQuery("select * from EntranceBugs limit 1");

		} catch (Exception e) {
			sts = false;
			Utilities.showMessage("BugForm", "Problem opening \"" + databaseName
					+ ".EntranceBugs\".", client);

		} finally {
			// Closes the connection as well, so this check leaves nothing open for the later
			// handlers.
			Utilities.closeThem(con, stmt, rs);
		}

		return sts;
	}

	/**
	 * Called from within the constructor to initialize the form.
	 */
	private void initComponents() // GEN-BEGIN:initComponents
	{

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		bugNumberText = new JTextField();
		briefDescriptionText = new JTextField();
		jScrollPane1 = new JScrollPane();
		stepsToReproduceArea = new JTextArea();
		doneButton = new JButton();
		jLabel4 = new JLabel();
		foundByText = new JTextField();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		foundInText = new JTextField();
		fixedInText = new JTextField();
		jLabel7 = new JLabel();
		statusText = new JTextField();
		jLabel8 = new JLabel();
		assignedToText = new JTextField();
		newButton = new JButton();
		firstButton = new JButton();
		backButton = new JButton();
		forwardButton = new JButton();
		lastbutton = new JButton();
		jLabel9 = new JLabel();
		priorityText = new JTextField();

		// Closing the window this way disposes it without calling postForm, so edits are not
		// written back, unlike with Done.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jLabel1.setText("Bug Number:");

		jLabel2.setText("Brief Description:");

		jLabel3.setText("Steps to reproduce:");

		// The placeholder texts set on the fields here are visible only until loadForm or
		// clearForm replaces them.
		bugNumberText.setText("jTextField1");

		briefDescriptionText.setText("jTextField2");

		stepsToReproduceArea.setColumns(20);
		stepsToReproduceArea.setRows(5);
		jScrollPane1.setViewportView(stepsToReproduceArea);

		doneButton.setText("Done");
		// Each button listener only forwards to its handler method below.
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doneButtonActionPerformed(evt);
			}
		});

		jLabel4.setText("Found by:");

		foundByText.setText("jTextField3");

		jLabel5.setText("Fixed In");

		jLabel6.setText("Found in:");

		foundInText.setText("jTextField4");

		fixedInText.setText("jTextField5");

		jLabel7.setText("Status:");

		statusText.setText("jTextField6");

		jLabel8.setText("Assigned to:");

		assignedToText.setText("jTextField7");

		newButton.setText("New");
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newButtonActionPerformed(evt);
			}
		});

		firstButton.setText("|<");
		firstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				firstButtonActionPerformed(evt);
			}
		});

		backButton.setText("<");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				backButtonActionPerformed(evt);
			}
		});

		forwardButton.setText(">");
		forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				forwardButtonActionPerformed(evt);
			}
		});

		lastbutton.setText(">|");
		lastbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				lastbuttonActionPerformed(evt);
			}
		});

		jLabel9.setText("Priority");

		priorityText.setText("jTextField1");

		// The layout builds these rows: bug number and priority; status with found-in and
		// fixed-in; brief description; the steps area; found by; assigned to; and the button row,
		// where a stretchable gap pushes Done to the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addComponent(
										jScrollPane1, GroupLayout.DEFAULT_SIZE,
										561, Short.MAX_VALUE).addContainerGap())
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(
														briefDescriptionText,
														GroupLayout.DEFAULT_SIZE,
														561, Short.MAX_VALUE)
												.addContainerGap())
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jLabel3)
												.addContainerGap(459,
														Short.MAX_VALUE))
								.addGroup(
										layout
												.createSequentialGroup()
												.addGroup(
														layout
																.createParallelGroup(
																		GroupLayout.Alignment.LEADING)
																.addComponent(
																		jLabel2)
																.addGroup(
																		layout
																				.createSequentialGroup()
																				.addGroup(
																						layout
																								.createParallelGroup(
																										GroupLayout.Alignment.TRAILING)
																								.addGroup(
																										GroupLayout.Alignment.LEADING,
																										layout
																												.createSequentialGroup()
																												.addComponent(
																														jLabel1)
																												.addGap(
																														18,
																														18,
																														18)
																												.addComponent(
																														bugNumberText,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE))
																								.addGroup(
																										GroupLayout.Alignment.LEADING,
																										layout
																												.createSequentialGroup()
																												.addComponent(
																														jLabel7)
																												.addGap(
																														18,
																														18,
																														18)
																												.addComponent(
																														statusText,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE)
																												.addGap(
																														26,
																														26,
																														26)
																												.addComponent(
																														jLabel6)
																												.addGap(
																														10,
																														10,
																														10)
																												.addComponent(
																														foundInText,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE)))
																				.addGroup(
																						layout
																								.createParallelGroup(
																										GroupLayout.Alignment.LEADING)
																								.addGroup(
																										layout
																												.createSequentialGroup()
																												.addGap(
																														34,
																														34,
																														34)
																												.addComponent(
																														jLabel5)
																												.addPreferredGap(
																														LayoutStyle.ComponentPlacement.RELATED)
																												.addComponent(
																														fixedInText,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE))
																								.addGroup(
																										GroupLayout.Alignment.TRAILING,
																										layout
																												.createSequentialGroup()
																												.addGap(
																														39,
																														39,
																														39)
																												.addComponent(
																														jLabel9)
																												.addPreferredGap(
																														LayoutStyle.ComponentPlacement.RELATED)
																												.addComponent(
																														priorityText,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE))))
																.addGap(31, 31,
																		31)))
								.addGroup(
										layout.createSequentialGroup()
												.addComponent(jLabel8)
												.addContainerGap(502,
														Short.MAX_VALUE))
								.addGroup(
										layout
												.createSequentialGroup()
												.addComponent(jLabel4)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(foundByText,
														GroupLayout.DEFAULT_SIZE,
														489, Short.MAX_VALUE)
												.addContainerGap())))
				.addGroup(
						layout.createSequentialGroup().addGap(109, 109, 109)
								.addComponent(assignedToText,
										GroupLayout.DEFAULT_SIZE, 472,
										Short.MAX_VALUE).addContainerGap())
				.addGroup(
						layout.createSequentialGroup().addContainerGap()
								.addComponent(newButton).addGap(30, 30, 30)
								.addComponent(firstButton,
										GroupLayout.PREFERRED_SIZE, 57,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(backButton,
										GroupLayout.PREFERRED_SIZE, 58,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(forwardButton,
										GroupLayout.PREFERRED_SIZE, 55,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(lastbutton,
										GroupLayout.PREFERRED_SIZE, 55,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										160, Short.MAX_VALUE).addComponent(
										doneButton).addContainerGap()));
		// Vertically the steps area is fixed at 165 pixels high, and the trailing container gap
		// absorbs any extra height of the dialog.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																bugNumberText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																priorityText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel9))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel7)
														.addComponent(
																statusText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6)
														.addComponent(
																foundInText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																fixedInText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel5))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jLabel2)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(briefDescriptionText,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(28, 28, 28).addComponent(jLabel3)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane1,
												GroupLayout.PREFERRED_SIZE, 165,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel4)
														.addComponent(
																foundByText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel8)
														.addComponent(
																assignedToText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18).addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(newButton)
														.addComponent(lastbutton)
														.addComponent(
																forwardButton)
														.addComponent(
																backButton)
														.addComponent(
																firstButton)
														.addComponent(
																doneButton,
																GroupLayout.PREFERRED_SIZE,
																29,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		// Sizes the dialog to the preferred sizes that the layout computes.
		pack();
	}// GEN-END:initComponents

	/**
	 * Runs a regex replace over each newline in the steps text. postForm binds the result for
	 * stepsToReproduce, and loadForm passes stored text back through reNewline.
	 */
	private String deNewline(String in) {
		in = in.replaceAll("\n", "\\\n");
		return in;
	}

	private String reNewline(String in) {
		// A null column value becomes an empty string, so the text area is never handed null.
		if (in == null) {
			return "";
		}
		in = in.replaceAll("\\n", "\n");
		return in;
	}

	/**
	 * Writes every field back to the row whose bugNumber equals the text of bugNumberText, binding
	 * each value as a string. If no row has that number, the update changes no rows.
	 */
	private void postForm() {
		Connection con = this.getConnection();
		// Without a connection it returns without writing and without any message.
		if (con == null) {
			return;
		}
		PreparedStatement stmt = null;

		String sql = "";
		try {
			sql = "update EntranceBugs"
					+ "\n   set    "
					+ "\n   status=?,"
					+ "   foundIn=?,"
					+ "   fixedIn=?,"
					+ "   briefDescription=?,\n"
					+ "   stepsToReproduce=?,\n"
					+ "   foundBy=?,\n"
					+ "   assignedTo=?,\n"
					+ "   priority=?\n"
					+ "   where bugNumber = ?";
			// Placeholders 1 to 8 follow the column order of the set clause, and the bug number is
			// bound last for the where clause.
			stmt = con.prepareStatement(sql);
			stmt.setString(1, statusText.getText());
			stmt.setString(2, foundInText.getText());
			stmt.setString(3, fixedInText.getText());
			stmt.setString(4, briefDescriptionText.getText());
			stmt.setString(5, deNewline(stepsToReproduceArea.getText()));
			stmt.setString(6, foundByText.getText());
			stmt.setString(7, assignedToText.getText());
			stmt.setString(8, priorityText.getText());
			stmt.setString(9, bugNumberText.getText());
			stmt.executeUpdate();
		} catch (Exception e) {
			// The failing statement text is printed before the dialog appears, so the exact SQL
			// can be inspected.
			System.err.println("offending sql:  ");
			System.err.println(sql);
			Utilities.showExceptionMessage(e, client);
		} finally {
			// Closes the connection that postForm fetched itself; callers hold their own.
			Utilities.closeThem(con, stmt, null);
		}
	}

	/**
	 * Empties all nine fields; newButton uses this between saving the current record and loading
	 * the new one.
	 */
	private void clearForm() {
		bugNumberText.setText("");
		briefDescriptionText.setText("");
		statusText.setText("");
		foundInText.setText("");
		fixedInText.setText("");
		stepsToReproduceArea.setText("");
		foundByText.setText("");
		assignedToText.setText("");
		priorityText.setText("");
	}

	/**
	 * Inserts a row with an empty brief description. Only when the form shows a bug number does it
	 * save that record, clear the form and load the new row. For example, with bug 7 shown and the
	 * insert creating bug 12, the edits to 7 are written, the form empties, and row 12 is loaded.
	 * With an empty bug number the row is still inserted, but the form does not change.
	 */
	private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_newButtonActionPerformed
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			stmt.executeUpdate("insert into EntranceBugs(briefDescription)"
					+ "\n   values('');");
			if (bugNumberText.getText().length() > 0) {
				postForm();
				clearForm();

				// MySQL keeps LAST_INSERT_ID per connection, so it must be read on con, which ran
				// the insert, and not on the connection postForm used.
				int id = Utilities.queryForInt(con, "select LAST_INSERT_ID()");
				rs = stmt
						.executeQuery("select * from EntranceBugs where bugNumber="
								+ id);
				// Positions the cursor on the single matching row before loadForm reads it.
				if (rs.first()) {
					loadForm(rs);
				}
			}

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, client);

		} finally {
			Utilities.closeThem(con, null);
		}

	}// GEN-LAST:event_newButtonActionPerformed

	/**
	 * Copies the columns of the row the cursor is on into the fields, so callers must position rs
	 * first. A read error is shown, and the fields already set before it keep their new values.
	 */
	private void loadForm(ResultSet rs) {
		try {
			bugNumberText.setText(rs.getString("bugNumber"));
			briefDescriptionText.setText(rs.getString("briefDescription"));
			statusText.setText(rs.getString("status"));
			foundInText.setText(rs.getString("foundIn"));
			fixedInText.setText(rs.getString("fixedIn"));
			stepsToReproduceArea.setText(reNewline(rs
					.getString("stepsToReproduce")));
			foundByText.setText(rs.getString("foundBy"));
			assignedToText.setText(rs.getString("assignedTo"));
			priorityText.setText(rs.getString("priority"));
		} catch (Exception e) {
			Utilities.showExceptionMessage(e, client);
		}

	}

	/**
	 * The constructor calls this with a null event so the placeholder form is not posted; a button
	 * press saves the shown record before jumping.
	 */
	private void firstButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_firstButtonActionPerformed
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			if (evt != null) {
				postForm();
			}
			// A scroll-insensitive result set is needed because JDBC's first() and last() throw on
			// the default forward-only type.
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			// The select has no order by, so the first record is whichever row the server returns
			// first.
			rs = stmt.executeQuery("select * from EntranceBugs;");
			// An empty table leaves the form unchanged.
			if (rs.first()) {
				loadForm(rs);
			}

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, client);

		} finally {
			Utilities.closeThem(con, stmt, rs);
		}

	}// GEN-LAST:event_firstButtonActionPerformed

	/**
	 * Always saves the shown record first, then loads the final row of the same unordered select.
	 */
	private void lastbuttonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_lastbuttonActionPerformed
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			postForm();
			// Scrollable for the same reason as in the first-record handler: last() needs it.
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			rs = stmt.executeQuery("select * from EntranceBugs;");
			if (rs.last()) {
				loadForm(rs);
			}

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, client);

		} finally {
			Utilities.closeThem(con, stmt, rs);
		}

	}// GEN-LAST:event_lastbuttonActionPerformed

	/**
	 * Saves the shown record, then looks up the bug number one lower; with 5 shown it selects
	 * bugNumber '4'.
	 */
	private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_backButtonActionPerformed
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			postForm();
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			// Non-numeric text, such as an empty field, throws here after the save has run, and is
			// only printed to standard error, with no dialog.
			int num = Integer.parseInt(bugNumberText.getText()) - 1;
			String sel = "select * from EntranceBugs where "
					+ "\nbugNumber = '" + num + "'";
			System.out.println("sel=" + sel);
			rs = stmt.executeQuery(sel);
			// If no row has that number, for example stepping back from 1, the form stays on the
			// current record.
			if (rs.first()) {
				loadForm(rs);
			}

		} catch (Exception e) {
			System.err.println("backButtonAction:  " + e);
		} finally {
			Utilities.closeThem(con, stmt, rs);
		}
	}// GEN-LAST:event_backButtonActionPerformed

	/**
	 * Mirrors the back button but adds one: from 5 it selects bugNumber '6', and a number with no
	 * row leaves the form where it is.
	 */
	private void forwardButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_forwardButtonActionPerformed
		Connection con = this.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			postForm();
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			int num = Integer.parseInt(bugNumberText.getText()) + 1;
			String sel = "select * from EntranceBugs where "
					+ "\nbugNumber = '" + num + "'";
			System.out.println("sel=" + sel);
			rs = stmt.executeQuery(sel);
			// Exceptions from rs.first() are ignored here; only failures before this point, such
			// as a non-numeric bug number, reach the dialog below.
			try {
				if (rs.first()) {
					loadForm(rs);
				}
			} catch (Exception e) {
			}

		} catch (Exception e) {
			Utilities.showExceptionMessage(e, client);

		} finally {
			Utilities.closeThem(con, stmt, rs);
		}

	}// GEN-LAST:event_forwardButtonActionPerformed

	/**
	 * Saves the shown record, then hides the dialog and releases it.
	 */
	private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_doneButtonActionPerformed
		this.postForm();
		this.setVisible(false);
		this.dispose();

	}// GEN-LAST:event_doneButtonActionPerformed

	/**
	 * Each call asks the client for a connection, which may be null, and selects databaseName on
	 * it so unqualified table names resolve there.
	 */
	private Connection getConnection() {
		Connection con = client.getConnectionWithPrompting();
		if (con != null) {
			Utilities.executeUpdate(con, "use " + databaseName);
		}
		return con;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTextField assignedToText;
	private javax.swing.JButton backButton;
	private javax.swing.JTextField briefDescriptionText;
	/**
	 * The shown bug number drives all record movement: postForm updates where bugNumber equals it,
	 * back and forward subtract or add one, and New saves and reloads only when it is non-empty.
	 */
	private javax.swing.JTextField bugNumberText;
	private javax.swing.JButton doneButton;
	private javax.swing.JButton firstButton;
	private javax.swing.JTextField fixedInText;
	private javax.swing.JButton forwardButton;
	private javax.swing.JTextField foundByText;
	private javax.swing.JTextField foundInText;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton lastbutton;
	private javax.swing.JButton newButton;
	private javax.swing.JTextField priorityText;
	private javax.swing.JTextField statusText;
	private javax.swing.JTextArea stepsToReproduceArea;
	// End of variables declaration//GEN-END:variables

}
