package app.velveto.framework.services.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.ContentManager;
import app.velveto.framework.services.ContextAccessor;
import app.velveto.framework.services.EnvironmentProvider;
import app.velveto.framework.util.BitmapUtil;
import app.velveto.framework.util.FutureUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to the cache (a persisted collection of files, in persistent memory specific to the app).
 */
public class ContentManagerImpl implements ContentManager {

    // Class members
    private final Logger log = LogUtil.forClass(ContentManagerImpl.class);
    private final EnvironmentProvider environmentProvider;
    private Context context;

    /**
     * Downloads a file from a URL.
     *
     * @param urlAddress        URL.
     * @param destFile          File.
     * @param deleteInvalidFile Indicates whether the file should be deleted if it is not a valid bitmap.
     * @throws IOException Exception that may be thrown.
     */
    private static void download(String urlAddress, File destFile, boolean deleteInvalidFile) throws IOException {
        // Data is copied in 1024-byte chunks and only the count actually read is written, so a
        // short final read leaves no stale bytes.
        URL url = new URL(urlAddress);
        try (BufferedInputStream in = new BufferedInputStream(url.openStream());
             FileOutputStream fout = new FileOutputStream(destFile)) {
            final byte data[] = new byte[1024];
            int count;
            while ((count = in.read(data, 0, 1024)) != -1) {
                fout.write(data, 0, count);
            }
        }

        // Runs after both streams are closed, so the whole file is on disk. Deletion is attempted
        // only when requested and the file is not a valid bitmap, and a warning is logged only if
        // that deletion fails.
        if (deleteInvalidFile && !BitmapUtil.isValidBitmap(destFile.getPath()) && !destFile.delete()) {
            Log.w("ContentManager", String.format(Locale.getDefault(), "A file was not deleted: %s", destFile.getPath()));
        }
    }

    /**
     * Gets the last URL (after HTTP redirection mechanism).
     *
     * @param sourceUrl Source URL.
     * @return Final URL.
     * @throws IOException Input/Output exception.
     */
    private static String getFinalUrl(String sourceUrl) throws IOException {
        URL url = new URL(sourceUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Redirects are turned off so that 301 and 302 responses reach this method, which follows
        // the Location header by calling itself. Any other status returns the current URL
        // unchanged.
        conn.setInstanceFollowRedirects(false);
        conn.connect();
        try {
            // For error responses HttpURLConnection throws an IOException here, and it goes to the
            // caller. Only the status and headers are needed, so the body is not read.
            conn.getInputStream().close();

            if ((conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM)
                    || (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP))
                sourceUrl = getFinalUrl(conn.getHeaderField("Location"));
        } finally {
            conn.disconnect();
        }

        return sourceUrl;
    }

    // Instance methods
    public ContentManagerImpl(EnvironmentProvider environmentProvider, ContextAccessor contextAccessor) {
        this.environmentProvider = environmentProvider;
        // The context is read once. Later changes made through the accessor do not reach this
        // instance.
        initialize(contextAccessor.getContext());
    }

    /**
     * Creates missing parent directories and an empty file. A failure is only logged and the File
     * is still returned.
     */
    private File getFile(String relativePath) throws IOException {
        File file = getFilePath(relativePath).toFile();

        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            log.warning(String.format(Locale.getDefault(), "Directory can't be created: %s", file.getParentFile().getPath()));
        }

        if (!file.exists() && !file.createNewFile()) {
            log.warning(String.format(Locale.getDefault(), "File can't be created: %s", file.getPath()));
        }

        return file;
    }

    private void initialize(Context context) {
        this.context = context;
    }

    /**
     * Gets the absolute file path of a file.
     *
     * @param relativePath Path relative to the app data.
     * @return Absolute file path of the requested file.
     */
    @Override
    public Path getFilePath(String relativePath) {
        // Paths are resolved under the app data directory, for example "Cover/Album/42" becomes
        // dataDir/Cover/Album/42.
        return Paths.get(context.getApplicationInfo().dataDir, relativePath);
    }

    /**
     * Opens a cover asynchronous.
     *
     * @param trackId Asset identifier.
     * @return Bitmap.
     */
    @Override
    public CompletableFuture<Bitmap> openCoverAsync(TrackId trackId) {
        // An empty id completes at once with null and starts no thread.
        if (TrackId.isEmpty(trackId)) {
            return FutureUtil.completedFuture(null);
        }

        CompletableFuture<Bitmap> future = new CompletableFuture<>();

        // Get the cover
        Thread thread = new Thread(() -> {
            try {
                // Media Url
                String path = String.format("%s/%s", "Cover/Album", trackId.getAlbumId());
                String mediaUrl = String.format("%s/%s/%s", environmentProvider.getServerUrl(), "Media", path);
                Bitmap bitmap;

                // Cache
                File coverFile = openFile(path);

                // A cached file is decoded from disk. On a miss the image is streamed from the
                // server and not stored. Data that cannot be decoded gives null, so the future can
                // complete with null.
                if (coverFile != null) {
                    bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath(), new BitmapFactory.Options());
                } else {
                    try (InputStream is = new URL(mediaUrl).openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                }

                future.complete(bitmap);
            } catch (Exception ex) {
                future.completeExceptionally(ex);
            }
        });
        thread.start();

        return future;
    }

    /**
     * Opens the specified file.
     *
     * @param relativePath Path of the file, relative to the data storage.
     * @return File or null.
     */
    @Override
    public File openFile(String relativePath) {
        // Returns null both for a missing file and for any error while resolving the path.
        try {
            File file = getFilePath(relativePath).toFile();

            if (!file.exists()) {
                return null;
            }

            return file;
        } catch (Exception ex) {
            log.exception(ex);
            return null;
        }
    }

    /**
     * Reads the content of a file.
     *
     * @param relativePath File path relative to the data storage root.
     * @return Content of the file, or null if failed.
     */
    @Override
    public String readFile(String relativePath) {
        try {
            Path path = getFilePath(relativePath);

            if (!path.toFile().exists()) {
                return null;
            }

            // readAllLines drops line terminators. Each line is joined back with the platform
            // separator, so non-empty content ends with one and an empty file gives "".
            List<String> content = Files.readAllLines(path);
            StringBuilder builder = new StringBuilder();

            for (String line : content) {
                builder.append(line);
                builder.append(System.lineSeparator());
            }
            return builder.toString();
        } catch (Exception ex) {
            log.exception(ex);
            return null;
        }
    }

    /**
     * Reads JSON data from a file.
     *
     * @param relativePath File path relative to the data storage root.
     * @return JSON data as an object.
     */
    @Override
    public JSONObject readJson(String relativePath) {
        String content = readFile(relativePath);

        // A missing file, a read error and invalid JSON all give null.
        if (content == null) {
            return null;
        }

        try {
            return new JSONObject(content);
        } catch (JSONException ex) {
            log.exception(ex);
            return null;
        }
    }

    /**
     * Writes a byte array into a file.
     *
     * @param content      File content (bytes).
     * @param relativePath Path relative to persisted memory.
     */
    @Override
    public void writeFile(byte[] content, String relativePath) {
        try {
            // Files.write replaces any existing content.
            Files.write(getFile(relativePath).toPath(), content);
        } catch (Exception ex) {
            log.exception(ex);
        }
    }

    /**
     * Writes a set of characters to a file.
     *
     * @param relativePath Path of the file, relative to the data storage.
     * @param content      Content of the file.
     */
    @Override
    public void writeFile(String relativePath, String content) {
        // Null or empty content is skipped, so an existing file stays unchanged and no empty file
        // is created.
        if (content == null || content.isEmpty()) {
            log.warning("Write content failed because content is null or empty.");
            return;
        }
        // Encodes with the platform default charset.
        writeFile(content.getBytes(), relativePath);
    }

    /**
     * Writes the content of a file fetched from an URL.
     *
     * @param url                  URL.
     * @param relativePath         Path of the file, relative to the data storage.
     * @param deleteFileIfCorrupt  Indicates whether the file should be deleted if it is not a valid bitmap.
     */
    @Override
    public void writeFileFromUrl(String url, String relativePath, boolean deleteFileIfCorrupt) {
        try {
            // The destination file is created before the URL is resolved. If a later step throws,
            // that file can remain empty.
            File destFile = getFile(relativePath);
            String finalUrl = getFinalUrl(url);
            download(finalUrl, destFile, deleteFileIfCorrupt);
        } catch (Exception ex) {
            log.exception(ex);
        }
    }

    /**
     * Writes JSON data to a file.
     *
     * @param relativePath File path relative to the data storage root.
     * @param json         JSON data to write.
     */
    @Override
    public void writeJson(String relativePath, JSONObject json) {
        // Even an empty object serializes as "{}", which is not empty, so it is always written.
        writeFile(relativePath, json.toString());
    }
}
