// Host stand-in: the device and the web page, which are not here; the app runs under Robolectric.
package standin.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Part of the host stand-in: Robolectric's activity manager answers peekService with null. On a
 * device a receiver gets the binder of a service that is already bound; this shadow asks the
 * {@link AppHost}, which routes the app's service bindings, for it.
 */
@Implements(BroadcastReceiver.class)
public class HostReceiverShadow extends ShadowBroadcastReceiver {

    @Implementation
    protected IBinder peekService(Context myContext, Intent service) {
        return AppHost.current() == null ? null : AppHost.current().boundBinder(service);
    }
}
