package app.velveto.framework.diagnostics;

/**
 * This is the service API used to listen of the internal logging events.
 */
public interface LogEventListener {

    /**
     * Called synchronously from LogUtil.event; exceptions thrown here are caught and logged there.
     */
    void onLogEvent(LogEventSeverity severity, String tag, String message);

}
