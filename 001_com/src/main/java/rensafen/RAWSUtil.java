/*
 * Downloads one weather station's flat-format readings over HTTP, parses each text line into an
 * SQL insert into a scratch table, and then fills in hourly precipitation and local time. It then
 * appends only rows newer than the station's latest stored reading to a permanent table.
 * updateRAWS drives these steps in order over one shared Connection, because each step reads
 * columns that an earlier one filled. A second group of methods builds HTML pages: current
 * conditions are queried from the tables, and charts are drawn from SQL template files after their
 * @-placeholders are substituted. Most failures are printed to stderr and swallowed rather than
 * thrown.
 */
package rensafen;

import com.dralano.entrance.DateTime;
import com.dralano.entrance.EntrancePlot;
import com.dralano.entrance.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Routines for downloading current weather conditions from 
 *   RAWS website and creating simple charts and reports.
 *
 * @see EntrancePlot (to learn how to make charts)
 */
public class RAWSUtil
{
  static boolean debug = false;
  
  /**
   * Download RAWS and update historical table.
   */
  static public void updateRAWS(Connection con, String database,
                                String tempTableName, 
                                String rawsTableName, String rawsStationCode, 
                                String tz, boolean dst)
  {
    // An empty database name keeps the connection's current database; otherwise a failed use
    // statement ends the whole update before any table is touched.
    if ( database.length() > 0 )
    {
      // Switch the connection to the requested database
      try {
         Utilities.executeUpdate(con, "use " + database + ";");
      }
      catch (Exception e) {
        System.err.println("Unable to connect to \"" + database + "\"");
        return;
      }
    }

// CREATE PERMANENT TABLE FOR ALL READINGS (IF NEEDED)
    if ( ! Utilities.tableExists(con, rawsTableName) )
    {
      // The permanent table is created only when absent, so accumulated history is kept; if
      // creation fails the method returns, since the final append would have no target.
      try {
        createRAWSTable(con, rawsTableName);
      }
      catch (Exception e) {
        System.err.println
        ("Could not create the table \"" + rawsTableName + "\".");
        return;
      }
    }

// DELETE BUFFER TABLE IF IT EXISTS ALREADY
    if ( Utilities.tableExists(con, tempTableName) )
    {
      // The buffer is dropped first because readRAWS recreates it with a plain CREATE TABLE, which
      // fails when the table already exists.
      if ( ! Utilities.deleteTable(con, tempTableName) )
      {
        System.err.println
          ("Could not delete the table \"" + tempTableName + "\".");
        return;
      }
    }

// DOWNLOAD CURRENT RAWS AND ADD TO BUFFER TABLE
    downloadRAWS(con, rawsStationCode, tempTableName);

// ADD TIME-BASED INFORMATION TO BUFFER TABLE
    calculateHourlyPrecipitation(con, tempTableName);

// CONVERT GMT TO LOCAL TIME AND ADJUST FOR DAYLIGHT SAVINGS TIME
    calculateLocalTime(con, tempTableName, "gmt", "dt", tz, dst);

// ACCUMULATE RAWS IN PERMANENT TABLE    
    updateHistoricalRAWS(con, rawsStationCode, tempTableName, rawsTableName);
  }
  
  /**
   * Create table for current and historical Remote Automated Weather System (RAWS) data.
   */
  static public void createRAWSTable(Connection con, String tableName)
  throws java.sql.SQLException
  {
    Statement st = con.createStatement();
    // updateHistoricalRAWS copies rows with select *, so the buffer and permanent tables must
    // share exactly this column order; readRAWS's insert fills the named columns by position and
    // leaves dt and precip_hr null for later steps.
    st.executeUpdate("CREATE  TABLE " + tableName + " (\n" +
                     "  station     varchar(255)     default NULL," +
                     "  name        varchar(255)     default NULL," +
                     "  gmt         datetime         default NULL," +
                     "  dt          datetime         default NULL,\n" +
                     "  temp        double           default NULL,\n" +
                     "  dew_pt      double default NULL,\n" +
                     "  wind_dir    int default NULL,\n" +
                     "  wind_speed  int default NULL,\n" +
                     "  precip      double default NULL,\n" +
                     "  precip_hr   double default NULL,\n" +
                     "  rh          double default NULL,\n" +
                     "  fuel_temp   double default NULL,\n" +
                     "  peak_wind_dir     double default NULL, " +
                     "  peak_wind_speed   double default NULL, " +
                     "  bat_volt          double default NULL,\n" +
                     "  fuel_moist        double default NULL," +
                     "  sr                double default NULL" +
                     
                     "   );");
    Utilities.closeThem(null, st, null);
  }
  
  /**
   * Get the current RAWS data from the Web and put it in a table.
   */
  static public boolean downloadRAWS(Connection con, String raws_station,
                                     String tableName)
  {
    // The station code is appended as-is to the query string of the flat-format request.
    String url = "http://raws.wrh.noaa.gov/cgi-bin/roman/raws_flat.cgi?stn=" + raws_station;

    String today;
    // b stays true unless opening the stream, querying the date or reading the lines throws; the
    // boolean returned by readRAWS is not consulted.
    boolean b = true;
    BufferedReader in = null;
    InputStream is;
    
    try
    {
      URLConnection urlc = new URL(url).openConnection();
      is = urlc.getInputStream();
      in = new BufferedReader(new InputStreamReader(is));

      // Today's date comes from the database server rather than the JVM clock, so undated readings
      // get their year and month from the server's calendar.
      today = Utilities.queryForString(con, "select curdate();");
      readRAWS(con, raws_station, in, tableName, today);
    }
    catch (Exception e)
    {
      reportException(e);
      b = false;
    }
    finally
    {
      // If the connection failed before the reader was built, in is still null; the exception from
      // closing it is swallowed along with any close error.
      try { in.close(); }
      catch (Exception e) { }
    }
    return b;
  }

  /**
   * Read RAWS file (weather from mountains) and store information into a table.
   * 
   * Information on RAWS:
   * <ul>
   *   <li> http://raws.wrh.noaa.gov/
   *   <li> http://www.fs.fed.us/raws/
   * </ul>
   *
   * This function reads the flat format:
   * <ul>
   *  <li> http://raws.wrh.noaa.gov/cgi-bin/roman/raws_flat.cgi?stn=scl36
   * </ul>
   */
  static public boolean readRAWS(Connection con, String stationCode,
                                 BufferedReader raws, String tableName, String today)
  {
    Statement st = null;
    
    try
    {
      // One statement runs every insert and is closed in the finally block on every path.
      st = con.createStatement();
      String name, line;
      StringBuffer command;
      
      // Skip RAWS header
      Utilities.readUntil("===", raws);
      // Two readUntil calls on the same marker move past the header, so the next readLine returns
      // the first reading line.
      Utilities.readUntil("===", raws);
      
      // Create the table for the readings
      createRAWSTable(con, tableName);
      
      // Add lines to the table
      String sc_now_year = today.substring(0,4),
             sc_now_month = today.substring(5,7);
      // today must be yyyy-MM-dd: characters 0–3 give the year, 5–6 the month and 8–9 the day;
      // these seed the year and month written into each row's timestamp.
      int year = Integer.parseInt(sc_now_year),
      month = Integer.parseInt(sc_now_month),
      day = Integer.parseInt(today.substring(8,10));
      // first_one keeps the very first reading from triggering the day roll-back below, even when
      // its hour is 23.
      boolean first_one = true;
      
      // The loop ends only when readLine returns null, either at end of stream or because reading
      // threw.
      while (true)
      {
        command = new StringBuffer
            ("insert into " + tableName + 
             "(station, name, gmt, temp, dew_pt, wind_dir, wind_speed, precip, "+
             "rh, fuel_temp, peak_wind_dir, peak_wind_speed, "+
             "bat_volt, fuel_moist, sr) values (");
        try {
          line = raws.readLine();
        }
        catch (Exception e) { line = null; }
        
        if ( line == null )
          break;
        // Blank lines are skipped without touching the date state.
        if ( line.length() == 0 )
          continue;
        
        // The first 23 characters hold the name column, escaped the same way as quote(); a
        // non-empty line shorter than 23 characters throws here, which ends the whole read through
        // the outer catch.
        name = "'" + line.substring(0,23).trim().replace("\\", "\\\\").replace("'", "''") + "'";
        line = line.substring(23).trim();
        
        // Collapse runs of whitespace and split into fields
        String fields[] =
            line.replaceAll("\\s+", " ").trim().split(" ", -1);
        
        // field is a cursor into the tokens; some readings take one token and others two, so later
        // positions shift from line to line.
        int field = 0;
        // The first token is day/hhmm; a token such as 05/1400 gives this_day 05 and end 1400.
        String date_time = fields[field++];
        
        int indx = date_time.indexOf("/");
        String this_day = date_time.substring(0, indx);
        
        String end = date_time.substring(indx+1, date_time.length());
        
        // Each 23:00 reading after the first marks the start of an earlier day. Only when the
        // tracked day was 1 do the month and, at month 0, the year step back. Example: tracked day
        // 1 of month 1 becomes day 0, month 0, so the year drops by one and the month becomes 12.
        // The tracked day is then reset to the row's own day.
        if (!first_one && end.substring(0,2).equals("23"))
        {
          // We are on 23:00 record, decrement the date by 1
          if (--day == 0)
          {
            if (--month == 0)
            {
              year--;
              sc_now_year = Integer.toString(year);
              month = 12;
            }
            sc_now_month = Integer.toString(month);
          }
          day = Integer.parseInt(this_day);
          
        }
        first_one = false;
        
        // Station, name, date and time
        command.append(quote(stationCode));
        command.append(",");
        command.append(name);
        command.append(",");
        // The timestamp joins the tracked year and month with the row's day and hhmm; day 05 and
        // time 1400 give year-month-05 14:00:00.
        command.append(quote(sc_now_year + "-" +
            sc_now_month + "-" +
            this_day +
            " " +
            end.substring(0,2) +
            ":" +
            end.substring(2,4) +
            ":00"));

        
        // Temperature
        String range = fields[field++];
        // The temperature token holds slash-separated values, and only the part before the first
        // slash is stored.
        indx = range.indexOf("/");
                
        // Ignore temp range, take first field
        command.append(",");
        String tempF = range.substring(0,indx);
        // MM in a token marks a missing reading and becomes SQL null; number() passes numeric text
        // unchanged and quotes anything else.
        command.append((tempF.indexOf("MM") == -1) ? number(tempF) : "null");
        
        // Dew point, wind direction and wind speed
        command.append(",");
        String dew = fields[field++];
        // Unless marked missing, this token holds dew point, then a remainder carrying wind
        // direction and speed, so three values are appended or three nulls.
        if (dew.indexOf("MM") == -1)
        {
          indx = dew.indexOf("/");
          command.append(number(dew.substring(0,indx)));
          command.append(",");
          dew = dew.substring(indx+1);
          indx = dew.indexOf("/");
          // The first two characters are tens of degrees with a 0 appended; a remainder starting
          // 27 gives 270. Speed is taken from index 3 up to the next slash.
          command.append(number(dew.substring(0,2) + "0"));
          command.append(",");
          command.append(number(dew.substring(3,indx)));
        }
        else
          command.append("null,null,null");
        
        // Get precip
        command.append(",");
        String precip = fields[field++];
        if (precip.startsWith("MM"))
          command.append("null");
        else
          command.append(number(precip));
        
        // Get rel humid
        command.append(",");
        String rel_humid = fields[field++];
        String rel_humid_in;
        // A five-character token carries the humidity in its last three characters; otherwise the
        // value is the following token, so the cursor advances twice.
        if (rel_humid.length() == 5)
          rel_humid_in = rel_humid.substring(2,5);
        else
          rel_humid_in = fields[field++];
        
        if (rel_humid_in.indexOf("MM") != -1)
          command.append("null");
        else
          command.append(number(rel_humid_in));
        
        // Get fuel temp
        command.append(",");
        String fuel_temp = fields[field++];
        String fuel_temp_in;
        // Fuel temperature uses the same five-character rule, and its final character is dropped
        // before conversion.
        if (fuel_temp.length() == 5)
          fuel_temp_in = fuel_temp.substring(2,5);
        else
          fuel_temp_in = fields[field++];
        
        if (fuel_temp_in.indexOf("MM") != -1)
          command.append("null");
        else
          command.append(number(
              fuel_temp_in.substring(0, fuel_temp_in.length() - 1)));
        
        // Get peak wind
        command.append(",");
        String peak = fields[field++];
        // The peak token gives two values: its first two characters with a 0 appended, and
        // everything from index 3 on.
        if (peak.indexOf("MM") == -1)
        {
          command.append(number(peak.substring(0,2) + "0"));
          command.append(",");
          command.append(number(peak.substring(3,peak.length())));
        }
        else
          command.append("null, null");
        
        // Get peak speed
        command.append(",");
        String peak_speed = fields[field++];
        if (peak_speed.indexOf("MM") != -1)
          command.append("null");
        else
          command.append(number(peak_speed));
        
        // Get bat volt
        command.append(",");
        String bat = fields[field++];
        String bat_in;
        // The battery token follows the same five-character rule as humidity.
        if (bat.length() == 5)
          bat_in = bat.substring(2,5);
        else
          bat_in = fields[field++];
        
        if (bat_in.indexOf("MM") != -1)
          command.append("null");
        else
          command.append(number(bat_in));
          
        // Get sr (if real)
        if ( field + 2 <= fields.length )
        {
          command.append(",");
          String sr = fields[field++];
          String sr_in;
          if (sr.length() > 2)
            sr_in = sr.substring(2,sr.length());
          else
            sr_in = fields[field++];
          
          if (sr_in.indexOf("MM") != -1)
            command.append("null");
          else
            command.append(number(sr_in));
        }
        else
          command.append(",null");
        
        command.append(");");
        
        try {
          // A failing insert is printed with its source line and skipped, so one bad row does not
          // stop the remaining rows.
          st.executeUpdate(command.toString());
        }
        catch (Exception e) {
          System.err.println("Bad line:" + line + "\n" + command + "\n\n");
        }
      }
      
    }
    catch (Exception e)
    {
      reportException(e);
      return false;
    }
    finally
    {
      Utilities.closeThem(null, st, null);
    }
    return false;
  }
  
  /**
   * Add column that represents current *LOCAL* date and time.
   *
   * <b>Algorithm</b>
   *  <ol>
   *    <li> Create local time column if it does not exist.
   *    <li> Fill it with the gmt column minus the offset (from tzToOffset).
   *    <li> Optionally adjust for daylight savings time (see adjustForDST).
   *  </ol>
   *
   * @param gmtColumnName column with standard time.
   * @param offsetColumnName column to make with local time.
   * @param tz indicates the timezone, see tzToOffset.
   * @param dst flag to add daylight savings time to table
   */
  public static void calculateLocalTime(Connection con, String tableName, 
                                        String gmtColumnName, String offsetColumnName,
                                        String tz, boolean dst)
  {
    Statement st = null;
    String sql;
    
    try
    {
      st = con.createStatement();
      // The target column is added only when missing; buffer tables built by createRAWSTable
      // already have dt.
      if ( ! Utilities.columnExists(con, offsetColumnName, tableName ) )
        st.execute("alter table " + tableName + " add column " +
                   offsetColumnName + " datetime default null;");
      
      // Subtract number of hours corresponding to actual timezone
      int offset = tzToOffset(tz);
      // Local time is gmt minus a whole-hour offset; for tz PT, offset 8 turns 20:00 into 12:00.
      // An unknown zone gives offset 0, so the column becomes a plain copy of gmt.
      sql = 
        "update " + tableName + 
        " set " + offsetColumnName + "=" +
        " date_sub(" + gmtColumnName + ", " +
        " interval " + offset + " hour);";
      st.execute(sql);
      
      // Adjust for daylight savings time
      if ( dst )
        adjustForDST(con, tableName, offsetColumnName);
    }
    catch (Exception e) {
      RAWSUtil.reportException(e);
    }
    finally {
      Utilities.closeThem(null, st, null);
    }
  }
  
  /**
   * Hours to subtract from GMT for a US timezone abbreviation (0 if unknown).
   */
  public static int tzToOffset(String tz)
  {
    // Matching is exact and case-sensitive, so pt or Pacific fall through to 0.
    String tzUC = tz;
    if ( tzUC.equals("PT") )
      return 8;
    else if ( tzUC.equals("HT") )
      return 10;
    else if ( tzUC.equals("AT") )
      return 9;
    else if (tzUC.equals("MT") )
      return 7;
    else if (tzUC.equals("CT") )
      return 6;
    else if (tzUC.equals("ET") )
      return 5;
    else if ( tzUC.equals("HT"))
      return 10;
    else
      return 0;
  }

  /** 
   * Adjust the local time column for daylight savings time, depending on
   *  the month of the earliest gmt in the table.
   *  
   * Daylight savings time: 2nd Sunday in March, 1st Sunday in November.
   */
  public static int adjustForDST(Connection con, String tableName,
                                 String offsetColumnName)
  {
    Statement st;
    try
    {
      st = con.createStatement();
      String s_sql = "select min(gmt) from " + tableName + ";";
      // The earliest gmt in the table picks both the DST rule and the year, so a table spanning a
      // change-over is judged only by its first reading.
      String rows = Utilities.queryForString(con, s_sql);
      DateTime dt = new DateTime(rows);
      
      // The month of the earliest gmt picks the rule. Months 4–9 add an hour to every row,
      // months 2–3 and 10–11 go to the change-over helpers, and any other month changes nothing.
      // Every exception is swallowed and 0 is always returned.
      switch (dt.getYMD().getMonth())
      {
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        adjustForDST(st, tableName, offsetColumnName);
        break;
      case 2:
      case 3:
        adjustForMarchDST(st, tableName, offsetColumnName, dt.getYMD().getYear());
        break;
      case 10:
      case 11:
        adjustForNovemberDST(st, tableName, offsetColumnName, dt.getYMD().getYear());
        break;
      default:
        // No DST for this part of the calendar.
        break;
      }
      
    }
    catch (Exception e) {
      
    }
    return 0;
  }

  /**
   * Adds an hour to local times at or after 02:00 on the second Sunday of March. Calendar months
   * are zero-based, so 2 is March.
   */
  public static void adjustForMarchDST(Statement st, 
                                String tableName, String offsetColumnName,
                                int day1Year)
  throws java.sql.SQLException
  {
    // A zone without DST, where 2:00 on the change-over day exists
    Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    c.set(Calendar.YEAR, day1Year);
    c.set(Calendar.MONTH, 2);
    
    // Pick the change-over day from the weekday of the 1st
    c.set(Calendar.DAY_OF_MONTH, 1);
    int dow = c.get(Calendar.DAY_OF_WEEK);
    
    int day;
    // DAY_OF_WEEK is 1 for Sunday. If the 1st is a Wednesday (4), day = 16 − 4 = 12: the Sundays
    // fall on the 5th and the 12th, and the 12th is the second. If the 1st is a Sunday, the second
    // Sunday is the 8th.
    if (dow == 1)
      day = 8;
    else
      day       = 8 + 8 - dow;

    c.set(Calendar.DAY_OF_MONTH, day);
    c.set(Calendar.HOUR_OF_DAY, 2);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    // The cutoff is compared against the local column, which already has the standard offset
    // applied.
    String date_time = calToString(c);
    
    // Adjust all values from that date on
    String sql =
    "update " + tableName + " set " + offsetColumnName + 
          " = date_add(" + offsetColumnName + ", interval 1 hour)\n" + 
    "where " + offsetColumnName + ">= " + quote(date_time) + ";";
    st.executeUpdate(sql);
  } 
  
  /** Adjust local times before the fall change-over day. */
  public static void adjustForNovemberDST(Statement st, 
                                   String tableName, String offsetColumnName,
                                   int day1Year)
  throws java.sql.SQLException
  {

    // This calendar uses the JVM's default time zone; only its field values reach the SQL through
    // calToString. Month 10 is November.
    Calendar c = new GregorianCalendar();
    c.set(Calendar.YEAR, day1Year);
    c.set(Calendar.MONTH, 10);
    
    c.set(Calendar.DAY_OF_MONTH, 1);
    int dow = c.get(Calendar.DAY_OF_WEEK);
    
    int day;
    // Finds the first Sunday: if the 1st is a Thursday (5), day = 1 + 8 − 5 = 4. Local times
    // before 01:00 that day get the extra hour.
    if (dow == 1)
      day = 1;
    else
      day       = 1 + 8 - dow;

    c.set(Calendar.DAY_OF_MONTH, day);
    c.set(Calendar.HOUR_OF_DAY, 1);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    String date_time = calToString(c);
    
    // Adjust all values to that date
    String sql =
      "update " + tableName + " set " + offsetColumnName + 
        " = date_add(" + offsetColumnName + ", interval 1 hour)\n" + 
        "where " + offsetColumnName + "< " + quote(date_time) + ";";
    st.executeUpdate(sql);
    
  }
  
  /**
   * Shifts every row's local time forward one hour; the month switch uses it for the summer
   * months.
   */
  public static void adjustForDST(Statement st, String tableName, String offsetColumnName)
  throws java.sql.SQLException  
  {
    st.executeUpdate("update " + tableName + 
                     " set " + offsetColumnName + " = date_add(" 
                     + offsetColumnName + ", interval 1 hour);");
  }
  
  /**
   * Add hourly precipitation to imported raws table.
   *
   * The table should manually assign station and name fields
   *  if there will be more than one weather station.
   */
  static public void calculateHourlyPrecipitation(Connection con, String tableName)
  {
    Statement st = null;
    String sql, hourly_precip;

    // Temporary table for hourly precipitation, dropped when done

    hourly_precip = tableName + "2";
    // The scratch table is tableName plus 2; if warnThenOverwrite returns false, nothing is
    // calculated.
    if ( ! Utilities.warnThenOverwrite(con, hourly_precip, null) )
      return;

    try
    {
      st = con.createStatement();
      // precip is a running total, so pairing each reading with the one exactly one hour earlier
      // gives the hourly amount: totals 1.20 then 1.35 give 0.15. A reading with no match an hour
      // earlier gets no scratch row.
      sql =
      "create table " + hourly_precip + "\n" +
      "select b.gmt, b.precip-a.precip as precip_hr\n" +
      "from\n" +
      tableName + " a, " + tableName + " b\n" +
      "where a.gmt = date_sub(b.gmt, interval 1 hour);";
      st.executeUpdate(sql);

      sql = 
      "update " + tableName + "\n" +
      "set precip_hr =\n" +
      "(select precip_hr from " + hourly_precip + " \n" +
      "   where " + hourly_precip + ".gmt = " + tableName + ".gmt);";
      // Rows with no scratch match get null from the subquery.
      st.executeUpdate(sql);

      sql = "drop table " + hourly_precip + ";";
      // If an earlier statement throws, this drop is skipped and the scratch table remains until
      // the next call's overwrite check.
      st.executeUpdate(sql);

    }
    catch (Exception e) {
      RAWSUtil.reportException(e);
    }
    finally {
      Utilities.closeThem(null, st, null);
    }
  }
  
  /**
   * Append rows newer than the latest stored reading of the station
   *  from the current table to the permanent table.
   */
  static public void updateHistoricalRAWS(Connection con, String stationCode,
                                          String tempTableName, String rawsTableName)
  {
    Statement st = null;
    String sql;
    
    try
    {
      st = con.createStatement();
      // @m is a session variable; it stays visible to the later statements and to queryForInt only
      // because all of them run on this same connection.
      sql =
        "set @m = (select max(gmt) from " + rawsTableName + " where station = " + quote(stationCode) + ");";
      st.executeUpdate(sql);
      // A station with no stored history falls back to a fixed early datetime, so all of its
      // downloaded rows count as new.
      sql =
        "set @m = (select if( @m is null, '2009-01-01', @m))";
      st.executeUpdate(sql);
      
      // The insert runs only when some buffered row for this station is newer than @m.
      int cnt = Utilities.queryForInt(con, 
        "select count(*) from " + tempTableName + " where gmt > @m and station = " + quote(stationCode) + "\n");
      if ( cnt > 0 )
      {
        // This select filters on time only, not station, so it relies on the buffer holding the
        // one station that was downloaded.
        sql =
          "insert into " + rawsTableName + "\n" +
          "select * from " + tempTableName + "\n" +
          "where gmt > @m\n" +
          "order by gmt asc;";
        st.executeUpdate(sql);
      }
    }
    catch (Exception e) {
      RAWSUtil.reportException(e);
    }
    finally
    {
      Utilities.closeThem(null, st, null);
    }
  }
  
  public static String calToString(Calendar c)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(c.get(Calendar.YEAR));
    sb.append("-");
    // Calendar months are zero-based, hence the +1. No field is zero-padded, so 9 March at 2:00
    // becomes year-3-9 2:0:0.
    sb.append(c.get(Calendar.MONTH) + 1);
    sb.append("-");
    sb.append(c.get(Calendar.DAY_OF_MONTH));
    sb.append(" ");
    sb.append(c.get(Calendar.HOUR_OF_DAY));
    sb.append(":");
    sb.append(c.get(Calendar.MINUTE));
    sb.append(":");
    sb.append(c.get(Calendar.SECOND));
    
    return sb.toString();
  }
  
  /** Example HTML file for SLV */
  public static void displaySLV(Connection con, String rawsTableName,
                                String station, String stationName, 
                                String sqlDir, String outputDir, String outFile)
  {
    String path = "";
    try {
      // If canonicalizing fails, path stays empty and the page is written to that empty path.
      path = new File(outputDir, outFile).getCanonicalPath();
    }
    catch ( Exception e ) { System.err.println(e); }
    
    String header =
      "<head>\n" +
      "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\"/>\n" +
      "<style>\n" +
      "body {\n" +
      "font-family: \"helvetica\";\n" +
      "font-size:  16;" +
      "color: black;}\n" +
      "</style>\n" +
      "</head>\n";
    
    // Charts go into a directory named after outFile without its extension plus _files, while the
    // img tags name raws_files, so the images resolve only when outFile's base name is raws.
    String body =
      "<body>\n" +
      currentRAWStoHTML(con, rawsTableName, rawsTableName, station, stationName, "CA") +
      currentRAWStoCharts(con, rawsTableName, station, sqlDir, outputDir + File.separator + Utilities.zapExtension(outFile) + "_files") +
      "<br><br>" +
      riverReport(con, sqlDir, outputDir + File.separator + Utilities.zapExtension(outFile) + "_files") +
      "<br><br>" +      
      addCredits() +
      "</body>\n";
    
    String s = "<html>\n" + header + body + "</html>\n";
    
    Utilities.writeStringToFile(path, s);
    
  }
  
  static private String addCredits()
  {
    String two =
    "&nbsp; &nbsp;";

    String s = 
    two + "<a href=\"http://waterdata.usgs.gov/nwis/?automated_retrieval_info\">\n" +
    "Big Trees data courtesy of the USGS\n" +
    "</a><br>" + "<br>" +
    two + "<a href=\"http://www.fs.fed.us/raws/\">\n" +
    "Weather data courtesy of USFS RAWS\n" +
    "</a><br>" +
    two + "<table>" +
    "<tr><td>" + "&nbsp &nbsp" +
    "<img src=\"http://charts.example/Images/open_the_door.png\"/>" +
    "</td?<td>" + "&nbsp" +
    "<a href=\"http://charts.example\">" +
    "Entrance made the charts." +
    "</td></tr>" +
    "</table>";
    
    return s;
    
  }
  
  /** Current observations for River reports */
  public static String riverReport(Connection con, String sqlDir,
                                   String outputDir)
  {
    File outDir = new File(outputDir);
    if ( !outDir.exists() )
      outDir.mkdir();
    
    // Gives the next noon: today's when the server time is before 12:00, otherwise tomorrow's. The
    // charts end there.
    String this_noon = Utilities.queryForString(con, 
      "select if(now() < concat(curdate(), ' 12:00'),concat(curdate(), ' 12:00'),concat(date_add(curdate(), interval 1 day),' 12:00'));");
    
    // The chart window starts 72 hours before that noon.
    String last_start = Utilities.queryForString(con,
        "select date_sub('" + this_noon + "', interval 72 hour);");
    
    String indent = "&nbsp; &nbsp;";

    // RIVER HEIGHT
    
    String out = "";
    
    String sql = Utilities.readEntireFile(
      sqlDir + File.separator + "river_height.sql");
    
    // The template must contain @noon1 and @noon2; they are replaced as plain text, with no
    // quoting added.
    sql = sql.replace("@noon2", this_noon).replace("@noon1", last_start);
    
    EntrancePlot.generatePNG(con,
        outputDir + File.separator + "river_height.png",
            sql);
      
    out += indent + "SAN LORENZO RIVER<br><br>";
    
    out += indent + indent + indent +
    "River Height (ft)<br>\n" ;
    
    
    out += "<img src=\"raws_files/river_height.png\"/><br>\n";
    
    // RIVER DISCHARGE
    
    sql = Utilities.readEntireFile(
    sqlDir + File.separator + "river_discharge.sql");
    
    sql = sql.replace("@noon2", this_noon).replace("@noon1", last_start);
    
    EntrancePlot.generatePNG(con,
        outputDir + File.separator + "river_discharge.png",
            sql);
    
    out += indent + indent + indent +
      "River Discharge (cu ft/sec)<br>\n" ;
    
    out += "<img src=\"raws_files/river_discharge.png\"/><br>\n";
    
    return out;
  }
  
  
  /** Example HTML file from RAWS data */
  public static void generateHTMLFromRAWS(Connection con, 
                                    String rawsTableName, String tableName,
                                    String station, String stationName, String state, 
                                    String sqlDir, String outputDir, String outFile)
  {
    String path = "";
    try {
      path = new File(outputDir, outFile).getCanonicalPath();
    }
    catch ( Exception e ) { System.err.println(e); }
    
    String header =
      "<head>\n" +
      "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\"/>\n" +
      "<style>\n" +
      "body {\n" +
      "font-family: \"helvetica\";\n" +
      "font-size:  16;" +
      "color: black;}\n" +
      "strong {\n" +
      "color: #729fcf;\n" + 
      "}\n" +
      "</style>\n" +
      "</head>\n";
    
    String dirSEP = File.separator;
    // A trailing separator is added because the chart directory path below is built by plain
    // concatenation.
    if ( ! outputDir.endsWith(dirSEP) )
      outputDir = outputDir + File.separator;
    
    String body =
      "<body>\n" +
      currentRAWStoHTML(con, rawsTableName, tableName, station, stationName, state) +
      currentRAWStoCharts(con, tableName, station, sqlDir, outputDir + Utilities.zapExtension(outFile) + "_files") +
      "</body>\n";
    
    String s = "<html>\n" + header + body + "</html>\n";
    
    Utilities.writeStringToFile(path, s);
    
  }
  
  public static String currentRAWStoHTML(Connection con, 
        String rawsTableName, String tableName, 
        String station, String stationName, String state)
  {
    String sql = "";
    try {

      /*****************************************************************
       Current Conditions
       *****************************************************************/
      
      // Get current conditions from RAWS

      int direction = Utilities.queryForInt (con,
      "select wind_dir from " + rawsTableName + "\n" +
      "  where dt = (select max(dt) from " + tableName + ");");
      // Wind direction comes from rawsTableName at the latest dt of tableName, so both tables must
      // hold a row with that time.
      String wind_src = directionToString(direction);

      direction = Utilities.queryForInt(con,
      "select peak_wind_dir from " + rawsTableName + "\n" +
      "  where dt = (select max(dt) from " + tableName + ");");
      // The peak direction is shown as a second direction only when its compass word differs from
      // the steady wind's.
      String wind_to = directionToString(direction);

      String indent = "&nbsp; &nbsp;";
      
      // Despite its name, sql holds HTML. Every query runs before the assignment, so if any query
      // throws, the catch returns the empty string. The high and low are max and min over the
      // whole table, and the precipitation figures are running-total differences between the
      // newest and oldest rows.
      sql =
      "<strong>\n" +
      indent + stationName + ", " + state + " &nbsp; (" + station.toUpperCase() + ")<br>\n" +
      indent + Utilities.queryForString(con,
          "select date_format(max(dt), \"%a &nbsp; %b %e, %Y  %l:%i %p\") " +
          "from " + rawsTableName + ";") + 
      "</strong>" + "<p>\n" +

      indent + "Current Temperature: &nbsp; " +
        Utilities.queryForDouble(con,
          "select temp from " + rawsTableName + "\n" +
          "  where dt = (select max(dt) from " + rawsTableName + ");") +
      "&deg;<br>\n" +

      indent + "24 Hour High: &nbsp; " +
        Utilities.queryForDouble(con, 
         "select max(temp) from " + rawsTableName) + "&deg;<br>\n" +
      indent + "24 Hour Low: &nbsp; " +
         Utilities.queryForDouble(con, 
         "select min(temp) from " + rawsTableName) + "&deg;<br>\n" + 
      "<br>\n" +

      indent + "Wind " +
        Utilities.queryForString(con,
         "select format(wind_speed, 0) from " + rawsTableName + "\n" +
         "  where dt = (select max(dt) from " + rawsTableName + ");") + " to " +
        Utilities.queryForString(con, 
         "select format(peak_wind_speed, 0) from " + rawsTableName + "\n" +
         "  where dt = (select max(dt) from " + rawsTableName + ");") + " mph <br>" + 
      indent + "from the " + wind_src + ( wind_src.equals(wind_to) ? "" : " to the " +wind_to) + "<br>" +
      "<p>" +

      /*****************************************************************
       Precipitation
       *****************************************************************/

      
      indent + "Precipitation - last hour: &nbsp; " +
       Utilities.queryForString(con,
       "  select lpad(format(precip_hr, 2), 6, ' ') from " + rawsTableName + "\n" +
       "    where dt = (select max(dt) from " + rawsTableName + ")\n") + " in.<br>\n" +

       indent + "Precipitation - last 24 hours: &nbsp;   " +
        Utilities.queryForString(con,
        "select \n" +
        "  lpad(format( " +
        " (select precip from " + rawsTableName + "\n" +
        "    where dt = (select max(dt) from " + rawsTableName + "))\n" +
        "  -\n" +
        "  (select precip from " + rawsTableName + "\n" +
        "    where dt = (select min(dt) from " + rawsTableName + "))\n" +
        "  , 2), 6, ' ')" +
        "") + " in.<br>\n" +

        indent + "Precipitation - this season: &nbsp;" +
          Utilities.queryForString(con,
           "select lpad(format(precip, 2), 6, ' ') from " + rawsTableName + "\n" +
           "  where dt = (select max(dt) from " + rawsTableName + ");") + " in.<br>\n" +
        "";


    }
    catch (Exception e) {
      RAWSUtil.reportException(e);
    }
    return sql;
  }
  
  /** 
   * Generate weather charts from RAWS table data.
   *
   * @param outputDir actual directory to use for images 
   *      (example: /var/www/html/raws_files).
   */
  public static String currentRAWStoCharts(Connection con,
    String tableName, String station, String sqlDir, String outputDir)
  {
    
    
    File outDir = new File(outputDir);
    if ( !outDir.exists() )
      outDir.mkdir();
    
    // Wind direction and speed from noon of current day minus 72 hours.
    
    String this_noon = Utilities.queryForString(con, 
        "select if(now() < concat(curdate(), ' 12:00'),concat(curdate(), ' 12:00'),concat(date_add(curdate(), interval 1 day),' 12:00'));");
    
    String last_start = Utilities.queryForString(con,
        "select date_sub('" + this_noon + "', interval 72 hour);");
    
    String indent = "&nbsp; &nbsp;";

    // WIND
    
    String out = "";
    
    // Each chart template may use @noon1, @noon2, @raws_table and @station; the table and station
    // are substituted unquoted.
    String sql = Utilities.readEntireFile(
        sqlDir + File.separator + "wind.sql");
    
    sql = sql.replace("@noon2", this_noon).replace("@noon1", last_start).
        replace("@raws_table", tableName).
        replace("@station", station);
    
    EntrancePlot.generatePNG(con,
        outputDir + File.separator + "wind.png",
            sql);
        
    // The img paths are fixed to raws_files regardless of outputDir, as in riverReport.
    out += 
    	"" +
    	"<p>\n" +
                     
                     indent + indent + 
                     "Wind<br>\n" +
                     "<img src=\"raws_files/wind.png\"/><br>\n" +
                     "<p>\n" +

    // PRECIPITATION
    
    indent + indent + 
      "Precipitation<br>\n" ;
    
    sql = Utilities.readEntireFile(
    sqlDir + File.separator + "precipitation.sql");
    
    sql = sql.replace("@noon2", this_noon).replace("@noon1", last_start).
    replace("@raws_table", tableName).
    replace("@station", station);
    
    EntrancePlot.generatePNG(con,
        outputDir + File.separator + "precipitation.png",
            sql);
    
    out += "<img src=\"raws_files/precipitation.png\"/><br>\n" +
    "<p>\n" +
    
    indent + indent + 
      "Temperature<br>\n" ;
    
    sql = Utilities.readEntireFile(
    sqlDir + File.separator + "temperature.sql");
    
    sql = sql.replace("@noon2", this_noon).replace("@noon1", last_start).
    replace("@raws_table", tableName).
    replace("@station", station);
    
    EntrancePlot.generatePNG(con,
        outputDir + File.separator + "temperature.png",
            sql);
    
    out += "<img src=\"raws_files/temperature.png\"/><br>\n";

    return out;
  }
  
  public static String directionToString(int direction)
  {
    String wind_src;

    // Compass sectors are 45 degrees wide and centered on each point, with boundaries alternating
    // between inclusive and exclusive: 67 gives Northeast and 68 gives East. Values of 338 or
    // more, and any negative value, give North.
    if ( direction <= 22.5 )
       wind_src = "North";
    else if ( direction < 67.5 )
      wind_src = "Northeast";
    else if ( direction <= 112.5 )
      wind_src = "East";
    else if ( direction < 157.5 )
      wind_src = "Southeast";
    else if ( direction <= 202.5 )
      wind_src = "South";
    else if ( direction < 247.5 )
      wind_src = "Southwest";
    else if ( direction <= 292.5 )
      wind_src = "West";
    else if ( direction < 337.5 )
      wind_src = "Northwest";
    else
      wind_src = "North";

    return wind_src;
  }
  
  /** Report that something happened. */
  static public void reportException(Exception e)
  {
    // Only the class name and message are printed, with no stack trace.
    System.err.println(e.getClass().getName() + ":  " + e.getMessage());
  }

  /** SQL string literal for a value. */
  static private String quote(String s)
  {
    // Doubling quotes keeps the literal closed, so it's becomes 'it''s'; doubling backslashes
    // keeps them from being read as escapes.
    return "'" + s.replace("\\", "\\\\").replace("'", "''") + "'";
  }

  /** Numeric value as is, anything else as a string literal. */
  static private String number(String s)
  {
    // Plain decimals such as 12, -3.5 or .5 pass through unquoted; text like 1e3 or 12.5.1 becomes
    // a quoted string.
    return s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)") ? s : quote(s);
  }
}
