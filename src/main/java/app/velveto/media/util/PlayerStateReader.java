/*
 * Read-only view of a player: repeat state, playback mode, tempo, timing, and whether it is ready.
 */
package app.velveto.media.util;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;

public interface PlayerStateReader {
    boolean getIsRepeatOn();

    PlaybackMode getPlaybackMode();

    float getTempo();
    PlaybackTimingInfo getTiming();
    boolean isPlayerReady();
}
