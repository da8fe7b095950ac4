import com.dralano.entrance.JavaClient;
import com.dralano.entrance.tools.EntranceExtension;

/**
 * The Help menu's "About..." item: the About box of the running edition, as the hard-coded help
 * menus show it off the Mac.
 */
public class AboutX implements EntranceExtension {

    public void go(JavaClient client) {
        client.aboutAction();
    }
}
