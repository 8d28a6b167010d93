package app.velveto.framework.security;

import app.velveto.framework.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Passport {
    private static final TokenParseResult TOKEN_PARSE_FAIL = new TokenParseResult(false, null , null);

    private final PassportClaims claims;
    /**
     * Yields the access token.
     */
    private final String token;
    /**
     * Yields the token ID.
     */
    @Deprecated
    private final String tokenId;
    /**
     * Yields the unique identifier of the token subject (user.)
     */
    private final String userId;

    @Deprecated
    public Passport(String tokenId, String token, String userId, String status) {
        TokenParseResult parseToken = parseToken(token);

        this.token = token;
        this.tokenId = parseToken.isSuccess() ? parseToken.getTokenId() : tokenId;
        this.userId = userId;

        String jwt = parseToken.isSuccess() ? parseToken.getJwt() : token;

        this.claims = new PassportClaims(jwt);
    }

    public Passport (String token, String userId) {
        TokenParseResult parseResult = parseToken(token);

        this.token = token;
        this.tokenId = parseResult.isSuccess() ? parseResult.getTokenId() : null;
        this.userId = userId;

        String jwt = parseResult.isSuccess() ? parseResult.getJwt() : token;

        this.claims = new PassportClaims(jwt);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Passport) && Passport.this.equals((Passport) o);
    }

    private boolean equals(Passport other) {
        return Objects.equals(token, other.token) && Objects.equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, userId);
    }


    /**
     * Retrieves the date/time when the passport was issued.
     * @return {@link Date} when the passport was issued.
     */
    public Date getIssuedAt() {
        return this.claims == null ? null : this.claims.issuedAt();
    }

    public String getStatus() {
       return this.claims == null ? null : this.claims.getClaimText("Dsr.Status");
    }

    public String getToken() {
        return token;
    }

    /**
     * Yields the identifier of the token.
     *
     * This is the identifier embedded in the token, or the legacy identifier
     * given to the deprecated constructor when the token could not be parsed.
     * @return The token identifier.
     */
    @Deprecated
    public String getTokenId() {
        return tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getValidTo() {
        return this.claims == null ? null : this.claims.validTo();
    }

    /**
     * Tests whether the passport is expired.
     *
     * The test is done on the basis of the <code>iat</code>
     * or <code>exp</code> claim, depending on the value of the <em>forIssue</em> parameter.
     *
     * @param forIssue        Determines whether to apply the calculation
     *                        based on the issue, otherwise based on the expiry.
     *
     * @param refreshInterval The number of seconds to add to the issue date when calculating
     *                        the time of expiration.
     *
     * @return <code>TRUE</code> if the passport is considered expired.
     */
    public boolean isExpired(boolean forIssue, int refreshInterval) {
        Date tUnit = new Date();
        // We evaluate on the basis of the date of issue.
        if (forIssue) {
            Date issuedAt = this.getIssuedAt();
            if (issuedAt == null) return true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(issuedAt);
            calendar.add(Calendar.SECOND, refreshInterval);
            return tUnit.after(calendar.getTime());
        } else {
            // Evaluation based on the expiry date.
            Date validUntil = this.getValidTo();
            if (validUntil == null) return false;
            return tUnit.after(validUntil);
        }
    }

    /**
     * Aims to extract the token and it unique identifier.
     * @param token The token delegated by the server.
     * @return The parse result.
     */
    private static TokenParseResult parseToken(String token) {
        // decode the collected token into a byte array.
        try {
            byte[] tokenParts = Base64.getDecoder().decode(token);
            // Transform the resulting bytes into a string.
            String tokenPartsString = new String(tokenParts, StandardCharsets.UTF_8);

            // Checks whether or not the decoded string is null or empty.
            if (StringUtil.isNullOrEmpty(tokenPartsString))
                return TOKEN_PARSE_FAIL;

            // Partitioning the collection
            String[] tokenPartsStringAsArray = tokenPartsString.split(":");
            if (tokenPartsStringAsArray.length != 2) return TOKEN_PARSE_FAIL;

            return new TokenParseResult(true, tokenPartsStringAsArray[0], tokenPartsStringAsArray[1]);
        } catch (IllegalArgumentException iae) {
            return TOKEN_PARSE_FAIL;
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("token", this.token);
        jsonObject.put("tokenId", this.tokenId);
        jsonObject.put("userId", this.userId);
        jsonObject.put("status", this.getStatus());

        return jsonObject;
    }

    public String toJSONString() throws JSONException {
        return this.toJSONObject().toString(2);
    }

    /**
     * Provide the time until which the claims are effective, including the grace period.
     *
     * @return {@link Date}
     */
    public Date validUntil() {
        return this.claims == null ? null : this.claims.graceUntil();
    }

    public static Passport fromJSON(String jsonString) throws JSONException {
        if (StringUtil.isNullOrEmpty(jsonString) || jsonString.equals("null")) return null;

        Passport passport = null;
        JSONObject passportData = new JSONObject(jsonString);

        passport = new Passport(passportData.getString("token"), passportData.getString("userId"));

        return passport;
    }

    private static class TokenParseResult {
        private final boolean success;
        private final String jwt;
        private final String tokenId;

        public TokenParseResult(boolean success, String tokenId, String jwt) {
            this.success = success;
            this.jwt = jwt;
            this.tokenId = tokenId;
        }

        public String getJwt() {
            return jwt;
        }

        public String getTokenId() {
            return tokenId;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
