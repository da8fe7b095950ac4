/*
 * Holds a calendar date as separate year, month (1 to 12) and day integers and does date
 * arithmetic and formatting with it. Values come from the int constructor, from parsing a
 * dash-separated string, or from the setters. Comparison works directly on the fields. add,
 * subtract and the millisecond and day-of-year conversions copy the fields into a
 * java.util.Calendar, let it normalize them, and read the result back. A YMD passed to add or
 * subtract is treated as an amount of years, months and days rather than a date. toString gives
 * zero-padded year-month-day text, and format builds on that text to fill marker codes.
 */
package com.dralano.entrance;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class YMD {

    private static boolean debug = false;

    protected int y;
    protected int m;
    protected int d;

    public YMD(int y, int m, int d) {
        this.y = y;
        this.m = m;  // Normal month counting from 1 to 12 (Note that Calendar.getInstance() counts from 0 to 11)
        this.d = d;
    }
    /*
     *  Parses a "year-month-day" string; missing parts stay 0.
     */
    public YMD(String Ymd) {
        y = 0;
        m = 0;
        d = 0;
        // Dashes are the only separators and empty tokens are skipped. Each part must be a plain
        // integer, or parseInt throws NumberFormatException. For "2008-3", y is 2008, m is 3 and d
        // stays 0.
        StringTokenizer st = new StringTokenizer(Ymd, "-");
        if (st.hasMoreTokens()) {
            y = Integer.parseInt(st.nextToken());
        }
        if (st.hasMoreTokens()) {
            m = Integer.parseInt(st.nextToken());
        }
        if (st.hasMoreTokens()) {
            d = Integer.parseInt(st.nextToken());
        }
    }

    public void setYear(int year) {
        y = year;
    }

    public int getYear() {
        return y;
    }

    public void setMonth(int month) {
        m = month;
    }

    public int getMonth() {
        return m;
    }

    public void setDay(int day) {
        d = day;
    }

    public int getDay() {
        return d;
    }

    /*
     * Return true when THIS IS after other date
     */
    public boolean isAfter(YMD other) {
      // Compares year, then month, then day, so the first field that differs decides; equal dates
      // return false here and in isBefore.
      if(other.y < y || (other.y == y && other.m < m) || (other.y == y && other.m == m && other.d < d)){
        return true;
      }else{
        return false;
      }
    }

    /*
     * Return true when THIS IS BEFORE other date
     */
    public boolean isBefore(YMD other) {
      if(other.y > y || (other.y == y && other.m > m) || (other.y == y && other.m == m && other.d > d)){
        return true;
      }else{
        return false;
      }
    }
    
    /**
     * Because the parameter type is YMD, this overloads rather than overrides Object.equals, so it
     * runs only when the argument's static type is YMD.
     */
    public boolean equals(YMD other){
       return (getYear() == other.getYear() && getMonth() == other.getMonth() && getDay() == other.getDay());
    }

    /* Add  ymd  to my own date.
     * If this.y=0 and this.m=0 and this.d=0 then set this=ymd.
     */
    public void add(YMD ymd){
      // An all-zero date counts as empty, so the amount is copied in instead of going through
      // Calendar.
      if(y == 0 && m == 0 && d == 0){
        y = ymd.y;
        m = ymd.m;
        d = ymd.d;
      }else{
        if (debug) System.out.print("in:  months = " + Integer.toString(this.getMonth()-1));
        // getInstance starts from the current moment, so only the three date fields set below
        // matter; the time of day is carried along unused.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, this.getYear());
        cal.set(Calendar.MONTH, this.getMonth() - 1);   // zero based month (0..11)
        cal.set(Calendar.DAY_OF_MONTH, this.getDay());
        // Years, then months, then days are added in this order, and Calendar clamps the day when
        // a month step overshoots. For example, 2008-01-31 plus 0-1-1 becomes 2008-02-29 after the
        // month step and 2008-03-01 after the day step.
        cal.add(Calendar.YEAR,   ymd.getYear());
        cal.add(Calendar.MONTH, ymd.getMonth());
        if (debug) System.out.print("adding:  " + ymd.getMonth());
        cal.add(Calendar.DATE,  ymd.getDay());
        if (debug) System.out.println("result:   " + Integer.toString(cal.get(Calendar.MONTH)+1));
        y = cal.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so one is added back to keep m in 1 to 12.
        m = cal.get(Calendar.MONTH)+1;
        d = cal.get(Calendar.DAY_OF_MONTH);
      }
    }
    
    public static YMD add(YMD ymd1, YMD ymd2){
      // Works on a copy of ymd1, so neither argument is changed.
      YMD result = new YMD(ymd1.y, ymd1.m, ymd1.d);
      result.add(ymd2);
      if(debug) System.out.println("YMD.add()  " +  ymd1 + " + " + ymd2 + " = " + result);
      return result;
    }

    /**
     * Unlike add, this has no shortcut for an empty date. The amounts are negated and applied in
     * the same year, month, day order, so 2008-03-31 minus 0-1-0 gives 2008-02-29.
     */
    public void subtract(YMD ymd){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, this.getYear());
        cal.set(Calendar.MONTH, this.getMonth() - 1);   // zero based month (0..11)
        cal.set(Calendar.DAY_OF_MONTH, this.getDay());
        cal.add(Calendar.YEAR,  -ymd.getYear());
        cal.add(Calendar.MONTH, -ymd.getMonth());
        cal.add(Calendar.DATE,  -ymd.getDay());
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH)+1;
        d = cal.get(Calendar.DAY_OF_MONTH);
    }

    public static YMD subtract(YMD ymd1, YMD ymd2){
      // Works on a copy of ymd1, leaving both arguments unchanged.
      YMD result = new YMD(ymd1.y, ymd1.m, ymd1.d);
      result.subtract(ymd2);
      if(debug) System.out.println(ymd1 + " - " + ymd2 + " = " + result);
      return result;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Pads the year to four digits and the month and day to two, so YMD(8,3,5) prints as
        // 0008-03-05.
        if(y < 1000) sb.append("0");
        if(y <  100) sb.append("0");
        if(y <   10) sb.append("0");
        sb.append(Integer.toString(y));
        sb.append("-");
        if(m<10) sb.append("0");
        sb.append(Integer.toString(m));
        sb.append("-");
        if(d<10) sb.append("0");
        sb.append(Integer.toString(d));
        return sb.toString();
    }

    /*
     * Replace these markers with  year, month, day fields
     * %Y   1 - 9999
     * %y   99
     * %b   Jan - Dec
     * %m   01 - 12
     * %d   01 - 31
     */
    public String format(String format) {
        String monthName[] = {
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"
        };
        // The fixed substring positions below depend on this yyyy-mm-dd layout, so they assume a
        // year of at most four digits and a month and day under 100.
        String dateText = toString();

        String year = dateText.substring(0, 4);          //  1 - 9999
        String y = dateText.substring(2, 4);             //  99

        String month = dateText.substring(5, 7);

        int imonth = -1;
        try{
          imonth = Integer.parseInt(month);
        }catch(Exception e){}
        // A month of 0 parses to 0 and leaves the placeholder "***" in place of the month name.
        String b = "***";
        if (imonth > 0){
            b = monthName[imonth - 1].substring(0, 3);  // %b   Jan - Dec
        }
        String d = dateText.substring(8, 10);     //  day of month (dd)

        // For 2008-01-29, the format "%d %b %Y" yields "29 Jan 2008" and "%y%m%d" yields "080129".
        String replaced = Utilities.replaceAll(format, "%Y", year);
        replaced = Utilities.replaceAll(replaced, "%y", y);
        replaced = Utilities.replaceAll(replaced, "%b", b);
        replaced = Utilities.replaceAll(replaced, "%m", month);
        replaced = Utilities.replaceAll(replaced, "%d", d);

        return replaced;
    }

    /*
     * returns the date in epoch millis; the time of day is taken from the current time
     */
    public long getTimeInMillis() {
      // The new calendar carries the current time of day and the default time zone, so two calls
      // on the same date can return different values.
      Calendar cal = new GregorianCalendar();
      cal.set(Calendar.YEAR, this.getYear());
      cal.set(Calendar.MONTH, this.getMonth() - 1);   // zero based month (0..11)
      cal.set(Calendar.DAY_OF_MONTH, this.getDay());
      
      return cal.getTimeInMillis();
    }
    
    /*
     *       method to return the Day Of Year field
     */
    public long getDayOfYear() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, this.getYear());
        cal.set(Calendar.MONTH, this.getMonth() - 1);   // zero based month (0..11)
        cal.set(Calendar.DAY_OF_MONTH, this.getDay());
        
        // Counting starts at 1 on the first day of the year, so 2008-03-01 gives 31 + 29 + 1 = 61.
        long jd = cal.get(Calendar.DAY_OF_YEAR);
        return jd;
    }
    
    /**
     * This is not the program entry point, because of its name. It prints 30 after adding one day
     * to 2008-01-29.
     */
    public static void main2(String[] args) {
        Calendar cal = Calendar.getInstance();     
        cal.set(Calendar.YEAR, 2008);
        cal.set(Calendar.MONTH, 0);   // zero based month (0..11)
        cal.set(Calendar.DAY_OF_MONTH, 29);
        cal.add(Calendar.DATE, 1);
        System.out.println("Day of month = " + cal.get(Calendar.DAY_OF_MONTH));
    }

}
