package app.velveto.framework.threading;

import android.content.Context;
import android.os.Handler;

import app.velveto.framework.diagnostics.Logger;

/**
 * Implements a timer.
 * The timer keeps ticking until it is suspended or a tick fails.
 */
public class Timer {

    // Class members
    private final Handler handler;
    private final TimerCallback callback;
    private final Logger log;
    private long interval = 0L;
    private boolean isEnabled = false;

    // Instance methods
    public Timer(Context context, Logger logger, TimerCallback callback) {
        log = logger;
        // Ticks are posted to the main looper.
        handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    public Timer(Logger logger, TimerCallback callback) {
        log = logger;
        // Uses the calling thread's Looper, which must exist or Handler throws.
        handler = new Handler();
        this.callback = callback;
    }

    /**
     * The callback runs synchronously, so the interval is the gap between one tick's end and the
     * next start. The first tick runs inside resume().
     */
    private void tick() {
        if (isEnabled()) {
            try {
                callback.onTick(this);

                // Checking again lets the callback stop the timer by calling suspend().
                if (isEnabled()) {
                    handler.postDelayed(this::tick, interval);
                }


            } catch (Exception ex) {
                // An exception stops scheduling but leaves isEnabled true, so resume() does
                // nothing until suspend() is called.
                log.exception("Timer stopped.", ex);
            }
        }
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
