/*
 * Holds a date and a time of day as a YMD and HMS pair, converting to and from milliseconds
 * through GregorianCalendar in the default time zone. Adding or subtracting an Interval goes
 * through milliseconds and rebuilds both parts. Adding another DateTime adds its time fields with
 * a day carry, then its date fields. Comparisons check the date first and look at the time only
 * when the dates are equal.
 */
package com.dralano.entrance;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

	public class DateTime
	{
		private static boolean debug = false;
		
		protected YMD ymd;
		protected HMS hms;
		
		public DateTime(int year, int month, int day, int hour, int min, int sec)
		{
			this.ymd = new YMD(year, month, day);
			this.hms = new HMS(hour, min, sec);
		}
		
		public DateTime(long millis)
		{
			setUsingMilliseconds(millis);
		}
		
		public DateTime(YMD ymd, HMS hms)
		{
			// Copies the fields, so later changes to the arguments do not reach this object.
			this.ymd = new YMD(ymd.getYear(), ymd.getMonth(), ymd.getDay());
			this.hms = new HMS(hms.getHour(), hms.getMin(), hms.getSec());
		}
		
		public DateTime(DateTime dt)
		{
			ymd = new YMD(dt.ymd.getYear(), dt.ymd.getMonth(), dt.ymd.getDay());
			hms = new HMS(dt.hms.getHour(), dt.hms.getMin(), dt.hms.getSec());
		}
		
		public DateTime(String dateTime)
		{
			StringTokenizer st = new StringTokenizer(dateTime, " ");
			// Without a dash the date is zero and the first token is read as the time, so
			// "12:30:00" gives a zero date and 12:30:00.
			if (dateTime.indexOf("-") != -1)
				if (st.hasMoreTokens())
					ymd = new YMD(st.nextToken());
				else ymd = new YMD("1970-01-01");
			else ymd = new YMD("0000-00-00");
			
			if (st.hasMoreTokens())
				hms = new HMS(st.nextToken());
			else hms = new HMS("0:0:0");
		}
		
		public void setUsingMilliseconds(long millis)
		{
			// The object will be recreated:
			Calendar cal = new GregorianCalendar();
			cal.setTimeInMillis(millis);	// Jan 1, 1970 is "0"
			// Calendar.MONTH is zero-based and stored as is; getDateTimeInMillis passes it back
			// the same way, so the two round-trip.
			ymd = new YMD(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			hms = new HMS(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		}
		
		public HMS getHMS()
		{
			return hms;
		}
		
		public YMD getYMD()
		{
			return ymd;
		}
		
		public String toString()
		{
			return ymd.toString() + " " + hms.toString();
		}
		
		public static DateTime add(DateTime dateTime, Interval interval)
		{
			DateTime result = new DateTime(dateTime);
			result.add(interval);
			return result;
		}

		public void add(Interval interval)
		{
			setUsingMilliseconds(interval.getIntervalInMillis() + getDateTimeInMillis());
		}
		
		public static DateTime add(DateTime dateTime1, DateTime dateTime2)
		{
			DateTime result = new DateTime(dateTime1.getYMD(), dateTime1.getHMS());
			
			result.add(dateTime2);
			
			if (debug)
				System.out.println(dateTime1 + " + " + dateTime2 + " = " + result);
			
			return result;
		}
		
		public void add(DateTime dateTime)
		{
			HMS hms2 = dateTime.hms;
			int hr  = hms2.getHour();
			int min = hms2.getMin();
			int sec = hms2.getSec();
			
			// If add a day because hours overflow 23,
			// then be sure to increment date properly.
			int result;
			// A positive result from HMS.add is taken as days carried and added to the day before
			// the dates are summed; a return of 1 moves the day on by one.
			if ((result = hms.add(hr, min, sec)) > 0)
				ymd.d += result;
			
			this.ymd = YMD.add(ymd, dateTime.getYMD());
		}
		
		public static Interval subtract(DateTime dateTime1, DateTime dateTime2)
		{
			return new Interval(dateTime1.getDateTimeInMillis() - dateTime2.getDateTimeInMillis());
		}
		
		public void subtract(Interval interval)
		{
			setUsingMilliseconds(getDateTimeInMillis() - interval.getIntervalInMillis());
		}
		
		public long getDateTimeInMillis()
		{
			// Starts from the current time and overwrites each field; zeroing milliseconds gives
			// whole seconds.
			Calendar cal = new GregorianCalendar();
			cal.set(cal.YEAR, ymd.getYear());
			cal.set(cal.MONTH, ymd.getMonth());
			cal.set(cal.DAY_OF_MONTH, ymd.getDay());
			
			cal.set(cal.HOUR_OF_DAY, hms.getHour());
			cal.set(cal.MINUTE, hms.getMin());
			cal.set(cal.SECOND, hms.getSec());
			cal.set(cal.MILLISECOND, 0);
			
			return cal.getTimeInMillis();
		}
		
		/**
		 * Returns true if this is after
		 * other.
		 */
		public boolean isAfter(DateTime other)
		{
			return (getYMD().isAfter(other.getYMD())) ||

				(getYMD().equals(other.getYMD()) && getHMS().isAfter(other.getHMS()));
		}
		
		/**
		 * Returns true if this is before other
		 */
		public boolean isBefore(DateTime other)
		{
			return (getYMD().isBefore(other.getYMD())) ||

				(getYMD().equals(other.getYMD()) && getHMS().isBefore(other.getHMS()));
		}
		
		public String format(String format)
		{
			// YMD fills its placeholders first, then HMS works on that result.
			String str = ymd.format(format);
			str = hms.format(str);
			return str;
		}
	}
