package app.velveto.media;

import android.os.Bundle;

import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.services.ReleasableObject;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.services.PlaybackLogEventListener;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.concurrent.CompletableFuture;

/**
 * Public interface of the DsrMediaPlayer service
 */
public interface DsrMediaPlayer extends ReleasableObject {

  /**
   * Bundle extra keys. Changing a string value breaks any sender or receiver that matches on the
   * literal.
   */
  String KEY_EXTRA_ACTIVATE = "activate";
  String KEY_EXTRA_LOCK = "lock";
  String KEY_EXTRA_TEMPO = "tempo";
  /**
   * Remote action and event names, matched on the exact string, so values must stay unchanged on
   * both sides.
   */
  String REMOTE_ACTION_PAUSE = "action.pause";
  String REMOTE_ACTION_BPM_ACTIVATE = "action.bpm.activate";
  String REMOTE_ACTION_BPM_LOCK = "action.bpm.lock";
  String REMOTE_EVENT_PAUSE = "event.pause";
  String REMOTE_EVENT_PLAY = "event.play";

  /**
   * Pair each registration with removePlaybackLogEventListener once the listener is no longer
   * wanted.
   */
  void addPlaybackLogEventListener(PlaybackLogEventListener listener);

  /**
   * Adds a track to the end of the Playlist
   */
  CompletableFuture<Void> addLast(SerializableTrack track);

  /**
   * Adds track to play next
   *
   * @param track - track to be played next
   */
  CompletableFuture<Void> addNext(SerializableTrack track);

  /**
   * Adds multiple tracks to the end of the Playlist together.
   * Either all tracks were successfully added or exception was thrown.
   */
  CompletableFuture<Void> addRange(SerializableTrack[] tracks, boolean shuffle,
      Integer currentIndex);

  /**
   * Clears the current playlist and media file pool
   */
  void clearNowPlaying(boolean stop);

  /**
   * Changes the playback mode and also updates audio config instance
   *
   * @return the future of the config change operation
   */
  CompletableFuture<Void> configurePlayer(PlaybackMode mode, Bundle confExtras,
      boolean changeMode);

  /**
   * Provides a future which will contain the PlaybackStatusInfo instance
   * when the current playback status is ready
   *
   * @return the current playback status future
   */
  CompletableFuture<PlaybackStatusInfo> getPlaybackStatusInfoAsync();

  /***
   * Provides an instance of playback status info immediately, however on very short term operation
   * errors can be occurred
   *
   * @return the playback status info
   */
  PlaybackStatusInfo getPlaybackStatusInfo();

  /***
   * Provides a future containing the current SerializableTrack instance
   *
   * @return the current track future
   */
  CompletableFuture<SerializableTrack> getCurrentTrack();

  /***
   * Provides a future containing the SerializablePlaylist instance which is the current
   * now playing list
   *
   * @return the now playing list future
   */
  CompletableFuture<SerializablePlaylist> getNowPlaying();

  /**
   * Asynchronous read of the tempo; the value is delivered through the returned future.
   */
  CompletableFuture<Float> getTempoAsync();

  /**
   * Jumps to specified index and autoplay false by default
   *
   * @param index the index to jump to in the Playlist
   * @param positionMarker the event marker what pushed this job
   * @return the future of the jump operation
   */
  CompletableFuture<Void> jump(final int index, EventMarker positionMarker) throws DsrMediaException;

  /**
   * Jumps to specified index
   *
   * @param index the index to jump to in the DsrPlaylist
   * @param autoPlay specifies whether the player should be instructed to try to play
   * @return the future of the jump operation
   */
  CompletableFuture<Void> jump(final int index, boolean autoPlay, EventMarker positionMarker)
      throws DsrMediaException;

  /**
   * Deletes the track from the list specified with the index
   * @param index the index of the track to delete
   * @return the future of the delete operation
   */
  CompletableFuture<Void> removeAt(final int index) throws DsrMediaException;

  /**
   * Moves to the next track in the Playlist
   *
   * @return the future of the move to next operation
   */
  CompletableFuture<Void> next(EventMarker marker);

  /**
   * Counterpart of pause; the future reports the outcome of the play request.
   */
  CompletableFuture<Void> play();

  /**
   * Instructions the player to pause
   */
  CompletableFuture<Void> pause();

  /**
   * Indicates to the DsrMediaPlayer that the communication (controlling) channel will be
   * suspended. The implementation may respond to this by stopping the eventually running player
   * service and releasing needless resources and token so as "Idle" state can be gained at the
   * controller site
   */
  void suspend();

  /**
   * Indicates to the DsrMediaPlayer that the communication (controlling) channel will be
   * resumed. The implementation may respond to this by creating needed again token and give back
   * to the controller site as "Paused" state
   */
  void resume();

  /**
   * Resets the Playlist in one operation
   * @param tracks the new Track List
   * @param index the owner index of that list
   * @return the future of reset operation
   */
  CompletableFuture<Void> resetList(
      final SerializableTrack[] tracks, final int index, EventMarker marker)
      throws DsrMediaException;

  /**
   * Moves to the previous track in the Playlist
   * @return the future of the move to previous operation
   */
  CompletableFuture<Void> prev(EventMarker marker);

  /**
   * Launches a specified track in case nothing is playing yet
   * @param index - a track index within the Playlist
   */
  CompletableFuture<Void> preload(int index) throws DsrMediaException;

  /**
   * Position given as a percentage of the track; this interface neither fixes its range nor clamps
   * it.
   */
  void seek(float percentage);

  /**
   * Sets the tempo of the currently playing track, also
   * stores that value in a short term mapping so as "Land"
   * operations can use that value to ensure consistent local preferences
   */
  CompletableFuture<Void> setTempo(float tempo);

  /**
   * Sets the repeat mode of the player.
   */
  void setRepeat(boolean isRepeat);

  /**
   * Sets the shuffle mode of the player.
   */
  CompletableFuture<Void> setShuffle(boolean isShuffle);

  /**
   * Sets tempo and lock
   */
  CompletableFuture<Void> setBpmLock(boolean locked, float tempo);

  /**
   * Overload that sets only the lock flag, with no tempo argument.
   */
  CompletableFuture<Void> setBpmLock(boolean locked);

  /**
   * Counterpart of addPlaybackLogEventListener.
   */
  void removePlaybackLogEventListener(PlaybackLogEventListener listener);
}
