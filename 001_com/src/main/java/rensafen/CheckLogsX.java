/*
 * Imports one or two logs fetched over FTP into a database table, then runs a processing script.
 * go asks for the FTP user, password, location, log names and table through a dialog seeded from
 * stored preferences. If the table exists it offers to drop it, then hands the download and import
 * to a background worker while a progress dialog shows the current step. When the worker finishes,
 * it closes the connection and stores the entered values as the next defaults.
 */
package rensafen;

import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Persistence;
import com.dralano.entrance.SwingWorker2;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.CheckLogsDlg;
import com.dralano.entrance.dialogs.OverWriteDlg;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.ImportLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Fetch logs from a remote host over FTP, import them into a table, and run a
 * processing script on them.
 */
public class CheckLogsX implements EntranceExtension {

	private final boolean debug = false;

	private JavaClient client = null;

	@Override
	public void go(JavaClient aclient) {

		setClient(aclient);

		// This connection stays open through the import; it is closed on cancel, on a failed drop,
		// or in finished after the worker runs.
		final Connection con = aclient.getConnectionWithPrompting();

		if (con == null) {

			return;
		}

		HostNode hNode = aclient.getTreePanel().getCurrentHost();

		if (hNode == null) {
			System.err.println("CheckLogsX:  hNode is null but con is not?");
			return;
		}
		hNode.getCurrentDatabaseNode();

		final Persistence persist = aclient.getPersistence();

		if (persist == null) {
			System.err
					.println("CheckLogsX: Can't happen:  Persistence is null?");
			return;
		}
		CheckLogsDlg scd = new CheckLogsDlg(aclient, persist.get(
				"checklogsuser", ""), persist.get("checklogspassword", ""),
				persist.get("checklogsserver", ""), persist.get(
						"checklogsfirst", "access.log"), persist.get(
						"checklogssecond", ""), persist.get("checklogstable",
						"ACCESS"));
		scd.setVisible(true);

		if (!scd.isOk()) {
			Utilities.closeConnection(con);
			return;
		}
		final String user = scd.getUser();
		final String pwd = scd.getPassword();
		String server = scd.getFTPLocation().trim();
		// The trailing slash lets location and the log name join into one path; "host/logs" plus
		// "access.log" becomes "host/logs/access.log".
		if (!server.endsWith("/")) {
			server = server + "/";
		}
		final String location = server;

		final String first = scd.getFirst();
		final String second = scd.getSecond();

		final String table = scd.getTable();
		if (Utilities.tableExists(con, table)) {
			OverWriteDlg oDlg = new OverWriteDlg(aclient);

			oDlg.setMessage("Table \"" + table + "\" exists.  Overwrite it?");
			oDlg.setVisible(true);

			// Stop and No both abandon the run without touching the table.
			if (oDlg.isStop()) {
				Utilities.closeConnection(con);
				return;
			}
			if (oDlg.isNo()) {
				Utilities.closeConnection(con);
				return;
			}
			if (oDlg.isYes()) {
				Statement stmt = null;
				try {
					stmt = con.createStatement();
					stmt.executeUpdate("drop table " + table + ";");
				} catch (Exception e) {
					Utilities.showErrorMessage("Could not delete the table.",
							aclient);
					Utilities.closeThem(con, stmt, null);
					return;

				}

				// Only the statement is closed here, since con is still needed for the import.
				Utilities.closeThem(null, stmt, null);
			}
		}

		final CheckingServerLogsDlg progressDlg = new CheckingServerLogsDlg(
				aclient, this);
		progressDlg.setVisible(true);

		SwingWorker2 sw = new SwingWorker2() {

			@Override
			public Object construct() {
				Object rval = null;
				InputStream is = null;
				try {

					progressDlg.setMessage("Importing first log...");
					// URL-encoding keeps characters such as '@' or ':' from breaking the user part
					// of the ftp URL. URLEncoder writes spaces as '+', which is changed to %20, so
					// "a b@c" becomes "a%20b%40c".
					String encPwd = URLEncoder.encode(pwd, "UTF-8").replace("+", "%20");
					URL url = new URL("ftp://" + user + ":" + encPwd + "@"
							+ location + first);
					is = url.openStream();
					// The first log is imported with the flag true, and the second, when named,
					// goes into the same table with false.
					ImportLog.importCombinedLog(con, is, table, true);
					Utilities.closeIt(is);
					// An empty second name skips the second download.
					if (second.length() > 0) {
						progressDlg.setMessage("Importing second log...");
						url = new URL("ftp://" + user + ":" + encPwd + "@"
								+ location + second);
						is = url.openStream();
						ImportLog.importCombinedLog(con, is, table, false);
						Utilities.closeIt(is);
					}

					progressDlg.setMessage("Running process_current.sql...");
					new EntrancePlot(new String[] { "-url",
							"jdbc:mysql://localhost/test", "-u", "root", "-p",
							"", "-o", "junk",
							"/Users/loguser/logAnalysis/process_current.sql" })
							.process();

				} catch (Exception e1) {
					// Any failure in a download, an import or the script skips the remaining steps
					// and shows its message.
					Utilities.showMessage("CheckLogsX", e1.getMessage(),
							aclient);
				} finally {
					if (is != null) {
						Utilities.closeIt(is);
					}
				}
				// The progress dialog is hidden whether or not the steps succeeded.
				progressDlg.setVisible(false);

				return rval;
			}

			@Override
			public void finished() {
				Utilities.closeConnection(con);
				// Storing these values, password included, makes the dialog in go open with them
				// next time.
				persist.put("checklogsserver", location);
				persist.put("checklogsuser", user);
				persist.put("checklogspassword", pwd);
				persist.put("checklogsfirst", first);
				persist.put("checklogssecond", second);
				persist.put("checklogstable", table);
			}
		};
		sw.start();

	}

	public JavaClient getClient() {
		return client;
	}

	public void setClient(JavaClient aclient) {
		this.client = aclient;
	}

}
