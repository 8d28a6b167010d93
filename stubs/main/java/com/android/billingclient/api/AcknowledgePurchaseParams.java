// Stand-in for Play Billing's AcknowledgePurchaseParams (the library needs the Play Store app,
// which can't run here).
package com.android.billingclient.api;

/** The purchase to acknowledge, by its token. */
public class AcknowledgePurchaseParams {
    /** Builds the parameters. */
    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
