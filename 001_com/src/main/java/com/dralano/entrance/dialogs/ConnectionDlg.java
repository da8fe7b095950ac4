/*
 * Edits one HostNode's connection properties in a dialog and can test them before they are saved.
 * The constructor copies the node's fields into the controls, OK writes the text fields and
 * password back into that same node, and Cancel closes without touching it. The Test button builds
 * a JDBC URL from host, port, database and options and hands it, with user and password, to a
 * Tester worker that opens and closes one connection and reports on the status label. The dialog's
 * runningTest and each Tester's running flag together decide whether Test starts or stops a test,
 * and whether a late result may still change the controls.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.SwingWorker2;
import com.dralano.entrance.Utilities;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;

/**
 * The dialog edits the HostNode passed to the constructor in place, so callers see the changes in
 * that object once OK is pressed.
 */
public class ConnectionDlg extends EntranceDialog {


    final boolean debug = false;
    /**
     * Loaded by name each time Test is pressed; if it cannot be found, the test reports the
     * classpath message instead of starting a worker.
     */
    final String driver = "com.mysql.jdbc.Driver";
    private HostNode hNode;
    /**
     * True from startTest until the test succeeds, fails or is stopped; testButton2ActionPerformed
     * reads it to choose between starting and stopping.
     */
    boolean runningTest = false;
    /**
     * Replaced by a new Tester on every start, so only the latest worker is stopped by stopTest.
     */
    Tester tester;
    /**
     * Filled only by testFailure and shown by the Details button, which is visible only after a
     * failure.
     */
    String errorString;


    /**
     * initComponents must run before the setters below, since they write into controls it creates.
     */
    public ConnectionDlg(JavaClient client, HostNode hNode) {
	super(client, true);
	this.hNode = hNode;
	initComponents();
	setTitle("Connection Properties");
	// Unmarshall the HostNode into the dialog...
	setDisplay(hNode.getDisplayText());
	setHost(hNode.getHost());
	setDatabase(hNode.getDatabase());
	setUser(hNode.getUser());
	setPassword(hNode.getPassword());
	setRememberPassword(hNode.isRemember());
	setPort(hNode.getPort());
	setOptions(hNode.getOptions());
	// Hidden until a test fails, because there is no error text to show before then.
	detailsButton.setVisible(false);
	center();
	setupOkButton(okButton);
	setupCancelButton(cancelButton);
    }


    /**
     * Only the host and display name decide this, so a blank database or user still allows OK;
     * every field's caret listener calls it so the button follows typing.
     */
    private void enableOk () {
	okButton.setEnabled((hostText.getText().length() > 0) 
			    && (displayText.getText().length() > 0));
    }


    /**
     * Creates every control, wires each listener to the handler methods below, and lays them out;
     * the fields it assigns are null until it has run.
     */
    private void initComponents () {//GEN-BEGIN:initComponents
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Display Name:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("Host:");

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("Database:");

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText("User:");

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText("Password:");

        displayText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                displayTextCaretUpdate(evt);
            }
        });

        hostText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                hostTextCaretUpdate(evt);
            }
        });

        dbText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                dbTextCaretUpdate(evt);
            }
        });

        userText.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                userTextCaretUpdate(evt);
            }
        });

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Port:");

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // A single space rather than empty text keeps the label at text height when the dialog is
        // packed, so later messages do not resize it.
        statusLabel.setText(" ");

        pwdCheckbox.setText("Remember password (using plain text)");
        pwdCheckbox.setMargin(new Insets(0, 0, 0, 0));

        pwdText.setText("jPasswordField1");

        testButton2.setText("Test");
        testButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testButton2ActionPerformed(evt);
            }
        });

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Options:");

        detailsButton.setText("Details...");
        detailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detailsButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels sit in a right-aligned column beside the fields; host, the Port label and the
        // port field share one row, and Test, Cancel and OK share the bottom row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(pwdCheckbox, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(hostText, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(portText, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
                            .addComponent(displayText, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                            .addComponent(userText, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                            .addComponent(dbText, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                            .addComponent(pwdText, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                            .addComponent(optionsText, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(testButton2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 132, Short.MAX_VALUE)
                                .addComponent(cancelButton)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(okButton)
                            .addComponent(detailsButton))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(displayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(portText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(hostText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(dbText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(userText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(pwdText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pwdCheckbox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(optionsText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusLabel)
                    .addComponent(detailsButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addComponent(testButton2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the dialog to the layout's preferred sizes; the constructor's center() call comes
        // after this, so it can use the packed size.
        pack();
    }//GEN-END:initComponents

    /**
     * errorString holds either SQL details or a shortened message, depending on which branch of
     * construct() failed.
     */
    private void detailsButtonActionPerformed (ActionEvent evt) {
	// show the error details in a big message window...
	Utilities.showBigMessage("SQLException Details", errorString, getClient());
    }
    
    /**
     * These four handlers differ only in which field fired; all of them just recompute the OK
     * button's state.
     */
    private void userTextCaretUpdate (CaretEvent evt) {
	enableOk();
    }
    
    private void dbTextCaretUpdate (CaretEvent evt) {
	enableOk();
    }
    
    private void hostTextCaretUpdate (CaretEvent evt) {
	enableOk();
    }
    
    private void displayTextCaretUpdate (CaretEvent evt) {
	enableOk();
    }
    
    /**
     * Sets runningTest before tester.start() so a second click on the relabelled button reaches
     * stopTest rather than starting another test.
     */
    private synchronized void startTest (String url, String user, String pass) {
	testButton2.setText("Stop");
	tester = new Tester (url, user, pass);
	runningTest = true;
	detailsButton.setVisible(false);
	tester.start();
    }
    
    /**
     * Clears only the flags; the worker's connection attempt is not interrupted, but its result is
     * ignored because Tester.stop clears its running flag.
     */
    private synchronized void stopTest () {
	runningTest = false;
	tester.stop();
	testButton2.setText("Test");
    }
    
    /**
     * The same button toggles: while a test runs its label is Stop and a click stops it, otherwise
     * a click starts a new test.
     */
    private void testButton2ActionPerformed (ActionEvent evt) {
	if (runningTest) {
	    stopTest();
	} else {
	    try {
		// Build the JDBC URL and load the driver...
		StringBuffer sb = new StringBuffer ("jdbc:mysql://");
		sb.append(hostText.getText());
		String port = portText.getText();
		if (port.length() > 0) {
		    sb.append(":");
		    sb.append(port);
		}
		sb.append("/");
		sb.append(dbText.getText());
		
		// Throws ClassNotFoundException when the driver is absent, which the first catch turns
		// into a status message; other reflection failures reach the general catch.
		Class.forName(driver).newInstance();
		
		// Options are trimmed and a leading ? is added only if missing: " ?a=b " becomes ?a=b, and
		// options of spaces only add nothing to the URL.
		String options = optionsText.getText();
		if (options.length() > 0) {
		    options = options.trim();
		    if (options.length() > 0 && options.charAt(0) != '?') sb.append('?');
		    sb.append(options);
		}
		// JPasswordField returns a char array, so it is turned into a String for DriverManager.
		startTest (sb.toString(), userText.getText(),
		    new String (pwdText.getPassword()));
	    } catch (ClassNotFoundException e) {
		// No worker was started here, so restoring the controls and flags leaves the dialog ready
		// for another Test.
		testButton2.setText("Test");
		statusLabel.setText("The MySQL driver is not on the classpath?");
		detailsButton.setVisible(false);
		enableOk();
		cancelButton.setEnabled(true);
		runningTest = false;
	    } catch (Exception e) {
		// Present any error to the user.
		statusLabel.setText(e.getMessage());
		// The status text is the exception's own message, which may be null and then leaves the
		// label blank.
		enableOk();
		cancelButton.setEnabled(true);
		detailsButton.setVisible(false);
		runningTest = false;
	    }
	}
    }
    
    /**
     * Marks the result as not OK so the caller can tell the node was left as it was.
     */
    private void cancelButtonActionPerformed (ActionEvent evt) {
	setOk(false);
	setVisible(false);
	dispose();
    }
    
    /**
     * The remember-password checkbox is not written back here; only the text fields and password
     * are copied into hNode.
     */
    private void okButtonActionPerformed (ActionEvent evt) {
	setOk(true);
	hNode.setDisplayText(getDisplay());
	hNode.setHost(getHost());
	hNode.setDatabase(getDatabase());
	hNode.setUser(getUser());
	hNode.setPort(getPort());
	hNode.setOptions(getOptions());
	// The password is copied into a String for the node, then the array from the field is cleared.
	char[] pwd = getPassword();
	hNode.setPassword(new String (pwd));
	// Overwrite the copied password characters.
	for (int i = 0; i < pwd.length; i++) {
	    pwd[i] = 0;
	}
	setVisible(false);
	dispose();
    }
    
    public String getDisplay () { return displayText.getText(); }
    
    public String getHost () { return hostText.getText(); }
    
    public String getDatabase () { return dbText.getText(); }
    
    public String getUser () { return userText.getText(); }
    
    public String getPort () { return portText.getText(); }
    
    public String getOptions () { return optionsText.getText(); }
    
    /**
     * Each call returns a fresh array, so callers own it and may clear it after use.
     */
    public char[] getPassword () { return pwdText.getPassword(); }
    
    public boolean getRememberPassword () {
	return pwdCheckbox.isSelected();
    }
    
    public void setDisplay (String str) { displayText.setText(str); }
    
    public void setHost (String str) { hostText.setText(str); }
    
    public void setPort (String str) { portText.setText(str); }
    
    public void setOptions (String str) { optionsText.setText(str); }
    
    public void setDatabase (String str) { dbText.setText(str); }
    
    public void setUser (String str) { userText.setText(str); }
    
    /**
     * Receives whatever the node stores as its password, as a String.
     */
    public void setPassword (String str) {
	pwdText.setText(str);
    }
    
    public void setRememberPassword (boolean remember) {
	pwdCheckbox.setSelected(remember);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JTextField dbText;
    private JButton detailsButton;
    private JTextField displayText;
    private JTextField hostText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JButton okButton;
    private JTextField optionsText;
    private JTextField portText;
    private JCheckBox pwdCheckbox;
    private JPasswordField pwdText;
    private JLabel statusLabel;
    private JButton testButton2;
    private JTextField userText;
    // End of variables declaration//GEN-END:variables

    
    class Tester extends SwingWorker2 {
	
	/**
	 * Built once by testButton2ActionPerformed and used unchanged for the single attempt.
	 */
	private String fullUrl;
	private String user;
	private String password;
	/**
	 * Written by the dialog's stop path and read by construct() and testFailure, hence volatile;
	 * it belongs to this Tester only, so stopping one test does not mark a newer one as stopped.
	 */
	private volatile boolean running;
	
	/**
	 * Starts as running, so construct() attempts a connection unless stop() is called first.
	 */
	Tester (String url, String user, String password) {
	    this.fullUrl = url;
	    this.user = user;
	    this.password = password;
	    this.running = true;
	}
	
	/**
	 * Runs the connection attempt in the worker. running is checked before connecting, so a stop
	 * that arrives before the worker starts skips the attempt, and again after, so a stopped
	 * attempt leaves the controls alone. The result is always 0 and finished() ignores it.
	 */
	public Integer construct () {
	    // Kept outside the try so the finally block can close whatever connection was opened, or
	    // receive null if none was.
	    Connection conn = null;
	    try {
		if (running) {
		    // OK and Cancel are disabled while connecting and re-enabled on success, failure or
		    // stop.
		    okButton.setEnabled(false);
		    cancelButton.setEnabled(false);
		    statusLabel.setForeground (new Color (0x3465A4));
		    statusLabel.setText("Attempting to connect now.");
		    // Blocks until the driver connects or throws; a stop during this wait only changes the
		    // flags.
		    conn = DriverManager.getConnection(fullUrl, user, password);
		    // Checked again after connecting so a result that arrives after Stop is dropped.
		    if (!running) {
			// Stopped while connecting; a newer test may own the controls now.
		    } else if (conn != null) {
			statusLabel.setForeground (new Color (0x4E9A06));
			statusLabel.setText("Test succeeded.");
			testButton2.setText("Test");
			enableOk();
			cancelButton.setEnabled(true);
			// Both flags are cleared so the next click on Test starts a new test instead of trying
			// to stop this one.
			running = false;
			runningTest = false;
		    } else {
			testFailure("", "A general error occured");
		    }
		}
	    } catch (Exception e) {
		// SQL failures get the full message plus vendor error code and SQL state, for example a
		// failed login might show its message, a line of dashes, then code=... and state=....
		if (e instanceof SQLException) {
		    SQLException se = (SQLException) e;
		    // include the error code and SQL state in the details text.
		    String seText = e.getMessage() + "\n"
			+ "--------------------------------\n"
			+ "code=" + se.getErrorCode() + "\n"
			+ "state=" + se.getSQLState();
		    testFailure (seText, "A database error occurred.");
		} else {
		    // Falls back to toString() when the exception has no message, so text is never null
		    // before it is cut.
		    String text = e.getMessage() != null ? e.getMessage() : e.toString();
		    // Keeps at most 40 characters and always appends ..., so a 100-character message is
		    // cut to 40 characters plus ..., and a short one such as timeout becomes timeout....
		    testFailure (text.substring(0, Math.min(text.length(), 40)) +
			"...", "An error occured");
		}
	    } finally {
		// Runs on success, failure or stop, so the test never leaves a connection open.
		Utilities.closeThem(conn, null, null);
	    }
	    // The value is not used, as finished() does nothing.
	    return 0;
	}
	
	/**
	 * Shared by every failure path in construct(); message goes on the status label and text
	 * becomes the Details content.
	 */
	private void testFailure (String text, String message) {
	    // A stopped test reports nothing, so a failure that arrives after Stop cannot overwrite
	    // the controls of a newer test.
	    if (!running) return;
	    running = false;
	    runningTest = false;
	    testButton2.setText("Test");
	    enableOk();
	    cancelButton.setEnabled(true);
	    statusLabel.setForeground (new Color(0xa40000));
	    // Set before the Details button is shown so a click always finds this failure's text.
	    errorString = text;
	    detailsButton.setVisible(true);
	    statusLabel.setText(message);
	}
	
	/**
	 * All the work, including updating the controls, is done in construct(), so nothing remains
	 * here.
	 */
	public void finished()
	{/* NOP */}
	
	// stop running the connection test.
	void stop () {
	    // Cleared first so construct() and testFailure skip their control updates once this test
	    // has been stopped.
	    running = false;
	    testButton2.setText("Test");
	    statusLabel.setText("");
	    enableOk();
	    cancelButton.setEnabled(true);
	}
    }
    
}
