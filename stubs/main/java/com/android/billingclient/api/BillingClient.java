// Stand-in for Play Billing's BillingClient: the real one talks to the Play Store app, which can't
// run here. It acts as a store that offers the app's configured subscriptions and holds no
// purchase of this user, so the app stays unpaid; only test code can subclass it to act otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import app.velveto.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects at once, lists each configured subscription with a one-week free trial and a monthly
 * price, finds no purchases, and cannot take a payment: the billing flow ends as
 * BILLING_UNAVAILABLE. Listeners are called on the calling thread before the method returns.
 */
public class BillingClient {
    /** Response codes, numbered as Play Billing numbers them. */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types, as Play Billing names them. */
    public interface ProductType {
        String SUBS = "subs";
    }

    /** Builds the client with the listener that receives purchase updates. */
    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases need no setup: the stand-in never has any. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Receives purchase updates, here only the failed billing flows. */
    protected final PurchasesUpdatedListener purchasesUpdatedListener;

    protected BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    /** Answers the queried products that are configured subscriptions; others are not found. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ProductType.SUBS.equals(product.productType)
                    && Arrays.asList(BuildConfig.SUBSCRIPTION_IDS).contains(product.productId)) {
                found.add(subscription(product.productId));
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /**
     * No store app can take the payment: like Play Billing on a failed launch, the result is both
     * returned and sent to the purchases listener, with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BillingResponseCode.BILLING_UNAVAILABLE, "The Play Store app is not available.");
        purchasesUpdatedListener.onPurchasesUpdated(result, null);
        return result;
    }

    /** The user owns nothing here. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token."), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token."));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /** One offer: a free week once, then 4.99 EUR a month until cancelled (cycle count 0). */
    private static ProductDetails subscription(String productId) {
        List<ProductDetails.PricingPhase> phases = Arrays.asList(
                new ProductDetails.PricingPhase("Free", 0L, "P1W", 1),
                new ProductDetails.PricingPhase("\u20ac4.99", 4_990_000L, "P1M", 0));
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                productId + ".trial", new ProductDetails.PricingPhases(phases));
        return new ProductDetails(productId, Arrays.asList(offer));
    }
}
