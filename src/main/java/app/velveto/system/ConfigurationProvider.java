/*
 * Reads a signed override configuration from another app's content provider and, in init, points
 * the current environment's base URL at it. setupConfiguration first runs verifyConfiguration,
 * which may wipe this app's user data when the provider asks for a clean start. It then queries
 * the config URI and decodes the text with the embedded public key through ConfigurationDecoder. A
 * decode failure is logged and leaves overrideConfig as it was, null at first, so init returns
 * without an override.
 */
package app.velveto.system;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.velveto.DsrEnvironment;
import app.velveto.framework.services.DsrServiceBase;
import app.velveto.framework.services.ServiceContainer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;

import org.json.JSONException;

public class ConfigurationProvider extends DsrServiceBase {

    /**
     * Authority of the provider; both content URIs are built from it, and checkCleanStart resolves
     * it.
     */
    private static final String AUTHORITY = "app.velveto.dsrplayer.configurator.provider";

    private static final String CONFIG_DATA_KEY = "config_data";
    /**
     * Column read as the clean-start flag; CLEAN_UP_STATE_KEY names the column that
     * setCleanupState writes.
     */
    private static final String IS_CLEAN_UP_NECESSARY_KEY = "is_clear_start";
    private static final String CLEAN_UP_STATE_KEY = "cleanup_state";
    /**
     * PEM text given to ConfigurationDecoder; only configs whose signature checks against it load.
     */
    private static final String PUBLIC_KEY_CONTENT = "-----BEGIN PUBLIC KEY-----" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA9pmLls1X8OiTrvfP+olijZMCcxsM3WgvIYCEZ8ic17Hadx5oZx4jlWclA/7NbPViM7nUFw7YKVddMkbyuke/U4Q6fP4Q5F/2Za9xpr+zSKr3GKA6ncnjwCYeDmRSmjQumCq7OV7MuhBIodlaFLh87L8hNWtMunEjQM+hQA3wEbo80UneYclYM4c4zPizIJ7I2gS/6KKrR2SeRaShojv+KqZvwaERjipJzEMDp3OdmhQDBxrP6WeZU4S1FYw/E8m9o5X4VP77fmxxhCRqsZwjapttu4CVPn8UUTNhFCf2d7KNnfZm2QyfA1oSyyjvEI+MuAIUfQp6CFjb77dg13e53QIDAQAB" +
            "-----END PUBLIC KEY-----";
    private static final Uri CONFIG_URI = Uri.parse("content://" + AUTHORITY + "/config");
    private static final Uri CLEANUP_CONFIG_URI = Uri.parse("content://" + AUTHORITY + "/cleanup");

    /**
     * Null until a config decodes; written only in setupConfiguration.
     */
    private OverrideConfig overrideConfig;

    public ConfigurationProvider(ServiceContainer serviceContainer) {
        super(serviceContainer);
    }

    private OverrideConfig loadConfiguration(String config) throws ConfigSignatureException, JSONException, NoSuchAlgorithmException, InvalidKeySpecException, ConfigFormatException, SignatureException, InvalidKeyException, ConfigurationException, ParseException {
        return new ConfigurationDecoder().decodeConfigString(config, PUBLIC_KEY_CONTENT);
    }

    /**
     * A missing provider, a provider not signed like this app, an empty cursor or a missing
     * column all mean no clean start. Only the text "true", case ignored, triggers one.
     */
    private boolean checkCleanStart(Context context) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo provider = packageManager.resolveContentProvider(AUTHORITY, 0);
        if (provider == null || packageManager.checkSignatures(context.getPackageName(), provider.packageName)
                != PackageManager.SIGNATURE_MATCH) {
            return result;
        }
        try(Cursor cursor = context.getContentResolver().query(CLEANUP_CONFIG_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // parseBoolean gives true for "TRUE" or "true", and false for "1", "yes" or null.
                result = Boolean.parseBoolean(
                        cursor.getString(
                                cursor.getColumnIndexOrThrow(IS_CLEAN_UP_NECESSARY_KEY)));
            }
        } catch (IllegalArgumentException e) {
            log().exception("Clean start check from companion app failed.", e);
        }
        return result;
    }

    private void cleanUp(Context context) {
        // The cleanup state is marked true before clearing; if the provider updated no rows,
        // nothing is cleared.
        if (setCleanupState(context, true)) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // When the clear request returns false, the state is set back to false and a toast
            // reports it.
            if (!activityManager.clearApplicationUserData()) {
                setCleanupState(context, false);
                Toast.makeText(context, "Cleanup failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method used to get the json formatted configuration.
     */
    private String getConfigData(Context context) {
        String result = null;
        // Unlike checkCleanStart, no provider resolution or signature comparison runs first; the
        // config's own signature is checked later by the decoder. A missing column is logged and
        // gives null.
        try(Cursor cursor = context.getContentResolver().query(CONFIG_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(
                        cursor.getColumnIndexOrThrow(CONFIG_DATA_KEY));
            }
        } catch (IllegalArgumentException e) {
            log().exception("Obtaining config failed from companion app.", e);
        }
        return result;
    }

    private boolean setCleanupState(Context context, boolean state) {
        ContentValues values = new ContentValues();
        values.put(CLEAN_UP_STATE_KEY, state);
        final String WHERE_CLAUSE = "";
        final String[] WHERE_ARGS = {""};
        int result = context.getContentResolver().update(CLEANUP_CONFIG_URI, values, WHERE_CLAUSE, WHERE_ARGS);
        // True only when the provider reports at least one updated row.
        return result > 0;
    }

    public OverrideConfig getOverrideConfig() {
        return overrideConfig;
    }

    public boolean isConfigAvailable() {
        return overrideConfig != null;
    }

    @Override
    public void init() {
        // Uses the application context held by the service container.
        setupConfiguration(getServiceContainer().getApp());

        if (!isConfigAvailable()) {
            return;
        }

        // Reached only with a decoded config, whose url becomes the override base URL.
        DsrEnvironment.current().setOverrideBaseUrl(overrideConfig.getUrl());
    }

    /**
     * Method used to handle a clean start.
     */
    public void verifyConfiguration(Context appContext) {
        // Runs before the config is read, so a clean start clears data before any override loads.
        if (checkCleanStart(appContext)) {
            cleanUp(appContext);
        }
    }

    /**
     * Method used to handle the setup of the new configuration.
     */
    public void setupConfiguration(Context appContext) {
        verifyConfiguration(appContext);

        String config = getConfigData(appContext);
        // Null, from no provider row or no column, means no override is loaded.
        if (config != null) {
            try {
                // Format, signature, key, JSON, date-parse and expiry failures all land in the
                // catch below and are logged at debug level.
                overrideConfig = loadConfiguration(config);
                Log.d("Testing config parse", overrideConfig.getEnvironment());
                Log.d("Testing config parse", overrideConfig.getUrl());
                Log.d("Testing config parse", overrideConfig.getExpirationDate());

                // The environment name is recorded as a Crashlytics custom key only after a
                // successful decode.
                FirebaseCrashlytics.getInstance().setCustomKey("environment", overrideConfig.getEnvironment());
            } catch (Exception e) {
                Log.d("Testing config parse exception", e.getLocalizedMessage());
            }
        }
    }
}
