/*
 * Static list helpers: replacing one list's contents with another's, building an ArrayList from an
 * array, and an in-place partial shuffle built on swap and a RandomProvider.
 */
package app.velveto.framework.util;

import app.velveto.framework.services.RandomProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrayUtil
{
  public static <T> void copy(List<T> from, List<T> to)
  {
    to.clear();
    to.addAll(from);
  }

  public static <T> ArrayList<T> fromArray(T[] array)
  {
    final ArrayList<T> list = new ArrayList<>();
    Collections.addAll(list, array);
    return list;
  }

  /**
   * Shuffles only the positions from start to the end. It walks down from the last index and swaps
   * each position with one drawn by randomInt(start, i - 1). For size 4 and start 1 this swaps
   * index 3 with randomInt(1, 3), then 2 with randomInt(1, 2), then 1 with randomInt(1, 1). An
   * empty list returns before the bounds check, and when start is the last index nothing moves.
   */
  public static <T> void shuffle(List<T> list, int start, RandomProvider random)
  {
    if (list.isEmpty())
      return;
    if (start < 0 || start >= list.size())
      throw new IndexOutOfBoundsException("Start index is out of bounds.");
    if (start < list.size() - 1)
      for (int i = list.size(); i > start; i--)
        swap(list, i - 1, random.randomInt(start, i - 1));
  }

  public static <T> void swap(List<T> list, int a, int b)
  {
    final T aElement = list.get(a);
    list.set(a, list.get(b));
    list.set(b, aElement);
  }
}
