package app.velveto.framework.exposable;

/**
 * Pairs the JavaScript method to call with its payload. Subclasses receive the string JavaScript
 * returns.
 */
public abstract class DeviceEventCallback {
    /**
     * Default JS target; its prefix matches DeviceEventDispatcherBridge.getName().
     */
    public static final String DEFAULT_METHOD = "deviceEventDispatcher.eventCallback";
    private String method;
    private DeviceEventArgs eventArgs;

    public DeviceEventCallback(String method, DeviceEventArgs eventArgs) {
        this.method = method;
        this.eventArgs = eventArgs;
    }

    public DeviceEventArgs getEventArgs() {
        return eventArgs;
    }

    public void setEventArgs(DeviceEventArgs eventArgs) {
        this.eventArgs = eventArgs;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Callback invoked with the result of the JavaScript call.
     * @param result Result from JavaScript (not really important)
     */
    public abstract void executeCallback(String result);
}
