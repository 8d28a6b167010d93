// Stand-in for Play Billing's ConsumeParams (the library needs the Play Store app, which can't run
// here).
package com.android.billingclient.api;

/** The purchase to consume, by its token. */
public class ConsumeParams {
    /** Builds the parameters. */
    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
