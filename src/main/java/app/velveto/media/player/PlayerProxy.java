/*
 * Front to the player in which every playback, queue and setting command returns a
 * CompletableFuture, while listeners registered through WithEventListener receive
 * PlaybackEventListener callbacks. getPlaybackStatus and getIndex also have blocking forms beside
 * their async ones. playAsync differs from the other commands in two ways: it takes a cancellation
 * token, and it yields a Boolean rather than Void. Queue changes take a start index with an array
 * of tracks, and syncPlaylistAsync replaces the queue with a whole playlist. stop, reset,
 * clearPlayer, suspend, resume and release are synchronous lifecycle calls.
 */
package app.velveto.media.player;

import app.velveto.framework.services.WithEventListener;
import app.velveto.framework.threading.CancelTokenSource;
import app.velveto.media.model.IndexResult;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.concurrent.CompletableFuture;

public interface PlayerProxy extends WithEventListener<PlaybackEventListener> {
    PlaybackStatusInfo getPlaybackStatus();
    CompletableFuture<PlaybackStatusInfo> getPlaybackStatusAsync();

    CompletableFuture<Boolean> playAsync(float tempo, CancelTokenSource.Token token);
    CompletableFuture<Void> pauseAsync();
    CompletableFuture<Void> seekAsync(float fraction);
    CompletableFuture<Void> jumpAsync(int index, boolean wrapAround);
    CompletableFuture<Void> nextAsync();
    CompletableFuture<Void> prevAsync();

    CompletableFuture<Void> setRepeatAsync(boolean repeat);
    CompletableFuture<Void> setVolumeAsync(float volume);
    CompletableFuture<Void> setTempoAsync(float tempo);
    CompletableFuture<Float> getTempoAsync();

    CompletableFuture<Void> addTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play);
    CompletableFuture<Void> removeTracksAsync(int startIndex, SerializableTrack[] tracks, boolean play);
    CompletableFuture<Void> syncPlaylistAsync(SerializablePlaylist playlist, boolean startPlayback, boolean isRestoredState);
    CompletableFuture<Void> stopAsync();
    CompletableFuture<Void> resetAsync();
    CompletableFuture<IndexResult> getIndexAsync();
    IndexResult getIndex();
    CompletableFuture<SerializableTrack> getCurrentTrackAsync();
    CompletableFuture<Long> getCurrentPositionAsync();

    void stop();
    void reset();
    void clearPlayer();
    void suspend();
    void resume();
    void release();


}
