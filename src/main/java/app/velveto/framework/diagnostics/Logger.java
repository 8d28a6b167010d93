/*
 * Gives code a tagged handle for writing log events. Each severity method passes its tag and
 * message to the host LogUtil, which notifies every registered listener. The format overloads run
 * String.format first. The exception and warning overloads that take a Throwable append its full
 * stack trace to the message and can also record the throwable with Firebase Crashlytics.
 */
package app.velveto.framework.diagnostics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    /**
     * Renders the throwable's printStackTrace output, causes included, into a string.
     */
    private static String formatException(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Every event from this logger goes to this instance, which passes it on to its listeners.
     */
    private final LogUtil host;
    private final String tag;

    public Logger(LogUtil host, String tag) {
        this.host = host;
        this.tag = tag;
    }

    protected LogUtil getHost() {
        return this.host;
    }

    public void debug(String message) {
        this.getHost().event(LogEventSeverity.DEBUG, this.getTag(), message);
    }

    public void debug(String messageFormat, Object... args) {
        this.debug(String.format(messageFormat, args));
    }

    public void error(String message) {
        this.getHost().event(LogEventSeverity.ERROR, this.getTag(), message);
    }

    public void error(String messageFormat, Object... args) {
        this.error(String.format(messageFormat, args));
    }

    public void exception(
            String message,
            Throwable e,
            boolean isFirebaseTracked
    ) {
        // Message and stack trace are joined by a newline into one ERROR event, so listeners
        // receive them as a single entry.
        this.error(String.format("%s\n%s", message, formatException(e)));

        // Recording with Crashlytics is opt-in; the final overloads without a flag pass false.
        if (isFirebaseTracked) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void exception(String message, Throwable e) {
        this.exception(message, e, false);
    }

    public final void exception(Throwable e, boolean isFirebaseTracked) {
        this.exception("An operation failed.", e, isFirebaseTracked);
    }

    public final void exception(Throwable e) {
        this.exception("An operation failed.", e, false);
    }

    public String getTag() {
        return this.tag;
    }

    public void message(String message) {
        this.getHost().event(LogEventSeverity.INFO, this.getTag(), message);
    }

    public void message(String messageFormat, Object... args) {
        this.message(String.format(messageFormat, args));
    }

    /**
     * Warnings are similar to errors.
     */
    public void warning(
            String message,
            Throwable e,
            boolean isFirebaseTracked
    ) {
        // Same as exception, but sent at WARNING severity through the plain warning(String)
        // overload.
        this.warning(String.format("%s\n%s", message, formatException(e)));

        if (isFirebaseTracked) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A call such as warning("msg", e) resolves here rather than to the varargs format overload,
     * because Java prefers a match without varargs.
     */
    public final void warning(String message, Throwable e) {
        this.warning(message, e, false);
    }

    public final void warning(Throwable e, boolean isFirebaseTracked) {
        this.warning("An operation failed, but not fatal.", e, isFirebaseTracked);
    }

    public final void warning(Throwable e) {
        this.warning("An operation failed, but not fatal.", e, false);
    }

    public void warning(String message) {
        this.getHost().event(LogEventSeverity.WARNING, this.getTag(), message);
    }

    public void warning(String messageFormat, Object... args) {
        this.warning(String.format(messageFormat, args));
    }
}
