/*
 * Exposes the current now-playing control and lets it be swapped, forwarding that control's
 * playlist and shuffle events to its own listeners. The connector holds the current control;
 * attaching a control subscribes this accessor to it and detaching unsubscribes it, so only events
 * from the attached control are relayed. A null replacement or a reset yields a fresh control
 * built with the same offline library and random provider.
 */
package app.velveto.media.services.implementations;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.Connector;
import app.velveto.framework.services.ConnectorEventListener;
import app.velveto.framework.services.OfflineLibrary;
import app.velveto.framework.services.RandomProvider;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.media.services.NowPlayingAccessorEventListener;
import app.velveto.media.services.NowPlayingControl;
import app.velveto.media.services.NowPlayingControlEventListener;
import app.velveto.media.services.PlaylistChange;
import app.velveto.media.services.ShuffleArgs;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingAccessorImpl implements NowPlayingAccessor, NowPlayingControlEventListener,
        ConnectorEventListener<NowPlayingControl> {
    private final List<NowPlayingAccessorEventListener> eventListeners = new ArrayList<>();
    private final Connector<NowPlayingControl> connector;
    private final Logger log = LogUtil.forClass(NowPlayingAccessorImpl.class);
    private final RandomProvider randomProvider;
    private final OfflineLibrary offlineLibrary;

    public NowPlayingAccessorImpl(OfflineLibrary offlineLibrary, RandomProvider randomProvider) {
        this.offlineLibrary = offlineLibrary;
        this.randomProvider = randomProvider;
        // The connector starts with an empty control, so getNowPlaying never has to handle a
        // missing control.
        this.connector = new Connector<>(this, createNowPlaying());
    }

    private NowPlayingControl createNowPlaying() {
        return new NowPlayingControlImpl(offlineLibrary, randomProvider);
    }

    @Override
    public void addEventListener(NowPlayingAccessorEventListener eventHandler) {
        eventListeners.add(eventHandler);
    }

    @Override
    public NowPlayingControl getNowPlaying() {
        return connector.get();
    }

    @Override
    public void setNowPlaying(NowPlayingControl value) {
        // Null is replaced by a new empty control, so the connector always holds one.
        connector.set(value != null ? value : createNowPlaying());
    }

    @Override
    public void setIndex(int index) {
        connector.get().setIndex(index);
    }

    @Override
    public void onAttach(NowPlayingControl target) {
        target.addEventListener(this);
    }

    @Override
    public void onDetach(NowPlayingControl target) {
        target.removeEventListener(this);
    }

    @Override
    public void onPlaylistChanged(PlaylistChange type, int index, SerializableTrack[] tracks, boolean batch,
                                  boolean preserveTransform) {

        // Listeners are called in order with no exception handling, so a listener that throws
        // stops delivery to the ones after it and the exception reaches the control that raised
        // the event.
        for (NowPlayingControlEventListener eventHandler : eventListeners)
            eventHandler.onPlaylistChanged(type, index, tracks, batch, preserveTransform);
    }

    @Override
    public void onPlaylistUpdated(SerializablePlaylist playlist) {
        // Unlike the other relays, each listener is called in its own try block, so one failing
        // listener is logged and the rest still get the update.
        for (NowPlayingControlEventListener eventListener : eventListeners) {
            try {
                eventListener.onPlaylistUpdated(playlist);
            } catch (Exception e) {
                log.warning("Error in invoking event handler.", e);
            }
        }
    }

    @Override
    public void onShuffleChanged(ShuffleArgs args) {
        for (NowPlayingControlEventListener eventHandler : eventListeners) {
            eventHandler.onShuffleChanged(args);
        }
    }

    @Override
    public void removeEventListener(NowPlayingAccessorEventListener eventHandler) {
        eventListeners.remove(eventHandler);
    }

    @Override
    public NowPlayingControl reset(SerializablePlaylist playlist) {
        // The control imports the playlist and raises its reset event inside its constructor,
        // before this accessor subscribes to it, so that event reaches no listener; callers see
        // the change through the returned control.
        NowPlayingControlImpl nowPlaying = new NowPlayingControlImpl(randomProvider,
                offlineLibrary,
                playlist);
        setNowPlaying(nowPlaying);
        return nowPlaying;
    }
}
