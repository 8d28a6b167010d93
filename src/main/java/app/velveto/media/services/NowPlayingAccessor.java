/*
 * Declares access to the current NowPlayingControl: reading or replacing it, setting its index,
 * resetting it from a playlist, and listener registration.
 */
package app.velveto.media.services;

import app.velveto.framework.services.WithEventListener;
import app.velveto.media.storage.SerializablePlaylist;

public interface NowPlayingAccessor extends WithEventListener<NowPlayingAccessorEventListener> {
    NowPlayingControl getNowPlaying();

    void setNowPlaying(NowPlayingControl value);

    void setIndex(int value);

    NowPlayingControl reset(SerializablePlaylist playlist);
}
