// Stand-in for Play Billing's ProductDetailsResponseListener (the library needs the Play Store
// app, which can't run here).
package com.android.billingclient.api;

import java.util.List;

/** Receives the details of the queried products that the store offers. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
