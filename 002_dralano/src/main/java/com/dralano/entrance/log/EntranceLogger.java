/*
 * Base class for loggers with one on/off flag per level: warn, error and fatal start on, and
 * debug, trace and info start off. Subclasses read the protected flags to decide whether a call
 * writes anything. Only isErrorEnabled is public; the other checks are visible only inside this
 * package.
 */
package com.dralano.entrance.log;

public abstract class EntranceLogger {

    protected boolean debug = false;
    protected boolean trace = false;
    protected boolean info = false;
    protected boolean warn = true;
    protected boolean error = true;
    protected boolean fatal = true;

    public void setErrorEnabled(boolean error) {
        this.error = error;
    }

    public void setFatalEnabled(boolean fatal) {
        this.fatal = fatal;
    }

    public void setInfoEnabled(boolean info) {
        this.info = info;
    }

    public void setTraceEnabled(boolean trace) {
        this.trace = trace;
    }

    public void setWarnEnabled(boolean warn) {
        this.warn = warn;
    }

    public void setDebugEnabled(boolean debug) {
        this.debug = debug;
    }

    public abstract void logError(String message);

    public abstract void logFatal(String message, Exception ex);

    public abstract void logInfo(String message);

    public abstract void logTrace(String message);

    public abstract void logWarn(String message);

    public abstract void logDebug(String message);

    public boolean isErrorEnabled() {
        return error;
    }

    boolean isFatalEnabled() {
        return fatal;
    }

    boolean isInfoEnabled() {
        return info;
    }

    boolean isTraceEnabled() {
        return trace;
    }

    boolean isWarnEnabled() {
        return warn;
    }

    boolean isDebugEnabled() {
        return debug;
    }
}
