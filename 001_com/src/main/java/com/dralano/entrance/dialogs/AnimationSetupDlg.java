/*
 * Loads the client's current animation settings into radio buttons, a delay field and two check
 * boxes. On Start, it writes the edited values back to the client through its setters and closes.
 * getDelay parses the delay field on every caret change, and Start is enabled only while that
 * parse gives a positive number; okButtonActionPerformed checks the value again before writing.
 * Cancel closes without touching the client, so its settings stay as they were.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Settings of the tab animation: which query tabs run first, the delay between tabs, the order
 * and looping. Start stores them on the client and sets ok; the caller then starts the animation.
 */
public class AnimationSetupDlg extends EntranceDialog {

    /** Creates new form AnimationSetupDlg */
    public AnimationSetupDlg(JavaClient client) {
        // The dialog is modal, so the caller blocks in setVisible(true) and can read isOk once
        // Start or Cancel has closed it.
        super(client, true);
        initComponents();
        center();
        setTitle("Animate Tabs");
        setupOkButton(okButton);
        setupCancelButton(cancelButton);

        // ALL and SQL select their own buttons, and any other value, NO included, selects noRadio.
        // Exactly one button of the group therefore starts selected.
        switch (client.getPreAnimation()) {
            case ALL:
                allRadio.setSelected(true);
                break;
            case SQL:
                sqlRadio.setSelected(true);
                break;
            default:
                noRadio.setSelected(true);
                break;
        }
        // A positive stored delay is shown as plain digits, so an unchanged field parses back to
        // the same value.
        delayText.setText(Integer.toString(client.getDelay()));
        reverseCheck.setSelected(client.isReverseAnimationOrder());
        loopCheck.setSelected(client.isLoop());
        // This runs after the field is filled, so a stored delay of 0 or below leaves Start
        // disabled from the start.
        updateOk();
    }

    /**
     * The delay in milliseconds, or -1 when the field does not hold a positive whole number.
     */
    private int getDelay() {
        try {
            // Surrounding spaces are trimmed before parsing. Examples: " 250 " gives 250; "0" and
            // "-5" give -1; "2.5", "abc" and a number beyond Integer.MAX_VALUE throw
            // NumberFormatException and also give -1.
            int delay = Integer.parseInt(delayText.getText().trim());
            return delay > 0 ? delay : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void updateOk() {
        // Start follows the same positive-number rule that okButtonActionPerformed applies before
        // saving.
        okButton.setEnabled(getDelay() > 0);
    }

    private void initComponents() {
        preGroup = new ButtonGroup();
        jLabel1 = new JLabel();
        allRadio = new JRadioButton();
        sqlRadio = new JRadioButton();
        noRadio = new JRadioButton();
        jLabel2 = new JLabel();
        delayText = new JTextField();
        jLabel3 = new JLabel();
        reverseCheck = new JCheckBox();
        loopCheck = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setText("Before the animation starts:");

        preGroup.add(allRadio);
        allRadio.setText("Run every query tab");

        preGroup.add(sqlRadio);
        sqlRadio.setText("Run the query tabs that still show their SQL");

        preGroup.add(noRadio);
        noRadio.setText("Run nothing");

        jLabel2.setText("Show each tab for");

        // Six columns sets only the field's preferred width; it does not limit how many digits can
        // be typed.
        delayText.setColumns(6);
        // Typing and deleting move the caret, so Start is enabled or disabled as each character
        // changes.
        delayText.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                delayTextCaretUpdate(evt);
            }
        });

        jLabel3.setText("milliseconds");

        reverseCheck.setText("Go through the tabs from last to first");

        loopCheck.setText("Start over after the last tab");

        okButton.setText("Start");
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
        // The radio buttons are indented 20 pixels under their heading label. The delay label,
        // field and milliseconds label share one row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(allRadio)
                            .addComponent(sqlRadio)
                            .addComponent(noRadio)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(delayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3))
                    .addComponent(reverseCheck)
                    .addComponent(loopCheck)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // 18-pixel gaps split the dialog into the pre-run choice, the delay row, the order and
        // loop options, and the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(allRadio)
                .addComponent(sqlRadio)
                .addComponent(noRadio)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(delayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(18, 18, 18)
                .addComponent(reverseCheck)
                .addComponent(loopCheck)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void delayTextCaretUpdate(CaretEvent evt) {
        updateOk();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        int delay = getDelay();
        // A delay that is not positive leaves the dialog open with nothing saved.
        if (delay <= 0) {
            return;
        }
        // The three radio buttons map onto JavaClient.PreAnimationType ALL, SQL and NO; NO is the
        // fallback when neither of the other two is selected.
        if (allRadio.isSelected()) {
            getClient().setPreAnimation(JavaClient.PreAnimationType.ALL);
        } else if (sqlRadio.isSelected()) {
            getClient().setPreAnimation(JavaClient.PreAnimationType.SQL);
        } else {
            getClient().setPreAnimation(JavaClient.PreAnimationType.NO);
        }
        // All four settings are written before setOk, so a caller that sees isOk true finds them
        // already on the client.
        getClient().setDelay(delay);
        getClient().setReverseAnimationOrder(reverseCheck.isSelected());
        getClient().setLoop(loopCheck.isSelected());
        setOk(true);
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel leaves ok unset and writes nothing to the client.
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JRadioButton allRadio;
    private JButton cancelButton;
    private JTextField delayText;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JCheckBox loopCheck;
    private JRadioButton noRadio;
    private JButton okButton;
    private ButtonGroup preGroup;
    private JCheckBox reverseCheck;
    private JRadioButton sqlRadio;
    // End of variables declaration
}
