package app.velveto.framework.security;

public interface PassportProviderEventListener {
    /**
     * Called when a user logs in.
     * @param newPassport Newly authorized passport.
     */
    void onLogin(Passport newPassport);

    /**
     * Called when the user logs out.
     */
    void onLogout();

    /**
     * Called when the active passport changes.
     * @param newPassport New activated passport.
     */
    @Deprecated
    void onPassportChanged(Passport newPassport);
}
