package app.velveto.framework.diagnostics;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mechanism for capturing log messages from the various code blocks of this application. Steps:
 *
 * <code>
 *
 *    Obtain the instance via {@link LogUtil#current()} and then:
 *
 *    {@link LogUtil#addLogEventListener(LogEventListener)}, then
 *
 *    start capturing these events by overriding {@link LogEventListener#onLogEvent(LogEventSeverity, String, String)},
 *    then
 *
 *    submit events to {@link Logger} instances via {@link LogUtil#forClass(Class)} or {@link LogUtil#forDefault()}.
 * </code>
 */
public class LogUtil {

    private static final String DSR_APP_NAME = "dsr";
    private static LogUtil current;

    /**
     * Gets the current instance of logger. <b>NOTE:</b> A single instance is used in the entire
     * application, hence, the only purpose this class serves is to make sure that we have only
     * one module that can deliver the logs.
     *
     * @return Instance of logger.
     */
    public static synchronized LogUtil current() {
        if (current == null) {
            // Created on first use, with the Android log listener already attached by the
            // constructor.
            current = new LogUtil();
        }

        return current;
    }

    /**
     * Forms a log utility for the given class by tag. This way, the output easily identifies
     * which class produced which log.
     */
    public static Logger forClass(Class<?> clazz) {
        // The tag is the simple class name, for example LogManager rather than the fully qualified
        // name.
        return new Logger(LogUtil.current(), clazz.getSimpleName());
    }

    public static Logger forTag(String tag) {
        return new Logger(LogUtil.current(), tag);
    }

    public static Logger forDefault() {
        return LogUtil.current().getDefaultLogger();
    }

    /**
     * The monitor on event() is reentrant, so this flag is what stops a listener that logs from
     * inside onLogEvent on the same thread; that nested event is dropped instead of recursing.
     */
    private boolean isEventLogging = false;

    private final List<LogEventListener> logListeners = new CopyOnWriteArrayList<>();
    private final Logger defaultLogger = new Logger(this, DSR_APP_NAME);

    private LogUtil() {

        // Framework-level default listener.
        this.logListeners.add(new AndroidLogEventListener());
    }

    /**
     * Adds a listener that is multicast.
     */
    public void addLogEventListener(LogEventListener listener) {
        // Listeners are not deduplicated; one added twice is notified twice per event.
        this.logListeners.add(listener);
    }

    /**
     * A client of this class can submit the following:
     *
     * @param severity Severity of the event.
     * @param tag      Tag of the event.
     * @param message  Message of the log event.
     */
    public synchronized void event(LogEventSeverity severity, String tag, String message) {

        try {
            if (isEventLogging) {
                Log.e(DSR_APP_NAME, "An event already being logged.");
                return;
            }

            isEventLogging = true;

            // ==========================
            // Notification about events
            // ==========================
            for (LogEventListener listener : this.logListeners) {
                try {
                    // Each listener is isolated, so one that throws does not stop the rest from
                    // being notified.
                    listener.onLogEvent(severity, tag, message);
                } catch (Exception e) {
                    Log.e(
                            tag,
                            String.format(
                                    Locale.getDefault(),
                                    "Failed to trace log. Exception: %s",
                                    message
                            ),
                            e
                    );
                }
            }
        } finally {
            // Reset in finally so a failure during notification does not block later events.
            isEventLogging = false;
        }
    }

    public Logger getDefaultLogger() {
        return this.defaultLogger;
    }

    public void removeLogEventListener(LogEventListener listener) {
        // Removes one occurrence only; a listener added twice is still notified once afterwards.
        this.logListeners.remove(listener);
    }

}
