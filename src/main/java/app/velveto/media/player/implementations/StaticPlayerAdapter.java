/*
 * Routes every player call and event through one of three mode wrappers (null, normal,
 * competition). Commands go to the currently active proxy. Events from that proxy are re-broadcast
 * to registered listeners, with timing first adjusted by the mode adapter. configure picks the
 * proxy for a mode, stops or clears playback when the mode changes, and swaps the active proxy
 * around the call to the mode controller. Normal and competition share one remote proxy, so moving
 * between them changes only the mode, not the proxy. Listener changes and event fan-out are
 * synchronized on the adapter.
 */
package app.velveto.media.player.implementations;

import android.os.Bundle;

import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.threading.CancelTokenSource;
import app.velveto.framework.util.ThreadUtil;
import app.velveto.media.PlaybackMode;
import app.velveto.media.model.IndexResult;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.player.PlaybackModeAdapter;
import app.velveto.media.player.PlayerProxy;
import app.velveto.media.player.VolumeCalculator;
import app.velveto.media.player.competition.CompetitionVolumeCalculator;
import app.velveto.media.player.nulls.NullPlayerProxy;
import app.velveto.media.services.CompetitionModeConfigurationProvider;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public class StaticPlayerAdapter implements PlayerProxyAdapter, PlaybackEventListener {
    /**
     * Listeners that receive the re-broadcast events; addEventListener keeps it free of
     * duplicates, and every read or write happens inside a synchronized method.
     */
    private final List<PlaybackEventListener> proxyListeners;
    private final ContextAccessor contextAccessor;
    private final PlaybackModeController playbackModeController;
    private final PlaybackModeAdapter playbackModeAdapter;
    /**
     * Built once in the constructor in the order null, normal, competition; configure searches it
     * by mode and getProxies derives the bulk resume, suspend and release set from it.
     */
    private final PlaybackModeWrapper[] proxyWrappers;

    /**
     * Starts as the null wrapper's proxy and is replaced only inside configure; the forwarding
     * methods read it directly, while attach, detach, suspend and resume tolerate null.
     */
    private PlayerProxy activeProxy;
    private PlaybackMode playbackMode;

    public StaticPlayerAdapter(ContextAccessor contextAccessor,
                               PlaybackModeController playbackModeController,
                               PlaybackModeAdapter playbackModeAdapter,
                               CompetitionModeConfigurationProvider configurationProvider, ServiceContainer services) {
        this.proxyListeners = new ArrayList<>();

        this.contextAccessor = contextAccessor;
        this.playbackModeController = playbackModeController;
        this.playbackModeAdapter = playbackModeAdapter;
        this.proxyWrappers = buildProxies(services, configurationProvider);
        // Takes the proxy from the array's own null wrapper, so the configure call below finds the
        // same object and does not swap; orElse builds its NullPlayerProxy argument eagerly even
        // when it is not used.
        this.activeProxy = Arrays.stream(this.proxyWrappers)
                .filter(x -> x.getMode() == PlaybackMode.NULL)
                .map(PlaybackModeWrapper::getProxy)
                .findFirst()
                .orElse(new NullPlayerProxy());
        // playbackMode is still null here, so the mode counts as changed and clearPlayer runs on
        // the null proxy; with no swap, the adapter is not registered as a listener on that proxy.
        this.configure(PlaybackMode.NULL, null);
    }

    /**
     * Builds a new status from original.rebuild() with only the timing replaced by the mode
     * adapter's adjusted timing, so callers and listeners see mode-adjusted positions.
     */
    private PlaybackStatusInfo adjustStatusInfo(PlaybackStatusInfo original) {
        PlaybackTimingInfo adjustedTimingInfo = playbackModeAdapter.adjustPlaybackTiming(original.getTiming());
        return original.rebuild().setTiming(adjustedTimingInfo).build();
    }

    /**
     * Registers the adapter with the active proxy so its events arrive in the on* methods below
     * and are fanned out from there.
     */
    private void attachProxy() {
        if (activeProxy != null) {
            activeProxy.addEventListener(this);
        }
    }

    private PlaybackModeWrapper[] buildProxies(ServiceContainer serviceContainer, CompetitionModeConfigurationProvider configurationProvider) {
        // This NullPlayerProxy is a different object from the one in PlaybackModeWrapper's static
        // null wrapper.
        PlaybackModeWrapper nullWrapper = new PlaybackModeWrapper(PlaybackMode.NULL, new NullPlayerProxy(), new StaticVolumeCalculator());
        // Normal and competition modes share the same remote proxy
        PlayerProxy remoteProxy = serviceContainer.tryCreate(RemotePlayerProxy.class);
        // Normal mode pairs the remote proxy with the constant calculator, while competition mode
        // pairs the same proxy with a calculator built from the competition configuration
        // provider.
        PlaybackModeWrapper remoteWrapper = new PlaybackModeWrapper(PlaybackMode.NORMAL, remoteProxy, new StaticVolumeCalculator());
        PlaybackModeWrapper competitionWrapper = new PlaybackModeWrapper(PlaybackMode.COMPETITION, remoteProxy, new CompetitionVolumeCalculator(configurationProvider));
        return new PlaybackModeWrapper[]{nullWrapper, remoteWrapper, competitionWrapper};
    }

    /**
     * Unregisters the adapter so an outgoing proxy stops feeding events to this adapter's
     * listeners.
     */
    private void detachProxy() {
        if (activeProxy != null) {
            activeProxy.removeEventListener(this);
        }
    }

    /**
     * distinct() collapses the shared remote proxy. Bulk resume, suspend and release then reach it
     * once, not twice. A proxy the container could not create is left out.
     */
    private PlayerProxy[] getProxies() {
        return Arrays.stream(proxyWrappers)
                .map(PlaybackModeWrapper::getProxy)
                .filter(Objects::nonNull)
                .distinct()
                .toArray(PlayerProxy[]::new);
    }

    /**
     * Null-tolerant, because the remote proxy can be missing when the container could not create
     * it.
     */
    private void resumeProxy(final PlayerProxy proxy) {
        if (proxy == null) return;
        proxy.resume();
    }

    private void suspendProxy(final PlayerProxy proxy) {
        if (proxy == null) return;
        proxy.suspend();
    }

    @Override
    public synchronized void addEventListener(PlaybackEventListener playbackListener) {
        // Skips a listener already present, so no listener gets an event twice.
        if (!this.proxyListeners.contains(playbackListener)) {
            this.proxyListeners.add(playbackListener);
        }
    }

    @Override
    public CompletableFuture<Void> addTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play) {
        return activeProxy.addTracksAsync(startIndex, tracks, play);
    }

    @Override
    public void clearPlayer() {
        activeProxy.clearPlayer();
    }

    @Override
    public void configure(PlaybackMode playbackMode, Bundle configurationData) {
        // A mode without a wrapper in the array falls back to the static null wrapper, whose proxy
        // is not the array's null proxy, so a swap follows.
        PlayerProxy nextProxy = Arrays.stream(proxyWrappers)
                .filter(x -> x.getMode() == playbackMode)
                .findFirst()
                .orElse(PlaybackModeWrapper.getNullWrapper())
                .getProxy();
        // Example: going from NORMAL to COMPETITION yields the same remote proxy, so this is false
        // and only stop and the controller run.
        boolean shouldSwapProxy = nextProxy != activeProxy;

        // Compared before the swap, so stop or clearPlayer acts on the outgoing proxy. Example:
        // going from NORMAL to NULL clears the remote proxy, then suspends and detaches it, and
        // only then attaches and resumes the null proxy.
        if (playbackMode != this.playbackMode) {
            // Change of playback mode
            if (playbackMode == PlaybackMode.NULL) {
                this.clearPlayer();
            } else {
                this.stop();
            }
        }

        // The old proxy is suspended and detached before the controller is told about the new
        // mode, so no stray events are broadcast during reconfiguration.
        if (shouldSwapProxy) {
            this.suspendProxy(this.activeProxy);
            this.detachProxy();
            this.activeProxy = nextProxy;
        }

        this.playbackModeController.configurePlayback(playbackMode, configurationData);
        this.playbackMode = playbackMode;

        // The new proxy is attached and resumed only after the controller is configured and the
        // mode field is updated.
        if (shouldSwapProxy) {
            this.attachProxy();
            this.resumeProxy(this.activeProxy);
        }
    }

    @Override
    public CompletableFuture<Void> configureAsync(PlaybackMode playbackMode, Bundle configurationData) {
        // Hands configure to ThreadUtil.callOnMain with the application context from the accessor,
        // and returns that future.
        return ThreadUtil.callOnMain(contextAccessor.getContext(), () -> this.configure(playbackMode, configurationData));
    }

    @Override
    public CompletableFuture<Long> getCurrentPositionAsync() {
        return this.activeProxy.getCurrentPositionAsync();
    }

    @Override
    public CompletableFuture<SerializableTrack> getCurrentTrackAsync() {
        return this.activeProxy.getCurrentTrackAsync();
    }

    @Override
    public IndexResult getIndex() {
        return this.activeProxy.getIndex();
    }

    @Override
    public CompletableFuture<IndexResult> getIndexAsync() {
        return this.activeProxy.getIndexAsync();
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return this.playbackMode;
    }

    @Override
    public PlaybackStatusInfo getPlaybackStatus() {
        PlaybackStatusInfo statusInfo = this.activeProxy.getPlaybackStatus();
        return adjustStatusInfo(statusInfo);
    }

    @Override
    public CompletableFuture<PlaybackStatusInfo> getPlaybackStatusAsync() {
        // Adjusts the timing in a continuation, so the returned future completes with the
        // mode-adjusted status.
        return this.activeProxy.getPlaybackStatusAsync().thenApply(this::adjustStatusInfo);
    }

    @Override
    public CompletableFuture<Float> getTempoAsync() {
        return this.activeProxy.getTempoAsync();
    }

    @Override
    public CompletableFuture<Void> jumpAsync(int mediaItemIndex, boolean scrollToItem) {
        return this.activeProxy.jumpAsync(mediaItemIndex, scrollToItem);
    }

    @Override
    public CompletableFuture<Void> nextAsync() {
        return this.activeProxy.nextAsync();
    }

    /**
     * Both statuses are adjusted before fan-out, so listeners compare values on the same adjusted
     * timeline.
     */
    @Override
    public synchronized void onDiscontinuity(PlaybackStatusInfo oldStatus, PlaybackStatusInfo newStatus) {
        PlaybackStatusInfo adjustedOldStatus = adjustStatusInfo(oldStatus);
        PlaybackStatusInfo adjustedNewStatus = adjustStatusInfo(newStatus);
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onDiscontinuity(adjustedOldStatus, adjustedNewStatus);
        }
    }

    @Override
    public synchronized void onPlaybackPeriodElapsed(PlaybackTimingInfo playbackTimingInfo) {
        // Timing is adjusted once and the same object is passed to every listener.
        PlaybackTimingInfo adjustedTimingInfo = playbackModeAdapter.adjustPlaybackTiming(playbackTimingInfo);
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onPlaybackPeriodElapsed(adjustedTimingInfo);
        }
    }

    @Override
    public synchronized void onPlaybackStateChanged(PlaybackStatusInfo playbackStatusInfo) {
        PlaybackStatusInfo adjustedStatusInfo = adjustStatusInfo(playbackStatusInfo);
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onPlaybackStateChanged(adjustedStatusInfo);
        }
    }

    @Override
    public synchronized void onPlaybackTempoChanged(float playbackTempo) {
        // Tempo, repeat, seek and track events carry no timing and are forwarded unchanged.
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onPlaybackTempoChanged(playbackTempo);
        }
    }

    @Override
    public synchronized void onRepeatChanged(boolean repeat) {
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onRepeatChanged(repeat);
        }
    }

    @Override
    public synchronized void onSeekCompleted() {
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onSeekCompleted();
        }
    }

    @Override
    public synchronized void onTrackChanged(SerializableTrack serializableTrack, EventMarker eventMarker) {
        for (PlaybackEventListener proxyListener : proxyListeners) {
            proxyListener.onTrackChanged(serializableTrack, eventMarker);
        }
    }

    @Override
    public CompletableFuture<Void> pauseAsync() {
        return this.activeProxy.pauseAsync();
    }

    @Override
    public CompletableFuture<Boolean> playAsync(float playbackRate, CancelTokenSource.Token cancellationToken) {
        return this.activeProxy.playAsync(playbackRate, cancellationToken);
    }

    @Override
    public CompletableFuture<Void> prevAsync() {
        return this.activeProxy.prevAsync();
    }

    @Override
    public void release() {
        // Suspends the active proxy, then suspends all distinct proxies, then releases each one,
        // so the shared remote proxy gets one release.
        suspendProxy(this.activeProxy);
        this.suspend();
        PlayerProxy[] proxies = getProxies();
        for (PlayerProxy proxy : proxies) {
            proxy.release();
        }
    }

    @Override
    public synchronized void removeEventListener(PlaybackEventListener playbackListener) {
        this.proxyListeners.remove(playbackListener);
    }

    @Override
    public CompletableFuture<Void> removeTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play) {
        return this.activeProxy.removeTracksAsync(startIndex, tracks, play);
    }

    @Override
    public void reset() {
        this.activeProxy.reset();
    }

    @Override
    public CompletableFuture<Void> resetAsync() {
        return this.activeProxy.resetAsync();
    }

    @Override
    public void resume() {
        // Resumes every distinct proxy, not only the active one.
        for (PlayerProxy proxy : getProxies()) {
            proxy.resume();
        }
    }

    @Override
    public CompletableFuture<Void> seekAsync(float positionPercentage) {
        return this.activeProxy.seekAsync(positionPercentage);
    }

    @Override
    public CompletableFuture<Void> setRepeatAsync(boolean repeat) {
        return this.activeProxy.setRepeatAsync(repeat);
    }

    @Override
    public CompletableFuture<Void> setTempoAsync(float tempo) {
        return this.activeProxy.setTempoAsync(tempo);
    }

    @Override
    public CompletableFuture<Void> setVolumeAsync(float volume) {
        return this.activeProxy.setVolumeAsync(volume);
    }

    @Override
    public void stop() {
        this.activeProxy.stop();
    }

    @Override
    public CompletableFuture<Void> stopAsync() {
        return this.activeProxy.stopAsync();
    }

    @Override
    public void suspend() {
        // Suspends every distinct proxy, not only the active one.
        for (PlayerProxy proxy : getProxies()) {
            proxy.suspend();
        }
    }

    @Override
    public CompletableFuture<Void> syncPlaylistAsync(SerializablePlaylist playlist, boolean startPlayback, boolean isRestoredState) {
        return this.activeProxy.syncPlaylistAsync(playlist, startPlayback, isRestoredState);
    }

    /**
     * Immutable pairing of a playback mode with the proxy that serves it and the volume calculator
     * for that mode.
     */
    private static class PlaybackModeWrapper {
        /**
         * Shared fallback that configure uses when no array entry matches the requested mode.
         */
        private static final PlaybackModeWrapper nullWrapper = new PlaybackModeWrapper(PlaybackMode.NULL, new NullPlayerProxy(), new StaticVolumeCalculator());

        private final PlaybackMode mode;
        private final PlayerProxy proxy;
        private final VolumeCalculator volumeCalculator;

        public static PlaybackModeWrapper getNullWrapper() {
            return nullWrapper;
        }

        public PlaybackModeWrapper(PlaybackMode mode, PlayerProxy proxy, VolumeCalculator volumeCalculator) {
            this.mode = mode;
            this.proxy = proxy;
            this.volumeCalculator = volumeCalculator;
        }

        public PlaybackMode getMode() {
            return mode;
        }

        public PlayerProxy getProxy() {
            return proxy;
        }

        public VolumeCalculator getVolumeCalculator() {
            return volumeCalculator;
        }
    }
}
