package com.dralano.entrance.log;

/**
 * Returns a DesktopLog that collects Log messages in a list.
 */
public class DesktopLogFactory extends EntranceLogFactory {

    /**
     * Each call gets a new log, so messages and flags are not shared between callers.
     */
    public EntranceLog createLog(){
        return new DesktopLog();
    }

    public static void main(String[] args) {
    }
}
