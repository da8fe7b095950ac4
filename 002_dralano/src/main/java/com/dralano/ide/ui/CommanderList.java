/*
 * Panel showing a scrollable list, laid out by SwingForm as its only main row; the configuration
 * passed to the constructor is kept in a field.
 */
package com.dralano.ide.ui;

import com.dralano.entrance.editor.ui.SwingForm;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CommanderList extends JPanel {
  private CommanderConfiguration configuration;
  private JList entryList = new JList();

  public CommanderList(CommanderConfiguration configuration) {
    this.configuration = configuration;
    init();
  }

  private void init() {
    SwingForm f = new SwingForm(this);
    f.addRow(f.mainRow(new JScrollPane(entryList)));
    f.build();
  }
}
