package app.velveto.framework;

/**
 * Application-specific exceptions. Use this as base for application-specific exceptions.
 */
public class DsrException extends Exception  {

    /**
     * Checked base type, so callers must catch or declare it.
     */
    public DsrException() {
    }

    public DsrException(String message) {
        super(message);
    }

    public DsrException(String message, Throwable cause) {
        super(message, cause);
    }

}
