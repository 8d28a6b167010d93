/*
 * Callback that receives the new Context each time a context change is signaled.
 */
package app.velveto.framework.services;

import android.content.Context;

public interface ContextAccessorListener {
	void onContextChanged(Context context);
}
