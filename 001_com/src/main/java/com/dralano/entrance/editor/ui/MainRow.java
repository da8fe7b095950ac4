/*
 * Places one component across all form columns with both weights 1.0, so it takes spare width and
 * height. A gap goes above it unless it is the first row.
 */
package com.dralano.entrance.editor.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MainRow implements FormRow {
    private JComponent component;

    public MainRow(JComponent component) {
        this.component = component;
    }

    @Override
    public void addComponents(JPanel inPanel, int row, int cols, int colGap) {

        int top = (row == 0) ? 0 : colGap;
        inPanel.add(component, new GridBagConstraints(0, row, cols, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(top, 0, 0, 0), 0, 0));
    }

    @Override
    public List<JComponent> components() {
        return Collections.singletonList(component);
    }

}
