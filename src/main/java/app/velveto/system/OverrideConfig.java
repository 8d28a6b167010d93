/*
 * Immutable holder for the three strings of a signed override config. ConfigurationDecoder parses
 * expirationDate as yyyy.MM.dd, and ConfigurationProvider uses url as the base URL.
 */
package app.velveto.system;

import org.json.JSONException;
import org.json.JSONObject;

public class OverrideConfig {
    private final String environment;
    private final String url;
    private final String expirationDate;

    public OverrideConfig(String environment, String url, String expirationDate) {
        this.environment = environment;
        this.url = url;
        this.expirationDate = expirationDate;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getUrl() {
        return url;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * getString throws JSONException if environment, url or expirationDate is missing, so a
     * partial object yields no config.
     */
    public static OverrideConfig fromJson(JSONObject object) throws JSONException {
        String platform = object.getString("environment");
        String url = object.getString("url");
        String expiration = object.getString("expirationDate");
        return new OverrideConfig(platform, url, expiration);
    }
}
