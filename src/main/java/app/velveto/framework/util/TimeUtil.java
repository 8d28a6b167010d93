/*
 * Gives the current time as whole seconds since the Unix epoch, truncated to an int.
 */
package app.velveto.framework.util;

public class TimeUtil
{

  public static int getCurrentUnixTimestamp()
  {
    return (int) (System.currentTimeMillis() / 1000);
  }
}
