package app.velveto.media.model;

/**
 * Unchecked exception that TrackChangeScheduler throws when it is suspended or when no waiting
 * event exists.
 */
public class TrackChangeEventException extends RuntimeException {
    public TrackChangeEventException(String s) {
        super(s);
    }

    public TrackChangeEventException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
