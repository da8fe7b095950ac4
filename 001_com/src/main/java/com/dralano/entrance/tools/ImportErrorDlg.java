/*
 * Modal dialog that reports a failed log import by showing the exception message, the offending
 * line and its line number in three text fields above a Close button. The constructor builds the
 * components first and only then centers the dialog and fills the fields. Closing the window or
 * pressing Close disposes the dialog.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ImportErrorDlg extends EntranceDialog {

	/**
	 * Creates new form ImportErrorDlg
	 */
	public ImportErrorDlg(Exception ex, String line, int lineNumber) {
		super(null, true);
		// Must run before the setText calls below, because the text fields are null until
		// initComponents creates them.
		initComponents();
		// Called after initComponents, whose pack() has already given the dialog its final size.
		super.center();
		// ex must not be null, or this line throws a NullPointerException before the other fields
		// are filled.
		exceptionText.setText(ex.getMessage());
		lineText.setText(line);
		numberText.setText(Integer.toString(lineNumber));
		setTitle("Problem Importing Log");
		setupOkButton(okButton);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()//GEN-BEGIN:initComponents
	{

		jLabel1 = new JLabel();
		jLabel3 = new JLabel();
		lineText = new JTextField();
		jLabel4 = new JLabel();
		exceptionText = new JTextField();
		numberText = new JTextField();
		okButton = new JButton();

		// Closing from the window frame releases the dialog just as the Close button does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jLabel1.setText("Exception:");

		jLabel3.setText("Offending line:");

		// Pressing Enter in this field reaches lineTextActionPerformed, whose body is empty, so
		// nothing happens.
		lineText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				lineTextActionPerformed(evt);
			}
		});

		jLabel4.setText("at line number: ");

		// Enter in the exception field goes to an empty handler as well.
		exceptionText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				exceptionTextActionPerformed(evt);
			}
		});

		// Enter in the number field goes to an empty handler as well.
		numberText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				numberTextActionPerformed(evt);
			}
		});

		okButton.setText("Close");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				okButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, every row shares one column between container gaps: the labels and the two
		// wide fields prefer 354 px and stretch, the number field stays fixed at 68 px, 18 px
		// after its label, and the Close button sits against the trailing edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(okButton)
					.addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
					.addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
					.addComponent(lineText, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(jLabel4)
						.addGap(18, 18, 18)
						.addComponent(numberText, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
					.addComponent(exceptionText, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE))
				.addContainerGap())
		);
		// Vertically, the parts stack in order (exception label, exception field, a 6 px gap, line
		// label, line field, then label and number on one baseline, then Close), and the last gap
		// grows to take up any extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(exceptionText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(6, 6, 6)
				.addComponent(jLabel3)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lineText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(numberText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(okButton)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Sizes the dialog to the preferred sizes set by the layout above.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void lineTextActionPerformed(ActionEvent evt)//GEN-FIRST:event_lineTextActionPerformed
	{//GEN-HEADEREND:event_lineTextActionPerformed
	}//GEN-LAST:event_lineTextActionPerformed

	private void exceptionTextActionPerformed(ActionEvent evt)//GEN-FIRST:event_exceptionTextActionPerformed
	{//GEN-HEADEREND:event_exceptionTextActionPerformed
	}//GEN-LAST:event_exceptionTextActionPerformed

	private void numberTextActionPerformed(ActionEvent evt)//GEN-FIRST:event_numberTextActionPerformed
	{//GEN-HEADEREND:event_numberTextActionPerformed
	}//GEN-LAST:event_numberTextActionPerformed

	private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
	{//GEN-HEADEREND:event_okButtonActionPerformed
		// Hides the dialog first, then releases its window resources.
		setVisible(false);
		dispose();
	}//GEN-LAST:event_okButtonActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JTextField exceptionText;
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JTextField lineText;
	private JTextField numberText;
	private JButton okButton;
	// End of variables declaration//GEN-END:variables
}
