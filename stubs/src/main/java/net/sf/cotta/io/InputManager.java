// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * Gives readers over one open input stream, in the platform charset.
 */
public class InputManager {
    private final InputStream input;

    public InputManager(InputStream input) {
        this.input = input;
    }

    public Reader reader() {
        return new InputStreamReader(input);
    }

    public BufferedReader bufferedReader() {
        return new BufferedReader(reader());
    }

    public LineNumberReader lineNumberReader() {
        return new LineNumberReader(reader());
    }

    public void close() throws IOException {
        input.close();
    }
}
