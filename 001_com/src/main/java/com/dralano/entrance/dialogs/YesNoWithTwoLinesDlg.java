/*
 * Asks a yes/no question as two lines of text beside an icon, with No then Yes at the bottom
 * right. Both labels start as a single space, so pack gives each row a height before any text is
 * set. setLabel1 and setLabel2 then put in the real text, repack and recenter the window. The
 * button handlers set ok through setOk and also set the yes and no fields, so after a click
 * exactly one of the two is true. The handlers then hide and dispose the window.
 */
package com.dralano.entrance.dialogs;

import com.dralano.entrance.JavaClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Yes/No question in two lines: a statement and the question. Closing the window answers neither,
 * so isYes and isNo are then both false.
 */
public class YesNoWithTwoLinesDlg extends EntranceDialog {
    /**
     * Both fields default to false. Only the button handlers change them.
     */
    boolean yes, no;

    /**
     * When modal is false, setVisible returns at once, so the caller must read isYes and isNo
     * later, after a button has been clicked.
     */
    public YesNoWithTwoLinesDlg(JavaClient client, boolean modal) {
        super(client, modal);
        initComponents();
        center();
        setEntranceIcon(iconLabel);
        setupYesButton(yesButton);
        setupNoButton(noButton);
    }

    /**
     * The label's width changes with its text, so the window is packed again. It is centered after
     * pack because pack changes its size.
     */
    public void setLabel1(String text) {
        label1.setText(text);
        pack();
        center();
    }

    public void setLabel2(String text) {
        label2.setText(text);
        pack();
        center();
    }

    @Override
    public boolean isYes() {
        return yes;
    }

    @Override
    public boolean isNo() {
        return no;
    }

    private void initComponents() {

        iconLabel = new JLabel();
        label1 = new JLabel();
        label2 = new JLabel();
        yesButton = new JButton();
        noButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // A single space gives each label a nonzero preferred height before the real text arrives.
        iconLabel.setText(" ");

        label1.setText(" ");

        label2.setText(" ");

        yesButton.setText("Yes");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setText("No");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(label1)
                        .addComponent(label2)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(noButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(yesButton)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(label1)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(label2)))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(yesButton)
                        .addComponent(noButton))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * No calls setOk(false), just as closing the window leaves ok false. isNo is the only way to
     * tell No apart from closing.
     */
    private void noButtonActionPerformed(ActionEvent evt) {
        setOk(false);
        yes = false;
        no = true;
        setVisible(false);
        dispose();
    }

    private void yesButtonActionPerformed(ActionEvent evt) {
        setOk(true);
        yes = true;
        no = false;
        setVisible(false);
        dispose();
    }

    private JLabel iconLabel;
    private JLabel label1;
    private JLabel label2;
    private JButton noButton;
    private JButton yesButton;
}
