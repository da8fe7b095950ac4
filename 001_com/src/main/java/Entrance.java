import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.log.CommandLineLogFactory;
import com.dralano.entrance.os.OS;

public class Entrance {
  Entrance() {}

  public static void main( String ... arg ) {
    if ( OS.isMacintosh() ) {
      // Set before the Swing client starts, so macOS shows the menus in the screen's top menu bar.
      System.setProperty( "apple.laf.useScreenMenuBar", "true" );
    }
    // with an output option, plot from the command line and don't load the gui
    if ( hasOutputOption( arg ) ) {
      try {
        EntrancePlot plot = new EntrancePlot( arg );
        plot.setLogFactory( new CommandLineLogFactory() );
        plot.process();
        // A logged SQL or PLOT error ends the run; the exit status tells a calling script.
        if ( EntrancePlot.getLogging().hadError() ) {
          System.exit( 1 );
        }
      } catch ( Exception e ) {
        e.printStackTrace();
        System.exit( -1 );
      }	
    } else {
      JavaClient.startUp( arg );
    }
  }
  
  /**
   * Matches "-o" in any position and in any case, so "-O" also selects command-line plotting.
   */
  private static boolean hasOutputOption(String ... arg) {
    for (String a: arg) {
      if ( a.equalsIgnoreCase("-o") ) {
        return true;
      }
    }
    return false;
  }
}
