/*
 * Shows a dialog that edits the settings of one MySQL connection (display name, host, port,
 * database, user, password, options and a remember-password flag) and lets the user try them
 * before accepting. Callers fill the fields through the setters, show the dialog, then read the
 * fields back through the getters. OK is enabled only while host and display name are both
 * non-empty. The Test button builds a JDBC URL from the fields and starts a Tester worker, and
 * while the worker runs the same button acts as Stop. The dialog's runningTest flag and each
 * Tester's own running flag decide which of the two may still change the buttons and the status
 * label, and errorString carries the last failure detail to the Details button.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.SwingWorker2;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p/>
 * This window shows connection properties. If a user clicks the test button,
 * a new thread is started connecting to the specified host. While this
 * connection is being attempted, a stop button is shown. If the connection test
 * succeeds, the stop button goes away and the test button becomes enabled again.
 */
public class ConnectionDlg extends EntranceDialog {
	final boolean debug = false;
	/**
	 * Driver class loaded by name before every test; loading a JDBC driver class registers it with
	 * DriverManager so the jdbc:mysql URL can be resolved.
	 */
	final String driver = "com.mysql.jdbc.Driver";

	private JButton cancelButton;
	private JTextField dbText;
	private JButton detailsButton;
	private JTextField displayText;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JTextField hostText;
	private JButton okButton;
	private JTextField optionsText;
	private JTextField portText;
	private JCheckBox pwdCheckbox;
	private JPasswordField pwdText;
	private JLabel statusLabel;
	private JButton testButton2;
	private JTextField userText;

	/**
	 * True from startTest until a test succeeds, fails or is stopped; while true the Test button
	 * calls stopTest instead of starting another test.
	 */
	boolean runningTest = false;

	/**
	 * Most recent worker; each startTest replaces it, and stopTest signals only this one.
	 */
	ConnectionDlg.Tester tester;

	/**
	 * Detail text of the last failed test, written by Tester.testFailure and shown by the Details
	 * button.
	 */
	String errorString;

	/**
	 * Creates new form ConnectionDlg
	 */
	public ConnectionDlg(JavaClient client, boolean modal) {
		super(client, modal);
		initComponents();
		setTitle("Connection Properties");
		// The default port is filled in after initComponents so that it replaces the empty field
		// created there.
		portText.setText("3306");
		// Details stays hidden until a test fails, because only a failure sets errorString.
		detailsButton.setVisible(false);
		center();
		setupOkButton(okButton);
		setupCancelButton(cancelButton);
	}

	/**
	 * Database, user and port may be empty. For example host "db1" with display name "" keeps OK
	 * disabled; typing any display name enables it.
	 */
	private void enableOk() {
		okButton.setEnabled(hostText.getText().length() > 0 && displayText.getText().length() > 0);
	}

	/**
	 * Builds the widgets, attaches the listeners and lays everything out; it must finish,
	 * including pack, before the constructor centers the dialog, so that centering uses the final
	 * size.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		displayText = new JTextField();
		hostText = new JTextField();
		dbText = new JTextField();
		userText = new JTextField();
		jLabel6 = new JLabel();
		portText = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();
		statusLabel = new JLabel();
		pwdCheckbox = new JCheckBox();
		pwdText = new JPasswordField();
		testButton2 = new JButton();
		optionsText = new JTextField();
		jLabel7 = new JLabel();
		detailsButton = new JButton();

		// Closing the window disposes it without passing through okButtonActionPerformed or
		// cancelButtonActionPerformed, so setOk is not called on that path.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("Display Name:");

		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Host:");

		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("Database:");

		jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText("User:");

		jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel5.setText("Password:");

		// Caret events fire on each edit in the field, so the OK state follows the text as it is
		// typed; port and options have no such listener because they do not affect it.
		displayText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				displayTextCaretUpdate(evt);
			}
		});

		hostText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				hostTextCaretUpdate(evt);
			}
		});

		dbText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				dbTextCaretUpdate(evt);
			}
		});

		userText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				userTextCaretUpdate(evt);
			}
		});

		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel6.setText("Port:");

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

		// A single space rather than empty text keeps the label's preferred height, so its row is
		// reserved before any status is shown.
		statusLabel.setText(" ");

		pwdCheckbox.setText("Remember password (using plain text)");
		pwdCheckbox.setMargin(new Insets(0, 0, 0, 0));

		pwdText.setText("jPasswordField1");

		testButton2.setText("Test");
		testButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				testButton2ActionPerformed(evt);
			}
		});

		jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel7.setText("Options:");

		detailsButton.setText("Details...");
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				detailsButtonActionPerformed(evt);
			}
		});

		// Horizontally, the right-aligned labels form one column and the fields another; the host
		// row is split into host, the Port label and a fixed-width port field, and the bottom rows
		// put status, Test and Cancel to the left of OK and Details.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup()
								.addContainerGap()
								.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(layout.createSequentialGroup()
														.add(layout.createParallelGroup(GroupLayout.TRAILING)
																		.add(layout.createParallelGroup(GroupLayout.LEADING, false)
																						.add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.add(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																		.add(jLabel1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
																		.add(jLabel7, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(pwdCheckbox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.add(GroupLayout.TRAILING, layout.createSequentialGroup()
																						.add(hostText, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
																						.addPreferredGap(LayoutStyle.RELATED)
																						.add(jLabel6, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.RELATED)
																						.add(portText, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
																		.add(displayText, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
																		.add(userText, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
																		.add(GroupLayout.TRAILING, dbText, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
																		.add(pwdText, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
																		.add(optionsText, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)))
										.add(GroupLayout.TRAILING, layout.createSequentialGroup()
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(statusLabel, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
																		.add(layout.createSequentialGroup()
																						.add(testButton2)
																						.addPreferredGap(LayoutStyle.RELATED, 132, Short.MAX_VALUE)
																						.add(cancelButton)))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(layout.createParallelGroup(GroupLayout.LEADING)
																		.add(okButton)
																		.add(detailsButton))))
								.addContainerGap())
		);
		// Vertically the rows run display, host and port, database, user, password, checkbox,
		// options, status with Details, then the buttons; the final gap absorbs any extra height.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup()
								.addContainerGap()
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(displayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(jLabel1))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(jLabel2)
												.add(portText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(jLabel6)
												.add(hostText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(jLabel3)
												.add(dbText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(jLabel4)
												.add(userText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(jLabel5)
												.add(pwdText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(pwdCheckbox)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(optionsText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(jLabel7))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.BASELINE)
												.add(statusLabel)
												.add(detailsButton))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(layout.createParallelGroup(GroupLayout.LEADING)
												.add(layout.createParallelGroup(GroupLayout.BASELINE)
																.add(okButton)
																.add(cancelButton))
												.add(testButton2))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		pack();
	}

	/**
	 * The button is made visible only by testFailure, so errorString has been set by the time it
	 * can be clicked.
	 */
	private void detailsButtonActionPerformed(ActionEvent evt) {
		Utilities.showBigMessage("SQLException Details", errorString, getClient());
	}

	/**
	 * Database and user do not enter the OK condition; these handlers simply run the same check
	 * again.
	 */
	private void userTextCaretUpdate(CaretEvent evt) {
		enableOk();
	}

	private void dbTextCaretUpdate(CaretEvent evt) {
		enableOk();
	}

	private void hostTextCaretUpdate(CaretEvent evt) {
		enableOk();
	}

	private void displayTextCaretUpdate(CaretEvent evt) {
		enableOk();
	}

	/**
	 * Synchronized with stopTest on the dialog so starting and stopping do not interleave. A fresh
	 * Tester is made for every test, and the Details button from an earlier failure is hidden.
	 */
	private synchronized void startTest(String url, String user, String password) {
		testButton2.setText("Stop");
		runningTest = true;
		detailsButton.setVisible(false);
		tester = new ConnectionDlg.Tester(url, user, password);
		tester.start();
	}

	/**
	 * Only flips the flags and resets the controls through Tester.stop; a connection attempt
	 * already under way is not interrupted and finishes on its own.
	 */
	private synchronized void stopTest() {
		runningTest = false;
		tester.stop();
		testButton2.setText("Test");
	}

	private void testButton2ActionPerformed(ActionEvent evt) {
		if (runningTest) {
			this.stopTest();
		} else {
			try {
				StringBuffer buffer = new StringBuffer("jdbc:mysql://");
				buffer.append(hostText.getText());
				String port = portText.getText();
				if (port.length() > 0) {
					buffer.append(":");
					buffer.append(port);
				}
				buffer.append("/");
				buffer.append(dbText.getText());

				Class.forName(driver).newInstance();

				// append the options text to the connection URL.
				String options = optionsText.getText().trim();
				if (options.length() > 0) {
					// Options that already start with '?' are appended unchanged, so "?a=1" and
					// "a=1" yield the same URL.
					if (options.charAt(0) != '?') buffer.append('?');
					buffer.append(options);
				}

				this.startTest(buffer.toString(), userText.getText(), new String(pwdText.getPassword()));
			} catch (java.lang.ClassNotFoundException ex) {
				testButton2.setText("Test");
				statusLabel.setText("The MySQL driver is not on the classpath?");
				detailsButton.setVisible(false);
				enableOk();
				cancelButton.setEnabled(true);
				runningTest = false;
			} catch (Exception ex) {
				statusLabel.setText(ex.getMessage());
				enableOk();
				cancelButton.setEnabled(true);
				detailsButton.setVisible(false);
				runningTest = false;
			}
		}
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// setOk records how the dialog was closed, for the caller to check after it is hidden.
		setOk(false);
		setVisible(false);
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		setOk(true);
		setVisible(false);
		dispose();
	}

	public String getDisplay() {
		return displayText.getText();
	}

	public String getHost() {
		return hostText.getText();
	}

	public String getDatabase() {
		return dbText.getText();
	}

	public String getUser() {
		return userText.getText();
	}

	public String getPort() {
		return portText.getText();
	}

	public String getOptions() {
		return optionsText.getText();
	}

	/**
	 * Returns the characters of the password field rather than a String; startTest builds a String
	 * from them only for the connection call.
	 */
	public char[] getPassword() {
		return pwdText.getPassword();
	}

	public boolean getRememberPassword() {
		return pwdCheckbox.isSelected();
	}

	public void setDisplay(String display) {
		displayText.setText(display);
	}

	public void setHost(String host) {
		hostText.setText(host);
	}

	public void setPort(String port) {
		portText.setText(port);
	}

	public void setOptions(String options) {
		optionsText.setText(options);
	}

	public void setDatabase(String database) {
		dbText.setText(database);
	}

	public void setUser(String user) {
		userText.setText(user);
	}

	public void setPassword(String password) {
		pwdText.setText(password);
	}

	public void setRememberPassword(boolean yes) {
		pwdCheckbox.setSelected(yes);
	}

	/**
	 * Runs the connection test on a separate thread.
	 */
	class Tester extends SwingWorker2 {
		/**
		 * Connection parameters captured when the test starts, so later edits to the fields do not
		 * affect a test already running.
		 */
		private String fullUrl;
		private String user;
		private String password;
		/**
		 * Written by stop() and read by the thread running construct, hence volatile.
		 */
		private volatile boolean running;

		Tester(String url, String user, String password) {
			this.fullUrl = url;
			this.user = user;
			this.password = password;
			running = true;
		}

		@Override
		public Integer construct() {
			Connection connection = null;
			try {
				// The flag is checked before connecting and again after. A stop() after the first
				// check resets the buttons and status; the connection attempt runs to its end, but
				// its outcome then leaves the controls alone.
				if (running) {
					// OK and Cancel are disabled while connecting, leaving Stop as the only way to
					// end the attempt from the dialog.
					okButton.setEnabled(false);
					cancelButton.setEnabled(false);
					statusLabel.setForeground(new Color(0x3465a4));
					statusLabel.setText("Attempting to connect now.");

					// Blocks until the server accepts the login or an exception is thrown.
					connection = DriverManager.getConnection(fullUrl, user, password);
					// A null connection is treated as a general failure and goes through
					// testFailure.
					if (!running) {
						// Stopped while connecting; a newer test may own the controls now.
					} else if (connection != null) {
						// On success both this worker's flag and the dialog's runningTest are
						// cleared, so the next click on the button starts a new test rather than
						// stopping.
						statusLabel.setForeground(new Color(0x4e9a06));
						statusLabel.setText("Test succeeded.");
						testButton2.setText("Test");

						enableOk();
						cancelButton.setEnabled(true);
						running = false;
						runningTest = false;
					} else testFailure("", "A general error occured");
				}
			} catch (Exception ex) {
				// For a database error the detail keeps the message, a separator line, the vendor
				// error code and the SQL state, all of which the Details dialog shows.
				if (ex instanceof SQLException) {
					SQLException sqlException = (SQLException) ex;
					testFailure(ex.getMessage() + "\n" +
							"--------------------------------\n" +
							"code=" + sqlException.getErrorCode() + "\n" +
							"state=" + sqlException.getSQLState(), "A database error occurred.");
				} else {
					// toString stands in when the message is null. The detail is cut to 40
					// characters plus "...": a 100-character message keeps its first 40, a
					// 10-character one is kept whole, and "..." is added in both cases.
					String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
					testFailure(message.substring(0, Math.min(message.length(), 40)) + "...", "An error occured");
				}
			} finally {
				// Runs on every path; a successful test keeps no connection open, since it only
				// checks that one can be made.
				Utilities.closeThem(connection, null, null);
			}
			return 0;
		}

		/**
		 * Does nothing once the worker is stopped, so a late failure from a stopped or replaced
		 * test cannot overwrite the controls. Clearing running first also makes a second call a
		 * no-op.
		 */
		private void testFailure(String errorDetail, String errorString) {
			if (!running) return;
			running = false;
			runningTest = false;
			testButton2.setText("Test");
			enableOk();
			cancelButton.setEnabled(true);
			statusLabel.setForeground(new Color(0xa40000));
			// The parameter errorString hides the dialog field of the same name, so the field is
			// reached through ConnectionDlg.this; the detail goes to the field and the short text
			// to the label.
			ConnectionDlg.this.errorString = errorDetail;
			detailsButton.setVisible(true);
			statusLabel.setText(errorString);
		}

		@Override
		public void finished() {
		}

		/**
		 * Resets the controls at once and clears only this worker's flag; runningTest is cleared
		 * by the dialog's stopTest.
		 */
		void stop() {
			running = false;
			testButton2.setText("Test");
			statusLabel.setText("");
			enableOk();
			cancelButton.setEnabled(true);
		}
	}
}
