/*
 * An ArrayList of listeners that can apply one action to every element and collects failures
 * instead of stopping at the first one.
 */
package app.velveto.framework.util;

import app.velveto.framework.AggregateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class ListenerList<E> extends ArrayList<E>
{

  public ListenerList()
  {
    super();
  }

  public ListenerList(Collection<? extends E> list)
  {
    super(list);
  }

  /**
   * Every listener is called even if earlier ones throw, and the caught exceptions are thrown
   * together afterwards as one AggregateException, in listener order. Only Exception is caught, so
   * an Error stops the loop. Changing the list from inside the action makes the iterator fail
   * outside the try.
   */
  public void runOnAll(Consumer<E> action)
  {
    final List<Exception> exceptions = new ArrayList<>();
    for (E listener : this)
      try
      {

        action.accept(listener);
      }
      catch (Exception e)
      {
        exceptions.add(e);
      }

    if (!exceptions.isEmpty())
      throw new AggregateException(exceptions.toArray(new Exception[0]));
  }

}
