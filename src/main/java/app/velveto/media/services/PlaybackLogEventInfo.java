/*
 * Holds an immutable playback log record: event position, track length, track and user
 * identifiers, and a START or STOP type. The nested Builder collects values through chained
 * setters and fills position and length from a PlaybackTimingInfo. build copies them into a new
 * record, and fields never set arrive as 0 or null.
 */
package app.velveto.media.services;

import app.velveto.media.model.PlaybackTimingInfo;

public class PlaybackLogEventInfo {
    private final int eventPosition;
    private final String trackId;
    private final int trackLength;
    private final String userId;
    private final PlaybackLogEventType eventType;

    public PlaybackLogEventInfo(
            final int eventPosition,
            final String trackId,
            final int trackLength,
            final String userId,
            final PlaybackLogEventType eventType) {
        this.eventPosition = eventPosition;
        this.trackId = trackId;
        this.trackLength = trackLength;
        this.userId = userId;
        this.eventType = eventType;
    }

    public int getEventPosition() {
        return eventPosition;
    }

    public PlaybackLogEventType getEventType() {
        return eventType;
    }

    public String getTrackId() {
        return trackId;
    }

    public int getTrackLength() {
        return trackLength;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private int eventPosition;
        private String trackId;
        private int trackLength;
        private String userId;
        private PlaybackLogEventType eventType;

        public Builder() {
        }

        /**
         * Each call makes a new record from the current builder values, so one builder can produce
         * several records.
         */
        public PlaybackLogEventInfo build() {
            return new PlaybackLogEventInfo(this.eventPosition, this.trackId, this.trackLength, this.userId, this.eventType);
        }

        public Builder setEventType(final PlaybackLogEventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setTiming(final PlaybackTimingInfo timing) {
            // The cast binds tighter than the division, so the value is first narrowed to int and
            // then divided by 1000 with truncation; an elapsed of 125900 becomes 125. Length is
            // derived the same way.
            this.eventPosition = (int) timing.getElapsed() / 1000;
            this.trackLength = (int) timing.getLength() / 1000;

            return this;
        }

        public Builder setTrackId(final String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }
    }
}
