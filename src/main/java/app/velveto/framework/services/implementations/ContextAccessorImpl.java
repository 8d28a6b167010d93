package app.velveto.framework.services.implementations;

import android.content.Context;

import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.ContextAccessorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to a context instance.
 */
public class ContextAccessorImpl implements ContextAccessor
{
    // Class members
    private final List<ContextAccessorListener> listeners = new ArrayList<>();
    private Context context;

    // Instance methods
    /**
     * Instantiates a new context accessor.
     *
     * @param context Context.
     */
    public ContextAccessorImpl(Context context)
    {
        this.context = context;
    }

    /**
     * Raises an event indicating that the context changed.
     *
     * @param newContext New context.
     */
    private void raiseContextChanged(Context newContext)
    {
        // Listeners run synchronously, in registration order, on the caller's thread.
        for (final ContextAccessorListener listener : listeners)
        {
            listener.onContextChanged(newContext);
        }
    }

    /**
     * Adds an event listener.
     *
     * @param listener Listener to add.
     */
    @Override
    public void addEventListener(ContextAccessorListener listener)
    {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Gets Android Context.
     *
     * @return Context.
     */
    @Override
    public Context getContext()
    {
        return context;
    }

    /**
     * Gets the Main activity type.
     *
     * @return Class type.
     */
    @Override
    public Class<?> getMainActivityType() {
        // Gives the runtime class of the current context, so the result follows the latest
        // useContext call.
        return  context.getClass();
    }

    /**
     * Removes an event listener.
     *
     * @param listener Event listener to remove.
     */
    @Override
    public void removeEventListener(ContextAccessorListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Indicates which context to use.
     *
     * @param context Context to use.
     */
    @Override
    public void useContext(Context context)
    {
        // The field is set before notifying, so a listener that calls getContext sees the new
        // context.
        this.context = context;
        raiseContextChanged(context);
    }
}
