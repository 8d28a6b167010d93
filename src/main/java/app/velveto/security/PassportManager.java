/*
 * Keeps one passport in memory, persists it encrypted under PASSPORT_KEY, and reports login,
 * logout and changes to two listener sets. setPassport stores the value and, unless silent,
 * notifies change listeners and runs setProfile; it always saves afterwards. restorePassportAsync
 * loads the saved JSON and renewPassportAsync takes the held passport. Both pass it to the proxy's
 * verifyPassportAsync, and on failure they keep it while the network is unreachable but clear it
 * while reachable. Offline, getPassport hides a passport that isExpired(true, 86400) reports as
 * expired.
 */
package app.velveto.security;

import android.util.Log;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.diagnostics.Logger;
import app.velveto.framework.net.ReachabilityManager;
import app.velveto.framework.security.Passport;
import app.velveto.framework.security.PassportProvider;
import app.velveto.framework.security.PassportProviderEventListener;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.util.FutureUtil;
import app.velveto.framework.util.ListenerList;
import app.velveto.net.reachability.ReachabilityManagerImpl;
import app.velveto.proxy.DsrProxy;
import app.velveto.proxy.ProxyCallback;
import app.velveto.proxy.model.Profile;
import app.velveto.proxy.model.ProfileInput;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the passport of an authenticated user. Only one passport can be assigned at any given time.
 */
public class PassportManager extends DsrServiceBase implements PassportProvider {

    private static final String PASSPORT_KEY = "Passport";

    private final PreferencesManager preferencesManager;
    private final Logger log = LogUtil.forClass(PassportManager.class);
    /**
     * Resolved through getProxy on each proxy call rather than in the constructor.
     */
    private final ServiceContainer.Lazy<DsrProxy> proxyLazy;
    private final ReachabilityManager reachabilityManager;

    private final ListenerList<PassportEventListener> passportEventListeners = new ListenerList<>();
    /**
     * Provider listeners go in a plain list with no duplicate check, so one added twice is called
     * twice; legacy listeners are deduplicated in addPassportEventListener.
     */
    private final List<PassportProviderEventListener> passportProviderEventListeners = new ArrayList<>();

    /**
     * Null means logged out. isAuthenticated reads this field directly, so it can be true while an
     * offline getPassport returns null.
     */
    private Passport passport;

    public PassportManager(ServiceContainer serviceContainer) {
        super(serviceContainer);
        this.preferencesManager = serviceContainer.get(PreferencesManager.class);
        this.proxyLazy = serviceContainer.lazy(DsrProxy.class);
        this.reachabilityManager = serviceContainer.get(ReachabilityManagerImpl.class);
    }

    private DsrProxy getProxy() { return proxyLazy.get(); }

    /**
     * Provider listeners run before legacy ones. Unlike raiseOnLogOut, an exception from a
     * provider listener is not caught here and stops the remaining calls.
     */
    private void raiseOnLogIn() {
        passportProviderEventListeners.forEach(listener -> listener.onLogin(passport));
        passportEventListeners.runOnAll(listener -> listener.onLogIn(passport));
    }

    private void raiseOnLogOut() {
        passportProviderEventListeners.forEach(listener -> {
            // Each logout call is wrapped, so a failing listener is logged and the rest still run.
            try { listener.onLogout(); } catch (Exception e) { log.exception("On logout callback failed.", e); }
        });
        passportEventListeners.runOnAll(PassportEventListener::onLogOut);
    }

    private void raisePassportChanged() {
        passportEventListeners.runOnAll(listener -> listener.onPassportChanged(passport));

        setProfile(passport);
    }

    /**
     * A null passport raises logout first. Offline with a passport, login is raised at once. In
     * each case the profile request still follows and raises login again on success.
     */
    private void setProfile(Passport passport) {
        if (passport == null) {
            raiseOnLogOut();
        }

        if (!reachabilityManager.isReachable() && isAuthenticated()) {
            raiseOnLogIn();
        }

        try {
            getProxy().getProfile(new ProfileInput("Android"), new ProxyCallback<Profile>() {
                @Override
                public void onError(Exception e) {
                    log().error(e.getMessage());
                }

                @Override
                public void onSuccess(Profile result) {
                    raiseOnLogIn();
                }
            });
        } catch (Exception e) {
            Log.e("Dsr.PassportManager", "Failed to retrieve profile.", e);
        }
    }

    @Override
    public void addEventListener(PassportProviderEventListener listener) {
        passportProviderEventListeners.add(listener);
    }

    /**
     * @deprecated
     * Consumers should depend on {@link PassportProvider} if possible.
     * <p>
     * See {@link PassportProviderEventListener}
     */
    @Deprecated
    public void addPassportEventListener(PassportEventListener listener) {
        if (!passportEventListeners.contains(listener)) {
            passportEventListeners.add(listener);
        }
    }

    /**
     * Clear all {@link PassportEventListener}.
     */
    public void clearListeners() { passportEventListeners.clear(); }

    /**
     * Deletes the passport. After this is called, {@link PassportManager#getPassport()} will return {@code null}
     */
    public void clearPassport() { setPassport(null); }

    /**
     * Returns the passport. This might be a cached version of the passport, and this call does not
     * attempt to download an updated version.
     *
     * @return passport
     */
    @Override
    public Passport getPassport() {
        // Offline, an expired passport is reported as null although the field keeps it; online,
        // the held value is returned without an expiry check.
        if (!reachabilityManager.isReachable()) {
            return passport != null && !passport.isExpired(true, 86400) ? passport : null;
        }

        return passport;
    }

    /**
     * Sets the passport, notifies the listeners and saves it.
     */
    public void setPassport(Passport passport) { setPassport(passport, false); }

    public String getUserId() {
        // Goes through getPassport, so offline an expired passport yields null with a warning.
        Passport passport = getPassport();
        if (passport == null) {
            log().warning("Get user id failed because passport is null.");
            return null;
        }

        return passport.getUserId();
    }

    @Override
    public boolean isAuthenticated() { return passport != null; }

    /**
     * Remove a previously added {@link PassportProviderEventListener}.
     */
    @Override
    public void removeEventListener(PassportProviderEventListener listener) {
        passportProviderEventListeners.remove(listener);
    }

    /**
     * @deprecated
     * Consumers should depend on {@link PassportProvider} if possible.
     * <p>
     * See {@link PassportProviderEventListener}
     */
    @Deprecated
    public void removePassportEventListener(PassportEventListener listener) {
        int index = passportEventListeners.indexOf(listener);
        if (index >= 0) {
            passportEventListeners.remove(index);
        }
    }

    /**
     * This will attempt to renew the current passport.
     *
     * @return current passport
     */
    public CompletableFuture<Passport> renewPassportAsync() {
        try {
            // Offline with an expired passport, this completes with null without calling the
            // proxy.
            if (getPassport() == null) {
                return FutureUtil.completedFuture(null);
            }

            return getProxy().verifyPassportAsync(passport).thenApply(verifiedPassport -> {
                // Silent set: the verified passport is stored and saved, but no change, login or
                // logout events fire.
                setPassport(verifiedPassport, true);
                return verifiedPassport;
            }).exceptionally(throwable -> {
                // Offline: the held passport is set again non-silently, which fires change events,
                // and the result goes through getPassport, so it may be null. Online: the passport
                // is cleared, which raises logout, and the future completes normally with null.
                if (!reachabilityManager.isReachable()) {
                    log().warning("Using offline session.");
                    setPassport(passport);
                    return getPassport();
                } else {
                    setPassport(null);
                    log().exception("Failed to renew the passport.", throwable);
                    return null;
                }
            });
        } catch (Exception exception) {
            // Synchronous exceptions become a failed future instead of being thrown.
            return FutureUtil.failedCompletableFuture(exception);
        }
    }

    /**
     * Restore the passport from device
     *
     * @return restored passport
     */
    public CompletableFuture<Passport> restorePassportAsync() {
        try {
            String savedPassportJson = preferencesManager.getEncryptedString(PASSPORT_KEY);
            if (savedPassportJson == null) {
                return FutureUtil.completedFuture(null);
            }

            // A parse failure here is caught below and returned as a failed future.
            Passport savedPassport = Passport.fromJSON(savedPassportJson);
            // Expired per isExpired(false, 86400): the stored copy is removed and logout is raised
            // through setPassport(null), with no proxy call.
            if (savedPassport.isExpired(false, 86400)) {
                setPassport(null);
                return FutureUtil.completedFuture(null);
            }

            return getProxy().verifyPassportAsync(savedPassport).thenApply(restoredPassport -> {
                // Non-silent set, so listeners are notified and the passport is saved before the
                // future completes.
                setPassport(restoredPassport);
                return passport;
            }).exceptionally(throwable -> {
                // Only reset the passport when the network error is not an issue
                if (!reachabilityManager.isReachable()) {
                    log().warning("Using offline session.");
                    // The saved passport is used unverified; getPassport may still return null if
                    // the offline expiry check rejects it.
                    setPassport(savedPassport);
                    return getPassport();
                } else {
                    setPassport(null);
                    log().exception("Failed to restore the passport.", throwable);
                }

                return null;
            });
        } catch (Exception exception) {
            return FutureUtil.failedCompletableFuture(exception);
        }
    }

    /**
     * Serializes the passport to storage. If the passport is {@code null}, the passport will be deleted.
     */
    public void savePassport() {
        try {
            // Null removes the stored entry; storage errors are only logged.
            if (passport == null) {
                preferencesManager.remove(PASSPORT_KEY);
            } else {
                final String passportJson = passport.toJSONString();
                preferencesManager.setEncryptedString(PASSPORT_KEY, passportJson);
            }
        } catch (Exception e) {
            Log.e("Dsr.PassportManager", "Failed to retrieve passport.", e);
        }
    }

    public void setPassport(Passport passport, boolean isSilent) {
        // The field is assigned before notifying, so listeners and setProfile see the new value;
        // saving runs even when silent.
        this.passport = passport;

        if (!isSilent) {
            raisePassportChanged();
        }
        savePassport();
    }
}
