/*
 * Gives each caller a new PNGLog, so message lists aren't shared.
 */
package com.dralano.entrance.log;

public class PNGLogFactory extends EntranceLogFactory {

    public EntranceLog createLog(){
        return new PNGLog();
    }
}
