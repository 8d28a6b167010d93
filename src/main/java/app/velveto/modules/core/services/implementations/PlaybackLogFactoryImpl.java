/*
 * Lazily fetches the PlaybackLog from the service container on first request and caches it;
 * release() releases that instance only if one was obtained.
 */
package app.velveto.modules.core.services.implementations;

import app.velveto.framework.services.ReleasableObject;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.core.services.PlaybackLogFactory;

public class PlaybackLogFactoryImpl implements PlaybackLogFactory, ReleasableObject {

    private final ServiceContainer serviceContainer;
    private PlaybackLog playbackLog;

    public PlaybackLogFactoryImpl(ServiceContainer serviceContainer) {
        this.serviceContainer = serviceContainer;
    }

    @Override
    public PlaybackLog getPlaybackLog() {
        // While the cached instance is non-null, later calls do not query the container.
        if(playbackLog == null)
            playbackLog = this.serviceContainer.get(PlaybackLog.class);
        return playbackLog;
    }

    @Override
    public void release() {
        if(playbackLog != null)
            playbackLog.release();
    }
}
