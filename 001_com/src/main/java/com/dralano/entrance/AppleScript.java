/*
 * Drives macOS applications by building AppleScript source and running it with /usr/bin/osascript
 * through a temporary script file, returning whatever the script writes to standard output. Each
 * helper composes one script and passes it to execute(), and caller text goes through quote() so
 * it fits inside an AppleScript string literal. Failures are mostly printed to standard error, and
 * the String helpers then fall back to "***" or "".
 */
package com.dralano.entrance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppleScript {

    /**
     * When true, the generated scripts are printed to standard output before they run.
     */
    protected static boolean debug = false;

    /**
     * Two separate runs: the first brings the application to the front, and the second reads its
     * view info, replaces latitude, longitude and distance, and writes it back. The doubles are
     * written using Java's default double-to-string form.
     */
    public static void googleEarthMoveTo( double lat, double lon, double distance ) {
        String script =
        "  tell application \"Google Earth\"\n" +
        "     activate\n" +
        "  end tell\n";
        execute( script );

        script =
        "  tell application \"Google Earth\"\n" +
        "     set viewInfo to GetViewInfo\n" +
        "    set latitude of viewInfo to " + lat + "\n" +
        "    set longitude of viewInfo to " + lon + "\n" +
        "    set distance of viewInfo to " + distance + "\n" +
        "    SetViewInfo viewInfo \n" +
        "  end tell\n";

        if ( debug ) {
            System.out.println( script );
        }

        execute( script );
    }

    public static void runInTerminal( String command ) {
        try {
            // The command is escaped twice, once for each branch: do script targets the front
            // window when one exists and runs with no window given otherwise.
            String script =
            "tell application \"Terminal\"\n" +
            "  activate \n" +
            "  if the front window exists then\n" +
            "    do script \"" + quote( command ) + "\" in the front window\n" +
            "  else\n" +
            "    do script \"" + quote( command ) + "\"\n" +
            "  end if\n" +
            "end tell";

            if ( debug ) {
                System.out.println( script );
            }

            execute ( script );
        } catch (Exception e) {
            Utilities.showExceptionMessage( e, null );
        }
    }

    public static void sendToIPhoto( File dir ) {
        try {
            String script = "tell application \"iPhoto\"\n" +
            "  import from \"" + dir.getCanonicalPath() + "/\"\n" +
            "end tell\n";
            AppleScript.execute( script );
        } catch ( Exception e ) {
            System.err.println( "openInExplorer():  " + e );
        }
    }

    /**
     * Returns false only when an exception reaches this catch, such as an IOException from
     * getCanonicalPath. execute() handles its own IOException, so a script that fails still yields
     * true.
     */
    public static boolean openInFinder( File dir ) {
        try {
            String script = "tell application \"Finder\"\n" +
            "  activate\n" +
            "  open POSIX file \"" + dir.getCanonicalPath() + "/\"\n" +
            "end tell\n";
            AppleScript.execute( script );
            return true;
        } catch ( Exception e ) {
            System.err.println( "openInExplorer():  " + e );
            return false;
        }
    }

    public static void moveSafariWindow() {
    }

    public static void openURLInSafari( String url ) {
    }

    public static String getSafariURL() {
        // Callers get "***" if an exception escapes; otherwise they get the script's output as
        // read from osascript.
        String s = "***";
        try {
            String script = "tell application \"Safari\"\n" +
            "do JavaScript \"document.URL\" in document 1\n" +
            "end tell";
            s = AppleScript.execute( script );
        } catch ( Exception e ) {
            System.err.println( "openInExplorer():  " + e );
        }
        return s;
    }

    public static String makeMailMessage( String subject, String htmlContent ) {
        String rc = "***";
        try {
            // Subject and HTML content are both escaped, so embedded quotes or backslashes cannot
            // end the string literal early.
            String script = "tell application \"Mail\"\n" +
            "        activate\n" +
            "        set theMsg to make new outgoing message with properties {visible:true, subject:\"" + quote( subject ) + "\", content:\"" + quote( htmlContent ) + "\"}\n" +
            "end tell";
            rc = AppleScript.execute( script );
        } catch ( Exception e ) {
            System.err.println( e );
        }
        return rc;
    }

    public static String execute( String script ) {
        try {
            // The script is written in the platform's default charset. deleteOnExit registers
            // removal at JVM exit in addition to the explicit delete after the run.
            File file = File.createTempFile( "entrance", ".scpt" );
            FileOutputStream fo = new FileOutputStream( file );
            byte[] bytes = script.getBytes();
            fo.write( bytes, 0, bytes.length );
            fo.close();
            file.deleteOnExit();
            String rc = executeScriptFile( file );
            file.delete();
            return rc;
        } catch ( IOException e ) {
            System.err.println( "AppleScript.execute():  " + e );
            return "";
        }
    }

    public static String executeScriptFile( File file ) {
        // Reads the process's standard output char by char to end of stream, then reads the error
        // stream to its end and discards it; waitFor() blocks until osascript exits. Any exception
        // is printed, and whatever output was read so far is returned.
        StringBuffer buff = new StringBuffer();
        try {
            String[] cmdString = new String[2];
            cmdString[ 0 ] = "/usr/bin/osascript";
            cmdString[1] = file.getCanonicalPath();
            Process p = Runtime.getRuntime().exec( cmdString );
            InputStreamReader in = new InputStreamReader( p.getInputStream() );

            int value;
            while ( ( value = in.read() ) != -1 ) {
                buff.append( ( char ) value );
            }
            in.close();
            InputStream err = p.getErrorStream();
            while ( err.read() != -1 ) {
            }
            err.close();
            p.getOutputStream().close();
            p.waitFor();
        } catch ( Exception e ) {
            System.err.println( e );
        }
        return buff.toString();
    }

    private static String quote( String s ) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again: a\"b becomes a\\\"b.
        return s.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
    }

    public static void main( String[] args ) {
        // Manual run that opens a new outgoing message with a sample subject and HTML body and
        // prints the script's output.
        System.out.println( makeMailMessage( "Wow!", "<html><body><pre>1       2  3      4</pre></body></html>" ) );
    }
}
