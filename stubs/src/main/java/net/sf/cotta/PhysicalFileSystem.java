// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The local file system, through java.io.
 */
class PhysicalFileSystem implements FileSystem {
    static final PhysicalFileSystem INSTANCE = new PhysicalFileSystem();

    public TPath pathOf(String path) {
        return TPath.parse(new File(path).getAbsolutePath().replace(File.separatorChar, '/'));
    }

    public boolean isFile(TPath path) {
        return javaFile(path).isFile();
    }

    public boolean isDir(TPath path) {
        return javaFile(path).isDirectory();
    }

    public void mkdirs(TPath path) throws IOException {
        File dir = javaFile(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
    }

    public void delete(TPath path) throws IOException {
        Files.deleteIfExists(javaFile(path).toPath());
    }

    public String[] fileNames(TPath dir) throws IOException {
        return names(dir, true);
    }

    public String[] dirNames(TPath dir) throws IOException {
        return names(dir, false);
    }

    private String[] names(TPath dir, boolean files) throws IOException {
        File[] children = javaFile(dir).listFiles();
        if (children == null) {
            throw new IOException("cannot list directory " + javaFile(dir));
        }
        List<String> names = new ArrayList<String>();
        for (File child : children) {
            if (files ? child.isFile() : child.isDirectory()) {
                names.add(child.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public InputStream openInput(TPath path) throws IOException {
        return new FileInputStream(javaFile(path));
    }

    public OutputStream openOutput(TPath path) throws IOException {
        return new FileOutputStream(javaFile(path));
    }

    public String pathString(TPath path) {
        return javaFile(path).getPath();
    }

    public File javaFile(TPath path) {
        return new File(path.toPathString());
    }
}
