// Stand-in for Play Core's UpdateAvailability (the library needs the Play Store app, which can't
// run here).
package com.google.android.play.core.install.model;

/** Whether the store offers an update, numbered as Play Core numbers it. */
public interface UpdateAvailability {
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
