/*
 * Imports a fixed list of access log files, read from one directory, into a single database table
 * through ImportLog. go obtains a connection and passes it, with the table name and the file list,
 * to importLog, which owns the connection from then on. importLog first settles a clash with an
 * existing table through a Stop/No/Yes dialog, dropping the table on Yes. It then streams each
 * file in array order and closes the connection when all are done or at the first failure.
 */
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.OverWriteDlg;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.ImportLog;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Statement;

public class CheckLogsX2 implements EntranceExtension
{
	/**
	 * Set only by go; importLog reads the current host and shows its dialogs through this field,
	 * so it must be set before importLog runs.
	 */
	JavaClient client;

	public void go ( JavaClient client )
	{
		this.client = client;

		Connection con = client.getConnectionWithPrompting ();
		// If no connection comes back, nothing is imported and no further dialog is shown.
		if ( con == null )
			return;

		// The names are in string order, so files are imported as 1, 10 to 19, 2, 20 and so on,
		// not numerically.
		importLog ( con, "ACCESS_ALL",
				new  String[] { "access.log.1",
				"access.log.10",
				"access.log.11",
				"access.log.12",
				"access.log.13",
				"access.log.14",
				"access.log.15",
				"access.log.16",
				"access.log.17",
				"access.log.18",
				"access.log.19",
				"access.log.2",
				"access.log.20",
				"access.log.21",
				"access.log.22",
				"access.log.23",
				"access.log.24",
				"access.log.25",
				"access.log.26",
				"access.log.27",
				"access.log.28",
				"access.log.29",
				"access.log.3",
				"access.log.30",
				"access.log.31",
				"access.log.32",
				"access.log.33",
				"access.log.34",
				"access.log.35",
				"access.log.36",
				"access.log.37",
				"access.log.38",
				"access.log.39",
				"access.log.4",
				"access.log.40",
				"access.log.41",
				"access.log.42",
				"access.log.43",
				"access.log.44",
				"access.log.45",
				"access.log.46",
				"access.log.47",
				"access.log.48",
				"access.log.49",
				"access.log.5",
				"access.log.50",
				"access.log.51",
				"access.log.52",
				"access.log.6",
				"access.log.7",
				"access.log.8",
				"access.log.9" } ) ;
	}

	public void importLog ( Connection con, String tableName, String[] fileNames )
	{
		HostNode hNode = client.getTreePanel().getCurrentHost ();
		if ( hNode == null )
		{
			System.err.println("hNode is null but con is not?");
			return;
		}

		// The dialog appears only when a table with this name already exists in the current
		// database; otherwise the import goes straight on.
		if ( hNode.getCurrentDatabaseNode ().lookupTableName ( tableName ) != null ) {
			OverWriteDlg owDlg = new OverWriteDlg ( client  );
			owDlg.setMessage ("Table \"" + tableName + "\" exists.  Overwrite it?");
			owDlg.setVisible(true);

			if ( owDlg.isStop() ) {
				Utilities.closeConnection ( con );
				return;
			}
			else if ( owDlg.isNo () ) {
				Utilities.closeConnection ( con );
				return;
			}
			else if ( owDlg.isYes () ) {
				// On Yes the table is dropped before importing; if the dialog reports none of
				// Stop, No or Yes, the existing table is kept and the logs are added to it.
				Statement stmnt = null;
				try {
					stmnt = con.createStatement ();
					stmnt.executeUpdate("drop table "+tableName+";");
				} catch (Exception e) {
					Utilities.showErrorMessage("Could not delete the table.",client);
					Utilities.closeThem ( con, stmnt, null );
					return;
				}
				// Only the statement is closed here, because the import below still needs the
				// connection.
				Utilities.closeThem ( null, stmnt, null );
			}
		}

		// true only for the first file imported
		boolean firstFile = true;
		// The flag reaches ImportLog as true for the first file only; every later file is imported
		// with false.
		for ( String fileName : fileNames )
		{
			String path = "/Users/jdoe/logs/" + fileName;
			FileInputStream instream = null;
			try {
				instream = new FileInputStream ( new File ( path ) );
				System.out.println("Importing \""+fileName+"\"...");
				ImportLog.importCombinedLog( con, instream, tableName, firstFile );
				firstFile = false;
				System.out.println("...done");
			} catch ( Exception e ) {
				// The first failing file ends the run, and files already imported stay in the
				// table.
				Utilities.showExceptionMessage(e,client);
				if ( instream != null )
					Utilities.closeIt ( instream );
				Utilities.closeConnection ( con );
				return;
			}
			Utilities.closeIt ( instream );
		}

		Utilities.closeConnection ( con );
	}


}
