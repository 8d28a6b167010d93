package app.velveto.framework.exposable;

import android.content.Context;

/**
 * exposerReady() marks the point from which isExposerReady() should report true and commands can
 * be served.
 */
public interface ExposingContext {

    /**
     * Check, whether the web-app is ready to serve commands.
     * @return bool if ready
     */
    boolean isExposerReady();

    /**
     * Get the context associated with the exposer.
     * @return Context
     */
    Context getContext();

    /**
     * Mark the exposer as ready.
     */
    void exposerReady();
}
