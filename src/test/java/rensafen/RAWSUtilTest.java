package rensafen;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Local time with daylight saving time, against the MariaDB of the tests.
 */
public class RAWSUtilTest {
    static final String TABLE = "rawsutil_test_dst";

    Connection con;

    @Before
    public void connect() throws Exception {
        // Loads the MySQL JDBC driver by name so DriverManager can find it.
        Class.forName("com.mysql.jdbc.Driver");
        con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "");
        con.createStatement().executeUpdate("drop table if exists " + TABLE);
        con.createStatement().executeUpdate("create table " + TABLE + " (gmt datetime)");
    }

    @After
    public void drop() throws Exception {
        con.createStatement().executeUpdate("drop table if exists " + TABLE);
        con.close();
    }

    /** Each row's gmt and local time, by gmt. */
    String localTimes() throws Exception {
        StringBuilder sb = new StringBuilder();
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery("select gmt, dt from " + TABLE + " order by gmt");
        while (rs.next())
            sb.append(rs.getString(1).substring(0, 19)).append(" > ").append(rs.getString(2).substring(0, 19)).append("\n");
        st.close();
        return sb.toString();
    }

    @Test
    public void summerReadingIsSevenHoursBehindInPacificTime() throws Exception {
        // 20:00 GMT in July becomes 13:00, seven hours back, in Pacific daylight time.
        con.createStatement().executeUpdate("insert into " + TABLE + " values ('2025-07-15 20:00:00')");
        RAWSUtil.calculateLocalTime(con, TABLE, "gmt", "dt", "PT", true);
        assertEquals("2025-07-15 20:00:00 > 2025-07-15 13:00:00\n", localTimes());
    }

    @Test
    public void springChangeOverStartsDaylightTimeAtTwoOnTheSecondSunday() throws Exception {
        // 9 March 2025 is the second Sunday; 01:30 and 02:30 standard Pacific time are 09:30 and 10:30 GMT.
        con.createStatement().executeUpdate("insert into " + TABLE + " values"
                + " ('2025-03-08 10:30:00'), ('2025-03-09 09:30:00'), ('2025-03-09 10:30:00'), ('2025-03-10 10:30:00')");
        // A machine set to Pacific time, where 02:00 on that day does not exist
        TimeZone zone = TimeZone.getDefault();
        // The JVM default zone is switched to Pacific and restored in finally, so later tests run
        // in the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            RAWSUtil.calculateLocalTime(con, TABLE, "gmt", "dt", "PT", true);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Before the change the offset is eight hours; 10:30 GMT on 9 March would be 02:30
        // standard time, which does not exist, so it reads 03:30 daylight time, and the seven-hour
        // offset holds on 10 March too.
        assertEquals("2025-03-08 10:30:00 > 2025-03-08 02:30:00\n"
                + "2025-03-09 09:30:00 > 2025-03-09 01:30:00\n"
                + "2025-03-09 10:30:00 > 2025-03-09 03:30:00\n"
                + "2025-03-10 10:30:00 > 2025-03-10 03:30:00\n", localTimes());
    }

    @Test
    public void aFeedLineWithoutSolarRadiationIsStoredWithoutIt() throws Exception {
        // The table is dropped so that readRAWS creates it with the name, temp and sr columns read
        // below.
        con.createStatement().executeUpdate("drop table " + TABLE);
        // The name is padded to 23 characters and the line follows two === lines; day 14 at 2300
        // against the date 2025-07-15 gives 2025-07-14 23:00, and with no solar radiation in the
        // line sr is read back as null.
        String line = String.format("%-23s", "Boulder Creek") + "14/2300 65/50 40/27@10/x 0.00 RH045 FT70F 27@20 25 BV131";
        RAWSUtil.readRAWS(con, "BNDC1", new BufferedReader(new StringReader("===\n===\n" + line + "\n")), TABLE, "2025-07-15");
        ResultSet rs = con.createStatement().executeQuery("select name, gmt, temp, sr from " + TABLE);
        rs.next();
        assertEquals("Boulder Creek 2025-07-14 23:00:00 65 null",
                rs.getString(1) + " " + rs.getString(2).substring(0, 19) + " " + rs.getString(3) + " " + rs.getString(4));
    }
}
