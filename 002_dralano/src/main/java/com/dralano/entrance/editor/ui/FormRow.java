/*
 * A form row lists its components and places them in row y of a panel.
 */
package com.dralano.entrance.editor.ui;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface FormRow {
    void addComponents(JPanel component, int y, int nx, int buff);
    List<JComponent> components();
}
