// Stand-in for Play Billing's PurchasesUpdatedListener (the library needs the Play Store app, which
// can't run here).
package com.android.billingclient.api;

import java.util.List;

/** Told the outcome of a billing flow; purchases is null when none arrived. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
