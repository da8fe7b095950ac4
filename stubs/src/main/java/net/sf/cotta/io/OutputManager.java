// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Gives the open output stream of a file being written.
 */
public class OutputManager {
    private final OutputStream output;

    public OutputManager(OutputStream output) {
        this.output = output;
    }

    public OutputStream outputStream() {
        return output;
    }

    public void close() throws IOException {
        output.close();
    }
}
