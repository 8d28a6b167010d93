/*
 * Connects a now-playing list to a player adapter and turns events from the passport provider, the
 * now-playing accessor, the player and user settings into saved playlists, playback log events and
 * dispatcher notifications. Play, jump, next and prev first run a subscription check, which uses
 * the cached subscription state when offline and fetches it when online. When the accessor reports
 * a change, the list is saved to media storage and a now-playing event is raised, stamped with the
 * player's current index. Login restores the saved list and preloads it into the player; logout
 * clears it. release detaches every listener the constructor registers and releases the adapter.
 */
package app.velveto.media.services.implementations;

import android.content.Context;
import android.os.Bundle;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.EventMarker;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.ReleasableObject;
import app.velveto.framework.services.SettingsEventListener;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.services.UserSettingsManager;
import app.velveto.framework.threading.CancelTokenSource;
import app.velveto.framework.util.FutureUtil;
import app.velveto.framework.util.ThreadUtil;
import app.velveto.media.DsrMediaException;
import app.velveto.media.DsrMediaPlayer;
import app.velveto.media.DsrMediaRuntimeException;
import app.velveto.media.PlaybackMode;
import app.velveto.media.R;
import app.velveto.media.model.PlaybackStatusInfo;
import app.velveto.media.model.PlaybackTimingInfo;
import app.velveto.media.player.PlaybackEventListener;
import app.velveto.media.services.MediaCacheProvider;
import app.velveto.media.services.MediaStorage;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.media.services.NowPlayingAccessorEventListener;
import app.velveto.media.services.NowPlayingControl;
import app.velveto.media.services.PlaybackLogEventInfo;
import app.velveto.media.services.PlaybackLogEventListener;
import app.velveto.media.services.PlaybackLogEventType;
import app.velveto.media.services.PlayerProxyAdapter;
import app.velveto.media.services.PlaylistChange;
import app.velveto.media.services.RemotePlayerController;
import app.velveto.media.services.ShuffleArgs;
import app.velveto.media.services.TempoControl;
import app.velveto.media.storage.SerializablePlaylist;
import app.velveto.media.storage.SerializableTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DsrMediaPlayerImpl implements
		DsrMediaPlayer,
		ReleasableObject,
		PassportProviderEventListener,
		NowPlayingAccessorEventListener,
		PlaybackEventListener,
		SettingsEventListener {

	private final Logger log;

	/**
	 * Receives player events as a separate adapter listener and sends out every now-playing
	 * notification built here, so it must exist before the constructor registers listeners.
	 */
	private final PlayerDeviceEventDispatcher playerEventDispatcher;
	/**
	 * Guarded by this object's monitor: adding, removing and raising are all synchronized, so a
	 * listener added during a raise waits until the loop ends.
	 */
	private final List<PlaybackLogEventListener> playbackLogEventListeners = new ArrayList<>();

	private final MediaCacheProvider cacheProvider;
	private final ContextAccessor contextAccessor;
	private final MediaStorage mediaStorage;
	private final NowPlayingAccessor nowPlayingAccessor;
	private final PassportProvider passportProvider;
	private final PlayerProxyAdapter playerAdapter;
	private final RemotePlayerController remotePlayerController;
	private final SubscriptionManager subscriptionManager;
	private final ReachabilityManager reachabilityManager;
	private final TempoControl tempoControl;
	private final UserSettingsManager userSettingsManager;

	/**
	 * Keys into user settings. The repeat value is written by onRepeatChanged and read back by
	 * onReloadSettings; the shuffle value is only written.
	 */
	private final String IS_REPEAT_KEY = "IsRepeat";
	private final String IS_SHUFFLED_KEY = "IsShuffled";

	/**
	 * While true, saveNowPlaying returns at once, so a now-playing or track change during a
	 * restore does not write the list back to storage.
	 */
	private boolean isRestoringNowPlaying = false;

	/**
	 * Taken from the passport at login and cleared only after logout's player configuration
	 * settles; used by the log events that raisePlaybackLogEventAsync builds from an event type.
	 */
	private String mediaUserId = null;

	public DsrMediaPlayerImpl(
			MediaCacheProvider cacheProvider,
			ContextAccessor contextAccessor,
			PassportProvider passportProvider,
			ReachabilityManager reachabilityManager,
			MediaStorage mediaStorage,
			NowPlayingAccessor nowPlayingAccessor,
			PlayerProxyAdapter playerAdapter,
			TempoControl tempoControl,
			UserSettingsManager userSettingsManager,
			SubscriptionManager subscriptionManager,
			DeviceEventDispatcherBridge deviceEventBridge,
			RemotePlayerController remotePlayerController) {

		log = LogUtil.forClass(DsrMediaPlayerImpl.class);

		this.cacheProvider = cacheProvider;
		this.contextAccessor = contextAccessor;
		this.passportProvider = passportProvider;
		this.reachabilityManager = reachabilityManager;
		this.mediaStorage = mediaStorage;
		this.nowPlayingAccessor = nowPlayingAccessor;
		this.playerAdapter = playerAdapter;
		this.tempoControl = tempoControl;
		this.userSettingsManager = userSettingsManager;
		this.subscriptionManager = subscriptionManager;
		this.remotePlayerController = remotePlayerController;

		this.playerEventDispatcher = new PlayerDeviceEventDispatcher(this.nowPlayingAccessor, this.playerAdapter, deviceEventBridge);

		// release removes these same five registrations, so any new one added here also needs a
		// removal there.
		passportProvider.addEventListener(this);
		nowPlayingAccessor.addEventListener(this);
		playerAdapter.addEventListener(playerEventDispatcher);
		playerAdapter.addEventListener(this);
		userSettingsManager.addEventListener(this);
	}

	/**
	 * Offline, the cached subscription flag is wrapped in a completed future; online, a fresh
	 * fetch decides. A false result also shows the localized no-subscription message, and the flag
	 * is passed on unchanged so each caller chooses what to skip.
	 */
	private CompletableFuture<Boolean> checkSubscription() {
		CompletableFuture<Boolean> result;

		if (!reachabilityManager.isReachable()) {
			result = FutureUtil.completedFuture(subscriptionManager.hasSubscription());
		} else {
			result = subscriptionManager.fetchAsync();
		}

		return result.thenApply(hasSubscription -> {
			if (!hasSubscription) {
				Context ctx = contextAccessor.getContext();
				subscriptionManager.notifyNoSubscription(ctx.getString(R.string.msg_no_subscription_playback));
			}

			return hasSubscription;
		});
	}

	/**
	 * Stamps a snapshot of the list with the player's index. It is marked dirty when the list has
	 * tracks but the player's index result is empty: for example 5 tracks and an empty result give
	 * dirty true, while an empty list is never dirty. The future is not returned, so callers
	 * cannot wait for the dispatch.
	 */
	private void raiseNowPlayingChanged() {
		playerAdapter.getIndexAsync().thenAccept(indexResult -> {
			NowPlayingControl nowPlaying = nowPlayingAccessor.getNowPlaying();
			SerializablePlaylist playlist = nowPlaying.asSerializable();

			playlist.setIndex(indexResult.getIndex());
			playlist.setDirty(!playlist.isEmpty() && indexResult.isEmpty());

			playerEventDispatcher.raiseNowPlayingChanged(playlist);
		});
	}

	/**
	 * Listeners run on whichever thread completes the status future that leads here.
	 */
	private synchronized void raisePlaybackLogEvent(PlaybackLogEventInfo eventInfo) {
		for (PlaybackLogEventListener listener : playbackLogEventListeners) {
			listener.onPlaybackLogEvent(eventInfo);
		}
	}

	/**
	 * Timing and track id come from a fresh player status query, the user id from mediaUserId.
	 * Failures are handed to the logger inside exceptionally.
	 */
	private CompletableFuture<Void> raisePlaybackLogEventAsync(PlaybackLogEventType event) {
		return playerAdapter.getPlaybackStatusAsync().thenAccept(statusInfo -> {
					PlaybackTimingInfo timingInfo = statusInfo.getTiming();

					PlaybackLogEventInfo eventInfo = new PlaybackLogEventInfo.Builder()
					.setTiming(timingInfo)
					.setTrackId(statusInfo.getTrack().getId())
					.setUserId(mediaUserId)
					.setEventType(event)
					.build();

					this.raisePlaybackLogEvent(eventInfo);
				})
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)));
	}

	/**
	 * Only the event type comes from the given status. Timing and track id come from a new status
	 * query, and the user id from the current passport.
	 */
	private CompletableFuture<Void> raisePlaybackLogEventAsync(PlaybackStatusInfo status) {
		return playerAdapter.getPlaybackStatusAsync().thenAccept(playbackStatus -> {
					PlaybackTimingInfo timingInfo = playbackStatus.getTiming();
					PlaybackLogEventType event = PlaybackLogEventType.convert(status.getStatus());

					PlaybackLogEventInfo eventInfo = new PlaybackLogEventInfo.Builder()
					.setTiming(timingInfo)
					.setTrackId(playbackStatus.getTrack().getId())
					.setUserId(passportProvider.getPassport().getUserId())
					.setEventType(event)
					.build();

					this.raisePlaybackLogEvent(eventInfo);
				})
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)));
	}

	/**
	 * Sets the restore flag, puts the player into NORMAL mode with an empty bundle, loads the
	 * saved list into the accessor, and preloads it at the stored index.
	 */
	private synchronized CompletableFuture<Void> restoreNowPlaying() {
		isRestoringNowPlaying = true;
		return playerAdapter.configureAsync(PlaybackMode.NORMAL, new Bundle())
				.thenAccept(v -> {
					SerializablePlaylist nowPlaying = mediaStorage.tryLoadNowPlaying();
					nowPlayingAccessor.reset(nowPlaying);
				})
				.thenCompose(v -> preload(nowPlayingAccessor.getNowPlaying().getIndex()))
				// exceptions are only logged so that restoring finishes even if playback config
				// is unsuccessful
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)))
				.thenAccept(v -> {
					// Placed after the exceptionally step, so the flag is cleared and the event
					// raised even when configuring or preloading failed.
					isRestoringNowPlaying = false;
					raiseNowPlayingChanged();
				});
	}

	/**
	 * The check runs on the main thread through ThreadUtil. Only COMPETITION mode is switched back
	 * to NORMAL; any other mode is left as it is.
	 */
	private CompletableFuture<Void> resumeNormalPlayback() {
		return ThreadUtil.callOnMain(contextAccessor.getContext(), () -> {
			if (playerAdapter.getPlaybackMode() == PlaybackMode.COMPETITION) {
				playerAdapter.configure(PlaybackMode.NORMAL, null);
			}
		});
	}

	/**
	 * Saves the list with the player's current index and the control's shuffle flag. During a
	 * restore it returns an already completed future and saves nothing.
	 */
	private synchronized CompletableFuture<Void> saveNowPlaying() {
		if (isRestoringNowPlaying) {
			return FutureUtil.completedFuture();
		}

		return playerAdapter.getIndexAsync().thenAccept(indexResult -> {
			NowPlayingControl nowPlaying = nowPlayingAccessor.getNowPlaying();
			SerializablePlaylist playlist = nowPlaying.asSerializable();
			playlist.setIndex(indexResult.getIndex());
			playlist.setShuffled(nowPlaying.isShuffled());
			mediaStorage.trySaveNowPlaylist(playlist);
		});
	}

	/**
	 * Leaves competition mode first, then adds the track relative to the index the player reports
	 * rather than the accessor's index.
	 */
	@Override
	public CompletableFuture<Void> addLast(SerializableTrack track) {
		return resumeNormalPlayback()
				.thenCompose(v -> playerAdapter.getIndexAsync())
				.thenAccept(indexResult -> {
					nowPlayingAccessor.getNowPlaying().tryAddLast(track, indexResult.getIndex());
					raiseNowPlayingChanged();
				});
	}

	@Override
	public CompletableFuture<Void> addNext(SerializableTrack track) {
		return resumeNormalPlayback()
				.thenCompose(v -> playerAdapter.getIndexAsync())
				.thenAccept(indexResult -> {
					nowPlayingAccessor.getNowPlaying().tryAddAfter(track, indexResult.getIndex());
					raiseNowPlayingChanged();
				});
	}

	@Override
	public synchronized void addPlaybackLogEventListener(PlaybackLogEventListener listener) {
		playbackLogEventListeners.add(listener);
	}

	/**
	 * Does not read the player's index. silent is passed to the control and also suppresses the
	 * now-playing event.
	 */
	@Override
	public CompletableFuture<Void> addRange(SerializableTrack[] tracks, boolean silent, Integer index) {
		return resumeNormalPlayback().thenAccept(v -> {
			nowPlayingAccessor.getNowPlaying().tryAddRange(tracks, index, silent);
			if (!silent) {
				raiseNowPlayingChanged();
			}
		});
	}

	/**
	 * Runs synchronously. silent is passed to the control as well as suppressing the event.
	 */
	@Override
	public void clearNowPlaying(boolean silent) {
		nowPlayingAccessor.getNowPlaying().clear(silent);
		if (!silent) {
			raiseNowPlayingChanged();
		}
	}

	/**
	 * With resetPosition, the accessor index is set to 0 before configuring and the preload starts
	 * at 0; otherwise the preload uses the list's current index.
	 */
	@Override
	public CompletableFuture<Void> configurePlayer(PlaybackMode mode, Bundle playerConfig, boolean resetPosition) {
		if (resetPosition) {
			nowPlayingAccessor.setIndex(0);
		}

		return playerAdapter.configureAsync(mode, playerConfig)
				.thenCompose(v -> preload(resetPosition ? 0 : nowPlayingAccessor.getNowPlaying().getIndex()));
	}

	@Override
	public CompletableFuture<SerializableTrack> getCurrentTrack() {
		return playerAdapter.getCurrentTrackAsync();
	}

	/**
	 * Uses the same dirty rule as raiseNowPlayingChanged, but returns the snapshot instead of
	 * dispatching it.
	 */
	@Override
	public CompletableFuture<SerializablePlaylist> getNowPlaying() {
		return playerAdapter.getIndexAsync().thenApply(indexResult -> {
			NowPlayingControl nowPlaying = nowPlayingAccessor.getNowPlaying();
			SerializablePlaylist playlist = nowPlaying.asSerializable();
			playlist.setIndex(indexResult.getIndex());
			playlist.setDirty(indexResult.isEmpty() && !playlist.isEmpty());
			return playlist;
		});
	}

	@Override
	public PlaybackStatusInfo getPlaybackStatusInfo() {
		return playerAdapter.getPlaybackStatus();
	}

	@Override
	public CompletableFuture<PlaybackStatusInfo> getPlaybackStatusInfoAsync() {
		return playerAdapter.getPlaybackStatusAsync();
	}

	@Override
	public CompletableFuture<Float> getTempoAsync() {
		return playerAdapter.getTempoAsync();
	}

	/**
	 * Without a subscription the future completes normally and no jump happens. skipPushNowPlaying
	 * is passed as false, and no now-playing event is raised here.
	 */
	@Override
	public CompletableFuture<Void> jump(int index, EventMarker eventMarker) throws DsrMediaException {
		return checkSubscription().thenCompose(subscriptionValid -> {
			if (subscriptionValid) {
				return playerAdapter.jumpAsync(index, false);
			} else {
				return FutureUtil.completedFuture();
			}
		});
	}

	/**
	 * The now-playing event is raised unless skipPushNowPlaying is set, even when the jump was
	 * skipped for lack of a subscription.
	 */
	@Override
	public CompletableFuture<Void> jump(final int index, final boolean skipPushNowPlaying, EventMarker eventMarker)
			throws DsrMediaException {

		return checkSubscription().thenCompose(subscriptionValid -> {
			if (subscriptionValid) {
				return playerAdapter.jumpAsync(index, skipPushNowPlaying);
			} else {
				return FutureUtil.completedFuture();
			}
		}).thenAccept(v -> {
			if (!skipPushNowPlaying) {
				raiseNowPlayingChanged();
			}
		});
	}

	/**
	 * The future from nextAsync is not chained, so the returned future completes once the call is
	 * issued, not when the player has moved.
	 */
	@Override
	public CompletableFuture<Void> next(EventMarker eventMarker) {
		return checkSubscription().thenAccept(isOk -> {
			if (!isOk) {
				return;
			}

			playerAdapter.nextAsync();
		});
	}

	/**
	 * Logs the old status first. The new status is logged on the common async pool after the first
	 * log step completes.
	 */
	@Override
	public void onDiscontinuity(PlaybackStatusInfo oldStatus, PlaybackStatusInfo newStatus) {
		raisePlaybackLogEventAsync(oldStatus).thenAcceptAsync(v -> raisePlaybackLogEventAsync(newStatus))
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)));
	}

	/**
	 * The cache is emptied before the new user id is stored. The restore and the NORMAL configure
	 * below both start without waiting for each other.
	 */
	@Override
	public void onLogin(Passport passport) {
		cacheProvider.cleanCache();
		this.mediaUserId = passport.getUserId();
		restoreNowPlaying();
		playerAdapter.configureAsync(PlaybackMode.NORMAL, null);
	}

	/**
	 * Because exceptionally comes before thenAccept, mediaUserId is cleared even when switching to
	 * NULL mode fails.
	 */
	@Override
	public void onLogout() {
		nowPlayingAccessor.setNowPlaying(null);
		playerAdapter.configureAsync(PlaybackMode.NULL, new Bundle())
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)))
				.thenAccept(v -> this.mediaUserId = null);
	}

	/**
	 * Both calls start async work and neither is awaited. During a restore the save is skipped but
	 * the event is still raised.
	 */
	@Override
	public void onNowPlayingChanged(NowPlayingControl control) {
		saveNowPlaying();
		raiseNowPlayingChanged();
	}

	@Override
	public void onPassportChanged(Passport passport) {
		// NA
	}

	@Override
	public void onPlaybackPeriodElapsed(PlaybackTimingInfo timingInfo) {
		// NA
	}

	@Override
	public void onPlaybackStateChanged(PlaybackStatusInfo statusInfo) {
		raisePlaybackLogEventAsync(PlaybackLogEventType.convert(statusInfo.getStatus()));
	}

	@Override
	public void onPlaybackTempoChanged(float newTempo) {
		// NA
	}

	/**
	 * Applies a now playing list change to the player.
	 */
	@Override
	public void onPlaylistChanged(
			PlaylistChange whatChanged,
			int startIndex, SerializableTrack[] tracks,
			boolean playNow,
			boolean keepPlaying) {

		// ADD and REMOVE are forwarded as deltas. Any other change type rebuilds the whole list
		// from tracks and startIndex and syncs it.
		switch (whatChanged) {
			case ADD:
				playerAdapter.addTracksAsync(startIndex, tracks, playNow);
				break;
			case REMOVE:
				playerAdapter.removeTracksAsync(startIndex, tracks, playNow);
				break;
			default:
				// For example, a change with startIndex 2 and four tracks builds a four-track
				// playlist positioned at 2 and syncs it to the player.
				SerializablePlaylist playlist = new SerializablePlaylist.Builder()
						.addTracks(tracks)
						.setIndex(startIndex)
						.build();

				playerAdapter.syncPlaylistAsync(playlist, playNow, keepPlaying);
				break;
		}
	}

	/**
	 * Stores the playlist exactly as given, not a snapshot taken from the accessor.
	 */
	@Override
	public void onPlaylistUpdated(SerializablePlaylist playlist) {
		mediaStorage.trySaveNowPlaylist(playlist);
		raiseNowPlayingChanged();
	}

	@Override
	public void onReloadSettings() {
		// Only repeat is reapplied here; the saved shuffle value is not read.
		boolean isRepeat = userSettingsManager.getBoolean(IS_REPEAT_KEY);
		setRepeat(isRepeat);
	}

	@Override
	public void onRepeatChanged(boolean isRepeat) {
		userSettingsManager.saveSettings(IS_REPEAT_KEY, isRepeat);
	}

	@Override
	public void onSeekCompleted() {
		// NA
	}

	@Override
	public void onShuffleChanged(ShuffleArgs args) {
		userSettingsManager.saveSettings(IS_SHUFFLED_KEY, args.isShuffled());
	}

	/**
	 * Moves the accessor's index to match the track the player reports, then saves the list with
	 * that position.
	 */
	@Override
	public void onTrackChanged(SerializableTrack track, EventMarker eventMarker) {
		nowPlayingAccessor.setIndex(track.getIndex());
		saveNowPlaying();
	}

	@Override
	public CompletableFuture<Void> pause() {
		return playerAdapter.pauseAsync();
	}

	/**
	 * The tempo comes from tempoControl. The no-subscription branch yields false, and the final
	 * thenApply maps either result to null so callers get a Void future.
	 */
	@Override
	public CompletableFuture<Void> play() {
		return checkSubscription().thenCompose(subscriptionValid -> {
			if (subscriptionValid) {
				return playerAdapter.playAsync(tempoControl.getTempo(), CancelTokenSource.unchecked());
			} else {
				return FutureUtil.completedFuture(false);
			}
		}).thenApply(x -> null);
	}

	/**
	 * The snapshot's index is set to the requested position, and the whole list is synced with
	 * playNow false and keepPlaying true.
	 */
	@Override
	public CompletableFuture<Void> preload(int index) throws DsrMediaRuntimeException {
		NowPlayingControl control = nowPlayingAccessor.getNowPlaying();
		SerializablePlaylist nowPlaying = control.asSerializable();
		nowPlaying.setIndex(index);

		return playerAdapter.syncPlaylistAsync(nowPlaying, false, true);
	}

	@Override
	public CompletableFuture<Void> prev(EventMarker eventMarker) {
		return checkSubscription().thenAccept(isOk -> {
			if (!isOk) {
				return;
			}

			playerAdapter.prevAsync();
		});
	}

	/**
	 * Mirrors the constructor's registrations, then releases the adapter, so the adapter must not
	 * be used after this.
	 */
	@Override
	public void release() {
		passportProvider.removeEventListener(this);
		nowPlayingAccessor.removeEventListener(this);
		playerAdapter.removeEventListener(playerEventDispatcher);
		playerAdapter.removeEventListener(this);
		userSettingsManager.removeEventListener(this);
		playerAdapter.release();
	}

	/**
	 * The removal happens synchronously; the returned future is already complete.
	 */
	@Override
	public CompletableFuture<Void> removeAt(int index) throws DsrMediaException {
		NowPlayingControl control = nowPlayingAccessor.getNowPlaying();
		control.removeAt(index);

		return FutureUtil.completedFuture();
	}

	@Override
	public synchronized void removePlaybackLogEventListener(PlaybackLogEventListener listener) {
		playbackLogEventListeners.remove(listener);
	}

	/**
	 * Replaces the list, then jumps through the subscription check; if that check fails, the list
	 * is still replaced.
	 */
	@Override
	public CompletableFuture<Void> resetList(SerializableTrack[] tracks, int index, EventMarker eventMarker) throws DsrMediaException {
		NowPlayingControl control = nowPlayingAccessor.getNowPlaying();
		control.replace(tracks, index);

		return this.jump(index, eventMarker);
	}

	@Override
	public void resume() {
		//RemotePlayerController releases bpmLock
		playerAdapter.resume();
		// Resume runs before the bpm lock is deactivated; suspend does the same two steps in the
		// reverse order.
		remotePlayerController.deactivateBpmLock();
	}

	@Override
	public void seek(float position) {
		// A STOP event for the current position is logged first, and the seek starts only after
		// that logging step completes.
		raisePlaybackLogEventAsync(PlaybackLogEventType.STOP)
				.thenCompose(v -> playerAdapter.seekAsync(position));
	}

	@Override
	public CompletableFuture<Void> setBpmLock(final boolean bpmLock) {
		// Uses 1.0f as the locked value.
		return setBpmLock(bpmLock, 1.0f);
	}

	/**
	 * Both controller calls run synchronously, so the future returned is already complete.
	 */
	@Override
	public CompletableFuture<Void> setBpmLock(boolean bpmLock, float lockedBpm) {
		if (bpmLock) {
			remotePlayerController.lockBpm(lockedBpm);
		} else {
			remotePlayerController.unlockBpm();
		}

		return FutureUtil.completedFuture();
	}

	@Override
	public void setRepeat(boolean isRepeat) {
		// Failures are only logged. onReloadSettings uses this method to reapply the stored repeat
		// value.
		playerAdapter.setRepeatAsync(isRepeat)
				.exceptionally(ex -> FutureUtil.exceptionStage(ex, ex1 -> log.exception(ex1)));
	}

	@Override
	public CompletableFuture<Void> setShuffle(boolean shuffle) {
		// Passes the player's current index along with the flag to the control's shuffle.
		return playerAdapter.getIndexAsync().thenAccept(indexResult -> nowPlayingAccessor
				.getNowPlaying()
				.tryShuffle(shuffle, indexResult.getIndex()));
	}

	@Override
	public CompletableFuture<Void> setTempo(float tempo) {
		return tempoControl.setTempo(tempo);
	}

	@Override
	public void suspend() {
		//RemotePlayerController activates bpmLock
		remotePlayerController.activateBpmLock();
		playerAdapter.suspend();
	}
}
