/*
 * Fetches a remote file's text over FTP and holds it as a string; fromFtpServer connects, logs in,
 * reads, logs out, then wraps the text.
 */
package com.dralano.entrance.tools;

import java.io.IOException;

import net.sf.cotta.TFile;
import net.sf.cotta.TFileFactory;
import net.sf.cotta.ftp.FtpFileSystem;
import net.sf.cotta.ftp.client.commonsNet.CommonsNetFtpClient;

import org.apache.commons.net.ftp.FTPClient;

public class AccessLog {

	private String content;

	public AccessLog(final String content) {
		super();
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public static AccessLog fromFtpServer(final String hostname, final String filePath, final String login,
			final String password) throws IOException {

		FTPClient apacheFtpClient = new FTPClient();
		String fileContent;
		try {
			apacheFtpClient.connect(hostname);
			apacheFtpClient.login(login, password);
			// The cotta file system wraps the client after it has connected and logged in, so
			// those calls must come first.
			FtpFileSystem fileSystem = new FtpFileSystem(new CommonsNetFtpClient(apacheFtpClient));
			TFileFactory fileFactory = new TFileFactory(fileSystem);
			TFile file = fileFactory.file(filePath);
			fileContent = file.load();
			apacheFtpClient.logout();
		} finally {
			// Runs even when a step throws; the exception then propagates and no AccessLog is
			// built.
			if (apacheFtpClient.isConnected()) {
				apacheFtpClient.disconnect();
			}
		}

		AccessLog accessLog = new AccessLog(fileContent);
		return accessLog;
	}

}
