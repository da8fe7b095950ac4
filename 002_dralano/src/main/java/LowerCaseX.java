/*
 * Lowercases the text selected in the editor of the active query or text pane and puts it back in
 * place of the selection. supportsTab offers the action only while a query or text pane is
 * selected.
 */
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

public class LowerCaseX implements EntranceExtension, SupportsTab {


   public void go(JavaClient argClient) {
      
      EntrancePane pane = argClient.getSelected();
      if (pane instanceof QueryPane) {
         String editorContents = ((QueryPane) pane).getEditor().getSelectedText();
         // With no selection the text stays as it is, but the pane is still repainted. toLowerCase
         // follows the default locale.
         if (editorContents != null) {
            ((QueryPane) pane).getEditor().replaceSelection(editorContents.toLowerCase());
         }
         pane.repaint();
      }
      else if (pane != null && pane instanceof TextPane) {
         String editorContents = ((TextPane) pane).getEditor().getSelectedText();
         if (editorContents != null) {
            ((TextPane) pane).getEditor().replaceSelection(editorContents.toLowerCase());
         }
         pane.repaint();
      }
   }

   public boolean supportsTab(JavaClient argJavaClient) {
      return argJavaClient.getSelectedQueryPane() != null ||
             argJavaClient.getSelectedTextPane() != null;
   }
   
}
