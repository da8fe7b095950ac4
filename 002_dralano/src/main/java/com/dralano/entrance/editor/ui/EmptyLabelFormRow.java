/*
 * A form row whose label column holds an empty panel. This keeps the field aligned with labeled
 * rows, while the main component spans the remaining columns.
 */
package com.dralano.entrance.editor.ui;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EmptyLabelFormRow extends FieldFormRow {

    private JPanel filler = new JPanel();

    public EmptyLabelFormRow(JComponent component) {
        super(component);
    }

    @Override
    public List<JComponent> components() {
        return Arrays.asList((JComponent) filler, getMainComponent());
    }
}
