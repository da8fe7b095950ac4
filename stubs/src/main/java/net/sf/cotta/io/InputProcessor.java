// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

import java.io.IOException;

/**
 * Reads a file through the InputManager that TFile.read hands it; the file is closed afterwards.
 */
public interface InputProcessor {
    void process(InputManager manager) throws IOException;
}
