// Stand-in for Play Billing's ConsumeResponseListener (the library needs the Play Store app, which
// can't run here).
package com.android.billingclient.api;

/** Told the outcome of consuming the purchase with the given token. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
