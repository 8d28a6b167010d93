/*
 * Implements PlayerProxy as an inert player that keeps no state. Listener registration, lifecycle
 * calls and commands do nothing. Every asynchronous method returns a future from
 * FutureUtil.completedFuture, carrying a fixed value where the type needs one. Queries give the
 * same answers whatever was called before: position 0, index 0 with a true flag, empty track and
 * status objects, and tempo 0.
 */
package app.velveto.media.player.nulls;

import app.velveto.framework.threading.CancelTokenSource;
import app.velveto.framework.util.FutureUtil;
import app.velveto.media.model.IndexResult;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.player.PlayerProxy;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.concurrent.CompletableFuture;

public class NullPlayerProxy implements PlayerProxy {
    /**
     * Listeners are not stored, so removeEventListener has nothing to undo and no playback event
     * is ever delivered.
     */
    @Override
    public void addEventListener(PlaybackEventListener listener) {

    }

    @Override
    public CompletableFuture<Void> addTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play) {
        // The tracks, start index and play flag are discarded, and removeTracksAsync likewise
        // changes nothing, so getIndex stays 0.
        return FutureUtil.completedFuture();
    }

    @Override
    public void clearPlayer() {

    }

    @Override
    public CompletableFuture<Long> getCurrentPositionAsync() {
        // Position is fixed at 0 regardless of any earlier seekAsync call.
        return FutureUtil.completedFuture(0L);
    }

    @Override
    public CompletableFuture<SerializableTrack> getCurrentTrackAsync() {
        // Gives the object from SerializableTrack.empty() rather than null.
        return FutureUtil.completedFuture(SerializableTrack.empty());
    }

    @Override
    public IndexResult getIndex() {
        // A new IndexResult(0, true) is built on every call, and getIndexAsync wraps an equal
        // pair.
        return new IndexResult(0, true);
    }

    @Override
    public CompletableFuture<IndexResult> getIndexAsync() {
        return FutureUtil.completedFuture(new IndexResult(0, true));
    }

    @Override
    public PlaybackStatusInfo getPlaybackStatus() {
        return PlaybackStatusInfo.empty();
    }

    @Override
    public CompletableFuture<PlaybackStatusInfo> getPlaybackStatusAsync() {
        return FutureUtil.completedFuture(PlaybackStatusInfo.empty());
    }

    @Override
    public CompletableFuture<Float> getTempoAsync() {
        // Tempo here is 0, while NullPlayerStateReader.getTempo returns 1.0.
        return FutureUtil.completedFuture(0f);
    }

    @Override
    public CompletableFuture<Void> jumpAsync(int index, boolean immediate) {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Void> nextAsync() {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Void> pauseAsync() {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Boolean> playAsync(final float tempo, final CancelTokenSource.Token cancelToken) {
        // Completes with false, and neither the tempo nor the cancel token is read.
        return FutureUtil.completedFuture(false);
    }

    @Override
    public CompletableFuture<Void> prevAsync() {
        return FutureUtil.completedFuture();
    }

    /**
     * Release, reset, resume, stop and suspend hold nothing to free or change, so calling them in
     * any order or repeatedly has no effect.
     */
    @Override
    public void release() {

    }

    @Override
    public CompletableFuture<Void> removeTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play) {
        return FutureUtil.completedFuture();
    }

    @Override
    public void removeEventListener(PlaybackEventListener listener) {

    }

    @Override
    public CompletableFuture<Void> resetAsync() {
        return FutureUtil.completedFuture();
    }

    @Override
    public void reset() {

    }

    @Override
    public void resume() {

    }

    /**
     * The position, repeat, tempo and volume setters store nothing, so the matching getters keep
     * their fixed results.
     */
    @Override
    public CompletableFuture<Void> seekAsync(final float position) {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Void> setRepeatAsync(final boolean isOn) {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Void> setTempoAsync(final float tempo) {
        return FutureUtil.completedFuture();
    }

    @Override
    public CompletableFuture<Void> setVolumeAsync(final float volume) {
        return FutureUtil.completedFuture();
    }

    @Override
    public void stop() {

    }

    @Override
    public CompletableFuture<Void> stopAsync() {
        return FutureUtil.completedFuture();
    }

    @Override
    public void suspend() {

    }

    /**
     * The playlist and both flags are ignored and nothing is stored, so later getters still
     * return the empty defaults.
     */
    @Override
    public CompletableFuture<Void> syncPlaylistAsync(final SerializablePlaylist playlist, final boolean startPlayback, final boolean isRestoredState) {
        return FutureUtil.completedFuture();
    }
}
