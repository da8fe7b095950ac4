// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import net.sf.cotta.FileSystem;
import net.sf.cotta.TIoException;
import net.sf.cotta.TPath;

/**
 * Opens readers and writers on one file (TFile.io()). The caller closes them.
 */
public class IoFactory {
    private final FileSystem fileSystem;
    private final TPath path;

    public IoFactory(FileSystem fileSystem, TPath path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    public BufferedReader bufferedReader() {
        try {
            return new BufferedReader(new InputStreamReader(fileSystem.openInput(path)));
        } catch (IOException e) {
            throw new TIoException("cannot read " + fileSystem.pathString(path) + ": " + e.getMessage(), e);
        }
    }

    public BufferedWriter bufferedWriter(OutputMode mode) {
        try {
            return new BufferedWriter(new OutputStreamWriter(fileSystem.openOutput(path)));
        } catch (IOException e) {
            throw new TIoException("cannot write " + fileSystem.pathString(path) + ": " + e.getMessage(), e);
        }
    }
}
