/*
 * Callbacks a player raises when repeat, tempo, playback state, elapsed timing or the current
 * track changes, when a seek completes, and when the position jumps. PlayerProxy registers
 * listeners of this type through WithEventListener.
 */
package app.velveto.media.player;

import app.velveto.framework.exposable.EventMarker;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.storage.SerializableTrack;

public interface PlaybackEventListener {
    void onRepeatChanged(boolean isRepeat);

    void onPlaybackTempoChanged(float tempo);
    void onPlaybackPeriodElapsed(PlaybackTimingInfo playbackTimingInfo);
    void onPlaybackStateChanged(PlaybackStatusInfo statusInfo);
    void onTrackChanged(SerializableTrack newTrack, EventMarker marker);

    void onSeekCompleted();

    void onDiscontinuity(PlaybackStatusInfo oldPosition, PlaybackStatusInfo newPosition);
}
