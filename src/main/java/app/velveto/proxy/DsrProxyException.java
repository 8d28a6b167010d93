/*
 * Unchecked exception carrying the joined GraphQL error messages of a response.
 */
package app.velveto.proxy;

public class DsrProxyException extends RuntimeException {
    public DsrProxyException(String message) {
        super(message);
    }
}
