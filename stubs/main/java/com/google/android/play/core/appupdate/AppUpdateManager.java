// Stand-in for Play Core's AppUpdateManager: the real one asks the Play Store app, which can't run
// here.
package com.google.android.play.core.appupdate;

import com.google.android.gms.tasks.Task;

/** Asks the store whether an update of this app is available. */
public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
