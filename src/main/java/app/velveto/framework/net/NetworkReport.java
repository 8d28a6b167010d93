/*
 * Immutable snapshot of one connectivity check: whether the network was reachable, which kind of
 * reporter produced it, a timestamp and an identity string, all fixed at construction and exposed
 * only through getters.
 */
package app.velveto.framework.net;

public class NetworkReport {
    private final boolean   isReachable;
    private final long      timeStamp;
    private final String    identity;
    private final ReporterType reporterType;

    /**
     * The type argument comes before timeStamp here, unlike the field order, so callers must pass
     * arguments in this order.
     */
    public NetworkReport(boolean isReachable, ReporterType type, long timeStamp, String identity) {
        this.isReachable    = isReachable;
        this.reporterType   = type;
        this.timeStamp      = timeStamp;
        this.identity       = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public ReporterType getReporterType() {
        return reporterType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isReachable() {
        return isReachable;
    }
}
