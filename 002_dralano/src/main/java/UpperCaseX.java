/*
 * Replaces the selected text in the current query or text tab with its upper-case form. The tab
 * check in supportsTab accepts the same two kinds of pane that go handles.
 */
import com.dralano.entrance.EntrancePane;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.TextPane;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.extensions.SupportsTab;

/**
 * "Upper Case selected text." 
 * 
 * Converts the selected text of the current query or text tab to upper case.
 */
public class UpperCaseX implements EntranceExtension, SupportsTab 
{
   public void go(JavaClient client)
   {
      EntrancePane ep = client.getSelected();
      
      if (ep instanceof QueryPane) {
        String s = ((QueryPane)ep).getEditor().getSelectedText();

        // getSelectedText gives null when nothing is selected, so the text is left unchanged and
        // the pane is only repainted.
        if (s != null) {
          ((QueryPane)ep).getEditor().replaceSelection(s.toUpperCase());
        }
        ep.repaint();
      }
      
      else if (ep != null && ep instanceof TextPane) {
        String s = ((TextPane)ep).getEditor().getSelectedText();

        if (s != null) {
          ((TextPane)ep).getEditor().replaceSelection(s.toUpperCase());
        }
        ep.repaint();
     }
        
      
    }
 
  
  /**
   * True when either a query pane or a text pane is currently selected.
   */
  public boolean supportsTab(JavaClient client){
    if (client.getSelectedQueryPane()!=null || client.getSelectedTextPane()!=null)
      return true;
    return false;
  }

}
