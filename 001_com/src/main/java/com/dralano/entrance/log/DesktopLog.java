/*
 * Keeps log messages in memory so they can be shown later as one text block, and tracks warning,
 * error and fatal state until clear() empties both the list and the flags.
 */
package com.dralano.entrance.log;

import java.util.ArrayList;

/**
 * Accumulates Log messages in a list.
 */
public class DesktopLog extends EntranceLog{

    protected ArrayList<String> list = new ArrayList<String>();
    protected boolean hadFatal = false;
    protected boolean hadError = false;
    protected boolean hadWarning = false;

    public void trace(String s){
        if(trace)
            list.add(s);
    }

    public void debug(String s){
        if(debug)
            list.add(s);
    }

    public void warn(String s){
        hadWarning = true;
        if(warn)
            list.add(s);
    }

    public void error(String s){
        hadError = true;
        list.add(s);
    }

    public void fatal(String s){
        hadFatal = true;
        list.add(s);
    }

    public void clear(){
        hadWarning = false;
        hadError = false;
        hadFatal = false;
        list.clear();
    }

    /**
     * Each message is followed by a newline, so messages a and b give a, newline, b, newline; an
     * empty list gives an empty string.
     */
    public String getText(){
        StringBuffer sb = new StringBuffer();
        for(String s : list){
            sb.append(s).append("\n");
        }
        return sb.toString();
    }

    /**
     * A fatal message also counts as an error here.
     */
    public boolean hadError(){
        return hadError || hadFatal;
    }

    public boolean hadWarning(){
        return hadWarning;
    }
}
