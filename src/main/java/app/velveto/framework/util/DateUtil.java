package app.velveto.framework.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
  private static final DateFormat standardFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");

  private static final DateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * quiet suppresses the stack trace, so a failure of the first attempt is not logged.
   */
  private static Date tryParseDate(String dateString, DateFormat format, boolean quiet)
  {
    try
    {
      return format.parse(dateString);
    }
    catch (ParseException e)
    {
      if (!quiet)
        e.printStackTrace();
      return null;
    }
  }

  /**
   * A Date passes through unchanged. Any other object is parsed from its toString().
   */
  public static Date tryParseDate(Object obj)
  {
    if (obj == null)
      return null;
    if (obj instanceof Date)
      return (Date) obj;
    return tryParseDate(obj.toString());
  }

  /**
   * Tries the full timestamp pattern first, then the date-only pattern. Returns null when both
   * fail, and only the second failure is printed.
   */
  public static Date tryParseDate(String dateString)
  {
    final Date standardAttempt = tryParseDate(dateString, standardFormat, true);
    return standardAttempt != null ? standardAttempt : tryParseDate(dateString, simpleFormat, false);
  }

  public static Date utcNow()
  {
    return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
  }

}
