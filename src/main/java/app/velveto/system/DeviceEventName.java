/*
 * Device event names, each tied to the hyphenated string that getValue returns;
 * UiActivityBackCallback and UiActivityNavigateCallback pass the BACK and NAVIGATE strings into
 * DeviceEventArgs.
 */
package app.velveto.system;

public enum DeviceEventName {

    APP_READY("app-ready"),
    BACK("back"),
    INVALID_SESSION("invalid-session"),
    NAVIGATE("navigate"),
    NETWORK("network"),
    SUCCESSFUL_PING("successful-ping"),
    NOWPLAYING_CHANGED("nowplaying-changed"),
    REFRESH_SETTINGS("refresh-settings"),
    DOWNLOAD_STATUS("download-status"),
    NO_SUBSCRIPTION("no-subscription"),
    REGISTERED("registered"),
    USER_CONFIRMED("user-confirmed");

    private final String value;

    DeviceEventName(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
