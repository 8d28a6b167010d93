/*
 * Logger subclass that adds nothing; host and tag go straight to Logger.
 */
package app.velveto.framework.diagnostics;

public class FirebaseLogger extends Logger {

    public FirebaseLogger(
            LogUtil host,
            String tag) {
        super(host, tag);
    }
}
