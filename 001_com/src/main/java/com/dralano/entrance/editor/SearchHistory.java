package com.dralano.entrance.editor;

/**
 * The last search text, replace text and case setting, shared by the search actions of one
 * action set. Texts start empty and case sensitivity off.
 */
public class SearchHistory {
    private String searchText = "";
    private String replaceText = "";
    private boolean caseSensitive;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getReplaceText() {
        return replaceText;
    }

    public void setReplaceText(String replaceText) {
        this.replaceText = replaceText;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public boolean hasSearchText() {
        return searchText != null && searchText.length() > 0;
    }
}
