/*
 * Hands out one shared CommandLineLog, so every caller of defaultLog() or createLog() sees the
 * same flags.
 */
package com.dralano.entrance.log;

/**
 * Provides the default log.
 */
public class CommandLineLogFactory extends EntranceLogFactory {

    static CommandLineLog commandLineLog = new CommandLineLog();

    public static EntranceLog defaultLog(){
        return commandLineLog;
    }

    public EntranceLog createLog(){
        return commandLineLog;
    }

}
