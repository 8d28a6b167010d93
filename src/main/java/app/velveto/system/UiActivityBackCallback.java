/*
 * Back-event callback: when executeCallback gets text that parses to true, case ignored, it moves
 * the activity's task to the background. Any other text, or a null activity, does nothing.
 */
package app.velveto.system;

import android.app.Activity;

import app.velveto.framework.exposable.DeviceEventArgs;

public class UiActivityBackCallback extends UiActivityCallback {

    public UiActivityBackCallback(String id, Activity activity) {
        super(id, new DeviceEventArgs(null, DeviceEventName.BACK.getValue()), activity);
    }

    @Override
    public void executeCallback(String value) {
        boolean isBackPressed = Boolean.parseBoolean(value);
        if (isBackPressed && getActivity() != null) {
            getActivity().moveTaskToBack(true);
        }
    }
}
