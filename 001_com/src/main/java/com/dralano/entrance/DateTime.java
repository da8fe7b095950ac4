package com.dralano.entrance;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/** DateTime knows how to perform the operation of dates and time.  A day is presumed
 * to be 24 hours.
 */
public class DateTime {
   
   private static boolean debug = false;

   protected YMD ymd;
   protected HMS hms;
   
   /**
    * @param year
    * @param month Range from 1 - 12
    * @param day Range of 1 - 31
    * @param hour 0 - 23
    * @param min 0 - 59
    * @param sec 0 - 59
    */
   public DateTime(int year, int month, int day, int hour, int min, int sec) {
      ymd = new YMD(year, month, day);
      hms = new HMS(hour, min, sec);
   }

   /**
    * Build a DateTime from milliseconds since 1970.
    * @param millis
    */
   public DateTime(long millis) {
      setUsingMilliseconds(millis);
   }

   /**
    * @param ymd
    * @param hms
    */
   public DateTime(YMD ymd, HMS hms) {
      // The fields are copied into new objects because YMD's day field is changed in place by
      // add(DateTime); sharing them would change the caller's values.
      this.ymd = new YMD(ymd.getYear(), ymd.getMonth(), ymd.getDay());
      this.hms = new HMS(hms.getHour(), hms.getMin(), hms.getSec());
   }

   /**
    * "Copy constructor."  This won't copy time zones so its a little different
    * from a pure copy constructor.
    * @param dateTime
    */
   public DateTime(DateTime dateTime) {
      ymd = new YMD(dateTime.ymd.getYear(), dateTime.ymd.getMonth(), dateTime.ymd.getDay());
      hms = new HMS(dateTime.hms.getHour(), dateTime.hms.getMin(), dateTime.hms.getSec());
   }

   /**
    * Build a DateTime using the yyyy-mm-dd hh:mm:ss format.  This function will
    * assume that if the text has hyphens in it it is a date time.  If it doesn't, the
    * date is left to be all zeros.  A missing time is set to 0:0:0.
    * @param dateTimeField
    */
   public DateTime(String dateTimeField) {
      // Tokens are split on spaces. A date is read only when the text has a hyphen; otherwise the
      // first token is taken as the time. For example, "12:30:00" gives date 0000-00-00 and time
      // 12:30:00.
      StringTokenizer tokenizer = new StringTokenizer(dateTimeField," ");
      
      if (dateTimeField.indexOf("-") != -1)
         if (tokenizer.hasMoreTokens())
            ymd = new YMD(tokenizer.nextToken());
         else
            ymd = new YMD("1970-01-01");
      else
         ymd = new YMD("0000-00-00");
      if (tokenizer.hasMoreTokens())
         hms = new HMS(tokenizer.nextToken());
      else
         hms = new HMS("0:0:0");
   }
   
   /** Set this DateTime from milliseconds since 1970.
    * @param millis
    */
   public void setUsingMilliseconds(long millis) {
      // Uses the default time zone. Calendar months count from 0, hence +1.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis( millis );
      ymd = new YMD(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,
                        calendar.get(Calendar.DAY_OF_MONTH));
      hms = new HMS(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND));
   }
   
   public HMS getHMS() { return hms; }
   
   public YMD getYMD() { return ymd; }
   
   @Override
   public String toString() {
      return ymd.toString() + " " + hms.toString();
   }
   
   /**
    * Adds an interval to a date/time.
    * @param dateTime1
    * @param dateTime2
    * @return a new DateTime holding dateTime1 + dateTime2; dateTime1 is not changed.
    */
   public static DateTime add(DateTime dateTime1, Interval dateTime2) {
      DateTime dt = new DateTime(dateTime1);
      dt.add(dateTime2);
      return dt;
   }
   
   /**
    * Adds an interval to this date/time.  This works by folding the HMS and YMD up into milliseconds
    * and then adding the two of those together and then back into a DateTime.
    * @param dateTime2
    */
   public void add(Interval dateTime2) {
      // Working in milliseconds lets Calendar carry seconds into minutes, hours, days, months and
      // years.
      long otherGuy = dateTime2.getIntervalInMillis();
      long millisNow = getDateTimeInMillis();
      millisNow += otherGuy;
      setUsingMilliseconds(millisNow);
   }
   
   /**
    * Adds one date/time to another
    * @param dateTime1
    * @param dateTime2 
    * @return a new DateTime holding dateTime1 + dateTime2; dateTime1 is not changed.
    * @see add(Interval) to add a number of milliseconds to a time and have it do the date
    * roll over.
    */
   public static DateTime add(DateTime dateTime1, DateTime dateTime2) {
      DateTime dt = new DateTime(dateTime1.getYMD(), dateTime1.getHMS());
      dt.add(dateTime2);
      if (debug) System.out.println(dateTime1 + " + " + dateTime2 + " = " + dt);
      return dt;
   }
   
   /**
    * Adds one date/time to another.
    * @param dateTime2 
    */
   public void add(DateTime dateTime2) {
      HMS other = dateTime2.getHMS();
      int hour = other.getHour();
      int min  = other.getMin();
      int sec  = other.getSec();
      // The value returned by hms.add is added straight to the day field before the date parts are
      // summed.
      int add  = hms.add(hour, min, sec);
      // Careful not to just call add() for the y-m-d as we would get double incrementing the day
      // value!!  In other words just adding the d directly will handle it.
      if (add > 0)
         ymd.d += add;
      ymd = YMD.add(ymd, dateTime2.getYMD());
   }
   
   /**
    * Subtract one date/time from another.  The resultant answer is in milliseconds.
    * @param dateTime1
    * @param dateTime2
    * @return the interval dateTime1 - dateTime2
    */
   public static Interval subtract(DateTime dateTime1, DateTime dateTime2) {
      long thisGuy = dateTime1.getDateTimeInMillis();
      long otherGuy = dateTime2.getDateTimeInMillis();
      Interval interval = new Interval(thisGuy - otherGuy);
      return interval;
   }
   
   /**
    * Subtract an interval from this Date.  The Date will be modified by this subtraction
    * to yield the correct answer.
    * @param dt
    */
   public void subtract(Interval dt) {
      setUsingMilliseconds(getDateTimeInMillis() - dt.getIntervalInMillis());
   }
   
   /** Get DateTime as milliseconds
    */
   public long getDateTimeInMillis() {
      // The calendar is lenient by default, so out-of-range fields roll over instead of failing.
      // The month is converted back to Calendar's zero-based count.
      Calendar c = new GregorianCalendar();
      c.set(Calendar.YEAR, ymd.getYear());
      c.set(Calendar.MONTH, ymd.getMonth()-1);
      c.set(Calendar.DAY_OF_MONTH, ymd.getDay());
      c.set(Calendar.HOUR_OF_DAY, hms.getHour());
      c.set(Calendar.MINUTE, hms.getMin());
      c.set(Calendar.SECOND, hms.getSec());
      c.set(Calendar.MILLISECOND, 0);
      return c.getTimeInMillis();
   }
   
   /**
    * @param dateTime2
    * @return true if this DateTime is after, false otherwise.  Returns false if equal.
    */
   public boolean isAfter(DateTime dateTime2) {
      // Dates are compared first; times are compared only when the dates are equal.
      return getYMD().isAfter(dateTime2.getYMD()) ||
             (getYMD().equals(dateTime2.getYMD()) &&
              getHMS().isAfter(dateTime2.getHMS()));
   }
   
   /**
    * @param dateTime2
    * @return true if this DateTime is before, false otherwise.  Returns false if equal. 
    */
   public boolean isBefore(DateTime dateTime2) {
      return getYMD().isBefore(dateTime2.getYMD()) ||
             (getYMD().equals(dateTime2.getYMD()) &&
              getHMS().isBefore(dateTime2.getHMS()));
   }
   
   /** Formats the pattern with the date part first, then the time part.
    *  @param pattern
    *  @return Formatted date
    */
   public String format(String pattern) {
      // Date placeholders are replaced first, then time placeholders in the result.
      String temp = ymd.format(pattern);
      return hms.format(temp);
   }      
}
