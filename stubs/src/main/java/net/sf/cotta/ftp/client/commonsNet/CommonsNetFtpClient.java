// Small replacement of the unavailable net.sf.cotta library, written from the calls this project makes.
package net.sf.cotta.ftp.client.commonsNet;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * The FTP commands FtpFileSystem needs, over a commons-net FTPClient that is already connected
 * and logged in. Transfers are binary, so file content arrives unchanged.
 */
public class CommonsNetFtpClient {
    private final FTPClient ftp;

    public CommonsNetFtpClient(FTPClient ftp) {
        this.ftp = ftp;
    }

    public String workingDirectory() throws IOException {
        String dir = ftp.printWorkingDirectory();
        if (dir == null) {
            throw failure("PWD");
        }
        return dir;
    }

    public FTPFile[] list(String dir) throws IOException {
        return ftp.listFiles(dir);
    }

    public void makeDirectory(String dir) throws IOException {
        if (!ftp.makeDirectory(dir)) {
            throw failure("MKD " + dir);
        }
    }

    public void deleteFile(String path) throws IOException {
        if (!ftp.deleteFile(path)) {
            throw failure("DELE " + path);
        }
    }

    /** The content of the file; closing the stream ends the transfer. */
    public InputStream retrieve(String path) throws IOException {
        binary();
        InputStream in = ftp.retrieveFileStream(path);
        if (in == null) {
            throw failure("RETR " + path);
        }
        return new FilterInputStream(in) {
            public void close() throws IOException {
                super.close();
                complete("RETR " + path);
            }
        };
    }

    /** A stream that replaces the content of the file; closing it ends the transfer. */
    public OutputStream store(String path) throws IOException {
        binary();
        OutputStream out = ftp.storeFileStream(path);
        if (out == null) {
            throw failure("STOR " + path);
        }
        return new FilterOutputStream(out) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                super.close();
                complete("STOR " + path);
            }
        };
    }

    private void binary() throws IOException {
        if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw failure("TYPE I");
        }
    }

    private void complete(String command) throws IOException {
        if (!ftp.completePendingCommand()) {
            throw failure(command);
        }
    }

    private IOException failure(String command) {
        return new IOException("FTP " + command + " failed: " + ftp.getReplyString().trim());
    }
}
