package app.velveto.modules.offline.work;

import android.content.Context;
import android.content.Intent;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.velveto.framework.DsrException;
import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.entities.OfflineTrack;
import app.velveto.framework.model.TrackId;
import app.velveto.framework.services.FileManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.FutureUtil;
import app.velveto.modules.offline.io.DefaultTrackWriterFactory;
import app.velveto.modules.offline.io.TrackWriterFactory;
import app.velveto.modules.orm.DsrDbProvider;
import app.velveto.modules.orm.OfflineLibraryDatabase;
import app.velveto.proxy.DsrProxy;
import app.velveto.proxy.model.MediaPlaybackInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads tracks recently added to the offline library.
 * <p>
 * The worker will keep reading records from the database while it finds tracks not downloaded yet.
 * <p>
 * Writing the local file is done by a {@code TrackWriter} created by {@link DefaultTrackWriterFactory}.
 * <p>
 * While the job is active, calling {@link DownloadWorkManager#wake()} will have no side effect.
 */
public class DownloadWorker extends ListenableWorker {

    private final Logger log = LogUtil.forClass(DownloadWorker.class);
    private TrackWriterFactory trackWriterFactory;
    private FileManager fileManager;
    private DsrProxy proxy;
    private OfflineLibraryDatabase db;
    private ServiceContainerProvider.Connection serviceContainerConnection;

    /**
     * Creates a new instance of {@code DownloadWorker}.
     *
     * @param context          DI: {@code WorkManager} context.
     * @param workerParameters DI: {@code WorkManager} parameters.
     */
    public DownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Downloads the next pending track, then continues with the following one until none is left.
     */
    private CompletableFuture<Void> downloadNext(Void ignored) {
        // The next track is read from the database on every step, not from a list taken up front,
        // so tracks added during the run are picked up too.
        OfflineTrack track = tryDequeue();
        // Null covers both an empty queue and a failed lookup (see tryDequeue); either way the run
        // ends with success.
        if (track == null) {
            return FutureUtil.completedFuture(null);
        }

        // runAsync turns download errors into a "failed" status, so one bad track does not break
        // the chain. Each job starts only after the previous one has finished.
        return new DownloadJob(trackWriterFactory).setOwner(this).setTrack(track).runAsync().thenCompose(this::downloadNext);
    }

    /**
     * Prepares services.
     *
     * @return A future completed if all services are resolved successfully.
     */
    private CompletableFuture<Void> initAsync() {
        // The fields set here are read by DownloadJob, so downloadNext must only run after this
        // future completes.
        return ServiceContainerProvider.connectAsync(getApplicationContext()).thenAccept(connection -> {
            serviceContainerConnection = connection;
            ServiceContainer serviceContainer = connection.getContainer();
            trackWriterFactory = serviceContainer.get(DefaultTrackWriterFactory.class);
            fileManager = serviceContainer.get(FileManager.class);
            proxy = serviceContainer.get(DsrProxy.class);
            db = serviceContainer.get(DsrDbProvider.class).getDb();
        });
    }

    /**
     * Broadcasts the download status of a track.
     *
     * @param trackId        Local track ID of the affected track.
     * @param downloadStatus New download status of the track.
     * @see DownloadWorkerNotificationReceiver#NOTIFY_DOWNLOAD_STATUS
     */
    private void refreshProgress(String trackId, String downloadStatus) {
        Intent statusIntent = DownloadWorkerNotificationReceiver.createIntent(getApplicationContext(), trackId, downloadStatus);

        getApplicationContext().sendBroadcast(statusIntent);
    }

    /**
     * Fetches one track pending to download from the database.
     *
     * @return An `OfflineTrack` instance or `null` if no tracks have to be downloaded or the lookup failed.
     */
    private OfflineTrack tryDequeue() {
        try {
            return db.findFirstPendingTrack(false);
        } catch (SQLException ex) {
            log.exception("Failed to pick tracks to download.", ex);
            return null;
        }
    }

    /**
     * Starts fetching and downloading all pending tracks.
     *
     * @see DownloadJob
     */
    @Override
    public ListenableFuture<Result> startWork() {
        // The lambda's return value is only a debug label for the future; the result is delivered
        // through completer.
        return CallbackToFutureAdapter.getFuture(completer -> {

            // exceptionally() yields a normal completion, so the final cleanup stage runs after
            // both success and failure, once completer is set.
            initAsync()
                .thenAccept(ignored -> downloadNext(null)
                    .thenAccept(ignored2 -> completer.set(Result.success()))
                    .exceptionally(ex -> {
                        // Reached when downloadNext completes exceptionally. Single-track failures
                        // are normally absorbed in DownloadJob, so this marks the whole run as
                        // failed.
                        log.exception("Fatal download error.", ex);
                        completer.set(Result.failure());
                        return null;
                    })
                    // Cleaning up
                    .thenAccept(ignored2 -> ServiceContainerProvider.tryRelease(serviceContainerConnection))
                )
                .exceptionally(ex -> {
                    // Reached when connecting or resolving the services fails: the run fails and
                    // a connection already made is released.
                    log.exception("Failed to prepare the download.", ex);
                    completer.set(Result.failure());
                    ServiceContainerProvider.tryRelease(serviceContainerConnection);
                    return null;
                });

            return null;
        });
    }

    /**
     * A single download job.
     */
    private class DownloadJob {
        /**
         * This is a non-static inner class that uses the worker's fileManager, proxy and db
         * fields. setOwner and setTrack must be called before runAsync.
         */
        private final Logger log = LogUtil.forClass(DownloadJob.class);
        private final TrackWriterFactory trackWriterFactory;
        private DownloadWorker owner;
        private OfflineTrack track;

        /**
         * Creates a new instance of {@link DownloadJob}.
         * The instance needs further configuration using {@link #setOwner(DownloadWorker)} and {@link #setTrack(OfflineTrack)}.
         *
         * @param trackWriterFactory DI: Class for creating track writers.
         */
        public DownloadJob(TrackWriterFactory trackWriterFactory) {
            this.trackWriterFactory = trackWriterFactory;
        }

        /**
         * Completes with playbackInfo on success or when the file already exists. Completes with
         * null when there is no track URI. Completes exceptionally on network, HTTP or write
         * errors.
         */
        private CompletableFuture<MediaPlaybackInfo> downloadAsync(MediaPlaybackInfo playbackInfo) {
            // Skipping still ends in finish(true), so the database status becomes "downloaded".
            if (isDownloaded(playbackInfo.getTrackId())) {
                log.message("Track already downloaded, nothing to do.");
                return FutureUtil.completedFuture(playbackInfo);
            }

            refreshProgress(playbackInfo.getTrackId(), "in-progress");
            CompletableFuture<MediaPlaybackInfo> future = new CompletableFuture<>();
            OkHttpClient client = new OkHttpClient();

            // A null result makes runAsync record "failed" without logging an exception.
            if (playbackInfo.getTrackUri() == null) {
                return FutureUtil.completedFuture(null);
            }
            Request request = new Request.Builder().url(playbackInfo.getTrackUri().toString()).build();
            log.message("Downloading track.");
            // enqueue runs the call on OkHttp's dispatcher threads. The callbacks complete the
            // future there, so the following stages (finish and the next dequeue) may run on that
            // thread.
            client.newCall(request).enqueue(new Callback() {
                private MediaPlaybackInfo playbackInfo;
                private CompletableFuture<MediaPlaybackInfo> future;

                public Callback init(MediaPlaybackInfo playbackInfo, CompletableFuture<MediaPlaybackInfo> future) {
                    this.playbackInfo = playbackInfo;
                    this.future = future;

                    return this;
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    future.completeExceptionally(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed on every path, the non-200 ones included.
                    try (response) {
                        // Only 200 is accepted; any other code, including other 2xx codes, fails
                        // the track.
                        if (response.code() != 200) {
                            throw new DsrException(String.format("got HTTP %s from '%s'.", response.code(), request.url()));
                        }

                        // The whole body is read into memory before writing. contentLength() is
                        // the header value and is -1 when the server sent none.
                        InputStream input = new ByteArrayInputStream(response.body().bytes());
                        trackWriterFactory.createTrackWriter().writeTrack(input, response.body().contentLength(), getTrackId());
                        input.close();

                        this.future.complete(playbackInfo);
                    } catch (Exception ex) {
                        // This also catches the non-200 DsrException, so every failure here
                        // reaches handleException.
                        future.completeExceptionally(ex);
                    }

                }

            }.init(playbackInfo, future));

            return future;
        }

        /**
         * Updates track status in the database and refreshes progress.
         * If the update fails, the error is logged and the track is reported as failed.
         *
         * @param isSuccess If `true` sets status to {@code "downloaded"}, otherwise to {@code "failed"}.
         * @return Just `null`. Useful when passing this method to `exceptionally()`.
         */
        private Void finish(boolean isSuccess) {
            String downloadStatus = isSuccess ? "downloaded" : "failed";
            try {
                // The database update uses the full TrackId (track and album); the broadcast uses
                // only the track ID string.
                db.setOfflineTrackStatus(getTrackId(), downloadStatus);
                refreshProgress(track.getTrackId(), downloadStatus);
            } catch (SQLException ex) {
                // If the status cannot be stored, listeners are told "failed" even after a
                // successful download.
                log.exception("Failed to update track status.", ex);
                refreshProgress(track.getTrackId(), "failed");
            }

            return null;
        }

        /**
         * Handles any unexpected exceptions coming from the downloader.
         *
         * @param ex Any exception during the download.
         * @return Just `null`. Useful when passing this method to `exceptionally()`.
         */
        private Void handleException(Throwable ex) {
            log.exception("Failed to download track.", ex);
            return finish(false);
        }

        /**
         * Checks if the track is likely to be downloaded previously.
         * The validation simply looks up the local file. If the file is there the track is considered downloaded.
         *
         * @param trackId Track ID to validate.
         * @return `true` if the track was downloaded and can be skipped, `false` if the track has to be downloaded.
         */
        private boolean isDownloaded(String trackId) {
            // Only existence is checked, not size or content.
            return fileManager.getFile(FileManager.getTrackFileName(trackId)).exists();
        }

        /**
         * Returns the local ID of the track being downloaded.
         *
         * @return {@link TrackId} built from the DB entity.
         */
        public TrackId getTrackId() {
            return new TrackId(track.getTrackId(), track.getAlbumId());
        }


        /**
         * Starts the downloading process.
         *
         * @return A future you can wait on to be released when the download completes, fails, etc...
         */
        public CompletableFuture<Void> runAsync() {
            // setOwner and setTrack must have been called first; a missing owner or track throws
            // here, before any future exists.
            owner.refreshProgress(track.getTrackId(), "in-progress");
            // exceptionally also covers a failed playback info lookup, so a failed lookup or
            // download ends in finish(false).
            return proxy.getPlaybackInfoAsync(getTrackId())
                .thenCompose(this::downloadAsync)
                .thenAccept(playbackInfo -> finish(playbackInfo != null))
                .exceptionally(this::handleException);
        }

        /**
         * Setter for {@link DownloadJob#owner}.
         * Owner is used for notification updates.
         *
         * @param owner {@link DownloadWorker} spawning the {@code DownloadJob}.
         * @return `this` so you can chain calls.
         */
        public DownloadJob setOwner(DownloadWorker owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Setter for {@link DownloadJob#track}.
         * @param track DB entity of the track to download.
         * @return `this` so you can chain calls.
         */
        public DownloadJob setTrack(OfflineTrack track) {
            this.track = track;
            return this;
        }
    }
}
