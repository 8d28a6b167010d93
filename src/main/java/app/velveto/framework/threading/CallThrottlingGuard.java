package app.velveto.framework.threading;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;

import java.util.HashMap;
import java.util.Map;

/** Prevents various calls from running too often. */
public class CallThrottlingGuard {

    // Class members
    private final Map<String, Long> latestTimestamps = new HashMap<>();
    private final Logger log = LogUtil.forClass(CallThrottlingGuard.class);

    // Instance methods
    /**
     * Determines whether two non-zero timestamps differ extremely, which means the integer ratio of the larger
     * absolute value to the smaller one is greater than two.
     * @param timestamp1 First timestamp.
     * @param timestamp2 Second timestamp.
     * @return Is suspicious.
     */
    private boolean isExtremeDiff(long timestamp1, long timestamp2) {
        // Zero means no recorded timestamp. Example: 1000 vs 400 gives 1000 / 400 = 2, not
        // extreme. 1000 vs 300 gives 3, extreme.
        if (timestamp1 != 0 && timestamp2 != 0) {
            long ts1 = Math.abs(timestamp1);
            long ts2 = Math.abs(timestamp2);
            long max = Math.max(ts1, ts2);
            long min = Math.min(ts1, ts2);
            long ratio = max / min;

            return ratio > 2;
        }

        return false;
    }

    /**
     * Returns a value indicating whether a call is older than the latest one recorded for a tag.
     * @param timestamp Timestamp of the current call.
     * @param tag The tag for which latest timestamps are stored.
     * @return Whether the timestamp is older than the latest stored one.
     */
    public boolean isExpired(long timestamp, String tag) {
        Long latest = latestTimestamps.get(tag);

        // An unknown tag uses 0. isExtremeDiff ignores 0, so the usual comparison applies.
        if (latest == null) {
            latest = 0L;
        }

        if (isExtremeDiff(timestamp, latest)) {
            // The new timestamp becomes the baseline even if it is older than the stored one.
            log.warning("Throttling skipped due to extreme difference. Timestamp = %s, latest = %s", timestamp, latest);
            latestTimestamps.put(tag, timestamp);

            return false;
        }

        // An equal timestamp is stored and is not treated as expired.
        if (timestamp >= latest) {
            latestTimestamps.put(tag, timestamp);
        }

        return timestamp < latest;
    }
}
