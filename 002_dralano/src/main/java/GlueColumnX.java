import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceExtension;

public class GlueColumnX implements EntranceExtension {

    /**
     * A new dialog is built on every call, so nothing carries over between runs.
     */
    public void go(JavaClient client) {
        // show the Glue a Column dialog
        new GlueColumnDlg(client).setVisible(true);
    }

}
