/*
 * Static, process-wide logging helpers. Exceptions go to standard error with a stack trace and are
 * then shown in a message dialog tied to the client given to setClient. Debug and error text reach
 * the console only when the static flags allow it.
 */
package com.dralano.entrance;

public class Logging
{
    private static enum ErrorLogType
    {
         TO_STDERR
        ,TO_LOGFILE
    }

    private static ErrorLogType errorLogType = ErrorLogType.TO_LOGFILE;
    private static boolean debugging   = false;
    /**
     * Stays null until setClient is called, and reportException passes it to Utilities.showMessage
     * either way.
     */
    private static JavaClient client = null;

    public static void setClient(JavaClient client)
    {
        Logging.client = client;
    }

    public static void hookStderr()
    {
    }

    public static void hookStdout()
    {
    }

    public static void reportException(Exception e)
    {
        String s = "Entrance exception logged:  " + e.getMessage();
        System.err.println(s);
        e.printStackTrace();
        Utilities.showMessage("Entrance Exception Report", e.getMessage(), client);
    }

    public static void reportException(String className, String methodName, Exception e)
    {
        String s = "Entrance exception logged:  " + className + "." + methodName + "(): " + e.getMessage();
        System.err.println(s);
        e.printStackTrace();
        Utilities.showMessage("Entrance Exception Report", e.getMessage(), client);
    }

    public static void stdOut(String s)
    {
    }

    public static void debugOut(String s)
    {
        // Prints only while the debugging flag is true, and the flag starts false.
        if ( debugging )
        {
            System.out.println(s);
        }
    }

    public static void stdErr(String s)
    {
        // errorLogType starts as TO_LOGFILE, which takes the default branch and writes nothing;
        // only TO_STDERR prints.
        switch(errorLogType)
        {
            case TO_STDERR:
            {
                System.err.println(s);
                break;
            }
            default:
                break;
        }
    }
}
