/*
 * Repeats the last search using the shared SearchOption set by the search or replace dialogs, with
 * no prompt; the found flag that search returns is ignored.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class SearchAgainAction extends EditorAction {
    private SearchOption searchHistory;

    public SearchAgainAction(SearchOption searchHistory) {
        super("search-again");
        this.searchHistory = searchHistory;
    }

    public void perform(JEditorPane pane) {
        searchHistory.search(pane);
    }
}
