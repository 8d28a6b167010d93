/*
 * Two-state connectivity status; each constant carries a string equal to its own name, returned by
 * getValue.
 */
package app.velveto.framework.net;

public enum ReachabilityStatus {
    DISCONNECTED("DISCONNECTED"),
    CONNECTED("CONNECTED");

    private final String value;

    ReachabilityStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
