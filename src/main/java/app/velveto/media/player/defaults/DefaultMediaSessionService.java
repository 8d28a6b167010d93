/*
 * Android service that hosts the app's Media3 session. onCreate connects to the service container
 * asynchronously, and only in that callback are the player, BPM controller, event listener, cover
 * loader and session built and saved state restored. Until then mediaSession and bpmController are
 * null, so the command handlers do nothing and onGetSession returns null. Start intents are
 * dispatched by action to the pause and BPM handlers. onTaskRemoved and onDestroy save session
 * state before releasing the player and session. onDestroy also releases the container connection
 * and the factories created here.
 */
package app.velveto.media.player.defaults;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.velveto.framework.DsrException;
import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.ReleasableObject;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.services.WakeNotifier;
import app.velveto.media.player.PlaybackModeAdapter;
import app.velveto.media.player.implementations.ForwardingPlayerFactory;
import app.velveto.media.player.implementations.MediaSourceFactoryAdapter;
import app.velveto.media.player.implementations.TrackDataSourceFactory;
import app.velveto.media.services.MediaCacheProvider;
import app.velveto.media.services.MediaSessionEventDispatcher;
import app.velveto.media.services.PlaybackModeController;
import app.velveto.media.util.PlayerStateReaderWrapper;

import java.util.HashMap;
import java.util.Map;

public class DefaultMediaSessionService extends MediaSessionService
{
	/**
	 * Static, so session IDs keep counting across service instances in one process: the first
	 * session gets "<class name>-1", the next "-2".
	 */
	private static int sessionCounter;

	/**
	 * Maps start-intent actions to handlers. onStartCommand looks the action up here and logs an
	 * unknown action instead of failing.
	 */
	private final Map<String, Consumer<Intent>> commandHandlers = new HashMap<>();
	private final Logger log = LogUtil.forClass(DefaultMediaSessionService.class);
	private final PlayerStateReaderWrapper playerStateReader = new PlayerStateReaderWrapper();

	private BpmController bpmController;
	private MediaCacheProvider cacheProvider;
	private Player.Listener eventListener;
	private TrackDataSourceFactory fallbackFactory;
	private MediaSession mediaSession;
	private MediaSourceFactoryAdapter mediaSourceFactoryAdapter;
	private ServiceContainerProvider.Connection serviceContainerConnection;

	public DefaultMediaSessionService()
	{
		commandHandlers.put("action.pause", this::doPauseCommand);
		commandHandlers.put("action.bpm.lock", this::doBpmLockCommand);
		commandHandlers.put("action.bpm.activate", this::doBpmActivateCommand);
	}

	/**
	 * The "activate" extra defaults to true, so an intent without it switches BPM following on.
	 */
	private void doBpmActivateCommand(Intent intent)
	{
		if (bpmController == null) {
			return;
		}

		boolean active = intent.getBooleanExtra("activate", true);
		bpmController.setActive(active);
	}

	/**
	 * A missing "lock" extra means lock, and a missing "tempo" locks at factor 1.0. When
	 * unlocking, "tempo" is ignored.
	 */
	private void doBpmLockCommand(Intent intent)
	{
		if (bpmController == null) {
			return;
		}

		boolean locked = intent.getBooleanExtra("lock", true);
		float bpm = intent.getFloatExtra("tempo", 1.0f);
		if (locked) {
			bpmController.lockTempo(bpm);
		}
		else {
			bpmController.unlockTempo();
		}
	}

	private void doPauseCommand(Intent intent)
	{
		if (mediaSession == null) {
			return;
		}

		// isPlaying is checked before pause(), because afterwards it would report false and the
		// notice would never be shown.
		boolean remoteStopped = intent.getBooleanExtra("remote-stopped", false);
		Player player = mediaSession.getPlayer();

		if (remoteStopped && player.isPlaying()) {
			notifyPlaybackRemotelyPaused();
		}

		player.pause();
	}

	/**
	 * Order matters: the player and its listener exist before prepare(). The session is built
	 * before resumeMediaSession, which needs it to load state and then prepares the player again.
	 */
	private void launchMediaService(ServiceContainer container)
	{
		cacheProvider = container.get(MediaCacheProvider.class);

		ContextAccessor contextAccessor = container.get(ContextAccessor.class);

		Player player = createPlayer(container);
		PlaybackModeController playbackModeController = container.get(PlaybackModeController.class);
		playbackModeController.reset();
		playerStateReader.setPlaybackModeController(playbackModeController);
		playerStateReader.setPlayer(player);
		bpmController = new BpmController(player, playbackModeController);

		eventListener = new RemotePlayerEventListener(playbackModeController, playbackModeController, this, player, bpmController);
		player.addListener(eventListener);
		player.prepare();

		DefaultCoverLoader coverLoader = new DefaultCoverLoader(this);
		DefaultNotificationCallback callback = container.tryCreate(DefaultNotificationCallback.class);
		mediaSession = new MediaSession.Builder(this, player)
				.setBitmapLoader(coverLoader)
				.setCallback(callback)
				.setId(nextSessionID())
				.setSessionActivity(getMainActivityPendingIntent(contextAccessor))
				.build();

		Context context = getApplicationContext();
		DefaultNotificationAdapter notificationAdapter = new DefaultNotificationAdapter(context);
		setMediaNotificationProvider(notificationAdapter);
		resumeMediaSession();
	}

	/**
	 * Does nothing if the container is not connected; otherwise it opens the main activity with
	 * the dialog parameters as extras.
	 */
	private void notifyPlaybackRemotelyPaused()
	{
		ContextAccessor contextAccessor = tryGetService(ContextAccessor.class);
		if (contextAccessor == null) {
			return;
		}

		WakeNotifier.InfoDialogBuilder builder = new WakeNotifier.InfoDialogBuilder()
				.title("Playback suspended")
				.message("Playback was started on another device.");
		Intent intent = getMainActivityIntent(contextAccessor, builder.build());
		contextAccessor.getContext().startActivity(intent);
	}

	/**
	 * The listener is removed before the player is released so it receives no more events. Nulling
	 * mediaSession turns later suspend, resume, release and pause calls into no-ops.
	 */
	private void releaseSession()
	{
		if (mediaSession == null) {
			return;
		}
		Player player = mediaSession.getPlayer();
		player.removeListener(eventListener);
		player.release();
		mediaSession.release();
		mediaSession = null;
	}

	private void resumeMediaSession()
	{
		if (mediaSession == null) {
			return;
		}
		new RemoteMediaSessionPersistence(getApplicationContext()).loadState(mediaSession);
		Player player = mediaSession.getPlayer();
		player.prepare();
	}

	private void suspendMediaSession()
	{
		if (mediaSession == null) {
			return;
		}
		new RemoteMediaSessionPersistence(getApplicationContext()).saveState(mediaSession);
	}

	/**
	 * Returns null, instead of throwing, when there is no connection yet or the connection has no
	 * container.
	 */
	private <T> T tryGetService(Class<T> clazz)
	{
		if (serviceContainerConnection == null) {
			return null;
		}
		ServiceContainer container = serviceContainerConnection.getContainer();
		if (container == null) {
			return null;
		}
		return container.get(clazz);
	}

	/**
	 * Overridable; builds the player around the media source factory from getMediaSourceFactory.
	 */
	protected Player createPlayer(ServiceContainer container)
	{
		MediaSource.Factory mediaSourceFactory = getMediaSourceFactory(container);

		SubscriptionManager subscriptionManager = container.get(SubscriptionManager.class);
		MediaSessionEventDispatcher session = container.get(MediaSessionEventDispatcher.class);

		Player player = ForwardingPlayerFactory.createAutoRepeatHandlingPlayer(
				this,
				mediaSourceFactory,
				subscriptionManager,
				session);

		return player;
	}

	/**
	 * When params are given they become intent extras, which is how the info dialog's content
	 * reaches the activity.
	 */
	protected Intent getMainActivityIntent(ContextAccessor contextAccessor, Bundle params)
	{
		Intent intent = new Intent(this, contextAccessor.getMainActivityType());
		intent.setAction("hu.bitss.dsr.player.widget.tapped");
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		if (params != null) {
			intent.putExtras(params);
		}
		return intent;
	}

	protected PendingIntent getMainActivityPendingIntent(ContextAccessor contextAccessor)
	{
		return getMainActivityPendingIntent(contextAccessor, null);
	}

	/**
	 * Uses request code 0 and FLAG_IMMUTABLE, so whoever fires the pending intent cannot alter it.
	 */
	protected PendingIntent getMainActivityPendingIntent(ContextAccessor contextAccessor, Bundle intentParams)
	{
		Intent intent = getMainActivityIntent(contextAccessor, intentParams);

		return PendingIntent.getActivity(
				this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Built once and reused until onDestroy clears it. The created TrackDataSourceFactory is kept
	 * in fallbackFactory so onDestroy can release it, and a DsrException from the container is
	 * rethrown unchecked.
	 */
	protected MediaSource.Factory getMediaSourceFactory(ServiceContainer container)
	{
		if (mediaSourceFactoryAdapter != null) {
			return mediaSourceFactoryAdapter;
		}

		try {
			fallbackFactory = container.create(TrackDataSourceFactory.class);
			PlaybackModeAdapter adapter = container.get(PlaybackModeAdapter.class);

			mediaSourceFactoryAdapter = new MediaSourceFactoryAdapter(fallbackFactory);
			mediaSourceFactoryAdapter.setProvider(adapter);
		}
		catch (DsrException e) {
			throw new RuntimeException(e);
		}

		return mediaSourceFactoryAdapter;
	}

	protected String nextSessionID()
	{
		// Pre-increment, so numbering starts at 1.
		return String.format("%s-%s", getClass().getName(), ++sessionCounter);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The launch runs in the future's callback, not here, so onCreate returns before any
		// session exists.
		ServiceContainerProvider.connectAsync(this).thenAccept(
				(connection) -> {
					serviceContainerConnection = connection;
					launchMediaService(connection.getContainer());
				}
		);
	}

	@Override
	public void onDestroy()
	{
		// State is saved while the session still exists; releaseSession then clears it.
		suspendMediaSession();
		releaseSession();

		ReleasableObject.tryRelease(fallbackFactory, cacheProvider);

		// Cleared so that a later launch builds a fresh adapter instead of reusing one that wraps
		// the released factory.
		mediaSourceFactoryAdapter = null;
		ServiceContainerProvider.tryRelease(serviceContainerConnection);

		super.onDestroy();
	}

	@Override
	public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo)
	{
		// May be null before the asynchronous launch has finished or after release.
		return mediaSession;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int out = super.onStartCommand(intent, flags, startId);

		// A null intent gets the base result back without any dispatch.
		if (intent == null) {
			return out;
		}

		Consumer<Intent> handler = commandHandlers.getOrDefault(
				intent.getAction(),
				in -> log.warning("Unknown command: [%s]", intent.getAction())
		);

		handler.accept(intent);
		return out;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		// State is saved before the release, which nulls mediaSession, so the later onDestroy
		// saves nothing more on this path.
		suspendMediaSession();
		releaseSession();
		// stopSelf ends the service, which leads to onDestroy.
		stopSelf();
	}
}
