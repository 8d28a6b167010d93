/*
 * Adds a now-playing control change callback to the playlist control listener's events.
 */
package app.velveto.media.services;

public interface NowPlayingAccessorEventListener extends NowPlayingControlEventListener {
    void onNowPlayingChanged(NowPlayingControl nowPlayingControl);
}
