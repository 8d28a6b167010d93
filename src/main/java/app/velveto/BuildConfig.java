package app.velveto;

/**
 * Constant class defining build configuration.
 */
public final class BuildConfig
{
    /**
     * The custom application identifier.
     */
    public static final String APPLICATION_ID = "app.velveto.dsrplayer";

    /**
     * Get the enforced DEBUG MODE flag.
     */
    public static final boolean DEBUG = false;

    /**
     * Get the application flavor.
     */
    public static final String FLAVOR = "prod";

    /**
     * Get the current build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Get the application version code.
     */
    public static final int VERSION_CODE = 379;

    /**
     * Get the application version name.
     */
    public static final String VERSION_NAME = "0.9.8.30";

    /**
     * Get the default app URL.
     */
    public static final String APP_URL = "https://app-server.example/en";

    /**
     * Get the default cover URL.
     */
    public static final String COVER_URL = "dsr-cover://app-server.example/en";

    /**
     * Get the app store URL.
     */
    public static final String APP_STORE_URL = "https://play.google.com/store/apps/details?id=app.velveto.dsrplayer";

    /**
     * Get the product identifiers offered in calling application.
     */
    public static final String[] SUBSCRIPTION_IDS = { "dsr.monthly" };

    /**
     * Get the playback log update interval.
     */
    public static final int PLAYBACKLOG_UPDATE_INTERVAL_MS = 300000;

    /**
     * Get connection loss threshold.
     */
    public static final int CONNECTION_LOSS_THRESHOLD_MS = 5000;

    /**
     * Get reachability check timeout.
     */
    public static final int REACHABILITY_TIMEOUT_MS = 5000;

    /**
     * Get offline token time-to-live.
     */
    public static final int OFFLINE_TOKEN_TTL = 86400;
}
