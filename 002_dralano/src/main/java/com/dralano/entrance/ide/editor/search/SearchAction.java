/*
 * Opens the search dialog, pre-filled from the selection or else from the last search text, and
 * runs one search after it is confirmed.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.EditorAction;
import com.dralano.entrance.editor.ui.CommonDialog;

import javax.swing.JEditorPane;

public class SearchAction extends EditorAction {
    private SearchOption searchOption;

    public SearchAction(SearchOption searchOption) {
        super("Search");
        this.searchOption = searchOption;
    }

    public void perform(final JEditorPane editor) {
        String initialText = editor.getSelectedText();
        if (initialText == null || initialText.length() == 0) {
            initialText = searchOption.getSearchText();
        }

        SearchPane searchPane = new SearchPane();
        searchPane.setSearchText(initialText);
        searchPane.setCaseSensitive(searchOption.isCaseSensitive());

        // Because of the short-circuit, cancelling or confirming with an empty field leaves the
        // shared options unchanged, so search-again keeps using the previous ones.
        if (CommonDialog.show(editor, "Search", searchPane) && searchPane.hasSearchText()) {
            searchPane.updateSearchOption(searchOption);
            searchOption.search(editor);
        }
    }
}
