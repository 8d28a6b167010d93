/*
 * Turns a signed config string into an OverrideConfig. decodeConfigString builds an RSA public key
 * from PEM text. verifySignature splits the input with extractConfigData, checks a SHA256withRSA
 * signature over the raw data bytes, and only then parses them as JSON. Finally, the config's
 * expiration date is compared with the current time. Every failure reaches the caller as a checked
 * exception.
 */
package app.velveto.system;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationDecoder {

    public ConfigurationDecoder() {
    }

    public ConfigDataPairHolder extractConfigData(String s) throws ConfigFormatException {
        // Expects data.signature: "a.b" gives two parts; "a.b.c" gives three and a string with no
        // dot gives one, and both are rejected. split drops trailing empty strings, so "a." is
        // also one part.
        String[] strings = s.split("\\.");
        if (strings.length != 2) {
            throw new ConfigFormatException("Invalid configuration file.");
        }
        try {
            byte[] data = Base64.getDecoder().decode(strings[0]);
            byte[] signature = Base64.getDecoder().decode(strings[1]);
            return new ConfigDataPairHolder(data, signature);
        }
        catch (IllegalArgumentException e)
        {
            // Bad Base64 in either part is reported as a format error rather than an
            // IllegalArgumentException.
            throw new ConfigFormatException("Invalid configuration file.");
        }
    }

    private PublicKey stringToPublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String pkcs1 = key.replace("-----BEGIN PUBLIC KEY-----", "");
        pkcs1 = pkcs1.replace("-----END PUBLIC KEY-----", "");
        // The header, the footer and all whitespace are stripped, so the remaining Base64 decodes
        // to the X.509 key bytes.
        pkcs1 = pkcs1.replaceAll("\\s+", "");
        byte[] encoded = Base64.getDecoder().decode(pkcs1);
        X509EncodedKeySpec keySp = new X509EncodedKeySpec(encoded);
        return KeyFactory.getInstance("RSA").generatePublic(keySp);
    }

    private OverrideConfig verifySignature(String s, PublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeyException, ConfigFormatException, SignatureException, ConfigSignatureException, JSONException {
        ConfigDataPairHolder dataPair = extractConfigData(s);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(dataPair.getConfig());
        if (verifier.verify(dataPair.getSignature())) {
            // Decodes with the platform default charset.
            String dataJson = new String(dataPair.getConfig());
            OverrideConfig config = OverrideConfig.fromJson(new JSONObject(dataJson));
            return config;
        } else {
            throw new ConfigSignatureException("Config verification failed.");
        }
    }

    public OverrideConfig decodeConfigString(String configString, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, ConfigSignatureException, JSONException, ConfigFormatException, SignatureException, ParseException, ConfigurationException {
        OverrideConfig config = verifySignature(configString, stringToPublicKey(publicKey));
        // A date in yyyy.MM.dd form parses to midnight UTC at the start of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(config.getExpirationDate());
        // after is strict, so the config stays valid up to and including that midnight and is
        // rejected from the next instant.
        if (new Date().after(date)) {
            throw new ConfigurationException("Configuration expired.");
        } else {
            return config;
        }
    }
}
