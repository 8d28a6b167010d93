/*
 * Forwards device events to the webview. Once the main activity reports the exposer as ready, each
 * callback's method is invoked with its event arguments, and the JavaScript result is handed back
 * to the callback.
 */
package app.velveto.framework.exposable;

import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.ui.MainActivityBase;

/**
 * Exposable interface for caller event sending to JavaScript elements.
 *
 */
public class DeviceEventDispatcherBridge extends AsyncExposedObjectBase implements DeviceEventListener {
    public DeviceEventDispatcherBridge(ServiceContainer services) {
        super(services);
    }

    private boolean isExposerReady() {
        MainActivityBase activity = getMainActivity();
        return activity != null && activity.isExposerReady();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "deviceEventDispatcher";
    }

    @Override
    public void onDeviceEvent(DeviceEventCallback cb) {
        // When not ready, the event is dropped, so executeCallback is never called for it.
        if (!isExposerReady()) {
            log().warning("Event was not forwarded, because environment is not ready yet.");
            return;
        }

        invoke(cb.getMethod(), cb.getEventArgs(), cb::executeCallback);
    }
}
