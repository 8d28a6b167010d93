/*
 * Supplies one lazily created PlayerStateReader for the NULL playback mode. It reports empty
 * timing, repeat off, a tempo of 1.0 and a player that is never ready.
 */
package app.velveto.media.player.nulls;

import app.velveto.media.PlaybackMode;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.util.PlayerStateReader;

public class NullPlayerStateReader implements PlayerStateReader {
    private static NullPlayerStateReader instance;

    /**
     * Creates the instance on the first call and reuses it afterwards, and the private constructor
     * stops creation from outside.
     */
    public static NullPlayerStateReader getInstance() {
        if (instance == null) {
            instance = new NullPlayerStateReader();
        }
        return instance;
    }

    private NullPlayerStateReader() { }

    @Override
    public PlaybackMode getPlaybackMode() {
        return PlaybackMode.NULL;
    }

    @Override
    public PlaybackTimingInfo getTiming() {
        return PlaybackTimingInfo.getEmpty();
    }

    @Override
    public boolean getIsRepeatOn() {
        return false;
    }

    @Override
    public float getTempo() {
        return 1.0f;
    }

    @Override
    public boolean isPlayerReady() {
        return false;
    }
}
