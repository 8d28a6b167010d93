/*
 * Declares adding and removing MediaSessionEventListener objects and invoking their next and
 * previous media session events.
 */
package app.velveto.media.services;

import app.velveto.media.model.MediaSessionEventListener;

public interface MediaSessionEventDispatcher {
    void addListener(MediaSessionEventListener listener);

    void removeListener(MediaSessionEventListener listener);

    void invokeOnMediaSessionNext();

    void invokeOnMediaSessionPrev();
}
