/*
 * Shows a dialog reporting a failed log import: the exception message, the text of the line being
 * read and its line number each fill a text field. The constructor builds the widgets through
 * initComponents and only then fills them, so the fields exist before any setText call. The Close
 * button and the window's close box both dispose the dialog.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.dialogs.EntranceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ImportErrorDlg extends EntranceDialog {


    /**
     * The fields are filled only after initComponents has created them, because calling setText
     * earlier would hit null fields. A null exception message leaves the exception field empty,
     * and lineNumber is shown in decimal, so 12 appears as "12".
     */
    public ImportErrorDlg(final Exception e, final String lastLine, final int lineNumber){
	super(null,true);
	initComponents();
	// Runs after initComponents, whose pack call has already given the dialog its size.
	center();
	exceptionText.setText(e.getMessage());
	lineText.setText(lastLine);
	numberText.setText(Integer.toString(lineNumber));
	setTitle("Problem Importing Log");
	setupOkButton(okButton);
    }

    /**
     * Creates the labels, text fields and button, wires each to its handler and arranges them in a
     * GroupLayout. The pack call at the end sizes the dialog from the layout's preferred sizes.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        lineText = new JTextField();
        jLabel4 = new JLabel();
        exceptionText = new JTextField();
        numberText = new JTextField();
        okButton = new JButton();

        // Disposing on close makes the window's close box release the dialog the same way the
        // Close button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jLabel1.setText("Exception:");

        jLabel3.setText("Offending line:");

        lineText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                lineTextActionPerformed(evt);
            }
        });

        jLabel4.setText("at line number: ");

        exceptionText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exceptionTextActionPerformed(evt);
            }
        });

        numberText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                numberTextActionPerformed(evt);
            }
        });

        okButton.setText("Close");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the labels and the exception and line fields start at 354 pixels and may
        // grow without limit. The number field stays 68 pixels wide and sits 18 pixels right of
        // its label, and the button is aligned to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(okButton)
                    .add(GroupLayout.LEADING, jLabel1, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jLabel3, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, lineText, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jLabel4)
                        .add(18, 18, 18)
                        .add(numberText, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, exceptionText, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the order is: exception label and field, a fixed 6 pixel gap, line label and
        // field, then the number label and field sharing a text baseline, then the button. Only
        // the bottom gap stretches, so any extra height goes below the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(exceptionText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lineText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(numberText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void lineTextActionPerformed(ActionEvent evt) {
        // do nothing
    }

    private void exceptionTextActionPerformed(ActionEvent evt) {
        // do nothing
    }

    private void numberTextActionPerformed(ActionEvent evt) {
        // do nothing
    }

    /**
     * Hides the dialog and releases its window resources.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField exceptionText;
    private JTextField lineText;
    private JTextField numberText;
    private JButton okButton;

}
