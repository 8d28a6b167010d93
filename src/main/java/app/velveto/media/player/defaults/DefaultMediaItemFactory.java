/*
 * Turns a SerializableTrack into a Media3 MediaItem whose metadata extras carry the keys
 * DefaultCoverLoader reads: albumId for its cache, cachedUrl for the local cover file and coverUrl
 * for the download. Both cover locations are derived from the track's album id, and the whole
 * track is also stored as a nested bundle under "track".
 */
package app.velveto.media.player.defaults;

import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.EnvironmentProvider;
import app.velveto.media.player.MediaItemFactory;
import app.velveto.media.storage.SerializableTrack;

public class DefaultMediaItemFactory implements MediaItemFactory
{
	private final EnvironmentProvider environmentProvider;
	private final ContentManager contentManager;

	public DefaultMediaItemFactory(EnvironmentProvider environmentProvider, ContentManager contentManager)
	{
		this.environmentProvider = environmentProvider;
		this.contentManager = contentManager;
	}

	/**
	 * Local path that ContentManager resolves for the relative name "Cover/Album/<albumId>"; album
	 * 42 uses "Cover/Album/42".
	 */
	private String getCachedUrl(TrackId trackId)
	{
		return contentManager.getFilePath(String.format("Cover/Album/%s", trackId.getAlbumId())).toString();
	}

	/**
	 * Server cover address: for album 42 this is the server URL followed by
	 * "/Media/Cover/Album/42". The same string also becomes the artwork URI.
	 */
	private String getCoverUrl(TrackId trackId)
	{
		return String.format("%s/Media/Cover/Album/%s", environmentProvider.getServerUrl(), trackId.getAlbumId());
	}

	@Override
	public MediaItem createMediaItem(SerializableTrack track)
	{
		if (track == null) {
			throw new IllegalArgumentException("PlaybackInfo must not be null.");
		}

		return createMediaItemBuilder(track).build();
	}

	protected MediaItem.Builder createMediaItemBuilder(SerializableTrack track)
	{
		Bundle extras = new Bundle();

		extras.putString("trackId", track.getId());
		extras.putString("albumId", track.getAlbumId());
		extras.putString("coverUrl", getCoverUrl(track.getTrackId()));
		extras.putString("cachedUrl", getCachedUrl(track.getTrackId()));
		extras.putBundle("track", track.toBundle());

		MediaMetadata metadata = new MediaMetadata.Builder()
				.setTitle(track.getTitle())
				.setArtist(track.getArtist().orElse("<unknown>"))
				.setArtworkUri(Uri.parse(getCoverUrl(track.getTrackId())))
				.setExtras(extras)
				.build();

		return new MediaItem.Builder()
				.setMediaId(track.getId())
				.setUri(String.format("track://%s", track.getId()))
				.setMediaMetadata(metadata);
	}
}
