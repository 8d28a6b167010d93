/*
 * Builds JWT-shaped tokens with token() and checks what Passport and PassportClaims read from
 * them. The checks cover the claims, the legacy form with an id in front, equality by value,
 * expiry by "exp" and the offline age by "iat". Every time is relative to NOW, so the tests do not
 * depend on the day they run.
 */
package app.velveto.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

import org.junit.Test;

/**
 * The rules a passport rests on: its claims, expiry by "exp", and the age by "iat" after which an
 * offline session is no longer honoured (a day).
 */
public class PassportRulesTest {
    /**
     * Seconds since the epoch, fixed when the class loads so every token in a run shares it; Date
     * values are this times 1000.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final int DAY = 86400;

    /** A token shaped as the server issues it; the app does not check the signature. */
    static String token(long iat, long exp, String extraClaims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // extraClaims is appended after "exp", so it must start with a comma; an empty string adds
        // no claim.
        String claims = "{\"sub\":\"u1\",\"iat\":" + iat + ",\"exp\":" + exp + extraClaims + "}";
        // Each segment uses URL-safe Base64 without padding, as JWT segments do.
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2lnbmF0dXJl";
    }

    @Test
    public void readsStatusDatesAndGraceFromTheClaims() throws Exception {
        Passport passport = new Passport(token(NOW, NOW + 30 * DAY,
            ",\"Dsr.Status\":\"active\",\"Dsr.GraceUntil\":\"2031-01-31T23:59:59\""), "u1");

        assertEquals("active", passport.getStatus());
        // "iat" is in seconds, so the Date holds NOW * 1000 milliseconds.
        assertEquals(NOW * 1000, passport.getIssuedAt().getTime());
        assertEquals((NOW + 30 * DAY) * 1000, passport.getValidTo().getTime());
        // The grace claim has no zone, so it must read as that wall-clock time in the default
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2031-01-31 23:59:59"),
            passport.validUntil());
    }

    @Test
    public void legacyTokenCarriesItsIdBeforeTheJwt() {
        String jwt = token(NOW, NOW + DAY, "");
        // The legacy form uses standard Base64, not the URL-safe kind, over "42:" followed by the
        // JWT; the part before the colon becomes the token id.
        String legacy = Base64.getEncoder().encodeToString(("42:" + jwt).getBytes(StandardCharsets.UTF_8));

        Passport passport = new Passport(legacy, "u1");

        assertEquals("42", passport.getTokenId());
        assertEquals(NOW * 1000, passport.getIssuedAt().getTime());
    }

    @Test
    public void passportsAndClaimsCompareByValue() {
        String token = token(NOW, NOW + DAY, "");
        assertEquals(new Passport(token, "u1"), new Passport(token, "u1"));
        // The same token with a different user id is not equal, so the user id is part of
        // equality.
        assertNotEquals(new Passport(token, "u1"), new Passport(token, "u2"));
        assertEquals(new PassportClaims(token), new PassportClaims(token));
        // One extra claim is enough to make two claims objects unequal.
        assertNotEquals(new PassportClaims(token), new PassportClaims(token(NOW, NOW + DAY, ",\"Dsr.Status\":\"active\"")));
    }

    @Test
    public void expiryFollowsExp() {
        // Offline flag false: "exp" a day ahead means not expired, and "exp" a day behind means
        // expired.
        assertFalse(new Passport(token(NOW - DAY, NOW + DAY, ""), "u1").isExpired(false, DAY));
        assertTrue(new Passport(token(NOW - 31 * DAY, NOW - DAY, ""), "u1").isExpired(false, DAY));
    }

    @Test
    public void offlineAgeFollowsIat() {
        // Offline flag true with "exp" a day ahead: "iat" an hour ago is within the one-day limit,
        // but "iat" two days ago exceeds it and counts as expired.
        assertFalse(new Passport(token(NOW - 3600, NOW + DAY, ""), "u1").isExpired(true, DAY));
        assertTrue(new Passport(token(NOW - 2 * DAY, NOW + DAY, ""), "u1").isExpired(true, DAY));
    }
}
