/*
 * Picks a keyword from the selected pane and opens a syntax pane for it through
 * HelpMenu.newSyntaxPane. A query or text pane contributes its selected text, and a table pane
 * contributes its selected cell's value. If that yields nothing, the user is asked to type a
 * keyword, and cancelling that prompt ends the action.
 */
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.HelpMenu;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.tools.EntranceExtension;

import javax.swing.JTable;

public class GetSyntaxX implements EntranceExtension {

    public void go(JavaClient client) {
        String keyword = null;
        EntrancePane pane = client.getSelected();
        if (pane != null && pane instanceof QueryPane) {
            QueryPane qpane = (QueryPane) pane;
            keyword = qpane.getEditor().getSelectedText();
        } else if (pane != null && pane instanceof TablePane) {
            TablePane tp = (TablePane) pane;
            JTable jTable = tp.getJTable();
            int row = jTable.getSelectedRow();
            int col = jTable.getSelectedColumn();
            // Both a row and a column must be selected; JTable.getValueAt takes view indices,
            // which are what getSelectedRow and getSelectedColumn return.
            if (row != -1 && col != -1) {
                Object val = jTable.getValueAt(row, col);
                // a null cell falls through to the keyword prompt
                keyword = val != null ? val.toString() : null;
            }
        } else if (pane != null && pane instanceof TextPane) {
            TextPane tpane = (TextPane) pane;
            keyword = tpane.getEditor().getSelectedText();
        }
        // An empty selection counts as no keyword, so it also leads to the prompt.
        if (keyword == null || keyword.length() == 0) {
            EntranceDialog dlg = Utilities.showInputDialog("Search For Syntax",
                    "Enter a keyword:", "", client);
            if (!dlg.isOk()) {
                return;
            }
            keyword = dlg.getInput();
        }
        HelpMenu.newSyntaxPane(keyword, client);
    }
    
}
