/*
 * Fills in a missing end address for each access address by merging them with the city block ends
 * into one work table, then walking it from the highest address down. Rows from ACCESS_LOCIDS_NEW
 * start with a null endipnum, while each block end row carries its own value in both columns.
 * During the walk, each null takes the nearest block end at or above its address.
 */
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateIpnumX implements EntranceExtension
{

   public void go(JavaClient client)
   {
      Connection con = client.getConnectionWithPrompting();
      Statement stmt = null;
      ResultSet rs = null;
      if (con == null) {
         Utilities.showMessage("UpdateIpnumX", "No connection available?", client);
         return;
      }
      try {
         // The result set must be scrollable and updatable so that updateRow can write filled
         // values back into sortedtemp.
         stmt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
         
         // Prepare temporary work table
         stmt.executeUpdate("drop table if exists sortedtemp;");
         stmt.executeUpdate("create table sortedtemp(" +
            "  ipnum    bigint," +
            "  endipnum bigint);");
         stmt.executeUpdate("insert into sortedtemp " +
            "  select ipnum, null from ACCESS_LOCIDS_NEW;");
         stmt.executeUpdate("insert into sortedtemp " +
            "  select endipnum, endipnum from maxmind.GEOLITECITY_BLOCKS;");
         // The driver updates rows of a result set only through a primary key, hence id.
         stmt.executeUpdate("alter table sortedtemp add id int auto_increment primary key;");
         stmt.executeUpdate("create index sortedtemp0 on sortedtemp(ipnum);");
               // Descending order is what makes lastendip the closest block end above the current
               // row, e.g. rows 500(500), 450(null), 200(200), 150(null) give 450→500 and 150→200.
               rs = stmt.executeQuery("select * from sortedtemp order by ipnum desc;");
         BigDecimal lastendip = null;
         int i = 0;
         rs.beforeFirst();
         while (rs.next()) {
           
           // Progress output: one star every 100 rows and a running count every 1000.
           if (i%100==0) System.out.print("* ");
           if (i%1000==0) System.out.println("\n" + i + "  ");
           i++;
           // Data logic for filling in null endipnum's
           BigDecimal endip = rs.getBigDecimal(2);
           if (endip == null) {
              // Rows above the highest block end come before any block end row, so lastendip is
              // still null and the row stays null.
              rs.updateBigDecimal(2,lastendip);
              rs.updateRow();
           } else {
             lastendip = endip;
           }
         }
      } catch (SQLException e) {
         Utilities.showMessage("UpdateIpnumX",e.getMessage(), client);
      }
      // Reached after a normal finish and after an SQLException that was shown to the user.
      Utilities.closeThem(con, stmt, rs);
   }
}
