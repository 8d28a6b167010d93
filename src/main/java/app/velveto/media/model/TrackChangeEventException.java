/*
 * Unchecked exception that TrackChangeScheduler throws when a reported track change cannot be
 * handled.
 */
package app.velveto.media.model;

public class TrackChangeEventException extends RuntimeException {
    public TrackChangeEventException(String message) {
        super(message);
    }

    public TrackChangeEventException(String message, Throwable cause) {
        super(message, cause);
    }
}
