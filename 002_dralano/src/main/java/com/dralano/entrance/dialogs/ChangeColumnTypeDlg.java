/*
 * Shows a dialog that changes the SQL type of one table column and runs the resulting ALTER TABLE
 * statement. The constructor builds the widgets and fills the type combo with MySQLType entries.
 * It then reads the column's current type through Utilities.getType, and setTypeValue preselects
 * either a matching basic radio or the More Types tab. Radio, checkbox and text-field listeners
 * keep the two tabs and the option boxes in step. On OK, the tab showing at that moment decides
 * whether basicGetSQL or moreGetSQL builds the clause, which is appended to "alter table <name>"
 * and executed on the table's database connection.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TableNode;
import com.dralano.entrance.Utilities;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The chosen type lives in two places: the basic radios on tab 0, and typesCombo plus the option
 * boxes on tab 1. The basic radio handlers also move the combo, so the two tabs agree. The class
 * itself is the ItemListener for the combo.
 */
public class ChangeColumnTypeDlg extends EntranceDialog implements ItemListener {

	/**
	 * Static switch; when true, okButtonActionPerformed prints the chosen form and the built query
	 * to standard output.
	 */
	private static boolean debug = false;

	/**
	 * True means the SQL comes from the Basic Types radios. Only okButtonActionPerformed assigns
	 * it, from the tab showing at that moment, and getSQL reads it, so a call to getSQL before OK
	 * gets the basic form.
	 */
	private boolean basic = true;

	/**
	 * Holds only MySQLType entries, since lookupType, itemStateChanged and moreGetSQL cast its
	 * items to MySQLType. The order set in initTypes fixes the indices that setTypeValue and the
	 * radio handlers select.
	 */
	private DefaultComboBoxModel typeModel = new DefaultComboBoxModel();

	private TableNode tableNode;

	/**
	 * Placeholder until the constructor reads the name from the table node; it is inserted into
	 * the ALTER TABLE text as given.
	 */
	private String tableName = "***";

	/**
	 * Column being changed; every place it enters the SQL passes it through quoteIdentifier.
	 */
	private String colName = "***";

	/**
	 * Type string read from the database and handed to setTypeValue, which accepts a bare name or
	 * one followed by (length) or (length,decimals).
	 */
	private String oldType = "***";

	private JCheckBox autoCheck;

	private JButton cancelButton;

	private JRadioButton dateRadio;

	private JCheckBox decimalCheck;

	private JTextField decimalText;

	private JCheckBox defaultCheck;

	private JTextField defaultText;

	private JRadioButton integerRadio;

	private JLabel jLabel1;

	private JLabel jLabel4;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JRadioButton longRadio;

	private JRadioButton moneyRadio;

	private JCheckBox nonnullCheck;

	private JRadioButton numberRadio;

	private JButton okButton;

	private JCheckBox primaryCheck;

	private JRadioButton shortRadio;

	private JTabbedPane tabbedPane;

	private JRadioButton timeRadio;

	private JComboBox typesCombo;

	private JCheckBox uniqueCheck;

	private JCheckBox unsignedCheck;

	private JCheckBox widthCheck;

	private JTextField widthText;

	private JCheckBox zerofillCheck;

	/**
	 * The widgets are built first, because initTypes and setTypeValue use typesCombo, the text
	 * fields and the radios created in initComponents. If no connection is returned or reading the
	 * type throws, the constructor returns before setTypeValue and the OK/Cancel setup calls.
	 */
	public ChangeColumnTypeDlg(JavaClient client, String colName, TableNode tNode) {
		super(client, true);
		setTitle("Change Column Type");

		initComponents();

		center();

		this.tableNode = tNode;
		this.colName = colName;
		String shortcolName = colName;
		// Names longer than 15 characters are cut for the label: a 20-character name shows its
		// first 12 characters plus "...", 15 characters in all.
		if (colName.length() > 15) {
			shortcolName = colName.substring(0, 12) + "...";
		}
		jLabel4.setText("Change the type of column '" + shortcolName + "' to:");

		initTypes();

		tableName = tableNode.getTableName();

		Connection con = null;
		Statement st = null;
		try {
			con = tableNode.getDatabaseNode().getConnection();
			if (con == null) {
				return;
			}

			st = con.createStatement();
			oldType = Utilities.getType(con, tableName, colName);

		} catch (Exception ex) {
			System.err.println(ex);
			return;
		} finally {
			Utilities.closeThem(con, st);
		}

		// Runs only when the type was read; it picks the matching combo entry and either a radio
		// or the More Types tab.
		setTypeValue(oldType);

		setupOkButton(okButton);
		setupCancelButton(cancelButton);

	}

	/**
	 * Linear, case-insensitive search by type name, so "varchar" finds VARCHAR at index 28.
	 * Returns -1 when nothing matches. The name must be bare, without any (length) part.
	 */
	private int lookupType(String type) {

		int nextElement = typeModel.getSize();
		for (int i = 0; i < nextElement; i++) {
			if (((MySQLType) typeModel.getElementAt(i)).name
					.equalsIgnoreCase(type)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Splits a type string into base name, length and decimals, then mirrors it in both tabs.
	 * Length defaults to 255 and decimals to 10 when there are no parentheses. Worked example:
	 * "decimal(12,2)" gives paren 7 and end 12, lenStr "12,2", len "12", dec "2" and base
	 * "decimal". That matches DECIMAL and selects the money radio.
	 */
	public void setTypeValue(String type) {
		int paren = type.indexOf("(");
		String len = "255";
		String dec = "10";
		if (paren != -1) {
			int end = type.indexOf(")");
			// A "(" with no ")" leaves every control unchanged.
			if (end == -1) {
				System.err.println("setTypeValue():  Can't find right paren?");
				return;
			}
			String lenStr = type.substring(paren + 1, end);
			int comma = lenStr.indexOf(",");
			if (comma != -1) {
				len = lenStr.substring(0, comma);
				dec = lenStr.substring(comma + 1);
			} else {
				len = lenStr;
			}
			// Everything from "(" on is dropped, so "int(11) unsigned" is looked up as "int".
			type = type.substring(0, paren);
		}
		// An unknown base name (index -1) leaves the controls as they were. A name without
		// parentheses but with extra words, such as "int unsigned", is looked up whole and so does
		// not match.
		int i = lookupType(type);
		if (i >= 0) {
			typesCombo.setSelectedIndex(i);
			// Both text fields get the parsed or default values even when the basic tab ends up
			// shown; for a bare "int" the width field reads 255 and decimals 10.
			decimalText.setText(dec);
			widthText.setText(len);

			// Tab 0 is Basic Types; the final else below switches to tab 1 when no radio fits.
			tabbedPane.setSelectedIndex(0);

			// if its a basic type.. select it.
			if (type.equalsIgnoreCase("decimal") && len.equals("12") && dec.equals("2")) {
				// Money matches only decimal with exactly 12 and 2; decimal(10,2) falls through to
				// the More Types tab.
				moneyRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("int")) {
				// int matches whatever its length, so int(11) still selects the integer radio;
				// "integer" does not match here.
				integerRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("double")) {
				numberRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("date")) {
				dateRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("timestamp")) {
				timeRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("varchar") && len.equals("255")) {
				// varchar counts as basic only at length 255; varchar(100) goes to the More Types
				// tab with width 100.
				shortRadio.setSelected(true);
			} else if (type.equalsIgnoreCase("text")) {
				longRadio.setSelected(true);
			} else {
				// Any other known type, for example datetime, bigint(20) or char(10), is left to
				// the More Types tab, where the combo, width and decimal fields were already set
				// above.
				tabbedPane.setSelectedIndex(1);
			}

		}
	}

	/**
	 * Fills the model in alphabetical order, and lookupType indices and the combo display follow
	 * this order. Each MySQLType entry carries the option flags that itemStateChanged reads to
	 * enable or disable the option boxes.
	 */
	private void initTypes() {
		typeModel.addElement(new MySQLType("BIGINT", true, false, true, true,
				true, false));
		typeModel.addElement(new MySQLType("BIT", false, false, false, false,
				false, false));
		typeModel.addElement(new MySQLType("BOOL", false, false, false, false,
				false, false));
		typeModel.addElement(new MySQLType("BLOB"));
		typeModel.addElement(new MySQLType("BOOLEAN", false, false, false,
				false, false, false));
		typeModel.addElement(new MySQLType("CHAR", true, false, false, false,
				false, false));
		typeModel.addElement(new MySQLType("DATE"));
		typeModel.addElement(new MySQLType("DATETIME"));
		typeModel.addElement(new MySQLType("DECIMAL", true, true, true, true,
				false, false));
		typeModel.addElement(new MySQLType("DOUBLE", true, true, true, true,
				false, false));
		typeModel.addElement(new MySQLType("DOUBLE PRECISION", true, true,
				true, true, false, false));
		typeModel.addElement(new MySQLType("FLOAT", true, true, true, true,
				false, true));
		typeModel.addElement(new MySQLType("INT", true, false, true, true, true,
				false));
		typeModel.addElement(new MySQLType("INTEGER", true, false, true, true,
				true, false));
		typeModel.addElement(new MySQLType("LONGBLOB"));
		typeModel.addElement(new MySQLType("LONGTEXT"));
		typeModel.addElement(new MySQLType("MEDIUMBLOB"));
		typeModel.addElement(new MySQLType("MEDIUMINT", true, false, true, true,
				true, false));

		typeModel.addElement(new MySQLType("MEDIUMTEXT"));
		typeModel.addElement(new MySQLType("NUMERIC", true, true, true, true,
				false, false));
		typeModel.addElement(new MySQLType("REAL", true, true, true, true,
				false, false));
		typeModel.addElement(new MySQLType("SMALLINT", true, false, true, true,
				true, false));
		typeModel.addElement(new MySQLType("TEXT"));
		typeModel.addElement(new MySQLType("TIME"));
		typeModel.addElement(new MySQLType("TIMESTAMP",
				true, false, false, false, false, false));
		typeModel.addElement(new MySQLType("TINYBLOB"));
		typeModel.addElement(new MySQLType("TINYINT", true, false, true, true,
				false, false));
		typeModel.addElement(new MySQLType("TINYTEXT"));
		typeModel.addElement(new MySQLType("VARCHAR", true, false, false, false,
				false, false));
		typeModel.addElement(new MySQLType("YEAR"));

		// Replaces the one-entry placeholder model set in initComponents. The listener is attached
		// after the model is filled, so the first entry, which DefaultComboBoxModel selects on the
		// first addElement, does not pass through itemStateChanged.
		typesCombo.setModel(typeModel);
		typesCombo.addItemListener(this);
		typesCombo.updateUI();
	}

	/**
	 * A combo change delivers a DESELECTED event for the old item and a SELECTED event for the new
	 * one. Only SELECTED updates which option boxes are enabled. moreGetSQL emits an option only
	 * while its box is enabled and checked, so a leftover check on a disabled box has no effect.
	 */
	public void itemStateChanged(ItemEvent event) {
		MySQLType mt = (MySQLType) event.getItem();
		if (event.getStateChange() == ItemEvent.SELECTED) {
			widthCheck.setEnabled(mt.bMaxDisplayWidthOption);
			widthText.setEnabled(mt.bMaxDisplayWidthOption);
			decimalCheck.setEnabled(mt.bNumberOfDecimalsOption);
			decimalText.setEnabled(mt.bNumberOfDecimalsOption);
			unsignedCheck.setEnabled(mt.bUnsignedOption);
			zerofillCheck.setEnabled(mt.bZerofillOption);
			autoCheck.setEnabled(mt.bAutoIncrementOption);
		}
		// This test runs for both events, so width is cleared when DOUBLE or DOUBLE PRECISION is
		// chosen and also when it is left. Clearing width also clears decimals through
		// widthCheckStateChanged.
		if (mt.name.equals("DOUBLE") || mt.name.equals("DOUBLE PRECISION")) {
			widthCheck.setSelected(false);
		}

	}

	/**
	 * Creates every widget, wires the listeners to the handler methods, and lays out two tabs
	 * above the Cancel and OK buttons. Several texts and the combo model are placeholders that the
	 * constructor and initTypes replace.
	 */
	private void initComponents() {
		jLabel1 = new JLabel();
		tabbedPane = new JTabbedPane();
		jPanel1 = new JPanel();
		integerRadio = new JRadioButton();
		numberRadio = new JRadioButton();
		moneyRadio = new JRadioButton();
		shortRadio = new JRadioButton();
		dateRadio = new JRadioButton();
		timeRadio = new JRadioButton();
		longRadio = new JRadioButton();
		jLabel4 = new JLabel();
		jPanel2 = new JPanel();
		typesCombo = new JComboBox();
		decimalText = new JTextField();
		widthText = new JTextField();
		nonnullCheck = new JCheckBox();
		defaultCheck = new JCheckBox();
		defaultText = new JTextField();
		unsignedCheck = new JCheckBox();
		autoCheck = new JCheckBox();
		primaryCheck = new JCheckBox();
		zerofillCheck = new JCheckBox();
		uniqueCheck = new JCheckBox();
		decimalCheck = new JCheckBox();
		widthCheck = new JCheckBox();
		okButton = new JButton();
		cancelButton = new JButton();

		jLabel1.setText("jLabel1");

		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog without
		// running the OK handler.
		setDefaultCloseOperation(2);

		integerRadio.setText("integer");
		integerRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		integerRadio.setMargin(new Insets(0, 0, 0, 0));
		// Each basic radio forwards to its own handler, which updates the radios, the option boxes
		// and the combo together.
		integerRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				integerRadioActionPerformed(evt);
			}
		});

		numberRadio.setText("number");
		numberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		numberRadio.setMargin(new Insets(0, 0, 0, 0));
		numberRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				numberRadioActionPerformed(evt);
			}
		});

		moneyRadio.setText("money");
		moneyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		moneyRadio.setMargin(new Insets(0, 0, 0, 0));
		moneyRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				moneyRadioActionPerformed(evt);
			}
		});

		shortRadio.setText("short text (up to 255 characters)");
		shortRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		shortRadio.setMargin(new Insets(0, 0, 0, 0));
		shortRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				shortRadioActionPerformed(evt);
			}
		});

		dateRadio.setText("date");
		dateRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		dateRadio.setMargin(new Insets(0, 0, 0, 0));
		dateRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dateRadioActionPerformed(evt);
			}
		});

		timeRadio.setText("timestamp");
		timeRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		timeRadio.setMargin(new Insets(0, 0, 0, 0));
		timeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				timeRadioActionPerformed(evt);
			}
		});

		longRadio.setText("text");
		longRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		longRadio.setMargin(new Insets(0, 0, 0, 0));
		longRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				longRadioActionPerformed(evt);
			}
		});

		// Placeholder text; the constructor replaces it with the real column name.
		jLabel4.setText("Change the type of column 'foo' to:");

		// Basic Types layout: a label above two columns of radios, with timestamp below the left
		// column.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel1Layout
						.createSequentialGroup()
						.add(
								jPanel1Layout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(
												jPanel1Layout
														.createSequentialGroup()
														.addContainerGap()
														.add(jLabel4))
										.add(
												jPanel1Layout
														.createSequentialGroup()
														.add(30, 30, 30)
														.add(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.LEADING)
																		.add(
																				jPanel1Layout
																						.createSequentialGroup()
																						.add(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.LEADING)
																										.add(
																												moneyRadio)
																										.add(
																												dateRadio)
																										.add(
																												integerRadio)
																										.add(
																												numberRadio))
																						.add(
																								62,
																								62,
																								62)
																						.add(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.LEADING)
																										.add(
																												longRadio)
																										.add(
																												shortRadio)))
																		.add(
																				timeRadio)))).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.add(14, 14, 14)
										.add(jLabel4)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(shortRadio).add(
																integerRadio))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																jPanel1Layout
																		.createSequentialGroup()
																		.add(
																				moneyRadio)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				numberRadio)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				timeRadio)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				dateRadio))
														.add(longRadio)).add(
												158, 158, 158)));

		// Added first, so it is tab index 0, the index that setTypeValue and
		// okButtonActionPerformed treat as the basic form.
		tabbedPane.addTab("Basic Types", jPanel1);

		// Placeholder strings; initTypes swaps in the MySQLType model that the casts elsewhere
		// require.
		typesCombo.setModel(new DefaultComboBoxModel(new String[] { "BLOB" }));

		decimalText.setText("10");
		// The caret listeners on the decimal, width and default fields tick the matching checkbox
		// while the field is non-empty and clear it when the field is empty.
		decimalText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				decimalTextCaretUpdate(evt);
			}
		});

		widthText.setText("10");
		widthText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				widthTextCaretUpdate(evt);
			}
		});

		nonnullCheck.setText("Non null");
		nonnullCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		nonnullCheck.setMargin(new Insets(0, 0, 0, 0));

		defaultCheck.setText("Default Value = ");
		defaultCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		defaultCheck.setMargin(new Insets(0, 0, 0, 0));

		defaultText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				defaultTextCaretUpdate(evt);
			}
		});

		unsignedCheck.setText("Unsigned");
		unsignedCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		unsignedCheck.setMargin(new Insets(0, 0, 0, 0));

		autoCheck.setText("Auto increment");
		autoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		autoCheck.setMargin(new Insets(0, 0, 0, 0));

		primaryCheck.setText("Primary Key");
		primaryCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		primaryCheck.setMargin(new Insets(0, 0, 0, 0));

		zerofillCheck.setText("Zero Fill");
		zerofillCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		zerofillCheck.setMargin(new Insets(0, 0, 0, 0));

		uniqueCheck.setText("Unique");
		uniqueCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		uniqueCheck.setMargin(new Insets(0, 0, 0, 0));

		decimalCheck.setText("Decimal Digits");
		decimalCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		decimalCheck.setMargin(new Insets(0, 0, 0, 0));
		// The change listeners on decimalCheck and widthCheck work as a pair, keeping decimals
		// checked only while width is checked.
		decimalCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				decimalCheckStateChanged(evt);
			}
		});

		widthCheck.setText("Width");
		widthCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		widthCheck.setMargin(new Insets(0, 0, 0, 0));
		widthCheck.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				widthCheckStateChanged(evt);
			}
		});

		// More Types layout: the combo on top, then the width and decimal fields, two rows of
		// option boxes, and the default-value row.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel2Layout
						.createSequentialGroup()
						.add(
								jPanel2Layout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(
												GroupLayout.TRAILING,
												jPanel2Layout
														.createSequentialGroup()
														.add(66, 66, 66)
														.add(defaultCheck)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(
																defaultText,
																GroupLayout.PREFERRED_SIZE,
																94,
																GroupLayout.PREFERRED_SIZE)
														.add(92, 92, 92))
										.add(
												jPanel2Layout
														.createSequentialGroup()
														.addContainerGap()
														.add(decimalCheck)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(
																decimalText,
																GroupLayout.PREFERRED_SIZE,
																58,
																GroupLayout.PREFERRED_SIZE))
										.add(
												jPanel2Layout
														.createSequentialGroup()
														.addContainerGap()
														.add(
																jPanel2Layout
																		.createParallelGroup(
																				GroupLayout.LEADING)
																		.add(
																				typesCombo,
																				0,
																				366,
																				Short.MAX_VALUE)
																		.add(
																				jPanel2Layout
																						.createSequentialGroup()
																						.add(
																								jPanel2Layout
																										.createParallelGroup(
																												GroupLayout.LEADING)
																										.add(
																												unsignedCheck)
																										.add(
																												nonnullCheck))
																						.add(
																								63,
																								63,
																								63)
																						.add(
																								jPanel2Layout
																										.createParallelGroup(
																												GroupLayout.LEADING)
																										.add(
																												zerofillCheck)
																										.add(
																												uniqueCheck))
																						.add(
																								27,
																								27,
																								27)
																						.add(
																								jPanel2Layout
																										.createParallelGroup(
																												GroupLayout.LEADING)
																										.add(
																												primaryCheck)
																										.add(
																												autoCheck)
																										.add(
																												jPanel2Layout
																														.createSequentialGroup()
																														.add(
																																widthCheck)
																														.addPreferredGap(
																																LayoutStyle.RELATED)
																														.add(
																																widthText,
																																GroupLayout.PREFERRED_SIZE,
																																45,
																																GroupLayout.PREFERRED_SIZE)))))))
						.add(43, 43, 43)));
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												typesCombo,
												GroupLayout.PREFERRED_SIZE,
												27,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(decimalCheck)
														.add(
																decimalText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(widthCheck)
														.add(
																widthText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)).add(
												12, 12, 12)
										.add(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(zerofillCheck)
														.add(primaryCheck)
														.add(unsignedCheck))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(nonnullCheck)
														.add(uniqueCheck)
														.add(autoCheck)).add(
												19, 19, 19)
										.add(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(defaultCheck)
														.add(
																defaultText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)).add(
												37, 37, 37)));

		// Tab index 1. setTypeValue chooses it for types without a matching radio, and
		// okButtonActionPerformed reads it as the non-basic form.
		tabbedPane.addTab("More Types ", jPanel2);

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

		// Content pane: the tabs fill the width at a fixed height of 216, and Cancel and OK sit
		// right-aligned below them.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						GroupLayout.TRAILING,
						layout
								.createSequentialGroup()
								.addContainerGap(247, Short.MAX_VALUE)
								.add(cancelButton)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(okButton)
								.addContainerGap())
				.add(
						tabbedPane,
						GroupLayout.DEFAULT_SIZE,
						420,
						Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout
								.createSequentialGroup()
								.add(
										tabbedPane,
										GroupLayout.PREFERRED_SIZE,
										216,
										GroupLayout.PREFERRED_SIZE)
								.add(9, 9, 9)
								.add(
										layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(okButton)
												.add(cancelButton))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		pack();
	}

	/**
	 * Closes without touching the database and without calling setOk.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
		setVisible(false);
		dispose();
	}// GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * Marks the dialog as accepted, builds the statement from the tab showing now, runs it and
	 * closes. Example with the money radio, table t and column price: "alter table t modify column
	 * `price`  decimal(12,2) ". Exceptions are shown to the user through showExceptionMessage, and
	 * the dialog still closes afterwards.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_okButtonActionPerformed
		setOk(true);

		// The tab, not the last radio clicked, decides the form: picking a radio and then
		// switching to More Types builds the SQL from the combo and the option boxes.
		basic = tabbedPane.getSelectedIndex() == 0;
		if (debug) {
			System.out.println("basic=" + basic);
		}

		Connection con = null;
		Statement st = null;
		try {
			con = tableNode.getDatabaseNode().getConnection();
			// With no connection nothing runs, and the return skips setVisible and dispose, so the
			// dialog stays open while ok remains set.
			if (con == null) {
				return;
			}

			st = con.createStatement();
			// The getSQL output begins with a space, so it joins the table name directly.
			String query = "alter table " + tableName + getSQL(colName);

			if (debug)
				System.out.println("-- " + query);

			Utilities.executeUpdate(st, query);

		} catch (Exception ex) {
			Utilities.showExceptionMessage(ex, client);
		} finally {
			Utilities.closeThem(con, st, null);

		}

		setVisible(false);
		dispose();
	}// GEN-LAST:event_okButtonActionPerformed

	/**
	 * Unchecking width also unchecks decimals, because moreGetSQL writes decimals only inside the
	 * width parentheses.
	 */
	private void widthCheckStateChanged(ChangeEvent evt) {// GEN-FIRST:event_widthCheckStateChanged
		if (!widthCheck.isSelected()) {
			if (decimalCheck.isSelected()) {
				decimalCheck.setSelected(false);
			}
		}
	}// GEN-LAST:event_widthCheckStateChanged

	/**
	 * Checking decimals forces width on. This is the counterpart of widthCheckStateChanged;
	 * together they keep decimals from being checked without width.
	 */
	private void decimalCheckStateChanged(ChangeEvent evt) {// GEN-FIRST:event_decimalCheckStateChanged
		if (decimalCheck.isSelected()) {
			if (!widthCheck.isSelected()) {
				widthCheck.setSelected(true);
			}
		}

	}// GEN-LAST:event_decimalCheckStateChanged

	/**
	 * Typing a default value ticks the Default box; emptying the field unticks it.
	 */
	private void defaultTextCaretUpdate(CaretEvent evt) {// GEN-FIRST:event_defaultTextCaretUpdate
		defaultCheck.setSelected(defaultText.getText().length() > 0);
	}// GEN-LAST:event_defaultTextCaretUpdate

	private void decimalTextCaretUpdate(CaretEvent evt) {// GEN-FIRST:event_decimalTextCaretUpdate
		decimalCheck.setSelected(decimalText.getText().length() > 0);
	}// GEN-LAST:event_decimalTextCaretUpdate

	private void widthTextCaretUpdate(CaretEvent evt) {// GEN-FIRST:event_widthTextCaretUpdate
		widthCheck.setSelected(widthText.getText().length() > 0);
	}// GEN-LAST:event_widthTextCaretUpdate

	/**
	 * Clears the option boxes before a basic radio sets its own. Clearing width also clears
	 * decimals through widthCheckStateChanged. The text fields keep their contents.
	 */
	private void allOff() {
		defaultCheck.setSelected(false);
		primaryCheck.setSelected(false);
		unsignedCheck.setSelected(false);
		zerofillCheck.setSelected(false);
		primaryCheck.setSelected(false);
		nonnullCheck.setSelected(false);
		uniqueCheck.setSelected(false);
		autoCheck.setSelected(false);
		widthCheck.setSelected(false);
	}

	private void longRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_longRadioActionPerformed
		basicClick(longRadio);
		allOff();
		typesCombo.setSelectedIndex(lookupType("TEXT"));
	}// GEN-LAST:event_longRadioActionPerformed

	private void shortRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_shortRadioActionPerformed
		basicClick(shortRadio);
		// The combo moves first and allOff runs after, so any box the type change touched is
		// cleared before width is set again.
		typesCombo.setSelectedIndex(lookupType("VARCHAR"));
		allOff();
		// Width is re-checked after allOff, so the More Types tab shows VARCHAR with width 255,
		// the same type basicGetSQL writes for this radio.
		widthCheck.setSelected(true);
		widthText.setText("255");
	}// GEN-LAST:event_shortRadioActionPerformed

	private void timeRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_timeRadioActionPerformed
		basicClick(timeRadio);
		allOff();
		typesCombo.setSelectedIndex(lookupType("TIMESTAMP"));
	}// GEN-LAST:event_timeRadioActionPerformed

	private void dateRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_dateRadioActionPerformed
		basicClick(dateRadio);
		allOff();
		typesCombo.setSelectedIndex(lookupType("DATE"));
	}// GEN-LAST:event_dateRadioActionPerformed

	private void numberRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_numberRadioActionPerformed
		basicClick(numberRadio);
		// Choosing DOUBLE also clears width through itemStateChanged, and allOff afterwards clears
		// the rest.
		typesCombo.setSelectedIndex(lookupType("DOUBLE"));
		allOff();
	}// GEN-LAST:event_numberRadioActionPerformed

	private void integerRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_integerRadioActionPerformed
		basicClick(integerRadio);
		typesCombo.setSelectedIndex(lookupType("INTEGER"));
		allOff();
	}// GEN-LAST:event_integerRadioActionPerformed

	private void moneyRadioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_moneyRadioActionPerformed
		basicClick(moneyRadio);
		typesCombo.setSelectedIndex(lookupType("DECIMAL"));
		allOff();
		// Width 12 with 2 decimals mirrors the decimal(12,2) that basicGetSQL emits and that
		// setTypeValue recognises as money.
		widthCheck.setSelected(true);
		widthText.setText("12");
		decimalCheck.setSelected(true);
		decimalText.setText("2");
	}// GEN-LAST:event_moneyRadioActionPerformed

	/**
	 * Builds the ALTER TABLE clause for the column, from the basic or the more
	 * types tab depending on which one was selected.
	 */
	public String getSQL(String colName) {
		if (basic) {
			return basicGetSQL(colName);
		} else {
			return moreGetSQL(colName);
		}
	}

	// Escapes backticks so the name stays a single quoted identifier.
	private String quoteIdentifier(String name) {
		// For example a`b becomes a``b, which inside the surrounding backticks reads as the single
		// name a`b.
		return name == null ? null : name.replace("`", "``");
	}

	/**
	 * Takes a fixed type text from the first selected radio, in this order; basicClick keeps at
	 * most one of them selected. Example for column qty with integer chosen: " modify column `qty`
	 * int ".
	 */
	private String basicGetSQL(String name) {
		String sql = " modify column `" + quoteIdentifier(name) + "` ";
		if (moneyRadio.isSelected()) {
			return sql + " decimal(12,2) ";
		} else if (integerRadio.isSelected()) {
			return sql + " int ";
		} else if (numberRadio.isSelected()) {
			return sql + " double ";
		} else if (dateRadio.isSelected()) {
			return sql + " date ";
		} else if (timeRadio.isSelected()) {
			return sql + " timestamp ";
		} else if (shortRadio.isSelected()) {
			return sql + " varchar(255) ";
		} else if (longRadio.isSelected()) {
			return sql + " text ";
		}
		// Reached when no radio is selected, for instance when the column's type opened the More
		// Types tab and the user then picked Basic Types without clicking a radio; the clause is
		// then empty.
		System.err.println("getSQL():  No button selected.");

		return "";
	}

	/**
	 * Builds the clause from the combo and the option boxes, counting each option only when its
	 * box is both enabled and checked. Example with INT, width 11, Unsigned and Auto increment on
	 * column id: " add primary key(`id`), modify column `id` INT (11)  UNSIGNED  AUTO_INCREMENT ".
	 */
	private String moreGetSQL(String colName) {
		MySQLType type = (MySQLType) typesCombo.getSelectedItem();
		StringBuffer sb = new StringBuffer();
		// Auto increment alone is enough to add the primary key clause, so an auto-increment
		// column becomes the key even with Primary Key unticked.
		if ((autoCheck.isEnabled() && autoCheck.isSelected())
				|| (primaryCheck.isEnabled() && primaryCheck.isSelected())) {
			sb.append(" add primary key(`" + quoteIdentifier(colName) + "`),");
		}
		sb.append(" modify column `" + quoteIdentifier(colName) + "` " + type.name + " ");
		if (widthCheck.isEnabled() && widthCheck.isSelected()) {
			sb.append("(" + widthText.getText());
			if (decimalCheck.isEnabled() && decimalCheck.isSelected()) {
				sb.append("," + decimalText.getText() + ") ");
			} else {
				sb.append(") ");
			}
		}

		if (unsignedCheck.isEnabled() && unsignedCheck.isSelected()) {
			sb.append(" UNSIGNED ");
		}
		if (zerofillCheck.isEnabled() && zerofillCheck.isSelected()) {
			sb.append(" ZEROFILL ");
		}
		if (nonnullCheck.isEnabled() && nonnullCheck.isSelected()) {
			sb.append(" NOT NULL ");
		}
		if (autoCheck.isEnabled() && autoCheck.isSelected()) {
			sb.append(" AUTO_INCREMENT ");
		}
		if (uniqueCheck.isEnabled() && uniqueCheck.isSelected()) {
			sb.append(" UNIQUE ");
		}
		if (defaultCheck.isEnabled() && defaultCheck.isSelected()) {
			// The default text is appended without quotes, so a string default must be typed with
			// its own quotes, for example 'none'.
			sb.append(" DEFAULT " + defaultText.getText() + " ");
		}
		return sb.toString();
	}

	/**
	 * Makes the seven radios exclusive by hand, since they share no ButtonGroup: all are cleared,
	 * then the clicked one is set.
	 */
	private void basicClick(JRadioButton button) {
		moneyRadio.setSelected(false);
		integerRadio.setSelected(false);
		numberRadio.setSelected(false);
		dateRadio.setSelected(false);
		timeRadio.setSelected(false);
		shortRadio.setSelected(false);
		longRadio.setSelected(false);
		button.setSelected(true);
	}
}
