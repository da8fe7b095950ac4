/*
 * Defines the logging calls the program writes to, with trace and debug off and warnings on by
 * default. The shown subclasses check these flags to decide which messages to keep, and report
 * error and warning state until clear().
 */
package com.dralano.entrance.log;

/**
 * A log to report warnings and errors.
 */
public abstract class EntranceLog{

    protected boolean trace = false;
    protected boolean debug = false;
    protected boolean warn = true;

    public void setTrace(boolean b){
        this.trace = b;
    }

    public void setDebug(boolean b){
        this.debug = b;
    }

    public void setWarn(boolean b){
        this.warn = b;
    }

    public abstract void trace(String s);

    public abstract void debug(String s);

    public abstract void warn(String s);

    public abstract void error(String s);

    public abstract void fatal(String s);

    public String getText(){
        return "";
    }

    public abstract boolean hadError();

    public abstract boolean hadWarning();

    public abstract void clear();
}
