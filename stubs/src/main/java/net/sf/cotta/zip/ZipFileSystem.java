// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.sf.cotta.FileSystem;
import net.sf.cotta.TPath;

/**
 * The entries of a zip file read as a directory tree with root "/". Read only. Directories
 * that have no entry of their own are taken from the paths of the entries below them.
 */
public class ZipFileSystem implements FileSystem {
    private static final TPath ROOT = TPath.parse("/");
    private final File zipFile;
    private final ZipFile zip;
    private final Map<String, ZipEntry> files = new HashMap<String, ZipEntry>();
    private final Map<String, Set<String>> fileNames = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> dirNames = new HashMap<String, Set<String>>();

    public ZipFileSystem(File zipFile) throws IOException {
        this.zipFile = zipFile;
        this.zip = new ZipFile(zipFile);
        dirNames.put("/", new TreeSet<String>());
        fileNames.put("/", new TreeSet<String>());
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            ZipEntry entry = e.nextElement();
            String path = TPath.parse("/" + entry.getName()).toPathString();
            if (path.equals("/")) {
                continue;
            }
            if (entry.isDirectory()) {
                addDir(path);
            } else {
                files.put(path, entry);
                addDir(parent(path));
                fileNames.get(parent(path)).add(name(path));
            }
        }
    }

    private void addDir(String path) {
        if (dirNames.containsKey(path)) {
            return;
        }
        addDir(parent(path));
        dirNames.get(parent(path)).add(name(path));
        dirNames.put(path, new TreeSet<String>());
        fileNames.put(path, new TreeSet<String>());
    }

    private static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash == 0 ? "/" : path.substring(0, slash);
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public TPath pathOf(String path) {
        return ROOT.join(TPath.parse(path));
    }

    public boolean isFile(TPath path) {
        return files.containsKey(path.toPathString());
    }

    public boolean isDir(TPath path) {
        return dirNames.containsKey(path.toPathString());
    }

    public void mkdirs(TPath path) throws IOException {
        if (!isDir(path)) {
            throw readOnly(path);
        }
    }

    public void delete(TPath path) throws IOException {
        throw readOnly(path);
    }

    public String[] fileNames(TPath dir) throws IOException {
        return list(fileNames, dir);
    }

    public String[] dirNames(TPath dir) throws IOException {
        return list(dirNames, dir);
    }

    private String[] list(Map<String, Set<String>> names, TPath dir) throws IOException {
        Set<String> set = names.get(dir.toPathString());
        if (set == null) {
            throw new IOException("no directory " + pathString(dir));
        }
        return set.toArray(new String[set.size()]);
    }

    public InputStream openInput(TPath path) throws IOException {
        ZipEntry entry = files.get(path.toPathString());
        if (entry == null) {
            throw new IOException("no file " + pathString(path));
        }
        return zip.getInputStream(entry);
    }

    public OutputStream openOutput(TPath path) throws IOException {
        throw readOnly(path);
    }

    private IOException readOnly(TPath path) {
        return new IOException(pathString(path) + ": the zip file system is read only");
    }

    public String pathString(TPath path) {
        return zipFile.getPath() + "!" + path.toPathString();
    }

    public File javaFile(TPath path) {
        throw new UnsupportedOperationException(pathString(path) + " is an entry of a zip file, not a file of its own");
    }
}
