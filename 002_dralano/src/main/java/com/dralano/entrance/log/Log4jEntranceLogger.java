/*
 * Subclasses EntranceLogger and inherits its level flags and their setters. Each of the six
 * logging methods throws UnsupportedOperationException whatever those flags say, so any call
 * reaching one of them ends the caller with that runtime exception.
 */
package com.dralano.entrance.log;

/*
Log4jEntranceLogger class - placeholder logger for log4j; no method is implemented yet
*/
public class Log4jEntranceLogger extends EntranceLogger {

    public void logDebug(String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void logError(String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void logFatal(String message, Exception ex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void logInfo(String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void logTrace(String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void logWarn(String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
