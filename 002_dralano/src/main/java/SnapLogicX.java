import com.dralano.entrance.DatabaseNode;
import com.dralano.entrance.HostNode;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.dialogs.OverWriteDlg;
import com.dralano.entrance.tools.EntranceExtension;
import com.dralano.entrance.tools.Import;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

/**
 * <p>Imports data from a live SnapLogic feed.
 * </p>
 *
 * <p>To really make this work, though, it would need to prompt the user for a URL and probably
 * use some of the Import GUI.
 * </p>
 */
public class SnapLogicX implements EntranceExtension
{
  
  /**
   * Downloads the feed into a temp file, asks for a connection, imports the file as tab-separated
   * data into ENTRANCE_SNAP and refreshes the tree. Any exception is printed to standard error and
   * the method simply returns.
   */
  public void go(JavaClient client) {
    Connection con = null;
    // Stream for download
    try {
      System.out.println("SnapLogicX Entrane Extension version 0.1");
      System.out.println("Downloading ...");
      
      // This URL should be prompted for.
      URL url = new URL("http://forge2.snaplogic.org:8188/feed/SnapLogic/Tutorial/Exercise_1/Resources/Leads/Output1?sn.content_type=text/tab-separated-values");
      InputStream is = url.openConnection().getInputStream(); 
      OutputStream os = null;
      File f;
      try {
        // The temporary file that the feed is downloaded into
        f = File.createTempFile("entrance", ".txt");
        os = new FileOutputStream(f);

        int c;
        while ( (c=is.read()) != -1)
          os.write(c);
      } finally {
        try {
          is.close();
        } finally {
          if (os != null)
            os.close();
        }
      }
      
      // The connection is asked for only after the download has finished, so cancelling the prompt
      // returns with the temp file still on disk.
      con = client.getConnectionWithPrompting();
      if (con == null)
        return;
      String tablename = "ENTRANCE_SNAP";
      boolean overwrites = true;
      boolean header = true;
      
      // The trimmed, legal name is used for the lookup, the drop and the import alike, so all
      // three refer to the same table.
      tablename = Utilities.makeLegal(tablename.trim());
      
      // Check for table conflicts. With no connected host this is the host the connection came
      // from; without a node for its database, the check and the refresh below are skipped.
       HostNode host = client.getTreePanel().getCurrentHost();
       if (host == null) host = client.getTreePanel().getAnyHost();
       DatabaseNode dbn = host.getCurrentDatabaseNode();
       // overwrites is always true here, so a table the tree lists always raises the dialog. Stop
       // and No both return without importing.
       if (overwrites && dbn != null && dbn.lookupTableName(tablename) != null) {
         // Is this really what the user wants to do?
         OverWriteDlg owd = new OverWriteDlg(client);
         owd.setMessage("Table \"" + tablename + "\" exists.  Overwrite it?");
         owd.setVisible(true);
         if (owd.isStop()) {
           Utilities.closeConnection(con);
           f.delete();
           return;
         }
         else if (owd.isNo()) {
           Utilities.closeConnection(con);
           f.delete();
           return;
         }
         else if (owd.isYes()){
           // Drop this table
           Statement stmt = con.createStatement();
           stmt.executeUpdate("drop table " + tablename + ";");
           Utilities.closeThem(null, stmt, null);
         }
         // else just don't drop it.
       }

      
      if (Import.importDelimited(con, Import.ImportType.TABBED, overwrites, false, false, header, tablename, f.getAbsolutePath()) == false) {
        Utilities.closeConnection(con);
        return;
      }
      // Reached only when the import succeeded; on failure the connection is closed above and the
      // file stays.
      f.delete();
      // Add the table name to the available tables tree and go from there
      if (dbn != null)
        dbn.refresh(con);
      
      client.afterAddingATable(tablename);
      Utilities.closeThem(con, null, null);
    } catch (Exception exc) {
      System.err.println(exc);
      Utilities.closeConnection(con);
    }
  }

}
