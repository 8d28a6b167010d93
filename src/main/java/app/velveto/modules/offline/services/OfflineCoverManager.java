/*
 * Answers WebView cover image requests, preferring locally stored files and falling back to the
 * server or a bundled placeholder. handleCoverUrl rewrites the request URL to the server address,
 * splits its path, and routes album covers to handleAlbumCover, playlist covers to
 * handlePlaylistCover, and everything else straight to the network. Offline playlist covers are
 * built from the covers of the playlist's offline albums: either one album image or a 2 by 2
 * mosaic. Album requests also start a background write from the URL into local storage.
 */
package app.velveto.modules.offline.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.velveto.DsrEnvironment;
import app.velveto.framework.DsrRuntimeException;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.net.reachability.ReachabilityManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCoverManager extends DsrServiceBase {

    private static final String OFFLINE_COVER_URL = "gfx/cover-logo.svg";
    /**
     * Side length in pixels of each mosaic tile; the finished mosaic is twice this, 600 by 600.
     */
    private static final int DEFAULT_COVER_SIZE = 300;

    private final ContentManager contentManager;
    private final OfflineLibraryImpl offlineLibrary;
    private final ReachabilityManager reachabilityManager;

    public OfflineCoverManager(ServiceContainer serviceContainer) {
        super(serviceContainer);

        contentManager = serviceContainer.get(ContentManager.class);
        offlineLibrary = serviceContainer.get(OfflineLibraryImpl.class);
        reachabilityManager = serviceContainer.get(ReachabilityManagerImpl.class);
    }

    /**
     * Scales the images to 300 by 300 and tiles the first four: index 0 top left, 1 top right, 2
     * bottom left, 3 bottom right. Every file given is decoded and scaled, but only four are
     * drawn.
     */
    private Bitmap createCoverMosaic(File[] coverFiles) {
        if (coverFiles.length < 4) {
            throw new DsrRuntimeException("Mosaic contains fewer than 4 images.");
        }

        Bitmap[] bitmaps = Arrays
                .stream(coverFiles)
                .map((coverFile) -> BitmapFactory.decodeFile(coverFile.getAbsolutePath()))
                .map((bitmap) -> Bitmap.createScaledBitmap(bitmap, DEFAULT_COVER_SIZE, DEFAULT_COVER_SIZE, false))
                .toArray(Bitmap[]::new);

        // The mosaic takes the pixel config of the first decoded image.
        Bitmap playlistCover = Bitmap.createBitmap(
                DEFAULT_COVER_SIZE * 2,
                DEFAULT_COVER_SIZE * 2,
                bitmaps[0].getConfig()
        );

        Canvas canvas = new Canvas(playlistCover);
        canvas.drawBitmap(bitmaps[0], 0.0f, 0.0f, null);
        canvas.drawBitmap(bitmaps[1], DEFAULT_COVER_SIZE, 0.0f, null);
        canvas.drawBitmap(bitmaps[2], 0.0f, DEFAULT_COVER_SIZE, null);
        canvas.drawBitmap(bitmaps[3], DEFAULT_COVER_SIZE, DEFAULT_COVER_SIZE, null);

        return playlistCover;
    }

    private WebResourceResponse getUrlResponse(String coverUrl) {

        Request request = new Request.Builder().url(coverUrl).build();

        try {
            // Builds a new client per call and blocks the calling thread until the server answers.
            // Returns null on network failure or an error status.
            Response response = new OkHttpClient.Builder().build().newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closing here releases the connection, since no body is handed on.
                response.close();
                return null;
            }

            // Content type and encoding are left unspecified.
            return new WebResourceResponse(null, null, response.body().byteStream());
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Serves the stored album cover if present, otherwise the network response.
     */
    private WebResourceResponse handleAlbumCover(String url, String albumId) {
        try {
            File coverFile = contentManager.openFile(albumId);

            if (coverFile == null) {
                // Get 2nd choice if file is not present.
                return getUrlResponse(url);
            } else {
                return new WebResourceResponse(
                        "image/jpeg",
                        "UTF-8",
                        new FileInputStream(coverFile)
                );
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            // Get 2nd choice if file is not present.
            return getUrlResponse(url);
        }
        finally {
            // This runs on every path, including after a local file was served, so a write from
            // the URL is started each time an album cover is requested.
            saveCache(url, albumId, true);
        }
    }

    /**
     * Any exception while opening the bundled asset yields null.
     */
    private WebResourceResponse handleDefaultCover() {
        try {
            return new WebResourceResponse(
                    "image/svg+xml",
                    "UTF-8",
                    getMainActivity().getAssets().open(OFFLINE_COVER_URL)
            );
        }
        catch (Exception e) {
            log().exception("Failed to convert string path to url.", e);
            return null;
        }
    }

    /**
     * Online requests always go to the server. Offline, the number of offline albums picks the
     * result: none gives the placeholder, one to three give the first album's cover, and four or
     * more give a mosaic.
     */
    private WebResourceResponse handlePlaylistCover(String url, String playlistId) {
        if (reachabilityManager.isReachable()) {
            return getUrlResponse(url);
        }

        String[] albums = offlineLibrary.getOfflineAlbumsFromPlaylist(playlistId);

        if (albums.length == 0) {
            return handleDefaultCover();
        }

        return (albums.length < 4) ? handlePlaylistCoverSingle(albums) : handlePlaylistCoverMosaic(albums);
    }

    private WebResourceResponse handlePlaylistCoverMosaic(String[] albums) {
        try {
            List<File> coverFiles = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                // Album covers are stored under ids like Cover/Album/42, the same form
                // handleCoverUrl builds for album requests.
                String albumId = String.format("%s/%s", "Cover/Album", albums[i]);

                File coverFile = contentManager.openFile(albumId);

                // One missing cover among the first four aborts the mosaic; the catch below falls
                // back to the first album's single cover.
                if (coverFile == null) {
                    throw new DsrRuntimeException("Mosaic contains fewer than 4 images.");
                }

                coverFiles.add(coverFile);
            }

            Bitmap playlistBitmap = createCoverMosaic(coverFiles.toArray(new File[0]));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Encoded in memory so the result can be served as a stream without writing to disk.
            playlistBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, outputStream);
            InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

            return new WebResourceResponse(
                    "image/jpeg",
                    "UTF-8",
                    inputStream
            );
        }
        catch (Exception exception) {
            log().exception(exception);
            return handlePlaylistCoverSingle(albums);
        }
    }

    /**
     * Serves only the first album's cover, or null if it is not stored or cannot be opened.
     */
    private WebResourceResponse handlePlaylistCoverSingle(String[] albums) {
        String albumId = String.format("%s/%s", "Cover/Album", albums[0]);

        File coverFile = contentManager.openFile(albumId);

        if (coverFile == null) {
            log().warning("Playlist cover not found.");
            return null;
        }

        try {
            return new WebResourceResponse(
                    "image/jpeg",
                    "UTF-8",
                    new FileInputStream(coverFile)
            );
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveCache(String url, String id, boolean deleteFileIfCorrupt) {
        // The thread is neither joined nor checked, so the response returns before the write
        // finishes.
        new Thread(() -> contentManager.writeFileFromUrl(url, id, deleteFileIfCorrupt)).start();
    }

    public WebResourceResponse handleCoverUrl(WebResourceRequest request) {
        // Swapping the cover host for the server host sends every fallback network request to the
        // server.
        String assetUrl = request.getUrl().toString().replace(
                DsrEnvironment.current().getCoverUrl(),
                DsrEnvironment.current().getServerUrl()
        );

        List<String> urlParts = Uri.parse(assetUrl).getPathSegments();

        // Only paths of exactly five segments are handled locally, for example /a/b/Cover/Album/42
        // with segments a, b, Cover, Album and 42.
        if (urlParts.size() != 5) {
            return getUrlResponse(assetUrl);
        }

        // For that example the id is Cover/Album/42, built from segments two to four.
        String id = String.format("%s/%s/%s", urlParts.get(2), urlParts.get(3), urlParts.get(4));

        // Segment three picks the handler; playlists receive only the last segment as their id.
        switch (urlParts.get(3)) {

            case "Playlist":
                return handlePlaylistCover(assetUrl, urlParts.get(4));

            case "Album":
                return handleAlbumCover(assetUrl, id);

            default:
                return getUrlResponse(assetUrl);
        }
    }
}
