/*
 * Prints log messages to standard error and records whether any error or warning was reported
 * since the last clear(). Trace, debug and warn output depend on the flags inherited from
 * EntranceLog, but a warning still sets its flag when it isn't printed, while error and fatal
 * print unconditionally. No text is kept, so getText() returns an empty string. The main method
 * prints the flag values before and after errors, clear() and warnings.
 */
package com.dralano.entrance.log;

/**
 * Writes Log messages to the command line.
 */
public class CommandLineLog extends EntranceLog{

    protected boolean hadError = false;
    protected boolean hadWarning = false;

    public void trace(String s){
        if(trace)
            System.err.println(s);
    }

    public void debug(String s){
        if(debug)
            System.err.println(s);
    }

    public void warn(String s){
        hadWarning = true;
        if(warn)
            System.err.println(s);
    }

    public void error(String s){
        hadError = true;
        System.err.println(s);
    }

    /**
     * Prints but sets neither flag, so hadError() stays false after only fatal calls.
     */
    public void fatal(String s){
        System.err.println(s);
    }

    public void clear(){
        hadWarning = false;
        hadError = false;
    }

    public String getText(){
        return "";
    }

    public boolean hadError(){
        return hadError;
    }

    public boolean hadWarning(){
        return hadWarning;
    }

    public static void main(String[] args) {
        CommandLineLog nullLog = new CommandLineLog();
        System.out.println("hadError() = " + nullLog.hadError());

        nullLog.error("line 1");
        nullLog.error("line 2");
        nullLog.error("line 3");
        System.out.println();
        System.out.println("AFTER some errors()");

        System.out.println("hadError() = " + nullLog.hadError());
        System.out.println("hadWarning() = " + nullLog.hadWarning());

        System.out.println(nullLog.getText());

        nullLog.clear();
        System.out.println("AFTER clear()");
        System.out.println("hadError() = " + nullLog.hadError());
        System.out.println("hadWarning() = " + nullLog.hadWarning());
        System.out.println(nullLog.getText());

        System.out.println("AFTER some warnings()");
        nullLog.clear();
        nullLog.warn("warning 1");
        nullLog.warn("warning 2");

        System.out.println("hadError() = " + nullLog.hadError());
        System.out.println("hadWarning() = " + nullLog.hadWarning());
        System.out.println(nullLog.getText());

    }
}
