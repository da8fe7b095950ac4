/*
 * Runs SearchOption forward and backward over a plain pane, with "select" at offsets 0, 10 and 20
 * in three cases in a text 29 characters long. Each search selects its match, which moves the
 * caret, and the next search starts from there. Forward search reports one failure, leaving the
 * caret at the end, before it wraps to the start. Backward search ignoring case goes from 0
 * straight on to 20.
 */
package com.dralano.entrance.ide.editor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralano.entrance.editor.SearchHistory;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * Find and find previous: case sensitivity, direction and wrapping at the ends. (The editor's
 * search has no whole-word or regular-expression option.)
 */
public class SearchOptionTest {
    /**
     * "Select" is at 0, "select" at 10 and "SELECT" at 20, so ignoring case all three match, while
     * only one matches each cased search text.
     */
    static final String TEXT = "Select a; select b; SELECT c;";

    @Test
    public void forwardFindsEachMatchThenWrapsToTheStart() {
        JEditorPane pane = new JEditorPane("text/plain", TEXT);
        SearchOption option = new SearchOption(new SearchHistory());
        // With no search text set, the search finds nothing and returns false.
        assertEquals("no search text", "-", found(option.search(pane), pane));
        option.setSearchText("select");
        assertEquals("0", found(option.search(pane), pane));
        assertEquals("10", found(option.search(pane), pane));
        assertEquals("20", found(option.search(pane), pane));
        assertEquals("-", found(option.search(pane), pane));
        assertEquals(TEXT.length(), pane.getCaretPosition());
        assertEquals("0", found(option.search(pane), pane));

        // Case-sensitive "select" matches only at 10: after it the search fails, and the next
        // search wraps back to 10.
        option.setCaseSensitive(true);
        assertEquals("10", found(option.search(pane), pane));
        assertEquals("-", found(option.search(pane), pane));
        assertEquals("10", found(option.search(pane), pane));
    }

    @Test
    public void backwardFindsEachMatchThenWrapsToTheEnd() {
        JEditorPane pane = new JEditorPane("text/plain", TEXT);
        SearchOption option = new SearchOption(new SearchHistory());
        option.setSearchText("SELECT");
        pane.setCaretPosition(TEXT.length());
        assertEquals("20", found(option.searchPrevious(pane), pane));
        assertEquals("10", found(option.searchPrevious(pane), pane));
        assertEquals("0", found(option.searchPrevious(pane), pane));
        assertEquals("20", found(option.searchPrevious(pane), pane));

        option.setCaseSensitive(true);
        // Before offset 19 there is no upper-case "SELECT". The search fails and moves the caret
        // to 0, the next call wraps to 20, and one more call then returns false.
        pane.setCaretPosition(19);
        assertEquals("-", found(option.searchPrevious(pane), pane));
        assertEquals(0, pane.getCaretPosition());
        assertEquals("20", found(option.searchPrevious(pane), pane));
        assertFalse(option.searchPrevious(pane));
    }

    /** The start of the selected match, or "-" when the search found none. */
    private static String found(boolean found, JEditorPane pane) {
        // Every match must select exactly six characters, the length of the search text.
        if (!found) return "-";
        assertEquals(6, pane.getSelectionEnd() - pane.getSelectionStart());
        return String.valueOf(pane.getSelectionStart());
    }
}
