// Stand-in for Play Billing's BillingClientStateListener (the library needs the Play Store app,
// which can't run here).
package com.android.billingclient.api;

/** Told when the connection to the store is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
