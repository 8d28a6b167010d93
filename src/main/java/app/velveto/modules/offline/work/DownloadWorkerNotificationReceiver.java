package app.velveto.modules.offline.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velveto.framework.android.services.ServiceContainerProvider;
import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.offline.services.OfflineLibraryImpl;

/**
 * Broadcast receiver for download updates.
 * <p>
 * {@link DownloadWorker} runs in the background and reports download status changes through this receiver,
 * which forwards them to {@link OfflineLibraryImpl}.
 *
 * @see DownloadWorker
 */
public class DownloadWorkerNotificationReceiver extends BroadcastReceiver {
    /**
     * The action and extra keys are shared by createIntent and onReceive; both sides must use the
     * same values.
     */
    private static final String NOTIFY_DOWNLOAD_STATUS = "hu.bitss.dsr.offline.status";
    private static final String KEY_DOWNLOAD_STATE = "downloadState";
    private static final String KEY_TRACK_ID = "trackId";

    private final Logger log = LogUtil.forClass(DownloadWorkerNotificationReceiver.class);

    /**
     * Creates an intent for this `BroadcastReceiver`.
     * The intent must simply be fired using {@link Context#sendBroadcast(Intent)}.
     * The receiver will handle the rest.
     *
     * @param context        Application context to use.
     * @param trackId        ID of the affected track.
     * @param downloadStatus New download state.
     * @return Fully initialized intent.
     */
    public static Intent createIntent(Context context, String trackId, String downloadStatus) {
        // Naming the receiver class makes this an explicit broadcast, delivered only to this
        // receiver.
        return new Intent(context, DownloadWorkerNotificationReceiver.class)
            .setAction(NOTIFY_DOWNLOAD_STATUS)
            .putExtra(KEY_DOWNLOAD_STATE, downloadStatus)
            .putExtra(KEY_TRACK_ID, trackId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.message(String.format("Intent received: %s", intent.getAction()));
        // Intents with any other action are logged and ignored.
        if (NOTIFY_DOWNLOAD_STATUS.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                log.warning("Download notification has no payload.");
                return;
            }
            // A missing extra yields null, which is passed on unchanged.
            String trackId = extras.getString(KEY_TRACK_ID);
            String downloadState = extras.getString(KEY_DOWNLOAD_STATE);
            ServiceContainer serviceContainer = ServiceContainerProvider.peekServiceContainer(this, context);
            // With no container available the status update is dropped; it is not retried.
            if (serviceContainer == null) {
                log.warning("Cannot start downloading because unable to bind service container.");
                return;
            }

            serviceContainer.get(OfflineLibraryImpl.class)
                .notifyDownloadStatus(trackId, downloadState);
        }
    }
}
