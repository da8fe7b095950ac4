/*
 * Opens a URL in the system browser. The URL is taken from a table cell in the selected row, from
 * the selected editor text of a query or text pane, or, when none is found, from a prompt. The
 * text reaches the browser call as is.
 */
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.EntranceDialog;
import com.dralano.entrance.tools.EntranceExtension;

import javax.swing.JTable;

public class OpenURLX implements EntranceExtension {

   public OpenURLX() {
   }
   
   /**
    * A null cell becomes "(null)", so the returned value is never null.
    */
   public String getVal(JTable table, int row, int col) {
      Object oo = table.getModel().getValueAt(row, col);
      if (oo != null)
         return oo.toString();
      else
         return "(null)";
   }

   
   public void go(JavaClient argClient) {
     
      // Check if the the selected pane is a table pane.
      EntrancePane pane = argClient.getSelected();
      // url starts empty, so a missing pane or any other pane type falls through to the prompt.
      String url = "";     
      if (pane != null && pane instanceof TablePane) {
         
         // Careful:  Applies ONLY to current view  ....
         JTable table = argClient.getSelectedTablePane().getJTable();
         int row = table.getSelectedRow();
         int col = table.getSelectedColumn();
         
         // Search for the next cell with http:// in it, wrapping around once
         int start = col;
         int tableWidth = table.getColumnCount();
         boolean once = false;
         // The search starts at the selected cell and moves right along the same row, wrapping to
         // column 0 once. For example, starting at column 2 of 4, columns 2, 3, 0 and 1 are
         // checked, and then url is cleared. With no selected cell, row or col is -1 and the loop
         // is skipped.
         while (row >= 0 && col >= 0) {
            
            url = getVal(table, row, table.convertColumnIndexToModel(col));
            if (url != null && url.startsWith("http://")) 
               break;
            
            col++;
            if (col >= tableWidth || col == start) {
               if (once) {
                  url = "";
                  break;
               }
               once = true;
               col = 0;
            }
         }
      } else if (pane != null && pane instanceof QueryPane) {
         String editorContents = ((QueryPane) pane).getEditor().getSelectedText();
         url = editorContents;
      } else if (pane != null && pane instanceof TextPane) {
         String editorContents = ((TextPane) pane).getEditor().getSelectedText();
         url = editorContents;
      }
      
      // Nothing to open?
      if (url == null || url.length() == 0) {
         // If the prompt is cancelled, the method returns without opening anything.
         EntranceDialog inputDlg = Utilities.showInputDialog("Open URL", "Enter the URL:", "", argClient);
         if (!inputDlg.isOk())
            return;
         url = inputDlg.getInput();
      }
      
      // open it
      argClient.getOS().openInBrowser(url);
   }
}
