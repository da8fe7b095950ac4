/*
 * Modal dialog that lists the tables of the connection's current database, taken from "show
 * tables", and preselects the given table. OK and Cancel set okClicked and dispose the dialog.
 * After setVisible returns, the caller reads okClicked() and getTableName() or getTableNames(). If
 * the query fails, the error is logged and the list is empty.
 */
package com.dralano.entrance;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableChooser
		extends JDialog {
	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JList dbList;
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JPanel spacer = new JPanel();
	/**
	 * Stays false unless OK is pressed.
	 */
	boolean okClicked;

	public TableChooser(String headerName, Frame frame, Connection conn,
						String table) {
		super(frame, headerName, true);
		Vector tables = new Vector();
		Statement stmt = null;
		try {
			// List the tables of the current database
			stmt = conn.createStatement();
			// Each row's first column is a table name. The statement is closed in the finally
			// block whether or not this succeeds.
			ResultSet rs = stmt.executeQuery("show tables;");
			rs.beforeFirst();
			while (rs.next()) {
				rs.getString(1);
				tables.add(rs.getString(1));
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		} finally {
			Utilities.closeIt(stmt);
		}
		dbList = new JList(tables);
		okClicked = false;
		try {
			jbInit();
			// Selects and scrolls to the given table. A name that is not in the list leaves
			// nothing selected.
			dbList.setSelectedValue(table, true);
			dbList.updateUI();
			pack();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension mine = getSize();
			// Width is fixed at 300 and height comes from pack(). Centring uses that size,
			// clamped to the screen.
			setSize(new Dimension(300, mine.height));
			mine.width = 300;
			if (mine.height > dim.height) {
				mine.height = dim.height;
			}
			if (mine.width > dim.width) {
				mine.width = dim.width;
			}
			setLocation((dim.width - mine.width) / 2, (dim.height - mine.height) / 2);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		// Makes Enter trigger OK.
		getRootPane().setDefaultButton(okButton);
	}

	void jbInit()
			throws Exception {
		panel1.setLayout(gridBagLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		this.getContentPane().add(panel1);
		// The list spans all three columns of row 0 and grows both ways. In row 1 the spacer at
		// column 0 takes the extra width, pushing both buttons to the right.
		panel1.add(new JScrollPane(dbList),
				   new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
										  , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
													, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
														, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		panel1.add(spacer, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
												  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	void okButton_actionPerformed(ActionEvent e) {
		okClicked = true;
		dispose();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		okClicked = false;
		dispose();
	}

	public boolean okClicked() {
		return okClicked;
	}

	public String getTableName() {
		// Returns null when nothing is selected.
		return (String) dbList.getSelectedValue();
	}

	public Object[] getTableNames() {
		return dbList.getSelectedValues();
	}
}
