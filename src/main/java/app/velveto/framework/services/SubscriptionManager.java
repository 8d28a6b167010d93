/*
 * Subscription contract: asynchronous boolean fetch, expiry date, presence check, and two
 * notification paths for a missing subscription.
 */
package app.velveto.framework.services;

import android.content.Context;

import java.util.Date;
import java.util.concurrent.CompletableFuture;

public interface SubscriptionManager {
    String NO_SUBSCRIPTION = "ShowSubscriptionNotification";

    CompletableFuture<Boolean> fetchAsync();

    Date getValidUntil();

    boolean hasSubscription();

    void notifyAppNoSubscription(Context context);

    void notifyNoSubscription(String navigate);
}
