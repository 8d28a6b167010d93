// Stand-in for Play Billing's QueryPurchasesParams (the library needs the Play Store app, which
// can't run here).
package com.android.billingclient.api;

/** Which type of owned purchases to list. */
public class QueryPurchasesParams {
    /** Builds the query. */
    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }

    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
