/*
 * Checks a remote manifest for a newer version and, if the user agrees, hands off to a separate
 * updater process and exits. go() reads the manifest until a line starting with "<updates", and
 * getUpdates() then reads on from the same reader. There, <current decides whether an update
 * exists, and <prior decides whether the <partial or the <all file list applies. addFilesList()
 * appends the chosen list's entries and a restart command to a "java -cp updater.jar" command
 * line. After two confirmations the client closes its windows, the command is launched with
 * Runtime.exec, and the client exits.
 */
package com.dralano.entrance;

import com.dralano.entrance.os.OS;
import com.dralano.entrance.tools.EntranceTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JFrame;

public class CheckForUpdates extends EntranceTool {

    private JavaClient client = null;

    private final boolean debug = false;
    /**
     * Manifest location, fetched on every check.
     */
    private final String urlString = "https://updates.example/updates/currentversion.txt";

    /**
     * frame must be the JavaClient, or this cast throws ClassCastException.
     */
    public void go( JFrame frame, Object obj ) {
        client = (JavaClient)frame;

        String appVersion = JavaClient.getVersion();

        BufferedReader reader = null;

        try {
            URL url = new URL( urlString );
            reader = new BufferedReader( new InputStreamReader( url.openStream() ) );

            String line = null;
            // getUpdates() consumes lines from this same reader, so after it returns this loop
            // sees only what is left of the stream.
            while ( ( line = reader.readLine() ) != null ) {
                String lineTrimmed = line.trim();
                if ( lineTrimmed.startsWith( "<updates" ) ) {
                    getUpdates( reader, appVersion );
                }
            }

        } catch ( IOException e ) {
            // Network and read errors, including an unreachable URL, are shown with the exception
            // class name as the title.
            Utilities.showMessage( e.getClass().getName(), "Message:  \"" + e.getMessage() + "\"", client );

        } finally {
            try {
                if ( reader != null ) {reader.close();}
            } catch ( Exception ignore) {}
        }
    }

    private void getUpdates( BufferedReader reader, String appVersion ) throws IOException {

        if ( debug ) {
            System.out.println( "getUpdates()" );
            String origPath = new File( "." ).getAbsolutePath();
            String jarPath = Utilities.getPathToEntranceJar();
            System.out.println( "origPath:  " + origPath );
            System.out.println( "jarPath:   " + jarPath );
        }

        String pathToEntranceJar = Utilities.getPathToEntranceJar();
        // Without a jar path the updater's location cannot be derived, so the check stops here
        // with a message.
        if ( pathToEntranceJar == null ) {
            Utilities.showMessage( "", "No path to jar.  Running in debugger?", client );
            return;
        }

        File f = new File( pathToEntranceJar );
        String parent = f.getParent();
        if ( debug ) {
            System.out.println( "f:             " + f.getAbsolutePath() );
            System.out.println( "parent:        " + parent );
        }
        // A jar path with no directory part has a null parent. Treating it as "" makes updater.jar
        // resolve against the working directory and leaves relative destinations unprefixed in
        // addFilesList(). Example: "/opt/app/entrance.jar" gives "/opt/app/updater.jar".
        if ( parent == null ) {
            parent = "";
        }

        String updaterJar = "updater.jar";
        if ( parent.length() > 0 ) {
            updaterJar = parent + File.separator + updaterJar;
        }

        // Fixed head of the updater command; addFilesList() returns a new, longer array on each
        // call instead of growing this one.
        String[] commandString = new String[ 4 ];
        int nextCommand = 0;
        commandString[ nextCommand++ ] = "java";
        commandString[ nextCommand++ ] = "-cp";
        commandString[ nextCommand++ ] = updaterJar;
        commandString[ nextCommand++ ] = "com.dralano.updates.Updater";

        if ( debug ) {
            System.out.println( "updaterJar:    " + updaterJar );
            for ( int i = 0; i < commandString.length; i++ ) {
                System.out.println( "commandString[" + i + "]:  " + commandString[ i ] );
            }
        }

        boolean updatesNewerThanAppVersion = false;
        boolean partialsOK = false;
        String line = null;

        String aFile = "***";
        String sourceURL = "***";

        // Tag order matters. <current must come before the lists, because a version that is not
        // newer stops the reading. <prior must also come before them, because partialsOK starts
        // false and a list read earlier is judged as if the app were older than the prior version.
        while ( ( line = reader.readLine() ) != null ) {
            String trimmedLine = line.trim();
            if ( trimmedLine.startsWith( "<current" ) ) {
                String updateCurrent = Utilities.pullOut( "value", trimmedLine );
                // Example: app 2.3 against current 2.5 compares negative, so an update exists; app
                // 2.5 against current 2.5 gives 0 and ends the loop.
                updatesNewerThanAppVersion = compareVersions( appVersion, updateCurrent ) < 0;
                if ( debug ) {
                    System.out.println( "updatesNewerThanAppVersion: " + updatesNewerThanAppVersion );
                }
                if ( !updatesNewerThanAppVersion ) {
                    // done reading file (already have current or newer version)
                    break;
                }
            } else if ( trimmedLine.startsWith( "<prior" ) ) {
                String priorUpdates = Utilities.pullOut( "value", trimmedLine );
                // Example: prior 2.0 with app 2.3 sets partialsOK, so the <partial list is used
                // and <all is skipped; app 1.9 takes the <all list instead.
                partialsOK = compareVersions( appVersion, priorUpdates ) >= 0;
                if ( debug ) {
                    System.out.println( "partialsOK:        " + partialsOK );
                }
            } else if ( trimmedLine.startsWith( "<partial" ) ) {
                // The skipped list's entry lines then pass through this loop one at a time and
                // match none of the tags, so they are ignored.
                if ( !partialsOK ) {
                    // if not in the right range, skip over this list
                    continue;
                }
                // Each list block that is read appends its own entries and its own "-chain"
                // restart tail.
                commandString = addFilesList( commandString, reader, "</partial", parent );
            } else if ( trimmedLine.startsWith( "<all" ) ) {
                if ( partialsOK ) {
                    // if in the range that uses partials, skip over this list
                    continue;
                }
                if ( debug ) {
                    System.out.println( "adding files:      "  );
                }
                commandString = addFilesList( commandString, reader, "</all", parent );
            }
        }

        // Also reached when the manifest had no <current line, since the flag starts false.
        if ( !updatesNewerThanAppVersion ) {
            Utilities.showMessage( "", "There are no new updates.", client );
            return;
        }

        if ( ! Utilities.showYesNoDialog( "", "An Entrance update is availale.  Would you like to install it now?", client ).isYes() ) {
            return;
        }

        if ( ! Utilities.showYesNoDialog( "", "This update will require restarting Entrance.  Do you wish to continue?", client ).isYes() ) {
            return;
        }

        try {
            if ( parent != null ) {
                // The updater is launched and the app exited only when closeAllWindowsAction()
                // returns true.
                if ( client.closeAllWindowsAction() ) {
                    Runtime.getRuntime().exec( commandString );
                    client.exitAction();
                }
            } else {
                Utilities.showMessage( "", "Sorry, updates must be done outside the debugger.", client );
            }
        } catch ( Exception e ) {
            Utilities.showMessage( "", e.getMessage(), client );
        }
    }

    /**
     * Reads lines up to the closing tag. Each non-blank line holds a source URL, a destination
     * directory and a checksum separated by spaces, added in that order. A destination that does
     * not start with "/" is joined to parent when parent is non-empty. A line with fewer than
     * three tokens throws NoSuchElementException, and the catch then returns an empty array,
     * dropping the whole command built so far.
     */
    private String[] addFilesList( String[] commandString, BufferedReader reader,  String tagName, String parent ) {
        // add these files to what should be done:
        ArrayList list = new ArrayList();
        try {
            String line = null;
            while ( ( line = reader.readLine() ) != null ) {
                String trimmedLine = line.trim();
                if ( trimmedLine.startsWith( tagName ) ) {
                    // all done with files
                    break;
                }
                if ( debug ) {
                    System.out.println( "line:                  " + line );
                }
                StringTokenizer tokenizer = new StringTokenizer( trimmedLine, " " );
                if ( debug ) {
                    System.out.println( "tokenizer.countTokens: " + tokenizer.countTokens() );
                }
                if ( !tokenizer.hasMoreTokens() ) {
                    continue;
                }
                String sourceURL = tokenizer.nextToken();
                list.add( sourceURL );
                if ( debug ) {
                    System.out.println( "sourceURL:             " + sourceURL );
                }

                String destinationDir = tokenizer.nextToken();
                if ( !destinationDir.startsWith( "/" ) && parent.length() > 0 ) {
                    // relative directory
                    destinationDir = parent + File.separator + destinationDir;
                }
                list.add( destinationDir );
                if ( debug ) {
                    System.out.println( "destinationDir:        " + destinationDir );
                }

                String checkSum = tokenizer.nextToken();
                list.add( checkSum );
                if ( debug ) {
                    System.out.println( "checkSum:              " + checkSum );
                }
            }
        } catch ( Exception e ) {
            System.err.println( e );
            return new String[ 0 ];
        }
        // The tokens after "-chain" form the command that restarts the application: on macOS the
        // application bundle is opened with open, elsewhere entrance.jar next to the updater is
        // run with java -jar.
        list.add( "-chain" );
        if ( OS.isMacintosh() ) {
            list.add( "open" );
            list.add( "/Applications/Entrance.app" );
        } else {
            list.add( "java" );
            list.add( "-jar" );
            list.add( parent.length() > 0 ? parent + File.separator + "entrance.jar" : "entrance.jar" );
        }
        // Example: the four-element head, one entry line of three tokens and the non-Mac tail of
        // four tokens ("-chain", "java", "-jar", path) give an 11-element array.
        String[] combined = new String[ commandString.length + list.size() ];
        System.arraycopy( commandString, 0, combined, 0, commandString.length );
        // now add the list onto the end
        System.arraycopy( list.toArray( new String[ list.size()] ), 0, combined, commandString.length, list.size() );
        if ( debug ) {
            System.out.println( "combined length:       " + combined.length );
            for ( int i = 0; i < combined.length; i++ ) {
                System.out.println( "combined[" + i + "]: " + combined[ i ] );
            }
        }
        return combined;
    }

    /**
     * Compares dot-separated versions part by part and returns the result for the first part that
     * differs, so only its sign is meaningful. Missing parts count as "0", so "2" equals "2.0".
     * Parts made only of digits compare as BigInteger, so "1.10" is newer than "1.9" and long
     * parts cannot overflow. Other parts compare as strings, so "1.2b" against "1.10" compares
     * "2b" with "10" and comes out greater.
     */
    private static int compareVersions( String a, String b ) {
        String[] pa = a.split( "\\." );
        String[] pb = b.split( "\\." );
        for ( int i = 0; i < Math.max( pa.length, pb.length ); i++ ) {
            String sa = i < pa.length ? pa[ i ] : "0";
            String sb = i < pb.length ? pb[ i ] : "0";
            int c;
            if ( sa.matches( "\\d+" ) && sb.matches( "\\d+" ) ) {
                c = new BigInteger( sa ).compareTo( new BigInteger( sb ) );
            } else {
                c = sa.compareTo( sb );
            }
            if ( c != 0 ) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Launches the named class from the given jar in a separate JVM; exec returns without waiting
     * for that process.
     */
    public static void main( String[] args ) {
        String jarFile = "/Users/user/proj/entrance/dist/ide/entrance.jar";
        String[] commandString = new String[ 4 ];
        int nextCommand = 0;
        commandString[ nextCommand++ ] = "java";
        commandString[ nextCommand++ ] = "-cp";
        commandString[ nextCommand++ ] = jarFile;
        commandString[ nextCommand++ ] = "com.dralano.entrance.Updater";
        try {
            Runtime.getRuntime().exec( commandString );
        } catch ( Exception e ) {
            System.out.println( e );
        }
    }
}
