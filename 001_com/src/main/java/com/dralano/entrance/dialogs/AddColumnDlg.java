/*
 * A dialog that collects a name for a new column and where to place it, then builds the matching
 * ALTER TABLE statement. The caller fills the column list with setColumnNames, shows the dialog,
 * and reads getSQL once it closes with OK. The OK button is enabled only while the name field
 * holds text. The two placement radio buttons are kept exclusive by the click helper rather than
 * by a ButtonGroup.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Covers the raw JComboBox, DefaultComboBoxModel and ArrayList types used below.
 */
@SuppressWarnings("unchecked")
public class AddColumnDlg extends EntranceDialog {
	/**
	 * When true, getSQL prints the statement it returns.
	 */
	boolean debug = false;

    /** Creates new form AddColumnDlg */
    public AddColumnDlg(JavaClient _client, boolean modal) {
        super(_client, modal);
        setTitle("New Column");
        // Must run before the settings below, because it creates the widgets they touch.
        initComponents();
center();
        // Placement defaults to after a column, and OK starts disabled until a name is typed.
        firstRadio.setSelected(false);
        afterRadio.setSelected(true);
        okButton.setEnabled(false);
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }

	public String getNewColName() {
		return nameText.getText();
    }

	/**
	 * Every new column is varchar(255). For table items, name price and selected column id, the
	 * result is "alter table items add column `price` varchar(255) AFTER `id` ".
	 */
	public String getSQL(String tableName, String columnName) {
		String sql = "alter table " + tableName + " add column `" + escapeName(nameText.getText()) + "` varchar(255)";
		if (afterRadio.isSelected()) sql += " AFTER `" + escapeName((String)columnsCombo.getSelectedItem()) + "` ";
		else sql += " FIRST ";
		if (debug) System.out.println("getSQL() is returning " + sql);
		return sql;
	}

	// doubles backticks so a name stays inside its backtick quotes
	private static String escapeName(String name) {
		return name == null ? null : name.replace("`", "``");
	}
	
	/**
	 * Returns the same text as getNewColName.
	 */
	public String getColumnName() {
		return nameText.getText();
	}
	
    private void initComponents() {//GEN-BEGIN:initComponents
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();
        columnsCombo = new JComboBox();
        firstRadio = new JRadioButton();
        afterRadio = new JRadioButton();
        nameText = new JTextField();

        jButton1.setText("jButton1");

        // The dialog cannot be resized.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jLabel1.setText("New Column Name:");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // These placeholder items are replaced when setColumnNames runs.
        columnsCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        firstRadio.setText("Add it as the first column");
        firstRadio.setMargin(new Insets(0, 0, 0, 0));
        firstRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                firstRadioActionPerformed(evt);
            }
        });

        afterRadio.setText("Add it after column");
        afterRadio.setMargin(new Insets(0, 0, 0, 0));
        afterRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                afterRadioActionPerformed(evt);
            }
        });

        // Caret updates fire on every edit, so the OK button's state follows the text as it is
        // typed.
        nameText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                nameTextCaretUpdate(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label and the full-width name field sit on top. The radio buttons are indented 32
        // pixels, the 109-pixel-wide combo sits 14 pixels right of afterRadio, and Cancel and OK
        // are at the bottom right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jLabel1))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(32, 32, 32)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(firstRadio)
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(afterRadio)
                                                .addGap(14, 14, 14)
                                                .addComponent(columnsCombo, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(cancelButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                        .addComponent(okButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(nameText, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(nameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(firstRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(afterRadio)
                    .addComponent(columnsCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

private void nameTextCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_nameTextCaretUpdate
	// Any non-empty text, even plain spaces, enables OK.
	okButton.setEnabled(nameText.getText().length() > 0);
}//GEN-LAST:event_nameTextCaretUpdate

private void afterRadioActionPerformed(ActionEvent evt) {
	click(afterRadio);
}

private void firstRadioActionPerformed(ActionEvent evt) {
	click(firstRadio);
}

/**
 * With no ButtonGroup, a click on an already selected radio button toggles it off before this
 * handler runs. Clearing both buttons and then reselecting b keeps exactly one of them selected.
 */
private void click(JRadioButton b) {
	afterRadio.setSelected(false);
	firstRadio.setSelected(false);
	b.setSelected(true);

}
	/**
	 * Records the cancel result before the window closes, so the caller can read it afterward.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
	
		setOk(false);
		dispose();
		setVisible(false);
	}//GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * Records the OK result before the window closes, so the caller can then call getSQL.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
	
		setOk(true);
		dispose();
		setVisible(false);
	}//GEN-LAST:event_okButtonActionPerformed

	/**
	 * Replaces the combo's items with the names in list order and preselects the last one. With
	 * ["id","name","price"], "price" is selected, so the default clause is AFTER `price`. An empty
	 * list leaves nothing selected.
	 */
	public void setColumnNames(String tableName, ArrayList names) {
		columnsCombo.removeAllItems();
		int len = names.size();
		int i = 0;
		while(i < len) {
			Object colName = names.get(i++);
			columnsCombo.addItem(colName);
		}
		if (len > 0) columnsCombo.setSelectedIndex(len - 1);
	}

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JComboBox columnsCombo;
    private JRadioButton firstRadio;
    private JRadioButton afterRadio;
    private JButton jButton1;
    private JLabel jLabel1;
    private JTextField nameText;
    private JButton okButton;
    // End of variables declaration

}
