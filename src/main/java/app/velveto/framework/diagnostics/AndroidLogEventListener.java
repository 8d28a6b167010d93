/*
 * Forwards framework log events to the Android system log, choosing the Log method that matches
 * each severity. LogUtil adds one of these as its default listener.
 */
package app.velveto.framework.diagnostics;

import android.util.Log;

public class AndroidLogEventListener implements LogEventListener {

    @Override
    public void onLogEvent(LogEventSeverity severity, String tag, String message) {
        // A null message is replaced with a placeholder, so every event still produces a log line.
        if (message == null) {
            message = "<<no message>>";
        }

        switch (severity) {

            case DEBUG: {
                Log.d(tag, message);
                break;
            }

            case INFO: {
                Log.i(tag, message);
                break;
            }

            case WARNING: {
                Log.w(tag, message);
                break;
            }

            case ERROR: {
                Log.e(tag, message);
                break;
            }

            // Reached only by a severity outside the four handled cases; it is written as a
            // warning that names that severity, the tag and the message.
            default: {
                Log.w(
                        tag,
                        String.format(
                                "Unknown event severity: %s. Log event was:\n%s -> %s",
                                severity,
                                tag,
                                message
                        )
                );

                break;
            }
        }
    }
}
