/*
 * Listens to both the now-playing accessor and the player adapter, and forwards their events to
 * the app through the device event bridge. Status, timing, repeat, shuffle and track events are
 * sent with bridge.invoke under fixed event ids. Playlist changes instead build a snapshot of the
 * now-playing list, stamped with the player's current index, and emit it as a "nowplaying-changed"
 * device event. The snapshot is built in the completion stage of getIndexAsync, so the event goes
 * out only after the player reports its index.
 */
package app.velveto.media.services.implementations;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.DeviceEventArgs;
import app.velveto.framework.exposable.DeviceEventCallback;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.EventMarker;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.media.services.NowPlayingAccessorEventListener;
import app.velveto.media.services.NowPlayingControl;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.PlaylistChange;
import app.velveto.media.services.ShuffleArgs;
import app.velveto.media.services.TrackChangedInfo;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.HashMap;

import org.json.JSONException;

public class PlayerDeviceEventDispatcher implements PlaybackEventListener, NowPlayingAccessorEventListener {
    private final Logger log = LogUtil.forClass(PlayerDeviceEventDispatcher.class);
    private static final String NOW_PLAYING_CHANGED = "nowplaying-changed";

    private final DeviceEventDispatcherBridge bridge;
    private final NowPlayingAccessor nowPlayingAccessor;
    private final PlayerProxyAdapter playerAdapter;

    public PlayerDeviceEventDispatcher(NowPlayingAccessor nowPlayingAccessor, PlayerProxyAdapter playerAdapter, DeviceEventDispatcherBridge bridge) {
        this.nowPlayingAccessor = nowPlayingAccessor;
        this.playerAdapter = playerAdapter;
        this.bridge = bridge;
        // Registers with both event sources here, so callbacks can arrive as soon as the
        // constructor returns.
        nowPlayingAccessor.addEventListener(this);
        playerAdapter.addEventListener(this);
    }

    /**
     * Any exception from the bridge is logged and swallowed, so a failed device event does not
     * reach the listener call that triggered it.
     */
    private void raiseDeviceEvent(DeviceEventCallback callback) {
        try {
            bridge.onDeviceEvent(callback);
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Publishes the now-playing list with the player's current index. The list is marked dirty,
     * and so not published, when the player reports an empty queue while the list still has
     * tracks.
     */
    private void raiseNowPlayingChanged() {
        // Example: the player reports an empty queue while the now-playing list holds 3 tracks, so
        // build marks the copy dirty and it is not published. With an empty now-playing list the
        // copy is never marked dirty.
        playerAdapter.getIndexAsync()
                .thenApply(indexResult -> nowPlayingAccessor.getNowPlaying().asSerializable()
                        .rebuild()
                        .setIndex(indexResult.getIndex())
                        .checkEmptiness(indexResult.isEmpty())
                        .build()
                )
                .thenAccept(this::raiseNowPlayingChanged);
    }

    @Override
    public void onDiscontinuity(PlaybackStatusInfo previousPlaybackInfo, PlaybackStatusInfo nextPlaybackInfo) {
        // Uses the same event id as onPlaybackStateChanged; only the next status is sent, not the
        // previous one.
        final String eventId = "mediaPlayerControllerBridge.updatePlaybackStatus";
        try {
            bridge.invoke(eventId, nextPlaybackInfo, null);
        } catch (Exception e) {
            log.warning("Failed to notify app about status changed.", e);
        }
    }

    @Override
    public void onNowPlayingChanged(NowPlayingControl nowPlaying) {
        // Follows the same path as the private raiseNowPlayingChanged; the list is read again from
        // the accessor rather than taken from the nowPlaying argument.
        playerAdapter.getIndexAsync()
                .thenApply(indexResult -> nowPlayingAccessor.getNowPlaying().asSerializable()
                        .rebuild()
                        .setIndex(indexResult.getIndex())
                        .checkEmptiness(indexResult.isEmpty())
                        .build()
                )
                .thenAccept(this::raiseNowPlayingChanged);
    }

    @Override
    public void onPlaybackPeriodElapsed(PlaybackTimingInfo timingInfo) {
        // Not wrapped in a try block, so an exception from the bridge propagates to the caller of
        // this listener.
        bridge.invoke("mediaPlayerBridge.time", timingInfo, null);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStatusInfo playbackInfo) {
        final String eventId = "mediaPlayerControllerBridge.updatePlaybackStatus";
        try {
            bridge.invoke(eventId, playbackInfo, null);
        } catch (Exception e) {
            log.warning("Failed to notify app about status changed.", e);
        }
    }

    @Override
    public void onPlaylistChanged(PlaylistChange whatChanged, int startIndex, SerializableTrack[] affectedTracks, boolean immediate, boolean resetShuffle) {
        // Whatever changed, the whole now-playing list is republished.
        raiseNowPlayingChanged();
    }

    @Override
    public void onPlaylistUpdated(SerializablePlaylist playlist) {
        raiseNowPlayingChanged();
    }

    @Override
    public void onRepeatChanged(boolean isRepeating) {
        // The double-brace initializer creates an anonymous HashMap subclass holding the single
        // key "Repeat".
        bridge.invoke("mediaPlayerBridge.repeatChanged", new HashMap<String, Object>() {{
            put("Repeat", isRepeating);
        }});
    }

    @Override
    public void onShuffleChanged(ShuffleArgs shuffleArgs) {
        // The shuffle event is invoked only after the player's index future completes; its payload
        // holds the shuffled flag and the index from shuffleArgs.
        playerAdapter.getIndexAsync()
                .thenAccept(index -> bridge.invoke("mediaPlayerBridge.shuffleChanged", new HashMap<String, Object>() {{
                    put("shuffle", shuffleArgs.isShuffled());
                    put("index", shuffleArgs.getIndex());
                }}));
    }

    @Override
    public void onTrackChanged(SerializableTrack track, EventMarker marker) {
        try {
            // Replaces the event's track with the entry at the same index in the now-playing list,
            // so the app receives the list's current copy. If the lookup throws, for example on an
            // index out of range, the original track is kept.
            track = nowPlayingAccessor.getNowPlaying().get(track.getIndex());
        } catch (Exception e) {
            log.exception("Track can't be updated with recent data, using original track.", e);
        }
        // A null track, or one whose id is blank, is sent as a null track.
        final TrackChangedInfo trackChangedInfo = new TrackChangedInfo(SerializableTrack.isNullOrEmpty(track)? null : track, marker);
        bridge.invoke("mediaPlayerBridge.trackChanged", trackChangedInfo, null);
    }

    /**
     * A dirty playlist is dropped with a warning. A JSONException thrown while the callback
     * serializes the playlist is logged, and no event is raised.
     */
    public void raiseNowPlayingChanged(SerializablePlaylist playlist) {
        try {
            if (!playlist.isDirty()) {
                raiseDeviceEvent(new PlaylistChangedDeviceEventCallback(playlist));
            } else {
                log.warning("Playlist state is dirty.");
            }
        } catch (JSONException e) {
            log.exception(e);
        }
    }

    /**
     * Wraps the playlist JSON under the "nowplaying-changed" event name; executeCallback has an
     * empty body, so any callback reply is ignored.
     */
    private static class PlaylistChangedDeviceEventCallback extends DeviceEventCallback {
        public PlaylistChangedDeviceEventCallback(SerializablePlaylist serializablePlaylist) throws JSONException {
            super("deviceEventDispatcher.eventCallback", new DeviceEventArgs(serializablePlaylist.toJSONObject(), NOW_PLAYING_CHANGED));
        }

        @Override
        public void executeCallback(String callback) {
        }
    }

    /**
     * Tempo changes and seek completion produce no device event.
     */
    @Override
    public void onPlaybackTempoChanged(float tempo) {}

    @Override
    public void onSeekCompleted() {}
}
