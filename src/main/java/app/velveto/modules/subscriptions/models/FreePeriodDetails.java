/*
 * Holds a free billing phase as an immutable value: a billing period and a cycle count, with the
 * price fixed at zero micros.
 */
package app.velveto.modules.subscriptions.models;

public class FreePeriodDetails {
    private final long priceAmountMicros;
    private final DsrBillingPeriod billingPeriod;
    private final int billingCycleCount;

    public FreePeriodDetails(DsrBillingPeriod billingPeriod, int billingCycleCount) {
        // The price is always zero because no constructor argument sets it and the field is final.
        this.priceAmountMicros = 0L;
        this.billingPeriod = billingPeriod;
        this.billingCycleCount = billingCycleCount;
    }

    public DsrBillingPeriod getBillingPeriod() {
        return billingPeriod;
    }
    public int getBillingCycleCount() {
        return billingCycleCount;
    }
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
