/*
 * Checked exception thrown when an exposed promise cannot be resolved or rejected.
 */
package app.velveto.framework.exposable;

public class ExposedPromiseException extends Exception {

    public ExposedPromiseException(String message) {
        super(message);
    }

    public ExposedPromiseException(String message, Throwable cause) {
        super(message, cause);
    }

}
