/*
 * Tag and timestamp pair that can be copied into an argument map.
 */
package app.velveto.framework.exposable;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Marker carrying a tag and a timestamp for events.
 *
 */
public class EventMarker {
    private final String tag;
    private final long timestamp;

    public static EventMarker empty() {
        return new EventMarker(null, 0);
    }

    public EventMarker(String tag, ExposedPromise promise) {
        // A null or empty tag becomes USER, and a null promise gives timestamp 0.
        this.tag = (StringUtils.isEmpty(tag)) ? "USER" : tag;
        this.timestamp = (promise != null) ? promise.getTimestamp() : 0;
    }

    public EventMarker(String tag) {
        this(tag, 0);
    }

    /**
     * Unlike the promise constructor, stores the tag unchanged, null included.
     */
    public EventMarker(String tag, long timestamp) {
        this.tag = tag;
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Skips a null tag and a zero timestamp, so empty() adds nothing and new EventMarker("A") adds
     * only the tag.
     */
    public void putToMap(Map<String, Object> args) {
        if (this.tag != null)
            args.put("tag", this.tag);

        if (this.timestamp != 0)
            args.put("timestamp", timestamp);
    }
}
