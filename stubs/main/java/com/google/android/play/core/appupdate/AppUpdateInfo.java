// Stand-in for Play Core's AppUpdateInfo (the library needs the Play Store app, which can't run
// here).
package com.google.android.play.core.appupdate;

/** The store's answer: the version code it offers and whether that is an update. */
public class AppUpdateInfo {
    private final int availableVersionCode;
    private final int updateAvailability;

    public AppUpdateInfo(int availableVersionCode, int updateAvailability) {
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    /** One of the UpdateAvailability values. */
    public int updateAvailability() {
        return updateAvailability;
    }
}
