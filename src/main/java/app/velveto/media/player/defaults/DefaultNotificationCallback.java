/*
 * Session callback that widens the default connection permissions and rebuilds the queue when a
 * controller asks to resume playback. onConnect grants every command the default grants plus a
 * custom "play" session command. onPlaybackResumption turns the now-playing playlist into media
 * items through the MediaItemFactory. The custom button layout is built once and is empty.
 */
package app.velveto.media.player.defaults;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;

import app.velveto.framework.util.FutureUtil;
import app.velveto.media.futures.MediaFutures;
import app.velveto.media.player.MediaItemFactory;
import app.velveto.media.services.NowPlayingAccessor;
import app.velveto.media.storage.SerializablePlaylist;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.stream.Collectors;

public class DefaultNotificationCallback implements MediaSession.Callback
{
	private final NowPlayingAccessor nowPlayingAccessor;
	private final MediaItemFactory mediaItemFactory;
	private final ImmutableList<CommandButton> layout;

	public DefaultNotificationCallback(NowPlayingAccessor nowPlayingAccessor, MediaItemFactory mediaItemFactory)
	{
		this.nowPlayingAccessor = nowPlayingAccessor;
		this.mediaItemFactory = mediaItemFactory;
		this.layout = buildLayout();
	}

	private ImmutableList<CommandButton> buildLayout()
	{
		return ImmutableList.of();
	}

	private SerializablePlaylist getPlaylist()
	{
		return nowPlayingAccessor.getNowPlaying().asSerializable();
	}

	public ImmutableList<CommandButton> getLayout()
	{
		return layout;
	}

	@Override
	public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller)
	{
		// Starting from the base result keeps every default session and player command; only
		// "play" is added.
		MediaSession.ConnectionResult result = MediaSession.Callback.super.onConnect(session, controller);

		SessionCommands.Builder sessionCommandsBuilder = new SessionCommands.Builder();
		for (SessionCommand sessionCommand : result.availableSessionCommands.commands) {
			sessionCommandsBuilder.add(sessionCommand);
		}
		// A custom session command identified by its action string, with an empty extras Bundle.
		sessionCommandsBuilder.add(new SessionCommand("play", Bundle.EMPTY));

		Player.Commands.Builder playerCommandsBuilder = new Player.Commands.Builder()
				.addAll(result.availablePlayerCommands);

		return MediaSession.ConnectionResult.accept(
				sessionCommandsBuilder.build(),
				playerCommandsBuilder.build());
	}

	@Override
	public ListenableFuture<MediaSession.MediaItemsWithStartPosition> onPlaybackResumption(MediaSession session, MediaSession.ControllerInfo controller)
	{
		// Playback resumes at the playlist's own index and at position 0, so the current track
		// restarts from its beginning. With DefaultMediaItemFactory, a null track in the list
		// makes createMediaItem throw IllegalArgumentException.
		SerializablePlaylist playlist = getPlaylist();

		List<MediaItem> items = playlist.stream()
				.map(mediaItemFactory::createMediaItem)
				.collect(Collectors.toList());

		MediaSession.MediaItemsWithStartPosition itemsWithStartPosition = new MediaSession.MediaItemsWithStartPosition(items, playlist.getIndex(), 0);

		// The result is complete at once; nothing is loaded asynchronously here.
		return MediaFutures.toListenable(FutureUtil.completedFuture(itemsWithStartPosition));
	}
}
