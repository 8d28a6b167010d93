package app.velveto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.velveto.framework.util.DateUtil;
import app.velveto.modules.subscriptions.models.DsrBillingPeriod;
import app.velveto.modules.subscriptions.models.FreePeriodDetails;

import com.android.billingclient.api.ProductDetails;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The rules the subscription rests on: the profile's validity dates as the server sends them, and
 * which pricing phase counts as the free week (skipped for the shown price, a trial for the
 * receipt).
 */
public class SubscriptionRulesTest {
    @Test
    public void readsTheProfileDatesInBothForms() throws Exception {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2099-01-08"), DateUtil.tryParseDate("2099-01-08"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-01-08 10:30:00"),
            DateUtil.tryParseDate("2099-01-08T10:30:00Z"));
        assertNull(DateUtil.tryParseDate("next week"));
        assertNull(DateUtil.tryParseDate((Object) null));
    }

    @Test
    public void onlyOneFreeWeekIsTheFreePeriod() {
        FreePeriodDetails week = new FreePeriodDetails(DsrBillingPeriod.P1W, 1);
        assertTrue(SubscriptionUtil.IsFreePeriodPhase(new ProductDetails.PricingPhase("Free", 0L, "P1W", 1), week));
        assertFalse(SubscriptionUtil.IsFreePeriodPhase(new ProductDetails.PricingPhase("Free", 0L, "P1W", 2), week));
        assertFalse(SubscriptionUtil.IsFreePeriodPhase(new ProductDetails.PricingPhase("Free", 0L, "P1M", 1), week));
        assertFalse(SubscriptionUtil.IsFreePeriodPhase(new ProductDetails.PricingPhase("\u20ac4.99", 4_990_000L, "P1W", 1), week));
    }
}
