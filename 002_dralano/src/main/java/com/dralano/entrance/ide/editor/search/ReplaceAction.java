/*
 * Prompts for search and replacement text and then steps through matches with a non-modal confirm
 * dialog offering Replace, Skip, All and Cancel. The SearchOption shared with the other search
 * actions holds the search text, the case flag and the replacement; ReplacePane edits a copy of
 * those values that is written back only on OK. search(editor) is used as a found/not-found test,
 * and each replacement writes over the editor's current selection, which is expected to be the
 * match that search just found.
 */
package com.dralano.entrance.ide.editor.search;

import com.dralano.entrance.editor.EditorAction;
import com.dralano.entrance.editor.ui.CommonDialog;
import com.dralano.entrance.editor.ui.CommonDialogButtonListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;

public class ReplaceAction extends EditorAction {
    private SearchOption searchOption;

    public ReplaceAction(SearchOption searchOption) {
        super("replace");
        this.searchOption = searchOption;
    }

    public void perform(final JEditorPane editor) {
        String initialText = editor.getSelectedText();
        if (initialText == null || initialText.length() == 0) {
            initialText = searchOption.getSearchText();
        }

        ReplacePane replacePane = new ReplacePane();
        // The stored case flag and replacement are restored only when the initial text matches the
        // stored search; a new selection pre-fills just the search field.
        if (initialText.equals(searchOption.getSearchText())) {
            replacePane.setSearchOption(searchOption);
        } else {
            replacePane.setSearchText(initialText);
        }

        if (CommonDialog.show(editor, "Replace", replacePane)) {
            replacePane.updateSearchOption(searchOption);
            // The confirm dialog opens only if a first match exists, so a search with no hits
            // shows nothing further.
            if (searchOption.search(editor)) {
                final CommonDialog confirmDialog = new CommonDialog(editor, "Replace", false);
                confirmDialog.addMainComponent(new JLabel("Do you want to replace this ocurrence?"));
                confirmDialog.setupDefaultButton("Replace", 'R');
                confirmDialog.setupSkipButton("Skip", 'S');
                confirmDialog.setupAllButton("All", 'A');

                confirmDialog.addButtonListener(new CommonDialogButtonListener() {
                    public void buttonClicked(CommonDialog.ClickedButton clickedButton) {
                        switch (clickedButton) {
                        case OK:
                            editor.replaceSelection(searchOption.getReplaceText());

                            next(searchOption,confirmDialog);
                            break;
                        case SKIP:
                            next(searchOption,confirmDialog);
                            break;
                        case ALL:
                            // The current match was already found, so the loop replaces first and
                            // then searches; it runs until search finds no more, at which point
                            // next closes the dialog.
                            do {
                                editor.replaceSelection(searchOption.getReplaceText());
                            } while (next(searchOption,confirmDialog));
                            break;
                        case CANCEL:
                            confirmDialog.dismiss();
                            break;
                        }
                    }

                    // Searches for the following match and closes the confirm dialog when there is
                    // none, ending the sequence.
                    private boolean next(SearchOption searchOption, CommonDialog confirmDialog) {
                        boolean next = searchOption.search(editor);
                        if (!next) {
                            confirmDialog.dismiss();
                        }
                        return next;
                    }
                });

                confirmDialog.display();
            }
        }
    }
}
