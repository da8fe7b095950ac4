import com.dralano.entrance.JavaClient;
import com.dralano.entrance.TablePane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

import javax.swing.JTable;
import java.util.regex.Matcher;

/**
 * Builds address labels from the rows of the selected table and opens them in a new text pane.
 */
public class MailingLabelX implements EntranceExtension, SupportsTab {

   public MailingLabelX() {
   }
   
   
   /**
    * Null cells become the literal text "(null)", so that text appears on the label.
    */
   public String getVal(JTable table, int row, int col) {
      Object oo = table.getModel().getValueAt(row, col);
      if (oo != null)
         return oo.toString();
      else
         return "(null)";
   }


   
   public void go(JavaClient argClient) {
      
      // Merge in the mail label with the visible rows on the selected
      // table pane.
      String body = mergeVisibleRows(argClient, "@first @last \n@street\n@city @state @zip\n\n");
      
      // Open in a new text pane.
      TextPane tp = new TextPane(argClient, body);
      argClient.addEntrancePane(tp, argClient.generateUniqueTabName("Mailing Labels"));
   }
   
  
   /**
    * Return a string that represents the visible rows in the current table,
    * formatted using the template and the names of the columns in the
    * database.
    */
   String mergeVisibleRows(JavaClient argClient, String template) {
   
      TablePane tp = argClient.getSelectedTablePane();
      if (tp == null) {
         Utilities.showMessage("Error", "Open a table first.", argClient);
         // Returns null after showing a message when no table pane is selected.
         return null;
      }
      JTable tab = tp.getJTable();
      StringBuffer body = new StringBuffer();
      
      // Assemble the body into a string.
      for (int i = 0; i < tab.getRowCount(); i++) {
         String tmp = new String(template);
         for (int col = 0; col < tab.getColumnCount(); col++) {
            // replaceAll reads the column name as a regex; the cell value is quoted so that
            // a '$' or '\' in a value is inserted literally.
            tmp = tmp.replaceAll("@"+tab.getColumnName(col), Matcher.quoteReplacement(getVal(tab, i, tab.convertColumnIndexToModel(col))));
         }
         body.append(tmp);
      }
      return body.toString();
   }
   
   public boolean supportsTab(JavaClient argJavaClient) {
      return argJavaClient.getSelectedTablePane() != null;
   }
}
