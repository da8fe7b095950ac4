/*
 * Drives macOS applications by building AppleScript source as strings and handing it to execute.
 * execute writes the source to a temporary file and runs osascript on it, returning the script's
 * standard output. Values spliced into string literals go through quote first. The wrappers print
 * failures to standard error or show them in a dialog.
 */
package com.dralano.entrance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Run AppleScripts from JavaClient.
 * <p>
 */
public class AppleScript
{
   /**
    * When true, the generated scripts for the map view and terminal calls are printed before
    * running.
    */
   protected static boolean debug = false;

   /**
    * Two separate runs: the first brings the application forward, and the second reads the current
    * view, overwrites latitude, longitude and distance, and writes it back; the numbers are
    * inserted as Java's default double text.
    */
   public static  void googleEarthMoveTo( double latitude, double longitude, double distance )
   {
      String script =
         "  tell application \"Google Earth\"\n" +
         "     activate\n" +
         "  end tell\n"
      ;
                  
      execute( script );
           
      String script2 =
      "  tell application \"Google Earth\"\n" +
      "     set viewInfo to GetViewInfo\n"     +
      "    set latitude of viewInfo to " + latitude + "\n"  +
      "    set longitude of viewInfo to " + longitude + "\n"  +
      "    set distance of viewInfo to " + distance + "\n"  +
      "    SetViewInfo viewInfo \n"           + 
      "  end tell\n"
      ;
      
      if ( AppleScript.debug )
         System.out.println( script2 );
                  
      execute( script2 );
      
   }         
         
   public static  void runInTerminal( final String txt )
   {
      try
      {
         
         // Reuses the front Terminal window when one exists, else do script opens a new one; txt
         // is quoted so embedded quotes and backslashes stay inside the literal.
         String script =
            "tell application \"Terminal\"\n" +
            "  activate \n" +
            "  if the front window exists then\n" +
            "    do script \"" + quote( txt ) + "\" in the front window\n" +
            "  else\n" +
            "    do script \"" + quote( txt ) + "\"\n" +
            "  end if\n" +
            "end tell";

         if ( AppleScript.debug )
            System.out.println( script );

         execute( script );

      }
      catch ( Exception e )
      {
         Utilities.showExceptionMessage( e, null ); 
         return ;
      }

   }

   /**
    * Send given file to iPhoto.
    * @param file the file to send
    */
   
   public static void sendToIPhoto( File file )
   {
     
         try
         {
            // The canonical path is resolved before execute is called, so a path that cannot be
            // resolved throws before any script runs.
            execute( "tell application \"iPhoto\"\n" +
               "  import from \"" + quote( file.getCanonicalPath( ) ) + "/\"\n" +
               "end tell\n");
   
         }
         catch ( Exception e )
         {
            System.err.println( "openInExplorer():  " + e );
         }
    
   }

   /**
    * Open given file in the Finder.
    * @param file the file to open
    * @return false if the path could not be resolved
    */
   
   public static  boolean openInFinder( File file )
   {
      try
      {
         execute( "tell application \"Finder\"\n" +
            "  activate\n" +
            "  open POSIX file \"" + quote( file.getCanonicalPath( ) ) + "/\"\n" +
            "end tell\n");

      }
      catch ( Exception e )
      {
         System.err.println( "openInExplorer():  " + e );
         return false;
      }
      
      return true;     
   }

   // ------------------------------------------------

   // escape a value for use inside an AppleScript string literal
   private static String quote( String s )
   {
      // Backslashes are doubled before quotes are escaped: a"b becomes a\"b; in the other order
      // the backslash added for the quote would itself be doubled to a\\"b, which ends the literal
      // early.
      return s.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
   }

   // ------------------------------------------------

   public static String execute( String script )
   {
      try
      {
         // The temporary file is removed once the run has ended, or else when the JVM exits.
         File tempScriptFile = File.createTempFile( "entrance", ".scpt" );

         FileOutputStream fileOutputStream = new FileOutputStream( tempScriptFile );
         byte[] scriptBytes = script.getBytes( );

         fileOutputStream.write( scriptBytes, 0, scriptBytes.length );
         fileOutputStream.close( );
         tempScriptFile.deleteOnExit( );

         // Blocks until osascript exits; an IOException while writing the file yields an empty
         // string instead of output.
         String result = executeScriptFile( tempScriptFile );
         tempScriptFile.delete( );
         return result;
      }
      catch ( IOException e )
      {
         System.err.println( "AppleScript.execute():  " + e );
         return "";
      }

   }

   // ------------------------------------------------

   public static String executeScriptFile( File scriptFile )
   {
      InputStream input;
      int c;

      StringBuffer result = new StringBuffer( );

      try
      {
         String[] args = {
                  "/usr/bin/osascript", scriptFile.getCanonicalPath( )
         };

         // The command and path go as separate arguments, so spaces in the temporary file path
         // need no escaping.
         Process process = Runtime.getRuntime( ).exec( args );

         input = process.getInputStream( );

         // Reads standard output to end of stream, decoded in the platform default charset. On an
         // exception, the output read so far is returned.
         InputStreamReader reader = new InputStreamReader( input );
         while ( ( c = reader.read( ) ) != -1 )
            result.append(( char ) c );

         input.close( );
         // Standard error is read and discarded and standard input is closed before waiting; the
         // exit code is ignored, and only standard output reaches the caller.
         InputStream error = process.getErrorStream( );
         while ( error.read( ) != -1 )
            ;
         error.close( );
         process.getOutputStream( ).close( );
         process.waitFor( );
      }
      catch ( Exception e )
      {
         System.err.println( e );
      }

      return result.toString( );
   }

}
