/*
 * Adds a new QueryPane built with the text "Hello World!" to the client under the name "Hello".
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.tools.EntranceExtension;

public class HelloWorldX implements EntranceExtension {

    public void go(JavaClient client) {
        client.addEntrancePane(new QueryPane(client, "Hello World!"), "Hello");
    }
    
}
