package com.dralano.entrance.log;

/**
 * A factory for creating EntranceLogs.
 */
public abstract class EntranceLogFactory{

    /**
     * Implementations may return a shared instance or a new one on each call.
     */
    public abstract EntranceLog createLog();
}
