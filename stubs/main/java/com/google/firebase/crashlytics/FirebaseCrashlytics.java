// Stand-in for Firebase Crashlytics: the real one needs an initialised Firebase app (Google
// services config, the init provider) and the network to send reports, none of which exist here.
// It writes what would be reported to the device log instead.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Sends nothing; records go to android.util.Log under the tag "crashlytics". */
public class FirebaseCrashlytics {
    private static final String TAG = "crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** A non-fatal exception that would be reported. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception recorded", throwable);
    }

    /** A key that would be attached to later reports. */
    public void setCustomKey(String key, String value) {
        Log.d(TAG, "Custom key " + key + " = " + value);
    }
}
