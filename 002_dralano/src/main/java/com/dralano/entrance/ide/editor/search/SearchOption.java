/*
 * Adapts a SearchHistory's search text, replacement text and case flag into forward and backward
 * searches inside a JEditorPane. Every accessor delegates to the history, so its state is shared
 * with any other holder of that history. Both searches copy the whole document into the thread's
 * shared segment, search from near the caret, select the hit, and return whether one was found. A
 * BadLocationException becomes a BadLocationError.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.SearchHistory;
import com.dralano.entrance.editor.document.BadLocationError;
import com.dralano.entrance.editor.document.SharedSegment;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class SearchOption {

    private SearchHistory searchHistory;

    public SearchOption(SearchHistory searchHistory) {
        this.searchHistory = searchHistory;
    }

    public String getSearchText() {
        return searchHistory.getSearchText();
    }

    public void setSearchText(String text) {
        searchHistory.setSearchText(text);
    }

    public void setReplaceText(String replaceText) {
        searchHistory.setReplaceText(replaceText);
    }

    public String getReplaceText() {
        return searchHistory.getReplaceText();
    }

    public boolean isCaseSensitive() {
        return searchHistory.isCaseSensitive();
    }

    public void setCaseSensitive(boolean caseSensitive) {
        searchHistory.setCaseSensitive(caseSensitive);
    }

    /**
     * Starts at the caret and wraps to 0 when the caret is at the end. For example, with length 10
     * and caret 10 the search starts at 0. A selected hit leaves the caret at its end, so repeated
     * calls step forward.
     */
    public boolean search(JEditorPane editorPane) {
        if (hasSearchText()) {
            SharedSegment txt = SharedSegment.getSharedByThread();
            Document doc = editorPane.getDocument();
            int index;
            try {
                doc.getText(0, doc.getLength(), txt);
                int offset = editorPane.getCaretPosition();
                if (offset == doc.getLength()) {
                    offset = 0;
                }

                if (isCaseSensitive()) {
                    index = txt.indexOf(getSearchText(), offset);
                } else {
                    index = txt.noCaseIndexOf(getSearchText(), offset);
                }
                if (index == -1) {
                    // A miss parks the caret at the end, so the next call wraps to the start.
                    editorPane.setCaretPosition(doc.getLength());
                } else {
                    editorPane.setSelectionStart(index);
                    // The selection length is the search term's length, in case-insensitive mode
                    // too.
                    editorPane.setSelectionEnd(index + getSearchText().length());
                }
            } catch (BadLocationException ble) {
                throw new BadLocationError(0, doc.getLength(), ble);
            }

            return index != -1;
        } else {
            return false;
        }
    }

    public boolean hasSearchText() {
        return searchHistory.hasSearchText();
    }

    /**
     * Starts one before the selection start, or before the caret when nothing is selected, so the
     * current hit is skipped. For example, a selection starting at 5 searches backward from 4, and
     * a start of 0 wraps to the document length.
     */
    public boolean searchPrevious(JEditorPane editorPane) {
        if (hasSearchText()) {
            SharedSegment txt = SharedSegment.getSharedByThread();
            Document doc = editorPane.getDocument();
            int index;
            try {
                doc.getText(0, doc.getLength(), txt);
                int offset = editorPane.getCaretPosition();
                if (editorPane.getSelectionStart() != editorPane.getSelectionEnd()) {
                    offset = editorPane.getSelectionStart();
                }
                if(--offset < 0) {
                    offset = doc.getLength();
                }
                if (isCaseSensitive()) {
                    index = txt.lastIndexOf(getSearchText(), offset);
                } else {
                    index = txt.noCaseLastIndexOf(getSearchText(), offset);
                }
                if (index == -1) {
                    // A miss moves the caret to 0, so the next call wraps to the end.
                    editorPane.setCaretPosition(0);
                } else {
                    editorPane.setSelectionStart(index);
                    editorPane.setSelectionEnd(index + getSearchText().length());
                }
            } catch (BadLocationException ble) {
                throw new BadLocationError(0, doc.getLength(), ble);
            }
            return index != -1;
        } else {
            return false;
        }
    }
}
