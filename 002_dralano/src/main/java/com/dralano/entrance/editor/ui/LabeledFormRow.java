/*
 * A form row whose label is bound to the main component, so the label's mnemonic focuses it, with
 * an optional trailing button.
 */
package com.dralano.entrance.editor.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabeledFormRow extends FieldFormRow {

    private JLabel label = new JLabel();
    private JButton button = null;

    public LabeledFormRow(JComponent component, String label, char mnemonic) {
        super(component);
        setLabel(label, mnemonic);
    }

    public void setLabel(String text, char mnemonic) {
        label.setText(text);
        label.setLabelFor(getMainComponent());
        label.setDisplayedMnemonic(mnemonic);
    }

    /**
     * Replaces any earlier button, and the caller attaches the action to the returned button. The
     * button becomes an extra column, so the main component spans one column fewer.
     */
    public JButton setButton(String text, char mnemonic) {
        button = new JButton();
        button.setText(text);
        button.setMnemonic(mnemonic);
        return button;
    }

    @Override
    public List<JComponent> components() {
        List<JComponent> components = new ArrayList<JComponent>(3);
        components.add(label);
        components.add(getMainComponent());
        if (button != null) components.add(button);
        return components;
    }
}
