/*
 * Unchecked exception for framework errors, carrying a message and optionally the underlying
 * cause.
 */
package app.velveto.framework;

public class DsrRuntimeException extends RuntimeException {
    public DsrRuntimeException(String message) {
        super(message);
    }

    public DsrRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
