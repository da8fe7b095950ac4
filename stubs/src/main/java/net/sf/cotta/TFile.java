// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import net.sf.cotta.io.InputManager;
import net.sf.cotta.io.InputProcessor;
import net.sf.cotta.io.IoFactory;
import net.sf.cotta.io.OutputManager;
import net.sf.cotta.io.OutputProcessor;

/**
 * A file of some file system, named by an absolute path. Nothing is touched until it is used.
 */
public class TFile {
    private final FileSystem fileSystem;
    private final TPath path;

    TFile(FileSystem fileSystem, TPath path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    public String path() {
        return fileSystem.pathString(path);
    }

    public String name() {
        return path.lastName();
    }

    /** The part of the name after the last dot, "" when there is none. */
    public String extname() {
        String name = name();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public File toJavaFile() {
        return fileSystem.javaFile(path);
    }

    public boolean exists() {
        return fileSystem.isFile(path);
    }

    public void delete() {
        try {
            fileSystem.delete(path);
        } catch (IOException e) {
            throw failure("delete", e);
        }
    }

    public IoFactory io() {
        return new IoFactory(fileSystem, path);
    }

    public void read(InputProcessor processor) {
        try {
            InputManager manager = new InputManager(fileSystem.openInput(path));
            try {
                processor.process(manager);
            } finally {
                manager.close();
            }
        } catch (IOException e) {
            throw failure("read", e);
        }
    }

    public void write(OutputProcessor processor) {
        try {
            OutputManager manager = new OutputManager(fileSystem.openOutput(path));
            try {
                processor.process(manager);
            } finally {
                manager.close();
            }
        } catch (IOException e) {
            throw failure("write", e);
        }
    }

    /** Replaces the content with text, in the platform charset. */
    public void save(String text) {
        try {
            Writer writer = new OutputStreamWriter(fileSystem.openOutput(path));
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw failure("write", e);
        }
    }

    /** The whole content as text, in the platform charset. */
    public String load() {
        try {
            InputStream in = fileSystem.openInput(path);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw failure("read", e);
        }
    }

    private TIoException failure(String action, IOException e) {
        return new TIoException("cannot " + action + " " + path() + ": " + e.getMessage(), e);
    }

    public String toString() {
        return path();
    }
}
