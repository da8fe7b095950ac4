// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.ftp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.cotta.FileSystem;
import net.sf.cotta.TIoException;
import net.sf.cotta.TPath;
import net.sf.cotta.ftp.client.commonsNet.CommonsNetFtpClient;

import org.apache.commons.net.ftp.FTPFile;

/**
 * The files of an FTP server. Relative paths start at the server's working directory. Whether a
 * path is a file or a directory is read from the listing of its parent.
 */
public class FtpFileSystem implements FileSystem {
    private final CommonsNetFtpClient client;

    public FtpFileSystem(CommonsNetFtpClient client) {
        this.client = client;
    }

    public TPath pathOf(String path) {
        TPath parsed = TPath.parse(path);
        if (path.startsWith("/")) {
            return parsed;
        }
        try {
            return TPath.parse(client.workingDirectory()).join(parsed);
        } catch (IOException e) {
            throw new TIoException("cannot resolve " + path + ": " + e.getMessage(), e);
        }
    }

    public boolean isFile(TPath path) {
        FTPFile entry = entry(path);
        return entry != null && entry.isFile();
    }

    public boolean isDir(TPath path) {
        if (path.toPathString().equals("/")) {
            return true;
        }
        FTPFile entry = entry(path);
        return entry != null && entry.isDirectory();
    }

    /** The entry of path in the listing of its parent, or null. */
    private FTPFile entry(TPath path) {
        String name = name(path);
        try {
            for (FTPFile file : client.list(path.join(TPath.parse("..")).toPathString())) {
                if (file != null && name.equals(name(file))) {
                    return file;
                }
            }
        } catch (IOException e) {
            throw new TIoException("cannot list the folder of " + path + ": " + e.getMessage(), e);
        }
        return null;
    }

    private static String name(TPath path) {
        String s = path.toPathString();
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** Some servers list entries with their path; only the last part is the name. */
    private static String name(FTPFile file) {
        return file.getName().substring(file.getName().lastIndexOf('/') + 1);
    }

    public void mkdirs(TPath path) throws IOException {
        if (!isDir(path)) {
            mkdirs(path.join(TPath.parse("..")));
            client.makeDirectory(path.toPathString());
        }
    }

    public void delete(TPath path) throws IOException {
        if (isFile(path)) {
            client.deleteFile(path.toPathString());
        }
    }

    public String[] fileNames(TPath dir) throws IOException {
        return names(dir, true);
    }

    public String[] dirNames(TPath dir) throws IOException {
        return names(dir, false);
    }

    private String[] names(TPath dir, boolean files) throws IOException {
        List<String> names = new ArrayList<String>();
        for (FTPFile file : client.list(dir.toPathString())) {
            if (file == null || name(file).equals(".") || name(file).equals("..")) {
                continue;
            }
            if (files ? file.isFile() : file.isDirectory()) {
                names.add(name(file));
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public InputStream openInput(TPath path) throws IOException {
        return client.retrieve(path.toPathString());
    }

    public OutputStream openOutput(TPath path) throws IOException {
        return client.store(path.toPathString());
    }

    public String pathString(TPath path) {
        return path.toPathString();
    }

    public File javaFile(TPath path) {
        throw new UnsupportedOperationException(path + " is a file on an FTP server, not a local file");
    }
}
