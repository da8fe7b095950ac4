// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The operations TFile and TDirectory need from a file system: the local disk, a zip file or an
 * FTP server. Paths given to it are absolute.
 */
public interface FileSystem {
    /** Makes a path string of this file system absolute. */
    TPath pathOf(String path);

    boolean isFile(TPath path);

    boolean isDir(TPath path);

    /** Creates the directory and any missing parents. */
    void mkdirs(TPath path) throws IOException;

    void delete(TPath path) throws IOException;

    /** Names of the files directly in dir. */
    String[] fileNames(TPath dir) throws IOException;

    /** Names of the directories directly in dir. */
    String[] dirNames(TPath dir) throws IOException;

    InputStream openInput(TPath path) throws IOException;

    /** Opens the file for writing, replacing its content. */
    OutputStream openOutput(TPath path) throws IOException;

    /** The path as this file system writes it. */
    String pathString(TPath path);

    File javaFile(TPath path);
}
