/*
 * Tracks until when the current user's subscription is valid. The date lives in validUntil: it is
 * restored from per-user preferences on construction and login, and refreshed from the server
 * profile's grace date by updateAsync. While it holds the MIN_DATE sentinel, the date is taken
 * from the passport instead. A separate tick records the last clock reading, so updateTick can
 * detect the clock moving backwards and clear the passport.
 */
package app.velveto.modules.core.services;

import android.content.Context;
import android.content.Intent;

import app.velveto.framework.diagnostics.LogManager;
import app.velveto.framework.exposable.DeviceEventDispatcherBridge;
import app.velveto.framework.exposable.DeviceEventListener;
import app.velveto.framework.security.Passport;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.framework.services.SubscriptionManager;
import app.velveto.framework.util.DateUtil;
import app.velveto.proxy.DsrProxy;
import app.velveto.security.PassportEventListener;
import app.velveto.security.PassportManager;
import app.velveto.system.DeviceEventName;
import app.velveto.ui.MainActivity;

import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManagerImpl extends DsrServiceBase implements SubscriptionManager, PassportEventListener {

    /**
     * The epoch stands for "no date known", and getValidUntil then falls back to the passport.
     */
    private static final Date MIN_DATE = new Date(0);
    private static final long MAX_SKIDDING = 5 * 60 * 1_000; // 5 minutes
    private final DeviceEventListener deviceEventListener;
    private final DsrProxy proxy;
    private final LogManager logManager;
    private final PassportManager passportManager;
    private final PreferencesManager preferencesManager;
    /**
     * Starting far below any real time lets the first non-forced updateTick pass.
     */
    private long tick = Integer.MIN_VALUE;
    private Date validUntil = MIN_DATE;

    public SubscriptionManagerImpl(ServiceContainer serviceContainer) {
        super(serviceContainer);
        passportManager = serviceContainer.get(PassportManager.class);
        deviceEventListener = serviceContainer.get(DeviceEventDispatcherBridge.class);
        proxy = serviceContainer.get(DsrProxy.class);
        logManager = serviceContainer.get(LogManager.class);
        preferencesManager = serviceContainer.get(PreferencesManager.class);
        passportManager.addPassportEventListener(this);
        restore();
    }

    /**
     * Both keys embed the current user id; with no user, String.format writes "null", e.g.
     * "null.validUntil".
     */
    private String getObsoleteValidUntilKey() {
        return String.format("%s.subscribedUntil", passportManager.getUserId());
    }

    private String getValidUntilKey() {
        return String.format("%s.validUntil", passportManager.getUserId());
    }

    private void restore() {
        // Forced, so a restore never clears the passport, even after the clock moved back.
        updateTick(true);

        Date validUntilRestored = preferencesManager.getDate(getValidUntilKey());
        if (validUntilRestored == null) {
            validUntilRestored = preferencesManager.getDate(getObsoleteValidUntilKey());
        }

        this.setValidUntil(validUntilRestored, false);
    }

    private void setValidUntil(Date value, boolean forceSave) {
        // A null date becomes MIN_DATE in memory, while forceSave stores the value that was passed
        // in.
        validUntil = value == null ? MIN_DATE : value;

        if (forceSave) {
            preferencesManager.setDate(getValidUntilKey(), value);
        }
    }

    @Override
    public CompletableFuture<Boolean> fetchAsync() {
        // updateAsync already logs and absorbs its own failures, so the answer then comes from the
        // date held before; this handler covers errors from hasSubscription.
        return updateAsync()
            .thenApply(ignored -> hasSubscription())
            .exceptionally(ex -> {
                log().exception(ex);
                return false;
            });
    }

    @Override
    public Date getValidUntil() {
        // equals compares milliseconds, so any stored epoch date counts as unset.
        if (!MIN_DATE.equals(validUntil)) return validUntil;

        Passport passport = passportManager.getPassport();

        if (null == passport) {
            log().warning("Passport is null when validUntil is retrieved.");
            return MIN_DATE;
        }

        return passport.validUntil();
    }

    public void setValidUntil(Date value) {
        this.setValidUntil(value, false);
    }

    @Override
    public boolean hasSubscription() {
        Date validUntil = getValidUntil();

        if (null == validUntil) {
            return false;
        }

        Date now = new Date();

        // The check is inclusive, so a subscription ending exactly now still counts, while
        // MIN_DATE, returned when no passport exists, lies in the past.
        return now.compareTo(validUntil) <= 0;
    }

    @Override
    public void notifyNoSubscription(String message) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("message", message);
            // Sends the message to the UI as a NO_SUBSCRIPTION device event with the payload
            // {"message": message}.
            deviceEventListener.onDeviceEvent(DeviceEventName.NO_SUBSCRIPTION.getValue(), payload);
        } catch (JSONException e) {
            log().exception("Unable to notify the HTMLUI.", e);
        }
    }

    @Override
    public void notifyAppNoSubscription(Context context) {
        Intent intent = new Intent("ShowSubscriptionNotification", null, context, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onLogIn(Passport passport) {
        restore();
    }

    @Override
    public void onLogOut() {

        // Resetting tick means the next user's first check cannot be rejected because of the
        // previous reading.
        this.tick = Integer.MIN_VALUE;
        this.validUntil = MIN_DATE;
    }

    @Override
    public void onPassportChanged(Passport passport) {

    }

    @Override
    public void release() {
        super.release();
        passportManager.removePassportEventListener(this);
    }

    public CompletableFuture<Void> updateAsync() {
        return proxy.getProfileAsync()
            .thenAccept((profile) -> {
               Date validUntil = profile.getSubscriptionGraceUntil();
               if (validUntil == null) {
                   // With no grace date the sentinel is set, so getValidUntil falls back to the
                   // passport.
                   validUntil = MIN_DATE;
               }

               // Only the in-memory value changes; this overload does not save to preferences.
               setValidUntil(validUntil);
            })
            .exceptionally((ex) -> {
                log().exception(ex);
                return null;
            });
    }

    public void updateTick() {
        updateTick(false);
    }

    public void updateTick(boolean forced) {
        long now = DateUtil.utcNow().getTime();
        // Example: tick 1000000 gives tickMin 700000; a non-forced reading of 600000 clears the
        // passport and keeps the old tick, while 800000 becomes the new tick.
        long tickMin = tick - MAX_SKIDDING;

        if (!forced && tickMin > now) {
            log().warning(String.format("Timing violation detected. Timestamp %s is earlier than %s.", now, tickMin));
            // The passport is cleared when the clock reads more than MAX_SKIDDING earlier than the
            // last recorded tick.
            passportManager.clearPassport();
            return;
        }

        this.tick = now;
    }

}
