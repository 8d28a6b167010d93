// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (the library needs the Play
// Store app, which can't run here).
package com.android.billingclient.api;

/** Told the outcome of acknowledging a purchase. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
