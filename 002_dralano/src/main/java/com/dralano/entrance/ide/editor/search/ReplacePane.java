/*
 * Form for searching and replacing, with a search field, a replacement field and a case checkbox.
 * Values are copied in from a SearchOption by setSearchOption, or just the search text by
 * setSearchText, and copied back by updateSearchOption after the dialog is confirmed; the pane
 * keeps no reference to the option.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.ui.SwingForm;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ReplacePane extends JPanel {
    private JTextField searchField = new JTextField();
    private JCheckBox caseSensitive;
    private JTextField replaceField = new JTextField();

    public ReplacePane() {
        caseSensitive = new JCheckBox("case sensitive", false);
        init();
    }

    private void init() {
        caseSensitive.setMnemonic('c');
        SwingForm sf = new SwingForm(this);

        sf.addRow(sf.row(searchField).withLabel("Search", 'S'));
        sf.addRow(sf.row(replaceField).withLabel("Replace with", 'R'));
        sf.addRow(sf.row(caseSensitive).withNoLabel());
        sf.build();
    }

    public void setSearchOption(SearchOption searchOption) {
        setSearchText(searchOption.getSearchText());
        setCaseSensitive(searchOption.isCaseSensitive());
        replaceField.setText(searchOption.getReplaceText());
    }

    public void setSearchText(String initialText) {
        searchField.setText(initialText);
        // Selects the whole pre-filled text so typing replaces it; initialText must not be null
        // because its length is read.
        searchField.setSelectionStart(0);
        searchField.setSelectionEnd(initialText.length());
    }

    private void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive.setSelected(caseSensitive);
    }

    public String getSearchText() {
        return searchField.getText();
    }

    /**
     * Overwrites all three option values, including an empty replacement, which then replaces
     * matches with nothing.
     */
    public void updateSearchOption(SearchOption searchOption) {
        searchOption.setSearchText(getSearchText());
        searchOption.setCaseSensitive(caseSensitive.isSelected());
        searchOption.setReplaceText(replaceField.getText());
    }
}
