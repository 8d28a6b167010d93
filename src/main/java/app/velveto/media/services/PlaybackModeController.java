/*
 * Extends the playback mode adapter with a method that applies a configuration Bundle for a given
 * PlaybackMode.
 */
package app.velveto.media.services;

import android.os.Bundle;

import app.velveto.media.PlaybackMode;
import app.velveto.media.player.PlaybackModeAdapter;

public interface PlaybackModeController extends PlaybackModeAdapter {
    void configurePlayback(PlaybackMode playbackMode, Bundle configuration);
}
