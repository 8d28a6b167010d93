package app.velveto.framework.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Utility class for Activity lifecycle management.
 */
@Deprecated
public class ActivityLifecycleObserver {

    /**
     * Retry interval in milliseconds, and the starting count of retries.
     */
    private static final int AWAKE_DELAY = 300;
    private static final int AWAKE_DELAY_TIMEOUT = 5;

    private int awakeDelayProcessTimeoutCounter = AWAKE_DELAY_TIMEOUT;
    private boolean isProcessDelayInProgress = false;

    private final Handler awakeDelayProcessHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    public ActivityLifecycleObserver(Activity activity) {
        this.activity = activity;
    }

    private void delayProcess(Runnable process) {
        // Gives up and clears state once the retry counter runs out.
        if (activity == null || awakeDelayProcessTimeoutCounter <= 0) {
            cancelDelayProcess();
            return;
        }

        if (isFullyAwake()) {
            process.run();
            cancelDelayProcess();
        } else {
            // Checks again after 300 ms. The counter drops after each retry until it reaches zero;
            // a retry that ran the process or gave up has reset it, and the reset stands.
            awakeDelayProcessHandler.postDelayed(() -> {
                    delayProcess(process);
                    if (isProcessDelayInProgress)
                        awakeDelayProcessTimeoutCounter--;
                },
                AWAKE_DELAY);
        }
    }

    public void cancelDelayProcess() {
        // Removes every pending callback on this observer's own handler. The counter is reset to
        // its starting value.
        awakeDelayProcessHandler.removeCallbacksAndMessages(null);
        awakeDelayProcessTimeoutCounter = AWAKE_DELAY_TIMEOUT;
        isProcessDelayInProgress = false;
    }

    public boolean isFullyAwake() {
        if (activity == null) {
            cancelDelayProcess();
            return false;
        }
        final List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) activity
            .getSystemService(Context.ACTIVITY_SERVICE))
            .getRunningAppProcesses();
        // Only the first listed process is checked. An importance of 100 is foreground; lower
        // values rank higher.
        return (list != null) && (list.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * Execute process immediately or wait for the app to be awake before running process.
     * @param process Process to execute
     */
    public void resumeAfterFullyAwake(Runnable process) {
        if (process == null || activity == null) {
            cancelDelayProcess();
            return;
        }

        if (isFullyAwake()) {
            process.run();
            cancelDelayProcess();
        } else {
            // A new request replaces one that is already waiting, so only one process waits at a
            // time.
            if (isProcessDelayInProgress) {
                cancelDelayProcess();
            }

            isProcessDelayInProgress = true;
            delayProcess(process);
        }
    }
}
