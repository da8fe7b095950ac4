/*
 * Returns one static CommandLineLog, so all callers share its flags.
 */
package com.dralano.entrance.log;

public class ServletLogFactory extends EntranceLogFactory{

    static CommandLineLog commandLineLog = new CommandLineLog();

    public EntranceLog createLog(){
        return commandLineLog;
    }
}
