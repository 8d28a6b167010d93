package app.velveto.framework.services;

import android.content.Context;

/**
 * <h3>Interface specifying contextual information holders.</h3>
 *
 * <p>Unifies the access of the current context in classes that are not
 * instantiated on the initialization of an activity.
 */
public interface ContextAccessor extends WithEventListener<ContextAccessorListener> {
	/**
	 * Returns with most recent context available. Note however, that the value
	 * may be obsoleted and become unsuitable for use at any time.
	 * @return Context instance.
	 */
	Context getContext();

	/**
	 * Returns the class of the main activity, as opposed to the context instance held by
	 * getContext.
	 */
	Class<?> getMainActivityType();

	/**
	 * Ties the implementing object to the given context instance.
	 * @param context Activity instance.
	 */
	void useContext(Context context);
}
