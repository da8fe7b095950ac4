/*
 * This extension entry point creates the servlet install dialog for the given client and shows it.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceExtension;

public class InstallServletX implements EntranceExtension {

   public void go(JavaClient argClient) {
      InstallServletDlg servlet = new InstallServletDlg(argClient);
      servlet.setVisible(true);
   }
}
