/*
 * Program entry point. If any argument equals -o in any case, such as -O, it runs EntrancePlot on
 * the arguments without the GUI and exits with status -1 on any exception; otherwise it starts the
 * JavaClient. On macOS it first sets the screen-menu-bar property, before any window exists.
 */
import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.os.OS;

public class Entrance {

    Entrance() {
    }

    public static void main(String[] args) {
        if (OS.isMacintosh()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
        if (hasOutputOption(args)) {
            try {
                new EntrancePlot(args).process();
            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(-1);
            }
        } else {
            JavaClient.startUp(args);
        }
    }

    // if the word "-o" is in the arg list then return true
    // otherwise return false
    private static boolean hasOutputOption(String[] args) {
        for (String option: args) {
            if (option.equalsIgnoreCase("-o")) {
                return true;
            }
        }
        return false;
    }

}
