/*
 * Holds a calendar date as three separate integers: year, month and day. It supports ordering,
 * equality and hashing, and it can add or subtract another YMD that is read as a count of years,
 * months and days. The add and subtract methods load the fields into a java.util.Calendar, apply
 * the offsets in the order year, month, day, and read the normalized fields back, so a day past
 * the month's end rolls forward. Parsing and toString both use the dash-separated "Y-M-D" form,
 * and format relies on the zero-padded layout that toString produces.
 */
package com.dralano.entrance;

import java.util.Calendar;
import java.util.StringTokenizer;

public class YMD {
    private static boolean debug = false;

    protected int y, m, d;	// 1-based numbers for year, month, and date

    public YMD(int _y, int _m, int _d) {
	y = _y; m = _m; d = _d;
    }

    /**
     * Splits on dashes and parses up to three tokens, so "2008-03" gives 2008, 3, 0. Missing parts
     * stay 0, any tokens after the third are ignored, and a non-numeric token throws
     * NumberFormatException.
     */
    public YMD(String ymd) {
    	y = m = d = 0;
    	StringTokenizer p = new StringTokenizer(ymd, "-");
    	if (p.hasMoreTokens()) y = Integer.parseInt(p.nextToken());
    	if (p.hasMoreTokens()) m = Integer.parseInt(p.nextToken());
    	if (p.hasMoreTokens()) d = Integer.parseInt(p.nextToken());
    }

    public void setYear(int _y) { y = _y; }
    public int getYear() { return y; }
    public void setMonth(int _m) { m = _m; }
    public int getMonth() { return m; }
    public void setDay(int _d) { d = _d; }
    public int getDay() { return d; }

    /**
     * Compares year, then month, then day on the raw fields, so a date equal to b gives false here
     * and in isBefore.
     */
    public boolean isAfter(YMD b) {
    	return (b.y < y ||
    			b.y == y && b.m < m ||
    			b.y == y && b.m == m && b.d < d);
    }
    public boolean isBefore(YMD b) {
    	return (b.y > y ||
    			b.y == y && b.m > m ||
    			b.y == y && b.m == m && b.d > d);
    }

    /**
     * Uses the same three fields as equals, so equal dates always hash alike.
     */
    public int hashCode() {
    	int hash = 5;
    	hash = 17 * hash + y;
    	hash = 17 * hash + m;
    	hash = 17 * hash + d;
    	return hash;
    }
    public boolean equals(Object o) {
    	if (!(o instanceof YMD)) return false;
    	YMD that = (YMD)o;
    	return this.getYear() == that.getYear() && this.getMonth() == that.getMonth() && this.getDay() == that.getDay();
    }

    /**
     * An all-zero YMD acts as an empty starting value and takes x's fields as they are, with no
     * Calendar arithmetic.
     */
    public void add(YMD x) {
    	if (y == 0 && m == 0 && d == 0) {
    		y = x.y;
    		m = x.m;
    		d = x.d;
    	}
    	else {
    		if (debug) System.out.print("in:  months = " + Integer.toString(getMonth() - 1));

    		// Calendar months are 0-based, hence the -1 here and the +1 on read-back. The month is
    		// added before the day, and adding a month pins the day to that month's length:
    		// 2008-01-31 plus 0-1-1 goes to Feb 29, then Mar 1.
    		Calendar cal = Calendar.getInstance();
    		cal.set(Calendar.YEAR, getYear());
    		cal.set(Calendar.MONTH, getMonth() - 1);
    		cal.set(Calendar.DAY_OF_MONTH, getDay());

    		cal.add(Calendar.YEAR, x.getYear());
    		cal.add(Calendar.MONTH, x.getMonth());
    		if (debug) System.out.print("adding:  " + x.getMonth());
    		cal.add(Calendar.DAY_OF_MONTH, x.getDay());

    		if (debug) System.out.println("result:   " + Integer.toString(cal.get(Calendar.MONTH) + 1));

    		y = cal.get(Calendar.YEAR);
    		m = cal.get(Calendar.MONTH) + 1;
    		d = cal.get(Calendar.DAY_OF_MONTH);
    	}
    }

	/**
	 * Works on a copy, so neither a nor b is changed.
	 */
	public static YMD add(YMD a, YMD b) {
		YMD ymd = new YMD(a.y, a.m, a.d);
		ymd.add(b);
		if (debug) System.out.println("YMD.add()  " + a + " + " + b + " = " + ymd);
		return ymd;
	}

	/**
	 * Has no all-zero special case. The offsets are negated and applied in the same order as in
	 * add, so 2008-03-31 minus 0-1-0 gives 2008-02-29.
	 */
	public void subtract(YMD x) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, getYear());
		cal.set(Calendar.MONTH, getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, getDay());

		cal.add(Calendar.YEAR, -x.getYear());
		cal.add(Calendar.MONTH, -x.getMonth());
		cal.add(Calendar.DAY_OF_MONTH, -x.getDay());
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH) + 1;
		d = cal.get(Calendar.DAY_OF_MONTH);
	}

	public static YMD subtract(YMD a, YMD b) {
		YMD ymd = new YMD(a.y, a.m, a.d);
		ymd.subtract(b);
		if (debug) System.out.println(a + " - " + b + " = " + ymd);
		return ymd;
	}

	/**
	 * Pads the year to four digits and the month and day to two digits each, so YMD(5,3,7) prints
	 * as "0005-03-07".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (y < 1000) buf.append("0");
		if (y < 100) buf.append("0");
		if (y < 10) buf.append("0");
		buf.append(Integer.toString(y));
		buf.append("-");

		if (m < 10) buf.append("0");
		buf.append(Integer.toString(m));
		buf.append("-");

		if (d < 10) buf.append("0");
		buf.append(Integer.toString(d));

		return buf.toString();
	}

	/**
	 * The substring offsets assume toString's width of four year digits and two month and day
	 * digits.
	 */
	public String format(String format) {
		String[] mon_names = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

		String ymd = toString();
		String year_long = ymd.substring(0,4);
		String year_short = ymd.substring(2,4);
		String month_num = ymd.substring(5,7);
		int n;
		// For month 3, %b becomes "Mar", the first three letters of the name. A month of 0 or one
		// that will not parse leaves "***".
		try { n = Integer.parseInt(month_num); } catch(Exception e) { n = -1; }
		String month_name = "***";
		if (n > 0) month_name = mon_names[n-1].substring(0,3);
		String day = ymd.substring(8,10);

		String s = format;
		// For 2008-03-07 the values are %Y "2008", %y "08", %b "Mar", %m "03" and %d "07", each
		// passed in turn to Utilities.replaceAll.
		s = Utilities.replaceAll(s, "%Y", year_long);
		s = Utilities.replaceAll(s, "%y", year_short);
		s = Utilities.replaceAll(s, "%b", month_name);
		s = Utilities.replaceAll(s, "%m", month_num);
		s = Utilities.replaceAll(s, "%d", day);

		return s;
	}

	/**
	 * Calendar.getInstance starts from the current moment in the default time zone, and only the
	 * date fields are overwritten. The time of day therefore comes from the call, not from
	 * midnight.
	 */
	public long getTimeInMillis() { // relative to Gregorian January 1, 1970 00:00:00.000 GMT
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, getYear());
		cal.set(Calendar.MONTH, getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, getDay());
		return cal.getTimeInMillis();
	}

	/**
	 * The result is 1-based, so 2008-03-01 gives 31 + 29 + 1 = 61.
	 */
	public long getDayOfYear() { // relative to Gregorian January 1
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, getYear());
		cal.set(Calendar.MONTH, getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, getDay());
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Standalone check that Jan 29, 2008 plus one day prints day 30.
	 */
	public static void main2(String[] args) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2008);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 29);
		cal.add(Calendar.DAY_OF_MONTH, 1);

		System.out.println("Day of month = " + cal.get(Calendar.DAY_OF_MONTH));
	}


}
