// Stand-in for Play Billing's PurchasesResponseListener (the library needs the Play Store app,
// which can't run here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the purchases the user owns; never null. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
