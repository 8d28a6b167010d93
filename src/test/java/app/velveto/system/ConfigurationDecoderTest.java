/*
 * Tests ConfigurationDecoder.decodeConfigString against SHA256withRSA signatures made with freshly
 * generated RSA key pairs. A config string here is the Base64 of the UTF-8 JSON, a dot, then the
 * Base64 of the signature over those same bytes. One test reads the app's key from
 * ConfigurationProvider's private static PUBLIC_KEY_CONTENT field through reflection. It expects a
 * config signed with another key to be refused with ConfigSignatureException. The other test keeps
 * a valid signature but swaps in changed data.
 */
package app.velveto.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

/**
 * The rule job 28 rests on: a companion's config loads only when the app's key verifies its
 * signature.
 */
public class ConfigurationDecoderTest {
    /**
     * The expiration date lies far ahead so that the well-formed case is not refused for being
     * expired.
     */
    private static final String CONFIG = "{\"environment\":\"staging\",\"url\":\"https://staging.example.org\",\"expirationDate\":\"2999.01.01\"}";

    private static String signed(KeyPair keys, String config) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        byte[] data = config.getBytes(StandardCharsets.UTF_8);
        signer.update(data);
        // Standard Base64 never contains a dot, so the result splits on "." into exactly two
        // parts: data, then signature.
        return Base64.getEncoder().encodeToString(data) + "." + Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * A single-line PEM with no line breaks between the markers and the Base64 body; the decoder
     * is expected to accept this form.
     */
    private static String pem(KeyPair keys) {
        return "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "-----END PUBLIC KEY-----";
    }

    @Test
    public void refusesAConfigTheAppsKeyDoesNotVerify() throws Exception {
        // No size is given, so the key length is the provider's default for RSA.
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // get(null) below works only because the field is static; a rename of the field fails the
        // test with NoSuchFieldException.
        Field appKey = ConfigurationProvider.class.getDeclaredField("PUBLIC_KEY_CONTENT");
        appKey.setAccessible(true);
        String config = signed(other, CONFIG);

        // The signer's own key verifies it, so the config itself is well-formed.
        assertEquals("https://staging.example.org", new ConfigurationDecoder().decodeConfigString(config, pem(other)).getUrl());
        try {
            new ConfigurationDecoder().decodeConfigString(config, (String) appKey.get(null));
            fail("A config signed with another key was accepted.");
        } catch (ConfigSignatureException expected) {
            // Refused.
        }
    }

    @Test
    public void refusesAConfigWhoseDataWasChangedAfterSigning() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String[] parts = signed(keys, CONFIG).split("\\.");
        String changed = Base64.getEncoder().encodeToString(CONFIG.replace("staging.", "evil.").getBytes(StandardCharsets.UTF_8));
        try {
            // The old signature part is reused over the new data part, so the signature no longer
            // matches the bytes it is checked against.
            new ConfigurationDecoder().decodeConfigString(changed + "." + parts[1], pem(keys));
            fail("A changed config was accepted.");
        } catch (ConfigSignatureException expected) {
            // Refused.
        }
    }
}
