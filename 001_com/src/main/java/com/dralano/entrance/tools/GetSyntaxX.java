package com.dralano.entrance.tools;

import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.menus.HelpMenuNEW;

/**  Tool for getting help for mysql syntax inside a sql editor window. */
public class GetSyntaxX implements EntranceExtension {

  /**
   * Opens a syntax pane for the selected text, or for a keyword asked from
   * the user when nothing is selected.
   *
   */
  public void go(JavaClient jc) {
    String selected = null;
    EntrancePane selectedObject = jc.getSelected();
    // do a switch on type using second part of this if statement.
    if (selectedObject != null && selectedObject instanceof QueryPane) {
      QueryPane queryPane = (QueryPane) selectedObject;
      selected = queryPane.getEditor().getSelectedText();
    } else if (selectedObject != null && selectedObject instanceof TablePane) {
      selected = null;
    } else if (selectedObject != null && selectedObject instanceof TextPane) {
      TextPane textPane = (TextPane) selectedObject;
      selected = textPane.getEditor().getSelectedText();
    }

    if (selected == null || selected.length() == 0) {
      EntranceDialog dlg = Utilities.showInputDialog("Search For Syntax",
          "Enter a keyword (eg. SELECT):", "", jc);
      if (!dlg.isOk()) {
        return;
      }
      selected = dlg.getInput();
    }
    HelpMenuNEW.newSyntaxPane(selected, jc);
  }

}
