// Stand-in for Play Core's AppUpdateManagerFactory: the real manager asks the Play Store app, which
// can't run here, so this one reports that the store has no update.
package com.google.android.play.core.appupdate;

import android.content.Context;

import app.velveto.BuildConfig;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManagerFactory {
    /**
     * A manager whose store holds the installed version: each query completes with
     * UPDATE_NOT_AVAILABLE and the app's own version code.
     */
    public static AppUpdateManager create(Context context) {
        return () -> Tasks.forResult(new AppUpdateInfo(BuildConfig.VERSION_CODE, UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }
}
