/*
 * Checked exception carrying a message and, through the first constructor, an underlying cause.
 */
package app.velveto.framework;

public class MissingUserIdException extends Exception {

    public MissingUserIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public MissingUserIdException(String message) {
        super(message);
    }
}
