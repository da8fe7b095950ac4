package com.dralano.entrance.tools;

import com.dralano.entrance.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 *  Downloads files from various protocols.
 * 
 */
public class Download 
{
	/** Downloads a file from an ftp server and copies it to a local one.
	 * Exceptions are caught and a message is shown, so false is
	 * returned if there is an  error.
	 * @param host The host and path of the file, with or without
	 *    a leading "ftp://".
	 * @param username The ftp user name
	 * @param password The ftp password
	 * @param localPath The path to save the file to
 	 * @return true on success, false otherwise.
	 */
	public static boolean ftp(final String host,
	 		                  final String username,
	 		                  final String password,
	 		                  final String localPath) 
	{	
		String remoteURL = host;
		// Strip the scheme so it is not doubled when the credentials are put in front of the host.
		if(host.startsWith("ftp://")) {
			remoteURL = host.substring("ftp://".length());
		}		
		
		remoteURL = "ftp://" +  username + ":" + 
	                       URLEncoder.encode(password, StandardCharsets.UTF_8).replace("+", "%20") + "@" + remoteURL;
		
		return Download.url(remoteURL,localPath);
	}
	
	public static boolean http(final String remoteURL,
				              final String localPath) 
	{	
		String newURL = remoteURL;
		// The check is case-sensitive and adds the scheme only when the text does not already
		// begin with it.
		if(!remoteURL.startsWith("http://")) {
			newURL = "http://"  + remoteURL;
		}
		
		return url(newURL,localPath);
	}
	
	/** Downloads a remote file and copies it to a local one.
	 * Exceptions are caught and a message is shown, so false is
	 * returned if there is an  error.
	 * @param remoteURL The URL of the file to download (ie. everything
	 *    that user would type into a browser.
	 * @param localPath The path to save the file to
 	 * @return true on success, false otherwise.
	 */
	public static boolean url(final String remoteURL, 
			                  final String localPath) 
	{
		boolean rc = true;
		try 
		{
			// The file is copied in 1 KB chunks until read() reports end of stream with -1.
			int chunk = 1024;
			URL url = new URL(remoteURL);
			InputStream in = url.openStream();
			try {
				OutputStream out = new FileOutputStream(new File(localPath));
				try {
					byte[] arr = new byte[chunk];
	
					int len = 0;
					while ((len = in.read(arr)) > 0) {
						out.write(arr, 0, len);	
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		catch(Exception e) {
			Utilities.showExceptionMessage(e, null);
			rc = false;
		}

		return rc;
	}
	
		
	public static void main(String[] args) {
	}

	
}
