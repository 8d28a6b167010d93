/*
 * Wraps a Media3 MediaController that is connected to a media session service and exposes it
 * through the PlayerProxy interface. It translates controller state into the app's playback model
 * and passes events to the registered PlaybackEventListeners. resume() builds the controller
 * asynchronously. Once it connects on the main executor, resume() attaches the state reader and a
 * Player.Listener, then emits initial repeat, track and timing events. The *Async methods that
 * touch the controller do their work on the main thread through ThreadUtil.callOnMain, and all of
 * them share the mediaController field, which is null before connection and after suspend() or
 * release(). A 500 ms timer, resumed while playing and suspended otherwise, polls the status and
 * reports either a status change or elapsed timing.
 */
package app.velveto.media.player.implementations;

import android.content.ComponentName;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.threading.CancelTokenSource;
import app.velveto.framework.threading.Timer;
import app.velveto.framework.util.FutureUtil;
import app.velveto.framework.util.ThreadUtil;
import app.velveto.media.model.IndexResult;
import app.velveto.media.model.MediaPlaybackState;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.MediaItemFactory;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.player.PlayerProxy;
import app.velveto.media.player.defaults.DefaultMediaSessionService;
import app.velveto.media.services.MediaSessionEventDispatcher;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;
import app.velveto.media.util.PlayerStateReaderWrapper;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import kotlin.Pair;

public class RemotePlayerProxy implements PlayerProxy {
  /**
   * Period of playbackTimer. Each tick calls raisePlaybackPeriodElapsed(), so while the player is
   * playing, listeners hear about twice a second.
   */
  private static final int PLAYBACK_TICK_INTERVAL = 500; // in ms.
  /**
   * Threshold used by prevAsync. At 7000 ms into an item, "previous" seeks back to 0 in the same
   * item. At 3000 ms it calls seekToPrevious instead.
   */
  private static final long PREV_PREVENT_MS = 5000;

  /**
   * Every raise* method notifies listeners in insertion order. Because this is a plain ArrayList,
   * a listener added twice is notified twice, and removeEventListener drops only one occurrence.
   */
  private final List<PlaybackEventListener> eventListeners = new ArrayList<>();
  private final Logger log = LogUtil.forClass(RemotePlayerProxy.class);
  private final Timer playbackTimer;
  private final PlayerStateReaderWrapper playerStateReader;
  private final ContextAccessor contextAccessor;
  private final MediaItemFactory mediaItemFactory;
  private final SubscriptionManager subscriptionManager;
  private final MediaSessionEventDispatcher mediaSessionEventDispatcher;
  /**
   * Pending connection created by resume(). While it is non-null, resume() returns early.
   * suspend() and release() release it and clear it so that a later resume() reconnects.
   */
  private ListenableFuture<MediaController> mediaControllerFuture;
  /**
   * Set when the connection future completes. Null means not ready (see isPlayerReady). reset(),
   * getIndex(), getCurrentTrack() and the lambdas of several *Async methods use it without a null
   * check, so they require a connected controller.
   */
  private MediaController mediaController;
  /**
   * Set the first time startPlayback calls prepare(). Neither suspend() nor release() clears it,
   * so after a reconnect prepare() runs again only when the controller reports STATE_IDLE.
   */
  private boolean isPrepared = false;
  /**
   * Reason code and media id of the last non-null media item transition. The next transition is
   * compared against this pair to decide whether to gate the track-change event on the
   * subscription.
   */
  private Pair<Integer, String> previousChangeReason;

  /**
   * Status seen by the previous timer tick. When a tick finds a different status, it raises a
   * status change instead of a timing event.
   */
  private MediaPlaybackState playbackState = MediaPlaybackState.IDLE;

  public RemotePlayerProxy(
      ContextAccessor contextAccessor,
      PlaybackModeController playbackModeController,
      MediaItemFactory mediaItemFactory,
      SubscriptionManager subscriptionManager,
      MediaSessionEventDispatcher mediaSessionEventDispatcher) {
    this.contextAccessor = contextAccessor;
    this.mediaItemFactory = mediaItemFactory;
    // The reader has no player until resume() connects and calls setPlayer.
    playerStateReader = new PlayerStateReaderWrapper(playbackModeController);
    // The interval is set here, before resume() can start the timer, so the first tick already
    // uses 500 ms.
    playbackTimer = new Timer(log, timer -> raisePlaybackPeriodElapsed());
    playbackTimer.setInterval(PLAYBACK_TICK_INTERVAL);

    this.subscriptionManager = subscriptionManager;
    this.mediaSessionEventDispatcher = mediaSessionEventDispatcher;
  }

  /**
   * Scans the playlist by reference identity (==), not equals, so only the exact MediaItem
   * instance held by the controller matches. Anything else gives -1. Requires a connected
   * controller.
   */
  private int findMediaItemIndex(MediaItem mediaItem) {
    int itemCount = mediaController.getMediaItemCount();
    for (int i = 0; i < itemCount; i++) {
      if (mediaController.getMediaItemAt(i) == mediaItem) {
        return i;
      }
    }

    return -1;
  }

  private Context getContext() {
    return contextAccessor.getContext();
  }

  /**
   * Reports IDLE while no controller is connected. Otherwise it maps the controller's raw state.
   */
  private MediaPlaybackState getPlaybackState() {
    if (isPlayerReady()) {
      return intToPlaybackState(mediaController.getPlaybackState());
    }

    return MediaPlaybackState.IDLE;
  }

  /**
   * With no controller or an empty playlist, the result is STOPPED whatever the raw state.
   * STATE_READY splits on playWhenReady: ready with playWhenReady false gives PAUSED, with true
   * gives PLAYBACK. ENDED, IDLE and unknown values all map to STOPPED.
   */
  private MediaPlaybackState intToPlaybackState(@Player.State int state) {
    if (!isPlayerReady()) {
      return MediaPlaybackState.STOPPED;
    }

    if (mediaController.getMediaItemCount() == 0) {
      return MediaPlaybackState.STOPPED;
    }

    switch (state) {
      case Player.STATE_BUFFERING:
        return MediaPlaybackState.BUFFERING;

      case Player.STATE_READY:
        if (mediaController.getPlayWhenReady()) {
          return MediaPlaybackState.PLAYBACK;
        }
        return MediaPlaybackState.PAUSED;

      case Player.STATE_ENDED:
      case Player.STATE_IDLE:
      default:
        return MediaPlaybackState.STOPPED;
    }
  }

  private void internalSetTempo(float tempo) {
    // The single-argument PlaybackParameters constructor changes speed only and leaves pitch at 1.
    var playbackParameters = new PlaybackParameters(tempo);
    mediaController.setPlaybackParameters(playbackParameters);
    // Listeners are told right away, without waiting for the controller to report the new
    // parameters.
    raiseTempoChanged(tempo);
  }

  private boolean isRepeating() {
    // Only REPEAT_MODE_ONE counts as repeating. REPEAT_MODE_ALL and REPEAT_MODE_OFF both give
    // false.
    return isPlayerReady() && mediaController.getRepeatMode() == Player.REPEAT_MODE_ONE;
  }

  private void onPlaybackStateChanged(@Player.State int playerState) {
    // The mapping and the event run on the main thread. The status starts from
    // getPlaybackStatus(), which is empty when no item is loaded, and only its status field is
    // replaced with the mapped state.
    ThreadUtil.callOnMain(
        getContext(),
        () -> {
          MediaPlaybackState state = intToPlaybackState(playerState);
          raisePlaybackStatusChanged(getPlaybackStatus().rebuild().setStatus(state).build());
        });
  }

  private void raiseDiscontinuity(PlaybackStatusInfo oldStatus, PlaybackStatusInfo newStatus) {
    for (var eventListener : eventListeners) {
      eventListener.onDiscontinuity(oldStatus, newStatus);
    }
  }

  /**
   * Timer tick. If the status differs from the cached playbackState, it updates the cache and
   * raises a status change. Otherwise it raises only a timing event, so a single tick never
   * produces both. Example: after a pause, the next tick raises PAUSED as a status change, and
   * later ticks raise timing only.
   */
  private void raisePlaybackPeriodElapsed() {
    var playbackStatus = getPlaybackStatus();
    if (playbackState != playbackStatus.getStatus()) {
      playbackState = playbackStatus.getStatus();
      raisePlaybackStatusChanged(playbackStatus);
    } else {
      raisePlaybackPeriodElapsed(playbackStatus.getTiming());
    }
  }

  private void raisePlaybackPeriodElapsed(PlaybackTimingInfo timing) {
    for (var eventListener : eventListeners) {
      eventListener.onPlaybackPeriodElapsed(timing);
    }
  }

  private void raisePlaybackStatusChanged(PlaybackStatusInfo status) {
    for (var eventListener : eventListeners) {
      eventListener.onPlaybackStateChanged(status);
    }
  }

  private CompletableFuture<Void> raisePlaybackStatusChangedAsync() {
    // Reads the status on the main thread after the command has run. pauseAsync and playAsync
    // chain this call after their command.
    return ThreadUtil.callOnMain(getContext(), () -> raisePlaybackStatusChanged(getPlaybackStatus()));
  }

  private void raiseRepeatChanged(boolean isRepeating) {
    for (var eventListener : eventListeners) {
      eventListener.onRepeatChanged(isRepeating);
    }
  }

  private void raiseSeekCompleted() {
    for (var eventListener : eventListeners) {
      eventListener.onSeekCompleted();
    }
  }

  private void raiseTempoChanged(float tempo) {
    for (var eventListener : eventListeners) {
      eventListener.onPlaybackTempoChanged(tempo);
    }
  }

  private void raiseTrackChanged() {
    // Uses the controller's current item, so a connected controller is required.
    raiseTrackChanged(getCurrentTrack(), EventMarker.empty());
  }

  private void raiseTrackChanged(SerializableTrack track, EventMarker eventMarker) {
    for (var eventListener : eventListeners) {
      eventListener.onTrackChanged(track, eventMarker);
    }
  }

  private void releaseMediaController() {
    // Returns early when the field is already null, so repeated calls are harmless. The reader is
    // released before the controller.
    if (mediaController == null) {
      return;
    }

    playerStateReader.release();
    mediaController.release();
    mediaController = null;
  }

  private void releaseMediaControllerFuture() {
    if (mediaControllerFuture == null) {
      return;
    }
    // Media3's releaseFuture cancels a pending connection or releases the controller the future
    // produced.
    MediaController.releaseFuture(mediaControllerFuture);
    mediaControllerFuture = null;
  }

  /**
   * Starts only when playWhenReady is false or the controller is idle (stop() keeps
   * playWhenReady), so an item already playing is not started again.
   */
  private void resumePlayback() {
    if (!mediaController.getPlayWhenReady() || mediaController.getPlaybackState() == Player.STATE_IDLE) {
      startPlayback();
    }
  }

  private void setListener(Player player) {
    // resume() calls this once for each controller it connects, and each call adds a new listener
    // to that controller.
    player.addListener(
        new Player.Listener() {
          @Override
          public void onIsPlayingChanged(boolean isPlaying) {
            // The timer follows isPlaying, so ticks run only while media is actually playing. The
            // status is then recomputed from the player's current raw state.
            if (isPlaying) {
              playbackTimer.resume();
            } else {
              playbackTimer.suspend();
            }
            RemotePlayerProxy.this.onPlaybackStateChanged(player.getPlaybackState());
            Player.Listener.super.onIsPlayingChanged(isPlaying);
          }

          @Override
          public void onMediaItemTransition(
              androidx.media3.common.MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            // Subscription gate. The transition counts as "unused" when an earlier transition
            // exists, its reason code differs, and its media id differs. Example: the previous
            // transition was (reason 1, "a") and the current one is (reason 2, "b"); without a
            // subscription, listeners get no track change and the app is notified instead. Same
            // reason or same id always raises the event.
            if (mediaItem != null) {
              var index = findMediaItemIndex(mediaItem);
              var mediaInfoExtractor = new MediaInfoExtractor();
              var track = mediaInfoExtractor.getTrack(mediaItem);
              boolean isUnusedTransitionOfCurrentTrack =
                  previousChangeReason != null
                      && previousChangeReason.component1() != reason
                      && !Objects.equals(previousChangeReason.component2(), mediaItem.mediaId);
              // The pair is recorded for every non-null item, including when the track is null or
              // the event is suppressed, so the next comparison is always against the latest
              // transition.
              previousChangeReason = new Pair<>(reason, mediaItem.mediaId);
              if (track != null) {
                if (subscriptionManager.hasSubscription() || !isUnusedTransitionOfCurrentTrack) {
                  raiseTrackChanged(track.withIndex(index), EventMarker.empty());
                } else {
                  subscriptionManager.notifyAppNoSubscription(getContext());
                }
              }
            }
          }

          @Override
          public void onPlaybackStateChanged(int playerState) {
            // An idle player also stops the timer, in addition to the stop caused by isPlaying
            // turning false.
            if (playerState == Player.STATE_IDLE) {
              playbackTimer.suspend();
            }
            RemotePlayerProxy.this.onPlaybackStateChanged(playerState);
            Player.Listener.super.onPlaybackStateChanged(playerState);
          }

          /**
           * This method is called when a position discontinuity occurs.
           * For example, this is called when playback transitions from one period in the media item
           * to another or when a seek occurs.
           *
           * @param oldPosition The position before the discontinuity.
           * @param newPosition The position after the discontinuity.
           * @param reason The reason for the discontinuity.
           */
          @Override
          public void onPositionDiscontinuity(
              Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Both statuses take their other timing fields from the reader's current timing, and
            // only elapsed differs. The old status is always marked PAUSED. Example: a seek from
            // 30000 to 5000 reports old elapsed 30000 PAUSED and new elapsed 5000 with the current
            // state.
            var oldTiming = playerStateReader.getTiming().rebuild().setElapsed(oldPosition.positionMs).build();
            var oldStatus = getPlaybackStatus().rebuild().setTiming(oldTiming).setStatus(MediaPlaybackState.PAUSED).build();

            var newTiming = playerStateReader.getTiming().rebuild().setElapsed(newPosition.positionMs).build();
            var newStatus = getPlaybackStatus().rebuild().setTiming(newTiming).build();

            raiseDiscontinuity(oldStatus, newStatus);

            // Covers the same track id appearing at two playlist positions. Example: id "x" at
            // indices 2 and 5, with a jump from 2 to 5, raises an extra track change carrying
            // index 5.
            if (oldPosition.mediaItem != null && newPosition.mediaItem != null && oldPosition.mediaItem.mediaId.equals(
                newPosition.mediaItem.mediaId)) {
              if (oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
                var mediaInfoExtractor = new MediaInfoExtractor();
                var track = mediaInfoExtractor.getTrack(newPosition.mediaItem);
                if (track != null) {
                  raiseTrackChanged(track.withIndex(newPosition.mediaItemIndex), EventMarker.empty());
                }
              }
            }

            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
          }

          @Override
          public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
            // Listeners receive the collapsed boolean, so a switch between ALL and OFF reports
            // false both times.
            raiseRepeatChanged(isRepeating());
          }
        });
  }

  /**
   * Performs a soft reset on the player, which resets the media items in the playlist but keeps the
   * current playback state intact.
   *
   * @param mediaItems the list of media items to reset
   * @param index the index of the current media item
   */
  private void softItemReset(List<MediaItem> mediaItems, int index) {
    // Move the current media item to the beginning of the playlist
    mediaController.moveMediaItem(mediaController.getCurrentMediaItemIndex(), 0);

    // Remove all media items after the current one
    mediaController.removeMediaItems(1, mediaController.getMediaItemCount());

    // Remove the current media item from the provided list
    mediaItems.remove(index);

    // Add the resetted list of media items to the controller
    mediaController.addMediaItems(mediaItems);

    // Move the current media item to the specified index
    mediaController.moveMediaItem(0, index);
  }

  /**
   * Does nothing on an empty list. prepare() runs on the first start for this proxy and whenever
   * the controller is idle again (after stop(), for example), since an idle player does not play.
   */
  private void startPlayback() {
    // An empty playlist never reaches prepare() or play(), and the timer stays as it was.
    if (mediaController.getMediaItemCount() == 0) {
      return;
    }

    if (isPrepared == false || mediaController.getPlaybackState() == Player.STATE_IDLE) {
      mediaController.prepare();
      isPrepared = true;
    }

    mediaController.play();
    // The timer is resumed here rather than waiting for onIsPlayingChanged to resume it.
    playbackTimer.resume();
  }

  /**
   * resume() builds the session ComponentName from whatever class this returns.
   */
  protected Class<?> getMediaSessionClass() {
    return DefaultMediaSessionService.class;
  }

  @Override
  public void addEventListener(PlaybackEventListener eventListener) {
    eventListeners.add(eventListener);
  }

  @Override
  public CompletableFuture<Void> addTracksAsync(
      int startIndex, SerializableTrack[] tracks, boolean play) {
    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          var mediaItems =
              Arrays.stream(tracks)
                  .map(mediaItemFactory::createMediaItem)
                  .collect(Collectors.toList());
          // Items are inserted starting at startIndex. When play is false, stop() afterwards
          // leaves the controller idle, so the next startPlayback prepares again.
          mediaController.addMediaItems(startIndex, mediaItems);

          if (!play) {
            mediaController.stop();
          }
        });
  }

  @Override
  public void clearPlayer() {
    // Runs on the caller's thread, unlike resetAsync.
    reset();
  }

  @Override
  public CompletableFuture<Long> getCurrentPositionAsync() {
    // Readiness is checked on the calling thread before the hop. When no controller is connected,
    // the result is 0 right away.
    if (isPlayerReady()) {
      return ThreadUtil.callOnMain(getContext(), mediaController::getCurrentPosition);
    }
    return FutureUtil.completedFuture(0L);
  }

  public SerializableTrack getCurrentTrack() {
    // Requires a connected controller. The index comes from the identity scan in
    // findMediaItemIndex.
    var mediaItem = mediaController.getCurrentMediaItem();
    var index = findMediaItemIndex(mediaItem);
    var track = mediaItem != null ? new MediaInfoExtractor(mediaItem).getTrack() : SerializableTrack.empty();
    return track.withIndex(index);
  }

  @Override
  public CompletableFuture<SerializableTrack> getCurrentTrackAsync() {
    return ThreadUtil.callOnMain(getContext(), this::getCurrentTrack);
  }

  @Override
  public IndexResult getIndex() {
    // The flag is true for an empty playlist. The index is whatever the controller reports as
    // current, even in that case.
    return new IndexResult(
        mediaController.getCurrentMediaItemIndex(), mediaController.getMediaItemCount() == 0);
  }

  @Override
  public CompletableFuture<IndexResult> getIndexAsync() {
    return ThreadUtil.callOnMain(getContext(), this::getIndex);
  }

  @Override
  public PlaybackStatusInfo getPlaybackStatus() {
    MediaItem mediaItem;
    // The field is read once into a local, so the null check and the call use the same reference.
    var mediaController = this.mediaController;
    if (mediaController != null) {
      mediaItem = mediaController.getCurrentMediaItem();
    } else {
      mediaItem = null;
    }

    // The result is empty both when no controller is connected and when nothing is loaded.
    if (mediaItem == null) {
      return PlaybackStatusInfo.empty();
    }

    MediaPlaybackState playbackState = getPlaybackState();
    var timing = playerStateReader.getTiming();
    var mediaInfoExtractor = new MediaInfoExtractor(mediaItem);
    var track = mediaInfoExtractor.getTrack();
    return new PlaybackStatusInfo(timing, playbackState, track);
  }

  @Override
  public CompletableFuture<PlaybackStatusInfo> getPlaybackStatusAsync() {
    return ThreadUtil.callOnMain(getContext(), this::getPlaybackStatus);
  }

  @Override
  public CompletableFuture<Float> getTempoAsync() {
    return ThreadUtil.callOnMain(getContext(), playerStateReader::getTempo);
  }

  public boolean isPlayerReady() {
    return mediaController != null;
  }

  @Override
  public CompletableFuture<Void> jumpAsync(int index, boolean fromUser) {
    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          // Seeks to the start of the item and clears repeat-one through setRepeatAsync, whose
          // future is not awaited. startPlayback then plays even if the item was already playing.
          mediaController.seekTo(index, 0);
          setRepeatAsync(false);
          startPlayback();
        });
  }

  @Override
  public CompletableFuture<Void> nextAsync() {
    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          mediaController.seekToNext();
          setRepeatAsync(false);
          // Uses resumePlayback, so a next that lands on an item which is already playing does not
          // call play() again.
          resumePlayback();
        });
  }

  @Override
  public CompletableFuture<Void> pauseAsync() {
    if (isPlayerReady()) {
      // The status event is raised only after pause() has run on the main thread.
      return ThreadUtil.callOnMain(getContext(), mediaController::pause).thenCompose(c -> raisePlaybackStatusChangedAsync());
    }
    return FutureUtil.completedFuture();
  }

  @Override
  public CompletableFuture<Boolean> playAsync(
      float tempo,
      CancelTokenSource.Token cancelToken) {
    if (isPlayerReady()) {
      return ThreadUtil.callOnMain(
              getContext(),
              () -> {
                // Cancellation is checked on the main thread, just before playback would start.
                if (cancelToken.isTaskCancelled()) {
                  return false;
                } else {
                  resumePlayback();
                  return true;
                }
              }
      ).thenCompose(result -> raisePlaybackStatusChangedAsync().thenApply((v) -> result)).exceptionally((e) -> {
        log.warning("Can't start playback.", e);
        return false;
      });
    }

    return FutureUtil.completedFuture(false);
  }

  @Override
  public CompletableFuture<Void> prevAsync() {
    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          if (mediaController.getCurrentPosition() > PREV_PREVENT_MS) {
            mediaController.seekTo(0);
            resumePlayback();
          } else {
            // This branch does not call resumePlayback. It only steps back and clears repeat-one.
            mediaController.seekToPrevious();
            setRepeatAsync(false);
          }
        });
  }

  @Override
  public void release() {
    // The timer is stopped first, so no tick reads the controller while it is being released.
    playbackTimer.suspend();
    releaseMediaController();
    releaseMediaControllerFuture();
  }

  @Override
  public void removeEventListener(PlaybackEventListener eventListener) {
    eventListeners.remove(eventListener);
  }

  @Override
  public CompletableFuture<Void> removeTracksAsync(
      int startIndex, SerializableTrack[] tracks, boolean play) {
    // An empty array returns without touching the controller.
    if (tracks.length == 0) {
      return FutureUtil.completedFuture();
    }
    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          // Only the array's length is used, and the end index is exclusive. Example: startIndex 2
          // with three tracks removes items 2, 3 and 4. prepare() runs after the removal, then
          // stop() runs if play is false.
          var endIndex = startIndex + tracks.length;
          mediaController.removeMediaItems(startIndex, endIndex);
          mediaController.prepare();

          if (!play) {
            mediaController.stop();
          }
        });
  }

  @Override
  public void reset() {
    // Requires a connected controller. Playback stops before the items are cleared.
    mediaController.stop();
    mediaController.clearMediaItems();
  }

  @Override
  public CompletableFuture<Void> resetAsync() {
    return ThreadUtil.callOnMain(getContext(), this::reset);
  }

  @Override
  public void resume() {
    // Returns early while a connection is pending or established. suspend() and release() clear
    // the field so that a reconnect can happen.
    if (mediaControllerFuture != null) {
      return;
    }

    var mediaSessionClass = getMediaSessionClass();

    var sessionToken =
        new SessionToken(getContext(), new ComponentName(getContext(), mediaSessionClass));
    mediaControllerFuture = new MediaController.Builder(getContext(), sessionToken).buildAsync();
    // Runs on the main executor, so the field assignment and the listener setup happen on the main
    // thread. setPlayer comes before the initial events so their timing reads the new player. On
    // failure, the error is logged and mediaController is left unassigned.
    mediaControllerFuture.addListener(
        () -> {
          try {
            mediaController = mediaControllerFuture.get();
            playerStateReader.setPlayer(mediaController);
            raiseRepeatChanged(isRepeating());
            setListener(mediaController);
            raiseTrackChanged();
            raisePlaybackPeriodElapsed();
            if (mediaController.isPlaying()) {
              playbackTimer.resume();
            }
          } catch (Exception e) {
            log.exception("Failed to start media service.", e);
          }
        },
        ContextCompat.getMainExecutor(getContext()));
  }

  @Override
  public CompletableFuture<Void> seekAsync(float progressFraction) {
    if (!isPlayerReady()) {
      return FutureUtil.completedFuture();
    }

    return ThreadUtil.callOnMain(
        getContext(),
        () -> {
          MediaPlaybackState state = getPlaybackState();
          // Seeking is allowed in PLAYBACK, PAUSED and STOPPED. BUFFERING and IDLE ignore the
          // request.
          if (state != MediaPlaybackState.PLAYBACK
              && state != MediaPlaybackState.PAUSED
              && state != MediaPlaybackState.STOPPED) {
            return;
          }
          var duration = mediaController.getDuration();
          // A duration that is unknown (Media3 reports a negative unset value) or zero makes the
          // fraction meaningless, so nothing happens.
          if (duration <= 0) {
            return;
          }
          // Example: a duration of 200000 ms with fraction 0.25 seeks to 50000 ms. Timing and
          // seek-completed events follow right away.
          var position = (int) (Math.floor(duration * progressFraction));
          mediaController.seekTo(position);
          raisePlaybackPeriodElapsed();
          raiseSeekCompleted();
        });
  }

  @Override
  public CompletableFuture<Void> setRepeatAsync(boolean shouldRepeat) {
    if (!isPlayerReady()) {
      return FutureUtil.completedFuture();
    }

    return ThreadUtil.callOnMain(
        getContext(), () -> {
          // Does nothing when the mode already matches. Turning repeat off sets REPEAT_MODE_ALL
          // rather than OFF.
          if (isRepeating() == shouldRepeat) return;
          mediaController.setRepeatMode(shouldRepeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_ALL);
        });
  }

  @Override
  public CompletableFuture<Void> setTempoAsync(float tempo) {
    if (!isPlayerReady()) {
      return FutureUtil.completedFuture();
    }

    return ThreadUtil.callOnMain(getContext(), () -> internalSetTempo(tempo));
  }

  @Override
  public CompletableFuture<Void> setVolumeAsync(float volume) {
    if (!isPlayerReady()) {
      return FutureUtil.completedFuture();
    }
    // The volume value is passed to the controller unchanged.
    return ThreadUtil.callOnMain(getContext(), () -> mediaController.setVolume(volume));
  }

  @Override
  public void stop() {
    if (!isPlayerReady()) {
      return;
    }

    // Stops, then rewinds to the start of the current item. The tick that follows runs on the
    // caller's thread, unlike stopAsync.
    mediaController.stop();
    mediaController.seekTo(mediaController.getCurrentMediaItemIndex(), 0);
    raisePlaybackPeriodElapsed();
  }

  @Override
  public CompletableFuture<Void> stopAsync() {
    return ThreadUtil.callOnMain(getContext(), this::stop);
  }

  @Override
  public void suspend() {
    // Unlike release(), this stops playback before releasing the controller and does not release
    // playerStateReader. It also clears both fields, so resume() can reconnect.
    playbackTimer.suspend();

    if (mediaControllerFuture != null) {
      MediaController.releaseFuture(mediaControllerFuture);
      mediaControllerFuture = null;
    }

    if (mediaController != null) {
      mediaController.stop();
      mediaController.release();
      mediaController = null;
    }
  }

  @Override
  public CompletableFuture<Void> syncPlaylistAsync(
      SerializablePlaylist playlist, boolean startPlayback, boolean isRestoredState) {
    return ThreadUtil.callOnMain(getContext(), () -> {
      var controller = mediaController;
      // No controller means there is nothing to sync. The future still completes normally.
      if (controller == null) {
        return;
      }

      boolean shouldPlayerPrepareItems;

      // When the selected playlist track is already the controller's current item, keep it
      // loaded and only rearrange the items around it.
      if (startPlayback && controller.getCurrentMediaItem() != null && !playlist.isEmpty()) {
        // Reads the selected track at playlist.getIndex(), so that index must be within the track
        // array.
        final var newMediaId = playlist.getTracks()[playlist.getIndex()].getId();
        final var oldMediaId = controller.getCurrentMediaItem().mediaId;

        // Example: new id "b" and current id "b" means a soft reset that keeps the loaded item.
        // Ids "b" and "c" mean a full reload.
        shouldPlayerPrepareItems = !Objects.equals(newMediaId, oldMediaId);
      } else {
        shouldPlayerPrepareItems = true;
      }

      if (shouldPlayerPrepareItems) {
        // For a full reload, the controller is stopped and playWhenReady is cleared, so the
        // prepare() below loads the items without starting playback.
        controller.stop();
        controller.setPlayWhenReady(false);
      }

      var mediaItems =
          Arrays.stream(playlist.getTracks())
              .map(mediaItemFactory::createMediaItem)
              .collect(Collectors.toList());

      if (shouldPlayerPrepareItems) {
        // A full reload starts at the selected playlist index, position 0.
        controller.setMediaItems(mediaItems, playlist.getIndex(), 0);
      } else {
        // The soft path rearranges the items around the current one without stopping it.
        softItemReset(mediaItems, playlist.getIndex());
      }

      if (shouldPlayerPrepareItems) {
        controller.prepare();
      }

      // Restored state skips the initial track and timing events. Otherwise listeners learn the
      // current item right after the sync.
      if (isRestoredState == false) {
        raiseTrackChanged();
        raisePlaybackPeriodElapsed();
      }
    });
  }
}
