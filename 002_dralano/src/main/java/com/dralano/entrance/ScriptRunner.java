/*
 * Contract for starting a script and asking whether it is still running.
 */
package com.dralano.entrance;

public interface ScriptRunner {

    public void runScript();

    public boolean isRunning();
}
