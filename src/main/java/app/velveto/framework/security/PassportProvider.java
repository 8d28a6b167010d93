package app.velveto.framework.security;

import app.velveto.framework.services.WithEventListener;

/**
 * Standardization of the Passport extraction mechanism
 */
public interface PassportProvider extends WithEventListener<PassportProviderEventListener> {
    /**
     * Retrieves the passport from the passport provider.
     *
     * @return The existing passport, or <code>NULL</code> if there is none.
     */
    Passport getPassport();

    /**
     * Test whether the provider has a valid passport
     * @return TRUE if the user is logged in, otherwise FALSE.
     */
    boolean isAuthenticated();
}
