package app.velveto.framework;

/**
 * Unchecked exception that carries every exception collected during one operation,
 * e.g. the failures of several listeners; the first is the cause, the others are suppressed.
 */
public class AggregateException extends RuntimeException {
    public AggregateException(Exception[] exceptions) {
        super(exceptions.length + " exception(s) occurred; first: " + exceptions[0], exceptions[0]);
        for (int i = 1; i < exceptions.length; i++) {
            addSuppressed(exceptions[i]);
        }
    }
}
