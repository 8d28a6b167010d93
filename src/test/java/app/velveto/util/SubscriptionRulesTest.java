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
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rules the subscription rests on: the profile's validity dates as the server sends them, and
 * which pricing phase counts as the free week (skipped for the shown price, a trial for the
 * receipt).
 */
public class SubscriptionRulesTest {
    @Test
    public void readsTheProfileDatesInBothForms() throws Exception {
        // A device outside UTC: the timestamp's Z still means UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"));
        try {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2099-01-08"), DateUtil.tryParseDate("2099-01-08"));
            assertEquals(Date.from(Instant.parse("2099-01-08T10:30:00Z")), DateUtil.tryParseDate("2099-01-08T10:30:00Z"));
            assertNull(DateUtil.tryParseDate("next week"));
            assertNull(DateUtil.tryParseDate((Object) null));
        } finally {
            TimeZone.setDefault(zone);
        }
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
