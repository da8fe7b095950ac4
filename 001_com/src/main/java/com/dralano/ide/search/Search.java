/*
 * Provides two directory-scoped searches. One picks a single file by name through a FileChooser
 * panel; the other picks files by content through a SearchInPathPane. Each shows its panel in a
 * CommonDialog and returns a result only when the dialog reports true.
 */
package com.dralano.ide.search;

import com.dralano.entrance.JavaClient;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.ide.editor.search.SearchInPathPane;
import com.dralano.ide.ui.FileChooser;

import java.util.List;

import net.sf.cotta.TFile;

public class Search implements com.dralano.Search{

	@Override
	public TFile searchByFileName(JavaClient client, List<String> directories) {
		FileChooser fileChooser = new FileChooser(directories);
		// If the dialog reports false, file stays null and null is returned.
		boolean validated = CommonDialog.show(client, "Choose File", fileChooser);
		TFile file = null;
		if (validated) {
			file = fileChooser.getSelectedFile();
		}
		return file;
	}

	@Override
	public TFile[] searchByContent(JavaClient client, List<String> directories) {
		SearchInPathPane searchComponent = new SearchInPathPane(directories);
		
		CommonDialog dialog = new CommonDialog(client, "Search In Path", true);
		
		dialog.addMainComponent(searchComponent);
		// The search pane is registered for the dialog's events as well as being shown inside it.
		dialog.addDialogListener(searchComponent);
		// Pressing Enter in the dialog triggers the pane's search button.
		dialog.getRootPane().setDefaultButton(searchComponent.getSearchButton());
		
		if (dialog.display()) {
			return searchComponent.getSelectedFiles();
		}
		// The content search returns an empty array, not null, when the dialog is not confirmed.
		return new TFile[0];
	}
	
}
