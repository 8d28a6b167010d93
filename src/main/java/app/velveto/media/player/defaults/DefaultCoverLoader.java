/*
 * Supplies session and notification artwork to Media3 as a BitmapLoader. Every load runs on one
 * worker thread, so requests are served one at a time in the order they were submitted. For
 * metadata requests the cover comes from a local file named in the item's extras. If there is no
 * such file, it is downloaded from a URL in the extras; failing that, the previous cover or a
 * bundled asset is reused. The last album id and bitmap are kept so that repeated requests for the
 * same album reuse the decoded bitmap.
 */
package app.velveto.media.player.defaults;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.BitmapLoader;
import androidx.media3.common.util.Util;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class DefaultCoverLoader implements BitmapLoader
{
	private final Logger log = LogUtil.forClass(DefaultCoverLoader.class);
	/**
	 * One core thread, one maximum thread and an unbounded queue: tasks never run in parallel, and
	 * extra submissions wait in the queue instead of being turned away for lack of room.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
			TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());
	private final Bitmap defaultCover;
	/**
	 * lastAlbumId and lastCover form a one-entry cache. Both are written only inside the
	 * synchronized internalGetBitmap or by the try helpers it calls.
	 */
	private String lastAlbumId;
	private Bitmap lastCover;

	public DefaultCoverLoader(Context context)
	{
		defaultCover = getDefaultCover(context);
	}

	/**
	 * Looks in the local file first, then downloads, then falls back. internalGetBitmap assigns
	 * lastCover only after this returns, so the fallback still sees the previous album's cover: if
	 * album A loaded and album B has neither a file nor a reachable URL, B is shown with A's
	 * cover.
	 */
	private Bitmap getCover(MediaMetadata metadata)
	{
		Optional<Bitmap> fromCache = tryOpenCachedCover(metadata);
		if (fromCache.isPresent()) {
			return fromCache.get();
		}
		Optional<Bitmap> downloaded = tryDownloadCover(metadata);
		return downloaded.orElseGet(this::getDefaultCover);
	}

	/**
	 * Decodes the bundled placeholder once, at construction; on IOException it returns null and
	 * defaultCover stays null.
	 */
	private Bitmap getDefaultCover(Context context)
	{
		try {
			AssetManager assets = context.getAssets();
			InputStream stream = assets.open("gfx/cover_preload_small.jpg");
			return BitmapFactory.decodeStream(stream);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Bitmap getDefaultCover()
	{
		return lastCover == null ? defaultCover : lastCover;
	}

	/**
	 * A missing extras bundle or key reads as null, which the StringUtils checks in both loaders
	 * treat as absent.
	 */
	private String getExtraFrom(MediaMetadata metadata, String key)
	{
		Bundle extras = metadata.extras == null ? new Bundle() : metadata.extras;
		return extras.getString(key);
	}

	/**
	 * A null albumId never hits the cache, because lastAlbumId is then stored as null and fails
	 * the first check, so items without an album id are looked up on every request. A failed
	 * lookup still records the album id, so later requests for that album get the non-null
	 * fallback bitmap without a retry.
	 */
	private synchronized Bitmap internalGetBitmap(MediaMetadata metadata)
	{
		String albumId = getExtraFrom(metadata, "albumId");

		if (lastAlbumId != null && lastAlbumId.equals(albumId) && lastCover != null)
		{
			return lastCover;
		}

		lastAlbumId = albumId;
		lastCover = getCover(metadata);

		return lastCover;
	}

	private Optional<Bitmap> tryDownloadCover(MediaMetadata metadata)
	{
		try {
			String coverUrl = getExtraFrom(metadata, "coverUrl");
			if (StringUtils.isBlank(coverUrl)) {
				return Optional.empty();
			}

			// If decodeStream cannot decode the data it returns null. lastCover is then set to
			// null and Optional.of throws NullPointerException, which the catch turns into an
			// empty result, so the fallback becomes the bundled asset rather than the previous
			// cover.
			URL url = new URL(coverUrl);
			Bitmap bitmap;

			try (InputStream stream = url.openStream()) {
				bitmap = BitmapFactory.decodeStream(stream);
				lastCover = bitmap;
			}

			return Optional.of(bitmap);
		}
		catch (Exception e) {
			log.exception("Unable to download cover.", e);
			return Optional.empty();
		}
	}

	private Optional<Bitmap> tryOpenCachedCover(MediaMetadata metadata)
	{
		try {
			String cachedUrl = getExtraFrom(metadata, "cachedUrl");
			if (StringUtils.isEmpty(cachedUrl)) {
				return Optional.empty();
			}

			Path path = Paths.get(cachedUrl);
			if (!Files.isRegularFile(path)) {
				return Optional.empty();
			}

			// As with the download, a file that cannot be decoded sets lastCover to null and ends
			// in the catch with an empty result.
			Bitmap bitmap = BitmapFactory.decodeFile(path.toAbsolutePath().toString(), new BitmapFactory.Options());
			lastCover = bitmap;
			return Optional.of(bitmap);
		}
		catch (Exception e) {
			log.exception("Unable to open cover from cache.", e);
			return Optional.empty();
		}
	}

	@Override
	public ListenableFuture<Bitmap> decodeBitmap(byte[] data)
	{
		log.warning("Decoding cover from data.");
		// Decoded on the single worker thread, in turn with every other load.
		return Futures.submit(() ->
		{
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}, executor);
	}

	@Override
	public ListenableFuture<Bitmap> loadBitmap(Uri uri)
	{
		log.warning("Decoding cover from bitmap.");
		return Futures.submit(() ->
		{
			return BitmapFactory.decodeFile(uri.toString());
		}, executor);
	}

	@Override
	public boolean supportsMimeType(String mimeType)
	{
		return Util.isBitmapFactorySupportedMimeType(mimeType);
	}

	public ListenableFuture<Bitmap> loadBitmap(Uri uri, BitmapFactory.Options options)
	{
		return Futures.submit(() ->
		{
			return BitmapFactory.decodeFile(uri.toString());
		}, executor);
	}

	@Override
	public ListenableFuture<Bitmap> loadBitmapFromMetadata(MediaMetadata metadata)
	{
		// Runs the cached lookup on the worker; the synchronized internalGetBitmap also guards the
		// cache fields.
		return Futures.submit(() -> internalGetBitmap(metadata), executor);
	}
}
