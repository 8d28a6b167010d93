// Stand-in for the app's server, which can't be had here: issues and checks the passport tokens
// (JWT-shaped: base64url header.payload.signature, HMAC-SHA256 with a key made at start) that the
// app keeps, sends as "auth-token" and reads its claims from.
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token issuer and checker. Claims: jti, sub (user id), userId, name, iat and exp (epoch seconds),
 * "Dsr.Status" (the account state, "active" or "pending") and, for a paid user only,
 * "Dsr.GraceUntil" ("yyyy-MM-ddTHH:mm:ss", the end of the subscription's grace period).
 */
final class Passports {
    /** Lifetime of a token. */
    static final long LIFETIME_SECONDS = 30L * 24 * 3600;

    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DECODER = Base64.getUrlDecoder();

    private final byte[] key = new byte[32];

    Passports() {
        new SecureRandom().nextBytes(key);
    }

    /**
     * Issues a token for the user at epoch second now. graceUntil may be null.
     */
    String issue(String userId, String userName, String status, String graceUntil, long now) {
        try {
            JSONObject header = new JSONObject().put("alg", "HS256").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("jti", UUID.randomUUID().toString())
                    .put("sub", userId)
                    .put("userId", userId)
                    .put("name", userName)
                    .put("iat", now)
                    .put("exp", now + LIFETIME_SECONDS)
                    .put("Dsr.Status", status);
            if (graceUntil != null) claims.put("Dsr.GraceUntil", graceUntil);

            String unsigned = encode(header.toString()) + "." + encode(claims.toString());
            return unsigned + "." + ENCODER.encodeToString(sign(unsigned));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The claims of a token this issuer made, signed correctly and not expired at epoch second
     * now; null for anything else (missing, malformed, forged or expired).
     */
    JSONObject check(String token, long now) {
        if (token == null) return null;
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] expected = sign(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, DECODER.decode(parts[2]))) return null;
            JSONObject claims = new JSONObject(new String(DECODER.decode(parts[1]), StandardCharsets.UTF_8));
            if (claims.optLong("exp", 0) <= now) return null;
            return claims;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return ENCODER.encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
