/*
 * Clamping helpers. minMax takes its bounds after the value, max first and then min: minMax(15,
 * 10, 0) gives 10 and minMax(-5, 10, 0) gives 0. If min exceeds max, max wins.
 */
package app.velveto.framework.util;

public class MathUtil
{
  /**
   * Takes the smaller of the two values and raises it to min if it is lower; maxMin(0, 5, -3)
   * gives 0.
   */
  public static long maxMin(long min, long valueA, long valueB)
  {
    return Math.max(min, Math.min(valueA, valueB));
  }

  public static float minMax(float value, float max, float min)
  {
    return Math.min(max, Math.max(value, min));
  }

  public static double minMax(double value, double max, double min)
  {
    return Math.min(max, Math.max(value, min));
  }

  public static long minMax(long value, long max, long min)
  {
    return Math.min(max, Math.max(value, min));
  }

}
