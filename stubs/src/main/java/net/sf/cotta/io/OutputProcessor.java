// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

import java.io.IOException;

/**
 * Writes a file through the OutputManager that TFile.write hands it; the file is closed afterwards.
 */
public interface OutputProcessor {
    void process(OutputManager manager) throws IOException;
}
