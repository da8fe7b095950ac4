/*
 * Holds a signed duration split into days, hours, minutes and leftover milliseconds, with the sign
 * kept apart so that parts built from a millisecond count are never negative. Arithmetic turns
 * both operands into milliseconds with getIntervalInMillis and splits the result back through
 * setUsingMilliseconds. The static add and subtract work on a copy of the first argument.
 */
package com.dralano.entrance;

public class Interval
{
  private static boolean debug = false;
  
  private int    sign;
  private long   days;
  private long   hours;
  private long   minutes;
  private long   milliseconds;
  
  public Interval(long milliseconds)
  { setUsingMilliseconds(milliseconds);
  }
  
  public Interval(Interval intervalArg)
  { sign         = intervalArg.sign;
    days         = intervalArg.days;
    hours        = intervalArg.hours;
    minutes      = intervalArg.minutes;
    milliseconds = intervalArg.milliseconds;
  }
  
  public Interval(int signArg, long daysArg, long hoursArg, long minutesArg, long millisecondsArg)
  { sign         = signArg;
    days         = daysArg;
    hours        = hoursArg;
    minutes      = minutesArg;
    milliseconds = millisecondsArg;
  }
  
  /**
   * Counts a month as 30 days and a year as 365, so year 1, month 2, day 3 gives 3 + 60 + 365 =
   * 428 days. Seconds become milliseconds, and the parts are stored without normalising.
   */
  public Interval(YMD dateArg, HMS timeArg)
  { sign = 1;
    
    days         += dateArg.getDay() + 30 * dateArg.getMonth() + 365 * dateArg.getYear();
    hours        = timeArg.getHour();
    minutes      = timeArg.getMin();
    milliseconds = 1000 * timeArg.getSec();
  }
  
  /**
   * Example: -90061000 gives sign -1, 1 day (86400000), 1 hour (3600000), 1 minute (60000) and
   * 1000 milliseconds left over.
   */
  public void setUsingMilliseconds(long millisecondsArg)
  { long sub;
    if (millisecondsArg < 0)
    { sign = -1;
      millisecondsArg = - millisecondsArg;
    }
    else
    { sign = 1;
    }
    days   = millisecondsArg / 86400000;
    sub    = millisecondsArg - (days * 86400000);

    hours  = sub / 3600000;
    sub    = sub - (hours * 3600000);

    minutes = sub / 60000;
    sub     = sub - (minutes * 60000);

    milliseconds = sub;
  }
  
  /**
   * Reverses setUsingMilliseconds. Parts that were never normalised, as from the five-argument
   * constructor, are still summed correctly.
   */
  public long getIntervalInMillis()
  { long value;

    value =         milliseconds +
            (60000 * minutes   ) + 
            (3600000 * hours   ) +
            (86400000 * days   );

    if (sign < 0)
    { return -1 * value;
    }
    return value;
  }
    
  public int getSign()         {return sign;         }
  public long getDays()         {return days;         }
  public long getHours()        {return hours;        }
  public long getMinutes()      {return minutes;      }
  /**
   * Whole seconds within the leftover milliseconds, not the total length.
   */
  public long getSeconds()      {return milliseconds/1000;  }
  public long getMillseconds()  {return milliseconds; }

  public void   add(Interval other)
  { long        a;
    a = getIntervalInMillis() + other.getIntervalInMillis();
    setUsingMilliseconds(a);
  }

  public static Interval  add(Interval a, Interval b)
  { Interval            answer;
    answer = new Interval(a);
    answer.add(b);
    return answer;
  }

  public void   subtract(Interval other)
  { long        a;
    a = getIntervalInMillis() - other.getIntervalInMillis();
    setUsingMilliseconds(a);
  }

  public static Interval  subtract(Interval a, Interval b)
  { Interval            answer;
    answer = new Interval(a);
    answer.subtract(b);
    return answer;
  }

  /**
   * Prints the parts as stored, for example 1 days 2 hours 0 minutes 500 milliseconds, with a
   * leading minus whenever sign is not positive.
   */
  public String toString()
  { String result;
       result =        (sign    > 0 ? "" : "-") + 
               Long.toString(days)         + 
               " days "                    + 
               Long.toString(hours)        + 
               " hours "                   + 
               Long.toString(minutes)      + 
               " minutes "                 + 
               Long.toString(milliseconds) +
               " milliseconds";
       return result;
  }
}
