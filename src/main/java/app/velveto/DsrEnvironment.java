package app.velveto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import app.velveto.proxy.ProxyConfiguration;

import java.net.MalformedURLException;

/**
 * Class representing the configuration options for the application.
 */
public final class DsrEnvironment implements ProxyConfiguration
{
    /**
     * The PLATFORM for this environment.
     */
    public static final String PLATFORM = "Android";

    /**
     * The url overriding the default base path.
     */
    private String baseUrlOverride = null;

    /**
     * The cover url overriding the default base path.
     */
    private String coverUrlOverride = null;

    /**
     * The singleton instance.
     */
    private static DsrEnvironment current;

    /**
     * Get the application environment.
     * The application environment is a singleton.
     * @return Returns a singleton instance of {@link DsrEnvironment}.
     */
    public static DsrEnvironment current()
    {
        if (current == null)
        {
            current = new DsrEnvironment();
        }

        return current;
    }

    /**
     * The private constructor (singleton pattern).
     */
    private DsrEnvironment()
    {

    }

    /**
     * Get the application version number.
     */
    @Override
    public String getAppVersion()
    {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Get the application platform.
     */
    @Deprecated
    public String getPlatform()
    {
        return DsrEnvironment.PLATFORM + "-Native";
    }

    /**
     * Get the application platform name.
     */
    @Override
    public String getPlatformName()
    {
        return DsrEnvironment.PLATFORM;
    }

    /**
     * Get the connection loss threshold in milliseconds.
     */
    public int getConnectionLossThresholdMs()
    {
        return BuildConfig.CONNECTION_LOSS_THRESHOLD_MS;
    }

    /**
     * Get the reachability timeout in milliseconds.
     */
    @Override
    public int getReachabilityTimeoutMs()
    {
        return BuildConfig.REACHABILITY_TIMEOUT_MS;
    }

    /**
     * Get the URL to the web entry point.
     * @return Returns the server entrypoint.
     */
    @Override
    public String getServerUrl()
    {
        // With no override, the build-time URL is used; only setOverrideBaseUrl changes the
        // override.
        return (baseUrlOverride == null) ? BuildConfig.APP_URL : baseUrlOverride;
    }

    /**
     * Get the WebSocket url.
     */
    public String getWebSocketUrl() throws MalformedURLException
    {
        final String url = getServerUrl().substring(4);
        return String.format("ws%s/ws", url);
    }

    /**
     * Get the Ping url.
     */
    public String getPingUrl() throws MalformedURLException
    {
        final String url = getServerUrl().substring(4);
        return String.format("ws%s/ping", url);
    }

    /**
     * Get the cover url.
     */
    public String getCoverUrl()
    {
        return (coverUrlOverride == null) ? BuildConfig.COVER_URL : coverUrlOverride;
    }

    /**
     * Get the URL to the entry point for app store access.
     */
    public String getAppStoreUrl()
    {
        return BuildConfig.APP_STORE_URL;
    }

    /**
     * Get the installed package version name.
     */
    public String getVersion(final Context context)
    {
        try
        {
            final String packageName = context.getPackageName();
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        }
        catch (Exception e)
        {
            // Any lookup failure is logged and reported as "Unknown" instead of being thrown to
            // the caller.
            Log.e("dsr-environment", "getVersion: ", e);
            return "Unknown";
        }
    }

    /**
     * Get the app start-up url.
     */
    public String getStartupUrl()
    {
        // Setting the path replaces the server URL's whole path, so a segment such as "/en" is not
        // kept in the start-up URL.
        return Uri.parse(this.getServerUrl()).buildUpon().path(".assets/ui.html").build().toString();
    }

    /**
     * Set the overriding base url and derive the cover url from it.
     * @param baseUrlOverride  The value overriding the default base url.
     */
    public void setOverrideBaseUrl(final String baseUrlOverride)
    {
        this.baseUrlOverride = baseUrlOverride;
        this.coverUrlOverride = baseUrlOverride.replaceFirst("^(https?)", "dsr-cover");
    }
}
