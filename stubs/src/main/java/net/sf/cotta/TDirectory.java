// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A directory of some file system, named by an absolute path. Nothing is touched until it is used.
 */
public class TDirectory {
    private final FileSystem fileSystem;
    private final TPath path;

    TDirectory(FileSystem fileSystem, TPath path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    public String name() {
        return path.lastName();
    }

    public boolean exists() {
        return fileSystem.isDir(path);
    }

    /** Creates the directory and its missing parents. */
    public void ensureExists() {
        try {
            fileSystem.mkdirs(path);
        } catch (IOException e) {
            throw failure("create", e);
        }
    }

    public TFile file(String name) {
        return file(TPath.parse(name));
    }

    /** The file at relativePath below this directory (a leading "/" is taken as this directory). */
    public TFile file(TPath relativePath) {
        return new TFile(fileSystem, path.join(relativePath));
    }

    public TDirectory dir(TPath relativePath) {
        return new TDirectory(fileSystem, path.join(relativePath));
    }

    public TFile[] listFiles() {
        String[] names;
        try {
            names = fileSystem.fileNames(path);
        } catch (IOException e) {
            throw failure("list", e);
        }
        TFile[] files = new TFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new TFile(fileSystem, path.child(names[i]));
        }
        return files;
    }

    public TDirectory[] listDirs() {
        String[] names;
        try {
            names = fileSystem.dirNames(path);
        } catch (IOException e) {
            throw failure("list", e);
        }
        TDirectory[] dirs = new TDirectory[names.length];
        for (int i = 0; i < names.length; i++) {
            dirs[i] = new TDirectory(fileSystem, path.child(names[i]));
        }
        return dirs;
    }

    /**
     * Copies every file and directory below this one into target, which may belong to another
     * file system. Existing files there are overwritten, others are kept.
     */
    public void mergeTo(TDirectory target) {
        target.ensureExists();
        for (String name : names(false)) {
            copy(path.child(name), target.fileSystem, target.path.child(name));
        }
        for (String name : names(true)) {
            new TDirectory(fileSystem, path.child(name)).mergeTo(new TDirectory(target.fileSystem, target.path.child(name)));
        }
    }

    private String[] names(boolean dirs) {
        try {
            return dirs ? fileSystem.dirNames(path) : fileSystem.fileNames(path);
        } catch (IOException e) {
            throw failure("list", e);
        }
    }

    private void copy(TPath from, FileSystem toSystem, TPath to) {
        try {
            InputStream in = fileSystem.openInput(from);
            try {
                OutputStream out = toSystem.openOutput(to);
                try {
                    in.transferTo(out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new TIoException("cannot copy " + fileSystem.pathString(from) + " to " + toSystem.pathString(to) + ": " + e.getMessage(), e);
        }
    }

    private TIoException failure(String action, IOException e) {
        return new TIoException("cannot " + action + " directory " + fileSystem.pathString(path) + ": " + e.getMessage(), e);
    }
}
