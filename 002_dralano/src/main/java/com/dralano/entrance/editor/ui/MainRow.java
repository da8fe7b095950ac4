/*
 * A form row that holds one component spanning all of the form's columns and stretching both ways
 * with weight 1.0, so it takes the leftover width and height. It reports that single component as
 * its only member.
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
    public void addComponents(JPanel panel, int rowIndex, int columnCount, int gap) {
        // The first row sits flush at the top, and later rows are pushed down by the gap. For
        // example, rowIndex 0 gives inset 0, while rowIndex 3 with gap 4 gives inset 4.
        int topInset = rowIndex == 0 ? 0 : gap;
        panel.add(component, new GridBagConstraints(
                0,
                rowIndex,
                columnCount,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(topInset, 0, 0, 0),
                0,
                0));
    }

    @Override
    public List<JComponent> components() {
        return Collections.singletonList(component);
    }
}
