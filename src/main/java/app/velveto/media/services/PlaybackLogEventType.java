/*
 * Maps media playback states to START or STOP log event types, each carrying a matching string
 * value.
 */
package app.velveto.media.services;

import app.velveto.media.model.MediaPlaybackState;

public enum PlaybackLogEventType {
    START("START"),
    STOP("STOP");

    private final String value;

    /**
     * Playback, idle, buffering and interrupted map to START, and paused and stopped map to STOP.
     * Any other constant reaches the exception, and a null argument throws NullPointerException at
     * the switch.
     */
    public static PlaybackLogEventType convert(final MediaPlaybackState toConvert) {
        switch (toConvert) {
            case PLAYBACK:
            case IDLE:
            case BUFFERING:
            case INTERRUPTED:
                return START;
            case PAUSED:
            case STOPPED:
                return STOP;
        }
        throw new IllegalArgumentException(String.format("Unsupported value: %s", toConvert));
    }

    PlaybackLogEventType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
