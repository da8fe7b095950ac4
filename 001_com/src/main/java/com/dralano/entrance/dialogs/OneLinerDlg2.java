/*
 * Asks the user for one line of text in a modal dialog. The constructor builds and centres the
 * form and passes OK and Cancel to the base class. Callers set the prompt and an optional starting
 * value, show the dialog, then check ok and read getInput. The field keeps its text after the
 * window is disposed, so getInput still answers once the dialog has closed.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Modal prompt for one line of text. OK sets ok and keeps the typed text for getInput; Cancel and
 * closing the window leave ok false.
 */
public class OneLinerDlg2 extends EntranceDialog {

    public OneLinerDlg2(JavaClient client) {
        super(client, true);
        // initComponents must come first, since the buttons passed below are created there.
        initComponents();
        center();
        setupOkButton(okButton);
        setupCancelButton(cancelButton);
    }

    public void setMessage(String message) {
        msgLabel.setText(message);
    }

    public void setInput(String input) {
        // Replaces whatever is in the field; null or an empty string leaves it empty.
        inputText.setText(input);
    }

    /**
     * Overrides the base class's getInput so that code holding an EntranceDialog gets this field's
     * text. It returns the text whichever button closed the dialog, so callers test ok before
     * using it.
     */
    @Override
    public String getInput() {
        return inputText.getText();
    }

    private void initComponents() {

        msgLabel = new JLabel();
        inputText = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // The default prompt, shown until setMessage replaces it.
        msgLabel.setText("Enter a name:");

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Label, field and buttons share one column that prefers 360 pixels and may grow; the
        // button pair is right-aligned, with Cancel left of OK.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                        .addComponent(inputText, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(cancelButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(okButton)))
                    .addContainerGap())
        );
        // The field is held at its preferred height, with an 18-pixel gap above the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(msgLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(inputText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the layout once; later setMessage or setInput calls do not resize
        // it.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel stores false explicitly, so the result reflects this choice and not whatever the
        // flag held before.
        setOk(false);
        setVisible(false);
        dispose();
    }

    private JButton cancelButton;
    private JTextField inputText;
    private JLabel msgLabel;
    private JButton okButton;
}
