/*
 * Keeps a list of media session listeners without duplicates and passes next and previous commands
 * to each one in the order they were added.
 */
package app.velveto.media.services.implementations;

import app.velveto.media.model.MediaSessionEventListener;
import app.velveto.media.services.MediaSessionEventDispatcher;

import java.util.ArrayList;

public class MediaSessionEventDispatcherImpl implements MediaSessionEventDispatcher {

	ArrayList<MediaSessionEventListener> listeners = new ArrayList<MediaSessionEventListener>();

	@Override
	public void addListener(MediaSessionEventListener listener) {
		// A duplicate add is ignored, so a listener gets one callback per event and one remove
		// detaches it.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	@Override
	public void removeListener(MediaSessionEventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void invokeOnMediaSessionNext() {
		listeners.forEach(MediaSessionEventListener::onMediaSessionNext);
	}

	@Override
	public void invokeOnMediaSessionPrev() {
		listeners.forEach(MediaSessionEventListener::onMediaSessionPrev);
	}
}
