/*
 * Tests whether a billing pricing phase matches a configured free-period description.
 */
package app.velveto.util;

import app.velveto.modules.subscriptions.models.FreePeriodDetails;

import com.android.billingclient.api.ProductDetails;

public class SubscriptionUtil {

    /**
     * All three must match: micros amount, billing-period string against the period's value, and
     * cycle count. For example, a phase of 0 micros and 1 cycle matches details 0/same period/1,
     * but 2 cycles does not.
     */
    public static boolean IsFreePeriodPhase(ProductDetails.PricingPhase pricingPhase, FreePeriodDetails freePeriod) {
        return (pricingPhase.getPriceAmountMicros() == freePeriod.getPriceAmountMicros()) &&
            (pricingPhase.getBillingPeriod().equals(freePeriod.getBillingPeriod().getValue())) &&
            (pricingPhase.getBillingCycleCount() == freePeriod.getBillingCycleCount());
    }
}
