package com.dralano.entrance.log;

/*
StderrEntranceLogger - is a simple logger that writes to standard error
*/
public class StderrEntranceLogger extends EntranceLogger {

    /**
     * Log debug message
     */
    public void logDebug(String message) {
        if (debug) {
            System.err.println(message);
        }
    }

    /**
     * Log error message
     */
    public void logError(String message) {
        if (error) {
            // Only error messages get a level prefix. The other levels print the bare message.
            System.err.println("ERROR " + message);
        }
    }

    /**
     * Log fatal message
     */
    public void logFatal(String message, Exception ex) {
        if (fatal) {
            // Prints the exception's toString, not its stack trace. ex must be non-null whenever
            // fatal is enabled.
            System.err.println(message + " " + ex.toString());
        }
    }

    /**
     * Log information
     */
    public void logInfo(String message) {
        if (info) {
            System.err.println(message);
        }
    }

    /**
     * Log trace message
     */
    public void logTrace(String message) {
        if (trace) {
            System.err.println(message);
        }
    }

    /**
     * Log warning message
     */
    public void logWarn(String message) {
        if (warn) {
            System.err.println(message);
        }
    }

}
