/*
 * Declares remote control of a player, covering pausing with or without an options Bundle and BPM
 * lock operations, and RemotePlayerEventListener registration.
 */
package app.velveto.media.services;

import android.os.Bundle;

import app.velveto.framework.services.WithEventListener;

public interface RemotePlayerController extends WithEventListener<RemotePlayerEventListener> {
    void activateBpmLock();

    void deactivateBpmLock();

    void lockBpm(float bpm);

    void pause();

    void pause(Bundle options);

    void unlockBpm();
}
