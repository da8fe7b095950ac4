/*
 * A form row around one component, placed into a GridBagLayout panel. Subclasses add a label or a
 * button column by overriding components.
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

    /**
     * The new row wraps the same component, and this row is left unchanged.
     */
    public LabeledFormRow withLabel(String label, char mnemonic) {
        return new LabeledFormRow(component, label, mnemonic);
    }

    public EmptyLabelFormRow withNoLabel() {
        return new EmptyLabelFormRow(component);
    }

    public List<JComponent> components() {
        return Arrays.asList(component);
    }

    public JComponent getMainComponent() {
        return component;
    }

    /**
     * Places the components left to right in row y of a grid nx columns wide. For example, nx=3
     * with a label and a field puts the field at column 1 with width 3 - 2 + 1 = 2. Gaps of buff
     * pixels go above every row but the first and to the left of every column but the first.
     */
    public void addComponents(JPanel panel, int y, int nx, int buff) {
        JComponent mainComponent = getMainComponent();
        List<JComponent> components = components();
        for (int x = 0; x < components.size(); x++) {
            JComponent component = components.get(x);
            int width = 1;
            double weightX = 0;
            int topBuf = y == 0 ? 0 : buff;
            int leftBuf = x == 0 ? 0 : buff;
            // the main component spans the remaining columns and takes the extra width
            if (component == mainComponent) {
                width = nx - components.size() + 1;
                weightX = 1;
            }
            panel.add(component, new GridBagConstraints(x, y, width, 1, weightX, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(topBuf, leftBuf, 0, 0), 0, 0));
        }
    }
}
