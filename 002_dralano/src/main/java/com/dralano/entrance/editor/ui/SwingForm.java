/*
 * Collects form rows and lays them out in a GridBagLayout on the given panel when build is called,
 * so every addRow must come before build. The column count is the largest number of components any
 * row reports. Each row places itself at grid y equal to its index. A stretching filler goes below
 * the rows unless a MainRow was added, since that row already absorbs the spare space.
 */
package com.dralano.entrance.editor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SwingForm {
    private JPanel panel;
    private List<FormRow> rows = new ArrayList<>();
    /**
     * Once any MainRow is added this flips to false, and nothing sets it back.
     */
    private boolean needFiller = true;

    public SwingForm(JPanel panel) {
        this.panel = panel;
    }

    public void build() {
        panel.setLayout(new GridBagLayout());
        // With no rows this is 0, and the filler is then added with a grid width of 0.
        int columnCount = checkMaxComponentPerRow();
        // Each row gets this pixel gap and decides how to use it; MainRow applies it as a top
        // inset on every row after the first.
        int gap = 4;
        for (int rowIndex = 0, size = rows.size(); rowIndex < size; rowIndex++) {
            rows.get(rowIndex).addComponents(panel, rowIndex, columnCount, gap);
        }

        // Weight 1.0 on both axes lets the empty panel take the vertical slack, keeping field rows
        // packed at the top instead of spread out.
        if (needFiller) {
            JPanel fillerPanel = new JPanel();
            panel.add(fillerPanel, new GridBagConstraints(
                    0, rows.size(),
                    columnCount,
                    1,
                    1.0,
                    1.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0),
                    0, 0));
        }
    }

    private int checkMaxComponentPerRow() {
        int result = 0;
        for (FormRow row : rows) {
            if (result < row.components().size()) {
                result = row.components().size();
            }
        }
        return result;
    }

    /**
     * Only builds the row; it joins the layout after it is passed to addRow.
     */
    public FieldFormRow row(JComponent fieldComponent) {
        return new FieldFormRow(fieldComponent);
    }

    public void addRow(FormRow row) {
        rows.add(row);
        if (row instanceof MainRow) {
            needFiller = false;
        }
    }

    public FormRow mainRow(JComponent editorComponent) {
        return new MainRow(editorComponent);
    }
}
