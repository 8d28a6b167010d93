package app.velveto.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Diagnostic helpers.
 */
public final class Diagnostics {
    private Diagnostics() {
    }

    /**
     * Get the stack trace of a throwable, with its causes, as text.
     */
    public static String stackToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
