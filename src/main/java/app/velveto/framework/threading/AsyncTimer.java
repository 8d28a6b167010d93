package app.velveto.framework.threading;

import android.content.Context;
import android.os.Handler;

import app.velveto.framework.diagnostics.Logger;

/**
 * Implements a timer.
 * The timer keeps ticking until it is suspended or a tick fails.
 */
public class AsyncTimer {

    // Class members
    private final Handler handler;
    private final AsyncTimerCallback callback;
    private final Logger log;
    private long interval = 0L;
    private boolean isEnabled = false;

    // Instance methods
    public AsyncTimer(Context context, Logger logger, AsyncTimerCallback callback) {
        log = logger;
        // Scheduled ticks run on the main thread. The first tick runs on the thread that calls
        // resume.
        handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    /**
     * The next tick is posted only after the callback's future completes, so ticks never overlap.
     * The interval is counted from that completion.
     */
    private void tick() {
        if (!isEnabled()) {
            return;
        }

        callback.onTick(this)
                .thenAccept(v -> {
                    // Checking again here means a suspend during a pending tick stops the timer.
                    if (isEnabled()) {
                        // Schedules the next occurrence.
                        handler.postDelayed(this::tick, interval);
                    }
                })
                .exceptionally(ex -> {
                    // A failed tick posts nothing more, but isEnabled stays true, so resume() does
                    // nothing until suspend() is called.
                    log.exception("Timer stopped.", ex);
                    return null;
                });
    }

    /**
     * Gets the interval.
     *
     * @return The interval.
     */
    public long getInterval() {
        return interval;
    }

    /**
     * Sets the interval.
     * If the timer is already enabled, the changes apply on the next tick.
     *
     * @param interval The interval ot set.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Gets a value indicating whether the timer is enabled.
     *
     * @return Is enabled.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Resumes a suspended timer.
     */
    public void resume() {
        // An interval of zero means it was never set.
        if (interval == 0) {
            throw new IllegalStateException("Set the interval at least once.");
        }

        if (!isEnabled) {
            isEnabled = true;
            tick();
        }
    }

    /**
     * Starts the timer.
     */
    public void resume(long interval) {
        setInterval(interval);
        resume();
    }

    /**
     * Suspends the timer.
     */
    public void suspend() {
        isEnabled = false;
    }
}
