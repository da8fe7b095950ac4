/*
 * Editor action "search-previous" that runs a backward search in the given pane through the shared
 * SearchOption and ignores whether a match was found.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.EditorAction;

import javax.swing.JEditorPane;

public class SearchPreviousAction extends EditorAction {

    private SearchOption searchOption;

    public SearchPreviousAction(SearchOption searchOption) {
        super("search-previous");
        this.searchOption = searchOption;
    }

    @Override
    public void perform(JEditorPane editorPane) {
        searchOption.searchPrevious(editorPane);
    }

}
