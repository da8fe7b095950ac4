// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.io.File;

/**
 * Names files and directories of one file system: the local disk by default, or the zip or FTP
 * file system it is given. Relative path strings are resolved the way that file system does.
 */
public class TFileFactory {
    private final FileSystem fileSystem;

    public TFileFactory() {
        this(PhysicalFileSystem.INSTANCE);
    }

    public TFileFactory(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public TFile file(String path) {
        return new TFile(fileSystem, fileSystem.pathOf(path));
    }

    public TDirectory dir(String path) {
        return new TDirectory(fileSystem, fileSystem.pathOf(path));
    }

    public static TFile file(File file) {
        return physicalFile(file);
    }

    public static TFile physicalFile(File file) {
        return new TFileFactory().file(file.getPath());
    }

    public static TDirectory physicalDir(File dir) {
        return physicalDir(dir.getPath());
    }

    public static TDirectory physicalDir(String path) {
        return new TFileFactory().dir(path);
    }
}
