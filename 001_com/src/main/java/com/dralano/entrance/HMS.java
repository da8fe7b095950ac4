package com.dralano.entrance;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/** an object that represents a time: hours, minutes, and seconds.
*/
public class HMS {
	/** the hour.	*/
	protected int h = 0;
	/** the minute.	*/
	protected int m = 0;
	/** the second.	*/
	protected int s = 0;
	/** fraction of a second.	*/
	protected int f = 0;

	
    /** constructor with specific parameters.
    * Hour must be less than 24, minutes must be less than 60,
	* and seconds must be less than 60.
    * @param hour the hour
    * @param min the minute
    * @param sec the second
    */
	public HMS(int hour, int min, int sec) {
		h = hour;
		m = min;
		s = sec;
		f = 0;
	}
	
    /** string constructor.
    * This accepts times such as "15:00:25" and "1:2:3.000",
	* all values separated by colons and first value is hours.
	* The fraction of a second is reckoned separately.
    */
	public HMS(String HMS) {
		// given a String representation of a time,
		// expand into hours, minutes, and seconds.
		StringTokenizer t = new StringTokenizer(HMS, ":");
		// Missing fields stay 0, so "15" gives 15:00:00. Digits after the dot are parsed as an
		// integer: "1:2:3.050" gives f = 50. Non-numeric text throws NumberFormatException.
		if (t.hasMoreTokens()) h = Integer.parseInt(t.nextToken());
		if (t.hasMoreTokens()) m = Integer.parseInt(t.nextToken());
		if (t.hasMoreTokens()) {
			StringTokenizer r = new StringTokenizer(t.nextToken(), ".");
			s = Integer.parseInt(r.nextToken());
			if (r.hasMoreElements()) f = Integer.parseInt(r.nextToken());
		}
	}


    /** sets the hour. Must be less than 24.
    * @param hour the hour.
    */
	public void setHour(int hour) {
		h = hour;
	}
	
    /** gets the hour.
    * @return the hour.
    */
	public int getHour() {
		return h;
	}
	
    /** sets the minute. Must be less than 60.
    * @param min the minute.
    */
	public void setMin(int min) {
		m = min;
	}
	
    /** gets the minute.
    * @return the minute.
    */
	public int getMin() {
		return m;
	}
	
    /** sets the second. Must be less than 60.
    * @param sec the second.
    */
	public void setSec(int sec) {
		s = sec;
	}
	
    /** gets the second.
    * @return the second.
    */
	public int getSec() {
		return s;
	}
	
    /** checks for an equal value.
	* @param obj the object comparing to.
    * @return true if equal, false if not.
    */
	@Override
    public boolean equals(Object obj) {
		if (!(obj instanceof HMS)) return false;
		HMS other = (HMS)obj;

		// Equality ignores the fraction f, and hashCode matches it by ignoring f too.
		return getHour() == other.getHour() && getMin() == other.getMin() && getSec() == other.getSec();
	}
	
    /** gets the hash code.
	* @return the hash code.
    */
	@Override
    public int hashCode() {
		int h = 5;
		h = 41 * h + this.h;
		h = 41 * h + this.m;
		h = 41 * h + s;
		return h;
	}
	
    /** checks for an equal value.
	* @param hms1 the first HMS object.
	* @param hms2 the second HMS object.
    * @return true if equal, false if not.
    */
	public boolean equals(HMS hms1, HMS hms2) {
		return hms1.equals(hms2);
	}
	
    /** returns the sum of two times.
    * @param left the left-hand side of the op.
	* @param right the right-hand side of the op.
    */
	public static HMS add(HMS left, HMS right) {
		HMS h = new HMS(left.h, left.m, left.s);
		h.add(right.h, right.m, right.s);
		return h;
	}
	
    /** returns the sum of two times.
	* The 24-hour limit does not apply - i.e. we can have 1:00:00 + 24:00:00.
    * @param left the left-hand side of the op.
	* @param right the right-hand side of the op.
    */
	public static HMS addWithoutNormalizing(HMS left, HMS right) {
		HMS h = new HMS(left.h, left.m, left.s);
		// No carrying happens here: 0:50:00 + 0:20:00 gives minute 70.
		h.h += right.h;
		h.m += right.m;
		h.s += right.s;
		return h;
	}
	
    /** normalizes the time to 24-hour format.
	* Don't set the hours to over 24 unless you want to do this.
    */
	public void normalize() {
		add(0, 0, 0);
	}
	
    /** adds a time to this one.
    * @param h the hour
	* @param m the minute
	* @param s the second.
	* @return the number of days that have passed, if this converts them all to hours.
    */
	public int add(int h, int m, int s) {
		// Seconds carry into minutes and minutes into hours. Hours are reduced while 24 or
		// more, so 24 wraps to 0. For example, 23:59:30 plus add(0, 0, 45) gives 00:00:15 and returns 1.
		// Negative inputs are never borrowed back.
		int elapsedDays = 0;
		this.s += s;
		while (this.s >= 60) {
			this.s -= 60;
			this.m++;
		}
		this.m += m;
		while (this.m >= 60) {
			this.m -= 60;
			this.h++;
		}
		this.h += h;
		while (this.h >= 24) {
			this.h -= 24;
			elapsedDays++;
		}
		return elapsedDays;
	}
	
    /** returns the difference of two times.
	* @param left the left-hand side of the op.
	* @param right the right-hand side of the op.
    */
	public static HMS subtract(HMS left, HMS right) {
		HMS h = new HMS(left.h, left.m, left.s);
		h.subtract(right);
		return h;
	}
	
    /** subtracts a time from this one.
		* If the subtracted time is later, the result wraps around 24 hours.
    * @param hms the time to subtract.
	* @return 0.
    */
	public int subtract(HMS hms) {
		int elapsedDays = 0;
		// A single borrow per field is enough only when both times hold in-range fields. For
		// example, 24:01:00 minus 20:00:05 gives 04:00:55.
		if (this.isAfter(hms)) {
			s -= hms.s;
			if (s < 0) {
				s += 60;
				m--;
			}
			m -= hms.m;
			if (m < 0) {
				m += 60;
				h--;
			}
			h -= hms.h;
			if (h < 0) {
				h += 24;
			}
		}
		else if (this.equals(hms)) {
			h = 0;
			m = 0;
			s = 0;
		}
		else {
			// For an earlier time, the result is 24:00:00 minus the reverse difference. For
			// example, 01:00:00 minus 02:30:00 gives 24:00:00 - 01:30:00 = 22:30:00.
			HMS result = HMS.subtract(hms, this);
			HMS type1 = HMS.subtract(new HMS(24, 0, 0), result);
			h = type1.h;
			m = type1.m;
			s = type1.s;
		}
		// elapsedDays is never changed, so this always returns 0.
		return elapsedDays;
	}
	
    /** returns whether this is after the specified time.
    * @param hms1 the HMS object to test.
	* @return true if this time is after the specified one.
    */
	public boolean isAfter(HMS hms1) {
		// Only h, m and s are compared. Equal times are neither after nor before each other.
		if (hms1.h < h) return true;
		if (hms1.h == h && hms1.m < m) return true;
		if (hms1.h == h && hms1.m == m && hms1.s < s) return true;
		return false;
	}
	
    /** returns whether this is before the specified time.
    * @param hms1 the HMS object to test.
	* @return true if this time is before the specified one.
    */
	public boolean isBefore(HMS hms1) {
		if (hms1.h > h) return true;
		if (hms1.h == h && hms1.m > m) return true;
		if (hms1.h == h && hms1.m == m && hms1.s > s) return true;
		return false;
	}
	
    /** gets the string value of the represented time.
    * @return the String.
    */
	@Override
    public String toString() {
		// Each field is padded to two digits, and the fraction is not shown.
		StringBuffer time = new StringBuffer();
		// hours
		if (h < 10) time.append("0");
		time.append(Integer.toString(h));
		time.append(":");
		// minutes
		if (m < 10) time.append("0");
		time.append(Integer.toString(m));
		time.append(":");
		// seconds
		if (s < 10) time.append("0");
		time.append(Integer.toString(s));
		return time.toString();
	}


    /** gets the time in millis.
	* @return the time as a long.
    */
	public long getTimeInMillis() {
		// The calendar starts at the current moment in the default time zone. The result is
		// therefore this time of day on today's date, keeping the current milliseconds.
		GregorianCalendar g = new GregorianCalendar();
		g.set(Calendar.HOUR_OF_DAY, getHour());
		g.set(Calendar.MINUTE, getMin());
		g.set(Calendar.SECOND, getSec());
		return g.getTimeInMillis();
	}


    /** reformats the time according to the specified format, returning a (possibly) new String.
	 * The following format scheme applies:<br>
	 * "%H" is the 2-digit hour
	 * "%i" is the minutes
	 * "%S" or "%s" is the seconds.<br>
	 */
	public String format(String format) {
		String time = toString();
		// These fixed offsets assume every field prints as exactly two digits, as in "09:05:07"
		// giving "09", "05" and "07".
		String hr = time.substring(0, 2);
		String mn = time.substring(3, 5);
		String sc = time.substring(6, 8);
		format = Utilities.replaceAll(format, "%H", hr);
		format = Utilities.replaceAll(format, "%i", mn);
		format = Utilities.replaceAll(format, "%S", sc);
		format = Utilities.replaceAll(format, "%s", sc);

		return format;
	}
	
	
	/** our main() routine for testing this class.
	 * @param a the array of Strings.
	 */
	public static void main(String[] a) {
		HMS first = new HMS(24, 1, 0);
		HMS second = new HMS(20, 0, 5);
		System.out.println(HMS.subtract(first, second).toString());
	}
}
