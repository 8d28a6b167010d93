/*
 * Checked exception carrying a message and its underlying cause.
 */
package app.velveto.framework.security;

public class KeystoreException extends Exception {
    public KeystoreException(String message, Throwable e) {
        super(message, e);
    }
}
