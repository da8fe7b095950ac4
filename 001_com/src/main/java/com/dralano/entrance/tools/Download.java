/*
 * Copies the contents of an http or ftp URL into a local file. The ftp and http helpers adjust the
 * address and pass it to url with a 10000 timeout argument. url opens the URL's stream and copies
 * it in 1024-byte blocks to a FileOutputStream, closing both streams in nested finally blocks. Any
 * exception is shown in a message dialog and the call returns false; success returns true.
 */
package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 *  Tool for getting http documents, given a file name, by downloading.
 *
 */

public class Download {

  public Download() {
  }

  public static boolean ftp(String url, String user, String password,
      String outFileName) {
    if (url.startsWith("ftp://"))
      url = url.substring(6);
    return Download.url("ftp://" + user + ":" + password + "@" + url,
        outFileName, 10000);
  }

  public static boolean http(String url, String outFileName) {
    if (!url.startsWith("http://")) {
      url = "http://" + url;
    }
    return Download.url(url, outFileName, 10000);
  }

  /** Given a valid URL, get it's contents and write it to outFileName. */
  public static boolean url(String url_in, String outFileName, long timeout) {

    try {
      java.net.URL url = new URL(url_in);
      InputStream is = url.openStream();
      try {
        OutputStream os = new FileOutputStream(new File(outFileName));
        try {
          byte[] bytes = new byte[1024];
          int len;
          while ((len = is.read(bytes)) > 0)
            os.write(bytes, 0, len);
        } finally {
          os.close();
        }
      } finally {
        is.close();
      }
      return true;
    } catch (Exception e) {
      Utilities.showExceptionMessage(e, null);
      return false;
    }

  }

  public static void main(String args[]) {
  }

}
