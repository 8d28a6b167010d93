/*
 * Declares a single callback receiving a PlaybackLogEventInfo playback log record.
 */
package app.velveto.media.services;

public interface PlaybackLogEventListener {
    void onPlaybackLogEvent(PlaybackLogEventInfo logEventInfo);
}
