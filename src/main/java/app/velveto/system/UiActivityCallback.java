/*
 * Base for device-event callbacks that act on an Activity: the id and args go to
 * DeviceEventCallback, and the activity, possibly null, is kept for subclasses.
 */
package app.velveto.system;

import android.app.Activity;

import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;

public abstract class UiActivityCallback extends DeviceEventCallback {

    private final Activity activity;

    public UiActivityCallback(String id, DeviceEventArgs args, Activity activity) {
        super(id, args);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
