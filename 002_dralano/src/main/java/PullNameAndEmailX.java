/*
 * Turns each row of the selected table column into a line of text and puts the joined result on
 * the clipboard. A value holding ": " followed by "<...>" becomes the name and the bracketed part,
 * separated by a tab. Any other value is copied as is, with null cells shown as "(null)".
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import javax.swing.JTable;

/**
 * Splits the name and e-mail entries of the selected column and puts the
 * result on the clipboard.
 */

public class PullNameAndEmailX implements EntranceExtension, SupportsTab {

   public PullNameAndEmailX() {
   }
   
   
   public String getVal(JTable table, int row, int col) {
      Object oo = table.getModel().getValueAt(row, col);
      if (oo != null)
         return oo.toString();
      else
         return "(null)";
   }


   /**
    * Separates name and email address. 
    */
   public void go(JavaClient argClient) {
      
      // Ensure a column is selected.
      TablePane tp = argClient.getSelectedTablePane();
      if (tp == null) {
         Utilities.showMessage("Error", "Open a table first.", argClient);
         return;
      }
      JTable tab = tp.getJTable();
      // JTable maps a view index of -1, which means no column is selected, to -1, so the check
      // below catches the case where no column is selected.
      int col = tab.convertColumnIndexToModel(tab.getSelectedColumn());
      if (col == -1) {
         Utilities.showMessage("Error", "Select a column first.", argClient);
         return;
      }
      
      // Assemble the body into a string.
      StringBuffer body = new StringBuffer();
      for (int i = 0; i < tab.getRowCount(); i++) {
         String val = getVal(tab, i, col);
         
         // For example, To: "Name" <box> becomes the text after the colon, then the name is
         // trimmed and stripped of its quotes, giving Name, a tab, and then box.
         int intro = val.indexOf(": ");
         if (intro != -1) {
            // The substring keeps the space after the colon. When there is no valid <...> pair,
            // that leading space stays in the output line.
            val = val.substring(intro+1);
            
            int lt = val.indexOf("<");
            int gt = val.indexOf(">");
            // The '<' must come before the '>' for the split to happen. The quote stripping also
            // removes any quote inside the name.
            if (lt != -1 && gt != -1 && gt > lt) {
               String name = val.substring(0, lt).trim();
               name = name.replace("\"", "");
               String email = val.substring(lt+1, gt).trim();
               val = name + "\t" + email;
            }
         }
         // Every row adds one line, including rows left unchanged, so the line count matches the
         // table's row count.
         body.append(val +"\n");
      }
     
      // Copy the results into the clipboard
      Utilities.putStringOnClipboard(body.toString());
   }
   
   public boolean supportsTab(JavaClient argJavaClient) {
      return argJavaClient.getTablePane() != null;
   }
}
