/*
 * Models a time of day as whole hour, minute and second fields, plus a fraction parsed from text,
 * and provides parsing, comparison, carry-based addition, wrap-around subtraction and zero-padded
 * formatting. Addition carries seconds into minutes and minutes into hours, then wraps hours past
 * 24 and reports how many days passed. Subtraction compares the two times first and, when the
 * subtrahend is later, measures the gap backwards across midnight. format cuts fixed positions out
 * of toString, so it depends on that exact HH:MM:SS layout.
 */
package com.dralano.entrance;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class HMS {
    
    protected int h = 0;
    protected int m = 0;
    protected int s = 0;
    /**
     * Holds the digits after the dot in the seconds token as a plain integer, so ".5" gives 5 and
     * ".50" gives 50; equals, add and toString never read it.
     */
    protected int f = 0;
    
    public HMS(int hour, int min, int sec){
        this.h = hour;
        this.m = min;
        this.s = sec;
        this.f = 0; 
    }
    
    /**
     * Parses "H:M:S.F" with ":" and then "." as separators, and any token that is absent leaves
     * its field at 0, so "7:05" gives 07:05:00 while "7:05:30.25" gives h=7, m=5, s=30, f=25; a
     * non-numeric token makes Integer.parseInt throw NumberFormatException.
     */
    public HMS(String hms){
        h = 0;
        m = 0;
        s = 0;
        f = 0;
        StringTokenizer st = new StringTokenizer(hms, ":");
        if (st.hasMoreTokens()){
            h = Integer.parseInt(st.nextToken());
        }
        if (st.hasMoreTokens()){
            m = Integer.parseInt(st.nextToken());
        }
        
        if (st.hasMoreTokens()){
            StringTokenizer st2 = new StringTokenizer(st.nextToken(), ".");
            s = Integer.parseInt(st2.nextToken());
            if (st2.hasMoreElements()){
                f = Integer.parseInt(st2.nextToken());
            }
        }
    }
    
    public void setHour(int hour){
        this.h = hour;
    }
    
    public int getHour(){
        return h;
    }
    
    public void setMin(int min){
        this.m = min;
    }
    
    public int getMin(){
        return m;
    }
    
    public void setSec(int sec){
        this.s = sec;
    }
    
    public int getSec(){
        return s;
    }
    
    /**
     * Compares only hour, minute and second, and because the parameter type is HMS this overloads
     * Object.equals rather than overriding it.
     */
    public boolean equals(HMS s){
        return (this.getHour() == s.getHour() && this.getMin() == s.getMin() && this.getSec() == s.getSec());
    }
    
    /**
     * Copies a before adding, so neither argument changes; the elapsed day count is dropped, so
     * 23:30:00 plus 01:45:00 gives 01:15:00.
     */
    public static HMS add(HMS a, HMS b){
        HMS h = new HMS(a.h, a.m, a.s);
        h.add(b.h, b.m, b.s);
        return h;
    }
    
    /**
     * Sums each field with no carry, so 10:50:40 plus 00:20:30 gives the out-of-range 10:70:70.
     */
    public static HMS addWithoutNormalizing(HMS start, HMS other){
        HMS h = new HMS(start.h, start.m, start.s);
        h.h = h.h + other.h;
        h.m = h.m + other.m;
        h.s = h.s + other.s;
        
        return h;
    }
    
    /**
     * Carries seconds over 59 and minutes over 59 upward, and wraps hours of 24 or more. Negative
     * fields are left unchanged.
     */
    public void normalize(){
        add(0,0,0);
    }
    
    /** @return int corresponding to how many days has elapsed from the
        perspective of the time progression.  For instance, 24 hours becomes 0 and
        25 hours becomes 1, and each advances the date by a day.  Thus it returns 1.
        In other words, although the HMS remains below 24 hours when done, the date must be advanced somehow,
        and this is how far it is advanced. */
    public int add(int hour, int min, int sec){
        
        int daysElapsed = 0;
    
        // Seconds carry into m before min is added, and minutes carry into h before hour is added,
        // so a carry from each stage reaches the next; 00:59:50 plus 10 seconds gives 01:00:00.
        s += sec;
        while (s >= 60){
            s -= 60;
            m += 1;
        }
        
        m += min;
        while (m >= 60){
            m -= 60;
            h += 1;
        }
        
        h += hour;
       
        // Hours of 24 or more wrap, so 24 becomes 0 and 25 becomes 1, each with one day
        // elapsed.
        while (h >= 24){
            h -= 24;
            daysElapsed++;
        }
      
        return daysElapsed;
    }
    
    public static HMS subtract(HMS a, HMS b){
        HMS aCopy = new HMS(a.h, a.m, a.s);
        aCopy.subtract(b);
        return aCopy;
    }
    
    /**
     * Changes this object in place and always returns 0.
     */
    public int subtract(HMS other){
        if (isAfter(other)){
            s = s - other.s;
            if (s < 0){
                s += 60;
                m--;
            }
            m = m - other.m;
            if (m < 0){
                m+=60;
                h--;
            }
            // Within the isAfter branch the hours cannot go below zero, so the +24 below only
            // takes effect for field values outside the usual ranges.
            h = h - other.h;
            if (h < 0){
                h+=24;
            }
        }
        else if (this.equals(other)){
            h = 0;
            m = 0;
            s = 0;
        }
        else
        {
            // When this is earlier, the result wraps past midnight: for this=01:00:00 and
            // other=23:00:00, the complement is 22:00:00 and 24:00:00 minus that gives 02:00:00.
            HMS complement = HMS.subtract(other, this);
            HMS yesterday = HMS.subtract(new HMS(24, 0, 0), complement);
            h = yesterday.h;
            m = yesterday.m;
            s = yesterday.s;
        }
        return 0;
    } 
    
    /**
     * Compares hour, then minute, then second, and returns false for equal times; isBefore mirrors
     * it.
     */
    public boolean isAfter(HMS other){
        
        if (h == 24) System.out.println("here we go..");
        
        if (other.h < h){
            return true;
        }
        
        if (other.h == h && other.m < m){
            return true;
        }
        
        if (other.h == h && other.m == m && other.s < s){
            return true;
        }
        
        return false;
    }
    
    public boolean isBefore(HMS other){
        if (other.h > h){
            return true;
        }
        
        if (other.h == h && other.m > m){
            return true;
        }
        
        if (other.h == h && other.m == m && other.s > s){
            return true;
        }
        
        return false;
    }
    
    /**
     * Pads each field below 10 to two digits, and format relies on that fixed eight-character
     * layout.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        if (h < 10){
            buf.append("0");
        }
        buf.append(Integer.toString(h));
        buf.append(":");
        if (m < 10){
            buf.append("0");
        }
        buf.append(Integer.toString(m));
        buf.append(":");
        if (s < 10){
            buf.append("0");
        }
        buf.append(Integer.toString(s));
        return buf.toString();
    }
    
    /**
     * Takes the date and milliseconds from the current time. Calendar.HOUR_OF_DAY is the 24-hour
     * field.
     */
    public long getTimeInMillis(){
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, getHour());
        c.set(Calendar.MINUTE, getMin());
        c.set(Calendar.SECOND, getSec());
        return c.getTimeInMillis();
    }
    
    /**
     * Takes the hours, minutes and seconds as two-character slices of toString and substitutes
     * them for %H, %i and %S or %s, so for 09:05:03 the format "%H-%i" gives "09-05".
     */
    public String format(String format){
        String s = toString();
        String HH = s.substring(0, 2);
        String ii = s.substring(3,5);
        String SS = s.substring(6,8);
        
        s = Utilities.replaceAll(format, "%H", HH);
        s = Utilities.replaceAll(s, "%i", ii);
        s = Utilities.replaceAll(s, "%S", SS);
        s = Utilities.replaceAll(s, "%s", SS);
        
        return s;
    }
    
    public static void main(String[] args){
        
        // Traces 24:01:00 minus 20:00:05: the seconds borrow gives 55 and takes the minute to 0,
        // and the hours give 4, so it prints 04:00:55.
        HMS x = new HMS(24, 1, 0);
        HMS y = new HMS(20, 0, 5);
        
        y = HMS.subtract(x, y);
        System.out.println(y.toString());
        
    }

}
