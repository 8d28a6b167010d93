package app.velveto.modules.offline.work;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Convenience methods for {@code WorkManager}.
 */
public class DownloadWorkManager {
    private static final String TAG_DOWNLOAD = "Dsr.Download";
    private final Context context;

    /**
     * Creates a new instance of {@code DownloadWorkManager}.
     *
     * @param context DI: Android context.
     */
    public DownloadWorkManager(Context context) {
        this.context = context;
    }

    /**
     * Triggers a {@link DownloadWorker}. The worker is scheduled if not already active.
     */
    public void wake() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
            .addTag(TAG_DOWNLOAD)
            .build();

       // KEEP with the tag as unique work name means new requests are dropped while a worker under
       // this name is enqueued or running, so repeated calls start at most one worker.
       WorkManager.getInstance(context).enqueueUniqueWork(TAG_DOWNLOAD, ExistingWorkPolicy.KEEP, request);

    }
}
