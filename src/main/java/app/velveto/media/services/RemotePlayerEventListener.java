/*
 * Declares two callbacks, one for remote pause and one for remote resume of playback.
 */
package app.velveto.media.services;

public interface RemotePlayerEventListener {
    void onRemotePausePlayback();

    void onRemoteResumePlayback();
}
