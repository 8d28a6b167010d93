package app.velveto.framework.security;

import app.velveto.framework.DsrRuntimeException;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.PrematureJwtException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class PassportClaims {
    /**
     * Time window.
     *
     * {@link #EXPIRATION_THRESHOLD} is the tolerated difference, in seconds,
     * within which two epochs are considered equal.
     */
    private static final int EXPIRATION_THRESHOLD = 3600;

    private final Claims claims;

    /**
     * Claims including an expiring date.
     */
    private static final String[] EXPIRATION_CLAIMS = new String[] {"nbf", "exp", "iat"};

    /**
     * Compare two epochs within the tolerated window.
     *
     * @param epochA First epoch
     * @param epochB Second epoch
     * @return <strong>TRUE</strong> if the epochs are considered equal.
     */
    private static boolean areEpochEquals(Object epochA, Object epochB) {
        int delta;

        try {
            delta = Math.abs(((int) epochA) - ((int) epochB));
        } catch (ClassCastException | NullPointerException e) {
            return Objects.equals(epochA, epochB);
        }
        return PassportClaims.EXPIRATION_THRESHOLD > delta;
    }

    /**
     * Parse the claims of a security token without its signature.
     *
     * @param jwt The JWT to read the claims from.
     * @return Extracted claims.
     */
    @SuppressWarnings("unchecked")
    private static Claims parseClaims(String jwt) {
        if (StringUtils.isEmpty(jwt)) return null;

        try {
            String[] parts = jwt.split("\\.");
            String unsignedToken = String.format("%s.%s.", parts[0], parts[1]);

            return (Claims) Jwts.parserBuilder()
                    .build()
                    .parseClaimsJwt(unsignedToken)
                    .getBody();
        } catch (ExpiredJwtException ex) {
            return ex.getClaims();
        } catch (PrematureJwtException ex) {
            throw new DsrRuntimeException("We were unable to coordinate server and local time.", ex);
        } catch(JwtException jwtException) {
            throw new DsrRuntimeException("We were unable to verify security token.", jwtException);
        }
    }

    public PassportClaims(String jwt) {
        this.claims = PassportClaims.parseClaims(jwt);
    }

    /**
     * Attempt to extract the date. If the date cannot be extracted
     * the return would be null. Otherwise a Date would be
     * returned.
     *
     * @param claimIdentifier Name of the key containing the date value.
     * @return Extracted {@link Date}, or null.
     */
    private Date getDateValue(String claimIdentifier) {
        try {
            if (this.claims == null) return null;

            String shortClaim = (String) this.getClaim(claimIdentifier);
            if (StringUtils.isEmpty(shortClaim)) return null;

            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(shortClaim);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Retrieve the requested claim cast to the type the caller expects.
     *
     * A mismatching type causes a {@link ClassCastException} at the call site.
     *
     * @param claimIdentifier Name of the key containing the claimed value.
     * @param <T> Type to return the value as.
     * @return Value of the requested claim.
     */
    @SuppressWarnings("unchecked")
    public <T> T claimAs(String claimIdentifier) {
        return (T) this.getClaim(claimIdentifier);
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object other) {
        if (other instanceof PassportClaims) {
            return this.equals((PassportClaims) other);
        }
        return false;
    }

    /**
     * Equal when both hold the same claims; the expiration claims may differ within the window.
     */
    private boolean equals(PassportClaims other) {
        if (this.claims == null || other.claims == null) return this.claims == other.claims;
        if (!this.claims.keySet().equals(other.claims.keySet())) return false;
        for (String claim : this.claims.keySet()) {
            boolean isExpiration = Arrays.asList(EXPIRATION_CLAIMS).contains(claim);
            if (!(isExpiration ? areEpochEquals(this.claims.get(claim), other.claims.get(claim))
                    : Objects.equals(this.claims.get(claim), other.claims.get(claim)))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.claims == null ? 0 : this.claims.keySet().hashCode();
    }

    /**
     * Retrieve the claim.
     *
     * @param claimIdentifier Name of the key containing the value.
     * @return Value of the requested claim, or null if there are no claims.
     * @see PassportClaims#claimAs(String)
     */
    public Object getClaim(String claimIdentifier) {
        return this.claims == null ? null : this.claims.get(claimIdentifier);
    }

    /**
     * Retrieve the claim as text.
     *
     * @param claimIdentifier Name of the key containing the value.
     * @return Value of the requested claim.
     */
    public String getClaimText(String claimIdentifier) {
        if (claimIdentifier == null || this.claims == null) return null;
        return this.claims.get(claimIdentifier, String.class);
    }

    /**
     * Retrieve a set including the names of all keys contained
     * in the claims.
     *
     * @return Claim names.
     */
    public String[] getClaims() {
        return this.claims == null ? new String[0] : this.claims.keySet().toArray(new String[0]);
    }

    public Date graceUntil() {
        return this.getDateValue("Dsr.GraceUntil");
    }

    public Date issuedAt() {
        return this.claims == null ? null : this.claims.getIssuedAt();
    }

    public Date validTo() {
        return this.claims == null ? null : this.claims.getExpiration();
    }
}
