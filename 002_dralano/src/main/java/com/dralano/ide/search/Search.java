/*
 * Implements the two search dialogs, one to pick a single file by name and one to search file
 * contents under the given paths.
 */
package com.dralano.ide.search;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.ide.editor.search.SearchInPathPane;
import com.dralano.ide.ui.FileChooser;

import java.util.List;

import net.sf.cotta.TFile;

public class Search implements com.dralano.Search {
  @Override
  public TFile searchByFileName(JavaClient dbe, List<String> paths) {
    FileChooser chooser = new FileChooser(paths);
    boolean ok = CommonDialog.show(dbe, "Choose File", chooser);
    return ok ? chooser.getSelectedFile() : null;
  }

  @Override
  public TFile[] searchByContent(JavaClient dbe, List<String> paths) {
    SearchInPathPane pane = new SearchInPathPane(paths);
    CommonDialog dialog = new CommonDialog(dbe, "Search In Path", true);
    dialog.addMainComponent(pane);
    dialog.addDialogListener(pane);
    dialog.getRootPane().setDefaultButton(pane.getSearchButton());
    boolean ok = dialog.display();
    return ok ? pane.getSelectedFiles() : new TFile[0];
  }
}
