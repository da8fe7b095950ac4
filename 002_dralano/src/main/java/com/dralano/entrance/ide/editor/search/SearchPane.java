/*
 * Swing form with a search field and a case-sensitivity checkbox laid out by SwingForm.
 * updateSearchOption copies both values into a SearchOption, and setSearchText and
 * setCaseSensitive fill them back in.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.ui.SwingForm;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchPane extends JPanel {

    private JTextField searchField = new JTextField();
    private JCheckBox caseSensitive = new JCheckBox("case sensitive", false);

    public SearchPane() {
        init();
    }

    private void init() {
        caseSensitive.setMnemonic('c');
        SwingForm form = new SwingForm(this);
        form.addRow(form.row(searchField).withLabel("Search:", 'S'));
        form.addRow(form.row(caseSensitive).withNoLabel());
        form.build();
    }

    /**
     * Selects all of the inserted text, so typing replaces it.
     */
    public void setSearchText(String text) {
        searchField.setText(text);
        searchField.setSelectionStart(0);
        searchField.setSelectionEnd(text.length());
    }

    public String getSearchText() {
        return searchField.getText();
    }

    public void updateSearchOption(SearchOption searchOption) {
        searchOption.setSearchText(getSearchText());
        searchOption.setCaseSensitive(caseSensitive.isSelected());
    }

    public void setCaseSensitive(boolean selected) {
        caseSensitive.setSelected(selected);
    }

    /**
     * An empty field means there is nothing to search.
     */
    public boolean hasSearchText() {
        return getSearchText().length() > 0;
    }
}
