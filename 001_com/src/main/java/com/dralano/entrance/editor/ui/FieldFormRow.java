/*
 * Wraps one component as a form row and places it in a GridBagLayout panel; withLabel and
 * withNoLabel build other row types around the same component.
 */
package com.dralano.entrance.editor.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FieldFormRow implements FormRow {
    private JComponent component;

    public FieldFormRow(JComponent component) {
        this.component = component;
    }

    public LabeledFormRow withLabel(String str, char mnemonic) {
        return new LabeledFormRow(this.component, str, mnemonic);
    }

    public EmptyLabelFormRow withNoLabel() {
        return new EmptyLabelFormRow(this.component);
    }

    @Override
    public List<JComponent> components() {
        return Arrays.asList(component);
    }

    public JComponent getMainComponent() {
        return component;
    }

    @Override
    public void addComponents(JPanel inPanel, int row, int cols, int colGap) {
        final JComponent main = getMainComponent();
        final List<JComponent> components = components();
        // Every non-main component takes one column, while the main one takes the rest, cols -
        // components.size() + 1, and gets all spare width through weightx 1.0. With cols 3 and
        // only the main component it spans 3; with two components it spans 2.
        for (int i = 0; i < components.size(); i++) {
            JComponent component = components.get(i);
            boolean isMain = component == main;
            int gridwidth = 1;
            // Gaps go above every row but the first and to the left of every component but the
            // first.
            int top = (row == 0) ? 0 : colGap;
            int left = (i == 0) ? 0 : colGap;

            if (isMain) {
                gridwidth = cols - components.size() + 1;
            }

            inPanel.add(component, new GridBagConstraints(i, row, gridwidth, 1, (isMain ? 1.0 : 0.0), 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(top, left, 0, 0), 0, 0));
        }
    }
}
